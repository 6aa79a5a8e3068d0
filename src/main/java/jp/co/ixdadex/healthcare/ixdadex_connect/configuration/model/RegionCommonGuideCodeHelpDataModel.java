/*
 * Wraps the guide code list passed to the constructor and returns that same list object from
 * getGuideCodeList(), so changes made through either reference are visible to both.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonGuideCodeHelpDataModel extends BaseDataModel {
    private static final String logTag = DebugLog.describeClass(RegionCommonGuideCodeHelpDataModel.class);

    private ArrayList guideCodeList;

    public RegionCommonGuideCodeHelpDataModel (ArrayList guideCodeList) {
        this.guideCodeList = guideCodeList;
    }

    public ArrayList getGuideCodeList() { return guideCodeList; }
}
