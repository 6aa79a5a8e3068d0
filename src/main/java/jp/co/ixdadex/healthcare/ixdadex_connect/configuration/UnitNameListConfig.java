/*
 * Carries a unit name list for a BaseConfig. Only this package can assign it, and it stays null
 * until setUnitNames runs.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

public class UnitNameListConfig extends BaseConfig {

    private ArrayList unitNames;

    public UnitNameListConfig() {
        super();
    }

    // ========== config setter ========== //

    void setUnitNames(ArrayList unitNames) {
        this.unitNames = unitNames;
    }
}
