/*
 * Weight input screen: the base input activity supplies the behavior, and this class gives its
 * title, fragment type 4 and log tag, and lets the window resize for the soft keyboard.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class InputWeightActivity extends AbstractInputBaseActivity {

	private static final String logTag = DebugLog.describeClass(InputWeightActivity.class);

	@Override
	protected int getTitleResId() {
		return 2131952173;
	}

	@Override
	protected int getFragmentType() {
		return 4;
	}

	@Override
	protected String getErrorTag() {
		return logTag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// Resizing keeps the input fields visible above the keyboard.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

}
