package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

/**
 * <pre>
 * Model data object for Terminal-specific default settings
 * </pre>
 *
 */
public class VarietyDefaultSettingInfoData {

    /**
     * value is held as text while its limits are Integers. Any range check has to parse value
     * first, and this class does none.
     */
    private String category;   // Setting category
	private String name;	   // Setting name
	private String value;	   // Setting value
	/**
	 * Either limit is null until set, so check both before unboxing or comparing.
	 */
	private Integer maxValue;  // Maximum value for setting
	private Integer minValue;  // Minimum value for setting

    /**
     * Gets the value of the minValue field.
     * @return value currently stored in the minValue field.
     */
    public Integer getMinValue() {
        return minValue;
    }

    /**
     * Gets the value of the maxValue field.
     * @return value currently stored in the maxValue field.
     */
    public Integer getMaxValue() {
        return maxValue;
    }

    /**
     * Gets the value of the value field.
     * @return value currently stored in the value field.
     */
    public String getValue() {
        // This returns the raw text as set, or null if it was never set.
        return value;
    }

    /**
     * Gets the value of the name field.
     * @return value currently stored in the name field.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the value of the category field.
     * @return value currently stored in the category field.
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the minValue field.
     * @param minValue the value for the minValue field.
     */
    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    /**
     * Sets the value of the maxValue field.
     * @param maxValue the value for the maxValue field.
     */
    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Sets the value of the value field.
     * @param value the value for the value field.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Sets the value of the name field.
     * @param name the value for the name field.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the value of the category field.
     * @param category the value for the category field.
     */
    public void setCategory(String category) {
        this.category = category;
    }
}
