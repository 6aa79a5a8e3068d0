/*
 * Reports the device settings from the last connection to the registered bundle callback. When the
 * state machine runs execute, it takes a snapshot of the callback, a filtered copy of the
 * connection result and the last status. It then posts the delivery to the device handler, so the
 * callback runs there and not on the thread that ran the action.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.BundleCallback;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;

import ble.statemachine.function.Action;

/**
 * Internal class.
 */
class DeviceSettingCallback implements Action {
    final OGSCWlpDevice device;

    DeviceSettingCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object o, Object... args) {
        OgscLog.i(device.logTag, "onGetDeviceSetting", DebugLog.eLogKind.S);
        // The callback is read before posting, so a later change to the device field does not
        // change which callback receives this result.
        final BundleCallback callback = device.deviceSettingCallback;

        Bundle bundle = null;
        // With no connection result the callback still fires, with a null bundle and the status.
        if (device.connectResult != null) {
            bundle = device.filterUserSettings(BundleUtils.copy(device.connectResult));
        }
        final StatusInfo status = device.lastResult;
        final Bundle b = bundle;
        device.postToHandler(() -> {
            if (callback != null) {
                OgscLog.d(device.logTag, "callback.onGetDeviceSetting", DebugLog.eLogKind.S, status);
                OgscLog.i(device.logTag, "callback.onGetDeviceSetting", DebugLog.eLogKind.S, b);
                callback.onBundleReceived(b, status);
                OgscLog.d(device.logTag, "callback.onGetDeviceSetting", DebugLog.eLogKind.E);
            } else {
                OgscLog.v(device.logTag, "onGetDeviceSetting", DebugLog.eLogKind.M, "callback is null.");
            }
        });

        OgscLog.e(device.logTag, "onGetDeviceSetting", DebugLog.eLogKind.E);
    }
}
