/*
 * Builds one flat JSON object describing the app and device for a WebView page. It covers the
 * default locale's language and country, an app locale string, the residence country and the time
 * zone ID. It also holds an install ID, the app name, version and theme, six values read from
 * AppSetting, and the OS type, SDK level, model and screen resolution. getData gathers every value
 * first and only then puts them all inside one try, so a JSONException stops the later puts but
 * the object built so far is still returned. jsonParse separately extracts the JavaScript callback
 * ID from a request.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView functionクラス（アプリ情報取得用）
 */
public class AppInfoFunction extends BaseFunction {
    /** ログ用TAG */
    private static final String TAG = DebugLog.describeClass(AppInfoFunction.class);

    /** 遷移元の種別 ： URLスキームから起動 */
    private static final String LAUNCHMODE_URLSCHEME = "url_scheme";
    /** 遷移元の種別 ： その他 */
    private static final String LAUNCHMODE_NORMAL = "normal";

    /** アプリ情報返却用パラメータ ： 遷移元のキー */
    private static final String WEBVIEW_FUNCTION_PARAMS_LAUNCHMODE = "launchMode";

    /**
     * アプリ情報取得メソッド
     * @param cooperativeState 連携状態
     * @return アプリ情報のJSONObject
     */
    public static JSONObject getData(Boolean cooperativeState) {
        JSONObject returnJSONObject = new JSONObject();
        SettingManager settingManager = SettingManager.getInstance();

        try {
            // 言語
            Locale locale = Locale.getDefault();
            // Language and country come from the default Locale, so they follow the device
            // setting, not the app's R.string.locale resource used just below.
            String lang = locale.getLanguage();
            DebugLog.logVerboseLogcat(TAG, new String[] {"getAppInfo() lang = " + lang});
            // 国
            String country = locale.getCountry();
            DebugLog.logVerboseLogcat(TAG, new String[] {"getAppInfo() country = " + country});
            // ロケール（言語_居住地）
            String localeLanguage = IxdadexConnectApplication.getContext().getString(R.string.locale);
            // 居住地
            String countryOfResidence = Utility.getTrackCountryCode();
            // This joins the app's locale resource with the residence country, so a resource of
            // "en" and a country of "GB" give "en_GB".
            String locale_str = localeLanguage + "_" + countryOfResidence;
            DebugLog.logVerboseLogcat(TAG, new String[] {"getAppInfo() locale = " + locale_str});
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() countryOfResidence = " + countryOfResidence);
            // 日付・時間フォーマット
            String dateFormat = IxdadexConnectApplication.getContext().getString(R.string.date_format_api);
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() dateFormat = " + dateFormat);
            // タイムゾーン
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = calendar.getTimeZone();
            // Calendar.getInstance() uses the default time zone, so this is a zone ID such as
            // "Asia/Tokyo", not a numeric offset.
            String timeZone = tz.getID();
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() timeZone = " + timeZone);
            // UUID
            String uuid = Utility.getOrCreateInstallId(settingManager);
            DebugLog.logVerboseLogcat(TAG, new String[] {"getAppInfo() uuid = " + uuid});
            // アプリ名
            String appName = "Example Health";
            DebugLog.logVerboseLogcat(TAG, new String[] {"getAppInfo() appName = " + appName});
            // アプリバージョン
            String appVersion = Utility.getAppVersion(IxdadexConnectApplication.getContext());
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() appVersion = " + appVersion);
            // アプリテーマカラー
            String appColorTheme = Utility.getThemeName(IxdadexConnectApplication.getContext());
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() appColorTheme = " + appColorTheme);
            // 単位設定の取得
            AppSetting appSetting = SettingManager.getInstance().getAppSetting(IxdadexConnectApplication.getContext());
            // startWeekの取得
            int startWeekOn = appSetting.getMinValue();
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() startWeekOn = " + startWeekOn);
            // 距離単位の取得
            int distanceUnit = appSetting.getMaxValue();
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() distanceUnit = " + distanceUnit);
            // 体重単位の取得
            int weightUnit = appSetting.getStepValue();
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() weightUnit = " + weightUnit);
            // 身長単位の取得
            int heightUnit = appSetting.getDefaultValue();
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() heightUnit = " + heightUnit);
            // 血圧単位の取得
            int bloodPressureUnit = appSetting.getStartHour();
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() bloodPressureUnit = " + bloodPressureUnit);
            // 体温単位の取得
            int temperatureUnit = appSetting.getInterval();
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() temperatureUnit = " + temperatureUnit);
            // OSタイプ(Android:0)
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() osType = " + 0);
            // OSバージョン
            int version = Build.VERSION.SDK_INT;
            // モデル名
            String model = Build.MODEL;
            // SDK_INT is the integer API level, for example 34, not the release name string.
            DebugLog.logVerboseLogcat(TAG, new String[] { "getAppInfo() version = " + version });
            DebugLog.logVerboseLogcat(TAG, "getAppInfo() model = " + model);
            // 解像度
            WindowManager wm = (WindowManager)IxdadexConnectApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            disp.getMetrics(outMetrics);
            int heightPixels = outMetrics.heightPixels;
            int widthPixels = outMetrics.widthPixels;
            // Height comes first, so a portrait screen 1080 pixels wide and 2400 tall gives
            // "2400x1080". DisplayMetrics reflects the current orientation, so landscape swaps the
            // two numbers.
            String resolution = heightPixels + "x" + widthPixels;
            DebugLog.logVerboseLogcat(TAG, new String[] {"getAppInfo() resolution = " + resolution});
            // json文字列に入れる
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_LANG, lang);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_COUNTRY, country);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_LOCALE, locale_str);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_RESIDENCE_COUNTRY, countryOfResidence);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_TIMEZONE, timeZone);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_TRACE_ID, uuid);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_APP_NAME, appName);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_APP_VERSION, appVersion);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_APP_COLOR_THEME, appColorTheme);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_DISTANCE_UNIT, distanceUnit);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_WEIGHT_UNIT, weightUnit);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_HEIGHT_UNIT, heightUnit);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_BLOOD_PRESSURE_UNIT, bloodPressureUnit);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_TEMPERATURE_UNIT, temperatureUnit);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_START_WEEKON, startWeekOn);

            // osType is the literal 0, the same value logged above as the Android marker.
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_OS_TYPE, 0);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_OS_VERSION, version);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_OS_MODEL, model);
            returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_DISPLAY_RESOLUTION, resolution);
            // 引数で渡されている場合、返却値に追加
            if (cooperativeState != null) {
                returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_COOPERATIVE_STATE, cooperativeState.booleanValue());
            }
            // launchMode depends only on ViewController.isSignedIn(): signed in yields
            // "url_scheme", and anything else yields "normal".
            if (ViewController.isSignedIn()) {
                returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_LAUNCHMODE, LAUNCHMODE_URLSCHEME);
            } else {
                returnJSONObject.put(WEBVIEW_FUNCTION_PARAMS_LAUNCHMODE, LAUNCHMODE_NORMAL);
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "getData() JSONException ");
        }
        // The returned object is never null, even when a put failed partway.
        return returnJSONObject;
    }

    /**
     * Data解析メソッド
     * @param data javascriptから渡されたjsonデータ
     * @return WebView返却用JsonParseDataオブジェクト
     */
    public static JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "jsonParse() data = " + data);
        JsonParseData parseData = new JsonParseData();
        // データ解析
        try {
            // A missing jsResultCallback throws here, and the method returns null rather than a
            // partly filled JsonParseData.
            parseData.mJsResultCallback = data.getString(BaseFunction.WEBVIEW_JS_RESULT_CALLBACK);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException ");
            return null;
        }

        return parseData;
    }
}
