/*
 * Connects a BLE health device's standard services (DIS, CTS, BAS, BLS, GLS, GLS-Ex, PLXS) to a
 * command interface and to a hierarchical state machine. When the composite state is entered,
 * createStpServiceHandler builds an OhqGlsSigManager and sets one signal field for each service
 * the device reports, leaving the rest null. Each public command checks those fields, then issues
 * a named event that carries the caller's listener. The handlers wired in registerEventHandlers
 * pick the event up, and their results come back as EVT_*_ON_* events through the same machine.
 * buildGlsExSetting adds a serial-number check for GLS-Ex devices, and the exit action cancels
 * pending listeners and drops the manager.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.ConnectionListener;
import listeners.DataListener;
import listeners.BooleanListener;
import listeners.BooleanListener;
import listeners.DeviceStateListener;
import listeners.IntBooleanListener;
import listeners.ItemListener;
import listeners.RecordListener;
import listeners.ResponseListener;
import listeners.SessionListener;
import listeners.ValueListener;

import java.time.LocalDateTime;
import java.util.UUID;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog.eLogKind;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.BleService;
import ble.statemachine.CompositeState;
import ble.statemachine.ConditionalState;
import ble.statemachine.FinalState;
import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;
import ble.statemachine.function.Guard;

import result.ResultFactory;
import ble.BleUuids;

import app.ohq.parser.Utf8Record;

import result.ResultFactory;

/**
 * Each command returns a StatusInfo at once, saying only whether the request was accepted; the
 * measured value or outcome reaches the caller later through the listener it passed in.
 */
