/*
 * Input screen that gives AbstractInputBaseActivity its title string resource, fragment type 7 and
 * a class-name log tag for errors.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class InputAreaActivity extends AbstractInputBaseActivity {
    private static final String TAG4 = DebugLog.describeClass(InputAreaActivity.class);

    @Override
    protected int getTitleResId() {
        return 2131953623;
    }

    @Override
    protected int getFragmentType() {
        return 7;
    }

    @Override
    protected String getErrorTag() {
        return TAG4;
    }
}
