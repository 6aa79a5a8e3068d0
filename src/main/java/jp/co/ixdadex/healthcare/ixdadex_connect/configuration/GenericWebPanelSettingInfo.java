/*
 * Holds one generic web panel's settings: layout and count values, display texts, content
 * metadata, analytics event and property strings per service, and several JSON setting blocks.
 * Each JSON block arrives as a string and is parsed into a JSONObject when its setter runs, so a
 * parse error surfaces at load time rather than when the value is read. Readers get several values
 * under other names (getUrl, getUuid, getSubTitle, getSortOrder, getArchParams, getArchIds). The
 * analytics strings, panel id, content title and needCloud have only package-private getters.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericWebPanelSettingInfo {
    private int addFavorite;
    private String amplitudeEvents;
    private String amplitudeUserProperties;
    private String brazeEvents;
    private String brazeUserProperties;
    private int contentOrder;
    private String contentOverview;
    private String contentTitle;
    private String contentUuid;
    private String contentsCategory;
    private String firebaseEvents;
    private String firebaseUserProperties;
    private int isPaidContent;
    private int magnificationRatio;
    private int needCloud;
    private int panelId;
    private String panelUrl;
    private String webUrl;

    /**
     * The six JSONObject fields are null until their setter runs and are not null after a
     * successful setter call, because a null string yields an empty object.
     */
    private JSONObject layoutSettings;
    private JSONObject graphSettings;
    private JSONObject bottomSettings;
    private JSONObject footerSettings;
    private String pageTitle;

    private JSONObject basicSettings;
    private JSONObject advancedSettings;
    private int maxCount;
    private int minCount;
    private int rowCount;
    private int columnCount;

    private int displayStyle;
    private String headerText;
    private String footerText;
    private String caption;
    private String description;
    private String helpUrl;

    
    private String screenName;
    private ArrayList items;
    private String title;
    /**
     * Boxed, so it can be null when no version was set or null was passed.
     */
    private Integer version;

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * Example: {"a":1} parses into an object with key a, and null yields an empty JSONObject. ""
     * or any text not starting with a brace makes the constructor throw JSONException. The
     * previous basicSettings value then stays, because the assignment never happens.
     */
    public void setBasicSettings(String basicSettings) throws JSONException {

        if (basicSettings != null) {
            this.basicSettings = new JSONObject(basicSettings);
        } else {
            this.basicSettings = new JSONObject();
        }

    }

    /**
     * Same rule as setBasicSettings: null gives an empty object, and malformed JSON throws
     * JSONException and leaves the old advancedSettings in place.
     */
    public void setAdvancedSettings(String advancedSettings) throws JSONException {

        if (advancedSettings != null) {
            this.advancedSettings = new JSONObject(advancedSettings);

        } else {
            this.advancedSettings = new JSONObject();
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setItems(ArrayList items) {
        // Stores the caller's list itself, so getItems returns that same object.
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRowCount() {
        return rowCount;
    }

    public JSONObject getLayoutSettings() {
        return layoutSettings;
    }

    public JSONObject getGraphSettings() {
        return graphSettings;
    }

    public JSONObject getBottomSettings() {
        return bottomSettings;
    }

    public JSONObject getFooterSettings() {
        return footerSettings;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public JSONObject getBasicSettings() {
        return basicSettings;
    }

    public JSONObject getAdvancedSettings() {
        return advancedSettings;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getFooterText() {
        return footerText;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public Integer getVersion() {
        return version;
    }

    public String getScreenName() {
        return screenName;
    }

    public ArrayList getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }
    private final static String logTag = DebugLog.describeClass(GenericWebPanelSettingInfo.class);


    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Null gives an empty object. A parse failure throws JSONException before the assignment, so
     * the old layoutSettings stays.
     */
    public void setLayoutSettings(String layoutSettings) throws JSONException {
        if (layoutSettings != null) {
            this.layoutSettings = new JSONObject(layoutSettings);

        } else {
            this.layoutSettings = new JSONObject();
        }
    }

    /**
     * Same null and failure handling as setLayoutSettings, applied to graphSettings.
     */
    public void setGraphSettings(String graphSettings) throws JSONException {

        if (graphSettings != null) {
            this.graphSettings = new JSONObject(graphSettings);

        } else {
            this.graphSettings = new JSONObject();
        }
    }

    /**
     * Same null and failure handling as setLayoutSettings, applied to bottomSettings.
     */
    public void setBottomSettings(String bottomSettings) throws JSONException {

        if (bottomSettings != null) {
            this.bottomSettings = new JSONObject(bottomSettings);

        } else {
            this.bottomSettings = new JSONObject();
        }
    }

    /**
     * Same null and failure handling as setLayoutSettings, applied to footerSettings.
     */
    public void setFooterSettings(String footerSettings) throws JSONException {

        if (footerSettings != null) {
            this.footerSettings = new JSONObject(footerSettings);

        } else {
            this.footerSettings = new JSONObject();
        }
    }

    public void setAddFavorite(int addFavorite) {
        this.addFavorite = addFavorite;
    }

    public void setAmplitudeEvents(String amplitudeEvents) {
        this.amplitudeEvents = amplitudeEvents;
    }

    public void setAmplitudeUserProperties(String amplitudeUserProperties) {
        this.amplitudeUserProperties = amplitudeUserProperties;
    }

    public void setBrazeEvents(String brazeEvents) {
        this.brazeEvents = brazeEvents;
    }

    public void setBrazeUserProperties(String brazeUserProperties) {
        this.brazeUserProperties = brazeUserProperties;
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

    public void setContentsCategory(String contentsCategory) {
        this.contentsCategory = contentsCategory;
    }

    public void setFirebaseEvents(String firebaseEvents) {
        this.firebaseEvents = firebaseEvents;
    }

    public void setFirebaseUserProperties(String firebaseUserProperties) {
        this.firebaseUserProperties = firebaseUserProperties;
    }

    public void setIsPaidContent(int isPaidContent) {
        this.isPaidContent = isPaidContent;
    }

    public void setMagnificationRatio(int magnificationRatio) {
        this.magnificationRatio = magnificationRatio;
    }

    /**
     * Package-private, so needCloud can be read only within this package.
     */
    int getNeedCloud() {
        return needCloud;
    }

    public void setNeedCloud(int needCloud) {
        this.needCloud = needCloud;
    }

    public void setPanelId(int panelId) {
        this.panelId = panelId;
    }

    public void setPanelUrl(String panelUrl) {
        this.panelUrl = panelUrl;
    }



    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Backs getArchIds. The array is stored as passed, not copied.
     */
    private int[] indexOfDisplayTrigger;

    public void setIndexOfDisplayTrigger(int[] indexOfDisplayTrigger) {
        this.indexOfDisplayTrigger = indexOfDisplayTrigger;
    }

    // Names the callers read, over the generic web panel columns.
    public String getUrl() {
        // Returns webUrl, not panelUrl.
        return webUrl;
    }

    public String getUuid() {
        // Returns contentUuid as set by setContentUuid.
        return contentUuid;
    }

    public String getSubTitle() {
        // Returns contentOverview; this class has no separate subtitle field.
        return contentOverview;
    }

    public int getSortOrder() {
        // Returns contentOrder as set by setContentOrder.
        return contentOrder;
    }

    public String getArchParams() {
        // Returns the contentsCategory string unchanged.
        return contentsCategory;
    }

    public ArrayList<Integer> getArchIds() {
        // Builds a new list on each call and boxes each int: {4, 7} gives [4, 7], and a null array
        // gives an empty list, never null. Edits to the result do not touch the stored array.
        ArrayList<Integer> archIds = new ArrayList<>();
        if (indexOfDisplayTrigger != null) {
            for (int id : indexOfDisplayTrigger) {
                archIds.add(id);
            }
        }
        return archIds;
    }

    /**
     * This getter and the five after it are package-private and return the raw strings as they
     * were set, without parsing them.
     */
    String getFirebaseEvents() {
        return firebaseEvents;
    }

    String getFirebaseUserProperties() {
        return firebaseUserProperties;
    }

    String getAmplitudeEvents() {
        return amplitudeEvents;
    }

    String getAmplitudeUserProperties() {
        return amplitudeUserProperties;
    }

    String getBrazeEvents() {
        return brazeEvents;
    }

    String getBrazeUserProperties() {
        return brazeUserProperties;
    }

    /**
     * Package-private reader for panelId.
     */
    int getPanelId() {
        return panelId;
    }

    String getContentTitle() {
        return contentTitle;
    }
}
