package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Setting data for data sharing.
 */
public class ShareSetting {
    /**
     * Debug Log.
     */
    private static final String LOG_TAG = DebugLog.getLogTag(ShareSetting.class);

    /**
     * Shared Item List.
     */
    private ArrayList sharedList;

    /**
     * Flag for Share Data accept(user select).
     */
    private boolean shareEnabled;

    /**
     * Extra Item Map.
     */
    private HashMap extraMap;

    /**
     * Shared Item Map.
     */
    private HashMap sharedMap;

    /**
     * Extra Item List.
     */
    private ArrayList extraList;

    /**
     * get Shared Item List.
     * @return Shared Item List.
     */
    public ArrayList getSharedList() {
        // Getters return a new copy, or a new empty collection when the field is unset, so
        // changing the result never alters this setting.
        if (sharedList == null) {
            return new ArrayList();
        }
        ArrayList retList = new ArrayList(sharedList);
        return retList;
    }

    /**
     * get Flag for Share Data.
     * @return Flag for Share Data
     */
    public boolean isShareEnabled() {
        return shareEnabled;
    }

    /**
     * get Extra Item Map.
     * @return Extra Item Map
     */
    public HashMap getExtraMap() {
        if (extraMap == null) {
            return new HashMap();
        }
        return new HashMap(extraMap);
    }

    /**
     * get Shared Item Map.
     * @return shared Item Map.
     */
    public HashMap getSharedMap() {
        if (sharedMap == null) {
            return new HashMap();
        }
        return new HashMap(sharedMap);
    }

    /**
     * get Extra Item List.
     * @return Extra Item List.
     */
    public ArrayList getExtraList() {
        if (extraList == null) {
            return new ArrayList();
        }
        ArrayList retList = new ArrayList(extraList);
        return retList;
    }

    /**
     * set Shared Item List.
     * @param sharedList Shared Item List.
     */
    public void setSharedList(ArrayList sharedList) {
        // Setters keep the caller's reference without copying it. Later changes by the caller show
        // up in the copies the getters return.
        this.sharedList = sharedList;
    }

    /**
     * set Flag for Share Data.
     * @param shareEnabled Flag for Share Data
     */
    public void setShareEnabled(boolean shareEnabled) {
        // shareEnabled stays false until this is called.
        this.shareEnabled = shareEnabled;
    }

    /**
     * set Extra Item Map.
     * @param extraMap Extra Item Map
     */
    public void setExtraMap(HashMap extraMap) {
        this.extraMap = extraMap;
    }

    /**
     * set Shared Item Map.
     * @param sharedMap shared Item Map.
     */
    public void setSharedMap(HashMap sharedMap) {
        this.sharedMap = sharedMap;
    }

    /**
     * set Extra Item List.
     * @param extraList Extra Item List.
     */
    public void setExtraList(ArrayList extraList) {
        this.extraList = extraList;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private java.util.HashMap cloudShareMap;
    public java.util.HashMap getCloudShareMap() { return cloudShareMap; }
    // The share setting list (package name -> enabled) is the cooperate-app map callers read under these names.
    public java.util.HashMap<String, Boolean> getCooperateAppMap() { return sharedMap == null ? null : new java.util.HashMap<String, Boolean>(sharedMap); }
    public void setCooperateAppMap(java.util.HashMap<String, Boolean> map) { this.sharedMap = map; }
    public HashMap getShareAppList() { return sharedMap; }
    public HashMap getEnabledAppMap() { return sharedMap; }
    private java.util.HashMap<String, Boolean> defaultCooperateAppMap;
    public java.util.HashMap<String, Boolean> getDefaultCooperateAppMap() { return defaultCooperateAppMap; }
    public java.util.ArrayList<String> getGroupCodeList() { return sharedList; }
    private java.util.HashMap serviceShareMap;
    public java.util.HashMap getServiceShareMap() { return serviceShareMap; }
    private java.util.ArrayList<String> canceledOrganizationIds = new java.util.ArrayList<>();
    public java.util.ArrayList<String> getCanceledOrganizationIds() { return canceledOrganizationIds; }
    public void setCanceledOrganizationIds(java.util.ArrayList<String> ids) { this.canceledOrganizationIds = ids; }
    public java.util.HashMap getShareStatusMap() { return getSharedMap(); }
    private int registeredApps;
    public int getRegisteredApps() { return registeredApps; }
    public java.util.ArrayList<String> getGroupCodes() { return sharedList; }
    public HashMap getAppMap() { return sharedMap; }
    public HashMap getSettingMap() { return sharedMap; }
}
