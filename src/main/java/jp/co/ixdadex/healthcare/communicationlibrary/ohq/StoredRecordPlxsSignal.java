/*
 * Extends the base signal reader so that, once the feature is read, it also fetches stored records
 * by asking for the stored-record count and then requesting reports. When the flag bits call for
 * it, a stored record whose raw bytes were already seen is dropped, and the live measurement is
 * accepted at most once. Reports keep being requested while new records arrive and fewer than the
 * stored count are held. After that, storage is marked as done, and reading finishes if the live
 * measurement has come.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import app.ohq.parser.LongRecord;
import app.ohq.parser.VariableRecord;

public class StoredRecordPlxsSignal extends OHQSigPlxs {

	protected StoredRecordPlxsSignal(GattOperations gattOperations, int index) {
		super(gattOperations, index);
		OhqLog.logTagEntry("OHQSigPlxsEx", DebugLog.eLogKind.SE);
	}

	@Override
	protected boolean acceptMeasurement(VariableRecord feature, LongRecord spo2pr, byte[] rawValue) {
		// Filtering applies only when both flag bits are set; any other pair is accepted as is.
		// Bit 9 of extra separates the live measurement (0) from a recorded one.
		if (spo2pr.flags.bit1 == 1 && feature.flags.bit0 == 1) {
			if (spo2pr.extra.bit9 == 0) {
				if (this.dataReceived) return false;
				this.dataReceived = true;
				OhqLog.logTagEntry("OHQSigPlxsEx", DebugLog.eLogKind.M, "measurement is received.");
			} else {
				for (byte[] recorded : (ArrayList<byte[]>) this.receivedMeasurements) {
					if (Arrays.equals(recorded, rawValue)) {
						OhqLog.logTagEntry("OHQSigPlxsEx", DebugLog.eLogKind.M, "recorded measurement is already received.");
						return false;
					}
				}
				this.receivedMeasurements.add(rawValue);
				this.readIndex++;
				OhqLog.logTagEntry("OHQSigPlxsEx", DebugLog.eLogKind.M, "recorded measurement is received.");
			}
		}
		return true;
	}


	@Override
	protected synchronized void handleFeature(VariableRecord feature, boolean result) {
		OhqLog.logTagEntry("OHQSigPlxsEx", DebugLog.eLogKind.S);
		super.handleFeature(feature, result);
		// Runs once per round. It is skipped while the count is already being read or after
		// handleRecord has set noStorage, and a failed count request ends reading with false.
		if (!this.noStorage && this.state != PLX_STATE.READING_NUMBER_OF_STORED_RECORDS) {
			this.state = PLX_STATE.READING_NUMBER_OF_STORED_RECORDS;
			this.receivedMeasurements.clear();
			this.lastReportedCount = 0;
			if (!requestNumberOfStoredRecords()) finishReading(false);
		}
		OhqLog.logTagEntry("OHQSigPlxsEx", DebugLog.eLogKind.E);
	}


	@Override
	protected void handleRecord(OHQSigRacp.RacpResponse result, boolean succeeded) {
		OhqLog.logTagEntry("OHQSigPlxsEx", DebugLog.eLogKind.S);
		if (!succeeded || result == null || result.opCode != OHQSigRacp.OpCode.ResponseCode || result.requestOpCode != OHQSigRacp.OpCode.ReportStoredRecords || result.responseValue != OHQSigRacp.ResponseValue.Success) {
			this.success = false;
		} else {
			// If fewer distinct records than storedRecordCount have arrived and the last report
			// added new ones, another report is requested. For example, 3 stored and 2 received
			// triggers one more request.
			if (this.receivedMeasurements.size() < this.storedRecordCount && this.receivedMeasurements.size() > this.lastReportedCount) {
				// If a report adds nothing new, the size equals lastReportedCount and requests
				// stop even short of the count. For example, holding 2 of 3 after two reports in a
				// row stops the loop.
				this.lastReportedCount = this.receivedMeasurements.size();
				OhqLog.logMethodInfo("OHQSigPlxsEx", "onReportStoredRecord", DebugLog.eLogKind.M,
						"retry request Stored Record.");
				requestReadRecords();
				return;
			}
		}
		// Reached on a failed report or when no more requests are needed. finishReading is not
		// called here until the live measurement has arrived.
		this.noStorage = true;
		if (this.dataReceived) {
			finishReading(this.success);
		}
		OhqLog.logTagEntry("OHQSigPlxsEx", DebugLog.eLogKind.E);
	}

	private final ArrayList receivedMeasurements = new ArrayList<>();
	private int lastReportedCount = 0;
}
