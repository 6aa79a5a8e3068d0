package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.AppSettingDefaultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ArrayUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

// 設定管理クラス
public class SettingManager {

    /**
     * These are cached setting groups, and null means not loaded yet. The methods here that read
     * or replace them are synchronized on this instance. getPanelInfoById is the exception, and it
     * reaches the cache only through getPanelSetting.
     */
    private UserSetting mUserSetting = null;
    private AppSetting mAppSetting = null;
    private PanelSetting mPanelSetting = null;
    private ShareSetting mShareSetting = null;
    private AppManageSetting mAppManageSetting = null;
    private CloudSetting mCloudSetting = null;
    private GraphSetting mGraphSetting = null;
    private ContinuousRegistSetting mContinuousRegistSetting = null;
    private CommunicationSituationInfoSetting mCommunicationSituationInfoSetting = null;
    private ArrayList mReadNewsLogInfoList = null;
    private ArrayList mNoticeInfoList = null;
    private HashMap mNoticeInfoMap = null;
    private HashMap mTimeWeekShowPushNotificationMap = null;

    private static final Object lock = new Object();

    /**
     * These file names and the key strings below identify stored values on disk. Changing any of
     * them, including their exact casing, leaves existing values unread.
     */
    private static final String PREFERENCES_APP_MANAGE_SETTING = "app_manage_setting";
    private static final String PREFERENCES_APP_MANAGE_SETTING_NO_BACKUP = "app_manage_setting_no_backup";
    private static final String PREFERENCES_PANEL_SETTING = "panel_setting";

    private static final String KEY_APP_MANAGE_SETTING_FIRST_BOOT_COMPLETED = "key_first_boot_completed";
    private static final String KEY_APP_MANAGE_NOTICE_MESSAGE_TIME = "key_notice_message_time";
    private static final String KEY_APP_MANAGE_AGREE_ANALYTICS_LOG = "key_agree_analytics_log";
    private static final String KEY_APP_MANAGE_TIME_ZONE = "key_timezone";
    private static final String KEY_APP_MANAGE_IN_DAY_LIGHT_TIME = "key_in_daylight_time";
    private static final String KEY_APP_MANAGE_MAIL_COUNT = "key_mail_count";
    private static final String KEY_APP_MANAGE_MAIL_LAST_DATE = "key_mail_last_date";
    private static final String KEY_APP_MANAGE_MAIL_ATTACH_TYPE = "key_mail_attach_type";

    private static final String KEY_APP_MANAGE_SETTING_RESIDENT_AREA = "key_resident_area";
    private static final String KEY_APP_MANAGE_SETTING_BATCH_FILE_AREA = "key_batch_file_area";
    private static final String KEY_APP_MANAGE_UPDATE_INFO_CONFIG_LAST_DATE = "key_update_info_config_last_date";
    private static final String KEY_APP_MANAGE_USER_HASH_ID = "key_user_hash_id";
    private static final String KEY_APP_MANAGE_VERSION = "key_app_version";
    private static final String KEY_APP_MANAGE_FIRST_FAB_TUTORIAL_NON_DISPLAY = "key_first_fab_tutorial_non_display";
    private static final String KEY_APP_MANAGE_HOME_TUTORIAL_NON_DISPLAY = "key_home_tutorial_non_display";
    private static final String KEY_APP_MANAGE_HOW_TO_OCR_NON_DISPLAY = "key_how_to_ocr_non_display";
    private static final String KEY_APP_MANAGE_NOTICE_MESSAGE_NON_DISPLAY = "key_notice_message_non_display";
    private static final String KEY_APP_MANAGE_BACKGROUND_RESTRICTION = "key_background_restriction";
    private static final String KEY_APP_MANAGE_BACKGROUND_RESTRICTION_IGNORE = "key_background_restriction_ignore";
    private static final String KEY_APP_MANAGE_DATA_BASE_SYNC_ERR_CHECK_FLAG = "key_dataBase_Sync_ErrCheck_Flag";
    private static final String KEY_APP_MANAGE_UPDATE_SYNC_FLAG = "key_completed_patch_for_update_sync_flag";
    private static final String KEY_APP_MANAGE_OCR_SYNC_FLAG = "key_completed_patch_for_ocr_sync_flag";
    private static final String KEY_APP_MANAGE_MIGRATION_CONTENTS_PANEL = "key_completed_migration_contents_panel";
    private static final String KEY_APP_MANAGE_PATCH_FEEDBACK_ERROR_FLAG = "key_completed_patch_for_feed_back_error_flag";
    private static final String KEY_APP_MANAGE_PATCH_CHANGE_FAHRENHEIT_UNIT_CODE = "key_completed_patch_for_change_fahrenheit_unit_code";
    private static final String KEY_APP_MANAGE_PATCH_RESET_LAST_RETRIEVAL_DATE = "key_completed_patch_for_reset_last_retrieval_date";
    private static final String KEY_APP_MANAGE_HUAWEI_BG_TRANSFER_DISABLE_FLAG = "key_completed_huawei_bg_transfer_disable_flag";
    private static final String KEY_APP_MANAGE_UUID = "key_uuid";
    private static final String KEY_APP_MANAGE_BLE_SELECT_PARAMETER = "key_ble_select_parameter";
    private static final String KEY_APP_MANAGE_MANUAL_INPUT_DEVICE_MAKER = "key_manual_input_device_maker";
    private static final String KEY_APP_MANAGE_DELETE_ACCOUNT_PROCESS = "key_delete_account_process";

