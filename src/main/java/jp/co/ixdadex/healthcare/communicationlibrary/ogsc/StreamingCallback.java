/*
 * Forwards each streamed data packet to the device's byte callback, after checking that the event
 * carries a byte array and a StatusInfo. The status is checked but not passed on. Delivery is
 * posted to the device handler.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.ByteCallback;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

/**
 * Internal class.
 */
class StreamingCallback implements Action {
    final OGSCWlpDevice device;

    StreamingCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object o, Object... args) {
        OgscLog.i(device.logTag, "onStreaming", DebugLog.eLogKind.S);
        Class<?>[] expected = {byte[].class, StatusInfo.class};
        if (!StateMachine3.checkEventArgs(expected, args)) {
            return;
        }
        final ByteCallback callback = device.connection;
        // The same array object reaches the callback; it is not copied here.
        final byte[] data = (byte[]) args[0];

        device.postToHandler(() -> {
            if (callback != null) {
                callback.onBytes(data);
            } else {
                OgscLog.v(device.logTag, "onStreaming", DebugLog.eLogKind.M, "callback is null.");
            }
        });

        OgscLog.e(device.logTag, "onStreaming", DebugLog.eLogKind.E);
    }
}
