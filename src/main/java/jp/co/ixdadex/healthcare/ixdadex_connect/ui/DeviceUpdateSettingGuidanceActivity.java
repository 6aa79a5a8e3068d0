/*
 * Runs a device setting update for one registered piece of equipment while showing a guidance
 * page. onCreate reads the equipment, the settings list and flags from the intent, keeps the
 * guidance URL only if it mentions "SETTING", and then calls showGuidance. showGuidance adds or
 * reuses the guidance fragment and starts the update through MainController once
 * checkBlePermission6 and enableBluetoothIfNeeded both return true. A missing permission goes
 * through a notice activity (permissionLauncher) and then a runtime request with code 199, which
 * resumes in onRequestPermissionsResult. Results come back through completeEquipmentSettingUpdate
 * and notifyEquipmentConnectState, and mSystemErrorCode is the shared state: -1 lets
 * cancelSettingUpdate act, any other value selects the action of errorOkClickListener.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.PairingGuidanceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.ErrorDetail;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.OgscDashboard;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.DeviceSettingGuidanceView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.GuidanceBaseView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.BleSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * The activity for setting update guidance.
 * </pre>
 */
public class DeviceUpdateSettingGuidanceActivity extends AbstractGuidanceActivity
{
    /** private constant: log tag */
    private static final String logTag = DebugLog.createTag(DeviceUpdateSettingGuidanceActivity.class);
    
    /** private : to set the setting operation. */
    private ArrayList settingUpdateList = null;

    /** private : the equipment whose settings are updated */
    private RegisteredEquipmentInfo equipmentInfo;
    
    /**
     * Set from the "is_urlscheme" intent extra in onCreate; false when the extra is absent.
     */
    private boolean urlSchemeLaunch;
    
    /** Bluetooth setting enable flag */
    private boolean bluetoothEnabled;

    /**
     * Set true only in onCreate when the activity is recreated with "always finish activities" on,
     * so the next checkBlePermission6 call skips launching the notice activity once; every path of
     * that method resets it to false.
     */
    private boolean permissionResultReceived = false; 

    /**
     * Read from the "from_ecg_recording" extra and written back into the intent handed to the
     * guidance view on disconnection.
     */
    private boolean fromEcgRecording = false;
    
    /**
     * Stays null until showGuidance or the no-guidance branch of onCreate sets it; showGuidance
     * treats null as "not set up yet", so its permission check and update start run at most once
     * per instance.
     */
    private DeviceSettingGuidanceView settingGuidanceView;
    
