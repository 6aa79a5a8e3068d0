package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import androidx.appcompat.widget.p_2;

import app.callback.BundleCallback;
import app.callback.BundleResultCallback;
import app.callback.ByteResultCallback;
import app.callback.CompletionCallback;
import app.callback.FlagCallback;
import app.callback.ProgressCallback;
import app.callback.StringCallback;
import event.EventLog;
import fsm.Action;
import fsm.ActionWithArg;
import fsm.Guard;
import java.util.ArrayList;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqTransport;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.SysCommand;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import ble.statemachine.StateMachine3;
import status.ResultFactory;
import wlp.ErrorFactory;
import wlp.WlpCharacteristics;

/**
 * 機能：WLPデバイスクラス定義
 */
public class OGSCWlpDevice implements OGSCDeviceOperations {

    private EventLog eventLog                                         = new EventLog();
    private Bundle settings                                           = createSettings();
    private Bundle deviceInfo2                                        = createDeviceInfo();
    private Bundle extraBundle                                        = new Bundle();
    /**
     * commandList and pendingCallbacks are final because they also serve as their own locks. Every
     * read and write of them is synchronized on the list.
     */
    private final ArrayList commandList                               = new ArrayList();
    private final ArrayList pendingCallbacks                          = new ArrayList();
    private boolean initialized                                       = false;
    String deviceDefinitionPath                                       = null;
    byte[] lastStreamData                                             = null;
    Bundle connectResult                                              = null;
    private byte[] responseData                                       = null;
    Bundle cachedBundle                                               = null;
    TimeSetting deviceSettingSource                                   = null;
    private ArrayList deviceSettingList                               = new ArrayList();
    private ArrayList pendingDeviceSettingList                        = null;
    private Bundle equipmentSettings                                  = null;

    OgscWlpMeasurement communicationCallback                          = null;

    private boolean accessStarted                                     = false;
    private ArrayList notificationList                                = null;
    private ArrayList notifySettingCommands                           = new ArrayList();
    private int sequenceNumber                                        = 0;
    private byte[] responseBuffer                                     = null;
    StringCallback connectionCallback                                 = null;
    BundleCallback deviceSettingCallback                              = null;
    private BundleResultCallback measurementCallback                  = null;
    ByteResultCallback bytesCallback                                  = null;
    ProgressCallback listCallback                                     = null;
    FlagCallback resultCallback                                       = null;
    /**
     * Starts at code 0. Results are treated as success only when isZeroCode() holds.
     */
    StatusInfo lastResult                                             = ResultFactory.fromCode(0);
    int activeCommandCount                                            = 0;
    private int keepAliveTime                                         = 0;
    final OhqTransport communicator;
    final String logTag;
    final OgscMemoryMapAnalyzer commandParser;

