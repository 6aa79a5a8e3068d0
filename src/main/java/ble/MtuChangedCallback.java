/*
 * Relays an MTU change to the indication listener. After checkEventArgs accepts an Integer and a
 * StatusInfo, both are posted to the device handler and delivered through onSessionStep if a
 * listener is set when the task runs.
 */
package ble;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class MtuChangedCallback implements Action {

    final BleDevice bleDevice;

    MtuChangedCallback(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public void execute(Object event, Object... args) {
        BleLog.logExit(bleDevice.logTag, "onMtuChanged", DebugLog.eLogKind.S);

        Class[] paramsClasses = new Class[] { Integer.class, StatusInfo.class };
        if (!StateMachine3.checkEventArgs(paramsClasses, args)) {
            return;
        }

        // Unboxed before posting, so the lambda captures a plain int.
        final int mtu = (Integer) args[0];
        final StatusInfo info = (StatusInfo) args[1];

        bleDevice.handler.post(() -> {
            synchronized (bleDevice.indicationListenerLock) {
                if (bleDevice.indicationListener != null) {
                    bleDevice.indicationListener.onSessionStep(mtu, info);
                }
            }
        });

        BleLog.logExit(bleDevice.logTag, "onMtuChanged", DebugLog.eLogKind.E);
    }
}
