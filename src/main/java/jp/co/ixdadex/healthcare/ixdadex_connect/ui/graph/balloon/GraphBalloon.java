/*
 * Draws a tooltip-style balloon over a graph for one point in time: a rounded white box with a
 * shadow, a title rule, one or more rows of right-aligned value and unit text, and a triangular
 * arrow that points at the plotted value. updateLayout must run first, because it stores the
 * value-to-pixel scale and the bounds that getPlotY, toScreenY and calculateBalloonPosition read.
 * drawBalloon2 then clears the previous contents, loads statistics for the time, sorts them, finds
 * the arrow's Y, fills the text arrays, measures and positions the box, and draws the body before
 * the texts. All of these steps pass data through shared instance fields, not through return
 * values, so the call order matters.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStrings;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CharacterUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class GraphBalloon {
    private static final String tag = DebugLog.describeClass(GraphBalloon.class);

    /**
     * Every size is a density-independent value multiplied by GraphDefs.density to get pixels.
     * headerHeight is the full height of a balloon with one item, and each further item adds
     * rowHeight.
     */
    protected static final float density = GraphDefs.density;
    protected static final float edgeMargin = 3f * density;
    protected static final float rightEdgeMargin = edgeMargin;
    protected static final float padding = 10f * density;
    protected static final float contentPadding = padding;
    private static final float rowGap = 8f * density;
    private static final float columnGap = 4f * density;
    protected static final float labelGap = 10f * density;
    protected static final float iconGap = 4f * density;
    protected static final float titleBaseline = 26f * density;
    protected static final float valueBaseline = 18f * density;
    private static final float arrowHeight = 9f * density;
    private static final float arrowWidth = 12f * density;
    private static final float strokeWidth = 3f * density;
    private static final float cornerRadius = 5f * density;
    protected static final float headerHeight = 62f * density;
    protected static final float contentOffset = 26f * density;
    protected static final float rowHeight = 24f * density;
    private static final float shadowRadius = 2.5f * density;
    private static final float shadowOffsetY = 1f * density;
    private static final float arrowOverlap = 2f * density;

    protected GraphDrawContext drawContext;
    /**
     * The locale's decimal separator, plus a regex-quoted copy of it, so that split treats a "."
     * separator as a literal character rather than "any character".
     */
    private String decimalSeparator = null;
    private String decimalSeparatorPattern = null;

    // attributes passed by drawContext
    protected GraphData graphData = null;
    /**
     * Read from drawContext.params in the constructor. These values select the number format, the
     * unit text, the title layout and the single-value branch in drawTexts.
     */
    protected int graphType = 0;
    protected int graphPeriod = 0;
    protected int graphItem = 0;
    /**
     * Scale and bounds written by updateLayout. They stay at zero until that call, so toScreenY
     * and the positioning code need it to run first.
     */
    private float minValue = 0;
    private float valueRange = 0;
    private float pixelHeight = 0;
    private float bottomY = 0;
    protected float minPlotY = 0;
    protected float maxPlotY = 0;
    protected float leftBound = 0;
    protected float rightBound = 0;

    // instances
    private Typeface typeface = null;
    /**
     * Created lazily by getTitlePaint and reset to null by clearData, so each draw builds a fresh
     * title paint for its own title text.
     */
    private TextPaint titlePaint = null;
    private Paint strokePaint = null;
    private Paint shadowPaint = null;
    private Paint whitePaint = null;
    protected GraphStrings strings = null;
    protected Bitmap[] bitmaps = null;

    // balloon contents
    protected ArrayList<PlotData> plotDataList = null;
    /**
     * Balloon contents for the current draw. prepareTexts fills them, measureSize derives the
     * widths, drawTexts consumes them, and clearData resets them. The text arrays are indexed
     * [item][row]; a "row" here is a right-aligned column within an item's line.
     */
    protected int itemCount = 0;
    protected int rowCount = 0;
    protected String titleText = null;
    protected Bitmap[] icons = null;
    protected String[] labels = null;
    protected String[][] values = null;
    protected String[][] singleValues = null;
    protected String[][] subValues = null;
    protected float iconWidth = 0;
    protected float labelWidth = 0;
    private float[] valueWidths = null;
    private float[] subValueWidths = null;
    protected long dataCount = 0;

    /**
     * コンストラクタ
     *
     */
    public GraphBalloon(GraphDrawContext graphDrawContext) {
        // graphType, graphPeriod and graphItem are taken from the params fields startIndex,
        // endIndex and offsetY exactly as written.
        drawContext = graphDrawContext;

        GraphParams params = graphDrawContext.params;
        graphType = params.startIndex;
        graphPeriod = params.endIndex;
        graphItem = params.offsetY;
        graphData = graphDrawContext.graphData;
        // Loads the custom font from the app assets once per instance. applyTypeface uses it only
        // for text that CharacterUtil classifies as Western.
        typeface = Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf");

        strings = GraphStrings.getInstance4();

        // ピリオドやカンマの多言語対応
        decimalSeparator = Utility.getDecimalSeparator2(Locale.getDefault());
        decimalSeparatorPattern = Pattern.quote(decimalSeparator);
    }

    /**
     * Draws the arrow below the balloon's bottom edge, pointing down at the value. The apex sits
     * arrowOverlap short of the tip: with density 2 and tip.y 300, the bottom edge is at 282 and
     * the apex at 282 + 18 - 4 = 296.
     */
    private void drawTopArrow(Canvas canvas, PointF balloonSize, PointF balloonOrigin, PointF arrowTip) {
        float arrowLeft = arrowTip.x - arrowWidth / 2;
        float baseY = balloonOrigin.y + balloonSize.y;
        float arrowRight = arrowLeft + arrowWidth;

        // 矢印の影を描画
        Path arrow = new Path();
        arrow.moveTo(arrowLeft, baseY);
        arrow.lineTo(arrowTip.x, baseY + arrowHeight - arrowOverlap);
        arrow.lineTo(arrowRight, baseY);
        canvas.drawPath(arrow, getShadowPaint());

        // 矢印を白色で上書き（境界線ではなく下が開いた二等辺三角形）
        float strokeY = baseY + (-strokeWidth / 2 + 0.5f);
        // A white band, strokeWidth thick, is painted just inside the bottom edge across the
        // arrow's width. It covers the rectangle's shadow where the arrow joins it, so the box and
        // the arrow read as one shape.
        canvas.drawLine(arrowLeft, strokeY, arrowRight, strokeY, getWhitePaint());
    }

    /**
     * Called with the arrow tip passed in as balloonOrigin, so its x is the tip's x. baseY equals
     * the top of a balloon that calculateBalloonPosition placed below the tip, and the apex points
     * up to tip.y + arrowOverlap.
     */
    private void drawBottomArrow(Canvas canvas, PointF balloonOrigin) {
        float arrowLeft = balloonOrigin.x - arrowWidth / 2;
        float baseY = balloonOrigin.y + arrowHeight;
        float arrowRight = arrowLeft + arrowWidth;

        // 矢印の影を描画
        Path arrow = new Path();
        arrow.moveTo(arrowLeft, baseY);
        arrow.lineTo(balloonOrigin.x, baseY - arrowHeight + arrowOverlap);
        arrow.lineTo(arrowRight, baseY);
        canvas.drawPath(arrow, getShadowPaint());

        // 矢印を白色で上書き（境界線ではなく下が開いた二等辺三角形）
        float strokeY = baseY + (strokeWidth / 2 - 0.5f);
        // Same white band as in drawTopArrow, but offset downward so it lies just inside the
        // balloon's top edge.
        canvas.drawLine(arrowLeft, strokeY, arrowRight, strokeY, getWhitePaint());
    }

    /**
     * A white fill with a gray shadow layer, created once and reused. The body and both arrow
     * shapes share it, so their shadows match.
     */
    private Paint getShadowPaint() {
        if (shadowPaint == null) {
            shadowPaint = new Paint();
            shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffsetY, 0xffcccccc);
            shadowPaint.setAntiAlias(true);
            shadowPaint.setColor(0xffffffff);
            shadowPaint.setStyle(Paint.Style.FILL);
        }

        return shadowPaint;
    }

    private Paint getStrokePaint() {
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(0xffcbcbcb);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(density * 1);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setAntiAlias(true);
        }

        return strokePaint;
    }

    /**
     * This paint has no anti-aliasing. Its stroke width equals strokeWidth, so the band it draws
     * is wide enough to cover the shadow seam.
     */
    private Paint getWhitePaint() {
        if (whitePaint == null) {
            whitePaint = new Paint();
            whitePaint.setColor(0xffffffff);
            whitePaint.setStyle(Paint.Style.STROKE);
            whitePaint.setStrokeWidth(strokeWidth);
        }

        return whitePaint;
    }

    /**
     * Leaves the paint's default typeface in place for text that is not Western, such as CJK,
     * because the custom font may lack those glyphs.
     */
    private TextPaint applyTypeface(TextPaint textPaint, String text) {
        if (CharacterUtil.isWesternCharset(text)) {
            textPaint.setTypeface(typeface);
        }
        return textPaint;
    }

    /**
     * A new 10dp left-aligned paint is built for each call, because the typeface depends on the
     * text it will draw. It is used for the unit text in subValues.
     */
    private TextPaint getLeftTextPaint(String text) {
        TextPaint leftTextPaint = new TextPaint();
        applyTypeface(leftTextPaint, text);
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setTextSize(density * 10);
        leftTextPaint.setColor(0xff000000);
        leftTextPaint.setTextAlign(Paint.Align.LEFT);

        return leftTextPaint;
    }

    /**
     * A new 20dp right-aligned paint is built for each call and used for the main values.
     * Measuring and drawing both go through it, so the widths always match the drawn text.
     */
    private TextPaint getRightTextPaint(String text) {
        TextPaint rightTextPaint = new TextPaint();
        applyTypeface(rightTextPaint, text);
        rightTextPaint.setAntiAlias(true);
        rightTextPaint.setTextSize(density * 20);
        rightTextPaint.setColor(0xff000000);
        rightTextPaint.setTextAlign(Paint.Align.RIGHT);

        return rightTextPaint;
    }

    /**
     * calculate size of Balloon
     *
     */
    protected PointF measureSize() {
        // Requires that prepareTexts has filled titleText, values and subValues, because those
        // arrays are used without a null check whenever rowCount is above zero. It also stores
        // iconWidth, labelWidth and the per-row widths that drawTexts reads.
        float contentWidth = 0;

        // icon
        if (icons != null) {
            iconWidth = 0;
            for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                if (itemIndex < icons.length && icons[itemIndex] != null) {
                    iconWidth = Math.max(iconWidth, icons[itemIndex].getWidth());
                }
            }
            // The icon column is as wide as the widest icon among the first itemCount entries.
            // Null or missing icons are skipped.
            contentWidth += iconWidth + iconGap;
        }

        // label
        if (labels != null) {
            labelWidth = 0;
            for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                if (itemIndex < labels.length && !TextUtils.isEmpty(labels[itemIndex])) {
                    Paint labelPaint = getLabelPaint(labels[itemIndex]);
                    labelWidth = Math.max(labelWidth, labelPaint.measureText(labels[itemIndex]));
                }
            }
            contentWidth += labelWidth + labelGap;
        }

        // right aligned texts
        valueWidths = new float[rowCount];
        subValueWidths = new float[rowCount];
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            float valueWidth = 0;
            float subValueWidth = 0;
            for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                if (itemIndex < values.length && rowIndex < values[itemIndex].length) {
                    String temp = values[itemIndex][rowIndex];
                    Paint valuePaint = getRightTextPaint(temp);
                    valueWidth = Math.max(valueWidth, valuePaint.measureText(temp));
                }

                if (itemIndex < subValues.length && rowIndex < subValues[itemIndex].length) {
                    String temp = subValues[itemIndex][rowIndex];
                    Paint subValuePaint = getLeftTextPaint(temp);
                    subValueWidth = Math.max(subValueWidth, subValuePaint.measureText(temp));
                }
            }
            valueWidths[rowIndex] = valueWidth;
            subValueWidths[rowIndex] = subValueWidth;
            contentWidth += valueWidth + columnGap + subValueWidth;
            if (rowIndex > 0) {
                contentWidth += rowGap;
            }
        }

        // title
        float titleWidth = getTitlePaint(titleText).measureText(titleText);

        // whole balloon
        if (contentWidth < titleWidth) {
            // The title is centered over the full width, so a title longer than the rows widens
            // the whole balloon.
            contentWidth = titleWidth;
        }
        // Example continued: if the title is 120 wide it wins over 98, and the width becomes 120 +
        // 20 + 20 = 160.
        float width = contentWidth + (contentPadding + padding);
        // Must match the height formula in calculateBalloonPosition, or the arrow would not line
        // up with the box edge. With one item and density 2, the height is 124.
        float height = headerHeight + rowHeight * (itemCount - 1);

        return new PointF(width, height);
    }

    /**
     * The shadowed rectangle is drawn first so that the rule, the arrow band and the texts paint
     * over it.
     */
    protected void drawBalloonBody(Canvas canvas, PointF balloonSize, PointF balloonOrigin, PointF arrowTip) {
        // 円角矩形の影を描画
        RectF balloonRect = new RectF( balloonOrigin.x, balloonOrigin.y,
                balloonOrigin.x + balloonSize.x, balloonOrigin.y + balloonSize.y);
        canvas.drawRoundRect(balloonRect, cornerRadius, cornerRadius, getShadowPaint());

        // 罫線を描画
        float lineLeft = balloonOrigin.x + contentPadding;
        // The rule under the title spans the content area between the left and right paddings, at
        // titleBaseline.
        float lineRight = balloonOrigin.x + balloonSize.x - padding;
        float lineY = balloonOrigin.y + titleBaseline;
        canvas.drawLine(lineLeft, lineY, lineRight, lineY, getStrokePaint());

        // A balloon placed above the tip has its origin above the tip's y, so it gets a downward
        // arrow at its bottom edge. Otherwise the balloon sits below the tip and gets an upward
        // arrow at its top.
        if (arrowTip.y > balloonOrigin.y) {
            // 吹き出しの下辺に三角形を描画
            drawTopArrow(canvas, balloonSize, balloonOrigin, arrowTip);
        } else {
            // 吹き出しの上辺に三角形を描画
            drawBottomArrow(canvas, arrowTip);
        }
    }

    /**
     * Draws nothing if the instance has been released, or if no statistics exist at unixtime. xPos
     * is the arrow's screen x supplied by the caller, and the y is derived from the data through
     * getPlotY.
     */
    public void drawBalloon2(Canvas canvas, float xPos, long unixtime, GraphTimeMng graphTimeMng) {
        // グラフ描画情報がnullなら処理を中断
        if (drawContext == null) {
            DebugLog.logErrorMessage(tag, "drawBalloon() mGraphDrawContext is null.");
            return;
        }

        // すべてのフィールドを初期化（reset）
        clearData();

        // 時刻から該当するデータを取得
        if (loadBalloonData(unixtime, graphTimeMng) < 1) {
            return;
        }

        // データを値の大きい順にソート
        sortPlotData();

        // 座標を求める
        // Y座標
        float yPos = getPlotY();

        // サイズを求める
        PointF balloonSize = null;
        PointF balloonPos = null;
        {
            // The order is required: prepareTexts creates the strings that measureSize measures,
            // the size is needed for positioning, and the body must be drawn before the texts so
            // it does not hide them.
            PointF arrowTip = new PointF(xPos, yPos);
            prepareTexts(unixtime);
            balloonSize = measureSize();
            balloonPos = calculateBalloonPosition(arrowTip, balloonSize);

            drawBalloonBody(canvas, balloonSize, balloonPos, arrowTip);

            drawTexts(canvas, balloonSize, balloonPos);
        }
    }

    /**
     * Lays out each item's line from left to right for the icon and label, then from right to left
     * for the value columns, so column 0 ends up at the right edge.
     */
    protected void drawTexts(Canvas canvas, PointF balloonSize, PointF balloonOrigin) {
        // 1st row: title
        float x = balloonOrigin.x + balloonSize.x / 2;
        // The title is drawn centered because the title paint uses Align.CENTER with x at the
        // balloon's midpoint.
        float y = balloonOrigin.y + valueBaseline;
        canvas.drawText(titleText, x, y, getTitlePaint(titleText));

        // 2nd and more
        float rightEdge = balloonOrigin.x + balloonSize.x - padding;
        float leftEdge = balloonOrigin.x + contentPadding;
        // The first item's baseline sits contentOffset below the title rule, and each further item
        // moves down by rowHeight.
        float baseY = balloonOrigin.y + titleBaseline + contentOffset;
        for (int i = 0; i < itemCount; i++) {
            float xPos = leftEdge;

            // icon
            if (icons != null && i < icons.length) {
                Bitmap bitmap = icons[i];
                if (bitmap != null) {
                    float yPos = baseY - bitmap.getHeight();
                    canvas.drawBitmap(bitmap, xPos, yPos, null);
                }
                // Advances past the icon column even when this item's icon is null, so the labels
                // stay aligned across items.
                xPos = iconWidth + xPos + iconGap;
            }

            // labels
            if (labels != null && i < labels.length && !TextUtils.isEmpty(labels[i])) {
                Paint labelPaint = getLabelPaint(labels[i]);
                canvas.drawText(labels[i], xPos, baseY, labelPaint);
            }

            // right aligned ones
            float endX = rightEdge;
            // Example, density 2, width 160: the right edge is at origin + 140. A unit 30 wide is
            // drawn left-aligned from 110, endX moves to 102 after the gap, and the value is drawn
            // right-aligned so it ends at 102.
            for (int j = 0; j < rowCount; j++) {
                if (subValueWidths != null && j < subValueWidths.length) {
                    endX -= subValueWidths[j];
                }

                if (subValues != null && i < subValues.length && j < subValues[i].length
                        && !TextUtils.isEmpty(subValues[i][j])) {
                    String temp = subValues[i][j];
                    Paint subValuePaint = getLeftTextPaint(temp);
                    canvas.drawText(temp, endX, baseY, subValuePaint);
                }
                // Subtracting the gap after the unit makes the right-aligned value end columnGap
                // to the left of the unit.
                endX -= columnGap;

                String balloonText = null;
                // For graph type 3 with a non-zero item, when the first plot entry's total count
                // is exactly 1 and a single value exists, that single value is shown. Otherwise it
                // falls back to the ordinary value in values.
                if (graphType == 3 && graphItem != 0) {
                    DebugLog.logVerboseLogcat(tag, "Not kg of Weight Data");
                    int dataCount = plotDataList != null ? plotDataList.get(0).getData().getTotalCount() : 0;
                    if (dataCount == 1 && singleValues != null && i < singleValues.length
                            && j < singleValues[i].length) {
                        DebugLog.logVerboseLogcat(tag, "Not kg of Weight singleData");
                        balloonText = singleValues[i][j];
                    }

                    if (!TextUtils.isEmpty(balloonText)) {
                        Paint singleTextPaint = getRightTextPaint(balloonText);
                        canvas.drawText(balloonText, endX, baseY, singleTextPaint);
                    } else if (values != null && i < values.length && j < values[i].length
                            && !TextUtils.isEmpty(values[i][j])) {
                        Paint singleTextPaint = getRightTextPaint(values[i][j]);
                        canvas.drawText(values[i][j], endX, baseY, singleTextPaint);
                    }
                } else if (values != null && i < values.length && j < values[i].length
                        && !TextUtils.isEmpty(values[i][j])) {
                        balloonText = values[i][j];
                        Paint rightTextPaint = getRightTextPaint(balloonText);
                        canvas.drawText(balloonText, endX, baseY, rightTextPaint);
                }

                if (j < rowCount - 1) {
                    if (valueWidths != null && j < valueWidths .length) {
                        // Moves to the next column to the left by this column's measured value
                        // width plus rowGap. This mirrors the width sum in measureSize.
                        endX -= valueWidths[j];
                    }
                    endX -= rowGap;
                }
            }

            baseY += rowHeight;
        }
    }

    /**
     * Formats with the per-type and per-item pattern from GraphDefs. For decimal data, the text is
     * split on the locale separator and rejoined from its first two parts, for example "12.5"
     * becomes ["12", "5"] and then "12.5".
     */
    protected String formatValue(float value, int graphType, int graphItem) {
        // 書式を取得
        String decimalFormat = GraphDefs.getFormatStrBalloon(graphType, graphItem);
        DecimalFormat df = new DecimalFormat(decimalFormat);

        String ret = df.format(value);

        // 小数点がある場合は区切り文字を置換
        if (true == GraphDefs.getDataValIsDecimal(graphType, graphItem)) {
            String[] splitRet = ret.split(decimalSeparatorPattern);
            ret = splitRet[0] + decimalSeparator + splitRet[1];
        }

        return ret;
    }

    /**
     * 解放
     *
     */
    public void release() {
        // After release, drawContext is null, so any later drawBalloon2 call logs an error and
        // returns without drawing.
        clearData();

        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null) {
                    // The bitmaps are recycled here, so they must not be used by anyone else after
                    // release.
                    bitmap.recycle();
                }
            }
            bitmaps = null;
        }

        typeface = null;
        strings = null;
        graphData = null;
        drawContext = null;
    }

    /**
     * Returns the number of plot entries loaded. Zero means there is nothing to draw, either
     * because graphData is null or because the statistics at unixtime have a count below 1.
     */
    protected int loadBalloonData(long unixtime, GraphTimeMng graphTimeMng) {
        if (graphData == null) {
            DebugLog.logErrorMessage(tag, "getBalloonData() mGraphData is null.");
            return 0;
        }

        GraphStatisticsData data = graphData.getStatisticsForTime(unixtime, drawContext.params);
        if (data.getCount() < 1) {
            return 0;
        } else {
            plotDataList = new ArrayList<PlotData>();
            // Only one entry is ever created here, with index 0, so the later code that reads
            // plotDataList.get(0) always finds it.
            plotDataList.add(new PlotData(0, data));
            return plotDataList.size();
        }
    }

    protected String formatTitle(long unixtime) {
        long gmtunixtime = unixtime;

        // The calendar and every formatter use GMT, so the title shows the calendar fields of
        // unixtime as interpreted in GMT, not in the device's time zone.
        Calendar calendar = TimeUtil.getCalendarWithUnixTime2(gmtunixtime, "GMT");

        Date startDate = TimeUtil.getDateWithCalendar2(calendar);

        TimeZone tz = TimeZone.getTimeZone("GMT");

        String format = "";
        String output;

        // There are three title layouts. The default view shows one formatted time. Period 0 or a
        // hidden-view case shows a "start - end" range. Any other period shows the start in a
        // period-specific pattern. All format patterns come from string resources by id.
        if (GraphUtil.isDefaultViewCase(graphType, graphPeriod)) {
            format = IxdadexConnectApplication.getContext().getString(2131951868);
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            formatter.setTimeZone(tz);

            output = formatter.format(startDate);

        } else {
            if (graphPeriod == 0 || GraphUtil.isViewScreenHidden(graphType, graphPeriod)) {
                // 開始時刻 - 終了時刻
                format = IxdadexConnectApplication.getContext().getString(2131951868);

                SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
                formatter.setTimeZone(tz);

                String start = formatter.format(startDate);

                if (GraphUtil.isViewScreenHidden(graphType, graphPeriod)) {
                    // When the view is hidden, the range spans five minutes, for example 10:00 to
                    // 10:05. Otherwise the end keeps the hour and sets the minute to 59, so 10:20
                    // gives 10:20 - 10:59.
                    calendar.add(Calendar.MINUTE, 5);
                } else {
                    calendar.set(Calendar.MINUTE, 59);
                }

                Date endDate = TimeUtil.getDateWithCalendar2(calendar);

                format = IxdadexConnectApplication.getContext().getString(2131951861);

                formatter = new SimpleDateFormat(format, Locale.getDefault());
                formatter.setTimeZone(tz);

                String end = formatter.format(endDate);

                output = start + " - " + end;

            } else {
                // Period 3 uses its own resource pattern; every other period not handled above
                // shares a second pattern.
                if (graphPeriod == 3) {
                    format = IxdadexConnectApplication.getContext().getString(2131951871);
                } else {
                    format = IxdadexConnectApplication.getContext().getString(2131951854);
                }

                SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
                formatter.setTimeZone(tz);

                output = formatter.format(startDate);
            }
        }

        return output;
    }

    /**
     * Returns the arrow's screen y. It takes the first entry, in sorted order, whose y falls
     * within [minPlotY, maxPlotY]. If no entry does, it uses the first entry's y, and the result
     * is then clamped to that range.
     */
    protected float getPlotY() {
        float yPos = -1;
        for (PlotData plotData : plotDataList) {
            float value = getValue(plotData.getData(), graphType, graphPeriod, graphItem);
            float y = toScreenY(value);
            // yPos のデフォルト値が最初に取得した値にするため
            if (yPos == -1) {
                // The value -1 is a "not set yet" marker, so the first entry's y becomes the
                // fallback when no entry falls in range.
                yPos = y;
            }

            if (y >= minPlotY && y <= maxPlotY) {
                yPos = y;
                break;
            }
        }

        // Example: minPlotY 40, maxPlotY 500, and the only entry maps to y 20. It is out of range,
        // so the fallback 20 is raised to 40.
        if (yPos < minPlotY) {
            yPos = minPlotY;
        } else if (yPos > maxPlotY) {
            yPos = maxPlotY;
        }

        return yPos;
    }

    /**
     * The hook through which sorting, plotting and text preparation all read the same display
     * value. The period argument is accepted but not used here.
     */
    protected float getValue(GraphStatisticsData data, int graphType, int graphPeriod, int graphItem) {
        return data.getDisplayValue(graphType, graphItem);
    }

    protected PointF calculateBalloonPosition(PointF arrowTip, PointF balloonSize) {
        // 横位置
        float xPos = arrowTip.x - balloonSize.x / 2;
        // The balloon is centered on the tip, then pushed inside the horizontal bounds, and the
        // left bound wins. Example with density 2: tip.x 50 and width 160 give -30, which is
        // raised to leftBound 26.
        if (xPos < leftBound) { // 左に寄せる
            xPos = leftBound;
        } else if (xPos + balloonSize.x > rightBound) { // 右に寄せる
            xPos = rightBound - balloonSize.x;
        }

        // 縦位置
        float yPos = arrowTip.y - (headerHeight + rowHeight * (itemCount - 1)) - arrowHeight;
        // The balloon goes above the tip by default. If its top would rise above minPlotY, it
        // flips to just below the tip. Example: tip.y 100, height 124 and arrow 18 give -42, which
        // is below 40, so the top becomes 118.
        if (yPos < minPlotY) {
            yPos = arrowTip.y + arrowHeight;
        }

        PointF balloonPos = new PointF(xPos, yPos);
        return balloonPos;
    }

    /**
     * Must be called with the graph canvas before drawBalloon2, and again whenever the canvas size
     * or the context's scale changes.
     */
    public void updateLayout(Canvas canvas) {
        // バルーン位置計算に必要なパラメータも更新
        minValue = (float) drawContext.startValue;
        valueRange = (float) drawContext.valueRange;
        pixelHeight = (float) drawContext.pixelsPerUnit;
        // The vertical plot limits come from the context's leftMargin and rightMargin fields
        // exactly as written, while the value baseline uses bottomMargin.
        bottomY = canvas.getHeight() - drawContext.bottomMargin;
        minPlotY = drawContext.leftMargin;
        maxPlotY = canvas.getHeight() - drawContext.rightMargin;
        // The left bound adds 20 raw pixels, which are not scaled by density, on top of
        // edgeMargin.
        leftBound = edgeMargin + 20;
        rightBound = canvas.getWidth() - rightEdgeMargin;
    }

    /**
     * Builds one item with one column. The value is the display value formatted for the type, the
     * unit text is a plural form chosen by that value, and a single value is set only when the
     * second average is positive, so drawTexts otherwise falls back to values.
     */
    protected void prepareTexts(long unixTime) {
        titleText = formatTitle(unixTime);
        itemCount = 1;
        rowCount = 1;
        subValues = new String[itemCount][rowCount];
        values = new String[itemCount][rowCount];
        singleValues = new String[itemCount][rowCount];

        PlotData plotData = plotDataList.get(0);
        GraphStatisticsData data = plotData.getData();
        float value = getValue(data, graphType, graphPeriod, graphItem);
        String formattedValue = formatValue(value, graphType, graphItem);
        values[0][0] = formattedValue;

        float singleData = data.getSecondAverage();
        if(singleData > 0) {
            String formattedSingleValue = formatValue(singleData, graphType, graphItem);
            singleValues[0][0] = formattedSingleValue;
        }

        dataCount = data.getCount();

        int id = GraphDefs.getUnitResId(graphType, graphItem);
        subValues[0][0] = PluralsUtil.getQuantityText2(id, value);
    }

    /**
     * titlePaint is reset here so the next title gets a typeface chosen for its own text.
     * itemCount and rowCount drop to zero, so measuring or drawing before prepareTexts iterates
     * nothing.
     */
    protected void clearData() {
        if (plotDataList != null) {
            plotDataList.clear();
            plotDataList = null;
        }

        icons = null;
        titleText = null;
        labels = null;
        values = null;
        subValues = null;
        iconWidth = 0;
        labelWidth = 0;
        valueWidths = null;
        subValueWidths = null;
        titlePaint = null;
        itemCount = rowCount = 0;
        dataCount = 0;
    }

    /**
     * Sorts entries by display value, largest first, so getPlotY prefers the highest in-range
     * value. With the single entry that loadBalloonData adds, nothing is sorted.
     */
    protected void sortPlotData() {
        if (plotDataList != null && plotDataList.size() > 1) {
            Collections.sort(plotDataList, new Comparator<PlotData>() {
                @Override
                public int compare(PlotData pd1, PlotData pd2) {
                    Float v1 = getValue(pd1.getData(), graphType, graphPeriod, graphItem);
                    Float v2 = getValue(pd2.getData(), graphType, graphPeriod, graphItem);
                    // The values are boxed as Float for compareTo. Float.compareTo treats NaN as
                    // greater than every number, so NaN entries sort first in this descending
                    // order.
                    return v2.compareTo(v1);
                }
            });
        }
    }

    /**
     * The paint is cached until clearData, so the typeface follows the text passed on the first
     * call after a reset. measureSize and drawTexts both pass titleText.
     */
    protected TextPaint getTitlePaint(String text) {
        if (titlePaint == null) {
            titlePaint = new TextPaint();
            applyTypeface(titlePaint, text);
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(density * 12);
            titlePaint.setColor(0xff6c6c6c);
            titlePaint.setTextAlign(Paint.Align.CENTER);
        }

        return titlePaint;
    }

    /**
     * ラベル描画用のペイントを得る
     *
     */
    protected TextPaint getLabelPaint(String text) {
        // A new 12dp gray left-aligned paint is built for each label, because the typeface depends
        // on the label text.
        TextPaint labelPaint = new TextPaint();
        applyTypeface(labelPaint, text);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(density * 12);
        labelPaint.setColor(0xff6c6c6c);
        labelPaint.setTextAlign(Paint.Align.LEFT);

        return labelPaint;
    }

    /**
     * 画面座標系の Y 値を得る
     *
     */
    protected float toScreenY(float value) {
        // Maps a value to a screen y with the value baseline at bottomY and larger values going
        // up. Example: bottomY 500, minValue 0, pixelHeight 400, valueRange 100 and value 25 give
        // 500 - 25 * 400 / 100 = 400.
        return bottomY - (value - minValue) * pixelHeight / valueRange;
    }

    /**
     * Pairs a statistics record with an index. loadBalloonData always sets the index to 0.
     */
    protected static class PlotData {
        private int index;
        private GraphStatisticsData data;

        PlotData(int index, GraphStatisticsData data) {
            this.index = index;
            this.data = data;
        }

        public int getIndex() {
            return index;
        }

        public GraphStatisticsData getData() {
            return data;
        }
    }
}
