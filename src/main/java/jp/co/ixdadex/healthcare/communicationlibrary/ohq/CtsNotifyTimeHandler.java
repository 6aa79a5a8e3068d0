/*
 * Starts time notifications on the device as a state machine action. The caller's
 * ConnectionListener is kept in device.ctsNotifyRequest, and ctsSignal.startNotify receives a
 * CtsNotifyListener, whose events carry the enable outcome and each notified time. Only the
 * failure path here clears ctsNotifyRequest; the enable and time result handlers leave it in
 * place.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ConnectionListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class CtsNotifyTimeHandler implements Action {

    final OHQBleStpDevice device;

    CtsNotifyTimeHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "ctsNotifyTime", DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{ConnectionListener.class}, eventArgs))
            return;

        device.ctsNotifyRequest = (ConnectionListener) eventArgs[0];
        // ctsSignal is the same object that CtsSetTimeHandler uses for startSet.
        final CtsNotifyListener listener = new CtsNotifyListener(this);
        // Report a failure on the handler thread when the request could not be issued
        if (device.ctsSignal == null || !device.ctsSignal.startNotify(listener)) {
            device.deviceContext.getHandler().post(() -> {
                if (device.ctsNotifyRequest != null) {
                    // Failure is reported as onConnectionError(false), the same call that later
                    // carries the enable outcome.
                    device.ctsNotifyRequest.onConnectionError(false);
                    device.ctsNotifyRequest = null;
                } else {
                    OhqLog.logMessage(device.ohqBleStpDeviceLabel, "ctsNotifyTime", DebugLog.eLogKind.M,
                            "mCurrentTimeSetListener is null");
                }
            });
        }
        OhqLog.log(device.ohqBleStpDeviceLabel, "ctsNotifyTime", DebugLog.eLogKind.E);
    }
}
