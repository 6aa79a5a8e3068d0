package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;
import android.os.Bundle;

import java.util.ArrayList;
import app.callback.BundleCallback;
import app.callback.BundleResultCallback;
import app.callback.ByteCallback;
import app.callback.ByteResultCallback;
import app.callback.CountCallback;
import app.callback.DeviceListener;
import app.callback.FlagCallback;
import app.callback.ResultDispatcher;
import app.callback.StringCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqTransport;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import result.ResultFactory;

/**
 * Device wrapper that checks its arguments and forwards each request as a named event through
 * issueEventWithResult. Each public call returns a StatusInfo right away: 0 when the event was
 * issued, 0x10 when the transport status is null or the event could not be issued, 2 for bad
 * arguments, and 35 for missing Bluetooth permission.
 */
public class OGSCWlpDevice implements OGSCDeviceOperations {

    final String logTag;
    private final Object lock = new Object();
    final OhqTransport communicator;
    private OGSCParingStatus pairingStatus;
    private boolean initialized = false;
    private final ArrayList pendingCallbacks = new ArrayList();
    private Bundle bundle = new Bundle();
    private final ArrayList commandList = new ArrayList();
    // Key used when connecting without an explicit one
    private static final byte[] authKey = new byte[16];

    /**
     * Holds the callback last given to sendSingle, and is overwritten even when that callback is
     * null.
     */
    ByteCallback connection = null;

