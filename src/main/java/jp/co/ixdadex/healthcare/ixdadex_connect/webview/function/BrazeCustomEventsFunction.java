/*
 * Logs one custom analytics event through BrazeManager from a WebView request. jsonParse reads
 * functionParams, requires a non-empty eventName and a params object, and converts each params
 * entry into a BrazeProperties entry. It then sends the event with those properties, or by name
 * only when params is empty. Null is returned for a missing or empty name, missing params or any
 * JSON failure, and in those cases no event is sent.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.content.Context;
import android.text.TextUtils;

import com.braze.models.outgoing.BrazeProperties;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView functionクラス（Brazeカスタムイベント用）
 */
public class BrazeCustomEventsFunction extends BaseFunction{
    /** 
     * ログ用TAG
     */
    private static final String TAG = DebugLog.describeClass(BrazeCustomEventsFunction.class);

    /**
     * This pattern detects date values: the date and time are joined by a literal T, milliseconds
     * follow a colon, and an RFC 822 offset such as +0900 comes last.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss:SSSZ";


    /**
     * Data解析メソッド
     * 
     * @param data javascriptから渡されたjsonデータ
     * @return WebView返却用JsonParseDataオブジェクト
     */
    public static JsonParseData jsonParse(final JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "jsonParse() data = " + data);
        JsonParseData parseData = new JsonParseData();

        // データ解析
        try {
            Context context = IxdadexConnectApplication.getContext();
            parseData.mJsResultCallback = data.getString(BaseFunction.WEBVIEW_FUNCTION_PARAMS);

            // functionParams取得
            JSONObject functionParams = data.getJSONObject(BaseFunction.WEBVIEW_FUNCTION_PARAMS);
                                    
            // A missing eventName throws into the catch, and an empty one is caught by the isEmpty
            // check; both return null.
            String eventName = functionParams.getString(WEBVIEW_FUNCTION_PARAMS_EVENT_NAME);
            if(TextUtils.isEmpty(eventName)){
                DebugLog.logErrorMessage(TAG, "jsonParse() eventName is empty");
                return null;
            }

            DebugLog.logVerboseLogcat(TAG, "sending event:" + eventName);

            // getJSONObject throws when params is missing or is not an object, so a request must
            // carry params even as {}, which sends the event without properties.
            JSONObject params = functionParams.getJSONObject(WEBVIEW_FUNCTION_PARAMS_PARAMS);
            if (params != null) {
                DebugLog.logVerboseLogcat(TAG, "sending event \"" + eventName + "\"");
                BrazeProperties properties = new BrazeProperties();
                Iterator<String> iteratorKey = params.keys();
                while(iteratorKey.hasNext()){
                    String key = iteratorKey.next();
                    // getString converts any value to text, so numbers and booleans become string
                    // properties unless they parse as dates below.
                    String property = params.getString(key);
                    if (property != null) {
                        // 日付として解析できればDate型、できなければString型で設定する
                        DateFormat format = new SimpleDateFormat(DATE_FORMAT);
                        try {
                            Date date = format.parse(property);
                            DebugLog.logVerboseLogcat(TAG, "  property " + "\"" + key + "\":(Date)" + property);
                            properties.addProperty(key, date);
                        } catch (ParseException e) {
                            DebugLog.logVerboseLogcat(TAG, "  property " + "\"" + key + "\":(String)" + property);
                            properties.addProperty(key, property);
                        }
                    } else {
                        DebugLog.logErrorMessage(TAG, "jsonParse() illegal parameter type");
                        return null;
                    }
                }
                // Properties are all collected before anything is sent, so an early return inside
                // the loop sends nothing.
                if(properties.getSize() > 0){
                    BrazeManager.getInstance(context).sendEventWithProperties(eventName, properties);
                } else {
                    BrazeManager.getInstance(context).sendEvent(eventName);
                }
            } else {
                DebugLog.logErrorMessage(TAG, "jsonParse() has no param");
                return null;
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException : " + e.getMessage());
            return null;
        }

        // Reached only after the event has been handed to BrazeManager.
        return parseData;
    }
}
