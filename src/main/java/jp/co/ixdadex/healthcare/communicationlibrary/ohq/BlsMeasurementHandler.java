/*
 * Starts a session on the device through blsSignal.readFeature as a state machine action. The
 * caller's SessionListener is kept in device.blsRequest. BlsMeasurementListener turns the
 * session's callbacks into EVT_BLS_ON_GET_MEASUREMENT and EVT_BLS_ON_FINISH_MEASUREMENT events for
 * the device context. When readFeature cannot be called or returns false, the stored listener
 * receives onSessionState(false) through the context handler and is cleared.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.SessionListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class BlsMeasurementHandler implements Action {

    final OHQBleStpDevice device;

    BlsMeasurementHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "blsGetMeasurement",
                DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{SessionListener.class}, eventArgs))
            return;

        device.blsRequest = (SessionListener) eventArgs[0];
        final BlsMeasurementListener listener = new BlsMeasurementListener(this);
        // Report a failure on the handler thread when the request could not be issued
        if (device.blsSignal == null || !device.blsSignal.readFeature(listener)) {
            device.deviceContext.getHandler().post(() -> {
                // Checked again when the runnable runs, because the field may have been replaced
                // or cleared after posting.
                if (device.blsRequest != null) {
                    device.blsRequest.onSessionState(false);
                    device.blsRequest = null;
                } else {
                    OhqLog.logMessage(device.ohqBleStpDeviceLabel, "blsGetMeasurement",
                            DebugLog.eLogKind.M, "mBlsMeasurementListener is null");
                }
            });
        }
        OhqLog.log(device.ohqBleStpDeviceLabel, "blsGetMeasurement", DebugLog.eLogKind.E);
    }
}
