/*
 * Delivers the delete outcome to the caller. The Boolean event argument, the value
 * PlxsDeleteRecordsListener sends, is passed to device.plxsDeleteRecordsRequest.onResult through
 * the context handler.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class PlxsDeleteRecordsResultHandler implements Action {

    final OHQBleStpDevice device;

    PlxsDeleteRecordsResultHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "plxsOnDeleteStoredRecords",
                DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{Boolean.class}, eventArgs))
            return;

        // A true or false value is passed on unchanged; this handler does not interpret it.
        final boolean state = (Boolean) eventArgs[0];

        device.deviceContext.getHandler().post(() -> {
            if (device.plxsDeleteRecordsRequest != null) {
                device.plxsDeleteRecordsRequest.onResult(state);
                // Cleared after one call, so each delete request is answered once and a repeated
                // result is only logged.
                device.plxsDeleteRecordsRequest = null;
            } else {
                OhqLog.logMessage(device.ohqBleStpDeviceLabel, "plxsOnDeleteStoredRecords",
                        DebugLog.eLogKind.M, "mRacpNumberOfStoredRecordsListener is null");
            }
        });
        OhqLog.log(device.ohqBleStpDeviceLabel, "plxsOnDeleteStoredRecords",
                DebugLog.eLogKind.E);
    }
}
