/*
 * Forwards each BLS measurement event, a FlagsRecord and an ExtendedRecord in that order, to the
 * stored device.blsRequest through onSessionData. The call runs in a task posted to the device
 * context's handler, and the listener is left registered.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import app.ohq.parser.FlagsRecord;
import app.ohq.parser.ExtendedRecord;

import ble.statemachine.function.Action;

class BlsGetMeasurementCallback implements Action {

    final OHQBleStpDevice device;

    BlsGetMeasurementCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "blsOnGetMeasurement", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{FlagsRecord.class, ExtendedRecord.class}, ev)) {
            FlagsRecord flags = (FlagsRecord) ev[0];
            ExtendedRecord data = (ExtendedRecord) ev[1];

            device.deviceContext.getHandler().post(() -> {
                if (device.blsRequest != null) {
                    // Unlike the finish handler, this one does not clear blsRequest, so every
                    // record in a session reaches the same listener until the finish event clears
                    // it.
                    device.blsRequest.onSessionData(flags, data);
                } else {
                    // Log output.
                    OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "blsOnGetMeasurement", DebugLog.eLogKind.M, "mBlsMeasurementListener is null");
                }
            });
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "blsOnGetMeasurement", DebugLog.eLogKind.E);
        }
    }
}
