/*
 * Delivers the stored record count to the caller. The Integer and Boolean event arguments, the
 * pair PlxsStoredRecordCountListener sends, are unboxed and passed to
 * device.storedRecordsRequest.onResult through the context handler. The field is then cleared.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class PlxsStoredRecordCountResultHandler implements Action {

    final OHQBleStpDevice device;

    PlxsStoredRecordCountResultHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "plxsOnGetNumberOfStoredRecords",
                DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{Integer.class, Boolean.class}, eventArgs))
            return;

        // For event arguments (5, true) the listener receives onResult(5, true); the count is not
        // checked or changed here.
        final int records = (Integer) eventArgs[0];
        final boolean state = (Boolean) eventArgs[1];

        device.deviceContext.getHandler().post(() -> {
            if (device.storedRecordsRequest != null) {
                device.storedRecordsRequest.onResult(records, state);
                // Because the field is cleared, each request is answered once and a repeated reply
                // is only logged.
                device.storedRecordsRequest = null;
            } else {
                OhqLog.logMessage(device.ohqBleStpDeviceLabel, "plxsOnGetNumberOfStoredRecords",
                        DebugLog.eLogKind.M, "mRacpNumberOfStoredRecordsListener is null");
            }
        });
        OhqLog.log(device.ohqBleStpDeviceLabel, "plxsOnGetNumberOfStoredRecords",
                DebugLog.eLogKind.E);
    }
}
