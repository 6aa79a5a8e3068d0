/*
 * Holds three Integer index attributes (type, equipment and version) with plain accessors. Each is
 * null until its setter runs, so unboxing an unset getter result throws NullPointerException.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class IndexInfoData {
    private static final String logTag = DebugLog.describeClass(IndexInfoData.class);

    private Integer indexType;
    private Integer indexEquip;
    /**
     * The version is kept as an Integer, and this class does no version comparison.
     */
    private Integer indexVersion;

    public Integer getIndexType() {
        return indexType;
    }

    public Integer getIndexEquip() {
        return indexEquip;
    }

    public Integer getIndexVersion() {
        return indexVersion;
    }

    public void setIndexType(Integer indexType) {
        this.indexType = indexType;
    }

    public void setIndexEquip(Integer indexEquip) {
        this.indexEquip = indexEquip;
    }

    public void setIndexVersion(Integer indexVersion) {
        this.indexVersion = indexVersion;
    }

}
