/*
 * Receives a deep-link Intent, checks the URI and the app state, runs the main controller's
 * initialization, optionally signs in to the cloud with a stored token, then starts the dashboard
 * or splash screen with the URI attached and finishes itself. onCreate validates the URI
 * (non-null, hierarchical, at most 1024 characters), the guest-setting flag and
 * isDeepLinkEnabled2. It then registers this activity as the MainController listener and calls
 * initialize. The flow continues in the callbacks completeInitialize and
 * completeSignInCloudWithToken, which share the stored request URI and the dialog and error-code
 * fields. returnSchemeWithResult is a separate static helper that builds a return URI from a
 * scheme and parameters, checks which apps can handle it, and launches it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TestCommand;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewUtility;

/**
 *  This Activity serves as a trigger for starting Deep Link processing.
 */
public class DeepLinkStartActivity extends UrlSchemeBaseActivity {

    /**
     * Tag used by every log call in this class and handed out through getLogTag for code inside
     * the anonymous listener and Runnable.
     */
    private static final String TAG = DebugLog.describeClass(DeepLinkStartActivity.class);

    // dashboard Activity class name
    private static final String dashboardClassName = DashboardActivity.class.getName();

    // Request Uri
    private Uri requestUri = null;

    // Progress Dialog
    private AlertDialog progressDialog;

    // Application Update Flag
    private boolean applicationUpdateFlag = false;

    // Error dialog and error code
    private AlertDialog errorDialog = null;
    /**
     * -1 means no error code has been recorded yet; showInitializeErrorDialog2 overwrites it with
     * the converted initialization result code.
     */
    private int errorCode = -1;

