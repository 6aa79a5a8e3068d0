/*
 * Common base for ECG recording screens. On creation it loads the registered ECG devices and stops
 * all background and data transfer on the equipment; a back press starts background transfer
 * again. When the device-select fragment reports a device other than deviceId, the choice is
 * saved. The screen then either shows a re-registration dialog or finishes and opens the recording
 * activity that fits the device. Helpers map EcgData into VitalParseData columns, choose the
 * screen orientation by ECG type and hide the system bars.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgDeviceSelectFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Class for ECG common
 *
 */
public class BaseEcgRecordActivity extends BaseActivity implements EcgDeviceSelectFragment.EcgDeviceSelectCallback {
    /**
     * Debug tag
     */
    private static final String logTag = DebugLog.describeClass(BaseEcgRecordActivity.class);

    /**
     * Reregistration required flag
     */
    protected boolean  reregisterRequired;
    
    /**
     * Show tutorial flag
     */
    protected boolean showTutorial = false;

    /**
     * Set to true only when applyOrientation forces reverse landscape.
     */
    protected boolean landscapeLocked;
    /**
     * The equipment in use; onDeviceSelected compares against it and applyOrientation reads it,
     * but it is not assigned in this class.
     */
    protected int  deviceId;

    /**
     * Pending flag
     */
    protected boolean pendingFlag = false;

