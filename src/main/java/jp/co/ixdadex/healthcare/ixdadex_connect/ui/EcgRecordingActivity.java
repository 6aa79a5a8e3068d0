/*
 * Runs one ECG recording session. It builds a recording fragment from the selected device's stored
 * settings, shows it, and saves the finished ECG as a set of vital-data rows before moving on to
 * the completion screen. The lifecycle methods and the saved-instance bundle carry the device id,
 * the device-reselect flag, the landscape lock and the guidance state across recreation. An
 * optional guidance dialog is paired with a timer service and a broadcast receiver, which are
 * started and registered when it shows and stopped and unregistered when it hides. Because the
 * receiver can fire while the activity is paused, the static flags paused and guidanceHidePending
 * defer hiding the dialog until onResume.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdabex.alivecorkitlite.R;
import com.evdabex.api.EvdaBexDevice;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.LeadConfiguration;
import com.evdabex.api.RecordingConfiguration;
import com.evdabex.ecg.record.FilterType;
import com.evdabex.ecg.record.RecordEkgFragment;
import com.evdabex.ecg.record.RecordEkgListener;
import com.evdabex.ecg.record.RecordUiConfig;
import com.evdabex.ecg.record.RecordingError;
import com.evdabex.ecg.record.RecordingHelpUrls;
import com.evdabex.ecg.record.ResultEkgListener;
import com.evdabex.ecg.record.ResultError;

import java.util.ArrayList;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model.EquipmentEcgWebLinkData;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.EcgRecordingGuidanceTimerService;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgKardiaTutorialFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EcgRecordingActivity extends BaseEcgRecordActivity implements RecordEkgListener, ResultEkgListener, EcgKardiaTutorialFragment.CallBackListener {
    private static final String TAG = jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog.describeClass(EcgRecordingActivity.class);
    /**
     * Static, so the static InternalReceiver can read it. onResume clears it and onPause sets it,
     * so it tells whether a fragment transaction can run now.
     */
    private static boolean paused = false;
    /**
     * Written by setGuidanceVisible and saved under "guidanceShowFlag", so a recreated activity
     * can show the guidance again.
     */
    private boolean guidanceShowing;
    /**
     * Set by InternalReceiver when a broadcast arrives while paused. onResume then hides the
     * guidance and clears the flag, so a hide that arrives in the background is not lost.
     */
    private static boolean guidanceHidePending = false;
    /**
     * Non-null only while registered. setGuidanceVisible and onDestroy use the null check so the
     * receiver is registered at most once and unregistered at most once.
     */
    private InternalReceiver guidanceReceiver = null;

    /**
     * Holds the last completed recording and goes through the saved-state bundle as a Serializable
     * under "recordedEcgData".
     */
    private EvdaBexEcg recordedEcg;
    /**
     * Rotation captured at creation. onPause compares it with the current rotation to detect a
     * rotation, and it is passed to the completion screen.
     */
    private int displayRotation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back restarts background transfer for all equipment before finishing, the same way
        // onUserCancel does before it goes to the dashboard.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DebugLog.logUser(TAG, "handleOnBackPressed() Start");
                MainController.getInstance2(mActivity).startAllEquipmentBgTransfer();
                finish();
                DebugLog.logUser(TAG, "handleOnBackPressed() End");
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        setContentView(2131558653);
        Utility.applyWindowInsetsWithActionBar(findViewById(R.id.container), this, true);
        Display display = getWindowManager().getDefaultDisplay();
        displayRotation = display.getRotation();
        // A fresh start reads its inputs from the intent, with deviceId defaulting to -1. A
        // recreation reads them from the bundle instead.
        if (savedInstanceState == null) {
            Intent di;
            di = getIntent();
            if (di != null) {
                showTutorial = di.getBooleanExtra("ecg_show_tutorial", false);
                deviceId = di.getIntExtra("ecg_select_device_id", -1);
            }
            // applyOrientation runs before the fragment is built, so the recording screen starts
            // in the requested orientation.
            applyOrientation();
            showRecordFragment();

            // Guidance is shown automatically only when more than one ECG device is registered,
            // the guidance flag is not yet set, and a selected device id other than -1 is stored.
            if (ecgList.size() > 1 && !SettingManager.getInstance().getEcgMeasurementGuidanceShowFlag(mActivity) && SettingManager.getInstance().getSelectedEcgDeviceId(mActivity) != -1) {
                this.setGuidanceVisible(true);
            }
        } else {
            // The fragment manager restores the recording fragment itself, so no new one is built
            // here; this activity is only added again as its listener.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f instanceof RecordEkgFragment) {
                RecordEkgFragment recordFragment = (RecordEkgFragment) f;
                addRecordListener(recordFragment);
            }
            recordedEcg = (EvdaBexEcg) savedInstanceState.getSerializable("recordedEcgData");
            // These keys must match those written in onSaveInstanceState. Note that the key names
            // differ from the field names; for example, showTutorial is kept under
            // "registeredDeviceCountFlag".
            showTutorial = savedInstanceState.getBoolean("registeredDeviceCountFlag", false);
            reregisterRequired = savedInstanceState.getBoolean("deviceSelectedDialogShowFlag", false);
            deviceId = savedInstanceState.getInt("selectedDeviceID", -1);
            landscapeLocked = savedInstanceState.getBoolean("landscapeFlag", false);
            guidanceShowing = savedInstanceState.getBoolean("guidanceShowFlag", false);
            // Example: the screen is rotated while guidance is shown. onPause hides the dialog but
            // leaves guidanceShowing true, the bundle saves true, and this branch shows the dialog
            // again.
            if (guidanceShowing) {
                this.setGuidanceVisible(true);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, for example after a dialog closes, so the system UI is hidden
        // again.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Reopens the device-select dialog that onPause closed, so it survives going to the
        // background.
        if (reregisterRequired) {
            showEcgDeviceSelectDialog(true, ecgList);
        }
        if (guidanceHidePending) {
            this.setGuidanceVisible(false);
            guidanceHidePending = false;
        }
        // The landscape lock restored from the bundle is applied once and then cleared.
        if (landscapeLocked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            landscapeLocked = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the fields that onCreate reads back. deviceId defaults to -1 there if its key is
        // missing.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("recordedEcgData", recordedEcg);
        savedInstanceState.putBoolean("registeredDeviceCountFlag", showTutorial);
        savedInstanceState.putBoolean("deviceSelectedDialogShowFlag", reregisterRequired);
        savedInstanceState.putBoolean("landscapeFlag", landscapeLocked);
        savedInstanceState.putBoolean("guidanceShowFlag", guidanceShowing);
        savedInstanceState.putInt("selectedDeviceID", deviceId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Closes the device-select dialog while paused. onResume reopens it because
        // reregisterRequired stays true.
        if (reregisterRequired) {
            showEcgDeviceSelectDialog(false, null);
        }

        // 回転した場合はガイダンスを一旦閉じ、表示状態は維持する
        if (guidanceShowing && displayRotation != getWindowManager().getDefaultDisplay().getRotation()) {
            // setGuidanceVisible(false) clears guidanceShowing, so it is set back to true here.
            // That way the state saved afterwards still asks for the guidance after recreation.
            this.setGuidanceVisible(false);
            guidanceShowing = true;
        }
    }

    @Override
    public void onDismiss() {
        DebugLog.logVerboseLogcat(TAG, "onDismiss()");
        
        reregisterRequired = false;
        applyOrientation();

        showRecordFragment();
    }

    @Override
    public void onRecordCompleted(EvdaBexEcg recorded) {
        DebugLog.logVerboseLogcat(TAG, "onRecordCompleted");
        // A null recording and a failed save both show error dialog 2001, and the activity
        // finishes when the dialog is closed.
        if (recorded == null) {
            showSystemErrorDialog(2001, null, (dialog, which) -> onNullRecordDialogClosed(dialog, which), null);
        } else {
            recordedEcg = recorded;

            EcgData ecgData = new EcgData();
            ecgData.setEvdaBexEcg(recordedEcg);
            ecgData.setShowTutorial(showTutorial);
            int ecgSaveError = saveEcgMeasurement(ecgData);
            // saveEcgMeasurement returns the code from registerVitalData, and only 0 is treated as
            // success.
            if (ecgSaveError == 0) {
                SettingManager.getInstance().setEcgMeasurementShowFlag(mActivity, true);
                TrackingUtility.getInstance().sendEcgEvent(
                        ecgData.getAnalysisResult(),
                        ecgData.getAnalysisDetail(),
                        ecgData.getQrsCount(),
                        ecgData.getHrSd(),
                        ecgData.getHeartRate(),
                        ecgData.getHrAverage()
                );
                
                // 計測完了画面へ遷移
                setFlowId(94);
                Intent intent = new Intent();
                intent.putExtra("flow_id", getFlowId());
                intent.putExtra("ecg_measurement_complete", true);
                intent.putExtra("ecg_data_model", ecgData);
                intent.putExtra("ecg_select_device_id", deviceId);
                intent.putExtra("ecg_display_orientation", displayRotation);
                int nextScreenId = mViewController.getMoveToActivity2(mActivity, 41, getFlowId(), 2);
                mViewController.openScreenWithIntent(mActivity, nextScreenId, intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                // Finishes after opening the next screen, so back from the completion screen does
                // not return to this recording.
                finish();
            } else {
                showSystemErrorDialog(2001, null, (dialog, which) -> onSaveFailedDialogClosed(dialog, which), null);
            }
        }
    }

    @Override
    public void onSuccess() {
        DebugLog.logVerboseLogcat(TAG, "onSuccess");
    }

    @Override
    public void onFailure(ResultError d) {
        DebugLog.logVerboseLogcat(TAG, "onFailure");
    }

    @Override
    public void onBPMUpdated(String bpm) {
        //Note 使ってない Interface があるので空定義
    }

    @Override
    public void onLeadConfigUpdated(LeadConfiguration config) {
        DebugLog.logVerboseLogcat(TAG, "onLeadConfigUpdated");
    }

    @Override
    public void onRecordError(RecordingError error) {
        DebugLog.logVerboseLogcat(TAG, "onRecordError");
        // Only the microphone-permission error is reported to analytics. Every other recording
        // error is only logged.
        if (error != null) {
            if (error == RecordingError.MIC_PERMISSION_EKG) {
                // mic 許可ダイアログ画面
                FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext()).sendMicPermissionScreen();
            }
        }
    }

    @Override
    public void onDeviceSelected(int id, String modelName, int settingId) {
        DebugLog.logVerboseLogcat(TAG, "onSelectDevice()");
        
        // A different device goes to the base-class handling. Reselecting the current device
        // closes the dialog and rebuilds the fragment through onDismiss, which also clears
        // reregisterRequired.
        if (deviceId != id) {
            DebugLog.logVerboseLogcat(TAG, "onSelectDevice() Change device");
            super.onDeviceSelected(id, modelName, settingId);
        } else {
            DebugLog.logVerboseLogcat(TAG, "onSelectDevice() Same device reload.");
            showEcgDeviceSelectDialog(false, null);
            onDismiss();
        }
    }

    @Override
    public void onChangeDevice() {
        // The flag marks the select dialog as wanted, so onPause and onResume close and reopen it,
        // and onDismiss clears the flag once selection is done.
        reregisterRequired = true;
        showEcgDeviceSelectDialog(true, ecgList);
    }

    @Override
    public void onUserCancel() {
        DebugLog.logVerboseLogcat(TAG, "onUserCancel");
        // メインコントローラーのBG通信を再開
        MainController.getInstance2(mActivity).startAllEquipmentBgTransfer();
        goDashboard();
    }

    @Override
    public void onRecordSettings() {
        DebugLog.logVerboseLogcat(TAG, "onRecordSettings");

        // The settings screen gets the registered equipment entry that matches deviceId. If no
        // entry matches, an empty RegisteredEquipmentInfo is sent. This activity is not finished,
        // so it stays underneath.
        setFlowId(102);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        RegisteredEquipmentInfo target = new RegisteredEquipmentInfo();
        for (EquipmentSettingData setting : (ArrayList<EquipmentSettingData>) ecgList) {
            if (deviceId == setting.getEquipmentId()) {
                target.setEquipmentId(setting.getEquipmentId());
                target.setUserId(setting.getUserId());
                target.setSerialNumber(setting.getSerialNumber());
                break;
            }
        }

        bundle.putSerializable("setting_equipment_info", target);
        intent.putExtras(bundle);
        intent.putExtra("from_ecg_recording", true);
        
        intent.putExtra("flow_id", this.getFlowId());
        intent.putExtra("ecg_select_device_id", deviceId);
        
        int nextScreenId = mViewController.getMoveToActivity2(mActivity, 173, getFlowId(), 2);
        mViewController.openScreenWithIntent(this, nextScreenId, intent);
    }

    /**
     * Builds the recording configuration from per-device stored settings. Each value is read as a
     * string and parsed to an int, and the same int variable is reused for all four settings:
     * leads, filter, maximum duration and mains frequency. Any exception, including a parse
     * failure, is logged and leaves the result null.
     */
    private RecordEkgFragment createRecordFragment() {
        EvdaBexDevice recordDevice = EcgUtil.toEvdaBexDevice(EcgUtil.getEcgDeviceSelectTypeFromVarietyInfo(deviceId));
        // A TRIANGLE device starts with six leads and every other device with a single lead.
        // setLeads below then replaces this with the stored lead setting.
        LeadConfiguration leadConfiguration = recordDevice == EvdaBexDevice.TRIANGLE ? LeadConfiguration.SIX : LeadConfiguration.SINGLE;
        RecordingConfiguration recordingConfiguration = new RecordingConfiguration(recordDevice, leadConfiguration);
        int recordingDeviceIndex;
        RecordEkgFragment recordEkgFragment = null;
        try {
            recordingConfiguration.setDevice(recordDevice);
            DebugLog.logVerboseLogcat(TAG, "Ecg DeviceType : " + recordDevice.name());

            recordingDeviceIndex = Integer.parseInt(EcgUtil.getEcgSpecifyDataIdFromDeviceSettingData(this, 285212676, deviceId));
            recordingConfiguration.setLeads(EcgUtil.codeLeadConfigMap.get(recordingDeviceIndex));
            DebugLog.logVerboseLogcat(TAG, "Ecg Lead : " + EcgUtil.codeLeadConfigMap.get(recordingDeviceIndex).name());

            recordingDeviceIndex = Integer.parseInt(EcgUtil.getEcgSpecifyDataIdFromDeviceSettingData(this, 285212673, deviceId));
            recordingConfiguration.setFilterType(EcgUtil.codeFilterTypeMap.get(recordingDeviceIndex));
            DebugLog.logVerboseLogcat(TAG, "Ecg Filter : " + EcgUtil.codeFilterTypeMap.get(recordingDeviceIndex).name());

            recordingDeviceIndex = Integer.parseInt(EcgUtil.getEcgSpecifyDataIdFromDeviceSettingData(this, 285212675, deviceId));
            recordingConfiguration.setMaxDurationSeconds(recordingDeviceIndex);
            DebugLog.logVerboseLogcat(TAG, "Ecg RecordingMaxDuration : " + recordingDeviceIndex);

            // The reset duration is fixed at 10 seconds and does not come from the device
            // settings.
            recordingConfiguration.setResetDurationSeconds(10);

            recordingDeviceIndex = Integer.parseInt(EcgUtil.getEcgSpecifyDataIdFromDeviceSettingData(this, 285212674, deviceId));
            recordingConfiguration.setMainsFrequency(recordingDeviceIndex);
            DebugLog.logVerboseLogcat(TAG, "Ecg Frequency : " + recordingDeviceIndex);

            String overrideDeviceName;
            EquipmentInfo bean = EcgUtil.getEcgEquipmentInfo(deviceId);
            // Uses the device's display name when it is present and non-empty. Otherwise an empty
            // override name is set and an error is logged.
            if (bean != null && !TextUtils.isEmpty(bean.getDisplayName())) {
                overrideDeviceName = bean.getDisplayName();
                recordingConfiguration.setOverrideDeviceName(overrideDeviceName);
            } else {
                recordingConfiguration.setOverrideDeviceName("");
                DebugLog.logErrorMessage(TAG, "setOverrideDeviceName is setting fail");
            }
            
            RecordUiConfig recordUiConfig = new RecordUiConfig();
            // Device id 189 gets its own pair of top-lead drawables. All devices share the
            // bottom-lead and battery drawables.
            if (deviceId != 189) {
                recordUiConfig.setTriangleTopLeadsOff(2131232100);
                recordUiConfig.setTriangleTopLeadsOn(2131232101);
            } else {
                recordUiConfig.setTriangleTopLeadsOff(2131231166);
                recordUiConfig.setTriangleTopLeadsOn(2131231165);
            }
            recordUiConfig.setTriangleBottomLeadsOff(2131232098);
            recordUiConfig.setGetTriangleBottomLeadsOn(2131232099);
            recordUiConfig.setBatteryDepleted(2131230875);
            recordUiConfig.setIxdadexCompleteVideo(true);

            // The boolean passed to newInstance is false when more than one ECG device is
            // registered, and true when zero or one is.
            if (ecgList.size() > 1) {
                recordEkgFragment = RecordEkgFragment.newInstance(recordingConfiguration, buildHelpUrls(), false, recordUiConfig);
            } else {
                recordEkgFragment = RecordEkgFragment.newInstance(recordingConfiguration, buildHelpUrls(), true, recordUiConfig);
            }
            // The listener is added only after newInstance succeeds, so the caller never receives
            // a fragment without this activity as its listener.
            addRecordListener(recordEkgFragment);
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "RecordingConfiguration : " + e.getMessage());
        }

        return recordEkgFragment;
    }

    private void addRecordListener(RecordEkgFragment fragment) {
        fragment.addListener(this);
    }

    /**
     * Replaces whatever is in the container with a newly built recording fragment. If building
     * failed and returned null, it shows error dialog 2001 instead, and the activity finishes when
     * that dialog is closed.
     */
    public void showRecordFragment() {
        RecordEkgFragment fragment = createRecordFragment();
        if (fragment == null) {
            showSystemErrorDialog(2001, null, (dialog, which) -> onFragmentMissingDialogClosed(dialog, which), null);
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Showing adds the guidance dialog only if none with its tag exists, which avoids a duplicate
     * after the fragment manager restores one. It then starts the timer service and registers the
     * receiver once. Hiding dismisses and removes the dialog, and stops the service and
     * unregisters the receiver only if the dialog was found.
     */
    public void setGuidanceVisible(boolean visible) {
        guidanceShowing = visible;
        final FragmentManager f = getSupportFragmentManager();
        final FragmentTransaction ft = f.beginTransaction();
        if (visible) {
            if (f.findFragmentByTag(EcgKardiaTutorialFragment.TAG) == null) {
                final EcgKardiaTutorialFragment frag = new EcgKardiaTutorialFragment(false);
                frag.show(ft, EcgKardiaTutorialFragment.TAG);
            }

            startService(new Intent(this, EcgRecordingGuidanceTimerService.class));

            if (guidanceReceiver == null) {
                final IntentFilter filter = new IntentFilter();
                filter.addAction("ecgRecordingGuidanceShowFlag");
                guidanceReceiver = new InternalReceiver(this);
                // From Android 13 (TIRAMISU) on, registerReceiver must be given an export flag, so
                // the three-argument overload is used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mActivity.registerReceiver(guidanceReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    mActivity.registerReceiver(guidanceReceiver, filter);
                }
            }
        } else {
            final Fragment frag = f.findFragmentByTag(EcgKardiaTutorialFragment.TAG);
            if (frag != null) {
                ((EcgKardiaTutorialFragment) frag).dismiss();

                ft.remove(frag).commit();

                stopService(new Intent(this, EcgRecordingGuidanceTimerService.class));

                if (guidanceReceiver != null) {
                    mActivity.unregisterReceiver(guidanceReceiver);
                    guidanceReceiver = null;
                }
            }
        }
    }

    private void onNullRecordDialogClosed(DialogInterface dialog, int id) {
        dialog.dismiss();
        finish();
    }

    private void onSaveFailedDialogClosed(DialogInterface dialog, int id) {
        dialog.dismiss();
        finish();
    }

    private void onFragmentMissingDialogClosed(DialogInterface dialog, int id) {
        dialog.dismiss();
        finish();
    }

    /**
     * The HUD help link falls back to the classification URL. For example, if
     * getRecordingHudHelpKM() returns null, helpKM stays equal to getClassificationUrl(), and both
     * arguments at the end of the constructor call get the same URL.
     */
    private RecordingHelpUrls buildHelpUrls() {
        String helpKM;

        final EquipmentEcgWebLinkData ecgWebLinkData = ConfigManager.getInstance().getEquipmentEcgWebLinkData(deviceId);
        helpKM = ecgWebLinkData.getClassificationUrl();
        DebugLog.logVerboseLogcat("HelpKM_test", "getRecordingHudHelpKM = " + ecgWebLinkData.getRecordingHudHelpKM());
        if (ecgWebLinkData.getRecordingHudHelpKM() != null) {
            helpKM = ecgWebLinkData.getRecordingHudHelpKM();
        }
        DebugLog.logVerboseLogcat("HelpKM_test", "setRecordingHudHelpKM = " + helpKM);
        return new RecordingHelpUrls(ecgWebLinkData.getHeartUrl(), ecgWebLinkData.getArrhythmiaUrl(), ecgWebLinkData.getAfUrl(),
                ecgWebLinkData.getPacAfUrl(), ecgWebLinkData.getAfibUrl(), ecgWebLinkData.getInconclusiveUrl(),
                ecgWebLinkData.getNoiseUrl(), ecgWebLinkData.getNormalUrl(), ecgWebLinkData.getPacUrl(),
                ecgWebLinkData.getKardiaUrl(), ecgWebLinkData.getClassificationUrl(), helpKM);
    }

    /**
     * Fills the equipment fields from the registered device whose id matches deviceId, using -1
     * and null when none matches. It then builds 20 VitalParseData rows, each a new
     * convertToVitalData copy tagged with its own data type, and registers them together. The
     * returned code decides success in onRecordCompleted.
     */
    private int saveEcgMeasurement(EcgData ecgData) {
        int userId = -1;
        int equipmentSetting = -1;
        String serial = null;
        int deviceType = -1;
        final ArrayList<EquipmentSettingData> ecgEquipmentSettingsList = EcgUtil.getRegisteredEcgDevices(mActivity);
        if (ecgEquipmentSettingsList != null) {
            for (final EquipmentSettingData bean : ecgEquipmentSettingsList) {
                if (deviceId == bean.getEquipmentId()) {
                    equipmentSetting = deviceId;
                    serial = bean.getSerialNumber();
                    deviceType = bean.getDeviceType();
                    userId = bean.getUserId();
                    break;
                }
            }
        }
        ecgData.setEquipmentId(equipmentSetting);
        ecgData.setSerialNumber(serial);
        ecgData.setUserId(userId);
        ecgData.setDeviceType(deviceType);
        // Records the device's default time-zone ID with the measurement.
        ecgData.setTimeZone(TimeZone.getDefault().getID());

        String modelName;
        EquipmentInfo bean = EcgUtil.getEcgEquipmentInfo(deviceId);
        if (bean != null) {
            modelName = bean.getModelName();
            ecgData.setModelName(modelName);
        } else {
            ecgData.setModelName("");
            DebugLog.logErrorMessage(TAG, "saveEcgMeasurementData() setDeviceType is setting fail");
        }

        // The stressValue constant, equal to Integer.MIN_VALUE, is used as the numeric value of
        // the rows whose content is in the string field (UUID, calc message, AI version, BLE
        // firmware version). afLevelValue uses the same constant, while rriValue and extendAfValue
        // are fixed at 0.
        long stressValue = -2147483648;
        long rriValue = 0;
        long extendAfValue = 0;
        long afLevelValue = -2147483648;
        // 計測値をデータ種別ごとのVitalParseDataとして登録する
        final ArrayList<VitalParseData> set = new ArrayList<VitalParseData>();
        VitalParseData vitalData;

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4098);
        vitalData.setValue(ecgData.getUserIndex());
        vitalData.setStringValue("");
        vitalData.setUnit(61600);
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4143);
        vitalData.setValue(ecgData.getHeartRate());
        vitalData.setStringValue("");
        vitalData.setUnit(61600);
        set.add(vitalData);

        // Heart rate is stored twice: under 4143 with unit 61600, and here under 4114 with no unit
        // set.
        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4114);
        vitalData.setValue(ecgData.getHeartRate());
        vitalData.setStringValue("");
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4115);
        vitalData.setValue(ecgData.getResultCode());
        vitalData.setStringValue(ecgData.getResultLabel());
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4116);
        vitalData.setValue(stressValue);
        vitalData.setStringValue(ecgData.getUuid());
        set.add(vitalData);

        // The cloud-file sync list is built from the 4116 row, whose string value is the ECG UUID.
        // It is taken before vitalData is reassigned to the next row.
        ArrayList<VitalParseData> cfList = EcgUtil.toCloudFileSyncList(vitalData, 1);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4117);
        vitalData.setValue(stressValue);
        vitalData.setStringValue(ecgData.getCalcMessage());
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4118);
        vitalData.setValue(ecgData.getAfvResult());
        vitalData.setStringValue("");
        vitalData.setUnit(61664);
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4119);
        vitalData.setValue(ecgData.getQrsCount());
        vitalData.setStringValue("");
        vitalData.setUnit(61664);
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4120);
        vitalData.setValue(ecgData.getHrAverage());
        vitalData.setStringValue("");
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4121);
        vitalData.setValue(ecgData.getHrSd());
        vitalData.setStringValue("");
        vitalData.setUnit(61520);
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4122);
        vitalData.setValue(ecgData.getHrNn());
        vitalData.setStringValue("");
        vitalData.setUnit(61520);
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4123);
        vitalData.setValue(stressValue);
        vitalData.setStringValue(ecgData.getAiVersion());
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4124);
        vitalData.setValue(stressValue);
        vitalData.setStringValue(ecgData.getBleFirmwareVersion());
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4125);
        vitalData.setValue(ecgData.getEndUserCheck());
        vitalData.setStringValue("");
        set.add(vitalData);
        
        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4225);
        vitalData.setValue(ecgData.getAnalysisStatus());
        vitalData.setStringValue("");
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4226);
        vitalData.setValue(rriValue);
        vitalData.setStringValue("");
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4227);
        vitalData.setValue(extendAfValue);
        vitalData.setStringValue("");
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4228);
        vitalData.setValue(afLevelValue);
        vitalData.setStringValue("");
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4229);
        vitalData.setValue(ecgData.getExtendedResult());
        vitalData.setStringValue("");
        set.add(vitalData);

        vitalData = convertToVitalData(ecgData);
        vitalData.setDataType(4231);
        vitalData.setValue(ecgData.getExtendedLevel());
        vitalData.setStringValue("");
        set.add(vitalData);

        VitalDataManager dm = VitalDataManager.getInstance(getApplicationContext());
        // Both lists are passed in one call, so the rows and the cloud-file sync list are
        // registered together.
        int code = dm.registerVitalData(set, cfList);
        return code;
    }

    /**
     * Static nested class that holds a reference to the activity. The activity registers it for
     * broadcasts with the "ecgRecordingGuidanceShowFlag" action.
     */
    public static class InternalReceiver extends BroadcastReceiver {
        private final EcgRecordingActivity activity;

        public InternalReceiver(EcgRecordingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the guidance as shown before hiding it. While paused, it only sets
            // guidanceHidePending, so no fragment transaction runs after the state has been saved.
            SettingManager.getInstance().setEcgMeasurementShowFlag(activity, true);
            if (paused) {
                guidanceHidePending = true;
            } else {
                activity.setGuidanceVisible(false);
            }
        }
    }

    /**
     * Stops the timer service and unregisters the receiver if it is still registered, so neither
     * outlives the activity when the guidance was never hidden.
     */
    @Override
    protected void onDestroy() {
        // service止める
        stopService(new Intent(this, EcgRecordingGuidanceTimerService.class));

        if (guidanceReceiver != null) {
            mActivity.unregisterReceiver(guidanceReceiver);
            guidanceReceiver = null;
        }

        super.onDestroy();
    }
    
    @Override
    public void onCloseClicked() {
        SettingManager.getInstance().setEcgMeasurementShowFlag(mActivity, true);
        this.setGuidanceVisible(false);
    }

    @Override
    public ActivityResultLauncher<Intent> getActivityResultLauncher() {
        return this.reloadLauncher;
    }

    /**
     * Registered in a field initializer, which satisfies the rule that registerForActivityResult
     * is called before the activity is started. A RESULT_OK result rebuilds the recording
     * fragment; any other result leaves the current one in place.
     */
    private ActivityResultLauncher<Intent> reloadLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    showRecordFragment();
                }
            }
        });
}
