package res;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Layout resource ids used by the ECG code.
 */
public final class LayoutRes {
    public static final int dorteVo = R.layout.dorte_vo;

    private LayoutRes() {
    }
}
