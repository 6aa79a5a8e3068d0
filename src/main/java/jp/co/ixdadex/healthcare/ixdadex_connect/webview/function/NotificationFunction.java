/*
 * Validates a notification request from the web page and copies its fields into a JsonParseData.
 * jsonParse reads the callback name and converts functionParams into a bundle. It then URL-decodes
 * title, message and url, reads the application id and three time slots, and checks each slot with
 * isNormalTime. A missing required value, a malformed time, a bad percent escape or a JSON error
 * yields null rather than a partly filled result, so callers only need a null check.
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

/**
 * A functional class for jsInterface
 */
public class NotificationFunction extends BaseFunction {

    private static final String TAG = DebugLog.describeClass(NotificationFunction.class);

    /**
     * Null is rejected but an empty string counts as valid, so a time slot can be left unset. Hour
     * 0–24 and minute 0–60 are accepted, both bounds inclusive. A non-numeric part such as
     * "ab:10", or a value without a colon such as "10", returns false.
     */
    static private Boolean isNormalTime(String timeStr) {
        if (timeStr == null) {
            return Boolean.FALSE;
        }
        if (timeStr.isEmpty()) {
            return Boolean.TRUE;
        }
        try {
            // Only the first two colon-separated parts are read, so "10:20:30" passes as 10:20,
            // while "10:" splits into one part and fails through the caught
            // ArrayIndexOutOfBoundsException.
            String[] tmpStr = timeStr.split(":");
            int hour = Integer.parseInt(tmpStr[0]);
            int min = Integer.parseInt(tmpStr[1]);
            if (hour < 0 || 24 < hour) {
                return Boolean.FALSE;
            }
            if ( min < 0 || 60 < min ) {
                return Boolean.FALSE;
            }
        } catch ( NumberFormatException | ArrayIndexOutOfBoundsException e ) {
            DebugLog.logErrorMessage(TAG, "isNormalTime() NumberFormatException");
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    static public JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "jsonParse() data = " + data);

        JsonParseData parseData = new JsonParseData();
        try {
            // The callback name is read first; a payload without jsResultCallback or
            // functionParams throws JSONException and ends in null.
            parseData.mJsResultCallback = data.getString("jsResultCallback");

            JSONObject json2 = data.getJSONObject("functionParams");

            BaseBundle extra = Utility.jsonObjectToBundle2(json2);
            if ( extra == null ){
                DebugLog.logErrorMessage(TAG, "jsonParse() bundle is null.");
                return null;
            }

            String tmpTitle = extra.getString("title");
            String tmpMessage = extra.getString("message");
            // Title, message and url are all required, and checking them before decoding keeps
            // URLDecoder from receiving null.
            if (tmpTitle == null || tmpMessage == null || extra.getString("url") == null) {
                DebugLog.logErrorMessage(TAG, "jsonParse() parameter is null.");
                return null;
            }
            // Percent escapes are decoded as UTF-8 and "+" becomes a space, so "a%20b+c" becomes
            // "a b c"; a broken escape such as "%G1" throws IllegalArgumentException, which is
            // caught below and returns null.
            parseData.mTitle = URLDecoder.decode(tmpTitle, "UTF-8");
            parseData.mMessage = URLDecoder.decode(tmpMessage, "UTF-8");
            parseData.mUrl = URLDecoder.decode(extra.getString("url"), "UTF-8");

            DebugLog.logVerboseLogcat(TAG, "jsonParse() tmpTitle = " + tmpTitle);
            DebugLog.logVerboseLogcat(TAG, "jsonParse() mTitle = " + parseData.mTitle);
            DebugLog.logVerboseLogcat(TAG, "jsonParse() tmpMessage = " + tmpMessage);
            DebugLog.logVerboseLogcat(TAG, "jsonParse() mMessage = " + parseData.mMessage);

            // An absent applicationId yields the bundle's default of 0 rather than an error.
            parseData.mApplicationId = extra.getInt("applicationId");
            // A missing time key comes back as null and fails isNormalTime, so all three keys must
            // be present, though each may be an empty string to leave that slot unset.
            parseData.mFirstTime = extra.getString("firstTime");
            parseData.mSecondTime = extra.getString("secondTime");
            parseData.mThirdTime = extra.getString("thirdTime");
            if (!isNormalTime(parseData.mFirstTime)||
                    !isNormalTime(parseData.mSecondTime)||
                    !isNormalTime(parseData.mThirdTime)) {
                DebugLog.logErrorMessage(TAG, "jsonParse() Not is NormalTime.");
                return null;
            }
            DebugLog.logVerboseLogcat(TAG, "jsonParse() mApplicationId = " + parseData.mApplicationId);
            DebugLog.logVerboseLogcat(TAG, "jsonParse() mFirstTime = " + parseData.mFirstTime);
            DebugLog.logVerboseLogcat(TAG, "jsonParse() mSecondTime = " + parseData.mSecondTime);
            DebugLog.logVerboseLogcat(TAG, "jsonParse() mThirdTime = " + parseData.mThirdTime);
            DebugLog.logVerboseLogcat(TAG, "jsonParse() mUrl = " + parseData.mUrl);

        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException ");
            return null;
        } catch (UnsupportedEncodingException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() UnsupportedEncodingException ");
            return null;
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() IllegalArgumentException ");
            return null;
        }

        return parseData;
    }
}
