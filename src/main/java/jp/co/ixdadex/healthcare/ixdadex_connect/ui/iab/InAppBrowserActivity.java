/*
 * Hosts the in-app browser screen. onCreate registers a back handler and installs the toolbar as
 * the action bar. When Utility.isNetworkActive2 reports no network it shows error 1001 and closes;
 * otherwise, on first creation only, it builds an InAppBrowserMain from the intent extras
 * start_url, webview_app_uuid and transition_from_tab_home and places it in layout_webview_main.
 * System back asks that fragment to step back through its page history before finishing, and the
 * enale_back extra decides whether toolbar back items are answered here with backReturnUri.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * アプリ内ブラウザ起動用Activity
 */
public class InAppBrowserActivity extends BaseActivity implements InAppBrowserInterface {

    /**
     * ログ用タグ
     */
    private static final String logTag = DebugLog.describeClass(InAppBrowserActivity.class);

    /**
     * 「戻る」実行可能
     */
    private boolean enableBack = false;

    /**
     * ログ用タグを返す
     *
     * @return ログ用タグ
     */
    static String getLogTag() {
        return logTag;
    }

    /**
     * エラーダイアログ表示(アラートダイアログ)
     *
     * @param errorCode エラーコード
     * @param btnLabel ボタンラベル
     * @param listener ダイアログイベントリスナー
     */
    public void showErrorDialog(int errorCode, String btnLabel,
                                DialogInterface.OnClickListener listener) {
        // The code goes into the inherited mSystemErrorCode field, which the dismiss listener
        // built in onCreate reads when it logs the click.
        this.mSystemErrorCode = errorCode;
        AnalyticsUtil.sendUnexpectedError(errorCode,
                InAppBrowserActivity.logTag, 1);
        showSystemErrorDialog(this.mSystemErrorCode, btnLabel, listener, null);
    }

    /**
     * [Activity] onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created enabled and registered with this activity as lifecycle owner, so it receives
        // system back presses while the activity lives.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(InAppBrowserActivity.getLogTag(),
                                 "handleOnBackPressed() Start");
                // The fragment is null after the no-network path or before the replace has run; in
                // that case, or when the WebView has no history, the activity finishes.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_webview_main);
                if (((fragment instanceof InAppBrowserMain)) &&
                    (((InAppBrowserMain) fragment).canGoBack())) {
                    ((InAppBrowserMain) fragment).goBack();
                } else {
                    finish();
                }
                DebugLog.logUser(InAppBrowserActivity.getLogTag(),
                                 "handleOnBackPressed() End");
            }
        };
        // Registered before the network check and its early return, so the handler exists on every
        // path through onCreate.
        getOnBackPressedDispatcher().addCallback(this, callback);
        setContentView(R.layout.activity_in_app_browser);

        // EdgetoEdge対応(ActionBar)
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        // 画面設定処理
        // ActionBarを標準で使わず、Toolbarを使う事で表示位置を修正しやすくする
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        // With the toolbar as support action bar, its home button and the fragment's inflated menu
        // items arrive in the onOptionsItemSelected handlers.
        setSupportActionBar(toolBar);

        // ネットワーク接続チェック
        if (!Utility.isNetworkActive2(this)) {

            // エラーダイアログを表示
            showErrorDialog(1001, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DebugLog.logUser(InAppBrowserActivity.getLogTag(),
                                     "onClick() Error code : "
                                     + mSystemErrorCode);
                    dialog.dismiss();
                    // Closing the activity is the only action of the no-network dialog, and no
                    // fragment is created on that path.
                    InAppBrowserActivity.this.finish();
                }
            });
            return;
        }

        // 入力パラメータの設定(再生成時も同じIntentから読み直す)
        this.enableBack = getIntent().getBooleanExtra("enale_back", false);

        // After recreation the fragment manager restores the earlier fragment with its arguments,
        // so a new one is built only on first creation.
        if (null == savedInstanceState) {
            String startUrl = "about:blank";
            Intent intent = getIntent();
            if (null != intent) {
                // If start_url is absent this yields null, not about:blank; the fragment then
                // keeps its own default because null fails isWebScheme.
                startUrl = intent.getStringExtra("start_url");
            }

            // 入力パラメータの設定
            this.enableBack = intent.getBooleanExtra("enale_back", false);

            // 初期表示用FragmentにURL設定
            Fragment inAppBrowserMain = InAppBrowserMain.newInstance(startUrl);
            String webviewAppUuid = intent.getStringExtra("webview_app_uuid");
            boolean transitionFromTabHome = intent.getBooleanExtra("transition_from_tab_home", false);
            // newInstance already set a bundle holding start_url, so the two extras are added to
            // that same bundle and the URL is kept.
            Bundle bundle = inAppBrowserMain.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("webview_app_uuid", webviewAppUuid);
            bundle.putBoolean("transition_from_tab_home", transitionFromTabHome);
            inAppBrowserMain.setArguments(bundle);

            // トランザクション開始
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // 表示用Fragmentの変更
            transaction.replace(R.id.layout_webview_main, inAppBrowserMain);

            // Any IllegalStateException from the commit is only logged, which leaves the screen
            // without a fragment.
            try {
                // トランザクションのコミット
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                DebugLog.logErrorMessage(InAppBrowserActivity.logTag, "onCreate() commitAllowingStateLoss " + e.getMessage());
            }
        }
    }

    /**
     * オプション選択ハンドラ.<br>
     *
     * <p>本クラスでは、ActionBar上の戻るキーを押した時だけを処理する</p>
     *
     * @param item 選択時のアイテム
     * @return 戻るキーを処理した場合は false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For both the up arrow and the menu back item, backReturnUri runs and false is returned
        // only when enale_back was false; otherwise the item falls through to the base handler.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.menu_title_back_id:
                // 戻るキーが押下された場合
                if (!this.enableBack) {
                    BaseActivity.backReturnUri(this, null);
                    return false;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * [Activity] onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
        dispAllNotification(this, true);
    }

    /**
     * WebView用のProgressBarを返す
     *
     * @return ProgressBar
     */
    @Override
    public ProgressBar getProgressBar() {
        // Looked up from the layout on each call; the fragment fetches it once in setupProgressBar
        // and keeps it.
        return (ProgressBar) findViewById(R.id.progress_webview);
    }
}
