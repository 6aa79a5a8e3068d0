/*
 * Holds the chosen unit for each of seven measurement kinds: BMI, temperature, weight, pressure,
 * glucose, body fat and height. Each is stored as an Integer. The class is created empty and
 * filled through setters. Each getter returns the field its name matches, unchanged. Nothing
 * checks that a value is within any range.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentUnitSettingData {

    private static final String logTag = DebugLog.describeClass(EquipmentUnitSettingData.class);
    /**
     * Each unit is an Integer, so a kind that was never set reads as null rather than 0. Code that
     * unboxes these values must test for null first.
     */
    private Integer bmiUnit;
    private Integer temperatureUnit;
    private Integer weightUnit;
    private Integer pressureUnit;
    private Integer glucoseUnit;
    private Integer bodyFatUnit;
    private Integer heightUnit;

    public Integer getBmiUnit() {
        return bmiUnit;
    }

    public Integer getTemperatureUnit() {
        return temperatureUnit;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public Integer getPressureUnit() {
        return pressureUnit;
    }

    public Integer getGlucoseUnit() {
        return glucoseUnit;
    }

    public Integer getBodyFatUnit() {
        return bodyFatUnit;
    }

    public Integer getHeightUnit() {
        return heightUnit;
    }

    /**
     * Sets nothing, so every unit starts null.
     */
    public EquipmentUnitSettingData() {
    }

    /**
     * Stores the value unchanged and does not validate it; null is accepted.
     */
    public void setBmiUnit(Integer bmiUnit) {
        this.bmiUnit = bmiUnit;
    }

    public void setTemperatureUnit(Integer temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setPressureUnit(Integer pressureUnit) {
        this.pressureUnit = pressureUnit;
    }

    public void setGlucoseUnit(Integer glucoseUnit) {
        this.glucoseUnit = glucoseUnit;
    }

    public void setBodyFatUnit(Integer bodyFatUnit) {
        this.bodyFatUnit = bodyFatUnit;
    }

    public void setHeightUnit(Integer heightUnit) {
        this.heightUnit = heightUnit;
    }

}
