/*
 * Parses an OCR setting from a JSON object string once, in the constructor, into a test-area
 * integer list, a character colour and a target mode. parseData reads each key through readIntList
 * or readInt, which return null for an absent key, and replaces each null with a class default
 * after a log line. Only the colour and mode have getters.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrInfo {
    private static final String logTag = DebugLog.describeClass(OcrInfo.class);

    /**
     * Shared default list 1,1,3,4; each instance that falls back to it holds this same list object
     * rather than a copy.
     */
    private static final ArrayList defaultTestArea = new ArrayList<Integer>(Arrays.asList(1, 1, 3, 4));
    private static final Integer defaultCharaColor = 0;
    private static final Integer defaultTargetMode = 1;

    private ArrayList mTestArea;
    private Integer mCharaColor;
    private Integer mTargetMode;

    /**
     * Throws JSONException when the text is not a JSON object or a present key holds the wrong
     * type; absent keys never throw.
     */
    public OcrInfo(String jsonString) throws JSONException {
        parseData(jsonString);
    }

    /**
     * Example: {"charaColor":2} gives the default test-area list, colour 2 and target mode 1.
     */
    private void parseData(String jsonString) throws JSONException {
        final JSONObject jo = new JSONObject(jsonString);
        mTestArea = readIntList(jo, "testArea");
        if (mTestArea == null) {
            DebugLog.logInfo(logTag, "createOcrInfoData() mTestArea is null");
            mTestArea = defaultTestArea;
        }
        mCharaColor = readInt(jo, "charaColor");
        if (mCharaColor == null) {
            DebugLog.logInfo(logTag, "createOcrInfoData() mCharaColor is null");
            mCharaColor = defaultCharaColor;
        }
        mTargetMode = readInt(jo, "targetMode");
        if (mTargetMode == null) {
            DebugLog.logInfo(logTag, "createOcrInfoData() mTargetMode is null");
            mTargetMode = defaultTargetMode;
        }
    }

    private static ArrayList readIntList(JSONObject jo, String key) throws JSONException {
        ArrayList arrayList = null;
        if (jo.has(key)) {
            final JSONArray ja = jo.getJSONArray(key);
            if (ja != null) {
                int length = ja.length();
                // An empty array also yields null, so "testArea":[] falls back to the default list
                // just like a missing key.
                if (length > 0) {
                    arrayList = new ArrayList<Integer>();
                    for (int i = 0; i < ja.length(); i++) {
                        // Elements keep their array order; getInt throws for a non-numeric
                        // element, which aborts the whole parse.
                        arrayList.add(i, ja.getInt(i));
                    }
                }
            }
        }
        return arrayList;
    }

    private static Integer readInt(JSONObject jo, String key) throws JSONException {
        Integer ret = null;
        if (jo.has(key)) {
            // A present key whose value is not numeric makes getInt throw, so only absence gives
            // null.
            ret = jo.getInt(key);
        }
        return ret;
    }

    public Integer getCharaColor() {
        return mCharaColor;
    }

    public Integer getTargetMode() {
        return mTargetMode;
    }
}
