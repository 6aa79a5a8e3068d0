package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * This class manages the BroadcastReceiver for Pairing Bluetooth devices.
 */
public class PairingBluetoothDeviceReceiver extends BroadcastReceiver {

    /** Identification string when outputting log. */
    private static final String logTag = DebugLog.describeClass(PairingBluetoothDeviceReceiver.class);

    // ******************************************************************************************************************
    // CALLBACK
    // ******************************************************************************************************************

    /**
     * Manages for callbacking to Pairing Bluetooth devices.<br>
     * In the onReceive method of the BroadcastReceiver,<br>
     * a pairing request has been detected (action is ACTION_PAIRING_REQUEST)
     * and has the callback to be processed.
     *
     * @see PairingBluetoothDeviceReceiver#onReceive
     */
    public interface PairingRequestCallback {

        /**
         * Indicates that the 'pairing request' of the BLE device is disclosed.
         *
         * @param state An updated bond state, such like<br>
         *              {@code BluetoothDevice.BOND_NONE},<br>
         *              {@code BluetoothDevice.BOND_BONDING},<br>
         *              {@code BluetoothDevice.BOND_BONDED}
         *
         * @see android.bluetooth.BluetoothDevice#BOND_NONE
         * @see android.bluetooth.BluetoothDevice#BOND_BONDING
         * @see android.bluetooth.BluetoothDevice#BOND_BONDED
         */
        void onBondStateChanged(int state);
    }

    /** Callback to be processed. */
    private PairingRequestCallback callback;

    /**
     * Constructor.<br>
     *
     * @param callback Callback to be processed.
     *
     * @see PairingRequestCallback
     */
    public PairingBluetoothDeviceReceiver(PairingRequestCallback callback) {
        // The callback may be null; pairing requests are then received but not reported.
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            DebugLog.logErrorMessage(logTag, "onReceive() intent is null.");
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            DebugLog.logErrorMessage(logTag, "onReceive() is called without action.");
            return;
        }

        DebugLog.logDebugLogcat(logTag, "onReceive() action = " + action);

        // check permission
        boolean isGrantedLocationPermission = false;
        // Fine location is checked only on API 30 exactly, not on earlier or later levels.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.R) &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            isGrantedLocationPermission = true;
        }
        boolean bleConnectPermission = false;
        // BLUETOOTH_CONNECT is checked on API 31 or higher. On API 29 or lower, both flags
        // stay false and the method returns before the device is read.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                bleConnectPermission = true;
            }
        }

        DebugLog.logDebugLogcat(logTag, "onReceive() isGrantedLocationPermission = " + isGrantedLocationPermission);
        DebugLog.logDebugLogcat(logTag, "onReceive() isBleConnectPermission = " + bleConnectPermission);

        if (!isGrantedLocationPermission && !bleConnectPermission) {
            // do not check
            return;
        }

        // The device is read only after the permission gate, so it is never touched without one of
        // the two permissions.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if (TextUtils.equals(action, BluetoothDevice.ACTION_PAIRING_REQUEST) && (callback != null)) {
            DebugLog.logDebugLogcat(logTag, "onReceive() onShowPairingRequestNotification");
            // The bond state is read from the device when the broadcast arrives, not from the
            // intent's bond-state extras.
            int state = device.getBondState();

            callback.onBondStateChanged(state);
        }
    }
}
