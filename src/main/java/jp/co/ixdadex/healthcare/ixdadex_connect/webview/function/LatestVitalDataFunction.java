/*
 * Answers the page's request for the latest vital values. getData returns
 * {"resultCode":0,"vitalData":{...}}. When Utility.isEquipmentInPanel(0) holds, it sets
 * vitalData["0"] to an array holding at most one panelData object, built from rows with index ids
 * 1, 2 and 3. On a JSON or database error, errorCallback rewrites the same object to resultCode 1
 * with an empty vitalData. jsonParse reads only the callback name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.content.Context;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestVitalDataFunction extends BaseFunction {
    /**
     *  デバッグ用
     */
    private static final String TAG = DebugLog.describeClass(LatestVitalDataFunction.class);

    /**
     * error callback
     * @param info 返送情報
     */
    private static void errorCallback(JSONObject info) {
        // Changes the caller's object in place, replacing the resultCode 0 and any partly built
        // vitalData already put there. A failure here is only logged.
        try {
            info.put("resultCode", 1);
            info.put("vitalData", new JSONObject());
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "errorCallback() Exception = ");
        }
    }
    /**
     * JSON情報
     * @return  取得Json情報
     */
    public static JSONObject getData() {
        JSONObject resultJson = new JSONObject();
        Context context = IxdadexConnectApplication.getContext();

        try {
            //ResultCode
            resultJson.put("resultCode", 0);
            JSONObject vitalData = new JSONObject();
            JSONArray  vitalArray = new JSONArray();
            // When this check is false the reply is still a success, with vitalData as an empty
            // object.
            if(Utility.isEquipmentInPanel(0)){
                Condition condition = new Condition(1);
                ArrayList<VitalData> vitalDataList =
                        VitalDataManager.getInstance(context).queryVitalData(condition).getVitalDataList();
                JSONObject panelData = null;

                for (Iterator<VitalData> it = vitalDataList.iterator(); it.hasNext(); ) {
                    VitalData data = it.next();
                    // Only index ids 1, 2 and 3 are copied. If several rows share an id, the later
                    // row in the list replaces the earlier one.
                    if( data.getIndexId() == 1 ||
                            data.getIndexId() == 2 ||
                            data.getIndexId() == 3){
                        // panelData is created only on the first matching row. With no matching
                        // rows, no panelData entry is added and vitalData["0"] is an empty array.
                        if(panelData == null)
                        {
                            panelData = new JSONObject();
                        }
                        JSONArray indexArray = new JSONArray();
                        indexArray.put(data.getMeasurement());
                        indexArray.put(data.getResultType());
                        indexArray.put(data.getUnitType());
                        panelData.put(String.valueOf(data.getIndexId()), indexArray);
                    }
                }
                if(panelData != null)
                {
                    JSONObject categoryData = new JSONObject();
                    categoryData.put("panelData", panelData);
                    vitalArray.put(categoryData);
                }
                vitalData.put(String.valueOf(0), vitalArray);
            }
            resultJson.put("vitalData", vitalData);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "getData() JSONException 1");
            errorCallback(resultJson);
        } catch (IllegalArgumentException | SQLiteDiskIOException | SQLiteFullException e) {
            DebugLog.logErrorMessage(TAG, "getData() Exception = " + e.getMessage());
            errorCallback(resultJson);
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(TAG, "getData() SQLiteException = " + e.getMessage());
            errorCallback(resultJson);
        }
        return resultJson;
    }
    /**
     * LatestVitalDataFunctionのJsonの解析を行う
     *
     * @param data jsonに変換するオブジェクト
     * @return Json解析情報
     */
    public static JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG,"jsonParse() data = " + data);
        JsonParseData jsonParseData = new JsonParseData();

        try {
            jsonParseData.mJsResultCallback = data.getString("jsResultCallback");

        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException " + e.getMessage());
            return null;
        }

        return jsonParseData;
    }
}
