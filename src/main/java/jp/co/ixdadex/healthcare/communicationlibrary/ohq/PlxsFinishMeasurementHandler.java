/*
 * Ends a measurement stream: the Boolean event argument is passed to
 * device.plxsMeasurementRequest.onResult through the context handler, and the field is then
 * cleared. PlxsMeasurementHandler delivers records to the same field without clearing it, so
 * records handled after this runs are only logged.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class PlxsFinishMeasurementHandler implements Action {

    final OHQBleStpDevice device;

    PlxsFinishMeasurementHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "plxsOnFinishMeasurement",
                DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{Boolean.class}, eventArgs))
            return;

        // The state is passed on unchanged whether it is true or false, and either value ends the
        // stream for this listener.
        final boolean state = (Boolean) eventArgs[0];

        device.deviceContext.getHandler().post(() -> {
            if (device.plxsMeasurementRequest != null) {
                device.plxsMeasurementRequest.onResult(state);
                device.plxsMeasurementRequest = null;
            } else {
                OhqLog.logMessage(device.ohqBleStpDeviceLabel, "plxsOnFinishMeasurement",
                        DebugLog.eLogKind.M, "mPlxsMeasurementListener is null");
            }
        });
        OhqLog.log(device.ohqBleStpDeviceLabel, "plxsOnFinishMeasurement",
                DebugLog.eLogKind.E);
    }
}
