package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import java.util.EventListener;

/**
 * Notification was turned on or off for a characteristic.
 */
public interface BLEOnNotificationSetListener extends EventListener {
    void onNotificationSetListener(BLECharacteristic characteristic, OCLErrorInfo errorInfo);
}
