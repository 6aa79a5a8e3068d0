/*
 * Draws a one-day sleep chart onto a Canvas: an X axis of hour labels, tick dots and one date
 * label, then one column per 5-minute sample, filled by sleep state, with time labels at the first
 * and last samples. draw() calls updateLayout first, which recomputes every coordinate field from
 * the canvas size and column count, and all later drawing methods read those fields. Paints are
 * built once in the constructor and looked up by enum key. Each sample value in the SparseIntArray
 * is keyed by column index: its low nibble selects the state and a high nibble of 0x10 adds a
 * vertical auxiliary line.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.SparseIntArray;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphColor;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * グラフ（１日の睡眠）描画処理を行います.<br>
 */
public class GraphPlot1Sleep {
    private static final String TAG = DebugLog.describeClass(GraphPlot1Sleep.class);

    /**
     * Within this class only bottomMargin is read from the context, in updateLayout, to place
     * baseY.
     */
    private GraphDrawContext drawContext;

    /**
     * グラフ描画用 Paint の HashMap.
     */
    private HashMap paints = null;

    /**
     * テキスト描画用 Paint の HashMap.
     */
    private HashMap textPaints = null;

    /**
     * グラフ（１日の睡眠）グラフ描画時のペイント種別.<br>
     *
     */
    private enum SleepPaintKey {
        /** 目覚めている状態（就寝前） */
        AWAKE_BF_SLEEP,
        /** 目覚めている状態（起床後） */
        AWAKE_AF_SLEEP,
        /** 浅い睡眠 */
        LIGHT_SLEEP,
        /** 深い睡眠 */
        DEEP_SLEEP,
        /** 補助線 */
        AUXILIARY_LINE,
    }

    /**
     * グラフ（１日の睡眠）グラフ描画時のテキスト描画種別.<br>
     *
     */
    private enum SleepTextPaintKey {
        /** X 軸日付（中央揃え） */
        X_AXIS_DATE_CENTER,
        /** X 軸日付（左揃え） */
        X_AXIS_DATE_LEFT,
        /** X 軸日付（右揃え） */
        X_AXIS_DATE_RIGHT,
        /** X 軸時間（中央揃え） */
        X_AXIS_HOUR_CENTER,
        /** レンジ表示（左揃え：タイトル） */
        RANGE_TITLE_LEFT,
        /** レンジ表示（左揃え：時間） */
        RANGE_TIME_LEFT,
        /** レンジ表示（右揃え：タイトル） */
        RANGE_TITLE_RIGHT,
        /** レンジ表示（右揃え：時間） */
        RANGE_TIME_RIGHT,
    }

    /** 1データあたりの横幅. */
    private float stepWidth = 0;
    /** 描画範囲：左端 x 座標. */
    private float leftX = 0;
    /** 描画範囲：右端 x 座標. */
    private float rightX = 0;
    /** 日付ラベルの y 座標. */
    private int	hourLabelY = 0;
    /** 時間ラベルと目盛り点の y 座標 */
    private int dateLabelY = 0;
    /** 描画の基準線 y 座標（グラフと軸の境界線） */
    private int baseY = 0;
    /** 目覚めている状態の上端の y 座標 */
    private int	awakeTopY = 0;
    /** 浅い睡眠の底辺の y 座標 */
    private int lightBottomY = 0;
    /** 深い睡眠の底辺の y 座標 */
    private int	deepBottomY = 0;
    /** 開始時間と終了時間表示の y 座標 */
    private int rangeTextY = 0;

    /**
     * クラス初期化
     *
     * @param drawContext
     *            グラフ描画情報クラスのインスタンス
     */
    public GraphPlot1Sleep(GraphDrawContext drawContext) {
        // Both paint maps are filled here, before any draw call, so getPaint and getTextPaint find
        // every key; createTextPaints needs the application context to load fonts and strings.
        this.drawContext = drawContext;

        // グラフ描画色 Map を作成
        createPaints();
        // テキスト描画色 Map を作成
        createTextPaints();
    }

    /**
     * 指定した index の X 座標を返します
     *
     * @param index
     *              データインデックス
     * @return 指定した index の X 座標
     */
    private float xForIndex(int index) {
        // Left edge of column index; index columnCount gives the right edge of the last column.
        // Example: width 1080 px at density 3 gives leftX 36+20 = 56 and, for 288 columns,
        // stepWidth (1080-72-20)/288 ≈ 3.43, so index 10 is at about 90.3.
        return leftX + stepWidth * index;
    }