    private static final String KEY_APP_MANAGE_CURRENT_UI_FLOW = "key_current_ui_flow";
    private static final String KEY_APP_MANAGE_CLOUD_SETTING_UPLOAD_ERROR_COUNT = "key_cloud_setting_upload_error_count";
    private static final String KEY_APP_MANAGE_BEFORE_NOT_TIME_REFERENCE_DATE_JSON = "key_before_not_time_reference_date_json";
    private static final String KEY_APP_MANAGE_CORRECTED_DIALOG_CATEGORY_ID = "key_corrected_dialog_category_id";
    private static final String KEY_APP_MANAGE_REMINDER_SETTING_INFO = "key_reminder_setting_info";
    private static final String KEY_APP_MANAGE_REMINDER_USED_FLAG = "key_reminder_used_flag";
    private static final String KEY_APP_MANAGE_BLE_ERROR_SEND_EMAIL_NO_DISPLAY = "key_ble_error_send_email_no_display";
    private static final String KEY_APP_MANAGE_BLE_ERROR_ZERO_NAVI_NO_DISPLAY = "key_ble_error_zero_navi_no_display";
    private static final String KEY_APP_MANAGE_BLE_ERROR_ZERO_NAVI_NO_DISPLAY_FOR_BASAL_THERMO = "key_ble_error_zero_navi_no_display_for_basal_thermo";
    private static final String KEY_APP_MANAGE_NO_BACKUP_HIDE_CLOUD_APPEAL_PANEL = "key_hide_cloud_appeal_panel";
    private static final String KEY_APP_MANAGE_B2B_PANEL_MESSAGE_DISPLAY = "b2b_panel_message_display";
    private static final String KEY_APP_MANAGE_REMINDER_INTRODUCTION_FLAG = "key_reminder_introduction_flag";
    private static final String KEY_APP_MANAGE_NO_BACKUP_TERMS_LOG_UUID = "key_terms_log_uuid";
    private static final String KEY_APP_MANAGE_NO_BACKUP_USER_PROFILE_LOG_UUID = "key_user_profile_log_uuid";
    private static final String KEY_APP_MANAGE_NO_BACKUP_UUID_FOR_ANALYSIS = "key_uuid_for_analysis";
    private static final String KEY_APP_MANAGE_NO_BACKUP_EQUIPMENT_REGISTER_TRACK_NO_FOR_FIREBASE = "key_equipment_register_track_no_for_firebase";
    private static final String KEY_APP_MANAGE_WEB_SERVICE_NAME_LIST = "key_web_service_name_list";
    private static final String KEY_APP_MANAGE_CONFIG_UPDATE_SIZE = "key_config_update_size";
    private static final String KEY_APP_MANAGE_CONFIG_UPDATE_VERSION = "key_config_update_version";
    private static final String KEY_APP_MANAGE_CONFIG_FORCE_UPDATE = "key_config_force_update";
    private static final String KEY_APP_MANAGE_BP_DIARY_USED_FLAG = "key_bp_diary_used_flag";
    private static final String KEY_APP_MANAGE_HEALTH_GIFT_USED_FLAG = "key_health_gift_used_flag";
    private static final String KEY_APP_MANAGE_IS_REGISTED_BODY_COMPOSITION = "key_is_registed_body_composition";
    private static final String KEY_APP_MANAGE_IS_DISPLAY_BODY_COMPOSITION = "key_is_displayed_body_composition_dialog";
    private static final String KEY_APP_MANAGE_PREF_CACHE_CLEAR_VERSION = "key_config_cache_clear_version";
    private static final String KEY_APP_MANAGE_PREF_CACHE_CLEAR_RUN = "key_config_cache_clear_RUN";
    private static final String KEY_APP_MANAGE_PREF_UPDATE_FLAG = "key_application_update_flag";
    private static final String KEY_APP_MANAGE_PREF_RESTORE_FLAG = "key_application_restore_flag";
    private static final String KEY_APP_MANAGE_CONFIG_UPDATE_FULL_DOWNLOAD_SIZE = "key_config_update_full_download_size";
    private static final String KEY_APP_MANAGE_SKIP_CONFIG_UPDATE_MESSAGE = "key_skip_config_update_message";
    private static final String KEY_APP_MANAGE_SKIP_CONFIG_UPDATING_NOW = "key_skip_config_updating_now";
    private static final String KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_VERSION = "key_review_induce_version";
    private static final String KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_DONE = "key_review_induce_done";
    private static final String KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_START_DATE = "key_review_induce_start_date";
    private static final String KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_SHOW_GRAPH_DATES = "key_review_induce_show_graph_dates";
    private static final String KEY_APP_MANAGE_FIRST_TRACKING = "key_first_tracking";
    private static final String KEY_APP_MANAGE_LAST_TRACKING_BLE_STATUS = "key_last_tracking_ble_status";
    private static final String KEY_APP_MANAGE_LAST_TRACKING_NOTIFICATION_STATUS = "key_last_tracking_notification_status";
    private static final String KEY_APP_MANAGE_LAST_TRACKING_LOCATION_STATUS = "key_last_tracking_location_status";
    private static final String KEY_APP_MANAGE_USER_ATTR_CODE = "key_user_attr_code";
    private static final String KEY_APP_MANAGE_USER_ATTR_ANSWER_DATE = "key_user_attr_answer_date";
    private static final String KEY_APP_MANAGE_USER_ATTR_ANSWERS = "key_user_attr_answers";
    private static final String KEY_APP_MANAGE_HIDE_MICROPHONE_PERMISSION_DIALOG = "key_hide_microphone_permission_dialog";
    private static final String KEY_APP_MANAGE_HIDE_THERMOMETER_TRANSFER_COMPLETE_DIALOG = "key_hide_thermometer_transfer_complete_dialog";
    private static final String KEY_APP_MANAGE_ACCOUNT_CREATED = "key_account_created";
    private static final String KEY_APP_MANAGE_ALREADY_DASHBOARD = "key_already_dashboard";
    private static final String KEY_APP_MANAGE_ALREADY_TRANSFER = "key_already_transfer";
    private static final String KEY_APP_MANAGE_ALREADY_TRANSFER_FROM_DASHBOARD = "key_already_transfer_from_dashboard";
    private static final String KEY_APP_MANAGE_ALREADY_BG_TRANSFER = "key_already_bg_transfer";
    private static final String KEY_APP_MANAGE_HIDE_SPO2_TRANSFER_COMPLETE_DIALOG = "key_hide_spo2_transfer_complete_dialog";

    private static final String KEY_WEBVIEW_ALARM_SETTING_LIST = "key_webview_alarm_setting_list";
    private static final String KEY_IS_SHOW_USER_MIGRATION_ACTIVITY = "key_is_show_data_migration_activity";

    private static final String KEY_IS_UPDATE_APP = "key_is_update_app";

    private static final String KEY_MIGRATION_ACTIVITY_COMPLETED = "move_activity_migration_completed";

    private static final String KEY_IS_BLE_STOP_FOR_MIGRATION = "key_migration_stop_ble";

    private static final String KEY_TRANSFER_REMINDER_SETTING_INFO = "key_transfer_reminder_setting_info";
    private static final String KEY_WEIGHT_TARGET_RE_SETTING_INFO = "key_weight_target_re_setting_info";
    private static final String KEY_COOPERATIVE_STATE_MAP = "key_cooperative_state_map";

