/*
 * A checkable button that draws its progress as a pie: a full circle in one paint, a wedge in a
 * second paint sweeping clockwise from twelve o'clock in proportion to progress over max, and a
 * shadow drawable centred on top. Values come first from XML attributes in readAttributes, then
 * from the setters, each of which invalidates so that onDraw repaints. Progress and max survive
 * recreation through SavedState, and the pinned flag is simply the checked state.
 */
package com.evdabex.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.evdabex.alivecorkitlite.R;

/**
 * This class implements a circular progress timer.
 *
 *
 * A progress bar can be used to show a state of progress to the user.
 * <p>
 * <p>
 * The default progress view is a circular progress bar. To change the
 * progress view, use the  <code>progressColor</code>, <code>circleColor</code>,
 * and <code>shadowDrawable</code> XML attributes.
 * <p>
 * Use the <code>progress</code> and <code>max</code> XML attributes or
 * {@link #setMax(int)} and {@link #setProgress(int)} methods to set
 * and to get the max and the current progress value.
 * </p>
 * <b>XML attributes</b>
 * <p>
 * See {@link R.styleable#ProgressTimer ProgressTimer Attributes},
 * </p>
 *
 */
public class ProgressTimerButton extends CompoundButton {

  /**
   * Drawn last, over both arcs; when it is null, onDraw skips the shadow.
   */
  private Drawable shadowDrawable;
  /**
   * Side of the square the shadow is drawn in, taken from the drawable's intrinsic width, so the
   * shadow box is always square.
   */
  private int shadowWidth;

  /**
   * Progress is kept within 0 to max by setProgress; a max or progress of 0 suppresses the wedge.
   */
  private int max;
  private int progress;

  private Paint circlePaint;
  private Paint progressPaint;

  /**
   * Both bounds objects are reused on every draw so onDraw allocates nothing.
   */
  private RectF arcBounds;
  private Rect shadowBounds;

