/*
 * Forwards each notified battery level into the device context under EVT_BAS_ON_GET_BATTERY_LEVEL,
 * the same event name BatteryLevelListener uses for a read, with status and state unchanged.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.DeviceStateListener;

import app.ohq.parser.StatusByte;

class BatteryLevelNotifyListener implements DeviceStateListener {

    final BatteryLevelNotifyHandler handler;

    BatteryLevelNotifyListener(BatteryLevelNotifyHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onStateChanged(StatusByte status, boolean state) {
        handler.device.deviceContext.sendEvent("EVT_BAS_ON_GET_BATTERY_LEVEL", status, state);
    }
}
