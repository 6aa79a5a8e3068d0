/*
 * Pushes user profile attributes and events to the Repro SDK, and some of the same values to
 * Firebase Analytics through FirebaseAnalyticsManager. Values come from app settings
 * (SettingManager), configuration (ConfigManager), the default locale, Build fields and vital data
 * queries through VitalDataManager. All members are static and share three lazily filled fields: a
 * Context, a cached equipment list and a Bundle of measurement figures. Every public method except
 * initRepro, trackActivity and track2 is synchronized on the class. Several methods read the
 * shared context without filling it, so a method that fills it must have run first.
 * getAllMeasurementCount rebuilds the Bundle, has four private counters fill it, then may send it
 * as one Firebase event.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import io.repro.android.Repro;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApi;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;

public class ReproUtility {
    private static final String logTag = DebugLog.describeClass(ReproUtility.class);

    /**
     * Equipment list read from ConfigManager by the first getDeviceModel call that finds it null,
     * then reused; nothing in this class clears it, so later configuration changes are not seen
     * here.
     */
    private static ArrayList<EquipmentInfo> equipmentInfoList = null;
    /**
     * Shared Context for every resource lookup, setting read and SDK call. It is filled once,
     * either from IxdadexConnectApplication.getContext() or from the first non-null Context handed
     * to a public method, and a later argument never replaces it. Methods that read it with no
     * null check rely on one of the filling methods having run first.
     */
    private static Context context = null;
    /**
     * Event parameters collected by the measurement counters; getAllMeasurementCount replaces it
     * with an empty Bundle on each run, and each counter creates one if it is still null when
     * called on its own.
     */
    private static Bundle measurementBundle = null;

    /*
     * 機種名を取得する
     */
    private synchronized static String getDeviceModel(int applicationType) {
        // アプリタイプがOGSCの場合は特殊扱い
        if (Utility.isGenericEquipment(applicationType)) {
            return "OGSC";
        }
        // 機種リスト取得
        if (equipmentInfoList == null) {
            // Loaded only when needed; if ConfigManager returns null the field stays null and the
            // next call tries again.
            equipmentInfoList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        }
        if (equipmentInfoList == null || equipmentInfoList.isEmpty()) {
            DebugLog.b(logTag, new String[]{"getDeviceModel() failed to get equipment info list"});
            return null;
        }
        EquipmentInfo equipmentInfo = null;
        // 指定したアプリタイプの機種情報を取得
        for (EquipmentInfo info : equipmentInfoList) {
            if (applicationType == info.getEquipmentId()) {
                equipmentInfo = info;
                break;
            }
        }
        if (equipmentInfo == null) {
            DebugLog.b(logTag, new String[]{"getDeviceModel() failed to get equipment info. device id = " + applicationType});
            return null;
        }

        return equipmentInfo.getModelName();
    }

    /**
     * Counts the vital records returned for type code 513 with query mode 1 and sends the count as
     * integer profile 4 and under a Bundle key. With at least one row, the first row's first
     * column goes through TimeUtil.getCalendarDate and is sent as date profile 10; the same Date,
     * formatted in UTC as eight date digits, T, six time digits and Z, goes to the Bundle. The
     * cursor is closed only when the query returned one.
     */
    private synchronized static void getActivityMonitorMeasurementCount() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        if (measurementBundle == null) {
            measurementBundle = new Bundle();
        }

        // 行動量計測回数・計測最終時刻

        int[] measurementInfo = {
                513,
        };
        Cursor cursorVital = VitalDataManager.getInstance(context).queryVitalData(measurementInfo, 1);
        if (cursorVital != null) {
            int measurementCount = cursorVital.getCount();
            DebugLog.d(logTag, new String[]{"getActivityMonitorMeasurementCount() cursorVital.getCount() = " + measurementCount});
            Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_4), measurementCount);
            measurementBundle.putInt("Measurement_Total_ActivityMonitor", measurementCount);

            // The guard keeps moveToFirst and getLong(0) off an empty cursor.
            if (measurementCount > 0) {
                cursorVital.moveToFirst();
                DebugLog.d(logTag, new String[]{"getBloodPressureMeasurementCount() cursorVital.getLong(0) = " + cursorVital.getLong(0)});
                Calendar calAt = TimeUtil.getCalendarDate(cursorVital.getLong(0));
                Date date = new Date(calAt.getTimeInMillis());
                Repro.setDateUserProfile(context.getString(R.string.repro_userProfile_10), date);
                String str = TimeUtil.formatDateWithZone(date, "yyyyMMdd'T'HHmmss'Z'", "UTC");
                measurementBundle.putString("Measurement_Last_Date_ActivityMonitor", str);
            }
            cursorVital.close();
        }
    }

    /**
     * Sends the category text to one of three Repro profiles chosen by the equipment category that
     * Utility.findEquipmentId gives for deviceType: category 0 goes to profile 13, 1 to profile 14
     * and 2 to profile 15.
     */
    public synchronized static void sendTrackRegister(int deviceType, String category, Context conte) {
        if (context == null) {
            context = conte;
            if (context == null) {
                DebugLog.b(logTag, new String[]{"sendTrackRegister() context is null."});
                return;
            }
        }
        // Utility.findEquipmentId(deviceType) must return integer text, or parseInt throws. Only categories 0 to
        // 2 set a profile; any other value does nothing.
        int Category = Integer.parseInt(Utility.findEquipmentId(deviceType));
        switch (Category) {
            case 0:
                sendTrackRegisterCategory0(category);
                break;
            case 1:
                sendTrackRegisterCategory1(category);
                break;
            case 2:
                sendTrackRegisterCategory2(category);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the argument as epoch milliseconds, so 0 becomes the epoch start, and sends it as date
     * profile 53. The shared context is read without a null check, so it must already be set.
     */
    public synchronized static void sendTrackDate(long deviceType) {
        Date dateAt = new Date(deviceType);
        Repro.setDateUserProfile(context.getString(R.string.repro_userProfile_53), dateAt);
    }

    // Repro SDKの初期化
    public static void initRepro(Activity activity) {
        DebugLog.a(logTag, new String[]{"Repro init()  start "});
        // Filled here because later profile calls read the shared field; the SDK itself is set up
        // with the Activity's resources and its Application, which must be an
        // IxdadexConnectApplication or the cast throws ClassCastException.
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        setupRepro(activity, (IxdadexConnectApplication) activity.getApplication());
    }

    /**
     * Maps the stored area id to an area name through LocationCode, sets that name as both the
     * country and area-code properties in Firebase Analytics, then sends it as Repro profile 12,
     * and derives a region name through Utility.getAreaCodeValue for profile 34.
     */
    public synchronized static void sendTrackCountry(Context conte) {
        if (context == null) {
            context = conte;
            if (context == null) {
                DebugLog.b(logTag, new String[]{"sendTrackCountry() context is null."});
                return;
            }
        }

        // sharedPreferenceから国コードを取得
        int valAt = SettingManager.getInstance().getAppManageSetting(context).getAreaId();

        DebugLog.d(logTag, new String[]{"sendTrackCountry() areaId = " + valAt});

        String countryName = LocationCode.getAreaName(valAt);

        DebugLog.d(logTag, new String[]{"sendTrackCountry() areaCode = " + countryName});

        FirebaseAnalyticsManager.getInstance(context).setCountryProperty(countryName);
        FirebaseAnalyticsManager.getInstance(context).setAreaCodeProperty(countryName);

        // Only the Repro value and the region lookup below see this replacement; the two Firebase
        // properties above already got the name from LocationCode.
        if (valAt == 1013) {
            countryName = "日本";
        }
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_12), countryName);

        // A null or empty region leaves profile 34 unsent rather than clearing it.
        String regionName = Utility.getAreaCodeValue(countryName);
        DebugLog.d(logTag, new String[]{"sendTrackCountry() regionName = " + regionName});
        if (regionName != null && !regionName.isEmpty()) {
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_34), regionName);
        }
    }

    /**
     * The three category setters differ only in the profile resource; each falls back to the
     * application context when none is stored yet.
     */
    private synchronized static void sendTrackRegisterCategory0(String str) {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_13), str);
    }

    /**
     * Reads the release token and sender id from resources, logs the token only as empty or set,
     * turns off in-app messages on activation and then calls Repro.setup with the Application. The
     * context parameter shadows the shared field, so this method never touches the field.
     */
    private static void setupRepro(Context context, IxdadexConnectApplication application) {
        String appToken = context.getString(R.string.repro_token_release);
        String senderId = context.getString(R.string.repro_sender_id_release);

        DebugLog.d(logTag, "Repro token  = " + (TextUtils.isEmpty(appToken) ? "empty" : "set"));
        DebugLog.d(logTag, "Repro senderId  = " + senderId);
        DebugLog.d(logTag, "Repro getDeviceID  = " + Repro.getDeviceID());
        // Made before Repro.setup, so the setting is already in place when setup runs.
        Repro.disableInAppMessageOnActive();
        Repro.setup(application, appToken);
    }

    private synchronized static void sendTrackRegisterCategory1(String str) {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_14), str);
    }

    private synchronized static void sendTrackRegisterCategory2(String str) {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_15), str);
    }

    /**
     * Reads the shared context without a null check; its only caller in this class,
     * sendTrackPushMessageReproAgreement, fills the field before calling.
     */
    private synchronized  static void sendTrackPushAgreement(String boolCheck) {
        String name = context.getString(R.string.repro_userProfile_44);
        DebugLog.d(logTag, new String[]{"sendTrackPushMessageReproAgreement(String) end isAgreement = " + boolCheck});
        Repro.setStringUserProfile(name, boolCheck);
    }

    /**
     * The exact text NOTSET leaves profile 56 unsent; any other value must be decimal integer
     * text, for example "42" is sent as 42, or Integer.parseInt throws NumberFormatException. A
     * null str throws NullPointerException at equals.
     */
    public synchronized static void sendUserAge(String str, Context conte) {
        if (context == null) {
            context = conte;
            if (context == null) {
                DebugLog.b(logTag, new String[]{"sendUserAge() context is null."});
                return;
            }
        }

        String age = str;
        if (!age.equals("NOTSET")) {
            int iAge = Integer.parseInt(age);
            Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_56), iAge);
        }
    }

    /**
     * Sends the total record count over seven type codes (query mode 0) as integer profile 2, then
     * runs the blood pressure, activity, body composition and past-week counters in that order,
     * each adding keys to the fresh Bundle. With sendAnalytics true, the filled Bundle goes to
     * Firebase as one event under the screen name chosen below, so the counters must finish before
     * that send.
     */
    public synchronized static void getAllMeasurementCount(boolean sendAnalytics, Context conte) {
        if (context == null) {
            context = conte;
            if (context == null) {
                DebugLog.b(logTag, new String[]{"getAllMeasurementCount() context is null."});
                return;
            }
        }
        // A new Bundle on every run means a counter whose query returned no cursor this time
        // leaves its keys absent, not carried over from an earlier run.
        measurementBundle = new Bundle();

        // 全データ種別の計測回数
        int[] measurementInfo = {
                1, 257, 513, 2305, 1025, 1281, 1282,
        };
        Cursor cursorVital = VitalDataManager.getInstance(context).queryVitalData(measurementInfo, 0);
        if (cursorVital != null) {
            DebugLog.d(logTag, new String[]{"getAllMeasurementCount() cursorVital.getCount() = " + cursorVital.getCount()});
            // Only the row count is used, so the cursor is closed straight away.
            Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_2), cursorVital.getCount());
            cursorVital.close();
        }
        DebugLog.d(logTag, new String[]{"getAllMeasurementCount() end1"});

        getBloodPressureMeasurementCount();
        getActivityMonitorMeasurementCount();
        getBodyCompositionMonitorMeasurementCount();
        getPastWeekBloodPressureCount();

        if (sendAnalytics) {
            String screenName = "Dashboard";
            // When shouldTrackTransfer is true, markFlagSent is called before prependFirst replaces the screen name that is
            // sent.
            if (FirebaseAnalyticsManager.shouldTrackTransfer("Dashboard")) {
                FirebaseAnalyticsManager.markFlagSent("Dashboard");
                screenName = FirebaseAnalyticsManager.prependFirst("Dashboard");
            }
            FirebaseAnalyticsManager.getInstance(context).sendLogEvent2(screenName, measurementBundle);
        }
    }

    /**
     * Sends profile 46 as NOTSET when the reminder list is null or empty, ALL when the items'
     * hours are not all equal, MEDICINE when every hour is 0 and OTHER when every hour is 1; any
     * other shared hour leaves NOTSET. For example, hours 1, 1, 0 give ALL, and hours 0, 0 give
     * MEDICINE.
     */
    public synchronized static void sendReminderSettingValue() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        String propertyName = context.getString(R.string.repro_userProfile_46);
        String value = "NOTSET";

        ArrayList<ReminderItem> reminderSettingList = SettingManager.getInstance().getAppManageSetting(context).getReminderList();
        if (reminderSettingList != null && reminderSettingList.size() != 0) {
            // どのlabelが存在するのか。
            int label = reminderSettingList.get(0).getHour(); // 先頭のlabel取得
            // Becomes true as soon as any item's hour differs from the first item's hour, and
            // stays false only when every hour matches.
            boolean allSame = false; // 全て同じものか否か
            for (ReminderItem item : reminderSettingList) {
                if (label != item.getHour()) {
                    allSame = true;
                }
            }
            if (allSame) { // 全部取得
                value = "ALL";
            } else {
                switch (label) {
                    case 0:
                        value = "MEDICINE";
                        break;
                    case 1: // その他
                        value = "OTHER";
                        break;
                    default:
                        DebugLog.b(logTag, new String[]{"sendReminderSettingValue() label is unexperience error [" + label + "]"});
                }
            }
            DebugLog.d(logTag, new String[]{"sendReminderSettingValue() end flag = " + value});
        } else {
            DebugLog.d(logTag, new String[]{"sendReminderSettingValue() end flag = " + value});
        }
        Repro.setStringUserProfile(propertyName, value);
    }

    /**
     * Sends str unchanged as profile 55; a null argument with no stored context returns before
     * sending.
     */
    public synchronized static void sendUserGender(String str, Context conte) {
        if (context == null) {
            context = conte;
            if (context == null) {
                DebugLog.b(logTag, new String[]{"sendUserGender() context is null."});
                return;
            }
        }
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_55), str);
    }

    /**
     * Sends str unchanged as profile 52 under the same context rule as sendUserGender.
     */
    public synchronized static void sendUserGroup(String str, Context conte) {
        if (context == null) {
            context = conte;
            if (context == null) {
                DebugLog.b(logTag, new String[]{"sendUserGroup() context is null."});
                return;
            }
        }

        DebugLog.d(logTag, new String[]{"sendUserGroup() set user profile:" + str});
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_52), str);
    }

    /**
     * The version text comes from the application context, but the profile name is read through
     * the shared context, which must already be set.
     */
    public synchronized static void sendTrackAppVersion() {
        String versionName = Utility.getAppVersion(IxdadexConnectApplication.getContext());
        DebugLog.d(logTag, new String[]{"sendTrackAppVersion() ver =" + versionName});
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_38), versionName);
    }

    /**
     * Finds the first panel whose first device info has 61443 as its first index code and sends
     * profile 49 as ON or OFF from that panel's displayed flag, or NA when no panel matches. Each
     * panel needs at least one device info of type DeviceDisplayInfo with at least one index code,
     * or get(0), the cast or the array read throws.
     */
    public synchronized static void sendTrackBpManagerPanel() {
        PanelInfo panelInfo = null;
        DeviceDisplayInfo deviceDispInfo = null;

        ArrayList<PanelInfo> panelList = SettingManager.getInstance().getPanelSetting(context).getPanelInfoList();
        for (PanelInfo info : panelList) {
            deviceDispInfo = (DeviceDisplayInfo) info.getDeviceInfoList().get(0);
            if (deviceDispInfo.getIndexCodes()[0] == 61443) {
                panelInfo = info;
                break;
            }
        }

        if (panelInfo == null) {
            DebugLog.a(logTag, new String[]{"sendTrackBpManagerPanel() deviceDisplayInfo is null."});
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_49), "NA");
            DebugLog.d(logTag, new String[]{"sendTrackBpManagerPanel() end displayBpManagerPanel = " + "NA"});
            return;
        }

        boolean flag = panelInfo.isDisplayed();
        String displayBpManagerPanel = "OFF";
        if(flag == true) {
            displayBpManagerPanel = "ON";
        }
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_49), displayBpManagerPanel);
        DebugLog.d(logTag, new String[]{"sendTrackBpManagerPanel() end displayBpManagerPanel = " + displayBpManagerPanel});
    }

    /**
     * Any non-empty cloud token counts as ON and a null or empty one as OFF; the same value goes
     * to Repro profile 31 and the Firebase cloud property.
     */
    public synchronized static void sendTrackCloud() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        String cloudStatus;
        String accessToken = SettingManager.getInstance().getCloudSetting(context).getCloudToken();
        if(!TextUtils.isEmpty(accessToken)) {
            cloudStatus = "ON";
        } else {
            cloudStatus = "OFF";
        }
        DebugLog.d(logTag, new String[]{"sendTrackCloud() status = " + cloudStatus});
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_31), cloudStatus);
        FirebaseAnalyticsManager.getInstance(context).setCloudProperty(cloudStatus);
    }

    /**
     * Reads the cooperate-app map and gives ON for each of the two package names only when the key
     * is present and mapped to true; a missing key or false gives OFF. google_fit is sent as
     * profile 42 and s_health as profile 43.
     */
    public synchronized static void sendTrackExternalAppLinks() {
        boolean isConnectGoogleFit, isConnectShealth;

        // 連携アプリとの連携有無の取得
        HashMap<String, Boolean> sortedExternalAppsMap = SettingManager.getInstance().getCooperateAppSetting(context).getCooperateAppMap();

        // 読み込み
        String shealth = "com.sec.android.app.shealth";

        // containsKey runs first because unboxing the result of get would throw
        // NullPointerException for a missing key.
        if (sortedExternalAppsMap.containsKey(shealth) && sortedExternalAppsMap.get(shealth)) {
            isConnectShealth = true;
        } else {
            isConnectShealth = false;
        }

        String googleFitPackage = "com.google.android.apps.fitness";

        if (sortedExternalAppsMap.containsKey(googleFitPackage) && sortedExternalAppsMap.get(googleFitPackage)) {
            isConnectGoogleFit = true;
        } else {
            isConnectGoogleFit = false;
        }
        String google_fit = "OFF", s_health = "OFF";
        if(isConnectGoogleFit == true) {
            google_fit = "ON";
        }
        if(isConnectShealth == true) {
            s_health = "ON";
        }

        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_42), google_fit);
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_43), s_health);
    }

    // アプリ起動時にアプリの言語設定を元に言語コードを設定
    public synchronized static void sendTrackLangCode() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }

        String langCode;

        // 言語設定の取得
        Locale userLocale = Locale.getDefault();
        // The default locale's language is mapped to a code for profile 37: the eight listed
        // languages pass through as they are, zh gets a script and region, and any other language
        // becomes en.
        String langName = userLocale.getLanguage();
        String langNameCountry = userLocale.getCountry();

        DebugLog.d(logTag, new String[]{"sendTrackLangCode() language = " + langName});
        DebugLog.d(logTag, new String[]{"sendTrackLangCode() country = " + langNameCountry});
        DebugLog.d(logTag, new String[]{"sendTrackLangCode() country.toLowerCase(Locale.US) = " + langNameCountry.toLowerCase(Locale.US)});

        // lang情報を分析して顧客プロパティに対してセット
        switch(langName) {
            case "de":
            case "es":
            case "fr":
            case "it":
            case "ja":
            case "ko":
            case "nl":
            case "ru" :
                langCode = langName;
                break;
            case "zh" :
                // 中国語は繁体字(台湾・香港)と簡体字(中国本土)で分ける
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String loc_str = userLocale.getScript();
                    if (loc_str != null && !loc_str.isEmpty()) {
                        langCode = langName + "-" + userLocale.getScript() + "-" + langNameCountry;
                        break;
                    }
                }
                // Without a script, HK or TW in any letter case keeps its country with Hant, e.g.
                // zh-Hant-HK; every other country, including an empty one, becomes zh-Hans-CN.
                if(langNameCountry.toUpperCase(Locale.US).equals("HK") || langNameCountry.toUpperCase(Locale.US).equals("TW")) {    // 台湾か、香港
                    langCode = langName + "-" + "Hant" + "-" + langNameCountry; // 繁体字
                } else {   // 簡体字
                    langCode = langName + "-" + "Hans" + "-" + "CN";
                }
                break;
            default:
                langCode = "en";
                break;
        }
        DebugLog.d(logTag, new String[]{"sendTrackLangCode() value = " + langCode});
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_37), langCode);
    }

    public synchronized static void sendTrackManualInputType() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }

        // Mode 0 sends nothing, leaving profile 33 as it was; mode 1 sends 1 and any other
        // non-zero mode sends 2.
        int valAt = SettingManager.getInstance().getAppManageSetting(context).getMode();
        if(valAt == 0) {
            // 未設定状態 処理しない
            return;
        }

        // 手動入力データの表示形式の取得

        int type = 2;
        if (valAt == 1) {
            type = 1;
        }
        DebugLog.d(logTag, new String[]{"sendTrackManualInputType() value = " + type});
        Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_33), type);
    }

    /**
     * Decides profile 48 by checking in this order: cloud settings unsupported, account type 2,
     * cloud version -1, 0 or 3, or an empty pending mail address each give NOTSET; then a
     * non-empty token gives OFF, an empty token with mail verified gives ON, and anything left
     * gives OFF. The shared context is read without being filled here.
     */
    public synchronized static void sendTrackNeedEmailVerification() {
        if (Utility.hasSpAppSettings() == false) { // クラウドがUNSUPPORTED
            DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() Cloud is unsupported."});
            String notSet = "NOTSET";
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_48), notSet);
            DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() end needEmailVerification = " + notSet});
            return;
        }

        if (ConfigManager.getInstance().getRegionalConfig().getAccountType() == 2) {
            DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() AccountType is Phone number."});
            String notSet = "NOTSET";
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_48), notSet);
            DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() end needEmailVerification = " + notSet});
            return;
        }

        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);
        int status = cloudSetting.getVersion();
        // These three version values take the NOTSET path together; every other value continues to
        // the mail checks.
        if (status == -1 || status == 0 || status == 3) {   // 未ログイン
            DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() Not signed in (" + cloudSetting.getVersion() + ")"});
            String notSet = "NOTSET";
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_48), notSet);
            DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() end needEmailVerification = " + notSet});
            return;
        }

        String PendingmailAddress = cloudSetting.getPendingMailAddress();
        if (TextUtils.isEmpty(PendingmailAddress)) {
            DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() PendingMailAddress is exist."});
            String notSet = "NOTSET";
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_48), notSet);
            DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() end needEmailVerification = " + notSet});
            return;
        }

        String phoneNo = cloudSetting.getToken();
        if (!TextUtils.isEmpty(phoneNo)) {
            DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() PendingMailAddress is exist."});
            String off = "OFF";
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_48), off);
            DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() end needEmailVerification = " + off});
            return;
        } else {
            // phoneNo is already empty in this branch, so the result turns on isMailVerified
            // alone: true gives ON here, false gives the OFF after the block.
            if (TextUtils.isEmpty(phoneNo) && cloudSetting.isMailVerified()) {
                DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() cloudSetting.getCompletedEmailVerification() = " + cloudSetting.isMailVerified()});
                String on = "ON";
                Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_48), on);
                DebugLog.a(logTag, new String[]{"sendTrackNeedEmailVerification() end needEmailVerification = " + on});
                return;
            }
        }
        String off = "OFF";
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_48), off);
        DebugLog.d(logTag, new String[]{"sendTrackNeedEmailVerification() end needEmailVerification = " + off});
    }

    /**
     * The release text and the integer API level go out as two separate profiles, 40 and 40_1.
     */
    public synchronized static void sendTrackOsVersion() {
        int apiLevel = Build.VERSION.SDK_INT;
        String osVersion = Build.VERSION.RELEASE;

        DebugLog.d(logTag, new String[]{"sendTrackOsVersion() apiLevel =" + apiLevel});
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_40), osVersion);
        Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_40_1), apiLevel);
    }

    public synchronized static void sendTrackPlatform() {
        String os = "Android";
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_41), os);
    }

    public synchronized static void sendTrackPhoneInfo() {
        String mode = Build.MODEL;
        DebugLog.d(logTag, new String[]{"sendTrackPhoneInfo() ver =" + mode});
        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_39), mode);
    }

    /**
     * Scans each panel whose first device info starts with index code 61445: the first displayed
     * one sends ON at once; otherwise the last non-displayed match is kept and OFF is sent, and
     * with no match at all NA is sent to profile 50. Each panel needs the same first device info
     * and index code as in sendTrackBpManagerPanel.
     */
    public synchronized static void sendTrackGenericPanel() {
        PanelInfo genericWebPanel = null;
        ArrayList<PanelInfo> panelList = SettingManager.getInstance().getPanelSetting(context).getPanelInfoList();
        for (PanelInfo info : panelList) {
            DeviceDisplayInfo info2 = (DeviceDisplayInfo) info.getDeviceInfoList().get(0);
            if (info2.getIndexCodes()[0] == 61445) { // ID 0xF005
                if (info.isDisplayed()) {
                    String isFlag = "ON";
                    Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_50), "ON");
                    DebugLog.d(logTag, new String[]{"sendTrackGenericPanel() end displayGenericPanel = " + isFlag});
                    return;
                }
                else {
                    genericWebPanel = info;
                }
            }
        }
        String notSet = "OFF";
        if (genericWebPanel == null) {
            DebugLog.a(logTag, new String[]{"sendTrackGenericPanel() panelInfo is null."});
            notSet = "NA";
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_50), "NA");
            DebugLog.d(logTag, new String[]{"sendTrackGenericPanel() end displayGenericPanel = " + notSet});
            return;
        }

        DebugLog.a(logTag, new String[]{"sendTrackGenericPanel() genericWebPanel is no display."});

        Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_50), notSet);
        DebugLog.d(logTag, new String[]{"sendTrackGenericPanel() end displayGenericPanel = " + notSet});
    }

    /**
     * Only the exact text ON from Utility.getMarketingFlag gives ON; any other text, including
     * lowercase on, gives OFF. The value goes to Firebase first and then to Repro profile 44
     * through sendTrackPushAgreement.
     */
    public synchronized static void sendTrackPushMessageReproAgreement() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        // アプリ通知
        String restErr = Utility.getMarketingFlag(context);
        String result = "OFF";

        if (restErr.equals("ON")) {
            result = "ON";
        }
        DebugLog.d(logTag, new String[]{"sendTrackPushMessageReproAgreement() end notificationFlag = " + restErr});

        FirebaseAnalyticsManager.getInstance(context).setPushMessageProperty(result);
        sendTrackPushAgreement(result);
    }

    /**
     * Sends profile 51 as NOTSET when, checked in this order, the network is inactive, cloud
     * settings are unsupported, the regional pair is not set, or the cloud version is -1, 0 or 3.
     * Otherwise it sends ON when CloudServerApi.isNoSecretQuestion2 returns false and OFF when it
     * returns true. The shared context is read without being filled here.
     */
    public synchronized static void sendTrackSecretQuestion() {
        // ネットワーク未接続
        if(!Utility.isNetworkActive2(context)) {
            DebugLog.a(logTag, new String[]{"sendTrackSecretQuestion() Network is offline"});
            String notSet = "NOTSET";
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_51), notSet);
            DebugLog.d(logTag, new String[]{"sendTrackSecretQuestion() end secretQuestion = " + notSet});
            return;
        }
        // クラウド未対応
        if(!Utility.hasSpAppSettings()) {
            DebugLog.a(logTag, new String[]{"sendTrackSecretQuestion() Cloud is unsupported."});
            String notSet = "NOTSET";
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_51), notSet);
            DebugLog.d(logTag, new String[]{"sendTrackSecretQuestion() end secretQuestion = " + notSet});
            return;
        }

        // 秘密の質問未対応
        if(!Utility.isRegionalValuePairSet()) {
            DebugLog.a(logTag, new String[]{"sendTrackSecretQuestion() SecretQuestion is unsupported."});
            String notSet = "NOTSET";
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_51), notSet);
            DebugLog.d(logTag, new String[]{"sendTrackSecretQuestion() end secretQuestion = " + notSet});
            return;
        }

        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(context);
        int valAt = cloudSetting.getVersion();
        if  (valAt == -1 || valAt == 0 || valAt == 3) {
            DebugLog.a(logTag, new String[]{"sendTrackSecretQuestion() Not signed in (" + cloudSetting.getVersion() + ")"});
            String notSet = "NOTSET";
            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_51), notSet);
            DebugLog.d(logTag, new String[]{"sendTrackSecretQuestion() end secretQuestion = " + notSet});
            return;
        } else {
            String secretQuestion = "OFF";
            CloudServerApi server = CloudServerApi.getInstance(context);
            boolean err = server.isNoSecretQuestion2();
            if(!err) {
                secretQuestion = "ON";
            }

            Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_51), secretQuestion);
            DebugLog.d(logTag, new String[]{"sendTrackSecretQuestion() end secretQuestion = " + secretQuestion});
            return;
        }
    }

    /**
     * Counts the entries mapped to true and sends the count as integer profile 32; for example
     * values true, false, true give 2, and a null or empty map gives 0.
     */
    public synchronized static void sendTrackShareApp() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }

        // 連携アプリとの連携有無の取得
        int connected = 0;

        // 読み込み
        HashMap<String, Boolean> sortedExternalAppsMap = SettingManager.getInstance().getCooperateAppSetting(context).getCooperateAppMap();
        if(sortedExternalAppsMap != null && sortedExternalAppsMap.size() > 0) {
            for (Map.Entry<String, Boolean> entry: sortedExternalAppsMap.entrySet())  {
                if(entry.getValue()) {
                    connected++;
                }
            }
        }

        DebugLog.d(logTag, new String[]{"sendTrackShareApp() count = " + connected});
        Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_32), connected);
    }

    /**
     * Tracking counts as enabled whenever the stored user id is non-null and non-empty; track,
     * trackActivity and trackCompleteDataTransfer return at once otherwise.
     */
    public synchronized static boolean isTrackingEnabled() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }

        String strAt = SettingManager.getInstance().getAppManageSetting(context).getUserId();
        if (strAt == null || strAt.isEmpty()) return false;
        return true;
    }

    /**
     * Takes the session start time from TrackingUtility as epoch milliseconds and sends it as date
     * profile 54; trackCompleteDataTransfer calls it in the same step that first sets the data
     * flag.
     */
    public synchronized static void sendTrackStartDate() {
        Date date = new Date(TrackingUtility.getInstance().getSessionStartTime());
        Repro.setDateUserProfile(context.getString(R.string.repro_userProfile_54), date);
    }

    /**
     * Sends a family of events whose names are string resources built from the prefix text:
     * text+0, text+0+category, text+5 once while the data flag is unset, text+1+category once per
     * category flag, then a time-slot pair. For text X, category 1 and hour 8 the names are X0,
     * X01, possibly X5, possibly X11, then X2 and X21. A missing resource returns early and skips
     * every later step. With type -1 events carry no parameters, otherwise each carries
     * deviceName.
     */
    public synchronized static void trackCompleteDataTransfer(String text, int type) {

        // トラッキング無効の場合はスキップ
        if (!isTrackingEnabled()) return;

        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }

        DebugLog.d(logTag, new String[]{"trackCompleteDataTransfer() name = " + text});

        // sharedPreferenceから国コードを取得
        int areaId = SettingManager.getInstance().getAppManageSetting(context).getAreaId();

        DebugLog.d(logTag, new String[]{"trackCompleteDataTransfer() areaId = " + areaId});

        String index = "0";
        // getIdentifier returns 0 when no string resource has that name, which is why every lookup
        // below is checked against 0.
        int strId = context.getResources().getIdentifier(text + index, "string", context.getPackageName());

        DebugLog.d(logTag, new String[]{"trackCompleteDataTransfer() strId = " + strId});

        if (strId == 0) {
            DebugLog.b(logTag, new String[]{"trackCompleteDataTransfer() strId is 0"});
            return;
        }

        String name = context.getString(strId);

        DebugLog.d(logTag, new String[]{"trackCompleteDataTransfer() getIdentifier = " + text + index});
        DebugLog.d(logTag, new String[]{"trackCompleteDataTransfer() eventName = " + name});

        // The device name comes from ConfigManager for the current area first, then from the
        // equipment list through getDeviceModel, and ends as an empty string when both give null;
        // getDeviceModel answers OGSC for generic equipment.
        String str = "";
        if (type != -1) {
            String dataArea = DataUtil.getAreaCode3();
            str = ConfigManager.getInstance().getOtherDeviceType(dataArea, type);
            if (str == null) {
                str = getDeviceModel(type);
                if (str == null) {
                    str = "";
                }
            }
        }

        DebugLog.d(logTag, new String[]{"trackCompleteDataTransfer() deviceType = " + str});

        if (type == -1) {
            Repro.track(name);
        } else {
            // A final copy is needed because the anonymous HashMap initializer can capture only
            // effectively final locals, and str is reassigned above.
            final String finalStr = str;
            Repro.track(name, new HashMap<String, Object>() {
                {
                    put("deviceName", finalStr);
                }
            });
        }

        // Utility.findEquipmentId(type) must return integer text even when type is -1, or parseInt throws after
        // the first event has already been sent. Values other than 0, 1 and 2 still build resource
        // names but get no first-time event below.
        int deviceCategory = Integer.parseInt(Utility.findEquipmentId(type));

        // Appends the parsed category to the base name, so text X with category 2 looks up X02.
        strId = context.getResources().getIdentifier(text + index + deviceCategory,
                "string", context.getPackageName());

        if (strId == 0) {
            DebugLog.b(logTag, new String[]{"trackCompleteDataTransfer() 1 strId is 0"});
            return;
        }

        name = context.getString(strId);

        if (type == -1) {
            Repro.track(name);
        } else {
            final String finalStr1 = str;
            Repro.track(name, new HashMap<String, Object>() {
                {
                    put("deviceName", finalStr1);
                }
            });
        }

        DebugLog.d(logTag, new String[]{"trackCompleteDataTransfer() category = " + deviceCategory});

        // The data flag is stored only after the event is sent, so a missing text+5 resource
        // leaves it false and the event is tried again on the next call; sendTrackStartDate runs
        // once alongside it.
        if (SettingManager.getInstance().getReproSetting(context).getDataEnabled() == false) {
            strId = context.getResources().getIdentifier(text + "5", "string", context.getPackageName());

            if (strId == 0) {
                DebugLog.b(logTag, new String[]{"trackCompleteDataTransfer() 2 strId is 0"});
                return;
            }

            name = context.getString(strId);
            if (type == -1) {
                Repro.track(name);
            } else {
                final String finalStr = str;
                Repro.track(name, new HashMap<String, Object>() {
                    {
                        put("deviceName", finalStr);
                    }
                });
            }

            sendTrackStartDate();

            SettingManager.getInstance().setReproDataEnabled(context, true);
        }

        // Each category has its own one-time flag (graph for 0, trend for 1, chart for 2) but all
        // share the resource pattern text+1+category; categories outside 0 to 2 skip this step.
        switch(deviceCategory) {
            case 0:
                if (SettingManager.getInstance().getReproSetting(context).getGraphEnabled() == false) {
                    strId = context.getResources().getIdentifier(text + "1" + deviceCategory, "string", context.getPackageName());

                    if (strId == 0) {
                        DebugLog.b(logTag, new String[]{"trackCompleteDataTransfer() 3 strId is 0"});
                        return;
                    }

                    name = context.getString(strId);
                    if (type == -1) {
                        Repro.track(name);
                    } else {
                        final String finalStr = str;
                        Repro.track(name, new HashMap<String, Object>() {
                            {
                                put("deviceName", finalStr);
                            }
                        });
                    }

                    SettingManager.getInstance().setReproGraphEnabled(context, true);
                }
                break;
            case 1:
                if (SettingManager.getInstance().getReproSetting(context).getTrendEnabled() == false) {
                    strId = context.getResources().getIdentifier(text + "1" + deviceCategory, "string", context.getPackageName());

                    if (strId == 0) {
                        DebugLog.b(logTag, new String[]{"trackCompleteDataTransfer() 4 strId is 0"});
                        return;
                    }

                    name = context.getString(strId);
                    if (type == -1) {
                        Repro.track(name);
                    } else {
                        final String finalStr = str;
                        Repro.track(name, new HashMap<String, Object>() {
                            {
                                put("deviceName", finalStr);
                            }
                        });
                    }

                    SettingManager.getInstance().setReproTrendEnabled(context, true);
                }
                break;
            case 2:
                if (SettingManager.getInstance().getReproSetting(context).getChartEnabled() == false) {
                    strId = context.getResources().getIdentifier(text + "1" + deviceCategory, "string", context.getPackageName());

                    if (strId == 0) {
                        DebugLog.b(logTag, new String[]{"trackCompleteDataTransfer() 5 strId is 0"});
                        return;
                    }

                    name = context.getString(strId);
                    if (type == -1) {
                        Repro.track(name);
                    } else {
                        final String finalStr = str;
                        Repro.track(name, new HashMap<String, Object>() {
                            {
                                put("deviceName", finalStr);
                            }
                        });
                    }

                    SettingManager.getInstance().setReproChartEnabled(context, true);
                }
                break;
            default:
                break;
        }

        // The hour uses the device's default time zone. Hour 3 fails the first test and passes the
        // second, giving text+4 and text+4+category; hour 1 fails both and gives text+3 and
        // text+3+category.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // 4:00〜10:00 → "2"、2:00〜4:00 と 10:00〜17:00 → "4"、17:00〜2:00 → "3"
        int timeAt;
        if (4 <= hour && hour < 10) {
            strId = context.getResources().getIdentifier(text + "2", "string", context.getPackageName());
            timeAt = context.getResources().getIdentifier(text + "2" + deviceCategory, "string", context.getPackageName());
        } else if (hour < 17 && (hour < 0 || hour >= 2)) {
            strId = context.getResources().getIdentifier(text + "4", "string", context.getPackageName());
            timeAt = context.getResources().getIdentifier(text + "4" + deviceCategory, "string", context.getPackageName());
        } else {
            strId = context.getResources().getIdentifier(text + "3", "string", context.getPackageName());
            timeAt = context.getResources().getIdentifier(text + "3" + deviceCategory, "string", context.getPackageName());
        }

        // Both resources must exist; if either is missing, neither time-slot event is sent.
        if (strId == 0 || timeAt == 0) {
            DebugLog.b(logTag, new String[]{"trackCompleteDataTransfer() 6 strId is 0"});
            return;
        }

        Repro.track(context.getString(strId));
        Repro.track(context.getString(timeAt));

        DebugLog.d(logTag, new String[]{"trackCompleteDataTransfer() hour  = " + hour});
    }

    /**
     * Counts the type 1 records from query mode 2 as profile 6, then splits them by the hour read
     * from each row's first column: AM for hours 4 to 9, PM for 17 to 23 and 0 to 1, with 2, 3 and
     * 10 to 16 in neither. Both counts go to profiles 6_1 and 6_2 and to the Bundle.
     */
    private synchronized static void getPastWeekBloodPressureCount() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        if (measurementBundle == null) {
            measurementBundle = new Bundle();
        }

        int[] measurementInfo = {
                1,
        };

        Cursor cursorVital = VitalDataManager.getInstance(context).queryVitalData(measurementInfo, 2);

        if (cursorVital != null) {
            int measurementCount = cursorVital.getCount();
            DebugLog.d(logTag, new String[]{"getBloodPressureMeasurementCount() cursorVital.getCount() = " + measurementCount});
            Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_6), measurementCount);
            measurementBundle.putInt("Measurement_Past_1Week_BPM", measurementCount);


            int AMCnt = 0;
            int PMCnt = 0;
            int hour = 0;
            // A freshly returned cursor sits before the first row, so moveToNext visits every row
            // once, the first included.
            while (cursorVital.moveToNext()) {
                Long numAt = cursorVital.getLong(0);

                DebugLog.d(logTag, new String[]{"getBloodPressureMeasurementCount() date = " + numAt});

                String strAt = String.valueOf(numAt);   // 日付時間を文字列に変換
                // The hour is characters 8 and 9 of the value's decimal text: a 14-digit value
                // whose ninth and tenth digits are 07 gives hour 7, counted as AM. A value with
                // fewer than 10 digits throws StringIndexOutOfBoundsException.
                hour = Integer.parseInt(strAt.substring(8, 10));    // 時間だけを取り出す

                DebugLog.d(logTag, new String[]{"getBloodPressureMeasurementCount() hour = " + hour});
                /**
                 * 4:00 <= time < 10:00  →（１）
                 * 10:00 <= time < 17:00  →（２）
                 * 17:00 <= time < 26:00  →（３）
                 */

                if (4 <= hour && hour < 10) {
                    AMCnt++;
                } else if ((17 <= hour || 0 <= hour && hour < 2)) {
                    PMCnt++;
                }
            }

            Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_6_1), AMCnt);
            measurementBundle.putInt("Measurement_Past_1Week_AM_BPM", AMCnt);
            Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_6_2), PMCnt);
            measurementBundle.putInt("Measurement_Past_1Week_PM_BPM", PMCnt);
            cursorVital.close();
        }
    }

    /**
     * Sends the type 1 record count (query mode 1) as profile 3 and to the Bundle. With at least
     * one record it also sends the first row's time as date profile 9 and as UTC text in the
     * Bundle, then the irregular count and flag from a second query.
     */
    private synchronized static void getBloodPressureMeasurementCount() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        if (measurementBundle == null) {
            measurementBundle = new Bundle();
        }

        // 血圧計測回数・血圧計測最終時刻
        int[] measurementInfo = {
                1,
        };

        Cursor cursorVital = VitalDataManager.getInstance(context).queryVitalData(measurementInfo, 1);
        if (cursorVital != null) {
            int measurementCount = cursorVital.getCount();
            DebugLog.d(logTag, new String[]{"getBloodPressureMeasurementCount() cursorVital.getCount() = " + measurementCount});
            Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_3), cursorVital.getCount());
            measurementBundle.putInt("Measurement_Total_BPM", cursorVital.getCount());

            if (measurementCount > 0) {
                cursorVital.moveToFirst();
                DebugLog.d(logTag, new String[]{"getBloodPressureMeasurementCount() cursorVital.getLong(0) = " + cursorVital.getLong(0)});
                Calendar calAt = TimeUtil.getCalendarDate(cursorVital.getLong(0));
                Date date = new Date(calAt.getTimeInMillis());
                Repro.setDateUserProfile(context.getString(R.string.repro_userProfile_9), date);
                String str1 = TimeUtil.formatDateWithZone(date, "yyyyMMdd'T'HHmmss'Z'", "UTC");
                measurementBundle.putString("Measurement_Last_Date_BPM", str1);

                int[] measurementInfo2 = {
                        6,
                };

                // The second query, on type 6 with mode 3, gives the count sent as profile 16; it
                // runs only inside the measurementCount > 0 branch, so the division below never
                // divides by zero.
                Cursor cursorIrregular = VitalDataManager.getInstance(context).queryVitalData(measurementInfo2, 3);
                if (cursorIrregular != null) {
                    int irregularCount = cursorIrregular.getCount();
                    DebugLog.d(logTag, new String[]{"getBloodPressureMeasurementCount() 不規則脈波検知回数 = " + irregularCount});
                    Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_16), irregularCount);

                    String str2Political = "OFF";
                    // Integer percentage truncated toward zero: 3 of 5 gives 60 and sets ON, while
                    // 2 of 4 gives 50 and leaves OFF. The multiplication overflows int only above
                    // roughly 21 million irregular records.
                    int str3Iri = irregularCount * 100 / measurementCount;
                    if (str3Iri >= 60) {
                        str2Political = "ON";
                    }

                    Repro.setStringUserProfile(context.getString(R.string.repro_userProfile_17), str2Political);
                    DebugLog.d(logTag, new String[]{"getBloodPressureMeasurementCount() 不規則脈波検知フラグ = " + str3Iri});
                    DebugLog.d(logTag, new String[]{"getBloodPressureMeasurementCount() status = " + str2Political});
                    cursorIrregular.close();
                }
            }
            cursorVital.close();
        }
    }

    /**
     * Follows the same steps as the activity counter for type 257: the count goes to profile 5 and
     * the Bundle, and when there are rows the first row's time goes to date profile 11 and, as UTC
     * text, to the Bundle.
     */
    private synchronized static void getBodyCompositionMonitorMeasurementCount() {
        if (context == null) {
            context = IxdadexConnectApplication.getContext();
        }
        if (measurementBundle == null) {
            measurementBundle = new Bundle();
        }

        int[] measurementInfo = {
                257,

        };
        Cursor cursorVital = VitalDataManager.getInstance(context).queryVitalData(measurementInfo, 1);


        // 体重・体組成計計測回数・計測最終時刻
        if (cursorVital != null) {
            int measurementCount = cursorVital.getCount();
            DebugLog.d(logTag, new String[]{"getBodyCompositionMonitorMeasurementCount() cursorVital.getCount() = " + measurementCount});
            Repro.setIntUserProfile(context.getString(R.string.repro_userProfile_5), measurementCount);
            measurementBundle.putInt("Measurement_Total_BCM", measurementCount);

            if (measurementCount > 0) {
                cursorVital.moveToFirst();
                DebugLog.d(logTag, new String[]{"getBloodPressureMeasurementCount() cursorVital.getLong(0) = " + cursorVital.getLong(0)});
                Calendar calAt = TimeUtil.getCalendarDate(cursorVital.getLong(0));
                Date date = new Date(calAt.getTimeInMillis());
                Repro.setDateUserProfile(context.getString(R.string.repro_userProfile_11), date);
                String str1 = TimeUtil.formatDateWithZone(date, "yyyyMMdd'T'HHmmss'Z'", "UTC");
                measurementBundle.putString("Measurement_Last_Date_BCM", str1);
            }
            cursorVital.close();
        }
    }

    /**
     * アクティビティの遷移をReproに送信します。<br>
     *
     * @param activity 現在のアクティビティ
     */
    public static void trackActivity(Activity activity) {

        // Checked here as well as inside track so the log line is skipped too. The activity's
        // fully qualified class name serves as the string resource name, and type -1 means no
        // deviceName parameter is attached.
        if (!isTrackingEnabled()) return;

        DebugLog.d(logTag, new String[]{"track() activity = " + activity.getClass().getName()});
        track(activity.getClass().getName(), -1, activity);
    }

    /**
     * Looks up a string resource named str, sends its text as a Repro event, and for any type
     * other than -1 attaches a deviceName found as in trackCompleteDataTransfer. It returns
     * without sending when tracking is off, no context is available or no resource has that name.
     * The area id is read only for the log.
     */
    public synchronized static void track(String str, int type, Context conte) {

        // トラッキング無効の場合はスキップ
        if (!isTrackingEnabled()) return;

        if (context == null) {
            context = conte;
            if (context == null) {
                DebugLog.b(logTag, new String[]{"track() context is null."});
                return;
            }
        }

        DebugLog.d(logTag, new String[]{"track() name = " + str});

        // sharedPreferenceから国コードを取得
        int areaId = SettingManager.getInstance().getAppManageSetting(context).getAreaId();

        DebugLog.d(logTag, new String[]{"track() areaId = " + areaId});


        int strId = context.getResources().getIdentifier(str, "string", context.getPackageName());

        DebugLog.d(logTag, new String[]{"track() strId = " + strId});

        if (strId == 0) {
            DebugLog.b(logTag, new String[]{"track() strId is 0"});
            return;
        }

        String name = context.getString(strId);

        DebugLog.d(logTag, new String[]{"track() eventName = " + name});

        String str1 = "";
        if (type != -1) {
            String strArea = DataUtil.getAreaCode3();
            str1 = ConfigManager.getInstance().getOtherDeviceType(strArea, type);
            if (str1 == null) {
                str1 = getDeviceModel(type);
                if (str1 == null) {
                    str1 = "";
                }
            }
        }

        DebugLog.d(logTag, new String[]{"track() deviceType = " + str1});

        if (type == -1) {
            Repro.track(name);
        } else {
            final String finalStr = str1;
            Repro.track(name, new HashMap<String, Object>() {
                {
                    put("deviceName", finalStr);
                }
            });
        }

    }

    /** Same as track(str, type, conte). */
    public static void track2(String str, int type, Context conte) {
        track(str, type, conte);
    }


}
