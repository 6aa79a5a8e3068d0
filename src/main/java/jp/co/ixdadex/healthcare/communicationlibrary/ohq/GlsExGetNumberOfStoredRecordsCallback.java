/*
 * Starts a stored-record count for GLS-Ex. It stores the IntBooleanListener in
 * device.storedRecordsRequest, then calls glsExSignal.getRecordCount with a
 * GlsExNumberOfRecordsAdapter, which turns the reply into an
 * EVT_GLS_EX_ON_GET_NUMBER_OF_STORED_RECORDS event. On failure, a handler task reports a count of
 * 0 with false and clears the listener.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.IntBooleanListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsExGetNumberOfStoredRecordsCallback implements Action {

    final OHQBleStpDevice device;

    GlsExGetNumberOfStoredRecordsCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExGetNumberOfStoredRecords", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{IntBooleanListener.class}, ev)) {
            // GlsGetNumberOfStoredRecordsCallback writes the same field, so starting either kind
            // of count replaces a pending listener of the other.
            device.storedRecordsRequest = (IntBooleanListener) ev[0];
            // get number of stored records.
            GlsExNumberOfRecordsAdapter sa = new GlsExNumberOfRecordsAdapter(this);
            // Unlike the plain GLS count, no timeout is taken; the call is only made when
            // glsExSignal is set.
            boolean rst =  device.glsExSignal != null && device.glsExSignal.getRecordCount(sa);
            // Error
            if( !rst) {
                // aborted
                device.deviceContext.getHandler().post(() -> {
                    if (device.storedRecordsRequest != null) {
                        // On failure the listener is called with onResult(0, false).
                        device.storedRecordsRequest.onResult(0, false);
                        device.storedRecordsRequest = null;
                    } else {
                        // Log output.
                        OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsExGetNumberOfStoredRecords", DebugLog.eLogKind.M, "mRacpNumberOfStoredRecordsListener is null");
                    }
                });

            }
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsExGetNumberOfStoredRecords", DebugLog.eLogKind.E);
        }
    }
}
