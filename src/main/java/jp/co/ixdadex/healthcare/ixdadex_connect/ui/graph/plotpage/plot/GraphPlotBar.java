/*
 * Draws bar graphs onto a Canvas for three data shapes: paired high/low values as stacked bars
 * rising from the zero line, high/low ranges as floating bars, and single values as bars rising
 * from zero. Each public method first runs updateGeometry, which reads the canvas size and the
 * draw context, and then setupPaints, which picks colors by data kind; every drawing helper
 * depends on the fields those two set. A value v maps to y = baseY - (v - minValue) * valueScale /
 * valueRange. Two of the methods draw into a saveLayer bounded at bottomY and then restore it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetHighLow;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetPoint;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphPlotBar {
    private static final String TAG = DebugLog.describeClass(GraphPlotBar.class);
    /**
     * Read once when the class is initialized, so later changes to GraphDefs.density do not reach
     * these fields.
     */
    private static final float density = GraphDefs.density;
    /**
     * Bars shorter than this are enlarged to it so tiny values still show.
     */
    private static final float minBarHeight = 1 * density;

    private GraphDrawContext drawContext;

    private float barSpacing = 0;
    private float originX = 0;
    private float barWidth = 0;
    private int columnCount;
    private float minValue = 0;
    private float valueRange = 0;
    private float valueScale = 0;
    private float baseY = 0;
    private float bottomY = 0;

    private Paint highPaint = null;
    private Paint lowPaint = null;

    /**
     * columnCount is fixed per instance and sets the horizontal spacing on every draw.
     */
    public GraphPlotBar(GraphDrawContext drawContext, int columnCount) {
        this.drawContext = drawContext;
        this.columnCount = columnCount;
    }

    /**
     * Recomputed on each public draw call, so a resized canvas or changed context takes effect
     * immediately.
     */
    private void updateGeometry(Canvas canvas) {
        // グラフ領域サイズ
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 項目数から算出した間隔
        barSpacing = (float)(width - 20) / (float)columnCount;
        originX = (barSpacing / 2.0f) + 20;

        // Bar width depends on the context's end index, scaled by density.
        barWidth = GraphDefs.getPadding(drawContext.params.endIndex) * density;

        minValue = (float)drawContext.startValue;
        valueRange = (float)drawContext.valueRange;
        valueScale = (float)drawContext.pixelsPerUnit;

        // baseY is the y of value minValue.
        baseY = height - drawContext.bottomMargin;
        // This is the y of value 0: for v = 0 the mapping gives baseY +
        // minValue*valueScale/valueRange; e.g. minValue 50, scale 400, range 100 gives baseY+200.
        bottomY = baseY + ((minValue * valueScale) / valueRange);
    }

    /**
     * Paints are created once and reused; only their colors are changed per call.
     */
    private void setupPaints(int dataKind) {
        if (highPaint == null) {
            highPaint = new Paint();
        }
        if (lowPaint == null) {
            lowPaint = new Paint();
        }

        // lowPaint's color is set only for kind 28; other kinds leave it as it was from earlier
        // calls or a new Paint.
        switch (dataKind) {
            case 0:
                highPaint.setColor(-9720620);
                break;

            case 1:
                highPaint.setColor(-15171132);
                break;

            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                highPaint.setColor(-16756608);
                break;

            case 28:
                highPaint.setColor(-16756608);
                lowPaint.setColor(-16769742);
                break;

            case 29:
                highPaint.setColor(-16769742);
                break;

            // An unknown kind only logs, and both paints keep their previous colors.
            default:
                DebugLog.logErrorMessage(TAG, "getPaint() mDataKind is unknown.");
                break;
        }
        // Style and anti-aliasing are reapplied on every call.
        highPaint.setStyle(Paint.Style.FILL);
        highPaint.setAntiAlias(true);

        lowPaint.setStyle(Paint.Style.FILL);
        lowPaint.setAntiAlias(true);
    }

    /**
     * The minValue parameter is the bar's low value; the axis minimum is read as this.minValue.
     */
    private void drawRangeBar(Canvas canvas, int index, float maxValue, float minValue, Paint paint) {
        float cr = 2 * density;     // 角丸
        float centerX = originX + (barSpacing * index);
        float left  = centerX - (barWidth / 2);
        // The top comes from the high value and the bottom from the low value, so the bar floats
        // between them.
        float top   = baseY - ((maxValue - this.minValue) * valueScale) / valueRange;
        float right = left + barWidth;
        float bottom = baseY - ((minValue - this.minValue) * valueScale) / valueRange;

        RectF r = new RectF(left, top, right, bottom);

        // A bar shorter than 1dp is redrawn as 1dp tall, rising from its computed bottom whatever
        // its computed top.
        if (r.height() < minBarHeight) {
            // 最小の高さに満たない場合、最小の高さで表示する
            r.top = r.bottom - minBarHeight;
        }

        // The vertical corner radius is capped at the bar's height so a very short bar still draws
        // its rounded corners.
        canvas.drawRoundRect(r, cr, (r.height() < cr) ? r.height() : cr, paint);
    }

    /**
     * The bar rises from the zero line, bottomY, to the value's y.
     */
    private void drawBarFromBase(Canvas canvas, int index, float value, Paint paint) {
        float cr = 2 * density;     // 角丸
        float centerX = originX + (barSpacing * index);
        float left  = centerX - (barWidth / 2);
        float top   = baseY - ((value - this.minValue) * valueScale) / valueRange;
        float right = left + barWidth;
        float bottom = bottomY;

        RectF r = new RectF(left, top, right, bottom);

        // The 1dp minimum is measured up from the zero line.
        if (r.height() < minBarHeight) {
            // 最小の高さに満たない場合、最小の高さで表示する
            r.top = bottomY - minBarHeight;
        }

        // Example: with density 2, cr 4; a 3px bar gets a radiusY of 3.
        float radiusY = (r.height() < cr) ? r.height() : cr;
        // 下端を角丸の高さ分延ばす
        r.bottom += radiusY;

        // The extended bottom runs past bottomY, which the saveLayer bound clips, so only the top
        // corners appear rounded.
        canvas.drawRoundRect(r, cr, radiusY, paint);
    }

    /**
     * A square-cornered bar from the zero line up to the value, with no minimum height.
     */
    private void drawRectBar(Canvas canvas, int index, float value, Paint paint) {
        float centerX = originX + (barSpacing * index);
        float left  = centerX - (barWidth / 2);
        float top   = baseY - ((value - this.minValue) * valueScale) / valueRange;
        float right = left + barWidth;
        float bottom = bottomY;

        // drawHighLow paints this over the lower part of a high bar.
        RectF r = new RectF(left, top, right, bottom);
        canvas.drawRect(r, paint);
    }

    /**
     * The layer bounded at bottomY clips everything below the zero line, including the extended
     * bottoms of rounded bars.
     */
    public void drawHighLow(Canvas canvas, int dataKind, GraphDataSetHighLow data) {
        // ジオメトリ計算
        updateGeometry(canvas);

        // 描画設定
        setupPaints(dataKind);

        // オフスクリーンに描画する
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), bottomY), null);

        // The list is cast to an ArrayList of HighLowData; each entry gives its column position
        // and its high and low values.
        for (GraphDataSetHighLow.HighLowData d : (ArrayList<GraphDataSetHighLow.HighLowData>) data.getList()) {
            int index = d.getPosition();
            float maxValue = d.getHigh();
            float minValue = d.getLow();

            // Values of 0 or below count as absent; a high bar is drawn only when it exceeds the
            // low value.
            if (maxValue > 0) {
                // Maxが有効
                if (maxValue > minValue) {
                    // Max領域
                    drawBarFromBase(canvas, index, maxValue, highPaint);
                }
            }

            // Example: high 120, low 80 draws a high bar to 120 and then a square low bar to 80
            // over it; high 0, low 80 draws one rounded low bar.
            if (minValue > 0) {
                // Minが有効
                if (maxValue > minValue) {
                    // Min領域
                    drawRectBar(canvas, index, minValue, lowPaint);
                } else {
                    // Minのみ
                    drawBarFromBase(canvas, index, minValue, lowPaint);
                }
            }
        }

        // オフスクリーンを転送
        canvas.restore();
    }

    /**
     * Draws floating bars between low and high without a layer, since no bar here extends below
     * the zero line.
     */
    public void drawRangeBars(Canvas canvas, int dataKind, GraphDataSetHighLow data) {
        // ジオメトリ計算
        updateGeometry(canvas);

        // 描画設定
        setupPaints(dataKind);

        for (GraphDataSetHighLow.HighLowData d : (ArrayList<GraphDataSetHighLow.HighLowData>) data.getList()) {
            // Entries with -1 on either side are skipped.
            if ((d.getHigh() != -1) && (d.getLow() != -1)) {
                // Empty or inverted ranges draw nothing.
                if (d.getLow() >= d.getHigh()) {
                    continue;
                }
                // All range bars use highPaint, whatever the data kind.
                drawRangeBar(canvas, d.getPosition(), d.getHigh(), d.getLow(), highPaint);
            }
        }
    }

    /**
     * Single values become bars from the zero line, clipped by the same layer as drawHighLow.
     */
    public void drawPoints(Canvas canvas, int dataKind, GraphDataSetPoint data) {
        // ジオメトリ計算
        updateGeometry(canvas);

        // 描画設定
        setupPaints(dataKind);

        // オフスクリーンに描画する
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), bottomY), null);

        // The list is cast to an ArrayList of PointData; each entry gives its column index and
        // value.
        for (GraphDataSetPoint.PointData d : (ArrayList<GraphDataSetPoint.PointData>) data.getDataList()) {
            // Zero and negative values are skipped, leaving the column empty.
            if (d.getValue() <= 0) {
                continue;
            }
            // Every point bar uses highPaint.
            drawBarFromBase(canvas, d.getIndex(), d.getValue(), highPaint);
        }

        // オフスクリーンを転送
        canvas.restore();
    }
}
