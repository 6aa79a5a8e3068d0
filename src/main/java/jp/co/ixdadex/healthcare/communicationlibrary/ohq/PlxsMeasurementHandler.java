/*
 * Delivers one measurement record to the caller: a VariableRecord and a LongRecord from the event
 * arguments go to device.plxsMeasurementRequest.onRecord through the context handler. The listener
 * is left in place, and PlxsFinishMeasurementHandler is the one that clears it.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import app.ohq.parser.VariableRecord;
import app.ohq.parser.LongRecord;

import ble.statemachine.function.Action;

class PlxsMeasurementHandler implements Action {

    final OHQBleStpDevice device;

    PlxsMeasurementHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "plsOnGetMeasurement",
                DebugLog.eLogKind.S);

        // If checkEventArgs rejects the arguments, this record is not delivered, while later
        // records still reach the listener.
        if(!StateMachine3.checkEventArgs(new Class<?>[]{VariableRecord.class, LongRecord.class}, eventArgs))
            return;

        final VariableRecord variable = (VariableRecord) eventArgs[0];
        final LongRecord status = (LongRecord) eventArgs[1];

        // The listener stays registered: more measurements may follow until the finish event
        device.deviceContext.getHandler().post(() -> {
            if (device.plxsMeasurementRequest != null) {
                device.plxsMeasurementRequest.onRecord(variable, status);
            } else {
                OhqLog.logMessage(device.ohqBleStpDeviceLabel, "plsOnGetMeasurement",
                        DebugLog.eLogKind.M, "mPlxsMeasurementListener is null");
            }
        });
        OhqLog.log(device.ohqBleStpDeviceLabel, "plsOnGetMeasurement",
                DebugLog.eLogKind.E);
    }
}
