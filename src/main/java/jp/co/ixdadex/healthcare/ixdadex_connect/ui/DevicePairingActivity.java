package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.UserState;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Device registration, screen 12: the pairing animation shown while the device pairs and hands
 * over its data (AbstractDevicePairingActivity draws it and follows the connection state). When
 * the device asks which of its user numbers to take, the user-number screen (16) is opened with
 * the device's list (RegistUserIDActivity reads "user_id_list"); its choice brings this screen
 * back to the front. A device with one user is registered under it at once. A registration that
 * went through opens the sync screen (14) with the device; an error closes this screen with
 * RESULT_CANCELED.
 */
public class DevicePairingActivity extends AbstractDevicePairingActivity {

    private static final String TAG = DebugLog.describeClass(DevicePairingActivity.class);

    /** Set while a device registers through easy pairing; cleared once its data is synced. */
    public static boolean easyPairingEnabled = false;

    @Override
    protected String getLogTag2() {
        return TAG;
    }

    /**
     * Easy pairing (flow 25): the device's user was taken on the pairing guidance before the body
     * data; its registration waits for that user, which this screen hands on. The body-data screen
     * carries the device id, serial and user in its struct's equipmentId, weightText and heightCode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && getFlowId() == 25 && mInputStruct != null) {
            MainController.getInstance(getApplicationContext()).selectEquipmentUser(mInputStruct.equipmentId,
                    mInputStruct.weightText, mInputStruct.heightCode);
        } else if (savedInstanceState == null && mInputStruct != null) {
            // A model the guidance does not register on its own: the user went on from its pages with
            // the device in pairing mode, and its registration starts here with the body data, as the
            // guidance starts it (PairingGuidanceActivity.startEquipmentRegistration). A device the
            // search found (its local name) waits in the search's scan to be chosen, as the search's
            // own register button chooses it (ScanPairingDeviceSelectActivity.selectEquipment).
            MainController controller = MainController.getInstance(getApplicationContext());
            Bundle inputInfo = DataUtil.createRegistrationBundle(mInputStruct);
            int result = getIntent().getBooleanExtra("fromScanPairingDeviceSelectActivity", false)
                    ? controller.selectRegistDevice(mInputStruct.equipmentId, getIntent().getStringExtra("local_name"), inputInfo)
                    : controller.startEquipmentRegistration(mInputStruct.equipmentId, inputInfo);
            if (result != 0) {
                onPairingIncomplete();
            }
        }
    }

    /**
     * The device asks for the user number to register under. The equipment and serial go into the
     * input struct the user-number screen sends the choice with.
     */
    @Override
    public void notifyEquipmentUserSelection(int equipmentId, String serialNo, ArrayList userList, Bundle eventInfo) {
        if (mInputStruct == null) {
            DebugLog.logErrorMessage(TAG, "notifyEquipmentUserSelection() mInputStruct is null");
            return;
        }
        mInputStruct.equipmentId = equipmentId;
        mInputStruct.equipmentSerialId = serialNo;
        // One entry is the device's own user (as the guidance takes a list of one): it is chosen
        // at once; lists of two or four are the device's user numbers to choose from.
        if (userList != null && userList.size() == 1) {
            MainController.getInstance(getApplicationContext()).selectEquipmentUser(equipmentId, serialNo,
                    ((UserState) userList.get(0)).getCode());
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("flow_id", getFlowId());
        intent.putExtra("input_user_information", mInputStruct);
        intent.putExtra("user_id_list", userList);
        intent.putExtra("is_urlscheme", getIntent().getBooleanExtra("is_urlscheme", false));
        runOnUiThread(() -> mViewController.openScreenWithIntent(this, 16, intent));
    }

    /** Result codes 0 and 1 mean the registration went through; any other code is an error. */
    @Override
    public void completeEquipmentRegistration(ResultInfo result, int equipmentId, String serialNo, int regStatus) {
        if (result == null) {
            DebugLog.logErrorMessage(TAG, "completeEquipmentRegistration() ResultInfo is null");
            return;
        }
        mResultInfo = result;
        if (mInputStruct != null && serialNo != null) {
            mInputStruct.equipmentId = equipmentId;
            mInputStruct.equipmentSerialId = serialNo;
        }
        final int resultCode = result.getResultCode();
        runOnUiThread(() -> {
            if (resultCode == 0 || resultCode == 1) {
                onPairingComplete();
            } else {
                onPairingIncomplete();
            }
        });
    }

    @Override
    protected void onPairingComplete() {
        Intent intent = new Intent();
        // The sync screen goes on in the flow the easy pairing (25) started from, as the pairing
        // guidance takes it back: 20 from the device list, 1 in the first run.
        intent.putExtra("flow_id", getFlowId() == 25 ? (easyPairingEnabled ? 20 : 1) : getFlowId());
        intent.putExtra("input_user_information", mInputStruct);
        if (mInputStruct != null) {
            intent.putExtra("equipmentId", mInputStruct.equipmentId);
            intent.putExtra("serialId", mInputStruct.equipmentSerialId);
        }
        intent.putExtra("is_urlscheme", getIntent().getBooleanExtra("is_urlscheme", false));
        mViewController.openScreenWithIntent(this, 14, intent);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPairingIncomplete() {
        setResult(RESULT_CANCELED);
        mSystemErrorCode = -1;
        finish();
    }
}
