/*
 * Returns the response of a task command, together with its status, to the byte-result callback.
 * It first checks that the arguments are a StatusInfo and an OhqWlCommand. It then extracts the
 * command's response bytes and posts the delivery to the device handler.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqWlCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.ByteResultCallback;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

/**
 * Internal class.
 */
class TaskCommandCallback implements Action {
    final OGSCWlpDevice device;

    TaskCommandCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object o, Object... args) {
        OgscLog.i(device.logTag, "onSendTaskCommand", DebugLog.eLogKind.S);
        //
        // Check argument.
        //
        Class<?>[] expected = {StatusInfo.class, OhqWlCommand.class};
        if (!StateMachine3.checkEventArgs(expected, args)) {
            return;
        }
        //
        // Define callback
        //
        final ByteResultCallback callback = device.bytesCallback;
        final StatusInfo status = (StatusInfo) args[0];
        byte[] response = null;
        OhqWlCommand command = (OhqWlCommand) args[1];
        // A null command leaves the response null, and the callback still receives the status.
        if (command != null) {
            response = command.getResponse();
        }
        final byte[] result = response;
        device.postToHandler(() -> {
            if (callback != null) {
                OgscLog.d(device.logTag, "callback.onReceiveTaskCommand", DebugLog.eLogKind.S, result, ",", status);
                callback.onByteResult(result, status);
                OgscLog.d(device.logTag, "callback.onReceiveTaskCommand", DebugLog.eLogKind.E);
            } else {
                OgscLog.v(device.logTag, "onSendTaskCommand", DebugLog.eLogKind.M, "callback is null.");
            }
        });

        OgscLog.e(device.logTag, "onSendTaskCommand", DebugLog.eLogKind.E);
    }
}
