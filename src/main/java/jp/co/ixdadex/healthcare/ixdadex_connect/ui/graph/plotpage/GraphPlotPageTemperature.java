package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTemperatureItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataTemperature;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * Class of PagePlot for Temperature
 */
public class GraphPlotPageTemperature extends GraphPlotPageBase {

    /**
     * TAG
     */
    private static final String TAG = DebugLog.describeClass(GraphPlotPageTemperature.class);

    /**
     * paint Types
     */
    private enum PaintType {
        BASAL_TEMP_LINE,
        BASAL_TEMP_LINE_DOT,
        BASAL_TEMP_DOT,
        START_DATE_LINE,
        PERIOD_BAR,
        PERIOD_BAR_LINE,
        ERASER
    }
    
    /**
     * text paint Types
     */
    private enum TextPaintType {
        X_AXIS_MON_CENTER,
        X_AXIS_MON_LEFT,
        X_AXIS_MON_RIGHT,
        X_AXIS_DAY_CENTER,
        X_AXIS_DAY_LEFT,
        X_AXIS_DAY_RIGHT,
        START_DATE_CENTER,
        START_DATE_LEFT,
        START_DATE_RIGHT,
        PERIOD_DAYS_CENTER,
        PERIOD_DAYS_LEFT,
        PERIOD_DAYS_RIGHT
    }
    
    private HashMap paints = null;
    private HashMap textPaints = null;
    private ArrayList leftGradationBitmaps = null;
    private ArrayList rightGradationBitmaps = null;
    private ArrayList startDateIconBitmaps = null;
    private float originX = 0.f;                // X position of the first cell center
    private int graphBottomY = 0;               // Y position of the graph bottom
    private int headerY = 0;                    // Y position of the start date icon
    private int lineTopY = 0;                   // Y position of the start date line top
    private int startDateTextY = 0;             // Y position of the start date text
    private int periodDaysTextY = 0;            // Y position of the period days text
    private int periodBarY = 0;                 // Y position of the period bar
    private int monthTextY = 0;                 // Y position of the month text
    private int dayDotY = 0;                    // Y position of the day dots
    private int dayTextY = 0;                   // Y position of the day text
    private float dotRadius = 0f;               // Radius of the basal temperature dot
    private int gradationSteps = 0;             // Number of lines of the shade

    /**
     * Constructor
     * @param graphDrawContext GraphDrawContext
     */
    public GraphPlotPageTemperature(
            GraphDrawContext graphDrawContext) {
        super(graphDrawContext);
    }
    
    /**
     * Plot point beyond the left end
     */
    private PointF leftEndPoint(GraphTemperatureItem pageItem, int firstIndex) {
        GraphTemperatureItem.DataSet dataSet = pageItem.getDataSet(firstIndex);
        if (dataSet == null) {
            DebugLog.logErrorMessage(TAG, "getPlotPointLeftEnd() dataSet is null! firstIndex="
                    + firstIndex);
            return null;
        }

        // Key -1 places the end point one cell to the left of key 0, so the lead-in segment
        // reaches past the visible left edge.
        int key = -1;

        // The value is extrapolated from the first drawn day back to key -1: minimum + maxAverage
        // × (firstIndex + 1). For example, firstIndex 0, minimum 36.2 and maxAverage 0.1 give 36.3
        // at the cell just left of the page.
        float v = dataSet.getMinimum() + dataSet.getMaxAverage() * (firstIndex - key);
        float x = cellCenterX(key);
        float y = valueToY(v);
        return new PointF(x, y);
    }

    /**
     * Plot point beyond the right end
     */
    private PointF rightEndPoint(GraphTemperatureItem pageItem, int lastIndex) {
        GraphTemperatureItem.DataSet dataSet = pageItem.getDataSet(lastIndex);
        if (dataSet == null) {
            DebugLog.logErrorMessage(TAG, "getPlotPointRightEnd() dataSet is null! lastIndex="
                    + lastIndex);
            return null;
        }

        // Key maxTemp is one past the last key that plotXAxis draws, so the end point lies beyond
        // the right edge of the day cells.
        int key = pageItem.getMaxTemp();

        // The value is extrapolated forward from the last drawn day: minimum + average × (maxTemp
        // − lastIndex). For example, lastIndex 40, maxTemp 45, minimum 36.5 and average 0.02 give
        // 36.6 at x of key 45.
        float v = dataSet.getMinimum() + dataSet.getAverage() * (key - lastIndex);
        float x = cellCenterX(key);
        float y = valueToY(v);
        return new PointF(x, y);
    }

    /**
     * This returns null until createPaints has run, so draw helpers must be called after the
     * paints are initialized.
     */
    private Paint getPaint(PaintType pt) {
        return (Paint)paints.get(pt);
    }
    
    private TextPaint getTextPaint(TextPaintType pt) {
        return (TextPaint)textPaints.get(pt);
    }

