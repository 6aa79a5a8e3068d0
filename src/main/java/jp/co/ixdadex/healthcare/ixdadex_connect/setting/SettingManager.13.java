package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes settings kept in the SharedPreferences files "user_setting",
 * "app_manage_setting", "cloud_setting" and "app_setting". It also holds in-memory setting objects
 * as caches. The setters are synchronized on the instance, so a cache update and its preference
 * write do not interleave with another synchronized call.
 */
public class SettingManager {

    /** Field "logTag" */
    private static final String  logTag = DebugLog.describeClass(SettingManager.class);
    /** Instance of the class */
    private static SettingManager instance = null;
    /** Lock object */
    private static final Object lock = new Object();
    /** Cache of User Setting */
    private UserSetting userSetting = null;
    /** Cache of Application Setting */
    private AppSetting appSetting = null;
    /** Cache of Share Setting */
    private ShareSetting shareSetting = null;
    /** Cache of Application Manage Setting */
    private AppManageSetting appManageSetting = null;
    /** Cache of Cloud Setting */
    private CloudSetting cloudSetting = null;
    /** Cache of Graph Setting */
    private GraphSetting graphSetting = null;
    /** Cache of Continuous Regist Setting */
    private ContinuousRegistSetting continuousRegistSetting = null;
    private ArrayList alertPanelInfoList = null;
    private ArrayList alertPanelInfoList2 = null;
    private HashMap settingMap = null;
    public ArrayList cachedList = null;

