/*
 * Forwards one GLS-Ex RecordBlock to device.glsExMeasurementRequest.onResponse, in a task on the
 * device context's handler. The listener stays set so that further blocks, and then the finish
 * result, can reach it.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import app.ohq.parser.RecordBlock;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsExOnGetMeasurementCallback implements Action {

    final OHQBleStpDevice device;

    GlsExOnGetMeasurementCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExOnGetMeasurement", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{RecordBlock.class}, ev)) {
            RecordBlock data = (RecordBlock) ev[0];
            device.deviceContext.getHandler().post(() -> {
                if (device.glsExMeasurementRequest != null) {
                    // The field is not cleared here, because only the finish handler ends the
                    // request.
                    device.glsExMeasurementRequest.onResponse(data);
                } else {
                    // Log output.
                    OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsExOnGetMeasurement", DebugLog.eLogKind.M, "mGlsExMeasurementListener is null");
                }
            });
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsOnGetMeasurement", DebugLog.eLogKind.E);
        }
    }
}
