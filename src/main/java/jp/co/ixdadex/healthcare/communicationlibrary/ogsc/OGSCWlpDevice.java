/*
 * Runs one wireless device session through a hierarchical state machine. Public calls check their
 * arguments and issue a named command event synchronously. Transport listeners turn connection
 * changes, command responses and stream data into asynchronous events. The Action, ActionWithArg
 * and Guard fields below run as entry actions, do-activities, transition actions and conditions of
 * the states wired in buildStateMachine. Sent wireless and system commands stay in commandList and
 * pendingCallbacks until their responses are matched, and guards on those two lists decide when a
 * state may leave. The machine and its handler thread are created lazily by getDeviceInfo on the
 * first event.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.SysCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqWlCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.constant.OHQProtocol;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import app.callback.StringCallback;
import app.callback.BundleResultCallback;
import codes.ResultCode;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import app.midafen.DeviceDefinitionParser;
import ble.BleErrors;
import ble.statemachine.StateMachine3;
import support.ProtocolConverter;

import ble.statemachine.function.Action;
import ble.statemachine.function.ActionWithArg;
import android.os.Build;
import android.os.HandlerThread;

import app.callback.BundleCallback;
import app.callback.ByteCallback;
import app.callback.ByteResultCallback;
import app.callback.CompletionCallback;
import app.callback.CountCallback;
import app.callback.DeviceListener;
import app.callback.FlagCallback;
import app.callback.ProgressCallback;
import app.callback.ResultDispatcher;
import ble.statemachine.CompositeState;
import ble.statemachine.ConditionalState;
import ble.statemachine.EmptyMultiState;
import ble.statemachine.FinalState;
import ble.statemachine.MultiTransactionState;
import ble.statemachine.StateMachine2;
import result.ResultFactory;
import common.DeviceInfoKey;
import ble.statemachine.StateMachine3;
import ble.support.EventLog;
import ble.statemachine.function.Guard;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqWlCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.SysCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import ble.statemachine.BaseState;
import result.ResultFactory;
import common.DeviceInfoKey;
import support.Checksum;
import ble.statemachine.function.EventCallback;
import ble.statemachine.function.TimeoutProvider;
import result.ResultFactory;
import wlp.WlpCharacteristics;

/**
 * Holds the session state for one device and supplies the state-machine actions and connection
 * listeners that turn connection, command and stream callbacks into named events. Connection
 * arguments, settings, model info and memory map all live here between events.
 *
 * Device handler whose work is split into Action objects, each run by the state machine for one
 * step of connecting, pairing, reading and keep-alive. The actions share state through the fields
 * below, so their order matters.
 *
 * 機能：WLPデバイスクラス定義
 *
 * ogscデバイスクラス
 *
 * Builds and sends wireless write and task commands, and merges app-side user settings with the
 * ones the device reported on connect. Settings are Bundles keyed by user number as a string. User
 * "0" is kept out of the DCI merge and holds the time setting and the force-update flag.
 *
 * Device operations over an OhqSession. Per-session fields are reset by initKeepVariables; the
 * handler, state machine and read buffers are kept across that reset.
 *
 * OGSC device wrapper.
 *
 * OGSCデバイス.
 *
 * Device wrapper that checks its arguments and forwards each request as a named event through
 * issueEventWithResult. Each public call returns a StatusInfo right away: 0 when the event was
 * issued, 0x10 when the transport status is null or the event could not be issued, 2 for bad
 * arguments, and 35 for missing Bluetooth permission.
 */
public class OGSCWlpDevice extends OgscDevice {

    /**
     * OGSC pairing statuses
     *
     * Tracks authentication progress, with codes 0 to 3 from initial to completed.
     *
     * Pairing states with fixed integer codes from 0 to 3 in declaration order. The code is kept
     * in a private field.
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

    // Key used when connecting without an explicit one
    private static final byte[] authKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Requested wl commands waiting for their response
     *
     * commandList and pendingCallbacks are final because they also serve as their own locks. Every
     * read and write of them is synchronized on the list.
     *
     * OhqWlCommand list for sent to device
     */
    private final ArrayList commandList = new ArrayList<>();
    /**
     * Requested sys commands waiting for their response
     *
     * system commands that were sent and still wait for a response
     *
     * Sys commands that were sent successfully
     */
    private final ArrayList pendingCallbacks = new ArrayList<>();

    /**
     * Transition action for INNER_EVT_IGNORE_ERROR in GETTING_SERIAL_ID, the step that returns to
     * WAITING_REQUEST after an ignorable result. Its behaviour is in IgnoreErrorCallback, which is
     * built with this device and so can reach its package-visible fields.
     */
    private final Action commandCallback2 = new IgnoreErrorCallback(this);

    /**
     * Connect callback taken from the fourth CMD_CONNECT argument by setArgConnectCallback. It is
     * package-visible, so the callback classes built with this device can use it. The constructor
     * sets it to null.
     */
    app.callback.ResultDispatcher commandCallback;

    /**
     * Device listener taken from the fifth CMD_CONNECT argument. sendCommunicateLog captures it on
     * the calling thread and calls it on the handler thread with each CommunicationLog. When it is
     * null, those logs are only written to the debug log.
     */
    private app.callback.DeviceListener commandHandler;

    /**
     * Logging tag
     */
    final String logTag;

    /**
     * Same object as communicator: the constructor assigns both from its single argument. Listener
     * registration and parameter passing use this name, while command sending mostly uses
     * communicator.
     */
    final OhqSession bleConnection;

    /**
     * Read from the session status under the log tag in the constructor. It holds the five-slot
     * ring of time differences that saveTimeSettingDiff writes and getAdjustedTime averages. Both
     * methods return early when it is null.
     */
    private final SharedPreferences preferences;
    /**
     * command parser
     */
    final OgscMemoryMapAnalyzer commandParser;

    int deviceIndex;

    /**
     * Created by startHandlerThread the first time getDeviceInfo builds the state machine.
     * postToHandler silently drops runnables while this is still null, so communication logs
     * produced before any event are never delivered.
     */
    private Handler handler;

    /** record access sequence, keep for logging */
    private ble.support.EventLog sequencer = new ble.support.EventLog();
    /**
     * Setting data
     */
    private Bundle settings = this.createDefaultSettingsBundle();

    /** device information */
    private Bundle deviceInfo2 = createDefaultDeviceInfo();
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
     *
     * Both statuses start at INIT so that the first status the device reports counts as a change
     * and can raise an event.
     *
     * Both the last and the current pairing status start at OGSC_AUTHENTICATION_INIT.
     */
    private OGSCParingStatus lastPairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT;

    /**
     * Payload of the product index read that access start sends, stored by
     * storeProductIndexHandler. A non-null value is what hasAuthenticationData reports, and that
     * gates the access end, the limited keep-alive guard and the extra TERM_SINGLE_ACCESS event
     * raised on streaming. initVariables clears it for each new communication.
     */
    private byte[] nonce = null;

    /** passed when reading the stored DCI values */
    String deviceDefinitionPath = null;

    /**
     * Set true when the product index path is taken and false on the device ID path.
     * addDeviceInfoWithDictionary adds the lock-status entry to user "0" only while this is true
     * and accessLocked is also set.
     */
    private boolean connectable = true;

	/** set when the SBCC check of the read index fails */
    private boolean accessLocked = false;

    /**
     * Read index binary. initReadIndexHandler empties it and storeReadIndexListener appends each
     * response payload to it. parseReadIndexListener then replaces it with its byte-order
     * converted form, which later serves as the base image for the write index and for the
     * measurement transfer.
     */
    byte[] lastStreamData = null;

    /**
     * Parsed read index with device info entries added. hasReadIndexCondition is true while it is
     * non-empty, so a read index already read in this communication is not read again.
     * updateSettingWithDci and updateTimeSetting take the device-side values from it.
     */
    Bundle connectResult = null;

	/** Read index binary used while reading measurement data */
    private byte[] responseData = null;

    /**
     * Write-index settings keyed by user number. It is set from CMD_SET_DEVICE_SETTING and then
     * edited by updateSettingWithDci, updateTimeSetting and updatePairingUserIds. After a
     * measurement read or a write it is replaced by the parse of the binary that was written.
     */
    Bundle cachedBundle = null;

    /**
     * TimeSetting passed with CMD_SET_DEVICE_SETTING. When it is non-null, updateDeviceSetting
     * calls updateTimeSetting, which sets its isSetting flag. saveTimeSettingDiff measures the gap
     * between now and its time, and getDelayTimeSendAccessEnd returns -1 while it is null.
     */
    TimeSetting deviceSettingSource = null;

    /**
     * The time value written to the device, including the adjustment offset, as last built by
     * getTimeStringWithOffsetMsec. getDelayTimeSendAccessEnd counts down to its whole second.
     */
    private Calendar lastCalendar = null;

    /**
     * System.nanoTime at the moment access start is sent. updateTimeSetting turns the time since
     * then into whole seconds for canUpdateDateRule. It is 0 until the first access start of a
     * communication.
     */
    private long accessStartNanos = 0;

    /**
     * Last access end command whose send succeeded. hasActiveConnection reports true while this
     * command's state is anything other than 1.
     */
    private OhqWlCommand accessCommand = null;
    /**
     * Obtained device details
     */
    private final Bundle deviceDetails = new Bundle();

    /** user ID list for send to device */
    private ArrayList deviceSettingList = new ArrayList();

    /**
     * User list of the last CMD_READ_MEASUREMENT. A later CMD_SET_DEVICE_SETTING in the same
     * communication writes for these users in place of the list it was given.
     */
    private ArrayList pendingDeviceSettingList = null;

    /**
     * Per-user settings bundle passed with CMD_READ_MEASUREMENT. getBlockDataSize reads an
     * optional data count per user from it. A resumed read sets it to null, so the default sizes
     * are used.
     */
    private Bundle equipmentSettings = null;

    /**
     * Index numbers still to be read. makeTransferInformationsListener fills it, and
     * readMeasurementListener removes each index once it yields no more commands.
     * measurementCompletedCondition lets READING_USER_MEASUREMENT leave only when this queue and
     * commandList are both empty.
     */
    private final ArrayList eventQueue = new ArrayList<>();

    /**
     * Start time stamped into every CommunicationLog. It is set at access start and reset to null
     * by initVariables, so logs sent before access start carry a null start time.
     */
    Calendar calendar = null;

    /**
     * Main count reported by the measurement transfer; passed unchanged to every onSegmentResult
     * call.
     */
    private int firstIndexNo = -1;

    /**
     * Sub count reported by the measurement transfer. It is stored for the callback classes and
     * not read in this class.
     */
    int lastIndexNo = -1;

    int currentListPosition = -1;

    /**
     * Incremented once per delivered record in onReadMeasurement before the callback runs. The
     * record number sent with each callback is pendingCount plus completedCount, so numbering
     * starts at 1.
     */
    int pendingCount = 0;
    /**
     * Reset to 0 together with pendingCount at the start of each read. This class does not change
     * it otherwise.
     */
    int completedCount = 0;

    /**
     * Measurement transfer helper built for each read. It is null when its constructor throws
     * IllegalArgumentException, and then makeTransferInformationsListener returns before touching
     * the queue.
     */
    OgscWlpMeasurement communicationCallback = null;

    /**
     * One OgscResumeInfo per requested user, holding the next sequence number and the maximum per
     * index. It is built fresh by setArgReadMeasurementListener, or copied from the caller's list
     * on a resumed read.
     */
    ArrayList sequenceInfos = new ArrayList();

    /**
     * Transfer flags passed to resumeMeasurementInfo. A fresh read sets 0 when all vital data was
     * transferred and 1 otherwise, then ORs in 0x300 for the debug flag or for any index whose
     * data size exceeds its maximum; for example 1 | 0x300 gives 0x301. A resumed read takes the
     * caller's integer as it is.
     */
    Integer cancelDelay = 0;

    /**
     * Set only after the access-start BLE value is sent successfully and cleared after the
     * matching end is sent. sentAccessStartBleValue reads it, so FINISH_COMMUNICATION sends an end
     * only for a start that actually went out.
     */
    private boolean accessStarted = false;

    /**
     * Notification entries from CMD_SET_NOTIFY_SETTING. createNotificationSettingCommandList
     * builds one group of commands per entry. It is null until that command arrives and again
     * after initVariables or resetNotification.
     */
    private ArrayList notificationList;
    private ArrayList pendingResponses = new ArrayList<>();
    /**
     * Value that verifyCRC checks every system command response against. initVariables and
     * resetNotification set it to 0, and updateSequenceNumber recomputes it from sysCommandList.
     */
    private int sequenceNumber;

    /**
     * Raw task command bytes from CMD_SEND_TASK_COMMAND; createTaskCommand sends them unchanged as
     * the request.
     */
    private byte[] responseBuffer;

    /**
     * Callback of CMD_GET_SERIAL_ID. While it is set, BRANCH_ON_GET_SERIAL_ID returns to
     * WAITING_REQUEST after the serial ID step instead of going on to read the device setting.
     */
    StringCallback connectionCallback;

    /**
     * Callback of CMD_GET_DEVICE_SETTING. While it is set, BRANCH_ON_GET_DEVICE_SETTING returns to
     * WAITING_REQUEST once the read index is parsed.
     */
    app.callback.BundleCallback deviceSettingCallback;

    /**
     * Callback of CMD_READ_MEASUREMENT. Together with listCallback it decides, through
     * hasMeasurementCallback, whether measurements are read at all.
     */
    private BundleResultCallback measurementCallback;

    /**
     * Completion counter callback of CMD_READ_MEASUREMENT, kept for the callback classes that
     * finish the read.
     */
    app.callback.CountCallback measurementListener;

    /**
     * Result callback of CMD_SEND_TASK_COMMAND, kept for TaskCommandCallback.
     */
    app.callback.ByteResultCallback bytesCallback;

    /**
     * Streaming callback set directly by sendSingle. Unlike the other callbacks, initVariables
     * leaves it alone; only initKeepVariables clears it, so it survives each new communication.
     */
    app.callback.ByteCallback connection;

    /**
     * Callback of a resumed read. When both are set, onReadMeasurement delivers to this one and
     * not to measurementCallback.
     */
    app.callback.ProgressCallback listCallback;

    /**
     * Callback of CMD_SET_DEVICE_SETTING. hasDeviceSettingCallback2 sends the flow straight to
     * SETTING_DEVICE_SETTING when it is set. getVitalDataCompletedInternal passes null here, so
     * that path first goes through READING_MEASUREMENT.
     */
    app.callback.FlagCallback resultCallback;

    /**
     * Callback of CMD_SET_NOTIFY_SETTING, kept for NotifySettingCallback.
     */
    CompletionCallback completionCallback;
    /**
     * Connection state listener
     */
    private final listeners.ProgressListener connectionListener = new listeners.ProgressListener() {
        @Override
        public void onProgress(int connectType, int communicationState, int arg3, StatusInfo statusInfo) {
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.S,
                    connectType, ",", communicationState, ",", arg3, ",", statusInfo);
            // Values 1 to 4 become disconnected, connecting, connected and disconnecting events
            // carrying the status. Any other value only produces the two log lines.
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
            // On success the details are merged into deviceDetails before the event is issued.
            // setDeviceIdHandler and addDeviceInfoWithDictionary therefore read the merged values
            // when they run for EVT_DEVICE_DETAILS_SUCCESS.
            if (statusInfo.isZeroCode()) {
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
        public void onStatus(OhqWlCommand wlCommand, StatusInfo statusInfo) {
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.S, wlCommand, ",", statusInfo);
            // Posted without eventCallback, so its result is not recorded as change or keep. In
            // CONNECTED it is handled by onReceiveWlCommandCallback, which classifies the
            // response.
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
        public void onResult(SysCommand sysCommand, StatusInfo statusInfo) {
            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.S, sysCommand, ",", statusInfo);
            // Handled by sysCommandReceiver, both in CONNECTED and while AUTHENTICATING inside
            // CONNECTING. The receiver turns the response into a success or error event.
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
                // When a product index is held, TERM_SINGLE_ACCESS is posted before the stream
                // event. In CONNECTED that event targets CONNECTED itself.
                if (OGSCWlpDevice.this.hasAuthenticationData()) {
                    OGSCWlpDevice.this.notifyEvent(
                            "INNER_EVT_TERM_SINGLE_ACCESS", ((Object) null));
                }
                OGSCWlpDevice.this.notifyEvent(
                        "EVT_ON_STREAM_SUCCESS", bytes, statusInfo);
            } else {
                // A failed stream status raises no event; only a warning is logged.
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "mOHQOnStreamingCallback:onStreaming",
                        DebugLog.eLogKind.M, "streaming failed:", statusInfo);
            }

