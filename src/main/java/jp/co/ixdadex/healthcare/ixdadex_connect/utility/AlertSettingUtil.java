/*
 * Reads and writes per-alert notification settings, keyed by alert name, that are stored through
 * SettingManager and gated by the regional configuration from ConfigManager. Every lookup goes
 * through getAppAlertNotifySetting2, which returns the stored entry or, if none, an unsaved
 * default from createDefaultSetting; the boolean queries then combine its flags with the regional
 * enable check. In JSON, alert_enabled maps to the vibrate flag, is_show_dialog_on to light,
 * is_push_notify_on to sound, fluctuation_value to volume, unit_code to repeat count and
 * is_ever_edited to popup. All saves go through saveNotifySetting2, which sends tracking data
 * after each successful save.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.NotificationSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppAlertNotifySetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertSettingUtil {
    /**
     * Tag passed to every DebugLog call in this class.
     */
    private static final String logTag = DebugLog.describeClass(AlertSettingUtil.class);

    /**
     * get enabled status of the element specified in the function argument
     * @param context
     * @return HashMap <key:NotificationKey, value:Enabled Status(true:enabled(show UI), false:disabled(hidden UI))>
     */
    public static HashMap getNotifyEnabledMap(Context context) {
        // Filled only from the regional config, so the map is empty when the config or its info
        // list is missing.
        HashMap<String, Boolean> enableMap = new HashMap<String, Boolean>();

        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig != null) {
            ArrayList infos = regionalConfig.getNotificationSettingInfos();
            if (infos != null && !infos.isEmpty()) {
                for (Object notifyInfoObj : infos) {
                    NotificationSettingInfo notifyInfo = (NotificationSettingInfo)notifyInfoObj;
                    if (notifyInfo.isEnabled()) {
                        // An enabled entry maps to true only if a panel exists for its level; for
                        // example, an enabled entry whose level has no panel still maps to false.
                        if (Utility.checkExistPanelByCategoryId2(context, notifyInfo.getLevel())) {
                            // That config is enable and registered device.
                            enableMap.put(notifyInfo.getKey(), true);
                        } else {
                            // That config is enable but not registered device.
                            enableMap.put(notifyInfo.getKey(), false);
                        }
                    } else {
                        // Disabled entries are stored as false rather than left out. If two infos
                        // share a key, the later one overwrites the earlier.
                        enableMap.put(notifyInfo.getKey(), false);
                    }
                }
            }
        }
        return enableMap;
    }

    /**
     * get value of the element specified in the function argument
     * @param context
     * @param itemName
     * @return AppAlertNotifySetting
     */
    public static AppAlertNotifySetting getAppAlertNotifySetting2(Context context, String itemName) {
        // Returns before SettingManager is touched, so every caller that passes a null context
        // gets its own fallback value.
        if (context == null) {
            DebugLog.logErrorMessage(logTag, "getAppAlertNotifySetting() context is null.");
            return null;
        }

        SettingManager settingManager = SettingManager.getInstance();
        AppAlertNotifySetting item = (AppAlertNotifySetting) settingManager.getAppAlertNotifySettings(context).get(itemName);

        // The default is returned but not saved, and is only built for a non-empty name; a null or
        // empty name with no stored entry yields null.
        if (item == null && !TextUtils.isEmpty(itemName)) {
            item = createDefaultSetting(itemName);
        }
        return item;
    }

    /**
     * get fluctuation value of the element specified in the function argument
     * @param context
     * @param itemName
     * @return double
     */
    public static double getFluctuationValue2(Context context, String itemName) {
        // Used only when no setting can be obtained, such as a null context or an empty name.
        final double defaultVolume = 20;
        AppAlertNotifySetting item = getAppAlertNotifySetting2(context, itemName);
        if (item == null) {
            DebugLog.logErrorMessage(logTag, "getFluctuationValue() item is null");
            return defaultVolume;
        }
        // The volume holds the value read from or written as fluctuation_value.
        return item.getVolume();
    }

    /**
     * Name matching here ignores case. Because bp_change_rate matches both the first and the last
     * block, it ends with vibrate, light and sound all true, repeat count 20496 and volume 20.
     * Names outside these blocks get only their sound name set.
     */
    private static AppAlertNotifySetting createDefaultSetting(String itemName) {
        AppAlertNotifySetting item = new AppAlertNotifySetting();
        item.setSoundName(itemName);

        if (itemName.equalsIgnoreCase("bp_change_rate")) {
            item.setRepeatCount(20496);
            item.setVolume(20);
            item.setVibrate(true);
            item.setSound(true);
        }

        if (itemName.equalsIgnoreCase("weight_gain")
            || itemName.equalsIgnoreCase("weight_loss")) {
            // For weight_gain and weight_loss only the sound flag is set here, unlike the saved
            // defaults in saveDefaultNotifySetting2.
            item.setSound(true);
        }

        if (itemName.equalsIgnoreCase("bp_detection_error")
            || itemName.equalsIgnoreCase("bp_change_rate")
            || itemName.equalsIgnoreCase("bp_afib")
            || itemName.equalsIgnoreCase("bp_pulse_interval_disorder")) {
            item.setVibrate(true);
            item.setLight(true);
            item.setSound(true);
        }

        return item;
    }

    /**
     * get value of the element specified in the function argument
     * @param context
     * @param itemName
     * @return boolean
     */
    public static boolean isAlertEnabled2(Context context, String itemName) {
        final boolean defaultAlertEnabled = false;
        // The setting is fetched before the regional check, so a null context logs an error and
        // returns false even when the region would disable the key.
        AppAlertNotifySetting item = getAppAlertNotifySetting2(context, itemName);
        if (item == null) {
            DebugLog.logErrorMessage(logTag, "isAlertEnabled() item is null");
            return defaultAlertEnabled;
        }

        // check enable flag.
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig == null || !regionalConfig.isNotificationEnabled(itemName)) {
            DebugLog.logDebugLogcat(logTag, "isAlertEnabled() NotificationOnById["+itemName+"] = false");
            return defaultAlertEnabled;
        }

        // The vibrate flag is the value serialized as alert_enabled.
        return item.isVibrate();
    }

    /**
     * get value of the element specified in the function argument(Is push notify on)
     * @param context
     * @param itemName
     * @return boolean
     */
    public static boolean isAlertPushNotifyOn(Context context, String itemName) {
        final boolean defaultIsPushNotifyOn = false;
        AppAlertNotifySetting item = getAppAlertNotifySetting2(context, itemName);
        if (item == null) {
            DebugLog.logErrorMessage(logTag, "isAlertPushNotifyON() item is null");
            return defaultIsPushNotifyOn;

        }

        // Push notification needs the alert itself enabled first; for example, vibrate true,
        // region enabled and sound false gives false, and vibrate false gives false whatever the
        // sound flag is.
        if (!item.isVibrate()) {
            return false;
        }
        
        // check enable flag.
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig == null || !regionalConfig.isNotificationEnabled(itemName)) {
            DebugLog.logDebugLogcat(logTag, "isAlertPushNotifyON() NotificationOnById["+itemName+"] = false");
            return defaultIsPushNotifyOn;
        }
        
        // The sound flag is the value serialized as is_push_notify_on.
        return item.isSound();
    }

    /**
     * get value of the element specified in the function argument(Are show dialog)
     * @param context
     * @param itemName
     * @return boolean
     */
    public static boolean isAlertShowDialogOn(Context context, String itemName) {
        final boolean defaultIsShowDialogOn = false;
        AppAlertNotifySetting item = getAppAlertNotifySetting2(context, itemName);
        if (item == null) {
            DebugLog.logErrorMessage(logTag, "isAlertShowDialogON() item is null");
            return defaultIsShowDialogOn;
        }

        // As with push notification, the dialog flag only counts when the alert itself (vibrate)
        // is on.
        if (!item.isVibrate()) {
            return false;
        }
        
        // check enable flag.
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        if (regionalConfig == null || !regionalConfig.isNotificationEnabled(itemName)) {
            DebugLog.logDebugLogcat(logTag, "isAlertShowDialogON() NotificationOnById["+itemName+"] = false");
            return defaultIsShowDialogOn;
        }
        
        // The light flag is the value serialized as is_show_dialog_on.
        return item.isLight();
    }

    /**
     * Convert json to AppAlertNotifySetting object.
     * @param jsonStr
     * @return AppAlertNotifySetting
     */
    public static synchronized AppAlertNotifySetting parseNotifySetting(String jsonStr) {
        AppAlertNotifySetting item = new AppAlertNotifySetting();
        // The object built above is discarded on this path; callers must handle null.
        if (jsonStr == null || jsonStr.isEmpty()) {
            DebugLog.logErrorMessage(logTag, "jsonStr is null or empty.");
            return null;
        }
        try {
            // Each getter throws JSONException when its key is missing or has the wrong type, so
            // any incomplete JSON returns null instead of a partly filled object.
            JSONObject object = new JSONObject(jsonStr);
            item.setSoundName(object.getString("notify_setting_id"));
            item.setVibrate(object.getBoolean("alert_enabled"));
            item.setLight(object.getBoolean("is_show_dialog_on"));
            item.setSound(object.getBoolean("is_push_notify_on"));
            item.setVolume(object.getDouble("fluctuation_value"));
            item.setRepeatCount(object.getInt("unit_code"));
            item.setPopup(object.getBoolean("is_ever_edited"));
        } catch (JSONException e) {
            DebugLog.logErrorMessage(logTag, "Notify setting json parse error " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        return item;
    }

    /**
     * Convert AppAlertNotifySetting object to json.
     * @param item
     * @return String json.(if error occur, return null)
     */
    public static synchronized String toJsonString(AppAlertNotifySetting item) {
        // A null item is not checked here and would fail on the first getter.
        JSONObject object = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a setting without a sound name
            // is written without notify_setting_id, and parseNotifySetting would then reject it.
            object.put("notify_setting_id", item.getSoundName());
            object.put("alert_enabled", item.isVibrate());
            object.put("is_show_dialog_on", item.isLight());
            object.put("is_push_notify_on", item.isSound());
            // JSONObject rejects NaN or infinite doubles with JSONException, which makes this
            // method return null.
            object.put("fluctuation_value", item.getVolume());
            object.put("unit_code", item.getRepeatCount());
            object.put("is_ever_edited", item.isPopup());
        } catch (JSONException e) {
            DebugLog.logErrorMessage(logTag, "Notify setting json parse error " + e.getMessage());
            e.printStackTrace();
            return null;
        }
        
        return object.toString();
    }

    /**
     * Save default Alert Notification Settings
     * @param context
     */
    public static void saveDefaultNotifySetting2(Context context) {
        DebugLog.logDebugLogcat(logTag, "saveDefaultNotifySetting() start");
        
        RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        // Without a regional config nothing is written, since no key can be checked for
        // enablement.
        if (regionalConfig == null) {
            DebugLog.logDebugLogcat(logTag, "saveDefaultNotifySetting() regionalConfig is not exist");
            return;
        }
        
        Iterator iterator = NotificationSettingInfo.alertKeys.iterator();
        while (iterator.hasNext()) {
            String notifySettingId = (String) iterator.next();
            DebugLog.logDebugLogcat(logTag, "saveDefaultNotifySetting() notifySettingId = " + notifySettingId);
            // Check whether the default value should be saved or not.
            boolean shouldSaveDefault = regionalConfig.isNotificationEnabled(notifySettingId);
            if (!shouldSaveDefault) {
                DebugLog.logDebugLogcat(logTag, "saveDefaultNotifySetting() app alert config is not available");
                continue;
            }

            SettingManager settingManager = SettingManager.getInstance();
            // A setting that already exists is never overwritten; defaults are written only when
            // the lookup gives null.
            AppAlertNotifySetting itemsetting = (AppAlertNotifySetting) settingManager.getAppAlertNotifySettings(context).get(notifySettingId);
            // This switch matches case-sensitively, unlike the case-insensitive checks in
            // createDefaultSetting.
            switch (notifySettingId) {

                case "bp_detection_error":
                    if (itemsetting == null) {
                        itemsetting = new AppAlertNotifySetting();
                        itemsetting.setSoundName(notifySettingId);
                        itemsetting.setVibrate(true);
                        itemsetting.setSound(true);
                        // The dialog flag is turned on only when
                        // Utility.hasDisplayInfoMatchingCategory() reports false.
                        if (!Utility.hasDisplayInfoMatchingCategory()) {
                            itemsetting.setLight(true);
                        }
                        // Each save that succeeds sends tracking data, so one run can send once
                        // per default written.
                        saveNotifySetting2(context, itemsetting);
                    }
                    break;
                case "bp_change_rate":
                    if (itemsetting == null) {
                        itemsetting = new AppAlertNotifySetting();
                        itemsetting.setSoundName(notifySettingId);
                        itemsetting.setRepeatCount(20496);
                        itemsetting.setVolume(20);
                        itemsetting.setVibrate(true);
                        itemsetting.setSound(true);
                        if (!Utility.hasDisplayInfoMatchingCategory()) {
                            itemsetting.setLight(true);
                        }
                        saveNotifySetting2(context, itemsetting);
                    }
                    break;
                // These four keys get vibrate, sound and light all set, with no display check.
                case "weight_gain":
                case "weight_loss":
                case "bp_afib":
                case "bp_pulse_interval_disorder":
                    if (itemsetting == null) {
                        itemsetting = new AppAlertNotifySetting();
                        itemsetting.setSoundName(notifySettingId);
                        itemsetting.setVibrate(true);
                        itemsetting.setSound(true);
                        itemsetting.setLight(true);
                        saveNotifySetting2(context, itemsetting);
                    }
                    break;

                // Keys not listed above are left without a stored default.
                default :
                    break;
            }
        }
        DebugLog.logDebugLogcat(logTag, "saveDefaultNotifySetting() end");
    }


    /**
     * save Alert Notification Settings
     * @param context
     * @param item
     * @return false: error, true: success
     */
    public static boolean saveNotifySetting2(Context context, AppAlertNotifySetting item) {
        // A null item is rejected before any storage call, returning false.
        if (item == null) {
            DebugLog.logErrorMessage(logTag, "saveNotifySetting() item is null");
            return false;
        }
        
        SettingManager settingManager = SettingManager.getInstance();
        boolean result = settingManager.saveAppAlertNotifySetting(context, item);
        // Tracking is sent only after a successful save; a failed save returns false without it.
        if (result) {
            TrackingUtility.sendMeasurementAlertSettings(context);
        }
        return result;
    }

    /**
     * set the display value of the element specified in the function argument
     * @param context
     * @param itemName
     * @return boolean
     */
    public static boolean setNotifyShowDialog2(Context context, String itemName, boolean value) {
        // The item may be an unsaved default, which is stored for the first time by the save
        // below.
        AppAlertNotifySetting item = getAppAlertNotifySetting2(context, itemName);
        if (item == null) {
            DebugLog.logErrorMessage(logTag, "setNotifyShowDialog() item is null");
            return false;
        }

        item.setLight(value);
        // Marks the setting as edited by the user; this is the value written as is_ever_edited.
        item.setPopup(true);
        return saveNotifySetting2(context, item);
    }
}
