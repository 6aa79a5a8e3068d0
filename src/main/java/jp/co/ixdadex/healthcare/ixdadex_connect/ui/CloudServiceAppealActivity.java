/*
 * Shows the cloud-service appeal screen. onCreate places a CloudServiceAppealFragment in the
 * container and rewrites flow id 0 or 1 to 7. It then derives skipMode from that flow id and the
 * stored cloud setting status. The resulting flow id, sign-in state and skipMode decide whether
 * the action bar gets an up button, a custom skip button, or neither, and whether back is enabled.
 * A skip tap is routed by flow id either to the ECG device list or to the next screen chosen by
 * the view controller. Back and home first try backReturnUri and then the URL-scheme activity;
 * otherwise back finishes only outside skip mode.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudServiceAppealFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgDeviceSelectFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class CloudServiceAppealActivity extends OptionMenuActivity implements EcgDeviceSelectFragment.EcgDeviceSelectCallback {
    private static final String tag = DebugLog.describeClass(CloudServiceAppealActivity.class);

    /**
     * True when the screen is an optional step: set from flow id 1 or from a stored cloud status
     * of 0; while true, back does not finish the activity.
     */
    private boolean skipMode;
    /**
     * onStart runs on every return to the foreground, so this flag makes sure the back callback is
     * registered with the dispatcher only once per instance.
     */
    private boolean backCallbackAdded;

    public CloudServiceAppealActivity() {

        skipMode = false;
    }

    /**
     * Called by the ECG device selection fragment once a device is picked; it starts the ECG flow
     * for that device first, then clears the selection dialog with false and null.
     */
    @Override public void onDeviceSelected(int familyID, String macAddress, int modelID) {
        // ECG接続へ
        moveToNextEcgFlow(familyID, macAddress, modelID);
        // 選択デバイス画面のClear処理
        showEcgDeviceSelectDialog(false, null);
    }

    @Override public void onDismiss() {}

    @Override
    protected void customActionBarButtonClickEvent() {
        String sName = tag;
        DebugLog.logUser(sName, "customActionBarButtonClickEvent() Start");

        // 既存のflowに応じて選択肢をここで出し分ける
        switch(mActivity.getFlowId()) {
            // Flows 98 and 105 act the same: both log the skip tap and open the ECG device list
            // through actionEcgButton; onCreate turns 98 into 105 when it adds the skip button.
            case 98:
                // Firebase送信
                FirebaseAnalyticsManager manager1 = FirebaseAnalyticsManager.getInstance(getApplicationContext());
                manager1.sendTapEventWithParams("Cloud_Create_Account_Skip", null);
                // Skipの場合は、ECG Devices一覧へ遷移する
                actionEcgButton();
                break;
            case 105:
                FirebaseAnalyticsManager manager2 = FirebaseAnalyticsManager.getInstance(getApplicationContext());
                manager2.sendTapEventWithParams("Cloud_Create_Account_Skip", null);
                // Skipの場合は、ECG Devices一覧へ遷移する
                actionEcgButton();
                break;
            // Flow 7 is what onCreate sets for flow ids 0 and 1; skipping here stores cloud
            // service status 1 before moving on.
            case 7:
                FirebaseAnalyticsManager manager3 = FirebaseAnalyticsManager.getInstance(getApplicationContext());
                manager3.sendTapEventWithParams("Cloud_Create_Account_Skip", null);
                // Skipの場合は、次画面へ遷移させる。
                SettingManager.getInstance().setCloudServiceStatus(getApplicationContext(), 1);
                Intent intent = new Intent();
                Intent i = getIntent();
                // Forwards the URL-scheme flag from the launching intent, defaulting to false when
                // there is no intent.
                intent.putExtra("is_urlscheme", i != null ? i.getBooleanExtra("is_urlscheme", false) : false);

                // Asks the view controller for the screen that follows screen 195 with event 2 in
                // the current flow; -1 means there is none, so the activity just closes.
                int dstActivityID = mViewController.getMoveToActivity2(mActivity, 195, getFlowId(), 2);
                if (dstActivityID == -1) {
                    finish();
                } else {
                    // NEW_TASK with CLEAR_TASK starts the next screen as the root of a fresh task,
                    // so back cannot return to this appeal screen.
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("flow_id", getFlowId());
                    mViewController.openScreenWithIntent(mActivity, dstActivityID, intent);
                }
                break;
            // Any other flow id leaves the tap with no effect beyond logging.
            default:
        }

        DebugLog.logUser(sName, "customActionBarButtonClickEvent() End");
    }

    /**
     * Exposes the value decided in onCreate; it stays false until onCreate has run.
     */
    public boolean getSkipMode() {
        return this.skipMode;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        DebugLog.logInfo(tag, "onCreate() Start");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cloud_service_appeal);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this,true);

        int applicationId = -1;
        int sourceType = 1;

        // The title starts empty and is replaced by appName further down only for a signed-in
        // user.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setElevation(0f);
        }

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if(savedInstanceState == null) {
            final Bundle arguments = getIntent().getExtras();
            if (arguments != null) {
                applicationId = arguments.getInt("applicationID", -1);
                if(arguments.getBoolean("for_data_migration")){
                    // Source type 2 marks a data-migration entry and is passed to the fragment and
                    // to screen tracking; otherwise it stays 1.
                    sourceType = 2;
                }
            }

            CloudServiceAppealFragment selectFragment = new CloudServiceAppealFragment();
            selectFragment.setSourceType(sourceType);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, selectFragment);

            // commitAllowingStateLoss avoids failing when state is already saved; any
            // IllegalStateException that remains is logged and the screen stays without the
            // fragment.
            try {
                fragmentTransaction.commitAllowingStateLoss();
            } catch (final IllegalStateException exception) {
                DebugLog.logErrorMessage(tag, "onCreate() commitAllowingStateLoss " + exception.getMessage());
            }
        }

        // Flow ids 0 and 1 both become 7, and only 1 turns skipMode on: flow 1 gives flow 7 with
        // skipMode true, flow 0 gives flow 7 with skipMode false.
        if(getFlowId() == 1 || getFlowId() == 0) {
            skipMode = (getFlowId() == 1);
            setFlowId(7);
        }
        String regionId = ConfigManager.getInstance().getRegionalConfig().getRegionId();

        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(this);
        // Only when not signed in. Status -1 in flow 7 with region "2" is stored as 0, but that
        // does not change skipMode in this run. An already stored status 0 forces skipMode on.
        if(cloudSetting != null && !ViewController.isSignedIn()) {
            if(cloudSetting.getStatus() == -1) {
                if(getFlowId() == 7 && "2".equals(regionId)) {
                    SettingManager.getInstance().setCloudServiceStatus(this, 0);
                }
            } else if(cloudSetting.getStatus() == 0) {
                skipMode = true;
            }
        }

        if (mActivity != null) {
            int flowId = mActivity.getFlowId();
            // The branches are exclusive and checked in order: being signed in wins over flow 98,
            // which wins over skipMode.
            if(ViewController.isSignedIn()) {
                // Sign in 済みの場合はアクションバーを表示する
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    String appName = getIntent().getStringExtra("appName");
                    if (!TextUtils.isEmpty(appName)) {
                        actionBar.setTitle(appName);
                    }
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                    setBackButtonEnabled(true);
                }
            } else if (flowId == 98) {
                // Flow 98 becomes 105 here, and the skip button tap handles 105 the same way.
                setFlowId(105);

                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    // When cloud use is mandatory, no skip button is added in flow 98 or in skip
                    // mode.
                    if(!Utility.isCloudMandatory2()) {
                        actionBar.setDisplayHomeAsUpEnabled(true);

                        actionBar.setHomeButtonEnabled(true);
                        createCustomActionBarButton(actionBar, R.string.app_02_00_001402, 1, false);
                        setBackButtonEnabled(false);
                    }
                }
            }  else if (skipMode) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    // アクションバーの表示設定
                    actionBar.setDisplayHomeAsUpEnabled(false);

                    actionBar.setHomeButtonEnabled(false);
                    if(!Utility.isCloudMandatory2()) {
                        setBackButtonEnabled(false);
                        createCustomActionBarButton(actionBar, R.string.app_02_00_001402, 1, false);
                    }
                }
            }  else {
                // Flow 115 without sign-in or skip mode only disables back.
                if(flowId == 115) {
                    setBackButtonEnabled(false);
                }
            }
        }

        // On recreation the extras are not read, so tracking receives source type 1 even for a
        // migration entry.
        TrackingUtility.getInstance().sendDynamicScreenEvent(this, sourceType, null);

        DebugLog.logInfo(tag, "onCreate() End");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(tag, "onOptionsItemSelected() Start");

        // Home behaves like back: a handled return URI or a signed-in user ends here; otherwise
        // the base class handles the item.
        if (item.getItemId() == android.R.id.home) {
            if (backReturnUri(this, null)) {
                DebugLog.logVerboseLogcat(tag, "onOptionsItemSelected() DeepLinkUri exist, launch uri link.");

                return true;
            } else if (ViewController.isSignedIn()) {
                returnToUrlSchemeActivity(1);
                finish();
                return true;
            }
        }

        DebugLog.logUser(tag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // お知らせを表示する。
        dispAllNotification(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new callback is built on every start, but only the first is registered, bound to this
        // activity's lifecycle.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(tag, "handleOnBackPressed() Start");

                if (backReturnUri(CloudServiceAppealActivity.this, null)) {
                    DebugLog.logVerboseLogcat(tag, "onOptionsItemSelected() DeepLinkUri exist, launch uri link.");

                    return;
                } else if (ViewController.isSignedIn()) {
                    returnToUrlSchemeActivity(1);
                    finish();

                    return;
                }

                // Not signed in and no return URI: only a non-skip screen closes; in skip mode
                // back is consumed and nothing happens.
                if(!skipMode) {
                    finish();
                }

                DebugLog.logUser(tag, "handleOnBackPressed() End");
            }
        };
        if (!backCallbackAdded) {
            getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
            backCallbackAdded = true;
        }
    }
}
