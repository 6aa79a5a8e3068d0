/*
 * Turns an incoming deep-link intent into the screen or reply that its host asks for. init checks
 * the URI and its returnUrl and resets or marks for restore the local configuration database. It
 * then registers this activity as a MainController listener and starts initialization. The
 * callbacks completeInitialize and the two completeUpdateConfigData overloads continue the chain
 * (location file fetch, config size check, optional confirmation screen) until callUrlScheme
 * copies the query parameters into intent extras and UrlSchemeParam statics and starts the screen
 * chosen by the host. Most failures go through returnScheme, which appends a result code to the
 * caller's returnUrl and reopens it; flags such as dbRestore, updateConfigPending,
 * configSizeChecking and initializing decide which callback step may run.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.braze.support.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ContentsAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CooperateAppInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ResidentAreaConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.KeyguardUnlockEventReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.CloudSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AppTutorialActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudAuthenticateNumberActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudServiceAppealActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSyncActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudSyncFirstActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DataMigrationCompletedActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DataMigrationCompletedForOhcActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistAppLocationActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UpdateConfigConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TestCommand;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UriSchemeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.BaseFunction;

/**
 * Activity that receives the deep link and also acts as an event listener for MainController,
 * whose completion callbacks arrive here through the overridden complete* methods. Each callback
 * runs its step only when the matching flag field says this activity started that request, so
 * callbacks meant for other listeners are ignored.
 */
public class UrlSchemeActivity extends UrlSchemeBaseActivity {

    private static final String tag = DebugLog.describeClass(UrlSchemeActivity.class);
    /**
     * Set by callUrlScheme to the weightFiltering query value, or to null for the startup host,
     * and read by other code through getScheme; it stays null until a deep link has been
     * dispatched.
     */
    public static String scheme = null;

    /**
     * Data URI of the intent being handled, set in init and again in onResume; callUrlScheme,
     * checkConfigUpdate and the config size callback read query parameters from it, so it must be
     * set before any of them runs.
     */
    private Uri uri = null;
    /**
     * Host part of the URI; callUrlScheme switches on it, and most of its branches then set it to
     * the empty string.
     */
    private String host = null;
    /**
     * Set by init when guest use is enabled and the config database file is missing.
     * completeInitialize then fetches a location file instead of checking the config version, and
     * both completeUpdateConfigData overloads return at once unless it is set.
     */
    private boolean dbRestore = false;
    /**
     * Set when the app manage setting reports isFavorite; it is passed to
     * MainController.initialize, and completeInitialize then requires result code 0 before
     * clearing the stored reset flag.
     */
    private boolean resetRequired = false;
    /**
     * Non-cancelable progress dialog shown by init over an empty layout while a reset
     * initialization runs.
     */
    private AlertDialog progressDialog = null;
    /**
     * Set by getLocationFile just before it requests a location file, so the first
     * completeUpdateConfigData overload accepts the reply; cleared again before the config size
     * check starts.
     */
    private boolean updateConfigPending = false;
    /**
     * Set just before configSizeCheck requests config data and cleared on the first reply, so the
     * sized completeUpdateConfigData overload handles exactly one response to its own request.
     */
    private boolean configSizeChecking = false;
    /**
     * Exact-alarm permission dialog built in onResume and dismissed in onPause when the permission
     * is still missing.
     */
    private AlertDialog permissionDialog;
    /**
     * Set when the user taps the exact-alarm dialog button and is sent to system settings; the
     * next onResume then either replies with -429 or continues with init, and onDestroy clears it.
     */
    private boolean exactAlarmRequested = false;
    /**
     * Guard that makes init run once per activity instance, since onCreate, onResume and
     * onRequestPermissionsResult can each call it.
     */
    boolean initializing = false;
    // True while the config update confirmation launched from here is open.
    private boolean flagShown = false;
    // Longest request parameter handed on to the web content.
    private static final int maxBufferSize = 2048;


