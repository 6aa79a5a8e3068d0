/*
 * Passes the device definition path and the last status to the connection string callback, and
 * posts the call to the device handler.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.StringCallback;

import ble.statemachine.function.Action;

/**
 * Internal class.
 * Reports the serial ID to the product index callback.
 */
class SerialIdCallback implements Action {
    final OGSCWlpDevice device;

    SerialIdCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    @SuppressWarnings({"all"})
    public void execute(Object o, Object... args) {
        OgscLog.i(device.logTag, "onGetSerialID", DebugLog.eLogKind.S);
        // All three values are captured now, so the posted call reports the state at the time this
        // action ran, even if the device fields change before the handler runs.
        final String serialID = device.deviceDefinitionPath;
        final StringCallback callback = device.connectionCallback;
        final StatusInfo status = device.lastResult;

        device.postToHandler(() -> {
            // A missing callback is only logged, and this code does not keep the result for later.
            if (callback != null) {
                OgscLog.d(device.logTag, "callback.onGetProductIndex", DebugLog.eLogKind.S, serialID, ",", status);
                callback.onStringReceived(serialID, status);
                OgscLog.d(device.logTag, "callback.onGetProductIndex", DebugLog.eLogKind.E);
            } else {
                OgscLog.v(device.logTag, "onGetSerialID", DebugLog.eLogKind.M, "callback is null.");
            }
        });

        OgscLog.e(device.logTag, "onGetSerialID", DebugLog.eLogKind.E);
    }
}