    // OK ButtonClick {@link DialogInterface.OnClickListener}
    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        // Reads errorDialog without a null check, so this listener must only fire from the dialog
        // that showInitializeErrorDialog2 stored in errorDialog.
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            DebugLog.logUser(getLogTag(), "onClick() Start - OK Button Clicked");
            // Error Log
            DebugLog.logUser(getLogTag(), "onClick() error code : " + errorCode);
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }

            // After an initialization error the deep-link flow ends here; no destination activity
            // is started.
            finish();
            DebugLog.logUser(getLogTag(), "onClick() End - OK Button Clicked");
        }
    };

    /**
     * get Log Tag.
     *
     * @return Class Name(String)
     */
    static String getLogTag() {
        return TAG;
    }

    /**
     * OK ButtonClick Listener getter.
     *
     * @return {@link android.content.DialogInterface.OnClickListener}
     */
    static DialogInterface.OnClickListener getOkClickListener(
            final DeepLinkStartActivity activity) {

        return activity.okClickListener;
    }

    /**
     * These static accessors take the activity explicitly, so the Runnable in
     * showInitializeErrorDialog2 reads and writes this instance's error state through them.
     */
    static int getErrorCode(final DeepLinkStartActivity activity) {

        return activity.errorCode;
    }

    static AlertDialog getErrorDialog(final DeepLinkStartActivity activity) {

        return activity.errorDialog;
    }

    static void setErrorCode(final DeepLinkStartActivity activity, final int errorCode) {

        activity.errorCode = errorCode;
    }

    static void setErrorDialog(final DeepLinkStartActivity activity,
                               final AlertDialog errorDialog) {

        activity.errorDialog = errorDialog;
    }

    /**
     * Determines whether the scheme can be handled at this timing.
     *
     * @return true : Scheme can be processed / false : Scheme cannot be processed
     */
    private boolean isDeepLinkEnabled2() {

        SettingManager settingManager = null;
        {
            settingManager = SettingManager.getInstance();
        }
        // Only flows 0 and 3 can pass; flow 3 returns early below, and flow 0 goes on to the
        // continuous-registration and cloud checks.
        int uiFlow = settingManager.getAppManageSetting(this).getUiFlow();
        DebugLog.logVerboseLogcat(TAG, "uiFlow = " + uiFlow);

        // Intent Scheme is not supported during Signin.
        if (ViewController.isSignedIn()) {
            DebugLog.logErrorMessage(TAG, "isDeepLinkEnabled() Cancel: UrlScheme is running.");
            return false;
        }

        // UI flow 3 accepts every host except the reminder setting; other flows except 0 are cancelled
        if (uiFlow == 3) {
            DebugLog.logVerboseLogcat(TAG, "Uri.getHost() = " + this.requestUri.getHost());
            // Example: a host of "remindersetting" gives false, and any other host gives true,
            // skipping every remaining check for flow 3.
            return !this.requestUri.getHost().equals("remindersetting");
        } else if (uiFlow != 0) {
            DebugLog.logErrorMessage(TAG, "isDeepLinkEnabled() Cancel: uiFlow = " + uiFlow);
            return false;
        }

        // Cancel during continuous registration
        {
            // The link is cancelled when the supported level is strictly greater than the URL
            // scheme setting's default count; for example, level 3 against a count of 2 cancels,
            // and equal values pass.
            if (Utility.getSupportedLevel()
                    > settingManager.getUrlSchemeSetting().getDefaultCount()) {
                DebugLog.logErrorMessage(TAG,
                        "isDeepLinkEnabled() Cancel: Continuous registration");
                return false;
            }
        }

        // The cloud status and version checks apply only when SP app settings exist; otherwise
        // flow 0 reaches true after the registration check.
        if (Utility.hasSpAppSettings()) {
            CloudSetting cloudSetting = settingManager.getCloudSetting(this);
            int setupStep = cloudSetting.getStatus();
            // A cloud status of 0 or 2 cancels; any other status goes on to the version check.
            if (setupStep == 2
                    || setupStep == 0) {
                DebugLog.logErrorMessage(TAG,
                        "isDeepLinkEnabled() Cancel: Cloud setupStep = " + setupStep);
                return false;
            }

            int userStatus = cloudSetting.getVersion();
            // Only version 1 cancels here; the other values fall through to true.
            if (userStatus == 1) {
                DebugLog.logErrorMessage(TAG,
                        "isDeepLinkEnabled() Cancel: Cloud userStatus = " + userStatus);
                return false;
            }
        }

        return true;
    }

    /**
     * Reset defective UrlScheme.
     *
     * Whenever IxdadexConnectApplication is recovered while UrlScheme is running, reset the flag etc.
     */
    private void resetUrlSchemeState() {

        // Clears the flag that isDeepLinkEnabled2 tests first, so a flag left over from an
        // interrupted run does not cancel this link.
        ViewController.setSignedIn(false);

        {
            SettingManager sm = SettingManager.getInstance();
            sm.getUrlSchemeSetting().reset();
        }
    }

    /**
     * Processing for Return Scheme without a result code.
     */
    public static boolean returnScheme2(BaseActivity activity, String appScheme,
                                        ArrayList parameters) {

        // Integer.MIN_VALUE serves as the "no result" marker that returnSchemeWithResult tests
        // before calling setResult.
        return returnSchemeWithResult(activity, appScheme, parameters, Integer.MIN_VALUE);
    }

    /**
     * Processing for Return Scheme with result.
     *
     * @param activity      source activity
     * @param appScheme     launch app scheme
     * @param parameters    request parameter
     * @param resultcode result code
     * @return true:success, false:fail
     */
    public static boolean returnSchemeWithResult(BaseActivity activity, String appScheme,
                                                 ArrayList parameters, final int resultcode) {

        // A null or empty scheme returns false before anything is built or launched.
        if (TextUtils.isEmpty(appScheme)) {
            return false;
        }

        // Each parameter element must be a String, already in "key=value" form; it is cast and
        // appended without encoding.
        StringBuffer uri = new StringBuffer(appScheme);
        if ((parameters != null)) {
            boolean isFirst = true;
            if (appScheme.contains("?")) {
                isFirst = false;
            }

            for (int ii = 0; ii < parameters.size(); ii++) {
                String element = (String) parameters.get(ii);
                if (isFirst) {
                    uri.append("?");
                    isFirst = false;
                } else {
                    uri.append("&");
                }
                uri.append(element);
            }
        }

        DebugLog.logVerboseLogcat(TAG, "returnScheme returnIntent Uri = " + uri.toString());
        DebugLog.logOutput(1, TAG,
                "returnScheme returnIntent Uri = " + uri.toString());

        Uri returnUri = Uri.parse(uri.toString());

        // URI を指定して Intent を作成
        Intent intent = new Intent(Intent.ACTION_VIEW, returnUri);
        // NEW_TASK lets the view Intent start from any context, and CLEAR_TOP removes activities
        // above an existing instance of the target in its task.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        boolean retValue = false;

        // MATCH_ALL lists every activity that can handle the return URI; an empty list logs "app
        // not found" and returns false.
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_ALL);
        if (apps.size() > 0) {
            String packageFullClassName = null;
            // Below API level 30 at least one resolved handler's package must be in
            // Utility.linkedAppPackageList; from API 30 the list is not checked and any resolved
            // handler is launched.
            if (Build.VERSION.SDK_INT < 30) {
                // Check if the destination app is allowed to be launched
                int loop = 0;
                for (ResolveInfo info : apps) {
                    packageFullClassName = info.activityInfo.packageName;
                    if (Utility.linkedAppPackageList.contains(packageFullClassName)) {
                        loop = 1; // launch is OK
                        break;
                    }
                }

                // loop stays 0 only when no resolved package appears in the allowed list, in which
                // case false is returned without launching.
                if (loop == 0) {
                    DebugLog.logWarning(TAG, "returnScheme() app not allowed for the URL.");
                    return retValue;
                }
            }
            try {
                // When TestCommand.hasFlag(2) is true the Intent goes to
                // TestCommand.completeUrlScheme2 instead, and this activity is neither given a
                // result nor finished.
                if (TestCommand.hasFlag(2)) {
                    TestCommand.completeUrlScheme2(activity, intent);
                    retValue = true;
                } else {
                    // Direct to Return Scheme
                    activity.startActivity(intent);
                    // The result is set only for an explicit code, after startActivity and before
                    // finish, so that finish reports it to the caller.
                    if (resultcode != Integer.MIN_VALUE) {
                        activity.setResult(resultcode);
                    }
                    activity.finish();
                    retValue = true;
                }
            } catch (ActivityNotFoundException ane) {
                // Both exception branches only log, so retValue stays false when startActivity,
                // setResult or finish throws.
                DebugLog.logVerboseLogcat(TAG,
                        "returnScheme() ActivityNotFoundException");
            } catch (RuntimeException re) {
                DebugLog.logVerboseLogcat(TAG,
                        "returnScheme() RuntimeException");
            }

        } else {
            DebugLog.logErrorMessage(TAG, "returnScheme() app not found.");
        }

        return retValue;
    }

    /**
     * start Dash board screen.
     */
    private void startDeepLink2() {

        // Picks the destination: the splash screen when guest use is enabled, no favorite is set
        // and the area or regional configuration is missing or empty; otherwise the dashboard.
        AppManageSetting setting =
                SettingManager.getInstance().getAppManageSetting(this);

        // Launch from the splash screen if the following conditions are met:
        // 1. Disabled For Guests == true / 2. Favorite not set / 3. Area Information not Acquired
        Intent intent = null;
        if (setting.isEnabledForGuests() && !setting.isFavorite()) {
            ConfigManager configMgr = ConfigManager.getInstance();
            // The resident area information is looked up by the session count; a null result or
            // one with no sub-areas forces the splash screen.
            ResidentAreaInfo residentAreaInfo = configMgr.getResidentAreaInfo(setting.getSessionCount());
            RegionalConfig regionalConfig = configMgr.getRegionalConfig();
            if (residentAreaInfo == null
                    || residentAreaInfo.getSubAreas().size() == 0
                    || regionalConfig == null
                    || regionalConfig.getParamsMap().size() == 0) {

                DebugLog.logVerboseLogcat(TAG, "startDeepLink() Launch from restore.");

                intent = new Intent(this, SplashScreenActivity.class);
            }
        }
        if (intent == null) {
            intent = new Intent(this, DashboardActivity.class);
        }

        // The flow_id extra and the original request URI travel with the Intent, so whichever
        // destination starts can act on the link.
        intent.putExtra("flow_id", 90);
        intent.setData(this.requestUri);
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }

        // CLEAR_TASK together with NEW_TASK empties the existing task so the destination becomes
        // its root; every caller finishes this activity right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
    }

    /**
     * Display initialization error dialogue
     *
     * @param activity activity showing the dialog
     * @param result initialization result
     */
    public void showInitializeErrorDialog2(final AppCompatActivity activity,
                                           final ResultInfo result) {

        // Dialogs must be built and shown on the UI thread, and runOnUiThread runs the Runnable at
        // once when already there or posts it otherwise.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The stored code is the one reported to analytics, used for the message lookup,
                // and logged by the OK listener.
                setErrorCode(DeepLinkStartActivity.this,
                        SystemErrorCode.toErrorCode(result.getResultCode()));
                final int BEHAVE_ANALYTICS_TYPE_UNEXPECTED_ERROR = 1;
                AnalyticsUtil.sendUnexpectedError(getErrorCode(DeepLinkStartActivity.this),
                        DeepLinkStartActivity.getLogTag(),
                        BEHAVE_ANALYTICS_TYPE_UNEXPECTED_ERROR);

                // Display Error Dialog
                String msg = SystemErrorCode.getErrorMessage(activity,
                        getErrorCode(DeepLinkStartActivity.this),
                        result.getDetailInfo());
                DebugLog.logVerboseLogcat(getLogTag(), "showInitializeErrorDialog() msg " + msg);

                // The dialog is wired to okClickListener, so pressing OK dismisses it and finishes
                // this activity.
                setErrorDialog(DeepLinkStartActivity.this,
                        DialogHelper.createMessageDialog(
                                activity,
                                getOkClickListener(DeepLinkStartActivity.this),
                                null,
                                msg,
                                DialogSeeds.DynamicMessageSystemError));

                getErrorDialog(DeepLinkStartActivity.this).show();
            }
        });
    }

    /**
     * the finish processing of "intialize".
     *
     * @param result {@link ResultInfo}
     */
    @Override
    public void completeInitialize(final ResultInfo result) {
        // The token is read before the result is checked; without SP app settings it stays null,
        // which sends a successful run to the no-token branch.
        String cloudToken = null;
        if (Utility.hasSpAppSettings()) {
            SettingManager settingManager = SettingManager.getInstance();
            CloudSetting cloudSetting = settingManager.getCloudSetting(this);
            cloudToken = cloudSetting.getCloudToken();
        }

        // Any non-zero result code counts as an initialization failure and ends in the error
        // dialog instead of the destination.
        if (result.getResultCode() != 0) {

            // Logging
            DebugLog.logVerboseLogcat(TAG,
                    "completeInitialize() fail to initialized");

            // Dismiss progress dialog
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Show Error Message
            showInitializeErrorDialog2(this, result);

        } else {

            // check Application Update Flag
            if (applicationUpdateFlag) {
                // Logging
                DebugLog.logVerboseLogcat(TAG,
                        "completeInitialize() applicationUpdateFlag set FALSE ");
                // set FALSE
                applicationUpdateFlag = false;
                // save to preference
                SettingManager.getInstance().setApplicationUpdateFlag(getApplicationContext(), applicationUpdateFlag);
            }

            // Mark start-up as completed
            BaseActivity.sStartUpCompleted = new Object();
            // A stored token means a cloud sign-in is attempted unless the invalidated state below
            // applies.
            if (!TextUtils.isEmpty(cloudToken)) {

                // When the Cloud status is Invalidate, skip the sign-in
                CloudSetting cset = SettingManager.getInstance()
                        .getCloudSetting(this.getApplicationContext());
                // Sign-in is skipped only when version and status are both 3; if either differs,
                // signInCloudWithToken is called below.
                if ((cset.getVersion() == 3) &&
                        (cset.getStatus() == 3)) {
                    DebugLog.logErrorMessage(TAG, "Cloud status is Invalidate.");

                    // With no device ID the cooperation state is cleared and the necessary web app
                    // panels are set before the destination starts; with a device ID both steps
                    // are skipped.
                    if (TextUtils.isEmpty(SettingManager.getInstance()
                            .getCloudSetting(this.getApplicationContext()).getDeviceId())) {
                        // No device ID: clear the cooperation state and set the necessary web app panels
                        Utility.clearCoopState2();

                        WebViewUtility.setNecessaryWebAppPanelStart(
                                ConfigManager.getInstance()
                                        .getRegionalConfig()
                                        .getActiveSpAppSettingInfoList(),
                                this.getApplicationContext());
                    }

                    // Start the deep link destination
                    startDeepLink2();

                    // Finishing and returning here keeps the sign-in call below from running for
                    // an invalidated cloud state.
                    this.finish();
                    return;
                }

                // Sign in to the cloud; processing continues in completeSignInCloudWithToken()
                MainController.getInstance2(this).signInCloudWithToken(cloudToken);
                IxdadexConnectApplication.counter = 2;

            } else {
                // Same device-ID handling as in the invalidated-cloud path, applied when there is
                // no cloud token.
                if (TextUtils.isEmpty(SettingManager.getInstance()
                        .getCloudSetting(this.getApplicationContext()).getDeviceId())) {
                    // No device ID: clear the cooperation state and set the necessary web app panels
                    Utility.clearCoopState2();

                    WebViewUtility.setNecessaryWebAppPanelStart(
                            ConfigManager.getInstance()
                                    .getRegionalConfig()
                                    .getActiveSpAppSettingInfoList(),
                            this.getApplicationContext());
                }

                // Start the deep link destination
                startDeepLink2();

                this.finish();
            }
        }
    }

    /* (非 Javadoc)
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity#completeSignInCloudWithToken(jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo, jp.co.ixdadex.healthcare.ixdadex_connect.cloud.OgscCloudUser)
     */
    @Override
    public void completeSignInCloudWithToken(ResultInfo result,
                                             OgscCloudUser OgscCloudUser) {
        // A null result or a non-zero result code is only logged, at output level 3, and does not
        // change which destination opens.
        if (result == null) {
            //Log Error
            DebugLog.logErrorMessage(TAG, "completeSignInCloudWithToken() result is null.");
            DebugLog.logOutput(3, TAG, "completeSignInCloudWithToken() result is null.");
        } else {
            if (result.getResultCode() != 0) {
                DebugLog.logErrorMessage(TAG, "completeSignInCloudWithToken() "
                        + "Error! " + result);
                DebugLog.logOutput(3, TAG, "completeSignInCloudWithToken() "
                        + "Error! " + result);
            }
        }

        // Start the deep link destination regardless of the sign-in result
        startDeepLink2();

        this.finish();
    }

    /*
     * (非 Javadoc)
     * @see jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A URL scheme run still in progress in this process cancels the link before the reset.
        if (ViewController.isSignedIn()) {
            DebugLog.logErrorMessage(TAG, "onCreate() Cancel: UrlScheme is running.");
            this.finish();
            return;
        }

        // Otherwise this runs before any check, so the signed-in flag and URL scheme setting that
        // isDeepLinkEnabled2 reads later start from their reset values rather than from an earlier
        // interrupted run.
        resetUrlSchemeState();

        // The link URI comes from the launching Intent's data; the checks below finish the
        // activity on any bad value without setting a result.
        this.requestUri = getIntent().getData();
        // When URI is null
        if (this.requestUri == null) {
            DebugLog.logErrorMessage(TAG, "onCreate() mRequestUri is null.");
            // Unless this.setResult() is explicitly invoked, Activity.RESULT_CANCELED is returned
            this.requestUri = Uri.EMPTY;
            // Because requestUri is now Uri.EMPTY rather than null, onDestroy still calls
            // unregisterEventListener2 for this activity.
            this.finish();
            return;
        }
        // When Uri is opaque
        if (this.requestUri.isOpaque()) {
            // Opaque URIs such as "mailto:x" are refused; only hierarchical URIs reach the host
            // checks in isDeepLinkEnabled2.
            DebugLog.logErrorMessage(TAG, "onCreate() mRequestUri is opaque.");
            this.finish();
            return;
        }
        // When Uri length is longer than limit
        if (this.requestUri.toString().length() > 1024) {
            // Reached when the whole URI string is longer than 1024 characters; a URI of exactly
            // 1024 characters passes.
            DebugLog.logErrorMessage(TAG, "onCreate() Request length error.");
            this.finish();
            return;
        }
        DebugLog.logVerboseLogcat(TAG, "onCreate() uri = [" + this.requestUri + "]");

        /** 初期設定が未完了の場合 */
        {
            // Continues only when isEnabledForGuests returns true; startDeepLink2 reads the same
            // setting again when choosing the destination.
            AppManageSetting appSetting =
                    SettingManager.getInstance().getAppManageSetting(this);
            boolean isDisabledForGuests = appSetting.isEnabledForGuests();
            if (!isDisabledForGuests) {
                DebugLog.logErrorMessage(TAG, "onCreate() Initial setting is not completed.");
                this.finish();
                return;
            }
        }

        // 多重防止
        if (!isDeepLinkEnabled2()) {

            // finish Activity
            this.finish();
            return;
        }

        // Notification Start Analytics
        FirebaseAnalyticsManager.getInstance(getApplicationContext())
                .sendNotificationLaunchEvent("other");

        // The listener is registered before initialize so that the completeInitialize callback,
        // and the later sign-in callback, can be delivered to this activity.
        MainController mainController = MainController.getInstance2(this);
        // インタフェース登録
        mainController.registerEventListener2(this);

        // start initialize
        mainController.initialize(false);

        AppNotificationController.onAppStart();

        // sending DevStartApp for Firebase
        FirebaseAnalyticsManager.getInstance(this).sendDevStartApp2("4");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {

        // requestUri is null only when onCreate returned at the signed-in check, and in that case
        // nothing was registered to undo.
        if (this.requestUri != null) {
            MainController mainController = MainController.getInstance2(this);
            // インタフェース解除

            mainController.unregisterEventListener2(this);
        }

        super.onDestroy();
    }
}
