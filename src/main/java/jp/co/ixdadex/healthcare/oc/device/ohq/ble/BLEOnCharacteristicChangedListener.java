package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import java.util.EventListener;

/**
 * A characteristic notified a new value.
 */
public interface BLEOnCharacteristicChangedListener extends EventListener {
    void onCharacteristicChangedListener(BLECharacteristic characteristic, byte[] data, OCLErrorInfo errorInfo);
}
