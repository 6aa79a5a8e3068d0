/*
 * Builds a single-value steps balloon for the plot slot that contains a given time. It works out
 * the slot's range in GMT and checks it against the manager's maximum and, for period 2, against
 * the first period start. It then asks the steps data to fill a plot container and stores the
 * container's scale as the only statistic. getValue is overridden to return the statistic's sum.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataSteps;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotDataContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * <pre>
 *  歩数用グラフバルーン
 * </pre>
 */
public class GraphBalloonStepsSub extends GraphBalloon {
    private static final String logTag = DebugLog.describeClass(GraphBalloonStepsSub.class);

    /**
     * コンストラクタ
     * @param _drawContext 描画設定
     */
    public GraphBalloonStepsSub(GraphDrawContext _drawContext) {
        super(_drawContext);
    }

    @Override
    protected int loadBalloonData(long time, GraphTimeMng timeMng) {
        int balloonNum = 0;

        if(graphData == null) {
            DebugLog.logErrorMessage(logTag, "getBalloonData() mGraphData is null.");
            return 0;
        }

        if(timeMng == null) {
            DebugLog.logErrorMessage(logTag, "getBalloonData() timeMng is null.");
            return 0;
        }

        // startTime is the start of the plot range for the manager's first period calendar, and it
        // opens the first fill below.
        long[] timeArray = GraphUtil.getTimeRangePerPlot2(timeMng.getPeriodCalendar(0, 0), graphPeriod);
        long startTime = timeArray[0];

        // The range for the requested time is computed in GMT; its end becomes stopTime and its
        // start timeData.
        timeArray = GraphUtil.getTimeRangePerPlot2(TimeUtil.getCalendarWithUnixTime2(time, "GMT"), graphPeriod);

        long stopTime = timeArray[1];
        long timeData = timeArray[0];

        // 最大時間未満かの判定
        if(timeData > timeMng.getMaxMillis()) {
            return 0;
        }

        // 年月日だけでなく、週や月など先頭を合わせる表示範囲
        // のチェックのため判別する
        if(graphPeriod == 2
                && startTime / 100000000L != timeData / 100000000L   ) {
            return 0;
        }

        GraphPlotDataContainer container = new GraphPlotDataContainer();
        // Fills from the first period start up to the end of the requested slot; a result of 0
        // means nothing was found.
        int ret = ((GraphDataSteps)graphData).fillPlotData(container, startTime, stopTime);
        if(ret == 0) {		// 先頭データがなければ次の先頭データ
            // On an empty result, the range from stopTime to the next period's start is tried, but
            // only when that start lies after stopTime; even a success there resets scale to 0.
            timeArray = GraphUtil.getTimeRangePerPlot2(timeMng.getPeriodCalendar(1, 0), graphPeriod);
            startTime = timeArray[0];

            if(stopTime < startTime) {
                ret = ((GraphDataSteps)graphData).fillPlotData(container, stopTime, startTime);
            }

            if(ret == 0) {
                return 0;
            }

            container.scale = 0;
        }

        // The single statistic holds container.scale, so the balloon shows whatever value the fill
        // left there.
        GraphStatisticsData statisticsData = new GraphStatisticsData();		// バルーン用の値に保持
        statisticsData.addValue(container.scale);

        plotDataList = new ArrayList<PlotData>();
        plotDataList.add(new PlotData(0, statisticsData));

        balloonNum = plotDataList.size();
        return balloonNum;
    }
    
    /**
     * Returns the sum for the item, so period has no effect on the shown steps value.
     */
    @Override
	protected float getValue(GraphStatisticsData data, int type, int period, int index) {
        return data.getSumValue(type, index);
    }
}