    private static final String KEY_APP_UUID_COOP_STATE_MAP = "key_app_uuid_coop_state_map";
    private static final String KEY_APP_UUID_USED_STATE_MAP = "key_app_uuid_used_state_map";

    private static final String KEY_COMPLETED_PATCH_FOR_ACTIVITY_TRACKER = "key_completed_patch_for_activity_tracker";
    private static final String KEY_DID_FINISH_TUTORIAL_HOME = "key_did_finish_tutorial_home";
    private static final String KEY_DID_FINISH_TUTORIAL_CONTENTS = "key_did_finish_tutorial_contents";
    private static final String KEY_DID_FINISH_TUTORIAL_CONTENTS_LIBRARY = "key_did_finish_tutorial_contents_library";
    private static final String KEY_DID_FINISH_TUTORIAL_DEVICES = "key_did_finish_tutorial_devices";
    private static final String KEY_COMPLETED_MIGRATION_FOR_OHC = "key_completed_migration_for_ohc";
    private static final String KEY_COMPLETED_MIGRATION_WEB_APP_STATUS = "key_completed_migration_web_app_status";
    private static final String KEY_COMPLETED_MIGRATION_REGISTRATED_BP_TARGET_VALUE_SAVED = "key_completed_migration_registrated_bp_target_value_saved";
    private static final String KEY_LIBRARY_MIGRATION_VERSION = "key_Library_migration_version";
    private static final String KEY_COMPLETED_MIGRATION_NOTIFICATIONS = "key_completed_migration_notifications";
    private static final String KEY_IS_RESET_NOTIFICATION_CHANNEL = "key_is_reset_notification_channel";
    private static final String KEY_COMPLETED_MIGRATION_CHANGE_BLE_TRANS_NO_ONE = "key_completed_migration_change_ble_trans_no_one";
    private static final String KEY_COMPLETED_MIGRATION_MED_FUNCTION_STATUS = "key_completed_migration_med_function_status";
    private static final String KEY_COMPLETED_MIGRATION_GHC_VER_17_OR_HIGHER = "key_completed_migration_ghc_ver_17_or_higher";
    private static final String KEY_COMPLETED_PATCH_FOR_UPDATE_PORTABLE_ECG_FLAG2 = "key_completed_patch_for_Update_portable_ecg_flag2";
    private static final String KEY_MIGRATE_FLAG_SYNC_INDEX_MASS = "key_migrate_flag_sync_index_mass";
    private static final String KEY_IS_ALREADY_SHOWN_ECG_MEASUREMENT_LIST = "key_is_already_shown_ecg_measurement_list";

    private static final String logTag = DebugLog.getTag(SettingManager.class);

    private static SettingManager mThis = null;