    /** 指定した index の列の右端 X 座標を切り上げた値を返します
     *
     * @param index
     *              データインデックス
     * @return 指定した index の列の右端 X 座標を切り上げた値.
     */
    private float xEndOf(int index) {
        // Rounding the next column's start up makes each rectangle overlap its neighbour by under
        // a pixel, so fractional widths leave no seam; e.g. xForIndex(11) ≈ 93.7 gives 94.
        return (float) Math.ceil(xForIndex(index + 1));
    }

    /**
     * 指定した paintKey のペイントを取得します
     * @param paintKey
     *                  ペイントキー
     * @return 指定した paintKey のペイント
     */
    private Paint getPaint(SleepPaintKey paintKey) {
        // The cast is needed because the map is a raw HashMap; createPaints puts all five keys, so
        // the lookup does not return null after construction.
        return (Paint) paints.get(paintKey);
    }

    /**
     * 指定したペイントキーのTextPaint を取得します.<br>
     *
     * @param paintKey
     *            TextPaint のキー
     *
     * @return 指定したキーの TextPaint
     */
    private TextPaint getTextPaint(SleepTextPaintKey paintKey) {
        return (TextPaint) textPaints.get(paintKey);
    }

    /**
     * 座標を更新します
     * @param canvas
     *              Canvas
     * @param columnCount
     *              データ数
     */
    private void updateLayout(Canvas canvas, int columnCount) {
        // 1データあたりの幅を計算
        stepWidth = (canvas.getWidth() - scaleDp(12) * 2 - 20) / (float)columnCount;
        // 左端を計算
        leftX = scaleDp(12) + 20;
        // 右端：最後の列の右端を切り上げ
        rightX = xEndOf(columnCount - 1);

        // Y 軸位置を計算
        int viewHeight = canvas.getHeight();
        // Hour labels and tick dots sit 20dp above the canvas bottom; the date label line is 9dp
        // above that, at hourLabelY.
        dateLabelY = viewHeight - scaleDpInt(20);
        hourLabelY = dateLabelY - scaleDpInt(9);
        // All sleep bands are placed relative to this line; awake rises above it and both sleep
        // bands extend below it.
        baseY = viewHeight - drawContext.bottomMargin;
        // ベースY座標を基準として、睡眠Y座標を補正する
        // レイヤ上のY座標はベースY上の座標として扱うが、値は上方向を-、下方向を＋とする
        awakeTopY = baseY - (int)(viewHeight * 0.036F);
        // Example with height 1000 and baseY 400: awakeTopY 364, lightBottomY 670, deepBottomY
        // 940, rangeTextY 328.
        lightBottomY = baseY + (int)(viewHeight * 0.27F);
        // The deep band stacks directly under the light band with the same height.
        deepBottomY = lightBottomY + (int)(viewHeight * 0.27F);
        // Range time text baseline sits above the awake band by the same gap as the band's height;
        // titles go one line higher.
        rangeTextY = awakeTopY - (int)(viewHeight * 0.036F);
    }

