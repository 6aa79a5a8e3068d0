/*
 * Receives session events: start and end for a characteristic, numbered record steps,
 * characteristic data, and descriptor errors or packets, each with a StatusInfo.
 */
package ble.callback;

import ble.BleCharacteristic;
import ble.BleDescriptor;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface SessionCallback {

    void onSessionStart(BleCharacteristic bchar, StatusInfo data);

    void onSessionEnd(BleCharacteristic bchar, StatusInfo data);

    void onSessionStep(int record, StatusInfo data);

    void onSessionData(BleCharacteristic bchar, byte[] pdu, StatusInfo data);

    void onSessionError(BleDescriptor descriptor, StatusInfo data);

    void onPacket(BleDescriptor descriptor, byte[] pdu, StatusInfo data);
}
