/*
 * Holds weight-filter settings. Boxed upper and lower limits, a mode and a label have both getters
 * and setters, while a default value, an equipment id and two threshold strings can only be set.
 * The primitive int fields start at 0, and the Integer and String fields start at null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentWeightFilteringSettingData {
    private int defaultValue;
    private int equipmentId;
    private String thresholdKg;
    private String thresholdLbStone;
    private static final String logTag = DebugLog.describeClass(EquipmentWeightFilteringSettingData.class);

    /**
     * No check keeps filterLowerLimit <= filterUpperLimit; both limits are stored exactly as
     * passed.
     */
    private Integer filterUpperLimit;
    private Integer filterLowerLimit;
    private String filterMode;
    private String filterLabel;

    public Integer getFilterUpperLimit() {
        return filterUpperLimit;
    }

    public Integer getFilterLowerLimit() {
        return filterLowerLimit;
    }

    public String getFilterMode() {
        return filterMode;
    }

    public String getFilterLabel() {
        return filterLabel;
    }

    public void setFilterUpperLimit(Integer filterUpperLimit) {
        this.filterUpperLimit = filterUpperLimit;
    }

    public void setFilterLowerLimit(Integer filterLowerLimit) {
        this.filterLowerLimit = filterLowerLimit;
    }

    public void setFilterMode(String filterMode) {
        this.filterMode = filterMode;
    }

    public void setFilterLabel(String filterLabel) {
        this.filterLabel = filterLabel;
    }

    /**
     * Boxes the int defaultValue into an Integer, so it never returns null; it returns 0 until
     * setDefaultValue is called.
     */
    public Integer getValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setEquipmentId(int equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setThresholdKg(String thresholdKg) {
        this.thresholdKg = thresholdKg;
    }

    public void setThresholdLbStone(String thresholdLbStone) {
        this.thresholdLbStone = thresholdLbStone;
    }
}
