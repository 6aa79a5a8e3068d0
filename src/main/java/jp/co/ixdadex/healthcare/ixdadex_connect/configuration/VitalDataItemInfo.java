package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 
 * バイタルデータ項目情報
 *
 */
public class VitalDataItemInfo {
    private static final String TAG = DebugLog.describeClass(VitalDataItemInfo.class);

    private int itemValue;
    private int itemCount;
    private int itemIndex;
    private int itemStatus;

    public int getItemValue() {
        // All four fields are primitive ints, so every getter returns 0 until its setter runs.
        // There is no separate unset marker.
        return itemValue;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemValue( int value ) {
        itemValue = value;
    }

    public void setItemCount( int cnt ) {
        itemCount = cnt;
    }

    public void setItemStatus( int status ) {
        itemStatus = status;
    }

    public void setItemIndex( int index ) { itemIndex = index; }

    // ConfigDatabaseManager fills the item under these names: the index id is the item value, the display
    // order its count, the section its status and the input unit its index.
    public void setDisplayOrder(int displayOrder) {
        this.itemCount = displayOrder;
    }

    public void setIndexId(int indexId) {
        this.itemValue = indexId;
    }

    public void setInputUnit(int inputUnit) {
        this.itemIndex = inputUnit;
    }

    public void setSection(int section) {
        this.itemStatus = section;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    // The item's index id, as AnalyticsUtil and Utility read it.
    public int getIndex() {
        return itemValue;
    }

    public int getItemId() {
        return itemValue;
    }
}
