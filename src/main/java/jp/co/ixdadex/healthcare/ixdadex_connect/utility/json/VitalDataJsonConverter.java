/*
 * Converts a single VitalData to and from JSON, and turns a list of them into a JSON array string.
 * toJson5 returns a JSONObject so that other converters can nest it in their own arrays.
 * toVitalData takes text and returns null on empty or malformed input, so callers must allow null
 * elements.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility.json;

import android.text.TextUtils;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Vital data json converter.
 * VitalData<->JSON converter
 */
public class VitalDataJsonConverter {
    /**
     * Tag of this class.
     */
    private static final String TAG = DebugLog.describeClass(VitalDataJsonConverter.class);

    /**
     * Make VitalData object from JSON string.<br>
     *
     * @param vitalDataObject the json string
     * @return VitalData vital data
     */
    public static VitalData toVitalData(String vitalDataObject) {
        // Null or empty text gives null rather than an empty VitalData.
        if (TextUtils.isEmpty(vitalDataObject)) {
            return null;
        }

        final VitalData vitalData = new VitalData();
        try {
            final JSONObject json = new JSONObject(vitalDataObject);
            // All six keys are required; one that is missing or of the wrong type makes the method
            // return null.
            vitalData.setIndexId(json.getInt("index_id"));
            vitalData.setEquipmentId(json.getInt("equipment_id"));
            vitalData.setSerialId(json.getString("serial_id"));
            vitalData.setUserId(json.getInt("user_id"));
            vitalData.setStartDate(json.getLong("start_date_utc"));
            vitalData.setSeqNum(json.getInt("sequence_number"));

        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "toObject() " + e.getMessage());
            return null;
        }
        return vitalData;
    }

    /**
     * To json list string.<br>
     *
     * @param vitalDataList the vital data list
     * @return string string
     */
    public static String toJsonList(List<VitalData> vitalDataList) {
        // Both a null list and an empty list give "", not "[]".
        if (vitalDataList == null || vitalDataList.isEmpty()) {
            return "";
        } else {
            final JSONArray jsonArray = new JSONArray();
            for (VitalData vitalData : vitalDataList) {
                jsonArray.put(VitalDataJsonConverter.toJson5(vitalData));
            }
            return jsonArray.toString();
        }
    }

    /**
     * To json.<br>
     *
     * @param vitalData the vital data
     * @return the JSON object
     */
    public static JSONObject toJson5(VitalData vitalData) {
        // A null record is written as an empty object {}; toVitalData parses that text but finds
        // no "index_id", so it reads back as null.
        if (vitalData == null) {
            return new JSONObject();
        } else {
            final JSONObject json = new JSONObject();
            try {
                json.put("index_id", vitalData.getIndexId());
                json.put("equipment_id", vitalData.getEquipmentId());
                json.put("serial_id", vitalData.getSerialId());
                json.put("user_id", vitalData.getUserId());
                json.put("start_date_utc", vitalData.getStartDate());
                json.put("sequence_number", vitalData.getSeqNum());
            } catch (JSONException e) {
                DebugLog.logErrorMessage(TAG, "toJson() " + e.getMessage());
                return new JSONObject();
            }
            return json;
        }
    }
}
