package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Device registration, screen 12: the pairing animation shown while the device pairs and hands
 * over its data (AbstractDevicePairingActivity draws it and follows the connection state). The
 * guidance screen that started it handles the registration result and moves the flow on; this
 * screen closes once the registration has ended, with RESULT_OK when it succeeded.
 */
public class DevicePairingActivity extends AbstractDevicePairingActivity {

    private static final String TAG = DebugLog.describeClass(DevicePairingActivity.class);

    /** Set while a device registers through easy pairing; cleared once its data is synced. */
    public static boolean easyPairingEnabled = false;

    @Override
    protected String getLogTag2() {
        return TAG;
    }

    /** Result codes 0 and 1 mean the registration went through; any other code is an error. */
    @Override
    public void completeEquipmentRegistration(ResultInfo result, int equipmentId, String serialNo, int regStatus) {
        if (result == null) {
            DebugLog.logErrorMessage(TAG, "completeEquipmentRegistration() ResultInfo is null");
            return;
        }
        mResultInfo = result;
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
