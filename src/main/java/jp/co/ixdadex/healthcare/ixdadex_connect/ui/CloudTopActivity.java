/*
 * Shows the cloud account entry screen with a sign-in button and a create button. Each click asks
 * the inherited view controller for the next screen through getMoveToActivity2, passing 107 and
 * the current flow id; only the last argument differs, 2 for sign-in and 3 for create. A result of
 * -1 closes this screen. Any other result opens that screen with an intent carrying the flow id
 * and the is_urlscheme and is_after_initialize flags copied from the launching intent. onRestart
 * finishes the activity when the remove flag has been raised.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Top screen of the cloud account, with sign-in and create buttons
 */
public class CloudTopActivity extends OptionMenuActivity {

	private static final String	logTag = DebugLog.describeClass(CloudTopActivity.class);

	/**
	 * Package-private accessor so other classes in this package can log under the same tag.
	 */
	static String getLogTag() {
		return logTag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		DebugLog.logInfo(logTag, "onCreate() Start");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cloud_top);

		final View contentRoot = findViewById(2131362265);
		Utility.applyWindowInsetsWithActionBar(contentRoot, this, true);


		// The title is cleared and elevation set to 0, so the action bar shows no text and no
		// shadow over this screen.
		if (getSupportActionBar()!=null) {
			getSupportActionBar().setTitle("");
			getSupportActionBar().setElevation(0.0F);
		}

		Button logInTab = findViewById(R.id.logined_log_in_button);
		// The listener is attached only when the layout contains the button; a missing button
		// leaves the screen without a sign-in action.
		if (logInTab != null) {
			logInTab.setOnClickListener(new OnClickListener() {
				/* (non-Javadoc)
				 * @see android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(final View view) {
					DebugLog.logUser(logTag, "onClick() Start - SignIn Button Clicked");

					Utility.disableViewTemporarily(view);

					ViewController controller = mViewController;
					int next = controller.getMoveToActivity2(mActivity, 107, getFlowId(), 2);

					// -1 means the controller gives no next screen for this flow. The early return
					// also skips the End log below, unlike the create button, which logs End in
					// both cases.
					if (next == -1) {
						finish();
						return;
					}
					else {
						/*
						 * Start the next screen.
						 */
						Intent intent = new Intent();
						intent.putExtra("flow_id", getFlowId());

						// Both flags default to false, so a launch without them forwards false,
						// false. If the launching intent had is_urlscheme=true and no
						// is_after_initialize, the new intent gets true and false.
						boolean isFromUrlScheme = false;
						boolean isAfterInitialize = false;

						Intent intentOrg = getIntent();
						if (intentOrg != null) {
							isFromUrlScheme = intentOrg.getBooleanExtra("is_urlscheme", false);
							isAfterInitialize = intentOrg.getBooleanExtra("is_after_initialize", false);
						}

						intent.putExtra("is_urlscheme", isFromUrlScheme);
						intent.putExtra("is_after_initialize", isAfterInitialize);

						controller.openScreenWithIntent(mActivity, next, intent);
					}

					DebugLog.logUser(logTag, "onClick() End - SignIn Button Clicked");
				}
			});
		}

		Button createTab = findViewById(R.id.logined_create_button);
		if (createTab != null) {
			createTab.setOnClickListener(new OnClickListener() {
				/* (non-Javadoc)
				 * @see android.view.View.OnClickListener#onClick(android.view.View)
				 */
				@Override
				public void onClick(final View view) {
					DebugLog.logUser(logTag, "onClick() Start - Create Button Clicked");

					Utility.disableViewTemporarily(view);

					ViewController controller = mViewController;
					// The same request as sign-in except for the last argument, 3, so the
					// controller can pick a different next screen for account creation.
					int next = controller.getMoveToActivity2(mActivity, 107, getFlowId(), 3);

					// There is no return here, so the End log below is written even when the
					// screen finishes.
					if (next == -1) {
						finish();
					} else {
						Intent intent = new Intent();
						intent.putExtra("flow_id", getFlowId());

						boolean isFromUrlScheme = false;
						boolean isAfterInitialize = false;

						Intent intentOrg = getIntent();
						if (intentOrg != null) {
							isFromUrlScheme = intentOrg.getBooleanExtra("is_urlscheme", false);
							isAfterInitialize = intentOrg.getBooleanExtra("is_after_initialize", false);
						}

						intent.putExtra("is_urlscheme", isFromUrlScheme);
						intent.putExtra("is_after_initialize", isAfterInitialize);

						controller.openScreenWithIntent(mActivity, next, intent);
					}

					DebugLog.logUser(logTag, "onClick() End - Create Button Clicked");
				}
			});
		}


		DebugLog.logInfo(logTag, "onCreate() End");
	}

	@Override
	public void onRestart()
	{
		DebugLog.logInfo(logTag, "onRestart() Start");

		super.onRestart();

		// Check whether this activity should be removed or not.
		ActivityRemoveFlag removeFlag = mActivityRemoveFlag;
		// The screen is finished only when a flag object exists and removal was requested; a null
		// flag leaves the activity open.
		if ((removeFlag != null) && (removeFlag.isRemoveRequested() == true))
		{
			// The request is reset before finishing so it is consumed once and does not carry
			// over.
			mActivityRemoveFlag.setRemoveRequested(false);
			// Remove this activity.
			finish();
		}
		DebugLog.logInfo(logTag, "onRestart() End");
	}

	@Override
	protected void onResume() {
		// Only adds logging around the inherited resume.
		DebugLog.logInfo(logTag, "onResume() Start");
		super.onResume();
		DebugLog.logInfo(logTag, "onResume() End");
	}
}
