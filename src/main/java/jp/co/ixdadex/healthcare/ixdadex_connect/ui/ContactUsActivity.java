/*
 * Shows the contact-us menu inside a single container with the Up arrow enabled. For a signed-in
 * user it first resets the previous flow id to 0. It adds a ContactUsMenuFragment on first
 * creation only.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.ContactUsMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ContactUsActivity extends BaseActivity
{
    private static final String logTag = DebugLog.describeClass(ContactUsActivity.class);


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        final View contentRoot = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(contentRoot, this, true);


        // When nobody is signed in, the previous flow id keeps whatever value the base activity
        // holds.
        if(ViewController.isSignedIn()) {
            setPrevFlowId(0);
        }

        ActionBar appActionBar = getSupportActionBar();

        if (appActionBar != null) {
            appActionBar.setDisplayHomeAsUpEnabled(true);
            appActionBar.setHomeButtonEnabled(true);
        }

        // A recreated activity already has its fragment restored by the FragmentManager, so the
        // fragment is added only when there is no saved state.
        if (savedInstanceState == null) {
            ContactUsMenuFragment contactUsMenuFragment = new ContactUsMenuFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.container, contactUsMenuFragment);
            // A commit that still throws is logged, and the container stays empty.
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                DebugLog.logErrorMessage(logTag, "onCreate() commitAllowingStateLoss " + e.getMessage());
            }
        }
    }
}
