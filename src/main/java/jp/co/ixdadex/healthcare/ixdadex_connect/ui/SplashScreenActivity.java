/*
 * Runs app startup behind a splash screen and then routes to the first real screen. onCreate
 * decides, before super.onCreate, whether the local config is validated, rebuilt from scratch,
 * reinitialized after an app update or wiped. onResume arms a staged timer and starts
 * MainController initialization. Results come back through completeInitialize, the two
 * completeUpdateConfigData overloads and completeSignInCloudWithToken, which chain through
 * runUpdateConfigData, checkConfigSize, moveToActivity2 and moveToNextActivity. These steps share
 * a set of flags (mIsInitialSetup, mIsReinitializing, mIsConfigUpdating, mTimerDone,
 * mTimeoutMillis) and one dialog reference, and the timer tick reads the same flags to choose
 * between moving on and reporting a timeout.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;

import com.evdabex.alivecorkitlite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.EMailVerificationAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelCache;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TitleViewHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.BaseFunction;

import androidx.core.splashscreen.SplashScreen;

/**
 * Splash Screen
 */
public class SplashScreenActivity extends BaseActivity
{
    /** Log Tag */
    private static final String LOG_TAG = DebugLog.describeClass(SplashScreenActivity.class);

    /**
     * Pending timer tick built by startCompleteTimer; null when no tick is armed.
     * cancelCompleteTimer nulls it, and it also serves as the "timer active" test there.
     */
    private Runnable mCompleteRunnable = null;
    /**
     * Handler the tick is posted on. A new Handler is created each time the timer is armed or
     * moves to its second stage, and cancelCompleteTimer sets this to null.
     */
    private Handler  mHandler;
    /**
     * Set once startup has reached a point where the next screen may open. The tick reads it: with
     * it set, a tick at 500 ms or 990000 ms moves on instead of showing a dialog or reporting a
     * timeout.
     */
    private boolean  mTimerDone = false;
    /**
     * Current timer stage: 0 before the first start, then 500, 90000 or 990000. The tick compares
     * against these exact values, so a new stage value must be added to its checks too.
     */
    private int      mTimeoutMillis = 0;
    /**
     * Set by runUpdateConfigData right before its request and cleared by the two-argument
     * callback, so only a reply to such a request continues to checkConfigSize or moveToActivity2.
     */
    private boolean  mIsConfigUpdating = false;
    /**
     * True when the config database is missing on a guest-enabled start, or when the stored
     * configs are found empty. It selects the 990000 ms timeout and the area-update, size-check
     * and confirm-screen path.
     */
    private boolean  mIsInitialSetup = false;
    /**
     * Set in onCreate when the stored application update flag is on; passed to
     * MainController.initialize and cleared, together with the stored flag, only after
     * initialization succeeds.
     */
    private boolean  mIsReinitializing = false;
    /**
     * Set when reading the config files in onCreate throws SQLiteException; onCreate then shows
     * error 2002 and onResume skips the timer and initialization.
     */
    private boolean  mHasSqlError = false;
    /**
     * Progress bar shown only while cloud sign-in with a stored token is running; it is looked up
     * lazily in moveToActivity2, so it stays null on other paths.
     */
    private ProgressBar mProgressBar;
    /**
     * Single reference shared by every progress dialog this screen shows; checkConfigSize and the
     * timer tick reassign it, and error paths and onStop dismiss whatever it currently holds.
     */
    private AlertDialog mDialog;
    /**
     * Web app URL from the launching intent's extras; "" when the intent carries none.
     */
    private String mUrl;
    /**
     * Web app number from the launching intent's extras; -1 means none, which keeps
     * moveToNextActivity on the normal route.
     */
    private int mExtraAppNo;
    /**
     * Read from the intent only while the URL scheme flow runs (default 1) and forwarded to the
     * next screen in that flow; otherwise it stays 0.
     */
    private int mRegistMax;
    /**
     * Three states: null means never requested, false means a request was sent and no reply yet,
     * true means a reply arrived. This one and the two below are only read by the timeout log
     * message.
     */
    private Boolean mIsCompletedUpdateConfig = null;
    private Boolean mIsCompletedInitialize = null;
    private Boolean mIsCompletedSignInCloud = null;
    /**
     * Set when the contact-us dialog's positive button opens the contact screen. While set, onStop
     * does not finish this activity and onResume returns without restarting startup.
     */
    private boolean mIsContactUsShown = false;

    /**
    * Error OK Listener
    */
    private DialogInterface.OnClickListener mErrorOkListener = new DialogInterface.OnClickListener()
    {
        /**
         * Error OK Button on ClickListener
         *
         * @param dialog        Instance of <code>DialogInterface</code>
         * @param which         ID of Button pressed
         */
        @Override
        public void onClick(final DialogInterface dialog, final int which)
        {
            DebugLog.logUser(LOG_TAG, "onClick() Start" + " - OK Button Clicked");
            DebugLog.logUser(LOG_TAG, "onClick() error code : " + mSystemErrorCode);
            dialog.dismiss();
            // The code is read when the button is pressed, so it is whatever error was stored
            // last. Code 3004 chains into the version-up dialog and keeps the app open; every
            // other code closes the app through onAppFinish.
            switch (mSystemErrorCode) {
                // Google Play update is required
                case 3004:
                    showVersionUpDialog(2);
                    DebugLog.logUser(LOG_TAG, "onClick() End" + " - OK Button Clicked");
                    return;
                default:
                    onAppFinish();
                    DebugLog.logUser(LOG_TAG, "onClick() End" + " - OK Button Clicked");
                    return;
            }
        }
    };

