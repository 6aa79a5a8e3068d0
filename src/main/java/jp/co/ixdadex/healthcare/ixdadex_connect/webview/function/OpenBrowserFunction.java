/*
 * Turns an open-browser request from the web page into a JsonParseData that holds only the decoded
 * URL. It returns that data only when WebViewUtil.isWhiteListUrl2 accepts the URL, and every other
 * path returns null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.os.BaseBundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A functional class for jsInterface
 */
public class OpenBrowserFunction extends BaseFunction {

	private static final String TAG = DebugLog.describeClass(OpenBrowserFunction.class);
	/**
	 * data parse
	 */
	static public JsonParseData jsonParse(JSONObject data) {
		DebugLog.logVerboseLogcat(TAG, "jsonParse() data = " + data);
		if (data == null) {
			return null;
		}

        try {
			JSONObject json2 = data.getJSONObject("functionParams");

			BaseBundle extra = Utility.jsonObjectToBundle2(json2);
			if (extra == null) {
				DebugLog.logErrorMessage(TAG, "jsonParse() bundle is null.");
				return null;
			}

			String url = extra.getString("url");
			// A missing or empty url returns null without logging, unlike the other failure paths.
			if (url == null || url.isEmpty()){
			    return null;
            }

            JsonParseData parseData = new JsonParseData();
			parseData.mUrl = URLDecoder.decode(url, "UTF-8");


			DebugLog.logVerboseLogcat(TAG, "jsonParse() mUrl = " + parseData.mUrl);

			if ( !WebViewUtil.isWhiteListUrl2(parseData.mUrl)){
				DebugLog.logWarning(TAG, "jsonParse() Url is not in WhiteList. [\" + url + \"]\"");
				return null;
			}
			return parseData;

        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException ");
            return null;
        } catch (UnsupportedEncodingException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() UnsupportedEncodingException ");
            return null;
        } catch (IllegalArgumentException e) {
            // Raised by URLDecoder when the URL holds a malformed percent escape.
            DebugLog.logErrorMessage(TAG, "jsonParse() IllegalArgumentException ");
            return null;
        }
    }
}
