/*
 * Loads vital-data rows for one graph from a cursor into GraphDataContainer lists, then turns them
 * into per-slot statistics and line data for drawing. requestData builds a Condition and starts
 * the query on a worker thread, and a cursor with the result is passed to loadFromCursor, whose
 * readCursor fills dataList, sets loaded and ready, and reports to the GraphDataListener. The
 * aggregation methods scan a list once, either keeping each record or averaging by hour, day or
 * calendar-month boundaries in GMT. Direction 0 expects the list oldest first and other values
 * expect it newest first. createDataSetLine and putPanelSubtotal2 build on these aggregations,
 * adding relay points toward data outside the visible slots and hints for auto scaling. Two static
 * flags are shared by every instance and cleared by each new instance.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphAutoScaleManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ArrayUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Subclasses can adjust relay placement by overriding getRelayOffset, which returns 0 here, and
 * can reuse the protected aggregation and boundary helpers.
 */
public class GraphData {

  private static final String TAG = DebugLog.describeClass(GraphData.class);

  /**
   * Set by readCursor when any kept row has a negative exponent. It is static, so it reflects the
   * latest load of any instance, and each constructor call clears it.
   */
  private static boolean sHasDecimalData = false;

  /**
   * Set by readCursor only for graphs whose kind (startIndex) is 5, once a loaded device id passes
   * Utility.isVitalDataAvailable. It is shared across instances like sHasDecimalData.
   */
  private static boolean sHasAvailableDevice = false;

  protected GraphParams graphParams = null;

  /**
   * Most recent container appended to dataList by readCursor. Rows with index id 291 never become
   * the last container, because they are merged into earlier rows.
   */
  public volatile GraphDataContainer lastContainer = null;

  /**
   * Main list of containers in cursor order. Each readCursor replaces it with a fresh list and
   * resetData sets it to null. The aggregations rely on its order matching the direction they are
   * given.
   */
  public volatile ArrayList dataList = null;

  public volatile ArrayList subDataList = null;

  public volatile ArrayList extraDataList = null;

  public volatile ArrayList otherDataList = null;

  /**
   * loaded and ready become true together only at the end of a successful readCursor. requestData
   * clears ready, so isReady reports false while a query is running.
   */
  public volatile boolean loaded = false;
  public volatile boolean ready = false;
  /**
   * Checked before each cursor row. Once set, readCursor stops without notifying the listener and
   * leaves dataList partly filled.
   */
  protected volatile boolean canceled = false;
  /**
   * Condition of the request in flight. The worker thread stores it and readCursor clears it at
   * its start; cancelRequest does nothing while it is null.
   */
  protected volatile Condition condition = null;
  /**
   * Integer.MIN_VALUE means no row with index id 291 has been read yet. The first such row's
   * exponent is stored here and later passed to each GraphStatisticsData through setPrecision.
   */
  public volatile int secondaryExponent = Integer.MIN_VALUE;
  /**
   * readCursor reads positions 0 to 9 of this array by index, so reordering or inserting entries
   * before position 10 changes which column fills which container field.
   */
  protected String[] columns = {"DEVICE_ID", "DEVICE_SERIAL_ID", "DEVICE_USER_ID", "START_DATE_LOCAL", "START_DATE_UTC", "SEQUENCE_NUMBER", "DATA_VALUE", "UNIT_ID", "EXPONENT", "table_name", "MIN_BLOOD_PRESSURE", "END_DATE_LOCAL", "RESERVE_2"};
  protected boolean destroyed = false;
  protected GraphDataListener listener = null;

  public interface GraphDataListener {
    void onError(int errorCode);

    void onLoaded();
  }

  protected interface DataContainerFilter {
    boolean shouldSkip(GraphDataContainer graphDataContainer);
  }

  /**
   * Drops the first six characters of the table name and parses the rest, so a name whose seventh
   * character onward is 291 gives 291. A string shorter than six characters throws
   * StringIndexOutOfBoundsException, and a non-numeric rest throws NumberFormatException.
   */
  public static int parseIndexId(String str) {
    return Integer.parseInt(str.substring(6, str.length()));
  }

