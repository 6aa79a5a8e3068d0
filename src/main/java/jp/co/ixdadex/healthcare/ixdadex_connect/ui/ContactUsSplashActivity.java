/*
 * Shows the same ContactUsMenuFragment as ContactUsActivity. It extends AppCompatActivity directly
 * and implements BaseFragment.ActivityInterface, so it has none of the base activity's flow-id
 * handling. The Back key and the Up arrow both just finish it. The fragment is added only on first
 * creation.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.ContactUsMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ContactUsSplashActivity extends AppCompatActivity  implements BaseFragment.ActivityInterface {

    private static final String logTag = DebugLog.describeClass(ContactUsSplashActivity.class);


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        final View contentRoot = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(contentRoot, this, true);

        ActionBar appActionBar = getSupportActionBar();

        if (appActionBar != null) {
            appActionBar.setDisplayHomeAsUpEnabled(true);
            appActionBar.setHomeButtonEnabled(true);
        }

        // The fragment is added only on a first launch, because after recreation the
        // FragmentManager restores the existing one.
        if (savedInstanceState == null) {
            ContactUsMenuFragment contactUsMenuFragment = new ContactUsMenuFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.container, contactUsMenuFragment);
            // A failing commit is logged rather than crashing, and the screen then shows an empty
            // container.
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                DebugLog.logErrorMessage(logTag, "onCreate() commitAllowingStateLoss " + e.getMessage());
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DebugLog.logUser(logTag, "dispatchKeyEvent() Start");
        // Back is acted on at key release. A press sends ACTION_DOWN, which goes to super, then
        // ACTION_UP, which finishes the screen and returns true so no other handler sees it. The
        // Start log runs for every key event, while the End log runs only for events passed on.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            DebugLog.logUser(logTag, "dispatchKeyEvent() End");
            return super.dispatchKeyEvent(event);
        }
    }


    /**
     * Invoked when a menu item, e.g. the Up button, is selected.
     * @param item selected menu item
     * @return true if the selection was handled here
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() Start");
        // android.R.id.home is the Up arrow, and it simply finishes the screen. Every other item
        // goes to super, and super's result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            DebugLog.logUser(logTag, "onOptionsItemSelected() End");
            return super.onOptionsItemSelected(item);
        }
    }

}
