/*
 * Turns one measurement-read response into parsed vital-data results. execute checks the event
 * arguments, asks the communication callback for the response's data blocks, adds the response
 * length to the running byte progress and posts a progress report. It then posts a second task
 * that parses each block and stamps it with the device definition path and the communication start
 * time. That task also updates the matching user's resume info and passes the result to
 * onReadMeasurement. Both tasks go to the same handler in this order, so progress is posted before
 * the block results.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.BaseBundle;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqWlCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.ProgressCallback;

import ble.statemachine.StateMachine3;

import result.ResultFactory;

import ble.statemachine.function.Action;

/**
 * Internal class.
 */
class ParseMeasurementCallback implements Action {
    final OGSCWlpDevice device;

    ParseMeasurementCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    @SuppressWarnings({"all"})
    public void execute(Object o, Object... args) {
        OgscLog.e(device.logTag, "parseMeasurement", DebugLog.eLogKind.S);

        Class<?>[] expected = {StatusInfo.class, OhqWlCommand.class};
        //
        // Check argument.
        //
        if (!StateMachine3.checkEventArgs(expected, args)) {
            return;
        }
        OhqWlCommand cmd = (OhqWlCommand) args[1];

        ArrayList<OgscWlpMeasurement.BlockData> blocks = device.communicationCallback.getMeasurementBlocks(cmd);
        // A null block list skips everything, including the progress update. An empty list still
        // counts toward progress.
        if (blocks == null) {
            return;
        }
        //
        // Increase the read byte size progress.
        //
        device.currentListPosition += cmd.getData().length;
        final ProgressCallback listCallback = device.listCallback;
        // The values are copied into finals, so the posted task reports the numbers as of this
        // response and not as of later ones.
        final int currentListPosition = device.currentListPosition;
        final int lastIndexNo = device.lastIndexNo;
        device.postToHandler(() -> {
            if (listCallback != null) {
                OgscLog.i(device.logTag, "callback.onReadByteProgress", DebugLog.eLogKind.S, "TotalReadByteSize:", lastIndexNo, ", ReadByteSize:", currentListPosition);
                listCallback.onProgress(lastIndexNo, currentListPosition);
                OgscLog.i(device.logTag, "callback.onReadByteProgress", DebugLog.eLogKind.E);
            }
        });
        //
        // parse vital data.
        //
        final ArrayList<OgscWlpMeasurement.BlockData> vitalBlocks = blocks;
        if (vitalBlocks.size() == 0) {
            //
            // No vital data to be parsed.
            //
            OgscLog.e(device.logTag, "parseMeasurement", DebugLog.eLogKind.M, "vitalBlock is getting.");
            return;
        }
        device.postToHandler(() -> {
            OgscLog.i(device.logTag, "parseMeasurement(postOGSCHandler2)", DebugLog.eLogKind.S);
            //
            // Define intermediate result bundle.
            //
            Bundle result = null;
            // status is reset for each block, so code 10 applies only to the incompatible
            // block itself.
            StatusInfo status = ResultFactory.create(0);
            for (OgscWlpMeasurement.BlockData blockData : vitalBlocks) {
                status = ResultFactory.create(0);
                Boolean[] dataCompatible = {Boolean.TRUE};
                result = device.parseOneBlockVitalData(blockData, dataCompatible);
                // An incompatible block is still delivered, as an empty bundle with status 10,
                // instead of being counted as a parse failure.
                if (!dataCompatible[0]) {
                    OgscLog.i(device.logTag, "parseMeasurement(postOGSCHandler2)", DebugLog.eLogKind.M, "ErrorCheckData");
                    status = ResultFactory.create(10, "ParseMeasurement(postOGSCHandler2)Error OGSCWlpDevice.parseMeasurement:callback");
                    result = new Bundle();
                }
                // A null result means the block failed to parse. It increments completedCount and
                // produces no callback.
                if (result == null) {
                    OgscLog.w(device.logTag, "parseMeasurement(postOGSCHandler2)", DebugLog.eLogKind.M, "vitalData parse error.");
                    ++device.completedCount;
                    continue;
                }

                result.putString("serialId", device.deviceDefinitionPath);
                Serializable startTime;
                if (device.calendar != null) {
                    startTime = device.calendar;
                } else {
                    //
                    // Use current time.
                    //
                    startTime = Calendar.getInstance();
                }
                result.putSerializable("communicationStartTime", startTime);
                //
                // Write resume info.
                //
                int amid;
                OgscResumeInfo updatedInfo = null;

                OgscLog.i(device.logTag, "parseMeasurement(postOGSCHandler2)", DebugLog.eLogKind.M, "mResumeInfos:", device.sequenceInfos);
                OgscResumeInfo matched = null;
                BaseBundle subBundle = null;
                // The first resume entry whose user ID appears as a sub-bundle key in the result
                // wins. For example, a result with key "2" matches the entry for user 2.
                for (OgscResumeInfo info : (ArrayList<OgscResumeInfo>) device.sequenceInfos) {
                    amid = info.getUserId();
                    subBundle = result.getBundle(Integer.toString(amid));
                    if (subBundle != null) {
                        //
                        // Found the matched userId.
                        //
                        matched = info;
                        break;
                    }
                }
                if (matched != null) {
                    //
                    // Update sequence number.
                    //
                    int sent = device.commandParser.getSequenceNumber(blockData.vitalDataIndex, device.lastStreamData);
                    // Resume info advances only when the stream holds a positive sequence number
                    // and the block reported a non-zero sequenceNo. Otherwise the matched entry is
                    // only copied.
                    if (sent > 0) {
                        int lastSequenceNo = subBundle.getInt("sequenceNo");
                        if (lastSequenceNo != 0) {
                            matched.updateResumeInfo(blockData.vitalDataIndex, lastSequenceNo, sent, device.cancelDelay);
                        }
                    }
                    // A new OgscResumeInfo is built from the string form, so the callback receives
                    // a separate object from the entry in the shared list.
                    updatedInfo = new OgscResumeInfo(matched.toString());
                } else {
                    OgscLog.i(device.logTag, "parseMeasurement(postOGSCHandler2)", DebugLog.eLogKind.M, "resumeInfo is null. resumeInfo:", matched, ", userData", subBundle);
                }
                //
                // Issue callback.
                //
                device.onReadMeasurement(result, updatedInfo, status);
            }
            OgscLog.i(device.logTag, "parseMeasurement(postOGSCHandler2)", DebugLog.eLogKind.E);
        });

        OgscLog.e(device.logTag, "parseMeasurement", DebugLog.eLogKind.E);
    }
}
