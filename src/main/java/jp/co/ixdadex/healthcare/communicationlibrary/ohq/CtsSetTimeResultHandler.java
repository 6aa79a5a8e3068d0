/*
 * Delivers the time write result to the caller. The Boolean event argument, as CtsSetTimeListener
 * sends it, is passed to device.ctsSetTimeRequest.onResult through the context handler. The field
 * is then cleared so each write is answered once.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class CtsSetTimeResultHandler implements Action {

    final OHQBleStpDevice device;

    CtsSetTimeResultHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "ctsOnSetTime", DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{Boolean.class}, eventArgs))
            return;

        // If checkEventArgs rejects the arguments, the request stays stored and no result is
        // delivered.
        final boolean state = (Boolean) eventArgs[0];

        device.deviceContext.getHandler().post(() -> {
            if (device.ctsSetTimeRequest != null) {
                device.ctsSetTimeRequest.onResult(state);
                device.ctsSetTimeRequest = null;
            } else {
                OhqLog.logMessage(device.ohqBleStpDeviceLabel, "ctsOnSetTime", DebugLog.eLogKind.M,
                        "mCurrentTimeSetListener is null");
            }
        });
        OhqLog.log(device.ohqBleStpDeviceLabel, "ctsOnSetTime", DebugLog.eLogKind.E);
    }
}
