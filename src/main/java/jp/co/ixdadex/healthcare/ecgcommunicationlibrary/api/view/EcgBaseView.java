package jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.nio.FloatBuffer;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import androidx.core.content.ContextCompat;

import res.ColorRes;
import res.DimenRes;

/**
 * Base view for Scatter scale graphic.
 */
public abstract class EcgBaseView extends View {
    /** ECG samples. */
    public float[] samples;
    /** Bundle for setting */
    public Bundle dataBundle;
    /** measurement result index. */
    public int resultIndex = 0;
    /** Scale value of the sample value */
    public float sampleScale;
    /** Y axis magnification */
    public float magnification;
    /** xAxisInterval */
    public float xAxisInterval;
    /** 1 square width */
    public float gridSize;
    /** Thick line width (physical unit: px)*/
    public float boldLineWidth;
    /** Thin line width (physical unit: px)*/
    public float thinLineWidth;
    /** Obtained from View#getResources */
    public DisplayMetrics displayMetrics;
    /** Paint object for drawing a thick line */
    public Paint boldLinePaint;
    /** Paint object for drawing a thin line */
    public Paint thinLinePaint;
    /** Paint object for drawing the ECG trace */
    public Paint tracePaint;

    /**
     * Constructor
     * @param context View Context
     * @param attrs Attributes
     */
    public EcgBaseView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

