/*
 * Re-exports the app's generated R.dimen ids as static ints under the same names, so callers read
 * res.DimenRes fields in place of R.dimen.
 */
package res;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Dimen resource ids used by the ECG code.
 */
public final class DimenRes {
    /**
     * The fields hold resource ids, not sizes; a pixel value comes from resolving the id through
     * Resources, for example with getDimensionPixelSize.
     */
    public static final int animationHeight = R.dimen.animationHeight;
    public static final int animationWidth = R.dimen.animationWidth;
    public static final int bottomReserved = R.dimen.bottomReserved;
    public static final int compactMarginLeft = R.dimen.compactMarginLeft;
    public static final int compactMarginRight = R.dimen.compactMarginRight;
    public static final int compactPanelMargin = R.dimen.compactPanelMargin;
    public static final int compactSize = R.dimen.compactSize;
    public static final int compactTextMargin = R.dimen.compactTextMargin;
    public static final int ecgDrawMargin = R.dimen.ecgDrawMargin;
    public static final int ecgDrawSideMargin = R.dimen.ecgDrawSideMargin;
    public static final int ecgStrokeWidth = R.dimen.ecgStrokeWidth;
    public static final int ecgViewHeight = R.dimen.ecgViewHeight;
    public static final int ecg_scale_bold_line_width = R.dimen.ecg_scale_bold_line_width;
    public static final int ecg_scale_grid_size = R.dimen.ecg_scale_grid_size;
    public static final int ecg_scale_scatter_scale_1mm = R.dimen.ecg_scale_scatter_scale_1mm;
    public static final int ecg_scale_thin_line_width = R.dimen.ecg_scale_thin_line_width;
    public static final int topReserved = R.dimen.topReserved;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private DimenRes() {
    }
}
