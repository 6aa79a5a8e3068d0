/*
 * Answers a WebView request for cloud API credentials. getData reads the stored cloud setting and
 * the regional config. Only when the setting's version is 2 and a regional config exists does it
 * ask CloudServerApiController for a token asynchronously. In that case the anonymous callback
 * fills the JSON reply and hands it to the activity under the JavaScript callback ID; otherwise an
 * empty JSON object goes back at once. jsonParse pulls that callback ID out of the incoming
 * request.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView functionクラス（accessToken取得用）
 */
public class AccessTokenFunction extends BaseFunction {
    /** ログ用TAG */
    private static final String TAG = DebugLog.describeClass(AccessTokenFunction.class);

    /**
     * accessToken取得メソッド
     * 
     * @param owba WebView表示中のActivity
     * @param jsResultCallback 返却先callbackID
     */
    public static void getData(final IxdadexWebViewBaseActivity owba, final String jsResultCallback) {
        // This object is created before the branch and captured by the callback, so the same
        // instance is the empty reply in the else branch and the filled reply once a token
        // arrives.
        final JSONObject returnJSONObject = new JSONObject();
        SettingManager settingManager = SettingManager.getInstance();
        CloudSetting cloudSetting = settingManager.getCloudSetting(IxdadexConnectApplication.getContext());
        ConfigManager configManager = ConfigManager.getInstance();
        RegionalConfig regionalConfig = configManager.getRegionalConfig();

        // Versionが2(new Cloud)かつregionalConfigが取得できた場合
        if (cloudSetting.getVersion() == 2 && regionalConfig != null) {
            // CloudServerApiController.getAccessToken2()が返却するアクセストークンを取得する
            CloudServerApiController.GetAccessTokenCallBack callback = new CloudServerApiController.GetAccessTokenCallBack() {
                // This can run after getData has already returned, which is why owba and
                // jsResultCallback are final and captured, so the reply still reaches the page
                // that asked.
                @Override
                public void getAccessTokenCallBack(final String accessToken) {
                    // Only whether a token exists is logged: a non-null token appears as ****,
                    // never its value.
                    DebugLog.logVerboseLogcat(TAG, "getAccessToken() accessToken = " + (accessToken != null ? "****" : null));
                    // アクセストークンがある場合
                    if (accessToken != null) {
                        // If any put throws, the keys added before it stay, and that partial
                        // object is still sent below.
                        try {
                            returnJSONObject.put(BaseFunction.WEBVIEW_FUNCTION_PARAMS_APPID, regionalConfig.getBaseVersion());
                            returnJSONObject.put(BaseFunction.WEBVIEW_FUNCTION_PARAMS_APP_KEY, regionalConfig.getPageUrl());
                            returnJSONObject.put(BaseFunction.WEBVIEW_FUNCTION_PARAMS_CONTENT_TYPE, "application/json");
                            returnJSONObject.put(BaseFunction.WEBVIEW_FUNCTION_PARAMS_ACCESS_TOKEN, accessToken);
                            returnJSONObject.put(BaseFunction.WEBVIEW_FUNCTION_PARAMS_URL, regionalConfig.getCloudUrl());
                        } catch (JSONException e) {
                            DebugLog.logErrorMessage(TAG, "getData() JSONException");
                        }
                    }
                    // This also runs for a null token, so a failed fetch still answers the page,
                    // with an empty object.
                    owba.returnDataWithCallBack(returnJSONObject, jsResultCallback);
                }
            };
            CloudServerApiController.getInstance(IxdadexConnectApplication.getContext()).getAccessToken2(callback);
        } else {
            // 取得できない場合は空のJSONObjectを返却する
            owba.returnDataWithCallBack(returnJSONObject, jsResultCallback);
        }
    }
    
    /**
     * Data解析メソッド
     * 
     * @param data javascriptから渡されたjsonデータ
     * @return WebView返却用JsonParseDataオブジェクト
     */
    public static JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "jsonParse() data = " + data);
        JsonParseData parseData = new JsonParseData();
        // データ解析
        try {
            // A request without jsResultCallback makes getString throw, and jsonParse then returns
            // null instead of a JsonParseData.
            parseData.mJsResultCallback = data.getString(BaseFunction.WEBVIEW_JS_RESULT_CALLBACK);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException");
            return null;
        }
        return parseData;

    }
}
