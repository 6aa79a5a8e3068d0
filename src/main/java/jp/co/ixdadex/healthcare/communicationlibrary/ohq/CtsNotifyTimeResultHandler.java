/*
 * Delivers each notified time to the stored ConnectionListener. The DateTimeRecord and Boolean
 * event arguments, the pair CtsNotifyListener sends with EVT_CTS_ON_NOTIFY_TIME, are passed to
 * onConnectionChanged through the context handler.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import app.ohq.parser.DateTimeRecord;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class CtsNotifyTimeResultHandler implements Action {

    final OHQBleStpDevice device;

    CtsNotifyTimeResultHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "ctsOnNotifyTime", DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{DateTimeRecord.class, Boolean.class}, eventArgs))
            return;

        final DateTimeRecord dateTime = (DateTimeRecord) eventArgs[0];
        final boolean state = (Boolean) eventArgs[1];

        // The listener is not cleared, so every notification reaches the same listener until it is
        // replaced; with no listener stored, each notification is only logged.
        device.deviceContext.getHandler().post(() -> {
            if (device.ctsNotifyRequest != null) {
                device.ctsNotifyRequest.onConnectionChanged(dateTime, state);
            } else {
                OhqLog.logMessage(device.ohqBleStpDeviceLabel, "ctsOnNotifyTime", DebugLog.eLogKind.M,
                        "mCurrentTimeNotifyListener is null");
            }
        });

        OhqLog.log(device.ohqBleStpDeviceLabel, "ctsOnNotifyTime", DebugLog.eLogKind.E);
    }
}
