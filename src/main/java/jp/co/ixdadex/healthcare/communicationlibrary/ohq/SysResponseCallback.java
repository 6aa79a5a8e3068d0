package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.BleCharacteristic;
import ble.statemachine.function.Action;
import ble.statemachine.StateMachine3;

/**
 * Callback method called when a OHQ SYS command response is received
 *
 */
class SysResponseCallback implements Action {

    /**
     * A reference to an enclosing instance
     */
    private final OHQBleWlpDevice device;

    /**
     * Constructor
     * @param device A reference to an enclosing instance
     */
    SysResponseCallback(final OHQBleWlpDevice device) {
        this.device = device;
    }

    /**
     * Callback called when the OHQ SYS command response is received
     * @param sender Reference to the object that called the function
     * @param args Arguments
     */
    @Override
    public void execute(Object sender, Object... args) {
        //Start
        OhqLog.logMethodStatus(device.logTag, "callbackSysResponse", DebugLog.eLogKind.S);

        // The args are expected to be the characteristic, the raw response bytes and the status;
        // if they do not match, nothing is stored and nothing is reported.
        if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, args)) {
            return;
        }
        byte[] response = (byte[]) args[1];
        StatusInfo communicator = (StatusInfo) args[2];

        if (communicator.isZeroCode()) {
            // When response is successful
            OhqLog.logMethod(device.logTag, "callbackSysResponse", DebugLog.eLogKind.M, "response = 0x", DataConvert.bytesToHex(response));

            // The bytes are stored only on a zero status; otherwise the SYS command keeps whatever
            // response data it held before.
            device.currentSysCommand.setResponseData(response);
        } else {
            // On a non-zero status the queues are emptied, but the caller is still called back
            // with that status.
            device.wlBlockMap.clear();
            device.wlResponseBlockMap.clear();
        }

        // Captured before posting so the handler reports this command even if sysCommand is
        // replaced meanwhile.
        SysCommand sysCommand = device.currentSysCommand;

        // Calls back on the callback handler
        device.connection.getCallbackHandler().post(()->{
            synchronized(device.eventLock) {
                if (device.eventCallback != null) {
                    device.eventCallback.onResult(sysCommand, communicator);
                }
            }
        });

        //End
        OhqLog.logMethodStatus(device.logTag, "callbackSysResponse", DebugLog.eLogKind.E);
    }
}
