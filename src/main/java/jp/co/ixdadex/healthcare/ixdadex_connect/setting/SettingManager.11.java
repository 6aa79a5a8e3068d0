package jp.co.ixdadex.healthcare.ixdadex_connect.setting;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AlertSettingUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Saves and updates user, app, panel, contents and cloud settings, storing them in
// SharedPreferences and requesting a backup.
// Members used here and declared elsewhere in the class:
//   private AppManageSetting getNewAppManageSetting(Context context)
//   private AppSetting getNewAppSetting(Context context)
//   private UserSetting getNewUserSetting(Context context)
//   public synchronized ContentsSetting getContentsSetting(Context context)
//   public synchronized HashMap getAppAlertNotifySettings2(Context context)
//   public void syncOgscMedFunctionStatus(Context context, ContentsInfo info, ContentsInfo info1)
//   public void parseContentsInfo(ArrayList list, String msg)
//   public synchronized int updatePanelSetting2(Context context, ArrayList list)
public class SettingManager {
    private static final String logTag = DebugLog.describeClass(SettingManager.class);
    private static SettingManager instance = null;
    private UserSetting userSetting = null;
    private AppSetting appSetting = null;
    private PanelSetting panelSetting = null;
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
    public ArrayList cachedList = null;

    /**
     * Returns 0 when no date was ever saved.
     */
    public synchronized long getHistoryTakingDisplayDate2() {
        DebugLog.debug(logTag, "getHistoryTakingDisplayDate() start");
        SharedPreferences spUserSetting = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        return spUserSetting.getLong("key_history_taking_display_date", 0L);
    }

    /**
     * Merges one setting into the cached map keyed by sound name and rewrites every entry. Saving
     * again with the same sound name replaces the earlier entry. Returns false and writes nothing
     * when context or the setting is null.
     */
    public synchronized boolean saveAppAlertNotifySetting2(Context context, AppAlertNotifySetting appAlertNotifySetting) {
        if ((context == null) || (appAlertNotifySetting == null)) {
            DebugLog.error(logTag, "saveAppAlertNotifySetting() parameter error");
            return false;
        }

        // The map is loaded from storage only on first use. Later calls reuse the in-memory map
        // instead of rereading the file.
        if (settingMap == null) {
            settingMap = getAppAlertNotifySettings2(context);
        }

        settingMap.put(appAlertNotifySetting.getSoundName(), appAlertNotifySetting);

        SharedPreferences readSharedPreferences = context.getSharedPreferences("app_alert_notify_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSharedPreferences = readSharedPreferences.edit();

        // save the notify settings as "key;json" entries
        Set<String> dataStringSet = new HashSet<>();

        Set<Map.Entry<String, AppAlertNotifySetting>> entries = settingMap.entrySet();
        for (Map.Entry<String, AppAlertNotifySetting> entry : entries) {
            // Each entry is stored as the key, a ";" and the JSON text, e.g. key "A" gives
            // "A;{...}". All entries are written because putStringSet replaces the stored set as a
            // whole.
            StringBuffer data = new StringBuffer();
            data.append(entry.getKey());
            data.append(";");
            data.append(AlertSettingUtil.toJsonString(entry.getValue()));
            dataStringSet.add(data.toString());
        }

        // A string set keeps no order, so entries come back in any order.
        writeSharedPreferences.putStringSet("key_notify_setting_info", dataStringSet);
        writeSharedPreferences.apply();
        DataBackupController.requestBackup();
        return true;
    }

    /**
     * Stores the updating flag. Unlike most setters here, no backup is requested.
     */
    public synchronized void updateConfigUpdatingNow2(Context context, boolean isUpdating) {
        DebugLog.log(1, logTag, "updateConfigUpdatingNow() isUpdating=" + isUpdating);

        if (context == null) {
            DebugLog.error(logTag, "updateSkipUpdateMessage() paramter error");
            return;
        }

        appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setRestored(isUpdating);

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_skip_config_updating_now", isUpdating);
        editor.apply();
        // Panel migration runs only when updating ends (false), and only after the flag has been
        // written.
        if (!isUpdating) {
            PanelMigrationManager panelMigrationManager = new PanelMigrationManager(context);
            panelMigrationManager.migrate();
        }

        DebugLog.log(2, logTag, "updateConfigUpdatingNow() result=SUCCESS");
    }

    /**
     * Stamps the update with the current time in whole seconds since the epoch, e.g. 1700000000123
     * ms becomes 1700000000.
     */
    public synchronized int updateHeightNow(Context context, float height, int heightSavedUnit) {
        Calendar localCal = Calendar.getInstance();
        long utcTime = localCal.getTimeInMillis();
        return this.updateHeight2(context, height, heightSavedUnit, utcTime / 1000);
    }


    /**
     * Return codes here and below: 0 for success, 2 for a parameter error.
     */
    public synchronized int updatePanelInfoTrackingOrder(Context context, boolean isTracking) {
        if (context == null) {
            DebugLog.error(logTag, "updatePanelInfoTracking() result=PARAMETER_ERROR");
            return 2;
        }

        appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setVisibleToUser(isTracking);

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_track_panel_info_order", isTracking);
        editor.apply();
        DataBackupController.requestBackup();

        return 0;
    }

    public synchronized int updateWeightAlertGuidanceDialogFlag2(Context context, boolean weightAlertGuidanceDialogFlag) {
        DebugLog.debug(logTag, "updateWeightAlertGuidanceDialogFlag() flag = " + weightAlertGuidanceDialogFlag);
        DebugLog.log(1, logTag, "updateWeightAlertGuidanceDialogFlag() flag = " + weightAlertGuidanceDialogFlag);

        if (context == null) {
            DebugLog.error(logTag, "updateWeightAlertGuidanceDialogFlag() result=PARAMETER_ERROR");
            return 2;
        }

        appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setSynced(weightAlertGuidanceDialogFlag);

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_weight_alert_guidance_dialog_flag", weightAlertGuidanceDialogFlag);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateWeightAlertGuidanceDialogFlag() result = SUCCESS");
        DebugLog.debug(logTag, "updateWeightAlertGuidanceDialogFlag() end ");
        return 0;
    }

