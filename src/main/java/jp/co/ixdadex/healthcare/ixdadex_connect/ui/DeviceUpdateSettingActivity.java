/*
 * Pushes a list of changed device settings to a Bluetooth device and shows the result, with a help
 * page path for errors. onCreate reads the settings list and device info from the intent and
 * registers a pairing-request receiver. checkBlePermission4 then checks for location or scan
 * permission, using a notice screen and a runtime request when it is missing, before
 * sendSettingUpdate asks for Bluetooth and either starts the update through MainController or,
 * from guidance, only registers for events. completeEquipmentSettingUpdate takes the outcome:
 * success swaps in the completion layout, and failure sets mSystemErrorCode and shows an error
 * dialog. That dialog's Details button may fetch a help page with HttpConnectExecutorTask and show
 * it in a WebView in this same activity. mSystemErrorCode, mResultInfo, webView and webViewUrl are
 * shared by these callbacks, and -1 in mSystemErrorCode means no error is being handled.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.evdabex.alivecorkitlite.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.PairingBluetoothDeviceReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AbstractDevicePairingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BleScanNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.LocationNoticeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PortableEcgRecordingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.HttpConnectExecutorTask;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tabbar.TabbarFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.WebViewUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * This class is an Activity class used for the screen showing in the middle of initialization after device registration and initialization after synchronization. <br>
 * <br>
 *
 * This class inherits AbstractDevicePairingActivity class. Please refer to the AbstractDevicePairingActivity class for detailed processing. <br>
 * <br>
 *
 */
public class DeviceUpdateSettingActivity extends AbstractDevicePairingActivity implements BleSetting.BleDialogListener {

