package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Holds cached setting objects and writes individual keys into named SharedPreferences files. Each
 * update builds a new setting object, swaps it into the matching cache field, then writes the key
 * with apply(). apply() updates the in-memory preferences at once and writes to disk
 * asynchronously. Update methods return 0 on success and 2 on a parameter error.
 */
public class SettingManager {

 //region variable

    private static SettingManager instance = null;
    private static final String logTag = DebugLog.describeClass(SettingManager.class);


    /**
     * The cache fields start as null. The update methods replace them with a newly built object
     * rather than editing the old one.
     */
    private UserSetting userSetting = null;
    private AppSetting appSetting = null;
    private AppManageSetting appManageSetting = null;
    private CloudSetting cloudSetting = null;

    /** Graph setting */
    private GraphSetting graphSetting = null;

    private ContinuousRegistSetting continuousRegistSetting = null;


    private ArrayList alertPanelInfoList = null;


    private HashMap settingMap = null;


    //endregion

 //region method

    /**
     * Update e-mail address.
     *
     * @param	context	Context.
     * @param	emailAddress	E-mail address.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateEmailAddress(Context context, String emailAddress) {
        int ret;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || emailAddress == null || emailAddress.isEmpty()) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateEmailAddress() result=PARAMETER_ERROR");
            return ret;
        }

        // Get time.
        long nowLongTime = (Calendar.getInstance().getTimeInMillis() / 1000);
        CloudSetting dstCloudSetting = getNewCloudSetting(context);
        dstCloudSetting.setName(emailAddress);
        cloudSetting = dstCloudSetting;

        // Update e-mail address.
        spf = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        // Whether the address is encrypted depends on the flag already stored in this file. With
        // no flag stored, it defaults to false and plain text is written. Readers must check the
        // same flag to know which form they get.
        if (spf.getBoolean("key_encrypt_flag", false)) {
            editor.putString("key_mail_address", Utility.stringEncrypt(emailAddress));
        } else {
            editor.putString("key_mail_address", emailAddress);
        }
        // The update time is stored in seconds, on the same scale as nowLongTime.
        editor.putLong("key_mail_address_update_time", nowLongTime);
        editor.apply();

        // Asks for a backup because this file is part of the backed-up settings. Files named with
        // "_no_backup" skip this step.
        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateEmailAddress() result=SUCCESS");
        return ret;
    }

    /**
     * Update mail count.
     *
     * @param	context	Context.
     * @param	mailCount Mail count.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateMailCount(Context context, int mailCount) {
        int ret;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if ( context == null || mailCount < 0) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateMailCount() result=PARAMETER_ERROR");
            return ret;
        }

        // Update mail count.
        AppManageSetting dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setRetryCount(mailCount);
        appManageSetting = dstAppManageSetting;

        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putInt("key_mail_count", mailCount);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateMailCount() result=SUCCESS");
        return ret;
    }

    /**
     * Update time zone.
     *
     * @param	context	Context.
     * @param	timeZoneId	Time zone ID.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateTimeZone(Context context, String timeZoneId) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || timeZoneId == null || timeZoneId.isEmpty()) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateTimeZone() result=PARAMETER_ERROR");
            return ret;
        }

        // Update time zone.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setDeviceName(timeZoneId);
        appManageSetting = dstAppManageSetting;
        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putString("key_timezone", timeZoneId);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateTimeZone() result=SUCCESS");
        return ret;
    }

    /**
     * Get continuous regist setting.
     *
     * @return	ContinuousRegistSetting
     */
    synchronized public ContinuousRegistSetting getContinuousRegistSetting() {

        // Created lazily in memory on first use. It is not loaded from preferences and not
        // persisted here.
        if (continuousRegistSetting == null) {
            continuousRegistSetting = new ContinuousRegistSetting();
        }

        return continuousRegistSetting;
    }

