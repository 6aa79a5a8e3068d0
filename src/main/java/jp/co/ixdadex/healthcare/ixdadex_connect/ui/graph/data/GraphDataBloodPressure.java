/*
 * Loads blood pressure readings from a cursor into four container lists and turns them into graph
 * bars, lines and panel subtotals. loadFromCursor reads the first batch of at most 5000 kept rows
 * on the calling thread. When rows remain, a background thread reads the rest in batches and
 * notifies listeners and refreshes the current screen after each one. Each row goes to one list
 * chosen by its index id and by whether its measurement mode is supported; getHighLowContainers
 * and getLineContainers then pick a pair of those lists by graph mode. The high/low aggregations
 * average readings per hour, then average those hourly values per day and, for the monthly
 * subtotal, per month, rounding half up at each step. requestData resets the shared canceled and
 * ready flags, and the read loops check canceled.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetHighLow;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Graph data for blood pressure: the high/low lists hold rows whose index id is 1, and the line
 * lists hold every other row.
 */
public class GraphDataBloodPressure extends GraphData {

    public GraphDataBloodPressure(GraphParams params) {  super(params); }

    /**
     * Log tag derived from this class and passed to every DebugLog call here.
     */
    private static final String tag = DebugLog.describeClass(GraphDataBloodPressure.class);

