package listeners;

/**
 * Told when the Bluetooth adapter state changes; the state is OhqBleManager's code for it
 * (convertBluetoothState).
 */
public interface OnBluetoothStateChangeCallback {
    void onBluetoothStateChange(int state);
}
