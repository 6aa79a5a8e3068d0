/*
 * Reads two Device Information Service characteristics over GATT, the serial number string and the
 * system ID, and hands each parsed result to a one-shot listener. Both public requests share one
 * state field, so only one read can be outstanding at a time, and a request made while another is
 * pending returns false at once. Each request stores its listener and issues the read. The
 * response callback parses the bytes and passes them to the matching handler, which fires the
 * listener once, clears it and returns the state to NONE.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ItemListener;
import listeners.ValueListener;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import ble.BleCharacteristicUuids;
import ble.BleUuids;

import app.ohq.parser.TextRecord;
import app.ohq.parser.Utf8Record;

public class OHQSigDis extends GattBasedCommunicator {

  /**
   * One-shot listener for the pending system ID read. It is cleared after it fires, or when the
   * read cannot be issued.
   */
  private ItemListener systemIdCallback = null;

  private ValueListener serialNumberCallback = null;

  protected OHQSigDis(final GattOperations gattOperations)
  {
    super(gattOperations);
    OhqLog.logTagEntry("OHQSigDis", DebugLog.eLogKind.SE);
  }

  private synchronized void handleSerialNumber(Utf8Record serialNumber, boolean result)
  {
    OhqLog.logTagEntry("OHQSigDis", DebugLog.eLogKind.S);

    helper.add("onGetSerialNumber");

    // A response that arrives when no read is pending is ignored. The state does not record which
    // characteristic was requested, so this only checks that some read is outstanding.
    if (state == DIS_STATE.GETTING) {
      // A null parse result is replaced by an empty record and reported as a failure, so the
      // listener never receives null.
      if (serialNumber == null) {
        serialNumber = new Utf8Record();
        result = false;
      }
      if (serialNumberCallback != null) {
        serialNumberCallback.onValue(serialNumber, result);
        serialNumberCallback = null;
      }
      // Resetting the state here is what lets the next request through.
      state = DIS_STATE.NONE;
    }

    OhqLog.logTagEntry("OHQSigDis", DebugLog.eLogKind.E);
  }

  private synchronized void handleSystemId(TextRecord systemId, boolean result)
  {
    OhqLog.logTagEntry("OHQSigDis", DebugLog.eLogKind.S);

    helper.add("onGetSystemId");

    if (state == DIS_STATE.GETTING) {
      if (systemId == null) {
        systemId = new TextRecord();
        result = false;
      }
      if (systemIdCallback != null) {
        systemIdCallback.onItem(systemId, result);
        systemIdCallback = null;
      }
      state = DIS_STATE.NONE;
    }

    OhqLog.logTagEntry("OHQSigDis", DebugLog.eLogKind.E);
  }

  public synchronized boolean requestSerialNumber(final ValueListener listener)
  {
    OhqLog.logTagEntry("OHQSigDis", DebugLog.eLogKind.S);

    // Rejects the call while either read is still pending.
    if (state != DIS_STATE.NONE) {
      return false;
    }

    state = DIS_STATE.GETTING;
    serialNumberCallback = listener;

    ResponseCallback callback = new ResponseCallback() {
      @Override
      public void onResponse(byte[] bytes, boolean result) {
        Utf8Record serialNumber = Utf8Record.parse(bytes);
        handleSerialNumber(serialNumber, result);
      }
    };

    boolean ret = gatt.readCharacteristic(BleUuids.DEVICE_INFORMATION_SERVICE,//DISService
                                BleCharacteristicUuids.SERIAL_NUMBER_STRING,//Serial Number String
                                callback);
    // If the read could not be started, no response will come, so the listener and state are
    // rolled back. A true return only means the read was issued; the value arrives later on the
    // listener.
    if(!ret){
      serialNumberCallback = null;
      state = DIS_STATE.NONE;
    }

    OhqLog.logTagEntry("OHQSigDis", DebugLog.eLogKind.E);

    return ret;
  }

  public synchronized boolean requestSystemId(final ItemListener listener)
  {
    OhqLog.logTagEntry("OHQSigDis", DebugLog.eLogKind.S);

    if (state != DIS_STATE.NONE) {
      return false;
    }

    state = DIS_STATE.GETTING;
    systemIdCallback = listener;

    ResponseCallback callback = new ResponseCallback() {
      @Override
      public void onResponse(byte[] bytes, boolean result) {
        TextRecord systemId = TextRecord.parse(bytes);
        handleSystemId(systemId, result);
      }
    };

    boolean ret = gatt.readCharacteristic(BleUuids.DEVICE_INFORMATION_SERVICE,//DISService
                                BleCharacteristicUuids.SYSTEM_ID,//System ID
                                callback);
    if(!ret){
      systemIdCallback = null;
      state = DIS_STATE.NONE;
    }

    OhqLog.logTagEntry("OHQSigDis", DebugLog.eLogKind.E);

    return ret;
  }

  private enum DIS_STATE {
    NONE,
    GETTING
  }

  DIS_STATE state = DIS_STATE.NONE;
}
