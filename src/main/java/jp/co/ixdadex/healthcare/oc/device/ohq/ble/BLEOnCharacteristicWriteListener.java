/*
 * Callback for a finished characteristic write: the written characteristic and its error info.
 */
package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import java.util.EventListener;

/**
 * A characteristic write completed.
 */
public interface BLEOnCharacteristicWriteListener extends EventListener {
    void onCharacteristicWriteListener(BLECharacteristic characteristic, OCLErrorInfo errorInfo);
}
