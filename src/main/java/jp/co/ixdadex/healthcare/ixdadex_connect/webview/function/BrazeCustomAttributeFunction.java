/*
 * Turns a WebView request into one custom user attribute set through BrazeManager, as a side
 * effect of parsing. jsonParse reads functionParams, takes a non-empty PropertyName and a Value,
 * and picks the BrazeManager setter by the Value's runtime type. It returns the JsonParseData when
 * the attribute was set. It returns null when the name is empty, the type is not handled or any
 * JSON lookup throws.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView functionクラス（Brazeカスタム属性用）
 */
public class BrazeCustomAttributeFunction extends BaseFunction{
    /** 
     * ログ用TAG
     */
    private static final String TAG = DebugLog.describeClass(BrazeCustomAttributeFunction.class);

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
                                    
            // getString throws when PropertyName is missing, which lands in the catch and returns
            // null. An empty string passes getString and is rejected by the isEmpty check below.
            String propertyName = functionParams.getString(WEBVIEW_FUNCTION_PARAMS_PROPERTY_NAME);
            if(TextUtils.isEmpty(propertyName)) {
                DebugLog.logErrorMessage(TAG, "jsonParse() propertyName is Empty");
                return null;
            }

            DebugLog.logVerboseLogcat(TAG, "setting property:" + propertyName);

            // get throws for a missing Value key, so that case also ends in the catch. A JSON null
            // arrives as JSONObject.NULL, matches none of the branches and is treated as an
            // illegal type.
            Object valueObj = functionParams.get(WEBVIEW_FUNCTION_PARAMS_VALUE);
            if (valueObj != null) {
                // Types are tested in order and the first match wins, and each branch sets the
                // attribute and returns at once. For example, true goes to setBooleanAttribute,
                // "abc" goes to setStringAttribute, and 5 goes to setIntAttribute when it is held
                // as an Integer.
                if (valueObj instanceof Boolean) {
                    DebugLog.logVerboseLogcat(TAG, "param :(boolean)" + (Boolean)valueObj);
                    BrazeManager.getInstance(context).setBooleanAttribute(propertyName, (Boolean)valueObj);
                    return parseData;
                } else if (valueObj instanceof String) {
                    DebugLog.logVerboseLogcat(TAG, new String[] {"param :(Date)" + (String)valueObj});
                    BrazeManager.getInstance(context).setStringAttribute(propertyName, (String)valueObj);
                    return parseData;
                } else if (valueObj instanceof Integer) {
                    DebugLog.logVerboseLogcat(TAG, "param :(int)" + (Integer)valueObj);
                    BrazeManager.getInstance(context).setIntAttribute(propertyName, (Integer)valueObj);
                    return parseData;
                } else if (valueObj instanceof Long) {
                    DebugLog.logVerboseLogcat(TAG, "param :(long)" +(Long)valueObj);
                    BrazeManager.getInstance(context).setLongAttribute(propertyName, (Long)valueObj);
                    return parseData;
                } else if (valueObj instanceof Float) {
                    DebugLog.logVerboseLogcat(TAG, "param :(float)" + (Float)valueObj);
                    BrazeManager.getInstance(context).setFloatAttribute(propertyName, (Float)valueObj);
                    return parseData;
                } else if (valueObj instanceof Double) {
                    DebugLog.logVerboseLogcat(TAG, "param :(double)" + (Double)valueObj);
                    BrazeManager.getInstance(context).setDoubleAttribute(propertyName, (Double)valueObj);
                    return parseData;
                } else if (valueObj instanceof JSONArray) {
                    // Each element is read with getString, which converts non-string values to
                    // text, so [1, true, "a"] becomes the string list "1", "true", "a". A nested
                    // array or object becomes its JSON text.
                    JSONArray valueArray = (JSONArray)valueObj;
                    int arrayLength = valueArray.length();
                    ArrayList<String> values = new ArrayList<String>();
                    for(int i=0; i<arrayLength; i++){
                        DebugLog.logVerboseLogcat(TAG, "param :(Array)" + valueArray.getString(i));
                        values.add(valueArray.getString(i));
                    }
                    BrazeManager.getInstance(context).setArrayAttribute(propertyName, values);
                    return parseData;
                } else {
                    // Any other type, including a nested JSONObject, sets nothing and returns
                    // null.
                    DebugLog.logErrorMessage(TAG, "jsonParse() illegal value type");
                    return null;
                }
            } else {
                DebugLog.logErrorMessage(TAG, "jsonParse() no value");
                return null;
            }
        } catch (JSONException e) {
            // Every lookup failure above funnels here, so the caller sees null and no attribute
            // has been set.
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException : " + e.getMessage());
            return null;
        }
    }
}
