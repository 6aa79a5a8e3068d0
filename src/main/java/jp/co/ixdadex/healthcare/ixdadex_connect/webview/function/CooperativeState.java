/*
 * Handles the page's request to turn an app's cooperation state on or off. jsonParse reads the
 * callback name, application id and requested state into a JsonParseData, and setState then saves
 * that state for the matching contents app. setState expects a non-null result from jsonParse: a
 * null from jsonParse means the request was rejected before any setting changed. The int constants
 * name result codes; setState returns RESULT_PARAMETER_ERROR itself and otherwise passes on
 * SettingManager's value.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.os.BaseBundle;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScriptI/F 機能 連携状態を処理する.
 */
public class CooperativeState extends BaseFunction {

    /**
     *  デバッグ用
     */
    private static final String TAG = DebugLog.describeClass(CooperativeState.class);

    /**
     * 連携状態を設定.
     * 成功
     */
    public static int RESULT_SUCCESS = 0;
    /**
     * 連携状態を設定.
     * DB更新エラーの場合
     */
    public static int RESULT_DB_ERROR = 1;
    /**
     * パラメータエラー
     */
    public static int RESULT_PARAMETER_ERROR = -1;
    /**
     * 既に連携されている場合は実行しない
     */
    public static int RESULT_SET_ON_AGAINST_ON = -2;
    /**
     * 未連携の場合は実行しない
     */
    public static int RESULT_SET_OFF_AGAINST_OFF = -3;
    /**
     * setting save error
     */
    public static int RESULT_SETTING_ERROR = -4;

    /**
     * 連携状態のJsonの解析を行う
     *
     * @param data jsonに変換するオブジェクト
     * @return Json解析情報
     */
    public static JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG,"jsonParse() paramJson = " + data);
        JsonParseData jsonParseData = new JsonParseData();

        try {
            // A missing jsResultCallback or functionParams throws JSONException, which is caught
            // below, so the whole request yields null.
            jsonParseData.mJsResultCallback = data.getString("jsResultCallback");

            JSONObject jsonParams = data.getJSONObject("functionParams");
            BaseBundle tempBundle = Utility.jsonObjectToBundle2(jsonParams);
            if(tempBundle == null) {
                DebugLog.logErrorMessage(TAG, "jsonParse() bundle is null.");
                return null;
            }

            // Missing keys fall back to defaults. applicationId becomes 0, which the next check
            // rejects. cooperativeState becomes false, so an absent state is stored as off.
            int    applicationId = tempBundle.getInt("applicationId", 0);
            boolean state      = tempBundle.getBoolean("cooperativeState", false);
            // 未設定
            if (applicationId == 0) {
                return null;
            }
            jsonParseData.mApplicationId = applicationId;
            jsonParseData.mState         = state;
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException ");
            return null;
        }

        return jsonParseData;
    }

    /**
     * 連携状態設定更新
     *
     * @param jsonParseData JSONParse情報
     * @return 0(正常), その他(異常)
     */
    public static int setState(JsonParseData jsonParseData) {
        int result;
        // The app is looked up by the parsed id. An id with no matching or usable app stops here
        // with -1, before anything is saved.
        ContentsAppInfo appInfo = Utility.findContentsAppInfo(jsonParseData.mApplicationId);
        if(!Utility.isContentsAppAvailable(appInfo)) {
            // 利用できないアプリは更新しない
            return RESULT_PARAMETER_ERROR;
        }
        // The state is stored under the app's subtitle, not its numeric id, together with a debug
        // description. The code from saveCooperativeState is returned unchanged, so its values and
        // these constants share one result space.
        String description = Utility.buildDebugInfo(5, appInfo.getSubtitle(), jsonParseData.mState);
        result = SettingManager.getInstance().saveCooperativeState(appInfo.getSubtitle(), jsonParseData.mState, description);
        return result;
    }
}