  /**
   * Builds a new GMT calendar cut down to the start of the slot that holds the given time. Unit 0
   * keeps the hour, units 1 and 2 keep the day, and unit 3 keeps only year and month with day 1.
   * Any other unit returns the new calendar after only resetToStartOfDay, ignoring the input. The
   * fields 1, 2, 5 and 11 are Calendar.YEAR, MONTH, DAY_OF_MONTH and HOUR_OF_DAY.
   */
  private Calendar truncateCalendar(Calendar calendar, int unit) {
    Calendar calendarInstance = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    TimeUtil.resetToStartOfDay(calendarInstance);
    if (unit != 0) {
      if (unit != 1 && unit != 2) {
        if (unit != 3) {
          return calendarInstance;
        }
        calendarInstance.set(calendar.get(1), calendar.get(2), 1);
        return calendarInstance;
      }
      // set(year, month, day) leaves the time-of-day fields as resetToStartOfDay set them.
      calendarInstance.set(calendar.get(1), calendar.get(2), calendar.get(5));
      return calendarInstance;
    }
    calendarInstance.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), 0, 0);
    return calendarInstance;
  }

  public static boolean hasDecimalData() {
    return sHasDecimalData;
  }

  public static boolean hasAvailableDevice() {
    return sHasAvailableDevice;
  }

  /**
   * Two rows describe the same measurement when device id, serial id, user id, UTC start date and
   * sequence number all match. A null on either side gives false. readCursor uses this to pair
   * each 291 row with its primary row.
   */
  public static boolean isSameContainer(GraphDataContainer containerA, GraphDataContainer containerB) {
    boolean hasContainerA = containerA != null;
    if (hasContainerA && containerB != null) {
      int deviceIdA = containerA.deviceId;
      int deviceIdB = containerB.deviceId;
      if (deviceIdA == deviceIdB && TextUtils.equals(containerA.serialId, containerB.serialId) && containerA.userId == containerB.userId && containerA.startDateUtc == containerB.startDateUtc && containerA.sequenceNumber == containerB.sequenceNumber) {
        return true;
      }
    }
    return false;
  }

  /**
   * Clears the static flags, so creating any GraphData resets what hasDecimalData and
   * hasAvailableDevice report for all instances.
   */
  public GraphData(GraphParams graphParams) {
    this.graphParams = graphParams;
    this.ready = false;
    this.loaded = false;
    sHasDecimalData = false;
    sHasAvailableDevice = false;
  }

  /**
   * Hands the auto-scale manager the converted maximum and minimum of a panel's subtotal values,
   * or only the maximum when there is a single value. When fewer than two entries result, the
   * nearest value after date2 and then the nearest before date are appended, so a panel with
   * little data still scales against its neighbours. Nothing is sent when the manager is absent or
   * disabled.
   */
  private void putAutoScaleValues(GraphStatisticsData graphStatisticsData, Date date, Date date2) {
    GraphAutoScaleManager graphAutoScaleManager = GraphAutoScaleManager.getInstance();
    if (graphAutoScaleManager != null && graphAutoScaleManager.isEnabled()) {
      ArrayList arrayList = graphStatisticsData.getValues();
      if (ArrayUtil.isNotEmpty(arrayList)) {
        Double maxValue = (Double) Collections.max(arrayList);
        Double minValue = (Double) Collections.min(arrayList);
        arrayList = new ArrayList();
        GraphParams graphParams = this.graphParams;
        arrayList.add(Double.valueOf(graphStatisticsData.convertValue(graphParams.startIndex, graphParams.offsetY, maxValue.doubleValue())));
        // With one value the maximum and minimum coincide, so only one entry is added.
        if (graphStatisticsData.getValues().size() > 1) {
          GraphParams graphParams2 = this.graphParams;
          arrayList.add(Double.valueOf(graphStatisticsData.convertValue(graphParams2.startIndex, graphParams2.offsetY, minValue.doubleValue())));
        }
      }
      double futureValue = findNextFutureData(date2, this.dataList);
      // -1 is the "nothing found" result of both finder methods, and their values are added only
      // when they exceed it.
      if ((!ArrayUtil.isNullOrEmpty(arrayList) || futureValue != -1.0d) && arrayList.size() < 2) {
        if (futureValue > -1.0d) {
          arrayList.add(Double.valueOf(futureValue));
        }
        double pastValue = findNextPastData(date, this.dataList);
        if (pastValue > -1.0d) {
          arrayList.add(Double.valueOf(pastValue));
        }
      }
      graphAutoScaleManager.setPlotData(arrayList);
    }
  }

  /**
   * Returns the first boundary on the step grid strictly after time. With boundary 00:00, a
   * one-hour step and time 10:30, the result is 11:00. A boundary already past time comes back
   * unchanged, and the loop runs once per step, so its cost grows with the gap.
   */
  private long stepForward(long time, long boundary, long step) {
    while (boundary <= time) {
      boundary += step;
    }
    return boundary;
  }

  /**
   * Month version of stepForward. It adds whole calendar months in GMT until the boundary is
   * strictly after time; field 2 is Calendar.MONTH, so Calendar handles the differing month
   * lengths.
   */
  private long stepForwardMonth(long time, long boundary) {
    Calendar timeCalendar = TimeUtil.getCalendarWithUnixTime2(time, "GMT");
    Calendar boundaryCalendar = TimeUtil.getCalendarWithUnixTime2(boundary, "GMT");
    while (boundaryCalendar.compareTo(timeCalendar) <= 0) {
      boundaryCalendar.add(2, 1);
    }
    return TimeUtil.getUnixTimeWithCalendar2(boundaryCalendar);
  }

  /**
   * Returns the first boundary on the grid at or before time, the mirror of stepForward. Boundary
   * 12:00, a one-hour step and time 10:30 give 10:00.
   */
  private long stepBackward(long time, long boundary, long step) {
    while (boundary > time) {
      boundary -= step;
    }
    return boundary;
  }

  /**
   * Moves the boundary back by calendar months in GMT until it is at or before time.
   */
  private long stepBackwardMonth(long time, long boundary) {
    Calendar timeCalendar = TimeUtil.getCalendarWithUnixTime2(time, "GMT");
    Calendar boundaryCalendar = TimeUtil.getCalendarWithUnixTime2(boundary, "GMT");
    while (boundaryCalendar.compareTo(timeCalendar) > 0) {
      boundaryCalendar.add(2, -1);
    }
    return TimeUtil.getUnixTimeWithCalendar2(boundaryCalendar);
  }

  /**
   * Devices match only when both equipment id and serial id are equal.
   */
  private boolean isSameDevice(DeviceInfo deviceInfo, DeviceInfo deviceInfo2) {
    if (deviceInfo.getEquipmentId() == deviceInfo2.getEquipmentId()) {
      return deviceInfo.getSerialId().equals(deviceInfo2.getSerialId());
    }
    return false;
  }

  /**
   * Walks forward one unit at a time from just after date, asking getStatisticsByRange about each
   * window. It returns the first value found, converted with the graph's kind and offsetY. It
   * stops with -1 once the window start passes the gmtTime of the list's last container.
   */
  private double findNextFutureData(Date date, ArrayList arrayList) {
    Date nextDate;
    if (ArrayUtil.isNullOrEmpty(arrayList)) {
      return -1.0d;
    }
    if (date == null) {
      DebugLog.logErrorMessage(TAG, "findNextFutureDataOf() mToDate is null");
      return -1.0d;
    }
    // endIndex is the graph's time unit, used both for the Calendar field and for
    // GraphUtil.addTimeAmount.
    int unit = this.graphParams.endIndex;
    Calendar calendarInstance = Calendar.getInstance();
    calendarInstance.setTime(date);
    calendarInstance.add(GraphUtil.getCalendarField(unit), 1);
    Calendar calendarInstance2 = Calendar.getInstance();
    Date fromDate = calendarInstance.getTime();
    Date toDate = GraphUtil.addTimeAmount(calendarInstance2, date, unit, 1);
    // The last element is taken as the newest record, and the loop bound depends on that
    // oldest-first order.
    long lastTime = ((GraphDataContainer) arrayList.get(arrayList.size() - 1)).gmtTime;
    long timeInMillis = fromDate.getTime();
    while (timeInMillis <= lastTime) {
      GraphStatisticsData graphStatisticsData = getStatisticsByRange(arrayList, fromDate, toDate, null);
      if (graphStatisticsData.getValues().size() > 0) {
        Double value = (Double) graphStatisticsData.getValues().get(0);
        GraphParams graphParams = this.graphParams;
        return graphStatisticsData.convertValue(graphParams.startIndex, graphParams.offsetY, value.doubleValue());
      }
      nextDate = toDate;
      toDate = GraphUtil.addTimeAmount(calendarInstance2, toDate, unit, 1);
      timeInMillis = nextDate.getTime();
      fromDate = nextDate;
    }
    return -1.0d;
  }

  /**
   * Mirror of findNextFutureData. It starts one unit before date and walks backward window by
   * window, returning the latest value in the first non-empty window. It gives up with -1 once a
   * window starts before the first container's gmtTime.
   */
  private double findNextPastData(Date date, ArrayList arrayList) {
    if (ArrayUtil.isNullOrEmpty(arrayList)) {
      return -1.0d;
    }
    if (date == null) {
      DebugLog.logErrorMessage(TAG, "findNextPastDataOf() mFromDate is null");
      return -1.0d;
    }
    int unit = this.graphParams.endIndex;
    int calendarField = GraphUtil.getCalendarField(unit);
    Calendar calendarInstance = Calendar.getInstance();
    calendarInstance.setTime(date);
    calendarInstance.add(calendarField, -1);
    Date dateTime = calendarInstance.getTime();
    Calendar calendarInstance2 = Calendar.getInstance();
    Date previousDate = GraphUtil.addTimeAmount(calendarInstance2, dateTime, unit, -1);
    long firstTime = ((GraphDataContainer) arrayList.get(0)).gmtTime;
    // Each pass shifts the window one unit earlier, so the old start becomes the new end.
    do {
      Date toDate = dateTime;
      dateTime = previousDate;
      GraphStatisticsData graphStatisticsData = getStatisticsByRange(arrayList, dateTime, toDate, null);
      List values = graphStatisticsData.getValues();
      if (values != null && values.size() > 0) {
        // The last value is taken because, in an oldest-first list, it lies nearest to date.
        Double value = (Double) values.get(values.size() - 1);
        GraphParams graphParams = this.graphParams;
        return graphStatisticsData.convertValue(graphParams.startIndex, graphParams.offsetY, value.doubleValue());
      }
      previousDate = GraphUtil.addTimeAmount(calendarInstance2, dateTime, unit, -1);
    } while (dateTime.getTime() >= firstTime);
    return -1.0d;
  }

  /**
   * Builds the line for the main data list with direction 0, so dataList is expected oldest first.
   */
  public GraphDataSetLine getDataSetLine2(GraphRecyclerItem graphRecyclerItem, GraphParams graphParams) {
    return createDataSetLine(this.dataList, graphRecyclerItem, graphParams, 0);
  }

  // direction 0 walks forward from fromTime, any other value walks backward from toTime
  protected long nextDayBoundary(long time, long fromTime, long toTime, long step, int direction) {
    if (direction == 0) {
      return stepForward(time, fromTime, step);
    }
    return stepBackward(time, toTime, step);
  }

  /**
   * Same dispatch as nextDayBoundary but on calendar months, so no step length is needed.
   */
  protected long nextMonthBoundary(long time, long fromTime, long toTime, int direction) {
    if (direction == 0) {
      return stepForwardMonth(time, fromTime);
    }
    return stepBackwardMonth(time, toTime);
  }

  /**
   * Unfiltered, direction-0 shorthand for aggregateByPeriod.
   */
  protected GraphStatisticsData aggregate(ArrayList arrayList, long fromTime, long toTime, int unit) {
    return aggregateByPeriod(arrayList, fromTime, toTime, unit, null, 0);
  }

  /**
   * Maps the unit to a bucketing. Unit 0 keeps each record, units 1 and 2 give hourly averages,
   * and unit 3 gives daily averages. Any other unit returns empty statistics.
   */
  protected GraphStatisticsData aggregateByPeriod(ArrayList arrayList, long fromTime, long toTime, int unit, DataContainerFilter filter, int direction) {
    if (unit != 0) {
      if (unit != 1 && unit != 2) {
        if (unit != 3) {
          return new GraphStatisticsData();
        }
        return aggregateByDay2(arrayList, fromTime, toTime, filter, direction);
      }
      return aggregateByHour2(arrayList, fromTime, toTime, filter, direction);
    }
    return aggregateByData2(arrayList, fromTime, toTime, filter, direction);
  }

  /**
   * Aggregates the single slot that starts at time and turns it into the plotted value. Kinds 0
   * and 1 are displayed as kind 2, matching createDataSetLine. -1 signals an empty slot, and the
   * relay methods test for it.
   */
  public float getValueAt(ArrayList arrayList, long time, GraphParams graphParams, GraphDataContainer container, int direction) {
    GraphStatisticsData graphStatisticsData = aggregateByPeriod(arrayList, time, GraphUtil.shiftTime(time, 1, graphParams.endIndex), graphParams.endIndex, null, direction);
    if (graphStatisticsData.getCount() > 0) {
      int kind = graphParams.startIndex;
      if (kind == 0 || kind == 1) {
        kind = 2;
      }
      return graphStatisticsData.getDisplayValue(kind, graphParams.offsetY);
    }
    return -1.0f;
  }

  /**
   * Statistics for a whole visible range rather than one slot. The end is date2 moved one unit
   * later, so the slot starting at date2 is included. The bucketing is one step coarser than
   * aggregateByPeriod: unit 0 gives hourly, units 1 and 2 daily, and unit 3 monthly averages. Null
   * dates give null, which putPanelSubtotal2 checks; other units give empty statistics.
   */
  public GraphStatisticsData getStatisticsByRange(ArrayList arrayList, Date date, Date date2, DataContainerFilter filter) {
    if (date == null || date2 == null) {
      DebugLog.logErrorMessage(TAG, "getStatisticDataByRangeTime() Param error! fromDate or toDate is null.");
      return null;
    }
    long time = date.getTime();
    long endTime = GraphUtil.shiftTime(date2.getTime(), 1, this.graphParams.endIndex);
    int unit = this.graphParams.endIndex;
    if (unit != 0) {
      if (unit != 1 && unit != 2) {
        if (unit != 3) {
          return new GraphStatisticsData();
        }
        return aggregateByMonth2(arrayList, time, endTime, filter, 0);
      }
      return aggregateByDay2(arrayList, time, endTime, filter, 0);
    }
    return aggregateByHour2(arrayList, time, endTime, filter, 0);
  }

  /**
   * Uses the device list stored for the normalized data kind when it has entries. Otherwise it
   * returns a one-element array holding the graph's own device.
   */
  protected DeviceInfo[] getDevices(GraphParams graphParams) {
    GraphInfo graphInfo = Utility.getGraphStartDateInfo2(GraphUtil.normalizeDataKind(graphParams.dataType));
    if (graphInfo != null && graphInfo.getDevices() != null && graphInfo.getDevices().length > 0) {
      return graphInfo.getDevices();
    }
    return new DeviceInfo[]{graphParams.deviceInfo};
  }

  /**
   * Tells the aggregators when a record has crossed the current bucket boundary: reaching it when
   * moving forward, going below it when moving backward. stepForward places the first boundary
   * after the first record and stepBackward places it at or before that record, so the first
   * record never closes a bucket.
   */
  protected boolean isPastBoundary(long time, long boundary, int direction) {
    if (direction == 0) {
      if (time >= boundary) {
        return true;
      }
    } else if (time < boundary) {
      return true;
    }
    return false;
  }

  /**
   * Only data type 513 is checked. It returns true when any device for the graph has the serial id
   * HEALTH-CONNECT.
   */
  public boolean hasHealthConnectDevice() {
    GraphParams graphParams = this.graphParams;
    if (graphParams.dataType != 513) {
      return false;
    }
    DeviceInfo[] devices = getDevices(graphParams);
    if (devices == null) {
      return false;
    }
    for (DeviceInfo deviceInfo : devices) {
      if (deviceInfo.getSerialId().equals("HEALTH-CONNECT")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Merges the index lists of the DeviceInfo entries into one array, keeping first-seen order and
   * dropping duplicates, so lists [1, 2] and [2, 3] give [1, 2, 3]. A null list gives an empty
   * array, and entries with no index list are skipped.
   */
  protected int[] collectIndexIds(ArrayList arrayList) {
    if (arrayList == null) {
      return new int[0];
    }
    ArrayList arrayList2 = new ArrayList();
    Iterator it = arrayList.iterator();
    while (it.hasNext()) {
      int[] indexList = ((DeviceInfo) it.next()).getIndexList();
      if (indexList == null) {
        continue;
      }
      for (int indexId : indexList) {
        if (!arrayList2.contains(Integer.valueOf(indexId))) {
          arrayList2.add(Integer.valueOf(indexId));
        }
      }
    }
    int[] indexIds = new int[arrayList2.size()];
    for (int i = 0; i < indexIds.length; i++) {
      indexIds[i] = ((Integer) arrayList2.get(i)).intValue();
    }
    return indexIds;
  }

  /**
   * Listener calls run on whichever thread calls these methods. With no listener set, the event is
   * dropped.
   */
  protected void notifyError(int errorCode) {
    GraphDataListener graphDataListener = this.listener;
    if (graphDataListener != null) {
      graphDataListener.onError(errorCode);
    }
  }

  public void notifyLoaded() {
    GraphDataListener graphDataListener = this.listener;
    if (graphDataListener != null) {
      graphDataListener.onLoaded();
    }
  }

  /**
   * Computes range statistics for one view page, stores the range and result on the page, and then
   * feeds the auto-scale manager. A null page, null dates or a null result is logged and leaves
   * the page unchanged.
   */
  public void putPanelSubtotal2(ArrayList arrayList, GraphViewPage graphViewPage, Date date, Date date2, DataContainerFilter filter) {
    if (graphViewPage == null) {
      DebugLog.logErrorMessage(TAG, "putPanelSubtotal() Param error! viewPage is null.");
      return;
    }
    if (date == null || date2 == null) {
      DebugLog.logErrorMessage(TAG, "putPanelSubtotal() Param error! fromDate or toDate is null.");
      return;
    }
    GraphStatisticsData graphStatisticsData = getStatisticsByRange(arrayList, date, date2, filter);
    if (graphStatisticsData == null) {
      DebugLog.logErrorMessage(TAG, "putPanelSubtotal() subtotal is null.");
      return;
    }
    graphViewPage.setDateRange(date, date2);
    graphViewPage.statisticsA = graphStatisticsData;
    putAutoScaleValues(graphStatisticsData, date, date2);
  }

  /**
   * Panel subtotal over dataList with no filter.
   */
  public void putCachedSubtotal(GraphViewPage graphViewPage, Date date, Date date2) {
    putPanelSubtotal2(this.dataList, graphViewPage, date, date2, null);
  }

  /**
   * Runs the query on a new thread and returns at once. The condition is stored before the
   * controller call, so cancelRequest and readCursor can find it. Kinds 30, 26 and 27 query
   * without the graph info's selected flags. period 0 asks for the rows oldest first, as the
   * direction 0 aggregations need; any other value (the BP graph's 1) keeps them newest first.
   */
  protected void requestDataFromServer(final int[] indexIds, final int period, final boolean useSecondType) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Condition type 3 is the default and 7 is used when the caller asks for the second type.
        // The query carries one synthetic DeviceInfo that holds all the requested index ids.
        Condition condition = new Condition(3);
        if (useSecondType) {
          condition = new Condition(7);
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setIndexList(indexIds);
        ArrayList arrayList = new ArrayList();
        arrayList.add(deviceInfo);
        condition.setDeviceList(arrayList);
        // The requested span is the range of the graph view's time manager, from its minimum to
        // its maximum millis.
        long startUnixTime = GraphData.this.graphParams.graphView.getTimeMng().getMinMillis();
        long endUnixTime = GraphData.this.graphParams.graphView.getTimeMng().getMaxMillis();
        condition.setStartTime(startUnixTime);
        condition.setEndTime(endUnixTime);
        condition.setLimit(-1);
        condition.setPeriod(period);
        condition.setSortOrder(period == 0 ? 1 : 0);
        condition.setEnabled(true);
        GraphData.this.condition = condition;
        GraphParams graphParams = GraphData.this.graphParams;
        int kind = graphParams.startIndex;
        if (kind != 30 && kind != 26 && kind != 27) {
          GraphInfo graphInfo = Utility.getGraphStartDateInfo2(GraphUtil.normalizeDataKind(graphParams.dataType));
          if (graphInfo != null) {
            condition.setFlags(graphInfo.getSelectedFlags());
          }
        }
        MainController.getInstance2(IxdadexConnectApplication.getContext()).getVitalDataWithUri(condition, null);
      }
    }).start();
  }

  /**
   * Starts a fresh load by clearing ready and canceled and then choosing index ids. By default
   * only the graph's data type is queried. For devices of category 1, kind 3 with a nonzero
   * offsetY also asks for index 291 when compatible setting data exists, and kind 12 switches to
   * the second condition type with ids 262 and 292. The query always uses period 0.
   */
  public void requestData() {
    this.ready = false;
    this.canceled = false;
    int[] indexIds = {this.graphParams.dataType};
    // The graph device's equipment id must be known to Utility, since the returned info is
    // dereferenced directly.
    int deviceCategory = Utility.getEquipmentInfoById(this.graphParams.deviceInfo.getEquipmentId()).getDeviceCategory();
    boolean useSecondType = false;
    if (deviceCategory == 1) {
      ArrayList compatibleSettingDataList = Utility.getCompatibleSettingDataList();
      int kind = this.graphParams.startIndex;
      if (kind == 3 && this.graphParams.offsetY != 0) {
        if (compatibleSettingDataList == null || compatibleSettingDataList.size() <= 0) {
          indexIds = new int[]{this.graphParams.dataType};
        } else {
          indexIds = new int[]{this.graphParams.dataType, 291};
        }
      } else if (kind == 12) {
        useSecondType = true;
        indexIds = new int[]{262, 292};
      }
    }
    requestDataFromServer(indexIds, 0, useSecondType);
  }

  /**
   * Finds the records just outside the item's window, which runs from timestamp to timestamp
   * shifted by getDataType units. Slot [0] gets the nearest record before the window and [1] the
   * nearest record at or after its end. The walk starts at the list's newest end, so [1] is
   * overwritten until the walk reaches the window, and the first record older than the window ends
   * the search. Records inside the window are passed over, and either slot stays null when no such
   * record exists.
   */
  protected GraphDataContainer[] findEdgeContainers(ArrayList arrayList, GraphRecyclerItem graphRecyclerItem, GraphParams graphParams, int direction) {
    GraphDataContainer[] graphDataContainerArr = {null, null};
    if (!arrayList.isEmpty()) {
      long timestamp = graphRecyclerItem.getTimestamp();
      long endTime = GraphUtil.shiftTime(timestamp, graphRecyclerItem.getDataType(), graphParams.endIndex);
      ListIterator listIterator = arrayList.listIterator();
      boolean hasMore = listIterator.hasNext();
      GraphDataContainer graphDataContainer = null;
      if (direction == 0) {
        listIterator = arrayList.listIterator(arrayList.size());
        hasMore = listIterator.hasPrevious();
      }
      while (hasMore) {
        if (direction == 0) {
          graphDataContainer = (GraphDataContainer) listIterator.previous();
          hasMore = listIterator.hasPrevious();
        } else {
          graphDataContainer = (GraphDataContainer) listIterator.next();
          hasMore = listIterator.hasNext();
        }
        long time = graphDataContainer.gmtTime;
        if (time >= endTime) {
          graphDataContainerArr[1] = graphDataContainer;
        } else if (time < timestamp || time >= endTime) {
          graphDataContainerArr[0] = graphDataContainer;
          return graphDataContainerArr;
        }
      }
    }
    return graphDataContainerArr;
  }

  public void setListener(GraphDataListener graphDataListener) {
    this.listener = graphDataListener;
  }

  /**
   * Used when the window has no plotted point but records exist on both sides. It interpolates one
   * point at the item's timestamp on the straight line between the slot values of the two edge
   * records. With zero offsets, a previous value of 100 and a next value of 120 four slots apart
   * give slope 5, so an item one slot after the previous edge gets 105. Nothing is added unless
   * both edge values are found and the distance is nonzero.
   */
  protected void setRelayDummyData(ArrayList arrayList, GraphDataSetLine graphDataSetLine, GraphDataContainer[] graphDataContainerArr, GraphRecyclerItem graphRecyclerItem, GraphParams graphParams, int direction) {
    Calendar prevCalendar = truncateCalendar(TimeUtil.getCalendarWithUnixTime2(graphDataContainerArr[0].gmtTime, "GMT"), graphParams.endIndex);
    long prevTime = TimeUtil.getUnixTimeWithCalendar2(prevCalendar);
    float value = getValueAt(arrayList, prevTime, graphParams, graphDataContainerArr[0], direction);
    if (value == -1.0f) {
      DebugLog.logErrorMessage(TAG, "setRelayDummyData() prevValue = -1");
      return;
    }
    Calendar nextCalendar = truncateCalendar(TimeUtil.getCalendarWithUnixTime2(graphDataContainerArr[1].gmtTime, "GMT"), graphParams.endIndex);
    long nextTime = TimeUtil.getUnixTimeWithCalendar2(nextCalendar);
    float value2 = getValueAt(arrayList, nextTime, graphParams, graphDataContainerArr[1], direction);
    if (value2 == -1.0f) {
      DebugLog.logErrorMessage(TAG, "setRelayDummyData() nextValue = -1");
      return;
    }
    float relayOffset = getRelayOffset(graphDataContainerArr[0].gmtTime, prevTime, graphParams);
    float relayOffset2 = getRelayOffset(graphDataContainerArr[1].gmtTime, nextTime, graphParams);
    int unit = graphParams.endIndex;
    // Unit 3 measures the distance between calendars and the other units between UTC times. The
    // previous edge offset is then subtracted and the next one added; both are 0 unless
    // getRelayOffset is overridden.
    float distance = (unit == 3 ? GraphUtil.calcPlotDistance(prevCalendar, nextCalendar, unit) : GraphUtil.calcPlotDistanceUtc(prevTime, nextTime, unit)) - relayOffset;
    if (relayOffset2 != 0.0f) {
      distance += relayOffset2;
    }
    if (distance == 0.0f) {
      DebugLog.logErrorMessage(TAG, "setRelayDummyData() distance = 0");
      return;
    }
    float slope = (value2 - value) / distance;
    long timestamp = graphRecyclerItem.getTimestamp();
    int unit2 = graphParams.endIndex;
    int prevDistance;
    int nextDistance;
    if (unit2 == 3) {
      Calendar itemCalendar = TimeUtil.getCalendarWithUnixTime2(timestamp, "GMT");
      prevDistance = GraphUtil.calcPlotDistance(prevCalendar, itemCalendar, graphParams.endIndex);
      nextDistance = GraphUtil.calcPlotDistance(itemCalendar, nextCalendar, graphParams.endIndex);
    } else {
      prevDistance = GraphUtil.calcPlotDistanceUtc(prevTime, timestamp, unit2);
      nextDistance = GraphUtil.calcPlotDistanceUtc(timestamp, nextTime, graphParams.endIndex);
    }
    float relayValue = value + ((prevDistance - relayOffset) * slope);
    // The dummy point packs both edges into one LineData. Low value is the interpolated value;
    // high value, total and base offset describe the previous edge; value, samples and interval
    // describe the next edge. These are the same fields that setPrevRelayData and setNextRelayData
    // fill.
    GraphDataSetLine.LineData lineData = new GraphDataSetLine.LineData();
    lineData.setSelected(true);
    lineData.setIndex(0);
    lineData.setLowValue(relayValue);
    lineData.setHighValue(value);
    lineData.setTotal(prevDistance);
    lineData.setBaseOffset(relayOffset);
    lineData.setValue(value2);
    lineData.setSamples(nextDistance);
    lineData.setInterval(relayOffset2);
    graphDataSetLine.addData(lineData);
  }

  /**
   * Adds each record in [fromTime, toTime) on its own, unless the filter skips it. Kind 31 uses
   * addRoundedValue, kind 3 uses addWithSecondary with the sub value and a count of 1, and other
   * kinds use addLongValue. The scan stops at the first record past the range in the walking
   * direction, so an oldest-first list suits direction 0 and a newest-first list any other
   * direction. Records on the near side are skipped.
   */
  protected GraphStatisticsData aggregateByData2(ArrayList arrayList, long fromTime, long toTime, DataContainerFilter filter, int direction) {
    GraphStatisticsData graphStatisticsData = new GraphStatisticsData();
    if (arrayList != null) {
      if (!arrayList.isEmpty()) {
        // Decimal places come from the first record of the whole list, not of the range, and
        // precision comes from secondaryExponent.
        graphStatisticsData.setDecimalPlaces(((GraphDataContainer) arrayList.get(0)).exponent);
        graphStatisticsData.setPrecision(this.secondaryExponent);
      }
      Iterator it = arrayList.iterator();
      while (it.hasNext()) {
        GraphDataContainer graphDataContainer = (GraphDataContainer) it.next();
        long time = graphDataContainer.gmtTime;
        if (time >= fromTime) {
          if (time < toTime) {
            if (filter == null || !filter.shouldSkip(graphDataContainer)) {
              int kind = this.graphParams.startIndex;
              if (kind == 31) {
                graphStatisticsData.addRoundedValue(graphDataContainer.value);
              } else if (kind == 3) {
                graphStatisticsData.addWithSecondary(graphDataContainer.value, graphDataContainer.subValue, 1);
              } else {
                graphStatisticsData.addLongValue(graphDataContainer.value);
              }
            }
          } else if (direction == 0) {
            return graphStatisticsData;
          }
        } else if (direction != 0) {
          return graphStatisticsData;
        }
      }
    } else {
      DebugLog.logErrorMessage(TAG, "aggregateByData() dataContainerList is null.");
    }
    return graphStatisticsData;
  }

  /**
   * Connects the item's line to data outside its window. With no point inside the window, a dummy
   * point is added only when records exist on both sides. Otherwise the first point is linked back
   * to the earlier edge record and the last point forward to the later one, each when present.
   */
  protected void setRelayData(ArrayList arrayList, GraphDataSetLine graphDataSetLine, GraphRecyclerItem graphRecyclerItem, GraphParams graphParams, int direction) {
    if (arrayList.isEmpty()) {
      return;
    }
    GraphDataContainer[] edgeContainers = findEdgeContainers(arrayList, graphRecyclerItem, graphParams, direction);
    if (edgeContainers[0] != null || edgeContainers[1] != null) {
      if (graphDataSetLine.getDataCount() == 0) {
        if (edgeContainers[0] == null || edgeContainers[1] == null) {
          return;
        }
        setRelayDummyData(arrayList, graphDataSetLine, edgeContainers, graphRecyclerItem, graphParams, direction);
        return;
      }
      GraphDataContainer graphDataContainer = edgeContainers[0];
      if (graphDataContainer != null) {
        setPrevRelayData(arrayList, graphDataSetLine, graphDataContainer, graphRecyclerItem, graphParams, direction);
      }
      GraphDataContainer graphDataContainer2 = edgeContainers[1];
      if (graphDataContainer2 != null) {
        setNextRelayData(arrayList, graphDataSetLine, graphDataContainer2, graphRecyclerItem, graphParams, direction);
      }
    }
  }

  /**
   * Builds daily averages from hourly averages. Records are summed per hour, each closed hour adds
   * its rounded mean to the day, and each closed day emits the rounded mean of its hours. An hour
   * with ten readings and an hour with one reading therefore weigh the same in their day. Empty
   * hours and days are skipped, not counted as zero, because the boundaries jump straight past the
   * closing record. Range limits and early stopping work as in aggregateByData2.
   */
  protected GraphStatisticsData aggregateByDay2(ArrayList arrayList, long fromTime, long toTime, DataContainerFilter filter, int direction) {
    GraphStatisticsData graphStatisticsData = new GraphStatisticsData();
    if (arrayList != null) {
      if (!arrayList.isEmpty()) {
        graphStatisticsData.setDecimalPlaces(((GraphDataContainer) arrayList.get(0)).exponent);
        graphStatisticsData.setPrecision(this.secondaryExponent);
      }
      long hourMillis = TimeUnit.HOURS.toMillis(1L);
      long dayMillis = TimeUnit.DAYS.toMillis(1L);
      Iterator it = arrayList.iterator();
      int hourCount = 0;
      int dayHourCount = 0;
      int sampleCount = 0;
      long hourBoundary = -1;
      long dayBoundary = -1;
      long daySum = 0;
      long daySubSum = 0;
      long hourSum = 0;
      long hourSubSum = 0;
      while (it.hasNext()) {
        GraphDataContainer graphDataContainer = (GraphDataContainer) it.next();
        long time = graphDataContainer.gmtTime;
        if (time < fromTime) {
          if (direction != 0) {
            break;
          }
        } else if (time >= toTime) {
          if (direction == 0) {
            break;
          }
        } else if (filter == null || !filter.shouldSkip(graphDataContainer)) {
          // The first accepted record fixes both grids, aligned to fromTime when moving forward
          // and to toTime when moving backward.
          if (hourBoundary == -1) {
            hourBoundary = nextDayBoundary(graphDataContainer.gmtTime, fromTime, toTime, hourMillis, direction);
            dayBoundary = nextDayBoundary(graphDataContainer.gmtTime, fromTime, toTime, dayMillis, direction);
          }
          // A record beyond the hour boundary first closes the open hour, then starts the next
          // hour.
          if (isPastBoundary(graphDataContainer.gmtTime, hourBoundary, direction)) {
            // averages are rounded to the nearest integer
            long hourAverage;
            long hourSubAverage;
            if (hourCount > 0) {
              long hourDivisor = hourCount;
              // Halves round up for non-negative sums. A sum of 7 over 2 gives (70 / 2 + 5) / 10 =
              // 4, and a sum of 10 over 3 gives (33 + 5) / 10 = 3.
              hourAverage = (hourSum * 10 / hourDivisor + 5) / 10;
              hourSubAverage = (hourSubSum * 10 / hourDivisor + 5) / 10;
            } else {
              hourAverage = (hourSum * 10 + 5) / 10;
              hourSubAverage = (hourSubSum * 10 + 5) / 10;
            }
            daySum += hourAverage;
            daySubSum += hourSubAverage;
            dayHourCount++;
            // sampleCount ends up as the number of records, plus one for each closed hour and one
            // more for each closed day. Only the final open bucket passes it to addWithSecondary.
            int nextSampleCount = sampleCount + 1;
            if (isPastBoundary(graphDataContainer.gmtTime, dayBoundary, direction)) {
              long dayDivisor = dayHourCount;
              long dayAverage = (daySum * 10 / dayDivisor + 5) / 10;
              int kind = graphParams.startIndex;
              if (kind == 31) {
                graphStatisticsData.addRoundedValue(dayAverage);
              } else if (kind == 3) {
                // For kind 3, the count given is the number of hours in the closed day.
                graphStatisticsData.addWithSecondary(dayAverage, (daySubSum * 10 / dayDivisor + 5) / 10, dayHourCount);
              } else {
                graphStatisticsData.addLongValue(dayAverage);
              }
              // The next boundaries start from the current ones, which keeps the grid aligned to
              // the original fromTime or toTime.
              dayBoundary = nextDayBoundary(graphDataContainer.gmtTime, dayBoundary, dayBoundary, dayMillis, direction);
              sampleCount += 2;
              daySum = 0;
              daySubSum = 0;
              dayHourCount = 0;
            } else {
              sampleCount = nextSampleCount;
            }
            hourBoundary = nextDayBoundary(graphDataContainer.gmtTime, hourBoundary, hourBoundary, hourMillis, direction);
            hourSum = 0;
            hourSubSum = 0;
            hourCount = 0;
          }
          hourSum += graphDataContainer.value;
          hourSubSum += graphDataContainer.subValue;
          hourCount++;
          sampleCount++;
        }
      }
      // Flushes the open bucket. The unfinished hour's mean joins the open day as one more hour,
      // hence the divisor dayHourCount + 1. For example, two closed hours averaging 10 and 20 plus
      // an open hour averaging 30 give (60 * 10 / 3 + 5) / 10 = 20.
      if (hourCount > 0) {
        long hourDivisor = hourCount;
        long hourAverage = (hourSum * 10 / hourDivisor + 5) / 10;
        long subTotal = daySubSum + (hourSubSum * 10 / hourDivisor + 5) / 10;
        long dayDivisor = dayHourCount + 1;
        long dayAverage = ((daySum + hourAverage) * 10 / dayDivisor + 5) / 10;
        int kind = graphParams.startIndex;
        if (kind == 31) {
          graphStatisticsData.addRoundedValue(dayAverage);
        } else if (kind == 3) {
          graphStatisticsData.addWithSecondary(dayAverage, (subTotal * 10 / dayDivisor + 5) / 10, sampleCount);
        } else {
          graphStatisticsData.addLongValue(dayAverage);
        }
      }
    } else {
      DebugLog.logErrorMessage(TAG, "aggregateByDay() dataContainerList is null.");
    }
    return graphStatisticsData;
  }

  /**
   * Extends the last plotted point toward the later edge record. The point's value becomes that
   * record's slot value, samples becomes the slot distance from the point's slot to the edge slot,
   * and interval becomes the edge offset. Nothing changes when the edge slot has no value.
   */
  protected void setNextRelayData(ArrayList arrayList, GraphDataSetLine graphDataSetLine, GraphDataContainer graphDataContainer, GraphRecyclerItem graphRecyclerItem, GraphParams graphParams, int direction) {
    int distance;
    Calendar calendar = truncateCalendar(TimeUtil.getCalendarWithUnixTime2(graphDataContainer.gmtTime, "GMT"), graphParams.endIndex);
    long time = TimeUtil.getUnixTimeWithCalendar2(calendar);
    float value = getValueAt(arrayList, time, graphParams, graphDataContainer, direction);
    if (value == -1.0f) {
      return;
    }
    GraphDataSetLine.LineData data = graphDataSetLine.getData(graphDataSetLine.getDataCount() - 1);
    // The point's own slot start is the item timestamp moved by the point's index in units.
    long shiftedTime = GraphUtil.shiftTime(graphRecyclerItem.getTimestamp(), data.getIndex(), graphParams.endIndex);
    int unit = graphParams.endIndex;
    if (unit == 3) {
      distance = GraphUtil.calcPlotDistance(TimeUtil.getCalendarWithUnixTime2(shiftedTime, "GMT"), calendar, graphParams.endIndex);
    } else {
      distance = GraphUtil.calcPlotDistanceUtc(shiftedTime, time, unit);
    }
    data.setValue(value);
    data.setSamples(distance);
    data.setInterval(getRelayOffset(graphDataContainer.gmtTime, time, graphParams));
  }

  /**
   * Builds hourly averages for one range. Records are summed until one crosses the next hour
   * boundary; that emits the rounded mean of the closed hour and moves the boundary past the
   * record, so empty hours produce nothing. Out-of-range handling follows aggregateByData2, and
   * the open hour is emitted after the loop.
   */
  protected GraphStatisticsData aggregateByHour2(ArrayList arrayList, long fromTime, long toTime, DataContainerFilter filter, int direction) {
    GraphStatisticsData graphStatisticsData = new GraphStatisticsData();
    if (arrayList != null) {
      if (!arrayList.isEmpty()) {
        graphStatisticsData.setDecimalPlaces(((GraphDataContainer) arrayList.get(0)).exponent);
        graphStatisticsData.setPrecision(this.secondaryExponent);
      }
      long hourMillis = TimeUnit.HOURS.toMillis(1L);
      Iterator it = arrayList.iterator();
      long hourBoundary = -1;
      long hourSum = 0;
      int hourCount = 0;
      long hourSubSum = 0;
      while (it.hasNext()) {
        GraphDataContainer graphDataContainer = (GraphDataContainer) it.next();
        long time = graphDataContainer.gmtTime;
        if (time >= fromTime) {
          if (time >= toTime) {
            if (direction == 0) {
              break;
            }
          } else if (filter == null || !filter.shouldSkip(graphDataContainer)) {
            if (hourBoundary == -1) {
              hourBoundary = nextDayBoundary(graphDataContainer.gmtTime, fromTime, toTime, hourMillis, direction);
            }
            // hourCount is at least 1 here, since the first accepted record never crosses the
            // boundary just placed against it.
            if (isPastBoundary(graphDataContainer.gmtTime, hourBoundary, direction)) {
              long hourDivisor = hourCount;
              long hourAverage = (((hourSum * 10) / hourDivisor) + 5) / 10;
              int kind = graphParams.startIndex;
              if (kind == 31) {
                graphStatisticsData.addRoundedValue(hourAverage);
              } else if (kind == 3) {
                graphStatisticsData.addWithSecondary(hourAverage, (((hourSubSum * 10) / hourDivisor) + 5) / 10, hourCount);
              } else {
                graphStatisticsData.addLongValue(hourAverage);
              }
              hourBoundary = nextDayBoundary(graphDataContainer.gmtTime, hourBoundary, hourBoundary, hourMillis, direction);
              hourSum = 0;
              hourSubSum = 0;
              hourCount = 0;
            }
            hourSum += graphDataContainer.value;
            hourSubSum += graphDataContainer.subValue;
            hourCount++;
          }
        } else if (direction != 0) {
          break;
        }
      }
      if (hourCount > 0) {
        long hourDivisor = hourCount;
        long hourAverage = (((hourSum * 10) / hourDivisor) + 5) / 10;
        int kind = graphParams.startIndex;
        if (kind == 31) {
          graphStatisticsData.addRoundedValue(hourAverage);
        } else if (kind == 3) {
          graphStatisticsData.addWithSecondary(hourAverage, (((hourSubSum * 10) / hourDivisor) + 5) / 10, hourCount);
        } else {
          graphStatisticsData.addLongValue(hourAverage);
        }
      }
    } else {
      DebugLog.logErrorMessage(TAG, "aggregateByHour() dataContainerList is null.");
    }
    return graphStatisticsData;
  }

  /**
   * Links the first plotted point back to the earlier edge record. The edge slot's value goes to
   * the point's high value, the slot distance from the edge slot to the point's slot goes to
   * total, and the edge offset goes to base offset.
   */
  protected void setPrevRelayData(ArrayList arrayList, GraphDataSetLine graphDataSetLine, GraphDataContainer graphDataContainer, GraphRecyclerItem graphRecyclerItem, GraphParams graphParams, int direction) {
    int distance;
    Calendar calendar = truncateCalendar(TimeUtil.getCalendarWithUnixTime2(graphDataContainer.gmtTime, "GMT"), graphParams.endIndex);
    long time = TimeUtil.getUnixTimeWithCalendar2(calendar);
    float value = getValueAt(arrayList, time, graphParams, graphDataContainer, direction);
    if (value == -1.0f) {
      return;
    }
    GraphDataSetLine.LineData data = graphDataSetLine.getData(0);
    long shiftedTime = GraphUtil.shiftTime(graphRecyclerItem.getTimestamp(), data.getIndex(), graphParams.endIndex);
    int unit = graphParams.endIndex;
    if (unit == 3) {
      distance = GraphUtil.calcPlotDistance(calendar, TimeUtil.getCalendarWithUnixTime2(shiftedTime, "GMT"), graphParams.endIndex);
    } else {
      distance = GraphUtil.calcPlotDistanceUtc(time, shiftedTime, unit);
    }
    data.setHighValue(value);
    data.setTotal(distance);
    data.setBaseOffset(getRelayOffset(graphDataContainer.gmtTime, time, graphParams));
  }

  /**
   * Builds monthly averages in three stages: hourly means feed daily means, and daily means feed
   * monthly means, each rounded as in aggregateByDay2. Every day with data therefore weighs the
   * same in its month, whatever its reading count. Month boundaries step by calendar months in
   * GMT, while hour and day boundaries step by fixed lengths. For kind 3, the count passed is
   * hourCount, the number of records in the hour being closed or left open.
   */
  protected GraphStatisticsData aggregateByMonth2(ArrayList arrayList, long fromTime, long toTime, DataContainerFilter filter, int direction) {
    GraphStatisticsData graphStatisticsData = new GraphStatisticsData();
    if (arrayList != null) {
      if (!arrayList.isEmpty()) {
        graphStatisticsData.setDecimalPlaces(((GraphDataContainer) arrayList.get(0)).exponent);
        graphStatisticsData.setPrecision(this.secondaryExponent);
      }
      long hourMillis = TimeUnit.HOURS.toMillis(1L);
      long dayMillis = TimeUnit.DAYS.toMillis(1L);
      Iterator it = arrayList.iterator();
      int hourCount = 0;
      int dayHourCount = 0;
      int monthDayCount = 0;
      long hourBoundary = -1;
      long dayBoundary = -1;
      long monthBoundary = -1;
      long daySum = 0;
      long daySubSum = 0;
      long hourSum = 0;
      long monthSum = 0;
      long hourSubSum = 0;
      long monthSubSum = 0;
      while (it.hasNext()) {
        GraphDataContainer graphDataContainer = (GraphDataContainer) it.next();
        long time = graphDataContainer.gmtTime;
        if (time < fromTime) {
          if (direction != 0) {
            break;
          }
        } else if (time >= toTime) {
          if (direction == 0) {
            break;
          }
        } else if (filter == null || !filter.shouldSkip(graphDataContainer)) {
          if (hourBoundary == -1) {
            hourBoundary = nextDayBoundary(graphDataContainer.gmtTime, fromTime, toTime, hourMillis, direction);
            dayBoundary = nextDayBoundary(graphDataContainer.gmtTime, fromTime, toTime, dayMillis, direction);
            // All three grids start from the first accepted record, aligned to fromTime or toTime
            // by direction.
            monthBoundary = nextMonthBoundary(graphDataContainer.gmtTime, fromTime, toTime, direction);
          }
          if (isPastBoundary(graphDataContainer.gmtTime, hourBoundary, direction)) {
            long hourAverage;
            long hourSubAverage;
            if (hourCount > 0) {
              long hourDivisor = hourCount;
              hourAverage = (hourSum * 10 / hourDivisor + 5) / 10;
              hourSubAverage = (hourSubSum * 10 / hourDivisor + 5) / 10;
            } else {
              hourAverage = (hourSum * 10 + 5) / 10;
              hourSubAverage = (hourSubSum * 10 + 5) / 10;
            }
            daySum += hourAverage;
            daySubSum += hourSubAverage;
            dayHourCount++;
            if (isPastBoundary(graphDataContainer.gmtTime, dayBoundary, direction)) {
              long dayDivisor = dayHourCount;
              long dayAverage = (daySum * 10 / dayDivisor + 5) / 10;
              long daySubAverage = (daySubSum * 10 / dayDivisor + 5) / 10;
              monthSum += dayAverage;
              monthSubSum += daySubAverage;
              monthDayCount++;
              // A month closes only when a day closes, and a day only when an hour closes, so the
              // same record tests all three boundaries in order.
              if (isPastBoundary(graphDataContainer.gmtTime, monthBoundary, direction)) {
                long monthDivisor = monthDayCount;
                long monthAverage = (monthSum * 10 / monthDivisor + 5) / 10;
                int kind = graphParams.startIndex;
                if (kind == 31) {
                  graphStatisticsData.addRoundedValue(monthAverage);
                } else if (kind == 3) {
                  graphStatisticsData.addWithSecondary(monthAverage, (monthSubSum * 10 / monthDivisor + 5) / 10, hourCount);
                } else {
                  graphStatisticsData.addLongValue(monthAverage);
                }
                monthBoundary = nextMonthBoundary(graphDataContainer.gmtTime, monthBoundary, monthBoundary, direction);
                monthSum = 0;
                monthSubSum = 0;
                monthDayCount = 0;
              }
              dayBoundary = nextDayBoundary(graphDataContainer.gmtTime, dayBoundary, dayBoundary, dayMillis, direction);
              daySum = 0;
              daySubSum = 0;
              dayHourCount = 0;
            }
            hourBoundary = nextDayBoundary(graphDataContainer.gmtTime, hourBoundary, hourBoundary, hourMillis, direction);
            hourSum = 0;
            hourSubSum = 0;
            hourCount = 0;
          }
          hourSum += graphDataContainer.value;
          hourSubSum += graphDataContainer.subValue;
          hourCount++;
        }
      }
      // Flushes the open hour into the open day and the open day into the open month, each counted
      // as one more member of its parent, before emitting the month.
      if (hourCount > 0) {
        long hourDivisor = hourCount;
        long hourAverage = (hourSum * 10 / hourDivisor + 5) / 10;
        long hourSubAverage = (hourSubSum * 10 / hourDivisor + 5) / 10;
        long dayDivisor = dayHourCount + 1;
        long dayAverage = ((daySum + hourAverage) * 10 / dayDivisor + 5) / 10;
        long subTotal = monthSubSum + ((daySubSum + hourSubAverage) * 10 / dayDivisor + 5) / 10;
        long monthDivisor = monthDayCount + 1;
        long monthAverage = ((monthSum + dayAverage) * 10 / monthDivisor + 5) / 10;
        int kind = graphParams.startIndex;
        if (kind == 31) {
          graphStatisticsData.addRoundedValue(monthAverage);
        } else if (kind == 3) {
          graphStatisticsData.addWithSecondary(monthAverage, (subTotal * 10 / monthDivisor + 5) / 10, hourCount);
        } else {
          graphStatisticsData.addLongValue(monthAverage);
        }
      }
    } else {
      DebugLog.logErrorMessage(TAG, "aggregateByMonth() dataContainerList is null.");
    }
    return graphStatisticsData;
  }

  public boolean isReady() {
    return this.ready;
  }

  /**
   * Gives the position of value relative to the middle of the span from startTime to startTime +
   * offset, in span lengths. Start 0, offset 100 and value 75 give (75 - 50) / 100 = 0.25. offset
   * / 2 uses integer division, and an offset of 0 yields an infinite or NaN float rather than an
   * exception, because the division is done in float.
   */
  protected float computeRatio(long value, long startTime, long offset) {
    long centeredOffset = startTime + (offset / 2);
    return (float) (value - centeredOffset) / offset;
  }

  /**
   * Always 0 here, so the relay methods work on plain slot distances unless this is overridden.
   */
  protected float getRelayOffset(long time, long midpoint, GraphParams params) {
    return 0.0f;
  }

  /**
   * Only sets the flag that readCursor checks; the query itself goes on, and cancelRequest is what
   * asks the controller to stop it.
   */
  public void cancel() {
    this.canceled = true;
  }

  /**
   * Asks the controller to cancel the stored condition. Before the worker thread stores it, or
   * after readCursor clears it, the call does nothing.
   */
  public void cancelRequest() {
    Condition condition;
    MainController mainController = MainController.getInstance2(IxdadexConnectApplication.getContext());
    if (mainController == null || (condition = this.condition) == null) {
      return;
    }
    mainController.cancelGetVitalData(condition);
  }

  public void onDataReceived(ArrayList newContainers) {
  }

  /**
   * Resets the page's statisticsA in place, so the page must already hold a statistics object.
   */
  public void clearPanelSubtotal2(GraphViewPage graphViewPage) {
    if (graphViewPage == null) {
      DebugLog.logErrorMessage(TAG, "clearPanelSubtotal() Param error! viewPage is null.");
    } else {
      graphViewPage.statisticsA.reset();
    }
  }

  /**
   * Reads the cursor and then closes it, also when readCursor returned early after a cancel or an
   * empty result.
   */
  public void loadFromCursor(Cursor cursor) {
    readCursor(cursor);
    if (cursor != null) {
      cursor.close();
    }
  }

  public void destroy() {
    this.destroyed = true;
  }

  /**
   * True when any entry matches the device by equipment id and serial id. A null array gives
   * false.
   */
  protected boolean containsDevice(DeviceInfo[] deviceInfoArr, DeviceInfo deviceInfo) {
    if (deviceInfoArr == null) {
      return false;
    }
    for (DeviceInfo deviceInfo2 : deviceInfoArr) {
      if (isSameDevice(deviceInfo2, deviceInfo)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Marks the load canceled, so a running readCursor stops at its next row, and drops the params
   * and all four lists.
   */
  public void resetData() {
    this.canceled = true;
    this.graphParams = null;
    this.dataList = null;
    this.subDataList = null;
    this.extraDataList = null;
    this.otherDataList = null;
    this.secondaryExponent = 0;
  }

  /**
   * Statistics for the slot starting at time over dataList, unfiltered and in direction 0.
   */
  public GraphStatisticsData getStatisticsForTime(long time, GraphParams params) {
    return getStatisticsWithFilter(this.dataList, time, params, null, 0);
  }

  public GraphStatisticsData getStatistics(ArrayList arrayList, long time, GraphParams graphParams) {
    return getStatisticsWithFilter(arrayList, time, graphParams, null, 0);
  }

  /**
   * Aggregates the single slot from time to time shifted by one unit, using the given filter and
   * direction.
   */
  protected GraphStatisticsData getStatisticsWithFilter(ArrayList arrayList, long time, GraphParams graphParams, DataContainerFilter filter, int direction) {
    return aggregateByPeriod(arrayList, time, GraphUtil.shiftTime(time, 1, graphParams.endIndex), graphParams.endIndex, filter, direction);
  }

  /**
   * Turns the query result into dataList, using the device list of the condition stored by
   * requestDataFromServer. Each row becomes a container whose gmtTime is derived from its local
   * start date, and rows with a negative value are dropped. Rows with index id 4866 are kept only
   * when Utility.judgeValueRange returns 0 for their converted value. Rows with index id 291 are
   * merged into the earlier matching row as its sub value. An empty result is error 3019 only when
   * VitalDataManager also finds no data for the requested ids.
   */
  protected void readCursor(Cursor cursor) {
    ArrayList deviceList = this.condition.getDeviceList();
    // Cleared before any check, so a later cancelRequest no longer targets this finished query.
    this.condition = null;
    if (cursor == null) {
      DebugLog.logDebugLogcat(TAG, "getDataFromCursor() cursor = null");
      notifyError(3019);
      return;
    }
    this.dataList = new ArrayList<>();
    if (this.dataList == null) {
      DebugLog.logDebugLogcat(TAG, "getDataFromCursor() GraphDataContainer new() = null");
      return;
    }
    HashSet hashSet = new HashSet();
    GraphParams graphParams = this.graphParams;
    // Device availability is tracked only for kind 5.
    boolean checkDevice = graphParams != null && graphParams.startIndex == 5;
    boolean hasRow = cursor.moveToFirst();
    int count = 0;
    for (; hasRow; hasRow = cursor.moveToNext()) {
      if (this.canceled) {
        return;
      }
      GraphDataContainer graphDataContainer = new GraphDataContainer();
      // getColumnIndexOrThrow fails at once if the table name column is missing. The other columns
      // use getColumnIndex, which returns -1 for a missing column.
      graphDataContainer.indexId = parseIndexId(cursor.getString(cursor.getColumnIndexOrThrow(this.columns[9])));
      graphDataContainer.startDateLocal = cursor.getLong(cursor.getColumnIndex(this.columns[3]));
      graphDataContainer.value = cursor.getLong(cursor.getColumnIndex(this.columns[6]));
      graphDataContainer.exponent = cursor.getInt(cursor.getColumnIndex(this.columns[8]));
      graphDataContainer.unitId = cursor.getInt(cursor.getColumnIndex(this.columns[7]));
      graphDataContainer.gmtTime = TimeUtil.getUnixTimeWithLongAndZone(graphDataContainer.startDateLocal, "GMT");
      graphDataContainer.deviceId = cursor.getInt(cursor.getColumnIndex(this.columns[0]));
      graphDataContainer.serialId = cursor.getString(cursor.getColumnIndex(this.columns[1]));
      graphDataContainer.userId = cursor.getInt(cursor.getColumnIndex(this.columns[2]));
      graphDataContainer.startDateUtc = cursor.getLong(cursor.getColumnIndex(this.columns[4]));
      graphDataContainer.sequenceNumber = cursor.getInt(cursor.getColumnIndex(this.columns[5]));
      if (graphDataContainer.value >= 0) {
        if (graphDataContainer.indexId == 4866) {
          float decimalValue = ConvertDataUtil.convertLongToFloat(graphDataContainer.value, graphDataContainer.exponent);
          int unitSetting = DataUtil.getUnitSetting(9);
          // The value is turned into a float with its exponent, then converted with the unit
          // setting DataUtil returns for 9. Rows judged out of range are skipped without being
          // counted.
          if (Utility.judgeValueRange(ConvertDataUtil.convertValue2(decimalValue, graphDataContainer.unitId, unitSetting, 4866), unitSetting) != 0) {
            continue;
          }
        }
        if (!sHasDecimalData && graphDataContainer.exponent < 0) {
          sHasDecimalData = true;
        }
        // The set add runs before the availability lookup, so each device id is looked up at most
        // once per load.
        if (!sHasAvailableDevice && checkDevice && hashSet.add(Integer.valueOf(graphDataContainer.deviceId)) && Utility.isVitalDataAvailable(graphDataContainer.deviceId)) {
          sHasAvailableDevice = true;
        }
        if (graphDataContainer.indexId == 291) {
          int index = 0;
          while (true) {
            if (index >= this.dataList.size()) {
              break;
            }
            // The search scans dataList from its start for every 291 row, so the primary row must
            // come earlier in the cursor. A 291 row with no match is dropped but still counted.
            if (isSameContainer((GraphDataContainer) this.dataList.get(index), graphDataContainer)) {
              ((GraphDataContainer) this.dataList.get(index)).subValue = graphDataContainer.value;
              ((GraphDataContainer) this.dataList.get(index)).subExponent = graphDataContainer.exponent;
              break;
            }
            index++;
          }
          // Only the first 291 row sets the exponent, while secondaryExponent still holds
          // Integer.MIN_VALUE.
          if (this.secondaryExponent == Integer.MIN_VALUE) {
            this.secondaryExponent = graphDataContainer.exponent;
          }
        } else {
          this.dataList.add(graphDataContainer);
          this.lastContainer = graphDataContainer;
        }
        count++;
      }
    }
    // count includes merged 291 rows, so a result made only of such rows is not treated as empty.
    if (count == 0) {
      int[] indexIds = collectIndexIds(deviceList);
      if (!VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).hasVitalData(indexIds)) {
        DebugLog.logErrorMessage(TAG, "getDataFromCursor() Number of vital data is 0.");
        notifyError(3019);
        return;
      }
    }
    // The flags are set before the listener is told, so onLoaded observers see isReady as true.
    this.loaded = true;
    this.ready = true;
    notifyLoaded();
  }

  /**
   * Builds one line for an item covering getDataType consecutive slots from its timestamp. Each
   * slot with data adds a LineData whose index is the slot number and whose low value is the
   * displayed value, so empty slots leave gaps in the index sequence. Relay data toward records
   * outside the item is added afterwards. A null or empty list gives an empty line.
   */
  public GraphDataSetLine createDataSetLine(ArrayList arrayList, GraphRecyclerItem graphRecyclerItem, GraphParams graphParams, int direction) {
    GraphDataSetLine graphDataSetLine = new GraphDataSetLine();
    if (arrayList != null) {
      if (!arrayList.isEmpty()) {
        int kind = graphParams.startIndex;
        // Kinds 0 and 1 are displayed as kind 2, as in getValueAt.
        if (kind == 0 || kind == 1) {
          kind = 2;
        }
        long timestamp = graphRecyclerItem.getTimestamp();
        int dataType = graphRecyclerItem.getDataType();
        int index = 0;
        while (index < dataType) {
          long nextTime = GraphUtil.shiftTime(timestamp, 1, graphParams.endIndex);
          GraphStatisticsData graphStatisticsData = aggregateByPeriod(arrayList, timestamp, nextTime, graphParams.endIndex, null, direction);
          if (graphStatisticsData.getCount() > 0) {
            float displayValue = graphStatisticsData.getDisplayValue(kind, graphParams.offsetY);
            GraphDataSetLine.LineData data = new GraphDataSetLine.LineData();
            data.setIndex(index);
            data.setLowValue(displayValue);
            graphDataSetLine.addData(data);
          }
          index++;
          // Each slot starts at the end of the previous slot.
          timestamp = nextTime;
        }
        setRelayData(arrayList, graphDataSetLine, graphRecyclerItem, graphParams, direction);
        return graphDataSetLine;
      }
      DebugLog.logVerboseLogcat(TAG, "getDataSetLine() dataContainerList is empty.");
      return graphDataSetLine;
    }
    DebugLog.logErrorMessage(TAG, "getDataSetLine() dataContainerList is null.");
    return graphDataSetLine;
  }
}