    /**
     * Registered as a field initializer so it exists before the activity is started, which the
     * Activity Result API requires; it receives the result of the permission notice activities
     * launched by checkBlePermission6.
     */
    private ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>()
        {
            @Override
            public void onActivityResult(ActivityResult result)
            {
                // Only result code 12345 from the notice activity leads to a runtime request; any
                // other result, such as backing out, does nothing here, so the update is not
                // started.
                if (result.getResultCode() == 12345)
                {
                    // API 29 asks for fine and background location, API 31 (S) and later for
                    // Constants.bluetoothPermissions, and older versions for fine location only;
                    // all use request code 199 so onRequestPermissionsResult handles them in one
                    // place.
                    if (Build.VERSION.SDK_INT == 29){
                    	ActivityCompat.requestPermissions(mActivity,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 
                                    199);
                    }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    	ActivityCompat.requestPermissions(mActivity,
                                Constants.bluetoothPermissions,
                                    199);
                    }else{
                        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 199);
                    }
                }
            }
        });
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_device_update_guidance);
        
        Utility.setupContainerView(findViewById(R.id.container), this, true);
        
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.MID_SETTING_UPDATE_GUIDANCE_TITLE);
        }
        
        setOptionMenuVisible(false);
        
        Intent i = getIntent();
        if (i != null)
        {
            urlSchemeLaunch = i.getBooleanExtra("is_urlscheme", false);
            // May be null when the extra is missing; it is passed unchanged to
            // updateEquipmentSetting in startSettingUpdate.
            settingUpdateList = i.getParcelableArrayListExtra("setting_updata_list");
            equipmentInfo = (RegisteredEquipmentInfo) i.getSerializableExtra("setting_equipment_info");

            fromEcgRecording = i.getBooleanExtra("from_ecg_recording", false);
        }
        
        // Finish the activity unless equipment information was available
        if (equipmentInfo == null)
        {
            DebugLog.error(logTag, "onCreate() intent error");
            // Without equipment information every later step would dereference equipmentInfo, so
            // the system error is reported and the rest of onCreate is skipped.
            handleSystemError(2001);
            return;
        }

        PairingGuidanceConfig guidanceConfig = ConfigManager.getInstance().getPairingGuidanceConfig(equipmentInfo.getEquipmentId());
        String guidanceUrl = null;
        if (guidanceConfig != null) {
            guidanceUrl = guidanceConfig.getSetupGuidanceJson();
        }
        // The URL must be non-empty and contain "SETTING" in any case; Locale.ROOT keeps the
        // upper-casing independent of the device language. Example: "guide/setting_a.json" becomes
        // "GUIDE/SETTING_A.JSON" and passes, while a null config leaves guidanceUrl null and
        // fails.
        if (TextUtils.isEmpty(guidanceUrl) || !guidanceUrl.toUpperCase(Locale.ROOT).contains("SETTING"))
        {
            // No URL for the guidance
            DebugLog.error(logTag, "onCreate() guidanceUrl error");
            // The view is created with page count 0 only to forward the intent through
            // handleIntent; it is not added to the fragment manager here, and the activity
            // finishes right after.
            settingGuidanceView = DeviceSettingGuidanceView.create(this,0);
            settingGuidanceView.handleIntent(getIntent());
            finish();
            return;
        }

        // The inherited page list holds a single entry, the setting guidance URL.
        pageList = new ArrayList<>();
        pageList.add(guidanceUrl);

        // Check the "always finish activities" system setting
        int never = Settings.System.getInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
        // With the developer setting ALWAYS_FINISH_ACTIVITIES equal to 1, returning from the
        // notice activity recreates this activity; the flag stops checkBlePermission6 from
        // launching the notice a second time in that case.
        if(savedInstanceState!=null && never== 1) {
            permissionResultReceived = true;
        }

       // Sets the inherited page count to 0 before showGuidance creates the view from
       // getWebViewPageCount2().
       setWebViewPageCount(0);

        showGuidance();
    }

    
    /**
     * <pre>
     * The method is called to recreate a activity while the activity is running.
     * </pre>
     * @param intent [I] () : 
     * @return - 
     * @exception -
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
    	// After a successful onCreate settingGuidanceView is already set, so this call adds no
    	// fragment and does not restart the update.
    	showGuidance();

        super.onNewIntent(intent);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * <pre>
     * Callback method that notifies the result of the permission request.
     * </pre>
     * @param requestCode [I] () : 
     * @param permissions [I] () : 
     * @param grantResults [I] () : 
     * @return - 
     * @throws -
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 199 is the request code used by every runtime request in permissionLauncher.
        if (requestCode == 199)
        {
            // If the authority is allowed, start scanning
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Only the first grant result is checked, so on API 29 granting fine location is
                // enough even if background location is denied; a false return means Bluetooth is
                // being turned on and the timer in enableBluetoothIfNeeded starts the update
                // later.
                if (enableBluetoothIfNeeded())
                {
                    startSettingUpdate();
                }
            }
            // If Permission is not allowed
            else
            {
                // The error code depends on the requested permission
                int errorCode = 0;
                // On S and later the denied request was for Bluetooth permissions (2015),
                // otherwise for location (2012); neither code has its own case in
                // errorOkClickListener, so OK finishes the activity.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    errorCode = 2015;
                }else{
                    errorCode = 2012;
                }
                showErrorDialog(errorCode, null);
            }
        }
    }
    
    /**
     * <pre>
     * Implementation of onOptionsItemSelected().
     * </pre>
     * @param item [I] () : 
     * @return - 
     * @throws -
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        
        // Process when the *setting settings* menu is selected
        if ((id == R.id.menu_item_settings) || (id == R.id.menu_item_finish))
        {
            // Cancels the running update before the base class handles the settings or finish
            // item; it does nothing while an error dialog is pending.
            cancelSettingUpdate();
        }
        
        return super.onOptionsItemSelected(item);
    }

    /**
     * <pre>
     * Callback to alert that connection status has changed
     * </pre>
     * @param opKey   [I] () : Operation key
     * @param deviceId [I] () : Device ID
     * @param connectStatus [I] () : Device connection status
     * @param resultStatus [I] () : Result status
     * @param errorDetail [I] () : Error details
     * @param ResultInfo [I] () : The result information
     * @return - 
     * @exception - 
     */
    @Override
    public void notifyEquipmentConnectState(int opKey, String deviceId, int connectStatus, int resultStatus, ErrorDetail errorDetail, int ResultInfo)
    {
        // Status 1 (connected) is ignored; only status 2, disconnection, ends this screen.
        switch (resultStatus)
        {
            // In connection
        case 1:
            break;
            
            // After disconnection
        case 2:
            // Stop receiving controller events
            MainController mb = MainController.getInstance2(getApplicationContext());
            // Unregistering first stops further controller callbacks from reaching an activity
            // that is about to finish.
            mb.unregisterEventListener2(this);
            
            // End Activity
            finish();
            
            // Hand the intent over to the guidance view
            Intent i = getIntent();
            // The launching intent is reused and marked so the guidance view knows it came from
            // guidance and whether ECG recording started the flow.
            i.putExtra("fromGuidance", true);
            i.putExtra("from_ecg_recording", fromEcgRecording);
            settingGuidanceView.handleIntent(i);
            break;
        default:
            break;
        }
    }
    
    /**
     * <pre>
     * Cancel the setting update unless an error is being handled.
     * </pre>
     * @param -
     * @return - 
     * @exception - 
     */
    public void cancelSettingUpdate()
    {
        // A value other than -1 means an error dialog is being handled, and the controller is then
        // left alone; the FAQ button resets it to -1 before calling here so the cancel does
        // happen.
        if (mSystemErrorCode == -1)
        {
            MainController mb = MainController.getInstance2(getApplicationContext());
            // Identifies the equipment by the same id, serial and user number triple that
            // startSettingUpdate uses.
            mb.cancelUpdateEquipmentSetting(equipmentInfo.getEquipmentId(), equipmentInfo.getSerialId(),
                    equipmentInfo.getUserNumber());
        }
    }
    
    /**
     * <pre>
     * Cancel data transfer processing.
     * </pre>
     * @param -
     * @return - 
     * @exception - 
     */
    @Override
    public void cancelDataTransfer()
    {
        // Nothing to do
    }
    
    /**
     * <pre>
     * Callback that notifies setting update completed.
     * </pre>
     * 
     * @param resultInfo [I] () : Result
     * @param type [I] () : Device type
     * @param serialId [I] () : Serial ID
     * @param deviceId [I] () : Device ID
     * @return - 
     * @exception - 
     *          
     */
    @Override
    public void completeEquipmentSettingUpdate(ResultInfo resultInfo, int type, String serialId, int deviceId)
    {
        // A null result is only logged; the activity stays open with no dialog.
        if (resultInfo == null)
        {
            DebugLog.error(logTag, "completeEquipmentSettingUpdate() ResultInfo is null");
            return;
        }

        // The code is read before posting because the Runnable runs later on the UI thread.
        final int resultCode = resultInfo.getResultCode();

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Update terminated
                if (resultCode == 1)
                {
                    // Result 1 closes the screen; result 0 takes neither branch, so nothing
                    // happens for it here.
                    finish();
                }
                // Update failed
                else if (resultCode != 0)
                {
                    // The controller result code is mapped to the system error code that later
                    // selects the OK button behaviour.
                    mSystemErrorCode = SystemErrorCode.fromResultCode(resultCode);

                    // Error 4001 with location turned off shows the location settings guidance
                    // instead of the normal error dialog, and the activity finishes when it is
                    // dismissed.
                    if (mSystemErrorCode == 4001)
                    {
                        // Location information is OFF
                        if (Utility.isLocationEnabled(mActivity) == false)
                        {
                            // Finish activity after displaying the guidance
                            DialogHelper.createMoveLocationSettingDialog(mActivity, new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    finish();
                                }
                            }).show();
                            // Returning here skips BleSetting and showErrorDialog, so only the
                            // location dialog appears.
                            return;
                        }
                    }
                    BleSetting bleStg = new BleSetting(getApplicationContext());
                    // BleSetting gets the first chance to handle the error; only when it returns
                    // false is the generic error dialog shown.
                    if (!bleStg.handleError(resultInfo, 0, type, serialId, mActivity))
                    {
                        // Others
                        showErrorDialog(mSystemErrorCode, resultInfo.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected GuidanceBaseView createGuidanceView(int pageCount) {
        return DeviceSettingGuidanceView.create(this, pageCount);
    }

    @Override
    protected String getGuidanceTag() {
        return logTag;
    }

    /**
     * <pre>
     * 指定エラーダイアログを表示する。
     * </pre>
     * 
     * @param errorCode [I] () : エラーコード
     * @param errorMessage [I] () : エラーメッセージ
     * @return - 
     * @exception - 
     */
    private void showErrorDialog(final int errorCode, final String errorMessage)
    {
        // エラー内容に対応するFAQの有無を取得する
        String faqId = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(errorCode);

        // Stored before the dialog appears so errorOkClickListener switches on this code when OK
        // is pressed.
        mSystemErrorCode = errorCode;
        // A non-empty FAQ entry adds a details button that leads to the FAQ; otherwise only OK is
        // offered.
        if (faqId != null && !faqId.isEmpty())
        {
            // FAQに登録されているエラーの場合はFAQに遷移するようにする
            showSystemErrorDialog(errorCode, errorMessage, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    DebugLog.info(logTag, "onClick() Start - Details Button Clicked");

                    // Dismiss dialog
                    dialog.dismiss();

                    // Resetting to -1 lets the following cancelSettingUpdate actually cancel,
                    // since it acts only when the code is -1.
                    mSystemErrorCode = -1;

                    // Cancel the setting update
                    cancelSettingUpdate();

                    moveToFaq(errorCode);
                    
                    DebugLog.info(logTag, "onClick() End - Details Button Clicked");
                }
            }, errorOkClickListener);
        }
        else
        {
            // Error other than FAQ
            showSystemErrorDialog(errorCode, errorMessage, errorOkClickListener, null);
        }
    }
    
    /**
     * <pre>
     * 確認のエラーダイアログ押下クリック。
     *  [処理動作]
     *    ・エラーダイアログを閉じる
     *    ・エラーコードに応じた処理を行う
     * </pre>
     * @param -
     * @return -
     * @exception - 
     */
    private DialogInterface.OnClickListener errorOkClickListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            DebugLog.info(logTag, "onClick() Start - OK Button Clicked");

            DebugLog.info(logTag, "onClick() - error code : " + mSystemErrorCode);

            dialog.dismiss();
            // Example: 2002 or 2010 ends the app, 4006 retries permission, Bluetooth and update,
            // 4020 opens Bluetooth settings and keeps this screen, and 2015 falls to the default
            // and finishes.
            switch (mSystemErrorCode)
            {
            case 2002:
            case 2010:
                onAppFinish();
                break;
            case 4001:
            case 4006:
            case 4007:
            case 4008:
            case 4009:
                mSystemErrorCode = -1;
                // The code is cleared before retrying so a later cancel from the menu reaches the
                // controller.
                if (checkBlePermission6() && enableBluetoothIfNeeded())
                {
                    startSettingUpdate();
                }
                break;
            case 4020:
    			// Cleared so the activity is back in its no-error state after returning from
    			// Bluetooth settings.
    			mSystemErrorCode = -1;
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;
            default:
                finish();
                break;
            }
            DebugLog.info(logTag, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * <pre>
     * Bluetoothの機能設定と許可依頼。
     * </pre>
     * @param -
     * @return - 
     * @exception - 
     */
    private boolean enableBluetoothIfNeeded()
    {
        // Returns true at once when Bluetooth is on; otherwise it starts turning it on and returns
        // false, and the timer below starts the update itself, so callers must start the update
        // only on true.
        if (!Utility.isBluetoothEnabled(this))
        {   // Change BLE setting: Automatically when function is disabled.
            final AlertDialog dialog = Utility.createProgressDialogFromResId(mActivity, R.string.RS_SET_02_0008);
            dialog.show();

            // Reset the state before waiting for the change
            bluetoothEnabled = false;

            MainController controller = MainController.getInstance2(mActivity);
            // Preliminarily prepare to get BLE status
            controller.setBluetoothStateListener(new MainController.BluetoothStateChangedListener() {
                @Override
                public void onBluetoothStateChanged(int state)
                {
                    DebugLog.debug(logTag, "onBluetoothStateChanged() bluetoothState = " + state);
                    DebugLog.log(3, logTag, "onBluetoothStateChanged() bluetoothState = " + state);
                    // Only state 2 counts as enabled; any other reported state sets the flag back
                    // to false.
                    bluetoothEnabled = (state == 2);

                    DebugLog.debug(logTag, "onBluetoothStateChanged() end");
                    DebugLog.log(3, logTag, "onBluetoothStateChanged() end");
                }
            });
            DebugLog.info(logTag, "onCreate() Change BLE setting : OFF -> ON");
            Utility.enableBluetooth();
            (new CountDownTimer(OgscDashboard.BLUETOOTH_ON_TIMEOUT, OgscDashboard.BLUETOOTH_ON_INTERVAL) {
                // Guards against a double start: once a tick has started the update, the timeout
                // branch no longer finishes the activity.
                boolean handled = false;
                @Override
                public void onFinish()
                {
                    // Timed out: close the dialog and finish unless Bluetooth was turned on
                    dialog.dismiss();
                    // The listener is removed on timeout as well as on success so the controller
                    // stops calling back into this activity.
                    controller.setBluetoothStateListener(null);
                    if (!handled)
                    {
                        finish();
                    }

                }
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Polls the flag on each interval, so a state change between ticks starts the
                    // update at the next tick; cancel() then stops further ticks.
                    if (!handled && bluetoothEnabled)
                    {
                        handled = true;
                        // Close dialog
                        dialog.dismiss();
                        controller.setBluetoothStateListener(null);
                        startSettingUpdate();
                        cancel();
                    }
                }
            }).start();
            // False tells the caller not to start the update now, since the timer does it once
            // Bluetooth is on.
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Below S it checks fine location, on S and later BLUETOOTH_SCAN; when missing it launches the
     * matching notice activity, unless permissionResultReceived says to skip once, and returns
     * false so the caller waits for the permission flow.
     */
    private boolean checkBlePermission6()
    {
        int ret;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
        	ret = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            DebugLog.trace(logTag, "checkBlePermission(Build.VERSION_CODES.M) ret = " + ret);
            if (ret != PackageManager.PERMISSION_GRANTED)
            {
                if(permissionResultReceived) {
                    DebugLog.trace(logTag, "Ignore because onCreate() is Overtook permission result.( < S)");
                }else {
                    Intent intent = new Intent(this, LocationNoticeActivity.class);
                    permissionLauncher.launch(intent);
                }
                // Reset on this path too so the skip applies only to the first check after
                // recreation.
                permissionResultReceived = false;
                return false;
            }
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            ret = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
            DebugLog.trace(logTag, "checkBlePermission(Build.VERSION_CODES.S) ret = " + ret);
            if (ret != PackageManager.PERMISSION_GRANTED)
            {
                if(permissionResultReceived){
                    DebugLog.trace(logTag, "Ignore because onCreate() overtook permission result.( > S)");
                }else{
                    Intent intent = new Intent(this, BleScanNoticeActivity.class);
                    permissionLauncher.launch(intent);
                }
                permissionResultReceived = false;
                return false;
            }
        }
        // Reached when the permission is granted; the skip flag is cleared here as well.
        permissionResultReceived = false;
        return true;
    }

    private void showGuidance()
    {

        if (settingGuidanceView == null)
        {
            // Show guidance. After recreation the fragment manager has restored it, and that one is
            // kept instead of adding a second.
            settingGuidanceView = (DeviceSettingGuidanceView) getSupportFragmentManager().findFragmentById(R.id.container);
            // After recreation the fragment manager has already restored the fragment in the
            // container; the cast assumes the container holds a DeviceSettingGuidanceView.
            if (settingGuidanceView == null)
            {
                settingGuidanceView = DeviceSettingGuidanceView.create(this, getWebViewPageCount2());
                // commitAllowingStateLoss lets the add go through even after the state has been
                // saved, at the cost of the fragment not being restored if the state is lost.
                getSupportFragmentManager().beginTransaction().add(R.id.container, settingGuidanceView).commitAllowingStateLoss();
            }

            // Automatically start the setting update
            if (checkBlePermission6() && enableBluetoothIfNeeded())
            {
                // Reached only when permission is granted and Bluetooth is already on; otherwise
                // the permission result or the Bluetooth timer starts the update.
                startSettingUpdate();
            }
        }
    }

    /**
     * <pre>
     * 設定更新処理を開始する。
     * </pre>
     * @param -
     * @return - 
     * @exception - 
     */
    private void startSettingUpdate()
    {
        MainController mb = MainController.getInstance2(mActivity);
        // Uses the equipment read in onCreate and the settings list exactly as received from the
        // intent.
        mb.updateEquipmentSetting(equipmentInfo.getEquipmentId(), equipmentInfo.getSerialId(),
                equipmentInfo.getUserNumber(), -1, settingUpdateList);
    }
}
