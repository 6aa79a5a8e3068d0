/*
 * Runs a pairing and key-setup handshake over the pairing characteristic of one of two BLE
 * services, then encrypts and decrypts payloads for those services through native routines. A
 * lazily built state machine moves from IDLE into CUSTOM_PAIRING when startEncryption is called.
 * There a branch picks a full pairing request when no LTK is held, or a start-encryption request
 * when one is. Each success response then advances to the challenge step and to LTK retrieval,
 * which ends in ENCRYPTED. Device callbacks become asynchronous events, and error guards or native
 * failures return to IDLE and report lastError through the listener. The native handle, ltk,
 * encrypted flag and service UUID are shared by the actions and by encryptData and decryptData.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ByteArrayListener;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.UUID;

import ble.BleCharacteristic;
import ble.BleDescriptor;
import ble.BleDevice;
import ble.BleService;
import ble.callback.ByteTransform;
import ble.callback.SessionCallback;
import ble.statemachine.CompositeState;
import ble.statemachine.ConditionalState;
import ble.statemachine.StateMachine2;
import ble.statemachine.StateMachine3;
import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import ble.statemachine.function.Action;
import ble.statemachine.function.EventCallback;
import ble.statemachine.function.Guard;
import ble.statemachine.function.TimeoutProvider;
import ble.support.EventLog;
import ble.BleCharacteristicUuids;
import ble.BleUuids;
import result.ResultFactory;

/**
 * Implements ByteTransform so that outgoing characteristic values can pass through encryptData via
 * transform.
 */
public class OHQCustomPairing implements ByteTransform {
  private BleDevice device;
  private Handler handler;
  private String logTag;

  /**
   * Turns device session callbacks into state machine events: session start becomes the
   * write-characteristic event, session end the set-notification event, and session data the
   * characteristic-changed event; packet, step and error callbacks are ignored. It is registered
   * when CUSTOM_PAIRING is entered and removed on ENCRYPTED or on error.
   */
  private final SessionCallback deviceCallback = new SessionCallback() {
    @Override
    public void onPacket(BleDescriptor descriptor, byte[] data, StatusInfo status) {
    }

    @Override
    public void onSessionStart(BleCharacteristic c, StatusInfo status) {
      // The (characteristic, status) argument shape is exactly what isGattErrorCondition checks
      // for.
      dispatchEvent(EVT_ON_WRITE_CHARACTERISTIC, c, status);
    }

    @Override
    public void onSessionStep(int i, StatusInfo status) {
    }

    @Override
    public void onSessionEnd(BleCharacteristic c, StatusInfo status) {
      dispatchEvent(EVT_ON_SET_NOTIFICATION, c, status);
    }

    @Override
    public void onSessionData(BleCharacteristic c, byte[] data, StatusInfo status) {
      // The (characteristic, data, status) shape is what the success and error guards and the step
      // actions check for.
      dispatchEvent(EVT_ON_CHARACTERISTIC_CHANGED, c, data, status);
    }

    @Override
    public void onSessionError(BleDescriptor descriptor, StatusInfo status) {
    }

  };

  /**
   * Set by setArgStartEncryptionAction; read on the handler thread when a result is posted.
   */
  private ByteArrayListener pairingCallback = null;
  /**
   * Zero means no native session is open; finalizeAction shuts the session down only when this is
   * non-zero.
   */
  private long nativeHandle = 0;
  /**
   * Gates encryptData and decryptData; set on entering ENCRYPTED, cleared on entering IDLE.
   */
  private boolean encrypted = false;
  /**
   * Chosen in initializeAction; stays null if exactly one of the two services is not found, and
   * every write uses it as the service.
   */
  private UUID serviceUuid = null;
  /**
   * Reported by notifyErrorAction; reset to a zero-code status on each entry to IDLE.
   */
  private StatusInfo lastError = ResultFactory.create(0);

  /**
   * EVT_ names are raised internally by device callbacks and actions; CMD_ names come only from
   * startEncryption and cancelEncryption.
   */
  private static final String EVT_END_ENCRYPTION = "EVT_END_ENCRYPTION";
  private static final String EVT_ON_WRITE_CHARACTERISTIC = "EVT_ON_WRITE_CHARACTERISTIC";
  private static final String EVT_ON_CHARACTERISTIC_CHANGED = "EVT_ON_CHARACTERISTIC_CHANGED";
  private static final String EVT_CRYPTO_ERROR = "EVT_CRYPTO_ERROR";
  private static final String EVT_ON_SET_NOTIFICATION = "EVT_ON_SET_NOTIFICATION";

