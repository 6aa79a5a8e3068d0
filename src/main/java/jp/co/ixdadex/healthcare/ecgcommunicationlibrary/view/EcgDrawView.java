/*
 * Draws an ECG trace into a horizontally scrolled canvas, with a marker bitmap centred on the
 * current point. The constructor sets up the stroke paint and renders the marker drawable into a
 * bitmap once through initialize(). The public fields ready, path or secondPath, scrollX and
 * posX/posY are the shared state that onDraw reads, so whoever sets them must also trigger a
 * redraw. Nothing is painted until ready is true.
 */
package jp.co.ixdadex.healthcare.ecgcommunicationlibrary.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;

/**
 * Draws an ECG waveform path and a marker bitmap at the current position.
 */
public class EcgDrawView extends View {

    public final Paint paint;

    public final Context context;

    public Resources resources;

    public Bitmap bitmap;

    /**
     * maxWidth is the screen width in pixels minus the side-margin dimension, fixed at
     * construction.
     */
    public final float maxWidth, margin;

    /**
     * This is the marker's centre in path coordinates; while posX is exactly 0, the marker is not
     * drawn.
     */
    public float posX, posY;

    /**
     * While this is false, onDraw returns early and paints not even the background.
     */
    public boolean ready;

    /**
     * This selects which of the two paths onDraw strokes; only one is drawn per frame.
     */
    public boolean useSecondPath;

    /**
     * This is subtracted from x before the path and the marker are drawn, so both scroll together.
     */
    public float scrollX;

    public Path path;

    public Path secondPath;

    /**
     * These stay 0 when no bitmap was made; that is harmless because drawing the marker needs a
     * bitmap.
     */
    public double bitmapHalfHeight, bitmapHalfWidth;

    public float lastX;

    public EcgDrawView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint = new Paint();
        this.context = context;
        resources = getResources();
        maxWidth = resources.getDisplayMetrics().widthPixels - resources.getDimension(DimenRes.ecgDrawSideMargin);
        margin = resources.getDimension(DimenRes.ecgDrawMargin);
        scrollX = 0;
        path = new Path();
        secondPath = new Path();
        ready = false;
        useSecondPath = false;
        lastX = 0;
        initialize(context);
    }

    /**
     * Initialize Paint object and bitmap
     *
     * @param context context from which the resources will be loaded
     */
    public final void initialize(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, ColorRes.ecgWaveform));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getResources().getDimension(DimenRes.ecgStrokeWidth));
        paint.setStrokeCap(Paint.Cap.ROUND);
        Drawable drawable = ContextCompat.getDrawable(context, DrawableRes.ecgMarker);
        // Render the drawable into a bitmap of its intrinsic size
        if (drawable == null) {
            bitmap = null;
        } else {
            Canvas canvas = new Canvas();
            int bitmapWidth = drawable.getIntrinsicWidth();
            int bitmapHeight = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        // The half sizes are cached so that onDraw can centre the marker without recomputing them,
        // e.g. a 20×30 bitmap at (100, 50) gets its top-left corner at (90, 35).
        if (bitmap != null) {
            bitmapHalfHeight = bitmap.getHeight() * 0.5;
            bitmapHalfWidth = bitmap.getWidth() * 0.5;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready) {
            return;
        }
        // Draw ECG background
        canvas.drawColor(ContextCompat.getColor(context, ColorRes.ecgDrawBackground));
        // Shift horizontally by the current scroll offset
        canvas.translate(-scrollX, 0);
        // The translate above applies here, so path x-coordinates are scrolled content positions,
        // not screen positions.
        canvas.drawPath(!useSecondPath ? path : secondPath, paint);
        if (bitmap != null && posX != 0) {
            canvas.drawBitmap(bitmap, (float) (posX - bitmapHalfWidth),
                    (float) (posY - bitmapHalfHeight), paint);
        }
    }
}
