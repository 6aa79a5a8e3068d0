/*
 * Runs two kinds of BLE scan on top of OhqBleManager. Discovery scans report each matching
 * advertisement to a RecordCallback. Monitoring scans watch stored devices' advertisements for
 * changes in per-user error indexes. initialize must come first: it starts a handler thread and
 * only marks the manager ready once a posted task has hooked the Bluetooth state callback, so
 * earlier calls fail as uninitialized. Packet listeners are cached in two maps, keyed by callback
 * and by device id, so start and stop calls reach the same listener instance. Local names and
 * manufacturer data are parsed into category numbers and error indexes, and error indexes and the
 * monitoring list persist in preferences.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callback.RecordCallback;
import app.callback.SessionCallback;
import listeners.PacketListener;
import listeners.OnBluetoothStateChangeCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import ble.BleUuids;
import result.ResultFactory;

public abstract class OGSCManager {
    private static final String COMPONENT_NAME = "OGSCManager";
    /**
     * Set once by initialize and never replaced; its null check is what rejects a second
     * initialize, and the preference and permission lookups read it.
     */
    private static Context context = null;
    /**
     * Handler bound to the "OGSC_MANAGER_CALLBACK" thread. Every RecordCallback delivery and every
     * monitoring onMessage from a listener is posted here, so callbacks run off the thread that
     * delivers packets.
     */
    private static Handler sCallbackHandler;
    /**
     * Becomes true only inside the task that initialize posts, after the Bluetooth state callback
     * is registered. The scan and monitoring methods check it before touching OhqBleManager or
     * preferences.
     */
    private static Boolean sInitialized = false;
    /**
     * One scan listener per RecordCallback, so stopScan with the same callback finds the listener
     * that the scan registered. An entry is removed when the scan fails to start or its listener
     * receives a nonzero status.
     */
    private static final HashMap<RecordCallback, PacketListener> sListenersForScan = new HashMap<>();
    /**
     * Monitoring listeners keyed by device id; makeMonitoringListener reuses an existing entry, so
     * restarting monitoring for the same id never caches a second listener.
     */
    private static final HashMap<String, PacketListener> sListenersForScanMaintenance = new HashMap<>();
    private static SessionCallback sMonitorCallback = null;
    /**
     * Created lazily with context by startMonitoring or stopMonitoring and then kept; it receives
     * the stored device address on every start and stop.
     */
    private static OGSCAutoBooter sOGSCAutoBooter = null;
    /**
     * Forwards each raw state value to sMonitorCallback.onStatus, without passing it through
     * convertBluetoothState. It then restarts monitoring for each persisted id while holding the
     * class lock. startMonitoring locks the same class monitor, so the nested call simply
     * re-enters it.
     */
    private static final OnBluetoothStateChangeCallback sOhqBluetoothStateCallback = new OnBluetoothStateChangeCallback() {

        @Override
        public void onBluetoothStateChange(final int state) {
            OgscLog.logWithTag(OGSCManager.COMPONENT_NAME, DebugLog.eLogKind.M, Integer.valueOf(state));
            synchronized (OGSCManager.class) {
                OGSCManager.sMonitorCallback.onStatus(state);
                // restart monitoring of all stored devices once Bluetooth becomes available
                if (state == 2 && OGSCManager.getMonitoringList() != null) {
                    Iterator<String> it = OGSCManager.getMonitoringList().iterator();
                    while (it.hasNext()) {
                        OGSCManager.startMonitoring(it.next());
                    }
                }
            }
        }
    };

    /**
     * One scan criterion pairing a category type with an id, handed to DeviceFilter.FilterBuilder;
     * startScanWithCategory uses -1 as the id when it has no id list.
     */
    public static class CategoryFilter {
        public final int categoryId;
        public final int categoryType;

        public CategoryFilter(int type, int id) {
            this.categoryType = type;
            this.categoryId = id;
        }
    }

    /**
     * Returns the listener already cached for callback, otherwise builds one. The new listener is
     * cached only when deviceFilter is non-null. stopScan passes null, so it gets the cached
     * instance if one exists and an uncached new one otherwise.
     */
    private static PacketListener makeScanListener(final RecordCallback callback, final DeviceFilter deviceFilter) {
        PacketListener listener = getScanListener(callback);
        if (listener != null) {
            return listener;
        }
        PacketListener listener2 = new PacketListener() {
            // Sessions whose packet has been queued on the handler and not yet finished; an entry
            // is removed at the end of the posted task when the packet had a zero status.
            private final List<OhqSession> mSeenSessions = new ArrayList();

            @Override
            public void onPacket(final OhqSession session, final int rssi, Bundle record, final StatusInfo status) {
                final Bundle packet = record;
                // a session that is still being processed is skipped
                synchronized (this.mSeenSessions) {
                    if (session == null || !this.mSeenSessions.contains(session)) {
                        List<OhqSession> list = this.mSeenSessions;
                        if (session != null) {
                            list.add(session);
                        }
                    } else {
                        OgscLog.logStateWithTag(OGSCManager.COMPONENT_NAME, DebugLog.eLogKind.M, "onScan skip ", session.getDeviceName());
                        return;
                    }
                }
                final RecordCallback recordCallback = callback;
                OGSCManager.sCallbackHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Bundle dataBundle;
                        // A zero status with a session is an advertisement. Anything else ends the
                        // scan: the listener is unregistered and onRecordsDone receives that
                        // status.
                        if (status.isZeroCode() && session != null) {
                            // A packet rejected by the filter skips onRecord but still releases
                            // its session below, so the device's next advertisement is examined
                            // again.
                            if (deviceFilter.matches(packet)) {
                                String localName = packet.getString("localName", "");
                                Integer[] category = {Integer.valueOf(-1), Integer.valueOf(-1)};
                                // The category comes from the local name first, and manufacturer
                                // data is consulted only when the name gave neither value. For
                                // example, "BLESmart_0001000A" yields type 1 and id 10, and the
                                // manufacturer data is never read.
                                OGSCManager.parseLocalName(localName, category);
                                if (category[0].intValue() == -1 && category[1].intValue() == -1) {
                                    OGSCManager.parseManufacturerData(packet.getBundle("parseDatas"), category);
                                }
                                ArrayList<UUID> arrayList = new ArrayList<>();
                                if (packet.containsKey("parseDatas")) {
                                    dataBundle = packet.getBundle("parseDatas");
                                } else {
                                    dataBundle = null;
                                }
                                // Without advertised service UUIDs no device object can be built,
                                // so the packet is dropped and its session released.
                                if (dataBundle == null || !dataBundle.containsKey("serviceUUIDs")) {
                                    synchronized (mSeenSessions) {
                                        mSeenSessions.remove(session);
                                    }
                                    return;
                                }
                                String[] serviceUUIDList = dataBundle.getStringArray("serviceUUIDs");
                                for (String serviceUUID : serviceUUIDList) {
                                    arrayList.add(UUID.fromString(serviceUUID));
                                }
                                // Null when none of the known services is advertised; onRecord
                                // then receives a null device.
                                OGSCDeviceOperations ogscDevice = OGSCManager.parseScanFilter(arrayList, session);
                                String bdAddress = packet.getString("bdAddress");
                                Boolean paringMode = OGSCManager.getPairingMode(packet);
                                // Record for onRecord: address, local name, RSSI and the whole
                                // packet under "data". "pairingMode" is added only when
                                // getPairingMode could determine it.
                                Bundle dataBundle2 = new Bundle();
                                dataBundle2.putString("bdAddress", bdAddress);
                                dataBundle2.putString("localName", localName);
                                dataBundle2.putInt("rssi", rssi);
                                if (paringMode != null) {
                                    dataBundle2.putBoolean("pairingMode", paringMode.booleanValue());
                                }
                                dataBundle2.putBundle("data", packet);
                                // The type and id are -1 when neither the name nor the
                                // manufacturer data supplied them.
                                recordCallback.onRecord(ogscDevice, category[0], category[1], dataBundle2);
                            }
                            synchronized (mSeenSessions) {
                                mSeenSessions.remove(session);
                            }
                            return;
                        }
                        // sListenersForScan is also changed by the public methods under this same
                        // monitor, so removal here takes the lock too.
                        synchronized (OGSCManager.class) {
                            OGSCManager.removeScanListener(recordCallback);
                        }
                        recordCallback.onRecordsDone(status);
                    }
                });
            }
        };
        if (deviceFilter != null) {
            putScanListener(listener2, callback);
        }
        return listener2;
    }

    /**
     * Returns the cached monitoring listener for uuid, or creates and caches one. startMonitoring
     * and stopMonitoring both go through here, so OhqBleManager.stopScan receives the very
     * instance that startScan was given.
     */
    private static PacketListener makeMonitoringListener(final String uuid) {
        OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.S, uuid);
        PacketListener listener = getMonitoringListener(uuid);
        if (listener != null) {
            OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.E);
            return listener;
        }
        PacketListener listener2 = new PacketListener() {
            // True while a packet from this device waits on the handler. Packets arriving
            // meanwhile are dropped rather than queued, and the posted task clears the flag on
            // both of its branches.
            private boolean mOgscManagerOnScanFlag = false;

            @Override
            public void onPacket(final OhqSession session, int rssi, Bundle record, final StatusInfo status) {
                final Bundle packet = record;
                // only one packet is processed at a time
                if (this.mOgscManagerOnScanFlag) {
                    String deviceName = "";
                    if (session != null) {
                        deviceName = session.getDeviceName();
                    }
                    OgscLog.logStateWithTag(OGSCManager.COMPONENT_NAME, DebugLog.eLogKind.M, "onScan skip ", deviceName);
                    return;
                }
                this.mOgscManagerOnScanFlag = true;
                final String str = uuid;
                OGSCManager.sCallbackHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Only a successful packet is compared with the stored error indexes.
                        // onMessage fires only when buildMonitoringStatus returns a nonempty
                        // bundle, which means an error count should be reported.
                        if (status.isZeroCode() && session != null) {
                            Bundle errorInfoBundle = OGSCManager.getErrorInfo(packet);
                            Bundle updateInfo = OGSCManager.buildMonitoringStatus(str, errorInfoBundle);
                            if (updateInfo.size() > 0) {
                                OgscLog.logWithTag(OGSCManager.COMPONENT_NAME, DebugLog.eLogKind.S, "onMonitoringDeviceStatusChange:", str, ",", updateInfo);
                                synchronized (OGSCManager.class) {
                                    OGSCManager.sMonitorCallback.onMessage(str, updateInfo);
                                }
                                OgscLog.logWithTag(OGSCManager.COMPONENT_NAME, DebugLog.eLogKind.E, "onMonitoringDeviceStatusChange");
                            }
                            mOgscManagerOnScanFlag = false;
                        } else {
                            OgscLog.logErrorWithMethod(OGSCManager.COMPONENT_NAME, "makeOhqOnScanListenerForMonitoring:sCallbackHandler.post", DebugLog.eLogKind.M, "scan error:", status.getCode());
                            mOgscManagerOnScanFlag = false;
                        }
                    }
                });
            }
        };
        putMonitoringListener(uuid, listener2);
        OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.E);
        return listener2;
    }

    /**
     * Extracts the per-user error index and count from the "MSD" bytes in "parseDatas". Returns an
     * empty bundle when the data is missing, shorter than four bytes, or carries another company
     * id, or when its type or length is not one listed below.
     */
    private static Bundle getErrorInfo(Bundle dataBundle) {
        byte[] msd;
        Bundle nb;
        OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.S, dataBundle);
        Bundle rb = new Bundle();
        if (dataBundle == null || (nb = dataBundle.getBundle("parseDatas")) == null) {
            msd = null;
        } else {
            msd = nb.getByteArray("MSD");
            OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.M, "msd:", msd);
        }
        if (msd != null) {
            try {
                // the manufacturer-specific data starts with the expected company identifier
                if (msd.length > 3 && DataConvert.bytesToUnsignedShort(Arrays.copyOfRange(msd, 0, 2), DataConvert.DataConvertByteOrder.LITTLE_ENDIAN) == 526) {
                    int errorIndex1 = -1;
                    int errorIndex2 = -1;
                    int numOfError1 = -1;
                    int numOfError2 = -1;
                    // Byte 2 selects the layout. Type 6 holds one user at length 9 and two at
                    // length 14. Types 8 and 10 hold one user at length 12 and two at length 15,
                    // with both indexes packed into byte 14.
                    byte b = msd[2];
                    if (b == 6) {
                        if (msd.length == 9) {
                            numOfError1 = msd[7];
                            // byteToUnsignedInt keeps the indexes in 0..255, while the counts are
                            // read as signed bytes.
                            errorIndex1 = DataConvert.byteToUnsignedInt(msd[8]);
                        } else if (msd.length == 14) {
                            numOfError1 = msd[10];
                            errorIndex1 = DataConvert.byteToUnsignedInt(msd[11]);
                            numOfError2 = msd[12];
                            errorIndex2 = DataConvert.byteToUnsignedInt(msd[13]);
                        }
                    } else if (b == 8 || b == 10) {
                        if (msd.length == 12) {
                            numOfError1 = msd[10];
                            errorIndex1 = DataConvert.byteToUnsignedInt(msd[11]) & 15;
                        } else if (msd.length == 15) {
                            numOfError1 = msd[12];
                            // The low nibble is user 1 and the high nibble user 2: a byte of 0x52
                            // gives index 2 for user 1 and index 5 for user 2.
                            errorIndex1 = DataConvert.byteToUnsignedInt(msd[14]) & 15;
                            numOfError2 = msd[13];
                            errorIndex2 = (DataConvert.byteToUnsignedInt(msd[14]) >> 4) & 15;
                        }
                    }
                    // An index still at -1 means the layout had no slot for that user, so neither
                    // its index nor its count is written.
                    if (errorIndex1 != -1) {
                        rb.putInt("error_index_number_user1", errorIndex1);
                        rb.putInt("numberOfErrorUser1", numOfError1);
                    }
                    if (errorIndex2 != -1) {
                        rb.putInt("error_index_number_user2", errorIndex2);
                        rb.putInt("numberOfErrorUser2", numOfError2);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException | NullPointerException e) {
                // Clearing drops any keys already filled, so callers get either a complete result
                // or an empty one.
                rb.clear();
            }
        }
        OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.E, rb);
        return rb;
    }

    private static void removeScanListener(RecordCallback callback) {
        sListenersForScan.remove(callback);
    }

    private static void removeMonitoringListener(String uuid) {
        sListenersForScanMaintenance.remove(uuid);
    }

    /**
     * Passes options straight to OhqBleManager; unlike the other public methods it does not check
     * initialization.
     */
    public static synchronized void setParameter(Bundle options) {
        synchronized (OGSCManager.class) {
            OgscLog.logDetailWithMethod(COMPONENT_NAME, "setParameter", DebugLog.eLogKind.S);
            OgscLog.logWithTag(COMPONENT_NAME, DebugLog.eLogKind.M, options);
            OhqBleManager.applyParameters(options);
            OgscLog.logDetailWithMethod(COMPONENT_NAME, "setParameter", DebugLog.eLogKind.E);
        }
    }

    /**
     * Persists uuid in the monitoring list, asks the auto booter to scan the stored address, then
     * starts a scan restricted to that address with the device's monitoring listener. Returns
     * false without side effects when uninitialized, when permissions are missing, when uuid is
     * null, or when no "bdaddr" is stored for uuid.
     */
    public static synchronized Boolean startMonitoring(String uuid) {
        Boolean bool;
        synchronized (OGSCManager.class) {
            OgscLog.logDetailWithMethod(COMPONENT_NAME, "startMonitoring", DebugLog.eLogKind.S, uuid);
            if (!sInitialized.booleanValue()) {
                OgscLog.logErrorWithMethod(COMPONENT_NAME, "startMonitoring", DebugLog.eLogKind.M, "OGSCManager is uninitialized.");
                bool = false;
            } else if (!checkBluetoothPermission()) {
                OgscLog.logRecordWithTag(COMPONENT_NAME, DebugLog.eLogKind.M, "BluetoothPermission is insufficient.");
                bool = false;
            } else if (uuid == null) {
                bool = false;
            } else {
                String bdAddress = OgscPreferences.getStringPreference(uuid, "bdaddr", null);
                if (bdAddress == null) {
                    bool = false;
                } else {
                    // Mode 0 is Context.MODE_PRIVATE. stopMonitoring and getMonitoringList use the
                    // same file and "list" key.
                    SharedPreferences preferencesManager = context.getSharedPreferences("OGSCMonitoringList", 0);
                    // The set returned by getStringSet must not be modified in place, so a copy is
                    // edited and written back; adding an id that is already present leaves the set
                    // unchanged.
                    Set<String> deviceList = new HashSet<>(preferencesManager.getStringSet("list", new HashSet()));
                    deviceList.add(uuid);
                    SharedPreferences.Editor editor = preferencesManager.edit();
                    editor.putStringSet("list", deviceList);
                    // commit writes synchronously, so the list read later by getMonitoringList and
                    // by the Bluetooth callback already includes uuid.
                    editor.commit();
                    if (sOGSCAutoBooter == null) {
                        sOGSCAutoBooter = new OGSCAutoBooter(context);
                    }
                    sOGSCAutoBooter.startDeviceScan(bdAddress);
                    PacketListener listener = makeMonitoringListener(uuid);
                    OhqBleManager.getInstance(null).startScan(new String[]{bdAddress}, null, 0, listener);
                    OgscLog.logDetailWithMethod(COMPONENT_NAME, "startMonitoring", DebugLog.eLogKind.E, uuid);
                    bool = true;
                }
            }
        }
        return bool;
    }

    /**
     * Builds or reuses the scan listener, then starts the scan. A nonzero start result unregisters
     * the listener, so a failed scan leaves no entry for the callback. deviceFilter is
     * dereferenced, and both public callers either build one or return early.
     */
    private static synchronized StatusInfo startScanInternal(DeviceFilter deviceFilter, int strongestCount, RecordCallback callback) {
        StatusInfo statusInfo;
        synchronized (OGSCManager.class) {
            if (!sInitialized.booleanValue()) {
                OgscLog.logErrorWithMethod(COMPONENT_NAME, "startScan", DebugLog.eLogKind.M, "OGSCManager is uninitialized.");
                statusInfo = ResultFactory.create(32, "OGSCManagerIsUninitialized OGSCManager.startScan");
            } else {
                PacketListener listener = makeScanListener(callback, deviceFilter);
                // OhqBleManager.startScan takes the addresses first, then the name patterns.
                StatusInfo result = OhqBleManager.getInstance(null).startScan(deviceFilter.addresses, deviceFilter.localNames, deviceFilter.bundles, strongestCount, listener);
                if (!result.isZeroCode()) {
                    removeScanListener(callback);
                }
                statusInfo = result;
            }
        }
        return statusInfo;
    }

    /**
     * Expands one category type and a list of ids into CategoryFilter pairs. Type -1 gives an
     * empty list, meaning no category filter. A type without ids gives one pair with id -1. Type 2
     * with ids 3 and 4 gives the pairs (2,3) and (2,4).
     */
    public static synchronized StatusInfo startScanWithCategory(int category, ArrayList<Integer> categoryIdList, int scanMode, int strongestCount, RecordCallback callback) {
        StatusInfo callScanWithCategoryID;
        synchronized (OGSCManager.class) {
            ArrayList<CategoryFilter> categories = new ArrayList<>();
            if (category == -1 || categoryIdList == null || categoryIdList.isEmpty()) {
                if (category != -1) {
                    categories.add(new CategoryFilter(category, -1));
                }
            } else {
                Iterator<Integer> it = categoryIdList.iterator();
                while (it.hasNext()) {
                    categories.add(new CategoryFilter(category, it.next().intValue()));
                }
            }
            // Has no initialization check of its own; startScanWithCategoryID performs it.
            callScanWithCategoryID = startScanWithCategoryID(categories, scanMode, strongestCount, callback);
        }
        return callScanWithCategoryID;
    }

    /**
     * Returns 32 when uninitialized and 35 without Bluetooth permission. Otherwise it builds a
     * DeviceFilter for scanMode, returning 2 if the builder rejects the mode, and then returns
     * startScanInternal's status. A null or empty list uses the builder's no-argument form.
     */
    public static synchronized StatusInfo startScanWithCategoryID(List<CategoryFilter> categories, int scanMode, int strongestCount, RecordCallback callback) {
        DeviceFilter deviceFilter;
        StatusInfo statusInfo;
        synchronized (OGSCManager.class) {
            if (!sInitialized.booleanValue()) {
                OgscLog.logErrorWithMethod(COMPONENT_NAME, "startScanWithCategoryID", DebugLog.eLogKind.M, "OGSCManager is uninitialized.");
                statusInfo = ResultFactory.create(32, "OGSCManagerUnInitialized OGSCManager.startScanWithCategoryID");
            } else if (!checkBluetoothPermission()) {
                OgscLog.logRecordWithTag(COMPONENT_NAME, DebugLog.eLogKind.M, "BluetoothPermission is insufficient.");
                statusInfo = ResultFactory.create(35, "InsufficientBTPermission OGSCManager.startScanWithCategoryID");
            } else {
                DeviceFilter.FilterBuilder builder;
                if (categories == null || categories.isEmpty()) {
                    builder = new DeviceFilter.FilterBuilder();
                } else {
                    builder = new DeviceFilter.FilterBuilder(categories);
                }
                try {
                    deviceFilter = builder.build(scanMode);
                } catch (IllegalArgumentException e) {
                    OgscLog.logErrorWithMethod(COMPONENT_NAME, "startScanWithCategoryID", DebugLog.eLogKind.M, "must specify scanMode using the value of OGSCScanMode.");
                    return ResultFactory.create(2, "ScanModeUnspecified OGSCManager.startScanWithCategoryID");
                }
                statusInfo = startScanInternal(deviceFilter, strongestCount, callback);
            }
        }
        return statusInfo;
    }

    /**
     * Scans for one paired device. The id must have a stored "bdaddr"; otherwise status 34 is
     * returned before any filter is built.
     */
    public static synchronized StatusInfo startScanWithDeviceUID(String uuid, ArrayList<Integer> categoryIdList, int scanMode, int strongestCount, RecordCallback callback) {
        DeviceFilter deviceFilter;
        StatusInfo statusInfo;
        synchronized (OGSCManager.class) {
            if (!sInitialized.booleanValue()) {
                OgscLog.logErrorWithMethod(COMPONENT_NAME, "startScanWithDeviceUID", DebugLog.eLogKind.M, "OGSCManager is uninitialized.");
                statusInfo = ResultFactory.create(32, "OGSCManagerUninitialized OGSCManager.startScanWithDeviceUID");
            } else if (!checkBluetoothPermission()) {
                OgscLog.logRecordWithTag(COMPONENT_NAME, DebugLog.eLogKind.M, "BluetoothPermission is insufficient.");
                statusInfo = ResultFactory.create(35, "InsufficientBTPermission OGSCManager.startScanWithDeviceUID");
            } else {
                String deviceAddress = OgscPreferences.getStringPreference(uuid, "bdaddr", null);
                if (deviceAddress == null) {
                    OgscLog.logErrorWithMethod(COMPONENT_NAME, "startScanWithDeviceUID", DebugLog.eLogKind.M, uuid, " is not found in paired device information.");
                    statusInfo = ResultFactory.create(34, "SelectNotRegisteredDeviceUId OGSCManager.startScanWithDeviceUID");
                } else {
                    DeviceFilter.FilterBuilder builder;
                    // The category id list reaches the builder only when scanMode is 1 and the
                    // list is non-null; any other mode filters by device id alone.
                    if (scanMode != 1 || categoryIdList == null) {
                        builder = new DeviceFilter.FilterBuilder(uuid);
                    } else {
                        builder = new DeviceFilter.FilterBuilder(uuid, categoryIdList);
                    }
                    try {
                        deviceFilter = builder.build(scanMode);
                    } catch (IllegalArgumentException e) {
                        OgscLog.logErrorWithMethod(COMPONENT_NAME, "startScanWithDeviceUID", DebugLog.eLogKind.M, "must specify scanMode using the value of OGSCScanMode.");
                        return ResultFactory.create(2, "ScanModeUnspecified OGSCManager.startScanWithDeviceUID");
                    }
                    statusInfo = startScanInternal(deviceFilter, strongestCount, callback);
                }
            }
        }
        return statusInfo;
    }

    /**
     * Undoes startMonitoring: it stops the auto booter's scan, drops uuid from the persisted list,
     * and stops the BLE scan for the device's listener. It then unregisters that listener and sets
     * both stored error indexes to -1. Nothing happens unless the manager is initialized,
     * permission is granted, and a "bdaddr" is stored for uuid.
     */
    public static synchronized void stopMonitoring(String uuid) {
        synchronized (OGSCManager.class) {
            OgscLog.logDetailWithMethod(COMPONENT_NAME, "stopMonitoring", DebugLog.eLogKind.S, uuid);
            if (!sInitialized.booleanValue()) {
                OgscLog.logErrorWithMethod(COMPONENT_NAME, "stopMonitoring", DebugLog.eLogKind.M, "OGSCManager is uninitialized.");
            } else if (!checkBluetoothPermission()) {
                OgscLog.logRecordWithTag(COMPONENT_NAME, DebugLog.eLogKind.M, "BluetoothPermission is insufficient.");
            } else if (uuid != null) {
                String bdAddress = OgscPreferences.getStringPreference(uuid, "bdaddr", null);
                if (bdAddress != null) {
                    if (sOGSCAutoBooter == null) {
                        sOGSCAutoBooter = new OGSCAutoBooter(context);
                    }
                    sOGSCAutoBooter.stopDeviceScan(bdAddress);
                    SharedPreferences preferencesManager = context.getSharedPreferences("OGSCMonitoringList", 0);
                    HashSet<String> deviceList = new HashSet<>(preferencesManager.getStringSet("list", new HashSet()));
                    deviceList.remove(uuid);
                    SharedPreferences.Editor editor = preferencesManager.edit();
                    editor.putStringSet("list", deviceList);
                    editor.commit();
                    PacketListener listener = makeMonitoringListener(uuid);
                    OhqBleManager.getInstance(null).stopScan(listener);
                    removeMonitoringListener(uuid);
                    // With both indexes at -1, the next buildMonitoringStatus treats its first
                    // packet as a new baseline and reports nothing.
                    resetErrorIndex(uuid);
                    OgscLog.logDetailWithMethod(COMPONENT_NAME, "stopMonitoring", DebugLog.eLogKind.E, uuid);
                }
            }
        }
    }

    /**
     * A null callback passes null to OhqBleManager.stopScan; otherwise the listener cached for the
     * callback is stopped. This method does not remove the cache entry itself; the listener's
     * nonzero-status path does that.
     */
    public static synchronized void stopScan(RecordCallback callback) {
        synchronized (OGSCManager.class) {
            if (!sInitialized.booleanValue()) {
                OgscLog.logErrorWithMethod(COMPONENT_NAME, "stopScan", DebugLog.eLogKind.M, "OGSCManager is uninitialized.");
            } else if (callback == null) {
                OhqBleManager.getInstance(null).stopScan(null);
            } else {
                PacketListener listener = makeScanListener(callback, null);
                OhqBleManager.getInstance(null).stopScan(listener);
            }
        }
    }

    private static void putScanListener(PacketListener scanCallback2, RecordCallback callback) {
        sListenersForScan.put(callback, scanCallback2);
    }

    private static void putMonitoringListener(String uuid, PacketListener scanCallback2) {
        sListenersForScanMaintenance.put(uuid, scanCallback2);
    }

    /**
     * Stores -1 for both error indexes, the value that buildMonitoringStatus reads as nothing
     * stored.
     */
    private static void resetErrorIndex(String uuid) {
        Bundle data = new Bundle();
        data.putInt("error_index_number_user1", -1);
        data.putInt("error_index_number_user2", -1);
        OgscPreferences.storeDeviceInformation(uuid, data);
    }

    /**
     * Passes 1 and 2 through unchanged and collapses every other value to 0, logging a warning.
     */
    private static int convertBluetoothState(int value) {
        int bluetoothState;
        if (value == 2) {
            bluetoothState = 2;
        } else if (value == 1) {
            bluetoothState = 1;
        } else {
            OgscLog.logWarningWithMethod(COMPONENT_NAME, "convertOGSCBluetoothState", DebugLog.eLogKind.M, "Other state : " + value);
            bluetoothState = 0;
        }
        return bluetoothState;
    }

    /**
     * Returns 0 when uninitialized or without a context, otherwise OhqBleManager's state mapped
     * through convertBluetoothState.
     */
    public static synchronized int getBluetoothState() {
        int convertBluetoothState;
        synchronized (OGSCManager.class) {
            OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.S);
            if (!sInitialized.booleanValue()) {
                OgscLog.logErrorWithMethod(COMPONENT_NAME, "getBluetoothState", DebugLog.eLogKind.M, "OGSCManager is uninitialized.");
                convertBluetoothState = 0;
            } else if (context == null) {
                OgscLog.logErrorWithMethod(COMPONENT_NAME, "getBluetoothState", DebugLog.eLogKind.M, "OGSCManager has not context.");
                convertBluetoothState = 0;
            } else {
                convertBluetoothState = convertBluetoothState(OhqBleManager.getInstance(context).getBluetoothState());
                OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.E, Integer.valueOf(convertBluetoothState));
            }
        }
        return convertBluetoothState;
    }

    /**
     * Fills result with a type and an id, both -1 when nothing matches; an array whose length is
     * not 2 is left untouched. "BLESmart_" or "BLEsmart_" followed by at least eight hex digits
     * gives the first four digits as the type and the next four as the id, so "BLEsmart_00020010"
     * gives 2 and 16.
     */
    private static void parseLocalName(String localName, Integer[] result) {
        if (result.length == 2) {
            result[0] = Integer.valueOf(-1);
            result[1] = Integer.valueOf(-1);
            if (localName != null) {
                Matcher matcher = Pattern.compile("^BLE[sS]mart_([a-fA-F0-9]{4})([a-fA-F0-9]{4})[a-fA-F0-9]*").matcher(localName);
                if (matcher.find() && matcher.groupCount() == 2) {
                    result[0] = Integer.valueOf(Integer.parseInt(matcher.group(1), 16));
                    result[1] = Integer.valueOf(Integer.parseInt(matcher.group(2), 16));
                }
                // Names of this second form get type 9 but keep id -1, which is enough to stop the
                // caller from falling back to manufacturer data.
                if (result[0].intValue() == -1 && Pattern.compile("^GH8[0-9]+(?:BT)?-[0-9A-Za-z]{10}$").matcher(localName).matches()) {
                    result[0] = 9;
                }
            }
        }
    }

    /**
     * Reads the type and id from the "MSD" bytes after checking the company id; every other length
     * or type leaves both at -1.
     */
    private static void parseManufacturerData(Bundle devBleBundle, Integer[] result) {
        if (result.length == 2) {
            result[0] = Integer.valueOf(-1);
            result[1] = Integer.valueOf(-1);
            if (devBleBundle != null) {
                byte[] msd = devBleBundle.getByteArray("MSD");
                if (msd != null && msd.length > 3) {
                    byte[] msdHead = Arrays.copyOfRange(msd, 0, 2);
                    int company_cd = DataConvert.bytesToUnsignedShort(msdHead, DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
                    if (company_cd == 526) {
                        byte model_type = msd[2];
                        // For types 8 and 10 the type comes from byte 5 and the id from bytes 6-7
                        // little-endian, so bytes 0x34, 0x12 give 0x1234 = 4660. Type 9 uses byte
                        // 6 and bytes 7-8 instead.
                        if ((model_type == 8 || model_type == 10) && (msd.length == 12 || msd.length == 15)) {
                            byte model_code = msd[5];
                            int extend_correction = DataConvert.bytesToUnsignedShort(Arrays.copyOfRange(msd, 6, 8), DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
                            result[0] = Integer.valueOf(model_code);
                            result[1] = Integer.valueOf(extend_correction);
                        } else if (model_type == 9 && (msd.length == 11 || msd.length == 13 || msd.length == 15 || msd.length == 17)) {
                            byte model_code = msd[6];
                            int extend_correction = DataConvert.bytesToUnsignedShort(Arrays.copyOfRange(msd, 7, 9), DataConvert.DataConvertByteOrder.LITTLE_ENDIAN);
                            result[0] = Integer.valueOf(model_code);
                            result[1] = Integer.valueOf(extend_correction);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a fresh list of the persisted ids in no fixed order, or an empty list when
     * uninitialized; changing the list does not alter the stored set.
     */
    public static synchronized ArrayList<String> getMonitoringList() {
        synchronized (OGSCManager.class) {
            if (!sInitialized.booleanValue()) {
                OgscLog.logErrorWithMethod(COMPONENT_NAME, "getMonitoringList", DebugLog.eLogKind.M, "OGSCManager is uninitialized.");
                return new ArrayList<>();
            }
            OgscLog.logDetailWithMethod(COMPONENT_NAME, "getMonitoringList", DebugLog.eLogKind.S);
            HashSet<String> deviceList = new HashSet<>(context.getSharedPreferences("OGSCMonitoringList", 0).getStringSet("list", new HashSet()));
            OgscLog.logDetailWithMethod(COMPONENT_NAME, "getMonitoringList", DebugLog.eLogKind.E, deviceList.toString());
            ArrayList<String> arrayList = new ArrayList<>(deviceList);
            return arrayList;
        }
    }

    private static PacketListener getMonitoringListener(String uuid) {
        return sListenersForScanMaintenance.get(uuid);
    }

    private static PacketListener getScanListener(RecordCallback callback) {
        return sListenersForScan.get(callback);
    }

    /**
     * Returns the "PAIRING_MODE" flag only when the packet has a "parseMsd" bundle, MSD data with
     * the expected company id, and a type byte of 8, 9 or 10. In every other case it returns null,
     * and the record then omits "pairingMode".
     */
    private static Boolean getPairingMode(Bundle packet) {
        if (packet == null) {
            return null;
        }
        Bundle parseMsd = packet.getBundle("parseMsd");
        if (parseMsd == null) {
            return null;
        }
        Bundle parseDatas = packet.getBundle("parseDatas");
        if (parseDatas == null) {
            return null;
        }
        byte[] msd = parseDatas.getByteArray("MSD");
        if (msd == null || msd.length <= 3) {
            return null;
        }
        if (DataConvert.bytesToUnsignedShort(Arrays.copyOfRange(msd, 0, 2), DataConvert.DataConvertByteOrder.LITTLE_ENDIAN) != 526) {
            return null;
        }
        switch (msd[2]) {
            case 8:
            case 9:
            case 10:
                if (!parseMsd.containsKey("PAIRING_MODE")) {
                    return null;
                }
                return Boolean.valueOf(parseMsd.getBoolean("PAIRING_MODE", false));
            default:
                return null;
        }
    }

    /**
     * Below API level 31 no runtime check is made; from 31 on, both BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT must be granted.
     */
    protected static boolean checkBluetoothPermission() {
        boolean result;
        synchronized (OGSCManager.class) {
            OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.S);
            if (Build.VERSION.SDK_INT < 31) {
                result = true;
            } else {
                result = checkPermissions(new ArrayList<>(Arrays.asList("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")));
                OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.E, Boolean.valueOf(result));
            }
        }
        return result;
    }

    /**
     * Returns true only when every listed permission is granted, checkSelfPermission returning 0
     * (PERMISSION_GRANTED). With no context it returns true without checking.
     */
    private static boolean checkPermissions(List<String> permissions) {
        if (context == null) {
            OgscLog.logDetailWithTag(COMPONENT_NAME, DebugLog.eLogKind.M, "Unable to check permissions.(return true)");
            return true;
        }
        List<String> notGrantedPermissions = new ArrayList<>(permissions);
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == 0) {
                notGrantedPermissions.remove(permission);
            } else {
                OgscLog.logDetailWithTag(COMPONENT_NAME, DebugLog.eLogKind.M, permission, " is insufficient.");
            }
        }
        return notGrantedPermissions.isEmpty();
    }

    /**
     * Only the first call takes effect; later calls log and return. context is set at once, but
     * sInitialized becomes true only when the posted task runs, so calls made before then are
     * refused as uninitialized.
     */
    public static synchronized void initialize(Context ctx, SessionCallback sessionCallback) {
        synchronized (OGSCManager.class) {
            OgscLog.logDetailWithMethod(COMPONENT_NAME, "initialize", DebugLog.eLogKind.S);
            if (context == null) {
                final Context fContext = ctx;
                context = ctx;
                sMonitorCallback = sessionCallback;
                OgscPreferences.setContext(ctx);
                HandlerThread handlerThread = new HandlerThread("OGSC_MANAGER_CALLBACK");
                handlerThread.start();
                sCallbackHandler = new Handler(handlerThread.getLooper());
                // Registration, the ready flag and onConnected all run on the handler thread under
                // the class lock, so onConnected arrives once the manager already accepts calls.
                sCallbackHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (OGSCManager.class) {
                            OhqBleManager.getInstance(fContext).setBluetoothStateCallback(OGSCManager.sOhqBluetoothStateCallback);
                            OGSCManager.sInitialized = true;
                            OGSCManager.sMonitorCallback.onConnected(OGSCManager.context, new Bundle());
                        }
                    }
                });
            } else {
                OgscLog.logErrorWithMethod(COMPONENT_NAME, "initialize", DebugLog.eLogKind.M, "OGSCManager is already initialized.");
            }
            OgscLog.logDetailWithMethod(COMPONENT_NAME, "initialize", DebugLog.eLogKind.E);
        }
    }

    /**
     * Compares the received error indexes with those stored for uuid, stores any change, and
     * returns the counts to report. With nothing stored (both -1), any received index just becomes
     * the baseline and nothing is reported. Otherwise a changed index of 0 or more is stored, and
     * its count is reported only for an index of 1 or more. For example, stored 2 and received 3
     * stores 3 and returns "numberOfErrorUser1".
     */
    private static Bundle buildMonitoringStatus(String uuid, Bundle errorInfoBundle) {
        OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.E, uuid, ",", errorInfoBundle);
        Bundle nb = new Bundle();
        Bundle rb = new Bundle();
        int presentErrorIndex1 = OgscPreferences.getIntPreference(uuid, "error_index_number_user1", -1);
        int presentErrorIndex2 = OgscPreferences.getIntPreference(uuid, "error_index_number_user2", -1);
        int receivedErrorIndex1 = errorInfoBundle.getInt("error_index_number_user1", -1);
        int receivedErrorIndex2 = errorInfoBundle.getInt("error_index_number_user2", -1);
        if (!(presentErrorIndex1 == -1 && presentErrorIndex2 == -1)) {
            if (presentErrorIndex1 != receivedErrorIndex1 && receivedErrorIndex1 >= 0) {
                nb.putInt("error_index_number_user1", receivedErrorIndex1);
                if (receivedErrorIndex1 >= 1) {
                    rb.putInt("numberOfErrorUser1", errorInfoBundle.getInt("numberOfErrorUser1", 0));
                }
            }
            if (presentErrorIndex2 != receivedErrorIndex2 && receivedErrorIndex2 >= 0) {
                nb.putInt("error_index_number_user2", receivedErrorIndex2);
                if (receivedErrorIndex2 >= 1) {
                    rb.putInt("numberOfErrorUser2", errorInfoBundle.getInt("numberOfErrorUser2", 0));
                }
            }
        } else if (receivedErrorIndex1 != -1 || receivedErrorIndex2 != -1) {
            nb.putInt("error_index_number_user1", receivedErrorIndex1);
            nb.putInt("error_index_number_user2", receivedErrorIndex2);
        }
        if (nb.size() > 0) {
            OgscPreferences.storeDeviceInformation(uuid, nb);
            OgscLog.logWithTag(COMPONENT_NAME, DebugLog.eLogKind.M, nb);
        }
        OgscLog.logStateWithTag(COMPONENT_NAME, DebugLog.eLogKind.E, rb);
        return rb;
    }

    /**
     * Maps the advertised service UUIDs to an appliance type, checking the type 0 services first,
     * then types 1, 6 and 5, and builds the device through OGSCDeviceCreator. Returns null when
     * none of them is present.
     */
    private static OGSCDeviceOperations parseScanFilter(ArrayList<UUID> serviceList, OhqSession session) {
        int applianceType = -1;
        if (serviceList.contains(BleUuids.APPLIANCE_TYPE0_FIRST_SERVICE) || serviceList.contains(BleUuids.APPLIANCE_TYPE0_SECOND_SERVICE) || serviceList.contains(BleUuids.APPLIANCE_TYPE0_THIRD_SERVICE) || serviceList.contains(BleUuids.APPLIANCE_TYPE0_FOURTH_SERVICE) || serviceList.contains(BleUuids.APPLIANCE_TYPE0_FIFTH_SERVICE)) {
            applianceType = 0;
        } else if (serviceList.contains(BleUuids.APPLIANCE_TYPE1_SERVICE)) {
            applianceType = 1;
        } else if (serviceList.contains(BleUuids.APPLIANCE_TYPE6_SERVICE)) {
            applianceType = 6;
        } else if (!serviceList.contains(BleUuids.APPLIANCE_TYPE5_FIRST_SERVICE) && !serviceList.contains(BleUuids.APPLIANCE_TYPE5_SECOND_SERVICE)) {
            return null;
        } else {
            applianceType = 5;
        }
        return OGSCDeviceCreator.createDevice(applianceType, session);
    }
}
