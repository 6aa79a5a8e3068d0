/*
 * Listener that receives one CommunicationLog per call and returns nothing.
 */
package app.callback;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.CommunicationLog;

/**
 * デバイス情報コールバック。
 */
public interface DeviceListener {
    void onDevice(CommunicationLog info);
}
