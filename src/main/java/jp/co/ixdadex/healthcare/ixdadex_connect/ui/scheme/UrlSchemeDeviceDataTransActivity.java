/*
 * Runs a device data transfer requested by another app through a URL scheme, then reports the
 * outcome back to UrlSchemeActivity as an integer result plus the serial id. onCreate reads the
 * request extras, rejects a disallowed region, bad user ids or an empty equipment list, and then
 * makes sure Bluetooth is on and permissions are granted before startTransfer runs. The transfer
 * starts either straight away for the registered device whose serial matches, or after a
 * local-name scan guarded by a timeout. Results arrive through the completeEquipmentDataTransfer
 * and notifyEquipmentScan callbacks. Success leads to DeviceSyncActivity; a failure sets
 * mSystemErrorCode and shows a dialog whose OK button turns that code into a negative result and
 * whose Details button opens a support screen or an in-page WebView.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.evdabex.alivecorkitlite.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingCondition;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AbstractDevicePairingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BleScanNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSyncActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.HttpConnectExecutorTask;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Besides the pairing base class, it also acts as the Bluetooth dialog listener, which reaches it
 * through onReserveDialogChoice.
 */
public class UrlSchemeDeviceDataTransActivity extends AbstractDevicePairingActivity implements BleSetting.BleDialogListener {
    /** Log Tag */
    private static final String TAG = DebugLog.createTag(UrlSchemeDeviceDataTransActivity.class);
    /**
     * Looked up by id in onCreate and may stay null if the layout has no such view, so every use
     * checks for null first.
     */
    Button cancelButton;
    private ProgressBar progressBar = null;
    private WebView webView = null;
    /** FAQ URL */
    private String faqUrl = null;
    /**
     * Registered equipment settings loaded in onCreate. onCreate returns early with result -307
     * when the list is null or empty, so the scan and transfer paths iterate it without null
     * checks.
     */
    ArrayList equipmentSettingList;
    /**
     * Stays -1 until startEquipmentTransfer picks a device. cancelTransfer passes it to
     * stopEquipmentDataTransfer, so a cancel before selection stops with -1.
     */
    int selectedEquipmentId = -1;
    /**
     * Serial id from the launching intent. It picks the device to transfer and is appended to
     * every result sent back by returnToUrlSchemeActivity.
     */
    String serialId = "";
    /**
     * Distinct integer user ids parsed from userIdListText in onCreate. They are checked against
     * the device mapping and passed to the transfer.
     */
    ArrayList userIds = new ArrayList();
    /**
     * Raw comma-separated user id text from the intent, forwarded unchanged to analytics and to
     * DeviceSyncActivity.
     */
    String userIdListText = "";
    private String appName = "";
    int lastStatusCode = -1;
    /**
     * Transfer timeout in seconds from the "timeout" extra; -1 when the extra is absent. The scan
     * path replaces a negative value with 60.
     */
    int timeoutSeconds = -1;
    /**
     * When true, startTransfer scans by local name instead of transferring to the serial given in
     * the intent.
     */
    boolean transferAllBasalThermometer = false;
    private String returnUrl;
    /**
     * Set to 105 when an equipment setting query throws.
     */
    private int resultCode = 1000;
    /**
     * Read by the re-registration dialog handlers: they send result 1 and finish only while this
     * is false, that is, while the user has not been sent to registration.
     */
    private boolean redirectedToRegister;
    /**
     * Kept as a field by the matching loop in startEquipmentTransfer. After a match it holds that
     * entry's index; otherwise it holds the list size.
     */
    private int currentIndex = 0;
    /**
     * Equipment id of the first failed transfer. It is kept until the Details screen path passes
     * it in RegisteredEquipmentInfo and resets it to -1.
     */
    private int transferredEquipmentId = -1;
    /**
     * timeoutHandler and timeoutRunnable are non-null only while a scan timeout is pending. The
     * cancel button, a scan match and the runnable itself all clear them. notifyEquipmentScan uses
     * a non-null handler as its sign that the scan is still live.
     */
    private Handler timeoutHandler = null;
    private Runnable timeoutRunnable = null;