    private final Action setDeviceSettingHandler                      = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "setArgSetDeviceSetting", DebugLog.eLogKind.S);

            // On an argument type mismatch nothing is assigned, so the values from the previous
            // event stay in place.
            if (!StateMachine3.checkEventArgs(new Class[]{ArrayList.class, Bundle.class, TimeSetting.class, FlagCallback.class}, args)) {
                return;
            }

            deviceSettingList = (ArrayList)args[0];
            cachedBundle = (Bundle)args[1];
            deviceSettingSource = (TimeSetting)args[2];
            resultCallback = (FlagCallback)args[3];

            // A pending list, when present, overrides the list just passed in args[0].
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

            // Both the connect result and the last stream data must be non-empty. Otherwise this
            // returns with only a warning and issues no error event.
            if ((connectResult == null) || connectResult.isEmpty()
                    || lastStreamData == null || 0 == lastStreamData.length) {
                // readIndexが不正
                OgscLog.logWarningWithMethod(logTag, "updateDeviceSetting", DebugLog.eLogKind.M,
                        "readIndex is null.");
                return;
            }

            // Gives the parser a non-null bundle when no write-index bundle was passed in.
            if (null == cachedBundle) {
                // writeIndexBundleがNull
                cachedBundle = new Bundle();
            }
            // Order matters: the device settings are prepared first, the time-setting source is
            // applied only when given, and the write index is prepared last.
            prepareDeviceSettings();

            if (null != deviceSettingSource) {
                applyDeviceSettingSource();
            }
            prepareWriteIndex();

            // Prefers the binary from an earlier write-index step over the last read stream. It
            // works on a clone, so responseData and lastStreamData keep their old contents if
            // either parser step below fails.
            final byte[] writeIndexBinary = (null != responseData && 0 != responseData.length) ? responseData.clone() : lastStreamData.clone();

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


            // Checksums are applied after the settings are written into the binary, so they are
            // computed over the updated contents.
            ret = commandParser.applyIndexCheckSums(writeIndexBinary);
            if (!ret.isZeroCode()) {
                // チェックサム書き込み失敗
                OgscLog.logWarningWithMethod(logTag, "updateDeviceSetting", DebugLog.eLogKind.M,
                        "fail set checkSum.", " errorCode:", ret);
                issueEvent("INNER_EVT_COMMUNICATE_ERROR", ret);
                return;
            }
            // responseData is replaced only after both the settings and the checksums were
            // written. writeWriteIndexHandler sends exactly this buffer.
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

            sendWriteIndex(responseData);

            OgscLog.logEndWithMethod(logTag, "writeWriteIndex", DebugLog.eLogKind.E);
        }
    };

    private final Action parseWriteIndexHandler                       = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "parseWriteIndex", DebugLog.eLogKind.S);

            // Replaces cachedBundle with the bundle parsed from the current responseData.
            cachedBundle = commandParser.parseSettingInfoIndex(responseData);

            OgscLog.logEndWithMethod(logTag, "parseWriteIndex", DebugLog.eLogKind.E);
        }
    };

    private final Action getDeviceDetailsHandler                      = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "getDeviceDetails", DebugLog.eLogKind.S);

            final ArrayList characteristics = new ArrayList();
            // Firmware update characteristics are added only when the device info flag is set.
            // Bundle.getBoolean returns false for a missing key. Otherwise the listener is
            // registered with an empty list.
            if (deviceInfo2.getBoolean("firmware_update_support")) {
                characteristics.add(WlpCharacteristics.FIRMWARE_UPDATE_CONTROL);
                characteristics.add(WlpCharacteristics.FIRMWARE_UPDATE_DATA);
            }
            communicator.getStatus().register(characteristicListener, characteristics);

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

            p_2.a(args[1]);

            completionCallback = null;

            OgscLog.logEndWithMethod(logTag, "setArgSetNotifySetting", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg sendAccessStartBleValueHandler        = new ActionWithArg() {
        @Override
        public void execute(final ActionArgs control, final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "sendAccessStartBleValue", DebugLog.eLogKind.S);

            final SysCommand cmd = createAccessStartCommand();
            final StatusInfo ret = sendSysCommand(cmd);

            if (!ret.isZeroCode()) {
                // 送信失敗
                OgscLog.logWarningWithMethod(logTag, "sendAccessStartBleValue", DebugLog.eLogKind.M,
                        "fail send command.");
                issueEvent("INNER_EVT_COMMUNICATE_ERROR", ret);
                return;
            }
            // Set only after a successful send. The sentAccessStartBleValue guard reads it.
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

            // An empty command list is reported as a communication error with code 1 instead of
            // being treated as nothing to do.
            if (notifySettingCommands.isEmpty()) {
                OgscLog.logWarningWithMethod(logTag, "writeNotifySetting", DebugLog.eLogKind.M,
                        "no mNotifySettingCommands.");
                issueEvent("INNER_EVT_COMMUNICATE_ERROR", ResultFactory.fromCodeWithMessage(
                        1, "NoNotifySettingCommands OGSCWlpDevice.writeNotifySetting"));
                return;
            }

            SysCommand cmd;
            StatusInfo ret;
            while (!control.isCanceled() && !notifySettingCommands
                    .isEmpty()) {

                // Each command is removed before it is sent. On a send failure or a cancel, the
                // loop stops and the commands not yet sent stay in the list.
                cmd = (SysCommand)notifySettingCommands.remove(0);

                // 各指定Characteristicに書き込み
                ret = sendSysCommand(cmd);

                if (!ret.isZeroCode()) {
                    // 送信失敗
                    OgscLog.logWarningWithMethod(logTag, "writeNotifySetting", DebugLog.eLogKind.M,
                            "fail send command.");
                    issueEvent("INNER_EVT_COMMUNICATE_ERROR", ret);
                    // Stops after the first failed send, so only one error event is issued per
                    // run.
                    break;
                }
            }
            OgscLog.logEndWithMethod(logTag, "writeNotifySetting", DebugLog.eLogKind.E);
        }
    };

    private final Action notifySettingDoneAction                      = new NotifySettingCallback(this);

    private final Action setSendTaskCommandHandler                    = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "setArgSendTaskCommand", DebugLog.eLogKind.S);

            if (!StateMachine3.checkEventArgs(new Class[]{byte[].class, ByteResultCallback.class}, args)) {
                return;
            }

            // Stores the payload for sendSingleTaskCommandHandler, which runs later.
            responseBuffer = (byte[])args[0];
            bytesCallback = (ByteResultCallback)args[1];

            OgscLog.logEndWithMethod(logTag, "setArgSendTaskCommand", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg sendSingleTaskCommandHandler          = new ActionWithArg() {
        @Override
        public void execute(final ActionArgs control, final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "sendSingleTaskCommand", DebugLog.eLogKind.S);

            // Builds the task command from the buffer stored by setSendTaskCommandHandler, so that
            // handler must run first.
            final OhqCommand cmd = createTaskCommand(responseBuffer);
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

            // lastResult is set before the event is issued, so the event handling can read it. The
            // event carries a single null argument.
            lastResult = ErrorFactory.fromCodeWithMessage(4,
                    "WlBlockLengthChanged OGSCWlpDevice.issueFrameLengthErrorEvent");
            issueEvent("INNER_EVT_WL_COM_RES_ERROR", new Object[]{null});

            OgscLog.logWithMethod(logTag, "issueFrameLengthErrorEvent", DebugLog.eLogKind.E);
        }
    };

    private final Action taskCommandDoneAction                        = new TaskCommandCallback(this);

    private final Action checkWlExRequestHandler                      = new Action() {
        @Override
        public void execute(final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "checkWlExRequest", DebugLog.eLogKind.S);

            // Reset first, so an empty command list or a null head command leaves the flag false.
            // The early return on an empty list skips the end log.
            initialized = false;
            final OhqCommand cmd;
            synchronized (commandList) {
                if (commandList.size() == 0) {
                    return;
                }
                // Only the head of the request list is checked, read while holding the list's
                // lock.
                cmd = (OhqCommand)commandList.get(0);
            }
            if (cmd != null) {
                final int requestCode = cmd.getRequestCode();

                // initialized becomes true only for request codes 3, 0 and 15. sentAccessStart
                // reads this flag.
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

            // Each list is cleared under its own lock, then the transport status is cleared.
            // Afterwards both isCompleted guards evaluate to true.
            synchronized (commandList) {
                commandList.clear();
            }
            synchronized (pendingCallbacks) {
                pendingCallbacks.clear();
            }
            communicator.getStatus().clear();
            OgscLog.logEndWithMethod(logTag, "clearReqCommandList", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg sendAccessEndBleValueHandler          = new ActionWithArg() {
        @Override
        public void execute(final ActionArgs control, final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "sendAccessEndBleValue", DebugLog.eLogKind.S);

            final SysCommand cmd = createAccessEndCommand(true);
            final StatusInfo ret = sendSysCommand(cmd);

            if (!ret.isZeroCode()) {
                // 送信失敗
                OgscLog.logWarningWithMethod(logTag, "sendAccessEndBleValue", DebugLog.eLogKind.M,
                        "fail send command.");
                issueEvent("INNER_EVT_COMMUNICATE_ERROR", ret);
                return;
            }
            // Cleared only when the access-end command was sent. After a failed send it stays
            // true.
            accessStarted = false;
            OgscLog.logEndWithMethod(logTag, "sendAccessEndBleValue", DebugLog.eLogKind.E);
        }
    };

    private final ActionWithArg sendAccessEndHandler                  = new ActionWithArg() {
        @Override
        public void execute(final ActionArgs control, final Object source, final Object... args) {
            OgscLog.logWithMethod(logTag, "sendAccessEnd", DebugLog.eLogKind.S);

            final StatusInfo ret = sendAccessEndCommand(control);
            // Returns early on a failed send or a cancel, which skips the end log.
            if (!ret.isZeroCode() || control.isCanceled()) {
                return;
            }
            OgscLog.logEndWithMethod(logTag, "sendAccessEnd", DebugLog.eLogKind.E);
        }
    };

    private final Action accessEndAction                              = new SetDeviceSettingCallback(this);

    private final Guard isCompletedWlResponse                         = new Guard() {
        @Override
        public boolean evaluate(final Object source, final Object... args) {
            boolean result;
            synchronized (commandList) {
                // True once every queued WL request has been removed from commandList.
                result = commandList.isEmpty();
            }
            OgscLog.logWithMethod(logTag, "isCompletedWlResponse", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard isCompletedSysResponse                        = new Guard() {
        @Override
        public boolean evaluate(final Object source, final Object... args) {
            boolean result;
            synchronized (pendingCallbacks) {
                // True once no system-command callbacks remain pending.
                result = pendingCallbacks.isEmpty();
            }
            OgscLog.logWithMethod(logTag, "isCompletedSysResponse", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard sentAccessStartBleValue                       = new Guard() {
        @Override
        public boolean evaluate(final Object source, final Object... args) {
            final boolean result = accessStarted;
            OgscLog.logWithMethod(logTag, "sentAccessStartBleValue", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard sentAccessStart                               = new Guard() {
        @Override
        public boolean evaluate(final Object source, final Object... args) {
            // True only with authentication data and when checkWlExRequest did not match the head
            // request.
            final boolean result = hasAuthenticationData() && !initialized;
            OgscLog.logWithMethod(logTag, "sentAccessStart", DebugLog.eLogKind.SE, result);
            return result;
        }
    };

    private final Guard isUserCancel                                  = new Guard() {
        @Override
        public boolean evaluate(final Object source, final Object... args) {
            // Any non-zero active command count counts as a user cancel.
            final boolean result = activeCommandCount != 0;
            OgscLog.logWithMethod(logTag, "isUserCancel", DebugLog.eLogKind.SE, result);
            return result;
        }
    };

    private final Guard isEndKeepingAliveLimited                      = new Guard() {
        @Override
        public boolean evaluate(final Object source, final Object... args) {
            boolean result = true;
            // Without authentication data the result is always true.
            if (hasAuthenticationData()) {
                // Bundle.getInt returns 0 for a missing key, and 0 falls in the range that ends
                // keep-alive.
                final int ogscKeepAliveTimeLimit = settings
                        .getInt("ogscKeepAliveTimeLimit");
                // Returns false (keep alive) when the limit is negative, or when it exceeds 60000
                // and keepAliveTime + 58000 is still below it. Example: limit 120000 and
                // keepAliveTime 30000 gives 88000 < 120000, so false; keepAliveTime 70000 gives
                // 128000, so true. A limit from 0 to 60000 always gives true.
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
        public boolean evaluate(final Object source, final Object... args) {
            // A serial ID is present only when the path is non-null and non-empty.
            final boolean result = deviceDefinitionPath != null && !deviceDefinitionPath.isEmpty();
            OgscLog.logWithMethod(logTag, "hasSerialID", DebugLog.eLogKind.SE, result);
            return result;
        }
    };

    private final Guard hasSerialIDCallback                           = new Guard() {
        @Override
        public boolean evaluate(final Object source, final Object... args) {
            final boolean result = connectionCallback != null;
            OgscLog.logWithMethod(logTag, "hasSerialIDCallback", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard hasDeviceSettingCallback                      = new Guard() {
        @Override
        public boolean evaluate(final Object source, final Object... args) {
            final boolean result = deviceSettingCallback != null;
            OgscLog.logWithMethod(logTag, "hasDeviceSettingCallback", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

    private final Guard hasDeviceSettingCallback2                     = new Guard() {
        @Override
        public boolean evaluate(final Object source, final Object... args) {
            final boolean result = resultCallback != null;
            OgscLog.logWithMethod(logTag, "hasSetDeviceSettingCallback", DebugLog.eLogKind.SE,
                    new Object[]{});
            return result;
        }
    };

    private final Guard hasMeasurementCallback                        = new Guard() {
        @Override
        public boolean evaluate(final Object source, final Object... args) {
            // Either the measurement callback or the list callback is enough.
            final boolean result = (measurementCallback != null || listCallback != null);
            OgscLog.logWithMethod(logTag, "hasMeasurementCallback", DebugLog.eLogKind.SE,
                    result);
            return result;
        }
    };

}
