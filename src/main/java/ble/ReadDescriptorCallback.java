/*
 * Relays a completed descriptor read. Once checkEventArgs accepts a BleDescriptor, the value bytes
 * and a StatusInfo, they reach the indication listener's onPacket through a task posted on the
 * device handler. The null check on the listener runs inside indicationListenerLock when the task
 * runs, so a read that completes after the listener is cleared is dropped.
 */
package ble;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

class ReadDescriptorCallback implements Action {

    final BleDevice bleDevice;

    ReadDescriptorCallback(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public void execute(Object event, Object... args) {
        BleLog.logExit(bleDevice.logTag, "onReadDescriptor", DebugLog.eLogKind.S);

        Class[] paramsClasses = new Class[] { BleDescriptor.class, byte[].class, StatusInfo.class };
        if (!StateMachine3.checkEventArgs(paramsClasses, args)) {
            return;
        }

        final BleDescriptor descriptor = (BleDescriptor) args[0];
        final byte[] value = (byte[]) args[1];
        final StatusInfo info = (StatusInfo) args[2];

        bleDevice.handler.post(() -> {
            synchronized (bleDevice.indicationListenerLock) {
                if (bleDevice.indicationListener != null) {
                    bleDevice.indicationListener.onPacket(descriptor, value, info);
                }
            }
        });

        BleLog.logExit(bleDevice.logTag, "onReadDescriptor", DebugLog.eLogKind.E);
    }
}
