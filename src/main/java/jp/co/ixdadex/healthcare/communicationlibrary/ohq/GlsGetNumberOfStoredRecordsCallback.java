/*
 * Starts a GLS stored-record count with a timeout. The IntBooleanListener is stored in
 * device.storedRecordsRequest, and glsSignal.getNumberOfStoredRecords is called with a
 * GlsNumberOfRecordsAdapter, which raises EVT_GLS_ON_GET_NUMBER_OF_STORED_RECORDS. On failure, a
 * handler task reports 0 with false and clears the listener.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.IntBooleanListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class GlsGetNumberOfStoredRecordsCallback implements Action {

    final OHQBleStpDevice device;

    GlsGetNumberOfStoredRecordsCallback(OHQBleStpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object sender, Object... ev) {
        OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsGetNumberOfStoredRecords", DebugLog.eLogKind.S);

        // check the argument
        if (StateMachine3.checkEventArgs(new Class[]{Integer.class, IntBooleanListener.class}, ev)) {
            // The timeout is forwarded unchanged to getNumberOfStoredRecords.
            int timeoutValue = (Integer) ev[0];
            // GlsExGetNumberOfStoredRecordsCallback shares this field, so only one count request
            // of either kind can have a listener at a time.
            device.storedRecordsRequest = (IntBooleanListener) ev[1];
            // get number of stored records.
            GlsNumberOfRecordsAdapter sa = new GlsNumberOfRecordsAdapter(this);
            // rst is false when glsSignal is null or when the call itself returns false.
            boolean rst =  device.glsSignal != null &&  device.glsSignal.getNumberOfStoredRecords(timeoutValue, sa);
            // Error
            if( !rst) {
                // aborted
                device.deviceContext.getHandler().post(() -> {
                    if (device.storedRecordsRequest != null) {
                        // On failure the listener gets a count of 0 with false.
                        device.storedRecordsRequest.onResult(0, false);
                        device.storedRecordsRequest = null;
                    } else {
                        // Log output.
                        OhqLog.logMethodTrace(device.ohqBleStpDeviceLabel, "glsGetNumberOfStoredRecords", DebugLog.eLogKind.M, "mRacpNumberOfStoredRecordsListener is null");
                    }
                });

            }
            OhqLog.logMethodStatus(device.ohqBleStpDeviceLabel, "glsGetNumberOfStoredRecords", DebugLog.eLogKind.E);
        }
    }
}
