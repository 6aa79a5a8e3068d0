/*
 * Runs the WL protocol of a BLE connection as handlers of a hierarchical state machine: the setup
 * methods build states and transitions, and the Action, Guard and TimeoutProvider fields supply
 * their entry, do and transition logic. Setup selects the WL service with its COM IN, COM OUT and
 * streaming characteristics, adjusts MTU, then follows one of three protocol paths. Afterwards the
 * public methods post events, and queued WL commands are split into blocks over COM OUT, with
 * replies gathered from COM IN, checked for length, CRC32, BCC and header, and retried. The notify
 * methods turn BLE callbacks into the events the transitions wait for.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import listeners.BundleListener;
import listeners.ByteArrayCallback;
import listeners.ByteArrayListener;
import listeners.ResultListener;
import listeners.StatusListener;

import android.bluetooth.BluetoothGattDescriptor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.constant.OHQProtocol;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.BleCharacteristic;
import ble.BleDescriptor;
import ble.BleDevice;
import ble.BleService;
import ble.BleServiceChecker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ble.statemachine.CompositeState;
import ble.statemachine.ConditionalState;
import ble.statemachine.EmptyMultiState;
import ble.statemachine.FinalState;
import ble.statemachine.MultiTransactionState;
import ble.statemachine.StateMachine2;
import ble.statemachine.StateMachine3;

import ble.statemachine.function.Action;
import ble.statemachine.function.ActionWithArg;
import ble.statemachine.function.Guard;
import ble.statemachine.function.TimeoutProvider;

import ble.BleCharacteristicUuids;
import result.ResultFactory;
import ble.BleUuids;
import ble.ClientConfigUuid;

import common.DeviceInfoKey;
import result.ResultFactory;

/**
 * Adapts one OHQBleDevice connection to the WL protocol. The instance is created for that
 * connection, reads its parameters, protocol and eventLog, and reports through its dispatchEvent
 * and issueEvent methods. Its fields are written by state-machine actions, by the notify callbacks
 * and by the OhqDevice methods, and the guards read them back to choose transitions.
 */
