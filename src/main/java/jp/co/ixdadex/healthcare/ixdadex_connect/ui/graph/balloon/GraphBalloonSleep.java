/*
 * Builds the hover balloon for the sleep graph. loadBalloonData pulls two day statistics from the
 * sleep data and stores them in a SparseArray at keys 0 and 2. getPlotY places the marker from the
 * key-0 value, and prepareTexts turns both values into hour and minute strings. Both statistics
 * are read as minutes: the plot position divides them by 60, and the texts split them with
 * splitMinutes. loadBalloonData must succeed before getPlotY or prepareTexts runs, and clearData
 * drops the stored statistics.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphColor;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataSleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 *  睡眠グラフバルーン
 * </pre>
 */
public class GraphBalloonSleep extends GraphBalloonBar {
    private static final String logTag = DebugLog.describeClass(GraphBalloonSleep.class);
    /** 各睡眠の時間データ */
    private SparseArray statisticsByIndex = null;

    /**
     * コンストラクタ
     * @param _drawContext 描画設定
     */
    public GraphBalloonSleep(GraphDrawContext _drawContext) {
        super(_drawContext);

        // The icons are decoded once per balloon and reused by every prepareTexts call.
        bitmaps = loadBalloonBitmaps(graphType);
    }

    /**
     * 分→時間、分に分別
     * @param minuteTime 時間（分）
     * @return 「時」成分、「分」成分
     */
    private int[] splitMinutes(float minuteTime) {
        // The time is rounded to whole minutes and then split into hours and minutes. For example,
        // 125.4 gives {2, 5}.
        int[] retTime = {0, 0};

        int totalMinutes = (int)GraphUtil.roundDecimal(minuteTime, 0);
        int hour = totalMinutes / 60;
        // minute is the remainder after whole hours, so it is 0 to 59 for non-negative totals;
        // 59.7 rounds to 60 and yields {1, 0}, not {0, 60}.
        int minute = totalMinutes - hour * 60;

        retTime[0] = hour;
        retTime[1] = minute;

        return retTime;
    }

    /**
     * アイコン画像の読み込み
     */
    protected Bitmap[] loadBalloonBitmaps(int graphType) {
        // Slot 0 stays null, and only slots 1 and 2 are read, as the icons of the first and second
        // item.
        Bitmap[] bmps = {null, null, null};
        Resources res = IxdadexConnectApplication.getContext().getResources();

        int colorIndex = GraphColor.getColorIndex(graphType);
        bmps[1] = BitmapFactory.decodeResource(res, getIconResId(colorIndex, true));
        bmps[2] = BitmapFactory.decodeResource(res, getIconResId(colorIndex, false));
        return bmps;
    }

    /**
     * 色インデックスに応じたアイコンのリソースIDを取得
     */
    protected int getIconResId(int colorIndex, boolean widgetID) {
        // Color indices 1 to 4 each map to their own pair of drawable IDs, and any other index
        // falls to the default pair; true selects the first item's icon and false the second's.
        switch(colorIndex) {
            case 1:
                return widgetID ? 2131231671 : 2131231672;
            case 2:
                return widgetID ? 2131231676 : 2131231677;
            case 3:
                return widgetID ? 2131231681 : 2131231682;
            case 4:
                return widgetID ? 2131231687 : 2131231688;
            default:
                return widgetID ? 2131231666 : 2131231667;
        }
    }

    //
    // オーバーライドメソッド
    //
    /**
     * バルーン用データ取得
     * @param time 時間
     * @param timeMng タイム管理クラス
     * @return バルーン取得数
     */
    @Override
    protected int loadBalloonData(long time, GraphTimeMng timeMng) {
        int balloonNum = 0;
        if (graphData == null) {
            DebugLog.logErrorMessage(logTag, "getBalloonData() mGraphData is null.");
            return 0;
        }

        // Element 0 is the main statistic and element 1 the second one, and both are read below.
        GraphStatisticsData[] statisticsData = ((GraphDataSleep)graphData)
                .getSleepStatisticsForDay(time, drawContext.params);

        //period時間以内にデータがなかったなら空データで返す。
        if (statisticsData[0].getCount() < 1) {
            return 0;
        }

        // A new map is built on each successful load. Keys 0 and 2 are the ones getPlotY and
        // prepareTexts look up, so key 1 stays empty and size() is 2.
        statisticsByIndex = new SparseArray();
        statisticsByIndex.put(0, statisticsData[0]);
        statisticsByIndex.put(2, statisticsData[1]);

        balloonNum = statisticsByIndex.size();
        return balloonNum;
    }

