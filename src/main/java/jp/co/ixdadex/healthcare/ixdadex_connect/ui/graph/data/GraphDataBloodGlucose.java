/*
 * Builds the blood glucose graph data: it requests readings, meal-timing records and day memos,
 * loads them from a cursor, and serves line, point and subtotal data for the graph pages.
 * loadFromCursor sorts rows by data type into three raw lists and may convert each reading's unit
 * according to params.offsetY. splitContainers then pairs each reading with a meal record and a
 * memo of the same raw time, filing it into allContainers and one of three category lists. Those
 * lists are the shared state the getters read, so they stay null until a load succeeds. Several
 * getters branch on params.endIndex, handling case 0 with per-reading code here and passing other
 * cases to GraphData.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetBloodGlucoseSub;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetPoint;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;

/**
 * グラフ用データ . 血糖データ管理クラス。<br>
 * @see GraphData
 * @see GraphDataContainer
 */
public class GraphDataBloodGlucose extends GraphData
{
    /** デバッグタグ */
    private static final String TAG = DebugLog.makeTag(GraphDataBloodGlucose.class);

    /**
     * Span handed to computeRatio when endIndex is 0, so in the day view a reading's offset in
     * line, point and relay data is measured against one hour.
     */
    private static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);

    /**
     * Half-width of the search window in getBalloonPlotDataForDay: a request for 12:00 looks at
     * readings from 11:55 to 12:05 inclusive.
     */
    private static final long FIVE_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(5);

    /** 血糖グラフ全データリスト */
    private ArrayList allContainers = null;
    /** 血糖日内変動グラフ : 朝食前リスト */
    private ArrayList type1Containers = null;
    /** 血糖日内変動グラフ : 夕食前リスト */
    private ArrayList type2Containers = null;
    /** 血糖日内変動グラフ : 測定なし/沈黙リスト */
    private ArrayList type3Containers = null;

    /** パネル小計用フィルタ */
    private GraphData.DataContainerFilter dataFilter = new GraphData.DataContainerFilter() {
        // Passed to putPanelSubtotal2 and to every aggregateBy*2 call in putCachedSubtotal, so
        // both subtotal modes count only readings that pass this test; extraValue is copied from
        // the matching memo row in splitContainers.
        @Override
        public boolean shouldSkip(GraphDataContainer dataContainer) {
            // Only containers whose memo value, taken as int, is 1 or 2 enter the panel subtotals;
            // the filter skips the others.
            if (((int) dataContainer.extraValue == 1) || ((int) dataContainer.extraValue == 2)) {
                return false;
            }
            return true;
        }
    };

    /**
     * コンストラクタ
     * @param params グラフデータ作成時必要情報
     */
    public GraphDataBloodGlucose(GraphParams params) {
        super(params);
    }


    /**
     * 血糖の変換処理。.<br>
     * @param data データ
     */
    private void normalizeUnit(GraphDataContainer data) {
        // The graph kind in startIndex picks the scale string, and the display unit code in
        // offsetY decides whether a conversion runs at all.
        final int graphType = graphParams.startIndex;
        final int displayUnit = graphParams.offsetY;
        // Only two cases convert: 24577 with displayUnit 0, and 24593 with displayUnit 1; any
        // other pairing of a known unit leaves the container as loaded.
        switch (data.unit) {
        case 24577:
            if (displayUnit == 0) {
                // The stored long is turned into a float using its exponent, converted, multiplied
                // by the scale string parsed as a float, then rounded; for example a converted 5.5
                // with a scale of 10 becomes 55, stored with exponent -1 so it still reads as 5.5.
                data.value = Math.round(UnitConvertUtil.convertMmolPerLiter(ConvertDataUtil.convertLongToFloat((int) data.value, data.exponent))
                        * Float.parseFloat(GraphDefs.getDataValScaleStr(graphType, displayUnit)));
                // Unit and exponent are rewritten together with the value so later display steps
                // treat the container as already converted; without this they would apply the old
                // exponent to the new number.
                data.unit = 24593;
                data.exponent = -1;
            }
            break;
        case 24593:
        {
            if (displayUnit == 1) {
                data.value = Math.round(UnitConvertUtil.convertMgdl2(ConvertDataUtil.convertLongToFloat((int) data.value, data.exponent))
                        * Float.parseFloat(GraphDefs.getDataValScaleStr(graphType, displayUnit)));
                data.unit = 24577;
                // This direction stores whole numbers, so the exponent becomes 0 and the scaled,
                // rounded result is read as is.
                data.exponent = 0;
            }
        }
        break;
        default:
            // An unknown unit is only logged; loadFromCursor still adds the container unchanged to
            // dataList.
            DebugLog.warning(TAG, "convertBloodGlucoseData() unsupported unit : " + data.unit);
            break;
        }
    }


    /**
     * (結果)データ取り出し.。<br>
     * @param item グラフの1ページを構成する期間
     * @param params グラフデータ作成時必要情報
     * @return 血糖 ドット付き線データ<br>
     */
    private GraphDataSetPoint getDataSetPoint(GraphRecyclerItem item, GraphParams params) {
        // In the day view (0) each category 3 reading is plotted at its own time; in other views
        // one aggregated point is plotted per period.
        switch (params.endIndex) {
        case 0:
            return getDataSetPointForDay(type3Containers, item, params);
        default:
            return buildPointsAggregated(type3Containers, item, params);
        }
    }


    /**
     * 線・ドット付き線データ取り出し.(時、日、月別).。<br>
     * @param item グラフの1ページを構成する期間
     * @param params グラフデータ作成時必要情報
     * @return 血糖 ドット付き線データ<br>
     */
    private GraphDataSetPoint buildPointsAggregated(final ArrayList dataContainerList, final GraphRecyclerItem item, final GraphParams params) {
        // An empty set is returned rather than null, so callers can use the result without a null
        // check.
        GraphDataSetPoint dataSetPoint = new GraphDataSetPoint();
        if (dataContainerList == null) {
            DebugLog.warning(TAG, "getDataSetPoint() dataContainerList is null.");
            return dataSetPoint;
        }

        if (dataContainerList.isEmpty()) {
            DebugLog.info(TAG, "getDataSetPoint() dataContainerList is empty.");
            return dataSetPoint;
        }

        long fromMs = 0;
        long nextTimeMs = 0;

        fromMs = item.getTimestamp();

        // getDataType supplies the number of periods on the page; each period is one endIndex unit
        // long, starting at the page timestamp.
        final int dataCount = item.getDataType();
        for (int i = 0; i < dataCount; i++) {
            // Each period ends where the next begins, because fromMs takes nextTimeMs at the
            // bottom of the loop.
            nextTimeMs = GraphUtil.shiftTime(fromMs, 1, params.endIndex);

            final GraphStatisticsData panelData = aggregate(dataContainerList, fromMs, nextTimeMs, params.endIndex);

            final float aggregateValue = (float) panelData.getCount();

            // Periods with no readings add no point, so point indexes can skip numbers; data only
            // in periods 0 and 3 yields two points, with index 0 and index 3.
            if (aggregateValue <= 0) {
                /* nop */
            } else {
                final float dispValue = panelData.getDisplayValue(params.startIndex, params.offsetY);

                final GraphDataSetPoint.PointData pointData = new GraphDataSetPoint.PointData();
                pointData.setIndex(i);
                pointData.setValue(dispValue);
                dataSetPoint.addData(pointData);
            }

            /* 次の期間へ進める */
            fromMs = nextTimeMs;
        }

        return dataSetPoint;
    }


    /**
     * Joins each reading with a meal record and a memo by exact rawTime equality and files it into
     * the category lists. A reading is kept only when both partners are found; only the first meal
     * record with the same time is tried, because the outer break follows it either way. All four
     * lists are rebuilt on each call, and each kept container object sits in allContainers and in
     * exactly one category list.
     */
    private void splitContainers() {
        this.allContainers = new ArrayList();
        this.type1Containers = new ArrayList();
        this.type2Containers = new ArrayList();
        this.type3Containers = new ArrayList();
        GraphDataContainer container = null;
        GraphDataContainer secondary = null;
        GraphDataContainer extra = null;

        Iterator containerIterator = dataList.iterator();
        while (containerIterator.hasNext()) {
            container = (GraphDataContainer) containerIterator.next();

            Iterator secondaryIterator = subDataList.iterator();
            while (secondaryIterator.hasNext()) {
                secondary = (GraphDataContainer) secondaryIterator.next();
                if (container.rawTime == secondary.rawTime) {
                    Iterator extraIterator = this.extraDataList.iterator();
                    while (extraIterator.hasNext()) {
                        extra = (GraphDataContainer) extraIterator.next();
                        if (container.rawTime == extra.rawTime) {
                            // The meal value decides the category just below, and the memo value
                            // is what dataFilter tests for the subtotals.
                            container.secondaryValue = secondary.value;
                            container.extraValue = extra.value;
                            this.allContainers.add(container);

                            // Category follows the meal value: 1 goes to type1Containers, 2 to
                            // type2Containers, and anything else, 0 included, to type3Containers.
                            if (container.secondaryValue == 1) {
                                /* 朝食前 */
                                container.category = 1;
                                this.type1Containers.add(container);
                            } else if (container.secondaryValue == 2) {
                                /* 夕食前 */
                                container.category = 2;
                                this.type2Containers.add(container);
                            } else {
                                /* 測定なし/沈黙 */
                                container.category = 3;
                                this.type3Containers.add(container);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }


    /**
     * (結果)データ取り出し.。<br>
     * @param item グラフの1ページを構成する期間
     * @param params グラフデータ作成時必要情報
     * @return 線データ<br>
     */
    @Override
    public GraphDataSetLine getDataSetLine2(final GraphRecyclerItem item, final GraphParams params) {
        // Uses every paired reading regardless of meal category, with dataOption 0.
        return createDataSetLine(allContainers, item, params, 0);
    }


    /* (非 Javadoc)
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData#getValueAt(java.util.ArrayList, long, jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams, jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataContainer, int)
     */
    @Override
    public float getValueAt(final ArrayList dataContainerList, final long beginTimeMs, final GraphParams params, final GraphDataContainer currentContainer, final int dataOption) {
        float result = 0;

        // In the day view the result is the current reading's own display value, built through a
        // one-item GraphStatisticsData so the usual decimal and unit rules apply; other views
        // defer to GraphData with the list and start time.
        switch (params.endIndex) {
        case 0:
            final GraphStatisticsData panelData =  new GraphStatisticsData();
            panelData.addValue(currentContainer.value);
            panelData.setDecimalPlaces(currentContainer.exponent);
            result = panelData.getDisplayValue(params.startIndex, params.offsetY);
            break;
        default:
            result = super.getValueAt(dataContainerList, beginTimeMs, params, currentContainer, dataOption);
        }
        return result;
    }


    /* (非 Javadoc)
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData#putCachedSubtotal(jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage, java.util.Date, java.util.Date)
     */
    @Override
    public void putCachedSubtotal(final GraphViewPage viewPage, final Date fromDate, final Date toDate) {
        // Put subtotal data for the panel.
        // The split subtotal belongs to the sub graph (graph mode 1: kind 14).
        int subtotalType = GraphUtil.getGraphMode(graphParams.startIndex);
        // Mode 0 subtotals all paired readings in one call; any other mode computes separate
        // subtotals for meal value 1 and meal value 2 readings.
        if (subtotalType == 0) {
            putPanelSubtotal2(allContainers, viewPage, fromDate, toDate, dataFilter);
        } else {
            // Check parameters.
            if (viewPage == null) {
                DebugLog.warning(TAG, "putPanelSubtotal() Param error! viewPage is null.");
            } else if (fromDate == null || toDate == null) {
                DebugLog.warning(TAG, "putPanelSubtotal() Param error! fromDate or toDate is null.");
            } else {
                // Calculate statistics data.
                long fromDateTime = fromDate.getTime();
                // The end is moved forward by one endIndex period, so the period beginning at
                // toDate falls inside the range handed to the aggregators.
                long toDateTime = GraphUtil.shiftTime(toDate.getTime(), 1, graphParams.endIndex);
                GraphStatisticsData adDataMorning = null;
                GraphStatisticsData adDataEvening = null;
                switch (graphParams.endIndex) {
                case 0:
                    adDataMorning = aggregateByHour2(type1Containers, fromDateTime, toDateTime, dataFilter, 0);
                    adDataEvening = aggregateByHour2(type2Containers, fromDateTime, toDateTime, dataFilter, 0);
                    break;
                case 1:
                case 2:
                    adDataMorning = aggregateByDay2(type1Containers, fromDateTime, toDateTime, dataFilter, 0);
                    adDataEvening = aggregateByDay2(type2Containers, fromDateTime, toDateTime, dataFilter, 0);
                    break;
                case 3:
                    adDataMorning = aggregateByMonth2(type1Containers, fromDateTime, toDateTime, dataFilter, 0);
                    adDataEvening = aggregateByMonth2(type2Containers, fromDateTime, toDateTime, dataFilter, 0);
                    break;
                default:
                    // An unrecognized period kind stores empty statistics instead of leaving the
                    // page's previous values.
                    adDataMorning = new GraphStatisticsData();
                    adDataEvening = new GraphStatisticsData();
                    break;
                }

                // Set statistics data to viewPage.
                viewPage.setDateRange(fromDate, toDate);
                // statisticsA always holds the meal value 1 result and statisticsB the meal value
                // 2 result; clearPanelSubtotal2 resets these same two fields.
                viewPage.statisticsA = adDataMorning;
                viewPage.statisticsB = adDataEvening;
            }
        }
    }


    /* (非 Javadoc)
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData#requestData()
     */
    @Override
    public void requestData() {
        // Both flags are reset before the request so a previous load or cancel does not carry
        // over; loadFromCursor checks canceled on every row and sets ready only on success.
        ready = false;
        canceled = false;
        // Get blood sugar(血糖), adMeal(食事記録:朝食前or夕食前), adDailyComment(日メモ)
        requestDataFromServer(new int[] { 2305, 2306, 2309, }, 0, false);
    }


    /**
     * Finds the reading in allContainers nearest to timeMillis within five minutes either side, or
     * returns null when none lies there or nothing is loaded. The early break relies on
     * allContainers being in ascending time order, an order taken from the cursor rows through
     * loadFromCursor and splitContainers.
     */
    public GraphDataContainer getBalloonPlotDataForDay(final long timeMillis) {
        GraphDataContainer balloonData = null;

        if (allContainers == null) {
            DebugLog.warning(TAG, "getBalloonPlotDataForDay() dataContainerList is null.");

        } else if (allContainers.isEmpty()) {
            DebugLog.info(TAG, "getBalloonPlotDataForDay() dataContainerList is empty.");

        } else {
            long diffMillis = 0;

            final long beginMillis = timeMillis - FIVE_MINUTES_MILLIS;
            final long endMillis = timeMillis + FIVE_MINUTES_MILLIS;

            for (final GraphDataContainer currentData : (ArrayList<GraphDataContainer>) allContainers) {
                final long dataMillis = currentData.timeMillis;

                /* 比較範囲を満たしていなければ対象外とする */
                if (dataMillis < beginMillis) {
                    continue;

                } else if (dataMillis > endMillis) {
                    /* リストは時刻順の前提で、範囲外となった時点で打ち切る */
                    break;

                } else {
                    /* nop */
                }

                if (balloonData == null) {
                    /* 範囲内の最初のデータを比較対象に選択 */
                    balloonData = currentData;
                    diffMillis = Math.abs(timeMillis - dataMillis);

                } else {
                    /* 範囲内２つ目以降は、最も乖離が少ないデータを現在選択しているデータと比較。より密着するものを保持 */
                    final long curDiffMillis = Math.abs(timeMillis - dataMillis);
                    // Strict less-than keeps the earlier reading on a tie: at 12:00, readings at
                    // 11:58 and 12:02 are both 2 minutes off and 11:58 is returned, while with
                    // 11:57 and 12:02 the 12:02 reading wins.
                    if (curDiffMillis < diffMillis) {
                        diffMillis = curDiffMillis;
                        balloonData = currentData;
                    }
                }
            }
        }

        return balloonData;
    }


    /**
     * 食事区分を判別し、対象のリストから統計を取得する。<br>
     * @param timeMillis 対象の日時（ミリ秒）
     * @param params グラフデータ作成時必要情報
     * @param abType 血糖日内変動グラフ食事区分（朝食前／夕食前／測定なし／全て）
     * @return 統計オブジェクト
     */
    public GraphStatisticsData getStatisticsForType(final long timeMillis, final GraphParams params, final int abType) {

        ArrayList referenceList = null;

        // Types 1 to 3 select one meal category, and any other value, such as 0, uses all paired
        // readings; unlike the panel subtotals, no filter is passed.
        switch (abType) {

        case 1:
            referenceList = type1Containers;
            break;

        case 2:
            referenceList = type2Containers;
            break;

        case 3:
            referenceList = type3Containers;
            break;

        default:
            referenceList = allContainers;
            break;
        }

        return getStatisticsWithFilter(referenceList, timeMillis, params, null, 0);
    }


    /* (非 Javadoc)
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData#getRelayOffset(long, long, jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams)
     */
    @Override
    protected float getRelayOffset(final long beginTimeMs, final long dataTimeMs, final GraphParams params) {

        float result = 0;

        switch (params.endIndex) {
        case 0:
            // Day view offsets are measured over one hour; computeRatio receives the period start
            // first and the reading time second.
            result = computeRatio(beginTimeMs, dataTimeMs, ONE_HOUR_MILLIS);
            break;

        default:
            result = super.getRelayOffset(beginTimeMs, dataTimeMs, params);
            break;
        }

        return result;
    }


    /**
     * 血糖日内変動グラフ全データ取り出し.(時、日、月別).。<br>
     * @param item グラフの1ページを構成する期間
     * @param params グラフデータ作成時必要情報
     * @return 血糖日内変動線データ<br>
     */
    public GraphDataSetBloodGlucoseSub createSubDataSet(final GraphRecyclerItem item, final GraphParams params) {
        // Line A draws meal value 1 readings and line B meal value 2 readings; the points hold the
        // remaining readings, all over the same page periods.
        GraphDataSetBloodGlucoseSub dataSetSub = new GraphDataSetBloodGlucoseSub();
        dataSetSub.setLineA(createDataSetLine(type1Containers, item, params, 0));
        dataSetSub.setLineB(createDataSetLine(type2Containers, item, params, 0));
        dataSetSub.setPoint(getDataSetPoint(item, params));
        return dataSetSub;
    }


    /**
     * 線データ取り出し.(日別).。<br>
     * @param item グラフの1ページを構成する期間
     * @param params グラフデータ作成時必要情報
     * @param dataOption 特殊機能切り替え用フラグ
     * @return 血糖日内変動線データ<br>
     */
    public GraphDataSetLine getDataSetLineForDay(final ArrayList dataContainerList, final GraphRecyclerItem item, final GraphParams params, int dataOption) {
        GraphDataSetLine dataSetLine = new GraphDataSetLine();
        if (dataContainerList == null) {
            DebugLog.warning(TAG, "getDataSetLineForDay() dataContainerList is null.");
            return dataSetLine;
        }

        if (dataContainerList.isEmpty()) {
            DebugLog.info(TAG, "getDataSetLineForDay() dataContainerList is empty.");
            return dataSetLine;
        }

        long fromMs = 0;
        long dataTimeMs = 0;
        long nextTimeMs = 0;

        // 対象ページの開始時刻を取得する。
        fromMs = item.getTimestamp();

        // Every period restarts the scan at the head of the list, so list order governs where the
        // break below stops; with dataOption 0, an ascending list lets the scan stop at the first
        // reading past the period.
        final int dataCount = item.getDataType();
        for (int i = 0; i < dataCount; i++) {
            nextTimeMs = GraphUtil.shiftTime(fromMs, 1, params.endIndex);

            // 対象期間のデータを集計する。
            final Iterator iterator = dataContainerList.iterator();
            while (iterator.hasNext()) {
                final GraphDataContainer dataContainer = (GraphDataContainer) iterator.next();
                dataTimeMs = dataContainer.timeMillis;

                if (dataTimeMs >= fromMs && dataTimeMs < nextTimeMs) {
                    // 期間内のデータをポイントデータとして扱う。
                    final GraphStatisticsData statisticsData = new GraphStatisticsData();
                    statisticsData.addValue(dataContainer.value);
                    statisticsData.setDecimalPlaces(dataContainer.exponent);
                    final float dispValue = statisticsData.getDisplayValue(params.startIndex, params.offsetY);
                    // The offset places the dot inside its period, while index i names the period
                    // on the page.
                    final float pointOffset = computeRatio(dataContainer.timeMillis, fromMs, ONE_HOUR_MILLIS);

                    GraphDataSetLine.LineData ldPoint = new GraphDataSetLine.LineData();
                    ldPoint.setIndex(i);
                    ldPoint.setOffset(pointOffset);
                    ldPoint.setValue(dispValue);
                    dataSetLine.addData(ldPoint);

                } else if (dataOption == 0 ? (dataTimeMs >= nextTimeMs) : (dataTimeMs < fromMs)) {
                    // dataOption が 0 の場合は期間終了以降、それ以外は期間開始より前のデータで打ち切る。
                    break;

                } else {
                    /* nop */
                }
            }

            /* 次の期間へ進める */
            fromMs = nextTimeMs;
        }

        // setRelayData receives the full list, not only this page's readings, together with the
        // same dataOption.
        setRelayData(dataContainerList, dataSetLine, item, params, dataOption);

        return dataSetLine;
    }


    /**
     * 線データ取り出し.
     * @param item グラフの1ページを構成する期間
     * @param params グラフデータ作成時必要情報
     * @return 血糖日内変動ドット付き線データ<br>
     */
    public GraphDataSetPoint getDataSetPointForDay(final ArrayList dataContainerList, final GraphRecyclerItem item, final GraphParams params) {
        // Same period walk as getDataSetLineForDay, except it always stops at the first reading
        // past the period and adds no relay data.
        GraphDataSetPoint dataSetPoint = new GraphDataSetPoint();
        if (dataContainerList == null) {
            DebugLog.warning(TAG, "getDataSetPointForDay() dataContainerList is null.");
            return dataSetPoint;
        }

        if (dataContainerList.isEmpty()) {
            DebugLog.info(TAG, "getDataSetPointForDay() dataContainerList is empty.");
            return dataSetPoint;
        }

        long fromMs = 0;
        long dataTimeMs = 0;
        long nextTimeMs = 0;

        // 対象ページの開始時刻を取得する。
        fromMs = item.getTimestamp();

        final int dataCount = item.getDataType();
        for (int i = 0; i < dataCount; i++) {
            nextTimeMs = GraphUtil.shiftTime(fromMs, 1, params.endIndex);

            // 対象期間のデータを集計する。
            final Iterator iterator = dataContainerList.iterator();
            while (iterator.hasNext()) {
                final GraphDataContainer dataContainer = (GraphDataContainer) iterator.next();
                dataTimeMs = dataContainer.timeMillis;

                if (dataTimeMs >= fromMs && dataTimeMs < nextTimeMs) {
                    // 期間内のデータをポイントデータとして扱う。
                    final GraphStatisticsData statisticsData = new GraphStatisticsData();
                    statisticsData.addValue(dataContainer.value);
                    statisticsData.setDecimalPlaces(dataContainer.exponent);
                    final float dispValue = statisticsData.getDisplayValue(params.startIndex, params.offsetY);
                    final float pointOffset = computeRatio(dataContainer.timeMillis, fromMs, ONE_HOUR_MILLIS);

                    GraphDataSetPoint.PointData pdPoint = new GraphDataSetPoint.PointData();
                    pdPoint.setIndex(i);
                    pdPoint.setOffset(pointOffset);
                    pdPoint.setValue(dispValue);
                    dataSetPoint.addData(pdPoint);

                } else if (dataTimeMs >= nextTimeMs) {
                    break;

                } else {
                    /* nop */
                }
            }

            /* 次の期間へ進める */
            fromMs = nextTimeMs;
        }

        return dataSetPoint;
    }


    /* (非 Javadoc)
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData#clearPanelSubtotal2(jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage)
     */
    @Override
    public void clearPanelSubtotal2(final GraphViewPage viewPage) {
        // A null page is only logged, and no subtotal is touched.
        if (viewPage == null) {
            DebugLog.warning(TAG, "clearPanelSubtotal() Param error! viewPage is null.");
            return;
        }

        // Both statistics objects are reset in place rather than replaced, so they must already
        // exist on the page or a NullPointerException is thrown.
        viewPage.statisticsA.reset();
        viewPage.statisticsB.reset();
    }


    /* (非 Javadoc)
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData#loadFromCursor(android.database.Cursor)
     */
    @Override
    public void loadFromCursor(final Cursor cursor) {
        // condition is cleared before any check, so it is null even when the load fails.
        condition = null;

        // A null or empty cursor reports error 3019 and leaves the lists from any earlier load in
        // place.
        if (cursor == null) {
            DebugLog.error(TAG, "getDataFromCursor() cursor = null");
            notifyError(3019);
            return;

        } else if (cursor.getCount() < 1) {
            DebugLog.error(TAG, "getDataFromCursor() cursor.count < 1");
            notifyError(3019);
            return;
        }

        GraphDataContainer dataContainer = null;
        int numOfValidData = 0;
        dataList = new ArrayList();
        subDataList = new ArrayList();
        extraDataList = new ArrayList();

        if (dataList == null || subDataList == null || extraDataList == null) {
            DebugLog.error(TAG, "getDataFromCursor() GraphDataContainer new() = null");

        } else {
            // Get measurement data
            for (boolean nextRecord = cursor.moveToFirst(); nextRecord; nextRecord = cursor.moveToNext()) {
                /* キャンセルチェック */
                if (canceled) {
                    // A cancel returns with neither notifyError nor notifyLoaded and without
                    // setting ready, and the raw lists keep only the rows read so far.
                    return;
                }

                dataContainer = new GraphDataContainer();

                // The type column is read with getColumnIndexOrThrow, so a missing column throws
                // IllegalArgumentException; the other columns use getColumnIndex, which gives -1
                // when absent.
                dataContainer.dataType = GraphData.parseIndexId(cursor.getString(cursor.getColumnIndexOrThrow(columns[9])));
                dataContainer.rawTime = cursor.getLong(cursor.getColumnIndex(columns[3]));
                dataContainer.value = cursor.getLong(cursor.getColumnIndex(columns[6]));
                dataContainer.exponent = cursor.getInt(cursor.getColumnIndex(columns[8]));
                dataContainer.unit = cursor.getInt(cursor.getColumnIndex(columns[7]));

                // rawTime is kept unchanged for the exact-time pairing in splitContainers, while
                // timeMillis, read as GMT, is what range checks and offsets use.
                dataContainer.timeMillis = TimeUtil.getUnixTimeWithLongAndZone(dataContainer.rawTime, "GMT");

                // Rows with a negative value are dropped whatever their type, so a negative meal
                // or memo row can never pair with a reading.
                if (dataContainer.value >= 0) {
                    if (dataContainer.dataType == 2306) {
                        /* 食事を分けて保持しておく */
                        subDataList.add(dataContainer);
                    } else if (dataContainer.dataType == 2309) {
                        /* 日メモを保持しておく */
                        extraDataList.add(dataContainer);
                    } else {
                        // Only readings are unit-normalized and counted; meal and memo rows keep
                        // their raw values.
                        normalizeUnit(dataContainer);
                        dataList.add(dataContainer);
                        numOfValidData++;
                    }
                }
            }

            // The count covers readings only, so a cursor holding only meal or memo rows ends in
            // error 3019, and readings that splitContainers later drops still count here.
            if (numOfValidData == 0) {
                /* 有効データがない場合はエラーとする */
                DebugLog.error(TAG, "getDataFromCursor() numOfValidData = 0count.");
                notifyError(3019);

            } else {
                // The category lists are filled before ready is set and listeners are notified, so
                // getters called after notifyLoaded see categorized data.
                splitContainers();

                ready = true;
                notifyLoaded();
            }
        }
    }


    @Override
    public GraphDataSetLine createDataSetLine(final ArrayList dataContainerList, final GraphRecyclerItem item, final GraphParams params, int dataOption) {
        GraphDataSetLine dataSetLine = null;
        // The day view (endIndex 0) uses the per-reading line builder; other views go to
        // GraphData's version with the same list and option.
        switch (params.endIndex) {
        case 0:
            dataSetLine = getDataSetLineForDay(dataContainerList, item, params, dataOption);
            break;
        default:
            dataSetLine = super.createDataSetLine(dataContainerList, item, params, dataOption);
            break;
        }
        return dataSetLine;
    }
}
