/*
 * Shows the cloud terms of use in a WebView and records whether the user agrees. onCreate picks
 * the layout, wires the agree and disagree buttons and disables them. onResume calls
 * loadTermsView, which reads the URL and version from the regional config and starts an
 * HttpConnectAsyncTask. resultHttpConnect takes the resulting ResultInfo: on 200 it installs a
 * WebViewClient and loads the page, and on any other code it shows a system error dialog. Buttons
 * are enabled only once the page finishes loading. The error code kept in mSystemErrorCode is
 * shared with errorDialogListener, which decides whether the screen or the app closes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.HttpConnectAsyncTask;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ReproUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Uses inherited members that this class does not declare: mActivity, mViewController,
 * mSystemErrorCode, mRetryCount, mActivityRemoveFlag, getFlowId and showSystemErrorDialog.
 */
public class CloudTermOfUseActivity extends OptionMenuActivity {

    /** クラス名を示す文字列 */
    private static final String logTag = DebugLog.makeTag(CloudTermOfUseActivity.class);

    /**
     * Counts live instances across the process: onCreate adds one and onDestroy takes one away, so
     * isActive reports true between those two calls for any instance.
     */
    private static int activeInstanceCount = 0;

    // プログレスバー/メッセージ
    private ProgressBar progressBar = null;

    private WebView webView;

    /**
     * Starts true and is cleared on the first loadTermsView call. onResume may run many times, but
     * the page request is sent at most once per instance.
     */
    private boolean createViewPending = true;

    /**
     * Buttons start disabled by disableButtons and are enabled by enableButtons only after the
     * terms page has loaded.
     */
    Button agreeButton;
    Button disagreeButton;
    /**
     * Set only for flow 5 with region code 1029. In this mode the agree button depends on all
     * three checkboxes rather than on enableButtons.
     */
    private boolean checkboxMode = false;
    private CheckBox checkBox1 = null;
    private CheckBox checkBox2 = null;
    private CheckBox checkBox3 = null;

    /** 同意対象の規約バージョン */
    private String termsVersion;

    /**
     * Holds the notice dialog created in onPageFinished. While it is non-null, onResume skips
     * loadTermsView, and onDestroy dismisses it.
     */
    private AlertDialog dialog;

    /**
     * Flow準拠のシステムエラーダイアログを動作させるための独自処理
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        /*
        * (非 Javadoc)
        * 
        * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
        */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.info(logTag, "onClick() Start - OK Button Clicked");
            DebugLog.info(logTag, "onClick() Error code : " + mSystemErrorCode);

