/*
 * Holds the settings for a near-low-battery notice: a title, message, icon path and several
 * Integer levels. It is created empty and filled through setters. Three extra getters read
 * existing fields under other names, so one setter call can change two getters' results. No value
 * is checked or defaulted.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class EquipmentNearLowBatteryData {

    private static final String logTag = DebugLog.describeClass(EquipmentNearLowBatteryData.class);
    private String lowBatteryMessage;
    /**
     * Read both by getCriticalLevel and by getNotifyInterval.
     */
    private Integer criticalLevel;
    private String iconPath;
    private Integer batteryLevel;
    private String lowBatteryTitle;
    /**
     * Read both by getWarningLevel and by getThreshold.
     */
    private Integer warningLevel;
    /**
     * Read only by getThresholdLevel. It is separate from warningLevel, which is what getThreshold
     * returns.
     */
    private Integer thresholdLevel;

    public String getIconPath() {
        return this.iconPath;
    }

    public Integer getThresholdLevel() {
        return this.thresholdLevel;
    }

    public Integer getBatteryLevel() {
        return this.batteryLevel;
    }

    public String getLowBatteryMessage() {
        return this.lowBatteryMessage;
    }

    public Integer getWarningLevel() {
        return this.warningLevel;
    }

    public Integer getCriticalLevel() {
        return this.criticalLevel;
    }

    public String getLowBatteryTitle() {
        return this.lowBatteryTitle;
    }

    public EquipmentNearLowBatteryData() {
    }

    // The parser keeps notificationInterval, monitoringIndex and nearBatteryLowThreshold in these fields.
    public Integer getNotifyInterval() {
        // Reads the same field as getCriticalLevel, so after setCriticalLevel(30) both return 30.
        // The interval has no setter of its own.
        return this.criticalLevel;
    }

    public String getDetectionType() {
        // Reads the same field as getLowBatteryMessage, so setLowBatteryMessage sets both values.
        return this.lowBatteryMessage;
    }

    public Integer getThreshold() {
        // Reads the same field as getWarningLevel, not thresholdLevel, so setThresholdLevel has no
        // effect on this result.
        return this.warningLevel;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setThresholdLevel(Integer thresholdLevel) {
        this.thresholdLevel = thresholdLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setLowBatteryMessage(String lowBatteryMessage) {
        this.lowBatteryMessage = lowBatteryMessage;
    }

    public void setWarningLevel(Integer warningLevel) {
        this.warningLevel = warningLevel;
    }

    public void setCriticalLevel(Integer criticalLevel) {
        this.criticalLevel = criticalLevel;
    }

    public void setLowBatteryTitle(String lowBatteryTitle) {
        this.lowBatteryTitle = lowBatteryTitle;
    }

}
