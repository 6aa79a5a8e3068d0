/*
 * Shows a screen whose container holds a CloudConfirmFragment, titled with the same string as the
 * DEVICES drawer entry, and handles the action-bar home key. The fragment is added only on first
 * creation.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudConfirmFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class SleepAlarmSettingActivity extends BaseActivity{

	/**
	 * TAG
	 */
	private final static String TAG = DebugLog.getTag(SleepAlarmSettingActivity.class);

	/**{@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.equipment_sleep_alarm_switch);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.msg0000702);
		}
		// Saved state means the framework restored the fragment with the activity, so adding it
		// again would put a second copy in the container.
		if (savedInstanceState == null) {
			CloudConfirmFragment fragment = new CloudConfirmFragment();
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.add(R.id.container, fragment);
			try {
				// If the commit throws, the failure is logged and the screen stays without the
				// fragment.
				trans.commitAllowingStateLoss();
			} catch (IllegalStateException e) {
				DebugLog.d(TAG, new String[] { "onCreate() commitAllowingStateLoss " + e.getMessage() });
			}
		}
        
		
	}

	/**
	 * BACKキーが押されて場合の処理
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * アクションバー.
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {

			// When the app was launched through a URL scheme, home returns to that caller and
			// closes this screen; otherwise the base class handles the key.
			if (ViewController.isUrlSchemeRunning() == true) {
				// URLスキームから起動された場合は、URLスキームの起動元に戻る
				returnToUrlSchemeActivity(1);
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	

}
