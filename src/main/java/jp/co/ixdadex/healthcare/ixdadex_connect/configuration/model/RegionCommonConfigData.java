/*
 * Holds a region-wide configuration record of five Integer values and one name String, with plain
 * accessors. Every field is null until its setter runs.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding Region Common Config Data
 */
public class RegionCommonConfigData {
    private static final String logTag = DebugLog.describeClass(RegionCommonConfigData.class);

    private Integer configVersion;
    /**
     * Timeout and interval are plain Integers; no unit is fixed or converted here, and no check
     * keeps them positive.
     */
    private Integer configTimeout;
    private String configName;
    /**
     * A zero, negative or null retry limit is stored as given; this class gives such values no
     * meaning of its own.
     */
    private Integer configMaxRetry;
    private Integer configInterval;
    private Integer configId;

    public Integer getConfigVersion() {
        return configVersion;
    }

    public Integer getConfigTimeout() {
        return configTimeout;
    }

    public String getConfigName() {
        return configName;
    }

    public Integer getConfigMaxRetry() {
        return configMaxRetry;
    }

    public Integer getConfigInterval() {
        return configInterval;
    }

    public Integer getConfigId() {
        return configId;
    }

    public void setConfigVersion(Integer configVersion) {
        this.configVersion = configVersion;
    }

    public void setConfigTimeout(Integer configTimeout) {
        this.configTimeout = configTimeout;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigMaxRetry(Integer configMaxRetry) {
        this.configMaxRetry = configMaxRetry;
    }

    public void setConfigInterval(Integer configInterval) {
        this.configInterval = configInterval;
    }

    public void setConfigId(Integer configId) {
        this.configId = configId;
    }
}
