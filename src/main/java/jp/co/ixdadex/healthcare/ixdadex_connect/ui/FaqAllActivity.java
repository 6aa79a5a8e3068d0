/*
 * Shows HelpMenuFragment in help mode as a full screen of its own. The fragment is added once on
 * first creation and pushed onto the back stack; after recreation the fragment manager restores
 * it. Back and home both go through exitFaqAll, which pops any entry and finishes, so every back
 * action leaves the whole screen. The back callback is tied to the start/stop cycle through the
 * backPressedCallback field.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.HelpMenuFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * "See all help menu" Screen.
 */
public class FaqAllActivity extends BaseActivity {

    private static final String LOG_TAG = DebugLog.describeClass(FaqAllActivity.class);

    /**
     * Holds the callback added in the latest onStart so onStop removes exactly that one; it is
     * null while the activity is stopped.
     */
    private OnBackPressedCallback backPressedCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq_all);

        // setup view
        View containerView = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(containerView, this, true);

        // Adding only on first creation avoids a duplicate fragment, since the fragment manager
        // already restores the fragment after recreation.
        if (savedInstanceState == null) {
            DebugLog.logUser(LOG_TAG, "onNavigationOthersSelected() - Help Clicked");
            // commitAllowingStateLoss lets the transaction go through even if state was already
            // saved, and the change may then be lost on restore.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container,
                            HelpMenuFragment.newInstanceWithMode(DrawerMenuItems.HELP.getPosition(),
                                    -1, -1,
                                    -1,
                                    HelpMenuFragment.TYPE_HELP.MODE_HELP))
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(LOG_TAG, "onOptionsItemSelected() Start");
        switch (item.getItemId()) {
            // Leaves the screen and returns false, so the event is not reported as consumed.
            case android.R.id.home:
                exitFaqAll();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Added on every onStart and removed again in onStop. Back always leaves the
        // whole screen instead of stepping back through fragments.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(LOG_TAG, "handleOnBackPressed() Start");
                exitFaqAll();
                DebugLog.logUser(LOG_TAG, "handleOnBackPressed() End");
            }
        };
        // With this activity as owner, the dispatcher also drops the callback when the activity is
        // destroyed. The removal in onStop keeps repeated starts from stacking callbacks.
        getOnBackPressedDispatcher().addCallback(this, callback);
        backPressedCallback = callback;
    }

    @Override
    protected void onStop() {
        if (backPressedCallback != null) {
            backPressedCallback.remove();
            // Cleared so the next onStart installs a fresh callback and a second onStop does
            // nothing.
            backPressedCallback = null;
        }
        super.onStop();
    }

    private void exitFaqAll() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Pops only when an entry exists. The fragment added in onCreate is normally the one
        // entry, and it is popped before finish.
        if (fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStack();
        }
        finish();
    }

}
