/*
 * Shows the completion screen after history-taking input. Back is swallowed and the Up arrow is
 * hidden, so the OK button is the only way forward. OK asks a ViewController created in onCreate
 * for the next screen with arguments 209, the flow id and 2. Unless that returns -1, it opens the
 * screen with FLAG_ACTIVITY_CLEAR_TOP and is_urlscheme set to false.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class CompleteInputHistoryTakingActivity extends BaseActivity
{
	private static final String logTag = DebugLog.describeClass(CompleteInputHistoryTakingActivity.class);

	private Button okButton;

    private ViewController viewController;

    static String getLogTag() {
        return logTag;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // mActivity must point at this activity before OK is clicked, because onOkButtonClicked
        // passes it to the controller.
        mActivity = this;

        // Each activity instance makes its own controller, and only onOkButtonClicked uses it.
        viewController = new ViewController();

		setContentView(R.layout.activity_complete_input_history_taking);

		final View contentRoot = findViewById(2131362821);
		Utility.applyWindowInsetsWithActionBar(contentRoot, this, true);


		// The callback only logs, so Back neither finishes this screen nor navigates anywhere.
		OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				DebugLog.logUser(logTag, "handleOnBackPressed() Start");

				// Do nothing.
				DebugLog.logUser(logTag, "handleOnBackPressed() End");
			}
		};

		this.getOnBackPressedDispatcher().addCallback(this, callback);

		ActionBar appActionBar = getSupportActionBar();

		if (appActionBar != null) {
			appActionBar.setDisplayHomeAsUpEnabled(false);
			appActionBar.setHomeButtonEnabled(false);
		}

		setupNavigation(1);

		// Get button(OK).
		this.okButton = this.findViewById(2131362108);
		// Set click listener of OK button.
		if (this.okButton != null) {
			// The listener is attached only when the button exists; without it the screen offers
			// no way forward.
			this.okButton.setOnClickListener(view -> onOkButtonClicked(view));
		}
	}


	/**
	 * This method is invoked when OK button is clicked.
	 * @param view OK button
	 */
	private void onOkButtonClicked(final View view) {
		DebugLog.logUser(logTag, "onClick() Start - OK Button Clicked");

		Utility.disableViewTemporarily(view);

		Intent intent = new Intent();
		// CLEAR_TOP means that if the target already runs lower in the task, every activity above
		// it, this one included, is removed when it opens.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		int next = viewController.getMoveToActivity2(mActivity, 209, getFlowId(), 2);
		// On -1 the click only logs; this screen stays open and no intent is sent.
		if (next != -1) {
			intent.putExtra("is_urlscheme", false);
			viewController.openScreenWithIntent(mActivity, next, intent);
		}


		DebugLog.logUser(logTag, "onClick() End - OK Button Clicked");
	}
}
