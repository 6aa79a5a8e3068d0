/*
 * Completes a GLS-Ex stored-record count. It reads an Integer count and a Boolean flag, calls
 * device.storedRecordsRequest.onResult with them in a handler task, and then clears the field.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsExOnGetNumberOfStoredRecordsCallback implements Action {

    final OHQBleStpDevice device;

    GlsExOnGetNumberOfStoredRecordsCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExOnGetNumberOfStoredRecords", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{Integer.class, Boolean.class}, ev)) {
            // Both values are unboxed before posting, so the task uses the values from this event
            // even if it runs later.
            int n = (Integer) ev[0];
            boolean notfound = (Boolean) ev[1];
            device.deviceContext.getHandler().post(() -> {
                if (device.storedRecordsRequest != null) {
                    // For example, an event carrying 3 and false calls onResult(3, false) and then
                    // clears the listener, so a repeated event only logs.
                    device.storedRecordsRequest.onResult(n, notfound);
                    device.storedRecordsRequest = null;
                } else {
                    // Log output.
                    OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsExOnGetNumberOfStoredRecords", DebugLog.eLogKind.M, "mRacpNumberOfStoredRecordsListener is null");
                }
            });
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExOnGetNumberOfStoredRecords", DebugLog.eLogKind.E);
        }
    }
}
