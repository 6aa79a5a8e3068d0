package ble.callback;

/**
 * Told the Bluetooth state of BleManager: 0 unknown, 1 off, 2 on.
 */
public interface BluetoothStateCallback {
    void onStateChanged(int state);
}
