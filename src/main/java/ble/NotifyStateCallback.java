/*
 * Maps whichever of the device's four states is top to a numeric device state, a local broadcast
 * and a timing stamp. It checks idle, connecting, connected and disconnecting in that order and
 * takes the first one that is top. The idle branch also replaces the result with the last error
 * and clears the connect timestamp. When the mapped state differs from waitingState, it fills the
 * session record and posts a report to the connection listener. It then stores the new state in
 * waitingState.
 */
package ble;

import android.content.Intent;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.statemachine.CompositeState;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import result.ResultFactory;

import ble.statemachine.function.Action;

class NotifyStateCallback implements Action {

    final BleDevice bleDevice;

    NotifyStateCallback(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public void execute(Object event, Object... args) {
        BleLog.logExit(bleDevice.logTag, "notifyState", DebugLog.eLogKind.S);
        // Taken before any branch overwrites state; it is reported as the previous value.
        int oldState = bleDevice.state;
        // Default result for the non-idle branches; the idle branch replaces it with lastError,
        // which may be null.
        StatusInfo info = ResultFactory.create(0);
        CompositeState nextState = null;
        if (bleDevice.idleState.isTopState()) {
            nextState = bleDevice.idleState;
            bleDevice.state = 16;
            // With autoConnect set, the idle transition sends no disconnected broadcast and no end
            // stamp. The flag is then cleared either way, so it affects only this one transition.
            if (!bleDevice.autoConnect) {
                LocalBroadcastManager.getInstance(bleDevice.context).sendBroadcast(new Intent("ACTION_DEVICE_DISCONNECTED"));
                bleDevice.deviceState.time.disconnectEndMs = bleDevice.nowMillis();
            }

            bleDevice.autoConnect = false;
            // Result code 6 arriving 25-35 s after the connection is reported as code 37
            if (bleDevice.lastError != null && bleDevice.lastError.getCode() == ResultFactory.create(6).getCode()) {
                long nowTime = System.currentTimeMillis();
                // The result is in whole seconds, truncated. Connected at 1,000,000 ms with now at
                // 1,030,500 ms gives 30, so code 6 becomes 37; 24,999 ms elapsed gives 24 and
                // keeps code 6. With gattConnectedTime at 0 the elapsed value is far outside the
                // window.
                long elapsedTime = (nowTime - BleDevice.gattConnectedTime) / 1000;
                if (25 <= elapsedTime && elapsedTime <= 35) {
                    bleDevice.lastError = ResultFactory.create(37, "BLEDevice.notifyState.callback disconnectAfter25-35sec");
                }
            }

            BleDevice.gattConnectedTime = 0;
            info = bleDevice.lastError;
        } else if (bleDevice.connectingState.isTopState()) {
            bleDevice.deviceState.time.beginMs = bleDevice.nowMillis();
            nextState = bleDevice.connectingState;
            bleDevice.state = 32;
            LocalBroadcastManager.getInstance(bleDevice.context).sendBroadcast(new Intent("ACTION_DEVICE_CONNECTING"));
        } else if (bleDevice.connectedState.isTopState()) {
            bleDevice.deviceState.time.connectStartMs = bleDevice.nowMillis();
            nextState = bleDevice.connectedState;
            bleDevice.state = 48;
            LocalBroadcastManager.getInstance(bleDevice.context).sendBroadcast(new Intent("ACTION_DEVICE_CONNECTED"));
        } else if (bleDevice.disconnectingState.isTopState()) {
            bleDevice.deviceState.time.connectEndMs = bleDevice.nowMillis();
            nextState = bleDevice.disconnectingState;
            bleDevice.state = 64;
            LocalBroadcastManager.getInstance(bleDevice.context).sendBroadcast(new Intent("ACTION_DEVICE_DISCONNECTING"));
        }

        // Reports only when a previous state is known and differs from the new one. The first
        // call, or a call where none of the four states is top, only updates waitingState, and a
        // repeated state reports nothing.
        if (bleDevice.waitingState != null && nextState != null && bleDevice.waitingState != nextState) {
            BleLog.logEntry(bleDevice.logTag, "notifyState", DebugLog.eLogKind.M, bleDevice.state, " <- ", oldState);
            // Copied to a local so the posted task reports the state as it is now, even if
            // bleDevice.state changes before the task runs.
            int newState = bleDevice.state;
            // The session record is filled and passed to onReply only on entry to idle with a
            // non-null result. alias is cleared after it is copied into msd.
            if (bleDevice.idleState.isTopState() && info != null) {
                info.setContext(bleDevice.context);
                bleDevice.deviceState.result.result = info;
                bleDevice.deviceState.result.connectMode = bleDevice.connectMode;
                bleDevice.deviceState.peripheral.rssi = bleDevice.rssi;
                bleDevice.deviceState.peripheral.msd = bleDevice.alias;
                bleDevice.alias = null;
                bleDevice.deviceState.result.advertise = bleDevice.advertiseCount;
                info.onReply(bleDevice.deviceState.toRecord(), "ble");
            }

            final StatusInfo statusInfo = info;
            bleDevice.handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (bleDevice.connectionListenerLock) {
                        if (bleDevice.connectionListener != null) {
                            bleDevice.connectionListener.onResult(oldState, newState, -1, statusInfo);
                        } else {
                            BleLog.logNote(bleDevice.logTag, "notifyState", DebugLog.eLogKind.M,
                                    "mOnDeviceStateChangeCallback is null");
                        }
                    }
                }
            });
        }

        // Set on every call, and to null when no known state is top, which suppresses the report
        // on the next call.
        bleDevice.waitingState = nextState;
        BleLog.logExit(bleDevice.logTag, "notifyState", DebugLog.eLogKind.E);
    }
}
