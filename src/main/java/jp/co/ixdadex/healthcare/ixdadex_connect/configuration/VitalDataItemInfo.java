package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 
 * バイタルデータ項目情報
 *
 */
public class VitalDataItemInfo {
    private int displayOrder;
    private int indexId;
    private int inputUnit;
    private int section;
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

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public void setInputUnit(int inputUnit) {
        this.inputUnit = inputUnit;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    // The item's index id, as AnalyticsUtil and Utility read it.
    public int getIndex() {
        return indexId;
    }

    public int getItemId() {
        return indexId;
    }
}
