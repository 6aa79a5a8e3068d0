/*
 * Relays a completed characteristic read to the indication listener. Once checkEventArgs accepts a
 * BleCharacteristic, a byte array and a StatusInfo, they go to onSessionData on the device
 * handler. A characteristic change uses the same listener method, so the listener cannot tell the
 * two apart by the method called.
 */
package ble;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class ReadCharacteristicCallback implements Action {

    final BleDevice bleDevice;

    ReadCharacteristicCallback(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public void execute(Object event, Object... args) {
        BleLog.logExit(bleDevice.logTag, "onReadCharacteristic", DebugLog.eLogKind.S);

        Class[] paramsClasses = new Class[] { BleCharacteristic.class, byte[].class, StatusInfo.class };
        if (!StateMachine3.checkEventArgs(paramsClasses, args)) {
            return;
        }

        final BleCharacteristic characteristic = (BleCharacteristic) args[0];
        final byte[] value = (byte[]) args[1];
        final StatusInfo info = (StatusInfo) args[2];

        // Posted to the device handler; the listener is looked up under the lock only when the
        // task runs.
        bleDevice.handler.post(() -> {
            synchronized (bleDevice.indicationListenerLock) {
                if (bleDevice.indicationListener != null) {
                    bleDevice.indicationListener.onSessionData(characteristic, value, info);
                }
            }
        });

        BleLog.logExit(bleDevice.logTag, "onReadCharacteristic", DebugLog.eLogKind.E);
    }
}
