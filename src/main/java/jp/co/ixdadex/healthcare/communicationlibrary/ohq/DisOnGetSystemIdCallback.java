/*
 * Completes a system-id read. It takes a TextRecord and a Boolean, the same argument types
 * DisSystemIdAdapter sends, and passes them to device.systemIdRequest.onItem in a task on the
 * device context's handler, then clears the field.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import app.ohq.parser.TextRecord;

import ble.statemachine.function.Action;

class DisOnGetSystemIdCallback implements Action {

    final OHQBleStpDevice device;

    DisOnGetSystemIdCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "disOnGetSystemId", DebugLog.eLogKind.S);
        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{TextRecord.class, Boolean.class}, ev)) {
            TextRecord info = (TextRecord) ev[0];
            // The flag is unboxed before posting, so the lambda captures a plain boolean value.
            boolean error = (Boolean) ev[1];
            device.deviceContext.getHandler().post(() -> {
                    if (device.systemIdRequest != null) {
                        device.systemIdRequest.onItem(info, error);
                        // Clearing here means a duplicate event only writes the trace below.
                        device.systemIdRequest = null;
                    } else {
                        // Log output.
                        OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "disOnGetSystemId", DebugLog.eLogKind.M, "mSystemIdGetListener is null");
                    }
                });
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "disOnGetSystemId", DebugLog.eLogKind.E);
        }
    }
}
