package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import java.util.ArrayList;
import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Class holding information of a dashboard panel
 *
 */
public class DashboardPanelModel {
    private static final String TAG = DebugLog.describeClass( DashboardPanelModel.class );

    /**
     * Primary index
     */
    private int primaryIndex;

    /**
     * Selected item index
     */
    private int selectedIndex = -1;

    /**
     * Last item index
     */
    private int lastIndex;

    /**
     * Date
     */
    private Date date;

    /**
     * Display devices
     */
    private ArrayList devices = new ArrayList<>();

    /**
     * View type
     */
    public int viewType = 1;

    /**
     * Selected index
     */
    private int selectedIndex2 = -1;

    /**
     * Layout type
     */
    private int layoutType;

    /**
     * Size type
     */
    public int sizeType = 1;

    /**
     * Level type
     */
    private int levelType;

    /**
     * Maximum count
     */
    private int maxCount = -1;

    /**
     * Offset
     */
    public int offset = 0;

    /**
     * Sorting key
     */
    public int sortKey = -1;

    /**
     * Start timestamp
     */
    private long startTime = 0;

    /**
     * End timestamp
     */
    private long endTime = 0;

    /**
     * draw type of the panel (1 = normal drawing)
     */
    public int drawType = 1;

    /**
     * number of items drawn in the panel
     */
    public int itemCount = 1;

    /**
     * display mode of the panel (1 or 2)
     */
    public int displayMode = 1;

    private int equipmentSubType;

    private int panelId;

    private int panelKind;

    private long size;

    private String panelSortKey;

    private int graphSize;

    /**
     * compare start time first, then end time
     *
     * @param startTime startTime
     * @param endTime endTime
     *
     * @return int
     */
    public int compareTimes( long startTime, long endTime ) {
        // Long.compare is used so large timestamps cannot overflow the way subtraction could. The
        // result is negative when this panel starts earlier, and on equal starts it is decided by
        // end time. For example, this (100, 200) against (100, 300) gives a negative result.
        int astart = Long.compare( getStartTime(), startTime );
        return ( astart != 0 ) ? astart : Long.compare( getEndTime(), endTime );
    }

    /**
     * getter for viewType
     *
     * @return viewType
     */
    public int getViewType() {
        return viewType;
    }

    /**
     * getter for selectedIndex2
     *
     * @return selectedIndex2
     */
    public int getSelectedIndex() {
        // This returns -1 until setSelectedIndex is called.
        return selectedIndex2;
    }

    /**
     * getter for primaryIndex
     *
     * @return primaryIndex
     */
    public int getPrimaryIndex() {
        return primaryIndex;
    }

    /**
     * getter for date
     *
     * @return date
     */
    public Date getDate() {
        return date;
    }

    /**
     * getter for devices
     *
     * @return devices
     */
    public ArrayList getDisplayInfoList() {
        return devices;
    }

    /**
     * getter for the first index code of the first device
     *
     * @return first index code, or 0 if there is none
     */
    public int getFirstType() {
        // A null or empty devices list yields 0, which setDisplayInfoList(null) can cause.
        if( devices == null || devices.size() == 0 ) {
            return 0;
        }
        // The first element must be a DeviceDisplayInfo, or the cast throws. Its getIndexCodes
        // must not return null, because the length is read without a check.
        int[] indices = ( (DeviceDisplayInfo) devices.get( 0 ) ).getIndexCodes();
        // A device with no index codes also yields 0, the same result as having no device.
        if( indices.length == 0 ) {
            return 0;
        }
        return indices[ 0 ];
    }

    /**
     * getter for startTime
     *
     * @return startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * getter for endTime
     *
     * @return endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * getter for layoutType
     *
     * @return layoutType
     */
    public int getLayoutType() {
        return layoutType;
    }

    /**
     * getter for sizeType
     *
     * @return sizeType
     */
    public int getSizeType() {
        return sizeType;
    }

    /**
     * getter for levelType
     *
     * @return levelType
     */
    public int getLevelType() {
        return levelType;
    }

    /**
     * setter for viewType
     *
     * @param viewType viewType
     */
    public void setViewType( int viewType ) {
        this.viewType = viewType;
    }

    /**
     * setter for selectedIndex
     *
     * @param selectedIndex selectedIndex
     */
    public void setSelectedIndex( int selectedIndex ) {
        this.selectedIndex2 = selectedIndex;
    }

    /**
     * setter for primaryIndex
     *
     * @param column primaryIndex
     */
    public void setPrimaryIndex( int column ) {
        this.primaryIndex = column;
    }

    /**
     * setter for date
     *
     * @param date date
     */
    public void setDate( Date date ) {
        this.date = date;
    }

    /**
     * setter for devices
     *
     * @param devices devices
     */
    public void setDisplayInfoList( ArrayList devices ) {
        this.devices = devices;
    }

    /**
     * setter for lastIndex
     *
     * @param lastIndex lastIndex
     */
    public void setLastIndex( int lastIndex ) {
        this.lastIndex = lastIndex;
    }

    /**
     * setter for startTime
     *
     * @param startTime startTime
     */
    public void setStartTime( long startTime ) {
        this.startTime = startTime;
    }

    /**
     * setter for endTime
     *
     * @param endTime endTime
     */
    public void setEndTime( long endTime ) {
        this.endTime = endTime;
    }

    /**
     * setter for offset
     *
     * @param offset offset
     */
    public void setOffset( int offset ) {
        this.offset = offset;
    }

    /**
     * setter for layoutType
     *
     * @param value layoutType
     */
    public void setLayoutType( int value ) {
        this.layoutType = value;
    }

    /**
     * setter for sizeType
     *
     * @param sizeType sizeType
     */
    public void setSizeType( int sizeType ) {
        this.sizeType = sizeType;
    }

    /**
     * setter for levelType
     *
     * @param levelType levelType
     */
    public void setLevelType( int levelType ) {
        this.levelType = levelType;
    }
    /**
     * setter for equipmentSubType
     *
     * @param value equipmentSubType
     */
    public void setEquipmentSubType( int value ) {
        this.equipmentSubType = value;
    }

    /**
     * getter for panelId
     *
     * @return panelId
     */
    public int getPanelId() {
        return panelId;
    }

    /**
     * setter for panelId
     *
     * @param value panelId
     */
    public void setPanelId( int value ) {
        this.panelId = value;
    }

    /**
     * setter for panelKind
     *
     * @param value panelKind
     */
    public void setPanelKind( int value ) {
        this.panelKind = value;
    }

    /**
     * setter for size
     *
     * @param value size
     */
    public void setSize( long value ) {
        this.size = value;
    }

    /**
     * setter for the sort key of the panel setting (the int sortKey holds the panel type)
     *
     * @param value sort key
     */
    public void setSortKey( String value ) {
        this.panelSortKey = value;
    }

    /**
     * getter for displayMode
     *
     * @return displayMode
     */
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * setter for displayMode
     *
     * @param value displayMode
     */
    public void setDisplayMode( int value ) {
        this.displayMode = value;
    }

    /**
     * setter for graphSize
     *
     * @param value graphSize
     */
    public void setGraphSize( int value ) {
        this.graphSize = value;
    }

    /**
     * where a measurement lies against the panel period
     *
     * @param measureTimestamp measurement time
     * @param localTimestamp local time of the measurement
     *
     * @return -1 before startTime, 1 after endTime, else 0
     */
    public int getDayFlag( int measureTimestamp, int localTimestamp ) {
        if( measureTimestamp < getStartTime() ) {
            return -1;
        }
        return ( getEndTime() > 0 && measureTimestamp > getEndTime() ) ? 1 : 0;
    }
}
