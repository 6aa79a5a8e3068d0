/*
 * Runs a GATT state machine that reads a feature characteristic, receives measurement
 * notifications, and uses a record access control point to count, read or delete stored records.
 * The constructor probes which of two UUID sets accepts a measurement-notification change and
 * keeps that choice in step, which resolveUuid applies to every later service and characteristic
 * lookup. The public entry points start work only when state is NONE. Each stores a one-shot
 * callback and issues a GATT request. The GATT response callbacks then advance state and end in
 * finishReading, finishRecordCount or finishDelete, which fire the stored callback once and return
 * state to NONE.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.BooleanListener;
import listeners.IntBooleanListener;
import listeners.RecordListener;

import java.util.UUID;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.BleCharacteristicUuids;
import ble.BleUuids;

import app.ohq.parser.LongRecord;
import app.ohq.parser.VariableRecord;

/**
 * Subclasses supply acceptMeasurement and handleRecord, and they share progress with this class
 * through the protected flags and counters declared at the end. Every GATT handler and public
 * entry point is synchronized on the instance, so state changes from callbacks and callers do not
 * interleave.
 */
public abstract class OHQSigPlxs extends GattBasedCommunicator {
    /**
     * A mode of 0 selects the pairing flow in handleFeature; any other value selects the normal
     * measurement flow.
     */
    protected OHQSigPlxs(final GattOperations gatt, final int mode) {
        super(gatt);

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);

        this.mode = mode;

