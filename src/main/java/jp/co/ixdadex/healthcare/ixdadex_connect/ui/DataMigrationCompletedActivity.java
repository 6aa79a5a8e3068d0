/*
 * Shows the outcome of data migration and drives the cloud linkage step that follows it. On a
 * fresh start, launchCloudFlow either opens a sign-in or sync screen through activityLauncher, or
 * completes setup at once and shows success. The launcher callback stores the returned code in
 * resultCode, runs completeSetup when it is 0, and redraws the screen. resultCode is the state
 * shared by every handler: it picks the success or error texts, the link the details button opens,
 * and whether the main button goes to the dashboard or retries the cloud flow. It is saved and
 * restored across recreation, so a restored screen redraws instead of relaunching the child
 * screen.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.graphics.drawable.AnimatedImageDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.evdabex.alivecorkitlite.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeParam;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Display the completion screen for data migration
 */
public class DataMigrationCompletedActivity extends OptionMenuActivity {
    private static final String logTag = DebugLog.describeClass(DataMigrationCompletedActivity.class);

    private TextView titleView;
    private WebView webView;
    private ImageView imageView;
    private TextView messageView;
    private Button actionButton;
    /**
     * 0 means success and any other value means error. It starts at 0, so the details and main
     * buttons act as on success until a result or a saved state says otherwise.
     */
    private int resultCode = 0;