    /**
     * Called when the config update completes
     */
    @Override
    public void completeUpdateConfigData(final SparseArray resultArray)
    {
        // Marked as arrived before any check, so even a null result counts as a reply in the
        // timeout log.
        mIsCompletedUpdateConfig = true;

        // Only the first entry is checked for null. A null array or first entry just logs, and
        // startup then waits for the running timer to end it.
        if (resultArray != null && resultArray.valueAt(0) != null) {
            DebugLog.logUser(LOG_TAG, "completeUpdateConfigData() start");
            DebugLog.logVerboseLogcat(LOG_TAG, "completeUpdateConfigData() start");
            // The handling runs through runOnUiThread because it dismisses dialogs and starts
            // activities, which must happen on the main thread whatever thread delivered the
            // callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logVerboseLogcat(LOG_TAG, "completeUpdateConfigData() result.valueAt(0).getResultCode() = "
                            + ((ResultInfo) resultArray.valueAt(0)).getResultCode());

                    final int firstResultCode = ((ResultInfo) resultArray.valueAt(0)).getResultCode();
                    // A first code of 310 or 311 means another area request is needed: control
                    // goes to runUpdateConfigData, which asks for tracking 26 after 311 and 24
                    // after 310, and that reply arrives here again.
                    if (firstResultCode != 310 && firstResultCode != 311) {
                        // Find the first result that is not successful
                        int resultCode = -1;
                        String detailInfo = "";
                        for (int index = 0; index < resultArray.size(); index++) {
                            DebugLog.logDebugLogcat(LOG_TAG, "result.valueAt(" + index + ").getResultCode() = "
                                    + ((ResultInfo) resultArray.valueAt(index)).getResultCode());
                            DebugLog.logUser(LOG_TAG, "result.valueAt(" + index + ").getResultCode() = "
                                    + ((ResultInfo) resultArray.valueAt(index)).getResultCode());
                            resultCode = ((ResultInfo) resultArray.valueAt(index)).getResultCode();
                            if (resultCode != 0) {
                                detailInfo = ((ResultInfo) resultArray.valueAt(index)).getDetailInfo();
                                break;
                            }
                        }

                        // Codes 0, 300 and 301 count as success. Any other code stops the timer,
                        // marks it done so no tick acts, and either returns -108 to the URL scheme
                        // screen or converts the code and shows a system error that closes the app
                        // on OK.
                        if (resultCode != 0 && resultCode != 300 && resultCode != 301) {
                            cancelCompleteTimer();
                            mTimerDone = true;
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            DebugLog.logDebugLogcat(LOG_TAG, "completeUpdateConfigData() ResultCode :" + resultCode);
                            if (ViewController.isUrlSchemeRunning()) {
                                launchUrlScheme(-108);
                                return;
                            }
                            mSystemErrorCode = SystemErrorCode.toErrorCode(resultCode);
                            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, LOG_TAG, 3);
                            showSystemErrorDialog(mSystemErrorCode, detailInfo, mErrorOkListener, null);
                            return;
                        }

                        // During initial setup a successful area update leads on to the size
                        // check. Otherwise the screen is marked done and moves on; in both cases
                        // mIsConfigUpdating makes sure this happens once per runUpdateConfigData
                        // request.
                        if (mIsInitialSetup) {
                            if (mIsConfigUpdating) {
                                mIsConfigUpdating = false;
                                checkConfigSize();
                            }
                        } else {
                            // Outside initial setup the done flag is set and the dialog dismissed
                            // even when no area request is pending, so a timer tick that is still
                            // waiting at 500 ms can move on by itself.
                            mTimerDone = true;
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            if (mIsConfigUpdating) {
                                mIsConfigUpdating = false;
                                moveToActivity2();
                            }
                        }
                        return;
                    }

