/*
 * Holds one unit's id and name. Only code in this package can set them, and until it does, the id
 * is 0 and the name is null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class UnitInfo {

    private static final String logTag = DebugLog.describeClass(UnitInfo.class);

    private int unitId;

    private String unitName;

    public UnitInfo() {
    }

    // ========== config setter ========== //

    void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
