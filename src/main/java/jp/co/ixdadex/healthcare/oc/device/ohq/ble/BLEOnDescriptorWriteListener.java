/*
 * Callback for a finished descriptor write: the written descriptor and its error info.
 */
package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import java.util.EventListener;

/**
 * A descriptor write completed.
 */
public interface BLEOnDescriptorWriteListener extends EventListener {
    void onDescriptorWriteListener(BLEDescriptor descriptor, OCLErrorInfo errorInfo);
}
