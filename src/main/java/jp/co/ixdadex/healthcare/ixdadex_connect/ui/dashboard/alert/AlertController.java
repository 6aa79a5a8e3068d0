/*
 * Detects blood pressure change, weight gain, weight loss and body-fat loss alerts from new vital
 * data and keeps two SettingManager panel lists in step: the stored list from
 * getAlertPanelInfoList2, and a pending list of panels still waiting for a dialog. checkAlerts and
 * resolveAlertNotifyType compare new records with weekly averages from VitalDataManager, then add
 * or remove panels. The check*Panel methods later read the pending list, apply regional and user
 * dialog settings and show dialogs through AppNotificationController. processShowDialog2 sets
 * currentKey, which the help-page, tracking, setting-key, link-text and icon helpers all read
 * afterwards.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IndexCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.AverageData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DataModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.HelpMenuActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.BaseAlertDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.BloodPressureAlertDialogBuilder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.WeightAlertDialogBuilder;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Only checkAlertsByIndex synchronizes on the instance. The other public methods read and rewrite
 * the SettingManager lists without taking that lock.
 */
public class AlertController {
    private static final String TAG = DebugLog.describeClass(AlertController.class);
    private final AlertDialogController dialogController;

    private final Context context;
    /**
     * Maps FAQ keys to the string resource ids used as BP dialog link texts. onBpChoiceSelected
     * searches it in reverse, from the tapped resource id back to the key.
     */
    private final HashMap<String, Integer> stringIdByKey = new HashMap<>();
    /**
     * Panel whose dialog is being built. It starts as WEIGHT_LOSS and is replaced by
     * processShowDialog2. getAlertSettingKey, openHelpPage, getButtonTextIds, getPanelIcons, the
     * dialog logos and every tracking call read it.
     */
    private AlertPanelKey currentKey;
    /**
     * Optional callback. checkAlerts calls it with 259 when the newest stored 259 record is not
     * the same record as the newest stored 257 record.
     */
    private ReloadAlertPanelListener reloadListener;
    /**
     * Static, so setDialogClickListener on any instance replaces the listener for all instances.
     * The weight dialogs' home-screen cancel button dismisses first and then forwards to it, doing
     * nothing more when it is null.
     */
    private static BaseAlertDialog.OnClickListener dialogClickListener;
    /**
     * Icon code arrays per panel key, filled once by initPanelIcons. Keys it does not register
     * give null from getPanelIcons.
     */
    private HashMap<AlertPanelKey, Integer[]> panelIconMap;

    /**
     * The context is kept for settings, data queries and dialogs. The dialog and FAQ helpers need
     * it to be a BaseActivity and otherwise log and return without showing anything.
     */
    public AlertController(Context context) {
        this.context = context;

        initPanelIcons();
        initStringIds();

        currentKey = AlertPanelKey.WEIGHT_LOSS;
        dialogController = new AlertDialogController(context);
    }
    /**
     * Re-saves a panel under its own key, index, values and units with bVisible true. Besides
     * updating the stored list, it therefore always replaces the pending entry that has the same
     * index id.
     */
    private void applyPanelInfo(AlertPanelInfo alertPanelInfo, boolean bSave) {
        saveAlertPanel(alertPanelInfo.getPanelKey(), alertPanelInfo.getIndexId(), true,
                alertPanelInfo.getValues(), alertPanelInfo.getUnitIds(), bSave);
    }
    /**
     * Queries the newest stored record of one index: a Condition(1) with a single DeviceInfo whose
     * index list holds only that index. Returns null when the query gives no model or the model
     * has no selected record; only the second case is logged.
     */
    private static VitalData loadLatestVitalData(int index) {
        int[] indexList = {index};

        Condition condition = new Condition(1);
        ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setIndexList(indexList);
        deviceList.add(deviceInfo);
        condition.setDeviceList(deviceList);

        DataModel datas = VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).getDataModel(condition);
        if (datas == null) {
            return null;
        }
        VitalData dataCheck = datas.getSelectedVitalData();