public class OHQBleStpDevice implements CommandFactory {
    /**
     * Tag passed to every log call; it is built from the device name in the constructor, so it
     * cannot be read before construction finishes.
     */
    final String ohqBleStpDeviceLabel;
    final OHQBleDevice deviceContext;
    /**
     * Null until the entry action runs and set back to null by the exit action; every command
     * method treats a null manager the same as a missing service.
     */
    private OhqGlsSigManager stpServices;
    /**
     * Signal fields are set only when createStpServiceHandler runs with stpServices null; a field
     * stays null when the device lacks that service, and the commands then answer with code 11.
     */
    OHQSigDis disSignal = null;
    OHQSigCts ctsSignal = null;
    OHQSigBas basSignal = null;
    OHQSigBls blsSignal = null;
    OHQSigGls glsSignal = null;
    OHQSigGlsEx glsExSignal = null;
    OHQSigPlxs plxsSignal = null;
    /**
     * Pending caller listeners. In this class cancelPendingRequests reads and clears blsRequest
     * and glsExMeasurementRequest, and updateDisconnectError reads plxsMeasurementRequest.
     */
    ItemListener systemIdRequest = null;
    ValueListener serialNumberRequest = null;
    ConnectionListener ctsNotifyRequest = null;
    BooleanListener ctsSetTimeRequest = null;
    DeviceStateListener basBatteryRequest = null;
    SessionListener blsRequest = null;
    DataListener glsMeasurementRequest = null;
    BooleanListener glsExSetTimeRequest = null;
    ResponseListener glsExMeasurementRequest = null;
    RecordListener plxsMeasurementRequest = null;
    IntBooleanListener storedRecordsRequest = null;
    BooleanListener plxsDeleteRecordsRequest = null;
    /**
     * Read together with basSignal by cancelPendingRequests and updateDisconnectError to decide
     * whether a BLS session still counts as incomplete.
     */
    boolean finished = false;
    /**
     * Cleared before each GLS-Ex serial read and filled only on a successful read; the
     * registered-serial guard compares it, the pairing path saves it, and its nullness picks the
     * cancel code.
     */
    private String serialNumber = null;
    /**
     * Entry action of the layer 1 composite state; it fills the signal fields that the commands,
     * guards and cancel logic read afterwards.
     */
    private final Action createStpServiceHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "createStpService", DebugLog.eLogKind.S);
            // Once the manager exists, a second run does nothing, so signals from an earlier entry
            // are kept until the exit action clears stpServices.
            if (stpServices == null) {
                OhqBleGatt bleGatt = new OhqBleGatt(
                        deviceContext.bleDevice);

                // Folds the connect mode into two values: 0 stays 0 and any other value becomes 1,
                // so a mode of 2 is passed on as 1. The same 0 test decides pairing mode in
                // isPairingModeCheck.
                int pairingMode = deviceContext.bleDevice.getConnectMode() == 0
                        ? 0
                        : 1;

                stpServices =
                        new OhqGlsSigManager(bleGatt, pairingMode);

                // Each service is probed on its own through hasService, so a device that exposes
                // only BAS and BLS ends up with basSignal and blsSignal set and the other five
                // fields null.
                if (hasService(BleUuids.DIS_SERVICE)) {
                    disSignal = stpServices.getDis();
                }
                else {
                    disSignal = null;
                }

                if (hasService(BleUuids.CTS_SERVICE)) {
                    ctsSignal = stpServices.getCts();
                }
                else {
                    ctsSignal = null;
                }

                if (hasService(BleUuids.BAS_SERVICE)) {
                    basSignal = stpServices.getBas();
                }
                else {
                    basSignal = null;
                }

                if (hasService(BleUuids.BLS_SERVICE)) {
                    blsSignal = stpServices.getBls();
                }
                else {
                    blsSignal = null;
                }

                if (hasService(BleUuids.GLS_SERVICE)) {
                    glsSignal = stpServices.getGls();
                }
                else {
                    glsSignal = null;
                }

                if (hasService(BleUuids.GLS_EX_SERVICE)) {
                    glsExSignal = stpServices.getGlsEx();
                }
                else {
                    glsExSignal = null;
                }

                // The PLXS accessor is taken if either of the two UUIDs is found; when both are
                // absent plxsSignal stays null.
                if (hasService(BleUuids.PLXS_SERVICE) ||
                        hasService(BleUuids.PLXS_SERVICE_ALT)) {
                    plxsSignal = stpServices.getPlxs();
                }
                else {
                    plxsSignal = null;
                }
            }

            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "createStpService", DebugLog.eLogKind.E);
        }

    };

    /**
     * Entry action of the GETTING_SERIAL_NUMBER state. It asks DIS for the serial string, and the
     * listener sends the answer back into the machine as EVT_DIS_ON_GET_SERIAL_NUMBER_STRING,
     * which drives the state's outgoing transition.
     */
    private final Action getGlsExSerialNumberHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "getGlsExSerialNumber", DebugLog.eLogKind.S);

            ValueListener listener = new ValueListener() {

                @Override
                public void onValue(Utf8Record value,
                                    boolean success) {
                    deviceContext.dispatchEventWithCallback(
                            "EVT_DIS_ON_GET_SERIAL_NUMBER_STRING",
                            value,
                            success);
                }
            };

            // Clearing first means a failed read leaves null rather than a value from an earlier
            // connection. That makes the registered check fail and makes the cancel path choose
            // code 52.
            serialNumber = null;

            // If there is no DIS, or the request is not started, the failure event is sent
            // straight away with a null record and FALSE, so the state still gets the event it
            // waits for and moves on.
            if ((disSignal == null) ||
                    !disSignal.requestSerialNumber(listener)) {
                deviceContext.dispatchEventWithCallback(
                        "EVT_DIS_ON_GET_SERIAL_NUMBER_STRING",
                        null,
                        Boolean.FALSE);
            }

            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "getGlsExSerialNumber", DebugLog.eLogKind.E);
        }

    };

    /**
     * Action on the GETTING_SERIAL_NUMBER transition; it runs before the registered-serial guard,
     * so the guard sees the value just read.
     */
    private final Action serialNumberReceivedHandler = new Action() {

        @Override
        public void execute(Object sender, Object... args) {
            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "saveSerialNumber", DebugLog.eLogKind.S);

            // The event must carry exactly a Utf8Record and a Boolean; otherwise the handler
            // returns early and serialNumber stays null, which the registered check then treats as
            // no match.
            if (!StateMachine3.checkEventArgs(
                    new Class[] {Utf8Record.class, Boolean.class}, args)) {
                return;
            }

            Utf8Record record = (Utf8Record)args[0];
            Boolean result = (Boolean)args[1];

            // The Boolean is unboxed here. Only a true result copies the text, so a failed read
            // with a record present still leaves serialNumber null.
            if (result) {
                serialNumber = record.text;
            }

            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "saveSerialNumber", DebugLog.eLogKind.E);
        }

    };

    /**
     * Runs on the pairing-mode branch and writes the current serial under the key
     * "OHQBleStpDeviceKey" followed by the device address, the same key the registered-serial
     * guard later loads.
     */
    private final Action saveSerialNumberHandler = new Action() {

        @Override
        public void execute(Object sender, Object... args) {
            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "saveSerialNumber", DebugLog.eLogKind.S);

            String key = "OHQBleStpDeviceKey" +
                    deviceContext.bleDevice.getAddress();

            deviceContext.storeInformation(key, serialNumber);

            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "saveSerialNumber", DebugLog.eLogKind.E);
        }

    };

    /**
     * Reached when the serial does not match and the device is not in pairing mode. A null serial
     * means the read itself failed and gives code 52; a value that was read but did not match
     * gives code 53.
     */
    private final Action cancelByGlsExAuthenticationFailedHandler = new Action() {

        @Override
        public void execute(Object sender, Object... args) {
            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "cancelByGlsExAuthenticationFailed", DebugLog.eLogKind.S);

            if (serialNumber == null) {
                deviceContext.bleDevice.connectCancel(
                        ResultFactory.create(52,
                                "GetSerialNumberStringError OHQBleStpDevice.cancelByGlsExAuthenticationFailed:callback"));
            } else {
                deviceContext.bleDevice.connectCancel(
                        ResultFactory.create(53,
                                "GlsExAuthenticationError OHQBleStpDevice.cancelByGlsExAuthenticationFailed:callback"));
            }

            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "cancelByGlsExAuthenticationFailed", DebugLog.eLogKind.E);
        }

    };

    /**
     * Exit action of the state passed to registerEventHandlers; pending listeners are handled
     * before the manager is dropped.
     */
    private final Action deleteStpServiceHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "deleteStpService", DebugLog.eLogKind.S);

            cancelPendingRequests();

            // Only the manager is cleared here; the signal fields keep their values, but the
            // commands still fail because they also test stpServices.
            stpServices = null;

            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "deleteStpService", DebugLog.eLogKind.E);
        }

    };

    /**
     * Completes a pending listener when the services are torn down. BLS takes priority: if
     * blsSignal is set, the GLS-Ex branch is skipped even when glsExSignal is also set. The BLS
     * listener is released only when BAS is absent or finished is true. If neither signal is set,
     * nothing is posted.
     */
    private void cancelPendingRequests() {
        if (blsSignal != null) {
            if ((basSignal == null) ||
                    finished) {
                // Posted to the callback handler so the listener runs on that handler's thread.
                // The field is read when the task runs, not when it is posted, and it is nulled
                // after the call so a later post finds nothing to complete.
                deviceContext.getCallbackHandler().post(() -> {
                    if (blsRequest != null) {
                        // Cancel pending BLS request
                        blsRequest.onSessionState(true);
                        blsRequest = null;
                    }
                });
            }
        } else if (glsExSignal != null) {
            deviceContext.getCallbackHandler().post(() -> {
                if (glsExMeasurementRequest != null) {
                    // Cancel pending GLS-Ex request
                    glsExMeasurementRequest.onResult(true);
                    glsExMeasurementRequest = null;
                }
            });
        }
    }

    /**
     * Field initializers run before the constructor body, so these handler objects are built while
     * deviceContext and ohqBleStpDeviceLabel are still null; their constructors must not read
     * those fields from the instance they receive.
     */
    private final Action disGetSystemIdHandler =
            new DisGetSystemIdCallback(this);

    private final Action disOnGetSystemIdHandler =
            new DisOnGetSystemIdCallback(this);

    private final Action disGetSerialNumberStringHandler =
            new DisGetSerialNumberCallback(this);

    private final Action disOnGetSerialNumberStringHandler =
            new SerialNumberHandler(this);

    private final Action ctsSetTimeHandler =
            new CtsSetTimeHandler(this);

    private final Action ctsOnSetTimeHandler =
            new CtsSetTimeResultHandler(this);

    private final Action ctsNotifyTimeHandler =
            new CtsNotifyTimeHandler(this);

    private final Action ctsOnNotifyEnableHandler =
            new CtsNotifyEnableHandler(this);

    private final Action ctsOnNotifyTimeHandler =
            new CtsNotifyTimeResultHandler(this);

    private final Action basGetBatteryLevelHandler =
            new BatteryLevelGetHandler(this);

    private final Action basOnGetBatteryLevelHandler =
            new BatteryLevelResultHandler(this);

    private final Action basNotifyBatteryLevelHandler =
            new BatteryLevelNotifyHandler(this);

    private final Action blsGetMeasurementHandler =
            new BlsMeasurementHandler(this);

    private final Action blsOnGetMeasurementHandler =
            new BlsGetMeasurementCallback(this);

    private final Action blsOnFinishMeasurementHandler =
            new BlsFinishMeasurementCallback(this);

    private final Action glsGetMeasurementHandler =
            new GlsGetMeasurementCallback(this);

    private final Action glsOnGetMeasurementHandler =
            new GlsOnGetMeasurementCallback(this);

    private final Action glsOnFinishMeasurementHandler =
            new GlsOnFinishMeasurementCallback(this);

    private final Action glsGetStoredRecordsHandler =
            new GlsGetNumberOfStoredRecordsCallback(this);

    private final Action glsOnGetStoredRecordsHandler =
            new GlsOnGetNumberOfStoredRecordsCallback(this);

    private final Action glsExSetTimeHandler =
            new GlsExSetTimeCallback(this);

    private final Action glsExGetMeasurementHandler =
            new GlsExGetMeasurementCallback(this);

    private final Action glsExOnGetMeasurementHandler =
            new GlsExOnGetMeasurementCallback(this);

    private final Action glsExOnFinishMeasurementHandler =
            new GlsExOnFinishMeasurementCallback(this);

    private final Action glsExGetStoredRecordsHandler =
            new GlsExGetNumberOfStoredRecordsCallback(this);

    private final Action glsExOnGetStoredRecordsHandler =
            new GlsExOnGetNumberOfStoredRecordsCallback(this);

    private final Action plxsGetMeasurementHandler =
            new PlxsGetMeasurementCallback(this);

    private final Action plxsOnGetMeasurementHandler =
            new PlxsMeasurementHandler(this);

    private final Action plxsOnFinishMeasurementHandler =
            new PlxsFinishMeasurementHandler(this);

    private final Action plxsDeleteStoredRecordsHandler =
            new PlxsDeleteRecordsHandler(this);

    private final Action plxsOnDeleteStoredRecordsHandler =
            new PlxsDeleteRecordsResultHandler(this);

    private final Action plxsGetStoredRecordsHandler =
            new PlxsStoredRecordCountHandler(this);

    private final Action plxsOnGetStoredRecordsHandler =
            new PlxsStoredRecordCountResultHandler(this);

    /**
     * Guard of BRANCH_GLS_EX. It reads glsExSignal as filled by the entry action, so only devices
     * that report the GLS-Ex service go through the serial check.
     */
    private final Guard isGlsExAvailable = new Guard() {
        @Override
        public boolean check(Object sender, Object... args) {
            return (glsExSignal != null);
        }
    };

    /**
     * Loads the serial saved for this device address and compares it with the one just read. A
     * null serialNumber never matches, so a failed read always falls through to the pairing-mode
     * branch.
     */
    private final Guard isRegisteredSerialNumberCheck = new Guard() {
        @Override
        public boolean check(Object sender, Object... args) {
            String key = "OHQBleStpDeviceKey" + deviceContext.bleDevice.getAddress();
            String loaded = deviceContext.loadString(key);
            boolean result = loaded.equals(serialNumber);

            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "isRegisteredSerialNumber",
                    DebugLog.eLogKind.SE,
                    result);

            return result;
        }
    };

    /**
     * True only for connect mode 0, the same value that createStpServiceHandler passes on as
     * pairing mode 0.
     */
    private final Guard isPairingModeCheck = new Guard() {

        @Override
        public boolean check(Object sender, Object... args) {
            OhqLog.logMethodStatus(ohqBleStpDeviceLabel,
                    "isPairingMode", DebugLog.eLogKind.SE);

            return (deviceContext.bleDevice.getConnectMode() == 0);
        }

    };

    /**
     * Builds only the label and the context link; the GATT manager and signals are created later
     * by the entry action, so every command answers code 11 until the state is entered.
     */
    protected OHQBleStpDevice(OHQBleDevice ohqDeviceContext) {
        ohqBleStpDeviceLabel = "OHQBleStpDevice(" +
                ohqDeviceContext.getDeviceName() +
                ")";

        deviceContext = ohqDeviceContext;
    }

    /***********************************************************************
     * Command Implementation
     **********************************************************************/
    @Override
    public StatusInfo basNotifyBatteryLevel(DeviceStateListener devicestatecallback) {
        // Every command method below uses the same pattern: log start, assume code 0, require both
        // the manager and the matching signal, then issue the event with its arguments and the
        // listener. A rejected event gives code 12. A missing service returns code 11 at once,
        // without the end log.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        // Both checks are needed: the signal alone can be non-null after the exit action has
        // dropped the manager.
        if ((stpServices != null) &&
                (basSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_BAS_NOTIFY_BATTERY_LEVEL",
                    devicestatecallback);

            // False means the device context did not accept the event, and code 12 is returned;
            // the listener is then not expected to be called by this request.
            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.basNotifyBatteryLevel");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "basNotifyBatteryLevel",
                    eLogKind.M, "not have the service.");

            // This early return skips the end log that the success and code-12 paths write.
            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.basNotifyBatteryLevel");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo ctsSetTime(LocalDateTime bleDate, BooleanListener resultcallback) {
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);

        // The date parts are read before the service check, so bleDate must be non-null even when
        // CTS is absent.
        OhqLog.logMethodInfo(ohqBleStpDeviceLabel, "ctsSetTime",
                eLogKind.M, bleDate.getYear(), "/",
                bleDate.getMonthValue(), "/",
                bleDate.getDayOfMonth(), " ",
                bleDate.getHour(), ":", bleDate.getMinute(),
                ":", bleDate.getSecond());

        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (ctsSignal != null)) {

            // The date travels in the event before the listener; the CTS set-time handler takes
            // both from the event arguments.
            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_CTS_SET_TIME",
                    bleDate,
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.ctsSetTime");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "ctsSetTime",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.ctsSetTime");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo plxsGetNumberOfStoredRecords(IntBooleanListener resultcallback) {
        // Asks for the PLXS stored-record count; the IntBooleanListener later receives the count
        // and a success flag through the EVT_PLXS_ON_GET_NUMBER_OF_STORED_RECORDS handler.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (plxsSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_PLXS_GET_NUMBER_OF_STORED_RECORDS",
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.plxsGetNumberOfStoredRecords");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "plxsGetNumberOfStoredRecords",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.plxsGetNumberOfStoredRecords");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo ctsNotifyTime(ConnectionListener intcallback) {
        // Starts CTS time notifications. Both EVT_CTS_ON_NOTIFY_ENABLE and EVT_CTS_ON_NOTIFY_TIME
        // are wired to handlers, so the listener may be reached more than once.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (ctsSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_CTS_NOTIFY_TIME",
                    intcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.ctsNotifyTime");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "ctsNotifyTime",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.ctsNotifyTime");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;

    }

    @Override
    public StatusInfo glsGetNumberOfStoredRecords(
            int interval,
            IntBooleanListener resultcallback) {

        // Requests the GLS stored-record count. The interval is passed through in the event
        // unchanged, with no range check here.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (glsSignal != null)) {

            // The argument order, interval then listener, must match what the GLS stored-records
            // handler reads from the event.
            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_GLS_GET_NUMBER_OF_STORED_RECORDS",
                    interval,
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.glsGetNumberOfStoredRecords");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "glsGetNumberOfStoredRecords",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.glsGetNumberOfStoredRecords");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo blsGetMeasurement(SessionListener resultcallback) {
        // Starts a BLS measurement session. The SessionListener is the kind cancelPendingRequests
        // completes with onSessionState(true) when the services are torn down.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (blsSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_BLS_GET_MEASUREMENT",
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.blsGetMeasurement");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "blsGetMeasurement",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.blsGetMeasurement");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo glsExGetNumberOfStoredRecords(
            IntBooleanListener resultcallback) {

        // Requests the GLS-Ex stored-record count. It depends only on glsExSignal, not on the
        // serial check finishing, since the command reads no state of that region.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (glsExSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_GLS_EX_GET_NUMBER_OF_STORED_RECORDS",
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.glsExGetNumberOfStoredRecords");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "glsExGetNumberOfStoredRecords",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.glsExGetNumberOfStoredRecords");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo basGetBatteryLevel(DeviceStateListener devicestatecallback) {
        // One-shot battery read. The periodic variant above uses EVT_BAS_NOTIFY_BATTERY_LEVEL with
        // the same listener type.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (basSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_BAS_GET_BATTERY_LEVEL",
                    devicestatecallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.basGetBatteryLevel");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "basGetBatteryLevel",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.basGetBatteryLevel");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo plxsGetMeasurement(RecordListener resultcallback) {
        // Starts a PLXS measurement. updateDisconnectError logs an incomplete measurement when
        // plxsMeasurementRequest is still set at disconnect.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (plxsSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_PLXS_GET_MEASUREMENT",
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.plxsGetMeasurement");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "plxsGetMeasurement",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.plxsGetMeasurement");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo glsExGetMeasurement(
            int interval,
            ResponseListener resultcallback) {

        // Requests GLS-Ex measurements with a pass-through interval. cancelPendingRequests
        // completes this listener type with onResult(true) on teardown when no BLS signal exists.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (glsExSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_GLS_EX_GET_MEASUREMENT",
                    interval,
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.glsExGetMeasurement");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "glsExGetMeasurement",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.glsExGetMeasurement");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo glsExSetTime(LocalDateTime bleDate, BooleanListener resultcallback) {
        // Sets the GLS-Ex date and time. As in ctsSetTime, the date is logged before the service
        // check and must be non-null.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);

        OhqLog.logMethodInfo(ohqBleStpDeviceLabel, "glsExSetTime",
                eLogKind.M, bleDate.getYear(), "/",
                bleDate.getMonthValue(), "/",
                bleDate.getDayOfMonth(), " ",
                bleDate.getHour(), ":", bleDate.getMinute(),
                ":", bleDate.getSecond());

        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (glsExSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_GLS_EX_SET_DATE_TIME",
                    bleDate,
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.glsExSetTime");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "glsExSetTime",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.glsExSetTime");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;

    }

    @Override
    public StatusInfo glsGetMeasurement(int interval,
                                        DataListener resultcallback) {
        // Requests GLS measurements, passing interval then listener in the event in the order the
        // GLS measurement handler expects.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (glsSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_GLS_GET_MEASUREMENT",
                    interval,
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.glsGetMeasurement");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "glsGetMeasurement",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.glsGetMeasurement");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo plxsDeleteStoredRecords(BooleanListener resultcallback) {
        // Asks the device to delete stored PLXS records; the outcome arrives through the
        // BooleanListener via EVT_PLXS_ON_DELETE_STORED_RECORDS.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (plxsSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_PLXS_DELETE_STORED_RECORDS",
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.plsxDeleteStoredRecords");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "plxsDeleteStoredRecords",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.plsxDeleteStoredRecords");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo disGetSerialNumberString(ValueListener resultcallback) {
        // Reads the DIS serial for the caller. This is separate from the internal read done by
        // getGlsExSerialNumberHandler, but both answers come back as the same
        // EVT_DIS_ON_GET_SERIAL_NUMBER_STRING event name.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (disSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_DIS_GET_SERIAL_NUMBER_STRING",
                    resultcallback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.disGetSerialNumberString");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "disGetSystemId",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.disGetSerialNumberString");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    @Override
    public StatusInfo disGetSystemId(ItemListener iemCollback) {
        // Reads the DIS system ID, giving the ItemListener to the EVT_DIS_GET_SYSTEM_ID handler.
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.S);
        StatusInfo statusInfo = ResultFactory.create(0);

        if ((stpServices != null) &&
                (disSignal != null)) {

            boolean result = deviceContext.issueEventWithCallback(
                    "EVT_DIS_GET_SYSTEM_ID",
                    iemCollback);

            if (!result) {
                statusInfo = ResultFactory.create(12,
                        "EventCannotCall OHQBleStpDevice.disGetSystemId");

                OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.M, "can not update.");
            }
        }
        else {
            OhqLog.logMethodError("OHQBleStpDevice", "disGetSystemId",
                    eLogKind.M, "not have the service.");

            return ResultFactory.create(11,
                    "NotHaveService OHQBleStpDevice.disGetSystemId");
        }
        OhqLog.logTag(ohqBleStpDeviceLabel, eLogKind.E, statusInfo);

        return statusInfo;
    }

    /***********************************************************************
     * State machine setup
     *
     ***********************************************************************/
    protected void buildGlsExSetting(CompositeState ohqBleStpDeviceHsmLayer1Composite) {
        // Services are created on entry to this composite, so the GLS-Ex guard in the new region
        // can test glsExSignal.
        ohqBleStpDeviceHsmLayer1Composite.addEntryAction(
                createStpServiceHandler);

        // States created against this region below make up the serial-check flow: branch on
        // GLS-Ex, read the serial, check the registered value, check pairing mode, then end or
        // fail.
        var regionLayer2Composite2 = ohqBleStpDeviceHsmLayer1Composite.addRegion();

        var layer3Conditional1 = new ConditionalState(
                regionLayer2Composite2, "BRANCH_GLS_EX");

        var layer3Composite3 = new CompositeState(
                regionLayer2Composite2, getGlsExSerialNumberHandler,
                null, null, "GETTING_SERIAL_NUMBER");

        var layer4Conditional2 = new ConditionalState(
                regionLayer2Composite2, "BRANCH_REGISTERED_SERIALNUMBER");

        var layer5Conditional2 = new ConditionalState(
                regionLayer2Composite2, "BRANCH_PAIRING_MODE");

        // Terminal failure state with no entry action of its own; the cancel is performed as the
        // action of the transition into it.
        var layer2Composite3 = new CompositeState(
                regionLayer2Composite2, null,
                null, null, "CHECK_SERIAL_NUMBER_FAILED");

        var layer2Final4 = new FinalState(
                regionLayer2Composite2, "END_STP_SETTING");

        // With GLS-Ex present, the flow goes to GETTING_SERIAL_NUMBER; without it, it jumps
        // straight to END_STP_SETTING and no serial is read.
        layer3Conditional1.setTransactions(
                isGlsExAvailable,
                layer3Composite3,
                null,
                null,
                layer2Final4,
                null,
                null);

        // The serial answer event moves to the registered-serial branch and runs
        // serialNumberReceivedHandler on the way, so the guard there sees the fresh value or null.
        layer3Composite3.addEventTransaction(
                "EVT_DIS_ON_GET_SERIAL_NUMBER_STRING",
                null,
                layer4Conditional2,
                serialNumberReceivedHandler,
                null);

        // A serial equal to the saved one ends the setup; any other result, including a failed
        // read, goes on to the pairing-mode test.
        layer4Conditional2.setTransactions(
                isRegisteredSerialNumberCheck,
                layer2Final4,
                null,
                null,
                layer5Conditional2,
                null,
                null);

        // In pairing mode the serial is saved and setup ends, so a first connection in mode 0
        // registers the device. Outside pairing mode an unmatched serial goes to
        // CHECK_SERIAL_NUMBER_FAILED and cancels the connection with code 52 or 53.
        layer5Conditional2.setTransactions(
                isPairingModeCheck,
                layer2Final4,
                saveSerialNumberHandler,
                null,
                layer2Composite3,
                cancelByGlsExAuthenticationFailedHandler,
                null);
    }

    /**
     * Wires every request event (EVT_X) and response event (EVT_X_ON_...) to its handler with no
     * target state, so handling a command does not change the active state.
     */
    protected void registerEventHandlers(CompositeState state) {

        // This exit action is what calls cancelPendingRequests and clears stpServices.
        state.addExitAction(deleteStpServiceHandler);

        state.addEventTransaction("EVT_DIS_GET_SYSTEM_ID",
                null, null, disGetSystemIdHandler, null);

        state.addEventTransaction("EVT_DIS_GET_SERIAL_NUMBER_STRING",
                null, null, disGetSerialNumberStringHandler, null);

        state.addEventTransaction("EVT_CTS_SET_TIME",
                null, null, ctsSetTimeHandler, null);

        state.addEventTransaction("EVT_CTS_NOTIFY_TIME",
                null, null, ctsNotifyTimeHandler, null);

        state.addEventTransaction("EVT_BAS_GET_BATTERY_LEVEL",
                null, null, basGetBatteryLevelHandler, null);

        state.addEventTransaction("EVT_BAS_NOTIFY_BATTERY_LEVEL",
                null, null, basNotifyBatteryLevelHandler, null);

        state.addEventTransaction("EVT_BLS_GET_MEASUREMENT",
                null, null, blsGetMeasurementHandler, null);

        state.addEventTransaction("EVT_GLS_GET_MEASUREMENT",
                null, null, glsGetMeasurementHandler, null);

        state.addEventTransaction("EVT_GLS_GET_NUMBER_OF_STORED_RECORDS",
                null, null, glsGetStoredRecordsHandler, null);

        state.addEventTransaction("EVT_GLS_EX_SET_DATE_TIME",
                null, null, glsExSetTimeHandler, null);

        state.addEventTransaction("EVT_GLS_EX_GET_MEASUREMENT",
                null, null, glsExGetMeasurementHandler, null);

        state.addEventTransaction("EVT_GLS_EX_GET_NUMBER_OF_STORED_RECORDS",
                null, null, glsExGetStoredRecordsHandler, null);

        state.addEventTransaction("EVT_PLXS_GET_MEASUREMENT",
                null, null, plxsGetMeasurementHandler, null);

        state.addEventTransaction("EVT_PLXS_DELETE_STORED_RECORDS",
                null, null, plxsDeleteStoredRecordsHandler, null);

        state.addEventTransaction("EVT_PLXS_GET_NUMBER_OF_STORED_RECORDS",
                null, null, plxsGetStoredRecordsHandler, null);

        // Response events from here down are the ones the service listeners send back; their
        // handlers pass the results on to the caller's listener.
        state.addEventTransaction("EVT_DIS_ON_GET_SYSTEM_ID",
                null, null, disOnGetSystemIdHandler, null);

        // This event name is also used by the GETTING_SERIAL_NUMBER transition in
        // buildGlsExSetting.
        state.addEventTransaction("EVT_DIS_ON_GET_SERIAL_NUMBER_STRING",
                null, null, disOnGetSerialNumberStringHandler, null);

        state.addEventTransaction("EVT_CTS_ON_SET_TIME",
                null, null, ctsOnSetTimeHandler, null);

        state.addEventTransaction("EVT_CTS_ON_NOTIFY_ENABLE",
                null, null, ctsOnNotifyEnableHandler, null);

        state.addEventTransaction("EVT_CTS_ON_NOTIFY_TIME",
                null, null, ctsOnNotifyTimeHandler, null);

        state.addEventTransaction("EVT_BAS_ON_GET_BATTERY_LEVEL",
                null, null, basOnGetBatteryLevelHandler, null);

        state.addEventTransaction("EVT_BLS_ON_GET_MEASUREMENT",
                null, null, blsOnGetMeasurementHandler, null);

        state.addEventTransaction("EVT_BLS_ON_FINISH_MEASUREMENT",
                null, null, blsOnFinishMeasurementHandler, null);

        state.addEventTransaction("EVT_GLS_ON_GET_MEASUREMENT",
                null, null, glsOnGetMeasurementHandler, null);

        state.addEventTransaction("EVT_GLS_ON_FINISH_MEASUREMENT",
                null, null, glsOnFinishMeasurementHandler, null);

        state.addEventTransaction("EVT_GLS_ON_GET_NUMBER_OF_STORED_RECORDS",
                null, null, glsOnGetStoredRecordsHandler, null);

        state.addEventTransaction("EVT_GLS_EX_ON_GET_MEASUREMENT",
                null, null, glsExOnGetMeasurementHandler, null);

        state.addEventTransaction("EVT_GLS_EX_ON_FINISH_MEASUREMENT",
                null, null, glsExOnFinishMeasurementHandler, null);

        state.addEventTransaction("EVT_GLS_EX_ON_GET_NUMBER_OF_STORED_RECORDS",
                null, null, glsExOnGetStoredRecordsHandler, null);

        state.addEventTransaction("EVT_PLXS_ON_GET_MEASUREMENT",
                null, null, plxsOnGetMeasurementHandler, null);

        state.addEventTransaction("EVT_PLXS_ON_FINISH_MEASUREMENT",
                null, null, plxsOnFinishMeasurementHandler, null);

        state.addEventTransaction("EVT_PLXS_ON_DELETE_STORED_RECORDS",
                null, null, plxsOnDeleteStoredRecordsHandler, null);

        state.addEventTransaction("EVT_PLXS_ON_GET_NUMBER_OF_STORED_RECORDS",
                null, null, plxsOnGetStoredRecordsHandler, null);

    }

    /**
     * Adjusts the disconnect status in place and returns the same object. With BLS and BAS both
     * present and finished false, the code is replaced with the code of ResultFactory.create(13)
     * and a NotGetBatteryLevel message. Otherwise the status is returned unchanged.
     */
    protected StatusInfo updateDisconnectError(StatusInfo statusInfo) {
        if (blsSignal != null) {
            if ((basSignal != null) &&
                    !finished) {

                OhqLog.logMethodInfo(
                        ohqBleStpDeviceLabel, "updateDisconnectError",
                        DebugLog.eLogKind.M,
                        "not get BatteryLevel.");

                // The numeric code comes from a fresh ResultFactory.create(13) instead of a
                // literal, so it follows whatever code that factory assigns.
                statusInfo.setCodeAndMessage(ResultFactory.create(13).getCode(),
                        "NotGetBatteryLevel OHQBleStpDevice.updateDisconnectError");
                return statusInfo;
            }
        }
        else if ((statusInfo.getCode() ==
                ResultFactory.create(6).getCode()) &&
                (plxsSignal != null)) {

            // Only reached when the incoming code equals ResultFactory.create(6)'s code and PLXS
            // is present. A pending measurement is only logged here; the status is not rewritten.
            if (plxsMeasurementRequest != null) {

                OhqLog.logMethodInfo(
                        ohqBleStpDeviceLabel, "updateDisconnectError",
                        DebugLog.eLogKind.M,
                        "not complete getMeasurement.");
            }
        }

        return statusInfo;
    }

    /**
     * Wraps the single UUID in a one-element array for findServices. A null or empty result counts
     * as absent and is logged with the UUID; any non-empty array counts as present.
     */
    private boolean hasService(UUID serviceId) {
        UUID[] uuids = new UUID[1];

        uuids[0] = serviceId;

        BleService[] bleServices = deviceContext.bleDevice.findServices(uuids);

        if ((bleServices != null) &&
                (bleServices.length > 0)) {

            return true;
        }

        OhqLog.logMethodInfo(ohqBleStpDeviceLabel, "hasService",
                eLogKind.M, "not has service UUID(",
                serviceId.toString(), ").");

        return false;
    }

}
