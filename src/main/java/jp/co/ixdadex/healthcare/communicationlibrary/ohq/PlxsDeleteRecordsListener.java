/*
 * Forwards the delete outcome into the device context as an EVT_PLXS_ON_DELETE_STORED_RECORDS
 * event carrying only its Boolean state, unchanged.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.BooleanListener;

class PlxsDeleteRecordsListener implements BooleanListener {

    final PlxsDeleteRecordsHandler handler;

    PlxsDeleteRecordsListener(PlxsDeleteRecordsHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onResult(boolean state) {
        handler.device.deviceContext.sendEvent("EVT_PLXS_ON_DELETE_STORED_RECORDS", state);
    }
}
