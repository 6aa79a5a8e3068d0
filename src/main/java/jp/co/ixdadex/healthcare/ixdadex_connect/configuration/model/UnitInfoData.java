package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Model data object for Region-specific Measurement Unit Information table
 * </pre>
 *
 */
public class UnitInfoData {

	// Class name
	private static final String logTag = DebugLog.describeClass(UnitInfoData.class);

    /**
     * unitId is a boxed Integer and may be null until set, so unboxing it without a check throws
     * NullPointerException. unitName has no default either.
     */
    private Integer unitId; 	// Unit code
    private String unitName;	// Unit name

    /**
     * Gets the value of the unitId field.
     * @return value currently stored in the unitId field.
     */
    public Integer getUnitId() {
        return unitId;
    }

    /**
     * Gets the value of the unitName field.
     * @return value currently stored in the unitName field.
     */
    public String getUnitName() {
        return unitName;
    }

    /**
     * Sets the value of the unitId field.
     * @param unitId the value for the unitId field.
     */
    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    /**
     * Sets the value of the unitName field.
     * @param unitName the value for the unitName field.
     */
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
