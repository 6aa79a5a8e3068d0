/*
 * Parses the page's analytics log-event request into a JsonParseData that holds the event name and
 * its parameter Bundle, both taken from functionParams. No jsResultCallback is read, so the result
 * carries no callback name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebaseへのユーザーイベントを記録するクラス
 */
public class FirebaseLogEventFunction extends BaseFunction {
    /**
     *  デバッグ用
     */
    private static final String TAG = DebugLog.describeClass(FirebaseLogEventFunction.class);

    /**
     * 分析記録するJsonをパースする
     *
     * @param data jsonに変換するデータ
     * @return FirebaseLogEventFunction Json解析情報
     */
    public static JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "jsonParse() data = " + data);
        JsonParseData jsonParseData = new JsonParseData();

        try {
            // functionParams
            JSONObject jsonParams = data.getJSONObject("functionParams");
            Bundle tempBundle = Utility.jsonObjectToBundle2(jsonParams);
            if(tempBundle == null) {
                DebugLog.logErrorMessage(TAG, "jsonParse() bundle is null.");
                return null;
            }

            // Neither value is required. A missing eventName leaves mEventName null, and a missing
            // or non-Bundle params entry leaves mBundle null, so callers must check both.
            jsonParseData.mEventName = tempBundle.getString("eventName", null);
            jsonParseData.mBundle = tempBundle.getBundle("params");

            DebugLog.logVerboseLogcat(TAG, "jsonParse() jsonParseData.mEventName = " +
                    jsonParseData.mEventName);
            if(jsonParseData.mBundle != null) {
                DebugLog.logVerboseLogcat(TAG, "jsonParse() jsonParseData.mBundle = " +
                        jsonParseData.mBundle.toString());
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException ");
            return null;
        }

        return jsonParseData;
    }
}
