/*
 * Shows a web page inside the app and decides, for each navigation, whether it stays in the
 * WebView. onCreate keeps start_url only when it is http or https and WebViewUtil.isWhiteListUrl2
 * accepts it, else about:blank stays; onCreateView then prepares the action bar, the progress bar
 * taken from the host through InAppBrowserInterface (so onAttachContext2 must run first), the
 * WebView with its clients and the bottom controls, and loads that URL. The WebViewClient keeps
 * accepted http/https links, offers rejected http/https links to an external browser through a
 * dialog, and hands other schemes to startOtherApp. Each finished page refreshes the title and
 * back/forward buttons, and the host activity calls canGoBack and goBack for system back.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * アプリ内ブラウザのメイン画面Fragment
 */
public class InAppBrowserMain extends BaseFragment {

    /**
     * ログ用タグ
     */
    private static final String logTag = DebugLog.describeClass(InAppBrowserMain.class);

    /**
     * 許可するスキーム一覧<br>
     * {@link Uri#getScheme()} の返却値と比較する。<br>
     */
    private static final String[] allowedSchemes = {"http","https"};

    /**
     * Web上のスタートURL("about:blank"等)
     */
    private String startUrl = "about:blank";

    /**
     * WebView
     */
    private WebView webView = null;

    /**
     * 前に戻るボタン
     */
    private LinearLayout backControl = null;

    /**
     * 次に進むボタン
     */
    private LinearLayout forwardControl = null;

    /**
     * BackボタンのImageView
     */
    private ImageView backImage = null;

    /**
     * ForwardボタンのImageView
     */
    private ImageView forwardImage = null;

    /**
     * 「進捗」状況表示用ProgressBar
     */
    private ProgressBar progressBar = null;

    /**
     * Callback
     */
    private InAppBrowserInterface callback = null;

    /**
     * エラーコード
     */
    private int errorCode = -1;

    /**
     * コンテンツタップ送信済みフラグ
     */
    private boolean contentTapSent = false;

    /**
     * WebViewClient
     */
    private WebViewClient webViewClient = new WebViewClient() {

        // Older error callback with the same outcome as the WebResourceRequest overload below: the
        // failure is only logged through receiveError.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // リソースのロードに失敗した場合はログを出力する
            receiveError(errorCode, description, failingUrl);
        }

