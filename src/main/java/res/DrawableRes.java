package res;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Drawable resource ids used by the ECG code.
 */
public final class DrawableRes {
    public static final int ecgMarker = R.drawable.ecg_marker;

    private DrawableRes() {
    }
}
