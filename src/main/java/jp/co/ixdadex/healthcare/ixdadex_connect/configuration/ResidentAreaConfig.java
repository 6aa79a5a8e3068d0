/*
 * Wraps the resident area list for a BaseConfig. The package-private setter stores the list, and
 * both getters return that same list, one as a raw ArrayList and one typed as ResidentAreaInfo.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

public class ResidentAreaConfig extends BaseConfig {

    // === Member Variable === //
    private ArrayList areaList;

    // === Constructors === //
    public ResidentAreaConfig() {
        super();
    }

    // === Getter === //
    public ArrayList getAreaList() {
        return areaList;
    }

    public ArrayList<ResidentAreaInfo> getResidentAreaList() {
        return areaList;
    }

    // === Setter === //
    void setAreaList(ArrayList areaList) {
        this.areaList = areaList;
    }

}