        // Returning false lets the WebView load the URL itself; true means it was handled here.
        // For example an accepted https link loads, an https link that isWhiteListUrl2 rejects
        // opens the dialog, and tel:123 goes to startOtherApp.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isWebScheme(url)) {
                if(WebViewUtil.isWhiteListUrl2(url)) {
                    return false;
                } else {
                    DebugLog.logWarning(getLogTag(), "shouldOverrideUrlLoading() Url is not WhiteList. ["+ url + "]");
                    showOpenWith(InAppBrowserMain.this, url);
                    return true;
                }
            } else {
                // true is returned whether startOtherApp started an app or not, so the WebView
                // does not load this URL either way.
                startOtherApp(context, url);
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only failures of the main page are logged; failed images, scripts and other
            // sub-resources are passed over.
            if (request.isForMainFrame()) {
                // リソースのロードに失敗した場合はログを出力する
                receiveError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Same routing as the string overload, using the URL taken from the request.
            String url = request.getUrl().toString();
            if (isWebScheme(url)) {
                if(WebViewUtil.isWhiteListUrl2(url)) {
                    return false;
                } else {
                    DebugLog.logWarning(getLogTag(), "shouldOverrideUrlLoading() Url is not WhiteList. [" + url + "]");
                    showOpenWith(InAppBrowserMain.this, url);
                    return true;
                }
            } else {
                startOtherApp(context, url);
                return true;
            }
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar that onPageStarted showed, then refreshes the title and navigation
            // buttons from the finished page.
            if (null != getProgressBar()) {
                getProgressBar().setVisibility(View.INVISIBLE);
            }
            finishPageLoad();

            // WebViewアプリからの遷移の場合はコンテンツタップを送信
            Bundle args = getArguments();
            // Sent only when a non-empty app UUID was passed in, and only once per fragment even
            // though onPageFinished runs for every completed load.
            if(args != null && !contentTapSent){
                // Defaults to an empty string so a missing UUID counts as no UUID in the isEmpty
                // check below.
                String mWebviewAppUuid = args.getString("webview_app_uuid", "");
                if(!TextUtils.isEmpty(mWebviewAppUuid)){
                    boolean mTransitionFromTabHome = args.getBoolean("transition_from_tab_home", false);
                    TrackingUtility.getInstance().sendContentTap(mTransitionFromTabHome, mWebviewAppUuid, context);
                    contentTapSent = true;
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (null != getProgressBar()) {
                // The bar stays hidden between loads and is shown again at the start of each one.
                getProgressBar().setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // The primary error and URL go both to the error log and to the inbound log.
            int errorNumber = error.getPrimaryError();
            String errorUrl = error.getUrl();
            String errorMsg = "onReceivedSslError() PrimaryError: " + errorNumber + " [" + errorUrl + "]";

            DebugLog.logErrorMessage(InAppBrowserMain.getLogTag(), errorMsg);
            DebugLog.logInbound(3, InAppBrowserMain.getLogTag(), errorMsg);

            // SSLのエラーは常にキャンセル応答にしておく
            handler.cancel();

            // The handler has already been cancelled, so the page that raised the SSL error is not
            // loaded.
            super.onReceivedSslError(view, handler, error);
        }
    };

    /**
     * WebChromeClient
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        /**
         * 進捗状況取得時の処理
         *
         * @param view 対象の WebView
         * @param newProgress 0 から 100 までの進捗状況を示すの値
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 変更された進捗状況で progress bar を更新する
            if (null != getProgressBar()) {
                getProgressBar().setProgress(newProgress);
            }
        }
    };

    /**
     * エラーダイアログのクリック処理
     */
    private DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.logUser(InAppBrowserMain.getLogTag(),
                             "onClick() Error code : " + errorCode);
            // Only logs the current errorCode field and closes the dialog; the page is left as it
            // is.
            dialog.dismiss();
        }
    };

    /**
     * 「進捗」状況表示用ProgressBar
     */
    ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * エラーコード
     */
    int getErrorCode() {
        return errorCode;
    }

    /**
     * WebView
     *
     * @return WebView
     */
    WebView getWebView() {
        return webView;
    }

    /**
     * 戻るボタン処理
     * @param webView
     */
    void goBackWeb(WebView webView) {
        // No-op when the WebView is null or has no earlier page.
        goBackIfPossible(webView);
    }

    /**
     * 次に進むボタン処理
     * @param webView
     */
    void goForwardWeb(WebView webView) {
        goForwardIfPossible(webView);
    }

    /**
     * リクエストエラー
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    void receiveError(int errorCode, String description, String failingUrl) {
        // リソースのロードに失敗した場合はログを出力する
        logReceivedError(errorCode, description, failingUrl);
    }

    /**
     * 画面の更新処理
     */
    void finishPageLoad() {
        refreshBrowser();
    }

    /**
     * 画面の更新ボタン処理
     * @param webView
     */
    void reloadWeb(WebView webView) {
        reloadWebView(webView);
    }

    /**
     * 他のアプリで開く
     * @param context
     * @param url
     */
    static void showOpenWith(InAppBrowserMain context, String url) {
        // Static bridge so code inside the anonymous WebViewClient can reach the dialog method of
        // a given fragment.
        context.showOpenWithDialog(url);
    }

    /**
     * ログ用タグを返す<BR>
     * @return String
     *              ログ用タグ.<BR>
     */
    static String getLogTag() {
        return InAppBrowserMain.logTag;
    }


    /**
     * インスタンス生成
     *
     * @param startUrl Web上のスタートURL
     * @return InAppBrowserMain
     */
    public static InAppBrowserMain newInstance(String startUrl) {
        // The start_url key is what onCreate reads; the activity later adds its tracking extras to
        // this same bundle.
        Bundle args = new Bundle();
        args.putString("start_url", startUrl);
        InAppBrowserMain mainFragment = new InAppBrowserMain();
        mainFragment.setArguments(args);
        return mainFragment;
    }

    /**
     * URLを外部アプリで開く（アプリUUIDがあればコンテンツタップを送信する）
     * @param context
     * @param imageUrl
     * @param appUuid
     * @param isTop
     */
    public static void openWith2(Context context, String imageUrl, String appUuid, boolean isTop) {
        // A null context or empty URL ends here, so neither an activity is started nor a content
        // tap sent.
        if(context == null || TextUtils.isEmpty(imageUrl)){
            DebugLog.logErrorMessage(logTag, "openWith() param is null or empty.");
            return ;
        }
        Uri uri = Uri.parse(imageUrl);
        // An ActivityNotFoundException, when no app handles the URI, propagates to the caller and
        // the tracking step below is skipped.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        // インターネットに接続している時のみコンテンツタップを送信する
        if(Utility.isNetworkActive2(context) && !TextUtils.isEmpty(appUuid)) {
            // Tracking runs only after startActivity returned, with an active network and a
            // non-empty UUID; both callers in this fragment pass null, so they do not track.
            TrackingUtility.getInstance().sendContentTap(isTop, appUuid, context);
        }
    }

    /**
     * ページの読み込みが完了できなかったことをログに出力する
     *
     * @param errorCode エラーコード
     * @param description エラーの説明
     * @param failingUrl エラーが発生したURL
     */
    private void logReceivedError(int errorCode, String description, String failingUrl) {
        // A description d, code 7 and URL u give the message "receivedErrorHandler() d(7) [u]".
        String errorMsg = "receivedErrorHandler() " + description
                + "(" + errorCode + ") [" + failingUrl + "]";
        DebugLog.logErrorMessage(InAppBrowserMain.logTag, errorMsg);
        DebugLog.logInbound(3, InAppBrowserMain.logTag, errorMsg);
    }

    /**
     * URLの設定をした時の画面表示の更新
     *
     */
    private void refreshBrowser() {
        // webView is null until onCreateView has run setupWebView, so an early call only logs.
        if (null == webView) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "refreshBrowser() mWebView is null.");
            return;
        }
        setActionBarTitle(webView.getTitle());
        // Enabled states follow the WebView's current history, so after each page load the buttons
        // match what goBackWeb and goForwardWeb can do.
        setBackEnabled(canGoBack());
        setForwardEnabled(canGoForward());
    }

    /**
     * WebView 再読み込み
     *
     * @param webView
     */
    private void reloadWebView(WebView webView) {
        if (null != webView) {
            webView.reload();
        }
    }


    /**
     * 戻るが可能か
     *
     * @return boolean
     *              戻れる場合はtrue、戻れない場合はfalse.<BR>
     */
    public boolean canGoBack() {
        // false while the WebView does not exist yet, which makes the activity's back handler
        // finish instead.
        return ((null != webView) && webView.canGoBack());
    }

    /**
     * 戻れる場合は1つ前に戻る
     *
     * @param webView webView
     */
    private void goBackIfPossible(WebView webView) {
        if (null != webView) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    /**
     * 進める場合は1つ先に進む
     *
     * @param webView webView
     */
    private void goForwardIfPossible(WebView webView) {
        if (null != webView) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }
    }

    /**
     * 「進む」が可能か
     *
     * @return boolean
     *              進める場合はtrue、進めない場合はfalse.<BR>
     */
    public boolean canGoForward() {
        return ((null != webView) && webView.canGoForward());
    }

    /**
     * 一つ前に戻る
     *
     */
    public void goBack() {
        if (null != webView) {
            // No canGoBack check here; the activity's back handler calls canGoBack first.
            webView.goBack();
        }
    }

    /**
     * 前に戻るか終了する
     *
     * @param webView 対象の WebView
     */
    private void goBackOrFinish(WebView webView) {
        // The up arrow steps back through history while there is any and closes the screen via
        // finishActivity only from the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finishActivity();
    }

    /**
     * 1つ目の引数にて指定した文字列がURLとして許可されているスキームか否かを判断する
     *
     * @param urlStr URL文字列
     * @return 許可されている場合 true
     */
    public static boolean isWebScheme(String urlStr) {
        // Null or empty gives false, so a missing start_url keeps about:blank.
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }

        String scheme = Uri.parse(urlStr).getScheme();
        for (String allowedScheme : allowedSchemes) {
            if (allowedScheme.equals(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * [Fragment] onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        String tmpStartUrl = null;
        if (getArguments() != null) {
            tmpStartUrl = arguments.getString("start_url");
        }
        // URL許可チェック処理
        if (isWebScheme(tmpStartUrl) && WebViewUtil.isWhiteListUrl2(tmpStartUrl)) {
            // Reached only when both checks pass; a rejected or missing URL leaves startUrl at
            // about:blank rather than failing.
            this.startUrl = tmpStartUrl;
        }

        // Needed so this fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);
    }

    /**
     * オプションメニュー生成時の処理
     *
     * @param menu メニュー
     * @param inflater 指定されたマネジャー
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_in_app_browser_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Viewを生成する
     *
     * @param inflater 外部ビューのinflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_main, container, false);
        // Progress bar, WebView and controls are all in place before loadUrl, so the client
        // callbacks started by the load find the fields they update already set.
        setupActionBar();
        setupProgressBar();
        setupWebView(view);
        setupControls(view);
        this.webView.loadUrl(this.startUrl);
        return view;
    }

    /**
     * オプション選択ハンドラ.<br>
     *
     * <p>本クラスでは、ActionBar上の戻るキーを押した時、もしくはメニュー内の[戻る]ボタンを押した時の処理を行う</p>
     *
     * @param item
     * @return 処理した場合 true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow walks back through page history first; the menu back item closes
                // the screen at once.
                goBackOrFinish(this.webView);
                return true;
            case R.id.menu_title_back_id:
                finishActivity();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 操作している画面をActivityに保持する
     *
     * @param context コンテキスト
     */
    @Override
    public void onAttachContext2(Context context) {
        // When the host does not implement the interface, callback stays null, setupProgressBar
        // then leaves progressBar null and every progress update is skipped.
        super.onAttachContext2(context);
        // コンテキストにてコールバックインターフェースを実装しているかを確認する
        if (!(context instanceof InAppBrowserInterface)) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag,"onAttachContext() Activity must implement InAppBrowserInterface.");
            return;
        }
        this.callback = (InAppBrowserInterface) context;
    }

    /**
     * 戻る・進む・更新・他のアプリで開くボタンの設定をする
     * @param view view
     */
    private void setupControls(View view) {

        // 戻るボタンの設定
        this.backControl = (LinearLayout) view.findViewById(R.id.layout_webview_back);
        this.backControl.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Utility.disableViewTemporarily(view);
                                                    // The WebView is fetched at click time through
                                                    // getWebView, so the handler uses whichever WebView
                                                    // the fragment holds then.
                                                    goBackWeb(getWebView());

                                                }
                                            }
        );

        // 進むボタンの設定
        this.forwardControl = (LinearLayout) view.findViewById(R.id.layout_webview_forward);
        this.forwardControl.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       Utility.disableViewTemporarily(view);
                                                       goForwardWeb(getWebView());
                                                   }
                                               }
        );

        // リロードボタンの設定
        LinearLayout mControlRetry = (LinearLayout) view.findViewById(R.id.layout_webview_refresh);
        mControlRetry.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 Utility.disableViewTemporarily(view);
                                                 reloadWeb(getWebView());
                                             }
                                         }
        );

        // 他のアプリでURLを開く設定
        LinearLayout mControlOpenWith = (LinearLayout) view.findViewById(R.id.layout_webview_open_with);
        mControlOpenWith.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Utility.disableViewTemporarily(view);
                                                    WebView mWebView = getWebView();
                                                    if (mWebView != null) {
                                                        try {
                                                            // Opens the current page URL externally with no
                                                            // UUID, so no content tap is sent; a null URL makes
                                                            // openWith2 log and return, and a missing handler
                                                            // app is caught below.
                                                            openWith2(InAppBrowserMain.this.context, mWebView.getUrl(), null, false);
                                                        } catch (ActivityNotFoundException e) {
                                                            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "openWith() startActivity: " + e.getMessage());
                                                        }
                                                    }
                                                }
                                            }
        );

        this.backImage = (ImageView) view.findViewById(R.id.imageView_webview_back);
        this.forwardImage = (ImageView) view.findViewById(R.id.imageView_webview_forward);

        // アイコンを初期化する為、無効設定を行う
        setBackEnabled(false);
        // The controls start enabled, so these calls pass the change check in the setters and dim
        // both icons to 0.3 until a finished page enables them.
        setForwardEnabled(false);
    }

    /**
     * WebViewの「戻る」ボタン連携処理
     *
     * @param isEnabled 「戻る」ボタンの有効・無効設定
     */
    private void setBackEnabled(boolean isEnabled) {
        if ((null == this.backControl) || (null == this.backImage)) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "setEnableBackButton() mControlBack or mControlBackImage is null.");
            return;
        }

        // Skips when the state is unchanged, so the alpha changes only together with the enabled
        // state; a second setBackEnabled(false), for example, does nothing.
        if (isEnabled == this.backControl.isEnabled()) {
            // 変更があった場合のみ設定を行う
            return;
        }

        // Full opacity when enabled and 0.3 when disabled, so the icon shows whether going back is
        // possible.
        this.backControl.setEnabled(isEnabled);
        // 戻れる・戻れないによって、アイコンを変化させる
        float alpha = (isEnabled) ? 1.0f : 0.3f;
        this.backImage.setAlpha(alpha);
    }

    /**
     * WebViewの「すすむ」ボタン連携処理
     *
     * @param isEnabled 「すすむ」ボタンの有効・無効設定
     */
    private void setForwardEnabled(boolean isEnabled) {
        if ((null == this.forwardControl) || (null == this.forwardImage)) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "setEnableForwardButton() mControlBack or mControlBackImage is null.");
            return;
        }

        // Same rule as setBackEnabled: only a change of state touches the control and its icon.
        if (isEnabled == this.forwardControl.isEnabled()) {
            // 変更があった場合のみ設定を行う
            return;
        }

        this.forwardControl.setEnabled(isEnabled);
        // 進める・進めないによって、アイコンを変化させる
        float alpha = (isEnabled) ? 1.0f : 0.3f;
        this.forwardImage.setAlpha(alpha);
    }

    /**
     * アクションバーを設定する
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBarOrNull();
        if (null == actionBar) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "setActionBar() actionBar is null.");
            return;
        }

        // The title is empty until the first finished page supplies one through setActionBarTitle;
        // the up arrow delivers android.R.id.home to onOptionsItemSelected.
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 進捗バーを設定する
     */
    private void setupProgressBar() {
        if (null == this.callback) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "setProgressBar() mInAppBrowserCallBack is null.");
            return;
        }

        // Taken from the host once and kept; the WebView clients read it through getProgressBar on
        // each event.
        this.progressBar = this.callback.getProgressBar();
        if (null == this.progressBar) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "setProgressBar() ProgressBar is null.");
            return;
        }

        // Hidden until onPageStarted shows it.
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * ActionBarのタイトルを更新する
     *
     * @param title 表示するタイトル
     */
    private void setActionBarTitle(String title) {
        ActionBar actionBar = getActionBarOrNull();
        if (null == actionBar) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "setTitle() actionBar is null.");
            return;
        }

        actionBar.setTitle(title);
    }

    /**
     * Web Viewを設定する
     */
    private void setupWebView(View view) {
        this.webView = (WebView)view.findViewById(R.id.webview_main);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // キャッシュモードを設定
        // ServiceWorkerController is shared by the whole app, so this client and the settings
        // below apply to service workers of every WebView, not just this one; returning null lets
        // each request go on normally after it is logged.
        ServiceWorkerController
                .getInstance().setServiceWorkerClient(new ServiceWorkerClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                DebugLog.logErrorMessage(InAppBrowserMain.getLogTag(),
                                         "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                return null;
            }
        });
        ServiceWorkerController.getInstance()
                               .getServiceWorkerWebSettings().setAllowContentAccess(true);
        ServiceWorkerController.getInstance()
                               .getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript is on; built-in zoom gestures stay active while the on-screen zoom buttons
        // are hidden.
        this.webView.getSettings().setJavaScriptEnabled(true); //JavaScrip有効化

        //ピンチインアウト(拡大/縮小機能)
        this.webView.getSettings().setBuiltInZoomControls(true); //拡大/縮小可
        this.webView.getSettings().setDisplayZoomControls(false); //拡大/縮小時のコントローラ非表示
        this.webView.getSettings().setAllowFileAccess(true);

        //WebViewClientの設定
        this.webView.setWebViewClient(webViewClient);

        //WebChromeClientの設定
        this.webView.setWebChromeClient(webChromeClient);
    }

    /**
     * 外部ブラウザでの起動確認ダイアログ表示
     * @param imageUrl 外部ブラウザで開くURL
     */
    private void showOpenWithDialog(final String imageUrl) {
        // getActivity is null once the fragment is detached, so no dialog is shown then.
        if (null == getActivity()) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "showOpenWithDialog() getActivity() is null.");
            return;
        }

        DialogHelper.createOpenInBrowserDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a positive click opens the URL externally, without a UUID and so without a
                // content tap.
                openWith2(InAppBrowserMain.this.context, imageUrl, null, false);
            }
        }).show();
    }

    /**
     * 他のアプリにURL遷移
     *
     * @param context Context
     * @param url 他アプリで開くURL
     * @return 起動できた場合 true
     */
    static public boolean startOtherApp(Context context, String url) {
        if (null == context || TextUtils.isEmpty(url)) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "startAnotherApp() param is null or empty.");
            return false;
        }

        // WebViewUtil.createIntentForLink2 may give null, in which case nothing is started and
        // false is returned.
        Intent intent = WebViewUtil.createIntentForLink2(Uri.parse(url));
        if (null == intent) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "startAnotherApp() intent is null.");
            return false;
        }

        // true only when startActivity returned; both listed exceptions are logged and give false.
        try {
            context.startActivity(intent);
            DebugLog.logVerboseLogcat(InAppBrowserMain.logTag, "startAnotherApp() startActivity: url[" + url + "]");
            return true;
        } catch (IllegalStateException | ActivityNotFoundException e) {
            DebugLog.logErrorMessage(InAppBrowserMain.logTag, "startAnotherApp() startActivity: " + e.getMessage());
        }

        return false;
    }
}