  private static final String CMD_START_ENCRYPTION = "CMD_START_ENCRYPTION";
  private static final String CMD_CANCEL_ENCRYPTION = "CMD_CANCEL_ENCRYPTION";

  // Native functions
  private native long nativeOmsecInitialize(byte[] ltk);
  private native void nativeOmsecShutdown(long handle);
  private native byte[] nativeOmsecGetPairingReq(long handle);
  private native byte[] nativeOmsecGetStartEncReq(long handle, byte[] value);
  private native byte[] nativeOmsecGetChallengeReq(long handle, byte[] value);
  private native byte[] nativeOmsecGetLtk(long handle, byte[] value);
  private native byte[] nativeOmsecAesEncrypt(long handle, byte[] plainData);
  private native byte[] nativeOmsecAesDecrypt(long handle, byte[] encryptedData);
  private static native int nativeOmsecGetPacketHeaderSize();
  private static native int nativeOmsecGetMaxCommandSize();
  private static native int nativeOmsecGetMaxDataSize();

  static {
    // If the library fails to load, the error is only logged, so the first native call later
    // throws UnsatisfiedLinkError instead.
    try {

      System.loadLibrary("nativeOmsec"); // native library name
    }
    catch(UnsatisfiedLinkError e) {
      OhqLog.logTagError("OHQCustomPairing", DebugLog.eLogKind.M,
                         "Omsec System.loadLibrary error" + e);
    }
  }

  /**
   * The size is decided entirely by native code; this wrapper only adds entry and exit logging.
   * The two methods below follow the same pattern.
   */
  public static int getPacketHeaderSize() {
    OhqLog.logTagEntry("OHQCustomPairing", DebugLog.eLogKind.S);
    int s = nativeOmsecGetPacketHeaderSize();
    OhqLog.logTagEntry("OHQCustomPairing", DebugLog.eLogKind.E, s);
    return s;
  }

  public static int getMaxCommandSize() {
    OhqLog.logTagEntry("OHQCustomPairing", DebugLog.eLogKind.S);
    int s = nativeOmsecGetMaxCommandSize();
    OhqLog.logTagEntry("OHQCustomPairing", DebugLog.eLogKind.E, s);
    return s;
  }

  public static int getMaxDataSize() {
    OhqLog.logTagEntry("OHQCustomPairing", DebugLog.eLogKind.S);
    int s = nativeOmsecGetMaxDataSize();
    OhqLog.logTagEntry("OHQCustomPairing", DebugLog.eLogKind.E, s);
    return s;
  }

  /**
   * Null selects the full pairing path in the branch; otherwise it seeds the native session and
   * the shorter start-encryption path. It is replaced by getLtkAction.
   */
  private byte[] ltk;


