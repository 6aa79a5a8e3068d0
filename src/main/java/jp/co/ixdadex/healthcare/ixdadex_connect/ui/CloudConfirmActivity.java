/*
 * Shows the cloud confirmation fragment and decides how the user may leave it, based on whether a
 * URL scheme launch is active and whether the intent's is_webview extra is set. onCreate adjusts
 * the flow IDs, sets up the action bar for one of three modes, and adds the fragment on a fresh
 * start. onOptionsItemSelected and onBackPressed both read isWebView, so onCreate must set it
 * before either runs. In a URL scheme launch, up and back return to the caller. In webview mode
 * they just finish, and otherwise the up button is hidden and back does nothing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudConfirmFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * CloudConfirmFragmentの表示を行うActivityクラス<br>
 * <br>
 *
 */
public class CloudConfirmActivity extends OptionMenuActivity {

    /** ログ出力用TAG */
    private static final String logTag = DebugLog.getTag(CloudConfirmActivity.class);

    /** is_webviewなのかどうかを保持する */
    private Boolean isWebView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        DebugLog.debug(logTag, "onCreate() Start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_root_view);

        // Flow IDs 0 and 1 are replaced by 7, and any other flow ID is left as it was.
        if ((getFlowId() == 1)
                || (getFlowId() == 0)) {
            setFlowId(7);
        }
        if (ViewController.isUrlSchemeRunning()) {
            // Under a URL scheme launch the previous flow ID is reset to 0, whatever the flow ID
            // check above did.
            setPrevFlowId(0);
        }

        // When the extra is absent this defaults to false, which selects the mode where neither up
        // nor back leaves the screen.
        isWebView = getIntent().getBooleanExtra("is_webview", false);
        DebugLog.debug(logTag, new String[] {"onCreate() mIsWebView = " + isWebView});

        if (null != getSupportActionBar()) {
            // The modes are checked in order, so a URL scheme launch takes precedence over webview
            // mode. The up button is hidden only when neither holds.
            if (ViewController.isUrlSchemeRunning()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);

                // 呼び出し元アプリ名が指定されていればタイトルに表示する
                final String appDisplayName = getIntent().getStringExtra("appName");
                // A missing or empty appName keeps the default title.
                if (!TextUtils.isEmpty(appDisplayName)) {
                    getSupportActionBar().setTitle(appDisplayName);
                }

            } else if (isWebView) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);

            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
            }
        }

        if (savedInstanceState == null) {
            final CloudConfirmFragment fragment = new CloudConfirmFragment();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            try {
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                DebugLog.error(logTag, new String[] {"onCreate() commitAllowingStateLoss " + e.getMessage()});
            }
        }
        DebugLog.debug(logTag, "onCreate() End");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        DebugLog.trace(logTag, "onOptionsItemSelected() Start");

        switch (item.getItemId()) {
            case android.R.id.home:
                if (ViewController.isUrlSchemeRunning()) {
                    this.returnToUrlSchemeActivity(1);
                    finish();
                    return true;
                } else if (isWebView) {
                    finish();
                }
                break;
            default:
                break;
        }
        DebugLog.trace(logTag, "onOptionsItemSelected() End");

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DebugLog.trace(logTag, "onBackPressed() Start");
        if (ViewController.isUrlSchemeRunning()) {
            this.returnToUrlSchemeActivity(1);
            finish();
        }

        // There is no else, so this check also runs after the URL scheme branch above. When
        // neither condition holds, back is swallowed and the screen stays.
        if (isWebView) {
            finish();
        }
        // 上記以外は何もしない
        DebugLog.trace(logTag, "onBackPressed() End");
    }

}
