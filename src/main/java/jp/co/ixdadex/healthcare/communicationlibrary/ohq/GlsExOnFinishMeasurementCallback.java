/*
 * Finishes a GLS-Ex measurement read. A single Boolean error flag is delivered to
 * device.glsExMeasurementRequest.onResult in a task on the device context's handler, and the field
 * is then cleared.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsExOnFinishMeasurementCallback implements Action {
    final OHQBleStpDevice device;

    GlsExOnFinishMeasurementCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExOnFinishMeasurement", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{Boolean.class}, ev)) {
            boolean error = (Boolean) ev[0];
            device.deviceContext.getHandler().post(() -> {
                // The field is checked when the task runs, so a request that a failure path has
                // already cleared only produces a trace.
                if (device.glsExMeasurementRequest != null) {
                    device.glsExMeasurementRequest.onResult(error);
                    // Clearing here ends the request: later record-block events find no listener.
                    device.glsExMeasurementRequest = null;
                } else {
                    // Log output.
                    OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsExOnFinishMeasurement", DebugLog.eLogKind.M, "mGlsExMeasurementListener is null");
                }
            });
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExOnFinishMeasurement", DebugLog.eLogKind.E);
        }
    }
}
