/*
 * Answers the page's request for vital data from roughly the last seven days. jsonParse reads the
 * callback name and Category. getData queries VitalDataManager for a fixed set of index ids
 * measured between seven days ago and ten minutes from now. Rows that belong to one record are
 * merged into a single entry whose bodyIndexList maps each index id to [measurement, result type,
 * unit type]. The entries are returned in an array under the category key, e.g. {"0":[...]}; an
 * unsupported category or any failure gives null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVitalDataForLast7DaysFunction extends BaseFunction {
    /**
     *  デバッグ用
     */
    private static final String TAG = DebugLog.describeClass(GetVitalDataForLast7DaysFunction.class);

    /**
     * This offset is applied to Calendar.HOUR_OF_DAY, so a call at noon starts the range at noon
     * seven days earlier.
     */
    private static final int LAST_7DAYS_FROM_OFFSET_TIME = -168; // -7(day)*24(hour)

    private static final String KEY_MEASURE_DATA_FROM = "measureDataFrom";
    private static final String KEY_TIME_ZONE = "timeZone";
    private static final String KEY_MEASURE_DEVICE_DATA_FROM = "measureDeviceDataFrom";
    private static final String KEY_BODY_INDEX_LIST = "bodyIndexList";

    /**
     * JSON情報
     *
     * @return jsonObjectJson情報
     */
    public static JSONObject getData(int category) {
        // Only category 0 is handled; any other value returns null before the database is touched.
        if(category != 0) {
            DebugLog.logVerboseLogcat(TAG,"getVitalData() Unsupported category");
            return null;
        }

        Context context = IxdadexConnectApplication.getContext();

        Condition condition = new Condition(4);

        ArrayList<DeviceInfo> deviceArray = new ArrayList<>();
        DeviceInfo deviceInfo = new DeviceInfo();
        // One DeviceInfo carries every wanted index id, so the condition holds a single device
        // entry.
        deviceInfo.setIndexList(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 35, 38, 41, 43, 51});
        deviceArray.add(deviceInfo);
        condition.setDeviceList(deviceArray);

        Calendar cal = Calendar.getInstance();

        long nowTime = cal.getTimeInMillis();
        DebugLog.logVerboseLogcat(TAG, "getData() nowTime = " + nowTime);

        // to
        cal.add(Calendar.SECOND, 60 * 10);
        // The range ends 600 seconds (60 × 10) after now; e.g. a now of 12:00 gives an end of
        // 12:10. The condition's times are in TimeUtil's long-time form, as START_DATE_LOCAL holds them.
        condition.setEndTime(TimeUtil.getLongTimeWithCalendar(cal));
        DebugLog.logVerboseLogcat(TAG, "getData() setTo = " + cal.getTimeInMillis());

        // from
        cal.setTimeInMillis(nowTime);
        cal.add(Calendar.HOUR_OF_DAY, LAST_7DAYS_FROM_OFFSET_TIME);
        condition.setStartTime(TimeUtil.getLongTimeWithCalendar(cal));
        DebugLog.logVerboseLogcat(TAG, "getData() setFrom = " + cal.getTimeInMillis());

        JSONObject jsonObject = new JSONObject();

        try {
            ArrayList<VitalData> vitalDataList = VitalDataManager.getInstance(context).queryVitalData(condition)
                    .getVitalDataList();

            DebugLog.logVerboseLogcat(TAG,"getVitalData() vitalDataList = " + vitalDataList.size());

            JSONArray  vitalDataArray = new JSONArray();
            JSONObject indexJsonObject = new JSONObject();

            // Rows are grouped by adjacency: indexJsonObject collects values until the next row is
            // not the same record, so one record's rows must come next to each other. For example,
            // rows A1, A2 and B1, where A1 and A2 share a record, give two entries. A repeated
            // index id within a record keeps the later row's values.
            for (int num = 0; num < vitalDataList.size(); ++num) {
                VitalData data = vitalDataList.get(num);

                DebugLog.logVerboseLogcat(TAG, "getVitalData() index[" + data.getIndexId() + "]  seq = "
                        + data.getSeqNum() );

                JSONArray  indexArray = new JSONArray();
                indexArray.put(data.getMeasurement());
                indexArray.put(data.getResultType());
                indexArray.put(data.getUnitType());

                indexJsonObject.put(String.valueOf(data.getIndexId()), indexArray);

                // 1レコード末尾判定
                boolean isComplete = (num + 1 < vitalDataList.size() && data.isSameRecord(vitalDataList.get(num + 1))) ? false : true;
                DebugLog.logVerboseLogcat(TAG,"getVitalData() loop[" + num + "] isComplete = " + isComplete);
                if (isComplete) {
                    JSONObject json = new JSONObject();
                    // The times and timezone come from the record's last row. seqNum % 1000 is
                    // computed before the +, so a seqNum of 1234 contributes 234. The update date
                    // gets the string "000" appended, so 123 becomes "123000".
                    json.put(KEY_MEASURE_DATA_FROM, data.getStartDate() + data.getSeqNum() % 1000);
                    json.put(KEY_TIME_ZONE, data.getComment());
                    json.put(KEY_MEASURE_DEVICE_DATA_FROM, data.getUpdateDate() + "000");
                    json.put(KEY_BODY_INDEX_LIST, indexJsonObject);
                    vitalDataArray.put(json);

                    DebugLog.logDebugLogcat(TAG, "getVitalData() jsonObject = " + json);

                    DebugLog.logVerboseLogcat(TAG,"getVitalData() vitalDataArray = " + vitalDataArray);
                    // A fresh object is started so that the next record does not add to this
                    // record's index map, which is already in the array.
                    indexJsonObject = new JSONObject();
                }
            }

            jsonObject.put(String.valueOf(category), vitalDataArray);
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG,"getVitalData() JSONException : " + e.getMessage());
            return null;
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG,"getVitalData() Exception : " + e.getMessage());
            return null;
        }
        return jsonObject;
    }

    /**
     * GetVitalDataForLast7DaysFunctionのJsonの解析を行う
     *
     * @param data jsonに変換するオブジェクト
     * @return Json解析情報
     */
    public static JsonParseData jsonParse(JSONObject data) {
        JsonParseData jsonParseData = new JsonParseData();

        try {
            jsonParseData.mJsResultCallback = data.getString("jsResultCallback");

            JSONObject jsonParams = data.getJSONObject("functionParams");
            // Category is read with getInt, so a missing or non-numeric value makes the whole
            // parse null.
            jsonParseData.mCategory = jsonParams.getInt("Category");

        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException " + e.getMessage());
            return null;
        }

        return jsonParseData;
    }
}
