package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.BleCharacteristic;
import ble.statemachine.function.Action;
import ble.statemachine.StateMachine3;

/**
 * Callback method called when streaming data is received
 *
 */
class StreamingCallback implements Action {

    /**
     * A reference to an enclosing instance
     */
    private final OHQBleWlpDevice device;

    /**
     * Constructor
     * @param device A reference to an enclosing instance
     */
    StreamingCallback(final OHQBleWlpDevice device) {
        this.device = device;
    }

    /**
     * Streaming Value Changed (streaming service)
     * @param sender Reference to the object that called the function
     * @param args Arguments
     */
    @Override
    public void execute(Object sender, Object... args) {
        OhqLog.logMethodStatus(device.logTag, "onStreaming", DebugLog.eLogKind.S);

        // The args have the same three-part shape as a SYS response; on a mismatch the method
        // returns without writing the end log line.
        if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, args)) {
            return;
        }
        byte[] response = (byte[]) args[1];
        StatusInfo communicator = (StatusInfo) args[2];

        // A null payload is ignored, and no end log line is written for it.
        if (response != null) {
            // A null return marks a CRC32 mismatch; that frame is only counted and is never
            // forwarded.
            final byte[] verifiedResponse = device.removeCrc32(response);
            if (verifiedResponse == null) {
                OhqLog.logMethodTrace(device.logTag, "onStreaming", DebugLog.eLogKind.M, "stream response CRC32 check error");
                device.connection.connectionInfo.wlCommandCounts.responseBrokenCount += 1;   // count the CRC32 check error
                return;
            }
            // calls the callback on the appropriate handler thread
            device.connection.getCallbackHandler().post(()-> {
                // Stream data is delivered only while no WL command is outstanding, and
                // lastCommand is read when the handler runs, not when the data arrived.
                if (device.streamingCallback != null && device.currentWlCommand == null) {
                    device.streamingCallback.onBytes(verifiedResponse, communicator);
                }
            });

            OhqLog.logMethodStatus(device.logTag, "onStreaming", DebugLog.eLogKind.E);
        }
    }
}
