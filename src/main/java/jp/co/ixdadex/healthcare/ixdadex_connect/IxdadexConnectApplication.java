/*
 * Runs the application-wide startup and keeps track of which activities are on screen. onCreate
 * stores the static context and instance, loads the native SQLCipher library and initializes the
 * OGSC library if the needed permission is granted. It then runs a series of one-time data and
 * setting patches, most guarded by a flag in AppManageSetting that is set only when the patch
 * returns 0, so a failed patch runs again on the next launch. After that it connects to S Health,
 * installs a crash handler and registers a network callback. Because the class registers itself as
 * ActivityLifecycleCallbacks, it counts started activities and updates the static AppStatus, the
 * current BaseActivity and the splash flag, which static getters expose to other code.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;


import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.NearLowBatteryController;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferNotificationHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelMigrationManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppCautionController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.NewsInfoViewModel;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgConnectHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.shealth.SHealthConnection;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.AlertDialogActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.CooperativeState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is one instance per process. onCreate registers it as its own lifecycle callbacks before
 * any other step, so activities created later always update the counters below.
 */
public class IxdadexConnectApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = DebugLog.describeClass(IxdadexConnectApplication.class);

    public static int counter = 0;

    /**
     * isInForeground compares ordinals against BACKGROUND, so BACKGROUND must stay the first
     * constant; both later values count as foreground.
     */
    public enum AppStatus {
        BACKGROUND,           // app is background
        RETURNED_TO_FOREGROUND, // app returned to foreground by user. Started at least one activity
        FOREGROUND            // app is foreground
    }

    /**
     * Goes up in onActivityStarted and down in onActivityStopped. AlertDialogActivity is skipped
     * in both, so the two stay balanced. A value of 0 means no counted activity is started.
     */
    private int startedActivityCount = 0;

    /**
     * Written only by the lifecycle callbacks and updateAppState; read through getAppStatus,
     * isInForeground and onActivityResumed.
     */
    private static AppStatus appStatus = AppStatus.BACKGROUND;
    /**
     * Starts true and is reset each time a BaseActivity is started: true only if that activity is
     * a SplashScreenActivity.
     */
    private static boolean isSplashScreenActive = true;

    // application exclusive use data source
    private static Context appContext;

    /**
     * Only held here through the logging setter and getter below; nothing in this class reads it.
     */
    private UUID allDataWritingUuid;

    /**
     * Assigned in onCreate. The lifecycle callbacks that use it only run for activities, which are
     * created after Application.onCreate has returned.
     */
    private SHealthConnection sHealthConnection;
    /**
     * Set when the activity-tracker patch returns 1000. It is handed to the next
     * SplashScreenActivity that is created and then cleared, so only one splash screen receives
     * it.
     */
    private boolean applicationError = false;

    /**
     * Non-null only after startMonitoringNetwork2 has built it. stopMonitoringNetwork treats null
     * as nothing to unregister.
     */
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private BroadcastReceiver broadcastReceiver = null;

    /**
     * The BaseActivity that was started most recently; an activity that is not a BaseActivity
     * leaves it unchanged.
     */
    private static BaseActivity currentActivity;

    private static IxdadexConnectApplication instance;

    /** Launch-source and migration flags that the screens read when they are created. */
    public static boolean launchedByApp = false;
    public static boolean launchedFromApp = false;
    public static boolean returnResultMode = false;
    public static boolean isSyncFlag = false;
    public static boolean dataMigrated = false;
    public static boolean migrationNotNow = false;

    /**
     * Used once per connect attempt. Each method first removes itself with setCallBack(null), so
     * later connections do not run it again. On connect it clears the sharing setting only if
     * permission is missing; on failure it always clears it.
     */
    private final SHealthConnection.CallBack sHealthCallback = new SHealthConnection.CallBack() {
        @Override
        public void onConnected() {
            sHealthConnection.setCallBack(null);
            if (!Utility.isSHealthPermissionAcquired(sHealthConnection)) {
                Utility.cancelShareAppSetting2(appContext, "com.sec.android.app.shealth");
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            sHealthConnection.setCallBack(null);
            Utility.cancelShareAppSetting2(appContext, "com.sec.android.app.shealth");
        }
    };

    /**
     * Returns true only for a string of at least three dot-separated parts whose major.minor is
     * below 10.6. For example, "10.5.9" gives true, "9.12.0" gives true, "10.6.0" and "11.0.1"
     * give false, and "10.5" gives false because it has only two parts. Null or empty gives false.
     */
    private boolean isVersionBelow10_6(String version) {
        if (TextUtils.isEmpty(version)) {
            DebugLog.logDebugLogcat("AFIB_TEST", "checkVersionUp_v10_6() [" + version + "] isEmpty = " +"false");
            return false;
        }
        // The dot is escaped because split takes a regular expression, and an unescaped "." would
        // match every character.
        String versions[] = version.split("\\.");
        if(versions.length < 3){
            DebugLog.logDebugLogcat("AFIB_TEST", "checkVersionUp_v10_6() [" + version + "] length < 3 = " +"false");
            return false;
        }
        // below v10.6
        boolean ret = (10 > Integer.parseInt(versions[0]) || (10 == Integer.parseInt(versions[0]) && 6 > Integer.parseInt(versions[1])));
        DebugLog.logDebugLogcat("AFIB_TEST", "checkVersionUp_v10_6() [" + version + "] = " + ret);
        return ret;
    }

    /**
     * Brings the S Health link into line with the stored share setting. When already connected
     * with sharing on, it checks permission at once. When not connected, it connects only if the
     * package is enabled, attaching sHealthCallback only when sharing is on, so the outcome can
     * switch sharing off.
     */
    private void checkSHealthConnection() {
        boolean isShareApp = Utility.getBooleanSettingValue(this, "com.sec.android.app.shealth");
        DebugLog.logDebugLogcat(TAG, "connectCheckSHealthService() isShareApp : " + isShareApp);
        DebugLog.logDebugLogcat(TAG, "connectCheckSHealthService() HealthConnection isConnected : " + sHealthConnection.isConnected());
        if (sHealthConnection.isConnected()) {
            if (isShareApp) {
                if (!Utility.isSHealthPermissionAcquired(sHealthConnection)) {
                    Utility.cancelShareAppSetting2(appContext, "com.sec.android.app.shealth");
                }
            }
        } else {
            if (isPackageEnabled("com.sec.android.app.shealth")) {
                if (isShareApp) {
                    sHealthConnection.setCallBack(sHealthCallback);
                } else {
                    // Clears any callback left from an earlier attempt, so connect2 runs with no
                    // result handling while sharing is off.
                    sHealthConnection.setCallBack(null);
                }
                sHealthConnection.connect2();
            }
        }
    }

    /**
     * Returns the status of the application foreground / background.
     *
     * @return App status.
     */
    public static AppStatus getAppStatus() {
        return appStatus;
    }

    /**
     * Gets the application context.
     *
     * @return application context
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * getContext, getAppContext, d and h all return the same static appContext, which is null
     * until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static Context d() {
        return appContext;
    }

    public static Context h() {
        return appContext;
    }

    /**
     * Null until onCreate sets it.
     */
    public static IxdadexConnectApplication getInstance() {
        return instance;
    }

    /**
     * The BaseActivity on top, or the application context while there is none.
     */
    public static Context getTopContext() {
        return currentActivity != null ? currentActivity : appContext;
    }

    /**
     * The BaseActivity started last; null before any starts or after a DashboardActivity is
     * destroyed.
     */
    public static BaseActivity getLastActivity() {
        return currentActivity;
    }

    /**
     * Same result as isInForeground.
     */
    public static boolean isForeground() {
        return isInForeground();
    }

    /**
     * Initialization logs go to the debug log file only in a debuggable build.
     */
    public static boolean isInitLogEnabled() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags. Returns false before onCreate
        // has stored appContext.
        return appContext != null
                && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Sets the foreground state again from the number of started activities.
     */
    public static void updateAppState() {
        // Before onCreate there is no instance whose counter could be read, so the status is left
        // as it is.
        if (instance == null) {
            return;
        }
        // Unlike onActivityStarted, this never produces RETURNED_TO_FOREGROUND: any count above 0
        // becomes FOREGROUND and 0 becomes BACKGROUND.
        appStatus = instance.startedActivityCount > 0 ? AppStatus.FOREGROUND : AppStatus.BACKGROUND;
    }

    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Checks if the application is in the foreground.
     *
     * @return True, if in the foreground. False it not.
     */
    public static boolean isInForeground() {
        // Both RETURNED_TO_FOREGROUND and FOREGROUND have a higher ordinal than BACKGROUND, so
        // either one returns true.
        return appStatus.ordinal() > AppStatus.BACKGROUND.ordinal();
    }

    /**
     * Is the package enabled or disabled?
     *
     * @param packagename  package name
     *
     * @return disabled flag(true:enabled/false:disabled)
     */
    private boolean isPackageEnabled(String packagename) {
        // Returns true for any installed non-system package. For a system package it returns the
        // enabled field, because a preinstalled app can be disabled without being removed. A
        // package that is not installed returns false.
        PackageManager manager = getPackageManager();
        boolean isEnable = false;

        try {
            ApplicationInfo info = manager.getApplicationInfo(packagename, 0);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                isEnable = info.enabled;
            } else {
                isEnable = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logInfo(TAG, "isInstalledApp() PackageManager.NameNotFoundException");
        }

        return isEnable;
    }

    /**
     * splash screen display status.
     *
     * @return Splash screen is displayed state. (true=display,false=otherwise)
     */
    public static boolean isSplashScreenActive() {
        return isSplashScreenActive;
    }

    /**
     * Migrate changed BLE transmission No (-> 1)
     *
     */
    public static void migrateChangedBleTransNoOne2() {
        // Forces every stored BLE device entry to transmission number 1. It parses the list from
        // manageSetting.getPin(), rewrites it and saves it back as JSON. The migrated flag is set
        // only when saving returns 0; an empty serialized result leaves it unset, so the step
        // repeats next launch. It needs getContext, so it must run after onCreate has set it.
        DebugLog.logDebugLogcat(TAG, "migrateChangedBleTransNoOne() start");
        Context context = IxdadexConnectApplication.getContext();
        final AppManageSetting manageSetting = SettingManager.getInstance().getAppManageSetting(context);
        // Returns at once when isTutorialShown() reports true.
        if (manageSetting.isTutorialShown()) {
            DebugLog.logDebugLogcat(TAG, "migrateChangedBleTransNoOne() already migrated");
            return;
        }

        final List<BleSetting.DeviceRecoSet> recoList = BleSetting.parseRecoList(manageSetting.getPin());
        // With no device entries there is nothing to rewrite, so the step is marked migrated
        // straight away.
        if (recoList.isEmpty()) {
            DebugLog.logDebugLogcat(TAG, "migrateChangedBleTransNoOne() ble trans devices are not. so do not migration.");
            SettingManager.getInstance().setMigratedChangedBleTransNoOne(context, true);
            return;
        }

        for (BleSetting.DeviceRecoSet reco : recoList) {
            // Only entries that differ are changed; entries that already hold 1 stay as they are.
            if (reco.getTransNo() != 1) {
                reco.setTransNo(1);
            }
        }

        String bleJson = BleSetting.toJsonString(recoList);
        if (!TextUtils.isEmpty(bleJson)) {
            // The flag is set only when the save returns 0; any other code leaves the migration to
            // run again.
            if (SettingManager.getInstance().saveBleDeviceRecoList(context, bleJson) == 0) {
                SettingManager.getInstance().setMigratedChangedBleTransNoOne(context, true);
            }
            DebugLog.logDebugLogcat(TAG, "migrateChangedBleTransNoOne() end");
        } else {
            DebugLog.logWarning(TAG, "migrateChangedBleTransNoOne() bleJson is null or empty. continue migration");
        }
    }

    /**
     * Only the UUID's hash code is logged, not its value.
     */
    public void setAllDataWritingUuid(UUID uuid) {
        DebugLog.logInfo(TAG, "setAllDataWritingUuid");
        if (uuid != null) {
            DebugLog.logInfo(TAG, "setAllDataWritingUuid is not null hashCode = " + uuid.hashCode());
        }
        this.allDataWritingUuid = uuid;
    }
    public UUID getAllDataWritingUuid() {
        DebugLog.logInfo(TAG, "getAllDataWritingUuid uuid = " + allDataWritingUuid);
        return allDataWritingUuid;
    }

    /**
     * The condition reads as (neither DashboardActivity nor UrlSchemeActivity) or finishing. So
     * only a DashboardActivity or UrlSchemeActivity that is not finishing goes on to the S Health
     * check. Any other activity, or a finishing one, returns, and a SplashScreenActivity first
     * receives the pending applicationError.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!(activity instanceof DashboardActivity) && !(activity instanceof UrlSchemeActivity)
                || activity.isFinishing()) {
            if (activity instanceof SplashScreenActivity) {
                ((BaseActivity) activity).setApplicationError(applicationError);
                // Cleared after the first hand-off, so a second splash screen in the same process
                // sees false.
                applicationError = false;
            }
            return;
        }
        // initialize4 is called again only if the connection reports it is not initialized, for
        // example after it was torn down while the process stayed alive.
        if (!sHealthConnection.isInitialized()) {
            sHealthConnection.initialize4(this);
        }
        checkSHealthConnection();
    }

    /**
     * Tracks the move to the foreground. The first counted start sets RETURNED_TO_FOREGROUND, and
     * each further start while another activity is still started sets FOREGROUND. For example, the
     * splash screen starts (count 1, RETURNED_TO_FOREGROUND), then the dashboard starts before the
     * splash stops (count 2, FOREGROUND).
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Dialog activities do not change the count, so showing one over another activity does not
        // count as a screen change.
        if (activity instanceof AlertDialogActivity) {
            DebugLog.logDebugLogcat(TAG, "onActivityStarted() ignore activity ");
            return;
        }

        startedActivityCount++;

        if (startedActivityCount == 1) {
            // transition from background to foreground
            appStatus = AppStatus.RETURNED_TO_FOREGROUND;
            DebugLog.logDebugLogcat(TAG, "onActivityStarted() sAppStatus  = " + appStatus);
            // When background work is restricted, the data-transfer notification is refreshed as
            // soon as the app comes back to the foreground.
            if (Utility.isAppBackgroundRestricted()) {
                DataTransferNotificationHelper helper = new DataTransferNotificationHelper(activity);
                helper.updateNotification(1);
            }
            // Only a BaseActivity becomes the current activity; other activity types keep the
            // previous one.
            if (activity instanceof BaseActivity) {
                currentActivity = (BaseActivity) activity;
                isSplashScreenActive = (activity instanceof SplashScreenActivity);
            }
        } else if (startedActivityCount > 1) {
            // the activity change from foreground to foreground
            appStatus = AppStatus.FOREGROUND;
            if (activity instanceof BaseActivity) {
                currentActivity = (BaseActivity) activity;
                isSplashScreenActive = (activity instanceof SplashScreenActivity);
            }
            DebugLog.logDebugLogcat(TAG, "onActivityStarted() sAppStatus  = " + appStatus);
        }
    }

    /**
     * Calls onReturnedToForeground on every resume while the status is RETURNED_TO_FOREGROUND.
     * That status lasts until a second activity is started, so pausing and resuming the only
     * started activity triggers it again.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // is it returned to the foreground?
        if (appStatus == AppStatus.RETURNED_TO_FOREGROUND) {
            SettingManager.getInstance().onReturnedToForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * At count 0 the status becomes BACKGROUND and the user profile is sent for tracking, once per
     * move to the background. AlertDialogActivity is skipped to match onActivityStarted.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof AlertDialogActivity) {
            DebugLog.logDebugLogcat(TAG, "onActivityStopped() ignore activity ");
            return;
        }

        startedActivityCount--;

        if (startedActivityCount == 0) {
            // transition completely from foreground to background
            appStatus = AppStatus.BACKGROUND;
            DebugLog.logDebugLogcat(TAG, "onActivityStopped() sAppStatus  = " + appStatus);
            TrackingUtility.sendTrackUserProfile(getApplicationContext());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Only the destruction of a DashboardActivity clears the current activity and stops the
     * all-data writing worker. getInstance may return null, in which case no worker is stopped.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof DashboardActivity) {
            IxdadexConnectApplication.currentActivity = null;
            HealthConnectManager instance = HealthConnectManager.getInstance(this);
            if (instance != null) {
                instance.stopAllDataWritingWorker(this);
            }
        }
    }

    /**
     * The order matters here. The lifecycle callbacks and the static context come first, because
     * the later steps call getContext and static helpers that need it. The native library is
     * loaded before the database work that follows. sHealthConnection is assigned before onCreate
     * returns, so no activity callback can see it as null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // keep the context so as not to use getApplication()
        appContext = this;
        instance = this;

        // SQLCipher library loading
        System.loadLibrary("sqlcipher");

        // ECG initialization
        new EcgConnectHelper(this).initEvdaBex();
        // verify if the CONFIG.db is valid or not.
        if (ConfigManager.getInstance().isDatabaseExist() && ConfigManager.getInstance().isEquipmentInfoMissing()) {
            // CONFIG.db exists but has no equipment info. It is closed before deletion so the file
            // is not deleted while the manager still has it open.
            DebugLog.logWarning(TAG, "onCreate() CONFIG.db is empty");
            ConfigManager.getInstance().closeDatabase();
            ConfigDatabaseManager.deleteConfigDatabase(getContext());
        }

        // Runs the OGSC migration only once the library reports it is initialized, which it does
        // only when one of the permission branches below has started it.
        MainController.OGSCManagerInitializedListener ogscInitializedListener = new MainController.OGSCManagerInitializedListener() {
            @Override
            public void onOgscManagerInitialized() {
                DebugLog.logVerboseLogcat(TAG, "onOGSCInitializedCallback() Execute.");
                Utility.executeOgscMigration(appContext, false);
            }
        };

        // Below Android 12 the library needs fine location permission; from Android 12 on it needs
        // BLUETOOTH_SCAN. Without the matching permission the library is not initialized here and
        // the listener never fires in this launch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Initialization of OGSC management library is executed
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                MainController.getInstance2(this).initializeOgscManagerLibrary2(ogscInitializedListener);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 Migration
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                // Initialization of OGSC management library is executed
                MainController.getInstance2(this).initializeOgscManagerLibrary2(ogscInitializedListener);
            }
        } else {
            // Initialization of OGSC management library is executed
            MainController.getInstance2(this).initializeOgscManagerLibrary2(ogscInitializedListener);
        }
        // start the Braze settings.
        BrazeManager.setApplication(this);
        // Verify the notification channel is initialized or not, and initialize if need, API level 36 and 37 only.
        AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(this);
        // Only while the welcome screen has not been shown, and only on API levels 36 and 37, are
        // all notification channels cleared and the notified flag set.
        if (!setting.isShownWelcome()
                && (Build.VERSION.SDK_INT == 36 || Build.VERSION.SDK_INT == 37)) {
            NotificationUtil.clearAllNotificationChannels(this);
            SettingManager.getInstance().setNotified(this, true);
        }

        // Migrate the settings (Output the temporary contents panel.)
        boolean flag2_7 = setting.isPrivateMode();
        // When the isPrivateMode flag is false, the temporary contents panel step runs. If a
        // contents setting already exists, only the flag is set. Otherwise the flag is set only
        // when saving the panel ids returns 0.
        DebugLog.logDebugLogcat(TAG, "saveTempContentsPanel : " + flag2_7);
        if (!flag2_7) { // Migrate the settings when the flag is false.
            boolean result = SettingManager.getInstance().isExistContentsSetting(getContext());
            DebugLog.logDebugLogcat(TAG, "[saveTempContentsPanel] isExistContentsSetting : " + result);
            if (result) { // If a contents setting exists, set only the flag.
                SettingManager.getInstance().setTempContentsPanelSaved(getContext(),true);
            } else {
                // Save the Contents Panel Setting before entering Contents Panel.
                int retValue = Utility.saveTempContentsPanelIdList2(getContext());
                DebugLog.logDebugLogcat(TAG, "[saveTempContentsPanel] run patch result : " + retValue);
                if (retValue == 0) {
                    // If the Migration success, set true to the flag.
                    SettingManager.getInstance().setTempContentsPanelSaved(getContext(),true);
                }
            }
        }

        boolean flag2_9 = setting.isMigratedResetFlagSyncMassIndex();
        // Resets the sync flag for vital data of the new index until the reset returns 0.
        DebugLog.logDebugLogcat(TAG, "migrateResetFlagSyncMassIndex : " + flag2_9);
        if (!flag2_9) {
            int result = VitalDataManager.getInstance(this).resetFlagSyncForVitalDataOfNewIndex();
            DebugLog.logDebugLogcat(TAG, "[migrateResetFlagSyncForVitalDataOfNewIndex] run result : " + result);
            if (result == 0) {
                // If the Migration success, set true to the flag.
                SettingManager.getInstance().setMigratedResetFlagSyncMassIndex(this, true);
            }
        }

        // re-arrangement related transform.
        new PanelMigrationManager(this).migrate();

        // Exchange ID info of cloud synchronization and local DB
        SettingManager manager = SettingManager.getInstance();
        // Runs on every launch, unlike the flag-guarded patches around it.
        manager.exchangeCloudSyncIdInfo(this.getApplicationContext());

        // The sync is attempted only when it has not been done, the user is signed in to the cloud
        // and a network is active. The synced flag is set right after syncCloudUserInfo is called,
        // and does not depend on its result.
        if (!manager.isCloudUserInfoSynced()) {
            if (Utility.isCloudSignedIn()) {
                if (Utility.isNetworkActive2(this.getApplicationContext())) {
                    MainController.getInstance2(this.getApplicationContext()).syncCloudUserInfo();
                    manager.setCloudUserInfoSynced(true);
                }
            }
        }
        // App update setting cancel update
        Utility.clearAppUpdateInfo(this);
        // Replace set flag
        if (Utility.isPackageReplaced(this)) {
            // Records that the package was replaced, so later code can read it from the settings.
            SettingManager.getInstance().setPackageReplaced(this, true);
        }
        // Calling analytics
        DebugLog.logDebugLogcat(TAG, "getDataBaseSyncErrCheckFlag() : " + setting.isChecked());
        // The database sync check repeats on each launch until it returns 0.
        if (!setting.isChecked()) {
            if (AnalyticsUtil.checkDatabaseSync(this) == 0) {
                SettingManager.getInstance().setDataBaseSyncErrChecked(this,true);
            }
        }

        // The three patches in this block run only while isAlarmOn() is true. Each has its own
        // done flag, which is set only on a return of 0.
        if (setting.isAlarmOn()) {
            /* UPDATE SYNC FLAG (start) */
            boolean CompletedPatchForUpdateSyncFlag = setting.isCompletedPatchForUpdateSyncFlag();
            DebugLog.logDebugLogcat(TAG, "[UPDATE SYNC FLAG] CompletedPatchForUpdateSyncFlag = " + CompletedPatchForUpdateSyncFlag);
            if (!CompletedPatchForUpdateSyncFlag) {
                //Patch for update onSync flag at data
                int ret = VitalDataManager.getInstance(this).runPatchForUpdateSyncFlag();
                DebugLog.logDebugLogcat(TAG, "[UPDATE SYNC FLAG] runPatchForUpdateSyncFlag ret = " + ret);
                if (ret == 0) {
                    // If the Migration success, set true to the flag.
                    SettingManager.getInstance().updateCompletedPatchForUpdateSyncFlag2(this, true);
                }
            }
            /* UPDATE SYNC FLAG (end) */

            /* Change Fahrenheit Unit ID (start) */
            boolean CompletedPatchForChangeFahrenheitUnitCode = setting.isConsentGiven();
            // Only a stored temperature unit id of 12289 is rewritten, to 12304. Any other id
            // leaves the done flag unset, so the check repeats on each launch.
            DebugLog.logDebugLogcat(TAG, "CompletedPatchForChangeFahrenheitUnitCode = " + CompletedPatchForChangeFahrenheitUnitCode);
            if (!CompletedPatchForChangeFahrenheitUnitCode) {
                int unitId = SettingManager.getInstance().getUnitSetting(this).getTemperatureUnitId();
                if (unitId == 12289) {
                    // Patch for update tempUnitCode
                    int ret = SettingManager.getInstance().updateTemperatureUnit(this, 12304);
                    DebugLog.logDebugLogcat(TAG, "runPatchForChangeFahrenheitUnitCode ret = " + ret);
                    if (ret == 0) {
                        // If the Migration success, set true to the flag.
                        SettingManager.getInstance().updateCompletedPatchForChangeFahrenheitUnitCode(this, true);
                    }
                }
            }
            /* Change Fahrenheit Unit ID (end) */

            /* Reset Cloud Last Retrieval Date (start) */
            boolean CompletedPatchForResetCloudLastRetrievalDate = setting.isHidden();
            // The last retrieval date is reset to 0 until the call returns 0, and then the done
            // flag stops it repeating.
            DebugLog.logDebugLogcat(TAG, "CompletedPatchForResetCloudLastRetrievalDate = " + CompletedPatchForResetCloudLastRetrievalDate);

            if (!CompletedPatchForResetCloudLastRetrievalDate) {
                // Patch for reset the cloud last retrieval date
                int ret = SettingManager.getInstance().setCloudLastRetrievalDate(this, 0L);
                DebugLog.logDebugLogcat(TAG, "runPatchForResetCloudLastRetrievalDate ret = " + ret);
                if (ret == 0) {
                    // If the Migration success, set true to the flag.
                    SettingManager.getInstance().updateCompletedPatchForResetLastRetrievalDate(this, true);
                }
            }
            /* Reset Cloud Last Retrieval Date (end) */
        }

        /* UPDATE OCR SYNC FLAG (start) */
        boolean CompletedPatchForUpdateOcrSyncFlag = setting.isTablet();
        // Runs the OCR sync flag patch until it returns 0.
        DebugLog.logDebugLogcat(TAG, "[UPDATE OCR SYNC FLAG] Complete update OCR sync flag : " + CompletedPatchForUpdateOcrSyncFlag);
        if (!CompletedPatchForUpdateOcrSyncFlag) {
            int retValue = VitalDataManager.getInstance(this).runPatchForUpdateOcrSyncFlag();
            DebugLog.logDebugLogcat(TAG, "[UPDATE OCR SYNC FLAG] run patch result : " + retValue);

            if (retValue == 0) {
                // If the Migration success, set true to the flag.
                SettingManager.getInstance().setCompletedPatchForUpdateOcrSyncFlag(this,true);
            }
        }
        /* UPDATE OCR SYNC FLAG (end) */
        if (Utility.isHuawei()) {
            // Huawei BG
            boolean CompletedHuaweiBgTransferDisableFlag = setting.isOnboarded();
            // Runs only inside the device-type check above, and repeats until the patch returns 0.
            DebugLog.logDebugLogcat(TAG, "[HUAWEI BG DISABLE FLAG] CompletedHuaweiBgTransferDisableFlag = " + CompletedHuaweiBgTransferDisableFlag);
            if (!CompletedHuaweiBgTransferDisableFlag) {
                int ret = VitalDataManager.getInstance(this).runPatchForHuaweiBgTransferDisable();
                DebugLog.logDebugLogcat(TAG, "[UAWEI BG DISABLE FLAG] CompletedHuaweiBgTransferDisableFlag ret = "
                        + ret);
                if (ret == 0) {
                    SettingManager.getInstance().updateCompletedHuaweiBgTransferDisableFlag(this, true);
                }
            }
            // Huawei BG
        }

        /* UPDATE ERROR FEED BACK FLAG (start) */
        boolean CompletedPatchForUpdateErrorFeedBackFlag = setting.isInstalled();
        // For every panel display whose index codes include 1, codes 4, 7 and 8 are added if
        // missing and the list is sorted. For example, [1, 2, 7] becomes [1, 2, 4, 7, 8]. If no
        // display contains 1, ret stays 0 and the flag is set without writing.
        DebugLog.logDebugLogcat(TAG, "[UPDATE ERROR FEED BACK FLAG] Complete update error feedback flag : " + CompletedPatchForUpdateErrorFeedBackFlag);
        if (!CompletedPatchForUpdateErrorFeedBackFlag) {
            // Upgrade all panel data.
            ArrayList<PanelInfo> panelInfoList = SettingManager.getInstance().getPanelSetting(this).getPanelInfoList();
            boolean isChangePanelInfo = false;
            ArrayList<PanelInfo> updatePanelInfoList = new ArrayList<>();
            for (PanelInfo panelInfo : panelInfoList) {
                ArrayList<DeviceDisplayInfo> displayList = new ArrayList<>();
                // Arrays.binarySearch gives a reliable result only when indexCodes is sorted
                // ascending; the rewritten arrays are sorted before they are stored.
                for (DeviceDisplayInfo display : (ArrayList<DeviceDisplayInfo>) panelInfo.getDisplayInfoList()) {
                    int[] indexCodes = display.getIndexCodes();
                    // If index code 1 is contained, add the codes 4, 7 and 8.
                    if (Arrays.binarySearch(indexCodes, 1) >= 0) {
                        ArrayList<Integer> codeList = new ArrayList<>();
                        for (int code : indexCodes) {
                            codeList.add(code);
                        }
                        if (!codeList.contains(4)) {
                            codeList.add(4);
                        }
                        if (!codeList.contains(7)) {
                            codeList.add(7);
                        }
                        if (!codeList.contains(8)) {
                            codeList.add(8);
                        }
                        if (codeList.size() > 0) {
                            Collections.sort(codeList);
                        }
                        int[] indexCodes2 = new int[codeList.size()];
                        for (int i = 0; i < codeList.size(); i++) {
                            indexCodes2[i] = codeList.get(i);
                        }
                        // The display object is changed in place and also added to the new list,
                        // so the panel keeps its original order of displays.
                        display.setIndexCodes(indexCodes2);
                        displayList.add(display);
                        isChangePanelInfo = true;
                    } else {
                        // display an item as is.
                        displayList.add(display);
                    }
                }
                panelInfo.setDisplayInfoList(displayList);
                updatePanelInfoList.add(panelInfo);
            }

            // Rewriting displaying info to DB.
            int ret = 0;
            // The panel table is written only when at least one display changed; the write's
            // return code then decides whether the flag is set.
            if (isChangePanelInfo) {
                DebugLog.logVerboseLogcat(TAG, "[UPDATE ERROR FEED BACK FLAG] Update PanelInfo.");
                // write at panel table.
                ret = SettingManager.getInstance().updatePanelInfoList(this, updatePanelInfoList);
            }

            if (ret == 0) {
                // If the Migration success, set true to the flag.
                SettingManager.getInstance().setCompletedPatchForUpdateErrorFeedBackFlag(this,true);
            }
        }
        /* UPDATE ERROR FEED BACK FLAG (end) */

        // start S Health connection monitoring.
        sHealthConnection = SHealthConnection.getInstance();
        // Initialized unconditionally, but connected only when the S Health package is installed
        // and, for a system package, enabled.
        sHealthConnection.initialize4(this);
        if (isPackageEnabled("com.sec.android.app.shealth")) {
            sHealthConnection.connect2();
        }

        // height patch for user profile screen.
        patchUserProfileHeight();

        // Update target information
        if (!setting.isCompletedPatchForActivityTracker()) {
            // A return of 0 marks the tracker patch done. A return of 1000 leaves it undone and
            // sets applicationError for the splash screen. Any other value just leaves it undone
            // for the next launch.
            int ret = Utility.updateActivityTrackerData(this, false);
            if (ret == 0) {
                // If the Migration success, set true to the flag.
                SettingManager.getInstance().updateActivityTrackerEquipmentSetting(this, true);
            } else if (ret == 1000) {
                applicationError = true;
            }
        }

        // Carry over the saved cooperation data
        migrateContentsCooperation();

        // Runs after the patches above in this same launch.
        migrateChangedBleTransNoOne2();

        // The handler that was the default before is kept, so that after logging and crash
        // tracking the exception still reaches it and its normal handling goes on.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Generate a default custom handler.
        Thread.UncaughtExceptionHandler defaultUncaughtHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                DebugLog.logErrorMessage(TAG, "uncaughtException:" + e.getMessage());

                // Execute Crash tracking
                TrackingUtility.getInstance().sendErrorEventsAppCrash();

                // wait 300 msec.
                try {
                    // Delays the hand-off to the previous handler by 300 ms, giving the crash
                    // tracking call time before that handler runs. An interrupt just ends the wait
                    // early.
                    Thread.sleep(300);
                } catch (Exception exception) {
                }
                defaultHandler.uncaughtException(t, e);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtHandler);

        // Data patches, each run until its done flag is set
        if (!setting.isAgreed()) {
            // The four patches in this group are called only while their flags are false. These
            // calls themselves set no flags here.
            Utility.applyPreliminaryPatch(this);
        }
        if (!setting.isCompletedPatchForUpdateCloudPreliminaryAllFlag()) {
            Utility.applyClaims527Patch(this);
        }
        if (!setting.isUseMetric()) {
            Utility.updateCloudPreliminaryPatchCLAIMS5372(this);
        }
        if (!setting.isCompletedPatchForUpdatePortableEcgFlag2()) {
            Utility.applyPortableEcgDataPatch(this);
        }
        /* UPDATE GLOBAL ALERT DEFAULT SETTING (start) */
        boolean completedUpdateAlertDefaultSetting = setting.isCompletedUpdateAlertDefaultSetting();
        // The done flag is set whether or not the alert defaults are changed, so this block runs
        // at most once. Defaults change only when getToken() parses as below 10.6, for example
        // "10.5.3".
        DebugLog.logDebugLogcat("AFIB_TEST", "completedUpdateAlertDefaultSetting =" + completedUpdateAlertDefaultSetting);
        if (!completedUpdateAlertDefaultSetting) {
            if (isVersionBelow10_6(setting.getToken())) {
                Utility.updateDefaultAlertSettings();
            }
            SettingManager.getInstance().updateCompletedUpdateAlertDefaultSetting2(this, true);
        }
        // Update the News info data.
        refreshNewsInfo();

        /* INIT OGSC LIBRARY SETTING Scan device (start) */
        initOgscSettings();
        /* INIT OGSC LIBRARY SETTING Scan device (end) */

        // start network monitoring.
        startMonitoringNetwork2();
    }

    /**
     * Returns without doing anything when there is no notice message config for the current
     * locale. Otherwise it seeds the saved time from the last sync time, refreshes the dashboard
     * news model and dismisses all of its messages.
     */
    public void refreshNewsInfo() {
        Context context = getContext();
        SettingManager manager = SettingManager.getInstance();
        if (ConfigManager.getInstance().getNoticeMessageConfig(Utility.getLocaleCode()) == null) {
            return;
        }
        // create the init time to get the new dynamic-contents message.
        BrazeManager.setSavedTime(manager.getAppManageSetting(context).getLastSyncTime());
        // NewsInfo for Dashboard
        NewsInfoViewModel viewModel = new NewsInfoViewModel();
        viewModel.refresh();
        NewsInfoViewModel.Messages messages = viewModel.getMessages().getValue();
        messages.dismissAll(false, true);
    }

    public static void initOgscSettings() {
        // Skipped when isConnected() is true or OGSC_CONFIG.db does not exist. Otherwise it
        // applies the library settings, raises a low-battery caution for each registered device
        // that needs one, and marks the settings initialized.
        Context context = getContext();
        SettingManager manager = SettingManager.getInstance();
        final AppManageSetting manageSetting = manager.getAppManageSetting(context);
        if (manageSetting.isConnected()) return;
        if (!context.getDatabasePath("OGSC_CONFIG.db").exists()) {
            return;
        }

        // OGSC library setting (company name, model name)
        manager.setOgscCompanyAndModelName();
        // OGSC library setting (application name)
        manager.setOgscApplicationName();
        // Execute Verbose log output when an error occurs (on)
        manager.setOgscVerboseLogMode(0L);
        // Error log is saved in File as Datetime (off)
        manager.setErrorLogDatetime(context, -1L);

        // A null list means no devices are checked, but the settings are still marked initialized
        // below.
        ArrayList<EquipmentSettingData> list = Utility.getRegisteredEquipmentSettings(context);
        if (list != null) {
            for (EquipmentSettingData equipSettingData : list) {
                final int equipId = equipSettingData.getDeviceType();
                final String serialId = equipSettingData.getDeviceSerialId();
                // resolve the low battery message.
                if (new NearLowBatteryController(IxdadexConnectApplication.getContext(), equipId, serialId).checkAndResetLowBattery()) {
                    // A caution is added only when the battery check returns true and the setting
                    // manager also confirms a low-battery caution for that device id and serial.
                    if (manager.checkLowBatteryCaution(context, equipId, serialId)) {
                        //update AppCautionController
                        AppCautionController controller = AppCautionController.getInstance();
                        try {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put(AppCautionController.equipmentIdKey, equipId);
                            jsonObj.put(AppCautionController.serialIdKey, serialId);
                            jsonObj.put(AppCautionController.nextNotifyKey, 0);
                            // nextNotifyKey is set to 0. If building the JSON throws, the caution
                            // for that device is skipped and the loop goes on to the next device.
                            controller.addCautionWithParam(AppCautionController.ID.LOW_BATTERY, jsonObj);
                        } catch (JSONException jse) {
                        }
                    }
                }
            }
        }
        // Set even when the loop added nothing.
        manager.setOgscSettingsInitialized(context, true);
    }

    /**
     * Disconnects S Health and unregisters the network callback before the framework teardown.
     */
    @Override
    public void onTerminate() {
        sHealthConnection.disconnect2();
        stopMonitoringNetwork();
        super.onTerminate();
    }

    /**
     * Migrates the saved cooperation settings.
     */
    public static void migrateContentsCooperation() {
        // Carries saved cooperation settings over into the cooperation state. It first handles two
        // fixed cooperation ids, flagged by isPremium and isExpired, then each entry in the
        // attributes map. Any failed update or null subtitle returns early without setting
        // isDeviceSynced, so the whole method runs again on the next call.
        Context context = getContext();
        SettingManager manager = SettingManager.getInstance();
        final AppManageSetting setting = manager.getAppManageSetting(context);
        // if already migrated, do nothing.
        if (setting.isDeviceSynced()) return;
        // if the region config data does not exist, do nothing.
        if (ConfigManager.getInstance().getRegionalConfig() == null) return;

        // Pass the first cooperation.
        if (setting.isPremium()) {
            // The fixed id is also passed as the name in the debug info.
            String targetCooperationId = "cd52c649-ab19-4fa6-a232-7ba4fc9b35d3";
            String cooperationName = targetCooperationId;
            int retCode = manager.updateAppUsedState(targetCooperationId, true,
                    Utility.buildDebugInfo(2, cooperationName, true));
            if (retCode != CooperativeState.RESULT_SUCCESS) return;
            // The premium flag is cleared only after a successful update, so a failure leaves it
            // to be tried again.
            manager.setPremium(context, false);
        }

        // Pass the second cooperation.
        if (setting.isExpired()) {
            String targetCooperationId = "46d81955-ac63-434b-a8a6-a89d11b71033";
            String cooperationName = targetCooperationId;
            int retCode = manager.updateAppUsedState(targetCooperationId, true,
                    Utility.buildDebugInfo(3, cooperationName, true));
            if (retCode != CooperativeState.RESULT_SUCCESS) return;
            // The same rule as the first cooperation: the flag is cleared only after success.
            manager.setExpired2(context, false);
        }

        // Pass other cooperations.
        HashMap<String, Boolean> attributeMap = setting.getAttributes();
        // Keys are copied into a list before the loop. The map is replaced only after the loop has
        // finished.
        List<String> cooperationIdList = new ArrayList<>(attributeMap.keySet());
        for (String cooperationId : cooperationIdList) {
            // Map values are unboxed to boolean, and each key is parsed as an integer to look up
            // the app info.
            final boolean result = attributeMap.get(cooperationId);
            final ContentsAppInfo appInfo = Utility.findContentsAppInfo(Integer.valueOf(cooperationId));
            // Ids with no matching app info are skipped, but they are still removed when the map
            // is cleared below.
            if (appInfo == null) {
                continue;
            }
            String cooperationName = appInfo.getSubtitle();
            // A null subtitle stops the whole migration, leaving the map and the synced flag
            // unchanged.
            if (cooperationName == null) return;

            // Pass the other contents app info.
            String debugInfo = Utility.buildDebugInfo(4, cooperationName, result);
            SettingManager.getInstance().updateContentsCooperation(cooperationName, result, debugInfo);
        }

        // remove already written items.
        manager.getAppManageSetting(context).setAttributes(new HashMap<String, Boolean>());
        // Saves the emptied attribute map before setting the synced flag, so the flag is set only
        // after that save.
        manager.saveAppManageSetting();
        manager.setDeviceSynced(context, true);
    }

    /**
     * Revise the heights of user profile screen to the vital data table.
     */
    private void patchUserProfileHeight() {
        // Writes a "User_Profile_Height" vital data row only when none exists yet, and only when
        // the user setting has a height above 0 and a step goal other than 0. For example, a
        // height of 170 with a step goal of 8000 is saved, while a height of 0 saves nothing.
        VitalDataManager manager = VitalDataManager.getInstance(this);
        ArrayList<?> list = manager.getVitalDataList("User_Profile_Height");
        if (list == null || list.size() == 0) {
            UserSetting userSetting = SettingManager.getInstance().getUserSetting(this);
            float height = userSetting.getHeightCm();
            int targetStep = userSetting.getStepGoal();
            if (height > 0 && targetStep != 0)
                manager.saveVitalData("User_Profile_Height",
                        height, targetStep);
        }
    }

    public static boolean flagO = false;
    public static boolean flagP = false;

    /**
     * Start the monitoring of the network state.
     */
    private void startMonitoringNetwork2() {
        // monitor the network state.
        try {
            // On the loss of the default network, or when none is available, the focused and
            // stopped flags are set to true, and each is written only if it is not already true.
            // If registration throws, the callback is reset to null so stopMonitoringNetwork skips
            // unregistering.
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    DebugLog.logVerboseLogcat(TAG, "NetworkCallback() onLost.");

                    AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());
                    if (!setting.isFocused()) {
                        SettingManager.getInstance().setFocused(getApplicationContext(), true);
                    }

                    if (!setting.isStopped()) {
                        SettingManager.getInstance().setStopped(getApplicationContext(), true);
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    DebugLog.logVerboseLogcat(TAG, "NetworkCallback() onUnavailable.");

                    AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());

                    if (!setting.isFocused()) {
                        SettingManager.getInstance().setFocused(getApplicationContext(), true);
                    }
                    if (!setting.isStopped()) {
                        SettingManager.getInstance().setStopped(getApplicationContext(), true);
                    }
                }
            };
            ConnectivityManager manager = getSystemService(ConnectivityManager.class);
            // Follows whichever network is the system default, so the callbacks report changes of
            // that network only.
            manager.registerDefaultNetworkCallback(networkCallback);
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG,"startMonitoringNetwork() " + e);
            networkCallback = null;
            broadcastReceiver = null;
        }
    }

    /**
     * Stop the monitoring of the network state.
     */
    private void stopMonitoringNetwork() {
        // Each listener is removed only if it is non-null; null means it was never registered.
        if (networkCallback != null) {
            ConnectivityManager manager = getSystemService(ConnectivityManager.class);
            manager.unregisterNetworkCallback(networkCallback);
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }
}
