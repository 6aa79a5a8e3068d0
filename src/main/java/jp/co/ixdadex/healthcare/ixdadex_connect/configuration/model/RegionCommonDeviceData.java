/*
 * Holds a device code and a device type as Integers with plain accessors. Both are null until set,
 * so unboxing an unset value throws NullPointerException.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding Region Common Device Data
 */
public class RegionCommonDeviceData {
    private static final String logTag = DebugLog.describeClass(RegionCommonDeviceData.class);

    private Integer deviceCode;
    private Integer deviceType;

    public Integer getDeviceCode() {
        return deviceCode;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceCode(Integer deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

}
