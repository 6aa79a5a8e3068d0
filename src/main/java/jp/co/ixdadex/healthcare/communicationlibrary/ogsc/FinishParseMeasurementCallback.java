/*
 * When measurement parsing is complete, advances the next sequence number of each resume entry and
 * then raises the inner finish-measurement event. All the work runs in one task posted to the
 * device handler. Because of that, every resume update is written before the event is issued,
 * within the same handler run.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import result.ResultFactory;

import ble.statemachine.function.Action;

/**
 * Internal class.
 */
class FinishParseMeasurementCallback implements Action {
    final OGSCWlpDevice device;

    FinishParseMeasurementCallback(OGSCWlpDevice device) {
        this.device = device;
    }

    @Override
    public void execute(Object o, Object... args) {
        OgscLog.i(device.logTag, "finishParseMeasurement", DebugLog.eLogKind.S);

        device.postToHandler(() -> {
            //
            // Update sequence number and issue completion event.
            //
            for (OgscResumeInfo info : (ArrayList<OgscResumeInfo>) device.sequenceInfos) {
                int amid = info.getUserId();
                ArrayList<Integer> indexList = (ArrayList<Integer>) device.commandParser.getIndexesByUserId(amid);
                for (Integer index : indexList) {
                    // A negative value means the last stream data holds no sequence number for
                    // this index, and that index's resume info is left unchanged.
                    int sent = device.commandParser.getSequenceNumber(index, device.lastStreamData);
                    if (sent >= 0) {
                        int sequenceNo = -1;
                        int totalSize = device.commandParser.getMaxSequenceNumber(index);
                        // Sequence numbers wrap within 1..totalSize. With totalSize 100, sent 37
                        // gives 38 and sent 100 gives 1. A zero maximum keeps -1 and skips the
                        // modulo, which would otherwise divide by zero.
                        if (totalSize != 0) {
                            //
                            // Calculate the next sequence number.
                            //
                            sequenceNo = sent % totalSize + 1;
                        }
                        info.setResumeInfo(index, "nextSequenceNo", Integer.valueOf(sequenceNo));
                        info.clearSentSequenceNos(index);
                        OgscLog.i(device.logTag, "finishParseMeasurement", DebugLog.eLogKind.M, "set completed resumeInfo for userId=", amid, ",nextSn=", sequenceNo);
                    }
                }
            }
            OgscLog.i(device.logTag, "finishParseMeasurement", DebugLog.eLogKind.M, "issue event.");
            device.issueEvent("INNER_EVT_FINISH_MEASUREMENT", ResultFactory.create(0));
        });

        OgscLog.e(device.logTag, "finishParseMeasurement", DebugLog.eLogKind.E);
    }
}
