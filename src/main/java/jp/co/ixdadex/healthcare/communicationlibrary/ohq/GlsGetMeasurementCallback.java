/*
 * Starts the GLS measurement read. It takes an Integer timeout and a DataListener, stores the
 * listener in device.glsMeasurementRequest, and calls glsSignal.readFeature with a
 * GlsGetMeasurementAdapter that sends events for each record and for the finish. If glsSignal is
 * null or the call returns false, a handler task calls onResult(false) and clears the listener.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.DataListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsGetMeasurementCallback implements Action {

    final OHQBleStpDevice device;

    GlsGetMeasurementCallback(OHQBleStpDevice device) {
        this.device = device;
    }


    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsGetMeasurement", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{Integer.class, DataListener.class}, ev)) {
            // The timeout value is passed to readFeature unchanged.
            int timeoutValue = (Integer) ev[0];
            // This replaces any listener left by an earlier read that has not finished.
            device.glsMeasurementRequest = (DataListener) ev[1];
            // get measurement
            GlsGetMeasurementAdapter sa = new GlsGetMeasurementAdapter(this);
            // Short-circuiting skips readFeature entirely when glsSignal is null.
            boolean rst = device.glsSignal != null && device.glsSignal.readFeature(timeoutValue, sa);
            if( !rst) {
                device.deviceContext.getHandler().post(() -> {
                    // aborted
                    if (device.glsMeasurementRequest != null) {
                        device.glsMeasurementRequest.onResult(false);
                        // Clearing after the failure report stops any late event from reaching
                        // this listener.
                        device.glsMeasurementRequest = null;
                    } else {
                        // Log output.
                        OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsGetMeasurement", DebugLog.eLogKind.M, "mGlsMeasurementListener is null");
                    }
                });
            }
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsGetMeasurement", DebugLog.eLogKind.E);
        }
    }
}
