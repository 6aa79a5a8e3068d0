package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * class holding dashboard panel information to be displayed
 *
 */
public class DashboardPanelDispInfo {
    private static final String TAG = DebugLog.describeClass( DashboardPanelDispInfo.class );

    private String titleText;
    private String memberName;
    private String serialNumber;
    private String headerText;
    private String summaryText;
    private String footerText;
    private String subtitle;
    private int periodType;
    private int levelIndex;
    private String valueText;
    private String unitName;
    private String unit;
    private int scoreIndex;
    private int dashboardType;
    private int valueType;
    private int deviceType;
    private long levelValue;
    private int count = 0;
    private int levelTime;
    private int lastLevel = 0;
    private int selectedIndex = 0;
    private boolean selected;
    private int counter = 0;
    private boolean alerting;
    private boolean hasDevice = false;
    private boolean highlighted;
    private boolean loaded = false;
    private String[] levelLabels = new String[ 3 ];
    private Date selectedDate;
    private int rowIndex;
    private int columnIndex;
    private int rowSpan;
    private int columnSpan;
    private boolean visible = false;
    private boolean ready = false;
    private String categoryName;
    private String secondaryText;
    private String tertiaryText;
    private int valueCount;
    private String caption;
    private Date startDate;
    private Date endDate;
    private Date lastDate;
    private TimeZone timeZone;
    private boolean enabled = false;
    private int pageIndex = -1;
    private int itemCount;
    private float threshold = -1;
    /**
     * The list fields start empty, but their setters accept any list, including null.
     */
    private List valueList = new ArrayList<>();
    private List indexList = new ArrayList<>();
    private ArrayList items;
    private ArrayList rows;
    private boolean hasData = false;
    private boolean locked = false;
    private List labelList = new ArrayList<>();
    private ArrayList levelValues;
    /**
     * Fixed length of five, so valid positions for setValues and getValue are 0 to 4.
     */
    private final float[] values = new float[ 5 ];

    /**
     * constructor
     */
    public DashboardPanelDispInfo() {
        // Every slot starts at 1.0, the same value getValue returns for an out-of-range position,
        // so an unset slot and an invalid position read alike.
        fillValues( 1.0f );
    }

    /**
     * return the level value of the given index id
     *
     * @param rows List of row
     * @param levelIndexId Index Id
     *
     * @return -1 if no row has the index id, the measurement of the first matching row if it is positive, else 0
     */
    private static long findLevelValue( ArrayList<VitalData> rows, int levelIndexId ) {
        // The rows list must not be null, because stream() is called on it before any check. This
        // first pass separates "no row with this id" (-1) from "a row exists but holds no positive
        // value" (0).
        if( rows.stream().noneMatch( data -> ( data.getIndexId() == levelIndexId ) ) ) {
            return -1;
        }
        // Only the first row with the matching id counts. For example, with rows [id 5 = 0, id 5 =
        // 7] and id 5 the result is 0, not 7.
        for( VitalData row : rows ) {
            if( row.getIndexId() == levelIndexId ) {
                if( row.getMeasurement() > 0 ) {
                    return row.getMeasurement();
                }
                // The first match was zero or negative, so the loop stops and 0 is returned
                // instead of searching for a later positive row.
                break;
            }
        }
        return 0;
    }

    /**
     * @return serialNumber
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * setter for serialNumber
     *
     * @param value serialNumber
     */
    public void setSerialNumber( String value ) {
        this.serialNumber = value;
    }

    /**
     * setter for locked flag
     *
     * @param value locked flag
     */
    public void setLocked( boolean value ) {
        this.locked = value;
    }

    /**
     * @return locked flag
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @return caption
     */
    public String getCaption() {
        return caption;
    }

    /**
     * setter for caption
     *
     * @param value caption
     */
    public void setCaption( String value ) {
        this.caption = value;
    }

    /**
     * @param value valueType
     */
    public void setValueType( int value ) {
        valueType = value;
    }

    /**
     * setter for valueText
     *
     * @param value valueText
     */
    public void setValueText( String value ) {
        valueText = value;
    }

    /**
     * @return valueType
     */
    public int getValueType() {
        return valueType;
    }

    /**
     * @return valueText
     */
    public String getValueText() {
        return valueText;
    }

    /**
     * @param value summaryText
     */
    public void setSummaryText( String value ) {
        summaryText = value;
    }

