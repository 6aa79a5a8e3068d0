/*
 * Bridges disSignal's serial-number reply back into the state machine by sending it as an
 * EVT_DIS_ON_GET_SERIAL_NUMBER_STRING event.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ValueListener;

import app.ohq.parser.Utf8Record;

class DisSerialNumberAdapter implements ValueListener {
    final DisGetSerialNumberCallback callback;

    DisSerialNumberAdapter(DisGetSerialNumberCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onValue(Utf8Record serialNumber, boolean success) {
        // The record and success flag are passed unchanged, in that order, as event arguments; no
        // listener is called directly here.
        callback.device.deviceContext.sendEvent("EVT_DIS_ON_GET_SERIAL_NUMBER_STRING",serialNumber, success);
    }
}
