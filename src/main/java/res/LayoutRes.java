package res;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Layout resource ids used by the ECG code.
 */
public final class LayoutRes {
    public static final int deviceGuide = R.layout.deviceGuide;
    public static final int dorteVo = R.layout.dorte_vo;
    public static final int measureGuide = R.layout.measureGuide;
    public static final int webGuide = R.layout.webGuide;

    private LayoutRes() {
    }
}
