package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Model data object for Region-specific weight settings table
 * </pre>
 *
 */
public class RegionalWeightConfigData {

	// Class name
	private static final String logTag = DebugLog.describeClass(RegionalWeightConfigData.class);

    /**
     * The limits are boxed Integers with no default, so either may be null until set. Unboxing one
     * into an int without a check throws NullPointerException. The setters store each limit on its
     * own, and nothing here ties minValue to maxValue.
     */
    private Integer minValue;  // Minimum displayable value
    /**
     * Code, label and name are separate strings with no default, and any of the three may be null.
     */
    private String unitCode;   // Weight unit code
    private String unitLabel;  // Weight unit label
    private String unitName;   // Weight unit name
    private Integer maxValue;  // Maximum displayable value

    /**
     * Gets the value of the minValue field.
     * @return value currently stored in the minValue field.
     */
    public Integer getMinValue() {
        // This is the boxed value as stored, and it is null when setMinValue was never called.
        return minValue;
    }

    /**
     * Gets the value of the unitCode field.
     * @return value currently stored in the unitCode field.
     */
    public String getUnitCode() {
        return unitCode;
    }

    /**
     * Gets the value of the unitLabel field.
     * @return value currently stored in the unitLabel field.
     */
    public String getUnitLabel() {
        return unitLabel;
    }

    /**
     * Gets the value of the unitName field.
     * @return value currently stored in the unitName field.
     */
    public String getUnitName() {
        return unitName;
    }

    /**
     * Gets the value of the maxValue field.
     * @return value currently stored in the maxValue field.
     */
    public Integer getMaxValue() {
        // This is the boxed value as stored, and it is null when setMaxValue was never called.
        return maxValue;
    }

    /**
     * Sets the value of the minValue field.
     * @param minValue the value for the minValue field.
     */
    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    /**
     * Sets the value of the unitCode field.
     * @param unitCode the value for the unitCode field.
     */
    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    /**
     * Sets the value of the unitLabel field.
     * @param unitLabel the value for the unitLabel field.
     */
    public void setUnitLabel(String unitLabel) {
        this.unitLabel = unitLabel;
    }

    /**
     * Sets the value of the unitName field.
     * @param unitName the value for the unitName field.
     */
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Sets the value of the maxValue field.
     * @param maxValue the value for the maxValue field.
     */
    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }
}
