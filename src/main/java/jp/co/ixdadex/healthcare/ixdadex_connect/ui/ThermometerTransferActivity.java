/*
 * Runs the screen that receives a thermometer reading over sound. It checks microphone permission,
 * starts the transfer through MainController and redraws a signal-strength image every 100 ms
 * until the transfer reports back. An int state drives the flow: 0 is ready to start on resume, 1
 * is polling, 2 is finished, 3 is waiting for the user to come back from app settings, 4 is finish
 * on the next resume, and 5 is showing the other-model dialog. onCreate validates the registered
 * equipment, onResume handles permission and calls startPolling, and completeThermometerTransfer
 * receives the outcome. Most exits go through finishWithResult, which either hands resultCode to
 * handleResult for a URL-scheme reply or returns to a screen chosen by the view controller.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimatedImageDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ThermometerTransferActivity extends OptionMenuActivity {
    private static final    String    logTag              = DebugLog.describeClass(ThermometerTransferActivity.class);
    // Signal level thresholds and the image shown at or above each
    public static final     int[][] thresholdImageTable = {
        { 30, 2131231802 },
        { 26, 2131231800 },
        { 22, 2131231798 },
        { 18, 2131231796 },
        { 14, 2131231794 },
        {  0, 2131231792 }
    };


    private ImageView       imageView;
    private Handler         handler;
    private Runnable        imageUpdater;

    /**
     * Set to true by the timer posted at the end of onCreate. The completion thread waits on this
     * flag for at most about 2 seconds.
     */
    private boolean         dataReceived = false;
    private int             state = 0;
    private int             equipmentId;
    /**
     * The value finishWithResult reports. It starts at 1 and is overwritten with 0 on success, or
     * with the transfer's failure code, 170, 171 or 603.
     */
    private int             resultCode = 1;
    /**
     * Once a 150 result sets this, later startPolling calls pass false as settingSonicImi.
     */
    private boolean         anotherModelDetected = false;

    /**
     * Read from the is_urlscheme extra. It decides whether finishing replies to UrlSchemeActivity
     * or returns to an app screen.
     */
    private boolean        fromUrlScheme  = false;
    /**
     * Appended to the URL-scheme error reply as "&serialId=" plus this value, so a missing extra
     * produces the text null.
     */
    private String         serialId       = null;
    /**
     * Never changed here; it is only forwarded to startThermometerTransfer.
     */
    private int            connectionMode = -1;

    /**
     * Once the state is 2, only a move to 4 is accepted. Late callbacks such as pause, cancel or a
     * dialog dismiss therefore cannot reopen a finished transfer: setState(0) after setState(2)
     * leaves the state at 2. The method is synchronized because the completion thread also calls
     * it. The help-button handler assigns state directly, so that path does not go through this
     * check.
     */
    private synchronized void setState(int next) {
        if ((state == 2) && (next != 4)) {
            return;
        }
        state = next;
    }

    /**
     * Returns the image of the first row whose threshold is at or below level. For example, 27
     * matches the 26 row and 31 matches the 30 row. A negative level matches no row and gets the
     * fallback, which is the same resource as the 0 row.
     */
    private int imageResourceFor(double level) {
        for (int[] entry : thresholdImageTable) {
            if (entry[0] <= level) {
                return entry[1];
            }
        }
        return 2131231792;
    }

    /**
     * In URL-scheme mode the outcome goes to handleResult. Otherwise the screen returned by
     * getMoveToActivity2 is opened in a cleared new task, carrying resultCode, equipmentId and a
     * marker saying the caller is the measurement screen.
     */
    private void finishWithResult() {
        if (fromUrlScheme) {
            handleResult(resultCode);
        } else {
            Intent upIntent = new Intent();
            int targetActivity = mViewController.getMoveToActivity2(
                    mActivity,
                    170,
                    77,
                    2);
            upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            upIntent.putExtra("thermometer_transfer_result", resultCode);
            upIntent.putExtra("transfer_equipment_id", equipmentId);
            upIntent.putExtra("from_measurement_activity", true);
            mViewController.openScreenWithIntent(mActivity, targetActivity, upIntent);
        }
    }

    /**
     * Both buttons end the error flow. Help opens the FAQ for this equipment and error code; in
     * URL-scheme mode it also sets state 4, so the next onResume finishes with the current
     * resultCode. Close forces state 2 and finishes immediately.
     */
    private void showErrorDialog(final int errorCode) {
        DialogHelper.createTwoChoiceDialog(
                mActivity,
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.logUser(logTag, "onOptionsItemSelected() help Button tapped");
                        ThermometerTransferActivity.this.moveToFaqForWebLinkUrlDataList(equipmentId, errorCode);
                        if (fromUrlScheme) {
                            state = 4;
                        }
                    }
                }, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.logUser(logTag, "onOptionsItemSelected() close Button tapped");
                        ThermometerTransferActivity.this.setState(2);
                        ThermometerTransferActivity.this.finishWithResult();
                    }
                }).show();
    }

    private void startPolling() {
        boolean settingSonicImi = !anotherModelDetected;

        AppNotificationController.getInstance().setTransferring(true);
        // A non-zero return means the transfer did not start. The mapped system error is shown and
        // no polling is scheduled.
        int res = MainController.getInstance2(this).startThermometerTransfer(equipmentId, handler, settingSonicImi, connectionMode);
        if (res != 0) {
            setState(2);
            showErrorDialog(SystemErrorCode.toErrorCode(res));
            return;
        }
        // Poll the sonic signal level
        imageUpdater = new Runnable() {
            public void run() {
                // The loop stops rescheduling itself as soon as the state leaves 1, for example
                // after a pause, cancel or completion.
                if (state != 1) {
                    return;
                }
                double level = MainController.getInstance2(mActivity).getSonicSignalLevel();
                imageView.setImageResource(imageResourceFor(level));
                // Reposts itself, so the image is refreshed about every 100 ms while the state
                // stays 1.
                handler.postDelayed(imageUpdater, 100L);
            }
        };

        handler.postDelayed(imageUpdater, 100L);
    }

    /**
     * Also clears the transferring flag that startPolling set in AppNotificationController.
     */
    private void stopTransfer() {
        MainController.getInstance2(mActivity).stopThermometerTransfer();
        AppNotificationController.getInstance().setTransferring(false);
    }

    /**
     * Clears the signed-in flag and passes the negative code and serial id to UrlSchemeActivity.
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of that activity
     * in the task.
     */
    private void navigateToError(int errorCode) {
        DebugLog.logVerboseLogcat(logTag, " toError " + errorCode);
        ViewController.setSignedIn(false);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getApplicationContext(), UrlSchemeActivity.class);

        intent.putExtra("result", errorCode);
        intent.putExtra("resultMsg", "&serialId=" + serialId);
        startActivity(intent);
    }

    /**
     * Maps transfer result codes to negative URL-scheme error codes. For example, 166 becomes -402
     * and 171 becomes -427. Code 603 first shows system error 6129 and only sends -421 when that
     * dialog is tapped. Any other non-zero code, such as the initial 1, does nothing here.
     */
    private void handleResult(int result) {
        switch (result) {
            case 103:
                navigateToError(-420);
                break;
            case 603:
                showSystemErrorDialog(6129, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateToError(-421);
                    }
                }, null);
                break;
            case 150:
                navigateToError(-424);
                break;
            case 151:
                navigateToError(-422);
                break;
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
                navigateToError(-402);
                break;
            case 170:
                navigateToError(-425);
                break;
            case 171:
                navigateToError(-427);
                break;
        }

        // Zero is not in the switch. It is the only value that continues to DeviceSyncActivity,
        // after which this screen finishes.
        if (result == 0) {
            // Transfer Complete
            Intent intent = new Intent();

            InputStruct is = new InputStruct();
            // The InputStruct id comes from the device_id extra, defaulting to -1, while the
            // forwarded equipmentId comes from the field. mInputStruct is assigned before
            // getInputUserInformation() builds its extra.
            is.equipmentId = getIntent().getIntExtra("device_id", -1);

            mInputStruct = is;

            intent.putExtra("serialId", getIntent().getStringExtra("serialId"));
            intent.putExtra("displayName", "mModel");
            intent.putExtra("equipmentId", equipmentId);
            intent.setClass(getApplicationContext(), DeviceSyncActivity.class);
            intent.putExtra("is_urlscheme", fromUrlScheme);
            intent.putExtra("is_transfer", true);

            intent.putExtra("input_user_information", getInputUserInformation());
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    public void completeThermometerTransfer(final ResultInfo res, final int deviceId) {
        AppNotificationController.getInstance().setTransferring(false);
        if (res.getResultCode() == 150) {
            // Recording the other model makes the next startPolling pass false for
            // settingSonicImi.
            anotherModelDetected = true;
            setState(5);
            FirebaseAnalyticsManager.getInstance(mActivity.getApplicationContext()).sendTmOtherDevice();
            Bundle params = new Bundle();
            params.putInt("Value", 1);
            FirebaseAnalyticsManager.getInstance(mActivity.getApplicationContext()).sendOtherEventDeveloper2("stm_another_model_data_received_error", "data_transfer", params);

            if (fromUrlScheme) {
                DialogHelper.createUrlSchemeThermometerDialog(
                        mActivity,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DebugLog.logUser(logTag,
                                        "onOptionsItemSelected() UrlSchemeAnotherDeviceDialog Button1 tapped");
                                handleResult(150);
                            }
                        }, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Returning to state 0 lets the next onResume start a fresh
                                // transfer. The check leaves the state alone if something else has
                                // already moved it.
                                if (state == 5) {
                                    setState(0);
                                }
                            }
                        }).show();
            } else {
                DialogHelper.createThermometerDetectedAnotherDeviceDialog(
                            mActivity,
                            new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.logUser(logTag,
                                            "onOptionsItemSelected() AnotherDeviceDialog Button1 tapped");
                                    // Opens the registration flow (flow_id 20) for the detected
                                    // device instead of finishing this screen.
                                    ViewController.setDeviceId(deviceId);
                                    int targetActivity = mViewController.getMoveToActivity2(
                                            mActivity,
                                            170,
                                            20,
                                            2);
                                    Intent upIntent = new Intent();
                                    upIntent.putExtra("flow_id", 20);
                                    upIntent.putExtra("device_id", deviceId);
                                    upIntent.putExtra("sonic_device_regist", true);
                                    mViewController.openScreenWithIntent(mActivity, targetActivity, upIntent);
                                }
                            },
                            new DialogInterface.OnDismissListener(){
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (state == 5) {
                                        setState(0);
                                    }
                                }
                            }).show();
            }
        } else {
            // Outside URL-scheme mode, 170 returns without changing the state or the transfer.
            if (res.getResultCode() == 170) {
                if (fromUrlScheme) {
                    setState(2);
                    resultCode = 170;
                    finishWithResult();
                }
                return;
            }

            // From here on the state is 2, which blocks any restart through setState.
            setState(2);

            if (res.getResultCode() != 0) {
                // Transfer Fail
                FirebaseAnalyticsManager.getInstance(mActivity.getApplicationContext()).sendTmTransferFailed();
                Bundle params = new Bundle();
                params.putString("Error_No", "ERR_S000004_" + resultCode);
                params.putInt("Value", 1);
                FirebaseAnalyticsManager.getInstance(mActivity.getApplicationContext()).sendOtherEventDeveloper2("stm_data_transfer_error", "data_transfer", params);

                resultCode = res.getResultCode();
                // The transfer is stopped before the error dialog appears, and resultCode now
                // holds the failure code that the Close button reports.
                stopTransfer();
                showErrorDialog(SystemErrorCode.toErrorCode(resultCode));
                return;
            }

            // Transfer Complete
            TrackingUtility.getInstance().sendCompleteTmSTransfer(mActivity.getApplicationContext());

            final String TAG = logTag;
            // Waits off the UI thread for up to 10 × 200 ms, which is 2 s, for dataReceived; if
            // the onCreate timer has already fired, the loop exits at once. Success is then
            // recorded. If the activity is paused, state 4 is allowed out of state 2 and defers
            // finishing to onResume; otherwise the thread finishes immediately.
            new Thread(new Runnable() {
                public void run() {

                    for (int i = 0; i < 10; i++) {
                        if (dataReceived) {
                            break;
                        }

                        try {
                            Thread.sleep(200);
                        }
                        catch (InterruptedException e) {
                            DebugLog.logErrorMessage(TAG, "InterruptedException");
                        }
                    }

                    resultCode = 0;
                    if (mIsPause) {
                        setState(4);
                        return;
                    }

                    finishWithResult();
                }
            }).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logInfo(logTag, "onCreate() Start");

        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(2131954312);
            getSupportActionBar().setHomeAsUpIndicator(2131231447);
        }

        Intent intent = getIntent();
        fromUrlScheme = intent.getBooleanExtra("is_urlscheme", false);
        serialId = intent.getStringExtra("serialId");
        setOptionMenuVisible(false);

        // Keeps the screen on during the transfer; onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(2131558983);

        Utility.applyWindowInsetsWithActionBar(
                findViewById(R.id.container), this, true);

        imageView = (ImageView) findViewById(2131363258);

        ImageView gifImageView = findViewById(2131362997);
        AnimatedImageDrawable animation = Utility.getGifAnimationDrawable2(this, gifImageView, 2131232080);
        // When no animated drawable is returned, the same GIF is shown through a transparent,
        // non-scrolling WebView instead.
        if (animation != null) {
            animation.start();
        } else {
            WebView webView = (WebView)findViewById(2131363808);
            Utility.clearWebView(webView);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setBackgroundColor(0);

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setAllowFileAccess(true);
            webView.loadUrl("file:///android_res/drawable/sync_area.gif");
            
            gifImageView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        View cancelButton = findViewById(2131364042);
        // setState(0) has no effect once the state is 2, and leaving state 1 stops the polling
        // loop. In URL-scheme mode resultCode becomes 171, so Close on the dialog reports 171,
        // which handleResult maps to -427. Outside that mode the existing resultCode is reported.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(0);
                stopTransfer();
                showErrorDialog(3999);

                if (fromUrlScheme) {
                    resultCode = 171;
                }
            }
        });

        // Get Equipment ID
        Integer registeredEqId = Utility.getRegisteredDeviceIdOfType6();
        if (registeredEqId == null) {
            DebugLog.logErrorMessage(logTag, "startThermometerTransfer() getEquipmentId is null");
            setState(2);
            showErrorDialog(3999);
            return;
        }
        equipmentId = registeredEqId;

        EquipmentInfo equipment = null;
        ArrayList<EquipmentInfo> equipmentList = ConfigManager.getInstance()
                                                              .getEquipmentConfig().getEquipmentInfoList();
        // The loop is left either by the standard check below or by reaching the end with
        // equipment still null.
        for (EquipmentInfo e : equipmentList) {
            if (equipmentId == e.getEquipmentId()) {
                int standard = e.getStandard();
                // Only standard 6 (sound transfer) equipment is accepted. The first entry with a matching id
                // decides.
                if (standard != 6) {
                    DebugLog.logErrorMessage(logTag,
                                             "startThermometerTransfer() parameter error. standard = " + standard);
                    setState(2);
                    showErrorDialog(3999);
                    return;
                } else {
                    equipment = e;
                    break;
                }
            }
        }

        // A registered id with no configuration entry is treated like a missing id.
        if (equipment == null) {
            DebugLog.logErrorMessage(logTag,
                                     "startThermometerTransfer() EquipmentId is undefined : " + equipmentId);
            setState(2);
            showErrorDialog(3999);
            return;
        }
        // This is the handler that startPolling uses. It is created only once all checks have
        // passed.
        handler = new Handler();
        // The delay, in milliseconds, is taken from the equipment's getDisplayHeight(). After it,
        // dataReceived lets the completion thread stop waiting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataReceived = true;
            }
        }, equipment.getDisplayHeight());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // imageUpdater is only set by startPolling, which requires handler, so handler is non-null
        // here.
        if (imageUpdater != null) {
            handler.removeCallbacks(imageUpdater);
            imageUpdater = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A transfer is stopped only while polling. Returning to 0 makes onResume check permission
        // and start again.
        if (state == 1) {
            setState(0);
            stopTransfer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DebugLog.logDebugLogcat(logTag, "onRequestPermissionsResult() requestCode = " + requestCode);
        boolean showDialog = false;

        // An empty result, as when the request is interrupted, leaves the state unchanged.
        if (grantResults == null || grantResults.length <= 0) {
            DebugLog.logErrorMessage(logTag, "onRequestPermissionsResult() grantResults is null");
            return;
        }

        switch (requestCode) {
            case 203:
                // Request code 203 is the one used by onResume.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showDialog = false;
                    SettingManager.getInstance().setRecordAudioPermissionNeverAskAgain(mActivity, showDialog);
                    setState(1);
                    startPolling();
                } else {
                    // After a denial, a false return from shouldShowRequestPermissionRationale
                    // means the user chose not to be asked again, so the flag is stored as true.
                    // Either way, 603 is reported.
                    showDialog = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) ? false : true;
                    SettingManager.getInstance().setRecordAudioPermissionNeverAskAgain(mActivity, showDialog);
                    setState(2);

                    resultCode = 603;
                    finishWithResult();
                }
                break;
            default:
                DebugLog.logVerboseLogcat(logTag, "onRequestPermissionsResult() requestCode: default case");
                break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // State 4 was set while the activity was paused or leaving for the FAQ, so finishing
        // happens here.
        if (state == 4) {
            finishWithResult();
            return;
        }

        if (state == 0) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // Once the user has refused to be asked again, URL-scheme mode fails with 603.
                // Otherwise a dialog sends the user to this app's system settings page, and state
                // 3 marks that the next resume is the return from there.
                if (SettingManager.getInstance().getAppSetting(mActivity).isRecordAudioPermissionNeverAskAgain()) {
                    if (fromUrlScheme) {
                        setState(2);
                        resultCode = 603;
                        finishWithResult();
                    } else {
                        setState(3);
                        DialogHelper.createHideMicrophonePermissionDialog(
                                        mActivity,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInf, int which) {
                                                DebugLog.logUser(logTag,
                                                        "onOptionsItemSelected() PermissionDialog Button tapped");
                                                Intent intent = new Intent();
                                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.setData(Uri
                                                        .parse("package:" + getPackageName()));
                                                startActivity(intent);
                                            }
                                        }).show();
                    }
                } else {
                    String[] permissions = new String[1];
                    permissions[0] = Manifest.permission.RECORD_AUDIO;
                    requestPermissions(permissions, 203);
                }
            } else {
                boolean showDialog = false;
                SettingManager.getInstance().setRecordAudioPermissionNeverAskAgain(mActivity, showDialog);
                setState(1);
                startPolling();
            }
        } else if (state == 3) {                // Return from setting app
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                setState(2);

                resultCode = 603;
                finishWithResult();
            } else {
                boolean showDialog = false;
                SettingManager.getInstance().setRecordAudioPermissionNeverAskAgain(mActivity, showDialog);
                setState(1);
                startPolling();
            }
        }
    }
}
