/*
 * Holds default setting values as plain ints. There are eight unit and preference defaults read
 * through getDefault getters, and nine numbered defaults with getters of their own. Nothing checks
 * or converts a value: each getter returns what its setter stored, or 0 if it was never set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/** AppSettingDefaultInfo.java
 * Definition file : default settings
 */
public class AppSettingDefaultInfo {
    /**
     * These unit fields are read by getters named differently from them. For example, firstDay is
     * read through getDefaultFirstDayOfWeek and networkSetting through getDefaultNetworkSetting.
     */
    private int bloodGlucoseUnit;
    private int bloodPressureUnit;
    private int distanceUnit;
    private int firstDay;
    private int heightUnit;
    private int networkSetting;
    private int temperatureUnit;
    private int weightUnit;

    /** Log tag */
    private static final String logTag = DebugLog.describeClass(AppSettingDefaultInfo.class);

    /**
     * The numbered defaults have package-private setters except setDefaultSettingSeven, which is
     * public. Code outside the configuration package can therefore change only that one.
     */
    private int defaultSettingOne;

    private int defaultSettingTwo;

    private int defaultSettingThree;

    private int defaultSettingFour;

    private int defaultSettingFive;

    private int defaultSettingSix;

    private int defaultSettingSeven;

    private int defaultSettingEight;

    private int defaultSettingNine;

    public int getDefaultSettingSix() {
        return defaultSettingSix;
    }

    public int getDefaultSettingFive() {
        return defaultSettingFive;
    }

    public int getDefaultSettingOne() {
        return defaultSettingOne;
    }

    public int getDefaultSettingEight() {
        return defaultSettingEight;
    }

    public int getDefaultSettingThree() {
        return defaultSettingThree;
    }

    public int getDefaultSettingNine() {
        return defaultSettingNine;
    }

    public int getDefaultSettingFour() {
        return defaultSettingFour;
    }

    public int getDefaultSettingSeven() {
        return defaultSettingSeven;
    }

    public int getDefaultSettingTwo() {
        return defaultSettingTwo;
    }

    /**
     * Each numbered setter pairs with the getter of the same number, e.g. setDefaultSettingSix
     * with getDefaultSettingSix. The members are declared out of numeric order, so match them by
     * name.
     */
    void setDefaultSettingSix(int defaultSettingSix) {
        this.defaultSettingSix = defaultSettingSix;
    }

    void setDefaultSettingFive(int defaultSettingFive) {
        this.defaultSettingFive = defaultSettingFive;
    }

    void setDefaultSettingOne(int defaultSettingOne) {
        this.defaultSettingOne = defaultSettingOne;
    }

    void setDefaultSettingEight(int defaultSettingEight) {
        this.defaultSettingEight = defaultSettingEight;
    }

    void setDefaultSettingThree(int defaultSettingThree) {
        this.defaultSettingThree = defaultSettingThree;
    }

    void setDefaultSettingNine(int defaultSettingNine) {
        this.defaultSettingNine = defaultSettingNine;
    }

    public void setDefaultSettingSeven(int defaultSettingSeven) {
        this.defaultSettingSeven = defaultSettingSeven;
    }

    void setDefaultSettingTwo(int defaultSettingTwo) {
        this.defaultSettingTwo = defaultSettingTwo;
    }

    /**
     * The unit setters are all public, so any caller can overwrite these defaults.
     */
    public void setBloodGlucoseUnit(int bloodGlucoseUnit) {
        this.bloodGlucoseUnit = bloodGlucoseUnit;
    }

    public void setBloodPressureUnit(int bloodPressureUnit) {
        this.bloodPressureUnit = bloodPressureUnit;
    }

    public void setDistanceUnit(int distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setFirstDay(int firstDay) {
        this.firstDay = firstDay;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setNetworkSetting(int networkSetting) {
        this.networkSetting = networkSetting;
    }

    public void setTemperatureUnit(int temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * Returns networkSetting exactly as stored. Its int range is not limited in this class.
     */
    public int getDefaultNetworkSetting() {
        return networkSetting;
    }

    public int getDefaultFirstDayOfWeek() {
        return firstDay;
    }

    public int getDefaultDistanceUnit() {
        return distanceUnit;
    }

    public int getDefaultWeightUnit() {
        return weightUnit;
    }

    public int getDefaultHeightUnit() {
        return heightUnit;
    }

    public int getDefaultBloodPressureUnit() {
        return bloodPressureUnit;
    }

    public int getDefaultBloodGlucoseUnit() {
        return bloodGlucoseUnit;
    }

    public int getDefaultTemperatureUnit() {
        return temperatureUnit;
    }
}
