/*
 * Shows a guidance web page for a registered device in a WebView. The page comes from the
 * "help_url" extra when one is present, or otherwise from the pairing guidance config for the
 * equipment's type. onCreate reads the intent extras: equipment info, an optional referral
 * parameter, and an ECG flag that picks landscape or portrait. It returns early without loading
 * when the equipment info or the config is missing. A help URL, and any later navigation, must
 * pass WebViewUtil.isWhiteListUrl2; a rejected URL sets mSystemErrorCode to 3014, reports it
 * through AnalyticsUtil and shows a system error dialog whose OK listener finishes the app.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.PairingGuidanceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * A class for displaying advertise guidance screen (WebView)
 */

public class DeviceAdvertiseGuidanceActivity extends BaseActivity {
    /**
     * Log tag for this screen, also passed to AnalyticsUtil through getLogTag when an error is
     * reported.
     */
    private final static String tag = DebugLog.describeClass(DeviceAdvertiseGuidanceActivity.class);
    /**
     * Filled from the "setting_equipment_info" extra in onCreate; if it stays null, onCreate
     * returns before any WebView setup, so no page is loaded.
     */
    private RegisteredEquipmentInfo registeredEquipmentInfo = null;

    static String getLogTag() { return tag; }


    /**
     * Get Registered Equipment Info
     *
     * @return Registered Equipment Info
     */
    public RegisteredEquipmentInfo getRegisteredEquipmentInfo() {
        return this.registeredEquipmentInfo;
    }

    /**
     * Set Registered Equipment Info
     *
     * @param info Registered Equipment Info
     */
    public void setRegisteredEquipmentInfo(final RegisteredEquipmentInfo info) {
        this.registeredEquipmentInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_top_page);

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // The help URL is only read when an action bar exists; without one it stays empty and the
        // config page is used instead.
        String helpUrl = "";
        if (null != getSupportActionBar()) {
            final Intent intent = getIntent();
            helpUrl = intent.getStringExtra("help_url");
            // setupNavigation(1) runs only when no explicit help URL was passed, so the help-page
            // flow keeps the default navigation.
            if (helpUrl == null || helpUrl.isEmpty()) {
                setupNavigation(1);
            }
        }

        setFlowId(13);

        String parameter = null;
        boolean isEcgDevice = false;

        final Intent intent = getIntent();
        if (null != intent) {

            setRegisteredEquipmentInfo((RegisteredEquipmentInfo) intent.getSerializableExtra("setting_equipment_info"));
            parameter = intent.getStringExtra("guidance_parameter");

            // Defaults to false when the extra is absent, which gives the portrait branch below.
            isEcgDevice = intent.getBooleanExtra("from_ecg_result", false);
        }

        if ( isEcgDevice ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );

        } else {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }


        if (null == getRegisteredEquipmentInfo()) {
            DebugLog.logErrorMessage(tag, "onCreate() mRegisteredEquipmentInfo null return");
            return;
        }

        String url = "";
        // An explicit help URL takes precedence over the config page, but unlike the config page
        // it must pass the allow-list check before loading.
        if (helpUrl != null && !helpUrl.isEmpty()) {
            if (!WebViewUtil.isWhiteListUrl2(helpUrl)) {
                mSystemErrorCode = 3014;
                AnalyticsUtil.sendUnexpectedError(3014, getLogTag(), 1);
                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                return;
            }
            url = helpUrl;
        } else {
            // The guidance page is looked up by equipment type; a missing config ends onCreate
            // with only a log entry.
            final PairingGuidanceConfig pairingGuidanceConfig = ConfigManager.getInstance().getPairingGuidanceConfig(registeredEquipmentInfo.getType());
            if (null == pairingGuidanceConfig) {
                DebugLog.logErrorMessage(tag, "onCreate() pairingGuidanceConfig error return");
                return;
            }
            url = pairingGuidanceConfig.getGuidanceJson();
        }

        // The parameter is appended as a query string, e.g. a guidance URL "…/guide.html" with
        // parameter "abc" becomes "…/guide.html?refer=abc".
        if (null != parameter) {
            url += "?refer=" + parameter;
        }

        final WebView webview = findViewById(R.id.webview);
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
        DebugLog.logDebugLogcat(tag, "webview load url : " + url);
        webview.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