    /**
     * Function "updateHideThermometerTransferCompleteDialog"
     * @param context
     * @param hideDialog
     * @return int
     */
    public synchronized int setHideThermometerTransferCompleteDialog(Context context, boolean hideDialog) {
        // Return codes used by the setters: 0 for success, 2 for a parameter error.
        int ret = 0;
        if (context == null){
            DebugLog.logErrorMessage(logTag,"updateHideThermometerTransferCompleteDialog() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }

        // Set parameter on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        // The object from getNewAppManageSetting is updated and then stored as the cache. This
        // happens before the preference write is queued.
        backUpSetting.setPhotoSet(hideDialog);
        appManageSetting = backUpSetting;

        // Mode 0 is Context.MODE_PRIVATE, the same mode named explicitly elsewhere in this class.
        SharedPreferences app_manage_setting_sharedPreferences = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor sharedPreferencesEditor = app_manage_setting_sharedPreferences.edit();

        // Save parameter on SharedPreferences.
        sharedPreferencesEditor.putBoolean("key_hide_thermometer_transfer_complete_dialog", hideDialog);
        // apply updates the in-memory preferences at once and writes to disk in the background. No
        // backup is requested after this write.
        sharedPreferencesEditor.apply();
        DebugLog.logInbound(2, logTag, "updateHideThermometerTransferCompleteDialog() result=SUCCESS");

        return ret;
    }

    /**
     * Function "updatePhoneNo"
     * @param context
     * @param token
     * @return int
     */
    public synchronized int setPhoneNo(Context context, String token) {
        int ret = 0;
        // Check argument.
        if (context == null || token == null || token.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "updatePhoneNo() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // Current time in seconds
        long countTimeTmp = Calendar.getInstance().getTimeInMillis() / 1000;
        // Set parameter on class instance.
        CloudSetting backUpSetting = getNewCloudSetting2(context);
        // The cache gets the plain token even when the preference stores the encrypted form.
        backUpSetting.setToken(token);
        cloudSetting = backUpSetting;
        // Gets the object that can edit the shared preferences (cloud setting)
        SharedPreferences pref = context.getSharedPreferences("cloud_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        // The number is encrypted with Utility.stringEncrypt2 only when "key_encrypt_flag" in the
        // same file is already true. Readers must check that flag to know which form is stored.
        if (pref.getBoolean("key_encrypt_flag", false)) {
            prefEditor.putString("key_phone_number", Utility.stringEncrypt2(token));
        } else {
            prefEditor.putString("key_phone_number", token);
        }
        prefEditor.putLong("key_phone_number_time", countTimeTmp);
        // Save shared preferences.
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updatePhoneNo() result=SUCCESS");
        return ret;
    }

    /**
     * Function "updateZeroNviDisplay"
     * @param context
     * @return int
     */
    public synchronized int setZeroNviDisplay(Context context) {
        int ret = 0;
        if (context == null){
            DebugLog.logErrorMessage(logTag, "updateZeroNviDisplay() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // 0NVI non-display adjust parameter.
        boolean zeroNviDisplay = true;
        // Set parameter on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        // The flag is always set to true. This method cannot clear it.
        backUpSetting.setPinned(zeroNviDisplay);
        appManageSetting = backUpSetting;
        SharedPreferences app_manage_setting_sharedPreferences = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor sharedPreferencesEditor = app_manage_setting_sharedPreferences.edit();
        // Save parameter on SharedPreferences.
        sharedPreferencesEditor.putBoolean("key_ble_error_zero_navi_no_display", true);
        sharedPreferencesEditor.apply();
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updateZeroNviDisplay() result=SUCCESS");
        return ret;
    }

    /**
     * Not synchronized. It touches only the list passed in.
     */
    public void parseContentsInfo(ArrayList contentsInfoList, String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "createContentsInfo() JSON string is fail.");
            return;
        }
        ContentsInfo info = new ContentsInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            info.setContentsId(jsonObject.getString("uuid"));
            info.setShow(jsonObject.getBoolean("is_show"));
            info.setTimestamp(jsonObject.getLong("date_utc"));
            info.setContentOrder(jsonObject.getInt("order"));
            info.setSortOrder(jsonObject.getInt("type"));
            if (jsonObject.has("is_favorite")) {
                info.setFavorite(jsonObject.getBoolean("is_favorite"));
            } else {
                // With no "is_favorite" key, the entry counts as a favorite only when it is both
                // shown and has app info available. isShow is set from "is_show" above, so this
                // line must stay after that read.
                info.setFavorite((info.isShow() == true) && (info.isAppInfoAvailable() == true));
            }
            if (jsonObject.has("is_displayed_on_favorite")) {
                info.setPinned(jsonObject.getBoolean("is_displayed_on_favorite"));
            }
            if (jsonObject.has("favorite_order")) {
                info.setFavoriteOrder(jsonObject.getInt("favorite_order"));
            }
        }catch(JSONException jsonException){
            DebugLog.logErrorMessage(logTag, "createPanelInfo() " + jsonException.getMessage());
            jsonException.printStackTrace();
        }
        // A new entry is appended even when parsing stops partway on a JSONException. Fields read
        // before the failure keep their values and the rest stay at their defaults. A null or
        // empty string returns earlier and appends nothing.
        contentsInfoList.add(info);
    }
    /**
     * Function "getNearLowBatteryDataTransferCount"
     * @param context
     * @return int
     */
    public synchronized int getNearLowBatteryDataTransferCount2 (Context context, int deviceCode, String serialId) {
        // -1 is returned for a null context, the same value as for a missing count.
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag,"getNearLowBatteryDataTransferCount() parameter error");
            DebugLog.logInbound(2, logTag, "getNearLowBatteryDataTransferCount() result=PARAMETER_ERROR");
            return -1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_setting", 0);
        int batteryDataCount =
                sharedPreferences.getInt("key_near_low_battery_data_transfer_count"
                        + "(deviceID:" + deviceCode + ", serialID:" + serialId + ")", -1);

        // -1 means either that no count was stored for this device or that context was null. The
        // value alone does not tell these apart.
        return batteryDataCount;
    }


    /**
     * Function "saveNoticeInfoId"
     * @param infoId
     * @return int
     */
    public synchronized int saveNoticeInfoId2(String infoId) {
        DebugLog.logVerboseLogcat(logTag, "saveNoticeInfoId() start " + infoId);
        // Get context.
        Context context = IxdadexConnectApplication.getContext();
        // Uses the application context, so callers pass no context.
        SharedPreferences pref = context.getSharedPreferences("user_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        Set<String> noticeIdArray = pref.getStringSet("key_displayed_notice_info", null);
        Set<String> set;
        if (noticeIdArray == null) {
            // If stored do not exist, it will generate a HashSet new
            set = new HashSet<String>();
        } else {
            // Copy into a modifiable HashSet
            set = new HashSet<String>(noticeIdArray);
        }
        // Adding an id that is already stored leaves the set unchanged. The preference write,
        // notification update and backup still run.
        set.add(infoId);
        // Save preference
        prefEditor.putStringSet("key_displayed_notice_info", set);
        prefEditor.apply();
        {
            // Update the news & info notification with the new notice count.
            int count = Utility.countNewNotices(set);
            // The count is computed from the whole set including the new id, not from this id
            // alone.
            NotificationUtil.showNewsAndInfoNotification(context, count);
        }
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag,"saveNoticeInfoId() result=SUCCESS");
        return 0;
    }
    /**
     * Function "updateBleErrorSendEmailDisplay"
     * @param context
     * @return int
     */
    public synchronized int setBleErrorSendEmailDisplay(Context context) {

        int ret = 0;
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateBleErrorSendEmailDisplay() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // non-Display flag
        boolean nonDisplayFlag = true;
        // Set parameter on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        // The flag is always set to true. This method cannot clear it.
        backUpSetting.setDirty(nonDisplayFlag);
        appManageSetting = backUpSetting;
        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();

        // Save parameter on SharedPreferences.
        prefEditor.putBoolean("key_ble_error_send_email_no_display", nonDisplayFlag);
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updateBleErrorSendEmailDisplay() result=SUCCESS");

        return ret;
    }

    /**
     * Function "updateCorrectedDateExistCategoryId"
     * @param context
     * @param categoryId
     * @param existFlag
     */
    public synchronized void setCorrectedDateExistCategoryId(Context context, int categoryId, boolean existFlag) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCorrectedDateExistCategoryId() paramter error");
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        Set<String> categoryIdSet;
        // Category ids are stored as decimal strings, e.g. 12 is stored as "12".
        String category_id = String.valueOf(categoryId);
        // Copy the stored set, as the set returned by SharedPreferences must not be modified
        categoryIdSet = new HashSet<String>(pref.getStringSet("key_corrected_dialog_category_id", new HashSet<String>()));
        if (existFlag == true) {
            categoryIdSet.add(category_id);
        }else {
            // Removing an id that is not in the set leaves it as it was. The set is still written
            // back.
            categoryIdSet.remove(category_id);
        }
        appManageSetting.setTags(categoryIdSet);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putStringSet("key_corrected_dialog_category_id", categoryIdSet);
        prefEditor.apply();

        DebugLog.logInbound(2, logTag, "updateCorrectedDateExistCategoryId() result=SUCCESS");    }

    /**
     * Function "updateHowToOcrDisplay"
     * @param nonDisplay
     * @return int
     */
    public synchronized int setHowToOcrDisplay(Context context, boolean nonDisplay) {
        DebugLog.logVerboseLogcat(logTag, "updateHowToOcrDisplay() start nonDisplay = " + nonDisplay);

        int ret = 0;
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateHowToOcrDisplay() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // Set parameter on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setBackedUp(nonDisplay);
        appManageSetting = backUpSetting;
        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();

        // Save parameter on SharedPreferences.
        prefEditor.putBoolean("key_how_to_ocr_non_display", nonDisplay);
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updateHowToOcrDisplay() result=SUCCESS");

        return ret;
    }

    /**
     * Function "updatePortableEcgFirstMeasurementFlag"
     * @param context
     * @param flag
     * @return int
     */
    public synchronized int setPortableEcgFirstMeasurementFlag(Context context, boolean flag) {
        DebugLog.logVerboseLogcat(logTag, "updatePortableEcgFirstMeasurementFlag() start");
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updatePortableEcgFirstMeasurementFlag parameter error.");
            DebugLog.logInbound(2, logTag, "updatePortableEcgFirstMeasurementFlag() result=PARAMETER_ERROR");
            return 2;
        }
        // Set parameter on class instance.
        final UserSetting backUpSetting = getNewUserSetting(context);
        backUpSetting.setPortableEcgFirstMeasurementFlag(flag);
        userSetting = backUpSetting;
        //Get SharedPreferences.
        final SharedPreferences.Editor prefEditor;
        prefEditor = context.getSharedPreferences("user_setting", 0).edit();
        // Save parameter on SharedPreferences.
        prefEditor.putBoolean(
                "key_portable_ecg_first_measurement_flag",
                flag);
        prefEditor.apply();
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(logTag, "updatePortableEcgFirstMeasurementFlag() end");
        return 0;
    }


