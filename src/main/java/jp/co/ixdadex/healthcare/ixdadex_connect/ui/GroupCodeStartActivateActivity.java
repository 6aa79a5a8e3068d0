/*
 * Shows an activation screen for the cooperate app and group code passed in the intent extras,
 * then saves the code or hands it on when the user taps next. onCreate copies the app type, name,
 * bundle id and group code into fields. It picks a message string by app type, and by region for
 * types 106 to 108, and finishes at once for any other type. The click listener reads the same
 * fields later, so both switches on mAppType must cover the same types.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class GroupCodeStartActivateActivity extends BaseActivity {
    private final static String TAG = DebugLog.describeClass(GroupCodeStartActivateActivity.class);

    /**
     * Cooperate app type taken from the extra. It is -1 when the extra is absent and stays 0 when
     * the intent is null; neither value matches a case in the click handler.
     */
    private int mAppType;
    private String mAppName;
    private String mBundleId;
    private String mGroupCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558733);

        //inset
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(2131952789);
        }

        final Intent intent = getIntent();

        // With a null intent no message is set and the fields keep their defaults, but the button
        // is still wired below.
        if (intent != null) {
            mAppType = intent.getIntExtra("cooperate_app_type", -1);
            mAppName = intent.getStringExtra("cooperate_app_name");
            mBundleId = intent.getStringExtra("cooperate_app_bundle_id");
            mGroupCode = intent.getStringExtra("cooperate_app_group_code");

            final TextView messageTextView = findViewById(R.id.navigation_page_message2_text_view);
            final String messageText;

            // The app name is passed twice or three times, depending on the chosen string.
            switch (mAppType) {
                case 102:
                    messageText = getString(2131952751, mAppName, mAppName);
                    break;

                case 104:
                    messageText = getString(2131952750, mAppName, mAppName, mAppName);
                    break;
                case 106:
                case 107:
                case 108:
                    // Region number 2 selects a separate message string for these types, and the
                    // same test picks the next screen in the click handler.
                    if (SettingManager.getInstance().getRegionSettings(this).getRegionNo() == 2) {
                        messageText = getString(2131952753, mAppName, mAppName);
                    } else {
                        messageText = getString(2131952752, mAppName, mAppName);
                    }
                    break;
                // An unknown type closes the screen and returns before the button listener is
                // attached.
                default:
                    finish();
                    return;
            }

            messageTextView.setText(messageText);
        }

        final Button button = findViewById(R.id.navi_page_next_button);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DebugLog.logUser(TAG, "onClick() mAppType = " + mAppType);
                    Utility.disableViewTemporarily(v);
                    switch (mAppType) {
                        // these app types register the group code right away
                        case 102:
                        case 106:
                        case 107:
                        case 108:
                            GroupCodeStartActivateActivity activity2 = GroupCodeStartActivateActivity.this;
                            final Context applicationContext = activity2.getApplicationContext();
                            SettingManager sm = SettingManager.getInstance();
                            // If SettingManager returns no instance, nothing is saved and no
                            // screen is started.
                            if (sm != null) {
                                final ArrayList<String> groupCodeList =
                                        sm.getGroupCodeSettings(applicationContext).getGroupCodeList();
                                // The code is appended and the list is written back with no
                                // duplicate check here; InputGroupCodeActivity rejects codes
                                // already in the list before it starts this screen.
                                groupCodeList.add(mGroupCode);
                                sm.setGroupCodeList(applicationContext, groupCodeList);

                                // Trace: type 107 in region 1 goes to CloudSyncFragmentActivity.
                                // Type 107 in region 2, or type 102 in any region, goes to
                                // CooperateAppActivity.
                                if (mAppType != 102
                                        && SettingManager.getInstance()
                                                .getRegionSettings(GroupCodeStartActivateActivity.this)
                                                .getRegionNo() != 2) {

                                    final Intent intent = new Intent(GroupCodeStartActivateActivity.this,
                                                                     CloudSyncFragmentActivity.class);

                                    startActivity(intent);

                                } else {
                                    final Intent intent = new Intent(GroupCodeStartActivateActivity.this,
                                                                     CooperateAppActivity.class);

                                    intent.putExtra("item_position",
                                                    DrawerMenuItems.CONNECTAPPS);

                                    // If a CooperateAppActivity already exists in the task,
                                    // CLEAR_TOP closes the activities above it, including this
                                    // one, so the user lands back on that screen instead of a new
                                    // copy.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    startActivity(intent);
                                }
                            }
                            break;
                        // this app type asks for confirmation first
                        case 104: {
                            final Intent intent = new Intent(GroupCodeStartActivateActivity.this,
                                                             GroupCodeConfirmActivity.class);

                            intent.putExtra("cooperate_app_name", mAppName);
                            intent.putExtra("cooperate_app_bundle_id", mBundleId);
                            intent.putExtra("cooperate_app_group_code", mGroupCode);

                            startActivity(intent);
                        }
                        break;
                        // Any other type, including 0 from a null intent, makes the tap do nothing
                        // beyond logging and disabling the view.
                        default:
                            break;
                    }
                }
            });
        }
    }
}