    /** A log tag name */
    private static final String logTag = DebugLog.makeTag(DeviceUpdateSettingActivity.class);
    /** Information of device */
    private RegisteredEquipmentInfo equipmentInfo;
    /** The list of setting data to update */
    ArrayList<EquipmentSettingData> settingDataList = null;
    /** Flag whether cancel button is tapped */
    protected boolean dataTransferCancelled = false;
    /** Progress bar displayed during connection and transmission */
    private ProgressBar progressBar = null;
    /** Web view instance used for display */
    private WebView webView = null;
    /** Base URL of the page shown in the web view */
    private String webViewUrl = null;
    /** Equipment type passed to the error screen, -1 if not set */
    private int resultCode = -1;
    /** Flag whether reset weight target */
    private boolean weightTargetResetFlag = false;
    /** Flag whether transition source is guidance */
    private boolean fromGuidance = false;
    /** Flag whether transition source is EcgRecording */
    private boolean fromEcgRecording = false;
    /** Permission check launcher */
    private ActivityResultLauncher<Intent> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                // Runs when the location or scan notice screen returns. Only the result code 12345
                // leads to a runtime permission request; any other result does nothing here, so
                // the update is never started from this path.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 12345) {
                        // Request location and related permissions
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            // On Android 10 (Q), fine and background location are requested
                            // together. Request code 199 routes the user's answer to
                            // onRequestPermissionsResult, which starts the update on a grant.
                            ActivityCompat.requestPermissions(DeviceUpdateSettingActivity.this.mActivity,
                                    new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                    },
                                    199);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // From Android 12 (S) upward, the permission set in
                            // Constants.BLE_PERMISSIONS is requested instead of location, again
                            // under request code 199.
                            ActivityCompat.requestPermissions(DeviceUpdateSettingActivity.this.mActivity,
                                    Constants.BLE_PERMISSIONS,
                                    199);
                        } else {
                            // Reached below Q and on Android 11, which lies between Q and S. Only
                            // fine location is asked for, through the activity's own
                            // requestPermissions, with the same code 199.
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    199);
                        }
                    }
                }
            });
    /** Customize the listener that is calling back when the OK button of the dialog clicking */
    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        // Dismisses the dialog first, then decides from the current mSystemErrorCode how to leave.
        // Every branch ends either this screen or the app, so after OK the update screen never
        // stays open.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.trace(logTag, "onClick() Start - OK Button Clicked");

            DebugLog.trace(logTag, "onClick() - error code : " + mSystemErrorCode);

            dialog.dismiss();

            // Change the flow depending on the error code
            switch (mSystemErrorCode) {
                // 2001 and 2002 go to onAppFinish rather than a plain finish of this screen.
                case 2001:
                case 2002:
                    onAppFinish();
                    break;
                case 4013:
                    finish();
                    break;
                case 4015:
                case 4016:
                    finish();
                    break;
                case 4006:
                case 4007:
                case 4008:
                case 4009:
                    finish();
                    break;
                // 4020 opens the system Bluetooth settings screen before finishing, so the user
                // lands there. The braces only scope the local intent.
                case 4020: {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(intent);
                    finish();
                }
                break;
                default:
                    finish();
                    break;
            }
            DebugLog.trace(logTag, "onClick() End - OK Button Clicked");
        }
    };
    /**
     * Handles the Details button of an error dialog. It looks up the help entry for
     * mSystemErrorCode in the region config, then either forwards to another screen or loads a
     * page into a WebView shown in place of this screen's layout.
     */
    private DialogInterface.OnClickListener detailsListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DebugLog.trace(logTag, "onClick() Start - Details Button Clicked");

            dialog.dismiss();

            // Read url string corresponding to error code
            String strUrl = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(mSystemErrorCode);
            // When no help entry is configured for this error code, the screen simply finishes.
            if (null == strUrl) {
                finish();
                DebugLog.debug(logTag, "onClick() not found ble error url : " + mSystemErrorCode);
                return;
            }
            // The URL has multiple separated by commas
            // tempUrl[1] : URL shown in the web view
            String[] tempUrl = strUrl.split(",");

            Intent intent = null;

            // A config value "A" splits into one element, so the screen chosen by
            // getMoveToActivity2 is opened instead of a page. A value "A,B" has two elements, and
            // B is loaded in the WebView below.
            if (tempUrl.length == 1) {
                DebugLog.debug(logTag, "moveToFaq() tempUrl[0] : " + tempUrl[0]);
                Bundle bundle = new Bundle();
                // A new RegisteredEquipmentInfo carries only the type stored in resultCode. That
                // is the equipment type kept from the failed result, or -1 when none was stored.
                RegisteredEquipmentInfo equipmentInfo = new RegisteredEquipmentInfo();
                equipmentInfo.setType(resultCode);
                bundle.putSerializable("setting_equipment_info", equipmentInfo);
                intent = new Intent();
                intent.putExtras(bundle);
                // A return of -1 means there is no destination. In that case resultCode is reset
                // to -1 and the method returns without finishing, so the screen stays open after
                // the dialog is dismissed.
                int nextActivity = mViewController.getMoveToActivity2(DeviceUpdateSettingActivity.this, 52, 12, 2);
                if (nextActivity != -1) {
                    // Set flag whether url scheme
                    intent.putExtra("is_urlscheme",
                            (null != getIntent())
                                    ? getIntent().getBooleanExtra("is_urlscheme", false)
                                    : false
                    );
                    mViewController.openScreenWithIntent(DeviceUpdateSettingActivity.this, nextActivity, intent);
                } else {
                    DebugLog.debug(logTag, "onClick() no moveto activity");
                    resultCode = -1;
                    return;
                }
                // Closes this screen after handing control to the next one.
                finish();
                return;
            }
            // Only the second comma-separated entry is used; any entries after it are ignored.
            final String url = tempUrl[1];
            DebugLog.debug(logTag, "moveToFaq() tempUrl[0] : " + tempUrl[0]);
            DebugLog.debug(logTag, "moveToFaq() tempUrl[1] : " + tempUrl[1]);

            // Change View
            setContentView(R.layout.activity_web_view);
            // setContentView has replaced the whole view tree, so the window insets and action bar
            // are set up again for the new container. From here on webView is non-null, so back
            // and home navigate the page history.
            Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), mActivity, true);

            // Action Bar Settings
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setTitle(R.string.Registration_Txt_RegisterDeviceTitle);
            }
            // Generate WebView instance
            webView = (WebView) findViewById(R.id.web_view);
            // The page is loaded with default caching rules.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // The shared service worker controller gets a client that only logs each request and
            // returns null, so the WebView serves those requests itself.
            final ServiceWorkerController swController = ServiceWorkerController.getInstance();
            swController.setServiceWorkerClient(new ServiceWorkerClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                    DebugLog.warn(logTag,
                            "in service worker. isMainFrame:" + request.isForMainFrame() + ": " + request.getUrl());
                    return null;
                }
            });
            swController.getServiceWorkerWebSettings().setAllowContentAccess(true);
            swController.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            final WebSettings webSettings = webView.getSettings();
            // JavaScript and file access are switched on for the loaded help page.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);

            // Network checks happen before anything is fetched. No active network gives 1001; a
            // disallowed network type gives 1004, but only when function flag 6 is 1. Both
            // overwrite mSystemErrorCode, so the OK-only dialog's okListener takes its default
            // branch and finishes.
            if (!Utility.isNetworkActive2(DeviceUpdateSettingActivity.this)) {
                mSystemErrorCode = 1001;
                AnalyticsUtil.sendErrorEvent(1001, logTag, 6);
                showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                return;
            } else if (!Utility.isNetworkTypePermitted(IxdadexConnectApplication.getInstance())
                    && DataUtil.getFunctionFlag(6) == 1) {
                mSystemErrorCode = 1004;
                AnalyticsUtil.sendErrorEvent(1004, logTag, 7);
                showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                return;
            } else {
                // The custom action-bar button made in onCreate with 0.0f is set to 1.0f now that
                // a page is about to load.
                setEnabledCustomActionBarButton(2, 1.0f);

                // The task gets this activity, the web view and the URL. resultHttpConnect below
                // reacts to a fetch result, and it loads the page into the web view only for a 200
                // result.
                final HttpConnectExecutorTask task = new HttpConnectExecutorTask();

                try {
                    progressBar = (ProgressBar) findViewById(R.id.progressBar);
                    progressBar.setVisibility(View.VISIBLE);
                    // new URL throws MalformedURLException for a badly formed config entry. The
                    // catch below then hides the progress bar that was just shown.
                    URL[] strings
                            = {
                            new URL(url)
                    };
                    task.execute(DeviceUpdateSettingActivity.this, webView, strings);

                    // Save the member variable of URL to move
                    RegionCommonConfig config = ConfigManager.getInstance().getRegionCommonConfig();
                    // webViewUrl holds the region's base web URL, not the page URL. Back and home
                    // compare the current page against it, and link routing classifies links
                    // relative to it.
                    webViewUrl = config.getBaseWebUrl();

                } catch (MalformedURLException e) {
                    // A malformed URL is reported as error 1001 with an OK-only dialog, which
                    // finishes the screen.
                    DebugLog.warn(logTag, "createView() MalformedURLException");
                    progressBar.setVisibility(View.INVISIBLE);
                    // Display system error and show
                    mSystemErrorCode = 1001;
                    AnalyticsUtil.sendErrorEvent(1001, logTag, 8);
                    showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                    return;
                }
            }
            DebugLog.trace(logTag, "onClick() End - Details Button Clicked");
        }
    };

    /**
     * Called when the activity is first created.
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back press callback is always enabled, so it replaces the default back behaviour.
        // While webView is null, which covers the whole update and completion screens, back
        // presses are consumed and do nothing.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.trace(logTag, "handleOnBackPressed() Start");

                if (null != webView) {
                    // Return to the previous web page when URL is not the one specified
                    if (webView.canGoBack()
                            && (webViewUrl != null)
                            && !webView.getUrl().equals(webViewUrl)
                    ) {
                        webView.goBack();
                    } else {
                        // Return to the previous screen
                        webView = null;
                        onPairingIncomplete();
                    }
                }

                DebugLog.trace(logTag, "handleOnBackPressed() End");
            }
        };
        // Passing this activity as the lifecycle owner ties the callback to the activity's
        // lifecycle.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // Get Intent information
        Intent intent = getIntent();
        // All five values come from the starting intent. settingDataList is required; the others
        // stay null or false when their extras are missing.
        if (intent != null) {
            // Get setting data
            settingDataList = intent.getParcelableArrayListExtra("setting_updata_list");
            // Get device information selected by user
            equipmentInfo = (RegisteredEquipmentInfo) intent.getSerializableExtra("setting_equipment_info");
            // Get flag whether reset weight target
            weightTargetResetFlag = intent.getBooleanExtra("extra_weight_target_re_set_flag", false);
            // Get flag whether transition source is guidance
            fromGuidance = intent.getBooleanExtra("fromGuidance", false);
            // Get flag whether transition source is EcgRecording
            fromEcgRecording = intent.getBooleanExtra("from_ecg_recording", false);
        }
        // Without a settings list there is nothing to send, so the screen closes before the
        // receiver and UI are set up. That also leaves onDestroy's unregisterReceiver as a no-op.
        if (settingDataList == null) {
            DebugLog.warn(logTag, "onCreate() mSettingDataList null");
            finish();
            return;
        }

        // The pairing-request receiver is registered before the update starts, so a pairing prompt
        // during the update brings up the cover screen. The url-scheme flag is passed on to that
        // screen.
        registerReceiver(intent != null ? intent.getBooleanExtra("is_urlscheme", false) : false);

        //Action Bar Settings
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            // The cancel-icon button is created with 2 and 0.0f; the help-page path later calls
            // setEnabledCustomActionBarButton with the same 2 and 1.0f.
            createCustomActionBarButton(actionBar, R.drawable.icn_cancel, 2);
            setEnabledCustomActionBarButton(2, 0.0f);
            // Register Navigation Header
            setupNavigation(1);
        }

        // The layout may not contain a cancel button, hence the null check. A tap disables the
        // button and dims it to 0.3 so it cannot be tapped twice, then asks MainController to
        // cancel the update for this device. Result code 1 in completeEquipmentSettingUpdate is
        // handled as a user cancel and finishes the screen.
        final Button cancelButton = (Button) findViewById(R.id.cancel_button);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utility.handleViewClick(v);
                    DebugLog.trace(logTag, "onClick() Start - Cancel Button Clicked");

                    cancelButton.setEnabled(false);
                    cancelButton.setAlpha(0.3f);

                    MainController controller = MainController.getInstance(getApplicationContext());
                    controller.cancelUpdateEquipmentSetting(equipmentInfo.getType(), equipmentInfo.getName(), equipmentInfo.getCount());

                    DebugLog.trace(logTag, "onClick() End - Cancel Button Clicked");
                }
            });
        }

        // Check the permission, then start the update
        checkBlePermission4();
    }

    @Override
    protected String getLogTag2() {
        // Supplies this class's log tag to the base class.
        return logTag;
    }

    @Override
    protected void customActionBarButtonClickEvent() {
        // Tapping the custom action-bar button just closes the screen, whatever state the update
        // is in.
        DebugLog.trace(logTag, "customButtonClickEvent() Start");
        finish();
        DebugLog.trace(logTag, "customButtonClickEvent() End");
    }

    @Override
    public void onReserveDialogChoice(boolean changed) {
        // Callback with the user's Bluetooth dialog choice. Nothing happens until a result has
        // been stored by completeEquipmentSettingUpdate.
        if (mResultInfo == null) {
            return;
        }
        // On a change, RESULT_OK is returned to the caller with the ble_setteing_key extra set to
        // ble_setteing_change, and the screen finishes without showing an error.
        if (changed) {
            Intent intent = new Intent();
            intent.putExtra("ble_setteing_key", "ble_setteing_change");
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Read url string corresponding to error code
        String strUrl = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(mSystemErrorCode);
        // Otherwise the error for mSystemErrorCode is shown with the stored detail info. A
        // configured, non-empty help entry adds the Details button, with OK as the second
        // listener; without one the dialog offers only OK.
        if (strUrl != null && !strUrl.isEmpty()) {
            AnalyticsUtil.sendErrorEvent(mSystemErrorCode, logTag, 7);
            showSystemErrorDialog(mSystemErrorCode, mResultInfo.getDetailInfo(), detailsListener, okListener);
            return;
        }
        AnalyticsUtil.sendErrorEvent(mSystemErrorCode, logTag, 6);
        showSystemErrorDialog(mSystemErrorCode, mResultInfo.getDetailInfo(), okListener, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.trace(logTag, "onOptionsItemSelected() Start");
        // The home button mirrors the back press callback. When webView is null it returns true,
        // so super is never called. After webView is cleared it falls through to super, once
        // onPairingIncomplete has already finished the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Recognized as home event when home button is pressed
                if (null != webView) {
                    // Return to the previous web page when URL is not the one specified
                    if (webView.canGoBack()
                            && (webViewUrl != null)
                            && !webView.getUrl().equals(webViewUrl)) {
                        webView.goBack();
                        return true;
                    } else {
                        // Return to the previous screen
                        webView = null;
                        onPairingIncomplete();
                    }
                } else {
                    return true;
                }

                break;
            default:
                break;
        }
        DebugLog.trace(logTag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Below Android 12 the update needs fine location; from Android 12 it needs BLUETOOTH_SCAN. A
     * missing permission opens the matching notice screen through permissionLauncher, whose result
     * leads to the runtime request. A granted permission goes straight to sendSettingUpdate.
     */
    private void checkBlePermission4() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            int ret = checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
            DebugLog.info(logTag, "checkBlePermission(Build.VERSION_CODES.M) ret = " + ret);

            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(DeviceUpdateSettingActivity.this, LocationNoticeActivity.class);
                permissionLauncher.launch(intent);
            } else {
                sendSettingUpdate(fromGuidance);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int ret = checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN);
            DebugLog.info(logTag, "checkBlePermission(Build.VERSION_CODES.S) ret = " + ret);
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(DeviceUpdateSettingActivity.this, BleScanNoticeActivity.class);
                permissionLauncher.launch(intent);
            } else {
                sendSettingUpdate(fromGuidance);
            }
        } else {
            sendSettingUpdate(fromGuidance);
        }
    } //checkBlePermission4

    /**
     * Opens the devices tab of the tab bar, passing the flow id. CLEAR_TOP removes any screens
     * above that target. The screen finishes even when getMoveToActivity2 returns -1 and nothing
     * is opened.
     */
    private void moveToDevicesTab() {
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("tab_index", TabbarFragment.TabbarEnum.DEVICES);
        // Clear the activities above the target screen
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int nextActivity = mViewController.getMoveToActivity2(
                mActivity,
                19,
                mActivity.getFlowId(),
                2
        );
        if (nextActivity != -1) {
            // Set flag whether url scheme
            intent.putExtra("is_urlscheme",
                    (null != getIntent())
                            ? getIntent().getBooleanExtra("is_urlscheme", false)
                            : false
            );
            mViewController.openScreenWithIntent(mActivity, nextActivity, intent);
        }
        finish();
    }

    private void sendSettingUpdate(boolean isFromGuidance) {
        // With Bluetooth off, the user is asked to turn it on. Enabling it runs the permission
        // check again. Declining finishes the screen unless Bluetooth was turned on anyway, in
        // which case the check runs again.
        if (!Utility.isBluetoothEnabled(DeviceUpdateSettingActivity.this)) {
            launchBluetoothON(new BaseActivity.BluetoothOnListener() {

                @Override
                public void onBluetoothEnabled() {
                    checkBlePermission4();       // Check the permission again
                }

                @Override
                public void onBluetoothDeclined() {
                    if (!Utility.isBluetoothEnabled(mActivity)) {
                        finish();
                    } else {
                        checkBlePermission4();
                    }
                }

            }); // launchBluetoothON
        } else {
            // Outside guidance, this issues the actual update: device type, name and count, -1,
            // and the full settings list. The outcome arrives later in
            // completeEquipmentSettingUpdate.
            if (!isFromGuidance) {
                MainController controller = MainController.getInstance(mActivity);
                // update actual setting
                controller.updateEquipmentSetting(
                        equipmentInfo.getType(),
                        equipmentInfo.getName(),
                        equipmentInfo.getCount(),
                        -1,
                        settingDataList
                );
                // The view changes are posted to the UI thread, because this method is also
                // reached from listener callbacks such as the library-initialized listener.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // animationImage, messageText, hintImage and animation come from the base
                        // class. The image is swapped first so that getDrawable returns the new
                        // frames. The cast requires that resource to be an AnimationDrawable.
                        DeviceUpdateSettingActivity.this.animationImage.setImageResource(R.drawable.pairing_bt);
                        DeviceUpdateSettingActivity.this.messageText.setText(R.string.EquipmentReg_Msg_RegisterWaiting);
                        DeviceUpdateSettingActivity.this.hintImage.setVisibility(View.VISIBLE);
                        animation = (AnimationDrawable) DeviceUpdateSettingActivity.this.animationImage.getDrawable();
                        animation.start();
                    }
                });
            } else {
                // From guidance, this only registers the activity as an event listener with
                // MainController; updateEquipmentSetting is not called.
                MainController controller = MainController.getInstance(mActivity);
                controller.registerEventListener2(this);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Guidance uses its own animation and waiting message and hides the hint
                        // image.
                        DeviceUpdateSettingActivity.this.animationImage.setImageResource(R.drawable.pairing_bt_wnd);
                        DeviceUpdateSettingActivity.this.messageText.setText(R.string.EquipmentReg_Msg_RegisterWaitingSec);
                        DeviceUpdateSettingActivity.this.hintImage.setVisibility(View.INVISIBLE);
                        animation = (AnimationDrawable) DeviceUpdateSettingActivity.this.animationImage.getDrawable();
                        animation.start();
                    }
                });
            }
        }
    }

    @Override
    public void completeEquipmentSettingUpdate(ResultInfo result, int equipmentType, String serialId, int userId) {
        // A null result is ignored and nothing is stored. A non-null result is handled as 0 for
        // success, 1 for a user cancel, and any other value as an error.
        if (null == result) {
            DebugLog.warn(logTag, "completeEquipmentSettingUpdate() ResultInfo is null");
            return;
        }

        // Synchronize the result information with the member variable
        mResultInfo = result;

        // mResultInfo is stored before this check so onReserveDialogChoice can reuse it later. A
        // result is dropped while the app is in the background, or when an error (mSystemErrorCode
        // not -1) is already being handled.
        if (DataUtil.isAppInBackground() || mSystemErrorCode != -1) {
            DebugLog.warn(logTag, "completeEquipmentRegistration() background return");
            return;
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread with the captured result, so dialogs and layout changes
                // can be made directly.
                if (result.getResultCode() == 1) {
                    // user cancel
                    finish();
                } else if (result.getResultCode() != 0) {
                    // When the weight target is being reset, any error returns result code 111 to
                    // the caller and finishes. No error code is set and no dialog is shown.
                    if (weightTargetResetFlag == true) {
                        setResult(111);
                        finish();
                        return;
                    }

                    // Setting mSystemErrorCode to a value other than -1 makes later results be
                    // dropped and cancelDataTransfer do nothing. It also decides which okListener
                    // branch runs.
                    mSystemErrorCode = SystemErrorCode.toErrorCode(result.getResultCode());

                    // Error 4001 while location services are off shows a dialog that leads to the
                    // location settings. Dismissing that dialog finishes the screen.
                    if (mSystemErrorCode == 4001 && !Utility.isLocationEnabled(mActivity)) {
                        Dialog dialog = DialogHelper.createMoveLocationSettingDialog(
                                mActivity,
                                new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                        dialog.show();
                        return;
                    }

                    // Read url string corresponding to error code
                    String strUrl = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(mSystemErrorCode);
                    // Keep the equipment type for the error screen
                    if (resultCode == -1) {
                        resultCode = equipmentType;
                    }
                    // Send FA event Ble disconnection error
                    if (result.getResultCode() == 110) {
                        final FirebaseAnalyticsManager firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance(getApplicationContext());
                        firebaseAnalyticsManager.sendOs9BleDisconnection(equipmentType);
                    }

                    // Check whether url has been linked
                    if (strUrl == null || strUrl.isEmpty()) {
                        // Display system error dialog
                        AnalyticsUtil.sendErrorEvent(mSystemErrorCode, logTag, 1);
                        // With no help entry configured, the dialog offers only OK, which runs
                        // okListener.
                        showSystemErrorDialog(
                                mSystemErrorCode,
                                result.getDetailInfo(),
                                okListener,
                                null,
                                equipmentType
                        );
                    } else {
                        // Display system error dialog
                        AnalyticsUtil.sendErrorEvent(mSystemErrorCode, logTag, 2);
                        // With a help entry configured, Details runs detailsListener and OK runs
                        // okListener as the second choice. The equipment type is passed along to
                        // the dialog.
                        showSystemErrorDialog(
                                mSystemErrorCode,
                                result.getDetailInfo(),
                                detailsListener,
                                okListener,
                                equipmentType
                        );
                    }

                } else {
                    // On success, the user settings are refreshed when applyBackgroundRestriction
                    // reports true for the sent list.
                    if (DeviceSettingActivity.applyBackgroundRestriction(settingDataList)) {
                        SettingManager.getInstance()
                                .refreshUserSetting(mActivity, true);
                    }

                    // The settings are applied on the app side only when this equipment type's
                    // function flag is 1.
                    if (DataUtil.getEquipmentFunctionFlag(equipmentType)
                            == 1) {
                        Utility.applyEquipmentSettings(getApplicationContext(), settingDataList);
                    } //if equipmentType
                    // The Bluetooth choice held pending on the setting screen is kept now that the device took the update.
                    new BleSetting(mActivity).saveReserveRecoSetting2(equipmentType, serialId);

                    // The completion layout is shown last, after the saved settings have been
                    // updated.
                    onPairingComplete();

                } //else
            }

        });
    }

    @Override
    public void cancelDataTransfer() {
        // If it is normal, execute processing
        if (mSystemErrorCode == -1) {
            // Set cancel flag
            dataTransferCancelled = true;

            // cancel
            MainController controller = MainController.getInstance(getApplicationContext());
            controller.cancelUpdateEquipmentSetting(
                    equipmentInfo.getType(),
                    equipmentInfo.getName(),
                    equipmentInfo.getCount()
            );
        }
    }

    @Override
    protected void onPairingComplete() {
        // Replaces the waiting layout with the completion layout. The stored window insets are
        // applied again because the view tree is new.
        setContentView(R.layout.activity_device_update_setting_end);

        Utility.applyStoredWindowInsets(findViewById(R.id.container), mWindowInsetsInfo);

        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.Registration_Txt_RegisterComplete);
        // The pairing receiver is released here, so no cover screen can appear once the update has
        // finished. onDestroy's later call then does nothing.
        unregisterReceiver();

        // The local ImageView shadows the inherited animation field. When getGifAnimationDrawable2
        // returns null, a web view instead shows a GIF from the app's drawable resources through
        // the android_res file URL. It is drawn on a transparent software layer with no
        // scrollbars, and the image view is hidden.
        ImageView animation = (ImageView) findViewById(R.id.animation_view);
        AnimatedImageDrawable mAnimgation = Utility.getGifAnimationDrawable2(DeviceUpdateSettingActivity.this, animation, R.drawable.pairing_complete);
        if (mAnimgation != null) {
            mAnimgation.start();
        } else {
            WebView webView = (WebView) findViewById(R.id.animation_view_webview);
            Utility.clearWebView(webView);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setAllowFileAccess(true);
            webView.loadUrl("file:///android_res/drawable/communication_ok.gif");
            animation.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        TextView regiCompMsg = (TextView) findViewById(R.id.regi_comp_msg);

        // When the settings database holds a value for this device under the key 268443659, the
        // notice text is shown with that number filled in. A null value leaves the notice hidden.
        if (equipmentInfo != null) {
            EquipmentSettingDatabaseManager settingDbMgr = EquipmentSettingDatabaseManager.getInstance(getApplicationContext());
            Integer bpmRangeMode = settingDbMgr.getDbEquipmentValue(equipmentInfo.getType(), equipmentInfo.getName(), 268443659);
            if (bpmRangeMode != null) {
                regiCompMsg.setVisibility(View.VISIBLE);
                regiCompMsg.setText(getString(R.string.Registration_Txt_BpmUnitNotice, bpmRangeMode.toString()));
            }
        }

        // Signed-in sessions run the base class's two sequence-number reset error checks.
        if (ViewController.isSignedIn()) {
            executeDetectRevivalFromSeqNoResetError();
            executeSeqNoResetErrorDetectProcess(true);
        }

        Button okBtn = (Button) findViewById(R.id.decide_button);
        // The OK button checks cases in a fixed order: weight-target reset goes to the dashboard,
        // then the ECG recording path, then a signed-in session, and otherwise the devices tab.
        // Every case finishes this screen.
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.trace(logTag, "onClick() Start - OK Button Clicked");
                Utility.handleViewClick(v);
                if (weightTargetResetFlag == true) {
                    goDashboard();
                    finish();
                    return;
                } else {
                    // The ECG path reads the device type, serial id and user id from the first
                    // entry of settingDataList, so it needs at least one entry. CLEAR_TOP returns
                    // to an existing recording screen if one is on the stack.
                    if (fromEcgRecording) {
                        Intent intent = new Intent(getApplicationContext(), PortableEcgRecordingActivity.class);
                        intent.putExtra("ecg_select_device_id", settingDataList.get(0).getDeviceType());
                        intent.putExtra("ecg_recording_serialId", settingDataList.get(0).getDeviceSerialId());
                        intent.putExtra("ecg_recording_userId", settingDataList.get(0).getUserId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // The signed-in flag is cleared before opening the url-scheme device list, so
                    // it applies only once.
                    if (ViewController.isSignedIn()) {
                        ViewController.setSignedIn(false);
                        Intent intent = new Intent();
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        );
                        intent.setClass(
                                DeviceUpdateSettingActivity.this.getApplicationContext(),
                                UrlSchemeDeviceListActivity.class
                        );
                        // Set flag whether url scheme
                        intent.putExtra("is_urlscheme",
                                (null != getIntent())
                                        ? getIntent().getBooleanExtra("is_urlscheme", false)
                                        : false
                        );
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        moveToDevicesTab();
                    }
                }
                DebugLog.trace(logTag, "onClick() End - OK Button Clicked");
            }
        });
    }

    @Override
    protected void onPairingIncomplete() {
        // An unfinished pairing or update just closes the screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Released before the base class is destroyed. The null check inside makes this a no-op
        // when the receiver was never registered or was already released.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 199, used by all three requests in permissionLauncher, is handled
        // here. Only the first entry of grantResults decides between grant and denial.
        if (requestCode == 199) {
            // When access permission is selected
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // User selected accepting access permission
                MainController controller = MainController.getInstance(DeviceUpdateSettingActivity.this);
                // On a grant, the device library is initialized first, and the update starts only
                // from the initialized callback.
                controller.initializeOgscManagerLibrary2(new MainController.OGSCManagerInitializedListener() {
                    @Override
                    public void onOgscManagerInitialized() {
                        // The guidance flag is passed as on the other paths, so from guidance this
                        // only registers as a listener.
                        sendSettingUpdate(fromGuidance);
                    }
                });
            } else {
                // Permission denied: display error dialog
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    mSystemErrorCode = 2015;
                } else {
                    mSystemErrorCode = 2012;
                }
                // Read url string corresponding to error code
                String strUrl = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(mSystemErrorCode);

                // Check whether url has been linked
                if (strUrl == null || strUrl.isEmpty()) {
                    // Display system error dialog
                    AnalyticsUtil.sendErrorEvent(mSystemErrorCode, logTag, 1);
                    showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                } else {
                    // Display system error dialog
                    AnalyticsUtil.sendErrorEvent(mSystemErrorCode, logTag, 2);
                    showSystemErrorDialog(
                            mSystemErrorCode,
                            null,
                            detailsListener,
                            okListener
                    );
                }
            }
        }
    }

    @Override
    public void resultHttpConnect(ResultInfo resultInfo, String url, WebView webView) {
        // Nothing happens unless all three arguments are non-null. The local resultCode shadows
        // the field of the same name.
        if ((resultInfo != null) && (url != null) && (webView != null)) {
            // Get the result code from the result object
            int resultCode = resultInfo.getResultCode();
            switch (resultCode) {
                case 200:
                    // For status 200, a client is installed that keeps the page inside the
                    // WebView, routes outside links to other apps, and retries failed loads.
                    webView.setWebViewClient(new WebViewClient() {
                        // hasError belongs to this client instance. It is cleared in onPageStarted
                        // and set when the requested page fails, and it keeps onPageFinished from
                        // hiding the progress bar after a failure.
                        Boolean hasError = false;

                        @Override
                        public void onReceivedError(
                                WebView view,
                                WebResourceRequest request,
                                WebResourceError error
                        ) {
                            DebugLog.warn(logTag, "webview onReceivedError 1 ");
                            DebugLog.warn(logTag, "webview onReceivedError 1  error.getErrorCode = " + error.getErrorCode());
                            DebugLog.warn(logTag, "webview onReceivedError 1  error.getDescription = " + error.getDescription());
                            DebugLog.warn(logTag, "webview onReceivedError 1  request.getUrl = " + request.getUrl().toString());
                            DebugLog.warn(logTag, "webview onReceivedError 1  url = " + url);
                            DebugLog.warn(logTag, "webview onReceivedError 1  mRetryCount = " + mRetryCount);

                            // Only errors for the requested page itself count; errors for
                            // sub-resources are ignored. Blank is loaded before the retry to
                            // replace the error page.
                            if (request.getUrl().toString().equals(url)) {
                                hasError = true;
                                webView.loadUrl("about:blank");
                                // mRetryCount starts at 0, so up to 11 reloads are tried. Example:
                                // at count 10 the page reloads and the count becomes 11. The next
                                // failure shows error 3001 with an OK-only dialog, which finishes
                                // the screen.
                                if (mRetryCount <= 10) {
                                    // Reload the page
                                    mRetryCount++;
                                    webView.loadUrl(url);
                                    return;
                                }
                                mSystemErrorCode = 3001;
                                AnalyticsUtil.sendErrorEvent(3001, logTag, 5);
                                showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                            }
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(
                                WebView view,
                                WebResourceRequest request
                        ) {
                            // Links classified as SAME, ANCHOR_INSIDE or UNDER_URL relative to
                            // webViewUrl return false, so the WebView loads them itself. Any other
                            // link builds an intent for another app. The method returns true, and
                            // the WebView skips loading, even when no intent could be built or no
                            // app can handle it.
                            boolean bListener = true;
                            Uri requestUri = Uri.parse(request.getUrl().toString());
                            Uri baseUrl = Uri.parse(webViewUrl);
                            WebViewUtil.TYPE_LINK type = WebViewUtil.checkLinkType(requestUri, baseUrl);
                            switch (type) {
                                case SAME:
                                case ANCHOR_INSIDE:
                                case UNDER_URL:
                                    bListener = false;
                                    break;
                                default:
                                    bListener = true;
                            }

                            Intent intent = null;
                            if (bListener) {
                                intent = WebViewUtil.createIntentForLink(requestUri, baseUrl);
                            }

                            if (intent != null) {
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    DebugLog.warn(logTag, "webview link ActivityNotFoundException. : " + e.getMessage());
                                    bListener = true;
                                }
                            }
                            return bListener;

                        }

                        // This is the String-URL overload of the same routing, used by older
                        // WebView versions. It applies identical link rules.
                        @Override
                        public boolean shouldOverrideUrlLoading(
                                WebView view,
                                String url
                        ) {

                            boolean bListener = true;

                            Uri requestUri = Uri.parse(url);
                            Uri baseUrl = Uri.parse(webViewUrl);

                            WebViewUtil.TYPE_LINK type = WebViewUtil.checkLinkType(requestUri, baseUrl);

                            switch (type) {
                                case SAME:
                                case UNDER_URL:
                                case ANCHOR_INSIDE:
                                    bListener = false;
                                    break;
                                default:
                                    bListener = true;
                            }

                            Intent intent = null;

                            if (bListener) {
                                // Links outside the base URL are opened by another app
                                intent = WebViewUtil.createIntentForLink(requestUri, baseUrl);
                            }

                            if (intent != null) {
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    DebugLog.warn(logTag, "webview link ActivityNotFoundException. : " + e.getMessage());
                                    bListener = true;
                                }
                            }
                            return bListener;
                        }

                        // This is the older error callback overload. It compares failingUrl with
                        // the requested URL and shares the same retry counter and 3001 limit.
                        @Override
                        public void onReceivedError(
                                WebView view,
                                int errorCode,
                                String description,
                                String failingUrl
                        ) {

                            DebugLog.warn(logTag, "webview onReceivedError 2 ");
                            DebugLog.warn(logTag, "webview onReceivedError 2  errorCode = " + errorCode);
                            DebugLog.warn(logTag, "webview onReceivedError 2  description = " + description);
                            DebugLog.warn(logTag, "webview onReceivedError 2  failingUrl = " + failingUrl);
                            if (failingUrl.equals(url)) {
                                hasError = true;
                                webView.loadUrl("about:blank");
                                if (mRetryCount <= 10) {
                                    // Reload the page
                                    mRetryCount++;
                                    webView.loadUrl(url);
                                    return;
                                }
                                mSystemErrorCode = 3001;
                                AnalyticsUtil.sendErrorEvent(3001, logTag, 5);
                                showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                            }
                        }

                        @Override
                        public void onPageFinished(WebView view, String loadUrl) {
                            // The progress bar is hidden only when the finished page is the
                            // requested URL and no error occurred since it started. So finishing
                            // blank or a failed load keeps the bar visible.
                            if (loadUrl.equals(url)) {
                                if (hasError == false) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onPageStarted(
                                WebView view,
                                String url,
                                Bitmap favicon
                        ) {

                            // The parameter url shadows the requested URL. Resetting hasError on
                            // each start lets a successful retry clear an earlier failure.
                            DebugLog.debug(logTag, "webview onPageStarted   mRetryCount = " + mRetryCount);
                            hasError = false;
                            super.onPageStarted(view, url, favicon);
                        }

                    });

                    // The retry counter is reset before the first load, so each fetch gets the
                    // full number of retries.
                    mRetryCount = 0;
                    webView.loadUrl(url);
                    break;

                case 502:
                    // Status 502 maps to error 1012 and 503 maps to 1009. Both show an OK-only
                    // dialog, which finishes the screen.
                    progressBar.setVisibility(View.INVISIBLE);
                    mSystemErrorCode = 1012;
                    AnalyticsUtil.sendErrorEvent(1012, logTag, 3);
                    showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                    break;

                case 503:
                    progressBar.setVisibility(View.INVISIBLE);
                    mSystemErrorCode = 1009;
                    AnalyticsUtil.sendErrorEvent(1009, logTag, 4);
                    showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                    break;

                default: {
                    progressBar.setVisibility(View.INVISIBLE);
                    String detailInfo = resultInfo.getDetailInfo();
                    // detailInfo carries the simple name of the exception from the fetch. A TLS
                    // handshake failure gives 1006; any other failure gives 1001.
                    if (detailInfo != null && detailInfo.equals(SSLHandshakeException.class.getSimpleName())) {
                        mSystemErrorCode = 1006;
                    } else {
                        mSystemErrorCode = 1001;
                    }
                    AnalyticsUtil.sendErrorEvent(mSystemErrorCode, logTag, 5);
                    showSystemErrorDialog(mSystemErrorCode, null, okListener, null);
                    break;
                }
            }
        }
    }

    /** Pairing-request receiver registered in onCreate and released in onPairingComplete or onDestroy. */
    private PairingBluetoothDeviceReceiver pairingReceiver = null;

    /**
     * Registers PairingBluetoothDeviceReceiver for the device's pairing requests; on a request the
     * gray cover screen (GrayDummyActivity) is laid over this one until bonding ends.
     */
    // Thin evidence: nothing else registers this receiver or starts GrayDummyActivity, which reads
    // the bond state the receiver reports from its EXTRA_BONDING_STATE extra.
    private void registerReceiver(final boolean isUrlScheme) {
        // The null check stops a second registration from overwriting the field and leaving the
        // first receiver registered.
        if (pairingReceiver != null) {
            return;
        }
        pairingReceiver = new PairingBluetoothDeviceReceiver(state -> {
            Intent cover = new Intent(DeviceUpdateSettingActivity.this, GrayDummyActivity.class);
            cover.putExtra("EXTRA_BONDING_STATE", state);
            cover.putExtra("is_urlscheme", isUrlScheme);
            startActivity(cover);
        });
        // The filter limits the receiver to system pairing-request broadcasts.
        registerReceiver(pairingReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
    }

    private void unregisterReceiver() {
        if (pairingReceiver == null) {
            return;
        }
        // Clearing the field after unregistering lets the null check turn repeated calls from
        // onPairingComplete and onDestroy into no-ops.
        unregisterReceiver(pairingReceiver);
        pairingReceiver = null;
    }
}
