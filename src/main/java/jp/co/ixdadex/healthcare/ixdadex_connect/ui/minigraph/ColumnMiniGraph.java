/*
 * Draws a bar per integer value rising from the bottom margin, a dotted baseline and an optional
 * target line, with -1 marking a slot that has no value. The range always starts at 0 and reaches
 * the larger of the target and the highest value. onDraw paints the target line, then the dots,
 * then the bars, so the bars cover the earlier layers.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ColumnMiniGraph extends BaseMiniGraph<Integer> {
    private Paint fillPaint;
    private Paint dotPaint;
    private float dotSpacing;

    public ColumnMiniGraph(Context context) {
        super(context);
    }

    /**
     * Height is the value's share of the range times the drawable height. The top is placed so the
     * bar's bottom lands on the bottom margin.
     */
    private void drawColumn(Canvas canvas, int idx) {
        int count = data.size();

        float columnWidth  = Utility.getPixelDimension(getContext(), R.dimen.column_mini_graph_bar_width);
        float columnRadius = Utility.getPixelDimension(getContext(), R.dimen.target_line_stroke_width);
        float columnHeight = ((Integer) data.get(idx) - minValue) / getTotalHeightValue() * getRequiredHeight();
        float     posX     = ((float) getWidth() / count) * idx + (((float) getWidth() / count) / 2) - (columnWidth / 2);
        float     posY     = getRequiredHeight() - columnHeight + getRequiredStartY();
        RectF rect = new RectF(posX, posY, posX + columnWidth, posY + columnHeight);
        // addRoundRect reads eight radii as x,y pairs for the top-left, top-right, bottom-right
        // and bottom-left corners. Filling indices 0 to 3 therefore sets the first two pairs.
        float[] radius = new float[8];

        // Only the top corners are rounded.
        Arrays.fill(radius, 0, 4, columnRadius);

        Path path = new Path();

        path.addRoundRect(rect, radius, Path.Direction.CW);

        canvas.drawPath(path, fillPaint);
    }

    /**
     * Collects x,y pairs for Canvas.drawPoints, stepping x by twice the dot size from 0 to the
     * view width, at y equal to getRequiredHeight. The square stroke cap makes each point a small
     * square.
     */
    private void drawDots(Canvas canvas) {
        List<Float> points = new ArrayList<>();

        for (float i = 0; i <= getWidth(); i += (dotSpacing * 2)) {
            points.add(i);
            points.add(getRequiredHeight());
        }

        float[] array = new float[points.size()];

        for (int i = 0; i < points.size(); ++i) {
            array[i] = points.get(i);
        }

        canvas.drawPoints(array, 0, array.length, dotPaint);
    }

    @Override
    protected void init() {
        super.init();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xFF005080);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(0xFFd9d9d9);
        dotPaint.setStrokeCap(Paint.Cap.SQUARE);
        dotSpacing = Utility.getPixelDimension(getContext(), R.dimen.target_line_stroke_width);
        dotPaint.setStrokeWidth(dotSpacing);

        margin = targetPaint.getStrokeWidth() / 2;
    }

    /**
     * Example: target 8000 with values 5000, 9000 and -1 gives 0..9000. If the target and every
     * value are -1 or 0, maxValue becomes 1 so the span stays non-zero.
     */
    @Override
    protected void updateRange() {
        minValue = 0;
        // target must hold an Integer, because the cast unboxes it.
        maxValue = ((int) target == -1) ? (int) minValue : (int) target;

        for (int item : (List<Integer>) data) {
            if (item != -1) {
                maxValue = Math.max(maxValue, item);
            }
        }

        if (maxValue == 0) maxValue = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data == null) return;

        if ((int) target != -1) {
            drawTargetLine(canvas, (int) target);
        }

        drawDots(canvas);

        for (int i = 0; i < data.size(); ++i) {
            if ((int) data.get(i) != -1) {
                drawColumn(canvas, i);
            }
        }
    }
}
