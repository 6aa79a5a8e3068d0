/*
 * Uses the base balloon texts except for graph item 2, which shows one item on two rows. Element 0
 * of the main statistic's display values is shown as an integer on row 1 and element 1 as a
 * formatted decimal on row 0. A second pair of texts comes from the statistic's second average.
 * Data loading is inherited, so plotDataList must hold at least one entry before prepareTexts
 * runs.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 *  体重用グラフバルーン
 * </pre>
 */
public class GraphBalloonWeight extends GraphBalloon {
    private static final String logTag = DebugLog.describeClass(GraphBalloonWeight.class);

    /**
     * コンストラクタ
     * @param _drawContext 描画設定
     */
    public GraphBalloonWeight(GraphDrawContext _drawContext) {
        super(_drawContext);
    }

    /**
     * 整数部・小数部の2行表示用テキストの生成
     */
    private void updateWeightBalloon(long drawX) {
        titleText = formatTitle(drawX);

        itemCount = 1;
        rowCount = 2;
        subValues = new String[itemCount][rowCount];
        values = new String[itemCount][rowCount];
        singleValues = new String[itemCount][rowCount];

        // Only the first plot entry is read.
        GraphStatisticsData mainData = plotDataList.get(0).getData();
        float[] dispValues = mainData.getDisplayValues(graphType, graphItem);

        int heightFractionInteger = (int)dispValues[0];
        float heightFractionDecimal = dispValues[1];
        values[0][1] = Integer.toString(heightFractionInteger);
        values[0][0] = formatValue(heightFractionDecimal, graphType, graphItem);

        // singleValues are set only when either converted part is positive; otherwise those cells
        // stay null.
        float[] lbFractionValues = ConvertDataUtil.toWeightPair(mainData.getSecondAverage(), 8208);
        if (0 < lbFractionValues[0] || 0 < lbFractionValues[1]) {
            UnitFigures lbIntUnitFigures = UnitFigures.findUnitFigureByFlag(8224);
            UnitFigures lbDecUnitFigures = UnitFigures.findUnitFigureByFlag(8208);
            // Each part uses the format string of its own UnitFigures flag.
            singleValues[0][1] = String.format(lbIntUnitFigures.getFormat(), lbFractionValues[0]);
            singleValues[0][0] = String.format(lbDecUnitFigures.getFormat(), lbFractionValues[1]);
        }

        // The units follow the same row order as the values: row 1 goes with the integer part and
        // row 0 with the decimal part.
        subValues[0][1] = strings.getString(graphType, 2);
        subValues[0][0] = strings.getString(graphType, 1);

        // Records the sample count of the main statistic behind the shown value.
        dataCount = mainData.getCount();
    }

    /**
     * 表示用テキストの生成
     */
    @Override
    protected void prepareTexts(long time) {
        // Item 2 takes the split two-row layout; every other item keeps the base texts.
        if (graphItem == 2) {
            updateWeightBalloon(time);
        } else {
            super.prepareTexts(time);
        }
    }
}
