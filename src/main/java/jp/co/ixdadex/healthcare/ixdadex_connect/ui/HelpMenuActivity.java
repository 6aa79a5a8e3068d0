/*
 * Shows help, legal and FAQ pages in a WebView, choosing the page from the "help_menu" number and
 * other extras of the launching intent. onCreate reads those extras into fields, then sets
 * orientation, the title and an optional action-bar button, and setupHelpContent picks a URL for
 * each menu number. Most URLs go to HttpConnectExecutorTask together with this activity;
 * resultHttpConnect takes a result code for a URL and view and, on 200, passes the page to
 * loadWebPage, which installs link and retry handling and loads it. Menus 16 and 19 go straight to
 * loadWebPage, and Russian-area menus 12 and 13 load bundled assets. Failures set mSystemErrorCode
 * and show a dialog whose OK handler may finish the activity.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLHandshakeException;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.WebRootConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.HttpConnectExecutorTask;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.HelpMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.DeepLinkStartActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * ヘルプメニューActivityクラス.
 */
public class HelpMenuActivity extends BaseActivity {

    /** TAG */
    private static final String logTag = DebugLog.describeClass(HelpMenuActivity.class);
    /** ヘルプ種別 */
    private static HelpMenuFragment.TYPE_HELP helpType;
    /** 開始URLのIntentキー */
    public static String EXTRA_START_URL = "start_url";
    /**
     * Holds the same key string as the literal "help_url" that the default branch of
     * setupHelpContent reads when the launch screen id is 3 or 104.
     */
    public static String EXTRA_HELP_URL = "help_url";
    /**
     * The string resource id under this key becomes the title only when launched from the
     * notification settings or the user consent list; -1 means it is absent.
     */
    public static String EXTRA_TITLE_RES = "title_res";

    /**
     * Launching screen, derived in onCreate from "help_from_id" and "from_ecg_result"; it drives
     * orientation and title. It stays null when no rule matches, which sends the title choice to
     * the helpMenuId switch.
     */
    private enum HelpMenuFromScreen {
        /** ダッシュボードから来た */
        FROM_DASHBOARD,
        /** ECG画面から来た */
        FROM_ECG,
        /** リマインダから来た */
        FROM_REMINDER,
        /** 通知一覧から来た */
        FROM_NOTIFY_SETTING,
        /** アカウント・データの取り扱いから来た */
        FROM_USER_CONSENT_LIST
    }
    /** ヘルプメニュー番号 */
    protected int helpMenuId;
    /**
     * Null unless onCreate matched one of the launch ids 3, 92, 113 or 126, or the ECG flag was
     * set.
     */
    private HelpMenuFromScreen fromScreen;
    /**
     * Assigned only in setupHelpContent after the network check passes; the load methods and the
     * WebView callbacks use it to show and hide the spinner.
     */
    private ProgressBar progressBar = null;
    /** WebViewの表示しているページ */
    private String currentUrl = null;
    /** 特定ページをWebViewで開きたい場合のURL */
    private String startUrl = null;
    /** 相対アンカーのパスの指定 */
    private String anchorInfo;

    /** エラーダイアログOk時のリスナー */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        // Shared by every error dialog in this activity, so the action depends on mSystemErrorCode
        // at the moment OK is pressed, not on when the dialog was shown.
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(logTag, "onClick() - error code : " + mSystemErrorCode);
            dialog.dismiss();

