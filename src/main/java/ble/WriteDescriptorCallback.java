/*
 * Relays a completed descriptor write to the indication listener in up to two posted tasks. Every
 * accepted write goes to onSessionError with the descriptor and status. When the descriptor is the
 * client characteristic configuration descriptor, a second task sends its parent characteristic to
 * onSessionEnd. Both tasks use the same handler and lock, and the onSessionError task is posted
 * first.
 */
package ble;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class WriteDescriptorCallback implements Action {

    final BleDevice bleDevice;

    WriteDescriptorCallback(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public void execute(Object event, Object... args) {
        BleLog.logExit(bleDevice.logTag, "onWriteDescriptor", DebugLog.eLogKind.S);

        Class[] paramsClasses = new Class[] { BleDescriptor.class, StatusInfo.class };
        if (!StateMachine3.checkEventArgs(paramsClasses, args)) {
            return;
        }

        final BleDescriptor descriptor = (BleDescriptor) args[0];
        final StatusInfo info = (StatusInfo) args[1];

        bleDevice.handler.post(() -> {
            synchronized (bleDevice.indicationListenerLock) {
                if (bleDevice.indicationListener != null) {
                    bleDevice.indicationListener.onSessionError(descriptor, info);
                }
            }
        });

        // A write to the client configuration descriptor also reports the notification setting of its characteristic
        if (descriptor != null && descriptor.getUuidString().equalsIgnoreCase(ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG.toString())) {
            final BleCharacteristic characteristic = descriptor.getCharacteristic();

            bleDevice.handler.post(() -> {
                synchronized (bleDevice.indicationListenerLock) {
                    if (bleDevice.indicationListener != null) {
                        bleDevice.indicationListener.onSessionEnd(characteristic, info);
                    }
                }
            });
        }

        BleLog.logExit(bleDevice.logTag, "onWriteDescriptor", DebugLog.eLogKind.E);
    }
}
