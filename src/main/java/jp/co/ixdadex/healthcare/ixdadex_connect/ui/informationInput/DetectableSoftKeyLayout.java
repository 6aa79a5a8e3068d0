/*
 * Estimates the soft keyboard height on every measure pass and reports it to an optional listener.
 * onMeasure subtracts the top of the visible window frame and the height offered by the parent
 * from the screen height, notifies the listener, and then measures as usual.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.LinearLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PointEx;

public class DetectableSoftKeyLayout extends LinearLayout {

    public DetectableSoftKeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The host context must be an Activity, or this cast throws.
        Activity activity = (Activity)this.getContext();

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is treated as the status bar height.
        int statusBarHeight = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();
        PointEx screenSize = new PointEx();
        display.getSize(screenSize);
        int screenHeight = screenSize.getMaxValue();
        // Example: a screen height of 1920, a top of 72 and an offered height of 1000 give 848.
        // That is above 1920 / 3 = 640, so shown is true. An offered height of 1800 gives 48,
        // which is reported as hidden.
        int keyboardHeight = screenHeight - statusBarHeight - newHeight;

        if (listener != null) {
            listener.onSoftKeyShown(keyboardHeight > screenHeight / 3, keyboardHeight);
        }

        // Measurement itself is unchanged, and the listener fires on every measure pass, so it may
        // receive the same values repeatedly.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * keyboard listener.
     */
    public interface OnSoftKeyShownListener {

        /**
         * keyboard showing listener.
         * @param shown True:shown/False:hidden
         * @param height keyboard height
         */
        void onSoftKeyShown(boolean shown, int height);
    }

    /**
     * Null until setListener is called; with no listener the height is still computed but not
     * reported.
     */
    private OnSoftKeyShownListener listener;

    /**
     * set keyboard listener.
     * @param listener the keyboard listener to set
     */
    public void setListener(OnSoftKeyShownListener listener) {
        this.listener = listener;
    }

}
