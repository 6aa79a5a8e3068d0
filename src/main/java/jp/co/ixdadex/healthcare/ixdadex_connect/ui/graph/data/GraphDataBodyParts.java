/*
 * Reads body-part vital records from a cursor, sorts them by table index into one main list and
 * three line lists, and builds subtotals and a three-line data set from those lists. requestData
 * picks one of two key sets by startIndex and asks the server for them. readCursor replaces all
 * four lists, sets the ready and loaded flags, and reports either loaded or error 3019.
 * putCachedSubtotal, getSubtotalData and createDataSet only read the lists that readCursor last
 * built.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetBodyPartsSub;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

public class GraphDataBodyParts extends GraphData {
    /**
     * Log tag used for every error and debug message written by this class.
     */
    private static final String TAG13 = DebugLog.describeClass(GraphDataBodyParts.class);

    /**
     * The params are handed to the base class; the methods below read their startIndex and
     * endIndex through graphParams.
     */
    public GraphDataBodyParts(GraphParams p) {
        super(p);
    }

    /**
     * パネル情報: 集計を設定.
     * @param viewPage 設定対象
     * @param fromDate 開始日時
     * @param toDate 終了日時
     */
    @Override
    public void putCachedSubtotal(final GraphViewPage viewPage, final Date fromDate,
                                  final Date toDate) {
        // Subtotal mode 0 uses the base class result. Any other mode fills statistics A, B and C
        // from the three line lists instead of from the main list.
        // The split subtotal belongs to the sub graph (graph mode 1: kinds 7 and 9).
        if(GraphUtil.getGraphMode(graphParams.startIndex) == 0) {
            super.putCachedSubtotal(viewPage, fromDate, toDate);
            return;
        }
        if (viewPage == null) {
            DebugLog.logErrorMessage(TAG13, "putPanelSubtotal() Param error! viewPage is null.");
            return;
        }

        if((fromDate == null) || (toDate == null)) {
            DebugLog.logErrorMessage(TAG13, "putPanelSubtotal() Param error! fromDate or toDate is null.");
            return;
        }

        final long unixTimeAtFrom = fromDate.getTime();
        // The start bound is fromDate as is, while the end bound comes from GraphUtil.shiftTime
        // applied to toDate with a step of 1 at the endIndex scale.
        final long unixTimeAtTo = GraphUtil.shiftTime(toDate.getTime(), 1, graphParams.endIndex);

        GraphStatisticsData uworkA;
        GraphStatisticsData uworkB;
        GraphStatisticsData uworkC;
        // By the aggregate method names, endIndex picks the bucket size: 3 is monthly, 1 and 2 are
        // daily, and 0 is hourly. Each of the three lists is aggregated over the same window with
        // a null filter and 0. Any other endIndex leaves all three statistics as new empty
        // objects.
        switch (graphParams.endIndex) {
            case 3:
                uworkA = aggregateByMonth2(subDataList, unixTimeAtFrom, unixTimeAtTo, null, 0);
                uworkB = aggregateByMonth2(this.extraDataList, unixTimeAtFrom, unixTimeAtTo, null, 0);
                uworkC = aggregateByMonth2(otherDataList, unixTimeAtFrom, unixTimeAtTo, null, 0);
                break;
            case 1:
            case 2:
                uworkA = aggregateByDay2(subDataList, unixTimeAtFrom, unixTimeAtTo, null, 0);
                uworkB = aggregateByDay2(this.extraDataList, unixTimeAtFrom, unixTimeAtTo, null, 0);
                uworkC = aggregateByDay2(otherDataList, unixTimeAtFrom, unixTimeAtTo, null, 0);
                break;
            case 0:
                uworkA = aggregateByHour2(subDataList, unixTimeAtFrom, unixTimeAtTo, null, 0);
                uworkB = aggregateByHour2(this.extraDataList, unixTimeAtFrom, unixTimeAtTo, null, 0);
                uworkC = aggregateByHour2(otherDataList, unixTimeAtFrom, unixTimeAtTo, null, 0);
                break;
            default:
                uworkA = new GraphStatisticsData();
                uworkB = new GraphStatisticsData();
                uworkC = new GraphStatisticsData();
        }
        // The page is given the caller's toDate, not the shifted end bound used for aggregation.
        viewPage.setDateRange(fromDate, toDate);
        viewPage.statisticsA = uworkA;
        viewPage.statisticsB = uworkB;
        viewPage.statisticsC = uworkC;
    }

    /** {@inheritDoc} */
    @Override
    public void requestData() {
        // Both flags are cleared before a new request. readCursor stops early if canceled becomes
        // true, and it sets ready again only on success.
        ready = false;
        canceled = false;

        final int[] typeKeys;
        // Data kinds (startIndex) 8 and 9 use the 281 key set, and all others use the 261 set. readCursor and its
        // existence check rely on the same pairs, so change all three places together. The first
        // key in each set is the main series.
        if((graphParams.startIndex == 8) || (graphParams.startIndex == 9)) {
            typeKeys = new int[] {
                  281
                , 283
                , 285
                , 287
            };
        }else{
            typeKeys = new int[] {
                  261
                , 275
                , 277
                , 279
            };
        }
        // Only the four keys of the chosen set are requested, with 0 and false passed as the other
        // arguments.
        requestDataFromServer(typeKeys, 0, false);
    }

    /**
     * 取得済みの測定データから集計を作成する.
     * @param center 集計対象の基準日時（UNIX時間, ms）
     * @param para {@link GraphParams} 参照アイテム
     * @param kind データ種別
     * @return {@link GraphStatisticsData} 作成された集計情報
     */
    public GraphStatisticsData getSubtotalData(final long center, final GraphParams para, final int kind) {
        // The kind maps to a list: 1 is subDataList, 2 is extraDataList, 3 is otherDataList, and
        // any other value, 0 included, is the main dataList.
        List<GraphDataContainer> pass;
        switch(kind) {
            case 1:
                pass = subDataList;
            break;
            case 2:
                pass = extraDataList;
                break;
            case 3:
                pass = otherDataList;
                break;
            default:
                pass = dataList;
                break;
        }
        // The raw ArrayList cast holds because readCursor creates each list as an ArrayList.
        // Before the first read, a list may not be set.
        return getStatisticsWithFilter((ArrayList) pass, center, para, null, 0);
    }

    /**
     * グラフ折線を作成する.
     * @param item {@link GraphRecyclerItem} 表示対象
     * @param para {@link GraphParams} 参照アイテム
     * @return {@link GraphDataSetBodyPartsSub} 作成された折線
     */
    public GraphDataSetBodyPartsSub createDataSet(final GraphRecyclerItem item, final GraphParams para) {
        // Only the three line lists are drawn as lines A, B and C. The main dataList is not part
        // of this data set.
        GraphDataSetBodyPartsSub dataSet = new GraphDataSetBodyPartsSub();

        dataSet.setLineA(createDataSetLine(subDataList, item, para, 0));
        dataSet.setLineB(createDataSetLine(extraDataList, item, para, 0));
        dataSet.setLineC(createDataSetLine(otherDataList, item, para, 0));

        return dataSet;
    }

    /** {@inheritDoc} */
    @Override
    public void clearPanelSubtotal2(GraphViewPage viewPage) {
        if (viewPage == null) {
            DebugLog.logErrorMessage(TAG13, "clearPanelSubtotal() Param error! viewPage is null.");
            return;
        }

        // Each of statisticsA, B and C is reset without a null check, so all three must already
        // exist on the page.
        viewPage.statisticsA.reset();
        viewPage.statisticsB.reset();
        viewPage.statisticsC.reset();
    }

    /** {@inheritDoc} */
    @Override
    protected void readCursor(Cursor cursor) {
        GraphDataContainer container;

        // condition is cleared at the start of every read, including a read that then fails on a
        // null cursor.
        condition = null;

        if (cursor == null) {
            DebugLog.logDebugLogcat(TAG13, "getDataFromCursor() cursor = null");
            // A null cursor reports error 3019 and returns before the lists are replaced, so the
            // previous data stays in place.
            notifyError(3019);
            return;
        }

        // Fresh lists are created on each read, which drops all rows from earlier reads.
        dataList = new ArrayList<GraphDataContainer>();
        subDataList = new ArrayList<GraphDataContainer>();
        extraDataList = new ArrayList<GraphDataContainer>();
        otherDataList = new ArrayList<GraphDataContainer>();
        if ((dataList == null) || (subDataList == null) || (extraDataList == null) || (otherDataList == null)) {
            DebugLog.logDebugLogcat(TAG13, "getDataFromCursor() GraphDataContainer new() = null");
            return;
        }

        int nullCnt = 0;
        boolean isExistOldData = false;
        int index = 0;

        if (cursor.moveToFirst()) {
            do {
                // A cancel returns at once with no notification. ready stays false and the lists
                // hold only the rows read so far.
                if(canceled) {
                    return;
                }
                container = new GraphDataContainer();

                //get table column index
                index = cursor.getColumnIndex(columns[0]);
                //取得データの種類を判定
                container.dataKind = cursor.getInt(index);

                //get table column index
                index = cursor.getColumnIndexOrThrow(columns[9]);
                // This column drives the routing below. Unlike the other columns, it is looked up
                // with getColumnIndexOrThrow, so a missing column throws instead of reading a bad
                // index.
                container.tableIndex = GraphData.parseIndexId(cursor.getString(index));

                //get table column index
                index = cursor.getColumnIndex(columns[3]);
                // UNIX TIME取得
                container.timeMillis = cursor.getLong(index);

                //get table column index
                index = cursor.getColumnIndex(columns[6]);
                container.durationMillis = cursor.getLong(index);

                //get table column index
                index = cursor.getColumnIndex(columns[8]);
                container.value2 = cursor.getInt(index);
                //get table column index
                index = cursor.getColumnIndex(columns[7]);
                container.value1 = cursor.getInt(index);

                // unixTime is derived from timeMillis in the GMT zone.
                container.unixTime = TimeUtil.getUnixTimeWithLongAndZone(container.timeMillis, "GMT");

                // A row with a negative duration is skipped before routing, so it never reaches
                // any list and is not counted in nullCnt.
                if(container.durationMillis < 0) {
                    continue;
                }

                final long tableIndex = container.tableIndex;
                // Each pair matches the same position in the two key sets. For example, 275 or 283
                // goes to subDataList (line A), and 279 or 287 goes to otherDataList (line C). A
                // row whose index matches no pair is dropped. Only main rows add to nullCnt.
                if (tableIndex == 261L || tableIndex == 281L) {
                    dataList.add(container);
                    nullCnt++;

                    // 最後に読み込んだ主データを保持
                    lastContainer = container;
                } else if (tableIndex == 275L || tableIndex == 283L) {
                    subDataList.add(container);
                } else if (tableIndex == 277L || tableIndex == 285L) {
                    extraDataList.add(container);
                } else if (tableIndex == 279L || tableIndex == 287L) {
                    otherDataList.add(container);
                }

            } while (cursor.moveToNext());
        }

        // 主データが0件のとき、DBに該当データが存在するか確認する.
        if(0 == nullCnt) {
            // The existence check uses the main key of the active set, the same startIndex test as
            // in requestData.
            int[] selection = new int[1];
            if((graphParams.startIndex != 8) && (graphParams.startIndex != 9)) {
                selection[0] = 261;
            }else {
                selection[0] = 281;
            }
            isExistOldData = VitalDataManager.getInstance(IxdadexConnectApplication.getContext()).existsVitalData(selection);
        }

        // Success needs at least one main row or stored main data. For example, a cursor holding
        // only rows with index 275 and no stored 261 data ends in error 3019, even though
        // subDataList has rows.
        if(nullCnt > 0 || isExistOldData) {
            loaded = true;
            ready = true;
            notifyLoaded();
        }else {
            DebugLog.logErrorMessage(TAG13, "getDataFromCursor() Number of vital data is 0.");
            notifyError(3019);
        }
    }

}
