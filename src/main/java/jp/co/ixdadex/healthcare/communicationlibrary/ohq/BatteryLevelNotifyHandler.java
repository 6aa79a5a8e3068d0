/*
 * Starts battery level notifications on the device as a state machine action, with the same steps
 * as the one-time read: the caller's DeviceStateListener goes into device.basBatteryRequest,
 * device.finished is cleared, and basSignal.startNotify receives a BatteryLevelNotifyListener.
 * That listener raises the same EVT_BAS_ON_GET_BATTERY_LEVEL event as a read, so notified levels
 * share the read's result path and listener field.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.DeviceStateListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class BatteryLevelNotifyHandler implements Action {

    final OHQBleStpDevice device;

    BatteryLevelNotifyHandler(OHQBleStpDevice device) {
        super();
        this.device = device;
    }

    @Override
    public void execute(Object currentState, Object... eventArgs) {
        OhqLog.log(device.ohqBleStpDeviceLabel, "basNotifyBatteryLevel", DebugLog.eLogKind.S);

        if(!StateMachine3.checkEventArgs(new Class<?>[]{DeviceStateListener.class}, eventArgs))
            return;

        device.basBatteryRequest = (DeviceStateListener) eventArgs[0];
        device.finished = false;
        final BatteryLevelNotifyListener listener = new BatteryLevelNotifyListener(this);
        // Report a failure on the handler thread when the request could not be issued
        if (device.basSignal == null || !device.basSignal.startNotify(listener)) {
            device.deviceContext.getHandler().post(() -> {
                // The field is read when the runnable runs, not when it is posted, so whichever
                // listener is stored by then gets the failure.
                if (device.basBatteryRequest != null) {
                    device.basBatteryRequest.onStateChanged(null, false);
                    device.basBatteryRequest = null;
                } else {
                    OhqLog.logMessage(device.ohqBleStpDeviceLabel, "basNotifyBatteryLevel", DebugLog.eLogKind.M,
                            "mBatteryLevelListener is null");
                }
            });
        }
        OhqLog.log(device.ohqBleStpDeviceLabel, "basNotifyBatteryLevel", DebugLog.eLogKind.E);
    }
}
