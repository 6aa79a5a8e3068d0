/*
 * Callback for a finished descriptor read: the descriptor, the bytes read and the error info.
 */
package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import java.util.EventListener;

/**
 * A descriptor value was read.
 */
public interface BLEOnDescriptorChangedListener extends EventListener {
    void onDescriptorChangedListener(BLEDescriptor descriptor, byte[] data, OCLErrorInfo errorInfo);
}
