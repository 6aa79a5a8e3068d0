package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.BleCharacteristic;
import ble.statemachine.function.Action;
import ble.statemachine.StateMachine3;

/**
 * Callback method called when WL command send fails
 *
 */
class WlFailCallback implements Action {

    /**
     * A reference to an enclosing instance
     */
    private final OHQBleWlpDevice device;

    /**
     * Constructor
     * @param device A reference to an enclosing instance
     */
    WlFailCallback(final OHQBleWlpDevice device) {
        this.device = device;
    }

    /**
     * Callback called when a WL command send operation fails
     * @param sender Reference to the object that called the function
     * @param args Arguments
     */
    @Override
    public void execute(Object sender, Object... args) {
        OhqLog.logMethod(device.logTag,"callbackWLFail", DebugLog.eLogKind.S);
        OhqLog.logMethodInfo(device.logTag,"callbackWLFail", DebugLog.eLogKind.M, "WL command send fail.");

        // The args must be the characteristic and its status; on a mismatch the method returns
        // before the queues are cleared and nothing is reported.
        if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, StatusInfo.class}, args)) {
            return;
        }

        device.wlBlockMap.clear();
        device.wlResponseBlockMap.clear();

        // The transport status is passed to the caller unchanged and is not replaced by a new
        // error.
        StatusInfo communicatorCode = (StatusInfo) args[1];

        OhqWlCommand command = device.currentWlCommand;

        // Calls back on the callback handler
        device.connection.getCallbackHandler().post(()->{
            // wlLock keeps wlCallback from being swapped between the null check and the call.
            synchronized(device.stateCallbackLock) {
                if (device.stateCallback != null) {
                    device.stateCallback.onStatus(command, communicatorCode);
                }
            }
        });

        OhqLog.logMethod(device.logTag,"callbackWLFail", DebugLog.eLogKind.E);
    }
}