    /**
     * Function "getNearLowBatteryNeverShowAgainFlag"
     * @param context
     * @return boolean
     */
    public synchronized boolean getNearLowBatteryNeverShowAgainFlag2(Context context, int deviceCode, String serialId) {
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag,"getNearLowBatteryNeverShowAgainFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getNearLowBatteryNeverShowAgainFlag() result=PARAMETER_ERROR");
            return false;
        }
        SharedPreferences sharedPreferencesForUserSettings = context.getSharedPreferences("user_setting", 0);
        // Same per-device key pattern as the transfer count. The result is false when nothing was
        // stored for this device.
        boolean tempFlag = sharedPreferencesForUserSettings.getBoolean("key_near_low_battery_never_show_again_flag"
                + "(deviceID:" + deviceCode + ", serialID:" + serialId + ")", false);
        return tempFlag;
    }

    /**
     * Function "saveFirstDeviceRegistered"
     * @param context
     * @param firstDeviceRegistered
     * @return int
     */
    public synchronized int saveFirstDeviceRegistered2(Context context, boolean firstDeviceRegistered) {
        DebugLog.logVerboseLogcat(logTag, "saveFirstDeviceRegistered() " + firstDeviceRegistered);
        int ret = 0;
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "saveFirstDeviceRegistered() result=PARAMETER_ERROR");
            return 2;
        }

        SharedPreferences.Editor prefEditor;
        // Writes only the preference. No cache field changes and no backup is requested.
        prefEditor = context.getSharedPreferences("user_setting", 0).edit();
        prefEditor.putBoolean("key_first_device_registered_flag", firstDeviceRegistered);
        prefEditor.apply();
        DebugLog.logInbound(2, logTag, "saveFirstDeviceRegistered() result=SUCCESS");
        return ret;
    }

    /**
     * Function "updateBleParamPattern"
     * @param context
     * @param pattern
     * @return int
     */
    public synchronized int setBleParamPattern(Context context, String pattern) {
        int ret = 0;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateBleParamPattern() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // Set on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setPin(pattern);
        appManageSetting = backUpSetting;

        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();

        // Save parameter on SharedPreferences.
        if (pattern == null) {
            prefEditor.remove("key_ble_select_parameter");
        } else {
            prefEditor.putString("key_ble_select_parameter", pattern);
        }

        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();

        return ret;
    }
    /**
     * Function "updateCorrectedDateReferenceDate"
     * @param context
     * @param categoryId
     * @param referenceDate
     */
    public synchronized void setCorrectedDateReferenceDate(Context context, int categoryId, long referenceDate) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateCorrectedDateReferenceDate() paramter error");
            return;
        }
        final String KEY_CATEGORY_ID;

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        String listString = pref.getString("key_before_not_time_reference_date_json", "");
        String jsonString;
        JSONObject jsonObject;
        try {

            // An empty stored string starts a fresh object. A stored string that is not valid JSON
            // throws here, and then nothing is written.
            if (listString.isEmpty() == true) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(listString);
            }

            KEY_CATEGORY_ID = String.valueOf(categoryId);
            // put replaces any earlier value for the same category. The stored JSON maps category
            // id strings to reference values, e.g. categories 3 and 12 give {"3":100,"12":250}.
            jsonObject.put(KEY_CATEGORY_ID, referenceDate);
            jsonString = jsonObject.toString();

            appManageSetting.setJsonData(jsonString);

            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putString("key_before_not_time_reference_date_json", jsonString);
            prefEditor.apply();

        }catch (JSONException e) {
            DebugLog.logVerboseLogcat(logTag, "updateCorrectedDateReferenceDate() JSONException : " + e.getMessage());
        }
        DebugLog.logInbound(2, logTag, "updateCorrectedDateReferenceDate() result=SUCCESS");
    }

    /**
     * Function "updateInDayLightTime"
     * @param context
     * @param mode
     * @return int
     */
    public synchronized int setInDayLightTime(Context context, boolean mode) {
        int ret = 0;

        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateInDayLightTime() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }

        // Set on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setSubscribed(mode);
        appManageSetting = backUpSetting;

        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();

        // Save parameter on SharedPreferences.
        prefEditor.putBoolean("key_in_daylight_time", mode);

        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateInDayLightTime() result=SUCCESS");

        return ret;
    }
    /**
     * Function "updateReInitializeFlag"
     * @param context
     * @param set
     */
    public synchronized void setReInitializeFlag(Context context, boolean set) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateReInitializeFlag() result=PARAMETER_ERROR");
            return;
        }
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setFavorite(set);
        appManageSetting = backUpSetting;

        SharedPreferences app_manage_setting_sharedPreferences = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor sharedPreferencesEditor= app_manage_setting_sharedPreferences.edit();

        // The flag is written as given in both directions. No backup is requested after this
        // write.
        sharedPreferencesEditor.putBoolean("key_application_update_flag", set);
        sharedPreferencesEditor.apply();

        DebugLog.logInbound(2, logTag, "updateReInitializeFlag() result=SUCCESS");
    }
    /**
     * Always returns a one-element array, e.g. kindId "2" and ocSize "5" give
     * [{"panel_status":"2","updated":"5"}]. A null argument removes that key from the object
     * instead of storing null. This method reads and writes no fields.
     */
    public String buildPanelStatusJson(String kindId, String ocSize) throws JSONException {
        JSONArray result = new JSONArray();
        //json1件毎の生成
        JSONObject jsonObject = new JSONObject();
        //JSON　に値を設定
        jsonObject.put("panel_status",  kindId);
        jsonObject.put("updated", ocSize);
        result.put(jsonObject);

        return result.toString();
    }

    /**
     * Function "getNearLowBatteryStateFlag"
     * @param context
     * @return boolean
     */
    public synchronized boolean getNearLowBatteryStateFlag2(Context context, int deviceCode, String serialId) {
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag,"getNearLowBatteryStateFlag() parameter error");
            DebugLog.logInbound(2, logTag, "getNearLowBatteryStateFlag() result=PARAMETER_ERROR");
            return false;
        }
        SharedPreferences sharedPreferencesForUserSettings = context.getSharedPreferences("user_setting", 0);
        // Same per-device key pattern. The result is false both for a device with no stored flag
        // and for a null context.
        boolean tempFlag = sharedPreferencesForUserSettings.getBoolean("key_near_low_battery_state_flag"
                + "(deviceID:" + deviceCode + ", serialID:" + serialId + ")", false);
        return tempFlag;
    }
    /**
     * Function "saveHistoryTakingAllowSync"
     * @param allow
     * @return int
     */
    public synchronized int saveHistoryTakingAllowSync2(boolean allow) {
        DebugLog.logVerboseLogcat(logTag, "saveHistoryTakingAllowSync() start");
        int ret = 0;

        SharedPreferences.Editor prefEditor;
        // Always writes through the application context. No cache field changes.
        prefEditor = IxdadexConnectApplication.getContext().getSharedPreferences(
                "user_setting", 0).edit();
        prefEditor.putBoolean(
                "key_history_taking_allow_sync",
                allow);
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(logTag, "saveHistoryTakingAllowSync() end");
        return ret;
    }
    /**
     * Function "updateBleWeightDataTransferStateFlag"
     * @param context
     * @param flag
     * @return int
     */
    public synchronized int setBleWeightDataTransferStateFlag(Context context, boolean flag) {
        DebugLog.logVerboseLogcat(logTag, "updateBleWeightDataTransferStateFlag() start");
        if (context == null) {
            DebugLog.logVerboseLogcat(logTag, "updateBleWeightDataTransferStateFlag() parameter error");
            DebugLog.logInbound(2, logTag, "updateBleWeightDataTransferStateFlag() result=PARAMETER_ERROR");
            return 2;
        }
        SharedPreferences.Editor prefEditor;
        // Writes only the preference. No cache field changes.
        prefEditor = context.getSharedPreferences(
                "user_setting", 0).edit();
        prefEditor.putBoolean(
                "key_ble_weight_data_transfer_state_flag",
                flag);
        prefEditor.apply();
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(logTag, "updateBleWeightDataTransferStateFlag() end");
        return 0;
    }

    /**
     * Function "updateCreateAccountFlowVersion"
     * @param context
     * @param version
     * @return int
     */
    public synchronized int setCreateAccountFlowVersion(Context context, String version) {
        int ret = 0;

        // An empty version string is accepted and stored. Only null is rejected.
        if (context == null || version == null) {
            DebugLog.logErrorMessage(logTag, "updateCreateAccountFlowVersion() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // Set on class instance.
        CloudSetting backUpSetting = getNewCloudSetting2(context);
        // The cache field refers to the same object that setSecret updates next, so the order of
        // these two lines does not change the result.
        cloudSetting = backUpSetting;
        backUpSetting.setSecret(version);
        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("cloud_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();


        // Save parameter on SharedPreferences.
        prefEditor.putString("key_create_account_flow_version", version);
        prefEditor.apply();
        DebugLog.logInbound(2, logTag, "updateCreateAccountFlowVersion() result=SUCCESS");
        return ret;
    }

    /**
     * Function "updateInfoConfigLastDate"
     * @param context
     * @param calendar
     * @return int
     */
    public synchronized int setInfoConfigLastDate(Context context, Calendar calendar) {
        int ret = 0;

        // Both the context and the Calendar are required.
        if (context == null || calendar == null) {
            DebugLog.logErrorMessage(logTag, "updateInfoConfigLastDate() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }

        // Set on class instance.
        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setEndDate(calendar);
        appManageSetting = backUpSetting;

        // Get SharedPreferences.
        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", 0);
        SharedPreferences.Editor prefEditor = pref.edit();


        // Save parameter on SharedPreferences.
        prefEditor.putLong("key_update_info_config_last_date", TimeUtil.getUnixTimeWithDate2(calendar.getTime()));
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updateInfoConfigLastDate() result=SUCCESS");
        return ret;
    }

    /**
     * Function "updateReminder"
     * @param context
     * @param reminderSettingInfo
     */
    public synchronized void setReminder(Context context, ArrayList reminderSettingInfo) {
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateReminder() paramter error");
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("app_manage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The whole list is serialized by ReminderManager.toJson and replaces any earlier value.
        // No cache field is changed.
        editor.putString("key_reminder_setting_info", ReminderManager.toJson(reminderSettingInfo));
        editor.apply();
        DataBackupController.requestBackup();
        DebugLog.logInbound(2, logTag, "updateReminder() result=SUCCESS");
    }

    /**
     * Not synchronized. It touches only the list passed in.
     */
    public void parsePanelInfo(ArrayList panelInfoList, String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "createPanelInfo() JSON string is fail.");
            return;
        }
        PanelInfo info = new PanelInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            info.setPosition(jsonObject.getInt("row"));
            info.setSubType(jsonObject.getInt("column"));
            info.setType(jsonObject.getInt("colorId"));
            info.setState(jsonObject.getInt("horizontalSize"));
            info.setVerticalSize(jsonObject.getInt("verticalSize"));
            info.setUpdateTime(jsonObject.getLong("startDateLocal"));
            info.setTitle(jsonObject.getString("timeZone"));
            // isNull is true both for a missing key and for an explicit JSON null. Either case
            // leaves the flag at its default instead of throwing.
            if (jsonObject.isNull("isShownNextOC") != true) {
                info.setActive(jsonObject.getBoolean("isShownNextOC"));
            }
            if (jsonObject.isNull("isdisplay") != true) {
                info.setEnabled(jsonObject.getBoolean("isdisplay"));
            }
            if (jsonObject.isNull("isContentsDisable") != true) {
                info.setSelected(jsonObject.getBoolean("isContentsDisable"));
            }
            // The three device lists "deviceDisplayInfoList", "totalDeviceInfoList" and
            // "removedDeviceInfoList" are required. If any is missing, getJSONArray throws, and
            // the optional times further down are not read.
            JSONArray deviceDisplayInfoArray = jsonObject.getJSONArray("deviceDisplayInfoList");
            ArrayList deviceDisplayInfos = new ArrayList();
            for (int jsonObjectIndex = 0; jsonObjectIndex < deviceDisplayInfoArray.length(); jsonObjectIndex++) {
                DeviceDisplayInfo displayInfo = new DeviceDisplayInfo();
                JSONObject displayObject = deviceDisplayInfoArray.getJSONObject(jsonObjectIndex);
                displayInfo.setDeviceType(displayObject.getInt("equipmentId"));
                displayInfo.setDeviceName(displayObject.getString("serialId"));
                displayInfo.setModelCode(displayObject.getInt("userId"));
                JSONArray tempArray = displayObject.getJSONArray("indexIdList");
                // Copies the ids into an int array of the same length, e.g. [3, 7] becomes {3, 7}.
                // An empty list gives a zero-length array.
                int[] indexArray = new int[tempArray.length()];
                for (int i = 0; i < tempArray.length(); i++) {
                    indexArray[i] = tempArray.getInt(i);
                }
                displayInfo.setIndexCodes(indexArray);

                deviceDisplayInfos.add(displayInfo);
            }
            info.setDisplayInfoList(deviceDisplayInfos);
            JSONArray deviceInfoArray = jsonObject.getJSONArray("totalDeviceInfoList");
            ArrayList deviceInfos = new ArrayList();
            for (int jsonObjectIndex = 0; jsonObjectIndex < deviceInfoArray.length(); jsonObjectIndex++) {
                DeviceDisplayInfo displayInfo = new DeviceDisplayInfo();
                JSONObject displayObject = deviceInfoArray.getJSONObject(jsonObjectIndex);
                displayInfo.setDeviceType(displayObject.getInt("equipmentId"));
                displayInfo.setDeviceName(displayObject.getString("serialId"));
                displayInfo.setModelCode(displayObject.getInt("userId"));
                JSONArray tempArray = displayObject.getJSONArray("indexIdList");
                int[] indexArray = new int[tempArray.length()];
                for (int i = 0; i < tempArray.length(); i++) {
                    indexArray[i] = tempArray.getInt(i);
                }
                displayInfo.setIndexCodes(indexArray);

                deviceInfos.add(displayInfo);
            }
            info.setDeviceInfoList(deviceInfos);
            JSONArray deviceRemovedDevicesArray = jsonObject.getJSONArray("removedDeviceInfoList");
            ArrayList deviceRemovedDevices = new ArrayList();
            for (int jsonObjectIndex = 0; jsonObjectIndex < deviceRemovedDevicesArray.length(); jsonObjectIndex++) {
                DeviceDisplayInfo displayInfo = new DeviceDisplayInfo();
                JSONObject displayObject = deviceRemovedDevicesArray.getJSONObject(jsonObjectIndex);
                displayInfo.setDeviceType(displayObject.getInt("equipmentId"));
                displayInfo.setDeviceName(displayObject.getString("serialId"));
                displayInfo.setModelCode(displayObject.getInt("userId"));
                JSONArray tempArray = displayObject.getJSONArray("indexIdList");
                int[] indexArray = new int[tempArray.length()];
                for (int i = 0; i < tempArray.length(); i++) {
                    indexArray[i] = tempArray.getInt(i);
                }
                displayInfo.setIndexCodes(indexArray);
                deviceRemovedDevices.add(displayInfo);
            }
            info.setExtraDisplayInfoList(deviceRemovedDevices);
            if (jsonObject.isNull("mLatestReadMeasureTime") != true) {
                info.setSavedTimeMajor(jsonObject.getLong("mLatestReadMeasureTime"));
            }
            if (jsonObject.isNull("mLatestReadTransferTime") != true) {
                info.setSavedTimeMinor(jsonObject.getLong("mLatestReadTransferTime"));
            }
            if (jsonObject.isNull("mDisplayedMeasureTime") != true) {
                info.setTimeMajor(jsonObject.getLong("mDisplayedMeasureTime"));
            }
            if (jsonObject.isNull("mDisplayedTransferTime") != true) {
                info.setTimeMinor(jsonObject.getLong("mDisplayedTransferTime"));
            }
        } catch (JSONException jsonException){
            DebugLog.logErrorMessage(logTag, "createPanelInfo() " + jsonException.getMessage());
            jsonException.printStackTrace();
        }
        // As in parseContentsInfo, a partly filled PanelInfo is still appended after a
        // JSONException, and a null or empty string appends nothing.
        panelInfoList.add(info);
    }
    /**
     * Function "saveHistoryTakingDisplayDate"
     * @param pinnedDate
     * @return int
     */
    public synchronized int saveHistoryTakingDisplayDate2(long pinnedDate) {
        DebugLog.logVerboseLogcat(logTag, "saveHistoryTakingDisplayDate() start");
        int ret = 0;

        SharedPreferences.Editor prefEditor;
        // Always writes through the application context. No cache field changes.
        prefEditor = IxdadexConnectApplication.getContext().getSharedPreferences(
                "user_setting", 0).edit();

        prefEditor.putLong(
                "key_history_taking_display_date",
                pinnedDate);
        prefEditor.apply();
        // Execute data backup
        DataBackupController.requestBackup();
        DebugLog.logVerboseLogcat(logTag, "saveHistoryTakingDisplayDate() end");
        return ret;
    }

    /**
     * Function "updateBloodGlucoseInitUnit"
     * @param context
     * @param unitCode
     * @return int
     */
    public synchronized int setBloodGlucoseInitUnit(Context context, int unitCode) {
        int ret = 0;
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "updateBloodGlucoseInitUnit() result=PARAMETER_ERROR");
            ret = 2;
            return ret;
        }
        // Only when the initial unit has not been set yet.
        if (getBloodGlucoseInitUnit(context) == -1) {
            AppSetting backUpSetting = getNewAppSetting(context);
            backUpSetting.setEndHour(unitCode);
            appSetting = backUpSetting;

            // Get SharedPreferences.
            SharedPreferences pref = context.getSharedPreferences("app_setting", 0);
            SharedPreferences.Editor prefEditor = pref.edit();

            // Save parameter on SharedPreferences.
            prefEditor.putInt("key_blood_glucose_unit", unitCode);
            prefEditor.putInt("key_blood_glucose_init_unit", unitCode);

            prefEditor.apply();
            DataBackupController.requestBackup();
        }
        DebugLog.logInbound(2, logTag, "updateBloodGlucoseInitUnit() result=SUCCESS");
        return ret;
    }

    /**
     * Function "updateCurrentUiFlow"
     * @param argUIFlow
     * @return int
     */
    public synchronized int setCurrentUiFlow(Context context, int argUIFlow) {
        // Negative flow values are rejected with 2. Zero is accepted.
        if (context == null || argUIFlow < 0) {
            DebugLog.logErrorMessage(logTag, "updateCurrentUiFlow() result=PARAMETER_ERROR");
            return 2;
        }

        AppManageSetting backUpSetting = getNewAppManageSetting(context);
        backUpSetting.setIndex(argUIFlow);
        appManageSetting = backUpSetting;

        SharedPreferences.Editor prefEditor = context.getSharedPreferences("app_manage_setting", 0).edit();
        prefEditor.putInt("key_current_ui_flow", argUIFlow);
        // commit writes synchronously, unlike apply in the other setters. The new flow is
        // therefore on disk before the backup is requested.
        prefEditor.commit();

        DataBackupController.requestBackup();

        DebugLog.logInbound(2, logTag, "updateCurrentUiFlow() result=SUCCESS");
        return 0;
    }

}
