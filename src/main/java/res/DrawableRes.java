/*
 * Re-exports the app's generated R.drawable ids as static ints, mostly under the resource's own
 * name, so callers read res.DrawableRes fields in place of R.drawable.
 */
package res;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Drawable resource ids used by the ECG code.
 */
public final class DrawableRes {
    public static final int back = R.drawable.back;
    public static final int centerGraphic = R.drawable.centerGraphic;
    public static final int doneMark = R.drawable.doneMark;
    /**
     * Here the field name differs from the resource name: the field ecgMarker points at the
     * drawable ecg_marker.
     */
    public static final int ecgMarker = R.drawable.ecg_marker;
    public static final int guideImage = R.drawable.guideImage;
    public static final int help = R.drawable.help;
    public static final int leftGraphic = R.drawable.leftGraphic;
    /**
     * The fields are sorted by name, not by level, so levelThree comes before levelTwo; the ids
     * follow the resource, not this order.
     */
    public static final int levelOne = R.drawable.levelOne;
    public static final int levelThree = R.drawable.levelThree;
    public static final int levelTwo = R.drawable.levelTwo;
    public static final int levelZero = R.drawable.levelZero;
    public static final int panelIcon = R.drawable.panelIcon;
    /**
     * There are nine status drawables, one for each pair of Zero, One and High in the name.
     */
    public static final int statusHighHigh = R.drawable.statusHighHigh;
    public static final int statusHighOne = R.drawable.statusHighOne;
    public static final int statusHighZero = R.drawable.statusHighZero;
    public static final int statusMark = R.drawable.statusMark;
    public static final int statusOneHigh = R.drawable.statusOneHigh;
    public static final int statusOneOne = R.drawable.statusOneOne;
    public static final int statusOneZero = R.drawable.statusOneZero;
    public static final int statusZeroHigh = R.drawable.statusZeroHigh;
    public static final int statusZeroOne = R.drawable.statusZeroOne;
    public static final int statusZeroZero = R.drawable.statusZeroZero;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private DrawableRes() {
    }
}
