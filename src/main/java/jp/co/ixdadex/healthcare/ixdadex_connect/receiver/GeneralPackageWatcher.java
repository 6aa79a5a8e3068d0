/*
 * Checks the app's health data links again when the app's own package is replaced. onReceive stops
 * DataTransferWorker's monitoring and then looks at the stored sharing settings for two health
 * package names. A Google Fit setting without approved OAuth permissions is cancelled at once. A
 * Samsung Health setting leads to connectSHealth, which sets up the shared SHealthConnection and
 * connects only if that package is installed and usable. The callback field cancels Samsung Health
 * sharing when permissions are missing or the connection fails, and it reads the healthConnection
 * field that connectSHealth assigns.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.GoogleFitClient;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthConnection;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * A broadcast receiver that receives general package broadcasts.
 */
public class GeneralPackageWatcher extends BroadcastReceiver {

    /** Log Tag. */
    private static final String generalPackageWatcherLogTag = DebugLog.describeClass(GeneralPackageWatcher.class);

    /** Samsung Health connection object. */
    private SHealthConnection healthConnection;

    /**
     * Processing when receiving a general broadcast.
     * @param context Context
     * @param intent Received Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String METHOD_NAME = "onReceive()";
        if (intent == null) {
            DebugLog.logVerboseLogcat(generalPackageWatcherLogTag, METHOD_NAME + " intent is null.");
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            DebugLog.logVerboseLogcat(generalPackageWatcherLogTag, METHOD_NAME + " action is empty.");
            return;
        }else {
            DebugLog.logVerboseLogcat(generalPackageWatcherLogTag, METHOD_NAME + " :" + action);

            if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                intent.getDataString();

                // 自身が更新された場合は、転送監視を止める
                DebugLog.logVerboseLogcat(generalPackageWatcherLogTag, METHOD_NAME + " stop transfer monitoring.");
                // Transfer monitoring is stopped first, before the health links are checked.
                DataTransferWorker.cancelWorkerMonitoring2();

                // GoogleFit接続設定ONの場合
                if (Utility.getBooleanSettingValue(IxdadexConnectApplication.getContext(), "com.google.android.apps.fitness")) {
                    // Only a setting that is switched on is checked; if the OAuth check fails, the
                    // setting is cancelled so the linked app is no longer a transfer target.
                    boolean isResult = isGoogleFitLinked();
                    if (!isResult) {
                        // 接続していない、または、接続が切られている場合
                        Utility.cancelShareAppSetting2(IxdadexConnectApplication.getContext(), "com.google.android.apps.fitness");
                    }
                }

                // SHealth接続設定ONの場合
                if (Utility.getBooleanSettingValue(IxdadexConnectApplication.getContext(), "com.sec.android.app.shealth")) {
                    // Unlike the check above, this one finishes asynchronously, so the setting can
                    // change after onReceive has returned.
                    connectSHealth();
                }
            }
        }
    }

    /**
     * Samsung Health Connection Callback.
     */
    private final SHealthConnection.CallBack healthConnectionCallback = new SHealthConnection.CallBack() {
        @Override
        public void onConnected() {
            // The callback detaches itself first, so later connection events cannot repeat the
            // cancellation. It uses the healthConnection field, so connectSHealth must have
            // assigned it before any callback arrives.
            healthConnection.setCallBack(null);
            if (!Utility.isSHealthPermissionAcquired(healthConnection)) {
                // 接続していない、または、接続が切られている場合は転送対象から外す
                Utility.cancelShareAppSetting2(IxdadexConnectApplication.getContext(), "com.sec.android.app.shealth");
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult result) {
            healthConnection.setCallBack(null);
            // 接続していない、または、接続が切られている場合は転送対象から外す
            Utility.cancelShareAppSetting2(IxdadexConnectApplication.getContext(), "com.sec.android.app.shealth");
        }
    };

    /**
     * Check if the parent app is linked to Google Fit.
     * @return If the linking is OK, true
     */
    private boolean isGoogleFitLinked() {
        boolean isResult = false;

        // APIが接続されていることを確認する
        GoogleFitClient mGoogleFitClient = new GoogleFitClient();
        // The result is simply the permission check; no connection is opened here.
        if (mGoogleFitClient.isOAuthPermissionsApproved(IxdadexConnectApplication.getContext())) {
            isResult = true;
        }

        return isResult;
    }

    /**
     * Connect Samsung Health.
     */
    private void connectSHealth() {
        // initialize4 runs even when the package is absent, but connect2 is called only when
        // isInstalledApp2 returns true, so a missing app leads to no connection attempt.
        healthConnection = SHealthConnection.getInstance();
        healthConnection.initialize4(IxdadexConnectApplication.getContext());

        if (isInstalledApp2("com.sec.android.app.shealth")) {
            healthConnection.connect2();
        }
    }

    /**
     * Check if the application is installed on the terminal.
     * @param packageName Application to be acquired
     * @return If the app is installed, true
     */
    private boolean isInstalledApp2(String packageName) {
        final String METHOD_NAME = "isInstalledApp()";
        boolean isInstalled;

        try {
            PackageManager pm = IxdadexConnectApplication.getContext().getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            // A system app counts as installed only while it is enabled, since system packages can
            // be disabled but still be present. Any other found package counts as installed.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // system app
                isInstalled = applicationInfo.enabled;
            } else {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding the package is an expected case, so it is logged at info level and gives
            // false.
            isInstalled = false;
            DebugLog.logInfo(generalPackageWatcherLogTag, METHOD_NAME + " PackageManager.NameNotFoundException");
        }
        return isInstalled;
    }

}
