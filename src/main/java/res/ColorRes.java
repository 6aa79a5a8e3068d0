/*
 * Re-exports the app's generated R.color ids as static ints under the same names, so callers read
 * res.ColorRes fields in place of R.color.
 */
package res;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Color resource ids used by the ECG code.
 */
public final class ColorRes {
    /**
     * Each value is read from R when this class initializes; renaming or deleting a color resource
     * removes the R field and breaks this line at compile time.
     */
    public static final int calibration_pulse = R.color.calibration_pulse;
    public static final int disabledIcon = R.color.disabledIcon;
    public static final int disabledText = R.color.disabledText;
    public static final int ecgDrawBackground = R.color.ecgDrawBackground;
    public static final int ecgViewBackground = R.color.ecgViewBackground;
    public static final int ecgWaveform = R.color.ecgWaveform;
    public static final int ecg_back_ground_color = R.color.ecg_back_ground_color;
    public static final int ecg_scale_color_bold_line = R.color.ecg_scale_color_bold_line;
    public static final int ecg_scale_color_thin_line = R.color.ecg_scale_color_thin_line;
    public static final int ecg_trace_color = R.color.ecg_trace_color;
    public static final int grid_major = R.color.grid_major;
    public static final int grid_medium = R.color.grid_medium;
    public static final int grid_minor = R.color.grid_minor;
    public static final int report_badge = R.color.report_badge;
    public static final int report_label = R.color.report_label;
    public static final int report_line = R.color.report_line;
    public static final int report_text = R.color.report_text;
    public static final int waveform = R.color.waveform;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private ColorRes() {
    }
}
