/*
 * Adapts glsExSignal's ResponseListener callbacks into state-machine events. Both callbacks only
 * send events and do not touch device fields.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ResponseListener;

import app.ohq.parser.RecordBlock;

class GlsExMeasurementAdapter implements ResponseListener {
    final GlsExGetMeasurementCallback callback;

    GlsExMeasurementAdapter(GlsExGetMeasurementCallback callback) {
        this.callback = callback;
    }

    /**
     * The result call becomes EVT_GLS_EX_ON_FINISH_MEASUREMENT, carrying just the error flag.
     */
    @Override
    public void onResult(boolean error) {
        // Call event listener.
        callback.device.deviceContext.sendEvent("EVT_GLS_EX_ON_FINISH_MEASUREMENT",error);
    }

    /**
     * Each call sends its own EVT_GLS_EX_ON_GET_MEASUREMENT event holding that RecordBlock.
     */
    @Override
    public void onResponse(RecordBlock data) {
        // Call event listener.
        callback.device.deviceContext.sendEvent("EVT_GLS_EX_ON_GET_MEASUREMENT",data);
    }
}
