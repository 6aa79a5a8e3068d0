/*
 * Holds the app's panel list and makes deep copies of it, so update code can rebuild panels from
 * the latest vital data without changing the live list midway. Both update methods copy the list,
 * change the copies, then install the result with setPanelInfos on the SettingManager's setting
 * and save it, all while holding CommonController.panelUpdateLock. The accessor methods at the end
 * return the live list itself, not a copy.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;

/**
 * Class that manages panel related information.
 */
public class PanelSetting {
    /** Tag for using debug log.*/
    private static final String TAG = DebugLog.describeClass(PanelSetting.class);

    /** Panel information List.*/
    private ArrayList panelInfos = new ArrayList();    // Panel information

    /**
     * Makes a new panel whose display and device lists hold new DeviceDisplayInfo objects with
     * their own index-code arrays. Only the device type, name, model code and index codes are
     * carried into those entries, while extra entries are copied through clone. A null panel gives
     * null.
     */
    public PanelInfo copyPanelInfo(final PanelInfo panelInfo) {
        if (null == panelInfo) {
            return null;
        }

        // Fields that have no matching setter call here, such as the layout values at the end of
        // PanelInfo, keep their default values in the copy.
        PanelInfo result = new PanelInfo();
        result.setPosition(panelInfo.getPosition());
        result.setSubType(panelInfo.getSubType());
        result.setType(panelInfo.getType());
        result.setState(panelInfo.getState());
        result.setStatus(panelInfo.getStatus());
        result.setUpdateTime(panelInfo.getUpdateTime());
        result.setTitle(panelInfo.getTitle());
        result.setEnabled(panelInfo.isEnabled());
        result.setSelected(panelInfo.isSelected());

        // displayInfoList
        if (panelInfo.getDisplayInfoList() != null) {
            ArrayList tmpDisplayInfoList = new ArrayList();

            for (DeviceDisplayInfo displayInfo : (ArrayList<DeviceDisplayInfo>)panelInfo.getDisplayInfoList()) {
                DeviceDisplayInfo di = new DeviceDisplayInfo();
                di.setDeviceType(displayInfo.getDeviceType());
                di.setDeviceName(displayInfo.getDeviceName());
                di.setModelCode(displayInfo.getModelCode());

                // A null index-code array becomes an empty array, so getPanelId on the copy
                // returns 0 instead of failing.
                if (displayInfo.getIndexCodes() != null) {
                    int copy[] = Arrays.copyOf(displayInfo.getIndexCodes(), displayInfo.getIndexCodes().length);
                    di.setIndexCodes(copy);
                } else {
                    int copy[] = {};
                    di.setIndexCodes(copy);
                }
                tmpDisplayInfoList.add(di);
            }
            result.setDisplayInfoList(tmpDisplayInfoList);
        }

        // deviceInfoList
        if (panelInfo.getDeviceInfoList() != null) {
            // getDeviceInfoList creates an empty list when the field is null, so this branch
            // always runs and the copy never has a null device list.
            ArrayList tmpDeviceInfoList = new ArrayList();

            for (DeviceDisplayInfo displayInfo : (ArrayList<DeviceDisplayInfo>)panelInfo.getDeviceInfoList()) {
                DeviceDisplayInfo di = new DeviceDisplayInfo();
                di.setDeviceType(displayInfo.getDeviceType());
                di.setDeviceName(displayInfo.getDeviceName());
                di.setModelCode(displayInfo.getModelCode());

                if (displayInfo.getIndexCodes() != null) {
                    int copy[] = Arrays.copyOf(displayInfo.getIndexCodes(), displayInfo.getIndexCodes().length);
                    di.setIndexCodes(copy);
                } else {
                    int copy[] = {};
                    di.setIndexCodes(copy);
                }
                tmpDeviceInfoList.add(di);
            }
            result.setDeviceInfoList(tmpDeviceInfoList);
        }

        // extraDisplayInfoList
        ArrayList tmpExtraDisplayInfoList = new ArrayList();
        // getExtraDisplayInfoList also never returns null, so this loop is always safe to run. An
        // empty list gives an empty copy.
        for (DeviceDisplayInfo displayInfo : (ArrayList<DeviceDisplayInfo>)panelInfo.getExtraDisplayInfoList()) {
            tmpExtraDisplayInfoList.add(displayInfo.clone());
        }
        result.setExtraDisplayInfoList(tmpExtraDisplayInfoList);

        result.setActive(panelInfo.isActive());
        result.setSavedTimeMajor(panelInfo.getSavedTimeMajor());
        result.setSavedTimeMinor(panelInfo.getSavedTimeMinor());
        result.setTimeMajor(panelInfo.getTimeMajor());
        result.setTimeMinor(panelInfo.getTimeMinor());

        return result;
    }

    /**
     *  Get panel information copies.
     *  @return Panel information copies (ArrayList).
     */
    public ArrayList<PanelInfo> getPanelInfoCopies() {
        // A null or empty stored list gives an empty result. A null element is copied as null,
        // which is why the migration passes check every panel for null.
        ArrayList panelInfoCopies = new ArrayList();
        if ((panelInfos != null) && (panelInfos.size() > 0)) {
            for (PanelInfo panelInfo : (ArrayList<PanelInfo>)panelInfos) {
                panelInfoCopies.add(copyPanelInfo(panelInfo));
            }
        }

        return panelInfoCopies;
    }


    /**
     *  Sets Panel information.
     *  @param panelInfos Panel information.
     */
    public void setPanelInfos(final ArrayList panelInfos) {
        // Stores the caller's list as it is, without copying, so later changes the caller makes to
        // that list show up here.
        this.panelInfos = panelInfos;
    }