        if (dataCheck == null) {
            DebugLog.logErrorMessage(TAG, "getLatestData() return == null");
            return null;
        }
        return dataCheck;
    }
    /**
     * Writes one panel to the two SettingManager lists. For any index id but 35, the stored list
     * is searched by panel key: a match gets the new values and units in place and keeps its old
     * index id, otherwise a new entry is appended. The list reaches updateAlertPanelInfo only when
     * bSave is true. With bVisible the pending list is rebuilt, as described below.
     */
    public static void saveAlertPanel(AlertPanelKey  alertPanelKey, int indexId, boolean bVisible,
                                      ArrayList values, ArrayList unitIds, boolean bSave) {
        if (indexId != 35) {
            ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(IxdadexConnectApplication.getContext()));
            AlertPanelInfo alertPanelInfo = null;
            for (AlertPanelInfo info : panels) {
                if (info.getPanelKey() == alertPanelKey) {
                    alertPanelInfo = info;
                    alertPanelInfo.setValues(values);
                    alertPanelInfo.setUnitIds(unitIds);
                    break;
                }
            }
            if (alertPanelInfo == null) {
                alertPanelInfo = new AlertPanelInfo();
                alertPanelInfo.setPanelKey(alertPanelKey);
                alertPanelInfo.setIndexId(indexId);
                alertPanelInfo.setValues(values);
                alertPanelInfo.setUnitIds(unitIds);
                panels.add(alertPanelInfo);
            }
            if (bSave) {
                SettingManager.getInstance().updateAlertPanelInfo(IxdadexConnectApplication.getContext(), panels);
            }
        }

        if (bVisible) {
            ArrayList<AlertPanelInfo> panels = new ArrayList<>();
            ArrayList<AlertPanelInfo> alertPanelList = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());
            for (AlertPanelInfo info : alertPanelList) {
                // The pending list is filtered by index id, not by key. For example, saving
                // WEIGHT_GAIN at 257 replaces a pending WEIGHT_LOSS entry at 257, so at most one
                // pending panel exists per index id.
                if (info.getIndexId() != indexId) {
                    panels.add(info);
                }
            }
            AlertPanelInfo newPanel = new AlertPanelInfo();
            newPanel.setPanelKey(alertPanelKey);
            newPanel.setIndexId(indexId);
            newPanel.setValues(values);
            newPanel.setUnitIds(unitIds);
            panels.add(newPanel);
            SettingManager.getInstance().setPendingAlertPanelList(panels);
        }
    }
    /**
     * Maps currentKey to the setting name used when saving the dialog checkbox. Every BP rate key
     * gives bp_change_rate and WEIGHT_GAIN gives weight_gain. The default branch sends every other
     * key, including keys not listed, to weight_loss.
     */
    private String getAlertSettingKey() {
        String key;
        switch (currentKey) {
            case BP_ONLY_SYS_HIGH:
            case BP_ONLY_DIA_HIGH:
            case BP_ONLY_SYS_LOW:
            case BP_ONLY_DIA_LOW:
            case BP_BOTH_SYS_DIA_HIGH:
            case BP_BOTH_SYS_DIA_LOW:
            case BP_SYS_HIGH_DIA_LOW:
            case BP_SYS_LOW_DIA_HIGH:
                key = "bp_change_rate";
                break;
            case WEIGHT_GAIN:
                key = "weight_gain";
                break;
            case WEIGHT_LOSS:
            case BODY_FAT_LOSS:
            case WEIGHT_BODY_FAT_LOSS:
            default:
                key = "weight_loss";
        }
        return key;
    }
    /**
     * Same flow as saveAlertPanel, plus error details. A new stored entry and the pending entry
     * carry alertErrorPanelInfo. An existing stored entry found by key only gets new values and
     * units and keeps the error details it already had.
     */
    public static void saveAlertPanelWithError(AlertPanelKey  alertPanelKey, int indexId, boolean bVisible,
                                               ArrayList values, ArrayList unitIds, boolean bSave,
                                               AlertErrorPanelInfo alertErrorPanelInfo) {
        if (indexId != 35) {
            ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(IxdadexConnectApplication.getContext()));
            AlertPanelInfo alertPanelInfo = null;
            for (AlertPanelInfo info : panels) {
                if (info.getPanelKey() == alertPanelKey) {
                    alertPanelInfo = info;
                    alertPanelInfo.setValues(values);
                    alertPanelInfo.setUnitIds(unitIds);
                    break;
                }
            }
            if (alertPanelInfo == null) {
                alertPanelInfo = new AlertPanelInfo();
                alertPanelInfo.setIndexId(indexId);
                alertPanelInfo.setValues(values);
                alertPanelInfo.setUnitIds(unitIds);
                alertPanelInfo.setAlertErrorPanelInfo(alertErrorPanelInfo);
                alertPanelInfo.setPanelKey(alertPanelKey);
                panels.add(alertPanelInfo);
            }
            if (bSave) {
                SettingManager.getInstance().updateAlertPanelInfo(IxdadexConnectApplication.getContext(), panels);
            }
        }

        if (bVisible) {
            ArrayList<AlertPanelInfo> panels = new ArrayList<>();
            ArrayList<AlertPanelInfo> alertPanels = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());
            for (AlertPanelInfo info : alertPanels) {
                if (info.getIndexId() != indexId) {
                    panels.add(info);
                }
            }
            AlertPanelInfo newPanel = new AlertPanelInfo();
            newPanel.setIndexId(indexId);
            newPanel.setValues(values);
            newPanel.setUnitIds(unitIds);
            newPanel.setAlertErrorPanelInfo(alertErrorPanelInfo);
            newPanel.setPanelKey(alertPanelKey);
            panels.add(newPanel);
            SettingManager.getInstance().setPendingAlertPanelList(panels);
        }
    }
    /**
     * Drops every BLOOD_PRESSURE_ERROR entry from the stored list and writes the list back only if
     * one was removed; the pending list is left as it is. A null context is logged and ignored
     * here, while the other removal helpers pass context on unchecked.
     */
    private void removeBloodPressureErrorPanel() {
        if(context == null) {
            DebugLog.logErrorMessage(TAG,"hiddenAlertErrorPanel(): context is null");
            return;
        }
        ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(context));
        ArrayList<AlertPanelInfo> newPanels = new ArrayList<>();
        boolean changed = false;

        for (AlertPanelInfo info : panels) {
            if (info.getPanelKey() == AlertPanelKey.BLOOD_PRESSURE_ERROR) {
                changed = true;
            } else {
                newPanels.add(info);
            }
        }

        if (changed) {
            SettingManager.getInstance().updateAlertPanelInfo(context, newPanels);
        }
    }
    /**
     * Removes entries with exactly this key from both lists, the stored list first and then the
     * pending one. Each list is written back only if something was removed, so an absent key
     * causes no write.
     */
    private void removePanel(AlertPanelKey panelKey) {
        ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(context));
        ArrayList<AlertPanelInfo> panelList = new ArrayList<>();
        boolean changed = false;

        for (AlertPanelInfo info : panels) {
            if (info.getPanelKey() == panelKey) {
                changed = true;
            } else {
                panelList.add(info);
            }
        }
        if (changed) {
            SettingManager.getInstance().updateAlertPanelInfo(context, panelList);
        }
        ArrayList<AlertPanelInfo> setPanels = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());
        ArrayList<AlertPanelInfo> panelInfos = new ArrayList<>();
        changed = false;

        for (AlertPanelInfo info : setPanels) {
            if (info.getPanelKey() == panelKey) {
                changed = true;
            } else {
                panelInfos.add(info);
            }
        }
        if (changed) {
            SettingManager.getInstance().setPendingAlertPanelList(panelInfos);
        }
    }
    /**
     * Removes from the stored list every panel that isBloodPressure accepts, plus the
     * BP_AFIB_DISORDERED_PULSE_RATE panel. Pending entries are left to removeBpRatePanelSetting
     * and removeAfibPanelSetting. An empty list causes no write.
     */
    private void removeRateChangePanels() {
        ArrayList<AlertPanelInfo> panelList = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(context));

        if (panelList.size() > 0) {
            ArrayList<AlertPanelInfo> finalList = new ArrayList<>();
            boolean changed = false;

            for (AlertPanelInfo panel : panelList) {
                if (panel.isBloodPressure() || panel.getPanelKey().equals(AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE)) {
                    changed = true;
                } else {
                    finalList.add(panel);
                }
            }
            if (changed) {
                SettingManager.getInstance().updateAlertPanelInfo(context, finalList);
            }
        }
    }
    /**
     * Stored list only. The pending side is handled by removeWeightGainPanelSetting, and
     * clearWeightGainPanels runs both.
     */
    private void removeWeightGainPanels() {
        ArrayList<AlertPanelInfo> panelList = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(context));

        if (panelList.size() > 0) {
            ArrayList<AlertPanelInfo> finalList = new ArrayList<>();
            boolean changed = false;

            for (AlertPanelInfo panel : panelList) {
                if (panel.isWeightGain()) {
                    changed = true;
                } else {
                    finalList.add(panel);
                }
            }
            if (changed) {
                SettingManager.getInstance().updateAlertPanelInfo(context, finalList);
            }
        }
    }
    /**
     * Used when weight gain alerts are switched off, so the panel leaves both the stored list and
     * the pending list.
     */
    private void clearWeightGainPanels() {
        removeWeightGainPanels();
        removeWeightGainPanelSetting();
    }
    /**
     * Removes every panel isWeightLoss accepts from the stored list. addWeightLossPanel calls it
     * before saving, so an earlier loss panel of any of those kinds is replaced rather than kept
     * beside the new one.
     */
    private void removeWeightLossPanels() {
        ArrayList<AlertPanelInfo> panelList = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(context));

        if (panelList.size() > 0) {
            ArrayList<AlertPanelInfo> finalList = new ArrayList<>();
            boolean changed = false;

            for (AlertPanelInfo panel : panelList) {
                if (panel.isWeightLoss()) {
                    changed = true;
                } else {
                    finalList.add(panel);
                }
            }
            if (changed) {
                SettingManager.getInstance().updateAlertPanelInfo(context, finalList);
            }
        }
    }
    /**
     * Stored and pending weight loss panels both go, matching clearWeightGainPanels for the loss
     * side.
     */
    private void clearWeightLossPanels() {
        removeWeightLossPanels();
        removeWeightLossPanelSetting();
    }
    /**
     * Static variant that takes its own context, so callers without an AlertController can drop
     * the BP_AFIB_DISORDERED_PULSE_RATE panel from the stored list. The pending list is not
     * touched, and nothing is written when no such panel exists.
     */
    public static void clearAfibPanelsFromContext(Context context) {
        ArrayList<AlertPanelInfo> panelList = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(context));

        if (panelList.size() > 0) {
            ArrayList<AlertPanelInfo> finalList = new ArrayList<>();
            boolean changed = false;
            for (AlertPanelInfo panel : panelList) {
                if (panel.getPanelKey() == AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE) {
                    changed = true;
                } else {
                    finalList.add(panel);
                }
            }

            if (changed) {
                SettingManager.getInstance().updateAlertPanelInfo(context, finalList);
            }
        }
    }
    /**
     * The two map keys are also the keys openHelpPage passes to RegionalConfig.getFaqAnswer, so a
     * chosen BP link leads straight to its help page.
     */
    private void initStringIds() {
        stringIdByKey.put("cause_of_bp_fluctuation", R.string.alert_link_first);
        stringIdByKey.put("high_blood_pressure", R.string.alert_link_second);
    }
    /**
     * The BP rate keys share basicCodes, the weight gain, weight loss and combined keys share
     * storageCodes, and BODY_FAT_LOSS alone gets singleCodeList. Keys not listed, such as
     * BP_AFIB_DISORDERED_PULSE_RATE and BLOOD_PRESSURE_ERROR, have no entry.
     */
    private void initPanelIcons() {
        panelIconMap = new HashMap<>();
        panelIconMap.put(AlertPanelKey.BP_ONLY_DIA_HIGH, IndexCode.basicCodes);
        panelIconMap.put(AlertPanelKey.BP_ONLY_DIA_LOW, IndexCode.basicCodes);
        panelIconMap.put(AlertPanelKey.BP_ONLY_SYS_HIGH, IndexCode.basicCodes);
        panelIconMap.put(AlertPanelKey.BP_ONLY_SYS_LOW, IndexCode.basicCodes);
        panelIconMap.put(AlertPanelKey.BP_BOTH_SYS_DIA_HIGH, IndexCode.basicCodes);
        panelIconMap.put(AlertPanelKey.BP_BOTH_SYS_DIA_LOW, IndexCode.basicCodes);
        panelIconMap.put(AlertPanelKey.BP_SYS_HIGH_DIA_LOW, IndexCode.basicCodes);
        panelIconMap.put(AlertPanelKey.BP_SYS_LOW_DIA_HIGH, IndexCode.basicCodes);
        panelIconMap.put(AlertPanelKey.WEIGHT_GAIN, IndexCode.storageCodes);
        panelIconMap.put(AlertPanelKey.WEIGHT_LOSS, IndexCode.storageCodes);
        panelIconMap.put(AlertPanelKey.BODY_FAT_LOSS, IndexCode.singleCodeList);
        panelIconMap.put(AlertPanelKey.WEIGHT_BODY_FAT_LOSS, IndexCode.storageCodes);
    }
    /**
     * Returns null when Utility reports no compatible setting data. Otherwise it returns the
     * averages for Condition(11) when the weight unit is 8195, and for Condition(12) with any
     * other unit. shouldSuppressAlert reads the raw list as AverageData.
     */
    private ArrayList loadAverageList() {
        if (Utility.getCompatibleSettingDataList() == null) {
            return null;
        }

        ArrayList<AverageData> avgList;
        int weightUnit = SettingManager.getInstance().getUnitSetting(context).getWeightUnit();
        if (weightUnit == 8195) {
            avgList = VitalDataManager.getInstance(context).getAverageList(new Condition(11));
        } else {
            avgList = VitalDataManager.getInstance(context).getAverageList(new Condition(12));
        }
        return avgList;
    }
    // Returns the 1-based number of the week that holds the data's update date, or 1000 if none matched.
    private static int getWeeksAgo(VitalData newData) {
        int ret;
        // Each pass builds the Condition for candidate ret and tests whether the update date falls
        // in its half-open range: start inclusive, end exclusive.
        for (ret = 0; ret < 1000; ret++) {
            Condition condition = new Condition(14, ret, 1, 1);
            if (condition.getStartTime() <= newData.getUpdateDate() && newData.getUpdateDate() < condition.getEndTime()) {
                DebugLog.logDebugLogcat(TAG, "isHowManyWeeksAgo() target Week! ");
                // The increment makes the result one-based. A match at ret 0 returns 1, which
                // calcWeightGainRate then turns into 3.
                ret++;
                break;
            }
        }
        DebugLog.logDebugLogcat(TAG, "isHowManyWeeksAgo() ret = " + ret);
        return ret;
    }
    /**
     * Suppression needs all three of these: a target device per isTargetEquipment, a non-null
     * non-empty average list, and the alert-skip setting on. All inputs are computed before the
     * test, so the average query runs even when the device check fails.
     */
    private boolean shouldSuppressAlert(List<VitalData> vitalList) {
        boolean shouldSkip = isTargetEquipment(vitalList);
        ArrayList<AverageData> averageDataList = loadAverageList();
        boolean isSettingFlagOn = SettingManager.getInstance().isAlertSkipEnabled(context);
        return averageDataList != null && averageDataList.size() > 0 && isSettingFlagOn && shouldSkip;
    }
    /**
     * Looks only at the first record of the list, so an empty list or a null first entry is never
     * a target. Otherwise its equipment id must pass isModelHbf3 and isEquipmentFlagSet3, and the
     * equipment id with the serial must pass isSettingFlagOn.
     */
    private boolean isTargetEquipment(List<VitalData> vitalList) {
        if (vitalList.isEmpty()) {
            return false;
        }
        VitalData newData = vitalList.get(0);
        if (newData == null) {
            return false;
        }
        int equipmentId = newData.getEquipmentId();
        String serialId = newData.getSerialId();
        boolean flagSet = Utility.isSettingFlagOn(context, equipmentId, serialId);
        boolean flagSet3 = Utility.isEquipmentFlagSet3(equipmentId);
        return Utility.isModelHbf3(equipmentId) && flagSet && flagSet3;
    }
    /**
     * Saves the dialog checkbox inverted: a ticked box stores false under the setting key derived
     * from currentKey, for example bp_change_rate for any BP rate panel.
     */
    private void saveBpCheckState(BaseAlertDialog dialog) {
        AlertSettingUtil.setNotifyShowDialog2(context, getAlertSettingKey(), !dialog.isChecked());
    }
    /**
     * which is the tapped link's position in textIds; the resource id there is matched back to its
     * FAQ key through stringIdByKey. Tracking runs before the range check, so an out-of-range
     * which is tracked but neither opens a page nor dismisses the dialog. When no key matches,
     * helpKey stays empty, openHelpPage finds no URL for a BP panel, and the dialog is still
     * dismissed.
     */
    private void onBpChoiceSelected(ArrayList textIds, BaseAlertDialog dialog, int which) {
        TrackingUtility.sendAlertPanelEvent(context, currentKey);

        if (which >= 0 && which < textIds.size()) {
            Integer selectedId = (Integer) textIds.get(which);
            String helpKey = "";

            for (Map.Entry<String, Integer> entry : stringIdByKey.entrySet()) {
                if (entry.getValue().equals(selectedId)) {
                    helpKey = entry.getKey();
                    break;
                }
            }
            openHelpPage(helpKey);
            dialog.dismiss();
        }
    }
    /**
     * Runs as the BP dialog's dismiss listener. A view event is tracked only if the checkbox was
     * ticked when the dialog closed.
     */
    private void trackBpDialogCancel(BaseAlertDialog dialog) {
        if (dialog.isChecked()) {
            TrackingUtility.sendAlertPanelView(context, currentKey);
        }
    }
    /**
     * Same inverted save as saveBpCheckState. The key still comes from currentKey, which is
     * WEIGHT_GAIN while this dialog is shown, so weight_gain is written.
     */
    private void saveWeightGainCheckState(BaseAlertDialog dialog) {
        AlertSettingUtil.setNotifyShowDialog2(context, getAlertSettingKey(), !dialog.isChecked());
    }
    /**
     * Passes an empty key, so openHelpPage picks the URL from currentKey alone. A BP panel gets no
     * page; the weight keys get the weight_gain or weight_loss FAQ. showWeightGainDialog wires its
     * FAQ button to this handler.
     */
    private void onBpDialogOk(BaseAlertDialog dialog, int which) {
        TrackingUtility.sendAlertPanelEvent(context, currentKey);
        openHelpPage("");
        dialog.dismiss();
    }
    /**
     * Dismiss handler of the weight gain dialog. It tracks a view when the box is ticked, then
     * drops pending weight gain entries so checkWeightGainPanel does not find the same panel
     * again.
     */
    private void onWeightGainDialogNeutral(BaseAlertDialog dialog) {
        if (dialog.isChecked()) {
            TrackingUtility.sendAlertPanelView(context, currentKey);
        }
        removeWeightGainPanelSetting();
    }
    /**
     * Dismiss handler of the weight loss dialog. It tracks a view when the box is ticked, then
     * clears pending weight loss entries so checkWeightLossPanel does not pick them up again.
     */
    private void onWeightLossDialogNeutral(BaseAlertDialog dialog) {
        if (dialog.isChecked()) {
            TrackingUtility.sendAlertPanelView(context, currentKey);
        }
        removeWeightLossPanelSetting();
    }
    private void saveWeightLossCheckState(BaseAlertDialog dialog) {
        AlertSettingUtil.setNotifyShowDialog2(context, getAlertSettingKey(), !dialog.isChecked());
    }
    /**
     * FAQ button handler of the weight loss dialog, with the same steps as onBpDialogOk. The empty
     * key means currentKey selects the weight_loss FAQ for WEIGHT_LOSS, BODY_FAT_LOSS and
     * WEIGHT_BODY_FAT_LOSS alike.
     */
    private void onWeightLossDialogOk(BaseAlertDialog dialog, int which) {
        TrackingUtility.sendAlertPanelEvent(context, currentKey);
        openHelpPage("");
        dialog.dismiss();
    }
    /**
     * Needs a BaseActivity context, because it sets that activity's flow id to 3 and starts
     * HelpMenuActivity from it with the URL as EXTRA_START_URL. Any other context is logged and
     * nothing opens.
     */
    private void openFaqActivity(final String pageUrl) {
        if (!(context instanceof BaseActivity)) {
            DebugLog.logDebugLogcat(TAG, "moveActivityFAQ() mContext is not instanceof BaseActivity");
            return;
        }
        BaseActivity baseActivity = (BaseActivity) context;
        Intent intent = new Intent();
        baseActivity.setFlowId(3);

        intent.setClass(baseActivity, HelpMenuActivity.class);
        intent.putExtra(HelpMenuActivity.EXTRA_START_URL, pageUrl);
        baseActivity.startActivity(intent);
    }
    /**
     * Classifies the newest BP pair against weekly averages and appends each deviation to
     * deltaBoundaries. Adding bpAlert back cancels the band edge, so each delta equals the
     * distance between value and average. It needs at least 7 averages, with at least 3 having a
     * positive diastolic average; otherwise it returns null. The first two blocks handle one value
     * out of band while the other is strictly inside; the last chain handles both values out.
     */
    private static AlertPanelKey classifyBpChange(List<Double> deltaBoundaries, VitalData data, VitalData data_d_model,
                                                  ArrayList<AverageData> avgList) {
        if (avgList.size() < 7) {
            DebugLog.logDebugLogcat(TAG, "avgList.size < 7");
            return null;
        }
        double bpAlert = AlertSettingUtil.getFluctuationValue2(IxdadexConnectApplication.getContext(), "bp_change_rate");
        long sumData_s = 0;
        long sumData_d = 0;
        int count = 0;

        // Entries with a zero or negative diastolic average are skipped entirely, so their
        // systolic average is not summed either.
        for (AverageData avgData : avgList) {
            if (avgData.getDiastolicAverage() > 0) {
                count++;
                sumData_s += avgData.getSystolicAverage();
                sumData_d += avgData.getDiastolicAverage();
            }
        }
        if (count < 3) {
            DebugLog.logDebugLogcat(TAG, "Avg does not satisfy condition 1");
            return null;
        }

        // integer average rounded half up
        long avgSbp = (sumData_s * 10 / count + 5) / 10;
        // Worked example: a diastolic sum of 241 over 3 entries gives 2410 / 3 = 803, plus 5 is
        // 808, and divided by 10 is 80, the rounded mean of 80.33.
        long avgDbp = (sumData_d * 10 / count + 5) / 10;
        // Bands are average ± bpAlert, the user's bp_change_rate fluctuation value. With avgSbp
        // 122, avgDbp 80 and bpAlert 10, the systolic band is 112 to 132 and the diastolic band 70
        // to 90.
        double recAvgSbp_plus = (double) avgSbp + bpAlert;
        double recAvgSbp_minus = (double) avgSbp - bpAlert;
        double recAvgDbp_plus = (double) avgDbp + bpAlert;
        double recAvgDbp_minus = (double) avgDbp - bpAlert;
        // data, the index-1 record from detectBpChange, is tested against the systolic band.
        // data_d_model, the index-2 record, is tested against the diastolic band.
        float sbpDelta = data.getScaledMeasurement();
        float dbpDelta = data_d_model.getScaledMeasurement();

        // Inside tests are strict and outside tests inclusive, so a value exactly on an edge
        // counts as outside. Example: systolic 140 with diastolic 82 gives BP_ONLY_SYS_HIGH and
        // one delta, 140 − 132 + 10 = 18.
        if (recAvgDbp_plus > dbpDelta && dbpDelta > recAvgDbp_minus) {
            if (sbpDelta >= recAvgSbp_plus) {
                deltaBoundaries.add((double) sbpDelta - recAvgSbp_plus + bpAlert);
                return AlertPanelKey.BP_ONLY_SYS_HIGH;
            } else if (sbpDelta <= recAvgSbp_minus) {
                deltaBoundaries.add(recAvgSbp_minus - sbpDelta + bpAlert);
                return AlertPanelKey.BP_ONLY_SYS_LOW;
            }
        }

        // Reached when the diastolic value was on or past an edge, or the systolic value was
        // inside. Example: diastolic 70 with systolic 120 gives BP_ONLY_DIA_LOW and delta 70 − 70
        // + 10 = 10.
        if (recAvgSbp_plus > sbpDelta && sbpDelta > recAvgSbp_minus) {
            if (dbpDelta >= recAvgDbp_plus) {
                deltaBoundaries.add((double) dbpDelta - recAvgDbp_plus + bpAlert);
                return AlertPanelKey.BP_ONLY_DIA_HIGH;
            } else if (dbpDelta <= recAvgDbp_minus) {
                deltaBoundaries.add(recAvgDbp_minus - dbpDelta + bpAlert);
                return AlertPanelKey.BP_ONLY_DIA_LOW;
            }
        }

        // Both values are outside their bands. Two deltas are added, systolic first and diastolic
        // second, which addBpRateChangePanel reads as positions 0 and 1.
        if (dbpDelta >= recAvgDbp_plus && sbpDelta >= recAvgSbp_plus) {
            deltaBoundaries.add((double) sbpDelta - recAvgSbp_plus + bpAlert);
            deltaBoundaries.add((double) dbpDelta - recAvgDbp_plus + bpAlert);
            return AlertPanelKey.BP_BOTH_SYS_DIA_HIGH;
        } else if (dbpDelta <= recAvgDbp_minus && sbpDelta <= recAvgSbp_minus) {
            deltaBoundaries.add(recAvgSbp_minus - sbpDelta + bpAlert);
            deltaBoundaries.add(recAvgDbp_minus - dbpDelta + bpAlert);
            return AlertPanelKey.BP_BOTH_SYS_DIA_LOW;
        } else if (sbpDelta >= recAvgSbp_plus && dbpDelta <= recAvgDbp_minus) {
            deltaBoundaries.add((double) sbpDelta - recAvgSbp_plus + bpAlert);
            deltaBoundaries.add(recAvgDbp_minus - dbpDelta + bpAlert);
            return AlertPanelKey.BP_SYS_HIGH_DIA_LOW;
        } else if (sbpDelta <= recAvgSbp_minus && dbpDelta >= recAvgDbp_plus) {
            deltaBoundaries.add(recAvgSbp_minus - sbpDelta + bpAlert);
            deltaBoundaries.add((double) dbpDelta - recAvgDbp_plus + bpAlert);
            return AlertPanelKey.BP_SYS_LOW_DIA_HIGH;
        }
        // Both values strictly inside their bands, so no key and no delta.
        return null;
    }
    /**
     * Returns the total gain over three steps, or the sentinel -2.1474836E09F that callers compare
     * against. It needs at least three averages, all positive. Each step (second − first, third −
     * second, new − third) must be at least 0.1, and their sum at least 0.75. Example: 60.0, 60.3,
     * 60.5 and a new 60.8 give steps 0.3, 0.2 and 0.3 and return 0.8; a new 60.55 fails the third
     * step.
     */
    private float computeWeightGainRate(VitalData newData, ArrayList<AverageData> averages) {
        if (averages.size() < 3) {
            DebugLog.logVerboseLogcat(TAG, "needShowWeightGain() Average List data do not have three weeks data.");
            return -2.1474836E09F;
        }

        // Floats go through String.valueOf into BigDecimal, so the differences use each float's
        // shortest decimal form. For example, 60.3f is taken as 60.3 rather than its longer binary
        // value.
        BigDecimal week_1 = new BigDecimal(String.valueOf(averages.get(0).getAverage()));
        BigDecimal week_2 = new BigDecimal(String.valueOf(averages.get(1).getAverage()));
        BigDecimal week_3 = new BigDecimal(String.valueOf(averages.get(2).getAverage()));

        if (week_3.floatValue() <= 0 || week_2.floatValue() <= 0 || week_1.floatValue() <= 0) {
            DebugLog.logDebugLogcat(TAG, "Average does not satisfy condition 1");
            return -2.1474836E09F;
        }

        BigDecimal slope_1 = week_2.subtract(week_1);
        BigDecimal slope_2 = week_3.subtract(week_2);
        BigDecimal newData_bigDecimal = new BigDecimal(String.valueOf(newData.getScaledMeasurement()));
        BigDecimal slope_3 = newData_bigDecimal.subtract(week_3);

        if (slope_1.floatValue() < 0.1f || slope_2.floatValue() < 0.1f || slope_3.floatValue() < 0.1f) {
            DebugLog.logDebugLogcat(TAG, "Average does not satisfy condition 2");
            return -2.1474836E09F;
        }

        BigDecimal totalGain = slope_1.add(slope_2).add(slope_3);

        if (totalGain.floatValue() < 0.75f) {
            DebugLog.logDebugLogcat(TAG, "Average does not satisfy condition 3");
            return -2.1474836E09F;
        }

        return totalGain.floatValue();
    }
    /**
     * For BP panels the URL comes from the given key, and an empty key opens nothing. For the
     * weight keys the argument is ignored and currentKey picks weight_gain or weight_loss. Any
     * other panel key, or a null URL from RegionalConfig, opens nothing.
     */
    private void openHelpPage(String key) {
        RegionalConfig rc = ConfigManager.getInstance().getRegionalConfig();
        String url = null;

        if (currentKey.isBloodPressure()) {
            if (!TextUtils.isEmpty(key)) {
                url = rc.getFaqAnswer(key);
            }
        } else {
            switch (currentKey) {
                case WEIGHT_GAIN:
                    String gainKey = "weight_gain";
                    url = rc.getFaqAnswer(gainKey);
                    break;
                case BODY_FAT_LOSS:
                case WEIGHT_BODY_FAT_LOSS:
                case WEIGHT_LOSS:
                    String lossKey = "weight_loss";
                    url = rc.getFaqAnswer(lossKey);
                    break;
                default:
                    break;
            }
        }

        if (null != url) {
            openFaqActivity(url);
        }
    }
    /**
     * Shows the dialog with its checkbox enabled, then re-saves the panel with bVisible true.
     * After this call the panel is back in the pending list; checkWeightLossPanel removes it again
     * afterwards.
     */
    private void updateAfterTransfer(AlertPanelInfo alertPanelInfo, boolean transfer) {
        if (alertPanelInfo == null) {
            DebugLog.logErrorMessage(TAG, "processUpdateAlertInfoAfterTransfer() AlertInfo is null");
            return;
        }

        processShowDialog2(alertPanelInfo, true, transfer);
        applyPanelInfo(alertPanelInfo, true);
    }
    /**
     * Replaces the stored BP rate panels with one for the given key, always at index id 1.
     * deltaValues must hold one delta for the BP_ONLY keys and two for the others, in the order
     * classifyBpChange adds them, and each value gets unit 20496. Old panels are removed before
     * the null check, so a null key still clears them.
     */
    private void addBpRateChangePanel(AlertPanelKey alertPanelKey, boolean bVisible, ArrayList deltaValues) {
        removeRateChangePanels();

        if (alertPanelKey == null) {
            DebugLog.logErrorMessage(TAG, "addAlertPanelBPRateChange() alertPanelKey is null");
            return;
        }

        ArrayList<Double> values = new ArrayList<>();
        ArrayList<Integer> unitIds = new ArrayList<>();

        switch (alertPanelKey) {
            case BP_ONLY_SYS_HIGH:
                values.add((Double) deltaValues.get(0));
                unitIds.add(20496);
                break;
            case BP_ONLY_DIA_HIGH:
                values.add((Double) deltaValues.get(0));
                unitIds.add(20496);
                break;
            case BP_ONLY_SYS_LOW:
                values.add((Double) deltaValues.get(0));
                unitIds.add(20496);
                break;
            case BP_ONLY_DIA_LOW:
                values.add((Double) deltaValues.get(0));
                unitIds.add(20496);
                break;
            case BP_BOTH_SYS_DIA_HIGH:
                values.add((Double) deltaValues.get(0));
                unitIds.add(20496);
                values.add((Double) deltaValues.get(1));
                unitIds.add(20496);
                break;
            case BP_BOTH_SYS_DIA_LOW:
            case BP_SYS_HIGH_DIA_LOW:
            case BP_SYS_LOW_DIA_HIGH:
                values.add((Double) deltaValues.get(0));
                unitIds.add(20496);
                values.add((Double) deltaValues.get(1));
                unitIds.add(20496);
                break;
        }
        saveAlertPanel(alertPanelKey, 1, bVisible, values, unitIds, true);
    }
    /**
     * Removes stored weight gain panels, then saves one WEIGHT_GAIN panel at index 257 with the
     * rate as its only value and unit 8195. bVisible decides whether the panel also goes to the
     * pending list.
     */
    private void addWeightGainPanel(double value, boolean bVisible) {
        removeWeightGainPanels();
        ArrayList<Double> values = new ArrayList<>();
        values.add(value);
        ArrayList<Integer> unitIds = new ArrayList<>();
        unitIds.add(8195);

        saveAlertPanel(AlertPanelKey.WEIGHT_GAIN, 257, bVisible, values, unitIds, true);
    }
    /**
     * Chooses the panel from two deltas, each with a 0.5 threshold. Both pass:
     * WEIGHT_BODY_FAT_LOSS at 257 with units 8195 and 61584. Weight only: WEIGHT_LOSS at 257. Body
     * fat only: BODY_FAT_LOSS at 259. Example: 0.6 and 0.3 save WEIGHT_LOSS with value 0.6. When
     * neither reaches 0.5, nothing is removed or saved, so callers clear stale panels themselves.
     */
    private void addWeightLossPanel(double weightKg, double bodyFatPercent, boolean bVisible) {
        if (weightKg >= 0.5 && bodyFatPercent >= 0.5) {
            ArrayList<Double> values = new ArrayList<>();
            values.add(weightKg);
            values.add(bodyFatPercent);
            ArrayList<Integer> unitIds = new ArrayList<>();
            unitIds.add(8195);
            unitIds.add(61584);
            removeWeightLossPanels();
            saveAlertPanel(AlertPanelKey.WEIGHT_BODY_FAT_LOSS, 257, bVisible, values, unitIds, true);
        } else if (weightKg >= 0.5) {
            ArrayList<Double> values = new ArrayList<>();
            values.add(weightKg);
            ArrayList<Integer> unitIds = new ArrayList<>();
            unitIds.add(8195);
            removeWeightLossPanels();
            saveAlertPanel(AlertPanelKey.WEIGHT_LOSS, 257, bVisible, values, unitIds, true);
        } else if (bodyFatPercent >= 0.5) {
            ArrayList<Double> values = new ArrayList<>();
            values.add(bodyFatPercent);
            ArrayList<Integer> unitIds = new ArrayList<>();
            unitIds.add(61584);
            removeWeightLossPanels();
            saveAlertPanel(AlertPanelKey.BODY_FAT_LOSS, 259, bVisible, values, unitIds, true);
        }
    }
    /**
     * Returns the first average for index 257, over the Condition built from the record's week
     * number, minus the record's scaled value. A positive result means the new value is below the
     * average. Example: average 70.4 and new 69.8 give about 0.6, which passes the 0.5 threshold.
     * A null record, a raw measurement of zero or less, or no averages give 0.
     */
    private float calcWeightLossDelta(VitalData newData) {
        float diff = 0;
        if (newData == null || newData.getMeasurement() <= 0) {
            return diff;
        }

        int weeks = getWeeksAgo(newData);
        Condition condition = new Condition(14, weeks, 7, 1);
        ArrayList<AverageData> avgs = VitalDataManager.getInstance(context).getIndexAverageList(257, condition);

        if (avgs.size() > 0) {
            diff = avgs.get(0).getAverage() - newData.getScaledMeasurement();
        }
        return diff;
    }
    /**
     * Builds the BP dialog and attaches it, with currentKey, to the BP_ALERT_DIALOG notification.
     * It marks the notification for display and shows notifications at once, since there is no
     * transfer flag here. Afterwards every pending BP entry is dropped, so checkBpRatePanel does
     * not find it again. A context that is not a BaseActivity returns before anything changes.
     */
    private void showBloodPressureDialog(String title, String subTitle, boolean bCheckbox) {
        if (!(context instanceof BaseActivity)) {
            DebugLog.logDebugLogcat(TAG, "showDialogBloodPressure() mContext is not instanceof BaseActivity");
            return;
        }

        AppNotificationController appNotiCtr = AppNotificationController.getInstance();
        // The cast requires that the notification registered under BP_ALERT_DIALOG is an
        // ANBloodPressureAlertDialog.
        AppNotificationController.ANBloodPressureAlertDialog alertDialog = (AppNotificationController.ANBloodPressureAlertDialog) appNotiCtr.getNotification(AppNotificationController.ID.BP_ALERT_DIALOG);
        BloodPressureAlertDialogBuilder bpBuilder = new BloodPressureAlertDialogBuilder(context);

        bpBuilder.setTitle(title);
        bpBuilder.setSubtitle(subTitle);

        // With the checkbox off, null checkbox text is passed and no check listener is set, so
        // nothing is saved to the show-dialog setting.
        if (!bCheckbox) {
            bpBuilder.setCheckboxText(null);
        } else {
            bpBuilder.setCheckListener(bd -> {
                saveBpCheckState(bd);
            });
        }
        bpBuilder.setNegativeButton(d -> {
                    d.dismiss();
                }
        );
        // Link texts depend on currentKey. The same list is captured by the link listener, so the
        // tapped position indexes the list actually shown.
        ArrayList<Integer> textIds = getButtonTextIds();

        bpBuilder.setFaqTextIds(textIds, (info, which) -> {
            onBpChoiceSelected(textIds, info, which);
        });
        bpBuilder.addDismissListener(d -> {
                    trackBpDialogCancel(d);
                }
        );
        alertDialog.setBuilder(bpBuilder);
        alertDialog.setPanelKey(currentKey);
        appNotiCtr.setNotification(AppNotificationController.ID.BP_ALERT_DIALOG, true);
        appNotiCtr.dispNotifications((BaseActivity) context);
        removeBpRatePanelSetting();
    }
    /**
     * Removes BP_AFIB_DISORDERED_PULSE_RATE entries from the pending list only; the stored list
     * keeps them.
     */
    private void removeAfibPanelSetting() {
        ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());
        ArrayList<AlertPanelInfo> finalList = new ArrayList<>();

        boolean changed = false;

        for (AlertPanelInfo info : panels) {
            if (info.getPanelKey() == AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE) {
                changed = true;
            } else {
                finalList.add(info);
            }
        }
        if (changed) {
            SettingManager.getInstance().setPendingAlertPanelList(finalList);
        }
    }
    /**
     * Pending-list counterpart of removeRateChangePanels. It matches isBloodPressure only, without
     * the extra afib key test used there.
     */
    private void removeBpRatePanelSetting() {
        ArrayList<AlertPanelInfo> panelList = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());
        ArrayList<AlertPanelInfo> result = new ArrayList<>();

        boolean changed = false;

        for (AlertPanelInfo panel : panelList) {
            if (panel.isBloodPressure()) {
                changed = true;
            } else {
                result.add(panel);
            }
        }

        if (changed) {
            SettingManager.getInstance().setPendingAlertPanelList(result);
        }
    }
    /**
     * Pending side only; the stored weight gain panel stays visible as a panel.
     */
    private void removeWeightGainPanelSetting() {
        ArrayList<AlertPanelInfo> panelList = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());
        ArrayList<AlertPanelInfo> filteredList = new ArrayList<>();

        boolean changed = false;

        for (AlertPanelInfo info : panelList) {
            if (info.isWeightGain()) {
                changed = true;
            } else {
                filteredList.add(info);
            }
        }

        if (changed) {
            SettingManager.getInstance().setPendingAlertPanelList(filteredList);
        }
    }
    /**
     * Pending side only; stored weight loss panels remain until removeWeightLossPanels or
     * removePanel runs.
     */
    private void removeWeightLossPanelSetting() {
        ArrayList<AlertPanelInfo> panelList = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());
        ArrayList<AlertPanelInfo> filteredList = new ArrayList<>();

        boolean changed = false;

        for (AlertPanelInfo info : panelList) {
            if (info.isWeightLoss()) {
                changed = true;
            } else {
                filteredList.add(info);
            }
        }

        if (changed) {
            SettingManager.getInstance().setPendingAlertPanelList(filteredList);
        }
    }
    /**
     * Returns the first stored panel with the key, or null. showPanel relies on processShowDialog2
     * to log and ignore the null.
     */
    private AlertPanelInfo findPanelInfo(AlertPanelKey panelKey) {
        AlertPanelInfo panelInfo = null;
        ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(context));

        for (AlertPanelInfo info : panels) {
            if (info.getPanelKey() == panelKey) {
                panelInfo = info;
                break;
            }
        }
        return panelInfo;
    }
    /**
     * Public entry for BP classification. Both records must be non-null and have a measurement
     * other than -2147483648L; otherwise null. The averages come from getBloodPressureAverages
     * over the Condition built from the new record's week number. deltaValues receives the
     * deviations whenever a key is returned.
     */
    public static AlertPanelKey detectBpChange(List deltaValues, VitalData newData, VitalData beforeData) {
        if (newData == null || newData.getMeasurement() == -2147483648L
                || beforeData == null || beforeData.getMeasurement() == -2147483648L) {
            return null;
        }

        ArrayList<AverageData> avgList;
        int index = newData.getIndexId();
        int weekCount = getWeeksAgo(newData);
        Condition condition = new Condition(14, weekCount, 1, 1);
        avgList = VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).getBloodPressureAverages(condition);
        return classifyBpChange(deltaValues, newData, beforeData, avgList);
    }
    /**
     * Marks WEIGHT_GAIN_ALERT_DIALOG for display before the builder is attached, and calls
     * dispNotifications only when bTransfer is true. Pending weight gain entries are removed at
     * the end either way. The home-screen cancel dismisses and forwards to the shared
     * dialogClickListener, OK only dismisses, the FAQ button goes through onBpDialogOk, and
     * dismissing runs onWeightGainDialogNeutral.
     */
    private void showWeightGainDialog(String title, String subTitle, boolean bCheckbox, boolean bTransfer) {
        if (!(context instanceof BaseActivity)) {
            DebugLog.logDebugLogcat(TAG, "mContext is not instanceof BaseActivity");
            return;
        }
        AppNotificationController appNotiCtr = AppNotificationController.getInstance();
        AppNotificationController.ANBaseAlertDialog alertDialog = (AppNotificationController.ANBaseAlertDialog) appNotiCtr.getNotification(AppNotificationController.ID.WEIGHT_GAIN_ALERT_DIALOG);
        appNotiCtr.setNotification(AppNotificationController.ID.WEIGHT_GAIN_ALERT_DIALOG, true);
        WeightAlertDialogBuilder weightBuilder = new WeightAlertDialogBuilder(context);

        weightBuilder.setTitle(title);
        weightBuilder.setSubtitle(subTitle);

        if (!bCheckbox) {
            weightBuilder.setCheckboxText(null);
        } else {
            weightBuilder.setCheckListener(bd -> {
                saveWeightGainCheckState(bd);
            });
        }
        // The logo comes from currentKey, which processShowDialog2 sets before calling here.
        weightBuilder.setLogo(currentKey.getIconResId());
        weightBuilder.setCancelHomeScreenButton(d -> {
                    d.dismiss();
                    if (dialogClickListener != null) {
                        dialogClickListener.onClick(d);
                    }
                }
        );
        weightBuilder.setOkButton(d -> {
                    d.dismiss();
                }
        );
        weightBuilder.setFirstFaqButton((info, which) -> {
            onBpDialogOk(info, which);
        });
        weightBuilder.addDismissListener(d -> {
                    onWeightGainDialogNeutral(d);
                }
        );
        alertDialog.setBuilder(weightBuilder);
        alertDialog.setPanelKey(currentKey);

        if (bTransfer) {
            appNotiCtr.dispNotifications((BaseActivity) context);
        }
        removeWeightGainPanelSetting();
    }
    /**
     * Takes the last list entry with the given index, because later matches overwrite earlier
     * ones. It accepts that entry only when its start date is non-zero and it is the same record
     * as the newest stored one for that index; the stored copy is then returned. Anything else,
     * including an empty list, gives null. The list must hold only VitalData, or the loop's cast
     * fails.
     */
    public static VitalData getNewestVitalData(List all, int index) {
        VitalData dataCheck = null;

        for (VitalData ev : (List<VitalData>) all) {
            if (index == ev.getIndexId()) {
                dataCheck = ev;
            }
        }

        if (dataCheck == null || dataCheck.getStartDate() == 0) {
            DebugLog.logErrorMessage(TAG, "getLatestData() dataCheck == null");
            return null;
        }
        VitalData latest = loadLatestVitalData(index);

        if (dataCheck.isSameRecord(latest)) {
            return latest;
        }
        DebugLog.logDebugLogcat(TAG, "VitalData isn't newest.");
        return null;
    }
    /**
     * Same flow as showWeightGainDialog, but for WEIGHT_LOSS_ALERT_DIALOG. It uses the second FAQ
     * button, handled by onWeightLossDialogOk, and drops pending weight loss entries at the end.
     */
    private void showWeightLossDialog(String title, String subTitle, boolean bCheckbox, boolean bTransfer) {
        if (!(context instanceof BaseActivity)) {
            DebugLog.logDebugLogcat(TAG, "mContext is not instanceof BaseActivity");
            return;
        }
        AppNotificationController appNotiCtr = AppNotificationController.getInstance();
        AppNotificationController.ANBaseAlertDialog alertDialog = (AppNotificationController.ANBaseAlertDialog) appNotiCtr.getNotification(AppNotificationController.ID.WEIGHT_LOSS_ALERT_DIALOG);
        appNotiCtr.setNotification(AppNotificationController.ID.WEIGHT_LOSS_ALERT_DIALOG, true);
        WeightAlertDialogBuilder weightBuilder = new WeightAlertDialogBuilder(context);

        weightBuilder.setTitle(title);
        weightBuilder.setSubtitle(subTitle);

        if (!bCheckbox) {
            weightBuilder.setCheckboxText(null);
        } else {
            weightBuilder.setCheckListener(bd -> {
                saveWeightLossCheckState(bd);
            });
        }
        weightBuilder.setLogo(currentKey.getIconResId());
        weightBuilder.setCancelHomeScreenButton(d -> {
                    d.dismiss();
                    if (dialogClickListener != null) {
                        dialogClickListener.onClick(d);
                    }
                }
        );
        weightBuilder.setOkButton(d -> {
                    d.dismiss();
                }
        );
        weightBuilder.setSecondFaqButton((info, which) -> {
            onWeightLossDialogOk(info, which);
        });
        weightBuilder.addDismissListener(d -> {
                    onWeightLossDialogNeutral(d);
                }
        );
        alertDialog.setBuilder(weightBuilder);
        alertDialog.setPanelKey(currentKey);

        if (bTransfer) {
            appNotiCtr.dispNotifications((BaseActivity) context);
        }
        removeWeightLossPanelSetting();
    }
    /**
     * Mirrors calcWeightLossDelta for index 259: first average minus the new scaled value. It
     * returns 0 on a null record, a non-positive raw measurement or no averages.
     */
    private float calcBodyFatLossDelta(VitalData newData) {
        float diff = 0;
        if (newData == null || newData.getMeasurement() <= 0) {
            return diff;
        }
        int weeks = getWeeksAgo(newData);
        Condition condition = new Condition(14, weeks, 7, 1);
        ArrayList<AverageData> avgs = VitalDataManager.getInstance(context).getIndexAverageList(259, condition);

        if (avgs.size() > 0) {
            diff = avgs.get(0).getAverage() - newData.getScaledMeasurement();
        }
        return diff;
    }
    /**
     * Turns the record's one-based week number into the Condition's week argument. Examples: week
     * 1 gives 3, week 2 gives 4, week 5 gives 7. The averages found go to computeWeightGainRate,
     * and a null record returns the sentinel at once.
     */
    private float calcWeightGainRate(VitalData newData) {
        if (newData == null) {
            return -2.1474836E09F;
        }
        int weeks = getWeeksAgo(newData);
        weeks = weeks > 1 ? weeks + 2 : 3;
        Condition condition = new Condition(14, weeks, 7, 3);
        ArrayList<AverageData> avgs = VitalDataManager.getInstance(context).getIndexAverageList(257, condition);

        return computeWeightGainRate(newData, avgs);
    }
    /**
     * Updates the error details of the stored BLOOD_PRESSURE_ERROR entry with this index id, or
     * appends a new entry with that index and details. The list is written back in both cases. An
     * exception during the search is logged, and if nothing had matched yet, a new entry is
     * appended.
     */
    private void upsertErrorPanel(int indexId, AlertErrorPanelInfo errorInfo) {
        if (errorInfo == null) {
            DebugLog.logErrorMessage(TAG, "upsertAlertErrorPanelData(): alertErrorPanelInfo is null");
            return;
        }

        ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(context));
        AlertPanelInfo existingPanel = null;

        try {
            for (AlertPanelInfo panel : panels) {
                if (panel.getPanelKey() == AlertPanelKey.BLOOD_PRESSURE_ERROR && panel.getIndexId() == indexId) {
                    existingPanel = panel;
                    existingPanel.setAlertErrorPanelInfo(errorInfo);
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "upsertAlertErrorPanelData(): error when loop. " + e.getMessage());
        }

        if (existingPanel == null) {
            existingPanel = new AlertPanelInfo();
            existingPanel.setIndexId(indexId);
            existingPanel.setAlertErrorPanelInfo(errorInfo);
            panels.add(existingPanel);
        }
        SettingManager.getInstance().updateAlertPanelInfo(context, panels);
    }
    /**
     * Icon codes for currentKey, or null for keys that initPanelIcons did not register.
     */
    public Integer[] getPanelIcons() {
        return panelIconMap.get(currentKey);
    }
    /**
     * Refreshes stored panels after new data without showing dialogs. Every panel saved here uses
     * bVisible false, so the pending list changes only through the clear helpers. It first clears
     * alerts that regional config or user settings switch off, then runs the BP, weight loss,
     * weight gain and detection-error checks, each only when vitalList is non-null.
     */
    public void checkAlerts(List vitalList) {
        boolean isBpChangeNotificationEnabled = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_change_rate");

        if (!isBpChangeNotificationEnabled) {
            removeRateChangePanels();
        }
        boolean weightGainSetting = AlertSettingUtil.isAlertEnabled2(context, "weight_gain");
        boolean isWeightGainNotificationEnabled = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("weight_gain");
        if (!isWeightGainNotificationEnabled || !weightGainSetting) {
            clearWeightGainPanels();
        }
        boolean weightLossSetting = AlertSettingUtil.isAlertEnabled2(context, "weight_loss");
        boolean isWeightLossNotificationEnabled = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("weight_loss");
        if (!isWeightLossNotificationEnabled || !weightLossSetting) {
            clearWeightLossPanels();
        }

        if (vitalList != null && isBpChangeNotificationEnabled) {
            // Both the index-1 and the index-2 record must be the newest stored ones; otherwise no
            // BP check runs and existing rate panels stay.
            VitalData newData = getNewestVitalData(vitalList, 1);
            VitalData beforeData = getNewestVitalData(vitalList, 2);

            if (newData != null && beforeData != null) {
                ArrayList<Double> deltaValues = new ArrayList();
                AlertPanelKey bpChange = detectBpChange(deltaValues, newData, beforeData);

                // No BP change: stored rate panels go and the pending BP dialog is told not to
                // display. An IllegalStateException from the notification lookup is logged and
                // ignored.
                if (bpChange == null) {
                    removeRateChangePanels();

                    try {
                        AppNotificationController appNotiCtr = AppNotificationController.getInstance();
                        AppNotificationController.ANBloodPressureAlertDialog bpAlertDialog = (AppNotificationController.ANBloodPressureAlertDialog) appNotiCtr.getNotification(AppNotificationController.ID.BP_ALERT_DIALOG);

                        if (bpAlertDialog != null) {
                            bpAlertDialog.setToBeDisplayed(false);
                        }
                    } catch (IllegalStateException ise) {
                        DebugLog.logErrorMessage(TAG, "bloodPressureAlertDialog IllegalStateException");
                    }
                } else {
                    addBpRateChangePanel(bpChange, false, deltaValues);
                }
            }
        }

        if (vitalList != null && isWeightLossNotificationEnabled && weightLossSetting) {
            // Weight loss works on the newest stored records for 257 and 259, not on vitalList
            // entries. A weight delta below 0.5 removes WEIGHT_LOSS at once.
            VitalData newestWeightData = loadLatestVitalData(257);
            boolean weightDetected = false;
            // lossDetected stays true only through the body-fat branch with a counted delta of at
            // least 0.5. On every other path it is set to weightDetected.
            boolean lossDetected = true;
            float weightDelta = 0;

            if (newestWeightData != null) {
                weightDelta = calcWeightLossDelta(newestWeightData);

                if (weightDelta >= 0.5f) {
                    weightDetected = true;
                } else {
                    removePanel(AlertPanelKey.WEIGHT_LOSS);
                }
            }
            VitalData newestFatData = loadLatestVitalData(259);
            float fatDelta = 0;

            if (newestFatData != null) {
                float bodyFatDelta = calcBodyFatLossDelta(newestFatData);

                // With no 257 record at all, the body-fat delta is always counted; the reload
                // callback fires only when both records exist and differ.
                if (newestWeightData != null && !newestWeightData.isSameRecord(newestFatData)) {
                    // body fat does not belong to the latest weight record, so it is not counted
                    ReloadAlertPanelListener reloader = reloadListener;
                    if (reloader != null) {
                        reloader.onReload(259);
                    }
                } else {
                    fatDelta = bodyFatDelta;
                }

                if (!(fatDelta >= 0.5f)) {
                    removePanel(AlertPanelKey.BODY_FAT_LOSS);
                    lossDetected = weightDetected;
                }
            } else {
                lossDetected = weightDetected;
            }
            // Example: weight delta 0.3 with body-fat delta 0.6 removes WEIGHT_LOSS, keeps
            // lossDetected true and saves BODY_FAT_LOSS. Deltas of 0.3 and 0.2 remove all three
            // loss panels.
            if (lossDetected) {
                addWeightLossPanel(weightDelta, fatDelta, false);
            } else {
                removePanel(AlertPanelKey.WEIGHT_BODY_FAT_LOSS);
            }
        }

        if (vitalList != null && isWeightGainNotificationEnabled && weightGainSetting) {
            // Unlike weight loss, weight gain uses the index-257 entry of vitalList, and only if
            // it is the newest stored record. The sentinel from calcWeightGainRate removes the
            // panel.
            VitalData newData = getNewestVitalData(vitalList, 257);

            if (newData != null) {
                float gainDelta = calcWeightGainRate(newData);

                if (gainDelta == -2.1474836E09F) {
                    removePanel(AlertPanelKey.WEIGHT_GAIN);
                } else {
                    addWeightGainPanel(gainDelta, false);
                }
            }
        }

        // For any non-null list the error panel is either rechecked or, when the region disables
        // bp_detection_error, removed.
        if (vitalList != null) {
            boolean isBpPanelErrorNotificationEnabled = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_detection_error");
            if (isBpPanelErrorNotificationEnabled) {
                checkBpDetectionError(vitalList);
            } else {
                removeBloodPressureErrorPanel();
            }
        }
    }
    public void checkBpDetectionError(List vitalList) {
        // A panel is upserted at index id 1 only when the chain returns info with a data pattern
        // whose detected list is non-empty. Otherwise the error panel is removed.
        // clearPanelHandlers runs on both branches.
        AlertErrorPanelInfo info = AlertChainResponsive.getInstance().handlePanelAlert(vitalList);

        if (null != info && null != info.getDataPattern() && !info.getDataPattern().getVitalDataDetect().isEmpty()) {
            upsertErrorPanel(1, info);
        } else {
            removeBloodPressureErrorPanel();
        }
        AlertChainResponsive.getInstance().clearPanelHandlers();
    }
    /**
     * Uses forceCheck false, so device-based suppression applies.
     */
    public NotificationUtil.AlertNotifyType getAlertNotifyType(List vitalList) {
        return resolveAlertNotifyType(vitalList, false);
    }
    /**
     * Detects alerts for a notification and saves panels, adding pending entries only where the
     * matching show-dialog setting is on. The first condition parses as vitalList == null ||
     * (!forceCheck && shouldSuppressAlert(...)), so forceCheck skips suppression but not the null
     * check; the signed-in state also returns the default. Checks run BP, weight gain, then weight
     * loss, each overwriting retValue, so a weight loss result wins over weight gain and both win
     * over BP.
     */
    public NotificationUtil.AlertNotifyType resolveAlertNotifyType(List vitalList, boolean forceCheck) {
        if (vitalList == null || !forceCheck && shouldSuppressAlert(vitalList)) {
            return NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT;
        } else if (ViewController.isSignedIn()) {
            return NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT;
        } else {
            NotificationUtil.AlertNotifyType retValue = NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT;
            VitalData newData = null;
            boolean isBpChangeNotificationEnabled = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_change_rate");

            if (isBpChangeNotificationEnabled) {
                VitalData newData2 = getNewestVitalData(vitalList, 1);
                VitalData beforeData = getNewestVitalData(vitalList, 2);
                ArrayList values = new ArrayList();
                AlertPanelKey alertPanelKey = detectBpChange(values, newData2, beforeData);

                if (alertPanelKey == null) {
                    // With no BP change, any index-1 entry in the list turns off the BP dialog
                    // notification and clears stored rate panels. A list without one leaves both
                    // unchanged.
                    for (VitalData oldData : (List<VitalData>) vitalList) {
                        if (oldData.getIndexId() == 1) {
                            AppNotificationController appNotiCtr = AppNotificationController.getInstance();
                            appNotiCtr.setNotification(AppNotificationController.ID.BP_ALERT_DIALOG, false);
                            removeRateChangePanels();
                            break;
                        }
                    }
                } else {
                    // The show-dialog setting becomes bVisible, so the panel enters the pending
                    // list only when BP dialogs are wanted.
                    boolean bCheckbox = AlertSettingUtil.isAlertShowDialogOn(context, "bp_change_rate");
                    addBpRateChangePanel(alertPanelKey, bCheckbox, values);

                    switch (alertPanelKey) {
                        case BP_ONLY_SYS_HIGH:
                        case BP_ONLY_DIA_HIGH:
                        case BP_BOTH_SYS_DIA_HIGH:
                            retValue = NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH;
                            break;
                        case BP_ONLY_SYS_LOW:
                        case BP_ONLY_DIA_LOW:
                        case BP_BOTH_SYS_DIA_LOW:
                            retValue = NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_LOW;
                            break;
                        case BP_SYS_HIGH_DIA_LOW:
                        case BP_SYS_LOW_DIA_HIGH:
                            retValue = NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_CHANGE;
                            break;
                    }
                }
            }
            boolean bWeightGainSetting = AlertSettingUtil.isAlertEnabled2(context, "weight_gain");
            boolean weightGainNotification = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("weight_gain");

            if (weightGainNotification && bWeightGainSetting) {
                newData = getNewestVitalData(vitalList, 257);
                // A null newData reaches calcWeightGainRate, which returns the sentinel, so no
                // panel is added.
                float gainDelta = calcWeightGainRate(newData);

                if (gainDelta != -2.1474836E09F) {
                    boolean bCheckbox = AlertSettingUtil.isAlertShowDialogOn(context, "weight_gain");
                    addWeightGainPanel(gainDelta, bCheckbox);
                    retValue = NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_WEIGHT_GAIN;
                }
            }
            boolean bWeightLossSetting = AlertSettingUtil.isAlertEnabled2(context, "weight_loss");
            boolean weightLossSetting2 = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("weight_loss");

            if (weightLossSetting2 && bWeightLossSetting) {
                newData = getNewestVitalData(vitalList, 257);
                float weightDelta = calcWeightLossDelta(newData);
                VitalData newData2 = getNewestVitalData(vitalList, 259);
                float fatDelta = calcBodyFatLossDelta(newData2);

                // Body fat from a different record than the weight is ignored, as in checkAlerts.
                // Unlike checkAlerts, failing both thresholds here removes nothing.
                if (newData != null && newData2 != null && !newData.isSameRecord(newData2)) {
                    fatDelta = 0;
                }
                boolean bCheckbox = AlertSettingUtil.isAlertShowDialogOn(context, "weight_loss");
                if (weightDelta >= 0.5f && fatDelta >= 0.5f) {
                    retValue = NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_WEIGHT_BODY_FAT_LOSS;
                    addWeightLossPanel(weightDelta, fatDelta, bCheckbox);
                } else if (weightDelta >= 0.5f) {
                    retValue = NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_WEIGHT_LOSS;
                    addWeightLossPanel(weightDelta, 0, bCheckbox);
                } else if (fatDelta >= 0.5f) {
                    retValue = NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BODY_FAT_LOSS;
                    addWeightLossPanel(0, fatDelta, bCheckbox);
                }
            }
            boolean isDetectionErrorNotificationEnabled = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_detection_error");
            boolean isAfibNotificationEnabled = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_afib");
            boolean isPulseIntervalNotificationEnabled = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_pulse_interval_disorder");
            // dialogController receives the list when at least one of the detection-error, afib or
            // pulse-interval regional flags is on.
            boolean hasVitalNotification = isDetectionErrorNotificationEnabled | (isAfibNotificationEnabled
                    | isPulseIntervalNotificationEnabled);

            if (hasVitalNotification) {
                dialogController.onVitalDataReceived(vitalList);
            }
            return retValue;
        }
    }
    /**
     * Sets currentKey before anything else, since the title, detail, checkbox key, help page, link
     * texts and logo all read it. The subtitle is the plain detail when the panel has no value
     * strings, otherwise the detail formatted with them. Only BP, weight gain and weight loss
     * panels open a dialog; other kinds change currentKey and show nothing.
     */
    public void processShowDialog2(AlertPanelInfo alertPanelInfo, boolean bCheckbox, boolean bTransfer) {
        if (alertPanelInfo == null) {
            DebugLog.logErrorMessage(TAG, "processShowDialog() alertPanelInfo is null");
            return;
        }
        currentKey = alertPanelInfo.getPanelKey();

        String title = currentKey.getTitle();
        String subTitle;

        if (alertPanelInfo.getValueStrings().isEmpty()) {
            subTitle = currentKey.getDetail();
        } else {
            Object[] subTitle_array = alertPanelInfo.getValueStrings().toArray();
            subTitle = currentKey.formatDetail(subTitle_array);
        }

        if (alertPanelInfo.isBloodPressure()) {
            showBloodPressureDialog(title, subTitle, bCheckbox);
        } else if (alertPanelInfo.isWeightGain()) {
            showWeightGainDialog(title, subTitle, bCheckbox, bTransfer);
        } else if (alertPanelInfo.isWeightLoss()) {
            showWeightLossDialog(title, subTitle, bCheckbox, bTransfer);
        }
    }
    /**
     * With weight unit 8195 the list is used as given. With any other unit, every entry, whatever
     * its index, is cloned and given index 257 before detection. The check is always forced past
     * suppression, and the returned notify type is not used.
     */
    public void checkVitalDataAlerts(ArrayList vitalList) {
        int weightUnit = SettingManager.getInstance().getUnitSetting(context).getWeightUnit();
        ArrayList<VitalData> vitalList_mod = new ArrayList();
        VitalData cloneData;

        if (weightUnit != 8195) {
            for (VitalData data : (ArrayList<VitalData>) vitalList) {
                cloneData = data.clone();
                cloneData.setIndexId(257);
                vitalList_mod.add(cloneData);
            }
        } else {
            vitalList_mod.addAll(vitalList);
        }
        resolveAlertNotifyType(vitalList_mod, true);
    }
    /**
     * Writes the static field, so the listener applies to every AlertController.
     */
    public void setDialogClickListener(BaseAlertDialog.OnClickListener dialogClickListener) {
        AlertController.dialogClickListener = dialogClickListener;
    }
    /**
     * May be left null; checkAlerts tests for null before calling it.
     */
    public void setReloadListener(ReloadAlertPanelListener reloadListener) {
        this.reloadListener = reloadListener;
    }
    /**
     * Shows the dialog of the first pending BP_AFIB_DISORDERED_PULSE_RATE entry. Index id 35 reads
     * the bp_afib show-dialog setting, 51 reads bp_pulse_interval_disorder, and any other id
     * counts as off; off removes the pending entry. When the user has not yet acknowledged BP
     * alerts, check type 1 is stored and the guidance dialog comes before the afib dialog. The
     * pending entry is removed after showing only when transfer is true.
     */
    public void checkAfibPanel(boolean transfer) {
        ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());

        if (panels.size() == 0) {
            return;
        }
        AlertPanelInfo afibPanelInfo = null;

        for (AlertPanelInfo info : panels) {
            if (info.getPanelKey() == AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE) {
                afibPanelInfo = info;
                break;
            }
        }
        if (afibPanelInfo == null)
            return;

        boolean bVisible;

        if (afibPanelInfo.getIndexId() == 35) {
            bVisible = AlertSettingUtil.isAlertShowDialogOn(context, "bp_afib");
        } else if (afibPanelInfo.getIndexId() == 51) {
            bVisible = AlertSettingUtil.isAlertShowDialogOn(context, "bp_pulse_interval_disorder");
        } else {
            bVisible = false;
        }

        if (!bVisible) {
            removeAfibPanelSetting();
            return;
        }
        boolean isAfibUserCheck = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getContext()).isBloodPressureAlertChecked();

        if (!isAfibUserCheck) {
            SettingManager.getInstance().setAlertCheckType(IxdadexConnectApplication.getContext(), 1);
            dialogController.showBpGuidanceDialog(transfer);
        }
        dialogController.showBpAfibDialog(afibPanelInfo, transfer, bVisible);

        if (transfer) {
            removeAfibPanelSetting();
        }
    }
    /**
     * Takes the first pending BP entry. With bp_change_rate off in the region, stored rate panels
     * are cleared (not the pending list) and it stops; with the show-dialog setting off, pending
     * BP entries are cleared. Otherwise guidance comes first when needed, as in checkAfibPanel,
     * and then the dialog opens with its checkbox. showBloodPressureDialog itself clears the
     * pending BP entries.
     */
    public void checkBpRatePanel(boolean transfer) {
        ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());

        if (panels.size() == 0)
            return;
        AlertPanelInfo bpPanelInfo = null;

        for (AlertPanelInfo info : panels) {
            if (info.isBloodPressure()) {
                bpPanelInfo = info;
                break;
            }
        }

        if (bpPanelInfo == null)
            return;

        boolean bpSetting = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("bp_change_rate");
        if (!bpSetting) {
            removeRateChangePanels();
            return;
        }
        boolean bVisible = AlertSettingUtil.isAlertShowDialogOn(context, "bp_change_rate");

        if (!bVisible) {
            removeBpRatePanelSetting();
            return;
        }
        boolean isPanelUserCheck = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getContext()).isBloodPressureAlertChecked();

        if (!isPanelUserCheck) {
            SettingManager.getInstance().setAlertCheckType(IxdadexConnectApplication.getContext(), 1);
            dialogController.showBpGuidanceDialog(transfer);
        }
        processShowDialog2(bpPanelInfo, true, transfer);
    }
    /**
     * Shows nothing unless the bp_detection_error show-dialog setting is on. Which error dialogs
     * are pending is decided inside dialogController.
     */
    public void checkErrorPanel(boolean transfer) {
        boolean isShowError = AlertSettingUtil.isAlertShowDialogOn(context, "bp_detection_error");

        if (!isShowError) {
            return;
        }
        dialogController.showPendingErrorDialogs(transfer);
    }
    /**
     * The afib key reopens the afib dialog with transfer true and bVisible false. Other panels
     * open a measurement error dialog only when they carry a second data pattern; a null panel
     * does nothing.
     */
    public void onPanelClosed(AlertPanelInfo alertPanelInfo, AlertPanelKey panelKey) {
        if (panelKey == AlertPanelKey.BP_AFIB_DISORDERED_PULSE_RATE) {
            dialogController.showBpAfibDialog(alertPanelInfo, true, false);
        } else if (alertPanelInfo != null && alertPanelInfo.getDataPattern2() != null) {
            dialogController.showMeasurementErrorDialog(alertPanelInfo.getDataPattern2(), true, false, false);
        }
    }
    /**
     * Shows a stored panel's dialog without a checkbox and with transfer. A key with no stored
     * panel ends in processShowDialog2's null log.
     */
    public void showPanel(AlertPanelKey panelKey) {
        AlertPanelInfo panelInfo = findPanelInfo(panelKey);
        processShowDialog2(panelInfo, false, true);
    }

    /**
     * Shows the dialog of the first saved blood pressure alert panel; nothing when none is saved.
     */
    public void showBloodPressureAlert(boolean bTransfer) {
        showSavedAlert(AlertPanelInfo::isBloodPressure, bTransfer);
    }

    /**
     * Shows the dialog of the first saved weight gain alert panel; nothing when none is saved.
     */
    public void showWeightGainAlert(boolean bTransfer) {
        showSavedAlert(AlertPanelInfo::isWeightGain, bTransfer);
    }

    /**
     * Shows the dialog of the first saved weight loss alert panel; nothing when none is saved.
     */
    public void showWeightLossAlert(boolean bTransfer) {
        showSavedAlert(AlertPanelInfo::isWeightLoss, bTransfer);
    }

    /**
     * Scans the stored list in order and shows only the first panel the predicate accepts, without
     * a checkbox.
     */
    private void showSavedAlert(java.util.function.Predicate<AlertPanelInfo> kind, boolean bTransfer) {
        ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getAlertPanelInfoList2(context));
        for (AlertPanelInfo info : panels) {
            if (kind.test(info)) {
                processShowDialog2(info, false, bTransfer);
                return;
            }
        }
    }
    /**
     * BP keys get one link. The high keys get alert_link_second, which stringIdByKey maps to
     * high_blood_pressure; the low and mixed keys get alert_link_first, mapped to
     * cause_of_bp_fluctuation. Any other key gives an empty list, so no links are offered.
     */
    public ArrayList getButtonTextIds() {
        ArrayList<Integer> result = new ArrayList<>();

        switch (currentKey) {
            case BP_ONLY_SYS_HIGH:
            case BP_ONLY_DIA_HIGH:
            case BP_BOTH_SYS_DIA_HIGH:
                result.add(R.string.alert_link_second);
                break;
            case BP_ONLY_SYS_LOW:
            case BP_ONLY_DIA_LOW:
            case BP_BOTH_SYS_DIA_LOW:
            case BP_SYS_HIGH_DIA_LOW:
            case BP_SYS_LOW_DIA_HIGH:
                result.add(R.string.alert_link_first);
                break;
        }
        return result;
    }
    /**
     * Calls on one instance run one at a time. With transfer, index 1 or 2 first replays a
     * guidance dialog by the stored check type (1 for BP, 2 for weight, as written by the
     * check*Panel methods). It then checks BP rate, afib and error panels in that order. Index 257
     * checks gain then loss, 259 checks loss only, and other indexes do nothing.
     */
    public void checkAlertsByIndex(boolean transfer, int index) {
        synchronized (this) {
            switch (index) {
                case 1:
                case 2:
                    if (transfer) {
                        int checkType = SettingManager.getInstance().getUserSetting(context).getAlertCheckType();

                        if (checkType == 1) {
                            dialogController.showBpGuidanceDialog(transfer);
                        } else if (checkType == 2) {
                            dialogController.showWeightAlertGuidanceDialog(transfer);
                        }
                    }
                    checkBpRatePanel(transfer);
                    checkAfibPanel(transfer);
                    checkErrorPanel(transfer);
                    break;
                case 257:
                    checkWeightGainPanel(transfer);
                    checkWeightLossPanel(transfer);
                    break;
                case 259:
                    checkWeightLossPanel(transfer);
                    break;
            }
        }
    }
    /**
     * Returns early on an empty pending list. If now is not after the stored WEIGHT_GAIN display
     * time, pending gain entries are dropped and no dialog shows. Otherwise the first pending gain
     * entry is used: region off clears both lists, show-dialog off clears the pending list, and an
     * unacknowledged weight alert stores check type 2 and shows guidance. updateAfterTransfer then
     * shows the dialog and re-saves the panel.
     */
    public void checkWeightGainPanel(boolean transfer) {
        ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());

        if (panels.size() == 0) {
            return;
        }

        long executeTimestamp = SettingManager.getInstance().getAlertDialogDisplayTime(context, AlertPanelKey.WEIGHT_GAIN);

        // Long.compare gives a value of zero or less when now is at or before the stored time, so
        // equal times also suppress the dialog.
        if (Long.compare(DateUtil.getCurrentCalendar().getTimeInMillis(), executeTimestamp) <= 0) {
            removeWeightGainPanelSetting();
            return;
        }
        AlertPanelInfo weightPanelInfo = null;

        for (AlertPanelInfo info : panels) {
            if (!info.isWeightGain()) {
                continue;
            } else {
                weightPanelInfo = info;
                break;
            }
        }

        if (weightPanelInfo == null)
            return;

        boolean weightGainSetting = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("weight_gain");

        if (!weightGainSetting) {
            clearWeightGainPanels();
            return;
        }
        boolean bVisible = AlertSettingUtil.isAlertShowDialogOn(context, "weight_gain");

        if (!bVisible) {
            removeWeightGainPanelSetting();
            return;
        }
        boolean isDialogUserSelected = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getContext()).isWeightAlertChecked();

        if (!isDialogUserSelected) {
            SettingManager.getInstance().setAlertCheckType(IxdadexConnectApplication.getContext(), 2);
            dialogController.showWeightAlertGuidanceDialog(transfer);
        }
        updateAfterTransfer(weightPanelInfo, transfer);
    }
    public AlertDialogController getDialogController() {
        return dialogController;
    }
    /**
     * Same gating as checkWeightGainPanel, but the display time is read under WEIGHT_BODY_FAT_LOSS
     * and all three loss keys are collected. For each key the last pending entry wins, because the
     * loop never stops early. Priority is WEIGHT_BODY_FAT_LOSS, then WEIGHT_LOSS, then
     * BODY_FAT_LOSS, so only one dialog opens.
     */
    public void checkWeightLossPanel(boolean transfer) {
        ArrayList<AlertPanelInfo> panels = new ArrayList<>(SettingManager.getInstance().getPendingAlertPanelList());

        if (panels.size() == 0) {
            return;
        }

        long executeTimestamp = SettingManager.getInstance().getAlertDialogDisplayTime(context, AlertPanelKey.WEIGHT_BODY_FAT_LOSS);

        if (Long.compare(DateUtil.getCurrentCalendar().getTimeInMillis(), executeTimestamp) <= 0) {
            removeWeightLossPanelSetting();
            return;
        }
        AlertPanelInfo bfPanelInfo = null;
        AlertPanelInfo weightPanelInfo = null;
        AlertPanelInfo weightBodyFatPanelInfo = null;

        for (AlertPanelInfo info : panels) {
            if (info.getPanelKey() == AlertPanelKey.WEIGHT_LOSS) {
                weightPanelInfo = info;
            }
            if (info.getPanelKey() == AlertPanelKey.BODY_FAT_LOSS) {
                bfPanelInfo = info;
            }
            if (info.getPanelKey() == AlertPanelKey.WEIGHT_BODY_FAT_LOSS) {
                weightBodyFatPanelInfo = info;
            }
        }
        if (weightPanelInfo == null && bfPanelInfo == null && weightBodyFatPanelInfo == null)
            return;

        boolean weightLossSetting = ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("weight_loss");

        if (!weightLossSetting) {
            clearWeightLossPanels();
            return;
        }
        boolean bVisible = AlertSettingUtil.isAlertShowDialogOn(context, "weight_loss");

        if (!bVisible) {
            removeWeightLossPanelSetting();
            return;
        }
        boolean isPanelUserCheck = SettingManager.getInstance().getUserSetting(IxdadexConnectApplication.getContext()).isWeightAlertChecked();

        if (!isPanelUserCheck) {
            SettingManager.getInstance().setAlertCheckType(IxdadexConnectApplication.getContext(), 2);
            dialogController.showWeightAlertGuidanceDialog(transfer);
        }

        if (weightBodyFatPanelInfo != null) {
            updateAfterTransfer(weightBodyFatPanelInfo, transfer);
        } else if (weightPanelInfo != null) {
            updateAfterTransfer(weightPanelInfo, transfer);
        } else {
            updateAfterTransfer(bfPanelInfo, transfer);
        }
        // updateAfterTransfer re-adds the shown panel to the pending list through applyPanelInfo.
        // This final removal is what leaves no weight loss entry pending.
        removeWeightLossPanelSetting();
    }
    /**
     * Index 1 or 2 removes the stored BP rate, afib and error panels. 257 removes the weight loss,
     * weight gain and combined panels from both lists. 259 removes only BODY_FAT_LOSS, and any
     * other index is just logged.
     */
    public void hidePanelByIndex(int index) {
        DebugLog.logVerboseLogcat(TAG, "specifyHiddenAlertPanel index : " + index);

        switch (index) {
            case 1:
            case 2:
                removeRateChangePanels();
                removeBloodPressureErrorPanel();
                break;
            case 257:
                removePanel(AlertPanelKey.WEIGHT_LOSS);
                removePanel(AlertPanelKey.WEIGHT_GAIN);
                removePanel(AlertPanelKey.WEIGHT_BODY_FAT_LOSS);
                break;
            case 259:
                removePanel(AlertPanelKey.BODY_FAT_LOSS);
                break;
            default:
                DebugLog.logVerboseLogcat(TAG, "specifyHiddenAlertPanel() No Action.");
                break;
        }
    }

    /**
     * Implemented by the panel owner. The index passed says which data to reload; checkAlerts
     * passes 259.
     */
    public interface ReloadAlertPanelListener {
        void onReload(int index);
    }
}
