package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Model data object for Address Information table
 * </pre>
 *
 */
public class ResidentAreaData {

	// Class name
	private static final String logTag = DebugLog.describeClass(ResidentAreaData.class);

    /**
     * areaCode is a String and areaId is an Integer, and neither has a default. Keep the types
     * apart when comparing, since an Integer never equals a String.
     */
    private String  areaCode; 	// Territory code
    private Integer areaId;   	// Territory ID
    private String  areaName;   // Address name
    /**
     * sortOrder is boxed and may be null, so sorting by unboxing it needs a null check first.
     */
    private Integer sortOrder;  // Sort order in list display

    /**
     * Gets the value of the areaCode field.
     * @return value currently stored in the areaCode field.
     */
    public String getAreaCode() {
        return areaCode;
    }

    /**
     * Gets the value of the areaId field.
     * @return value currently stored in the areaId field.
     */
    public Integer getAreaId() {
        return areaId;
    }

    /**
     * Gets the value of the areaName field.
     * @return value currently stored in the areaName field.
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * Gets the value of the sortOrder field.
     * @return value currently stored in the sortOrder field.
     */
    public Integer getSortOrder() {
        // This is null until setSortOrder is called.
        return sortOrder;
    }

    /**
     * Sets the value of the areaCode field.
     * @param areaCode the new value for the areaCode field.
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Sets the value of the areaId field.
     * @param areaId the new value for the areaId field.
     */
    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    /**
     * Sets the value of the areaName field.
     * @param areaName the new value for the areaName field.
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Sets the value of the sortOrder field.
     * @param sortOrder the new value for the sortOrder field.
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}
