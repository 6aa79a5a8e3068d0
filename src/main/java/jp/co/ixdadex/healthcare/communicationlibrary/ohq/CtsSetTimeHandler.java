/*
 * Writes a date and time to the device as a state machine action. The event arguments must be a
 * LocalDateTime followed by a BooleanListener. The listener is kept in device.ctsSetTimeRequest,
 * and ctsSignal.startSet receives the time with a CtsSetTimeListener, whose result comes back as
 * an EVT_CTS_ON_SET_TIME event. If no write can be started, the listener gets onResult(false)
 * through the context handler.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.BooleanListener;

import java.time.LocalDateTime;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class CtsSetTimeHandler implements Action {

    final OHQBleStpDevice device;

    CtsSetTimeHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "ctsSetTime", DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{LocalDateTime.class, BooleanListener.class}, eventArgs))
            return;

        final LocalDateTime dateTime = (LocalDateTime) eventArgs[0];
        // Kept apart from ctsNotifyRequest, so setting the time does not replace a registered
        // notification listener.
        device.ctsSetTimeRequest = (BooleanListener) eventArgs[1];
        final CtsSetTimeListener listener = new CtsSetTimeListener(this);
        // Report a failure on the handler thread when the request could not be issued
        if (device.ctsSignal == null || !device.ctsSignal.startSet(dateTime, listener)) {
            device.deviceContext.getHandler().post(() -> {
                if (device.ctsSetTimeRequest != null) {
                    device.ctsSetTimeRequest.onResult(false);
                    device.ctsSetTimeRequest = null;
                } else {
                    OhqLog.logMessage(device.ohqBleStpDeviceLabel, "ctsSetTime", DebugLog.eLogKind.M,
                            "mCurrentTimeSetListener is null");
                }
            });
        }
        OhqLog.log(device.ohqBleStpDeviceLabel, "ctsSetTime", DebugLog.eLogKind.E);
    }
}
