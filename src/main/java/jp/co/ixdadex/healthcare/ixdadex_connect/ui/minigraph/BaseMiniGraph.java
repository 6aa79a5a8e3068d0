/*
 * Abstract base for small charts drawn on a plain View. setData stores the list and a target, then
 * calls the subclass's updateRange to fill minValue and maxValue. Drawing code turns values into y
 * positions with valueToY, which puts maxValue at the top margin and minValue at the bottom
 * margin. Subclasses set margin in their init override.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

abstract class BaseMiniGraph<T> extends View {
    protected float margin;

    protected List data;

    protected float       minValue;
    protected float       maxValue;
    protected Paint       targetPaint;
    protected Object      target;

    public BaseMiniGraph( Context context )
    {
        super( context );
        init();
    }


    protected void drawTargetLine(Canvas canvas, float target)
    {
        float y = valueToY(target);
        canvas.drawLine(0, y, getWidth(), y, targetPaint);
    }

    /**
     * Example: with height 100, margin 2, range 80..130 and value 105, the result is
     * (130-105)/50*96+2 = 50, the middle of the drawable band.
     */
    public float valueToY(float value) {
        return (maxValue - value) / getTotalHeightValue() * getRequiredHeight() + getRequiredStartY();
    }

    /**
     * Runs inside the base constructor, so overrides run before subclass field initializers and
     * must create their paints here. They call super.init first so targetPaint exists when they
     * read its stroke width.
     */
    protected void init() {
        targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        targetPaint.setColor(0xFFFF9F9F);
        targetPaint.setStrokeWidth(Utility.getPixelDimension(getContext(), R.dimen.target_line_stroke_width));
    }

    public void setData(List data, Object target) {
        this.data   = data;
        this.target = target;

        updateRange();
    }

    abstract void updateRange();

    /**
     * @return Requested height considering predefined vertical margins.
     */
    protected float getRequiredHeight()
    {
        return (getHeight() - margin * 2);
    }

    /**
     * @return Requested start Y considering predefined vertical margin.
     */
    protected float getRequiredStartY()
    {
        return margin;
    }

    /**
     * @return Target value set before calling {@see setData} method.
     */
    public Object getTarget() {
        return target;
    }

    /**
     * @return Width of line used to draw target.
     */
    public float getTargetLineWidth() {
        return targetPaint.getStrokeWidth();
    }

    /**
     * valueToY divides by this span, and each subclass's updateRange keeps it non-zero.
     */
    protected float getTotalHeightValue() {
        return (maxValue - minValue);
    }
}
