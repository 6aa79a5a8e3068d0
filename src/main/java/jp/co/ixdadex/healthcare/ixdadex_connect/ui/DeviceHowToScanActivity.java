/*
 * Shows a how-to-scan tutorial, chosen by the device locale from HTML pages bundled in the app's
 * assets, in a WebView. onCreate sets the screen title, picks the asset page by locale prefix and
 * loads it. Navigations from the page go through WebViewUtil.isWhiteListUrl2; a rejected URL
 * records error 3014, reports it through AnalyticsUtil and shows a system error dialog whose OK
 * button finishes the app.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * A class for displaying how to scan screen (WebView)
 */

public class DeviceHowToScanActivity extends BaseActivity {

    /**
     * Log tag for this screen, also passed to AnalyticsUtil through getLogTag when an error is
     * reported.
     */
    private final static String tag = DebugLog.describeClass(DeviceHowToScanActivity.class);

    static String getLogTag() { return tag; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_top_page);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        setFlowId(13);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle(R.string.IDS_MD0004_H_TXT_01_PG);
        }

        String url = "";
        // Only the prefix of the locale code is compared, so a code starting with "ja" picks the
        // JA page whatever follows it.
        final String locale = Utility.getLocaleCode();

        // Checked in order ja, ru, es, pt; any other code, e.g. one starting with "fr" or "en",
        // falls back to the EN_GB page.
        if (locale.startsWith("ja")) {
            url = "file:///android_asset/html/DashboardTutorialOcr/HomeTutorial_JA_DEF.html";
        } else if (locale.startsWith("ru")) {
            url = "file:///android_asset/html/DashboardTutorialOcr/HomeTutorial_RU_DEF.html";
        } else if (locale.startsWith("es")) {
            url = "file:///android_asset/html/DashboardTutorialOcr/HomeTutorial_ES_DEF.html";
        } else if (locale.startsWith("pt")) {
            url = "file:///android_asset/html/DashboardTutorialOcr/HomeTutorial_PT_DEF.html";
        } else {
            url = "file:///android_asset/html/DashboardTutorialOcr/HomeTutorial_EN_GB.html";
        }

        final WebView webview = (WebView) findViewById(R.id.webview);
        DebugLog.logUser(tag, "webview load url : " + url);

        final WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        // Navigation to a URL outside the allowed list shows a system error instead
        webview.setWebViewClient(new WebViewClient() {
            // Returning true cancels the navigation after raising error 3014; returning false lets
            // the WebView load the allowed URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!WebViewUtil.isWhiteListUrl2(request.getUrl().toString())) {
                    mSystemErrorCode = 3014;
                    AnalyticsUtil.sendUnexpectedError(3014, getLogTag(), 1);
                    showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                    return true;
                }
                return false;
            }

            // Same check for the String-based overload, which older Android versions call instead
            // of the request-based one.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!WebViewUtil.isWhiteListUrl2(url)) {
                    mSystemErrorCode = 3014;
                    AnalyticsUtil.sendUnexpectedError(3014, getLogTag(), 1);
                    showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                    return true;
                }
                return false;
            }
        });
        // The chosen asset page is loaded directly; the allow-list check above only applies to
        // navigations the page starts afterwards.
        webview.loadUrl(url);
    }

    /**
     * Dismisses the error dialog, then acts on the code in mSystemErrorCode: only 3014 ends the
     * app through onAppFinish, and any other code just closes the dialog.
     */
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
            DebugLog.logUser(getLogTag(), "onClick() Error code : " + mSystemErrorCode);
            dialog.dismiss();
            switch (mSystemErrorCode) {
                case 3014:
                    onAppFinish();
                    break;
                default:
                    break;
            }
            DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");
        }
    };

}