    /**
     * load Gradation Bitmaps
     */
    private void loadGradationBitmaps() {
        // partWidth rounds the cell width up, so each bitmap part covers a whole cell.
        Bitmap sourceBmp = BitmapFactory.decodeResource(IxdadexConnectApplication.getContext().getResources(),
                R.drawable.graph_gradation_4block);
        
        // Set image size
        int partWidth = (int)Math.ceil(scale);

        // Left gradation image
        int origWidth = sourceBmp.getWidth();
        int origHeight = sourceBmp.getHeight();
        Matrix matrix = new Matrix();
        // The source is mirrored horizontally so the left gradation fades in the opposite
        // direction from the right one.
        matrix.preScale(-1.0f, 1.0f);
        Bitmap flipBmp = Bitmap.createBitmap(
                sourceBmp,          // original bitmap.
                0,                  // X starting point of original bitmap
                0,                  // Y starting point of the original bitmap
                origWidth,          // The width of the original bitmap
                origHeight,         // The height of the original bitmap
                matrix,             // Use Matrix.
                false               // No filtering
        );

        // The left gradation always spans 4 cells and is 24 dp tall, the same height as the period
        // bar.
        Bitmap destBmp = Bitmap.createScaledBitmap(flipBmp, partWidth * 4, scaledPx(24), true);
        // The parts are marked opaque, so they replace what is under them rather than blending
        // with it.
        destBmp.setHasAlpha(false);
        leftGradationBitmaps = splitBitmap(destBmp, partWidth);
        
        // Right gradation image
        int pcount = Math.min(((GraphDataTemperature)drawContext.graphData).getPeriodDayCount(), 4);
        // The right gradation spans the period day count, capped at 4 cells. With no period days,
        // rightGradationBitmaps stays null and drawGradationRight2 only logs.
        if (pcount > 0) {
            int partCount = pcount;
            int destWidth = partCount * partWidth;
            int destHeight = scaledPx(24);

            // The scaled copy is recycled before destBmp is reassigned, because the reference to
            // it would otherwise be lost.
            if (destBmp.isRecycled() == false) {
                destBmp.recycle();
            }

            destBmp = Bitmap.createScaledBitmap(sourceBmp, destWidth, destHeight, true);
            destBmp.setHasAlpha(false);
            rightGradationBitmaps = splitBitmap(destBmp, partWidth);
        }

        // Start date icon image
        if (sourceBmp.isRecycled() == false) {
            sourceBmp.recycle();
        }
        sourceBmp = BitmapFactory.decodeResource(IxdadexConnectApplication.getContext().getResources(),
                R.drawable.graph_iconrec_newperiod);
        
        // Icon location
        int iconWidth = 3 * partWidth;
        int iconHeight = sourceBmp.getHeight();

        if (destBmp.isRecycled() == false) {
            destBmp.recycle();
        }
        // The start date icon is scaled to 3 cells wide at its own height and split into 3
        // per-cell parts, selected by subValue.
        destBmp = Bitmap.createScaledBitmap(sourceBmp, iconWidth, iconHeight, true);
        if (destBmp != null) {
            startDateIconBitmaps = splitBitmap(destBmp, partWidth);
        }

        if (sourceBmp.isRecycled() == false) {
            sourceBmp.recycle();
        }
        if (flipBmp != null && flipBmp.isRecycled() == false) {
            flipBmp.recycle();
        }
        if (destBmp != null && destBmp.isRecycled() == false) {
            destBmp.recycle();
        }
    }

    /**
     * Init Layout
     * @param canvas Canvas
     */
    private void initLayout(Canvas canvas) {
        int cheight = canvas.getHeight();
        
        // The first cell center is half a cell plus a fixed 20 px from the left. Because this is
        // always at least 20, a non-zero originX marks that the layout has been computed.
        originX = (scale / 2.f) + 20.f;
        graphBottomY = cheight - drawContext.bottomMargin;
        
        // Y position of each component
        int footerHeightTop_NW = 12;
        int footerHeightBottom_NW = 20;
        int footerDotLineTextHeight_NW = 24;
        int footerDotLineHeight_NW = 5;
        int footerLineMonthHeight_NW = 12;
        int footerLineDayHeight_NW = 18;
        
        int startDateLineHeight = 20;
        int startDateTextHeight_fix = 4;

        int periodDaysHeight = 24;
        int periodDaysHeight_fix = 8;

        // The day dots sit 12 + 20 + 24 + 5 dp below the graph bottom. Each term is rounded
        // separately, so the sum can differ by a pixel from scaling 61 dp in one step.
        dayDotY = graphBottomY
                    + scaledPx(footerHeightTop_NW)
                    + scaledPx(footerHeightBottom_NW)
                    + scaledPx(footerDotLineTextHeight_NW)
                    + scaledPx(footerDotLineHeight_NW);

        // The month names sit 12 dp above the dots and the day numbers 18 dp below them.
        monthTextY = dayDotY - scaledPx(footerLineMonthHeight_NW);
        dayTextY = dayDotY + scaledPx(footerLineDayHeight_NW);

        headerY = scaledPx(34);

        lineTopY = headerY + scaledPx(startDateLineHeight);

        // The period bar starts 32 dp below the graph bottom and is 24 dp tall, matching
        // fillBarRect and the gradation bitmap height.
        periodBarY = graphBottomY
                    + scaledPx(footerHeightTop_NW)
                    + scaledPx(footerHeightBottom_NW);

        // The start date text baseline is 4 dp above the bar's top edge.
        startDateTextY = periodBarY
                    - scaledPx(startDateTextHeight_fix);

        // The period day text baseline is 16 dp below the bar top, inside the bar.
        periodDaysTextY = periodBarY
                    + scaledPx(periodDaysHeight)
                    - scaledPx(periodDaysHeight_fix);

        dotRadius = scaledPx(1) * 1.5f;

        // gradationSteps is both the number of shade lines and the layer margin in
        // plotBasalTemperature.
        gradationSteps = scaledPx(12);                      // Shading setting [line unit for vertical direction]
    }
    
