/*
 * Asks the user to confirm linking a cooperating app whose name, bundle id and group code arrive
 * as intent extras. onCreate puts the app name into the title and the two message texts, then
 * wires two buttons. Agree appends the group code to the saved group codes and marks the app as
 * registered. It then opens the URL-scheme or the regular cooperate-app screen depending on
 * sign-in, passing on the is_urlscheme flag. Disagree closes the screen.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeCooperateAppActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Activity that shows the confirmation screen of the cooperation application settings.
 */
public class GroupCodeConfirmActivity extends BaseActivity {
    private static final String logTag = DebugLog.describeClass(GroupCodeConfirmActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the layout xml.
        setContentView(R.layout.group_code_confirm_screen);

        // apply window insets.
        final View contents = findViewById(R.id.container);
        Utility.applyWindowInsetsWithActionBar(contents, this, true);

        // get inputted text in Intent.
        final Intent intent = getIntent();
        // Without a launching intent there is nothing to confirm, so the screen closes before any
        // view is filled.
        if (intent == null) {
            finish();
            return;
        }
        // Any of these extras is null when absent. They are kept in final locals so the agree
        // listener can use them later.
        final String appName = intent.getStringExtra("cooperate_app_name");
        final String bundleId = intent.getStringExtra("cooperate_app_bundle_id");
        final String groupCode = intent.getStringExtra("cooperate_app_group_code");

        // set top bar.
        final ActionBar actionBar = getSupportActionBar();
        // The title is set only when the theme provides an action bar.
        if (actionBar != null) {
            setupNavigationWithTitle(appName);
        }

        // set the confirmation message.
        TextView textView = (TextView) findViewById(R.id.message_1);
        textView.setText(getString(R.string.IDS_IFB_COOPERATION_APP_SETTINGS_DID_CONFIRM_COPERATION_APPLICATION, appName));

        // set the additional message.
        textView = (TextView) findViewById(R.id.message_2);
        StringBuilder additionalMessage = new StringBuilder();
        // The newline separates the app-specific sharing notice from the general note, since both
        // share one TextView.
        additionalMessage.append(getString(R.string.IDS_IFB_COOPERATION_APP_SETTINGS_DID_APPOINTED_INFORMATION_SHARING, appName));
        additionalMessage.append("\n");
        additionalMessage.append(getString(R.string.IDS_IFB_COOPERATION_APP_SETTINGS_DID_POINT_TO_NOTE));
        textView.setText(additionalMessage);

        // set agree button's click listener.
        Button agreeBtn = (Button) findViewById(R.id.agree_btn);
        if (agreeBtn != null) {
            agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logUser(logTag, "onClick() agreeBtn");
                    Utility.disableViewTemporarily(v);

                    final Context applicationContext = getApplicationContext();
                    // get setting manager instance.
                    SettingManager manager = SettingManager.getInstance();
                    // If no manager is available, the tap does nothing: no code is saved and the
                    // screen stays open.
                    if (manager == null) {
                        return;
                    }
                    // save cooperate app's group code.
                    ArrayList<String> mGroupId = manager.getCooperateAppInfoDataList(applicationContext).getGroupCodes();
                    // The code is appended to the list already stored, and the whole list is then
                    // written back, so earlier group codes are kept.
                    mGroupId.add(groupCode);
                    manager.setCooperateAppGroupCodes(applicationContext, mGroupId);
                    // update status of cooperate app list on SettingManager.
                    Utility.updateRegisterState(applicationContext, bundleId, true);
                    // go to the cooperate app screen.
                    Intent intent = new Intent();
                    // Signed-in users go to the URL-scheme cooperate-app screen and others go to
                    // the regular one. Both receive the connect-apps drawer position.
                    if (ViewController.isSignedIn()) {
                        intent.setClass(GroupCodeConfirmActivity.this, UrlSchemeCooperateAppActivity.class);
                    } else {
                        intent.setClass(GroupCodeConfirmActivity.this, CooperateAppActivity.class);
                    }
                    intent.putExtra("item_position", DrawerMenuItems.CONNECTAPPS);
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it are finished. That can include this confirmation screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Pass urlscheme flag to the next screen.
                    final Intent fromIntent = getIntent();
                    boolean isUrlscheme = false;
                    if (fromIntent != null) {
                        isUrlscheme = fromIntent.getBooleanExtra("is_urlscheme", false);
                    }
                    // False when the launching intent lacks the flag, so the next screen always
                    // receives an explicit value.
                    intent.putExtra("is_urlscheme", isUrlscheme);
                    startActivity(intent);
                }
            });
        }

        // set disagree button's click listener.
        Button disagreeBtn = (Button) findViewById(R.id.disagree_btn);
        if (disagreeBtn != null) {
            disagreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logUser(logTag, "onClick() disagreeBtn");
                    Utility.disableViewTemporarily(v);
                    // Disagree saves nothing and returns to the previous screen.
                    finish();
                }
            });
        }
    }
}
