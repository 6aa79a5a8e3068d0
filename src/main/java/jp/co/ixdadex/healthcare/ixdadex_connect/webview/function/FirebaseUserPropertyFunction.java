/*
 * Parses the page's request to set an analytics user property into a JsonParseData that holds the
 * property name and value from functionParams. No callback name is read.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.os.BaseBundle;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUserPropertyFunction extends BaseFunction {
    /**
     *  デバッグ用
     */
    private static final String TAG = DebugLog.describeClass(FirebaseUserPropertyFunction.class);

    /**
     * 分析記録するJsonをパースする
     *
     * @param data jsonに変換するデータ
     * @return Json解析情報
     */
    public static JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "jsonParse() data = " + data);
        JsonParseData jsonParseData = new JsonParseData();

        try {
            // functionParams
            JSONObject jsonParams = data.getJSONObject("functionParams");
            // A null Bundle from the conversion, like a missing functionParams, ends the parse
            // with a null result.
            BaseBundle tempBundle = Utility.jsonObjectToBundle2(jsonParams);
            if(tempBundle == null) {
                DebugLog.logErrorMessage(TAG, "jsonParse() bundle is null.");
                return null;
            }

            // The keys are case-sensitive and capitalised: "PropertyName" and "Value". If either
            // is absent or not stored as a string, its field is left null; the parse does not
            // fail.
            jsonParseData.mPropertyName = tempBundle.getString
                    ("PropertyName", null);
            jsonParseData.mValue = tempBundle.getString
                    ("Value", null);
            DebugLog.logVerboseLogcat(TAG, "jsonParse() jsonParseData.mPropertyName = " +
                    jsonParseData.mPropertyName);
            DebugLog.logVerboseLogcat(TAG, "jsonParse() jsonParseData.mValue = " +
                    jsonParseData.mValue);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException ");
            return null;
        }

        return jsonParseData;
    }
}
