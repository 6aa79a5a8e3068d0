/*
 * Carries one vital-data entry for a piece of equipment as five Integer fields, each with a plain
 * getter and setter. Every field is null until set, and no setter checks ranges or relates the
 * fields to one another.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding Equipment Vital Data Info Data
 */
public class EquipmentVitalDataInfoData {
    private static final String logTag = DebugLog.describeClass(EquipmentVitalDataInfoData.class);

    /**
     * The timestamp is an Integer, so it is limited to the 32-bit signed range and may be null.
     */
    private Integer vitalTimestamp;
    private Integer vitalType;
    private Integer vitalValue;
    private Integer vitalUnit;
    private Integer vitalFlag;

    public Integer getVitalTimestamp() {
        return vitalTimestamp;
    }

    public Integer getVitalType() {
        return vitalType;
    }

    public Integer getVitalValue() {
        return vitalValue;
    }

    public Integer getVitalUnit() {
        return vitalUnit;
    }

    public Integer getVitalFlag() {
        return vitalFlag;
    }

    public void setVitalTimestamp(Integer vitalTimestamp) {
        this.vitalTimestamp = vitalTimestamp;
    }

    public void setVitalType(Integer vitalType) {
        this.vitalType = vitalType;
    }

    public void setVitalValue(Integer vitalValue) {
        this.vitalValue = vitalValue;
    }

    public void setVitalUnit(Integer vitalUnit) {
        this.vitalUnit = vitalUnit;
    }

    public void setVitalFlag(Integer vitalFlag) {
        this.vitalFlag = vitalFlag;
    }
}
