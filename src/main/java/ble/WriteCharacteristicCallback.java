/*
 * Relays a completed characteristic write. Once checkEventArgs accepts exactly a BleCharacteristic
 * and a StatusInfo, both are passed to the indication listener's onSessionStart in a task posted
 * on the device handler.
 */
package ble;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class WriteCharacteristicCallback implements Action {

    final BleDevice bleDevice;

    WriteCharacteristicCallback(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public void execute(Object event, Object... args) {
        BleLog.logExit(bleDevice.logTag, "onWriteCharacteristic", DebugLog.eLogKind.S);

        Class[] paramsClasses = new Class[] { BleCharacteristic.class, StatusInfo.class };
        if (!StateMachine3.checkEventArgs(paramsClasses, args)) {
            return;
        }

        final BleCharacteristic characteristic = (BleCharacteristic) args[0];
        final StatusInfo info = (StatusInfo) args[1];

        bleDevice.handler.post(() -> {
            synchronized (bleDevice.indicationListenerLock) {
                if (bleDevice.indicationListener != null) {
                    // No value travels with a write result, only the characteristic and the
                    // status.
                    bleDevice.indicationListener.onSessionStart(characteristic, info);
                }
            }
        });

        BleLog.logExit(bleDevice.logTag, "onWriteCharacteristic", DebugLog.eLogKind.E);
    }
}
