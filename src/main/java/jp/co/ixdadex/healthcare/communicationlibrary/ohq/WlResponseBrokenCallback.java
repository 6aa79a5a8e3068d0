package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.statemachine.function.Action;

/**
 * Callback method called when an error occurs in a WL command response
 *
 */
class WlResponseBrokenCallback implements Action {

    /**
     * A reference to an enclosing instance
     */
    private final OHQBleWlpDevice device;

    /**
     * Constructor
     * @param device A reference to an enclosing instance
     */
    WlResponseBrokenCallback(final OHQBleWlpDevice device) {
        this.device = device;
    }

    /**
     * Callback called when an error occurs in a WL response
     * @param sender Reference to the object that called the function
     * @param args Arguments
     */
    @Override
    public void execute(Object sender, Object... args) {
        OhqLog.logMethod(device.logTag,"callbackWLResponseBroken", DebugLog.eLogKind.S);

        // A broken response empties both queues, unlike a normal response, so nothing queued
        // behind it is sent.
        device.wlBlockMap.clear();
        device.wlResponseBlockMap.clear();

        // The status reported is whatever the command already carries; the event args are not
        // read.
        StatusInfo communicator = device.currentWlCommand.communicator;

        OhqWlCommand command = device.currentWlCommand;

        // Calls back on the callback handler
        device.connection.getCallbackHandler().post(()->{
            // wlLock keeps wlCallback from changing between the null check and the call.
            synchronized(device.stateCallbackLock) {
                if (device.stateCallback != null) {
                    device.stateCallback.onStatus(command,communicator);
                }
            }
        });

        OhqLog.logMethod(device.logTag,"callbackWLResponseBroken", DebugLog.eLogKind.E);
    }
}
