/*
 * Draws the summary strip above a graph: figures from the current page's statisticsA, statisticsB
 * and statisticsC drawn in white over a filled background, with labels and, in two layouts, small
 * icons. onDraw picks one layout routine from params.startIndex, using offsetY or endIndex for a
 * few keys, and drawDualPanel further splits the width into a narrow right panel and a wide left
 * panel, each painted by its own helper. Each routine converts dp constants to pixels with the
 * device density and formats values with a DecimalFormat pattern from GraphDefs. Where fractions
 * are shown, it splits the text at the locale decimal separator so the parts can be drawn right to
 * left at different sizes. The shared ultraLightPaint is resized and realigned by each routine,
 * setPage must be called before anything is drawn, and after releaseResources the view draws
 * nothing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PluralsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

class GraphPanelView extends View {
    /**
     * Log tag for every DebugLog call in this view.
     */
    private static final String TAG = DebugLog.describeClass(GraphPanelView.class);

    /**
     * Device density factor; every dp constant below becomes pixels as (int)(dp * scale + 0.5f),
     * which rounds to the nearest pixel, e.g. 22dp at scale 2.625 gives 57.75 + 0.5 = 58.25,
     * truncated to 58.
     */
    private final float scale = GraphDefs.density;

    /**
     * Selection driving the layout: startIndex picks the routine and, with offsetY, the format
     * pattern and labels; endIndex matters only for keys 28 and 29. releaseResources sets it to
     * null, after which onDraw returns early.
     */
    private GraphParams params = null;
    /**
     * Source of titles and labels; every routine called from onDraw returns before drawing when it
     * is null.
     */
    private GraphStrings strings = null;
    /**
     * Holds the statisticsA/B/C objects the panels read; set only through setPage, and onDraw
     * draws nothing while it is null.
     */
    private GraphViewPage page = null;
    /**
     * One paint shared by every routine for large figures; its size and alignment persist between
     * calls, so each routine sets them before measuring or drawing.
     */
    private TextPaint ultraLightPaint = null;
    // decimal separator of the current locale
    private String unit = null;
    /**
     * Regex form of the separator for String.split: Pattern.quote makes a '.' match only itself,
     * so "12.5" splits into ["12", "5"], whereas an unquoted '.' would match every character and
     * leave no parts.
     */
    private String splitPattern = null;

    /**
     * Graph data passed to the first constructor; null with the second constructor, and cleared by
     * releaseResources.
     */
    private GraphData data = null;

    /**
     * Stores the selection and data, takes the strings object from GraphStrings.getInstance4,
     * captures the current locale's decimal separator and its split pattern, and builds the shared
     * figure paint; a later change of the default locale is not picked up by this view.
     */
    GraphPanelView(Context context, GraphParams graphParams, GraphData graphData){
        super(context);

        params = graphParams;
        strings = GraphStrings.getInstance4();

        unit = Utility.getDecimalSeparator2(Locale.getDefault());
        splitPattern = Pattern.quote(unit);

        data = graphData;
        initUltraLightPaint();
    }

    /**
     * Same setup as the other constructor, but the graph data stays null.
     */
    GraphPanelView(Context context, GraphParams graphParams){
        super(context);

        params = graphParams;
        strings = GraphStrings.getInstance4();

        unit = Utility.getDecimalSeparator2(Locale.getDefault());
        splitPattern = Pattern.quote(unit);

        data = null;
        initUltraLightPaint();
    }

    /**
     * Splits the view into a narrow right panel and a wide left panel and hands each to a helper
     * chosen by startIndex. Returns before drawing if strings or the figure paint is missing;
     * params and page are already non-null because onDraw, the only caller, checks them first.
     */
    private void drawDualPanel(Canvas canvas) {
        if (this.strings == null) {
            DebugLog.logErrorMessage(TAG, "drawDualPanel() mGraphStrings is null.");
            return;
        }
        if (this.ultraLightPaint == null) {
            DebugLog.logErrorMessage(TAG, "drawDualPanel() mTextPaintFontUltraLight = null");
            return;
        }

        // The white fill remains visible only in the gap between the two panel rectangles, since
        // each helper paints its own rectangle over the rest.
        canvas.drawColor(Color.WHITE);

        int screenPixelX = this.getWidth();
        int screenPixelY = this.getHeight();
        int pixelRectA = (int)(2 * scale + 0.5f); // margin
        // View width relative to a 360dp reference: at scale 2.0 the reference is 720.5px, so a
        // 600px-wide view gives 600 / 720.5 ≈ 0.83 and counts as small, and below that width every
        // size in the panels is multiplied by this ratio.
        float densityRatio = screenPixelX / (360 * scale + 0.5f);
        boolean isSmallDisplay = ((screenPixelX < (int)(360 * scale + 0.5f)) ? true : false);

        // Right panel width is 100dp, shrunk by densityRatio on small views; continuing the
        // example, 200.5 * 0.83 truncates to 166px, so the split point pixelRectA_0 is 600 - 166 =
        // 434.
        int widthOfPanelA = (int)(!isSmallDisplay ? (100 * scale + 0.5f) : (100 * scale + 0.5f) * densityRatio);
        int pixelRectA_0 = screenPixelX - widthOfPanelA;

        // rectA starts pixelRectA (2dp, 4px at scale 2.0) right of rectB's right edge, so the
        // white fill shows as a thin divider: in the example rectA = (438, 0, 600, h) and rectB =
        // (0, 0, 434, h).
        Rect rectA = new Rect(pixelRectA_0 + pixelRectA, 0, screenPixelX, screenPixelY);
        Rect rectB = new Rect(0, 0, pixelRectA_0, screenPixelY);

        // Each case paints the right panel into rectA and the left panel into rectB; the helpers
        // use the rect for their fill and take its right edge as the anchor for right-aligned
        // text.
        switch(this.params.startIndex) {
        case 0:
        case 1:
            {
            // labelIndex starts at 6 and becomes 7 only when a sub vital exists and the graph mode
            // is not 0; it is passed to both helpers.
            int labelIndex = 6;
            String subTitle;
            // The left panel's side label: firstLabel in graph mode 0, secondLabel otherwise, and
            // an empty string when no sub vital exists, in which case drawPanelMinMax does not
            // draw it.
            if (GraphActivity.isSubVitalExist()) {
                if (GraphUtil.getGraphMode(this.params.startIndex) == 0) {
                    subTitle = this.strings.firstLabel;
                } else {
                    subTitle = this.strings.secondLabel;
                    labelIndex = 7;
                }
            } else {
                subTitle = "";
            }
            this.drawPanelSingleHeight(canvas, densityRatio, isSmallDisplay, rectA, labelIndex);
            this.drawPanelMinMax(canvas, densityRatio, isSmallDisplay, rectB, labelIndex, subTitle);
            }
            break;

        case 26:
            this.drawPanelPluralValueAlt(canvas, densityRatio, isSmallDisplay, rectA);
            this.drawPanelStatusValue(canvas, densityRatio, isSmallDisplay, rectB);
            break;

        case 28:
        case 29:
            this.drawPanelSingleValue(canvas, densityRatio, isSmallDisplay, rectA);
            this.drawPanelDuration(canvas, densityRatio, isSmallDisplay, rectB);
            break;

        case 32:
            // For this layout rectA is widened back over the divider gap, so it touches rectB with
            // no white line between them.
            rectA.left = rectA.left - pixelRectA;
            this.drawPanelPluralValue(canvas, densityRatio, isSmallDisplay, rectA);
            this.drawPanelWithLabel(canvas, densityRatio, isSmallDisplay, rectB);
            break;

        // onDraw calls this method only for startIndex 0, 1, 26, 28, 29 and 32, all handled above,
        // so this branch only logs and leaves the white fill.
        default:
            DebugLog.logVerboseLogcat(TAG, "drawDualPanel() mGraphParams.mDataKind: default case");
            break;
        }
    }

    /**
     * Paints the left panel for keys 28 and 29: a title that shrinks to fit, then the statisticsA
     * sum for key (28, 0), read as minutes, split into hours and minutes. The minutes are drawn at
     * the right edge and the hours 72dp further left, each with its own label underneath.
     */
    private void drawPanelDuration(Canvas canvas, float densityRatio, boolean isSmallDisplay, Rect rectB) {
        Paint paint = new Paint();
        paint.setColor(0xFF003153);
        canvas.drawRect(rectB, paint);

        // Baselines: title at 22dp, figures at 64dp and unit labels at 82dp from the top; unlike
        // the horizontal sizes, these vertical positions are never scaled by densityRatio.
        int paddingLT = (int)(22 * this.scale + 0.5f);
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);
        int minTextsize = (int)(10 * this.scale + 0.5f); // 10sp

        int paddingR = 0;
        int paddingL = 0;
        int kokaPaddingR = 0;
        int textSize48 = 0;
        int textSize16 = 0;
        int textSize14 = 0;
        // On small views every horizontal offset and text size is multiplied by densityRatio;
        // paddingR and kokaPaddingR are measured inward from the rect's right edge, while paddingL
        // is measured from x = 0, which is also rectB's left edge.
        if (!isSmallDisplay) {
            paddingL = (int)(12 * this.scale + 0.5f);
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f));
            kokaPaddingR = (int)(rectB.right - (84 * this.scale + 0.5f));

            textSize48 = (int)(48 * this.scale + 0.5f);
            textSize16 = (int)(16 * this.scale + 0.5f);
            textSize14 = (int)(14 * this.scale + 0.5f);
        } else {
            paddingL = (int)((12 * this.scale + 0.5f) * densityRatio);
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f) * densityRatio);
            kokaPaddingR = (int)(rectB.right - (84 * this.scale + 0.5f) * densityRatio);

            textSize48 = (int)((48 * this.scale + 0.5f) * densityRatio);
            textSize16 = (int)((16 * this.scale + 0.5f) * densityRatio);
            textSize14 = (int)((14 * this.scale + 0.5f) * densityRatio);
        }

        String title = this.strings.emptyUnit;
        TextPaint tp = createPlainPaint();
        tp.setTextSize(textSize14);
        tp.setTextAlign(Paint.Align.LEFT);
        float titleTextWidth = tp.measureText(title);

        // shrink the title until it fits the panel
        while (paddingR < ((int)titleTextWidth + paddingL)) {
            // Each pass takes one pixel off the title size and remeasures; the loop ends once
            // width plus paddingL fits within paddingR or the size reaches 10dp, and the title is
            // then drawn even if it still runs past the panel edge.
            if (textSize14 > minTextsize) {
                textSize14--;
            } else {
                break;
            }
            tp.setTextSize(textSize14);
            titleTextWidth = tp.measureText(title);
        }
        canvas.drawText(title, paddingL, paddingLT, tp);

        // hr/min
        float valueB = this.page.statisticsA.getSumValue(28, 0);

        // Negative sums are shown as zero rather than as a negative duration.
        if (valueB < 0) {
            valueB = 0;
        }

        String t48Hour = "-";
        String t48Minute = "-";
        // With no samples both parts keep their "-" placeholder; otherwise the minute total is
        // split into whole hours and leftover minutes.
        if (this.page.statisticsA.getCount() > 0) {
            // Integer hours and minutes from a minute total: 135 gives 135 / 60 = 2.25, truncated
            // to 2 hours, and 135 % 60 = 15 minutes; a fractional total such as 59.7 gives 0 hours
            // and 59 minutes after truncation.
            int hours = (int)(valueB / TimeUnit.HOURS.toMinutes(1));
            int minutes = (int)(valueB % TimeUnit.HOURS.toMinutes(1));
            // With at least one hour, the minutes go through the panel pattern for (28, 1) and get
            // a leading space; below one hour the hour text is empty, so only the plain minute
            // count and its label are drawn.
            if (hours > 0) {
                NumberFormat nf48 = new DecimalFormat(GraphDefs.getFormatStrPanel(28, 1));
                t48Hour = String.valueOf(hours);
                t48Minute = " " + nf48.format(minutes);
            } else {
                t48Hour = "";
                t48Minute = String.valueOf(minutes);
            }
        } else {
            // No data: two leading spaces pad the minute dash, and the hour dash is still drawn at
            // kokaPaddingR because it is not empty.
            t48Minute = "  " + t48Minute;
        }

        this.ultraLightPaint.setTextSize(textSize48);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        // Offset 1 gives the label under the minutes and offset 0 the label under the hours,
        // matching where the two numbers are placed.
        String gDescription = this.strings.getString(28, 1);
        String gDescription2 = this.strings.getString(28, 0);

        // The typeface is chosen once from both labels joined, so the two labels always share one
        // font.
        TextPaint tpUnitD = createLabelPaint(gDescription + gDescription2);
        tpUnitD.setTextSize(textSize16);
        tpUnitD.setTextAlign(Paint.Align.RIGHT);

        // All four texts are right-aligned, so x is each text's right edge; the hour column ends
        // at kokaPaddingR, 84dp from the rect's right edge, leaving 72dp for the minute figure.
        canvas.drawText(t48Minute, paddingR, labelPaddingT, this.ultraLightPaint);
        canvas.drawText(gDescription, paddingR, descriptionPaddingT, tpUnitD);
        // Skips the hour figure and its label when the total is under an hour and the hour text is
        // therefore empty.
        if (!TextUtils.isEmpty(t48Hour)) {
            canvas.drawText(t48Hour, kokaPaddingR, labelPaddingT, this.ultraLightPaint);
            canvas.drawText(gDescription2, kokaPaddingR, descriptionPaddingT, tpUnitD);
        }
    }

    /**
     * Paints the right panel for keys 28 and 29: one figure, the statisticsB sum for key (29, 0),
     * right-aligned 12dp from the rect's right edge with its label below. drawDualPanel passes
     * rectA as this parameter.
     */
    private void drawPanelSingleValue(Canvas canvas, float densityRatio, boolean isSmallDisplay, Rect rectB) {
        Paint paint = new Paint();
        paint.setColor(0xFF003153);
        canvas.drawRect(rectB, paint);

        // Using the magnification of the device
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);

        int paddingR = 0;
        int textSize48 = 0;
        int textSize36 = 0;
        int textSize16 = 0;
        if (!isSmallDisplay) {
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f));
            textSize48 = (int)(48 * this.scale + 0.5f);
            textSize36 = (int)(36 * this.scale + 0.5f);
            textSize16 = (int)(16 * this.scale + 0.5f);
        } else {
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f) * densityRatio);
            textSize16 = (int)((16 * this.scale + 0.5f) * densityRatio);
            textSize48 = (int)((48 * this.scale + 0.5f) * densityRatio);
            textSize36 = (int)((36 * this.scale + 0.5f) * densityRatio);
        }

        // count decides between a formatted figure and "-"; the sum is read even when count is 0
        // but is then not shown.
        long count = this.page.statisticsB.getCount();
        float valueB = this.page.statisticsB.getSumValue(29, 0);

        if (valueB < 0) {
            valueB = 0;
        }

        // Values of 1000 or more drop from 48dp to 36dp so they stay inside the narrow right
        // panel; 999.9 keeps the large size while 1000 switches.
        if (valueB >= 1000) {
            this.ultraLightPaint.setTextSize(textSize36); // fit the area
        } else {
            this.ultraLightPaint.setTextSize(textSize48);
        }
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        // The DecimalFormat is built on each draw from the (29, 0) panel pattern.
        String t48 = count > 0 ? new DecimalFormat(GraphDefs.getFormatStrPanel(29, 0)).format(valueB) : "-";

        canvas.drawText(t48, paddingR, labelPaddingT, this.ultraLightPaint);

        String gDescription = this.strings.getString(29, 0);

        TextPaint tpUnitD = createLabelPaint(gDescription);
        tpUnitD.setTextSize(textSize16);
        tpUnitD.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(gDescription, paddingR, descriptionPaddingT, tpUnitD);
    }

    /**
     * Paints the left panel for keys 0 and 1: a title that shrinks to fit, then the first display
     * values of statisticsA and statisticsB as "A/B", right-aligned at the panel's right edge,
     * with the side label gDescription2 to their left and the unit label below. The side label and
     * then the figures are shrunk until they fit beside each other.
     */
    private void drawPanelMinMax(Canvas canvas, float densityRatio, boolean isSmallDisplay, Rect rectB,
            int graphDataLabel, String gDescription2) {
        Paint paint = new Paint();
        // The fill depends on graph mode, using the same two colours as drawPanelSingleHeight so
        // both halves of the dual panel match.
        if (GraphUtil.getGraphMode(this.params.startIndex) == 0) {
            paint.setColor(0xFF003153);
        } else {
            paint.setColor(0xFF001D32);
        }
        canvas.drawRect(rectB, paint);

        int paddingLT = (int)(22 * this.scale + 0.5f);
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);
        int minTextsize = (int)(10 * this.scale + 0.5f); // 10sp
        // Floor for the figures during fitting: value text never goes below 36dp, while labels may
        // go down to 10dp.
        int minValueTextSize = (int)(36 * this.scale + 0.5f);

        int paddingR = 0;
        int paddingL = 0;
        int spacing = 0;
        int labelTextSize = 0;
        int valueTextSize = 0;
        int decimalTextSize = 0;
        int descriptionTextSize = 0;
        int textSize14 = 0;
        if (!isSmallDisplay) {
            paddingL = (int)(12 * this.scale + 0.5f);
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f));
            spacing = (int)(4 * this.scale + 0.5f);

            labelTextSize = (int)(16 * this.scale + 0.5f);
            valueTextSize = (int)(48 * this.scale + 0.5f);
            decimalTextSize = (int)(36 * this.scale + 0.5f);
            descriptionTextSize = (int)(16 * this.scale + 0.5f);
            textSize14 = (int)(14 * this.scale + 0.5f);
        } else {
            paddingL = (int)((12 * this.scale + 0.5f) * densityRatio);
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f) * densityRatio);
            spacing = (int)((4 * this.scale + 0.5f) * densityRatio);

            labelTextSize = (int)((16 * this.scale + 0.5f) * densityRatio);
            valueTextSize = (int)((48 * this.scale + 0.5f) * densityRatio);
            decimalTextSize = (int)((36 * this.scale + 0.5f) * densityRatio);
            descriptionTextSize = (int)((16 * this.scale + 0.5f) * densityRatio);
            textSize14 = (int)((14 * this.scale + 0.5f) * densityRatio);
        }
        String title = this.strings.emptyValue;
        TextPaint tp = createPlainPaint();
        tp.setTextSize(textSize14);
        tp.setTextAlign(Paint.Align.LEFT);
        float titleTextWidth = tp.measureText(title);

        // shrink the title until it fits the panel
        while (paddingR < ((int)titleTextWidth + paddingL)) {
            if (textSize14 > minTextsize) {
                textSize14--;
            } else {
                break;
            }
            tp.setTextSize(textSize14);
            titleTextWidth = tp.measureText(title);
        }

        canvas.drawText(title, paddingL, paddingLT, tp);

        // Two-element placeholders, so index 1 exists even when nothing was formatted; index 0
        // holds the integer part and index 1 the part after the decimal separator.
        String[] t48min = {"-", ""};
        String[] t48max = {"-", ""};

        // Only element 0 of each display-value array is shown here.
        float valueA = this.page.statisticsA.getDisplayValues(this.params.startIndex, this.params.offsetY)[0];
        float valueB = this.page.statisticsB.getDisplayValues(this.params.startIndex, this.params.offsetY)[0];

        if (valueA < 0) {
            valueA = 0;
        }
        if (valueB < 0) {
            valueB = 0;
        }

        // Figures are shown only when both statistics have samples; if either is empty both sides
        // stay "-" and the panel shows "-/-".
        if ((this.page.statisticsA.getCount() > 0) && (this.page.statisticsB.getCount() > 0)) {
            NumberFormat nf = new DecimalFormat(GraphDefs.getFormatStrPanel(this.params.startIndex, this.params.offsetY));
            // With '.' as separator, "12.5" becomes ["12", "5"], while a pattern without a
            // fraction yields a one-element array and no decimal part is drawn for that side.
            t48min = nf.format(valueA).split(splitPattern);
            t48max = nf.format(valueB).split(splitPattern);
        }

        // The side label starts at 16dp and is the first thing the fit loop shrinks.
        TextPaint tpDescription2 = createLabelPaint(gDescription2);
        tpDescription2.setTextSize(labelTextSize);
        tpDescription2.setTextAlign(Paint.Align.RIGHT);

        // decimal parts are drawn smaller
        this.ultraLightPaint.setTextSize(decimalTextSize);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        // Total width of both decimal parts, separator included, measured at the smaller decimal
        // size; the placeholders also add the separator's width, because their second element is
        // empty but present.
        int unit48maxW = 0;
        if (t48min.length > 1) {
            unit48maxW = (int)this.ultraLightPaint.measureText(this.unit + t48min[1]);
        }
        if (t48max.length > 1) {
            unit48maxW += (int)this.ultraLightPaint.measureText(this.unit + t48max[1]);
        }

        this.ultraLightPaint.setTextSize(valueTextSize);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        int dLabelWidth2Line = (int)tpDescription2.measureText(gDescription2);
        // Width of both integer parts and the slash at the current value size, plus the decimal
        // widths, which stay fixed during fitting because only valueTextSize changes.
        int usLabelMaxLockLine = (int)(this.ultraLightPaint.measureText(t48min[0] + "/" + t48max[0]) + unit48maxW);

        // shrink the label first, then the value, until both fit side by side
        int valueLeft;
        // Each pass removes one pixel from the label size until 10dp, then one from the value size
        // until 36dp, then stops even if the row still overlaps; at scale 2.0 the label goes from
        // 32 to 20px in 12 passes before the value starts shrinking from 96px. valueLeft from the
        // last pass is where the label ends.
        while (true) {
            valueLeft = paddingR - usLabelMaxLockLine;
            if (paddingL + dLabelWidth2Line + spacing <= valueLeft) {
                break;
            }
            if (labelTextSize > minTextsize) {
                labelTextSize--;
            } else {
                if (valueTextSize <= minValueTextSize) {
                    break;
                }
                valueTextSize--;
            }
            tpDescription2.setTextSize(labelTextSize);
            this.ultraLightPaint.setTextSize(valueTextSize);
            dLabelWidth2Line = (int)tpDescription2.measureText(gDescription2);
            usLabelMaxLockLine = (int)(this.ultraLightPaint.measureText(t48min[0] + "/" + t48max[0]) + unit48maxW);
        }

        if (!TextUtils.isEmpty(gDescription2)) {
            // The side label is right-aligned 4dp left of the figures on the value baseline; an
            // empty subtitle is skipped here but still took part in the fit.
            canvas.drawText(gDescription2, valueLeft - spacing, labelPaddingT, tpDescription2);
        }

        // Sets the final value size on the shared paint before any figure is drawn.
        this.ultraLightPaint.setTextSize(valueTextSize);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        // Both placeholders: drawn as one "-/-" at the value size.
        if (t48max[0].equals("-") && t48min[0].equals("-")) {
            // N/A
            canvas.drawText(t48min[0] + "/" + t48max[0], paddingR, labelPaddingT, this.ultraLightPaint);
        } else if (this.params.offsetY == 1) {
            // draw from right to left, decimal parts in the smaller size
            int maxDecimalWidth;
            // Trace with '.' as separator, min "12.5" and max "18.0": ".0" ends at paddingR, "/18"
            // ends where ".0" begins, ".5" ends left of "/18", and "12" ends left of ".5", so the
            // row reads "12.5/18.0" with decimal parts at 36dp.
            if (t48max.length > 1) {
                this.ultraLightPaint.setTextSize(decimalTextSize);
                maxDecimalWidth = (int)this.ultraLightPaint.measureText(this.unit + t48max[1]);
                canvas.drawText(this.unit + t48max[1], paddingR, labelPaddingT, this.ultraLightPaint);
            } else {
                maxDecimalWidth = 0;
            }

            this.ultraLightPaint.setTextSize(valueTextSize);
            int maxWidth = (int)this.ultraLightPaint.measureText("/" + t48max[0]);
            canvas.drawText("/" + t48max[0], paddingR - maxDecimalWidth, labelPaddingT, this.ultraLightPaint);
            // shiftWidth covers everything already drawn on the max side, so the min parts are
            // positioned to its left.
            int shiftWidth = maxWidth + maxDecimalWidth;

            int minDecimalWidth;
            if (t48min.length > 1) {
                this.ultraLightPaint.setTextSize(decimalTextSize);
                minDecimalWidth = (int)this.ultraLightPaint.measureText(this.unit + t48min[1]);
                canvas.drawText(this.unit + t48min[1], paddingR - shiftWidth, labelPaddingT, this.ultraLightPaint);
            } else {
                minDecimalWidth = 0;
            }

            this.ultraLightPaint.setTextSize(valueTextSize);
            canvas.drawText(t48min[0], paddingR - shiftWidth - minDecimalWidth, labelPaddingT, this.ultraLightPaint);
        } else {
            // For other offsets only the integer parts are joined and drawn; the text after the
            // separator is not shown.
            canvas.drawText(t48min[0] + "/" + t48max[0], paddingR, labelPaddingT, this.ultraLightPaint);
        }

        // Unit label for the current key, right-aligned under the figures at the 82dp baseline.
        String gDescription = this.strings.getString(this.params.startIndex, this.params.offsetY);

        TextPaint tpDescription = createLabelPaint(gDescription);
        tpDescription.setTextSize(descriptionTextSize);
        tpDescription.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(gDescription, paddingR, descriptionPaddingT, tpDescription);
    }

    /**
     * Paints the right panel for keys 0 and 1: the first display value of statisticsC for the
     * fixed key (2, 0), formatted with that key's pattern and labelled with its string, whatever
     * the current startIndex.
     */
    private void drawPanelSingleHeight(Canvas canvas, float densityRatio, boolean isSmallDisplay, Rect rectB,
            int graphDataLabel) {
        Paint paint = new Paint();
        // Same graph-mode colour rule as drawPanelMinMax.
        if (GraphUtil.getGraphMode(this.params.startIndex) == 0) {
            paint.setColor(0xFF003153);
        } else {
            paint.setColor(0xFF001D32);
        }
        canvas.drawRect(rectB, paint);

        // Using the magnification of the device
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);

        int paddingR = 0;
        int textSize48 = 0;
        int textSize36 = 0;
        int textSize16 = 0;
        if (!isSmallDisplay) {
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f));
            textSize48 = (int)(48 * this.scale + 0.5f);
            textSize36 = (int)(36 * this.scale + 0.5f);
            textSize16 = (int)(16 * this.scale + 0.5f);
        } else {
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f) * densityRatio);
            textSize16 = (int)((16 * this.scale + 0.5f) * densityRatio);
            textSize48 = (int)((48 * this.scale + 0.5f) * densityRatio);
            textSize36 = (int)((36 * this.scale + 0.5f) * densityRatio);
        }

        // Negative values are clamped to 0 before choosing the size and formatting.
        float heightA = this.page.statisticsC.getDisplayValues(2, 0)[0];

        if (heightA < 0) {
            heightA = 0;
        }

        // Values of 1000 or more use 36dp instead of 48dp to fit the narrow panel.
        if (heightA >= 1000) {
            this.ultraLightPaint.setTextSize(textSize36);
        } else {
            this.ultraLightPaint.setTextSize(textSize48);
        }
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        String t48Height = this.page.statisticsC.getCount() > 0
                ? new DecimalFormat(GraphDefs.getFormatStrPanel(2, 0)).format(heightA) : "-";

        canvas.drawText(t48Height, paddingR, labelPaddingT, this.ultraLightPaint);

        String gDescription = this.strings.getString(2, 0);

        TextPaint tpUnitD = createLabelPaint(gDescription);
        tpUnitD.setTextSize(textSize16);
        tpUnitD.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(gDescription, paddingR, descriptionPaddingT, tpUnitD);
    }

    /**
     * Paints the left panel for key 32: a title at the top left, the first display value of
     * statisticsA at 48dp right-aligned 12dp from the rect's right edge, and the unit label
     * beneath it.
     */
    private void drawPanelWithLabel(Canvas canvas, float densityRatio, boolean isSmallDisplay, Rect rectB) {
        Paint paint = new Paint();
        paint.setColor(0xFF003153);
        canvas.drawRect(rectB, paint);

        int paddingLT = (int)(22 * this.scale + 0.5f);
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);

        int paddingR = 0;
        int paddingL = 0;
        int textSize48 = 0;
        int textSize16 = 0;
        int textSize14 = 0;
        if (!isSmallDisplay) {
            paddingL = (int)(12 * this.scale + 0.5f);
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f));

            textSize14 = (int)(14 * this.scale + 0.5f);
            textSize48 = (int)(48 * this.scale + 0.5f);
            textSize16 = (int)(16 * this.scale + 0.5f);
        } else {
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f) * densityRatio);
            textSize48 = (int)((48 * this.scale + 0.5f) * densityRatio);
            textSize16 = (int)((16 * this.scale + 0.5f) * densityRatio);
            paddingL = (int)((12 * this.scale + 0.5f) * densityRatio);
            textSize14 = (int)((14 * this.scale + 0.5f) * densityRatio);
        }

        // Unlike the other left panels this title is not shrunk to fit, and its typeface follows
        // createLabelPaint's check on the title text.
        String title = this.strings.emptyValue;
        TextPaint tp = createLabelPaint(title);
        tp.setTextSize(textSize14);
        tp.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, paddingL, paddingLT, tp);

        float value48 = this.page.statisticsA.getDisplayValues(this.params.startIndex, this.params.offsetY)[0];

        if (value48 < 0) {
            value48 = 0;
        }

        // Formatted with the pattern for the current key, or "-" when statisticsA has no samples.
        String t48 = this.page.statisticsA.getCount() > 0
                ? new DecimalFormat(GraphDefs.getFormatStrPanel(this.params.startIndex, this.params.offsetY)).format(value48)
                : "-";

        this.ultraLightPaint.setTextSize(textSize48);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(t48, paddingR, labelPaddingT, this.ultraLightPaint);

        String gDescription = this.strings.getString(this.params.startIndex, this.params.offsetY);

        TextPaint tpKanaUnitD = createLabelPaint(gDescription);
        tpKanaUnitD.setTextSize(textSize16);
        tpKanaUnitD.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(gDescription, paddingR, descriptionPaddingT, tpKanaUnitD);
    }

    /**
     * Paints the right panel for key 32: the first display value of statisticsB at a fixed 36dp,
     * with a unit label whose plural form depends on the value.
     */
    private void drawPanelPluralValue(Canvas canvas, float densityRatio, boolean isSmallDisplay, Rect rectB) {
        Paint paint = new Paint();
        paint.setColor(0xFF003153);
        canvas.drawRect(rectB, paint);

        // Using the magnification of the device
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);

        int paddingR = 0;
        int textSize36 = 0;
        int textSize16 = 0;
        if (!isSmallDisplay) {
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f));
            textSize36 = (int)(36 * this.scale + 0.5f);
            textSize16 = (int)(16 * this.scale + 0.5f);
        } else {
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f) * densityRatio);
            textSize16 = (int)((16 * this.scale + 0.5f) * densityRatio);
            textSize36 = (int)((36 * this.scale + 0.5f) * densityRatio);
        }

        // sub
        long subCount = this.page.statisticsB.getCount();
        // Read with the current startIndex and offsetY, where startIndex is 32 because
        // drawDualPanel calls this method only for that key; the format pattern and unit resource
        // use the fixed key (32, 1).
        float subAvg = this.page.statisticsB.getDisplayValues(this.params.startIndex, this.params.offsetY)[0];

        if (subAvg < 0) {
            subAvg = 0;
        }

        this.ultraLightPaint.setTextSize(textSize36);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        String subAvg48 = subCount > 0 ? new DecimalFormat(GraphDefs.getFormatStrPanel(32, 1)).format(subAvg) : "-";

        canvas.drawText(subAvg48, paddingR, labelPaddingT, this.ultraLightPaint);

        // The plural form is picked from the clamped value even when there are no samples and "-"
        // is shown.
        String desription = PluralsUtil.getQuantityText(GraphDefs.getUnitResId(32, 1), subAvg);

        TextPaint tpKanaUnitD = createLabelPaint(desription);
        tpKanaUnitD.setTextSize(textSize16);
        tpKanaUnitD.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(desription, paddingR, descriptionPaddingT, tpKanaUnitD);
    }

    /**
     * Paints the left panel for key 26: the latest statisticsA value, replaced by seventhLabel or
     * eighthLabel when GraphUtil puts it below or above the graph range, otherwise drawn in two
     * sizes with the unit label underneath.
     */
    private void drawPanelStatusValue(Canvas canvas, float densityRatio, boolean isSmallDisplay, Rect rectB) {
        Paint paint = new Paint();
        paint.setColor(0xFF003153);
        canvas.drawRect(rectB, paint);

        // Using the magnification of the device
        int paddingLT = (int)(22 * this.scale + 0.5f);
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);

        int paddingR = 0;
        int paddingL = 0;
        int textSize48 = 0;
        int textSize36 = 0;
        int textSize16 = 0;
        int textSize14 = 0;
        if (!isSmallDisplay) {
            paddingL = (int)(12 * this.scale + 0.5f);
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f));

            textSize14 = (int)(14 * this.scale + 0.5f);
            textSize48 = (int)(48 * this.scale + 0.5f);
            textSize36 = (int)(36 * this.scale + 0.5f);
            textSize16 = (int)(16 * this.scale + 0.5f);
        } else {
            paddingL = (int)((12 * this.scale + 0.5f) * densityRatio);
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f) * densityRatio);

            textSize14 = (int)((14 * this.scale + 0.5f) * densityRatio);
            textSize48 = (int)((48 * this.scale + 0.5f) * densityRatio);
            textSize36 = (int)((36 * this.scale + 0.5f) * densityRatio);
            textSize16 = (int)((16 * this.scale + 0.5f) * densityRatio);
        }

        String title = this.strings.latestValueTitle;
        TextPaint tp = createLabelPaint(title);
        tp.setTextSize(textSize14);
        tp.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, paddingL, paddingLT, tp);

        // Shows the most recent value rather than the first display value the other panels use.
        float value48 = this.page.statisticsA.getLastValue().floatValue();

        if (value48 < 0) {
            value48 = 0;
        }

        int graphCompareResult;
        String[] t48 = {"-", ""};
        if (this.page.statisticsA.getCount() > 0) {
            // A result of -1 or 1 selects a text label instead of the figure; any other result
            // formats the value and splits it at the decimal separator.
            graphCompareResult = GraphUtil.compareToGraphRange(value48, this.params.offsetY);

            if (graphCompareResult == -1) {
                t48[0] = this.strings.seventhLabel;
            } else if (graphCompareResult == 1) {
                t48[0] = this.strings.eighthLabel;
            } else {
                NumberFormat nf48 = new DecimalFormat(GraphDefs.getFormatStrPanel(this.params.startIndex, this.params.offsetY));
                t48 = nf48.format(value48).split(splitPattern);
            }
        } else {
            graphCompareResult = 0;
        }

        if (!t48[0].equals("-") && (graphCompareResult == 0)) {
            this.ultraLightPaint.setTextSize(textSize36);
            this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);
        }

        // Sets the value size to 48dp before the branches; each branch then sets the size it draws
        // with.
        this.ultraLightPaint.setTextSize(textSize48);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        // Placeholder and out-of-range labels are both drawn whole at 48dp at the right edge.
        if (t48[0].equals("-")) {
            this.ultraLightPaint.setTextSize(textSize48);
            this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(t48[0], paddingR, labelPaddingT, this.ultraLightPaint);
        } else if (graphCompareResult != 0) {
            this.ultraLightPaint.setTextSize(textSize48);
            this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(t48[0], paddingR, labelPaddingT, this.ultraLightPaint);
        } else {
            // In-range figure: the text after the separator is drawn at 48dp ending at paddingR,
            // and the integer part with the separator appended at 36dp ending where that text
            // starts; with '.' and "7.4", "4" is large and "7." sits smaller to its left.
            this.ultraLightPaint.setTextSize(textSize48);
            int unitWidth = (int)this.ultraLightPaint.measureText(t48[1]);
            canvas.drawText(t48[1], paddingR, labelPaddingT, this.ultraLightPaint);

            this.ultraLightPaint.setTextSize(textSize36);
            canvas.drawText(t48[0] + this.unit, paddingR - unitWidth, labelPaddingT, this.ultraLightPaint);
        }

        // The unit label is shown for in-range values and when there are no samples (the result
        // stays 0), and left out when a range label replaced the figure.
        if (graphCompareResult == 0) {
            String gDescription = this.strings.getString(this.params.startIndex, this.params.offsetY);

            TextPaint tpKanaUnitD = createLabelPaint(gDescription);
            tpKanaUnitD.setTextSize(textSize16);
            tpKanaUnitD.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(gDescription, paddingR, descriptionPaddingT, tpKanaUnitD);
        }
    }

    /**
     * Paints the right panel for key 26: the latest statisticsB value formatted with the (27, 0)
     * pattern, or overLimitLabel once it reaches 1000, with a plural unit label below.
     */
    private void drawPanelPluralValueAlt(Canvas canvas, float densityRatio, boolean isSmallDisplay, Rect rectB) {
        Paint paint = new Paint();
        paint.setColor(0xFF003153);
        canvas.drawRect(rectB, paint);

        // Using the magnification of the device
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);

        int paddingR = 0;
        int textSize48 = 0;
        int textSize36 = 0;
        int textSize16 = 0;
        if (!isSmallDisplay) {
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f));
            textSize48 = (int)(48 * this.scale + 0.5f);
            textSize36 = (int)(36 * this.scale + 0.5f);
            textSize16 = (int)(16 * this.scale + 0.5f);
        } else {
            paddingR = (int)(rectB.right - (12 * this.scale + 0.5f) * densityRatio);
            textSize16 = (int)((16 * this.scale + 0.5f) * densityRatio);
            textSize48 = (int)((48 * this.scale + 0.5f) * densityRatio);
            textSize36 = (int)((36 * this.scale + 0.5f) * densityRatio);
        }

        // sub
        long subCount = this.page.statisticsB.getCount();
        float subAvg = this.page.statisticsB.getLastValue().floatValue();

        if (subAvg < 0) {
            subAvg = 0;
        }

        // The 1000 threshold both shrinks the text to 36dp and swaps the figure for
        // overLimitLabel, so 999 is drawn as a number at 48dp and 1000 as the label at 36dp.
        if (subAvg >= 1000) {
            this.ultraLightPaint.setTextSize(textSize36);
        } else {
            this.ultraLightPaint.setTextSize(textSize48);
        }
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        String subAvg48 = "-";
        if (subCount > 0) {
            if (subAvg < 1000) {
                NumberFormat nf48 = new DecimalFormat(GraphDefs.getFormatStrPanel(27, 0));
                subAvg48 = nf48.format(subAvg);
            } else {
                subAvg48 = strings.overLimitLabel;
            }
        }

        canvas.drawText(subAvg48, paddingR, labelPaddingT, this.ultraLightPaint);

        // Plural form chosen from the clamped latest value, also when overLimitLabel or "-" is
        // shown.
        String desription = PluralsUtil.getQuantityText(GraphDefs.getUnitResId(27, 0), subAvg);

        TextPaint tpKanaUnitD = createLabelPaint(desription);
        tpKanaUnitD.setTextSize(textSize16);
        tpKanaUnitD.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(desription, paddingR, descriptionPaddingT, tpKanaUnitD);
    }

    /**
     * Draws the full-width panel for key 14: a title, then two value groups side by side,
     * statisticsB's value ending 12dp from the right edge and statisticsA's ending 140dp from it.
     * Each has a text label and an icon placed to its left, and the unit label sits under the
     * right group. Labels and then figures shrink until the wider group fits in 128dp.
     */
    private void drawPanelBloodGlucose(Canvas canvas) {
        if (this.strings == null) {
            DebugLog.logErrorMessage(TAG, "drawPanelBloodGlucose() mGraphStrings = null Err");
            return;
        }
        if(this.ultraLightPaint == null) {
            DebugLog.logDebugLogcat(TAG, "drawPanelBloodGlucose() mTextPaintFontUltraLight = null");
            return;
        }

        // Fills the whole view; this layout has no white divider.
        canvas.drawColor(0xFF003153);

        int screenPixelX = this.getWidth();

        // Using the magnification of the device
        int minTextSize = (int) (10 * this.scale + 0.5f);
        int minValueTextSize = (int) (36 * this.scale + 0.5f);
        int topgp = (int) (22 * this.scale + 0.5f);
        int labelPaddingT = (int) (64 * this.scale + 0.5f);
        int textLeftgp = (int) (12 * this.scale + 0.5f);

        // Right edges of the two groups, 12dp and 140dp in from the view's right edge: 128dp
        // apart, the same budget the fit loop below uses for each group.
        int iconRightgp = (int) (screenPixelX - (12 * this.scale + 0.5f));
        int iconLeftgp = (int) (screenPixelX - ((84 + 56) * this.scale + 0.5f));
        int labelTextSize = (int) (16 * this.scale + 0.5f);
        int valueTextSize = (int) (48 * this.scale + 0.5f);
        int decimalTextSize = (int) (36 * this.scale + 0.5f);
        int rpadding128 = (int) (128 * this.scale + 0.5f);
        int areaMargin = (int) (4 * this.scale + 0.5f);
        int icon4gp = (int) (4 * this.scale + 0.5f);

        // The icon bitmaps are decoded from resources on every draw.
        Bitmap[] bitmaps = loadTwoIconBitmaps();
        // Icons are drawn at scaleadj minus their own height, so every icon's bottom edge sits
        // 48dp from the top, above the 64dp baseline of the label drawn at the same x.
        int scaleadj = (int) (48 * this.scale + 0.5f);
        Bitmap iconImg3Ab = bitmaps[0];
        int descriptionBloodTypePaddingT = (int) (82 * this.scale + 0.5f);
        Bitmap iconImg3Bb = bitmaps[1];
        int descriptionTextSize = (int) (16 * this.scale + 0.5f);

        // The title here has a fixed 14dp size and is not shrunk.
        String title = this.strings.emptyValue;
        TextPaint tp = createPlainPaint();
        tp.setTextSize((int) (14 * this.scale + 0.5f));
        tp.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, textLeftgp, topgp, tp);

        String gDescription = this.strings.thirdLabel;
        String gDescription2 = this.strings.fourthLabel;
        String [] t48min = {"-", ""};
        String [] t48max = {"-", ""};

        float valueA = this.page.statisticsA.getDisplayValues(this.params.startIndex, this.params.offsetY)[0];
        float valueB = this.page.statisticsB.getDisplayValues(this.params.startIndex, this.params.offsetY)[0];

        if (valueA < 0) {
            valueA = 0;
        }
        if (valueB < 0) {
            valueB = 0;
        }

        // Formatting happens when either statistic has samples, but a value of 0, including a
        // clamped negative, keeps its "-" placeholder, so one group can show a figure while the
        // other shows "-".
        if ((this.page.statisticsA.getCount() > 0)
            || (this.page.statisticsB.getCount() > 0)) {
            NumberFormat nf = new DecimalFormat(GraphDefs.getFormatStrPanel(this.params.startIndex, this.params.offsetY));
            if (valueA > 0) {
                t48min = nf.format(valueA).split(this.splitPattern);
            }
            if (valueB > 0) {
                t48max = nf.format(valueB).split(this.splitPattern);
            }
        }

        TextPaint tpKanaUnit = createLabelPaint(gDescription);
        tpKanaUnit.setTextSize(labelTextSize);
        tpKanaUnit.setTextAlign(Paint.Align.LEFT);

        TextPaint tpKanaUnit2 = createLabelPaint(gDescription2);
        tpKanaUnit2.setTextSize(labelTextSize);
        tpKanaUnit2.setTextAlign(Paint.Align.LEFT);

        // a label is as wide as its text or its icon, whichever is wider
        int dLabelTPWidth = (int) tpKanaUnit.measureText(gDescription);
        // A label slot is as wide as the wider of its icon and its text, e.g. a 40px label under a
        // 48px icon counts as 48px.
        if (iconImg3Ab.getWidth() > dLabelTPWidth) {
            dLabelTPWidth = iconImg3Ab.getWidth();
        }
        int kLabelTP2Width = (int) tpKanaUnit2.measureText(gDescription2);
        if (iconImg3Bb.getWidth() > kLabelTP2Width) {
            kLabelTP2Width = iconImg3Bb.getWidth();
        }

        // Decimal widths are measured once at 36dp and do not change during fitting.
        this.ultraLightPaint.setTextSize(decimalTextSize);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        int minDecimalWidth;
        if (t48min.length > 1) {
            minDecimalWidth = (int) this.ultraLightPaint.measureText(this.unit + t48min[1]);
        } else {
            minDecimalWidth = 0;
        }
        int maxDecimalWidth;
        if (t48max.length > 1) {
            maxDecimalWidth = (int) this.ultraLightPaint.measureText(this.unit + t48max[1]);
        } else {
            maxDecimalWidth = 0;
        }

        this.ultraLightPaint.setTextSize(valueTextSize);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        // A group's width is integer part + decimal part + 4dp gap + label-or-icon width; the
        // wider of the two groups is the one that must fit.
        int rowWidth = (int) this.ultraLightPaint.measureText(t48min[0]) + minDecimalWidth + icon4gp + dLabelTPWidth;
        int rowWidth2 = (int) this.ultraLightPaint.measureText(t48max[0]) + maxDecimalWidth + icon4gp + kLabelTP2Width;
        if (rowWidth2 > rowWidth) {
            rowWidth = rowWidth2;
        }

        // shrink the labels first, then the values, until the wider row fits
        while (rpadding128 - areaMargin < rowWidth) {
            // Inside the loop the label widths come from the text alone at the new size, without
            // the icon comparison made before the loop; shrinking stops at 10dp for labels and
            // 36dp for values.
            if (labelTextSize > minTextSize) {
                labelTextSize--;
            } else {
                if (valueTextSize <= minValueTextSize) {
                    break;
                }
                valueTextSize--;
            }
            tpKanaUnit.setTextSize(labelTextSize);
            int labelWidth = (int) tpKanaUnit.measureText(gDescription);
            tpKanaUnit2.setTextSize(labelTextSize);
            int labelWidth2 = (int) tpKanaUnit2.measureText(gDescription2);
            this.ultraLightPaint.setTextSize(valueTextSize);
            int minRowWidth = (int) this.ultraLightPaint.measureText(t48min[0]) + minDecimalWidth + icon4gp + labelWidth;
            rowWidth = labelWidth2 + ((int) this.ultraLightPaint.measureText(t48max[0]) + maxDecimalWidth + icon4gp);
            if (rowWidth <= minRowWidth) {
                rowWidth = minRowWidth;
            }
        }

        this.ultraLightPaint.setTextSize(valueTextSize);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        int valueHourUnitMaxW = (int) this.ultraLightPaint.measureText(t48min[0]);
        int valueMinUnitMaxW = (int) this.ultraLightPaint.measureText(t48max[0]);

        // Final label widths at the fitted label size, again taking the icon width when it is
        // wider.
        int labelWidthA;
        if (iconImg3Ab.getWidth() > tpKanaUnit.measureText(gDescription)) {
            labelWidthA = iconImg3Ab.getWidth();
        } else {
            labelWidthA = (int) tpKanaUnit.measureText(gDescription);
        }
        int labelWidthB;
        if (iconImg3Bb.getWidth() > tpKanaUnit2.measureText(gDescription2)) {
            labelWidthB = iconImg3Bb.getWidth();
        } else {
            labelWidthB = (int) tpKanaUnit2.measureText(gDescription2);
        }

        // Both groups empty: each "-" is drawn at its group's right edge with no decimal part.
        if(t48max[0].equals("-") && t48min[0].equals("-")) {
            // "-"
            canvas.drawText(t48max[0], iconRightgp, labelPaddingT, this.ultraLightPaint);
            // Labels are left-aligned, so x is their start: right edge - 4dp gap - integer width -
            // label width; e.g. edge 1000px, gap 8, integer 60 and label 50 put the label at
            // 882px, and the icon is drawn from the same x.
            float kLabelTP2Pos = iconRightgp - icon4gp - valueMinUnitMaxW - labelWidthB;
            canvas.drawText(gDescription2, kLabelTP2Pos, labelPaddingT, tpKanaUnit2);
            canvas.drawBitmap(iconImg3Bb, kLabelTP2Pos, scaleadj - iconImg3Bb.getHeight(), null);
            canvas.drawText(t48min[0], iconLeftgp, labelPaddingT, this.ultraLightPaint);
            float dLabelTPPos = iconLeftgp - icon4gp - valueHourUnitMaxW - labelWidthA;
            canvas.drawText(gDescription, dLabelTPPos, labelPaddingT, tpKanaUnit);
            canvas.drawBitmap(iconImg3Ab, dLabelTPPos, scaleadj - iconImg3Ab.getHeight(), null);
        } else {
            int unitWidth;
            // The decimal part is drawn only for a real figure; its width then moves the integer
            // part and the label further left.
            if (t48max.length > 1 && !("-".equals(t48max[0]))) {
                this.ultraLightPaint.setTextSize(decimalTextSize);
                unitWidth = (int) this.ultraLightPaint.measureText(this.unit + t48max[1]);
                canvas.drawText(this.unit + t48max[1], iconRightgp, labelPaddingT, this.ultraLightPaint);
            } else {
                unitWidth = 0;
            }

            this.ultraLightPaint.setTextSize(valueTextSize);
            int maxValueRight = iconRightgp - unitWidth;
            canvas.drawText(t48max[0], maxValueRight, labelPaddingT, this.ultraLightPaint);
            float kLabelTP2Pos = maxValueRight - icon4gp - valueMinUnitMaxW - labelWidthB;
            canvas.drawText(gDescription2, kLabelTP2Pos, labelPaddingT, tpKanaUnit2);
            canvas.drawBitmap(iconImg3Bb, kLabelTP2Pos, scaleadj - iconImg3Bb.getHeight(), null);

            int unitWidth2;
            if (t48min.length > 1 && !("-".equals(t48min[0]))) {
                this.ultraLightPaint.setTextSize(decimalTextSize);
                unitWidth2 = (int) this.ultraLightPaint.measureText(this.unit + t48min[1]);
                canvas.drawText(this.unit + t48min[1], iconLeftgp, labelPaddingT, this.ultraLightPaint);
            } else {
                unitWidth2 = 0;
            }

            this.ultraLightPaint.setTextSize(valueTextSize);
            int minValueRight = iconLeftgp - unitWidth2;
            canvas.drawText(t48min[0], minValueRight, labelPaddingT, this.ultraLightPaint);
            float dLabelTPPos = minValueRight - icon4gp - valueHourUnitMaxW - labelWidthA;
            canvas.drawText(gDescription, dLabelTPPos, labelPaddingT, tpKanaUnit);
            canvas.drawBitmap(iconImg3Ab, dLabelTPPos, scaleadj - iconImg3Ab.getHeight(), null);
        }

        // Unit label for the current key, right-aligned under the right group.
        String keyword = this.strings.getString(this.params.startIndex, this.params.offsetY);

        TextPaint tpUnitD = createLabelPaint(keyword);
        tpUnitD.setTextSize(descriptionTextSize);
        tpUnitD.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(keyword, iconRightgp, descriptionBloodTypePaddingT, tpUnitD);
    }

    /**
     * Draws the full-width panel for keys 7 and 9: three value groups from statisticsA,
     * statisticsB and statisticsC with right edges 236dp, 124dp and 12dp from the view's right
     * edge, each with a label and icon to its left, and the unit label under the right-most group.
     * Labels and then figures shrink until the widest group fits in one 112dp column.
     */
    private void drawPanelTripleValue(Canvas canvas) {
        if (this.strings == null) {
            DebugLog.logDebugLogcat(TAG, "drawPanelDefault() mGraphStrings = null");
            return;
        }
        if(this.ultraLightPaint == null) {
            DebugLog.logDebugLogcat(TAG, "drawPanelDefault() mTextPaintFontUltraLight = null");
            return;
        }

        canvas.drawColor(0xFF003153);

        int screenPixelX = this.getWidth();
        // Computed here as in drawDualPanel, since onDraw calls this layout directly.
        float densityRatio = screenPixelX / (360 * scale + 0.5f);

        // Using the standard of the device
        int paddingLT = (int)(22 * this.scale + 0.5f);
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);
        int minTextSize = (int)(10 * this.scale + 0.5f);
        int minValueTextSize = (int)(36 * this.scale + 0.5f);
        int scaleadj = (int)(48 * this.scale + 0.5f);

        int thirdRight;
        int valueTextSize;
        int titleTextSize;
        int decimalTextSize;
        int valueAreaWidth;
        int iconSpacing;
        int firstRight;
        int secondRight;
        int labelTextSize;
        int descriptionTextSize;
        int areaMargin;
        int titleLeft;

        // Same 360dp test as drawDualPanel: below it every size and horizontal offset is scaled by
        // densityRatio, but the baselines and the shrink floors are not.
        boolean isSmallDisplay = ((screenPixelX < (int)(360 * scale + 0.5f)) ? true : false);
        if (!isSmallDisplay) {
            // Column edges are 112dp apart (236 - 124 and 124 - 12), the same as valueAreaWidth,
            // so a fitted group stays within its column.
            thirdRight = (int)(screenPixelX - (12 * this.scale + 0.5f));
            valueTextSize = (int)(46 * this.scale + 0.5f);
            titleTextSize = (int)(14 * this.scale + 0.5f);
            decimalTextSize = (int)(36 * this.scale + 0.5f);
            valueAreaWidth = (int)(112 * this.scale + 0.5f);
            iconSpacing = (int)(4 * this.scale + 0.5f);
            firstRight = (int)(screenPixelX - (236 * this.scale + 0.5f));
            secondRight = (int)(screenPixelX - (124 * this.scale + 0.5f));
            labelTextSize = (int)(16 * this.scale + 0.5f);
            descriptionTextSize = (int)(16 * this.scale + 0.5f);
            areaMargin = (int)(4 * this.scale + 0.5f);
            titleLeft = (int)(12 * this.scale + 0.5f);
        } else {
            iconSpacing = (int)((4 * this.scale + 0.5f) * densityRatio);
            descriptionTextSize = (int)((16 * this.scale + 0.5f) * densityRatio);
            titleLeft = (int)((12 * this.scale + 0.5f) * densityRatio);
            areaMargin = (int)((4 * this.scale + 0.5f) * densityRatio);
            thirdRight = (int)(screenPixelX - (12 * this.scale + 0.5f) * densityRatio);
            titleTextSize = (int)((14 * this.scale + 0.5f) * densityRatio);
            decimalTextSize = (int)((36 * this.scale + 0.5f) * densityRatio);
            valueAreaWidth = (int)((112 * this.scale + 0.5f) * densityRatio);
            valueTextSize = (int)((46 * this.scale + 0.5f) * densityRatio);
            secondRight = (int)(screenPixelX - (124 * this.scale + 0.5f) * densityRatio);
            firstRight = (int)(screenPixelX - (236 * this.scale + 0.5f) * densityRatio);
            labelTextSize = (int)((16 * this.scale + 0.5f) * densityRatio);
        }

        // Indices 0 and 1 decode the same two resources as loadTwoIconBitmaps; index 2 is the icon
        // for the third group.
        Bitmap[] bitmaps = loadThreeIconBitmaps();
        Bitmap iconImg3Ac = bitmaps[0];
        Bitmap iconImg3Bc = bitmaps[1];
        Bitmap iconImg3cc = bitmaps[2];

        String title = this.strings.emptyValue;
        TextPaint tpPy = createPlainPaint();
        tpPy.setTextSize(titleTextSize);
        tpPy.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, titleLeft, paddingLT, tpPy);

        String keywordA = this.strings.tenthLabel;
        String keywordB = this.strings.eleventhLabel;
        String keywordC = this.strings.twelfthLabel;
        String [] t48min = {"-", ""};
        String [] t48max = {"-", ""};
        String [] t48 = {"-", ""};

        float valueA = this.page.statisticsA.getDisplayValues(this.params.startIndex, this.params.offsetY)[0];
        float valueB = this.page.statisticsB.getDisplayValues(this.params.startIndex, this.params.offsetY)[0];
        float valueC = this.page.statisticsC.getDisplayValues(this.params.startIndex, this.params.offsetY)[0];

        if(valueA < 0) {
            valueA = 0;
        }
        if(valueB < 0) {
            valueB = 0;
        }
        if(valueC < 0) {
            valueC = 0;
        }

        // Formatting runs when any of the three has samples, and each value of 0 keeps its "-"
        // placeholder.
        if((this.page.statisticsA.getCount() > 0)
            || (this.page.statisticsB.getCount() > 0)
            || (this.page.statisticsC.getCount() > 0)) {
            NumberFormat nf = new DecimalFormat(GraphDefs.getFormatStrPanel(this.params.startIndex, this.params.offsetY));
            if(valueA > 0) {
                t48min = nf.format(valueA).split(this.splitPattern);
            }
            if(valueB > 0) {
                t48max = nf.format(valueB).split(this.splitPattern);
            }
            if(valueC > 0) {
                t48 = nf.format(valueC).split(this.splitPattern);
            }
        }

        TextPaint tpKJm2 = createLabelPaint(keywordA);
        tpKJm2.setTextSize(labelTextSize);
        tpKJm2.setTextAlign(Paint.Align.LEFT);

        TextPaint tpKAb2 = createLabelPaint(keywordB);
        tpKAb2.setTextSize(labelTextSize);
        tpKAb2.setTextAlign(Paint.Align.LEFT);

        TextPaint tpTk2 = createLabelPaint(keywordC);
        tpTk2.setTextSize(labelTextSize);
        tpTk2.setTextAlign(Paint.Align.LEFT);

        // a label is as wide as its text or its icon, whichever is wider
        int marginRB = (int)tpKJm2.measureText(keywordA);
        if (iconImg3Ac.getWidth() > marginRB) {
            marginRB = iconImg3Ac.getWidth();
        }
        int marginRBb = (int)tpKAb2.measureText(keywordB);
        if (iconImg3Bc.getWidth() > marginRBb) {
            marginRBb = iconImg3Bc.getWidth();
        }
        int marginRBc = (int)tpTk2.measureText(keywordC);
        if (iconImg3cc.getWidth() > marginRBc) {
            marginRBc = iconImg3cc.getWidth();
        }

        this.ultraLightPaint.setTextSize(decimalTextSize);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        // Decimal widths for the three values, measured once at the 36dp decimal size.
        int shInd;
        if (t48min.length > 1) {
            shInd = (int)this.ultraLightPaint.measureText(this.unit + t48min[1]);
        } else {
            shInd = 0;
        }
        int diInd;
        if (t48max.length > 1) {
            diInd = (int)this.ultraLightPaint.measureText(this.unit + t48max[1]);
        } else {
            diInd = 0;
        }
        int prInd;
        if (t48.length > 1) {
            prInd = (int)this.ultraLightPaint.measureText(this.unit + t48[1]);
        } else {
            prInd = 0;
        }

        this.ultraLightPaint.setTextSize(valueTextSize);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);
        // marginRc ends up holding the widest group's total width: integer + decimal + gap +
        // label-or-icon.
        int marginRc = (int)this.ultraLightPaint.measureText(t48min[0]) + shInd + iconSpacing + marginRB;
        int marginRcb = (int)this.ultraLightPaint.measureText(t48max[0]) + diInd + iconSpacing + marginRBb;
        int marginRcc = (int)this.ultraLightPaint.measureText(t48[0]) + prInd + iconSpacing + marginRBc;
        if (marginRcb > marginRc) {
            marginRc = marginRcb;
        }
        if (marginRcc > marginRc) {
            marginRc = marginRcc;
        }

        // shrink the labels first, then the values, until the widest row fits
        while ((valueAreaWidth - areaMargin) < marginRc) {
            // Same rule as the two-group layout: labels shrink to 10dp first, then values to 36dp,
            // recomputing all three widths from text only on each pass; the loop ends as soon as
            // the widest fits or both floors are reached.
            if (labelTextSize > minTextSize) {
                labelTextSize--;
            } else {
                if (valueTextSize <= minValueTextSize) {
                    break;
                }
                valueTextSize--;
            }
            tpKJm2.setTextSize(labelTextSize);
            int KJLWidth = (int)tpKJm2.measureText(keywordA);
            tpKAb2.setTextSize(labelTextSize);
            int KALWidth = (int)tpKAb2.measureText(keywordB);
            tpTk2.setTextSize(labelTextSize);
            int tkLWidth = (int)tpTk2.measureText(keywordC);
            this.ultraLightPaint.setTextSize(valueTextSize);

            int rowWidthA = (int)this.ultraLightPaint.measureText(t48min[0]) + shInd + iconSpacing + KJLWidth;
            marginRc = (int)this.ultraLightPaint.measureText(t48max[0]) + diInd + iconSpacing + KALWidth;
            int rowWidthC = (int)this.ultraLightPaint.measureText(t48[0]) + prInd + iconSpacing + tkLWidth;

            if (marginRc <= rowWidthA) {
                marginRc = rowWidthA;
            }
            if (rowWidthC > marginRc) {
                marginRc = rowWidthC;
            }
        }

        this.ultraLightPaint.setTextSize(valueTextSize);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        int hourUnitWidth = (int)this.ultraLightPaint.measureText(t48min[0]);
        int minUnitWidth = (int)this.ultraLightPaint.measureText(t48max[0]);
        int minUnitWidthCc = (int)this.ultraLightPaint.measureText(t48[0]);

        // Each label width is the wider of its icon and its text at the final label size; these
        // widths set where the labels start.
        int KARwidth;
        if (iconImg3Ac.getWidth() > tpKJm2.measureText(keywordA)) {
            KARwidth = iconImg3Ac.getWidth();
        } else {
            KARwidth = (int)tpKJm2.measureText(keywordA);
        }
        int KARheight = iconImg3Bc.getWidth() > tpKAb2.measureText(keywordB) ? iconImg3Bc.getWidth() : (int)tpKAb2.measureText(keywordB);
        int TKwidth = iconImg3cc.getWidth() > tpTk2.measureText(keywordC) ? iconImg3cc.getWidth() : (int)tpTk2.measureText(keywordC);

        // third value
        int thirdDecimalWidth;
        // Groups are drawn right to left; each decimal part, when present and the value is not
        // "-", ends at the column edge and moves the integer part and the label left by its width.
        if ((t48.length > 1) && !("-".equals(t48[0]))) {
            this.ultraLightPaint.setTextSize(decimalTextSize);
            thirdDecimalWidth = (int) this.ultraLightPaint.measureText(this.unit + t48[1]);
            canvas.drawText(this.unit + t48[1], thirdRight, labelPaddingT, this.ultraLightPaint);
        } else {
            thirdDecimalWidth = 0;
        }

        this.ultraLightPaint.setTextSize(valueTextSize);
        int thirdValueRight = thirdRight - thirdDecimalWidth;
        canvas.drawText(t48[0], thirdValueRight, labelPaddingT, this.ultraLightPaint);
        // Label and icon share one left x: value edge - 4dp gap - integer width - label width.
        float TKteihasuu = thirdValueRight - iconSpacing - minUnitWidthCc - TKwidth;
        canvas.drawText(keywordC, TKteihasuu, labelPaddingT, tpTk2);
        canvas.drawBitmap(iconImg3cc, TKteihasuu, scaleadj - iconImg3cc.getHeight(), null);

        // second value
        int secondDecimalWidth;
        if ((t48max.length > 1) && !("-".equals(t48max[0]))) {
            this.ultraLightPaint.setTextSize(decimalTextSize);
            secondDecimalWidth = (int) this.ultraLightPaint.measureText(this.unit + t48max[1]);
            canvas.drawText(this.unit + t48max[1], secondRight, labelPaddingT, this.ultraLightPaint);
        } else {
            secondDecimalWidth = 0;
        }

        this.ultraLightPaint.setTextSize(valueTextSize);
        int secondValueRight = secondRight - secondDecimalWidth;
        canvas.drawText(t48max[0], secondValueRight, labelPaddingT, this.ultraLightPaint);
        float KAteihasuu = secondValueRight - iconSpacing - minUnitWidth - KARheight;
        canvas.drawText(keywordB, KAteihasuu, labelPaddingT, tpKAb2);
        canvas.drawBitmap(iconImg3Bc, KAteihasuu, scaleadj - iconImg3Bc.getHeight(), null);

        // first value
        int firstDecimalWidth;
        if ((t48min.length > 1) && !("-".equals(t48min[0]))) {
            this.ultraLightPaint.setTextSize(decimalTextSize);
            firstDecimalWidth = (int) this.ultraLightPaint.measureText(this.unit + t48min[1]);
            canvas.drawText(this.unit + t48min[1], firstRight, labelPaddingT, this.ultraLightPaint);
        } else {
            firstDecimalWidth = 0;
        }

        this.ultraLightPaint.setTextSize(valueTextSize);
        int firstValueRight = firstRight - firstDecimalWidth;
        canvas.drawText(t48min[0], firstValueRight, labelPaddingT, this.ultraLightPaint);
        float KJRwidth = firstValueRight - iconSpacing - hourUnitWidth - KARwidth;
        canvas.drawText(keywordA, KJRwidth, labelPaddingT, tpKJm2);
        canvas.drawBitmap(iconImg3Ac, KJRwidth, scaleadj - iconImg3Ac.getHeight(), null);

        // The unit label for the key sits under the right-most column.
        String gDescription = this.strings.getString(this.params.startIndex, this.params.offsetY);

        TextPaint tpSp = createLabelPaint(gDescription);
        tpSp.setTextSize(descriptionTextSize);
        tpSp.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(gDescription, thirdRight, descriptionPaddingT, tpSp);
    }

    /**
     * Draws the single-value full-width panel used by most keys: a title, one figure from
     * statisticsA right-aligned 12dp from the right edge, an optional unit label to its left, and
     * a description underneath. Sizes are not scaled by densityRatio in this layout.
     */
    private void drawPanelSimple(Canvas canvas) {
        if(this.strings == null) {
            DebugLog.logDebugLogcat(TAG, "drawPanelDefault() mGraphStrings = null");
            return;
        }
        if(this.ultraLightPaint == null) {
            DebugLog.logDebugLogcat(TAG, "drawPanelDefault() mTextPaintFontUltraLight = null");
            return;
        }

        canvas.drawColor(0xFF003153);

        int screenPixelX = this.getWidth();

        // Using the magnification of the device
        int labelPaddingTHour = (int)(22 * this.scale + 0.5f);
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);
        int paddingL = (int)(12 * this.scale + 0.5f);
        // Positions here are relative to the full view width.
        int paddingR = (int)(screenPixelX - (12 * this.scale + 0.5f));
        int textSize48 = (int)(48 * this.scale + 0.5f);
        int textSize36 = (int)(36 * this.scale + 0.5f);
        int textSize16 = (int)(16 * this.scale + 0.5f);
        int textSize14 = (int)(14 * this.scale + 0.5f);
        int spacing = (int)(4 * this.scale + 0.5f);

        int startIndex = this.params.startIndex;
        int minUnitWidth = 0;
        String title;
        boolean isHeight;
        // Keys 6 and 8 use emptyValue and add the unit label only when a sub vital exists; keys 16
        // and 18 use emptyUnit; all other keys use emptyValue with no unit label.
        if (startIndex != 6 && startIndex != 8) {
            title = (startIndex != 16 && startIndex != 18) ? this.strings.emptyValue : this.strings.emptyUnit;
            isHeight = false;
        } else {
            isHeight = GraphActivity.isSubVitalExist();
            title = this.strings.emptyValue;
        }
        TextPaint tp = createPlainPaint();
        tp.setTextSize(textSize14);
        tp.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, paddingL, labelPaddingTHour, tp);

        float value48;
        // Keys 16 and 18 show a sum; all other keys show the first display value.
        if (params.startIndex != 16 && params.startIndex != 18) {
            value48 = this.page.statisticsA.getDisplayValues(params.startIndex, params.offsetY)[0];
        } else {
            value48 = this.page.statisticsA.getSumValue(params.startIndex, params.offsetY);
        }

        long statCount = this.page.statisticsA.getCount();

        NumberFormat nf = new DecimalFormat(GraphDefs.getFormatStrPanel(this.params.startIndex, this.params.offsetY));
        if (value48 < 0) {
            value48 = 0;
        }
        // No samples gives "-"; the value was clamped to 0 above before formatting.
        String t48 = statCount > 0 ? nf.format(value48) : "-";

        this.ultraLightPaint.setTextSize(textSize48);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        // Width of the whole figure at 48dp; it places the unit label unless the split path below
        // replaces it.
        int draw2paddingR = (int)this.ultraLightPaint.measureText(t48);

        // For keys flagged by GraphDefs.getDataValIsDecimal the figure is drawn in two sizes.
        boolean timeUse = GraphDefs.getDataValIsDecimal(this.params.startIndex, this.params.offsetY);

        if (timeUse) {
            if (!t48.equals("-")) {
                // the decimal part is drawn in the smaller size
                String[] dataSt = t48.split(splitPattern);
                // With '.' as separator, "63.4" draws "4" at 36dp ending at paddingR and "63." at
                // 48dp ending where "4" starts; a figure formatted without a separator is drawn in
                // one piece at 48dp with the separator appended.
                if (dataSt.length > 1) {
                    this.ultraLightPaint.setTextSize(textSize36);
                    minUnitWidth = (int)this.ultraLightPaint.measureText(dataSt[1]);
                    canvas.drawText(dataSt[1], paddingR, labelPaddingT, this.ultraLightPaint);
                } else {
                    minUnitWidth = 0;
                }

                this.ultraLightPaint.setTextSize(textSize48);
                String tU = dataSt[0] + this.unit;
                canvas.drawText(tU, paddingR - minUnitWidth, labelPaddingT, this.ultraLightPaint);

                // Now only the integer-plus-separator width, because the decimal width is carried
                // separately in minUnitWidth.
                draw2paddingR = (int) this.ultraLightPaint.measureText(tU);

            } else {
               canvas.drawText(t48, paddingR, labelPaddingT, this.ultraLightPaint);
            }
        } else {
            canvas.drawText(t48, paddingR, labelPaddingT, this.ultraLightPaint);
        }

        if (isHeight) {
            String hightCm = this.strings.unitLabel;

            TextPaint tpUnitCm = createLabelPaint(hightCm);
            tpUnitCm.setTextSize(textSize14);
            tpUnitCm.setTextAlign(Paint.Align.RIGHT);

            // The unit label ends 4dp left of the whole figure: paddingR - decimal width - 4dp -
            // integer width, e.g. 1000 - 30 - 8 - 90 = 872 at scale 2.0.
            canvas.drawText(hightCm, paddingR - minUnitWidth - spacing - draw2paddingR, labelPaddingT, tpUnitCm);
        }

        String description;
        // A shown figure gets a plural-aware unit text for its value; "-" gets the key's plain
        // string.
        if (!t48.equals("-")) {
            description = PluralsUtil.getQuantityText(GraphDefs.getUnitResId(this.params.startIndex, this.params.offsetY), value48);
        } else {
            description = this.strings.getString(this.params.startIndex, this.params.offsetY);
        }

        TextPaint tpSp = createLabelPaint(description);
        tpSp.setTextSize(textSize16);
        tpSp.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, paddingR, descriptionPaddingT, tpSp);
    }

    /**
     * Draws the full-width panel for key 28 when endIndex is not 4: hours and minutes taken
     * directly from the display values, with minutes right-aligned 12dp from the right edge, hours
     * ending 84dp from it, and each figure's label beneath it.
     */
    private void drawPanelHourMinutes(Canvas canvas) {
        if(this.strings == null) {
            DebugLog.logErrorMessage(TAG, "drawPanelHourMinutes() mGraphStrings = null Err");
            return;
        }
        if(this.ultraLightPaint == null) {
            DebugLog.logDebugLogcat(TAG, "drawPanelHourMinutes() mTextPaintFontUltraLight = null");
            return;
        }

        canvas.drawColor(0xFF003153);

        int screenPixelX = this.getWidth();
        int paddingR = (int)(screenPixelX - (12 * this.scale + 0.5f));
        int kokaPaddingR = (int)(screenPixelX - (84 * this.scale + 0.5f));
        int textSize48 = (int)(48 * this.scale + 0.5f);
        int textSize16 = (int)(16 * this.scale + 0.5f);

        // Using the magnification of the device
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);

        String title = this.strings.emptyValue;
        TextPaint tp = createPlainPaint();
        tp.setTextSize((int)(14 * this.scale + 0.5f));
        tp.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, (int)(12 * this.scale + 0.5f), (int)(22 * this.scale + 0.5f), tp);

        // Element 0 is read as hours and element 1 as minutes, each truncated to int and clamped
        // at 0.
        float[] values = this.page.statisticsA.getDisplayValues(params.startIndex, params.offsetY);
        int hours = (int)values[0];
        if (hours < 0) {
            hours = 0;
        }
        int minutes = (int)values[1];
        if (minutes < 0) {
            minutes = 0;
        }

        String t48Hour;
        String t48Minute;
        // Values {1, 5} give hour "1" and minute " " plus 5 formatted with the (startIndex, 1)
        // pattern; values {0, 45} give an empty hour text and minute "45", so only the minute
        // column is drawn.
        if (this.page.statisticsA.getCount() > 0) {
            if (hours > 0) {
                NumberFormat nf = new DecimalFormat(GraphDefs.getFormatStrPanel(this.params.startIndex, 1));
                t48Hour = Integer.toString(hours);
                t48Minute = " " + nf.format(minutes);
            } else {
                t48Minute = Integer.toString(minutes);
                t48Hour = "";
            }
        } else {
            // No samples: both columns show "-", the minute dash padded with two spaces.
            t48Hour = "-";
            t48Minute = "  " + "-";
        }

        this.ultraLightPaint.setTextSize(textSize48);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        // Offset 0 labels the hours and offset 1 the minutes; one typeface is chosen from both
        // strings joined.
        String hourLabel = this.strings.getString(this.params.startIndex, 0);
        String minuteLabel = this.strings.getString(this.params.startIndex, 1);

        TextPaint tpKokoro = createLabelPaint(hourLabel + minuteLabel);
        tpKokoro.setTextSize(textSize16);
        tpKokoro.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(t48Minute, paddingR, labelPaddingT, this.ultraLightPaint);
        canvas.drawText(minuteLabel, paddingR, descriptionPaddingT, tpKokoro);
        if (!TextUtils.isEmpty(t48Hour)) {
            canvas.drawText(t48Hour, kokaPaddingR, labelPaddingT, this.ultraLightPaint);
            canvas.drawText(hourLabel, kokaPaddingR, descriptionPaddingT, tpKokoro);
        }
    }

    /**
     * Draws the full-width panel for keys 3, 33 and 35 at offsetY 2: element 0 of the display
     * values drawn as a whole number 96dp left of the right edge, and element 1 formatted and
     * drawn at the right edge with a smaller decimal part, each with its own label below.
     */
    private void drawPanelStone(Canvas canvas) {
        if(this.strings == null) {
            DebugLog.logErrorMessage(TAG, "drawPanelStone() mGraphStrings = null Err");
            return;
        }
        if(this.ultraLightPaint == null) {
            DebugLog.logDebugLogcat(TAG, "drawPanelStone() mTextPaintFontUltraLight = null");
            return;
        }

        canvas.drawColor(0xFF003153);

        int screenPixelX = this.getWidth();

        // Using the magnification of the device
        int labelPaddingT = (int)(64 * this.scale + 0.5f);
        int rt = (int)(screenPixelX - (12 * this.scale + 0.5f));
        int lb48 = (int)(48 * this.scale + 0.5f);
        int lb36 = (int)(36 * this.scale + 0.5f);
        int lb16 = (int)(16 * this.scale + 0.5f);
        int descriptionPaddingT = (int)(82 * this.scale + 0.5f);
        // The whole-number column ends 96dp left of the right-hand figure's right edge.
        int lb96 = (int)(96 * this.scale + 0.5f);

        String title = this.strings.emptyValue;
        TextPaint tpPy = createPlainPaint();
        tpPy.setTextSize((int)(14 * this.scale + 0.5f));
        tpPy.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, (int)(12 * this.scale + 0.5f), (int)(22 * this.scale + 0.5f), tpPy);

        float[] values = this.page.statisticsA.getDisplayValues(params.startIndex, params.offsetY);
        // Element 0 is truncated to int while element 1 keeps its fraction for formatting; both
        // are clamped at 0, and both show "-" when there are no samples.
        int t48Stone = (int)values[0];
        float t48LB_ = values[1];

        long wcount = this.page.statisticsA.getCount();
        NumberFormat nf = new DecimalFormat(GraphDefs.getFormatStrPanel(this.params.startIndex, this.params.offsetY));

        t48Stone = t48Stone < 0 ? 0 : t48Stone;
        String t48s = wcount > 0 ? Integer.toString(t48Stone) : "-";
        t48LB_ = t48LB_ < 0 ? 0 : t48LB_;
        String t48lb = wcount > 0 ? nf.format(t48LB_) : "-";

        // Check the numerical value
        this.ultraLightPaint.setTextSize(lb48);
        this.ultraLightPaint.setTextAlign(Paint.Align.RIGHT);

        // A formatted figure is drawn right to left: the decimal part at 36dp ending at rt, then a
        // space, the integer part and the separator at 48dp ending where it starts; without a
        // decimal part only the space and the integer part are drawn.
        if(!t48lb.equals("-")) {
            String[] wData = t48lb.split(splitPattern);
            String t48Ld;
            int wup;

            if (wData.length > 1) {
                this.ultraLightPaint.setTextSize(lb36);
                String decimalPart = wData[1];
                wup = (int)this.ultraLightPaint.measureText(decimalPart);
                canvas.drawText(decimalPart, rt, labelPaddingT, this.ultraLightPaint);
                t48Ld = " " + wData[0] + this.unit;
            } else {
                t48Ld = " " + wData[0];
                wup = 0;
            }

            this.ultraLightPaint.setTextSize(lb48);
            canvas.drawText(t48Ld, rt - wup, labelPaddingT, this.ultraLightPaint);
        } else {
            // No samples: a space and "-" at 48dp.
            canvas.drawText(" " + t48lb, rt, labelPaddingT, this.ultraLightPaint);
        }

        // Offset 2 labels the whole-number column and offset 1 the right-hand figure.
        String keyword = this.strings.getString(this.params.startIndex, 2);
        String keyword2 = this.strings.getString(this.params.startIndex, 1);

        TextPaint tpKokoro = createLabelPaint(keyword);
        tpKokoro.setTextSize(lb16);
        tpKokoro.setTextAlign(Paint.Align.RIGHT);

        TextPaint tpHour = createLabelPaint(keyword2);
        tpHour.setTextSize(lb16);
        tpHour.setTextAlign(Paint.Align.RIGHT);

        // Display stones
        if(!t48s.equals("-")) {
            this.ultraLightPaint.setTextSize(lb48);
            // Both branches right-align the whole number at rt - 96dp at the 48dp size.
            canvas.drawText(t48s, rt - lb96, labelPaddingT, this.ultraLightPaint);
        } else {
            canvas.drawText(t48s, rt - lb96, labelPaddingT, this.ultraLightPaint);
        }

        canvas.drawText(keyword, rt - lb96, descriptionPaddingT, tpKokoro);
        canvas.drawText(keyword2, rt, descriptionPaddingT, tpHour);
    }

    /**
     * Decodes two drawable resources by id on each call; callers use the bitmaps' own width and
     * height for layout and draw them unscaled.
     */
    private Bitmap[] loadTwoIconBitmaps() {
        return new Bitmap[]{BitmapFactory.decodeResource(this.getResources(), 2131231703),
                BitmapFactory.decodeResource(this.getResources(), 2131231698)};
    }

    /**
     * The same first two resources as loadTwoIconBitmaps plus a third, decoded again on each call.
     */
    private Bitmap[] loadThreeIconBitmaps() {
        return new Bitmap[]{BitmapFactory.decodeResource(this.getResources(), 2131231703),
                BitmapFactory.decodeResource(this.getResources(), 2131231698),
                BitmapFactory.decodeResource(this.getResources(), 2131231702)};
    }

    /**
     * Returns a white anti-aliased paint; the regular font is loaded from assets only when
     * Utility.isAsciiString accepts the text, otherwise the default typeface stays. Because the
     * font depends on the text passed in, callers pass the string to be drawn, or two strings
     * joined when one paint draws both.
     */
    private TextPaint createLabelPaint(String label){
        TextPaint tp = new TextPaint();
        if(Utility.isAsciiString(label)) {
            tp.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
        }
        tp.setAntiAlias(true);
        tp.setColor(Color.WHITE);
        return tp;
    }

    /**
     * White anti-aliased paint with the default typeface, used for titles.
     */
    private TextPaint createPlainPaint(){
        TextPaint tp = new TextPaint();
        tp.setAntiAlias(true);
        tp.setColor(Color.WHITE);
        return tp;
    }

    /**
     * Builds the shared figure paint with the ultra-light font from assets; size and alignment are
     * left for each draw routine to set.
     */
    private void initUltraLightPaint(){
        this.ultraLightPaint = new TextPaint();
        this.ultraLightPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "DIN_Next_LT_Pro_UltraLight.ttf"));
        this.ultraLightPaint.setAntiAlias(true);
        this.ultraLightPaint.setColor(Color.WHITE);
    }

    /**
     * Drops the params, strings, paint and data references but keeps the page; afterwards onDraw
     * returns at its params check and setUnitLabel does nothing.
     */
    void releaseResources() {
        this.strings = null;
        this.params = null;
        this.ultraLightPaint = null;
        this.data = null;
    }

    /**
     * Chooses the layout from params.startIndex: keys 0, 1, 26 and 32 use drawDualPanel, and 28
     * and 29 use it when endIndex is 4; keys 7 and 9, 14, and 3, 33 or 35 at offsetY 2 have their
     * own routines. Cases that break out of the switch reach drawPanelSimple, and any unlisted key
     * draws nothing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        GraphParams graphParams = this.params;
        if (graphParams == null) {
            DebugLog.logDebugLogcat(TAG, "onDraw() mGraphParams = null");
            return;
        }

        if (this.page == null) {
            DebugLog.logDebugLogcat(TAG, "onDraw() mGraphViewPageCur = null");
            return;
        }

        switch (graphParams.startIndex) {
        case 0:
        case 1:
            drawDualPanel(canvas);
            return;

        // Only offsetY 2 gets the two-column layout; other offsets leave the switch and use
        // drawPanelSimple.
        case 3:
        case 33:
        case 35:
            if (graphParams.offsetY == 2) {
                drawPanelStone(canvas);
                return;
            }
            break;

        // These keys leave the switch and reach the drawPanelSimple call after it.
        case 4:
        case 5:
        case 6:
        case 8:
        case 10:
        case 11:
        case 12:
        case 31:
        case 34:
            break;

        case 7:
        case 9:
            drawPanelTripleValue(canvas);
            return;

        case 13:
            drawPanelSimple(canvas);
            return;

        case 14:
            drawPanelBloodGlucose(canvas);
            return;

        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
            drawPanelSimple(canvas);
            return;

        case 26:
            drawDualPanel(canvas);
            return;

        // Key 28 uses the dual panel when endIndex is 4 and the hours/minutes layout otherwise;
        // key 29 below makes the same endIndex test but falls back to drawPanelSimple.
        case 28:
            if (graphParams.endIndex == 4) {
                drawDualPanel(canvas);
                return;
            }
            drawPanelHourMinutes(canvas);
            return;

        case 29:
            if (graphParams.endIndex == 4) {
                drawDualPanel(canvas);
                return;
            }
            drawPanelSimple(canvas);
            return;

        case 30:
            drawPanelSimple(canvas);
            return;

        case 32:
            drawDualPanel(canvas);
            return;

        // Unlisted keys return without drawing, not even a background fill.
        default:
            return;
        }
        // Reached only by the cases that break out of the switch.
        drawPanelSimple(canvas);
    }

    /**
     * Supplies the page whose statistics are drawn; onDraw draws nothing until this has been
     * called with a non-null page, and this method does not request a redraw itself.
     */
    void setPage(GraphViewPage graphViewPageCur) {
        this.page = graphViewPageCur;
    }

    /**
     * Formats two resource strings, looked up by id, with unitLabel and stores them in the strings
     * object as emptyValue and emptyUnit, which the panel titles read on the next draw. Does
     * nothing once releaseResources has cleared the strings.
     */
    public void setUnitLabel(String unitLabel){
        GraphStrings graphStrings = this.strings;
        if(graphStrings != null) {
            graphStrings.emptyValue = String.format(getContext().getString(2131954113), unitLabel);
            this.strings.emptyUnit = String.format(getContext().getString(2131954111), unitLabel);
        }
    }
}
