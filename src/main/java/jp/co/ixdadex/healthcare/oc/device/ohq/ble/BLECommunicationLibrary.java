package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import devicecomm.sdk.core.link.common.ble.CommunicationLibrary;

/**
 * BLE Communication library.
 */
public class BLECommunicationLibrary extends CommunicationLibrary {

}
