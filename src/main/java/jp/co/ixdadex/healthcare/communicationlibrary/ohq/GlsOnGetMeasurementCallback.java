/*
 * Forwards one GLS measurement event, made of ShortFlags, ExtendedRecordB and FlagRecord2 in that
 * order, to device.glsMeasurementRequest.onData in a task on the device context's handler. The
 * listener stays set for later records and for the finish.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import app.ohq.parser.ShortFlags;
import app.ohq.parser.ExtendedRecordB;
import app.ohq.parser.FlagRecord2;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsOnGetMeasurementCallback implements Action {

    final OHQBleStpDevice device;

    GlsOnGetMeasurementCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsOnGetMeasurement", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{ShortFlags.class, ExtendedRecordB.class, FlagRecord2.class}, ev)) {
            ShortFlags flags = (ShortFlags) ev[0];
            ExtendedRecordB data = (ExtendedRecordB) ev[1];
            // The third argument, which GlsGetMeasurementAdapter sends as context, is passed on as
            // the third onData argument.
            FlagRecord2 next = (FlagRecord2) ev[2];

            device.deviceContext.getHandler().post(() -> {
                if (device.glsMeasurementRequest != null) {
                    // The field is not cleared here; only the finish handler or the failure path
                    // ends the request.
                    device.glsMeasurementRequest.onData(flags, data, next);
                } else {
                    // Log output.
                    OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsOnGetMeasurement", DebugLog.eLogKind.M, "mGlsMeasurementListener is null");
                }
            });
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsOnGetMeasurement", DebugLog.eLogKind.E);
        }
    }
}
