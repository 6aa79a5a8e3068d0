/*
 * Loads sleep measurements and turns them into per-period statistics and chart data sets for the
 * sleep graph. requestData picks the source from graphParams.startIndex: for 28 and 29 a
 * background thread queries vital data for four sleep index ids, and the result comes back through
 * onDataReceived into loadSleepFromVitalData; for 30 the generic server request is used, and
 * loadFromCursor reads the rows in loadSleepEfficiencyFromCursor. Both loaders rebuild dataList
 * and then set ready and call notifyLoaded. If the data is empty or missing they call
 * notifyError(3019), and if canceled is set they return without either call. The createDataSet
 * methods and getSleepStatisticsForDay must run only after loading, because they walk dataList one
 * period at a time using the aggregation helpers.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalDataTimeDiv;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetHighLow;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetPoint;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class GraphDataSleep extends GraphData {

    private static final String TAG14 = DebugLog.describeClass(GraphDataSleep.class);
    
    /**
     * Holds the measurements of index 1028 (sleeping time), 1026 (in bed) and 1030 (efficiency)
     * for the target devices, in the order they arrive. They are rebuilt on each vital-data load,
     * and buildSleepDataContainers pairs the i-th entry of each list with the i-th stage record.
     */
    private volatile ArrayList sleepingTimeValues = null;
    private volatile ArrayList inBedTimeValues = null;
    private volatile ArrayList sleepEfficiencyValues = null;
    

    public GraphDataSleep(GraphParams params) {
        super(params);
    }

    /**
     * Day and hour buckets both go to the shared per-record aggregation, so no sleep values are
     * merged within a day or an hour.
     */
    @Override
    protected GraphStatisticsData aggregateByDay2(
            final ArrayList dataContainerList, final long periodStart, final long periodEnd,
            final DataContainerFilter filter, final int edge) {
        return aggregateByData2(dataContainerList, periodStart, periodEnd, filter, edge);
    }

    @Override
    protected GraphStatisticsData aggregateByHour2(
            final ArrayList dataContainerList, final long periodStart, final long periodEnd,
            final DataContainerFilter filter, final int edge) {
        return aggregateByData2(dataContainerList, periodStart, periodEnd, filter, edge);
    }

    /**
     * Averages sleepingTime within each month bucket and adds one rounded mean per bucket to the
     * result. A null list gives empty statistics.
     */
    @Override
    protected GraphStatisticsData aggregateByMonth2(
            final ArrayList dataContainerList, final long periodStart, final long periodEnd,
            final DataContainerFilter filter, final int edge) {
    	
        final GraphStatisticsData statistics = new GraphStatisticsData();

        if (dataContainerList == null) {
            DebugLog.logErrorMessage(TAG14,
                    "aggregateByMonth() dataContainerList is null.");
            return statistics;
        }

        // The decimal places come from the first container's sourceCode, even if that record is
        // later skipped by the period or the filter.
        if (!dataContainerList.isEmpty()) {
            statistics.setDecimalPlaces(((GraphDataContainer) dataContainerList.get(0)).sourceCode);
        }

        long sum = 0L;
        int count = 0;
        long startTimeNext = -1L;

        // With edge 0 the list is expected in ascending unixTime order: earlier records are
        // skipped and the first record at or past periodEnd ends the scan. With any other edge, a
        // record before periodStart ends the scan, and records at or past periodEnd are passed
        // over without being counted.
        for (final GraphDataContainer data : (ArrayList<GraphDataContainer>) dataContainerList) {

            if (data.unixTime < periodStart) {
                if (edge == 0) {
                    continue;
                } else {
                    break;
                }
            }

            if (data.unixTime >= periodEnd) {
                if (edge == 0) {
                    break;
                }
            } else {

                if (filter != null && filter.shouldSkip(data)) {
                    continue;
                }

                // The first bucket boundary is worked out once, from the first record that falls
                // in range and passes the filter. After that it only moves forward when a record
                // crosses it.
                if (startTimeNext == -1L) {
                    startTimeNext = nextMonthBoundary(data.unixTime, periodStart,
                            periodEnd, edge);
                }

                // A record past the boundary closes the current bucket before that record is
                // added, so each record lands in exactly one bucket.
                if (isPastBoundary(data.unixTime, startTimeNext, edge)) {

                    // Rounds the mean half up with one decimal of guard: for sum 1235 over count
                    // 2, 12350/2=6175, plus 5 gives 6180, and dividing by 10 gives 618 (617.5
                    // rounded).
                    statistics.addLongValue(count > 0 ? ((((sum * 10L) / count) + 5L) / 10L) : (((sum * 10L) + 5L) / 10L));

                    startTimeNext = nextMonthBoundary(data.unixTime, startTimeNext,
                            startTimeNext, edge);

                    sum = 0L;
                    count = 0;
                }

                sum += data.sleepingTime;
                count++;
            }
        }

        // The last bucket has no boundary after it, so it is written here. If no record was in
        // range, nothing is added.
        if (count > 0) {
            statistics.addLongValue(((sum * 10) / count + 5L) / 10L);
        }

        return statistics;
    }
    
    /**
     * Builds two parallel statistics in one pass: index 0 collects sleepingTime and index 1
     * collects stageSleepTime, one value per record in range. They share the same edge rules as
     * the monthly aggregation, so both counts always match.
     */
    private GraphStatisticsData[] aggregateSleepingTimeByData2(
            final ArrayList dataContainerList, final long periodStart, final long periodEnd,
            final int edge) {

        GraphStatisticsData[] statistics 
            = new GraphStatisticsData[] {
               new GraphStatisticsData(), 
               new GraphStatisticsData()
         };

        if (dataContainerList == null) {
            DebugLog.logErrorMessage(TAG14,
                    "aggregateSleepingTimeByData() dataContainerList is null.");
            return statistics;
        }

        if (!dataContainerList.isEmpty()) {
            statistics[0].setDecimalPlaces(((GraphDataContainer) dataContainerList.get(0)).sourceCode);
            statistics[1].setDecimalPlaces(((GraphDataContainer) dataContainerList.get(0)).sourceCode);
        }

        for (final GraphDataContainer data : (ArrayList<GraphDataContainer>) dataContainerList) {

            if (data.unixTime < periodStart) {
                if (edge == 0) {
                    continue;
                } else {
                    break;
                }
            }

            if (data.unixTime >= periodEnd) {
                if (edge == 0) {
                    break;
                }
            } else {
                statistics[0].addLongValue(data.sleepingTime);
                statistics[1].addLongValue(data.stageSleepTime);
            }
        }

        return statistics;
    }
    
    /**
     * Gives the sleeping-time and stage-time statistics for the single period that starts at
     * periodStart and is one endIndex unit long.
     */
    public GraphStatisticsData[] getSleepStatisticsForDay(long periodStart, GraphParams params) {
        long periodEnd = GraphUtil.shiftTime(periodStart, 1, params.endIndex);
        return aggregateSleepingTime(dataList, periodStart, periodEnd, params.endIndex);
    }
    
    /**
     * Always hands edge 0 to the aggregation, whatever edge value it is given.
     */
    private GraphStatisticsData[] aggregateSleepingTime(ArrayList dataContainers,
            long periodStart, long periodEnd, int edge) {
        return aggregateSleepingTimeByData2(dataContainers, periodStart, periodEnd, 0);
    }

    /**
     * Produces one point per period for dataBinder.getDataType() consecutive periods, starting at
     * the binder's timestamp. Periods with no records are left out, so point indexes can have
     * gaps.
     */
    public GraphDataSetPoint createDataSetPoint(GraphRecyclerItem dataBinder,
            GraphParams params) {
        GraphDataSetPoint graphDataSetPoint = new GraphDataSetPoint();
        if (this.dataList == null) {
            DebugLog.logErrorMessage(TAG14, 
                        "getDataSetPoint() mDataContainer1 is null.");
            return graphDataSetPoint;
        }
        if (this.dataList.isEmpty()) {
            DebugLog.logVerboseLogcat(TAG14, 
                        "getDataSetPoint() mDataContainer1 is empty.");
            return graphDataSetPoint;
        }
        
        long periodStart = dataBinder.getTimestamp();
        for (int i=0, loopCount=dataBinder.getDataType(); i < loopCount; i++) {
            long periodEnd = GraphUtil.shiftTime(periodStart, 1, params.endIndex);
            GraphStatisticsData sum = aggregate(dataList, periodStart, periodEnd, params.endIndex);
            if (sum.getCount() > 0) {
                float value;
                // endIndex 3 plots the display value of the period, and every other range plots
                // its summed value.
                if (params.endIndex == 3) {
                    value = sum.getDisplayValue(params.startIndex, params.offsetY);
                } else {
                    value = sum.getSumValue(params.startIndex, params.offsetY);
                }
                GraphDataSetPoint.PointData pointData = new GraphDataSetPoint.PointData();
                pointData.setIndex(i);
                pointData.setValue(value);
                graphDataSetPoint.addData(pointData);
            }
            // Periods follow one after another, so each start is the previous end and no time is
            // counted twice.
            periodStart = periodEnd;
        }
        return graphDataSetPoint;
    }

    /**
     * Builds one high/low bar per period that has data. The high is the sleeping time and the low
     * is the stage sleep time, and both come from the same two-part aggregation.
     */
    public GraphDataSetHighLow createDataSetSleepingTime(GraphRecyclerItem dataBinder, 
            GraphParams params) {
        GraphDataSetHighLow graphDataSetHighLow = new GraphDataSetHighLow();
        if (this.dataList == null) {
            DebugLog.logErrorMessage(TAG14, "getDataSetSleepingTime() mDataContainer1 is null.");
            return graphDataSetHighLow;
        }
        if (this.dataList.isEmpty()) {
            DebugLog.logVerboseLogcat(TAG14, "getDataSetSleepingTime() mDataContainer1 is empty.");
            return graphDataSetHighLow;
        }
        
        long periodStart = dataBinder.getTimestamp();
        for (int i=0, loopCount=dataBinder.getDataType(); i < loopCount; i++) {
            long periodEnd = GraphUtil.shiftTime(periodStart, 1, params.endIndex);
            GraphStatisticsData[] sumStages = aggregateSleepingTime(dataList, periodStart, periodEnd, params.endIndex);
            if (sumStages[0].getCount() > 0) {
                GraphDataSetHighLow.HighLowData highLowData = new GraphDataSetHighLow.HighLowData();
                float high, low;
                if (params.endIndex == 3) {
                    high = sumStages[0].getDisplayValue(params.startIndex, params.offsetY);
                    low = sumStages[1].getDisplayValue(params.startIndex, params.offsetY);
                } else {
                    high = sumStages[0].getSumValue(params.startIndex, params.offsetY);
                    low = sumStages[1].getSumValue(params.startIndex, params.offsetY);
                }
                // Float division converts the values to units of 60, so 450 becomes 7.5.
                high /= 60;
                low /= 60;
                
                highLowData.setHigh(high);
                highLowData.setLow(low);
                highLowData.setPosition(i);
                graphDataSetHighLow.addData(highLowData);
            }
            periodStart = periodEnd;
        }
        return graphDataSetHighLow;
    }

    /**
     * Clears ready and canceled before a new request. Any startIndex other than 28, 29 or 30
     * starts nothing and leaves ready false.
     */
    @Override
    public void requestData() {
        this.ready = false;
        this.canceled = false;
        switch (this.graphParams.startIndex) {
            case 28:
            case 29:
                requestSleepDataFromServer();
                break;
            case 30:
                requestDataFromServer(new int[] {this.graphParams.dataType}, 0, false);
                break;
        }
    }
    
    /**
     * Read cursor.
     */
    @Override
    public void loadFromCursor(Cursor cursor) {
        // Only startIndex 30 parses the rows. For any other index the cursor is closed without
        // being read.
        switch (this.graphParams.startIndex) {
            case 30:
                loadSleepEfficiencyFromCursor(cursor, getDevices(this.graphParams));
                break;
        }
        // The cursor is closed here after parsing, and also when it was not read at all.
        if (cursor != null)
            cursor.close();
    }
    
    @Override
    public void onDataReceived(final ArrayList dataList) {
        // The primary index for startIndex 28 is 1028, and for every other index it is 1030.
        loadSleepFromVitalData(dataList, getDevices(this.graphParams), this.graphParams.startIndex == 28 ? 1028 : 1030);
    }
    
    /**
     * Runs the equipment lookup and the query off the calling thread.
     */
    private void requestSleepDataFromServer() {
        final GraphDataSleep context = this;
        new Thread(new Runnable() {

            @Override
            public void run() {

                ArrayList serialIdsList = new ArrayList();
                IndexDataInfo para = new IndexDataInfo();
                // These index ids are also joined in the same order into the comma-separated id
                // string below, which gives "1028,1026,1031,1030".
                int[] dataTypes = new int[] { 
                        1028, 
                        1026, 
                        1031, 
                        1030 
                };
                para.setIntValues(dataTypes);
                ArrayList<EquipmentSettingData> equipmentList = Utility
                        .getEquipmentInfo2(para);
                for (EquipmentSettingData deviceEntry : equipmentList) {
                    serialIdsList.add(deviceEntry.getDeviceSerialId());
                }
                
                String indexId = String.valueOf(1028)
                      +","+ String.valueOf(1026)
                      +","+ String.valueOf(1031) 
                      +","+ String.valueOf(1030);
                
                // The query covers the graph view's current display period and is limited to the
                // serial ids collected above.
                Condition condition = Utility.createWrapperCondition2(null, indexId, graphParams.graphView.getTimeMng().getPeriodStartMillis(), 
                        graphParams.graphView.getTimeMng().getPeriodEndMillis(), 1,
                        0, -1, serialIdsList, -1, 1, false);

                condition.setDataLoaded(false);
                condition.setCheckedAll(true);
                condition.setPageIndex(2);

                // The condition is stored before the query is sent. The loaders set it back to
                // null when data arrives.
                context.condition = condition;
                // Call query.
                MainController.getInstance2(IxdadexConnectApplication.getContext())
                        .queryVitalData(condition);
            }
        }).start();
    }
    
    /**
     * Turns the vital records into dataList (one container per run of primary records with the
     * same date key) and extraDataList (one detailed container per stage record, index 1031). It
     * then updates the sleep selection on the graph view and notifies listeners.
     */
    private void loadSleepFromVitalData(final ArrayList vitalDataArrayList, 
              final DeviceInfo[] targetDevices, int dataType) {
        GraphDataContainer container = null;
        condition = null;

        // A null list, an empty list or a null device array all report error 3019, and the lists
        // from the previous load are kept.
        if (vitalDataArrayList == null) {
            DebugLog.logDebugLogcat(TAG14, 
                    "getDataFromCursorForSleep() vitalDataArrayList = null");
            notifyError(3019);
            return;
        }
        if (vitalDataArrayList.size() < 1) {
            DebugLog.logDebugLogcat(TAG14, 
                    "getDataFromCursorForSleep() vitalDataArrayList.size < 1");
            notifyError(3019);
            return;
        }
        if (targetDevices == null) {
            DebugLog.logDebugLogcat(TAG14, 
                    "getDataFromCursorForSleep() targetDevices = null");
            notifyError(3019);
            return;
        }

        // All five lists are replaced before parsing, so a cancel halfway through leaves them
        // partly filled.
        dataList = new ArrayList<GraphDataContainer>();
        extraDataList = new ArrayList<GraphDataContainer>();
        sleepingTimeValues = new ArrayList();
        inBedTimeValues = new ArrayList();
        sleepEfficiencyValues = new ArrayList();
        if ((dataList == null) || (extraDataList == null)
                || (sleepingTimeValues == null)
                || (inBedTimeValues == null)
                || (sleepEfficiencyValues == null)) {
            DebugLog.logErrorMessage(TAG14, 
                    "getDataFromCursorForSleep() ArrayList new() = null");
            return;
        }

        ArrayList vitalDatas = new ArrayList();
        // A single DeviceInfo is reused and overwritten for every record, and is only used for the
        // containsDevice check.
        DeviceInfo deviceInfo = new DeviceInfo();
        LongSparseArray stagesList = new LongSparseArray();
        int vitalDataCount = 0;
        long stageDateKey = -1L;
        long stageSum = -1L;
        long containerDateKey = -1L;
        
        for(final Object vitalDataObject : vitalDataArrayList) {
            if (canceled) {
                DebugLog.logErrorMessage(TAG14, "getDataFromCursorForSleep() Cancel");
                return;
            }
            final VitalData vitalData = (VitalData) vitalDataObject;
                           
            // Negative measurements are dropped before anything else looks at them.
            if (vitalData.getMeasurement() < 0) {
                continue;
            }

            // The primary-type count is taken before the device filter, so records from other
            // devices still stop the "count = 0" error.
            if (vitalData.getIndexId() == dataType) {
                ++vitalDataCount;
            }

            deviceInfo.setEquipmentId(vitalData.getEquipmentId());
            deviceInfo.setSerialId(vitalData.getSerialId());
            deviceInfo.setUserId(vitalData.getUserId());
            
            if (!containsDevice(targetDevices, deviceInfo)) {
                continue;
            }
            // These lists are filled for every matching device, whatever dataType is, and are only
            // read later by position.
            if (vitalData.getIndexId() == 1026) 
                inBedTimeValues.add(vitalData.getMeasurement());
            if (vitalData.getIndexId() == 1030)
                sleepEfficiencyValues.add(vitalData.getMeasurement());
            if (vitalData.getIndexId() == 1028)
                sleepingTimeValues.add(vitalData.getMeasurement());
            // From here on, only primary-type records and stage records (1031) go on.
            if ((vitalData.getIndexId() != dataType) && 
                (vitalData.getIndexId() != 1031))
                continue;

            // values with the same date key (sync date / 1000000) are summed up
            long dateKey = vitalData.getSyncDate() / 1000000L;
            // Only consecutive records are merged: for example, sync dates 1234500000 and
            // 1234999999 both give key 1234 and are summed into one container. If the same key
            // comes back after a different key, a new container is started.
            if (vitalData.getIndexId() == dataType) {
                GraphDataContainer newContainer = new GraphDataContainer();
                newContainer.sleepingTime = vitalData.getMeasurement();
                newContainer.timestamp = vitalData.getSyncDate();
                newContainer.unixTime = TimeUtil.getUnixTimeWithLongAndZone(
                          newContainer.timestamp, "GMT");

                // The open container is added to dataList only when a new key starts. The last
                // open one is added after the loop.
                if (container == null) {
                    container = newContainer;
                    containerDateKey = dateKey;
                } else if (containerDateKey == dateKey) {
                    container.sleepingTime += newContainer.sleepingTime;
                } else {
                    dataList.add(container);
                    container = newContainer;
                    containerDateKey = dateKey;
                }
            } else if (vitalData.getIndexId() == 1031) {
                // Stage records are kept whole for buildSleepDataContainers, and their
                // measurements are summed by date key in the same run-based way.
                vitalDatas.add(vitalData);
                long measurement = vitalData.getMeasurement();
                if (stageSum == -1L) {
                    stageSum = measurement;
                    stageDateKey = dateKey;
                } else if (stageDateKey == dateKey) {
                    stageSum += measurement;
                } else {
                    stagesList.put(stageDateKey, stageSum);
                    stageSum = measurement;
                    stageDateKey = dateKey;
                }
            }
        }

    // Adds the runs that were still open when the loop ended.
    if (container != null) {
        dataList.add(container);
    }
    if (stageSum != -1L) {
        stagesList.put(stageDateKey, stageSum);
    }
    // This check comes after all the lists are built, so on error they stay filled but ready stays
    // false.
    if (vitalDataCount == 0) {
        DebugLog.logErrorMessage(TAG14, 
                "getDataFromCursorForSleep() vitalData count = 0.");
        notifyError(3019);
        return;
    }

    for (GraphDataContainer graphContainer : (ArrayList<GraphDataContainer>) dataList) {
      // Each container gets the stage total for its date key, or 0 if there is none, capped at its
      // own sleepingTime. So a stage sum of 500 against a sleeping time of 420 stores 420.
      long stageSleepTime = ((Long) stagesList.get(graphContainer.timestamp / 1000000L, Long.valueOf(0L)));
      if (stageSleepTime > graphContainer.sleepingTime) {
        graphContainer.stageSleepTime = graphContainer.sleepingTime;
      } else {
        graphContainer.stageSleepTime = stageSleepTime;
      }
    }

    // Only stage records are passed in, so extraDataList ends up with one entry per stage record.
    buildSleepDataContainers(vitalDatas);

    // The sleep-record count and the selected index on the view are only updated when at least one
    // stage record exists.
    int modeNum = extraDataList.size();
    if (modeNum > 0) {
      graphParams.graphView.setSleepNumOfData(modeNum);

      long displayTime = graphParams.graphView.getCurrentTime();
      int currentIndex = graphParams.graphView.findClosestSleepIndex(displayTime);
      // When no record is close to the displayed time, the newest record, the last one, is
      // selected.
      if (currentIndex == -1) {
        currentIndex = modeNum - 1;
      }
      graphParams.graphView.setSleepCurIndex(currentIndex);
      
      
      // The screen is refreshed here only when GraphUtil reports this startIndex/endIndex pair as
      // hidden.
      if (GraphUtil.isViewScreenHidden(graphParams.startIndex, graphParams.endIndex)) {
        graphParams.graphView.updateScreen();
      }
    }

    // Ready is set only after every list and the view state are updated, so listeners never see a
    // half-built state.
    ready = true;
    notifyLoaded();
    }

    /**
     * Builds one detailed container per stage record, taking sleeping time, in-bed duration and
     * efficiency from position i of the three value lists. Each list must therefore hold at least
     * as many entries as vitalDataArrayList.
     */
    private void buildSleepDataContainers(ArrayList vitalDataArrayList) {
        int SpaceSize;
        int sleep_stage = Integer.parseInt("0");
        int awake_stage = Integer.parseInt("1");
        int out_stage = Integer.parseInt("2");
        SpaceSize = vitalDataArrayList.size();
        for (int i = 0; i < SpaceSize; i++) {
          VitalData sleepVitalData = (VitalData) vitalDataArrayList.get(i);
          GraphDataContainer sleepData = new GraphDataContainer();

          sleepData.startTime = sleepVitalData.getUpdateDate();
          sleepData.syncDate = sleepVitalData.getSyncDate();
          
          // The values are matched only by position and not by time, so the lists must be in the
          // same order as the stage records.
          long minutes = (Long) this.sleepingTimeValues.get(i);
          sleepData.sleepingTime = minutes;
          long duration = (Long) this.inBedTimeValues.get(i);
          // The end time is the record's update date plus its in-bed duration.
          sleepData.endTime = (Utility.addDurationToDateTime(sleepData.startTime, duration));
          sleepData.sleepEfficiency = (Long) this.sleepEfficiencyValues.get(i);
          

          // Each stage record must carry at least one extra item of type VitalDataTimeDiv, whose
          // div note holds the stage list.
          VitalDataTimeDiv vd = (VitalDataTimeDiv) sleepVitalData.getExtraItems().get(0);
          String sleepStageList = vd.getDivNote();
          
          // The note has the form "[[a,b,c],[d,e,f]]". Trimming gives "[a,b,c],[d,e,f]", splitting
          // on "],[" gives "[a,b,c" and "d,e,f]", and trimming each piece leaves "a,b,c" and
          // "d,e,f".
          if (!sleepStageList.isEmpty()) {
              String maxStageList = trimBrackets(sleepStageList);//trim front and back []
              String[] converter = splitString(maxStageList, "],[");
              for (String maxTemp : converter) {
                 String map2 = trimBrackets(maxTemp); //trim front and back []
                  
                 int SpaceIndividization;
                 // Each entry must have at least three comma-separated values. A value that cannot
                 // be read becomes -1.
                 int[] returnValue = splitToIntArray(map2, ",", -1);
                 
                 // the third value of each entry is the stage
                 SpaceIndividization = returnValue[2];
                 
                 GraphDataContainer1Sleep stageItem;
                 // Only stage codes 0, 1 and 2 produce an item. Any other code, including -1 from
                 // a value that could not be read, is dropped without notice.
                 if (SpaceIndividization == sleep_stage) {
                   stageItem = new GraphDataContainer1Sleep();
                   stageItem.typeCode = 5L;
                 } else if (SpaceIndividization == awake_stage) {
                   stageItem = new GraphDataContainer1Sleep();
                   stageItem.timeMillis = 5L;
                 } else if (SpaceIndividization == out_stage) {
                   stageItem = new GraphDataContainer1Sleep();
                   stageItem.startTime = 5L;
                 } else {
                   stageItem = null;
                 }

                 if (stageItem != null) {
                   sleepData.dataList.add(stageItem);
                 }
              }
          }
          extraDataList.add(sleepData);
        }
    }

 
    /**
     * Splits str on the literal delimiter, without regex, and keeps empty pieces, so "1,,2" on ","
     * gives "1", "" and "2". An empty str gives an empty array, an empty delimiter gives the whole
     * string as one piece, and at most length-1 splits are made.
     */
    private String[] splitString(String str, String delim) {
        List results = new ArrayList();
        if (!TextUtils.isEmpty(str)) {
	        int pos = 0;
	        
	        if (!TextUtils.isEmpty(delim)) {
                final int delimLen = delim.length();
                for (int i = 1, length = str.length(); i < length; i++) {
	                final int delimPos = str.indexOf(delim, pos);
	                if (delimPos < 0) {
	                    break;
	                }
	                results.add(str.substring(pos, delimPos));
	                pos = delimPos + delimLen;
	            }
	        }
	        // The text after the last delimiter is always added, so a trailing delimiter adds an
	        // empty last piece.
	        results.add(str.substring(pos));
        }
        return (String[]) results.toArray(new String[] {});
    }

    /**
     * Parses each piece as an int and uses invalidNumber for any piece that cannot be parsed.
     */
    private int[] splitToIntArray(String str, String delim, int invalidNumber) {
        String[] strArray = splitString(str, delim);

        int[] results = new int[strArray.length];
        for (int i = 0, length = results.length; i < length; i++) {
            try {
                // Integer.parseInt does not trim, so " 2" fails and becomes invalidNumber.
                results[i] = Integer.parseInt(strArray[i]);
            } catch (final NumberFormatException e) {
                results[i] = invalidNumber;
            }
        }
        return results;
    }

    /**
     * Removes at most one leading '[' and one trailing ']'. So "[[1]]" becomes "[1]", "[]" becomes
     * "", and a null or empty string is returned as it is.
     */
    private String trimBrackets(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Trim out single brackets.
        final int len = str.length();
        int start = 0;
        int end = len;
        if (str.charAt(0) == '[') {
            start = 1;
        }
        if (str.charAt(len - 1) == ']') {
            end = len - 1;
        }
        return str.substring(start, end);
    }
    
    /**
     * Reads one container per cursor row with a non-negative value, keeps the rows from the target
     * devices, and stores them sorted by timestamp. The cursor is closed by loadFromCursor, not
     * here.
     */
    private void loadSleepEfficiencyFromCursor(Cursor cursor, DeviceInfo[] targetDevices) {
        condition = null;

        if (cursor == null) {
            DebugLog.logDebugLogcat(TAG14, 
                    "getDataFromCursorForSleepEfficiency() cursor = null");
            this.notifyError(3019);
            return;
        }
        // An empty cursor reports 3019, just like a null one.
        if (cursor.getCount() < 1) {
            DebugLog.logDebugLogcat(TAG14, 
                    "getDataFromCursorForSleepEfficiency() cursor.count < 1");
            this.notifyError(3019);
            return;
        }

        this.dataList = new ArrayList<GraphDataContainer>();
        if (this.dataList == null) {
            DebugLog.logDebugLogcat(TAG14, 
                    "getDataFromCursorForSleepEfficiency() GraphDataContainer new() = null");
            return;
        }
        
        ArrayList dataContainerList = new ArrayList();

        boolean ret = cursor.moveToFirst();
        int vitalDataCount = 0;
        // Cancel returns without ready or notifyLoaded, and dataList stays empty.
        while (ret) {
            if (canceled) {
                DebugLog.logErrorMessage(TAG14, "getDataFromCursorForSleepEfficiency() Cancel");
                return;
            }
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setEquipmentId(cursor.getInt(cursor.getColumnIndex(columns[0])));
            deviceInfo.setSerialId(cursor.getString(cursor.getColumnIndex(columns[1])));
            deviceInfo.setUserId(cursor.getInt(cursor.getColumnIndex(columns[2])));

            GraphDataContainer container = new GraphDataContainer();
            // The index id column must exist (getColumnIndexOrThrow), while the other columns are
            // looked up by index without a check.
            container.indexId = parseIndexId(cursor.getString(cursor.getColumnIndexOrThrow(columns[9])));
            container.sleepingTime = cursor.getLong(cursor.getColumnIndex(columns[6]));
            container.sourceCode = cursor.getInt(cursor.getColumnIndex(columns[8]));
            container.statusCode = cursor.getInt(cursor.getColumnIndex(columns[7]));
            container.timestamp = cursor.getLong(cursor.getColumnIndex(columns[11]));
            container.unixTime = TimeUtil.getUnixTimeWithLongAndZone(container.timestamp, "GMT");
            
            // The counted rows include other devices, so rows that are all filtered out still
            // count as loaded rather than as an error.
            if (container.sleepingTime >= 0) {
                vitalDataCount++;
              
                if (containsDevice(targetDevices, deviceInfo)) {
                    dataContainerList.add(container);
                }
            }
            ret = cursor.moveToNext();
        }
        
        if (vitalDataCount == 0) {
            DebugLog.logErrorMessage(TAG14, "getDataFromCursorForSleepEfficiency() vitalData count = 0.");
            this.notifyError(3019);
            return;
        }
        
        GraphDataContainer[] dataContainerArray = null;
        if (dataContainerList.size() > 0) {
            dataContainerArray = (GraphDataContainer[]) dataContainerList.toArray(new GraphDataContainer[dataContainerList.size()]);
            // The comparator sorts in ascending timestamp order. It uses direct comparisons rather
            // than subtraction, so large long timestamps cannot overflow the result.
            Arrays.sort(dataContainerArray, new Comparator<GraphDataContainer>() {
                public int compare(GraphDataContainer con1, GraphDataContainer con2) {
                    long c1org = con1.timestamp;
                    long c2org = con2.timestamp;
                    if (c1org == c2org) {
                        return 0;
                    } else if (c1org > c2org) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
        }
        
        // With no matching rows, dataList stays empty but the load still counts as finished.
        if (dataContainerArray != null)
                dataList.addAll(Arrays.asList(dataContainerArray));
        
        ready = true;
        notifyLoaded();
    }
}
