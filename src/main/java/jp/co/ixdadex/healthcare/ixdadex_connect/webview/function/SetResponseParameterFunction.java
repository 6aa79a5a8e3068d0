/*
 * Handles the web page's request to set a response parameter. jsonParse validates
 * functionParams.responseParam and records a result code plus the accepted string in a
 * JsonParseData. getData turns that data into the {resultCode, responseParam} object returned to
 * the page's callback. jsonParse never returns null; every problem is reported through
 * mResultCode.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.text.TextUtils;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeBaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsFunction
 */
public class SetResponseParameterFunction extends BaseFunction {

    private static final String TAG = DebugLog.describeClass(SetResponseParameterFunction.class);

    static public int RESULT_SUCCESS = 0;
    static public int RESULT_APP_ERROR = 1;
    static public int RESULT_PARAMETER_ERROR = -1;
    static public int RESULT_EMPTY_ERROR = -2;
    static public int RESULT_TOO_LONG_ERROR = -3;
    /**
     * Callback response parameter Create a parameter to be passed
     */
    static public JSONObject getData(JsonParseData data) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("resultCode", data.mResultCode);
            jsonObj.put("responseParam", data.mResponseParam);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "getData() JSONException " + e.getMessage());
            return null;
        }

        return jsonObj;
    }

    /**
     * Web Side Data Parsing Processing
     */
    static public JsonParseData jsonParse(JSONObject data) {

        JsonParseData parseData = new JsonParseData();
        // Defaults assume success with an empty parameter; each failing check below only
        // overwrites the code, so mResponseParam stays "" unless the value is accepted.
        parseData.mResultCode = RESULT_SUCCESS;
        parseData.mResponseParam = "";
        try {
            JSONObject json2 = data.getJSONObject("functionParams");
            // functionParams is read first, so when it is missing the callback name is never set
            // and the JSONException path reports RESULT_APP_ERROR.
            parseData.mJsResultCallback = data.getString("jsResultCallback");

            // isNull is true both for a missing key and for a JSON null.
            if ((json2.isNull("responseParam")) || !json2.has("responseParam")) {
                parseData.mResultCode = RESULT_PARAMETER_ERROR;
            } else {
                Object obj = json2.get("responseParam");
                if (obj instanceof String) {
                    String tmpStr = (String) obj;
                    // Empty strings give RESULT_EMPTY_ERROR and strings longer than
                    // UrlSchemeBaseActivity.maxUrlLength give RESULT_TOO_LONG_ERROR; a string
                    // exactly at the limit is accepted.
                    if (TextUtils.isEmpty(tmpStr)) {
                        parseData.mResultCode = RESULT_EMPTY_ERROR;
                    } else if (tmpStr.length() > UrlSchemeBaseActivity.maxUrlLength) {
                        parseData.mResultCode = RESULT_TOO_LONG_ERROR;
                    } else {
                        parseData.mResponseParam = tmpStr;
                    }
                } else {
                    // Non-string values such as 5 or {} are rejected, not converted to text.
                    parseData.mResultCode = RESULT_PARAMETER_ERROR;
                }
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException " + e.getMessage());
            parseData.mResultCode = RESULT_APP_ERROR;
            parseData.mResponseParam = "";
        }

        return parseData;
    }
}
