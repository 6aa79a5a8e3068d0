/*
 * Converts disSignal's system-id reply into an EVT_DIS_ON_GET_SYSTEM_ID event.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ItemListener;

import app.ohq.parser.TextRecord;

class DisSystemIdAdapter implements ItemListener {
    final DisGetSystemIdCallback callback;

    DisSystemIdAdapter(DisGetSystemIdCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onItem(TextRecord record, boolean success) {
        // The record and success flag go through unchanged, matching the TextRecord, Boolean check
        // in DisOnGetSystemIdCallback.
        callback.device.deviceContext.sendEvent("EVT_DIS_ON_GET_SYSTEM_ID", record, success);
    }
}
