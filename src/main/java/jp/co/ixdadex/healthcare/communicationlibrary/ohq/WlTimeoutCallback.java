package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import result.ResultFactory;
import ble.statemachine.function.Action;

/**
 * Callback method called when WL command send timed out
 *
 */
class WlTimeoutCallback implements Action {

    /**
     * A reference to an enclosing instance
     */
    private final OHQBleWlpDevice device;

    /**
     * Constructor
     * @param device A reference to an enclosing instance
     */
    WlTimeoutCallback(final OHQBleWlpDevice device) {
        this.device = device;
    }

    /**
     * Callback called when a timeout occurs in a WL command send operation
     * @param sender Reference to the object that called the function
     * @param args Arguments
     */
    @Override
    public void execute(Object sender, Object... args) {
        OhqLog.logMethod(device.logTag,"callbackWLTimeout", DebugLog.eLogKind.S);
        OhqLog.logMethodInfo(device.logTag,"callbackWLTimeout", DebugLog.eLogKind.M, "WL command send timeout.");

        // Both queues are emptied before the report so nothing queued behind the timed-out command
        // is sent.
        device.wlBlockMap.clear();
        device.wlResponseBlockMap.clear();

        // Captured now, so the handler reports this command even if lastCommand is replaced first.
        OhqWlCommand command = device.currentWlCommand;

        // Calls back on the callback handler
        device.connection.getCallbackHandler().post(()->{
            synchronized(device.stateCallbackLock) {
                if (device.stateCallback != null) {
                    // A new error with code 9 is reported, the same code the SYS timeout uses.
                    device.stateCallback.onStatus(command, ResultFactory.create(9,
                            "CallbackIsNoResponse OHQBleWlpDevice.callbackWLTimeout:callback"));
                }
            }
        });

        OhqLog.logMethod(device.logTag,"callbackWLTimeout", DebugLog.eLogKind.E);
    }
}
