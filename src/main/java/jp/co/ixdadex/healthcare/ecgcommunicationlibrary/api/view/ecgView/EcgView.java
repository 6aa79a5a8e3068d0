package jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view.ecgView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view.EcgBaseView;

import res.ColorRes;
import res.DimenRes;

/**
 * ECG view component.
 * Extends {@link EcgBaseView} with an ECG-specific background and layout.
 * <p>
 * Responsibilities:
 * - Resolves its own height from resources and takes its width from the base class
 * - Applies an ECG-specific background color
 */
public class EcgView extends EcgBaseView {
    public EcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground(context);
    }

    /** Applies background color for ECG display */
    private void applyBackground(Context context) {
        int color = ContextCompat.getColor(context, ColorRes.ecgViewBackground);
        setBackgroundColor(color);
    }

    /**
     * Measures this view with a fixed height from resources and the width
     * provided by the superclass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDimension returns pixels as a float and the cast truncates, e.g. 120.7 becomes 120.
        int fixedHeight = (int) getResources().getDimension(DimenRes.ecgViewHeight);
        int requiredWidth = getViewWidth();
        // Set before the superclass call, which receives the same width and height through the
        // specs built below.
        setMeasuredDimension(requiredWidth, fixedHeight);
        // Width is forced to EXACTLY at getViewWidth(), so the superclass measures to that width
        // whatever the parent allowed.
        int widthModeSpec = MeasureSpec.makeMeasureSpec(requiredWidth, MeasureSpec.EXACTLY);
        // Height keeps the parent's measure mode and replaces only its size with the resource
        // height.
        int heightModeSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthModeSpec, heightModeSpec);
    }
}
