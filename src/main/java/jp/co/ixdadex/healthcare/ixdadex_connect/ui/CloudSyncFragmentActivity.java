/*
 * Hosts the cloud-sync screen by inflating a single-container layout, applying window insets and
 * enabling the Up arrow. It sets flow id 71 and hides the option menu for one account type. On a
 * fresh start it places a CloudServiceAppealFragment in the container.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudServiceAppealFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Activity launched when opening the cloud sync screen
 */
public class CloudSyncFragmentActivity extends OptionMenuActivity {

	private static final String logTag = DebugLog.describeClass(CloudSyncFragmentActivity.class);

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.logInfo(logTag, "onCreate() Start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		final View contentRoot = findViewById(R.id.container);
		Utility.applyWindowInsetsWithActionBar(contentRoot, this, true);


		// Flow id 71 is set on every creation, recreation included, because nothing here restores
		// it from savedInstanceState.
		setFlowId(71);
		if(getSupportActionBar()!=null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
		}

		// Only an account type of 2 hides the option menu; any other value leaves the menu as the
		// inherited activity configured it.
		if (Utility.getAccountType() == 2) {
			setOptionMenuVisible(false);
		}

		// The fragment is added only on a first launch. After recreation the FragmentManager
		// restores the earlier fragment, and replacing it again would throw away that fragment's
		// state.
		if (savedInstanceState == null) {
			CloudServiceAppealFragment cloudServiceAppealFragment = new CloudServiceAppealFragment();

			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = manager.beginTransaction();
			fragmentTransaction.replace(R.id.container, cloudServiceAppealFragment);
			// commitAllowingStateLoss skips the saved-state check. An IllegalStateException that
			// is still thrown is logged, and the container then stays empty.
			try {
				fragmentTransaction.commitAllowingStateLoss();
			} catch (IllegalStateException e) {
				DebugLog.logErrorMessage(logTag, "onCreate() commitAllowingStateLoss " + e.getMessage());
			}
		}

		DebugLog.logInfo(logTag, "onCreate() End");
	}
}
