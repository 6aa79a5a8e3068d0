/*
 * Upgrades the stored panel list step by step to the layout recorded as "version_data" 3 in the
 * "panel_setting" preferences, and also orders panels for display. migrate reads the stored
 * version and runs each missing step in turn: version 2 renumbers positions so each device panel
 * is followed by its grouped index panels, and version 3 moves device entries into the extra
 * display list and drops panels without vital data. sortPanels keeps enabled panels in comparator
 * order and reorders disabled ones through buildPanelsWithConfig. That reordering combines
 * equipment settings, parsed measurement times and the configured equipment into panel groups.
 * Each step reads copies from SettingManager and writes its result back through
 * storePanelInfoList.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PanelConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PanelGroup;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ArrayUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;

/**
 * Migrate from older version to new version.
 *
 */
public class PanelMigrationManager {
    /** log*/
    private static final String TAG = "PanelMigrationManager";

    /** Context*/
    private final Context context;

    /**
     * The context is needed later for the shared preferences and for every SettingManager and
     * data-manager call made during migration.
     */
    public PanelMigrationManager(final Context context) {
        this.context = context;
    }

    /**
     * Load Equipment Setting data.
     * @param context Context
     * @return equipmentSettingList(ArrayList(EquipmentSettingData)
     */
    private static ArrayList loadEquipmentSettings(Context context) {
        // Builds a query over all equipment settings, with no single device, serial or user
        // filter, whose data map asks only for the keys 0 and 28. These are the two setting flags
        // collectMeasurementTimes reads.
        EquipmentSettingCondition equipmentSettingCondition = new EquipmentSettingCondition();
        equipmentSettingCondition.setDeviceId(-1);
        equipmentSettingCondition.setDeviceSerialId(null);
        equipmentSettingCondition.setDeviceUserId(-1);
        SparseArray arr = new SparseArray();
        arr.put(0,null);
        arr.put(28,null);
        equipmentSettingCondition.setDataMap(arr);
        // The returned list holds EquipmentSettingData entries; collectMeasurementTimes casts each
        // element to that type.
        return VitalDataManager.getInstance(context).getEquipmentSettingList(equipmentSettingCondition);
    }