    public synchronized AppManageSetting getAppManageSetting(Context context) {

        // A null context yields a default-filled instance and leaves the cache untouched.
        if (context == null) {
            DebugLog.error(logTag, "getAppManageSetting() parameter error.");
            return new AppManageSetting();
        }
        // Every call builds a fresh AppManageSetting from preferences and replaces the cached one.
        // Instances returned by earlier calls do not see later changes.
        mAppManageSetting = new AppManageSetting();
        SharedPreferences pref =
            context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING,
                                         Context.MODE_PRIVATE);
        // The setter names do not follow the preference keys. The key, not the setter name,
        // decides which stored value each field holds. A default of -1 lets a value that was never
        // stored be told apart from a stored 0.
        mAppManageSetting.setEnabledForGuests(pref.getBoolean(KEY_APP_MANAGE_SETTING_FIRST_BOOT_COMPLETED, false));
        mAppManageSetting.setSessionCount(pref.getInt(KEY_APP_MANAGE_SETTING_RESIDENT_AREA, -1));
        mAppManageSetting.setSignedIn(pref.getBoolean(KEY_APP_MANAGE_NOTICE_MESSAGE_NON_DISPLAY, false));
        mAppManageSetting.setLastSyncTime(pref.getLong(KEY_APP_MANAGE_NOTICE_MESSAGE_TIME, -1));
        mAppManageSetting.setLoaded(pref.getBoolean(KEY_APP_MANAGE_AGREE_ANALYTICS_LOG, false));
        String sendTimeZone = pref.getString(KEY_APP_MANAGE_TIME_ZONE, "");
        mAppManageSetting.setDeviceName(sendTimeZone);
        mAppManageSetting.setSubscribed(pref.getBoolean(KEY_APP_MANAGE_IN_DAY_LIGHT_TIME, false));
        Set<String> activatedSet = pref.getStringSet("key_activated_list", new HashSet<String>());
        // A set returned by getStringSet must not be modified by the caller, so this one is copied
        // before it is handed on.
        mAppManageSetting.setFavoriteIds(new HashSet<>(activatedSet));
        mAppManageSetting.setRetryCount(pref.getInt(KEY_APP_MANAGE_MAIL_COUNT, 0));
        // The stored time zone must be read before this line, because both stored times (this one
        // and the end date below) are converted with it. A missing time zone arrives as an empty
        // string and a missing time as 0.
        mAppManageSetting.setStartDate(TimeUtil.convertTimeZone(pref.getLong(KEY_APP_MANAGE_MAIL_LAST_DATE, 0), sendTimeZone));
        mAppManageSetting.setVersionCode(pref.getInt(KEY_APP_MANAGE_MAIL_ATTACH_TYPE, -1));
        mAppManageSetting.setPageIndex(pref.getInt(KEY_APP_MANAGE_SETTING_BATCH_FILE_AREA, -1));
        mAppManageSetting.setEndDate(TimeUtil.convertTimeZone(pref.getLong(KEY_APP_MANAGE_UPDATE_INFO_CONFIG_LAST_DATE, 0), sendTimeZone));
        mAppManageSetting.setUserId(pref.getString(KEY_APP_MANAGE_USER_HASH_ID, ""));
        mAppManageSetting.setToken(pref.getString(KEY_APP_MANAGE_VERSION, ""));
        mAppManageSetting.setTrial(pref.getBoolean(KEY_APP_MANAGE_FIRST_FAB_TUTORIAL_NON_DISPLAY, false));
        mAppManageSetting.setWatching(pref.getBoolean(KEY_APP_MANAGE_HOME_TUTORIAL_NON_DISPLAY, false));
        mAppManageSetting.setBackedUp(pref.getBoolean(KEY_APP_MANAGE_HOW_TO_OCR_NON_DISPLAY, false));
        mAppManageSetting.setSelected(pref.getBoolean(KEY_APP_MANAGE_BACKGROUND_RESTRICTION, false));
        mAppManageSetting.setExpanded(pref.getBoolean(KEY_APP_MANAGE_BACKGROUND_RESTRICTION_IGNORE, false));
        mAppManageSetting.setRunning(pref.getBoolean(KEY_APP_MANAGE_DATA_BASE_SYNC_ERR_CHECK_FLAG, false));
        mAppManageSetting.setAlarmOn(pref.getBoolean(KEY_APP_MANAGE_UPDATE_SYNC_FLAG, false));
        mAppManageSetting.setRemoteSynced(pref.getBoolean(KEY_APP_MANAGE_OCR_SYNC_FLAG, false));
        mAppManageSetting.setSaved(pref.getBoolean(KEY_APP_MANAGE_MIGRATION_CONTENTS_PANEL, false));
        mAppManageSetting.setInstalled(pref.getBoolean(KEY_APP_MANAGE_PATCH_FEEDBACK_ERROR_FLAG, false));
        mAppManageSetting.setConsentGiven(pref.getBoolean(KEY_APP_MANAGE_PATCH_CHANGE_FAHRENHEIT_UNIT_CODE, false));
        mAppManageSetting.setReminderEnabled(pref.getBoolean(KEY_APP_MANAGE_PATCH_RESET_LAST_RETRIEVAL_DATE, false));
        mAppManageSetting.setOnboarded(pref.getBoolean(KEY_APP_MANAGE_HUAWEI_BG_TRANSFER_DISABLE_FLAG, false));
        mAppManageSetting.setEmail(pref.getString(KEY_APP_MANAGE_UUID, ""));
        mAppManageSetting.setPin(pref.getString(KEY_APP_MANAGE_BLE_SELECT_PARAMETER, ""));
        mAppManageSetting.setMode(pref.getInt(KEY_APP_MANAGE_MANUAL_INPUT_DEVICE_MAKER, 0));
        mAppManageSetting.setHidden(pref.getBoolean(KEY_APP_MANAGE_DELETE_ACCOUNT_PROCESS, false));
        mAppManageSetting.setIndex(pref.getInt(KEY_APP_MANAGE_CURRENT_UI_FLOW, -1));
        mAppManageSetting.setMaxCount(pref.getInt(KEY_APP_MANAGE_CLOUD_SETTING_UPLOAD_ERROR_COUNT, 0));
        mAppManageSetting.setJsonData(pref.getString(KEY_APP_MANAGE_BEFORE_NOT_TIME_REFERENCE_DATE_JSON, ""));
        mAppManageSetting.setTags(pref.getStringSet(KEY_APP_MANAGE_CORRECTED_DIALOG_CATEGORY_ID, new HashSet<String>()));
        mAppManageSetting.setEntries(ReminderManager.parseReminderSettingInfo(
                                         pref.getString(KEY_APP_MANAGE_REMINDER_SETTING_INFO, "")));
        mAppManageSetting.setRegistered(pref.getBoolean(
                                            KEY_APP_MANAGE_REMINDER_USED_FLAG, false));
        mAppManageSetting.setDirty(pref.getBoolean(KEY_APP_MANAGE_BLE_ERROR_SEND_EMAIL_NO_DISPLAY, false));
        mAppManageSetting.setPinned(pref.getBoolean(KEY_APP_MANAGE_BLE_ERROR_ZERO_NAVI_NO_DISPLAY, false));
        mAppManageSetting.setVisible(pref.getBoolean(KEY_APP_MANAGE_BLE_ERROR_ZERO_NAVI_NO_DISPLAY_FOR_BASAL_THERMO, false));
        // Unlike most integer values here, this one defaults to 1 when it is not stored.
        mAppManageSetting.setCount(pref.getInt(KEY_APP_MANAGE_REMINDER_INTRODUCTION_FLAG, 1));
        // The list and maps are each stored as a single string and converted back by Utility. An
        // absent key passes an empty string.
        mAppManageSetting.setHistory(Utility.stringToList(pref.getString(KEY_APP_MANAGE_WEB_SERVICE_NAME_LIST, "")));
        mAppManageSetting.setTotalCount(pref.getInt(KEY_APP_MANAGE_CONFIG_UPDATE_SIZE, -1));
        mAppManageSetting.setTitle(pref.getString(KEY_APP_MANAGE_CONFIG_UPDATE_VERSION, ""));
        mAppManageSetting.setLimit(pref.getInt(KEY_APP_MANAGE_CONFIG_FORCE_UPDATE, 0));
        mAppManageSetting.setPremium(pref.getBoolean(KEY_APP_MANAGE_BP_DIARY_USED_FLAG, false));
        mAppManageSetting.setExpired(pref.getBoolean(KEY_APP_MANAGE_HEALTH_GIFT_USED_FLAG, false));
        mAppManageSetting.setCompact(pref.getBoolean(KEY_APP_MANAGE_IS_REGISTED_BODY_COMPOSITION, false));
        mAppManageSetting.setSecure(pref.getBoolean(KEY_APP_MANAGE_IS_DISPLAY_BODY_COMPOSITION, false));
        mAppManageSetting.setPriority(pref.getInt(KEY_APP_MANAGE_PREF_CACHE_CLEAR_VERSION, -1));
        mAppManageSetting.setArchived(pref.getBoolean(KEY_APP_MANAGE_PREF_CACHE_CLEAR_RUN, false));
        mAppManageSetting.setFavorite(pref.getBoolean(KEY_APP_MANAGE_PREF_UPDATE_FLAG, false));
        mAppManageSetting.setMarked(pref.getBoolean(KEY_APP_MANAGE_PREF_RESTORE_FLAG, false));
        mAppManageSetting.setTimestamp(pref.getLong(KEY_APP_MANAGE_CONFIG_UPDATE_FULL_DOWNLOAD_SIZE, -1));
        mAppManageSetting.setCanceled(pref.getBoolean(KEY_APP_MANAGE_SKIP_CONFIG_UPDATE_MESSAGE, false));
        mAppManageSetting.setRestored(pref.getBoolean(KEY_APP_MANAGE_SKIP_CONFIG_UPDATING_NOW, false));

