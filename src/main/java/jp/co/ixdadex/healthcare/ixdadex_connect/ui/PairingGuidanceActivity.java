/*
 * Runs the pairing guidance screen for one piece of equipment. onCreate reads the launch extras
 * and the equipment's guidance page URLs and adjusts the shared input struct. It then hands off to
 * handleIntent, which picks a page and calls loadPage to swap in a PairingMainView fragment. For
 * equipment with automatic transition, the first load checks BLE permission and Bluetooth state.
 * Notice and enable screens may be launched, and their results lead back to startRegistration,
 * which starts a normal registration or an easy-pairing scan. Controller callbacks move scanState
 * and the page number (101 to 103 are special pages), while is_already_registered and
 * saved_flow_id let exits cancel a running registration and let onResume restart it.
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
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.PairingGuidanceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CommunicatingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.UserState;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.GuidanceBaseView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.PairingMainView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputStruct;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class PairingGuidanceActivity extends AbstractGuidanceActivity
{
    private static final String	TAG	= DebugLog.getTag(PairingGuidanceActivity.class);

    /**
     * Created in onCreate only after the input struct check passes, so it stays null if onCreate
     * returned early; it carries the delayed page-101 transition and the easy-pairing
     * registration, and onDestroy clears its queue.
     */
    protected Handler handler;

    /**
     * From the reRegisterType extra, -1 when absent; only read back through getReRegisterType.
     */
    private int reRegisterType = -1;

    /**
     * From the is_urlscheme extra, false when absent; exposed twice, through isUrlSchemeLaunch and
     * getUrlSchemeLaunch.
     */
    private boolean urlSchemeLaunch;

    /**
     * From the reset_keep_using_device_flag extra, false when absent; exposed through
     * isResetKeepUsingDevice and getResetKeepUsingDeviceFlag.
     */
    private boolean needsResetKeepUsingDevice;

    /**
     * Guidance page URLs of the equipment, from the pairing guidance config: the page list the
     * guidance views read (getPageList); their number is the guidance step count.
     */
    private ArrayList<String> guidanceUrls;

    /** Page asked for by the intent (tutorial_page_count), null to start at page 0. */
    private String tutorialPageCount = null;

    /** Set once the registration scan has been started from the first page. */
    private boolean isScanStarted = false;

    /**
     * Scan progress for the normal flow: stateIdle before any device is seen, statePending after a
     * device whose serial did not match the pattern, stateDone once the expected equipment was
     * found.
     */
    private final int stateIdle = 0;

    private final int statePending = 1;

    private final int stateDone = 2;

    /**
     * Moved by notifyEquipmentScan; onResume drops it back to stateIdle once this equipment is no
     * longer in the communicating list, and a stateDone value makes completeEquipmentRegistration
     * ignore results.
     */
    private int scanState = stateIdle;

    /**
     * True while a registration started here may still be running; set only when the controller
     * returns 0, and cleared by cancelRegistration, failed results and easy-pairing resets.
     */
    private boolean is_already_registered = false;

    /**
     * Flow id kept when the user leaves through Bluetooth settings, FAQ, back or cancel; onResume
     * restores it, resets to page 0 and treats it like a finished transfer so registration can
     * restart. 0 means nothing is saved.
     */
    private int saved_flow_id = 0;

    /**
     * True only when the equipment's automatic-transition setting is 1 or 2; it gates the
     * automatic registration start, completeEquipmentRegistration and notifyEquipmentScan.
     */
    private boolean autoTransitionForPairing = false;

    /**
     * Current guidance fragment; null makes the next loadPage a first load, which may start
     * registration.
     */
    private PairingMainView mainView;

    /**
     * The four user states come from the launch extras, can be replaced by
     * notifyEquipmentUserSelection, and are forwarded in the page-101 transition intent.
     */
    public UserState userState1;

    public UserState userState2;

    public UserState userState3;

    public UserState userState4;

    /**
     * From easy_pairing_flag; when true, normal scan results are ignored, and failure handling
     * differs in the OK and FAQ buttons and in completeEquipmentRegistration.
     */
    public boolean mIsEasyPairing;

    /**
     * From setting_equipment_user_id, -1 when absent; replaced when a user selection returns
     * exactly one user.
     */
    private int mEquipmentUserId;

    /**
     * Serial of the equipment being paired; cleared on easy-pairing resets and set from user
     * selection.
     */
    private String mEquipmentSerialId;

    private boolean mReRegisterFromDashboard;

    /**
     * Set in onCreate for a recreation under the system's always-finish-activities option; the
     * next checkBlePermission then skips launching the notice once, and every checkBlePermission
     * call clears it again.
     */
    private boolean permissionResultOvertook = false;

    private int mPendingErrorCode = -1;

    /**
     * 205 while the Bluetooth enable request from checkBluetoothEnabled is outstanding;
     * bluetoothLauncher acts only on that value.
     */
    private int mPendingRequestCode = -1;

    /**
     * Local name from the launch extra or from the easy-pairing scan match; forwarded on the
     * page-101 transition.
     */
    String mLocalName = null;

    /**
     * Set when the page-101 transition runs, so the delayed runnable opens the next screen at most
     * once; onDestroy uses it to keep a successful select-flow registration alive.
     */
    boolean mIsEasyPairingCompleted = false;

    /**
     * Set by completeEquipmentRegistration when a completed easy pairing fails afterwards;
     * onResume then reloads page 0 as a first load.
     */
    private boolean mForReload = false;

    /**
     * True when easy pairing runs in the select flow; from the extra, or forced true by the
     * easy-pairing resets in handleIntent and completeEquipmentRegistration.
     */
    private boolean mEasyPairingFromSelect = false;

    /**
     * When true, startRegistration skips the select scan and startEquipmentRegistration sends an
     * empty bundle instead of one built from the input data.
     */
    private boolean mEasyPairingReset = false;

    /**
     * True while the select scan runs; notifyEquipmentScanForEasyPairing ignores results unless it
     * is set and clears it on the first match, and onDestroy stops a scan still marked running.
     */
    private boolean mEasyPairingFromSelectScanning = false;

    /**
     * Set when a connect success arrives before a serial id is known; the later user selection
     * then jumps to page 101.
     */
    boolean mIsFirstLaunchReload = false;

    /**
     * Marks that a Bluetooth state listener was registered, so onDestroy removes it.
     */
    private boolean waitingForBluetoothEnable;

    /**
     * Written by the state listener, true when the reported state equals 2.
     */
    private boolean bluetoothEnabled;

    /**
     * Both notice screens report here; only result code 12345 leads to the system permission
     * request with code 199, which onRequestPermissionsResult handles. Any other result does
     * nothing, so registration stays unstarted until the next check.
     */
    private ActivityResultLauncher<Intent> locationNoticeLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == 12345)
                {
                    // Android 10 asks for fine and background location, S and later for
                    // Constants.bluetoothPermissions, and older versions for fine location alone.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
                    {
                        ActivityCompat.requestPermissions(mActivity,
                                new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION }, 199);
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    {
                        ActivityCompat.requestPermissions(mActivity, Constants.bluetoothPermissions, 199);
                    }
                    else
                    {
                        requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 199);
                    }
                }
            });

    /**
     * Receives the Bluetooth enable result; it is also handed out by getLauncher, but only a
     * result arriving while the pending code is 205 acts: refusal closes the screen, acceptance
     * starts registration.
     */
    private ActivityResultLauncher<Intent> bluetoothLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                DebugLog.verbose(TAG, "onActivityResult() Start");

                DebugLog.verbose(TAG, "onActivityResult() result.getResultCode() = " + result.getResultCode());
                if (mPendingRequestCode == 205)
                {
                    if (result.getResultCode() != Activity.RESULT_OK)
                    {
                        finish();
                    }
                    else
                    {
                        startRegistration();
                    }
                }
                // Reset after every result, so later results through this launcher are ignored
                // until checkBluetoothEnabled sets 205 again.
                mPendingRequestCode = -1;
                DebugLog.verbose(TAG, "onActivityResult() End");
            });

    /**
     * Shared OK handler for dialogs from showErrorDialog; it branches on mSystemErrorCode, which
     * showErrorDialog stored before showing the dialog.
     */
    private DialogInterface.OnClickListener mErrDialogOKBtnClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            DebugLog.info(TAG, "onClick() Start - OK Button Clicked");
            DebugLog.info(TAG, "onClick() - error code : " + mSystemErrorCode);

            dialog.dismiss();

            switch (mSystemErrorCode)
            {
                // These codes clear the error and may retry. The select flow retries only when no
                // select scan is running, nothing is registered, and permission and Bluetooth
                // checks pass. Plain easy pairing closes the screen, and other auto-transition
                // equipment retries after the same checks.
                case 4001:
                case 4006:
                case 4007:
                case 4008:
                case 4009:
                    // Clearing to -1 matters because completeEquipmentRegistration ignores results
                    // and cancelDataTransfer does nothing while an error code is set.
                    mSystemErrorCode = -1;
                    if (mEasyPairingFromSelect)
                    {
                        if (!mEasyPairingFromSelectScanning && !is_already_registered && checkBlePermission() &&
                                checkBluetoothEnabled())
                        {
                            startRegistration();
                        }
                    }
                    else if (mIsEasyPairing)
                    {
                        finish();
                    }
                    else if (autoTransitionForPairing && checkBlePermission() && checkBluetoothEnabled())
                    {
                        startRegistration();
                    }
                    break;
                // Opens the system Bluetooth settings and saves the flow id, so onResume resets to
                // page 0 and, with auto transition, restarts registration. The early return keeps
                // this screen open.
                case 4020:
                    mSystemErrorCode = -1;
                    saved_flow_id = getFlowId();
                    Intent btIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(btIntent);
                    DebugLog.info(TAG, "onClick() End - OK Button Clicked");
                    return;

                // These codes end the app flow through onAppFinish; any other code closes only
                // this screen. Both paths leave mSystemErrorCode as it was.
                case 2002:
                case 2010:
                    onAppFinish();
                    break;
                default:
                    finish();
            }

            DebugLog.info(TAG, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * The page total is stored in the base class's current guidance step; onCreate stores the URL
     * count there and handleIntent reads it back to resolve a negative page request.
     */
    private void setPageTotal(int pageTotal)
    {
        setCurrentGuidanceStep(pageTotal);
    }

    private int getPageTotal()
    {
        return getCurrentGuidanceStep();
    }

    @Override
    public List getPageList()
    {
        return guidanceUrls;
    }

    public int getEquipmentId()
    {
        return mInputStruct.equipmentId;
    }

    public boolean isUrlSchemeLaunch()
    {
        return urlSchemeLaunch;
    }

    public boolean isResetKeepUsingDevice()
    {
        return needsResetKeepUsingDevice;
    }

    /** The screen cannot start: the error is shown and the screen closes with it. */
    private void showInitError(int errorCode)
    {
        // Only a positive listener is given, and it closes the screen after dismissing.
        showSystemErrorDialog(errorCode, null, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        }, null);
    }

    /**
     * Cancels through MainController only if DataTransferWorker still lists an entry for this
     * equipment, then sends one cancel tracking event. The registration flag is cleared in every
     * case, including a null list.
     */
    private void cancelRegistration()
    {
        ArrayList<CommunicatingInfo> communicatingInfos = DataTransferWorker.getCommunicatingInfoList2();
        if (communicatingInfos != null)
        {
            for (CommunicatingInfo info : communicatingInfos)
            {
                if (info.getEquipmentId() == mInputStruct.equipmentId)
                {
                    MainController.getInstance(getApplicationContext()).cancelEquipmentRegistration(mInputStruct.equipmentId);
                    TrackingUtility.getInstance().sendCancelBlePairing();
                    break;
                }
            }
            is_already_registered = false;
        }
        is_already_registered = false;
    }

    /**
     * Returns true when Bluetooth is on. Otherwise it registers a state listener, marks the
     * request with 205, launches the enable request and returns false. Callers must then not start
     * registration themselves, since bluetoothLauncher starts it on RESULT_OK or closes the
     * screen.
     */
    private boolean checkBluetoothEnabled()
    {
        if (Utility.isBluetoothEnabled(this))
        {
            // BLE設定がONの時そのまま処理を継続する
            return true;
        }
        else
        {
            // OFF -> ON に変更
            waitingForBluetoothEnable = true;
            bluetoothEnabled = false;
            // Each call replaces the controller's listener; it is cleared only in onDestroy.
            MainController.getInstance(mActivity).setBluetoothStateListener(new MainController.BluetoothStateChangedListener()
            {
                @Override
                public void onBluetoothStateChanged(int bluetoothState)
                {
                    DebugLog.debug(TAG, "onBluetoothStateChanged() bluetoothState = " + bluetoothState);
                    DebugLog.print(Log.DEBUG, TAG, "onBluetoothStateChanged() bluetoothState = " + bluetoothState);

                    bluetoothEnabled = (bluetoothState == 2);

                    DebugLog.debug(TAG, "onBluetoothStateChanged() end");
                    DebugLog.print(Log.DEBUG, TAG, "onBluetoothStateChanged() end");
                }
            });
            DebugLog.info(TAG, "onCreate() Change BLE setting : OFF -> ON");
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mPendingRequestCode = 205;
            bluetoothLauncher.launch(intent);
            return false;
        }
    }

    /**
     * Returns true when the permission needed for this API level is granted: fine location below
     * S, BLUETOOTH_SCAN from S. If it is missing, the method launches the matching notice screen
     * and returns false, unless permissionResultOvertook suppresses the launch once. The grant
     * then continues through locationNoticeLauncher and onRequestPermissionsResult.
     */
    private boolean checkBlePermission()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            // ACCESS_FINE_LOCATION
            int fineLocationPermCheck = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            DebugLog.verbose(TAG, "checkBlePermission(Build.VERSION_CODES.M) ret = " + fineLocationPermCheck);

            if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            {
                // Location permission granted.
            }
            else
            {
                if (permissionResultOvertook)
                {
                    // onCreate() overtook the permission result, so ignore the request in this pass.
                    DebugLog.verbose(TAG, "Ignore because onCreate() is Overtook permission result.( < S)");
                }
                else
                {
                    // Show notice
                    Intent intent = new Intent(this, LocationNoticeActivity.class);
                    locationNoticeLauncher.launch(intent);
                }

                // Pending
                permissionResultOvertook = false;
                return false;
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            // BLUETOOTH_SCAN
            int bleScanPermCheck = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);

            DebugLog.verbose(TAG, "checkBlePermission(Build.VERSION_CODES.S) ret = " + bleScanPermCheck);

            if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN))
            {
                // Android12 but "Nearby devices" allowed.
            }
            else
            {
                if (permissionResultOvertook)
                {
                    // onCreate() overtook the permission result, so ignore the request in this pass.
                    DebugLog.verbose(TAG, "Ignore because onCreate() overtook permission result.( > S)");
                }
                else
                {
                    // Show notice
                    Intent intent = new Intent(this, BleScanNoticeActivity.class);
                    locationNoticeLauncher.launch(intent);
                }

                // Pending
                permissionResultOvertook = false;
                return false;
            }
        }

        // Also cleared on success, so the suppression never carries over to a later check.
        permissionResultOvertook = false;
        return true;
    }

    /**
     * Registers the device found by the select scan, by local name with an empty bundle. A nonzero
     * result is mapped to a system error code, reported to analytics and shown. A result of 0
     * marks the registration as running, so later exits cancel it.
     */
    private void startEasyPairingRegistration(String localName)
    {
        DebugLog.debug("EasyPairing_TEST", "notifyEquipmentScanForEasyPairing() start registration. localName = " + localName);
        int ret =
                MainController.getInstance(getApplicationContext())
                        .selectRegistDevice(mInputStruct.equipmentId, localName, new Bundle());
        if (ret != 0)
        {
            mSystemErrorCode = SystemErrorCode.fromResultCode(ret);
            AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 1);
            showErrorDialog(mSystemErrorCode, null);
            DebugLog.error(TAG, "notifyEquipmentScanForEasyPairing() system error ");
        }
        else
        {
            is_already_registered = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(2131558734);

        Utility.applyWindowInsetsWithActionBar(findViewById(com.evdabex.alivecorkitlite.R.id.container), this, true);

        if (getSupportActionBar() != null)
        {
            setupNavigation(1);
        }

        Intent intent = getIntent();
        // Missing extras keep their defaults: -1 for the ints, false for the booleans, null for
        // the strings and user states.
        if (intent != null)
        {
            urlSchemeLaunch = (intent.getBooleanExtra("is_urlscheme", false));
            reRegisterType = intent.getIntExtra("reRegisterType", -1);
            mReRegisterFromDashboard = intent.getBooleanExtra("re_register_from_dashboard", false);
            mEquipmentSerialId = intent.getStringExtra("setting_equipment_serial_id");
            userState1 = (UserState) getIntent().getSerializableExtra("user_state1");
            userState2 = (UserState) getIntent().getSerializableExtra("user_state2");
            userState3 = (UserState) getIntent().getSerializableExtra("user_state3");
            userState4 = (UserState) getIntent().getSerializableExtra("user_state4");

            mIsEasyPairing = getIntent().getBooleanExtra("easy_pairing_flag", false);
            DebugLog.debug("EasyPairing_TEST", "PairingGuidanceActivity mIsEasyPairing = " + mIsEasyPairing);

            mEasyPairingFromSelect = intent.getBooleanExtra("easy_pairing_from_select", false);

            mEquipmentUserId = intent.getIntExtra("setting_equipment_user_id", -1);

            needsResetKeepUsingDevice = intent.getBooleanExtra("reset_keep_using_device_flag", false);

            mLocalName = intent.getStringExtra("local_name");
        }

        // mInputStruct comes from the base class; without it no equipment is known, so error 2001
        // closes the screen, leaving handler and guidanceUrls null.
        if (mInputStruct == null)
        {
            DebugLog.error(TAG, "onCreate() mInputStruct error");
            showInitError(2001);
            return;
        }

        handler = new Handler();

        //Pairing Guidance Pattern
        EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(mInputStruct.equipmentId);
        // Null equipment info leaves autoTransitionForPairing false, so registration is only
        // started by the error-dialog and select-scan paths.
        if (equipmentInfo != null)
        {
            switch (equipmentInfo.getAutomaticTransitionForPairing())
            {
                case 1:
                case 2:
                    autoTransitionForPairing = true;
                    break;
                default:
                    DebugLog.verbose(TAG, "onCreate() info.getAutomaticTransitionForPairing() is nothing");
                    break;
            }
        }

        // The vital data manager gets the same struct object, so the changes below (time format,
        // period, parsed text) are visible through it.
        VitalDataManager.getInstance(this).setInputStruct(mInputStruct);

        PairingGuidanceConfig guidanceConfig = ConfigManager.getInstance().getPairingGuidanceConfig(mInputStruct.equipmentId);
        ArrayList<String> guidanceConfigUrl = null;

        if (guidanceConfig != null)
        {
            guidanceConfigUrl = guidanceConfig.getPairingDeviceList();
        }

        // A missing or empty page list leaves nothing to show: error 3014 closes the screen and an
        // analytics event records which level was missing.
        if ((guidanceConfigUrl != null) && !guidanceConfigUrl.isEmpty())
        {
            //----- タイムフォーマット設定
            if ((mInputStruct.equipmentId == 39) || (mInputStruct.equipmentId == 40))
            {
                if (DateFormat.is24HourFormat(IxdadexConnectApplication.getAppContext()))
                {
                    mInputStruct.timeFormat = 0;
                }
                else
                {
                    mInputStruct.timeFormat = 1;
                }
            }

            String serialId = getIntent().getStringExtra("setting_equipment_serial_id");

            // Only with a serial and setting mode 1. The first stored setting with id 16 and a
            // non-empty value decides, and the loop stops there. A positive integer becomes
            // periodDays; zero, negative or non-numeric values keep the old one. For example, "30"
            // gives 30, while "0" or "abc" leave periodDays unchanged.
            if ((serialId != null) && !serialId.isEmpty())
            {
                if (DataUtil.getSettingMode(mInputStruct.equipmentId) == 1)
                {
                    ArrayList<EquipmentSettingData> equipmentSettingDataList =
                            Utility.getEquipmentData5(mActivity, mInputStruct.equipmentId, serialId);
                    for (EquipmentSettingData info : equipmentSettingDataList)
                    {
                        if ((info.getSettingId() == 16) && (info.getValue() != null) && !info.getValue().isEmpty())
                        {
                            try
                            {
                                int period = Integer.parseInt(info.getValue());
                                if (0 < period)
                                {
                                    mInputStruct.periodDays = period;
                                }
                            }
                            catch (NumberFormatException nfe)
                            {
                                DebugLog.error(TAG, "parse int failed" + nfe.getMessage());
                            }
                            break;
                        }
                    }
                }
            }

            // Category 2 equipment gets parsedTextValue from textValue, with a null text treated
            // as the empty string.
            if (Utility.getEquipmentInfo(mInputStruct.equipmentId).getCategoryId() == 2)
            {
                if (mInputStruct.textValue == null)
                {
                    mInputStruct.textValue = "";
                }
                mInputStruct.parsedTextValue = Utility.parseTextValue(mInputStruct.textValue);
            }

            guidanceUrls = guidanceConfigUrl;
            // The total is taken from the page count before any query suffix is added; a list of 3
            // URLs gives a total of 3.
            setPageTotal(guidanceUrls.size());

            // pluralityRegistration 1 or 2 appends ?regist=first or ?regist=second to the first
            // page URL through set on the list from the config; other values leave it untouched.
            if (mInputStruct.pluralityRegistration == 1)
            {
                String url = guidanceUrls.get(0);
                url = (url + "?regist=first");
                guidanceUrls.set(0, url);
            }
            else if (mInputStruct.pluralityRegistration == 2)
            {
                String url = guidanceUrls.get(0);
                url = (url + "?regist=second");
                guidanceUrls.set(0, url);
            }

            // When the always-finish-activities option is on and this is a recreation, a
            // permission result may arrive after onCreate, so the next permission check skips
            // relaunching the notice.
            int alwaysFinish = Settings.System.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
            if ((savedInstanceState != null) && (alwaysFinish == 1))
            {
                permissionResultOvertook = true;
            }

            // Chooses the starting page from the intent and performs the first loadPage, which may
            // start registration.
            handleIntent(getIntent());
        }
        else
        {
            DebugLog.error(TAG, "onCreate() guidanceUrl error");
            showInitError(3014);

            try
            {
                // The first missing level decides the event: no configs at all, then no config for
                // this equipment, then no list, and otherwise an empty list.
                String event_name = null;
                if (ConfigManager.getInstance().getPairingGuidanceConfigs() == null)
                {
                    event_name = "LOAD_HTML_ERROR_01";
                }
                else if (guidanceConfig == null)
                {
                    event_name = "LOAD_HTML_ERROR_02";
                }
                else if (guidanceConfigUrl == null)
                {
                    event_name = "LOAD_HTML_ERROR_03";
                }
                else
                {
                    event_name = "LOAD_HTML_ERROR_04";
                }

                FirebaseAnalyticsManager.getInstance(mActivity).sendLoadHtmlErrorEvent(event_name);
            }
            catch (Exception e)
            {
                DebugLog.error(TAG, "LoadHtmlError Exception : " + e.getMessage());
            }
        }
    }

    /**
     * Rebuilds the guidance fragment for the current page number and swaps it into the container.
     * The first load (mainView null) of a normal page starts the permission, Bluetooth and
     * registration chain for auto-transition equipment; later loads do not. Page 101 hides back
     * navigation and posts the transition to screen 10 after two seconds.
     */
    private void loadPage()
    {
        int webViewPageCount = getWebViewPageCount2();

        boolean isFirst = false;
        if (mainView == null)
        {
            isFirst = true;
        }

        mainView = PairingMainView.create(this, webViewPageCount);
        // commitAllowingStateLoss lets callback-driven loads run even after the state was saved,
        // at the cost of the change possibly not being restored.
        getSupportFragmentManager().beginTransaction().replace(com.evdabex.alivecorkitlite.R.id.container, mainView).commitAllowingStateLoss();

        if (isFirst)
        {
            // Special pages 101, 102 and 103 never start registration on a first load; they are
            // only logged.
            if (!(getWebViewPageCount2() == Integer.parseInt("101")) &&
                    !(getWebViewPageCount2() == Integer.parseInt("102")) &&
                    !(getWebViewPageCount2() == Integer.parseInt("103")))
            {
                if (autoTransitionForPairing)
                {
                    // Marked as started even when the permission or Bluetooth check defers the
                    // actual start.
                    isScanStarted = true;
                    if (checkBlePermission() && checkBluetoothEnabled())
                    {
                        startRegistration();
                    }
                }
            }
            else
            {
                DebugLog.debug("EasyPairing_TEST", "loadPage() isFirst PageCount = " + getWebViewPageCount2());
            }
        }

        // Only page 101 hides the home and up buttons; every other page shows them.
        setBackActionVisible(webViewPageCount != Integer.parseInt("101"));

        if (webViewPageCount == Integer.parseInt("101"))
        {
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // Guard against a second run when page 101 is loaded again before this fires.
                    if (mIsEasyPairingCompleted)
                    {
                        // 既に次の画面へ遷移済み
                        return;
                    }
                    mIsEasyPairingCompleted = true;
                    Intent intent = new Intent();
                    // Flow id 25 is set first, so getFlowId below returns it into the intent.
                    setFlowId(25);
                    intent.putExtra("flow_id", getFlowId());
                    intent.putExtra("device_id", mInputStruct.equipmentId);
                    intent.putExtra("setting_equipment_serial_id", mEquipmentSerialId);
                    intent.putExtra("user_state1", userState1);
                    intent.putExtra("user_state2", userState2);
                    intent.putExtra("user_state3", userState3);
                    intent.putExtra("user_state4", userState4);
                    intent.putExtra("easy_pairing_flag", mIsEasyPairing);
                    DebugLog.debug("EasyPairing_TEST", "PairingGuidanceActivity putExtra mIsEasyPairing = " + mIsEasyPairing);
                    intent.putExtra("setting_equipment_user_id", mEquipmentUserId);
                    intent.putExtra("local_name", mLocalName);
                    intent.putExtra("input_user_information", mInputStruct);
                    mViewController.openScreenWithIntent(mActivity, 10, intent);
                }
            };
            // Cancelled by onDestroy's removeCallbacksAndMessages if the screen closes within the
            // two seconds.
            handler.postDelayed(runnable, 2000);
        }
    }

    /**
     * With tutorial_page_count the screen jumps to that page, and a negative value means the last
     * page (a total of 3 gives page 2); a non-numeric value throws NumberFormatException. Without
     * the extra the screen restarts at page 0, and for easy pairing it also resets the select
     * flow. Both paths end in loadPage.
     */
    private void handleIntent(final Intent intent)
    {
        if (intent != null)
        {
            String pageCount = intent.getStringExtra("tutorial_page_count");
            if (pageCount != null)
            {
                if (Integer.parseInt(pageCount) >= 0)
                {
                    tutorialPageCount = pageCount;
                }
                else
                {
                    tutorialPageCount = Integer.toString(getPageTotal() - 1);
                }
                // The string extra is replaced on the intent by an int of the resolved page.
                intent.putExtra("tutorial_page_count", Integer.parseInt(tutorialPageCount));
                setWebViewPageCount(Integer.parseInt(tutorialPageCount));
            }
            else
            {
                tutorialPageCount = null;
                // Both flags become true, so startRegistration runs a plain registration with an
                // empty bundle rather than a select scan, and no serial or completed state
                // survives.
                if (mIsEasyPairing)
                {
                    mEasyPairingFromSelect = true;
                    mEasyPairingReset = true;
                    is_already_registered = false;
                    mEquipmentSerialId = null;
                    mInputStruct.equipmentSerialId = null;
                    mIsEasyPairingCompleted = false;
                    mIsFirstLaunchReload = false;
                    EquipmentInfo info = Utility.getEquipmentInfo(mInputStruct.equipmentId);
                    if (info != null)
                    {
                        switch (info.getAutomaticTransitionForPairing())
                        {
                            case 1:
                            case 2:
                                autoTransitionForPairing = true;
                                break;
                            default:
                                DebugLog.verbose(TAG, "onCreate() info.getAutomaticTransitionForPairing() is nothing");
                                break;
                        }
                    }
                    // The flow id depends on the static DevicePairingActivity.easyPairingEnabled:
                    // 20 when set, 1 otherwise.
                    if (DevicePairingActivity.easyPairingEnabled)
                    {
                        setFlowId(20);
                    }
                    else
                    {
                        setFlowId(1);
                    }

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getSupportActionBar() != null)
                            {
                                getSupportActionBar().setHomeButtonEnabled(true);
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            }
                        }
                    });
                }
                // Clearing mainView makes the following loadPage a first load, so auto-transition
                // registration restarts from scanState idle.
                mainView = null;
                scanState = stateIdle;
                intent.putExtra("tutorial_page_count", Integer.toString(stateIdle));
                setWebViewPageCount(0);
            }
        }
        loadPage();

    }

    /**
     * Runs on the UI thread because loadPage is also reached from controller callbacks.
     */
    private void setBackActionVisible(boolean showBackAction)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (getSupportActionBar() != null)
                {
                    getSupportActionBar().setHomeButtonEnabled(showBackAction);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(showBackAction);
                }
            }
        });
    }

    /**
     * Stores errorCode in mSystemErrorCode, which blocks completeEquipmentRegistration and
     * cancelDataTransfer until a handler clears it. With a FAQ URL for the code, one button opens
     * the FAQ and the shared OK handler is passed as the second listener. Without a URL, only the
     * OK handler is given.
     */
    private void showErrorDialog(int errorCode, final String makerErrorMessage)
    {
        String errorDetailsUrl = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(errorCode);

        mSystemErrorCode = errorCode;

        if ((errorDetailsUrl != null) && !errorDetailsUrl.isEmpty())
        {
            DialogInterface.OnClickListener detailButtonClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    DebugLog.info(TAG, "onClick() Start - Details Button Clicked");

                    dialog.dismiss();

                    mSystemErrorCode = -1;

                    // A running registration is cancelled and the flow id saved, so returning from
                    // the FAQ lets onResume reset to page 0 and restart.
                    if (is_already_registered)
                    {
                        cancelRegistration();
                        saved_flow_id = getFlowId();
                    }

                    moveToFaq(errorCode);
                    // Easy pairing outside the select flow closes this screen after opening the
                    // FAQ; the select flow stays to retry.
                    if (mIsEasyPairing && !mEasyPairingFromSelect)
                    {
                        finish();
                    }
                    DebugLog.info(TAG, "onClick() End - Details Button Clicked");
                }
            };
            showSystemErrorDialog(errorCode, makerErrorMessage, detailButtonClickListener, mErrDialogOKBtnClickListener);
        }
        else
        {
            showSystemErrorDialog(errorCode, makerErrorMessage, mErrDialogOKBtnClickListener, null);
        }
    }

    /**
     * Builds the registration bundle from the input data, or uses an empty one after an
     * easy-pairing reset. A nonzero controller result becomes a shown system error; 0 marks the
     * registration as running.
     */
    private void startEquipmentRegistration()
    {
        InputStruct inputInfo = getInputUserInformation();
        Bundle bleInfo = null;
        if (mEasyPairingReset)
        {
            bleInfo = new Bundle();
        }
        else
        {
            bleInfo = DataUtil.createRegistrationBundle(inputInfo);
        }

        int ret = MainController.getInstance(getApplicationContext()).startEquipmentRegistration(mInputStruct.equipmentId, bleInfo);

        if (ret != 0)
        {
            mSystemErrorCode = SystemErrorCode.fromResultCode(ret);
            AnalyticsUtil.sendSystemError(mSystemErrorCode, TAG, 1);
            showErrorDialog(mSystemErrorCode, null);
            DebugLog.error(TAG, "startEquipmentRegistration() system error ");
        }
        else
        {
            is_already_registered = true;
        }
    }

    /**
     * The select flow scans first and registers from the scan match; a reset select flow, or any
     * other flow, registers directly.
     */
    private void startRegistration()
    {
        if (mEasyPairingFromSelect && !mEasyPairingReset)
        {
            startScanForEasyPairingFromSelect();
        }
        else
        {
            startEquipmentRegistration();
        }
    }

    /**
     * Scans for the equipment's category only; with no equipment info it returns without setting
     * the scanning flag, so scan results stay ignored.
     */
    private void startScanForEasyPairingFromSelect()
    {
        EquipmentInfo info = Utility.getEquipmentInfo(mInputStruct.equipmentId);
        if (info == null)
        {
            DebugLog.error(TAG, "startScanForEasyPairingFromSelect() equipmentInfo is null");
            return;
        }
        DebugLog.debug("EasyPairing_TEST", "startScanForEasyPairingFromSelect() categoryId = " + info.getCategoryId());
        mEasyPairingFromSelectScanning = true;
        Utility.startEasyPairingScan(mActivity, new int[] { info.getCategoryId() });
    }

    /**
     * A new intent reuses this instance, so handleIntent re-reads the page request and reloads.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Works in order: the reload requested by a failed easy pairing, the finished-scan reset,
     * restoring a saved flow id, the page reload, and then a registration restart or a resumed
     * select scan.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        boolean dataTransferFinished = false;

        DebugLog.verbose(TAG, "onResume() mIsUrlScheme = " + urlSchemeLaunch);

        if (mForReload)
        {
            mForReload = false;
            setWebViewPageCount(0);
            loadPage();
        }

        // A finished scan goes back to idle at page 0 only once DataTransferWorker no longer lists
        // this equipment; while it is still listed, the page stays.
        if (scanState == stateDone)
        {
            boolean communicating = false;
            ArrayList<CommunicatingInfo> communicatingInfos = DataTransferWorker.getCommunicatingInfoList2();
            if (communicatingInfos != null)
            {
                for (CommunicatingInfo info : communicatingInfos)
                {
                    if (info.getEquipmentId() == mInputStruct.equipmentId)
                    {
                        communicating = true;
                        break;
                    }
                }
            }
            if (!communicating)
            {
                scanState = stateIdle;
                setWebViewPageCount(0);
                dataTransferFinished = true;
            }
        }

        if (saved_flow_id != 0)
        {
            setFlowId(saved_flow_id);
            saved_flow_id = 0;
            scanState = stateIdle;
            setWebViewPageCount(0);
            dataTransferFinished = true;
        }

        // Without a requested page only the page number is reset to 0 and the view is not rebuilt.
        // With one, the page is reloaded, and because mainView is already set, loadPage does not
        // start registration again.
        if (tutorialPageCount == null)
        {
            setWebViewPageCount(0);
        }
        else
        {
            loadPage();
        }

        // Registration restarts only after a finished transfer or a restored flow, and only once
        // permission and Bluetooth checks pass.
        if (autoTransitionForPairing && dataTransferFinished && checkBlePermission() && checkBluetoothEnabled())
        {
            startRegistration();
        }

        // The select scan resumes when nothing is registered and no restart happened above.
        if (mEasyPairingFromSelect && !mEasyPairingReset && !is_already_registered && !dataTransferFinished)
        {
            startScanForEasyPairingFromSelect();
        }
    }

    /**
     * A successful select-flow easy pairing keeps its registration for the next screen; any other
     * running registration is cancelled. It also stops a select scan still marked running, removes
     * the Bluetooth listener if one was set, and drops posted runnables such as the page-101
     * transition.
     */
    @Override
    protected void onDestroy()
    {
        boolean isEasyPairingSuccess = mEasyPairingFromSelect && mIsEasyPairingCompleted;

        if (is_already_registered && !isEasyPairingSuccess)
        {
            cancelRegistration();
        }

        if (mEasyPairingFromSelectScanning)
        {
            mEasyPairingFromSelectScanning = false;
            MainController.getInstance(getApplicationContext()).stopEquipmentScanForEasyPairing();
        }
        if (waitingForBluetoothEnable)
        {
            MainController.getInstance(getApplicationContext()).setBluetoothStateListener(null);
        }
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Only request 199 is handled, and only the first grant result decides; an empty result array
     * does nothing. On a grant the controller library is initialized, and once it is ready
     * Bluetooth is checked and registration started. On denial, error 2012 is shown, or 2015 from
     * S on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if ((requestCode == 199) && (grantResults.length > 0))
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                MainController.getInstance(this).initializeOgscManagerLibrary(new MainController.OGSCManagerInitializedListener()
                {
                    @Override
                    public void onOgscManagerInitialized()
                    {
                        // BLE確認
                        if (checkBluetoothEnabled())
                        {
                            // スキャン開始
                            startRegistration();
                        }
                    }
                });
            }
            else
            {
                // BLEパーミッションエラー
                int errorCode = 2012;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                {
                    errorCode = 2015;
                }
                showErrorDialog(errorCode, null);
            }
        }
    }

    /**
     * For either of the two item ids, a running registration is cancelled and the flow id saved
     * before the base class handles the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        int id = item.getItemId();

        // 戻るボタンもしくはホームボタンが押下された場合は現在実行しているBluetoothの処理をすべてキャンセル
        boolean back = (id == 2131363046) || (id == 2131363052);
        if (back)
        {
            if (is_already_registered)
            {
                cancelRegistration();
                saved_flow_id = getFlowId();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public int getEquipmentUserId()
    {
        return mInputStruct.equipmentId;
    }

    public boolean getUrlSchemeLaunch()
    {
        return urlSchemeLaunch;
    }

    public int getReRegisterType()
    {
        return reRegisterType;
    }

    public String getEquipmentSerialId()
    {
        return mEquipmentSerialId;
    }

    public boolean getReRegisterFromDashboard()
    {
        return mReRegisterFromDashboard;
    }

    public boolean getResetKeepUsingDeviceFlag()
    {
        return needsResetKeepUsingDevice;
    }

    /**
     * Acts only when no error is pending: it marks the transfer cancelled through DataUtil and
     * cancels a running registration, saving the flow id so onResume can reset and restart.
     */
    @Override
    public void cancelDataTransfer()
    {
        DebugLog.trace(TAG, "cancelDataTransfer() Start");

        if (mSystemErrorCode == -1)
        {
            DataUtil.setDataTransferCanceled(true);
            if (is_already_registered)
            {
                cancelRegistration();
                saved_flow_id = getFlowId();
            }
        }

        DebugLog.trace(TAG, "cancelDataTransfer() End");
    }

    //----------------------------------------------------------------------
    // ビューコントローラ リスナー用メソッド
    //

    /**
     * デバイス登録結果コールバック
     *
     * @param resultInfo 登録結果
     * @param equipmentId 機器ID
     * @param equipmentSerialId 機器シリアルID
     * @param connectRequestCode 機器・接続ファミリーコード
     */
    @Override
    public void completeEquipmentRegistration(
            ResultInfo resultInfo, int equipmentId, String equipmentSerialId, int connectRequestCode)
    {
        // Results are ignored unless auto transition is on, and also once the scan reached
        // stateDone.
        if (autoTransitionForPairing)
        {
            if (scanState == stateDone)
            {
                return;
            }

            if (resultInfo == null)
            {
                DebugLog.error(TAG, "completeEquipmentRegistration() ResultInfo is null");
                return;
            }

            // Codes 0 and 1 count as success; any other code marks nothing as registered.
            if (resultInfo.getResultCode() != 0 &&
                    resultInfo.getResultCode() != 1)
            {
                is_already_registered = false;
            }

            // After the page-101 transition already ran, a failed result resets easy pairing to a
            // fresh direct registration. It clears the serial and completion state, resets the
            // equipment state in ViewController and sets mForReload, so onResume reloads page 0 as
            // a first load.
            if (mIsEasyPairing && mIsEasyPairingCompleted)
            {
                if (resultInfo.getResultCode() != 0 &&
                        resultInfo.getResultCode() != 1)
                {
                    mEquipmentSerialId = null;
                    mEasyPairingFromSelect = true;
                    mEasyPairingReset = true;
                    is_already_registered = false;
                    mIsEasyPairingCompleted = false;
                    mInputStruct.equipmentSerialId = null;
                    mainView = null;
                    mIsFirstLaunchReload = false;
                    scanState = stateIdle;
                    if (DevicePairingActivity.easyPairingEnabled)
                    {
                        setFlowId(20);
                    }
                    else
                    {
                        setFlowId(1);
                    }
                    ViewController.resetEquipmentState(mInputStruct.equipmentId);
                    mForReload = true;
                }
            }

            // In the background or with an error dialog already pending, nothing is shown for this
            // result.
            if (DataUtil.isBackground() || ((mSystemErrorCode != -1)))
            {
                DebugLog.error(TAG, "completeEquipmentRegistration() background return");
                return;
            }

            ArrayList<EquipmentInfo> list = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
            if (list != null)
            {
                for (EquipmentInfo info : list)
                {
                    if ((equipmentId == info.getEquipmentId()))
                    {
                        // Category 5 equipment that reports no serial with connect code -1
                        // restarts registration at once instead of reporting the result.
                        if ((info.getCategoryId() == 5) && (equipmentSerialId == null) &&
                                (connectRequestCode == -1))
                        {
                            startRegistration();
                            return;
                        }
                        break;
                    }
                }
            }

            // Captured as a final local so the UI-thread runnable reads this result.
            final int resultCode = resultInfo.getResultCode();

            DebugLog.verbose(TAG, "completeEquipmentRegistration() mActivity :" + mActivity);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resultCode != 0 && resultCode != 1)
                    {
                        //-- システムエラー
                        mSystemErrorCode = SystemErrorCode.fromResultCode(resultCode);

                        // This code on a device without BLE support shows the unsupported-device
                        // dialog, which closes the screen when dismissed.
                        if ((mSystemErrorCode == 4001) &&
                                !Utility.isBleSupportedDevice(mActivity))
                        {

                            // 非対応端末でエラーが発生した場合のエラーダイアログ
                            DialogHelper.createUnsupportedDeviceDialog(mActivity, new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    finish();
                                }
                            }).show();
                        }
                        else
                        {
                            BleSetting setting = new BleSetting(getApplicationContext());
                            // Outside easy pairing, BleSetting may handle the error itself; when
                            // it returns true no dialog is shown, though mSystemErrorCode stays
                            // set.
                            if ((!mIsEasyPairing) &&
                                    setting.handleRegistrationError(resultInfo, 0, equipmentId, equipmentSerialId, mActivity))
                            {
                                return;
                            }
                            showErrorDialog(mSystemErrorCode, resultInfo.getErrorMessage());
                        }

                        DebugLog.debug(TAG, "completeEquipmentRegistration() system error ");
                    }
                }
            });
        }
    }

    /**
     * デバイススキャン結果表示コールバック
     *
     * @param resultInfo スキャン結果
     * @param equipmentSerialId 機器シリアルID
     * @param deviceGroupId デバイスグループID
     */
    @Override
    public synchronized void notifyEquipmentScan(ResultInfo resultInfo, String equipmentSerialId, int deviceGroupId)
    {
        // Advances scanState from scan results of the normal flow; easy pairing and the special
        // pages 101 to 103 ignore them.
        if (!autoTransitionForPairing)
        {
            return;
        }

        EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(mInputStruct.equipmentId);
        if (equipmentInfo == null)
        {
            DebugLog.error(TAG, "notifyEquipmentScan() equipmentInfo is null");
            return;
        }

        int webViewPageCount = getWebViewPageCount2();
        DebugLog.debug("EasyPairing_TEST", "notifyEquipmentScan() webViewPageCount = " + webViewPageCount +
                ", " + mIsEasyPairing + ", " + mIsEasyPairingCompleted);
        if (mIsEasyPairing || (webViewPageCount == Integer.parseInt("103")) ||
                (webViewPageCount == Integer.parseInt("102")) ||
                (webViewPageCount == Integer.parseInt("101")))
        {
            return;
        }
        // Example with serial matching required: a first device whose serial fails the pattern
        // calls onOtherEquipmentFound and moves to statePending. Further non-matching devices are
        // skipped, and a matching one calls onEquipmentFound and falls through to stateDone. In
        // stateDone, later results change nothing. Without serial matching, the first result found
        // completes the scan.
        switch (scanState)
        {
            case stateIdle:
                if (Utility.requiresSerialMatch(mInputStruct.equipmentId))
                {
                    if (equipmentSerialId.matches(equipmentInfo.getSerialIdPattern()))
                    {
                        mainView.onEquipmentFound();
                        scanState = stateDone;
                    }
                    else
                    {
                        mainView.onOtherEquipmentFound();
                        scanState = statePending;
                    }
                }
                else
                {
                    mainView.onEquipmentFound();
                    scanState = stateDone;
                }
                break;
            case statePending:
                if (!equipmentSerialId.matches(equipmentInfo.getSerialIdPattern()))
                {
                    break;
                }
                mainView.onEquipmentFound();

                /* no break */
            case stateDone:
                scanState = stateDone;
                break;
        }
    }

    /**
     * デバイスペアリング結果表示コールバック(簡単設定用)
     *
     * @param resultInfo スキャン結果
     * @param localName  ローカルネーム
     * @param deviceGroupId デバイスグループID
     * @param deviceID   デバイスID
     * @param isDeviceConnected 機器開封状態
     * @param pairingState ペアリング機能の状態
     */
    @Override
    public synchronized void notifyEquipmentScanForEasyPairing(ResultInfo resultInfo, String localName, int deviceGroupId, int deviceID, Boolean isDeviceConnected, int pairingState)
    {
        // Results count only while the select scan runs and the screen is active with a handler.
        if (!mEasyPairingFromSelectScanning)
        {
            return;
        }

        if (mIsPause || (handler == null))
        {
            return;
        }
        if (isDeviceConnected != null && isDeviceConnected)
        {
            if ((localName != null) && !localName.isEmpty())
            {
                EquipmentInfo equipmentInfo = Utility.getEquipmentInfo(mInputStruct.equipmentId);
                if (equipmentInfo == null)
                {
                    DebugLog.error(TAG, "notifyEquipmentScanForEasyPairing() equipmentInfo is null");
                    return;
                }
                // The device must match both the category and the equipment id. The scanning flag
                // is cleared before posting, so later results in the same scan are ignored, and
                // registration runs through the handler created in onCreate.
                if ((deviceGroupId == equipmentInfo.getCategoryId()) && (deviceID == equipmentInfo.getEquipmentId()))
                {
                    mEasyPairingFromSelectScanning = false;
                    mLocalName = localName;
                    handler.post(() -> startEasyPairingRegistration(localName));
                }
            }
            else
            {
                DebugLog.error(TAG, "notifyEquipmentScanForEasyPairing() localName is empty");
            }
        }
    }

    /**
     * ユーザ選択画面遷移コールバック
     *
     * @param equipmentId 機器ID
     * @param equipmentSerialId 機器シリアルID
     * @param userStateList ユーザ情報リスト
     * @param getData 永続化情報
     */
    @Override
    public void notifyEquipmentUserSelection(int equipmentId, String equipmentSerialId, ArrayList userStates, Bundle getData)
    {
        // Ignored while paused. Otherwise the equipment id and serial are copied into both the
        // input struct and the field used by the page-101 intent.
        @SuppressWarnings("unchecked") ArrayList<UserState> userStateList = userStates;
        if (mIsPause)
        {
            DebugLog.debug(TAG, "notifyEquipmentUserSelection() background return");
            return;
        }

        mInputStruct.equipmentId = equipmentId;
        mInputStruct.equipmentSerialId = equipmentSerialId;
        mEquipmentSerialId = equipmentSerialId;

        if (userStateList != null)
        {
            // A list of 2 or 4 replaces that many user states, and a single entry sets the
            // equipment user id from its code; any other size changes nothing.
            if (userStateList.size() == 2)
            {
                userState1 = userStateList.get(0);
                userState2 = userStateList.get(1);
            }
            else if (userStateList.size() == 4)
            {
                userState1 = userStateList.get(0);
                userState2 = userStateList.get(1);
                userState3 = userStateList.get(2);
                userState4 = userStateList.get(3);
            }

            if (userStateList.size() == 1)    // user select
            {
                mInputStruct.equipmentUserId = userStateList.get(0).getCode();
                mEquipmentUserId = userStateList.get(0).getCode();
            }
        }

        // Completes the deferred connect success: once the serial is known, the screen jumps to
        // page 101 and its delayed transition.
        if (mIsFirstLaunchReload)
        {
            setWebViewPageCount(Integer.parseInt("101"));
            loadPage();
        }
    }

    /**
     * データ転送機器接続状態表示コールバック
     *
     * @param equipmentId 機器ID
     * @param equipmentSerialId 機器シリアルID
     * @param equipmentConnectState 機器接続状態
     * @param connectRequestCode 機器・接続ファミリーコード
     * @param deviceErrorDetail デバイス情報
     * @param progress 進捗
     */
    @Override
    public void notifyEquipmentConnectState(int equipmentId, String equipmentSerialId, int equipmentConnectState, int connectRequestCode, ErrorDetail deviceErrorDetail, int progress)
    {
        // イージーペアリングの進め方
        if (mIsEasyPairing && mInputStruct != null && (equipmentId == mInputStruct.equipmentId))
        {
            // For easy pairing of this equipment, connect code 2 with error 36 shows page 103 and
            // sends an analytics event, and error 37 shows page 102. Connect code 3 with error 0
            // shows page 101, or defers it until user selection when no serial is known yet.
            if (connectRequestCode == 2 && deviceErrorDetail != null)
            {
                if (deviceErrorDetail.getErrorCode() == 36)
                {
                    setWebViewPageCount(Integer.parseInt("103"));
                    loadPage();

                    FirebaseAnalyticsManager.getInstance(mActivity).sendRegistDetectedSmplPairInst(mActivity, equipmentId, -1);

                }
                else if (deviceErrorDetail.getErrorCode() == 37)
                {
                    setWebViewPageCount(Integer.parseInt("102"));
                    loadPage();
                }
            }

            else if (connectRequestCode == 3 && deviceErrorDetail != null)
            {
                if (deviceErrorDetail.getErrorCode() == 0)
                {
                    if (TextUtils.isEmpty(mInputStruct.equipmentSerialId))
                    {
                        mIsFirstLaunchReload = true;
                        return;
                    }
                    setWebViewPageCount(Integer.parseInt("101"));
                    loadPage();
                }
            }
        }
    }

    /**
     * Handing out bluetoothLauncher lets views launch through it; their results act only while the
     * pending code is 205.
     */
    @Override
    public ActivityResultLauncher<Intent> getLauncher()
    {
        return bluetoothLauncher;
    }

    /**
     * Builds the same view type as loadPage, for the page number the base class passes in.
     */
    @Override
    protected GuidanceBaseView createGuidanceView(int count)
    {
        return PairingMainView.create(this, count);
    }

    @Override
    protected String getGuidanceTag()
    {
        return TAG;
    }
}
