package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSysCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.constant.OHQProtocol;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.StringCallback;
import app.callback.BundleResultCallback;
import codes.ResultCode;
import common.BundleBuilder;
import app.midafen.DeviceDefinitionParser;
import errors.BleErrors;
import ble.statemachine.StateMachine3;
import support.ProtocolConverter;
import support.ResultFactory;

/**
 * Holds the session state for one device and supplies the state-machine actions and connection
 * listeners that turn connection, command and stream callbacks into named events. Connection
 * arguments, settings, model info and memory map all live here between events.
 */
public class OGSCWlpDevice implements OGSCDeviceOperations {

    /**
     * OGSC pairing statuses
     */
    private enum OGSCParingStatus {
        /**
         * Initial status
         */
        OGSC_AUTHENTICATION_INIT(0x00),

        /**
         * Authentication failed status
         */
        OGSC_AUTHENTICATION_REJECT(0x01),

        /**
         * Status while waiting for authentication to finish
         */
        OGSC_AUTHENTICATION_WAIT(0x02),

        /**
         * Authentication successful completed status
         */
        OGSC_AUTHENTICATION_COMPLETED(0x03);

        private final int code;
        /**
         * Constructor
         */
        OGSCParingStatus(int code) {
            this.code = code;
        }
    }

    private static final byte[] authKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Requested wl commands waiting for their response
     */
    private final ArrayList commandList = new ArrayList<>();
    /**
     * Requested sys commands waiting for their response
     */
    private final ArrayList pendingCallbacks = new ArrayList<>();

    private final statemachine.Action commandCallback2 = new IgnoreErrorCallback(this);

    app.callback.ResultDispatcher commandCallback;

    private app.callback.DeviceListener commandHandler;

    /**
     * Logging tag
     */
    final String logTag;

    final OhqSession bleConnection;

    private final SharedPreferences preferences;
    /**
     * command parser
     */
    final OgscMemoryMapAnalyzer commandParser;

    int deviceIndex;

    private Handler handler;

    private common.EventLog sequencer = new common.EventLog();
    /**
     * Setting data
     */
    private Bundle settings = this.createSettings();
    /**
     * Model info
     */
    private Bundle deviceInfo2 = this.createDeviceInfo();
    /**
     * lock object of model info
     */
    private final Object lock = new Object();

    /**
     * Memory map
     */
    private Bundle bundle = new Bundle();

    private boolean processing = false;

    /**
     * Pairing status
     */
    private OGSCParingStatus pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT;
    /**
     * Starts at the initial status, the same as pairingStatus.
     */
    private OGSCParingStatus lastPairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT;

    private byte[] nonce = null;

    String deviceDefinitionPath = null;

    private boolean connectable = true;

    private boolean accessLocked = false;

    byte[] lastStreamData = null;

    Bundle connectResult = null;

    private byte[] responseData = null;

    Bundle cachedBundle = null;

    TimeSetting deviceSettingSource = null;

    private Calendar lastCalendar = null;

    private long accessStartNanos = 0;

    private OhqCommand accessCommand = null;
    /**
     * Obtained device details
     */
    private final Bundle deviceDetails = new Bundle();

    private ArrayList deviceSettingList = new ArrayList();

    private ArrayList pendingDeviceSettingList = null;

    private Bundle equipmentSettings = null;

    private final ArrayList eventQueue = new ArrayList<>();

    Calendar calendar = null;

    private int firstIndexNo = -1;

    int lastIndexNo = -1;

    int currentListPosition = -1;

    int pendingCount = 0;
    int completedCount = 0;

    OgscWlpMeasurement communicationCallback = null;

    ArrayList sequenceInfos = new ArrayList();

    Integer cancelDelay = 0;

    private boolean accessStarted = false;

    private ArrayList notificationList;
    private ArrayList pendingResponses = new ArrayList<>();
    private int sequenceNumber;

    private byte[] responseBuffer;

