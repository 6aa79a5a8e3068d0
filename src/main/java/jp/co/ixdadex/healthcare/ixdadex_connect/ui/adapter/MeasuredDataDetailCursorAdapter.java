/*
 * Shows one row per cursor record, with the measurement time as the label and the formatted value
 * plus unit as the value. getView moves the shared cursor to the row and derives the data type
 * from the record's table name. It stores that type, and then formatTime and formatValue read the
 * same cursor row. The display unit is resolved from the unit setting on the first formatted row
 * and cached in unitType: -1 makes formatValue use the record's own unit figures, and any other
 * value converts the stored value into that unit.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class MeasuredDataDetailCursorAdapter extends CursorAdapter {

	private static final String    TAG = DebugLog.describeClass(MeasuredDataDetailCursorAdapter.class);
	
	private LayoutInflater inflater = null;

    /**
     * Indexes used below: 1 raw value, 2 stored unit id, 3 exponent, 4 source table name, 5 actual
     * start time. getColumnIndexOrThrow throws if a required column is absent; column 5 alone
     * falls back to START_DATE_UTC.
     */
    private String columns[] = {
        "START_DATE_LOCAL",
        "DATA_VALUE",
        "UNIT_ID",
        "EXPONENT",
        "table_name",
        "ACTUAL_START_DATE_UTC",
    };

    
    private int dataType = 0; // data type parsed from the table name
    private int unitType = 0; // unit type to display, resolved from the unit setting on first use
    
	public MeasuredDataDetailCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Binding happens in getView, which this class overrides without calling bindView or newView.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }
    
    @Override
    public Cursor getCursor() {
    	return super.getCursor();
    }
    
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

    	Cursor cursor = getCursor();
    	// All rows share one cursor, so it has to be moved to this position before any column is
    	// read; formatValue moves it again itself.
    	cursor.moveToPosition(position);
    	String tableName = cursor.getString(cursor.getColumnIndexOrThrow(columns[4]));
    	// the data type follows the first underscore, up to a last one if the name has two (VITAL_1 gives 1)
    	int end = tableName.lastIndexOf("_") > tableName.indexOf("_") ? tableName.lastIndexOf("_") : tableName.length();
    	// With two underscores the middle part is taken: for X_5_2, indexOf gives 1 and
    	// lastIndexOf gives 3, so substring(2, 3) is "5". A name with no underscore yields the
    	// whole name, and parseInt throws if the extracted part is not a number.
    	String str = tableName.substring(tableName.indexOf("_") + 1, end);
    	int dataType = Integer.parseInt(str);
    	// Kept in the field because formatValue receives no type and must use this row's type.
    	setDataType(dataType);

    	// A recycled view is reused as is; the label and value are rewritten below on every call,
    	// so no earlier row's text remains.
    	if ( convertView == null ) {
    		convertView = inflater.inflate(R.layout.app_list_2_items,null);
    	}

    	convertView.findViewById(R.id.list_2_items_icon).setClickable(false);

		TextView	label 	= 	(TextView)	convertView.findViewById(R.id.list_2_items_label);
		TextView	value 	= 	(TextView)	convertView.findViewById(R.id.list_2_items_value);

		// The stored start time is parsed as a number of milliseconds; parseLong throws on null or
		// non-numeric text.
		// A reading stored without time division has no ACTUAL_START_DATE_UTC: its start time is START_DATE_UTC.
		int start = cursor.getColumnIndex(columns[5]) >= 0 ? cursor.getColumnIndex(columns[5]) : cursor.getColumnIndexOrThrow("START_DATE_UTC");
		// The local dataType is passed here; it holds the same value just stored in the field.
		String		date = formatTime(cursor.getString(start), dataType);
    	String      result = formatValue(cursor, position);
    	
    	label.setText(date);
    	value.setText(result);

        return convertView;
    }
    
    /**
     * Every row is display-only and not selectable.
     */
    @Override
    public boolean isEnabled(int position) {    	
        return false;
    }
	
	/**
	 * Produces the same row layout that getView inflates.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {	   
	    return inflater.inflate(R.layout.app_list_2_items,null);
	    
	}

    /**
     * For device type code 2 the milliseconds are formatted in GMT, so 3,600,000 prints 01:00
     * whatever the phone's zone is. Other types go through TimeUtil's calendar helpers and are
     * formatted with the default zone and locale. Both paths show only hours and minutes.
     */
    private String formatTime( String time, int dataType) {
        String result = "";
        if (Utility.getDeviceTypeCode(dataType) == 2) {
            TimeZone tz = TimeZone.getTimeZone("GMT");
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.getDefault()); // Format according to local environment
            sdf.setTimeZone(tz);
            
            Long longTime = Long.parseLong(time);
            Date date = new Date(longTime);
            
            result = sdf.format(date);
        }
        else {
            Date date = TimeUtil.getDateWithCalendar2(TimeUtil.getCalendarWithUnixTime2(Long.parseLong(time), "" ));
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            result = sdf.format(date);
        }
        
        return result;
    }
    
    
    /**
     * Reads unit id, raw value and exponent from the row and turns value and exponent into a
     * float. It then builds the value text, followed by a space and the unit name when there is
     * one. The -1 path returns an empty string when no unit figures are found.
     */
    private String formatValue(Cursor cursor, int position) {
       StringBuffer buffer = new StringBuffer();
       
       String format  = null;
       int    unitId  = -1;
       int    dataValue = Integer.MIN_VALUE;
       int    exponent  = 0;
       
       cursor.moveToPosition(position);
       unitId       = cursor.getInt(cursor.getColumnIndexOrThrow(columns[2]));
       dataValue    = cursor.getInt(cursor.getColumnIndexOrThrow(columns[1]));
       exponent     = cursor.getInt(cursor.getColumnIndexOrThrow(columns[3]));
       
       // Resolved only while still 0, so the unit chosen from the first row's type and unit id is
       // kept for every later row of this adapter.
       if (unitType == 0) {
           unitType = DataUtil.getUnitSettingValue(dataType, unitId);

       }
       // A result of -1 means the record's own units are used, looked up with code 74 when
       // VitalDataManager accepts the type and with -1 otherwise.
       if (unitType == -1) {
    	   VitalDataManager vitalDataManager = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
    	   
           UnitFigures unitfigures = UnitFigures.findUnitFigureByCode(
                   vitalDataManager.checkDataType(dataType) ? 74 : -1,dataType);
           
           if (null == unitfigures) {
            return buffer.toString();
           }
           
           String unit  = null;
           if (unitfigures.getNameResId() != -1) {
               unit = IxdadexConnectApplication.getContext().getResources().getString(unitfigures.getNameResId());
           } else {
               unit = null;
           }
           
           // Integer.MIN_VALUE marks a missing value, which is shown as a dash.
           if (dataValue != Integer.MIN_VALUE) {
               float fDataValue = ConvertDataUtil.convertLongToFloat(dataValue, exponent);

               String valueString;
               
               // Unit id 8224 is shown in two parts: the integer part formatted with flag 8224 and
               // the fraction with flag 8208. The second part is appended only when its text is
               // non-empty.
               if (unitId == 8224) {
                   
                   float result[] = InputWeightData.splitIntegerFraction(fDataValue);
                   
                   valueString = DataUtil.formatWithUnit(result[0], 8224);
                   String bsUnit = DataUtil.formatWithUnit(result[1], 8208);
                   buffer.append(valueString);
                   if (bsUnit.length() > 0) {
                       buffer.append(" ");
                       buffer.append(bsUnit);
                   }
                   
                   return buffer.toString();
               }

               valueString = String.format( unitfigures.getFormat(),
                     fDataValue);
               buffer.append(valueString);
               // The unit name is replaced by the plural form that matches the value; the earlier
               // resource lookup only remains in use for a missing value.
               unit = PluralsUtil.getQuantityText2(unitfigures.getNameResId(), fDataValue);              
           } else {
        	   buffer.append("-");
           }
           if (!TextUtils.isEmpty(unit)) {
        	   buffer.append(" ");
        	   buffer.append(unit);
           }
           
           return buffer.toString();
       } 
       else {
           // Type 2305 always shows a dash, whatever value is stored.
           if (dataType == 2305) {
        	   buffer.append("-");
           } else if (dataValue != Integer.MIN_VALUE) {
               float fDataValue = ConvertDataUtil.convertLongToFloat(dataValue, exponent);
               // For display unit 8224 the value becomes an integer/fraction pair: it is split
               // directly when already stored in 8224, and otherwise converted from the stored
               // unit with toWeightPair.
               if (unitType == 8224) {
                   float result[] = null;
                   if (unitId == 8224) {
                       result = InputWeightData.splitIntegerFraction(fDataValue);
                   } else {
                       result = ConvertDataUtil.toWeightPair(fDataValue, unitId);
                   }
                   String bs = DataUtil.formatWithUnit(result[0], 8224);
                   String lb = DataUtil.formatWithUnit(result[1], 8208);
                   buffer.append(bs);
                   if (lb.length() > 0) {
                       buffer.append(" ");
                       buffer.append(lb);
                   }
                   return buffer.toString();
               }

               // Other display units convert the value from the stored unit id into unitType and
               // then format it with that unit's pattern.
               fDataValue = ConvertDataUtil.convertValue2(fDataValue, unitId, unitType, dataType);
               
               
               format = UnitFigures.findUnitFigureByFlag(unitType).getFormat();
               
               buffer.append(String.format(format,
            		   fDataValue));
           }
           // The unit name is appended after any value text, including after type 2305's dash and
           // for a missing value, where no value text precedes it.
           String unit = IxdadexConnectApplication.getContext().getResources().getString(
                   UnitFigures.findUnitFigureByFlag(unitType).getNameResId());
           if (unit != null) {
               buffer.append(" ");
               buffer.append(unit);
           }
           return buffer.toString();
       }
    }
    
    private void setDataType(int type) {
    	dataType = type;
    }

}