        // Find the UUID set for which the measurement notification can be configured
        notify_set:
        {
            // Tries step 0 and then step 1, turning measurement notification off with no callback
            // purely as a probe. The first setting that succeeds is kept. If neither succeeds, the
            // loop leaves step at 1.
            for (int i = 0; i < 2; i++) {
                step = i;
                if (enableMeasurementNotify(false)) {
                    break notify_set;
                }
            }
        }
        // Unreachable
        if (step == 2) {
            step = 0;
        }

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
    }

    /** ===================================================================================================================
     * callback:record
     */
    private RecordListener featureCallback = null;
    /**
     * Each callback field holds the listener of at most one pending request. It is set by the
     * public entry point and cleared when the matching finish method fires it, so it is called at
     * most once per request.
     */
    private IntBooleanListener recordCountCallback = null;
    private BooleanListener deleteCallback = null;

    /**
     * Reports the delete outcome, then unlocks the state machine for the next request.
     */
    private void finishDelete(boolean newBool) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        if (deleteCallback != null) {
            deleteCallback.onResult(newBool);
            deleteCallback = null;
        }
        state = PLX_STATE.NONE;
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
    }

    /**
     * Unlike the finish methods, this does not clear featureCallback, so one reading session can
     * deliver many records before finishReading ends it.
     */
    private void notifyMeasurement(final VariableRecord feature, final LongRecord record) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        RecordListener record_listener;

        record_listener = featureCallback;

        if (record_listener != null) {
            record_listener.onRecord(feature, record);
        }
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
    }

    /**
     * Passes the count along with whether the count response was valid; on failure the count is
     * whatever storedRecordCount already held.
     */
    private void finishRecordCount(int counter, boolean newBool) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        if (recordCountCallback != null) {
            recordCountCallback.onResult(counter, newBool);
            recordCountCallback = null;
        }
        state = PLX_STATE.NONE;
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
    }

    /** ===================================================================================================================
     * GattOperations
     */

    // Maps the standard UUIDs to the alternate set when step is 1
    private UUID resolveUuid(final UUID uuid) {
        // With step 0 every UUID is returned unchanged. With step 1 only the four listed UUIDs are
        // swapped, and any other UUID passes through.
        if (step == 1) {
            // The UUIDs are compared by their string forms, ignoring case.
            if (String.valueOf(uuid).compareToIgnoreCase(String.valueOf(BleUuids.PLX_SERVICE)) == 0) {
                return BleUuids.PLX_SERVICE_ALT;
            }
            if (String.valueOf(uuid).compareToIgnoreCase(String.valueOf(BleCharacteristicUuids.PLX_FEATURE)) == 0) {
                return BleCharacteristicUuids.PLX_FEATURE_ALT;
            }
            if (String.valueOf(uuid).compareToIgnoreCase(String.valueOf(BleCharacteristicUuids.PLX_MEASUREMENT)) == 0) {
                return BleCharacteristicUuids.PLX_MEASUREMENT_ALT;
            }
            if (String.valueOf(uuid).compareToIgnoreCase(String.valueOf(BleCharacteristicUuids.RECORD_ACCESS_CONTROL_POINT)) == 0) {
                return BleCharacteristicUuids.RECORD_ACCESS_CONTROL_POINT_ALT;
            }
        }
        return uuid;
    }

    /**
     * When enabled, measurement notifications are routed to handleMeasurement. When disabled, no
     * callback is registered; the constructor uses this to probe the UUID set.
     */
    private boolean enableMeasurementNotify(final boolean enabled) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        boolean result;

        ResponseCallback response = null;
        if (enabled) {
            response = new ResponseCallback() {
                @Override
                public void onResponse(byte[] responseData, boolean success) {
                    handleMeasurement(responseData, success);
                }
            };
        }
        result = this.gatt.setNotification(resolveUuid(BleUuids.PLX_SERVICE), resolveUuid(BleCharacteristicUuids.PLX_MEASUREMENT), enabled, null, response);

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
        return result;
    }

    /**
     * Called before every control-point write so that the device's reply arrives through
     * handleRacpResponse. The reply is then dispatched by the current state.
     */
    private boolean enableRacpIndication() {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        boolean result;

        final ResponseCallback response = new ResponseCallback() {
            @Override
            public void onResponse(byte[] responseData, boolean success) {
                handleRacpResponse(responseData, success);
            }
        };
        result = this.gatt.setNotification(resolveUuid(BleUuids.PLX_SERVICE), resolveUuid(BleCharacteristicUuids.RECORD_ACCESS_CONTROL_POINT), true, null, response);

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
        return result;
    }

    /**  ============================================================================================================
     * SIG-BT CALLBACK
     */

    protected enum PLX_STATE {
        NONE,
        READING_FEATURE,
        READING_MEASUREMENT,
        READING_NUMBER_OF_STORED_RECORDS,
        READING_RECORDS,
        /**
         * GETTING_NUMBER_OF_STORED_RECORDS is the standalone count request, which ends in
         * finishRecordCount. READING_NUMBER_OF_STORED_RECORDS is the count step inside a reading
         * session, which continues into READING_RECORDS or finishReading.
         */
        GETTING_NUMBER_OF_STORED_RECORDS,
        DELETING_STORED_RECORDS,
    }

    /**
     * Success requires all of the following: the response arrived, it parsed, it is a
     * response-code reply to the delete request, and its value is Success. Any other reply reports
     * false.
     */
    private void onDeleteResponse(OHQSigRacp.RacpResponse racpResponse, boolean success) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        finishDelete(
                (success && (racpResponse != null) && (racpResponse.opCode == OHQSigRacp.OpCode.ResponseCode) &&
                        (racpResponse.requestOpCode == OHQSigRacp.OpCode.DeleteStoredRecords) &&
                        (racpResponse.responseValue == OHQSigRacp.ResponseValue.Success)));
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
    }

    /**
     * Entry point of a reading session once the feature read returns. It resets the session flags
     * and then chooses the normal or pairing path.
     */
    protected synchronized void handleFeature(final VariableRecord feature, final boolean success) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        boolean started = false;

        helper.add("onFeature");
        // A feature reply arriving in any other state is ignored and changes nothing.
        if (state != PLX_STATE.READING_FEATURE) {
            return;
        }
        if (success && (feature != null)) {
            this.feature = feature;

            // These are session values: the counters and the dataReceived, noStorage and success
            // flags start fresh for each reading.
            storedRecordCount = 0;
            readIndex = 0;
            started = true;
            this.success = true;
            dataReceived = false;

            // Judgment for the presence of storage
            noStorage = !hasStorage();

            // In normal mode only live measurements are awaited; stored records are not requested
            // here.
            if (mode != 0) { // not pairing
                OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.M, "normal mode");
                state = PLX_STATE.READING_MEASUREMENT;
                started = enableMeasurementNotify(true);
            } else { // pairing
                OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.M, "pairing mode");
                // Pairing mode does not wait for a live measurement, so the measurement side is
                // marked done up front. Completion then depends only on the stored-record side.
                dataReceived = true;

                if (noStorage) {
                    // If the product has no storage, reading stored data is not required.
                    OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.M, "not have storage");
                    finishReading(true);
                } else {
                    OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.M, "have storage");
                    state = PLX_STATE.READING_NUMBER_OF_STORED_RECORDS;
                    // Because of the && short-circuit, the count request is sent only if enabling
                    // notifications succeeded.
                    started = (enableMeasurementNotify(true) &&
                            requestNumberOfStoredRecords());
                }
            }
        }

        // started stays false if the feature read failed or could not be parsed, or if a follow-up
        // request could not be issued. In any of those cases the session ends with false.
        if (!started) {
            finishReading(false);
        }

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
    }

    /**
     * Parses each notification and offers it to acceptMeasurement. It also ends the session when
     * both the measurement side and the storage side are done.
     */
    private synchronized void handleMeasurement(final byte[] data, final boolean success) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);

        helper.add("onMeasurement");
        // Notifications are therefore handled in every READING_* state, including READING_FEATURE.
        if ((state == PLX_STATE.NONE) || (state == PLX_STATE.GETTING_NUMBER_OF_STORED_RECORDS) || (state == PLX_STATE.DELETING_STORED_RECORDS)) {
            // ignored due to unexpected state
            return;
        }

        // State judgment
        final LongRecord measurement = LongRecord.parse(data);
        // The feature must already have been stored by a successful handleFeature, otherwise the
        // notification counts as a failure.
        if (success && (measurement != null) && (feature != null)) {
            if (acceptMeasurement(feature, measurement, data)) {
                notifyMeasurement(feature, measurement); // Notify record
            }
        } else {
            // A failed or unparsable notification marks both sides done, so finishReading(false)
            // runs immediately below.
            this.success = false;
            this.dataReceived = true;
            this.noStorage = true;
        }

        // Reading of data is complete
        if (dataReceived && noStorage) {
            // Example: in pairing mode dataReceived is already true, so a session whose record
            // count came back as 0 (noStorage true) finishes on the next notification.
            finishReading(this.success);
        }

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
    }

    /** Handles a response from the record access control point.
     *
     * @param data received data
     * @param success whether the response was received successfully
     */
    private synchronized void handleRacpResponse(byte[] data, boolean success) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        helper.add("onRecordAccessPoint");
        // The reply is parsed before the state is checked. A null result is passed on, and each
        // handler checks for it.
        OHQSigRacp.RacpResponse response = OHQSigRacp.parseResponse(data);
        switch (state) {
            case GETTING_NUMBER_OF_STORED_RECORDS:
            case READING_NUMBER_OF_STORED_RECORDS:
                handleNumberOfRecordsResponse(response, success);
                break;
            case READING_RECORDS:
                handleRecord(response, success);
                break;
            case DELETING_STORED_RECORDS:
                onDeleteResponse(response, success);
                break;
            // Replies in any other state, such as NONE or READING_MEASUREMENT, are dropped.
            default:
                break;
        }
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
    }

    /**
     * Shared by the standalone count request and the counting step of a reading session; the
     * current state decides which path follows.
     */
    private void handleNumberOfRecordsResponse(OHQSigRacp.RacpResponse response, boolean success) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        boolean started = false;
        if (success &&
                (response != null) &&
                (response.opCode == OHQSigRacp.OpCode.NumberOfStoredRecordsResponse)) {
            // Only a valid NumberOfStoredRecordsResponse updates the count. On failure the
            // previous value is kept, and in a reading session that value is 0 from handleFeature.
            storedRecordCount = response.numberOfRecords;
            started = true;
        } else {
            this.success = false;
        }

        // The standalone request ends here, reporting the count and whether it was valid.
        if (state == PLX_STATE.GETTING_NUMBER_OF_STORED_RECORDS) {
            finishRecordCount(storedRecordCount, started);
        } else {
            // Example: a reply of 5 records moves to READING_RECORDS and requests them. A reply of
            // 0 marks storage as done instead.
            if (storedRecordCount > 0) {
                OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.M, "has records.");
                state = PLX_STATE.READING_RECORDS;
                if (!requestReadRecords()) {
                    finishReading(false);
                }
            } else {
                OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.M, "no records.");
                // With no records, the session ends now only if the measurement side is also done.
                // Otherwise handleMeasurement finishes it once it sees both flags.
                this.noStorage = true;
                if (this.dataReceived) {
                    finishReading(this.success);
                }
                // The next process is not performed when the storage is zero.
            }
        }
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
    }

    /**
     * Despite its name, this writes the delete-all-records command. It is used only by
     * deleteStoredRecords, and its reply is handled by onDeleteResponse.
     */
    private boolean requestAllRecords() {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        if (!enableRacpIndication()) {
            return false;
        }
        // Write the delete-all-records command to the record access control point
        boolean result = this.gatt.writeCharacteristic(
                resolveUuid(BleUuids.PLX_SERVICE),
                resolveUuid(BleCharacteristicUuids.RECORD_ACCESS_CONTROL_POINT),
                OHQSigRacp.deleteAllRecordsCommand(),
                null);

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
        return result;
    }

    /**
     * The read reply is parsed into a VariableRecord and handed to handleFeature. A failed parse
     * arrives there as null and ends the session with false.
     */
    private boolean requestFeature() {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);

        ResponseCallback response = new ResponseCallback() {
            @Override
            public void onResponse(byte[] responseData, boolean success) {
                handleFeature(VariableRecord.parse(responseData), success);
            }
        };
        boolean result = this.gatt.readCharacteristic(
                resolveUuid(BleUuids.PLX_SERVICE),
                resolveUuid(BleCharacteristicUuids.PLX_FEATURE),
                response);
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
        return result;
    }

    /**
     * Fires the session listener's onResult at most once and unlocks the state machine. It is
     * protected so subclass record handling can end the session too.
     */
    protected void finishReading(boolean result) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        if (featureCallback != null) {
            featureCallback.onResult(result);
            featureCallback = null;
        }
        state = PLX_STATE.NONE;
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
    }

    /** Decides whether a received measurement is passed to the listener.
     *
     * @param feature   Feature
     * @param record    Record
     * @param data    Received data
     *
     * @return true if the measurement is to be notified
     */
    protected abstract boolean acceptMeasurement(final VariableRecord feature, final LongRecord record, final byte[] data);

    /** Handles a record access control point response while reading records.
     * @param request parsed response
     * @param success whether the response was received successfully
     */
    protected abstract void handleRecord(final OHQSigRacp.RacpResponse request, final boolean success);

    /** ===================================================================================================================
     * Methods
     */

    /** Deletes all stored records.
     *
     * @param callback result call back
     */
    public synchronized boolean deleteStoredRecords(final BooleanListener callback) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        // Refuses to start while any other request or reading session is in progress.
        if (state != PLX_STATE.NONE) {
            return false;
        }
        // The state and callback are set before the request is issued, and they are rolled back if
        // issuing fails so that a later call can start.
        state = PLX_STATE.DELETING_STORED_RECORDS;
        deleteCallback = callback;

        boolean result = requestAllRecords();
        if (!result) {
            deleteCallback = null;
            state = PLX_STATE.NONE;
        }

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);

        return result;
    }

    /** Reads the feature and then the measurements.
     *
     * @param callback result call back
     *
     * @return true if the request was started, false otherwise
     */
    public synchronized boolean readFeature(final RecordListener callback) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        if (state != PLX_STATE.NONE) {
            return false;
        }
        // The same gate-and-rollback pattern as deleteStoredRecords, but here it starts a reading
        // session.
        state = PLX_STATE.READING_FEATURE;
        featureCallback = callback;

        boolean result = requestFeature();
        if (!result) {
            featureCallback = null;
            state = PLX_STATE.NONE;
        }

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);

        return result;
    }

    /** Gets the number of stored records.
     * @param callback result call back
     *
     * @return true if the request was started, false otherwise
     */
    public synchronized boolean getNumberOfStoredRecords(final IntBooleanListener callback) {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        if (state != PLX_STATE.NONE) {
            return false;
        }
        // The same pattern again, for the standalone count request.
        state = PLX_STATE.GETTING_NUMBER_OF_STORED_RECORDS;
        recordCountCallback = callback;

        boolean result = requestNumberOfStoredRecords();
        if (!result) {
            recordCountCallback = null;
            state = PLX_STATE.NONE;
        }

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);

        return result;
    }

    /** Whether the device has storage.
     *
     * @return true if the feature flags report storage, false otherwise
     */
    protected boolean hasStorage() {
        boolean result = false;
        if (feature != null) {
            if (feature.flags != null) {
                // Storage is reported only when bit2 of the feature flags equals 1. A missing
                // feature or missing flags counts as no storage.
                result = (feature.flags.bit2 == 1);
            }
        }

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.SE, result);
        return result;
    }

    /**
     * Enables control-point indications first, then writes the report-number command; the count
     * arrives through handleRacpResponse.
     */
    protected boolean requestNumberOfStoredRecords() {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        if (!enableRacpIndication()) {
            return false;
        }
        boolean result = gatt.writeCharacteristic(resolveUuid(BleUuids.PLX_SERVICE),
                resolveUuid(BleCharacteristicUuids.RECORD_ACCESS_CONTROL_POINT),
                OHQSigRacp.reportNumberOfRecordsCommand(),
                null);
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
        return result;
    }

    /**
     * Sends the report-records command after enabling indications. Each reply is routed to the
     * subclass's handleRecord while the state is READING_RECORDS.
     */
    protected boolean requestReadRecords() {
        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.S);
        if (!enableRacpIndication()) {
            return false;
        }
        boolean result = this.gatt.writeCharacteristic(resolveUuid(BleUuids.PLX_SERVICE),
                resolveUuid(BleCharacteristicUuids.RECORD_ACCESS_CONTROL_POINT),
                OHQSigRacp.reportRecordsCommand(),
                null);

        OhqLog.logTagEntry("OHQSigPlxs", DebugLog.eLogKind.E);
        return result;
    }

    /** ===================================================================================================================
     * field values
     */

    private final int mode;
    // Selects the UUID set used by resolveUuid
    private int step;
    /**
     * Set only by a successful handleFeature. It stays set after the session ends and is used to
     * accept later notifications.
     */
    private VariableRecord feature = null;

    /**
     * Reset to 0 at the start of each reading session; it is filled from a valid count reply.
     */
    protected int storedRecordCount = 0;
    protected int readIndex = 0;

    /**
     * dataReceived marks the live-measurement side as done, and noStorage marks the stored-record
     * side as done. A reading session ends when both are true.
     */
    protected boolean dataReceived = false;
    protected boolean noStorage = false;
    /**
     * Overall session outcome passed to finishReading. Any failed step clears it.
     */
    protected boolean success = true;
    /**
     * NONE means idle. Every public entry point requires it, and every finish method restores it.
     */
    protected PLX_STATE state = PLX_STATE.NONE;
}