        mAppManageSetting.addFlags(pref.getInt(KEY_APP_MANAGE_FIRST_TRACKING, -1));
        mAppManageSetting.setHealthy(pref.getBoolean(KEY_APP_MANAGE_HIDE_MICROPHONE_PERMISSION_DIALOG, false));
        mAppManageSetting.setPhotoSet(pref.getBoolean(KEY_APP_MANAGE_HIDE_THERMOMETER_TRANSFER_COMPLETE_DIALOG, false));
        mAppManageSetting.setDisplayed(pref.getBoolean(KEY_APP_MANAGE_ACCOUNT_CREATED, false));
        mAppManageSetting.setSelectable(pref.getBoolean(KEY_APP_MANAGE_ALREADY_DASHBOARD, false));
        mAppManageSetting.setAlreadyTransfer(pref.getBoolean(KEY_APP_MANAGE_ALREADY_TRANSFER, false));
        mAppManageSetting.setStopped(pref.getBoolean(KEY_APP_MANAGE_ALREADY_TRANSFER_FROM_DASHBOARD, false));
        mAppManageSetting.setAttached(pref.getBoolean(KEY_APP_MANAGE_ALREADY_BG_TRANSFER, false));
        mAppManageSetting.setDefaultFlag(pref.getBoolean(KEY_APP_MANAGE_HIDE_SPO2_TRANSFER_COMPLETE_DIALOG, false));
        mAppManageSetting.setBadgeCount(pref.getInt(KEY_APP_MANAGE_USER_ATTR_CODE, -1));
        mAppManageSetting.setSelectedTags(pref.getStringSet(KEY_APP_MANAGE_USER_ATTR_ANSWERS, new HashSet<String>()));
        mAppManageSetting.setShareCode(pref.getString(KEY_APP_MANAGE_USER_ATTR_ANSWER_DATE, ""));
        mAppManageSetting.setCompletedMigrationForUsCan(pref.getBoolean("key_completed_migration_for_us_can", false));

        mAppManageSetting.setMoveActivityMigrationCompleted(pref.getBoolean(KEY_MIGRATION_ACTIVITY_COMPLETED,false));
        mAppManageSetting.setPaused(pref.getBoolean(KEY_IS_BLE_STOP_FOR_MIGRATION,false));
        mAppManageSetting.setFirstRun(pref.getBoolean(KEY_IS_SHOW_USER_MIGRATION_ACTIVITY,false));
        mAppManageSetting.setDescription(pref.getString(KEY_TRANSFER_REMINDER_SETTING_INFO, ""));
        mAppManageSetting.setNote(pref.getString(KEY_WEIGHT_TARGET_RE_SETTING_INFO, ""));

        mAppManageSetting.setAttributes(Utility.stringToMap(pref.getString(KEY_COOPERATIVE_STATE_MAP, "")));
        mAppManageSetting.setCacheMap(Utility.stringToMap(pref.getString(KEY_APP_UUID_COOP_STATE_MAP, "")));
        mAppManageSetting.setCounters(Utility.stringToMap(pref.getString(KEY_APP_UUID_USED_STATE_MAP, "")));

        mAppManageSetting.setOffsetX(pref.getBoolean(KEY_COMPLETED_PATCH_FOR_ACTIVITY_TRACKER, false));
        mAppManageSetting.setSyncing(pref.getBoolean(KEY_DID_FINISH_TUTORIAL_HOME, false));
        mAppManageSetting.setBusy(pref.getBoolean(KEY_DID_FINISH_TUTORIAL_CONTENTS, false));
        mAppManageSetting.setReady(pref.getBoolean(KEY_DID_FINISH_TUTORIAL_CONTENTS_LIBRARY, false));
        mAppManageSetting.setLoading(pref.getBoolean(KEY_DID_FINISH_TUTORIAL_DEVICES, false));

        mAppManageSetting.setCompletedMigrationForOhc(pref.getBoolean(KEY_COMPLETED_MIGRATION_FOR_OHC, false));
        mAppManageSetting.setDeviceSynced(pref.getBoolean(KEY_COMPLETED_MIGRATION_WEB_APP_STATUS, false));
        mAppManageSetting.setNotificationOn(pref.getBoolean(KEY_COMPLETED_MIGRATION_REGISTRATED_BP_TARGET_VALUE_SAVED, false));
        mAppManageSetting.setRatio(pref.getFloat(KEY_LIBRARY_MIGRATION_VERSION, -1f));
        mAppManageSetting.setConnected(pref.getBoolean(KEY_COMPLETED_MIGRATION_NOTIFICATIONS, false));
        mAppManageSetting.setShownWelcome(pref.getBoolean(KEY_IS_RESET_NOTIFICATION_CHANNEL, false));
        mAppManageSetting.setRatio(pref.getFloat(KEY_LIBRARY_MIGRATION_VERSION, -1f));
        mAppManageSetting.setEditable(pref.getBoolean(KEY_COMPLETED_MIGRATION_CHANGE_BLE_TRANS_NO_ONE, false));

        mAppManageSetting.setLockEnabled(pref.getBoolean(KEY_COMPLETED_MIGRATION_MED_FUNCTION_STATUS, false));

        mAppManageSetting.setPendingUpload(pref.getBoolean(KEY_COMPLETED_MIGRATION_GHC_VER_17_OR_HIGHER, false));
        mAppManageSetting.setFirstViewedDashboardOnlyManualInputDevice(pref.getBoolean("key_is_first_viewed_dashboard_only_manual_input_device", false));
        mAppManageSetting.setHighlighted(pref.getBoolean("key_track_panel_info", false));
        mAppManageSetting.setVisibleToUser(pref.getBoolean("key_track_panel_info_order", false));

        mAppManageSetting.setCompletedPatchForUpdatePortableEcgFlag2(pref.getBoolean(KEY_COMPLETED_PATCH_FOR_UPDATE_PORTABLE_ECG_FLAG2, false));
        mAppManageSetting.setSubject(pref.getString("key_web_app_content_data", ""));
        mAppManageSetting.setAutoUpdate(pref.getBoolean(KEY_IS_UPDATE_APP, false));
        mAppManageSetting.setNotified(pref.getBoolean(KEY_MIGRATE_FLAG_SYNC_INDEX_MASS, false));
        mAppManageSetting.setAlreadyShownEcgMeasurementList(pref.getBoolean(KEY_IS_ALREADY_SHOWN_ECG_MEASUREMENT_LIST, false));
        mAppManageSetting.setAgreed(pref.getBoolean("key_completed_patch_for_Update_cloud_preliminary_CLAIMS527_flag", false));
        mAppManageSetting.setUseMetric(pref.getBoolean("key_completed_patch_for_Update_cloud_preliminary_CLAIMS537_flag", false));
        mAppManageSetting.setCompletedPatchForUpdateCloudPreliminaryAllFlag(pref.getBoolean("key_completed_patch_for_Update_cloud_preliminary_CLAIMS527_all_flag", false));

