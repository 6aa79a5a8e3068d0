/*
 * Holds the head, item, category and notice lists given to the constructor, by reference; itemList
 * has no getter. filterHeads() replaces the head list with a new one that drops every head whose
 * type is 8.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Data class holding Information Data
 */
public class InformationDataModel extends BaseDataModel {
    private static final String logTag = DebugLog.describeClass(InformationDataModel.class);


    private ArrayList headList;      // contain "DefineHeadData" list
    private ArrayList itemList;
    private ArrayList categoryList;
    private ArrayList noticeList;

    public InformationDataModel (ArrayList headList, ArrayList itemList, ArrayList categoryList, ArrayList noticeList) {
        this.headList = headList;
        this.itemList = itemList;
        this.categoryList = categoryList;
        this.noticeList = noticeList;
    }

    public ArrayList getHeadList() { return headList; }

    public ArrayList getCategoryList() { return categoryList; }

    public ArrayList getNoticeList() { return noticeList; }

    /**
     * Collects the kept heads into a new list and then swaps it in, so the list passed to the
     * constructor is not modified. Each element must be a DefineHeadData, or the cast throws
     * ClassCastException, and must have a non-null head type, or intValue() throws
     * NullPointerException. Example: heads of types 3, 8, 5 leave types 3 and 5 in their original
     * order, and a second call changes nothing.
     */
    public void filterHeads() {
        ArrayList <DefineHeadData> removeList = new ArrayList<DefineHeadData>();
        Iterator iterator = headList.iterator();
        while (iterator.hasNext()) {
            final DefineHeadData headData = (DefineHeadData)iterator.next();

            DebugLog.logVerboseLogcat(logTag, "info:type=" + headData.getHeadType() + ", equip=" + headData.getEndIndex() + ", version=" + headData.getHeadTitle());

            // heads of type 8 are left out
            if (headData.getHeadType().intValue() == 8) {
                continue;
            }

            removeList.add(headData);
        }
        headList = removeList;
    }
}