            dialog.dismiss();
            // Maps the last stored error code to an exit path: 2001, 1001, 1006 and 3001 finish
            // this screen, while 1012 and 1009 call onAppFinish. Any other code matches no case,
            // so the dialog only closes. For example, 3025, set by disagree in flow 5, leaves the
            // user on this screen.
            switch (mSystemErrorCode) {
            // 2001 内部エラー
            case 2001:
                finish();
                break;

            // 1012 エラーコード｢502｣
            case 1012:
                onAppFinish();
                break;

            // 1001 MalformedURLException発生時
            // 1006 SSLHandshakeException URL不正
            case 1001:
            case 1006:
                finish();
                break;

            // エラーコード｢503｣
            case 1009:
                onAppFinish();
                break;

            // 3001 クラウド同意画面通信エラー
            case 3001:
                finish();
                break;
            }
            DebugLog.info(logTag, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Read from the regional config only when the flow id is not 5; otherwise it stays 0. A value
     * of 1 hides both buttons and makes onResume track the screen with suffix "2" instead of "1".
     */
    private int displayMode;

    /**
     * True while at least one instance has passed onCreate but not yet onDestroy.
     */
    public static boolean isActive() {
        return activeInstanceCount > 0;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        DebugLog.info(logTag, "onBackPressed() Start");
        // 戻るボタンを無効にする
        if (getFlowId() == 5) {
            return;
        }
        super.onBackPressed();
        DebugLog.info(logTag, "onBackPressed() End");
    }



    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.trace(logTag, "onCreate() Start");
        super.onCreate(savedInstanceState);
        // Paired with the decrement in onDestroy; the two must stay balanced or isActive will
        // report a wrong result.
        activeInstanceCount++;
        // No notice dialog exists yet, so the first onResume is free to start loading the page.
        dialog = null;

        int layout = R.layout.term_application_view;
        // Read once here and captured by both button listeners, which choose their analytics event
        // name from it.
        int regionCode = SettingManager.getInstance().getAppManageSetting( getApplicationContext() ).getRegionCode();

        // 利用規約同意画面にチェックボックス表示対応
        if ((getFlowId() == 5) &&
            (regionCode == 1029)) {
            layout = R.layout.term_application_with_checkbox_view;
            checkboxMode = true;
        }

        // Must come before every findViewById below. The checkbox layout is expected to provide
        // checkbox1 to checkbox3, and both layouts the two buttons, progress bar and WebView.
        setContentView(layout);

        if (getSupportActionBar() != null) {
            if (getFlowId() == 5) {
                getSupportActionBar().setDisplayOptions(View.GONE);
                getSupportActionBar().setHomeButtonEnabled(false);
            }
            getSupportActionBar().setTitle(R.string.msg0020024);
        }

        // クラウド連携同意画面チェックボックス対応
        if (checkboxMode) {
            // All three boxes share checkedChangeListener. As a field initializer, it is already
            // assigned before onCreate runs.
            checkBox1 = (CheckBox) findViewById(R.id.checkbox1);
            checkBox1.setOnCheckedChangeListener(checkedChangeListener);
            checkBox2 = (CheckBox) findViewById(R.id.checkbox2);
            checkBox2.setOnCheckedChangeListener(checkedChangeListener);
            checkBox3 = (CheckBox) findViewById(R.id.checkbox3);
            checkBox3.setOnCheckedChangeListener(checkedChangeListener);
        }

        // クラウド連携同意画面ボタンタグ対応
        agreeButton = (Button) findViewById(R.id.button_agree);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.info(logTag, "onClick() Start - Agree Button Clicked");
                Utility.handleViewClick(view);

                // The analytics event is sent before the loading check below, so a tap that is
                // ignored while loading is still logged.
                if (getFlowId() == 5) {
                    if (regionCode == 1029) {
                        FirebaseAnalyticsManager.getInstance(getApplicationContext() ).sendLogEvent2("Cloud_Term_Of_Use_Agree_KR", null);
                    } else {
                        FirebaseAnalyticsManager.getInstance(getApplicationContext() ).sendLogEvent2("Cloud_Term_Of_Use_Agree", null);
                    }
                }
                // progressBar is assigned in loadTermsView from onResume. While the loading
                // indicator is showing, the tap does nothing further.
                if (progressBar.isShown()) {
                    return;
                }
                // is_urlscheme is false when the extra is absent. It is passed both to tracking
                // and to the next screen.
                Intent intent = getIntent();
                boolean isUrlScheme = false;
                if (null != intent) {
                    isUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
                }

                Bundle bundle = new Bundle();
                AppManageSetting setting = SettingManager.getInstance().getAppManageSetting( mActivity );
                // Built before the save below: reading after saving would report the new version
                // as the previous one. For example, with no stored version the bundle holds the
                // placeholder and termsVersion as the target.
                bundle.putString("Previous_Agreed_Version",
                    TextUtils.isEmpty(setting.getAgreedCloudTermsVersion()) ?
                        "000_000_00000" : // 未同意の場合は「000_000_00000」にする
                        setting.getAgreedCloudTermsVersion());
                bundle.putString("Target_Agreed_Version", termsVersion);

                // 同意バージョンを保存する
                SettingManager.getInstance().saveAgreedCloudTermsVersion( getApplicationContext(), termsVersion);

                // Flow 7 differs only in the third argument passed to sendTrackingAgreementEvent;
                // the event name and bundle are the same.
                if (getFlowId() == 7) {
                    sendTrackingAgreementEvent("agree_to_cloud_term_of_use", isUrlScheme, true, bundle);
                } else {
                    sendTrackingAgreementEvent("agree_to_cloud_term_of_use", isUrlScheme, false, bundle);
                }
                // Flow 5 ends here after saving and tracking, so no next screen is opened.
                if (getFlowId() == 5) {
                    mActivity.finish();
                    return;
                }
                // Asks the view controller for the next screen, using screen id 106, the current
                // flow and 2. A result of -1 means there is no next screen, so this one closes.
                int nextScreenId = mViewController.getMoveToActivity2(mActivity, 106, getFlowId(), 2);
                if (nextScreenId == -1) {
                    finish();
                } else {
                    Intent nextScreenIntent = new Intent();
                    // Carries the flow id and URL-scheme flag forward so the next screen continues
                    // the same flow.
                    nextScreenIntent.putExtra("flow_id", getFlowId());
                    nextScreenIntent.putExtra("is_urlscheme", isUrlScheme);

                    mViewController.openScreenWithIntent(mActivity, nextScreenId, nextScreenIntent);
                }
                DebugLog.info(logTag, "onClick() End - Agree Button Clicked");
            }
        });

        // The disagree button has the same analytics-then-loading-check order as agree, but never
        // saves a version.
        disagreeButton = (Button) findViewById(R.id.button_disagree);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.info(logTag, "onClick() Start - Disagree Button Clicked");
                Utility.handleViewClick(view);

                if (getFlowId() == 5) {
                    if (regionCode == 1029) {
                        FirebaseAnalyticsManager.getInstance(getApplicationContext() ).sendLogEvent2("Cloud_Term_Of_Use_Not_Agree_KR", null);
                    } else {
                        FirebaseAnalyticsManager.getInstance(getApplicationContext() ).sendLogEvent2("Cloud_Term_Of_Use_Not_Agree", null);
                    }
                }
                if (progressBar.isShown()) {
                    return;
                }
                // In flow 5, disagreeing reports error 3025 and shows a dialog. Because
                // errorDialogListener has no case for 3025, OK returns the user to the terms.
                // Other flows simply close.
                if (getFlowId() == 5) {
                    mSystemErrorCode = 3025;
                    AnalyticsUtil.sendSystemError(mSystemErrorCode, logTag, 1);
                    showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
                } else {
                    finish();
                    DebugLog.info(logTag, "onClick() End - Disagree Button Clicked");
                }

            }
        });

        // クラウド連携同意画面ボタン無効化
        disableButtons();

        // Outside flow 5, display mode 1 turns the screen into a view-only page: both buttons are
        // gone, a cancel icon replaces the up arrow and the option menu is hidden.
        if( getFlowId() != 5 ) {
            if( 1 == (displayMode = ConfigManager.getInstance().getRegionalConfig().getCloudTermsDisplayMode() ) ) {
                if( null != getSupportActionBar() ) {
                    getSupportActionBar().setHomeAsUpIndicator( R.drawable.cancel );
                    getSupportActionBar().setDisplayHomeAsUpEnabled( true );
                    setOptionMenuVisible(false);
                }
                agreeButton.setVisibility( View.GONE );
                disagreeButton.setVisibility( View.GONE );
            }
        }

        DebugLog.trace(logTag, "onCreate() End");
    }

    /**
     * Created as a field so the same instance can be attached to all three checkboxes in onCreate.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        // クラウド連携同意画面チェックボックス対応
        @Override
        public void onCheckedChanged(CompoundButton chkbox, boolean isChecked) {
            DebugLog.info(logTag, "onCheckedChanged() Start");

            switch (chkbox.getId()) {
            // 全チェック完了したらボタン有効
            case R.id.checkbox1:
            case R.id.checkbox2:
            case R.id.checkbox3:
                // Enables agree only when every box is checked. For example, with boxes 1 and 2
                // checked and 3 unchecked, agree stays disabled at alpha 0.3.
                if (checkBox1.isChecked() && checkBox2.isChecked() && checkBox3.isChecked()) {
                    agreeButton.setEnabled(true);
                    agreeButton.setAlpha(1.0f);
                } else {
                    agreeButton.setEnabled(false);
                    agreeButton.setAlpha(0.3f);
                }
                break;
            }
            DebugLog.info(logTag, "onCheckedChanged() End");
        }
    };

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        DebugLog.trace(logTag, "onDestroy() Start");

        // Dismissing a still-open dialog before the activity is destroyed keeps its window from
        // outliving the activity.
        if( null != dialog ) {
            dialog.dismiss();
        }

        super.onDestroy();
        // Decremented after super.onDestroy, matching the increment made after super.onCreate.
        activeInstanceCount--;
        DebugLog.trace(logTag, "onDestroy() End");
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    public void onRestart() {
        DebugLog.trace(logTag, "onRestart() Start");
        super.onRestart();

        // ActivityRemoveFlag で finish() が必要と設定されたら finish()
        if (mActivityRemoveFlag != null && mActivityRemoveFlag.isRemove()) {
            // The flag is cleared before finishing, so a later restart of another screen that
            // shares it does not finish again.
            mActivityRemoveFlag.setRemove(false);
            finish();
        }
        DebugLog.trace(logTag, "onRestart() End");
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        DebugLog.trace(logTag, "onResume() Start");
        super.onResume();

        final String ACTIVITY_ID;

        // The id suffix separates the view-only mode from the normal agree mode in ReproUtility
        // tracking.
        if( displayMode == 1 ) {
            ACTIVITY_ID = CloudTermOfUseActivity.class.getName() + "2";
        } else {
            ACTIVITY_ID = CloudTermOfUseActivity.class.getName() + "1";
        }

        ReproUtility.track( ACTIVITY_ID, -1, this );

        // Once the notice dialog exists the page has already loaded, so a resume does not try to
        // load it again. createViewPending also blocks repeat loads.
        if( null == dialog ) {
            loadTermsView();
        }
        DebugLog.trace(logTag, "onResume() End");
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        DebugLog.trace(logTag, "onStop() Start");
        super.onStop();
        DebugLog.trace(logTag, "onStop() End");
    }

    /**
     * Routes on the HTTP result code. 200 loads checkedUrl into the given WebView. 503 maps to
     * 1009 and 502 to 1012, both ending the app after OK. Any other code maps to 1001, or to 1006
     * when the exception name is SSLHandshakeException; for example, 404 with no exception gives
     * 1001 and OK finishes the screen.
     */
    @Override
    public void resultHttpConnect(ResultInfo resultInfo, final String checkedUrl, final WebView webView) {

        // http接続結果を取得する
        int httpErrorCode = resultInfo.getResultCode();
        switch (httpErrorCode) {

        // 通信成功
        case 200:
            // WebViewが通信するためのクライアントを設定する
            webView.setWebViewClient(new WebViewClient() {
            	// Belongs to this client instance. onPageStarted resets it and an error on
            	// checkedUrl sets it, so onPageFinished for a failed load does not enable the
            	// buttons.
            	Boolean errorOccurred = false;
                /**
                 * HTML 部分・静的リソースを読み込み終了したときに呼ばれる
                 */
                @Override
                public void onPageFinished(WebView view, String url) {

                    // Only the terms URL itself, loaded without error, counts as finished. Pages
                    // such as the about:blank used during retries are only logged.
                    if (url.equals(checkedUrl) && errorOccurred == false) {
                        // In flow 5 a notice dialog is shown first, and the buttons are enabled
                        // only when it is clicked. The isFinishing check avoids showing a dialog
                        // on a closing activity.
                        if (getFlowId() == 5 && !"about:blank".equals(url) && !mActivity.isFinishing()) {
                            progressBar.setVisibility(View.INVISIBLE);
                            // Storing the dialog in the field lets onResume skip reloading and
                            // lets onDestroy dismiss it.
                            dialog = DialogHelper.createCloudTermsNoticeDialog(mActivity,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DebugLog.info(logTag, "onClick() Start - dialog item clicked");

                                            dialog.dismiss();
                                            enableButtons();
                                            DebugLog.info(logTag, "onClick() End - dialog item clicked");
                                        }

                                    });
                            dialog.show();
                        } else {
                            enableButtons();
                        }

                        // WebViewを表示する
                        progressBar.setVisibility(View.INVISIBLE);
                        webView.setVisibility(View.VISIBLE);
                    }else{
                    	DebugLog.error(logTag, "onPageFinished() Error");
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                	DebugLog.debug(logTag, "webview onPageStarted   mRetryCount = " + mRetryCount);
                	errorOccurred = false;
                	super.onPageStarted(view, url, favicon);
                }


                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl ) {
					DebugLog.error(logTag, "webview onReceivedError 2 " );
					DebugLog.error(logTag, "webview onReceivedError 2  errorCode = " + errorCode );
					DebugLog.error(logTag, "webview onReceivedError 2  description = " + description );
					DebugLog.error(logTag, "webview onReceivedError 2  failingUrl = " + failingUrl );
                	// Handled here only below API 23. From API 23 the request-based overload below
                	// handles it, and its super call forwards main-frame errors to this method, so
                	// without the check a failure would be retried twice.
                	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && failingUrl.equals(checkedUrl)) {
                		errorOccurred = true;      // Set error flag
						// リトライ上限までは再読み込みする
						webView.loadUrl("about:blank");
						// mRetryCount is set to 0 before the first load, so counts 0 to 10 each
						// allow a reload. For example, the twelfth consecutive failure finds 11
						// and reports 3001, whose dialog finishes the screen.
						if( mRetryCount <= 10 ) {
							mRetryCount++;
							webView.loadUrl( checkedUrl );

						} else {
							// システムエラー
							mSystemErrorCode = 3001;
							// Error code 3001 is then read by errorDialogListener, which finishes
							// this screen.
							AnalyticsUtil.sendSystemError(mSystemErrorCode, logTag, 5);

							// ダイアログ表示
							showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
						}
                	}

                	super.onReceivedError(view, errorCode, description, failingUrl);
                }


                /**
                 * デバイス・ネットワークデバイスにより通信に失敗したことを通知するメソッド
                 * @brief Notify communication failure using the device or network device
                 */
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							DebugLog.error(logTag, "webview onReceivedError 1  error.getErrorCode = " + error.getErrorCode() );
							DebugLog.error(logTag, "webview onReceivedError 1  error.getDescription = " + error.getDescription() );
						}

						DebugLog.error(logTag, "webview onReceivedError 1  request.getUrl = " + request.getUrl().toString() );
						DebugLog.error(logTag, "webview onReceivedError 1  checkedUrl = " + checkedUrl );
						DebugLog.error(logTag, "webview onReceivedError 1  mRetryCount = " + mRetryCount );
						// Errors for other resources on the page are only logged. Only a failure
						// of checkedUrl itself marks the error and starts a retry.
						if(request.getUrl().toString().equals(checkedUrl)) {
							errorOccurred = true;      // Set error flag
							// リトライ上限までは再読み込みする
							webView.loadUrl("about:blank");
							if( mRetryCount <= 10 ) {
								mRetryCount++;
								webView.loadUrl( checkedUrl );

							} else {
								// システムエラー
								mSystemErrorCode = 3001;
								AnalyticsUtil.sendSystemError(mSystemErrorCode, logTag, 5);

								// ダイアログ表示
								showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);

							}

						}
                	}
					super.onReceivedError(view, request, error);
				}

                /**
                 * webViewで指定されたURLのページを読み込む前に呼ばれるメソッド
                 * @brief Method that is called when the URL specified by webView is loaded.
                 * @param[in] view : The WebView that is initiating the callback.
                 * @param[in] request : Object containing the details of the request.
                 * @return Returns whether to override with whatever URL the WebView has.
                 */
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    // Returns false for the same page, or an anchor within it, so the WebView
                    // loads it itself. Returning true for anything else stops the WebView load and
                    // opens the link through an intent instead. If createIntentForLink gives null,
                    // nothing opens, yet the load is still blocked.
                    Uri uri = Uri.parse(request.getUrl().toString());
                    Uri targetUri = Uri.parse(checkedUrl);
                    boolean isLoad = false;
                    switch (WebViewUtil.checkLinkType(uri, targetUri)) {
                        case SAME:          // 同一ドメイン+同一パス
                        case ANCHOR_INSIDE: // 同一ドメイン+同一パス+アンカー
                            isLoad = false;
                            break;
                        default:
                            // それ以外 ブラウザで開く
                            isLoad = true;
                            break;
                    }

                    // 以降のcondition文のifではactivityの起動を行う。
                    Intent intent = null;
                    if (isLoad) {
                        intent = WebViewUtil.createIntentForLink(uri, targetUri);
                    }

                    // If no app can handle the intent, the exception is only logged and the link
                    // does nothing.
                    if (intent != null) {
                        try {
                            // Intentを使いActivityを起動する
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            DebugLog.error(logTag, new String[] { "webview link ActivityNotFoundException. : " + e.getMessage() });
                        }
                    }

                    return isLoad;
                }

                /**
                 * WebViewで指定されたURLのページを読み込む前に呼ばれるメソッド
                 * (非 Javadoc)
                 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
                 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // The string form used by older WebViews follows the same rules as the
                    // request-based overload above.
                    Uri uri = Uri.parse(url);
                    Uri targetUri = Uri.parse(checkedUrl);
                    boolean isLoad = false;
                    switch (WebViewUtil.checkLinkType(uri, targetUri)) {
                        case SAME:          // 同一ドメイン+同一パス
                        case ANCHOR_INSIDE: // 同一ドメイン+同一パス+アンカー
                            isLoad = false;
                            break;
                        default:
                            // それ以外 ブラウザで開く
                            isLoad = true;
                            break;
                    }

                    // 以降のcondition文のifではactivityの起動を行う。
                    Intent intent = null;
                    if (isLoad) {
                        intent = WebViewUtil.createIntentForLink(uri, targetUri);
                    }

                    if (intent != null) {
                        try {
                            // Intentを使いActivityを起動する
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            DebugLog.error(logTag, new String[]{"webview link ActivityNotFoundException. : " + e.getMessage()});
                        }
                    }

                    return isLoad;
				}
            });
            // 先にwebViewを非表示にした後にURLをロードする。
            DebugLog.info(logTag, "webview load url :" + checkedUrl);
        	// Resets the retry budget for this load; the error handlers count against it.
        	mRetryCount = 0;
			// Posting defers the load until this method has returned, so the
			// setVisibility(INVISIBLE) call below has already run.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(checkedUrl);
				}
			});
            webView.setVisibility(View.INVISIBLE);
            break;

        // 登録サーバ処理中
        case 503:
            // Hiding the progress bar is required before the dialog, because the button listeners
            // ignore taps while it is shown.
            progressBar.setVisibility(View.INVISIBLE);
            mSystemErrorCode = 1009;
            AnalyticsUtil.sendSystemError(mSystemErrorCode, logTag, 7);

            // エラーダイアログ表示
            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            break;

        // サーバ不正な状態
        case 502:
            progressBar.setVisibility(View.INVISIBLE);
            mSystemErrorCode = 1012;
            AnalyticsUtil.sendSystemError(mSystemErrorCode, logTag, 6);

            // エラーダイアログ表示
            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            break;

        default: // それ以外の場合、（セキュリティ）エラー画面を出す

            progressBar.setVisibility(View.INVISIBLE);

            // The exception is matched by simple class name only, so only a name equal to
            // SSLHandshakeException selects 1006.
            String exception = resultInfo.getExceptionName();
            mSystemErrorCode = 1001;
            if (exception != null) {
                if (exception.equals(SSLHandshakeException.class.getSimpleName())) {
                    mSystemErrorCode = 1006;
                }
            }
            AnalyticsUtil.sendSystemError(mSystemErrorCode, logTag, 8);

            // エラーダイアログ表示
            showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
            break;
        }
    }

    /**
     * The progress bar and WebView are assigned before any branch, so they are set on every path.
     * A successful execute returns early. A missing config (2001), an empty URL (3001) or a
     * malformed URL (1001) falls through to the error dialog at the end.
     */
    private void loadTermsView() {
        if (createViewPending == false)
            return;
        createViewPending = false;

        progressBar = (ProgressBar) findViewById(R.id.progress);

        // WebView 設定ファイルよりクラウド利用規約URLを取得
        webView = (WebView) findViewById(R.id.termOfApplicationWebView);
        RegionalConfig regInfo = ConfigManager.getInstance().getRegionalConfig();
        // When the config is missing, termsVersion stays unset and no request is sent; the dialog
        // below finishes the screen.
        if (regInfo == null) {
            mSystemErrorCode = 2001;
            AnalyticsUtil.sendSystemError(mSystemErrorCode, logTag, 2);
        } else {
            String cloudTermsUrl = regInfo.getCloudTermsUrl();
            termsVersion = regInfo.getCloudTermsVersion();

            // Load terms page or fail with can't get URL error
            if (cloudTermsUrl == null || cloudTermsUrl.isEmpty()) {
                DebugLog.error(logTag, new String[] { "createView() CloudTerms url null" });
                mSystemErrorCode = 3001;
                AnalyticsUtil.sendSystemError(mSystemErrorCode, logTag, 3);
            } else {

                // JavaScript and the default cache mode apply to every page this WebView loads,
                // including the terms page.
                WebSettings webSettings = webView.getSettings();
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webSettings.setAppCacheEnabled(true);
                webSettings.setJavaScriptEnabled(true);

                // HTTP接続実行
                final HttpConnectAsyncTask connect = new HttpConnectAsyncTask( this, webView );
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    connect.execute(new URL(cloudTermsUrl));
                    // Skips the error dialog below; errors arrive later through resultHttpConnect.
                    return;
                } catch (MalformedURLException e) {

                    DebugLog.error(logTag, new String[] { "createView() MalformedURLException" });
                    e.printStackTrace();

                    progressBar.setVisibility(View.INVISIBLE);
                    mSystemErrorCode = 1001;
                    AnalyticsUtil.sendSystemError(mSystemErrorCode, logTag, 4);

                }
            }
        }

        // エラーダイアログを表示
        showSystemErrorDialog(mSystemErrorCode, null, errorDialogListener, null);
    }

    // クラウド連携同意画面ボタン無効化
    private void disableButtons() {
        // Called in onCreate so neither button can be used before the page loads; alpha 0.3 gives
        // the dimmed look.
        agreeButton.setEnabled(false);
        agreeButton.setAlpha(0.3f);

        disagreeButton.setEnabled(false);
        disagreeButton.setAlpha(0.3f);
    }

    // クラウド連携同意画面ボタン有効化
    private void enableButtons() {
        // In checkbox mode agree stays disabled here: the boxes are shown, and the checkbox
        // listener decides. Disagree is enabled in both modes.
        if (checkboxMode == true) {

            // クラウド連携同意画面チェックボックス対応
            checkBox1.setVisibility(View.VISIBLE);
            checkBox2.setVisibility(View.VISIBLE);
            checkBox3.setVisibility(View.VISIBLE);
        } else {
            agreeButton.setEnabled(true);
            agreeButton.setAlpha(1.0f);
        }

        disagreeButton.setEnabled(true);
        disagreeButton.setAlpha(1.0f);
    }
}
