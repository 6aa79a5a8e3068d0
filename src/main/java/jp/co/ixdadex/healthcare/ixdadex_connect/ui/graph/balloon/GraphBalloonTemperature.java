/*
 * Shows up to two one-row items for a time on the temperature graph: the basal temperature and the
 * value from getMenstruationDayAt. Each is kept in a field where -1 means absent. loadBalloonData
 * fills both fields and counts the ones present, getPlotY places the marker from the temperature,
 * and prepareTexts builds texts for the present values in that order. clearData puts both fields
 * back to -1, and sortPlotData does nothing because no plot list is built here.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataTemperature;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * <pre>
 *  体温用バルーン
 * </pre>
 */
public class GraphBalloonTemperature extends GraphBalloon {
    private static final String logTag = DebugLog.describeClass(GraphBalloonTemperature.class);
    /** 最新の体温値を保存 */
    private float latestTemperature = -1.0f;
    /** 最新の生理周期値を保存 */
    private int latestTempIndex = -1;

    /**
     * コンストラクタ
     * @param _drawContext グラフ表示設定
     */
    public GraphBalloonTemperature(GraphDrawContext _drawContext) {
        super(_drawContext);
    }

    /**
     * バルーン用データ取得
     * @param time 時間
     * @param timeMng タイムマネージャ
     * @return バルーン取得数
     */
    @Override
    protected int loadBalloonData(long time, GraphTimeMng timeMng) {
        int balloonNum = 0;
        if (graphData == null) {
            DebugLog.logErrorMessage(logTag, "getBalloonData() mGraphData is null.");
            return balloonNum;
        }

        if (timeMng == null) {
            DebugLog.logErrorMessage(logTag, "getBalloonData() timeMng is null.");
            return balloonNum;
        }

        /// 指定範囲終端が最大時間未満かの判定
        if (time > TimeUtil.getUnixTimeWithCalendar2(GraphUtil.copyWithZone(timeMng.getMaxDate(), "GMT"))) {
            // Times after the manager's maximum date, taken in GMT as Unix time, get no balloon,
            // and both fields keep their previous values.
            return balloonNum;
        }

        // A lookup result of -1 means no temperature; any other value adds one item.
        latestTemperature = ((GraphDataTemperature)graphData).getBasalTemperatureAt(time);
        if (latestTemperature != -1) {
            balloonNum++;
        }

        // The same -1 rule applies here, so a time with no temperature can still return 1 for this
        // value alone.
        latestTempIndex = ((GraphDataTemperature)graphData).getMenstruationDayAt(time);
        if (latestTempIndex != -1) {
            balloonNum++;
        }

        return balloonNum;
    }

    /**
     * グラフ上のプロットY座標を取得
     * @return Y座標
     */
    @Override
    protected float getPlotY() {
        // Without a temperature the marker stays at maxPlotY; the second value never moves it.
        float tempY = maxPlotY;

        if (latestTemperature != -1) {
            tempY = toScreenY(latestTemperature);
        }

        // Temperatures outside the axis are pinned to the plot edges.
        if (tempY < minPlotY) {
            tempY = minPlotY;
        }

        if (tempY > maxPlotY) {
            tempY = maxPlotY;
        }

        return tempY;
    }

    /**
     * 表示Text作成
     * @param time 時間
     */
    @Override
    protected void prepareTexts(long time) {
        titleText = formatTitle(time);

        // count is the next free slot, so the second item lands at slot 0 when there is no
        // temperature.
        int count = 0;
        if (latestTemperature != -1) {
            // itemCount is increased from its current value rather than set, so the array sizes
            // below depend on it starting at 0 for each build.
            itemCount++;
        }
        if (latestTempIndex != -1) {
            itemCount++;
        }

        rowCount = 1;

        labels = new String[itemCount];
        values = new String[itemCount][rowCount];
        subValues = new String[itemCount][rowCount];

        if (latestTemperature != -1) {
            labels[count] = IxdadexConnectApplication.getContext().getString(2131952213);

            // A result of -1 or 1 replaces the number with below-range or above-range text and
            // leaves the unit empty.
            int state = GraphUtil.compareToGraphRange(latestTemperature, graphItem);

            if (state == -1) {
                values[count][0] = strings.belowRangeText;
                subValues[count][0] = "";
            } else if (state == 1) {
                values[count][0] = strings.aboveRangeText;
                subValues[count][0] = "";
            } else {
                values[count][0] = formatValue(latestTemperature, graphType, graphItem);
                subValues[count][0] = strings.getString(graphType, graphItem);
            }

            count++;
        }

        if (latestTempIndex != -1.0f) {
            labels[count] = IxdadexConnectApplication.getContext().getString(2131952215);

            // Values of 1000 and up show the over-limit text instead of the number; the unit is
            // still chosen from the raw count.
            if (latestTempIndex < 1000) {
                values[count][0] = formatValue(latestTempIndex, 27, 0);
            } else {
                values[count][0] = strings.overLimitText;
            }

            int quantityId = GraphDefs.getUnitResId(27, 0);
            subValues[count][0] = PluralsUtil.getQuantityTextForCount(quantityId, latestTempIndex);
        }
    }

    @Override
    protected void clearData() {
        // Resets both fields to the -1 sentinels so that stale values are not shown after
        // clearing.
        latestTemperature = -1.0f;
        latestTempIndex = -1;

        super.clearData();
    }

    /**
     * プロットデータ情報のソート
      */
    @Override
    protected void sortPlotData(){
        // NOP
    }
}
