/*
 * Shows the privacy policy in a WebView and records whether the user agrees. The page is loaded on
 * the first onResume by loadPolicyView, which either opens a bundled asset for the target region
 * or takes a URL from the regional configuration and hands it to HttpConnectExecutorTask.
 * resultHttpConnect then handles the check's status: it either loads the page with a client that
 * retries failed main-page loads, or shows a system error dialog. The agree button stays disabled
 * until loading allows it. Under flow 5, agreeing saves agreement history, sends tracking events
 * and returns RESULT_OK; other flows open the next screen chosen by the view controller. The error
 * code stored in mSystemErrorCode decides, through errorClickListener, what the error dialog's OK
 * button does.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.SSLHandshakeException;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.TermsAgreeHistoryLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.HttpConnectExecutorTask;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Fields and methods used here but not declared, such as mSystemErrorCode, mRetryCount, mActivity,
 * mViewController, getFlowId and showSystemErrorDialog, are inherited. The error code and retry
 * count are therefore shared between this class's callbacks and its base class.
 */
public class PrivacyPolicyActivity extends BaseActivity
{
    /** Log tag */
    private static final String tag = DebugLog.describeClass(PrivacyPolicyActivity.class);

    /**
     * In the non-target-region path this is set when the policy URL is resolved. It is set again
     * from the regional config each time agree is pressed. saveAgreeHistory stores it, and the
     * tracking events send it as the target version.
     */
    private String privacyPolicyVersion;
    /**
     * Set only inside the agree handler, just before saveAgreeHistory and the tracking events read
     * it; until then it is null.
     */
    private String appTermOfUseVersion;

    /**
     * Disabled by disableAgreeButton in onCreate and enabled only after a load succeeds. Under
     * flow 74 it is hidden and never shown again.
     */
    Button agreeButton;  // Go to the next screen
    /**
     * Hidden together with the agree button under flow 74.
     */
    Button disagreeButton;  // Close the screen

    /**
     * Also acts as a guard: onResume calls loadPolicyView only while this is null. onDestroy
     * dismisses it if it is still showing.
     */
    private AlertDialog dialog;                  // Dialog shown over the policy page
    /**
     * Stays null when the intent has no extras or no "appName" entry. It is forwarded unchanged to
     * the next screen in the non-flow-5 path.
     */
    private String appName;       // App name passed in the intent extras
    /**
     * Looked up in loadPolicyView rather than in onCreate, so it is null until the first onResume.
     */
    private WebView webView;

    // Blank page loaded when an error occurs
    private final String blankUrl = "about:blank";
    /**
     * Assigned in loadPolicyView. While it is shown, both button handlers ignore taps, so its
     * visibility doubles as a "loading in progress" flag.
     */
    private ProgressBar progressBar = null;

    /**
     * One-shot guard. It lets loadPolicyView do its work once per activity instance even though
     * onResume can call it repeatedly.
     */
    private boolean viewNotCreated = true;

    /**
     * Reads mSystemErrorCode when OK is pressed, not when the dialog is created, so the code must
     * be assigned before showSystemErrorDialog is called.
     */
    private DialogInterface.OnClickListener errorClickListener = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
            DebugLog.logUser( tag, "onClick() Start - OK Button Clicked");
            DebugLog.logUser( tag, "onClick() Error code : " + mSystemErrorCode);
            dialogInterface.dismiss();

