/*
 * Wraps a lower BLE manager in a process-wide singleton that filters and forwards scan results and
 * Bluetooth state changes, and retunes the BLE scan mode as the screen turns on and off. A static
 * settings Bundle is shared by every path: the scan mode conversion, the wake lock action, the
 * timeout provider, the advertisement filter and startScan all read it, and applyParameters writes
 * it. Screen broadcasts become events for a state machine whose states update the scan mode and
 * hold a partial wake lock for a while after the screen goes off. startScan wraps each
 * PacketListener in a ScanDispatcher, which calls back into matchesAllFilters and parseMsdData
 * before the listener sees an advertisement. FilterBuilder produces the filter Bundles that
 * checkMsdWithFilter reads, and CategoryFilter is the element type of its category list.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.bluetooth.le.ScanFilter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.os.PowerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jp.co.ixdadex.healthcare.communicationlibrary.statemachine.Define.EIssueEventResult;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog.eLogKind;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.BleDevice;
import ble.BleManager;
import ble.callback.BluetoothStateCallback;
import ble.callback.MessageCallback;
import ble.statemachine.CompositeState;
import ble.statemachine.ConditionalState;
import ble.statemachine.StateMachine2;
import ble.statemachine.StateMachine3;

import listeners.OnBluetoothStateChangeCallback;
import listeners.PacketListener;

import ble.statemachine.function.Action;
import ble.statemachine.function.EventCallback;
import ble.statemachine.function.Guard;
import ble.statemachine.function.TimeoutProvider;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.BundleUtils;
import ble.support.EventLog;

import ble.BleUuids;

import result.ResultFactory;

public class OhqBleManager {

    /**
     * Used as the log tag, as the wake lock tag and as the state machine name, and read by
     * ScanDispatcher for its own logging.
     */
    static final String TAG = "OHQBleManager";

    /**
     * Default values and configurable values.
     */
    protected static final Bundle settings = createDefaultSettings();

    /**
     * Set once by getInstance. notifyScanModeChanged reads it without locking, so applyParameters
     * called before the first getInstance only updates settings.
     */
    private static OhqBleManager instance;

    /**
     * Created lazily by getStateMachine; the constructor calls that method, so the machine exists
     * before any screen event can be posted.
     */
    private StateMachine3 stateMachine = null;

    /**
     * Trace of posted events, scan mode updates and state machine results, filled by postEvent,
     * updateBleScanMode and eventCallback.
     */
    private EventLog eventTrace = new EventLog();

    final Context context;

    /** To manage bluetooth callbacks */
    private OnBluetoothStateChangeCallback bluetoothStateCallback = null;
    /**
     * Guards bluetoothStateCallback between setBluetoothStateCallback and the BLE layer's thread
     * that calls bluetoothStateListener.
     */
    private final Object lock = new Object();
    /**
     * Registered with bleService by setBluetoothStateCallback. The state is converted outside the
     * lock, but the null check and the forward happen inside it, so the callback cannot be swapped
     * or cleared in the middle of a call; with no callback set the change is only logged.
     */
    private final BluetoothStateCallback bluetoothStateListener = new BluetoothStateCallback() {
        @Override
        public void onStateChanged(int state) {
            eLogKind logKind = eLogKind.S;
            OhqLog.logTag(TAG, logKind);

            // Convert to the OHQ bluetooth state
            final int ohqBluetoothState = convertBluetoothState(state);

            synchronized (lock) {
                if (null != bluetoothStateCallback) {
                    OhqLog.logMethodInfo(TAG, "callback.onBluetoothStateChange", logKind, ohqBluetoothState);
                    bluetoothStateCallback.onBluetoothStateChange(ohqBluetoothState);
                    OhqLog.logMethodInfo(TAG, "callback.onBluetoothStateChange", eLogKind.E);
                }
            }
            OhqLog.logTag(TAG, eLogKind.E);
        }
    };

    /** To manage scan listeners */
    final HashMap scanListenerMap = new HashMap<>();

    /**
     * Entry action of SCREEN_ON and DEEP and the action on the branch to SCREEN_OFF. It must run
     * on each screen change because scan mode 3 maps to a different BLE mode depending on whether
     * the screen is on at the moment of conversion.
     */
    private final Action updateScanModeAction = new Action() {
        @Override
        public void execute(Object trigger, Object... args) {
            OhqLog.logMethodStatus(TAG, "updateBLEScanMode", eLogKind.S);

            updateBleScanMode();

            OhqLog.logMethodStatus(TAG, "updateBLEScanMode", eLogKind.E);
        }
    };

    /**
     * Partial wake lock created in the constructor, acquired on entering SHALLOW and released on
     * leaving it.
     */
    private final PowerManager.WakeLock wakeLock;

    /**
     * Entry action of SHALLOW. With the default timeout of 60000 the lock is acquired for 120000
     * ms, twice the delay of the timed move from SHALLOW to DEEP, so the device stays awake until
     * that move. A timeout of 0 or less acquires the lock with no time limit, so it stays held
     * until the exit action releases it.
     */
    private final Action acquireWakeLockAction = new Action() {
        @Override
        public void execute(Object trigger, Object... args) {
            OhqLog.logMethodStatus(TAG, "getWakeLock", eLogKind.S);

            int shallowScreenOffTimeout = settings.getInt("ohqShallowScreenOffTimeout");
            if (shallowScreenOffTimeout > 0) {
                wakeLock.acquire(shallowScreenOffTimeout * 2L);
            } else {
                wakeLock.acquire();
            }

            OhqLog.logMethodStatus(TAG, "getWakeLock", eLogKind.E, shallowScreenOffTimeout);
        }
    };

    /**
     * Exit action of SHALLOW. A timed acquire may already have run out, and releasing a
     * reference-counted wake lock that is not held throws, hence the isHeld check.
     */
    private final Action releaseWakeLockAction = new Action() {
        @Override
        public void execute(Object trigger, Object... args) {
            OhqLog.logMethodStatus(TAG, "releaseWakeLock", eLogKind.SE);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    };

    /**
     * Guard of the branch state: true selects SCREEN_ON, false selects SCREEN_OFF. It asks
     * PowerManager each time it is evaluated.
     */
    private final Guard isScreenOnCondition = new Guard() {
        @Override
        public boolean check(Object observed, Object... args) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        }
    };

    /**
     * Delay of the timed move from SHALLOW to DEEP, read from settings when the move is scheduled;
     * a negative setting is clamped to 0.
     */
    private final TimeoutProvider screenOffTimeoutProvider = new TimeoutProvider() {
        @Override
        public int get() {
            return Math.max(settings.getInt("ohqShallowScreenOffTimeout"), 0);
        }
    };


    /**
     * Receives the result of every event issued through postEvent and of the timed SHALLOW to DEEP
     * move. SUCCESS is logged and traced as a state change, any other result as the state being
     * kept; it has no other effect.
     */
    private final EventCallback eventCallback = new EventCallback() {
        @Override
        public void onEventResult(Object event, EIssueEventResult result) {
            if (result == EIssueEventResult.SUCCESS) {
                eventTrace.add("eventCallback:change");

                OhqLog.logMethodStatus(TAG, "eventCallback", eLogKind.M, "change:", stateMachine, "/", event);
            } else {
                eventTrace.add("eventCallback:keep");

                OhqLog.logMethodStatus(TAG, "eventCallback", eLogKind.M, "keep:", stateMachine, "/", event);
            }
        }
    };

    /**
     * Lower BLE manager obtained once in the constructor; scanning, stopping and Bluetooth state
     * queries all go through it.
     */
    private final BleManager bleService; //BLE provider layer
    /**
     * Handler on a dedicated HandlerThread. ScanDispatcher and stopScan post listener calls to it,
     * so scan listeners run on that one background thread, in posting order.
     */
    final Handler handler;

    /**
     * Field initializers, including screenReceiver, run before this body even though some are
     * declared later. The wake lock and bleService are assigned before getStateMachine because
     * start3 can run the actions that use the wake lock, and the screen receiver is registered
     * only once the machine exists.
     */
    private OhqBleManager(Context context) {
        OhqLog.logMethodInfo(TAG, "constructor", eLogKind.S);

        if (context == null) {
            throw new IllegalArgumentException("context = null");
        }
        this.context = context;

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        bleService = BleManager.getOrCreateInstance(context);
        // The eight service UUIDs are set as scan filters once, when the singleton is built.
        bleService.setScanFilters(createScanFilters());

        HandlerThread handlerThread = new HandlerThread("OHQBLEManagerHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        OHQAppDetector.getInstance(context);

        OhqNotificationService.setContext(context);

        getStateMachine();

        registerScreenReceiver(context);

        OhqLog.logTagEntry(TAG, eLogKind.E);
    }

    /**
     * Generate ohqBleManager singleton.
     *
     * @param context Context
     * @return ohqBleManager
     */
    public static synchronized OhqBleManager getInstance(Context context) {
        OhqLog.logTagEntry(TAG, eLogKind.S, context);

        // Class-level synchronization makes sure only one instance is built. The context passed on
        // later calls is ignored.
        if (instance == null) {
            instance = new OhqBleManager(context);
        }

        OhqLog.logTagEntry(TAG, eLogKind.E, instance);
        return instance;
    }

    /**
     * Synchronized lazy creation; postEvent goes through it, so an event can never reach a null
     * machine.
     */
    private synchronized StateMachine3 getStateMachine() {
        if (stateMachine == null) {
            initStateMachine();
        }
        return stateMachine;
    }

    /**
     * Builds a branch state that selects SCREEN_ON or SCREEN_OFF with isScreenOnCondition;
     * SCREEN_OFF holds one region with SHALLOW and DEEP. Screen events switch between the two top
     * states. While the machine is in SHALLOW, the wake lock is held until the timed move to DEEP.
     * For example, with the default 60000 timeout, after 60000 the move runs SHALLOW's exit
     * action, which releases the lock, then DEEP's entry action, which recomputes the scan mode;
     * for mode 3 with the screen off that gives BLE mode 0.
     */
    private void initStateMachine() {
        OhqLog.logTagEntry(TAG, eLogKind.S);

        StateMachine3 machine = stateMachine = new StateMachine3(TAG);
        //branch state for screen
        ConditionalState branchForScreen = new ConditionalState(machine, "BRANCH_SCREEN_STATE");

        // SCREEN_ON's entry action recomputes the scan mode, so mode 3 switches back to BLE mode 2
        // whenever the screen comes on.
        CompositeState screenOn = new CompositeState(stateMachine, updateScanModeAction, null, null, "SCREEN_ON");

        CompositeState screenOff = new CompositeState(stateMachine, null, null, null, "SCREEN_OFF");

        // SHALLOW and DEEP live in this region, so leaving SCREEN_OFF also leaves whichever of
        // them is active, and SHALLOW's exit action releases the wake lock.
        StateMachine2 screenOffRegion = screenOff.addRegion();
        CompositeState shallowState = new CompositeState(screenOffRegion, acquireWakeLockAction, null, releaseWakeLockAction, "SHALLOW");
        CompositeState deepState = new CompositeState(screenOffRegion, updateScanModeAction, null, null, "DEEP");

        // The update action is passed with the SCREEN_OFF target of the branch, while SCREEN_ON
        // runs the same action on entry, so both outcomes refresh the scan mode.
        branchForScreen.setTransactions(isScreenOnCondition, screenOn, null, null,
                screenOff, updateScanModeAction, null);

        // These event names must match the strings that screenReceiver posts; an event that no
        // state handles does not change the state, and eventCallback records it as kept.
        screenOn.addEventTransaction("EVT_SCREEN_OFF", null, screenOff, null, null);
        screenOff.addEventTransaction("EVT_SCREEN_ON", null, screenOn, null, null);

        // SHALLOW moves to DEEP after the delay given by screenOffTimeoutProvider, and reports the
        // result to eventCallback like a posted event.
        shallowState.addTimedTransactionWithListener(null, deepState, null, screenOffTimeoutProvider, null, eventCallback, null);

        // Started inside initStateMachine, so the first call to getStateMachine returns a machine
        // that is already running.
        stateMachine.start3();
    }

    /**
     * Issues the event asynchronously, so the broadcast receiver returns without waiting for the
     * transition; the outcome arrives at eventCallback.
     */
    private void postEvent(Object event, Object... parameters) {
        OhqLog.logTagEntry(TAG, eLogKind.S, event);
        eventTrace.add(String.valueOf(event));
        StateMachine3 machine = getStateMachine();
        machine.issueEventAsync(event, eventCallback, parameters);
        OhqLog.logTagEntry(TAG, eLogKind.E);
    }

    /**
     * Builds one ScanFilter per service UUID, eight in all. Each filter carries a single UUID, so
     * a device advertising any one of them can pass.
     */
    private List createScanFilters() {
        OhqLog.logTag(TAG, eLogKind.S);

        List filters = new ArrayList<>();
        ParcelUuid uuid = new ParcelUuid(BleUuids.FIRST_SCAN_SERVICE_UUID);
        filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
        uuid = new ParcelUuid(BleUuids.SECOND_SCAN_SERVICE_UUID);
        filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
        uuid = new ParcelUuid(BleUuids.THIRD_SCAN_SERVICE_UUID);
        filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
        uuid = new ParcelUuid(BleUuids.FOURTH_SCAN_SERVICE_UUID);
        filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
        uuid = new ParcelUuid(BleUuids.FIFTH_SCAN_SERVICE_UUID);
        filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
        uuid = new ParcelUuid(BleUuids.SIXTH_SCAN_SERVICE_UUID);
        filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
        uuid = new ParcelUuid(BleUuids.SEVENTH_SCAN_SERVICE_UUID);
        filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
        uuid = new ParcelUuid(BleUuids.EIGHTH_SCAN_SERVICE_UUID);
        filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());

        OhqLog.logTag(TAG, eLogKind.E);
        return filters;
    }

    /**
     * application parameters
     *
     * @param bundle add to settings
     */
    public static synchronized void applyParameters(Bundle bundle) {
        // Synchronized on the class, the same monitor checkMsdWithFilter holds while it reads its
        // two settings.
        OhqLog.logMethodInfo(TAG, "setParameter", eLogKind.S);
        OhqLog.logTag(TAG, eLogKind.M, bundle);

        // The caller's values are merged into a copy of settings, and only keys already in
        // settings are stored back, so applyParameters can change the five default keys but never
        // add new ones. For example, a bundle with ohqDeviceScanMode 1 and an unrelated key
        // changes the scan mode and drops the other key from settings.
        Bundle mergeBundle = BundleUtils.copy(settings);
        mergeBundle = BundleUtils.mergeBundle(mergeBundle, bundle, false, true);
        //use only settings keys
        settings.putAll(BundleUtils.filterKeys(mergeBundle, settings.keySet()));

        // The whole merged bundle, including keys that settings dropped, is handed to the BLE
        // layer, so parameters for that layer pass through here.
        BleManager.updateConfig(mergeBundle);

        // Pushes the possibly changed ohqDeviceScanMode to the BLE layer at once instead of
        // waiting for the next screen change.
        notifyScanModeChanged();

        OhqLog.logTag(TAG, eLogKind.M, settings);
        OhqLog.logMethodInfo(TAG, "setParameter", eLogKind.E);
    }

    /**
     * Does nothing until getInstance has created the singleton.
     */
    private static void notifyScanModeChanged() {
        OhqBleManager ohqBleManager = instance;
        if (ohqBleManager != null) {
            ohqBleManager.updateBleScanMode();
        }
    }

    /**
     * Reads the current ohqDeviceScanMode, converts it, and pushes only the bleScanMode key to the
     * BLE layer. With the default mode 3, that sends 2 while the screen is on and 0 after it goes
     * off.
     */
    private void updateBleScanMode() {
        OhqLog.logTag(TAG, eLogKind.S);
        eventTrace.add("updateBLEScanMode");
        //Get OHQ Scan Mode
        int ohqScanMode = settings.getInt("ohqDeviceScanMode");
        //Settings for ble-lib
        Bundle bleConfigParams = new Bundle();
        //Convert OHQ Scan Mode to BLE Scan Mode
        bleConfigParams.putInt("bleScanMode", convertScanMode(ohqScanMode));
        // Only bleScanMode is sent, so other BLE configuration keys keep the values set elsewhere.
        BleManager.updateConfig(bleConfigParams);
        OhqLog.logTag(TAG, eLogKind.E);
    }

    /**
     * Mode 3 asks PowerManager for the screen state at the moment of the call, which is why the
     * state machine calls updateBleScanMode again on every screen transition. Mode 2, or any
     * unknown value such as 7, falls to the default branch and yields 2.
     */
    private int convertScanMode(int ohqScanMode) {
        OhqLog.logTag(TAG, eLogKind.S, ohqScanMode);
        int scanMode = 0;
        /*
         * ohq scan mode ------ ble scan mode
         *     0                    0
         *     1                    1
         *     3  screen on         2
         *        screen off        0
         *     any other            2
         */
        switch (ohqScanMode) {
            case 0:
                break;
            case 1:
                scanMode = 1;
                break;
            // With the screen off, scanMode keeps its initial 0.
            case 3:
                if (((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                    scanMode = 2;
                }
                break;
            default:
                scanMode = 2;
                break;
        }
        OhqLog.logTag(TAG, eLogKind.E, scanMode);

        return scanMode;
    }

    /**
     * Check filter settings and BLE advertisement data.
     *
     * @param filter          The filter using SCAN
     * @param advertisingData BLE Received Data
     * @return true if the advertisement passes the filter
     */
    private boolean checkMsdWithFilter(Bundle filter, Bundle advertisingData) {
        // Within one filter the conditions are combined with OR: ret turns true at the first
        // condition that matches, and each later check is skipped once ret is true. A missing or
        // unparsed advertisement passes, and so does one with no MSD or an empty filter.
        OhqLog.logTagEntry(TAG, eLogKind.S);

        // Returns true if the advertise data could not be parsed
        if (null == advertisingData) {
            OhqLog.logMethodTrace(TAG, "checkMSDWithFilter", eLogKind.M, "advertisementData is null.");
            return true;
        }

        // The parsed advertising fields are read from the parseDatas sub-bundle, and the
        // manufacturer specific data from its MSD byte array.
        Bundle adv = advertisingData.getBundle("parseDatas");
        if (adv != null) {
            OhqLog.logTag(TAG, eLogKind.M, "adv = ", adv);
        } else {
            // Returns true if the advertise data could not be parsed
            OhqLog.logMethodTrace(TAG, "checkMSDWithFilter", eLogKind.M, "adDataParse is null.");
            return true;
        }

        // The MSD layout assumed below puts the company ID in bytes 0 and 1 little-endian, the
        // data type in byte 2 and the status flags in byte 3.
        byte[] msd = adv.getByteArray("MSD");

        // Returns true if the filter is empty or there is no MSD
        if (filter == null || filter.isEmpty() || msd == null) {
            OhqLog.logTagEntry(TAG, eLogKind.M, "no filter");
            OhqLog.logTagEntry(TAG, eLogKind.E, true);
            return true;
        }

        boolean ret = false;

        // Arrays.copyOfRange pads with zeros past the end of the array, so a one-byte MSD still
        // yields a two-byte ID. For example, bytes 0x0E, 0x02 read little-endian give 0x020E.
        byte[] company = Arrays.copyOfRange(msd, 0, 2);

        // Check the company ID (0x020E)
        if (0x020E != DataConvert.bytesToUnsignedShort(company, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN)) {
            // Company ID 0x004C is rejected, any other company passes without filtering
            ret = 0x004C != DataConvert.bytesToUnsignedShort(company, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
            OhqLog.logTagEntry(TAG, eLogKind.E, ret);
            return ret;
        }

        // Company 0x020E data needs at least the product category and the advertising flag
        if (msd.length < 4) {
            OhqLog.logMethodTrace(TAG, "checkMSDWithFilter", eLogKind.M, "MSD is too short.");
            OhqLog.logTagEntry(TAG, eLogKind.E, false);
            return false;
        }

        // Status flag bits: 0x03 gives the number of sequence entries minus one, 0x04 is the
        // invalid time flag, 0x08 pairing mode, 0x10 streaming, 0x20 service UUID mode and 0x40
        // forced transfer, matching the keys that parseMsdData fills in.
        byte productCategory = msd[2];
        byte advertisingFlags = msd[3]; // advertising flag

        // Both values are copied out under the class monitor, the same one applyParameters holds
        // while it writes settings, so the switch below sees a consistent pair.
        boolean isApplyPairingMode;
        boolean parameterForDeviceList;
        // Both default to true when the key is absent.
        synchronized (OhqBleManager.class) {
            isApplyPairingMode = settings.getBoolean("ohqUseCustomPairing", true);
            parameterForDeviceList = settings.getBoolean("ohqFilterByCommunicationRequest", true);
        }

        // ret becomes true as soon as one filter condition matches the advertisement
        switch (productCategory) {
            // Data type 3 is only 4 bytes long under this check, so every condition uses byte 3 or
            // the filter alone; no byte past index 3 is read here.
            case 3: {
                // Any sequence number condition lets this data type pass
                ret = !BundleUtils.filterMatching(new ArrayList<>(filter.keySet()),
                        new ArrayList<>(Collections.singletonList("NOT_EQUAL_SEQUENCE_NO"))).isEmpty();

                // Equality check: a filter asking for INVALID_TIME false matches a device whose
                // 0x04 bit is clear. For example, flags 0x0C fail that filter on this check, since
                // the bit is set.
                if (!ret && filter.containsKey("INVALID_TIME")) {
                    boolean logicalInvalidTime = filter.getBoolean("INVALID_TIME");
                    boolean deviceInvalidTime = (advertisingFlags & 0x04) != 0;
                    if (logicalInvalidTime == deviceInvalidTime) {
                        ret = true;
                    }
                }

                if (!ret && filter.containsKey("PAIRING_MODE")) {
                    boolean logicalPairingMode = filter.getBoolean("PAIRING_MODE");
                    boolean devicePairingMode = (advertisingFlags & 0x08) != 0;
                    if (logicalPairingMode == devicePairingMode) {
                        ret = true;
                    }
                }

                // This data type has no streaming, ServiceUUID or forced transfer flag, so they count as off
                if (!ret && filter.containsKey("STREAMING_MODE")) {
                    // A filter asking for false matches; a filter asking for true does not.
                    ret = !filter.getBoolean("STREAMING_MODE");
                }

                if (!ret && filter.containsKey("SERVICE_UUID_MODE")) {
                    ret = !filter.getBoolean("SERVICE_UUID_MODE");
                }

                // FORCED_TRANSFER is only considered when ohqFilterByCommunicationRequest is true;
                // when that setting is false the key is ignored.
                if (parameterForDeviceList && !ret && filter.containsKey("FORCED_TRANSFER")) {
                    ret = !filter.getBoolean("FORCED_TRANSFER");
                }

                // This data type carries no category, so the category filter lets it pass
                if (!ret && filter.containsKey("CATEGORY_FILTER")) {
                    ret = true;
                }
                break;
            }

            // Data types 8 and 10 share one layout: an extended flag byte at index 4, a category
            // company byte at 5, a category number at 6 and 7, and two-byte sequence numbers from
            // index 8.
            case 8:
            case 10: {
                // Fewer than 8 bytes skips every check of this data type and leaves ret false, so
                // the advertisement is rejected.
                if (msd.length < 8) {
                    break;
                }
                // Bit 0x01 of this byte is the qualified pairing id flag used by the custom
                // pairing rule below.
                byte extendedFlags = msd[4];
                // There are (flags & 0x03) + 1 entries, and the loop stops early if the MSD is too
                // short for the next one. For example, flags 0x01 give two entries, at bytes 8-9
                // and 10-11, which need a length of at least 12. A filter NOT_EQUAL_SEQUENCE_NO_2
                // of 5 against bytes 0x07, 0x00 reads 7, which differs, so the advertisement
                // passes. A sequence number of 0 never matches.
                for (int i = 0; i < ((advertisingFlags & 0x03) + 1) && (i * 2) + 10 <= msd.length; i++) {
                    if (filter.containsKey("NOT_EQUAL_SEQUENCE_NO_" + (i + 1))) {
                        int filterSequenceNumber = filter.getInt("NOT_EQUAL_SEQUENCE_NO_" + (i + 1));
                        byte[] bytes = Arrays.copyOfRange(msd, (i * 2) + 8, (i * 2) + 10);
                        final int sequenceNumber = DataConvert.bytesToUnsignedShort(bytes, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
                        if ((sequenceNumber > 0) && (sequenceNumber != filterSequenceNumber)) {
                            // The device holds data with another sequence number
                            ret = true;
                            // Leaves only the loop; the later checks are skipped because ret is
                            // now true.
                            break;
                        }
                    }
                }

                if (!ret && filter.containsKey("INVALID_TIME")) {
                    boolean logicalInvalidTime = filter.getBoolean("INVALID_TIME");
                    boolean deviceInvalidTime = (advertisingFlags & 0x04) != 0;
                    if (logicalInvalidTime == deviceInvalidTime) {
                        ret = true;
                    }
                }

                // A filter of false matches exactly when the device is not in pairing mode, on
                // either branch below. The branches differ only for a filter of true: with
                // ohqUseCustomPairing the device matches unless it is out of pairing mode with the
                // qualified pairing id bit set; without it, the two flags must be equal.
                if (!ret && filter.containsKey("PAIRING_MODE")) {
                    boolean logicalPairingMode = filter.getBoolean("PAIRING_MODE");
                    boolean devicePairingMode = (advertisingFlags & 0x08) != 0;
                    // With custom pairing, a device out of pairing mode that has a qualified pairing id
                    // does not match a filter asking for pairing mode
                    if (isApplyPairingMode) {
                        // Example: filter PAIRING_MODE true, flags without 0x08 and extended flags
                        // 0x01 give false; extended flags 0x00 give true.
                        boolean hasQualifiedPairingId = (extendedFlags & 0x01) != 0;
                        if (!logicalPairingMode) {
                            ret = !devicePairingMode;
                        } else {
                            if (!devicePairingMode && hasQualifiedPairingId) {
                                ret = false;
                            } else {
                                ret = true;
                            }
                        }
                    } else {
                        if (logicalPairingMode != devicePairingMode) {
                            ret = false;
                        } else {
                            ret = true;
                        }
                    }
                }

                if (!ret && filter.containsKey("STREAMING_MODE")) {
                    boolean logicalStreamingMode = filter.getBoolean("STREAMING_MODE");
                    boolean deviceStreamingMode = (advertisingFlags & 0x10) != 0;
                    if (logicalStreamingMode == deviceStreamingMode) {
                        ret = true;
                    }
                }

                if (!ret && filter.containsKey("SERVICE_UUID_MODE")) {
                    boolean logicalServiceUuidMode = filter.getBoolean("SERVICE_UUID_MODE");
                    boolean deviceServiceUuidMode = (advertisingFlags & 0x20) != 0;
                    if (logicalServiceUuidMode == deviceServiceUuidMode) {
                        ret = true;
                    }
                }

                if (parameterForDeviceList && !ret && filter.containsKey("FORCED_TRANSFER")) {
                    boolean logicalForceTransfer = filter.getBoolean("FORCED_TRANSFER");
                    boolean deviceForceTransfer = (advertisingFlags & 0x40) != 0;
                    if (logicalForceTransfer == deviceForceTransfer) {
                        ret = true;
                    }
                }

                // Each entry matches when its company equals MSD byte 5 and either its value is -1
                // or it equals the little-endian number in bytes 6 and 7.
                if (!ret && filter.containsKey("CATEGORY_FILTER")) {
                    // The stored list comes from FilterBuilder.withCategoryFilter, and its
                    // elements are cast to CategoryFilter.
                    List filterCategoryValueList = (List) filter.getSerializable("CATEGORY_FILTER");

                    if (null != filterCategoryValueList) {
                        for (Object category : filterCategoryValueList) {
                            if (category == null) {
                                continue;
                            }
                            CategoryFilter categoryFilteredValue = (CategoryFilter) category;
                            int companyId = categoryFilteredValue.company;
                            // The byte is masked to 0-255 so it compares with the company range
                            // that FilterBuilder keeps.
                            if (companyId == (msd[5] & 0xFF)) {
                                int productCategoryValue = categoryFilteredValue.value;
                                // Example: CategoryFilter(5, 0x0102) matches MSD bytes 5, 6 and 7
                                // equal to 0x05, 0x02, 0x01. A value of -1 matches any number, but
                                // the loop goes on after it, with ret already true.
                                if (-1 != productCategoryValue) {
                                    Integer productCategoryNumber = DataConvert.bytesToUnsignedShort(Arrays.copyOfRange(msd, 6, 8),
                                            DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);

                                    if (productCategoryNumber.equals(productCategoryValue)) {
                                        ret = true;
                                        break;
                                    }
                                } else {
                                    // -1 accepts every product category of the company
                                    ret = true;
                                }
                            }
                        }
                    }
                }
                break;
            }

            // Data type 9 uses the layout of types 8 and 10 shifted one byte: the category company
            // is at index 6, the category number at 7 and 8, and the sequence numbers start at
            // index 9, so at least 9 bytes are required.
            case 9: {
                if (msd.length < 9) {
                    break;
                }
                byte extendedFlags = msd[4];
                // Example: flags 0x03 give four entries, at bytes 9-10, 11-12, 13-14 and 15-16,
                // which need a length of 17; a shorter MSD ends the loop early.
                for (int i = 0; i < ((advertisingFlags & 0x03) + 1) && (i * 2) + 11 <= msd.length; i++) {
                    if (filter.containsKey("NOT_EQUAL_SEQUENCE_NO_" + (i + 1))) {
                        int filterSequenceNumber = filter.getInt("NOT_EQUAL_SEQUENCE_NO_" + (i + 1));
                        byte[] bytes = Arrays.copyOfRange(msd, (i * 2) + 9, (i * 2) + 11);
                        final int sequenceNumber = DataConvert.bytesToUnsignedShort(bytes, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
                        if ((sequenceNumber > 0) && (sequenceNumber != filterSequenceNumber)) {
                            // The device holds data with another sequence number
                            ret = true;
                            break;
                        }
                    }
                }

                if (!ret && filter.containsKey("INVALID_TIME")) {
                    boolean logicalInvalidTime = filter.getBoolean("INVALID_TIME");
                    boolean deviceInvalidTime = (advertisingFlags & 0x04) != 0;
                    if (logicalInvalidTime == deviceInvalidTime) {
                        ret = true;
                    }
                }

                if (!ret && filter.containsKey("PAIRING_MODE")) {
                    boolean logicalPairingMode = filter.getBoolean("PAIRING_MODE");
                    boolean devicePairingMode = (advertisingFlags & 0x08) != 0;
                    // With custom pairing, a device out of pairing mode that has a qualified pairing id
                    // does not match a filter asking for pairing mode
                    if (isApplyPairingMode) {
                        boolean hasQualifiedPairingId = (extendedFlags & 0x01) != 0;
                        if (!logicalPairingMode) {
                            ret = !devicePairingMode;
                        } else {
                            if (!devicePairingMode && hasQualifiedPairingId) {
                                ret = false;
                            } else {
                                ret = true;
                            }
                        }
                    } else {
                        if (logicalPairingMode != devicePairingMode) {
                            ret = false;
                        } else {
                            ret = true;
                        }
                    }

                }

                if (!ret && filter.containsKey("STREAMING_MODE")) {
                    boolean logicalStreamingMode = filter.getBoolean("STREAMING_MODE");
                    boolean deviceStreamingMode = (advertisingFlags & 0x10) != 0;
                    if (logicalStreamingMode == deviceStreamingMode) {
                        ret = true;
                    }
                }

                if (!ret && filter.containsKey("SERVICE_UUID_MODE")) {
                    boolean logicalServiceUuidMode = filter.getBoolean("SERVICE_UUID_MODE");
                    boolean deviceServiceUuidMode = (advertisingFlags & 0x20) != 0;
                    if (logicalServiceUuidMode == deviceServiceUuidMode) {
                        ret = true;
                    }
                }

                if (parameterForDeviceList && !ret && filter.containsKey("FORCED_TRANSFER")) {
                    boolean logicalForceTransfer = filter.getBoolean("FORCED_TRANSFER");
                    boolean deviceForceTransfer = (advertisingFlags & 0x40) != 0;
                    if (logicalForceTransfer == deviceForceTransfer) {
                        ret = true;
                    }
                }

                if (!ret && filter.containsKey("CATEGORY_FILTER")) {
                    List filterCategoryValueList = (List) filter.getSerializable("CATEGORY_FILTER");

                    // An empty list is skipped here, with the same outcome as the loop finding no
                    // match.
                    if (null != filterCategoryValueList && !filterCategoryValueList.isEmpty()) {
                        for (Object category : filterCategoryValueList) {
                            if (category == null) {
                                continue;
                            }
                            CategoryFilter categoryFilteredValue = (CategoryFilter) category;
                            int companyId = categoryFilteredValue.company;
                            // Compared with byte 6 here, not byte 5 as in types 8 and 10.
                            if (companyId == (msd[6] & 0xFF)) {
                                int productCategoryValue = categoryFilteredValue.value;
                                if (-1 != productCategoryValue) {
                                    Integer productCategoryNumber = DataConvert.bytesToUnsignedShort(Arrays.copyOfRange(msd, 7, 9),
                                            DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);

                                    if (productCategoryNumber.equals(productCategoryValue)) {
                                        ret = true;
                                        break;
                                    }
                                } else {
                                    // -1 accepts every product category of the company
                                    ret = true;
                                }
                            }
                        }
                    }
                }
                break;
            }

            // Data types 1, 2 and 6 keep their sequence entries three bytes apart from index 4,
            // and only the first two bytes of each entry are read. They have no extended flag
            // byte, so the pairing check is plain equality.
            case 1:
            case 2:
            case 6:
                // Example: i = 1 reads bytes 7 and 8, which needs a length of at least 9.
                for (int i = 0; i < ((advertisingFlags & 0x03) + 1) && (i * 3) + 6 <= msd.length; i++) {
                    if (filter.containsKey("NOT_EQUAL_SEQUENCE_NO_" + (i + 1))) {
                        int filterSequenceNumber = filter.getInt("NOT_EQUAL_SEQUENCE_NO_" + (i + 1));
                        byte[] bytes = Arrays.copyOfRange(msd, (i * 3) + 4, (i * 3) + 6);
                        final int sequenceNumber = DataConvert.bytesToUnsignedShort(bytes, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
                        if ((sequenceNumber > 0) && (sequenceNumber != filterSequenceNumber)) {
                            // The device holds data with another sequence number
                            ret = true;
                            break;
                        }
                    }
                }

                if (!ret && filter.containsKey("INVALID_TIME")) {
                    boolean logicalInvalidTime = filter.getBoolean("INVALID_TIME");
                    boolean deviceInvalidTime = (advertisingFlags & 0x04) != 0;
                    if (logicalInvalidTime == deviceInvalidTime) {
                        ret = true;
                    }
                }

                if (!ret && filter.containsKey("PAIRING_MODE")) {
                    boolean logicalPairingMode = filter.getBoolean("PAIRING_MODE");
                    boolean devicePairingMode = (advertisingFlags & 0x08) != 0;
                    if (logicalPairingMode == devicePairingMode) {
                        ret = true;
                    }
                }

                if (!ret && filter.containsKey("STREAMING_MODE")) {
                    boolean logicalStreamingMode = filter.getBoolean("STREAMING_MODE");
                    boolean deviceStreamingMode = (advertisingFlags & 0x10) != 0;
                    if (logicalStreamingMode == deviceStreamingMode) {
                        ret = true;
                    }
                }

                if (!ret && filter.containsKey("SERVICE_UUID_MODE")) {
                    boolean logicalServiceUuidMode = filter.getBoolean("SERVICE_UUID_MODE");
                    boolean deviceServiceUuidMode = (advertisingFlags & 0x20) != 0;
                    if (logicalServiceUuidMode == deviceServiceUuidMode) {
                        ret = true;
                    }
                }

                if (parameterForDeviceList && !ret && filter.containsKey("FORCED_TRANSFER")) {
                    boolean logicalForceTransfer = filter.getBoolean("FORCED_TRANSFER");
                    boolean deviceForceTransfer = (advertisingFlags & 0x40) != 0;
                    if (logicalForceTransfer == deviceForceTransfer) {
                        ret = true;
                    }
                }

                // This data type carries no category, so the category filter lets it pass
                if (!ret && filter.containsKey("CATEGORY_FILTER")) {
                    ret = true;
                }
                break;

            default:
                // Unknown data types are not filtered
                ret = true;
                break;
        }

        OhqLog.logTagEntry(TAG, eLogKind.E, ret);
        return ret;
    }

    /**
     * Combines filters with AND, while checkMsdWithFilter combines the conditions inside one
     * filter with OR. A null or empty list passes everything. For example, with two filters where
     * the first accepts and the second rejects, the result is false. A null element passes,
     * because checkMsdWithFilter accepts a null filter.
     */
    final boolean matchesAllFilters(List filter, Bundle advData) {
        if (filter != null) {
            for (Object filtering : filter) {
                boolean result = checkMsdWithFilter((Bundle) filtering, advData);
                if (!result) {
                    // Every filter must accept the advertisement
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Convert the ble library bluetooth state (1, 2) to the OHQ library bluetooth state.
     * Any other state becomes 0.
     *
     * @param bleState ble library bluetooth state
     * @return OHQ library bluetooth state
     */
    private int convertBluetoothState(int bleState) {
        OhqLog.logTagEntry(TAG, eLogKind.S);
        // Any state other than 1 or 2 maps to 0 and is logged as an error.
        int ohqState = 0;
        switch (bleState) {
            case 2:
                ohqState = 2;
                break;
            case 1:
                ohqState = 1;
                break;
            default:
                OhqLog.logMethodError(TAG, "convertOHQBluetoothState", eLogKind.M, "Other state : " + bleState);
                break;
        }
        OhqLog.logTagEntry(TAG, eLogKind.E);
        return ohqState;
    }

    /**
     * Return the parsing result of advertising data(MSD)
     *
     * @param advData  Advertise data
     * @return MSD parse data
     */
    final Bundle parseMsdData(Bundle advData) {
        // Always returns a Bundle; an empty one means the MSD was missing, had 3 bytes or fewer,
        // had another company ID or data type, had a length that does not fit its user count, or
        // was too short to read.
        Bundle result = new Bundle();

        byte[] msd = null;
        if (advData != null) {
            Bundle adData = advData.getBundle("parseDatas");
            if (adData != null) {
                msd = adData.getByteArray("MSD");
            }
        }

        // More than 3 bytes are needed, because byte 3 holds the status flags.
        if (msd == null || msd.length <= 3) {
            return result;
        }
        try {
            byte[] msdCompanyId = Arrays.copyOfRange(msd, 0, 2);
            // Parsing is finished if it is not company ID 0x020E
            if (0x020E != DataConvert.bytesToUnsignedShort(msdCompanyId, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN)) {
                return result;
            }
            // Only data types 3, 8, 9 and 10 add fields; any other type returns the empty bundle.
            byte productCategory = msd[2];

            if (3 == productCategory) {
                byte statusFlags = msd[3];

                // The low two bits are stored as is, so 0 to 3. The filter side reads the same
                // bits as the number of sequence entries minus one.
                int userRegisterCount = statusFlags & 0x03;
                boolean invalidTime = (statusFlags & 0x04) != 0;
                boolean pairingMode = (statusFlags & 0x08) != 0;
                // Bits 4 and 5 as a number from 0 to 3; for example, flags 0x30 give 3 and flags
                // 0x10 give 1.
                int detail = (statusFlags & 0x30) >> 4;
                // Byte 4 read unsigned. A 4-byte MSD of type 3 throws here, and the catch below
                // clears the partly filled result.
                long resultIdentifier = (msd[4]) & 0xFF;

                result.putInt("USER_REGISTER_COUNT", userRegisterCount);
                result.putBoolean("INVALID_TIME", invalidTime);
                result.putBoolean("PAIRING_MODE", pairingMode);
                result.putInt("GUIDANCE_MODE", detail);
                result.putLong("RESULT_IDENTIFIER_NUM", resultIdentifier);

            } else if ((8 == productCategory) || (10 == productCategory)) {
                byte statusFlags = msd[3];

                int userRegisterCount = statusFlags & 0x03;
                boolean invalidTime = (statusFlags & 0x04) != 0;
                boolean pairingMode = (statusFlags & 0x08) != 0;
                boolean streamingMode = (statusFlags & 0x10) != 0;
                boolean serviceUUIDMode = (statusFlags & 0x20) != 0;
                boolean forceBytesTransferMode = (statusFlags & 0x40) != 0;

                // The MSD length must fit the number of registered users
                if (((userRegisterCount == 0) && (msd.length == 12))
                        || ((userRegisterCount == 1) && (msd.length == 15))) {
                    // Only counts 0 and 1 are accepted for types 8 and 10, at 12 and 15 bytes; any
                    // other count or length adds nothing.
                    result.putInt("USER_REGISTER_COUNT", userRegisterCount);
                    result.putBoolean("INVALID_TIME", invalidTime);
                    result.putBoolean("PAIRING_MODE", pairingMode);
                    result.putBoolean("STREAMING_MODE", streamingMode);
                    result.putBoolean("SERVICE_UUID_MODE", serviceUUIDMode);
                    result.putBoolean("FORCED_TRANSFER", forceBytesTransferMode);
                }
            } else if (9 == productCategory) {
                byte statusFlags = msd[3];

                int userRegisterCount = statusFlags & 0x03;
                boolean invalidTime = (statusFlags & 0x04) != 0;
                boolean pairingMode = (statusFlags & 0x08) != 0;
                boolean streamingMode = (statusFlags & 0x10) != 0;
                boolean serviceUUIDMode = (statusFlags & 0x20) != 0;
                boolean forceBytesTransferMode = (statusFlags & 0x40) != 0;

                // The MSD length must fit the number of registered users
                if (((userRegisterCount == 0) && (msd.length == 11))
                        || ((userRegisterCount == 1) && (msd.length == 13))
                        || ((userRegisterCount == 2) && (msd.length == 15))
                        || ((userRegisterCount == 3) && (msd.length == 17))) {
                    // For type 9 the length is 11 + 2 × count; for example, a count of 2 needs 15
                    // bytes, and any mismatch adds nothing.
                    result.putInt("USER_REGISTER_COUNT", userRegisterCount);
                    result.putBoolean("INVALID_TIME", invalidTime);
                    result.putBoolean("PAIRING_MODE", pairingMode);
                    result.putBoolean("STREAMING_MODE", streamingMode);
                    result.putBoolean("SERVICE_UUID_MODE", serviceUUIDMode);
                    result.putBoolean("FORCED_TRANSFER", forceBytesTransferMode);
                }
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException | NullPointerException e) {
            // A failure while reading leaves no partial fields behind.
            result.clear();
        }

        return result;
    }

    /**
     * Builds the static settings shared by the whole process. Its five keys are the only ones
     * applyParameters can change. ohqShallowScreenOffTimeout is also passed to WakeLock.acquire as
     * half of its millisecond limit, so the default of 60000 holds the lock for 120000 ms.
     */
    private static Bundle createDefaultSettings() {
        OhqLog.logTagEntry(TAG, eLogKind.S);

        Bundle defaultSettings = new Bundle();

        defaultSettings.putInt("ohqDeviceScanMode", 3);
        defaultSettings.putInt("ohqShallowScreenOffTimeout", 60000);
        defaultSettings.putBoolean("ohqLocalNameCheckAsciiCode", true);
        defaultSettings.putBoolean("ohqUseCustomPairing", true);
        defaultSettings.putBoolean("ohqFilterByCommunicationRequest", true);

        OhqLog.logTagEntry(TAG, eLogKind.M, defaultSettings);
        OhqLog.logTagEntry(TAG, eLogKind.E);
        return defaultSettings;
    }

    private void registerScreenReceiver(Context context) {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The RECEIVER_EXPORTED flag exists only from API 33, so older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(screenReceiver, screenFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(screenReceiver, screenFilter);
        }
    }

    /**
     * Actions other than screen on and off are ignored.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forward screen on/off to the state machine
            String action = intent.getAction();
            // The action string is compared without a null check, so an intent without an action
            // would throw here.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                postEvent("EVT_SCREEN_OFF");
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                postEvent("EVT_SCREEN_ON");
            }
        }
    };

    /**
     * Add callbacks for Bluetooth state monitoring. If a callback is already registered, it will be overwritten.
     *
     * @param callback Callback for monitoring Bluetooth status
     */
    public void setBluetoothStateCallback(OnBluetoothStateChangeCallback callback) {
        OhqLog.logMethodInfo(TAG, "setOnBluetoothStateChangeCallback", eLogKind.S, callback);
        synchronized (lock) {
            bluetoothStateCallback = callback;
        }
        // The BLE-level listener is registered again on every call. Passing null clears the
        // forward, but the listener stays registered and only logs.
        bleService.setBluetoothStateCallback(bluetoothStateListener);
        OhqLog.logMethodInfo(TAG, "setOnBluetoothStateChangeCallback", eLogKind.E);
    }

    /**
     * Initiates scanning for specific services.
     *
     * @param serviceUuids ServiceUuid acquisition scan filter
     * @param scanListener PacketListener
     * @return StatusInfo Result
     */
    public StatusInfo startScan(String[] serviceUuids, String[] localNames, int scanMode, PacketListener scanListener) {
        // Scans with no advertisement filter, so every advertisement from a resolved device
        // reaches the listener.
        return startScan(serviceUuids, localNames, (Bundle) null, scanMode, scanListener);
    }

    /**
     * Initiates scanning for specific services.
     *
     * @param serviceUuids ServiceUuid acquisition scan filter
     * @param filter       Bundle container describing the scan filter
     * @param scanListener PacketListener
     * @return StatusInfo Result
     */
    public StatusInfo startScan(String[] serviceUuids, String[] localNames, Bundle filter, int scanMode, PacketListener scanListener) {
        // A single filter Bundle is wrapped in a one-element array; null stays null.
        return startScan(serviceUuids, localNames, filter != null ? new Bundle[]{filter} : null, scanMode, scanListener);
    }

    /**
     * Initiates scanning for specific services.
     *
     * @param serviceUuids ServiceUuid acquisition scan filter
     * @param filter       Bundle array describing the scan filter
     * @param scanListener PacketListener
     * @return StatusInfo Result
     */

    public StatusInfo startScan(String[] serviceUuids, String[] localNames, Bundle[] filter, int scanMode, PacketListener scanListener) {
        OhqLog.logMethodInfo(TAG, "startScan", eLogKind.S, serviceUuids, ",", localNames, ",", filter, ",", scanMode, ",", scanListener);
        StatusInfo result;
        // A null listener fails with code 8 before bleService is touched.
        if (scanListener == null) {
            OhqLog.logMethodError(TAG, "startScan", eLogKind.M, "scanListener is null");
            result = ResultFactory.create(8, "ScanListenerIsNULL OHQBleManager.startScan");
            return result;
        }

        List filterList = null;
        if (filter != null) {
            // Each filter Bundle becomes one entry that matchesAllFilters must accept.
            filterList = BundleUtils.copyAll(Arrays.asList(filter));
        }

        // scanListenerMap maps each PacketListener to its dispatcher and is locked on itself here,
        // in stopScan and in ScanDispatcher. If the listener is already in it, its dispatcher is
        // reused with its first filter list, and the filters passed now are not used.
        synchronized (scanListenerMap) {
            MessageCallback dispatcher = (MessageCallback) scanListenerMap.get(scanListener);
            if (dispatcher == null) {
                dispatcher = new ScanDispatcher(this, scanListener, filterList);
            }

            // The local name ASCII setting is pushed to the BLE layer before every scan, so a
            // change made through applyParameters takes effect at the next startScan.
            boolean localNameCheckAsciiCode = settings.getBoolean("ohqLocalNameCheckAsciiCode", true);

            Bundle bleSettings = new Bundle();
            bleSettings.putBoolean("bleLocalNameCheckAsciiCode", localNameCheckAsciiCode);

            BleManager.updateConfig(bleSettings);
            result = bleService.startScan(serviceUuids, localNames, scanMode, dispatcher);
            // The listener is recorded only when the scan started, so a failed start leaves no
            // entry and a later stopScan takes the not-running path.
            if (result.isZeroCode()) {
                scanListenerMap.put(scanListener, dispatcher);
            }
        }

        OhqLog.logMethodInfo(TAG, "startScan", eLogKind.E, result);
        return result;

    }

    /**
     * Stop device scanning.
     *
     * @param scanListener Registered scanListener
     */
    public void stopScan(PacketListener scanListener) {
        // Uses the listener's registered dispatcher to stop its scan. For a listener that was
        // never registered, it passes a temporary callback that forwards results to the listener
        // on the handler thread with a null device. A null listener is passed as null to
        // bleService.stopScan.
        OhqLog.logMethodInfo(TAG, "stopScan", eLogKind.S, scanListener);

        if (scanListener != null) {
            synchronized (scanListenerMap) {
                MessageCallback listener = (MessageCallback) scanListenerMap.get(scanListener);
                if (listener == null) {
                    OhqLog.logMethodTrace(TAG, "stopScan", eLogKind.M, "scan is not running.");
                    listener = new MessageCallback() {
                        @Override
                        public void onMessage(BleDevice bleDevice, int returnCode, Bundle returnBundle, StatusInfo error) {
                            handler.post(() -> {
                                OhqLog.logMethod(TAG, "stopScan:scanListener.onScan", eLogKind.S, "null", ",", returnCode, ",", returnBundle, ",", error);
                                scanListener.onPacket(null, returnCode, returnBundle, error);
                                OhqLog.logMethod(TAG, "stopScan:scanListener.onScan", eLogKind.E);
                            });

                        }
                    };
                }
                // The map entry is left in place here; ScanDispatcher removes it only when an
                // error status arrives.
                bleService.stopScan(listener);

            }
        } else {
            bleService.stopScan(null);
        }

        OhqLog.logMethodInfo(TAG, "stopScan", eLogKind.E);
    }

    /**
     * Returns the current bluetooth state.
     *
     * @return current bluetooth state
     */
    public int getBluetoothState() {
        OhqLog.logTagEntry(TAG, eLogKind.S);

        final int bleState = bleService.getBluetoothState();
        OhqLog.logTagEntry(TAG, eLogKind.E, bleState);

        // Logs the raw BLE state, then returns the converted one, 0 for any state other than 1 or
        // 2.
        return convertBluetoothState(bleState);
    }

    /**
     * Accumulates filter keys in a single Bundle; each with method adds or replaces one key and
     * returns the same builder. The key names must match the ones checkMsdWithFilter reads.
     */
    public static class FilterBuilder {
        private final Bundle settings;

        public FilterBuilder() {
            settings = new Bundle();
        }

        /**
         * userNo 1 to 4 matches the at most four sequence entries an MSD can carry, and sequenceNo
         * must fit in two unsigned bytes. Out-of-range input is logged and ignored. For example,
         * withSequenceNo(2, 300) stores NOT_EQUAL_SEQUENCE_NO_2 = 300, and withSequenceNo(5, 1)
         * stores nothing.
         */
        public FilterBuilder withSequenceNo(int userNo, int sequenceNo) {
            OhqLog.logTagEntry(TAG, eLogKind.S);
            eLogKind logKind = eLogKind.M;
            OhqLog.logTag(TAG, logKind, "userNo = ", userNo, ", sequenceNo = ", sequenceNo);
            if (userNo >= 1 && userNo <= 4) {
                if (sequenceNo >= 0 && sequenceNo <= 65535) {
                    String key = "NOT_EQUAL_SEQUENCE_NO_" + userNo;
                    synchronized (settings) {
                        settings.putInt(key, sequenceNo);
                    }
                    OhqLog.logTagEntry(TAG, eLogKind.E);
                    return this;
                }
                OhqLog.logMethodTrace(TAG, "notEqualSequenceNoFilter", logKind, "sequenceNo(", sequenceNo, ") is out of range");
                return this;
            }
            OhqLog.logMethodTrace(TAG, "notEqualSequenceNoFilter", logKind, "userNo(", userNo, ") is out of range");
            return this;
        }


        /**
         * putBoolean takes a primitive, so a null Boolean throws NullPointerException when it is
         * unboxed; the same holds for the other Boolean with methods.
         */
        public FilterBuilder withInvalidTime(Boolean invalidTime) {
            OhqLog.logTagEntry(TAG, eLogKind.S);
            synchronized (settings) {
                settings.putBoolean("INVALID_TIME", invalidTime);
            }
            OhqLog.logTagEntry(TAG, eLogKind.E);
            return this;
        }

        public FilterBuilder withPairingMode(Boolean pairingMode) {
            OhqLog.logTagEntry(TAG, eLogKind.S);
            synchronized (settings) {
                settings.putBoolean("PAIRING_MODE", pairingMode);
            }
            OhqLog.logTagEntry(TAG, eLogKind.E);
            return this;
        }

        /**
         * Calling isEmpty on a null list throws NullPointerException. An empty list stores nothing
         * and leaves any earlier CATEGORY_FILTER in place; a list with at least one valid company
         * replaces it.
         */
        public FilterBuilder withCategoryFilter(List customCategoryFilter) {
            OhqLog.logTagEntry(TAG, eLogKind.S);

            // Companies outside 0-255 are dropped because the filter compares them with one MSD
            // byte; values outside 0-65535 are dropped because the category number has two bytes.
            // Duplicates are removed through CategoryFilter equals and hashCode. For example,
            // (5,10), (5,10), (5,70000), (300,1) and (7,-2) become (5,10) and (7,-1).
            if (!customCategoryFilter.isEmpty()) {
                // Group by company code
                Map detectPerCompanyFilter = new HashMap<Integer, List<CategoryFilter>>();
                for (Object o : customCategoryFilter) {
                    CategoryFilter f = (CategoryFilter) o;
                    // Check the validity of the company ID.
                    if (f.company < 0 || f.company > 255) {
                        continue;
                    }
                    // Groups the pairs by company. HashMap iteration order decides the order of
                    // companies in the stored list, which does not change the match result.
                    List company = (List) detectPerCompanyFilter.computeIfAbsent(
                            f.company, k -> new ArrayList<CategoryFilter>());

                    company.add(f);
                }

                // Keep the valid pairs of each company, every pair only once
                Set pairFilterSet = new HashSet<>();
                List cleanFilterList = new ArrayList<>();
                for (Object o : detectPerCompanyFilter.entrySet()) {
                    Map.Entry companyFilterList = (Map.Entry) o;
                    int company = (Integer) companyFilterList.getKey();
                    List pairFilterList = (List) companyFilterList.getValue();

                    List currentCleanFilterList = new ArrayList<>();
                    for (Object p : pairFilterList) {
                        CategoryFilter pair = (CategoryFilter) p;
                        // Check the validity of the product category
                        if (pair.value < 0 || pair.value > 65535) {
                            continue;
                        }
                        // HashSet.add returns false for a pair already kept, so each pair is
                        // stored once.
                        if (pairFilterSet.add(pair)) {
                            currentCleanFilterList.add(pair);
                        }
                    }
                    // A company without any valid pair is kept with the product category -1
                    if (!currentCleanFilterList.isEmpty()) {
                        cleanFilterList.addAll(currentCleanFilterList);
                    } else {
                        // -1 is the wildcard value that checkMsdWithFilter accepts for any
                        // category number of that company. A caller's own -1 falls below 0 and is
                        // dropped above, so a wildcard appears only through this line.
                        cleanFilterList.add(new CategoryFilter(company, -1));
                    }
                }

                // Non-empty whenever at least one company passed the range check, since each such
                // company adds a pair or a wildcard.
                if (!cleanFilterList.isEmpty()) {
                    synchronized (settings) {
                        settings.putSerializable("CATEGORY_FILTER", (Serializable) cleanFilterList);
                    }
                }
            }
            OhqLog.logTagEntry(TAG, eLogKind.E);
            return this;
        }

        public FilterBuilder withStreamingMode(Boolean streamingMode) {
            OhqLog.logTagEntry(TAG, eLogKind.S);
            synchronized (settings) {
                settings.putBoolean("STREAMING_MODE", streamingMode);
            }
            OhqLog.logTagEntry(TAG, eLogKind.E);
            return this;
        }

        public FilterBuilder withForcedTransfer(Boolean forcedTransfer) {
            OhqLog.logTagEntry(TAG, eLogKind.S);
            synchronized (settings) {
                settings.putBoolean("FORCED_TRANSFER", forcedTransfer);
            }
            OhqLog.logTagEntry(TAG, eLogKind.E);
            return this;
        }

        /**
         * Returns the builder's own Bundle, so later with calls on the same builder still change a
         * filter that has already been built.
         */
        public Bundle build() {
            synchronized (settings) {
                return settings;
            }
        }

    }

    /**
     * A pair of company code and category number, compared by value. equals and hashCode let
     * withCategoryFilter remove duplicates with a HashSet, and Serializable lets the list be
     * stored in a Bundle.
     */
    public static class CategoryFilter implements Serializable {
        public final int company;
        public final int value;

        public CategoryFilter(int company, int value) {
            this.company = company;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CategoryFilter that = (CategoryFilter) o;
            return this.company == that.company && this.value == that.value;
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so pairs that are equal hash alike.
            return Objects.hash(this.company, this.value);
        }
    }

}