     /**
     * Set new dataBundle
     * @param dataBundle EcgDataBundle
     * @param recordingResultInfo RecordingResultInfo
     */
    public void setRecordingResult(final Bundle dataBundle, final Bundle recordingResultInfo) {
        DebugLog.infoInMethod("[EcgLib]", "EcgBaseView", DebugLog.eLogKind.S, "[setRecordingResultInfo]");
        // A null for either bundle throws before any field is changed.
        if (dataBundle == null || recordingResultInfo == null) {
            throw new IllegalArgumentException("[setRecordingResultInfo]argument error.");
        }
        dataBundle.toString();
        recordingResultInfo.toString();
        // Get the ecg gain value
        float gain = 0;
        // Get the resultSet Bundle "0" from the recording result info.
        // Get the format information Bundle from it using tag 11000006.
        // Gets the gain. Gets the ecgData value with tag ("data") from the formatBundle, and gets the gain value with tag ("exponent") from the formatBundle.
        // get format ("11000006")
        Bundle resultSetBundle = recordingResultInfo.getBundle("0");
        if (resultSetBundle != null) {
            Bundle formatBundle = resultSetBundle.getBundle("11000006");
            if (formatBundle != null) {
                String vitalInfoString = formatBundle.getString("data");
                int vitalInfoValue;
                try {
                    // A missing or non-numeric "data" string leaves gain at 0 through the catch,
                    // and convertY then puts every sample on the baseline.
                    vitalInfoValue = Integer.parseInt(vitalInfoString);
                } catch (Exception e) {
                    vitalInfoValue = 0;
                }
                // gain = data × 10^exponent, e.g. "5" with exponent -1 gives 0.5.
                gain = (float)(vitalInfoValue * Math.pow(10.0, formatBundle.getInt("exponent")));
            }
        }
        sampleScale = gain;

        // Find the first measurement result Bundle among "1" to "4".
        // get wave ("1011")
        resultIndex = 0;
        Bundle resultBundle = null;
        for (int i = 1; i <= 4; i++ ) {
            resultBundle = dataBundle.getBundle(String.valueOf(i));
            if (resultBundle != null) {
                resultIndex = i;
                break;
            }
        }
        float[] samplesArray = null;
        if ((resultBundle != null)
            && (resultBundle.getBundle("1011") != null)) {

            Bundle vitalInfoValue = resultBundle.getBundle("1011");
            long[] samples = vitalInfoValue.getLongArray("measurements");
            if ((samples != null) && (samples.length != 0)) {
                int exponent = vitalInfoValue.getInt("exponent");

                int length = samples.length;

                samplesArray = new float[length];
                for (int i = 0; i < length; i += 1) {
                    // Each raw value is scaled by 10^exponent, e.g. 1234 with exponent -3 becomes
                    // 1.234.
                    samplesArray[i] = (float)(samples[i] * Math.pow(10.0, exponent));
                }
            }
        }
        // Without a wave, or with an empty one, samples becomes null and onDraw draws only the
        // grid.
        samples = samplesArray;

        this.dataBundle = dataBundle;
        // Gets the scale setting Bundle with the tag 1086.
        // Gets its value and exponent by the tags ("measurement") and ("exponent").
        // Change the display magnification based on whether the value is 1, 2, or 3, or not.
        if (resultIndex != 0) {
            Bundle hbBuffer = dataBundle.getBundle(String.valueOf(resultIndex));
            if (hbBuffer != null) {
                // scale ("1086");
                Bundle heartRateBundle = hbBuffer.getBundle("1086");
                if (heartRateBundle != null) {
                    int heartRateValue = (int)heartRateBundle.getLong("measurement", 0);
                    if (heartRateValue != 0 ) {
                        int exponent = heartRateBundle.getInt("exponent", 0);
                        // The scaled value is truncated to int. Values 1, 2 and 3 map to 0.5, 1.0
                        // and 2.0, the same mapping EcgDetailView.changeScale uses, and any other
                        // nonzero value sets 1.0. A zero or missing measurement keeps the current
                        // magnification.
                        int baseHeartRateValue = (int)(heartRateValue * Math.pow(10.0, exponent));

                        float defaultMagnification = 1.0F;
                        float magnification = defaultMagnification;
                        switch (baseHeartRateValue) {
                            case 1: {
                                magnification = 0.5F;
                                break;
                            }
                            case 2: {
                                magnification = defaultMagnification;
                                break;
                            }
                            case 3: {
                                magnification = 2.0F;
                                break;
                            }
                        }
                        setMagnification(magnification);
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * {@inheritDoc}<br>
     * Draws the grid and the ECG trace.
     */
    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Width comes from getViewWidth, not the canvas, so the grid spans the fixed measured
        // width.
        int width = this.getViewWidth();

        int height = canvas.getHeight();

        // Each line takes four floats (x0, y0, x1, y1), with about one line per grid step across
        // the width and down the height. Both buffers get that capacity, e.g. width 1000, height
        // 200 and gridSize 50 give 80 + 16 = 96 floats.
        int pointMax = (int) (width / gridSize * 4 + height / gridSize * 4);
        FloatBuffer thinLine = FloatBuffer.allocate(pointMax);
        FloatBuffer boldLine = FloatBuffer.allocate(pointMax);

        int i;
        {
            // Vertical axis
            // for drawScatteredScaleLine
            float size = thinLineWidth * 0.5f;
            // The first line is offset by half the thin stroke so the view edge does not cut it in
            // half.
            thinLine.put(size);
            thinLine.put(0);
            thinLine.put(size);
            thinLine.put(height);
            for (i = 0, size += gridSize; size <= width; size += gridSize) {
                // i counts thin lines since the last bold one. Every fifth grid line after the
                // first is drawn bold instead of thin, at offset + 5, 10, 15… grid sizes.
                if (i == 4) {
                    boldLine.put(size);
                    boldLine.put(0);
                    boldLine.put(size);
                    boldLine.put(height);
                    i = 0;
                    continue;
                } else {
                    i++;
                }
                thinLine.put(size);
                thinLine.put(0);
                thinLine.put(size);
                thinLine.put(height);
            }
        }
        {
            // Horizontal axis
            // for drawScatteredScaleLine
            float point = thinLineWidth * 0.5f;
            thinLine.put(0);
            thinLine.put(point);
            thinLine.put(width);
            thinLine.put(point);
            // Same five-step pattern as the vertical lines.
            for (i = 0, point += gridSize; point <= height; point += gridSize) {
                if (i == 4) {
                    boldLine.put(0);
                    boldLine.put(point);
                    boldLine.put(width);
                    boldLine.put(point);
                    i = 0;
                    continue;
                } else {
                    i++;
                }
                thinLine.put(0);
                thinLine.put(point);
                thinLine.put(width);
                thinLine.put(point);
            }
        }
        canvas.drawLines(thinLine.array(), thinLinePaint);
        canvas.drawLines(boldLine.array(), boldLinePaint);
        if ((samples == null) || (samples.length == 0)) {
            return;
        }
        // The trace baseline is the vertical middle of the canvas.
        float y0 = canvas.getHeight() / 2.0f;

        Path path = new Path();
        path.moveTo(0, convertY(samples[0], y0));

        float x = 0;
        // width is reused as the loop bound. x moves by xAxisInterval per sample, which is five
        // samples per grid square.
        for (i = 0, width = samples.length - 1; i < width; i++) {
            x += xAxisInterval;
            path.lineTo(x, convertY(samples[i + 1], y0));
        }
        canvas.drawPath(path, tracePaint);
    }

    /**
     * Setter for Vertical magnification
     *
     * @param power Vertical magnification
     */
    public void setMagnification(float power) {
        magnification = power;
    }

    /**
     * Get view width
     * @return view width
     */
    public int getViewWidth() {
        // The width is fixed at 3750 times the 1 mm dimension, truncated to int, e.g. 6.3 px per
        // mm gives 23625 px.
        int width = (int) (getResources().getDimension(DimenRes.ecg_scale_scatter_scale_1mm) * 3750.0F);
        return width;
    }

    /**
     * Convert Y axis according to magnification, refer to base
     * @param sample ECG value
     * @param base Base line
     * @return Converter value
     */
    public final float convertY(float sample, final float base) {
        // Screen y grows downward, so the sign is flipped to draw positive values upward.
        sample *= -1;// Inversion
        // Example: sample 500 with sampleScale 2 gives -1 here. Then gridSize 40, magnification 1
        // and base 100 give 40 / 100 × -1 × 1 + 100 = 99.6.
        sample = sample * sampleScale * 0.001f;
        // Convert 100%(=mV).
        return gridSize / 100.0f * sample * magnification + base;
    }

    /**
     * Set new measureValue
     */
    public final void setMeasurementValue(int ratio) {
        // This only acts after setRecordingResult has found a result. It writes the scale ID into
        // that result's "1086" bundle with exponent 0, the form setRecordingResult reads.
        // Magnification is not changed here.
        if (dataBundle != null && resultIndex != 0) {
            Bundle resultBundle = dataBundle.getBundle(String.valueOf(resultIndex));
            if (resultBundle != null) {
                Bundle hrBundle = resultBundle.getBundle("1086");

                if (hrBundle != null) {
                    hrBundle.remove("measurement");
                    hrBundle.remove("exponent");
                    hrBundle.putLong("measurement", ratio);
                    hrBundle.putInt("exponent", 0);
                } else {
                    // When there is no "1086" entry yet, a new one with unit 0 is created and
                    // attached to the result.
                    hrBundle = new Bundle();
                    hrBundle.putLong("measurement", ratio);
                    hrBundle.putInt("exponent", 0);
                    hrBundle.putInt("unit", 0);
                    resultBundle.putBundle("1086", hrBundle);
                }
            }
        }
    }

    /**
     * Initialize the view
     */
    public final void initView(final Context context) {

        // This runs from the constructor, so subclasses see these defaults before their own
        // initialization.
        magnification = 1.0f;
        Resources resources = getResources();
        displayMetrics = resources.getDisplayMetrics();
        new StringBuilder("[init]density ").append(displayMetrics.density);
        boldLineWidth = resources.getDimensionPixelSize(DimenRes.ecg_scale_bold_line_width);
        thinLineWidth = resources.getDimensionPixelSize(DimenRes.ecg_scale_thin_line_width);
        gridSize = resources.getDimension(DimenRes.ecg_scale_grid_size);
        // Five samples per grid square along x.
        xAxisInterval = gridSize / 5.0F;
        new StringBuilder("[init]densityDpi ").append(displayMetrics.densityDpi);
        new StringBuilder("[init]mBoldLineWidth ").append(boldLineWidth);
        new StringBuilder("[init]mThinLineWidth ").append(thinLineWidth);
        new StringBuilder("[init]mGridAndLineSize ").append(gridSize);
        new StringBuilder("[init]mEcgXAxisInterval ").append(xAxisInterval);

        samples = null;
        sampleScale = 0;
        dataBundle = null;
        resultIndex = 0;

        Paint normal = new Paint();
        // Grid strokes are rounded to whole pixels, while the trace below keeps the exact thin
        // width.
        normal.setStrokeWidth(Math.round(boldLineWidth));
        normal.setColor(ContextCompat.getColor(context, ColorRes.ecg_scale_color_bold_line));
        boldLinePaint = normal;

        Paint easy = new Paint();
        easy.setStrokeWidth(Math.round(thinLineWidth));
        easy.setColor(ContextCompat.getColor(context, ColorRes.ecg_scale_color_thin_line));
        thinLinePaint = easy;

        Paint curve = new Paint();
        curve.setStrokeWidth(thinLineWidth);
        curve.setColor(ContextCompat.getColor(context, ColorRes.ecg_trace_color));
        curve.setStyle(Paint.Style.STROKE);
        curve.setAntiAlias(true);
        curve.setStrokeCap(Paint.Cap.ROUND);
        tracePaint = curve;
    }

}
