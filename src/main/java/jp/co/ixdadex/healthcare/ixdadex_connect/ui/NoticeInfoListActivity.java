/*
 * Hosts the notice list fragment in its container. The back gesture closes the activity directly,
 * and the flow ID is reset to 0 each time the screen resumes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.NoticeInfoListFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class NoticeInfoListActivity extends BaseActivity {
    private static final String logTag = DebugLog.describeClass(NoticeInfoListActivity.class);

    static String getLogTag() {
        return logTag;
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add backtouch event listener
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() Start");
                finish();
                DebugLog.logUser(getLogTag(), "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(2131558438);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.settings_container), this, true);

        NoticeInfoListFragment listFragment = NoticeInfoListFragment.newInstance();
        // replace() puts in a fresh fragment on every onCreate, including recreation.
        // commitAllowingStateLoss avoids an exception if state was already saved, but the
        // transaction may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, listFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset the flow ID.
        setFlowId(0);
    }
}
