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
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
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
    private Date alarmDate;
    private TimeZone alarmTimeZone;
    private ArrayList<Integer> alertList;
    private int alertIconResId;
    private ArrayList<Integer> errorList;
    private int errorIconResId;
    private List<float[]> bloodPressureList = new ArrayList<>();
    private int backgroundColor;
    private int textColor;
    private String bodyFatText;
    private String muscleMassText;
    private String visceralFatText;
    private boolean connected;
    private boolean connectionExcluded;
    private String description;
    private String detailValueText;
    private String detailSubValueText;
    private ArrayList<Long> detailValues;
    private int deviceCount;
    private int deviceSelectCode;
    private String[] ecgResultInfo = new String[ 3 ];
    private boolean editable;
    private int editIconResId;
    private boolean functionRestricted;
    private int functionState;
    private ArrayList<Object> graphDataList;
    private ArrayList<Object> graphDateList;
    private ArrayList<Object> graphFlagList;
    private int graphMaxValue;
    private boolean heartRatePanel;
    private int iconResId;
    private long lastTime;
    private ArrayList latestDataList;
    private boolean loading;
    private Date measureDate;
    private Date recordDate;
    private int modelNumber;
    private int resultCode;
    private boolean specialDisplay;
    private int statusIconResId;
    private ArrayList summaryList;
    private ArrayList vitalDataList;
    private boolean timeSliceFlag;
    private int userId;
    private int userNumber;
    private int dateFormatType;
    private String[] extraValues;
    private String firstPreviousValue;
    private String secondPreviousValue;
    private String thirdPreviousValue;
    private String heartRateIrregularValue = "-";
    private boolean irregularDetectionData;
    private ArrayList<Long> measurementTimes;
    private String secondSubValue;
    private String secondSubUnit;
    private long statusCode;
    private String thirdPoint;
    private boolean alternateGraphMode;
    private boolean detailPanel;
    private boolean simpleMode;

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
                DebugLog.logErrorMessage( TAG, "updateLevelInfo() lvValuelist.size() = " + lvValuelist.size() + ", lvIndexList.size() = " + levelIdList.size() );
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
     * The ECG panel's mini graph: for the seven days up to the newest recording's day, oldest first, the colour
     * resource (EcgUtil.colorMap) of the day's newest result (4115) among the rows the ECG panel's holder puts in
     * valueList (newest first), or -1 for a day without one; none without a recording.
     *
     * @return seven colour resources or -1, or an empty list
     */
    public List<Integer> getEcgGraphValues() {
        Integer[] colors = {-1, -1, -1, -1, -1, -1, -1};
        java.time.LocalDate last = null;
        for (Object row : valueList) {
            VitalData data = (VitalData) row;
            if (data.getIndexId() == 4115) {
                java.time.LocalDate day = java.time.LocalDate.parse(String.valueOf(data.getUpdateDate() / 1000000), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
                last = last == null ? day : last;
                int slot = 6 - (int) java.time.temporal.ChronoUnit.DAYS.between(day, last);
                if (slot >= 0 && colors[slot] == -1) {
                    colors[slot] = (Integer) EcgUtil.colorMap.getOrDefault((int) data.getValue(), -1);
                }
            }
        }
        return last == null ? new ArrayList<>() : Arrays.asList(colors);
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
    /**
     * setter for alarmDate
     * @param value alarmDate
     */
    public void setAlarmDate( Date value ) {
        alarmDate = value;
    }

    /**
     * setter for alarmTimeZone
     * @param value alarmTimeZone
     */
    public void setAlarmTimeZone( TimeZone value ) {
        alarmTimeZone = value;
    }

    /**
     * setter for alertList
     * @param value alertList
     */
    public void setAlertList( ArrayList<Integer> value ) {
        alertList = value;
    }

    /**
     * @return alertList
     */
    public ArrayList<Integer> getAlertList() {
        return alertList;
    }

    /**
     * setter for alertIconResId
     * @param value alertIconResId
     */
    public void setAlertIconResId( int value ) {
        alertIconResId = value;
    }

    /**
     * @return alertIconResId
     */
    public int getAlertIconResId() {
        return alertIconResId;
    }

    /**
     * setter for errorList
     * @param value errorList
     */
    public void setErrorList( ArrayList<Integer> value ) {
        errorList = value;
    }

    /**
     * @return errorList
     */
    public ArrayList<Integer> getErrorList() {
        return errorList;
    }

    /**
     * setter for errorIconResId
     * @param value errorIconResId
     */
    public void setErrorIconResId( int value ) {
        errorIconResId = value;
    }

    /**
     * @return errorIconResId
     */
    public int getErrorIconResId() {
        return errorIconResId;
    }

    /**
     * setter for bloodPressureList
     * @param value bloodPressureList
     */
    public void setBloodPressureList( List value ) {
        bloodPressureList = value;
    }

    /**
     * @return bloodPressureList
     */
    public List<float[]> getBloodPressureList() {
        return bloodPressureList;
    }

    /**
     * setter for backgroundColor
     * @param value backgroundColor
     */
    public void setBackgroundColor( int value ) {
        backgroundColor = value;
    }

    /**
     * setter for textColor
     * @param value textColor
     */
    public void setTextColor( int value ) {
        textColor = value;
    }

    /**
     * setter for bodyFatText
     * @param value bodyFatText
     */
    public void setBodyFatText( String value ) {
        bodyFatText = value;
    }

    /**
     * setter for muscleMassText
     * @param value muscleMassText
     */
    public void setMuscleMassText( String value ) {
        muscleMassText = value;
    }

    /**
     * setter for visceralFatText
     * @param value visceralFatText
     */
    public void setVisceralFatText( String value ) {
        visceralFatText = value;
    }

    /**
     * setter for connected
     * @param value connected
     */
    public void setConnected( boolean value ) {
        connected = value;
    }

    /**
     * @return connected
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * setter for connectionExcluded
     * @param value connectionExcluded
     */
    public void setConnectionExcluded( boolean value ) {
        connectionExcluded = value;
    }

    /**
     * setter for description
     * @param value description
     */
    public void setDescription( String value ) {
        description = value;
    }

    /**
     * setter for detailValueText
     * @param value detailValueText
     */
    public void setDetailValueText( String value ) {
        detailValueText = value;
    }

    /**
     * setter for detailSubValueText
     * @param value detailSubValueText
     */
    public void setDetailSubValueText( String value ) {
        detailSubValueText = value;
    }

    /**
     * setter for detailValues
     * @param value detailValues
     */
    public void setDetailValues( ArrayList<Long> value ) {
        detailValues = value;
    }

    /**
     * setter for deviceCount
     * @param value deviceCount
     */
    public void setDeviceCount( int value ) {
        deviceCount = value;
    }

    /**
     * setter for deviceSelectCode
     * @param value deviceSelectCode
     */
    public void setDeviceSelectCode( int value ) {
        deviceSelectCode = value;
    }

    /**
     * @return deviceSelectCode
     */
    public int getDeviceSelectCode() {
        return deviceSelectCode;
    }

    /**
     * setter for ecgResultInfo
     * @param value ecgResultInfo
     */
    public void setEcgResultInfo( String[] value ) {
        ecgResultInfo = value;
    }

    /**
     * @return ecgResultInfo
     */
    public String[] getEcgResultInfo() {
        return ecgResultInfo;
    }

    /**
     * setter for editable
     * @param value editable
     */
    public void setEditable( boolean value ) {
        editable = value;
    }

    /**
     * setter for editIconResId
     * @param value editIconResId
     */
    public void setEditIconResId( int value ) {
        editIconResId = value;
    }

    /**
     * setter for functionRestricted
     * @param value functionRestricted
     */
    public void setFunctionRestricted( boolean value ) {
        functionRestricted = value;
    }

    /**
     * setter for functionState
     * @param value functionState
     */
    public void setFunctionState( int value ) {
        functionState = value;
    }

    /**
     * setter for graphDataList
     * @param value graphDataList
     */
    public void setGraphDataList( ArrayList<Object> value ) {
        graphDataList = value;
    }

    /**
     * setter for graphDateList
     * @param value graphDateList
     */
    public void setGraphDateList( ArrayList<Object> value ) {
        graphDateList = value;
    }

    /**
     * setter for graphFlagList
     * @param value graphFlagList
     */
    public void setGraphFlagList( ArrayList<Object> value ) {
        graphFlagList = value;
    }

    /**
     * setter for graphMaxValue
     * @param value graphMaxValue
     */
    public void setGraphMaxValue( int value ) {
        graphMaxValue = value;
    }

    /**
     * setter for heartRatePanel
     * @param value heartRatePanel
     */
    public void setHeartRatePanel( boolean value ) {
        heartRatePanel = value;
    }

    /**
     * setter for iconResId
     * @param value iconResId
     */
    public void setIconResId( int value ) {
        iconResId = value;
    }

    /**
     * @return iconResId
     */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * setter for lastTime
     * @param value lastTime
     */
    public void setLastTime( long value ) {
        lastTime = value;
    }

    /**
     * @return lastTime
     */
    public long getLastTime() {
        return lastTime;
    }

    /**
     * setter for the date of the newest measurement result, the start date the panel shows
     * @param value date of the newest measurement result
     */
    public void setLastUpdateDate( Date value ) {
        startDate = value;
    }

    /**
     * setter for latestDataList
     * @param value latestDataList
     */
    public void setLatestDataList( ArrayList value ) {
        latestDataList = value;
    }

    /**
     * setter for loading
     * @param value loading
     */
    public void setLoading( boolean value ) {
        loading = value;
    }

    /**
     * setter for measureDate
     * @param value measureDate
     */
    public void setMeasureDate( Date value ) {
        measureDate = value;
    }

    /**
     * setter for recordDate
     * @param value recordDate
     */
    public void setRecordDate( Date value ) {
        recordDate = value;
    }

    /**
     * setter for modelNumber
     * @param value modelNumber
     */
    public void setModelNumber( int value ) {
        modelNumber = value;
    }

    /**
     * setter for resultCode
     * @param value resultCode
     */
    public void setResultCode( int value ) {
        resultCode = value;
        // the ECG panel reads the result code as its irregular-rhythm value (EcgUtil.iconMap keys)
        heartRateIrregularValue = String.valueOf( value );
        irregularDetectionData = true;
    }

    /**
     * setter for specialDisplay
     * @param value specialDisplay
     */
    public void setSpecialDisplay( boolean value ) {
        specialDisplay = value;
    }

    /**
     * setter for statusIconResId
     * @param value statusIconResId
     */
    public void setStatusIconResId( int value ) {
        statusIconResId = value;
    }

    /**
     * setter for the sub value's unit: the summary text the panel views show beside the second value
     * @param value subUnit
     */
    public void setSubUnit( String value ) {
        summaryText = value;
    }

    /**
     * @return subUnit
     */
    public String getSubUnit() {
        return summaryText;
    }

    /**
     * setter for the sub value: the caption the panel views show as the second value
     * @param value subValueText
     */
    public void setSubValueText( String value ) {
        caption = value;
    }

    /**
     * @return subValueText
     */
    public String getSubValueText() {
        return caption;
    }

    /**
     * setter for subValueVisible: the visible flag of the second value
     * @param value subValueVisible
     */
    public void setSubValueVisible( boolean value ) {
        visible = value;
    }

    /**
     * @return subValueVisible
     */
    public boolean isSubValueVisible() {
        return visible;
    }

    /**
     * setter for summaryList
     * @param value summaryList
     */
    public void setSummaryList( ArrayList value ) {
        summaryList = value;
    }

    /**
     * setter for vitalDataList
     * @param value vitalDataList
     */
    public void setVitalDataList( ArrayList value ) {
        vitalDataList = value;
    }

    /**
     * setter for timeSliceFlag
     * @param value timeSliceFlag
     */
    public void setTimeSliceFlag( boolean value ) {
        timeSliceFlag = value;
    }

    /**
     * setter for userId
     * @param value userId
     */
    public void setUserId( int value ) {
        userId = value;
    }

    /**
     * setter for userNumber
     * @param value userNumber
     */
    public void setUserNumber( int value ) {
        userNumber = value;
    }

    /**
     * @return dateFormatType
     */
    public int getDateFormatType() {
        return dateFormatType;
    }

    /**
     * @return extraValues
     */
    public String[] getExtraValues() {
        return extraValues;
    }

    /**
     * @return firstPreviousValue
     */
    public String getFirstPreviousValue() {
        return firstPreviousValue;
    }

    /**
     * @return secondPreviousValue
     */
    public String getSecondPreviousValue() {
        return secondPreviousValue;
    }

    /**
     * @return thirdPreviousValue
     */
    public String getThirdPreviousValue() {
        return thirdPreviousValue;
    }

    /**
     * @return heartRateIrregularValue
     */
    public String getHeartRateIrregularValue() {
        return heartRateIrregularValue;
    }

    /**
     * @return irregularDetectionData
     */
    public boolean hasIrregularDetectionData() {
        return irregularDetectionData;
    }

    /**
     * @return measurementTimes
     */
    public ArrayList<Long> getMeasurementTimes() {
        return measurementTimes;
    }

    /**
     * @return secondSubValue
     */
    public String getSecondSubValue() {
        return secondSubValue;
    }

    /**
     * @return secondSubUnit
     */
    public String getSecondSubUnit() {
        return secondSubUnit;
    }

    /**
     * @return statusCode
     */
    public long getStatusCode() {
        return statusCode;
    }

    /**
     * @return thirdPoint
     */
    public String getThirdPoint() {
        return thirdPoint;
    }

    /**
     * @return alternateGraphMode
     */
    public boolean isAlternateGraphMode() {
        return alternateGraphMode;
    }

    /**
     * @return detailPanel
     */
    public boolean isDetailPanel() {
        return detailPanel;
    }

    /**
     * @return simpleMode
     */
    public boolean isSimpleMode() {
        return simpleMode;
    }

    /**
     * @return true if extra values are held
     */
    public boolean hasExtraInfo() {
        return extraValues != null;
    }

    /**
     * clear the extra values
     */
    public void clearExtraInfo() {
        extraValues = null;
    }

    /**
     * @return true if valueText is null, empty or one of the "-", "-.-", "--" placeholders
     */
    public boolean isEmptyValue() {
        return TextUtils.isEmpty( valueText ) || "-".equals( valueText ) || "-.-".equals( valueText ) || "--".equals( valueText );
    }

    /**
     * set functionState from whether the equipment's index is function controlled
     * @param equipmentType equipment id
     * @param indexId indexId
     */
    public void updateFunctionState( int equipmentType, int indexId ) {
        setFunctionState( Utility.isFunctionControlled( equipmentType, indexId ) ? 1 : 0 );
    }
}