            // Codes 1001, 1002, 1003, 1004, 1006, 1009 and 1012 close the activity; any other code
            // only dismisses the dialog. Every code this class sets (1001, 1006, 1009, 1012) falls
            // in the closing group.
            switch (mSystemErrorCode) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1006:
                case 1009:
                case 1012:
                    finish();
                    break;
                default:
                    break;
            }

            DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Handler for the custom action-bar button; it closes the screen and does no sharing itself.
     */
    @Override
    protected void customActionBarButtonClickEvent() {
        DebugLog.logUser(logTag, "customButtonClickEvent() Start");
        finish();
        DebugLog.logUser(logTag, "customButtonClickEvent() End");
    }

    /**
     * ディープリンクへの遷移 (通知一覧画面からの遷移に対応)
     */
    private boolean tryOpenDeepLink() {
        // Reads the "RETURN_URI" extra and returns true only when
        // DeepLinkStartActivity.returnSchemeWithResult reports that it handled the URI; callers
        // stop on true and otherwise go on to close the screen.
        String returnUri = getIntent().getStringExtra("RETURN_URI");
        if (!TextUtils.isEmpty(returnUri)) {
            // Prefixes that are never passed on as a deep link. They are matched with startsWith,
            // so "http" also matches any URI beginning with "http" that is not caught by the
            // "https" test above it.
            final ArrayList<String> regEntries = new ArrayList<String>(
                    Arrays.asList("http", "tel", "voicemail", "geo", "content", "file", "sms", "smsto", "mms", "mmsto", "mailto"));
            // Web and store links are passed on only when WebViewUtil.isWhiteListUrl2 accepts
            // them; a rejected one falls through to return false.
            if (returnUri.startsWith("https") || returnUri.startsWith("market")) {
                if (WebViewUtil.isWhiteListUrl2(returnUri)) {
                    return DeepLinkStartActivity.returnSchemeWithResult(this, returnUri, null, -1);
                }
            } else {
                for (String regEntry : regEntries) {
                    if (returnUri.startsWith(regEntry)) {
                        return false;
                    }
                }
                return DeepLinkStartActivity.returnSchemeWithResult(this, returnUri, null, -1);
            }
        }
        return false;
    }

    /**
     * Back handling used by the dispatcher callback: WebView history is walked first, and only
     * when it is exhausted does the screen close. For menu 19 a RETURN_URI is tried as a deep link
     * first; every other path ends in finish().
     */
    public void handleBackPress() {
        WebView webView = (WebView) findViewById(R.id.webview);
        if (webView != null && webView.canGoBack()) {
            DebugLog.logUser(logTag, "onBackPressed() - web view go back");
            webView.goBack();
        } else {
            String returnUri = getIntent().getStringExtra("RETURN_URI");
            if (helpMenuId == 19) {
                if (tryOpenDeepLink()) return;
                if (!TextUtils.isEmpty(returnUri)) {
                    finish();
                    return;
                }
            }

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback is created enabled and never disabled, so every back press goes through
        // handleBackPress instead of the default activity back behaviour.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                handleBackPress();
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };

        // OnBackPressedDispatcherにコールバックを追加
        getOnBackPressedDispatcher().addCallback(this, callback);

        // The layout must be set before any findViewById call, including the insets call below and
        // later lookups of R.id.webview and R.id.progressBar.
        setContentView(R.layout.activity_help_menu);

        // helpType is static, so it is shared by all instances of this class; it is reset to
        // MODE_HELP here on each creation and may be switched to MODE_ABOUT_THIS_APP below.
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        // 初期化
        helpType = HelpMenuFragment.TYPE_HELP.MODE_HELP;
        String displayName = null;

        // Intentから情報取得
        Intent intent = getIntent();
        int ecgResourceId = -1;

        if (intent != null) {
            // -1 marks a missing menu number; it selects no case in setupHelpContent and only logs
            // an error when no launch screen is known.
            helpMenuId = intent.getIntExtra("help_menu", -1);

            // Numbers 11 to 18 index the about-this-app title array, which updateActionBarTitle
            // reads at helpMenuId - 11; for example 12 gives index 1.
            if (helpMenuId >= 11 && helpMenuId <= 18) {
                helpType = HelpMenuFragment.TYPE_HELP.MODE_ABOUT_THIS_APP;
            }
            startUrl = intent.getStringExtra(EXTRA_START_URL);
            if (startUrl != null && !isWebUrl(startUrl)) {
                DebugLog.logErrorMessage(logTag, "unsupported start url scheme");
                startUrl = null;
            }

            // 起動元画面の判定
            int fromId = getIntent().getIntExtra("help_from_id", 1);
            // The default of 1 matches none of these ids, so fromScreen remains null when the
            // extra is absent.
            if (fromId == 3) {
                fromScreen = HelpMenuFromScreen.FROM_DASHBOARD;
            } else if (fromId == 92) {
                fromScreen = HelpMenuFromScreen.FROM_REMINDER;
            } else if (fromId == 113) {
                fromScreen = HelpMenuFromScreen.FROM_NOTIFY_SETTING;
            } else if (fromId == 126) {
                fromScreen = HelpMenuFromScreen.FROM_USER_CONSENT_LIST;
            }

            // 来た元がECG結果画面
            boolean isFromEcg = intent.getBooleanExtra("from_ecg_result", false);
            // Checked after the id mapping, so the ECG flag overrides any screen chosen from
            // "help_from_id".
            if (isFromEcg) {
                fromScreen = HelpMenuFromScreen.FROM_ECG;
            }

            // 起動元のIntentにdisplayNameが格納されていた場合
            displayName = intent.getStringExtra("device_display_name");

            // アンカーへディープリンクするためのパス情報を Intent から取得する
            anchorInfo = intent.getStringExtra("url_anchor_info");
        }

        // Read outside the null check above, so this line runs whether or not that branch ran.
        ecgResourceId = intent.getIntExtra(EXTRA_TITLE_RES, -1);

        // 起動元の画面がECG結果なら横向き、それ以外なら画面を縦に固定する
        if (HelpMenuFromScreen.FROM_ECG == fromScreen) {
            // Landscape from the sensor for the ECG result screen, fixed portrait for every other
            // screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // アクションバーの設定とカスタムボタンの追加
        ActionBar actionBar = getSupportActionBar();
        // Title and button setup are skipped entirely when there is no action bar; content loading
        // below still runs.
        if (actionBar != null) {
            // The launch screen has priority over the menu number for the title; the helpMenuId
            // switch is reached only when fromScreen is null.
            if ((HelpMenuFromScreen.FROM_DASHBOARD == fromScreen) ||
                    (HelpMenuFromScreen.FROM_ECG == fromScreen)) {
                actionBar.setTitle(R.string.help_title_caps);
            } else if (HelpMenuFromScreen.FROM_REMINDER == fromScreen) {
                actionBar.setTitle(R.string.rm_settings_help_menu_text);
            } else if (HelpMenuFromScreen.FROM_NOTIFY_SETTING == fromScreen) {
                if (ecgResourceId != -1) {
                    actionBar.setTitle(ecgResourceId);
                } else {
                    actionBar.setTitle(R.string.notify_setting_title);
                }
            } else if (HelpMenuFromScreen.FROM_USER_CONSENT_LIST == fromScreen) {
                if (ecgResourceId != -1) {
                    actionBar.setTitle(ecgResourceId);
                }
            } else {
                // Intentから受け取ったメニューIDがない場合だけエラー
                if (helpMenuId == -1) {
                    DebugLog.logErrorMessage(logTag, "mMenuNum error");
                }
                // Menu 6 uses the device display name from the intent and falls back to the title
                // array when it is null or empty; menu 19 uses a fixed string; any other
                // non-negative number is looked up by updateActionBarTitle.
                switch (helpMenuId) {
                    case 6:
                        if ((displayName != null) && displayName.isEmpty() == false) {
                            actionBar.setTitle(displayName);
                        } else {
                            DebugLog.logErrorMessage(logTag, "displayName error");
                            updateActionBarTitle();
                        }
                        break;
                    case 19:
                        actionBar.setTitle(R.string.corporate_site);
                        break;
                    default:
                        if (helpMenuId >= 0) {
                            updateActionBarTitle();
                        }
                        break;
                }
            }

            // Menus 5 to 8 get the custom button whatever the start URL is.
            boolean needsShareIcon = helpMenuId == 5;
            needsShareIcon = needsShareIcon || helpMenuId == 6;
            needsShareIcon = needsShareIcon || helpMenuId == 7;
            needsShareIcon = needsShareIcon || helpMenuId == 8;

            // A non-empty start URL also adds the button, except for menu 19, which loads its
            // start URL as the page itself.
            if (needsShareIcon || (startUrl != null && !TextUtils.isEmpty(startUrl)
                    && helpMenuId != 19)) {
                // カスタムボタンの設定
                createCustomActionBarButton(actionBar, R.drawable.bt_tools, 2);
            }

        }

        // Contents配置
        setupHelpContent();
    }

    /**
     * The new intent is neither stored nor read, so content is rebuilt from the fields set in
     * onCreate and from getIntent(), which still returns the original intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setupHelpContent();
    }

    /**
     * Mirrors handleBackPress for the Up button: history first, then the menu-19 deep-link or
     * close path; every other case is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() start - Menu Button Clicked");

        WebView webView = (WebView) findViewById(R.id.webview);
        if (item.getItemId() == android.R.id.home && webView != null && webView.canGoBack()) {
            DebugLog.logUser(logTag, "onOptionsItemSelected() - web view go back");
            webView.goBack();
            DebugLog.logUser(logTag, "onOptionsItemSelected() End");
            return true;
        } else if (item.getItemId() == android.R.id.home &&
                helpMenuId == 19) {
            // When RETURN_URI is empty for menu 19, control falls through to the superclass call
            // below.
            String returnUri = getIntent().getStringExtra("RETURN_URI");

            if (tryOpenDeepLink()) return true;
            if (!TextUtils.isEmpty(returnUri)) {
                finish();
                return true;
            }
        }

        DebugLog.logUser(logTag, "onOptionsItemSelected() End - Menu Button Clicked");
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Menu 20 returns before dispAllNotification, so its screen skips that notification
        // display on resume.
        if (helpMenuId == 20) {
            return;
        }
        dispAllNotification(this);
    }

    /**************************************************************************
     * ヘルプメニューContents配置
     **************************************************************************/
    /**
     * 選択したヘルプメニューに応じたコンテンツを表示。
     */
    protected void setupHelpContent() {
        // Menu 15 skips the network check, as do menus 12 and 13 in the Russian area, which load
        // bundled assets; otherwise an inactive network shows the launch error dialog and stops
        // before any view setup.
        if (helpMenuId != 15) {
            if (Utility.isRussiaArea() && (helpMenuId == 12 || helpMenuId == 13)) {
                // ロシアの利用規約・プライバシーポリシーはアセットを表示するため通信状態確認は不要
                DebugLog.logDebugLogcat(logTag, "createWebView() AreaIdRussia : " + helpMenuId);
            } else if (!Utility.isNetworkActive2(this)) {
                // 通信状態確認
                showLaunchErrorDialog();
                return;
            }
        }

        // The progress bar is looked up here and nowhere else, so the load and result methods
        // depend on this method having run past the network check.
        WebView webView = (WebView) findViewById(R.id.webview);
        this.progressBar = findViewById(R.id.progressBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        final ServiceWorkerController serviceWorkerController = ServiceWorkerController.getInstance();
        // The client only logs each service worker request; returning null lets the request
        // proceed without interception.
        serviceWorkerController.setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                DebugLog.logErrorMessage(logTag, "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                return null;
            }
        });
        serviceWorkerController.getServiceWorkerWebSettings().setAllowContentAccess(true);
        serviceWorkerController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript and file access are enabled on the view before any page is loaded, so they
        // apply to every case of the switch below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        ConfigManager configManager = ConfigManager.getInstance();
        RegionalConfig regionalConfig = configManager.getRegionalConfig();

        RegionCommonConfig regionCommonConfig = configManager.getRegionCommonConfig();
        // Each menu number maps to one URL source. Cases 5, 6, 7, 8 and 20 and the start URL
        // default use loadHelpUrl; 12, 13, 14 and the help_url default use loadFallbackHelpUrl; 16
        // and 19 call loadWebPage directly without the request step.
        switch (helpMenuId) {
            // With an anchor, the localized FAQ URL is built from it and the view is reported to
            // Amplitude and Braze under the same event name; without one, getLocaleJson supplies
            // the URL. A null config leaves url null, which loadHelpUrl reports as error 1001.
            case 5: {
                String url = null;
                if (regionCommonConfig != null) {
                    if (anchorInfo != null) {
                        url = regionCommonConfig.getLocalizedFaqUrl(anchorInfo);
                        AmplitudeManager.getInstance(getApplicationContext())
                                .sendNoParamEvent("View Graph FAQ");
                        BrazeManager.getInstance(this)
                                .sendEvent("View Graph FAQ");
                    } else {
                        url = regionCommonConfig.getLocaleJson();
                    }
                }
                loadHelpUrl(webView, url);
                break;
            }
            case 6:
                int deviceId = -1;
                Intent contentIntent = getIntent();
                if (null != contentIntent) {
                    deviceId = contentIntent.getIntExtra("device_id", -1);
                }
                // A missing "device_id" extra passes -1 to DataUtil.getEquipmentSettingsString.
                String path = DataUtil.getEquipmentSettingsString(deviceId);
                loadHelpUrl(webView, path);
                break;
            case 7: {
                String url = null;
                if (regionCommonConfig != null) {
                    url = regionCommonConfig.getServiceUrlJson();
                    DebugLog.logDebugLogcat(logTag, "HELP_OCR_FAQ url:" + url);
                    if (anchorInfo != null) {
                        url = url + anchorInfo;
                    }
                }
                loadHelpUrl(webView, url);
                break;
            }
            case 8: {
                String url = null;
                if (regionCommonConfig != null) {
                    url = regionCommonConfig.getRegionNameJson();
                    DebugLog.logDebugLogcat(logTag, "HELP_CLOUD_FAQ url:" + url);
                    if (anchorInfo != null) {
                        url = url + anchorInfo;
                    }
                }
                loadHelpUrl(webView, url);
                break;
            }
            // Cases 12 and 13 do nothing at all when regionalConfig is null; no error dialog is
            // shown.
            case 12:
                if (regionalConfig != null) {
                    if (Utility.isRussiaArea()) {
                        webView.loadUrl("file:///android_asset/TermOfUse_PrivacyPolicy/eula_app/ru/ru_def/index.html");
                        break;
                    }
                    // Outside the Russian area the terms URL goes through the request step before
                    // being displayed.
                    loadFallbackHelpUrl(webView, regionalConfig.getAppTermsUrl());
                }
                break;
            case 13:
                if (regionalConfig != null) {
                    if (Utility.isRussiaArea()) {
                        webView.loadUrl("file:///android_asset/TermOfUse_PrivacyPolicy/privacy/ru/ru_def/index.html");
                        break;
                    }
                    loadFallbackHelpUrl(webView, regionalConfig.getLocalizedDescriptionJson());
                }
                break;
            // Here the anchor extra holds a complete URL rather than a fragment, and nothing is
            // loaded when it is absent.
            case 14:
                if (anchorInfo != null) {
                    loadFallbackHelpUrl(webView, anchorInfo);
                }
                break;
            // Menu 19 loads its start URL directly; onCreate has already dropped any start URL
            // whose scheme is not http or https.
            case 19:
                if (!TextUtils.isEmpty(startUrl)) {
                    loadWebPage(webView, startUrl);
                }
                break;
            case 16:
                WebRootConfig webRootConfig = ConfigManager.getInstance().getWebRootConfig();
                if (webRootConfig != null) {
                    String regulatoryUrl = webRootConfig.getRegulatoryInfoPath();
                    // The device id query from Utility.buildDeviceIdQuery is appended as a string
                    // to the regulatory path before loading.
                    regulatoryUrl += Utility.buildDeviceIdQuery();
                    DebugLog.logDebugLogcat(logTag, "Regulatory Info url : " + regulatoryUrl);
                    loadWebPage(webView, regulatoryUrl);
                }
                break;
            // The page title replaces the action-bar title once loading finishes; see
            // onPageFinished in loadWebPage.
            case 20:
                if (regionCommonConfig != null && anchorInfo != null) {
                    loadHelpUrl(webView, regionCommonConfig.getLocalizedFaqUrl(anchorInfo));
                }
                break;
            default:
                // A non-empty start URL takes priority; after loading it, the "no help menu" log
                // below still runs.
                if (!TextUtils.isEmpty(startUrl)) {
                    loadHelpUrl(webView, startUrl);
                } else {
                    if (getIntent() != null) {
                        // Only launch ids 3 and 104 read the help_url extra; other ids load
                        // nothing and only log.
                        int fromScreenId = getIntent().getIntExtra("help_from_id", 1);
                        if (fromScreenId == 3
                                || fromScreenId == 104) {
                            String faqUrl = getIntent().getStringExtra("help_url");
                            // The screen closes at once when help_url is absent, since there is
                            // nothing to show.
                            if (faqUrl == null) {
                                finish();
                                break;
                            }
                            loadFallbackHelpUrl(webView, faqUrl);
                            break;
                        }
                    }
                }
                DebugLog.logDebugLogcat(logTag, "no help menu");
                break;
        }
    }

    /**
     * ヘルプURLを取得してコンテンツ表示する.
     *
     * @param webView Web格納ビュー {@link WebView}
     * @param url     URL {@link String}
     */
    private void loadHelpUrl(final WebView webView, final String url) {
        // Null and empty URLs skip the request and report error 1001 with detail 2; a malformed
        // URL reports 1001 with detail 3. Both dialogs use errorDialogListener, so OK closes the
        // activity.
        if (url != null && !url.isEmpty()) {
            HttpConnectExecutorTask task = new HttpConnectExecutorTask();
            URL helpUrl = null;
            try {
                // The spinner is shown before parsing and hidden again in the catch block, so a
                // malformed URL never leaves it visible.
                progressBar.setVisibility(View.VISIBLE);
                helpUrl = new URL(url);
                task.execute(this, webView, helpUrl);
            } catch (MalformedURLException ex) {
                DebugLog.logErrorMessage(logTag, "createView() MalformedURLException1 : " + ex.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
                mSystemErrorCode = 1001;
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 3);
                showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            }
        } else {
            mSystemErrorCode = 1001;
            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 2);
            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
        }
    }

    /**
     * フォールバック用ヘルプURLを取得してコンテンツ表示する.
     *
     * @param webView Web格納ビュー {@link WebView}
     * @param url     URL {@link String}
     */
    private void loadFallbackHelpUrl(final WebView webView, final String url) {
        // Same flow as loadHelpUrl, differing only in the log text and the detail numbers sent
        // with error 1001: 4 for an empty URL and 5 for a malformed one.
        if (url != null && !url.isEmpty()) {
            HttpConnectExecutorTask task = new HttpConnectExecutorTask();
            URL helpUrl = null;
            try {
                progressBar.setVisibility(View.VISIBLE);
                helpUrl = new URL(url);
                task.execute(this, webView, helpUrl);
            } catch (MalformedURLException ex) {
                DebugLog.logErrorMessage(logTag, "createView() MalformedURLException2 : " + ex.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
                mSystemErrorCode = 1001;
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 5);
                showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            }
        } else {
            mSystemErrorCode = 1001;
            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 4);
            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
        }
    }

    /**
     * Installs a fresh WebViewClient for each call, then records url as currentUrl and resets the
     * retry counter before loading, so link checks and error retries always refer to the latest
     * requested page.
     */
    private void loadWebPage(WebView webview, final String url) {
        webview.getSettings().setAllowFileAccess(true);
        webview.setWebViewClient(new WebViewClient() {
            // Per-client flag: set when the requested page itself fails, cleared when any page
            // starts, and read in onPageFinished to keep the spinner visible after a failure.
            Boolean loadFailed = false;
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                DebugLog.logErrorMessage(logTag, "webview onReceivedError 1  error.getErrorCode = " + error.getErrorCode());
                DebugLog.logErrorMessage(logTag, "webview onReceivedError 1  error.getDescription = " + error.getDescription());
                DebugLog.logErrorMessage(logTag, "webview onReceivedError 1  request.getUrl = " + request.getUrl().toString());
                DebugLog.logErrorMessage(logTag, "webview onReceivedError 1  url = " + url);
                DebugLog.logErrorMessage(logTag, "webview onReceivedError 1  mRetryCount = " + mRetryCount);

                // Only errors for the exact requested URL trigger a retry; errors for
                // sub-resources go to the default handler. Blanking the view first clears the
                // error page before reloading.
                if (request.getUrl().toString().equals(url)) {
                    loadFailed = true;
                    webview.loadUrl("about:blank");
                    // mRetryCount starts at 0 on each load, so the page is reloaded while the
                    // count is 0 through 10, which gives at most 11 reloads; the twelfth error
                    // goes to the default handler.
                    if (mRetryCount <= 10) {
                        mRetryCount++;
                        webview.loadUrl(url);
                    } else {
                        super.onReceivedError(view, request, error);
                    }
                } else {
                    super.onReceivedError(view, request, error);
                }

            }

            // Returns true when the view must not load the link itself. SAME and ANCHOR_INSIDE
            // links always stay in the view; UNDER_URL links stay only for menus 5 to 8; any other
            // link type is handed out.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean ret = false;
                Uri target = Uri.parse(request.getUrl().toString());
                Uri base = Uri.parse(currentUrl);

                // currentUrl is the base for the comparison, so links are judged against the page
                // last passed to loadWebPage, not against the page after in-view navigation.
                switch (WebViewUtil.checkLinkType(target, base)) {
                case SAME:
                case ANCHOR_INSIDE:
                    break;
                case UNDER_URL:
                    if (helpMenuId != 5 &&
                            helpMenuId != 6 &&
                            helpMenuId != 7 &&
                            helpMenuId != 8) {
                        ret = true;
                    }
                    break;
                default:
                    ret = true;
                }

                // When no intent can be built, the link is still blocked because ret stays true; a
                // missing handler app is only logged.
                Intent i = null;
                if (ret) {
                    i = WebViewUtil.createIntentForLink(target, base);
                }

                if (i != null) {
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        DebugLog.logErrorMessage(logTag, "webview link ActivityNotFoundException. : " + e.getMessage());
                    }
                }
                return ret;
            }

            // String-URL variant of the method above, with the same link rules, for WebView
            // versions that call this signature.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                Uri target = Uri.parse(url);
                Uri base = Uri.parse(currentUrl);

                switch (WebViewUtil.checkLinkType(target, base)) {
                    case SAME:
                    case ANCHOR_INSIDE:
                        break;
                    case UNDER_URL:
                        if (helpMenuId != 5 &&
                                helpMenuId != 6 &&
                                helpMenuId != 7 &&
                                helpMenuId != 8) {
                            ret = true;
                        }
                        break;
                    default:
                        ret = true;
                }
                Intent i = null;
                if (ret) {
                    i = WebViewUtil.createIntentForLink(target, base);
                }

                if (i != null) {
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        DebugLog.logErrorMessage(logTag, "webview link ActivityNotFoundException. : " + e.getMessage());
                    }
                }
                return ret;
            }

            // Same retry rule as the request-based onReceivedError, for WebView versions that
            // report errors by code and failing URL.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                DebugLog.logErrorMessage(logTag, "onReceivedError() errorCode:" + errorCode +
                        " description:" + description + " failingUrl:" + failingUrl);
                DebugLog.logErrorMessage(logTag, "webview onReceivedError 2 ");
                DebugLog.logErrorMessage(logTag, "webview onReceivedError 2  errorCode = " + errorCode);
                DebugLog.logErrorMessage(logTag, "webview onReceivedError 2  description = " + description);
                DebugLog.logErrorMessage(logTag, "webview onReceivedError 2  failingUrl = " + failingUrl);
                DebugLog.logErrorMessage(logTag, "webview onReceivedError 2  mRetryCount = " + mRetryCount);

                if (failingUrl.equals(url)) {
                    loadFailed = true;
                    webview.loadUrl("about:blank");
                    if (mRetryCount <= 10) {
                        mRetryCount++;
                        webview.loadUrl(url);
                    } else {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            // The spinner is hidden only when the finished URL equals the requested url exactly
            // and no error was recorded for this load.
            @Override
            public void onPageFinished(WebView view, String url1) {
                DebugLog.logVerboseLogcat("LINK_TEST", "onPageFinished() url = " + url1);
                if (url1.equals(url) && !loadFailed) {
                    progressBar.setVisibility(View.INVISIBLE);

                    // メニュー番号20の場合はページのタイトルを表示する
                    if (helpMenuId == 20) {
                        // Menu 20 takes its title from the loaded page, since onCreate sets no
                        // title for it.
                        ActionBar actionBar = getSupportActionBar();
                        if (actionBar != null) {
                            actionBar.setTitle(view.getTitle());
                        }
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                DebugLog.logDebugLogcat(logTag, "webview onPageStarted   mRetryCount = " + mRetryCount);
                // Cleared on every start, so a retried load that then succeeds can still hide the
                // spinner.
                loadFailed = false;
                super.onPageStarted(view, url, favicon);
            }
        });
        DebugLog.logUser(logTag, "webview load url :" + url);
        // Must be set before loadUrl, because shouldOverrideUrlLoading parses currentUrl as its
        // base.
        currentUrl = url;
        mRetryCount = 0;
        webview.loadUrl(currentUrl);
    }

    /**
     * ヘルプメニュ用Webリクエスト処理結果
     *
     * @param resultInfo  {@link ResultInfo}
     * @param url         URL {@link String}
     * @param webView     {@link WebView}
     */
    @Override
    public void resultHttpConnect(final ResultInfo resultInfo, final String url, final WebView webView) {
        // 200 displays the page through loadWebPage. 502 and 503 map to codes 1012 and 1009; any
        // other result maps to 1006 when the detail names SSLHandshakeException and to 1001
        // otherwise. Every error path hides the spinner and shows the dialog.
        switch (resultInfo.getResultCode()) {
            case 200:
                // 正常の場合
                // HTTP Response code : 200
                loadWebPage(webView, url);
                break;
            case 502:
            case 503:
                // HTTP Response code : 502 Bad Gateway
                // HTTP Response code : 503 Service Unavailable
                progressBar.setVisibility(View.INVISIBLE);
                int statusCode = resultInfo.getResultCode();
                if (statusCode == 502) {
                    mSystemErrorCode = 1012;
                } else {
                    mSystemErrorCode = 1009;
                }
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 6);
                showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                break;
            // Any code other than 200, 502 or 503 lands here, whatever its value.
            default:
                // その他
                progressBar.setVisibility(View.INVISIBLE);
                String exceptionName = resultInfo.getDetailInfo();
                // The detail text is compared with the exception's simple class name, for example
                // "SSLHandshakeException"; a null detail gives 1001.
                if ((exceptionName != null) && (exceptionName.equals(SSLHandshakeException.class.getSimpleName()))) {
                    mSystemErrorCode = 1006;
                } else {
                    mSystemErrorCode = 1001;
                }
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 7);
                showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                break;
        }
    }

    /**
     * URLのスキームがhttpまたはhttpsかどうか判定する
     *
     * @param url URL {@link String}
     * @return httpまたはhttpsの場合true
     */
    private static boolean isWebUrl(final String url) {
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * 起動時エラーダイアログ表示
     */
    private void showLaunchErrorDialog() {
        // Code 1001 with detail 1; pressing OK closes the activity through errorDialogListener.
        mSystemErrorCode = 1001;
        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag, 1);
        showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
    }

    /**
     * ActionBarのタイトル更新
     */
    private void updateActionBarTitle() {
        // Looks up a title by menu number in one of two string arrays and leaves the current title
        // unchanged when the index is out of range or the entry is empty.
        String[] title = null;
        String baseTitle = "";
        ActionBar actionBar = getSupportActionBar();
        int titleIndex = -1;
        // In help mode the menu number is the index itself, so menu 6 reads entry 6 of
        // help_menu_list.
        if (HelpMenuFragment.TYPE_HELP.MODE_HELP == helpType) {
            title = getResources().getStringArray(R.array.help_menu_list);
            // ヘルプ（About this Appの項目より前〜0起算）
            titleIndex = helpMenuId;
        } else {
            title = getResources().getStringArray(R.array.about_this_app_menu);
            // About this App（ヘルプの項目より後〜0起算に変更）
            titleIndex = helpMenuId - 11;

        }
        // Indexes outside the array, such as -1 or a number past the end, leave baseTitle empty,
        // which returns below without changing the title.
        if ((titleIndex >= 0) && (titleIndex < title.length)) {
            baseTitle = title[titleIndex];
        }
        if (baseTitle.isEmpty()) {
            return;
        }
        actionBar.setTitle(baseTitle);
    }
}
