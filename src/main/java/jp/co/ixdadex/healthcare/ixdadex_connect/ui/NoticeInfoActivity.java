/*
 * Shows one notice, picked by an int intent extra, in a WebView, and records it as read. The page
 * comes from the URL extra if one is given, otherwise from the notice config's URL, otherwise from
 * the config's inline content. Inline content is marked read at once. A URL load is marked read in
 * onPageFinished only when no error callback fired during that load. Links that are not
 * whitelisted are sent to external apps, with a confirm dialog for web-scheme URLs. The back
 * gesture and menu items first step back through the WebView history and close the screen only
 * when there is no history left.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.NoticeMessageConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserMain;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class NoticeInfoActivity extends BaseActivity {
    private static final String logTag = DebugLog.describeClass(NoticeInfoActivity.class);
    /** 
     * Intent extra keys for the notice ID and an optional URL to display.
     */
    public static String infoIdExtra = "INFO_ID";
    public static String urlExtra = "URL";

    /**
     * Stays null when the ID extra is missing or no config matches it, so the web client checks it
     * before marking anything read.
     */
    private NoticeMessageConfig noticeConfig = null;
    /**
     * Assigned only on the URL-load path. For inline content it stays null, so every callback
     * null-checks it.
     */
    private ProgressBar progressBar = null;

    private int defaultNoticeId = -1;   // no notice being selected

    static String getLogTag() {
        return logTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add backtouch event listener
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");
                if (!goBackWeb()) {
                    finish();
                }
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }
        };
        // Passing this as lifecycle owner removes the callback automatically when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(2131558437);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        WebView webView = (WebView)findViewById(R.id.notice_info_webview);
        ActionBar actionBar = getSupportActionBar();
        createCustomActionBarButton(actionBar, 2131231450, 2);

        // An absent extra yields -1, which equals defaultNoticeId and triggers the early return
        // below. The layout then stays with an empty WebView and no notice title.
        int infoId = getIntent().getIntExtra(infoIdExtra, defaultNoticeId);
        String strUri = getIntent().getStringExtra(urlExtra);

        if (infoId == defaultNoticeId) {
            DebugLog.logErrorMessage(logTag, "onCreate() no noticeID parameter");
            return;
        }
        noticeConfig = Utility.getNoticeMessageConfig(infoId);
        if (noticeConfig == null) {
            DebugLog.logErrorMessage(logTag, "onCreate() cannot find notice info. id:" + infoId);
            return;
        }

        actionBar.setTitle(2131953006);

        String content = null;
        // The URL extra wins. Only when it is empty do both values come from the config, and a
        // non-empty config URL then wins over the content. Example: no extra, config URL set and
        // content set → the URL is loaded and the content is ignored.
        if (TextUtils.isEmpty(strUri)) {
            content = noticeConfig.getContent();
            strUri = noticeConfig.getUrl();
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // ServiceWorkerController is a process-wide singleton, so this client also applies to
        // other WebViews. It only logs each request, and returning null lets the WebView fetch it
        // normally.
        ServiceWorkerController controller = ServiceWorkerController.getInstance();
        controller.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                DebugLog.logErrorMessage(getLogTag(), "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                return null;
            }
        });

        controller.getServiceWorkerWebSettings().setAllowContentAccess(true);
        controller.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new NoticeInfoWebClient());

        // The progress bar is shown only for network loads. onPageFinished or onReceivedError
        // hides it again.
        if (!TextUtils.isEmpty(strUri)) {
            progressBar = (ProgressBar) findViewById(R.id.topnotice_info_webview_progress);
            progressBar.setVisibility(View.VISIBLE);
            webView.loadUrl(strUri);
        }
        else {
            // Inline content is marked read immediately. onPageFinished will also mark it after
            // the data load unless an error was recorded.
            String noticeSetting = String.valueOf(noticeConfig.getNoticeId());
            SettingManager.getInstance().setReadNoticeId(noticeSetting);
            // Base64 encoding lets characters such as '#' and '%' in the HTML pass through
            // loadData unchanged. A null MIME type makes the WebView treat the data as text/html.
            // getBytes uses the platform default charset.
            webView.loadData(Base64.encodeToString(content.getBytes(), Base64.DEFAULT), null, "base64");
        }
    }

    /**
     * Goes back in the web view history when possible.
     * return true : the event has been consumed by going back in the web view
     * return false : nothing has been done in this method
     */
    private boolean goBackWeb() {
        WebView webView = (WebView) findViewById(R.id.notice_info_webview);
        // Returns false when there is no history or no view, so callers fall back to closing the
        // activity.
        if (webView != null && webView.canGoBack()) {
            DebugLog.logUser(logTag, "- web view go back");
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void customActionBarButtonClickEvent() {
        DebugLog.logUser(logTag, "customButtonClickEvent() Start");

        // Unlike the back gesture, the custom action bar button closes the screen without stepping
        // back through web history.
        finish();
        DebugLog.logUser(logTag, "customButtonClickEvent() End");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() start - Menu Button Clicked");
        // Any menu item, including home/up, steps back through web history first.
        if(goBackWeb()){
            return true;
        }
        // The activity is finishing, but super still handles the item and supplies the return
        // value.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner (non-static) class, so it reads the activity's progressBar and noticeConfig and calls
     * startActivity on it.
     */
    public class NoticeInfoWebClient extends WebViewClient {
        /**
         * Set by any error callback during a load and cleared at the end of each onPageFinished,
         * so each page load is judged separately.
         */
        boolean hasError = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Whitelisted URLs return false and load in place. All others return true, so the
            // WebView does not navigate and the link is handed to another app.
            boolean bLocalLoad = WebViewUtil.isWhiteListUrl2(url);
            if (!bLocalLoad) {
                DebugLog.logErrorMessage(getLogTag(), "shouldOverrideUrlLoading() Url is not WhiteList. [" + url + "]");
                // Web-scheme URLs first ask for confirmation in a dialog. Any other scheme goes
                // straight to openExternalLink.
                if (InAppBrowserMain.isWebScheme(url)) {
                    DialogHelper.createOpenInBrowserDialog(mActivity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            openExternalLink(url);
                        }
                    }).show();
                }
                else {
                    openExternalLink(url);
                }
            }
            return !bLocalLoad;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return shouldOverrideUrlLoading(view, url);
        }

        private void openExternalLink(String url) {
            // When no intent can be built for the URL, nothing happens and the link is dropped.
            Intent intent = WebViewUtil.createIntentForLink2(Uri.parse(url));
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DebugLog.logErrorMessage(getLogTag(), "webview link ActivityNotFoundException. : " + e.getMessage());
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DebugLog.logDebugLogcat(getLogTag(), "onPageFinished url = " + url + " hasError:" + this.hasError);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Marks the notice read only for a load that finished without any error callback since
            // the previous onPageFinished.
            if (!hasError && noticeConfig != null) {
                String noticeSetting = String.valueOf(noticeConfig.getNoticeId());
                SettingManager.getInstance().setReadNoticeId(noticeSetting);
            }

            hasError = false;
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DebugLog.logDebugLogcat(getLogTag(), "onPageStarted url = " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedHttpError " + request.getUrl());
            hasError = true;
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedError");

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            this.hasError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,  WebResourceError error) {
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedError");
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedError view.getUrl = " + view.getUrl());

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            this.hasError = true;
            super.onReceivedError(view, request, error);
        }
    }
}