    /**
     * Collect Equipment Setting data of Measurement time.
     * @param equipmentSettingList Equipment Setting data List.
     * @return measurementTimes(ArrayList(Measurement time))
     */
    private static ArrayList collectMeasurementTimes(ArrayList equipmentSettingList) {
        // extract valid deviceType list.
        ArrayList validDeviceTypes = new ArrayList();

        // First pass: a device type counts as valid only if one of its flag-0 settings has the
        // text value "1"; a device type can be added more than once, which does not affect the
        // indexOf lookup below.
        for (int i = 0; i < equipmentSettingList.size(); i++) {
            EquipmentSettingData esd = (EquipmentSettingData)equipmentSettingList.get(i);
            if (esd.getSettingFlag() == 0) {
                // The setting value is compared as a string, so a value such as "01" or " 1" does
                // not count.
                if (esd.getSettingValue().equals(String.valueOf(1))) {
                    validDeviceTypes.add(esd.getDeviceType());
                }
            }
        }

        // Gather measurement times with valid devices
        ArrayList measurementTimes = new ArrayList();

        // Second pass: only flag-28 settings of device types found valid above contribute a
        // measurement time, so the order of the input list does not matter.
        for (int i = 0; i < equipmentSettingList.size(); i++) {
            EquipmentSettingData esd = (EquipmentSettingData)equipmentSettingList.get(i);
            if (esd.getSettingFlag() == 28) {
                if (validDeviceTypes.indexOf(esd.getDeviceType()) != - 1) {
                    // The value is read as a 14-digit year-to-second timestamp in the default time
                    // zone of the device.
                    DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date mes_time = new Date(0);
                    try {
                        // If parsing fails the date stays at epoch 0, so a bad value still adds an
                        // entry of 0, which sorts to the front.
                        mes_time = sdf.parse(esd.getSettingValue());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    measurementTimes.add(mes_time.getTime());
                }
            }
        }
        synchronized (measurementTimes) {
            // The list holds Long millisecond values, so this sorts them oldest first.
            Collections.sort(measurementTimes);
        }
        return measurementTimes;
    }

    /**
     * migratePanelListDBVersion2.
     */
    private synchronized void migrateToVersion2() {
        // Works on copies from the current panel setting, so nothing changes in memory until
        // storePanelInfoList saves the rebuilt list.
        ArrayList panelInfoList = SettingManager.getInstance().getPanelSetting(context).getPanelInfoCopies();
        HashMap deviceInfoGroupHash = new HashMap();
        ArrayList panelDeviceInfos = new ArrayList();
        ArrayList deviceInfos = new ArrayList();

        // divide device / index
        ArrayList panelInfos = new ArrayList();
        for(PanelInfo panelInfo : (ArrayList<PanelInfo>)panelInfoList) {
            // Each panel falls into one of three buckets: device-type panels, index panels whose
            // normalized device type equals their own id, and index panels grouped under the
            // device type their id normalizes to.
            int id = panelInfo.getPanelId();
            if(PanelUtils.isPanelDeviceType(id)) {
                panelDeviceInfos.add(panelInfo);
            } else {
                int deviceType = PanelUtils.normalizeDeviceType(id);
                if(deviceType == id) {
                    deviceInfos.add(panelInfo);
                } else {
                    ArrayList arr = new ArrayList();
                    // Grouped panels keep their original list order inside each device-type
                    // bucket, and that order decides their new positions.
                    if(deviceInfoGroupHash.containsKey(deviceType)) {
                        arr = (ArrayList)deviceInfoGroupHash.get(deviceType);
                    }
                    arr.add(panelInfo);
                    deviceInfoGroupHash.put(deviceType, arr);
                }
            }
        }

        // merge device and index
        int pos = -1;
        // Positions are reassigned from 0 without gaps. For example, device panel A with two
        // grouped index panels and device panel B with none gives A 0, its panels 1 and 2, and B
        // 3.
        for(PanelInfo deviceInfo : (ArrayList<PanelInfo>)panelDeviceInfos) {
            ++pos;
            deviceInfo.setPosition(pos);
            panelInfos.add(deviceInfo);
            // pick up measurement index
            if(deviceInfoGroupHash.containsKey(deviceInfo.getPanelId())) {
                for(PanelInfo panelInfo : (ArrayList<PanelInfo>)deviceInfoGroupHash.get(deviceInfo.getPanelId())) {
                    ++pos;
                    panelInfo.setPosition(pos);
                    // A device panel is switched to active if any panel in its group is active. It
                    // is never switched to inactive.
                    if(panelInfo.isActive() && !deviceInfo.isActive()) {
                        deviceInfo.setActive(true);
                    }
                    panelInfos.add(panelInfo);
                }
            }
        }

        // remaining panels
        for(PanelInfo panelInfo : (ArrayList<PanelInfo>)deviceInfos) {
            // Panels whose id is already its own device type follow all device groups and continue
            // the same position count.
            ++pos;
            panelInfo.setPosition(pos);
            panelInfos.add(panelInfo);
        }

        // save
        SettingManager.getInstance().storePanelInfoList(context, panelInfos);
    }

    /**
     * migratePanelListDBVersion3.
     */
    private void  migrateToVersion3() {
        // This pass runs only if at least one device entry in any panel reports isUnset; otherwise
        // it returns without saving anything.
        ArrayList panelInfoList = SettingManager.getInstance().getPanelSetting(context).getPanelInfoCopies();
        ArrayList resultPanelInfoList = new ArrayList();
        boolean exists = false;

        // Null panels and null device entries are logged and skipped in both passes rather than
        // stopping the migration.
        for (PanelInfo panel : (ArrayList<PanelInfo>)panelInfoList) {
            if (null == panel) {
                // Block not null.
                DebugLog.logErrorMessage(TAG,"migratePanelInfoListDBVersion3() panel == null");
                continue;
            }
            ArrayList deviceList = panel.getDeviceInfoList();
            for (DeviceDisplayInfo deviceDisplayInfo : (ArrayList<DeviceDisplayInfo>)deviceList) {
                if(null == deviceDisplayInfo) {
                    // Block not null.
                    DebugLog.logErrorMessage(TAG,"migratePanelInfoListDBVersion3() deviceDisplayInfo == null");
                    continue;
                }
                if(deviceDisplayInfo.isUnset()) {
                    exists = true;
                    break;
                }
            }

            // Leaves the outer loop as soon as one unset entry is found, because a single one is
            // enough to require the migration.
            if(exists) {
                break;
            }
        }

        if(!exists) {
            // perform migrate when unset panel exist.
            return;
        }
        
        // Second pass: every panel has its device list emptied. Only panels whose id has vital
        // data are kept in the stored result.
        for (PanelInfo panel : (ArrayList<PanelInfo>)panelInfoList) {
            if (null == panel) {
                // Block not null.
                DebugLog.logErrorMessage(TAG,"migratePanelInfoListDBVersion3() panel == null");
                continue;
            }

            // The vital-data check depends only on the panel id, so it is computed once per panel
            // before the device loop.
            boolean validVitalData = PanelUtils.hasVitalData(panel.getPanelId());

            ArrayList deviceList = panel.getDeviceInfoList();
            for (DeviceDisplayInfo deviceDisplayInfo : (ArrayList<DeviceDisplayInfo>)deviceList) {
                if(null == deviceDisplayInfo) {
                    // Block not null.
                    DebugLog.logErrorMessage(TAG,"migratePanelInfoListDBVersion3() deviceDisplayInfo == null");
                    continue;
                }
                // Set entries of kept panels move into the extra display list, which
                // addExtraDisplayInfo keeps free of duplicates. Unset entries are discarded.
                if(!deviceDisplayInfo.isUnset() && validVitalData) {
                    panel.addExtraDisplayInfo(deviceDisplayInfo);
                }
            }
            // Clearing happens even for panels that are dropped, but only panels added to the
            // result are saved.
            panel.setDeviceInfoList(new ArrayList());
            if(validVitalData) {
                resultPanelInfoList.add(panel);
            }
        }

        // save
        SettingManager.getInstance().storePanelInfoList(context, resultPanelInfoList);
    }


    /**
     *  Sort panels.
     *
     *  sortPanels.
     *  @param context
     *  @param panels
     */
    public static synchronized ArrayList sortPanels(final Context context, final ArrayList panels) {
        // A null or empty input gives a new empty list, never the argument itself.
        if(ArrayUtil.isNullOrEmpty(panels)) {
            return new ArrayList();
        }
        ArrayList result = new ArrayList();

        // Extract ok
        ArrayList resultOk = filterOutPanels(panels);

        // Sort by Position for non-sorted panels
        ArrayList sortedPanels = new ArrayList();
        ArrayList unSortedPanels = new ArrayList();
        // Enabled panels keep their saved position order; disabled panels get a
        // configuration-based order and always follow all enabled panels in the result.
        for (PanelInfo panelInfo : (ArrayList<PanelInfo>)resultOk) {
            // Check sorting panel
            if (panelInfo.isEnabled()) {
                // Add sorted panel
                sortedPanels.add(panelInfo);
            } else {
                // Add unsorted panel
                unSortedPanels.add(panelInfo);
            }
        }
        // Sorted by position, then sub type, through PanelInfoComparator, which puts any null
        // entry first.
        if (!ArrayUtil.isNullOrEmpty(sortedPanels)) {
            // sort
            Collections.sort(sortedPanels, new PanelInfoComparator());
        }

        // Rebuild unSortedPanels
        if (!ArrayUtil.isNullOrEmpty(unSortedPanels)) {
            // All filtered panels are passed so grouping sees the whole set, but only the disabled
            // panels come back, reordered.
            unSortedPanels = buildPanelsWithConfig(context,resultOk,unSortedPanels);
        }

        // merge
        result.addAll(sortedPanels);
        // The result therefore starts with every enabled panel in position order, followed by the
        // disabled panels in configuration order.
        result.addAll(unSortedPanels);
        return result;
    }

    /**
     *  Filter out panels
     *
     *  filterOutPanels.
     *  @param panels Panels of Will extract.
     */
    private static ArrayList filterOutPanels(final ArrayList panels) {
        ArrayList result = new ArrayList();
        // Panels with either of the two excluded ids are left out of everything sortPanels
        // returns, enabled or not.
        for (PanelInfo panelInfo : (ArrayList<PanelInfo>)panels) {
            // Filter OutArray
            if ((panelInfo.getPanelId() != 61443)
                    && (panelInfo.getPanelId() != 61445)) {
                // Extract ok
                result.add(panelInfo);
            }
        }
        return result;
    }

    /**
     * Order panels according to the panel configuration.
     *
     * buildPanelsWithConfig
     * @param context Context.
     * @param resultOk All filtered panels.
     * @param configPanels Panels to be ordered by the configuration.
     */
    private static ArrayList buildPanelsWithConfig(final Context context, final ArrayList resultOk, final ArrayList configPanels) {
        // Builds panel groups from equipment data, moves a matching ECG group to the front,
        // flattens the groups into one panel order, and then picks out only the requested panels
        // in that order.
        ArrayList returnPanels = new ArrayList();

        // List of equipment.
        ArrayList equipmentList = DataUtil.getEquipmentSettingList(context);
        // List of equipment settings data
        ArrayList equipmentSettingList = loadEquipmentSettings(context);
        // List of measurement time
        ArrayList measurementTimes = collectMeasurementTimes(equipmentSettingList);
        // List of configured devices
        final ArrayList configDevices = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();

        // The groups are built from the equipment settings, the measurement times and every
        // filtered panel, not just the panels being ordered.
        PanelConfig panelConfig = new PanelConfig(equipmentList, configDevices);
        ArrayList groups = panelConfig.buildPanelGroups(equipmentSettingList,measurementTimes, resultOk);

        // Find the ECG device among the panels
        int ecgDeviceId = -1;
        // Each panel in resultOk must have at least one display info, since the first entry is
        // read without a size check. The search stops at the first ECG device whose first display
        // info carries index code 4143 or 4115.
        for (PanelInfo pn : (ArrayList<PanelInfo>)resultOk) {
            ArrayList deviceInfos = pn.getDisplayInfoList();
            int deviceType = ((DeviceDisplayInfo) deviceInfos.get(0)).getDeviceType();
            if(EcgUtil.isEcgDevice(deviceType)) {
                for(int code:((DeviceDisplayInfo) deviceInfos.get(0)).getIndexCodes()) {
                    if(code == 4143 || code == 4115) {
                        ecgDeviceId = deviceType;
                        break;
                    }
                }
            }
            if(ecgDeviceId != -1){
                break;
            }
        }

        // Check if ECG Group exists
        PanelGroup ecgGroup = null;
        ArrayList groups2 = new ArrayList();
        // ECG groups whose select type is 3 or 2 are left out of category grouping; all non-ECG
        // groups are kept.
        for(PanelGroup pg : (ArrayList<PanelGroup>)groups) {
            if(EcgUtil.isEcgDevice(pg.getDeviceId()) ) {
                if(ecgDeviceId != -1
                        && ecgDeviceId == pg.getDeviceId()) {
                    // The group for the ECG device found above is remembered here regardless of
                    // its select type, so it can still be placed at the head.
                    ecgGroup = pg;
                }
                int noSelectType = EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(pg.getDeviceId());
                if(noSelectType != 3
                        && noSelectType != 2) {
                    groups2.add(pg);
                }
            } else {
                groups2.add(pg);
            }
        }
        // Groups are merged by category, then sortAndFlatten gives the final group order.
        ArrayList mergedGroups = panelConfig.groupByCategory(groups2);
        // Move the specified ECG devices to the head
        if(ecgGroup != null) {
            // The original groups list is reused: it is cleared and refilled with the ECG group
            // followed by the sorted groups.
            ArrayList listSorted = panelConfig.sortAndFlatten(mergedGroups);
            groups.clear();
            groups.add(ecgGroup);
            groups.addAll(listSorted);
        } else {
            groups = panelConfig.sortAndFlatten(mergedGroups);
        }

        // Gather panels from each group
        ArrayList sortedPanels = new ArrayList();
        // Groups with a null or empty panel list contribute nothing.
        for (PanelGroup pg : (ArrayList<PanelGroup>)groups) {
            if (pg.getPanelInfos() != null && pg.getPanelInfos().size() > 0) {
                sortedPanels.addAll(pg.getPanelInfos());
            }
        }

        // Transfer order from sortedPanels to returnPanels
        for(PanelInfo panel : (ArrayList<PanelInfo>) sortedPanels) {

            // The sorted panels come from the groups, which may be different objects from the
            // requested panels, so each one is matched back by panel id and device identity.
            DeviceDisplayInfo sortedInfo = (DeviceDisplayInfo) panel.getDisplayInfoList().get(0);

            for(PanelInfo unsortPanel : (ArrayList<PanelInfo>) configPanels) {
                DeviceDisplayInfo unsortInfo =  (DeviceDisplayInfo) unsortPanel.getDisplayInfoList().get(0);
                // A match needs the same panel id and a first display info with the same device
                // type, name and model code; only the first matching requested panel is taken for
                // each sorted panel.
                if ((panel.getPanelId() == unsortPanel.getPanelId())
                        && (sortedInfo.matches(unsortInfo.getDeviceType(),
                        unsortInfo.getDeviceName(), unsortInfo.getModelCode()))
                    ) {
                    returnPanels.add(unsortPanel);
                    break;
                }
            }

            // Stops once as many panels are collected as were requested. Requested panels that
            // match no grouped panel are not in the returned list.
            if (configPanels.size() == returnPanels.size()) {
                break;
            }
        }
        return returnPanels;
    }

    /**
     * Execute migrate.
     */
    public synchronized void migrate() {
        // A missing "version_data" key reads as 0, so a fresh install goes through initialization
        // first.
        SharedPreferences pref = context.getSharedPreferences("panel_setting", Context.MODE_PRIVATE);
        int versionData = pref.getInt("version_data", 0);

        // Returns without touching storage when the stored version is already 3.
        if (versionData == 3) {
            // already at the latest version
            return;
        }
        // From version 0 the panel setting is initialized first. If there is still no panel
        // setting, the method returns before writing a version, so the check is repeated on the
        // next call.
        if(versionData < 1) {
            SettingManager.getInstance().initPanelSetting(context);

            boolean hasEnv4 = SettingManager.getInstance().hasPanelSetting(context);
            if(!hasEnv4) {
                // if no data, migrate is not needed.
                return;
            }
            versionData = 1;
        }

        // The checks run in sequence, so a store below version 2 goes through version 2 and then
        // version 3 in one call.
        if(versionData < 2) {
            migrateToVersion2();
            versionData = 2;
        }

        if(versionData < 3) {
            migrateToVersion3();
            versionData = 3;
        }
        
        // The reached version is written only after every needed step has run; apply saves it
        // asynchronously.
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("version_data", versionData);
        edit.apply();
    }
}
