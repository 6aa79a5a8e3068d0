/*
 * Defers a resumable measurement-read request. It first checks that the arguments are an Integer,
 * an ArrayList of resume entries and a progress callback. It then posts a task that issues them
 * again as the CMD_READ_MEASUREMENT_RSM event. That event is raised from the device handler rather
 * than from inside this action.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import app.callback.ProgressCallback;

import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;

/**
 * Internal class.
 */
class ReadMeasurementDelayCallback implements Action {
    final OGSCWlpDevice device;

    ReadMeasurementDelayCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object o, Object... args) {
        OgscLog.i(device.logTag, "readMeasurementRsmDelay", DebugLog.eLogKind.S);
        //
        // Check argument.
        //
        Class<?>[] expected = {Integer.class, ArrayList.class, ProgressCallback.class};
        // On mismatched arguments the request is dropped without any event being issued.
        if (!StateMachine3.checkEventArgs(expected, args)) {
            return;
        }
        //
        // Post event.
        //
        final Integer cmd = (Integer) args[0];
        final ArrayList<OgscResumeInfo> resume = (ArrayList<OgscResumeInfo>) args[1];
        final ProgressCallback callback = (ProgressCallback) args[2];

        device.postToHandler(() -> device.issueEvent("CMD_READ_MEASUREMENT_RSM", cmd, resume, callback));

        OgscLog.e(device.logTag, "readMeasurementRsmDelay", DebugLog.eLogKind.E);
    }
}