    /**
     * Uses commit, so the empty set is written to disk before the backup request, unlike the apply
     * calls elsewhere.
     */
    public synchronized int clearNotifiedNoticeInfoId2() {
        DebugLog.debug(logTag, "clearNotifiedNoticeInfoId() start ");
        SharedPreferences readSharedPreferences = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSharedPreferences = readSharedPreferences.edit();
        writeSharedPreferences.putStringSet("key_notified_notice_info", new HashSet<String>());
        writeSharedPreferences.commit();
        DataBackupController.requestBackup();
        DebugLog.log(2, logTag, "clearNotifiedNoticeInfoId() result=SUCCESS");
        return 0;
    }

    public synchronized int saveCloudAccountCreatedDate(long date) {
        DebugLog.debug(logTag, "saveCloudAccountCreateDate() start");
        SharedPreferences readSharedPreferences = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSharedPreferences = readSharedPreferences.edit();
        writeSharedPreferences.putLong("key_cloud_account_created_date", date);
        writeSharedPreferences.apply();
        DataBackupController.requestBackup();
        DebugLog.debug(logTag, "saveCloudAccountCreateDate() end");
        return 0;
    }

    public synchronized int updateBackgroundRestrictionIgnore2(Context context, boolean isBackgroundRestrictionIgnore) {
        if (context == null) {
            DebugLog.error(logTag, "updateBackgroundRestrictionIgnore() result=PARAMETER_ERROR");
            return 2;
        }

        appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setExpanded(isBackgroundRestrictionIgnore);

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_background_restriction_ignore", isBackgroundRestrictionIgnore);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateBackgroundRestrictionIgnore() result=SUCCESS");
        return 0;
    }

    /**
     * Replaces the stored contents list with list. The check loop only logs and reports; it never
     * changes list or blocks the save. Returns 0 on success, 2 when context or list is null.
     */
    public synchronized int updateContentsSetting2(Context context, ArrayList list, String msg) {
        if ((context == null) || (list == null))  {
            DebugLog.error(logTag, "updateContentsSetting() result=PARAMETER_ERROR");
            return 2;
        }

        try {
            Iterator<ContentsInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ContentsInfo data = iterator.next();
                // Only these two UUIDs are checked for an unexpected hide; contentsName is used in
                // the log text only.
                if (("46d81955-ac63-434b-a8a6-a89d11b71033".equals(data.getUuid()))
                    || ("cd52c649-ab19-4fa6-a232-7ba4fc9b35d3".equals(data.getUuid()))) {
                    String contentsName = "BloodPressureDiary";
                    if ("46d81955-ac63-434b-a8a6-a89d11b71033".equals(data.getUuid())) {
                        contentsName = "HealthGift";
                    }

                    // The stored list is read here before it is overwritten further down, so this
                    // check must stay ahead of the write to see the previous state.
                    if (data.isShow() != true) {
                        // contents is hidden: check whether it was shown before
                        boolean isCurrentOn = false;
                        SharedPreferences sp = context.getSharedPreferences("contents_setting", android.content.Context.MODE_PRIVATE);
                        Set<String> contentsDataSet = sp.getStringSet("key_contents_info_list", new HashSet<>());
                        // search display of the UUID
                        ArrayList<ContentsInfo> beforeChangeList = new ArrayList<>();
                        Iterator<String> iteratorString = contentsDataSet.iterator();
                        while (iteratorString.hasNext()) {
                            String stringData = iteratorString.next();
                            parseContentsInfo(beforeChangeList, stringData);
                        }
                        Iterator<ContentsInfo> iterContentInfo = beforeChangeList.iterator();
                        while (iterContentInfo.hasNext()) {
                            ContentsInfo beforeContentInfo = iterContentInfo.next();
                            // The first stored entry with the same UUID decides. If none matches,
                            // isCurrentOn stays false and nothing is reported.
                            if (data.getUuid().equals(beforeContentInfo.getUuid())) {
                                isCurrentOn = beforeContentInfo.isShow();
                                break;
                            }
                        }

                        DebugLog.warn(logTag, "updateContentsSetting() [" + contentsName + "]" + "isCurrentOn = " + isCurrentOn + ", msg = "+ msg);
                        DebugLog.writeLog(logTag, "updateContentsSetting() [" + contentsName + "]" + "isCurrentOn = " + isCurrentOn + ", msg = "+ msg);
                        // Only a change from shown to hidden is reported. Contents that were
                        // already hidden pass silently.
                        if (isCurrentOn) {
                            // A msg containing "No.9" or "No.11" marks a user operation. That hide
                            // is expected, so the report is skipped and the loop moves on to the
                            // next item.
                            if (msg.contains("No.9")) {
                                // update display for User
                                DebugLog.warn(logTag, "updateContentsSetting() [" + contentsName + "]" + "User operation");
                                DebugLog.writeLog(logTag, "updateContentsSetting() [" + contentsName + "]" + "User operation");
                                continue;
                            }
                            if (msg.contains("No.11")) {
                                // update order and favorite, for User
                                DebugLog.warn(logTag, "updateContentsSetting() [" + contentsName + "]" + "User operation");
                                DebugLog.writeLog(logTag, "updateContentsSetting() [" + contentsName + "]" + "User operation");
                                continue;
                            }
                            String contentsId = data.getUuid();
                            String event = "ERR_CONTENTS_03";
                            // Each watched UUID maps to its own analytics event name, so the two
                            // contents can be told apart in the report.
                            switch (contentsId) {
                                case "cd52c649-ab19-4fa6-a232-7ba4fc9b35d3":
                                    event = "ERR_CONTENTS_01";
                                    break;
                                case "46d81955-ac63-434b-a8a6-a89d11b71033":
                                    event = "ERR_CONTENTS_02";
                                    break;
                                default:
                                    event = "ERR_CONTENTS_03";
                                    break;
                            }
                            // send Firebase
                            FirebaseAnalyticsManager firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                            firebaseAnalyticsManager.sendContentsSettingError(event, msg);
                            // log the app's own frames of the current stack trace
                            Thread thread = Thread.currentThread();
                            // Only frames whose class name contains "ixdadex_connect" are written,
                            // so the log keeps the app's own call path without platform frames.
                            StackTraceElement elements [] = thread.getStackTrace();
                            for (StackTraceElement elem : elements){
                                if (elem.getClassName().contains("ixdadex_connect")) {
                                    DebugLog.warn(logTag, "updateContentsSetting() [" + contentsName + "]" + "stackTrace : " + elem.toString());
                                    DebugLog.writeLog(logTag, "updateContentsSetting() [" + contentsName + "]" + "stackTrace : " + elem.toString());
                                }
                            }
                        }

                    } else {
                        // contents is shown
                        DebugLog.warn(logTag, "updateContentsSetting() " + contentsName + " show = true");
                        DebugLog.writeLog(logTag, "updateContentsSetting() " + contentsName + " show = true");
                    }
                }
            } // while loop of contentInfo
        } catch (Exception e) {
            DebugLog.warn(logTag, "updateContentsSetting() Exception : " + e.getMessage());
            DebugLog.writeLog(logTag, "updateContentsSetting() Exception : " + e.getMessage());
        }


        SharedPreferences sp = context.getSharedPreferences("contents_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The set is built fresh, so entries missing from list are dropped from storage, and an
        // empty list stores an empty set.
        Set<String> contentsDataSet = new HashSet<>();
        Iterator<ContentsInfo> iterator = list.iterator();

        while (iterator.hasNext()) {
            ContentsInfo data = iterator.next();
            try {

                // if contents is favorite item, set isDisplayedOnFavorite to true.
                if (data.isFavorite()) {
                    data.setDisplayedOnFavorite(true);
                }

                // sync the status of this contents with its previously stored state
                if ("5df1b69d-1d30-4147-99bf-81f55d6e30ac".equals(data.getUuid())) {
                    // get the stored contents status
                    SharedPreferences readSharedPreferences = context.getSharedPreferences("contents_setting", android.content.Context.MODE_PRIVATE);
                    Set<String> dataStringSet = readSharedPreferences.getStringSet("key_contents_info_list", new HashSet<>());

                    // format from String to ContentsInfo
                    ArrayList<ContentsInfo> beforeChangeList = new ArrayList<>();
                    Iterator<String> iterator1 = dataStringSet.iterator();
                    while (iterator1.hasNext()) {
                        String stringData = iterator1.next();
                        parseContentsInfo(beforeChangeList, stringData);
                    }
                    ContentsInfo beforeChangeContentsInfo = null;
                    Iterator<ContentsInfo> iterator2 = beforeChangeList.iterator();
                    while (iterator2.hasNext()) {
                        ContentsInfo beforeChangeContentsInfoParse = iterator2.next();
                        if ("5df1b69d-1d30-4147-99bf-81f55d6e30ac".equals(beforeChangeContentsInfoParse.getUuid())) {
                            beforeChangeContentsInfo = beforeChangeContentsInfoParse;
                            break;
                        }
                    }
                    syncOgscMedFunctionStatus(context, beforeChangeContentsInfo, data);
                }

                // A JSONException skips only this item, which then is absent from the stored set.
                JSONObject contentsData = new JSONObject();
                contentsData.put("uuid", data.getUuid());
                contentsData.put("is_show", data.isShow());
                contentsData.put("date_utc", data.getDateUtc());
                contentsData.put("order", data.getOrder());
                contentsData.put("type", data.getType());
                contentsData.put("favorite_order", data.getFavoriteOrder());
                contentsData.put("is_favorite", data.isFavorite());
                contentsData.put("is_displayed_on_favorite", data.isDisplayedOnFavorite());

                contentsDataSet.add(contentsData.toString());

            } catch (JSONException e) {
                DebugLog.error(logTag, "updateContentsSetting() " + e.getMessage());
                e.printStackTrace();
            }
        }

        // putStringSet replaces the whole stored set, not just the changed entries.
        editor.putStringSet("key_contents_info_list", contentsDataSet);

        editor.apply();
        DataBackupController.requestBackup();
        return 0;
    }

    /**
     * Accepts height >= 0, a unit passing isGroup1 and an update time >= 0 seconds; anything else
     * returns 2 without writing. After storing, it requests a cloud sync and a backup and saves
     * the user profile.
     */
    public synchronized int updateHeight2(Context context, float height, int heightSavedUnit, long heightUpdateTime) {
        if ((context == null) || (0 > height) || (!UnitConvertUtil.isGroup1(heightSavedUnit)) || (heightUpdateTime < 0L)) {
            DebugLog.error(logTag, "updateHeight() result=PARAMETER_ERROR");
            return 2;
        }

        userSetting = getNewUserSetting(context);

        userSetting.setHeightCm(height);
        userSetting.setStepGoal(heightSavedUnit);
        userSetting.setGoalTime(heightUpdateTime);

        SharedPreferences sp = context.getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        boolean encryptFlag = sp.getBoolean("key_encrypt_flag", false);

        // The stored type of key_height depends on key_encrypt_flag: an encrypted String when set,
        // a float otherwise. Readers must check the same flag before reading it.
        if(encryptFlag) {
            editor.putString("key_height", Utility.stringEncrypt2(String.valueOf(height)));
        } else {
            editor.putFloat("key_height", height);
        }
        editor.putInt("key_height_saved_unit", heightSavedUnit);
        editor.putLong("key_height_update_time", heightUpdateTime);
        editor.apply();
        // apply updates the in-memory preferences at once, so the sync started here already sees
        // the new height through the same SharedPreferences.
        CloudServerApiController cloudServerApiController = CloudServerApiController.getInstance(context);
        cloudServerApiController.syncCloudData2(CloudServerApiController.nextRequestId());

        DataBackupController.requestBackup();
        VitalDataManager.getInstance(context).saveUserProfile("User_Profile_Height", height, heightSavedUnit);
        DebugLog.log(2, logTag, "updateHeight() result=SUCCESS");
        return 0;
    }

    /**
     * Updates the in-memory panel setting first, then leaves storage and the return code to
     * updatePanelSetting2.
     */
    public synchronized int updatePanelSetting3(Context context, ArrayList panelInfos) {
        panelSetting.setPanelInfos(panelInfos);
        return updatePanelSetting2(context, panelInfos);
    }

    /**
     * Keeps at most one record per equipmentId and serialId pair. A matching record is removed and
     * the new one is appended at the end, e.g. [{1,"A",t1},{2,"B",t2}] with (1,"A",t3) gives
     * [{2,"B",t2},{1,"A",t3}]. Always returns 0; failures are only logged and the backup is still
     * requested.
     */
    public synchronized int updateWeightTargetReSettingInfo2(Context context, int equipmentId, String serialId, long updateDateUtc) {
        if (context == null){
            DebugLog.error(logTag, "updateWeightTargetReSettingInfo() parameter error.");
        }

        try {
            AppManageSetting setting = getNewAppManageSetting(context);
            String oldValue = setting.getNote();

            JSONArray array;
            if(!TextUtils.isEmpty(oldValue)) {
                array = new JSONArray(oldValue);
                // duplicate error check.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject record = array.getJSONObject(i);
                    // getInt and getString throw when a record lacks the key, which ends the whole
                    // update before anything is written.
                    int duplicateEquipmentId = record.getInt("weight_target_equipment_id_key");
                    if ((equipmentId == duplicateEquipmentId)
                            && TextUtils.equals(serialId, record.getString("weight_target_serial_id_key"))) {
                        array.remove(i);
                        DebugLog.debug(logTag, "updateWeightTargetReSettingInfo() Duplicate data delete.");
                        break;
                    }
                }
            } else {
                array = new JSONArray();
            }

            JSONObject object = new JSONObject();
            object.put("weight_target_equipment_id_key", equipmentId);
            object.put("weight_target_serial_id_key", serialId);
            object.put("weight_target_setting_update_date_utc", updateDateUtc);
            array.put(object);

            // update data
            setting.setTitle(array.toString());

            // write data
            SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("key_weight_target_re_setting_info", array.toString());
            editor.apply();
        } catch (JSONException e) {
            DebugLog.error(logTag, "updateWeightTargetReSettingInfo() JSONException : " + e.getMessage());
        } catch (Exception e) {
            DebugLog.error(logTag, "updateWeightTargetReSettingInfo() Exception : " + e.getMessage());
        }

        DataBackupController.requestBackup();
        DebugLog.log(2, logTag, "updateWeightTargetReSettingInfo() result=SUCCESS");
        return 0;
    }

    /**
     * clear() removes every key in this preference file, not a single entry.
     */
    public synchronized void clearRevivalFromSeqResetErrorInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("revival_from_seq_reset_error_info", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
    }

    /**
     * Save cloud appealed date
     *
     * @param date cloud appealed date(utc).
     * @return save status. <br>
     *              0(SUCCESS): save success
     */
    public synchronized int saveCloudAppealedDate2(long date) {
        DebugLog.debug(logTag, "saveCloudAppealedDate() start");
        SharedPreferences readSharedPreferences = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSharedPreferences = readSharedPreferences.edit();
        writeSharedPreferences.putLong("key_cloud_appealed_date", date);
        writeSharedPreferences.apply();
        DataBackupController.requestBackup();
        DebugLog.debug(logTag, "saveCloudAppealedDate() end");
        return 0;
    }

    /**
     * Same as updateBasalMetabolism2, with the current time in seconds as the update time.
     */
    public synchronized int updateBasalMetabolismNow(Context context, int basalMetabolism) {
        Calendar localCal = Calendar.getInstance();
        long utcTime = localCal.getTimeInMillis();
        return this.updateBasalMetabolism2(context, basalMetabolism, utcTime / 1000);
    }

    /**
     * Loads contentsSetting only when it is not cached yet. This setter requests no backup.
     */
    public synchronized int updateContentsTempPanelIdList2(Context context, String contentsTempPanelId) {
        if ( (context == null) || (contentsTempPanelId == null) ){
            DebugLog.error(logTag, "updateContentsTempPanelIdList() result=PARAMETER_ERROR");
            return 2;
        }

        if (contentsSetting == null)
            contentsSetting = getContentsSetting(context);
        contentsSetting.setSettingId(contentsTempPanelId);

        SharedPreferences sp = context.getSharedPreferences("contents_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_contents_temp_panel_id_list", contentsTempPanelId);
        editor.apply();

        DebugLog.log(2, logTag, "updateContentsTempPanelIdList() result=SUCCESS");
        return 0;
    }

    public synchronized int updateHeightUnit2(Context context, int heightUnit) {
        if ((context == null) || (!UnitConvertUtil.isGroup1(heightUnit))) {
            DebugLog.error(logTag, "updateHeightUnit() result=PARAMETER_ERROR");
            return 2;
        }

        appSetting = getNewAppSetting(context);
        appSetting.setDefaultValue(heightUnit);

        SharedPreferences sp = context.getSharedPreferences("app_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("key_height_unit", heightUnit);
        editor.apply();

        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateHeightUnit() result=SUCCESS");
        return 0;
    }

    public synchronized int updatePanelInfoTracking2(Context context, boolean isTracking) {
        if (context == null) {
            DebugLog.error(logTag, "updatePanelInfoTracking() result=PARAMETER_ERROR");
            return 2;
        }

        appManageSetting = getNewAppManageSetting(context);
        appManageSetting.setHighlighted(isTracking);

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_track_panel_info", isTracking);
        editor.apply();
        DataBackupController.requestBackup();

        return 0;
    }

    public synchronized int updateWeightUnit2(Context context, int weightUnit) {
        if ((context == null) || (!UnitConvertUtil.isGroup2(weightUnit))) {
            DebugLog.error(logTag, "updateWeightUnit() result=PARAMETER_ERROR");
            return 2;
        }

        appSetting = getNewAppSetting(context);
        appSetting.setStepValue(weightUnit);

        SharedPreferences sp = context.getSharedPreferences("app_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("key_weight_unit", weightUnit);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateWeightUnit() result=SUCCESS");
        return 0;
    }

    public synchronized void clearSeqResetErrorDataInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("seq_reset_error_data_info", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
    }

    /**
     * Returns -1 both for a null context and when no date was ever saved.
     */
    public synchronized long getLocationPermissionDialogShowDate2(Context context) {
        if (context == null) {
            DebugLog.debug(logTag, "getLocationPermissionDialogShowDate() parameter error");
            DebugLog.log(2, logTag, "getLocationPermissionDialogShowDate() result=PARAMETER_ERROR");
            return -1L;
        }

        SharedPreferences sp = context.getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        long showDate = sp.getLong("key_location_permission_dialog_show_date", -1L);
        return showDate;
    }

    public synchronized int saveCloudEmailVerifyDialogDisplayedDate(long date) {
        DebugLog.debug(logTag, "saveCloudAccountCreateDate() start");
        SharedPreferences readSharedPreferences = IxdadexConnectApplication.getContext().getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor writeSharedPreferences = readSharedPreferences.edit();
        writeSharedPreferences.putLong("key_cloud_email_verify_dialog_displayed_date", date);
        writeSharedPreferences.apply();
        DataBackupController.requestBackup();
        DebugLog.debug(logTag, "saveCloudAccountCreateDate() end");
        return 0;
    }

    /**
     * Only the time is checked: it must be >= 0, or 2 is returned. The int is stored as a float,
     * e.g. 1500 becomes 1500.0f, so readers must use getFloat for key_basalmetabolism.
     */
    public synchronized int updateBasalMetabolism2(Context context, int basalmetabolism, long basalmetabolUpdateTime) {
        if ((context == null) || (basalmetabolUpdateTime < 0L)) {
            DebugLog.error(logTag, "updateBasalMetabolism() result=PARAMETER_ERROR");
            return 2;
        }

        userSetting = getNewUserSetting(context);

        float basalMetabolismValue = basalmetabolism;
        userSetting.setStepLength(basalMetabolismValue);
        userSetting.setStepTime(basalmetabolUpdateTime);

        SharedPreferences sp = context.getSharedPreferences("user_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("key_basalmetabolism", basalMetabolismValue);
        editor.putLong("key_basal_metabolism_update_time", basalmetabolUpdateTime);
        editor.apply();
        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateBasalMetabolism() result=SUCCESS");
        return 0;
    }

    /**
     * Writes the cached UUID-to-state map as one JSON object string, replacing the previously
     * stored map. Always returns 0.
     */
    public synchronized int updateCooperativeState2() {
        Context context = IxdadexConnectApplication.getContext();

        HashMap uuidCoopStateMap = getNewAppManageSetting(context).getCacheMap();
        JSONObject object = new JSONObject(uuidCoopStateMap);
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("key_app_uuid_coop_state_map", object.toString());
        edit.apply();
        DataBackupController.requestBackup();

        DebugLog.log(2, logTag, "updateCooperativeState() result=SUCCESS");
        return 0;
    }

    /**
     * Stores the ids as a comma-terminated list, e.g. [3, 7] becomes "3,7,", and an empty list
     * becomes "". A null context or list returns 2 without writing.
     */
    public synchronized int updateHideB2BDeviceList2(Context context, ArrayList<Integer> deviceList) {
        if (context == null || deviceList == null) {
            DebugLog.error(logTag, "updateHideB2BDeviceList() result=PARAMETER_ERROR");
            return 2;
        }

        appManageSetting.setPendingItems(deviceList);

        StringBuilder deviceListStr = new StringBuilder();
        for (int deviceId : deviceList) {
            try {
                deviceListStr.append(deviceId + ",");
            } catch (NumberFormatException e) {
                DebugLog.error(logTag, "updateHideB2BDeviceList() " + e.getMessage());
            }
        }

        SharedPreferences sp = context.getSharedPreferences("app_manage_setting", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("key_hide_b2b_device_list", deviceListStr.toString());
        ed.apply();

        DataBackupController.requestBackup();

        return 0;
    }
}
