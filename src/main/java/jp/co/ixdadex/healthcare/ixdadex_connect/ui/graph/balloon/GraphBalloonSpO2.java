/*
 * Shows a two-item balloon for paired readings. loadBalloonData takes statistics for the same time
 * from the main and the sub data list and keeps them as plot entries with indices 1 and 2.
 * prepareTexts finds them again by index and builds one-row label, value and unit texts. The
 * balloon is dropped only when the main list has no samples; an empty sub list still yields an
 * entry, which is shown as a dash.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 *  脈拍＆血中酸素飽和度用バルーン
 * </pre>
 */
public class GraphBalloonSpO2 extends GraphBalloon {
    private static final String logTag = DebugLog.describeClass(GraphBalloonSpO2.class);

    /**
     * コンストラクタ
     * @param _drawContext 描画設定
     */
    public GraphBalloonSpO2(GraphDrawContext _drawContext) {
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
            return 0;
        }

        // The main statistics decide whether the balloon appears at all.
        GraphStatisticsData mainStatis
                = graphData.getStatistics(graphData.dataList, time, drawContext.params);

        //period時間以内にデータがなかったなら空データで返す。
        if (mainStatis.getCount() < 1) {
            return 0;
        }

        // This is fetched even when empty, so prepareTexts can still show the second label.
        GraphStatisticsData secondStatis
                = graphData.getStatistics(graphData.subDataList, time, drawContext.params);

        // The list is rebuilt on each load; index 1 marks the main entry and index 2 the second,
        // which prepareTexts uses to tell them apart.
        plotDataList = new ArrayList<GraphBalloon.PlotData>();
        plotDataList.add(new PlotData(1, mainStatis));
        plotDataList.add(new PlotData(2, secondStatis));

        balloonNum = plotDataList.size();
        return balloonNum;
    }

    /**
     * 表示用テキストの生成
     */
    @Override
    protected void prepareTexts(long time) {
        titleText = formatTitle(time);

        itemCount = 2;
        rowCount = 1;
        
        subValues = new String[itemCount][rowCount];
        values = new String[itemCount][rowCount];
        labels = new String[itemCount];

        GraphStatisticsData mainData = null;
        GraphStatisticsData secondData = null;

        //IndexによってメインとSubの値分ける
        for (GraphBalloon.PlotData pData : plotDataList) {
            // Any index other than 1 counts as the second value, so with the two entries built on
            // load each variable gets exactly one.
            if (pData.getIndex() == 1) {
                mainData = pData.getData();
            } else {
                secondData = pData.getData();
            }
        }

        // The second item is filled only inside this branch, so without main data the cells of
        // both items stay null.
        if (mainData != null) {
            labels[0] = IxdadexConnectApplication.getContext().getString(2131952540);

            float nMainValue = getValue(mainData, graphType, graphPeriod, 0);
            values[0][0] = formatValue(nMainValue, graphType, 0);
            int mainQuantityId = GraphDefs.getUnitResId(graphType, 0);
            // The unit string is picked through plurals from the value itself, so its wording can
            // change with the number.
            subValues[0][0]  = PluralsUtil.getQuantityText2(mainQuantityId, nMainValue);

            if (secondData != null) {
                labels[1] = IxdadexConnectApplication.getContext().getString(2131952172);

                float nSecondValue = getValue(secondData, graphType, graphPeriod, 1);
                // A zero sample count shows a dash, yet the unit below is still chosen from
                // nSecondValue.
                if (secondData.getCount() > 0) {
                    values[1][0] = formatValue(nSecondValue, graphType, 1);
                } else {
                    values[1][0] = "-";
                }
                int secondQuantityId = GraphDefs.getUnitResId(graphType, 1);
                subValues[1][0]  = PluralsUtil.getQuantityText2(secondQuantityId, nSecondValue);
            }
        }
    }
}
