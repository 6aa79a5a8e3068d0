/*
 * Hosts the cloud confirmation fragment inside the calorie target setting layout and gives the
 * action bar a fixed title. The fragment is added only on a fresh start, and after recreation the
 * fragment manager restores it. The up button returns to the calling app only while a URL scheme
 * launch is active, and the back key is ignored.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudConfirmFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * CloudConfirmFragmentを表示するActivityクラス<br><br>
 *
 */
public class CalorieTargetSettingActivity extends BaseActivity {

    /** ログ出力用TAG */
    private static final String logTag = DebugLog.getTag(CalorieTargetSettingActivity.class);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        DebugLog.debug(logTag, "onCreate() Start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_calorie_target_detail_setting);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle(R.string.msg0000702);
        }

        // This is skipped when state is restored, because the framework re-adds saved fragments
        // and a second add would put two copies in the container.
        if (savedInstanceState == null) {
            final CloudConfirmFragment fragment = new CloudConfirmFragment();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            try {
                // commitAllowingStateLoss skips the state-saved check. Any IllegalStateException
                // that still occurs is only logged, which leaves the container empty.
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
                    // During a URL scheme launch, up returns to the caller and the event is
                    // consumed. Otherwise it falls through to the base class.
                    this.returnToUrlSchemeActivity(1);
                    finish();
                    return true;
                }
                break;
            default:
                break;
        }

        DebugLog.trace(logTag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    /**
     * The empty override means the back key neither finishes the activity nor pops anything here.
     */
    @Override
    public void onBackPressed() {
        // 処理なし
    }
}
