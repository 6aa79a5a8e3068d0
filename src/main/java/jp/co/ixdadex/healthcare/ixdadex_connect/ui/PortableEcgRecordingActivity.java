/*
 * Runs the portable ECG recording screen. It takes the shared SessionInfo and reads the device id,
 * serial, user and a skip flag from the launching intent. Once scan permission and Bluetooth are
 * settled and no other equipment is mid-transfer, it places the library's recording fragment in
 * KardiaContainer. Through the EcgListener callbacks, recordingResult saves each recording and its
 * resume info, and updateDeviceSetting stores time zone, timestamp and resume settings for the
 * device. Permission results, the settings screen and the info screen all re-enter through
 * activity-result launchers and onResume, and these paths lead back to loadMeasurementView2.
 * Shared state includes dataReceived, measurementTime, pendingCancelCount and the
 * bluetoothRequested and permissionSettingPending flags.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;

import ecg.ConnectCancelListener;
import ecg.EcgListener;
import session.SessionInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgDeviceSelectFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgKardiaTutorialFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.AnalyticsUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Recording screen that also answers the device-select dialog and the tutorial overlay through
 * their callback interfaces, so both can close themselves and restart measurement here.
 */
public class PortableEcgRecordingActivity
    extends BaseEcgRecordActivity
    implements EcgDeviceSelectFragment.EcgDeviceSelectCallback, EcgKardiaTutorialFragment.CallBackListener
{
    private static final String logTag28 = DebugLog.describeClass(PortableEcgRecordingActivity.class);

    /**
     * Fragment returned by createRecordingFragment; loadMeasurementView2 replaces it on every
     * call.
     */
    private Fragment measurementFragment;
    /**
     * The SessionInfo singleton. It is the same object recordingResult reaches through
     * SessionInfo.getInstance(), so start and cancel calls from either place act on one session.
     */
    private SessionInfo ecgLibrary;
    /**
     * Defaults to 1 when the intent carries no user extra; it seeds a fresh OgscResumeInfo and
     * tags the stored resume setting.
     */
    private int recordingUserId;
    private String recordingSerialId;
    /**
     * False until the first recordingResult, and only that method sets it. Nothing here resets it,
     * so only the first result in the activity's life can open the info screen; later results take
     * the save-only branch.
     */
    private boolean dataReceived = false;
    /**
     * Guards the body of recordingResult so two results cannot both see dataReceived as false, and
     * so their saves run one after another.
     */
    private final Object stateLock = new Object();
    /**
     * Replaced in onCreate by the list of equipment still communicating. Its size is the number of
     * completeEquipmentDataTransfer calls to wait for, and a null or empty list means no wait.
     */
    private ArrayList equipmentList =  new ArrayList();
    /**
     * Counts completed transfers toward equipmentList.size(). With two entries, the first call
     * makes it 1 and nothing loads; the second makes it 2, which loads the view and resets it to
     * 0.
     */
    private int pendingCancelCount = 0;
    /**
     * Unix time taken from the latest recording's communicationStartTime. It stays 0 until a
     * recording arrives, and updateDeviceSetting writes a timestamp setting only when it is above
     * 0.
     */
    private long measurementTime = 0L;
    /**
     * Pair with timeoutRunnable for the tutorial auto-close; both are null whenever no close is
     * pending.
     */
    private Handler timeoutHandler = null;
    private Runnable timeoutRunnable = null;
    /**
     * Set once the Bluetooth prompt has been launched or the manager initialised. It makes
     * checkBleReady prompt at most once and then move on to scan and load.
     */
    private boolean bluetoothRequested = false;
    /**
     * Set when the user leaves for the app-details settings from the permission dialog; onResume
     * consumes it to recheck the permission on return.
     */
    private boolean permissionSettingPending = false;
    /**
     * Intent flag that lets each load check go ahead even while equipmentList still has transfers
     * in progress.
     */
    private boolean skipDisconnect = false;
    /**
     * Listener handed to createRecordingFragment; the library reports menu buttons, screen
     * changes, errors, settings and recordings through it.
     */
    private EcgListener measurementCallback = new EcgListener()
    {

        @Override
        public void start() {
            DebugLog.logVerboseLogcat(logTag28,"onShowMenu()");
        }

        @Override
        public void event(int btnId) {
            DebugLog.logVerboseLogcat(logTag28,"onClickButton() : " + btnId);
            // Button id 1 leaves to the dashboard, 2 opens help, and 0 opens the bottom menu;
            // other ids are ignored. Only the menu case is posted to the UI thread, where the
            // BottomSheetDialog and its views are created.
            switch(btnId){
                case 1:
                    returnToDashboard();
                    break;
                case 2:
                    launchHelp2();
                    break;
                case 0:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBottomMenu();
                        }
                    });

                    break;
            }
        }

        @Override
        public void updateDeviceSetting(Bundle data, OgscResumeInfo resumeInfo, int ecgDeviceCode) {
            // Device code 1 requires data to hold bundle "0", because the put below has no null
            // check. The time zone goes under Integer.toHexString(12), which is "c". Each setting
            // bundle has the same exponent, unit and data shape.
            if( ecgDeviceCode == 1 ) {
                Bundle userSetting = data.getBundle(String.valueOf(0));
                String timeZone = Calendar.getInstance().getTimeZone().getID();
                Bundle timezoneSetting = new Bundle();
                timezoneSetting.putInt("exponent", 0);
                timezoneSetting.putInt("unit", 0);
                timezoneSetting.putString("data", timeZone);
                userSetting.putBundle(Integer.toHexString(12), timezoneSetting);
                // A timestamp exists only after recordingResult has run; it is stored under
                // Integer.toHexString(11), which is "b".
                if( measurementTime > 0L ) {
                    Bundle timestampSetting = new Bundle();
                    timestampSetting.putInt("exponent", 0);
                    timestampSetting.putInt("unit", 0);
                    timestampSetting.putString("data", String.valueOf(measurementTime));
                    userSetting.putBundle(Integer.toHexString(11), timestampSetting);
                }
                data.putBundle(String.valueOf(0), userSetting);
            }

            // For every device code, bundle "0" must exist; the resume info is stored as its
            // string form, the same form loadMeasurementView2 passes back to the OgscResumeInfo
            // constructor.
            Bundle resumeSetting = new Bundle();
            resumeSetting.putInt("exponent", 0);
            resumeSetting.putInt("unit", 0);
            resumeSetting.putString("data", resumeInfo.toString());
            resumeSetting.putInt("userId", recordingUserId);

            // As Utility.saveOGSCResume2 stores it, the resume info of recordingUserId goes in the
            // device's bundle "0", marked with that user, under key "25", the hex form of 37, which
            // is the setting number loadMeasurementView2 reads back.
            Bundle userData = data.getBundle(String.valueOf(0));
            userData.putBundle(Integer.toHexString(37), resumeSetting);
            data.putBundle(String.valueOf(0), userData);

            VitalDataManager sqlManager = VitalDataManager.getInstance(mActivity);
            // A result of 0 means the settings were stored. Only then is the device added to the
            // near-low-battery notification, when it supports that, and the notification
            // refreshed. Any other result is logged with the whole bundle and no dialog is shown.
            int settingResult = sqlManager.updateEquipmentSetting(deviceId, recordingSerialId, data);
            if (settingResult == 0) {
                if (isNearLowBatteryCompatibleEquipment(deviceId, recordingSerialId)){
                    AppNotificationController controller = AppNotificationController.getInstance();
                    AppNotificationController.ANNearBatteryLow nearLowBatteryANCtr =
                            (AppNotificationController.ANNearBatteryLow) controller.getNotification(AppNotificationController.ID.NEAR_LOW_BATTERY);
                    nearLowBatteryANCtr.addDevice(deviceId, recordingSerialId, false);
                    controller.refresh();
                }
                return;
            }
            DebugLog.logErrorMessage(logTag28,"onUpdateDeviceSetting() Result : " + settingResult);
            DebugLog.logVerboseLogcat(logTag28,"onUpdateDeviceSetting() SettingBundle : " + data.toString());
        }

        @Override
        public void error(StatusInfo statusInfo) {
            // A null status or one whose code is zero is not treated as an error, so it returns
            // without a dialog.
            if (statusInfo == null || statusInfo.isZeroCode()) {
                return;
            }
            DebugLog.logErrorMessage(logTag28,"ErrorInfo : " + statusInfo.toString());
            // The status becomes a result code and then a system error code for the message; the
            // raw status code, as padded hex, is shown as the detail. Confirming the dialog leaves
            // to the dashboard.
            ResultInfo resultInfo = Utility.getResultInfo(statusInfo);
            int errorCode = SystemErrorCode.toErrorCode(resultInfo.getResultCode());
            String detail = Utility.toPaddedHexString(statusInfo.getCode(), 16);
            String msg = SystemErrorCode.getErrorMessage(mActivity,errorCode,detail);
            showSystemErrorDialog(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    returnToDashboard();
                }
            });
        }

        @Override
        public void stop() {
            DebugLog.logVerboseLogcat(logTag28,"onShowHome()");
        }

        @Override
        public void fragmentChanged(int screenId) {
            DebugLog.logVerboseLogcat(logTag28,"onChangeScreen() : " + screenId);
            // Any screen other than 0 marks the guidance as shown and closes the tutorial, so
            // moving past the first screen counts as seeing it.
            if (screenId != 0) {
                SettingManager.getInstance().setEcgMeasurementShowFlag(mActivity,true);
                showKardiaTutorial(false);
            }
        }

        @Override
        public void pause() {
            DebugLog.logVerboseLogcat(logTag28,"onShowHelp()");
        }

        @Override
        public void recordingResult(Bundle data, OgscResumeInfo resumeInfo) {
            synchronized( stateLock ){
                // The time zone is put into data before parsing and before data is copied into the
                // info-screen intent.
                data.putString("timezone", Calendar.getInstance().getTimeZone().getID());
                VitalDataManager vitalDataManager = VitalDataManager.getInstance(getApplicationContext());
                ArrayList vitalDataList = vitalDataManager.parseVitalData(deviceId, data);
                // Runs for every result, not just the first, so updateDeviceSetting later uses the
                // start time of the newest recording.
                Calendar timeStamp = (Calendar) data.get("communicationStartTime");
                measurementTime = TimeUtil.getUnixTimeWithCalendar2(timeStamp);

                if(dataReceived == false) {
                    dataReceived = true;

                    // Starts at 2 so that a null parse result reaches the cancel path with that
                    // code; otherwise it holds the code of whichever save failed.
                    int resultCode = 2;
                    if( vitalDataList != null ) {
                        resultCode = VitalDataManager.getInstance(getApplicationContext()).saveVitalData(deviceId, vitalDataList);
                        if(resultCode == 0) {
                            // Resume info is saved under the category of the first parsed record,
                            // so a non-null list is assumed to have at least one entry.
                            resultCode = Utility.saveOGSCResume2(deviceId, recordingSerialId, ((VitalParseData) vitalDataList.get(0)).getCategory(), resumeInfo);
                            if(resultCode == 0){
                                // The tracking flag is true only when this stored setting's value
                                // is the string "2"; a missing setting sends false.
                                EquipmentSettingData equipmentSettingData = Utility.getEquipmentSettingDataSpecify2(mActivity, deviceId, recordingSerialId, 285212673);

                                boolean leadsOn = false;
                                if( equipmentSettingData != null ) {
                                    String value = equipmentSettingData.getSettingValue();
                                    leadsOn = TextUtils.equals(value, String.valueOf(2));
                                }
                                TrackingUtility.getInstance().sendEcgSelectEvent(deviceId, leadsOn);

                                //ECGで測定日時が未設定の場合には端末のデータ項目に未設定フラグを常にtrueにする
                                if (((VitalParseData) vitalDataList.get(0)).getStartDateTime() == 0) {
                                    DebugLog.logVerboseLogcat(logTag28, "onGetEcgRecording() Measurement data is not set time.");
                                    SettingManager.getInstance().setCorrectedDateExistCategoryId(mActivity, 16, true);
                                }

                                DebugLog.logVerboseLogcat(logTag28,"onGetEcgRecording() First data save Success.");
                                // On success the info screen opens through settingsLauncher, whose
                                // result calls restartMeasurement. The return skips the cancel
                                // path below.
                                Intent intent = new Intent(mActivity, EcgMeasurementInfoForIxdadexActivity.class);
                                intent.putExtras(data);
                                EcgData ecgData = new EcgData();
                                ecgData.applyVitalData(vitalDataList);
                                intent.putExtra("ecg_data_model", ecgData);
                                intent.putExtra("ecg_vital_data", vitalDataList);
                                intent.putExtra("ecg_measurement_complete", true);
                                intent.putExtra("ecg_select_device_id", deviceId);
                                settingsLauncher.launch(intent);
                                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                                return;
                            }
                            DebugLog.logErrorMessage(logTag28,"onGetEcgRecording() First resume data save error.");
                        }
                    }

                    // Copied into a final local so the anonymous cancel listener can capture it.
                    final int finalResultCode = resultCode;
                    // Failure of any first-save step cancels the session and, once cancelling
                    // completes, shows the mapped error dialog, whose OK returns to the dashboard.
                    // dataReceived is already true, so later results do not get another first-save
                    // attempt.
                    SessionInfo.getInstance().cancel(false, new ConnectCancelListener() {
                        @Override
                        public void onConnectCancel(StatusInfo statusInfo) {
                            int systemErrorCode = SystemErrorCode.toErrorCode(finalResultCode);
                            showSystemErrorDialog(systemErrorCode, null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    returnToDashboard();
                                }
                            },null);
                        }
                    });
                }
                else {
                    // Later results are only saved; the screen stays on the recording view when
                    // they succeed.
                    boolean saveSuccess = false;
                    // Save second and subsequent received data
                    if( vitalDataList == null ) {
                        DebugLog.logErrorMessage(logTag28,"onGetEcgRecording() After data parse error.");
                    }
                    else if(VitalDataManager.getInstance(getApplicationContext()).saveVitalData(deviceId, vitalDataList) == 0){
                        if(Utility.saveOGSCResume2(deviceId, recordingSerialId, ((VitalParseData) vitalDataList.get(0)).getCategory(), resumeInfo) == 0){
                            //ECGで測定日時が未設定の場合には端末のデータ項目に未設定フラグを常にtrueにする
                            if (((VitalParseData) vitalDataList.get(0)).getStartDateTime() == 0) {
                                DebugLog.logVerboseLogcat(logTag28,"onGetEcgRecording() Measurement data is not set time.");
                                SettingManager.getInstance().setCorrectedDateExistCategoryId(mActivity, 16, true);
                            }
                            saveSuccess = true;
                            DebugLog.logVerboseLogcat(logTag28,"onGetEcgRecording() After data save Success.");
                        }
                        else {
                            DebugLog.logErrorMessage(logTag28,"onGetEcgRecording() After resume data save error.");
                        }
                    }
                    else{
                        DebugLog.logErrorMessage(logTag28,"onGetEcgRecording() After vital data save error.");
                    }
                    // Any parse or save failure cancels the session with true, unlike the false
                    // used after a first-result failure, and shows no dialog.
                    if( saveSuccess == false ) {
                        SessionInfo.getInstance().cancel(true, new ConnectCancelListener() {
                            @Override
                            public void onConnectCancel(StatusInfo statusInfo) {
                                DebugLog.logVerboseLogcat(logTag28,"EcgLib cancel()");
                            }
                        });
                    }
                }
            }
        }

    };

    /**
     * Shared by the info screen and, through getActivityResultLauncher, the base class. Every
     * result, whatever its code, reloads the fragment and restarts the session.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            restartMeasurement();
        }
    });

    /**
     * Negative button of the permission error dialog. Code 2002 also calls onAppFinish before
     * going back to the dashboard. For example, a denial on Android 12 or later sets 2015, so the
     * tap only returns to the dashboard.
     */
    private DialogInterface.OnClickListener errorOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            DebugLog.logUser(logTag28, "onClick() Start - OK Button Clicked");
            DebugLog.logUser(logTag28, "onClick() error code : " + mSystemErrorCode);

            dialog.dismiss();

            if(mSystemErrorCode == 2002){
                onAppFinish();
            }

            returnToDashboard();

            DebugLog.logUser(logTag28, "onClick() End - OK Button Clicked");
        }
    };

    /**
     * Passed unchanged to every startEasyPairingScan call in this class.
     */
    private static final int[] blePermissionTypes = {
            0,
            1,
    };

    /**
     * Leaves for the dashboard and then asks MainController to start background transfer for all
     * equipment.
     */
    private void returnToDashboard() {
        goDashboard();

        MainController mc = MainController.getInstance2(mActivity);
        mc.startAllEquipmentBgTransfer();
    }

    /**
     * After the manager is initialised, it prompts to turn Bluetooth on when the connection is not
     * ready. Whether the user enables, declines or was already ready, it starts the pairing scan
     * and loads the view unless transfers are still pending. In that case
     * completeEquipmentDataTransfer loads it later.
     */
    private void initializeLibrary2() {
        MainController mc = MainController.getInstance2(this);
        mc.initializeOgscManagerLibrary2(new MainController.OGSCManagerInitializedListener() {
            @Override
            public void onOgscManagerInitialized() {
                bluetoothRequested = true;
                if( !Utility.isDeviceConnectionReady(PortableEcgRecordingActivity.this) ) {
                    launchBluetoothON(new BluetoothOnListener() {
                        @Override
                        public void onBluetoothEnabled() {
                            Utility.startEasyPairingScan(PortableEcgRecordingActivity.this, blePermissionTypes);
                            if (equipmentList == null || equipmentList.size() == 0 || skipDisconnect) {
                                DebugLog.logVerboseLogcat(logTag28, "initializeLibrary() First view load.");
                                loadMeasurementView2();
                            }
                        }

                        @Override
                        public void onBluetoothDeclined() {
                            Utility.startEasyPairingScan(PortableEcgRecordingActivity.this, blePermissionTypes);
                            if (equipmentList == null || equipmentList.size() == 0 || skipDisconnect) {
                                DebugLog.logVerboseLogcat(logTag28, "initializeLibrary() First view load.");
                                loadMeasurementView2();
                            }
                        }
                    });
                    return;
                }

                Utility.startEasyPairingScan(PortableEcgRecordingActivity.this, blePermissionTypes);
                if (equipmentList == null || equipmentList.size() == 0 || skipDisconnect) {
                    DebugLog.logVerboseLogcat(logTag28, "initializeLibrary() First view load.");
                    loadMeasurementView2();
                }
            }
        } );
    }

    /**
     * Chooses the message for Android 12 and later or for older versions. The positive button
     * opens this app's details settings and sets permissionSettingPending so onResume rechecks on
     * return. The dialog ignores outside touches but can still be cancelled with back.
     */
    private AlertDialog buildPermissionErrorDialog(DialogInterface.OnClickListener clickListener) {
        DialogSeeds seed;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ){
            seed = DialogSeeds.LocationPermissionError;
        }
        else {
            seed = DialogSeeds.LocationPermissionErrorAndroid11OrLower;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(PortableEcgRecordingActivity.this);

        LayoutInflater inflater = LayoutInflater.from(PortableEcgRecordingActivity.this);
        View dialog = inflater.inflate(2131558605, null);

        TextView msg = (TextView) dialog.findViewById(R.id.eq_commin_state_msg);
        msg.setText(seed.getMessage());

        builder.setView(dialog);
        builder.setPositiveButton(seed.getPositiveButtonText(), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                permissionSettingPending = true;
                String packageName = "package:" + getPackageName();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packageName));
                startActivity(intent);

            }
        });

        builder.setNegativeButton(seed.getNegativeButtonText(), clickListener);
        builder.setCancelable(true);

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);

        return ( alert );
    }

    /**
     * Checks the fine location permission below Android 12 and BLUETOOTH_SCAN from 12 on. When it
     * is missing, a notice screen opens through permissionLauncher and false is returned.
     * Otherwise the answer comes from checkBleReady, so true means the caller itself must load the
     * view.
     */
    private boolean checkLocationPermission(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            DebugLog.logVerboseLogcat(logTag28,"checkBlePermission(less than Build.VERSION_CODES.S) ret = " + checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, LocationNoticeActivity.class);
                permissionLauncher.launch(intent);
                return false;
            }

            return(checkBleReady());
        } else {
            DebugLog.logVerboseLogcat(logTag28,"checkBlePermission(more Build.VERSION_CODES.S) ret = " + checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN));
            if(checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, BleScanNoticeActivity.class);
                permissionLauncher.launch(intent);
                return false;
            }

            return(checkBleReady());
        }
    }

    /**
     * Three outcomes are possible. Not ready and not yet prompted: it sets the flag, prompts and
     * returns false, and either answer calls it again, which now takes the second branch. Already
     * prompted: it starts the scan, loads the view if nothing is pending and returns false. Ready
     * and never prompted: it returns true.
     */
    private boolean checkBleReady(){
        if(Utility.isDeviceConnectionReady(this) == false && bluetoothRequested == false) {
            bluetoothRequested = true;
            launchBluetoothON(new BluetoothOnListener() {
                @Override
                public void onBluetoothEnabled() {
                    checkBleReady();

                }
                @Override
                public void onBluetoothDeclined() {
                    checkBleReady();
                }
            });
            return(false);
        } else {
            if( bluetoothRequested == true ) {
                Utility.startEasyPairingScan(PortableEcgRecordingActivity.this, blePermissionTypes);
                if (equipmentList == null || equipmentList.size() == 0 || skipDisconnect) {
                    DebugLog.logVerboseLogcat(logTag28, "checkBlePermission() First view load.");
                    loadMeasurementView2();
                }
                return(false);
            }

            return(true);
        }
    }

    /**
     * Only result code 12345 from a notice screen leads to a runtime request; any other result
     * leaves the screen without a loaded view. Android 10 asks for fine and background location,
     * 12 and later for Constants.bluetoothPermissions, and the rest for fine location. All of them
     * use request code 199, which onRequestPermissionsResult checks.
     */
    private ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
    {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == 12345) {
                if( Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ) {
                    ActivityCompat.requestPermissions(PortableEcgRecordingActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 199);
                }
                else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
                    ActivityCompat.requestPermissions(PortableEcgRecordingActivity.this, Constants.bluetoothPermissions, 199);
                }
                else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},199);
                }
            }
        }
    });

    /**
     * An empty or null help URL for this device does not leave the screen; it just reloads the
     * fragment and restarts the session.
     */
    private void launchHelp2() {
        String helpUrl = DataUtil.getEquipmentStatusString(deviceId);
        if( TextUtils.isEmpty(helpUrl) ) {
            DebugLog.logWarning(logTag28, "launchHelp() device scan error help url is null or empty");
            restartMeasurement();
            return;
        }
        moveToFaqFromUrl(helpUrl);
    }


    /**
     * Needs ecgLibrary, set in onCreate; it builds a new recording fragment and then starts the
     * session again.
     */
    private void restartMeasurement() {
        loadMeasurementView2();
        ecgLibrary.start();
    }

    /**
     * The device-select row is wired only when there are more than one ECG devices. Every way the
     * sheet closes, whether by select, setting, cancel or back, runs the dismiss listener, which
     * restarts measurement.
     */
    private void showBottomMenu() {
        BottomSheetDialog bottomSheet = new BottomSheetDialog(this, 2132018785);
        bottomSheet.setContentView(2131558654);

        View selectDeviceArea = bottomSheet.findViewById(R.id.ecgDevice);
        View selectDeviceDivider = bottomSheet.findViewById(R.id.selectDeviceDivider);
        View settingArea = bottomSheet.findViewById(R.id.setting);
        View cancelArea = bottomSheet.findViewById(R.id.cancel);

        if(ecgList.size() > 1){
            selectDeviceArea.setVisibility(View.VISIBLE);
            selectDeviceDivider.setVisibility(View.VISIBLE);
            selectDeviceArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.disableViewTemporarily(view);
                    DebugLog.logVerboseLogcat(logTag28, "onClick() Select Device");
                    showEcgDeviceSelectDialog(true, ecgList);
                    bottomSheet.dismiss();

                }
            });
        }

        settingArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.disableViewTemporarily(view);
                DebugLog.logVerboseLogcat(logTag28,"onClick() Setting");

                // The flow id is set first, so both the flow_id extra and the getMoveToActivity2
                // lookup see 102.
                setFlowId(102);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                RegisteredEquipmentInfo reInfo =  new RegisteredEquipmentInfo();
                reInfo.setEquipmentId(deviceId);
                reInfo.setSerialId(recordingSerialId);
                reInfo.setUserId(recordingUserId);
                bundle.putSerializable("setting_equipment_info", reInfo);
                intent.putExtras(bundle);
                intent.putExtra("from_ecg_recording", true);
                intent.putExtra("flow_id",getFlowId());
                intent.putExtra("ecg_select_device_id", deviceId);

                /** View transition managed by ViewController */
                int viewId = mViewController.getMoveToActivity2(
                        mActivity,
                        173,
                        getFlowId(),
                        2
                );
                mViewController.openScreenWithIntent(PortableEcgRecordingActivity.this, viewId, intent);

                bottomSheet.dismiss();
            }
        });

        cancelArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.disableViewTemporarily(view);
                DebugLog.logVerboseLogcat(logTag28,"onClick() Cancel");
                bottomSheet.dismiss();
            }
        });

        bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restartMeasurement();
            }
        });

        bottomSheet.show();
    }

    /**
     * Removes the pending close and clears both fields; it does nothing when no close is
     * scheduled.
     */
    private void cancelTimeout() {
        if( timeoutHandler != null ) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
            timeoutRunnable = null;
        }
    }

    /**
     * Reads stored setting 37. When it is missing, a fresh OgscResumeInfo for the user is used and
     * an analytics event is sent; otherwise the resume info is rebuilt from its saved string.
     * deviceId must map to an EquipmentInfo to build the memory-map path. Each call adds another
     * back-stack entry.
     */
    public void loadMeasurementView2() {
        DebugLog.logVerboseLogcat(logTag28, "loadMeasurementView() start");
        EquipmentSettingData equipmentSettingData = Utility.getEquipmentSettingDataSpecify2( this, deviceId, recordingSerialId, 37 );

        OgscResumeInfo resumeInfo = null;
        if( equipmentSettingData == null ) {
            resumeInfo = new OgscResumeInfo(recordingUserId);
            FirebaseAnalyticsManager.getInstance(mActivity).sendNotFoundResumeInfo2(deviceId,recordingSerialId,recordingUserId);
        }
        else {
            resumeInfo = new OgscResumeInfo(equipmentSettingData.getSettingValue());
        }
        EquipmentInfo equipmentInfo = Utility.getEquipmentInfoById(deviceId);

        String memoryMapJsonFullPath = this.getFilesDir().getAbsolutePath() + "/config/Device/Memory_Map/" + equipmentInfo.getModelImageName();

        measurementFragment = ecgLibrary.createRecordingFragment(recordingSerialId, resumeInfo, memoryMapJsonFullPath, "DIN_Next_LT_Pro_Regular.ttf", measurementCallback);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.replace(R.id.KardiaContainer, measurementFragment);
        transaction.commit();

        // The tutorial appears only with more than one ECG device, when the guidance flag is false
        // and a selected device id other than -1 is stored.
        if( ecgList.size() > 1) {
            if ( SettingManager.getInstance().getEcgMeasurementGuidanceShowFlag(mActivity) == false && SettingManager.getInstance().getSelectedEcgDeviceId(mActivity) != -1) {
                showKardiaTutorial(true);
            }
        }
        DebugLog.logVerboseLogcat(logTag28, "loadMeasurementView() end");
    }

    /**
     * Showing cancels any old timer, dismisses an existing tutorial with the same tag and
     * schedules a close 5000 ms later. That close marks the guidance shown and calls this method
     * with false. Hiding dismisses and removes the fragment and cancels the timer, so an early
     * close through onCloseClicked or fragmentChanged stops the delayed call.
     */
    public void showKardiaTutorial(boolean show) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if( show ) {
            cancelTimeout();
            Fragment previous = getSupportFragmentManager().findFragmentByTag(EcgKardiaTutorialFragment.TAG);
            if (previous != null) {
                ((EcgKardiaTutorialFragment) previous).dismiss();
            }
            EcgKardiaTutorialFragment fragment = new EcgKardiaTutorialFragment(true);
            fragment.show(transaction, EcgKardiaTutorialFragment.TAG );
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    SettingManager.getInstance().setEcgMeasurementShowFlag(mActivity,true);
                    showKardiaTutorial(false);
                }
            };
            // The no-argument Handler posts to the looper of the thread running this method.
            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(timeoutRunnable, 5000L);
        }
        else {
            Fragment f = getSupportFragmentManager().findFragmentByTag(EcgKardiaTutorialFragment.TAG);
            if (f != null) {
                ((EcgKardiaTutorialFragment) f).dismiss();
                transaction.remove(f).commit();
            }
            cancelTimeout();
        }
    }


    /**
     * A different device goes to the base class; the same device just closes the dialog and
     * restarts measurement through onDismiss.
     */
    @Override
    public void onDeviceSelected(int deviceId, String communicationId, int flowId) {
        DebugLog.logVerboseLogcat(logTag28,"onSelectDevice()");
        if( this.deviceId != deviceId ) {
            DebugLog.logVerboseLogcat(logTag28,"onSelectDevice() Change device");
            super.onDeviceSelected(deviceId, communicationId, flowId);
        }
        else {
            DebugLog.logVerboseLogcat(logTag28,"onSelectDevice() Same device reload.");
            showEcgDeviceSelectDialog(false, null);
            onDismiss();
        }
    }

    /**
     * Each call counts one finished transfer, and its arguments are not used. The view loads when
     * the count reaches the list size, and calls with a null or empty list do nothing.
     */
    @Override
    public void completeEquipmentDataTransfer(ResultInfo resultInfo, int deviceCategoryId, String communicationDeviceId, boolean sendAckFail) {
        if( equipmentList != null && equipmentList.size() > 0 ) {
            pendingCancelCount++;
            DebugLog.logVerboseLogcat(logTag28,"completeEquipmentDataTransfer() cancel connect : " + pendingCancelCount);
            if (pendingCancelCount >= equipmentList.size()) {

                loadMeasurementView2();
                pendingCancelCount = 0;
            }
        }
    }

    /**
     * Gives the base class the same launcher, so screens it opens also restart measurement when
     * they return.
     */
    @Override
    public ActivityResultLauncher getActivityResultLauncher() {
        return(settingsLauncher);
    }

    @Override
    public void onCloseClicked() {
        SettingManager.getInstance().setEcgMeasurementShowFlag(mActivity,true);
        showKardiaTutorial(false);
    }

    /**
     * Cancels the session and goes to the dashboard only once the cancel completes.
     * super.onBackPressed is not called, so back never pops the fragment back stack.
     */
    @Override
    public void onBackPressed() {
        DebugLog.logVerboseLogcat(logTag28,"onBackPressed()");
        ecgLibrary.cancel(true, new ConnectCancelListener() {
            @Override
            public void onConnectCancel(StatusInfo statusInfo) {
                DebugLog.logVerboseLogcat(logTag28,"onCancel() Complete.");
                returnToDashboard();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558954);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container),this,true);
        Intent intent = getIntent();
        ecgLibrary = SessionInfo.getInstance();
        // The recording fragment reports to the session's event thread from its first view on.
        ecgLibrary.start();
        // Missing extras give device -1 and user 1.
        deviceId = intent.getIntExtra("ecg_select_device_id", -1);
        recordingSerialId = intent.getStringExtra("ecg_recording_serialId");
        recordingUserId = intent.getIntExtra("ecg_recording_userId", 1);
        skipDisconnect = intent.getBooleanExtra("ecg_no_need_communication_disconnect", false);

         // A snapshot of equipment still transferring, taken before the permission check, so each
         // load decision counts against this list.
         equipmentList = DataTransferWorker.getCommunicatingInfoList2();

         //Move to measurement view based on equipment list and permissions
        if( checkLocationPermission() == true ) {
            if (equipmentList == null || equipmentList.size() == 0 || skipDisconnect) {
                DebugLog.logVerboseLogcat(logTag28,"onCreate() First view load.");
                loadMeasurementView2();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending tutorial close from firing after the activity is destroyed.
        cancelTimeout();
    }

    /**
     * Called when the tutorial or device-select dialog closes; it rebuilds the fragment and
     * restarts the session.
     */
    @Override
    public void onDismiss() {
        DebugLog.logVerboseLogcat(logTag28,"onDismiss()");
        restartMeasurement();
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. On Android 10, granted fine location with
        // background location denied still goes on to initializeLibrary2. A denial records an
        // error code by version, reports it and shows the permission error dialog.
        if( requestCode == 199 ) {
            // An interrupted request delivers an empty result array
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeLibrary2();
            } else {
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
                    mSystemErrorCode = 2015;
                } else {
                    mSystemErrorCode = 2012;
                }
                AnalyticsUtil.sendUnexpectedError(mSystemErrorCode, logTag28, 1);
                buildPermissionErrorDialog(errorOkListener).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only on return from the app-details settings. A granted permission runs
        // initializeLibrary2; a still-missing one loads the view anyway when nothing is pending,
        // so recording can still be tried without it.
        if( permissionSettingPending == true ) {
            permissionSettingPending = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                DebugLog.logVerboseLogcat(logTag28,"onResume(less than Build.VERSION_CODES.S) ret = " + checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
                if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    initializeLibrary2();
                } else if(equipmentList == null || equipmentList.size() == 0 || skipDisconnect){
                    DebugLog.logVerboseLogcat(logTag28,"onResume() First view load.");
                    loadMeasurementView2();
                }
            } else {
                DebugLog.logVerboseLogcat(logTag28,"onResume(more Build.VERSION_CODES.S) ret = " + checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN));
                if(checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    if(equipmentList == null || equipmentList.size() == 0 || skipDisconnect) {
                        DebugLog.logVerboseLogcat(logTag28, "onResume() First view load.");
                        loadMeasurementView2();
                    }
                } else {
                    initializeLibrary2();
                }
            }
        }
    }
}