    /**
     * Create Paints
     */
    private void createPaints() {

        paints = new HashMap();

        // Basal line
        Paint paint = new Paint();
        paint.setColor(0xff005080);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scaledPx(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paints.put(PaintType.BASAL_TEMP_LINE, paint);
        
        paint = new Paint();
        paint.setColor(0xff005080);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scaledPx(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        float dash1 = dpToPx(1);                // 1dp
        float dash2 = dpToPx(2.5f);             // 2.5dp
        // The dash pattern is 1 dp on and 2.5 dp off. Each length includes dpToPx's extra half
        // pixel.
        paint.setPathEffect(new DashPathEffect(new float[] {dash1, dash2}, 0.0f));
        paints.put(PaintType.BASAL_TEMP_LINE_DOT, paint);

        // Basal dot
        paint = new Paint();
        paint.setColor(0xff001d32);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paints.put(PaintType.BASAL_TEMP_DOT, paint);

        // Start date line
        paint = new Paint();
        paint.setColor(0xffff9f9f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(1));
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paints.put(PaintType.START_DATE_LINE, paint);

        // Menstrual period bar
        paint = new Paint();
        paint.setColor(0xff005080);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paints.put(PaintType.PERIOD_BAR, paint);

        // Menstrual period bar line
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(1.5f));
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paints.put(PaintType.PERIOD_BAR_LINE, paint);

        // Eraser for the menstrual period bar
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        // Anti-aliasing is off so the erased cell has hard edges.
        paint.setAntiAlias(false);
        paints.put(PaintType.ERASER, paint);
    }
    
    /**
     * Create Text Paints
     */
    private void createTextPaints() {
        TextPaint tpaint = null;
        // The typeface is loaded once and shared by all twelve text paints.
        Typeface tf = Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf");

        textPaints = new HashMap();
        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xff000000);
        tpaint.setTextSize(scaledPx(10));
        tpaint.setTextAlign(Paint.Align.CENTER);

        textPaints.put(TextPaintType.X_AXIS_MON_CENTER, tpaint);
        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xff000000);
        tpaint.setTextSize(scaledPx(10));
        tpaint.setTextAlign(Paint.Align.LEFT);
        textPaints.put(TextPaintType.X_AXIS_MON_LEFT, tpaint);
        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xff000000);
        tpaint.setTextSize(scaledPx(10));
        tpaint.setTextAlign(Paint.Align.RIGHT);
        textPaints.put(TextPaintType.X_AXIS_MON_RIGHT, tpaint);

        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xff000000);
        tpaint.setTextSize(scaledPx(12));
        tpaint.setTextAlign(Paint.Align.CENTER);
        textPaints.put(TextPaintType.X_AXIS_DAY_CENTER, tpaint);
        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xff000000);
        tpaint.setTextSize(scaledPx(12));
        tpaint.setTextAlign(Paint.Align.LEFT);
        textPaints.put(TextPaintType.X_AXIS_DAY_LEFT, tpaint);
        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xff000000);
        tpaint.setTextSize(scaledPx(12));
        tpaint.setTextAlign(Paint.Align.RIGHT);
        textPaints.put(TextPaintType.X_AXIS_DAY_RIGHT, tpaint);

        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xff005080);
        tpaint.setTextSize(scaledPx(10));
        tpaint.setTextAlign(Paint.Align.CENTER);
        textPaints.put(TextPaintType.START_DATE_CENTER, tpaint);
        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xff005080);
        tpaint.setTextSize(scaledPx(10));
        tpaint.setTextAlign(Paint.Align.LEFT);
        textPaints.put(TextPaintType.START_DATE_LEFT, tpaint);
        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xff005080);
        tpaint.setTextSize(scaledPx(10));
        tpaint.setTextAlign(Paint.Align.RIGHT);
        textPaints.put(TextPaintType.START_DATE_RIGHT, tpaint);

        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xffffffff);
        tpaint.setTextSize(scaledPx(12));
        tpaint.setTextAlign(Paint.Align.CENTER);
        textPaints.put(TextPaintType.PERIOD_DAYS_CENTER, tpaint);
        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xffffffff);
        tpaint.setTextSize(scaledPx(12));
        tpaint.setTextAlign(Paint.Align.LEFT);
        textPaints.put(TextPaintType.PERIOD_DAYS_LEFT, tpaint);
        tpaint = new TextPaint();
        tpaint.setTypeface(tf);
        tpaint.setAntiAlias(true);
        tpaint.setColor(0xffffffff);
        tpaint.setTextSize(scaledPx(12));
        tpaint.setTextAlign(Paint.Align.RIGHT);
        textPaints.put(TextPaintType.PERIOD_DAYS_RIGHT, tpaint);
    }
    
    private float dpToPx(float dp) {
        // The 0.5 makes the int cast in scaledPx round to the nearest pixel. For example, 12 dp at
        // scale 1.5 gives 18.5, which becomes 18. Callers that take the float directly also get
        // the extra half pixel.
        return (dp * defaultScale) + 0.5f;
    }

    private int scaledPx(int dp) {
        return (int)dpToPx(dp);
    }
    
    /**
     * split Bitmap
     * @param bitmap bitmap
     * @param partWidth partWidth
     * @return ArrayList
     */
    private ArrayList splitBitmap(Bitmap bitmap, int partWidth) {
        // return variables
        ArrayList parts = new ArrayList();

        // Declare variables
        int countWidth = 0;            // number of horizontal divisions
        // Splitting uses integer division, width / partWidth. The last part absorbs the remainder:
        // for example, width 100 and partWidth 23 give four parts, the last 31 px wide. A bitmap
        // narrower than partWidth yields an empty list.
        int wholeBlocks = 0;           // number of whole connected divisions
        int partOffset = 0;            // variables the shift offset value
        int sidePartWidth = 0;         // variable containing the bitmap width of an incomplete division
        Matrix matrix = new Matrix();           // variable of Matrix for image processing

        // Number of horizontal divisions (Truncate below the decimal)
        countWidth = bitmap.getWidth() / partWidth;

        // Repetitive division processing (divide by the number of divisions)
        for (int j = 0; j < countWidth; j++) {
            // Offset setting
            partOffset = partWidth * j;

            // Frame changes (if the last divided image, compensate for the missing width)
            if (j == (countWidth - 1)) {
                // Width of incomplete divided area
                wholeBlocks = partWidth * countWidth;
                // This is the leftover width past the last whole division. It is zero when the
                // width divides evenly.
                sidePartWidth = bitmap.getWidth() - wholeBlocks;

            } else {
                // Full-width division
                sidePartWidth = 0;
            }
            // Generate a bitmap
            Bitmap bmp = Bitmap.createBitmap(
                            bitmap,
                            partOffset,
                            0,
                            partWidth + sidePartWidth,
                            bitmap.getHeight(),
                            matrix,
                            true
                        );

            // Add to return variable
            parts.add(bmp);
        }

        // Return variables
        return parts;
    }

    /**
     * Convert to temperature cell left end position
     * @param x index
     * @return  Temperature cell left end position [pixel]
     */
    private float toCellLeft(float x) {
        // The left edge is the cell center minus half a cell. For example, index 0 with a 23 px
        // cell gives 20 px.
        return toCenterX(x) - (scale / 2.f);
    }

    /**
     * Temperature cell left end position
     * @param index Index
     * @return  Temperature cell left end position [pixel]
     */
    private float cellLeft(int index) {
        return toCellLeft(index);
    }

    /**
     * Translation from temperature value to Y position for drawing
     * @param value Temperature value
     * @return  Y position [pixel] for temperature value
     */
    private float valueToY(float value) {
        float sv = (float)drawContext.startValue;
        float pv = (float)drawContext.valueRange;
        float vu = (float)drawContext.pixelsPerUnit;

        // Y grows downward. For example, startValue 35, valueRange 0.05, pixelsPerUnit 10 and
        // value 36.5 put the point 1.5 × 10 / 0.05 = 300 px above graphBottomY.
        float y = graphBottomY - ((value - sv) * vu) / pv;
        return y;
    }

    /**
     * call Center X
     * @param value index
     * @return center x
     */
    private float toCenterX(float value) {
        return originX + (scale * value);
    }

    /**
     * call Cell Center X
     * @param index Index
     * @return  Temperature cell center position [pixel]
     */
    private float cellCenterX(int index) {
        return toCenterX(index);
    }

    /**
     * draw Gradation Left2
     * @param canvas Canvas
     * @param key Key
     * @param subValue Sub Value
     */
    private void drawGradationLeft2(Canvas canvas, int key, int subValue) {
        if (leftGradationBitmaps != null) {
            // subValue picks the part and must be within the list size. The null check covers only
            // null entries, not an index beyond the list.
            Bitmap bmp = (Bitmap)leftGradationBitmaps.get(subValue);
            if (bmp != null) {
                canvas.drawBitmap(bmp, cellLeft(key), periodBarY, null);
            } else {
                DebugLog.logErrorMessage(TAG, "drawGradationLeft() bitmap is null! part="
                        + subValue);
            }
        } else {
            DebugLog.logErrorMessage(TAG, "drawGradationLeft() mGraLeftBitmaps is null!");
        }
    }
    
    /**
     * draw Shade Below
     * @param canvas Canvas
     * @param basalY basalY
     */
    private void drawShadeBelow(Canvas canvas, int basalY) {
        Paint paint = new Paint();
        // Alpha grows by this step on each line. For example, gradationSteps 18 gives a step of
        // 14, so the lines run from alpha 0 up to 238.
        int alpha = 255 / gradationSteps;
        int offset = 3;
        // The shade starts 3 px below the graph bottom and grows downward. The last line is at
        // basalY + 3 + gradationSteps − 1, which the layer bounds in plotBasalTemperature account
        // for.
        int baseY = basalY + offset;
        
        // Each line is white with rising alpha, so the shade fades the content into white toward
        // the edge. The alpha is kept in the top byte by shifting it left 24 bits.
        for (int i = 0, a = 0x00000000; i < gradationSteps; i++, a += (alpha << 24)) {
            paint.setColor((0x00ffffff | a));
            canvas.drawLine(0.0f, baseY + i, canvas.getWidth(), baseY + i, paint);
        }
    }

    /**
     * draw Shade Above
     * @param canvas Canvas
     * @param basalY basalY
     */
    private void drawShadeAbove(Canvas canvas, int basalY) {
        Paint paint = new Paint();
        int alpha = 255 / gradationSteps;
        int offset = 3;
        // This mirrors drawShadeBelow: it starts 3 px above the graph top and grows upward.
        int baseY = basalY - offset;

        for (int i = 0, a = 0x00000000; i < gradationSteps; i++, a += (alpha << 24)) {
            paint.setColor((0x00ffffff | a));
            canvas.drawLine(0.0f, baseY - i, canvas.getWidth(), baseY - i, paint);
        }
    }

    /**
     * draw Gradation Right2
     * @param canvas Canvas
     * @param key Key
     * @param subValue Subvalue
     */
    private void drawGradationRight2(Canvas canvas, int key, int subValue) {
        if (rightGradationBitmaps != null) {
            Bitmap bmp = (Bitmap)rightGradationBitmaps.get(subValue);
            if (bmp != null) {
                // The right gradation is drawn half a pixel further left than the left gradation
                // and the icon.
                canvas.drawBitmap(bmp, cellLeft(key) + (float)-0.5, periodBarY, null);
            } else {
                DebugLog.logErrorMessage(TAG, "drawGradationRight() bitmap is null! part="
                        + subValue);
            }
        } else {
            DebugLog.logErrorMessage(TAG, "drawGradationRight() mGraRightBitmaps is null!");
        }
    }

    /**
     * draw Segment
     * @param canvas Canvas
     * @param p1 p1
     * @param p2 p2
     * @param pt pt
     */
    private void drawSegment(Canvas canvas, PointF p1, PointF p2, PaintType pt) {
        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, getPaint(pt));
    }

    /**
     * Draw PeriodBar
     * @param canvas     Canvas
     * @param lindex     Start key of the bar
     * @param rindex     End key of the bar
     */
    private void drawPeriodBar(Canvas canvas, int lindex, int rindex) {
        fillBarRect(canvas, lindex, rindex, getPaint(PaintType.PERIOD_BAR));
    }

    /**
     * fill Bar Rect
     * @param canvas Canvas
     * @param lindex key
     * @param rindex rindex
     * @param paint paint
     */
    private void fillBarRect(Canvas canvas, int lindex, int rindex, Paint paint) {
        float left = cellLeft(lindex);
        float top = periodBarY;
        float right = cellLeft(rindex) + scale;
        float bottom = periodBarY + scaledPx(24);

        RectF rect = new RectF(left, top, right, bottom);
        canvas.drawRect(rect, paint);
    }

    /**
     * draw Period Bar All2
     * @param canvas Canvas
     * @param dataSets dataSets
     */
    private void drawPeriodBarAll2(Canvas canvas, SparseArray dataSets) {

        // Both stay -1 until a run of period days starts. rindex stays -1 while the run has a
        // single day.
        int lindex = -1;                // Key start position of period bar
        int rindex = -1;                // Key end position of period bar

        int size = dataSets.size();
        for (int ii = 0; ii < size; ++ii) {
            int key = dataSets.keyAt(ii);

            // Acquire DataSet
            GraphTemperatureItem.DataSet dataSet = (GraphTemperatureItem.DataSet)dataSets.get(key);
            // A missing dataSet is skipped without ending the current run, so the bar continues
            // across it.
            if (dataSet == null) {
                DebugLog.logErrorMessage(TAG, "drawPeriodBarAll() dataSet is null! key=" + key);
                continue;
            }

            // Loop through the DrawItem contained in the DataSet
            boolean found = false;
            ArrayList<GraphTemperatureItem.DrawItem> items = dataSet.getItems();
            for (GraphTemperatureItem.DrawItem item : items) {

                // Any period item
                if ((item.getType() == 1)
                    || ((item.getType() == 5)
                                    && (item.getSubValue() == 0))) {

                    // A day counts as period when it has a type 1 item, or a type 5 item with
                    // subValue 0. Only the first such item is used.
                    if (lindex == -1) {
                        lindex = key;                   // Update Key start position
                    } else {
                        rindex = key;                   // Update Key end position
                    }
                    found = true;
                    break;
                }
            }

            // The period is interrupted: draw the collected bar
            if (!found && lindex != -1) {
                // A run ends at the first dataSet with no period item. A one-day run draws a bar
                // exactly one cell wide.
                if (rindex == -1) {
                    rindex = lindex;
                }
                drawPeriodBar(canvas, lindex, rindex);
                lindex = -1;
                rindex = -1;
            }

        } // end for

        // Draw period bar if there are drawable period
        if (lindex != -1) {
            // A run still open after the last key is drawn to its last period day.
            if (rindex == -1) {
                rindex = lindex;
            }
            drawPeriodBar(canvas, lindex, rindex);
        }
    }

    /**
     * draw Start Date Icon2
     * @param canvas Canvas
     * @param key    Key
     * @param subValue    subValue
     */
    private void drawStartDateIcon2(Canvas canvas, int key, int subValue) {

        if (startDateIconBitmaps != null) {
            // subValue selects one of the three icon parts, so each day draws its own slice of the
            // icon.
            Bitmap bmp = (Bitmap)startDateIconBitmaps.get(subValue);
            if (bmp != null) {
                canvas.drawBitmap(bmp, cellLeft(key), headerY, null);
            } else {
                DebugLog.logErrorMessage(TAG, "drawStartDateIcon() bitmap is null! part=" + subValue);
            }
        } else {
            DebugLog.logErrorMessage(TAG, "mStartDateIconBitmaps() mStartDateIconBitmaps is null!");
        }
    }

    /**
     * draw Start Date Line
     * @param canvas Canvas
     * @param key Key
     */
    private void drawStartDateLine(Canvas canvas, int key) {
        float x = cellCenterX(key);
        canvas.drawLine(x, lineTopY, x, graphBottomY, getPaint(PaintType.START_DATE_LINE));
    }

    /**
     * Plot Basal-Temperature
     * @param canvas Canvas
     * @param pageItem pageItem
     */
    public void drawBasalTemperatureLine2(Canvas canvas, GraphTemperatureItem pageItem) {
        PointF prevPoint = null;
        GraphTemperatureItem.DataSet prevDataSet = null;
        int prevKey = 0;

        SparseArray dataSets = pageItem.getDataSets();
        int size = dataSets.size();

        for (int ii = 0; ii < size; ++ii) {
            int currKey = dataSets.keyAt(ii);

            GraphTemperatureItem.DataSet currDataSet = (GraphTemperatureItem.DataSet)dataSets.get(currKey);
            if (currDataSet == null) {
                DebugLog.logErrorMessage(TAG, "drawBasalTemperatureLine() currDataSet is null! key=" + currKey);
                continue;
            }

            // Minimum temperature value is 0?
            if (currDataSet.getMinimum() == 0.f) {
                continue;
            }

            // Days whose minimum is 0 are skipped above. The line therefore joins the nearest
            // drawn days across the gap.
            PointF currPoint = pointAt(currKey, currDataSet.getMinimum());

            // Correction of left end
            if (prevDataSet == null) {
                // The maximum temperature value is not 0?
                if (currDataSet.getMaximum() != 0.f) {
                    // Shift beyond the edge of the digit boundary to the left
                    PointF lpoint = leftEndPoint(pageItem, currKey);
                    // The lead-in is drawn only for the first drawn day, and only when its maximum
                    // is non-zero. It is dashed when maxCount exceeds 1.
                    if (lpoint != null) {
                        drawSegment(canvas, lpoint, currPoint, (currDataSet.getMaxCount() > 1)
                                    ? PaintType.BASAL_TEMP_LINE_DOT : PaintType.BASAL_TEMP_LINE);
                    }
                }

            } else {

                // Draw a segment connecting to the previous reference point
                drawSegment(canvas, prevPoint, currPoint, (prevDataSet.getCount() > 1)
                        ? PaintType.BASAL_TEMP_LINE_DOT : PaintType.BASAL_TEMP_LINE);

                // Draw a circle at the reference temperature
                if (prevDataSet.isEnabled() == false) {
                    // The dot is drawn after the segment that ends at it, so it sits on top of the
                    // line. It is drawn only for data sets that are not enabled.
                    canvas.drawCircle(prevPoint.x, prevPoint.y, dotRadius, getPaint(PaintType.BASAL_TEMP_DOT));
                }
            }

            // Set the previous reference point for the next process
            prevPoint = currPoint;
            prevKey = currKey;
            prevDataSet = currDataSet;

        } // end for

        // Processing of the right end correction
        if (prevDataSet != null) {
            // The right extension is drawn only when the last drawn day has a non-zero total.
            // prevPoint is always set whenever prevDataSet is.
            if (prevDataSet.getTotal() != 0.f) {
                // Extension beyond digit boundaries to the right end
                PointF rpoint = rightEndPoint(pageItem, prevKey);
                if (rpoint != null) {
                    drawSegment(canvas, prevPoint, rpoint, (prevDataSet.getCount() > 1)
                            ? PaintType.BASAL_TEMP_LINE_DOT : PaintType.BASAL_TEMP_LINE);
                }
            }
            // Draw a circle at the reference temperature
            if (prevDataSet.isEnabled() == false) {
                canvas.drawCircle(prevPoint.x, prevPoint.y, dotRadius, getPaint(PaintType.BASAL_TEMP_DOT));
            }
        }
    }

    /**
     * point At
     * @param index Index
     * @param value Value
     * @return PointF
     */
    private PointF pointAt(int index, float value) {
        float x = cellCenterX(index);
        float y = valueToY(value);
        return new PointF(x, y);
    }

    @Override
    public void plotItem(GraphViewPage graphViewPage, GraphRecyclerItem pageItem, int toPage) {
    }

    @Override
    public void plotPage2(GraphViewPage graphViewPage, int pageNo, int pageSub,
            GraphTimeMng timeMng) {

    }

    /**
     * Plot of Temperature
     * @param graphViewPage GraphViewPage
     * @param pageItem GraphTemperatureItem
     * @param partType Part Type (0: basal temperature, 1: menstruation, 2: date)
     */
    public void plotPage3(GraphViewPage graphViewPage, GraphTemperatureItem pageItem, int partType) {
        if (drawContext == null) {
            DebugLog.logErrorMessage(TAG, "plotPage() Param error! mGraphDrawContext = null");
            return;
        }
        if (drawContext.graphData == null) {
            DebugLog.logErrorMessage(TAG, "plotPage() Param error! mGraphDrawContext.mGraphData = null");
            return;
        }
        if (graphViewPage == null) {
            DebugLog.logErrorMessage(TAG, "plotPage() Param error! graphViewPage = null");
            return;
        }
        if (pageItem == null) {
            DebugLog.logErrorMessage(TAG, "plotPage() Param error! pageItem = null");
            return;
        }
        
        // Each part type draws one layer. Any other value is only logged.
        switch (partType) {
            case 0:
                // Plot (Basal temperature)
                plotBasalTemperature(graphViewPage, pageItem);
                break;

            case 1:
                // Plot (Menstruation)
                plotMenstruationPeriod(graphViewPage, pageItem);
                break;

            case 2:
                // Plot (Date)
                plotXAxis(graphViewPage, pageItem);
                break;
            default:
                DebugLog.logVerboseLogcat(TAG, "plotPage() plotKind: default case");
                break;
        }
    }

    /**
     * Set the width of one cell from the page width
     */
    @Override
    public void setScale(int droidHack) {
        // 47 cells share the page width. For example, a 1080 px page gives cells 22.98 px wide.
        scale = droidHack / 47.0f;
    }

    /**
     * Plot (Basal temperature)
     *
     * @param graphViewPage Subclass of GraphViewPage
     * @param pageItem GraphTemperatureItem.
     */
    public void plotBasalTemperature(GraphViewPage graphViewPage,
            GraphTemperatureItem pageItem) {

        // When disabled, nothing is drawn and no paints or bitmaps are created.
        if (enabled == false) {
            return;
        }

        Canvas canvas = graphViewPage.getCanvas();

        // Layout initialization
        if (originX == 0.f) {
            // The layout is computed only once per instance. A later canvas with a different
            // height keeps the first positions.
            initLayout(canvas);
        }

        // Paint initialization
        if (paints == null) {
            createPaints();
        }

        // TextPaint initialization
        if (textPaints == null) {
            createTextPaints();
        }

        // Load an image of the shadow (gradient)
        if (leftGradationBitmaps == null) {
            loadGradationBitmaps();
        }

        // Saving the Canvas
        int clipUp = drawContext.draw.getUpperOffset() - gradationSteps - 2;
        int clipBottom = graphBottomY + gradationSteps + 2;
        RectF clipRect = new RectF(0, clipUp, canvas.getWidth(), clipBottom);
        // The saved layer must be matched by the restore below. Everything between the two is
        // composited as one layer.
        canvas.saveLayer(clipRect, null);

        // Plot basal temperature
        drawBasalTemperatureLine2(canvas, pageItem);

        // Plot shadow (gradient)
        drawShadeAbove(canvas, drawContext.draw.getUpperOffset());
        drawShadeBelow(canvas, graphBottomY);

        // Restore saved Canvas
        canvas.restore();
    }

    /**
     * Plot (Set a menstruation period.)
     *
     * @param graphViewPage GraphViewPage
     * @param pageItem GraphTemperatureItem.
     */
    public void plotMenstruationPeriod(GraphViewPage graphViewPage,
            GraphTemperatureItem pageItem) {

        if (enabled == false) {
            return;
        }

        Canvas canvas = graphViewPage.getCanvas();

        // Layout initialization
        if (originX == 0.f) {
            initLayout(canvas);
        }

        // Paint initialization
        if (paints == null) {
            createPaints();
        }
        
        // TextPaint initialization
        if (textPaints == null) {
            createTextPaints();
        }


        // Load the shadow(gradient)image
        if (leftGradationBitmaps == null) {
            loadGradationBitmaps();
        }
        
        // The bars are drawn first. The per-day items below then paint over them: white
        // separators, erasers, labels and gradations.
        SparseArray dataSets = pageItem.getDataSets();

        // Collect and draw lines for a period of menses
        drawPeriodBarAll2(canvas, dataSets);

        // Loop per key (day)
        for (int index = 0; index < dataSets.size(); index++) {
            int key = dataSets.keyAt(index);

            // Acquire DataSet
            GraphTemperatureItem.DataSet dataSet = (GraphTemperatureItem.DataSet)dataSets.get(key);
            if (dataSet == null) {
                DebugLog.logErrorMessage(TAG, "plotPageMenstruationPeriod() dataSet is null! key=" + key);
                continue;
            }

            // Loop for each DrawItem
            ArrayList<GraphTemperatureItem.DrawItem> items = dataSet.getItems();
            for (GraphTemperatureItem.DrawItem drawItem : items) {

                int type = drawItem.getType();
                switch(type) {

                    case 5:
                        // End point of the menstruation period bar
                        int subval = drawItem.getSubValue();
                        if (subval == 1) {
                            // Type 5 with subValue 1 paints the day's cell white, cutting that
                            // cell out of a bar drawn earlier.
                            fillBarRect(canvas, key, key, getPaint(PaintType.ERASER));
                        } else {
                            // Any other type 5 subValue draws a white vertical separator through
                            // the cell center, the full bar height.
                            float x = cellCenterX(key);
                            int top = periodBarY;
                            int bottom = periodBarY + scaledPx(24);
                            canvas.drawLine(
                                x,
                                top,
                                x,
                                bottom,
                                getPaint(PaintType.PERIOD_BAR_LINE)
                            );
                        }
                        break;

                    case 6:
                        // Start date icon
                        drawStartDateIcon2(canvas, key, drawItem.getSubValue());
                        break;

                    case 7:
                        // Period beginning line
                        drawStartDateLine(canvas, key);
                        break;

                    case 8:
                        // Start date label
                        TextPaintType ptdsdateText = TextPaintType.START_DATE_CENTER;

                        // Labels within 3 cells of either edge are aligned toward the page. For
                        // example, with maxTemp 45, keys 0–2 are left-aligned and keys 42–44 are
                        // right-aligned.
                        if (key < 3) {
                            ptdsdateText = TextPaintType.START_DATE_LEFT;
                        } else if (key > pageItem.getMaxTemp() - 4) {
                            ptdsdateText = TextPaintType.START_DATE_RIGHT;
                        }
                        float sddtextdx = cellCenterX(key);
                        canvas.drawText(drawItem.getText(), sddtextdx, startDateTextY, getTextPaint(ptdsdateText));
                        break;

                    case 4:
                        // Period Day label
                        float pdtextdx = cellCenterX(key);
                        TextPaintType ptpdays = TextPaintType.PERIOD_DAYS_CENTER;
                        // This uses the same edge rule as the start date label.
                        if (key < 3) {
                            ptpdays = TextPaintType.PERIOD_DAYS_LEFT;
                        } else if (key > pageItem.getMaxTemp() - 4) {
                            ptpdays = TextPaintType.PERIOD_DAYS_RIGHT;
                        }
                        canvas.drawText(drawItem.getText(), pdtextdx, periodDaysTextY, getTextPaint(ptpdays));
                        break;
                    case 2:
                        drawGradationLeft2(canvas, key, drawItem.getSubValue());
                        break;
                    case 3:
                        drawGradationRight2(canvas, key, drawItem.getSubValue());
                        break;

                    default:
                        DebugLog.logVerboseLogcat(TAG, "plotPageMenstruationPeriod() drawItem.getType(): default case");
                        break;

                }

            } // end drawItems

        }// end keys
    }

    /**
     * Plot (Date)
     *
     * @param graphViewPage GraphViewPage
     * @param pageItem GraphTemperatureItem
     */
    public void plotXAxis(GraphViewPage graphViewPage,
            GraphTemperatureItem pageItem) {

        // Unlike the other two plots, the axis is drawn even when enabled is false. It needs no
        // bitmaps, so none are loaded here.
        Canvas canvas = graphViewPage.getCanvas();

        // Layout initialization
        if (originX == 0.f) {
            initLayout(canvas);
        }

        // Paint initialization
        if (paints == null) {
            createPaints();
        }

        // TextPaint initialization
        if (textPaints == null) {
            createTextPaints();
        }

        // First day
        Calendar cal = TimeUtil.getCalendarDateWithLongAndZone(pageItem.getStartTime(), "GMT");

        // Calculate day of the week
        int startDayOfWeek = Calendar.SUNDAY;       // Start of week setting.
        // weekStart 1 starts weeks on Monday. Any other value keeps Sunday.
        if (drawContext.params.offsetX == 1) {
            startDayOfWeek = Calendar.MONDAY;
        }

        int max = pageItem.getMaxTemp();
        // When getMinTemp() is 1, the axis always draws 45 days regardless of getMaxTemp().
        if (pageItem.getMinTemp() == 1) {
            max = 45;
        }

        for (int key = 0; key < max; key++) {

            float dx = cellCenterX(key);
            float dy = dpToPx(0.5f);
            // Calendar.DATE is the day of the month, so a value of 1 marks where a month name is
            // drawn.
            int month = cal.get(Calendar.DATE);
            int dow = cal.get(Calendar.DAY_OF_WEEK);

            // Draw
            if (month == 1) {
                Date date = TimeUtil.getDateWithCalendar2(cal);

                SimpleDateFormat sdf = new SimpleDateFormat("MMM", 
                        Locale.getDefault());
                // The formatter uses GMT like the calendar above. Otherwise the month name could
                // come from a different day than the one plotted.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                String mstr = sdf.format(date);
                TextPaintType ptDate = TextPaintType.X_AXIS_MON_CENTER;
                float dxCenterTextPoint = 0;
                // The month name is left-aligned on the first 2 keys and right-aligned on the last
                // 2. The x position is the cell center in every case.
                if(0 <= key && key < 2)
                {
                    ptDate = TextPaintType.X_AXIS_MON_LEFT;
                    dxCenterTextPoint = dx;
                }
                else if(max - 3 < key)
                {
                    ptDate = TextPaintType.X_AXIS_MON_RIGHT;
                    dxCenterTextPoint = dx;
                }
                else
                {
                    dxCenterTextPoint = dx;
                }
                canvas.drawText(mstr, dxCenterTextPoint, monthTextY, getTextPaint(ptDate));
            }
            if (dow == startDayOfWeek) {
                // Larger dot at the start of the week
                dy = dpToPx(0.8f);
                String dstr = String.valueOf(month);
                TextPaintType ptDate = TextPaintType.X_AXIS_DAY_CENTER;
                float dxLeftTextPoint = 0;
                // The day number is left-aligned only on key 0 and right-aligned only on the last
                // key.
                if(0 <= key && key < 1)
                {
                    ptDate = TextPaintType.X_AXIS_DAY_LEFT;
                    dxLeftTextPoint = dx;
                }
                else if(max - 2 < key)
                {
                    ptDate = TextPaintType.X_AXIS_DAY_RIGHT;
                    dxLeftTextPoint = dx;
                }
                else
                {
                    dxLeftTextPoint = dx;
                }

                canvas.drawText(dstr, dxLeftTextPoint, dayTextY, getTextPaint(ptDate));
            }

            // The dot radius is 0.5 dp, or 0.8 dp on the first day of the week. The default Paint
            // draws it as a black fill.
            canvas.drawCircle(dx, dayDotY, dy, new Paint());                                    // Day separator longitudinal axis dots
            // The calendar advances one day per cell, so key n shows the start date plus n days.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /*
     * Release of Bitmaps.
     */
    @Override
    public void release() {
        if (leftGradationBitmaps != null) {
            Bitmap bmp = null;
            Iterator<Bitmap> it = leftGradationBitmaps.iterator();
            while (it.hasNext()) {
                bmp = it.next();
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            leftGradationBitmaps.clear();
            // The list is set to null so that the next plot reloads the bitmaps instead of drawing
            // recycled ones.
            leftGradationBitmaps = null;
        }

        if (rightGradationBitmaps != null) {
            Bitmap bmp = null;
            Iterator<Bitmap> it = rightGradationBitmaps.iterator();
            while (it.hasNext()) {
                bmp = it.next();
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            rightGradationBitmaps.clear();
            rightGradationBitmaps = null;
        }

        if (startDateIconBitmaps != null) {
            Bitmap bmp = null;
            Iterator<Bitmap> it = startDateIconBitmaps.iterator();
            while (it.hasNext()) {
                bmp = it.next();
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            startDateIconBitmaps.clear();
            startDateIconBitmaps = null;
        }

        // The subclass bitmaps are recycled before the base class releases its own resources.
        super.release();
    }
    
    /**
     * Get periodBarY
     *
     * @return periodBarY value.
     */
    public float getPeriodBarY() {
        return periodBarY;
    }
}
