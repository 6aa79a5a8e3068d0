/*
 * Forwards glsSignal's count reply into the state machine as an
 * EVT_GLS_ON_GET_NUMBER_OF_STORED_RECORDS event.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.IntBooleanListener;

class GlsNumberOfRecordsAdapter implements IntBooleanListener {

    final GlsGetNumberOfStoredRecordsCallback callback;

    GlsNumberOfRecordsAdapter(GlsGetNumberOfStoredRecordsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int n, boolean notfound) {
        // The count and flag keep their order; for example, onResult(12, true) becomes event
        // arguments 12 and true.
        callback.device.deviceContext.sendEvent("EVT_GLS_ON_GET_NUMBER_OF_STORED_RECORDS", n, notfound);
    }
}