        Set<String> excludedIdSet = pref.getStringSet("key_health_connect_permissions", new HashSet<String>());
        mAppManageSetting.setExcludedIds(excludedIdSet);

        mAppManageSetting.setEnabled(pref.getBoolean("key_information_detect_afibd_dialog_flag", false));
        mAppManageSetting.setCompleted(pref.getBoolean("key_bp_alert_guidance_dialog_flag", false));
        mAppManageSetting.setSynced(pref.getBoolean("key_weight_alert_guidance_dialog_flag", false));
        mAppManageSetting.setResultCode(pref.getInt("key_alert_guidance_dialog_flag", -1));

        mAppManageSetting.setLocked(pref.getBoolean("key_completed_update_alert_default_setting", false));

        mAppManageSetting.setEncrypted(pref.getBoolean("key_is_schedule_exact_alarm_and_setup_success_flag", false));

        mAppManageSetting.setLanguage(pref.getString("key_access_token_hash_latest", ""));
        mAppManageSetting.setRegion(pref.getString("key_access_token_hash_prev", ""));

        // The review values are collected in their own object and attached to the manage setting
        // only after it is filled.
        ReviewInduceSetting reviewInduceSetting = new ReviewInduceSetting();

        // カンマ区切りの日時一覧を読み込む
        ArrayList<Long> graphDates = new ArrayList<Long>();
        // The dates are stored as comma-separated longs. Tokens that fail to parse are logged and
        // skipped, so "100,x,200" yields [100, 200]. The split does not trim, so a token with a
        // space such as " 200" is also skipped. An empty string yields an empty list.
        String showGraphDatesString = pref.getString(KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_SHOW_GRAPH_DATES, "");
        if (!showGraphDatesString.equals("")) {
            String[] splitStrings = showGraphDatesString.split(",");
            for (String splitstring : splitStrings) {
                try {
                    long dateLong = Long.parseLong(splitstring);
                    graphDates.add(dateLong);
                } catch (NumberFormatException e) {
                    DebugLog.error(logTag, "getAppManageSetting() " + e.getMessage());
                }
            }
        }
        reviewInduceSetting.setShownDates(graphDates);
        reviewInduceSetting.setVersion(pref.getInt(KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_VERSION, 0));
        reviewInduceSetting.setDone(pref.getBoolean(KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_DONE, false));
        reviewInduceSetting.setStartTime(pref.getLong(KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_START_DATE, -1));

        mAppManageSetting.setReviewSetting(reviewInduceSetting);

