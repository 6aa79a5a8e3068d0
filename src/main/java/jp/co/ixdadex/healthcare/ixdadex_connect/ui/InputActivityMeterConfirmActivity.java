/*
 * Input screen that gives AbstractInputBaseActivity a title string resource, fragment type 9 and a
 * log tag built from its class name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class InputActivityMeterConfirmActivity extends AbstractInputBaseActivity {

    private static final String TAG3 = DebugLog.describeClass(InputActivityMeterConfirmActivity.class);

    @Override
    protected int getTitleResId() {
        return 2131953665;
    }

    @Override
    protected int getFragmentType() {
        return 9;
    }

    @Override
    protected String getErrorTag() {
        return TAG3;
    }
}
