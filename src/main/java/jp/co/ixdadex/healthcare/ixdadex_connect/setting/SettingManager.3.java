package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CommonController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * Manager class that manages the setting information of the application.
 * </pre>
 *
 */
public class SettingManager {

    /** TAG for log output. */
    private static final String logTag = DebugLog.describeClass(SettingManager.class);

    /** Instance of class. */
    private static SettingManager instance = null;

    /** User setting information. */
    private UserSetting userSetting = null;

    /** Application setting information. */
    private AppSetting appSetting = null;

    /** Share setting information. */
    private ShareSetting shareSetting = null;
    
    /** Application management setting information. */
    private AppManageSetting appManageSetting = null;

    /** Application Cloud setting information. */
    private CloudSetting cloudSetting = null;

    /** Alert panel information. */
    private ArrayList alertPanelInfoList2 = null;
    /** Alert dialog information. */
    private ArrayList alertDialogInfoList = null;

    /** Setting map. */
    private HashMap settingMap = null;

    public ArrayList cachedList  = null;

    /**
     * Return codes in this class: 0 for success, 2 for a parameter error. A null context or
     * negative userId is rejected.
     */
    public synchronized int saveUrlSchemeGuidanceNonDisplay(Context context, int userId){

        final String methodName = "saveUrlSchemeTransferGuidanceNonDisplay() ";
        DebugLog.logVerboseLogcat(logTag, methodName + "start equipmentId = " + userId);

        if(context == null || userId < 0){
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences appManagePrefs
                = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appManagePrefs.edit();
        // The key has the userId appended, so the flag is kept per user. For example, userId 5
        // gives "key_url_scheme_transfer_guidance_non_display5". This method only ever stores
        // true.
        editor.putBoolean("key_url_scheme_transfer_guidance_non_display" + userId, true);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return 0;

    }

    /**
     * <PRE>
     * Updates the presence or absence of blood pressure note data.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </PRE>
     *
     * @param context Application context
     * @param bpDiaryUsedFlag Flag of diary data presence or absence(true:yes, false:no)
     */
    public synchronized void updateBpDiaryUsedFlag2(Context context, boolean bpDiaryUsedFlag) {
        final String methodName = "updateBpDiaryUsedFlag() ";

        // Checks the argument.
        if (context == null) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "parameter error");
            return;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getNewAppManageSetting(context);

        // Sets the diary data presence or absence.
        appManageSetting.setPremium(bpDiaryUsedFlag);

        // The cached field is replaced before preferences are written. apply updates the in-memory
        // preferences at once and writes to disk asynchronously.
        this.appManageSetting = appManageSetting;

        SharedPreferences appManagePrefs = context.getSharedPreferences("app_manage_setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appManagePrefs.edit();
        editor.putBoolean("key_bp_diary_used_flag", bpDiaryUsedFlag);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return;

    }

    /**
     * Guarded by CommonController.panelUpdateLock rather than this object's monitor. It is
     * serialised with other holders of that lock but not with the synchronized methods of this
     * class. It edits copies of the panel infos and writes the whole list back.
     */
    public void updatePanelPeriod(int panelId, long fromDate, long toDate) {

        Context context = IxdadexConnectApplication.getContext();

        synchronized (CommonController.panelUpdateLock) {
            ArrayList<PanelInfo> panelList = getPanelSetting2(context).getPanelInfoCopies();

            // Only the first panel with the matching id is considered. The loop stops there
            // whether or not isBefore accepts the new period, so nothing is written when isBefore
            // is false or no panel matches.
            for(PanelInfo panelInfo: panelList) {
                if(panelInfo.getPanelId() == panelId) {
                    if (panelInfo.isBefore(fromDate, toDate)) {
                        panelInfo.setTimeMajor(fromDate);
                        panelInfo.setTimeMinor(toDate);
                        // The cached panel setting and the persisted panel info receive the same
                        // updated list.
                        getPanelSetting2(context).setPanelInfos(panelList);
                        updatePanelInfo3(context, panelList);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Records sequence-reset state for one device setting. Only equipment that has a config entry,
     * a history count of exactly 1 and a model accepted by isPutaoModel is handled. Anything else
     * returns without touching preferences. Mode 0 adds the entry to the reset set, and any other
     * mode may add it to the revival set. The context is used without a null check, so it must be
     * non-null.
     */
    public synchronized void recordSeqResetError(Context context, int userId, int equipmentId, String setDate, String settingString, int mode){

        EquipmentInfo ei = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfo(equipmentId);
        if (ei == null)
            return;

        if(ei.getHistoryCount() != 1)
            return;

        if(!Utility.isPutaoModel(ei.getModelName()))
            return;

        SharedPreferences seqResetPrefs =
                context.getSharedPreferences("seq_reset_error_data_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor seqResetEditor = seqResetPrefs.edit();
        SharedPreferences revivalPrefs =
                context.getSharedPreferences("revival_from_seq_reset_error_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor revivalEditor = revivalPrefs.edit();

        if(mode == 0){
            HashSet<String> seqResetInfos = (HashSet<String>) seqResetPrefs.getStringSet("seqResetDataInfos", new HashSet<String>());
            // Entry format is "equipmentId_userId_setDate_settingString". For example, equipment
            // 12, user 3, date "D" and setting "S" give "12_3_D_S". The other branch builds the
            // same string by plain concatenation, so both modes address the same entry.
            String seqResetInfo = Integer.toString(equipmentId)+"_"+Integer.toString(userId)+"_"+setDate+"_"+settingString;
            // Because this is a set, recording the same setting twice leaves a single entry.
            seqResetInfos.add(seqResetInfo);
            seqResetEditor.putStringSet("seqResetDataInfos", seqResetInfos);
            seqResetEditor.apply();

            // The revival set is rewritten only when it already holds entries. Recording a reset
            // again drops any earlier revival for the same key.
            if(revivalPrefs.getStringSet("seqRevivalDataInfos", new HashSet<String>()).size() != 0) {
                HashSet<String> revivalInfos = (HashSet<String>) revivalPrefs.getStringSet("seqRevivalDataInfos", new HashSet<String>());
                revivalInfos.remove(seqResetInfo);
                revivalEditor.putStringSet("seqRevivalDataInfos", revivalInfos);
                revivalEditor.apply();
            }
        }else{
            String seqResetInfo = equipmentId+"_"+userId+"_"+setDate+"_"+settingString;

            HashSet<String> revivalInfos = (HashSet<String>) revivalPrefs.getStringSet("seqRevivalDataInfos", new HashSet<String>());

            // Only equipment data rows for this equipment and setDate are examined.
            ArrayList<EquipmentSettingData> list = Utility.getEquipmentData5(context, equipmentId, setDate);

            for(EquipmentSettingData data: list){
                // The entry is added only when a row for this user has setting flag 35 with value
                // "1". The contains check stops repeated adds. The revival set is written back
                // even when nothing was added.
                if( !revivalInfos.contains(seqResetInfo) && data.getUserId() == userId && data.getSettingFlag() == 35 && data.getSettingValue().equals("1")){
                    // if yes, set revivalInfos
                    revivalInfos.add(seqResetInfo);
                }
            }
            revivalEditor.putStringSet("seqRevivalDataInfos", revivalInfos);
            revivalEditor.apply();
        }
    }

    /**
     * <PRE>
     * Gets a weight information transfer status.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </PRE>
     *
     * @param context Application context
     * @return Weight information transfer status
     */
    public synchronized boolean getBleWeightDataTransferStateFlag2(Context context) {
        String methodName = "getBleWeightDataTransferStateFlag() ";
        String resultStatus = "result=PARAMETER_ERROR"; //Failure

        // Checks the argument.
        if (context == null) {

            // Outputs the error log, and returns.
            DebugLog.logVerboseLogcat(logTag, methodName + "parameter error");
            // Outputs the function return.
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName + resultStatus);
            return false;
        }

        SharedPreferences userPrefs = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);

        // Returns false when the flag was never stored or the context is null.
        boolean bleWeightDataTransferStateFlag = 
            userPrefs.getBoolean("key_ble_weight_data_transfer_state_flag", false);

        return bleWeightDataTransferStateFlag;
    }

    public ArrayList getCachedList() {
        return cachedList;
    }

    public synchronized int saveUrlSchemeGuidanceNonDisplayForBasalThermo(Context context, boolean isUrlSchemeTransferGuidance) {

        final String methodName = "saveUrlSchemeTransferGuidanceNonDisplayForBasalThermo() ";
        DebugLog.logVerboseLogcat(logTag, methodName + "start");

        if (context == null) {
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences appManagePrefs
                = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appManagePrefs.edit();
        // Stores the given value, so unlike the per-user flag it can also be set back to false.
        editor.putBoolean("key_url_scheme_transfer_guidance_non_display_for_basal_thermo", isUrlSchemeTransferGuidance);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");

        return 0;

    }

    public synchronized int updateCacheClearRun2(Context context, boolean isRun) {
        // Checks the argument.
        if (context == null) {
            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, "updateCacheClearRun() result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getNewAppManageSetting(context);

        appManageSetting.setArchived(isRun);

        this.appManageSetting = appManageSetting;

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Sets the cache clear run flag.
        editor.putBoolean("key_config_cache_clear_RUN", isRun);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(Log.VERBOSE, logTag, "updateCacheClearRun() result=SUCCESS");
        return 0;
    }

    /**
     * <pre>
     * Update the length unit.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </pre>
     *
     * @param context			Application context
     * @param distanceUnit			Length unit
     * @return error code
     */
    public synchronized int updateDistanceUnit2(Context context, int distanceUnit) {

        final String methodName = "updateDistanceUnit() ";
        final int resultCode = 0;

        // Checks the argument.
        if (context == null || !UnitConvertUtil.isGroup1(distanceUnit)) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");

            return 2;
        }

        // Gets the application setting information.
        AppSetting appSetting = getNewAppSetting(context);

        // Sets the distance unit.
        appSetting.setMaxValue(distanceUnit);

        this.appSetting = appSetting;

        SharedPreferences appPrefs
            = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPrefs.edit();

        // Sets the distance unit.
        editor.putInt("key_distance_unit", distanceUnit);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(Log.VERBOSE, logTag, methodName + "result=SUCCESS");

        return resultCode;
    }

    /**
     * <PRE>
     * Update the last sync date of the local device.
     * </PRE>
     *
     * @param context Application context
     * @param localDeviceSyncDate     Last sync date of the local device
     * @return Error code
     */
    public synchronized int updateLastSyncDateOfLocalDevice2(Context context, long localDeviceSyncDate) {

        final String methodName = "updateLastSyncDateOfLocalDevice() ";

        // Checks the argument.
        if ((context == null) || (localDeviceSyncDate < 0L)) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Sets the local device sync date.
        cloudSetting.setInterval(localDeviceSyncDate);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        // Sets the local device sync date.
        editor.putLong("key_last_sync_date_local_device", localDeviceSyncDate);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return 0;

    }

    /**
     * <PRE>
     * Updates the setup step.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </PRE>
     *
     * @param context Application context
     * @param setupStep Setup step
     * @return Error code
     */
    public synchronized int updateSetupStep2(Context context, int setupStep) {
        final String methodName = "updateSetupStep() ";
        final String paramInfo  = "setupStep=" + setupStep;

        // Outputs the API information.
        DebugLog.logInbound(1, logTag, methodName + paramInfo);

        // Checks the argument.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Sets the setup step.
        cloudSetting.setStatus(setupStep);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        // Sets the setup step.
        editor.putInt("key_setup_step", setupStep);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");

        return 0;
    }

    /**
     * <PRE>
     * Get the blood glucose initial unit.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </PRE>
     *
     * @return blood glucose initial unit (-1:not select)
     */
    public synchronized int getBloodGlucoseInitUnit(Context context) {

        final String methodName = "updateBloodGlucoseInitUnit() ";

        if (context == null) {
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences appPrefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        int bloodGlucoseInitUnit;
        // Returns -1 when no initial unit has been chosen.
        bloodGlucoseInitUnit = appPrefs.getInt("key_blood_glucose_init_unit", -1);

        return bloodGlucoseInitUnit;
    }

    /**
     * <PRE>
     * Gets a selected device ID for ECG.
     * If it is difficult to carry out it,it outputs the log and returns.
     * </PRE>
     *
     * @param context 	  Application context
     * @return 		deviceId	Selected device ID for ECG
     */
    public synchronized int getSelectedEcgDeviceId(Context context) {
        String methodName = "getSelectedEcgDeviceID() ";
        String resultStatus = "result=PARAMETER_ERROR"; //Failure
        // Checks the argument.
        if (context == null) {

            // Outputs the error log, and returns.
            DebugLog.logVerboseLogcat(logTag, methodName + "parameter error");
            // Outputs the function return.
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName + resultStatus);
            return -1;
        }

        SharedPreferences userPrefs =
            context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);

        // Returns -1 when no device has been selected or the context is null.
        int selectedEcgDeviceId =
            userPrefs.getInt("key_ecg_selected_device_id",
            -1);

        return selectedEcgDeviceId;
    }

    /**
     * <PRE>
     * Sets a WL device Authentication Failed Error.
     * </PRE>
     *
     * @param equipmentId   target model category
     */
    public synchronized void addWlDeviceAuthenticationFailedError(int equipmentId, String setDate) {
        // The context comes from the application, not from the caller.
        Context context = IxdadexConnectApplication.getContext();
        SharedPreferences userPrefs =
            context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // get setting data

        Set<String> targetSet
            = new HashSet<String>(userPrefs.getStringSet("key_wl_device_authentication_failed_error", new HashSet<String>()));

        // Entry format is "equipmentId_setDate", so equipment 7 with date "D" gives "7_D". The
        // same pair added twice stores one entry.
        targetSet.add(equipmentId + "_" + setDate);

        SharedPreferences.Editor userEditor = userPrefs.edit();
        // update setting data
        userEditor.putStringSet("key_wl_device_authentication_failed_error", targetSet);

        userEditor.apply();
    }

    public synchronized int updateCacheClearVersion2(Context context, int version) {
        // Checks the argument.
        if (context == null) {
            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, "updateCacheClearVersion() result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getNewAppManageSetting(context);

        appManageSetting.setPriority(version);
        // Saving a version also marks the cache-clear run flag true, both in memory and in
        // preferences.
        appManageSetting.setArchived(true);

        this.appManageSetting = appManageSetting;

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Sets the cache clear version and run flag.
        editor.putInt("key_config_cache_clear_version", version);
        editor.putBoolean("key_config_cache_clear_RUN", true);
        // Version and run flag go through one editor and one apply, so they are committed
        // together.
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(Log.VERBOSE, logTag, "updateCacheClearVersion() result=SUCCESS");
        return 0;
    }

    /**
     * <pre>
     * Writes the saving area for the input ECG result instructions.
     * </pre>
     *
     * @return No return value
     */
    public synchronized void updateEcgCompleteSymptomInputGuide2(Context context, String guide) {
        final String methodName = "updateEcgCompleteSymptomInputGuide() ";
        DebugLog.logInfo(logTag, methodName + "start");
        if (context == null) {
            DebugLog.logErrorMessage(logTag, methodName + "parameter error");
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName + "PARAMETER_ERROR");
            return;
        }
        UserSetting userSetting = getNewUserSetting(context);
        userSetting.setEmail(guide);
        this.userSetting = userSetting;
        SharedPreferences userPrefs =
                context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();
        // Passing a null guide removes the key, because putString with null acts as a remove. The
        // cached user setting is updated through setEmail first.
        editor.putString("key_ecg_complete_symptom_input_guide",guide);
        editor.apply();
        DebugLog.logInfo(logTag, "deleteEcgCompleteSymptomInputGuide() key_ecg_complete_symptom_input_guide update: " + guide );
        DataBackupController.requestBackup();
        DebugLog.logInfo(logTag, methodName + "end");
    }

    /**
     * <PRE>
     * Updates the using index sync date of common data.
     * </PRE>
     *
     * @param context Application context
     * @param logdataSyncDate     Using index sync date of common data
     * @return Error code
     */
    public synchronized int updateLastSyncDateOfLogData2(Context context, long logdataSyncDate) {

        // Checks the argument.
        if ((context == null) || (logdataSyncDate < 0L)) {

            // Outputs the error log, and returns.
            DebugLog.logInbound(Log.VERBOSE, logTag, "updateLastSyncDateOfLogData() result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Sets the using index sync date of common data.
        cloudSetting.setUsage(logdataSyncDate);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        // Sets the using index sync date of common data.
        editor.putLong("key_last_sync_date_log_data", logdataSyncDate);
        editor.apply();

        return 0;

    }

    public synchronized int updateShareSettingList2(Context context, HashMap shareList) {

        //Check parameter
        if ((context == null) || (shareList == null)) {
            DebugLog.logErrorMessage(logTag, "updateShareSettingList() result=PARAMETER_ERROR");

            return 2;
        }

        // Get application share setting information
        ShareSetting shareSetting = getNewShareSetting(context);

        // The map is copied so that changes the caller makes to shareList afterwards do not alter
        // the cached or saved map.
        HashMap newShareList = new HashMap(shareList);

        // Set share enabled flag
        shareSetting.setSharedMap(newShareList);

        this.shareSetting = shareSetting;

        // The cached setting is replaced before saving, so getShareSetting2 returns the new map
        // without rereading.
        saveShareSetting2(context, "key_share_setting_list", newShareList);

        DebugLog.logInbound(Log.VERBOSE, logTag,
                "updateShareSettingList() result=SUCCESS");
        return 0;
    }

    /**
     * Gets the number of device check sum error.
     * @param  context   Application context
     * @param  visibleLabel visible label name.
     * @return Number of check sum error from device.
     */
    public synchronized int getCheckSumErrorCount2(Context context, String visibleLabel) {

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "getCheckSumErrorCount() parameter is null.");
            return 0;
        }
        if (visibleLabel == null) {
            DebugLog.logErrorMessage(logTag, "getCheckSumErrorCount() parameter is null.");
            return 0;
        }

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);

        // Gets device check sum error counts.
        if (prefs == null) {
            DebugLog.logErrorMessage(logTag, "getCheckSumErrorCount() prefs is null.");
            return 0;
        }
        // The label itself is the preference key. A missing key, null context or null label all
        // return 0, so 0 does not tell an error apart from no errors.
        return prefs.getInt(visibleLabel, 0);
    }

    public HashSet getSeqResetDataInfos(Context context){
        SharedPreferences seqResetPrefs =
                context.getSharedPreferences("seq_reset_error_data_info", Context.MODE_PRIVATE);
        // Entries have the format written by recordSeqResetError. The result is an empty set when
        // nothing has been recorded. The context must be non-null.
        return (HashSet<String>) seqResetPrefs.getStringSet("seqResetDataInfos", new HashSet<String>());
    }

    /**
     * <PRE>
     * Updates the change of network connection.
     * </PRE>
     *
     * @param context Application context
     * @param isChange           change of network connection
     * @return Error code
     */
    public synchronized int updateChangeNetworkOffline(Context context, boolean isChange) {

        // Checks the argument.
        if (context == null) {
            // Returns the parameter error.
            return 2;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getAppManageSetting2(context);

        appManageSetting.setFocused(isChange);

        this.appManageSetting = appManageSetting;

        // The network-offline flags go to "app_manage_setting_no_backup" and request no backup,
        // unlike the app_manage_setting updates.
        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Sets the change of network connection.
        editor.putBoolean("key_change_network_offline", isChange);
        editor.apply();

        return 0;
    }

    /**
     * <pre>
     * Updates the selected device ID .
     * </pre>
     *
     * @param context context
     * @param deviceId device ID
     */
    public synchronized int updateEcgDeviceSelectedId(Context context, int deviceId) {

        String methodName = "updateEcgDeviceSelectedID() ";

        DebugLog.logVerboseLogcat(logTag, methodName + "start");

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, methodName + "parameter error");
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences userPrefs =
            context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();

        //update value
        editor.putInt("key_ecg_selected_device_id", deviceId);

        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, methodName + "end");

        return 0;
    }

    /**
     * <PRE>
     * Updates the last sync date of Cloud setting.
     * </PRE>
     *
     * @param context Application context
     * @param settingSyncDate     Last sync date of Cloud setting
     * @return Error code
     */
    public synchronized int updateLastSyncDateOfSetting2(Context context, long settingSyncDate) {

        final String methodName = "updateLastSyncDateOfSetting() ";

        // Checks the argument.
        if ((context == null) || (settingSyncDate < 0L)) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Sets the setting sync date.
        cloudSetting.setQuota(settingSyncDate);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        // Sets the setting sync date.
        editor.putLong("key_last_sync_date_setting", settingSyncDate);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return 0;

    }

    /**
     * <PRE>
     * Updates the time of showing the cloud sign in alert.
     * </PRE>
     *
     * @param context Application context
     * @param currentTime Time of showing cloud sign in alert
     * @return Error code
     */
    public synchronized int updateShowCloudSignInAlertTime2(Context context, long currentTime) {

        // Checks the argument.
        if ((context == null) || ((0 > currentTime) && (-1 != currentTime))) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, "updateShowCloudSignInAlertTime() result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        cloudSetting.setSequence(currentTime);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        editor.putLong("key_show_cloud_sign_in_alert", currentTime);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag, "updateShowCloudSignInAlertTime() result=SUCCESS");
        return 0;

    }

    /**
     * Gets the label name with check sum error.
     * @param context Application context
     * @return Label name with check sum error.
     */
    public synchronized Set getCheckSumErrorLabelNames(Context context) {

        Set resultSet = new HashSet<String>();

        // A null context yields an empty set rather than null.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "addCheckSumErrorCount() context is null.");
        } else {

            SharedPreferences prefs =
                context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);

            // Gets label name with check sum error.
            resultSet =
                prefs.getStringSet("key_checksum_error_label_name", new HashSet<String>());

        }

        return resultSet;
    }

    public HashSet getSeqRevivalDataInfos(Context context){
        SharedPreferences revivalPrefs =
                context.getSharedPreferences("revival_from_seq_reset_error_info", Context.MODE_PRIVATE);
        // Entries have the same format as the reset set. The result is an empty set when nothing
        // has been recorded. The context must be non-null.
        return (HashSet<String>) revivalPrefs.getStringSet("seqRevivalDataInfos", new HashSet<String>());
    }

    /**
     * <PRE>
     * Sets the alert dialog information list and saves it.
     * </PRE>
     *
     * @param infoList list of dialog informer
     */
    public void setAlertDialogInfoList(ArrayList infoList) {

        // A null list is rejected and the previous list is kept. A non-null list is stored as
        // given, not copied, so later changes by the caller are visible here.
        if (infoList == null) {
            DebugLog.logErrorMessage(logTag, "setAlertDialogInfoErrorList() parameter is invalid.");
            return;
        }

        Context context = IxdadexConnectApplication.getContext();

        alertDialogInfoList = infoList;
        saveCurrentAlertDialogErrorInfo2(context);
    }

    /**
     * <PRE>
     * Updates the change of network connection for homescreen.
     * </PRE>
     *
     * @param context Application context
     * @param isChange           change of network connection
     * @return Error code
     */
    public synchronized int updateChangeNetworkOfflineForHome(Context context, boolean isChange) {

        // Checks the argument.
        if (context == null) {
            // Returns the parameter error.
            return 2;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getAppManageSetting2(context);

        appManageSetting.setEditable(isChange);

        this.appManageSetting = appManageSetting;

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Sets the change of network connection for homescreen.
        editor.putBoolean("key_change_network_offline_for_home", isChange);
        editor.apply();

        return 0;
    }

    /**
     * Updates the enable the first measurement with KM-6 by using Bluetooth.
     * @param context      Application context
     * @param enable true: enable, false: disable
     * @return error code
     */
    public synchronized int updateEcgKm6FirstMeasurementFlag(Context context, boolean enable) {

        String methodName = "updateEcgKM6FirstMeasurementFlag() ";

        DebugLog.logVerboseLogcat(logTag, methodName + "start");

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, methodName + "parameter error");
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences userPrefs =
                context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPrefs.edit();

        //update value true: ECG KM-6 first measurement has enabled.
        editor.putBoolean("key_ecg_km6_first_measurement_flag", enable);

        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.logVerboseLogcat(logTag, methodName + "end");

        return 0;
    }

    /**
     * <PRE>
     * Updates the last sync date of vital data.
     * </PRE>
     *
     * @param context Application context
     * @param vitalDataSyncDate   Last sync date of vital data.
     * @return Error code
     */
    public synchronized int updateLastSyncDateOfVital2(Context context, long vitalDataSyncDate) {

        final String methodName = "updateLastSyncDateOfVital() ";

        // Checks the argument.
        if ((context == null) || (vitalDataSyncDate < 0L)) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Sets the vital data sync date.
        cloudSetting.setLastUpload(vitalDataSyncDate);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        // Sets the vital data sync date.
        editor.putLong("key_last_sync_date_vital", vitalDataSyncDate);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return 0;

    }

    /**
     * <PRE>
     * Updates the time of showing secret question.
     * </PRE>
     *
     * @param context Application context
     * @param currentTime Time of showing secret question
     * @return Error code
     */
    public synchronized int updateShowSecretQuestion(Context context, long currentTime) {

        final String methodName = "updateDShowSecretQuestion() ";

        // Checks the argument.
        if (context == null) {

            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + "result=PARAMETER_ERROR");
            return 2;
        }

        // Gets the cloud setting information.
        CloudSetting cloudSetting = getNewCloudSetting2(context);

        // Any value is accepted, including negatives, unlike the sync dates and the sign-in alert
        // time.
        cloudSetting.setMaxSize(currentTime);

        this.cloudSetting = cloudSetting;

        SharedPreferences cloudPrefs = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cloudPrefs.edit();

        editor.putLong("key_show_secret_question", currentTime);
        editor.apply();

        DebugLog.logInbound(Log.VERBOSE, logTag,
                methodName + "result=SUCCESS");
        return 0;

    }

    /**
     * Gets the send time of check sum error.
     * @param  context   Application context
     * @return Send time (milliseconds) of check sum error.
     */
    public synchronized long getCheckSumErrorSendTime(Context context) {

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "setCheckSumErrorSendTimeInMillis() parameter is null.");
            return 0;
        }

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);

        // Gets the last send date.
        return prefs.getLong("key_ga_send_checksum_error_date", 0);
    }

    public synchronized ShareSetting getShareSetting2(Context context) {

        // Checks the argument.
        if (context == null) {

            final String methodName = "getShareSetting() result=PARAMETER_ERROR";
            DebugLog.logErrorMessage(logTag, "getShareSetting() parameter error.");
            DebugLog.logInbound(Log.VERBOSE, logTag, methodName);

            // A null context gets a fresh empty ShareSetting that is not cached, so a later call
            // with a context still loads from preferences.
            return new ShareSetting();
        }

        // Loaded once from "share_setting" and kept in the field. Later calls return the cached
        // object without rereading preferences until an update method replaces the field.
        if (shareSetting == null) {

            // Creates the share setting information.
            shareSetting = new ShareSetting();

            SharedPreferences prefs
                = context.getSharedPreferences("share_setting", Context.MODE_PRIVATE);
            
            // Get share Setting from Preference
            Set<String> list = prefs.getStringSet("key_share_setting_list", new HashSet<String>());

            // Sets the share setting list.
            HashMap settingMap = new HashMap();

            for (String value : list) {

                // Each stored entry must have the form "name,boolean". An entry without a comma
                // throws ArrayIndexOutOfBoundsException. Boolean.valueOf gives true only for
                // "true" in any case, so "x,TRUE" maps x to true and "x,yes" maps it to false.
                String[] oneList = value.split(",");

                settingMap.put(oneList[0], Boolean.valueOf(oneList[1]));
            }
            shareSetting.setSharedMap(settingMap);

            // Gets the other app agree list.
            list = prefs.getStringSet("key_own_app_agree_list", new HashSet<String>());
            settingMap = new HashMap();

            // The own-app agree list uses the same "name,boolean" entry format and the same
            // parsing rules as the share list above.
            for (String value : list) {

                String[] oneList = value.split(",");

                settingMap.put(oneList[0], Boolean.valueOf(oneList[1]));
            }
            shareSetting.setExtraMap(settingMap);

            // Gets encrypt flag.
            boolean encryptFlag = prefs.getBoolean("key_encrypt_flag", false);

            // Get group code list from Preference
            if (encryptFlag) {
                // With key_encrypt_flag set, the stored group code list passes through
                // decryptString before splitting. A null result gives an empty list.
                String value = prefs.getString("key_group_code_list", null);
                value = Utility.decryptString(value);

                String groupCodeList[] = null;

                if (value == null) {
                    groupCodeList = new String[0];

                } else {
                    // Only null counts as empty here. A stored empty string splits into a list
                    // with one empty entry, whereas the unlinked list below uses TextUtils.isEmpty
                    // and gets no entries.
                    groupCodeList = value.split(",");
                }

                // Wrapped in a new ArrayList so the list can grow; the list from Arrays.asList has
                // a fixed size.
                ArrayList<String> temp = new ArrayList<String>(Arrays.asList(groupCodeList));
                shareSetting.setSharedList(temp);

            } else {
                String value = prefs.getString("key_group_code_list", null);
                String groupCodeList[] = null;

                if (value == null) {
                    groupCodeList = new String[0];

                } else {
                    groupCodeList = value.split(",");
                }

                ArrayList<String> temp = new ArrayList<String>(Arrays.asList(groupCodeList));
                shareSetting.setSharedList(temp);
            }

            ArrayList<String> tempUnlink = new ArrayList<String>();
            String value = prefs.getString("key_unlinked_app_list", null);
            if (!TextUtils.isEmpty(value)) {
                String[] splitValue = value.split(",");
                tempUnlink = new ArrayList<String>((Arrays.asList(splitValue)));
            }

            shareSetting.setExtraList(tempUnlink);

            // The share-enabled flag is read from key_google_fit_force_finish_flag and is false
            // when absent.
            boolean shareEnabled = prefs.getBoolean("key_google_fit_force_finish_flag", false);

            shareSetting.setShareEnabled(shareEnabled);

        }

        return shareSetting;
    }

    /**
     * <PRE>
     * Sets the panel list and saves it.
     * </PRE>
     *
     * @param infoList list of panel
     */
    public void setPanelList(ArrayList infoList) {

        Context context = IxdadexConnectApplication.getContext();

        // The list is stored as given and then saved.
        alertPanelInfoList2 = infoList;
        saveCurrentAlertDialogInfo2(context);
    }

    public synchronized int updateCloudPreliminaryPatchFlagClaims527(Context context, boolean completedFlag) {
        final String methodName = "updateCloudPreliminaryPatchFlagCLAIMS527() ";
        final String paramInfo  = "completedFlag = " + completedFlag;
        final String resultSuccess = "updateCloudPreliminaryPatchFlag() result = SUCCESS";
        final String resultParameterError = "result=PARAMETER_ERROR";

        // Outputs the function start.
        DebugLog.logVerboseLogcat(logTag, methodName + paramInfo);

        // Outputs the function exec.
        DebugLog.logInbound(1, logTag, methodName + paramInfo);

        // Checks the argument.
        if (context == null) {
            // Outputs the error log, and returns.
            DebugLog.logErrorMessage(logTag, methodName + resultParameterError);
            return 2;
        }

        // Gets the application management setting information.
        AppManageSetting appManageSetting = getNewAppManageSetting(context);

        appManageSetting.setAgreed(completedFlag);

        this.appManageSetting = appManageSetting;

        SharedPreferences prefs = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Kept in app_manage_setting and followed by a backup request, like the other flags in
        // that file.
        editor.putBoolean("key_completed_patch_for_Update_cloud_preliminary_CLAIMS527_flag", completedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        // Outputs the function return.
        DebugLog.logInbound(Log.VERBOSE, logTag, resultSuccess);

        // Outputs the function end.
        DebugLog.logVerboseLogcat(logTag, "updateCloudPreliminaryPatchFlag() end ");

        return 0;
    }
}
