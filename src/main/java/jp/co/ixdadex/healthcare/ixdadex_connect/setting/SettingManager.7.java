package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.json.DataPatternJsonConverter;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.CooperativeState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes app settings kept in several SharedPreferences files (user_setting,
 * app_manage_setting, cloud_setting, share_setting, alert_panel_setting,
 * alert_dialog_common_setting) and caches the matching setting objects in fields. Most methods are
 * synchronized on this object, so a cache update and its preference write do not interleave with
 * another call.
 */
public class SettingManager {
    private static final String KEY_GENDER = "key_gender";
    private static final String KEY_GENDER_UPDATE_TIME = "key_gender_update_time";
    private static final String KEY_ACCOUNT_TYPE = "key_account_type";
    private static final String KEY_UNLINKED_APP_LIST = "key_unlinked_app_list";
    private static final String KEY_APP_UUID_USED_STATE_MAP = "key_app_uuid_used_state_map";
    private static final String KEY_COMPLETED_MIGRATION_GHC_VER_17_OR_HIGHER =
            "key_completed_migration_ghc_ver_17_or_higher";
    private static final String KEY_COMPLETED_MIGRATION_NOTIFICATIONS =
            "key_completed_migration_notifications";
    private static final String KEY_COMPLETED_MIGRATION_MED_FUNCTION_STATUS =
            "key_completed_migration_med_function_status";
    private static final String KEY_MOVE_ACTIVITY_MIGRATION_COMPLETED =
            "move_activity_migration_completed";
    private static final String KEY_ACTIVITY_TRACKER_EQUIPMENT_SETTING =
            "key_completed_patch_for_activity_tracker";
    private static final String KEY_ALERT_GUIDANCE_DIALOG_FLAG =
            "key_alert_guidance_dialog_flag";
    private static final String KEY_COMPLETED_MIGRATION_REGISTRATED_BP_TARGET_VALUE_SAVED =
            "key_completed_migration_registrated_bp_target_value_saved";
    private static final String KEY_EAN_KARDIA_REAL_RAGISTRATION_COMPLETE =
            "key_ecg_kardia_real_ragistration_COMPLETE";
    private static final String KEY_GOOGLE_FIT_FORCE_FINISH_FLAG =
            "key_google_fit_force_finish_flag";
    private static final String KEY_NEED_FILTERING_FLAG =
            "key_add_need_standard_weight_filtering_flag";
    /**
     * These fragments build per-device keys for the near-low-battery entries. For deviceID 5 and
     * serialID "A1" the count key is key_near_low_battery_data_transfer_count(deviceID:5,
     * serialID:A1). A null serialID is joined as the text "null".
     */
    private static final String KEY_NEAR_LOW_BATTERY_CND_DEVICEID =
            "deviceID";
    private static final String KEY_NEAR_LOW_BATTERY_SEPARATOR =
            ":";
    private static final String KEY_NEAR_LOW_BATTERY_OPEN_PARENTHESIS =
            "(";
    private static final String KEY_NEAR_LOW_BATTERY_CLOSE_PARENTHESIS =
            ")";
    private static final String KEY_NEAR_LOW_BATTERY_CND_SEPARATOR =
            ", ";
    private static final String KEY_NEAR_LOW_BATTERY_CND_SERIALID =
            "serialID";

    private static final String KEY_NEAR_LOW_BATTERY_STATE =
            "key_near_low_battery_state_flag";
    private static final String KEY_NEAR_LOW_BATTERY_DATA_TRANSFER_COUNT =
            "key_near_low_battery_data_transfer_count";
    private static final String KEY_NEAR_LOW_BATTERY_NEVER_SHOW_AGAIN =
            "key_near_low_battery_never_show_again_flag";

    private static final String KEY_ECG_KARIDA_GUIDANCE_FRAGMENT_CHECK_FLAG =
            "key_ecg_kardia_guidance_fragment_check_flag";
    private static final String KEY_ECG_MEASUREMENT_GUIDANCE_SHOW_FLAG = "key_ecg_measurement_guidance_show_flag";
    private static final String KEY_ECG_LANDSCAPE_TUTORIAL_SHOW_CHECK = "key_ecg_tutorial_landscape_show_check";