  /**
   * Entry action of IDLE: clears the error, closes any native session and turns encryption off, so
   * that after cancel or error the data is no longer transformed.
   */
  private final Action finalizeAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "finalize", DebugLog.eLogKind.S);
      lastError = ResultFactory.create(0);
      if (nativeHandle != 0) {
        nativeOmsecShutdown(nativeHandle);
        nativeHandle = 0;
      }
      encrypted = false;
      OhqLog.logMethodStatus(logTag, "finalize", DebugLog.eLogKind.E);
    }
  };

  /**
   * Entry action of CUSTOM_PAIRING: opens a native session from the current ltk, picks which
   * service to write to, and registers deviceCallback so that responses arrive as events.
   */
  private final Action initializeAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "initialize", DebugLog.eLogKind.S);

      OhqLog.logMethod(logTag, "initialize", DebugLog.eLogKind.M, "LTK:",
          (ltk != null ? "(set)" : "null"));

      nativeHandle = nativeOmsecInitialize(ltk);

      BleService[] service = device.findServices(
              new UUID[]{BleUuids.SERVICE_1, BleUuids.SERVICE_2});

      // Exactly one matching service is required; zero or two leaves serviceUuid unchanged and
      // only logs.
      if (service == null || service.length != 1) {
        OhqLog.logMethodError(logTag, "initialize", DebugLog.eLogKind.M, "no wl services");
      } else {
        // getUuid returns a String here, so it is compared case-insensitively with the UUID's text
        // form.
        if (service[0].getUuid().compareToIgnoreCase(BleUuids.SERVICE_1.toString()) == 0) {
          serviceUuid = BleUuids.SERVICE_1;
        } else {
          serviceUuid = BleUuids.SERVICE_2;
        }
      }
      device.setIndicationListener(deviceCallback);
      OhqLog.logMethodStatus(logTag, "initialize", DebugLog.eLogKind.E);
    }
  };

  /**
   * Runs on the pairing-request timeout: it replaces the native session with a fresh one built
   * from ltk before the timed transition targets SENDING_PAIRING_REQ again.
   */
  private final Action restartAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "restart", DebugLog.eLogKind.S);
      if (nativeHandle != 0) {
        nativeOmsecShutdown(nativeHandle);
      }

      OhqLog.logMethod(logTag, "restart", DebugLog.eLogKind.M, "LTK:",
          (ltk != null ? "(set)" : "null"));

      nativeHandle = nativeOmsecInitialize(ltk);

      OhqLog.logMethodStatus(logTag, "restart", DebugLog.eLogKind.E);
    }
  };

  /**
   * Transition action for IDLE to CUSTOM_PAIRING; if the single argument is not a listener, the
   * previous pairingCallback is kept.
   */
  private final Action setArgStartEncryptionAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "setArgStartEncryption", DebugLog.eLogKind.S);
      if(!StateMachine3.checkEventArgs(new Class[]{ByteArrayListener.class}, args)) {
        return;
      }

      pairingCallback = (ByteArrayListener)args[0];
      OhqLog.logMethodStatus(logTag, "setArgStartEncryption", DebugLog.eLogKind.E);
    }
  };

  /**
   * Entry action of SENDING_PAIRING_REQ, the path taken when no LTK is held. A null native result
   * or a failed write raises EVT_CRYPTO_ERROR, which returns to IDLE.
   */
  private final Action sendPairingRequestAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "sendPairingRequest", DebugLog.eLogKind.S);
      StatusInfo err;

      byte[] out = nativeOmsecGetPairingReq(nativeHandle);
      if (out == null) {
        OhqLog.logMethodError(logTag, "sendPairingRequest", DebugLog.eLogKind.M,
                "make pairing req error");
        dispatchEventWithCallback(EVT_CRYPTO_ERROR, ResultFactory.create(
                39, "NativeOmsecGetPairingReqError " +
                        "OHQCustomPairing.sendPairingRequest.callback"));
        return;
      }

      // Frames the native output behind one prefix byte; for example, a 16-byte request becomes a
      // 17-byte write with the request at index 1 onward.
      byte[] value = new byte[out.length + 1];
      value[0] = 112; // command prefix

      System.arraycopy(out, 0, value, 1, out.length);
      err = device.writeCharacteristicByUuid(serviceUuid, BleCharacteristicUuids.PAIRING_CHARACTERISTIC, value, 0);
      if (!err.isZeroCode()) {
        // setErrorAction picks this status as the first StatusInfo among the event arguments.
        dispatchEventWithCallback(EVT_CRYPTO_ERROR, err);
      }
      OhqLog.logMethodStatus(logTag, "sendPairingRequest", DebugLog.eLogKind.E);
    }
  };

  /**
   * Entry action of SENDING_START_ENCRYPTION_REQ. It is reached either after a pairing success
   * response, with characteristic-changed arguments, or straight from the branch, with the lone
   * listener argument of the start command.
   */
  private final Action sendStartEncRequestAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "sendStartEncRequest", DebugLog.eLogKind.S);
      StatusInfo err;
      byte[] data = null;

      if (StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class},
          args)) {
        // The success guard has already ensured at least one byte, so the copy below has a length
        // of zero or more.
        byte[] value = (byte[]) args[1];
        data = new byte[value.length - 1];
        // Drops the response's first byte; for example, a response of F0 followed by two bytes
        // passes only those two bytes to native code.
        System.arraycopy(value, 1, data, 0, value.length - 1);
      }
      else if (StateMachine3.checkEventArgs(new Class[]{ByteArrayListener.class}, args)) {
        // initial
      } else {
        dispatchEventWithCallback(EVT_CRYPTO_ERROR, ResultFactory.create(
                45, "EventArgsError " +
                        "OHQCustomPairing.sendStartEncRequest.callback"));
        return;
      }

      // On the branch path data is still null, so the native request is built without response
      // bytes.
      byte[] out = nativeOmsecGetStartEncReq(nativeHandle, data);
      if (out == null) {
        OhqLog.logMethodError(logTag, "sendStartEncRequest", DebugLog.eLogKind.M,
                "make start enc req error");
        dispatchEventWithCallback(EVT_CRYPTO_ERROR, ResultFactory.create(
                40, "NativeOmsecGetStartEncReqError " +
                        "OHQCustomPairing.sendStartEncRequest.callback"));
        return;
      }

      byte[] value = new byte[out.length + 1];
      value[0] = 112; // command prefix

      System.arraycopy(out, 0, value, 1, out.length);
      err = device.writeCharacteristicByUuid(serviceUuid, BleCharacteristicUuids.PAIRING_CHARACTERISTIC, value, 0);
      if (!err.isZeroCode()) {
        dispatchEventWithCallback(EVT_CRYPTO_ERROR, err);
      }
      OhqLog.logMethodStatus(logTag, "sendStartEncRequest", DebugLog.eLogKind.E);
    }
  };

  /**
   * Entry action of SENDING_CHALLENGE_REQ, reached only after a success response to the
   * start-encryption request.
   */
  private final Action sendChallengeRequestAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "sendChallengeRequest", DebugLog.eLogKind.S);
      StatusInfo err;
      if(!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class},
          args)) {
        dispatchEventWithCallback(EVT_CRYPTO_ERROR, ResultFactory.create(
                45, "EventArgsError " +
                        "OHQCustomPairing.sendChallengeRequest.callback"));
        return;
      }

      byte[] value = (byte[])args[1];
      // Same first-byte stripping as in the start-encryption step; the guard guarantees value[0]
      // exists.
      byte[] data = new byte[value.length - 1];
      System.arraycopy(value, 1, data, 0, value.length - 1);

      byte[] out = nativeOmsecGetChallengeReq(nativeHandle, data);
      if (out == null) {
        OhqLog.logMethodError(logTag, "sendChallengeRequest", DebugLog.eLogKind.M,
                "make challenge req error");
        dispatchEventWithCallback(EVT_CRYPTO_ERROR, ResultFactory.create(
                41, "NativeOmsecGetChallengeReqError " +
                        "OHQCustomPairing.sendChallengeRequest.callback"));
        return;
      }

      byte[] out2 = new byte[out.length + 1];
      out2[0] = 112; // command prefix

      System.arraycopy(out, 0, out2, 1, out.length);
      err = device.writeCharacteristicByUuid(serviceUuid, BleCharacteristicUuids.PAIRING_CHARACTERISTIC, out2, 0);
      if (!err.isZeroCode()) {
        dispatchEventWithCallback(EVT_CRYPTO_ERROR, err);
      }
      OhqLog.logMethodStatus(logTag, "sendChallengeRequest", DebugLog.eLogKind.E);
    }
  };

  /**
   * Entry action of GETTING_LTK: it derives the key from the challenge response and then raises
   * EVT_END_ENCRYPTION to move CUSTOM_PAIRING into ENCRYPTED.
   */
  private final Action getLtkAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "getLtk", DebugLog.eLogKind.S);
      if(!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class},
          args)) {
        dispatchEventWithCallback(EVT_CRYPTO_ERROR, ResultFactory.create(
                45, "EventArgsError " +
                        "OHQCustomPairing.getLtk.callback"));
        return;
      }

      byte[] value = (byte[])args[1];
      byte[] data = new byte[value.length - 1];
      System.arraycopy(value, 1, data, 0, value.length - 1);
      byte[] out = nativeOmsecGetLtk(nativeHandle, data);
      if (out == null) {
        OhqLog.logMethodError(logTag, "getLtk", DebugLog.eLogKind.M,
                "make ltk error");
        dispatchEventWithCallback(EVT_CRYPTO_ERROR, ResultFactory.create(
                42, "NativeOmsecGetLtkError " +
                        "OHQCustomPairing.getLtk.callback"));
        return;
      }

      // An empty native result keeps the previous ltk, which may be null, and that value is what
      // ENCRYPTED later delivers.
      if (out.length > 0) {
        ltk = new byte[out.length];
        System.arraycopy(out, 0, ltk, 0, out.length);
      }

      OhqLog.logMethod(logTag, "getLtk", DebugLog.eLogKind.M, "LTK:",
          (ltk != null ? "(set)" : "null"));

      // Issued after ltk is stored, so that encryptedAction sees the new key.
      dispatchEventWithCallback(EVT_END_ENCRYPTION);
      OhqLog.logMethodStatus(logTag, "getLtk", DebugLog.eLogKind.E);
    }
  };

  /**
   * Entry action of ENCRYPTED: it turns on payload encryption, stops routing indications to this
   * class, and delivers the ltk with a zero status to the listener.
   */
  private final Action encryptedAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "encrypted", DebugLog.eLogKind.S);
      encrypted = true;

      device.setIndicationListener(null);
      StatusInfo err = ResultFactory.create(0);
      notifyCallback(ltk, err);
      OhqLog.logMethodStatus(logTag, "encrypted", DebugLog.eLogKind.E);
    }
  };

  /**
   * Keeps the first StatusInfo among the arguments; with none, lastError stays as it was, which is
   * the zero status set on IDLE entry.
   */
  private final Action setErrorAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "setError", DebugLog.eLogKind.S);
      if (args == null) {
        return;
      }

      for (Object arg : args) {
        if (arg instanceof StatusInfo) {
          lastError = (StatusInfo)arg;
          break;
        }
      }
      OhqLog.logMethodStatus(logTag, "setError", DebugLog.eLogKind.E);
    }
  };

  /**
   * Turns a 0xFF pairing response into an error code. value[1], when present, holds the device's
   * reason; a lone 0xFF is a pairing fault with no reason.
   */
  private final Action setPairingErrorAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "setPairingError", DebugLog.eLogKind.S);
      if(!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class},
          args)) {
        return;
      }

      byte[] value = (byte[])args[1];
      StatusInfo err = (StatusInfo)args[2];
      // Reason is the signed decimal of value[1]; a byte 0x81 gives "-127", and a one-byte
      // response gives an empty reason.
      String reason = value.length > 1 ? String.valueOf(value[1]) : "";

      // A null status leaves lastError unchanged, so the report may carry the previous or zero
      // status.
      if (err != null) {
        if (err.isZeroCode()) {
          if (value.length > 1 && value[1] == 0x26) { //Just Works
            lastError = ResultFactory.create(
                                       49,
                                       "AlreadyJustWorks " +
                                       "OHQCustomPairing.setPairingError.callback");
            OhqLog.logMethodError(logTag, "setPairingError", DebugLog.eLogKind.M,
                                  "AlreadyJustWorks OHQCustomPairing.setPairingError.callback");
          } else { // other pairing err
            lastError = ResultFactory.create(
                                       48,
                                       "CustomPairingFault(" + reason + ") " +
                                       "OHQCustomPairing.setPairingError.callback");
            OhqLog.logMethodError(logTag, "setPairingError", DebugLog.eLogKind.M,
                                  "CustomPairingFault(" + reason + ") "
                                  + "OHQCustomPairing.setPairingError.callback");
          }
        } else { //swap ble Gatt err
          // A non-zero GATT status is reported as is, without looking at the response bytes.
          lastError = err;
        }
      }
      OhqLog.logMethodStatus(logTag, "setPairingError", DebugLog.eLogKind.E);
    }
  };

  private final Action notifyErrorAction = new Action() {
    @Override
    public void execute(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "notifyError", DebugLog.eLogKind.S);
      device.setIndicationListener(null);
      notifyCallback(null, lastError);
      OhqLog.logMethodStatus(logTag, "notifyError", DebugLog.eLogKind.E);
    }
  };

  /**
   * Guard on write-complete events: true when the status is null or non-zero. Any other argument
   * shape returns false, so the event changes nothing.
   */
  private final Guard isGattErrorCondition = new Guard() {
    @Override
    public boolean check(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "isGattError", DebugLog.eLogKind.S);
      boolean ret = false;
      StatusInfo err;

      if(!StateMachine3.checkEventArgs( new Class[]{BleCharacteristic.class, StatusInfo.class}, args)) {
        return false;
      }
      err = (StatusInfo)args[1];
      if (err == null || !err.isZeroCode()) {
        ret = true;
      }
      OhqLog.logMethodStatus(logTag, "isGattError", DebugLog.eLogKind.E, ret);
      return ret;
    }
  };

  /**
   * True only for a zero status on the pairing characteristic whose first byte is 0xF0. For
   * example, F0 01 with status 0 passes; FF, an empty value, or another characteristic fails.
   */
  private final Guard isPairingSuccessCondition = new Guard() {
    @Override
    public boolean check(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "isPairingSuccess", DebugLog.eLogKind.S);
      boolean ret = false;
      StatusInfo err;

      if(!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class},
          args)) {
        return false;
      }
      BleCharacteristic c = (BleCharacteristic)args[0];
      byte[] value = (byte[])args[1];
      err = (StatusInfo)args[2];
      ret = true;
      if (err == null || !err.isZeroCode()) {
        ret = false; // error
      }

      // The length check comes before value[0] so that an empty value cannot be indexed.
      if (ret && !((c.getUuidString().compareToIgnoreCase(
                    BleCharacteristicUuids.PAIRING_CHARACTERISTIC.toString()) == 0) &&
                   value.length != 0 && (byte)0xF0 == value[0]) ) {
        ret = false; // not a success response
      }
      OhqLog.logMethodStatus(logTag, "isPairingSuccess", DebugLog.eLogKind.E, ret);
      return ret;
    }
  };

  /**
   * True for a null or non-zero status on any characteristic, or for a zero status with first byte
   * 0xFF on the pairing characteristic. A zero-status notification from another characteristic
   * returns false and is ignored.
   */
  private final Guard isPairingErrorCondition = new Guard() {
    @Override
    public boolean check(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "isPairingError", DebugLog.eLogKind.S);
      boolean ret = true;
      StatusInfo err = null;

      if(!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class},
          args)) {
        return false;
      }
      BleCharacteristic c = (BleCharacteristic)args[0];
      byte[] value = (byte[])args[1];
      err = (StatusInfo)args[2];

      // Overwrites the initial true, so only the two cases below can return true.
      ret = (err == null || !err.isZeroCode());
      if (!ret) {
        if ((c.getUuidString().compareToIgnoreCase(
              BleCharacteristicUuids.PAIRING_CHARACTERISTIC.toString()) == 0) &&
            value.length > 0 && (byte)0xFF == value[0]) {
          ret = true; //pairing err
          OhqLog.logMethodStatus(logTag, "isPairingError", DebugLog.eLogKind.E,
              "custom pairing error.");
        }
      }
      OhqLog.logMethodStatus(logTag, "isPairingError", DebugLog.eLogKind.E, ret);
      return ret;
    }
  };

  /**
   * Used by BRANCH_HAS_LTK: true sends a start-encryption request, false a full pairing request.
   */
  private final Guard hasLtkCondition = new Guard() {
    @Override
    public boolean check(Object target, Object... args) {
      OhqLog.logMethodStatus(logTag, "hasLtk", DebugLog.eLogKind.S);
      boolean ret = false;
      if (ltk != null) {
        ret = true;
      }
      OhqLog.logMethodStatus(logTag, "hasLtk", DebugLog.eLogKind.E, ret);
      return ret;
    }
  };

  /**
   * The value given to the only timed transition, the one on SENDING_PAIRING_REQ.
   */
  private final TimeoutProvider timeoutProvider = new TimeoutProvider() {
    @Override
    public int get() {
      return 5000;
    }
  };

  private StateMachine3 stateMachine = null;
  /**
   * Builds the handler thread before the machine, because actions that notify the listener post to
   * that handler. synchronized ensures that concurrent first events build only one machine.
   */
  private synchronized StateMachine3 getStateMachine() {
    if (stateMachine == null) {
      initHandlerThread();
      initStateMachine();
    }
    return stateMachine;
  }

  private void initHandlerThread() {
    final HandlerThread handlerThread = new HandlerThread("OHQ_DEVICE_CALLBACK");
    // A HandlerThread must be started before getLooper can return its looper.
    handlerThread.start();

    this.handler = new Handler(handlerThread.getLooper());
  }


  private Handler getHandler() {
    return this.handler;
  }

  private void initStateMachine() {
    stateMachine = new StateMachine3("OHQP:" + device.getAddress(), -4);
    // Each state's entry action is its second constructor argument; the two null slots are unused
    // here.
    final CompositeState idle = new CompositeState(stateMachine, finalizeAction, null, null, "IDLE");
    final CompositeState pairing = new CompositeState(stateMachine, initializeAction, null, null,
                                                      "CUSTOM_PAIRING");
    final CompositeState encrypted = new CompositeState(stateMachine, encryptedAction, null, null,
                                                      "ENCRYPTED");

    // The handshake steps live in a region nested inside CUSTOM_PAIRING, so that the error and
    // cancel transitions declared on pairing sit outside the individual steps.
    StateMachine2 pairingRegion = pairing.addRegion();
    final ConditionalState branch = new ConditionalState(pairingRegion, "BRANCH_HAS_LTK");
    final CompositeState sendingPairingReq = new CompositeState(pairingRegion,
                                                                sendPairingRequestAction, null,
                                                                null, "SENDING_PAIRING_REQ");
    final CompositeState sendingStartEncReq = new CompositeState(pairingRegion,
                                                sendStartEncRequestAction, null, null,
                                                "SENDING_START_ENCRYPTION_REQ");
    final CompositeState sendingChallengeReq = new CompositeState(pairingRegion,
                                                sendChallengeRequestAction, null, null,
                                                "SENDING_CHALLENGE_REQ");
    final CompositeState gettingLtk = new CompositeState(pairingRegion, getLtkAction, null, null,
                                                "GETTING_LTK");


    // This is the only transition out of IDLE, so a start command in any other state is not
    // handled.
    idle.addEventTransaction(CMD_START_ENCRYPTION, null, pairing, setArgStartEncryptionAction, null);

    // Cancel goes back to IDLE, whose entry action closes the native session; no result is sent to
    // the listener.
    pairing.addEventTransaction(CMD_CANCEL_ENCRYPTION, null, idle, null, null);
    // addAction appends notifyErrorAction after setErrorAction, so lastError is updated before it
    // is reported.
    pairing.addEventTransaction(EVT_ON_WRITE_CHARACTERISTIC, isGattErrorCondition, idle,
                                setErrorAction, null).addAction(notifyErrorAction);
    pairing.addEventTransaction(EVT_ON_CHARACTERISTIC_CHANGED, isPairingErrorCondition, idle,
                                setPairingErrorAction, null).addAction(notifyErrorAction);
    // Native or write failures inside the steps arrive here through dispatchEventWithCallback.
    pairing.addEventTransaction(EVT_CRYPTO_ERROR, null, idle,
                                setErrorAction, null).addAction(notifyErrorAction);

    pairing.addEventTransaction(EVT_END_ENCRYPTION, null, encrypted, null, null);
    // Leaving ENCRYPTED is possible only by cancel, and IDLE entry then turns encryption off.
    encrypted.addEventTransaction(CMD_CANCEL_ENCRYPTION, null, idle, null, null);

    // Routes the branch to sendingStartEncReq when hasLtk is true, and to sendingPairingReq
    // otherwise.
    branch.setTransactions(hasLtkCondition, sendingStartEncReq, null, null, sendingPairingReq, null, null);

    // Each success response moves one step forward: pairing, then start encryption, then
    // challenge, then LTK.
    sendingPairingReq.addEventTransaction(EVT_ON_CHARACTERISTIC_CHANGED, isPairingSuccessCondition,
                                          sendingStartEncReq, null, null);
    sendingStartEncReq.addEventTransaction(EVT_ON_CHARACTERISTIC_CHANGED, isPairingSuccessCondition,
                                          sendingChallengeReq, null, null);
    sendingChallengeReq.addEventTransaction(EVT_ON_CHARACTERISTIC_CHANGED, isPairingSuccessCondition,
                                          gettingLtk, null, null);

    // Only the pairing request has a timeout; on expiry restartAction rebuilds the native session,
    // the state is targeted again, and eventCallback logs the outcome.
    sendingPairingReq.addTimedTransactionWithListener(null, sendingPairingReq, restartAction, timeoutProvider,
                                                   null, eventCallback, "TIMEOUT_PAIRING_REQUEST");
    // Started only after every state and transition is registered.
    stateMachine.start3();
  }

  /**
   * Resets per-device state; the log tag carries the device address so that logs from several
   * devices can be told apart.
   */
  private void initDevice(BleDevice _device) {
    device = _device;
    logTag = "OHQCustomPairing("+_device.getAddress()+")";
    nativeHandle  = 0;
    ltk = null;
    encrypted = false;
  }

  /**
   * Copies the caller's key so that later changes to the array do not affect pairing. The state
   * machine is built only when the first event is issued.
   */
  public OHQCustomPairing(BleDevice device,  byte[] ltk) {
    initDevice(device);
    if (ltk == null) {
      this.ltk = null;
    } else {
      this.ltk = new byte[ltk.length];
      System.arraycopy(ltk, 0, this.ltk, 0, ltk.length);
    }
  }

  /**
   * Posts delivery to the handler thread and reads pairingCallback there; a null listener drops
   * the result.
   */
  private void notifyCallback(final byte[] data, final StatusInfo err) {
    OhqLog.logTag(logTag, DebugLog.eLogKind.S);

    getHandler().post(new Runnable() {
      @Override
      public void run() {
        ByteArrayListener callback = pairingCallback;
        if (callback != null) {
          callback.onBytes(data, err);
        }
      }
    });

    OhqLog.logTag(logTag, DebugLog.eLogKind.E);
  }

  protected EventLog eventLog = new EventLog();
  /**
   * Logs whether an issued event changed state or left it unchanged; it is also called by hand
   * from issueEvent.
   */
  protected EventCallback eventCallback = new EventCallback() {
    @Override
    public void onEventResult(Object event, final EIssueEventResult result) {
      if (result == EIssueEventResult.SUCCESS) {
        eventLog.add("eventCallback:change");
        OhqLog.logMethodStatus("OHQCustomPairing", "eventCallback", DebugLog.eLogKind.M,
            "change:", stateMachine, "/", event);
      } else {
        eventLog.add("eventCallback:keep");
        OhqLog.logMethodStatus("OHQCustomPairing", "eventCallback", DebugLog.eLogKind.M, "keep:",
            stateMachine, "/", event);
      }
    }
  };

  /**
   * Used by device callbacks; the event is issued asynchronously with no result callback.
   */
  protected void dispatchEvent(Object event, final Object... args) {
    OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S, event);
    eventLog.add(String.valueOf(event));
    getStateMachine().issueEventAsync(event, null, args);
    OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
  }

  /**
   * Used by actions to raise follow-up events through issueEventAsync, with eventCallback attached
   * for logging.
   */
  protected void dispatchEventWithCallback(Object event, final Object... args) {
    OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S, event);

    eventLog.add(String.valueOf(event));
    getStateMachine().issueEventAsync(event, eventCallback, args);
    OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
  }

  /**
   * Synchronous: it returns true only when the machine reports SUCCESS, which is how the public
   * commands detect a rejected command.
   */
  protected Boolean issueEvent(Object event, Object... args) {
    OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S, event);

    EIssueEventResult ret = getStateMachine().issueEventSync(event, args);
    boolean ok = (ret == EIssueEventResult.SUCCESS);
    // callback
    eventCallback.onEventResult(event, ret);
    OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E, ok);
    return ok;
  }

  /**
   * Returns the input unchanged unless encryption is on and the characteristic's service is one of
   * the two; in that case it returns the native result, which is null on failure.
   */
  public byte[] encryptData(BleCharacteristic c, byte[] plainData) {
    OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);
    BleService s = c.getService();
    byte[] encryptedData = plainData;

    if (encrypted &&
          (s.getUuid().equalsIgnoreCase(BleUuids.SERVICE_1.toString()) ||
           s.getUuid().equalsIgnoreCase(BleUuids.SERVICE_2.toString())) ) {
      OhqLog.logMethod(logTag, "aesCcmEncrypt", DebugLog.eLogKind.M, "plainData:",
          DataConvert.bytesToHex(plainData));

      encryptedData = nativeOmsecAesEncrypt(nativeHandle, plainData);
      if (encryptedData == null) {
        OhqLog.logMethodError(logTag, "aesCcmEncrypt", DebugLog.eLogKind.M,
            "can not encrypt");
      }
    }
    OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
    return encryptedData;
  }

  /**
   * Mirrors encryptData for incoming data. The hex conversion is logged before the null check on
   * the native result.
   */
  public byte[] decryptData(BleCharacteristic c, byte[] encryptedData) {
    OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);
    BleService s = c.getService();
    byte[] plainData = encryptedData;

    if (encrypted &&
            (s.getUuid().equalsIgnoreCase(BleUuids.SERVICE_1.toString()) ||
                    s.getUuid().equalsIgnoreCase(BleUuids.SERVICE_2.toString()))) {

      plainData = nativeOmsecAesDecrypt(nativeHandle, encryptedData);
      OhqLog.logMethod(logTag, "aesCcmDecrypt", DebugLog.eLogKind.M, "plainData:",
          DataConvert.bytesToHex(plainData));

      if (plainData == null) {
        OhqLog.logMethodError(logTag, "aesCcmDecrypt", DebugLog.eLogKind.M,
            "can not decrypt");
      }
    }
    OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
    return plainData;
  }

  @Override
  public byte[] transform(BleCharacteristic c, byte[] value) {
    // ByteTransform hook: outgoing values are encrypted under the same conditions as encryptData.
    return encryptData(c,value);
  }

  /**
   * A null listener fails with status 8 without issuing any event; a rejected start command fails
   * with status 12.
   */
  public StatusInfo startEncryption(ByteArrayListener callback) {
    OhqLog.logTag(logTag, DebugLog.eLogKind.E);
    StatusInfo err = ResultFactory.create(0);
    if (callback == null) {
      err = ResultFactory.create(
              8, "CallbackIsNull " +
                      "OHQCustomPairing.startEncryption");
    } else {
      if(!issueEvent(CMD_START_ENCRYPTION, callback)) {
        OhqLog.logTagTrace(logTag, DebugLog.eLogKind.M, "can not call");
        err = ResultFactory.create(
                12, "EventCannotCall " +
                        "OHQCustomPairing.startEncryption");
      }
    }
    OhqLog.logTag(logTag, DebugLog.eLogKind.E, err);
    return err;
  }

  /**
   * Cancel has transitions only from CUSTOM_PAIRING and ENCRYPTED; when the event is not accepted,
   * status 12 is returned.
   */
  public StatusInfo cancelEncryption() {
    OhqLog.logTag(logTag, DebugLog.eLogKind.E);
    StatusInfo err = ResultFactory.create(0);
    if(!issueEvent(CMD_CANCEL_ENCRYPTION)) {
      OhqLog.logTagTrace(logTag, DebugLog.eLogKind.M, "can not call");
      err = ResultFactory.create(
              12, "EventCannotCall " +
                      "OHQCustomPairing.cancelEncryption");
    }
    OhqLog.logTag(logTag, DebugLog.eLogKind.E);
    return err;
  }
}
