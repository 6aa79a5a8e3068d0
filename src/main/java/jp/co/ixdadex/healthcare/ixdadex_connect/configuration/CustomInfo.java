/*
 * Holds custom communication and layout settings. Timeouts, retry counts and rules have public
 * setters; the layout numbers have package-private setters. Every value is returned exactly as
 * stored, several under more than one getter.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/** CustomInfo.java
 * Definition file : custom settings
 */
public class CustomInfo {
    /**
     * Null until setBgInterval runs.
     */
    private int[] bgInterval;
    /**
     * These start at -1, so each getter reads -1 until its setter runs; the layout ints below
     * start at 0 instead.
     */
    private int communicationPreparationTimeout = -1;
    private int connectionCancelDelayTime = -1;
    private int connectionTimeout = -1;
    private int duplicateConnection = -1;
    private int firstConnectionTimeout = -1;
    private String osVersion;
    private int systemCommunicationRetryCount = -1;
    private int systemCommunicationTimeout = -1;
    private int timeUpdateRule = -1;
    private int wlCommandSendRetryCount = -1;
    private int wlCommandSendTimeout = -1;

    /** Log tag */
    private static final String logTag = DebugLog.describeClass(CustomInfo.class);

    private String name;

    private int[] codes;

    private int scale;

    private int minValue;

    private int padding;

    private int maxValue;

    private int offsetY;

    private int offsetX;

    private int flags;

    private int mode;

    private int columnCount;

    private int rowCount;

    /**
     * Returns the stored array itself, not a copy, so writes into it change this object.
     */
    public int[] getCodes() {
        return codes;
    }

    public int getScale() {
        return scale;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getPadding() {
        return padding;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getMode() {
        return mode;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }


    /**
     * The layout setters are package-private, so only code in the configuration package can change
     * these values.
     */
    void setCodes(int[] codes) {
        this.codes = codes;
    }

    void setScale(int scale) {
        this.scale = scale;
    }

    void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    void setPadding(int padding) {
        this.padding = padding;
    }

    void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    void setName(String name) {
        this.name = name;
    }

    public void setBgInterval(int[] bgInterval) {
        this.bgInterval = bgInterval;
    }

    public void setCommunicationPreparationTimeout(int communicationPreparationTimeout) {
        this.communicationPreparationTimeout = communicationPreparationTimeout;
    }

    public void setConnectionCancelDelayTime(int connectionCancelDelayTime) {
        this.connectionCancelDelayTime = connectionCancelDelayTime;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setDuplicateConnection(int duplicateConnection) {
        this.duplicateConnection = duplicateConnection;
    }

    public void setFirstConnectionTimeout(int firstConnectionTimeout) {
        this.firstConnectionTimeout = firstConnectionTimeout;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSystemCommunicationRetryCount(int systemCommunicationRetryCount) {
        this.systemCommunicationRetryCount = systemCommunicationRetryCount;
    }

    public void setSystemCommunicationTimeout(int systemCommunicationTimeout) {
        this.systemCommunicationTimeout = systemCommunicationTimeout;
    }

    public void setTimeUpdateRule(int timeUpdateRule) {
        this.timeUpdateRule = timeUpdateRule;
    }

    public void setWlCommandSendRetryCount(int wlCommandSendRetryCount) {
        this.wlCommandSendRetryCount = wlCommandSendRetryCount;
    }

    public void setWlCommandSendTimeout(int wlCommandSendTimeout) {
        this.wlCommandSendTimeout = wlCommandSendTimeout;
    }

    // The background transfer intervals, as the equipment setting views read them.
    public int[] getIntervalList() {
        // getIntervalList, getSyncIntervals and getBackgroundTransferIntervals return the same
        // array object. An element written through one is seen by all three.
        return bgInterval;
    }

    public int[] getSyncIntervals() {
        return bgInterval;
    }

    public int[] getBackgroundTransferIntervals() {
        return bgInterval;
    }

    /**
     * Each Ble getter returns the field of the matching setter. For example,
     * getBleFirstConnectionWaitTimeOut returns what setFirstConnectionTimeout stored.
     */
    public int getBleCommunicationPreparationTimeOut() {
        return communicationPreparationTimeout;
    }

    public int getBleConnectionTimeOut() {
        return connectionTimeout;
    }

    public int getBleDuplicateConnection() {
        return duplicateConnection;
    }

    public int getBleFirstConnectionWaitTimeOut() {
        return firstConnectionTimeout;
    }

    public int getBleSystemCommunicationRetryCount() {
        return systemCommunicationRetryCount;
    }

    public int getBleSystemCommunicationTimeOut() {
        return systemCommunicationTimeout;
    }

    /**
     * The Ogsc getters likewise return timeUpdateRule and the two wlCommandSend values.
     */
    public int getOgscTimeUpdateRule() {
        return timeUpdateRule;
    }

    public int getOgscWlCommandSendRetryCount() {
        return wlCommandSendRetryCount;
    }

    public int getOgscWlCommandSendTimeOut() {
        return wlCommandSendTimeout;
    }
}