    private static final String KEY_ALERT_DIALOG_INFO_LIST = "key_alert_dialog_info_list";
    private static final String KEY_PANEL_INFO_LIST = "key_alert_panel_info_list";

    private static final String KEY_WL_DEVICE_AUTHENTICATION_FAILED_ERROR =
            "key_wl_device_authentication_failed_error";

    private static final String logTag = DebugLog.describeClass(SettingManager.class);
    private static SettingManager instance = null;

    private UserSetting userSetting = null;
    private AppSetting appSetting = null;
    private ContentsSetting contentsSetting = null;
    private ShareSetting shareSetting = null;

    private AppManageSetting appManageSetting = null;
    private CloudSetting cloudSetting = null;
    private GraphSetting graphSetting = null;
    private ContinuousRegistSetting continuousRegistSetting = null;
    private CommunicationSituationInfoSetting communicationSituationInfoSetting = null;
    private ArrayList alertPanelInfoList = null;
    private ArrayList alertPanelInfoList2 = null;
    private ArrayList alertDialogInfoList = null;

    private HashMap settingMap = null;
    private HashMap appSettingMap = null;

    public ArrayList pairingExpiredDeviceList = null;

    /**
     * Returns 0 on success and 2 on a parameter error, as the other int-returning updates here do.
     * gender must pass Utility.isBinaryValue and updateTime must not be negative. The cached
     * setting is replaced before the write, then a cloud sync and a backup are requested.
     */
    public synchronized int updateGender(Context context, int gender, long updateTime) {
        if ((context == null) || (!Utility.isBinaryValue(gender)) || (updateTime < 0L)) {
            DebugLog.logErrorMessage(logTag, "updateGender() result=PARAMETER_ERROR");
            return 2;
        }
        UserSetting setting = getNewUserSetting(context);
        setting.setAge(gender);
        setting.setBirthDate(updateTime);
        userSetting = setting;
        SharedPreferences pref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // The stored type of the gender depends on the encryption flag: an encrypted string when
        // it is set, a plain int otherwise. Readers of KEY_GENDER must check the same flag,
        // because SharedPreferences throws ClassCastException when a value is read as the wrong
        // type.
        if (pref.getBoolean("key_encrypt_flag", false)) {
            edit.putString(KEY_GENDER, Utility.stringEncrypt(String.valueOf(gender)));
        } else {
            edit.putInt(KEY_GENDER, gender);
        }
        edit.putLong(KEY_GENDER_UPDATE_TIME, updateTime);
        edit.apply();
        CloudServerApiController.getInstance(context).syncCloudData(CloudServerApiController.nextRequestId());
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateGender() result=SUCCESS");
        return 0;
    }

