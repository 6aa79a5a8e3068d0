/*
 * Stores the service name that web content sends for its application id. jsonParse checks that
 * functionParams converts to a bundle and reshapes {"applicationId":id,"serviceName":{...}} into a
 * one-key string {id:{...}} with transSimpleJson. It then merges that string into the stored list
 * with updateWebServiceNameList and writes the list back through SettingManager only when
 * something changed. getAppId reads the id back out of stored entries, so each entry is expected
 * to hold a single numeric key.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsFunction
 */
public class WebServiceNameFunction extends BaseFunction {
    private static final String TAG = DebugLog.describeClass(WebServiceNameFunction.class);

    /**
     * Takes whichever key the iterator yields last and parses it as an int: '{"12":{}}' gives 12,
     * while '{}', a non-numeric key or text that is not JSON gives -1.
     */
    static public int getAppId(String inStr){
        try {
            JSONObject jsonObj = new JSONObject(inStr);
            String str = "";
            for (Iterator<String> it = jsonObj.keys(); it.hasNext(); ) {
                str = it.next();
            }
            return Integer.parseInt(str);

        } catch (JSONException e){
            DebugLog.logVerboseLogcat(TAG, "getAppId() input string empty or false : " + e.getMessage());
            return -1;
        } catch (NumberFormatException e){
            DebugLog.logVerboseLogcat(TAG, "getAppId() NumberFormatException");
            return -1;
        }
    }


    /**
     * Perform data transfer processing with the web
     */
    static public JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "jsonParse() data = " + data);
        SettingManager sm = SettingManager.getInstance();
        JsonParseData parseData = new JsonParseData();
        try {
            parseData.mJsResultCallback = data.getString("functionParams");
            JSONObject json2 = data.getJSONObject("functionParams");

            // The bundle serves only as a validity check here; its contents are discarded.
            if ( Utility.jsonObjectToBundle2(json2) == null ){
                DebugLog.logErrorMessage(TAG, "jsonParse() bundle is null.");
                return null;
            }
            String newStr = transSimpleJson(json2);
            // An empty string means transSimpleJson rejected the input, so nothing is stored and
            // null is returned.
            if (newStr.isEmpty()){
                DebugLog.logErrorMessage(TAG, "jsonParse() newStr is Empty.");
                return null;
            }

            ArrayList<String> jsonData =  sm.getAppSetting(IxdadexConnectApplication.getContext()).getWebServiceNameList();
            ArrayList<String> updatedJSONAraay ;
            updatedJSONAraay = updateWebServiceNameList( jsonData, newStr);
            // A null list means the identical entry is already stored, so the settings write is
            // skipped.
            if (updatedJSONAraay != null) {
                SettingManager.getInstance().updateWebServiceNameList2(IxdadexConnectApplication.getContext(), updatedJSONAraay);
            }
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException");
            return null;
        }
        DebugLog.logVerboseLogcat(TAG, "jsonParse() UnsupportedEncodingException ");
        return parseData;
    }

    /*
     * {"applicationId":id, "serviceName":{...}} -> {"id":{...}}
     */
    static private String transSimpleJson(JSONObject inJObj){
        String ret = "";
        boolean idFound = false;
        boolean nameFound = false;
        // Both applicationId and serviceName must be present as keys and, checked next, must not
        // be JSON null.
        for (Iterator<String> it = inJObj.keys(); it.hasNext(); ) {
            String key = it.next();
            if (key.equals("applicationId")){
                idFound = true;
                break;
            }
        }
        for (Iterator<String> it = inJObj.keys(); it.hasNext(); ) {
            String key = it.next();
            if (key.equals("serviceName")){
                nameFound = true;
                break;
            }
        }

        if ((idFound ==false)||(nameFound ==false)){
            DebugLog.logErrorMessage(TAG, "transSimpleJson() ID or Name key not found ");
            return ret;
        }

        boolean valFoundIdAndName = true;

        if (inJObj.isNull("applicationId") ||
                inJObj.isNull("serviceName")){
            valFoundIdAndName = false;
        }
        if (valFoundIdAndName == false){
            DebugLog.logErrorMessage(TAG, "transSimpleJson() ID or Name val empty ");
            return ret;
        }

        JSONObject jSimpleData  ;
        String strID ;
        try {
            strID = inJObj.getString("applicationId");
            int appID = -1 ;
            try {
                // The id must parse as an integer, but the key written is the original text, so
                // "012" stays "012" in the entry while getAppId later reads it as 12.
                appID = Integer.parseInt(strID);
                DebugLog.logDebugLogcat(TAG, "transSimpleJson() appId  = " + appID);
            } catch (NumberFormatException e1) {
                DebugLog.logVerboseLogcat(TAG, "transSimpleJson() appID not Val ");
                return ret;
            }

            // serviceName must itself be a JSON object; a string value throws JSONException, which
            // is logged and leaves ret empty.
            jSimpleData = inJObj.getJSONObject("serviceName");

            JSONObject stamp = new JSONObject();
            // On a fresh object accumulate acts like put, so id "12" with {"name":"A"} gives
            // {"12":{"name":"A"}}.
            stamp.accumulate(strID, jSimpleData);
            ret = stamp.toString();
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "transSimpleJson() : " + e.getMessage());
        }

        return ret;
    }

    /*
     * newStr = { appId : {} }
     */
    static private ArrayList<String> updateWebServiceNameList(ArrayList<String> inParam, String newStr){
        // With no stored entries, the result is a new list holding only newStr.
        if ((inParam == null) || (inParam.isEmpty())){
            ArrayList<String> ret = new ArrayList<String>() ;
            ret.add(newStr);
            return ret;
        } else {
            int dstIndex = -1;

            // Entries are matched by app id rather than by text, and the first match wins.
            for (int i = 0; i<inParam.size();i++){
                int refAppId = getAppId(inParam.get(i));
                if (getAppId(newStr) == refAppId){
                    dstIndex = i;
                    break;
                }
            }
            // An app not yet listed is appended to the given list, which is modified in place and
            // returned.
            if (dstIndex == -1){
                inParam.add(newStr);
                return inParam;
            } else {
                // An identical entry returns null to signal no change; a differing one is removed
                // and the new entry appended, so an updated app moves to the end of the list.
                if (inParam.get(dstIndex).equals(newStr)){
                    return null;
                }else{
                    inParam.remove(dstIndex);
                    inParam.add(newStr);
                }
            }
        }
        return inParam;
    }

}
