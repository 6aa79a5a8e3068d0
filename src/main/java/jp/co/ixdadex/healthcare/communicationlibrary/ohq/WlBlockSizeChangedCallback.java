package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import result.ResultFactory;
import ble.statemachine.function.Action;

/**
 * Callback method called when a block size change occurs
 *
 */
class WlBlockSizeChangedCallback implements Action {

    /**
     * A reference to an enclosing instance
     */
    private final OHQBleWlpDevice device;

    /**
     * Constructor
     * @param device A reference to an enclosing instance
     */
    WlBlockSizeChangedCallback(final OHQBleWlpDevice device) {
        this.device = device;
    }

    /**
     * Callback called when the block size changed
     * @param sender Reference to the object that called the function
     * @param args Arguments
     */
    @Override
    public void execute(Object sender, Object... args) {
        OhqLog.logMethod(device.logTag,"callbackWLBlockSizeChanged", DebugLog.eLogKind.S);
        OhqLog.logMethodInfo(device.logTag,"callbackWLBlockSizeChanged", DebugLog.eLogKind.M, "WLBlockSize was changed default.");

        // Both queues are emptied before the report, so no queued send or pending response
        // outlives the block size change.
        device.wlBlockMap.clear();
        device.wlResponseBlockMap.clear();
        // Captured now so the posted report names the command that was current when the change
        // arrived, even if lastCommand changes before the handler runs.
        OhqWlCommand command = device.currentWlCommand;

        device.connection.getCallbackHandler().post(() -> {
            // Holding wlLock keeps wlCallback from being swapped between the null check and the
            // call.
            synchronized(device.stateCallbackLock) {
                if (device.stateCallback != null) {
                    device.stateCallback.onStatus(command, ResultFactory.create(27,
                            "OHQBleWlpDevice.callbackWLBlockSizeChanged:" + "callback BlockLengthChangedError"));
                }
            }
        });

        OhqLog.logMethod(device.logTag,"callbackWLBlockSizeChanged", DebugLog.eLogKind.E);
    }
}
