/*
 * Starts a battery level read on the device as a state machine action. execute keeps the caller's
 * DeviceStateListener in device.basBatteryRequest, clears device.finished and asks
 * basSignal.startGet to read, handing it a BatteryLevelListener that turns the reply into an
 * EVT_BAS_ON_GET_BATTERY_LEVEL event. If no read can be started, the stored listener is told
 * through the context handler with a null status and false.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.DeviceStateListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class BatteryLevelGetHandler implements Action {

    final OHQBleStpDevice device;

    BatteryLevelGetHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "basGetBatteryLevel", DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{DeviceStateListener.class}, eventArgs))
            return;

        // Stored before startGet so the reply path can find it; a second request overwrites one
        // that is still pending.
        device.basBatteryRequest = (DeviceStateListener) eventArgs[0];
        device.finished = false;
        final BatteryLevelListener listener = new BatteryLevelListener(this);
        // Report a failure on the handler thread when the request could not be issued
        if (device.basSignal == null || !device.basSignal.startGet(listener)) {
            device.deviceContext.getHandler().post(() -> {
                if (device.basBatteryRequest != null) {
                    device.basBatteryRequest.onStateChanged(null, false);
                    device.basBatteryRequest = null;
                } else {
                    OhqLog.logMessage(device.ohqBleStpDeviceLabel, "basGetBatteryLevel", DebugLog.eLogKind.M,
                            "mBatteryLevelListener is null");
                }
            });
        }
        OhqLog.log(device.ohqBleStpDeviceLabel, "basGetBatteryLevel", DebugLog.eLogKind.E);
    }
}
