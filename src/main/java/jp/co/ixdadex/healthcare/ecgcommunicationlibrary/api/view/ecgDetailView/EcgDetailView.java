package jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view.ecgDetailView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view.EcgBaseView;

import res.ColorRes;

/**
 * Detail view of an ECG waveform with a selectable vertical scale.<br>
 */
public class EcgDetailView extends EcgBaseView {

    /**
     * コンストラクタ.
     *
     * @param context View Context
     * @param attrs Attributes
     */
    public EcgDetailView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // This runs after the base initView has set up sizes and paints.
        initDetailView(context);
    }

    /**
     * Detailed view initialized
     *
     * @param context Context
     */
    private void initDetailView(final Context context) {
        setMagnification(1.0f);
        setBackgroundColor(ContextCompat.getColor(context, ColorRes.ecg_back_ground_color));
    }

    /**
     * Change screen scale
     *
     * @param scaleId Scale ID
     */
    public void changeScale(final int scaleId) {
        DebugLog.infoInMethod("[EcgLib]", "EcgDetailView", DebugLog.eLogKind.S,
                "changeScaleEcgDetailView#Input scale=" + scaleId);

        // Magnification by scale ID
        switch(scaleId) {
            // Scale IDs 1, 2 and 3 give 0.5, 1.0 and 2.0. The same ID is stored through
            // setMeasurementValue so the data bundle matches the scale on screen.
            case 3: {
                setMagnification(2.0f);
                setMeasurementValue(3);
                break;
            }
            case 2: {
                setMagnification(1.0f);
                setMeasurementValue(2);
                break;
            }
            case 1: {
                setMagnification(0.5f);
                setMeasurementValue(1);
                break;
            }
            // Unknown IDs are treated as scale 2.
            default:{
                setMagnification(1.0f);
                setMeasurementValue(2);
                break;
            }
        }
        // Re-draw
        invalidate();
    }

    /**
     * {@inheritDoc}<br>
     * The width is fixed to the view width; the height follows the given spec.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // Accept height as much as assigned in layout.xml
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width is fixed
        int newWidth = getViewWidth();
        // View.onMeasure records its own measured size, so the width is passed to it as EXACTLY to
        // keep getViewWidth. The height keeps the parent's mode.
        setMeasuredDimension(newWidth, newHeight);

        super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }
}
