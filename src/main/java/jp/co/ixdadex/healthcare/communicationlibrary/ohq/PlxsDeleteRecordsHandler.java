/*
 * Asks the device to delete its stored records as a state machine action. The caller's
 * BooleanListener is kept in device.plxsDeleteRecordsRequest, and plxsSignal.deleteStoredRecords
 * receives a PlxsDeleteRecordsListener that turns the outcome into an
 * EVT_PLXS_ON_DELETE_STORED_RECORDS event. When plxsSignal is missing or the call returns false,
 * the listener gets onResult(false) through the context handler and is cleared.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import listeners.BooleanListener;

import ble.statemachine.function.Action;

class PlxsDeleteRecordsHandler implements Action {

    final OHQBleStpDevice device;

    PlxsDeleteRecordsHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "plxsDeleteStoredRecords",
                DebugLog.eLogKind.S);

        // Needs a BooleanListener argument; otherwise nothing is requested and no listener is
        // stored.
        if(!StateMachine3.checkEventArgs(new Class<?>[]{BooleanListener.class}, eventArgs))
            return;

        device.plxsDeleteRecordsRequest = (BooleanListener) eventArgs[0];
        // The same plxsSignal serves the stored record count request, but each request keeps its
        // listener in its own device field.
        final PlxsDeleteRecordsListener listener = new PlxsDeleteRecordsListener(this);
        // Report a failure on the handler thread when the request could not be issued
        if (device.plxsSignal == null || !device.plxsSignal.deleteStoredRecords(listener)) {
            device.deviceContext.getHandler().post(() -> {
                // Read when the runnable runs, so a listener stored after posting receives this
                // failure.
                if (device.plxsDeleteRecordsRequest != null) {
                    device.plxsDeleteRecordsRequest.onResult(false);
                    device.plxsDeleteRecordsRequest = null;
                } else {
                    OhqLog.logMessage(device.ohqBleStpDeviceLabel, "plxsDeleteStoredRecords", DebugLog.eLogKind.M,
                            "mRacpDeleteStoredRecordsListener is null");
                }
            });
        }
        OhqLog.log(device.ohqBleStpDeviceLabel, "plxsDeleteStoredRecords", DebugLog.eLogKind.E);
    }
}
