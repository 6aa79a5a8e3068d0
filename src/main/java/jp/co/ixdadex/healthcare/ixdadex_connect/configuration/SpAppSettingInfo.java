/*
 * Holds one application entry's config, filled by setters. It keeps column values (application id,
 * index id, uuid, title, overview, order, category, panel and web URLs, paid, cloud and favorite
 * flags, analytics event and property strings, display-trigger indexes) and several JSONObject
 * sections parsed from text. Several setting-prefixed getters, along with the type, data-source
 * and sort-order getters, return column fields rather than the setting field of the same name. The
 * JSON section setters turn a null string into an empty object and throw JSONException on
 * malformed text, leaving the earlier value in place.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SpAppSettingInfo {
    private String alarmNotificationUrl;
    /**
     * Kept as the array the caller passed. No getter returns the array itself, only the list
     * copies that getArchIds builds.
     */
    private int[] indexOfDisplayTrigger;
    private int applicationId;
    private int contentAddFavorite;
    private String contentAmplitudeEvents;
    private String contentAmplitudeUserProperties;
    private String contentBrazeEvents;
    private String contentBrazeUserProperties;
    private String contentContentsCategory;
    private String contentFirebaseEvents;
    private String contentFirebaseUserProperties;
    private int contentIsPaidContent;
    private int contentMagnificationRatio;
    private int contentNeedCloud;
    private int contentOrder;
    private String contentOverview;
    private String contentTitle;
    private String contentUuid;
    private int indexId;
    private boolean jsAccessDefault;
    private String jsAccessItems;
    private String panelUrl;
    private String webUrl;

    private static final String logTag = DebugLog.describeClass(SpAppSettingInfo.class);

    private int settingId;
    private String settingIcon;
    private String settingName;
    private String settingLabel;
    private String settingTitle;
    private String settingDescription;
    private String settingKey;
    private String settingValue;
    private String settingHint;
    private String settingUrl;
    private int settingLevel;
    /**
     * Boxed Integer: null until setSettingFlag runs, and never null after that, because that
     * setter takes an int.
     */
    private Integer settingFlag;
    private int settingMin;
    private int settingMax;
    private int settingDefault;
    private int settingStep;
    private ArrayList settingOptions;
    private boolean enabled;
    /**
     * Set directly by setExtraConfig, which accepts any JSONObject including null, or by
     * setExtraConfigJson, which parses text.
     */
    private JSONObject extraConfig;


    /**
     * Each section is null until its string setter runs; after that it is never null, because a
     * null string becomes an empty JSONObject.
     */
    private JSONObject displayConfig;
    private JSONObject behaviorConfig;
    private JSONObject networkConfig;
    private JSONObject storageConfig;
    private JSONObject notifyConfig;
    private JSONObject syncConfig;

    public JSONObject getSyncConfig() {
        return syncConfig;
    }

    public JSONObject getNotifyConfig() {
        return notifyConfig;
    }

    public JSONObject getStorageConfig() {
        return storageConfig;
    }

    public JSONObject getNetworkConfig() {
        return networkConfig;
    }

    public JSONObject getDisplayConfig() {
        return displayConfig;
    }

    public JSONObject getBehaviorConfig() {
        return behaviorConfig;
    }

    public int getSettingDefault() {
        return settingDefault;
    }

    // The card's height multiple (ContentsAppInfo's priority) is the config's magnificationRatio.
    public int getSettingMin() {
        return contentMagnificationRatio;
    }

    public int getSettingMax() {
        return settingMax;
    }

    public int getSettingStep() {
        return settingStep;
    }

    public String getSettingDescription() {
        // Returns the content uuid from setContentUuid, the same string getUuid returns;
        // setSettingDescription fills a different field.
        return contentUuid;
    }

    public String getSettingHint() {
        return settingHint;
    }

    public String getSettingIcon() {
        return settingIcon;
    }

    public String getSettingLabel() {
        return settingLabel;
    }

    // The panel URL, app id and uuid are loaded under their column names and read under these.
    public String getSettingName() {
        return panelUrl;
    }

    public String getSettingTitle() {
        return settingTitle;
    }

    public int getSettingId() {
        // The application id again, as getAppId and getType return it.
        return applicationId;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public int getSettingLevel() {
        return settingLevel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    // The display trigger's index list (0xFFFE marks a default contents), as loaded from the config.
    public ArrayList getSettingOptions() {
        // Delegates to getArchIds, so each call gets a new list. Adding to that list changes
        // neither the stored array nor the settingOptions field.
        return getArchIds();
    }

    // The web app's own page, which the in-app browser opens.
    public String getSettingKey() {
        return webUrl;
    }

    public String getSettingUrl() {
        return settingUrl;
    }

    public JSONObject getExtraConfig() {
        return extraConfig;
    }

    // ========== config setter ========== //

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtraConfig(JSONObject rawConfig) {
        this.extraConfig = rawConfig;
    }


    public void setSettingDefault(int settingDefault) {
        this.settingDefault = settingDefault;
    }

    public void setSettingMin(int settingMin) {
        this.settingMin = settingMin;
    }

    public void setSettingMax(int settingMax) {
        this.settingMax = settingMax;
    }

    public void setSettingStep(int settingStep) {
        this.settingStep = settingStep;
    }

    public void setSettingDescription(String settingDescription) {
        this.settingDescription = settingDescription;
    }

    public void setSettingHint(String settingHint) {
        this.settingHint = settingHint;
    }

    public void setSettingIcon(String settingIcon) {
        this.settingIcon = settingIcon;
    }

    void setSettingName(String settingName) {
        this.settingName = settingName;
    }


    public void setSettingLabel(String settingLabel) {
        this.settingLabel = settingLabel;
    }

    public void setSettingTitle(String settingTitle) {
        this.settingTitle = settingTitle;
    }

    void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    public void setSettingFlag(int settingFlagRaw) {
        // Autoboxes the raw int into settingFlag.
        this.settingFlag = settingFlagRaw;
    }

    public void setExtraConfigJson(String configJson) throws JSONException {
        // Null text yields an empty object. Malformed text makes the JSONObject constructor throw
        // before setExtraConfig is reached, so the old extraConfig survives.
        JSONObject extra = configJson == null
                ? new JSONObject()
                : new JSONObject(configJson);
        this.setExtraConfig(extra);
    }

    void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    public void setSettingLevel(int settingLevel) {
        this.settingLevel = settingLevel;
    }

    public void setBehaviorConfig(String configJson) throws JSONException {
        // Null maps to an empty object. Malformed text throws JSONException before the assignment,
        // keeping the previous behaviorConfig. For example, the text {"mode":1} yields an object
        // whose mode is 1.
        this.behaviorConfig = configJson == null
                ? new JSONObject()
                : new JSONObject(configJson);
    }

    public void setDisplayConfig(String configJson) throws JSONException {
        // Same parsing and null rule as setBehaviorConfig, applied to displayConfig.
        this.displayConfig = configJson == null
                ? new JSONObject()
                : new JSONObject(configJson);
    }

    public void setSettingUrl(String settingUrl) {
        this.settingUrl = settingUrl;
    }

    public void setSettingOptions(ArrayList settingOptions) {
        this.settingOptions = settingOptions;
    }


    public void setSyncConfig(String configJson) throws JSONException {
        // Same parsing and null rule as setBehaviorConfig, applied to syncConfig.
        this.syncConfig = configJson == null
                ? new JSONObject()
                : new JSONObject(configJson);
    }

    public void setNotifyConfig(String configJson) throws JSONException {
        // Same parsing and null rule as setBehaviorConfig, applied to notifyConfig.
        this.notifyConfig = configJson == null
                ? new JSONObject()
                : new JSONObject(configJson);
    }

    public void setStorageConfig(String configJson) throws JSONException {
        // Same parsing and null rule as setBehaviorConfig, applied to storageConfig.
        this.storageConfig = configJson == null
                ? new JSONObject()
                : new JSONObject(configJson);
    }

    public void setNetworkConfig(String configJson) throws JSONException {
        // Same parsing and null rule as setBehaviorConfig, applied to networkConfig.
        this.networkConfig = configJson == null
                ? new JSONObject()
                : new JSONObject(configJson);
    }

    public void setAlarmNotificationUrl(String alarmNotificationUrl) {
        this.alarmNotificationUrl = alarmNotificationUrl;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public void setContentAddFavorite(int contentAddFavorite) {
        this.contentAddFavorite = contentAddFavorite;
    }

    public void setContentAmplitudeEvents(String contentAmplitudeEvents) {
        this.contentAmplitudeEvents = contentAmplitudeEvents;
    }

    public void setContentAmplitudeUserProperties(String contentAmplitudeUserProperties) {
        this.contentAmplitudeUserProperties = contentAmplitudeUserProperties;
    }

    public void setContentBrazeEvents(String contentBrazeEvents) {
        this.contentBrazeEvents = contentBrazeEvents;
    }

    public void setContentBrazeUserProperties(String contentBrazeUserProperties) {
        this.contentBrazeUserProperties = contentBrazeUserProperties;
    }

    public void setContentContentsCategory(String contentContentsCategory) {
        this.contentContentsCategory = contentContentsCategory;
    }

    public void setContentFirebaseEvents(String contentFirebaseEvents) {
        this.contentFirebaseEvents = contentFirebaseEvents;
    }

    public void setContentFirebaseUserProperties(String contentFirebaseUserProperties) {
        this.contentFirebaseUserProperties = contentFirebaseUserProperties;
    }

    public void setContentIsPaidContent(int contentIsPaidContent) {
        this.contentIsPaidContent = contentIsPaidContent;
    }

    public void setContentMagnificationRatio(int contentMagnificationRatio) {
        this.contentMagnificationRatio = contentMagnificationRatio;
    }

    public void setContentNeedCloud(int contentNeedCloud) {
        this.contentNeedCloud = contentNeedCloud;
    }

    public void setContentOrder(int contentOrder) {
        this.contentOrder = contentOrder;
    }

    public void setContentOverview(String contentOverview) {
        this.contentOverview = contentOverview;
    }



    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentUuid(String contentUuid) {
        this.contentUuid = contentUuid;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public void setJsAccessDefault(boolean jsAccessDefault) {
        this.jsAccessDefault = jsAccessDefault;
    }

    public void setJsAccessItems(String jsAccessItems) {
        this.jsAccessItems = jsAccessItems;
    }

    public void setPanelUrl(String panelUrl) {
        this.panelUrl = panelUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setIndexOfDisplayTrigger(int[] indexOfDisplayTrigger) {
        // Stores the caller's array by reference, so later writes into that array show up in the
        // next getArchIds or getSettingOptions result.
        this.indexOfDisplayTrigger = indexOfDisplayTrigger;
    }

    public int getAppId() {
        // Same application id that getSettingId and getType return.
        return applicationId;
    }

    int getNeedCloud() {
        // Package-private, so only code in this package reads the need-cloud value.
        return contentNeedCloud;
    }

    // Names the callers read, over the REGIONAL_SP_APPLICATION_CONFIG columns.
    public int getType() {
        // The type is the application id, so getType, getAppId and getSettingId always agree.
        return applicationId;
    }

    public int getDataSource() {
        // The data source is the index id set by setIndexId.
        return indexId;
    }

    public String getUuid() {
        return contentUuid;
    }

    public String getTitle() {
        // Returns contentTitle from setContentTitle; setSettingTitle fills the separate value that
        // getSettingTitle returns.
        return contentTitle;
    }

    public String getSubTitle() {
        // The subtitle is the content overview from setContentOverview.
        return contentOverview;
    }

    public int getSortOrder() {
        // The sort order is contentOrder from setContentOrder.
        return contentOrder;
    }

    public String getArchParams() {
        // The arch params are the contents-category string, returned unparsed.
        return contentContentsCategory;
    }

    public ArrayList<Integer> getArchIds() {
        // Builds a fresh list on each call by boxing every index in array order. For example, an
        // array {4, 7} gives [4, 7], and an unset or empty array gives an empty list, never null.
        ArrayList<Integer> archIds = new ArrayList<>();
        // Guards entries whose trigger array was never set or was set to null.
        if (indexOfDisplayTrigger != null) {
            for (int id : indexOfDisplayTrigger) {
                archIds.add(id);
            }
        }
        return archIds;
    }

    String getFirebaseEvents() {
        // The analytics getters are package-private and return the strings exactly as stored,
        // without parsing them.
        return contentFirebaseEvents;
    }

    String getFirebaseUserProperties() {
        return contentFirebaseUserProperties;
    }

    String getAmplitudeEvents() {
        return contentAmplitudeEvents;
    }

    String getAmplitudeUserProperties() {
        return contentAmplitudeUserProperties;
    }

    String getBrazeEvents() {
        return contentBrazeEvents;
    }

    String getBrazeUserProperties() {
        return contentBrazeUserProperties;
    }
}
