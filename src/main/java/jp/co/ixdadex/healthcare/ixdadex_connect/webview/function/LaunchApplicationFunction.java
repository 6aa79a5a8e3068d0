/*
 * Parses the page's launch-application request into a JsonParseData holding the callback name and
 * an optional URL-decoded url.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.os.BaseBundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchApplicationFunction extends BaseFunction {
    /**
     *  デバッグ用
     */
    private static final String TAG = DebugLog.describeClass(LaunchApplicationFunction.class);

    /**
     * アプリケーション起動のJsonの解析を行う
     *
     * @param data jsonに変換するオブジェクト
     * @return Json解析情報
     */
    public static JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG,"jsonParse() data = " + data);

        // A null request returns null before any field is read.
        if (data == null) {
            return null;
        }

        JsonParseData jsonParseData = new JsonParseData();

        try {
            jsonParseData.mJsResultCallback = data.getString("jsResultCallback");
            // mUrl is set to null up front, so every return path that skips the decode ends with
            // mUrl null.
            jsonParseData.mUrl = null;

            BaseBundle tempBundle;
            JSONObject jsonParams = data.getJSONObject("functionParams");
            tempBundle = Utility.jsonObjectToBundle2(jsonParams);
            if(tempBundle == null) {
                DebugLog.logErrorMessage(TAG, "jsonParse() bundle is null.");
                return null;
            }

            String paramUrl = tempBundle.getString("url");
            // A missing or empty url is not an error: the parse succeeds with mUrl null.
            if (TextUtils.isEmpty(paramUrl)) {
                return jsonParseData;
            }
            jsonParseData.mUrl = URLDecoder.decode(paramUrl, "UTF-8");
            DebugLog.logVerboseLogcat(TAG,"jsonParse() mUrl = " + jsonParseData.mUrl);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException ");
            return null;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() UnsupportedEncodingException | IllegalArgumentException ");
        }

        return jsonParseData;
    }
}