    StringCallback connectionCallback;

    app.callback.BundleCallback deviceSettingCallback;

    private BundleResultCallback measurementCallback;

    app.callback.CountCallback measurementListener;

    app.callback.ByteResultCallback bytesCallback;

    app.callback.ByteCallback connection;

    app.callback.ProgressCallback listCallback;

    app.callback.FlagCallback resultCallback;
    /**
     * Connection state listener
     */
    private final listeners.ProgressListener connectionListener = new listeners.ProgressListener() {
        @Override
        public void onProgress(int connectType, int communicationState, int arg3, StatusInfo statusInfo) {
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.S,
                    connectType, ",", communicationState, ",", arg3, ",", statusInfo);
            // Communication states 1 to 4 map to the disconnected, connecting, connected and
            // disconnecting events. Any other value is only logged.
            switch (communicationState) {
                case 1:
                    OGSCWlpDevice.this.issueEvent("EVT_DISCONNECTED",
                            statusInfo);
                    break;
                case 2:
                    OGSCWlpDevice.this.issueEvent("EVT_CONNECTING", statusInfo);
                    break;
                case 3:
                    OGSCWlpDevice.this.issueEvent("EVT_CONNECTED", statusInfo);
                    break;
                case 4:
                    OGSCWlpDevice.this.issueEvent("EVT_DISCONNECTING",
                            statusInfo);
            }
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.E);
        }
    };
    /**
     * Device details listener
     */
    private final listeners.BundleListener detailsListener = new listeners.BundleListener() {
        @Override
        public void onBundle(Bundle bundle, StatusInfo statusInfo) {
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.S, bundle, ",", statusInfo);
            // Details are merged only on success. putAll leaves keys from earlier reads in place.
            if (statusInfo.isZeroCode()) {
                // Writes are synchronized on deviceDetails itself.
                synchronized (OGSCWlpDevice.this.deviceDetails) {
                    OGSCWlpDevice.this.deviceDetails.putAll(bundle);
                }
                OGSCWlpDevice.this.issueEvent("EVT_DEVICE_DETAILS_SUCCESS");
            } else {
                OGSCWlpDevice.this.issueEvent("EVT_DEVICE_DETAILS_ERROR",
                        statusInfo);
            }
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.E);
        }
    };
    /**
     * wl command response listener
     */
    private final listeners.StatusListener wlResponseListener = new listeners.StatusListener() {
        @Override
        public void onStatus(OhqCommand wlCommand, StatusInfo statusInfo) {
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.S, wlCommand, ",", statusInfo);
            OGSCWlpDevice.this.notifyEvent("EVT_WL_COM_RES", statusInfo,
                    wlCommand);
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.E);
        }
    };
    /**
     * sys command response listener
     */
    private final listeners.ResultListener sysResponseListener = new listeners.ResultListener() {
        @Override
        public void onResult(OhqSysCommand sysCommand, StatusInfo statusInfo) {
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.S, sysCommand, ",", statusInfo);
            OGSCWlpDevice.this.notifyEvent("EVT_SYS_COM_RES", statusInfo, sysCommand);
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.E);
        }
    };
    /**
     * Stream receiving listener
     */
    private final listeners.ByteArrayCallback streamListener = new listeners.ByteArrayCallback() {
        @Override
        public void onBytes(byte[] bytes, StatusInfo statusInfo) {
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.S,
                    bytes, ",", statusInfo);
            if (statusInfo.isZeroCode()) {
                // When authentication data is present, single-access termination is notified
                // before the stream success event.
                if (OGSCWlpDevice.this.hasAuthenticationData()) {
                    OGSCWlpDevice.this.notifyEvent(
                            "INNER_EVT_TERM_SINGLE_ACCESS", ((Object) null));
                }
                OGSCWlpDevice.this.notifyEvent(
                        "EVT_ON_STREAM_SUCCESS", bytes, statusInfo);
            } else {
                // A failed stream is only logged. No event is raised for it.
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "mOHQOnStreamingCallback:onStreaming",
                        DebugLog.eLogKind.M, "streaming failed:", statusInfo);
            }

            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.E);
        }
    };

    private OGSCEquipmentParameterSet1 equipmentParameterSet1 = OGSCEquipmentParameterSet1.PATTERN_0;

    private OGSCEquipmentParameterSet2 equipmentParameterSet2 = OGSCEquipmentParameterSet2.PATTERN_0;

    /**
     * Equipment name
     * (last folder name of the wlp definition folder path)
     */
    private String equipmentName = null;

    private int[] blockLengths = null;

    private int[] indexList = null;

    private String customInfo = "";

    /**
     * Saved Result
     */
    StatusInfo lastResult = ResultFactory.createStatus(0);

    int activeCommandCount = 0;

    private int connectArg = 0;

    private int accessEndCount = 0;

    private int keepAliveTime = 0;

    /**
     * Callback when finishing state
     */
    private final statemachine.Action finalizeCallback = new statemachine.Action() {

        @Override
        public void run(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "finalize", DebugLog.eLogKind.S);

            // An event whose arguments are not a single StatusInfo returns here without reporting,
            // detaching listeners or resetting anything.
            if (!StateMachine3.checkEventArgs(new Class[]{StatusInfo.class}, args)) {
                return;
            }

            StatusInfo statusInfo = (StatusInfo) args[0];
            // A nonzero access-end count overrides the code with ABORTED before the report is
            // sent. The passed StatusInfo is changed in place, so every later user of that object
            // sees ABORTED too.
            if (OGSCWlpDevice.this.accessEndCount > 0) {
                statusInfo.setCodeAndMessage(BleErrors.ABORTED, null);
            }

            OGSCWlpDevice.this.sendAnalyticsReport(statusInfo);

            // The command listeners are detached before the variables are reset. After this,
            // command responses from the session no longer reach notifyEvent through these
            // listeners.
            OGSCWlpDevice.this.bleConnection.getStatus().setWlCommandListener(null);
            OGSCWlpDevice.this.bleConnection.getStatus().setSysCommandListener(null);

            OGSCWlpDevice.this.initVariables();
            OGSCWlpDevice.this.initKeepVariables();
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "finalize", DebugLog.eLogKind.E);
        }
    };

    private final statemachine.Action stateEnterAction = new NotifyStateCallback(this);
    /**
     * Callback of setDeviceParameter
     */
    private final statemachine.Action setDeviceParameterCallback = new statemachine.Action() {

        @SuppressWarnings("unused")
        @Override
        public void run(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setDeviceParameter", DebugLog.eLogKind.S);
            Bundle communicateDefinitionBundle;

            if (!StateMachine3.checkEventArgs(new Class[]{Bundle.class}, args)) {
                return;
            }

            Bundle parseResponse = (Bundle) args[0];
            // The merge runs on a copy, so settings only changes through the filtered putAll
            // below. Only keys that settings already holds are written back. New keys from the
            // response reach bleConnection through combinedSettings but are not kept in settings.
            Bundle settingsBundle = BundleBuilder.copy(OGSCWlpDevice.this.settings);
            Bundle combinedSettings = BundleUtils.mergeBundle(settingsBundle, parseResponse, false, true);

            OGSCWlpDevice.this.settings.putAll(BundleBuilder.filterKeys
                    (combinedSettings, OGSCWlpDevice.this.settings.keySet()));

            OGSCWlpDevice.this.bleConnection.parseResponse(combinedSettings);

            String deviceDefinitionPath = combinedSettings.getString("wlpDefinitionFolderPath");

            if (deviceDefinitionPath != null) {
                // split with limit 0 drops trailing empty strings, so "defs/modelA/" gives
                // "modelA". A path made only of slashes gives an empty array and leaves
                // equipmentName unchanged. An empty path gives a single empty element, so
                // equipmentName becomes "".
                String[] splitPathArray = deviceDefinitionPath.split("/", 0);
                if (splitPathArray.length != 0) {
                    int pathLength = splitPathArray.length;
                    OGSCWlpDevice.this.equipmentName = splitPathArray[pathLength - 1];
                }
            }

            // A definition folder path takes precedence. The ogscEquipmentName key is only used
            // when no path is given.
            if (deviceDefinitionPath != null) {
                OGSCWlpDevice.this.commandParser.setConvertFormatWithRawData(
                        deviceDefinitionPath);
            } else if (combinedSettings.containsKey("ogscEquipmentName")) {
                String equipmentName = combinedSettings.getString("ogscEquipmentName");
                OGSCWlpDevice.this.commandParser.setConvertFormatWithEquipmentName
                        (equipmentName);
            }

            communicateDefinitionBundle =
                    parseResponse.getBundle("ogscEquipmentDefinitionInfo");
            // A definition embedded in this event's argument wins over the folder. The folder is
            // parsed only when the argument carries no non-empty definition. The check reads
            // parseResponse, not the merged settings.
            if (communicateDefinitionBundle != null && !communicateDefinitionBundle.isEmpty()) {
                Bundle defaultMemoryMapBundle = communicateDefinitionBundle;
                communicateDefinitionBundle =
                        OGSCWlpDevice.this.
                                getFullDeviceDefinition(defaultMemoryMapBundle);
                OGSCWlpDevice.this.commandParser.setMemoryMap(
                        communicateDefinitionBundle);
            } else if (deviceDefinitionPath != null) {
                DeviceDefinitionParser equipmentDefinitionParser =
                        new DeviceDefinitionParser();
                communicateDefinitionBundle =
                        equipmentDefinitionParser.parseFolder(deviceDefinitionPath);
                Bundle memoryMapBundle = communicateDefinitionBundle;
                communicateDefinitionBundle =
                        OGSCWlpDevice.this.getFullDeviceDefinition(memoryMapBundle);
                OGSCWlpDevice.this.commandParser.setMemoryMap(communicateDefinitionBundle);
            }


            // When no definition was obtained, deviceInfo2 and the memory map keep their previous
            // contents.
            if (communicateDefinitionBundle != null && !communicateDefinitionBundle.isEmpty()) {
                Bundle osmprfDefinitionBundle =
                        OGSCWlpDevice.this.
                                convertOhqParameterSection(communicateDefinitionBundle);
                if (osmprfDefinitionBundle != null) {
                    OGSCWlpDevice.this.bleConnection.parseResponse(osmprfDefinitionBundle);
                }

                // The copy is stored in settings first, and "model" and "memory_map" are added to
                // that same object afterwards, so the stored entry holds them as well. Parsing
                // below reads communicateDefinitionBundle, which never receives these two keys.
                Bundle definitionBundle = BundleBuilder.copy(communicateDefinitionBundle);
                OGSCWlpDevice.this.settings.
                        putBundle("ogscEquipmentDefinitionInfo", definitionBundle);

                definitionBundle.putBundle("model", OGSCWlpDevice.this.deviceInfo2);
                definitionBundle.putBundle("memory_map", OGSCWlpDevice.this.bundle);
                Bundle parsedModelSection = OGSCWlpDevice.this.
                        parseModelSection(communicateDefinitionBundle);
                // Model info is changed under lock. The memory map bundle below is updated outside
                // it.
                synchronized (OGSCWlpDevice.this.lock) {
                    // A null parse clears the model info. Otherwise putAll merges, so keys missing
                    // from the new definition keep their old values.
                    if (parsedModelSection == null) {
                        OGSCWlpDevice.this.deviceInfo2.clear();
                    } else {
                        OGSCWlpDevice.this.deviceInfo2.putAll(parsedModelSection);
                    }

                    // The cancel delay is read from this event's argument only, not from the
                    // merged settings.
                    if (parseResponse.containsKey("ogscConnectionCancelDelayTime")) {
                        OGSCWlpDevice.this.deviceInfo2.putInt("ogscConnectionCancelDelayTime",
                                parseResponse.getInt("ogscConnectionCancelDelayTime"));
                    }
                }
                Bundle parsedMemoryMapBundle =
                        OGSCWlpDevice.this.parseMemoryMap(communicateDefinitionBundle);
                // As with the model info, null clears the memory map and a non-null result is
                // merged over the old keys.
                if (parsedMemoryMapBundle == null) {
                    OGSCWlpDevice.this.bundle.clear();
                } else {
                    OGSCWlpDevice.this.bundle.putAll(parsedMemoryMapBundle);
                }
            }

            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setDeviceParameter",
                    DebugLog.eLogKind.E);
        }
    };
    /**
     * Callback of setArgConnect()
     */
    private final statemachine.Action setArgConnectCallback = new statemachine.Action() {
        @SuppressWarnings("unused")
        @Override
        public void run(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setArgConnect", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class, byte[].class,
                    Integer.class, app.callback.ResultDispatcher.class, app.callback.DeviceListener.class}, args)) {
                return;
            }

            // The arguments have the same shape as connect()'s. Only the first and the two
            // callbacks are kept here. The name and timeout are read again when connect runs.
            OGSCWlpDevice.this.connectArg = (Integer) args[0];
            OGSCWlpDevice.this.commandCallback =
                    (app.callback.ResultDispatcher) args[3];
            OGSCWlpDevice.this.commandHandler =
                    (app.callback.DeviceListener) args[4];
            // The command, sys and state listeners are registered here, before connect is issued.
            // Without this step, connection state changes and command responses would raise no
            // events.
            OGSCWlpDevice.this.bleConnection.
                    getStatus().setWlCommandListener(OGSCWlpDevice.this.wlResponseListener);
            OGSCWlpDevice.this.bleConnection.getStatus().setSysCommandListener(OGSCWlpDevice.this.sysResponseListener);
            OGSCWlpDevice.this.bleConnection.setListener(OGSCWlpDevice.this.connectionListener);

            OGSCWlpDevice.this.applyProvisionalSettings();

            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setArgConnect", DebugLog.eLogKind.E);
        }
    };
    /**
     * Callback of connect()
     */
    private final statemachine.Action connectCommandCallback = new statemachine.Action() {

        @Override
        public void run(Object arg0, Object... arg1) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "connect", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class,
                    byte[].class, Integer.class,
                    app.callback.ResultDispatcher.class,
                    app.callback.DeviceListener.class}, arg1)) {
                return;
            }

            // The external connection type is converted to the library's comm type before the
            // request is built.
            int commType = ProtocolConverter.toCommType((Integer) arg1[0]);

            byte[] connectName = (byte[]) arg1[1];
            int connectTimeout = (Integer) arg1[2];
            OHQProtocol connectType = (OHQProtocol) OGSCWlpDevice.
                    this.deviceInfo2.getSerializable("connect_type");
            // Model info without "connect_type" falls back to the WLP protocol.
            if (connectType == null) {
                connectType = OHQProtocol.OHQLIB_PROTOCOL_WLP;
            }

            StatusInfo resultStatus = OGSCWlpDevice.this.bleConnection.buildRequest
                    (commType, connectName, connectType, connectTimeout);
            // When the request fails, an INNER_EVT_COMMUNICATE_ERROR event carries the failing
            // status, and the end-of-method log is skipped.
            if (!resultStatus.isZeroCode()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "connect",
                        DebugLog.eLogKind.M, "connect error.");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR",
                        resultStatus);
                return;
            }
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "connect", DebugLog.eLogKind.E);
        }
    };
    /**
     * Callback of disconnect()
     */
    private final statemachine.Action disconnectCallback = new statemachine.Action() {

        @Override
        public void run(Object arg0x, Object... arg1x) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "disconnect", DebugLog.eLogKind.S);

            // The disconnect is driven with the result last saved by setErrInfo, or with code 0 if
            // none was saved.
            OGSCWlpDevice.this.bleConnection.
                    handleResponse(OGSCWlpDevice.this.lastResult);
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "disconnect", DebugLog.eLogKind.E);
        }
    };
    /**
     * Callback of setCancelFlag()
     */
    private final statemachine.Action setCancelFlagCallback = new statemachine.Action() {
        @SuppressWarnings("unused")
        @Override
        public void run(Object arg0x, Object... arg1x) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setCancelFlag", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class}, arg1x)) {
                return;
            }

            // The count is overwritten with the given value, not incremented.
            OGSCWlpDevice.this.activeCommandCount = (Integer) arg1x[0];
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setCancelFlag",
                    DebugLog.eLogKind.E, OGSCWlpDevice.this.activeCommandCount);
        }
    };
    /**
     * Callback of setErrInfo()
     */
    private final statemachine.Action setErrInfoCallback = new statemachine.Action() {
        public  void run(Object arg0x, Object... arg1x) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setErrInfo", DebugLog.eLogKind.S);
            // There is no argument check here, so at least one argument must be supplied. A first
            // argument that is not a StatusInfo leaves the previously saved result in place.
            Object resultInfo = arg1x[0];
            if (resultInfo instanceof StatusInfo) {
                OGSCWlpDevice.this.lastResult = (StatusInfo) resultInfo;
            }

            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setErrInfo", DebugLog.eLogKind.E,
                    OGSCWlpDevice.this.lastResult);
        }
    };
    /**
     * Callback of clearing request wl_command list
     */
    private final statemachine.Action removeWlCommandCallback = new statemachine.Action() {

        @SuppressWarnings("unused")
        @Override
        public void run(Object sender, Object... args) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "removeReqWlCommandList", DebugLog.eLogKind.S);

            if (!StateMachine3.checkEventArgs(new Class[]{StatusInfo.class, OhqCommand.class}, args)) {
                return;
            }

            OhqCommand ohqWlCommand = (OhqCommand) args[1];
            synchronized (OGSCWlpDevice.this.commandList) {
                // The command is removed by equals(). A command that is not in the list leaves it
                // unchanged.
                OGSCWlpDevice.this.commandList.remove(ohqWlCommand);
            }

            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "removeReqWlCommandList", DebugLog.eLogKind.E);
        }
    };

    /**
     * Callback of clearing request sys_command list
     */
    @SuppressWarnings("unused")
    private final statemachine.Action removeSysCommandCallback = new statemachine.Action() {
        @Override
        public void run(Object sender, Object... args) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "removeReqSysCommandList", DebugLog.eLogKind.S);

            if (!StateMachine3.checkEventArgs(new Class[]{StatusInfo.class, OhqSysCommand.class}, args)) {
                return;
            }

            OhqSysCommand ohqSysCommand = (OhqSysCommand) args[1];
            synchronized (OGSCWlpDevice.this.pendingCallbacks) {
                OGSCWlpDevice.this.pendingCallbacks.remove(ohqSysCommand);
            }

            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "removeReqSysCommandList", DebugLog.eLogKind.E);
        }
    };

    /**
     * Callback of onReceiveWlCommand()
     */
    private final statemachine.Action onReceiveWlCommandCallback = new statemachine.Action() {

        @SuppressWarnings("unused")
        public void run(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "onReceiveWlCommand", DebugLog.eLogKind.S);
            Object[] interruptFlag;

            if (!StateMachine3.checkEventArgs(new Class[]{StatusInfo.class, OhqCommand.class}, args)) {
                return;
            }

            StatusInfo resultStatus = (StatusInfo) args[0];
            OhqCommand ohqWlCommand = (OhqCommand) args[1];

            if (resultStatus != null && ohqWlCommand != null) {
                byte[] responsePacketData;

                responsePacketData = ohqWlCommand.getResponse();
                byte[] requestPacketData = ohqWlCommand.getRequest();

                OGSCWlpDevice.this.sendCommunicateLog(requestPacketData);
                OGSCWlpDevice.this.sendCommunicateLog(responsePacketData);

                OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "onReceiveWlCommand",
                        DebugLog.eLogKind.M, "responsePacketData:",
                        DataConvert.bytesToHex(responsePacketData));

                boolean contains;
                synchronized (OGSCWlpDevice.this.commandList) {
                    contains = OGSCWlpDevice.this.commandList.contains(ohqWlCommand);
                }

                // Responses for commands no longer in the request list are dropped without raising
                // any event.
                if (!contains) {
                    OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "onReceiveWlCommand",
                            DebugLog.eLogKind.M, "This command doesn't exist in list of request.");
                    return;
                }

                if (resultStatus.isZeroCode()) {
                    // A transport success still has its command result code checked. Two ignorable
                    // codes raise INNER_EVT_IGNORE_ERROR and do not count as a failure.
                    StatusInfo cmdResult = OGSCWlpDevice.this.checkResultCode(ohqWlCommand);
                    if (cmdResult.isZeroCode()) {
                        OGSCWlpDevice.this.notifyEvent("INNER_EVT_WL_COM_RES_SUCCESS", cmdResult, ohqWlCommand);
                    } else if (cmdResult.getCode() == ResultCode.IGNORABLE_ERROR
                            || cmdResult.getCode() == ResultCode.IGNORABLE_STATUS) {
                        // ignorable result codes
                        OGSCWlpDevice.this.issueEvent("INNER_EVT_IGNORE_ERROR", cmdResult, ohqWlCommand);
                    } else if (cmdResult.getCode() == ResultCode.TERM_SINGLE_ACCESS) {
                        // Single-access termination is raised with a null argument, so the handler
                        // receives neither the status nor the command.
                        OGSCWlpDevice.this.issueEvent("INNER_EVT_TERM_SINGLE_ACCESS", (Object) null);
                    } else {
                        OgscLog.logWarningWithMethod(logTag, "onReceiveWlCommand", DebugLog.eLogKind.M,
                                "command resultCode error.");
                        OGSCWlpDevice.this.issueEvent("INNER_EVT_WL_COM_RES_ERROR", cmdResult, ohqWlCommand);
                    }
                } else {
                    OgscLog.logErrorWithMethod(logTag, "onReceiveWlCommand",
                            DebugLog.eLogKind.M, "receive wlCommand error:", resultStatus);
                    // A changed block length gets its own event, separate from the generic
                    // response error.
                    if (resultStatus.getCode() == ResultCode.BLOCK_LENGTH_CHANGED) {
                        OGSCWlpDevice.this.issueEvent("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", resultStatus, ohqWlCommand);
                    } else {
                        OGSCWlpDevice.this.issueEvent("INNER_EVT_WL_COM_RES_ERROR", resultStatus, ohqWlCommand);
                    }
                    return;
                }

                OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "onReceiveWlCommand", DebugLog.eLogKind.E);
            } else {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "onReceiveWlCommand", DebugLog.eLogKind.M,
                        "received wlCommand is null.");
                // The error event keeps its two-argument shape, a code-1 status plus the command,
                // even though the command may be null here.
                interruptFlag = new Object[2];
                interruptFlag[0] = ResultFactory.createStatusWithMessage(1,
                        "ReceiveWlCommandFailed" + " " + "OGSCWlpDevice.onReceiveWlCommand");
                interruptFlag[1] = ohqWlCommand;
                OGSCWlpDevice.this.issueEvent("INNER_EVT_WL_COM_RES_ERROR", interruptFlag);
            }
        }
    };

}