            OgscLog.logStateWithTag(OGSCWlpDevice.this.logTag, DebugLog.eLogKind.E);
        }
    };

    /**
     * Reset to PATTERN_0 by initKeepVariables. setEquipmentParameterSets replaces it only when
     * checkPattern accepts the new pattern. The analytics record reports it.
     */
    private OGSCEquipmentParameterSet1 equipmentParameterSet1 = OGSCEquipmentParameterSet1.PATTERN_0;

    /**
     * Same rules as the first parameter set: default PATTERN_0, replaced only when checkPattern
     * accepts the new pattern.
     */
    private OGSCEquipmentParameterSet2 equipmentParameterSet2 = OGSCEquipmentParameterSet2.PATTERN_0;

    /**
     * Equipment name
     * (last folder name of the wlp definition folder path)
     */
    private String equipmentName = null;

    /**
     * Count of records received per user, kept at the same positions as indexList.
     * onReadMeasurement increments it; sendAnalyticsReport reports it and sets it back to null.
     */
    private int[] blockLengths = null;

    /**
     * User IDs in deviceSettingList order, filled by makeTransferInformationsListener. Its
     * positions line up with blockLengths.
     */
    private int[] indexList = null;

    /**
     * Hex text of the unsent-pointer area at the head of the read index, built by
     * parseReadIndexListener. sendAnalyticsReport reports it and empties it.
     */
    private String customInfo = "";

    /**
     * Saved Result
     *
     * Starts at code 0. Results are treated as success only when isZeroCode() holds.
     *
     * Code 0 is the state that the keep-connection guard accepts through isZeroCode.
     *
     * Starts as a zero code, so the first end command is built as if the previous step succeeded.
     */
    StatusInfo lastResult = ResultFactory.create(0);

    /**
     * Cancel flag from CMD_DISCONNECT: 1 from setEnabled(true), 2 from setEnabled(false), 0 when
     * no cancel was asked for. A non-zero value blocks keeping the connection and leads
     * BRANCH_USER_CANCEL to CANCELING. The value 2 also makes the access end an error end and
     * marks the analytics record as cancelled.
     */
    int activeCommandCount = 0;

    /**
     * First CMD_CONNECT argument. The value 1 refuses keeping the connection. The value 0 makes
     * updateSettingWithDci compare the device's DCI with the app and stored values before letting
     * the device win.
     */
    private int connectArg = 0;

    /**
     * Incremented each time FINISH_COMMUNICATION completes back into COMMUNICATION. When it is
     * above zero at disconnect, finalizeCallback reports ABORTED whatever code it was given.
     */
    private int accessEndCount = 0;

    /**
     * Milliseconds spent in limited keep-alive. Each TIMEOUT_KEEP_ALIVE_LIMITED adds 29000, and
     * entering KEEPING_ALIVE_LIMITED resets it to 0. isEndKeepingAliveLimited compares it with the
     * configured limit.
     */
    private int keepAliveTime = 0;

    /**
     * Callback when finishing state
     */
    private final Action finalizeCallback = new Action() {

        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "finalize", DebugLog.eLogKind.S);

            // Entry action of DISCONNECTED. When the entry does not carry exactly one StatusInfo,
            // nothing is reported, no listener is detached and no state is reset.
            if (!StateMachine3.checkEventArgs(new Class[]{StatusInfo.class}, args)) {
                return;
            }

            StatusInfo statusInfo = (StatusInfo) args[0];
            // A session that kept its connection through at least one access end reports ABORTED
            // here. The caller's StatusInfo object is changed in place.
            if (OGSCWlpDevice.this.accessEndCount > 0) {
                statusInfo.setCodeAndMessage(BleErrors.ABORTED, null);
            }

            OGSCWlpDevice.this.sendAnalyticsReport(statusInfo);

            // Both response listeners are detached before the reset, so command responses that
            // arrive after the disconnect no longer turn into events for this device.
            OGSCWlpDevice.this.bleConnection.getStatus().setSettingListener(null);
            OGSCWlpDevice.this.bleConnection.getStatus().setAccessListener(null);

            // After both resets the memory map bundle and the model info are back to their
            // defaults. CMD_SET_DEVICE_PARAMETER therefore has to be issued again before the next
            // operation, or CHECKING_MEMORY_MAP raises code 12.
            OGSCWlpDevice.this.initVariables();
            OGSCWlpDevice.this.initKeepVariables();
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "finalize", DebugLog.eLogKind.E);
        }
    };

    /**
     * Entry action of the four top-level states. It is also the action of EVT_CONNECTING in
     * CONNECTING, which is how the authentication wait and reject codes reach NotifyStateCallback
     * without a state change.
     */
    private final Action stateEnterAction = new NotifyStateCallback(this);
    /**
     * Callback of setDeviceParameter
     */
    private final Action setDeviceParameterCallback = new Action() {

        @SuppressWarnings("unused")
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setDeviceParameter", DebugLog.eLogKind.S);
            Bundle communicateDefinitionBundle;

            if (!StateMachine3.checkEventArgs(new Class[]{Bundle.class}, args)) {
                return;
            }

            Bundle parseResponse = (Bundle) args[0];
            // The incoming parameters are merged over a copy, so settings is not touched until the
            // filtered putAll that follows.
            Bundle settingsBundle = BundleUtils.copy(OGSCWlpDevice.this.settings);
            Bundle combinedSettings = BundleUtils.mergeBundle(settingsBundle, parseResponse, false, true);

            // Only keys that settings already has are updated, so its key set stays the one
            // createDefaultSettingsBundle gave. Every other parameter reaches only the session
            // through parseResponse.
            OGSCWlpDevice.this.settings.putAll(BundleUtils.filterKeys
                    (combinedSettings, OGSCWlpDevice.this.settings.keySet()));

            OGSCWlpDevice.this.bleConnection.parseResponse(combinedSettings);

            // The equipment name is the last path element: "defs/modelA" gives "modelA". split
            // drops trailing empty strings, so "defs/modelA/" gives the same, and "/" yields an
            // empty array, which the length check skips.
            String deviceDefinitionPath = combinedSettings.getString("wlpDefinitionFolderPath");

            if (deviceDefinitionPath != null) {
                String[] splitPathArray = deviceDefinitionPath.split("/", 0);
                if (splitPathArray.length != 0) {
                    int pathLength = splitPathArray.length;
                    OGSCWlpDevice.this.equipmentName = splitPathArray[pathLength - 1];
                }
            }

            // A definition folder path sets the parser's format from that folder. Only without one
            // does the ogscEquipmentName parameter decide the format.
            if (deviceDefinitionPath != null) {
                OGSCWlpDevice.this.commandParser.setConvertFormatWithRawData(
                        deviceDefinitionPath);
            } else if (combinedSettings.containsKey("ogscEquipmentName")) {
                String equipmentName = combinedSettings.getString("ogscEquipmentName");
                OGSCWlpDevice.this.commandParser.setConvertFormatWithEquipmentName
                        (equipmentName);
            }

            // An inline definition in the parameters wins over the folder. Either one is completed
            // by getFullDeviceDefinition before the parser gets it. That method returns null when
            // the model or memory_map section is missing, and then the block below is skipped.
            communicateDefinitionBundle =
                    parseResponse.getBundle("ogscEquipmentDefinitionInfo");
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


            if (communicateDefinitionBundle != null && !communicateDefinitionBundle.isEmpty()) {
                // The ohq_parameter section, reduced to the MTU size and check flag, is passed to
                // the session when present.
                Bundle osmprfDefinitionBundle =
                        OGSCWlpDevice.this.
                                convertOhqParameterSection(communicateDefinitionBundle);
                if (osmprfDefinitionBundle != null) {
                    OGSCWlpDevice.this.bleConnection.parseResponse(osmprfDefinitionBundle);
                }

                // A copy of the completed definition is kept in settings, where getWaitTime and
                // makeTransferInformationsListener read it. Its model and memory_map entries are
                // then set to this device's own bundles.
                Bundle definitionBundle = BundleUtils.copy(communicateDefinitionBundle);
                OGSCWlpDevice.this.settings.
                        putBundle("ogscEquipmentDefinitionInfo", definitionBundle);

                definitionBundle.putBundle("model", OGSCWlpDevice.this.deviceInfo2);
                definitionBundle.putBundle("memory_map", OGSCWlpDevice.this.bundle);
                // A null model result means a numeric field failed to convert, and the model info
                // is cleared, so CHECKING_MEMORY_MAP later raises code 12. A definition without a
                // model section returns an empty bundle, so the defaults stay.
                Bundle parsedModelSection = OGSCWlpDevice.this.
                        parseModelSection(communicateDefinitionBundle);
                synchronized (OGSCWlpDevice.this.lock) {
                    if (parsedModelSection == null) {
                        OGSCWlpDevice.this.deviceInfo2.clear();
                    } else {
                        OGSCWlpDevice.this.deviceInfo2.putAll(parsedModelSection);
                    }

                    // A cancel delay given directly in the parameters overrides the value from the
                    // definition's model or ogsc_parameter section.
                    if (parseResponse.containsKey("ogscConnectionCancelDelayTime")) {
                        OGSCWlpDevice.this.deviceInfo2.putInt("ogscConnectionCancelDelayTime",
                                parseResponse.getInt("ogscConnectionCancelDelayTime"));
                    }
                }
                // A null result from parseMemoryMap empties the memory map, so CHECKING_MEMORY_MAP
                // later reports code 12. A valid result is merged over any earlier keys.
                Bundle parsedMemoryMapBundle =
                        OGSCWlpDevice.this.parseMemoryMap(communicateDefinitionBundle);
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
    private final Action setArgConnectCallback = new Action() {
        @SuppressWarnings("unused")
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setArgConnect", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class, byte[].class,
                    Integer.class, app.callback.ResultDispatcher.class, app.callback.DeviceListener.class}, args)) {
                return;
            }

            // The five arguments come in the order connectWithKey passes them: method, key,
            // timeout value, connect callback and device listener.
            OGSCWlpDevice.this.connectArg = (Integer) args[0];
            OGSCWlpDevice.this.commandCallback =
                    (app.callback.ResultDispatcher) args[3];
            OGSCWlpDevice.this.commandHandler =
                    (app.callback.DeviceListener) args[4];
            // The two command response listeners and the connection listener are attached here.
            // finalizeCallback detaches only the two response listeners.
            OGSCWlpDevice.this.bleConnection.
                    getStatus().setSettingListener(OGSCWlpDevice.this.wlResponseListener);
            OGSCWlpDevice.this.bleConnection.getStatus().setAccessListener(OGSCWlpDevice.this.sysResponseListener);
            OGSCWlpDevice.this.bleConnection.setListener(OGSCWlpDevice.this.connectionListener);

            // Runs before connectCommandCallback, the second action on the CMD_CONNECT transition,
            // so the session holds these BLE settings before the request is built.
            OGSCWlpDevice.this.applyProvisionalSettings();

            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setArgConnect", DebugLog.eLogKind.E);
        }
    };
    /**
     * Callback of connect()
     */
    private final Action connectCommandCallback = new Action() {

        @Override
        public void execute(Object arg0, Object... arg1) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "connect", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class,
                    byte[].class, Integer.class,
                    app.callback.ResultDispatcher.class,
                    app.callback.DeviceListener.class}, arg1)) {
                return;
            }

            int commType = ProtocolConverter.toCommType((Integer) arg1[0]);

            byte[] connectName = (byte[]) arg1[1];
            int connectTimeout = (Integer) arg1[2];
            // parseModelSection stores connect_type only when the definition's value matches the
            // WLD pattern. Every other model uses the WLP protocol.
            OHQProtocol connectType = (OHQProtocol) OGSCWlpDevice.
                    this.deviceInfo2.getSerializable("connect_type");
            if (connectType == null) {
                connectType = OHQProtocol.OHQLIB_PROTOCOL_WLP;
            }

            StatusInfo resultStatus = OGSCWlpDevice.this.bleConnection.buildRequest
                    (commType, connectName, connectType, connectTimeout);
            // A request that cannot be built raises INNER_EVT_COMMUNICATE_ERROR, which in
            // CONNECTING records the status and goes to the disconnect junction.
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
    private final Action disconnectCallback = new Action() {

        @Override
        public void execute(Object arg0x, Object... arg1x) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "disconnect", DebugLog.eLogKind.S);

            // The session receives lastResult: zero, or the code setErrInfoCallback recorded for
            // the last error. That code goes with the disconnect.
            OGSCWlpDevice.this.bleConnection.
                    handleResponse(OGSCWlpDevice.this.lastResult);
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "disconnect", DebugLog.eLogKind.E);
        }
    };
    /**
     * Callback of setCancelFlag()
     */
    private final Action setCancelFlagCallback = new Action() {
        @SuppressWarnings("unused")
        @Override
        public void execute(Object arg0x, Object... arg1x) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setCancelFlag", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class}, arg1x)) {
                return;
            }

            // setEnabled passes 1 for a forced cancel and 2 otherwise.
            OGSCWlpDevice.this.activeCommandCount = (Integer) arg1x[0];
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setCancelFlag",
                    DebugLog.eLogKind.E, OGSCWlpDevice.this.activeCommandCount);
        }
    };
    /**
     * Callback of setErrInfo()
     */
    private final Action setErrInfoCallback = new Action() {
        public void execute(Object arg0x, Object... arg1x) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setErrInfo", DebugLog.eLogKind.S);
            Object resultInfo = arg1x[0];
            // No argument check is done; only a StatusInfo first argument replaces lastResult.
            // issueFrameLengthErrorHandler sets code 4 and then issues the error with a single
            // null argument, so code 4 stays as the recorded result.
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
    private final Action removeWlCommandCallback = new Action() {

        @SuppressWarnings("unused")
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "removeReqWlCommandList", DebugLog.eLogKind.S);

            if (!StateMachine3.checkEventArgs(new Class[]{StatusInfo.class, OhqWlCommand.class}, args)) {
                return;
            }

            OhqWlCommand ohqWlCommand = (OhqWlCommand) args[1];
            synchronized (OGSCWlpDevice.this.commandList) {
                // Removal uses the command's equals. This removal is what lets
                // isCompletedWlResponse become true and the waiting state leave.
                OGSCWlpDevice.this.commandList.remove(ohqWlCommand);
            }

            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "removeReqWlCommandList", DebugLog.eLogKind.E);
        }
    };

    /**
     * Callback of clearing request sys_command list
     */
    @SuppressWarnings("unused")
    private final Action removeSysCommandCallback = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "removeReqSysCommandList", DebugLog.eLogKind.S);

            if (!StateMachine3.checkEventArgs(new Class[]{StatusInfo.class, SysCommand.class}, args)) {
                return;
            }

            SysCommand ohqSysCommand = (SysCommand) args[1];
            synchronized (OGSCWlpDevice.this.pendingCallbacks) {
                // Removal from pendingCallbacks is what lets isCompletedSysResponse become true
                // and the waiting state leave.
                OGSCWlpDevice.this.pendingCallbacks.remove(ohqSysCommand);
            }

            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "removeReqSysCommandList", DebugLog.eLogKind.E);
        }
    };

    /**
     * Callback of onReceiveWlCommand()
     */
    private final Action onReceiveWlCommandCallback = new Action() {

        @SuppressWarnings("unused")
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "onReceiveWlCommand", DebugLog.eLogKind.S);
            Object[] interruptFlag;

            if (!StateMachine3.checkEventArgs(new Class[]{StatusInfo.class, OhqWlCommand.class}, args)) {
                return;
            }

            StatusInfo resultStatus = (StatusInfo) args[0];
            OhqWlCommand ohqWlCommand = (OhqWlCommand) args[1];

            if (resultStatus != null && ohqWlCommand != null) {
                byte[] responsePacketData;

                responsePacketData = ohqWlCommand.getResponse();
                byte[] requestPacketData = ohqWlCommand.getRequest();

                // Request and response packets are both handed to the app's device listener
                // through sendCommunicateLog before any checks.
                OGSCWlpDevice.this.sendCommunicateLog(requestPacketData);
                OGSCWlpDevice.this.sendCommunicateLog(responsePacketData);

                OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "onReceiveWlCommand",
                        DebugLog.eLogKind.M, "responsePacketData:",
                        DataConvert.bytesToHex(responsePacketData));

                boolean contains;
                // A response whose command is no longer listed raises no event and is dropped.
                // This happens after clearReqCommandListHandler has emptied the list, or for the
                // keep-alive read, which bypasses sendWlCommand.
                synchronized (OGSCWlpDevice.this.commandList) {
                    contains = OGSCWlpDevice.this.commandList.contains(ohqWlCommand);
                }

                if (!contains) {
                    OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "onReceiveWlCommand",
                            DebugLog.eLogKind.M, "This command doesn't exist in list of request.");
                    return;
                }

                // When transport succeeded, the response's result byte decides the event. Zero is
                // posted as success without eventCallback; the two ignorable codes,
                // TERM_SINGLE_ACCESS and any other code each get their own issued event.
                if (resultStatus.isZeroCode()) {
                    StatusInfo cmdResult = OGSCWlpDevice.this.checkResultCode(ohqWlCommand);
                    if (cmdResult.isZeroCode()) {
                        OGSCWlpDevice.this.notifyEvent("INNER_EVT_WL_COM_RES_SUCCESS", cmdResult, ohqWlCommand);
                    } else if (cmdResult.getCode() == ResultCode.IGNORABLE_ERROR
                            || cmdResult.getCode() == ResultCode.IGNORABLE_STATUS) {
                        // ignorable result codes
                        OGSCWlpDevice.this.issueEvent("INNER_EVT_IGNORE_ERROR", cmdResult, ohqWlCommand);
                    } else if (cmdResult.getCode() == ResultCode.TERM_SINGLE_ACCESS) {
                        OGSCWlpDevice.this.issueEvent("INNER_EVT_TERM_SINGLE_ACCESS", (Object) null);
                    } else {
                        OgscLog.logWarningWithMethod(logTag, "onReceiveWlCommand", DebugLog.eLogKind.M,
                                "command resultCode error.");
                        OGSCWlpDevice.this.issueEvent("INNER_EVT_WL_COM_RES_ERROR", cmdResult, ohqWlCommand);
                    }
                } else {
                    OgscLog.logErrorWithMethod(logTag, "onReceiveWlCommand",
                            DebugLog.eLogKind.M, "receive wlCommand error:", resultStatus);
                    // A block-length change sends GETTING_DEVICE_SETTING, READING_MEASUREMENT and
                    // SETTING_DEVICE_SETTING through JOIN_CHANGE_WL_BLOCK_LENGTH, which clears
                    // both lists and checks the memory map again. In SENDING_SINGLE_TASK_COMMAND
                    // it becomes error code 4.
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
                // A null status or command becomes a code 1 error. Its second argument is the
                // command, which may itself be null.
                interruptFlag = new Object[2];
                interruptFlag[0] = ResultFactory.create(1,
                        "ReceiveWlCommandFailed" + " " + "OGSCWlpDevice.onReceiveWlCommand");
                interruptFlag[1] = ohqWlCommand;
                OGSCWlpDevice.this.issueEvent("INNER_EVT_WL_COM_RES_ERROR", interruptFlag);
            }
        }
    };

     final OhqSession communicator;

     int connectionStep;

     Bundle deviceData = null;

    private boolean sbccError = false;

     private final Action sysCommandReceiver = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", DebugLog.eLogKind.S);
            if(!StateMachine3.checkEventArgs(new Class[]{StatusInfo.class, SysCommand.class}, args)){
                return;
            }
            StatusInfo iryErrorInfo = (StatusInfo)args[0];
            SysCommand sysCommand = (SysCommand)args[1];
            if (iryErrorInfo != null && sysCommand != null) {
                Object[] responsePacketData = new Object[2];
                responsePacketData[0] = "responsePacketData:";
                byte[] responseData = sysCommand.getResponseData();
                OGSCWlpDevice.this.sendCommunicateLog(sysCommand.getCommandData());
                OGSCWlpDevice.this.sendCommunicateLog(responseData);
                String logTag = OGSCWlpDevice.this.logTag;
                DebugLog.eLogKind kind = DebugLog.eLogKind.M;
                responsePacketData[1] = DataConvert.bytesToHex(responseData);
                OgscLog.logWithMethod(logTag, "onReceiveSysCommand", kind, responsePacketData);
                boolean isExist;
                synchronized(OGSCWlpDevice.this.pendingCallbacks){
                    // A response for a system command that is no longer pending is dropped without
                    // an event.
                    isExist = OGSCWlpDevice.this.pendingCallbacks.contains(sysCommand);
                }

                if(!isExist){
                    OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", kind, "This command doesn't exist in list of request.");
                    return;
                }
                // Three checks run in order: transport status, then the command's own result, then
                // the CRC against sequenceNumber. The first one that fails decides the error
                // event.
                if(!iryErrorInfo.isZeroCode()){
                    OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", kind, "command response error.");
                    OGSCWlpDevice.this.issueEvent("INNER_EVT_SYS_COM_RES_ERROR", iryErrorInfo, sysCommand);
                    return;
                }
                StatusInfo commandResultCode = sysCommand.getResErrorInfo();
                if (!commandResultCode.isZeroCode()) {
                    OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", kind, "command resultCode error.");
                    OGSCWlpDevice.this.issueEvent("INNER_EVT_SYS_COM_RES_ERROR", commandResultCode, sysCommand);
                    return;
                }
                StatusInfo crcResult = sysCommand.verifyCRC(OGSCWlpDevice.this.sequenceNumber);
                if(crcResult.isZeroCode()){
                    OGSCWlpDevice.this.notifyEvent("INNER_EVT_SYS_COM_RES_SUCCESS", crcResult, sysCommand);
                }else{
                    OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", kind, "CRC check error");
                    OGSCWlpDevice.this.issueEvent("INNER_EVT_SYS_COM_RES_ERROR", crcResult, sysCommand);
                }
                OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", DebugLog.eLogKind.E);
                return;
            }
            // A null status or command becomes a code 1 error whose second argument is the
            // command.
            OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "onReceiveSysCommand", DebugLog.eLogKind.M, "received sysCommand is null.");
            Object[] errorArgs = {ResultFactory.create(1, "ReceiveSysCommandFailed OGSCWlpDevice.onReceiveSysCommand"), sysCommand};
            OGSCWlpDevice.this.issueEvent("INNER_EVT_SYS_COM_RES_ERROR", errorArgs);
        }
    };

    private final Action authenticationSender = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "sendAuthentication", DebugLog.eLogKind.S);
            // Entry action of REQUEST_AUTH. A failed send is handed to the session's
            // handleResponse rather than raised as an event, so the state machine stays in
            // REQUEST_AUTH.
            SysCommand setArgs = OGSCWlpDevice.this.createSetBleValueCommand();
            StatusInfo iryErrorInfo = OGSCWlpDevice.this.sendSysCommand(setArgs);
            if (!iryErrorInfo.isZeroCode()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "sendAuthentication", DebugLog.eLogKind.M, "fail send command.");
                OGSCWlpDevice.this.communicator.handleResponse(iryErrorInfo);
            }
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "sendAuthentication", DebugLog.eLogKind.E);
        }
    };

    private final Action authenticationTimeoutHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            // Timed transition action of AUTHENTICATING. Code 38 goes to the session, and the
            // timeout comes from authenticationTimeout.
            OGSCWlpDevice.this.communicator.handleResponse(ResultFactory.create(38, "AuthenticationTimeout OGSCWlpDevice.authenticationTimeout"));
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "authenticationTimeout", DebugLog.eLogKind.SE);
        }
    };

    private final Action authenticationStatusHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "receiveAuthenticationStatus", DebugLog.eLogKind.S);
            Class[] vary = new Class[]{StatusInfo.class, SysCommand.class};
            if(!StateMachine3.checkEventArgs(vary, args)){
                return;
            }
            // Only a response whose first byte is 0xa0 and second byte is 1 is read. Its fourth
            // byte gives the status: 0 waiting, 1 completed, 2 rejected. Any other value logs and
            // keeps the previous status.
            byte[] responseData = ((SysCommand) args[1]).getResponseData();
            if (responseData[0] == (byte)0xa0 && responseData[1] == 1) {
                switch(responseData[3]) {
                    case 0 /*0x00*/:
                        OGSCWlpDevice.this.pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_WAIT;
                        break;
                    case 1 /*0x01*/:
                        OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "receiveAuthenticationStatus", DebugLog.eLogKind.M, "authentication completed.");
                        OGSCWlpDevice.this.pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_COMPLETED;
                        break;
                    case 2 /*0x02*/:
                        OGSCWlpDevice.this.pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_REJECT;
                        break;
                    default:
                        OgscLog.logErrorWithMethod(OGSCWlpDevice.this.logTag, "receiveAuthenticationStatus", DebugLog.eLogKind.M, "authentication fail.");
                        break;
                }
                // Events are raised only on a change of status. For responses wait, wait,
                // completed, exactly one EVT_CONNECTING with code 37 is issued. Completion raises
                // no event here; BRANCH_AUTH_COMPLETED moves on through
                // authenticationCompletedCondition.
                if (OGSCWlpDevice.this.pairingStatus != OGSCWlpDevice.this.lastPairingStatus) {
                    if (OGSCWlpDevice.this.pairingStatus == OGSCParingStatus.OGSC_AUTHENTICATION_REJECT) {
                        OGSCWlpDevice.this.issueEvent("EVT_CONNECTING", ResultFactory.create(36, "AuthenticationReject OGSCWlpDevice.receiveAuthenticationStatus"));
                    } else if (OGSCWlpDevice.this.pairingStatus == OGSCParingStatus.OGSC_AUTHENTICATION_WAIT) {
                        OGSCWlpDevice.this.issueEvent("EVT_CONNECTING", ResultFactory.create(37, "AuthenticationWaiting OGSCWlpDevice.receiveAuthenticationStatus"));
                    }
                    OGSCWlpDevice.this.lastPairingStatus = OGSCWlpDevice.this.pairingStatus;
                    OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "receiveAuthenticationStatus", DebugLog.eLogKind.M, "change PairingStatus:", OGSCWlpDevice.this.pairingStatus);
                }
            }
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "receiveAuthenticationStatus", DebugLog.eLogKind.E);
        }
    };

    private final Action variableInitializer = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "initVariables", DebugLog.eLogKind.S);
            // Entry action of COMMUNICATION. FINISH_COMMUNICATION completes back into
            // COMMUNICATION after a kept connection, so each new round of requests starts with a
            // cleared nonce, read index, callbacks and lastResult.
            OGSCWlpDevice.this.initVariables();
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "initVariables", DebugLog.eLogKind.E);
        }
    };

    /**
     * Handles EVT_ON_STREAM_SUCCESS in CONNECTED with the stream bytes and status.
     */
    private final Action onStreamSuccessAction = new StreamingCallback(this);

    private final Action clearCallbackHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "clearCallback", DebugLog.eLogKind.S);
            // Entry action of WAITING_REQUEST. Every return there clears these callbacks, so
            // guards such as hasSerialIDCallback see only the callback of the next command.
            OGSCWlpDevice.this.connectionCallback = null;
            OGSCWlpDevice.this.deviceSettingCallback = null;
            OGSCWlpDevice.this.measurementCallback = null;
            OGSCWlpDevice.this.completionCallback = null;
            OGSCWlpDevice.this.bytesCallback = null;
            OGSCWlpDevice.this.listCallback = null;
            OGSCWlpDevice.this.resultCallback = null;
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "clearCallback", DebugLog.eLogKind.E);
        }
    };

    private final Action keepAliveHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "keepAlive", DebugLog.eLogKind.S);
            // Sent straight through the session status rather than sendWlCommand, so the
            // keep-alive read is not listed in commandList and onReceiveWlCommandCallback drops
            // its response.
            OhqWlCommand command = OGSCWlpDevice.this.createGetProductIndexCommand();
            OGSCWlpDevice.this.communicator.getStatus().execute(command);
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "keepAlive", DebugLog.eLogKind.E);
        }
    };

    private final Action incKeepAliveTimeHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            // Adds the same 29000 ms that keepAliveTimeout returns, once per timed keep-alive in
            // KEEPING_ALIVE_LIMITED.
            OGSCWlpDevice.this.keepAliveTime += 29000;
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "incKeepAliveTime", DebugLog.eLogKind.SE, "KeepAliveTime:" + OGSCWlpDevice.this.keepAliveTime);
        }
    };

    private final Action resetKeepAliveTimeAction = new Action() {
        @Override
        public void execute(Object p1, Object... p2) {
            keepAliveTime = 0;
            OgscLog.logWithMethod(logTag, "resetKeepAliveTime", DebugLog.eLogKind.SE);
        }
    };

    private final Action incCountAccessEndHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "incCountAccessEnd", DebugLog.eLogKind.S);
            // Transition action of FINISH_COMMUNICATION completing back into COMMUNICATION,
            // counted once per kept connection.
            OGSCWlpDevice.this.accessEndCount++;
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "incCountAccessEnd", DebugLog.eLogKind.E);
        }
    };

    private final Action setArgGetSerialIdHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setArgGetSerialID", DebugLog.eLogKind.S);
            if(!StateMachine3.checkEventArgs(new Class[]{StringCallback.class},args)){
                return;
            }
            OGSCWlpDevice.this.connectionCallback = (StringCallback)args[0];
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setArgGetSerialID", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg checkMemoryMapHandler = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs args, Object sender, Object... params) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "checkMemoryMap", DebugLog.eLogKind.S);
            // Do-activity of CHECKING_MEMORY_MAP. The three checks run in order, and the first
            // that fails raises code 12 with its own message and then calls args.sleep(5000L).
            // When all pass, the completion transition to GETTING_SERIAL_ID can fire at once.
            if (!OGSCWlpDevice.this.commandParser.hasAllBundles()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "checkMemoryMap", DebugLog.eLogKind.M, "memoryMap is null.");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(12, "MemoryMapIsNULL OGSCWlpDevice.checkMemoryMap"));
                args.sleep(5000L);
            } else if (OGSCWlpDevice.this.bundle == null || OGSCWlpDevice.this.bundle.isEmpty()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "checkMemoryMap", DebugLog.eLogKind.M, "deviceDefinition memory_map section is null.");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(12, "DeviceDefinitionMemoryMapSectionIsNULL OGSCWlpDevice.checkMemoryMap"));
                args.sleep(5000L);
            } else if (OGSCWlpDevice.this.deviceInfo2 == null || OGSCWlpDevice.this.deviceInfo2.isEmpty()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "checkMemoryMap", DebugLog.eLogKind.M, "deviceDefinition model section is null.");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(12, "DeviceDefinitionModelSectionIsNULL OGSCWlpDevice.checkMemoryMap"));
                args.sleep(5000L);
            }
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "checkMemoryMap", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg sendAccessStartHandler = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "sendAccessStart", DebugLog.eLogKind.S);
            // The start time and monotonic clock are captured before sending, so the communication
            // logs and the elapsed time used by updateTimeSetting both count from access start.
            OGSCWlpDevice.this.calendar = Calendar.getInstance();
            OGSCWlpDevice.this.accessStartNanos = System.nanoTime();
            StatusInfo errorInfo = OGSCWlpDevice.this.sendAccessStartCommand();
            if (errorInfo.isZeroCode()) {
                OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "sendAccessStart", DebugLog.eLogKind.E);
            }
        }
    };

    private final Action storeProductIndexHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "storeProductIndex", DebugLog.eLogKind.S);
            if(!StateMachine3.checkEventArgs(new Class[]{StatusInfo.class, OhqWlCommand.class},args)){
                return;
            }
            OhqWlCommand command = (OhqWlCommand)args[1];
            // Transition action in SENDING_ACCESS_START on a successful response, followed by
            // removeWlCommandCallback; then isCompletedWlResponse leads to BRANCH_SUPPORT_WLID.
            OGSCWlpDevice.this.nonce = command.getData();
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "storeProductIndex", DebugLog.eLogKind.E);
        }
    };

    private final Action checkProductIndexHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "checkProductIndex", DebugLog.eLogKind.S);
            // Entry action of CHECKING_PRODUCT_INDEX. A checksum failure logs the data with tag
            // "P" and raises code 10. An SBCC failure only sets sbccError. A 16-byte index becomes
            // the 28-hex-digit definition path, and hasSerialID then lets the state leave.
            OGSCWlpDevice.this.connectable = true;
            OGSCWlpDevice.this.commandParser.setMemoryMapData(OGSCWlpDevice.this.nonce);
            if (!OGSCWlpDevice.this.commandParser.isCheckSumValid(OGSCWlpDevice.this.nonce)) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "checkProductIndex", DebugLog.eLogKind.M, "checkSum error.");
                OGSCWlpDevice.this.addDataLog(OGSCWlpDevice.this.nonce, "P");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(10, "ProductIndexCheckSumError OGSCWlpDevice.checkProductIndex:callback"));
            } else {
                if (!OGSCWlpDevice.this.commandParser.checkSbcc(OGSCWlpDevice.this.nonce)) {
                    OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "checkProductIndex", DebugLog.eLogKind.M, "SBCC error.");
                    OGSCWlpDevice.this.sbccError = true;
                }
                OGSCWlpDevice.this.deviceDefinitionPath = OGSCWlpDevice.this.getProductIndexString(OGSCWlpDevice.this.nonce);
                OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "checkProductIndex", DebugLog.eLogKind.E);
            }
        }
    };

    private final Action getDeviceIdHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "getDeviceID", DebugLog.eLogKind.S);
            // Entry action of GETTING_DEVICE_ID, taken when wireless ID is unsupported or the
            // product index carries the all-FF marker. It clears the parser's memory map data and
            // reads the single device-info key through sendBatch, and the answer arrives as
            // EVT_DEVICE_DETAILS_SUCCESS.
            OGSCWlpDevice.this.connectable = false;
            OGSCWlpDevice.this.commandParser.setMemoryMapData(null);
            String serviceName = OGSCWlpDevice.this.getDeviceServiceName();
             String key = serviceName;
             ArrayList keyList = new ArrayList<String>() {
                 {
                     add(key);
                }
            };
            OGSCWlpDevice.this.communicator.getStatus().sendBatch(OGSCWlpDevice.this.detailsListener, keyList);
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "getDeviceID", DebugLog.eLogKind.E);
        }
    };

    private final Action setDeviceIdHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setDeviceID", DebugLog.eLogKind.S);
            String serviceName = OGSCWlpDevice.this.getDeviceServiceName();
             String iconvName;
            synchronized (OGSCWlpDevice.this.deviceDetails) {
                // Read under the deviceDetails lock that detailsListener writes under. A missing
                // or empty value raises code 1, and GETTING_DEVICE_ID does not leave through
                // hasSerialID.
                iconvName = OGSCWlpDevice.this.deviceDetails.getString(serviceName, (String) null);
            }
            if (iconvName == null || iconvName.isEmpty()) {
                OgscLog.logWarningWithMethod(OGSCWlpDevice.this.logTag, "setDeviceID", DebugLog.eLogKind.M, "deviceID is null or empty.");
                OGSCWlpDevice.this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(1, "DeviceIDIsNullOrEmpty OGSCWlpDevice.setDeviceID:callback"));
                return;
            }
            OGSCWlpDevice.this.deviceDefinitionPath = iconvName;
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setDeviceID", DebugLog.eLogKind.E);
        }
    };

    /**
     * Transition action of BRANCH_ON_GET_SERIAL_ID when connectionCallback is set; the flow then
     * returns to WAITING_REQUEST.
     */
    private final Action deviceSettingHandlerB = new SerialIdCallback(this);

    private final Action setArgGetDeviceSettingHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "setArgGetDeviceSetting", DebugLog.eLogKind.S);
            if(!StateMachine3.checkEventArgs(new Class[]{ArrayList.class, BundleCallback.class},args)){
                return;
            }
            OGSCWlpDevice.this.deviceSettingList = (ArrayList)args[0];
            OGSCWlpDevice.this.deviceSettingCallback = (BundleCallback)args[1];
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "setArgGetDeviceSetting", DebugLog.eLogKind.E);
        }
    };

    private final Action initReadIndexHandler = new Action() {
        @Override
        public void execute(Object sender, Object... args) {
            OgscLog.logWithMethod(OGSCWlpDevice.this.logTag, "initReadIndex", DebugLog.eLogKind.S);
            // Entry action of READING_READ_INDEX; the buffers are emptied before
            // readReadIndexListener's responses start being appended.
            OGSCWlpDevice.this.lastStreamData = new byte[0];
            OGSCWlpDevice.this.connectResult = new Bundle();
            OgscLog.logEndWithMethod(OGSCWlpDevice.this.logTag, "initReadIndex", DebugLog.eLogKind.E);
        }
    };

	private final ArrayList commandList_ = new ArrayList() ;

	/** flag of initialized */
	private boolean initialized = false ;

	/**
	 * Reads the index area of the device block by block.
	 */
	private final ActionWithArg readReadIndexListener = new ActionWithArg() {

		@Override
		public void execute(ActionWithArg.ActionArgs sequencer, Object stateObj, Object... paramvals) {
			OgscLog.logWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.S);

			StatusInfo statusInfo;
			Bundle readInfo;
			int sendSize = 0;
			int forcePointer = 0;
			int wordSize = 0;

			readInfo = getInfoBundle() ;
			// Largest payload per read frame; with a 64-byte frame, enough MTU and 6 plus 2 bytes
			// of overhead this is 56.
			int maxSize = calculateMaxPayloadSize(true, readInfo);
			forcePointer = 0;

			wordSize = readInfo.getInt("word_size_in_bytes");
			// A word size of 0 or less would break the word address arithmetic below, so it raises
			// code 13 before any command is sent.
			if (wordSize <= 0) {
				OgscLog.logWarningWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M, "wordSizeInBytes is illegal.");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(13, "WordSizeInBytesError OGSCWlpDevice.readReadIndex"));
				return;
			}
			OgscLog.logWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M,"readMaxSize:" , maxSize, " ,blockNum:", readInfo.getInt("index_setting_info_num_of_blocks") + 1);

			int blockNo = 1;
			int readAddress = readInfo.getInt("index_setting_read_address");
			// sendSize starts at the unsent-pointer size, the block 0 area, so that area is read
			// together with the first blocks that fit. All reads are sent without waiting, and
			// storeReadIndexListener appends payloads in the order their success events are
			// handled.
			for (sendSize = readInfo.getInt("index_setting_pointer_unsend_size"); !sequencer.isStopRequested() && blockNo <= readInfo.getInt("index_setting_info_num_of_blocks");) {

				// gather as many whole blocks as fit into one read
				if (getBlockSize(blockNo) + sendSize <= maxSize) {
					do {
						if ((getBlockSize(blockNo) + sendSize) > maxSize) {
							break;
						}
						sendSize += getBlockSize(blockNo);
					} while (readInfo.getInt("index_setting_info_num_of_blocks") >= ++blockNo);

				} else if (sendSize == 0) {
					sendSize = getBlockSize(blockNo);
					++blockNo;
				}
				OgscLog.logWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M,"read to blockNo[", blockNo - 1, "]" , " ,address:0x", Integer.toHexString(readAddress + forcePointer), " ,size:", sendSize);

				// read the gathered size in pieces of at most maxSize
				while (sendSize > 0) {

					// Continuing the example, the 60-byte block is read as 56 and then 4. With
					// 2-byte words the address moves on by 28 and then 2 words.
					int readSize = Math.min(sendSize, maxSize);

					OhqWlCommand command = createSingleAccessReadCommand(readAddress + forcePointer, readSize);
					statusInfo = sendWlCommand(command);
					if (!statusInfo.isZeroCode()) {
						OgscLog.logWarningWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M, "fail send command.");
						issueEvent("INNER_EVT_COMMUNICATE_ERROR", statusInfo);
						return;
					}
					OgscLog.logWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M,"size:" , sendSize);
					OgscLog.logWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.M,"readsize:" , readSize);
					sendSize -= readSize;
					// the address advances in words
					forcePointer += (readSize / wordSize);
				}
				// Reset so that the next pass starts gathering from the next unread block.
				sendSize = 0;
			}

			OgscLog.logEndWithMethod(logTag, "readReadIndex", DebugLog.eLogKind.E);
		}

	};

	/**
	 * Appends the received read data to the read index binary.
	 */
	private final Action storeReadIndexListener = new Action() {
		@Override
		public void execute(Object stateObj, Object... args) {
			OgscLog.logWithMethod(logTag, "storeReadIndex", DebugLog.eLogKind.S);

			if (!StateMachine3.checkEventArgs(new Class[] {StatusInfo.class, OhqWlCommand.class}, args)) {
				// do not execute on error
				return;
			}
			OhqWlCommand command = (OhqWlCommand)args[1] ;
			byte[] combineData = null;
			byte[] addData = command.getData();
			// A response without data raises code 1 and leaves the buffer as it was.
			if (addData == null) {
				OgscLog.logWarningWithMethod(logTag, "storeReadIndex", DebugLog.eLogKind.M, "response data is null.");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(1, "GetDataFromResCommandPacketDataFailed OGSCWlpDevice.storeReadIndex:callback"));
				return;
			}
			// A new array of the combined length is built for each response, so the binary grows
			// as lastStreamData followed by the new payload.
			combineData = new byte[lastStreamData.length + addData.length];
			try {
				System.arraycopy(lastStreamData, 0, combineData, 0, lastStreamData.length);
				System.arraycopy(addData, 0, combineData, lastStreamData.length, addData.length);
			}
			catch (ArrayIndexOutOfBoundsException ex) {
				OgscLog.logWarningWithMethod(logTag, "storeReadIndex", DebugLog.eLogKind.M, "fail join command.");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(13, "FailedToCopyReadIndex OGSCWlpDevice.storeReadIndex:callback"));
				return;
			}
			lastStreamData = combineData;
			OgscLog.logWithMethod(logTag, "storeReadIndex", DebugLog.eLogKind.M, "readIndexBinary:", lastStreamData );

			OgscLog.logEndWithMethod(logTag, "storeReadIndex", DebugLog.eLogKind.E);
		}
	};

	/**
	 * Checks and parses the read index binary.
	 */
	private final Action parseReadIndexListener = new Action() {
		@Override
		public void execute(Object stateObj, Object... args) {
			OgscLog.logWithMethod(logTag, "parseReadIndex", DebugLog.eLogKind.S);

			// Bytes are swapped in pairs when the parser asks for reversed data. An odd or zero
			// length gives null and raises code 1.
			lastStreamData = convertIndexData(lastStreamData);

			if (lastStreamData == null) {
				OgscLog.logWarningWithMethod(logTag, "parseReadIndex", DebugLog.eLogKind.M, "reverse data error.");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(1, "ConvertIndexDataFailed OGSCWlpDevice.parseReadIndex:callback"));
				return;
			}
			StatusInfo status = commandParser.checkSettingReadIndex(lastStreamData);
			// Status 10 is logged with tag "R" and is then treated like any other non-zero status.
			if (status.getCode() == 10L) {
				addDataLog(lastStreamData, "R");
			}
			// Code 17, the SBCC failure, only sets accessLocked and parsing goes on.
			// addDeviceInfoWithDictionary then adds the lock status entry to user "0".
			if (status.getCode() == 17L) {
				OgscLog.logWithMethod(logTag, "checkSettingReadIndex", DebugLog.eLogKind.M, "check SBCC error");
				accessLocked = true;
			}
			else if (!status.isZeroCode()) {

				OgscLog.logWarningWithMethod(logTag, "parseReadIndex", DebugLog.eLogKind.M, "check readIndex error.");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR", status);
				return;
			}

			// parsingReadIndex leaves through hasReadIndexCondition once connectResult is
			// non-empty. addDeviceInfoWithDictionary always adds user "0" to a non-null result.
			Bundle result = commandParser.parseSettingInfoIndex(lastStreamData);
			connectResult = addDeviceInfoWithDictionary(result);
			logUserPointerStatus(result);
			int unsentCount = getInfoBundle().getInt("index_setting_pointer_unsend_size");
			StringBuilder builder = new StringBuilder();
			// Hex text of the first unsent-size bytes: a 4-byte area such as 01 02 0A 0B gives
			// "01020A0B", which sendAnalyticsReport later reports.
			for(int i = 0; i < unsentCount; i++){
				builder.append(DataConvert.byteToHex(lastStreamData[i]));
			}
			customInfo = builder.toString();

			OgscLog.logEndWithMethod(logTag, "parseReadIndex", DebugLog.eLogKind.E);
		}
	};

	/**
	 * Transition action of BRANCH_ON_GET_DEVICE_SETTING when a device setting callback exists; the
	 * flow then returns to WAITING_REQUEST.
	 */
	private final Action readIndexStatusListener = new DeviceSettingCallback(this);

	/**
	 * Stores the arguments of a measurement read and prepares the resume information.
	 */
	private final Action setArgReadMeasurementListener = new Action() {
		@Override
		public void execute(Object stateObj, Object... args) {
			OgscLog.logWithMethod(logTag, "setArgReadMeasurement", DebugLog.eLogKind.S);

			// Argument order matches getVitalData: user IDs, request hint, record callback,
			// completion callback and the all-transferred flag.
			if (!StateMachine3.checkEventArgs(new Class[] {ArrayList.class, Bundle.class, BundleResultCallback.class, CountCallback.class, Boolean.class}, args)) {
				// no execute on error
				return;
			}
			deviceSettingList = (ArrayList) args[0];
			equipmentSettings = (Bundle) args[1];
			measurementCallback = (BundleResultCallback) args[2];
			measurementListener = (CountCallback) args[3];
			// Kept so that a later CMD_SET_DEVICE_SETTING in this communication writes for the
			// same users.
			pendingDeviceSettingList = deviceSettingList;
			Boolean isCompleteTransferredVitalData = (Boolean) args[4];
			cancelDelay = isCompleteTransferredVitalData ? 0 :1;
			if (settings.getBoolean("ogscForcedAllTransferForDebug")) {
				cancelDelay |= 0x300;
			}
			sequenceInfos = new ArrayList();

			if (deviceSettingList != null) {
				for (Iterator i = deviceSettingList.iterator(); i.hasNext();) {
					// Each element must be an Integer; getVitalData has already rejected negative
					// IDs.
					int userId = ((Integer) i.next()).intValue();
					OgscResumeInfo resumeInfo = new OgscResumeInfo(userId);
					ArrayList indexes = commandParser.getIndexesByUserId( userId );
					for (Iterator j = indexes.iterator(); j.hasNext();) {
						int blockDataSize = 0;
						int index = ((Integer) j.next()).intValue();
						blockDataSize = getBlockDataSize(index);
						int blockMaxSize = commandParser.getMaxSequenceNumber(index);
						Integer nextSequenceNo = 0;
						// For example, a data size of 30 with maximum 100 gives ((30+100) % 100) +
						// 1 = 31. Without a size in the request hint, getBlockDataSize returns
						// maximum+1, here 101, which gives 2 and also trips the over-maximum test
						// below. A maximum of 0 gives -1.
						if ((blockDataSize >= 0) && (blockMaxSize != 0)) {
							nextSequenceNo = Integer.valueOf(((blockDataSize + blockMaxSize) % blockMaxSize) + 1);
						} else {
							nextSequenceNo = Integer.valueOf(-1);
						}
						resumeInfo.setResumeInfo(index, "nextSequenceNo", nextSequenceNo);
						resumeInfo.setMaxSequenceNo(index, blockMaxSize);
						if (blockMaxSize != 0 && blockDataSize > blockMaxSize) {
							cancelDelay |= 0x300;
						}
					}
					sequenceInfos.add(resumeInfo);
				}
			}
			// Record numbering for onReadMeasurement starts again for each read.
			pendingCount = 0;
			completedCount = 0;

			OgscLog.logEndWithMethod(logTag, "setArgReadMeasurement", DebugLog.eLogKind.E);
		}
	};

	/**
	 * Stores the arguments of a resumed measurement read.
	 */
	private final Action setArgReadMeasurementRsmListener = new Action() {
		@Override
		public void execute(Object stateObj, Object... args) {
			OgscLog.logWithMethod(logTag, "setArgReadMeasurementRsm", DebugLog.eLogKind.S);

			if (!StateMachine3.checkEventArgs(new Class[] {Integer.class, ArrayList.class, ProgressCallback.class }, args)) {
				// no execute on error
				return;
			}
			Integer delay = (Integer) args[0];
			// The caller's first argument becomes the transfer flags unchanged; null gives 0.
			cancelDelay = (delay == null) ? 0 : delay.intValue();
			ArrayList list = (ArrayList) args[1];
			listCallback = (ProgressCallback) args[2];
			sequenceInfos = new ArrayList();
			ArrayList list1 = new ArrayList();

			if (list != null) {
				for (int i = 0, max = list.size(); i < max; ++i) {
					OgscResumeInfo resumeInfo = (OgscResumeInfo) list.get(i);
					if (resumeInfo != null) {
						// Each resume info is rebuilt from its string form, so the device works on
						// its own objects. Null entries are skipped and do not add a user.
						OgscResumeInfo copyResumeInfo = new OgscResumeInfo(resumeInfo.toString());
						sequenceInfos.add(copyResumeInfo);
						list1.add(Integer.valueOf(resumeInfo.getUserId()));
					}
				}
			}

			// The users come from the resume infos, in list order. Without equipment settings,
			// getBlockDataSize falls back to its defaults.
			deviceSettingList = list1;
			equipmentSettings = null;
			pendingCount = 0;
			completedCount = 0;

			OgscLog.logEndWithMethod(logTag, "setArgReadMeasurementRsm", DebugLog.eLogKind.E);
		}
	};

	/**
	 * Transition action of DELAY_CANCELING on CMD_READ_MEASUREMENT_RSM, which goes back to
	 * COMMUNICATION instead of disconnecting.
	 */
	private final Action readMeasurementRsmAction = new ReadMeasurementDelayCallback(this);

	/**
	 * Creates the measurement transfer information and the queue of indexes to read.
	 */
	private final Action makeTransferInformationsListener = new Action() {
		@Override
		public void execute(Object stateObj, Object... args) {
			OgscLog.logWithMethod(logTag, "makeTransferInformations", DebugLog.eLogKind.S);

			// Entry action of READING_USER_MEASUREMENT. The transfer is built from the parser, the
			// model info, the memory map, the stored definition, the read index binary and the
			// session status.
			try {
				communicationCallback = new OgscWlpMeasurement(commandParser, deviceInfo2, bundle,
						settings.getBundle("ogscEquipmentDefinitionInfo"),
						lastStreamData, communicator.getStatus());
			} catch(IllegalArgumentException ex) {
				communicationCallback = null;
				OgscLog.logWarningWithMethod(logTag, "makeTransferInformations",DebugLog.eLogKind.M, "fail new OGSCWlpMeasurement");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(1, "SetMeasurementTransferInfoFailed OGSCWlpDevice.makeTransferInformations:callback"));
			}
			if (communicationCallback == null) {
				return;
			}
			// The returned index numbers are appended to eventQueue. An empty list only logs, and
			// then readMeasurementListener finds nothing to read.
			ArrayList list = communicationCallback.resumeMeasurementInfo(sequenceInfos, cancelDelay);
			if (list == null) {
				OgscLog.logWarningWithMethod(logTag, "makeTransferInformations", DebugLog.eLogKind.M, "fail setMeasurementTransferInfo");
				issueEvent("INNER_EVT_COMMUNICATE_ERROR",
						ResultFactory.create(1, "IndexesIsNULL OGSCWlpDevice.makeTransferInformations:callback"));
				return;
			} else if (list.size() != 0) {
				eventQueue.addAll(list);
			} else {
				OgscLog.logDetailWithMethod(logTag,
						"makeTransferInformations",
						DebugLog.eLogKind.M,
						"no unsent measurement indexes.");
			}
			firstIndexNo = communicationCallback.getMainCount();
			lastIndexNo = communicationCallback.getSubCount();
			currentListPosition = 0;
			// Both arrays are sized to deviceSettingList, and the counts start at zero for
			// onReadMeasurement to increment.
			indexList = new int[deviceSettingList.size()];
			blockLengths = new int[deviceSettingList.size()];
			for (int i = 0; i < deviceSettingList.size(); ++i) {
				indexList[i] = ((Integer) deviceSettingList.get(i)).intValue();
				blockLengths[i] = 0;
			}

			OgscLog.logDetailWithMethod(logTag, "makeTransferInformations", DebugLog.eLogKind.E);
		}
	};

	/**
	 * Reads the measurement data of every queued index and clears the unsent numbers.
	 */
	private final ActionWithArg readMeasurementListener = new ActionWithArg() {

		@Override
		public void execute(ActionWithArg.ActionArgs sequencer, Object stateObj, Object... paramvals) {
			OgscLog.logWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.S);

			StatusInfo statusInfo;
			// The read index is copied twice, so unsent-count updates go into readIndexBinary and
			// leave lastStreamData unchanged for getUpdateBlocks to compare with later.
			responseData = lastStreamData != null ? lastStreamData.clone() : null ;
			byte[] readIndexBinary = null;
			if (responseData != null) {
				readIndexBinary = responseData.clone();
			}

label1:
			while (true) {
				int index = 0;
				// index walks eventQueue, and each pass sends every command the transfer returns
				// for one index. When isOpportunity holds it moves to the next index, wrapping to
				// 0; otherwise the same index is asked again.
				while (!sequencer.isStopRequested() && eventQueue.size() != 0) {
					Integer objectIndex = (Integer) eventQueue.get(index);
					boolean updateUnsentNumEach = bundle.getBoolean(
							String.format(Locale.US, "index_%d_num_of_unsend_update_each_time",
									objectIndex));
					ArrayList measurementCommands = communicationCallback.getMeasurementCommands(objectIndex);
					if (measurementCommands == null) {
						issueEvent("INNER_EVT_COMMUNICATE_ERROR",
								ResultFactory.create(12, "GetMeasurementCommandFailed OGSCWlpDevice.readMeasurement"));
						return;
					}
					// For queue [1,2]: after both indexes were sent, index 1 yields no commands
					// and is removed, leaving [2] with position 0 still valid. Index 2 is then
					// removed the same way, and the empty queue ends the inner loop.
					if (measurementCommands.size() == 0) {
						// nothing left to read for this index
						synchronized (eventQueue) {
							eventQueue.remove(index);
						}
						if (index >= eventQueue.size()) {
							continue label1;
						}
						continue;
					}
					for (Iterator j = measurementCommands.iterator(); j.hasNext();) {
						OhqWlCommand command = (OhqWlCommand) j.next();

						statusInfo = sendWlCommand(command);
						if (!statusInfo.isZeroCode()) {
							OgscLog.logWarningWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.M, "fail send command.");
							issueEvent("INNER_EVT_COMMUNICATE_ERROR", statusInfo);
							return;
						}
					}
					// When the memory map asks for unsent-count updates after each index, the
					// updated binary is written and access is ended and started again. Any failure
					// returns after its error event. Code 16 from the update is tolerated and
					// skips the write.
					if (updateUnsentNumEach) {
						OgscLog.logWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.M, "writeIndexBinary1:", readIndexBinary);
						StatusInfo updateStatus = communicationCallback.updateUnsentVitalDataNum((Integer) eventQueue.get(index), readIndexBinary);
						OgscLog.logWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.M, "writeIndexBinary2:", readIndexBinary);
						if (updateStatus.isZeroCode()) {
							responseData = readIndexBinary;

							if (!writeWriteIndexBinary(readIndexBinary).isZeroCode()
									|| !sendAccessEndCommand(sequencer).isZeroCode()
									|| !sendAccessStartCommand().isZeroCode()) {
								return;
							}
						}
						else if (updateStatus.getCode() != 16L) {
							OgscLog.logWarningWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.M, "fail update unsent num.");
							issueEvent("INNER_EVT_COMMUNICATE_ERROR", updateStatus);
							return;
						}
					}
					if (communicationCallback.isOpportunity()) {
						++index;
						if (index >= eventQueue.size()) {
							continue label1;
						}
					}
				}

				// Runs once the queue is empty or a stop is requested. It clears the unsent counts
				// of the requested users in the binary, which then becomes responseData for the
				// write that follows.
				statusInfo = commandParser.writeUnsentIndexes(readIndexBinary, deviceSettingList, null);
				if (!statusInfo.isZeroCode()) {
					OgscLog.logWarningWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.M, "fail clear unsentNum. errorCode:", statusInfo);
					issueEvent("INNER_EVT_COMMUNICATE_ERROR", statusInfo);
					return;
				}
				responseData = readIndexBinary;

				OgscLog.logWithMethod(logTag, "readMeasurement", DebugLog.eLogKind.E);
				return;
			}
		}
	};

	/**
	 * Parses the updated read index binary after the measurement read.
	 */
	private final ActionWithArg finishReadMeasurementListener = new ActionWithArg() {
		@Override
		public void execute(ActionWithArg.ActionArgs sequencer, Object stateObj, Object... paramvals) {
			OgscLog.logEndWithMethod(logTag, "finishReadMeasurement", DebugLog.eLogKind.S);

			// Extra do-activity of READING_USER_MEASUREMENT. The parsed, updated binary replaces
			// cachedBundle, which is the starting point for the next device-setting write.
			cachedBundle = new Bundle(commandParser.parseSettingInfoIndex(responseData));

			OgscLog.logEndWithMethod(logTag, "finishReadMeasurement", DebugLog.eLogKind.E);
		}
	};

	/**
	 * Transition action for each successful wireless response in READING_USER_MEASUREMENT, run
	 * before the command is taken out of commandList.
	 */
	private final Action measurementCompleteAction = new ParseMeasurementCallback(this);

	/**
	 * Entry action of WAIT_PARSE_MEASUREMENT, which leaves on INNER_EVT_FINISH_MEASUREMENT.
	 */
	private final Action sendListenerM = new FinishParseMeasurementCallback(this);

	/**
	 * Transition action of BRANCH_ON_FINISH_READ_MEASUREMENT when a measurement callback exists;
	 * the flow then goes to KEEPING_ALIVE to wait for the completion call.
	 */
	private final Action failureCallback = new ReadMeasurementCallback(this);

    private EventLog eventLog                                         = new EventLog();

    private Bundle extraBundle                                        = new Bundle();

    private ArrayList notifySettingCommands                           = new ArrayList();

    private final Action setDeviceSettingHandler                      = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "setArgSetDeviceSetting", DebugLog.eLogKind.S);

            if (!StateMachine3.checkEventArgs(new Class[]{ArrayList.class, Bundle.class, TimeSetting.class, FlagCallback.class}, args)) {
                return;
            }

            // Argument order matches startTransfer: user list, settings bundle, TimeSetting and
            // completion flag. getVitalDataCompletedInternal passes null for the list and for the
            // callback.
            deviceSettingList = (ArrayList)args[0];
            cachedBundle = (Bundle)args[1];
            deviceSettingSource = (TimeSetting)args[2];
            resultCallback = (FlagCallback)args[3];

            // After a measurement read, the users of that read replace the list given here.
            if (null != pendingDeviceSettingList) {
                deviceSettingList = pendingDeviceSettingList;

            }

            OgscLog.logEndWithMethod(logTag, "setArgSetDeviceSetting", DebugLog.eLogKind.E);
        }
    };

    private final Action updateDeviceSettingHandler                   = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "updateDeviceSetting", DebugLog.eLogKind.S);
            StatusInfo ret;

            // Entry action of SETTING_DEVICE_SETTING. With no read index it returns without an
            // event, and WRITING_WRITE_INDEX then writes whatever responseData holds; an empty one
            // makes writeWriteIndexBinary raise code 11.
            if ((connectResult == null) || connectResult.isEmpty()
                    || lastStreamData == null || 0 == lastStreamData.length) {
                // readIndexが不正
                OgscLog.logWarningWithMethod(logTag, "updateDeviceSetting", DebugLog.eLogKind.M,
                        "readIndex is null.");
                return;
            }

            if (null == cachedBundle) {
                // writeIndexBundleがNull
                cachedBundle = new Bundle();
            }
            // DCI merge runs first, then the time, then the pairing flags. The pairing entry added
            // last therefore never takes part in the comparison of app and device settings.
            updateSettingWithDci();

            if (null != deviceSettingSource) {
                updateTimeSetting();
            }
            updatePairingUserIds();

            // After a measurement read, responseData holds the updated index and is used as the
            // base. Otherwise the read index is used as the base. Both are cloned, so neither
            // source changes if a step below fails.
            final byte[] writeIndexBinary = (null != responseData && 0 != responseData.length) ? responseData.clone() : lastStreamData.clone();

            // Only the listed users and user "0" are written, together with the device info
            // entries added to user "0".
            ret = commandParser.setSettingInfoWriteIndex(writeIndexBinary, filterUserSettings(cachedBundle));
            if (!ret.isZeroCode()) {
                // 設定情報書き込み失敗
                OgscLog.logWarningWithMethod(logTag, "updateDeviceSetting", DebugLog.eLogKind.M,
                        "fail set writeIndex.", " errorCode:", ret);
                issueEvent("INNER_EVT_COMMUNICATE_ERROR", ret);
                return;
            }

            OgscLog.logWithMethod(logTag, "updateDeviceSetting", DebugLog.eLogKind.M,
                    "writeIndexBinary:", writeIndexBinary);


            // Checksums are applied after all settings are written into the binary, so they cover
            // the final bytes.
            ret = commandParser.applyIndexCheckSums(writeIndexBinary);
            if (!ret.isZeroCode()) {
                // チェックサム書き込み失敗
                OgscLog.logWarningWithMethod(logTag, "updateDeviceSetting", DebugLog.eLogKind.M,
                        "fail set checkSum.", " errorCode:", ret);
                issueEvent("INNER_EVT_COMMUNICATE_ERROR", ret);
                return;
            }
            // writeWriteIndexHandler, the do-activity of WRITING_WRITE_INDEX, writes this array.
            responseData = writeIndexBinary;
            OgscLog.logWithMethod(logTag, "updateDeviceSetting", DebugLog.eLogKind.M,
                    "writeIndexBinary:", writeIndexBinary);

            OgscLog.logEndWithMethod(logTag, "updateDeviceSetting", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg writeWriteIndexHandler                = new ActionWithArg() {
        @Override
        public void execute(final ActionArgs control, final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "writeWriteIndex", DebugLog.eLogKind.S);

            // The result is ignored here because every failure inside writeWriteIndexBinary has
            // already issued INNER_EVT_COMMUNICATE_ERROR.
            writeWriteIndexBinary(responseData);

            OgscLog.logEndWithMethod(logTag, "writeWriteIndex", DebugLog.eLogKind.E);
        }
    };

    private final Action parseWriteIndexHandler                       = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "parseWriteIndex", DebugLog.eLogKind.S);

            // Entry action of PARSING_WRITE_INDEX; cachedBundle becomes the parse of exactly what
            // was written.
            cachedBundle = commandParser.parseSettingInfoIndex(responseData);

            OgscLog.logEndWithMethod(logTag, "parseWriteIndex", DebugLog.eLogKind.E);
        }
    };

    private final Action getDeviceDetailsHandler                      = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "getDeviceDetails", DebugLog.eLogKind.S);

            final ArrayList characteristics = new ArrayList();
            // BRANCH_GET_DEVICE_DETAILS enters this state only when firmware update is supported,
            // so both firmware characteristics are requested. The answer arrives as
            // EVT_DEVICE_DETAILS_SUCCESS and moves on to PARSING_WRITE_INDEX.
            if (deviceInfo2.getBoolean("firmware_update_support")) {
                characteristics.add(WlpCharacteristics.FIRMWARE_UPDATE_CONTROL);
                characteristics.add(WlpCharacteristics.FIRMWARE_UPDATE_DATA);
            }
            communicator.getStatus().sendBatch(detailsListener, characteristics);

            OgscLog.logEndWithMethod(logTag, "getDeviceDetails", DebugLog.eLogKind.E);
        }
    };

    private final Action setNotifySettingHandler                      = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "setArgSetNotifySetting", DebugLog.eLogKind.S);

            if (!StateMachine3.checkEventArgs(new Class[]{ArrayList.class, CompletionCallback.class}, args)) {
                return;
            }

            notificationList = (ArrayList)args[0];

            completionCallback = (CompletionCallback) args[1];

            OgscLog.logEndWithMethod(logTag, "setArgSetNotifySetting", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg sendAccessStartBleValueHandler        = new ActionWithArg() {
        @Override
        public void execute(final ActionArgs control, final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "sendAccessStartBleValue", DebugLog.eLogKind.S);

            final SysCommand cmd = createAccessStartCommand();
            final StatusInfo ret = sendSysCommand(cmd);

            // accessStarted is set only after a successful send, so FINISH_COMMUNICATION sends the
            // matching end only for a start that went out.
            if (!ret.isZeroCode()) {
                // 送信失敗
                OgscLog.logWarningWithMethod(logTag, "sendAccessStartBleValue", DebugLog.eLogKind.M,
                        "fail send command.");
                issueEvent("INNER_EVT_COMMUNICATE_ERROR", ret);
                return;
            }
            accessStarted = true;
            OgscLog.logEndWithMethod(logTag, "sendAccessStartBleValue", DebugLog.eLogKind.E);
        }
    };

    private final Action makeNotifyCommandsHandler                    = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "makeNotifyCommands", DebugLog.eLogKind.S);

            // 念のため、初期化
            notifySettingCommands = new ArrayList();

            // An empty list returns without an event. writeNotifySettingHandler, the do-activity
            // that follows, then finds no commands and raises code 1.
            final ArrayList commandList = createNotificationSettingCommandList();
            if (commandList.isEmpty()) {
                // コマンド生成失敗
                OgscLog.logWarningWithMethod(logTag, "makeNotifyCommands", DebugLog.eLogKind.M,
                        "fail make notification command list.");
                return;
            }
            notifySettingCommands = commandList;
            startNotifyCommands();

            OgscLog.logEndWithMethod(logTag, "makeNotifyCommands", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg writeNotifySettingHandler             = new ActionWithArg() {
        @Override
        public void execute(final ActionArgs control, final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "writeNotifySetting", DebugLog.eLogKind.S);

            if (notifySettingCommands.isEmpty()) {
                OgscLog.logWarningWithMethod(logTag, "writeNotifySetting", DebugLog.eLogKind.M,
                        "no mNotifySettingCommands.");
                issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.create(
                        1, "NoNotifySettingCommands OGSCWlpDevice.writeNotifySetting"));
                return;
            }

            SysCommand cmd;
            StatusInfo ret;
            // Commands are taken from the head in build order, and each is recorded as pending by
            // sendSysCommand. The first failed send raises an error and stops the loop.
            // isCompletedSysResponse waits for every response before END_NOTIFY_SETTING.
            while (!control.isStopRequested() && !notifySettingCommands
                    .isEmpty()) {

                cmd = (SysCommand)notifySettingCommands.remove(0);

                // 各指定Characteristicに書き込み
                ret = sendSysCommand(cmd);

                if (!ret.isZeroCode()) {
                    // 送信失敗
                    OgscLog.logWarningWithMethod(logTag, "writeNotifySetting", DebugLog.eLogKind.M,
                            "fail send command.");
                    issueEvent("INNER_EVT_COMMUNICATE_ERROR", ret);
                    break;
                }
            }
            OgscLog.logEndWithMethod(logTag, "writeNotifySetting", DebugLog.eLogKind.E);
        }
    };

    /**
     * Transition action run when SETTING_NOTIFY_SETTING completes back to WAITING_REQUEST.
     */
    private final Action notifySettingDoneAction                      = new NotifySettingCallback(this);

    private final Action setSendTaskCommandHandler                    = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "setArgSendTaskCommand", DebugLog.eLogKind.S);

            if (!StateMachine3.checkEventArgs(new Class[]{byte[].class, ByteResultCallback.class}, args)) {
                return;
            }

            responseBuffer = (byte[])args[0];
            bytesCallback = (ByteResultCallback)args[1];

            OgscLog.logEndWithMethod(logTag, "setArgSendTaskCommand", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg sendSingleTaskCommandHandler          = new ActionWithArg() {
        @Override
        public void execute(final ActionArgs control, final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "sendSingleTaskCommand", DebugLog.eLogKind.S);

            // A null buffer gives a null command, which sendWlCommand turns into code 2 and this
            // action raises as a communication error.
            final OhqWlCommand cmd = createTaskCommand(responseBuffer);
            final StatusInfo ret = sendWlCommand(cmd);

            if (!ret.isZeroCode()) {
                OgscLog.logWarningWithMethod(logTag, "sendSingleTaskCommand", DebugLog.eLogKind.M,
                        "fail send command.");
                issueEvent("INNER_EVT_COMMUNICATE_ERROR", ret);
                return;
            }
            OgscLog.logEndWithMethod(logTag, "sendSingleTaskCommand", DebugLog.eLogKind.E);
        }
    };

    private final Action issueFrameLengthErrorHandler                 = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logEndWithMethod(logTag, "issueFrameLengthErrorEvent", DebugLog.eLogKind.S);

            // Code 4 is recorded first. The error is then issued with a single null argument,
            // which setErrInfoCallback ignores, so code 4 stays as the result carried into
            // FINISH_COMMUNICATION.
            lastResult = ResultFactory.create(4,
                    "WlBlockLengthChanged OGSCWlpDevice.issueFrameLengthErrorEvent");
            issueEvent("INNER_EVT_WL_COM_RES_ERROR", new Object[]{null});

            OgscLog.logWithMethod(logTag, "issueFrameLengthErrorEvent", DebugLog.eLogKind.E);
        }
    };

    /**
     * Transition action run when SENDING_TASK_COMMAND completes back to WAITING_REQUEST.
     */
    private final Action taskCommandDoneAction                        = new TaskCommandCallback(this);

    private final Action checkWlExRequestHandler                      = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "checkWlExRequest", DebugLog.eLogKind.S);

            // Entry action of FINISH_COMMUNICATION. It looks only at the head of commandList;
            // clearReqCommandListHandler, the other entry action of that state, empties the list.
            // Request codes 3, 0 and 15 set initialized, which makes sentAccessStart false and
            // skips the access end.
            initialized = false;
            final OhqWlCommand cmd;
            synchronized (commandList) {
                if (commandList.size() == 0) {
                    return;
                }
                cmd = (OhqWlCommand)commandList.get(0);
            }
            if (cmd != null) {
                final int requestCode = cmd.getRequestCode();

                if (requestCode == 3 ||
                        requestCode == 0 ||
                        requestCode == 15) {
                    initialized = true;
                }
            }
            OgscLog.logWithMethod(logTag, "checkWlExRequest", DebugLog.eLogKind.E, initialized);
        }
    };

    private final Action clearReqCommandListHandler                   = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "clearReqCommandList", DebugLog.eLogKind.S);

            // Both command lists are emptied under their own locks. Responses to commands sent
            // before this point are then dropped by the two receivers.
            synchronized (commandList) {
                commandList.clear();
            }
            synchronized (pendingCallbacks) {
                pendingCallbacks.clear();
            }
            communicator.getStatus().connect();
            OgscLog.logEndWithMethod(logTag, "clearReqCommandList", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg sendAccessEndBleValueHandler          = new ActionWithArg() {
        @Override
        public void execute(final ActionArgs control, final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "sendAccessEndBleValue", DebugLog.eLogKind.S);

            // The end uses the parameter form of the command, built with the same wait-time and
            // retry rules as the start.
            final SysCommand cmd = createAccessEndCommand(true);
            final StatusInfo ret = sendSysCommand(cmd);

            if (!ret.isZeroCode()) {
                // 送信失敗
                OgscLog.logWarningWithMethod(logTag, "sendAccessEndBleValue", DebugLog.eLogKind.M,
                        "fail send command.");
                issueEvent("INNER_EVT_COMMUNICATE_ERROR", ret);
                return;
            }
            accessStarted = false;
            OgscLog.logEndWithMethod(logTag, "sendAccessEndBleValue", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg sendAccessEndHandler                  = new ActionWithArg() {
        @Override
        public void execute(final ActionArgs control, final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "sendAccessEnd", DebugLog.eLogKind.S);

            // Errors from the end command were already issued inside sendAccessEndCommand. A stop
            // request also skips the end log.
            final StatusInfo ret = sendAccessEndCommand(control);
            if (!ret.isZeroCode() || control.isStopRequested()) {
                return;
            }
            OgscLog.logEndWithMethod(logTag, "sendAccessEnd", DebugLog.eLogKind.E);
        }
    };

    /**
     * Passed to SENDING_ACCESS_END in the action slot after its do-activity.
     */
    private final Action accessEndAction                              = new SetDeviceSettingCallback(this);

    private final Guard isCompletedWlResponse                         = new Guard() {
        @Override
        public boolean check(final Object source, final Object... args) {
            boolean result;
            synchronized (commandList) {
                // Read under the list's own lock, as every other access to commandList is.
                result = commandList.isEmpty();
            }
            OgscLog.logWithMethod(logTag, "isCompletedWlResponse", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard isCompletedSysResponse                        = new Guard() {
        @Override
        public boolean check(final Object source, final Object... args) {
            boolean result;
            synchronized (pendingCallbacks) {
                result = pendingCallbacks.isEmpty();
            }
            OgscLog.logWithMethod(logTag, "isCompletedSysResponse", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard sentAccessStartBleValue                       = new Guard() {
        @Override
        public boolean check(final Object source, final Object... args) {
            final boolean result = accessStarted;
            OgscLog.logWithMethod(logTag, "sentAccessStartBleValue", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard sentAccessStart                               = new Guard() {
        @Override
        public boolean check(final Object source, final Object... args) {
            // Access end is needed only when access start produced a product index and the first
            // pending request was not one of the codes checkWlExRequestHandler recognises.
            final boolean result = hasAuthenticationData() && !initialized;
            OgscLog.logWithMethod(logTag, "sentAccessStart", DebugLog.eLogKind.SE, result);
            return result;
        }
    };

    private final Guard isUserCancel                                  = new Guard() {
        @Override
        public boolean check(final Object source, final Object... args) {
            // True for both cancel kinds, 1 and 2; BRANCH_USER_CANCEL then goes to CANCELING
            // instead of DELAY_CANCELING.
            final boolean result = activeCommandCount != 0;
            OgscLog.logWithMethod(logTag, "isUserCancel", DebugLog.eLogKind.SE, result);
            return result;
        }
    };

    private final Guard isEndKeepingAliveLimited                      = new Guard() {
        @Override
        public boolean check(final Object source, final Object... args) {
            // Without a product index the limit always counts as reached. With a limit of 120000
            // the checks give 58000, 87000 and 116000, all below the limit, so the state stays;
            // after three keep-alives 87000+58000 reaches it. The default 60000 ends at once, and
            // a negative limit never ends.
            boolean result = true;
            if (hasAuthenticationData()) {
                final int ogscKeepAliveTimeLimit = settings
                        .getInt("ogscKeepAliveTimeLimit");
                if (ogscKeepAliveTimeLimit < 0 ||
                        (ogscKeepAliveTimeLimit > 60000 &&
                                keepAliveTime
                                        + 58000 < ogscKeepAliveTimeLimit)) {
                    result = false;
                }
            }
            OgscLog.logWithMethod(logTag, "isEndKeepingAliveLimited", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard hasSerialID                                   = new Guard() {
        @Override
        public boolean check(final Object source, final Object... args) {
            // deviceDefinitionPath is set by checkProductIndexHandler or setDeviceIdHandler. An
            // empty string, which a non-16-byte product index gives, counts as missing.
            final boolean result = deviceDefinitionPath != null && !deviceDefinitionPath.isEmpty();
            OgscLog.logWithMethod(logTag, "hasSerialID", DebugLog.eLogKind.SE, result);
            return result;
        }
    };

    private final Guard hasSerialIDCallback                           = new Guard() {
        @Override
        public boolean check(final Object source, final Object... args) {
            // connectionCallback is set only by setArgGetSerialIdHandler.
            final boolean result = connectionCallback != null;
            OgscLog.logWithMethod(logTag, "hasSerialIDCallback", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard hasDeviceSettingCallback                      = new Guard() {
        @Override
        public boolean check(final Object source, final Object... args) {
            // deviceSettingCallback is set only by setArgGetDeviceSettingHandler.
            final boolean result = deviceSettingCallback != null;
            OgscLog.logWithMethod(logTag, "hasDeviceSettingCallback", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard hasDeviceSettingCallback2 = new Guard() {

        @Override
        public boolean check(Object p1, Object... p2) {
            // Unlike the other guards, the log line does not include the result.
            boolean hasCallback = resultCallback != null;
            OgscLog.logWithMethod(logTag, "hasSetDeviceSettingCallback",
                    DebugLog.eLogKind.SE);
            return hasCallback;
        }
    };

    private final Guard hasMeasurementCallback                        = new Guard() {
        @Override
        public boolean check(final Object source, final Object... args) {
            // Either the plain measurement callback or the resume callback is enough for
            // measurements to be read.
            final boolean result = (measurementCallback != null || listCallback != null);
            OgscLog.logWithMethod(logTag, "hasMeasurementCallback", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard keepConnectionCondition = new Guard() {
        @Override
        public boolean check(Object event, Object... observers2) {
            // The checks run in order: model support, connect argument, cancel flag, then
            // lastResult. The clearing of lastResult below happens only when the first three pass.
            // Evaluating this guard can therefore change the code that a later disconnect passes
            // to the session.
            if ( !deviceInfo2.getBoolean("keep_connection_support")) {
                OgscLog.logWithMethod(logTag, "isKeepConnection", DebugLog.eLogKind.SE, false);
                return false;
            }

            if ( connectArg == 1 ) {
                OgscLog.logWithMethod(logTag, "isKeepConnection", DebugLog.eLogKind.SE, false);
                return false;
            }

            if ( 0 != activeCommandCount ) {
                OgscLog.logWithMethod(logTag, "isKeepConnection", DebugLog.eLogKind.SE, false);
                return false;
            }

            // These result codes do not prevent keeping the connection, so they are cleared.
            long b3 = lastResult.getCode();
            if (b3 == ResultCode.CLEARABLE_SIXTH) {
                lastResult = ResultFactory.create(0);
            } else if (b3 == ResultCode.CLEARABLE_FIRST) {
                lastResult = ResultFactory.create(0);
            } else if (b3 == ResultCode.CLEARABLE_SECOND) {
                lastResult = ResultFactory.create(0);
            } else if (b3 == ResultCode.CLEARABLE_THIRD) {
                lastResult = ResultFactory.create(0);
            } else if (b3 == ResultCode.CLEARABLE_FOURTH) {
                lastResult = ResultFactory.create(0);
            } else if (b3 == ResultCode.CLEARABLE_FIFTH) {
                lastResult = ResultFactory.create(0);
            }

            if ( !lastResult.isZeroCode() ) {
                OgscLog.logWithMethod(logTag, "isKeepConnection", DebugLog.eLogKind.SE, false);
                return false;
            }
            
            OgscLog.logWithMethod(logTag, "isKeepConnection", DebugLog.eLogKind.SE, true);
            return true;
        }
    };

    private final Guard wlIdSupportCondition = new Guard() {
        @Override
        public boolean check(Object event, Object... observers2) {
            // Without wireless ID support the device ID path is taken. An unreadable product index
            // counts as supported and goes to CHECKING_PRODUCT_INDEX.
            if ( !deviceInfo2.getBoolean("wl_id_support")) {
                OgscLog.logWithMethod(logTag, "isSupportWLID", DebugLog.eLogKind.SE, false);
                return false;
            }
            
            String productIndex = getProductIndexString(nonce);
            if (productIndex == null || productIndex.isEmpty()) {
                OgscLog.logWithMethod(logTag, "isSupportWLID", DebugLog.eLogKind.SE, true);
                return true;
            }

            boolean ret;
            // Hex digits 12 to 27 are bytes 6 to 13 of the product index. When all of them are FF,
            // the device ID path is taken instead. The comparison ignores case.
            if (productIndex.substring(12, 28).equalsIgnoreCase("FFFFFFFFFFFFFFFF")) {
                ret = false; 
            } else {
                ret = true;  
            }

            OgscLog.logWithMethod(logTag, "isSupportWLID", DebugLog.eLogKind.SE, ret);
            return ret;
        }
    };

    private final Guard firmwareUpdateCondition = new Guard() {
        @Override
        public boolean check(Object event, Object... observers2) {
            // The same model flag decides whether GETTING_DEVICE_DETAILS runs and whether the
            // firmware text entries are added to user "0".
            boolean enabled = deviceInfo2.getBoolean("firmware_update_support");
            OgscLog.logWithMethod(logTag, "needGetDeviceDetails", DebugLog.eLogKind.SE, enabled);
            return enabled;
        }
    };

    private final Guard hasReadIndexCondition = new Guard() {
        @Override
        public boolean check(Object event, Object... observers2) {
            boolean ret = false;
            // Used both to skip reading an index that was already read and as the exit condition
            // of PARSING_READ_INDEX.
            if (connectResult != null && !connectResult.isEmpty()) {
                ret = true;
            }

            OgscLog.logWithMethod(logTag, "hasReadIndex", DebugLog.eLogKind.SE, ret);
            return ret;
        }
    };

    private final Guard measurementCompletedCondition = new Guard() {
        @Override
        public boolean check(Object event, Object... observers2) {
            OgscLog.logWithMethod(logTag, "isCompletedReadingMeasurement", DebugLog.eLogKind.S);
            boolean ret = false;
            boolean isEmptyFlag;

            // The two locks are taken one after the other and never held together, so this guard
            // cannot block while holding one lock and waiting for the other.
            synchronized (eventQueue) {
                isEmptyFlag = eventQueue.size() == 0;
            }

            synchronized (commandList) {
                if ( isEmptyFlag && commandList.size() == 0 )  ret = true;
            }

            OgscLog.logWithMethod(logTag, "isCompletedReadingMeasurement", DebugLog.eLogKind.E, ret);
            return ret;
        }
    };

    private final Guard cancelSuccessCondition = new Guard() {
        @Override
        public boolean check(Object event, Object... observers2) {
            
            // In SETTING_DEVICE_SETTING a CMD_DISCONNECT carrying 1, the forced cancel, matches a
            // transition that has no target and no action. Any other value fails this guard.
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class}, observers2)) {
                return false;
            }

            boolean ret = false;
            if (((Integer)observers2[0]).intValue() == 1) {
                ret = true;
            }


            OgscLog.logWithMethod(logTag, "isCancelSuccess", DebugLog.eLogKind.SE, ret);

            return ret;
        }
    };

    private final Guard authenticationNeededCondition = new Guard() {
        @Override
        public boolean check(Object event, Object... observers2) {
            boolean ret = false;
            // Only the pairing protocol sends the flow through AUTHENTICATING; every other
            // protocol goes straight to END_CONNECTING.
            if (communicator.getProtocol() == OHQProtocol.OHQLIB_PROTOCOL_WLP1COM_PAIR) {
                ret = true;
            }

            OgscLog.logWithMethod(logTag, "needAuthentication", DebugLog.eLogKind.SE, ret);
            return ret;
        }
    };

    private final Guard authenticationCompletedCondition = new Guard() {
        @Override
        public boolean check(Object event, Object... observers2) {
            boolean ret = false;
            // pairingStatus is changed only by authenticationStatusHandler and reset to INIT by
            // initVariables.
            if (pairingStatus == OGSCParingStatus.OGSC_AUTHENTICATION_COMPLETED) {
                ret = true;
            }

            OgscLog.logWithMethod(logTag, "authenticationCompletedCondition", DebugLog.eLogKind.SE, ret);
            return ret;
        }
    };

    private final TimeoutProvider keepAliveTimeout = new TimeoutProvider() {
        @Override
        public int get() {
            OgscLog.logEndWithMethod(logTag, "timeoutKeepAlive", DebugLog.eLogKind.SE);
            // Used as both the first and the repeat interval of the two keep-alive timed
            // transitions, and matches the 29000 that incKeepAliveTimeHandler adds.
            return 29000;
        }
    };

    private final TimeoutProvider delayDisconnectTimeout = new TimeoutProvider() {
        @Override
        public int get() {
            OgscLog.logEndWithMethod(logTag, "timeoutDelayDisconnect", DebugLog.eLogKind.SE);
            // The delay before DELAY_CANCELING moves on to CANCELING. It comes from the model or
            // from the parameters and defaults to 0.
            return deviceInfo2.getInt("ogscConnectionCancelDelayTime", 0);
        }
    };

    private final TimeoutProvider authenticationTimeout = new TimeoutProvider() {
        @Override
        public int get() {
            int timeout = settings.getInt("ogscAuthenticationTimeout");
            // a non-positive setting means no timeout
            return (timeout <= 0 ? -1 : timeout);
        }
    };

    private StateMachine3 stateMachine = null;

    BaseState firstState = null;

    BaseState secondState = null;

    BaseState thirdState = null;

    BaseState fourthState = null;

    private final EventCallback eventCallback = new EventCallback() {
        @Override
        public void onEventResult(Object event, EIssueEventResult result) {
            // Records in the sequencer whether an issued event changed the state or was kept.
            // issueEvent, issueEventWithResult and the timed transitions all report here.
            if (result == EIssueEventResult.SUCCESS) {
                sequencer.add("eventCallback:change");
                OgscLog.logWithMethod(logTag, "eventCallback", DebugLog.eLogKind.M, "change:", stateMachine, "/",
                        event);
                return;
            }
            sequencer.add("eventCallback:keep");
            OgscLog.logWithMethod(logTag, "eventCallback", DebugLog.eLogKind.M, "keep:", stateMachine, "/", event);
        }
    };

    private long lastTimestamp = 0L;

    private final ArrayList pendingItems = new ArrayList();

    /**
     * Counts addDataLog calls, one per logged checksum, read index or vital data failure.
     * sendAnalyticsReport reports it as elapsedTime and resets it to 0.
     */
    private long accumulatedTime = 0;

    /** SysCommand list for sys command of analyze */
    private ArrayList sysCommandList = new ArrayList();

    /**
     * Built lazily by getDeviceInfo, under that method's lock, together with the handler thread.
     */
    private StateMachine3 deviceInfo = null;

    CompositeState disconnectedState = null;

    CompositeState commandQueue = null;

    CompositeState connectedState = null;

    CompositeState disconnectingState = null;

	private ArrayList<Bundle> pendingResults = new ArrayList<Bundle>();

	/**
	 * Each entry is the one-letter tag of addDataLog followed by the hex of the data, for example
	 * "P" followed by the 32 hex digits of a 16-byte product index.
	 */
	private final ArrayList<String> pendingEvents = new ArrayList<>();

    
    /** The session this device was made on (the scan's device, for a device of another profile). */
    public OhqSession getSession() {
        return communicator;
    }

    /**
     * communicator.getStatus() must be non-null here, because the preferences are read from it at
     * once; the public calls check it again on every call. The state machine is not built yet; the
     * first event builds it.
     */
    protected OGSCWlpDevice(OhqSession communicator) {
        OgscLog.logStateWithTag( "OGSCWlpDevice", DebugLog.eLogKind.S );
        this.communicator = communicator;
        this.bleConnection = communicator;
        this.logTag = "OGSCWlpDevice";
        preferences = communicator.getStatus().getPreferences(logTag);

        commandParser = new OgscMemoryMapAnalyzer();
        connectionStep = 1;
        commandCallback = null;
        commandHandler = null;
        initVariables();
        initKeepVariables();
        OgscLog.logStateWithTag( "OGSCWlpDevice", DebugLog.eLogKind.E );
    }

    private SysCommand createAccessEndCommand(boolean includeParam) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        SysCommand command;

        // The wait time comes from the definition's attribute for this command, defaulting to 10,
        // and the retry count comes from the model info. Every command builder below follows the
        // same pattern.
        int sendWaitTime = getWaitTime("func_ACCESS_END_BLE_VALUE_command", 10);

        command = new SysCommand(sendWaitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));

        if (includeParam) {
            command.setCommandData(SysCommand.createParamCommand((byte) -128, (byte) -126));
        }
        else {
            command.setCommandData(SysCommand.createInitCommand());
        }

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return command;
    }

    final Bundle parseOneBlockVitalData(OgscWlpMeasurement.BlockData blockData, Boolean[] vitalDataCheckResults) {
        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.S);

        // The main block is parsed first and each sub-block is then added to the same bundle. With
        // two sub-blocks parseVitalData runs three times. The array holds the result of the last
        // data check, and parseVitalData returns null whenever that check fails.
        Bundle bundle = parseVitalData( blockData, null, vitalDataCheckResults );
        if (!vitalDataCheckResults[0]) {
            OgscLog.logWarningWithMethod(logTag, "parseOneBlockVitalData", DebugLog.eLogKind.M, new Object[]{"mainVitalData checkDataResult error."});
            return bundle;
        }

        if (bundle == null) {
            OgscLog.logWarningWithMethod(logTag, "parseOneBlockVitalData", DebugLog.eLogKind.M, new Object[]{"mainVitalData parse error."});
            return bundle;
        }

        // A block without sub-blocks returns the main result directly.
        if (blockData.subBlocks == null) {
            OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.E);
            return bundle;
        }

        OgscWlpMeasurement.BlockData subBlockData;
        ArrayList myArrayList = blockData.subBlocks;
        Iterator it = myArrayList.iterator();
        
        while(it.hasNext()) {
            subBlockData = (OgscWlpMeasurement.BlockData) it.next();
            bundle = parseVitalData( subBlockData, bundle, vitalDataCheckResults );
            if (!vitalDataCheckResults[0]){
                OgscLog.logWarningWithMethod(logTag, "parseOneBlockVitalData", DebugLog.eLogKind.M, new Object[]{"subVitalData checkDataResult error."});
                OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.E);
                return bundle;
            }

            if (bundle == null) {
                OgscLog.logWarningWithMethod(logTag, "parseOneBlockVitalData", DebugLog.eLogKind.M, new Object[]{"subVitalData parse error."});
                break;
            }
        }

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return bundle;
    }

    private OhqWlCommand createEndCommand(boolean result, boolean hasMoreData) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        byte[] data;
        OhqWlCommand command;
        int sendWaitTime;

        // sendAccessEndCommand passes true only when lastResult is zero and the cancel flag is not
        // 2. For example, cancelOperation sets the flag to 2, so the error form is sent.
        if (result) {
            sendWaitTime = getWaitTime("func_ENDOK_command", 10);
            data = OhqWlCommand.createStartCommand(hasMoreData);
        } else {
            sendWaitTime = getWaitTime("func_ENDERR_command", 10);
            data = OhqWlCommand.createAllAddressCommand(hasMoreData);
        }

        command = new OhqWlCommand(sendWaitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        command.setRequest(data);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return command;
    }

    private Bundle parseVitalData(OgscWlpMeasurement.BlockData blockData, Bundle accumulatedData, Boolean[] dataValidOut) {
        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.S);

        // The flag is written only when the array has exactly one slot. It starts as true, so a
        // null block reports true together with a null result.
        if ( (null != dataValidOut) && (1 == dataValidOut.length) ) {
            dataValidOut[0] = Boolean.valueOf(true);
        }

        if (null == blockData) {
            OgscLog.logWarningWithMethod(logTag, "parseVitalData", DebugLog.eLogKind.M, "blockData null.");
            return null;
        }

        int subBlockNum = commandParser.getSubBlockNum(blockData.vitalDataIndex);

        String keyName = String.format(Locale.US, "data_%d_check_pattern", blockData.vitalDataIndex);
        // The check pattern comes from the memory map, where parseMemoryMap stores 0 when the
        // definition has none.
        int pattern = bundle.getInt(keyName);
        boolean checkDataResultOut = commandParser.checkData(blockData.data, subBlockNum, pattern);

        if ( (null != dataValidOut) && (1 == dataValidOut.length) ) {
            dataValidOut[0] = Boolean.valueOf(checkDataResultOut);
        }

        // A failed data check logs the data with tag "V" and returns null, so the caller receives
        // no partial bundle for this block.
        if (!checkDataResultOut) {
            addDataLog(blockData.data, "V");
            OgscLog.logWarningWithMethod(logTag, "parseVitalData", DebugLog.eLogKind.M, "checkData error.");
            return null;
        }

        // An SBCC failure only marks the access as locked; the block is still parsed.
        if ( !commandParser.checkSbccBlocks( blockData.data, subBlockNum ) ) {
            accessLocked = true;
        }

        Bundle vitalData = commandParser.parseVitalData(blockData.vitalDataIndex, blockData.data, accumulatedData, blockData.blockCount, blockData.subBlockCount);

        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.E);
        return vitalData;
    }

    private SysCommand createAccessStartCommand() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        SysCommand command;

        int time = getWaitTime("func_ACCESS_START_BLE_VALUE_command", 10);

        command = new SysCommand(time, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        command.setCommandData(SysCommand.createStopCommand());

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return command;
    }

    final void postToHandler(Runnable runnable) {
        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.S);
        
        // Before the first event creates the handler, runnables are dropped without running.
        if (handler != null) {
            handler.post(runnable);
        }

        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.E);
    }

    private OhqWlCommand createGetProductIndexCommand() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        int sendWaitTime = getWaitTime("func_GETPRODUCTINDEX_command", 5);
        OhqWlCommand command = new OhqWlCommand(sendWaitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        // Also used by keepAliveHandler and sendAccessStartCommand, so the keep-alive and the
        // access start send the same read request.
        command.setRequest(OhqWlCommand.createReadCommand(true));

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return command;
    }

    private void applyProvisionalSettings() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        sequencer.add("provisionalDeviceSetting");

        Bundle connectionSetting = new Bundle();

        // Duplicate connection is allowed and service discovery gets 13000 ms. A fixed list of
        // Build.MODEL values also gets a 1000 ms wait before the GATT connect.
        connectionSetting.putBoolean("bleDuplicateConnection", true);

        connectionSetting.putInt("bleDiscoverServiceTimeout", 13000);

        String model = Build.MODEL;

        if (model.equals("ONE E1001") || model.equals("ONE E1003") || model.equals("ONE E1005")
            || model.equals("ONE A2001") || model.equals("ONE A2003") || model.equals("ONE A2005")
            || model.equals("ONEPLUS A3000") || model.equals("ONEPLUS A3003") || model.equals("ONEPLUS A3005")
            || model.equals("A0001") || model.equals("One"))
        {
            connectionSetting.putInt("bleWaitConnectGattInterval", 1000);
        }

        communicator.parseResponse(connectionSetting);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    private SysCommand createSetBleValueCommand() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        SysCommand command;

        int sendWaitTime = getWaitTime("func_SET_BLE_VALUE_command", 10);

        command = new SysCommand(sendWaitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        command.setCommandData(SysCommand.createStartCommand());

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return command;
    }

    private void saveTimeSettingDiff() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        sequencer.add("saveTimeSettingDiff");

        // Returns without saving when no TimeSetting was given, which happens when no time was
        // written in this communication.
        if (deviceSettingSource == null || preferences == null) {
            return;
        }

        // Milliseconds from the TimeSetting's time to now, used as one sample of the write delay.
        long diff = Calendar.getInstance().getTimeInMillis() - deviceSettingSource.getTime().getTimeInMillis();

        int index = preferences.getInt("time_setting_diff_Index_No", 0);
        String keyName = String.format(Locale.US, "time_setting_diff_%d", index);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(keyName, diff);
        editor.apply();

        OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, keyName, ":", diff);

        // Five slots are used in a ring: after slot 4 the next index is 0. Each of the two apply
        // calls saves what was put since the one before.
        editor.putInt("time_setting_diff_Index_No", (index + 1) % 5);
        editor.apply();

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    private ArrayList createNotificationSettingCommandList() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        ArrayList commandList = new ArrayList();
        ArrayList returnList = new ArrayList();

        for (int i = 0; i < notificationList.size(); i++) {
            // Entry i uses addresses offset by 5*i: entry 0 writes identifier, category and
            // priority text at 0x83, 0x86 and 0x87, and entry 1 at 0x88, 0x8b and 0x8c.
            int adrOffset = i * 5;
            notificationList.get(i);

            ArrayList<SysCommand> arrIdentifierCommand = createSetIdentifierCommand(null, 0x83 + adrOffset);
            if ( arrIdentifierCommand.isEmpty()) {
                OgscLog.logWarningWithMethod(logTag, "createNotificationSettingCommandList", DebugLog.eLogKind.M,
                        "fail create command of identifier.");
                // Any failed piece returns the empty commandList rather than the partly built
                // returnList, so makeNotifyCommandsHandler sees a failure.
                return commandList;
            }
            
            returnList.addAll(arrIdentifierCommand);

            SysCommand categoryCommand = createSetCategoryCommand(null, 0x86 + adrOffset);
            if (categoryCommand == null) {
                OgscLog.logWarningWithMethod(logTag, "createNotificationSettingCommandList", DebugLog.eLogKind.M,
                        "fail create command of category.");
                return commandList;
            }

            returnList.add(categoryCommand);

            SysCommand priorityTextCommand = createSetPriorityTextCommand(null, 0x87 + adrOffset);
            if (priorityTextCommand == null) {
                OgscLog.logWarningWithMethod(logTag, "createNotificationSettingCommandList", DebugLog.eLogKind.M,
                        "fail create command of priorityText.");
                return commandList;
            }

            returnList.add(priorityTextCommand);
        }

        // The table info at 0x81 and the enable flag at 0x82 follow all per-entry commands, so
        // they are written last.
        SysCommand tableInfoCommand = createSetNotifyTableInfoCommand(0x81);
        if (tableInfoCommand == null) {
            OgscLog.logWarningWithMethod(logTag, "createNotificationSettingCommandList", DebugLog.eLogKind.M,
                    "fail create command of tableInfo.");
            return commandList;
        }

        returnList.add(tableInfoCommand);

        SysCommand enableCommand = createSetNotifyEnableCommand(0x82);
        if (enableCommand == null) {
            OgscLog.logWarningWithMethod(logTag, "createNotificationSettingCommandList", DebugLog.eLogKind.M,
                    "fail create command of notifyEnable.");
            return commandList;
        }

        returnList.add(enableCommand);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return returnList;
    }

    private String getDeviceServiceName() {
        String name;

        // The four-command protocol reads the first text entry; every other protocol reads the hex
        // entry.
        if (communicator.getProtocol() == OHQProtocol.OHQLIB_PROTOCOL_WLP4COM) {
            name = DeviceInfoKey.FIRST_TEXT_INFO;
        }
        else {
            name = DeviceInfoKey.HEX_INFO;
        }

        return name;
    }

    private SysCommand createWriteBleValueCommand(int address, byte[] writeValue) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        SysCommand command;

        // Only addresses 0 to 255 fit the single address byte; anything else, or a null value,
        // gives null, which sendSysCommand reports as code 2.
        if (address < 0 || writeValue == null || 255 < address) {
            OgscLog.logWarningWithMethod(logTag, "createSetBleValueCommand", DebugLog.eLogKind.M,
                    "illegal argument.", " address:", address, " ,writeData:", writeValue);
            return null;
        }

        int sendWaitTime = getWaitTime("func_SET_BLE_VALUE_command", 10);

        command = new SysCommand(sendWaitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));

        byte targetAddress = (byte) (address & 0xff);
        byte[] commandData = SysCommand.createSetBleValue(targetAddress, writeValue);
        command.setCommandData(commandData);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return command;
    }

//=========================================
// methods

    /**
     * MemoryMap部の取り出しを行う
     * <p>
     * デバイス定義ファイルを解析し、プロトコルオブジェクトで使用する必要な情報を含むBundleを作成します。
     * </p>
     *
     * @param deviceDefinition [in] デバイス定義ファイルのルートBundle情報
     * @return 解析結果を含むBundleを返す。エラーの場合はnullを返す
     */
    private Bundle parseMemoryMap(Bundle deviceDefinition)
    {
        // Logging output
        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.S );

        if(deviceDefinition == null){
            // NG(入力引数異常)
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "deviceDefinition is null.");
            return null;
        }

        Bundle memoryMapOrg = deviceDefinition.getBundle( "memory_map" );
        if(memoryMapOrg == null){
            // NG(取り出しエラー)
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "memoryMap section is null.");
            return null;
        }

        // Bundleオブジェクトの生成
        Bundle memoryMap = new Bundle(memoryMapOrg);

        // word_size_in_bytes
        int wordSizeInBytes = this.getIntFromBundle( memoryMapOrg, "word_size_in_bytes",  2);
        if(wordSizeInBytes <= 0){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "wordSizeInBytes error.");
            return null;
        }
        memoryMap.putInt( "word_size_in_bytes", wordSizeInBytes );

        // index_num_of_datatypes
        int indexNumOfDataTypes = this.getIntFromBundle( memoryMapOrg, "index_num_of_datatypes", -1 );
        if( indexNumOfDataTypes < 0 ){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "data type num error.");
            return null;
        }
        memoryMap.putInt( "index_num_of_datatypes", indexNumOfDataTypes );

        // index_setting_info_num_of_blocks
        int indexSettingNumBlocks = this.getIntFromBundle( memoryMapOrg, "index_setting_info_num_of_blocks", -1 );
        if( indexSettingNumBlocks < 0 ){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block num error.");
            return null;
        }
        memoryMap.putInt( "index_setting_info_num_of_blocks", indexSettingNumBlocks );

        // index_setting_pointer_unsend_size
        int indexSettingPointerUnsendSize = this.getIntFromBundle( memoryMapOrg, "index_setting_pointer_unsend_size", -1 );
        if( indexSettingPointerUnsendSize < 0 ){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "pointer block size error.");
            return null;
        }
        memoryMap.putInt( "index_setting_pointer_unsend_size", indexSettingPointerUnsendSize );

        // idx_setting_info_block_size値は未送信領域サイズと同一
        String sizeKey = String.format(Locale.US, "index_setting_info_block_%d_size", 0 );
        memoryMap.putInt( sizeKey, indexSettingPointerUnsendSize );

        // idx_setting_info_block_size
        for( int blockCount = 1; blockCount <= indexSettingNumBlocks; blockCount++ ){
            sizeKey = String.format(Locale.US, "index_setting_info_block_%d_size", blockCount );
            int size = this.getIntFromBundle( memoryMapOrg, sizeKey, -1 );
            if( size < 0 ){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block size error.");
                return null;
            }
            memoryMap.putInt( sizeKey, size );
        }

        // idx_setting_info_block_address_offset
        for( int blockCount = 1; blockCount <= indexSettingNumBlocks; blockCount++ ){
            sizeKey = String.format(Locale.US, "index_setting_info_block_%d_address_offset", blockCount );
            int size = this.getIntFromBundle( memoryMapOrg, sizeKey, -1 );
            if( size < 0 ){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "address offset error.");
                return null;
            }
            memoryMap.putInt( sizeKey, size );
        }

        // data_response_header_size
        int size = this.getIntFromBundle( memoryMapOrg, "data_response_header_size", -1 );
        if( size < 0 ){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "header size error.");
            return null;
        }
        memoryMap.putInt( "data_response_header_size", size );

        // data_response_check_size
        size = this.getIntFromBundle( memoryMapOrg, "data_response_check_size", -1 );
        if( size < 0 ){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "check size error.");
            return null;
        }
        memoryMap.putInt( "data_response_check_size", size );

        // index_setting_read_address
        // The converted value is stored under the definition value itself as key
        Object addressValue = memoryMapOrg.get( "index_setting_read_address" );
        Bundle addressWork = new Bundle();
        boolean isSuccess = putUIntFromDefinition( addressValue, addressWork );
        int address = addressWork.getInt( (String) addressValue );
        if( ! isSuccess || address > 0xFFFFF){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "address of readIndex error.");
            return null;
        }
        memoryMap.putInt( "index_setting_read_address", address );

        // index_setting_write_address
        addressValue = memoryMapOrg.get( "index_setting_write_address" );
        addressWork = new Bundle();
        isSuccess = putUIntFromDefinition( addressValue, addressWork );
        address = addressWork.getInt( (String) addressValue );
        if( ! isSuccess || address > 0xFFFFF){
            // NG
            OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "address of writeIndex error.");
            return null;
        }
        memoryMap.putInt( "index_setting_write_address", address );

        int block = 1;
        String keyStr;

        // data_%d_address
        while(true){
            keyStr = String.format(Locale.US, "data_%d_address", block );
            if(!memoryMapOrg.containsKey( keyStr )){
                break;
            }
            addressValue = memoryMapOrg.get( keyStr );
            addressWork = new Bundle();
            isSuccess = putUIntFromDefinition( addressValue, addressWork );
            address = addressWork.getInt( (String) addressValue );
            if(! isSuccess){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block[", block, "]", "address of vitalBlock error.");
                return null;
            }
            memoryMap.putInt( keyStr, address );

            block++;
        }

        // data_%d_size
        block = 1;
        while(true){
            keyStr = String.format(Locale.US, "data_%d_size", block );
            if(!memoryMapOrg.containsKey( keyStr )){
                break;
            }
            size = this.getIntFromBundle( memoryMapOrg, keyStr, -1 );
            if(size < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block[", block, "]", "size of vitalBlock error.");
                return null;
            }
            memoryMap.putInt( keyStr, size );

            // data_%d_extended_command_size
            size = this.getIntFromBundle( memoryMapOrg,
                    String.format(Locale.US, "data_%d_extended_command_size", block), -1 );
            memoryMap.putInt( String.format(Locale.US, "data_%d_extended_command_size", block), size );

            // data_%d_check_pattern
            size = this.getIntFromBundle( memoryMapOrg,
                    String.format(Locale.US, "data_%d_check_pattern", block), -1 );
            if ( size < 0 ) {
                // Default : 0
                size = 0;
            }
            memoryMap.putInt( String.format(Locale.US, "data_%d_check_pattern",
                                block), size );

            // data_%d_extra
            String extraValue = memoryMapOrg.getString( String.format(Locale.US, "data_%d_extra", block), Boolean.toString(false));
            // Boolean.parseBoolean ignores case, so "TRUE" also gives true, and a missing value
            // gives false.
            memoryMap.putBoolean( String.format(Locale.US, "data_%d_extra", block), Boolean.parseBoolean(extraValue) );

            block++;
        }

        // data_%d_address_step
        block = 1;
        while(true){
            keyStr = String.format(Locale.US, "data_%d_address_step", block );
            if(!memoryMapOrg.containsKey( keyStr )){
                break;
            }
            size = this.getIntFromBundle( memoryMapOrg, keyStr, -1 );
            if(size < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block[", block, "]", "addressStep of vitalBlock error.");
                return null;
            }
            memoryMap.putInt( keyStr, size );

            block++;
        }

        // index_%d_data_pointer_max
        block = 1;
        while(true){
            keyStr = String.format(Locale.US, "index_%d_data_pointer_max", block );
            if(!memoryMapOrg.containsKey( keyStr )){
                break;
            }
            size = this.getIntFromBundle( memoryMapOrg, keyStr, -1 );
            if(size < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block[", block, "]", "data pointer max of vitalBlock error.");
                return null;
            }
            memoryMap.putInt( keyStr, size );

            block++;
        }

        // index_%d_data_pointer_min
        block = 1;
        while(true){
            keyStr = String.format(Locale.US, "index_%d_data_pointer_min", block );
            if(!memoryMapOrg.containsKey( keyStr )){
                break;
            }
            size = this.getIntFromBundle( memoryMapOrg, keyStr, -1 );
            if(size < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectMemoryMapSection", DebugLog.eLogKind.M, "block[", block, "]", "data pointer min of vitalBlock error.");
                return null;
            }
            memoryMap.putInt( keyStr, size );

            block++;
        }

        // index_%d_num_of_unsend_update_each_time
        for( int idx = 1; idx <= indexNumOfDataTypes; idx++){
            keyStr = String.format(Locale.US, "index_%d_num_of_unsend_update_each_time", idx );
            String value = memoryMapOrg.getString( keyStr, Boolean.toString(false));
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, keyStr, ":", value);
            memoryMap.putBoolean(keyStr, Boolean.parseBoolean(value));
        }

        // Logging the output
        OgscLog.logStateWithTag( logTag, DebugLog.eLogKind.E );
        // OK
        return memoryMap;
    }

    /**
     * カテゴリ保存
     */
    private SysCommand createSetCategoryCommand(OgscDevice device, int saveID) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // 未定義
        OgscLog.logWarningWithMethod(logTag, "createSetCategoryCommand", DebugLog.eLogKind.M,"argument is illegal");
        return (null);
    }

    /**
     * modelノードを取得してbundleにputする。
     *
     * @param deviceDefinition: modelノードをもったBundle。
     * @return 取り出したmodel情報。modelノードがない場合は空のBundle、エラーの場合はnull
     */
    private Bundle parseModelSection(Bundle deviceDefinition) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // Flags become true only for the exact string "true". A present integer field that does
        // not convert makes the whole result null, which setDeviceParameterCallback treats as an
        // invalid model.
        Bundle retMap = new Bundle();
        if (deviceDefinition == null) {
            // NG(入力引数異常)
            OgscLog.logWarningWithMethod(logTag, "selectModelSection",DebugLog.eLogKind.M, "deviceDefinition is null.");
            return (null);
        }
        Bundle modelInfo = deviceDefinition.getBundle("model");
        if (modelInfo == null) {
            // NG(取り出しエラー)
            OgscLog.logWarningWithMethod(logTag, "selectModelSection",DebugLog.eLogKind.M, "model section is null.");
            return (retMap);
        }

        String valInfo = null;
        // ワイヤレスIDができるかの確認
        valInfo = modelInfo.getString("wl_id_support");
        if (valInfo != null) {
            retMap.putBoolean("wl_id_support", valInfo.equals("true")?true:false);
        }
        // Firmware更新サポート
        valInfo = modelInfo.getString("firmware_update_support");
        if (valInfo != null) {
            retMap.putBoolean("firmware_update_support", valInfo.equals("true")?true:false);
        }
        // vitalブロック分割サポート
        valInfo = modelInfo.getString("split_vital_block_support");
        if (valInfo != null) {
            retMap.putBoolean("split_vital_block_support", valInfo.equals("true")?true:false);
        }
        // BLE接続維持サポート
        valInfo = modelInfo.getString("keep_connection_support");
        if (valInfo != null) {
            retMap.putBoolean("keep_connection_support", valInfo.equals("true")?true:false);
        }
        // 機器時間調整サポート
        valInfo = modelInfo.getString("adjust_updateTime_support");
        if (valInfo != null) {
            retMap.putBoolean("adjust_updateTime_support", valInfo.equals("true")?true:false);
        }

        // SingleAccessReadのフレーム長
        valInfo = modelInfo.getString("single_access_read_frame_length");
        if (valInfo != null) {
            int valInt = getIntFromBundle(modelInfo,"single_access_read_frame_length", -1);
            if(valInt < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectModelSection", DebugLog.eLogKind.M, "value convert error.");
                return null;
            }
            retMap.putInt("single_access_read_frame_length", valInt);
        }

        // SingleAccessWriteのフレーム長
        valInfo = modelInfo.getString("single_access_write_frame_length");
        if (valInfo != null) {
            int valInt = getIntFromBundle(modelInfo,"single_access_write_frame_length", -1);
            if(valInt < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectModelSection", DebugLog.eLogKind.M, "value convert error.");
                return null;
            }
            retMap.putInt("single_access_write_frame_length", valInt);
        }

        // OGSC Wirelessコマンドのリトライ回数
        valInfo = modelInfo.getString("ogscWlCommandSendRetryCount");
        if (valInfo != null) {
            int valInt = getIntFromBundle(modelInfo,"ogscWlCommandSendRetryCount", -1);
            if(valInt < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectModelSection", DebugLog.eLogKind.M, "value convert error.");
                return null;
            }
            retMap.putInt("ogscWlCommandSendRetryCount", valInt);
        }

        // OGSC接続キャンセル時の遅延時間
        valInfo = modelInfo.getString("ogscConnectionCancelDelayTime");
        if (valInfo != null) {
            int valInt = getIntFromBundle(modelInfo,"ogscConnectionCancelDelayTime", -1);
            if(valInt < 0){
                // NG
                OgscLog.logWarningWithMethod( logTag, "selectModelSection", DebugLog.eLogKind.M, "value convert error.");
                return null;
            }
            retMap.putInt("ogscConnectionCancelDelayTime", valInt);
        }

        // 接続タイプ
        valInfo = modelInfo.getString("connect_type");
        if(valInfo != null){
            // connect_type is stored only for a matching pattern, so any other value leaves
            // connectCommandCallback with its WLP default.
            if (OHQProtocol.matchesWldPattern(valInfo)){
                retMap.putSerializable("connect_type", OHQProtocol.OHQLIB_PROTOCOL_WLP4COM_WLP1COM);
            }
        }
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return (retMap);

    }

    /**
     * ID指定
     */
    private ArrayList createSetIdentifierCommand(OgscDevice device, int identifier) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        ArrayList commandList = new ArrayList<>();
        // 未定義
        OgscLog.logWarningWithMethod(logTag, "createSetIdentifierCommand", DebugLog.eLogKind.M,"argument is illegal");
        return (commandList);
    }

    /**
     * アクセス終了コマンドを送信する。
     *
     * @return エラー情報
     */
    private StatusInfo sendAccessEndCommand(ActionWithArg.ActionArgs data) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo error_info =
            ResultFactory.create(0);
        // adjustUpdateTimeにしたがって、機器時間を更新する
        if (deviceInfo2.getBoolean("adjust_updateTime_support")) {
            // 時間合わせの準備
            saveTimeSettingDiff();
            long ret = getUpdateTime();

            if (0L < ret){
                data.setUpdateTime(ret);

                boolean isEnd = data.isEnd();
                if(isEnd)
                {
                    return error_info;
                }
            }
        }

        // アクセス終了コマンド送信
        OhqWlCommand command = createEndCommand((lastResult.isZeroCode() && (activeCommandCount != 2)), true);
        error_info = sendWlCommand(command);

        if (!error_info.isZeroCode()) {
            // NG
            OgscLog.logWarningWithMethod(logTag, "sendAccessEndCommand", DebugLog.eLogKind.M,"fail send command.");
            // 送信失敗につき通信エラーイベント
            issueEvent("INNER_EVT_COMMUNICATE_ERROR", error_info);
        } else {
            // 送信OK
            this.accessCommand = command;
        }

        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, "errorInfo:", error_info);
        return (error_info);
    }

    /**
     * 通知イネーブル変更
     */
    private SysCommand createSetNotifyEnableCommand(int enable) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        if (enable < 0) {
            // 引数異常
            OgscLog.logWarningWithMethod(logTag, "createSetNotifyEnableCommand",
                            DebugLog.eLogKind.M, "argument is illegal");
            return (null);
        }
        if (0 < notificationList.size()) {
            // A registered notification entry cannot be handled here; this always throws
            notificationList.get(0);
            throw null;
        }

        // With an empty notification list this writes a two-byte little-endian zero to the enable
        // address.
        SysCommand command = createWriteBleValueCommand(enable, DataConvert.shortToBytes(0, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN));

        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return (command);
    }

    /**
     * アクセスコマンド送信
     *
     * @return エラー情報
     */
    private StatusInfo sendAccessStartCommand() {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        OhqWlCommand command = createGetProductIndexCommand();
        // Unlike the keep-alive read, this goes through sendWlCommand, so its response is matched
        // and stored by storeProductIndexHandler.
        StatusInfo error_info = sendWlCommand(command);

        if (!error_info.isZeroCode()) {
            // NG
            OgscLog.logWarningWithMethod(logTag, "sendAccessStartCommand", DebugLog.eLogKind.M,
                            "fail send command.");
            // 送信失敗につき通信エラーイベント
            issueEvent("INNER_EVT_COMMUNICATE_ERROR", error_info);
        }

        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, "errorInfo:", error_info);

        return (error_info);
    }

    /**
     * 通知テーブルIDを変更する。
     *
     * @param notify_id notifyID
     */
    private SysCommand createSetNotifyTableInfoCommand(int notify_id) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        if (notify_id < 0) {
            // 引数異常
            OgscLog.logWarningWithMethod(logTag, "createSetNotifyTableInfoCommand",
                            DebugLog.eLogKind.M, "argument is illegal");
            return (null);
        }
        // The table info is written as two zero bytes at the given address.
        SysCommand command = createWriteBleValueCommand(notify_id,
                        new byte[]{0, 0});

        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return (command);
    }

    /**
     * 解析用レポート送信
     */
    private void sendAnalyticsReport(StatusInfo errorInfo)
    {
        OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
        OgscTrackingData trackingData = new OgscTrackingData();
        // OGSC Version
        trackingData.version = "09.09.005_006_007";
        // Bundle
        trackingData.extras = this.settings;
        trackingData.equipmentParameterSet1 = this.equipmentParameterSet1;
        trackingData.equipmentParameterSet2 = this.equipmentParameterSet2;
        trackingData.deviceName = this.equipmentName;
        // The record counts as cancelled only for the non-forced cancel, flag 2.
        trackingData.cancel = (activeCommandCount == 2);
        trackingData.errorCode = errorInfo.getCode();

        ArrayList<String> transferMode = settings.getStringArrayList("ogscGACustomDimensionInfo");
        if(transferMode != null && transferMode.size() > 0)
        {
            trackingData.transferMode = transferMode.get(0);
        }
        trackingData.errorMessage = errorInfo.getMessage();
        // Each parser value is read just before the parser call that resets it.
        trackingData.monitor.blockCount = this.commandParser.getBlockCount();
        this.commandParser.resetCurrentIndex();
        trackingData.monitor.description = this.commandParser.getDescription();
        this.commandParser.clearEquipmentName();
        trackingData.monitor.elapsedTime = accumulatedTime;
        accumulatedTime = 0;
        trackingData.wlpPointer = this.customInfo;
        customInfo = "";

        if (indexList != null && blockLengths != null)
        {
            // For indexList [1, 2] and counts [3, 0] this builds "user1:3,user2:0". Both arrays
            // are then set to null for the next session.
            StringBuilder transferCount = new StringBuilder();
            for (int loop = 0; loop < blockLengths.length; loop++)
            {
                if (!transferCount.toString().equals(""))
                {
                    transferCount.append(",");
                }

                transferCount.append("user").append(indexList[loop]);
                transferCount.append(":").append(blockLengths[loop]);
            }
            trackingData.transferCount = transferCount.toString();
        }
        else
        {
            trackingData.transferCount = "";
        }

        this.blockLengths = null;
        this.indexList = null;

        errorInfo.onReply(trackingData.makeBQRecord(), "ogsc");
        errorInfo.checkSupport("your-project-id", "ds_EXAMPLE_BLE", "tbl_EXAMPLE_BLE", 20);
        errorInfo.sendBigQuery("your-project-id", "ds_EXAMPLE_BLE", "tbl_EXAMPLE_BLE", "Kj<@Z&-)b&", "esNSD;pEb5");
        OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
    }

    /**
     * プライオリティテキスト設定
     */
    private SysCommand createSetPriorityTextCommand(OgscDevice device, int priority) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // 未定義
        OgscLog.logWarningWithMethod(logTag, "createSetPriorityTextCommand",
                        DebugLog.eLogKind.M, "argument is illegal");
        return (null);
    }

    /**
     * 通信ログ送信
     *
     * 通信ログを生成し、アプリ側へ通知する。
     *
     * @param commandLog 送信した通信ログ（コマンドログもレスポンスログも同じ）
     */
    private void sendCommunicateLog(byte[] commandLog) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        if (commandLog == null) {
            // コマンドログなし
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "log is null.");
        } else {
            // The log carries type 0, the packet, the access start time and the current time. It
            // is delivered on the handler thread to the listener captured here.
            CommunicationLog comunicationlog = new CommunicationLog(0, commandLog, calendar,
                            Calendar.getInstance());
            final DeviceListener listener = commandHandler;
            final CommunicationLog communicationlog = comunicationlog;
            final OGSCWlpDevice targetDevice= this;
            postToHandler(() -> {
                if(listener != null){
                    listener.onDevice(communicationlog);
                } else {
                    OgscLog.logEndWithMethod(targetDevice.logTag,"sendCommunicateLog", DebugLog.eLogKind.M, "callback is null.");
                }
            });
        }
        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    /**
     * SingleAccessReadコマンド生成
     *
     * @param address 読み出しアドレス(0～0xFFFFF)
     * @param size 読み出しサイズ(0～255)
     * @return 生成したコマンド。引数異常の場合はnull
     */
    private OhqWlCommand createSingleAccessReadCommand(int address, int size) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // Address 0x01A2B3 becomes the bytes 01 A2 B3, highest byte first, and size 64 becomes
        // 0x40. Out-of-range arguments give null, which sendWlCommand reports as code 2.
        if (address >= 0 && size >= 0 && 1048575 >= address && 255 >= size) {
            // アドレスを上位バイトから3バイトに格納
            byte[] addressBytes = new byte[3];
            for (int index = 0; index < 3; index++) {
                addressBytes[index] = (byte) (address >> (2 - index) * 8 & 0xff);
            }
            byte sizeByte = (byte) (size & 0xff);
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "address:", addressBytes, " ,size:", sizeByte);

            int waitTime = getWaitTime("func_READMEMORYAREA_command", 5);
            OhqWlCommand command = new OhqWlCommand(waitTime, deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
            command.setRequest(OhqWlCommand.createSingleAccess(addressBytes, null, sizeByte, true));

            // Logging the output
            OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
            return (command);
        }
        // 引数異常
        OgscLog.logWarningWithMethod(logTag, "createSingleAccessReadCommand", DebugLog.eLogKind.M,
                        "illegal argument.", " address:", address, " ,size:", size);
        return (null);
    }

    /**
     * SysCommand送信
     *
     * @param command 送信するSysCommand
     * @return エラー情報
     */
    private StatusInfo sendSysCommand(SysCommand command) {
        // Logging output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // A null command is never listed as pending, so no response can be matched to it.
        if (command == null) {
            // NG
            OgscLog.logWarningWithMethod(logTag, "sendSysCommand", DebugLog.eLogKind.M, "sysCommand is null.");
            return ResultFactory.create(2, "SysCommandIsNULL OGSCWlpDevice.sendSysCommand");
        }
        // 送信中コマンドとして保存: recorded before the send, as the response may come first; a
        // failed send is taken out again. The list is guarded by its own monitor.
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(command);
        }
        StatusInfo error_info = communicator.getStatus().readData(command);
        if (!error_info.isZeroCode()) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.remove(command);
            }
        }

        // Logging the output
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return (error_info);
    }

    /**
     * create single access write command.
     * 
     * @param address
     *            address
     * @param size
     *            data size
     * @param data
     *            data to write
     * @return single access write command
     */
    private OhqWlCommand createWriteMemoryCommand(int address, int size, byte[] data) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // The address range is 0 to 0xFFFFF and the size range is 0 to 255. The data is passed
        // separately and should hold the size bytes, as writeWriteIndexBinary slices it.
        if (!((0 <= address) && (0 <= size) && (null != data)
                && (1048575 >= address) && (255 >= size))) {
            OgscLog.logErrorWithMethod(logTag, "createSingleAccessWriteCommand", DebugLog.eLogKind.M, "illegal argument.", " address:",
                    address, " ,size:", size, " ,data:", data);
            return null;
        }

        // 3-byte big-endian address
        byte[] addressBinary = new byte[3];
        for (int i = 0; i < 3; i++) {
            addressBinary[i] = (byte) ((address >> ((2 - i) * 8)) & 0xFF);
        }

        byte sizeBinary = (byte) (size & 0xFF);
        OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "address:", addressBinary, " ,size:",
                sizeBinary, " ,data:", data);

        int timeout = getWaitTime("func_WRITEMEMORYAREA_command", 5);
        OhqWlCommand wlCommand = new OhqWlCommand(timeout,
                deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        byte[] data1 = OhqWlCommand.createSingleAccess(addressBinary, data, sizeBinary, false);
        wlCommand.setRequest(data1);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return wlCommand;
    }

    /**
     * send command
     * 
     * @param wlCommand
     *            command data to be send
     * @return error information
     */
    private StatusInfo sendWlCommand(OhqWlCommand wlCommand) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        StatusInfo errorInfo;

        // A null command is not added to the list. The null results of the command builders
        // therefore surface here as code 2.
        if (null == wlCommand) {
            OgscLog.logErrorWithMethod(logTag, "sendWlCommand", DebugLog.eLogKind.M, "wlCommand is null.");
            errorInfo = ResultFactory.create(2, "WlCommandIsNULL OGSCWlpDevice.sendWlCommand");
            return errorInfo;
        }

        // The command is in commandList, under the list's own lock, before it is sent: its response
        // comes on the state machine thread and may come before execute returns. A command that
        // fails to execute is taken out again.
        synchronized (commandList) {
            commandList.add(wlCommand);
        }
        errorInfo = this.communicator.getStatus().execute(wlCommand);
        if (!errorInfo.isZeroCode()) {
            synchronized (commandList) {
                commandList.remove(wlCommand);
            }
        }

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return errorInfo;
    }

    /**
     * create single task command.
     * 
     * @param taskCommand
     *            task command binary
     * @return single task command
     */
    private OhqWlCommand createTaskCommand(byte[] taskCommand) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        if (null == taskCommand) {
            OgscLog.logErrorWithMethod(logTag, "createTaskCommand", DebugLog.eLogKind.M, "taskCommand binary is null.");
            return null;
        }

        int timeout = getWaitTime("func_SINGLE_TASK_command", 5);
        OhqWlCommand wlCommand = new OhqWlCommand(timeout,
                deviceInfo2.getInt("ogscWlCommandSendRetryCount"));
        // The task bytes are sent exactly as the app gave them.
        wlCommand.setRequest(taskCommand);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return wlCommand;
    }

    /**
     * update sequence number
     * <p>
     * computed as a checksum over the bytes of all sys commands.
     */
    private void updateSequenceNumber() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        this.sequenceNumber = 0;

        int totalLength = 0;
        // All command data is concatenated in list order, for example 3 and 5 bytes into one
        // 8-byte buffer, and one checksum is computed over the whole buffer.
        for (Object obj: this.sysCommandList) {
            SysCommand command = (SysCommand) obj;
            totalLength += command.getCommandData().length;
        }
        byte[] date = new byte[totalLength];
        int start = 0;

        byte[] temp = null;
        for (Object obj: this.sysCommandList) {
            SysCommand command = (SysCommand) obj;
            temp = command.getCommandData();
            System.arraycopy(temp, 0, date, start, temp.length);
            start += temp.length;
        }
        this.sequenceNumber = Checksum.calculate(date);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    /**
     * get Reflected setting id
     * 
     * @param sysCommand
     *            OhqWlCommand object
     * @return Reflected setting id (21 to 25 for the first reflected block, else 26)
     */
    private int getReflectedSettingId(OhqWlCommand sysCommand) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        int settingId = 26;

        // Only a response whose result code is 1 is examined. The lowest set bit of its second
        // data byte picks the ID: 0x06 has bit 1 as lowest and gives 22. No set bit, or another
        // result code, gives 26.
        if (1 == sysCommand.getResultCode()) {
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "SettingReflectedBlock:",
                    "Block0:", sysCommand.getData()[0] & 1, "Block1:", sysCommand.getData()[0] & 2,
                    "Block2:", sysCommand.getData()[0] & 4, "Block3:", sysCommand.getData()[0] & 8);
            boolean isReflected0 = (sysCommand.getData()[1] & 1) != 0;
            boolean isReflected1 = (sysCommand.getData()[1] & 2) != 0;
            boolean isReflected2 = (sysCommand.getData()[1] & 4) != 0;
            boolean isReflected3 = (sysCommand.getData()[1] & 8) != 0;
            boolean isReflected4 = (sysCommand.getData()[1] & 16) != 0;

            if (isReflected0) {
                settingId = 21;
            } else if (isReflected1) {
                settingId = 22;
            } else if (isReflected2) {
                settingId = 23;
            } else if (isReflected3) {
                settingId = 24;
            } else if (isReflected4) {
                settingId = 25;
            } else {
                settingId = 26;
            }
        }

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return settingId;
    }

    /**
     * set equipment parameter pattern
     * 
     * @param parameterSet1
     *            pattern for set 1
     * @param parameterSet2
     *            pattern for set 2
     */
    private void setEquipmentParameterSets(OGSCEquipmentParameterSet1 parameterSet1,
            OGSCEquipmentParameterSet2 parameterSet2) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        // Each set is replaced only when checkPattern accepts it for this session; otherwise the
        // previous pattern stays.
        if (OGSCEquipmentParameterSet1.checkPattern(parameterSet1, this.communicator)) {
            this.equipmentParameterSet1 = parameterSet1;
        }

        if (OGSCEquipmentParameterSet2.checkPattern(parameterSet2, this.communicator)) {
            this.equipmentParameterSet2 = parameterSet2;
        }

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    /**
     * get adjusted time setting
     * <p>
     * average of the stored time differences, at most 5000; 1000 when nothing is stored.
     *
     * @return adjusted time
     */
    private int getAdjustedTime() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        int sumDiffTime = 0;
        int adjustTime = 1000;
        if (null == preferences) {
            return adjustTime;
        }

        int i = 0;
        // Slots are read in index order and the first missing one, read as -1, stops the loop.
        // With 800, 1200 and 1000 stored and slot 3 missing, the average is 3000 / 3 = 1000.
        for (; i < 5; i++) {
            long diffTime = preferences.getLong(String.format(Locale.US, "time_setting_diff_%d", i), -1);
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "diffTime[", i, "]:", diffTime);
            if (diffTime < 0) {
                break;
            }
            sumDiffTime += diffTime;
        }

        if ((0 < sumDiffTime) && (0 < i)) {
            adjustTime = sumDiffTime / i;
            if (5000 < adjustTime) {
                adjustTime = 5000;
            }
        }
        OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "adjustTime:", adjustTime);

        OgscLog.logWithTag(logTag, DebugLog.eLogKind.E);
        return adjustTime;
    }

    /**
     * update pairing user ID.
     * 
     */
    private void updatePairingUserIds() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        sequencer.add("updatePairingUserId");
        ArrayList userIds = null;

        // Without a user list, users 1, 2 and so on are taken while the parser has indexes for
        // them; with indexes for users 1 and 2 only, that gives [1, 2].
        if (null == deviceSettingList) {
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "userIDs is nil.");
            userIds = new ArrayList();
            for (Integer userId = 1;
                    commandParser.getIndexesByUserId(userId).size() != 0;
                    userId++) {
                userIds.add(userId);
            }
        } else {
            userIds = deviceSettingList;
        }
        // Key "0024" with data "1" is added to every listed user, creating the user's bundle when
        // cachedBundle has none.
        String key = String.format(Locale.US, "%04x", 0x24);
        for (Object obj : userIds) {
            Integer id = (Integer) obj;
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "pairing userId=", id);
            String userId = id.toString();
            Bundle appUserSetting = cachedBundle.getBundle(userId);
            if (null == appUserSetting) {
                appUserSetting = new Bundle();
            }

            Bundle data = new Bundle();
            data.putString("data", "1");
            data.putInt("exponent", 0);
            data.putInt("unit", 0);
            appUserSetting.putBundle(key, data);
            cachedBundle.putBundle(userId, appUserSetting);
        }
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    /**
     * get block size
     * 
     * @param blockNo
     *            block number
     * @return block size
     */
    private int getBlockSize(int blockNo) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        Bundle infoBundle = this.getInfoBundle();

        String key = String.format(Locale.US, "index_setting_info_block_%d_size", blockNo);
        // Block 0 resolves to the unsent-pointer size that parseMemoryMap stores under this key
        // pattern; a missing block gives 0.
        int blockSize = infoBundle.getInt(key);

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, blockSize);
        return blockSize;
    }

    /**
     * update setting with the device configuration index (DCI)
     * 
     */
    private void updateSettingWithDci() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        sequencer.add("updateSettingWithDCI");

        // The keys are "1013" for the DCI and "1b" for the parameter definition flag.
        String keyDCI = String.format(Locale.US, "%x", 0x1013);
        String keyParamDef = String.format(Locale.US, "%x", 0x001b);

        Set<String> userSet = new HashSet<String>(cachedBundle.keySet());

        // set Device Configuration Index to each user setting.
        long dciValue = 0;
        long dciDiff = 0;
        long settingdciValue = 0;
        Bundle dciBundle = null;
        String paramDefValue = "0";
        Bundle paramBundle = null;
        Bundle appUserSetting = null;
        Bundle deviceUserSetting = null;
        Bundle mergedAppUserSetting = null;
        Bundle mergedDeviceUserSetting = null;
        for (String userNo : userSet) {
            if ((null == userNo) || (userNo.equals("0"))) {
                // User No "0" is skipped.
                continue;
            }

            appUserSetting = cachedBundle.getBundle(userNo);
            if (null == appUserSetting) {
                continue;
            }

            deviceUserSetting = connectResult.getBundle(userNo);
            if (null == deviceUserSetting) {
                continue;
            }

            // app settings that equal the device settings are dropped
            if (BundleUtils.isSameBundle(BundleUtils.filterKeys(appUserSetting, deviceUserSetting.keySet()),
                    BundleUtils.filterKeys(deviceUserSetting, appUserSetting.keySet()))) {
                for (String key : deviceUserSetting.keySet()) {
                    appUserSetting.remove(key);
                }
                continue;
            }

            dciValue = 0;
            dciDiff = 0;
            settingdciValue = 0;
            dciBundle = appUserSetting.getBundle(keyDCI);
            if (null != dciBundle) {
                dciValue = Long.parseLong(dciBundle.getString("data", "0"));
            }

            paramBundle = appUserSetting.getBundle(keyParamDef);
            if (null != paramBundle) {
                paramDefValue = paramBundle.getString("data", "0");
            } else {
                paramDefValue = "0";
            }

            // A parameter definition value other than "0" raises the app's DCI by one before the
            // comparison.
            if (!paramDefValue.equals("0")) {
                dciDiff = 1;
            }
            dciValue += dciDiff;

            dciBundle = deviceUserSetting.getBundle(keyDCI);
            if (null != dciBundle) {
                settingdciValue = Long.parseLong(dciBundle.getString("data"));

                // Only with connect argument 0 can the device win. The stored value plus 1 takes
                // part: app 5, stored 7 and device 8 gives 8 >= max(5, 8), so the device wins.
                // With nothing stored the default gives 4294967296, which a device DCI of up to
                // 0xffffffff cannot reach.
                if (0 == this.connectArg) {
                    long preferenceDciValue = OgscPreferences.getLongPreference(this.deviceDefinitionPath,
                            "dci" + userNo, 4294967295L) + 1;
                    OgscLog.logDetailWithMethod(logTag, "updateSettingWithDCI", DebugLog.eLogKind.M, "DCI=(app:", dciValue,
                            " ,lib:", preferenceDciValue, ", device:",
                            settingdciValue, ")");

                    if (settingdciValue >= Math.max(dciValue, preferenceDciValue)) {
                        OgscLog.logDetailWithMethod(logTag, "updateSettingWithDCI", DebugLog.eLogKind.M, "win device.");
                        // drop the app settings that the device already holds
                        for (String key : deviceUserSetting.keySet()) {
                            appUserSetting.remove(key);
                        }
                        continue;
                    }
                }

                mergedAppUserSetting = BundleUtils.copy(appUserSetting);
                mergedDeviceUserSetting = BundleUtils.copy(dciBundle);
                // When the app wins, its copy is written with the device DCI plus one, capped at
                // 0xffffffff: a device DCI of 6 is written as 7.
                mergedDeviceUserSetting.putString("data",
                        String.format(Locale.US, "%d", Math.min(settingdciValue + 1, 0xffffffffL))); // device DCI + 1, so app(lib) wins.
                mergedAppUserSetting.putBundle(keyDCI, mergedDeviceUserSetting);
                cachedBundle.putBundle(userNo, mergedAppUserSetting);
                OgscLog.logDetailWithMethod(logTag, "updateSettingWithDCI", DebugLog.eLogKind.M, "win app(lib).");
            } else {
                OgscLog.logDetailWithMethod(logTag, "updateSettingWithDCI", DebugLog.eLogKind.M, "win app(lib), because DCI is not supported.");
            }
        }

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    /**
     * create default device info.
     * 
     * @return default device info
     */
    private Bundle createDefaultDeviceInfo() {
        OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);

        // Defaults used until CMD_SET_DEVICE_PARAMETER supplies a model section.
        // keep_connection_support false makes keepConnectionCondition refuse from the start.
        Bundle bundle = new Bundle();
        bundle.putBoolean("wl_id_support", true);
        bundle.putBoolean("firmware_update_support", false);
        bundle.putBoolean("split_vital_block_support", true);
        bundle.putBoolean("keep_connection_support", false);
        bundle.putBoolean("adjust_updateTime_support", false);

        bundle.putInt("single_access_read_frame_length", 64);
        bundle.putInt("single_access_write_frame_length", 64);
        bundle.putInt("ogscWlCommandSendRetryCount", 3);
        bundle.putInt("ogscConnectionCancelDelayTime", 0);

        OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
        return bundle;
    }

    /**
     * update time setting
     */
    private void updateTimeSetting() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        sequencer.add("updateTimeSetting");

        String updateTime;
        // With time adjustment enabled, the written time is the given time plus the averaged delay
        // plus one second, and lastCalendar records it. Otherwise one second is added. Both
        // results use the 14-digit year-to-second format.
        if (this.deviceInfo2.getBoolean("adjust_updateTime_support")) {
            updateTime = this.getTimeStringWithOffsetMsec(this.deviceSettingSource.getTime(), this.getAdjustedTime());
        } else {
            updateTime = this.getTimeString(this.deviceSettingSource.getTime(), 1);
        }

        Bundle data = new Bundle();
        data.putString("data", updateTime);
        data.putInt("exponent", 0);
        data.putInt("unit", 0);

        Bundle nowData = this.getNowDateBundle();
        int updateRule = 0;
        int forceFlag = 0;

        // A force flag of 1 in the device's user "0" entry "f" writes the time unconditionally;
        // otherwise canUpdateDateRule decides.
        Bundle connectTimeBundle = this.connectResult.getBundle("0");
        if (null != connectTimeBundle) {
            Bundle ForceUpdateBundle = connectTimeBundle.getBundle("f");
            if (null != ForceUpdateBundle) {
                forceFlag = this.getIntFromBundle(ForceUpdateBundle, "data", 0);
            }
        }
        if (1 == forceFlag) {
            updateRule = 0;
        } else {
            long newTimeSinceBoot = System.nanoTime();
            // Whole seconds since access start, for example 2 after 2.5 s. A non-positive
            // difference gives 0.
            long lapse = (newTimeSinceBoot - accessStartNanos > 0) ? ((newTimeSinceBoot - accessStartNanos) / 1000000000) : 0;
            // check update rule
            updateRule = this.commandParser.canUpdateDateRule(data, nowData, lapse);
        }

        // Rule 0 writes the time under key "100e" into a copy of user "0" and marks the setting as
        // done. Rule 1 marks it as not set. Any other rule marks it as done without writing a
        // time.
        if (0 == updateRule) {
            // set cached Bundle
            String key = Integer.toHexString(0x100E);
            Bundle userBundle = null;
            if (null != this.cachedBundle) {
                userBundle = this.cachedBundle.getBundle("0");
                if (null != userBundle) {
                    userBundle = (Bundle) userBundle.clone();
                } else {
                    userBundle = new Bundle();
                }
                userBundle.putBundle(key, data);
                this.cachedBundle.putBundle("0", userBundle);
            }
            this.deviceSettingSource.setIsSetting(true);
        } else if (1 == updateRule) {
            this.deviceSettingSource.setIsSetting(false);
        } else {
            this.deviceSettingSource.setIsSetting(true);
        }

        OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "updateRule:", updateRule, " ,forceFlag:", forceFlag, " ,updateTime:", updateTime);
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    /**
     * create default settings bundle.
     * 
     * @return default SETTINGS bundle
     */
    private Bundle createDefaultSettingsBundle() {
        OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
        Bundle bundle = new Bundle();
        bundle.putBundle("ogscEquipmentDefinitionInfo", new Bundle());
        bundle.putStringArrayList("ogscGACustomDimensionInfo", new ArrayList());
        bundle.putBoolean("ogscForcedAllTransferForDebug", false);
        bundle.putInt("ogscAuthenticationTimeout", 30000);
        // With this default, isEndKeepingAliveLimited finds the limit reached at once, so no
        // limited keep-alive happens.
        bundle.putInt("ogscKeepAliveTimeLimit", 60000);
        OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
        return bundle;
    }

    /**
     * write the write index binary to the device, block by block.
     *
     * @param writeIndexBinary write pointer binary data
     * @return error info
     */
    private StatusInfo writeWriteIndexBinary(byte[] writeIndexBinary) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        StatusInfo errorInfo = ResultFactory.create(0);
        StatusInfo retInfo = null;
        if (null == writeIndexBinary || writeIndexBinary.length == 0) {
            OgscLog.logErrorWithMethod(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "writeIndexBinary is null.");
            retInfo = ResultFactory.create(
                    11, "WriteIndexBinaryIsNULL OGSCWlpDevice.writeWriteIndexBinary");
            this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", retInfo);
            return retInfo;
        }

        // The swap is done before slicing, so every write frame carries bytes in the order the
        // device expects.
        byte[] reversedIndexBinary = this.convertIndexData(writeIndexBinary);
        if (null == reversedIndexBinary) {
            OgscLog.logErrorWithMethod(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "reverse data error.");
            retInfo = ResultFactory.create(11,
                    "ReverseDataError OGSCWlpDevice.writeWriteIndexBinary");
            this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", retInfo);
            return retInfo;
        }

        Bundle userAddres = this.getInfoBundle();

        int writeMaxSize = this.calculateMaxPayloadSize(false, userAddres);
        int blockNum = userAddres.getInt("index_setting_info_num_of_blocks");
        int wordSizeInBytes = userAddres.getInt("word_size_in_bytes");

        if (wordSizeInBytes <= 0) {
            OgscLog.logErrorWithMethod(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "wordSizeInBytes is illegal.");
            retInfo = ResultFactory.create(
                    12, "WordSizeInBytesError OGSCWlpDevice.writeWriteIndexBinary");
            this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", retInfo);
            return retInfo;
        }

        // Block 0, the required blocks and every optional block whose bytes differ from the read
        // index are written; all other blocks are skipped.
        ArrayList updateBlocks = this.getUpdateBlocks();

        OgscLog.logWithMethod(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "writeMaxSize:", writeMaxSize,
                " ,blockNum:", (blockNum + 1));
        int baseAddress = userAddres.getInt("index_setting_write_address");
        int writeSize = userAddres.getInt("index_setting_pointer_unsend_size");

        int i = 1;
        int addressOffset = 0;
        int byteOffset = 0;
        while (i <= blockNum) {
            // With block 0 of 4 bytes, three 20-byte blocks, update blocks [0, 1, 3] and 2-byte
            // words, the first write holds 24 bytes. Block 2 is then skipped, moving 10 words and
            // 20 bytes, and block 3 goes in its own write at word offset 22, read from byte offset
            // 44.
            if ((writeSize + this.getBlockSize(i)) <= writeMaxSize) {
                // gather the following blocks to update while they fit in one write
                do {
                    if (((writeSize + this.getBlockSize(i)) > writeMaxSize)
                            || !updateBlocks.contains(i)) {
                        break;
                    }
                    writeSize += this.getBlockSize(i);
                } while (blockNum >= ++i);
            } else if (0 == writeSize) {
                writeSize += this.getBlockSize(i);
                i++;
            }

            byte[] writeData = new byte[writeSize];
            System.arraycopy(reversedIndexBinary, byteOffset, writeData, 0, writeSize);

            OgscLog.logWithMethod(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "write to blockNo[", (i - 1), "]",
                    " ,address:0x", Integer.toHexString(baseAddress + addressOffset),
                    " ,size:", writeSize,
                    " ,data:", writeData);

            int temp, writePointer = 0;
            while (writeSize > 0) {
                temp = Math.min(writeSize, writeMaxSize);
                errorInfo = this.sendWlCommand(this.createWriteMemoryCommand(baseAddress + addressOffset, temp,
                        Arrays.copyOfRange(writeData, writePointer, writePointer + temp)));
                if (!errorInfo.isZeroCode()) {
                    OgscLog.logErrorWithMethod(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M, "fail send command.");
                    this.issueEvent("INNER_EVT_COMMUNICATE_ERROR", errorInfo);
                    return errorInfo;
                }
                OgscLog.logWithMethod(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M,
                        "writeSize:", temp);
                OgscLog.logWithMethod(logTag, "writeWriteIndexBinary", DebugLog.eLogKind.M,
                        "writePointer:", writePointer);

                // The device address moves in words while the source position moves in bytes,
                // which is why the two offsets are kept apart.
                addressOffset += temp / wordSizeInBytes;
                byteOffset += temp;
                writeSize -= temp;
                writePointer += temp;
            }

            // skip the blocks that are not updated
            for (; i <= blockNum && !updateBlocks.contains(i); i++) {
                addressOffset += this.getBlockSize(i) / wordSizeInBytes;
                byteOffset += this.getBlockSize(i);
            }
            writeSize = 0;
        }

        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, "errorInfo:", errorInfo);
        return errorInfo;
    }

    /**
     * get delay time to disconnection
     *
     * @return delay time to disconnection, in millisecond
     */
    private long getDelayTimeSendAccessEnd() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        sequencer.add("getDelayTimeSendAccessEnd");
        long delay = -1;

        if (null == this.deviceSettingSource) {
            return delay;
        }

        if (null != this.lastCalendar) {
            // The delay runs to the whole second of the written time, less 100 ms: a written time
            // 12300 ms ahead of now gives 12000 - 100 = 11900, capped at 5000. A time already
            // passed gives a negative delay.
            delay = (this.lastCalendar.getTimeInMillis() / 1000 * 1000) - Calendar.getInstance().getTimeInMillis() - 100;

            if (delay >= 5000) {
                delay = 5000;
            }

            OgscLog.logWithTag(logTag, DebugLog.eLogKind.E, delay);
            return delay;
        }

        return delay;
    }

    private Bundle getFullDeviceDefinition(Bundle bundle) {
        OgscLog.logWithMethod(logTag, "getFullDeviceDefinition", DebugLog.eLogKind.S);

        Bundle fullBundle = new Bundle();
        if (bundle != null) {
            // The passed bundle itself is completed and returned: its model and memory_map entries
            // are replaced at the end.
            fullBundle = bundle;
        }

        Bundle definitionBundle = fullBundle.getBundle("model");
        if (definitionBundle == null) {
            OgscLog.logWarningWithMethod(logTag, "getFullDeviceDefinition", DebugLog.eLogKind.M, "model section is null.");
            return null;
        }

        Bundle memoryMapBundle = fullBundle.getBundle("memory_map");
        if (memoryMapBundle == null) {
            OgscLog.logWarningWithMethod(logTag, "getFullDeviceDefinition", DebugLog.eLogKind.M, "memoryMap section is null.");
            return null;
        }
        Bundle memoryMapBundleCorrected = new Bundle(memoryMapBundle);

        Bundle ogscParameterBundle = fullBundle.getBundle("ogsc_parameter");
        if (ogscParameterBundle == null) {
            ogscParameterBundle = new Bundle();
        }

        // Num of datatypes.
        {
            // For example, data_1_address and data_2_address give an index_num_of_datatypes of "2"
            // when the definition does not state one.
            int cntDatatypes = 0;
            for (int index = 1; ; index++) {
                String key = String.format(Locale.US, "data_%d_address", index);
                if (memoryMapBundle.containsKey(key)) {
                    cntDatatypes++;
                } else {
                    break;
                }
            }
            if (cntDatatypes > 0) {
                String key = "index_num_of_datatypes";
                if (!memoryMapBundle.containsKey(key)) {
                    memoryMapBundleCorrected.putString(key, Integer.toString(cntDatatypes));
                }
            }
        }

        // Data pointer range of each index.
        for (int index = 1; ; index++) {
            String key1 = String.format(Locale.US, "index_%d_data_num_of_memories", index);
            if (memoryMapBundle.containsKey(key1)) {
                int intData1 = getIntFromBundle(memoryMapBundle, key1, -1);

                String key2 = String.format(Locale.US, "index_%d_data_pointer_min", index);
                if (!memoryMapBundle.containsKey(key2)) {
                    memoryMapBundleCorrected.putString(key2, Integer.toString(0));
                }

                String key3 = String.format(Locale.US, "index_%d_data_pointer_max", index);
                // A memory count of 100 gives a pointer range from "0" to "99", each filled only
                // when missing.
                if (intData1 - 1 >= 0) {
                    if (!memoryMapBundle.containsKey(key3)) {
                        memoryMapBundleCorrected.putString(key3, Integer.toString(intData1 - 1));
                    }
                }
            } else {
                break;
            }
        }

        // Data pointer offsets for read and write.
        for (int index = 1; ; index++) {
            // A single byte offset fills both the read and the write offset when they are not
            // stated separately; the two loops after this one do the same for the unsent count and
            // the sequence number.
            String key = String.format(Locale.US, "index_%d_data_pointer_byte_offset", index);
            if (memoryMapBundle.containsKey(key)) {
                int intData = getIntFromBundle(memoryMapBundle, key, -1);
                if (intData >= 0) {
                    String value = Integer.toString(intData);
                    String readKey = String.format(Locale.US, "index_%d_data_pointer_byte_offset_in_read", index);
                    if (!memoryMapBundle.containsKey(readKey)) {
                        memoryMapBundleCorrected.putString(readKey, value);
                    }
                    String writeKey = String.format(Locale.US, "index_%d_data_pointer_byte_offset_in_write", index);
                    if (!memoryMapBundle.containsKey(writeKey)) {
                        memoryMapBundleCorrected.putString(writeKey, value);
                    }
                }
            } else {
                break;
            }
        }

        // Unsend count offsets for read and write.
        for (int index = 1; ; index++) {
            String key = String.format(Locale.US, "index_%d_num_of_unsend_byte_offset", index);
            if (memoryMapBundle.containsKey(key)) {
                int intData = getIntFromBundle(memoryMapBundle, key, -1);
                if (intData >= 0) {
                    String value = Integer.toString(intData);
                    String readKey = String.format(Locale.US, "index_%d_num_of_unsend_byte_offset_in_read", index);
                    if (!memoryMapBundle.containsKey(readKey)) {
                        memoryMapBundleCorrected.putString(readKey, value);
                    }
                    String writeKey = String.format(Locale.US, "index_%d_num_of_unsend_byte_offset_in_write", index);
                    if (!memoryMapBundle.containsKey(writeKey)) {
                        memoryMapBundleCorrected.putString(writeKey, value);
                    }
                }
            } else {
                break;
            }
        }

        // Sequence number offsets for read and write.
        for (int index = 1; ; index++) {
            String key = String.format(Locale.US, "index_%d_sequence_number_byte_offset", index);
            if (memoryMapBundle.containsKey(key)) {
                int intData = getIntFromBundle(memoryMapBundle, key, -1);
                if (intData >= 0) {
                    String value = Integer.toString(intData);
                    String readKey = String.format(Locale.US, "index_%d_sequence_number_byte_offset_in_read", index);
                    if (!memoryMapBundle.containsKey(readKey)) {
                        memoryMapBundleCorrected.putString(readKey, value);
                    }
                    String writeKey = String.format(Locale.US, "index_%d_sequence_number_byte_offset_in_write", index);
                    if (!memoryMapBundle.containsKey(writeKey)) {
                        memoryMapBundleCorrected.putString(writeKey, value);
                    }
                }
            } else {
                break;
            }
        }

        // Setting information blocks.
        int rawBlockSize = 0;
        int totalDataSize = 0;
        for (int index = 1; ; index++) {
            String key = String.format(Locale.US, "index_setting_info_block_%d_size", index);
            if (memoryMapBundle.containsKey(key)) {
                int intData = getIntFromBundle(memoryMapBundle, key, -1);

                String key0 = String.format(Locale.US, "index_setting_info_block_%d_address_offset", index);
                // Missing block offsets are the running sum of the earlier block sizes: sizes 20
                // and 30 give offsets "0" and "20" and a block count of "2".
                if ((intData >= 0) && !memoryMapBundle.containsKey(key0)) {
                    memoryMapBundleCorrected.putString(key0, Integer.toString(totalDataSize));
                }

                totalDataSize += intData;
                rawBlockSize++;
            } else {
                break;
            }
        }
        if (rawBlockSize > 0) {
            String sizeKey = "index_setting_info_num_of_blocks";
            if (!memoryMapBundle.containsKey(sizeKey)) {
                memoryMapBundleCorrected.putString(sizeKey, Integer.toString(rawBlockSize));
            }
        }

        // Default constants.
        if (!memoryMapBundle.containsKey("data_response_header_size")) {
            memoryMapBundleCorrected.putString("data_response_header_size", Integer.toString(6));
        }
        if (!memoryMapBundle.containsKey("data_response_check_size")) {
            memoryMapBundleCorrected.putString("data_response_check_size", Integer.toString(2));
        }

        if (!memoryMapBundle.containsKey("word_size_in_bytes")) {
            memoryMapBundleCorrected.putString("word_size_in_bytes", Integer.toString(1));
        }

        if (ogscParameterBundle.containsKey("ogscConnectionCancelDelayTime") && !definitionBundle.containsKey("ogscConnectionCancelDelayTime")) {
            definitionBundle.putString("ogscConnectionCancelDelayTime", Integer.toString(getIntFromBundle(ogscParameterBundle, "ogscConnectionCancelDelayTime", -1)));
        }

        fullBundle.putBundle("model", definitionBundle);
        fullBundle.putBundle("memory_map", memoryMapBundleCorrected);

        OgscLog.logWithMethod(logTag, "getFullDeviceDefinition", DebugLog.eLogKind.E);
        return fullBundle;
    }

    private int getBlockDataSize(int index) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, index);

        // The default is the maximum sequence number plus one, for example 100 for a maximum of
        // 99. A request hint giving the user's key "1011" a non-negative data value, such as "30",
        // replaces it.
        int blockDataSize = (commandParser.getMaxSequenceNumber(index) + 1);
        if (equipmentSettings != null) {
            int blockUserId = commandParser.getUserId(index);
            if (blockUserId > 0) {
                Bundle _settingDataBundle = equipmentSettings.getBundle(String.format(Locale.US, "%d", blockUserId));
                if (_settingDataBundle != null) {
                    Bundle _settingBlockBundle = _settingDataBundle.getBundle(String.format(Locale.US, "%x", 0x1011));
                    if ((_settingBlockBundle != null) && _settingBlockBundle.containsKey("data")) {
                        String tmpDataSize = _settingBlockBundle.getString("data", String.valueOf(blockDataSize));
                        if (Integer.parseInt(tmpDataSize) >= 0) {
                            blockDataSize = Integer.parseInt(tmpDataSize);
                        }
                    }
                }
                OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, blockDataSize);
                return blockDataSize;
            }
        }
        return blockDataSize;
    }

    private int calculateMaxPayloadSize(boolean isRead, Bundle nowDefinition) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);

        int MTU = this.communicator.getStatus().getMtu();
        int iFrameSize;

        if (isRead) {
            // The frame is the smaller of the MTU and the model's frame length. With an MTU of 23
            // and a 64-byte frame: 23 - (6 + 2) = 15, rounded down to 14.
            iFrameSize = Math.min(MTU, deviceInfo2.getInt("single_access_read_frame_length"));
        } else {
            iFrameSize = Math.min(MTU, deviceInfo2.getInt("single_access_write_frame_length"));
        }

        int dataResponseHeaderSize = nowDefinition.getInt("data_response_header_size");
        int dataResponseCheckSize = nowDefinition.getInt("data_response_check_size");
        int maxSize = iFrameSize - (dataResponseHeaderSize + dataResponseCheckSize);

        if (maxSize % 2 != 0) {
            // Keep the size even.
            maxSize -= (maxSize % 2);
        }

        OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "maxSize:", maxSize," ,headerSize:",dataResponseHeaderSize," ,checkSize:",dataResponseCheckSize);
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);

        return maxSize;
    }

    private Bundle getInfoBundle() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.SE);
        // This is the memory map bundle itself, so every reader sees the values parseMemoryMap
        // stored.
        return bundle;
    }

    private Bundle getNowDateBundle() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        Bundle settingInfo = null;
        if (connectResult.containsKey("0")) {
            settingInfo = connectResult.getBundle("0");
        }
        if (settingInfo == null) {
            OgscLog.logWarningWithMethod(logTag, "getNowDateFromEquipmentSettingInfo", DebugLog.eLogKind.M, "settingInfo error");
            return null;
        }
        // The device's current time is kept under key "1001" in user "0". A missing user or key
        // gives null.
        String nowDateKey = Integer.toHexString(0x001001);
        Bundle nowDate = null;
        if (settingInfo.containsKey(nowDateKey)) {
            nowDate = settingInfo.getBundle(nowDateKey);
        }
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return nowDate;
    }

    private int getIntFromBundle(Bundle bundle, String key, int defaultValue) {
        int intData;
        if (bundle == null || !bundle.containsKey(key)) {
            intData = defaultValue;
        } else {
            Object objData = bundle.get(key);
            // A missing key gives the default. A value stored as anything other than a numeric
            // string, for example an Integer, gives -1.
            if (isNumericObject(objData)) {
                intData = Integer.parseInt(bundle.getString(key));
            } else {
                intData = -1;
            }
        }
        return intData;
    }

    private String getProductIndexString(byte[] data) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        String productIndex;

        // Only a 16-byte index is accepted; its first 14 bytes become 28 hex digits, and anything
        // else gives the empty string.
        if (data == null || data.length != 16) {
            OgscLog.logWarningWithMethod(logTag, "getProductIndexStringWithData", DebugLog.eLogKind.M, "data error");
            return "";
        }

        byte[] resultData = new byte[14];
        System.arraycopy(data, 0, resultData, 0, 14);

        productIndex = DataConvert.bytesToHex(resultData);
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return productIndex;
    }

    private synchronized StateMachine3 getDeviceInfo() {
        // The first call, from any event or public call, starts the handler thread, then builds
        // and starts the state machine.
        if (deviceInfo == null) {
            startHandlerThread();
            buildStateMachine();
        }
        return deviceInfo;
    }

    private String getTimeString(Calendar nowDate, int timeOffset) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        if (nowDate == null) {
            OgscLog.logWarningWithMethod(logTag, "getTimeStringWithDate", DebugLog.eLogKind.M, "date error");
            return null;
        }

        String timeString;
        Calendar nowDateCopy = (Calendar) nowDate.clone();
        // The offset is added on a clone, so the caller's Calendar is unchanged. One second added
        // to 23:59:59 rolls over to 00:00:00 of the next day.
        nowDateCopy.add(Calendar.SECOND, timeOffset);
        timeString = String.format(Locale.US, "%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d", nowDateCopy.get(Calendar.YEAR), nowDateCopy.get(Calendar.MONTH) + 1, nowDateCopy.get(Calendar.DATE), nowDateCopy.get(Calendar.HOUR_OF_DAY), nowDateCopy.get(Calendar.MINUTE), nowDateCopy.get(Calendar.SECOND));
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return timeString;
    }

    private String getTimeStringWithOffsetMsec(Calendar nowDate, int timeOffsetMsec) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        if (nowDate == null) {
            OgscLog.logWarningWithMethod(logTag, "getTimeStringWithDateOffsetMsec", DebugLog.eLogKind.M, "date error");
            return null;
        }

        String timeString;
        Calendar nowDateCopy = (Calendar) nowDate.clone();
        // For example, 10:00:00.400 plus 1600 ms and then one more second becomes 10:00:03, and
        // the seconds field prints as 03.
        nowDateCopy.add(Calendar.MILLISECOND, timeOffsetMsec);
        nowDateCopy.add(Calendar.SECOND, 1);
        timeString = String.format(Locale.US, "%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d", nowDateCopy.get(Calendar.YEAR), nowDateCopy.get(Calendar.MONTH) + 1, nowDateCopy.get(Calendar.DATE), nowDateCopy.get(Calendar.HOUR_OF_DAY), nowDateCopy.get(Calendar.MINUTE), nowDateCopy.get(Calendar.SECOND));
        lastCalendar = nowDateCopy;
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return timeString;
    }

    private boolean putUIntFromDefinition(Object defData, Bundle settingBundle) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        boolean isSuccess;
        if (defData instanceof String) {
            String key = (String) defData;
            int tmpData;
            try {
                // The value is hex. A value such as "FFFFFFFF", which does not fit an int, throws
                // and stores Integer.MAX_VALUE with a false result, so the address check fails.
                tmpData = Integer.parseInt(key, 16);
                if (tmpData >= 0) {
                    settingBundle.putInt(key, tmpData);
                    isSuccess = true;
                } else {
                    settingBundle.putInt(key, Integer.MAX_VALUE);
                    isSuccess = false;
                }
            } catch (NumberFormatException e) {
                OgscLog.logErrorWithMethodAndThrowable(logTag, "getUIntWithEquipmentDefinitionValue", DebugLog.eLogKind.M, e, e.getMessage());
                settingBundle.putInt(key, Integer.MAX_VALUE);
                isSuccess = false;
            }
        } else {
            return false;
        }
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return isSuccess;
    }

    private ArrayList getUpdateBlocks() {
        OgscLog.logWithTag(logTag, DebugLog.eLogKind.S);
        ArrayList updateRequiredBlocks = commandParser.getUpdateRequiredBlocks();
        ArrayList updateOptionalBlocks = commandParser.getUpdateOptionalBlocks();
        ArrayList settingInfoBlockNums = new ArrayList();
        // block 0
        settingInfoBlockNums.add(0);
        settingInfoBlockNums.addAll(updateRequiredBlocks);

        Bundle definitionValues = getInfoBundle();
        // block1->2->...->(index_setting_info_num_of_blocks)
        int nSettingInfoBlocks = definitionValues.getInt("index_setting_info_num_of_blocks");
        // check block update required.
        for (int blockNum = 1; blockNum <= nSettingInfoBlocks; blockNum++) {
            if (updateOptionalBlocks.contains(blockNum)) {
                // block size
                int blockSize = definitionValues.getInt(String.format(Locale.US, "index_setting_info_block_%d_size", blockNum));
                // block offset
                int blockOffset = definitionValues.getInt(String.format(Locale.US, "index_setting_info_block_%d_address_offset", blockNum));

                // get the offset(Byte) corresponding to the block.
                int settingUnsendSize = definitionValues.getInt("index_setting_pointer_unsend_size");  // bytes
                int wordSize = definitionValues.getInt("word_size_in_bytes");  // bytes
                // With a 4-byte unsent area, block offset 10 and 2-byte words, the block starts at
                // byte 24. A 20-byte block compares 18 bytes. A failed comparison, including a
                // short array, marks the block for update.
                int dataOffset = settingUnsendSize + (blockOffset * wordSize);  // bytes
                boolean isMatch = checkByteArrayMatchingWithAddress(dataOffset, blockSize - 2, responseData, lastStreamData);
                if (!isMatch) {
                    settingInfoBlockNums.add(blockNum);
                }
            }
        }
        // The LinkedHashSet removes duplicates while keeping the first-seen order, so block 0
        // stays first.
        ArrayList uniqueUpdateBlocks = new ArrayList(new LinkedHashSet(settingInfoBlockNums));
        OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "updateBlocks",uniqueUpdateBlocks," ,updateRequiredBlocks:",updateRequiredBlocks," ,updateOptionalBlocks:",updateOptionalBlocks);
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return uniqueUpdateBlocks;
    }

    private int getWaitTime(String issue, int defaultTime) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, issue);
        Bundle equipmentDefinition = settings.getBundle("ogscEquipmentDefinitionInfo");
        if (equipmentDefinition == null) {
            return defaultTime;
        }

        Bundle waitTime = null;
        if (equipmentDefinition.containsKey(issue)) {
            waitTime = equipmentDefinition.getBundle(issue);
        }
        if (waitTime == null) {
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "not define wait time.");
            return defaultTime;
        }

        String attribute = waitTime.getString("attr");
        if (attribute == null) {
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "not define attribute");
            return defaultTime;
        }

        String[] attrs = attribute.split(",");
        for (String attr : attrs) {
            // The first attribute containing "wait:" followed by a digit gives milliseconds,
            // divided to whole seconds: "retry:3,wait:2500" gives 2, and "wait:500" gives 0. A
            // non-numeric remainder keeps the default but still ends the search.
            boolean isMatch = Pattern.compile("wait:[0-9]").matcher(attr).find();
            OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "is match : ",isMatch);
            if (!isMatch) {
                continue;
            }

            String intervalTime = attr.replace("wait:", "");
            if (isNumeric(intervalTime)) {
                defaultTime = Integer.parseInt(intervalTime) / 1000;   // msec to sec
            }
            break;
        }
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
        return defaultTime;
    }

    private void initKeepVariables() {
        OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
        sequencer.add("initKeepVariable");
        // Called from the constructor and from finalizeCallback. commandParser is not reset, so
        // the parser keeps its memory map and format until CMD_SET_DEVICE_PARAMETER sets them
        // again.
        settings = createDefaultSettingsBundle();
        deviceInfo2 = createDefaultDeviceInfo();
        bundle = new Bundle();
        connection = null;
        equipmentParameterSet1 = OGSCEquipmentParameterSet1.PATTERN_0;
        equipmentParameterSet2 = OGSCEquipmentParameterSet2.PATTERN_0;
        equipmentName = null;
        blockLengths = null;
        indexList = null;
        customInfo = "";
        connectArg = 0;
        accessEndCount = 0;
        OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
    }

    private void startHandlerThread() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        // Each call starts a new looper thread; getDeviceInfo calls this only once, when it first
        // builds the machine.
        final HandlerThread handlerThread = new HandlerThread("OGSC_DEVICE_HANDLER");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

    // Builds the hierarchical connection state machine and starts it.
    private void buildStateMachine() {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        deviceInfo = new StateMachine3("OGSC:");

        // The four top states share stateEnterAction on entry. DISCONNECTED also runs
        // finalizeCallback, so every disconnect reports and resets.
        disconnectedState = new CompositeState(deviceInfo, stateEnterAction, null, null, "DISCONNECTED").addEntryAction(finalizeCallback);
        commandQueue = new CompositeState(deviceInfo, stateEnterAction, null, null, "CONNECTING");
        connectedState = new CompositeState(deviceInfo, stateEnterAction, null, null, "CONNECTED");
        disconnectingState = new CompositeState(deviceInfo, stateEnterAction, null, null, "DISCONNECTING");

        // All disconnect paths from the other top states pass through this junction, which
        // completes to DISCONNECTED.
        MultiTransactionState disconnectJunction = new EmptyMultiState(deviceInfo, "DISCONNECT_JUNCTION");

        // Connecting region: wait for the transport, branch on whether authentication is needed,
        // and end.
        StateMachine2 connectingRegion = commandQueue.addRegion();

        CompositeState waitOhqConnected = new CompositeState(connectingRegion, null,null,null, "WAIT_OHQ_CONNECTED");
        ConditionalState branchAuthentication = new ConditionalState(connectingRegion, "BRANCH_AUTHENTICATION");
        CompositeState authenticating = new CompositeState(connectingRegion, null, null, null, "AUTHENTICATING");
        FinalState endConnecting = new FinalState(connectingRegion, "END_CONNECTING");

        StateMachine2 authenticatingRegion = authenticating.addRegion();
        CompositeState requestAuth = new CompositeState(authenticatingRegion, authenticationSender, null, null, "REQUEST_AUTH");
        ConditionalState branchAuthCompleted = new ConditionalState(authenticatingRegion, "BRANCH_AUTH_COMPLETED");
        FinalState endAuthenticating = new FinalState(authenticatingRegion, "END_AUTHENTICATING");

        // Connected region: COMMUNICATION handles requests, and FINISH_COMMUNICATION ends access
        // and decides whether to keep the connection or go back.
        StateMachine2 connectedRegion = connectedState.addRegion();

        CompositeState communication = new CompositeState(connectedRegion, variableInitializer, null, null, "COMMUNICATION");
        CompositeState finishCommunication = new CompositeState(connectedRegion, checkWlExRequestHandler, null, null, "FINISH_COMMUNICATION").addEntryAction(clearReqCommandListHandler);
        StateMachine2 communicationRegion = communication.addRegion();
        CompositeState waitingRequest = new CompositeState(communicationRegion, clearReqCommandListHandler, null, null, "WAITING_REQUEST").addEntryAction(clearCallbackHandler);
        MultiTransactionState checkingMemoryMap = new CompositeState(communicationRegion, null, checkMemoryMapHandler, null, "CHECKING_MEMORY_MAP");
        CompositeState gettingSerialId = new CompositeState(communicationRegion, null, null, null, "GETTING_SERIAL_ID");
        CompositeState gettingDeviceSetting = new CompositeState(communicationRegion, null, null, null, "GETTING_DEVICE_SETTING");
        CompositeState readingMeasurement = new CompositeState(communicationRegion, null, null, null, "READING_MEASUREMENT");
        CompositeState settingDeviceSetting = new CompositeState(communicationRegion, updateDeviceSettingHandler, null, null, "SETTING_DEVICE_SETTING");
        CompositeState settingNotifySetting = new CompositeState(communicationRegion, null, null, null, "SETTING_NOTIFY_SETTING");
        CompositeState sendingTaskCommand = new CompositeState(communicationRegion, null, null, null, "SENDING_TASK_COMMAND");

        FinalState endCommunication = new FinalState(communicationRegion, "END_COMMUNICATION");

        ConditionalState branchOnGetSerialId = new ConditionalState(communicationRegion, "BRANCH_ON_GET_SERIAL_ID");
        ConditionalState branchOnGetDeviceSetting = new ConditionalState(communicationRegion, "BRANCH_ON_GET_DEVICE_SETTING");
        ConditionalState branchOnSetDeviceSetting = new ConditionalState(communicationRegion, "BRANCH_ON_SET_DEVICE_SETTING");
        ConditionalState branchOnFinishReadMeasurement = new ConditionalState(communicationRegion, "BRANCH_ON_FINISH_READ_MEASUREMENT");

        MultiTransactionState joinChangeWlBlockLength = new EmptyMultiState(communicationRegion, "JOIN_CHANGE_WL_BLOCK_LENGTH");
        // Finish region, in order: access-end BLE value, access end, keep-connection branch and
        // user-cancel branch, ending in CANCELING or DELAY_CANCELING.
        StateMachine2 finishCommunicationRegion = finishCommunication.addRegion();

        ConditionalState branchAccessEndBleValue = new ConditionalState(finishCommunicationRegion, "BRANCH_ACCESS_END_BLE_VALUE");
        CompositeState sendingAccessEndBleValue = new CompositeState(finishCommunicationRegion, null, sendAccessEndBleValueHandler, null, "SENDING_ACCESS_END_BLE_VALUE");
        ConditionalState branchAccessEnd = new ConditionalState(finishCommunicationRegion, "BRANCH_ACCESS_END");
        CompositeState sendingAccessEnd = new CompositeState(finishCommunicationRegion, null, sendAccessEndHandler,  accessEndAction, "SENDING_ACCESS_END");

        ConditionalState branchKeepConnection = new ConditionalState(finishCommunicationRegion, "BRANCH_KEEP_CONNECTION");
        ConditionalState branchUserCancel = new ConditionalState(finishCommunicationRegion, "BRANCH_USER_CANCEL");
        CompositeState delayCanceling = new CompositeState(finishCommunicationRegion, null, null, null, "DELAY_CANCELING");
        CompositeState canceling = new CompositeState(finishCommunicationRegion, disconnectCallback, null, null, "CANCELING");

        FinalState endFinishCommunication = new FinalState(finishCommunicationRegion, "END_FINISH_COMMUNICATION");

        StateMachine2 waitingRequestRegion = waitingRequest.addRegion();
        CompositeState keepingAliveLimited = new CompositeState(waitingRequestRegion, resetKeepAliveTimeAction, null, null, "KEEPING_ALIVE_LIMITED");
        CompositeState idle = new CompositeState(waitingRequestRegion, null, null, null ,"IDLE");
        CompositeState keepingAlive = new CompositeState(waitingRequestRegion, null, null, null, "KEEPING_ALIVE");
        StateMachine2 gettingSerialIdRegion = gettingSerialId.addRegion();
        ConditionalState branchGetSerialId = new ConditionalState(gettingSerialIdRegion, "BRANCH_GET_SERIAL_ID");
        CompositeState sendingAccessStart = new CompositeState(gettingSerialIdRegion, null, sendAccessStartHandler, null, "SENDING_ACCESS_START");
        ConditionalState branchSupportWlId = new ConditionalState(gettingSerialIdRegion, "BRANCH_SUPPORT_WLID");
        MultiTransactionState checkingProductIndex = new CompositeState(gettingSerialIdRegion, checkProductIndexHandler, null, null, "CHECKING_PRODUCT_INDEX");
        CompositeState gettingDeviceId = new CompositeState(gettingSerialIdRegion, getDeviceIdHandler, null, null, "GETTING_DEVICE_ID");

        FinalState endGettingSerialId = new FinalState(gettingSerialIdRegion, "END_GETTING_SERIAL_ID");
        StateMachine2 gettingDeviceSettingRegion = gettingDeviceSetting.addRegion();
        ConditionalState branchDeviceSetting = new ConditionalState(gettingDeviceSettingRegion, "BRANCH_DEVICE_SETTING");
        CompositeState readingReadIndex = new CompositeState(gettingDeviceSettingRegion, initReadIndexHandler, readReadIndexListener, null, "READING_READ_INDEX");
        MultiTransactionState parsingReadIndex = new CompositeState(gettingDeviceSettingRegion, parseReadIndexListener, null, null, "PARSING_READ_INDEX");
        FinalState endGettingDeviceSetting = new FinalState(gettingDeviceSettingRegion, "END_GETTING_DEVICE_SETTING");
        // reading measurement region.
        StateMachine2 readingMeasurementRegion = readingMeasurement.addRegion();
        ConditionalState branchReadMeasurement = new ConditionalState(readingMeasurementRegion, "BRANCH_READ_MEASUREMENT");
        CompositeState readingUserMeasurement = new CompositeState(readingMeasurementRegion, makeTransferInformationsListener, readMeasurementListener, null, "READING_USER_MEASUREMENT").addDoActivity(finishReadMeasurementListener);
        CompositeState waitParseMeasurement = new CompositeState(readingMeasurementRegion, sendListenerM, null, null, "WAIT_PARSE_MEASUREMENT");
        FinalState endReadingMeasurement = new FinalState(readingMeasurementRegion, "END_READING_MEASUREMENT");
        // setting device setting.
        StateMachine2 settingDeviceSettingRegion = settingDeviceSetting.addRegion();
        CompositeState writingWriteIndex = new CompositeState(settingDeviceSettingRegion, null, writeWriteIndexHandler, null, "WRITING_WRITE_INDEX");
        ConditionalState branchGetDeviceDetails = new ConditionalState(settingDeviceSettingRegion, "BRANCH_GET_DEVICE_DETAILS");
        CompositeState gettingDeviceDetails = new CompositeState(settingDeviceSettingRegion, getDeviceDetailsHandler, null, null, "GETTING_DEVICE_DETAILS");
        MultiTransactionState parsingWriteIndex = new CompositeState(settingDeviceSettingRegion, parseWriteIndexHandler, null, null, "PARSING_WRITE_INDEX");
        FinalState endSettingDeviceSetting = new FinalState(settingDeviceSettingRegion, "END_SETTING_DEVICE_SETTING");
        // setting notify setting
        StateMachine2 settingNotifySettingRegion = settingNotifySetting.addRegion();
        CompositeState startNotifySetting = new CompositeState(settingNotifySettingRegion, null, sendAccessStartBleValueHandler, null, "START_NOTIFY_SETTING");
        CompositeState writingNotifySetting = new CompositeState(settingNotifySettingRegion, makeNotifyCommandsHandler, writeNotifySettingHandler, null, "WRITING_NOTIFY_SETTING");
        CompositeState endNotifySetting = new CompositeState(settingNotifySettingRegion, null, sendAccessEndBleValueHandler, null, "END_NOTIFY_SETTING");
        FinalState endSettingNotifySetting = new FinalState(settingNotifySettingRegion, "END_SETTING_NOTIFY_SETTING");
        // sending task command.
        StateMachine2 sendingTaskCommandRegion = sendingTaskCommand.addRegion();
        CompositeState sendingSingleTaskCommand = new CompositeState(sendingTaskCommandRegion, null, sendSingleTaskCommandHandler, null, "SENDING_SINGLE_TASK_COMMAND");
        FinalState endSendingTaskCommand = new FinalState(sendingTaskCommandRegion, "END_SENDING_TASK_COMMAND");

        disconnectedState.addEventTransaction("CMD_SET_DEVICE_PARAMETER", null, null, setDeviceParameterCallback, null);
        // The CMD_CONNECT transition runs setArgConnectCallback first and then
        // connectCommandCallback, so listeners and settings are in place before the request is
        // built.
        disconnectedState.addEventTransaction("CMD_CONNECT", null, commandQueue, setArgConnectCallback, null).addAction(connectCommandCallback);
        commandQueue.addEventTransaction("EVT_CONNECTING", null, null, stateEnterAction, null);
        commandQueue.addEventTransaction("EVT_DISCONNECTING", null, disconnectingState , null, null);
        commandQueue.addEventTransaction("EVT_DISCONNECTED", null, disconnectJunction , null, null);
        commandQueue.addEventTransaction("INNER_EVT_COMMUNICATE_ERROR", null, disconnectJunction, setErrInfoCallback , null);
        // A disconnect while connecting records the cancel flag and asks the session to
        // disconnect. The state changes only when the resulting transport event arrives.
        commandQueue.addEventTransaction("CMD_DISCONNECT", null, null, setCancelFlagCallback , null).addAction(disconnectCallback);
        // Completion transition: CONNECTED is entered once the connecting region reaches
        // END_CONNECTING.
        commandQueue.addTransaction(null, connectedState , null, null);
        connectedState.addEventTransaction("EVT_DISCONNECTING", null, disconnectingState , null, null);
        connectedState.addEventTransaction("EVT_DISCONNECTED", null, disconnectJunction , null, null);
        connectedState.addEventTransaction("EVT_ON_STREAM_SUCCESS", null, null, onStreamSuccessAction, null);
        connectedState.addEventTransaction("EVT_WL_COM_RES", null, null, onReceiveWlCommandCallback, null);
        connectedState.addEventTransaction("EVT_SYS_COM_RES", null, null, sysCommandReceiver, null);
        // Names CONNECTED as its own target; it is raised by a terminating result code or by
        // streaming after a product index was read.
        connectedState.addEventTransaction("INNER_EVT_TERM_SINGLE_ACCESS", null, connectedState , null, null);
        disconnectingState.addEventTransaction("EVT_DISCONNECTED", null, disconnectJunction , null, null);

        disconnectJunction.addTransaction(null, disconnectedState , null, null);
        waitOhqConnected.addEventTransaction("EVT_CONNECTED", null, branchAuthentication, null, null);
        branchAuthentication.setTransactions(authenticationNeededCondition, authenticating, null, null, endConnecting, null, null);
        authenticating.addEventTransaction("EVT_SYS_COM_RES", null, null, sysCommandReceiver, null);
        authenticating.addTransaction(null, endConnecting , null, null);
        // The response is taken out of the pending list before its status is read, so
        // isCompletedSysResponse is true again for the next request.
        requestAuth.addEventTransaction("INNER_EVT_SYS_COM_RES_SUCCESS", null, branchAuthCompleted, removeSysCommandCallback , null).addAction(authenticationStatusHandler);
        requestAuth.addEventTransaction("INNER_EVT_SYS_COM_RES_ERROR", null, requestAuth, removeSysCommandCallback, null);
        // Until authenticationCompletedCondition holds, each successful response sends the request again.
        branchAuthCompleted.setTransactions(authenticationCompletedCondition, endAuthenticating, null, null, requestAuth, null, null);

        // COMMUNICATION completes into FINISH_COMMUNICATION when its region reaches
        // END_COMMUNICATION, which only SETTING_DEVICE_SETTING leads to.
        communication.addTransaction(null, finishCommunication , null, null);
        communication.addEventTransaction("CMD_DISCONNECT", null, finishCommunication, setCancelFlagCallback , null);
        // Each error kind goes to FINISH_COMMUNICATION and records its status as lastResult, which
        // then decides the end command and whether the connection is kept.
        communication.addEventTransaction("INNER_EVT_COMMUNICATE_ERROR", null, finishCommunication, setErrInfoCallback , null);
        communication.addEventTransaction("INNER_EVT_WL_COM_RES_ERROR", null, finishCommunication, setErrInfoCallback , null);
        communication.addEventTransaction("INNER_EVT_SYS_COM_RES_ERROR", null, finishCommunication, setErrInfoCallback , null);
        communication.addEventTransaction("EVT_DEVICE_DETAILS_ERROR", null, finishCommunication, setErrInfoCallback , null);

        // Completion back into COMMUNICATION happens only when the finish region reaches
        // END_FINISH_COMMUNICATION, the kept-connection path, and it counts one access end.
        finishCommunication.addTransaction(null, communication , incCountAccessEndHandler, null);
        finishCommunication.addEventTransaction("CMD_DISCONNECT", keepConnectionCondition, null, setCancelFlagCallback, null);

        // Five commands go through CHECKING_MEMORY_MAP and then the serial ID step. Notify
        // settings and task commands go directly to their own states.
        waitingRequest.addEventTransaction("CMD_GET_SERIAL_ID", null, checkingMemoryMap, setArgGetSerialIdHandler, null);
        waitingRequest.addEventTransaction("CMD_GET_DEVICE_SETTING", null, checkingMemoryMap, setArgGetDeviceSettingHandler, null);
        waitingRequest.addEventTransaction("CMD_READ_MEASUREMENT", null, checkingMemoryMap, setArgReadMeasurementListener, null);
        waitingRequest.addEventTransaction("CMD_READ_MEASUREMENT_RSM", null, checkingMemoryMap, setArgReadMeasurementRsmListener, null);
        waitingRequest.addEventTransaction("CMD_SET_DEVICE_SETTING", null, checkingMemoryMap, setDeviceSettingHandler, null);
        waitingRequest.addEventTransaction("CMD_SET_NOTIFY_SETTING", null, settingNotifySetting, setNotifySettingHandler, null);
        waitingRequest.addEventTransaction("CMD_SEND_TASK_COMMAND", null, sendingTaskCommand, setSendTaskCommandHandler, null);
        waitingRequest.addEventTransaction("CMD_SET_DEVICE_PARAMETER", null, null, setDeviceParameterCallback, null); // not effect checkingMemoryMap

        checkingMemoryMap.addTransaction(null, gettingSerialId , null, null);
        gettingSerialId.addTransaction(null, branchOnGetSerialId , null, null);
        gettingSerialId.addEventTransaction("INNER_EVT_IGNORE_ERROR", null, waitingRequest, commandCallback2, null);

        // Without a serial ID callback the flow goes on to read the device setting, and that is
        // where the device-setting, measurement and setting-write commands continue.
        branchOnGetSerialId.setTransactions(hasSerialIDCallback, waitingRequest, deviceSettingHandlerB, null, gettingDeviceSetting, null, null);
        gettingDeviceSetting.addEventTransaction("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);
        gettingDeviceSetting.addTransaction(null, branchOnGetDeviceSetting , null, null);

        // With no device setting callback, the next branch picks the write when a result callback
        // exists and the measurement read otherwise.
        branchOnGetDeviceSetting.setTransactions(hasDeviceSettingCallback, waitingRequest, readIndexStatusListener, null, branchOnSetDeviceSetting, null, null);
        branchOnSetDeviceSetting.setTransactions(hasDeviceSettingCallback2, settingDeviceSetting, null, null, readingMeasurement, null, null);
        readingMeasurement.addTransaction(null, branchOnFinishReadMeasurement , null, null);
        readingMeasurement.addEventTransaction("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);

        // getVitalDataCompleted passes no result callback, so the flow goes through
        // READING_MEASUREMENT. The measurement callback was cleared on entering WAITING_REQUEST,
        // so nothing is read, and this branch leads to SETTING_DEVICE_SETTING. A read with a
        // callback goes to KEEPING_ALIVE instead.
        branchOnFinishReadMeasurement.setTransactions(hasMeasurementCallback, keepingAlive, failureCallback, null, settingDeviceSetting, null, null);

        settingDeviceSetting.addTransaction(null, endCommunication, null, null);
        settingDeviceSetting.addEventTransaction("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, joinChangeWlBlockLength, null, null);
        settingDeviceSetting.addEventTransaction("CMD_DISCONNECT",  cancelSuccessCondition, null , null, null);

        // End of each operation, it always returns to waitingRequest. 
        settingNotifySetting.addTransaction(null, waitingRequest, notifySettingDoneAction, null);
        // sending task command ends, it always returns to waitingRequest. 
        sendingTaskCommand.addTransaction(null, waitingRequest, taskCommandDoneAction, null);

        // After a block-length change, both command lists are cleared and the flow starts again
        // from CHECKING_MEMORY_MAP.
        joinChangeWlBlockLength.addTransaction(null, checkingMemoryMap, clearReqCommandListHandler , null);

        branchAccessEndBleValue.setTransactions(sentAccessStartBleValue, sendingAccessEndBleValue, null, null, branchAccessEnd, null, null);
        sendingAccessEndBleValue.addEventTransaction("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, removeSysCommandCallback , null);
        // A failed end BLE value records the error and still removes the command, so the state can
        // leave through isCompletedSysResponse.
        sendingAccessEndBleValue.addEventTransaction("INNER_EVT_SYS_COM_RES_ERROR", null, null, setErrInfoCallback , null).addAction(removeSysCommandCallback);
        sendingAccessEndBleValue.addTransaction(isCompletedSysResponse, branchAccessEnd, null, null);

        branchAccessEnd.setTransactions(sentAccessStart, sendingAccessEnd, null, null, branchKeepConnection, null, null);
        sendingAccessEnd.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, null, removeWlCommandCallback , null);
        sendingAccessEnd.addEventTransaction("INNER_EVT_WL_COM_RES_ERROR", null, null, setErrInfoCallback , null).addAction(removeWlCommandCallback);
        sendingAccessEnd.addTransaction(isCompletedWlResponse, branchKeepConnection, null, null);

        // A kept connection ends the finish region. Otherwise a user cancel disconnects at once,
        // and a session without one waits in DELAY_CANCELING for a resumed read, a disconnect or
        // the delay timeout.
        branchKeepConnection.setTransactions(keepConnectionCondition, endFinishCommunication, null, null, branchUserCancel, null, null);
        branchUserCancel.setTransactions(isUserCancel, canceling, null, null, delayCanceling, null, null);
        delayCanceling.addEventTransaction("CMD_READ_MEASUREMENT_RSM", null, communication, readMeasurementRsmAction , null);
        delayCanceling.addEventTransaction("CMD_DISCONNECT", null, canceling, null , null);

        // keepingAlive.
        keepingAliveLimited.addTransaction(isEndKeepingAliveLimited, idle, null, null);

        // This skips straight to the end when hasSerialID already holds; otherwise access
        // start is sent first.
        branchGetSerialId.setTransactions(hasSerialID, endGettingSerialId, null, null, sendingAccessStart, null, null);
        // storeProductIndexHandler runs before the command is removed, so the nonce is set when
        // isCompletedWlResponse lets the state leave.
        sendingAccessStart.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, null, storeProductIndexHandler , null).addAction(removeWlCommandCallback);
        sendingAccessStart.addTransaction(isCompletedWlResponse, branchSupportWlId, null, null);
        branchSupportWlId.setTransactions(wlIdSupportCondition, checkingProductIndex, null, null, gettingDeviceId, null, null);
        // Both serial ID paths leave only once hasSerialID holds.
        checkingProductIndex.addTransaction(hasSerialID, endGettingSerialId, null, null);
        // setDeviceIdHandler sets the path that hasSerialID then reads for the completion
        // transition just below.
        gettingDeviceId.addEventTransaction("EVT_DEVICE_DETAILS_SUCCESS", null, null, setDeviceIdHandler, null);
        gettingDeviceId.addTransaction(hasSerialID, endGettingSerialId, null, null);

        branchDeviceSetting.setTransactions(hasReadIndexCondition, endGettingDeviceSetting, null, null, readingReadIndex, null, null);
        // Each read response is appended before removal. Once every read of readReadIndexListener
        // has been answered, PARSING_READ_INDEX follows.
        readingReadIndex.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, null, storeReadIndexListener, null).addAction(removeWlCommandCallback);
        readingReadIndex.addTransaction(isCompletedWlResponse, parsingReadIndex, null, null);
        parsingReadIndex.addTransaction(hasReadIndexCondition, endGettingDeviceSetting, null, null);
        // reading measurement.
        branchReadMeasurement.setTransactions(hasMeasurementCallback, readingUserMeasurement, null, null, endReadingMeasurement, null, null);
        readingUserMeasurement.addTransaction(measurementCompletedCondition, waitParseMeasurement, null, null);
        // The read ends only when FinishParseMeasurementCallback's work raises
        // INNER_EVT_FINISH_MEASUREMENT.
        waitParseMeasurement.addEventTransaction("INNER_EVT_FINISH_MEASUREMENT", null, endReadingMeasurement, null , null);
        // setting device setting
        writingWriteIndex.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, null, removeWlCommandCallback, null);
        // GETTING_DEVICE_DETAILS runs only when firmware update is supported; otherwise the
        // written binary is parsed at once.
        writingWriteIndex.addTransaction(isCompletedWlResponse, branchGetDeviceDetails, null, null);
        branchGetDeviceDetails.setTransactions(firmwareUpdateCondition, gettingDeviceDetails, null, null, parsingWriteIndex, null, null);
        gettingDeviceDetails.addEventTransaction("EVT_DEVICE_DETAILS_SUCCESS", null, parsingWriteIndex, null, null);
        parsingWriteIndex.addTransaction(null, endSettingDeviceSetting, null, null);
        // setting notify setting
        startNotifySetting.addEventTransaction("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, removeSysCommandCallback, null);
        startNotifySetting.addTransaction(isCompletedSysResponse, writingNotifySetting, null, null);
        writingNotifySetting.addEventTransaction("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, removeSysCommandCallback, null);
        writingNotifySetting.addTransaction(isCompletedSysResponse, endNotifySetting, null, null);
        endNotifySetting.addEventTransaction("INNER_EVT_SYS_COM_RES_SUCCESS", null, null, removeSysCommandCallback, null);
        endNotifySetting.addTransaction(isCompletedSysResponse, endSettingNotifySetting, null, null);
        // sending task command
        sendingSingleTaskCommand.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, endSendingTaskCommand, removeWlCommandCallback, null);
        sendingSingleTaskCommand.addEventTransaction("INNER_EVT_IGNORE_ERROR", null, endSendingTaskCommand, removeWlCommandCallback, null); // ignore set task command error.
        // A block-length change during a task command removes the command and is turned into error
        // code 4 through issueFrameLengthErrorHandler.
        sendingSingleTaskCommand.addEventTransaction("INNER_EVT_WL_BLOCK_LENGTH_CHANGED", null, null, removeWlCommandCallback, null).addAction(issueFrameLengthErrorHandler);
        readingUserMeasurement.addEventTransaction("INNER_EVT_WL_COM_RES_SUCCESS", null, null, measurementCompleteAction, null).addAction(removeWlCommandCallback);
        // Authentication times out after the ogscAuthenticationTimeout setting, 30000 ms by
        // default; a setting of 0 or less gives -1 from the provider.
        authenticating.addTimedTransactionWithListener(null, null, authenticationTimeoutHandler, authenticationTimeout, null, eventCallback, "TIMEOUT_AUTHENTICATING");
        // Every 29000 ms the limited keep-alive sends a read and adds 29000 to keepAliveTime;
        // KEEPING_ALIVE sends the same read with no limit.
        keepingAliveLimited.addTimedTransactionWithListener(null, null, keepAliveHandler, keepAliveTimeout, keepAliveTimeout, eventCallback, "TIMEOUT_KEEP_ALIVE_LIMITED").addAction(incKeepAliveTimeHandler);
        keepingAlive.addTimedTransactionWithListener(null, null, keepAliveHandler, keepAliveTimeout, keepAliveTimeout, eventCallback, "TIMEOUT_KEEP_ALIVE");
        // With the default delay of 0 the delayed cancel moves on to CANCELING at once.
        delayCanceling.addTimedTransactionWithListener(null, canceling, null, delayDisconnectTimeout, null, eventCallback, "TIMEOUT_DELAY_DISCONNECT");
        deviceInfo.start3();
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
    }

	private void initVariables() {
		OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
		sequencer.add("initVariable");
		synchronized (commandList) {
			commandList.clear();
		}
		synchronized (pendingCallbacks) {
			pendingCallbacks.clear();
		}
		initialized = false;
		pairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT;
		lastPairingStatus = OGSCParingStatus.OGSC_AUTHENTICATION_INIT;
		// Clearing nonce and the definition path makes the next communication send access start
		// and read the serial ID again.
		nonce = null;
		deviceDefinitionPath = null;
		connectable = true;
		accessLocked = false;
		lastStreamData = new byte[0];
		connectResult = new Bundle();
		responseData = new byte[0];
		cachedBundle = new Bundle();
		deviceSettingSource = null;
		lastCalendar = null;
		accessStartNanos = 0;
		deviceDetails.clear();
		accessCommand = null;
		deviceSettingList = new ArrayList<>();
		pendingDeviceSettingList = null;
		equipmentSettings = null;
		eventQueue.clear();
		calendar = null;
		sequenceInfos = new ArrayList<>();
		accessStarted = false;
		notificationList = null;
		pendingResults = new ArrayList<Bundle>();
		sequenceNumber = 0;
		responseBuffer = null;
		connectionCallback = null;
		deviceSettingCallback = null;
		measurementCallback = null;
		measurementListener = null;
		bytesCallback = null;
		listCallback = null;
		resultCallback = null;
		// A zero lastResult lets the next access end use the OK form unless a cancel flag says
		// otherwise.
		lastResult = ResultFactory.create(0);
		activeCommandCount = 0;
		keepAliveTime = 0;
		OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
	}

	final boolean hasActiveConnection() {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
		boolean isState = false;
		if (accessCommand != null) {
			// True whenever an access end was sent and its state is not 1; false before any access
			// end in this communication.
			if (accessCommand.getState() != 1) {
				isState = true;
			}
		}
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, isState);
		return isState;
	}

	private boolean isNumericObject(Object obj) {
		// Only strings can be numeric here; other objects give false, which getIntFromBundle turns
		// into -1.
		if (obj instanceof String) {
			return isNumeric((String)obj);
		}
		return false;
	}

	private boolean isResultOk(byte b) {
		if (b == 0x00) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkByteArrayMatchingWithAddress(int address, int size, byte[] source, byte[] target) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, address, ",", size);
		boolean matched = false;
		if (source == null || target == null || address < 0 || size <= 0) {
			OgscLog.logWarningWithMethod(logTag, "checkByteArrayMatchingWithAddress", DebugLog.eLogKind.M, "data error");
			return false;
		}
		// For address 24 and size 18, both arrays must have at least 42 bytes; bytes 24 to 41 are
		// then compared.
		long endAddress = address + size;
		if (endAddress > source.length || endAddress > target.length) {
			OgscLog.logWarningWithMethod(logTag, "checkByteArrayMatchingWithAddress", DebugLog.eLogKind.M, "address and size error");
			return false;
		}
		byte[] sourcePart = new byte[source.length];
		byte[] targetPart = new byte[target.length];
		System.arraycopy(source, address, sourcePart, 0, size);
		System.arraycopy(target, address, targetPart, 0, size);
		matched = true;
		for (int i = 0; i < size; i++) {
			if (sourcePart[i] != targetPart[i]) {
				matched = false;
				break;
			}
		}
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, matched);
		return matched;
	}

	private boolean hasNonce() {
		return nonce != null;
	}

	/** The notification setting is done: its list and the CRC of its commands are dropped. */
	void resetNotification() {
		notificationList = null;
		sequenceNumber = 0;
	}

	/** Authentication data (the access start's product index, the nonce) is present. */
	private boolean hasAuthenticationData() {
		return hasNonce();
	}

	/** The code of a setting-reflect error (result byte 0xE8). */
	private long getResultErrorCode(OhqWlCommand res) {
		return ResultCode.SETTING_REFLECT_ERROR;
	}

	/** Time to wait before the access end so the device takes the updated time: the adjusted time. */
	private long getUpdateTime() {
		return getAdjustedTime();
	}

	/** The notification commands are sent by writeNotifySetting, the do-activity that follows. */
	private void startNotifyCommands() {
		OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "notify commands:", notifySettingCommands.size());
	}

	private StatusInfo checkResultCode(OhqWlCommand res) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
		StatusInfo result;
		// A zero byte is success. 0xE8 maps to SETTING_REFLECT_ERROR, and any other byte becomes
		// its unsigned value as the code, for example 0x81 gives 129. onReceiveWlCommandCallback
		// then compares that code with the ignorable codes.
		byte statusCode = res.getResultCode();
		if (isResultOk(statusCode)) {
			result = ResultFactory.create(0);
		} else {
			OgscLog.logWarningWithMethod(logTag, "checkResultCode", DebugLog.eLogKind.M, "resultCode:", Integer.toHexString(statusCode & 0xff), ",reqPacket:", res.getRequest(), ",resPacket:", res.getResponse());
			if (statusCode == (byte)0xE8) {
				result = ResultFactory.create(getResultErrorCode(res), "SettingReflectError OGSCWlpDevice.checkResultCode");
			} else {
				result = ResultFactory.create(statusCode & 0xff, "OtherCheckRusltError OGSCWlpDevice.checkResultCode");
			}
		}
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
		return result;
	}

	private void notifyEvent(Object obj, Object... args) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, obj);
		// Posted without eventCallback, unlike issueEvent, so only the event name is added to the
		// sequencer.
		getDeviceInfo().issueEventAsync(obj, null, args);
		sequencer.add(String.valueOf(obj));
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
	}

	private void addDataLog(byte[] data, String message) {
		OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
		String convertedData = DataConvert.bytesToHex(data);
		if (convertedData != null) {
			pendingEvents.add(message + convertedData);
		}
		accumulatedTime++;
		OgscLog.logStateWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
	}

	final void issueEvent(Object obj, Object... args) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, obj);
		// Asynchronous like notifyEvent, but the result is reported to eventCallback.
		getDeviceInfo().issueEventAsync(obj, eventCallback, args);
		sequencer.add(String.valueOf(obj));
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
	}

	final Bundle filterUserSettings(Bundle bundle) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
		Bundle userSettings = BundleUtils.copy(bundle);
		Bundle filteredBundle = new Bundle();
		// For list [1, 3] and users 0 to 3 in the bundle, users 1, 3 and 0 are kept. A null list
		// keeps every user.
		if (deviceSettingList != null) {
			Iterator<Integer> iterator = deviceSettingList.iterator();
			while (iterator.hasNext()) {
				Integer num = iterator.next();
				OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "userID:", num);
				Bundle setting = userSettings.getBundle(num.toString());
				if (setting != null) {
					filteredBundle.putBundle(num.toString(), setting);
				}
			}
			Bundle defaultSetting = userSettings.getBundle("0");
			if (defaultSetting != null) {
				filteredBundle.putBundle("0", defaultSetting);
			}
			userSettings = filteredBundle;
		}
		Bundle result = addDeviceInfoWithDictionary(userSettings);
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
		return result;
	}

	final void onReadMeasurement(Bundle bundle, OgscResumeInfo resumeInfo, StatusInfo statusInfo) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, "resumeInfo:", resumeInfo);
		ProgressCallback listener = listCallback;
		BundleResultCallback callback = measurementCallback;
		// Counted before the callback, so the first record is delivered with number 1.
		this.pendingCount++;
		if (listener == null) {
			if (callback == null) {
				OgscLog.logErrorWithMethod(logTag, "onReadMeasurement", DebugLog.eLogKind.M, "callback is null.");
			} else {
				OgscLog.logWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.S, "vitalData:", bundle, ", errorInfo:", statusInfo);
				if (!statusInfo.isZeroCode()) {
					OgscLog.logDetailWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.M, "vitalData[", pendingCount + completedCount, "] is error. vitalData:", bundle, ", errorInfo:", statusInfo);
				}
				callback.onBundleResult(bundle, statusInfo);
				OgscLog.logWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.E);
			}
		} else {
			OgscLog.logWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.S, "vitalData:", bundle, ", errorInfo:", statusInfo);
			if (!statusInfo.isZeroCode()) {
				OgscLog.logDetailWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.M, "vitalData[", pendingCount + completedCount, "] is error. vitalData:", bundle, ", errorInfo:", statusInfo);
			}
			listener.onSegmentResult(bundle, resumeInfo, firstIndexNo, pendingCount + completedCount, statusInfo);
			OgscLog.logWithMethod(logTag, "callback.onGetVitalData", DebugLog.eLogKind.E);
		}
		/* 該当ユーザーの受信件数を加算する */
		if (indexList != null && resumeInfo != null) {
			int userId = resumeInfo.getUserId();
			// Every position matching the record's user is incremented; a user missing from
			// indexList is not counted.
			for (int i = 0; i < indexList.length; i++) {
				if (userId == indexList[i]) {
					blockLengths[i]++;
				}
			}
		}
	}

	private Bundle convertOhqParameterSection(Bundle deviceDefinition) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
		if (deviceDefinition == null) {
			OgscLog.logWarningWithMethod(logTag, "convertOhqParameterSection", DebugLog.eLogKind.M, "deviceDefinition is null.");
			return null;
		}
		Bundle ohqParameter = deviceDefinition.getBundle("ohq_parameter");
		if (ohqParameter == null) {
			return null;
		}
		Bundle converted = new Bundle();
		// Only a positive MTU and a check flag exactly "true" or another present string are passed
		// on; the flag is true only for "true".
		int mtuSize = getIntFromBundle(ohqParameter, "ohqMtuSize", -1);
		if (mtuSize > 0) {
			converted.putInt("ohqMtuSize", mtuSize);
		}
		String useCheckFlag = ohqParameter.getString("ohqUseCheckFlag");
		if (useCheckFlag != null) {
			converted.putBoolean("ohqUseCheckFlag", useCheckFlag.equals("true"));
		}
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E);
		return converted;
	}

	@Override
	public StatusInfo setSettings(Bundle params) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
		OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, params);
		StatusInfo errorInfo;
		// A null bundle returns success without issuing any event.
		if (params == null) {
			OgscLog.logWithTag(logTag, DebugLog.eLogKind.M, "parameter is null.");
			errorInfo = ResultFactory.create(0);
		} else if (communicator.getStatus() == null) {
			OgscLog.logWarningWithMethod(logTag, "setDeviceParameter", DebugLog.eLogKind.M, "OHQDevice is null.");
			errorInfo = ResultFactory.create(16, "OHQDeviceIsNull OGSCWlpDevice.setDeviceParameter");
		} else {
			if (issueEventWithResult("CMD_SET_DEVICE_PARAMETER", params)) {
				errorInfo = ResultFactory.create(0);
				OgscLog.logDetailWithMethod(logTag, "setDeviceParameter", DebugLog.eLogKind.E, errorInfo);
			} else {
				OgscLog.logErrorWithMethod(logTag, "setDeviceParameter", DebugLog.eLogKind.M, "can not call.");
				errorInfo = ResultFactory.create(16, "CannotCallEvent OGSCWlpDevice.setDeviceParameter");
			}
		}
		return errorInfo;
	}

	@Override
	public StatusInfo setRecordList(int i, ArrayList arrayList, ProgressCallback callback) {
		OgscLog.logDetailWithMethod(logTag, "getVitalData", DebugLog.eLogKind.S, "parameter:", i, ", resumeInfos:", arrayList);
		StatusInfo result;
		if (communicator.getStatus() == null) {
			OgscLog.logWarningWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "OHQDevice is null.");
			result = ResultFactory.create(16, "OHQDeviceIsNull OGSCWlpDevice.getVitalDataWithResume");
		} else if (arrayList == null || OgscResumeInfo.hasDuplicateUserIds(arrayList) || callback == null) {
			OgscLog.logWarningWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "argument is null.");
			result = ResultFactory.create(2, "ResumesOrVitalDataResumeCallbackIsNULL OGSCWlpDevice.getVitalDataWithResume");
		} else {
			// The argument order matches setArgReadMeasurementRsmListener: transfer flags, resume
			// infos and progress callback.
			if (issueEventWithResult("CMD_READ_MEASUREMENT_RSM", i, arrayList, callback)) {
				result = ResultFactory.create(0);
				OgscLog.logDetailWithMethod(logTag, "getVitalData", DebugLog.eLogKind.E, "errorInfo:", result);
			} else {
				OgscLog.logErrorWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "can not call.");
				result = ResultFactory.create(16, "CannotCallEvent OGSCWlpDevice.getVitalDataWithResume");
			}
		}
		return result;
	}

	@Override
	public StatusInfo setEquipmentData(int i, OgscResumeInfo resumeInfo, ProgressCallback callback) {
		// A single resume info is wrapped in a one-element list and goes through the same checks.
		ArrayList<OgscResumeInfo> resumes = new ArrayList<>();
		resumes.add(resumeInfo);
		return setRecordList(i, resumes, callback);
	}

	@Override
	public StatusInfo requestDataByIndex(int i, int i2, ResultDispatcher flag) {
		return connect(i, i2, flag, null);
	}

	@Override
	public StatusInfo sendCommandData(int i, byte[] bytes, int i2, ResultDispatcher flag, DeviceListener flag1, OGSCEquipmentParameterSet1 equipmentParameterSet1, OGSCEquipmentParameterSet2 equipmentParameterSet2) {
		// The parameter sets are applied even when the connect request is then rejected.
		setEquipmentParameterSets(equipmentParameterSet1, equipmentParameterSet2);
		StatusInfo result = connectWithKey(i, bytes, i2, flag, flag1);
		return result;
	}

	@Override
	public StatusInfo startSession(ArrayList arrayList, Bundle bundle, BundleResultCallback callback, CountCallback countCallback) {
		// Passing true marks all vital data as transferred, so the transfer flags start at 0.
		return getVitalData(arrayList, bundle, callback, countCallback, true);
	}

	@Override
	public StatusInfo startRead(Bundle bundle) {
		// A fresh TimeSetting is passed, so updateTimeSetting decides whether the device clock is
		// written.
		return getVitalDataCompleted(bundle, new TimeSetting());
	}

	@Override
	public StatusInfo cancelOperation() {
		// The non-forced cancel, flag 2, which also makes the access end an error end.
		return setEnabled(false);
	}

	private boolean isNumeric(String str) {
		if (str.length() == 0) {
			return false;
		}
		// Accepts "12", "-3", ".5" and "1.5", and rejects "1." and "abc"; the empty string returns
		// false before the pattern runs.
		boolean matches = Pattern.compile("^\\-?[0-9]*\\.?[0-9]+$").matcher(str).find();
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, matches);
		return matches;
	}

	private Boolean issueEventWithResult(Object obj, Object... args) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, obj);
		// Runs synchronously on the calling thread and reports SUCCESS only when the current state
		// took the event. The result also goes to eventCallback so the sequencer records it.
		EIssueEventResult eventResult = getDeviceInfo().issueEventSync(obj, args);
		boolean result;
		if (eventResult == EIssueEventResult.SUCCESS) {
			result = true;
		} else {
			result = false;
		}
		eventCallback.onEventResult(obj, eventResult);
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, result);
		return result;
	}

	private Bundle addDeviceInfoWithDictionary(Bundle bundle) {
		if(bundle==null){
			OgscLog.logWarningWithMethod(logTag,"addDeviceInfoWithDictionary", DebugLog.eLogKind.M,"deviceSetting is null.");
			return null;
		}
		Bundle systemBundle = bundle.getBundle("0");
		if (systemBundle == null) {
			systemBundle = new Bundle();
		}

		if (connectable) {
			// The lock status goes into user "0" under key "d", the hex of 13, only on the product
			// index path after an SBCC failure.
			if (accessLocked) {
				Bundle lockStatus = new Bundle();
				lockStatus.putString("data", "0");
				lockStatus.putInt("exponent", 0);
				lockStatus.putInt("unit", 0);
				systemBundle.putBundle(String.format(Locale.US, "%x", Integer.valueOf(13)), lockStatus);
			}
		}

		// Both firmware text entries are added under keys "1d" and "1e" only when firmware update
		// is supported and both details are present.
		if (deviceInfo2.getBoolean("firmware_update_support")
				&& deviceDetails.getString(DeviceInfoKey.SECOND_TEXT_INFO, null) != null
				&& deviceDetails.getString(DeviceInfoKey.THIRD_TEXT_INFO, null) != null) {
			Bundle dataDevice = new Bundle();
			dataDevice.putString("data", deviceDetails.getString(DeviceInfoKey.SECOND_TEXT_INFO));
			dataDevice.putInt("exponent", 0);
			dataDevice.putInt("unit", 0);
			systemBundle.putBundle(String.format(Locale.US, "%x", Integer.valueOf(29)), dataDevice);

			Bundle dataSubDevice = new Bundle();
			dataSubDevice.putString("data", deviceDetails.getString(DeviceInfoKey.THIRD_TEXT_INFO));
			dataSubDevice.putInt("exponent", 0);
			dataSubDevice.putInt("unit", 0);
			systemBundle.putBundle(String.format(Locale.US, "%x", Integer.valueOf(30)), dataSubDevice);
		}

		// The caller receives a copy with user "0" replaced by the extended entry.
		Bundle result = BundleUtils.copy(bundle);
		result.putBundle("0", systemBundle);
		return result;
	}

	private byte[] convertIndexData(byte[] data) {
		OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S, data);
		if(data==null){
			OgscLog.logWarningWithMethod(logTag,"convertIndexData", DebugLog.eLogKind.M,"data is null.");
			return null;
		}
		int iLen = data.length;
		// With byte reversal on, 01 02 03 04 becomes 02 01 04 03; otherwise the bytes are copied
		// unchanged. An odd or zero length gives null.
		if(iLen % 2 == 0 && iLen != 0){
			byte[] res = new byte[iLen];
			System.arraycopy(data, 0, res, 0, iLen);
			/* 2バイト単位でバイト順を入れ替える */
			if(commandParser.getReverseSendData()==1){
				for(int i=0;i<iLen;i+=2){
					res[i] = data[i+1];
					res[i+1] = data[i];
				}
			}
			OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.E, res);
			return res;
		} else{
			OgscLog.logWarningWithMethod(logTag,"convertIndexData", DebugLog.eLogKind.M,"data length error");
			return null;
		}
	}

	private void logUserPointerStatus(Bundle deviceSetting) {
		OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.S);
		if (deviceSetting==null || deviceSetting.isEmpty()){
			return;
		}
		int size = deviceSetting.size();

		// The keys are "1003" for the unsent count and "1002" for the pointer, in upper-case hex.
		String unreadCommand = String.format("%04X", Integer.valueOf(4099));
		String pointerCommand = String.format("%04X", Integer.valueOf(4098));
		// Users are numbered 1 to size-1: a bundle holding "0", "1" and "2" logs users 1 and 2.
		for (int i = 1; i < size; i++) {
			String userNo = String.valueOf(i);
			Bundle userSettings = deviceSetting.getBundle(userNo);
			if (userSettings != null) {
				if (userSettings.getBundle(pointerCommand) != null || userSettings.getBundle(unreadCommand) != null) {
					StringBuilder stringBuilder = new StringBuilder("User").append(userNo).append(" ");
					Bundle unreadBundle = userSettings.getBundle(unreadCommand);
					if (unreadBundle != null) {
						stringBuilder.append("unsendNum").append("=").append(unreadBundle.getString("data")).append(" ");
					}
					Bundle pointerBundle = userSettings.getBundle(pointerCommand);
					if (pointerBundle != null) {
						stringBuilder.append("pointer").append("=").append(pointerBundle.getString("data"));
					}
					OgscLog.logDetailWithTag("OGSCWlpDevice", DebugLog.eLogKind.M, stringBuilder.toString());
				}
			}
		}
		OgscLog.logWithTag("OGSCWlpDevice", DebugLog.eLogKind.E);
	}

    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo getVitalData(ArrayList userIds, Bundle requestHint, BundleResultCallback vitalDataCallback, CountCallback completedCallback, Boolean aborted) {
        OgscLog.logDetailWithMethod(logTag, "getVitalData", DebugLog.eLogKind.S, userIds, ",", aborted);
        OgscLog.logWithTag(logTag, DebugLog.eLogKind.S, requestHint);
        if (communicator.getStatus() == null) {
            OgscLog.logWarningWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.create(0x10, "OHQDeviceIsNull OGSCWlpDevice.getVitalData");
        } else if (vitalDataCallback != null && completedCallback != null && userIds != null && !userIds.isEmpty()) {
            // Every element must be an Integer; a single negative ID rejects the whole call with
            // code 2.
            for (Object userId : userIds) {
                if ((Integer) userId < 0) {
                    OgscLog.logWarningWithMethod("OGSCWlpDevice", "getVitalData", DebugLog.eLogKind.M, "userIds is illegal.");
                    return ResultFactory.create(2, "UserIdsIsIllegal OGSCWlpDevice.getVitalData");
                }
            }

            if (!this.issueEventWithResult("CMD_READ_MEASUREMENT", userIds, requestHint, vitalDataCallback, completedCallback, aborted)) {
                OgscLog.logErrorWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "can not call.");
                return ResultFactory.create(0x10, "CannotCallEvent OGSCWlpDevice.getVitalData");
            } else {
                jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
                OgscLog.logDetailWithMethod(logTag, "getVitalData", DebugLog.eLogKind.E, statusInfo);
                return statusInfo;
            }
        } else {
            OgscLog.logWarningWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "argument is null or empty.");
            return ResultFactory.create(2, "VitalDataCallbackOrCompletedCallbackOrUserIdsIsNULL OGSCWlpDevice.getVitalData");
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo setNotification(StringCallback productIndexHandler) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        if (communicator.getStatus() == null) {
            OgscLog.logWarningWithMethod(logTag, "getProductIndex", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.create(0x10, "OHQDeviceIsNull OGSCWlpDevice.getProductIndex");
        }
        if (productIndexHandler == null) {
            OgscLog.logWarningWithMethod(logTag, "getProductIndex", DebugLog.eLogKind.M, "argument is null.");
            return ResultFactory.create(2, "CallbackIsNULL OGSCWlpDevice.getProductIndex");
        }
        // CMD_GET_SERIAL_ID is taken only in WAITING_REQUEST; in any other state the call returns
        // 0x10.
        if (!this.issueEventWithResult("CMD_GET_SERIAL_ID", productIndexHandler)) {
            OgscLog.logErrorWithMethod(logTag, "getProductIndex", DebugLog.eLogKind.M, "can not call.");
            return ResultFactory.create(0x10, "CannotCallEvent OGSCWlpDevice.getProductIndex");
        } else {
            jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
            OgscLog.logDetailWithMethod(logTag, "getProductIndex", DebugLog.eLogKind.E, statusInfo);
            return statusInfo;
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo getVitalDataCompleted(Bundle parameter, TimeSetting timeSetting, boolean isFirst) {
        return this.getVitalDataCompletedInternal(parameter, timeSetting, isFirst);
    }

    @Override
    public int getDeviceState() {
        // The constructor sets this to 1 and it does not change in this class.
        return connectionStep;
    }

    @Override
    public Boolean isKeepConnectionDevice() {
        return deviceInfo2.getBoolean("keep_connection_support");
    }

    /** Writes the notification settings (CMD_SET_NOTIFY_SETTING); 0x10 when the event cannot be taken. */
    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo setNotificationSetting(ArrayList<NotificationSetting> settings, CompletionCallback callback) {
        if (!this.issueEventWithResult("CMD_SET_NOTIFY_SETTING", settings, callback)) {
            return ResultFactory.create(0x10, "CannotCallEvent OGSCWlpDevice.setNotificationSetting");
        }
        return ResultFactory.create(0);
    }

    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo getVitalDataCompleted(Bundle parameter, TimeSetting timeSetting) {
        // isFirst only appears in the log of getVitalDataCompletedInternal.
        return this.getVitalDataCompletedInternal(parameter, timeSetting, true);
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo sendList(ArrayList commands, BundleCallback sendListCallback) {
        OgscLog.logStateWithTag(logTag, DebugLog.eLogKind.S);
        if (communicator.getStatus() == null) {
            OgscLog.logWarningWithMethod(logTag, "getDeviceSetting", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.create(0x10, "OHQDeviceIsNull OGSCWlpDevice.getDeviceSetting");
        }
        if (sendListCallback == null) {
            OgscLog.logWarningWithMethod(logTag, "getDeviceSetting", DebugLog.eLogKind.M, "argument is null.");
            return ResultFactory.create(2, "CallbackIsNULL OGSCWlpDevice.getDeviceSetting");
        }
        // The command list may be null; only the callback is checked.
        if (!this.issueEventWithResult("CMD_GET_DEVICE_SETTING", commands, sendListCallback)) {
            OgscLog.logErrorWithMethod(logTag, "getDeviceSetting", DebugLog.eLogKind.M, "can not call.");
            return ResultFactory.create(0x10, "CannotCallEvent OGSCWlpDevice.getDeviceSetting");
        } else {
            jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
            OgscLog.logDetailWithMethod(logTag, "getDeviceSetting", DebugLog.eLogKind.E, statusInfo);
            return statusInfo;
        }
    }

    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo getVitalDataCompletedInternal(Bundle parameter, TimeSetting timeSetting, boolean isFirst) {
        OgscLog.logDetailWithMethod(logTag, "getVitalDataCompleted", DebugLog.eLogKind.S, timeSetting, ",", isFirst);
        OgscLog.logWithTag(logTag, DebugLog.eLogKind.S, parameter);
        if (communicator.getStatus() == null) {
            OgscLog.logWarningWithMethod(logTag, "getVitalDataCompleted", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.create(0x10, "OHQDeviceIsNull OGSCWlpDevice.getVitalDataCompleted");
        } else {
            // Null arguments are replaced, so the time-setting path always has a TimeSetting to
            // decide on.
            if (parameter == null) {
                parameter = new Bundle();
            }

            if (timeSetting == null) {
                timeSetting = new TimeSetting();
            }

            // No user list and no callback are passed; see BRANCH_ON_FINISH_READ_MEASUREMENT for
            // how this reaches SETTING_DEVICE_SETTING.
            if (!this.issueEventWithResult("CMD_SET_DEVICE_SETTING", null, parameter, timeSetting, null)) {
                OgscLog.logErrorWithMethod(logTag, "getVitalDataCompleted", DebugLog.eLogKind.M, "can not call");
                return ResultFactory.create(0x10, "CannotCallEvent OGSCWlpDevice.getVitalDataCompleted");
            } else {
                jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
                OgscLog.logDetailWithMethod(logTag, "getVitalDataCompleted", DebugLog.eLogKind.E, statusInfo);
                return statusInfo;
            }
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo sendSingle(ByteCallback callback) {
        OgscLog.logDetailWithMethod(logTag, "setStreamingCallback", DebugLog.eLogKind.S, callback);
        if (communicator.getStatus() == null) {
            OgscLog.logWarningWithMethod(logTag, "setStreamingCallback", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.create(0x10, "OHQDeviceIsNull OGSCWlpDevice.setStreamingCallback");
        } else {
            // This call issues no state machine event, so it works in any state; the stream
            // listener is set or cleared directly on the session status.
            connection = callback;

            jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo;
            if (callback == null) {
                statusInfo = communicator.getStatus().writeData(null);
            } else {
                statusInfo = communicator.getStatus().writeData(streamListener);
            }

            OgscLog.logDetailWithMethod(logTag, "setStreamingCallback", DebugLog.eLogKind.E, statusInfo);
            return statusInfo;
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo sendRawData(byte[] command, ByteResultCallback sendRawDataCallback) {
        OgscLog.logDetailWithMethod(logTag, "sendTaskCommand", DebugLog.eLogKind.M, command, ",", sendRawDataCallback);
        if (communicator.getStatus() == null) {
            OgscLog.logWarningWithMethod(logTag, "sendTaskCommand", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.create(0x10, "OHQDeviceIsNull OGSCWlpDevice.sendTaskCommand");
        } else if (command != null && sendRawDataCallback != null) {
            // CMD_SEND_TASK_COMMAND is taken only in WAITING_REQUEST.
            if (!this.issueEventWithResult("CMD_SEND_TASK_COMMAND", command, sendRawDataCallback)) {
                OgscLog.logErrorWithMethod(logTag, "sendTaskCommand", DebugLog.eLogKind.M, "can not call");
                return ResultFactory.create(0x10, "CannotCallEvent OGSCWlpDevice.sendTaskCommand");
            } else {
                jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
                OgscLog.logDetailWithMethod(logTag, "sendTaskCommand", DebugLog.eLogKind.E, statusInfo);
                return statusInfo;
            }
        } else {
            OgscLog.logWarningWithMethod(logTag, "sendTaskCommand", DebugLog.eLogKind.M, "argument is null.");
            return ResultFactory.create(2, "TaskCommandOrCallbackIsNULL OGSCWlpDevice.sendTaskCommand");
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo startTransfer(ArrayList commands, Bundle parameter, FlagCallback completionHandler) {
        OgscLog.logDetailWithMethod(logTag, "setDeviceSetting", DebugLog.eLogKind.S, commands, ",", completionHandler);
        OgscLog.logWithTag(logTag, DebugLog.eLogKind.S, parameter);
        if (communicator.getStatus() == null) {
            OgscLog.logWarningWithMethod(logTag, "setDeviceSetting", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.create(0x10, "OHQDeviceIsNull OGSCWlpDevice.setDeviceSetting");
        }
        if (completionHandler == null) {
            OgscLog.logWarningWithMethod(logTag, "setDeviceSetting", DebugLog.eLogKind.M, "argument is null.");
            return ResultFactory.create(2, "CallbackIsNULL OGSCWlpDevice.setDeviceSetting");
        }
        if (parameter == null) {
            parameter = new Bundle();
        }
        // A fresh TimeSetting goes with every settings write, so the device time is considered on
        // each one.
        TimeSetting timeSetting = new TimeSetting();
        if (!this.issueEventWithResult("CMD_SET_DEVICE_SETTING", commands, parameter, timeSetting, completionHandler)) {
            OgscLog.logErrorWithMethod(logTag, "setDeviceSetting", DebugLog.eLogKind.M, "can not call");
            return ResultFactory.create(0x10, "CannotCallEvent OGSCWlpDevice.setDeviceSetting");
        } else {
            jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
            OgscLog.logDetailWithMethod(logTag, "setDeviceSetting", DebugLog.eLogKind.E, statusInfo);
            return statusInfo;
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo setEnabled(boolean force) {
        OgscLog.logDetailWithMethod(logTag, "connectCancel", DebugLog.eLogKind.S, force);
        if (!OGSCManager.checkBluetoothPermission()) {
            OgscLog.logRecordWithTag(logTag, DebugLog.eLogKind.M, "BluetoothPermission is insufficient.");
            return ResultFactory.create(35, "InsufficientBTPermission OGSCWlpDevice.connectCancel");
        } else if (communicator.getStatus() == null) {
            OgscLog.logWarningWithMethod(logTag, "connectCancel", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.create(0x10, "OHQDeviceIsNull OGSCWlpDevice.connectCancel");
        } else {
            // The flag becomes 1 for a forced cancel and 2 otherwise, as setCancelFlagCallback
            // stores it.
            Object object = force ? 1 : 2;
            if (!this.issueEventWithResult("CMD_DISCONNECT", object)) {
                OgscLog.logErrorWithMethod(logTag, "connectCancel", DebugLog.eLogKind.M, "can not call.");
                return ResultFactory.create(0x10, "CannotCallEvent OGSCWlpDevice.connectCancel");
            } else {
                jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
                OgscLog.logDetailWithMethod(logTag, "connectCancel", DebugLog.eLogKind.E, statusInfo);
                return statusInfo;
            }
        }
    }

    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo connect(int method, int reserve, ResultDispatcher connectCallback, DeviceListener deviceCallback) {
        // Connecting without a key falls back to the default key in connectWithKey.
        return this.connectWithKey(method, null, reserve, connectCallback, deviceCallback);
    }

    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo connectWithKey(int method, byte[] key, int reserve, ResultDispatcher connectCallback, DeviceListener deviceCallback) {
        OgscLog.logDetailWithMethod(logTag, "connect", DebugLog.eLogKind.S, method, ",", reserve);
        // The checks run in order: Bluetooth permission, then session status, then the connect
        // callback. The device listener may be null.
        if (!OGSCManager.checkBluetoothPermission()) {
            OgscLog.logRecordWithTag(logTag, DebugLog.eLogKind.M, "BluetoothPermission is insufficient.");
            return ResultFactory.create(35, "InsufficientBTPermission OGSCWlpDevice.connect");
        } else if (communicator.getStatus() == null) {
            OgscLog.logWarningWithMethod(logTag, "connect", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.create(0x10, "OHQDeviceIsNull OGSCWlpDevice.connect");
        } else if (connectCallback == null) {
            OgscLog.logWarningWithMethod(logTag, "connect", DebugLog.eLogKind.M, "argument is null.");
            return ResultFactory.create(2, "CallbackIsNULL OGSCWlpDevice.connect");
        } else {
            if (key == null) {
                key = authKey;
            }

            // The five arguments must match the types setArgConnectCallback and
            // connectCommandCallback check: Integer, byte[], Integer, dispatcher and listener.
            if (!this.issueEventWithResult("CMD_CONNECT", method, key, reserve, connectCallback, deviceCallback)) {
                OgscLog.logErrorWithMethod(logTag, "connect", DebugLog.eLogKind.M, "can not call.");
                return ResultFactory.create(0x10, "CannotCallEvent OGSCWlpDevice.connect");
            } else {
                jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
                OgscLog.logDetailWithMethod(logTag, "connect", DebugLog.eLogKind.E, statusInfo);
                return statusInfo;
            }
        }
    }

}
