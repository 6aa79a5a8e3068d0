/*
 * Holds one cooperating app's definition, with package-private setters for most values and getters
 * that also expose those values under other names. Options live in a lazily created list that
 * addOption and getOptions share. Names are resolved for the current language through
 * Utility.getLocalizedValue.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/** CooperateAppInfo.java
 * Definition file : cooperating application
 */
public class CooperateAppInfo {
    /**
     * applicationType and targetOsMaxVersion have public setters and are read back only as getType
     * and getMaxSdkVersion.
     */
    private int applicationType;
    private String targetOsMaxVersion;

    /** Log tag */
    private static final String logTag = DebugLog.describeClass(CooperateAppInfo.class);

    private String appId;

    private String packageName;

    /** Application name for multilingual */
    private HashMap names;

    private String storeUrl;

    private String description;

    private String displayName;

    private String launchUrl;

    private String installUrl;

    private String supportUrl;

    private String helpUrl;

    private ArrayList options;

    private int sortOrder;

    private int versionCode;

    private String label;

    private int[] deviceTypes;

    private String appType;

    private int minVersion;

    private int status;

    void setNames(HashMap names) {
        this.names = names;
    }

    void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeviceTypes(int[] deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    void setLabel(String label) {
        this.label = label;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }


    /**
     * Creates the list on first use, so options added before any read are kept.
     */
    public void addOption(String option) {
        if (this.options == null) {
            this.options = new ArrayList();
        }

        this.options.add(option);
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    /**
     * Also creates and stores the list when it is absent, so a caller adding to the returned list
     * changes this app's options.
     */
    public ArrayList getOptions() {

        if (options == null) {
            options = new ArrayList();
        }
        return options;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public HashMap getNames() {
        return names;
    }

    /**
     * Gets the application name of current language.
     *
     * @return application name of current language.
     */
    public String getLocalizedName() {
        // getLocalizedName and getAppName give the same result, and getNames and getNameMap return
        // the same map.
        return Utility.getLocalizedValue(names);
    }



    public String getStoreUrl() {
        return storeUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the stored array itself, so writes into it change this app's device types, also as
     * seen through getCategories.
     */
    public int[] getDeviceTypes() {
        return deviceTypes;
    }

    public String getLabel() {
        return label;
    }

    public String getAppType() {
        return appType;
    }

    public int getMinVersion() {
        return minVersion;
    }


    void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    public void setTargetOsMaxVersion(String targetOsMaxVersion) {
        this.targetOsMaxVersion = targetOsMaxVersion;
    }

    // Names the callers read, over the COOPERATEAPP_CONFIG columns loadCooperateAppConfig stores.
    public String getBundleId() {
        // Returns launchUrl. Likewise getFingerPrint returns helpUrl, getMinSdkVersion returns
        // description and getCategories returns deviceTypes, so each alias changes whenever its
        // field's setter runs.
        return launchUrl;
    }

    public String getAppName() {
        return getLocalizedName();
    }

    public HashMap getNameMap() {
        return names;
    }

    /**
     * Comes only from setApplicationType. It has no link to appType, the string that setAppType
     * stores.
     */
    public int getType() {
        return applicationType;
    }

    public String getFingerPrint() {
        return helpUrl;
    }

    public String getMinSdkVersion() {
        return description;
    }

    public String getMaxSdkVersion() {
        return targetOsMaxVersion;
    }

    public int[] getCategories() {
        return deviceTypes;
    }

    /** The group codes GROUPCODE_CONFIG assigns to this app, stored as options. */
    public ArrayList<String> getGroupCodes() {
        // Unlike getOptions, a missing list gives a fresh empty list that is not stored, so adding
        // to it doesn't reach this app. When the list exists, the same list object is returned.
        return options == null ? new ArrayList<String>() : options;
    }

    // Values no COOPERATEAPP_CONFIG column carries; they keep their defaults.
    private String summary;
    private String detail;
    private int approvalStatus;
    private int sessionState;
    private int tokenState;

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public int getSessionState() {
        return sessionState;
    }

    public int getTokenState() {
        return tokenState;
    }
}