        // 非表示にするB2Bデバイスの一覧を取得
        ArrayList<Integer> remainB2BDevices = new ArrayList<Integer>();
        // This uses the same comma-separated rule with ints: "5,,7" yields [5, 7], because the
        // empty token fails to parse and is skipped.
        String remainB2BDevicesString = pref.getString("key_hide_b2b_device_list", "");
        if (!remainB2BDevicesString.equals("")) {
            String[] splitStrings = remainB2BDevicesString.split(",");
            for (String splitstring : splitStrings) {
                try {
                    int b2bModelId = Integer.parseInt(splitstring);
                    remainB2BDevices.add(b2bModelId);
                } catch (NumberFormatException e) {
                    DebugLog.error(logTag, "getAppManageSetting() " + e.getMessage());
                }
            }
        }
        mAppManageSetting.setPendingItems(remainB2BDevices);
        SharedPreferences settingPref =
                context.getSharedPreferences("share_setting",
                                             Context.MODE_PRIVATE);
        // These entries come from the share_setting file, not from app_manage_setting. Each entry
        // must be "ID;value" with an integer ID and a second part, so "3;on" puts 3 -> "on" into
        // the map. If two entries share an ID, the one iterated last wins, and the iteration order
        // of the set is not fixed.
        Set<String> shareSet = settingPref.getStringSet(KEY_WEBVIEW_ALARM_SETTING_LIST, new HashSet<String>());
        // 各要素は "ID;値" の形式
        HashMap<Integer, String> settingMap = new HashMap<>();
        for (String str : shareSet){
            String[] splitStrings = str.split(";");
            settingMap.put(Integer.valueOf(splitStrings[0]),(splitStrings[1]));
        }
        mAppManageSetting.setSettingsMap(settingMap);
        // The remaining values come from the separate no-backup file. Code that writes them must
        // use the same file, or these reads will not see the values.
        SharedPreferences pref_no_backup =
                context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING_NO_BACKUP,
                                             Context.MODE_PRIVATE);

        // As in the main file, a missing int here defaults to -1 and a missing string to an empty
        // string.
        mAppManageSetting.setOffline(pref_no_backup.getBoolean(KEY_APP_MANAGE_NO_BACKUP_HIDE_CLOUD_APPEAL_PANEL, false));
        mAppManageSetting.setReadOnly(pref_no_backup.getBoolean(KEY_APP_MANAGE_B2B_PANEL_MESSAGE_DISPLAY, false));
        mAppManageSetting.setNickname(pref_no_backup.getString(KEY_APP_MANAGE_NO_BACKUP_UUID_FOR_ANALYSIS, ""));
        mAppManageSetting.setMessage(pref_no_backup.getString(KEY_APP_MANAGE_NO_BACKUP_TERMS_LOG_UUID, ""));
        mAppManageSetting.setLabel(pref_no_backup.getString(KEY_APP_MANAGE_NO_BACKUP_USER_PROFILE_LOG_UUID, ""));
        mAppManageSetting.setAvatarUrl(pref_no_backup.getString(KEY_APP_MANAGE_NO_BACKUP_EQUIPMENT_REGISTER_TRACK_NO_FOR_FIREBASE, ""));
        mAppManageSetting.setLastIndex(pref_no_backup.getInt(KEY_APP_MANAGE_LAST_TRACKING_BLE_STATUS, -1));
        mAppManageSetting.setLastTrackingNotificationStatus(pref_no_backup.getInt(KEY_APP_MANAGE_LAST_TRACKING_NOTIFICATION_STATUS, -1));
        mAppManageSetting.setFocused(pref_no_backup.getBoolean("key_change_network_offline", false));
        mAppManageSetting.setChangeNetworkOfflineForHome(pref_no_backup.getBoolean("key_change_network_offline_for_home", false));
        mAppManageSetting.setOffsetY(pref_no_backup.getInt(KEY_APP_MANAGE_LAST_TRACKING_LOCATION_STATUS, -1));

        return mAppManageSetting;
    }

    /**
     * This returns the first panel whose ID matches, or null when the list is null, empty or has
     * no match. It goes through getPanelSetting with the application context, so it also loads the
     * panel cache if that is not loaded yet.
     */
    public PanelInfo getPanelInfoById(int id) {

        ArrayList<PanelInfo> mPanelInfo = getPanelSetting(IxdadexConnectApplication.getContext()).getPanelInfoCopies();

        if (ArrayUtil.isNullOrEmpty(mPanelInfo)) {
            return null;
        }
        for (PanelInfo info : mPanelInfo) {
            if (info.getPanelId() == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * The map is kept by reference, not copied, so later changes by the caller show through
     * mTimeWeekShowPushNotificationMap. The map must not be null, and its keys must be Strings,
     * because each key is cast before it is joined.
     */
    public synchronized void saveTimeWeekShowPushNotification(Context context, HashMap timeWeekMap) {

        if (context == null) {
            DebugLog.error(logTag, "saveTimeWeekShowPushNotification() context is null.");
            return;
        }
        mTimeWeekShowPushNotificationMap = timeWeekMap;
        SharedPreferences.Editor editor =
            context.getSharedPreferences("app_alert_notify_setting", Context.MODE_PRIVATE).edit();
        // 各要素を "キー;値" の形式で保存する
        HashSet<String> set = new HashSet<String>();
        for (Object item : mTimeWeekShowPushNotificationMap.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            // For example, key "k" with value 2 is stored as "k;2". A key that contains ';' would
            // make the stored form ambiguous when it is split again.
            set.add((String) entry.getKey() + ";" + entry.getValue());
        }
        editor.putStringSet("key_notify_setting_time_week_show_push_notification", set);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // The backup request is issued after that write has been queued.
        editor.apply();
        DataBackupController.requestBackup();
    }

    /**
     * This returns 0 on success and 2 when the context is null. The key written here is the one
     * getAppManageSetting reads into setCompleted.
     */
    public synchronized int updateBpAlertGuidanceDialogFlag(Context context, boolean flag) {

        DebugLog.debug(logTag, "updateBpAlertGuidanceDialogFlag() flag = " + flag);
        DebugLog.writeLog(1, logTag, "updateBpAlertGuidanceDialogFlag() flag = " + flag);
        if (context == null) {
            DebugLog.error(logTag, "updateBpAlertGuidanceDialogFlag() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setCompleted(flag);
        // The cache is replaced before the write. Because apply() also updates the in-memory
        // preferences at once, cache and preferences agree as soon as this method returns.
        mAppManageSetting = setting;
        SharedPreferences.Editor editor =
            context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_bp_alert_guidance_dialog_flag", flag);
        editor.apply();
        DataBackupController.requestBackup();
        DebugLog.writeLog(2, logTag, "updateBpAlertGuidanceDialogFlag() result = SUCCESS");
        DebugLog.debug(logTag, "updateBpAlertGuidanceDialogFlag() end ");
        return 0;
    }

    /**
     * This writes the key that getAppManageSetting reads into setSyncing. A null context makes it
     * return without writing anything.
     */
    public synchronized void updateDidFinishTutorialHome(Context context, boolean done) {

        DebugLog.writeLog(1, logTag, "updateDidFinishTutorialHome() done=" + done);
        if (context == null) {
            DebugLog.error(logTag, "updateDidFinishTutorialHome() paramter error");
            return;
        }
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setSyncing(done);
        mAppManageSetting = setting;
        SharedPreferences.Editor editor =
            context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_DID_FINISH_TUTORIAL_HOME, done);
        editor.apply();
        DebugLog.writeLog(2, logTag, "updateDidFinishTutorialHome() result=SUCCESS");
    }

    /**
     * This returns 0 on success and 2 when the context is null. The key written here is read back
     * into setAutoUpdate.
     */
    public synchronized int updateIsUpdateApp(Context context, boolean isUpdate) {

        if (context == null) {
            DebugLog.error(logTag, "isUpdateApp() result=PARAMETER_ERROR");
            return 2;
        }
        AppManageSetting setting = getNewAppManageSetting(context);
        setting.setAutoUpdate(isUpdate);
        mAppManageSetting = setting;
        SharedPreferences.Editor editor =
            context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_IS_UPDATE_APP, isUpdate);
        editor.apply();
        DataBackupController.requestBackup();
        DebugLog.writeLog(2, logTag, "isUpdateApp() result=SUCCESS isUpdate = " + isUpdate);
        return 0;
    }

    /**
     * This changes the review setting of the cached mAppManageSetting in place, so that cache must
     * already be loaded by an earlier call. It returns 0 on success and 2 when the context is
     * null.
     */
    public synchronized int updateReviewInduceVersion(Context context, int version) {

        if (context == null) {
            DebugLog.error(logTag, "updateReviewInduceVersion() result=PARAMETER_ERROR");
            return 2;
        }
        mAppManageSetting.getReviewSetting().setVersion(version);
        SharedPreferences.Editor editor =
            context.getSharedPreferences(PREFERENCES_APP_MANAGE_SETTING, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_APP_MANAGE_SETTING_REVIEW_INDUCE_VERSION, version);
        editor.apply();
        // The new version is also passed to the cloud setting upload, before the backup request.
        CloudServerApiController.getInstance(context).uploadSetting(CloudServerApiController.getSettingType());
        DataBackupController.requestBackup();
        return 0;
    }

    public synchronized AppSetting getAppSetting(Context context) {

        if (context == null) {
            DebugLog.error(logTag, "getAppSetting() parameter error.");
            return new AppSetting();
        }
        // getAppManageSetting re-reads the app_manage_setting file and replaces mAppManageSetting
        // on every call, so this check also refreshes that cache. While isEnabledForGuests() is
        // false, the AppSetting cache is dropped and rebuilt from preferences on every call.
        if (!getInstance().getAppManageSetting(context).isEnabledForGuests()) {
            mAppSetting = null;
        }
        if (mAppSetting == null) {

            DebugLog.debug(logTag, "getAppSetting() mAppSetting new Instance ");
            DebugLog.writeLog(1, logTag, "getAppSetting() mAppSetting new Instance");

            mAppSetting = new AppSetting();

            SharedPreferences pref =
                context.getSharedPreferences("app_setting",
                                             Context.MODE_PRIVATE);

            // When the regional config or its default info is missing, every unit default stays
            // -1. That is the marker the else branch later treats as unset.
            RegionalConfig config = ConfigManager.getInstance().getRegionalConfig();
            AppSettingDefaultInfo info;
            int defaultFirstDayOfWeek = -1;
            int defaultDistanceUnit = -1;
            int defaultWeightUnit = -1;
            int defaultHeightUnit = -1;
            int defaultStrideUnit = -1;
            int defaultBloodPressureUnit = -1;
            int defaultBloodGlucoseUnit = -1;
            int defaultTemperatureUnit = -1;
            int defaultNetworkSetting = -1;
            if (null != config) {
                info = config.getAppSettingDefault();
                if (null != info) {
                    defaultNetworkSetting = info.getDefaultNetworkSetting();
                    defaultFirstDayOfWeek = info.getDefaultFirstDayOfWeek();
                    defaultDistanceUnit = info.getDefaultDistanceUnit();
                    defaultWeightUnit = info.getDefaultWeightUnit();
                    defaultHeightUnit = info.getDefaultHeightUnit();
                    defaultStrideUnit = info.getDefaultStrideUnit();
                    defaultBloodPressureUnit = info.getDefaultBloodPressureUnit();
                    defaultBloodGlucoseUnit = info.getDefaultBloodGlucoseUnit();
                    defaultTemperatureUnit = info.getDefaultTemperatureUnit();
                }
            }
            mAppSetting.setMinValue(
                pref.getInt("key_first_day_of_week", defaultFirstDayOfWeek));
            mAppSetting.setMaxValue(
                pref.getInt("key_distance_unit", defaultDistanceUnit));
            mAppSetting.setStepValue(
                pref.getInt("key_weight_unit", defaultWeightUnit));
            mAppSetting.setDefaultValue(
                pref.getInt("key_height_unit", defaultHeightUnit));
            mAppSetting.setUnitType(
                pref.getInt("key_stride_unit", defaultStrideUnit));
            mAppSetting.setStartHour(
                pref.getInt("key_blood_pressure_unit", defaultBloodPressureUnit));
            mAppSetting.setEndHour(
                pref.getInt("key_blood_glucose_unit", defaultBloodGlucoseUnit));
            mAppSetting.setInterval(
                pref.getInt("key_temperature_unit", defaultTemperatureUnit));
            mAppSetting.setEnabled(
                pref.getBoolean("key_notification", false));
            mAppSetting.setSensitivity(
                pref.getInt("key_app_network_setting", defaultNetworkSetting));
            // Mode and the notification flag have fixed fallbacks (0 and false) and never take
            // regional defaults.
            mAppSetting.setMode(pref.getInt("key_ocr_cloud_current_value", 0));

        } else {
            // 未設定(-1)の項目は地域設定の既定値で補う
            if (mAppSetting.getSensitivity() == -1 ||
                mAppSetting.getMinValue() == -1 ||
                mAppSetting.getMaxValue() == -1 ||
                mAppSetting.getStepValue() == -1 ||
                mAppSetting.getDefaultValue() == -1 ||
                mAppSetting.getUnitType() == -1 ||
                mAppSetting.getEndHour() == -1 ||
                mAppSetting.getStartHour() == -1 ||
                mAppSetting.getInterval() == -1) {
                // Only fields still at -1 are filled in. Each field takes the same regional
                // default it takes in the load branch above: EndHour comes from the blood glucose
                // default and StartHour from the blood pressure default. The filled values stay in
                // memory and are not written back to app_setting.
                AppSettingDefaultInfo info = ConfigManager.getInstance().getRegionalConfig().getAppSettingDefault();
				if (info != null) {
                    if (mAppSetting.getSensitivity() == -1) {
                        mAppSetting.setSensitivity(info.getDefaultNetworkSetting());
                    }
                    if (mAppSetting.getMinValue() == -1) {
                        mAppSetting.setMinValue(info.getDefaultFirstDayOfWeek());
                    }
                    if (mAppSetting.getMaxValue() == -1) {
                        mAppSetting.setMaxValue(info.getDefaultDistanceUnit());
                    }
                    if (mAppSetting.getStepValue() == -1) {
                        mAppSetting.setStepValue(info.getDefaultWeightUnit());
                    }
                    if (mAppSetting.getDefaultValue() == -1) {
                        mAppSetting.setDefaultValue(info.getDefaultHeightUnit());
                    }
                    if (mAppSetting.getUnitType() == -1) {
                        mAppSetting.setUnitType(info.getDefaultStrideUnit());
                    }
                    if (mAppSetting.getEndHour() == -1) {
                        mAppSetting.setEndHour(info.getDefaultBloodGlucoseUnit());
                    }
                    if (mAppSetting.getStartHour() == -1) {
                        mAppSetting.setStartHour(info.getDefaultBloodPressureUnit());
                    }
                    if (mAppSetting.getInterval() == -1) {
                        mAppSetting.setInterval(info.getDefaultTemperatureUnit());
                    }
                }
            }
        }

        return mAppSetting;
    }

    /**
     * The panel setting is built once from preferences and then served from the cache. A null
     * context gets an empty PanelSetting, which is not cached.
     */
    public synchronized PanelSetting getPanelSetting(Context context) {

        if (context == null) {
            DebugLog.error(logTag, "getPanelSetting() parameter error.");
            return new PanelSetting();
        }

        if (mPanelSetting == null) {

            mPanelSetting = new PanelSetting();
            SharedPreferences pref =
                context.getSharedPreferences(PREFERENCES_PANEL_SETTING, Context.MODE_PRIVATE);
            // The panel list is stored as a set of JSON strings, whose iteration order is not
            // fixed. The parsed list is therefore sorted to give a stable order.
            Set<String> set = pref.getStringSet("key_panel_info_list", new HashSet<String>());
            ArrayList<PanelInfo> infoList = new ArrayList<PanelInfo>();
            for (String json : set) {
                parsePanelInfo(infoList, json);
            }
            Collections.sort(infoList, new PanelInfoComparator());
            mPanelSetting.setPanelInfos(infoList);
        }

        return mPanelSetting;
    }

}
// End of File
