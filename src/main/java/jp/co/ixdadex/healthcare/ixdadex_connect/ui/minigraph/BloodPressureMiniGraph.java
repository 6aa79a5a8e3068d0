/*
 * Draws one rounded vertical bar per reading, spanning from the lower to the upper value of each
 * two-element array. It also draws a horizontal line for each target value that is not -1. The
 * range starts from the target pair and is widened by every reading, with -1 meaning no value.
 * Entries where either value is -1 are skipped when drawing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class BloodPressureMiniGraph extends BaseMiniGraph<float[]> {
    private Paint columnPaint;

    public BloodPressureMiniGraph(Context context) {
        super(context);
    }

    /**
     * Each bar is centered in an equal slot of the width: with width 700, 7 entries and bar width
     * 10, index 2 starts at 100*2 + 50 - 5 = 245. Its top is entry[1], and its height is the
     * scaled difference entry[1] - entry[0].
     */
    private void drawColumn(Canvas canvas, int idx) {
        int count = data.size();

        float columnWidth  = Utility.getPixelDimension(getContext(), R.dimen.column_mini_graph_bar_width);
        float columnRadius = Utility.getPixelDimension(getContext(), R.dimen.target_line_stroke_width);

        float[] entry = (float[]) data.get(idx);

        float columnHeight = ((entry[1] - entry[0]) / getTotalHeightValue()) * getRequiredHeight();
        float     posX     = ((float) getWidth() / count) * idx + (((float) getWidth() / count) / 2) - (columnWidth / 2);
        float     posY     = valueToY(entry[1]);

        canvas.drawRoundRect(posX, posY, posX + columnWidth, posY + columnHeight, columnRadius, columnRadius, columnPaint);
    }

    @Override
    protected void init() {
        super.init();

        columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        columnPaint.setColor(0xFF005080);

        margin = targetPaint.getStrokeWidth() / 2;
    }

    @Override
    protected void updateRange() {
        // Seeds the range from the target pair. A -1 here stays as the unset marker, and the loop
        // below replaces it with the first real reading.
        minValue = Math.min(((float[]) target)[0], ((float[]) target)[1]);
        maxValue = Math.max(((float[]) target)[0], ((float[]) target)[1]);

        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            for (float item : (float[]) iterator.next()) {
                if (item != -1) {
                    minValue = (minValue == -1) ? item : Math.min(minValue, item);
                    maxValue = (maxValue == -1) ? item : Math.max(maxValue, item);
                }
            }
        }

        // With no values at all, both bounds end up 0 and the next checks turn them into 0..1.
        // Equal values such as 5 and 5 become 0..5, so the span is never zero.
        if (minValue == -1) minValue = 0;
        if (maxValue == -1) maxValue = minValue;

        if (minValue == maxValue) minValue = 0;
        if (minValue == maxValue) maxValue = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (data == null) return;

        for (float systolicOrDiastolic : (float[]) target) {
            if (systolicOrDiastolic != -1) {
                drawTargetLine(canvas, systolicOrDiastolic);
            }
        }

        for (int i = 0; i < data.size(); ++i) {
            if ((((float[]) data.get(i))[0] != -1) && (((float[]) data.get(i))[1] != -1)) {
                drawColumn(canvas, i);
            }
        }
    }

    public void setColumnColor(int color) {
        columnPaint.setColor(color);
    }
}
