package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

/**
 * One noSync device of the region common config: row of REGIONCOMMON_DEVICESETTING
 * (device data id, sync flag).
 */
public class RegionCommonDeviceSettingData {
    private int deviceDataId;
    private int isSync;

    public int getDeviceDataId() {
        return deviceDataId;
    }

    public void setDeviceId(int deviceDataId) {
        this.deviceDataId = deviceDataId;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setSyncMode(int isSync) {
        this.isSync = isSync;
    }
}