    /**
     * プロットY位置取得
     * @return プロットY位置(座標は画面座標系)
     */
    @Override
    protected float getPlotY() {
        // Starting at maxPlotY leaves the marker at that edge when there is no key-0 entry.
        float plotY = maxPlotY;
        GraphStatisticsData statis1 = (GraphStatisticsData) statisticsByIndex.get(0, null);
        if (null != statis1) {
            // The stored value is in minutes, since prepareTexts splits the same value with
            // splitMinutes, so dividing by 60 puts the point on an hour scale: 450 minutes plots
            // at 7.5.
            plotY = toScreenY(getValue(statis1, graphType, graphPeriod, graphItem) / 60.f);
        }

        if (plotY < minPlotY) {
            plotY = minPlotY;
        }
        if (plotY > maxPlotY) {
            plotY = maxPlotY;
        }
        return plotY;
    }

    /**
     * 表示用テキストの生成
     */
    @Override
    protected void prepareTexts(long time) {
        titleText = formatTitle(time);

        GraphStatisticsData mainData = (GraphStatisticsData) statisticsByIndex.get(0);
        GraphStatisticsData secondData = (GraphStatisticsData) statisticsByIndex.get(2);
        // The first item shows the total minus the second value. A total of 480 with a second
        // value of 45 gives 435 minutes, split into {7, 15}, and the second item gets {0, 45}.
        float totalTime = getValue(mainData, graphType, graphPeriod, graphItem);
        float secondTime = getValue(secondData, graphType, graphPeriod, graphItem);
        float sleepTime = totalTime - secondTime;
        int sleepTimes[] = splitMinutes(sleepTime);
        int allTimes[] = splitMinutes(secondTime);

        itemCount = 2;

        // The balloon drops to one row of minutes alone only when both durations are under an
        // hour. Otherwise row 1 holds hours and row 0 holds minutes.
        if (sleepTimes[0] == 0 && allTimes[0] == 0) {
            rowCount = 1;
        } else {
            rowCount = 2;
        }

        // 先に配列を確保
        icons = new Bitmap[itemCount];
        labels = new String[itemCount];
        values = new String[itemCount][rowCount];
        subValues = new String[itemCount][rowCount];

        // 以後、配列に値を設定だけ
        // 値、ラベル、アイコン
        // ここの順番を変更するときは、splitMinutesで書き帰る時間の順番も変えなければいけない
        icons[0] = bitmaps[1];
        icons[1] = bitmaps[2];
        labels[0] = IxdadexConnectApplication.getContext().getString(2131952446);
        labels[1] = IxdadexConnectApplication.getContext().getString(2131952447);

        String strHour = strings.getString(graphType, 0);
        String strMinute = strings.getString(graphType, 1);
        // This formatter is used only for minutes shown beside an hour value; minutes shown alone
        // go through Integer.toString.
        NumberFormat nFormat = new DecimalFormat(GraphDefs.getFormatStrBalloon(graphType, 1));

        // The item order must match the icons and labels above: item 0 is the computed difference
        // and item 1 the second statistic.
        int[][] allSleepTime = {sleepTimes, allTimes};
        int[] oneSleepTime;

        for (int i = 0; i < itemCount; i++) {
            oneSleepTime = allSleepTime[i];
            int hour = oneSleepTime[0];
            int minute = oneSleepTime[1];

            // 2 row の 場合
            if (rowCount > 1) {

                // 時間がある場合
                if (hour > 0) {
                    values[i][1] = Integer.toString(hour);
                    subValues[i][1] = strHour;
                    values[i][0] = nFormat.format(minute);
                    subValues[i][0] = strMinute;
                } else {
                    // 時間が無い場合
                    values[i][1] = "";
                    // Blank hour cells keep this item at two rows when only the other item reaches
                    // an hour.
                    subValues[i][1] = "";
                    values[i][0] = Integer.toString(minute);
                    subValues[i][0] = strMinute;
                }
            } else {
                // 1 row の 場合
                values[i][0] = Integer.toString(minute);
                subValues[i][0] = strMinute;
            }
        }
    }

    @Override
    protected void clearData() {
        // Releases the statistics from the last load before the base class clears its own state.
        if (statisticsByIndex != null) {
            statisticsByIndex.clear();
            statisticsByIndex = null;
        }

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
