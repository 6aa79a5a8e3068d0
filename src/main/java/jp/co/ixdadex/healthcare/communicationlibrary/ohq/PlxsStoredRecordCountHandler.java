/*
 * Asks the device for its number of stored records as a state machine action. The caller's
 * IntBooleanListener is kept in device.storedRecordsRequest, and
 * plxsSignal.getNumberOfStoredRecords receives a PlxsStoredRecordCountListener. Its reply comes
 * back as an EVT_PLXS_ON_GET_NUMBER_OF_STORED_RECORDS event with the count and a state. If the
 * request cannot be issued, the listener is told so through the context handler.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.IntBooleanListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class PlxsStoredRecordCountHandler implements Action {

    final OHQBleStpDevice device;

    PlxsStoredRecordCountHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "plxsGetNumberOfStoredRecords",
                DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{IntBooleanListener.class}, eventArgs))
            return;

        device.storedRecordsRequest = (IntBooleanListener) eventArgs[0];
        final PlxsStoredRecordCountListener listener = new PlxsStoredRecordCountListener(this);
        // Report a failure on the handler thread when the request could not be issued
        if (device.plxsSignal == null || !device.plxsSignal.getNumberOfStoredRecords(listener)) {
            device.deviceContext.getHandler().post(() -> {
                if (device.storedRecordsRequest != null) {
                    // A failure reports a count of 0 with false, so a caller must check the state
                    // before taking 0 to mean an empty store.
                    device.storedRecordsRequest.onResult(0, false);
                    device.storedRecordsRequest = null;
                } else {
                    OhqLog.logMessage(device.ohqBleStpDeviceLabel, "plxsGetNumberOfStoredRecords", DebugLog.eLogKind.M,
                            "mRacpNumberOfStoredRecordsListener is null");
                }
            });
        }
        OhqLog.log(device.ohqBleStpDeviceLabel, "plxsGetNumberOfStoredRecords", DebugLog.eLogKind.E);
    }
}
