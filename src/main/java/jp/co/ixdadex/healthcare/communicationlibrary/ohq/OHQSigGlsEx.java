/*
 * Talks to a vendor glucose service that uses one request characteristic and one response
 * indication. Each command carries a one-byte transaction ID from a counter that cycles through
 * 0x01 to 0xFF. A reply is accepted only when its ID matches the last command sent, except for the
 * 0xFF end marker. readMeasurements and getRecordCount enable the response indication, write a
 * command and complete through their listener when the response handler, routed by the shared
 * state, sees a result or an end marker. setDateTime is a single write with no reply handling, and
 * only one operation runs at a time.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.IntBooleanListener;
import listeners.ResponseListener;

import java.time.LocalDateTime;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.BleCharacteristicUuids;
import ble.BleUuids;

import app.ohq.parser.DateTimeRecord;
import app.ohq.parser.RecordBlock;

public class OHQSigGlsEx extends GattBasedCommunicator {

  private ResponseListener measurementCallback = null;

  private IntBooleanListener recordCountCallback = null;

  /**
   * Transaction ID for the next command. It never becomes 0x00, because nextSequence and
   * previousSequence wrap between 0x01 and 0xFF.
   */
  private byte sequenceNumber = (byte)0x01;

  protected OHQSigGlsEx(final GattOperations gattOperations)
  {
    super(gattOperations);
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);
    // The response indication starts off, with no callback installed.
    enableRacpIndication(false);
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);
  }

  /**
   * Ends a record read. It reports the result once, drops the listener and frees the state.
   */
  private void finishMeasurement(boolean result)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);
    if (measurementCallback != null) {
      measurementCallback.onResult(result);
      measurementCallback = null;
    }

    state = GLS_EX_STATE.NONE;

    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);
  }

  private void deliverMeasurement(final RecordBlock record)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);
    // Keeps the listener, so each stored record of the run can be delivered in turn.
    if (measurementCallback != null) {
      measurementCallback.onResponse(record);
    }

    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);
  }

  private void finishRecordCount(int recordCount, boolean result)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);
    if (recordCountCallback != null) {
      recordCountCallback.onResult(recordCount, result);
      recordCountCallback = null;
    }

    state = GLS_EX_STATE.NONE;

    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);
  }

  private boolean enableRacpIndication(boolean enable)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);

    ResponseCallback callback = null;

    if (enable) {
      callback = new ResponseCallback() {
        @Override
        public void onResponse(byte[] bytes, boolean result) {
          OHQSigGlsEx.this.onResponse(bytes, result);
        }
      };
    }

    boolean ret = gatt.setNotification(BleUuids.GLS_EX_SERVICE,
            BleCharacteristicUuids.GLS_EX_RESPONSE,
            enable,
            null,
            callback);

    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);

    return ret;
  }

  private void handleNumberOfStoredRecords(Command.CommandResponse response, boolean tr)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);
    helper.add("onReportNumberOfStoredRecord");

    boolean result = false;
    int recordCount = 0;

    // The count is accepted only with STX 0x01, the ID of the command just sent and a parsed
    // count. The sent ID is found as previousSequence of the already-advanced counter. For
    // example, after sending ID 0x01 the counter is 0x02, so the reply must carry 0x01. Otherwise
    // the listener gets 0 and false.
    if (tr && response != null && response.stx == 0x01 && response.trId == previousSequence(sequenceNumber) && response.totalRecordCount != null) {
      result = true;
      recordCount = response.totalRecordCount;
    }
    finishRecordCount(recordCount, result);

    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);
  }

  private void handleStoredRecord(Command.CommandResponse response, boolean tr)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);
    helper.add("onReportStoredRecord");

    if (tr && response != null) {
      // The checks run in order. A reply with the matching ID and a 17-byte record is delivered,
      // and the run continues. Otherwise a reply with ID 0xFF ends the run as success. Anything
      // else ends it with false, including a null or short payload. Because the ID test comes
      // first, a record reply whose ID matches 0xFF is delivered as a record.
      if (response.stx == 0x01 && response.trId == previousSequence(sequenceNumber) && response.measurement != null) {
        deliverMeasurement(RecordBlock.parse(response.measurement));
      } else if (response.stx == 0x01 && response.trId == (byte)0xFF) {
        finishMeasurement(true);
      } else {
        finishMeasurement(false);
      }
    } else {
      finishMeasurement(false);
    }

    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);
  }

  private synchronized void onResponse(byte[] bytes, boolean result)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);

    helper.add("onResponse");

    // The response is built even from null bytes; every field is then zero or null, and the
    // handlers treat it as failure.
    Command.CommandResponse response = new Command.CommandResponse(bytes);

    // Replies that arrive in NONE or SETTING_DATE_TIME are ignored, apart from the log below.
    switch (state){
      case GETTING_NUMBER_OF_STORED_RECORDS:
        handleNumberOfStoredRecords(response, result);
        break;
      case READING_MEASUREMENT:
        handleStoredRecord(response, result);
        break;
    }
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E, response.toString());
  }

  private boolean requestRecords(int startRecordNumber)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);

    byte[] data;
    // A value of 0 asks for all records. Any other value asks for records after that number; for
    // example, 300 goes out as bytes 0x01 0x2C in the command.
    if (startRecordNumber == 0) {
      data = Command.buildAllRecordsRequest(sequenceNumber);
    } else {
      data = Command.buildGreaterThanRequest(sequenceNumber, startRecordNumber);
    }
    // The counter advances before the write, so the handlers can match replies against
    // previousSequence. On a failed write it is stepped back, so the unused ID goes to the next
    // command.
    sequenceNumber = nextSequence(sequenceNumber);

    boolean ret = gatt.writeCharacteristic(BleUuids.GLS_EX_SERVICE,
                                BleCharacteristicUuids.GLS_EX_REQUEST,//Request Command Characteristic
                                data,
                                null);
    if(!ret){
      sequenceNumber = previousSequence(sequenceNumber);
    }

    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);

    return ret;
  }


  private boolean requestRecordCount()
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);

    // Uses the same ID handling as requestRecords: the current ID goes into the command, then the
    // counter moves on.
    byte[] data = Command.buildTotalRecordCountRequest(sequenceNumber);

    sequenceNumber = nextSequence(sequenceNumber);
    boolean ret = gatt.writeCharacteristic(BleUuids.GLS_EX_SERVICE,
            BleCharacteristicUuids.GLS_EX_REQUEST,//Request Command Characteristic
            data,
            null);
    if(!ret){
      sequenceNumber = previousSequence(sequenceNumber);
    }

    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);

    return ret;
  }
  /**
   * Inverse of nextSequence over the cycle 0x01 to 0xFF. 0x01 steps back to 0xFF, and any other
   * value goes to one less; for example, 0x80 (-128) minus one is -129, which narrows back to
   * 0x7F.
   */
  private byte previousSequence(byte seq) {
    if (seq == 0x01) {
      return (byte)0xFF;
    } else {
      return (byte)(seq - 1);
    }
  }

  /**
   * 0xFF wraps to 0x01, skipping 0x00. Other values add one; for example, 0x7F plus one is 128,
   * which the cast turns into 0x80 because the byte is signed.
   */
  private byte nextSequence(byte seq) {
    if (seq == (byte)0xFF) {
      return (byte)0x01;
    } else {
      return (byte)(seq + 1);
    }
  }

  public synchronized boolean readMeasurements(final int recordLastNumber, final ResponseListener listener)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);

    if (state != GLS_EX_STATE.NONE) {
      return false;
    }

    state = GLS_EX_STATE.READING_MEASUREMENT;
    measurementCallback = listener;

    // True means the command was written. Records then arrive through listener.onResponse, and the
    // end of the run arrives through listener.onResult.
    boolean ret = true;
    if(ret){
      ret = enableRacpIndication(true);
    }
    if(ret){
      ret = requestRecords(recordLastNumber);
    }
    if(!ret){
      measurementCallback = null;
      state = GLS_EX_STATE.NONE;
    }

    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);

    return ret;
  }

  public synchronized boolean getRecordCount(final IntBooleanListener listener)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);
    if (state != GLS_EX_STATE.NONE) {
      return false;
    }

    state = GLS_EX_STATE.GETTING_NUMBER_OF_STORED_RECORDS;
    recordCountCallback = listener;

    boolean ret = true;
    if(ret){
      ret = enableRacpIndication(true);
    }
    if(ret){
      ret = requestRecordCount();
    }
    if(!ret){
      recordCountCallback = null;
      state = GLS_EX_STATE.NONE;
    }
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);

    return ret;
  }

  public synchronized boolean setDateTime(LocalDateTime dateTime)
  {
    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.S);
    if (state != GLS_EX_STATE.NONE) {
      return false;
    }

    state = GLS_EX_STATE.SETTING_DATE_TIME;

    // The state is set and cleared within this call, so it only holds off other operations while
    // the write is issued. The return value reports whether the write was issued; no device reply
    // is awaited.
    boolean ret = gatt.writeCharacteristic(BleUuids.GLS_EX_SERVICE,
                                BleCharacteristicUuids.GLS_EX_DATE_TIME,
                                DateTimeRecord.toBytes(dateTime),
                                null);
    state = GLS_EX_STATE.NONE;

    OhqLog.logTagEntry("OHQSigGlsEx", DebugLog.eLogKind.E);

    return ret;
  }

  private enum GLS_EX_STATE {
    NONE,
    READING_MEASUREMENT,
    GETTING_NUMBER_OF_STORED_RECORDS,
    SETTING_DATE_TIME
  }

  GLS_EX_STATE state = GLS_EX_STATE.NONE;

  /**
   * Builds the 7-byte request frames for this service and splits its response frames into fields.
   */
  protected static abstract class Command {

    /**
     * Command codes are written big-endian into bytes 3 and 4 of a request. For example,
     * TotalRecordCount (16) becomes 0x00 0x10, and Reserved (65535) becomes 0xFF 0xFF.
     */
    public enum Param0 {
      FirstRecord(0),
      LastRecord(1),
      AllRecords(2),
      GreaterThanSeqNoRecords(3),
      DeleteAllGlucoseRecords(9),
      TotalRecordCount(16),
      Reserved(65535);
      private final int code;
      Param0(final int code){
        this.code = code;
      }
      int getCode() {
        return code;
      }
    }

    public static byte[] buildTotalRecordCountRequest(byte trId)
    {
      return new CommandRequest(trId, Param0.TotalRecordCount,  0).toBytes();
    }

    public static byte[] buildAllRecordsRequest(byte trId)
    {
      return new CommandRequest(trId, Param0.AllRecords, 0).toBytes();
    }

    public static byte[] buildGreaterThanRequest(byte trId, int recordNumber)
    {
      return new CommandRequest(trId, Param0.GreaterThanSeqNoRecords, recordNumber).toBytes();
    }

    public static class CommandRequest {

      public final byte trId;
      public final Param0 param0;
      /**
       * Encoded only for GreaterThanSeqNoRecords; the other builders pass 0.
       */
      public final Integer sequenceNumber;

      private CommandRequest(byte trId, Param0 param0, Integer sequenceNumber)
      {
        this.trId = trId;
        this.param0 = param0;
        this.sequenceNumber = sequenceNumber;
      }

      public byte[] toBytes()
      {
        // Layout: STX 0x01, the transaction ID, a fixed 0x01, two Param0 bytes, then two
        // sequence-number bytes.
        byte[] ret = new byte[7];
        ret[0] = 0x01;          //STX
        ret[1] = trId;          //TrID
        ret[2] = 0x01;
        int byte3 = ((param0.getCode() & 0xFF00) >> 8);
        ret[3] = (byte)byte3;   //Param0
        int byte4 = (param0.getCode() & 0xFF);
        ret[4] = (byte)byte4;   //Param0
        // Only the low 16 bits of the record number are sent, big-endian. For example, 300
        // (0x012C) gives 0x01 0x2C, and 70000 (0x11170) gives 0x11 0x70.
        if (param0 == Param0.GreaterThanSeqNoRecords) {
          int byte5 = (sequenceNumber >> 8 & 0xFF);
          ret[5] = (byte)byte5;   //sequence number
          int byte6 = (sequenceNumber & 0xFF);
          ret[6] = (byte)byte6;   //sequence number
        } else {
          ret[5] = 0;
          ret[6] = 0;
        }
        return ret;
      }

      @Override
      public String toString() {
        final StringBuilder sb = new StringBuilder("Command.Request{");
        sb.append("trId=").append(trId);
        sb.append(", param0=").append(param0);
        sb.append(", sequenceNumber=").append(sequenceNumber);
        sb.append('}');
        return sb.toString();
      }
    }


    public static class CommandResponse {

      public final byte stx;
      public final byte trId;
      public final Integer totalRecordCount;
      public final byte[] measurement;
      public final byte[] data;

      /**
       * Never throws on short input: any field that the length cannot supply stays 0 or null.
       */
      protected CommandResponse(byte[] bytes)
      {
        if (bytes == null) {
          stx = 0;
          trId = 0;
          totalRecordCount = null;
          measurement = null;
          data = null;
          return;
        }

        // Bytes 0 and 1 are the STX and the transaction ID when present. An empty or one-byte
        // frame leaves both at 0.
        if (bytes.length >= 2) {
          stx = bytes[0];
          trId = bytes[1];
        } else {
          stx = 0;
          trId = 0;
        }

        // A 5-byte frame with 0x02 in byte 2 is a count reply, read big-endian from bytes 3 and 4;
        // for example, 0x00 0x2A gives 42. A 17-byte frame is a record reply, and its 15 bytes
        // after the STX and ID become the measurement. Any other length carries neither.
        if (bytes.length == 5 && bytes[2] == 0x02) {
          totalRecordCount = OHQStpUtilities.readUInt16Raw(Arrays.copyOfRange(bytes, 3, 5), OHQStpUtilities.OHQStpByteOrder.BIG_ENDIAN);
          measurement = null;
        } else if (bytes.length == 17) {
          totalRecordCount = null;
          measurement = Arrays.copyOfRange(bytes, 2, 17);
        } else {
          totalRecordCount = null;
          measurement = null;
        }
        // Full copy of the raw frame, printed by toString.
        data = Arrays.copyOfRange(bytes, 0, bytes.length);
      }

      @Override
      public String toString() {
        final StringBuilder sb = new StringBuilder("Command.Response{");
        sb.append("stx=").append(stx);
        sb.append(", trId=").append(trId);
        sb.append(", totalRecordCount=").append(totalRecordCount);
        sb.append(", measurement=").append(OHQStpUtilities.toHexString(measurement));
        sb.append(", data=").append(OHQStpUtilities.toHexString(data));
        sb.append('}');
        return sb.toString();
      }
    }
  }

}
