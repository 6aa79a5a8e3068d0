/*
 * Adapts the time service callbacks to device events: onConnectionChanged forwards a
 * DateTimeRecord and state as EVT_CTS_ON_NOTIFY_TIME, and onConnectionError forwards only the
 * state as EVT_CTS_ON_NOTIFY_ENABLE.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ConnectionListener;

import app.ohq.parser.DateTimeRecord;

class CtsNotifyListener implements ConnectionListener {

    final CtsNotifyTimeHandler handler;

    CtsNotifyListener(CtsNotifyTimeHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onConnectionChanged(DateTimeRecord dateTime, boolean state) {
        handler.device.deviceContext.sendEvent("EVT_CTS_ON_NOTIFY_TIME", dateTime, state);
    }

    @Override
    public void onConnectionError(boolean state) {
        handler.device.deviceContext.sendEvent("EVT_CTS_ON_NOTIFY_ENABLE", state);
    }
}
