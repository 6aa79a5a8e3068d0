/*
 * Holds a terminal's custom settings as ints and Bundles filled through package-private setters,
 * and exposes each field under two names: a generic terminal getter and a data-transfer getter.
 * For example, getUnstableConnectionTimeout reads terminalType, and getConnectionLimit reads the
 * field that setTerminalColor writes. A value stored through one setter therefore shows under both
 * of its getters.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class TerminalCustomConfig extends BaseConfig {

    private static final String logTag11 = DebugLog.describeClass(TerminalCustomConfig.class);

    private int terminalCode;
    private String terminalName;
    private int terminalType;
    private String terminalModel;
    private int terminalIndex;
    private int terminalStatus;

    /**
     * Bundles are stored by reference, and the Flags getters return these same objects, so a
     * caller that puts keys into one alters this config.
     */
    private Bundle terminalMeta;
    private Bundle terminalExtras;

    private int terminalMode;
    private int terminalFlags;
    private int terminalPort;
    private int terminalLevel;
    /**
     * Written by setTerminalColor and read by both getTerminalColor and getConnectionLimit.
     */
    private int terminalTimeout;
    private int terminalRetry;
    private int terminalBuffer;
    private int terminalOrder;
    private int terminalGroup;
    private int terminalCount;

    private Bundle terminalSettings;
    private Bundle terminalState;
    private Bundle terminalOptions;

    public Bundle getTerminalOptions() {
        return terminalOptions;
    }

    public int getTerminalStatus() {
        return terminalStatus;
    }

    public Bundle getTerminalMeta() {
        return terminalMeta;
    }

    public int getTerminalGroup() {
        return terminalGroup;
    }

    public Bundle getTerminalSettings() {
        return terminalSettings;
    }

    public int getTerminalCount() {
        return terminalCount;
    }

    public int getTerminalOrder() {
        return terminalOrder;
    }

    public Bundle getTerminalExtras() {
        return terminalExtras;
    }

    public int getTerminalLevel() {
        return terminalLevel;
    }

    public Bundle getTerminalState() {
        return terminalState;
    }

    public int getTerminalIndex() {
        return terminalIndex;
    }

    public int getTerminalColor() {
        // Reads terminalTimeout, the field that setTerminalColor fills.
        return terminalTimeout;
    }

    public int getTerminalFlags() {
        return terminalFlags;
    }

    public int getTerminalMode() {
        return terminalMode;
    }

    public int getTerminalBuffer() {
        return terminalBuffer;
    }

    public int getTerminalRetry() {
        return terminalRetry;
    }

    public int getTerminalPort() {
        return terminalPort;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public int getTerminalCode() {
        return terminalCode;
    }

    // Names the data-transfer states read, over the fields ConfigDatabaseManager fills from the
    // TERMINALCUSTOM_CONFIG columns (in select order).
    public int getUnstableConnectionTimeout() {
        // Same int as getTerminalType.
        return terminalType;
    }

    public int getUnstableConnectionRetryCount() {
        // Same int as getTerminalPort.
        return terminalPort;
    }

    public int getConnectionLimit() {
        // Same as getTerminalColor: after setTerminalColor(30), both return 30.
        return terminalTimeout;
    }

    public int getParallelConnectionLimit() {
        // Same int as getTerminalRetry.
        return terminalRetry;
    }

    public int getOsMessageFromBluetooth() {
        // Same int as getTerminalBuffer.
        return terminalBuffer;
    }

    public int getConnectionOptimizationTimeOut() {
        // Same int as getTerminalFlags.
        return terminalFlags;
    }

    public int getGardTimeOut() {
        // Same int as getTerminalMode.
        return terminalMode;
    }

    public int getCallCreateBond() {
        // Same int as getTerminalCount.
        return terminalCount;
    }

    public Bundle getCallCreateBondFlags() {
        // Same Bundle as getTerminalSettings; null until setTerminalSettings runs.
        return terminalSettings;
    }

    public int getCallCreateBondAction() {
        // Same int as getTerminalOrder.
        return terminalOrder;
    }

    public int getCallRemoveBond() {
        // Same int as getTerminalIndex.
        return terminalIndex;
    }

    public Bundle getCallRemoveBondFlags() {
        // Same Bundle as getTerminalState; null until setTerminalState runs.
        return terminalState;
    }

    public int getCallRefresh() {
        // Same int as getTerminalLevel.
        return terminalLevel;
    }

    public Bundle getCallRefreshFlags() {
        // Same Bundle as getTerminalExtras; null until setTerminalExtras runs.
        return terminalExtras;
    }

    public int getBlockComWriteTimeInterval() {
        // Same int as getTerminalCode.
        return terminalCode;
    }

    public int getAutoPair() {
        // Same int as getTerminalStatus.
        return terminalStatus;
    }

    public Bundle getAutoPairFlags() {
        // Same Bundle as getTerminalMeta; null until setTerminalMeta runs.
        return terminalMeta;
    }

    public int getAutoSetPin() {
        // Same int as getTerminalGroup.
        return terminalGroup;
    }

    public Bundle getAutoSetPinFlags() {
        // Same Bundle as getTerminalOptions; null until setTerminalOptions runs.
        return terminalOptions;
    }

    void setTerminalOptions(Bundle options) {
        this.terminalOptions = options;
    }

    void setTerminalStatus(int status) {
        this.terminalStatus = status;
    }

    void setTerminalMeta(Bundle meta) {
        this.terminalMeta = meta;
    }

    void setTerminalGroup(int group) {
        this.terminalGroup = group;
    }

    void setTerminalSettings(Bundle settings) {
        this.terminalSettings = settings;
    }

    void setTerminalCount(int count) {
        this.terminalCount = count;
    }

    void setTerminalOrder(int order) {
        this.terminalOrder = order;
    }

    void setTerminalExtras(Bundle extras) {
        this.terminalExtras = extras;
    }

    void setTerminalLevel(int level) {
        this.terminalLevel = level;
    }

    void setTerminalState(Bundle state) {
        this.terminalState = state;
    }

    void setTerminalIndex(int index) {
        this.terminalIndex = index;
    }

    void setTerminalColor(int color) {
        this.terminalTimeout = color;
    }

    void setTerminalFlags(int flags) {
        this.terminalFlags = flags;
    }

    void setTerminalMode(int mode) {
        this.terminalMode = mode;
    }

    void setTerminalBuffer(int buffer) {
        this.terminalBuffer = buffer;
    }

    void setTerminalRetry(int retry) {
        this.terminalRetry = retry;
    }

    void setTerminalPort(int port) {
        this.terminalPort = port;
    }

    void setTerminalType(int type) {
        this.terminalType = type;
    }

    void setTerminalName(String name) {
        this.terminalName = name;
    }

    void setTerminalModel(String model) {
        this.terminalModel = model;
    }

    void setTerminalCode(int code) {
        this.terminalCode = code;
    }
}
