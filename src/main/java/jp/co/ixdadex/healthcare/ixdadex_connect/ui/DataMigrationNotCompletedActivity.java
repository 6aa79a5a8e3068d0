/*
 * Tells the user that data migration is not complete and sends them to a separate companion app
 * identified by a fixed package name. During a window read from the regional config, a "later"
 * option is shown that records the user's choice and closes the screen; outside it, the only way
 * on is the main button. The main button opens the companion app's store page when it is missing,
 * and otherwise opens the app's own scheme URI for migration. onResume refreshes the texts to
 * match the install state each time, and finishes the screen when Utility.isAppSettingEnabled
 * reports true. onCreate also sends screen tracking with status 2 or 1, and sends the cloud
 * setting status once.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Data migration not completed screen
 */
public class DataMigrationNotCompletedActivity extends OptionMenuActivity {
    private static final String logTag = DebugLog.describeClass(DataMigrationNotCompletedActivity.class);

    private TextView messageView;
    private Button actionButton;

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
        // This callback only logs, so it consumes back presses and the back key cannot close the
        // screen.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.ENTERPRICE_TITLE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        setContentView(R.layout.activity_dms_not_complete);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);

        //Prohibition of automatic return
        setAutoReturnEnabled(false);

        //Get present time
        Calendar nowCal = Calendar.getInstance();
        long nowTime = nowCal.getTimeInMillis();

        //Get the period from the regional settings
        RegionalConfig info = ConfigManager.getInstance().getRegionalConfig();
        // Both bounds are parsed from compact date-time strings and the window includes both ends.
        // For example, with build 1000 and debut 2000, a current time of 1500 or 2000 shows
        // "later" and status 2, while 2001 hides it and keeps status 1.
        long buildTime = TimeUtil.parseCompactDateTime(info.getBuildVersion());
        long debutTime = TimeUtil.parseCompactDateTime(info.getDebutDateTime());

        // tracking status / 2: within the period, 1: otherwise
        int actionStatus = 1;
        if (nowTime >= buildTime && nowTime <= debutTime) {
            View within = findViewById(R.id.later);
            within.setVisibility(View.VISIBLE);
            within.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendTapEventWithParams("OHE_New_App_Available_Not_Now", null);
                    // "Not now" sets the app-wide flag, records the app as not installed, clears
                    // the display flag and finishes. Because the back key is blocked, this is the
                    // only way to dismiss the screen without acting.
                    IxdadexConnectApplication.migrationNotNow = true;
                    // Not installed, despite being in the application integration period
                    SettingManager.getInstance().setMigrationAppInstalled(mActivity, false);
                    // display the determination reset
                    SettingManager.getInstance().setMigrationDisplayFlag(mActivity, false);
                    finish();
                }
            });
            findViewById(R.id.bullet_later).setVisibility(View.VISIBLE);
            actionStatus = 2;
        }

        messageView = (TextView) findViewById(R.id.text_contents);
        // Go to the app
        actionButton = (Button) findViewById(R.id.button_get_app);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = getPackageManager();
                try {
                    // A NameNotFoundException from getPackageInfo means the companion package is
                    // not installed.
                    pm.getPackageInfo("com.omronhealthcare.omronconnect", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    try {
                        // The first configured entry whose install URL equals the package name is
                        // used, and its package name field is parsed as the store URI. Any
                        // exception in the loop, such as a null install URL or no store handler,
                        // is only logged.
                        for (CooperateAppInfo info : ConfigManager.getInstance().getCooperateAppConfig().getAppInfoList()) {
                            if (info.getInstallUrl().equals("com.omronhealthcare.omronconnect")) {
                                Intent intent = null;
                                // if the app is not installed, go to its store page
                                Uri uri = Uri.parse(info.getPackageName());
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                                mActivity.startActivity(intent);
                                break;
                            }
                        }
                    } catch (Exception e1) {
                        DebugLog.logErrorMessage(logTag, "onClick() Exception");
                        e1.printStackTrace();
                    }
                    // The early return keeps the dashboard intent below from firing when the app
                    // is missing.
                    return;
                }
                // Go to dashboard
                Uri uriDashboard = Uri.parse("ixdadex-connect://ohe_migration");
                // CLEAR_TOP with NEW_TASK opens the scheme URI in a task whose activities above
                // the target are cleared.
                Intent dashboardIntent = new Intent(Intent.ACTION_VIEW, uriDashboard);
                dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dashboardIntent);
            }
        });

        //send screen tracking after setting actionbar title
        TrackingUtility.getInstance().sendDynamicScreenEvent(
                DataMigrationNotCompletedActivity.this,
                actionStatus,
                null);

        // If it has not been executed even once ,send the setting status
        if (!SettingManager.getInstance().getAppSetting(mActivity).isSettingStatusSent()) {
            SettingManager.getInstance().setSettingStatusSent(mActivity, true);
            TrackingUtility.sendCloudSettingStatus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        DebugLog.logUser(logTag, "onOptionsItemSelected() Start");

        // app icon (home button)
        if (item.getItemId() == android.R.id.home) {
            return true;
        }

        DebugLog.logUser(logTag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not end this method, so the texts below are still updated before the
        // screen closes.
        if(Utility.isAppSettingEnabled(mActivity)){
            DebugLog.logDebugLogcat(logTag, "onResume() isVersionUp = true");
            finish();
        }

        // Check if the connect app is installed
        PackageManager pm = getPackageManager();
        // Checking on each resume updates the texts after the user returns from the store, for
        // example once the app has just been installed.
        try {
            pm.getPackageInfo("com.omronhealthcare.omronconnect", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            messageView.setText(R.string.ENTERPRICE_CONTENTS_NO_INSTALL);
            actionButton.setText(R.string.ENTERPRICE_BUTTON_NO_INSTALL);
            return;
        }
        // If it is already installed
        messageView.setText(R.string.ENTERPRICE_CONTENTS_ALREADY_INSTALL);
        // The installed case reuses the ready-button text from the migration result screen.
        actionButton.setText((R.string.REGI_DATA_COMING_READY_BUTTON));

    }
}
