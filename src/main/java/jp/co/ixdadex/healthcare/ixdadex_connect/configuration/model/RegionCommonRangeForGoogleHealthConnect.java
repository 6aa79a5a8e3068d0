package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

/**
 * Write range of one index for Health Connect: row of REGIONCOMMON_RANGE_FOR_GOOGLE_HEALTH_CONNECT
 * (INDEX_ID, WRITE_MIN, WRITE_MAX).
 */
public class RegionCommonRangeForGoogleHealthConnect {
    private int indexId;
    private int writeMin;
    private int writeMax;

    public RegionCommonRangeForGoogleHealthConnect(int indexId, int writeMin, int writeMax) {
        this.indexId = indexId;
        this.writeMin = writeMin;
        this.writeMax = writeMax;
    }

    public int getIndexId() {
        return indexId;
    }

    public int getWriteMin() {
        return writeMin;
    }

    public int getWriteMax() {
        return writeMax;
    }
}
