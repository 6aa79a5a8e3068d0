/*
 * Input screen that gives AbstractInputBaseActivity a title, fragment type 6 and a log tag, and
 * makes its window resize when the soft keyboard appears.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.WindowManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class InputStrideActivity  extends AbstractInputBaseActivity {
    private static final String TAG9 = DebugLog.describeClass(InputStrideActivity.class);

    @Override
    protected int getTitleResId() {
        return 2131953626;
    }

    @Override
    protected int getFragmentType() {
        return 6;
    }

    @Override
    protected String getErrorTag() {
        return TAG9;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after the base onCreate, so this resize mode is in place once the activity is
        // created and the content shrinks above the keyboard rather than being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