    /**
     * The launcher is registered as a field initializer because AndroidX requires
     * registerForActivityResult to be called before the activity reaches STARTED. Registering it
     * later, for example from a click handler, would throw.
     */
    private ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {

            // A result without a data intent is dropped. resultCode keeps its previous value and
            // the screen is not redrawn, so the user stays on whatever was shown before.
            Intent resultIntent = result.getData();
            if (resultIntent == null) {
                DebugLog.logWarning(logTag, "intent isNull");
                return;
            }

            // Only a result intent carrying request_code_key 1234 is handled, which is the value
            // launchCloudFlow puts on the intent it launches. A missing key reads as 0 and is
            // ignored.
            int reqCode = resultIntent.getIntExtra("request_code_key", 0);
            if (reqCode == 1234) {
                int result_code = result.getResultCode();
                resultCode = result_code;
                // Setup is completed before the redraw so the success screen appears only after
                // cloud linkage is switched on and transfers are stopped.
                if (resultCode == 0) {
                    // Cloud linkage has been completed
                    completeSetup();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMigrationResult(resultCode);
                    }
                });
            }
        }
    });

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        DebugLog.logInfo(logTag, "onCreate() Start");
        super.onCreate(savedInstanceState);

        // Set the hardware back key invalid
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(logTag, "handleOnBackPressed() Start");
                DebugLog.logUser(logTag, "handleOnBackPressed() End");
            }
        };
        // This callback is enabled and only logs, so it consumes every back press and the user
        // cannot leave the screen with the back key.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.MID_COMMON_TITLE_CLOUDLINKAGE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        setContentView(R.layout.activity_dms_completed);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        //Prohibition of automatic return
        setAutoReturnEnabled(false);

        // Display determination reset
        SettingManager.getInstance().setMigrationDisplayFlag(this, true);
        // After data migration
        IxdadexConnectApplication.dataMigrated = true;

        titleView = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.web_view);
        imageView = (ImageView) findViewById(R.id.img_view);

        // The WebView is only a fallback for showing the result GIF when no animated drawable can
        // be built. These settings fit the image to the view, make the background transparent and
        // hide the scroll bars.
        Utility.clearWebView(webView);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setAllowFileAccess(true);

        messageView = (TextView) findViewById(R.id.text_description);
        // Details (Go to FAQ)
        findViewById(R.id.button_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendTapEventWithParams("OHE_Data_Migration_Complete_FAQ", null);
                // Move to Faq
                String nowLink = null;
                // The link depends on the current result: 0 uses getLocalizedNameJson, and any
                // other code uses getLocalizedTitleJson. If the chosen value is null, the tap only
                // sends the analytics event.
                if (0 == resultCode) {
                    nowLink = ConfigManager.getInstance().getRegionalConfig().getLocalizedNameJson();
                } else {
                    nowLink = ConfigManager.getInstance().getRegionalConfig().getLocalizedTitleJson();
                }
                if (null != nowLink) {
                    // The flow id is set before it is read back into the intent and passed to
                    // getMoveToActivity2, so both see 21.
                    setFlowId(21);
                    Intent nextIntent = new Intent();
                    // Flow ID
                    nextIntent.putExtra("flow_id", getFlowId());
                    // Help screen display source
                    nextIntent.putExtra("help_from_id", 3);
                    //URL
                    nextIntent.putExtra("help_url", nowLink);
                    Intent intent = getIntent();
                    // The URL-scheme flag is forwarded from the incoming intent. A missing intent
                    // or extra gives false.
                    boolean isUrlScheme = intent != null ? intent.getBooleanExtra("is_urlscheme",false) : false;
                    nextIntent.putExtra("is_urlscheme", isUrlScheme);
                    // Generate the ID of the screen to move next
                    int nextId = mViewController.getMoveToActivity2(mActivity, 41, getFlowId(), 2);
                    // getMoveToActivity2 returns -1 when there is no target screen. In that case
                    // nothing opens, but the end log is still written.
                    if (nextId != -1) {
                        // Display the next screen
                        mViewController.openScreenWithIntent(mActivity, nextId, nextIntent);
                    }
                    DebugLog.logUser(logTag, "moveToFaq() End - Details Button Clicked");
                }
            }
        });

        // Go to DashBord
        actionButton = (Button) findViewById(R.id.button_dashboard);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the user goes to the dashboard: through UrlSchemeActivity when a
                // URL-scheme host is pending, otherwise by viewing the app's own scheme URI with
                // CLEAR_TOP and NEW_TASK. On error the same button restarts the cloud flow, so the
                // user can retry.
                if (0 == resultCode) {
                    if (null != UrlSchemeParam.host && !UrlSchemeParam.host.isEmpty()) {
                        // Go to Dashboard with URL Scheme
                        startUrlSchemeActivity(0);
                    } else {
                        Uri uriDashboardUrl = Uri.parse("ixdadex-connect://");
                        Intent dashboardIntent = new Intent(Intent.ACTION_VIEW, uriDashboardUrl);
                        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dashboardIntent);
                    }
                } else {
                    // Cloud connection
                    launchCloudFlow();
                }
            }
        });

        // A null bundle means a fresh start, so the cloud flow is launched. When the activity is
        // recreated, the saved code is redrawn instead, so the child screen is not launched a
        // second time.
        if (savedInstanceState == null) {
            // Go to cloud linkage
            launchCloudFlow();
        } else {
            resultCode = savedInstanceState.getInt("result_code", 0);
            showMigrationResult(resultCode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This pairs with the restore in onCreate under the same key "result_code".
        outState.putInt("result_code", resultCode);
    }

    /**
     * Complete migration and clean up
     */
    private void completeSetup() {
        // Enable Cloud Linkage
        if (!SettingManager.getInstance().getAppSetting(mActivity).isCloudLinkageEnabled()) {
            // Cloud linkage settings ON
            SettingManager.getInstance().setCloudLinkageEnabled(mActivity, true);

            //Send Cloud linkage information to the server
            TrackingUtility.sendCloudSettingStatus();
        }

        // Stop data transfer process
        MainController.getInstance2(mActivity).stopAllEquipmentBgTransfer();
        // Stop data transfer of all equipment
        MainController.getInstance2(mActivity).stopAllEquipmentDataTransfer(null);

    }

    /**
     * Display the next window url scheme
     * @param  result    result code
     */
    private void startUrlSchemeActivity(int result)
    {
        //startActivity
        Intent intent = new Intent();
        // NEW_TASK together with CLEAR_TASK removes the current task's activities so
        // UrlSchemeActivity becomes its root, and finish() then closes this screen too.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("result", result);
        intent.setClass(getApplicationContext(), UrlSchemeActivity.class);

        Intent intentCurrent = getIntent();
        boolean isUrlScheme = intentCurrent != null ? intentCurrent.getBooleanExtra("is_urlscheme",false) : false;
        intent.putExtra("is_urlscheme", isUrlScheme);

        // The signed-in flag is cleared before the hand-off to the URL-scheme screen.
        ViewController.setSignedIn(false);

        startActivity(intent);
        finish();
    }

    /**
     * Show the migration result
     * @param     result_code     result_code
     */
    private void showMigrationResult(final int result_code) {

        // The work is posted to the UI thread so callers on any thread can use this method. It
        // reads the views assigned in onCreate, so it must run after those are set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The icon follows the code: 0 gives communication_ok, and any non-zero value,
                // such as 5, gives communication_err together with the error title, message and
                // button texts.
                int iconValue;
                if (0 == result_code) {
                    titleView.setText(R.string.REGI_DATA_COMING_READY_TITLE);
                    messageView.setText(R.string.REGI_DATA_COMING_READY_CONTENTS);
                    actionButton.setText(R.string.REGI_DATA_COMING_READY_BUTTON);
                    iconValue = R.drawable.communication_ok;
                    // After completion of import(login success)
                } else {
                    titleView.setText(R.string.REGI_DATA_COMING_ERROR_TITLE);
                    messageView.setText(R.string.REGI_DATA_COMING_ERROR_CONTENTS);
                    actionButton.setText(R.string.REGI_DATA_COMING_ERROR_BUTTON);
                    iconValue = R.drawable.communication_err;
                }

                // get animation drawable(GIF)
                AnimatedImageDrawable anim = Utility.getGifAnimationDrawable2(mActivity,
                        imageView, iconValue);
                // When getGifAnimationDrawable2 returns null, the same GIF is loaded from
                // resources into the WebView, and the ImageView is hidden so only one of the two
                // is visible.
                if (anim != null) {
                    // animation start
                    anim.start();
                } else {
                    if (0 == result_code) {
                        webView.loadUrl("file:///android_res/drawable/communication_ok.gif");
                    } else {
                        webView.loadUrl("file:///android_res/drawable/communication_err.gif");
                    }
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Go to cloud connection from this activity
     */
    private void launchCloudFlow() {
        // Check cloud linkage flow status
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(IxdadexConnectApplication.getContext());
        // Child screens are launched only when the cloud setting status is 3. Any other status
        // completes setup and shows success directly, so resultCode stays at its current value.
        if (cloudSetting.getStatus() == 3) {
            // Execution restart flag
            if (MainController.getInstance2(mActivity).checkSyncLocalData(true)) {
                // For cloud features and subsequent processing
                setFlowId(14);

                // Go to cloud linkage
                int settingVersion = cloudSetting.getVersion();
                // Setting version 2 opens CloudSyncActivity, and any other version opens
                // CloudSignInActivity. Both carry request code 1234 so the launcher callback
                // accepts their result.
                if (settingVersion == 2) {
                    Intent intent = new Intent(mActivity, CloudSyncActivity.class);
                    intent.putExtra("request_code_key", 1234);
                    activityLauncher.launch(intent);
                } else {
                    Intent intent = new Intent(mActivity, CloudSignInActivity.class);
                    intent.putExtra("request_code_key", 1234);
                    activityLauncher.launch(intent);
                }

            } else {
                // When checkSyncLocalData(true) returns false, setup is completed without a child
                // screen and success is shown.
                completeSetup();
                // Show the migration result
                showMigrationResult(0);
            }
        } else {
            completeSetup();
            // Show the migration result
            showMigrationResult(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() Start");

        // app icon (home button)
        if (item.getItemId() == android.R.id.home) {
            // The home item is consumed here, matching the hidden home button, so it never
            // navigates up. The end log is skipped on this path.
            return true;
        }

        DebugLog.logUser(logTag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

}
