/*
 * Gives one shape to two kinds of content settings. The constructors copy the fields of a
 * SpAppSettingInfo or a GenericWebPanelSettingInfo into shared fields and record the source in
 * sourceKind as 1 or 2. The getters return the copied values, several under more than one name,
 * and parse the six tracking texts into JSON objects on each call. Values the chosen source
 * doesn't supply keep their field defaults, such as the -1 ids.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentsAppInfo {
    private static final String logTag = DebugLog.describeClass(ContentsAppInfo.class);

    private int type;
    private Integer id;
    private String label;
    private ArrayList items;
    private String subtitle;
    private int order;

    private String summary;
    private String description;

    private String imageUrl;
    private int priority;
    private int visibleFlag;
    private int level;
    private int depth;
    private String category;
    private String tag;

    private JSONObject configJson;
    private JSONObject extraJson;
    private JSONObject actionJson;
    private JSONObject styleJson;
    private JSONObject layoutJson;
    private JSONObject metaJson;
    private JSONObject payloadJson;
    private boolean selected;
    /**
     * 1 for SpAppSettingInfo and 2 for GenericWebPanelSettingInfo. getSourceKind, getContentsType
     * and getAppType all return this value.
     */
    private int sourceKind = 0;
    private int needCloud;
    private String uuid;
    private String nameJson;
    /**
     * appId stays -1 for a web panel and panelId stays -1 for an SP app, since each constructor
     * sets only its own id.
     */
    private int appId = -1;
    private Integer panelId = -1;
    private ArrayList<Integer> archIds;
    private String archParams;
    /** Firebase, Amplitude, Braze user properties, then their events, as JSON texts. */
    private String[] trackingJson;

    /**
     * Sets type from the setting id and id to -1. Only this constructor copies selected and
     * payloadJson.
     */
    public ContentsAppInfo(SpAppSettingInfo info) {
        this.type = info.getSettingId();
        this.id = -1;
        this.label = info.getSettingName();
        this.items = info.getSettingOptions();
        this.subtitle = info.getSettingDescription();
        this.order = info.getSettingLevel();
        this.summary = info.getSubTitle();
        this.description = info.getSettingValue();
        this.imageUrl = info.getSettingUrl();
        this.priority = info.getSettingMin();
        this.visibleFlag = info.getSettingMax();
        this.level = info.getSettingStep();
        this.depth = info.getSettingDefault();
        this.category = info.getSettingLabel();
        this.tag = info.getSettingIcon();
        this.configJson = info.getDisplayConfig();
        this.extraJson = info.getBehaviorConfig();
        this.actionJson = info.getNetworkConfig();
        this.styleJson = info.getStorageConfig();
        this.layoutJson = info.getNotifyConfig();
        this.metaJson = info.getSyncConfig();
        this.selected = info.isEnabled();
        this.payloadJson = info.getExtraConfig();
        this.sourceKind = 1;
        this.needCloud = info.getNeedCloud();
        this.uuid = info.getUuid();
        this.nameJson = info.getTitle();
        this.appId = info.getAppId();
        this.archIds = info.getArchIds();
        this.archParams = info.getArchParams();
        // Both constructors fill the array in the same order, so indexes 0 to 5 always line up
        // with the six tracking getters below.
        this.trackingJson = new String[] {info.getFirebaseUserProperties(), info.getAmplitudeUserProperties(),
                info.getBrazeUserProperties(), info.getFirebaseEvents(), info.getAmplitudeEvents(), info.getBrazeEvents()};
    }

    /**
     * Sets type to -1 and id to the panel's version. selected stays false and payloadJson null,
     * because this constructor doesn't assign them.
     */
    public ContentsAppInfo(GenericWebPanelSettingInfo info) {
        this.type = -1;
        this.id = info.getVersion();
        this.label = info.getScreenName();
        this.items = info.getItems();
        this.subtitle = info.getHelpUrl();
        this.order = info.getDisplayStyle();
        this.summary = info.getDescription();
        this.description = info.getHeaderText();
        this.imageUrl = info.getPageTitle();
        this.priority = info.getMinCount();
        this.visibleFlag = info.getRowCount();
        this.level = info.getColumnCount();
        this.depth = info.getMaxCount();
        this.category = info.getCaption();
        this.tag = info.getFooterText();
        this.configJson = info.getBasicSettings();
        this.extraJson = info.getAdvancedSettings();
        this.actionJson = info.getLayoutSettings();
        this.styleJson = info.getGraphSettings();
        this.layoutJson = info.getBottomSettings();
        this.metaJson = info.getFooterSettings();
        this.sourceKind = 2;
        this.needCloud = info.getNeedCloud();
        this.uuid = info.getUuid();
        this.nameJson = info.getContentTitle();
        this.panelId = info.getPanelId();
        this.archIds = info.getArchIds();
        this.archParams = info.getArchParams();
        this.trackingJson = new String[] {info.getFirebaseUserProperties(), info.getAmplitudeUserProperties(),
                info.getBrazeUserProperties(), info.getFirebaseEvents(), info.getAmplitudeEvents(), info.getBrazeEvents()};
    }

    public int getType() {
        return type;
    }

    public JSONObject getActionJson() {
        return actionJson;
    }

    public JSONObject getStyleJson() {
        return styleJson;
    }

    public JSONObject getLayoutJson() {
        return layoutJson;
    }

    public JSONObject getMetaJson() {
        return metaJson;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public int getPriority() {
        return priority;
    }

    public int getLevel() {
        return level;
    }

    public String getSummary() {
        return summary;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public JSONObject getPayloadJson() {
        return payloadJson;
    }

    public Integer getId() {
        return id;
    }

    public ArrayList getItems() {
        return items;
    }

    public int getSourceKind() {
        return sourceKind;
    }

    /**
     * True only when visibleFlag is exactly 1. The flag comes from getSettingMax or getRowCount,
     * so a row count of 2 reads as not visible.
     */
    public boolean isVisible() {
        return this.visibleFlag == 1;
    }

    // The content's uuid keys its settings: it serves as bundle id, app uuid and app key.
    public String getUuid() {
        return uuid;
    }

    public String getBundleId() {
        return uuid;
    }

    public String getAppUuid() {
        return uuid;
    }

    public String getAppKey() {
        return uuid;
    }

    public String getNameJson() {
        return nameJson;
    }

    public int getAppId() {
        return appId;
    }

    public Integer getPanelId() {
        return panelId;
    }

    public int getContentsType() {
        return sourceKind;
    }

    public int getAppType() {
        return sourceKind;
    }

    /** 1 when the contents needs the cloud account (its config's needCloud). */
    public int getCooperationType() {
        return needCloud;
    }

    /**
     * getRegionIds and getRequiredIndexList return the same list object, so a change made through
     * one shows through the other.
     */
    public ArrayList<Integer> getRegionIds() {
        return archIds;
    }

    public ArrayList<Integer> getRequiredIndexList() {
        return archIds;
    }

    public String getEquipmentCodes() {
        return archParams;
    }

    /**
     * Each call parses the stored text again and returns a new object, so edits to a returned
     * JSONObject are not kept.
     */
    public JSONObject getFirebaseInfo() {
        return toJson(trackingJson[0]);
    }

    public JSONObject getAmplitudeInfo() {
        return toJson(trackingJson[1]);
    }

    public JSONObject getBrazeInfo() {
        return toJson(trackingJson[2]);
    }

    public JSONObject getFirebaseContent() {
        return toJson(trackingJson[3]);
    }

    public JSONObject getAmplitudeContent() {
        return toJson(trackingJson[4]);
    }

    public JSONObject getBrazeContent() {
        return toJson(trackingJson[5]);
    }

    /** An empty object for a missing or malformed text, so lookups in it fail as JSONException. */
    private static JSONObject toJson(String text) {
        // new JSONObject(String) throws JSONException for text that isn't a JSON object, such as
        // "[1]". That exception is caught below.
        if (text == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            DebugLog.warning(logTag, "toJson() JSONException : " + e.getMessage());
            return new JSONObject();
        }
    }
}