    /**
     * Replaces the four container lists with the cursor's rows and reports the outcome through
     * notifyError or notifyLoaded. It owns a non-null cursor and closes it on every path, either
     * here or on the worker thread.
     */
    private void loadBloodPressureData(final Cursor cursor) {

        // The requested device types are captured before condition is cleared, because the
        // zero-row check needs them later, possibly on the worker thread.
        final ArrayList deviceArray = condition.getDataTypes();
        condition = null;
        if (cursor == null) {

            DebugLog.logDebugLogcat(tag, "getDataFromCursorForBloodPressure() cursor = null");

            // A null cursor is reported as error 3019 without touching the existing lists or the
            // ready flag.
            notifyError(3019);
            return;
        }
        // Clearing the lists makes the first batch start from empty lists rather than from copies
        // of the previous load.
        dataList = null;
        subDataList = null;
        extraDataList = null;
        otherDataList = null;

        int total = 0;
        // RowCounter lets readContainersFromCursor hand back the number of kept rows alongside its
        // boolean result.
        RowCounter counter = new RowCounter(0);
        // An empty cursor leaves reading false, so control goes straight to the close and the
        // zero-row check below.
        boolean reading = cursor.moveToFirst();
        if (reading) {

            // reading stays true only when the batch stopped at the 5000-row limit with rows still
            // left.
            reading = readContainersFromCursor(cursor, counter);
            total = counter.count;
        }
        if (reading) {

            // Copied into a final local so the anonymous Runnable can start its running total from
            // the first batch's count.
            final int initialCount = total;
            // The remaining rows are read in batches on a background thread.
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    RowCounter rc = new RowCounter(0);
                    int t = initialCount;
                    boolean more = true;
                    while (more) {

                        // Each pass stores the next batch, and the loop ends once the cursor is
                        // exhausted or a read was cancelled.
                        more = readContainersFromCursor(cursor, rc);

                        // On cancel the worker closes the cursor and exits without any further
                        // notify call.
                        if (canceled) {

                            cursor.close();
                            return;
                        }

                        t += rc.count;

                        DebugLog.logVerboseLogcat(tag, "getDataFromCursorForBloodPressure() get data current " + subDataList.size());
                        // After each batch, listeners are told and the current screen is redrawn
                        // from the worker thread, so the graph fills in batch by batch.
                        if (t > 0) {
                            // update the display.
                            notifyLoaded();
                            graphParams.graphView.getCurrentScreen().refresh();
                        }
                    }

                    cursor.close();

                    if (t == 0) {

                        int[] typeIdList = collectIndexIds(deviceArray);

                        VitalDataManager vdm = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
                        if (!vdm.hasVitalData(typeIdList)) {

                            DebugLog.logErrorMessage(tag, "getDataFromCursorForBloodPressure() Number of vital data is 0.");

                            notifyError(3019);
                            return;
                        }
                        notifyLoaded();
                    }
                }
            });
            // Started without waiting, so ready and notifyLoaded below run while later batches are
            // still being read.
            t.start();

        } else {

            // Here the cursor was exhausted or the read was cancelled within the first batch, so
            // the cursor is closed at once.
            cursor.close();

            // A load with no kept rows is an error only when hasVitalData also finds nothing for
            // these device types. Otherwise the empty result is reported as loaded.
            if (total == 0) {

                int[] deviceIndexTable = collectIndexIds(deviceArray);

                VitalDataManager vdm = VitalDataManager.getInstance(IxdadexConnectApplication.getContext());
                if (!vdm.hasVitalData(deviceIndexTable)) {

                    DebugLog.logErrorMessage(tag, "getDataFromCursorForBloodPressure() Number of vital data is 0.");

                    notifyError(3019);
                    return;
                }
            }
        }

        // ready is set once the first batch is stored, not when the background reading ends.
        ready = true;
        notifyLoaded();
    }

    /**
     * Reads up to 5000 rows from the cursor into the container lists.
     *
     * @return true if the cursor still has rows left
     */
    private boolean readContainersFromCursor(Cursor cursor, RowCounter counter) {
        int index = 0;
        boolean more = true;
        // Works on copies of the current lists and assigns them to the fields only at the end.
        // Lists already returned to callers are not appended to by this read, and a cancelled
        // batch leaves the fields unchanged.
        ArrayList<GraphDataContainer> dcBp = (dataList == null)?
            new ArrayList<GraphDataContainer>() : new ArrayList<GraphDataContainer>(dataList);
        ArrayList<GraphDataContainer> dcPp = (subDataList == null)?
            new ArrayList<GraphDataContainer>() : new ArrayList<GraphDataContainer>(subDataList);
        ArrayList<GraphDataContainer> dcIp = (extraDataList == null)?
            new ArrayList<GraphDataContainer>() : new ArrayList<GraphDataContainer>(extraDataList);
        ArrayList<GraphDataContainer> dcTotal = (otherDataList == null)?
            new ArrayList<GraphDataContainer>() : new ArrayList<GraphDataContainer>(otherDataList);

        while (more) {
            // On cancel, the rows read so far in this batch are counted but not stored, and
            // returning false stops all further reading.
            if (canceled) {

                counter.count = index;
                return false;
            }
            // The limit counts only kept rows, and it is checked after moveToNext. On the break
            // the cursor already sits on the first unread row, where the next call resumes.
            if (index == 5000) {
                break;
            }

            GraphDataContainer dataContainer = new GraphDataContainer();
            String columnName = columns[9];
            // The index column is looked up with getColumnIndexOrThrow, so a cursor without it
            // fails here rather than reading a bad column index.
            String tableIndexString = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
            dataContainer.indexId = GraphData.parseIndexId(tableIndexString);
            dataContainer.startDateLocal = cursor.getLong(cursor.getColumnIndex(columns[3]));
            dataContainer.value = cursor.getLong(cursor.getColumnIndex(columns[6]));

            dataContainer.exponent = cursor.getInt(cursor.getColumnIndex(columns[8]));
            dataContainer.unitId = cursor.getInt(cursor.getColumnIndex(columns[7]));
            // All range checks in the aggregations compare against gmtTime, never startDateLocal.
            dataContainer.gmtTime = TimeUtil.getUnixTimeWithLongAndZone(dataContainer.startDateLocal, "GMT");
            dataContainer.measurementMode = cursor.getInt(cursor.getColumnIndex(columns[12]));
            int bpMeasurementMode = dataContainer.measurementMode;
            // Rows with a negative value are skipped entirely: they go into no list, do not count
            // toward the 5000 and do not become lastContainer.
            if (dataContainer.value >= 0) {

                // Index id 1 rows carry both high and low readings, from columns 6 and 10, and
                // feed the high/low lists. Other rows keep only value and feed the line lists;
                // their highValue and lowValue are not set here.
                if (dataContainer.indexId == 1L) {

                    dataContainer.highValue = cursor.getLong(cursor.getColumnIndex(columns[6]));
                    dataContainer.lowValue = cursor.getLong(cursor.getColumnIndex(columns[10]));

                    // Rows with a supported mode go to the list getHighLowContainers returns for
                    // graph modes other than 0; the rest go to the list it returns for graph mode
                    // 0.
                    if (Utility.isMeasurementModeSupported(dataContainer.measurementMode)) {

                        dcTotal.add(dataContainer);

                    } else {

                        dcPp.add(dataContainer);
                    }

                } else {

                    // The same split for line rows: a supported mode goes to extraDataList, which
                    // is used outside graph mode 0, and any other mode goes to dataList, which
                    // graph mode 0 uses.
                    if (Utility.isMeasurementModeSupported(bpMeasurementMode)) {

                        dcIp.add(dataContainer);

                    } else {

                        dcBp.add(dataContainer);
                    }
                }

                ++index;
                // After the read, lastContainer holds the last kept row of the latest batch.
                lastContainer = dataContainer;
            }
            more = cursor.moveToNext();
        }
        dataList = dcBp;
        subDataList = dcPp;
        extraDataList = dcIp;
        otherDataList = dcTotal;
        counter.count = index;

        // more is true here only after the 5000-row break, because otherwise the loop ends only
        // when moveToNext returns false.
        return more;
    }

    /**
     * Mutable holder for the number of rows a batch kept; readContainersFromCursor sets it on each
     * of its return paths.
     */
    class RowCounter {
        int count;
        RowCounter(int c) { this.count = c; }
    }

    /**
     * Fills the page's subtotal panels for fromDate through toDate: statisticsA and statisticsB
     * get the high and low values, statisticsC the line statistics. Null arguments are only logged
     * and leave the page untouched.
     */
    @Override
    public void putCachedSubtotal(GraphViewPage viewPage, Date fromDate, Date toDate) {
        if (viewPage == null) {
            DebugLog.logErrorMessage(tag, "putPanelSubtotal() Param error! viewPage is null.");
            return;
        }
        if (fromDate == null || toDate == null) {
            DebugLog.logErrorMessage(tag, "putPanelSubtotal() Param error! fromDate or toDate is null.");
            return;
        }

        long startTime = fromDate.getTime();
        // endTime lies one unit of the view mode past toDate, so the unit starting at toDate is
        // included in the half-open range [startTime, endTime) that the aggregations test.
        long endTime = GraphUtil.shiftTime(toDate.getTime(), 1, graphParams.endIndex);
        // startIndex selects which pair of lists is read, while endIndex selects the aggregation
        // unit.
        ArrayList<GraphDataContainer> dataList = getHighLowContainers(graphParams.startIndex);
        ArrayList<GraphDataContainer> dataLineList = getLineContainers(graphParams.startIndex);

        GraphStatisticsData[] statisticsData = null;
        GraphStatisticsData lineStatisticsData = null;

        switch (graphParams.endIndex) {
            case 0: // 時間単位の集計
                statisticsData = aggregateHighLowByHour2(dataList, startTime, endTime, 1);
                lineStatisticsData = super.aggregateByHour2(dataLineList, startTime, endTime,
                        null, 1);
                break;

            case 1: // 1日単位の集計
            case 2: // 1週間単位の集計
                statisticsData = aggregateHighLowByDay2(dataList, startTime, endTime, 1);
                lineStatisticsData = super.aggregateByDay2(dataLineList, startTime, endTime,
                        null, 1);
                break;

            case 3: // 月単位の集計
                statisticsData = aggregateHighLowByPeriod(dataList, startTime, endTime,
                        1);
                lineStatisticsData = super.aggregateByMonth2(dataLineList, startTime, endTime,
                        null, 1);
                break;
            default:
                // Unknown view modes get empty statistics, so all three panels are still assigned.
                statisticsData = new GraphStatisticsData[]{new GraphStatisticsData(), new GraphStatisticsData()};
                lineStatisticsData = new GraphStatisticsData();
                break;
        }

        viewPage.setDateRange(fromDate, toDate);
        viewPage.statisticsA = statisticsData[0];
        viewPage.statisticsB = statisticsData[1];
        viewPage.statisticsC = lineStatisticsData;
    }

    /**
     * Clears canceled so that a cancel left over from an earlier load does not stop the new read
     * loops, and clears ready until the next load sets it.
     */
    @Override
    public void requestData() {

        ready = false;
        canceled = false;

        int[] deviceArray = {1, 3};
        requestDataFromServer(deviceArray, 1, false);
    }

    /**
     * Builds one high/low bar per time slot for a recycler item. Slots start at the item's
     * timestamp and each spans one unit of the view mode.
     */
    private GraphDataSetHighLow getDataSetHighLow2(GraphRecyclerItem recyclerItem, GraphParams graphParams) {
        GraphDataSetHighLow graphData = new GraphDataSetHighLow();

        ArrayList<GraphDataContainer> dataContainers = getHighLowContainers(graphParams.startIndex);
        // A null or empty list gives an empty data set rather than an error.
        if (dataContainers == null) {
            DebugLog.logErrorMessage(tag, "getDataSetHighLow() dataContainers is null.");
            return graphData;
        } else if (dataContainers.isEmpty()) {
            DebugLog.logVerboseLogcat(tag, "getDataSetHighLow() dataContainers is empty.");
            return graphData;
        }

        long startTime = recyclerItem.getTimestamp();
        // The item's getDataType() value is used as the number of consecutive slots.
        int length = recyclerItem.getDataType();

        for (int i = 0; i < length; i++) {
            long endTime = GraphUtil.shiftTime(startTime, 1, graphParams.endIndex);
            GraphStatisticsData[] statistics = aggregateByType(dataContainers, startTime, endTime, graphParams.endIndex);
            // Slots without readings add no bar, and positions follow the slot index i. For
            // example, with 7 slots and readings only in slots 0 and 3, the set holds two bars, at
            // positions 0 and 3.
            if (statistics[0].getCount() > 0) {
                GraphDataSetHighLow.HighLowData highLowData = new GraphDataSetHighLow.HighLowData();

                highLowData.setHigh(statistics[0].getDisplayValue(graphParams.startIndex, graphParams.offsetY));
                highLowData.setLow(statistics[1].getDisplayValue(graphParams.startIndex, graphParams.offsetY));

                highLowData.setPosition(i);
                graphData.addData(highLowData);
            }
            // Each slot's end becomes the next slot's start, so the slots are contiguous and never
            // overlap.
            startTime = endTime;
        }
        return graphData;
    }

    /**
     * Resets the three panel statistics in place. They are dereferenced without checks, so they
     * must already be assigned.
     */
    @Override
    public void clearPanelSubtotal2(GraphViewPage viewPage) {
        if (viewPage == null) {

            DebugLog.logErrorMessage(tag, "clearPanelSubtotal() Param error! viewPage is null.");
            return;
        }

        viewPage.statisticsA.reset();
        viewPage.statisticsB.reset();
        viewPage.statisticsC.reset();
    }

    /**
     * @return high and low statistics for the given range and view mode
     */
    private GraphStatisticsData[] aggregateByType(
            ArrayList<GraphDataContainer> dataList, long startTime, long endTime, int viewMode) {
        int inquiryId = 1;
        GraphStatisticsData[] statisticsData = null;

        // For a single slot, hour, day and week views average per hour within the slot, and month
        // view averages per day. Unlike putCachedSubtotal, no per-month level is used.
        switch (viewMode) {
            case 0:
            case 1:
            case 2:
                statisticsData = aggregateHighLowByHour2(dataList, startTime, endTime, inquiryId);
                break;

            case 3:
                statisticsData = aggregateHighLowByDay2(dataList, startTime, endTime, inquiryId);
                break;

            default:
                statisticsData = new GraphStatisticsData[]{new GraphStatisticsData(), new GraphStatisticsData()};
                break;
        }

        return statisticsData;
    }

    /**
     * Averages high and low readings per hour partition within [startTime, endTime) and adds one
     * rounded average per partition to each of the two returned statistics.
     */
    private GraphStatisticsData[] aggregateHighLowByHour2(ArrayList<GraphDataContainer> dataContainerList,
            long startTime, long endTime, int requestType) {
        GraphStatisticsData highStatisticsData = new GraphStatisticsData();
        GraphStatisticsData lowStatisticsData = new GraphStatisticsData();
        GraphStatisticsData[] statisticsData = new GraphStatisticsData[]{highStatisticsData, lowStatisticsData};

        if (dataContainerList == null) {

            DebugLog.logErrorMessage(tag, "aggregateHighLowByHour() dataContainerList is null.");
            return statisticsData;
        }
        if (!dataContainerList.isEmpty()) {

            // Decimal places come from the first container's exponent whether or not it falls in
            // range, and an empty list leaves the defaults.
            highStatisticsData.setDecimalPlaces(dataContainerList.get(0).exponent);
            lowStatisticsData.setDecimalPlaces(dataContainerList.get(0).exponent);
        }

        // Calculate when a new Partition comes..
        long nextTimeForPartition = -1;
        // The number of the data in a Partition
        int countForPartition = 0;
        // Sum total of data
        long totalForPartition = 0;
        long totalForLowPartition = 0;
        // Diff ms for a hour
        long accumTimeDiffMs = TimeUnit.HOURS.toMillis(1);

        for (GraphDataContainer dataContainer : dataContainerList) {

            // With requestType 1, which every caller here passes, rows at or after endTime are
            // skipped and the first row before startTime ends the scan, which fits a list ordered
            // newest first. requestType 0 handles oldest-first order the other way round.
            if (dataContainer.gmtTime < startTime) {
                if (requestType == 0) continue;
                else break;

            } else if (dataContainer.gmtTime < endTime) {
                // The first partition boundary is derived from the first in-range row, the
                // requested range and the one-hour step.
                if (nextTimeForPartition == -1) {

                    nextTimeForPartition = nextDayBoundary(dataContainer.gmtTime, startTime, endTime,
                            accumTimeDiffMs, requestType);
                }
                // Create and add new Partition if the interval exceeds an hour
                if (isPastBoundary(dataContainer.gmtTime, nextTimeForPartition, requestType)) {

                    long partitionHighValue = 0;
                    long partitionLowValue = 0;

                    if (countForPartition > 0) {

                        // Multiplying by 10 before dividing and adding 5 before the last division
                        // rounds the average half up. For example, highs 120 and 121 sum to 241,
                        // 2410 / 2 = 1205, and (1205 + 5) / 10 = 121.
                        partitionHighValue = ((totalForPartition*10 / countForPartition) + 5) / 10;
                        partitionLowValue = ((totalForLowPartition*10 / countForPartition) + 5) / 10;

                    } else {
                        // Count and totals are cleared together, so with no rows the totals are 0
                        // and this branch adds a value of 0.
                        partitionHighValue = ((totalForPartition * 10) + 5) / 10;
                        partitionLowValue = ((totalForLowPartition * 10) + 5) / 10;
                    }

                    highStatisticsData.addLongValue(partitionHighValue);
                    lowStatisticsData.addLongValue(partitionLowValue);

                    // The next boundary is derived from the current row and the boundary just
                    // passed.
                    nextTimeForPartition = nextDayBoundary(dataContainer.gmtTime, nextTimeForPartition, nextTimeForPartition,
                            accumTimeDiffMs, requestType);

                    // Clear countForPartition/totalForPartition
                    countForPartition = 0;
                    totalForPartition = 0;
                    totalForLowPartition = 0;
                }

                // The current row is added after any flush, so it opens the new partition.
                totalForPartition += dataContainer.highValue;
                totalForLowPartition += dataContainer.lowValue;
                countForPartition++;

            } else {
                if (requestType == 0) break;
                else continue;
            }
        }

        // processing the last partition
        if (countForPartition > 0) {

            // The last open partition is flushed here because no later row crosses its boundary.
            long partitionHighValue = ((totalForPartition * 10 / countForPartition) + 5) / 10;
            long partitionLowValue = ((totalForLowPartition * 10 / countForPartition) + 5) / 10;

            highStatisticsData.addLongValue(partitionHighValue);
            lowStatisticsData.addLongValue(partitionLowValue);
        }

        return statisticsData;
    }

    /**
     * Averages readings per hour and then averages those hourly values per day, so each hour
     * weighs the same regardless of how many readings it holds.
     */
    private GraphStatisticsData[] aggregateHighLowByDay2(ArrayList<GraphDataContainer> dataList,
            long requestedStartTime, long requestedEndTime, int requestType) {
        GraphStatisticsData highStatisticsData = new GraphStatisticsData();
        GraphStatisticsData lowStatisticsData = new GraphStatisticsData();
        GraphStatisticsData[] statistics = new GraphStatisticsData[]{highStatisticsData, lowStatisticsData};

        if (dataList == null) {

            DebugLog.logErrorMessage(tag , "aggregateHighLowByDay() dataContainerList is null.");
            return statistics;
        }
        if (!dataList.isEmpty()) {

            highStatisticsData.setDecimalPlaces(dataList.get(0).exponent);
            lowStatisticsData.setDecimalPlaces(dataList.get(0).exponent);
        }

        // Calculate when a new Partition comes..
        long nextPartitionTime = -1;
        // Two boundaries are tracked: the end of the current hour and the end of the current day.
        long previousArrangedTimeByHour = -1;

        // Fixed parameters by the unit
        long lengthOfHour = TimeUnit.HOURS.toMillis(1);
        long lengthOfDay = TimeUnit.DAYS.toMillis(1);

        // Additional parameters for accumulation
        long accumHighValuePerDay = 0;
        long accumLowValuePerDay = 0;
        long accumHighValuePerHour = 0;
        long accumLowValuePerHour = 0;
        long accumCountPerHour = 0;
        int countOfHourForCalculatingDayValue = 0;

        for (GraphDataContainer dataContainer : dataList) {

            if (dataContainer.gmtTime < requestedStartTime) {
                if (requestType == 0) continue;
                else break;

            } else if (dataContainer.gmtTime < requestedEndTime) {

                // Calculate first calculation point of time
                if (previousArrangedTimeByHour == -1) {

                    long tempNewNextPartitionTime = nextDayBoundary(dataContainer.gmtTime,
                            requestedStartTime, requestedEndTime, lengthOfHour, requestType);
                    previousArrangedTimeByHour = tempNewNextPartitionTime;

                    nextPartitionTime = nextDayBoundary(dataContainer.gmtTime, requestedStartTime,
                            requestedEndTime, lengthOfDay, requestType);
                }
                // The day boundary is tested only when an hour boundary is crossed, so a day is
                // always closed together with the hour before it.
                if (isPastBoundary(dataContainer.gmtTime, previousArrangedTimeByHour, requestType)) {

                    long arrangedHightValue;
                    long arrangedLowValue;
                    if (accumCountPerHour > 0) {
                        arrangedHightValue = (((accumHighValuePerHour * 10) / accumCountPerHour) + 5) / 10;
                        arrangedLowValue = (((accumLowValuePerHour * 10) / accumCountPerHour) + 5) / 10;
                    } else {
                        arrangedHightValue = ((accumHighValuePerHour * 10) + 5) / 10;
                        arrangedLowValue = ((accumLowValuePerHour * 10) + 5) / 10;
                    }

                    accumHighValuePerDay += arrangedHightValue;
                    accumLowValuePerDay += arrangedLowValue;
                    countOfHourForCalculatingDayValue++;

                    previousArrangedTimeByHour = nextDayBoundary(dataContainer.gmtTime,
                            previousArrangedTimeByHour, previousArrangedTimeByHour,
                            lengthOfHour, requestType);

                    // initialize values for calculation per hour
                    accumHighValuePerHour = 0;
                    accumLowValuePerHour = 0;
                    accumCountPerHour = 0;

                    // Create and add new Partition if the interval exceeds a day
                    if (isPastBoundary(dataContainer.gmtTime, nextPartitionTime, requestType)) {

                        // The hour count was just incremented, so this division is never by zero.
                        // For example, hours averaging 125 (from 120 and 130) and 140 give (265 *
                        // 10 / 2 + 5) / 10 = 133, while the plain mean of the three readings is
                        // 130.
                        long arrangedHighValuePerDay = (((accumHighValuePerDay * 10) / countOfHourForCalculatingDayValue) + 5) / 10;
                        long arrangedLowValuePerDay = (((accumLowValuePerDay * 10) / countOfHourForCalculatingDayValue) + 5) / 10;
                        statistics[0].addLongValue(arrangedHighValuePerDay);
                        statistics[1].addLongValue(arrangedLowValuePerDay);

                        nextPartitionTime = nextDayBoundary(dataContainer.gmtTime,
                                nextPartitionTime, nextPartitionTime, lengthOfDay, requestType);

                        // Clear
                        accumHighValuePerDay = 0;
                        accumLowValuePerDay = 0;
                        countOfHourForCalculatingDayValue = 0;
                    }
                }

                accumHighValuePerHour += dataContainer.highValue;
                accumLowValuePerHour += dataContainer.lowValue;
                accumCountPerHour++;

            } else {
                if (requestType == 0) break;
                else continue;
            }
        }

        // update statistics
        if (accumCountPerHour > 0) {

            // The open hour is closed into the open day, and that day becomes the final value.
            long arrangedHighValue = (((accumHighValuePerHour * 10) / accumCountPerHour) + 5) / 10;
            long arrangedLowValue = (((accumLowValuePerHour * 10) / accumCountPerHour) + 5) / 10;
            accumHighValuePerDay += arrangedHighValue;
            accumLowValuePerDay += arrangedLowValue;
            countOfHourForCalculatingDayValue++;

            long arrangedHighValuePerDay = (((accumHighValuePerDay * 10) / countOfHourForCalculatingDayValue) + 5) / 10;
            long arrangedLowValuePerDay = (((accumLowValuePerDay * 10) / countOfHourForCalculatingDayValue) + 5) / 10;
            statistics[0].addLongValue(arrangedHighValuePerDay);
            statistics[1].addLongValue(arrangedLowValuePerDay);
        }

        return statistics;
    }

    /**
     * Extends the day aggregation by one more level: daily averages are averaged per month
     * partition from nextMonthBoundary, giving one high and one low value per month.
     */
    private GraphStatisticsData[] aggregateHighLowByPeriod(
            ArrayList<GraphDataContainer> dataContainerList,
            long requestedStartTime,
            long requestedEndTime,
            int requestType) {
        GraphStatisticsData highStatisticsData = new GraphStatisticsData();
        GraphStatisticsData lowStatisticsData = new GraphStatisticsData();
        GraphStatisticsData[] statistics = new GraphStatisticsData[]{highStatisticsData, lowStatisticsData};

        if (dataContainerList == null) {

            DebugLog.logErrorMessage(tag, "aggregateHighLowByDay() dataContainerList is null.");
            return statistics;
        }
        if (!dataContainerList.isEmpty()) {

            highStatisticsData.setDecimalPlaces(dataContainerList.get(0).exponent);
            lowStatisticsData.setDecimalPlaces(dataContainerList.get(0).exponent);
        }

        // Calculate when a new Partition comes..
        long nextPartitionTime = -1;
        // Three boundaries are tracked: hour, day, and the month boundary held in
        // previousArrangedTimeArrangedByDay.
        long previousArrangedTimeArrangedByHour = -1;
        long previousArrangedTimeArrangedByDay = -1;

        // Fixed parameters by the unit
        long lengthOfHour = TimeUnit.HOURS.toMillis(1);
        long lengthOfDay = TimeUnit.DAYS.toMillis(1);

        // Additional parameters for accumulation
        long accumHighValuePerDay = 0;
        long accumLowValuePerDay = 0;
        int countOfHourForCalculatingDayValue = 0;
        long accumHighValuePerHour = 0;
        long accumLowValuePerHour = 0;
        long arrangedHighValuePerDay = 0;
        long arrangedLowValuePerDay = 0;
        int countOfDayForCalculatingPeriodValue = 0;
        long accumHighValuePerPeriod = 0;
        long accumLowValuePerPeriod = 0;
        long arrangedHighValuePerPeriod = 0;
        long arrangedLowValuePerPeriod = 0;
        int countOfHourForCalculatingPeriodValue = 0;

        for (GraphDataContainer dataContainer : dataContainerList) {

            if (dataContainer.gmtTime < requestedStartTime) {
                if (requestType == 0) continue;
                else break;

            } else if (dataContainer.gmtTime < requestedEndTime) {

                // Calculate first calculation point of time
                if (previousArrangedTimeArrangedByHour == -1) {

                    previousArrangedTimeArrangedByHour = nextDayBoundary(dataContainer.gmtTime,
                            requestedStartTime, requestedEndTime, lengthOfHour, requestType);

                    nextPartitionTime = nextDayBoundary(dataContainer.gmtTime,
                            requestedStartTime, requestedEndTime, lengthOfDay, requestType);

                    previousArrangedTimeArrangedByDay = nextMonthBoundary(dataContainer.gmtTime,
                            requestedStartTime, requestedEndTime, requestType);
                }

                // calculate the average within hour
                if (isPastBoundary(dataContainer.gmtTime, previousArrangedTimeArrangedByHour, requestType)) {

                    // countOfHourForCalculatingPeriodValue holds the number of rows in the current
                    // hour and is reset together with the hourly sums.
                    long highValuePerHour = (((accumHighValuePerHour * 10) / countOfHourForCalculatingPeriodValue) + 5) / 10;
                    long lowValuePerHour = (((accumLowValuePerHour * 10) / countOfHourForCalculatingPeriodValue) + 5) / 10;
                    // calculate the average within day
                    accumHighValuePerDay += highValuePerHour;
                    accumLowValuePerDay += lowValuePerHour;
                    countOfHourForCalculatingDayValue++;

                    previousArrangedTimeArrangedByHour = nextDayBoundary(dataContainer.gmtTime,
                            previousArrangedTimeArrangedByHour, previousArrangedTimeArrangedByHour, lengthOfHour, requestType);

                    // initialize values for calculation per hour
                    accumHighValuePerHour = 0;
                    accumLowValuePerHour = 0;
                    countOfHourForCalculatingPeriodValue = 0;

                    if (isPastBoundary(dataContainer.gmtTime, nextPartitionTime, requestType)) {

                        arrangedHighValuePerDay = (((accumHighValuePerDay * 10) / countOfHourForCalculatingDayValue) + 5) / 10;
                        arrangedLowValuePerDay = (((accumLowValuePerDay * 10) / countOfHourForCalculatingDayValue) + 5) / 10;

                        accumHighValuePerPeriod += arrangedHighValuePerDay;
                        accumLowValuePerPeriod += arrangedLowValuePerDay;
                        countOfDayForCalculatingPeriodValue++;

                        nextPartitionTime = nextDayBoundary(dataContainer.gmtTime,
                                nextPartitionTime, nextPartitionTime, lengthOfDay, requestType);

                        // initialize values for calculation per day
                        accumHighValuePerDay = 0;
                        accumLowValuePerDay = 0;
                        countOfHourForCalculatingDayValue = 0;

                        // The month boundary is tested only after a day boundary is crossed, so a
                        // month closes together with its last day and hour.
                        if (isPastBoundary(dataContainer.gmtTime, previousArrangedTimeArrangedByDay, requestType)) {

                            // calculate by the each month
                            arrangedHighValuePerPeriod = (((accumHighValuePerPeriod * 10) / countOfDayForCalculatingPeriodValue) + 5) / 10;
                            arrangedLowValuePerPeriod = (((accumLowValuePerPeriod * 10) / countOfDayForCalculatingPeriodValue) + 5) / 10;
                            statistics[0].addLongValue(arrangedHighValuePerPeriod);
                            statistics[1].addLongValue(arrangedLowValuePerPeriod);
                            previousArrangedTimeArrangedByDay = nextMonthBoundary(dataContainer.gmtTime,
                                    previousArrangedTimeArrangedByDay, previousArrangedTimeArrangedByDay, requestType);

                            // initialize values for calculation per month
                            accumHighValuePerPeriod = 0;
                            accumLowValuePerPeriod = 0;
                            countOfDayForCalculatingPeriodValue = 0;
                        }
                    }
                }

                accumHighValuePerHour += dataContainer.highValue;
                accumLowValuePerHour += dataContainer.lowValue;
                countOfHourForCalculatingPeriodValue++;

            } else {
                if (requestType == 0) break;
                else continue;
            }
        }

        // update statistics
        if (countOfHourForCalculatingPeriodValue > 0) {

            long arrangedHighValue = (((accumHighValuePerHour * 10) / countOfHourForCalculatingPeriodValue) + 5) / 10;
            long arrangedLowValue = (((accumLowValuePerHour * 10) / countOfHourForCalculatingPeriodValue) + 5) / 10;

            accumHighValuePerDay += arrangedHighValue;
            accumLowValuePerDay += arrangedLowValue;
            countOfHourForCalculatingDayValue++;

            arrangedHighValuePerDay = (((accumHighValuePerDay * 10) / countOfHourForCalculatingDayValue) + 5) / 10;
            arrangedLowValuePerDay = (((accumLowValuePerDay * 10) / countOfHourForCalculatingDayValue) + 5) / 10;

            accumHighValuePerPeriod += arrangedHighValuePerDay;
            accumLowValuePerPeriod += arrangedLowValuePerDay;
            countOfDayForCalculatingPeriodValue++;

            arrangedHighValuePerPeriod = (((accumHighValuePerPeriod * 10) / countOfDayForCalculatingPeriodValue) + 5) / 10;
            arrangedLowValuePerPeriod = (((accumLowValuePerPeriod * 10) / countOfDayForCalculatingPeriodValue) + 5) / 10;

            statistics[0].addLongValue(arrangedHighValuePerPeriod);
            statistics[1].addLongValue(arrangedLowValuePerPeriod);
        }

        return statistics;
    }

    /**
     * Returns high and low statistics for the one-unit slot starting at timeStamp, using the same
     * lists and view-mode rules as the bars.
     */
    public GraphStatisticsData[] getStatisticsAt(long timeStamp, GraphParams params) {
        return aggregateByType(getHighLowContainers(params.startIndex), timeStamp,
                GraphUtil.shiftTime(timeStamp, 1, params.endIndex), params.endIndex);
    }

    @Override
    public GraphDataSetLine getDataSetLine2(GraphRecyclerItem recyclerItem, GraphParams graphParams) {

        // The line uses the non-high/low lists for the graph mode and the same request type 1 as
        // the other aggregations.
        return super.createDataSetLine(
            getLineContainers(graphParams.startIndex),
            recyclerItem,
            graphParams,
            1
        );
    }

    /**
     * Combines the bars and the line for one recycler item. Both read the lists selected by
     * startIndex at call time, and those lists are replaced as background batches arrive.
     */
    public GraphDataSetBloodPressure getDataSetBloodPressure(GraphRecyclerItem recyclerItem, GraphParams graphParams) {
        GraphDataSetBloodPressure graphData = new GraphDataSetBloodPressure();

        graphData.setHighLow(getDataSetHighLow2(recyclerItem, graphParams));
        graphData.setLine(getDataSetLine2(recyclerItem, graphParams));

        return graphData;
    }

    @Override
    public void loadFromCursor(Cursor cursor) {

        loadBloodPressureData(cursor);
    }

    @Override
    public GraphStatisticsData getStatisticsForTime(long timeStamp, GraphParams params) {
        // Line statistics come from the line lists only. The high/low values are served by
        // getStatisticsAt.
        return super.getStatisticsWithFilter(getLineContainers(params.startIndex), timeStamp, params, null,
                1);
    }

    /**
     * Graph mode 0 selects the index-id-1 rows whose measurement mode is not supported, and other
     * modes select those whose mode is supported. The result is null before the first batch is
     * stored.
     */
    private ArrayList<GraphDataContainer> getHighLowContainers(int place) {
        return ((GraphUtil.getGraphMode(place) == 0)?
                subDataList : otherDataList);
    }

    /**
     * Same split for the line rows; the result can also be null before a load.
     */
    private ArrayList<GraphDataContainer> getLineContainers(int place) {
        return ((GraphUtil.getGraphMode(place) == 0)?
                dataList: extraDataList);
    }
}
