/*
 * Holds one unit setting's name, label, id and type. It is created empty and filled through
 * setters. Each getter returns its matching field unchanged, and the class does not check the
 * values or tie them to one another.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentUnitSettingNameData {

    private static final String logTag = DebugLog.describeClass(EquipmentUnitSettingNameData.class);
    private String unitSettingName;
    /**
     * The id and the type are Integers, so both are null until set. Comparisons should use equals
     * rather than ==.
     */
    private Integer unitSettingId;
    private String unitSettingLabel;
    private Integer unitSettingType;

    public String getUnitSettingName() {
        return this.unitSettingName;
    }

    public Integer getUnitSettingId() {
        return this.unitSettingId;
    }

    public String getUnitSettingLabel() {
        return this.unitSettingLabel;
    }

    public Integer getUnitSettingType() {
        return this.unitSettingType;
    }

    /**
     * All four fields start null until their setters are called.
     */
    public EquipmentUnitSettingNameData() {
    }

    public void setUnitSettingName(String unitSettingName) {
        this.unitSettingName = unitSettingName;
    }

    public void setUnitSettingId(Integer unitSettingId) {
        this.unitSettingId = unitSettingId;
    }

    public void setUnitSettingLabel(String unitSettingLabel) {
        this.unitSettingLabel = unitSettingLabel;
    }

    public void setUnitSettingType(Integer unitSettingType) {
        this.unitSettingType = unitSettingType;
    }

}
