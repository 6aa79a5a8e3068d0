/*
 * Loads SpO2 readings and provides per-page summary statistics for the SpO2 graph. requestData
 * asks for index ids 1537 and 1538, and readCursor sorts the rows by id: 1537 goes into dataList
 * and 1538 into subDataList. putCachedSubtotal then aggregates both lists over a page's date range
 * into statisticsA and statisticsB, with the aggregation chosen by graphParams.endIndex.
 * clearPanelSubtotal2 resets the two statistics.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

public class GraphDataSpO2 extends GraphData {

    private static final String TAG15 = DebugLog.describeClass(GraphDataSpO2.class);
    
    public GraphDataSpO2(GraphParams params) {
        super(params);
    }

    /**
     * Computes the page summary from both lists over the same range. A null page or null dates
     * cause a logged return, and the page is left unchanged.
     */
    @Override
    public void putCachedSubtotal(GraphViewPage viewPage,
            Date fromDate, Date toDate) {
        if (viewPage == null) {
            DebugLog.logErrorMessage(TAG15, "putPanelSubtotal() Param error! viewPage is null.");
            return;
        }
        if (fromDate == null || toDate == null) {
            DebugLog.logErrorMessage(TAG15, "putPanelSubtotal() Param error! fromDate or toDate is null.");
            return;
        }

        GraphStatisticsData statisticsA, statisticsB;
        long timestampBegin = fromDate.getTime();
        // The end is moved one endIndex unit past toDate, so the bucket that contains toDate is
        // included.
        long timestampEnd = GraphUtil.shiftTime(toDate.getTime(), 1, this.graphParams.endIndex);
        // endIndex 0 aggregates by hour, 1 and 2 by day, and 3 by month. Any other value gives
        // empty statistics.
        switch (this.graphParams.endIndex) {
            case 1:
            case 2:
                statisticsA = aggregateByDay2(this.dataList, timestampBegin, timestampEnd, 
                        null, 0);
                statisticsB = aggregateByDay2(this.subDataList, timestampBegin, timestampEnd, 
                        null, 0);
                break;
            case 0:
                statisticsA = aggregateByHour2(this.dataList, timestampBegin, timestampEnd, 
                        null, 0);
                statisticsB = aggregateByHour2(this.subDataList, timestampBegin, timestampEnd, 
                        null, 0);
                break;
            case 3:
                statisticsA = aggregateByMonth2(this.dataList, timestampBegin, timestampEnd, 
                        null, 0);
                statisticsB = aggregateByMonth2(this.subDataList, timestampBegin, timestampEnd, 
                        null, 0);
                break;
            default:
                statisticsA = new GraphStatisticsData();
                statisticsB = new GraphStatisticsData();
                break;
        }
        viewPage.setDateRange(fromDate, toDate);
        viewPage.statisticsA = statisticsA;
        viewPage.statisticsB = statisticsB;
    }
    
    @Override
    public void requestData() {
        this.ready = false;
        this.canceled = false;
        // Both indices are requested together, because readCursor fills the main list and the sub
        // list from one cursor.
        requestDataFromServer(new int[] {1537, 1538}, 0, false);
    }

    /**
     * Expects the page to have both statistics objects already set.
     */
    @Override
    public void clearPanelSubtotal2(GraphViewPage viewPage) {
        if (viewPage == null) {
            DebugLog.logErrorMessage(TAG15, "clearPanelSubtotal() Param error! viewPage is null.");
            return;
        }
        viewPage.statisticsA.reset();
        viewPage.statisticsB.reset();
    }
    
    @Override
    public void loadFromCursor(Cursor cursor) {
        readCursor(cursor);
    }
    
    /**
     * A null cursor reports 3019. Cancel returns without ready or a notification.
     */
    @Override
    protected void readCursor(Cursor cursor) {
        this.condition = null;

        if (cursor == null) {
            DebugLog.logDebugLogcat(TAG15, "getDataFromCursor() cursor = null");
            this.notifyError(3019);
            return;
        }
        // Both lists are replaced before reading, so the previous data is lost even if the read is
        // canceled.
        this.dataList = new ArrayList<GraphDataContainer>();
        this.subDataList = new ArrayList<GraphDataContainer>();
        if (this.dataList == null || this.subDataList == null) {
            DebugLog.logDebugLogcat(TAG15, "getDataFromCursor() GraphDataContainer new() = null");
            return;
        }

        GraphDataContainer data = null;

        boolean ret = cursor.moveToFirst();
        int vitalDataCount = 0;
        while (ret) {
        	if (this.canceled)
        		return;
        	
            data = new GraphDataContainer();

            data.indexId = parseIndexId(cursor.getString(cursor.getColumnIndexOrThrow(columns[9])));
            data.startDateLocal = cursor.getLong(cursor.getColumnIndex(columns[3]));
            data.value = cursor.getLong(cursor.getColumnIndex(columns[6]));
            data.exponent = cursor.getInt(cursor.getColumnIndex(columns[8]));
            data.unitId = cursor.getInt(cursor.getColumnIndex(columns[7]));
            // gmtTime is derived from the local start date and is kept next to it.
            data.gmtTime = TimeUtil.getUnixTimeWithLongAndZone(data.startDateLocal, "GMT");

            // Negative values are skipped. Rows with an index other than 1537 or 1538 are read but
            // not stored.
            if (data.value >= 0) {
                if (data.indexId == 1537L) {
                    this.dataList.add(data);
                    vitalDataCount++;
                    // lastContainer ends up as the last 1537 row in cursor order.
                    lastContainer = data;
                } else if (data.indexId == 1538L) {
                    this.subDataList.add(data);
                }
            }
            ret = cursor.moveToNext();
        }

        // Only 1537 rows are counted, so a cursor that holds only 1538 rows also goes through this
        // check.
        if (vitalDataCount == 0) {
            int[] dataTypes = new int[] {0};
            // The stored-data check asks about 1537 only when startIndex is 32. Otherwise it asks
            // about type 0.
            if (graphParams.startIndex == 32)
                dataTypes[0] = 1537;
            if (!VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).hasVitalData(dataTypes)) {
                DebugLog.logErrorMessage(TAG15, "getDataFromCursor() Number of vital data is 0.");
                this.notifyError(3019);
                return;
            }
        }

        // This point is also reached with no 1537 rows when the manager reports stored data, and
        // the graph then loads with an empty main list.
        this.loaded = true;
        this.ready = true;
        this.notifyLoaded();
    }
}
