/*
 * Starts the GLS-Ex measurement read. It takes an Integer timeout and a ResponseListener, stores
 * the listener in device.glsExMeasurementRequest, and calls glsExSignal.readMeasurements with a
 * GlsExMeasurementAdapter. That adapter turns each record block and the final result into events.
 * If glsExSignal is missing or the call returns false, a handler task calls onResult(false) on the
 * listener and clears it.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ResponseListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsExGetMeasurementCallback implements Action {

    final OHQBleStpDevice device;

    GlsExGetMeasurementCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExGetMeasurement", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{Integer.class, ResponseListener.class}, ev)) {
            // The timeout is handed straight to readMeasurements; no range check is made here.
            int timeout = (Integer) ev[0];
            // This overwrites any listener from an earlier, unfinished read.
            device.glsExMeasurementRequest = (ResponseListener) ev[1];
            // get measurement
            GlsExMeasurementAdapter sa = new GlsExMeasurementAdapter(this);
            boolean rst = device.glsExSignal != null && device.glsExSignal.readMeasurements(timeout ,sa);
            // Error
            if( !rst) {
                device.deviceContext.getHandler().post(() -> {
                    // aborted
                    if (device.glsExMeasurementRequest != null) {
                        // Clearing after the failure report means no later event for this request
                        // will reach the listener.
                        device.glsExMeasurementRequest.onResult(false);
                        device.glsExMeasurementRequest = null;
                    } else {
                        // Log output.
                        OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsExGetMeasurement", DebugLog.eLogKind.M, "mGlsExMeasurementListener is null");
                    }
                });
            }
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExGetMeasurement", DebugLog.eLogKind.E);
        }
    }
}
