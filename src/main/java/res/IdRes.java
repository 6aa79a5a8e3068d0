/*
 * Re-exports the app's generated R.id view ids as static ints under the same names, for use with
 * findViewById and layout lookups in place of R.id.
 */
package res;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * View id resource ids used by the ECG code.
 */
public final class IdRes {
    public static final int backButton = R.id.backButton;
    public static final int bottomImage = R.id.bottomImage;
    public static final int bottomPanel = R.id.bottomPanel;
    public static final int centerImage = R.id.centerImage;
    public static final int footer = R.id.footer;
    /**
     * The name guideImage also exists in DrawableRes; that one is a drawable id, while this one is
     * a view id, so the two are not interchangeable.
     */
    public static final int guideImage = R.id.guideImage;
    public static final int guideText = R.id.guideText;
    public static final int helpButton = R.id.helpButton;
    public static final int infoText = R.id.infoText;
    public static final int leftImage = R.id.leftImage;
    public static final int measureWebView = R.id.measureWebView;
    public static final int panelIcon = R.id.panelIcon;
    public static final int panelTitle = R.id.panelTitle;
    public static final int rightImage = R.id.rightImage;
    public static final int statusIcon = R.id.statusIcon;
    public static final int statusImage = R.id.statusImage;
    public static final int statusLayout = R.id.statusLayout;
    public static final int statusText = R.id.statusText;
    public static final int titleText = R.id.titleText;
    public static final int topImage = R.id.topImage;
    public static final int webContainer = R.id.webContainer;
    public static final int webView = R.id.webView;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private IdRes() {
    }
}