    /**
     *  Update display devices.
     *  @param context Context.
     *  @return Changed panel list(ArrayList<PanelInfo>).
     */
    public ArrayList updateDisplayDevice2(final Context context) {
        // The list is rebuilt: panels that pass neither check are dropped, and the rest are
        // renumbered from 0. For example, with panels A, B and C where only B fails, A gets
        // position 0 and C gets 1.
        ArrayList newPanelInfos = null;
        ArrayList result = null;

        DebugLog.logDebugLogcat(TAG, "updateDisplayDevice() sPanelUpdateLockObject BEFORE");
        // Both update methods hold CommonController.panelUpdateLock from copying the panels
        // until saving them, so neither can save over the other midway.
        synchronized (CommonController.panelUpdateLock) {
            DebugLog.logDebugLogcat(TAG, "updateDisplayDevice() sPanelUpdateLockObject START");

            newPanelInfos = getPanelInfoCopies();
            result = new ArrayList();
            int pos = 0;
            for (int i = 0; i < newPanelInfos.size(); i++) {
                PanelInfo panelInfo = (PanelInfo) newPanelInfos.get(i);
                VitalData vitalData = null;
                int panelId = panelInfo.getPanelId();

                // Panels without devices will keep panel
                // Panels without data will also keep panel
                ArrayList devices = panelInfo.getDeviceInfoList();
                // A panel is kept if its device list calls for a device panel or if its id has
                // vital data. A kept panel with no latest data keeps its first known display info.
                if (PanelUtils.shouldShowDevicePanel(devices) || PanelUtils.hasVitalData(panelId)) {
                    vitalData = VitalDataManager.getInstance(context).getLatestVitalData(panelId, null);
                    panelInfo.updateFromVitalData(vitalData);
                    panelInfo.setPosition(pos++);
                    result.add(panelInfo);
                }
            }

            // Store the updated panel list.
            SettingManager.getInstance().getPanelSetting(context).setPanelInfos(result);
            // The result replaces the list held by SettingManager's panel setting and is saved
            // before the lock is released, so both updates always see a complete list.
            SettingManager.getInstance().savePanelInfoList(context, result);
            DebugLog.logDebugLogcat(TAG, "updateDisplayDevice() sPanelUpdateLockObject END");
        }

        return result;
    }

    /**
     * Refreshes only the panels that list the given device type and serial, and keeps every panel
     * and its position unchanged. The saved list is still replaced with a full new copy.
     */
    public ArrayList updateDisplayInfoForDevice2(final Context context, final int deviceType, final String serialId) {
        ArrayList newPanelInfos = null;
        DebugLog.logDebugLogcat(TAG, "updateDisplayInfoForDevice() sPanelUpdateLockObject BEFORE");

        synchronized (CommonController.panelUpdateLock) {
            DebugLog.logDebugLogcat(TAG, "updateDisplayInfoForDevice() sPanelUpdateLockObject START");
            newPanelInfos = getPanelInfoCopies();
            for (PanelInfo panelInfo : (ArrayList<PanelInfo>)newPanelInfos) {
                for (DeviceDisplayInfo deviceDisplayInfo : (ArrayList<DeviceDisplayInfo>)panelInfo.getDeviceInfoList()) {
                    // Each device entry must have a non-null device name. A panel with several
                    // matching entries is refreshed once for each match.
                    if ((deviceDisplayInfo.getDeviceType() == deviceType) &&
                        (deviceDisplayInfo.getDeviceName().equals(serialId))) {
                        VitalData vitalData = VitalDataManager.getInstance(context).getLatestVitalData(panelInfo.getPanelId(), null);
                        panelInfo.updateFromVitalData(vitalData);
                    }
                }
            }

            SettingManager.getInstance().getPanelSetting(context).setPanelInfos(newPanelInfos);
            SettingManager.getInstance().savePanelInfoList(context, newPanelInfos);
            DebugLog.logDebugLogcat(TAG, "updateDisplayInfoForDevice() sPanelUpdateLockObject END");
        }
        return newPanelInfos;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    public java.util.ArrayList<PanelInfo> getPanelInfoList() { return (java.util.ArrayList<PanelInfo>) panelInfos; }
    public java.util.ArrayList getPanelInfos() { return panelInfos; }
    public java.util.List<PanelInfo> getPanelList() { return (java.util.List<PanelInfo>) panelInfos; }
    public java.util.ArrayList getPanels() { return panelInfos; }
    public java.util.ArrayList getPanels(Context context) { return panelInfos; }
    /**
     * Both lookups match by the panel id of the given panel and return the first stored panel with
     * that id, or null if none matches.
     */
    public PanelInfo getPanelInfo(PanelInfo panel) { return PanelInfo.findPanelById(panel.getPanelId(), panelInfos); }
    public PanelInfo findPanelInfo(PanelInfo panel) { return PanelInfo.findPanelById(panel.getPanelId(), panelInfos); }

    /** The panels that show the device with this equipment id and serial id. */
    public ArrayList findPanelInfoList(Context context, int equipmentId, String serialId) {
        ArrayList result = new ArrayList();
        if (panelInfos == null) {
            return result;
        }
        for (PanelInfo panelInfo : (ArrayList<PanelInfo>) panelInfos) {
            if (panelInfo.getDisplayInfoList() == null) {
                continue;
            }
            for (DeviceDisplayInfo displayInfo : (ArrayList<DeviceDisplayInfo>) panelInfo.getDisplayInfoList()) {
                // A null serialId matches nothing. The break adds a panel at most once even if
                // several of its display entries match.
                if (displayInfo.getEquipmentId() == equipmentId && serialId != null && serialId.equals(displayInfo.getSerialId())) {
                    result.add(panelInfo);
                    break;
                }
            }
        }
        return result;
    }
}
