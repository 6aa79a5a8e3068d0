package ecg.report;

import android.webkit.WebView;

/**
 * The guide and result pages the ECG measurement screens show in a WebView, by page number
 * (0 measure guide, 2 waiting guide, 4 measurement intro, 6 result). The pages are local HTML
 * files under the app's assets.
 */
public final class WebPages {
    private static final String PAGE_ROOT = "file:///android_asset/ecg/";

    private WebPages() {
    }

    /** Prepares a WebView for the local pages, which run their animations in JavaScript. */
    public static void setUp(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /** The URL of page number {@code page}. */
    public static String urlFor(int page) {
        return PAGE_ROOT + "page" + page + ".html";
    }
}
