package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manages OCR information data.
 */
public class OcrInfoData {
    private static final String logTag = DebugLog.describeClass(OcrInfoData.class);


    /** Checks that the input JSON has only known keys whose values have the expected types. */
    public static boolean checkInputData2(String inputData) {
        // Null or empty input fails before any parsing.
        if ((inputData == null) || (inputData.isEmpty())) {
            return false;
        }

        try {
            JSONObject jsonObj = new JSONObject(inputData);

            // Retrieve parameters; values are read only to check their types
            Iterator<String> ite = jsonObj.keys();
            String key;
            // An empty object passes because the loop never runs; none of the three keys is
            // required.
            while (ite.hasNext()) {
                key = ite.next();
                if ("testArea".equals(key)) {
                    // A value of the wrong type makes the getter throw JSONException, which the
                    // catch turns into false.
                    jsonObj.getJSONArray(key);
                } else if ("charaColor".equals(key)) {
                    jsonObj.getInt(key);
                } else if ("targetMode".equals(key)) {
                    jsonObj.getInt(key);
                } else {
                    // Any other key fails the whole check at once.
                    DebugLog.logErrorMessage(logTag, "checkInputData() defined key is error:" + key);
                    return false;
                }
            }
        } catch (JSONException je) {
            DebugLog.logErrorMessage(logTag, "checkInputData() " + je.getMessage());
            je.printStackTrace();
            return false;
        }
        return true;
    }
}
