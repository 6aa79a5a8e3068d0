/*
 * Input screen that gives AbstractInputBaseActivity a title string resource, fragment type 1 and a
 * log tag built from its class name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class InputBirthdayActivity extends AbstractInputBaseActivity {
    private static final String TAG5 = DebugLog.describeClass(InputBirthdayActivity.class);

    @Override
    protected int getTitleResId() {
        return 2131953655;
    }

    @Override
    protected int getFragmentType() {
        return 1;
    }

    @Override
    protected String getErrorTag() {
        return TAG5;
    }
}
