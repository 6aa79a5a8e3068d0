/*
 * Plots each float value as a dot and joins consecutive drawn dots with straight lines, with an
 * optional horizontal target line behind them. setDataWithRange seeds the range, and updateRange
 * widens it to cover every value other than -1. onDraw refills the points list through drawPoint,
 * then drawSegment reads that list, so a gap marked -1 is bridged by a line between its
 * neighbours.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class SingleLineMiniGraph extends BaseMiniGraph<Float> {
    private Paint              linePaint;
    private Paint              pointPaint;
    private float              pointRadius;
    private final List<PointF> points = new ArrayList<>();

    public SingleLineMiniGraph(Context context) {
        super(context);
    }

    private void drawPoint(Canvas canvas, int idx) {
        int   count = data.size();
        float value = (float) data.get(idx);

        if (value != -1) {
            // Same mapping as valueToY: the offset above the bottom margin is the value's share of
            // the range times the drawable height.
            float precent = ((value - minValue) / getTotalHeightValue()) * getRequiredHeight();

            float posX = ((float) getWidth() / count) * idx + (((float) getWidth() / count) / 2);
            float posY = getRequiredHeight() - precent + getRequiredStartY();

            canvas.drawCircle(posX, posY, pointRadius, pointPaint);

            points.add(new PointF(posX, posY));
        }
    }

    private void drawSegment(Canvas canvas, int idx) {
        PointF point1 = points.get(idx);
        PointF point2 = points.get(idx + 1);

        canvas.drawLine(point1.x, point1.y, point2.x, point2.y, linePaint);
    }

    @Override
    protected void init() {
        super.init();

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint  = new Paint(Paint.ANTI_ALIAS_FLAG);

        pointPaint.setColor(0xFF001D32);
        linePaint.setColor(0xFF005080);

        pointRadius = Utility.getPixelDimension(getContext(), R.dimen.mini_graph_circle_radius);
        linePaint.setStrokeWidth(pointRadius);
        // A margin equal to the dot radius keeps dots at the ends of the range fully inside the
        // view.
        margin = pointRadius;
    }

    @Override
    protected void updateRange() {
        // A -1 in minValue or maxValue means unset, so the first real value replaces it.
        for (float item : (List<Float>) data) {
            if (item != -1) {
                minValue = (minValue == -1) ? item : Math.min(minValue, item);
                maxValue = (maxValue == -1) ? item : Math.max(maxValue, item);
            }
        }

        if (minValue == -1) minValue = 0;
        if (maxValue == -1) maxValue = minValue;

        if (minValue == maxValue) minValue = 0;
        if (minValue == maxValue) maxValue = 1;
    }

    /**
     * The given bounds are only a starting range; updateRange widens it to cover every value, and
     * the points list is cleared.
     */
    public void setDataWithRange(List data, float target, float minValue, float maxValue) {
        this.data     = data;
        this.target   = target;
        this.minValue = minValue;
        this.maxValue = maxValue;

        updateRange();

        points.clear();
    }

    /**
     * Seeds both bounds with the target so the range includes it: target 60 with values 58, -1 and
     * 63 gives 58..63. A target of -1 leaves the range to the values alone.
     */
    public void setDataWithTarget(List data, Float target) {
        setDataWithRange(data, target, target, target);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data == null) return;

        // Cleared before each pass so a redraw does not append to the previous frame's points.
        points.clear();

        if ((float) target != -1) {
            drawTargetLine(canvas, (float) target);
        }

        for (int i = 0; i < data.size(); ++i) {
            drawPoint(canvas, i);
        }

        // Stops one short so each segment has an end point; with fewer than two points, no line is
        // drawn.
        for (int i = 0; i < points.size() - 1; ++i) {
            drawSegment(canvas, i);
        }
    }
}