    /**
     * Get user setting weight.
     *
     * @param	context	Context.
     * @return	user setting weight.
     */
    synchronized public String getUserSettingWeight(Context context) {
        // Returns "" only when the context is null. Otherwise the result depends on the encrypt
        // flag.
        String weight = "";

        if (context == null) {
            weight = "";
            DebugLog.logVerboseLogcat(logTag, "getUserSettingWeight() parameter error");
            DebugLog.logInbound(2, logTag, "getUserSettingWeight() result=PARAMETER_ERROR");
            return weight;
        }

        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // Under the same key this file holds an encrypted string when the flag is set and a float
        // when it is not, so the read type must follow the flag; reading with the other type
        // throws ClassCastException.
        boolean encryptFlag = sharedPreferences.getBoolean("key_encrypt_flag", false);
        if(encryptFlag){
            String encryptStr = sharedPreferences.getString("key_standard_weight_kg","");
            weight = Utility.decryptString(encryptStr);
        }else{
            // A missing key gives the default -1, and String.valueOf(-1f) is "-1.0", so this path
            // never returns an empty string. An unset weight therefore comes back as "-1.0", not
            // "".
            float defultWeight = sharedPreferences.getFloat("key_standard_weight_kg", -1);
            weight = String.valueOf(defultWeight);
        }

        return weight;
    }

    /**
     * Update migrate reset flag sync for vital data of new index
     *
     * @param	context	Context.
     * @param	flag Setting flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateMigrateResetFlagSyncForVitalDataOfNewIndex(Context context, boolean flag) {
        AppManageSetting dstAppManageSetting;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "[ContentsPanel] upDateMigrateResetFlagSyncForVitalDataOfNewIndex() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        // This flag goes to the index-mass sync key in the backed-up file.
        dstAppManageSetting.setNotified(flag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_migrate_flag_sync_index_mass", flag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "upDateMigrateResetFlagSyncForVitalDataOfNewIndex() result = SUCCESS");
        return 0;
    }

    /**
     * Update complete data migration for OHC
     *
     * @param	context	Context.
     * @param	completedFlag Completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateCompletedDataMigrationForOhc(Context context, boolean completedFlag) {
        AppManageSetting dstAppManageSetting;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedDataMigrationForOhc() result=PARAMETER_ERROR");
            return 2;
        }

        // Rebuilt from the current settings before the single flag changes, so other cached fields
        // keep their values.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setSaved(completedFlag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_completed_migration_for_ohc", completedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedDataMigration() result=SUCCESS");
        return 0;
    }

    /**
     * Update first boot completed
     *
     * @param	context	Context.
     * @param	bootCompleted Boot completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateFirstBootCompleted(Context context, boolean bootCompleted) {
        AppManageSetting dstAppManageSetting;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateFirstBootCompleted() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setEnabledForGuests(bootCompleted);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_first_boot_completed", bootCompleted);
        editor.apply();

        // Only when the flag is set to true, the reminder introduction value is forced to 9. It is
        // written only if it is not already 9, which avoids a redundant preference write.
        if (bootCompleted) {
            // Calling back into the singleton from this synchronized method does not block on the
            // same instance, because Java monitors are reentrant.
            int dialogDisplayKbn = SettingManager.getInstance().getAppManageSetting(context).getCount();
            DebugLog.logVerboseLogcat(logTag, "reminder dialog display kbn is " + dialogDisplayKbn);

            if (dialogDisplayKbn != 9) {
                SettingManager.getInstance().updateReminderIntroductionFlag(context, 9);
            }
        }

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateFirstBootCompleted() result=SUCCESS");
        return 0;
    }

    /**
     * Update mail last date.
     *
     * @param	context	Context.
     * @param	mailLastSendTime Last send mail. (GregorianCalendar)
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateMailLastDate(Context context, Calendar mailLastSendTime) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if ( context == null || mailLastSendTime == null) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateMailLastDate() result=PARAMETER_ERROR");
            return ret;
        }

        // Update mail last send time.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setStartDate(mailLastSendTime);
        appManageSetting = dstAppManageSetting;

        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        // The calendar is converted through TimeUtil before storing, so readers must convert back
        // with the matching routine.
        editor.putLong("key_mail_last_date", TimeUtil.getUnixTimeWithDate(mailLastSendTime.getTime()));
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateMailLastDate() result=SUCCESS");
        return ret;
    }

    /**
     * Update track number for Firebase Analytics at equipment manual registration
     *
     * @param	context	Context.
     * @param	trackNo for Firebase Analytics
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateTrackNoForFirebaseAnalyticsEquipmentRegister(Context context, String trackNo) {
        AppManageSetting dstAppManageSetting;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateTrackNoForFirebaseAnalyticsEquipmentRegister() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setAvatarUrl(trackNo);
        appManageSetting = dstAppManageSetting;

        // This goes to the no-backup file and no backup is requested, so the value is not carried
        // over by backup and restore.
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_equipment_register_track_no_for_firebase", trackNo);
        editor.apply();

        DebugLog.logInbound(2, logTag, "updateTrackNoForFirebaseAnalyticsEquipmentRegister() result=SUCCESS");
        return 0;
    }

    /**
     * Get the graph setting information in the specified period.
     *
     * @param	context	Context.
     * @param	viewMode selected view mode.
     * @return	Graph information of the view mode, or null.
     */
    public GraphInfo getCopyOfGraphInfo(Context context, int viewMode) {
        // Returns null for a null context, a negative view mode, or a view mode with no stored
        // entry.
        GraphInfo graphInfo = null;

        //パラメータチェック
        if (context == null || viewMode < 0){
            DebugLog.logErrorMessage(logTag, "getCopyOfGraphInfo() parameter error");
            return graphInfo;
        }

        //設定値取得
        GraphSetting graphSetting = getGraphSetting(context);

        //設定値コピーの取得
        SparseArray<GraphInfo> infoList = graphSetting.copyInfos();

        //指定期間の設定値取得
        graphInfo = infoList.get(viewMode);

        if (graphInfo == null){
            DebugLog.logVerboseLogcat(logTag, "getCopyOfGraphInfo() graphInfo = null -> return");
            DebugLog.logInbound(2, "graphInfo=null");
        }else{
            DebugLog.logInbound(2, logTag, "getCopyOfGraphInfo() result=SUCCESS");
        }

        return graphInfo;
    }

