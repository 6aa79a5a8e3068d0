/*
 * Holds an order value for each of twenty measurement kinds, such as weight, pressure, pulse,
 * sleep and steps. The class is created empty and filled through setters. Each field has exactly
 * one getter and one setter, paired by name, and each pair reads and writes that one field only.
 * The class does not check the values, so duplicates, gaps, negative numbers and null are all
 * stored as given. Any ordering logic lives in whatever code reads these values.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentSettingOrderData {

    private static final String logTag = DebugLog.describeClass(EquipmentSettingOrderData.class);
    /**
     * All twenty order fields are Integer, so any kind that was never set reads as null, not 0.
     */
    private Integer timeOrder;
    private Integer temperatureOrder;
    private Integer bodyFatOrder;
    private Integer stepOrder;
    private Integer goalOrder;
    private Integer spo2Order;
    private Integer ecgOrder;
    private Integer activityOrder;
    private Integer pulseOrder;
    private Integer bmiOrder;
    private Integer calorieOrder;
    private Integer dateOrder;
    private Integer sleepOrder;
    private Integer waterOrder;
    private Integer glucoseOrder;
    private Integer heartRateOrder;
    private Integer distanceOrder;
    private Integer pressureOrder;
    private Integer weightOrder;
    private Integer heightOrder;

    /**
     * Like every setter here, this stores its argument unchanged. Giving two kinds the same number
     * is not detected.
     */
    public void setTemperatureOrder(Integer temperatureOrder) {
        this.temperatureOrder = temperatureOrder;
    }

    public void setBodyFatOrder(Integer bodyFatOrder) {
        this.bodyFatOrder = bodyFatOrder;
    }

    public void setDistanceOrder(Integer distanceOrder) {
        this.distanceOrder = distanceOrder;
    }

    public void setWaterOrder(Integer waterOrder) {
        this.waterOrder = waterOrder;
    }

    public void setHeartRateOrder(Integer heartRateOrder) {
        this.heartRateOrder = heartRateOrder;
    }

    public void setDateOrder(Integer dateOrder) {
        this.dateOrder = dateOrder;
    }

    public void setSleepOrder(Integer sleepOrder) {
        this.sleepOrder = sleepOrder;
    }

    public void setEcgOrder(Integer ecgOrder) {
        this.ecgOrder = ecgOrder;
    }

    public void setGlucoseOrder(Integer glucoseOrder) {
        this.glucoseOrder = glucoseOrder;
    }

    public void setPressureOrder(Integer pressureOrder) {
        this.pressureOrder = pressureOrder;
    }

    public void setPulseOrder(Integer pulseOrder) {
        this.pulseOrder = pulseOrder;
    }

    public void setStepOrder(Integer stepOrder) {
        this.stepOrder = stepOrder;
    }

    public void setHeightOrder(Integer heightOrder) {
        this.heightOrder = heightOrder;
    }

    public void setTimeOrder(Integer timeOrder) {
        this.timeOrder = timeOrder;
    }

    /**
     * The getters return the stored Integer as is. A caller that unboxes or sorts by these values
     * must handle null for kinds that were never set.
     */
    public Integer getCalorieOrder() {
        return calorieOrder;
    }

    public Integer getActivityOrder() {
        return activityOrder;
    }

    public Integer getWeightOrder() {
        return weightOrder;
    }

    public Integer getGoalOrder() {
        return goalOrder;
    }

    public Integer getSpo2Order() {
        return spo2Order;
    }

    public Integer getBmiOrder() {
        return bmiOrder;
    }

    public Integer getTemperatureOrder() {
        return temperatureOrder;
    }

    public Integer getBodyFatOrder() {
        return bodyFatOrder;
    }

    public Integer getDistanceOrder() {
        return distanceOrder;
    }

    public Integer getWaterOrder() {
        return waterOrder;
    }

    public Integer getHeartRateOrder() {
        return heartRateOrder;
    }

    public Integer getDateOrder() {
        return dateOrder;
    }

    public Integer getSleepOrder() {
        return sleepOrder;
    }

    public Integer getEcgOrder() {
        return ecgOrder;
    }

    public Integer getGlucoseOrder() {
        return glucoseOrder;
    }

    public Integer getPressureOrder() {
        return pressureOrder;
    }

    public Integer getPulseOrder() {
        return pulseOrder;
    }

    public Integer getStepOrder() {
        return stepOrder;
    }

    public Integer getHeightOrder() {
        return heightOrder;
    }

    public Integer getTimeOrder() {
        return timeOrder;
    }

    /**
     * Assigns nothing, so all twenty order values start null.
     */
    public EquipmentSettingOrderData() {
    }

    /**
     * This setter and the five after it complete the set, so every one of the twenty fields has a
     * setter.
     */
    public void setCalorieOrder(Integer calorieOrder) {
        this.calorieOrder = calorieOrder;
    }

    public void setActivityOrder(Integer activityOrder) {
        this.activityOrder = activityOrder;
    }

    public void setWeightOrder(Integer weightOrder) {
        this.weightOrder = weightOrder;
    }

    public void setGoalOrder(Integer goalOrder) {
        this.goalOrder = goalOrder;
    }

    public void setSpo2Order(Integer spo2Order) {
        this.spo2Order = spo2Order;
    }

    public void setBmiOrder(Integer bmiOrder) {
        this.bmiOrder = bmiOrder;
    }

}
