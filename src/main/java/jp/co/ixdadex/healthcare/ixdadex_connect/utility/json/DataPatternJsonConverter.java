/*
 * Converts a DataPattern, including its detect-key map and two lists of VitalData, to a JSON
 * object string and back. Map entries are flattened to "key;value" strings, and each VitalData
 * goes through VitalDataJsonConverter. A key name changed on one side must therefore be changed on
 * the other. Any failure while parsing returns null, and any failure while writing returns "".
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility.json;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Data pattern json converter.
 * DataPattern<->JSON converter
 */
public class DataPatternJsonConverter {
    /**
     * Tag of this class.
     */
    private static final String TAG = DebugLog.describeClass(DataPatternJsonConverter.class);

    /**
     * Make DataPattern object from JSON string.<br>
     *
     * @param dataPatternJSONObject the json string
     * @return DataPattern data pattern
     */
    public static DataPattern toDataPattern(String dataPatternJSONObject) {
        // Null or empty text gives null, which matches the "" that toJson3 writes for a null
        // pattern, so null survives a round trip.
        if (TextUtils.isEmpty(dataPatternJSONObject)) {
            return null;
        }

        final DataPattern dataPattern = new DataPattern();
        try {
            final JSONObject json = new JSONObject(dataPatternJSONObject);
            dataPattern.setPatternId(json.getString("patternID"));
            dataPattern.setType(json.getString("Type"));
            dataPattern.setTimeMeasure(json.getLong("TimeMeasure"));
            dataPattern.setCountRecordError(json.getInt("CountRecordError"));

            // Each element is "key;value"; for example "3;5" becomes the entry 3 -> 5, and a later
            // element with the same key overwrites the earlier one.
            final JSONArray jsonDetectKeys = json.getJSONArray("DetectKeys");
            final HashMap<Integer, Integer> detectKeys = new HashMap<Integer, Integer>();
            for (int i = 0; i < jsonDetectKeys.length(); i++) {
                // Text without ';' throws ArrayIndexOutOfBoundsException, and a non-integer part
                // throws NumberFormatException; the generic catch below takes both, and the whole
                // method returns null.
                String [] detectKeyString = jsonDetectKeys.getString(i).split(";");
                detectKeys.put(Integer.parseInt(detectKeyString[0]),Integer.parseInt(detectKeyString[1]));
            }
            dataPattern.setDetectKeys(detectKeys);

            final JSONArray jsonVitalDataDetect = json.getJSONArray("VitalDataDetects");
            final ArrayList<VitalData> vitalDataDetect = new ArrayList<VitalData>();
            for (int i = 0; i < jsonVitalDataDetect.length(); i++) {
                // toVitalData returns null for an unparsable element, and that null is added to
                // the list as it is rather than skipped.
                vitalDataDetect.add(VitalDataJsonConverter.toVitalData(jsonVitalDataDetect.getString(i)));
            }
            dataPattern.setVitalDataDetect(vitalDataDetect);

            // The secondary list lives under "AfibDataDetects"; toJson3 writes it under the same
            // key.
            final JSONArray jsonVitalDataSecondary = json.getJSONArray("AfibDataDetects");
            final ArrayList<VitalData> vitalDataSecondary = new ArrayList<VitalData>();
            for (int i = 0; i < jsonVitalDataSecondary.length(); i++) {
                vitalDataSecondary.add(VitalDataJsonConverter.toVitalData(jsonVitalDataSecondary.getString(i)));
            }
            dataPattern.setVitalDataSecondary(vitalDataSecondary);

        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "toJson() " + e.getMessage());
            return null;
        }

        return dataPattern;
    }

    /**
     * To json.<br>
     *
     * @param dataPattern the data pattern
     * @return string string
     */
    public static String toJson3(DataPattern dataPattern) {
        if (dataPattern == null) {
            return "";
        } else {
            final JSONObject json = new JSONObject();
            try {
                json.put("patternID", dataPattern.getPatternId());
                json.put("Type", dataPattern.getType());
                json.put("TimeMeasure", dataPattern.getTimeMeasure());
                json.put("CountRecordError", dataPattern.getCountRecordError());

                // detectKeys
                final JSONArray detectKeys = new JSONArray();
                // getDetectKeys must return a HashMap for this cast. HashMap iteration order is
                // not fixed, so the array order can differ between calls; the reader does not
                // depend on that order.
                for(Map.Entry<Integer,Integer> detectKey: ((HashMap<Integer,Integer>) dataPattern.getDetectKeys()).entrySet()){
                    detectKeys.put(detectKey.getKey() + ";" + detectKey.getValue());
                }
                json.put("DetectKeys", detectKeys);

                // vitalDataDetect
                final JSONArray vitalDataDetects = new JSONArray();
                // Iterates over a new ArrayList built from the pattern's list rather than over
                // that list itself.
                for (VitalData vitalData : new ArrayList<VitalData>(dataPattern.getVitalDataDetect())) {
                    // toJson5 returns a JSONObject, so these elements are nested objects, unlike
                    // the plain strings in DetectKeys.
                    vitalDataDetects.put(VitalDataJsonConverter.toJson5(vitalData));
                }
                json.put("VitalDataDetects", vitalDataDetects);

                // vitalDataSecondary
                final JSONArray vitalDataSeconds = new JSONArray();
                for (VitalData vitalData : new ArrayList<VitalData>(dataPattern.getVitalDataSecondary())) {
                    vitalDataSeconds.put(VitalDataJsonConverter.toJson5(vitalData));
                }
                json.put("AfibDataDetects", vitalDataSeconds);

            } catch (Exception e) {
                DebugLog.logErrorMessage(TAG, "toJson() " + e.getMessage());
                return "";
            }
            return json.toString();
        }
    }
}
