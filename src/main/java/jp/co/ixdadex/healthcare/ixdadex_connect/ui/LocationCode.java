/*
 * Keeps process-wide static lookup tables between area codes, numeric area ids and area names.
 * registerArea fills the code-to-id map and the id-to-code array together, while registerAreaName
 * fills the id-to-name array on its own. Only getAreaCode loads areas from the resident area
 * configuration on demand; getLocationId2 and getAreaName return 0 or null until something has
 * registered entries. Lookup errors are logged and turned into those defaults instead of being
 * thrown.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class LocationCode {

    // Country code
    private static final HashMap countryNameResIds = new HashMap(){
        {
            put("US", Integer.valueOf(2131952154));
            put("AE", Integer.valueOf(2131952155));
            put("GB", Integer.valueOf(2131952156));
            put("IT", Integer.valueOf(2131952157));
            put("IN", Integer.valueOf(2131952158));
            put("ID", Integer.valueOf(2131952159));
            put("AU", Integer.valueOf(2131952160));
            put("CA", Integer.valueOf(2131952161));
            put("KR", Integer.valueOf(2131952162));
            put("SG", Integer.valueOf(2131952163));
            put("TH", Integer.valueOf(2131952164));
            put("TW", Integer.valueOf(2131952165));
            put("CN", Integer.valueOf(2131952166));
            put("DE", Integer.valueOf(2131952167));
            put("FR", Integer.valueOf(2131952168));
            put("VN", Integer.valueOf(2131952169));
            put("JP", Integer.valueOf(2131952170));
        }
    };

    /**
     * Null until the first registerArea call creates it; the same holds for the two arrays below
     * with their own register methods.
     */
    private static HashMap locationIdByCode = null;
    private static SparseArray areaNamesById = null;
    private static SparseArray areaCodesById = null;

    private static final String logTag = DebugLog.createTag(LocationCode.class);

    /**
     * Each configured area is registered under its code and id; with an empty list nothing is
     * registered and the tables keep their previous state.
     */
    private static void loadAreaCodes() {

        ArrayList resAreaInfoList = ConfigManager.getInstance().getResidentAreaConfig().getAreaList();

        int cntArea = resAreaInfoList.size();
        if(cntArea > 0) {
            int[] areaIDs = new int[cntArea];

            for (int i = 0; i < cntArea; i++) {
                areaIDs[i] = ((ResidentAreaInfo) resAreaInfoList.get(i)).getAreaId();
                LocationCode.registerArea(((ResidentAreaInfo) resAreaInfoList.get(i)).getAreaCode(), areaIDs[i]);
            }
        }
    }

    /**
     * Returns the area code registered for an area id, loading the configured areas first if needed.
     *
     * @param areaId area id
     * @return area code, or null if not found
     */
    public static String getAreaCode(int areaId) {
        try {
            // If the configuration yields no areas, areaCodesById stays null, the get below
            // throws, the catch returns null, and the next call tries loading again.
            if (null == areaCodesById || 0 == areaCodesById.size()) {
                loadAreaCodes();
            }
            // SparseArray.get returns null for an id that was never registered.
            return (String) areaCodesById.get(areaId);

        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "getAreaCodeAreaID() exception : " + e.getMessage());
        }
        return null;
    }

    /**
     * @param areaCode area code
     * @return locationId, or 0 if not registered
     */
    public static int getLocationId2(String areaCode) {
        try {
            // An unknown code, or a map not yet created, makes the unboxing cast throw; the catch
            // returns 0, so a registered id of 0 reads the same as a missing code.
            return (int) locationIdByCode.get(areaCode);
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "getLocationId() exception : "+ e.getMessage());
        }
        return 0;
    }

    /**
     * @param areaId area id
     * @return area name, or null if not found
     */
    public static String getAreaName(int areaId) {
        try {
            // Names come only from registerAreaName, since loadAreaCodes does not fill them;
            // before any name is registered the array is null and this returns null through the
            // catch.
            return (String) areaNamesById.get(areaId);
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "getAreaNameAreaId() exception : "+ e.getMessage());
        }
        return null;
    }

    /**
     * @param areaCode area code
     * @param areaId area id
     */
    public static void registerArea(String areaCode, int areaId) {
        if(null == locationIdByCode) {
            locationIdByCode = new HashMap();
        }
        if(null == areaCodesById) {
            areaCodesById = new SparseArray();
        }
        // Registering "A" with 1 and then "A" with 2 maps "A" to 2, but ids 1 and 2 both still map
        // back to "A", because the old reverse entry is not removed.
        locationIdByCode.put(areaCode, Integer.valueOf(areaId));
        areaCodesById.put(areaId, areaCode);
    }

    /**
     * @param areaId area id
     * @param areaName area name
     */
    public static void registerAreaName(int areaId, String areaName) {
        if(null == areaNamesById) {
            areaNamesById = new SparseArray();
        }
        areaNamesById.put(areaId, areaName);
    }
}
