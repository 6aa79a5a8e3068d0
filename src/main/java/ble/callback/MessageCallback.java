/*
 * Delivers a message for a device and user number, with a result Bundle and StatusInfo.
 */
package ble.callback;

import android.os.Bundle;

import ble.BleDevice;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

public interface MessageCallback {
    void onMessage(BleDevice device, int userno, Bundle result, StatusInfo data);
}
