/*
 * Delivers a battery level result to the caller that started the read or the notification. The
 * StatusByte and Boolean event arguments are the same pair that both battery listeners send. They
 * update device.finished and are then passed through the context handler to
 * device.basBatteryRequest, which is cleared after one call.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import app.ohq.parser.StatusByte;

import ble.statemachine.function.Action;

class BatteryLevelResultHandler implements Action {

    final OHQBleStpDevice device;

    BatteryLevelResultHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "basOnGetBatteryLevel", DebugLog.eLogKind.S);

        // If checkEventArgs rejects the arguments, nothing changes: finished keeps its value and
        // the stored listener stays in place.
        if(!StateMachine3.checkEventArgs(new Class<?>[]{StatusByte.class, Boolean.class}, eventArgs))
            return;

        final StatusByte status = (StatusByte) eventArgs[0];
        final boolean state = (Boolean) eventArgs[1];
        // Only a successful read marks the battery level request as finished
        if (state) {
            device.finished = true;
        }

        device.deviceContext.getHandler().post(() -> {
            if (device.basBatteryRequest != null) {
                device.basBatteryRequest.onStateChanged(status, state);
                // Because the field is cleared here, a later result that arrives with no new
                // request is only logged.
                device.basBatteryRequest = null;
            } else {
                OhqLog.logMessage(device.ohqBleStpDeviceLabel, "basOnGetBatteryLevel", DebugLog.eLogKind.M,
                        "mBatteryLevelListener is null");
            }
        });
        OhqLog.log(device.ohqBleStpDeviceLabel, "basOnGetBatteryLevel", DebugLog.eLogKind.E);
    }
}