                    DebugLog.logVerboseLogcat(LOG_TAG, "completeUpdateConfigData() RESIDENTAREA_NEXT or RESIDENTAREA_GET_CN");
                    runUpdateConfigData(firstResultCode);
                }
            });
            return;
        }
        DebugLog.logErrorMessage(LOG_TAG, "completeUpdateConfigData() resultArray is null");
    }

    /**
     * Called when the config size check completes
     */
    @Override
    public void completeUpdateConfigData(final SparseArray resultArray, final int size, final String detail)
    {
        // As in the other overload, arrival is recorded before validation; size is the number the
        // check reported and decides below whether the confirm screen opens.
        mIsCompletedUpdateConfig = true;
        DebugLog.logDebugLogcat(LOG_TAG, "completeUpdateConfigData() size = " + size);

        if (resultArray != null && resultArray.valueAt(0) != null) {
            // This overload acts only during initial setup; at any other time the result is
            // ignored after being recorded.
            if (!mIsInitialSetup) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logVerboseLogcat(LOG_TAG, "completeUpdateConfigData(size) run() Start");
                    // Removes the pending tick from the current handler but leaves mHandler in
                    // place. If the timer is then rearmed, a new handler replaces it.
                    if (mCompleteRunnable != null) {
                        mHandler.removeCallbacks(mCompleteRunnable);
                        mCompleteRunnable = null;
                    }
                    // Dismisses the progress dialog that checkConfigSize put up while waiting for
                    // this reply.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }

                    final int resultCode = ((ResultInfo) resultArray.valueAt(0)).getResultCode();
                    if (resultCode != 0 && resultCode != 300 && resultCode != 301) {
                        cancelCompleteTimer();
                        mTimerDone = true;
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        DebugLog.logDebugLogcat(LOG_TAG, "completeUpdateConfigData() ResultCode :" + resultCode);
                        // Always true here, given the early return above, so a failing code always
                        // ends in the error dialog whose OK closes the app (or offers the update
                        // for 3004).
                        if (mIsInitialSetup) {
                            mSystemErrorCode = SystemErrorCode.toErrorCode(resultCode);
                            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, LOG_TAG, 3);
                            showSystemErrorDialog(mSystemErrorCode, ((ResultInfo) resultArray.valueAt(0)).getDetailInfo(),
                                    mErrorOkListener, null);
                        }
                        return;
                    }

                    // The controller receives a callback that runs moveToActivity2. If an app
                    // update notification is ready, it is shown and this method stops, so the
                    // update prompt takes precedence over the size result.
                    AppNotificationController controller = AppNotificationController.getSplashScreenInstance(
                            new AppNotificationController.SubsequenceCallback() {
                                @Override
                                public void call() {
                                    moveToActivity2();
                                }
                            });
                    controller.checkNotifications(mActivity);
                    if (controller.isNotificationReady(SplashScreenActivity.this, AppNotificationController.ID.UPDATE_APP)) {
                        controller.dispNotifications(mActivity);
                        return;
                    }

                    // A reported size of 0 means there is nothing to install, and it is treated as
                    // error 2001 rather than opening the confirm screen.
                    if (size == 0) {
                        mSystemErrorCode = 2001;
                        AnalyticsUtil.sendUnexpectedError(2001, LOG_TAG, 4);
                        showSystemErrorDialog(mSystemErrorCode, null, mErrorOkListener, null);
                        DebugLog.logDebugLogcat(LOG_TAG, "completeUpdateConfigData() result error size Zero");
                        return;
                    }

                    // Opens the confirm screen with the restore flag (true on this path). This
                    // activity is not finished here; onStop finishes it once the new screen covers
                    // it.
                    Intent intent = new Intent();
                    intent.setClass(mActivity, UpdateConfigConfirmActivity.class);
                    intent.putExtra("flow_id", getFlowId());
                    intent.putExtra("extra_is_restore", mIsInitialSetup);
                    startActivity(intent);
                    DebugLog.logVerboseLogcat(LOG_TAG, "run() End");
                }
            });
            return;
        }
        DebugLog.logErrorMessage(LOG_TAG, "completeUpdateConfigData(size) resultArray is null");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // On Android 12 and later the platform splash is installed and its view removed at exit
        // with no exit animation, so this activity's own layout appears directly.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
        {
            SplashScreen.installSplashScreen(this).setOnExitAnimationListener(splashScreenViewProvider -> splashScreenViewProvider.remove());
        }

        // Settings are read before super.onCreate because everything up to that call decides which
        // setup path the rest of startup takes.
        AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());
        Utility.setHasActionBar(this);

        BaseFunction.isWebViewFlow = false;

        Utility.loadFontParameters();
        Utility.loadFontScale();
        EcgUtil.initialize();

        // mRegistMax is only read in the URL scheme flow; otherwise it keeps the field default of
        // 0.
        if(ViewController.isUrlSchemeRunning())
        {
            mRegistMax = getIntent().getIntExtra("registMax", 1);
        }
        // The presence of this database file is what marks whether config setup has ever
        // completed.
        File configFile = getDatabasePath("OGSC_CONFIG.db");
        // First run with guests enabled: the update flag is cleared so the branch below takes the
        // validation path, not reinitialization. The settings are then read again so later checks
        // see the new values.
        if (appManageSetting.isEnabledForGuests() && !configFile.exists()) {
            mIsInitialSetup = true;
            SettingManager.getInstance().setApplicationUpdateFlag(this, false);

            if(Utility.isJapaneseLocale()){
                SettingManager.getInstance().setJapaneseLocale(this, true);
            }

            appManageSetting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());
            // initialize lastGetTime
            SettingManager.getInstance().setLastGetTime(getApplicationContext(), 0L);

            // Unlink Google Fit and S Health
            if(Utility.isLinkedApp(IxdadexConnectApplication.getContext(), "com.google.android.apps.fitness")) {
                // Any existing share link with these two package names is cancelled so a fresh
                // install does not keep links from earlier data.
                Utility.cancelShareAppSetting2(IxdadexConnectApplication.getContext(), "com.google.android.apps.fitness");
            }
            if(Utility.isLinkedApp(IxdadexConnectApplication.getContext(), "com.sec.android.app.shealth")) {
                Utility.cancelShareAppSetting2(IxdadexConnectApplication.getContext(), "com.sec.android.app.shealth");
            }
        }

        // Three-way split: guests enabled without the update flag validate the config files,
        // guests enabled with the flag reinitialize, and guests disabled wipe the local config.
        if (appManageSetting.isEnabledForGuests() && !appManageSetting.isApplicationUpdateFlag()) {
            try {
                DebugLog.logVerboseLogcat(LOG_TAG, "onCreate() configFile.exists() = " + configFile.exists());
                // Skipped when setup is already fresh, since the database does not exist and there
                // is nothing to validate.
                if( !mIsInitialSetup ) {
                    // --- configファイルのエラーチェック --- //
                    ConfigManager configManager = ConfigManager.getInstance();
                    // The two config files checked here (types as the file's imports name them).
                    ResidentAreaConfig userAreaInfo = configManager.getResidentAreaConfig();
                    EquipmentConfig equipmentConfig = configManager.getEquipmentConfig();
                    DebugLog.logVerboseLogcat(LOG_TAG, "onCreate() userAreaInfo = " + userAreaInfo);
                    DebugLog.logVerboseLogcat(LOG_TAG, "onCreate() equipmentConfig = " + equipmentConfig);

                    if (null == userAreaInfo || userAreaInfo.getAreaList().size() == 0
                            || null == equipmentConfig || equipmentConfig.getEquipmentList().size() == 0) {
                        // 設定ファイルどれか一つでも壊れていた場合、全設定ファイルを削除しやり直しさせる。
                        mIsInitialSetup = true;
                        // Both directories come from string resources and sit under the files
                        // directory; they are removed before the database so no leftovers from the
                        // broken setup remain.
                        final File tmpDir = new File(getFilesDir().getPath() + getString(2131951819));
                        final File initDir = new File(getFilesDir().getPath() + getString(2131951779));
                        if (tmpDir.exists()) {
                            Utility.deleteDirectory(tmpDir);
                        }
                        if (initDir.exists()) {
                            Utility.deleteDirectory(initDir);
                        }
                        deleteDatabase("OGSC_CONFIG.db");

                        // Controller state and the in-memory config copies are cleared after the
                        // files, so nothing keeps using data read from the deleted config.
                        MainController.getInstance(this).clear(this);

                        // ConfigManagerのプロパティを破棄
                        ConfigManager.getInstance().clearConfigMemory();

                        cancelCompleteTimer();

                        // deleteDatabase has already removed this file, so the logged delete
                        // result is normally false.
                        DebugLog.logDebugLogcat(LOG_TAG, "onCreate() configFile.delete is " + configFile.delete());
                    } else {
                        // With valid config the font parameters, font scale and ECG settings are
                        // loaded again after the config has been read.
                        Utility.loadFontParameters();
                        Utility.loadFontScale();
                        EcgUtil.initialize();
                    }
                }
            } catch (SQLiteException sqlException) {
                DebugLog.logErrorMessage(LOG_TAG, "onCreate() SQLiteException " + sqlException.getMessage());
                sqlException.printStackTrace();
                mHasSqlError = true;
            }

            // Runs after validation whether or not it failed, and in the fresh-setup case after
            // the settings written above.
            SettingManager.getInstance().refreshSettings(this);
        }
        else if (appManageSetting.isEnabledForGuests() && appManageSetting.isApplicationUpdateFlag()) {
            DebugLog.logVerboseLogcat(LOG_TAG, "onCreate() initial.zip reInitialize start ");
            // zipファイルから再初期化時
            mIsReinitializing = true;

            // On reinitialization only the temporary directory is removed; the other directory and
            // the database stay for MainController.initialize to rebuild from.
            final File tmpDir = new File(getFilesDir().getPath() + getString(2131951819));
            if (tmpDir.exists()) {
                DebugLog.logVerboseLogcat(LOG_TAG, "onCreate() tmp folder delete");
                Utility.deleteDirectory(tmpDir);
            }

        } else {
            DebugLog.logVerboseLogcat(LOG_TAG, "onCreate() deleteDatabase ");
            // Guests disabled: the whole local config and all settings are wiped, unless the URL
            // scheme flow is running, in which case existing data is left in place.
            if (configFile.exists() && !ViewController.isUrlSchemeRunning()) {
                DebugLog.logVerboseLogcat(LOG_TAG, "onCreate() deleteDatabase configFile.exists()");
                final File tmpDir = new File(getFilesDir().getPath() + getString(2131951819));
                final File initDir = new File(getFilesDir().getPath() + getString(2131951779));
                if (tmpDir.exists()) {
                    Utility.deleteDirectory(tmpDir);
                }
                if (initDir.exists()) {
                    Utility.deleteDirectory(initDir);
                }

                MainController.getInstance(this).clear(this);

                // ConfigManagerのプロパティを破棄
                ConfigManager.getInstance().clearConfigMemory();

                SettingManager.getInstance().clearAllSettings(this);

                cancelCompleteTimer();

                if (!configFile.delete()) {
                    DebugLog.logErrorMessage(LOG_TAG, "onCreate() configFile delete error");
                }
                Utility.setHasActionBar(this);
            }

            DebugLog.logVerboseLogcat(LOG_TAG, "onCreate() Firebase initialized ");
            // Analytics is initialized with false on the guests-disabled path.
            FirebaseAnalyticsManager.getInstance(getApplicationContext()).initAnalytics(false);
        }
        // Called only after all the setup decisions above, so the base class sees the files and
        // settings already prepared.
        super.onCreate(savedInstanceState);

        // Back is handled through the dispatcher and routed to handleBackPress, which releases the
        // controller listener before closing.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed()
            {
                DebugLog.logUser(LOG_TAG, "handleOnBackPressed() Start");

                ((SplashScreenActivity) mActivity).handleBackPress();

                DebugLog.logUser(LOG_TAG, "handleOnBackPressed() End");
            }
        };

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        Intent intent = getIntent();
        boolean appFinishFlag;
        if (intent != null) {
            appFinishFlag = intent.getBooleanExtra("app_finish", false);
        } else {
            appFinishFlag = false;
        }
        // A request to close the app ends the activity before any layout or receiver setup;
        // calling finish inside onCreate means onResume never runs, so no timer or initialization
        // starts.
        if (appFinishFlag) {
            finish();
            return;
        }

        // Created only here; if onCreate returned early it stays null, and moveToActivity2 then
        // just finishes.
        mViewController = new ViewController();

        setContentView(2131558972);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), 2131099807));

        Intent pushIntent = getIntent();
        mExtraAppNo = -1;
        mUrl = "";

        // Both values come from the same extras bundle and are only used by moveToNextActivity to
        // open a web app screen.
        if (null != pushIntent && null != pushIntent.getExtras()) {
            mExtraAppNo = pushIntent.getExtras().getInt(IxdadexWebViewBaseActivity.EXTRA_APP_NO, -1);
            mUrl = pushIntent.getExtras().getString(IxdadexWebViewBaseActivity.EXTRA_APP_URL, "");
        }


        // The SQLite failure from config validation is reported as 2002 and onCreate stops before
        // the receivers and tracking below are set up.
        if(mHasSqlError) {
            // スプラッシュ画面に表示したプログレスダイアログを削除
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mSystemErrorCode = 2002;
            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, LOG_TAG, 5);
            showSystemErrorDialog(mSystemErrorCode, null, mErrorOkListener, null);
            return;
        }

        // The inherited application error flag shows error 2001; OK clears the flag and calls
        // onResume directly, which then starts the timer and initialization that were skipped.
        if (mApplicationError) {
            // スプラッシュ画面に表示したプログレスダイアログを削除
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mSystemErrorCode = 2001;
            showSystemErrorDialog(2001,
                    null, (new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            mApplicationError = false;
                            onResume();
                        }
                    }),
                    null);
            return;
        }

        // Terms of use already agreed
        String date = VitalDataManager.getInstance(mActivity).getConsentDate("Application_ToU");
        // A non-empty stored consent date for the terms of use means consent was given, and only
        // then are the notification and Bluetooth status events sent.
        if (date != null && !date.isEmpty()) {
            TrackingUtility.getInstance().sendNotificationSetting(true);
            TrackingUtility.getInstance().sendBleSettingStatus();
            TrackingUtility.getInstance().sendNotificationStatus();
        }

        // The receivers are kept in static fields of BaseActivity, so registration happens only
        // while the field is null and a later splash instance does not register a second one.
        if (null == BaseActivity.sBLETrackingReceiver) {
            BaseActivity.sBLETrackingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    if (null != intent) {
                        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                            final Bundle bundle = intent.getExtras();
                            if (null != bundle) {
                                final int data = bundle.getInt(BluetoothAdapter.EXTRA_STATE);
                                // Only the final ON and OFF states are reported; transitional
                                // states such as turning on or off fall into the default and are
                                // ignored.
                                switch (data) {
                                    case BluetoothAdapter.STATE_ON:
                                        TrackingUtility.getInstance().sendBleSettingActive(true);
                                        break;
                                    case BluetoothAdapter.STATE_OFF:
                                        TrackingUtility.getInstance().sendBleSettingActive(false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            };
            registerReceiver(BaseActivity.sBLETrackingReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        if (null == BaseActivity.sLocationTrackingReceiver) {
            BaseActivity.sLocationTrackingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    if (null != intent) {
                        // TextUtils.equals tolerates a null action, unlike the equals call in the
                        // Bluetooth receiver above.
                        if (TextUtils.equals(intent.getAction(), LocationManager.MODE_CHANGED_ACTION)) {
                            TrackingUtility.sendLocationSettings();
                        }
                    }
                }
            };
            registerReceiver(BaseActivity.sLocationTrackingReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
        }

        // Failures in the first-equipment tracking are caught and only logged, so tracking
        // problems never stop startup; the first-tracking flag is then stored once.
        if (appManageSetting.isEnabledForGuests()) {
            try {
                TrackingUtility.getInstance().sendAnotherFirstEquipmentRegisteredDate(this);
                TrackingUtility.getInstance().sendAnotherFirstEquipmentDataTransferDate(this);

            } catch (Exception e) {
                DebugLog.logErrorMessage(LOG_TAG, "onCreate() anotherFirstTracking unsuccessful.");
            }
            if (!appManageSetting.isFirstTrackingSent()) {
                SettingManager.getInstance().setFirstTrackingSent(getApplicationContext(), true);
            }
        }

    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Get actionbar height
        View container = this.findViewById(R.id.container);
        TypedValue tv = new TypedValue();
        // The offset is only updated when the theme resolves an action bar size. Example: a 2000
        // px container with a 56 dp action bar at density 3 (168 px) stores 1832.
        if (this.getTheme() != null && this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            final int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            TitleViewHelper.easyInputViewOffsetPortrait = container.getHeight() - actionBarHeight;
        }
    }


    /**
     * Initialize
     */
    @Override
    public void onResume()
    {
        // Returning from the contact us screen
        if (mIsContactUsShown) {
            // Returning from the contact screen must not restart the timer or initialization a
            // second time.
            super.onResume();
            return;
        }

        IxdadexConnectApplication.flagO = false;
        IxdadexConnectApplication.flagP = false;

        AppNotificationController anc = AppNotificationController.getInstance();
        anc.setDialogShowing(false);

        // The cast assumes the controller returns this subtype for CONFIG_NOT_UPDATED; the reset
        // clears that notification's state before startup runs again.
        AppNotificationController.ANConfigNotUpdated anConfigNotUpdated = (AppNotificationController.ANConfigNotUpdated) anc.getNotification(AppNotificationController.ID.CONFIG_NOT_UPDATED);
        anConfigNotUpdated.reset();

        // The timer is started before initialization so that a hung or slow initialize still ends
        // in a timeout dialog.
        if(!mHasSqlError && !mApplicationError) {
            startCompleteTimer();
            // ConcurrentModificationException is itself a RuntimeException, so both handlers do
            // the same thing: any runtime failure during initialization closes the splash without
            // a dialog.
            try
            {
                // MainControllerを初期化します。
                MainController.getInstance(getApplicationContext()).initialize(mIsReinitializing);
            }
            catch(ConcurrentModificationException e)
            {
                finish();
                return;
            }
            catch (RuntimeException e)
            {
                finish();
                return;
            }
        }

        Intent intent = getIntent();
        // The launch event is sent on every full onResume pass, including when startup was skipped
        // because of an error.
        FirebaseAnalyticsManager.getInstance(this).sendDevStartApp2(FirebaseAnalyticsManager.getInstance(this).getLaunchType(intent));
        super.onResume();
    }

    /**
     * Handle action when Back key is pressed
     */
    public void handleBackPress()
    {
        DebugLog.logUser(LOG_TAG, "onBackPressed() Start" + " - Back key pressed");

        // MainControllerを解放します。
        MainController.getInstance(getApplicationContext()).unregisterEventListener2(this);

        // close the screen.
        finish();

        DebugLog.logUser(LOG_TAG, "onBackPressed() End" + " - Back key pressed");
    }


    /**
     * Called when initialization completes
     */
    @Override
    public void completeInitialize(final ResultInfo resultInfo)
    {
        // Recorded before the null check so a null result still appears as arrived in the timeout
        // log.
        mIsCompletedInitialize = true;

        // A null result only logs; the timer started in onResume then ends startup with a timeout.
        if (resultInfo == null) {
            DebugLog.logErrorMessage(LOG_TAG, "completeInitialize() ResultInfo is null");
            return;
        }
        // 同意後にフラグを落とす
        AppNotificationController anc = AppNotificationController.getInstance();
        AppNotificationController.ANAppTermOfUse termOfUse = (AppNotificationController.ANAppTermOfUse) anc.getNotification(AppNotificationController.ID.APP_TERM_OF_USE);
        AppNotificationController.ANPrivacyPolicy privacyPolicy = (AppNotificationController.ANPrivacyPolicy) anc.getNotification(AppNotificationController.ID.PRIVACY_POLICY);

        // The consent check flags are cleared on every completion, whether or not initialization
        // succeeded.
        termOfUse.setTermOfUseChecked(false);
        privacyPolicy.setPrivacyPolicyChecked(false);
        // During initial setup the region flag is stored when region 1 is active, and a new marker
        // object is published to signal that startup is complete.
        if (mIsInitialSetup) {
            if (Utility.isRegion(1)) {
                SettingManager.getInstance().setRegionFlag(mActivity, true);
            }
            BaseActivity.sStartUpCompleted = new Object();
        }

        final int resultCode = resultInfo.getResultCode();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                /**
                 * Errorコードがある場合
                 */
                if (resultCode != 0) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    cancelCompleteTimer();

                    // SystemErrorCodeに変換
                    mSystemErrorCode = SystemErrorCode.toErrorCode(resultCode);
                    AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, LOG_TAG, 1);
                    final int areaNo = SettingManager.getInstance().getAppManageSetting(mActivity).getSessionCount();
                    if( ((areaNo == 1013) || (areaNo == -1 && Utility.getLocaleCode().startsWith("ja")) ) && (resultCode == 1000) )
                    {
                        showContactUsDialog();
                    }
                    else
                    {
                        showSystemErrorDialog(mSystemErrorCode, resultInfo.getDetailInfo(), mErrorOkListener, null);
                    }
                    return;
                }

                final AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());

                // The stored update flag is cleared only after a successful initialize, so a
                // failed reinitialization is retried on the next launch.
                if (mIsReinitializing) {
                    DebugLog.logVerboseLogcat(LOG_TAG, "completeInitialize() applicationUpdateFlag set FALSE ");
                    mIsReinitializing = false;
                    SettingManager.getInstance().setApplicationUpdateFlag(getApplicationContext(), mIsReinitializing);
                }

                // Initial setup continues with an area update (tracking 24, since -1 is not 311);
                // its reply leads to the size check and then the confirm screen.
                if (mIsInitialSetup) {
                    runUpdateConfigData(-1);
                    return;
                }
                else if (appManageSetting.isEnabledForGuests()) {
                    DebugLog.logVerboseLogcat(LOG_TAG, "completeInitialize() moveToActivity");
                    // A notification that carries a URL is opened instead of the normal next
                    // screen, and the splash just closes.
                    if (hasNotificationIntent()) {
                        DebugLog.logVerboseLogcat(LOG_TAG, "fcm notification tap called. " + getIntent().getExtras());
                        finish();
                        return;
                    }
                    // If the 500 ms tick is still pending, it sees this flag and moves on by
                    // itself. Otherwise the timer is already in a later stage and navigation
                    // happens here directly.
                    mTimerDone = true;
                    // The timer moves on once it fires
                    if(mTimeoutMillis == 500) return;
                    //Move to Activity.
                    moveToActivity2();
                } else {
                    // Guests disabled: a region update is requested; its reply in the two-argument
                    // callback marks the timer done and moves on.
                    DebugLog.logVerboseLogcat(LOG_TAG, "completeInitialize() getLocationFile");
                    runUpdateConfigData(-1);
                }
            }
        });
    }

    /**
     * Call this callback method when sign-in to OHS completed<br/>
     * <br/>
     */
    @Override
    public void completeSignInCloudWithToken(final ResultInfo resultInfo, final OgscCloudUser ixdadexCloudUser)
    {
        DebugLog.logErrorMessage(LOG_TAG, "completeSignInCloudWithToken() ");
        DebugLog.logUser(LOG_TAG, "completeSignInCloudWithToken() start");
        mIsCompletedSignInCloud = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar is hidden whatever the result, because sign-in is finished either way.
                if (mProgressBar != null) {
                    // progressBarを破棄
                    mProgressBar.setVisibility(View.GONE);
                }

                // Only a successful sign-in starts e-mail verification (when no verification time
                // is stored) and updates the stored user settings; a failed sign-in still
                // continues to the next screen.
                if (resultInfo.getResultCode() == 0) {
                    if (SettingManager.getInstance().getEmailVerificationTime() == 0L) {
                        EMailVerificationAlarmManager.getInstance().startVerification();
                    }

                    Utility.updateCloudUserSettings(ixdadexCloudUser);
                }

                moveToNextActivity();
            }
        });
    }

    /**
     * Monitoring reminder intent manage, FCM intent manage.
     */
    private void moveToNextActivity()
    {
        boolean isWebApp = Utility.isWebAppDisplayed(this, mExtraAppNo);
        final AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());

        // With guests enabled, a tracking-22 update is sent with -1 before leaving; a failing
        // return is only logged. The completion flag is set to false to mark the request as
        // pending.
        if(appManageSetting.isEnabledForGuests()){
            HashSet<Integer> tracking = new HashSet<>();
            tracking.add(22);
            final int updateConfigData3 = MainController.getInstance(getApplicationContext()).updateConfigData(tracking, -1);
            if (updateConfigData3 != 0) {
                DebugLog.logErrorMessage(LOG_TAG, "MoveToActivityAfter() updateConfigData() ret :" + updateConfigData3);
            }
            mIsCompletedUpdateConfig = false;

            //Clean data cache
            DashboardPanelCache.getInstance().clear();
        }

        // 通常遷移
        Intent vitalDataSharingIntent = new Intent();

        int viewInfoId;

        // flow_id 1 marks the URL scheme flow and 0 the normal flow; the web app branch below can
        // override it.
        if (ViewController.isUrlSchemeRunning()) {
            vitalDataSharingIntent.putExtra("flow_id", 1);
            vitalDataSharingIntent.putExtra("registMax", mRegistMax);
            vitalDataSharingIntent.putExtra("is_urlscheme", true);
        } else {
            vitalDataSharingIntent.putExtra("flow_id", 0);
        }

        // A web app shortcut takes over only when an app number was passed and that web app is
        // displayed. flow_id becomes 27, and app number 1 also sets the blood pressure diary
        // launch flag.
        if (-1 != mExtraAppNo && isWebApp) {
            mViewController = new ViewController();
            viewInfoId = mViewController.getMoveToActivity2(mActivity, 41, 27, 2);
            vitalDataSharingIntent.putExtra("flow_id", 27);
            vitalDataSharingIntent.putExtra("webview_app_id", mExtraAppNo);
            vitalDataSharingIntent.putExtra("webview_app_url", mUrl);
            if (1 == mExtraAppNo) {
                vitalDataSharingIntent.putExtra("launch_shortcut_blood_pressure_diary", true);
            }
        } else {
            viewInfoId = mViewController.getMoveToActivity2(mActivity, 1, 0, 2);
        }

        // get data Intent
        Intent getIntent = getIntent();
        // Monitoring alert extras are copied through unchanged; missing ones pass on as -1 or
        // null.
        int    equipmentId = getIntent.getIntExtra("transfer_equipment_id", -1);
        ArrayList<Integer> anomalyIndexList = getIntent.getIntegerArrayListExtra("transfer_anomaly_index_list_key");
        ArrayList<Integer> errorIndexList = getIntent.getIntegerArrayListExtra("transfer_error_index_list_key");
        int    alertType   = getIntent.getIntExtra("transfer_alert_type", -1);
        String monitoringMeasurementErrorType = getIntent.getStringExtra("transfer_type_monitoring_measurement_error_key");

        vitalDataSharingIntent.putExtra("transfer_equipment_id", equipmentId);
        vitalDataSharingIntent.putExtra("transfer_anomaly_index_list_key", anomalyIndexList);
        vitalDataSharingIntent.putExtra("transfer_error_index_list_key", errorIndexList);
        vitalDataSharingIntent.putExtra("transfer_alert_type", alertType);
        vitalDataSharingIntent.putExtra("transfer_type_monitoring_measurement_error_key", monitoringMeasurementErrorType);
        String reminderKind = getIntent.getStringExtra("reminder_kind");
        int seqNo = getIntent.getIntExtra("seqNo", -1);
        int hour = getIntent.getIntExtra("hour", -1);
        int minute = getIntent.getIntExtra("minute", -1);
        // Monitoring Reminder
        if(!TextUtils.isEmpty(reminderKind) && reminderKind.equals("transfer_monitoring") && seqNo != -1 && hour != -1 && minute != -1){
            Bundle bundle = new Bundle();
            bundle.putInt("seqNo", seqNo);
            bundle.putInt("hour", hour);
            bundle.putInt("minute", minute);
            AppNotificationController controller = AppNotificationController.getInstance();
            controller.setNotificationWithBundle(AppNotificationController.ID.REMINDER_TRANS_MONITOR,true,bundle);
        }

        // This replaces the is_urlscheme value set above, so the launching intent's own extra
        // (default false) decides what the next screen receives.
        boolean isUrlScheme = getIntent.getBooleanExtra("is_urlscheme", false);
        vitalDataSharingIntent.putExtra("is_urlscheme", isUrlScheme);

        final AppManageSetting settingValue = SettingManager.getInstance().getAppManageSetting(getApplicationContext());
        // A pending area change goes to the confirm screen with flow 30 instead of the main route.
        if (settingValue.isEnabledForGuests() && settingValue.isAreaChanging()) {
            vitalDataSharingIntent.setClass(mActivity, UpdateConfigConfirmActivity.class);
            vitalDataSharingIntent.putExtra("flow_id", 30);
            vitalDataSharingIntent.putExtra("from_splash", true);

            startActivity(vitalDataSharingIntent);

            mActivity.finish();
        }
        else {
            // The main route clears the task so the splash cannot be reached with Back. When
            // getMoveToActivity2 returns -1, no screen opens, but the splash still finishes.
            vitalDataSharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            if (-1 != viewInfoId) {
                mViewController.openScreenWithIntent(mActivity, viewInfoId, vitalDataSharingIntent);
            }

            mActivity.finish();
        }
    }

    /**
     * check fcm intent from the notification event.
     */
    private boolean hasNotificationIntent()
    {
        Intent intent = getIntent();
        // Without extras there is nothing to check, and the caller proceeds normally.
        Bundle bundle = intent.getExtras();

        if(bundle != null){
            String ogscFirebaseUrl = bundle.getString("OGSCFirebaseUrl", null);
            String messageId = bundle.getString("google.message_id", null);
            DebugLog.logVerboseLogcat(LOG_TAG, "called param: " + ogscFirebaseUrl);
            DebugLog.logVerboseLogcat(LOG_TAG, "called param<bundle>: " + bundle);
            // FCM call analytics
            if(!TextUtils.isEmpty(messageId)){
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendNotificationLaunchEvent("other");
            }
            //FCM通知を押下して、URLからアプリ内画面へ遷移したときの処理
            if (!TextUtils.isEmpty(ogscFirebaseUrl)){
                // The URL is opened as a VIEW intent in a new task with CLEAR_TOP, and returning
                // true makes completeInitialize finish the splash instead of moving on.
                Uri uri = Uri.parse(ogscFirebaseUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                return true;
            }
        }
        return false;
    }

    /**
     * Start update config
     */
    private void checkConfigSize()
    {
        // Requests the tracking-22 update with 0 as the second argument. This is the request that
        // the initial-setup path makes after a successful area update.
        HashSet<Integer> defaultTrackings = new HashSet<>();
        defaultTrackings.add(22);

        int updateConfigData2 = MainController.getInstance(getApplicationContext()).updateConfigData(defaultTrackings, 0);
        // A non-zero return means no callback will come, so the wait is stopped and the error shown.
        if (updateConfigData2 == 0) {
            DebugLog.logDebugLogcat(LOG_TAG, "configSizeCheck() ret :SUCCESS");
        } else {
            DebugLog.logErrorMessage(LOG_TAG, "configSizeCheck() ret :" + updateConfigData2);
            cancelCompleteTimer();
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // The return value is converted to a system error code, and OK on the dialog closes
            // the app.
            mSystemErrorCode = SystemErrorCode.toErrorCode(updateConfigData2);
            showSystemErrorDialog(mSystemErrorCode, null, mErrorOkListener, null);
            return;
        }

        // Marks the reply as pending and rearms the timer; during initial setup this waits 990000
        // ms in one step.
        mIsCompletedUpdateConfig = false;
        startCompleteTimer();

        // The progress dialog cannot be dismissed by the user, so only a reply, an error or a
        // timeout removes it.
        mDialog = Utility.createProgressDialogFromResId(this, 2131953888);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();


        DebugLog.logDebugLogcat(LOG_TAG, "configSizeCheck() End" + " -  item list clicked");
    }

    /**
     * 地域更新処理
     */
    private void runUpdateConfigData(final int returnUpdate)
    {
        // The tracking id depends on the previous reply: 311 requests 26 and anything else
        // requests 24. Example: completeInitialize passes -1, giving 24; a reply of 310 again
        // gives 24; 311 gives 26.
        HashSet<Integer> defaultTrackings = new HashSet<>();
        // Set before the request so that the reply, even a quick one, finds the flag and
        // continues.
        mIsConfigUpdating = true;

        int updateConfigData4;

        if (returnUpdate == 311) {
            defaultTrackings.add(26);
        }
        else {
            defaultTrackings.add(24);
        }

        updateConfigData4 = MainController.getInstance(getApplicationContext()).updateConfigData(defaultTrackings, 0);

        // On failure the error dialog gets no OK listener, so it does not go through
        // mErrorOkListener and does not close the app.
        if (updateConfigData4 != 0) {
            DebugLog.logErrorMessage(LOG_TAG, "updateConfigData() ret :" + updateConfigData4);
            cancelCompleteTimer();
            if (mDialog != null) {
                mDialog.dismiss();
            }

            // SystemErrorCodeに変換
            mSystemErrorCode = SystemErrorCode.toErrorCode(updateConfigData4);
            AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, LOG_TAG, 2);
            showSystemErrorDialog(mSystemErrorCode, null, null, null);
        }

        // Set to false even after a failed request.
        mIsCompletedUpdateConfig = false;
    }

    /**
     *  地域を変更せず移動の処理
     */
    private void moveToActivity2()
    {
        // The controller is missing only when onCreate returned early, and then there is no screen
        // to route to.
        if (mViewController == null) {
            finish();
            DebugLog.logErrorMessage(LOG_TAG, "moveToActivity() mViewController null return");
            return;
        }
        //on close dialog
        AppNotificationController anc = AppNotificationController.getInstance();
        AppNotificationController.ANUpdateApp anUpdateApp = (AppNotificationController.ANUpdateApp) anc.getNotification(AppNotificationController.ID.UPDATE_APP);
        // The update-app notification state is reset before leaving so the next screen does not
        // show it again.
        anUpdateApp.setUpdateState(false);
        DebugLog.logDebugLogcat(LOG_TAG, "moveToActivity() mExtraAppNo = " + mExtraAppNo);
        DebugLog.logDebugLogcat(LOG_TAG, "moveToActivity() mUrl = " + mUrl);

        // Registration is needed for the cloud sign-in reply below to reach
        // completeSignInCloudWithToken.
        if (!Utility.isEventListenerRegistered()) {
            MainController.getInstance(getApplicationContext()).registerEventListener(this);
        }
        // Initialize complete flag
        BaseActivity.sStartUpCompleted = new Object();

        // --- Cloud Setting --- //
        CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(getApplicationContext());

        // A stored, non-empty cloud token means the account is signed in again before moving on;
        // without one, startup goes straight to moveToNextActivity.
        if (cloudSetting != null && cloudSetting.getCloudToken() != null && ! cloudSetting.getCloudToken().isEmpty()) {
            // Cloud Settingがある場合は、Cloudから更新
            // ステータスが無効化の場合は以降処理を行わず、遷移

            if (cloudSetting.getVersion() == 3 &&
                    cloudSetting.getStatus() == 3) {

                DebugLog.logErrorMessage(LOG_TAG, "Cloud status is Invalidate.");
                cancelCompleteTimer();
                // Without a stored user name the cooperation state is cleared and the web app
                // panels are set up from the regional config, with the panel list read again
                // afterwards.
                if (TextUtils.isEmpty(SettingManager.getInstance().getCloudSetting(getApplicationContext()).getUserName())) {
                    Utility.clearCoopState2();
                    mSpPanelOldList = ConfigManager.getInstance().getRegionalConfig().getSpAppSettingList();
                    WebViewUtility.setNecessaryWebAppPanelStart(mSpPanelOldList,mActivity.getApplicationContext());
                    mSpPanelOldList = ConfigManager.getInstance().getRegionalConfig().getSpAppSettingList();
                }
                moveToNextActivity();
                return;
            }
            else {
                // The sign-in path returns without stopping the timer;
                // completeSignInCloudWithToken continues to moveToNextActivity when the reply
                // arrives.
                mProgressBar = (ProgressBar) findViewById(2131363500);
                mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
                mProgressBar.setVisibility(View.VISIBLE);
                MainController.getInstance(getApplicationContext()).signInCloudWithToken(cloudSetting.getCloudToken());
                mIsCompletedSignInCloud = false;
                IxdadexConnectApplication.counter = 1;
                return;
            }
        }
        // No cloud token: the timer is stopped and the same panel setup as the invalidated case
        // runs before moving on.
        cancelCompleteTimer();
        if (TextUtils.isEmpty(SettingManager.getInstance().getCloudSetting(getApplicationContext()).getUserName())) {
            Utility.clearCoopState2();
            mSpPanelOldList = ConfigManager.getInstance().getRegionalConfig().getSpAppSettingList();
            WebViewUtility.setNecessaryWebAppPanelStart(mSpPanelOldList,mActivity.getApplicationContext());
            mSpPanelOldList = ConfigManager.getInstance().getRegionalConfig().getSpAppSettingList();
        }
        moveToNextActivity();
    }

    /**
     * Complete timer Release
     */
    private void cancelCompleteTimer()
    {
        // Only acts while a tick is armed, so calling it twice is harmless. With no handler, the
        // runnable is still cleared so later checks see no timer.
        if(mCompleteRunnable != null) {
            if (mHandler != null) {
                mHandler.removeCallbacks(mCompleteRunnable);
                mHandler = null;
            }
            mCompleteRunnable = null;
        }
    }


    private void showContactUsDialog()
    {
        // The helper receives a listener that closes the app through onAppFinish.
        final AlertDialog contactUsDialog = DialogHelper.createContactUsDialog(mActivity, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                onAppFinish();
            }
        });

        contactUsDialog.show();
        // The positive button's view listener is replaced after show(), so a tap there runs this
        // code instead of the dialog's own click handling and the dialog stays open behind the
        // contact screen.
        contactUsDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Set before starting the contact screen so that onStop keeps this activity alive
                // and onResume skips startup when the user returns.
                mIsContactUsShown = true;
                Intent intent = new Intent();

                intent.putExtra("flow_id", 1);
                intent.setClass(mActivity, ContactUsSplashActivity.class);
                startActivity(intent);
            }
        });

    }
    /**
     * Start complete timer
     */
    private void startCompleteTimer()
    {
        // The timer runs in up to two stages, keyed on mTimeoutMillis. Outside initial setup the
        // first post waits 500 ms. If startup is not done by then, that tick shows a progress
        // dialog and reposts itself for the real limit. A tick that fires while mTimeoutMillis is
        // 90000, or 990000 with mTimerDone not set, reports the timeout. Any other tick moves on
        // to the next screen when mTimerDone is set, and does nothing otherwise.
        mCompleteRunnable = new Runnable() {
            @Override
            public void run()
            {
                // First stage only: with startup not yet done after 500 ms, the dialog appears
                // only when guests are disabled, during initial setup or during reinitialization;
                // a normal start just keeps waiting with no dialog.
                if(!mTimerDone && mTimeoutMillis == 500) {
                    // First tick: show the progress dialog and wait for the real timeout
                    if (!SettingManager.getInstance().getAppManageSetting(getApplicationContext()).isEnabledForGuests()
                            || mIsInitialSetup || mIsReinitializing) {
                        mDialog = Utility.createProgressDialogFromResId(mActivity, 2131953841);
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.setCancelable(false);
                        mDialog.show();
                    }
                    // The old post is removed and a new handler is created for the second stage,
                    // so only one tick remains pending.
                    mHandler.removeCallbacks(mCompleteRunnable);
                    if (mIsInitialSetup) {
                        // 初回の場合は16.5分
                        mTimeoutMillis = 990000;
                    } else {
                        mTimeoutMillis = 90000;
                    }
                    mHandler = new Handler();
                    mHandler.postDelayed(mCompleteRunnable, mTimeoutMillis);
                    DebugLog.logVerboseLogcat(LOG_TAG, "mCompleteTimer 30s Start");
                    return;
                }
                // A 90000 ms tick always reports a timeout, even with mTimerDone set; a 990000 ms
                // tick reports one only if startup is not done.
                if (mTimeoutMillis == 90000 || (mTimeoutMillis == 990000 && !mTimerDone)) {
                    // タイムアウト時プログレスダイアログを削除
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    cancelCompleteTimer();
                    AnalyticsUtil.sendUnexpectedError(3013, LOG_TAG, 4);
                    DebugLog.logErrorMessage(LOG_TAG, "Splash Timeout " +
                            "mIsCompletedUpdateConfig = " + mIsCompletedUpdateConfig + ", " +
                            "mIsCompletedInitialize = " + mIsCompletedInitialize + ", " +
                            "mIsCompletedSignInCloud = " + mIsCompletedSignInCloud);
                    // getSessionCount of -1 with a Japanese locale counts as 1013. Example: -1
                    // with "ja_JP" shows the contact-us dialog, while -1 with "en_US" shows error
                    // 3013.
                    int area = SettingManager.getInstance().getAppManageSetting(mActivity).getSessionCount();
                    area = (area == -1 && Utility.getLocaleCode().startsWith("ja")) ? 1013 : area;
                    if (area == 1013) {
                        showContactUsDialog();
                    } else {
                        showSystemErrorDialog(3013, null, mErrorOkListener, null);
                    }
                }
                else if (mTimerDone) {
                    // Reached at 500 ms or 990000 ms with startup done: the settings are
                    // initialized and routing continues through moveToActivity2.
                    IxdadexConnectApplication.initOgscSettings();
                    moveToActivity2();
                }
            }
        };
        // タイムアウト値の決定
        mHandler = new Handler();
        // 初期再接続は16.5分
        if (mIsInitialSetup) {
            // Initial setup skips the 500 ms stage and waits 990000 ms in one step. With that
            // value a tick moves on if mTimerDone is set, and reports the timeout otherwise.
            mTimeoutMillis = 990000;
        } else {
            // The short first stage lets a startup that finishes within 500 ms open the next
            // screen without any progress dialog.
            mTimeoutMillis = 500;
        }

        // Posted on the handler created just above, which cancelCompleteTimer later uses to remove
        // this tick.
        mHandler.postDelayed(mCompleteRunnable, mTimeoutMillis);
    }


    private void launchUrlScheme(final int result) {

        Intent toUrlSchemeIntent = new Intent();
        // The result code, such as -108 for a config error, goes back to the URL scheme screen in
        // a cleared task, and the splash ends.
        toUrlSchemeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        toUrlSchemeIntent.putExtra("result", result);
        toUrlSchemeIntent.setClass(getApplicationContext(), UrlSchemeActivity.class);
        startActivity(toUrlSchemeIntent);
        finish();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Leaving the screen dismisses any dialog and stops the timer so no tick fires after the
        // activity is gone.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        cancelCompleteTimer();
        // Unless the contact screen is showing over it, the splash finishes whenever it stops, for
        // example after it starts the confirm screen or the app goes to the background.
        if (!mIsContactUsShown) {
            finish();
        }
    }

}
