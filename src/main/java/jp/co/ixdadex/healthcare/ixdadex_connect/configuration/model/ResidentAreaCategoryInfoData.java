package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Model data object for address category settings table
 * </pre>
 *
 */
public class ResidentAreaCategoryInfoData {

	// Class name
	private static final String logTag = DebugLog.describeClass(ResidentAreaCategoryInfoData.class);

    /**
     * categoryCode, sortOrder, maxCount and minCount are boxed and start null. level is a
     * primitive int and starts at 0, so an unset level cannot be told apart from level 0.
     */
    private Integer categoryCode;  // Address category code
    /**
     * label starts as an empty string rather than null, but setLabel stores whatever it is given,
     * null included.
     */
    private String label 		= ""; // Address category label
    private Integer sortOrder;     // Sort order in list display
    private Integer maxCount;      // Maximum number of choices
    private int     level;   	   // Address category Level
    private Integer minCount;      // Minimum number of choices

    /**
     * displayLimit starts at 5. setDisplayLimit can replace it with any value, including null.
     */
    private Integer displayLimit = 5;  // Maximum number of displayed items (defaults to 5)

    /**
     * Gets the value of the categoryCode field.
     * @return value currently stored in the categoryCode field.
     */
    public Integer getCategoryCode() {
        return categoryCode;
    }

    /**
     * Gets the value of the label field.
     * @return value currently stored in the label field.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets the value of the sortOrder field.
     * @return value currently stored in the sortOrder field.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    /**
     * Gets the value of the maxCount field.
     * @return value currently stored in the maxCount field.
     */
    public Integer getMaxCount() {
        return maxCount;
    }

    /**
     * Gets the value of the level field.
     * @return value currently stored in the level field.
     */
    public int getLevel() {
        // This always returns a number, and it is 0 when setLevel was never called.
        return level;
    }

    /**
     * Gets the value of the minCount field.
     * @return value currently stored in the minCount field.
     */
    public Integer getMinCount() {
        return minCount;
    }

    /**
     * Gets the value of the displayLimit field.
     * @return value currently stored in the displayLimit field.
     */
    public Integer getDisplayLimit() {
        // This returns 5 unless setDisplayLimit changed it.
        return displayLimit;
    }

    /**
     * Sets the value of the categoryCode field.
     * @param categoryCode the value for the categoryCode field.
     */
    public void setCategoryCode(Integer categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * Sets the value of the label field.
     * @param label the value for the label field.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets the value of the sortOrder field.
     * @param sortOrder the value for the sortOrder field.
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Sets the value of the maxCount field.
     * @param maxCount the value for the maxCount field.
     */
    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Sets the value of the level field.
     * @param level the value for the level field.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Sets the value of the minCount field.
     * @param minCount the value for the minCount field.
     */
    public void setMinCount(Integer minCount) {
        this.minCount = minCount;
    }

    /**
     * Sets the value of the displayLimit field.
     * @param displayLimit the value for the displayLimit field.
     */
    public void setDisplayLimit(Integer displayLimit) {
        this.displayLimit = displayLimit;
    }
}
