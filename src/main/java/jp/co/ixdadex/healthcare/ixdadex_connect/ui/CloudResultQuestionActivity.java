/*
 * Shows the screen reached after an account result and routes the user onward. Back, from either
 * the system back gesture or the action bar home item, sets all three remove flags and finishes.
 * The sign-in button sets only the sign-in flag and finishes. The return-home button asks the view
 * controller for the next screen and opens it as the root of a fresh task. The title text switches
 * when the launching intent's as_phone extra is true or the account type is 2.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Result Account Screen.
 *
 */

public class CloudResultQuestionActivity extends OptionMenuActivity {

    private static final String logTag = DebugLog.getTag(CloudResultQuestionActivity.class);
    /**
     * Read from the as_phone extra in onCreate; when true it selects the alternative title text.
     */
    private boolean fromPhone = false;

    /**
     * Called when the activity is first created.
     *
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logLifecycle(logTag, "onCreate() Start");
        super.onCreate(savedInstanceState);

        // Registered as enabled, so system back always goes through clearActivityStackAndFinish
        // instead of the default finish.
        OnBackPressedCallback onBackPressedCallback =
                new OnBackPressedCallback(true /* enabled */) {
                    @Override
                    public void handleOnBackPressed() {
                        DebugLog.logEvent(logTag, "handleOnBackPressed() Start");

                        clearActivityStackAndFinish();
                        DebugLog.logEvent(logTag, "handleOnBackPressed() End");
                    }
                };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        Intent intent = getIntent();
        fromPhone = intent.getBooleanExtra("as_phone", false);

        setContentView(2131558477);

        // Set padding for notch area.
        Utility.applyWindowInsetsWithActionBar(findViewById(2131362265), this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setElevation(0);
        }

        DebugLog.logDebug(logTag, "onCreate() getFlowId() =  " + getFlowId());

        // Sign in Button's Click Listener
        Button signInButton = findViewById(2131362160);
        if (signInButton!= null) {

            signInButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utility.handleViewClick(v);

                    // Only the sign-in removal is requested here, and only when the flag holder is
                    // present.
                    if (mActivityRemoveFlag != null) {
                        mActivityRemoveFlag.setRemoveToSignIn(true);
                    }

                    finish();

                    DebugLog.logEvent(logTag, "onClick() End - SignIn Button Clicked");
                }
            });
        }

        // Return Home Button's Click Listener
        Button returnHomeButton = findViewById(2131362158);
        if (returnHomeButton!= null) {

            returnHomeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utility.handleViewClick(v);

                    // Screen id 117, the flow id and result code 3 decide the target. A result of
                    // -1 means there is no target, and this screen just finishes.
                    int nextActId = mViewController.getMoveToActivity2(mActivity, 117,
                            getFlowId(), 3);

                    if (nextActId != -1) {
                        Intent intent = new Intent();
                        intent.putExtra("flow_id", getFlowId());
                        // NEW_TASK with CLEAR_TASK starts the target as the root of a fresh task,
                        // discarding the current back stack.
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        boolean isUrlScheme = false;
                        Intent thisActIntent = getIntent();

                        if (thisActIntent != null) {
                            isUrlScheme = thisActIntent.getBooleanExtra(
                                    "is_urlscheme", false);
                        }
                        // Only the URL-scheme flag is forwarded, defaulting to false when it is
                        // absent.
                        intent.putExtra("is_urlscheme", isUrlScheme);

                        mViewController.openScreenWithIntent(mActivity, nextActId, intent);
                    } else {
                        finish();
                    }

                    DebugLog.logEvent(logTag, "onClick() End - return home Button Clicked");
                }
            });
        }

        TextView txtTituleMessage = findViewById(2131362264);
        /*Changing Text when the account is a phone number*/
        int idmrAccountMode = Utility.getAccountType();
        // Either source is enough: the as_phone extra or a stored account type of 2.
        if (fromPhone || idmrAccountMode == 2) {
            txtTituleMessage.setText(2131954107);
        }
        DebugLog.logLifecycle(logTag, "onCreate() End");
    }

    /**
     * Called when the activity will start interacting with the user.
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        DebugLog.logLifecycle(logTag, "onResume() Start");
        super.onResume();

        DebugLog.logLifecycle(logTag, "onResume() End");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        DebugLog.logEvent(logTag, "onOptionsItemSelected() Start");
        DebugLog.logDebug(logTag, "onOptionsItemSelected() item.getItemId() =  " + item.getItemId());

        int id = item.getItemId();

        // If user touches the Back Button
        if (id == android.R.id.home) {
            DebugLog.logEvent(logTag, "onOptionsItemSelected() Home(Back) Button Clicked");

            // Handled the same way as the system back callback.
            clearActivityStackAndFinish();
            return true;
        }

        DebugLog.logEvent(logTag, "onOptionsItemSelected() End");

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clear the activity stack and finish the activity.
     */
    private void clearActivityStackAndFinish() {

        // Set the mActivityRemoveFlag to clear the activity stack.
        if (mActivityRemoveFlag != null) {
            // All three flags are set here, whereas the sign-in button sets only the sign-in flag.
            mActivityRemoveFlag.setRemoveToSignIn(true);
            mActivityRemoveFlag.setRemoveToCloudMenu(true);
            mActivityRemoveFlag.setRemoveToHome(true);
        }

        finish();
    }
}
