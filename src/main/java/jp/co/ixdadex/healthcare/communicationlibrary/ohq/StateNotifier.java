/*
 * Entry action shared by the four top-level states of OHQBleDevice's machine. It maps whichever
 * one is top to code 1 to 4 and stores it in owner.stateCode. When the top state differs from the
 * one recorded last time, it posts onProgress to the owner's callback thread under callbackLock.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.statemachine.function.Action;
import ble.statemachine.CompositeState;

class StateNotifier implements Action {

    final OHQBleDevice owner;

    StateNotifier(OHQBleDevice owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute(Object event, Object... params)
    {
        OhqLog.logMethodStatus(owner.logTag, "notifyState", DebugLog.eLogKind.S);

        int oldStateCode = owner.stateCode;
        CompositeState newState = null;

        // 1:DISCONNECTED, 2:CONNECTING, 3:CONNECTED, 4:DISCONNECTING
        if (owner.disconnectedState.isTopState()) {
            newState = owner.disconnectedState;
            owner.stateCode = 1;

        } else if (owner.connectingState.isTopState()) {
            newState = owner.connectingState;
            owner.stateCode = 2;

        } else if (owner.connectedState.isTopState()) {
            newState = owner.connectedState;
            owner.stateCode = 3;

        } else if (owner.disconnectingState.isTopState()) {
            newState = owner.disconnectingState;
            owner.stateCode = 4;
        }

        // On the first call currentState is null, so the initial state is only recorded and no
        // callback is posted.
        if (owner.currentState != null) {
            if(newState != null && owner.currentState != newState) {
                final int oldCode = oldStateCode;
                final int newCode = owner.stateCode;
                OhqLog.logMethodInfo(owner.logTag, "notifyState", DebugLog.eLogKind.M, newCode, " <- ", oldCode);
                // The codes are captured now, but cancelReason is read when the posted task runs,
                // so it reflects any later update.
                owner.getCallbackHandler().post(()->{
                    synchronized (owner.callbackLock) {
                        if(owner.stateCallback != null) {
                            owner.stateCallback.onProgress(oldCode, newCode,
                                    1, owner.cancelReason);
                        } else {
                            OhqLog.logMethodTrace(owner.logTag, "notifyState", DebugLog.eLogKind.M, "mOnDeviceStateChangeCallback is null");
                        }
                    }
                });
            }
        }
        owner.currentState = newState;

        OhqLog.logMethodStatus(owner.logTag, "notifyState", DebugLog.eLogKind.E);
    }
}
