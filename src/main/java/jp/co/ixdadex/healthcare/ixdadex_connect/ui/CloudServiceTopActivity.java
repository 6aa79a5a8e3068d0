/*
 * Shows the cloud service top screen with preview, sign-in and create-account entries, using an
 * ECG-specific layout when any registered equipment is an ECG device. onCreate turns flow id 0 or
 * 1 into 7, recording 1 as afterInitialize, and sets up the action bar by sign-in state. It marks
 * cloudLinked when the cloud setting is version 3 with a non-empty account id; cloudLinked hides
 * the preview and sign-in views and turns create-account into a sign-in entry. The buttons move on
 * through moveToSelect from screen 162, while the skip action looks up screen 163 itself.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class CloudServiceTopActivity extends OptionMenuActivity {

    private static final String tag = DebugLog.describeClass(CloudServiceTopActivity.class);

    /**
     * Decided once in onCreate and read later by the click listeners, so a change in the setting
     * after creation is not seen.
     */
    private boolean cloudLinked;
    /**
     * 初回導入完了後遷移か否か
     */
    private boolean afterInitialize = false;

    /**
     * Resolves the next screen for activityID and event mode in the current flow; -1 closes this
     * screen. Callers pass 162 with mode 4 for preview, 2 for sign-in and 3 for create account.
     */
    private void moveToSelect(final int activityID, final int mode) {
        DebugLog.logVerboseLogcat(tag, "moveToSelect() Start. activityId = " + activityID + ", eventId = " + mode);

        int dstActivityID = mViewController.getMoveToActivity2(mActivity, activityID, getFlowId(), mode);

        if (dstActivityID == -1) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("flow_id", getFlowId());
            Intent i = getIntent();
            // A missing launching intent counts as not coming from a URL scheme.
            intent.putExtra("is_urlscheme", i != null ? i.getBooleanExtra("is_urlscheme", false) : false);
            intent.putExtra("is_after_initialize", afterInitialize);

            mViewController.openScreenWithIntent(mActivity, dstActivityID, intent);
        }
    }

    @Override
    protected void customActionBarButtonClickEvent() {
        String sName = tag;
        DebugLog.logUser(sName, "customActionBarButtonClickEvent() Start");

        // Firebase送信
        FirebaseAnalyticsManager manager1 = FirebaseAnalyticsManager.getInstance(getApplicationContext());
        manager1.sendTapEventWithParams("Cloud_Create_Account_Skip", null);
        // Skipの場合は、次画面へ遷移する。
        Intent intent = new Intent();
        Intent i = getIntent();
        intent.putExtra("is_urlscheme", i != null ? i.getBooleanExtra("is_urlscheme", false) : false);

        // 遷移可能な画面が無い場合は、終了する。
        int dstActivityID = mViewController.getMoveToActivity2(mActivity, 163, getFlowId(), 2);
        if (dstActivityID == -1) {
            finish();
        } else {
            // Clears the task so the next screen becomes its root and back cannot return here;
            // unlike moveToSelect, afterInitialize is not forwarded.
            intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("flow_id", getFlowId());
            mViewController.openScreenWithIntent(mActivity, dstActivityID, intent);
        }

        DebugLog.logUser(sName, "customActionBarButtonClickEvent() End");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        DebugLog.logInfo(tag, "onCreate() Start");
        super.onCreate(savedInstanceState);

        // 戻るキーの処理
        {
            // Registered once per instance in onCreate. When the user is not signed in the
            // callback still consumes back, so back does nothing on this screen.
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    DebugLog.logUser(tag, "handleOnBackPressed() Start");

                    if (ViewController.isSignedIn()) {
                        returnToUrlSchemeActivity(1);
                        finish();
                    }

                    DebugLog.logUser(tag, "handleOnBackPressed() End");
                }
            };
            getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        }

        // Set content view
        {
            // A null equipment list counts as no ECG device. Both layouts are searched with the
            // same view ids below, and each lookup is null-checked before use.
            ArrayList<EquipmentSettingData> equipmentList = Utility.getRegisteredEquipmentSettings(this);
            boolean hasEcgDevice = false;

            if (equipmentList != null) {
                for (EquipmentSettingData equipmentSetting : equipmentList) {
                    if (EcgUtil.isEcgEquipment(equipmentSetting.getEquipmentId())) {
                        hasEcgDevice = true;
                        break;
                    }
                }
            }

            if (hasEcgDevice) {
                setContentView(R.layout.activity_ecg_service_top);
            } else {
                setContentView(R.layout.activity_cloud_service_top);
            }
        }

        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this,true);

        // Flow 1 gives flow 7 with afterInitialize true; flow 0 gives flow 7 with afterInitialize
        // false.
        if(getFlowId() == 1 || getFlowId() == 0) {
            afterInitialize = (getFlowId() == 1);
            setFlowId(7);
        }

        if (ViewController.isSignedIn()) {
            setPrevFlowId(0);
        }

        // Set action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setElevation(0f);
            if (ViewController.isSignedIn()) {
                // Sign in 済みの場合はアクションバーを表示する
                String appName = getIntent().getStringExtra("appName");
                if (!TextUtils.isEmpty(appName)) {
                    actionBar.setTitle(appName);
                    // Elevation is raised only when a title is shown; otherwise the bar stays flat
                    // with an empty title.
                    actionBar.setElevation(4f);
                }
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
                // Without sign-in the only action-bar control is the skip button, and only when
                // cloud use is not mandatory.
                if(!Utility.isCloudMandatory2()){
                    createCustomActionBarButton(actionBar, R.string.app_02_00_001402, 1, false);
                }
            }
        }
        // Back is disabled whatever the sign-in state; the callback above still handles back for a
        // signed-in user.
        setBackButtonEnabled(false);

        cloudLinked = false;
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(this);
        // Every condition must hold: the setting exists, its version is 3, and the account id is
        // non-null and non-empty.
        if (cloudSetting != null && cloudSetting.getVersion() == 3 && cloudSetting.getAccountId() != null && !cloudSetting.getAccountId().isEmpty()) {
            cloudLinked = true;
        }

        // Show preview
        TextView beforeSigninPreview = findViewById(R.id.viewBeforeSigninPreview);
        if (beforeSigninPreview != null) {
            if (cloudLinked) {
                beforeSigninPreview.setVisibility(View.GONE);
            } else {
                beforeSigninPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Briefly disabling the view keeps a quick second tap from opening the
                        // next screen twice.
                        Utility.disableViewTemporarily(view);
                        moveToSelect(162, 4);
                    }
                });
            }
        }

        // Show sign in
        Button signedInButton = findViewById(R.id.signedInButton);
        if (signedInButton != null) {
            if (cloudLinked) {
                signedInButton.setVisibility(View.GONE);
            } else {
                signedInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utility.disableViewTemporarily(view);
                        // Firebase送信
                        FirebaseAnalyticsManager manager = FirebaseAnalyticsManager.getInstance(getApplicationContext());
                        manager.sendTapEventWithParams("Cloud_Sign_In", null);

                        moveToSelect(162, 2);
                    }
                });
            }
        }

        // Create Account
        Button createAccountButton = findViewById(R.id.createAccountButton);
        if (createAccountButton != null) {
            if (cloudLinked) {
                // A linked account relabels this button, and its tap then sends the sign-in event
                // and uses event 2, the same as the sign-in button.
                createAccountButton.setText(R.string.app_01_05_004);
            }
            createAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.logUser(tag, "CloudCreateAccount Start onClick Clicked");

                    // タップ直後にボタンを無効にする
                    Utility.disableViewTemporarily(view);

                    // Firebase送信
                    if (cloudLinked) {
                        FirebaseAnalyticsManager manager = FirebaseAnalyticsManager.getInstance(getApplicationContext());
                        manager.sendTapEventWithParams("Cloud_Sign_In", null);

                        moveToSelect(162, 2);
                    } else {
                        FirebaseAnalyticsManager manager = FirebaseAnalyticsManager.getInstance(getApplicationContext());
                        manager.sendTapEventWithParams("Cloud_Create_Account", null);

                        moveToSelect(162, 3);
                    }

                    DebugLog.logUser(tag, "CloudCreateAccount End onClick Clicked");
                }
            });
        }

        // Purge data
        {
            SettingManager sManager = SettingManager.getInstance();

            // When the app-manage setting is hidden, local cloud data is deleted each time this
            // screen is created.
            if (sManager.getAppManageSetting(this).isHidden()) {
                deleteCloudLocalData();
            }
        }

        DebugLog.logInfo(tag, "onCreate() End");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(tag, "onOptionsItemSelected() Start");

        // Home returns to the URL-scheme activity only for a signed-in user; otherwise the base
        // class handles the item.
        if (item.getItemId() == android.R.id.home && ViewController.isSignedIn()) {
            returnToUrlSchemeActivity(1);
            finish();
            return true;
        }

        DebugLog.logUser(tag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        DebugLog.logInfo(tag, "onResume() Start");
        super.onResume();
        DebugLog.logInfo(tag, "onResume() End");
    }
}