    /**
     * Cancel button handler. It clears the signed-in flag, dims and disables the button (alpha
     * 0.3) so the cancel cannot repeat, and then stops the transfer.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        /*
         *  (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        public void onClick(View v) {
            Utility.disableViewTemporarily(v);
            ViewController.setSignedIn(false);
            DebugLog.logTrace(TAG,"onClick() Start - Cancel Button Clicked");
            if (cancelButton != null) {
                cancelButton.setEnabled(false);
                cancelButton.setAlpha(0.3F);
            }
            // The pending timeout is removed before cancelling so the timeout error dialog cannot
            // appear after this screen has already returned its result.
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;
                timeoutRunnable = null;
            }
            cancelTransfer();
            DebugLog.logTrace(TAG,"onClick() End - Cancel Button Clicked");
        }
    };

    /**
     * OK button of every error dialog. After dismissing, handleSystemErrorCode maps
     * mSystemErrorCode to a result, returns to UrlSchemeActivity and finishes.
     */
    private DialogInterface.OnClickListener okClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    DebugLog.logTrace(TAG,"onClick() Start - OK Button Clicked");
                    DebugLog.logTrace(TAG,"onClick() - error code : " + mSystemErrorCode);
                    dialog.dismiss();
                    DebugLog.logDebug(TAG," OnClickListener mSystemErrorCode =  " + mSystemErrorCode);
                    handleSystemErrorCode();
                    DebugLog.logTrace(TAG,"onClick() End - OK Button Clicked");
                }
            };

    /**
     * Details button, offered only when a support URL is configured for mSystemErrorCode. A null
     * URL ends as an incomplete pairing. Otherwise the value is split on commas: a single part
     * opens an app screen for the failed equipment, and two or more parts load the second part in
     * a WebView.
     */
    private DialogInterface.OnClickListener detailsClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    DebugLog.logTrace(TAG,"onClick() Start - Details Button Clicked");
                    dialog.dismiss();
                    RegionCommonConfig regionCommonConfig =
                            ConfigManager.getInstance().getRegionCommonConfig();
                    String errorUrl = regionCommonConfig.getBleErrorUrl(
                            mSystemErrorCode);

                    if (errorUrl == null) {
                        onPairingIncomplete();
                        DebugLog.logDebug(TAG,
                                "onClick() not found ble error url:" + mSystemErrorCode);
                        return;
                    } else {
                        // サポートサイトのURLを開く
                        String[] tempUrl = errorUrl.split(",");
                        Intent registeredIntent = new Intent();
                        if (tempUrl.length == 1) {
                            DebugLog.logDebug(TAG, "moveToFaq() tempUrl[0] : " + tempUrl[0]);
                            Bundle extras = new Bundle();
                            RegisteredEquipmentInfo regEquipInfo = new RegisteredEquipmentInfo();
                            regEquipInfo.setType(transferredEquipmentId);
                            extras.putSerializable("setting_equipment_info",regEquipInfo);
                            registeredIntent.putExtras(extras);
                            // getMoveToActivity2 returns -1 when no target screen exists; then
                            // nothing opens. transferredEquipmentId is reset in both cases.
                            int targetActivityId = mViewController.getMoveToActivity2(
                                   UrlSchemeDeviceDataTransActivity.this,52,
                                        12,2);
                            if (targetActivityId != -1) {
                                Intent urlSchemeIntent = getIntent();
                                registeredIntent.putExtra("is_urlscheme",(urlSchemeIntent != null) ?
                                        urlSchemeIntent.getBooleanExtra("is_urlscheme",false):false);
                                mViewController.openScreenWithIntent(UrlSchemeDeviceDataTransActivity.this, targetActivityId, registeredIntent);
                            } else {
                                DebugLog.logDebug(TAG, "onClick() no moveto activity");
                            }
                            transferredEquipmentId = -1;
                            return;
                        } else {
                            String savedUrl = tempUrl[1];
                            DebugLog.logDebug(TAG, "moveToFaq() tempUrl[0] : " + tempUrl[0]);
                            DebugLog.logDebug(TAG, "moveToFaq() tempUrl[1] : " + tempUrl[1]);
                            // ネットワークの接続状態を確認
                            if (!Utility.isNetworkActive2(UrlSchemeDeviceDataTransActivity.this)) {
                                mSystemErrorCode = 1001;
                                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 6);
                                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                                return;
                            }

                            // Wifiが必要なFAQの起動かつ Wifiが接続されていない
                            if (!Utility.isWifiActive2(IxdadexConnectApplication.getContext()) &&
                                    DataUtil.getAppSettingValue(6) == 1) {

                                mSystemErrorCode = 1004;
                                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 7);
                                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                                return;
                            }
                            // Replaces the whole screen with the page layout. From here webView is
                            // non-null, which switches back and home handling from cancelling to
                            // page navigation and error handling.
                            setContentView(R.layout.smart_scanguidancewebview);

                            Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), mActivity, true);
                            if (getSupportActionBar() != null) {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                getSupportActionBar().setHomeButtonEnabled(true);
                                getSupportActionBar().setTitle(appName);
                            }

                            webView = findViewById(R.id.webView1);

                            // キャッシュの設定
                            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

                            // SW用のService Workerクライアントを登録
                            ServiceWorkerController swController = ServiceWorkerController.getInstance();
                            // The service worker client only logs each request and returns null,
                            // so service worker requests still load normally.
                            swController.setServiceWorkerClient(new ServiceWorkerClient() {
                                @Override
                                public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                                    DebugLog.logErrorMessage(TAG, "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                                    return null;
                                }
                            });
                            ServiceWorkerWebSettings swWebSettings = swController.getServiceWorkerWebSettings();
                            swWebSettings.setAllowContentAccess(true);  //(コンテンツ プロバイダのデータベースにアクセスする)
                            swWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //ServiceWorkerのキャッシュモード

                            // JavaScriptを設定
                            webView.getSettings().setJavaScriptEnabled(true);
                            //ファイルアクセスを許可
                            webView.getSettings().setAllowFileAccess(true);
                            // 画面設定
                            webView.setWebViewClient(new WebViewClient(){
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                    // Returning false keeps the link in this WebView, and
                                    // returning true stops it. Links that checkLinkType classes as
                                    // SAME, ANCHOR_INSIDE or UNDER_URL relative to faqUrl stay in
                                    // place. Any other link is handed to an intent from
                                    // createIntentForLink and blocked here, even when no intent is
                                    // built or no app can open it.
                                    Uri currentUrl = Uri.parse(request.getUrl().toString());
                                    Uri targetUrl = Uri.parse(faqUrl);
                                    boolean ownWebView = true;
                                    switch (WebViewUtil.checkLinkType(currentUrl, targetUrl)) {
                                        case SAME:
                                        case ANCHOR_INSIDE:
                                        case UNDER_URL:
                                            ownWebView = true;
                                            break;
                                        default:
                                            ownWebView = false;
                                            break;
                                    }
                                    Intent intent = null;
                                    if (!ownWebView) {
                                        intent = WebViewUtil.createIntentForLink(currentUrl, targetUrl);
                                    }
                                    if (intent != null) {
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            DebugLog.logErrorMessage(TAG, "webview link ActivityNotFoundException. : " + e.getMessage());
                                        }
                                    }
                                    // Links outside the FAQ page are handled by other apps
                                    return !ownWebView;
                                }

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    Uri currentUrl = Uri.parse(url);
                                    Uri targetUrl = Uri.parse(faqUrl);
                                    boolean ownWebView = true;
                                    switch (WebViewUtil.checkLinkType(currentUrl, targetUrl)) {
                                        case SAME:
                                        case ANCHOR_INSIDE:
                                        case UNDER_URL:
                                            ownWebView = true;
                                            break;
                                        default:
                                            ownWebView = false;
                                            break;
                                    }
                                    Intent intent = null;
                                    if (!ownWebView) {
                                        intent = WebViewUtil.createIntentForLink(currentUrl, targetUrl);
                                    }
                                    if (intent != null) {
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            DebugLog.logErrorMessage(TAG, "webview link ActivityNotFoundException. : " + e.getMessage());
                                        }
                                    }
                                    return !ownWebView;
                                }
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    // progressBar is assigned before the page load starts below,
                                    // so it is set by the time this callback runs.
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
                            // The load task gets this activity, the WebView and a one-element URL
                            // array holding the support URL. A malformed URL skips the load and
                            // shows code 1001.
                            HttpConnectExecutorTask executerTask = new HttpConnectExecutorTask();
                            try {
                                progressBar = (ProgressBar)findViewById(R.id.progressBar1);
                                progressBar.setVisibility(View.VISIBLE);
                                URL[] urls = new URL[1];
                                urls[0] = new URL(savedUrl);
                                executerTask.execute(
                                        UrlSchemeDeviceDataTransActivity.this,
                                        webView,
                                        urls);
                                RegionCommonConfig regionCommonConfig2 =
                                        ConfigManager.getInstance().getRegionCommonConfig();
                                // faqUrl comes from the region's locale setting. The link checks
                                // and the back and home handlers compare the current page against
                                // it.
                                faqUrl = regionCommonConfig2.getLocaleJson();
                            } catch (MalformedURLException e) {
                                DebugLog.logErrorMessage(TAG, "createView() MalformedURLException");
                                progressBar.setVisibility(View.INVISIBLE);
                                mSystemErrorCode = 1001;
                                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 8);
                                showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                                return;
                            }
                        }
                    }
                    DebugLog.logTrace(TAG,"onClick() End - Details Button Clicked");
                }
            };

    /**
     * Transfer result callback, which may arrive off the main thread, so the UI work is posted
     * with runOnUiThread. A null result is only logged. Result code 1 returns -402; any other
     * non-zero code becomes an error dialog; 0 runs the success path.
     */
    @Override
    public void completeEquipmentDataTransfer(final ResultInfo result,
                                              final int equipmentId,
                                              final String serialId,
                                              final boolean hasTransferData) {
        if (null == result) {
            DebugLog.logErrorMessage(TAG,"completeEquipmentDataTransfer() ResultInfo is null");
            return;
        }
        DebugLog.logInfo(TAG, " completeEquipmentDataTransfer result.getResultCode() = " +
                result.getResultCode());
        // Stored so onReserveDialogChoice can show the same error detail again later.
        mResultInfo = result;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.getResultCode() == 1) {
                    returnToUrlSchemeActivity(-402);
                } else if (result.getResultCode() != 0) {
                    mSystemErrorCode = SystemErrorCode.toErrorCode(
                            result.getResultCode());
                    RegionCommonConfig regionCommonConfig2 =
                            ConfigManager.getInstance().getRegionCommonConfig();
                    String errorUrl = regionCommonConfig2.getBleErrorUrl(
                            mSystemErrorCode);

                    // Only the first failing equipment is recorded; later failures keep the
                    // earlier id until the Details screen path resets it to -1.
                    if (transferredEquipmentId == -1) {
                        transferredEquipmentId = equipmentId;
                    }

                    // The Details button is offered only when a non-empty support URL exists for
                    // the mapped code; otherwise the dialog has OK alone.
                    if ((errorUrl == null) || errorUrl.isEmpty()) {
                        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 4);
                        showSystemErrorDialog(mSystemErrorCode, result.getDetail(), okClickListener,
                                null, equipmentId);
                    } else {
                        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 5);
                        showSystemErrorDialog(mSystemErrorCode, result.getDetail(), detailsClickListener,
                                okClickListener, equipmentId);
                    }
                    DebugLog.logInfo(TAG, "completeEquipmentDataTransfer() system error");
                } else {
                    // On success the device is registered with the near-low-battery notification
                    // and the notifications are refreshed before the count and analytics.
                    AppNotificationController notificationController =
                            AppNotificationController.getInstance();
                    AppNotificationController.ANNearBatteryLow nearLowBatteryNotification = (AppNotificationController.ANNearBatteryLow)
                            notificationController.getNotification(AppNotificationController.ID.NEAR_LOW_BATTERY);
                    nearLowBatteryNotification.addDevice(equipmentId, serialId, true);
                    notificationController.refresh();
                    String detail = result.getDetail();
                    // The count is computed from the equipment list parsed out of the result
                    // detail and is passed on as transfer_count.
                    ArrayList list = Utility.parseEquipmentSettingList(detail);
                    int transferCount = Utility.countMatchingEquipmentSettings(mActivity, list, equipmentId, serialId);
                    DebugLog.logInfo(TAG," completeEquipmentDataTransfer() transfered " +
                            transferCount + " detail:" + detail);
                    FirebaseAnalyticsManager analyticsManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
                    analyticsManager.sendDataTransferCompletedUrlScheme(equipmentId, serialId, userIdListText, appName);
                    Context appContext = IxdadexConnectApplication.getContext();
                    SettingManager settingManager = SettingManager.getInstance();
                    // The tracked flag makes only the first tracked transfer eligible for the
                    // first-transfer events. Example: first tracked transfer with
                    // isFirstDataTransfer true sends the first-transfer event with true, then the
                    // flag is set, so every later transfer takes the else branch and sends false.
                    if (!settingManager.isDataTransferTracked(appContext)) {
                        if (settingManager.isFirstDataTransfer(appContext)) {
                            AmplitudeManager.getInstance(appContext)
                                    .sendUrlSchemeTransferCompletedEvent(equipmentId, true);
                            BrazeManager.getInstance(appContext).logCustomEvent(
                                    "Complete First Data Transfer URLscheme",
                                    equipmentId);
                        } else {
                            AmplitudeManager.getInstance(appContext)
                                    .sendUrlSchemeTransferCompletedEvent(equipmentId, false);
                            BrazeManager.getInstance(appContext)
                                    .logCustomEvent("Complete Data Transfer URLscheme",
                                            equipmentId);
                        }
                        settingManager.setDataTransferTracked(appContext, true);
                    } else {
                        AmplitudeManager.getInstance(appContext)
                                .sendUrlSchemeTransferCompletedEvent(equipmentId, false);
                        BrazeManager.getInstance(appContext)
                                .logCustomEvent("Complete Data Transfer URLscheme",
                                        equipmentId);
                    }
                    // Runs after the pending notifications have been shown. It opens
                    // DeviceSyncActivity with the transfer extras and finishes this screen.
                    // return_time is copied (default 2) only when the launching intent carries it.
                    AppNotificationController.SubsequenceCallback callback =
                            new AppNotificationController.SubsequenceCallback() {
                                @Override
                                public void call() {
                                    Intent intent = new Intent();
                                    intent.putExtra("serialId", serialId);
                                    intent.putExtra("displayName", deviceName);
                                    intent.putExtra("equipmentId", equipmentId);
                                    intent.putExtra("userIdList", userIdListText);
                                    intent.setClass(getApplicationContext(), DeviceSyncActivity.class);
                                    Intent urlSchemeIntent = getIntent();
                                    intent.putExtra("is_urlscheme",(urlSchemeIntent != null) ?
                                            urlSchemeIntent.getBooleanExtra("is_urlscheme",false):false);
                                    intent.putExtra("is_transfer", true);
                                    intent.putExtra("transfer_count", transferCount);
                                    if (urlSchemeIntent.hasExtra("return_time")) {
                                        intent.putExtra("return_time",urlSchemeIntent.getIntExtra("return_time",2));
                                    }
                                    startActivity(intent);
                                    finish();
                                }
                    };
                    notificationController.showNotifications(UrlSchemeDeviceDataTransActivity.this, callback);
                }
            }
        });
    }

    /**
     * Queries all registered equipment settings: device id -1, null serial and user id -1, with
     * data map key 0 set to "1". A query exception sets resultCode to 105 and returns null, which
     * onCreate turns into result -307.
     */
    private ArrayList getEquipmentSettingList(Context context) {
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        // set dataMap
        EquipmentSettingCondition equipSettings = new EquipmentSettingCondition();
        equipSettings.setDeviceId(-1);
        equipSettings.setDeviceSerialId(null);
        equipSettings.setDeviceUserId(-1);
        SparseArray<String> dataMap = new SparseArray<>();
        dataMap.put(0, String.valueOf(1));
        equipSettings.setDataMap(dataMap);
        try {
            return vitalDataManager.getEquipmentSetting(equipSettings);
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(TAG,"getRegisterdEquipmentCount() getEquipmentSetting " + e.getMessage());
            resultCode = 105;
            return null;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(TAG,"getRegisterdEquipmentCount() getEquipmentSetting " + e.getMessage());
            resultCode = 105;
            return null;
        }
    }

    /**
     * Same query restricted to one device, serial and user. On an exception it returns null, and
     * the caller treats null as passing and only an empty list as unmapped.
     */
    private ArrayList getEquipmentSettingListForUser(Context context, int deviceId, String serialId, int userId) {
        VitalDataManager vitalDataManager = VitalDataManager.getInstance(context);
        // set dataMap
        EquipmentSettingCondition equipSettings = new EquipmentSettingCondition();
        equipSettings.setDeviceId(deviceId);
        equipSettings.setDeviceSerialId(serialId);
        equipSettings.setDeviceUserId(userId);
        SparseArray<String> dataMap = new SparseArray<>();
        dataMap.put(0, String.valueOf(1));
        equipSettings.setDataMap(dataMap);
        try {
            return vitalDataManager.getEquipmentSetting(equipSettings);
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(TAG,"getRegisterdEquipmentCount() getEquipmentSetting " + e.getMessage());
            resultCode = 105;
            return null;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(TAG,"getRegisterdEquipmentCount() getEquipmentSetting " + e.getMessage());
            resultCode = 105;
            return null;
        }
    }

    /**
     * Stops any transfer for the selected device and serial, then returns result 1 to
     * UrlSchemeActivity.
     */
    private void cancelTransfer() {
        MainController.getInstance(getApplicationContext())
                .stopEquipmentDataTransfer(selectedEquipmentId, serialId);
        returnToUrlSchemeActivity(1);
        finish();
    }

    // Handles the result of the permission notice screens
    private ActivityResultLauncher<Intent> noticeLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == 12345) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            },
                            199);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(mActivity,
                            Constants.BLUETOOTH_PERMISSIONS,
                            199);
                } else {
                    requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                    }, 199);
                }

            } else {
                mResultInfo = null;
                cancelTransfer();
            }
        });

    /**
     * Exposes the notice launcher so base-class code can start notice screens with it.
     */
    @Override
    public ActivityResultLauncher<Intent> getActivityResultLauncher(){
        return noticeLauncher;
    }

    /**
     * Does nothing unless a transfer result was stored. shouldFinish closes the screen. Otherwise
     * the error dialog for the current mSystemErrorCode is shown again, with Details only when a
     * support URL exists.
     */
    @Override
    public void onReserveDialogChoice(boolean shouldFinish) {
        if (mResultInfo == null) {
            return;
        }
        if (shouldFinish) {
            finish();
        } else {
            RegionCommonConfig regionCommonConfig2 =
                    ConfigManager.getInstance().getRegionCommonConfig();
            String errorUrl = regionCommonConfig2.getBleErrorUrl(
                    mSystemErrorCode);

            if ((errorUrl == null) || errorUrl.isEmpty()) {
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 6);
                showSystemErrorDialog(mSystemErrorCode, mResultInfo.getDetail(), okClickListener,
                        null);
            } else {
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 7);
                showSystemErrorDialog(mSystemErrorCode, mResultInfo.getDetail(), detailsClickListener,
                        okClickListener);
            }
        }
    }

    static String getLogTag() {
        return TAG;
    }

    @Override
    protected String getLogTag2() {
        return TAG;
    }

    /**
     * On the first completed pairing it marks first boot complete, sends the user group and
     * reserves the first-boot event. Every later pairing reserves an app-launch event instead.
     */
    @Override
    protected void onPairingComplete() {
        // Reserve First Boot Complete Event
        SettingManager settingManager = SettingManager.getInstance();

        if (!settingManager.getAppSetting(getApplicationContext()).isFirstBootCompleted()) {
            settingManager.updateFirstBootCompleted(getApplicationContext(), true);

            TrackingUtility.sendUserGroup();

            // 利用パターン収集 初回起動完了送信をReserve
            TrackingUtility.getInstance().reserveFirstBootCompleted(getApplicationContext());
        } else {
            // 利用パターン収集 アプリ起動送信をReserve
            TrackingUtility.getInstance().reserveAppLaunch(getApplicationContext());
        }
    }

    /**
     * Scan callback. With result 0, the detail is a filter of allowed equipment, and the first
     * registered entry with transfer type 5 whose serial passes the filter is chosen. A non-zero
     * result shows the mapped error dialog.
     */
    @Override
    public synchronized void notifyEquipmentScan(ResultInfo result, String localName, int newAppState) {
        if (result.getResultCode() == 0) {
            EquipmentSettingData matchedEquipmentSettingData = null;
            String allowEquipments = result.getDetail();
            // equipmentSettingList is non-null here because a scan is only started after onCreate
            // has checked the list.
            for (Object item : equipmentSettingList) {
                EquipmentSettingData eData = (EquipmentSettingData) item;
                if (eData.getTransferType() == 5 && Utility.matchesAppFilter(eData.getDeviceSerialId(),allowEquipments)) {
                    matchedEquipmentSettingData = eData;
                    break;
                }
            }

            if (matchedEquipmentSettingData != null) {
                // A transfer starts only while the timeout is still pending, that is, neither
                // fired nor cancelled. Clearing the handler first means later scan notifications
                // cannot start a second transfer.
                if (timeoutHandler != null) {
                    //タイムアウト通知を止める
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    timeoutHandler = null;
                    timeoutRunnable = null;
                    startEquipmentTransfer(matchedEquipmentSettingData.getDeviceSerialId());
                }
            }
        } else {
            mSystemErrorCode = SystemErrorCode.toErrorCode(
                    result.getResultCode());
            showSystemErrorDialog(mSystemErrorCode, null, okClickListener,
                    null);

        }
    }

    /**
     * Starts a scan by local name. Return 0 arms a timeout that cancels registration with -1 and
     * shows code 3032, which OK maps to -401. A non-zero return shows the mapped error right away.
     */
    private void startEquipmentScanRegistration(String filter,int timeoutSec) {
        int ret = MainController.getInstance(getApplicationContext()).startScanRegistrationByLocalName(filter);
        if (ret == 0) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    timeoutHandler = null;
                    timeoutRunnable = null;
                    MainController.getInstance(UrlSchemeDeviceDataTransActivity.this.getApplicationContext())
                        .cancelEquipmentRegistration(-1);
                    mSystemErrorCode = 3032;
                    showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                }
            };
            // The timeout is posted only for a positive value. Example: 60 seconds is posted as
            // 60000 ms on a Handler bound to the calling thread's looper.
            if (timeoutSec > 0) {
                timeoutHandler = new Handler();
                timeoutHandler.postDelayed(timeoutRunnable, timeoutSec*1000);
            }
        } else {
            mSystemErrorCode = SystemErrorCode.toErrorCode(
                    ret);
            showSystemErrorDialog(mSystemErrorCode, null, okClickListener,
                    null);
            DebugLog.logErrorMessage(TAG,"startEquipmentScanRegistration() system error ");
        }
    }

    /**
     * Transfers to the registered device whose serial matches. The first pass rejects
     * user-index-range devices with -306 and shows the re-registration dialog when the
     * communication flag is 106. Next, each non-zero user id must be mapped, or the result is
     * -305. Finally the first matching entry starts the transfer; no match gives -306.
     */
    private void startEquipmentTransfer(String serialId) {
        Iterator<EquipmentSettingData> settingIter = equipmentSettingList.iterator();
        while (settingIter.hasNext()) {
            EquipmentSettingData data = settingIter.next();
            int equipmentId = data.getEquipmentId();
            // Entries with equipment id 10000 are skipped by the checks in this pass but can still
            // be matched by the transfer loop further down.
            if (equipmentId == 10000) {
                continue;
            }
            String deviceSerialId = data.getDeviceSerialId();
            if (serialId == null || !serialId.equals(deviceSerialId)) {
                continue;
            }
            if (Utility.isUserIndexRangeA(equipmentId)) {
                returnToUrlSchemeActivity(-306);
                return;
            }
            // The user mapping check below queries this device.
            selectedEquipmentId = equipmentId;

            Context context = this.mActivity;
            int commFlag = DataTransferManager.checkCommunicationFlag2(context, equipmentId, deviceSerialId);
            if (commFlag == 106) {
                String displayName = "";
                ArrayList<EquipmentInfo> infoList = (ArrayList<EquipmentInfo>) ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();

                // No break, so when several config entries share the id, the last one's device
                // code becomes the display name.
                for (EquipmentInfo info : infoList) {
                    if (equipmentId == info.getEquipmentId()) {
                        displayName = info.getDeviceCode();
                    }
                }
                redirectedToRegister = false;
                // Positive button: sets redirectedToRegister, stores the device id and opens
                // screen 10 with re-registration extras (flow 20, type 0, this serial, input menu
                // hidden). The negative button and a cancel return result 1 and finish, but only
                // when the user was not sent to registration.
                Dialog dialog = DialogHelper.createReregistrationDeviceDialog(this.mActivity, displayName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = getIntent();
                        boolean isUrlScheme = (intent != null) ? intent.getBooleanExtra("is_urlscheme",false):false;
                        redirectedToRegister = true;
                        ViewController.setDeviceId(equipmentId);
                        Intent registrationIntent = new Intent();
                        registrationIntent.putExtra("is_urlscheme",isUrlScheme);
                        registrationIntent.putExtra("reRegisterType", 0);
                        registrationIntent.putExtra("flow_id", 20);
                        registrationIntent.putExtra("device_id", equipmentId);
                        registrationIntent.putExtra("setting_equipment_serial_id", serialId);
                        registrationIntent.putExtra("hide_input_menu", true);
                        SettingManager.getInstance().updateManualInputDeviceMaker(mActivity, 1);
                        mViewController.openScreenWithIntent(mActivity,
                                10, registrationIntent);

                        if (!redirectedToRegister) {
                            returnToUrlSchemeActivity(1);
                            finish();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!redirectedToRegister) {
                            returnToUrlSchemeActivity(1);
                            finish();
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        if (!redirectedToRegister) {
                            returnToUrlSchemeActivity(1);
                            finish();
                        }
                    }
                });

                dialog.show();
                return;
            }
        }

        // deviceName is the display name that the success path passes to DeviceSyncActivity; it is
        // reset so a failed lookup leaves it empty.
        deviceName = "";
        // 指定ユーザーがマッピングされていない場合はエラー
        if (userIds.size() > 0) {
            Iterator<Integer> userIter = userIds.iterator();
            while (userIter.hasNext()) {
                int userId = userIter.next();
                if (userId != 0) {
                    ArrayList userList = getEquipmentSettingListForUser(this,
                            selectedEquipmentId,
                            serialId,
                            userId);
                    if (userList != null && userList.size() == 0) {
                        returnToUrlSchemeActivity(-305);
                        return;
                    }
                }
            }
        }
        boolean matched = false;
        int result = -1;
        // The first entry with the same serial wins, including entries the earlier pass skipped.
        // Its device code becomes deviceName and the transfer starts with the user ids and
        // timeout.
        for (currentIndex = 0; currentIndex < equipmentSettingList.size(); ++currentIndex) {
            if (serialId != null && serialId.equals(((EquipmentSettingData) equipmentSettingList.get(currentIndex))
                    .getDeviceSerialId())) {
                selectedEquipmentId = ((EquipmentSettingData) equipmentSettingList.get(
                        currentIndex)).getEquipmentId();
                EquipmentInfo info = DataUtil.getEquipmentInfo(selectedEquipmentId);
                if (info != null) {
                    deviceName = info.getDeviceCode();
                }
                // method call to transfer data
                result =
                        MainController.getInstance(getApplicationContext())
                                .startEquipmentDataTransferWithUsers(selectedEquipmentId,
                                        serialId, userIds, timeoutSeconds);
                matched = true;
                break;
            }
        }
        if (!matched) {
            returnToUrlSchemeActivity(-306);
            return;
        }
        // A non-zero start result is mapped to a system error code, and that code itself is sent
        // back as the result.
        if (result != 0) {
            mSystemErrorCode = SystemErrorCode.toErrorCode(result);
            returnToUrlSchemeActivity(mSystemErrorCode);
        }
    }

    /**
     * Maps the error code to the result returned to the calling app and always finishes. 4001
     * gives -403 when location is off and -401 otherwise; 3032 and 4017 give -401; 4020 gives
     * -111; every other code gives -402.
     */
    private void handleSystemErrorCode() {
        DebugLog.logDebug(TAG," systemCodeToError mSystemErrorCode =  " + mSystemErrorCode);
        switch (mSystemErrorCode) {
            case 4001:
                if (!Utility.isLocationEnabled(mActivity)) {
                    returnToUrlSchemeActivity(-403);
                } else {
                    returnToUrlSchemeActivity(-401);
                }
                finish();
                break;
            case 3032:
            case 4017:
                returnToUrlSchemeActivity(-401);
                finish();
                break;
            case 4020:
                returnToUrlSchemeActivity(-111);
                finish();
                break;
            default:
                returnToUrlSchemeActivity(-402);
                finish();
                break;
        }
    }

    /**
     * Returns to UrlSchemeActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes. The resultCode
     * parameter hides the field. resultMsg is "&serialId=" plus the serial; for example "ABC"
     * gives "&serialId=ABC", and a null serial gives "&serialId=null" by Java string
     * concatenation.
     */
    public void returnToUrlSchemeActivity(int resultCode) {
        ViewController.setSignedIn(false);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
        intent.putExtra("result", resultCode);
        intent.putExtra("resultMsg", "&" + "serialId" + "=" + serialId);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back navigation
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logTrace(TAG,"handleOnBackPressed() Start");
                if (webView != null && webView.canGoBack()
                        && faqUrl != null && !webView.getUrl().equals(faqUrl)) {
                    webView.goBack();
                } else if (webView == null) {
                    cancelTransfer();
                } else {
                    webView = null;
                    handleSystemErrorCode();
                }
                DebugLog.logTrace(TAG,"handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Region type 2 ends the request at once with result -107.
        if (ConfigManager.getInstance().getRegionalConfig().getRegionType() == 2) {
            returnToUrlSchemeActivity(-107);
            return;
        }
        Intent startIntent = getIntent();
        mActivity = this;
        serialId = startIntent.getStringExtra("serialId");
        timeoutSeconds = startIntent.getIntExtra("timeout",-1);
        returnUrl = startIntent.getStringExtra("returnUrl");
        appName = startIntent.getStringExtra("appName");
        transferAllBasalThermometer = startIntent.getBooleanExtra("transfer_all_basal_thermometer", false);
        DebugLog.logInfo(TAG,"onCreate mSerialId  = " + serialId);
        DebugLog.logInfo(TAG,"onCreate mTimeout   = " + timeoutSeconds);
        DebugLog.logInfo(TAG,"onCreate mReturnurl = " + returnUrl);
        DebugLog.logInfo(TAG,"onCreate mAppName   = " + appName);
        DebugLog.logInfo(TAG,"onCreate mIsAllBasalThermometerTransfer   = " + transferAllBasalThermometer);
        userIds = new ArrayList();
        userIdListText = startIntent.getStringExtra("userIdList");
        if (userIdListText != null && !userIdListText.isEmpty()) {
            // Splits on a single comma, and duplicates are dropped. Example: "1,2,2" gives [1, 2].
            // An empty or non-numeric part, such as in "1,,2" or " 2", makes parseInt throw, and
            // the request returns -305.
            String userIdString[] = userIdListText.split(("[,]"));
            for (String userId:userIdString) {
                try {
                    int id = Integer.parseInt(userId);
                    // The int is boxed to Integer, so contains compares values, not references.
                    if (!userIds.contains(id)) {
                        userIds.add(id);
                        DebugLog.logInfo(TAG,"onCreate mUserIdList.add   = " + id);
                    }
                } catch (NumberFormatException e) {
                    returnToUrlSchemeActivity(-305);
                    return;
                }
            }
        }

        // Without at least one registered equipment setting there is nothing to transfer, so the
        // result is -307.
        equipmentSettingList = getEquipmentSettingList(this);
        if (equipmentSettingList == null || equipmentSettingList.size() == 0) {
            returnToUrlSchemeActivity(-307);
            return;
        }

        // ボタンの配置
        cancelButton = findViewById(R.id.cancelButton);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelClickListener);
        }

        // ACTIONアイコンの表示制御
        if (getSupportActionBar() != null) {
            // show_guidance defaults to true, which shows the guidance title without an up button;
            // false shows the calling app's name with an up button.
            boolean showGuidance = startIntent.getBooleanExtra("show_guidance", true);
            if (showGuidance) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setTitle(R.string.msg_guidance_title);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(appName);
            }
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // When the device connection is not ready: on Android S and later without BLUETOOTH_SCAN
        // the notice screen comes first; otherwise the user is asked to turn Bluetooth on. Both
        // answers continue to checkBlePermission.
        if (!Utility.isDeviceConnectionReady(this)) {
            redirectedToRegister = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    Intent blenoticeIntent = new Intent(mActivity, BleScanNoticeActivity.class);
                    noticeLauncher.launch(blenoticeIntent);
                    return;
                }
            }
            launchBluetoothON(new BluetoothOnListener() {
                @Override
                public void onBluetoothEnabled() {
                    checkBlePermission();
                }

                @Override
                public void onBluetoothDeclined() {
                    checkBlePermission();
                }
            });
            return;
        }
        checkBlePermission();
    }

    /**
     * Below Android S a BLE scan needs fine location; on S and later it needs BLUETOOTH_SCAN. A
     * missing permission opens the matching notice screen through noticeLauncher, whose result
     * continues in onRequestPermissionsResult. A granted permission goes straight to
     * startTransfer.
     */
    private void checkBlePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            int ret = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
            DebugLog.logInfo(TAG,"checkBlePermission(Build.VERSION_CODES.M) ret = "
                    + ret);
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mActivity, LocationNoticeActivity.class);
                noticeLauncher.launch(intent);
                return;
            }
            startTransfer();
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int ret = checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN);
            DebugLog.logInfo(TAG, "checkBlePermission(Build.VERSION_CODES.S) ret = "
                    + ret);
            if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mActivity, BleScanNoticeActivity.class);
                noticeLauncher.launch(intent);
                return;
            }
            startTransfer();
        } else {
            startTransfer();
        }
    }

    /**
     * Example: with the all-thermometer flag and no timeout extra, timeoutSeconds is -1, so the
     * scan runs for 60 seconds. Without the flag the serial from the intent is used directly.
     */
    private void startTransfer() {
        if (transferAllBasalThermometer) {
            int timeout = timeoutSeconds;
            if (timeoutSeconds < 0) {
                timeout = 60;
            }
            // The scan filter is a regular expression matched against device local names.
            startEquipmentScanRegistration("^BLE[s|S]mart_0005.*", timeout);
        } else {
            startEquipmentTransfer(serialId);
        }
    }

    /**
     * Unregisters this activity as the controller's event listener before the base teardown so no
     * more callbacks reach a destroyed screen.
     */
    @Override
    public void onDestroy() {
        MainController.getInstance(getApplicationContext()).unregisterEventListener(this);
        super.onDestroy();
    }

    /**
     * Options item select callback.
     * @param item The selected menu item.
     * @return true if the home item was handled, otherwise the result of the default processing
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logTrace(TAG,"onOptionsItemSelected() Start");
        if (item.getItemId() == android.R.id.home) {
            if (webView != null && webView.canGoBack()
                    && faqUrl != null && !webView.getUrl().equals(faqUrl)) {
                webView.goBack();
            } else if (webView == null) {
                cancelTransfer();
            } else {
                webView = null;
                handleSystemErrorCode();
            }
            return true;
        }
        DebugLog.logTrace(TAG,"onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        //誘導画面用 パーミッションのコールバック
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 199, used by noticeLauncher, is handled. Only the first grant result
        // decides, so on Android Q the fine location answer counts and not the background one. An
        // empty result array counts as denied.
        switch (requestCode) {
            case 199: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After the library initializes, the connection is checked again. If it is not
                    // ready, the user is asked to enable Bluetooth: enabling starts the transfer
                    // and declining re-runs checkBlePermission. If it is ready, the transfer
                    // starts directly.
                    MainController.getInstance(this)
                            .initializeOgscManagerLibrary(new MainController.OGSCManagerInitializedListener() {
                                @Override
                                public void onOgscManagerInitialized() {
                                    if (!Utility.isDeviceConnectionReady(mActivity)) {
                                        launchBluetoothON(new BluetoothOnListener() {
                                                                 @Override
                                                                 public void onBluetoothEnabled() {
                                                                     startTransfer();
                                                                 }

                                                                 @Override
                                                                 public void onBluetoothDeclined() {
                                                                     checkBlePermission();
                                                                 }
                                                             }
                                        );
                                        return;
                                    }
                                    startTransfer();
                                }
                            });
                } else {
                    // アプリ権限の許可をおねがいします
                    // Android 12 以上
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // A denial maps to 2015 on Android S and later and 2012 below; both fall
                        // to handleSystemErrorCode's default, so OK returns -402.
                        mSystemErrorCode = 2015;
                        // Android 12 未満
                    } else  {
                        mSystemErrorCode = 2012;
                    }

                    RegionCommonConfig regionCommonConfig2 = ConfigManager.getInstance().getRegionCommonConfig();
                    String errorUrl = regionCommonConfig2.getBleErrorUrl(mSystemErrorCode);

                    if ((errorUrl == null) || errorUrl.isEmpty()) {
                        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 1);
                        showSystemErrorDialog(mSystemErrorCode, null, okClickListener, null);
                    } else {
                        AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, TAG, 2);
                        showSystemErrorDialog(mSystemErrorCode, null, detailsClickListener, okClickListener);
                    }
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending app notifications are shown again on every resume, including after returning
        // from notice or permission screens.
        dispAllNotification(this);
    }
}