  public ProgressTimerButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    arcBounds = new RectF();
    shadowBounds = new Rect();
    readAttributes(context, attrs);
  }

  public ProgressTimerButton(Context context) {
    super(context);
    arcBounds = new RectF();
    shadowBounds = new Rect();
    readAttributes(context, null);
  }

  public boolean isPinned() {
    return isChecked();
  }

  @Override
  protected void drawableStateChanged() {

    super.drawableStateChanged();

    // Pass the button's pressed and checked states to the shadow so a state-list drawable can
    // change with them.
    if (shadowDrawable != null && shadowDrawable.isStateful()) {
      shadowDrawable.setState(getDrawableState());
    }
  }

  public int getCircleColor() {
    return circlePaint.getColor();
  }

  public int getMax() {
    return max;
  }

  public int getProgress() {
    return progress;
  }

  public int getProgressColor() {
    return progressPaint.getColor();
  }

  public Drawable getShadowDrawable() {
    return shadowDrawable;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Content size inside the padding; the circle fills this area and becomes an oval when width
    // and height differ.
    int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

    // Paint the whole circle
    arcBounds.set(-0.5f, -0.5f, w + 0.5f, h + 0.5f);
    // Together with the half-pixel margin on each side, this makes the oval one pixel larger than
    // the content box and moves it from the origin to the padded top-left corner.
    arcBounds.offset(getPaddingLeft(), getPaddingTop());
    canvas.drawArc(arcBounds, 0, 360, true, circlePaint);

    // Paint the filled-in portion
    if (max != 0 && progress != 0) {
      // The sweep is integer maths starting at -90 degrees (twelve o'clock) and going clockwise,
      // and the guard above avoids dividing by zero. For example, 25 of 100 gives 9000 / 100 = 90
      // degrees, a quarter ending at three o'clock, while 1 of 7 truncates to 51.
      canvas.drawArc(arcBounds, -90, 360 * progress / max, true, progressPaint);
    }

    // Paint the shadow
    if (shadowDrawable != null) {
      shadowBounds.set(0, 0, shadowWidth, shadowWidth);
      // Centre the shadow in the whole laid-out view, padding included, rather than in the padded
      // content area used for the circle.
      shadowBounds.offset((this.getWidth() - shadowWidth) / 2, (this.getHeight() - shadowWidth) / 2);

      shadowDrawable.setBounds(shadowBounds);
      shadowDrawable.draw(canvas);
    }
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // State not produced by this view's onSaveInstanceState goes to the parent unchanged.
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
    } else {
      SavedState ss = (SavedState) state;
      super.onRestoreInstanceState(ss.getSuperState());
      // Fields are assigned directly, so no range check or redraw happens here.
      this.max = ss.max;
      this.progress = ss.progress;
    }
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    // With saving disabled only the parent's state is returned, so progress and max fall back to
    // their attribute values after recreation.
    if (isSaveEnabled()) {
      SavedState ss = new SavedState(superState);
      ss.max = max;
      ss.progress = progress;
      return ss;
    }
    return superState;
  }

  public void setCircleColor(int color) {
    circlePaint.setColor(color);
    invalidate();
  }

  public void setMax(int max) {
    this.max = max;
    invalidate();
  }

  public void setPinned(boolean isPinned) {
    setChecked(isPinned);
  }

  public void setProgress(int progress) {
    // Accepts 0 to max inclusive: with max 100, a value of 100 draws a full circle and 101 throws.
    if (progress > max || progress < 0)
      throw new IllegalArgumentException(
              String.format("Progress (%d) must be between %d and %d", progress, 0, max));

    this.progress = progress;
    invalidate();
  }

  public void setProgressColor(int color) {
    progressPaint.setColor(color);
    invalidate();
  }

  public void setShadowDrawable(Drawable shadowDrawable) {
    this.shadowDrawable = shadowDrawable;
    // Recompute the shadow square from the new drawable's intrinsic width.
    shadowWidth = shadowDrawable.getIntrinsicWidth();
    invalidate();
  }

  /**
   * Called once from each constructor, after the bounds objects exist and before any draw; it
   * fills the value fields and creates the two paints that onDraw and the colour getters read.
   */
  private void readAttributes(Context context, AttributeSet attrs) {

    // Read attributes
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressTimer);
    Resources res = getResources();

    // Progress value
    progress = a.getInteger(R.styleable.ProgressTimer_progress, 0);
    // With no attributes given, the button starts at progress 0 of max 100.
    max = a.getInteger(R.styleable.ProgressTimer_max, 100);

    // Progress colors
    int defaultCircleColor = res.getColor(R.color.progress_default_circle_color);
    int circleColor = a.getColor(R.styleable.ProgressTimer_circleColor, defaultCircleColor);
    int defaultProgressColor = res.getColor(R.color.progress_default_progress_color);
    int progressColor = a.getColor(R.styleable.ProgressTimer_progressColor, defaultProgressColor);

    // Shadow drawable
    Drawable shadowDrawable = res.getDrawable(a.getResourceId(
            R.styleable.ProgressTimer_shadowDrawable, R.drawable.pin_progress_shadow));
    // When no shadowDrawable attribute is set, the bundled shadow resource is used instead.
    this.shadowDrawable = shadowDrawable;
    if (shadowDrawable != null) {
      // Registering the view as the callback lets the drawable request a redraw when it changes.
      shadowDrawable.setCallback(this);
      shadowWidth = shadowDrawable.getIntrinsicWidth();
    }

    // The typed array goes back to the pool once every value is read and must not be used after
    // this.
    a.recycle();

    circlePaint = new Paint();
    circlePaint.setColor(circleColor);
    circlePaint.setAntiAlias(true);

    progressPaint = new Paint();
    progressPaint.setColor(progressColor);
    progressPaint.setAntiAlias(true);
  }

  /**
   * Carries progress and max alongside the parent's saved state across recreation.
   */
  public static class SavedState extends BaseSavedState {
    /**
     * Used by the platform to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel source) {
        return new SavedState(source);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

    private int progress;
    private int max;

    public SavedState(Parcelable parcel) {
      super(parcel);
    }

    /**
     * Reads in the order writeToParcel writes, progress then max; changing one order without the
     * other swaps the two values.
     */
    private SavedState(Parcel parcel) {
      super(parcel);
      progress = parcel.readInt();
      max = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeInt(progress);
      out.writeInt(max);
    }
  }
}
