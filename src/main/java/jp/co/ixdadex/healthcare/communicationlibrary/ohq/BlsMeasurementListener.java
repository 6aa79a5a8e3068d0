/*
 * Adapts the two session callbacks to device events: onSessionData forwards a FlagsRecord and
 * ExtendedRecord pair as EVT_BLS_ON_GET_MEASUREMENT, and onSessionState forwards the end state as
 * EVT_BLS_ON_FINISH_MEASUREMENT, each unchanged.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.SessionListener;

import app.ohq.parser.FlagsRecord;
import app.ohq.parser.ExtendedRecord;

class BlsMeasurementListener implements SessionListener {

    final BlsMeasurementHandler handler;

    BlsMeasurementListener(BlsMeasurementHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onSessionState(boolean state) {
        handler.device.deviceContext.sendEvent("EVT_BLS_ON_FINISH_MEASUREMENT", state);
    }

    @Override
    public void onSessionData(FlagsRecord flags, ExtendedRecord extend) {
        handler.device.deviceContext.sendEvent("EVT_BLS_ON_GET_MEASUREMENT", flags, extend);
    }
}
