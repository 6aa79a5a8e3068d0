package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import java.util.EventListener;

/**
 * The Bluetooth state changed (0 unknown, 1 off, 2 on).
 */
public interface BLEOnBluetoothStateChangeListener extends EventListener {
    void onBluetoothStateChangeListener(int state);
}
