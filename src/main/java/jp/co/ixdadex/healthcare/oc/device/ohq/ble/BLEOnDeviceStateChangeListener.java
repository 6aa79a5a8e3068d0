package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import java.util.EventListener;

/**
 * The device state changed (16 idle, 32 connecting, 48 connected, 64 disconnecting).
 */
public interface BLEOnDeviceStateChangeListener extends EventListener {
    void onDeviceStateChangeListener(int oldState, int newState, int event, OCLErrorInfo errorInfo);
}
