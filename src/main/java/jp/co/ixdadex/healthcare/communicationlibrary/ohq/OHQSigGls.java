/*
 * Reads stored glucose records from a device's Glucose Service over GATT, and separately asks the
 * device how many records it holds. readFeature turns on the measurement, measurement context and
 * Record Access Control Point indications, then reads the Glucose Feature. Once the feature
 * arrives it writes a report-stored-records command; measurement and context indications are then
 * paired by sequence number and delivered with the feature record until an RACP reply ends the
 * run. getNumberOfStoredRecords writes a count command and completes on the RACP reply, and one
 * state field lets only one of these flows run at a time.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.DataListener;
import listeners.IntBooleanListener;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.BleCharacteristicUuids;
import ble.BleUuids;

import app.ohq.parser.ExtendedRecordB;
import app.ohq.parser.FlagRecord2;
import app.ohq.parser.ShortFlags;

public class OHQSigGls extends GattBasedCommunicator {

  private DataListener featureCallback = null;

  private IntBooleanListener storedRecordsCallback = null;

  /**
   * Feature record from the latest feature read. It is passed alongside every measurement
   * delivered in that run.
   */
  private ShortFlags feature = null;

  /**
   * Measurement payloads waiting for their context, keyed by sequence number written as a decimal
   * string.
   */
  private final Bundle measurementBundle = new Bundle();

  /**
   * Context payloads waiting for their measurement, keyed the same way as the measurement bundle.
   */
  private final Bundle measurementContextBundle = new Bundle();

  /**
   * Filter value given to readFeature. It is kept so that onFeature can pass it to the
   * report-stored-records command written after the feature read.
   */
  private int requestValue = 0;

  protected OHQSigGls(final GattOperations gattOperations)
  {
    super(gattOperations);

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    // Starts with both indications off and no callbacks installed, so nothing is buffered until
    // readFeature turns them on.
    enableMeasurementIndication(false);
    enableMeasurementContextIndication(false);

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  /**
   * Ends a readFeature run. It reports the overall result once, drops the listener and frees the
   * state for the next request. It is also used when a measurement or context indication reports
   * failure.
   */
  private void finishFeature(boolean result)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    if (featureCallback != null) {
      featureCallback.onResult(result);
      featureCallback = null;
    }

    state = GLS_STATE.NONE;

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  private void notifyMeasurement(ShortFlags featureRecord, ExtendedRecordB measurement, FlagRecord2 measurementContext)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    // Unlike finishFeature, this keeps the listener, so it can be called once for each record
    // during a run.
    if (featureCallback != null) {
      featureCallback.onData(featureRecord, measurement, measurementContext);
    }

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  private void finishRecordCount(int numberOfRecords, boolean result)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    if (storedRecordsCallback != null) {
      storedRecordsCallback.onResult(numberOfRecords, result);
      storedRecordsCallback = null;
    }

    state = GLS_STATE.NONE;

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  private boolean enableMeasurementIndication(boolean enable)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    ResponseCallback callback = null;

    if (enable) {
      callback = new ResponseCallback() {
        @Override
        public void onResponse(byte[] bytes, boolean result) {
          // The sequence number used for pairing is whatever ExtendedRecordB.readLength returns
          // for these bytes. A value of -1 makes onMeasurement skip the payload.
          int sequenceNumber = ExtendedRecordB.readLength(bytes);
          onMeasurement(sequenceNumber, bytes, result);
        }
      };
    }

    boolean ret = gatt.setNotification(BleUuids.GLUCOSE_SERVICE,//GLSService
            BleCharacteristicUuids.GLUCOSE_MEASUREMENT,//Glucose Measurement
            enable,
            null,
            callback);

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);

    return ret;
  }

  private boolean enableMeasurementContextIndication(boolean enable)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    ResponseCallback callback = null;

    if (enable) {
      callback = new ResponseCallback() {
        @Override
        public void onResponse(byte[] bytes, boolean result) {
          int sequenceNumber = ExtendedRecordB.readLength(bytes);
          onMeasurementContext(sequenceNumber, bytes, result);
        }
      };
    }

    boolean ret = gatt.setNotification(BleUuids.GLUCOSE_SERVICE,//GLSService
            BleCharacteristicUuids.GLUCOSE_MEASUREMENT_CONTEXT,//Glucose Measurement Context
            enable,
            null,
            callback);

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);

    return ret;
  }

  private boolean enableRacpIndication()
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    ResponseCallback callback = new ResponseCallback() {
      @Override
      public void onResponse(byte[] bytes, boolean result) {
        // Every RACP reply goes through one handler, which routes it by the current state.
        onRecordAccessPoint(bytes, result);
      }
    };

    boolean ret = gatt.setNotification(BleUuids.GLUCOSE_SERVICE,//GLSService
            BleCharacteristicUuids.RECORD_ACCESS_CONTROL_POINT,//Record Access Control Point
            true,
            null,
            callback);

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);

    return ret;
  }

  private synchronized void onFeature(ShortFlags featureRecord, boolean result)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    helper.add("onFeature");

    // A feature response that arrives outside a readFeature run is ignored.
    if (state != GLS_STATE.READING_FEATURE) {
      return;
    }

    // The feature is stored before the check, so the measurements of this run carry it.
    feature = featureRecord;

    if (!result || feature == null) {
      finishFeature(false);
    } else {
      // The state moves to READING_MEASUREMENT before the command is written, so indications that
      // come right after it are accepted. If the write cannot be issued, the run ends with false.
      state = GLS_STATE.READING_MEASUREMENT;
      if (!requestReportStoredRecords(requestValue)) {
        finishFeature(false);
      }
    }

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  private synchronized void onMeasurement(int sequenceNumber, byte[] data, boolean result)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    helper.add("onMeasurement");

    // Indications outside the reading phase are dropped, including any that arrive while the
    // feature read is still pending.
    if (state != GLS_STATE.READING_MEASUREMENT) {
      return;
    }
    // A failed indication aborts the whole run and reports false to the listener.
    if (!result) {
      finishFeature(false);
      return;
    } else {
      if (sequenceNumber != -1) {
        // The payload is buffered under its sequence number and then delivered if the matching
        // context is already there. For example, measurement 5 arriving before context 5 waits in
        // the bundle until context 5 calls tryDeliverMeasurement(5).
        measurementBundle.putByteArray(Integer.toString(sequenceNumber), data);
        tryDeliverMeasurement(sequenceNumber);
      }
    }

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  private synchronized void onMeasurementContext(int sequenceNumber, byte[] data, boolean result)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    helper.add("onMeasurementContext");

    if (state != GLS_STATE.READING_MEASUREMENT) {
      return;
    }
    if (!result) {
      finishFeature(false);
      return;
    } else {
      if (sequenceNumber != -1) {
        // Mirrors onMeasurement. The order of arrival does not matter, because whichever half
        // comes second triggers delivery.
        measurementContextBundle.putByteArray(Integer.toString(sequenceNumber), data);
        tryDeliverMeasurement(sequenceNumber);
      }
    }

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  // Delivers a record once both its measurement and its context have arrived
  private void tryDeliverMeasurement(int sequenceNumber)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    // Runs under the lock of its synchronized callers. A sequence number that has only one half so
    // far stays buffered.
    byte[] measurementData = measurementBundle.getByteArray(Integer.toString(sequenceNumber));
    byte[] measurementContextData = measurementContextBundle.getByteArray(Integer.toString(sequenceNumber));
    // Both halves are removed before parsing, so a pair is handled at most once. A pair whose
    // measurement or context does not parse is dropped without telling the listener.
    if (measurementData != null && measurementContextData != null) {
      measurementBundle.remove(Integer.toString(sequenceNumber));
      measurementContextBundle.remove(Integer.toString(sequenceNumber));

      ExtendedRecordB measurement = ExtendedRecordB.parse(measurementData);
      FlagRecord2 measurementContext = FlagRecord2.parse(measurementContextData);
      if (measurement != null && measurementContext != null) {
        notifyMeasurement(feature, measurement, measurementContext);
      }
    }

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  private synchronized void onRecordAccessPoint(byte[] data, boolean result)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    helper.add("onRecordAccessPoint");

    // A null parse result is passed on, and each handler treats it as failure.
    OHQSigRacp.RacpResponse response = OHQSigRacp.parseResponse(data);

    // Only the two states that wait on RACP consume the reply. In NONE or READING_FEATURE the
    // reply is ignored.
    switch (state) {
      case GETTING_NUMBER_OF_STORED_RECORDS:
        onNumberOfStoredRecords(response, result);
        break;
      case READING_MEASUREMENT:
        onReportStoredRecords(response, result);
        break;
    }

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  private void onNumberOfStoredRecords(OHQSigRacp.RacpResponse response, boolean tr)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    boolean result = false;
    int numberOfRecords = 0;

    // Success needs a transport success, a parsed reply and the number-of-stored-records opcode.
    // Anything else reports 0 records with false.
    if (tr && response != null &&
            response.opCode == OHQSigRacp.OpCode.NumberOfStoredRecordsResponse) {
      result = true;
      numberOfRecords = response.numberOfRecords;
    }

    finishRecordCount(numberOfRecords, result);

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  private void onReportStoredRecords(OHQSigRacp.RacpResponse response, boolean tr)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    boolean result = false;
    // Any RACP reply in the reading phase ends the run. The run succeeds only on a general
    // response code that answers ReportStoredRecords with Success or NoRecordsFound, so an empty
    // device still counts as success.
    if (tr && response != null &&
            response.opCode == OHQSigRacp.OpCode.ResponseCode &&
            response.requestOpCode == OHQSigRacp.OpCode.ReportStoredRecords) {
      if (response.responseValue == OHQSigRacp.ResponseValue.Success ||
              response.responseValue == OHQSigRacp.ResponseValue.NoRecordsFound) {
        result = true;
      }
    }

    finishFeature(result);

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);
  }

  private boolean enableFeatureIndication()
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    ResponseCallback callback = new ResponseCallback() {
      @Override
      public void onResponse(byte[] bytes, boolean result) {
        ShortFlags flags = ShortFlags.parse(bytes);
        onFeature(flags, result);
      }
    };

    // This read is the last setup step. Its response, handled in onFeature, drives the rest of the
    // run.
    boolean ret = gatt.readCharacteristic(BleUuids.GLUCOSE_SERVICE,//GLSService
            BleCharacteristicUuids.GLUCOSE_FEATURE,//Glucose Feature
            callback);

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);

    return ret;
  }

  private boolean requestNumberOfStoredRecords(int requestValue)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    byte[] data = OHQSigRacp.createNumberOfStoredRecordsRequest(requestValue);
    // The write is sent with a null callback. The device's answer comes back as an RACP indication
    // handled by onRecordAccessPoint.
    boolean ret = gatt.writeCharacteristic(BleUuids.GLUCOSE_SERVICE,//GLSService
            BleCharacteristicUuids.RECORD_ACCESS_CONTROL_POINT,//Record Access control Point
            data,
            null);

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);

    return ret;
  }

  private boolean requestReportStoredRecords(int requestValue)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    byte[] data = OHQSigRacp.createReportStoredRecordsRequest(requestValue);
    boolean ret = gatt.writeCharacteristic(BleUuids.GLUCOSE_SERVICE,//GLSService
            BleCharacteristicUuids.RECORD_ACCESS_CONTROL_POINT,//Record Access control Point
            data,
            null);

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);

    return ret;
  }

  public synchronized boolean readFeature(int value, final DataListener listener)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    // Rejects the call while any flow is in progress, including a count request.
    if (state != GLS_STATE.NONE) {
      return false;
    }

    state = GLS_STATE.READING_FEATURE;
    featureCallback = listener;
    requestValue = value;

    // Each setup step runs only if the previous one was issued, in this order. This puts the
    // indication callbacks in place before the feature read can trigger the report command. The
    // first failure skips the remaining steps and rolls back the listener and state.
    boolean ret = true;
    if(ret){
      ret = enableMeasurementIndication(true);
    }
    if(ret){
      ret = enableMeasurementContextIndication(true);
    }
    if(ret){
      ret = enableRacpIndication();
    }
    if(ret){
      ret = enableFeatureIndication();
    }
    if(!ret){
      featureCallback = null;
      state = GLS_STATE.NONE;
    }

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);

    // True means the flow has started; the records and the final result arrive through the
    // listener.
    return ret;
  }

  public synchronized boolean getNumberOfStoredRecords(int value, final IntBooleanListener listener)
  {
    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.S);

    if (state != GLS_STATE.NONE) {
      return false;
    }

    state = GLS_STATE.GETTING_NUMBER_OF_STORED_RECORDS;
    storedRecordsCallback = listener;

    // RACP indications are enabled before the count command is written, so the reply has a handler
    // registered. A failure at either step rolls back the listener and state.
    boolean ret = true;
    if(ret){
      ret = enableRacpIndication();
    }
    if(ret){
      ret = requestNumberOfStoredRecords(value);
    }
    if(!ret){
      storedRecordsCallback = null;
      state = GLS_STATE.NONE;
    }

    OhqLog.logTagEntry("OHQSigGls", DebugLog.eLogKind.E);

    return ret;
  }

  private enum GLS_STATE {
    NONE,
    READING_FEATURE,
    READING_MEASUREMENT,
    GETTING_NUMBER_OF_STORED_RECORDS
  }

  GLS_STATE state = GLS_STATE.NONE;
}
