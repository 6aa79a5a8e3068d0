/*
 * Runs one measurement-and-transfer session for the device held in the type-6 equipment setting.
 * onCreate finds that device, loads its two guide GIFs into a WebView, and then starts the
 * transfer through MainController, but only after checkBlePermission12 and ensureBluetoothEnabled
 * pass. When either check fails, it opens a notice screen or a Bluetooth-enable request, and the
 * matching launcher or onRequestPermissionsResult picks the chain back up. Device callbacks move
 * the guide to its second step and, on completion, open the result screen. pendingErrorCode and
 * pendingTransferResult hold outcomes that arrive while paused until onResume. Errors go through
 * handleSystemError. For URL-scheme launches, outcomes go back to UrlSchemeActivity as a mapped
 * code; otherwise the activity finishes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.evdabex.alivecorkitlite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CommunicatingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class SpO2TransferActivity extends OptionMenuActivity {

    private final static String tag = DebugLog.describeClass(ThermometerTransferGuidanceActivity.class);
    TextView titleText;
    TextView messageText;
    ImageView guideImageView;
    WebView guideWebView;
    /**
     * File URLs of measure-1.gif and measure-2.gif, found in onCreate. The first is shown at once;
     * the second is shown when the device reports step 3.
     */
    String measure1Url;
    String measure2Url;

    private EquipmentSettingData equipmentSetting;
    /**
     * Read once from the "is_urlscheme" extra in onCreate. It decides whether every exit path
     * reports to UrlSchemeActivity or just finishes.
     */
    private boolean urlScheme = false;
    /**
     * Updated by the Bluetooth state listener: true only while that listener last reported state
     * 2.
     */
    private boolean bluetoothOn;
    /**
     * Zero means nothing is pending. It is set to a mapped error code when the user opens the FAQ
     * from an error dialog in URL-scheme mode, so that onResume reports the code once the user
     * comes back.
     */
    private int pendingErrorCode = 0;
    /**
     * Set when a transfer completes while the activity is paused. onResume then opens the result
     * screen instead of the completion callback doing it.
     */
    private boolean pendingTransferResult = false;
    /**
     * Set to true only when ensureBluetoothEnabled finds the connection not ready, and never reset
     * afterwards.
     */
    private boolean bleWasOff;
    /**
     * It is -1 when no request is outstanding and 205 while the Bluetooth-enable request is open.
     * The launcher callback acts only on 205 and always resets it to -1, so a stray result does
     * nothing.
     */
    private int pendingRequestCode = -1;

    /**
     * Only result code 12345 from the notice screen leads on to the system permission request; any
     * other code leaves the screen as it is. On SDK 29 it asks for fine and background location,
     * on S and above for Constants.bluetoothPermissions, and otherwise for fine location only.
     * Every branch uses request code 199, which onRequestPermissionsResult handles.
     */
    private ActivityResultLauncher<Intent> permissionNoticeLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == 12345) {
                    if (Build.VERSION.SDK_INT == 29) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 199);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ActivityCompat.requestPermissions(mActivity, Constants.bluetoothPermissions, 199);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 199);
                    }
                }
            });
    /**
     * Handles the answer to the Bluetooth-enable request. It is also handed out by getLauncher.
     */
    private ActivityResultLauncher<Intent> bluetoothEnableLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                        DebugLog.logVerboseLogcat(tag, "onActivityResult() Start");
                DebugLog.logVerboseLogcat(tag, "onActivityResult() result.getResultCode() = " + result.getResultCode());
                if (pendingRequestCode == 205) {
                    // If the user refuses in URL-scheme mode, the result is
                    // mapSystemErrorCode(4020) = -111. Otherwise the activity just closes.
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        if (urlScheme) {
                            sendUrlSchemeResult(mapSystemErrorCode(4020));
                        } else {
                            finish();
                        }
                    } else {
                        startDataTransfer();
                    }
                }
                pendingRequestCode = -1;
                DebugLog.logVerboseLogcat(tag, "onActivityResult() End");
            });


    /**
     * Runs on the first show and after every return from the background, so the deferred work from
     * handleSystemError and completeEquipmentDataTransfer is done here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // バックグラウンドに移行時にシステムエラーが発生した場合のハンドリング
        Intent intent = getIntent();
        // sendUrlSchemeResult also calls finish.
        if (pendingErrorCode != 0) {
            sendUrlSchemeResult(pendingErrorCode);
        }
        // The early return skips the notification display below once the result screen is being
        // opened.
        if (pendingTransferResult) {
            navigateToResult();
            return;
        }
        if (intent != null && intent.getBooleanExtra("is_urlscheme", false)) {
            dispAllNotification(this);
        }
    }


    /**
     * The steps must run in this order. The device setting gives the model name, the model name
     * gives the guide directory, and the transfer starts only after both GIFs are found. Each
     * failure before that point shows error 2001, which maps to -402 for URL-scheme callers, and
     * returns without starting a transfer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logInfo(tag, "onCreate() Start");
        super.onCreate(savedInstanceState);

        // Set up the toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.ONBO_SPO2_MEASUREMENT_TITLE));

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.i_close);
        }

        // Check whether the transferring is executed from URL Scheme
        Intent intent = getIntent();
        urlScheme = intent.getBooleanExtra("is_urlscheme", false);

        setContentView(R.layout.activity_spo2_transfer);

        View view = findViewById(R.id.container);
        Utility.setupContainerView(view, this, true);

        setOptionMenuVisible(false);

        // Load the target device setting
        equipmentSetting = Utility.findSettingDataType6();
        // Stays null when there is no type-6 setting or when no model matches its device type.
        String deviceName = null;
        if (equipmentSetting != null) {
            deviceName = Utility.findDeviceModel(equipmentSetting.getDeviceType());
        }
        if (deviceName == null) {
            handleSystemError(2001, null);
            return;
        }

        // Expects a model name with a hyphen. For example, a model "AB-12" gives
        // <filesDir>/config/Device/AB/12/Guide/img.
        String imgPath = String.format(Locale.US, "%s/config/Device/%s/%s/Guide/img",
                IxdadexConnectApplication.getInstance().getFilesDir().getAbsolutePath(), deviceName.split("-")[0], deviceName.split("-")[1]);
        File[] imgFiles = (new File(imgPath)).listFiles();
        // listFiles returns null when the path does not exist or is not a directory. That case is
        // logged as an analytics event and then treated as error 2001.
        if (imgFiles == null) {
            FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getInstance()).sendGuidanceNullEvent(imgPath);
            handleSystemError(2001, null);
            return;
        }

        titleText = (TextView) findViewById(R.id.title_text);
        messageText = (TextView) findViewById(R.id.message_text);
        guideImageView = (ImageView) findViewById(R.id.image_view);
        guideWebView = (WebView)findViewById(R.id.web_webview);

        Utility.clearWebView(guideWebView);
        guideWebView.getSettings().setUseWideViewPort(true);
        guideWebView.getSettings().setLoadWithOverviewMode(true);
        guideWebView.setBackgroundColor(0);
        guideWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        guideWebView.setVerticalScrollBarEnabled(false);
        guideWebView.setHorizontalScrollBarEnabled(false);
        guideWebView.getSettings().setAllowFileAccess(true);
        // Scans the whole directory, so the order of the files does not matter; other file names
        // are ignored.
        for (File imgFile : imgFiles) {
            if ("measure-1.gif".equals(imgFile.getName())) {
                measure1Url = "file:///" + imgFile.getAbsolutePath();
            }
            if ("measure-2.gif".equals(imgFile.getName()))
                measure2Url = "file:///" + imgFile.getAbsolutePath();
        }
        // Both guide images are required. Without them, the error dialog is shown and no transfer
        // is attempted.
        if (measure1Url == null || measure2Url == null) {
            handleSystemError(2001, null);
        } else {
            guideWebView.loadUrl(measure1Url);
            // Short-circuit order: Bluetooth is checked only after the permission is already
            // granted. If either check returns false, a screen has been launched, and its result
            // starts the transfer later.
            if (checkBlePermission12() && ensureBluetoothEnabled()) {
                startDataTransfer();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.logUser(tag, "onOptionsItemSelected() Start");
        int id = item.getItemId();
        if (id == android.R.id.home) {

            // If URLScheme : back to NativeApp
            if (urlScheme) {
                sendUrlSchemeResult(1);
                DebugLog.logUser(tag, "onOptionsItemSelected() End. sendResult");
                return true;
            }
        }
        DebugLog.logUser(tag, "onOptionsItemSelected() End");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the sign-in flag and returns to UrlSchemeActivity with CLEAR_TOP, so this screen is
     * not left behind. The result code goes in "result". "resultMsg" carries "&serialId=" plus the
     * serial, for example "&serialId=X1", or an empty serial when no setting was loaded. The
     * activity then finishes.
     */
    private void sendUrlSchemeResult(int resultCode){
        DebugLog.logVerboseLogcat(tag, " toError " + resultCode);
        // SignInFlag OFF
        ViewController.setSignedIn(false);
        Intent intent = new Intent();
        //戻る遷移を行わず
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //URLスキーマ起動アクティビティへ戻る
        intent.setClass(getApplicationContext(), UrlSchemeActivity.class);
        intent.putExtra("result", resultCode);
        intent.putExtra("resultMsg", "&serialId=" + (equipmentSetting != null ? equipmentSetting.getDeviceSerialId() : ""));
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DebugLog.logUser(tag, "dispatchKeyEvent() Start");

        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // If URLScheme : back to NativeApp
                        if (urlScheme) {
                            sendUrlSchemeResult(1);
                            DebugLog.logUser(tag, "dispatchKeyEvent() End. sendResult");
                            return true;
                        }
                        break;

                }
                break;

            default:
        }
        DebugLog.logUser(tag, "dispatchKeyEvent() End");
        return super.dispatchKeyEvent(event);
    }


    /**
     * Ignores callbacks for any other device type or serial. This compares against
     * equipmentSetting, which must already be loaded, as it is whenever a transfer was started.
     */
    @Override
    public void notifyEquipmentConnectState(int equipmentId, String serialId, int state, int step, ErrorDetail errorDetail, int whichStep) {
        DebugLog.logInfo(tag, "notifyEquipmentConnectState() Start");
        if (errorDetail == null) {
            DebugLog.logWarning(tag, "notifyEquipmentConnectState() errorDetail is null");
        }
        if (equipmentId != equipmentSetting.getDeviceType() || !serialId.equals(equipmentSetting.getDeviceSerialId())) {
            DebugLog.logDebugLogcat(tag, "notifyEquipmentConnectState() another device");
            return;
        }
        // The view updates run on the UI thread because the callback may come from another thread.
        runOnUiThread(() -> {
            // 測定ガイド画面 測定2
            if ((state == 0 ||
                    state == 1 ||
                    state == 2) && step == 3) {
                titleText.setText(R.string.ONBO_SPO2_WEB_TITLE_2);
                messageText.setText(R.string.ONBO_SPO2_WEB_MSG_2);
                guideImageView.setImageResource(R.drawable.set_spo2_img_elekit_2);
                guideWebView.loadUrl(measure2Url);
                FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendPoMeasureConnectedScreen();
            }
        });
    }

    /**
     * Uses the same device filter as notifyEquipmentConnectState. A nonzero transfer result is
     * converted by SystemErrorCode and shown on the UI thread. A result of zero counts as success.
     */
    @Override
    public void completeEquipmentDataTransfer(final ResultInfo resultInfo, int equipmentId, String serialId, boolean isPartial) {

        if (equipmentId != equipmentSetting.getDeviceType() || !serialId.equals(equipmentSetting.getDeviceSerialId())) {
            // 別機器での処理
            DebugLog.logDebugLogcat(tag, "completeEquipmentDataTransfer() another device");
            return;
        }

        // システムエラー(転送結果非0)
        if (resultInfo.getResultCode() != 0) {

            runOnUiThread(() -> {
                int systemErrorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
                handleSystemError(systemErrorCode, resultInfo.getDetailInfo());
            });
            return;
        }

        // 正常系での処理

        FirebaseAnalyticsManager.getInstance(mActivity.getApplicationContext()).sendPoTransferCompletion();
        AmplitudeManager.getInstance(mActivity.getApplicationContext()).sendPoBTransferCompletedEvent();
        BrazeManager.getInstance(mActivity.getApplicationContext()).sendEvent("Complete PO_B Transfer");
        // A paused activity does not open the next screen. onResume does it through
        // pendingTransferResult. The battery notification below is then skipped for this
        // completion.
        if (mIsPause) {
            pendingTransferResult = true;
            return;
        }

        if (urlScheme) {
            // In URL-scheme mode, this device is added to the near-low-battery notification, which
            // is refreshed and shown before navigation.
            AppNotificationController notificationController = AppNotificationController.getInstance();
            AppNotificationController.ANNearBatteryLow notification = (AppNotificationController.ANNearBatteryLow)notificationController.getNotification(AppNotificationController.ID.NEAR_LOW_BATTERY);
            notification.addDevice(equipmentId, serialId, true);
            notificationController.updateNotifications();
            notification.display(SpO2TransferActivity.this);
        } else {
            DebugLog.logDebugLogcat(tag, "completeEquipmentDataTransfer() mIsUrlScheme : false");
        }
        navigateToResult();
    }

    /**
     * Stops the transfer only if this device is still in the worker's communicating list. The loop
     * breaks after the first match, so the stop is sent at most once.
     */
    @Override
    protected void onDestroy() {
        if (equipmentSetting != null) {
            ArrayList<CommunicatingInfo> list = DataTransferWorker.getCommunicatingInfoList2();
            if (list != null) {
                for (CommunicatingInfo info : list) {
                    if (info.getEquipmentId() == equipmentSetting.getDeviceType() && info.getSerialId().equals(equipmentSetting.getDeviceSerialId())) {
                        MainController.getInstance2(mActivity).stopEquipmentDataTransfer(equipmentSetting.getDeviceType(), equipmentSetting.getDeviceSerialId());
                        break;
                    }
                }
            }
        }
        super.onDestroy();
    }


    @Override
    public ActivityResultLauncher<Intent> getLauncher() {
        return bluetoothEnableLauncher;
    }

    public boolean isUrlScheme() {
        return urlScheme;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 199, used by permissionNoticeLauncher, is handled. Only the first
        // grant result is checked.
        if (requestCode == 199) {
            // An interrupted request delivers no results and is treated as denied
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The manager library is initialized first, and the Bluetooth check and transfer
                // run in its callback, so the transfer never starts before initialization.
                MainController.getInstance2(this).initializeOgscManagerLibrary2(new MainController.OGSCManagerInitializedListener() {
                    @Override
                    public void onOgscManagerInitialized() {
                        if (ensureBluetoothEnabled()) {
                            startDataTransfer();
                        }
                    }
                });
            } else {
                // A denial becomes 2015 on S and above and 2012 below. Both map to -403 for
                // URL-scheme callers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    handleSystemError(2015, null);
                } else {
                    handleSystemError(2012, null);
                }
            }
        }
    }

    /**
     * Checks ACCESS_FINE_LOCATION below S and BLUETOOTH_SCAN on S and above. A missing permission
     * opens the matching notice screen through permissionNoticeLauncher and returns false; the
     * continuation then comes from that launcher.
     */
    private boolean checkBlePermission12() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            int ret = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            DebugLog.logVerboseLogcat(tag, "checkBlePermission(Build.VERSION_CODES.M) ret = " + ret);
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, LocationNoticeActivity.class);
                permissionNoticeLauncher.launch(intent);
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int ret = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
            DebugLog.logVerboseLogcat(tag, "checkBlePermission(Build.VERSION_CODES.S) ret = " + ret);
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, BleScanNoticeActivity.class);
                permissionNoticeLauncher.launch(intent);
                return false;
            }
        }
        return true;
    }

    /**
     * Whether SystemErrorCode shows the detail code in the 6092 message: not when Bluetooth was
     * switched on for this transfer (bleWasOff) and is on now.
     */
    // Thin evidence: bleWasOff and bluetoothOn are kept by ensureBluetoothEnabled and read nowhere
    // else; this is the only reader the code names.
    public boolean shouldShowErrorCode() {
        return !(bleWasOff && bluetoothOn);
    }

    /**
     * Returns true when the connection is ready. Otherwise it records that Bluetooth was off,
     * registers a state listener, asks the system to enable Bluetooth, and returns false, so the
     * caller waits for bluetoothEnableLauncher.
     */
    private boolean ensureBluetoothEnabled() {
        if (!Utility.isDeviceConnectionReady(this)) {
            bleWasOff = true;
            bluetoothOn = false;
            MainController.getInstance2(mActivity).setBluetoothStateListener(new MainController.BluetoothStateChangedListener() {
                @Override
                public void onBluetoothStateChanged(int bluetoothState) {
                    DebugLog.logDebugLogcat(tag, "onBluetoothStateChanged() bluetoothState = " + bluetoothState);
                    DebugLog.logOutput(Log.DEBUG, tag, "onBluetoothStateChanged() bluetoothState = " + bluetoothState);
                    bluetoothOn = (bluetoothState == 2);
                    DebugLog.logDebugLogcat(tag, "onBluetoothStateChanged() end");
                    DebugLog.logOutput(Log.DEBUG, tag, "onBluetoothStateChanged() end");
                }
            });
            DebugLog.logUser(tag, "onCreate() Change BLE setting : OFF -> ON");

            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Set before launching, so the launcher callback sees 205 when the result comes in.
            pendingRequestCode = 205;
            bluetoothEnableLauncher.launch(intent);
            return false;
        }
        return true;
    }

    /**
     * Passes -1 and null as the last two arguments. A nonzero return is converted by
     * SystemErrorCode and shown as an error dialog. Progress after that comes only through the
     * device callbacks.
     */
    private void startDataTransfer() {
        int ret = MainController.getInstance2(mActivity).startEquipmentDataTransfer(equipmentSetting.getDeviceType(), equipmentSetting.getDeviceSerialId(), equipmentSetting.getUserId(), -1, null);
        if (ret != 0) {
            int error = SystemErrorCode.toErrorCode(ret);
            handleSystemError(error, null);
            return;
        }
    }

    /**
     * Logs an analytics communication error and looks up an FAQ link for the code.
     */
    private void handleSystemError(int systemErrorCode, String detailText) {
        DebugLog.logErrorMessage(tag, "showSystemErrorDialog() systemErrorCode = " + systemErrorCode);
        FirebaseAnalyticsManager.getInstance(getApplicationContext()).sendPoCommunicationError();
        String faqLink = ConfigManager.getInstance().getRegionCommonConfig().getBleErrorUrl(systemErrorCode);
        // Without a link, the dialog has one action that reports the mapped code or finishes.
        if (faqLink == null || faqLink.isEmpty()) {
            showSystemErrorDialog(systemErrorCode, detailText, (DialogInterface.OnClickListener) (dialog, which) -> {
                if (urlScheme) {
                    sendUrlSchemeResult(mapSystemErrorCode(systemErrorCode));
                } else {
                    finish();
                }
            }, null);
        } else {
            // The details action opens the FAQ. In URL-scheme mode it only stores the mapped code,
            // so reporting waits for onResume after the user returns. Otherwise it finishes at
            // once. The second action behaves like the no-link case.
            showSystemErrorDialog(systemErrorCode, detailText, (DialogInterface.OnClickListener) (dialog, which) -> {
                DebugLog.logUser(tag, "onClick() Start - Details Button Clicked");
                dialog.dismiss();
                moveToFaq(systemErrorCode);
                if (urlScheme) {
                    pendingErrorCode = mapSystemErrorCode(systemErrorCode);
                } else {
                    finish();
                }
                DebugLog.logUser(tag, "onClick() End - Details Button Clicked");
            }, (DialogInterface.OnClickListener) (dialog, which) -> {
                if (urlScheme) {
                    sendUrlSchemeResult(mapSystemErrorCode(systemErrorCode));
                } else {
                    finish();
                }
            });
        }
    }

    /**
     * Maps internal codes to URL-scheme results. 4020 and 6016 give -111, -1 gives 0, and the
     * permission denials 2015 and 2012 give -403. Anything else, for example 2001, gives -402.
     */
    private int mapSystemErrorCode(int systemErrorCode) {
        int errCode;
        switch (systemErrorCode) {
            case 4020:
            case 6016:
                errCode = -111;
                break;
            case -1:
                errCode = 0;
                break;
            case 2015:
                // Android12 以上 BLUETOOTH_SCANの権限がない
            case 2012:
                // Android 12未満 ACCESS_FINE_LOCATIONの権限がない
                errCode = -403;
                break;

            default:
                errCode = -402;
        }
        return errCode;
    }

    /**
     * In URL-scheme mode, adds the URL-scheme, transfer and display-name extras and uses launch
     * mode 3. Otherwise it clears the task and starts a new one, using mode 2. The launch mode and
     * the values 170 and 77 are passed to getMoveToActivity2, which picks the screen type. Both
     * paths carry the device identity and a transfer result of 0.
     */
    private void navigateToResult() {
        // データ転送完了して、結果画面へ
        Intent intent = new Intent();
        int launchedMode;
        if (urlScheme) {
            intent.putExtra("is_urlscheme", true);
            intent.putExtra("equipmentId", equipmentSetting.getDeviceType());
            intent.putExtra("serialId", equipmentSetting.getDeviceSerialId());
            intent.putExtra("is_transfer", true);
            EquipmentInfo equipment = DataUtil.getEquipmentInfo(equipmentSetting.getDeviceType());
            if (equipment != null) {
                intent.putExtra("displayName", equipment.getDeviceCode());
            }
            launchedMode = 3;
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            launchedMode = 2;
        }
        int screenType = mViewController.getMoveToActivity2(mActivity, 170, 77, launchedMode);
        intent.putExtra("equipmentId", equipmentSetting.getDeviceType());
        intent.putExtra("serialId", equipmentSetting.getDeviceSerialId());
        intent.putExtra("spo2_transfer_result", 0);
        intent.putExtra("from_measurement_activity", true);
        mViewController.openScreenWithIntent(mActivity, screenType, intent);
    }
}
