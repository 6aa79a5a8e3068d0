/*
 * Describes one unit conversion entry as an id, a name and Integer source and target unit values.
 * It is created empty and filled through setters. Each getter returns its field unchanged, or null
 * if that field was never set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentUnitConvertData {

    private static final String logTag = DebugLog.describeClass(EquipmentUnitConvertData.class);
    private Integer unitId;
    private String unitName;
    /**
     * sourceUnit and targetUnit are separate fields and are not checked against each other, so the
     * two may hold the same value.
     */
    private Integer sourceUnit;
    private Integer targetUnit;

    public Integer getUnitId() {
        return this.unitId;
    }

    public String getUnitName() {
        return this.unitName;
    }

    public Integer getSourceUnit() {
        return this.sourceUnit;
    }

    public Integer getTargetUnit() {
        return this.targetUnit;
    }

    /**
     * Leaves all four fields null until the setters run.
     */
    public EquipmentUnitConvertData() {
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setSourceUnit(Integer sourceUnit) {
        this.sourceUnit = sourceUnit;
    }

    public void setTargetUnit(Integer targetUnit) {
        this.targetUnit = targetUnit;
    }

}
