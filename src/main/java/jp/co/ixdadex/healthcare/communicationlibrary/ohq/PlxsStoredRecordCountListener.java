/*
 * Forwards the record count reply into the device context as an
 * EVT_PLXS_ON_GET_NUMBER_OF_STORED_RECORDS event, passing the count and state unchanged.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.IntBooleanListener;

class PlxsStoredRecordCountListener implements IntBooleanListener {

    final PlxsStoredRecordCountHandler handler;

    PlxsStoredRecordCountListener(PlxsStoredRecordCountHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onResult(int records, boolean state) {
        handler.device.deviceContext.sendEvent("EVT_PLXS_ON_GET_NUMBER_OF_STORED_RECORDS", records, state);
    }
}
