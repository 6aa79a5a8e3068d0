package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import result.ResultFactory;
import ble.statemachine.function.Action;

/**
 * Callback method called when OHQ SYS command send timed out
 *
 */
class SysTimeoutCallback implements Action {

    /**
     * A reference to an enclosing instance
     */
    private final OHQBleWlpDevice device;

    /**
     * Constructor
     * @param device A reference to an enclosing instance
     */
    SysTimeoutCallback(final OHQBleWlpDevice device) {
        this.device = device;
    }

    /**
     * Callback called when OHQ SYS command send timed out
     * @param sender Reference to the object that called the function
     * @param args Arguments
     */
    @Override
    public void execute(Object sender, Object... args) {
        //Start
        OhqLog.logMethod(device.logTag, "callbackSysTimeout", DebugLog.eLogKind.S);
        OhqLog.logMethodInfo(device.logTag, "callbackSysTimeout", DebugLog.eLogKind.M, "SYS command send timeout.");

        // Clear the queues
        device.wlBlockMap.clear();
        // A timeout always empties both queues before reporting.
        device.wlResponseBlockMap.clear();

        // Captured before posting, so the report names the command that timed out even if the
        // field changes before the handler runs.
        SysCommand sysCommand = device.currentSysCommand;

        // Calls back on the callback handler
        device.connection.getCallbackHandler().post(()->{
            // sysLock keeps sysCallback from changing between the null check and the call.
            synchronized(device.eventLock) {
                if (device.eventCallback != null) {
                    // The caller gets a new error built with code 9 instead of a transport status.
                    device.eventCallback.onResult(sysCommand, ResultFactory.create(9,
                            "CallbackIsNoResponse OHQBleWlpDevice.callbackSysTimeout:callback"));
                }
            }
        });

        //End
        OhqLog.logMethod(device.logTag, "callbackSysTimeout", DebugLog.eLogKind.E);
    }
}