    /**
     * Ecg Equipment settings list
     */
    protected ArrayList ecgList;
    
    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get ECG equipment settings list
        ecgList = EcgUtil.getRegisteredEcgDevices(this);
        // Disable backgroud transfer
        MainController.getInstance(this).stopAllEquipmentBgTransfer();
        // These two flags are passed to stopAllEquipmentDataTransfer alongside the stop request.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ecg_cancel_disconnect_success", true);
        bundle.putBoolean("stop_bg_transfer_resume_timer", true);
        MainController.getInstance(this).stopAllEquipmentDataTransfer(bundle);
    }

    @Override
    public void onDeviceSelected( int equipmentId, String serialId, int userId) {
        // Reselecting the current device does nothing.
        if (deviceId != equipmentId) {
            // Fire analytics event
            FirebaseAnalyticsManager
                    .getInstance(IxdadexConnectApplication.getContext())
                    .sendUserOperationDevice("ecg_device_change",
                            "device_registration",
                            EcgUtil.getEcgEquipmentInfo(equipmentId).getDeviceName());
            showEcgDeviceSelectDialog( false, null );
            // The selected id is saved on every change, before the branches below.
            SettingManager.getInstance().updateEcgDeviceSelectedId(mActivity, equipmentId);

            // Store the selected equipment if one is registered and it is transferable
            boolean untransferableLite = Utility.isUnTransferableEcg2(equipmentId);
            // -1 means no ECG equipment is registered. The registered id is replaced only when one
            // exists and the new device is transferable.
            boolean alreadyRegisted = (-1 != SettingManager.getInstance().getEcgEquipmentId(mActivity));
            if( alreadyRegisted && !untransferableLite) {
                SettingManager.getInstance().setEcgEquipmentId(mActivity, equipmentId);
            }

            Intent intent = null;
            if (EcgUtil.isOhqEcgEquipment(equipmentId)) {
                // An untransferable OHQ device does not start recording. It shows the
                // re-registration dialog and returns without finishing this screen.
                if (untransferableLite) {
                    reregisterRequired = false;
                    boolean registered = (-1 != SettingManager.getInstance().getEcgEquipmentId(this));
                    showReregistrationDeviceDialog(mActivity, equipmentId, serialId, registered);
                    return;
                } else {
                    // A transferable OHQ device opens the portable recorder with its serial and
                    // user ids. Any other device opens EcgRecordingActivity with the tutorial
                    // flag.
                    intent = new Intent(this, PortableEcgRecordingActivity.class);
                    intent.putExtra("ecg_select_device_id", equipmentId);
                    intent.putExtra("ecg_recording_serialId", serialId);
                    intent.putExtra("ecg_recording_userId", userId);
                }
            } else {
                intent = new Intent(this, EcgRecordingActivity.class);
                intent.putExtra("ecg_select_device_id", equipmentId);
                intent.putExtra("ecg_show_tutorial", showTutorial);
            }

            // Both branches that reach this point have assigned intent.
            intent.putExtra( "ecg_no_need_communication_disconnect", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This screen finishes before the next one starts; with NEW_TASK and CLEAR_TOP, any
            // existing instance of the target and the screens above it are cleared.
            finish();
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            startActivity(intent);
        }
    }

    @Override
    public void onDismiss() {
        // NOP
    }
    
    @Override
    public void onBackPressed() {
        // Restarts the background transfer that onCreate stopped.
        MainController.getInstance(this).startAllEquipmentBgTransfer();
        super.onBackPressed();
    }
    
    /**
     * Convert {@link EcgData} to {@link VitalParseData}
     * @param ecg Data to convert
     * @return Converted data
     */
    public VitalParseData convertToVitalData(EcgData ecg) {
        // ECG fields are stored in columns named for other data, for example the serial id in
        // equipment model and the recorded date in start number, so the ECG view must read them
        // back the same way.
        VitalParseData result = new VitalParseData();
        result.setUserName("");
        // extra column for ECG view
        result.setMeasureCount(-2147483648L);
        result.setUserNo(ecg.getEquipmentCode());
        result.setEquipmentModel(ecg.getSerialId());
        result.setCategory( ecg.getSourceType() );
        result.setStartNumber(ecg.getRecordedDate());
        result.setEndNumber(ecg.getRecordedDateLocal());
        result.setMeasureSource(0);
        result.setTimeDiv(0);
        result.setMeasureDateTime(ecg.getModifiedTimeMs());
        result.setStartDateTime(ecg.getMeasuredTimeMs());
        result.setEndDateTime(ecg.getUtcTimeMs());
        result.setTimeZone(ecg.getDisplayName());
        result.setDataFlag(ecg.getUserSlot());
        result.setNote(ecg.getModelName());
        result.setDataStatus(0);
        result.setDataVersion(ecg.getDataKind());
        result.setUpdateTime(ecg.getRegisteredTimeMs());
        return result;
    }


    /**
     * Apply orientation according to equipment
     */
    protected  void applyOrientation() {
        // Type 1: if the display is already rotated 90°, sensor landscape lets it follow the
        // device; otherwise the screen is held in reverse landscape and landscapeLocked is set.
        // Type 4 keeps the current orientation, and every other type gets full user rotation.
        int ecgType = EcgUtil.getEcgDbTypeFromEquipmentId(deviceId);

        switch(ecgType) {
            case 1: {
                Display display = this.getWindowManager().getDefaultDisplay();
                if (display.getRotation() == Surface.ROTATION_90) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    // fixed as landscape only
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    landscapeLocked = true;
                }
                break;
            }
            case 4: {
                // orientation is left unchanged
                break;
            }
            default: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                break;
            }
        }
    }

    /**
     * Asks to register the device again; OK opens its registration (flow 20) as the dashboard's
     * re-registration notice does.
     */
    protected void showReregistrationDeviceDialog(BaseActivity activity, int equipmentId, String serialId, boolean registered) {
        EquipmentInfo info = EcgUtil.getEcgEquipmentInfo(equipmentId);
        // An unknown equipment id gives an empty model name.
        String modelName = (info != null) ? info.getModelName() : "";
        // On OK, the device id is stored on the view controller, registration mode 1 is set, and
        // screen 10 opens with flow 20, the device and serial ids, and the input menu hidden.
        DialogHelper.createReregistrationDeviceDialog(activity, modelName, (dialog, which) -> {
            ViewController.setDeviceId(equipmentId);
            Intent intent = new Intent();
            intent.putExtra("flow_id", 20);
            intent.putExtra("device_id", equipmentId);
            intent.putExtra("setting_equipment_serial_id", serialId);
            intent.putExtra("hide_input_menu", true);
            SettingManager.getInstance().getRegistrationSetting().setRegistrationMode(1);
            activity.mViewController.openScreenWithIntent(activity, 10, intent);
        }, null, null).show();
    }

    protected void hideSystemUI() {
        // Sticky immersive mode hides the navigation bar; a swipe shows it only for a moment.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
