/*
 * Turns glsSignal's DataListener callbacks into state-machine events. A finish result becomes
 * EVT_GLS_ON_FINISH_MEASUREMENT, and each data call becomes EVT_GLS_ON_GET_MEASUREMENT.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.DataListener;

import app.ohq.parser.ShortFlags;
import app.ohq.parser.ExtendedRecordB;
import app.ohq.parser.FlagRecord2;

class GlsGetMeasurementAdapter implements DataListener {

    final GlsGetMeasurementCallback callback;

    GlsGetMeasurementAdapter(GlsGetMeasurementCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean error) {
        // Only the error flag is carried, which matches the single-Boolean check in
        // GlsOnFinishMeasurementCallback.
        callback.device.deviceContext.sendEvent("EVT_GLS_ON_FINISH_MEASUREMENT", error);
    }

    @Override
    public void onData(ShortFlags flags, ExtendedRecordB data, FlagRecord2 context) {
        // Call event listener.
        callback.device.deviceContext.sendEvent("EVT_GLS_ON_GET_MEASUREMENT", flags, data, context);
    }
}