    /**
     * The cached setting is replaced before the flag is written with apply(). apply() updates the
     * in-memory preferences at once and writes to disk in the background, so a read right after
     * this call already sees the new value.
     */
    public synchronized int updateMoveActivityMigrationCompleted(Context context, boolean completedFlag) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateMoveActivityMigrationCompleted() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setDeleted(completedFlag);
        appManageSetting = setting;
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_MOVE_ACTIVITY_MIGRATION_COMPLETED, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateMoveActivityMigrationCompleted() result=SUCCESS");
        return 0;
    }

    /**
     * A null list is rejected; an empty list is saved as given.
     */
    public synchronized int updateUnlinkedAppList(Context context, ArrayList unlinkedAppList) {
        if ((context == null) || (unlinkedAppList == null)) {
            DebugLog.logErrorMessage(logTag, "updateShareSettingList() result=PARAMETER_ERROR");
            return 2;
        }
        ShareSetting setting = getNewShareSetting(context);
        setting.setExtraList(unlinkedAppList);
        shareSetting = setting;
        saveShareSettingList(context, KEY_UNLINKED_APP_LIST, unlinkedAppList);

        DebugLog.logInbound(2, logTag, "updateUnlinkedAppList() result=SUCCESS");
        return 0;
    }

    /**
     * Returns false both when context is null and when the flag was never stored.
     */
    public synchronized boolean getEcgKardiaFirstRegistrationFlag(Context context) {
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "getEcgKardiaFirstRagistrationFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getEcgKardiaFirstRagistrationFlag() result=PARAMETER_ERROR");
            return false;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_EAN_KARDIA_REAL_RAGISTRATION_COMPLETE, false);
    }

    public synchronized boolean isNeedWeightFilteringGuidance(Context context) {
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "isNeedWeightFilteringGuidance() parameter error");
            DebugLog.logInbound(2, logTag, "isNeedWeightFilteringGuidance() result=PARAMETER_ERROR");
            return false;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_NEED_FILTERING_FLAG, false);
    }

    /**
     * Only account types 1 and 2 are accepted. Any other value returns 2 and leaves the cached and
     * stored settings unchanged.
     */
    public synchronized int updateAccountType(Context context, int accountType) {
        if ((context == null) || ((accountType != 1) && (accountType != 2))) {
            DebugLog.logErrorMessage(logTag, "updateAccountType() result=PARAMETER_ERROR");
            return 2;
        }
        CloudSetting setting = getNewCloudSetting(context);
        setting.setState(accountType);
        cloudSetting = setting;
        SharedPreferences pref = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(KEY_ACCOUNT_TYPE, accountType);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateAccountType() result=SUCCESS");
        return 0;
    }

    public synchronized int updateCompletedMigrationGhcVer17orHigher(Context context, boolean completedFlag) {
        DebugLog.logVerboseLogcat(logTag, "updateCompletedMigrationGHCVer17orHigher() completedFlag = " + completedFlag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedMigrationGHCVer17orHigher() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setSyncEnabled(completedFlag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_COMPLETED_MIGRATION_GHC_VER_17_OR_HIGHER, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationGHCVer17orHigher() result = SUCCESS");
        return 0;
    }

    /**
     * This update writes the flag without requesting a backup, unlike most updates here.
     */
    public synchronized int updateGoogleFitForceFinishFlag(Context context, boolean forceFinishFlag) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateGoogleFitForceFinishFlag() result=PARAMETER_ERROR");
            return 2;
        } else {
            ShareSetting setting = getNewShareSetting(context);
            setting.setShareEnabled(forceFinishFlag);
            shareSetting = setting;
        }

        SharedPreferences pref = context.getSharedPreferences("share_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_GOOGLE_FIT_FORCE_FINISH_FLAG, forceFinishFlag);
        edit.apply();

        DebugLog.logInbound(2, logTag, "updateGoogleFitForceFinishFlag() result=SUCCESS");
        return 0;
    }

    /**
     * Stores the transfer count under a key built from both device id and serial id, so two units
     * with the same device id keep separate counts. Only context is checked; counter is stored as
     * given.
     */
    public synchronized int updateNearLowBatteryDataTransferCount(Context context, int deviceID, String serialID, int counter) {
        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryDataTransferCount() start");

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryDataTransferCount() parameter error");
            DebugLog.logInbound(2, logTag, "updateNearLowBatteryDataTransferCount() result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(KEY_NEAR_LOW_BATTERY_DATA_TRANSFER_COUNT
                        + KEY_NEAR_LOW_BATTERY_OPEN_PARENTHESIS
                        + KEY_NEAR_LOW_BATTERY_CND_DEVICEID
                        + KEY_NEAR_LOW_BATTERY_SEPARATOR
                        + deviceID
                        + KEY_NEAR_LOW_BATTERY_CND_SEPARATOR
                        + KEY_NEAR_LOW_BATTERY_CND_SERIALID
                        + KEY_NEAR_LOW_BATTERY_SEPARATOR
                        + serialID
                        + KEY_NEAR_LOW_BATTERY_CLOSE_PARENTHESIS,
                        counter);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryDataTransferCount() end");
        return 0;
    }

    /**
     * Persists the used-state map of the app manage setting as one JSON object string. For
     * example, a map {A=true, B=false} is stored as {"A":true,"B":false}. It takes the application
     * context, so callers pass none, and it always returns 0.
     */
    public synchronized int updateCooperativeState() {

        Context context = IxdadexConnectApplication.getContext();

        AppManageSetting appManageSettings = getNewAppManageSetting(context);

        HashMap counters = appManageSettings.getCounters();

        JSONObject jsonObject = new JSONObject(counters);

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_APP_UUID_USED_STATE_MAP, jsonObject.toString());
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCooperativeState() result=SUCCESS");
        return 0;

    }

    /**
     * Returns false when context is null or when the flag was never stored.
     */
    public synchronized boolean getEcgKardiaGuidanceFragmentCheckFlag(Context context) {
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "getEcgKardiaGuidanceFragmentCheckFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getEcgKardiaGuidanceFragmentCheckFlag() result=PARAMETER_ERROR");
            return false;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_ECG_KARIDA_GUIDANCE_FRAGMENT_CHECK_FLAG, false);
    }

    /**
     * A device counts as failed when the stored string set holds "deviceId_serialId", e.g. "7_ABC"
     * for id 7 and serial ABC. An absent key yields the empty default set, so the result is false.
     */
    public synchronized boolean isWlDeviceAuthenticationFailed(int deviceId, String serialId) {

        Context context = IxdadexConnectApplication.getContext();

        boolean isFailed = false;

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        Set<String> targetSet = sharedPref.getStringSet(KEY_WL_DEVICE_AUTHENTICATION_FAILED_ERROR, new HashSet<String>());

        if (targetSet != null) {
            String str = deviceId + "_" + serialId;
            if (targetSet.contains(str)) {
                isFailed = true;
            }
        }

        return isFailed;
    }

    public synchronized int updateActivityTrackerEquipmentSetting(Context context, boolean completedFlag) {

        DebugLog.logVerboseLogcat(logTag,"[UPDATE ACTIVITY TRACKER MIGRATION FLAG] updateActivityTrackerEquipmentSetting() completedFlag = " + completedFlag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "[UPDATE ACTIVITY TRACKER MIGRATION FLAG] updateActivityTrackerEquipmentSetting() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setMuted(completedFlag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_ACTIVITY_TRACKER_EQUIPMENT_SETTING, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateActivityTrackerEquipmentSetting() result = SUCCESS");
        return 0;
    }

    public synchronized int updateCompletedMigrationMedFunctionStatus(Context context, boolean completedFlag) {

        DebugLog.logVerboseLogcat(logTag, "updateCompletedMigrationMedFunctionStatus() completedFlag = " + completedFlag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedMigrationMedFunctionStatus() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setLockEnabled(completedFlag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_COMPLETED_MIGRATION_MED_FUNCTION_STATUS, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationMedFunctionStatus() result = SUCCESS");
        return 0;
    }

    /**
     * period must not be negative; deviceID is not checked. When no GraphInfo exists yet for the
     * period, one is created for it, so each period holds at most one entry.
     */
    public synchronized int updateGraphAutoScale(Context context, int period, int deviceID, boolean autoScale) {
        if ((context == null) || (period < 0)) {
            DebugLog.logErrorMessage(logTag, "updateGraphAutoScale() result=PARAMETER_ERROR");
            return 2;
        }
        GraphSetting setting = getGraphSetting(context);
        SparseArray infos = setting.copyInfos();

        if(infos.get(period) != null) {
            ((GraphInfo)infos.get(period)).setTermFlag(deviceID, autoScale);
        } else {
            GraphInfo graphInfo = new GraphInfo();
            graphInfo.setPeriod(period);
            graphInfo.setTermFlag(deviceID, autoScale);
            infos.put(period, graphInfo);
        }
        // The changed array is set back on the setting and cached before updateGraphSetting
        // persists it.
        setting.setInfos(infos);
        graphSetting = setting;
        updateGraphSetting(context, infos);
        DebugLog.logInbound(2, logTag, "updateGraphAutoScale() result=SUCCESS");
        return 0;
    }


    /**
     * Uses the same per-device key scheme as the transfer count, with the never-show-again prefix.
     */
    public synchronized int updateNearLowBatteryNeverShowAgainFlag(Context context, int deviceID, String serialID, boolean flag) {
        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryNeverShowAgainFlag() start");

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryNeverShowAgainFlag() parameter error");
            DebugLog.logInbound(2, logTag, "updateNearLowBatteryNeverShowAgainFlag() result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(KEY_NEAR_LOW_BATTERY_NEVER_SHOW_AGAIN
                + KEY_NEAR_LOW_BATTERY_OPEN_PARENTHESIS
                + KEY_NEAR_LOW_BATTERY_CND_DEVICEID
                + KEY_NEAR_LOW_BATTERY_SEPARATOR
                + deviceID
                + KEY_NEAR_LOW_BATTERY_CND_SEPARATOR
                + KEY_NEAR_LOW_BATTERY_CND_SERIALID
                + KEY_NEAR_LOW_BATTERY_SEPARATOR
                + serialID
                + KEY_NEAR_LOW_BATTERY_CLOSE_PARENTHESIS,
                flag);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryNeverShowAgainFlag() end");
        return 0;
    }

    /**
     * Drops used-state entries whose key is not the subtitle of a listed content app without a
     * default contents id, then persists what is left. With an empty app list every entry is
     * dropped.
     */
    public synchronized void removeUnlistedAppStates() {
        Context context = IxdadexConnectApplication.getContext();
        ArrayList<ContentsAppInfo> contentsAppInfoList = Utility.getAllContentsAppInfoList();

        ArrayList<String> subtitleList = new ArrayList<String>();

        for(ContentsAppInfo info : contentsAppInfoList) {
            if(!Utility.hasDefaultContentsId(info)) {
                subtitleList.add(info.getSubtitle());
            }
        }

        AppManageSetting appManageSettings = getAppManageSetting(context);

        HashMap<String, Boolean> allmap = appManageSettings.getCounters();

        // Removals go to a copy so the loop over allmap's key set never changes the map it
        // iterates, which would throw ConcurrentModificationException.
        HashMap<String, Boolean> newmap = new  HashMap<String, Boolean>(allmap);

        for(String appState : allmap.keySet()) {
            if(!subtitleList.contains(appState)) {
                newmap.remove(appState);
            }
        }

        appManageSettings.setCounters(newmap);

        updateCooperativeState();

    }

    /**
     * Returns false when context is null or when the check was never stored.
     */
    public synchronized boolean getEcgLandScapeTutorialShowCheck(Context context) {
        boolean result = false;

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "getEcgLandScapeTutorialShowCheck() parameter error");
            DebugLog.logInbound(2, logTag, "getEcgLandScapeTutorialShowCheck() result=PARAMETER_ERROR");
            return result;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        result = sharedPref.getBoolean(KEY_ECG_LANDSCAPE_TUTORIAL_SHOW_CHECK, false);

        return result;
    }



    /**
     * Loads only while alertDialogInfoList is null; later calls keep the loaded list even if the
     * preferences change. Unlike the update methods, this method is not synchronized. Entries come
     * from a string set, so the list order is not the order in which they were saved.
     */
    public void loadCommonDialogInfoList() {
        Context context = IxdadexConnectApplication.getContext();
        if (alertDialogInfoList == null) {
            alertDialogInfoList = new ArrayList();
            SharedPreferences sharedPref = context.getSharedPreferences("alert_dialog_common_setting", Context.MODE_PRIVATE);

            Set<String> alertDialogJsonSet = sharedPref.getStringSet(KEY_ALERT_DIALOG_INFO_LIST, new HashSet<String>());
            ArrayList newAlertDialogInfoList = new ArrayList();
            for (String json : alertDialogJsonSet) {
                addAlertDialogInfo(newAlertDialogInfoList, json);
            }

            alertDialogInfoList = newAlertDialogInfoList;
        }
    }

    public synchronized int updateAlertGuidanceDialogFlag(Context context, int flag) {

        DebugLog.logVerboseLogcat(logTag, "updateAlertGuidanceDialogFlag() flag = " + flag);
        DebugLog.logInbound(1, logTag, "updateAlertGuidanceDialogFlag() flag = " + flag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAlertGuidanceDialogFlag() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setResultCode(flag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(KEY_ALERT_GUIDANCE_DIALOG_FLAG, flag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateAlertGuidanceDialogFlag() result = SUCCESS");
        DebugLog.logVerboseLogcat(logTag, "updateAlertGuidanceDialogFlag() end ");
        return 0;
    }

    public synchronized int updateCompletedMigrationNotifications(Context context, boolean completedFlag) {

        DebugLog.logVerboseLogcat(logTag, "updateCompletedMigrationNotifications() completedFlag = " + completedFlag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedMigrationNotifications() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setConnected(completedFlag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_COMPLETED_MIGRATION_NOTIFICATIONS, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationNotifications() result = SUCCESS");
        return 0;
    }

    /**
     * devices is stored as given, with no check on its contents.
     */
    public synchronized int updateGraphMergeDevice(Context context, int period, DeviceInfo[] devices) {
        if ((context == null) || (period < 0)) {
            DebugLog.logErrorMessage(logTag, "updateGraphMergeDevice() result=PARAMETER_ERROR");
            return 2;
        }
        
        GraphSetting setting = getGraphSetting(context);
        SparseArray infos = setting.copyInfos();

        if(infos.get(period) != null) {
            ((GraphInfo)infos.get(period)).setDevices(devices);
        } else {
            GraphInfo graphInfo = new GraphInfo();
            graphInfo.setPeriod(period);
            graphInfo.setDevices(devices);
            infos.put(period, graphInfo);
        }
        setting.setInfos(infos);
        graphSetting = setting;
        updateGraphSetting(context, infos);
        DebugLog.logInbound(2, logTag, "updateGraphMergeDevice() result=SUCCESS");
        return 0;
    }

    /**
     * Uses the same per-device key scheme, with the state prefix. Writing false keeps the key with
     * value false rather than removing it.
     */
    public synchronized int updateNearLowBatteryStateFlag(Context context, int deviceID, String serialID, boolean flag) {
        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryStateFlag() start");

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryStateFlag() parameter error");
            DebugLog.logInbound(2, logTag, "updateNearLowBatteryStateFlag() result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean(KEY_NEAR_LOW_BATTERY_STATE
                + KEY_NEAR_LOW_BATTERY_OPEN_PARENTHESIS
                + KEY_NEAR_LOW_BATTERY_CND_DEVICEID
                + KEY_NEAR_LOW_BATTERY_SEPARATOR
                + deviceID
                + KEY_NEAR_LOW_BATTERY_CND_SEPARATOR
                + KEY_NEAR_LOW_BATTERY_CND_SERIALID
                + KEY_NEAR_LOW_BATTERY_SEPARATOR
                + serialID
                + KEY_NEAR_LOW_BATTERY_CLOSE_PARENTHESIS,
                flag);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, "updateNearLowBatteryStateFlag() end");
        return 0;
    }

    /**
     * Turns one content app's used state on or off by subtitle and returns a CooperativeState
     * result code. The subtitle must match an entry of Utility.getAllContentsAppInfoList(). A null
     * or unmatched subtitle gives RESULT_PARAMETER_ERROR and changes nothing.
     */
    public synchronized int updateAppUsedState(String subtitle, boolean state, String logMessage) {
        int result = CooperativeState.RESULT_SUCCESS;

        Context context = IxdadexConnectApplication.getContext();

        AppManageSetting appManageSettings = getAppManageSetting(context);

        HashMap counters = appManageSettings.getCounters();
        if (subtitle == null) {
            result = CooperativeState.RESULT_PARAMETER_ERROR;
        } else {
            ArrayList<ContentsAppInfo> infos = Utility.getAllContentsAppInfoList();
            ContentsAppInfo targetInfo = null;

            // The scan stops at the first entry whose subtitle is null and reports a parameter
            // error, even if a later entry would have matched.
            for (ContentsAppInfo info : infos) {
                if (info.getSubtitle() == null) {
                    return CooperativeState.RESULT_PARAMETER_ERROR;
                }

                if (info.getSubtitle().equals(subtitle)) {
                    targetInfo = info;
                    break;
                }
            }

            if (targetInfo == null) {
                result = CooperativeState.RESULT_PARAMETER_ERROR;
            } else {
                Boolean readState = (Boolean) counters.get(subtitle);

                // An app with no stored state counts as off, so turning it on stores true. Turning
                // it off is refused as a parameter error, yet MainController is still told of the
                // request with debug code 23.
                if (readState == null) {
                    if (state) {
                        readState = Boolean.valueOf(false);
                    } else {
                        result = CooperativeState.RESULT_PARAMETER_ERROR;
                        logMessage += ", " + Utility.buildDebugInfo(23, targetInfo.getSubtitle(), state);
                        MainController.getInstance(context).updateContentsInfo(context, targetInfo.getSubtitle(), state, targetInfo.getSourceKind(), logMessage);
                        return result;
                    }
                }

                // Only a real change is stored. The map is updated and persisted through
                // updateCooperativeState() before MainController is notified with debug code 24.
                // Asking for the current value returns RESULT_SET_ON_AGAINST_ON or
                // RESULT_SET_OFF_AGAINST_OFF and stores nothing.
                if (readState.booleanValue() != state) {
                    counters.put(subtitle, Boolean.valueOf(state));
                    appManageSettings.setCounters(counters);
                    updateCooperativeState();

                    MainController mainController = MainController.getInstance(context);
                    logMessage += ", " + Utility.buildDebugInfo(24, targetInfo.getSubtitle(), state);
                    mainController.updateContentsInfo(context, targetInfo.getSubtitle(), state, targetInfo.getSourceKind(), logMessage);
                } else if (readState.booleanValue()) {
                    result = CooperativeState.RESULT_SET_ON_AGAINST_ON;
                } else {
                    result = CooperativeState.RESULT_SET_OFF_AGAINST_OFF;
                }
            }
        }
        return result;
    }

    /**
     * Only display modes 0 and 1 are accepted, and period must not be negative.
     */
    public synchronized int updateGraphMode(Context context, int period, int mode) {
        if ((context == null) || (period < 0) || ((mode < 0) || (mode >= 2))) {
            DebugLog.logErrorMessage(logTag, "updateGraphMode() result=PARAMETER_ERROR");
            return 2;
        }

        GraphSetting setting = getGraphSetting(context);
        SparseArray infos = setting.copyInfos();

        if(infos.get(period) != null) {
            ((GraphInfo)infos.get(period)).setDisplayMode(mode);
        } else {
            GraphInfo graphInfo = new GraphInfo();
            graphInfo.setPeriod(period);
            graphInfo.setDisplayMode(mode);
            infos.put(period, graphInfo);
        }
        setting.setInfos(infos);
        graphSetting = setting;
        updateGraphSetting(context, infos);
        DebugLog.logInbound(2, logTag, "updateGraphMode() result=SUCCESS");
        return 0;
    }

    public synchronized boolean getEcgMeasurementGuidanceShowFlag(Context context) {
        boolean result = false;

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "getEcgMeasurementGuidanceShowFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getEcgMeasurementGuidanceShowFlag() result=PARAMETER_ERROR");
            return result;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        result = sharedPref.getBoolean(KEY_ECG_MEASUREMENT_GUIDANCE_SHOW_FLAG, false);

        return result;
    }

    /**
     * Fills alertPanelInfoList2 once, in the same lazy way as loadCommonDialogInfoList, from the
     * alert_panel_setting file.
     */
    public void loadPanelDialogInfoList() {
        Context context = IxdadexConnectApplication.getContext();
        if (alertPanelInfoList2 == null) {
            alertPanelInfoList2 = new ArrayList();
            SharedPreferences sharedPref = context.getSharedPreferences("alert_panel_setting", Context.MODE_PRIVATE);

            Set<String> alertDialogJsonSet = sharedPref.getStringSet(KEY_ALERT_DIALOG_INFO_LIST, new HashSet<String>());
            ArrayList newAlertDialogInfoList = new ArrayList();
            for (String json : alertDialogJsonSet) {
                addAlertPanelInfo(newAlertDialogInfoList, json);
            }

            alertPanelInfoList2 = newAlertDialogInfoList;
        }
    }

    /**
     * Saves each panel as one JSON string in a string set. A panel that fails to serialize is
     * logged and left out while the rest are still saved. Because a set is used, panels with
     * identical JSON collapse into one entry and the list order is not kept.
     */
    public synchronized void updateAlertPanelInfo(Context context, ArrayList infoList) {

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAlertPanelInfo() context is null.");
            return;
        }

        // The caller's list object itself is cached, so later changes to it by the caller show up
        // here.
        alertPanelInfoList = infoList;
        SharedPreferences sharedPref = context.getSharedPreferences("alert_panel_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        Set<String> alertPanelJsonSet = new HashSet<String>();

        Iterator<?> it = infoList.iterator();
        while (it.hasNext()) {
            AlertPanelInfo info = (AlertPanelInfo) it.next();
            try {
                JSONObject json = new JSONObject();
                json.put("panelKey", info.getPanelKey().name());
                json.put("indexId", info.getIndexId());
                json.put("leftIcon", info.getLeftIcon());

                JSONArray values = new JSONArray();
                Iterator<Double> itValues = info.getValues().iterator();
                while (itValues.hasNext()) {
                    Double value = itValues.next();
                    values.put(value);
                }
                json.put("values", values);

                JSONArray unitIds = new JSONArray();
                Iterator<Integer> itUnitIds = info.getUnitIds().iterator();
                while (itUnitIds.hasNext()) {
                    Integer value = itUnitIds.next();
                    unitIds.put(value);
                }
                json.put("unitIds", unitIds);

                String dataPatternStr = DataPatternJsonConverter.toJson(info.getDataPattern());
                // DataPattern is written only when its JSON is non-empty, so readers must treat
                // the field as optional.
                if (!dataPatternStr.isEmpty()) {
                    json.put("DataPattern", dataPatternStr);
                }

                alertPanelJsonSet.add(json.toString());
            } catch (Exception e) {
                DebugLog.logErrorMessage(logTag, "updateAlertPanelInfo() " + e.getMessage());
                e.printStackTrace();
            }
        }

        editor.putStringSet(KEY_PANEL_INFO_LIST, alertPanelJsonSet);
        editor.apply();
        DataBackupController.requestBackup();
    }


    public synchronized int updateCompletedMigrationRegistratedBpTargetValue(Context context, boolean completedFlag) {

        DebugLog.logVerboseLogcat(logTag, "[ContentsPanel] updateCompletedMigrationRegistratedBpTargetValue() completedFlag = " + completedFlag);

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "[ContentsPanel] updateCompletedMigrationRegistratedBpTargetValue() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setNotificationOn(completedFlag);
        appManageSetting = setting;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_COMPLETED_MIGRATION_REGISTRATED_BP_TARGET_VALUE_SAVED, completedFlag);
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationRegistratedBpTargetValue() result = SUCCESS");
        return 0;
    }

}
