/*
 * Drives one standard-profile health device through connect, commands and disconnect by feeding
 * events into a hierarchical state machine that is built lazily on first use. Public methods check
 * their arguments and issue commands synchronously, returning 16 when the current state refuses
 * them. Library listeners post events asynchronously, and transition actions fill shared fields
 * such as callbacks, systemId, user IDs and setting bundles. Results reach callers on a separate
 * worker thread, from copies taken inside the actions. Subclasses add the protocol-specific
 * setting and measurement states, and each return to DISCONNECTED reports the session and resets
 * most fields.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.time.LocalDateTime;
import java.util.ArrayList;
import app.callback.CompletionCallback;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import app.callback.BundleCallback;
import app.callback.BundleResultCallback;
import app.callback.ByteCallback;
import app.callback.ByteResultCallback;
import app.callback.CountCallback;
import app.callback.DeviceListener;
import app.callback.FlagCallback;
import app.callback.ProgressCallback;
import app.callback.ResultDispatcher;
import app.callback.StringCallback;
import ble.BleErrors;
import ble.statemachine.CompositeState;
import ble.statemachine.ConditionalState;
import ble.statemachine.EmptyMultiState;
import ble.statemachine.FinalState;
import ble.statemachine.StateMachine2;
import ble.statemachine.StateMachine3;
import ble.statemachine.function.Action;
import ble.statemachine.function.EventCallback;
import ble.statemachine.function.Guard;
import ble.statemachine.function.TimeoutProvider;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.EquipmentDataUser;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.CommandFactory;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.constant.OHQProtocol;
import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import listeners.BooleanListener;
import listeners.ConnectionListener;
import listeners.DeviceStateListener;
import listeners.ItemListener;
import listeners.ProgressListener;
import listeners.ValueListener;
import app.ohq.parser.DateTimeRecord;
import app.ohq.parser.StatusByte;
import app.ohq.parser.TextRecord;
import app.ohq.parser.Utf8Record;
import support.ProtocolConverter;
import result.ResultFactory;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import ble.support.EventLog;

public abstract class OgscStpDevice extends OgscDevice {
  /**
   * Handler on the "OGSC_DEVICE_HANDLER" thread. It stays null until getStateMachine first runs,
   * and postToHandler silently drops work while it is null.
   */
  private Handler workHandler;
  /**
   * Command interface taken from the session in the constructor. It stays null when no session was
   * given, and every public command then returns code 1.
   */
  protected CommandFactory ohqDevice = null;
  protected EventLog trace = new EventLog();
  /**
   * Profile value saved together with the device address in preferences when a session ends
   * without error.
   */
  private final int profile;
  /**
   * Identifier read from the device (system ID or serial number, or one built from the address).
   * initVariables does not clear it, so a later connection on the same object skips the lookup
   * while it is non-empty.
   */
  private String systemId = null;
  /**
   * Requested user IDs as Integers. Null means no filtering in filterUserBundle and an empty user
   * list when a read is set up.
   */
  protected ArrayList userIds = null;
  /**
   * Per-user request options keyed first by decimal user ID, then by hexadecimal design ID; see
   * getSettingDataBundle and updateSequenceNumbers.
   */
  protected Bundle measurementBundle = null;
  /**
   * Device settings collected for the caller, using the same decimal-user, hexadecimal-design
   * nesting that putDeviceSetting builds.
   */
  protected Bundle deviceSettingBundle = null;
  /**
   * Set once the current time has been written after a notification or a set-time reply.
   * notifyTimeAction clears it, and isNeedNotifyTime depends on it.
   */
  private boolean timeNotified = false;
  /**
   * Records delivered in the current read. It is incremented before each callback, so with
   * readOffset zero the first record gets index 1.
   */
  int readCount = 0;
  protected int readOffset = 0;
  /**
   * One-shot flag raised by each delivered record. isNeedTimeout consumes it, so the vital-data
   * timeout does not fire on a check that follows fresh data.
   */
  private boolean skipTimeout = false;
  /**
   * True after a successful device-setting write in this connection. stateNotifier then reports an
   * unexpected disconnect or a lost connection as DISCONNECT_AFTER_SETTING.
   * initCommunicationAction clears it at the next connect.
   */
  boolean deviceSettingDone = false;
  /**
   * One OgscResumeInfo per requested user, rebuilt at the start of each read and used to match
   * each record to its user.
   */
  ArrayList resumeInfoList = null;
  /**
   * Connection-state callback from the last CMD_CONNECT. Neither clearCallbackAction nor
   * initVariables clears it, so it outlives a single session.
   */
  private ResultDispatcher connectCallback = null;
  private BundleResultCallback vitalDataCallback = null;
  ProgressCallback vitalDataResumeCallback = null;
  CountCallback vitalDataCompletedCallback = null;
  private StringCallback productIndexCallback = null;
  private BundleCallback deviceSettingCallback = null;
  private FlagCallback setDeviceSettingCallback = null;
  /**
   * Maps session connection states 1 to 4 onto the DISCONNECTED, CONNECTING, CONNECTED and
   * DISCONNECTING events, each carrying the status. Any other value posts nothing.
   */
  private final ProgressListener connectionStateListener = new ProgressListener() {
    @Override
    public void onProgress(int prev, int current, int newActivity, StatusInfo status) {
      OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S, new Object[] {
        Integer.valueOf(prev), ",", Integer.valueOf(current), ",", Integer.valueOf(newActivity), ",", status
      });
      switch (current) {
      case 1:
        OgscStpDevice.this.postEvent("EVT_DISCONNECTED", new Object[] { status });
        break;
      case 2:
        OgscStpDevice.this.postEvent("EVT_CONNECTING", new Object[] { status });
        break;
      case 3:
        OgscStpDevice.this.postEvent("EVT_CONNECTED", new Object[] { status });
        break;
      case 4:
        OgscStpDevice.this.postEvent("EVT_DISCONNECTING", new Object[] { status });
      }
      OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E, new Object[0]);
    }
  };
  /**
   * Parameter patterns reported in the tracking record. initVariables resets them to PATTERN_0,
   * and only values that checkPattern accepts replace them.
   */
  private OGSCEquipmentParameterSet1 equipmentParameterSet1 = OGSCEquipmentParameterSet1.PATTERN_0;
  private OGSCEquipmentParameterSet2 equipmentParameterSet2 = OGSCEquipmentParameterSet2.PATTERN_0;
  /**
   * Last path segment of the definition folder parameter, sent as the device name in the tracking
   * record.
   */
  private String wlpDefinitionFolder = null;
  /**
   * Per-user record counts kept parallel to userIdList. Both are rebuilt at each read start and
   * cleared once reportResult has turned them into the transfer count.
   */
  private int[] readCounts = null;
  private int[] userIdList = null;
  protected OhqSession communicator;
  /**
   * Last state reported to connectCallback: 1 disconnected, 2 connecting, 3 connected, 4
   * disconnecting, as stateNotifier assigns them.
   */
  private int connectionState;
  protected int connectionId;
  /**
   * Raised by CMD_DISCONNECT. It stops a successful disconnect from storing the device information
   * and is reported as the cancel field of the tracking record.
   */
  private boolean cancelFlag = false;
  /**
   * Error passed to the session on disconnect and to the product-index and device-setting
   * callbacks. initVariables resets it to a zero-code status.
   */
  protected StatusInfo errorInfo = null;
  /**
   * Set on each entry to CONNECTED and stamped on every record. Records fall back to the current
   * time while it is null.
   */
  private Calendar communicationStartTime = null;
  /**
   * Battery reading kept from EVT_ON_READ_BATTERY_LEVEL. The next settings reply adds it to the
   * device settings.
   */
  StatusByte batteryLevel = null;
  /**
   * Custom dimension strings from the parameter bundle. Only the first entry is used, as the
   * transfer mode.
   */
  private ArrayList customDimensionInfo = new ArrayList();
  /**
   * Retry limit read from ogscGetVitalDataRetryMax, default 2. This class only stores it.
   */
  protected int vitalDataRetryMax = 2;
  /**
   * Entry action of the four top states. It works out which one is active and maps it to 1–4. If
   * that differs from connectionState, it posts (previous, new, 1, status) to connectCallback on
   * the worker thread.
   */
  private final Action stateNotifier = new Action()
  {
    @Override
    public void execute(Object event, Object... args)
    {
      OgscLog.logEndWithMethod("OGSCStpDevice", "notifyState", DebugLog.eLogKind.S);
      StatusInfo status = ResultFactory.create(0);
      int prev = connectionState;
      int next = connectionState;
      // Only a change into DISCONNECTED reads args[0]. The status comes from the event that caused
      // the change, such as EVT_DISCONNECTED or INNER_EVT_COMMUNICATE_ERROR.
      if (disconnectedState.isActive()) {
        next = 1;
        if (prev != 1) {
          status = (StatusInfo)args[0];
          // Only these two codes are rewritten, and only while deviceSettingDone is set by
          // onSetDeviceSettingAction; every other code passes through unchanged.
          if (((status.getCode() == BleErrors.UNEXPECTED_DISCONNECT) || (status.getCode() == BleErrors.CONNECTION_LOST)) &&
            (deviceSettingDone)) {
            status.setCodeAndMessage(BleErrors.DISCONNECT_AFTER_SETTING, null);
          }
        }
        // Address and profile are stored under systemId only for an uncancelled session that ended
        // with a zero status while an ID is known. A failed first session stores nothing.
        if ((status.isZeroCode()) && (!cancelFlag) && (systemId != null)) {
          Bundle bundle = new Bundle();
          bundle.putString("bdaddr", OgscStpDevice.this.communicator.getDeviceName());
          bundle.putInt("profile", profile);
          OgscPreferences.storeDeviceInformation(systemId, bundle);
        }
      } else if (connectingState.isActive()) {
        next = 2;
      } else if (connectedState.isActive()) {
        // Taken on each entry to CONNECTED, before subclass communication begins, so every record
        // of the session carries the same start time.
        communicationStartTime = Calendar.getInstance();
        next = 3;
      } else if (disconnectingState.isActive()) {
        next = 4;
      }
      if (prev != next) {
        // State, callback and status are copied into locals, so the posted runnable reports this
        // transition even if the fields change before the worker thread runs it.
        ResultDispatcher dispatcher = connectCallback;
        int stateForCallback = next;
        StatusInfo statusForCallback = status;
        postToHandler(()->{
          String t = "OGSCStpDevice";
          if (dispatcher != null) {
            OgscLog.logDetailWithMethod(t, "callback.onConnectStateChange", DebugLog.eLogKind.S, new Object[] { Integer.valueOf(prev), ",", Integer.valueOf(stateForCallback), ",", Integer.valueOf(1), ",", statusForCallback });

            dispatcher.dispatchResult(prev, stateForCallback, 1, statusForCallback);
            OgscLog.logDetailWithMethod(t, "callback.onConnectStateChange", DebugLog.eLogKind.E, new Object[0]);
          }
          else {
            OgscLog.logWarningWithMethod(t, "notifyState", DebugLog.eLogKind.M, new Object[] { "callback is null." });
          }
        });
      }
      // Assigned even when unchanged; getDeviceState returns this value.
      connectionState = next;
      OgscLog.logEndWithMethod("OGSCStpDevice", "notifyState", DebugLog.eLogKind.E);
    }
  };
  /**
   * Entry action of DISCONNECTED, added after the notifier given to its constructor. It reports
   * the session with the event's status, then resets per-session fields. An event without a
   * StatusInfo argument skips both steps.
   */
  private final Action finalizeAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "finalize", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { StatusInfo.class }, args)) {
        return;
      }
      StatusInfo status = (StatusInfo)args[0];
      OgscStpDevice.this.reportResult(status);
      OgscStpDevice.this.initVariables();
      OgscLog.logEndWithMethod("OGSCStpDevice", "finalize", DebugLog.eLogKind.E);
    }
  };
  /**
   * Handles CMD_SET_DEVICE_PARAMETER, which only DISCONNECTED and WAITING_REQUEST accept. Known
   * keys update local fields, and the whole bundle is then handed to the session's parseResponse.
   */
  private final Action setParameterAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "setDeviceParameter", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { Bundle.class }, args)) {
        return;
      }
      Bundle bundle = (Bundle)args[0];
      if (bundle.containsKey("ogscGACustomDimensionInfo")) {
        OgscStpDevice.this.customDimensionInfo = bundle.getStringArrayList("ogscGACustomDimensionInfo");
      }
      if (bundle.containsKey("ogscGetVitalDataRetryMax")) {
        OgscStpDevice.this.vitalDataRetryMax = bundle.getInt("ogscGetVitalDataRetryMax");
      }
      if (bundle.containsKey("wlpDefinitionFolderPath")) {
        // Split with limit 0 drops trailing empty parts, so "a/b/defs" and "a/b/defs/" both yield
        // "defs". An empty path yields an empty name.
        String[] splitted = bundle.getString("wlpDefinitionFolderPath").split("/", 0);
        if ((splitted != null) && (splitted.length != 0)) {
          OgscStpDevice.this.wlpDefinitionFolder = splitted[(splitted.length - 1)];
        }
      }
      OgscStpDevice.this.communicator.parseResponse(bundle);
      OgscLog.logEndWithMethod("OGSCStpDevice", "setDeviceParameter", DebugLog.eLogKind.E);
    }
  };
  /**
   * First action of CMD_CONNECT. It keeps the first argument as connectionId and keeps the
   * dispatcher. It routes session state changes through connectionStateListener and pushes the BLE
   * defaults from provisionDeviceSetting before connectAction runs.
   */
  private final Action setArgConnectAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "setArgConnect", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { Integer.class, Integer.class, ResultDispatcher.class }, args)) {
        return;
      }
      OgscStpDevice.this.connectionId = ((Integer)args[0]).intValue();
      OgscStpDevice.this.connectCallback = ((ResultDispatcher)args[2]);
      OgscStpDevice.this.communicator.setListener(OgscStpDevice.this.connectionStateListener);
      OgscStpDevice.this.provisionDeviceSetting();
      OgscLog.logEndWithMethod("OGSCStpDevice", "setArgConnect", DebugLog.eLogKind.E);
    }
  };
  /**
   * Second action of CMD_CONNECT: converts the profile and starts the STP connection with the
   * given index. A start failure posts INNER_EVT_COMMUNICATE_ERROR. That event is handled after
   * this transition has reached CONNECTING, so it ends in DISCONNECTED through the junction.
   */
  private final Action connectAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "connect", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { Integer.class, Integer.class, ResultDispatcher.class }, args)) {
        return;
      }
      int profileOut = ProtocolConverter.toCommType((Integer)args[0]);
      int index = ((Integer)args[1]).intValue();
      StatusInfo status = OgscStpDevice.this.communicator.buildCommand(
        profileOut, OHQProtocol.OHQLIB_PROTOCOL_STP, index);
      if (!status.isZeroCode()) {
        OgscLog.logErrorWithMethod("OGSCStpDevice", "connect", DebugLog.eLogKind.M, new Object[] { "connect error." });
        OgscStpDevice.this.postEvent("INNER_EVT_COMMUNICATE_ERROR", new Object[] { status });
        return;
      }
      OgscLog.logEndWithMethod("OGSCStpDevice", "connect", DebugLog.eLogKind.E);
    }
  };
  /**
   * Passes errorInfo to the session. On the error transitions setErrorAction runs first, so the
   * new error is the one passed. CMD_DISCONNECT passes whatever errorInfo holds, normally the zero
   * status from initVariables.
   */
  private final Action disconnectAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logEndWithMethod("OGSCStpDevice", "disconnect", DebugLog.eLogKind.S);
      OgscStpDevice.this.communicator.handleResponse(OgscStpDevice.this.errorInfo);
      OgscLog.logEndWithMethod("OGSCStpDevice", "disconnect", DebugLog.eLogKind.E);
    }
  };
  /**
   * Marks the session as cancelled for stateNotifier and the tracking record. initVariables clears
   * the flag again when DISCONNECTED is entered.
   */
  private final Action cancelAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logEndWithMethod("OGSCStpDevice", "setCancelFlag", DebugLog.eLogKind.S);
      OgscStpDevice.this.cancelFlag = true;
      OgscLog.logWithMethod("OGSCStpDevice", "setCancelFlag", DebugLog.eLogKind.E, new Object[0]);
    }
  };
  /**
   * A null status keeps the earlier errorInfo; a later non-null status replaces it.
   */
  private final Action setErrorAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logEndWithMethod("OGSCStpDevice", "setErrInfo", DebugLog.eLogKind.S);
      if (!StateMachine3.checkEventArgs(new Class[] { StatusInfo.class }, args)) {
        return;
      }
      Object statusInfo = args[0];
      if (statusInfo != null) {
        OgscStpDevice.this.errorInfo = ((StatusInfo)statusInfo);
      }
      OgscLog.logWithMethod("OGSCStpDevice", "setErrInfo", DebugLog.eLogKind.E, new Object[] { OgscStpDevice.this.errorInfo });
    }
  };
  /**
   * Entry action of WAITING_REQUEST. The result actions copy their callback into locals before
   * posting, so clearing here does not affect a delivery already posted. connectCallback is not
   * touched.
   */
  private final Action clearCallbackAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "clearCallback", DebugLog.eLogKind.S, new Object[0]);
      OgscStpDevice.this.productIndexCallback = null;
      OgscStpDevice.this.deviceSettingCallback = null;
      OgscStpDevice.this.vitalDataCallback = null;
      OgscStpDevice.this.vitalDataResumeCallback = null;
      OgscStpDevice.this.setDeviceSettingCallback = null;
      OgscLog.logEndWithMethod("OGSCStpDevice", "clearCallback", DebugLog.eLogKind.E);
    }
  };
  /**
   * Stores the product-index callback. hasProductIndexCallback later sends the flow back to
   * WAITING_REQUEST with onGetProductIndexAction instead of going on to the settings stage.
   */
  private final Action setArgGetSerialIdAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "setArgGetSerialId", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { StringCallback.class }, args)) {
        return;
      }
      OgscStpDevice.this.productIndexCallback = ((StringCallback)args[0]);
      OgscLog.logEndWithMethod("OGSCStpDevice", "setArgGetSerialId", DebugLog.eLogKind.E);
    }
  };
  /**
   * Entry of GETTING_SYSTEM_ID: asks the device information service for the system ID and waits
   * for EVT_ON_GET_SYSTEM_ID. If the request cannot start, an ID built from the device address is
   * posted as a success. Only a missing address becomes an error.
   */
  private final Action getSystemIdAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "getSystemId", DebugLog.eLogKind.S, new Object[0]);
      ItemListener listener = new ItemListener() {
        @Override
        public void onItem(TextRecord value, boolean result) {
          OgscLog.logWithMethod("OGSCStpDevice", "getSystemId", DebugLog.eLogKind.M, new Object[] { value != null ? value.text : "null", ",", Boolean.valueOf(result) });
          OgscStpDevice.this.postEvent("EVT_ON_GET_SYSTEM_ID", new Object[] { value, Boolean.valueOf(result) });
        }
      };
      StatusInfo status = OgscStpDevice.this.ohqDevice.disGetSystemId(listener);
      if (!status.isZeroCode()) {
        TextRecord systemId = new TextRecord();
        systemId.text = OgscStpDevice.this.makeSystemId();
        if (systemId.text != null) {
          OgscStpDevice.this.postEvent("EVT_ON_GET_SYSTEM_ID", new Object[] { systemId, Boolean.TRUE });
        }
        else {
          OgscLog.logErrorWithMethod("OGSCStpDevice", "getSystemId", DebugLog.eLogKind.M, new Object[] { "SystemID is not found" });
          OgscStpDevice.this.postEvent("INNER_EVT_COMMUNICATE_ERROR", new Object[] {
            ResultFactory.create(
            1, "SystemIDIsNotFound OGSCStpDevice.createActions.getSystemId")
          });
        }
      }
      OgscLog.logEndWithMethod("OGSCStpDevice", "getSystemId", DebugLog.eLogKind.E);
    }
  };
  /**
   * Records the ID on success. On failure the error is posted, but this event's transition to
   * END_GETTING_PRODUCT_INDEX still completes first. The queued error then reaches COMMUNICATION,
   * which stores it and requests a disconnect.
   */
  private final Action onGetSystemIdAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "onGetSystemId", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { TextRecord.class, Boolean.class }, args)) {
        return;
      }
      TextRecord value = (TextRecord)args[0];
      boolean result = ((Boolean)args[1]).booleanValue();
      if (!result) {
        OgscLog.logErrorWithMethod("OGSCStpDevice", "onGetSystemId", DebugLog.eLogKind.M, new Object[] { "SystemID can not got" });
        OgscStpDevice.this.postEvent("INNER_EVT_COMMUNICATE_ERROR", new Object[] {
          ResultFactory.create(
          1, "FailedToGetSystemID OGSCStpDevice.createActions.onGetSystemId")
        });
        return;
      }
      OgscStpDevice.this.systemId = value.text;
      OgscLog.logEndWithMethod("OGSCStpDevice", "onGetSystemId", DebugLog.eLogKind.E);
    }
  };
  /**
   * Same pattern as getSystemIdAction, for the serial number string. When the read cannot start,
   * the address-derived ID from makeSystemId stands in as the serial number.
   */
  private final Action getSerialNumberAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "getSerialNumber", DebugLog.eLogKind.S, new Object[0]);
      ValueListener listener = new ValueListener() {
        @Override
        public void onValue(Utf8Record value, boolean result) {
          OgscLog.logWithMethod("OGSCStpDevice", "getSerialNumber", DebugLog.eLogKind.M, new Object[] { value != null ? value.text : "null", ",", Boolean.valueOf(result) });
          OgscStpDevice.this.postEvent("EVT_ON_GET_SERIAL_NUMBER", new Object[] { value, Boolean.valueOf(result) });
        }
      };
      StatusInfo status = OgscStpDevice.this.ohqDevice.disGetSerialNumberString(listener);
      if (!status.isZeroCode()) {
        Utf8Record serialNumber = new Utf8Record();
        serialNumber.text = OgscStpDevice.this.makeSystemId();
        if (serialNumber.text != null) {
          OgscStpDevice.this.postEvent("EVT_ON_GET_SERIAL_NUMBER", new Object[] { serialNumber, Boolean.TRUE });
        }
        else {
          OgscLog.logErrorWithMethod("OGSCStpDevice", "getSerialNumber", DebugLog.eLogKind.M, new Object[] { "serialNumber is not found" });
          OgscStpDevice.this.postEvent("INNER_EVT_COMMUNICATE_ERROR", new Object[] {
            ResultFactory.create(
            1, "SerialNumberIsNotFound OGSCStpDevice.createActions.getSystemId")
          });
        }
      }
      OgscLog.logEndWithMethod("OGSCStpDevice", "getSerialNumber", DebugLog.eLogKind.E);
    }
  };
  /**
   * A successful reply stores the serial number in systemId. hasProductIndex checks that field,
   * and every record carries it as serialId.
   */
  private final Action onGetSerialNumberAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "onGetSerialNumber", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { Utf8Record.class, Boolean.class }, args)) {
        return;
      }
      Utf8Record serialNumber = (Utf8Record)args[0];
      boolean result = ((Boolean)args[1]).booleanValue();
      if (!result) {
        OgscLog.logErrorWithMethod("OGSCStpDevice", "onGetSerialNumber", DebugLog.eLogKind.M, new Object[] { "SerialNumber can not got" });
        OgscStpDevice.this.postEvent("INNER_EVT_COMMUNICATE_ERROR", new Object[] {
          ResultFactory.create(
          1, "FailedToGetSerialNumber OGSCStpDevice.createActions.onGetSystemId")
        });
        return;
      }
      OgscStpDevice.this.systemId = serialNumber.text;
      OgscLog.logEndWithMethod("OGSCStpDevice", "onGetSerialNumber", DebugLog.eLogKind.E);
    }
  };
  /**
   * Reports systemId and errorInfo to the product-index callback on the worker thread. It runs on
   * the transition back to WAITING_REQUEST.
   */
  private final Action onGetProductIndexAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "onGetProductIndex", DebugLog.eLogKind.S, new Object[0]);
      StringCallback callback = OgscStpDevice.this.productIndexCallback;
      String productIndex = OgscStpDevice.this.systemId;
      StatusInfo status = OgscStpDevice.this.errorInfo;
      OgscStpDevice.this.postToHandler(()->{
        if (callback != null) {
          OgscLog.logDetailWithMethod("OGSCStpDevice", "callback.onGetProductIndex", DebugLog.eLogKind.S, new Object[] { productIndex, ",", status });
          callback.onStringReceived(productIndex, status);
          OgscLog.logDetailWithMethod("OGSCStpDevice", "callback.onGetProductIndex", DebugLog.eLogKind.E, new Object[0]);
        }
        else {
          OgscLog.logWarningWithMethod("OGSCStpDevice", "onGetProductIndex", DebugLog.eLogKind.M, new Object[] { "callback is null." });
        }
      });
      OgscLog.logEndWithMethod("OGSCStpDevice", "onGetProductIndex", DebugLog.eLogKind.E);
    }
  };
  /**
   * Stores the user filter and callback for CMD_GET_DEVICE_SETTING. The command still passes
   * through the product-index step first.
   */
  private final Action setArgGetDeviceSettingAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "setArgGetDeviceSetting", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { ArrayList.class, BundleCallback.class }, args)) {
        return;
      }
      OgscStpDevice.this.userIds = ((ArrayList)args[0]);
      OgscStpDevice.this.deviceSettingCallback = ((BundleCallback)args[1]);
      OgscLog.logEndWithMethod("OGSCStpDevice", "setArgGetDeviceSetting", DebugLog.eLogKind.E);
    }
  };
  /**
   * Runs on the way back to WAITING_REQUEST when a settings callback is present. A stored battery
   * level is first added under the common user, then filterUserBundle trims the result to the
   * requested users.
   */
  private final Action onGetDeviceSettingAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "onGetDeviceSetting", DebugLog.eLogKind.S, new Object[0]);
      if (OgscStpDevice.this.batteryLevel != null) {
        OgscStpDevice.this.putDeviceSettingInt(EquipmentDataUser.COMMON.ordinal(), 4129, OgscStpDevice.this.batteryLevel.value);
      }
      BundleCallback callback = OgscStpDevice.this.deviceSettingCallback;
      Bundle bundle = OgscStpDevice.this.filterUserBundle(OgscStpDevice.this.deviceSettingBundle);
      StatusInfo status = OgscStpDevice.this.errorInfo;
      OgscStpDevice.this.postToHandler(()->{
        if (callback != null) {
          OgscLog.logDetailWithMethod("OGSCStpDevice", "callback.onGetDeviceSetting", DebugLog.eLogKind.S, new Object[] { status });
          OgscLog.logWithMethod("OGSCStpDevice", "callback.onGetDeviceSetting", DebugLog.eLogKind.S, new Object[] { bundle });
          callback.onBundleReceived(bundle, status);
          OgscLog.logDetailWithMethod("OGSCStpDevice", "callback.onGetDeviceSetting", DebugLog.eLogKind.E, new Object[0]);
        } else {
          OgscLog.logWarningWithMethod("OGSCStpDevice", "onGetDeviceSetting", DebugLog.eLogKind.M, new Object[] { "callback is null." });
        }
      });
      OgscLog.logEndWithMethod("OGSCStpDevice", "onGetDeviceSetting", DebugLog.eLogKind.E);
    }
  };
  /**
   * Sets up a fresh read for CMD_READ_MEASUREMENT. It stores the request and drops any resume
   * callback, so the plain callback is used. It builds one resume entry and one zero counter per
   * user. Example: users [1, 2] give userIdList {1, 2} and readCounts {0, 0}.
   */
  private final Action setArgReadMeasurementAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "setArgReadMeasurement", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { ArrayList.class, Bundle.class, BundleResultCallback.class, CountCallback.class }, args)) {
        return;
      }
      OgscStpDevice.this.userIds = ((ArrayList)args[0]);
      OgscStpDevice.this.measurementBundle = ((Bundle)args[1]);
      OgscStpDevice.this.vitalDataCallback = ((BundleResultCallback)args[2]);
      OgscStpDevice.this.vitalDataCompletedCallback = ((CountCallback)args[3]);
      OgscStpDevice.this.vitalDataResumeCallback = null;
      OgscStpDevice.this.resumeInfoList = new ArrayList();
      // A null list behaves as no users: an empty resume list and zero-length arrays.
      ArrayList requestedIds = (OgscStpDevice.this.userIds != null) ? OgscStpDevice.this.userIds : new ArrayList();
      for (Integer userId : (ArrayList<Integer>) requestedIds) {
        OgscResumeInfo resumeInfo = new OgscResumeInfo(userId.intValue());
        OgscStpDevice.this.resumeInfoList.add(resumeInfo);
      }
      OgscStpDevice.this.readCount = 0;
      OgscStpDevice.this.readOffset = 0;
      OgscStpDevice.this.userIdList = new int[requestedIds.size()];
      OgscStpDevice.this.readCounts = new int[requestedIds.size()];
      for (int i = 0; i < requestedIds.size(); i++) {
        OgscStpDevice.this.userIdList[i] = ((Integer)requestedIds.get(i)).intValue();
        OgscStpDevice.this.readCounts[i] = 0;
      }
      OgscLog.logEndWithMethod("OGSCStpDevice", "setArgReadMeasurement", DebugLog.eLogKind.E);
    }
  };
  /**
   * Sets up a resumed read. It clears the plain callbacks and rebuilds each non-null resume entry
   * from its toString form; null entries are skipped.
   */
  private final Action setArgReadMeasurementRsmAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "setArgReadMeasurementRsm", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { ArrayList.class, ProgressCallback.class }, args)) {
        return;
      }
      ArrayList inResumeInfoList = (ArrayList)args[0];
      OgscStpDevice.this.vitalDataResumeCallback = ((ProgressCallback)args[1]);
      OgscStpDevice.this.vitalDataCallback = null;
      OgscStpDevice.this.vitalDataCompletedCallback = null;
      OgscStpDevice.this.resumeInfoList = new ArrayList();
      ArrayList copyUserIds = new ArrayList();
      if (inResumeInfoList != null) {
        for (Object obj : inResumeInfoList) {
          OgscResumeInfo resumeInfo = (OgscResumeInfo)obj;
          if (resumeInfo != null) {
            OgscResumeInfo resumeInfoCopied = new OgscResumeInfo(resumeInfo.toString());
            OgscStpDevice.this.resumeInfoList.add(resumeInfoCopied);
            copyUserIds.add(Integer.valueOf(resumeInfo.getUserId()));
          }
        }
      }
      // User IDs come from the resume entries in their order. They drive userIdList, readCounts
      // and the next-sequence numbers written by updateSequenceNumbers.
      OgscStpDevice.this.userIds = copyUserIds;
      OgscStpDevice.this.updateSequenceNumbers();
      OgscStpDevice.this.readCount = 0;
      OgscStpDevice.this.readOffset = 0;
      OgscStpDevice.this.userIdList = new int[OgscStpDevice.this.userIds.size()];
      OgscStpDevice.this.readCounts = new int[OgscStpDevice.this.userIds.size()];
      for (int i = 0; i < OgscStpDevice.this.userIds.size(); i++) {
        OgscStpDevice.this.userIdList[i] = ((Integer)OgscStpDevice.this.userIds.get(i)).intValue();
        OgscStpDevice.this.readCounts[i] = 0;
      }
      OgscLog.logEndWithMethod("OGSCStpDevice", "setArgReadMeasurementRsm", DebugLog.eLogKind.E);
    }
  };
  /**
   * Entry action of CONNECTED: lets the subclass prepare, then clears skipTimeout and
   * deviceSettingDone for the new connection.
   */
  private final Action initCommunicationAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "initCommunication", DebugLog.eLogKind.S, new Object[0]);
      OgscStpDevice.this.initCommunication();
      OgscStpDevice.this.skipTimeout = false;
      OgscStpDevice.this.deviceSettingDone = false;
      OgscLog.logEndWithMethod("OGSCStpDevice", "initCommunication", DebugLog.eLogKind.E);
    }
  };
  /**
   * Entry of both current-time enabling states. The listener posts EVT_ON_ENABLE_CURRENT_TIME when
   * onConnectionError reports true, and EVT_ON_NOTIFY_CURRENT_TIME when onConnectionChanged
   * succeeds; failures post INNER_EVT_COMMUNICATE_ERROR. If ctsNotifyTime cannot start,
   * INNER_EVT_NO_SERVICE skips the time steps.
   */
  private final Action notifyTimeAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "notifyTime", DebugLog.eLogKind.S, new Object[0]);
      // Cleared here so each enabling round waits for a fresh notification before the time counts
      // as written.
      OgscStpDevice.this.timeNotified = false;
      ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onConnectionChanged(DateTimeRecord deviceTime, boolean success) {
          if (success) {
            OgscStpDevice.this.postEvent("EVT_ON_NOTIFY_CURRENT_TIME", new Object[0]);
          }
          else {
            OgscLog.logErrorWithMethod("OGSCStpDevice", "notifyTime", DebugLog.eLogKind.M, new Object[] { "error occurred in ctsNotifyTime:onGet." });
            OgscStpDevice.this.postEvent("INNER_EVT_COMMUNICATE_ERROR", new Object[] {
              ResultFactory.create(
              1, "CTSNotifyTimeFailed OGSCStpDevice.onGet")
            });
          }
        }

        @Override
        public void onConnectionError(boolean result) {
          if (result) {
            OgscStpDevice.this.postEvent("EVT_ON_ENABLE_CURRENT_TIME", new Object[0]);
          }
          else {
            OgscLog.logErrorWithMethod("OGSCStpDevice", "notifyTime", DebugLog.eLogKind.M, new Object[] { "error occurred in ctsNotifyTime:onEnable." });
            OgscStpDevice.this.postEvent("INNER_EVT_COMMUNICATE_ERROR", new Object[] {
              ResultFactory.create(
              1, "CTSNotifyTimeFailed OGSCStpDevice.onEnable")
            });
          }
        }
      };
      StatusInfo status = OgscStpDevice.this.ohqDevice.ctsNotifyTime(listener);
      if (!status.isZeroCode()) {
        OgscStpDevice.this.postEvent("INNER_EVT_NO_SERVICE", new Object[0]);
      }
      OgscLog.logEndWithMethod("OGSCStpDevice", "notifyTime", DebugLog.eLogKind.E);
    }
  };
  /**
   * Handles EVT_ON_NOTIFY_CURRENT_TIME on READING_MEASUREMENT while isNeedNotifyTime holds, by
   * writing the phone's current local time. timeNotified becomes true on either write outcome,
   * which turns the guard false and ignores further notifications.
   */
  private final Action onNotifyTimeAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "onNotifyTime", DebugLog.eLogKind.S, new Object[0]);
      BooleanListener listener = new BooleanListener() {
        @Override
        public void onResult(boolean success) {
          if (!success) {
            OgscLog.logErrorWithMethod("OGSCStpDevice", "onNotifyTime", DebugLog.eLogKind.M, new Object[] { "CTS write error." });
          }
          timeNotified = true;
        }
      };
      LocalDateTime deviceTime = LocalDateTime.now();
      StatusInfo status = OgscStpDevice.this.ohqDevice.ctsSetTime(deviceTime, listener);
      if (!status.isZeroCode()) {
        OgscLog.logErrorWithMethod("OGSCStpDevice", "onNotifyTime", DebugLog.eLogKind.M, new Object[] { "no CTS service." });
      }
      OgscLog.logEndWithMethod("OGSCStpDevice", "onNotifyTime", DebugLog.eLogKind.E);
    }
  };
  /**
   * Entry of both setting-current-time states. EVT_ON_SET_CURRENT_TIME is posted after the write
   * reply, or at once if the write cannot start, so the flow moves on even without time service.
   */
  private final Action setTimeAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "setTime", DebugLog.eLogKind.S, new Object[0]);
      BooleanListener listener = new BooleanListener() {
        @Override
        public void onResult(boolean success) {
          if (!success) {
            OgscLog.logErrorWithMethod("OGSCStpDevice", "setTime:listener:onSet", DebugLog.eLogKind.M, new Object[] { "CTS write error." });
          }
          timeNotified = true;
          postEvent("EVT_ON_SET_CURRENT_TIME", new Object[0]);
        }
      };
      LocalDateTime deviceTime = LocalDateTime.now();
      StatusInfo status = OgscStpDevice.this.ohqDevice.ctsSetTime(deviceTime, listener);
      if (!status.isZeroCode()) {
        OgscStpDevice.this.postEvent("EVT_ON_SET_CURRENT_TIME", new Object[0]);
      }
      OgscLog.logEndWithMethod("OGSCStpDevice", "setTime", DebugLog.eLogKind.E);
    }
  };
  /**
   * Entry of GETTING_BATTERY_LEVEL: reads the level directly or by notification, depending on
   * isBatteryLevelByCharacteristic. The state's outgoing transition has no event, and the reply
   * arrives as EVT_ON_READ_BATTERY_LEVEL, handled on READING_MEASUREMENT. A failed start is only
   * logged.
   */
  private final Action getBatteryLevelAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "getBatteryLevel", DebugLog.eLogKind.S, new Object[0]);
      DeviceStateListener listener = new DeviceStateListener() {
        @Override
        public void onStateChanged(StatusByte status, boolean result) {
          OgscStpDevice.this.postEvent("EVT_ON_READ_BATTERY_LEVEL", new Object[] { status, Boolean.valueOf(result) });
        }
      };
      StatusInfo status;
      if (OgscStpDevice.this.isBatteryLevelByCharacteristic()) {
        status = OgscStpDevice.this.ohqDevice.basGetBatteryLevel(listener); } else {
        status = OgscStpDevice.this.ohqDevice.basNotifyBatteryLevel(listener);
      }
      if (!status.isZeroCode()) {
        OgscLog.logWarningWithMethod("OGSCStpDevice", "getBatteryLevel", DebugLog.eLogKind.M, new Object[] { "no Battery Level." });
      }
      OgscLog.logEndWithMethod("OGSCStpDevice", "getBatteryLevel", DebugLog.eLogKind.E);
    }
  };
  /**
   * A failed read posts INNER_EVT_COMMUNICATE_ERROR, which leads to a disconnect. A good reading
   * is kept for onGetDeviceSettingAction.
   */
  private final Action onGetBatteryLevelAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "onGetBatteryLevel", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { StatusByte.class, Boolean.class }, args)) {
        return;
      }
      boolean result = ((Boolean)args[1]).booleanValue();
      if (!result) {
        OgscLog.logErrorWithMethod("OGSCStpDevice", "onGetBatteryLevel", DebugLog.eLogKind.M, new Object[] { "BatteryLevel can not got" });

        OgscStpDevice.this.postEvent("INNER_EVT_COMMUNICATE_ERROR", new Object[] {
          ResultFactory.create(
          1, "GetBatteryLevelFailed OGSCStpDevice.createActions.onGetBatteryLevel")
        });
        return;
      }
      OgscStpDevice.this.batteryLevel = ((StatusByte)args[0]);
      OgscLog.logEndWithMethod("OGSCStpDevice", "onGetBatteryLevel", DebugLog.eLogKind.E);
    }
  };
  private final Action finishReadMeasurementAction = new FinishReadMeasurementCallback(this);

  /**
   * Fires from READING_MEASUREMENT's timed transition when isNeedTimeout allows. The error makes
   * COMMUNICATION store it and request a disconnect.
   */
  private final Action getVitalDataTimeoutAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args)
    {
      OgscLog.logWithMethod("OGSCStpDevice", "getVitalDataTimeout", DebugLog.eLogKind.S, new Object[0]);
      OgscStpDevice.this.reportCommunicationError(ResultFactory.create(1, "GetVitalDataTimeout OGSCStpDevice.getVitalDataTimeout"));
      OgscLog.logWithMethod("OGSCStpDevice", "getVitalDataTimeout", DebugLog.eLogKind.E, new Object[0]);
    }
  };
  /**
   * Stores the user filter and result callback for CMD_SET_DEVICE_SETTING. The command then passes
   * through the product-index, device-setting and measurement stages before reaching
   * BRANCH_ON_SET_DEVICE_SETTING.
   */
  private final Action setArgSetDeviceSettingAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "setArgSetDeviceSetting", DebugLog.eLogKind.S, new Object[0]);
      if (!StateMachine3.checkEventArgs(new Class[] { ArrayList.class, FlagCallback.class }, args)) {
        return;
      }
      OgscStpDevice.this.userIds = ((ArrayList)args[0]);
      OgscStpDevice.this.setDeviceSettingCallback = ((FlagCallback)args[1]);
      OgscLog.logEndWithMethod("OGSCStpDevice", "setArgSetDeviceSetting", DebugLog.eLogKind.E);
    }
  };
  /**
   * Reports the setting result. The flag is set and deviceSettingDone is raised only when
   * errorInfo is the zero status; otherwise the flag is what a new TimeSetting holds. It runs on
   * both routes from the setting path back to WAITING_REQUEST.
   */
  private final Action onSetDeviceSettingAction = new Action()
  {
    @Override
    public void execute(Object event, Object... args) {
      OgscLog.logWithMethod("OGSCStpDevice", "onSetDeviceSetting", DebugLog.eLogKind.S, new Object[0]);
      FlagCallback callback = OgscStpDevice.this.setDeviceSettingCallback;
      Bundle bundle = OgscStpDevice.this.filterUserBundle(OgscStpDevice.this.deviceSettingBundle);
      TimeSetting info = new TimeSetting();
      StatusInfo status = OgscStpDevice.this.errorInfo;
      if (status.isZeroCode()) {
        info.setIsSetting(true);
        deviceSettingDone = true;
      }
      Boolean flag = info.getIsSetting();
      OgscStpDevice.this.postToHandler(()->{
        if (callback != null) {
          OgscLog.logDetailWithMethod("OGSCStpDevice", "onSetDeviceSetting:callback.onSetDeviceSetting", DebugLog.eLogKind.S, new Object[] { status });
          OgscLog.logWithMethod("OGSCStpDevice", "onSetDeviceSetting:callback.onSetDeviceSetting", DebugLog.eLogKind.S, new Object[] { bundle });
          callback.onFlagResult(bundle, flag, status);
          OgscLog.logDetailWithMethod("OGSCStpDevice", "onSetDeviceSetting:callback.onSetDeviceSetting", DebugLog.eLogKind.E, new Object[0]);
        } else {
          OgscLog.logWarningWithMethod("OGSCStpDevice", "onSetDeviceSetting", DebugLog.eLogKind.M, new Object[] { "callback is null." });
        }
      });
      OgscLog.logEndWithMethod("OGSCStpDevice", "onSetDeviceSetting", DebugLog.eLogKind.E);
    }
  };
  /**
   * Guard choosing GETTING_SERIAL_NUMBER over GETTING_SYSTEM_ID. The subclass decides through
   * needSerialNumber.
   */
  private final Guard isNeedSerialNumber = new Guard()
  {
    @Override
    public boolean check(Object event, Object... args) {
      boolean result = OgscStpDevice.this.needSerialNumber();
      OgscLog.logWithMethod("OGSCStpDevice", "isNeedSerialNumber", DebugLog.eLogKind.SE, new Object[] { Boolean.valueOf(result) });
      return result;
    }
  };
  /**
   * Example: a record arrives and skipTimeout becomes true. The next timeout check returns false
   * and clears the flag. A check with no record in between asks needTimeout.
   */
  private final Guard isNeedTimeout = new Guard()
  {
    @Override
    public boolean check(Object event, Object... args) {
      boolean result;
      if (OgscStpDevice.this.skipTimeout) {
        result = false;
        skipTimeout = false;
      } else {
        result = OgscStpDevice.this.needTimeout();
      }
      OgscLog.logWithMethod("OGSCStpDevice", "isNeedTimeout", DebugLog.eLogKind.SE, new Object[] { Boolean.valueOf(result) });
      return result;
    }
  };
  /**
   * True only while the subclass wants a notified time and none has been written yet. It is used
   * both to route after enabling and to accept EVT_ON_NOTIFY_CURRENT_TIME.
   */
  private final Guard isNeedNotifyTime = new Guard()
  {
    @Override
    public boolean check(Object event, Object... args) {
      boolean result;
      if ((OgscStpDevice.this.needNotifyTime()) && (!OgscStpDevice.this.timeNotified)) {
        result = true;
      } else {
        result = false;
      }
      OgscLog.logWithMethod("OGSCStpDevice", "isNeedNotifyTime", DebugLog.eLogKind.SE, new Object[] { Boolean.valueOf(result) });
      return result;
    }
  };
  /**
   * True when either read callback is set or the subclass reports pending data.
   */
  private final Guard isNeedReadMeasurement = new Guard()
  {
    @Override
    public boolean check(Object event, Object... args) {
      boolean result;
      if ((OgscStpDevice.this.vitalDataCallback != null) || (OgscStpDevice.this.vitalDataResumeCallback != null) || (OgscStpDevice.this.hasPendingMeasurement()))
      {
        result = true;
      }
      else
      {
        result = false;
      }
      OgscLog.logWithMethod("OGSCStpDevice", "isNeedReadMeasurement", DebugLog.eLogKind.SE, new Object[] { Boolean.valueOf(result) });
      return result;
    }
  };
  /**
   * A non-empty systemId skips the whole product-index lookup.
   */
  private final Guard hasProductIndex = new Guard()
  {
    @Override
    public boolean check(Object event, Object... args) {
      boolean result;
      if ((OgscStpDevice.this.systemId != null) && (!OgscStpDevice.this.systemId.isEmpty()))
      {
        result = true;
      }
      else
      {
        result = false;
      }
      OgscLog.logWithMethod("OGSCStpDevice", "hasProductIndex", DebugLog.eLogKind.SE, new Object[] { Boolean.valueOf(result) });
      return result;
    }
  };
  private final Guard hasProductIndexCallback = new Guard()
  {
    @Override
    public boolean check(Object event, Object... args) {
      boolean result;
      if (OgscStpDevice.this.productIndexCallback != null)
        result = true;
      else
        result = false;
      OgscLog.logWithMethod("OGSCStpDevice", "hasProductIndexCallback", DebugLog.eLogKind.SE, new Object[] { Boolean.valueOf(result) });
      return result;
    }
  };
  /**
   * A non-empty deviceSettingBundle skips the subclass device-setting states, or lets them end.
   */
  private final Guard hasOutDeviceSetting = new Guard()
  {
    @Override
    public boolean check(Object event, Object... args) {
      boolean result;
      if ((OgscStpDevice.this.deviceSettingBundle != null) && (!OgscStpDevice.this.deviceSettingBundle.isEmpty()))
      {
        result = true;
      }
      else
      {
        result = false;
      }
      OgscLog.logWithMethod("OGSCStpDevice", "hasOutDeviceSetting", DebugLog.eLogKind.SE, new Object[] { Boolean.valueOf(result) });
      return result;
    }
  };
  private final Guard hasGetDeviceSettingCallback = new Guard()
  {
    @Override
    public boolean check(Object event, Object... args) {
      boolean result;
      if (OgscStpDevice.this.deviceSettingCallback != null)
        result = true;
      else
        result = false;
      OgscLog.logWithMethod("OGSCStpDevice", "hasGetDeviceSettingCallback", DebugLog.eLogKind.SE, new Object[] { Boolean.valueOf(result) });
      return result;
    }
  };
  /**
   * Chooses between ending a read with finishReadMeasurementAction and going on toward the
   * device-setting write path.
   */
  private final Guard hasVitalDataCallback = new Guard()
  {
    @Override
    public boolean check(Object event, Object... args) {
      boolean result;
      if ((OgscStpDevice.this.vitalDataCallback != null) || (OgscStpDevice.this.vitalDataResumeCallback != null))
      {
        result = true;
      }
      else
      {
        result = false;
      }
      OgscLog.logWithMethod("OGSCStpDevice", "hasVitalDataCallback", DebugLog.eLogKind.SE, new Object[] { Boolean.valueOf(result) });
      return result;
    }
  };
  /**
   * Supplies the vital-data timeout value, which is passed twice to the timed transition.
   */
  private final TimeoutProvider timeoutGetVitalData = new TimeoutProvider()
  {
    @Override
    public int get() {
      OgscLog.logEndWithMethod("OGSCStpDevice", "timeoutGetVitalData", DebugLog.eLogKind.SE);
      return 20000;
    }
  };
  /**
   * The top states are kept as fields because stateNotifier tests which of them is active.
   */
  private StateMachine3 stateMachine = null;
  private CompositeState disconnectedState = null;
  private CompositeState connectingState = null;
  private CompositeState connectedState = null;
  private CompositeState disconnectingState = null;
  /**
   * Receives the outcome of every event for the trace and the log. issueCommand also calls it for
   * synchronous commands.
   */
  private final EventCallback eventCallback = new EventCallback()
  {
    @Override
    public void onEventResult(Object event, EIssueEventResult result) {
      if (result == EIssueEventResult.SUCCESS)
      {
        OgscStpDevice.this.trace.add("eventCallback:change");
        OgscLog.logWithMethod("OGSCStpDevice", "eventCallback", DebugLog.eLogKind.M, new Object[] { "change:", OgscStpDevice.this.stateMachine, "/", event });
      }
      else
      {
        OgscStpDevice.this.trace.add("eventCallback:keep");
        OgscLog.logWithMethod("OGSCStpDevice", "eventCallback", DebugLog.eLogKind.M, new Object[] { "keep:", OgscStpDevice.this.stateMachine, "/", event });
      }
    }
  };

  /**
   * Without a session, ohqDevice stays null and every public command returns code 1 before
   * reaching the state machine.
   */
  protected OgscStpDevice(OhqSession in_communicator, int in_profile)
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    this.profile = in_profile;
    this.communicator = in_communicator;
    if (this.communicator == null) {
      return;
    }
    this.ohqDevice = this.communicator.getSettings();

    // Starts at 1, the value stateNotifier gives DISCONNECTED.
    this.connectionState = 1;
    this.connectionId = 0;

    initVariables();
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Creates the single thread on which postToHandler runs all caller callbacks, in the order they
   * were posted.
   */
  private void startWorkerThread()
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    HandlerThread thread = new HandlerThread("OGSC_DEVICE_HANDLER");
    thread.start();
    this.workHandler = new Handler(thread.getLooper());
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Builds the state tree once: four top states plus a junction, and COMMUNICATION inside
   * CONNECTED. Inside COMMUNICATION are a waiting state, four work states and four branch points.
   * Together they chain each command through product index, device setting, measurement read and
   * setting write.
   */
  private void createStateMachine()
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);

    this.stateMachine = new StateMachine3("OGSC:");
    // DISCONNECTED gets both stateNotifier and finalizeAction as entry actions.
    this.disconnectedState = new CompositeState(this.stateMachine, this.stateNotifier, null, null, "DISCONNECTED").addEntryAction(this.finalizeAction);

    this.connectingState = new CompositeState(this.stateMachine, this.stateNotifier, null, null, "CONNECTING");
    // CONNECTED's extra entry action lets the subclass reset its own state for each connection.
    this.connectedState = new CompositeState(this.stateMachine, this.stateNotifier, null, null, "CONNECTED").addEntryAction(this.initCommunicationAction);

    this.disconnectingState = new CompositeState(this.stateMachine, this.stateNotifier, null, null, "DISCONNECTING");

    // Single meeting point for every route to DISCONNECTED; it passes straight on with no guard.
    EmptyMultiState disconnectJunction = new EmptyMultiState(this.stateMachine, "DISCONNECT_JUNCTION");

    // COMMUNICATION holds the command handling, so CMD_DISCONNECT and errors are caught for all of
    // its inner states at once.
    CompositeState communication = new CompositeState(this.connectedState.addRegion(), null, null, null, "COMMUNICATION");

    StateMachine2 communicationRegion = communication.addRegion();
    // Every command ends by returning here, and this state's entry clears the per-command
    // callbacks.
    CompositeState waitingRequest = new CompositeState(communicationRegion, this.clearCallbackAction, null, null, "WAITING_REQUEST");
    CompositeState gettingProductIndex = new CompositeState(communicationRegion, null, null, null, "GETTING_PRODUCT_INDEX");
    CompositeState gettingDeviceSetting = new CompositeState(communicationRegion, null, null, null, "GETTING_DEVICE_SETTING");
    CompositeState readingMeasurement = new CompositeState(communicationRegion, null, null, null, "READING_MEASUREMENT");
    CompositeState settingDeviceSetting = new CompositeState(communicationRegion, null, null, null, "SETTING_DEVICE_SETTING");

    ConditionalState branchOnGetProductIndex = new ConditionalState(communicationRegion, "BRANCH_ON_GET_PRODUCT_INDEX");
    ConditionalState branchOnGetDeviceSetting = new ConditionalState(communicationRegion, "BRANCH_ON_GET_DEVICE_SETTING");
    ConditionalState branchOnFinishReadMeasurement = new ConditionalState(communicationRegion, "BRANCH_ON_FINISH_READ_MEASUREMENT");
    ConditionalState branchOnSetDeviceSetting = new ConditionalState(communicationRegion, "BRANCH_ON_SET_DEVICE_SETTING");

    StateMachine2 productIndexRegion = gettingProductIndex.addRegion();
    ConditionalState branchGetProductIndex = new ConditionalState(productIndexRegion, "BRANCH_GET_PRODUCT_INDEX");
    CompositeState gettingSystemId = new CompositeState(productIndexRegion, this.getSystemIdAction, null, null, "GETTING_SYSTEM_ID");
    ConditionalState branchGetSerialNumber = new ConditionalState(productIndexRegion, "BRANCH_GET_SERIAL_NUMBER");
    CompositeState gettingSerialNumber = new CompositeState(productIndexRegion, this.getSerialNumberAction, null, null, "GETTING_SERIAL_NUMBER");
    FinalState endGettingProductIndex = new FinalState(productIndexRegion, "END_GETTING_PRODUCT_INDEX");

    StateMachine2 deviceSettingRegion = gettingDeviceSetting.addRegion();
    ConditionalState branchDeviceSetting = new ConditionalState(deviceSettingRegion, "BRANCH_DEVICE_SETTING");
    CompositeState gettingDeviceSettingProfile = new CompositeState(deviceSettingRegion, null, null, null, "GETTING_DEVICE_SETTING_PROFILE");
    FinalState endGettingDeviceSetting = new FinalState(deviceSettingRegion, "END_GETTING_DEVICE_SETTING");

    // The subclass fills the device-setting profile region here and the measurement region below.
    buildDeviceSettingStates(gettingDeviceSettingProfile.addRegion());

    StateMachine2 readingMeasurementRegion = readingMeasurement.addRegion();
    ConditionalState branchReadMeasurement = new ConditionalState(readingMeasurementRegion, "BRANCH_READ_MEASUREMENT");
    CompositeState enablingCurrentTime = new CompositeState(readingMeasurementRegion, this.notifyTimeAction, null, null, "ENABLING_CURRENT_TIME");
    ConditionalState branchOnNotifyTime = new ConditionalState(readingMeasurementRegion, "BRANCH_ON_NOTIFY_TIME");
    CompositeState settingCurrentTime = new CompositeState(readingMeasurementRegion, this.setTimeAction, null, null, "SETTING_CURRENT_TIME");
    CompositeState gettingBatteryLevel = new CompositeState(readingMeasurementRegion, this.getBatteryLevelAction, null, null, "GETTING_BATTERY_LEVEL");
    CompositeState readingMeasurementProfile = new CompositeState(readingMeasurementRegion, null, null, null, "READING_MEASUREMENT_PROFILE");
    FinalState endReadingMeasurement = new FinalState(readingMeasurementRegion, "END_READING_MEASUREMENT");

    buildReadMeasurementStates(readingMeasurementProfile.addRegion());

    StateMachine2 settingDeviceSettingRegion = settingDeviceSetting.addRegion();
    CompositeState enablingCurrentTimeDevice = new CompositeState(settingDeviceSettingRegion, this.notifyTimeAction, null, null, "ENABLING_CURRENT_TIME_DEVICE");
    ConditionalState branchWaitNotifyTimeDevice = new ConditionalState(settingDeviceSettingRegion, "BRANCH_WAIT_NOTIFY_TIME_DEVICE");
    CompositeState settingCurrentTimeDevice = new CompositeState(settingDeviceSettingRegion, this.setTimeAction, null, null, "SETTING_CURRENT_TIME_DEVICE");
    CompositeState waitingCurrentTimeDevice = new CompositeState(settingDeviceSettingRegion, null, null, null, "WAITING_CURRENT_TIME_DEVICE");
    FinalState endSettingDeviceSetting = new FinalState(settingDeviceSettingRegion, "END_SETTING_DEVICE_SETTING");


    this.disconnectedState.addEventTransaction("CMD_SET_DEVICE_PARAMETER", null, null, this.setParameterAction, null);
    // Two actions run in order: argument storage with the BLE defaults, then the connect request.
    this.disconnectedState.addEventTransaction("CMD_CONNECT", null, this.connectingState, this.setArgConnectAction, null).addAction(this.connectAction);


    this.connectingState.addEventTransaction("EVT_CONNECTED", null, this.connectedState, null, null);
    this.connectingState.addEventTransaction("EVT_DISCONNECTING", null, this.disconnectingState, null, null);
    this.connectingState.addEventTransaction("EVT_DISCONNECTED", null, disconnectJunction, null, null);
    // Errors while connecting go straight to DISCONNECTED. A cancel stays in CONNECTING until the
    // session reports the disconnect.
    this.connectingState.addEventTransaction("INNER_EVT_COMMUNICATE_ERROR", null, disconnectJunction, this.setErrorAction, null).addAction(this.disconnectAction);
    this.connectingState.addEventTransaction("CMD_DISCONNECT", null, null, this.cancelAction, null).addAction(this.disconnectAction);


    this.connectedState.addEventTransaction("EVT_DISCONNECTING", null, this.disconnectingState, null, null);
    this.connectedState.addEventTransaction("EVT_DISCONNECTED", null, disconnectJunction, null, null);


    this.disconnectingState.addEventTransaction("EVT_DISCONNECTED", null, disconnectJunction, null, null);
    disconnectJunction.addTransaction(null, this.disconnectedState, null, null);


    // In COMMUNICATION a cancel or an error only asks the session to disconnect. The state changes
    // when EVT_DISCONNECTING or EVT_DISCONNECTED follows.
    communication.addEventTransaction("CMD_DISCONNECT", null, null, this.cancelAction, null).addAction(this.disconnectAction);
    communication.addEventTransaction("INNER_EVT_COMMUNICATE_ERROR", null, null, this.setErrorAction, null).addAction(this.disconnectAction);


    // When its callback is set, each result branch sends the flow back to WAITING_REQUEST with its
    // result action; otherwise it moves on to the next stage. Example: CMD_GET_DEVICE_SETTING sets
    // no product-index callback, so it continues to GETTING_DEVICE_SETTING and returns from there.
    branchOnGetProductIndex.setTransactions(this.hasProductIndexCallback, waitingRequest, this.onGetProductIndexAction, null, gettingDeviceSetting, null, null);
    branchOnGetDeviceSetting.setTransactions(this.hasGetDeviceSettingCallback, waitingRequest, this.onGetDeviceSettingAction, null, readingMeasurement, null, null);
    branchOnFinishReadMeasurement.setTransactions(this.hasVitalDataCallback, waitingRequest, this.finishReadMeasurementAction, null, branchOnSetDeviceSetting, null, null);
    // At this point both read callbacks are null, so only hasPendingMeasurement can make the guard
    // true, and that skips the setting write.
    branchOnSetDeviceSetting.setTransactions(this.isNeedReadMeasurement, waitingRequest, this.onSetDeviceSettingAction, null, settingDeviceSetting, null, null);

    // Every command enters GETTING_PRODUCT_INDEX first, so an ID is fetched before any other work
    // whenever none is known.
    waitingRequest.addEventTransaction("CMD_GET_PRODUCT_INDEX", null, gettingProductIndex, this.setArgGetSerialIdAction, null);
    waitingRequest.addEventTransaction("CMD_GET_DEVICE_SETTING", null, gettingProductIndex, this.setArgGetDeviceSettingAction, null);
    waitingRequest.addEventTransaction("CMD_READ_MEASUREMENT", null, gettingProductIndex, this.setArgReadMeasurementAction, null);
    waitingRequest.addEventTransaction("CMD_READ_MEASUREMENT_RSM", null, gettingProductIndex, this.setArgReadMeasurementRsmAction, null);
    waitingRequest.addEventTransaction("CMD_SET_DEVICE_SETTING", null, gettingProductIndex, this.setArgSetDeviceSettingAction, null);
    // Parameters can also change between commands while connected.
    waitingRequest.addEventTransaction("CMD_SET_DEVICE_PARAMETER", null, null, this.setParameterAction, null);

    // Only an unknown ID triggers a lookup. isNeedSerialNumber then picks system ID or serial
    // number.
    branchGetProductIndex.setTransactions(this.hasProductIndex, endGettingProductIndex, null, null, branchGetSerialNumber, null, null);

    branchGetSerialNumber.setTransactions(this.isNeedSerialNumber, gettingSerialNumber, null, null, gettingSystemId, null, null);

    gettingSystemId.addEventTransaction("EVT_ON_GET_SYSTEM_ID", null, endGettingProductIndex, this.onGetSystemIdAction, null);

    gettingSerialNumber.addEventTransaction("EVT_ON_GET_SERIAL_NUMBER", null, endGettingProductIndex, this.onGetSerialNumberAction, null);

    gettingProductIndex.addTransaction(null, branchOnGetProductIndex, null, null);

    branchDeviceSetting.setTransactions(this.hasOutDeviceSetting, endGettingDeviceSetting, null, null, gettingDeviceSettingProfile, null, null);

    // The subclass states are left through a transition guarded by hasOutDeviceSetting, that is,
    // once settings have been collected.
    gettingDeviceSettingProfile.addTransaction(this.hasOutDeviceSetting, endGettingDeviceSetting, null, null);

    gettingDeviceSetting.addTransaction(null, branchOnGetDeviceSetting, null, null);

    // Without a read callback or pending data, the measurement stage ends at once and skips the
    // time and battery steps.
    branchReadMeasurement.setTransactions(this.isNeedReadMeasurement, enablingCurrentTime, null, null, endReadingMeasurement, null, null);

    enablingCurrentTime.addEventTransaction("EVT_ON_ENABLE_CURRENT_TIME", null, branchOnNotifyTime, null, null);
    // Without current-time service, the read goes straight to the battery step.
    enablingCurrentTime.addEventTransaction("INNER_EVT_NO_SERVICE", null, gettingBatteryLevel, null, null);

    // A pending notification skips the write here, because onNotifyTimeAction writes the time when
    // the device time arrives. Without notification use, the time is written now.
    branchOnNotifyTime.setTransactions(this.isNeedNotifyTime, gettingBatteryLevel, null, null, settingCurrentTime, null, null);

    settingCurrentTime.addEventTransaction("EVT_ON_SET_CURRENT_TIME", null, gettingBatteryLevel, null, null);

    gettingBatteryLevel.addTransaction(null, readingMeasurementProfile, null, null);

    readingMeasurementProfile.addTransaction(null, endReadingMeasurement, null, null);

    // Handled on the outer state, so a device-time notification is answered whichever inner state
    // is active.
    readingMeasurement.addEventTransaction("EVT_ON_NOTIFY_CURRENT_TIME", this.isNeedNotifyTime, null, this.onNotifyTimeAction, null);
    readingMeasurement.addEventTransaction("EVT_ON_READ_BATTERY_LEVEL", null, null, this.onGetBatteryLevelAction, null);

    // Once the inner region ends, the read result is routed through
    // BRANCH_ON_FINISH_READ_MEASUREMENT.
    readingMeasurement.addTransaction(null, branchOnFinishReadMeasurement, null, null);

    enablingCurrentTimeDevice.addEventTransaction("EVT_ON_ENABLE_CURRENT_TIME", null, branchWaitNotifyTimeDevice, null, null);
    // Without current-time service, the setting path ends without writing the time.
    enablingCurrentTimeDevice.addEventTransaction("INNER_EVT_NO_SERVICE", null, endSettingDeviceSetting, null, null);

    // In the setting path, the flow waits for the device's time notification when one is expected,
    // then writes the time; otherwise it writes at once.
    branchWaitNotifyTimeDevice.setTransactions(this.isNeedNotifyTime, waitingCurrentTimeDevice, null, null, settingCurrentTimeDevice, null, null);

    waitingCurrentTimeDevice.addEventTransaction("EVT_ON_NOTIFY_CURRENT_TIME", null, settingCurrentTimeDevice, null, null);

    settingCurrentTimeDevice.addEventTransaction("EVT_ON_SET_CURRENT_TIME", null, endSettingDeviceSetting, null, null);

    // After the time write, the setting result is reported and a disconnect is requested while
    // returning to WAITING_REQUEST.
    settingDeviceSetting.addTransaction(null, waitingRequest, this.onSetDeviceSettingAction, null).addAction(this.disconnectAction);

    // The timeout is attached to READING_MEASUREMENT as a whole, so it covers the time and battery
    // steps as well as the subclass read.
    readingMeasurement.addTimedTransactionWithListener(this.isNeedTimeout, null, this.getVitalDataTimeoutAction, this.timeoutGetVitalData, this.timeoutGetVitalData, this.eventCallback, "TIMEOUT_GET_VITAL_DATA");

    // start3 is called only after all transitions are wired.
    this.stateMachine.start3();
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Runs in the constructor and on each entry to DISCONNECTED. It resets callbacks, parameters,
   * bundles, counters, errorInfo and cancelFlag. It keeps systemId, connectCallback,
   * connectionState, connectionId and the time, timeout and setting flags.
   */
  private void initVariables()
  {
    OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    this.trace.add("initVariable");

    this.communicationStartTime = null;
    this.resumeInfoList = null;
    this.productIndexCallback = null;
    this.deviceSettingCallback = null;
    this.vitalDataCallback = null;
    this.vitalDataResumeCallback = null;
    this.vitalDataCompletedCallback = null;
    this.setDeviceSettingCallback = null;

    this.equipmentParameterSet1 = OGSCEquipmentParameterSet1.PATTERN_0;
    this.equipmentParameterSet2 = OGSCEquipmentParameterSet2.PATTERN_0;
    this.wlpDefinitionFolder = null;

    this.customDimensionInfo = new ArrayList();

    this.readCounts = null;
    this.userIdList = null;

    this.userIds = null;
    this.measurementBundle = null;
    this.deviceSettingBundle = null;

    // A zero-code status, so the next session starts with no error and onSetDeviceSettingAction
    // can report success.
    this.errorInfo = ResultFactory.create(0);

    this.cancelFlag = false;
    this.batteryLevel = null;
    this.readCount = 0;
    this.readOffset = 0;
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Returns the settings of the requested users. Example: userIds [1, 3] and settings for "0", "1"
   * and "2" give "1" and "0". A null userIds returns the whole copy, and null settings give an
   * empty bundle.
   */
  private Bundle filterUserBundle(Bundle deviceSetting)
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    if (deviceSetting == null) {
      OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E, new Object[] { "deviceSetting is null." });
      return new Bundle();
    }
    // Filtering works on the result of BundleUtils.copy, not on deviceSettingBundle itself.
    Bundle output = BundleUtils.copy(deviceSetting);
    Bundle retBundle = new Bundle();
    if (this.userIds != null) {
      for (Iterator localIterator = this.userIds.iterator(); localIterator.hasNext(); )
      {
        int userID = ((Integer)localIterator.next()).intValue();
        OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.M, new Object[] { "userID:", Integer.valueOf(userID) });
        String key = Integer.toString(userID);
        Bundle bundle = output.getBundle(key);
        if (bundle != null) {
          retBundle.putBundle(key, bundle);
        }
      }
      // The common user "0" is kept whenever it is present, even if not requested.
      Bundle bundle = output.getBundle("0");
      if (bundle != null) {
        retBundle.putBundle("0", bundle);
      }
      output = retBundle;
    }
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
    return output;
  }

  // Builds an EUI-64 style ID from the byte-reversed Bluetooth address by inserting "feff" in the middle.
  private String makeSystemId()
  {
    // The address must be 17 characters: six two-digit hex pairs, each followed by one separator
    // except the last. Anything else yields null, and the caller reports the ID as missing.
    String bdaddr = this.communicator.getDeviceName();
    if ((bdaddr == null) ||
      (bdaddr.equals("")) ||
      (bdaddr.length() != 17)) {
      return null;
    }

    byte[] eui48 = new byte[6];
    for (int i = 0; i < 6; i++) {
      // Pairs start at 0, 3, 6, 9, 12 and 15, so the separators are never read.
      eui48[i] = DataConvert.hexToBytes(bdaddr.substring(i * 3, i * 3 + 2))[0];
    }

    // Example: "01:23:45:67:89:AB" reversed is AB 89 67 45 23 01, which gives AB8967, then feff,
    // then 452301, in the letter case bytesToHex produces.
    eui48 = DataConvert.reverseBytes(eui48);
    String hexStr = DataConvert.bytesToHex(eui48);
    String strr = hexStr.substring(0, 6) + "feff" + hexStr.substring(6, 12);
    return strr;
  }

  /**
   * Drops the runnable when the worker thread does not exist yet.
   */
  final void postToHandler(Runnable runnable) {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    if (this.workHandler != null) {
      this.workHandler.post(runnable);
    }
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Before each connect, puts bleDuplicateConnection and bleDiscoverServiceTimeout, plus
   * bleWaitConnectGattInterval for a fixed list of Build.MODEL values.
   */
  private void provisionDeviceSetting()
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    this.trace.add("provisionalDeviceSetting");

    Bundle deviceSetting = new Bundle();
    deviceSetting.putBoolean("bleDuplicateConnection", true);
    deviceSetting.putInt("bleDiscoverServiceTimeout", 13000);

    String model = Build.MODEL;
    if ((model.equals("ONE E1001")) || (
      (model.equals("ONE E1003")) || (
      (model.equals("ONE E1005")) || (
      (model.equals("ONE A2001")) || (
      (model.equals("ONE A2003")) || (
      (model.equals("ONE A2005")) || (
      (model.equals("ONEPLUS A3000")) || (
      (model.equals("ONEPLUS A3003")) || (
      (model.equals("ONEPLUS A3005")) || (
      (model.equals("A0001")) || (
      (model.equals("One"))))))))))))) {
      deviceSetting.putInt("bleWaitConnectGattInterval", 1000);
    }

    // These defaults reach the session through the same parseResponse call that device parameters
    // use.
    this.communicator.parseResponse(deviceSetting);
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.M, new Object[] { deviceSetting });
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Builds the tracking record from the session's parameters, cancel flag, status, transfer mode
   * and per-user counts, and hands it to the status with onReply.
   */
  private void reportResult(StatusInfo status)
  {
    OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.S);

    OgscTrackingData trackingData = new OgscTrackingData();
    trackingData.version = "09.09.005_006_007";

    trackingData.equipmentParameterSet1 = this.equipmentParameterSet1;
    trackingData.equipmentParameterSet2 = this.equipmentParameterSet2;

    trackingData.deviceName = this.wlpDefinitionFolder;
    trackingData.cancel = this.cancelFlag;

    trackingData.errorCode = status.getCode();
    trackingData.errorMessage = status.getMessage();

    if ((this.customDimensionInfo != null) && (this.customDimensionInfo.size() > 0)) {
      String stringData = (String)this.customDimensionInfo.get(0);
      trackingData.transferMode = stringData;
    }

    trackingData.wlpPointer = "";
    // Example: userIdList {1, 2} and readCounts {3, 0} give "user1:3,user2:0". With no read in the
    // session the field is empty.
    if ((this.userIdList != null) && (this.readCounts != null)) {
      StringBuilder retTransferCount = new StringBuilder();
      for (int i = 0; i < this.readCounts.length; i++) {
        if (!retTransferCount.toString().equals("")) {
          retTransferCount.append(",");
        }
        retTransferCount.append("user");
        retTransferCount.append(this.userIdList[i]);
        retTransferCount.append(":");
        retTransferCount.append(this.readCounts[i]);
      }
      trackingData.transferCount = retTransferCount.toString();
    } else {
      trackingData.transferCount = "";
    }

    // Cleared so that a later report without a new read shows no counts.
    this.readCounts = null;
    this.userIdList = null;

    status.onReply(trackingData.makeBQRecord(), "ogsc");

    status.checkSupport("YOUR_PROJECT_ID", "YOUR_DATASET_ID", "YOUR_TABLE_ID", 20);
    status.sendBigQuery("YOUR_PROJECT_ID", "YOUR_DATASET_ID", "YOUR_TABLE_ID", "Kj<@Z&-)b&", "esNSD;pEb5");
    OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Each pattern is taken only if checkPattern accepts it for this session. Otherwise the current
   * value stays, which is PATTERN_0 after a reset.
   */
  private void applyEquipmentParameters(OGSCEquipmentParameterSet1 in_equipmentParameterSet1, OGSCEquipmentParameterSet2 in_equipmentParameterSet2) {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    if (OGSCEquipmentParameterSet1.checkPattern(in_equipmentParameterSet1, this.communicator)) {
      this.equipmentParameterSet1 = in_equipmentParameterSet1;
    }
    if (OGSCEquipmentParameterSet2.checkPattern(in_equipmentParameterSet2, this.communicator)) {
      this.equipmentParameterSet2 = in_equipmentParameterSet2;
    }
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Looks up deviceSettingBundle by decimal user ID. It returns null when there are no settings,
   * or none for that user.
   */
  private Bundle getUserSettingBundle(int userId)
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    Bundle user = null;
    if (this.deviceSettingBundle != null) {
      user = this.deviceSettingBundle.getBundle(Integer.toString(userId));
    }
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
    return user;
  }

  /**
   * Design keys are lower-case hexadecimal, as putDeviceSetting stores them. Example: user 2 and
   * dataId 255 read key "2", then key "ff".
   */
  final Bundle getUserDataBundle(int userId, int dataId)
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    Bundle data = null;
    Bundle user = getUserSettingBundle(userId);
    if (user != null) {
      data = user.getBundle(Integer.toHexString(dataId));
    }
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
    return data;
  }

  /**
   * Synchronized so that concurrent first calls create only one thread and one machine. The
   * handler exists before any action can post a callback.
   */
  private synchronized StateMachine3 getStateMachine() {
    if (this.stateMachine == null) {
      startWorkerThread();
      createStateMachine();
    }
    return this.stateMachine;
  }

  /**
   * Called on each entry to CONNECTED.
   */
  protected abstract void initCommunication();

  protected abstract void buildDeviceSettingStates(StateMachine2 region);

  protected abstract void buildReadMeasurementStates(StateMachine2 region);

  /**
   * Default: no pending data, so without a read callback the measurement stage is skipped.
   */
  protected boolean hasPendingMeasurement()
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.SE, new Object[] { Boolean.FALSE });
    return false;
  }

  /**
   * Default routes the product-index lookup to GETTING_SYSTEM_ID.
   */
  protected boolean needSerialNumber()
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.SE, new Object[] { Boolean.TRUE });
    return false;
  }

  /**
   * Default keeps the vital-data timeout enabled.
   */
  protected boolean needTimeout()
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.SE, new Object[] { Boolean.TRUE });
    return true;
  }

  /**
   * Default uses battery-level notification rather than a direct read.
   */
  protected boolean isBatteryLevelByCharacteristic()
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.SE, new Object[] { Boolean.FALSE });
    return false;
  }

  /**
   * Default waits for the device's time notification before writing the time.
   */
  protected boolean needNotifyTime()
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.SE, new Object[] { Boolean.TRUE });
    return true;
  }

  /**
   * Queues the event on the state machine and returns at once; the outcome goes to eventCallback.
   * Listeners and actions use it so their events are handled after the current transition.
   */
  protected void postEvent(Object event, Object... args)
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S, new Object[] { event });
    getStateMachine().issueEventAsync(event, this.eventCallback, args);
    this.trace.add(String.valueOf(event));
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Feeds a command synchronously and returns true only if the current state accepted it. Every
   * public caller turns false into code 16.
   */
  protected boolean issueCommand(Object event, Object... args)
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S, new Object[] { event });
    EIssueEventResult result = getStateMachine().issueEventSync(event, args);
    boolean resultBool = false;
    if (result == EIssueEventResult.SUCCESS) {
      resultBool = true;
    }
    this.eventCallback.onEventResult(event, result);
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E, new Object[] { Boolean.valueOf(resultBool) });
    return resultBool;
  }

  /**
   * Lets subclasses end a session with an error. COMMUNICATION stores the error and requests a
   * disconnect.
   */
  protected void reportCommunicationError(StatusInfo status) {
    postEvent("INNER_EVT_COMMUNICATE_ERROR", new Object[] { status });
  }

  /**
   * Writes each resume entry's next sequence number into the request bundle for its user, for
   * getSettingDataBundle to read back. Entries without a number are left out.
   */
  protected void updateSequenceNumbers() {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    if (this.resumeInfoList == null)
      return;
    if (this.measurementBundle == null) {
      this.measurementBundle = new Bundle();
    }
    // Works on a copy and swaps it in at the end.
    Bundle newSettings = new Bundle(this.measurementBundle);
    for (Object obj : this.resumeInfoList) {
      OgscResumeInfo resumeInfo = (OgscResumeInfo)obj;
      Integer sequenceNo = (Integer)resumeInfo.getVitalDataValue(resumeInfo.getUserId(), "nextSequenceNo");
      if (sequenceNo != null) {
        String user = Integer.toString(resumeInfo.getUserId());
        String design = Integer.toHexString(562069505);

        Bundle designs = new Bundle();
        Bundle data = new Bundle();
        data.putString("data", sequenceNo.toString());
        data.putInt("exponent", 0);
        data.putInt("unit", 0);
        designs.putBundle(design, data);
        // The user's whole entry is replaced, so other design values stored for that user are
        // dropped. Example: next number 42 for user 1 leaves "1" holding only the sequence entry,
        // with data "42", exponent 0 and unit 0.
        newSettings.putBundle(user, designs);
      }
    }
    this.measurementBundle = newSettings;
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Stores an integer with exponent 0 and unit 0.
   */
  protected void putDeviceSettingInt(int userId, int design, int iValue) {
    putDeviceSetting(userId, design, Integer.toString(iValue), 0, 0);
  }

  /**
   * Adds or replaces one design value for a user and keeps that user's other values. Example: user
   * 0, design 10, value "5" sets ["0"]["a"] to data "5" with the given exponent and unit.
   */
  protected void putDeviceSetting(int userId, int design, String value, int exp, int unit) {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    if (this.deviceSettingBundle == null) {
      this.deviceSettingBundle = new Bundle();
    }
    String user = Integer.toString(userId);
    Bundle users = this.deviceSettingBundle.getBundle(user);
    if (users == null) {
      users = new Bundle();
    }

    String tmpDesign = Integer.toHexString(design);
    Bundle designs = new Bundle();
    designs.putString("data", value);
    designs.putInt("exponent", exp);
    designs.putInt("unit", unit);
    users.putBundle(tmpDesign.toLowerCase(Locale.US), designs);
    this.deviceSettingBundle.putBundle(user, users);
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Sends CMD_SET_DEVICE_PARAMETER, which only DISCONNECTED and WAITING_REQUEST accept. A null
   * bundle succeeds without reaching the state machine.
   */
  @Override
  public StatusInfo setSettings(Bundle parameter)
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.M, new Object[] { parameter });

    if (this.ohqDevice == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "setDeviceParameter", DebugLog.eLogKind.M, new Object[] { "OHQDevice is null." });

      StatusInfo ret = ResultFactory.create(1, "OHQStpDeviceIsNull OGSCStpDevice.setDeviceParameter");
      return ret;
    }

    if (parameter == null) {
      OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.M, new Object[] { "parameter is null." });
      StatusInfo ret = ResultFactory.create(0);
      return ret;
    }

    if (!issueCommand("CMD_SET_DEVICE_PARAMETER", new Object[] { parameter })) {
      OgscLog.logWarningWithMethod("OGSCStpDevice", "setDeviceParameter", DebugLog.eLogKind.M, new Object[] { "can not call." });

      StatusInfo ret = ResultFactory.create(16, "CannotCallEvent OGSCStpDevice.setDeviceParameter");
      return ret;
    }
    StatusInfo ret = ResultFactory.create(0);
    OgscLog.logDetailWithMethod("OGSCStpDevice", "setDeviceParameter", DebugLog.eLogKind.E, new Object[] { ret });
    return ret;
  }

  /**
   * Starts a resumed read, which only WAITING_REQUEST accepts. A null list, repeated user IDs or a
   * null callback give code 2 before any command is issued.
   */
  @Override
  public StatusInfo setRecordList(int in_profile, ArrayList resumeInfoList, ProgressCallback vitalDataResumeCallback)
  {
    OgscLog.logDetailWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.S, new Object[0]);

    StatusInfo status = ResultFactory.create(0);

    if (this.ohqDevice == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.M, new Object[] { "OHQDevice is null." });

      status = ResultFactory.create(1, "OHQStpDeviceIsNull OGSCStpDevice.getVitalDataWithResume");
      return status;
    }

    if ((resumeInfoList == null) || (OgscResumeInfo.hasDuplicateUserIds(resumeInfoList)) ||
      (vitalDataResumeCallback == null)) {
      status = ResultFactory.create(2, "ResumesOrVitalDataResumeCallbackIsNULL OGSCStpDevice.getVitalDataWithResume");

      OgscLog.logErrorWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.M, new Object[] { "argument is null." });
      return status;
    }
    if (!issueCommand("CMD_READ_MEASUREMENT_RSM", new Object[] { resumeInfoList, vitalDataResumeCallback })) {
      OgscLog.logWarningWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.M, new Object[] { "can not call." });

      status = ResultFactory.create(16, "CannotCallEvent OGSCStpDevice.getVitalDataWithResume");
      return status;
    }

    OgscLog.logDetailWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.E, status);
    return status;
  }

  /**
   * Wraps one resume entry in a list for setRecordList.
   */
  @Override
  public StatusInfo setEquipmentData(int in_profile, OgscResumeInfo resumeInfo, ProgressCallback vitalDataResumeCallback)
  {
    ArrayList resumeInfoList = new ArrayList();
    resumeInfoList.add(resumeInfo);
    return setRecordList(in_profile, resumeInfoList, vitalDataResumeCallback);
  }

  /**
   * Connects with in_index as the connection index and no state listener.
   */
  @Override
  public StatusInfo requestDataByIndex(int in_profile, int in_index, ResultDispatcher callback)
  {
    return connectInternal(in_profile, in_index, callback, null);
  }

  /**
   * The equipment patterns are stored before connecting and stay in place even if the connect is
   * refused.
   */
  @Override
  public StatusInfo sendCommandData(int in_profile, byte[] in_macAddress, int in_deviceProfile, ResultDispatcher in_connectCallback, DeviceListener in_connectionStateListener, OGSCEquipmentParameterSet1 in_equipmentParameterSet1, OGSCEquipmentParameterSet2 in_equipmentParameterSet2)
  {
    applyEquipmentParameters(in_equipmentParameterSet1, in_equipmentParameterSet2);
    return connectDevice(in_profile, in_macAddress, in_deviceProfile, in_connectCallback, in_connectionStateListener);
  }

  /**
   * Starts a plain read. Both callbacks are required, and negative user IDs give code 2. A null
   * user list is allowed and leaves the per-user lists empty.
   */
  @Override
  public StatusInfo startSession(ArrayList userIds, Bundle requestIds, BundleResultCallback vitalDataCallback, CountCallback vitalDataCompletedCallback)
  {
    OgscLog.logDetailWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.S, new Object[] { userIds, "," });
    OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.S, new Object[] { requestIds });

    if (this.ohqDevice == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.M, new Object[] { "OHQDevice is null." });

      StatusInfo ret = ResultFactory.create(1, "OHQStpDeviceIsNull OGSCStpDevice.getVitalData");
      return ret;
    }

    if ((vitalDataCallback == null) || (vitalDataCompletedCallback == null)) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.M, new Object[] { "argument is null." });

      StatusInfo ret = ResultFactory.create(2, "VitalDataCallbackOrCompletedCallbackIsNULL OGSCStpDevice.getVitalData");
      return ret;
    }

    if (userIds != null) {
      for (Integer userId : (ArrayList<Integer>) userIds) {
        if (userId.intValue() < 0) {
          OgscLog.logErrorWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.M, new Object[] { "userIds is illegal." });

          StatusInfo ret = ResultFactory.create(2, "UserIdsIsIllegal OGSCStpDevice.getVitalData");
          return ret;
        }
      }

    }

    if (!issueCommand("CMD_READ_MEASUREMENT", new Object[] { userIds, requestIds, vitalDataCallback, vitalDataCompletedCallback })) {
      OgscLog.logWarningWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.M, new Object[] { "can not call." });

      StatusInfo ret = ResultFactory.create(16, "CannotCallEvent OGSCStpDevice.getVitalData");
      return ret;
    }
    StatusInfo ret = ResultFactory.create(0);
    OgscLog.logDetailWithMethod("OGSCStpDevice", "getVitalData", DebugLog.eLogKind.E, new Object[] { ret });
    return ret;
  }

  /**
   * Delegates to requestDeviceParameter, which returns success without issuing anything.
   */
  @Override
  public StatusInfo getVitalDataCompleted(Bundle parameter, TimeSetting timeSetting) {
    return requestDeviceParameter(parameter, timeSetting);
  }

  /**
   * Returns the last value set by stateNotifier.
   */
  @Override
  public int getDeviceState() {
    return connectionState;
  }

  /** Standard-profile devices do not keep the connection. */
  @Override
  public Boolean isKeepConnectionDevice() {
    return false;
  }

  /** Standard-profile devices take no notification settings: the call cannot be made (12). */
  @Override
  public StatusInfo setNotificationSetting(ArrayList<NotificationSetting> settings, CompletionCallback callback) {
    return ResultFactory.create(12, "EventCannotCall OGSCStpDevice.setNotificationSetting");
  }

  /**
   * Delegates with a new TimeSetting, so it also returns success.
   */
  @Override
  public StatusInfo startRead(Bundle option)
  {
    return requestDeviceParameter(option, new TimeSetting());
  }

  /**
   * Bluetooth permission is checked first (35). The cancel is accepted only while CONNECTING or in
   * COMMUNICATION; elsewhere it returns 16.
   */
  @Override
  public StatusInfo cancelOperation()
  {
    OgscLog.logDetailWithMethod("OGSCStpDevice", "connectCancel", DebugLog.eLogKind.S, new Object[0]);
    if (!OGSCManager.checkBluetoothPermission()) {
      OgscLog.logRecordWithTag("OGSCStpDevice", DebugLog.eLogKind.M, new Object[] { "BluetoothPermission is insufficient." });

      StatusInfo ret = ResultFactory.create(35, "InsufficientBTPermission OGSCStpDevice.connectCancel");
      return ret;
    }

    if (this.ohqDevice == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "connectCancel", DebugLog.eLogKind.M, new Object[] { "OHQDevice is null." });

      StatusInfo ret = ResultFactory.create(1, "OHQStpDeviceIsNull OGSCStpDevice.connectCancel");
      return ret;
    }

    if (!issueCommand("CMD_DISCONNECT", new Object[0])) {
      OgscLog.logWarningWithMethod("OGSCStpDevice", "connectCancel", DebugLog.eLogKind.M, new Object[] { "can not call." });

      StatusInfo ret = ResultFactory.create(16, "CannotCallEvent OGSCStpDevice.connectCancel");
      return ret;
    }
    StatusInfo ret = ResultFactory.create(0);
    OgscLog.logDetailWithMethod("OGSCStpDevice", "connectCancel", DebugLog.eLogKind.E, new Object[] { ret });
    return ret;
  }

  /**
   * Requests the product index. The callback receives systemId once the lookup finishes, or at
   * once from a known value.
   */
  @Override
  public StatusInfo setNotification(StringCallback productIndexCallback)
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);

    if (this.ohqDevice == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "getProductIndex", DebugLog.eLogKind.M, new Object[] { "OHQDevice is null." });

      StatusInfo ret = ResultFactory.create(1, "OHQStpDeviceIsNull OGSCStpDevice.getProductIndex");
      return ret;
    }

    if (productIndexCallback == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "getProductIndex", DebugLog.eLogKind.M, new Object[] { "argument is null." });

      StatusInfo ret = ResultFactory.create(2, "CallbackIsNULL OGSCStpDevice.getProductIndex");
      return ret;
    }

    if (!issueCommand("CMD_GET_PRODUCT_INDEX", new Object[] { productIndexCallback })) {
      OgscLog.logWarningWithMethod("OGSCStpDevice", "getProductIndex", DebugLog.eLogKind.M, new Object[] { "can not call." });

      StatusInfo ret = ResultFactory.create(16, "CannotCallEvent OGSCStpDevice.getProductIndex");
      return ret;
    }

    StatusInfo ret = ResultFactory.create(0);
    OgscLog.logDetailWithMethod("OGSCStpDevice", "getProductIndex", DebugLog.eLogKind.E, new Object[] { ret });
    return ret;
  }

  /**
   * Requests settings; userIds may be null to return all users.
   */
  @Override
  public StatusInfo sendList(ArrayList userIds, BundleCallback deviceSettingCallback)
  {
    OgscLog.logDetailWithMethod("OGSCStpDevice", "getDeviceSetting", DebugLog.eLogKind.S, new Object[] { deviceSettingCallback });

    if (this.ohqDevice == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "getDeviceSetting", DebugLog.eLogKind.M, new Object[] { "OHQDevice is null." });

      StatusInfo ret = ResultFactory.create(1, "OHQStpDeviceIsNull OGSCStpDevice.getDeviceSetting");
      return ret;
    }

    if (deviceSettingCallback == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "getDeviceSetting", DebugLog.eLogKind.M, new Object[] { "callback is null." });

      StatusInfo ret = ResultFactory.create(2, "CallbackIsNULL OGSCStpDevice.getDeviceSetting");
      return ret;
    }

    if (!issueCommand("CMD_GET_DEVICE_SETTING", new Object[] { userIds, deviceSettingCallback })) {
      OgscLog.logWarningWithMethod("OGSCStpDevice", "getDeviceSetting", DebugLog.eLogKind.M, new Object[] { "can not call." });

      StatusInfo ret = ResultFactory.create(16, "CannotCallEvent OGSCStpDevice.getDeviceSetting");
      return ret;
    }

    StatusInfo ret = ResultFactory.create(0);
    OgscLog.logDetailWithMethod("OGSCStpDevice", "getDeviceSetting", DebugLog.eLogKind.E, new Object[] { ret });
    return ret;
  }

  /**
   * Returns 16 for every call.
   */
  @Override
  public StatusInfo sendSingle(ByteCallback callback)
  {
    OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.SE);
    StatusInfo result = ResultFactory.create(16);
    return result;
  }

  /**
   * Same as sendSingle: returns 16 for every call.
   */
  @Override
  public StatusInfo sendRawData(byte[] rawData, ByteResultCallback callback) {
    OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.SE);
    StatusInfo result = ResultFactory.create(16);
    return result;
  }

  /**
   * Starts the setting write path, which only WAITING_REQUEST accepts.
   */
  @Override
  public StatusInfo startTransfer(ArrayList userIds, Bundle setupIds, FlagCallback flagCallback)
  {
    OgscLog.logDetailWithMethod("OGSCStpDevice", "setDeviceSetting", DebugLog.eLogKind.S, new Object[] { flagCallback });

    if (this.ohqDevice == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "setDeviceSetting", DebugLog.eLogKind.M, new Object[] { "OHQDevice is null." });

      StatusInfo ret = ResultFactory.create(1, "OHQStpDeviceIsNull OGSCStpDevice.setDeviceSetting");
      return ret;
    }

    if (flagCallback == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "setDeviceSetting", DebugLog.eLogKind.M, new Object[] { "callback is null." });

      StatusInfo ret = ResultFactory.create(2, "CallbackIsNULL OGSCStpDevice.setDeviceSetting");
      return ret;
    }

    if (!issueCommand("CMD_SET_DEVICE_SETTING", new Object[] { userIds, flagCallback })) {
      OgscLog.logWarningWithMethod("OGSCStpDevice", "setDeviceSetting", DebugLog.eLogKind.M, new Object[] { "can not call." });

      StatusInfo ret = ResultFactory.create(16, "CannotCallEvent OGSCStpDevice.setDeviceSetting");
      return ret;
    }

    StatusInfo ret = ResultFactory.create(0);
    OgscLog.logDetailWithMethod("OGSCStpDevice", "setDeviceSetting", DebugLog.eLogKind.E, new Object[] { ret });
    return ret;
  }

  /**
   * Issues a cancel for either value of enable.
   */
  @Override
  public StatusInfo setEnabled(boolean enable)
  {
    return cancelOperation();
  }

  /**
   * Called by subclasses for each record. It tags the record with systemId and the start time,
   * suppresses the next timeout check and counts the record. It then hands the record to the plain
   * or resume callback on the worker thread.
   */
  protected void callOnGetVitalDataCallback(final Bundle vitalDataBundle, final int totalReadNum)
  {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S, new Object[] { vitalDataBundle, ",", Integer.valueOf(totalReadNum) });
    // Empty in this class; subclasses can hook each delivery here.
    onEventHook("callOnGetVitalDataCallback");

    if (vitalDataBundle != null) {
      // The tags are written into the bundle the subclass passed in, before it is handed to the
      // caller.
      vitalDataBundle.putString("serialId", this.systemId);
      Calendar comTime = this.communicationStartTime;
      if (comTime == null) {
        comTime = Calendar.getInstance();
      }
      vitalDataBundle.putSerializable("communicationStartTime", comTime);

      this.skipTimeout = true;
      this.readCount += 1;
      OgscResumeInfo tmpResumeInfo = null;
      if (this.resumeInfoList != null) {
        // The first resume entry whose user ID key is present in the record picks the user. A
        // record without any such key gets no resume info and no per-user count.
        for (OgscResumeInfo resumeInfo : (ArrayList<OgscResumeInfo>) this.resumeInfoList) {
          Bundle bundle = vitalDataBundle.getBundle(Integer.toString(resumeInfo.getUserId()));
          if (bundle != null) {
            tmpResumeInfo = new OgscResumeInfo(resumeInfo.toString());
            break;
          }
        }
      }
      OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.M, new Object[] { "resumeInfo:", tmpResumeInfo });

      if ((tmpResumeInfo != null) && (this.userIdList != null)) {
        int userId = tmpResumeInfo.getUserId();
        for (int i = 0; i < this.userIdList.length; i++) {
          if (userId == this.userIdList[i]) {
            // Matching user's counter; reportResult later turns these counters into the transfer
            // count.
            this.readCounts[i]++;
          }
        }
      }
      BundleResultCallback vitalCallback = this.vitalDataCallback;
      ProgressCallback resumeCallback = this.vitalDataResumeCallback;
      OgscResumeInfo resumeInfo = tmpResumeInfo;
      // Example: with readOffset 0 the third record gets index 3, because readCount is increased
      // first.
      int readIndex = this.readCount + this.readOffset;
      postToHandler(() -> {
        // The plain callback wins when both are set. A resumed read clears it, so only the resume
        // callback receives totalReadNum and the resume entry.
        if (vitalCallback != null) {
          // The index shown is readCount plus readOffset, taken when the record is posted.
          OgscLog.logWithMethod("OGSCStpDevice", "onGetVitalData", DebugLog.eLogKind.S, new Object[] { "vitalData[", Integer.valueOf(readIndex), "]=", vitalDataBundle });
          vitalCallback.onBundleResult(vitalDataBundle, ResultFactory.create(0));
          OgscLog.logWithMethod("OGSCStpDevice", "onGetVitalData", DebugLog.eLogKind.E, new Object[0]);
        }
        else if (resumeCallback != null) {
          OgscLog.logWithMethod("OGSCStpDevice", "onGetVitalData", DebugLog.eLogKind.S, new Object[] { "vitalDatas[", Integer.valueOf(readIndex), "]=", vitalDataBundle, ", resumeInfo=", resumeInfo, ", totalReadNum=", Integer.valueOf(totalReadNum) });

          resumeCallback.onSegmentResult(vitalDataBundle, resumeInfo, totalReadNum, readIndex, ResultFactory.create(0));
          OgscLog.logWithMethod("OGSCStpDevice", "onGetVitalData", DebugLog.eLogKind.E, new Object[0]);
        }
        else {
          OgscLog.logWarningWithMethod("OGSCStpDevice", "callOnGetVitalDataCallback", DebugLog.eLogKind.M, new Object[] { "callback is null." });
        }
      });
    }
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
  }

  /**
   * Checks in order: permission (35), session (1), callback (2). It then issues CMD_CONNECT, which
   * only DISCONNECTED accepts (16 otherwise). Success means only that the connect started; state
   * changes arrive through the callback.
   */
  public StatusInfo connectInternal(int profile, int settingIds, ResultDispatcher callback, DeviceListener connectionStateListener)
  {
    OgscLog.logDetailWithMethod("OGSCStpDevice", "connect", DebugLog.eLogKind.S, new Object[] { Integer.valueOf(profile), ",", Integer.valueOf(settingIds) });

    if (!OGSCManager.checkBluetoothPermission()) {
      OgscLog.logRecordWithTag("OGSCStpDevice", DebugLog.eLogKind.M, new Object[] { "BluetoothPermission is insufficient." });

      StatusInfo ret = ResultFactory.create(35, "InsufficientBTPermission OGSCStpDevice.connect");
      return ret;
    }

    if (this.ohqDevice == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "connect", DebugLog.eLogKind.M, new Object[] { "OHQDevice is null." });

      StatusInfo ret = ResultFactory.create(1, "OHQStpDeviceIsNull OGSCStpDevice.connect");
      return ret;
    }

    if (callback == null) {
      OgscLog.logErrorWithMethod("OGSCStpDevice", "connect", DebugLog.eLogKind.M, new Object[] { "argument is null." });

      StatusInfo ret = ResultFactory.create(2, "StateChangeCallbackIsNULL OGSCStpDevice.connect");
      return ret;
    }

    if (!issueCommand("CMD_CONNECT", new Object[] { Integer.valueOf(profile), Integer.valueOf(settingIds), callback })) {
      OgscLog.logWarningWithMethod("OGSCStpDevice", "connect", DebugLog.eLogKind.M, new Object[] { "can not call." });

      StatusInfo ret = ResultFactory.create(16, "CannotCallEvent OGSCStpDevice.connect");
      return ret;
    }
    StatusInfo ret = ResultFactory.create(0);
    OgscLog.logDetailWithMethod("OGSCStpDevice", "connect", DebugLog.eLogKind.E, new Object[] { ret });
    return ret;
  }

  /**
   * Delegates with in_deviceProfile as the index argument.
   */
  public StatusInfo connectDevice(int in_profile, byte[] macAddress, int in_deviceProfile, ResultDispatcher connectCallback, DeviceListener connectionStateListener)
  {
    return connectInternal(in_profile, in_deviceProfile, connectCallback, connectionStateListener);
  }

  /**
   * Empty hook.
   */
  protected void onEventHook(String methodName)
  {
  }

  /**
   * Reads one user's request options from measurementBundle; null if absent.
   */
  protected Bundle getSettingBundle(int userId) {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    Bundle readData = null;
    if (this.measurementBundle != null) {
      readData = this.measurementBundle.getBundle(Integer.toString(userId));
    }
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
    return readData;
  }

  /**
   * Example: after updateSequenceNumbers, getSettingDataBundle(user, 562069505) returns the bundle
   * holding that user's next sequence number.
   */
  protected Bundle getSettingDataBundle(int userId, int design) {
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.S);
    Bundle data = null;
    Bundle user = getSettingBundle(userId);
    if (user != null) {
      data = user.getBundle(Integer.toHexString(design));
    }
    OgscLog.logStateWithTag("OGSCStpDevice", DebugLog.eLogKind.E);
    return data;
  }

  /**
   * Returns a zero-code status without issuing any command.
   */
  public StatusInfo requestDeviceParameter(Bundle parameter, TimeSetting timeSetting)
  {
    OgscLog.logWithTag("OGSCStpDevice", DebugLog.eLogKind.SE);
    StatusInfo result = ResultFactory.create(0);
    return result;
  }
}
