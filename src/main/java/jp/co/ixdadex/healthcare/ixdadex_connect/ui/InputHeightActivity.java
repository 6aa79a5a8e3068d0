/*
 * Input screen that gives AbstractInputBaseActivity a title, fragment type 3 and a log tag, and
 * makes its window resize when the soft keyboard appears.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.WindowManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class InputHeightActivity extends AbstractInputBaseActivity {
    private static final String TAG8 = DebugLog.describeClass(InputHeightActivity.class);

    @Override
    protected int getTitleResId() {
        return 2131953656;
    }

    @Override
    protected int getFragmentType() {
        return 3;
    }

    @Override
    protected String getErrorTag() {
        return TAG8;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base onCreate, so this resize mode is in place once the activity is
        // created and the content shrinks above the keyboard rather than being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