    /**
     * Get user setting BLE weight.
     *
     * @param	context	Context.
     * @return	user setting BLE weight.
     */
    synchronized public String getUserSettingBleWeight(Context context) {
        String strEncBleWeight = "";
        String bleWeight = "";

        if (context == null) {
            bleWeight = "";
            DebugLog.logVerboseLogcat(logTag, "getUserSettingBleWeight() parameter error");
            DebugLog.logInbound(2, logTag, "getUserSettingBleWeight() result=PARAMETER_ERROR");
            return bleWeight;
        }

        SharedPreferences spf = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // The lb value is always read as a string and decrypted, whatever the encrypt flag says.
        strEncBleWeight = spf.getString("key_standard_weight_lb", "");
        bleWeight = Utility.decryptString(strEncBleWeight);

        return bleWeight;
    }

    /**
     * Update access token.
     *
     * @param	context	Context.
     * @param	accessToken	Access token.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateAccessToken(Context context, String accessToken) {
        int ret;
        CloudSetting dstCloudSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || accessToken == null || accessToken.isEmpty()) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateAccessToken() result=PARAMETER_ERROR");
            return ret;
        }

        // Update access token.
        dstCloudSetting = getNewCloudSetting(context);
        dstCloudSetting.setServerUrl(accessToken);
        cloudSetting = dstCloudSetting;

        spf = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putString("key_access_token", accessToken);
        editor.apply();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateAccessToken() result=SUCCESS");
        return ret;
    }

    /**
     * Update completed e-mail verification flag.
     *
     * @param	context	Context.
     * @param	completedEmailVerificationFlag	Completed e-mail verification flag.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateCompletedEmailVerification(Context context, boolean completedEmailVerificationFlag) {
        int ret;
        CloudSetting dstCloudSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateCompletedEmailVerification() result=PARAMETER_ERROR");
            return ret;
        }

        // Update flag.
        dstCloudSetting = getNewCloudSetting(context);
        // The cache is assigned before the flag is set, but both refer to the same object, so the
        // cached setting still sees the new flag.
        cloudSetting = dstCloudSetting;
        dstCloudSetting.setActive(completedEmailVerificationFlag);
        spf = context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putBoolean("key_completed_email_verification", completedEmailVerificationFlag);
        editor.apply();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateCompletedEmailVerification() result=SUCCESS");
        return ret;
    }

    /**
     * Update first day of week.
     *
     * @param	context	Context.
     * @param	firstDayOfWeek	First day of week.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateFirstDayOfWeek(Context context, int firstDayOfWeek) {
        int ret;
        AppSetting dstAppSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || !Utility.isExtendedMode(firstDayOfWeek)) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateFirstDayOfWeek() result=PARAMETER_ERROR");
            return ret;
        }

        // Update first day of week.
        dstAppSetting = getNewAppSetting(context);
        dstAppSetting.setMinValue(firstDayOfWeek);
        appSetting = dstAppSetting;
        spf = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putInt("key_first_day_of_week", firstDayOfWeek);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateFirstDayOfWeek() result=SUCCESS");
        return ret;
    }

    /**
     * Update manual input device maker.
     *
     * @param	context	Context.
     * @param	maker	Device maker.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateManualInputDeviceMaker(Context context, int maker) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateManualInputDeviceMaker() result=PARAMETER_ERROR");
            return ret;
        }

        // Update device maker.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setMode(maker);
        appManageSetting = dstAppManageSetting;
        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putInt("key_manual_input_device_maker", maker);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateManualInputDeviceMaker() result=SUCCESS");
        return ret;
    }

    /**
     * Update transfer reminder info.
     *
     * @param	context	Context.
     * @param	transferReminderInfo Transfer reminder setting info.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateTransferReminderInfo(Context context, String transferReminderInfo) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateTransferReminderInfo() parameter error.");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setDescription(transferReminderInfo);

        // Update transfer reminder info.
        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putString("key_transfer_reminder_setting_info", transferReminderInfo);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateTransferReminderInfo() result=SUCCESS");
        return ret;
    }

    /**
     * Suppress button display,Get timing for retrieve the input date.
     *
     * @param	context	Context.
     * @param	type measurement type.
     * @return	last input date.
     */
    synchronized public long getDashboardButtonInputDate(Context context, String type){
        long lastInputDate = 0;
        int kind = 0;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "getDashboardButtonInputDate() parameter is null.");
            lastInputDate = 0;
            return lastInputDate;
        }

        SharedPreferences spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);

        // Switching on a null String throws NullPointerException, so type must not be null, even
        // though only context is checked above.
        switch(type){
            case "typeManual":
                kind = 0;
                break;
            case "typeOcr":
                kind = 1;
                break;
            case "typeSonic":
                kind = 2;
                break;
            case "typeEcg":
                kind = 3;
                break;
            case "typeSpO2":
                kind = 4;
                break;
            default:
                kind = -1;
                break;
        }

        // Any unrecognised type maps to kind -1 and yields 0, which is also what a type with no
        // stored date returns. For example, "typeOcr" gives kind 1 and reads the _ocr key.
        switch (kind){
            case 0:
                lastInputDate = spf.getLong("key_dashboard_button_input_date_type_manual", 0);
                break;
            case 1:
                lastInputDate = spf.getLong("key_dashboard_button_input_date_type_ocr", 0);
                break;
            case 2:
                lastInputDate = spf.getLong("key_dashboard_button_input_date_type_sonic", 0);
                break;
            case 3:
                lastInputDate = spf.getLong("key_dashboard_button_input_date_type_ecg", 0);
                break;
            case 4:
                lastInputDate = spf.getLong("key_dashboard_button_input_date_type_spo2", 0);
                break;
            default:
                lastInputDate = 0;
                break;
        }

        return lastInputDate;
    }

    /**
     * Get user setting weight unit.
     *
     * @param	context	Context.
     * @return	user setting weight unit.
     */
    synchronized public int getUserSettingWeightUnit(Context context) {
        // Returns -1 both for a null context and when no unit has been saved.
        int unit = -1;

        if (context == null) {
            unit = -1;
            DebugLog.logVerboseLogcat(logTag, "getUserSettingWeightUnit() parameter error");
            DebugLog.logInbound(2, logTag, "getUserSettingWeightUnit() result=PARAMETER_ERROR");
            return unit;
        }

        SharedPreferences spf = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        unit = spf.getInt("key_weight_saved_unit", -1);

        return unit;
    }


    /**
     * Update access token hash(The latest)
     *
     * @param	context	Context.
     * @param	completedFlag hash of The latest AccessToken
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateAccessTokenHashLatest(Context context, String completedFlag) {
        AppManageSetting dstAppManageSetting;

        DebugLog.logVerboseLogcat(logTag, "updateAccessTokenHashLatest() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAccessTokenHashLatest() result=PARAMETER_ERROR");
            return 2;
        }

        // A null hash is stored as the literal text "NULL", never as a missing key. Readers must
        // compare against that text rather than test for null.
        String tempCompletedFlag = (null != completedFlag) ? completedFlag : "NULL";

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setLanguage(tempCompletedFlag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_access_token_hash_latest", tempCompletedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateAccessTokenHashLatest() result = SUCCESS");
        return 0;
    }

    /**
     * Update complete Huawei bg transfer disable flag.
     *
     * @param	context	Context.
     * @param	completedFlag Completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateCompletedHuaweiBgTransferDisableFlag(Context context, boolean completedFlag) {
        AppManageSetting dstAppManageSetting;

        DebugLog.logVerboseLogcat(logTag, "updateCompletedHuaweiBgTransferDisableFlag() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedHuaweiBgTransferDisableFlag() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setOnboarded(completedFlag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_completed_huawei_bg_transfer_disable_flag", completedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedHuaweiBgTransferDisableFlag() result=SUCCESS");
        return 0;
    }

    /**
     * Update viewed dashboard tracking status
     *
     * @param	context	Context.
     * @param	status First tracking status to display dashboard
     */
    synchronized public void updateViewedDashboardTrackingStatus(Context context, int status){
        AppManageSetting dstAppManageSetting;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateViewedDashboardTrackingStatus() paramter error");
            return;
        }
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.addFlags(status);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The preference keeps only the last status written, replacing any earlier value. No
        // backup request follows.
        editor.putInt("key_first_tracking", status);
        editor.apply();

        DebugLog.logInbound(2, logTag, "updateViewedDashboardTrackingStatus() result=SUCCESS");
    }

    /**
     * Update graph merge device setting
     *
     * @param	context	Context.
     * @param	viewMode selected view mode.
     * @param   selectedDeviceType selected devices
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateGraphMergeDevice(Context context, int viewMode, Boolean[] selectedDeviceType) {
        int ret;

        //パラメータチェック
        if (context == null || viewMode < 0){
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateGraphMergeDevice() result=PARAMETER_ERROR");
            return ret;
        }

        GraphSetting dstGraphSetting = null;
        GraphInfo dstInfo;
        SparseArray<GraphInfo> dstInfosMap = null;

        //設定値取得
        dstGraphSetting = getGraphSetting(context);

        //設定値コピーの取得
        dstInfosMap = dstGraphSetting.copyInfos();

        //一部の設定変更
        if(null != dstInfosMap.get(viewMode)) {
            dstInfo = dstInfosMap.get(viewMode);
            dstInfo.setSelectedFlags(selectedDeviceType);
        }else{
            dstInfo = new GraphInfo();
            dstInfo.setPeriod(viewMode);
            dstInfo.setSelectedFlags(selectedDeviceType);
            dstInfosMap.put(viewMode,dstInfo);
        }

        //更新後設定値を保持
        dstGraphSetting.setInfos(dstInfosMap);
        graphSetting = dstGraphSetting;

        //設定値更新
        updateGraphSetting(context, dstInfosMap);

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateGraphMergeDevice() result=SUCCESS");
        return ret;
    }


    /**
     * Update UUID.
     *
     * @param	context	Context.
     * @param	uuid UUID.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateUUID(Context context, String uuid) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || uuid == null || uuid.isEmpty()) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateUUID() result=PARAMETER_ERROR");
            return ret;
        }

        // Update UUID.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setEmail(uuid);
        appManageSetting = dstAppManageSetting;
        spf = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putString("key_uuid", uuid);
        editor.apply();

        DataBackupController.requestBackup();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateUUID() result=SUCCESS");
        return ret;
    }

    /**
     * Get displayed notice information ID set.
     *
     * @return	Displayed notice information ID set.
     */
    synchronized public Set getDisplayedNoticeInfoIDs() {
        SharedPreferences spf;
        Set noticeInfoIDSet;

        DebugLog.logVerboseLogcat(logTag, "getDisplayedNoticeInfoIDs() start");

        spf = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        // Uses the application context instead of a parameter. Returns null when the key was never
        // written, so callers must handle null. The set returned by getStringSet must not be
        // modified in place.
        noticeInfoIDSet = spf.getStringSet("key_displayed_notice_info", null);

        return noticeInfoIDSet;
    }

    /**
     * Exist contents info settings.
     *
     * @param	context	Context.

     * @return	is exist contents info setting.
     */
    synchronized public boolean isExistContentsSetting(Context context) {
        // A null context reports true, the same result as a non-empty list.
        boolean isExist = true;

        if(context == null){
            DebugLog.logErrorMessage(logTag, "isExistContentsSetting() parameter error.");
            isExist = true;
            return isExist;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("contents_setting", Context.MODE_PRIVATE);
        Set<String> contentsInfoList = null;

        // The default empty set makes a missing key report false instead of null.
        contentsInfoList = sharedPreferences.getStringSet("key_contents_info_list", new HashSet<String>());

        if(contentsInfoList.isEmpty()){
            isExist = false;
        }else{
            isExist = true;
        }

        return isExist;
    }

    /**
     * Update access token hash(The previous)
     *
     * @param	context	Context.
     * @param	completedFlag hash of The previous AccessToken
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateAccessTokenHashPrev(Context context, String completedFlag) {
        AppManageSetting dstAppManageSetting;

        DebugLog.logVerboseLogcat(logTag, "updateAccessTokenHashPrev() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateAccessTokenHashPrev() result=PARAMETER_ERROR");
            return 2;
        }

        // Null is stored as the literal text "NULL", the same convention used for the latest hash.
        String tempCompletedFlag = (null != completedFlag) ? completedFlag : "NULL";

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setRegion(tempCompletedFlag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("key_access_token_hash_prev", tempCompletedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateAccessTokenHashPrev() result = SUCCESS");
        return 0;
    }
    /**
     * Update completed migration change BLE trans(NO1)
     *
     * @param	context	Context.
     * @param	completedFlag Completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateCompletedMigrationChangeBleTransNoOne(Context context, boolean completedFlag) {
        AppManageSetting dstAppManageSetting;

        DebugLog.logVerboseLogcat(logTag, "updateCompletedMigrationChangeBleTransNoOne() completedFlag = " + completedFlag);
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCompletedMigrationNotifications() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setTutorialShown(completedFlag);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_completed_migration_change_ble_trans_no_one", completedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationChangeBleTransNoOne() result = SUCCESS");

        return 0;
    }
    /**
     * get Timed Kbn
     * @return reminder design kbn
     */
    synchronized public int getTimedKbn(Context context, int kbn) {
        int ret;
        // Seconds since the epoch. The context argument is not read.
        long nowUnixTime = Calendar.getInstance().getTimeInMillis() / 1000;
        ret = Utility.updateSettingAndTrack(kbn, nowUnixTime);
        return ret;
    }
    /**
     * Update flag that the panel info list migration (2022 3rd) has been executed.
     *
     * @param	context	Context.
     * @param	completedFlag Completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateMigratePanelInfoListCompleted_2022_3rd(Context context, boolean completedFlag) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateMigratePanelInfoListCompleted_2022_3rd() result=PARAMETER_ERROR");
            return 2;
        }
        // This writes only to the migration file. No cached setting object is rebuilt or replaced.
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_migrate_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_migrate_panel_info_list_2022_3rd", completedFlag);
        editor.apply();

        DataBackupController.requestBackup();

        return 0;
    }
    /**
     * Update UUID for Analysis.
     *
     * @param	context	Context.
     * @param	uuid UUID.
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateUUIDForAnalysis(Context context, String uuid) {
        int ret;
        AppManageSetting dstAppManageSetting;
        SharedPreferences spf;
        SharedPreferences.Editor editor;

        // Check parameter.
        if (context == null || uuid == null || uuid.isEmpty()) {
            ret = 2;
            DebugLog.logErrorMessage(logTag, "updateUUIDForAnalysis() result=PARAMETER_ERROR");
            return ret;
        }

        // Update UUID for Analysis.
        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setNickname(uuid);
        appManageSetting = dstAppManageSetting;
        // Stored in the no-backup file with no backup request, so the analysis UUID is not carried
        // over by backup and restore.
        spf = context.getSharedPreferences("app_manage_setting_no_backup", Context.MODE_PRIVATE);
        editor = spf.edit();
        editor.putString("key_uuid_for_analysis", uuid);
        editor.apply();

        ret = 0;
        DebugLog.logInbound(2, logTag, "updateUUIDForAnalysis() result=SUCCESS");
        return ret;
    }

    /**
     * Get KM6 Measurement Flag.
     *
     * @param	context	Context.
     * @return	the first measurement flag.
     */
    synchronized public boolean getEcgKM6MeasurementFlag(Context context) {
        boolean flag = false;

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "getEcgKM6MeasurementFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getEcgKM6MeasurementFlag() result=PARAMETER_ERROR");
            return flag;
        }

        SharedPreferences spf = context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
         // Returns false for a null context and when the key was never written.
         flag = spf.getBoolean("key_ecg_km6_first_measurement_flag", false);

        return flag;
    }
    /**
     * is exist standard weight value.
     *
     * @param	context	Context.
     * @return	true:exist user setting weight false:not exist user setting weight
     */
    synchronized public boolean isExistStandardWeightValue(Context context) {
        boolean ret = true;

        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "isExistStandardWeightValue() parameter error");
            DebugLog.logInbound(2, logTag, "isExistStandardWeightValue() result=PARAMETER_ERROR");
            ret = false;
            return ret;
        }

        // Only an exact empty string counts as absent. Because the unencrypted branch of
        // getUserSettingWeight returns "-1.0" for a missing weight, that branch always returns
        // true here.
        String userSettingWeight = getUserSettingWeight(context);

        if (!TextUtils.equals(userSettingWeight,"")) {
            ret = true;
            return ret;
        }

        // The lb value is checked only when the kg lookup gave "", which happens only on the
        // encrypted path.
        String userSettingBleWeight = getUserSettingBleWeight(context);
        if (!TextUtils.equals(userSettingBleWeight,"")) {
            ret = true;
            return ret;
        }

        ret = false;
        return ret;
    }

    /**
     * Update account created flag.
     *
     * @param	context	Context.
     * @param	created	Account created flag.
     */
    synchronized public void updateAccountCreated(Context context, boolean created) {
        // Logged before the parameter check, so a null context still leaves this entry in the log.
        DebugLog.logInbound(1, logTag, "updateAccountCreated() done=" + created);

        if ( context == null) {
            DebugLog.logErrorMessage(logTag, "updateAccountCreated() paramter error");
            return;
        }

        AppManageSetting dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setDisplayed(created);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_account_created", created);
        editor.apply();

        // No backup request follows this write.
        DebugLog.logInbound(2, logTag, "updateAccountCreated() result=SUCCESS");
    }

    /**
     * Update complete migration for OHC contents panel
     *
     * @param	context	Context.
     * @param	completedMigration Completed flag
     * @return	Result 0:Success, 2:Parameter error.
     */
    synchronized public int updateCompletedMigrationContentsPanel(Context context, boolean completedMigration) {
        AppManageSetting dstAppManageSetting;

        DebugLog.logVerboseLogcat(logTag, "[ContentsPanel] updateCompletedMigrationContentsPanel() completedFlag = " + completedMigration);
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "[ContentsPanel] updateCompletedMigrationContentsPanel() result=PARAMETER_ERROR");
            return 2;
        }

        dstAppManageSetting = getNewAppManageSetting(context);
        dstAppManageSetting.setPrivateMode(completedMigration);
        appManageSetting = dstAppManageSetting;

        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("key_completed_migration_contents_panel", completedMigration);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCompletedMigrationContentsPanel() result = SUCCESS");
        return 0;
    }

    //endregion

}
