/*
 * Pairs a name list and an index list passed to the constructor and exposes both through getters.
 * The lists are stored and returned by reference, so a change made through either side is seen by
 * both.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class IndexNameListDataModel extends BaseDataModel {
    private static final String logTag = DebugLog.describeClass(IndexNameListDataModel.class);

    private ArrayList nameList;
    private ArrayList indexList;

    public IndexNameListDataModel (ArrayList nameList, ArrayList indexList) {
        this.nameList = nameList;
        this.indexList = indexList;
    }

    public ArrayList getNameList() { return nameList; }

    public ArrayList getIndexList() { return indexList; }

}