    /**
     * Handles the reply to a location file request made by getLocationFile; it acts only when
     * dbRestore and updateConfigPending are both set and does the rest on the UI thread. A first
     * entry with code 310 or 311 requests the next file, an acceptable overall code moves on to
     * the config size check, and anything else replies -108 to the caller.
     */
    @Override
    public void completeUpdateConfigData(final SparseArray resultArray) {
        @SuppressWarnings("unchecked") final SparseArray<ResultInfo> result = resultArray;
        if (!dbRestore || !updateConfigPending) {
            DebugLog.debug(tag, "completeUpdateConfigData() is not restore or area update");
            return;
        }

        DebugLog.trace(tag, "completeUpdateConfigData() start");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null array or a null first entry cannot be judged, so the caller receives
                // -108.
                if (result == null || result.valueAt(0) == null) {
                    DebugLog.debug(tag, "completeUpdateConfigData() resultArray is null");
                    returnScheme(-108, null, null, null);
                } else {
                    DebugLog.info(tag, "completeUpdateConfigData() result.valueAt(0).getResultCode() = " + result.valueAt(0).getResultCode());
                    // Codes 310 and 311 on the first entry mean one more location file is fetched;
                    // getLocationFile sets updateConfigPending again, so the next reply comes back
                    // through this method.
                    if (result.valueAt(0).getResultCode() == 310 ||
                            result.valueAt(0).getResultCode() == 311) {
                        DebugLog.info(tag, "completeUpdateConfigData() RESIDENTAREA_NEXT or RESIDENTAREA_GET_CN");
                        getLocationFile(result.valueAt(0).getResultCode());
                        return;
                    }
                    // Takes the first non-zero code, or 0 when every entry is 0. For codes {0, 0,
                    // 300} the loop stops at 300, which is accepted; for {0, 5, 0} it stops at 5
                    // and the caller gets -108.
                    int resultCode = -1;
                    for (int i = 0; i < result.size(); i++) {
                        DebugLog.debug(tag, "result.valueAt(" + i + ").getResultCode() = " + result.valueAt(i).getResultCode());
                        DebugLog.trace(tag, "result.valueAt(" + i + ").getResultCode() = " + result.valueAt(i).getResultCode());
                        resultCode = result.valueAt(i).getResultCode();
                        if (resultCode != 0) {
                            break;
                        }
                    }
                    if (resultCode == 0 || resultCode == 300 ||
                            resultCode == 301) {
                        if (dbRestore) {
                            if (updateConfigPending) {
                                // Cleared before the size check so that a repeated reply to the
                                // location request returns early at the guard instead of starting
                                // a second size check.
                                updateConfigPending = false;
                                configSizeCheck();
                            }
                        } else {
                            DebugLog.debug(tag, "completeUpdateConfigData() returnScheme = -108");
                            returnScheme(-108, null, null,
                                    null);
                        }
                    } else {
                        DebugLog.debug(tag, "completeUpdateConfigData() ResultCode :" + resultCode);
                        returnScheme(-108, null, null, null);
                    }
                }
            }
        });
    }

    @Override
    public void completeUpdateConfigData(final SparseArray resultArray, final int configSize, final String fileName) {
        @SuppressWarnings("unchecked") final SparseArray<ResultInfo> result = resultArray;
        if (!configSizeChecking) {
            DebugLog.debug(tag, "completeUpdateConfigData(size) not mySelf");
            return;
        }
        configSizeChecking = false;
        if (!dbRestore) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == null || result.valueAt(0) == null) {
                    DebugLog.debug(tag, "completeUpdateConfigData(size) resultArray is null");
                    returnScheme(-108, null, null, null);
                } else {
                    final int resultCode = result.valueAt(0).getResultCode();
                    if (resultCode == 0 || resultCode == 300 ||
                            resultCode == 301) {
                        if (configSize != 0) {
                            // flagShown keeps a second reply from opening the confirmation twice;
                            // confirmLauncher's callback resets it when the screen returns.
                            if (!flagShown) {
                                flagShown = true;
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), UpdateConfigConfirmActivity.class);
                                intent.putExtra("flow_id", 0);
                                intent.putExtra("appName", uri.getQueryParameter("appName"));
                                intent.putExtra("is_urlscheme", true);
                                intent.putExtra("extra_is_restore", true);
                                confirmLauncher.launch(intent);
                            }
                        } else {
                            DebugLog.debug(tag, "completeUpdateConfigData() result error size Zero");
                            returnScheme(-108, null, null, null);
                        }
                    } else {
                        DebugLog.debug(tag, "completeUpdateConfigData() ResultCode :" + resultCode);
                        returnScheme(-108, null, null, null);
                    }
                }
            }
        });
    }

    /**
     * Registered as a field initializer because AndroidX only allows registerForActivityResult
     * before the activity is started. Both callers set flagShown before launching, and the
     * callback acts only while it is set: RESULT_OK continues to callUrlScheme, and any other
     * result, including a back press, replies -108.
     */
    private ActivityResultLauncher<Intent> confirmLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (flagShown) {
                        flagShown = false;
                        if (result.getResultCode() == RESULT_OK) {
                            // The listener is removed before dispatching, so later MainController
                            // events no longer reach this activity, which finishes in every branch
                            // of callUrlScheme.
                            MainController.getInstance(getApplicationContext()).unregisterEventListener(UrlSchemeActivity.this);
                            callUrlScheme();
                        } else {
                            returnScheme(-108, null, null, null);
                        }
                    }
                }
            }
    );

    /**
     * Final dispatch step. It reads the query parameters, replaces missing or out-of-range numbers
     * with defaults, copies them into intent extras and the shared UrlSchemeParam statics, then
     * starts the screen for the host or replies with an error code. Each branch either finishes
     * this activity or hands control to returnScheme, which finishes it.
     */
    private void callUrlScheme() {
        AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(getApplicationContext());
        // A non-empty stored terms-of-use value marks the terms as accepted for tracking before
        // any events of this dispatch are sent.
        String touDate = vitalDataManager.getValue("Application_ToU");
        if(touDate != null && !touDate.isEmpty()) {
            TrackingUtility.getInstance().setTermsAccepted(true);
        }

        String deviceType = null;
        String category = null;
        String serialId = null;
        String cooperateFlag = null;
        String cooperateBundleId = null;
        String delete = null;
        String userIdList = null;
        int userId = -1;
        int timeout = -1;
        int displayTime = 30;
        int registMax = 1;
        String residentArea = null;
        String weightFiltering = null;
        String uuid;
        int waitTime = -1;

        Intent intent = new Intent();
        String appName = uri.getQueryParameter("appName");
        residentArea = uri.getQueryParameter("residentArea");

        deviceType = uri.getQueryParameter("deviceType");
        category = uri.getQueryParameter("category");
        cooperateFlag = uri.getQueryParameter("cooperateFlag");
        cooperateBundleId = uri.getQueryParameter("cooperateBundleId");
        serialId = uri.getQueryParameter("serialId");
        userIdList = uri.getQueryParameter("userIdList");
        delete = uri.getQueryParameter("delete");
        weightFiltering = uri.getQueryParameter("weightFiltering");
        // For startup the weightFiltering value is dropped, so the static scheme ends up null for
        // that host.
        if(host.equals("startup")) {
            weightFiltering = null;
        }
        scheme = weightFiltering;

        AppNotificationController.clearAll();

        // Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric value,
        // so an absent parameter falls back to the default in the catch; the same holds for the
        // parses below.
        try{
            timeout = Integer.parseInt(uri.getQueryParameter("timeout"));
        }catch(NumberFormatException e){
            timeout = -1;
        }
        // transferAll accepts 30..180 and otherwise uses 60, so a missing timeout (-1) becomes 60
        // and 200 becomes 60. Every other host accepts -1..60 and otherwise uses -1, so 90 becomes
        // -1.
        if(host.equals("transferAll")){
            if(timeout < 30 || 180 < timeout) {
                timeout = 60;
            }
        } else {
            if(timeout < -1 || 60 < timeout) {
                timeout = -1;
            }
        }

        try{
            displayTime = Integer.parseInt(uri.getQueryParameter("displayTime"));
        }catch(NumberFormatException e){
            displayTime = 30;
        }
        // Values outside 0..60 fall back to 30; for example displayTime=75 yields 30.
        if(displayTime < 0 || 60 < displayTime) {
            displayTime = 30;
        }

        try{
            registMax = Integer.parseInt(uri.getQueryParameter("registMax"));
        }catch(NumberFormatException e){
            registMax = 1;
        }
        // registMax must lie in 1..6, and any non-empty deviceType forces it to 1; registMax=4
        // with deviceType set therefore gives 1.
        if(registMax < 1 || 6 < registMax) {
            registMax = 1;
        }
        if(deviceType != null && !deviceType.isEmpty()) {
            registMax = 1;
        }

        try{
            userId = Integer.parseInt(uri.getQueryParameter("userId"));
        }catch(NumberFormatException e){
            userId = -1;
        }

        // Only a positive waitTimeForReturn is forwarded, as the return_time extra; missing, zero
        // or negative values leave the extra unset.
        try{
            waitTime = Integer.parseInt(uri.getQueryParameter("waitTimeForReturn"));
        }catch(NumberFormatException e){
            waitTime = -1;
        }

        // These statics are shared with the screens started below; returnUrl was already stored by
        // init, so it is read here rather than parsed again.
        UrlSchemeParam.appName = appName;
        UrlSchemeParam.cooperateFlag = cooperateFlag;
        UrlSchemeParam.bundleId = cooperateBundleId;
        uuid = uri.getQueryParameter("uuid");

        intent.putExtra("appName", UrlSchemeParam.appName );
        intent.putExtra("returnUrl", UrlSchemeParam.returnUrl );
        intent.putExtra("residentArea", residentArea);

        intent.putExtra("deviceType", deviceType);
        intent.putExtra("category", category);
        intent.putExtra("cooperateFlag", cooperateFlag);
        intent.putExtra("cooperateBundleId", cooperateBundleId);
        intent.putExtra("delete", delete);
        intent.putExtra("serialId", serialId);
        intent.putExtra("userIdList", userIdList);
        intent.putExtra("userId", userId);
        intent.putExtra("timeout", timeout);
        intent.putExtra("displayTime", displayTime);
        intent.putExtra("weightFiltering", weightFiltering);
        intent.putExtra("registMax", registMax);
        if(waitTime > 0) {
            intent.putExtra("return_time", waitTime);
        }

        intent.putExtra("is_urlscheme", true);
        // Tells the next screen whether this run follows a database restore; the startup branch
        // clears dbRestore before it uses the flag.
        intent.putExtra("extra_is_restore", dbRestore);

        DebugLog.info(tag, "callUrlScheme mUri = "+uri);
        DebugLog.info(tag, "callUrlScheme mHost = "+host);

        DebugLog.info(tag, "callUrlScheme PARAM_APP_NAME = "+UrlSchemeParam.appName);
        DebugLog.info(tag, "callUrlScheme PARAM_RETURNURL = "+UrlSchemeParam.returnUrl);
        DebugLog.info(tag, "callUrlScheme PARAM_RESIDENTAREA = "+residentArea);
        DebugLog.info(tag, "callUrlScheme PARAM_DEVICE_TYPE = "+deviceType);
        DebugLog.info(tag, "callUrlScheme PARAM_CATEGORY = "+category);
        DebugLog.info(tag, "callUrlScheme PARAM_COOPERATE_FLAG = "+cooperateFlag);
        DebugLog.info(tag, "callUrlScheme PARAM_COOPERATE_BUNDLEID = "+cooperateBundleId);
        DebugLog.info(tag, "callUrlScheme PARAM_DELETE_FLAG = "+delete);
        DebugLog.info(tag, "callUrlScheme PARAM_SERIALID = "+serialId);
        DebugLog.info(tag, "callUrlScheme PARAM_USER_ID = "+userId);
        DebugLog.info(tag, "callUrlScheme PARAM_USER_ID_LIST = "+userIdList);
        DebugLog.info(tag, "callUrlScheme PARAM_TIMEOUT = "+timeout);
        DebugLog.info(tag, "callUrlScheme PARAM_DISPLAY_TIME = "+displayTime);
        DebugLog.info(tag, "callUrlScheme PARAM_WEIGHT_FILTERING = "+weightFiltering);
        DebugLog.info(tag, "callUrlScheme PARAM_REGIST_MAX = "+registMax);
        DebugLog.info(tag, "callUrlScheme PARAM_UUID = " + uuid);

        DebugLog.record(1, tag, "callUrlScheme mUri = "+uri);
        DebugLog.record(1, tag, "callUrlScheme mHost = "+host);

        DebugLog.record(1, tag, "callUrlScheme PARAM_APP_NAME = "+UrlSchemeParam.appName);
        DebugLog.record(1, tag, "callUrlScheme PARAM_RETURNURL = "+UrlSchemeParam.returnUrl);
        DebugLog.record(1, tag, "callUrlScheme PARAM_RESIDENTAREA = "+residentArea);
        DebugLog.record(1, tag, "callUrlScheme PARAM_DEVICE_TYPE = "+deviceType);
        DebugLog.record(1, tag, "callUrlScheme PARAM_CATEGORY = "+category);
        DebugLog.record(1, tag, "callUrlScheme PARAM_COOPERATE_FLAG = "+cooperateFlag);
        DebugLog.record(1, tag, "callUrlScheme PARAM_COOPERATE_BUNDLEID = "+cooperateBundleId);
        DebugLog.record(1, tag, "callUrlScheme PARAM_DELETE_FLAG = "+delete);
        DebugLog.record(1, tag, "callUrlScheme PARAM_SERIALID = "+serialId);
        DebugLog.record(1, tag, "callUrlScheme PARAM_USER_ID = "+userId);
        DebugLog.record(1, tag, "callUrlScheme PARAM_USER_ID_LIST = "+userIdList);
        DebugLog.record(1, tag, "callUrlScheme PARAM_TIMEOUT = "+timeout);
        DebugLog.record(1, tag, "callUrlScheme PARAM_DISPLAY_TIME = "+displayTime);
        DebugLog.record(1, tag, "callUrlScheme PARAM_WEIGHT_FILTERING = "+weightFiltering);
        DebugLog.record(1, tag, "callUrlScheme PARAM_REGIST_MAX = "+registMax);
        DebugLog.record(1, tag, "callUrlScheme PARAM_UUID = "+uuid);

        // URIs containing the reminder scheme prefix do not mark a URL scheme as running; all
        // other deep links do until returnScheme clears the mark.
        if(!uri.toString().contains("omronconnect-reminder://")) {
            ViewController.setUrlSchemeRunning(true);
        }

        // Clears the URL scheme setting before deviceregist and startup store their count and
        // category, so values from an earlier link do not carry over.
        SettingManager.getInstance().getUrlSchemeSetting().reset();

        // Most branches set host to the empty string once chosen. Those that need guest use
        // enabled reply -106 when it is not.
        switch(host){
            case "transfer":
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(appName, "transfer");
                host = "";
                if(!appManageSetting.isEnabledForGuests()){
                    returnScheme(-106, null, null, null);
                    finish();
                    break;
                }
                Utility.prepareLaunch();
                // A thermometer serial number leads to the thermometer transfer guidance; any
                // other serial, including none, leads to the advertise guidance screen.
                if (Utility.isThermometer(serialId)) {
                    intent.setClass(this, UrlSchemeThermometerTransferGuidanceActivity.class);
                } else {
                    intent.setClass(this, UrlSchemeDeviceAdvertiseGuidanceActivity.class);
                    intent.putExtra("guidance_parameter", "urlscheme");
                }
                startActivity(intent);
                finish();
                break;
            case "transferMC":
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(appName, "transfer");
                host = "";
                if(!appManageSetting.isEnabledForGuests()){
                    returnScheme(-106, null, null, null);
                    finish();
                    break;
                }
                Utility.prepareLaunch();
                intent.setClass(this, UrlSchemeDeviceAdvertiseGuidanceActivity.class);
                intent.putExtra("guidance_parameter", "urlscheme");
                // Same guidance screen as a plain transfer, plus an extra that asks for transfer
                // of all basal thermometer data.
                intent.putExtra("transfer_all_basal_thermometer", true);
                startActivity(intent);
                finish();
                break;
            case "deviceregist":
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(appName, "deviceregist");
                SettingManager.getInstance().getUrlSchemeSetting().setCount(registMax);
                SettingManager.getInstance().getUrlSchemeSetting().setCategory(category);
                host = "";
                if(!appManageSetting.isEnabledForGuests()){
                    // Without guest use enabled the link goes through app setup: no residentArea
                    // opens the splash screen, and a given area opens the first-boot screen.
                    if(residentArea == null || residentArea.isEmpty()) {
                        DebugLog.info(tag, "returnScheme HOST_DEVICEREGIST SplashScreenActivity Call ");
                        intent.setClass(this, SplashScreenActivity.class);
                    } else {
                        DebugLog.info(tag, "returnScheme HOST_DEVICEREGIST UrlSchemeFirstBootActivity Call ");
                        intent.setClass(this, UrlSchemeFirstBootActivity.class);
                    }
                }else{
                    Utility.prepareLaunch();
                    DebugLog.info(tag, "returnScheme HOST_DEVICEREGIST UrlSchemeDeviceRegistActivity Call ");
                    intent.setClass(this, UrlSchemeDeviceRegistActivity.class);
                }
                startActivity(intent);
                finish();
                break;
            case "startup":
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(appName, "startup");
                SettingManager.getInstance().getUrlSchemeSetting().setCount(registMax);
                SettingManager.getInstance().getUrlSchemeSetting().setCategory(category);
                host = "";
                if(!appManageSetting.isEnabledForGuests()){
                    if(residentArea == null || residentArea.isEmpty()) {
                        DebugLog.info(tag, "returnScheme HOST_STARTUP SplashScreenActivity Call ");
                        intent.setClass(this, SplashScreenActivity.class);
                    } else {
                        DebugLog.info(tag, "returnScheme HOST_STARTUP UrlSchemeFirstBootActivity Call ");
                        intent.setClass(this, UrlSchemeFirstBootActivity.class);
                    }
                }else{
                    // With guest use enabled, startup only continues when a restore was needed;
                    // otherwise it clears the running mark and replies code 2 at once. The restore
                    // case clears dbRestore and reopens the splash screen.
                    if(!dbRestore) {
                        ViewController.setUrlSchemeRunning(false);
                        returnScheme(2, null, null, null);
                        finish();
                        break;
                    }
                    dbRestore = false;
                    DebugLog.info(tag, "returnScheme HOST_STARTUP SplashScreenActivity Call by DB restore");
                    intent.setClass(this, SplashScreenActivity.class);
                }
                MainController.getInstance(getApplicationContext()).unregisterEventListener(this);
                startActivity(intent);
                finish();
                break;
            // Migration stop request. It sends no analytics event and leaves host unchanged.
            // Without a migrationReset parameter, background work is stopped and the completion
            // screen opens, or the stop code is returned. migrationReset=1 restarts the work, and
            // any other value replies -310.
            case "application_shutdown_for_ohc":
                if(!appManageSetting.isEnabledForGuests()){
                    returnScheme(-106, null, null, null);
                    finish();
                    break;
                }
                String migrationReset = uri.getQueryParameter("migrationReset");
                // Only the parameter's presence is tested, so migrationReset with an empty value
                // counts as present and, failing the equals("1") test, yields -310.
                if(!uri.getQueryParameterNames().contains("migrationReset")) {
                    DebugLog.debug(tag, "onCreate() Data migration completed for ohc");
                    int stopResult = stopForOhcMigration(getApplicationContext(), true);
                    if(stopResult == 0) {
                        Intent ohcIntent = new Intent(getApplicationContext(), DataMigrationCompletedForOhcActivity.class);
                        ohcIntent.putExtra("appName", uri.getQueryParameter("appName"));
                        ohcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(ohcIntent);
                        finish();
                        break;
                    }
                    returnScheme(stopResult, null, null, null);
                    finish();
                    break;
                }
                if(migrationReset.equals("1")) {
                    DebugLog.debug(tag, "onCreate() application_shutdown_for_ohc migration reset");
                    returnScheme(stopForOhcMigration(getApplicationContext(), false), null, null, null);
                    finish();
                    break;
                }
                DebugLog.error(tag, "onCreate() application_shutdown_for_ohc migration reset param is invalid");
                returnScheme(-310, null, null, null);
                finish();
                break;
            case "devicesetting":
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(appName, "devicesetting");
                host = "";
                if(!appManageSetting.isEnabledForGuests()){
                    returnScheme(-106, null, null, null);
                    finish();
                    break;
                }
                // Deleting requires a positive userId; delete=on without a userId parses to -1 and
                // replies -305.
                if(delete != null && delete.equals("on") && userId <= 0){
                    returnScheme(-305, null, null, null);
                    finish();
                    break;
                }
                Utility.prepareLaunch();
                DebugLog.info(tag, "returnScheme HOST_DEVICESETTING UrlSchemeDeviceListActivity Call ");
                intent.setClass(this, UrlSchemeDeviceListActivity.class);
                startActivity(intent);
                finish();
                break;
            case "cooperationsetting":
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(appName, "cooperationsetting");
                host = "";
                if(!appManageSetting.isEnabledForGuests()){
                    returnScheme(-106, null, null, null);
                    finish();
                    break;
                }
                // The cooperation screen opens only when the cooperate app config lists at least
                // one app whose sort order is 0; a missing config, an empty list or no such entry
                // all reply -303.
                if(ConfigManager.getInstance().getCooperateAppConfig() != null && ConfigManager.getInstance().getCooperateAppConfig().getAppInfoList() != null && ConfigManager.getInstance().getCooperateAppConfig().getAppInfoList().size() > 0){
                    boolean flag = false;
                    for(CooperateAppInfo info: ConfigManager.getInstance().getCooperateAppConfig().getAppInfoList()){
                        if(info.getSortOrder() == 0){
                            flag = true;
                            break;
                        }
                    }
                    if(!flag){
                        returnScheme(-303, null, null, null);
                        finish();
                        break;
                    }
                    Utility.prepareLaunch();
                    DebugLog.info(tag, "returnScheme HOST_COOPERATIONSETTING UrlSchemeCooperateAppActivity Call ");
                    intent.setClass(this, UrlSchemeCooperateAppActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                returnScheme(-303, null, null, null);
                finish();
                break;
            case "cloudsetting":
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(appName, "cloudsetting");
                // returnScheme finishes the activity on each of its exit paths, so these early
                // exits need no finish call of their own.
                if(!appManageSetting.isEnabledForGuests()){
                    returnScheme(-106, null, null, null);
                    break;
                }
                if(!Utility.isNetworkConnected(this)) {
                    returnScheme(-501, null, null, null);
                    break;
                }
                // Update type 2 is the same condition that makes checkConfigVersion reply -107.
                if(ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType() == 2) {
                    returnScheme(-107, null, null, null);
                    break;
                }
                Utility.prepareLaunch();

                CloudSetting setting = SettingManager.getInstance().getCloudSetting(this);
                // Version 1 opens the authentication number screen. Version 2 opens the sync
                // screen (flow 67) when status is 3 and the first sync screen otherwise. Any other
                // version opens the appeal screen.
                switch (setting.getVersion()) {
                    case 1:
                        intent.putExtra("flow_id", 7);
                        intent.setClass(this, CloudAuthenticateNumberActivity.class);
                        break;
                    case 2:
                        if(setting.getStatus() == 3) {
                            intent.putExtra("flow_id", 67);
                            intent.setClass(this, CloudSyncActivity.class);
                        } else {
                            intent.putExtra("flow_id", 7);
                            intent.setClass(this, CloudSyncFirstActivity.class);
                        }
                        break;
                    default:
                        intent.putExtra("flow_id", 7);
                        intent.setClass(this, CloudServiceAppealActivity.class);
                        break;
                }
                startActivity(intent);
                finish();
                break;
            case "remindersetting":
                // Unlike the other hosts, the reminder setting sends no analytics event before its
                // guest-use check.
                host = "";
                if(!appManageSetting.isEnabledForGuests()) {
                    returnScheme(-106, null, null, null);
                    finish();
                    break;
                }
                DebugLog.info(tag, "returnScheme HOST_REMINDER UrlSchemeReminderActivity Call ");
                intent.setClass(this, UrlSchemeReminderActivity.class);
                startActivity(intent);
                finish();
                break;
            case "transferAll":
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(appName, "transferAll");
                host = "";
                if(!appManageSetting.isEnabledForGuests()){
                    returnScheme(-106, null, null, null);
                    finish();
                    break;
                }
                Utility.prepareLaunch();
                intent.setClass(this, UrlSchemeAllDeviceDataTransProgressActivity.class);
                startActivity(intent);
                finish();
                break;
            case "openContents":
                // Without a return URL, failures fall back to the app's startup screen
                boolean noReturnUrl = UrlSchemeParam.returnUrl == null || UrlSchemeParam.returnUrl.isEmpty();
                host = "";
                // The content is looked up by the uuid query parameter, which
                // checkOpenContentsParam has already required to be non-empty.
                ContentsAppInfo info = Utility.findContentsAppInfo(uuid);
                if(info == null) {
                    if(noReturnUrl) {
                        launchStartup();
                        break;
                    }
                    returnResult(-503);
                    break;
                }
                // Level 1 content needs a network connection; without one the caller gets -501, or
                // the startup screen when there is no return URL.
                if(info.getLevel() == 1 && !Utility.isNetworkConnected(this)) {
                    if(noReturnUrl) {
                        launchStartup();
                        break;
                    }
                    returnResult(-501);
                    break;
                }
                // Content that can be opened is routed through ViewController, which picks the
                // flow to start; otherwise the content type is stored as the web function
                // application id and the cloud service appeal screen opens.
                if(Utility.canOpenContents(info)) {
                    ViewController viewController = new ViewController();
                    int flow = viewController.getMoveToActivity2(UrlSchemeActivity.this, 41, 27, 2);
                    intent.putExtra("flow_id", 27);
                    intent.putExtra("webview_app_id", info.getType());
                    intent.putExtra("webview_app_uuid", uuid);
                    viewController.openScreenWithIntent(UrlSchemeActivity.this, flow, intent);
                } else {
                    BaseFunction.setApplicationId(info.getType());
                    intent.putExtra("flow_id", 7);
                    intent.setClass(this, CloudServiceAppealActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            default:
                // Unrecognised hosts are reported as unknown and answered with -105.
                DebugLog.info(tag, "returnScheme default Call ");
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(appName, "unknown");
                returnScheme(-105, null, null, null);
                finish();
                break;
        }
    }


    /**
     * Runs after initialization when no restore is needed. A limit of 2 from settings or update
     * type 2 from config replies -107. A value of 1 in either one, with guest use enabled and the
     * attached flag unset, first shows an app update dialog whose button continues to
     * checkConfigUpdate; all other cases continue there directly.
     */
    private void checkConfigVersion() {
        AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(this);
        int configCounters = ConfigManager.getInstance().getAppUpdateMessageConfig().getUpdateType();
        int counters = appManageSetting.getLimit();
        if ( (counters == 2) || (configCounters == 2) ) {
            returnScheme(-107, null, null, null);
            return;
        }

        if ((!appManageSetting.isAttachedFlag())
                &&((counters == 1)||(configCounters == 1))
                && (appManageSetting.isEnabledForGuests())){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Gives the activity an empty layout behind the dialog, since it has no layout
                    // of its own.
                    setContentView(R.layout.empty_placeholder);
                    AlertDialog alertDialog
                            = createAppUpdateDialog(UrlSchemeActivity.this,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int count) {
                                    dialog.dismiss();
                                    checkConfigUpdate();
                                }
                            });

                    alertDialog.show();
                }
            });
        } else {
            checkConfigUpdate();
        }
    }


    /**
     * Checks an openContents link before initialization and returns 0 or the first error found, in
     * this order: guest use disabled -106, missing uuid -310, req longer than maxBufferSize -506,
     * no communication -507. The req value is stored in UrlSchemeParam only when all checks pass,
     * so a 3000-character req leaves it unset and yields -506. Any exception is reported as -310.
     */
    private int checkOpenContentsParam() {
        AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());
        if(!appManageSetting.isEnabledForGuests()){
            return -106;
        }
        try {
            String str = uri.getQueryParameter("uuid");
            if(StringUtils.isNullOrEmpty(str)) {
                return -310;
            }
            String req = UriSchemeUtil.getQueryParameter(uri, "req");
            if(req != null && req.length() > maxBufferSize) {
                return -506;
            }
            if(!Utility.isCommunicationAvailable(this)) {
                return -507;
            }
            UrlSchemeParam.requestParameter = req;
        } catch (Exception e) {
            DebugLog.error(tag, "Exception :"+e.getMessage());
            return -310;
        }
        return 0;
    }

    /**
     * Resets every UrlSchemeParam static so the next deep link starts without values from this
     * one; returnScheme calls it after building the reply URI from returnUrl.
     */
    private void clearUrlSchemeParam() {
        UrlSchemeParam.appName = null;
        UrlSchemeParam.returnUrl = null;
        UrlSchemeParam.bundleId = null;
        UrlSchemeParam.cooperateFlag = null;
        UrlSchemeParam.host = null;
        UrlSchemeParam.requestParameter = null;
    }


    // Schemes of the web and of the system, which a calling app's return URL may not use.
    private static boolean isKnownScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && java.util.Arrays.asList("http", "https", "file", "content", "intent", "javascript")
                .contains(scheme.toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * Asks MainController for config item 22 and expects the reply in the sized
     * completeUpdateConfigData overload. The flag is set before the request so that the reply
     * passes that method's guard, and it is cleared again if the request itself fails, which
     * replies -108.
     */
    private void configSizeCheck() {
        int ret = 0;
        HashSet<Integer> requestSet = new HashSet<Integer>();
        requestSet.add(22);
        configSizeChecking = true;
        ret = MainController.getInstance(getApplicationContext()).updateConfigData(requestSet, 0);
        DebugLog.debug(tag, "configSizeCheck() ret :"+ret);
        if (ret != 0) {
            configSizeChecking = false;
            returnScheme(-108, null, null, null);
        }
    }

    /**
     * Requests the next location file: code 311 asks for config item 26, while any other code,
     * including 310 and the -1 passed by completeInitialize, asks for item 24. updateConfigPending
     * is set first so the reply is accepted. A failed request is reported as a system error and
     * replies -108.
     */
    private void getLocationFile(int resultCode) {
        DebugLog.debug(tag, "getLocationFile() resultCode = "+resultCode);
        updateConfigPending = true;
        HashSet<Integer> requestSet = new HashSet<Integer>();
        if (resultCode == 311) {
            requestSet.add(26);
        } else {
            requestSet.add(24);
        }

        int ret = 0;
        MainController mainController = MainController.getInstanceWithNoService(getApplicationContext(), dbRestore);
        ret = mainController.updateConfigData(requestSet, 0);
        if (ret != 0) {
            DebugLog.debug(tag, "updateConfigData() ret :"+ret);
            AnalyticsUtil.sendSystemError(SystemErrorCode.fromValue(ret), tag, 2);
            returnScheme(-108, null, null, null);
        }
    }

    /**
     * Returns the value callUrlScheme last stored, which is null before any dispatch and after a
     * startup link.
     */
    public static String getScheme(){
        return scheme;
    }

    /**
     * Reopens the app's startup URI in a cleared task; it does not finish this activity itself.
     */
    private void launchStartup() {
        Uri uri = Uri.parse("omronconnect://startup");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * First stage of handling the link. It validates the URI and returnUrl, handles the hosts that
     * need no configuration (webApp return URLs, plain startup, application_shutdown), stores
     * returnUrl, then prepares the config database and starts MainController initialization, whose
     * result arrives in completeInitialize. A null URI just finishes.
     */
    private void init(Intent refreshIntent) {
        DebugLog.error("RI-471_test", "init() mInitializing = " + initializing);
        if (initializing) {
            return;
        }
        initializing = true;
        AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());
        uri = refreshIntent.getData();
        DebugLog.info(tag, "onCreate mUri = " + uri);
        if(uri != null) {
            host = uri.getHost();
            // The host is kept in UrlSchemeParam as well, for the screens started later.
            UrlSchemeParam.host = host;

            String returnUrl = uri.getQueryParameter("returnUrl");
            if(returnUrl != null && !returnUrl.isEmpty()) {

                // Links other than openContents longer than 1024 characters are rejected with
                // -101. returnUrl is stored first so that returnScheme can still reply; a
                // 1500-character startup link therefore returns result=-101.
                if(!"openContents".equals(host)) {
                    if (uri.toString().length() > 1024) {
                        UrlSchemeParam.returnUrl = returnUrl;
                        returnScheme(-101, null, null, null);
                        finish();
                        return;
                    }
                }

                String splitUri[] = returnUrl.split("://");
                if(splitUri[0].equals("webApp")) {
                    int appNo;
                    try {
                        appNo = Integer.parseInt(splitUri[1]);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        DebugLog.error(tag, "init() illegal returnUrl. code:-103");
                        finish();
                        return;
                    }
                    Intent webIntent = new Intent();
                    String weburl = uri.getQueryParameter("webAppUrl");
                    webIntent.setClass(this, SplashScreenActivity.class);
                    webIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    webIntent.setAction(Intent.ACTION_MAIN);
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    webIntent.putExtra(IxdadexWebViewBaseActivity.EXTRA_APP_NO, appNo);
                    webIntent.putExtra(IxdadexWebViewBaseActivity.EXTRA_APP_URL, weburl);

                    // For a reminder notification an analytics event is sent. If the screen is
                    // locked, a receiver registered on the application context holds the web
                    // intent until ACTION_USER_PRESENT and this activity finishes, which lets the
                    // receiver outlive it.
                    if (refreshIntent.getExtras() != null) {
                        String reminderKind = refreshIntent.getExtras().getString(IxdadexWebViewBaseActivity.EXTRA_REMINDER_NOTIFICATION_KIND, "");
                        if (!reminderKind.equals("")) {
                            DebugLog.info(tag, "onCreate() GA Send Notification Reminder Pushed kind:" + reminderKind);
                            FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendNotificationLaunchEvent("reminder");
                            boolean isScreenLock;
                            KeyguardManager manager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
                            isScreenLock = manager.isKeyguardLocked();
                            DebugLog.info(tag, "onCreate() Reminder isScreenLock() is " + isScreenLock);
                            if (isScreenLock) {
                                final KeyguardUnlockEventReceiver keyguardUnlockEventReceiver = new KeyguardUnlockEventReceiver();
                                keyguardUnlockEventReceiver.setNextActivityIntent(webIntent);
                                getApplicationContext().registerReceiver(keyguardUnlockEventReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
                                finish();
                                return;
                            }
                        }
                    }

                    String reminderKind = refreshIntent.getStringExtra("reminder_kind");
                    int seqNo = refreshIntent.getIntExtra("seqNo", -1);
                    int hour = refreshIntent.getIntExtra("hour", -1);
                    int minute = refreshIntent.getIntExtra("minute", -1);

                    // Transfer monitoring reminder data is forwarded only when seqNo, hour and
                    // minute are all present, each differing from the -1 default.
                    if (!TextUtils.isEmpty(reminderKind)) {
                        if (reminderKind.equals("transfer_monitoring")) {
                            if (seqNo != -1 && hour != -1 && minute != -1) {
                                webIntent.putExtra("reminder_kind", reminderKind);
                                webIntent.putExtra("seqNo", seqNo);
                                webIntent.putExtra("hour", hour);
                                webIntent.putExtra("minute", minute);
                            }
                        }
                    }
                    DebugLog.info(tag, "onCreate url = " + weburl);
                    startActivity(webIntent);
                    finish();
                    return;
                } else if(isKnownScheme(returnUrl)) {
                    DebugLog.error(tag, "init() illegal returnUrl scheme. code:-103");
                    finish();
                    return;
                }
            }

            DebugLog.info(tag, "onCreate() returnUrl = "+returnUrl);

            if(this.host != null) {
                // Plain startup with guest use enabled and no return URL opens the splash screen
                // directly. When the screen is locked, the original intent is kept by an unlock
                // receiver instead.
                if ( (this.host.equals("startup")) && (appManageSetting.isEnabledForGuests())
                        && (returnUrl == null || returnUrl.isEmpty() ) ) {

                    boolean isScreenLock;
                    KeyguardManager manager = (KeyguardManager ) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
                    isScreenLock = manager.isKeyguardLocked();

                    DebugLog.info(tag, "onCreate() Reminder isScreenLock() is "+isScreenLock);
                    if( isScreenLock) {
                        final KeyguardUnlockEventReceiver keyguardUnlockEventReceiver = new KeyguardUnlockEventReceiver();
                        keyguardUnlockEventReceiver.setNextActivityIntent(refreshIntent);
                        getApplicationContext().registerReceiver(keyguardUnlockEventReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
                    } else {
                        Intent intentStartup=new Intent();
                        intentStartup.setAction(Intent.ACTION_VIEW);
                        intentStartup.setClassName("jp.co.ixdadex.healthcare.ixdadex_connect", "jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity");
                        intentStartup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentStartup);
                    }
                    finish();
                    return;
                } else if(this.host.equals("application_shutdown")) {
                    UrlSchemeParam.returnUrl = returnUrl;
                    if (!appManageSetting.isEnabledForGuests()) {
                        returnScheme(-106, null, null, null);
                        finish();
                        return;
                    }
                    Intent migrationIntent = new Intent(getApplicationContext(), DataMigrationCompletedActivity.class);
                    migrationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(migrationIntent);
                    finish();
                    return;
                } else if(this.host.equals("openContents")) {
                    UrlSchemeParam.returnUrl = returnUrl;
                    // A failed parameter check is answered through returnResult, which finishes
                    // the activity; on success, openContents continues to the general checks
                    // below.
                    int result = checkOpenContentsParam();
                    if(result != 0) {
                        returnResult(result);
                        return;
                    }
                }
            }

            // Outside reminder links, a missing host or return URL ends here with an analytics
            // event typed by the host and a finish, usually without a reply. The exception is
            // openContents with no returnUrl parameter at all: an openContents link with an empty
            // "returnUrl=" still ends here.
            if(!uri.toString().contains("omronconnect-reminder://")){
                if((host == null || host.isEmpty()) || (returnUrl == null || returnUrl.isEmpty())) {
                    // openContents may be called without a returnUrl
                    if(!((host != null && !host.isEmpty()) && host.equals("openContents") && returnUrl == null)) {
                        if (returnUrl == null || returnUrl.isEmpty()) {
                            DebugLog.error(tag, "init() " + (returnUrl == null ? "returnUrl empty. code:-102" : "empty returnUrl value. code:-103"));
                        } else {
                            UrlSchemeParam.returnUrl = returnUrl;
                            String params[] = returnUrl.split(":");
                            if (params.length > 1) {
                                String scheme = params[0];
                            }
                        }
                        String type;
                        if (host == null || host.isEmpty()) {
                            type = "none";
                            FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(uri.getQueryParameter("appName"), type);
                            if (UrlSchemeParam.returnUrl != null && UrlSchemeParam.returnUrl.isEmpty()) {
                                returnScheme(-105, null, null, null);
                            }
                        } else {
                            switch (host) {
                                case "transfer":
                                    type = "transfer";
                                    break;
                                case "transferMC":
                                    type = "transfer";
                                    break;
                                // transferAll without a return URL finishes without sending an
                                // analytics event.
                                case "transferAll":
                                    finish();
                                    return;
                                case "deviceregist":
                                    type = "deviceregist";
                                    break;
                                case "devicesetting":
                                    type = "devicesetting";
                                    break;
                                case "cooperationsetting":
                                    type = "cooperationsetting";
                                    break;
                                case "startup":
                                    type = "startup";
                                    break;
                                case "cloudsetting":
                                    type = "cloudsetting";
                                    break;
                                case "openContents":
                                    type = "openContents";
                                    break;
                                default:
                                    type = "unknown";
                                    break;
                            }
                        }

                        FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendUrlSchemeEvent(uri.getQueryParameter("appName"), type);
                        finish();
                        return;
                    }
                }
                // Stored for returnScheme; reminder links skip this and keep whatever value
                // UrlSchemeParam already holds.
                UrlSchemeParam.returnUrl = returnUrl;
            }

            String inputHost = host;
            String inputReturnUrl = returnUrl;


            // Before initial setup is done, only a link whose return URL starts with one of two
            // fixed prefixes and whose host is application_shutdown or
            // application_shutdown_for_ohc may continue; every other link replies -999.
            if (!Utility.isInitialSetupDone()
                    && (inputReturnUrl == null
                        || !(
                                inputReturnUrl.startsWith("ixdadex-connect://")
                                || inputReturnUrl.startsWith("omronplus")
                            )
                        ||  inputHost == null
                        || !(inputHost.equals("application_shutdown")
                            || inputHost.equals("application_shutdown_for_ohc")))) {
                returnScheme(-999, null, null, null);
                finish();
                return;
            } else if(!appManageSetting.isEnabledForGuests() && (AppTutorialActivity.isRunning() || RegistAppLocationActivity.isActive())) {
                returnScheme(4, null, null, null);
                finish();
                return;
            }

            String weight = uri.getQueryParameter("weightFiltering");
            // weightFiltering, when present, must be exactly "on" or "off"; the test is
            // case-sensitive, so "ON" replies -309.
            if(weight != null) {
                if(!weight.equals("on") && !weight.equals("off")) {
                    returnScheme(-309, null, null, null);
                    finish();
                    return;
                }
            }
            if(!appManageSetting.isEnabledForGuests()) {
                DebugLog.info(tag, "onCreate() Firebase initialized ");
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).initAnalytics(false);
            }

            TrackingUtility.getInstance().sendDynamicScreenEvent(this, 1, null);

            // The config database file decides below whether a restore, a reset or a full wipe is
            // needed.
            File configFile = getDatabasePath("OGSC_CONFIG.db");
            if (appManageSetting.isEnabledForGuests()) {
                if (appManageSetting.isFavorite()) {
                    resetRequired = true;
                }

                DebugLog.info(tag,"onCreate() configFile.exists() = "+configFile.exists());
                // A missing database with guest use enabled sets dbRestore, which changes the path
                // taken in completeInitialize and in both update callbacks.
                if (!configFile.exists()) {
                    dbRestore = true;
                } else if (resetRequired) {
                    File configResource = new File(getFilesDir().getPath() + getString(R.string.PRODUCT_MASTER_SECONDARY_FILE_PATH));
                    if (configResource.exists()) {
                        Utility.deleteFiles(configResource);
                    }
                    setContentView(R.layout.empty_placeholder);
                    progressDialog = Utility.createProgressDialogFromResId(this, R.string.progress_communicating);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else {
                    int userAreaCode = appManageSetting.getResidentAreaCode();
                    ConfigManager configManager = ConfigManager.getInstance();
                    ResidentAreaConfig userAreaInfo = configManager.getResidentAreaConfig();
                    EquipmentConfig equipmentConfig = configManager.getEquipmentConfig();
                    DebugLog.info(tag,"onCreate() userAreaInfo = "+ userAreaInfo);
                    DebugLog.info(tag,"onCreate() equipmentConfig = "+ equipmentConfig);
                    // An existing database whose resident area list or equipment list is empty is
                    // wiped together with its files, memory and settings, and the caller gets
                    // -106.
                    if (userAreaInfo == null || userAreaInfo.getAreaList().size() == 0 || equipmentConfig == null || equipmentConfig.getEquipmentList().size() == 0) {
                        File configResourceFile = new File(getFilesDir().getPath() + getString(R.string.PRODUCT_MASTER_SECONDARY_FILE_PATH));
                        File configStartupFile = new File(getFilesDir().getPath() + getString(R.string.CONFIG_STARTUP_FILE_PATH));
                        if (configResourceFile.exists()) {
                            Utility.deleteFiles(configResourceFile);
                        }
                        if (configStartupFile.exists()) {
                            Utility.deleteFiles(configStartupFile);
                        }
                        this.deleteDatabase("OGSC_CONFIG.db");
                        MainController.getInstanceWithNoService(this, true).clear(this);
                        ConfigManager.getInstance().clearConfigMemory();
                        SettingManager.getInstance().clearAllSettings(this);
                        boolean ret = configFile.delete();
                        DebugLog.debug(tag,"onCreate() configFile.delete is "+ ret);
                        Utility.resetAppState(this);
                        returnScheme(-106, null, null, null);
                        finish();
                        return;
                    }
                }
                SettingManager.getInstance().updateSettingsFromConfig();
            } else {
                // Without guest use enabled, any existing config database and its files are
                // removed so that initialization starts from scratch.
                if (configFile.exists()) {
                    DebugLog.info(tag,"onCreate() deleteDatabase configFile.exists()");

                    File configResourceFile = new File(getFilesDir().getPath() + getString(R.string.PRODUCT_MASTER_SECONDARY_FILE_PATH));
                    File configStartupFile = new File(getFilesDir().getPath() + getString(R.string.CONFIG_STARTUP_FILE_PATH));
                    if (configResourceFile.exists()) {
                        Utility.deleteFiles(configResourceFile);
                    }
                    if (configStartupFile.exists()) {
                        Utility.deleteFiles(configStartupFile);
                    }

                    MainController.getInstanceWithNoService(this, dbRestore).clear(this);
                    ConfigManager.getInstance().clearConfigMemory();
                    SettingManager.getInstance().clearAllSettings(this);

                    boolean ret = configFile.delete();
                    if(!ret){
                        DebugLog.error(tag,"onCreate() configFile delete error");
                    }
                    Utility.resetAppState(this);
                }
            }
            // The listener is registered before initialize so that completeInitialize, and the
            // config callbacks after it, reach this activity.
            MainController.getInstance(getApplicationContext()).registerEventListener(this);
            MainController.getInstanceWithNoService(this, dbRestore).initialize(resetRequired);
        } else {
            finish();
        }
    }

    /**
     * Opens the update confirmation screen when communication is available and either a config
     * update is required or guest use is enabled and the visible-to-user flag is set. flagShown is
     * set before the launch so that confirmLauncher continues the flow; in every other case the
     * link is dispatched at once through callUrlScheme.
     */
    private void checkConfigUpdate() {
        if (Utility.isCommunicationAvailable(getApplicationContext())) {
            AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(getApplicationContext());
            if (Utility.isConfigUpdateRequired(getApplicationContext()) ||
                    (appManageSetting.isEnabledForGuests() && appManageSetting.isVisibleToUser())) {
                Intent intent = new Intent();
                intent.setClass(this, UpdateConfigConfirmActivity.class);
                intent.putExtra("flow_id", 0);
                intent.putExtra("appName", uri.getQueryParameter("appName"));
                intent.putExtra("is_urlscheme", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                flagShown = true;
                confirmLauncher.launch(intent);
                return;
            }
        }
        callUrlScheme();
    }

    /**
     * Shorthand for replying with a bare result code and no extra text.
     */
    private void returnResult(int result) {
        returnScheme(result, null, null, null);
    }

    private void returnScheme(int result, String resultMsg, String registNum, String actionResults) {
        resultMsg = resultMsg != null ? resultMsg : "";
        registNum = registNum != null ? registNum : "";
        actionResults = actionResults != null ? actionResults : "";

        // Removes this activity as a MainController listener before leaving, so callbacks still
        // pending are not delivered to it.
        MainController.getInstanceWithNoService(getApplicationContext(), true).unregisterEventListener(UrlSchemeActivity.this);

        ViewController.setUrlSchemeRunning(false);
        ViewController.setReturnPending(false);

        // For -106 and -108 the URL scheme setting is kept; every other code clears it.
        if(result == -106 || result == -108){
            DebugLog.info(tag, "onCreate() result = "+result);
        } else {
            DebugLog.info(tag, "onCreate() return code url scheme continuous register setting init");
            SettingManager.getInstance().getUrlSchemeSetting().reset();
        }

        // Tracking and messaging buffers are flushed, and the thread then pauses 300 ms before the
        // return intent is started.
        TrackingUtility.flush(IxdadexConnectApplication.getAppContext());
        BrazeManager braze = BrazeManager.getInstance(IxdadexConnectApplication.getAppContext());
        braze.flush();

        try {
            Thread.sleep(300);
        }catch(Exception e){};

        String str = null;
        // Without a stored return URL nothing is sent back; the code is only logged before the
        // parameters are cleared and the activity finishes.
        if(UrlSchemeParam.returnUrl != null && !UrlSchemeParam.returnUrl.isEmpty()) {
            if(UrlSchemeParam.returnUrl.contains("?")) {
                str = UrlSchemeParam.returnUrl+"&result="+result+resultMsg+registNum+actionResults;
            } else {
                str = UrlSchemeParam.returnUrl+"?result="+result+resultMsg+registNum+actionResults;
            }

            DebugLog.info(tag, "returnScheme returnIntent Uri = "+str);
            DebugLog.record(1, tag, "returnScheme returnIntent Uri = "+str);
            Uri uri = Uri.parse(str);
            Intent i = new Intent("android.intent.action.VIEW",uri);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            /* Clear UrlSchemeParam ****************************************************************/
            clearUrlSchemeParam();

            try {
                // With TestCommand flag 2 set, the return intent is handed to TestCommand instead
                // of being started.
                if(TestCommand.hasFlag(2)) {
                    TestCommand.completeUrlScheme2(getApplicationContext(), i);
                } else {
                    startActivity(i);
                }
            } catch (ActivityNotFoundException ex) {
                DebugLog.info(tag, "returnScheme() ActivityNotFoundException");
                DebugLog.error(tag, "init() "+ "illegal returnUrl scheme. code:-103");
                ex.printStackTrace();
                Uri uriStartup = Uri.parse("omronconnect://startup");
                Intent itrStartup = new Intent("android.intent.action.VIEW", uriStartup);
                itrStartup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(itrStartup);
                finish();
                return;
            } catch (RuntimeException ex) {
                DebugLog.info(tag, "returnScheme() RuntimeException");
                ex.printStackTrace();
                Uri uriStartup = Uri.parse("omronconnect://startup");
                Intent itrStartup = new Intent("android.intent.action.VIEW", uriStartup);
                itrStartup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(itrStartup);
                finish();
                return;
            }
            finish();
            return;
        }

        DebugLog.info(tag, "returnScheme() return url is null");
        DebugLog.error(tag, "init() returnUrl empty. code:" + result);
        clearUrlSchemeParam();
        finish();
    }

    /**
     * Stops or restarts background work for the migration, returning 0 on success. Stopping halts
     * all background equipment transfers (-10000 on failure), removes the near-low-battery
     * listener, then sets the stop-BLE and migration flags (-10006 if either update fails).
     * Restarting clears the stop-BLE flag, starts the transfers (-901 on failure) and clears the
     * migration flag, ignoring both flag results.
     */
    private int stopForOhcMigration(Context context, boolean isStop) {
        if (isStop) {
            DebugLog.debug(tag, "stopApplicationByOhcMigration() stop transfer");
            int stopResult = MainController.getInstance(context).stopAllEquipmentBgTransfer();
            if(stopResult != 0) {
                DebugLog.error(tag, "stopApplicationByOhcMigration() can not stop bg transfer result = -10000");
                return -10000;
            }
            MainController.getInstance(context).setNearLowBatteryListener(null);

            if (SettingManager.getInstance().updateStopBle(context, isStop) != 0) {
                DebugLog.error(tag, "stopApplicationByOhcMigration() can not update stop ble " + "-10006");
                return -10006;
            }

            if (SettingManager.getInstance().updateMigrationFlag(context, isStop) != 0) {
                DebugLog.error(tag, "stopApplicationByOhcMigration() can not update migration flag " + "-10006");
                return -10006;
            }
        } else {
            SettingManager.getInstance().updateStopBle(context, isStop);
            int startResult = MainController.getInstance(context).startAllEquipmentBgTransfer();
            if(startResult != 0) {
                DebugLog.error(tag, "stopApplicationByOhcMigration() can not start bg transfer result = -901");
                return -901;
            }
            DebugLog.debug(tag, "stopApplicationByOhcMigration() start bg transfer");
            SettingManager.getInstance().updateMigrationFlag(context, isStop);
        }
        return 0;
    }

    @Override
    public void completeInitialize(ResultInfo info) {
        ResultInfo resultVal = info;

        BaseActivity.sStartUpCompleted = new Object();
        // batteryLevelComplete holds the cloud account id; an empty or null id skips the cloud
        // sync.
        String batteryLevelComplete =  SettingManager.getInstance().getCloudSetting(getApplicationContext()).getAccountId();
        if(batteryLevelComplete != null && !batteryLevelComplete.isEmpty()) {
            CloudSetting cloudSetting = SettingManager.getInstance().getCloudSetting(getApplicationContext());
            if(cloudSetting.getVersion() == 3 && cloudSetting.getStatus() == 3) {
                DebugLog.error(tag, "Cloud status is Invalidate.");
            } else {
                MainController.getInstance(getApplicationContext()).syncCloudData(CloudServerApiController.nextRequestId());
                IxdadexConnectApplication.counter = 3;
            }
        }
        AppNotificationController anConntroller = AppNotificationController.getInstance();
        AppNotificationController.ANAppTermOfUse termOfUse = (AppNotificationController.ANAppTermOfUse) anConntroller.getNotification(AppNotificationController.ID.APP_TERM_OF_USE);
        AppNotificationController.ANPrivacyPolicy privacy = (AppNotificationController.ANPrivacyPolicy) anConntroller.getNotification(AppNotificationController.ID.PRIVACY_POLICY);
        termOfUse.setToBeDisplayed(false);
        privacy.setToBeDisplayed(false);

        if(SettingManager.getInstance().getAppManageSetting(getApplicationContext()).isEnabledForGuests()){
            if(resetRequired) {
                // After a reset, a non-zero initialization result replies -108 and the stored
                // reset flag stays set.
                if(resultVal.getResultCode() != 0) {
                    returnScheme(-108, null, null, null);
                    return;
                }
                SettingManager.getInstance().setResetRequired(getApplicationContext(), false);
            }
            if (dbRestore) {
                // -1 is neither 310 nor 311, so getLocationFile asks for config item 24.
                getLocationFile(-1);
            } else {
                checkConfigVersion();
            }
        } else {
            callUrlScheme();
        }
    }

    /**
     * Entry point. An intent carrying a result extra is a later screen handing its outcome back:
     * it is forwarded to the caller's return URL, or the startup screen opens when there is none.
     * Otherwise init runs only once the notification permission, and above API 33 the exact-alarm
     * permission, is granted; missing permissions are picked up again in
     * onRequestPermissionsResult or onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FirebaseAnalyticsManager fbanalytics = FirebaseAnalyticsManager.getInstance(getApplicationContext());
        if(fbanalytics.isBlockedArea()) {
            FirebaseAnalyticsManager.getInstance(getApplicationContext()).initAnalytics(false);
        }
        Utility.resetAppState(this);

        /* Get Intent */
        Intent refreshIntent = getIntent();
        FirebaseAnalyticsManager.getInstance(this).sendDevStartApp2("3");

        // Integer.MAX_VALUE is the default for a missing result extra, so it marks a fresh deep
        // link as opposed to a returned result.
        int result = refreshIntent.getIntExtra("result", Integer.MAX_VALUE);
        ViewController.setUrlSchemeRunning(false);
        if (result != Integer.MAX_VALUE) {
            if(!TextUtils.isEmpty(UrlSchemeParam.returnUrl)) {
                String resultMsg = refreshIntent.getStringExtra("resultMsg");
                String registNum = refreshIntent.getStringExtra("registNum");
                String actionResults = refreshIntent.getStringExtra("actionResults");
                returnScheme(result, resultMsg, registNum, actionResults);
                finish();
            } else {
                launchStartup();
            }
            return;
        } else {
            int permissionResult = PackageManager.PERMISSION_DENIED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionResult = checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
                DebugLog.info(tag, "checkBlePermission(POST_NOTIFICATIONS) ret = " + permissionResult);
                if (permissionResult == PackageManager.PERMISSION_DENIED) {
                    // Request code 204; the answer arrives in onRequestPermissionsResult, which
                    // calls init.
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 204);
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        AlarmManager alarmManager = (AlarmManager) IxdadexConnectApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
                        boolean ret = alarmManager.canScheduleExactAlarms();
                        if (ret) {
                            init(refreshIntent);
                        }
                    } else {
                        init(refreshIntent);
                    }
                }
            } else {
                init(refreshIntent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops MainController events reaching this activity after it is gone and resets the
        // exact-alarm request state.
        MainController.getInstance(getApplicationContext()).unregisterEventListener(UrlSchemeActivity.this);
        exactAlarmRequested = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Above API 31, if the app manage setting reports isCanceled and exact alarms are still
        // not allowed, the dialog built in onResume is dismissed before the activity pauses.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(this);
            if(appManageSetting.isCanceled()) {
                AlarmManager alarmManager = (AlarmManager) IxdadexConnectApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
                boolean ret = alarmManager.canScheduleExactAlarms();
                if (!ret) {
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                }
            }
        }
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DebugLog.debug(tag, "onRequestPermissionsResult() requestCode = " + requestCode);
        DebugLog.debug(tag, "onRequestPermissionsResult() grantResults = " + Arrays.toString(grantResults));
        Intent intent = getIntent();
        DebugLog.debug(tag, "onRequestPermissionsResult() intent = " + intent);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            AlarmManager alarmManager = (AlarmManager) IxdadexConnectApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
            boolean ret = alarmManager.canScheduleExactAlarms();
            if (ret) {
                init(intent);
            }
        } else {
            init(intent);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AppManageSetting appManageSetting = SettingManager.getInstance().getAppManageSetting(this);
            Intent intent = getIntent();
            if(appManageSetting.isCanceled()) {
                AlarmManager alarmManager = (AlarmManager) IxdadexConnectApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
                if (exactAlarmRequested) {
                    boolean ret = alarmManager.canScheduleExactAlarms();
                    if (!ret) {
                        uri = intent.getData();
                        if (uri != null) {
                            // returnUrl is read straight from the URI because init may not have
                            // run yet to store it.
                            UrlSchemeParam.returnUrl = uri.getQueryParameter("returnUrl");
                            returnScheme(-429, null, null, null);
                        } else {
                            DebugLog.debug(tag, "onResume() mUri is null,so it cannot be returned ");
                        }
                        finish();
                        return;
                    }
                    init(intent);
                    return;
                }
                boolean ret = alarmManager.canScheduleExactAlarms();
                if(!ret) {
                    permissionDialog = DialogHelper.createGenericDialogFromSeeds(UrlSchemeActivity.this, DialogSeeds.CanScheduleExactAlarms,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    UrlSchemeActivity.this.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + UrlSchemeActivity.this.getPackageName())));
                                    exactAlarmRequested = true;
                                }
                            }, null, false);
                    permissionDialog.show();
                }
            } else {
                init(intent);
            }
        }
    }
}
