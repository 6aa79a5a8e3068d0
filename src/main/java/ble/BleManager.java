/*
 * Owns the app's Bluetooth LE session as one shared instance. It turns adapter broadcasts, local
 * device-state broadcasts, scanner hits and public calls into named events for a hierarchical
 * state machine, and the actions and guards bound to that machine's states do the work. Inside
 * BLUETOOTH_ON, one region cycles scanning between running and break phases for registered scan
 * listeners. A parallel region starts the GATT servers, starts queued device connections one at a
 * time under a connection limit, and restarts the servers after the last device disconnects.
 * Settings come from the static configDefaults bundle, which is read at each use, so updateConfig
 * affects the next read.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.PriorityQueue;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import result.ResultFactory;

import ble.callback.BluetoothStateCallback;
import ble.callback.MessageCallback;
import ble.statemachine.CompositeState;
import ble.statemachine.ConditionalState;
import ble.statemachine.FinalState;
import ble.statemachine.MultiTransactionState;
import ble.statemachine.StateMachine2;
import ble.statemachine.StateMachine3;
import ble.statemachine.function.Action;
import ble.statemachine.function.ActionWithArg;
import ble.statemachine.function.EventCallback;
import ble.statemachine.function.Guard;
import ble.statemachine.function.TimeoutProvider;
import ble.support.EventLog;

public class BleManager {
    /**
     * Set once by getOrCreateInstance and never cleared; getInstance returns null until then.
     */
    private static BleManager instance = null;
    /**
     * Volatile and replaced whole by updateConfig, never edited in place, so a reader sees either
     * the old set or the new set. Its key set is fixed by createDefaultConfig.
     */
    protected static volatile Bundle configDefaults = createDefaultConfig();
    /**
     * Looper of the BLEManagerHandler thread. State-callback notifications are posted here, so
     * listeners run on that thread and not on the caller's.
     */
    Handler handler;
    /**
     * Listener for Bluetooth on/off changes, written and read under stateLock by the three
     * state-callback actions.
     */
    BluetoothStateCallback stateCallback = null;
    final Object stateLock = new Object();
    private BleGattServer gattServer = null;
    private BleScanner scanner = null;
    /**
     * Filters for the current scan session, copied from scanFilters when WAIT_SCAN is left. A
     * setScanFilters call during a session therefore only affects the next one.
     */
    private List activeScanFilters = null;
    private List scanFilters = null;
    /**
     * Addresses the scanner has reported whose EVT_FIND_DEVICE is still being handled; a repeat
     * sighting of one of them is dropped. Synchronized on the list itself because both the scanner
     * callback and state-machine actions change it.
     */
    private final List confirmingAddresses = new ArrayList();
    /**
     * Scan mode of the running scan, refreshed in callStartScan. isExpiredRun compares it with the
     * configured value to force a restart when the setting changes.
     */
    private int scanMode = BleManager.configDefaults.getInt("bleScanMode");
    /**
     * Level 1 is PowerManager.PARTIAL_WAKE_LOCK; it is held during scan break phases when
     * bleWakeLockForScan is set.
     */
    private final PowerManager.WakeLock wakeLock;
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object[] objArr = new Object[1];
            // Android adapter states: 10 (off) and 13 (turning off) raise EVT_BLUETOOTH_OFF, 12
            // (on) raises EVT_BLUETOOTH_ON, and 11 (turning on) is ignored. A missing extra yields
            // Integer.MIN_VALUE and lands in the warning branch.
            int intExtra = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
            BleLog.logExit("BLEManager", "mBluetoothStateReceiver:onReceive", DebugLog.eLogKind.S);
            DebugLog.eLogKind eLogKind = DebugLog.eLogKind.M;
            objArr[0] = Integer.valueOf(intExtra);
            BleLog.logEntry("BLEManager", "mBluetoothStateReceiver:onReceive", eLogKind, objArr);
            switch (intExtra) {
                case 10:
                case 13:
                    BleManager.this.issueEventAsyncWithLog("EVT_BLUETOOTH_OFF");
                    break;
                case 11:
                    break;
                default:
                    BleLog.logWarning("BLEManager", "mBluetoothStateReceiver:onReceive", eLogKind, "Bluetooth STATE_CHANGED: UNKNOWN");
                    break;
                case 12:
                    BleManager.this.issueEventAsyncWithLog("EVT_BLUETOOTH_ON");
                    break;
            }
            BleLog.logExit("BLEManager", "mBluetoothStateReceiver:onReceive", DebugLog.eLogKind.E);
        }
    };
    /**
     * Devices counted as connecting or connected from the local broadcasts. It is clamped at zero,
     * and reaching zero flags a server reset.
     */
    private int deviceCount = 0;
    /**
     * Set when deviceCount drops to zero. The canResetServer guard reads it to move SERVER_RUNNING
     * to SERVER_BREAKING; startServer and a new connection clear it.
     */
    private boolean serverResetPending = false;
    /**
     * The SERVER_RUNNING state. isServerRunning asks it through isTopState before a queued
     * connection may start.
     */
    private CompositeState serverState = null;
    /**
     * elapsedRealtime at the last successful scan start, the base of the run-time check in
     * isExpiredRun.
     */
    private long scanStartTime = 0;
    /**
     * Number of EVT_DEVICE_CONNECTED events since BLUETOOTH_ON was last entered; exposed by
     * getConnectCount.
     */
    private int connectCount = 0;
    /**
     * Turns the three connection broadcasts from LocalBroadcastManager into device events that the
     * BLUETOOTH_ON state counts; any other action falls through the switch.
     */
    private final BroadcastReceiver deviceStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BleLog.logExit("BLEManager", "mBLEDeviceStateReceiver:onReceive", DebugLog.eLogKind.S, action);
            switch (action) {
                case "ACTION_DEVICE_CONNECTING":
                    BleManager.this.issueEventAsyncWithLog("EVT_DEVICE_CONNECTING");
                    break;
                case "ACTION_DEVICE_CONNECTED":
                    BleManager.this.issueEventAsyncWithLog("EVT_DEVICE_CONNECTED");
                    break;
                case "ACTION_DEVICE_DISCONNECTED":
                    BleManager.this.issueEventAsyncWithLog("EVT_DEVICE_DISCONNECTED");
                    break;
            }
            BleLog.logExit("BLEManager", "mBLEDeviceStateReceiver:onReceive", DebugLog.eLogKind.E);
        }
    };
    // Bluetooth state: 0 = unavailable or unknown, 1 = off, 2 = on
    int bluetoothState = 0;
    /**
     * Scanner hit handler. It does no scan work itself: it claims the address and forwards the hit
     * as EVT_FIND_DEVICE.
     */
    private final BleScanner.ScanListener deviceFoundCallback = new BleScanner.ScanListener() {
        @Override
        public void onDeviceFound(BluetoothDevice bluetoothDevice, int i, byte[] bArr) {
            BleLog.logExit("BLEManager", "mDeviceFoundCallback", DebugLog.eLogKind.S);
            if (bluetoothDevice == null) {
                BleLog.logNote("BLEManager", "mDeviceFoundCallback", DebugLog.eLogKind.M, "scan device is null");
                return;
            }
            // Check and add happen under one lock, so two quick hits for the same address raise
            // one event. The claim is released in findDeviceAction or by initScan.
            synchronized (BleManager.this.confirmingAddresses) {
                if (BleManager.this.confirmingAddresses.contains(bluetoothDevice.getAddress())) {
                    BleLog.logExit("BLEManager", "mDeviceFoundCallback", DebugLog.eLogKind.M, bluetoothDevice.getAddress(), " is already confirming");
                    return;
                }
                BleManager.this.confirmingAddresses.add(bluetoothDevice.getAddress());
            }
            byte[] bArrCopyOf = null;
            // The event is handled later by findDeviceAction, so it carries its own copy of the
            // record; a null or empty record is passed on as null.
            if (bArr != null && bArr.length > 0) {
                bArrCopyOf = Arrays.copyOf(bArr, bArr.length);
            }
            // Issued without eventCallback, unlike the other events, so frequent hits add no
            // change/keep trace entries.
            BleManager.this.issueEventAsync("EVT_FIND_DEVICE", bluetoothDevice, Integer.valueOf(i), bArrCopyOf);
            BleLog.logExit("BLEManager", "mDeviceFoundCallback", DebugLog.eLogKind.E);
        }
    };
    private final Context context;
    private final long creationTime;
    /**
     * Trace of issue calls and their results, appended by the issue methods and by eventCallback.
     */
    private EventLog eventTrace = new EventLog();
    /**
     * Devices waiting to connect, ordered by the priority given to addDevice; execNextConnect
     * takes the head.
     */
    private final PriorityQueue waitQueue = new PriorityQueue();
    /**
     * The single device whose connect() has been called but not yet confirmed by
     * CMD_TRANSIT_DEVICE; null when none. Checked under connectingLock.
     */
    private BleDevice connectingDevice = null;
    private final Object connectingLock = new Object();
    /**
     * Maps each queued or tracked device to the BleConnectable whose connect() starts its
     * connection.
     */
    private final HashMap connectionHandlers = new HashMap();
    /**
     * Devices that finished connecting; its size compared with bleConnectionLimit gates new
     * connections.
     */
    private final ArrayList connectedDevices = new ArrayList();
    /**
     * Built on first use by getStateMachine, not in the constructor.
     */
    private StateMachine3 stateMachine = null;

    private final Action notifyStateOnAction = new BleStateOnCallback( this);

    private final Action notifyStateOffAction = new BleStateOffCallback( this);

    /**
     * Entry action of BLUETOOTH_ON, so both counts restart from zero each time Bluetooth comes on.
     */
    private final Action resetCountsAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleManager.this.deviceCount = 0;
            BleManager.this.connectCount = 0;
        }
    };

    /**
     * Exit action of WAIT_SCAN, run as a scan session begins: it forgets pending addresses and
     * fixes the filters for this session.
     */
    private final Action initScanAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "initScan", DebugLog.eLogKind.S);
            synchronized (BleManager.this.confirmingAddresses) {
                BleManager.this.confirmingAddresses.clear();
            }
            BleManager bleManager = BleManager.this;
            bleManager.activeScanFilters = bleManager.scanFilters;
            BleLog.logExit("BLEManager", "initScan", DebugLog.eLogKind.E);
        }
    };

    /**
     * Handles CMD_START_SCAN. The arguments arrive in startScan's order: two string arrays, the
     * duration in milliseconds and the listener.
     */
    private final Action addScanListenerAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "addScanListener", DebugLog.eLogKind.S);
            String[] strArr = (String[]) objArr[0];
            String[] strArr2 = (String[]) objArr[1];
            int iIntValue = ((Integer) objArr[2]).intValue();
            MessageCallback messageCallback = (MessageCallback) objArr[3];
            // The listener's timeout comes back as EVT_SCAN_TIMEOUT and is not acted on here, so
            // the stop runs inside the state machine like every other change.
            BleScanObject.start(messageCallback, strArr, strArr2, iIntValue, new BleScanObject.ScanTimeoutListener() {
                @Override
                public void onTimeout(MessageCallback messageCallback2, BleScanObject bleScanObject) {
                    BleManager.this.issueEventAsyncWithLog("EVT_SCAN_TIMEOUT", messageCallback2, bleScanObject);
                }
            });
            BleLog.logExit("BLEManager", "addScanListener", DebugLog.eLogKind.E);
        }
    };

    /**
     * Handles CMD_STOP_SCAN in every state that accepts it. When the argument is not a
     * MessageCallback, null is passed to BleScanObject.stop.
     */
    private final Action removeScanListenerAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "removeScanListener", DebugLog.eLogKind.S);
            MessageCallback messageCallback = StateMachine3.checkEventArgs(new Class[]{MessageCallback.class}, objArr).booleanValue() ? (MessageCallback) objArr[0] : null;
            BleScanObject.stop(messageCallback, 14);
            BleLog.logExit("BLEManager", "removeScanListener", DebugLog.eLogKind.E);
        }
    };

    /**
     * Runs on the SCANNING report timer, and once more when SCANNING completes back to WAIT_SCAN.
     */
    private final Action scanReportAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "scanReport", DebugLog.eLogKind.S);
            BleScanObject.printReport();
            BleLog.logExit("BLEManager", "scanReport", DebugLog.eLogKind.E);
        }
    };

    /**
     * Entry action of SCAN_RUNNING.
     */
    private final Action callStartScanAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "callStartScan", DebugLog.eLogKind.S);
            try {
                // Re-read here so a changed bleScanMode applies to the restart that isExpiredRun
                // forced. If startScan4 throws IllegalStateException, scanStartTime keeps its old
                // value.
                BleManager.this.scanMode = BleManager.configDefaults.getInt("bleScanMode");
                BleManager.this.scanner.startScan4(BleManager.this.getBluetoothAdapter(), BleManager.this.activeScanFilters, BleManager.this.scanMode);
                BleManager.this.scanStartTime = SystemClock.elapsedRealtime();
            } catch (IllegalStateException e) {
                BleLog.logNote("BLEManager", "callStartScan", DebugLog.eLogKind.M, e.getMessage());
            }
            BleLog.logExit("BLEManager", "callStartScan", DebugLog.eLogKind.E);
        }
    };

    /**
     * Exit action of SCAN_RUNNING, so each way out of the running phase (break, end of scanning)
     * stops the radio scan.
     */
    private final Action callStopScanAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "callStopScan", DebugLog.eLogKind.S);
            try {
                BleManager.this.scanner.stopScan2(BleManager.this.getBluetoothAdapter());
            } catch (IllegalStateException e) {
                BleLog.logNote("BLEManager", "callStopScan", DebugLog.eLogKind.M, e.getMessage());
            }
            BleLog.logExit("BLEManager", "callStopScan", DebugLog.eLogKind.E);
        }
    };

    /**
     * Exit action of SCANNING; the null callback stops every remaining scan listener.
     */
    private final Action stopAllScanAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "stopAllScan", DebugLog.eLogKind.S);
            BleScanObject.stop(null, 2);
            BleLog.logExit("BLEManager", "stopAllScan", DebugLog.eLogKind.E);
        }
    };

    /**
     * Entry action of SCAN_BREAKING.
     */
    private final Action acquireWakeLockAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            if (BleManager.configDefaults.getBoolean("bleWakeLockForScan")) {
                int i = BleManager.configDefaults.getInt("bleWakeLockForScanTimeout");
                // A positive bleWakeLockForScanTimeout bounds the hold. Zero or less (the default
                // is 0) holds the lock until releaseWakeLockAction runs on exit.
                if (i > 0) {
                    BleManager.this.wakeLock.acquire(i);
                } else {
                    BleManager.this.wakeLock.acquire();
                }
            }
        }
    };

    private final Action releaseWakeLockAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            // A timed acquire may already have expired, and releasing a lock that is not held
            // throws, hence the isHeld check.
            if (BleManager.this.wakeLock.isHeld()) {
                BleManager.this.wakeLock.release();
            }
        }
    };

    /**
     * Handles EVT_FIND_DEVICE in SCANNING: parses the advertising record and hands the device,
     * RSSI value and parsed fields to the scan listeners.
     */
    private final Action findDeviceAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "findDevice", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BluetoothDevice.class, Integer.class, byte[].class}, objArr)) {
                return;
            }
            BluetoothDevice bluetoothDevice = (BluetoothDevice) objArr[0];
            int iIntValue = ((Integer) objArr[1]).intValue();
            byte[] bArr = (byte[]) objArr[2];
            Bundle bundleParseAdvertisePacket = BleScanner.parseAdvertisePacket(bArr);
            boolean z = BleManager.configDefaults.getBoolean("bleLocalNameCheckAsciiCode");
            try {
                BleScanObject.notifyDevice(bluetoothDevice, iIntValue, bArr, bundleParseAdvertisePacket, BleManager.this.context, z);
                // The address is freed only after a successful notify. If notifyDevice throws, the
                // address stays claimed and later hits for that device are dropped until initScan
                // clears the list.
                synchronized (BleManager.this.confirmingAddresses) {
                    BleManager.this.confirmingAddresses.remove(bluetoothDevice.getAddress());
                }
            } catch (NullPointerException e) {
                BleLog.logError("BLEManager", "findDevice", DebugLog.eLogKind.M, e, e.getMessage());
            }
            BleLog.logExit("BLEManager", "findDevice", DebugLog.eLogKind.E);
        }
    };

    /**
     * Handles EVT_SCAN_TIMEOUT. The specific scan object is passed along with the listener, so the
     * stop is tied to the registration that timed out.
     */
    private final Action scanTimeoutAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "scanTimeout", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{MessageCallback.class, BleScanObject.class}, objArr)) {
                return;
            }
            BleScanObject.stopIfCurrent((MessageCallback) objArr[0], (BleScanObject) objArr[1], 17);
            BleLog.logExit("BLEManager", "scanTimeout", DebugLog.eLogKind.E);
        }
    };

    /**
     * Handles CMD_ADD_DEVICE in BLUETOOTH_ON. The same transition then runs execNextConnect, so an
     * add can start a connection at once.
     */
    private final Action addConnectionDeviceAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "addConnectionDevice", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleDevice.class, PriorityQueue.Priority.class, BleConnectable.class}, objArr)) {
                return;
            }
            BleDevice bleDevice = (BleDevice) objArr[0];
            PriorityQueue.Priority priority = (PriorityQueue.Priority) objArr[1];
            BleConnectable bleConnectable = (BleConnectable) objArr[2];
            BleLog.logWithMethod("BLEManager", "addConnectionDevice", DebugLog.eLogKind.M, bleDevice == null ? null : bleDevice.getAddress(), ",", priority);
            // A device already queued, connecting or connected is ignored, and its handler is not
            // replaced, so adding a device twice has no effect.
            if (bleDevice != null && !BleManager.this.isDeviceTracked(bleDevice)) {
                BleManager.this.waitQueue.add(bleDevice, priority);
                BleManager.this.connectionHandlers.put(bleDevice, bleConnectable);
            }
            BleLog.logExit("BLEManager", "addConnectionDevice", DebugLog.eLogKind.E);
        }
    };

    /**
     * Handles CMD_REMOVE_DEVICE in both Bluetooth states and clears the device from every tracking
     * structure.
     */
    private final Action removeConnectionDeviceAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "removeConnectionDevice", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleDevice.class}, objArr)) {
                return;
            }
            BleDevice bleDevice = (BleDevice) objArr[0];
            if (bleDevice == null) {
                BleLog.logWarning("BLEManager", "removeConnectionDevice", DebugLog.eLogKind.M, "device is null");
                return;
            }
            BleManager.this.waitQueue.remove(bleDevice);
            BleManager.this.connectionHandlers.remove(bleDevice);
            BleManager.this.connectedDevices.remove(bleDevice);
            // Freeing the connecting slot lets the execNextConnect that follows in BLUETOOTH_ON
            // start the next queued device.
            if (BleManager.this.isConnectingDevice(bleDevice)) {
                BleManager.this.connectingDevice = null;
            }
            BleLog.logExit("BLEManager", "removeConnectionDevice", DebugLog.eLogKind.E);
        }
    };

    /**
     * Handles CMD_TRANSIT_DEVICE and confirms a finished connection.
     */
    private final Action transitToConnectedAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "transitToConnected", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{BleDevice.class}, objArr)) {
                return;
            }
            BleDevice bleDevice = (BleDevice) objArr[0];
            if (bleDevice == null) {
                BleLog.logWarning("BLEManager", "transitToConnected", DebugLog.eLogKind.M, "device is null");
                return;
            }
            // Only the device currently connecting moves to connectedDevices; a transit for any
            // other device changes nothing.
            if (BleManager.this.isConnectingDevice(bleDevice)) {
                BleManager.this.connectedDevices.add(BleManager.this.connectingDevice);
                BleManager.this.connectingDevice = null;
            }
            BleLog.logExit("BLEManager", "transitToConnected", DebugLog.eLogKind.E);
        }
    };

    /**
     * Starts at most one connection at a time. It runs on entering SERVER_RUNNING and after each
     * add, remove or transit command.
     */
    private final Action execNextConnectAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "execNextConnect", DebugLog.eLogKind.S);
            // Does nothing while the queue is empty, a device is connecting, the limit is reached,
            // the head has no handler or the server is not running. A head without a handler holds
            // back the entries behind it. Example with limit 3: two devices connected and none
            // connecting, so the head is polled and connected. After its transit, three are
            // connected and the rest wait for a remove.
            if (BleManager.this.waitQueue.isEmpty() || BleManager.this.isConnecting() || BleManager.this.isConnectionLimitReached() || BleManager.this.connectionHandlers.get(BleManager.this.waitQueue.peek()) == null || !BleManager.this.isServerRunning()) {
                BleLog.logEntry("BLEManager", "execNextConnect", DebugLog.eLogKind.M, "connected:", BleManager.this.connectedDevices, ", connecting:", BleManager.this.connectingDevice, ", wait:", BleManager.this.waitQueue, ", serverRunning:", BleManager.this.isServerRunning());
            } else {
                BleManager bleManager = BleManager.this;
                bleManager.connectingDevice = (BleDevice) bleManager.waitQueue.poll();
                ((BleConnectable) BleManager.this.connectionHandlers.get(BleManager.this.connectingDevice)).connect();
                BleLog.logEntry("BLEManager", "execNextConnect", DebugLog.eLogKind.M, "connected:", BleManager.this.connectedDevices, ", connecting:", BleManager.this.connectingDevice, ", wait:", BleManager.this.waitQueue, ", serverRunning:", BleManager.this.isServerRunning());
                BleLog.logExit("BLEManager", "execNextConnect", DebugLog.eLogKind.E);
            }
        }
    };

    /**
     * Entry action of SERVER_STARTUP. Each enabled server is started, followed by
     * sleep(500). With both flags false, nothing starts, and the completion transition goes
     * straight to SERVER_RUNNING.
     */
    private final ActionWithArg startServerAction = new ActionWithArg() {
        @Override
        public void execute(ActionWithArg.ActionArgs actionContext, Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "startServer", DebugLog.eLogKind.S);
            // Clearing the flag first keeps canResetServer from sending the freshly started server
            // straight back to SERVER_BREAKING.
            BleManager.this.serverResetPending = false;
            if (BleManager.configDefaults.getBoolean("bleCTSServerEnabled")) {
                BleManager.this.gattServer.startServers(1);
                actionContext.sleep(500L);
            }
            // A stop request that arrives during the first sleep skips the second server.
            if (actionContext.isStopRequested()) {
                return;
            }
            if (BleManager.configDefaults.getBoolean("bleCANSServerEnabled")) {
                BleManager.this.gattServer.startServers(2);
                actionContext.sleep(500L);
            }
            BleLog.logExit("BLEManager", "startServer", DebugLog.eLogKind.E);
        }
    };

    /**
     * Used as the exit action of BLUETOOTH_ON and as the entry action of SERVER_BREAKING.
     */
    private final Action stopServerAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "stopServer", DebugLog.eLogKind.S);
            BleManager.this.gattServer.stop();
            BleLog.logExit("BLEManager", "stopServer", DebugLog.eLogKind.E);
        }
    };

    /**
     * Runs on EVT_DEVICE_CONNECTING. A new connection also cancels a server reset that is still
     * pending.
     */
    private final Action countUpDeviceAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "countUpDevice", DebugLog.eLogKind.S);
            BleManager.this.deviceCount++;
            BleManager.this.serverResetPending = false;
            BleLog.logWithMethod("BLEManager", "countUpDevice", DebugLog.eLogKind.M, Integer.valueOf(BleManager.this.deviceCount));
            BleLog.logExit("BLEManager", "countUpDevice", DebugLog.eLogKind.E);
        }
    };

    /**
     * Runs on EVT_DEVICE_DISCONNECTED.
     */
    private final Action countDownDeviceAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "countDownDevice", DebugLog.eLogKind.S);
            BleManager.this.deviceCount--;
            // Example: a count of 1 drops to 0 and flags the reset. At 0, an extra disconnect
            // gives -1, which is clamped back to 0 without flagging again.
            if (BleManager.this.deviceCount == 0) {
                BleManager.this.serverResetPending = true;
            } else if (BleManager.this.deviceCount < 0) {
                BleManager.this.deviceCount = 0;
            }
            BleLog.logWithMethod("BLEManager", "countDownDevice", DebugLog.eLogKind.M, Integer.valueOf(BleManager.this.deviceCount));
            BleLog.logExit("BLEManager", "countDownDevice", DebugLog.eLogKind.E);
        }
    };

    /**
     * Runs on EVT_DEVICE_CONNECTED. Never decremented; it is reset only on entering BLUETOOTH_ON.
     */
    private final Action countUpConnectAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "countUpConnect", DebugLog.eLogKind.S);
            BleManager.this.connectCount++;
            BleLog.logWithMethod("BLEManager", "countUpConnect", DebugLog.eLogKind.M, Integer.valueOf(BleManager.this.connectCount));
            BleLog.logExit("BLEManager", "countUpConnect", DebugLog.eLogKind.E);
        }
    };

    /**
     * Handles CMD_SEND_NOTIFICATION, which is bound only in SERVER_RUNNING. The arguments are
     * service UUID, characteristic UUID, value and target device.
     */
    private final Action sendNotificationAction = new Action() {
        @Override
        public void execute(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "sendNotification", DebugLog.eLogKind.S);
            if (!StateMachine3.checkEventArgs(new Class[]{UUID.class, UUID.class, byte[].class, BluetoothDevice.class}, objArr)) {
                return;
            }
            UUID uuid = (UUID) objArr[0];
            UUID uuid2 = (UUID) objArr[1];
            byte[] bArr = (byte[]) objArr[2];
            BluetoothDevice bluetoothDevice = (BluetoothDevice) objArr[3];
            BleManager.this.gattServer.sendNotification(uuid, uuid2, bArr, bluetoothDevice);
            BleLog.logExit("BLEManager", "sendNotification", DebugLog.eLogKind.E);
        }
    };

    /**
     * Shared by both Bluetooth states for CMD_SET_BLUETOOTH_STATE_CALLBACK.
     */
    private final Action setBluetoothStateChangeAction = new BleStateChangeCallback( this);

    /**
     * Guard of BRANCH_BLUETOOTH_STATE: true picks BLUETOOTH_ON, false picks BLUETOOTH_OFF.
     */
    private final Guard isBluetoothOnCondition = new Guard() {
        @Override
        public boolean check(Object obj, Object... objArr) {
            boolean z = BleManager.this.getBluetoothState() == 2;
            BleLog.logExit("BLEManager", "isBluetoothOn", DebugLog.eLogKind.SE, Boolean.valueOf(z));
            return z;
        }
    };

    /**
     * Lets SCAN_RUNNING or SCAN_BREAKING reach END_SCANNING once no listener is scanning, which
     * completes SCANNING back to WAIT_SCAN.
     */
    private final Guard isNoScanListenerCondition = new Guard() {
        @Override
        public boolean check(Object obj, Object... objArr) {
            boolean z = !BleScanObject.isScanning();
            Object[] objArr2 = new Object[1];
            objArr2[0] = Boolean.valueOf(z);
            BleLog.logExit("BLEManager", "isNoScanListener", DebugLog.eLogKind.SE, objArr2);
            return z;
        }
    };

    /**
     * Guard on SERVER_RUNNING's transition to SERVER_BREAKING.
     */
    private final Guard canResetServerCondition = new Guard() {
        @Override
        public boolean check(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "canResetServer", DebugLog.eLogKind.SE, Boolean.valueOf(BleManager.this.serverResetPending));
            return BleManager.this.serverResetPending;
        }
    };

    /**
     * Guard of SCAN_RUNNING's poll timer; true moves the scan to SCAN_BREAKING.
     */
    private final Guard isExpiredRunCondition = new Guard() {
        @Override
        public boolean check(Object obj, Object... objArr) {
            BleLog.logExit("BLEManager", "isExpiredRun", DebugLog.eLogKind.S);
            // A changed scan mode expires the run at once, whatever the elapsed time.
            if (BleManager.this.scanMode != BleManager.configDefaults.getInt("bleScanMode")) {
                BleLog.logWithMethod("BLEManager", "isExpiredRun", DebugLog.eLogKind.M, "Scan Mode Changed");
                BleLog.logExit("BLEManager", "isExpiredRun", DebugLog.eLogKind.E);
                return true;
            }
            long jElapsedRealtime = SystemClock.elapsedRealtime() - BleManager.this.scanStartTime;
            boolean zIsScreenOn = ((PowerManager) BleManager.this.context.getSystemService("power")).isScreenOn();
            // Example: screen on, so the limit is 10000 ms. With polls every 5000 ms, the checks
            // at 5000 and 10000 fail because the test is strict, and the check at 15000 starts a
            // break. With the screen off, the limit is 1200000 ms.
            int i = zIsScreenOn ? BleManager.configDefaults.getInt("bleScanRunTimeout") : BleManager.configDefaults.getInt("bleScanRunTimeoutScreenOff");
            BleLog.logWithMethod("BLEManager", "isExpiredRun", DebugLog.eLogKind.M, "elapsed = ", Long.valueOf(jElapsedRealtime), ", timeout = ", Integer.valueOf(i));
            BleLog.logExit("BLEManager", "isExpiredRun", DebugLog.eLogKind.E);
            return jElapsedRealtime > ((long) i);
        }
    };

    /**
     * Report period for SCANNING, at least 1000 ms (default 60000). It is passed as both timeout
     * arguments of the report timer.
     */
    private final TimeoutProvider timeoutScanReport = new TimeoutProvider() {
        @Override
        public int get() {
            BleLog.logExit("BLEManager", "timeoutScanReport", DebugLog.eLogKind.SE);
            return Math.max(BleManager.configDefaults.getInt("bleScanReportInterval"), 1000);
        }
    };

    /**
     * Poll period of the run check; a setting of zero or less becomes -1.
     */
    private final TimeoutProvider timeoutRun = new TimeoutProvider() {
        @Override
        public int get() {
            BleLog.logExit("BLEManager", "timeoutRun", DebugLog.eLogKind.SE);
            int i = BleManager.configDefaults.getInt("bleScanRunPollingInterval");
            return i <= 0 ? -1 : i;
        }
    };

    /**
     * Length of a scan break; negative settings become 0.
     */
    private final TimeoutProvider timeoutBreak = new TimeoutProvider() {
        @Override
        public int get() {
            BleLog.logExit("BLEManager", "timeoutBreak", DebugLog.eLogKind.SE);
            return Math.max(BleManager.configDefaults.getInt("bleScanBreakTimeout"), 0);
        }
    };

    /**
     * Length of a server break before SERVER_STARTUP is re-entered; negative settings become 0.
     */
    private final TimeoutProvider timeoutBreakServer = new TimeoutProvider() {
        @Override
        public int get() {
            BleLog.logExit("BLEManager", "timeoutBreakServer", DebugLog.eLogKind.SE);
            return Math.max(BleManager.configDefaults.getInt("bleServerBreakTimeout"), 0);
        }
    };

    private final Random random = new Random();

    // Random delay between 1 and 2 seconds
    private final TimeoutProvider timeoutRandom = new TimeoutProvider() {
        @Override
        public int get() {
            return BleManager.this.random.nextInt(1000) + 1000;
        }
    };

    /**
     * Result hook for logged events and timers. SUCCESS is traced as a change; any other result is
     * traced as keep.
     */
    private final EventCallback eventCallback = new EventCallback() {
        @Override
        public void onEventResult(Object obj, EIssueEventResult eIssueEventResult) {
            if (eIssueEventResult == EIssueEventResult.SUCCESS) {
                BleManager.this.eventTrace.add("eventCallback:change");
                BleLog.logEntry("BLEManager", "eventCallback", DebugLog.eLogKind.M, "change:", BleManager.this.stateMachine, "/", obj);
            } else {
                BleManager.this.eventTrace.add("eventCallback:keep");
                BleLog.logEntry("BLEManager", "eventCallback", DebugLog.eLogKind.M, "keep:", BleManager.this.stateMachine, "/", obj);
            }
        }
    };

    /**
     * Defines the full key set: updateConfig keeps only keys present here, and getParameter can
     * return only these. The run timeouts are compared with elapsedRealtime, so they are in
     * milliseconds. Both GATT servers are off unless configured.
     */
    private static Bundle createDefaultConfig() {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        Object[] objArr = new Object[1];
        Bundle bundle = new Bundle();
        objArr[0] = bundle;
        bundle.putInt("bleConnectionLimit", 3);
        bundle.putInt("bleScanReportInterval", 60000);
        bundle.putInt("bleScanRunPollingInterval", 5000);
        bundle.putInt("bleScanRunTimeout", 10000);
        bundle.putInt("bleScanRunTimeoutScreenOff", 1200000);
        bundle.putInt("bleScanBreakTimeout", 2000);
        bundle.putInt("bleServerBreakTimeout", 2000);
        bundle.putInt("bleWakeLockForScanTimeout", 0);
        bundle.putInt("bleScanMode", 2);
        bundle.putBoolean("bleOsMessageFromBluetooth", false);
        bundle.putBoolean("bleCTSServerEnabled", false);
        bundle.putBoolean("bleCANSServerEnabled", false);
        bundle.putBoolean("bleWakeLockForScan", true);
        bundle.putBoolean("bleLocalNameCheckAsciiCode", false);
        BleLog.logSimple("BLEManager", DebugLog.eLogKind.M, objArr);
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E);
        return bundle;
    }

    /**
     * The thread is started here and is not stopped anywhere in this class.
     */
    private void createHandlerThread() {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        HandlerThread handlerThread = new HandlerThread("BLEManagerHandler");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E);
    }

    /**
     * Besides registering both receivers, creates the scanner wired to deviceFoundCallback and the
     * GATT server used by the server actions.
     */
    private void registerReceivers(Context context) {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // From API 33 on, the flags overload is used with value 2, Context.RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this.bluetoothStateReceiver, intentFilter, 2);
        } else {
            context.registerReceiver(this.bluetoothStateReceiver, intentFilter);
        }
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("ACTION_DEVICE_DISCONNECTED");
        intentFilter2.addAction("ACTION_DEVICE_CONNECTING");
        intentFilter2.addAction("ACTION_DEVICE_CONNECTED");
        // Device-state broadcasts go through LocalBroadcastManager, so only senders inside this
        // app reach deviceStateReceiver.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.deviceStateReceiver, intentFilter2);
        this.scanner = BleScanner.create(this.deviceFoundCallback);
        this.gattServer = new BleGattServer(context);
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E);
    }

    /**
     * Null when the system has no Bluetooth service; isBluetoothSupported and getBluetoothState
     * treat null as no Bluetooth.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager bluetoothManager;
        BleLog.logStart("BLEManager", DebugLog.eLogKind.SE);
        bluetoothManager = getBluetoothManager();
        return bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    private BluetoothManager getBluetoothManager() {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.SE);
        return (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * A null context throws IllegalArgumentException. The handler thread and wake lock are set up
     * before registerReceivers, so a broadcast that arrives right away finds them in place.
     */
    protected BleManager(Context context) {
        BleLog.logEntry("BLEManager", "constructor", DebugLog.eLogKind.S);
        if (context == null) {
            throw new IllegalArgumentException("context = " + context);
        }
        this.context = context;
        createHandlerThread();
        this.wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(1, "BLEManager");
        // Milliseconds from the monotonic nanoTime clock, the base for getElapsedTime.
        this.creationTime = System.nanoTime() / 1000000L;
        registerReceivers(context);
        BleLog.logEntry("BLEManager", "constructor", DebugLog.eLogKind.E);
    }

    public static synchronized BleManager getInstance() {
        return instance;
    }

    /**
     * Synchronized on the class, so concurrent first calls create one instance; later calls ignore
     * their context.
     */
    public static synchronized BleManager getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new BleManager(context);
        }
        return instance;
    }

    /**
     * Synchronized, so concurrent first events build and start only one machine.
     */
    private synchronized StateMachine3 getStateMachine() {
        if (this.stateMachine == null) {
            createStateMachine();
        }
        return this.stateMachine;
    }

    /**
     * True when the device is queued, connecting or connected; used to ignore duplicate adds.
     */
    private boolean isDeviceTracked(BleDevice bleDevice) {
        boolean z;
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        synchronized (this.connectedDevices) {
            z = this.waitQueue.contains(bleDevice) || isConnectingDevice(bleDevice) || this.connectedDevices.contains(bleDevice);
            BleLog.logStart("BLEManager", DebugLog.eLogKind.E, Boolean.valueOf(z));
        }
        return z;
    }

    /**
     * False before the machine is built, since serverState is assigned in createStateMachine.
     */
    private Boolean isServerRunning() {
        CompositeState compositeState = this.serverState;
        return compositeState != null && compositeState.isTopState();
    }

    private boolean isConnectingDevice(BleDevice bleDevice) {
        boolean z = false;
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        synchronized (this.connectingLock) {
            if (bleDevice != null && bleDevice.equals(this.connectingDevice)) {
                z = true;
            }
            BleLog.logStart("BLEManager", DebugLog.eLogKind.E, Boolean.valueOf(z));
        }
        return z;
    }

    private boolean isConnecting() {
        boolean z = false;
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        synchronized (this.connectingLock) {
            if (this.connectingDevice != null) {
                z = true;
            }
            BleLog.logStart("BLEManager", DebugLog.eLogKind.E, Boolean.valueOf(z));
        }
        return z;
    }

    private void issueEventAsync(Object obj, Object... objArr) {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S, obj);
        this.eventTrace.add("issueEventAsync");
        getStateMachine().issueEventAsync(obj, null, objArr);
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E);
    }

    private void issueEventAsyncWithLog(Object obj, Object... objArr) {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S, obj);
        this.eventTrace.add("issueEventAsyncWithLog");
        getStateMachine().issueEventAsync(obj, this.eventCallback, objArr);
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E);
    }

    /**
     * Returns true only when the machine's result is SUCCESS, and reports that result to
     * eventCallback as the async path does.
     */
    private Boolean issueEventSync(Object obj, Object... objArr) {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S, obj);
        EIssueEventResult eIssueEventResultIssueEventSync = getStateMachine().issueEventSync(obj, objArr);
        boolean z = eIssueEventResultIssueEventSync == EIssueEventResult.SUCCESS;
        this.eventCallback.onEventResult(obj, eIssueEventResultIssueEventSync);
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E, Boolean.valueOf(z));
        return Boolean.valueOf(z);
    }

    /**
     * Builds the state tree and starts it. Constructor arguments are machine or region, entry
     * action, do action, exit action and name. Transitions are internal when their target is null.
     */
    private void createStateMachine() {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        StateMachine3 stateMachine3 = new StateMachine3("BLEManager");
        this.stateMachine = stateMachine3;
        // Branch that enters BLUETOOTH_ON or BLUETOOTH_OFF, depending on isBluetoothOnCondition.
        ConditionalState conditionalState = new ConditionalState(stateMachine3, "BRANCH_BLUETOOTH_STATE");
        CompositeState compositeState = new CompositeState(this.stateMachine, this.notifyStateOffAction, null, null, "BLUETOOTH_OFF");
        CompositeState compositeState2 = new CompositeState(this.stateMachine, this.notifyStateOnAction, null, this.stopServerAction, "BLUETOOTH_ON").addEntryAction(this.resetCountsAction);
        // First region of BLUETOOTH_ON: scan sessions alternate between WAIT_SCAN and SCANNING.
        StateMachine2 stateMachine2AddRegion = compositeState2.addRegion();
        CompositeState compositeState3 = new CompositeState(stateMachine2AddRegion, null, null, this.initScanAction, "WAIT_SCAN");
        CompositeState compositeState4 = new CompositeState(stateMachine2AddRegion, null, null, this.stopAllScanAction, "SCANNING");
        // Second region, running in parallel: a random delay, server startup, the running server,
        // and a timed break before restarting.
        StateMachine2 stateMachine2AddRegion2 = compositeState2.addRegion();
        CompositeState compositeState5 = new CompositeState(stateMachine2AddRegion2, null, null, null, "WAIT_RANDOM");
        // SERVER_STARTUP uses startServerAction as a do action, which can sleep and be asked to
        // stop.
        MultiTransactionState multiTransactionState = new CompositeState(stateMachine2AddRegion2, null, this.startServerAction, null, "SERVER_STARTUP");
        CompositeState compositeState6 = new CompositeState(stateMachine2AddRegion2, this.execNextConnectAction, null, null, "SERVER_RUNNING");
        CompositeState compositeState7 = new CompositeState(stateMachine2AddRegion2, this.stopServerAction, null, null, "SERVER_BREAKING");
        this.serverState = compositeState6;
        // Nested region of SCANNING: the running scan alternates with breaks until no listener
        // remains.
        StateMachine2 stateMachine2AddRegion3 = compositeState4.addRegion();
        CompositeState compositeState8 = new CompositeState(stateMachine2AddRegion3, this.callStartScanAction, null, this.callStopScanAction, "SCAN_RUNNING");
        CompositeState compositeState9 = new CompositeState(stateMachine2AddRegion3, this.acquireWakeLockAction, null, this.releaseWakeLockAction, "SCAN_BREAKING");
        FinalState finalState = new FinalState(stateMachine2AddRegion3, "END_SCANNING");
        // BLUETOOTH_OFF handles only device removal, callback setup, scan stop and the switch back
        // on. Starting a scan there is not accepted, which startScan reports as Bluetooth off.
        conditionalState.setTransactions(this.isBluetoothOnCondition, compositeState2, null, null, compositeState, null, null);
        compositeState.addEventTransaction("EVT_BLUETOOTH_ON", null, compositeState2, null, null);
        compositeState.addEventTransaction("CMD_REMOVE_DEVICE", null, null, this.removeConnectionDeviceAction, null);
        compositeState.addEventTransaction("CMD_SET_BLUETOOTH_STATE_CALLBACK", null, null, this.setBluetoothStateChangeAction, null);
        compositeState.addEventTransaction("CMD_STOP_SCAN", null, null, this.removeScanListenerAction, null);
        compositeState2.addEventTransaction("EVT_BLUETOOTH_OFF", null, compositeState, null, null);
        compositeState2.addEventTransaction("CMD_SET_BLUETOOTH_STATE_CALLBACK", null, null, this.setBluetoothStateChangeAction, null);
        compositeState2.addEventTransaction("EVT_DEVICE_CONNECTING", null, null, this.countUpDeviceAction, null);
        compositeState2.addEventTransaction("EVT_DEVICE_DISCONNECTED", null, null, this.countDownDeviceAction, null);
        compositeState2.addEventTransaction("EVT_DEVICE_CONNECTED", null, null, this.countUpConnectAction, null);
        // Each connection command runs execNextConnect after its own action, so the queue advances
        // after every change.
        compositeState2.addEventTransaction("CMD_ADD_DEVICE", null, null, this.addConnectionDeviceAction, null).addAction(this.execNextConnectAction);
        compositeState2.addEventTransaction("CMD_REMOVE_DEVICE", null, null, this.removeConnectionDeviceAction, null).addAction(this.execNextConnectAction);
        compositeState2.addEventTransaction("CMD_TRANSIT_DEVICE", null, null, this.transitToConnectedAction, null).addAction(this.execNextConnectAction);
        compositeState6.addEventTransaction("CMD_SEND_NOTIFICATION", null, null, this.sendNotificationAction, null);
        // With no event, the guard lets the server restart once the last device has disconnected.
        compositeState6.addTransaction(this.canResetServerCondition, compositeState7, null, null);
        multiTransactionState.addTransaction(null, compositeState6, null, null);
        // Starting a scan leaves WAIT_SCAN (running initScan) and registers the first listener. In
        // SCANNING, further starts only add listeners.
        compositeState3.addEventTransaction("CMD_START_SCAN", null, compositeState4, this.addScanListenerAction, null);
        compositeState3.addEventTransaction("CMD_STOP_SCAN", null, null, this.removeScanListenerAction, null);
        compositeState4.addEventTransaction("EVT_SCAN_TIMEOUT", null, null, this.scanTimeoutAction, null);
        compositeState4.addEventTransaction("EVT_FIND_DEVICE", null, null, this.findDeviceAction, null);
        compositeState4.addEventTransaction("CMD_START_SCAN", null, null, this.addScanListenerAction, null);
        compositeState4.addEventTransaction("CMD_STOP_SCAN", null, null, this.removeScanListenerAction, null);
        // Completion transition: when the nested region reaches END_SCANNING, a final report runs
        // and the session returns to WAIT_SCAN.
        compositeState4.addTransaction(null, compositeState3, this.scanReportAction, null);
        compositeState8.addTransaction(this.isNoScanListenerCondition, finalState, null, null);
        compositeState9.addTransaction(this.isNoScanListenerCondition, finalState, null, null);
        compositeState4.addTimedTransactionWithListener(null, null, this.scanReportAction, this.timeoutScanReport, this.timeoutScanReport, this.eventCallback, "TIMEOUT_SCAN_REPORT");
        // SCAN_RUNNING polls isExpiredRun and breaks when it holds. SCAN_BREAKING returns to
        // SCAN_RUNNING after bleScanBreakTimeout, which starts a fresh scan through the entry
        // action.
        compositeState8.addTimedTransaction(this.isExpiredRunCondition, compositeState9, null, this.timeoutRun, this.timeoutRun, "TIMEOUT_RUN_SCAN");
        compositeState9.addTimedTransaction(null, compositeState8, null, this.timeoutBreak, null, "TIMEOUT_BREAK_SCAN");
        // Both SERVER_BREAKING and WAIT_RANDOM lead to SERVER_STARTUP: after
        // bleServerBreakTimeout, or after the random 1–2 s delay.
        compositeState7.addTimedTransactionWithListener(null, multiTransactionState, null, this.timeoutBreakServer, null, this.eventCallback, "TIMEOUT_BREAK_SERVER");
        compositeState5.addTimedTransactionWithListener(null, multiTransactionState, null, this.timeoutRandom, null, this.eventCallback, "TIMEOUT_RANDOM_1_2_SEC");
        this.stateMachine.start3();
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E, this.stateMachine);
    }

    private boolean isBluetoothSupported() {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        boolean z = getBluetoothAdapter() != null;
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E, Boolean.valueOf(z));
        return z;
    }

    /**
     * bleDevice must not be null here, because its address is read for logging before the event is
     * issued.
     */
    protected void addDevice(BleDevice bleDevice, PriorityQueue.Priority priority, BleConnectable bleConnectable) {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S, bleDevice.getAddress(), ",", priority);
        issueEventAsyncWithLog("CMD_ADD_DEVICE", bleDevice, priority, bleConnectable);
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E);
    }

    protected void removeDevice(BleDevice bleDevice) {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        issueEventAsyncWithLog("CMD_REMOVE_DEVICE", bleDevice);
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E);
    }

    public void transitDevice(BleDevice bleDevice) {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        issueEventAsyncWithLog("CMD_TRANSIT_DEVICE", bleDevice);
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E);
    }

    /**
     * Example: merging {bleConnectionLimit: 5, foo: 1} sets the limit to 5 in the defaults and
     * drops foo from them. BleDevice still receives the whole merged bundle, foo included.
     */
    public static synchronized void updateConfig(Bundle bundle) {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        Bundle mergedConfig = BundleUtils.mergeBundle(BundleUtils.copy(configDefaults), bundle, Boolean.FALSE, Boolean.TRUE);
        Bundle newDefaults = BundleUtils.copy(configDefaults);
        // Only keys already in the defaults survive. The new bundle is built apart and assigned at
        // the end, so readers never see a half-updated set.
        newDefaults.putAll(BundleUtils.filterKeys(mergedConfig, newDefaults.keySet()));
        configDefaults = newDefaults;
        BleDevice.setDefaultParameters(mergedConfig);
        BleLog.logSimple("BLEManager", DebugLog.eLogKind.M, configDefaults);
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E);
    }

    /**
     * Returns 0 without an adapter, 1 for off and 2 for on.
     */
    public int getBluetoothState() {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        if (bluetoothAdapter == null) {
            BleLog.logEntry("BLEManager", "getBluetoothState", DebugLog.eLogKind.M, "bluetooth is not available");
            return 0;
        }
        // The adapter is asked only while the value is still 0; afterwards the on/off state
        // actions keep it current.
        if (this.bluetoothState == 0) {
            this.bluetoothState = bluetoothAdapter.isEnabled() ? 2 : 1;
        }
        BleLog.logSimple("BLEManager", DebugLog.eLogKind.M, Integer.valueOf(this.bluetoothState));
        BleLog.logStart("BLEManager", DebugLog.eLogKind.E);
        return this.bluetoothState;
    }

    /** The configuration values for the given keys; unknown keys are left out. */
    public static synchronized Bundle getParameter(List<String> keys) {
        return BundleUtils.filterKeys(configDefaults, new java.util.HashSet<>(keys));
    }

    /** The device with this address, or null without a Bluetooth adapter. */
    public BleDevice getBleDevice(String address) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        return bluetoothAdapter == null ? null : BleDevice.get(bluetoothAdapter.getRemoteDevice(address), this.context);
    }

    /** Notifies the characteristic's value to every client of the GATT server. */
    public void sendNotification(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // Only SERVER_RUNNING handles this event; the null device argument selects every client.
        issueEventAsyncWithLog("CMD_SEND_NOTIFICATION", serviceUuid, characteristicUuid, value, null);
    }

    public void setBluetoothStateCallback(BluetoothStateCallback bluetoothStateCallback) {
        BleLog.logSimple("BLEManager", DebugLog.eLogKind.S);
        issueEventAsyncWithLog("CMD_SET_BLUETOOTH_STATE_CALLBACK", bluetoothStateCallback);
        BleLog.logSimple("BLEManager", DebugLog.eLogKind.E);
    }

    /**
     * Takes effect at the next scan session, when initScanAction copies it.
     */
    public void setScanFilters(List list) {
        BleLog.logSimple("BLEManager", DebugLog.eLogKind.S);
        this.scanFilters = list;
        BleLog.logSimple("BLEManager", DebugLog.eLogKind.E);
    }

    /**
     * Results: 1 when there is no adapter; 4 for a negative duration or null listener; 0 when
     * CMD_START_SCAN succeeds; 2 otherwise. Only the scan region of BLUETOOTH_ON accepts that
     * command. A duration of 0 passes the check.
     */
    public StatusInfo startScan(String[] strArr, String[] strArr2, int i, MessageCallback messageCallback) {
        BleLog.logEntry("BLEManager", "startScan", DebugLog.eLogKind.S, strArr, ",", strArr2, ",", Integer.valueOf(i));
        if (!isBluetoothSupported()) {
            BleLog.logWarning("BLEManager", "startScan", DebugLog.eLogKind.M, "bluetooth unsupported");
            return ResultFactory.create(1, "BluetoothUnsupported BLEManager.startScan");
        }
        if (i < 0 || messageCallback == null) {
            BleLog.logWarning("BLEManager", "startScan", DebugLog.eLogKind.M, "illegal argument");
            return ResultFactory.create(4, "IllegalArgument BLEManager.startScan");
        }
        // Scan duration is given in seconds and passed on in milliseconds
        StatusInfo statusInfoFromCode = issueEventSync("CMD_START_SCAN", strArr, strArr2, Integer.valueOf(i * 1000), messageCallback).booleanValue() ? ResultFactory.create(0) : ResultFactory.create(2, "BluetoothStateIsOFF BLEManager.startScan");
        // Example: a duration of 30 reaches addScanListenerAction as 30000.
        BleLog.logEntry("BLEManager", "startScan", DebugLog.eLogKind.E, statusInfoFromCode);
        return statusInfoFromCode;
    }

    public void stopScan(MessageCallback messageCallback) {
        BleLog.logSimple("BLEManager", DebugLog.eLogKind.S);
        issueEventAsyncWithLog("CMD_STOP_SCAN", messageCallback);
        BleLog.logSimple("BLEManager", DebugLog.eLogKind.E);
    }

    /**
     * Milliseconds since this instance was created, on the same nanoTime base as creationTime.
     */
    protected long getElapsedTime() {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.SE);
        return (System.nanoTime() / 1000000L) - this.creationTime;
    }

    protected int getConnectCount() {
        BleLog.logStart("BLEManager", DebugLog.eLogKind.SE);
        return this.connectCount;
    }

    /**
     * Locks both the instance and connectedDevices. With the default limit of 3, three connected
     * devices already count as reached.
     */
    protected synchronized boolean isConnectionLimitReached() {
        boolean z;
        BleLog.logStart("BLEManager", DebugLog.eLogKind.S);
        synchronized (this.connectedDevices) {
            z = configDefaults.getInt("bleConnectionLimit") <= this.connectedDevices.size();
            BleLog.logStart("BLEManager", DebugLog.eLogKind.E, Boolean.valueOf(z));
        }
        return z;
    }

    /**
     * Only the system Bluetooth receiver is unregistered here.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            this.context.unregisterReceiver(this.bluetoothStateReceiver);
        } finally {
            super.finalize();
        }
    }

    /**
     * Supplied with each added device; execNextConnect calls connect() when the device's turn
     * comes.
     */
    interface BleConnectable {
        void connect();
    }
}