public class OHQBleWlpDevice implements OhqDevice {
    /**
     * Built once from the device name so that log lines from several connected devices can be told
     * apart.
     */
    final String logTag;
    OHQBleDevice connection;
    /**
     * The raw BLE link taken from connection.bleDevice; every read, write, notification switch and
     * connectCancel in this class goes through it.
     */
    private BleDevice bleConnection;
    /**
     * Keys still to fetch in GET_DEVICE_DETAILS: readDeviceInformationAction picks the next one,
     * storeDeviceInformationAction removes it once stored, and hasNoReadDataGuard ends the loop
     * when the list is null or empty.
     */
    private ArrayList deviceInfoKeys;
    /**
     * Status of the last read started by readDeviceInformationAction; a failure makes
     * isErrGetDeviceDetailsGuard end the details loop.
     */
    StatusInfo readDeviceInfoResult;
    /**
     * Recreated for each details request, so values from an earlier request do not carry over into
     * the next one.
     */
    Bundle deviceInfoBundle;
    /**
     * Long-term key bytes: null before a fresh pairing, loaded and decrypted from internal storage
     * otherwise, replaced by the value reported after encryption, and encrypted back to storage by
     * storeLtkAction.
     */
    private byte[] ltk;
    /**
     * Created by startEncryptionAction. It is passed as the write hook for COM OUT and SYSTEM_COM
     * writes and is used by encryptIfNeeded on received values. deleteCryptor cancels it and
     * clears it, after which writes pass a null hook.
     */
    private OHQCustomPairing customPairing;
    ArrayList phoneEventList = null;
    private String pendingText = "";
    private final IntentFilter phoneFilter = new IntentFilter();
    /**
     * Handles phone-state and SMS broadcasts that match phoneFilter. It logs the intent action and
     * then, holding the device object's monitor, looks at phoneEventList only when both the list
     * and the action are non-null.
     */
    private final BroadcastReceiver phoneSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "mPhoneSMSReceiver", DebugLog.eLogKind.S);
            String action = intent.getAction();
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "mPhoneSMSReceiver", DebugLog.eLogKind.M, "action:", action);
            // Locks the outer device object rather than the receiver, so any code that
            // synchronizes on this device excludes this read of phoneEventList.
            synchronized (OHQBleWlpDevice.this) {
                ArrayList eventList = OHQBleWlpDevice.this.phoneEventList;
                if (eventList != null && action != null) {
                    Iterator iterator = eventList.iterator();
                    if (iterator.hasNext()) {
                        iterator.next();
                        throw null;
                    }
                }
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "mPhoneSMSReceiver", DebugLog.eLogKind.E);
        }
    };
    private final IntentFilter notificationFilter = new IntentFilter();
    /**
     * Handles notification-posted broadcasts that match notificationFilter. A missing
     * StatusBarNotification or package name is logged, recorded in the connection's eventLog, and
     * ends the handler before phoneEventList is touched.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "mNotificationServiceReceiver", DebugLog.eLogKind.S);
            StatusBarNotification sbn;
            // API 33 and later use the typed getParcelableExtra overload; older releases only
            // offer the untyped one, hence the cast in the other branch.
            if (Build.VERSION.SDK_INT >= 33) {
                sbn = intent.getParcelableExtra("statusBarNotification", StatusBarNotification.class);
            } else {
                sbn = (StatusBarNotification) intent.getParcelableExtra("statusBarNotification");
            }
            if (sbn == null) {
                OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "mNotificationServiceReceiver", DebugLog.eLogKind.M, "StatusBarNotification is null");
                OHQBleWlpDevice.this.connection.eventLog.add("StatusBarNotification is null");
                return;
            }
            String packageName = sbn.getPackageName();
            if (packageName == null) {
                OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "mNotificationServiceReceiver", DebugLog.eLogKind.M, "packageName is null");
                OHQBleWlpDevice.this.connection.eventLog.add("packageName is null");
                return;
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "mNotificationServiceReceiver", DebugLog.eLogKind.M, "packageName:", packageName);
            synchronized (OHQBleWlpDevice.this) {
                ArrayList eventList = OHQBleWlpDevice.this.phoneEventList;
                if (eventList != null) {
                    Iterator iterator = eventList.iterator();
                    if (iterator.hasNext()) {
                        iterator.next();
                        throw null;
                    }
                }
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "mNotificationServiceReceiver", DebugLog.eLogKind.E);
        }
    };
    /**
     * Both listener fields are replaced only while holding their own lock object, so a setter on
     * one thread cannot interleave with code that uses them under the same lock.
     */
    StatusListener stateCallback = null;
    final Object stateCallbackLock = new Object();
    ResultListener eventCallback = null;
    final Object eventLock = new Object();
    /**
     * Set by openStreamingAction from a CMD_OPEN_STREAMING event; whether it is null decides
     * whether notifications on the streaming characteristic are switched on or off.
     */
    ByteArrayCallback streamingCallback = null;
    BundleListener deviceDetailsCallback = null;
    /**
     * Receives the outcome of custom-pairing encryption, or a local failure from
     * startEncryptionAction, and turns it into EVT_ON_START_ENCRYPTION with arguments (value,
     * status). WAITING_ENCRYPTED leaves on a success status, the WL setting state cancels the
     * connection on a failure status, and afterEncryptionAction keeps the value as the new key.
     */
    ByteArrayListener encryptionCallback = new ByteArrayListener() {
        @Override
        public void onBytes(byte[] value, StatusInfo errorInfo) {
            OHQBleWlpDevice.this.connection.dispatchEventWithCallback("EVT_ON_START_ENCRYPTION", value, errorInfo);
        }
    };
    /**
     * Pending system commands in arrival order; setSysCommandAction takes index 0, while
     * clearReqCommandAction and resetState drop everything still queued.
     */
    final ArrayList sysCommandQueue = new ArrayList<>();
    SysCommand currentSysCommand = null;
    /**
     * Attempt counter shared by system-command sending and by the confirm-encryption, register and
     * authenticate steps. Each sender raises it per attempt and compares it with a retry limit;
     * resetSysComCountAction and initSysCommandAction put it back to 0.
     */
    private int sysRetryCount = 0;
    /**
     * Pending WL commands, first in first out. hasSendWlCommandGuard lets WAIT_WL_COMMAND leave
     * only when this list is non-empty, so the remove(0) in parseWlCommandAction always has an
     * element.
     */
    final ArrayList wlCommandQueue = new ArrayList<>();
    OhqWlCommand currentWlCommand = null;
    /**
     * Send attempts for currentWlCommand. initWlSendAction adds 1 before every attempt, so it is 1
     * after the first send, and a retry is allowed while it stays below the command's resend
     * limit. Example: a limit of 3 allows attempts 1, 2 and 3, then gives up.
     */
    private int wlRetryCount = 0;
    /**
     * Outgoing blocks of the current WL command keyed by the COM OUT UUID they are written to;
     * filled by parseWlCommandAction, read by writeComOutAction, cleared by initWlCommandAction.
     */
    final Map wlBlockMap = new HashMap<>();
    /**
     * Reply blocks keyed by the COM IN UUID they came from, so a repeated notification or a
     * re-read for the same characteristic overwrites its slot instead of adding one; cleared at
     * every send attempt.
     */
    final Map wlResponseBlockMap = new HashMap<>();
    /**
     * Frames of an extended reply in arrival order. joinWlExCommandAction relies on this order for
     * its sequence check, since frame i must carry sequence number i.
     */
    private final ArrayList wlExBlockList = new ArrayList<>();
    /**
     * Bytes per COM OUT and COM IN block. Starts at 16, takes the negotiated MTU value in
     * updateBlockLengthAction, is widened by requestMtuDefaultAction when a reply block is longer,
     * and returns to 16 in resetState or resetBlockLength.
     */
    protected int blockSize = 16;
    /**
     * Four random bytes of the last transaction command; set only after the write started and
     * compared byte by byte with the echo in isGattSuccessTransactionGuard.
     */
    private byte[] transactionId = null;
    /**
     * Three bytes sent in the last use-check command. Non-null means a reply is awaited;
     * isMyUseCheckResCommandGuard clears it on a match, so a second identical reply is not
     * accepted.
     */
    private byte[] useCheckRandom = null;
    /**
     * Index of the next COM OUT block to write; rewound to 0 for each attempt and advanced after
     * each write request.
     */
    private int wlSendPosition = 0;
    /**
     * The primary or the secondary WL service, whichever one selectWlCommandCharacteristicAction
     * found on the device.
     */
    private UUID wlServiceUuid = null;
    /**
     * COM OUT characteristics present on the device, in order 1, 2, 3, 4, then the
     * high-reliability one. Block i of a request goes to entry i, and the list size times
     * blockSize bounds request size in getTimeout.
     */
    protected final ArrayList wlCommandCharUuids = new ArrayList<>();
    /**
     * COM IN characteristics in the same order; entry 0 carries the frame length byte read by
     * getWlBlockCount, joinWlCommandAction and checkResponseLengthGuard.
     */
    private final ArrayList wlResponseCharUuids = new ArrayList<>();
    /**
     * Streaming characteristic; when the device has both, the high-reliability one is kept because
     * it is looked up last.
     */
    private UUID wlStreamCharUuid = null;
    /**
     * Set when the high-reliability COM IN exists. It makes addCrc32 and removeCrc32 wrap and
     * unwrap frames, and makes getTimeout reserve 6 bytes of every request for that framing.
     */
    private boolean crcEnabled = false;
    /** Connections cancelled because another app held the device; read into the BQ record at finalize. */
    private long interferenceCount = 0;
    /**
     * The WL setting composite handed to setupWlCommandStates. readData and execute call
     * isActive() on it to tell a busy machine from a call in the wrong mode, so it must be set
     * before those methods run.
     */
    private CompositeState currentState = null;
    /**
     * USE_CHECKING of the four-COM setup. While it is active and the use-check flag is on,
     * notifyCharacteristicChanged routes changes as EVT_CHECK_OTHER_APP_CONNECTING instead of the
     * normal event.
     */
    private CompositeState useCheckState = null;
    /**
     * Entry action of WAIT_WL_COMMAND that marks the current WL command, when there is one, with
     * state 0.
     */
    private final Action retryAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initWLCommandState", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.setWlCommandState(0);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initWLCommandState", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of WAIT_WL_COMMAND that forgets the finished command and empties all three
     * block stores. Without clearing wlBlockMap, a shorter next command would leave blocks of the
     * longer previous one in place, and writeComOutAction would send them.
     */
    private final Action initWlCommandAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initWLCommand", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.currentWlCommand = null;
            OHQBleWlpDevice.this.wlRetryCount = 0;
            OHQBleWlpDevice.this.wlBlockMap.clear();
            OHQBleWlpDevice.this.wlResponseBlockMap.clear();
            OHQBleWlpDevice.this.wlExBlockList.clear();
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initWLCommand", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of WAIT_WL_COMMAND that drops the finished system command and its attempt
     * count.
     */
    private final Action initSysCommandAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initSysCommand", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.currentSysCommand = null;
            OHQBleWlpDevice.this.sysRetryCount = 0;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initSysCommand", DebugLog.eLogKind.E);
        }
    };
    /**
     * Handles CMD_SEND_WL_COMMAND on WLP_MODE_COMMAND, so commands can be queued while another one
     * is in flight; an argument that is not an OhqWlCommand is ignored without an error.
     */
    private final Action addWlCommandAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "addWLCommandList", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{OhqWlCommand.class}, lArgs)) {
                return;
            }
            OHQBleWlpDevice.this.wlCommandQueue.add((OhqWlCommand) lArgs[0]);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "addWLCommandList", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of WLP_MODE_COMMAND and handler of CMD_CLEAR_COMMAND_LIST. Because it is an
     * entry action, coming back from GET_DEVICE_DETAILS also discards any commands still queued.
     */
    private final Action clearReqCommandAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "clearReqCommandList", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.wlCommandQueue.clear();
            OHQBleWlpDevice.this.sysCommandQueue.clear();
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "clearReqCommandList", DebugLog.eLogKind.E);
        }
    };
    /**
     * Handles CMD_OPEN_STREAMING: stores the callback and switches notifications on the streaming
     * characteristic on for a non-null callback and off for null. streamingAction then receives
     * the changes that isStreamComResGuard selects.
     */
    private final Action openStreamingAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "openStreaming", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{ByteArrayCallback.class}, lArgs)) {
                return;
            }
            OHQBleWlpDevice.this.streamingCallback = (ByteArrayCallback) lArgs[0];
            OHQBleWlpDevice.this.bleConnection.setNotificationValueByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                    OHQBleWlpDevice.this.wlStreamCharUuid, OHQBleWlpDevice.this.streamingCallback != null);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "openStreaming", DebugLog.eLogKind.E);
        }
    };
    /**
     * Queues a system command from CMD_SEND_SYS_COMMAND; arguments of the wrong type are ignored.
     */
    private final Action addSysCommandAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "addSysCommandList", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{SysCommand.class}, lArgs)) {
                return;
            }
            OHQBleWlpDevice.this.sysCommandQueue.add((SysCommand) lArgs[0]);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "addSysCommandList", DebugLog.eLogKind.E);
        }
    };
    /**
     * Transition action from WAIT_WL_COMMAND into WL_COMMAND_SENDING. It takes the queue head,
     * wraps it in CRC framing when enabled, slices the frame into blockSize pieces with piece i
     * mapped to COM OUT i, and counts the request in the connection statistics.
     */
    private final Action parseWlCommandAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "parseWLCommand", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.currentWlCommand = (OhqWlCommand) OHQBleWlpDevice.this.wlCommandQueue.remove(0);
            if (OHQBleWlpDevice.this.currentWlCommand == null) {
                return;
            }
            OHQBleWlpDevice.this.setWlCommandState(1);
            // addCrc32 returns the request itself when CRC is off; when on, it returns a new frame
            // whose first byte is the new total length.
            byte[] wlSendData = OHQBleWlpDevice.this.addCrc32(OHQBleWlpDevice.this.currentWlCommand.getRequest());
            if (wlSendData == null) {
                OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "parseWLCommand", DebugLog.eLogKind.M, "wlSendData is null");
                return;
            }
            // The first byte is taken as the frame length and drives the split, so a request must
            // begin with its own length, and that length must not exceed the array. Example:
            // length 40 with blockSize 16 gives blocks of 16, 16 and 8 bytes for COM OUT 1, 2 and
            // 3.
            int wlSendDataLen = wlSendData[0] & 0xff;
            int block = 0;
            // split the command into blockSize chunks, one per COM OUT characteristic
            while (wlSendDataLen != 0) {
                int size = Math.min(wlSendDataLen, OHQBleWlpDevice.this.blockSize);
                byte[] commandBlock = new byte[size];
                // The source offset is blockSize times the block index, so each block starts where
                // the previous one ended; block 2 of the example copies bytes 32 to 39.
                System.arraycopy(wlSendData, OHQBleWlpDevice.this.blockSize * block, commandBlock, 0, size);
                wlSendDataLen -= size;
                // Fetching the COM OUT entry throws once the block index reaches the list size.
                // execute keeps request plus CRC overhead within blockSize times that size, so the
                // loop ends before that.
                OHQBleWlpDevice.this.wlBlockMap.put((UUID) OHQBleWlpDevice.this.wlCommandCharUuids.get(block), commandBlock);
                block++;
            }
            OHQBleWlpDevice.this.connection.connectionInfo.wlCommandCounts.requestCount += 1L;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "parseWLCommand", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of WL_COMMAND_SENDING, run for the first send and for every retry. It rewinds
     * the write position, counts the attempt, and drops reply data of the previous attempt so that
     * stale blocks cannot complete the new reply.
     */
    private final Action initWlSendAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initWLSend", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.wlSendPosition = 0;
            OHQBleWlpDevice.this.wlRetryCount++;
            OHQBleWlpDevice.this.wlResponseBlockMap.clear();
            OHQBleWlpDevice.this.wlExBlockList.clear();
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initWLSend", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of WRITING_COM_OUT and also the action of its successful
     * EVT_ON_WRITE_CHARACTERISTIC, so blocks go out one by one, each write waiting for the
     * previous confirmation. Example with three blocks: positions 0 and 1 use write mode 2,
     * position 2 uses mode 1, and the fourth call finds nothing and sets state 2.
     */
    private final Action writeComOutAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "writeComOut", DebugLog.eLogKind.S);
            // Sending is over, with command state 2 and no write, when the position reaches the
            // COM IN count or, below, when no block was made for that COM OUT slot.
            if (OHQBleWlpDevice.this.wlSendPosition >= OHQBleWlpDevice.this.wlResponseCharUuids.size()) {
                OHQBleWlpDevice.this.setWlCommandState(2);
                OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "writeComOut", DebugLog.eLogKind.M, "mWLSendPos is over length");
                return;
            }
            byte[] sendData = (byte[]) OHQBleWlpDevice.this.wlBlockMap.get(
                    OHQBleWlpDevice.this.wlCommandCharUuids.get(OHQBleWlpDevice.this.wlSendPosition));
            if (sendData == null) {
                OHQBleWlpDevice.this.setWlCommandState(2);
                OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "writeComOut", DebugLog.eLogKind.M, "sendData is null");
                return;
            }
            // The block at index map size minus 1 is the last one and is written with mode 1; all
            // earlier blocks use mode 2.
            if (OHQBleWlpDevice.this.wlSendPosition == OHQBleWlpDevice.this.wlBlockMap.size() - 1) {
                OHQBleWlpDevice.this.bleConnection.writeCharacteristicWithHookByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                        (UUID) OHQBleWlpDevice.this.wlCommandCharUuids.get(OHQBleWlpDevice.this.wlSendPosition), sendData, 1,
                        OHQBleWlpDevice.this.customPairing);
            } else {
                OHQBleWlpDevice.this.bleConnection.writeCharacteristicWithHookByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                        (UUID) OHQBleWlpDevice.this.wlCommandCharUuids.get(OHQBleWlpDevice.this.wlSendPosition), sendData, 2,
                        OHQBleWlpDevice.this.customPairing);
            }
            // Advanced right after the write request, so the next confirmed write event moves on
            // to the following block.
            OHQBleWlpDevice.this.wlSendPosition++;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "writeComOut", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of WL_COMMAND_RECEIVING. The first reply block may already be stored from the
     * notification that caused the transition; only when it is not is COM IN 1 read explicitly.
     */
    private final Action readComIn1Action = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "readComIn1", DebugLog.eLogKind.S);
            if (OHQBleWlpDevice.this.wlResponseBlockMap.get(OHQBleWlpDevice.this.wlResponseCharUuids.get(0)) == null) {
                OHQBleWlpDevice.this.bleConnection.readCharacteristicByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                        (UUID) OHQBleWlpDevice.this.wlResponseCharUuids.get(0));
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "readComIn1", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of READING_MISS_COM_IN: counts a lost response and re-reads the first COM IN
     * slot that is still empty. Each result returns to BRANCH_READ_COMPLETED, which comes back
     * here while gaps remain, so gaps are filled one read at a time.
     */
    private final Action readMissComInAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "readMissComIn", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.connection.connectionInfo.wlCommandCounts.rspLossCount += 1L;
            for (int i = 0; i < OHQBleWlpDevice.this.wlResponseCharUuids.size(); i++) {
                if (OHQBleWlpDevice.this.wlResponseBlockMap.get(OHQBleWlpDevice.this.wlResponseCharUuids.get(i)) == null) {
                    OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "readMissComIn", DebugLog.eLogKind.M, "re-read miss blockComIn[", i, "]");
                    OHQBleWlpDevice.this.bleConnection.readCharacteristicByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                            (UUID) OHQBleWlpDevice.this.wlResponseCharUuids.get(i));
                    break;
                }
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "readMissComIn", DebugLog.eLogKind.E);
        }
    };
    /**
     * Stores one reply block. It runs when a COM IN change first arrives during sending and for
     * each later change or re-read while receiving a normal reply. A null characteristic or value
     * only logs, leaving the slot empty for READING_MISS_COM_IN to refetch.
     */
    private final Action storeBlockAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "storeBlock", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                return;
            }
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            byte[] responsedData = (byte[]) lArgs[1];
            // State 3 is set even when the read failed, marking that reply traffic has begun.
            OHQBleWlpDevice.this.setWlCommandState(3);
            if (characteristic != null && responsedData != null) {
                OHQBleWlpDevice.this.wlResponseBlockMap.put(characteristic.getCharacteristic().getUuid(), responsedData);
            } else {
                OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "storeBlock", DebugLog.eLogKind.M, "read miss");
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "storeBlock", DebugLog.eLogKind.E);
        }
    };
    /**
     * Extended-reply counterpart of storeBlockAction: appends the frame to wlExBlockList instead
     * of keying it by UUID, so two notifications from the same characteristic are both kept.
     */
    private final Action storeWLExBlockAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "storeWlExBlock", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                return;
            }
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            byte[] responsedData = (byte[]) lArgs[1];
            OHQBleWlpDevice.this.setWlCommandState(3);
            if (characteristic != null && responsedData != null) {
                OHQBleWlpDevice.this.wlExBlockList.add(responsedData);
            } else {
                OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "storeWlExBlock", DebugLog.eLogKind.M, "read miss");
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "storeWlExBlock", DebugLog.eLogKind.E);
        }
    };
    /**
     * Fallback when the reply length check fails: sets blockSize to the length of the COM IN 1
     * block, but never below 16. Example: a 20-byte first block gives 20, a 12-byte or missing one
     * gives 16. wlBlockSizeChangedAction runs next on the same transition back to WAIT_WL_COMMAND.
     */
    private final Action requestMtuDefaultAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "requestMtuDefault", DebugLog.eLogKind.E);
            byte[] responsedData = (byte[]) OHQBleWlpDevice.this.wlResponseBlockMap.get(OHQBleWlpDevice.this.wlResponseCharUuids.get(0));
            int newBlockSize = 16;
            if (responsedData != null) {
                newBlockSize = Math.max(responsedData.length, 16);
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "requestMtuDefault", DebugLog.eLogKind.M,
                    "Change WL block size " + OHQBleWlpDevice.this.blockSize + " to " + newBlockSize);
            OHQBleWlpDevice.this.blockSize = newBlockSize;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "requestMtuDefault", DebugLog.eLogKind.E);
        }
    };
    /**
     * Joins a normal reply and records its status in currentWlCommand.communicator, which
     * checkWlResponseBrokenGuard reads. It is attached to the branch into the length check and
     * again to the successful length check; the second run recomputes from the same stored blocks
     * and overwrites the first status.
     */
    private final Action joinWlCommandAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "joinWLCommand", DebugLog.eLogKind.S);
            StatusInfo errInfo = ResultFactory.create(0);
            byte[] firstBlock = (byte[]) OHQBleWlpDevice.this.wlResponseBlockMap.get(OHQBleWlpDevice.this.wlResponseCharUuids.get(0));
            byte[] response = null;
            byte[] joinedData = null;
            if (firstBlock != null && firstBlock.length != 0) {
                // The frame length is read unsigned from byte 0 of COM IN 1, so values up to 255
                // are possible.
                int frameLength = DataConvert.byteToUnsignedInt(firstBlock[0]);
                // The buffer holds getTimeout() bytes, plus 6 when CRC is on; a block that would
                // overflow it makes arraycopy throw, which is reported as a size error with code
                // 4. Example: four COM OUT of 16 bytes without CRC gives 64 bytes.
                joinedData = new byte[OHQBleWlpDevice.this.getTimeout() + (OHQBleWlpDevice.this.crcEnabled ? 6 : 0)];
                int offset = 0;
                // Blocks are joined in COM IN order, and joining stops at the first empty slot.
                for (int i = 0; i < OHQBleWlpDevice.this.wlResponseCharUuids.size(); i++) {
                    byte[] block = (byte[]) OHQBleWlpDevice.this.wlResponseBlockMap.get(OHQBleWlpDevice.this.wlResponseCharUuids.get(i));
                    if (block == null) {
                        break;
                    }
                    try {
                        System.arraycopy(block, 0, joinedData, offset, block.length);
                    } catch (Exception e) {
                        OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWLCommand", DebugLog.eLogKind.M, "command size error ", e.getMessage());
                        errInfo = ResultFactory.create(4, "WlCommandSizeError OHQBleWlpDevice.joinWLCommand:callback");
                        joinedData = null;
                        break;
                    }
                    offset += block.length;
                }
                if (joinedData != null) {
                    // Trimmed to the announced frame length, or to what arrived if that is less.
                    // Example: a 40-byte frame from three 16-byte blocks joins 48 bytes and keeps
                    // the first 40.
                    joinedData = Arrays.copyOfRange(joinedData, 0, Math.min(frameLength, offset));
                    // Fewer bytes than the frame length announces is a length error with code 4,
                    // and no payload is produced.
                    if (offset < frameLength) {
                        OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWLCommand", DebugLog.eLogKind.M, "frame length check error");
                        errInfo = ResultFactory.create(4, "FrameLenghtCheckError OHQBleWlpDevice.joinWLCommand:callback");
                        joinedData = null;
                    }
                }
            } else {
                OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWLCommand", DebugLog.eLogKind.M, "Data Error");
                errInfo = ResultFactory.create(4, "CannotGetPacketSize OHQBleWlpDevice.joinWLCommand:callback");
            }
            if (joinedData != null) {
                // With CRC on, removeCrc32 verifies and strips the 2-byte header and 4-byte
                // trailer, returning null on mismatch (code 11); with CRC off it returns the
                // joined frame unchanged. A BCC failure gives code 2, and the header is compared
                // with the request (code 26) only when both earlier checks pass.
                byte[] commandData = OHQBleWlpDevice.this.removeCrc32(joinedData);
                if (commandData == null) {
                    OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "joinWLCommand", DebugLog.eLogKind.M, "wlCommand CRC32 check error");
                    errInfo = ResultFactory.create(11, "CRC32Error OHQBleWlpDevice.joinWLCommand:callback");
                    response = commandData;
                } else if (!OhqWlCommand.checkBcc(commandData)) {
                    OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "joinWLCommand", DebugLog.eLogKind.M, "wlCommand bcc check error");
                    errInfo = ResultFactory.create(2, "WlCommandBccCheckError OHQBleWlpDevice.joinWLCommand:callback");
                } else {
                    response = commandData;
                }
                OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "joinWLCommand", DebugLog.eLogKind.M, "response = 0x", DataConvert.bytesToHex(response));
                if (response != null && !OHQBleWlpDevice.this.currentWlCommand.checkResponse(response)) {
                    errInfo = ResultFactory.create(26, "NotMatchWLCommandHeader OHQBleWlpDevice.joinWLCommand:callback");
                }
            }
            // The status, success included, is stored on the command itself, where
            // checkWlResponseBrokenGuard reads it to choose between the retry branch and delivery.
            OHQBleWlpDevice.this.currentWlCommand.communicator = errInfo;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "joinWLCommand", DebugLog.eLogKind.E);
        }
    };
    /**
     * Joins an extended reply from wlExBlockList. Frame 0 must be at least 11 bytes, start with
     * 0xFE 0x01 and have a non-negative byte 7; bytes 7 to 10 give the payload size. Every frame
     * has a 7-byte header with a big-endian sequence number in bytes 5 and 6, payload from byte 7,
     * and 2 trailing bytes. Anything else fails with code 30.
     */
    private final Action joinWlExCommandAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.S);
            StatusInfo errInfo = ResultFactory.create(0);
            byte[] block0;
            if (OHQBleWlpDevice.this.wlExBlockList.size() != 0) {
                block0 = (byte[]) OHQBleWlpDevice.this.wlExBlockList.get(0);
            } else {
                block0 = null;
            }
            int remainSize = 0;
            int copiedSize = 0;
            byte[] command = null;
            if (block0 != null && block0.length >= 11 && block0[0] == -2 && block0[1] == 1 && block0[7] >= 0) {
                byte lengthTop = block0[7];
                // Byte 7 is masked to 7 bits, so the size always fits a positive int. Example:
                // bytes 7 to 10 of 00 00 01 2C give 300.
                remainSize = (lengthTop << 24 & 0x7f000000) + (block0[8] << 16 & 0xff0000) + (block0[9] << 8 & 0xff00)
                        + (block0[10] & 0xff);
                long availableSize = 0;
                // Sums usable payload, each frame contributing its length minus 9, so a declared
                // size the received frames cannot fill is rejected with code 34 before anything is
                // allocated.
                for (byte[] frameData : (ArrayList<byte[]>) OHQBleWlpDevice.this.wlExBlockList) {
                    if (frameData != null && frameData.length > 9) {
                        availableSize += frameData.length - 9;
                    }
                }
                if (remainSize > availableSize) {
                    OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M,
                            "wlExCommand frame length check error");
                    errInfo = ResultFactory.create(34,
                            "WLExCommandFrameLengthCheckError OHQBleWlpDevice.joinWlExCommand:callback");
                    command = null;
                } else {
                    try {
                        // The size comes from received data, so an OutOfMemoryError during
                        // allocation is caught and reported as code 11.
                        command = new byte[remainSize];
                    } catch (OutOfMemoryError e) {
                        OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M,
                                "wlExCommand(block) Unable to allocate memory");
                        errInfo = ResultFactory.create(11,
                                "WLExCommandUnableToAllocateMemory OHQBleWlpDevice.joinWlExCommand:callback");
                        command = null;
                    }
                }
                if (command != null) {
                    int currentSeq = 0;
                    for (byte[] frameData : (ArrayList<byte[]>) OHQBleWlpDevice.this.wlExBlockList) {
                        // A frame shorter than 9 bytes cannot hold header and trailer (code 30); a
                        // bad checksum (code 31) or an unexpected sequence number (code 32) also
                        // stops the join.
                        if (frameData.length < 9) {
                            OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M,
                                    "wlExCommand(block) frame length check error");
                            errInfo = ResultFactory.create(30,
                                    "WLExCommandFrameLangthCheckSmallError OHQBleWlpDevice.joinWlExCommand:callback");
                            command = null;
                            break;
                        }
                        if (!OhqWlCommand.checkSum(frameData)) {
                            OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M,
                                    "wlExCommand(block) checkSum error");
                            errInfo = ResultFactory.create(31,
                                    "WLExCommandCheckSumError OHQBleWlpDevice.joinWlExCommand:callback");
                            command = null;
                            break;
                        }
                        // Sequence numbers must run 0, 1, 2 and so on in list order, so a lost or
                        // repeated frame is caught here; after 65535 the expected value wraps to
                        // 0.
                        if (currentSeq != (frameData[5] << 8 & 0xff00) + (frameData[6] & 0xff)) {
                            OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M,
                                    "wlExCommand(block) sequence number check error");
                            errInfo = ResultFactory.create(32,
                                    "WLExCommandSequenceNumberCheckError OHQBleWlpDevice.joinWlExCommand:callback");
                            command = null;
                            break;
                        }
                        if (++currentSeq > 65535) {
                            currentSeq = 0;
                        }
                        // A declared size of 0 stops copying without setting an error, leaving an
                        // empty command array for the later checks.
                        if (remainSize == 0) {
                            OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M,
                                    "frame length error");
                            break;
                        }
                        try {
                            int dataLen = frameData.length - 9;
                            // Each frame's payload, the first one's included, is copied from byte
                            // 7, so the four size bytes of frame 0 become the first four command
                            // bytes. The last frame copies only what is still needed while
                            // copiedSize grows by the full payload. Example: size 20 from two
                            // 20-byte frames copies 11 then 9 bytes, ending with copiedSize 22.
                            System.arraycopy(frameData, 7, command, copiedSize, Math.min(remainSize - copiedSize, dataLen));
                            copiedSize += dataLen;
                        } catch (Exception e) {
                            OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M,
                                    "command size error ", e.getMessage());
                            errInfo = ResultFactory.create(34, "WLExFrameLengthError OHQBleWlpDevice.joinWlExCommand:callback");
                            command = null;
                            break;
                        }
                    }
                }
            } else {
                OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M,
                        "wlExCommand(block0) frame length check error");
                errInfo = ResultFactory.create(30, "WLExCommandFrameLengthOverError OHQBleWlpDevice.joinWlExCommand:callback");
            }
            // Less payload than the declared size means frames are missing, reported as code 34.
            if (command != null && copiedSize < remainSize) {
                OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M, "wlExCommand frame length check error");
                errInfo = ResultFactory.create(34, "WLExCommandFrameLengthCheckError OHQBleWlpDevice.joinWlExCommand:callback");
                command = null;
            }
            // After the frame checks, the whole command must pass a BCC check (code 35), then a
            // header match against the request (code 36), then have result code 0 (code 37), in
            // that order.
            if (command != null && !OhqWlCommand.checkBcc(command)) {
                OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M, "wlExCommand bcc check error");
                errInfo = ResultFactory.create(35, "WLExCommandBCCCheckError OHQBleWlpDevice.joinWlExCommand:callback");
                command = null;
            }
            if (command != null) {
                if (!OHQBleWlpDevice.this.currentWlCommand.checkResponse(command)) {
                    OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M, "wlExCommand header check error");
                    errInfo = ResultFactory.create(36, "NotMatchWLExCommandHeader OHQBleWlpDevice.joinWlExCommand:callback");
                } else if (OHQBleWlpDevice.this.currentWlCommand.getResultCode() != 0) {
                    OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.M, "wlExCommand result error:0x",
                            DataConvert.byteToHex(OHQBleWlpDevice.this.currentWlCommand.getResultCode()));
                    errInfo = ResultFactory.create(37, "WLExCommandResultError OHQBleWlpDevice.joinWlExCommand:callback");
                }
            }
            // Success or the first failure found is left on the command for
            // checkWlResponseBrokenGuard.
            OHQBleWlpDevice.this.currentWlCommand.communicator = errInfo;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "joinWlExCommand", DebugLog.eLogKind.E);
        }
    };
    private final Action wlResponseAction = new WlResponseCallback(this);
    private final Action wlResponseBrokenAction = new WlResponseBrokenCallback(this);
    /**
     * Action of the extended-receive timeout on the way to END_WL_EX_COMMAND_RECEIVING: marks the
     * command with code 9, so the broken-response branch treats it like a corrupt reply and may
     * resend.
     */
    private final Action wlExTimeoutAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "wlExTimeout", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.currentWlCommand.communicator = ResultFactory.create(9, "WlExResponseTimeout OHQBleWlpDevice.wlExResponseTimeout:callback");
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "wlExTimeout", DebugLog.eLogKind.E);
        }
    };
    private final Action wlTimeoutAction = new WlTimeoutCallback(this);
    private final Action wlFailAction = new WlFailCallback(this);
    private final Action wlBlockSizeChangedAction = new WlBlockSizeChangedCallback(this);
    /**
     * Transition action from WAIT_WL_COMMAND into CHECKING_SYS_COM; hasSendSysCommandGuard
     * guarantees the queue has an element to take.
     */
    private final Action setSysCommandAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "setSysCommand", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.currentSysCommand = (SysCommand) OHQBleWlpDevice.this.sysCommandQueue.remove(0);
            if (OHQBleWlpDevice.this.currentSysCommand == null) {
                return;
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "setSysCommand", DebugLog.eLogKind.E);
        }
    };
    /**
     * Do-activity of CHECKING_SYS_COM. If the SYSTEM_COM client configuration descriptor is unset
     * or disabled, it enables notifications and sleeps in a loop until a stop is requested;
     * EVT_ON_SET_NOTIFICATION with success then moves on. If notifications are already on, or the
     * descriptor is not found, it returns at once and the completion transition goes straight to
     * SYS_COMMAND_SENDING.
     */
    private final ActionWithArg doEnableSystemComAction = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "doEnableSystemCom", DebugLog.eLogKind.S);
            UUID charUuid = BleCharacteristicUuids.SYSTEM_COM;
            BleDescriptor descriptor = OHQBleWlpDevice.this.bleConnection.findDescriptorByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                    charUuid, ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                return;
            }
            byte[] oldValue = descriptor.getValue();
            if (oldValue == null || Arrays.equals(oldValue, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                OHQBleWlpDevice.this.bleConnection.setNotificationValueByUuid(OHQBleWlpDevice.this.wlServiceUuid, charUuid, true);
                while (!actionArgs.isStopRequested()) {
                    actionArgs.sleep(1000L);
                }
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "doEnableSystemCom", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of SYS_COMMAND_SENDING, run on every attempt including retries, so
     * canRetrySendSysCommandGuard sees how many attempts have been made.
     */
    private final Action initSysSendAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initSysSend", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.sysRetryCount++;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initSysSend", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of WRITING_SYSTEM_COM: writes the current system command to SYSTEM_COM through
     * the custom-pairing hook with mode 0. A write that cannot even be started cancels the whole
     * connection instead of waiting for the send timeout.
     */
    private final Action writeSystemComAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "writeSystemCom", DebugLog.eLogKind.S);
            byte[] commandData = OHQBleWlpDevice.this.currentSysCommand.getCommandData();
            StatusInfo errorInfo = OHQBleWlpDevice.this.bleConnection.writeCharacteristicWithHookByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                    BleCharacteristicUuids.SYSTEM_COM, commandData, 0, OHQBleWlpDevice.this.customPairing);
            if (!errorInfo.isSuccess()) {
                OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "writeSystemCom", DebugLog.eLogKind.E);
        }
    };
    private final Action sysResponseAction = new SysResponseCallback(this);
    private final Action sysTimeoutAction = new SysTimeoutCallback(this);
    private final Action sysFailAction = new SysFailCallback(this);
    /**
     * Runs when a matching use-check reply carries an error: counts the interference, sets the two
     * disconnect parameters on the device and cancels with code 25.
     */
    private final Action bleConnectCancelForOtherAppAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "bleConnectCancelForOtherApp", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.interferenceCount += 1L;
            Bundle parameter = new Bundle();
            parameter.putBoolean("bleForcedRemovebondForDisconnectTimeout", false);
            parameter.putInt("bleDoneDisconnectTimeout", 1);
            OHQBleWlpDevice.this.bleConnection.setDeviceParameter(parameter);
            StatusInfo errorInfo = ResultFactory.create(25, "ConnectingOtherAppError OHQBleWlpDevice.bleConnectCancelForOtherApp:callback");
            OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "bleConnectCancelForOtherApp", DebugLog.eLogKind.E);
        }
    };
    /**
     * Handles EVT_ON_START_ENCRYPTION with a failure status anywhere inside WL setting; the status
     * is argument 1 because encryptionCallback dispatches (value, status).
     */
    private final Action bleConnectCancelForEncryptionAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "bleConnectCancelForEncryption", DebugLog.eLogKind.S);
            StatusInfo errorInfo = (StatusInfo) lArgs[1];
            OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "bleConnectCancelForEncryption", DebugLog.eLogKind.E);
        }
    };
    private final Action streamingAction = new StreamingCallback(this);
    /**
     * Entry action of CHANGE_CONNECTION_PRIORITY; the completion transition moves on to CHANGE_MTU
     * without waiting for any result.
     */
    private final Action requestConnectPriorityAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "requestConnectPriority", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.bleConnection.requestConnectionPriority(1);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "requestConnectPriority", DebugLog.eLogKind.E);
        }
    };
    /**
     * Do-activity of CHANGE_MTU. An MTU request is made only for a device with a single COM OUT
     * and only when the configured ohqMtuSize is not 16; the long sleep keeps the state until
     * EVT_ON_MTU_CHANGED leaves it. Otherwise it returns at once and the completion transition
     * runs updateBlockLengthAction with no arguments, which leaves blockSize unchanged.
     */
    private final ActionWithArg requestMtuAction = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "requestMtu", DebugLog.eLogKind.S);
            if (16 != OHQBleWlpDevice.this.connection.getIntParam("ohqMtuSize") && OHQBleWlpDevice.this.wlCommandCharUuids.size() == 1) {
                int mtu = OHQBleWlpDevice.this.connection.getIntParam("ohqMtuSize");
                OHQBleWlpDevice.this.bleConnection.requestMtu(mtu);
                actionArgs.sleep(30000L);
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "requestMtu", DebugLog.eLogKind.E);
        }
    };
    /**
     * Runs on EVT_ON_MTU_CHANGED and on the completion transition. On success blockSize takes the
     * reported MTU value as it is; on failure, or when no arguments came, the old value stays.
     * Example: a reported 185 with success makes blockSize 185.
     */
    private final Action updateBlockLengthAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "updateBlockLength", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{Integer.class, StatusInfo.class}, lArgs)) {
                return;
            }
            Integer mtu = (Integer) lArgs[0];
            int mtuValue = mtu;
            StatusInfo errorInfo = (StatusInfo) lArgs[1];
            if (errorInfo.isSuccess()) {
                OHQBleWlpDevice.this.blockSize = mtuValue;
            } else {
                OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "updateBlockLength", DebugLog.eLogKind.M, "error onMtuChanged:", errorInfo);
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "updateBlockLength", DebugLog.eLogKind.M, "MTU:", mtu, " ,BlockLength:",
                    OHQBleWlpDevice.this.blockSize);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "updateBlockLength", DebugLog.eLogKind.E);
        }
    };
    /**
     * Self-transition action of READING_DEVICE_INFORMATION: stores the text or hex form of one
     * Device Information value under its key and removes that key, so re-entering the state reads
     * the next one. Values of the skipped or unknown characteristics are only logged.
     */
    private final Action storeDeviceInformationAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "storeDeviceInformation", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                return;
            }
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            byte[] value = (byte[]) lArgs[1];
            if (characteristic != null && value != null) {
                UUID uuid = characteristic.getCharacteristic().getUuid();
                String key;
                if (!uuid.equals(BleCharacteristicUuids.SKIPPED_INFO_1) && !uuid.equals(BleCharacteristicUuids.SKIPPED_INFO_2)) {
                    if (uuid.equals(BleCharacteristicUuids.FIRST_TEXT_INFO)) {
                        OHQBleWlpDevice.this.deviceInfoBundle.putString(DeviceInfoKey.FIRST_TEXT_INFO, DataConvert.bytesToCString(value));
                        key = DeviceInfoKey.FIRST_TEXT_INFO;
                    } else if (!uuid.equals(BleCharacteristicUuids.SKIPPED_INFO_3)) {
                        if (uuid.equals(BleCharacteristicUuids.SECOND_TEXT_INFO)) {
                            OHQBleWlpDevice.this.deviceInfoBundle.putString(DeviceInfoKey.SECOND_TEXT_INFO, DataConvert.bytesToCString(value));
                            key = DeviceInfoKey.SECOND_TEXT_INFO;
                        } else if (uuid.equals(BleCharacteristicUuids.THIRD_TEXT_INFO)) {
                            OHQBleWlpDevice.this.deviceInfoBundle.putString(DeviceInfoKey.THIRD_TEXT_INFO, DataConvert.bytesToCString(value));
                            key = DeviceInfoKey.THIRD_TEXT_INFO;
                        } else if (uuid.equals(BleCharacteristicUuids.HEX_INFO)) {
                            OHQBleWlpDevice.this.deviceInfoBundle.putString(DeviceInfoKey.HEX_INFO, DataConvert.bytesToHex(value));
                            key = DeviceInfoKey.HEX_INFO;
                        } else {
                            if (!uuid.equals(BleCharacteristicUuids.SKIPPED_INFO_4)) {
                                uuid.equals(BleCharacteristicUuids.SKIPPED_INFO_5);
                            }
                            key = null;
                        }
                    } else {
                        key = null;
                    }
                } else {
                    key = null;
                }
                if (key != null) {
                    OhqLog.logMethodInfo(OHQBleWlpDevice.this.logTag, "storeDeviceInformation", DebugLog.eLogKind.M, "got ", key, " : ",
                            DataConvert.bytesToHex(value));
                    // Removing the key is what moves the read loop forward; a change that arrives
                    // with null data leaves its key in the list.
                    OHQBleWlpDevice.this.deviceInfoKeys.remove(key);
                } else {
                    OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "storeDeviceInformation", DebugLog.eLogKind.M, "ignore ", uuid);
                }
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "storeDeviceInformation", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of WAITING_TRANSACTION: sends a transaction command built from four fresh
     * SecureRandom bytes to SYSTEM_COM and keeps those bytes only if the write started; a failed
     * start cancels the connection.
     */
    private final Action sendTransactionAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "sendTransaction", DebugLog.eLogKind.S);
            SecureRandom rand = new SecureRandom();
            byte[] originTransactionId = new byte[4];
            rand.nextBytes(originTransactionId);
            byte[] command = SysCommand.createTransactionCommand(originTransactionId);
            StatusInfo errorInfo = OHQBleWlpDevice.this.bleConnection.writeCharacteristicByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                    BleCharacteristicUuids.SYSTEM_COM, command, 1);
            if (!errorInfo.isSuccess()) {
                OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
                return;
            }
            OHQBleWlpDevice.this.transactionId = originTransactionId;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "sendTransaction", DebugLog.eLogKind.E);
        }
    };
    /**
     * Failure path of BRANCH_TRANSACTION_RESULT. A GATT error status is passed to connectCancel as
     * is; a well-formed reply that did not match (wrong code, nonzero result, other id or nonzero
     * byte 6) ends in cancelByTransaction with code 46; missing data or malformed arguments give
     * code 11.
     */
    private final Action cancelByTransactionFailedAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "cancelByTransactionFailed", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(11, "CheckEventError OHQBleWlpDevice.cancelByTransactionFailed:callback"));
                return;
            }
            byte[] responsedData = (byte[]) lArgs[1];
            StatusInfo errorInfo = (StatusInfo) lArgs[2];
            if (errorInfo != null && responsedData != null) {
                if (!errorInfo.isSuccess()) {
                    OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
                } else {
                    OHQBleWlpDevice.this.cancelByTransaction();
                }
            } else {
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(11, "errInfoOrValueIsNULL OHQBleWlpDevice.cancelByTransactionFailed:callback"));
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "cancelByTransactionFailed", DebugLog.eLogKind.E);
        }
    };
    /**
     * Action of the transaction timeout, taken when no SYSTEM_COM change arrives within
     * transactionTimeoutProvider's 1000; cancels exactly like a mismatching reply.
     */
    private final Action cancelByTransactionTimeoutAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "cancelByTransactionTimeout", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.cancelByTransaction();
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "cancelByTransactionTimeout", DebugLog.eLogKind.E);
        }
    };
    /**
     * Do-activity of USE_CHECKING, working only when ohqUseCheckFlag is true: sends a use-check
     * command with three random bytes on COM OUT 1 and sleeps, while the 1000 use-check timeout
     * re-enters the state and sends again with new bytes. With the flag false it returns at once
     * and the completion transition ends the four-COM setup.
     */
    private final ActionWithArg sendUseCheckCommandAction = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "sendUseCheckCommand", DebugLog.eLogKind.S);
            if (OHQBleWlpDevice.this.connection.getBooleanParam("ohqUseCheckFlag", false)) {
                // nextInt(1048575) yields 0 to 1048574, below 2 to the 20th, so the top four bits
                // of the first of the three big-endian bytes are 0. Example: 0x0ABCDE becomes 0A
                // BC DE. isMyUseCheckResCommandGuard relies on this when it masks the reply byte
                // with 0xF.
                byte[] randomArrays = DataConvert.longToBytes(OHQBleWlpDevice.this.createRandom().nextInt(1048575),
                        DataConvert.DataConvertByteOrder.BIG_ENDIAN, 3);
                if (randomArrays == null) {
                    OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "sendUseCheckCommand", DebugLog.eLogKind.E,
                            "Failed to create an array containing random numbers");
                    return;
                }
                byte[] command = OhqWlCommand.createUseCheckCommand(randomArrays);
                StatusInfo errorInfo = OHQBleWlpDevice.this.bleConnection.writeCharacteristicByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                        (UUID) OHQBleWlpDevice.this.wlCommandCharUuids.get(0), command, 1);
                if (!errorInfo.isSuccess()) {
                    OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
                    return;
                }
                // Stored only after the write started, so a reply can only match a command that
                // was actually sent.
                OHQBleWlpDevice.this.useCheckRandom = randomArrays;
                actionArgs.sleep(30000L);
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "sendUseCheckCommand", DebugLog.eLogKind.E);
        }
    };
    /**
     * The ENABLING_BLOCK_COM_n entry actions switch on notifications for COM IN n, list index n
     * minus 1. Each state leaves only on EVT_ON_SET_NOTIFICATION with success, so one enable
     * finishes before the next begins.
     */
    private final Action enableBlockCom1Action = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "enableBlockCom1", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.bleConnection.setNotificationValueByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                    (UUID) OHQBleWlpDevice.this.wlResponseCharUuids.get(0), true);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "enableBlockCom1", DebugLog.eLogKind.E);
        }
    };
    /**
     * Indexes 1 to 3 exist only on four-COM devices, which is why these three actions appear only
     * in the four-COM setup.
     */
    private final Action enableBlockCom2Action = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "enableBlockCom2", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.bleConnection.setNotificationValueByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                    (UUID) OHQBleWlpDevice.this.wlResponseCharUuids.get(1), true);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "enableBlockCom2", DebugLog.eLogKind.E);
        }
    };
    private final Action enableBlockCom3Action = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "enableBlockCom3", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.bleConnection.setNotificationValueByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                    (UUID) OHQBleWlpDevice.this.wlResponseCharUuids.get(2), true);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "enableBlockCom3", DebugLog.eLogKind.E);
        }
    };
    private final Action enableBlockCom4Action = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "enableBlockCom4", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.bleConnection.setNotificationValueByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                    (UUID) OHQBleWlpDevice.this.wlResponseCharUuids.get(3), true);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "enableBlockCom4", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of ENABLING_SYSTEM_COM in all three setup paths.
     */
    private final Action enableSystemComAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "enableSystemCom", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.bleConnection.setNotificationValueByUuid(OHQBleWlpDevice.this.wlServiceUuid, BleCharacteristicUuids.SYSTEM_COM, true);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "enableSystemCom", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of DISABLING_SYSTEM_COM in the four-COM path, switching SYSTEM_COM
     * notifications off once user confirmation is done.
     */
    private final Action disableSystemComAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "disableSystemCom", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.bleConnection.setNotificationValueByUuid(OHQBleWlpDevice.this.wlServiceUuid, BleCharacteristicUuids.SYSTEM_COM, false);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "disableSystemCom", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of CONFIRMING_WL_USER and action of each accepted confirm-encryption reply, so
     * every confirmation step starts with a fresh attempt budget.
     */
    private final Action resetSysComCountAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "resetSysComCount", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.sysRetryCount = 0;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "resetSysComCount", DebugLog.eLogKind.E);
        }
    };
    /**
     * Do-activity of CONFIRMING_ENCRYPTION, re-run by the TIMEOUT_SYSTEM_COM self-transition:
     * sends 17 bytes starting with 2 to SYSTEM_COM while sysRetryCount is below
     * bleSystemCommunicationRetryCount, and cancels with code 20 once the budget is spent.
     * Example: a limit of 3 allows three sends, and the fourth run cancels.
     */
    private final ActionWithArg sendConfirmEncryptionAction = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object context, Object... lArgs) {
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "sendConfirmEncryption", DebugLog.eLogKind.S);
            int systemCommunicationRetryCount = OHQBleWlpDevice.this.connection.getIntParam("bleSystemCommunicationRetryCount");
            if (OHQBleWlpDevice.this.sysRetryCount < systemCommunicationRetryCount) {
                byte[] command = {2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                StatusInfo errorInfo = OHQBleWlpDevice.this.bleConnection.writeCharacteristicByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                        BleCharacteristicUuids.SYSTEM_COM, command, 1);
                // Counted even when the write fails to start, and such a failure also cancels the
                // connection at once.
                OHQBleWlpDevice.this.sysRetryCount++;
                if (!errorInfo.isSuccess()) {
                    OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
                }
            } else {
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(20,
                        "SendConfirmEncryptionRetryMax OHQBleWlpDevice.sendConfirmEncryption:callback"));
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "sendConfirmEncryption", DebugLog.eLogKind.E);
        }
    };
    /**
     * Do-activity of REGISTERING_USER in pairing mode: command byte 0 followed by
     * connection.connectData in a 17-byte buffer, so connectData must be at most 16 bytes. The
     * first attempt first waits ohqUserRegistrationDelayTime, default 50, and returns without
     * writing if a stop was requested meanwhile; retries and the limit work as in
     * sendConfirmEncryptionAction.
     */
    private final ActionWithArg sendRegisterUserAction = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object context, Object... lArgs) {
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "sendRegisterUser", DebugLog.eLogKind.S);
            int systemCommunicationRetryCount = OHQBleWlpDevice.this.connection.getIntParam("bleSystemCommunicationRetryCount");
            if (OHQBleWlpDevice.this.sysRetryCount < systemCommunicationRetryCount) {
                byte[] command = new byte[17];
                command[0] = 0;
                System.arraycopy(OHQBleWlpDevice.this.connection.connectData, 0, command, 1, OHQBleWlpDevice.this.connection.connectData.length);
                if (OHQBleWlpDevice.this.sysRetryCount == 0) {
                    actionArgs.sleep(OHQBleWlpDevice.this.connection.getDefaultIntParam("ohqUserRegistrationDelayTime", 50));
                    if (actionArgs.isStopRequested()) {
                        return;
                    }
                }
                StatusInfo errorInfo = OHQBleWlpDevice.this.bleConnection.writeCharacteristicByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                        BleCharacteristicUuids.SYSTEM_COM, command, 1);
                OHQBleWlpDevice.this.sysRetryCount++;
                if (!errorInfo.isSuccess()) {
                    OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
                }
            } else {
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(20, "SendRegisterUserRetryMax OHQBleWlpDevice.sendRegisterUser:callback"));
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "sendRegisterUser", DebugLog.eLogKind.E);
        }
    };
    /**
     * Failure path of BRANCH_REGISTERED: maps result byte 1 to a cancel status, 1 to code 9, 2 to
     * code 10, 4 to code 13 and any other value to code 38; a GATT error is passed through, and
     * missing data or malformed arguments give code 11.
     */
    private final Action cancelByRegisterFailedAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "cancelByRegisterFailed", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(11, "CheckEventError OHQBleWlpDevice.cancelByRegisterFailed:callback"));
                return;
            }
            byte[] value = (byte[]) lArgs[1];
            StatusInfo errorInfo = (StatusInfo) lArgs[2];
            if (errorInfo != null && value != null) {
                if (!errorInfo.isSuccess()) {
                    OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
                } else {
                    byte result = value[1];
                    if (result == 1) {
                        OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "cancelByRegisterFailed", DebugLog.eLogKind.M, "Failure By Com mode");
                        OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(9, "ComModeError OHQBleWlpDevice.cancelByRegisterFailed:callback"));
                    } else if (result == 2) {
                        OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "cancelByRegisterFailed", DebugLog.eLogKind.M, "Failure By HardWare");
                        OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(10, "HardWareError OHQBleWlpDevice.cancelByRegisterFailed:callback"));
                    } else if (result == 4) {
                        OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "cancelByRegisterFailed", DebugLog.eLogKind.M,
                                "Failure By Encryption Unfinished");
                        OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(13,
                                "EncryptionUnfinishedError OHQBleWlpDevice.cancelByRegisterFailed:callback"));
                    } else {
                        OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "cancelByRegisterFailed", DebugLog.eLogKind.M,
                                "Failure By Other : ", DataConvert.bytesToHex(value));
                        OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(38, "OtherError OHQBleWlpDevice.cancelByRegisterFailed:callback"));
                    }
                }
            } else {
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(11, "errInfoOrValueIsNULL OHQBleWlpDevice.cancelByRegisterFailed:callback"));
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "cancelByRegisterFailed", DebugLog.eLogKind.E);
        }
    };
    /**
     * Authentication counterpart of sendRegisterUserAction for connections that are not in pairing
     * mode: command byte 1, first-attempt delay ohqUserAuthenticationDelayTime with default 50,
     * same retry rule.
     */
    private final ActionWithArg sendAuthenticateUserAction = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object context, Object... lArgs) {
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "sendAuthenticateUser", DebugLog.eLogKind.S);
            int systemCommunicationRetryCount = OHQBleWlpDevice.this.connection.getIntParam("bleSystemCommunicationRetryCount");
            if (OHQBleWlpDevice.this.sysRetryCount < systemCommunicationRetryCount) {
                byte[] command = new byte[17];
                command[0] = 1;
                System.arraycopy(OHQBleWlpDevice.this.connection.connectData, 0, command, 1, OHQBleWlpDevice.this.connection.connectData.length);
                if (OHQBleWlpDevice.this.sysRetryCount == 0) {
                    actionArgs.sleep(OHQBleWlpDevice.this.connection.getDefaultIntParam("ohqUserAuthenticationDelayTime", 50));
                    if (actionArgs.isStopRequested()) {
                        return;
                    }
                }
                StatusInfo errorInfo = OHQBleWlpDevice.this.bleConnection.writeCharacteristicByUuid(OHQBleWlpDevice.this.wlServiceUuid,
                        BleCharacteristicUuids.SYSTEM_COM, command, 1);
                OHQBleWlpDevice.this.sysRetryCount++;
                if (!errorInfo.isSuccess()) {
                    OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
                }
            } else {
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(20,
                        "SendAuthenticateUserRetryMax OHQBleWlpDevice.sendAuthenticateUser:callback"));
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "sendAuthenticateUser", DebugLog.eLogKind.E);
        }
    };
    /**
     * Failure path of BRANCH_AUTHENTICATED with its own result mapping: 1 to code 8, 3 to code 10,
     * 4 to code 13, anything else to code 15.
     */
    private final Action cancelByAuthenticateFailedAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "cancelByAuthenticateFailed", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(11, "CheckEventError OHQBleWlpDevice.cancelByAuthenticateFailed:callback"));
                return;
            }
            byte[] responsedData = (byte[]) lArgs[1];
            StatusInfo errorInfo = (StatusInfo) lArgs[2];
            if (errorInfo != null && responsedData != null) {
                if (!errorInfo.isSuccess()) {
                    OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
                } else {
                    byte result = responsedData[1];
                    if (result == 1) {
                        OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "cancelByAuthenticateFailed", DebugLog.eLogKind.M,
                                "Failure By Registration");
                        OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(8,
                                "AuthenticationRegistrationUnfinished OHQBleWlpDevice.cancelByAuthenticateFailed:callback"));
                    } else if (result == 3) {
                        OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "cancelByAuthenticateFailed", DebugLog.eLogKind.M,
                                "Failure By HardWare");
                        OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(10,
                                "HardWareError OHQBleWlpDevice.cancelByAuthenticateFailed:callback"));
                    } else if (result == 4) {
                        OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "cancelByAuthenticateFailed", DebugLog.eLogKind.M,
                                "Failure By Encryption Unfinished");
                        OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(13,
                                "EncryptionUnfinishedError OHQBleWlpDevice.cancelByAuthenticateFailed:callback"));
                    } else {
                        OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "cancelByAuthenticateFailed", DebugLog.eLogKind.M,
                                "Failure By Other : " + DataConvert.bytesToHex(responsedData));
                        OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(15,
                                "OtherError OHQBleWlpDevice.cancelByAuthenticateFailed:callback"));
                    }
                }
            } else {
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(11, "errInfoOrValueIsNULL OHQBleWlpDevice.cancelByAuthenticateFailed:callback"));
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "cancelByAuthenticateFailed", DebugLog.eLogKind.E);
        }
    };
    /**
     * Timeout action of the whole WL setting and also of the four-COM setup: cancels with code 19
     * once bleCommunicationPreparationTimeOut expires.
     */
    private final Action settingWLTimeoutAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "settingWLTimeout", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(19, "settingWLTimeout OHQBleWlpDevice.settingWLTimeout:callback"));
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "settingWLTimeout", DebugLog.eLogKind.E);
        }
    };
    /**
     * Counts WL send timeouts on the way to BRANCH_RETRY_WL_COMMAND, whether or not a retry
     * follows.
     */
    private final Action cntWLTimeoutAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OHQBleWlpDevice.this.connection.connectionInfo.wlCommandCounts.timeoutCount += 1L;
        }
    };
    /**
     * Counts broken replies on the way to the bcc retry branch, before the retry decision.
     */
    private final Action cntWLResponseBrokenAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "cntWLResponseBroken", DebugLog.eLogKind.S);
            OHQBleWlpDevice.this.connection.connectionInfo.wlCommandCounts.responseBrokenCount += 1L;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "cntWLResponseBroken", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of GET_DEVICE_DETAILS: takes the callback and the key list from the
     * CMD_GET_DEVICE_DETAILS arguments and starts with an empty bundle and a success status;
     * mismatched arguments leave the previous values in place.
     */
    private final Action initSetDeviceDetailsKeyAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initSetDeviceDetailsKey", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BundleListener.class, ArrayList.class}, lArgs)) {
                return;
            }
            OHQBleWlpDevice.this.deviceDetailsCallback = (BundleListener) lArgs[0];
            OHQBleWlpDevice.this.deviceInfoBundle = new Bundle();
            OHQBleWlpDevice.this.readDeviceInfoResult = ResultFactory.create(0);
            OHQBleWlpDevice.this.deviceInfoKeys = (ArrayList) lArgs[1];
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "initSetDeviceDetailsKey", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of READING_DEVICE_INFORMATION, re-run on every self-transition: starts one read
     * for a wanted key in the fixed order hex, second, third, first text. When none of the four is
     * wanted, the list is cleared so hasNoReadDataGuard ends the loop.
     */
    private final Action readDeviceInformationAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "readDeviceInformation", DebugLog.eLogKind.S);
            if (OHQBleWlpDevice.this.deviceInfoKeys.contains(DeviceInfoKey.HEX_INFO)) {
                OHQBleWlpDevice.this.readDeviceInfoResult = OHQBleWlpDevice.this.bleConnection.readCharacteristicByUuid(
                        BleUuids.DEVICE_INFORMATION_SERVICE, BleCharacteristicUuids.HEX_INFO);
            } else if (OHQBleWlpDevice.this.deviceInfoKeys.contains(DeviceInfoKey.SECOND_TEXT_INFO)) {
                OHQBleWlpDevice.this.readDeviceInfoResult = OHQBleWlpDevice.this.bleConnection.readCharacteristicByUuid(
                        BleUuids.DEVICE_INFORMATION_SERVICE, BleCharacteristicUuids.SECOND_TEXT_INFO);
            } else if (OHQBleWlpDevice.this.deviceInfoKeys.contains(DeviceInfoKey.THIRD_TEXT_INFO)) {
                OHQBleWlpDevice.this.readDeviceInfoResult = OHQBleWlpDevice.this.bleConnection.readCharacteristicByUuid(
                        BleUuids.DEVICE_INFORMATION_SERVICE, BleCharacteristicUuids.THIRD_TEXT_INFO);
            } else if (OHQBleWlpDevice.this.deviceInfoKeys.contains(DeviceInfoKey.FIRST_TEXT_INFO)) {
                OHQBleWlpDevice.this.readDeviceInfoResult = OHQBleWlpDevice.this.bleConnection.readCharacteristicByUuid(
                        BleUuids.DEVICE_INFORMATION_SERVICE, BleCharacteristicUuids.FIRST_TEXT_INFO);
            } else {
                OHQBleWlpDevice.this.deviceInfoKeys.clear();
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "readDeviceInformation", DebugLog.eLogKind.E);
        }
    };
    private final Action deviceDetailsAction = new DeviceDetailsCallback(this);
    /**
     * Entry action of WL setting that finds the WL service and fills the characteristic lists the
     * other actions index into. Exactly one of primary and secondary service must be found;
     * otherwise, or when either COM list stays empty, the connection is cancelled with code 11.
     */
    private final Action selectWlCommandCharacteristicAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "selectWLCommandCharacteristic", DebugLog.eLogKind.S);
            UUID primaryService = BleUuids.WL_SERVICE;
            UUID secondaryService = BleUuids.WL_SERVICE_SECONDARY;
            BleService[] services = OHQBleWlpDevice.this.bleConnection.findServices(new UUID[]{primaryService, secondaryService});
            if (services != null && services.length == 1) {
                if (services[0].getUuid().compareToIgnoreCase(primaryService.toString()) == 0) {
                    OHQBleWlpDevice.this.wlServiceUuid = primaryService;
                } else {
                    OHQBleWlpDevice.this.wlServiceUuid = secondaryService;
                }
                UUID[] comInUuids = {BleCharacteristicUuids.COM_IN_1, BleCharacteristicUuids.COM_IN_2, BleCharacteristicUuids.COM_IN_3,
                        BleCharacteristicUuids.COM_IN_4, BleCharacteristicUuids.COM_IN_HIGH_RELIABILITY};
                // Lookups run in order 1, 2, 3, 4, high reliability and skip missing entries, so
                // list position and COM number agree only while the device's characteristics are
                // contiguous from 1.
                for (int i = 0; i < 5; i++) {
                    BleCharacteristic characteristic = OHQBleWlpDevice.this.bleConnection.findCharacteristicByUuid(OHQBleWlpDevice.this.wlServiceUuid, comInUuids[i]);
                    if (characteristic != null) {
                        OHQBleWlpDevice.this.wlResponseCharUuids.add(UUID.fromString(characteristic.getUuidString()));
                    }
                }
                UUID[] comOutUuids = {BleCharacteristicUuids.COM_OUT_1, BleCharacteristicUuids.COM_OUT_2, BleCharacteristicUuids.COM_OUT_3,
                        BleCharacteristicUuids.COM_OUT_4, BleCharacteristicUuids.COM_OUT_HIGH_RELIABILITY};
                for (int i = 0; i < 5; i++) {
                    BleCharacteristic characteristic = OHQBleWlpDevice.this.bleConnection.findCharacteristicByUuid(OHQBleWlpDevice.this.wlServiceUuid, comOutUuids[i]);
                    if (characteristic != null) {
                        OHQBleWlpDevice.this.wlCommandCharUuids.add(UUID.fromString(characteristic.getUuidString()));
                    }
                }
                UUID[] streamUuids = {BleCharacteristicUuids.STREAMING, BleCharacteristicUuids.STREAMING_HIGH_RELIABILITY};
                // Both streaming variants are looked up, and the later match overwrites the
                // earlier one.
                for (int i = 0; i < 2; i++) {
                    BleCharacteristic characteristic = OHQBleWlpDevice.this.bleConnection.findCharacteristicByUuid(OHQBleWlpDevice.this.wlServiceUuid, streamUuids[i]);
                    if (characteristic != null) {
                        OHQBleWlpDevice.this.wlStreamCharUuid = UUID.fromString(characteristic.getUuidString());
                    }
                }
                // A generic WLP4COM_WLP1COM protocol is narrowed here: one COM OUT means WLP1COM,
                // more than one means WLP4COM. The connection object is locked because protocol is
                // its field.
                if (!OHQBleWlpDevice.this.wlResponseCharUuids.isEmpty() && !OHQBleWlpDevice.this.wlCommandCharUuids.isEmpty()) {
                    synchronized (OHQBleWlpDevice.this.connection) {
                        if (OHQBleWlpDevice.this.connection.protocol == OHQProtocol.OHQLIB_PROTOCOL_WLP4COM_WLP1COM) {
                            OHQBleWlpDevice.this.connection.protocol = OHQBleWlpDevice.this.wlCommandCharUuids.size() == 1
                                    ? OHQProtocol.OHQLIB_PROTOCOL_WLP1COM
                                    : OHQProtocol.OHQLIB_PROTOCOL_WLP4COM;
                            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "selectWLCommandCharacteristic", DebugLog.eLogKind.M,
                                    "resolved WLD1.0P profile to " + OHQBleWlpDevice.this.connection.protocol);
                        }
                    }
                    // The high-reliability COM IN switches CRC framing on for every later request
                    // and reply.
                    if (OHQBleWlpDevice.this.wlResponseCharUuids.contains(BleCharacteristicUuids.COM_IN_HIGH_RELIABILITY)) {
                        OHQBleWlpDevice.this.crcEnabled = true;
                    }
                    OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "selectWLCommandCharacteristic", DebugLog.eLogKind.E);
                    return;
                }
                OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "selectWLCommandCharacteristic", DebugLog.eLogKind.M, "no wl characteristic");
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(11, "oWlCharacteristic OHQBleWlpDevice.selectWLCommandCharacteristic:callback"));
                return;
            }
            OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "selectWLCommandCharacteristic", DebugLog.eLogKind.M, "no wl services");
            OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(11, "NoWlServices OHQBleWlpDevice.selectWLCommandCharacteristic:callback"));
        }
    };
    /**
     * Do-activity of WL setting itself and of WAIT_WAKEUP in the single-COM path: sleeps
     * ohqWaitWakeupDeviceTime; in WAIT_WAKEUP its end triggers the move to CHECKING_TRANSACTION.
     */
    private final ActionWithArg waitWakeUpDeviceAction = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "waitWakeUpDevice", DebugLog.eLogKind.S);
            actionArgs.sleep(OHQBleWlpDevice.this.connection.getIntParam("ohqWaitWakeupDeviceTime"));
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "waitWakeUpDevice", DebugLog.eLogKind.E);
        }
    };
    /**
     * Do-activity of CHECKING_TRANSFER_SIZE in the paired single-COM path. If payload capacity
     * plus the pairing packet header is below the maximum command size plus 1, the connection is
     * cancelled with code 47 and the sleep keeps the state from completing; otherwise the
     * completion transition moves on to enabling SYSTEM_COM.
     */
    private final ActionWithArg checkTransferSizeAction = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionArgs, Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "checkTransferSize", DebugLog.eLogKind.S);
            if (OHQBleWlpDevice.this.getTimeout() + OHQCustomPairing.getPacketHeaderSize() < OHQCustomPairing.getMaxCommandSize() + 1) {
                OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(47));
                actionArgs.sleep(30000L);
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "checkTransferSize", DebugLog.eLogKind.E);
        }
    };
    /**
     * Entry action of WAITING_ENCRYPTED. In pairing mode (connect mode 0) encryption starts
     * without a key; otherwise the key file named after the BLE address plus LTK must load and
     * decrypt through KeyStoreHelper. A missing (code 50) or undecryptable (code 51) key is
     * reported through encryptionCallback, which leads to the cancel handler on WL setting.
     */
    private final Action startEncryptionAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "startEncryption", DebugLog.eLogKind.S);
            if (OHQBleWlpDevice.this.bleConnection.getConnectMode() == 0) {
                OHQBleWlpDevice.this.ltk = null;
            } else {
                String fileName = OHQBleWlpDevice.this.bleConnection.getAddress() + "LTK";
                byte[] storedLtk = OHQBleWlpDevice.this.loadDataFromInnerStorage(fileName);
                if (storedLtk == null) {
                    OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "startEncryption", DebugLog.eLogKind.M, "cannot load LTK.");
                    OHQBleWlpDevice.this.encryptionCallback.onBytes(null, ResultFactory.create(50, "CannotLoadLTK OHQBleWlpDevice.startEncryption:callback"));
                    return;
                }
                OHQBleWlpDevice.this.ltk = KeyStoreHelper.decrypt(OHQBleWlpDevice.this.connection.getContext(), storedLtk);
                if (OHQBleWlpDevice.this.ltk == null) {
                    OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "startEncryption", DebugLog.eLogKind.M, "cannot decrypt LTK.");
                    OHQBleWlpDevice.this.encryptionCallback.onBytes(null, ResultFactory.create(51, "CannotDecryptLTK OHQBleWlpDevice.startEncryption:callback"));
                    return;
                }
            }
            OHQBleWlpDevice.this.customPairing = new OHQCustomPairing(OHQBleWlpDevice.this.bleConnection, OHQBleWlpDevice.this.ltk);
            if (OHQBleWlpDevice.this.customPairing == null) {
                OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "startEncryption", DebugLog.eLogKind.M, "mOhqCustomPairing is null.");
                OHQBleWlpDevice.this.encryptionCallback.onBytes(null, ResultFactory.create(14, "mOhqCustomPairingIsNull OHQBleWlpDevice.startEncryption:callback"));
            } else {
                // A failure to start encryption goes through encryptionCallback too, so every
                // failure in this action reaches the same cancel path.
                StatusInfo errorInfo = OHQBleWlpDevice.this.customPairing.startEncryption(OHQBleWlpDevice.this.encryptionCallback);
                if (!errorInfo.isSuccess()) {
                    OHQBleWlpDevice.this.encryptionCallback.onBytes(null, errorInfo);
                }
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "startEncryption", DebugLog.eLogKind.E);
        }
    };
    /**
     * Exit action of WAITING_ENCRYPTED, so it also runs when the state is left by a failure or
     * cancel. It keeps the key delivered with a success status and cancels on a missing status
     * (code 40), a failure status, or a null key (code 40); the connection's gattCallback is
     * installed as indication listener in every case.
     */
    private final Action afterEncryptionAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "afterEncryption", DebugLog.eLogKind.S);
            if (StateMachine3.checkEventArgs(new Class[]{byte[].class, StatusInfo.class}, lArgs)
                    && OHQBleWlpDevice.this.customPairing != null) {
                byte[] value = (byte[]) lArgs[0];
                StatusInfo errorInfo = (StatusInfo) lArgs[1];
                if (errorInfo == null) {
                    OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(40, "ErrorInfoIsNull OHQBleWlpDevice.afterEncryption:callback"));
                } else if (!errorInfo.isSuccess()) {
                    OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
                } else if (value == null) {
                    OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(40, "LTKIsNull OHQBleWlpDevice.afterEncryption:callback"));
                } else {
                    OHQBleWlpDevice.this.ltk = (byte[]) lArgs[0];
                }
            }
            OHQBleWlpDevice.this.bleConnection.setIndicationListener(OHQBleWlpDevice.this.connection.gattCallback);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "afterEncryption", DebugLog.eLogKind.E);
        }
    };
    /**
     * Action of BRANCH_CHECK_STORE_LTK at the end of a paired single-COM access: encrypts the key
     * with KeyStoreHelper and writes it in mode 0 to the address-named file, replacing an older
     * one. An encryption failure cancels with code 51, a storage failure with the storage status;
     * a null key is only logged.
     */
    private final Action storeLtkAction = new Action() {
        @Override
        public void execute(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "storeLtk", DebugLog.eLogKind.S);
            if (OHQBleWlpDevice.this.ltk != null) {
                byte[] encrypted = KeyStoreHelper.encrypt(OHQBleWlpDevice.this.connection.getContext(), OHQBleWlpDevice.this.ltk);
                if (encrypted == null) {
                    OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "storeLtk", DebugLog.eLogKind.M, "cannot encrypt LTK.");
                    OHQBleWlpDevice.this.bleConnection.connectCancel(ResultFactory.create(51, "CannotEncryptLTK OHQBleWlpDevice.storeLtk:callback"));
                } else {
                    String fileName = OHQBleWlpDevice.this.bleConnection.getAddress() + "LTK";
                    StatusInfo errorInfo = OHQBleWlpDevice.this.storeDataToInnerStorage(fileName, encrypted, 0);
                    if (!errorInfo.isSuccess()) {
                        OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "storeLtk", DebugLog.eLogKind.M, "cannot store LTK.");
                        OHQBleWlpDevice.this.bleConnection.connectCancel(errorInfo);
                    }
                }
            } else {
                OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "storeLtk", DebugLog.eLogKind.M, "LTK is none.");
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "storeLtk", DebugLog.eLogKind.E);
        }
    };
    /**
     * Reads result byte 1 of the confirm-encryption reply: 0 passes, and so do 8 and 23, which are
     * only logged. 1, 15, any other value, a GATT error or missing data fail, and BRANCH_ENCRYPTED
     * then returns to CONFIRMING_ENCRYPTION to send again.
     */
    private final Guard isEncryptedGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isEncrypted", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                return false;
            }
            boolean ret = true;
            byte[] responsedData = (byte[]) lArgs[1];
            StatusInfo errorInfo = (StatusInfo) lArgs[2];
            if (errorInfo != null && errorInfo.isSuccess() && responsedData != null) {
                byte result = responsedData[1];
                if (result != 0) {
                    if (result == 1) {
                        OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "isEncrypted", DebugLog.eLogKind.M, "Encryption Failure By Cancel");
                        ret = false;
                    } else if (result == 8) {
                        OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "isEncrypted", DebugLog.eLogKind.M,
                                "Encryption Failure By Loss Info iPhone5");
                    } else if (result == 15) {
                        OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "isEncrypted", DebugLog.eLogKind.M, "Encryption Failure By Time Out");
                        ret = false;
                    } else if (result == 23) {
                        OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "isEncrypted", DebugLog.eLogKind.M,
                                "Encryption Failure By Loss Info iPhone4S");
                    } else {
                        OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "isEncrypted", DebugLog.eLogKind.M,
                                "Encryption Failure By Other : " + DataConvert.bytesToHex(responsedData));
                        ret = false;
                    }
                }
            } else {
                ret = false;
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isEncrypted", DebugLog.eLogKind.M, ret);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isEncrypted", DebugLog.eLogKind.E);
            return ret;
        }
    };
    /**
     * Result byte 1 of the register reply must be 0; anything else, a GATT error or missing data
     * selects CONFIRM_FAILED through cancelByRegisterFailedAction.
     */
    private final Guard isRegisteredGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isRegistered", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                return false;
            }
            boolean ret = true;
            byte[] responsedData = (byte[]) lArgs[1];
            StatusInfo errorInfo = (StatusInfo) lArgs[2];
            if (errorInfo != null && errorInfo.isSuccess() && responsedData != null) {
                if (responsedData[1] != 0) {
                    OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "isRegistered", DebugLog.eLogKind.M, "result = ", responsedData[1]);
                    ret = false;
                }
            } else {
                ret = false;
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isRegistered", DebugLog.eLogKind.M, ret);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isRegistered", DebugLog.eLogKind.E);
            return ret;
        }
    };
    /**
     * Same rule for the authenticate reply; a failure selects CONFIRM_FAILED through
     * cancelByAuthenticateFailedAction.
     */
    private final Guard isAuthenticatedGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isAuthenticated", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                return false;
            }
            boolean ret = true;
            byte[] responsedData = (byte[]) lArgs[1];
            StatusInfo errorInfo = (StatusInfo) lArgs[2];
            if (errorInfo != null && errorInfo.isSuccess() && responsedData != null) {
                if (responsedData[1] != 0) {
                    OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "isAuthenticated", DebugLog.eLogKind.M, "result = ", responsedData[1]);
                    ret = false;
                }
            } else {
                ret = false;
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isAuthenticated", DebugLog.eLogKind.M, ret);
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isAuthenticated", DebugLog.eLogKind.E);
            return ret;
        }
    };
    /**
     * True while another attempt fits the current command's resend limit, see wlRetryCount;
     * decides between resend and giving up in both the timeout branch and the broken-reply branch.
     */
    private final Guard canRetrySendWlCommandGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "canRetrySendWLCommand", DebugLog.eLogKind.SE, OHQBleWlpDevice.this.wlRetryCount);
            return OHQBleWlpDevice.this.wlRetryCount < OHQBleWlpDevice.this.currentWlCommand.getResendLimit();
        }
    };
    /**
     * True when the joined reply carries a failure status; a success status makes
     * BRANCH_CHECK_WL_RESPONSE_BROKEN deliver the reply instead.
     */
    private final Guard checkWlResponseBrokenGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "checkWLResponseBroken", DebugLog.eLogKind.SE, OHQBleWlpDevice.this.wlRetryCount);
            return !OHQBleWlpDevice.this.currentWlCommand.communicator.isSuccess();
        }
    };
    /**
     * Same rule as for WL commands, using the system command's retry limit and the count raised by
     * initSysSendAction.
     */
    private final Guard canRetrySendSysCommandGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "canRetrySendSysCommand", DebugLog.eLogKind.SE, OHQBleWlpDevice.this.sysRetryCount);
            return OHQBleWlpDevice.this.sysRetryCount < OHQBleWlpDevice.this.currentSysCommand.getRetryLimit();
        }
    };
    /**
     * Completion guards of WAIT_WL_COMMAND: the WL queue is tested in one transition and the
     * system queue in another, each leaving for its own sending path.
     */
    private final Guard hasSendWlCommandGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "hasSendWlCommand", DebugLog.eLogKind.SE);
            return !OHQBleWlpDevice.this.wlCommandQueue.isEmpty();
        }
    };
    private final Guard hasSendSysCommandGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "hasSendSysCommand", DebugLog.eLogKind.SE);
            return !OHQBleWlpDevice.this.sysCommandQueue.isEmpty();
        }
    };
    /**
     * Matches SYSTEM_COM changes by case-insensitive UUID text; argument 0 must be a
     * BleCharacteristic.
     */
    private final Guard isSystemComResGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isSystemComRes", DebugLog.eLogKind.S);
            boolean ret = ((BleCharacteristic) lArgs[0]).getUuidString().compareToIgnoreCase(BleCharacteristicUuids.SYSTEM_COM.toString()) == 0;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isSystemComRes", DebugLog.eLogKind.E);
            return ret;
        }
    };
    /**
     * True for any of the five COM IN UUIDs, whether or not the device has them all.
     */
    private final Guard isWlComResGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isWlComRes", DebugLog.eLogKind.S);
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            return characteristic.getUuidString().compareToIgnoreCase(BleCharacteristicUuids.COM_IN_1.toString()) == 0
                    || characteristic.getUuidString().compareToIgnoreCase(BleCharacteristicUuids.COM_IN_2.toString()) == 0
                    || characteristic.getUuidString().compareToIgnoreCase(BleCharacteristicUuids.COM_IN_3.toString()) == 0
                    || characteristic.getUuidString().compareToIgnoreCase(BleCharacteristicUuids.COM_IN_4.toString()) == 0
                    || characteristic.getUuidString().compareToIgnoreCase(BleCharacteristicUuids.COM_IN_HIGH_RELIABILITY.toString()) == 0;
        }
    };
    /**
     * True for either streaming characteristic, so streamingAction receives both variants.
     */
    private final Guard isStreamComResGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            boolean ret = false;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isStreamComRes", DebugLog.eLogKind.S);
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            boolean isStreaming = characteristic.getUuidString().compareToIgnoreCase(BleCharacteristicUuids.STREAMING.toString()) == 0;
            boolean isStreamingHighReliability = characteristic.getUuidString()
                    .compareToIgnoreCase(BleCharacteristicUuids.STREAMING_HIGH_RELIABILITY.toString()) == 0;
            if (isStreaming || isStreamingHighReliability) {
                ret = true;
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isStreamComRes", DebugLog.eLogKind.E, ret);
            return ret;
        }
    };
    /**
     * The write guards decide on the StatusInfo of EVT_ON_WRITE_CHARACTERISTIC; a null status
     * satisfies neither of them.
     */
    private final Guard isWriteFailGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isWriteFail", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, StatusInfo.class}, lArgs)) {
                return false;
            }
            StatusInfo errorInfo = (StatusInfo) lArgs[1];
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isWriteFail", DebugLog.eLogKind.E);
            return errorInfo != null && !errorInfo.isSuccess();
        }
    };
    private final Guard isWriteSuccessGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isWriteSuccess", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, StatusInfo.class}, lArgs)) {
                return false;
            }
            StatusInfo errorInfo = (StatusInfo) lArgs[1];
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isWriteSuccess", DebugLog.eLogKind.E);
            return errorInfo != null && errorInfo.isSuccess();
        }
    };
    /**
     * True when every COM IN slot up to getWlBlockCount holds a block. Example: a 40-byte frame in
     * 16-byte blocks needs slots 0, 1 and 2.
     */
    private final Guard isCompletedResponseGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isCompletedResponse", DebugLog.eLogKind.S);
            int blockCount = OHQBleWlpDevice.this.getWlBlockCount();
            for (int i = 0; i < blockCount; i++) {
                if (OHQBleWlpDevice.this.wlResponseBlockMap.get(OHQBleWlpDevice.this.wlResponseCharUuids.get(i)) == null) {
                    OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isCompletedResponse", DebugLog.eLogKind.M, "blockComIn[", i, "] is null");
                    return false;
                }
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isCompletedResponse", DebugLog.eLogKind.E);
            return true;
        }
    };
    /**
     * Completion guard of RECEIVING_COM_IN: true once the last expected slot has data, the cue to
     * check all slots; earlier slots may still be empty and are then filled by
     * READING_MISS_COM_IN.
     */
    private final Guard isWlLastBlockGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            boolean ret = false;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isWLLastBlock", DebugLog.eLogKind.S);
            if ((byte[]) OHQBleWlpDevice.this.wlResponseBlockMap.get(
                    OHQBleWlpDevice.this.wlResponseCharUuids.get(OHQBleWlpDevice.this.getWlBlockCount() - 1)) != null) {
                ret = true;
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isWLLastBlock", DebugLog.eLogKind.E, ret);
            return ret;
        }
    };
    /**
     * Request code 3 selects the extended path, whose reply arrives as sequenced frames instead of
     * fixed COM IN blocks.
     */
    private final Guard isWlExCommandGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            boolean ret = false;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isWlExCommand", DebugLog.eLogKind.S);
            if (OHQBleWlpDevice.this.currentWlCommand.getRequestCode() == 3) {
                ret = true;
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isWlExCommand", DebugLog.eLogKind.SE, ret);
            return ret;
        }
    };
    /**
     * Checks the newest frame: it ends the reply when it lacks the 0xFE 0x01 prefix or its byte 4
     * is 32 (0x20). As a completion guard it is tested on entry, so a one-frame reply ends at
     * once.
     */
    private final Guard isWlExLastPacketGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            boolean ret = false;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isWlExLastPacket", DebugLog.eLogKind.S);
            byte[] recvData = (byte[]) OHQBleWlpDevice.this.wlExBlockList.get(OHQBleWlpDevice.this.wlExBlockList.size() - 1);
            if (recvData[0] != -2 || recvData[1] != 1 || recvData[4] == 32) {
                ret = true;
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isWlExLastPacket", DebugLog.eLogKind.E, ret);
            return ret;
        }
    };
    /**
     * Runs only after all expected blocks are present. Byte 0 of COM IN 1 is the announced length;
     * the check fails when that exceeds payload capacity or the bytes received over the expected
     * blocks. Example: 40 announced against blocks of 16, 16 and 16 passes; against 16, 16 and 4
     * it fails.
     */
    private final Guard checkResponseLengthGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "checkResponseLength", DebugLog.eLogKind.S);
            byte requestSize = ((byte[]) OHQBleWlpDevice.this.wlResponseBlockMap.get(OHQBleWlpDevice.this.wlResponseCharUuids.get(0)))[0];
            int maxSize = OHQBleWlpDevice.this.getTimeout();
            boolean ret = false;
            if (requestSize > maxSize) {
                OhqLog.logMethodTrace(OHQBleWlpDevice.this.logTag, "checkResponseLength", DebugLog.eLogKind.M, "wl request size is too long");
            } else {
                int blockCount = OHQBleWlpDevice.this.getWlBlockCount();
                int totalResponseLen = 0;
                for (int i = 0; i < blockCount; i++) {
                    totalResponseLen += ((byte[]) OHQBleWlpDevice.this.wlResponseBlockMap.get(OHQBleWlpDevice.this.wlResponseCharUuids.get(i))).length;
                }
                ret = requestSize <= totalResponseLen;
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "checkResponseLength", DebugLog.eLogKind.E, ret);
            return ret;
        }
    };
    /**
     * Accepts a use-check reply only from COM IN 1, only when it is a use-check command, only
     * while a check is pending, and only when byte 2 (low four bits), byte 3 and byte 4 echo the
     * three sent bytes; a match clears the pending bytes.
     */
    private final Guard isMyUseCheckResCommandGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isMyUseCheckResCommand", DebugLog.eLogKind.S);
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            byte[] responsedData = (byte[]) lArgs[1];
            if (characteristic.getUuidString().compareTo(BleCharacteristicUuids.COM_IN_1.toString()) != 0) {
                OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isMyUseCheckResCommand", DebugLog.eLogKind.E, "Uuid is not comIn01Uuid");
                return false;
            }
            if (!OhqWlCommand.isUseCheckCommand(responsedData)) {
                OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isMyUseCheckResCommand", DebugLog.eLogKind.E, "ReadData is not use check command");
                return false;
            }
            if (OHQBleWlpDevice.this.useCheckRandom == null) {
                OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isMyUseCheckResCommand", DebugLog.eLogKind.E, "Not ready to receive data");
                return false;
            }
            if ((responsedData[2] & 0xf) == OHQBleWlpDevice.this.useCheckRandom[0] && responsedData[3] == OHQBleWlpDevice.this.useCheckRandom[1]
                    && responsedData[4] == OHQBleWlpDevice.this.useCheckRandom[2]) {
                OHQBleWlpDevice.this.useCheckRandom = null;
                OhqLog.logMethodInfo(OHQBleWlpDevice.this.logTag, "isMyUseCheckResCommand", DebugLog.eLogKind.E);
                return true;
            }
            OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "isMyUseCheckResCommand", DebugLog.eLogKind.E,
                    "Received data does not correspond to transmitted data");
            return false;
        }
    };
    /**
     * Byte 6 of the matching reply must be 0xE7 (-25); any other value leads to the cancel for a
     * device held by another app.
     */
    private final Guard isSuccessUseCheckGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isSuccessUseCheck", DebugLog.eLogKind.S);
            byte[] responsedData = (byte[]) lArgs[1];
            if (-25 != responsedData[6]) {
                OhqLog.logMethodError(OHQBleWlpDevice.this.logTag, "isSuccessUseCheck", DebugLog.eLogKind.E,
                        "I received a use check response command but an error was stored(" + (int) responsedData[6] + ")");
                return false;
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isSuccessUseCheck", DebugLog.eLogKind.E,
                    "Received a use check response command with e7");
            return true;
        }
    };
    /**
     * Accepts a SYSTEM_COM reply with success status whose byte 0 is 0x91 (-111), result byte 1 is
     * 0, bytes 2 to 5 repeat transactionId and byte 6 is 0; everything else sends
     * BRANCH_TRANSACTION_RESULT down its failure path.
     */
    private final Guard isGattSuccessTransactionGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessTransaction", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isGattSuccessTransaction", DebugLog.eLogKind.E, "eventArgs not match.");
                return false;
            }
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            byte[] responsedData = (byte[]) lArgs[1];
            if (((StatusInfo) lArgs[2]).isSuccess()
                    && characteristic.getUuidString().compareToIgnoreCase(BleCharacteristicUuids.SYSTEM_COM.toString()) == 0
                    && responsedData.length > 0 && -111 == responsedData[0]) {
                if (responsedData[1] != 0) {
                    OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isGattSuccessTransaction", DebugLog.eLogKind.E, "result error:", responsedData[1]);
                    return false;
                }
                if (responsedData[2] == OHQBleWlpDevice.this.transactionId[0] && responsedData[3] == OHQBleWlpDevice.this.transactionId[1]
                        && responsedData[4] == OHQBleWlpDevice.this.transactionId[2] && responsedData[5] == OHQBleWlpDevice.this.transactionId[3]) {
                    if (responsedData[6] == 0) {
                        OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isGattSuccessTransaction", DebugLog.eLogKind.E, "trans id=0");
                        return true;
                    }
                    OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isGattSuccessTransaction", DebugLog.eLogKind.E, "trans id!=0");
                    return false;
                }
                OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isGattSuccessTransaction", DebugLog.eLogKind.E,
                        "Received data does not correspond to transmitted data");
                return false;
            }
            OhqLog.logMethod(OHQBleWlpDevice.this.logTag, "isGattSuccessTransaction", DebugLog.eLogKind.E, "false");
            return false;
        }
    };
    private final Guard hasNoReadDataGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "hasNoReadData", DebugLog.eLogKind.SE);
            return OHQBleWlpDevice.this.deviceInfoKeys == null || OHQBleWlpDevice.this.deviceInfoKeys.size() == 0;
        }
    };
    /**
     * Ends the details loop when the last read could not be started.
     */
    private final Guard isErrGetDeviceDetailsGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isErrGetDeviceDetails", DebugLog.eLogKind.SE);
            return !OHQBleWlpDevice.this.readDeviceInfoResult.isSuccess();
        }
    };
    /**
     * Selects changes from the Device Information service, so other notifications do not feed the
     * details loop.
     */
    private final Guard isDeviceInformationGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isDeviceInformation", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleCharacteristic.class, byte[].class, StatusInfo.class}, lArgs)) {
                return false;
            }
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isDeviceInformation", DebugLog.eLogKind.E);
            return characteristic != null
                    && characteristic.getService().getUuid().equalsIgnoreCase(BleUuids.DEVICE_INFORMATION_SERVICE.toString());
        }
    };
    /**
     * These two guards read the protocol resolved by selectWlCommandCharacteristicAction to choose
     * the setup path at WL_SETTING_JUNCTION; the junction's unguarded third transition takes every
     * other protocol to the four-COM path.
     */
    private final Guard isWlp1ComGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            return OHQBleWlpDevice.this.connection.protocol == OHQProtocol.OHQLIB_PROTOCOL_WLP1COM;
        }
    };
    private final Guard isWlp1ComPairGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            return OHQBleWlpDevice.this.connection.protocol == OHQProtocol.OHQLIB_PROTOCOL_WLP1COM_PAIR;
        }
    };
    /**
     * Connect mode 0 is handled as pairing throughout: no stored key is loaded, the user is
     * registered instead of authenticated, and the key is stored at access end.
     */
    private final Guard isPairingModeGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isPairingMode", DebugLog.eLogKind.SE);
            return OHQBleWlpDevice.this.bleConnection.getConnectMode() == 0;
        }
    };
    /**
     * The first StatusInfo among the event arguments decides; an event carrying none matches
     * neither this guard nor hasFailureInfoGuard, so such a transition does not fire.
     */
    private final Guard hasSuccessInfoGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            if (lArgs == null) {
                return false;
            }
            for (Object arg : lArgs) {
                if (arg instanceof StatusInfo) {
                    return ((StatusInfo) arg).isSuccess();
                }
            }
            return false;
        }
    };
    private final Guard hasFailureInfoGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            if (lArgs == null) {
                return false;
            }
            for (Object arg : lArgs) {
                if (arg instanceof StatusInfo) {
                    return !((StatusInfo) arg).isSuccess();
                }
            }
            return false;
        }
    };
    /**
     * Accepts a SYSTEM_COM reply with success status and byte 0 equal to 0x82 (-126). The register
     * and authenticate guards below do the same with 0x80 and 0x81, in each case the sent command
     * byte plus 0x80.
     */
    private final Guard isGattSuccessConfirmEncryptionGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessConfirmEncryption", DebugLog.eLogKind.S);
            if (lArgs == null) {
                OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessConfirmEncryption", DebugLog.eLogKind.E, "false");
                return false;
            }
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            byte[] responsedData = (byte[]) lArgs[1];
            for (Object arg : lArgs) {
                if (arg instanceof StatusInfo) {
                    if (((StatusInfo) arg).isSuccess()
                            && characteristic.getUuidString().compareToIgnoreCase(BleCharacteristicUuids.SYSTEM_COM.toString()) == 0
                            && responsedData.length > 0 && -126 == responsedData[0]) {
                        OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessConfirmEncryption", DebugLog.eLogKind.E, "true");
                        return true;
                    }
                    break;
                }
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessConfirmEncryption", DebugLog.eLogKind.E, "false");
            return false;
        }
    };
    private final Guard isGattSuccessRegisterUserGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessRegisterUser", DebugLog.eLogKind.S);
            if (lArgs == null) {
                OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessRegisterUser", DebugLog.eLogKind.E, "false");
                return false;
            }
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            byte[] responsedData = (byte[]) lArgs[1];
            for (Object arg : lArgs) {
                if (arg instanceof StatusInfo) {
                    if (((StatusInfo) arg).isSuccess()
                            && characteristic.getUuidString().compareToIgnoreCase(BleCharacteristicUuids.SYSTEM_COM.toString()) == 0
                            && responsedData.length > 0 && -128 == responsedData[0]) {
                        OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessRegisterUser", DebugLog.eLogKind.E, "true");
                        return true;
                    }
                    break;
                }
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessRegisterUser", DebugLog.eLogKind.E, "false");
            return false;
        }
    };
    private final Guard isGattSuccessAuthenticateUserGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessAuthenticateUser", DebugLog.eLogKind.S);
            if (lArgs == null) {
                OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessAuthenticateUser", DebugLog.eLogKind.E, "false");
                return false;
            }
            BleCharacteristic characteristic = (BleCharacteristic) lArgs[0];
            byte[] responsedData = (byte[]) lArgs[1];
            for (Object arg : lArgs) {
                if (arg instanceof StatusInfo) {
                    if (((StatusInfo) arg).isSuccess()
                            && characteristic.getUuidString().compareToIgnoreCase(BleCharacteristicUuids.SYSTEM_COM.toString()) == 0
                            && responsedData.length > 0 && -127 == responsedData[0]) {
                        OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessAuthenticateUser", DebugLog.eLogKind.E, "true");
                        return true;
                    }
                    break;
                }
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isGattSuccessAuthenticateUser", DebugLog.eLogKind.E, "false");
            return false;
        }
    };
    /**
     * True at the end of a paired single-COM access: a custom pairing exists, the reply has
     * response code 143 (0x8F) and result 0, and the link is in pairing mode; only then is the new
     * key stored.
     */
    private final Guard isAccessEndForWlp1ComPairGuard = new Guard() {
        @Override
        public boolean check(Object context, Object... lArgs) {
            boolean ret = false;
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isAccessEndForWlp1ComPair", DebugLog.eLogKind.S);
            if (OHQBleWlpDevice.this.customPairing != null && OHQBleWlpDevice.this.currentWlCommand.getResponseCode() == 143
                    && OHQBleWlpDevice.this.currentWlCommand.getResultCode() == 0 && OHQBleWlpDevice.this.bleConnection.getConnectMode() == 0) {
                ret = true;
            }
            OhqLog.logMethodStatus(OHQBleWlpDevice.this.logTag, "isAccessEndForWlp1ComPair", DebugLog.eLogKind.E, ret);
            return ret;
        }
    };
    /**
     * The three parameter-based providers turn configured seconds into the machine's timeout
     * value; a zero or negative setting becomes -1.
     */
    private final TimeoutProvider systemComTimeoutProvider = new TimeoutProvider() {
        @Override
        public int get() {
            int timeout = OHQBleWlpDevice.this.connection.getIntParam("bleSystemCommunicationTimeOut") * 1000;
            return timeout <= 0 ? -1 : timeout;
        }
    };
    private final TimeoutProvider connectTimeoutProvider = new TimeoutProvider() {
        @Override
        public int get() {
            int timeout = OHQBleWlpDevice.this.connection.getIntParam("bleCommunicationPreparationTimeOut") * 1000;
            return timeout <= 0 ? -1 : timeout;
        }
    };
    private final TimeoutProvider wlCommandReceivingTimeoutProvider = new TimeoutProvider() {
        @Override
        public int get() {
            int timeout = OHQBleWlpDevice.this.connection.getIntParam("ohqWlCommandReceivingTimeout") * 1000;
            return timeout <= 0 ? -1 : timeout;
        }
    };
    /**
     * The current WL command's send limit in seconds, times 1000; read when WRITING_COM_OUT starts
     * its timer.
     */
    private final TimeoutProvider wlCommandSendingTimeoutProvider = new TimeoutProvider() {
        @Override
        public int get() {
            return OHQBleWlpDevice.this.currentWlCommand.getSendLimit() * 1000;
        }
    };
    /**
     * Sending timeout taken from the current system command's getMaxSize(), times 1000.
     */
    private final TimeoutProvider sysCommandSendingTimeoutProvider = new TimeoutProvider() {
        @Override
        public int get() {
            return OHQBleWlpDevice.this.currentSysCommand.getMaxSize() * 1000;
        }
    };
    /**
     * Fixed 1000 for the use-check wait; the transaction wait below uses the same value.
     */
    private final TimeoutProvider useCheckTimeoutProvider = new TimeoutProvider() {
        @Override
        public int get() {
            return 1000;
        }
    };
    private final TimeoutProvider transactionTimeoutProvider = new TimeoutProvider() {
        @Override
        public int get() {
            return 1000;
        }
    };

    /**
     * Binds to the owning connection and its BleDevice. No states are built here; setupWlSetting
     * and setupWlCommandStates must run on the parent states first, and currentState stays null
     * until then.
     */
    protected OHQBleWlpDevice(OHQBleDevice connection) {
        this.logTag = "OHQBleWlpDevice(" + connection.getDeviceName() + ")";
        this.connection = connection;
        this.bleConnection = connection.bleDevice;
        // The filters only collect the actions for the two receivers; nothing is registered in
        // this constructor.
        this.phoneFilter.addAction("android.intent.action.PHONE_STATE");
        this.phoneFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        this.notificationFilter.addAction("ACTION_NOTIFICATION_POSTED");
    }

    /**
     * Builds the paired single-COM setup inside parent: check transfer size, enable SYSTEM_COM,
     * enable COM IN 1, run the transaction check, then encrypt. Each enable step waits for a
     * successful EVT_ON_SET_NOTIFICATION, and the region ends only on a successful
     * EVT_ON_START_ENCRYPTION.
     */
    private void setupWlp1ComPairStates(CompositeState parent) {
        StateMachine2 region = parent.addRegion();
        MultiTransactionState checkingTransferSize = new CompositeState(region, null, checkTransferSizeAction, null, "CHECKING_TRANSFER_SIZE");
        CompositeState enablingSystem = new CompositeState(region, enableSystemComAction, null, null, "ENABLING_SYSTEM_COM");
        CompositeState enablingBlock1 = new CompositeState(region, enableBlockCom1Action, null, null, "ENABLING_BLOCK_COM_1");
        CompositeState checkingTransaction = new CompositeState(region, null, null, null, "CHECKING_TRANSACTION");
        CompositeState waitingEncrypted = new CompositeState(region, startEncryptionAction, null, afterEncryptionAction, "WAITING_ENCRYPTED");
        FinalState end = new FinalState(region, "END_SETTING_WLP1COM_PAIR");
        setupTransactionStates(checkingTransaction);
        checkingTransferSize.addTransaction(null, enablingSystem, null, null);
        enablingSystem.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, enablingBlock1, null, null);
        MultiTransactionState checkingTransactionState = checkingTransaction;
        enablingBlock1.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, checkingTransactionState, null, null);
        checkingTransactionState.addTransaction(null, waitingEncrypted, null, null);
        waitingEncrypted.addEventTransaction("EVT_ON_START_ENCRYPTION", hasSuccessInfoGuard, end, null, null);
    }

    /**
     * Builds the four-COM setup inside parent: enable COM IN 1 and SYSTEM_COM, confirm the user in
     * a nested region, disable SYSTEM_COM, enable COM IN 2 to 4, then run the optional use check.
     * The nested region confirms encryption, then registers or authenticates; each of those three
     * steps resends on TIMEOUT_SYSTEM_COM by re-entering itself until the attempt budget is spent.
     */
    private void setupWlp4ComStates(CompositeState parent) {
        StateMachine2 region = parent.addRegion();
        CompositeState enablingBlock1 = new CompositeState(region, enableBlockCom1Action, null, null, "ENABLING_BLOCK_COM_1");
        CompositeState enablingSystem = new CompositeState(region, enableSystemComAction, null, null, "ENABLING_SYSTEM_COM");
        CompositeState confirmingWlUser = new CompositeState(region, resetSysComCountAction, null, null, "CONFIRMING_WL_USER");
        CompositeState disablingSystem = new CompositeState(region, disableSystemComAction, null, null, "DISABLING_SYSTEM_COM");
        CompositeState enablingBlock2 = new CompositeState(region, enableBlockCom2Action, null, null, "ENABLING_BLOCK_COM_2");
        CompositeState enablingBlock3 = new CompositeState(region, enableBlockCom3Action, null, null, "ENABLING_BLOCK_COM_3");
        CompositeState enablingBlock4 = new CompositeState(region, enableBlockCom4Action, null, null, "ENABLING_BLOCK_COM_4");
        CompositeState useChecking = new CompositeState(region, null, sendUseCheckCommandAction, null, "USE_CHECKING");
        ConditionalState useCheckResult = new ConditionalState(region, "BRANCH_USE_CHECK_RESULT");
        CompositeState useCheckFailed = new CompositeState(region, null, null, null, "USE_CHECK_FAILED");
        FinalState end = new FinalState(region, "END_SETTING_WLP4COM");
        StateMachine2 region2 = confirmingWlUser.addRegion();
        CompositeState confirmingEncryption = new CompositeState(region2, null, sendConfirmEncryptionAction, null, "CONFIRMING_ENCRYPTION");
        ConditionalState branchEncrypted = new ConditionalState(region2, "BRANCH_ENCRYPTED");
        CompositeState registeringUser = new CompositeState(region2, null, sendRegisterUserAction, null, "REGISTERING_USER");
        ConditionalState branchRegistered = new ConditionalState(region2, "BRANCH_REGISTERED");
        CompositeState authenticatingUser = new CompositeState(region2, null, sendAuthenticateUserAction, null, "AUTHENTICATING_USER");
        ConditionalState branchAuthenticated = new ConditionalState(region2, "BRANCH_AUTHENTICATED");
        ConditionalState branchPairingMode = new ConditionalState(region2, "BRANCH_PAIRING_MODE");
        CompositeState confirmFailed = new CompositeState(region2, null, null, null, "CONFIRM_FAILED");
        FinalState endConfirmWlUser = new FinalState(region2, "END_CONFIRM_WL_USER");
        enablingBlock1.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, enablingSystem, null, null);
        enablingSystem.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, confirmingWlUser, null, null);
        confirmingWlUser.addTransaction(null, disablingSystem, null, null);
        disablingSystem.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, enablingBlock2, null, null);
        enablingBlock2.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, enablingBlock3, null, null);
        enablingBlock3.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, enablingBlock4, null, null);
        enablingBlock4.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, useChecking, null, null);
        useChecking.addEventTransaction("EVT_CHECK_OTHER_APP_CONNECTING", isMyUseCheckResCommandGuard, useCheckResult, null, null);
        MultiTransactionState useCheckingState = useChecking;
        useCheckingState.addTransaction(null, end, null, null);
        // A matching reply with 0xE7 ends the setup; any other code goes to USE_CHECK_FAILED and
        // cancels as held by another app.
        useCheckResult.setTransactions(isSuccessUseCheckGuard, end, null, null, useCheckFailed, bleConnectCancelForOtherAppAction, null);
        // Each accepted confirm reply resets the attempt count before the branch, so a resend
        // after a rejected result starts with a fresh budget.
        confirmingEncryption.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isGattSuccessConfirmEncryptionGuard, branchEncrypted, resetSysComCountAction, null);
        branchEncrypted.setTransactions(isEncryptedGuard, branchPairingMode, null, null, confirmingEncryption, null, null);
        branchPairingMode.setTransactions(isPairingModeGuard, registeringUser, null, null, authenticatingUser, null, null);
        registeringUser.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isGattSuccessRegisterUserGuard, branchRegistered, null, null);
        branchRegistered.setTransactions(isRegisteredGuard, endConfirmWlUser, null, null, confirmFailed, cancelByRegisterFailedAction, null);
        authenticatingUser.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isGattSuccessAuthenticateUserGuard, branchAuthenticated, null, null);
        branchAuthenticated.setTransactions(isAuthenticatedGuard, endConfirmWlUser, null, null, confirmFailed, cancelByAuthenticateFailedAction, null);
        confirmingEncryption.addTimedTransactionWithListener(null, confirmingEncryption, null, systemComTimeoutProvider, systemComTimeoutProvider,
                connection.eventCallback, "TIMEOUT_SYSTEM_COM");
        registeringUser.addTimedTransactionWithListener(null, registeringUser, null, systemComTimeoutProvider, systemComTimeoutProvider,
                connection.eventCallback, "TIMEOUT_SYSTEM_COM");
        authenticatingUser.addTimedTransactionWithListener(null, authenticatingUser, null, systemComTimeoutProvider, systemComTimeoutProvider,
                connection.eventCallback, "TIMEOUT_SYSTEM_COM");
        // The parent's own timeout bounds the four-COM setup in addition to the timeout on the
        // whole WL setting.
        parent.addTimedTransactionWithListener(null, null, settingWLTimeoutAction, connectTimeoutProvider, null, connection.eventCallback, "TIMEOUT_SETTING_WL");
        // The use-check timeout re-enters USE_CHECKING, so the command is sent again with new
        // random bytes.
        useChecking.addTimedTransactionWithListener(null, useCheckingState, null, useCheckTimeoutProvider, null, connection.eventCallback,
                "TIMEOUT_USE_CHECK_COMMAND_SENDING");
        // Kept so notifyCharacteristicChanged can tell whether a use check is running.
        useCheckState = useChecking;
    }

    /**
     * Reads a whole file from the app's private files through openFileInput. A missing file shows
     * up as an exception (FileNotFoundException) and, like an empty file or a missing context,
     * yields null, which callers read as no stored key.
     */
    private byte[] loadDataFromInnerStorage(String filename) {
        OhqLog.logMethod(logTag, "loadDataFromInnerStorage", DebugLog.eLogKind.S, "file name:", filename);
        byte[] data = null;
        if (filename == null) {
            OhqLog.logMethodError(logTag, "loadDataFromInnerStorage", DebugLog.eLogKind.M, "file name is null.");
            return null;
        }
        Context context = connection.getContext();
        if (context != null) {
            try {
                FileInputStream fis = context.openFileInput(filename);
                if (fis != null) {
                    // Sized by available() and filled by a single read, which expects a small
                    // local file whose bytes are all available at once.
                    byte[] buf = new byte[fis.available()];
                    if (fis.read(buf) <= 0) {
                        OhqLog.logMethodError(logTag, "loadDataFromInnerStorage", DebugLog.eLogKind.M, "read result no data.");
                        buf = null;
                    }
                    fis.close();
                    data = buf;
                } else {
                    OhqLog.logMethodError(logTag, "loadDataFromInnerStorage", DebugLog.eLogKind.M, "fis is null.");
                }
            } catch (Exception e) {
                OhqLog.logMethodError(logTag, "loadDataFromInnerStorage", DebugLog.eLogKind.M, "openFileInput error ", e.getMessage());
            }
        } else {
            OhqLog.logMethodError(logTag, "loadDataFromInnerStorage", DebugLog.eLogKind.M, "context is null.");
        }
        OhqLog.logMethod(logTag, "loadDataFromInnerStorage", DebugLog.eLogKind.E, DataConvert.bytesToHex(data));
        return data;
    }

    /**
     * Verifies and strips CRC framing when CRC is on: the last four bytes must equal the
     * little-endian CRC32 of everything before them, header included, and the result is the bytes
     * between the 2-byte header and the CRC. Example: a 16-byte frame yields 10 bytes. A mismatch
     * returns null; with CRC off or null input the data comes back unchanged.
     */
    final byte[] removeCrc32(byte[] data) {
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);
        if (crcEnabled && data != null) {
            byte[] responseData = Arrays.copyOfRange(data, 0, data.length - 4);
            CRC32 crc32Instance = new CRC32();
            crc32Instance.update(responseData);
            long calcCrc = crc32Instance.getValue();
            byte[] calcCrcBytes = new byte[4];
            // little-endian CRC32 bytes
            for (int i = 0; i < 4; i++) {
                calcCrcBytes[i] = (byte) (int) (0xffL & calcCrc);
                calcCrc >>= 8;
            }
            byte[] responsedCrcBytes = Arrays.copyOfRange(data, data.length - 4, data.length);
            byte[] commandData;
            if (Arrays.equals(responsedCrcBytes, calcCrcBytes)) {
                OhqLog.logTagEntry(logTag, DebugLog.eLogKind.M,
                        "calcedCRC32 = " + Arrays.toString(calcCrcBytes) + ", responsedCRC32 = " + Arrays.toString(responsedCrcBytes));
                commandData = Arrays.copyOfRange(data, 2, data.length - 4);
            } else {
                OhqLog.logTag(logTag, DebugLog.eLogKind.M,
                        "calcedCRC32 = " + Arrays.toString(calcCrcBytes) + ", responsedCRC32 = " + Arrays.toString(responsedCrcBytes));
                OhqLog.logMethodError(logTag, "removeCRC32ForHighReliability", DebugLog.eLogKind.M, "CRC32 Error");
                commandData = null;
            }
            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
            return commandData;
        }
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        return data;
    }

    /**
     * Records a progress code on the current WL command when there is one: 0 back in
     * WAIT_WL_COMMAND, 1 after parsing, 2 once all blocks are written, 3 when reply data arrives.
     */
    private void setWlCommandState(int state) {
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);
        OhqWlCommand command = currentWlCommand;
        if (command != null) {
            command.state = state;
        }
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
    }

    /**
     * Writes data to a file in the app's files through openFileOutput with the given mode; mode 0
     * is Context.MODE_PRIVATE, which replaces existing content. A null name, null data, missing
     * context, null stream or I/O error gives code 50 with its own message; otherwise success.
     */
    private StatusInfo storeDataToInnerStorage(String filename, byte[] data, int mode) {
        OhqLog.logMethod(logTag, "storeDataToInnerStorage", DebugLog.eLogKind.S, "file name:", filename, ",data:", DataConvert.bytesToHex(data));
        StatusInfo errorInfo = ResultFactory.create(0);
        if (filename == null) {
            OhqLog.logMethodError(logTag, "storeDataToInnerStorage", DebugLog.eLogKind.M, "file name is null.");
            return ResultFactory.create(50, "FileNameIsNull OHQBleWlpDevice.storeDataToInnerStorage");
        }
        if (data == null) {
            OhqLog.logMethodError(logTag, "storeDataToInnerStorage", DebugLog.eLogKind.M, "data is null.");
            return ResultFactory.create(50, "DataIsNull OHQBleWlpDevice.storeDataToInnerStorage");
        }
        Context context = connection.getContext();
        if (context != null) {
            try {
                FileOutputStream fos = context.openFileOutput(filename, mode);
                if (fos != null) {
                    fos.write(data);
                    fos.close();
                } else {
                    OhqLog.logMethodError(logTag, "storeDataToInnerStorage", DebugLog.eLogKind.M, "fos is null.");
                    errorInfo = ResultFactory.create(50, "FosIsNull OHQBleWlpDevice.storeDataToInnerStorage");
                }
            } catch (Exception e) {
                OhqLog.logMethodError(logTag, "storeDataToInnerStorage", DebugLog.eLogKind.M, "openFileOutput error ", e.getMessage());
                errorInfo = ResultFactory.create(50, "OpenFileOutputError OHQBleWlpDevice.storeDataToInnerStorage");
            }
        } else {
            OhqLog.logMethodError(logTag, "storeDataToInnerStorage", DebugLog.eLogKind.M, "context is null.");
            errorInfo = ResultFactory.create(50, "ContextIsNull OHQBleWlpDevice.storeDataToInnerStorage");
        }
        OhqLog.logMethodStatus(logTag, "storeDataToInnerStorage", DebugLog.eLogKind.E, errorInfo);
        return errorInfo;
    }

    /**
     * Wraps a request in CRC framing when CRC is on: length byte, marker -48 (0xD0), the request,
     * then the little-endian CRC32 of all preceding bytes. Example: a 10-byte request becomes 16
     * bytes, byte 0 is 16, and the CRC over bytes 0 to 11 fills bytes 12 to 15. With CRC off or
     * null input the request is returned as is.
     */
    private byte[] addCrc32(byte[] data) {
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);
        if (crcEnabled && data != null) {
            int length = data.length;
            int totalLength = length + 6;
            byte[] commandData = new byte[totalLength];
            // The total length is cast to a byte, so it is exact only up to 255; this leading byte
            // is what parseWlCommandAction splits by.
            commandData[0] = (byte) totalLength;
            commandData[1] = -48;
            System.arraycopy(data, 0, commandData, 2, data.length);
            CRC32 crc32Instance = new CRC32();
            int crcOffset = length + 2;
            crc32Instance.update(commandData, 0, crcOffset);
            long calcCrc = crc32Instance.getValue();
            byte[] calcCrcBytes = new byte[4];
            // little-endian CRC32 bytes
            for (int i = 0; i < 4; i++) {
                calcCrcBytes[i] = (byte) (int) (0xffL & calcCrc);
                calcCrc >>= 8;
            }
            System.arraycopy(calcCrcBytes, 0, commandData, crcOffset, 4);
            OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
            return commandData;
        }
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        return data;
    }

    /**
     * Shared cancel for a failed or timed-out transaction check: sets
     * bleForcedRemovebondForDisconnectTimeout to false and bleDoneDisconnectTimeout to 1 on the
     * device, the same parameters as the other-app cancel, then cancels with code 46.
     */
    private void cancelByTransaction() {
        OhqLog.logMethodStatus(logTag, "cancelByTransaction", DebugLog.eLogKind.S);
        Bundle bleConnectParam = new Bundle();
        bleConnectParam.putBoolean("bleForcedRemovebondForDisconnectTimeout", false);
        bleConnectParam.putInt("bleDoneDisconnectTimeout", 1);
        bleConnection.setDeviceParameter(bleConnectParam);
        bleConnection.connectCancel(ResultFactory.create(46, "TransactionError OHQBleWlpDevice.cancelByTransaction"));
        OhqLog.logMethodStatus(logTag, "cancelByTransaction", DebugLog.eLogKind.E);
    }

    /**
     * Returns a java.util.Random seeded with the current time plus free heap and logs both seed
     * parts; it is called for the use-check bytes.
     */
    private Random createRandom() {
        OhqLog.logMethodStatus(logTag, "createRandomNo", DebugLog.eLogKind.S);
        long nowTime = System.currentTimeMillis();
        long freeMemory = Runtime.getRuntime().freeMemory();
        Random rand = new Random(nowTime + freeMemory);
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss.SSS");
        Date date = new Date(nowTime);
        OhqLog.logMethod(logTag, "createRandomNo", DebugLog.eLogKind.M, "seed(\u73fe\u5728\u6642\u9593)/", nowTime);
        OhqLog.logMethod(logTag, "createRandomNo", DebugLog.eLogKind.M, "seed(\u73fe\u5728\u6642\u9593)/", df.format(date));
        OhqLog.logMethod(logTag, "createRandomNo", DebugLog.eLogKind.M, "seed(\u7a7a\u304d\u30e1\u30e2\u30ea)/", freeMemory);
        OhqLog.logMethodStatus(logTag, "createRandomNo", DebugLog.eLogKind.E);
        return rand;
    }

    /**
     * Number of COM IN blocks the reply should fill: the frame length in byte 0 of the first block
     * divided by that block's length, rounded up and capped at the COM IN count; 1 when the first
     * block is missing or empty. Example: length 40 with a 16-byte first block gives (39 / 16) + 1
     * = 3.
     */
    private int getWlBlockCount() {
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);
        byte[] lengthData = (byte[]) wlResponseBlockMap.get(wlResponseCharUuids.get(0));
        int blockCount = lengthData != null && lengthData.length != 0
                ? Math.min((DataConvert.byteToUnsignedInt(lengthData[0]) - 1) / lengthData.length + 1, wlResponseCharUuids.size())
                : 1;
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        return blockCount;
    }

    /**
     * Builds the transaction check inside parent: send on entry, then branch on the first
     * SYSTEM_COM change. Success ends the region; a mismatch or the 1000 timeout goes to
     * TRANSACTION_FAILED, which has no transition out, after cancelling the connection.
     */
    private void setupTransactionStates(CompositeState parent) {
        StateMachine2 region = parent.addRegion();
        CompositeState waitingTransaction = new CompositeState(region, sendTransactionAction, null, null, "WAITING_TRANSACTION");
        ConditionalState branchTransactionResult = new ConditionalState(region, "BRANCH_TRANSACTION_RESULT");
        CompositeState transactionFailed = new CompositeState(region, null, null, null, "TRANSACTION_FAILED");
        FinalState end = new FinalState(region, "END_TRANSACTION");
        waitingTransaction.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isSystemComResGuard, branchTransactionResult, null, null);
        branchTransactionResult.setTransactions(isGattSuccessTransactionGuard, end, null, null, transactionFailed, cancelByTransactionFailedAction, null);
        waitingTransaction.addTimedTransactionWithListener(null, transactionFailed, cancelByTransactionTimeoutAction, transactionTimeoutProvider, null,
                connection.eventCallback, "TIMEOUT_TRANSACTION");
    }

    /**
     * Builds the plain single-COM setup: enable COM IN 1, enable SYSTEM_COM, wait for the device
     * to wake, then the transaction check; the region ends when that check completes.
     */
    private void setupWlp1ComStates(CompositeState parent) {
        StateMachine2 region = parent.addRegion();
        CompositeState enablingBlock1 = new CompositeState(region, enableBlockCom1Action, null, null, "ENABLING_BLOCK_COM_1");
        CompositeState enablingSystem = new CompositeState(region, enableSystemComAction, null, null, "ENABLING_SYSTEM_COM");
        MultiTransactionState waitWakeup = new CompositeState(region, null, waitWakeUpDeviceAction, null, "WAIT_WAKEUP");
        CompositeState checkTransaction = new CompositeState(region, null, null, null, "CHECKING_TRANSACTION");
        FinalState end = new FinalState(region, "END_SETTING_WLP1COM");
        setupTransactionStates(checkTransaction);
        enablingBlock1.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, enablingSystem, null, null);
        enablingSystem.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, waitWakeup, null, null);
        waitWakeup.addTransaction(null, checkTransaction, null, null);
        checkTransaction.addTransaction(null, end, null, null);
    }

    /**
     * Builds the operating machinery inside wlSetting. WLP_MODE_COMMAND takes queued commands from
     * WAIT_WL_COMMAND through send, receive, retry and result branches, and GET_DEVICE_DETAILS
     * reads Device Information values. Command and streaming events are handled on
     * WLP_MODE_COMMAND itself, so they are accepted whichever inner state is active.
     */
    protected void setupWlCommandStates(CompositeState wlSetting) {
        currentState = wlSetting;
        StateMachine2 region = wlSetting.addRegion();
        CompositeState wlpModeCommand = new CompositeState(region, clearReqCommandAction, null, null, "WLP_MODE_COMMAND");
        CompositeState getDeviceDetails = new CompositeState(region, initSetDeviceDetailsKeyAction, null, null, "GET_DEVICE_DETAILS");
        StateMachine2 region2 = wlpModeCommand.addRegion();
        CompositeState waitWlCommand = new CompositeState(region2, retryAction, null, null, "WAIT_WL_COMMAND")
                .addEntryAction(initWlCommandAction).addEntryAction(initSysCommandAction);
        CompositeState wlCommandSending = new CompositeState(region2, initWlSendAction, null, null, "WL_COMMAND_SENDING");
        ConditionalState branchRetryWlCommand = new ConditionalState(region2, "BRANCH_RETRY_WL_COMMAND");
        ConditionalState branchWlExCommand = new ConditionalState(region2, "BRANCH_WL_EX_COMMAND");
        CompositeState wlCommandReceiving = new CompositeState(region2, readComIn1Action, null, null, "WL_COMMAND_RECEIVING");
        CompositeState wlExCommandReceiving = new CompositeState(region2, null, null, null, "WL_EX_COMMAND_RECEIVING");
        CompositeState checkingSysCom = new CompositeState(region2, null, doEnableSystemComAction, null, "CHECKING_SYS_COM");
        CompositeState sysCommandSending = new CompositeState(region2, initSysSendAction, null, null, "SYS_COMMAND_SENDING");
        ConditionalState branchRetrySysCommand = new ConditionalState(region2, "BRANCH_RETRY_SYS_COMMAND");
        ConditionalState branchCheckWlResponseBroken = new ConditionalState(region2, "BRANCH_CHECK_WL_RESPONSE_BROKEN");
        ConditionalState branchRetryWlCommandForBccError = new ConditionalState(region2, "BRANCH_RETRY_WL_COMMAND_FOR_BCC_ERROR");
        ConditionalState branchCheckStoreLtk = new ConditionalState(region2, "BRANCH_CHECK_STORE_LTK");
        StateMachine2 region3 = wlCommandSending.addRegion();
        CompositeState writingComOut = new CompositeState(region3, writeComOutAction, null, null, "WRITING_COM_OUT");
        StateMachine2 region4 = wlCommandReceiving.addRegion();
        CompositeState receivingComIn = new CompositeState(region4, null, null, null, "RECEIVING_COM_IN");
        ConditionalState branchReadCompleted = new ConditionalState(region4, "BRANCH_READ_COMPLETED");
        ConditionalState branchCheckResponseLength = new ConditionalState(region4, "BRANCH_CHECK_RESPONSE_LENGTH");
        CompositeState readingMissComIn = new CompositeState(region4, readMissComInAction, null, null, "READING_MISS_COM_IN");
        FinalState endWlCommandReceiving = new FinalState(region4, "END_WL_COMMAND_RECEIVING");
        StateMachine2 region5 = wlExCommandReceiving.addRegion();
        CompositeState receivingComInEx = new CompositeState(region5, null, null, null, "RECEIVING_COM_IN_EX");
        FinalState endWlExCommandReceiving = new FinalState(region5, "END_WL_EX_COMMAND_RECEIVING");
        StateMachine2 region6 = sysCommandSending.addRegion();
        CompositeState writingSystemCom = new CompositeState(region6, writeSystemComAction, null, null, "WRITING_SYSTEM_COM");
        StateMachine2 region7 = getDeviceDetails.addRegion();
        CompositeState readingDeviceInformation = new CompositeState(region7, readDeviceInformationAction, null, null, "READING_DEVICE_INFORMATION");
        FinalState endGetDeviceDetails = new FinalState(region7, "END_GET_DEVICE_DETAILS");
        MultiTransactionState wlExCommandReceivingState = wlExCommandReceiving;
        MultiTransactionState wlCommandReceivingState = wlCommandReceiving;
        wlpModeCommand.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isStreamComResGuard, null, streamingAction, null);
        wlpModeCommand.addEventTransaction("CMD_SEND_WL_COMMAND", null, null, addWlCommandAction, null);
        wlpModeCommand.addEventTransaction("CMD_SEND_SYS_COMMAND", null, null, addSysCommandAction, null);
        wlpModeCommand.addEventTransaction("CMD_CLEAR_COMMAND_LIST", null, null, clearReqCommandAction, null);
        wlpModeCommand.addEventTransaction("CMD_OPEN_STREAMING", null, null, openStreamingAction, null);
        waitWlCommand.addTransaction(hasSendWlCommandGuard, wlCommandSending, parseWlCommandAction, null);
        waitWlCommand.addTransaction(hasSendSysCommandGuard, checkingSysCom, setSysCommandAction, null);
        MultiTransactionState getDeviceDetailsState = getDeviceDetails;
        // Details can start only from WAIT_WL_COMMAND, not while a command is in flight; coming
        // back to WLP_MODE_COMMAND afterwards re-runs its entry action and empties both queues.
        waitWlCommand.addEventTransaction("CMD_GET_DEVICE_DETAILS", null, getDeviceDetailsState, null, null);
        // The first COM IN change during sending ends the write phase and, through
        // BRANCH_WL_EX_COMMAND, is stored as the first block or frame of the reply.
        wlCommandSending.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isWlComResGuard, branchWlExCommand, null, null);
        // Write events not taken by the guarded success transition on WRITING_COM_OUT return the
        // command to WAIT_WL_COMMAND with wlFailAction.
        wlCommandSending.addEventTransaction("EVT_ON_WRITE_CHARACTERISTIC", null, waitWlCommand, wlFailAction, null);
        wlCommandReceivingState.addTransaction(null, branchCheckWlResponseBroken, null, null);
        wlExCommandReceivingState.addTransaction(null, branchCheckWlResponseBroken, null, null);
        branchRetryWlCommand.setTransactions(canRetrySendWlCommandGuard, wlCommandSending, null, null, waitWlCommand, wlTimeoutAction, null);
        // A failed reply is counted and may be resent; a good one goes through wlResponseAction
        // and the key-storage branch before WAIT_WL_COMMAND.
        branchCheckWlResponseBroken.setTransactions(checkWlResponseBrokenGuard, branchRetryWlCommandForBccError, cntWLResponseBrokenAction, null,
                branchCheckStoreLtk, wlResponseAction, null);
        branchCheckStoreLtk.setTransactions(isAccessEndForWlp1ComPairGuard, waitWlCommand, storeLtkAction, null, waitWlCommand, null, null);
        branchRetryWlCommandForBccError.setTransactions(canRetrySendWlCommandGuard, wlCommandSending, null, null, waitWlCommand,
                wlResponseBrokenAction, null);
        branchWlExCommand.setTransactions(isWlExCommandGuard, wlExCommandReceivingState, storeWLExBlockAction, null, wlCommandReceivingState,
                storeBlockAction, null);
        checkingSysCom.addEventTransaction("EVT_ON_SET_NOTIFICATION", hasSuccessInfoGuard, sysCommandSending, null, null);
        // When the do-activity returns without enabling anything, this completion transition
        // proceeds directly to sending.
        checkingSysCom.addTransaction(null, sysCommandSending, null, null);
        sysCommandSending.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isSystemComResGuard, waitWlCommand, sysResponseAction, null);
        sysCommandSending.addEventTransaction("EVT_ON_WRITE_CHARACTERISTIC", isWriteFailGuard, waitWlCommand, sysFailAction, null);
        branchRetrySysCommand.setTransactions(canRetrySendSysCommandGuard, sysCommandSending, null, null, waitWlCommand, sysTimeoutAction, null);
        getDeviceDetailsState.addTransaction(null, wlpModeCommand, deviceDetailsAction, null);
        writingComOut.addEventTransaction("EVT_ON_WRITE_CHARACTERISTIC", isWriteSuccessGuard, null, writeComOutAction, null);
        receivingComIn.addTransaction(isWlLastBlockGuard, branchReadCompleted, null, null);
        receivingComIn.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isWlComResGuard, null, storeBlockAction, null);
        readingMissComIn.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isWlComResGuard, branchReadCompleted, storeBlockAction, null);
        // joinWlCommandAction runs here and again on the successful length check; a failed length
        // check widens blockSize and runs wlBlockSizeChangedAction instead of retrying the
        // command.
        branchReadCompleted.setTransactions(isCompletedResponseGuard, branchCheckResponseLength, joinWlCommandAction, null, readingMissComIn, null, null);
        branchCheckResponseLength.setTransactions(checkResponseLengthGuard, endWlCommandReceiving, joinWlCommandAction, null, waitWlCommand,
                requestMtuDefaultAction, null)[1].addAction(wlBlockSizeChangedAction);
        receivingComInEx.addTransaction(isWlExLastPacketGuard, endWlExCommandReceiving, joinWlExCommandAction, null);
        receivingComInEx.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isWlComResGuard, receivingComInEx, storeWLExBlockAction, null);
        readingDeviceInformation.addTransaction(hasNoReadDataGuard, endGetDeviceDetails, null, null);
        readingDeviceInformation.addTransaction(isErrGetDeviceDetailsGuard, endGetDeviceDetails, null, null);
        readingDeviceInformation.addEventTransaction("EVT_ON_CHARACTERISTIC_CHANGED", isDeviceInformationGuard, readingDeviceInformation,
                storeDeviceInformationAction, null);
        // The send timeout follows the command's own send limit into the retry branch; the receive
        // timeout falls back to re-reading missing blocks; the extended receive timeout ends the
        // reply with code 9; the system send timeout leads to the system retry branch.
        writingComOut.addTimedTransactionWithListener(null, branchRetryWlCommand, cntWLTimeoutAction, wlCommandSendingTimeoutProvider, null,
                connection.eventCallback, "TIMEOUT_WL_COMMAND_SENDING");
        receivingComIn.addTimedTransactionWithListener(null, readingMissComIn, null, wlCommandReceivingTimeoutProvider, null,
                connection.eventCallback, "TIMEOUT_WL_COMMAND_RECEIVING");
        receivingComInEx.addTimedTransactionWithListener(null, endWlExCommandReceiving, wlExTimeoutAction, wlCommandReceivingTimeoutProvider, null,
                connection.eventCallback, "TIMEOUT_WL_EX_COMMAND_RECEIVING");
        writingSystemCom.addTimedTransactionWithListener(null, branchRetrySysCommand, null, sysCommandSendingTimeoutProvider, null,
                connection.eventCallback, "TIMEOUT_SYS_COMMAND_SENDING");
    }

    /**
     * Returns connection-specific data to start values: empties queues and characteristic lists,
     * sets blockSize to 16, turns CRC off and forgets the service and streaming UUIDs.
     * selectWlCommandCharacteristicAction only appends to the lists, so this must run before it
     * runs again. The transaction id, key and pairing stay as they are; deleteCryptor handles the
     * pairing.
     */
    protected void resetState() {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        currentWlCommand = null;
        currentSysCommand = null;
        wlCommandQueue.clear();
        sysCommandQueue.clear();
        blockSize = 16;
        crcEnabled = false;
        wlServiceUuid = null;
        wlStreamCharUuid = null;
        wlResponseCharUuids.clear();
        wlCommandCharUuids.clear();
        ArrayList keys = deviceInfoKeys;
        if (keys != null) {
            keys.clear();
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
    }

    /**
     * True when the address-named key file exists and is non-empty; the content is not decrypted
     * here.
     */
    protected Boolean hasStoredLtk() {
        boolean ret = false;
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        if (loadDataFromInnerStorage(bleConnection.getAddress() + "LTK") != null) {
            ret = true;
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E, ret);
        return ret;
    }

    /**
     * Routes characteristic changes: while ohqUseCheckFlag is on and USE_CHECKING is active they
     * go out through issueEvent as EVT_CHECK_OTHER_APP_CONNECTING; in all other cases through
     * dispatchEvent as EVT_ON_CHARACTERISTIC_CHANGED.
     */
    protected void notifyCharacteristicChanged(BleCharacteristic chara, byte[] value, StatusInfo err) {
        if (connection.getBooleanParam("ohqUseCheckFlag", false)) {
            CompositeState state = useCheckState;
            if (state != null && state.isActive()) {
                connection.issueEvent("EVT_CHECK_OTHER_APP_CONNECTING", chara, value, err);
                return;
            }
        }
        connection.dispatchEvent("EVT_ON_CHARACTERISTIC_CHANGED", chara, value, err);
    }

    /**
     * The remaining notify methods forward BLE callbacks under the event names the transitions
     * wait for, keeping the argument order, (object, value, status) or (object, status), that the
     * guards check with checkEventArgs.
     */
    protected void notifyWriteCharacteristic(BleCharacteristic chara, StatusInfo err) {
        connection.dispatchEvent("EVT_ON_WRITE_CHARACTERISTIC", chara, err);
    }

    protected void notifyDescriptorChanged(BleDescriptor desc, byte[] value, StatusInfo err) {
        connection.dispatchEvent("EVT_ON_DESCRIPTOR_CHANGED", desc, value, err);
    }

    protected void notifyWriteDescriptor(BleDescriptor desc, StatusInfo err) {
        connection.dispatchEvent("EVT_ON_WRITE_DESCRIPTOR", desc, err);
    }

    protected void notifyMtuChanged(int mtu, StatusInfo err) {
        connection.dispatchEvent("EVT_ON_MTU_CHANGED", mtu, err);
    }

    protected void notifySetNotification(BleCharacteristic chara, StatusInfo err) {
        connection.dispatchEvent("EVT_ON_SET_NOTIFICATION", chara, err);
    }

    /**
     * Unregisters the phone and SMS receiver from the context and the notification receiver from
     * LocalBroadcastManager. An exception, such as the one for a receiver that is not registered,
     * is logged and recorded in eventLog; if the first call throws, the second is skipped.
     */
    protected void unregisterReceivers() {
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);
        connection.eventLog.add("unregisterReceiver");
        try {
            connection.getContext().unregisterReceiver(phoneSmsReceiver);
            LocalBroadcastManager.getInstance(connection.getContext()).unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
            OhqLog.logTag("OHQBleWlpDevice", DebugLog.eLogKind.M, e.getMessage());
            connection.eventLog.add("unregisterReceiver:Exception");
        }
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
    }

    /**
     * Requests device details by posting CMD_GET_DEVICE_DETAILS with the callback and key list;
     * returns success when issueEvent reports the event taken and code 12 otherwise, while the
     * reads themselves run afterwards in GET_DEVICE_DETAILS.
     */
    @Override
    public StatusInfo sendBatch(BundleListener cb, ArrayList key) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        StatusInfo ret;
        if (connection.issueEvent("CMD_GET_DEVICE_DETAILS", cb, key)) {
            ret = ResultFactory.create(0);
        } else {
            OhqLog.logMethodTrace(logTag, "getDeviceDetailsWithKey", DebugLog.eLogKind.M, "illegal call");
            ret = ResultFactory.create(12, "EventCannotCall OHQBleWlpDevice.getDeviceDetailsWithKey");
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
        return ret;
    }

    /**
     * Posts CMD_CLEAR_COMMAND_LIST, which empties both command queues; code 12 when the event is
     * not taken.
     */
    @Override
    public StatusInfo connect() {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        StatusInfo ret;
        if (connection.issueEvent("CMD_CLEAR_COMMAND_LIST")) {
            ret = ResultFactory.create(0);
        } else {
            OhqLog.logMethodError(logTag, "clearReqCommandList", DebugLog.eLogKind.M, "illegal call");
            ret = ResultFactory.create(12, "EventCannotCall OHQBleWlpDevice.clearReqCommandList");
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
        return ret;
    }

    /**
     * Replaces the setting listener under stateCallbackLock; setAccessListener does the same for
     * the access listener under eventLock.
     */
    @Override
    public void setSettingListener(StatusListener listener) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        synchronized (stateCallbackLock) {
            stateCallback = listener;
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
    }

    /**
     * Queues a system command: a null command or null data gives code 8, more than 20 bytes gives
     * code 1. When the event is not taken, code 12 reports busy if the WL setting state is active
     * and wrong mode otherwise, so currentState must already be set.
     */
    @Override
    public StatusInfo readData(SysCommand command) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        if (command != null && command.getCommandData() != null) {
            if (command.getCommandData().length > 20) {
                OhqLog.logMethodError(logTag, "sendSysCommand", DebugLog.eLogKind.M, "ohqSysCommand request size is too long");
                return ResultFactory.create(1, "OhqSysCommandRequestIsTooLong OHQBleWlpDevice.sendSysCommand");
            }
            OhqLog.logTag(logTag, DebugLog.eLogKind.M, "request = 0x", DataConvert.bytesToHex(command.getCommandData()));
            StatusInfo ret;
            if (connection.issueEvent("CMD_SEND_SYS_COMMAND", command)) {
                ret = ResultFactory.create(0);
            } else if (currentState.isActive()) {
                OhqLog.logMethodTrace(logTag, "sendSysCommand", DebugLog.eLogKind.M, "communication busy");
                ret = ResultFactory.create(12, "CommunicationBusy OHQBleWlpDevice.sendSysCommand");
            } else {
                OhqLog.logMethodTrace(logTag, "sendSysCommand", DebugLog.eLogKind.M, "illegal mode");
                ret = ResultFactory.create(12, "EventCannotCall OHQBleWlpDevice.sendSysCommand");
            }
            OhqLog.logTag(logTag, DebugLog.eLogKind.E);
            return ret;
        }
        OhqLog.logMethodTrace(logTag, "sendSysCommand", DebugLog.eLogKind.M, "argument is null");
        return ResultFactory.create(8, "OhqSysCommandIsNULL OHQBleWlpDevice.sendSysCommand");
    }

    @Override
    public void setAccessListener(ResultListener listener) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        synchronized (eventLock) {
            eventCallback = listener;
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
    }

    /**
     * Opens SharedPreferences with mode 0, the private mode; a null name or missing context gives
     * null.
     */
    @Override
    public SharedPreferences getPreferences(String fileName) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        SharedPreferences pref = null;
        if (fileName == null) {
            return null;
        }
        SharedPreferences result = connection.getContext() != null ? connection.getContext().getSharedPreferences(fileName, 0) : pref;
        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
        return result;
    }

    /**
     * Posts CMD_OPEN_STREAMING with the callback; a null callback switches streaming notifications
     * off.
     */
    @Override
    public StatusInfo writeData(ByteArrayCallback callback) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        StatusInfo ret;
        if (connection.issueEvent("CMD_OPEN_STREAMING", callback)) {
            ret = ResultFactory.create(0);
        } else {
            OhqLog.logMethodTrace(logTag, "setOnStreamingCallback", DebugLog.eLogKind.M, "illegal call");
            ret = ResultFactory.create(12, "EventCannotCall OHQBleWlpDevice.setOnStreamingCallback");
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
        return ret;
    }

    /**
     * Queues a WL command after checking that the command and its request are non-null (code 8)
     * and that the request fits getTimeout() (code 1); busy and wrong-mode results follow the same
     * rule as readData.
     */
    @Override
    public StatusInfo execute(OhqWlCommand command) {
        OhqLog.logTag(logTag, DebugLog.eLogKind.S);
        if (command == null) {
            OhqLog.logMethodTrace(logTag, "sendWlCommand", DebugLog.eLogKind.M, "ohqWlCommand is null");
            return ResultFactory.create(8, "OhqWlCommandIsNULL OHQBleWlpDevice.sendWlCommand");
        }
        if (command.getRequest() == null) {
            OhqLog.logMethodTrace(logTag, "sendWlCommand", DebugLog.eLogKind.M, "ohqWlCommand request is null");
            return ResultFactory.create(8, "OhqWlCommandRequestIsNULL OHQBleWlpDevice.sendWlCommand");
        }
        if (command.getRequest().length > getTimeout()) {
            OhqLog.logMethodError(logTag, "sendWlCommand", DebugLog.eLogKind.M, "ohqWlCommand request is long " + command.getRequest().length);
            return ResultFactory.create(1, "OhqWlCommandRequestIsTooLong OHQBleWlpDevice.sendWlCommand");
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.M, "request = 0x", DataConvert.bytesToHex(command.getRequest()));
        StatusInfo ret;
        if (connection.issueEvent("CMD_SEND_WL_COMMAND", command)) {
            ret = ResultFactory.create(0);
        } else if (currentState.isActive()) {
            OhqLog.logMethodTrace(logTag, "sendWlCommand", DebugLog.eLogKind.M, "communication busy");
            ret = ResultFactory.create(12, "CommunicationBusy OHQBleWlpDevice.sendWlCommand");
        } else {
            OhqLog.logMethodTrace(logTag, "sendWlCommand", DebugLog.eLogKind.M, "illegal mode");
            ret = ResultFactory.create(12, "EventCannotCall OHQBleWlpDevice.sendWlCommand");
        }
        OhqLog.logTag(logTag, DebugLog.eLogKind.E);
        return ret;
    }

    /**
     * Reports the current block size, which follows the negotiated MTU or the fallback in
     * requestMtuDefaultAction.
     */
    @Override
    public int getMtu() {
        return blockSize;
    }

    /**
     * Computes the largest request payload: blockSize times the COM OUT count, minus 6 for CRC
     * framing, and for the paired single-COM protocol minus the pairing packet header and capped
     * at its maximum data size. Example: 16-byte blocks on four COM OUT without CRC give 64; one
     * high-reliability COM OUT gives 16 minus 6, so 10.
     */
    @Override
    public int getTimeout() {
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.S);
        int timeout = blockSize * wlCommandCharUuids.size() - (crcEnabled ? 6 : 0);
        if (connection.protocol == OHQProtocol.OHQLIB_PROTOCOL_WLP1COM_PAIR) {
            timeout -= OHQCustomPairing.getPacketHeaderSize();
            if (timeout > OHQCustomPairing.getMaxDataSize()) {
                timeout = OHQCustomPairing.getMaxDataSize();
            }
        }
        OhqLog.logTagEntry(logTag, DebugLog.eLogKind.E);
        return timeout;
    }

    /**
     * Passes a received value through the custom pairing's decryptData when a pairing exists, and
     * returns the original value when there is none or decryptData returns null.
     */
    protected byte[] encryptIfNeeded(BleCharacteristic characteristic, byte[] value) {
        OHQCustomPairing pairing = customPairing;
        byte[] res;
        if (pairing != null) {
            res = pairing.decryptData(characteristic, value);
        } else {
            res = null;
        }
        if (res == null) {
            return value;
        }
        return res;
    }

    /**
     * Lists five characteristic layouts a device may match: primary and secondary WL service with
     * SYSTEM_COM and four COM IN/OUT pairs, secondary and primary with a single pair, and
     * secondary with the high-reliability pair. SYSTEM_COM and COM IN are registered with their
     * client configuration descriptor, matching the characteristics whose notifications this class
     * enables; COM OUT is only written, so none is given.
     */
    protected ArrayList createServiceCheckers() {
        OhqLog.logMethodStatus(logTag, "createOrCheckServices", DebugLog.eLogKind.S);
        ArrayList serviceCheckers = new ArrayList<>();
        BleServiceChecker primaryChecker = new BleServiceChecker();
        primaryChecker.addService(BleUuids.WL_SERVICE, BleCharacteristicUuids.SYSTEM_COM, ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
        UUID[] comInUuids = {BleCharacteristicUuids.COM_IN_1, BleCharacteristicUuids.COM_IN_2, BleCharacteristicUuids.COM_IN_3,
                BleCharacteristicUuids.COM_IN_4};
        for (int i = 0; i < 4; i++) {
            primaryChecker.addService(BleUuids.WL_SERVICE, comInUuids[i], ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
        }
        UUID[] comOutUuids = {BleCharacteristicUuids.COM_OUT_1, BleCharacteristicUuids.COM_OUT_2, BleCharacteristicUuids.COM_OUT_3,
                BleCharacteristicUuids.COM_OUT_4};
        for (int i = 0; i < 4; i++) {
            primaryChecker.addService(BleUuids.WL_SERVICE, comOutUuids[i], null);
        }
        serviceCheckers.add(primaryChecker);
        BleServiceChecker secondaryChecker = new BleServiceChecker();
        secondaryChecker.addService(BleUuids.WL_SERVICE_SECONDARY, BleCharacteristicUuids.SYSTEM_COM, ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
        UUID[] secondaryComInUuids = {BleCharacteristicUuids.COM_IN_1, BleCharacteristicUuids.COM_IN_2, BleCharacteristicUuids.COM_IN_3,
                BleCharacteristicUuids.COM_IN_4};
        for (int i = 0; i < 4; i++) {
            secondaryChecker.addService(BleUuids.WL_SERVICE_SECONDARY, secondaryComInUuids[i], ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
        }
        UUID[] secondaryComOutUuids = {BleCharacteristicUuids.COM_OUT_1, BleCharacteristicUuids.COM_OUT_2, BleCharacteristicUuids.COM_OUT_3,
                BleCharacteristicUuids.COM_OUT_4};
        for (int i = 0; i < 4; i++) {
            secondaryChecker.addService(BleUuids.WL_SERVICE_SECONDARY, secondaryComOutUuids[i], null);
        }
        serviceCheckers.add(secondaryChecker);
        BleServiceChecker secondarySingleChecker = new BleServiceChecker();
        secondarySingleChecker.addService(BleUuids.WL_SERVICE_SECONDARY, BleCharacteristicUuids.SYSTEM_COM, ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
        secondarySingleChecker.addService(BleUuids.WL_SERVICE_SECONDARY, BleCharacteristicUuids.COM_IN_1, ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
        secondarySingleChecker.addService(BleUuids.WL_SERVICE_SECONDARY, BleCharacteristicUuids.COM_OUT_1, null);
        serviceCheckers.add(secondarySingleChecker);
        BleServiceChecker highReliabilityChecker = new BleServiceChecker();
        highReliabilityChecker.addService(BleUuids.WL_SERVICE_SECONDARY, BleCharacteristicUuids.SYSTEM_COM, ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
        highReliabilityChecker.addService(BleUuids.WL_SERVICE_SECONDARY, BleCharacteristicUuids.COM_IN_HIGH_RELIABILITY,
                ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
        highReliabilityChecker.addService(BleUuids.WL_SERVICE_SECONDARY, BleCharacteristicUuids.COM_OUT_HIGH_RELIABILITY, null);
        serviceCheckers.add(highReliabilityChecker);
        BleServiceChecker primarySingleChecker = new BleServiceChecker();
        primarySingleChecker.addService(BleUuids.WL_SERVICE, BleCharacteristicUuids.SYSTEM_COM, ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
        primarySingleChecker.addService(BleUuids.WL_SERVICE, BleCharacteristicUuids.COM_IN_1, ClientConfigUuid.CLIENT_CHARACTERISTIC_CONFIG);
        primarySingleChecker.addService(BleUuids.WL_SERVICE, BleCharacteristicUuids.COM_OUT_1, null);
        serviceCheckers.add(primarySingleChecker);
        OhqLog.logMethodStatus(logTag, "createOrCheckServices", DebugLog.eLogKind.E, "create ServiceChecker:", serviceCheckers);
        return serviceCheckers;
    }

    /**
     * Cancels any running encryption and drops the pairing, so encryptIfNeeded passes values
     * through and later writes get a null hook.
     */
    protected void deleteCryptor() {
        OhqLog.logMethod(logTag, "deleteCryptor", DebugLog.eLogKind.S);
        OHQCustomPairing pairing = customPairing;
        if (pairing != null) {
            pairing.cancelEncryption();
            customPairing = null;
        }
        OhqLog.logMethod(logTag, "deleteCryptor", DebugLog.eLogKind.E);
    }

    protected int getBlockLength() {
        return blockSize;
    }

    /**
     * Drops the block size back to 16 without touching the rest of the state.
     */
    protected void resetBlockLength() {
        blockSize = 16;
    }

    /**
     * Builds the WL setting state: on entry it selects the characteristics and its do-activity
     * waits for wake-up, while its region raises connection priority, optionally changes MTU, then
     * picks the setup path from the resolved protocol. A failed EVT_ON_START_ENCRYPTION anywhere
     * inside cancels the connection, and TIMEOUT_SETTING_WL bounds the whole setting.
     */
    protected void setupWlSetting(CompositeState wlSetting) {
        wlSetting.addEntryAction(selectWlCommandCharacteristicAction);
        wlSetting.addDoActivity(waitWakeUpDeviceAction);
        StateMachine2 region = wlSetting.addRegion();
        MultiTransactionState changingConnectionPriority = new CompositeState(region, requestConnectPriorityAction, null, null, "CHANGE_CONNECTION_PRIORITY");
        CompositeState changingMtu = new CompositeState(region, null, requestMtuAction, null, "CHANGE_MTU");
        MultiTransactionState wlSettingJunction = new EmptyMultiState(region, "WL_SETTING_JUNCTION");
        CompositeState settingWLP1Com = new CompositeState(region, null, null, null, "SETTING_WLP1COM");
        CompositeState settingWLP1ComPair = new CompositeState(region, null, null, null, "SETTING_WLP1COM_PAIR");
        CompositeState settingWLP4Com = new CompositeState(region, null, null, null, "SETTING_WLP4COM");
        FinalState endSettingWL = new FinalState(region, "END_SETTING_WL");
        setupWlp1ComStates(settingWLP1Com);
        setupWlp1ComPairStates(settingWLP1ComPair);
        setupWlp4ComStates(settingWLP4Com);
        wlSetting.addEventTransaction("EVT_ON_START_ENCRYPTION", hasFailureInfoGuard, null, bleConnectCancelForEncryptionAction, null);
        changingConnectionPriority.addTransaction(null, changingMtu, null, null);
        MultiTransactionState settingWLP1ComState = settingWLP1Com;
        MultiTransactionState settingWLP1ComPairState = settingWLP1ComPair;
        // Both the MTU event and the plain completion of CHANGE_MTU reach the junction through
        // updateBlockLengthAction, which leaves blockSize as is when called without MTU arguments.
        changingMtu.addEventTransaction("EVT_ON_MTU_CHANGED", null, wlSettingJunction, updateBlockLengthAction, null);
        changingMtu.addTransaction(null, wlSettingJunction, updateBlockLengthAction, null);
        wlSettingJunction.addTransaction(isWlp1ComGuard, settingWLP1ComState, null, null);
        wlSettingJunction.addTransaction(isWlp1ComPairGuard, settingWLP1ComPairState, null, null);
        wlSettingJunction.addTransaction(null, settingWLP4Com, null, null);
        settingWLP1ComState.addTransaction(null, endSettingWL, null, null);
        settingWLP1ComPairState.addTransaction(null, endSettingWL, null, null);
        settingWLP4Com.addTransaction(null, endSettingWL, null, null);
        wlSetting.addTimedTransactionWithListener(null, null, settingWLTimeoutAction, connectTimeoutProvider, null, connection.eventCallback, "TIMEOUT_SETTING_WL");
    }

    /**
     * Returns how many times bleConnectCancelForOtherAppAction has run on this instance.
     */
    long getInterferenceCount() {
        return interferenceCount;
    }
}
