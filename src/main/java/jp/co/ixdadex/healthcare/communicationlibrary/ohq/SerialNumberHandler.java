/*
 * Delivers a serial number result to the caller. The Utf8Record and Boolean event arguments are
 * passed through the context handler to device.serialNumberRequest.onValue. The field is then
 * cleared so the request is answered once.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import app.ohq.parser.Utf8Record;

import ble.statemachine.function.Action;

class SerialNumberHandler implements Action {

    final OHQBleStpDevice device;

    SerialNumberHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "disOnGetSerialNumberString",
                DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{Utf8Record.class, Boolean.class}, eventArgs))
            return;

        final Utf8Record serial = (Utf8Record) eventArgs[0];
        // The Boolean is passed on unchanged as the second argument of onValue; this handler does
        // not act on it.
        boolean isDeviceInformationServiceNotFounded = (Boolean) eventArgs[1];

        device.deviceContext.getHandler().post(() -> {
            if (device.serialNumberRequest != null) {
                device.serialNumberRequest.onValue(serial, isDeviceInformationServiceNotFounded);
                device.serialNumberRequest = null;
            } else {
                // With no listener stored, the result is only logged and goes no further.
                OhqLog.logMessage(device.ohqBleStpDeviceLabel, "disOnGetSerialNumberString",
                        DebugLog.eLogKind.M, "mSerialNumberGetListener is null");
            }
        });
        OhqLog.log(device.ohqBleStpDeviceLabel, "disOnGetSerialNumberString",
                DebugLog.eLogKind.E);
    }
}