    /**
     * @return summaryText
     */
    public String getSummaryText() {
        return summaryText;
    }

    /**
     * reset levelLabels
     */
    public void resetLevelLabels() {
        // Slot 0 holds the "-" placeholder and the other two are null, so hasLevelLabels returns
        // false right after a reset.
        levelLabels = new String[]{ "-", null, null };
    }

    /**
     * setter for levelValue
     *
     * @param value levelValue
     */
    public void setLevelValue( long value ) {
        levelValue = value;
    }

    /**
     * @return levelValue
     */
    public long getLevelValue() {
        return levelValue;
    }

    /**
     * setter for levelTime
     *
     * @param value levelTime
     */
    public void setLevelTime( int value ) {
        levelTime = value;
    }

    /**
     * @return levelTime
     */
    public long getLevelTime() {
        return levelTime;
    }

    /**
     * setter for dashboardType
     *
     * @param value dashboardType
     */
    public void setDashboardType( int value ) {
        dashboardType = value;
    }

    /**
     * @return dashboardType
     */
    public int getDashboardType() {
        return dashboardType;
    }

    /**
     * @param value hasDevice flag
     */
    public void setHasDevice( boolean value ) {
        hasDevice = value;
    }

    /**
     * @return hasDevice flag
     */
    public boolean hasDevice() {
        return hasDevice;
    }

    /**
     * setter for alerting flag
     *
     * @param value alerting flag
     */
    public void setAlerting( boolean value ) {
        this.alerting = value;
    }

    /**
     * @return alerting
     */
    public boolean isAlerting() {
        return alerting;
    }

    /**
     * setter for titleText
     *
     * @param value titleText
     */
    public void setTitleText( String value ) {
        titleText = value;
    }

    /**
     * @return titleText
     */
    public String getTitleText() {
        return titleText;
    }

    /**
     * setter for headerText
     *
     * @param value headerText
     */
    public void setHeaderText( String value ) {
        headerText = value;
    }

    /**
     * @return headerText
     */
    public String getHeaderText() {
        return headerText;
    }

    /**
     * setter for footerText
     *
     * @param value footerText
     */
    public void setFooterText( String value ) {
        footerText = value;
    }

    /**
     * setter for memberName
     *
     * @param value memberName
     */
    public void setMemberName( String value ) {
        memberName = value;
    }

    /**
     * @return memberName
     */
    public String getMemberName() {
        return memberName;
    }

    /**
     * setter for deviceType
     *
     * @param value deviceType
     */
    public void setDeviceType( int value ) {
        deviceType = value;
    }

    /**
     * @return deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * setter for periodType
     *
     * @param value periodType
     */
    public void setPeriodType( int value ) {
        periodType = value;
    }

    /**
     * @return periodType
     */
    public int getPeriodType() {
        return periodType;
    }

    /**
     * setter for levelIndex
     *
     * @param value levelIndex
     */
    public void setLevelIndex( int value ) {
        levelIndex = value;
    }

    /**
     * @return levelIndex
     */
    public int getLevelIndex() {
        return levelIndex;
    }

    /**
     * setter for levelValues
     *
     * @param value levelValues
     */
    public void setLevelValues( ArrayList value ) {
        levelValues = value;
    }

    /**
     * @return levelValues
     */
    public ArrayList getLevelValues() {
        return levelValues;
    }

    /**
     * setter for levelLabels
     *
     * @param value levelLabels
     */
    public void setLevelLabels( String[] value ) {
        levelLabels = value;
    }

    /**
     * @return levelLabels
     */
    public String[] getLevelLabels() {
        return levelLabels;
    }

