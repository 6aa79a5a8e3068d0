/*
 * Passes the outcome of enabling time notifications to the stored ConnectionListener by calling
 * its onConnectionError with the Boolean event argument, through the context handler. The argument
 * matches what CtsNotifyListener.onConnectionError sends with EVT_CTS_ON_NOTIFY_ENABLE. A true
 * value reaches the listener through the same method that CtsNotifyTimeHandler uses to report a
 * failed start with false.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class CtsNotifyEnableHandler implements Action {

    final OHQBleStpDevice device;

    CtsNotifyEnableHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "ctsOnNotifyEnable", DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{Boolean.class}, eventArgs))
            return;

        final boolean state = (Boolean) eventArgs[0];

        // The listener stays registered for the following time notifications
        device.deviceContext.getHandler().post(() -> {
            // If no listener is stored, the outcome is only logged.
            if (device.ctsNotifyRequest != null) {
                device.ctsNotifyRequest.onConnectionError(state);
            } else {
                OhqLog.logMessage(device.ohqBleStpDeviceLabel, "ctsOnNotifyEnable", DebugLog.eLogKind.M,
                        "mCurrentTimeNotifyListener is null");
            }
        });

        OhqLog.log(device.ohqBleStpDeviceLabel, "ctsOnNotifyEnable", DebugLog.eLogKind.E);
    }
}
