/*
 * Opens the DSP service page for a group inside a WebView and reports the outcome to the caller
 * through the activity result. onCreate checks the group id extra and the cloud sign-in state, and
 * finishes at once with a parameter or account error code if either check fails. Otherwise it
 * configures the WebView and asks CloudServerApiController for an access token. When a token
 * arrives, the page is loaded with a Bearer Authorization header. The inner RequestDSPWebClient
 * replaces the result on load, HTTP or SSL errors and sets the ActionBar title from each finished
 * page. When the home button is pressed, the URL on screen decides the final result before the
 * screen closes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * WebView Screen for requesting DSP service.
 */
public class RequestDSPWebViewActivity extends BaseActivity{
    /** The result code(No Error) */
    public static final int RET_CODE_NO_ERROR = 0;
    /** The result code(Invalid arguments) */
    public static final int RET_CODE_PARAMETER_ERROR = -1;
    /** The result code(No Cloud account) */
    public static final int RET_CODE_NO_CLOUD_ACCOUNT = -2;
    /** The result code(Error when calling) */
    public static final int RET_CODE_CALLING_ERROR = -3;
    /** The result code(Deny) */
    public static final int RET_CODE_DENIED = -4;
    /** The result code(AccessToken) */
    public static final int RET_CODE_TOKEN_NA = -5;

    /**
     * Intent extra keys. GROUP_ID is read from the launching intent and must be non-empty. USER_ID
     * is written into the result data when the flow ends on an agreed or done page.
     */
    public static final String GROUP_ID = "group_id";
    public static final String USER_ID = "user_id";

    /**
     * The static getLogTag returns this tag, so the inner WebViewClient and the token callback log
     * under the same tag as the activity.
     */
    private static final String TAG = DebugLog.describeClass(RequestDSPWebViewActivity.class);

    private WebView mWebView;

    private RequestDSPWebClient mWebClient = new RequestDSPWebClient();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the default result, kept if the user leaves before any later step sets another
        // code. Each early exit below replaces it before calling finish().
        setResult(RET_CODE_DENIED);

        Intent intent = getIntent();
        final String groupId = intent.getStringExtra(GROUP_ID);

        // check for Arguments
        if (TextUtils.isEmpty(groupId)) {
            DebugLog.logWarning(TAG, "onCreate() groupID is empty ");
            setResult(RET_CODE_PARAMETER_ERROR);
            finish();
            return;
        }

