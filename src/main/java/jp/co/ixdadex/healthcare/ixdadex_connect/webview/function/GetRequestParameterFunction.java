/*
 * Answers the page's request for the stored request parameter. jsonParse keeps the callback name,
 * and getData wraps the value of the static UrlSchemeParam.requestParameter under the requestParam
 * key.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import com.braze.support.StringUtils;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRequestParameterFunction extends BaseFunction {

    /**
     *  デバッグ用
     */
    private static final String TAG = DebugLog.describeClass(GetRequestParameterFunction.class);

    private static final String RESULT_FORMAT_KEY = "requestParam";
    /**
     * JSON情報
     * @return  返送Json情報
     */
    public static JSONObject getData() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Null and empty values are both sent as an empty string, so a successful reply always
            // has the key, e.g. {"requestParam":""}.
            if (!StringUtils.isNullOrEmpty(UrlSchemeParam.requestParameter)) {
                jsonObject.put(RESULT_FORMAT_KEY, UrlSchemeParam.requestParameter);
            } else {
                jsonObject.put(RESULT_FORMAT_KEY, "");
            }

        } catch(JSONException e) {
            DebugLog.logErrorMessage(TAG, "getData() JSONException " + e.getMessage());
            return null;
        }

        return jsonObject;
    }
    /**
     * GetRequestParameterFunctionのJsonの解析を行う
     *
     * @param data jsonに変換するオブジェクト
     * @return Json解析情報
     */
    public static JsonParseData jsonParse(JSONObject data) {
        JsonParseData jsonParseData = new JsonParseData();

        try {
            // Only jsResultCallback is required; without it the result is null.
            jsonParseData.mJsResultCallback = data.getString("jsResultCallback");
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException " + e.getMessage());
            return null;
        }

        return jsonParseData;
    }
}
