/*
 * Holds a help title, a body and a map of help items that is built up one entry at a time through
 * addAfibHelpItem.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonAfibHelpMenuData {

    private static final String logTag = DebugLog.describeClass(RegionCommonAfibHelpMenuData.class);

    private String afibHelpTitle;
    private String afibHelpBody;
    private HashMap afibHelpItems;

    public String getAfibHelpTitle() {
        return afibHelpTitle;
    }

    public String getAfibHelpBody() {
        return afibHelpBody;
    }

    public HashMap getAfibHelpItems() {
        return afibHelpItems;
    }

    /**
     * Creates the map on the first call, so getAfibHelpItems() returns null until an item is
     * added. A repeated str key replaces the earlier label.
     */
    public void addAfibHelpItem(String str, String label) {
        if (afibHelpItems == null) {
            afibHelpItems = new HashMap();
        }
        afibHelpItems.put(str, label);
    }

    public void setAfibHelpTitle(String afibHelpTitle) {
        this.afibHelpTitle = afibHelpTitle;
    }

    public void setAfibHelpBody(String afibHelpBody) {
        this.afibHelpBody = afibHelpBody;
    }

}
