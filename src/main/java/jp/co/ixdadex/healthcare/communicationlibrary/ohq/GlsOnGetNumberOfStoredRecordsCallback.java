/*
 * Completes a GLS stored-record count. It takes an Integer count and a Boolean flag, calls
 * device.storedRecordsRequest.onResult with them in a task on the device context's handler, and
 * then clears the field.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsOnGetNumberOfStoredRecordsCallback implements Action {

    final OHQBleStpDevice device;

    GlsOnGetNumberOfStoredRecordsCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsOnGetNumberOfStoredRecords", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{Integer.class, Boolean.class}, ev)) {
            int n = (Integer) ev[0];
            boolean notfound = (Boolean) ev[1];
            device.deviceContext.getHandler().post(() -> {
                if (device.storedRecordsRequest != null) {
                    // For example, arguments 7 and false produce onResult(7, false), after which
                    // the shared field is null.
                    device.storedRecordsRequest.onResult(n, notfound);
                    // The field is shared with the GLS-Ex count path, so clearing it also drops a
                    // GLS-Ex listener that replaced this one before the task ran.
                    device.storedRecordsRequest = null;
                } else {
                    // Log output.
                    OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsOnGetNumberOfStoredRecords", DebugLog.eLogKind.M, "mRacpNumberOfStoredRecordsListener is null");
                }
            });
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsOnGetNumberOfStoredRecords", DebugLog.eLogKind.E);
        }
    }
}
