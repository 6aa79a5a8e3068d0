/*
 * Holds one display-setting item: ids, ordering, visibility and names. It resolves its display
 * text from a string resource or a language-keyed name map, and several getters give the same
 * values under other names.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.text.TextUtils;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/** DisplaySettingItemInfo.java
 * Definition file : display setting item
 */
public class DisplaySettingItemInfo {
    private int defaultEdit;
    private HashMap displaySettingNames;
    private boolean editable;
    private int orderId;
    private int settingId;
    private int sortable;

    /** Log tag */
    private static final String logTag = DebugLog.describeClass(DisplaySettingItemInfo.class);

    private int id;

    /** Name in various language */
    private HashMap names;
    private String messageId;


    private int iconId;

    /**
     * displayOrder and level start at -1 and keep it unless their setters run, so getDisplayOrder,
     * getKeyIndex and getLevel can read -1.
     */
    private int displayOrder = -1;

    private int level = -1;

    private boolean visible;

    private int groupId;

    public int getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getLocalizedName() {

        String nameWithCurrentLang = null;

        // names wins whenever it is non-null, even when empty; displaySettingNames is used only
        // when names is null. For example, an empty names map with displaySettingNames filled
        // still localizes the empty map.
        nameWithCurrentLang = Utility.getLocalizedValue(this.names != null ? this.names : this.displaySettingNames);
        if(TextUtils.isEmpty(nameWithCurrentLang)){
            DebugLog.warn(logTag, "getNameWithCurrentLang() equipmentDisplaySettingLanguage is null or empty");
        }
        // The result may be null or empty; an empty result only logs a warning.
        return nameWithCurrentLang;
    }

    public int getIconId() {
        return iconId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Get the display text.
     *
     * @return the string resource named by messageId;
     * if that is empty, the name of current language;
     * if that is empty too, an empty string.
     */
    public String getText() {

        String textNameRet = null;
        if(!TextUtils.isEmpty(messageId)){
            textNameRet = Utility.getStringResourceByName(messageId);
        }

        if (TextUtils.isEmpty(textNameRet)) {
            DebugLog.warn(logTag, "getTextName() equipmentDisplaySettingMessageId is null or empty");
            textNameRet = getLocalizedName();
        }

        // Never null, so getItemName never returns null either.
        return TextUtils.isEmpty(textNameRet) ? "" : textNameRet;
    }

    public boolean isVisible() {
        return visible;
    }

    // Read by the display-setting view: the key is the display order (0 for an item not shown),
    // the index the setting id, the name the display text.
    public int getKeyIndex() {
        return displayOrder;
    }

    public int getItemIndex() {
        // Returns settingId from setSettingId, not id from setId.
        return settingId;
    }

    public String getItemName() {
        return getText();
    }

    // Default values the data-transfer state sends for the item.
    private boolean defaultValueRequired;
    private int defaultValue;
    private int dataCode;
    private int subDataCode;
    private int subDefaultValue;

    public boolean isDefaultValueRequired() {
        return defaultValueRequired;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getDataCode() {
        return dataCode;
    }

    public int getSubDataCode() {
        return subDataCode;
    }

    public int getSubDefaultValue() {
        return subDefaultValue;
    }

    void setId(int id) {
        this.id = id;
    }

    /**
     * The setters for id, visible, names, iconId, displayOrder and groupId are package-private;
     * the other setters are public.
     */
    void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    void setNames(HashMap names) {
        this.names = names;
    }

    void setIconId(int iconId) {
        this.iconId = iconId;
    }

    void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setDefaultEdit(int defaultEdit) {
        this.defaultEdit = defaultEdit;
    }

    public void setDisplaySettingNames(HashMap displaySettingNames) {
        this.displaySettingNames = displaySettingNames;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public void setSortable(int sortable) {
        this.sortable = sortable;
    }
}