            // There is no default branch, so any other code, such as 3003 from the disagree
            // button, only dismisses the dialog and leaves the screen open.
            switch (mSystemErrorCode)
            {
                case 1001:                // network communication error
                case 1006:                            // certificate verification error
                {
                    finish();
                    break;
                }
                case 1009:                // server unavailable (503)
                case 1012:    // bad gateway (502)
                {
                    // The server-status codes 1009 and 1012 call onAppFinish, while the other
                    // listed codes only finish this activity.
                    onAppFinish();
                    break;
                }
                case 2001:            // regional configuration missing
                case 3001:    // privacy policy page could not be loaded
                {
                    finish();
                    break;
                }
            }
            DebugLog.logUser( tag, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Called when the activity is created
     *
     * @param bundle Data for restoring activities
     */
    @Override
    protected void onCreate( Bundle bundle)
    {
        // The setup order is back handling, layout, insets, action bar, intent extras, button
        // listeners, then disabling the agree button. The page itself is loaded in onResume, not
        // here.
        super.onCreate( bundle);

        // Registered as enabled, so it replaces the default back behaviour. Under flow 5 a back
        // press is swallowed and the user must use agree or disagree; other flows simply finish.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(tag, "handleOnBackPressed() Start");
                if (getFlowId() == 5){
                    return;
                }
                finish();
                DebugLog.logUser(tag, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // The layout must provide the container, btn_okay, btn_cancel, progressbar and webview ids
        // that are looked up later.
        setContentView(2131558955);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // Starting with no dialog lets the first onResume call loadPolicyView.
        dialog = null;


        //Action bar settings
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            final int flowId = getFlowId();
            // Flow 5 clears the action bar display options and disables home. Flow 74 gets an up
            // indicator here and a custom title below. Other flows keep the default bar.
            if (flowId == 5)
            {
                actionBar.setDisplayOptions(View.GONE);
                actionBar.setHomeButtonEnabled( false);
            }
            else if (flowId == 74)
            {
                actionBar.setHomeAsUpIndicator(2131230952);
                actionBar.setDisplayHomeAsUpEnabled( true);
            }

            setupNavigation(1);

            if (flowId == 74)
            {
                actionBar.setTitle(2131953671);
            }
        }



        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Defaults to 0 when the extra is missing. Under flow 5 it is echoed back unchanged in the
        // RESULT_OK intent.
        int fromReqCode = intent.getIntExtra("request_code_key", 0);
        if (extras != null)
        {
            // extras is effectively final and is captured by the agree listener, which later
            // copies the residentArea-related values from it.
            appName = extras.getString("appName" , null);
        }
        DebugLog.logVerboseLogcat(tag, "onCreate() getFlowId　= " + this.getFlowId() );

        // Agree button control
        agreeButton = (Button) findViewById(R.id.btn_okay);
        agreeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DebugLog.logUser( tag, "onClick() Start - Agree Button Clicked");
                // The view is disabled briefly to stop repeated taps. Taps are then ignored
                // entirely while the progress bar is visible, so agreeing is impossible while a
                // load is in progress.
                Utility.disableViewTemporarily((view));
                if (getProgressBar(PrivacyPolicyActivity.this).isShown())
                {
                    return;
                }
                // The versions are read at click time, not at load time, so saveAgreeHistory and
                // the tracking events use the values current when the user agrees.
                RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
                appTermOfUseVersion = regionalConfig.getAppTermsVersion();
                privacyPolicyVersion = regionalConfig.getPrivacyPolicyVersion();
                AppNotificationController ac = AppNotificationController.getInstance();
                AppNotificationController.ANAppTermOfUse appTerm       = (AppNotificationController.ANAppTermOfUse) ac.getNotification( AppNotificationController.ID.APP_TERM_OF_USE);
                AppNotificationController.ANPrivacyPolicy privacyPolicy = (AppNotificationController.ANPrivacyPolicy) ac.getNotification( AppNotificationController.ID.PRIVACY_POLICY);

                // Cleared before branching, so both the flow-5 and the next-screen paths leave the
                // controller's dialog flag false.
                ac.setDialogShowing(false);
                boolean isUrlScheme = false;
                Bundle paramBundle = null;
                String agreedTermsVer = "";
                String agreedPrivacyVer = "";
                Intent intent = PrivacyPolicyActivity.this.getIntent();
                if (intent != null)
                {
                    isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
                }
                // Flow 5 returns a result to the caller. Every other flow moves forward to another
                // screen.
                if (getFlowId() == 5)
                {
                    boolean skipVersionTracking = false;
                    // When updating user consent, only the privacy policy notification is marked
                    // checked. No history is saved and no tracking events are sent.
                    if (isUpdateUserConsent())
                    {
                        //Version tracking skip when updating user consent
                        privacyPolicy.setPrivacyPolicyChecked(true);
                        skipVersionTracking = true;
                    }
                    else
                    {
                        // The previously agreed versions are read before saveAgreeHistory writes
                        // the new ones, so tracking can report a previous/target pair. If nothing
                        // is stored, the fixed placeholder string is used as the previous version.
                        if (appTerm.isToBeDisplayed())
                        {
                            agreedTermsVer = VitalDataManager.getInstance(mActivity).getStringValue( "Application_ToU");
                            if (TextUtils.isEmpty(agreedTermsVer))
                            {
                                agreedTermsVer = "000_000_00000";
                            }
                        }
                        agreedPrivacyVer = VitalDataManager.getInstance(mActivity).getStringValue( "Privacy_Policy");
                        if (TextUtils.isEmpty(agreedPrivacyVer))
                        {
                            agreedPrivacyVer = "000_000_00000";
                        }
                        // saveAgreeHistory returns the insert result, and any non-zero value is
                        // treated as failure. The activity stays open behind the error dialog and
                        // no result is set.
                        if (saveAgreeHistory() != 0)
                        {
                            // [Error] Save Processing of Terms of Use Agreed
                            DebugLog.logErrorMessage( getLogTag(), "onClickAgree save term failed" );
                            showSystemErrorDialog(getResources().getString(2131954761), getErrorClickListener(PrivacyPolicyActivity.this));
                            DebugLog.logUser( tag, "onClick() End - Agree Button Clicked");
                            return;
                        }
                    }

                    // The request code is echoed back so the caller can match it. finish() only
                    // schedules the close, so the analytics and tracking calls below still run in
                    // this click.
                    Intent privacyIntent = new Intent();
                    privacyIntent.putExtra("request_code_key", fromReqCode);
                    PrivacyPolicyActivity.this.setResult(RESULT_OK, privacyIntent);
                    PrivacyPolicyActivity.this.mActivity.finish();
                    FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendTapEventWithParams("App_Privacy_Policy_Agree", null);
                    // Example: if the stored terms version is empty and the config holds a newer
                    // one, the terms event carries the placeholder as previous and the config
                    // value as target. The terms event is sent only when the app terms are to be
                    // displayed, and the privacy policy event is sent every time in this branch.
                    if (!skipVersionTracking)
                    {
                        if (appTerm.isToBeDisplayed())
                        {
                            //update Tracking
                            appTerm.setTermOfUseChecked(false);
                            paramBundle = new Bundle();
                            paramBundle.putString("Previous_Agreed_Version", agreedTermsVer);
                            paramBundle.putString("Target_Agreed_Version", appTermOfUseVersion);
                            sendTrackingAgreementEvent( "agree_to_app_term_of_use", isUrlScheme, false, paramBundle);
                            DebugLog.logVerboseLogcat( getLogTag(), "Update Tracking App Terms of use");
                        }
                        paramBundle = new Bundle();
                        paramBundle.putString("Previous_Agreed_Version", agreedPrivacyVer);
                        paramBundle.putString("Target_Agreed_Version", privacyPolicyVersion);
                        sendTrackingAgreementEvent( "agree_to_privacy_policy", isUrlScheme, false, paramBundle);
                        DebugLog.logVerboseLogcat( getLogTag(), "Update Tracking Privacy Policy");
                    }
                }
                else
                {
                    // Carries the flow id, the URL-scheme flag and appName to whichever screen
                    // getMoveToActivity2 selects.
                    Intent appTermAgreeIntent = new Intent();
                    appTermAgreeIntent.putExtra("flow_id", PrivacyPolicyActivity.this.getFlowId());
                    //urlscheme
                    appTermAgreeIntent.putExtra("is_urlscheme", isUrlScheme);
                    appTermAgreeIntent.putExtra("appName", getAppName(PrivacyPolicyActivity.this));

                    String residentArea = "";
                    // getStringExtra can return null; TextUtils.isEmpty below treats null like an
                    // empty string.
                    if (intent != null){
                        residentArea = intent.getStringExtra("residentArea");
                    }
                    // The residentArea-related extras and returnUrl are forwarded only when the
                    // user is signed in and a non-empty residentArea was passed in. The values
                    // come from the extras captured in onCreate.
                    if (ViewController.isSignedIn() && !TextUtils.isEmpty(residentArea)){
                        appTermAgreeIntent.putExtra("returnUrl", UrlSchemeParam.returnUrl);
                        if (extras != null){
                            appTermAgreeIntent.putExtra("residentArea", extras.getString("residentArea"));
                            appTermAgreeIntent.putExtra("deviceType", extras.getString("deviceType"));
                            appTermAgreeIntent.putExtra("category", extras.getString("category"));
                            appTermAgreeIntent.putExtra("cooperateFlag", extras.getString("cooperateFlag"));
                            appTermAgreeIntent.putExtra("cooperateBundleId", extras.getString("cooperateBundleId"));
                        }
                    }

                    // A result of -1 means there is no next screen, and this activity just
                    // finishes.
                    int nextActivityId = mViewController.getMoveToActivity2(mActivity, 20, getFlowId(), 3);
                    if (nextActivityId == -1){
                        PrivacyPolicyActivity.this.finish();
                    }
                    else {
                        mViewController.openScreenWithIntent(mActivity, nextActivityId, appTermAgreeIntent);
                    }
                }
                DebugLog.logUser( tag, "onClick() End - Agree Button Clicked");
            }
        });

        // Cancel button control
        disagreeButton = (Button) findViewById(R.id.btn_cancel);
        disagreeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View view)
            {
                DebugLog.logUser( tag, "onClick() Start - Disagree Button Clicked");
                Utility.disableViewTemporarily((view));
                if (getProgressBar(PrivacyPolicyActivity.this).isShown())
                {
                    return;
                }

                // Under flow 5, refusing is reported as error 3003. errorClickListener has no case
                // for it, so OK only dismisses the dialog and the user stays on this screen.
                if (getFlowId() == 5){
                    mSystemErrorCode = 3003;
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, PrivacyPolicyActivity.getLogTag(), 1);
                    showSystemErrorDialog(mSystemErrorCode, null, getErrorClickListener(PrivacyPolicyActivity.this), null); //Policy not agreed
                } else {
                    // Outside flow 5, refusing just closes the screen and sets no result.
                    PrivacyPolicyActivity.this.finish();
                    DebugLog.logUser( tag, "onClick() End - Disagree Button Clicked");
                }
            }
        });

        // Runs before any page load, so agreement cannot be given until enableAgreeButton is
        // reached.
        disableAgreeButton();

        FirebaseAnalyticsManager.getInstance(this).sendDevConsentScreen2("PP");

    }

    @Override
    protected void onDestroy()
    {
        // Clears the inherited sPreventMultipleStarts flag so the screen can be started again.
        sPreventMultipleStarts = false;
        if (dialog != null)
        {
            // Dismissing here keeps a showing dialog from outliving the activity's window.
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A non-null dialog means an error or notice dialog was created during loading, so
        // reloading is skipped. loadPolicyView's own guard also stops a second load.
        if (dialog == null)
        {
            loadPolicyView();
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    /**
     * These static accessors take the instance explicitly and are how the anonymous listeners and
     * WebView client reach this activity's private state.
     */
    static String getLogTag() {
        return tag;
    }

    static String getAppName(PrivacyPolicyActivity instance) {
        return instance.appName;
    }

    static String getAppTermOfUseVersion(PrivacyPolicyActivity instance) {
        return instance.appTermOfUseVersion;
    }

    static AlertDialog getDialog(PrivacyPolicyActivity instance) {
        return instance.dialog;
    }

    static DialogInterface.OnClickListener getErrorClickListener(PrivacyPolicyActivity instance) {
        return instance.errorClickListener;
    }

    static String getPrivacyPolicyVersion(PrivacyPolicyActivity instance) {
        return instance.privacyPolicyVersion;
    }

    static ProgressBar getProgressBar(PrivacyPolicyActivity instance) {
        return instance.progressBar;
    }

    static void setAppTermOfUseVersion(PrivacyPolicyActivity instance, String appTermOfUseVersion) {
        instance.appTermOfUseVersion = appTermOfUseVersion;
    }

    static void setDialog(PrivacyPolicyActivity instance, AlertDialog dialog) {
        instance.dialog = dialog;
    }

    static void setPrivacyPolicyVersion(PrivacyPolicyActivity instance, String privacyPolicyVersion) {
        instance.privacyPolicyVersion = privacyPolicyVersion;
    }

    static void enableAgreeButtonAfterLoad(PrivacyPolicyActivity instance) {
        instance.enableAgreeButton();
    }

    /**
     * Under flow 74 the screen is view-only, so both buttons are hidden instead of disabled.
     */
    private void disableAgreeButton(){
        if (getFlowId() == 74){
            agreeButton.setVisibility(View.GONE);
            disagreeButton.setVisibility(View.GONE);
        } else {
            agreeButton.setEnabled(false);
        }
    }

    /**
     * Agree button-controlled
     */
    private void enableAgreeButton(){
        // Under flow 74 the buttons stay hidden; enabling would have no visible effect.
        if (getFlowId() == 74){
            return;
        }
        agreeButton.setEnabled(true);
    }

    /**
     * Loads the privacy policy contents into the WebView.
     */
    private void loadPolicyView(){

        // The flag is flipped before any early return, so even a failed attempt, such as a missing
        // config, is never retried by a later onResume.
        if(!viewNotCreated) {
            return;
        }
        viewNotCreated = false;

        String loadUrl = null;
        progressBar = findViewById(R.id.progressbar);
        webView = findViewById(R.id.webview);
        // The target region uses a bundled asset and skips the HTTP check. privacyPolicyVersion is
        // not set on this path until agree is pressed.
        if (Utility.isTargetRegion()){
            loadUrl = "file:///android_asset/TermOfUse_PrivacyPolicy/privacy/ru/ru_def/index.html";
            // When isUpdateTermApp is false under flow 5, the dialog is shown right away.
            // Assigning dialog also stops later onResume calls from reloading.
            if (!isUpdateTermApp()) {
                if (getFlowId() == 5){
                    progressBar.setVisibility(View.INVISIBLE);
                    dialog = DialogHelper.createAppTremDialog(mActivity,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    DebugLog.logUser(getLogTag(),"onClick() Start - dialog item clicked");
                                    dialogInterface.dismiss();
                                    DebugLog.logUser(getLogTag(),"onClick() End - dialog item clicked");
                                }
                            });
                    dialog.show();
                }
            }
        } else {
            RegionalConfig regionalConfig = ConfigManager.getInstance().getRegionalConfig();
            // Without a regional config there is no URL. Code 2001 makes the dialog's OK finish
            // the activity.
            if (regionalConfig == null) {
                mSystemErrorCode = 2001;
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, PrivacyPolicyActivity.tag, 2);
                showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
                return;
            }

            loadUrl = regionalConfig.getLocalizedDescriptionJson();
            // The policy version is recorded only together with a usable URL. A null URL is
            // reported as 3001, which also finishes on OK.
            if (loadUrl != null){
                privacyPolicyVersion = regionalConfig.getPrivacyPolicyVersion();
            } else {
                DebugLog.logErrorMessage( tag, "createView() PrivacyPolicy url null");
                mSystemErrorCode = 3001;
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, tag, 3);
                showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
                return;
            }
        }
        // These settings apply to both the asset path and the remote path.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // The service worker controller is a process-wide singleton. Its client here only logs
        // each request and returns null, so requests are not intercepted.
        ServiceWorkerController swController = ServiceWorkerController.getInstance();
        swController.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest serviceWorkerRequest) {
                DebugLog.logErrorMessage(getLogTag(), "in service worker. isMainFrame:"
                        + serviceWorkerRequest.isForMainFrame() + ": " + serviceWorkerRequest.getUrl());
                return null;
            }
        });
        ServiceWorkerWebSettings swSettings = swController.getServiceWorkerWebSettings();
        swSettings.setAllowContentAccess (true);
        swSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // JavaScript and file access are enabled for both the asset page and the remote page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // In the target region the agree button is enabled as soon as loading starts, without
        // waiting for onPageFinished.
        if (Utility.isTargetRegion()){
            webView.loadUrl(loadUrl);
            enableAgreeButton();
        } else {
            // The progress bar is shown before the task starts, which also blocks both buttons.
            // resultHttpConnect receives the outcome together with the checked URL and this
            // WebView.
            HttpConnectExecutorTask task = new HttpConnectExecutorTask();
            try {
                progressBar.setVisibility(View.VISIBLE);
                task.execute(PrivacyPolicyActivity.this, webView, new URL(loadUrl));

            } catch (MalformedURLException e){
                DebugLog.logErrorMessage( tag, "createView() MalformedURLException" + e.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
                mSystemErrorCode = 1001;
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, tag, 4);
                showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
            }
        }
    }

    /**
     * Handles the result of the HTTP check of the policy URL and loads the page on success.
     *
     * @param result Result of the HTTP connection
     * @param checkUrl URL that was checked
     * @param targetWebView WebView that shows the page
     */
    @Override
    public void  resultHttpConnect(ResultInfo result, final String checkUrl, final WebView targetWebView){
        // Only 200 leads to a page load. 503 and 502 get their own codes, and any other result
        // falls through to the default case.
        switch(result.getResultCode()){
            case 200:
            {
                // The client is installed before the posted loadUrl runs, so the first load
                // already goes through these callbacks.
                targetWebView.setWebViewClient(new WebViewClient(){
                    // Reset at every page start and set when the checked URL itself fails, so
                    // onPageFinished does not treat a failed load as success.
                    Boolean errorReceived = false;

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)  {
                        Uri fromPageUrl = Uri.parse(request.getUrl().toString());
                        Uri toPageUrl = Uri.parse(checkUrl);
                        boolean bOpenWebView = true;
                        switch (WebViewUtil.checkLinkType(fromPageUrl,toPageUrl)){
                            case SAME:
                            case ANCHOR_INSIDE:
                                bOpenWebView = false;
                                break;
                            default:
                                break;
                        }
                        Intent intent = null;
                        if (bOpenWebView){
                            intent = WebViewUtil.createIntentForLink(fromPageUrl, toPageUrl);
                        }
                        if (intent != null) {
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                DebugLog.logErrorMessage(getLogTag(), "webview link ActivityNotFoundException. : " + e.getMessage());
                            }
                        }
                        return bOpenWebView;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Uri fromPageUrl = Uri.parse(url);
                        Uri toPageUrl = Uri.parse(checkUrl);
                        boolean bOpenWebView = true;
                        switch (WebViewUtil.checkLinkType(fromPageUrl,toPageUrl)){
                            case SAME:
                            case ANCHOR_INSIDE:
                                bOpenWebView = false;
                                break;
                            default:
                                break;
                        }
                        Intent intent = null;
                        if (bOpenWebView){
                            intent = WebViewUtil.createIntentForLink(fromPageUrl, toPageUrl);
                        }
                        if (intent != null) {
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                DebugLog.logErrorMessage(getLogTag(), "webview link ActivityNotFoundException. : " + e.getMessage());
                            }
                        }
                        return bOpenWebView;
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        DebugLog.logDebugLogcat(PrivacyPolicyActivity.getLogTag(), "webview onPageStarted   mRetryCount = " + mRetryCount);
                        // Clearing the flag here means a successful retry after an error is
                        // recognised by onPageFinished.
                        errorReceived = false;
                        super.onPageStarted(view, url, favicon);
                    }


                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        //if the error happened on the main page
                        DebugLog.logErrorMessage(getLogTag(),"webview onReceivedError 1 ");
                        DebugLog.logErrorMessage(getLogTag(),"webview onReceivedError 1  error.getErrorCode = " + error.getErrorCode());
                        DebugLog.logErrorMessage(getLogTag(),"webview onReceivedError 1  error.getDescription = " + error.getDescription());
                        DebugLog.logErrorMessage(getLogTag(),"webview onReceivedError 1  request.getUrl = " + request.getUrl().toString());
                        DebugLog.logErrorMessage(getLogTag(),"webview onReceivedError 1  checkedUrl = " + checkUrl);
                        DebugLog.logErrorMessage(getLogTag(),"webview onReceivedError 1  mRetryCount = " + mRetryCount);
                        // Only failures of the checked URL count, so errors in sub-resources are
                        // ignored. Loading blank first replaces the error page before the reload.
                        if (request.getUrl().toString().equals(checkUrl))
                        {
                            errorReceived = true;
                            view.loadUrl(blankUrl);

                            // mRetryCount is reset to 0 before the first load, so the page is
                            // reloaded for counts 0 through 10. That gives 11 retries; the twelfth
                            // failure sees 11 and shows error 3001.
                            if (mRetryCount <= 10)
                            {
                                ++mRetryCount;
                                targetWebView.loadUrl(checkUrl);
                            }
                            else
                            {
                                mSystemErrorCode = 3001;
                                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, PrivacyPolicyActivity.getLogTag(), 5);
                                showSystemErrorDialog( mSystemErrorCode, null, getErrorClickListener(PrivacyPolicyActivity.this), null );
                            }
                        }
                    }

                    @SuppressWarnings("deprecation")
                    @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        //if the error happened on the main page
                        DebugLog.logErrorMessage(getLogTag(),"webview onReceivedError 2 ");
                        DebugLog.logErrorMessage(getLogTag(),"webview onReceivedError 2  errorCode = " + errorCode);
                        DebugLog.logErrorMessage(getLogTag(),"webview onReceivedError 2  description = " + description);
                        DebugLog.logErrorMessage(getLogTag(),"webview onReceivedError 2  failingUrl = " + failingUrl);
                        // Same retry rule as the request-based callback, matched on the failing
                        // URL string.
                        if (failingUrl.equals(checkUrl))
                        {
                            errorReceived = true;
                            view.loadUrl(blankUrl);

                            if (mRetryCount <= 10)
                            {
                                ++mRetryCount;
                                targetWebView.loadUrl(checkUrl);
                            }
                            else
                            {
                                mSystemErrorCode = 3001;
                                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, PrivacyPolicyActivity.getLogTag(), 5);
                                showSystemErrorDialog( mSystemErrorCode, null, getErrorClickListener(PrivacyPolicyActivity.this), null );
                            }
                        }
                    }

                    @Override public void onPageFinished(WebView view, String url) {
                        DebugLog.logVerboseLogcat(PrivacyPolicyActivity.getLogTag(), "onPageFinished() url  " + url);
                        DebugLog.logVerboseLogcat(PrivacyPolicyActivity.getLogTag(), "onPageFinished() mRetryCount  " + mRetryCount);
                        // The blank page loaded after an error finishes with a different URL and
                        // is ignored here. A load counts as successful only when it finishes on
                        // the checked URL with no error since its start.
                        if(url.equals(checkUrl) && !errorReceived) {
                            if (!isUpdateTermApp()) {
                                if (getFlowId() == 5) {
                                    // The dialog is not shown if the activity is already
                                    // finishing.
                                    if (!blankUrl.equals(url) && !mActivity.isFinishing()) {//Pop-up display only when there is no error
                                        getProgressBar(PrivacyPolicyActivity.this).setVisibility(View.INVISIBLE);
                                        dialog = DialogHelper.createAppTremDialog(mActivity,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        DebugLog.logUser(getLogTag(),"onClick() Start - dialog item clicked");
                                                        dialogInterface.dismiss();
                                                        DebugLog.logUser(getLogTag(),"onClick() End - dialog item clicked");
                                                    }
                                                });
                                        dialog.show();
                                    }
                                }
                            }
                            // On success the agree button is enabled, the progress bar is hidden,
                            // and the WebView hidden during loading is revealed.
                            enableAgreeButtonAfterLoad(PrivacyPolicyActivity.this);
                            getProgressBar(PrivacyPolicyActivity.this).setVisibility(View.INVISIBLE);
                            targetWebView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                DebugLog.logUser(tag, "webview load url :"+ checkUrl);

                // The retry count is reset before each fresh check result. post defers loadUrl to
                // the view's queue, so the setVisibility call below runs before loading begins.
                mRetryCount = 0 ;
                targetWebView.post(new Runnable(){
                    @Override
                    public void run() {
                        targetWebView.loadUrl(checkUrl);
                    }
                });
                targetWebView.setVisibility(View.INVISIBLE);
                break;
            }
            case HttpURLConnection.HTTP_UNAVAILABLE:
            {
                // 503 is reported as 1009, whose OK action is onAppFinish.
                progressBar.setVisibility(View.INVISIBLE);
                mSystemErrorCode = 1009;
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, tag, 7);
                showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
                break;
            }
            case HttpURLConnection.HTTP_BAD_GATEWAY:
            {
                // 502 is reported as 1012, which has the same onAppFinish action as 503.
                progressBar.setVisibility(View.INVISIBLE);
                mSystemErrorCode = 1012;
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, tag, 6);
                showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
                break;
            }
            default:
            {
                // Any other result is handled here, including failures where the detail text names
                // the exception. An SSL handshake failure becomes 1006 and anything else becomes
                // 1001; both finish on OK.
                progressBar.setVisibility(View.INVISIBLE);
                String detailInfo = result.getDetailInfo();
                if (detailInfo != null &&detailInfo.equals(SSLHandshakeException.class.getSimpleName())){
                    mSystemErrorCode = 1006;
                } else {
                    mSystemErrorCode = 1001;
                }
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, tag, 8);
                showSystemErrorDialog(mSystemErrorCode, null, errorClickListener, null);
                break;
            }
        }
    }

    /**
     * Save agreed Terms of Use and Privacy Policy
     */
    public int saveAgreeHistory()
    {
        // Builds one or two rows with the same timestamp. For example, when the app terms are to
        // be displayed, it writes an Application_ToU row with appTermOfUseVersion followed by a
        // Privacy_Policy row.
        AppNotificationController ac = AppNotificationController.getInstance();
        AppNotificationController.ANAppTermOfUse appTerm = (AppNotificationController.ANAppTermOfUse) ac.getNotification( AppNotificationController.ID.APP_TERM_OF_USE);
        ArrayList<TermsAgreeHistoryLogData> termsLogList = new ArrayList<TermsAgreeHistoryLogData>();
        long agreeDate = new Date().getTime();

        if (appTerm.isToBeDisplayed()){
            TermsAgreeHistoryLogData termsAgreeHistoryLogData = new TermsAgreeHistoryLogData();
            termsAgreeHistoryLogData.setTermsType("Application_ToU");
            termsAgreeHistoryLogData.setTermsVersion(appTermOfUseVersion);
            termsAgreeHistoryLogData.setAgreeDate(agreeDate);
            termsLogList.add(termsAgreeHistoryLogData);
        }

        TermsAgreeHistoryLogData termsAgreeHistoryLogData = new TermsAgreeHistoryLogData();
        termsAgreeHistoryLogData.setTermsType("Privacy_Policy");
        termsAgreeHistoryLogData.setTermsVersion(privacyPolicyVersion);
        termsAgreeHistoryLogData.setAgreeDate(agreeDate);
        termsLogList.add(termsAgreeHistoryLogData);

        // Returns the insert result unchanged. The agree handler treats any non-zero value as
        // failure.
        return VitalDataManager.getInstance(this.mActivity).insertTermsAgreeHistory(termsLogList);
    }
}
