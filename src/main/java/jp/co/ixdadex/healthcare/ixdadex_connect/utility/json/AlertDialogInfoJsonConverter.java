/*
 * Converts an AlertErrorDialogInfo to a JSON object string and back. The nested DataPattern is
 * handed to DataPatternJsonConverter and stored as a JSON string field rather than as a nested
 * object. Both methods must therefore keep the same key names ("id", "Type", "values",
 * "DataPattern", "showed") for a round trip to work. A parse failure yields a fresh
 * AlertErrorDialogInfo rather than null, while a write failure yields an empty string.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility.json;

import android.text.TextUtils;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertErrorDialogInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Alert dialog info json converter.
 * AlertErrorDialogInfo<->JSON converter
 */
public class AlertDialogInfoJsonConverter {
    /**
     * Tag of this class.
     */
    private static final String TAG = DebugLog.describeClass(AlertDialogInfoJsonConverter.class);


    /**
     *  Make AlertErrorDialogInfo object from JSON string.<br>
     *
     * @param dataPatternJSONObject the json string
     * @return AlertErrorDialogInfo AlertErrorDialogInfo object
     */
    public static AlertErrorDialogInfo toAlertErrorDialogInfo(String dataPatternJSONObject) {
        // Null or empty input returns a default-constructed object, not null, so callers never get
        // null back from this method.
        if (TextUtils.isEmpty(dataPatternJSONObject)) {
            DebugLog.logErrorMessage(TAG, "toDataPattern() parameter is invalid.");
            return new AlertErrorDialogInfo();
        }

        final AlertErrorDialogInfo alertErrorDialogInfo = new AlertErrorDialogInfo();
        try {
            final JSONObject jsonAlertErrorDialogInfo = new JSONObject(dataPatternJSONObject);
            alertErrorDialogInfo.setId(jsonAlertErrorDialogInfo.getString("id"));
            alertErrorDialogInfo.setType(jsonAlertErrorDialogInfo.getString("Type"));

            // Every element must be numeric; one bad element throws JSONException and the whole
            // result falls back to a default object, discarding the id and type already set above.
            JSONArray jsonObjectValues = jsonAlertErrorDialogInfo.getJSONArray("values");
            final ArrayList<Double> values = new ArrayList<Double>();
            for (int i = 0; i < jsonObjectValues.length(); i++) {
                values.add(jsonObjectValues.getDouble(i));
            }
            alertErrorDialogInfo.setValues(values);

            // The field holds JSON text written by toJson3; a null DataPattern was written as "",
            // which toDataPattern turns back into null.
            final DataPattern dataPattern = DataPatternJsonConverter
                    .toDataPattern(jsonAlertErrorDialogInfo.getString("DataPattern"));
            alertErrorDialogInfo.setDataPattern(dataPattern);

            // Read last, yet a missing "showed" key still discards every earlier field, because
            // the catch below returns a new default object.
            alertErrorDialogInfo.setShown(jsonAlertErrorDialogInfo.getBoolean("showed"));

        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "toDataPattern " + e.getMessage());
            return new AlertErrorDialogInfo();
        }
        return alertErrorDialogInfo;
    }

    /**
     * To json object string.<br>
     *
     * @param alertErrorDialogInfo the alertErrorDialogInfo
     * @return string string
     */
    public static String toJson2(AlertErrorDialogInfo alertErrorDialogInfo) {
        // A null argument gives "", the same result as a write failure, so callers cannot tell the
        // two apart from the return value.
        if (alertErrorDialogInfo == null) {
            DebugLog.logErrorMessage(TAG, "toJson() parameter is invalid.");
            return "";
        }

        final JSONObject json = new JSONObject();
        try {
            json.put("id", alertErrorDialogInfo.getId());
            json.put("Type", alertErrorDialogInfo.getType());

            final JSONArray jsonObjectValues = new JSONArray();
            // Precondition: getValues() must return an ArrayList of Double for this cast to
            // succeed.
            for (Double value : (ArrayList<Double>) alertErrorDialogInfo.getValues()) {
                jsonObjectValues.put(value);
            }
            json.put("values", jsonObjectValues);

            // Stored as a string, not a JSONObject, which is why the reader fetches this key with
            // getString.
            json.put("DataPattern",
                    DataPatternJsonConverter.toJson3(alertErrorDialogInfo.getDataPattern()));

            json.put("showed", alertErrorDialogInfo.isShown());

        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "toJson " + e.getMessage());
            e.printStackTrace();
            return "";
        }

        return json.toString();

    }
}
