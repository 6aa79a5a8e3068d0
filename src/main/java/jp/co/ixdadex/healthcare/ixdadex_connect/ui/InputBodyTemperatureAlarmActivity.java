/*
 * Input screen that gives AbstractInputBaseActivity a title string resource, fragment type 8 and a
 * log tag built from its class name.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class InputBodyTemperatureAlarmActivity extends AbstractInputBaseActivity {
    private static final String TAG6 = DebugLog.describeClass(InputBodyTemperatureAlarmActivity.class);

    @Override
    protected int getTitleResId() {
        return 2131952375;
    }

    @Override
    protected int getFragmentType() {
        return 8;
    }

    @Override
    protected String getErrorTag() {
        return TAG6;
    }
}
