/*
 * Shows the application terms of use in a WebView and routes the user by whether they agree or
 * disagree. onCreate wires the buttons (left disabled), back handling and an optional notification
 * permission request. onResume calls loadPage once: it either loads a bundled asset page directly
 * when Utility.isTargetRegion() is true, or starts an HttpConnectExecutorTask whose result code
 * reaches resultHttpConnect. On 200 a WebViewClient loads the page, retries failures and enables
 * the buttons when the page finishes cleanly; other codes set mSystemErrorCode and show a dialog
 * whose OK handler closes the screen or the app. Flow id 5 disables the action bar home button,
 * ignores back, blocks disagree and makes agree return RESULT_OK to the caller.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.HttpConnectExecutorTask;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Relies on BaseActivity for mActivity, mViewController, mSystemErrorCode, the static mRetryCount,
 * getFlowId and showSystemErrorDialog; mRetryCount is static, so the count is shared with anything
 * else that touches it.
 */
public class AppTermOfUseActivity extends BaseActivity {
    private static final String TAG = DebugLog.makeLogTag(AppTermOfUseActivity.class);
    /**
     * Enabled only through enableButtons, after the page has been loaded or, in the target region,
     * right after the load is started.
     */
    Button agreeButton;
    private String appName;
    Button disagreeButton;
    /**
     * Holds the terms dialog from DialogHelper.createAppTremDialog when one is shown, otherwise
     * null; onResume skips loadPage while it is non-null, and onDestroy dismisses it.
     */
    private AlertDialog errorDialog;
    /**
     * Starts true and is cleared on the first loadPage, so the page setup runs once per activity
     * instance even though onResume runs on every return to the screen.
     */
    private boolean initialized = true;
    /**
     * Null until loadPage assigns it; the click listeners dereference it, which works because the
     * buttons start disabled and are only enabled after loadPage has run.
     */
    private android.widget.ProgressBar progressBar = null;
    /**
     * Filled from RegionalConfig on each agree tap and then read by saveTermVersion and the
     * tracking bundle.
     */
    private String termVersion;
    private WebView webView;
    /**
     * Shared OK handler for every system error dialog on this screen; it dismisses first, then
     * acts on mSystemErrorCode. For example, a 503 response sets 1009 and ends the app through
     * onAppFinish, while 1001, 1006, 2001 or 3001 finish only this screen. Any other code, such as
     * 3002 from disagree in flow 5, only dismisses and leaves the user on the terms page.
     */
    private DialogInterface.OnClickListener errorClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(TAG, "onClick() Error code : " + AppTermOfUseActivity.this.mSystemErrorCode);
            dialog.dismiss();
            switch (AppTermOfUseActivity.this.mSystemErrorCode) {
                case 1001:
                case 1006:
                case 2001:
                case 3001:
                    AppTermOfUseActivity.this.finish();
                    break;
                case 1009:
                case 1012:
                    AppTermOfUseActivity.this.onAppFinish();
                    break;
            }
            DebugLog.logUser(TAG, "onClick() End - OK Button Clicked");
        }
    };

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        DebugLog.logInfo(TAG, "onCreate() Start");
        super.onCreate(saveInstanceState);
        // Registered as enabled, so it replaces default back handling. In flow 5 back is ignored
        // entirely. Otherwise, when signed in and the launch intent carries a non-empty
        // residentArea, it clears the signed-in flag and restarts UrlSchemeActivity with result 1;
        // in every other case it just finishes.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(TAG, "handleOnBackPressed() Start");
                if (AppTermOfUseActivity.this.getFlowId() == 5) {
                    return;
                }
                String residentArea = AppTermOfUseActivity.this.getIntent().getStringExtra("residentArea");

                if (ViewController.isSignedIn() && !TextUtils.isEmpty(residentArea)) {
                    ViewController.setSignedIn(false);
                    AppTermOfUseActivity.this.returnToUrlScheme(1);
                } else {
                    AppTermOfUseActivity.this.finish();
                }
                DebugLog.logUser(TAG, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        setContentView(R.layout.screen_app_term_of_use);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        // Cleared so that the first onResume goes on to call loadPage.
        this.errorDialog = null;
        if (getSupportActionBar() != null) {
            if (getFlowId() == 5) {
                // setDisplayOptions(8) sets the options to ActionBar.DISPLAY_SHOW_TITLE alone,
                // replacing any earlier set, so the home-as-up arrow is dropped in flow 5,
                // matching the ignored back press.
                getSupportActionBar().setDisplayOptions(8);
                getSupportActionBar().setHomeButtonEnabled(false);
            }
            setupNavigation(1);
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Defaults to 0 when absent; it is echoed back in the result intent when flow 5 agrees.
        final int mRequestCode = intent.getIntExtra("request_code_key", 0);
        if (bundle != null) {
            // Stays null when the launch extras lack appName; it is forwarded to the next screen
            // by both buttons.
            this.appName = bundle.getString("appName", null);
        }
        this.agreeButton = (Button) findViewById(R.id.agree_button);
        this.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.logUser(TAG, "onClick() Start - Agree Button Clicked");
                // The temporary disable plus the progress check stop repeated taps; while the
                // progress bar is shown the HTTP check or page load is still under way, so the tap
                // is ignored.
                Utility.disableViewTemporarily(view);
                if (AppTermOfUseActivity.this.progressBar.isShown()) {
                    return;
                }
                boolean isUrlScheme;
                boolean sendTracking;
                RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
                // Read on every tap, so the version saved and reported is the one in the regional
                // config at tap time.
                AppTermOfUseActivity.this.termVersion = regionalConfig.getAppTermsVersion();
                AppNotificationController instance = AppNotificationController.getInstance();
                instance.setDialogShowing(false);
                Intent intent = AppTermOfUseActivity.this.getIntent();
                String str = "";
                if (intent != null) {
                    isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
                } else {
                    isUrlScheme = false;
                }
                if (AppTermOfUseActivity.this.getFlowId() == 5) {
                    // When either update check is true, agreement only marks the APP_TERM_OF_USE
                    // notification as checked; no version is saved and no tracking event is sent.
                    if (AppTermOfUseActivity.this.isUpdatePrivacyPolicy() || AppTermOfUseActivity.this.isUpdateUserConsent()) {
                        ((AppNotificationController.ANAppTermOfUse) instance.getNotification(AppNotificationController.ID.APP_TERM_OF_USE)).setTermOfUseChecked(true);
                        sendTracking = false;
                    } else {
                        sendTracking = true;
                        // The previously agreed version comes from the config store under
                        // Application_ToU; an empty value becomes the literal 000_000_00000, so
                        // the tracking bundle always has a non-empty previous version.
                        String tempAppTermOfUse = VitalDataManager.getInstance(AppTermOfUseActivity.this.mActivity).getConfigValue("Application_ToU");
                        if (TextUtils.isEmpty(tempAppTermOfUse)) {
                            tempAppTermOfUse = "000_000_00000";
                        }
                        // A non-zero status from saveTermVersion counts as failure: the error
                        // dialog is shown, no result is set and the screen stays open.
                        if (AppTermOfUseActivity.this.saveTermVersion() != 0) {
                            DebugLog.logErrorMessage(TAG, "onClickAgree save term failed");
                            AppTermOfUseActivity.this.showSystemErrorDialog(AppTermOfUseActivity.this.getResources().getString(R.string.ERROR_SYSTEM_ERROR),
                                    AppTermOfUseActivity.this.errorClickListener);
                            DebugLog.logUser(TAG, "onClick() End - Agree Button Clicked");
                            return;
                        }
                        str = tempAppTermOfUse;
                    }
                    // RESULT_OK (-1) goes back with the original request code. finish only
                    // schedules destruction, so the analytics calls after it still run.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("request_code_key", mRequestCode);
                    AppTermOfUseActivity.this.setResult(-1, resultIntent);
                    AppTermOfUseActivity.this.mActivity.finish();
                    FirebaseAnalyticsManager.getInstance(AppTermOfUseActivity.this.getApplicationContext()).sendTapEventWithParams("App_Term_Of_Use_Agree", null);
                    if (sendTracking) {
                        // This local bundle hides the launch-extras bundle; it pairs the old and
                        // new versions, for example 000_000_00000 as previous and the config's
                        // version as target on a first agreement.
                        Bundle bundle = new Bundle();
                        bundle.putString("Previous_Agreed_Version", str);
                        bundle.putString("Target_Agreed_Version", AppTermOfUseActivity.this.termVersion);
                        AppTermOfUseActivity.this.sendTrackingAgreementEvent("agree_to_app_term_of_use", isUrlScheme, false, bundle);
                        DebugLog.logVerboseLogcat(TAG, "Update Tracking App Terms of use");
                    }
                } else {
                    // Outside flow 5 the next screen gets the flow id, appName and is_urlscheme
                    // flag whether or not the user is signed in.
                    Intent intentToNotification = new Intent();
                    intentToNotification.putExtra("flow_id", AppTermOfUseActivity.this.getFlowId());
                    intentToNotification.putExtra("appName", AppTermOfUseActivity.this.appName);
                    intentToNotification.putExtra("is_urlscheme", isUrlScheme);
                    String residentArea;
                    // With no launch intent, residentArea takes str, which is still empty on this
                    // path, so the signed-in extras below are skipped.
                    if (intent != null) {
                        residentArea = intent.getStringExtra("residentArea");
                    } else {
                        residentArea = str;
                    }
                    // Only when signed in with a non-empty residentArea are returnUrl and the five
                    // launch extras copied; each copied extra is null if the launch bundle lacked
                    // it.
                    if (ViewController.isSignedIn() && !TextUtils.isEmpty(residentArea)) {
                        intentToNotification.putExtra("returnUrl", UrlSchemeParam.returnUrl);
                        if (bundle != null) {
                            intentToNotification.putExtra("residentArea", bundle.getString("residentArea"));
                            intentToNotification.putExtra("deviceType", bundle.getString("deviceType"));
                            intentToNotification.putExtra("category", bundle.getString("category"));
                            intentToNotification.putExtra("cooperateFlag", bundle.getString("cooperateFlag"));
                            intentToNotification.putExtra("cooperateBundleId", bundle.getString("cooperateBundleId"));
                        }
                    }
                    // getMoveToActivity2 chooses the destination from the screen id 4, the flow id
                    // and an action value (2 here, 3 or 4 for disagree); -1 means there is none,
                    // so the screen just closes.
                    int moveToActivity = AppTermOfUseActivity.this.mViewController.getMoveToActivity2(AppTermOfUseActivity.this.mActivity, 4, AppTermOfUseActivity.this.getFlowId(), 2);
                    if (moveToActivity == -1) {
                        AppTermOfUseActivity.this.finish();
                    } else {
                        AppTermOfUseActivity.this.mViewController.openScreenWithIntent(AppTermOfUseActivity.this.mActivity, moveToActivity, intentToNotification);
                    }
                    // Returns before the End log, so that log line only appears for flow 5.
                    return;
                }
                DebugLog.logUser(TAG, "onClick() End - Agree Button Clicked");
            }
        });
        this.disagreeButton = (Button) findViewById(R.id.disagree_button);
        this.disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isUrlSchemeActivity;
                DebugLog.logUser(TAG, "onClick() Start - Disagree Button Clicked");
                Utility.disableViewTemporarily(view);
                if (AppTermOfUseActivity.this.progressBar.isShown()) {
                    return;
                }
                String str;
                // Flow 5 offers no way to decline: it reports and shows error 3002, and since
                // errorClickListener has no case for 3002, OK leaves the user on this screen.
                if (AppTermOfUseActivity.this.getFlowId() == 5) {
                    AppTermOfUseActivity.this.mSystemErrorCode = 3002;
                    AnalyticsUtil.sendUnexpectedError(3002, TAG, 1);
                    AppTermOfUseActivity.this.showSystemErrorDialog(3002, null, AppTermOfUseActivity.this.errorClickListener, null);
                    return;
                }
                Intent intentToLandingPage = new Intent();
                intentToLandingPage.putExtra("flow_id", AppTermOfUseActivity.this.getFlowId());
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so if the destination is already in
                // the task, the activities above it are cleared instead of stacking a new copy.
                intentToLandingPage.setFlags(67108864);
                int moveToActivity = -1;
                if (ViewController.isSignedIn()) {
                    intentToLandingPage.putExtra("appName", AppTermOfUseActivity.this.appName);
                    Intent intent = AppTermOfUseActivity.this.getIntent();
                    str = intent.getStringExtra("residentArea");
                    isUrlSchemeActivity = intent.getBooleanExtra("is_urlscheme", false);
                    intentToLandingPage.putExtra("is_urlscheme", isUrlSchemeActivity);
                    // A signed-in user with a non-empty residentArea goes back through
                    // UrlSchemeActivity with result 1, the same as the back press, instead of
                    // opening the next screen.
                    if (!TextUtils.isEmpty(str)) {
                        ViewController.setSignedIn(false);
                        AppTermOfUseActivity.this.returnToUrlScheme(1);
                        return;
                    }
                    moveToActivity = AppTermOfUseActivity.this.mViewController.getMoveToActivity2(AppTermOfUseActivity.this.mActivity, 4, AppTermOfUseActivity.this.getFlowId(), 4);
                } else {
                    // Not signed in: the tutorial slide index is set back to 0 before choosing the
                    // destination with action 3.
                    AppTutorialActivity.setSlideIndex(0);
                    moveToActivity = AppTermOfUseActivity.this.mViewController.getMoveToActivity2(AppTermOfUseActivity.this.mActivity, 4, AppTermOfUseActivity.this.getFlowId(), 3);
                }
                if (moveToActivity == -1) {
                    AppTermOfUseActivity.this.finish();
                } else {
                    AppTermOfUseActivity.this.mViewController.openScreenWithIntent(AppTermOfUseActivity.this.mActivity, moveToActivity, intentToLandingPage);
                }
                DebugLog.logUser(TAG, "onClick() End - Disagree Button Clicked");
            }
        });
        // The buttons stay disabled until the page is ready, which also keeps the listeners from
        // reaching the still-null progressBar.
        disableButtons();
        FirebaseAnalyticsManager.getInstance(this).sendDevConsentScreen2("ToU");
        boolean isAreaIdRussia = Utility.isTargetRegion();
        DebugLog.logVerboseLogcat(TAG, "isAreaIdRussia = " + isAreaIdRussia);
        // Only in the target region, on Android 13 (SDK 33) or later, and when
        // isEnabledForGuests() is false: -1 is PackageManager.PERMISSION_DENIED, which triggers a
        // POST_NOTIFICATIONS request with request code 204.
        if (isAreaIdRussia) {
            AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());
            if (Build.VERSION.SDK_INT >= 33 && !appManageSetting.isEnabledForGuests()) {
                String permission = "android.permission.POST_NOTIFICATIONS";
                int check = checkSelfPermission(permission);
                DebugLog.logVerboseLogcat(TAG, "checkBlePermission(" + permission + ") ret = " + check);
                if (check == -1) {
                    requestPermissions(new String[]{permission}, 204);
                }
            }
        }
    }

    /**
     * loadPage runs only while no dialog is held, and its initialized guard makes later resumes do
     * nothing anyway.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.errorDialog == null) {
            loadPage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears BaseActivity's static sPreventMultipleStarts flag when this screen goes away.
        sPreventMultipleStarts = false;
        if (this.errorDialog != null) {
            // Dismissing here keeps the dialog's window from outliving the activity, which Android
            // would otherwise report as a leaked window.
            this.errorDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(TAG, "onOptionsItemSelected() Start");

        switch (item.getItemId()) {
            // 16908332 is android.R.id.home, the action bar home button. When the signed-in and
            // residentArea test fails, control falls into default and the superclass handles the
            // item.
            case 16908332:
                DebugLog.logUser(TAG, "onOptionsItemSelected() Home(Back) Button Clicked");
                String residentArea = getIntent().getStringExtra("residentArea");
                if (ViewController.isSignedIn() && !TextUtils.isEmpty(residentArea)) {
                    ViewController.setSignedIn(false);
                    returnToUrlScheme(1);
                    return true;
                }
            default:
                break;
        }
        DebugLog.logUser(TAG, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void resultHttpConnect(ResultInfo result, final String checkedUrl, final WebView resultWebView) {
        DebugLog.logDebugLogcat(TAG, "webview resultHttpConnect responseCode = " + result.getResultCode());
        switch (result.getResultCode()) {
            case 200:
                resultWebView.setWebViewClient(new WebViewClient() {
                    // Kept per client instance: set when the main page fails and cleared when any
                    // load starts, so onPageFinished can tell a clean load from an error page.
                    Boolean pageErrored = Boolean.FALSE;

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent intent = null;
                        Uri urlUri = Uri.parse(url);
                        Uri accessUri = Uri.parse(checkedUrl);
                        boolean willOverride = true;
                        switch (WebViewUtil.checkLinkType(urlUri, accessUri)) {
                            case SAME:
                            case ANCHOR_INSIDE:
                                willOverride = false;
                                break;
                            default:
                                break;
                        }
                        if (willOverride) {
                            intent = WebViewUtil.createIntentForLink(urlUri, accessUri);
                        }
                        if (intent != null) {
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                DebugLog.logErrorMessage(TAG, "webview link ActivityNotFoundException. : " + ex.getMessage());
                            }
                        }
                        return willOverride;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        Intent intent = null;
                        Uri urlUri = Uri.parse(request.getUrl().toString());
                        Uri accessUri = Uri.parse(checkedUrl);
                        boolean willOverride = true;
                        switch (WebViewUtil.checkLinkType(urlUri, accessUri)) {
                            case SAME:
                            case ANCHOR_INSIDE:
                                willOverride = false;
                                break;
                            default:
                                break;
                        }
                        if (willOverride) {
                            intent = WebViewUtil.createIntentForLink(urlUri, accessUri);
                        }
                        if (intent != null) {
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                DebugLog.logErrorMessage(TAG, "webview link ActivityNotFoundException. : " + ex.getMessage());
                            }
                        }
                        return willOverride;
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        DebugLog.logErrorMessage(TAG, "webview onReceivedError 1 ");
                        DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  error.getErrorCode = " + error.getErrorCode());
                        DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  error.getDescription = " + error.getDescription());
                        DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  request.getUrl = " + request.getUrl().toString());
                        DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  checkedUrl = " + checkedUrl);
                        DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  mRetryCount = " + BaseActivity.mRetryCount);
                        // Only failures of checkedUrl itself count; subresource errors are
                        // ignored. The blank page hides the error page. mRetryCount is reset to 0
                        // before the first load and incremented on each failure while it is at
                        // most 10, so up to 11 reloads happen and the 12th failure shows error
                        // 3001.
                        if (request.getUrl().toString().equals(checkedUrl)) {
                            this.pageErrored = Boolean.TRUE;
                            view.loadUrl("about:blank");
                            if (BaseActivity.mRetryCount <= 10) {
                                BaseActivity.mRetryCount++;
                                DebugLog.logErrorMessage(TAG, "webview onReceivedError 1  webview.loadUrl ");
                                resultWebView.loadUrl(checkedUrl);
                                return;
                            }
                            AppTermOfUseActivity.this.mSystemErrorCode = 3001;
                            AnalyticsUtil.sendUnexpectedError(3001, TAG, 5);
                            AppTermOfUseActivity.this.showSystemErrorDialog(AppTermOfUseActivity.this.mSystemErrorCode, null, AppTermOfUseActivity.this.errorClickListener, null);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        DebugLog.logErrorMessage(TAG, "webview onReceivedError 2 ");
                        DebugLog.logErrorMessage(TAG, "webview onReceivedError 2  errorCode = " + errorCode);
                        DebugLog.logErrorMessage(TAG, "webview onReceivedError 2  description = " + description);
                        DebugLog.logErrorMessage(TAG, "webview onReceivedError 2  failingUrl = " + failingUrl);
                        if (failingUrl.equals(checkedUrl)) {
                            this.pageErrored = Boolean.TRUE;
                            view.loadUrl("about:blank");
                            if (BaseActivity.mRetryCount <= 10) {
                                BaseActivity.mRetryCount++;
                                resultWebView.loadUrl(checkedUrl);
                                return;
                            }
                            AppTermOfUseActivity.this.mSystemErrorCode = 3001;
                            AnalyticsUtil.sendUnexpectedError(3001, TAG, 5);
                            AppTermOfUseActivity.this.showSystemErrorDialog(AppTermOfUseActivity.this.mSystemErrorCode, null, AppTermOfUseActivity.this.errorClickListener, null);
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        DebugLog.logDebugLogcat(TAG, "webview onPageStarted   mRetryCount = " + BaseActivity.mRetryCount);
                        // Clearing the flag here gives each retry a clean start; the about:blank
                        // load also passes through here, but its finish never matches checkedUrl.
                        this.pageErrored = Boolean.FALSE;
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        DebugLog.logDebugLogcat(TAG, "webview onPageFinished url = " + url);
                        // Only a clean finish of checkedUrl reveals the page. In flow 5 the terms
                        // dialog from DialogHelper is shown on top, unless the activity is
                        // finishing, and stored in errorDialog so onDestroy can dismiss it.
                        if (url.equals(checkedUrl) && !this.pageErrored.booleanValue()) {
                            if (AppTermOfUseActivity.this.getFlowId() == 5 && !"about:blank".equals(url) && !AppTermOfUseActivity.this.mActivity.isFinishing()) {
                                AppTermOfUseActivity.this.progressBar.setVisibility(4);
                                AppTermOfUseActivity.this.errorDialog = DialogHelper.createAppTremDialog(AppTermOfUseActivity.this.mActivity, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DebugLog.logUser(TAG, "onClick() Start - dialog item clicked");
                                        dialog.dismiss();
                                        DebugLog.logUser(TAG, "onClick() End - dialog item clicked");
                                    }
                                });
                                AppTermOfUseActivity.this.errorDialog.show();
                            }
                            AppTermOfUseActivity.this.enableButtons();
                            AppTermOfUseActivity.this.progressBar.setVisibility(4);
                            resultWebView.setVisibility(0);
                        }
                    }
                });
                DebugLog.logUser(TAG, "webview load url :" + checkedUrl);
                // The counter is reset before the first load. The load is posted to the WebView's
                // message queue, and the view is hidden until onPageFinished makes it visible
                // again.
                mRetryCount = 0;
                resultWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        resultWebView.loadUrl(checkedUrl);
                    }
                });
                resultWebView.setVisibility(4);
                return;
            // 502 sets 1012 and 503 sets 1009; both make the OK button call onAppFinish.
            case 502:
                this.progressBar.setVisibility(4);
                this.mSystemErrorCode = 1012;
                AnalyticsUtil.sendUnexpectedError(1012, TAG, 6);
                showSystemErrorDialog(this.mSystemErrorCode, null, this.errorClickListener, null);
                return;
            case 503:
                this.progressBar.setVisibility(4);
                this.mSystemErrorCode = 1009;
                AnalyticsUtil.sendUnexpectedError(1009, TAG, 7);
                showSystemErrorDialog(this.mSystemErrorCode, null, this.errorClickListener, null);
                return;
            default:
                this.progressBar.setVisibility(4);
                // For any other code the detail text picks the error: the simple name
                // SSLHandshakeException gives 1006, and anything else, including null, gives 1001.
                // For example, a 404 with no detail gives 1001; both codes make OK finish only
                // this screen.
                String errorName = result.getDetailInfo();
                if (errorName == null || !errorName.equals(SSLHandshakeException.class.getSimpleName())) {
                    this.mSystemErrorCode = 1001;
                } else {
                    this.mSystemErrorCode = 1006;
                }
                AnalyticsUtil.sendUnexpectedError(this.mSystemErrorCode, TAG, 8);
                showSystemErrorDialog(this.mSystemErrorCode, null, this.errorClickListener, null);
                return;
        }
    }

    /**
     * Picks the page source, configures the WebView and starts loading; a missing config or URL
     * stops with error 2001 or 3001 and the buttons stay disabled.
     */
    private void loadPage() {
        if (this.initialized) {
            this.initialized = false;
            this.progressBar = (android.widget.ProgressBar) findViewById(R.id.progress);
            String url;
            this.webView = (WebView) findViewById(R.id.app_privacy_policy_webView);
            // In the target region a bundled asset page is used with no network check, and in flow
            // 5 the terms dialog is shown before the page loads.
            if (Utility.isTargetRegion()) {
                if (getFlowId() == 5) {
                    this.errorDialog = DialogHelper.createAppTremDialog(this.mActivity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DebugLog.logUser(TAG, "onClick() Start - dialog item clicked");
                            dialog.dismiss();
                            DebugLog.logUser(TAG, "onClick() End - dialog item clicked");
                        }
                    });
                    this.errorDialog.show();
                }
                url = "file:///android_asset/TermOfUse_PrivacyPolicy/eula_app/ru/ru_def/index.html";
            } else {
                RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
                if (regionalConfig == null) {
                    this.mSystemErrorCode = 2001;
                    AnalyticsUtil.sendUnexpectedError(2001, TAG, 2);
                    showSystemErrorDialog(2001, null, this.errorClickListener, null);
                    return;
                }
                url = regionalConfig.getAppTermsUrl();
                if (url == null) {
                    DebugLog.logErrorMessage(TAG, "createView() AppTerms url null");
                    this.mSystemErrorCode = 3001;
                    AnalyticsUtil.sendUnexpectedError(3001, TAG, 3);
                    showSystemErrorDialog(this.mSystemErrorCode, null, this.errorClickListener, null);
                    return;
                }
            }
            // -1 is WebSettings.LOAD_DEFAULT, applied to both the WebView and service worker
            // requests.
            this.webView.getSettings().setCacheMode(-1);
            ServiceWorkerController swController = ServiceWorkerController.getInstance();
            // The service worker client only logs each request; returning null lets the WebView
            // load it normally.
            swController.setServiceWorkerClient(new ServiceWorkerClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                    DebugLog.logErrorMessage(TAG, "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                    return null;
                }
            });
            swController.getServiceWorkerWebSettings().setAllowContentAccess(true);
            swController.getServiceWorkerWebSettings().setCacheMode(-1);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setAllowFileAccess(true);
            final String checkedUrl = url;
            // The asset page loads with no WebViewClient set here and the buttons are enabled at
            // once, so the retry and onPageFinished logic is not used on this path.
            if (Utility.isTargetRegion()) {
                this.webView.loadUrl(checkedUrl);
                enableButtons();
                return;
            }
            HttpConnectExecutorTask httpConnectExecutorTask = new HttpConnectExecutorTask();
            try {
                // The progress bar is shown before the check starts, which is what makes the click
                // listeners ignore taps until a result arrives.
                this.progressBar.setVisibility(0);
                httpConnectExecutorTask.execute(this, this.webView, new URL[]{new URL(checkedUrl)});
            } catch (MalformedURLException ex) {
                DebugLog.logErrorMessage(TAG, "createView() MalformedURLException");
                ex.printStackTrace();
                this.progressBar.setVisibility(4);
                this.mSystemErrorCode = 1001;
                AnalyticsUtil.sendUnexpectedError(1001, TAG, 4);
                showSystemErrorDialog(this.mSystemErrorCode, null, this.errorClickListener, null);
            }
        }
    }

    private void disableButtons() {
        this.agreeButton.setEnabled(false);
        this.disagreeButton.setEnabled(false);
    }

    private void enableButtons() {
        this.agreeButton.setEnabled(true);
        this.disagreeButton.setEnabled(true);
    }

    /**
     * Returns the store's status for writing termVersion under Application_ToU; the agree handler
     * treats 0 as success.
     */
    public int saveTermVersion() {
        return VitalDataManager.getInstance(this.mActivity).setConfigValue("Application_ToU", this.termVersion);
    }

    private void returnToUrlScheme(int result) {
        Intent intnetForUrlScheme = new Intent();
        // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, so UrlSchemeActivity
        // starts as the root of a cleared task; every caller in this class passes result 1.
        intnetForUrlScheme.setFlags(268468224);
        intnetForUrlScheme.putExtra("result", result);
        intnetForUrlScheme.setClass(getApplicationContext(), UrlSchemeActivity.class);
        startActivity(intnetForUrlScheme);
        finish();
    }
}
