/*
 * Carries a list of IndexInfo entries, which can also be reached as a raw index name list.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.ArrayList;

public class IndexNameListConfig extends BaseConfig{
    private ArrayList<IndexInfo> indexInfoList;

    private ArrayList indexNames;

    public ArrayList getIndexNames() {
        return indexNames;
    }
    
    void setIndexNames(ArrayList indexNames) {
        this.indexNames = indexNames;
    }

    public void setIndexInfoList(ArrayList<IndexInfo> indexInfoList) {
        this.indexInfoList = indexInfoList;
        // Both fields now hold the same IndexInfo list, so getIndexNames returns it too, until
        // setIndexNames replaces only indexNames.
        this.indexNames = indexInfoList;
    }

    public ArrayList<IndexInfo> getIndexInfoList() {
        return indexInfoList;
    }
}