    /**
     * The null-status check runs before the argument checks, so with no device status the result
     * is always 0x10, even when the arguments are also bad.
     */
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo getVitalData(ArrayList userIds, Bundle requestHint, BundleResultCallback vitalDataCallback, CountCallback completedCallback, Boolean aborted) {
        AppLogger.logDetailWithMethod(logTag, "getVitalData", DebugLog.eLogKind.S, userIds, ",", aborted);
        AppLogger.logWithTag(logTag, DebugLog.eLogKind.S, requestHint);
        if (communicator.getStatus() == null) {
            AppLogger.logWarningWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.createError(0x10, "OHQDeviceIsNull OGSCWlpDevice.getVitalData");
        } else if (vitalDataCallback != null && completedCallback != null && userIds != null && !userIds.isEmpty()) {
            // Every element must be a non-null Integer, because the cast throws for anything else.
            // All ids are checked before anything is issued, so one negative id rejects the whole
            // request with code 2 and no event goes out.
            for (Object userId : userIds) {
                if ((Integer) userId < 0) {
                    AppLogger.logWarningWithMethod("OGSCWlpDevice", "getVitalData", DebugLog.eLogKind.M, "userIds is illegal.");
                    return ResultFactory.createError(2, "UserIdsIsIllegal OGSCWlpDevice.getVitalData");
                }
            }

            // userIds, requestHint and aborted are passed on unchanged. requestHint is never
            // checked for null here.
            if (!this.issueEventWithResult("CMD_READ_MEASUREMENT", userIds, requestHint, vitalDataCallback, completedCallback, aborted)) {
                AppLogger.logErrorWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "can not call.");
                return ResultFactory.createError(0x10, "CannotCallEvent OGSCWlpDevice.getVitalData");
            } else {
                jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
                AppLogger.logDetailWithMethod(logTag, "getVitalData", DebugLog.eLogKind.E, statusInfo);
                return statusInfo;
            }
        } else {
            AppLogger.logWarningWithMethod(logTag, "getVitalData", DebugLog.eLogKind.M, "argument is null or empty.");
            return ResultFactory.createError(2, "VitalDataCallbackOrCompletedCallbackOrUserIdsIsNULL OGSCWlpDevice.getVitalData");
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo setNotification(StringCallback productIndexHandler) {
        AppLogger.logStateWithTag(logTag, DebugLog.eLogKind.S);
        if (communicator.getStatus() == null) {
            AppLogger.logWarningWithMethod(logTag, "getProductIndex", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.createError(0x10, "OHQDeviceIsNull OGSCWlpDevice.getProductIndex");
        }
        if (productIndexHandler == null) {
            AppLogger.logWarningWithMethod(logTag, "getProductIndex", DebugLog.eLogKind.M, "argument is null.");
            return ResultFactory.createError(2, "CallbackIsNULL OGSCWlpDevice.getProductIndex");
        }
        if (!this.issueEventWithResult("CMD_GET_SERIAL_ID", productIndexHandler)) {
            AppLogger.logErrorWithMethod(logTag, "getProductIndex", DebugLog.eLogKind.M, "can not call.");
            return ResultFactory.createError(0x10, "CannotCallEvent OGSCWlpDevice.getProductIndex");
        } else {
            jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
            AppLogger.logDetailWithMethod(logTag, "getProductIndex", DebugLog.eLogKind.E, statusInfo);
            return statusInfo;
        }
    }

    /**
     * Public entry that always passes isFirst as true.
     */
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo getVitalDataCompleted(Bundle parameter, TimeSetting timeSetting) {
        return this.getVitalDataCompletedInternal(parameter, timeSetting, true);
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo sendList(ArrayList commands, BundleCallback sendListCallback) {
        AppLogger.logStateWithTag(logTag, DebugLog.eLogKind.S);
        if (communicator.getStatus() == null) {
            AppLogger.logWarningWithMethod(logTag, "getDeviceSetting", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.createError(0x10, "OHQDeviceIsNull OGSCWlpDevice.getDeviceSetting");
        }
        if (sendListCallback == null) {
            AppLogger.logWarningWithMethod(logTag, "getDeviceSetting", DebugLog.eLogKind.M, "argument is null.");
            return ResultFactory.createError(2, "CallbackIsNULL OGSCWlpDevice.getDeviceSetting");
        }
        if (!this.issueEventWithResult("CMD_GET_DEVICE_SETTING", commands, sendListCallback)) {
            AppLogger.logErrorWithMethod(logTag, "getDeviceSetting", DebugLog.eLogKind.M, "can not call.");
            return ResultFactory.createError(0x10, "CannotCallEvent OGSCWlpDevice.getDeviceSetting");
        } else {
            jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
            AppLogger.logDetailWithMethod(logTag, "getDeviceSetting", DebugLog.eLogKind.E, statusInfo);
            return statusInfo;
        }
    }

    /**
     * isFirst is only logged here and does not change which event is sent.
     */
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo getVitalDataCompletedInternal(Bundle parameter, TimeSetting timeSetting, boolean isFirst) {
        AppLogger.logDetailWithMethod(logTag, "getVitalDataCompleted", DebugLog.eLogKind.S, timeSetting, ",", isFirst);
        AppLogger.logWithTag(logTag, DebugLog.eLogKind.S, parameter);
        if (communicator.getStatus() == null) {
            AppLogger.logWarningWithMethod(logTag, "getVitalDataCompleted", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.createError(0x10, "OHQDeviceIsNull OGSCWlpDevice.getVitalDataCompleted");
        } else {
            // A null parameter or timeSetting is replaced with an empty Bundle or a default
            // TimeSetting, so the event never gets null for those two. Commands and the completion
            // handler are always sent as null.
            if (parameter == null) {
                parameter = new Bundle();
            }

            if (timeSetting == null) {
                timeSetting = new TimeSetting();
            }

            if (!this.issueEventWithResult("CMD_SET_DEVICE_SETTING", null, parameter, timeSetting, null)) {
                AppLogger.logErrorWithMethod(logTag, "getVitalDataCompleted", DebugLog.eLogKind.M, "can not call");
                return ResultFactory.createError(0x10, "CannotCallEvent OGSCWlpDevice.getVitalDataCompleted");
            } else {
                jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
                AppLogger.logDetailWithMethod(logTag, "getVitalDataCompleted", DebugLog.eLogKind.E, statusInfo);
                return statusInfo;
            }
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo sendSingle(ByteCallback callback) {
        AppLogger.logDetailWithMethod(logTag, "setStreamingCallback", DebugLog.eLogKind.S, callback);
        if (communicator.getStatus() == null) {
            AppLogger.logWarningWithMethod(logTag, "setStreamingCallback", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.createError(0x10, "OHQDeviceIsNull OGSCWlpDevice.setStreamingCallback");
        } else {
            // The callback is stored before the listener is changed, so connection matches the
            // latest call even if setStreamingListener reports an error.
            connection = callback;

            jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo;
            // A null callback detaches streaming. Any non-null callback installs the shared
            // streamListener instead of the callback itself.
            if (callback == null) {
                statusInfo = communicator.getStatus().setStreamingListener(null);
            } else {
                statusInfo = communicator.getStatus().setStreamingListener(streamListener);
            }

            AppLogger.logDetailWithMethod(logTag, "setStreamingCallback", DebugLog.eLogKind.E, statusInfo);
            return statusInfo;
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo sendRawData(byte[] command, ByteResultCallback sendRawDataCallback) {
        // Logged under the sendTaskCommand label. The entry log uses eLogKind.M, not S.
        AppLogger.logDetailWithMethod(logTag, "sendTaskCommand", DebugLog.eLogKind.M, command, ",", sendRawDataCallback);
        if (communicator.getStatus() == null) {
            AppLogger.logWarningWithMethod(logTag, "sendTaskCommand", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.createError(0x10, "OHQDeviceIsNull OGSCWlpDevice.sendTaskCommand");
        } else if (command != null && sendRawDataCallback != null) {
            if (!this.issueEventWithResult("CMD_SEND_TASK_COMMAND", command, sendRawDataCallback)) {
                AppLogger.logErrorWithMethod(logTag, "sendTaskCommand", DebugLog.eLogKind.M, "can not call");
                return ResultFactory.createError(0x10, "CannotCallEvent OGSCWlpDevice.sendTaskCommand");
            } else {
                jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
                AppLogger.logDetailWithMethod(logTag, "sendTaskCommand", DebugLog.eLogKind.E, statusInfo);
                return statusInfo;
            }
        } else {
            AppLogger.logWarningWithMethod(logTag, "sendTaskCommand", DebugLog.eLogKind.M, "argument is null.");
            return ResultFactory.createError(2, "TaskCommandOrCallbackIsNULL OGSCWlpDevice.sendTaskCommand");
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo startTransfer(ArrayList commands, Bundle parameter, FlagCallback completionHandler) {
        AppLogger.logDetailWithMethod(logTag, "setDeviceSetting", DebugLog.eLogKind.S, commands, ",", completionHandler);
        AppLogger.logWithTag(logTag, DebugLog.eLogKind.S, parameter);
        if (communicator.getStatus() == null) {
            AppLogger.logWarningWithMethod(logTag, "setDeviceSetting", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.createError(0x10, "OHQDeviceIsNull OGSCWlpDevice.setDeviceSetting");
        }
        if (completionHandler == null) {
            AppLogger.logWarningWithMethod(logTag, "setDeviceSetting", DebugLog.eLogKind.M, "argument is null.");
            return ResultFactory.createError(2, "CallbackIsNULL OGSCWlpDevice.setDeviceSetting");
        }
        if (parameter == null) {
            parameter = new Bundle();
        }
        // A fresh default TimeSetting is always sent, so a caller cannot set the time through this
        // path.
        TimeSetting timeSetting = new TimeSetting();
        if (!this.issueEventWithResult("CMD_SET_DEVICE_SETTING", commands, parameter, timeSetting, completionHandler)) {
            AppLogger.logErrorWithMethod(logTag, "setDeviceSetting", DebugLog.eLogKind.M, "can not call");
            return ResultFactory.createError(0x10, "CannotCallEvent OGSCWlpDevice.setDeviceSetting");
        } else {
            jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
            AppLogger.logDetailWithMethod(logTag, "setDeviceSetting", DebugLog.eLogKind.E, statusInfo);
            return statusInfo;
        }
    }

    @Override
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo setEnabled(boolean force) {
        AppLogger.logDetailWithMethod(logTag, "connectCancel", DebugLog.eLogKind.S, force);
        if (!OGSCManager.checkBluetoothPermission()) {
            AppLogger.logRecordWithTag(logTag, DebugLog.eLogKind.M, "BluetoothPermission is insufficient.");
            return ResultFactory.createError(35, "InsufficientBTPermission OGSCWlpDevice.connectCancel");
        } else if (communicator.getStatus() == null) {
            AppLogger.logWarningWithMethod(logTag, "connectCancel", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.createError(0x10, "OHQDeviceIsNull OGSCWlpDevice.connectCancel");
        } else {
            // The flag is sent as a boxed Integer: true becomes 1 and false becomes 2.
            Object object = force ? 1 : 2;
            if (!this.issueEventWithResult("CMD_DISCONNECT", object)) {
                AppLogger.logErrorWithMethod(logTag, "connectCancel", DebugLog.eLogKind.M, "can not call.");
                return ResultFactory.createError(0x10, "CannotCallEvent OGSCWlpDevice.connectCancel");
            } else {
                jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
                AppLogger.logDetailWithMethod(logTag, "connectCancel", DebugLog.eLogKind.E, statusInfo);
                return statusInfo;
            }
        }
    }

    /**
     * Same as connectWithKey with a null key, so the default authKey is used.
     */
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo connect(int method, int reserve, ResultDispatcher connectCallback, DeviceListener deviceCallback) {
        return this.connectWithKey(method, null, reserve, connectCallback, deviceCallback);
    }


    /**
     * Checks run in a fixed order: permission (35), then device status (0x10), then
     * connectCallback (2). deviceCallback may be null.
     */
    public jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo connectWithKey(int method, byte[] key, int reserve, ResultDispatcher connectCallback, DeviceListener deviceCallback) {
        AppLogger.logDetailWithMethod(logTag, "connect", DebugLog.eLogKind.S, method, ",", reserve);
        if (!OGSCManager.checkBluetoothPermission()) {
            AppLogger.logRecordWithTag(logTag, DebugLog.eLogKind.M, "BluetoothPermission is insufficient.");
            return ResultFactory.createError(35, "InsufficientBTPermission OGSCWlpDevice.connect");
        } else if (communicator.getStatus() == null) {
            AppLogger.logWarningWithMethod(logTag, "connect", DebugLog.eLogKind.M, "OHQDevice is null.");
            return ResultFactory.createError(0x10, "OHQDeviceIsNull OGSCWlpDevice.connect");
        } else if (connectCallback == null) {
            AppLogger.logWarningWithMethod(logTag, "connect", DebugLog.eLogKind.M, "argument is null.");
            return ResultFactory.createError(2, "CallbackIsNULL OGSCWlpDevice.connect");
        } else {
            // A null key is replaced with the shared static authKey array, so every connect
            // without a key hands out that same array instance.
            if (key == null) {
                key = authKey;
            }

            if (!this.issueEventWithResult("CMD_CONNECT", method, key, reserve, connectCallback, deviceCallback)) {
                AppLogger.logErrorWithMethod(logTag, "connect", DebugLog.eLogKind.M, "can not call.");
                return ResultFactory.createError(0x10, "CannotCallEvent OGSCWlpDevice.connect");
            } else {
                jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo statusInfo = ResultFactory.create(0);
                AppLogger.logDetailWithMethod(logTag, "connect", DebugLog.eLogKind.E, statusInfo);
                return statusInfo;
            }
        }
    }

    /**
     * Pairing states with fixed integer codes from 0 to 3 in declaration order. The code is kept
     * in a private field.
     */
    private enum OGSCParingStatus {
        OGSC_AUTHENTICATION_INIT(0x0),
        OGSC_AUTHENTICATION_REJECT(0x1),
        OGSC_AUTHENTICATION_WAIT(0x2),
        OGSC_AUTHENTICATION_COMPLETED(0x3);

        private final int code;

        OGSCParingStatus(int code) {
            this.code = code;
        }
    }

}
