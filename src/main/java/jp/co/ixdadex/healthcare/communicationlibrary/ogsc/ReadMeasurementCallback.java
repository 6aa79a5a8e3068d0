/*
 * Runs when a measurement read finishes. It builds the result bundle, picks one callback and posts
 * a task to the device's handler that delivers the result. A zero-code last result sends a
 * filtered copy of the cached bundle, and any other result sends null together with the status. If
 * listCallback is set it receives onListResult with the sequence list; otherwise the measurement
 * listener receives countItems with the time setting. If neither is set, only an error is logged.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import app.callback.CountCallback;
import app.callback.ProgressCallback;
import ble.statemachine.function.Action;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * Reports the end of a measurement read to the registered callback.
 */
class ReadMeasurementCallback implements Action {

    final OGSCWlpDevice device;

    ReadMeasurementCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object event, Object... args) {
        OgscLog.logWithMethod(this.device.logTag, "onFinishReadMeasurement", DebugLog.eLogKind.S);

        Bundle sendBundle;
        // A non-zero last result yields a null bundle, so both callbacks must accept null data on
        // failure.
        if (this.device.lastResult.isZeroCode()) {
            sendBundle = this.device.filterUserSettings(BundleUtils.copy(this.device.cachedBundle));
        } else {
            sendBundle = null;
        }

        CountCallback countCb;
        ProgressCallback progressCb;

        // the list callback takes precedence over the measurement listener
        if (this.device.listCallback != null) {
            progressCb = this.device.listCallback;
            countCb = null;
        } else {
            countCb = this.device.measurementListener;
            progressCb = null;
        }

        // Captured now so the task delivers this call's setting, status and sequence list. The two
        // counts in the log lines are read from the device only when the task runs.
        TimeSetting deviceSettingSource = this.device.deviceSettingSource;
        StatusInfo status = this.device.lastResult;
        ArrayList sequenceSource = this.device.sequenceInfos;

        Runnable task = () -> {
            // The selection above leaves at most one of the two non-null.
            if (countCb != null || progressCb != null) {
                if (progressCb != null) {
                    OgscLog.logDetailWithMethod(this.device.logTag, "rsmCallback.onGetVitalDataCompleted", DebugLog.eLogKind.S, sequenceSource , "," , true , "," , status);

                    OgscLog.logWithMethod(this.device.logTag, "rsmCallback.onGetVitalDataCompleted", DebugLog.eLogKind.S, sendBundle);

                    OgscLog.logWithMethod(this.device.logTag, "rsmCallback.onGetVitalDataCompleted", DebugLog.eLogKind.S, sequenceSource);

                    OgscLog.logValuesWithMethod(this.device.logTag, "rsmCallback.onGetVitalDataCompleted", DebugLog.eLogKind.M, "VitalDataCount=", this.device.pendingCount, ",LostVitalDataCount=", this.device.completedCount);

                    // Receives the sequence list rather than the time setting that countItems
                    // gets.
                    progressCb.onListResult(sequenceSource, sendBundle, true, status);

                    OgscLog.logDetailWithMethod(this.device.logTag, "rsmCallback.onGetVitalDataCompleted", DebugLog.eLogKind.E);
                } else if (countCb != null) {
                    OgscLog.logDetailWithMethod(this.device.logTag, "callback.onGetVitalDataCompleted", DebugLog.eLogKind.S, deviceSettingSource , "," , true , "," , status);

                    OgscLog.logWithMethod(this.device.logTag, "callback.onGetVitalDataCompleted", DebugLog.eLogKind.S, sendBundle);

                    OgscLog.logValuesWithMethod(this.device.logTag, "callback.onGetVitalDataCompleted", DebugLog.eLogKind.M, "VitalDataCount=", this.device.pendingCount, ",LostVitalDataCount=", this.device.completedCount);

                    // Receives the time setting in place of the sequence list.
                    countCb.countItems(sendBundle, deviceSettingSource, true, status);

                    OgscLog.logDetailWithMethod(this.device.logTag, "callback.onGetVitalDataCompleted", DebugLog.eLogKind.E);
                } else {
                    OgscLog.logErrorWithMethod(this.device.logTag, "onFinishReadMeasurement", DebugLog.eLogKind.M, "callback.onGetVitalDataCompleted is no response.");
                }
            } else {
                // With no callback registered, the result is dropped after this log line.
                OgscLog.logErrorWithMethod(this.device.logTag, "onFinishReadMeasurement", DebugLog.eLogKind.M, "callback is null.");
            }
        };

        this.device.postToHandler(task);

        OgscLog.logEndWithMethod(this.device.logTag, "onFinishReadMeasurement", DebugLog.eLogKind.E);
    }
}
