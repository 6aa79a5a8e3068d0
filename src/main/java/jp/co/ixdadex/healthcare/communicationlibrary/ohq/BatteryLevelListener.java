/*
 * Forwards each battery level callback from the signal layer, unchanged, into the device context
 * as an EVT_BAS_ON_GET_BATTERY_LEVEL event carrying its status and state.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.DeviceStateListener;

import app.ohq.parser.StatusByte;

class BatteryLevelListener implements DeviceStateListener {

    final BatteryLevelGetHandler handler;

    BatteryLevelListener(BatteryLevelGetHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onStateChanged(StatusByte status, boolean state) {
        handler.device.deviceContext.sendEvent("EVT_BAS_ON_GET_BATTERY_LEVEL", status, state);
    }
}
