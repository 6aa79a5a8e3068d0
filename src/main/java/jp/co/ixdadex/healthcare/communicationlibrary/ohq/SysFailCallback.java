package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.BleCharacteristic;
import ble.statemachine.function.Action;
import ble.statemachine.StateMachine3;

/**
 * Callback method called when OHQ SYS command send fails
 *
 */
class SysFailCallback implements Action {

    /**
     * A reference to an enclosing instance
     */
    private final OHQBleWlpDevice device;

    /**
     * Constructor
     * @param device A reference to an enclosing instance
     */
    SysFailCallback(final OHQBleWlpDevice device) {
        this.device = device;
    }

    /**
     * Callback called when OHQ SYS command send fails
     * @param sender Reference to the object that called the function
     * @param args Arguments
     */
    @Override
    public void execute(Object sender, Object... args) {
        // Start
        OhqLog.logMethod(device.logTag, "callbackSysFail", DebugLog.eLogKind.S);
        OhqLog.logMethodInfo(device.logTag, "callbackSysFail", DebugLog.eLogKind.M, "SYS command send fail.");

        // The args must be the characteristic followed by its status; on a mismatch the method
        // returns before the queues are touched and no result is posted.
        if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, StatusInfo.class}, args)) {
            return;
        }

        // Clear the queues
        device.wlBlockMap.clear();
        device.wlResponseBlockMap.clear();

        // The transport's own status is passed through unchanged as the SYS result.
        StatusInfo communicatorCode = (StatusInfo) args[1];

        // Captured before posting so the handler reports the command that failed even if
        // sysCommand is replaced first.
        SysCommand sysCommand = device.currentSysCommand;

        // Calls back on the callback handler
        device.connection.getCallbackHandler().post(()->{
            synchronized(device.eventLock) {
                if (device.eventCallback != null) {
                    device.eventCallback.onResult(sysCommand, communicatorCode);
                }
            }
        });

        //End
        OhqLog.logMethod(device.logTag, "callbackSysFail", DebugLog.eLogKind.E);
    }
}
