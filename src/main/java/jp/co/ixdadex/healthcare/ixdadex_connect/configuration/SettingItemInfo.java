/*
 * Holds one setting item's numeric attributes and its option and choice lists. The attributes are
 * type, id, unit, step, scale, value and limit ranges, default, layout sizes, count, group, state
 * and padding, and fields and setters share the same numbered grouping markers. Setters mix public
 * and package-private access, and several getters return one field under a second name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class SettingItemInfo {

    private static final String logTag = DebugLog.describeClass(SettingItemInfo.class);

    // 0
    private int itemType;
    private int itemId;

    // 1
    private int itemUnit;
    private int itemStep;

    // 2
    private int itemScale;

    // 3
    private int itemMinValue;
    private int itemMaxValue;

    // 4
    private int itemDefault;

    // 5
    private int itemLevel;
    private int itemWidth;
    private int itemHeight;
    private int itemColor;
    private int itemMargin;
    /**
     * Raw lists stored by reference. The display-setting getters return this same itemOptions
     * list, so a change made through one is seen by all.
     */
    private ArrayList itemOptions;
    private ArrayList itemChoices;

    // 6
    private int itemCount;
    private int itemGroup;

    // 7
    private int itemState;

    // 8
    private int itemPadding;
    private int itemMinLimit;
    private int itemMaxLimit;

    public int getItemPadding() {
        return itemDefault;
    }

    public int getItemMaxValue() {
        return itemMaxValue;
    }

    public int getItemType() {
        return itemType;
    }

    public int getItemScale() {
        return itemScale;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemMargin() {
        return itemMargin;
    }

    public int getItemColor() {
        return itemColor;
    }

    public ArrayList getItemOptions() {
        return itemOptions;
    }

    public int getItemState() {
        return itemState;
    }

    public Integer getItemMinLimit() {
        // Autoboxes the int field, so the result is never null, and an item whose limit was never
        // set yields 0.
        return itemMinLimit;
    }

    public Integer getItemStep() {
        // Boxed like the limits, never null. getEcgFrequencyItem returns this same step value.
        return itemStep;
    }

    public Integer getItemMaxLimit() {
        return itemMaxLimit;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    public int getItemPadding2() {
        // Reads the value setItemPadding stores.
        return itemPadding;
    }

    public ArrayList getItemChoices() {
        return itemChoices;
    }

    public int getItemMinValue() {
        return itemMinValue;
    }

    public int getItemId() {
        return itemId;
    }

    public Integer getItemUnit() {
        // Boxed from the int unit, never null, and 0 when unset.
        return itemUnit;
    }

    // ========== config setter ========== //

    // 0
    void setItemType(int type) {
        this.itemType = type;
    }

    void setItemId(int id) {
        this.itemId = id;
    }

    // 1
    public void setItemUnit(int unit) {
        this.itemUnit = unit;
    }

    public void setItemStep(int step) {
        // Also the value getEcgFrequencyItem reports.
        this.itemStep = step;
    }

    // 2
    public void setItemScale(int scale) {
        // Also the value getMeasurementModeItem reports.
        this.itemScale = scale;
    }

    // 3
    void setItemMinValue(int minValue) {
        this.itemMinValue = minValue;
    }

    public void setItemMaxValue(int maxValue) {
        this.itemMaxValue = maxValue;
    }

    // 4
    public void setItemDefault(int dflt) {
        this.itemDefault = dflt;
    }

    // 5
    public void setItemLevel(int level) {
        this.itemLevel = level;
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public void setItemColor(int color) {
        this.itemColor = color;
    }

    public void setItemMargin(int margin) {
        this.itemMargin = margin;
    }

    void setItemOptions(ArrayList options) {
        this.itemOptions = options;
    }

    void setItemChoices(ArrayList choices) {
        this.itemChoices = choices;
    }

    // 6
    public void setItemCount(int count) {
        this.itemCount = count;
    }

    void setItemGroup(int group) {
        this.itemGroup = group;
    }

    // 7
    void setItemState(int state) {
        this.itemState = state;
    }

    // 8
    void setItemPadding(int padding) {
        this.itemPadding = padding;
    }

    public void setItemMinLimit(int limit) {
        this.itemMinLimit = limit;
    }

    public void setItemMaxLimit(int limit) {
        this.itemMaxLimit = limit;
    }

    // Names other parts read: the display setting items (itemOptions), and the ECG frequency and
    // athlete measurement mode orders (itemStep, itemScale) ConfigDatabaseManager fills.
    public ArrayList<DisplaySettingItemInfo> getDisplaySettingItemList() {
        // Returns itemOptions typed as DisplaySettingItemInfo without checking its elements. An
        // element of another type fails with ClassCastException only when a caller reads it as
        // DisplaySettingItemInfo.
        return itemOptions;
    }

    public ArrayList<DisplaySettingItemInfo> getDisplaySettingItemInfoList() {
        // Same list as getDisplaySettingItemList and getItemOptions.
        return itemOptions;
    }

    public Integer getEcgFrequencyItem() {
        // Boxes itemStep, the same number getItemStep returns; after setItemStep(5), both give 5.
        return itemStep;
    }

    public Integer getMeasurementModeItem() {
        // Boxes itemScale, identical to getItemScale.
        return itemScale;
    }
}
