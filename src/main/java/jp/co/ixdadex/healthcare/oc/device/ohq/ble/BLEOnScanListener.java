package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import android.os.Bundle;

import java.util.EventListener;

/**
 * A scan found a device, or the scan ended with errorInfo.
 */
public interface BLEOnScanListener extends EventListener {
    void onScanListener(BLEDriver device, int rssi, Bundle advertiseData, OCLErrorInfo errorInfo);
}
