/*
 * Holds the rows of a measured-data list in order and inserts date header items between readings
 * from different days. A header is a plain MeasuredDataItem with only its label set, so its
 * timestamp stays -1. The list is created lazily by add, replaced by clear, and read through size,
 * getItem and getItems. The two static helpers format a timestamp with a pattern taken from string
 * resources.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

public class MeasuredDataItemList implements Serializable {
    /**
     * Null until the first add or clear; size treats null as 0 and getItem returns null for it.
     */
    private List  items             = null;
    
	/**
	 * resId must name a SimpleDateFormat pattern string; it is applied in the default locale to
	 * the date TimeUtil builds from the milliseconds.
	 */
	public static String formatDate(long timeMillis, int resId) {
		Calendar	cal 	= TimeUtil.getCalendarDate(timeMillis);
		Context		ctx		= IxdadexConnectApplication.getContext();
		SimpleDateFormat	sdf 	= new SimpleDateFormat(ctx.getString(resId), Locale.getDefault());
		return sdf.format(TimeUtil.getDateWithCalendar2(cal));
	}

	public static String formatDateTime(long timeMillis) {
		Calendar	cal		= TimeUtil.getCalendarDate(timeMillis);
		Context		ctx		= IxdadexConnectApplication.getContext();
		SimpleDateFormat	sdf 	= new SimpleDateFormat(ctx.getString(R.string.common_202_MMMMdyyyy_HHmm), Locale.getDefault());

		return sdf.format(TimeUtil.getDateWithCalendar2(cal));
	}

    /**
     * Adds an item, optionally preceded by a date header item when the day changes.
     */
    public void add(MeasuredDataItem newItem, boolean addDate) {
        if (null == items) {
            items = new ArrayList();
        }

        if (addDate) {
        	long timestamp;
            // With addDate set, the first item always gets a header for its own day.
            if (items.size() < 1){
                // add the first Day
                timestamp = newItem.timestamp;
                MeasuredDataItem item  = new MeasuredDataItem();
                item.label = DateUtil.formatDate(timestamp);           
                items.add(item);
            } else {
                long    lastTimestamp   = ((MeasuredDataItem)items.get(items.size() - 1)).timestamp;
                long    newTimestamp    = newItem.timestamp;
                // No header is added when either timestamp is -1, which includes a last item that
                // is itself a header.
                if (lastTimestamp != -1 && newTimestamp != -1) {
                    String  newDate = DateUtil.formatDate(newTimestamp);
                    String  preDate = DateUtil.formatDate(lastTimestamp);
                    // A header is added only when the day text changes and the new reading is
                    // older, so items are expected newest first. For example, a last item on day D
                    // at 08:00 followed by one on D-1 at 23:00 gets a D-1 header, while a newer
                    // reading gets none.
                    if(!preDate.equals(newDate) && lastTimestamp > newTimestamp) {
                        MeasuredDataItem item  = new MeasuredDataItem();
                        item.label = DateUtil.formatDate(newTimestamp);
                        items.add(item);
                    }
                } 
            }
        }
        items.add(newItem);
    }
    
    public void clear() {
        // Replaced with an empty list rather than null, so prepend and getItems work afterwards.
        items = new ArrayList();
    }
    
    public int size() {
        if (null != items) {
            return items.size();
        }
        return 0;
    }
    
    public MeasuredDataItem getItem(int pos) {
        if (null == items) {
            DebugLog.logErrorMessage("MeasuredDataListItem", "getMeasuredDataItem() mSelectDeviceList null");
            return null;
        }

        // Positions past the end return null; negative positions are not checked here and go on to
        // List.get.
        if (pos >= size()) {
            DebugLog.logErrorMessage("MeasuredDataListItem", "getMeasuredDataItem() position error");
            return null;
        }
        return (MeasuredDataItem)items.get(pos);
    }
    
    /**
     * Returns the live list itself, which is null before the first add or clear.
     */
    public List getItems() {
        return items;
    }
    
    /**
     * Builds a new list with the item first; items must already exist, because addAll throws on a
     * null collection.
     */
    public void prepend(MeasuredDataItem item) {
        List list = new ArrayList();
        
        list.add(item);
        list.addAll(items);
        
        items = list;
    }
    
}
