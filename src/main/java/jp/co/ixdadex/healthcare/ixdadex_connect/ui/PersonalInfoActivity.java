/*
 * Hosts PersonalInfoFragment, created with the user-profile drawer position, inside a
 * DashboardActivity subclass, and closes on the toolbar home button or on back.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.PersonalInfoFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * 個人情報のFragmentを表示する画面
 */
public class PersonalInfoActivity extends DashboardActivity {

  private static final String logTag = DebugLog.describeClass(PersonalInfoActivity.class);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131558432);

    View v = findViewById(2131362400);
    Utility.applyWindowInsetsWithActionBar(v, this, true);

    // commitAllowingStateLoss lets the replace go through even after state has been saved, at the
    // cost of the change possibly being lost on restore.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container,
            PersonalInfoFragment.newInstance(DrawerMenuItems.USERPROFILE.getPosition())
        )
        .commitAllowingStateLoss();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    DebugLog.logUser(logTag, "onOptionsItemSelected() Start");
    final int homeId = android.R.id.home;
    // The home button closes the screen and returns true without logging the End entry; any other
    // item goes to DashboardActivity.
    if (item.getItemId() == homeId) {
      finish();
      return true;
    }

    DebugLog.logUser(logTag, "onOptionsItemSelected() End");
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Registered in onStart with this activity as lifecycle owner, so each start adds another
    // callback; the most recently added enabled one runs, and it only finishes the screen.
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        DebugLog.logUser(logTag, "handleOnBackPressed() Start");
        finish();
        DebugLog.logUser(logTag, "handleOnBackPressed() End");
      }
    };

    getOnBackPressedDispatcher().addCallback(this, callback);
  }
}