    /**
     * グラフ描画色 Map を作成します.<br>
     */
    private void createPaints() {
        // 初期化
        paints = new HashMap();
        // AWAKE_BF_SLEEP:
        // 就寝前の状態
        Paint paint;
        // Each state gets its own filled, anti-aliased Paint; the colors are used as given.
        paint = new Paint();
        paint.setColor(0xFF999999);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paints.put(SleepPaintKey.AWAKE_BF_SLEEP, paint);

        // AWAKE_AF_SLEEP:
        // 起床後の状態
        paint = new Paint();
        paint.setColor(GraphColor.getColor(29, 7));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paints.put(SleepPaintKey.AWAKE_AF_SLEEP, paint);

        // LIGHT_SLEEP:
        // 浅い睡眠の状態
        paint = new Paint();
        paint.setColor(GraphColor.getColor(28, 4));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paints.put(SleepPaintKey.LIGHT_SLEEP, paint);

        // DEEP_SLEEP:
        // 深い睡眠の場合の描画色
        paint = new Paint();
        paint.setColor(GraphColor.getColor(28, 7));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paints.put(SleepPaintKey.DEEP_SLEEP, paint);

        // AUXILIARY_LINE:
        // 補助線の描画色
        paint = new Paint();
        // The auxiliary line is the only stroked paint: 0.5dp wide with flat ends so it stops
        // exactly at its endpoints.
        paint.setColor(0xFF828282);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scaleDp(0.5F));
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paints.put(SleepPaintKey.AUXILIARY_LINE, paint);
    }

    /**
     * テキスト描画用 Paint の HashMap を作成します.<br>
     */
    private void createTextPaints() {
        // 初期化
        textPaints = new HashMap();
        // X_AXIS_DATE_CENTER:
        // Ｘ軸における日付ラベルの相対描画位置「中央」
        TextPaint paint;
        paint = new TextPaint();
        // Every text paint loads the typeface from the asset file anew and uses the same font;
        // only color, size and alignment differ between keys.
        paint.setTypeface(Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // Date labels and range titles use 10dp text; hour labels and range times use 12dp.
        paint.setTextSize(scaleDpInt(10));
        paint.setTextAlign(Paint.Align.CENTER);
        textPaints.put(SleepTextPaintKey.X_AXIS_DATE_CENTER, paint);

        // X_AXIS_DATE_LEFT:
        // Ｘ軸における日付ラベルの相対描画位置「左」
        paint = new TextPaint();
        paint.setTypeface(Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(scaleDpInt(10));
        paint.setTextAlign(Paint.Align.LEFT);
        textPaints.put(SleepTextPaintKey.X_AXIS_DATE_LEFT, paint);

        // X_AXIS_DATE_RIGHT:
        // Ｘ軸における日付ラベルの相対描画位置「右」
        paint = new TextPaint();
        paint.setTypeface(Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(scaleDpInt(10));
        paint.setTextAlign(Paint.Align.RIGHT);
        textPaints.put(SleepTextPaintKey.X_AXIS_DATE_RIGHT, paint);

        // X_AXIS_HOUR_CENTER:
        // Ｘ軸における「時」ラベル
        paint = new TextPaint();
        paint.setTypeface(Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(scaleDpInt(12));
        paint.setTextAlign(Paint.Align.CENTER);
        textPaints.put(SleepTextPaintKey.X_AXIS_HOUR_CENTER, paint);

        // RANGE_TITLE_LEFT:
        // 測定範囲の表示（左揃え）のタイトル部分
        paint = new TextPaint();
        paint.setTypeface(Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
        paint.setAntiAlias(true);
        paint.setColor(0xFF6B7386);
        paint.setTextSize(scaleDpInt(10));
        paint.setTextAlign(Paint.Align.LEFT);
        textPaints.put(SleepTextPaintKey.RANGE_TITLE_LEFT, paint);

        // RANGE_TIME_LEFT:
        // 測定範囲の表示（左揃え）の時刻
        paint = new TextPaint();
        paint.setTypeface(Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
        paint.setAntiAlias(true);
        paint.setColor(0xFF6B7386);
        paint.setTextSize(scaleDpInt(12));
        paint.setTextAlign(Paint.Align.LEFT);
        textPaints.put(SleepTextPaintKey.RANGE_TIME_LEFT, paint);

        // RANGE_TITLE_RIGHT:
        // 測定範囲の表示（右揃え）のタイトル部分
        paint = new TextPaint();
        paint.setTypeface(Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
        paint.setAntiAlias(true);
        paint.setColor(0xFF6B7386);
        paint.setTextSize(scaleDpInt(10));
        paint.setTextAlign(Paint.Align.RIGHT);
        textPaints.put(SleepTextPaintKey.RANGE_TITLE_RIGHT, paint);

        // RANGE_TIME_RIGHT:
        // 測定範囲の表示（右揃え）の時刻
        paint = new TextPaint();
        paint.setTypeface(Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
        paint.setAntiAlias(true);
        paint.setColor(0xFF6B7386);
        paint.setTextSize(scaleDpInt(12));
        paint.setTextAlign(Paint.Align.RIGHT);
        textPaints.put(SleepTextPaintKey.RANGE_TIME_RIGHT, paint);
    }

    /**
     * 開始日時から index 個分（5分単位）進めた時点で日付が変わるかどうかを返します.
     * @param index
     *          データインデックス
     * @param date
     *            ミリ秒表記の日付
     * @return 日付が変わる場合は true, それ以外は　false.
     */
    private boolean isDayChange(long date, int index) {
        // Seconds and milliseconds are cleared so only whole minutes are advanced.
        Calendar calendar = TimeUtil.getCalendarDateWithLongAndZone(date, null);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        // Calendar.DATE is the day of the month, compared before and after the shift.
        int oldDay = calendar.get(Calendar.DATE);
        // index 個分の時間を進める
        calendar.add(Calendar.MINUTE, 5 * index);
        // Each index is 5 minutes, so index 288 spans 24 hours; e.g. a 23:00 start with index 24
        // lands at 01:00 the next day.
        int newDay = calendar.get(Calendar.DATE);

        // True whenever the day-of-month differs after the shift.
        return oldDay != newDay;
    }

    /**
     * Ｘ軸を描画します.<br>
     *
     * @param canvas
     * 			Canvas
     * @param plotRange
     * 			描画範囲種別
     * @param columnCount
     * 			データ数
     * @param startDate
     *            開始日付(Long形式)
     */
    private void drawXAxis2(Canvas canvas, int plotRange, int columnCount, long startDate) {
        // This Calendar is advanced in place by the tick drawer chosen below, one 5-minute step
        // per column.
        Calendar calendar = TimeUtil.getCalendarDateWithLongAndZone(startDate, null);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        // Range 1 and 2 pass whether the axis crosses midnight so the date label can be placed on
        // the new day; range 3 only ever labels a midnight.
        switch (plotRange) {
        case 1:
            // 毎時ラベルと10分ごとの目盛り点
            drawAxisTicksRange1(canvas, columnCount, calendar, isDayChange(startDate, columnCount));
            break;
        case 2:
            // 毎時ラベルのみ
            drawAxisTicksRange2(canvas, columnCount, calendar, isDayChange(startDate, columnCount));
            break;
        case 3:
            // 3時間ごとのラベルと毎時の目盛り点
            drawAxisTicksFull(canvas, columnCount, calendar);
            break;
        // Any other range draws no axis at all.
        default:
            DebugLog.logVerboseLogcat(TAG,"drawXAxis() plotRange: default case");
            break;
        }
    }

    /**
     * 全範囲描画のＸ軸ラベルを作成します.
     *
     * @param canvas
     * 			Canvas
     * @param columnCount
     * 			データ数
     * @param calendar
     *            開始日時
     */
    private void drawAxisTicksFull(Canvas canvas, int columnCount, Calendar calendar) {
        // A default Paint, created per call, is used for tick dots.
        Paint bgPaint = new Paint();	// 目盛り点描画用

        boolean isDateDrawn = false;
        // The loop runs columnCount+1 times so the boundary after the last column also gets a
        // label or dot.
        for (int i = 0; i <= columnCount; i++) {
            // Only steps exactly on the hour draw anything; a start time whose minute is not a
            // multiple of 5 never hits minute 0.
            if (calendar.get(Calendar.MINUTE) == 0) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                // Only the first midnight gets a date label; a span without 0 o'clock shows no
                // date.
                if (!isDateDrawn && (hour == 0)) {
                    // 最初の 0 時に日付ラベルを描画
                    drawDateLabel(canvas, calendar, i);
                    isDateDrawn = true;
                }

                // Example: hours 0, 3, 6 … are printed, hours 1, 2, 4 … become dots.
                if ((hour % 3) == 0) {
                    // ラベルを表示する時刻描画
                    drawHourLabel(canvas, hour, i);
                } else {
                    // 目盛りの点を描画
                    canvas.drawCircle(xForIndex(i), dateLabelY, scaleDp(1), bgPaint);
                }
            }
            // 次の時間へ
            calendar.add(Calendar.MINUTE, 5);
        }
    }

    /**
     * 毎時の時間ラベルのみのＸ軸を作成します.<br>
     *
     * @param canvas
     * 			Canvas
     * @param columnCount
     * 			データ数
     * @param calendar
     *            開始日時
     * @param dayChanged
     *            描画範囲内で日付が変わる場合 true
     */
    private void drawAxisTicksRange2(Canvas canvas, int columnCount, Calendar calendar, boolean dayChanged) {
        // Every full hour is labelled here, with no dots in between.
        boolean isDateDrawn = false;
        for (int i = 0; i <= columnCount; i++) {
            if (calendar.get(Calendar.MINUTE) == 0) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                if (!isDateDrawn) {
                    // 日付が変わる場合は 0 時、変わらない場合は最初の正時に日付ラベルを描画
                    if (!dayChanged || (hour == 0)) {
                        // Without a day change the first full hour carries the date; with one, the
                        // date waits for 0 o'clock so it names the new day.
                        drawDateLabel(canvas, calendar, i);
                        isDateDrawn = true;
                    }
                }
                drawHourLabel(canvas, hour, i);
            }
            // 次の時間へ
            calendar.add(Calendar.MINUTE, 5);
        }
    }

    /**
     * 毎時の時間ラベルと10分ごとの目盛り点のＸ軸を作成します.<br>
     *
     * @param canvas
     * 			Canvas
     * @param columnCount
     * 			データ数
     * @param calendar
     *            開始日時
     * @param dayChanged
     *            描画範囲内で日付が変わる場合 true
     */
    private void drawAxisTicksRange1(Canvas canvas, int columnCount, Calendar calendar, boolean dayChanged) {
        // A default Paint, created per call, is used for the 10-minute dots.
        Paint bgPaint = new Paint();	// 目盛り点描画用

        boolean isDateDrawn = false;
        // Same inclusive loop as the other tick drawers, covering the right boundary.
        for (int i = 0; i <= columnCount; i++) {
            int minutes = calendar.get(Calendar.MINUTE);

            // Minute 0 prints the hour; minutes 10, 20, 30, 40 and 50 get dots; minutes 5, 15 …
            // draw nothing.
            if (minutes == 0) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                if (!isDateDrawn) {
                    // 日付が変わる場合は 0 時、変わらない場合は最初の正時に日付ラベルを描画
                    if (!dayChanged || (hour == 0)) {
                        drawDateLabel(canvas, calendar, i);
                        isDateDrawn = true;
                    }
                }
                drawHourLabel(canvas, hour, i);

            } else if ((minutes % 10) == 0) {
                // 10分ごとの目盛りの点を描画
                canvas.drawCircle(xForIndex(i), dateLabelY, scaleDp(1), bgPaint);
            }
            // 次の時間へ
            calendar.add(Calendar.MINUTE, 5);
        }
    }

    /**
     * 日付ラベルを描画します.
     *
     * @param canvas
     * 			Canvas
     * @param calendar
     * 			描画する日付
     * @param index
     * 			データインデックス
     */
    private void drawDateLabel(Canvas canvas, Calendar calendar, int index) {
        SleepTextPaintKey textPaintKey;
        // The date pattern comes from a string resource and is formatted in the default locale.
        String dateStr = new SimpleDateFormat(
                IxdadexConnectApplication.getContext().getString(2131951862),
                Locale.getDefault()).format(TimeUtil.getDateWithCalendar2(calendar));
        float x = xForIndex(index);

        // 描画用Paintを決める
        Paint paint = getTextPaint(SleepTextPaintKey.X_AXIS_DATE_CENTER);
        // Half the centred width decides whether the label fits around x.
        float offs = paint.measureText(dateStr) / 2;

        // Example: x 60, text 80 wide, offs 40; 60-40 = 20 < leftX 56, so the text is drawn
        // left-aligned starting at x instead.
        if (x - offs < leftX) {
            // 左端に収まらないので左揃え
            textPaintKey = SleepTextPaintKey.X_AXIS_DATE_LEFT;
        } else if (x + offs > rightX) {
            // 右端に収まらないので右揃え
            textPaintKey = SleepTextPaintKey.X_AXIS_DATE_RIGHT;
        } else {
            // 中央揃え
            textPaintKey = SleepTextPaintKey.X_AXIS_DATE_CENTER;
        }
        // Left and right paints keep x as the anchor, so the label still starts or ends at the
        // tick position.
        canvas.drawText(dateStr, x, hourLabelY, getTextPaint(textPaintKey));
    }

    /**
     * 時間ラベルを描画します.
     *
     * @param canvas
     * 			Canvas
     * @param hourOfDay
     * 			順次描画する時間
     * @param index
     * 			データインデックス
     */
    private void drawHourLabel(Canvas canvas, int hourOfDay, int index) {
        // X 軸ラベルの時刻（目盛り点の高さに縦中央を合わせる）
        Paint paint = getTextPaint(SleepTextPaintKey.X_AXIS_HOUR_CENTER);
        // ascent() is negative; half of it, truncated and negated, shifts the baseline down so the
        // digits centre on dateLabelY; e.g. ascent -30 gives +15.
        float textHeight = (int)(paint.ascent() / 2.0F);
        textHeight *= -1;
        // Hour numbers are plain integers without padding, e.g. 0 or 15.
        canvas.drawText(String.valueOf(hourOfDay), xForIndex(index), dateLabelY + textHeight, getTextPaint(SleepTextPaintKey.X_AXIS_HOUR_CENTER));
    }

    /**
     * 範囲の最後のデータの右側に、タイトルと時刻を左揃えで描画します.
     *
     * @param canvas
     * 			Canvas
     * @param startSampleDate
     * 			表示する日時
     * @param sampleNum
     * 			描画ポイント上のデータポイント番号
     */
    private void drawRangeLabelLeft(Canvas canvas, long startSampleDate, int sampleNum) {
        // Title text comes from a string resource; the time is formatted with a resource pattern
        // in the default locale.
        String titleStr = IxdadexConnectApplication.getContext().getString(2131952467);

        Calendar calendar = TimeUtil.getCalendarDateWithLongAndZone(startSampleDate, null);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                IxdadexConnectApplication.getContext().getString(2131951861),
                Locale.getDefault());
        String timeStr = simpleDateFormat.format(TimeUtil.getDateWithCalendar2(calendar));

        Paint titlePaint = getTextPaint(SleepTextPaintKey.RANGE_TITLE_LEFT);
        Paint timePaint = getTextPaint(SleepTextPaintKey.RANGE_TIME_LEFT);

        // The block's width is the wider of the two lines, since both start at the same x.
        float titleWidth = Math.max(titlePaint.measureText(titleStr), timePaint.measureText(timeStr));

        // The label starts at the right edge of the last sample's column.
        float drawX = xEndOf(sampleNum);
        // 右端に収まらない（はみ出す）場合は左にずらす
        if ((drawX + titleWidth) > rightX) {
            // Example: rightX 1044, start 1000, width 70 overflows, so the text starts at 974 and
            // ends exactly at rightX.
            drawX = rightX - titleWidth;
        }

        canvas.drawText(timeStr  , drawX, rangeTextY, timePaint);

        // Line height uses top to bottom of the time paint, so the title sits one full time-line
        // above the time.
        Paint.FontMetrics fontMetrics = timePaint.getFontMetrics();
        float lineHeight = fontMetrics.bottom - fontMetrics.top;

        // Both lines are left-aligned at drawX.
        canvas.drawText(titleStr, drawX, rangeTextY - lineHeight, titlePaint);
    }

    /**
     * 範囲の最初のデータの左側に、タイトルと時刻を右揃えで描画します.
     *
     * @param canvas
     * 			Canvas
     * @param startSampleDate
     * 			表示する日時
     * @param sampleNum
     * 			描画ポイント上のデータポイント番号
     */
    private void drawRangeLabelRight(Canvas canvas, long startSampleDate, int sampleNum) {
        // Uses a different title resource than the left label but the same time pattern.
        String titleStr = IxdadexConnectApplication.getContext().getString(2131952466);

        Calendar calendar = TimeUtil.getCalendarDateWithLongAndZone(startSampleDate, null);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                IxdadexConnectApplication.getContext().getString(2131951861),
                Locale.getDefault());
        String timeStr = simpleDateFormat.format(TimeUtil.getDateWithCalendar2(calendar));

        Paint titlePaint = getTextPaint(SleepTextPaintKey.RANGE_TITLE_RIGHT);
        Paint timePaint = getTextPaint(SleepTextPaintKey.RANGE_TIME_RIGHT);

        float titleWidth = Math.max(titlePaint.measureText(titleStr), timePaint.measureText(timeStr));

        // The right-aligned text ends at the left edge of the first sample's column.
        float drawX = xForIndex(sampleNum);
        // 左端に収まらない場合は、右にずらす
        if ((drawX - titleWidth) < leftX) {
            // Shifting right by the block width makes the wider line start exactly at leftX.
            drawX = leftX + titleWidth;
        }

        canvas.drawText(timeStr, drawX, rangeTextY, timePaint);

        Paint.FontMetrics fontMetrics = timePaint.getFontMetrics();
        float lineHeight = fontMetrics.bottom - fontMetrics.top;

        canvas.drawText(titleStr, drawX, rangeTextY - lineHeight, titlePaint);
    }

    /**
     * Ｙ軸グラフ部のセルを描画します.<br>
     *
     * @param canvas
     * 			Canvas
     * @param columnCount
     * 			データ数
     * @param sleepData
     *            睡眠レベル配列
     * @param startSampleDate
     *            最初のデータの日時
     * @param lastSampleDate
     *            最後のデータの日時
     */
    private void drawSleepData(Canvas canvas, int columnCount, SparseIntArray sleepData, long startSampleDate, long lastSampleDate) {
        // -1 means no sample has been seen yet; both stay -1 when the array has no entries in
        // range.
        int firstSampleNum = -1;
        int lastSampleNum = -1;

        // Unlike the axis loops this stops before columnCount, one value per column.
        for (int i = 0; i < columnCount; i++) {
            // 睡眠データ描画
            int drawData =  sleepData.get(i, -1);
            // １．データ未取得
            if (drawData == -1) {
                // A missing key returns -1 and leaves the column blank, without affecting the
                // first and last markers.
                continue;
            }
            // ２．補助線フラグが立っている場合
            if ((drawData & 0xF0) == 0x10) {
                // 補助線描画
                drawAuxiliaryLine(canvas, i);
            }

            // ３.睡眠データ情報の描画種別に応じた描画
            if (firstSampleNum == -1) {
                // The start label is drawn once, at the first column that has any entry, even one
                // whose state is unknown.
                drawRangeLabelRight(canvas, startSampleDate, i);
                firstSampleNum = i; // 見る範囲最初のデータ番号をセット
            }
            // After the loop this holds the last column with an entry, where the end label goes.
            lastSampleNum = i;  // 見る範囲最後のデータ番号をセット
            // Example: 0x13 draws an auxiliary line and a light-sleep column; 0x04 draws only a
            // deep-sleep column.
            switch (drawData & 0x0F) {
                case 1:  // ３－１：目覚めている状態（就寝前）
                    drawSegment(canvas, i, SleepPaintKey.AWAKE_BF_SLEEP);
                    break;
                case 2:  // ３－２：目覚めている状態（起床後）
                    drawSegment(canvas, i, SleepPaintKey.AWAKE_AF_SLEEP);
                    break;
                case 3:     // ３－３：浅い睡眠の状態
                    // 浅い睡眠として描画
                    drawLightSleep(canvas, i);
                    break;
                case 4:      // ３－４：深い睡眠の場合
                    // 深い睡眠として描画
                    drawDeepSleep(canvas, i);
                    break;
                // Other state values, including 0, draw no fill but still count as first or last
                // samples.
                default:
                    DebugLog.logVerboseLogcat(TAG, "draw1Sleep() drawData & DRAW_TYPE_MASK: default case");
                    break;
            }
        }
        // The end label is skipped only when no entry was found at all.
        if (lastSampleNum != -1) {
            drawRangeLabelLeft(canvas, lastSampleDate, lastSampleNum);
        }
    }

    /**
     * 補助線を描画します.<br>
     *
     * @param canvas
     * 			Canvas
     * @param sampleNum
     * 			描画ポイント上のデータポイント番号
     */
    private void drawAuxiliaryLine(Canvas canvas, int sampleNum) {
        // 線のX位置
        float x = xForIndex(sampleNum);

        // 基準線から浅い睡眠の底辺まで線を引く
        canvas.drawLine(x, baseY, x, lightBottomY, getPaint(SleepPaintKey.AUXILIARY_LINE));
    }

    /**
     * 目覚めている状態のブロック領域を描画します.<br>
     *
     * @param canvas
     * 			Canvas
     * @param startNum
     * 			描画ポイント上のデータポイント開始データ
     * @param endNum
     * 			描画ポイント上のデータポイント終了データ
     * @param paintKey
     *            描画色
     */
    private void drawBlock(Canvas canvas, int startNum, int endNum, SleepPaintKey paintKey) {
        // 描画開始位置
        float x1 = xForIndex(startNum);
        // The block spans from startNum's left edge to endNum's rounded right edge; the sleep
        // range methods compute x the same way.
        float x2 = xEndOf(endNum);

        // Awake blocks occupy only the band above baseY.
        float topY = awakeTopY;
        float bottomY = baseY;

        // 描画範囲セット
        RectF r = new RectF(x1, topY, x2, bottomY);

        // 画面に四角形描画
        canvas.drawRect(r, getPaint(paintKey));
    }

    /**
     * 目覚めている状態のブロック領域を1データ分描画します.<br>
     *
     * @param canvas
     * 			Canvas
     * @param sampleNum
     * 			描画ポイント上のデータポイント番号
     * @param paintKey
     *            描画色
     */
    private void drawSegment(Canvas canvas, int sampleNum, SleepPaintKey paintKey) {
        drawBlock(canvas, sampleNum, sampleNum, paintKey);
    }

    /**
     * 浅い眠りのブロック領域を描画します.<br>
     *
     * @param canvas
     * 			Canvas
     * @param sampleNum
     * 			描画ポイント上のデータポイント番号
     */
    private void drawLightSleep(Canvas canvas, int sampleNum) {
        drawLightSleepRange(canvas, sampleNum, sampleNum);
    }

    /**
     * 浅い眠りのブロック領域を描画します(指定範囲を一括描画).<br>
     *
     * @param canvas
     * 			Canvas
     * @param startNum
     * 			描画ポイント上のデータポイント開始データ
     * @param endNum
     * 			描画ポイント上のデータポイント終了データ
     */
    private void drawLightSleepRange(Canvas canvas, int startNum, int endNum) {
        float x1 = xForIndex(startNum);
        // Light sleep fills from baseY down to lightBottomY.
        float topY = baseY;
        float x2 = xEndOf(endNum);
        float bottomY = lightBottomY;

        canvas.drawRect(new RectF(x1, topY, x2, bottomY), getPaint(SleepPaintKey.LIGHT_SLEEP));
    }

    /**
     * 深い眠りのブロック領域を描画します.<br>
     *
     * @param canvas
     * 			Canvas
     * @param sampleNum
     * 			描画ポイント上のデータポイント番号
     */
    private void drawDeepSleep(Canvas canvas, int sampleNum) {
        drawDeepSleepRange(canvas, sampleNum, sampleNum);
    }

    /**
     * 深い眠りのブロック領域を描画します(指定範囲を一括描画).<br>
     *
     * @param canvas
     * 			Canvas
     * @param startNum
     * 			描画ポイント上のデータポイント開始データ
     * @param endNum
     * 			描画ポイント上のデータポイント終了データ
     */
    private void drawDeepSleepRange(Canvas canvas, int startNum, int endNum) {
        float x1 = xForIndex(startNum);
        // Deep sleep starts where light sleep ends, so a deep column sits lower than a light one.
        float topY = lightBottomY;
        float x2 = xEndOf(endNum);
        float bottomY = deepBottomY;

        canvas.drawRect(new RectF(x1, topY, x2, bottomY), getPaint(SleepPaintKey.DEEP_SLEEP));
    }

    /**
     * 1日の睡眠グラフを描画します.<br>
     *
     * @param canvas
     * 			Canvas
     * @param plotRange
     * 			描画範囲種別
     * @param columnCount
     * 			描画要データ数
     * @param startDate
     * 			X 軸の開始日時
     * @param sleepData
     *            睡眠レベルを保持した配列
     * @param startSampleDate
     *            最初のデータの日時
     * @param lastSampleDate
     *            最後のデータの日時
     */
    public void draw(Canvas canvas, int plotRange, int columnCount, long startDate,
                        SparseIntArray sleepData, long startSampleDate, long lastSampleDate) {
        // Layout must be recomputed first because every coordinate used below depends on this
        // canvas and column count.
        updateLayout(canvas, columnCount);
        // 1. Ｘ軸を計算＆描画
        drawXAxis2(canvas, plotRange, columnCount, startDate);

        // 2. 睡眠データを描画
        drawSleepData(canvas, columnCount, sleepData, startSampleDate, lastSampleDate);
    }

    /**
     * 画面密度を掛けた値を返します
     *
     * @param val
     *            コンバートする値
     * @return 画面密度を掛けた値
     */
    private float scaleDp(float val) {
        // Converts dp to pixels using the shared GraphDefs.density.
        return val * GraphDefs.density;
    }

    /**
     * 画面密度を掛けた値を四捨五入した整数で返します.
     *
     * @param dp
     * 			コンバートする値(型：int)
     * @return 画面密度を掛けた値を四捨五入した整数.
     */
    private int scaleDpInt(int dp) {
        // Adding 0.5 before truncation rounds to nearest for positive values; 10dp at density
        // 2.625 gives 26.75, stored as 26.
        return (int)(scaleDp(dp) + 0.5f);
    }
}
