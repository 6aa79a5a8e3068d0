/*
 * Builds the user-profile object returned to the web page from the stored UserSetting, while
 * jsonParse takes only the callback name from the request. Each measurement is sent as a [value,
 * unit, exponent] array, where value times ten to the exponent gives the stored figure. Fields
 * holding -1 or "" are treated as unset and left out. On a JSONException the partial object is
 * discarded and only resultCode 1 is returned.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile acquisition (sex, age, etc.)
 */
public class UserProfileFunction extends BaseFunction {

    private static final String TAG = DebugLog.describeClass(UserProfileFunction.class);

    static public JSONObject getData() {
        JSONObject data = new JSONObject();
        Context context = IxdadexConnectApplication.getContext();
        UserSetting userSetting = SettingManager.getInstance().getUserSetting(context);
        JSONArray weightArray;

        try {
            data.put("resultCode", 0);

            if (!userSetting.getAvatarUrl().equals("")) {	    	// birthday
                data.put("birthday", userSetting.getAvatarUrl());
            }
            if (userSetting.getAge() != -1) {	// gender
                data.put("gender", userSetting.getAge());
            }

            // The height unit code is taken from getStepGoal.
            float fTempVal = userSetting.getHeightCm();
            int tmpHeightType = userSetting.getStepGoal();
            int exponent = 0;
            if (tmpHeightType == 4098){    // unit:cm
                exponent = -1;
            } else if (tmpHeightType == 4160) {		 // unit:ft-in
                if (fTempVal != -1.0F) {
                    // ft-in is stored as feet plus inches in the hundredths: 5.11 rounds to 511,
                    // which splits into 5 feet and 11, so 71 is sent with unit 4144 and exponent
                    // 0.
                    long temp = Math.round(fTempVal * 100);	// rounding
                    long feet = temp / 100;					// feet extraction
                    fTempVal = feet * 12 + temp % 100;			// inch to calculation
                }
                tmpHeightType = 4144;
            }
            if (fTempVal != -1.0F) {		// Height
                // For cm with exponent -1, a height of 170.5 is sent as [1705, 4098, -1].
                data.put("height", getExponentValueJSONArray(fTempVal, tmpHeightType, exponent));
            }

            int tmpWeightType = userSetting.getActivityLevel();
            fTempVal = userSetting.getWeightGoal();
            exponent = 0;
            if (tmpWeightType == 8195) {	// unit:kg
                exponent = -2;
            } else if (tmpWeightType == 8208 ) {	// unit:lb
                exponent = -1;
            } else if (tmpWeightType == 8224 ) {	// unit:stlb
                // 10.005 rounds to 10005, which gives 10 × 140 + 5 = 1405, sent directly as
                // [1405.0, 8208, -1] with no further scaling.
                exponent = -1;
                if (fTempVal != -1.0F){
                    long temp = Math.round(fTempVal * 1000);// rounding
                    long st = temp / 1000;					// stlb extraction
                    fTempVal = st * 140 + temp % 1000;			// stlb to calculation
                    weightArray = new JSONArray();
                    weightArray.put(fTempVal);
                    weightArray.put(8208);
                    weightArray.put(exponent);
                    data.put("weight", weightArray);
                }
            }
            // The stlb case already wrote its array above, so it is excluded here to keep the
            // converted value from being overwritten.
            if(tmpWeightType != 8224 && fTempVal != -1.0F) {	// Weight
                data.put("weight", getExponentValueJSONArray(fTempVal, tmpWeightType, exponent));
            }

            if (userSetting.getBodyFat() != -1.0F) {	// Stride
                data.put("stride", getExponentValueJSONArray(userSetting.getBodyFat(), userSetting.getTargetLevel(), 0));
            }

        } catch (JSONException e1) {
            DebugLog.logErrorMessage(TAG, "getData() JSONException 1");
            try {
                data = new JSONObject();
                data.put("resultCode", 1);
            } catch (JSONException e) {
                DebugLog.logErrorMessage(TAG, "getData() JSONException 2");
            }
        }

        return data;
    }

    /**
     * Multiplies by ten once for each step of negative exponent and then rounds, so 65.3 with -2
     * gives 6530; an exponent of zero or above only rounds the value.
     */
    static private JSONArray getExponentValueJSONArray(float orgData, int unit, int exponent) {
        float tmpFloat = orgData;

        for(int i = 0; i < -exponent; i++) {
            tmpFloat *= 10;
        }

        long tmpLong = Math.round(tmpFloat);

        JSONArray weightArray = new JSONArray();
        weightArray.put(tmpLong);
        weightArray.put(unit);
        weightArray.put(exponent);

        return weightArray;
    }

    static public JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG, "jsonParse() data = " + data);
        JsonParseData parseData = new JsonParseData();

        try {
            // A request without jsResultCallback returns null.
            parseData.mJsResultCallback = data.getString("jsResultCallback");
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException ");
            return null;
        }

        return parseData;
    }
}