        // check for Cloud state
        final int yiSignInState = SettingManager.getInstance().getCloudAccountInfo(this).getSignInState();
        // Only sign-in states 2 and 3 let the page open. Any other value ends the screen with
        // RET_CODE_NO_CLOUD_ACCOUNT before the layout is set, so mWebView is never assigned on
        // that path.
        if (yiSignInState != 2 && yiSignInState != 3) {
            DebugLog.logWarning(TAG, "onCreate() not yet signed in ");
            setResult(RET_CODE_NO_CLOUD_ACCOUNT);
            finish();
            return;
        }
        setContentView(R.layout.webview_dsp_request);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container),
                RequestDSPWebViewActivity.this, true);

        // set the ActionBar
        final ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
            // setupNavigation is given one action bar item. The title is cleared here and replaced
            // by the page title once onPageFinished runs.
            final int actionBarItemCount = 1;
            setupNavigation(actionBarItemCount);
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mWebView = findViewById(R.id.webview_dsp_request_join);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setAllowFileAccess(true);
        // Allow the Browser to run JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);

        // The client writes error codes into the activity result and sets the title. Because it is
        // an inner class, it reaches the activity through RequestDSPWebViewActivity.this.
        mWebView.setWebViewClient(new RequestDSPWebClient());

        // The controller decides which thread runs this callback. For that reason the page load is
        // posted with runOnUiThread, since WebView methods must be called on the UI thread.
        CloudServerApiController.GetAccessTokenCallBack accessTokenCallback = new CloudServerApiController.GetAccessTokenCallBack() {
            @Override
            public void getAccessTokenCallBack(String accessToken) {
                if (!TextUtils.isEmpty(accessToken)) {
                    DebugLog.logVerboseLogcat(getLogTag(), "getAccessToken() accessToken received");

                    final RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
                    final String defaultUri = regionalConfig.getDspUri();
                    final String defaultVersion = regionalConfig.getDspVersion();
                    // Example: with DSP URI <dspUri>, group "g1" and version "v2", the page is
                    // <dspUri>/g1/v2. The group id is inserted as given, without URL encoding.
                    final String cloudUrl = defaultUri + "/" + groupId + "/" + defaultVersion;

                    final Map<String, String> exHeaders = new HashMap<>();
                    // The token is sent only as a request header, never in the URL. loadUrl adds
                    // this map to this one request, so pages reached later by navigating inside
                    // the WebView do not get the header from it.
                    exHeaders.put("Authorization", "Bearer " + accessToken);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getWebView(RequestDSPWebViewActivity.this).loadUrl(cloudUrl, exHeaders);
                        }
                    });
                } else {
                    DebugLog.logWarning(getLogTag(), "getAccessToken() accessToken is empty");
                    // A null or empty token ends the screen with RET_CODE_TOKEN_NA. This branch
                    // calls setResult and finish directly, without posting to the UI thread.
                    setResult(RET_CODE_TOKEN_NA);
                    finish();
                }
            }
        };
        // get API Token
        CloudServerApiController cloudServerApiController = CloudServerApiController.getInstance(this);
        // The WebView stays blank until this callback delivers a token and loads the page.
        cloudServerApiController.getAccessToken2(accessTokenCallback);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        DebugLog.logUser(TAG, "onOptionsItemSelected() Start");

        // Check which button is pushed on ActionBar
        final int id = item.getItemId();
        // For the home (up) button, the URL on screen is mapped to a result code and the activity
        // finishes. Every item, home included, is then passed to the superclass handler, and its
        // return value is returned.
        switch (id) {
            case android.R.id.home: {
                DebugLog.logUser(TAG, "onOptionsItemSelected() Home(Back) Button Clicked");
                String url = mWebView.getUrl();
                setStateWithTransitedPage(url);
                finish();
            }
            break;

            default:
                // nop
                break;
        }
        DebugLog.logUser(TAG, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Get WebView
     * @param activity the object for RequestDSPWebViewActivity
     * @return WebView
     */
    static WebView getWebView(final RequestDSPWebViewActivity activity) {
        return activity.mWebView;
    }

    /**
     * Set error code
     * @param activity the object for RequestDSPWebViewActivity
     * @param errorCode the cording in WebView
     */
    static void setErrorCodeResult(final RequestDSPWebViewActivity activity, int errorCode) {
        activity.setResultWithErrorCode(errorCode);
    }

    /**
     * Set application title
     * @param activity the object for RequestDSPWebViewActivity
     * @param title the WebView title
     */
    static void applyTitle(final RequestDSPWebViewActivity activity, String title) {
        activity.setTitleString(title);
    }

    static String getLogTag() {
        return TAG;
    }

    // WebViewClient
    private class RequestDSPWebClient extends WebViewClient {

        /**
         * WebView can report this error for subresources as well as the main page, so a failed
         * image also marks the result as an error. The code goes through setResultWithErrorCode.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedError");
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedError view.getUrl = " + view.getUrl());
            setErrorCodeResult(RequestDSPWebViewActivity.this, error.getErrorCode());
        }

        /**
         * Both overloads defer to the default handling, so each link is loaded inside this WebView
         * and is not handed to another app.
         */
        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            DebugLog.logErrorMessage(getLogTag(), "onReceivedError");
            DebugLog.logErrorMessage(getLogTag(), "onReceivedError errorCode = " + errorCode);
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedError view.getUrl = " + view.getUrl());
            setErrorCodeResult(RequestDSPWebViewActivity.this, errorCode);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DebugLog.logDebugLogcat(getLogTag(), "onPageFinished url = " + url);
            // The title is read from the WebView after loading. A page with no title leaves the
            // ActionBar title empty or cleared.
            applyTitle(RequestDSPWebViewActivity.this, getWebView(RequestDSPWebViewActivity.this).getTitle());
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DebugLog.logDebugLogcat(getLogTag(), "onPageStarted url = " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedHttpError response = " + errorResponse.getReasonPhrase());
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedHttpError errorCode = " + errorResponse.getStatusCode());
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedHttpError view.getUrl = " + view.getUrl());
            // Any HTTP error status, for example 404 or 500, and also a failed subresource, marks
            // the result as a calling error.
            setErrorCodeResult(RequestDSPWebViewActivity.this, errorResponse.getStatusCode());
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedSslError");
            DebugLog.logDebugLogcat(getLogTag(), "onReceivedSslErrorview.getUrl = " + view.getUrl());
            // The default WebViewClient handling cancels the load. After an SSL error the page
            // stays unloaded, and the result stays a calling error unless the home button later
            // maps the URL to another code.
            setResult(RET_CODE_CALLING_ERROR);
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * Set return code with the WebView error code<br>
     * @param errorCode the cording in WebView
     */
    private void setResultWithErrorCode(int errorCode) {
        // Every WebView or HTTP error code gives the same result, RET_CODE_CALLING_ERROR. The
        // callers only log the code itself.
        setResult(RET_CODE_CALLING_ERROR);
    }

    /**
     * Set return code with the url<br>
     * @param url the url in WebView
     */
    private void setStateWithTransitedPage(String url) {
        // A null or empty URL, for example when nothing has loaded yet, leaves the current result
        // unchanged, which is usually DENIED from onCreate.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String rawLastPathSegment = uri.getLastPathSegment();
            final String lastPathSegment = (rawLastPathSegment != null) ? rawLastPathSegment : "";
            DebugLog.logDebugLogcat(TAG, "setStateWithTransitedPage lastPage = " + lastPathSegment);

            // The decision uses the last path segment and ignores the query. Examples:
            // .../agreed?userid=u1 gives RET_CODE_NO_ERROR with USER_ID "u1" in the data. .../done
            // without a userid gives RET_CODE_CALLING_ERROR. .../deny gives RET_CODE_DENIED.
            switch (lastPathSegment) {
                case "agreed":
                case "done": {
                    String userId = uri.getQueryParameter("userid");
                    if (!TextUtils.isEmpty(userId)) {
                        Intent data = new Intent();
                        data.putExtra(USER_ID, userId);
                        setResult(RET_CODE_NO_ERROR, data);
                    } else {
                        setResult(RET_CODE_CALLING_ERROR);
                    }
                }
                break;

                case "deny":
                    setResult(RET_CODE_DENIED);
                    break;

                default:
                    // For any other page, the whole URL, query included, is searched. "expired"
                    // anywhere in it gives RET_CODE_TOKEN_NA. Otherwise the earlier result, such
                    // as a calling error from a failed load, is kept.
                    if (url.contains("expired")) {
                        setResult(RET_CODE_TOKEN_NA);
                    }
                    break;
            }
        }
    }

    /**
     * Set the title of ActionBar.<br>
     * @param title Strings to use in the title
     */
    private void setTitleString(String title) {
        final ActionBar actionBar = getSupportActionBar();
        // If there is no action bar, the title is ignored.
        if(null != actionBar) {
            actionBar.setTitle(title);
        }
    }
}
