package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

/**
 * WebViewComponent class
 */
abstract public class WebViewComponent {

    /**
     * Constructor
     */
    public WebViewComponent() {
        // nop
    }
}
