/*
 * Handles the BLS session's finish event. When the state machine passes a single Boolean error
 * flag, a task on the device context's handler reports it through device.blsRequest.onSessionState
 * and then clears that field.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class BlsFinishMeasurementCallback implements Action {

    final OHQBleStpDevice device;

    BlsFinishMeasurementCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "blsOnFinishMeasurement", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{Boolean.class}, ev)) {
            boolean error = (Boolean) ev[0];
            device.deviceContext.getHandler().post(() -> {
                // The field is read when the posted task runs, not when it was posted, so
                // whichever request is current at that moment receives the result.
                if (device.blsRequest != null) {
                    device.blsRequest.onSessionState(error);
                    // Clearing makes this the closing call of the request, so a repeated finish
                    // event finds null and only logs.
                    device.blsRequest = null;
                } else {
                    // Log output.
                    OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "blsOnFinishMeasurement", DebugLog.eLogKind.M, "mBlsMeasurementListener is null");
                }
            });
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "blsOnFinishMeasurement", DebugLog.eLogKind.E);
        }
    }
}
