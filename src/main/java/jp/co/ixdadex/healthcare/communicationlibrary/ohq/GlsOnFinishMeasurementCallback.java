/*
 * Finishes a GLS measurement read. A single Boolean error flag is delivered to
 * device.glsMeasurementRequest.onResult in a task on the device context's handler, and the field
 * is then cleared.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsOnFinishMeasurementCallback implements Action {
    final OHQBleStpDevice device;

    GlsOnFinishMeasurementCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsOnFinishMeasurement", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{Boolean.class}, ev)) {
            boolean error = (Boolean) ev[0];
            device.deviceContext.getHandler().post(() -> {
                if (device.glsMeasurementRequest != null) {
                    device.glsMeasurementRequest.onResult(error);
                    // After clearing, later data or finish events for this request find null and
                    // only write the trace.
                    device.glsMeasurementRequest = null;
                } else {
                    // Log output.
                    OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsOnFinishMeasurement", DebugLog.eLogKind.M, "mGlsMeasurementListener is null");
                }
            });
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsOnFinishMeasurement", DebugLog.eLogKind.E);
        }
    }
}
