/*
 * Holds one unit setting item. Its item id is readable by any caller, while the enabled flag,
 * default, option map and maximum can be set only from this package. A setting id, display order,
 * editable flag, default-edit value and display-name map are assigned through public setters.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class UnitSettingItemInfo {
    private int defaultEdit;
    private HashMap displayNameMap;
    private int displayOrder;
    private boolean editable;
    private int settingId;

    private static final String logTag = DebugLog.describeClass(UnitSettingItemInfo.class);

    private int itemId;
    private boolean itemEnabled;
    private int itemDefault;
    /**
     * Raw HashMaps kept by reference; the setters store the map they are given without copying it.
     */
    private HashMap itemOptions;
    private int itemMaxValue;

    public int getItemId() {
        return itemId;
    }

    // ========== config setter ========== //

    void setItemId(int id) {
        this.itemId = id;
    }

    void setItemDefault(int defaultItem) {
        this.itemDefault = defaultItem;
    }

    void setItemEnabled(boolean enabled) {
        this.itemEnabled = enabled;
    }

    void setItemOptions(HashMap options) {
        this.itemOptions = options;
    }

    void setItemMaxValue(int maxValue) {
        this.itemMaxValue = maxValue;
    }

    public void setDefaultEdit(int defaultEdit) {
        this.defaultEdit = defaultEdit;
    }

    public void setDisplayNameMap(HashMap displayNameMap) {
        this.displayNameMap = displayNameMap;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }
}