    /**
     * @return true if any level label is neither empty nor "-"
     */
    public boolean hasLevelLabels() {
        // Null, empty and "-" entries all count as having no label, so one real label anywhere in
        // the array is enough to return true.
        for( String levelLabel : levelLabels ) {
            if( !TextUtils.isEmpty( levelLabel ) && !TextUtils.equals( levelLabel, "-" ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * setter for selected flag
     *
     * @param value selected flag
     */
    public void setSelected( boolean value ) {
        this.selected = value;
    }

    /**
     * setter for loaded flag
     *
     * @param value loaded flag
     */
    public void setLoaded( boolean value ) {
        this.loaded = value;
    }

    /**
     * loaded flag
     *
     * @return boolean
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * setter for count
     *
     * @param value count
     */
    public void setCount( int value ) {
        this.count = value;
    }

    /**
     * @return count
     */
    public int getCount() {
        return count;
    }

    /**
     * setter for columnSpan
     *
     * @param value columnSpan
     */
    public void setColumnSpan( int value ) {
        columnSpan = value;
    }

    /**
     * setter for highlighted flag
     *
     * @param value highlighted flag
     */
    public void setHighlighted( boolean value ) {
        this.highlighted = value;
    }

    /**
     * @return highlighted flag
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * @return true if highlighted and the device type is 261 or 281
     */
    public boolean isTypeWithLevel() {
        // Highlighting is checked first, so a panel for device type 261 or 281 that is not
        // highlighted is not treated as a type with level.
        if( !isHighlighted() ) {
            return false;
        }
        return ( getDeviceType() == 261 ||
                 getDeviceType() == 281 );
    }

    /**
     * setter for rowSpan
     *
     * @param value rowSpan
     */
    public void setRowSpan( int value ) {
        rowSpan = value;
    }

    /**
     * @return columnIndex
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /**
     * setter for columnIndex
     *
     * @param value columnIndex
     */
    public void setColumnIndex( int value ) {
        columnIndex = value;
    }

    /**
     * @return rowIndex
     */
    public int getRowIndex() {
        return rowIndex;
    }

    /**
     * setter for rowIndex
     *
     * @param value rowIndex
     */
    public void setRowIndex( int value ) {
        rowIndex = value;
    }

    /**
     * setter for start date
     *
     * @param date start date
     */
    public void setStartDate( Date date ) {
        startDate = date;
    }

    /**
     * @return start date
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * setter for end date
     *
     * @param date end date
     */
    public void setEndDate( Date date ) {
        endDate = date;
    }

    /**
     * @return end date
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * setter for lastDate
     *
     * @param date lastDate
     */
    public void setLastDate( Date date ) {
        lastDate = date;
    }

    /**
     * @return lastDate
     */
    public Date getLastDate() {
        return lastDate;
    }

    /**
     * setter for secondaryText
     *
     * @param value secondaryText
     */
    public void setSecondaryText( String value ) {
        this.secondaryText = value;
    }

    /**
     * @return secondaryText
     */
    public String getSecondaryText() {
        return secondaryText;
    }

    /**
     * setter for tertiaryText
     *
     * @param value tertiaryText
     */
    public void setTertiaryText( String value ) {
        this.tertiaryText = value;
    }

    /**
     * @return tertiaryText
     */
    public String getTertiaryText() {
        return tertiaryText;
    }

    /**
     * setter for selectedDate
     *
     * @param date selectedDate
     */
    public void setSelectedDate( Date date ) {
        selectedDate = date;
    }

    /**
     * @return selectedDate
     */
    public Date getSelectedDate() {
        return selectedDate;
    }

    /**
     * setter for ready flag
     *
     * @param value ready flag
     */
    public void setReady( boolean value ) {
        ready = value;
    }

    /**
     * ready flag
     *
     * @return boolean
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * setter for visible flag
     *
     * @param value visible flag
     */
    public void setVisible( boolean value ) {
        this.visible = value;
    }

    /**
     * visible flag
     *
     * @return boolean
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * setter for enabled flag
     *
     * @param value enabled flag
     */
    public void setEnabled( boolean value ) {
        enabled = value;
    }

    /**
     * enabled flag
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * setter for categoryName
     *
     * @param value categoryName
     */
    public void setCategoryName( String value ) {
        this.categoryName = value;
    }

    /**
     * @return categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * set the value at each given position; positions out of range are ignored
     *
     * @param value value
     * @param types positions in values
     */
    public void setValues( float value, int... types ) {
        for( int type : types ) {
            // Positions outside 0 to 4, including negative ones, are skipped silently instead of
            // throwing.
            if( type >= 0 && type < values.length ) {
                values[ type ] = value;
            }
        }
    }

    /**
     * fill float[] values with float
     *
     * @param value value
     */
    public void fillValues( float value ) {
        Arrays.fill( values, value );
    }

    /**
     * @return values
     */
    public float[] getValues() {
        // This returns the backing array itself, so writes through it change this panel's values.
        return values;
    }

    /**
     * return the value at the given position
     *
     * @param type position in values
     *
     * @return the value, or 1.0 if the position is out of range
     */
    public float getValue( int type ) {
        // An out-of-range position reads as 1.0, the same value the constructor gives every slot.
        return ( type >= 0 && type < values.length ) ? values[ type ] : 1.0f;
    }

    /**
     * setter for subtitle
     *
     * @param value optional subtitle
     */
    public void setSubtitle( String value ) {
        subtitle = value;
    }

    /**
     * setter for rows
     *
     * @param value rows
     */
    public void setRows( ArrayList value ) {
        rows = value;
    }

    /**
     * @return rows
     */
    public ArrayList getRows() {
        return rows;
    }

    /**
     * @return hasData flag
     */
    public boolean hasData() {
        return hasData;
    }

    /**
     * setter hasData
     *
     * @param value hasData
     */
    public void setHasData( boolean value ) {
        hasData = value;
    }

    /**
     * update level information without forcing
     *
     * @param rows  measured data
     */
    public void updateLevelInfoAuto( ArrayList<VitalData> rows ) {
        // Not forcing means only highlighted panels of device type 261 or 281 fill the levelValues
        // list. All other panels update only the single levelValue.
        updateLevelInfo2( rows, false );
    }

    /**
     * update the level value, or the level values of the device type and its sub indexes
     *
     * @param rows  measured data
     * @param forcedUpdate  true=forced update
     */
    public void updateLevelInfo2( ArrayList<VitalData> rows,boolean forcedUpdate ) {
        // The single-value path is taken only when neither the device type qualifies nor an update
        // is forced. Forcing sends any device type down the list path.
        if( !isTypeWithLevel() && !forcedUpdate ) {
            updateLevelValue( rows );
        }
        else {
            int deviceType = getDeviceType();
            ArrayList<Integer> dataTypes = new ArrayList<>();
            dataTypes.add( deviceType );
            // The device type comes first and its sub indexes follow, so levelValues keeps this
            // same order.
            dataTypes.addAll( DataUtil.getSubIndexIds( deviceType ) );
            ArrayList<Integer> levelIdList = new ArrayList<>();
            for( int dataType : dataTypes ) {
                int levelIndexId = DataUtil.getLvIndexId( dataType );
                // Data types whose level index id is zero or negative have no level and add no
                // entry. They are therefore not needed for the size check below.
                if( levelIndexId > 0 ) {
                    levelIdList.add( levelIndexId );
                }
            }
            ArrayList<Long> lvValuelist = new ArrayList<>();
            for( int levelId : levelIdList ) {
                // This path has no null or empty check, so rows must not be null here. For each
                // level id, only the first matching row is used.
                for( VitalData row : rows ) {
                    if( row.getIndexId() == levelId ) {
                        // The measurement is stored as-is, including zero or negative values,
                        // unlike findLevelValue, which turns a non-positive first match into 0.
                        lvValuelist.add( row.getMeasurement() );
                        break;
                    }
                }
            }
            // levelValues is replaced only when every level id found a row. For example, with 3
            // level ids and 2 matches the previous levelValues is kept and the mismatch is logged.
            if( lvValuelist.size() == levelIdList.size() ) {
                setLevelValues( lvValuelist );
            }
            else {
                DebugLog.logErrorMessage( "TAG", "updateLevelInfo() lvValuelist.size() = " + lvValuelist.size() + ", lvIndexList.size() = " + levelIdList.size() );
            }
        }
    }

    /**
     * update levelValue from the measured data
     *
     * @param rows  measured data
     */
    public void updateLevelValue( ArrayList<VitalData> rows ) {
        // Null or empty rows leave levelValue unchanged rather than setting it to -1 or 0.
        if( rows == null || rows.isEmpty() ) {
            return;
        }
        int levelIndexId = DataUtil.getLvIndexId( getDeviceType() );
        // The result is -1 when no row has the level index id, the first matching measurement if
        // it is positive, and 0 otherwise.
        setLevelValue( findLevelValue( rows, levelIndexId ) );
    }

    /**
     * reset valueType and levelValue, then set valueType and levelIndex
     * if the equipment's graph indices contain the given index
     *
     * @param deviceType equipment id
     * @param indexId indexId
     */
    public void updateFromEquipment( int deviceType, int indexId ) {
        // Resetting before the search means an unknown equipment id, null graph indices or no
        // matching index all leave valueType 0 and levelValue 0.
        int newType = 0;
        setValueType( newType );
        setLevelValue( 0 );
        ArrayList<EquipmentInfo> equipments = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        for( EquipmentInfo equipment : equipments ) {
            // Only the first equipment entry with this id is examined. The outer break below stops
            // the search whether or not an index matched.
            if( deviceType != equipment.getEquipmentId() ) {
                continue;
            }
            int[] indices = equipment.getGraphIndices();
            if( indices == null ) {
                break;
            }
            // Only index ids 303 and 305 also accept their level index id as a match. For any
            // other id, -1 is used as the level id.
            int lvIndexId = ( indexId == 303 || indexId == 305 ) ? DataUtil.getLvIndexId( indexId ) : -1;
            for( int index : indices ) {
                if( index != indexId && index != lvIndexId ) {
                    continue;
                }
                // Extended equipment gets value type 3, and all other matching equipment gets
                // value type 1.
                newType = Utility.isExtendedEquipment( equipment.getEquipmentId() ) ? 3 : 1;
                setValueType( newType );
                // The level index is derived from the requested indexId, even when the match came
                // from its level index id.
                setLevelIndex( DataUtil.getIndexKind( indexId ) );
                setLevelValue( 0 );
                break;
            }
            break;
        }
    }

    /**
     * getter for itemCount
     *
     * @return itemCount
     */
    public int getItemCount() {
        return itemCount;
    }

    /**
     * setter for itemCount
     *
     * @param value itemCount
     */
    public void setItemCount( int value ) {
        itemCount = value;
    }

    /**
     * setter for valueCount
     *
     * @param value valueCount
     */
    public void setValueCount( int value ) {
        valueCount = value;
    }

    /**
     * getter for valueCount
     *
     * @return valueCount
     */
    public int getValueCount() {
        return valueCount;
    }

    /**
     * setter for valueList
     *
     * @param value valueList
     */
    public void setValueList( List value ) {
        valueList = value;
    }

    /**
     * getter for valueList
     *
     * @return valueList
     */
    public List getValueList() {
        return valueList;
    }

    /**
     * setter for indexList
     *
     * @param value indexList
     */
    public void setIndexList( List value ) {
        indexList = value;
    }

    /**
     * getter for indexList
     *
     * @return indexList
     */
    public List getIndexList() {
        return indexList;
    }

    /**
     * setter for labelList
     *
     * @param value labelList
     */
    public void setLabelList( List value ) {
        labelList = value;
    }

    /**
     * getter for labelList
     *
     * @return labelList
     */
    public List getLabelList() {
        return labelList;
    }

    /**
     * setter for items
     *
     * @param value items
     */
    public void setItems( ArrayList value ) {
        items = value;
    }

    /**
     * getter for items
     *
     * @return items
     */
    public ArrayList getItems() {
        return items;
    }

    /**
     * setter for unitName
     *
     * @param value unitName
     */
    public void setUnitName( String value ) {
        this.unitName = value;
    }

    /**
     * @return unitName
     */
    public String getUnitName() {
        return unitName;
    }

    /**
     * setter for unit
     *
     * @param value unit
     */
    public void setUnit( String value ) {
        this.unit = value;
    }

    /**
     * @return unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * setter for scoreIndex
     *
     * @param value scoreIndex
     */
    public void setScoreIndex( int value ) {
        scoreIndex = value;
    }

    /**
     * @return scoreIndex
     */
    public int getScoreIndex() {
        return scoreIndex;
    }

    /**
     * setter for lastLevel
     *
     * @param value lastLevel
     */
    public void setLastLevel( int value ) {
        lastLevel = value;
    }

    /**
     * getter for threshold
     *
     * @return threshold
     */
    public float getThreshold() {
        return threshold;
    }

    /**
     * setter for threshold
     *
     * @param value threshold
     */
    public void setThreshold( float value ) {
        threshold = value;
    }

    /**
     * getter for subtitle
     *
     * @return subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * setter for timeZone
     *
     * @param timeZone optional timeZone
     */
    public void setTimeZone( TimeZone timeZone ) {
        this.timeZone = timeZone;
    }

    /**
     * @return timeZone
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }
}
