package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.statemachine.function.Action;

/**
 * Callback method called when a normal WL command response is received
 *
 */
class WlResponseCallback implements Action {

    /**
     * A reference to an enclosing instance
     */
    private final OHQBleWlpDevice device;

    /**
     * Constructor
     * @param device A reference to an enclosing instance
     */
    WlResponseCallback(final OHQBleWlpDevice device) {
        this.device = device;
    }

    /**
     * Callback called when a WL response is received
     * @param sender Reference to the object that called the function
     * @param args Arguments
     */
    @Override
    public void execute(Object sender, Object... args) {
        OhqLog.logMethodStatus(device.logTag, "callbackWLResponse", DebugLog.eLogKind.S);

        // Every response is counted before its callback is posted.
        device.connection.connectionInfo.wlCommandCounts.responseCount += 1;

        // The status comes from the command itself, not from the event args, and a normal response
        // leaves both queues as they are.
        StatusInfo communicator = device.currentWlCommand.communicator;
        // Captured so the posted report names this command even if lastCommand changes before the
        // handler runs.
        OhqWlCommand command = device.currentWlCommand;

        // Calls back on the callback handler
        device.connection.getCallbackHandler().post(()->{
            synchronized(device.stateCallbackLock) {
                if (device.stateCallback != null) {
                    device.stateCallback.onStatus(command, communicator);
                }
            }
        });

        OhqLog.logMethodStatus(device.logTag,"callbackWLResponse", DebugLog.eLogKind.E);
    }
}
