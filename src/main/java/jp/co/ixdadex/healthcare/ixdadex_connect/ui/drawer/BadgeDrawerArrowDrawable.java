/*
 * Draws the drawer arrow icon with a filled circle badge in its upper right corner, and centered
 * text in the badge when badgeText is not empty. Calling setBadgeVisible redraws the icon only
 * when visibility actually changes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.content.ContextCompat;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {
    private String badgeText = null;
    /**
     * Starts true, so the badge is drawn until it is hidden.
     */
    private boolean badgeVisible = true;
    private Paint circlePaint;
    private Paint textPaint;

    public BadgeDrawerArrowDrawable(Context context) {
        super(context);
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(context, R.color.app_color));
        circlePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 20% of the drawable's intrinsic height.
        textPaint.setTextSize((float)getIntrinsicHeight() * 0.2f);
    }

    public void setBadgeVisible(boolean visible) {
        // Redraws only on a real change, so repeated calls with the same value do nothing.
        if (badgeVisible != visible) {
            badgeVisible = visible;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!badgeVisible) {
            return;
        }

        // Badge sits in the upper right corner
        Rect bounds = getBounds();
        // The badge center sits at 5/6 of the width and 1/6 of the height. For 48 by 48 bounds
        // that gives a center of (40, 8) and a radius of 9.6.
        float x = bounds.width() * 0.8333334F;
        float y = bounds.height() * 0.16666666F;

        canvas.drawCircle(x, y, bounds.width() * 0.2f, circlePaint);

        if (TextUtils.isEmpty(badgeText)) {
            return;
        }

        Rect textBounds = new Rect();
        textPaint.getTextBounds(badgeText, 0, badgeText.length(), textBounds);
        // Text is drawn from its baseline, so moving down by half the text height centers it
        // vertically on the circle.
        canvas.drawText(badgeText, x, y + textBounds.height() / 2.0f, textPaint);
    }
}
