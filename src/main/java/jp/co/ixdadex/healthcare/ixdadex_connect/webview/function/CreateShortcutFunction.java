/*
 * Parses the page's create-shortcut request: the callback name and the URL-encoded title, url and
 * imageUrl from functionParams are decoded into a JsonParseData. Any missing or malformed field
 * makes the result null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.os.BaseBundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateShortcutFunction extends BaseFunction {
    /**
     *  デバッグ用
     */
    private static final String TAG = DebugLog.describeClass(CreateShortcutFunction.class);

    /**
     * ショートカット作成のJsonの解析を行う
     *
     * @param data jsonに変換するオブジェクト
     * @return Json解析情報
     */
    public static JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG,"jsonParse() data = " + data);
        JsonParseData jsonParseData = new JsonParseData();

        try {
            jsonParseData.mJsResultCallback = data.getString("jsResultCallback");

            JSONObject jsonParams = data.getJSONObject("functionParams");
            BaseBundle tempBundle = Utility.jsonObjectToBundle2(jsonParams);
            if(tempBundle == null) {
                DebugLog.logErrorMessage(TAG, "jsonParse() bundle is null.");
                return null;
            }

            // Each field is percent-decoded as UTF-8, so "My%20Page" becomes "My Page" and a "+"
            // becomes a space. A missing key gives null, on which decode throws
            // NullPointerException. A broken escape such as "%2" throws IllegalArgumentException.
            // Both are caught below, so all three fields are required.
            jsonParseData.mTitle = URLDecoder.decode(tempBundle.getString("title"), "UTF-8");
            DebugLog.logDebugLogcat(TAG,"jsonParse() mTitle = " + jsonParseData.mTitle);

            jsonParseData.mUrl = URLDecoder.decode(tempBundle.getString("url"), "UTF-8");
            DebugLog.logDebugLogcat(TAG,"jsonParse() mUrl = " + jsonParseData.mUrl);

            jsonParseData.mImageUrl = URLDecoder.decode(tempBundle.getString("imageUrl"), "UTF-8");
            DebugLog.logDebugLogcat(TAG,"jsonParse() mImageUrl = " + jsonParseData.mImageUrl);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException ");
            return null;
        } catch (UnsupportedEncodingException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() UnsupportedEncodingException ");
            return null;
        } catch (IllegalArgumentException | NullPointerException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() invalid parameter ");
            return null;
        }

        return jsonParseData;
    }
}
