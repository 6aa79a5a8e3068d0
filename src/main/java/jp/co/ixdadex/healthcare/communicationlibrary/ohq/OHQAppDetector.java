/*
 * Keeps per-device counts of Bluetooth ACTION_UUID and ACL-connected broadcasts in a private
 * SharedPreferences file, where each key is a device address and each value is a JSON object
 * holding both counters. A single lazily built instance registers a broadcast receiver on the
 * application context. For each such broadcast from an address registered with addDevice, the
 * record is read back, incremented and written again. addAddress and removeAddress maintain two
 * in-memory suppression sets, one per detection type; while an address is in a set, its broadcasts
 * of that type are not counted. resetDevice zeroes both counters without unregistering the
 * address.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OHQAppDetector {
    /**
     * The constant names double as the JSON keys written by saveDeviceInfo and read by
     * getDeviceInfo, so renaming one makes already stored counts unreadable under the new key.
     */
    protected enum DetectionType{
        BROADCAST_ACTION_UUID,
        BROADCAST_ACL_CONNECTED,
    }

    private final SharedPreferences prefs;
    /**
     * Addresses whose ACTION_UUID broadcasts are not counted; every access synchronizes on the set
     * itself, and aclAddresses below follows the same rule.
     */
    private final Set uuidAddresses = new HashSet();
    private final Set aclAddresses = new HashSet();

    /**
     * Process-wide instance built by getInstance, so the receiver is registered only once.
     */
    private static OHQAppDetector instance;

    private OHQAppDetector(Context context){
        OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.S);

        // Counters live in this preference file rather than in memory, so they survive process
        // restarts.
        prefs = context.getSharedPreferences("OHQAppDetector", Context.MODE_PRIVATE);

        // Registration happens during construction, so counting starts as soon as the first
        // getInstance call returns.
        registerReceiver(context);
        OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.E);
    }

    /**
     * Read-modify-write of one counter: it loads the stored record, bumps the field for the given
     * type, and saves the whole record back. Addresses never added through addDevice are skipped,
     * so broadcasts from unknown devices leave no trace. The receiver calls this while holding the
     * lock of the matching suppression set.
     */
    private void recordDetection(final String address, final DetectionType type) {
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.S, address, ",", type);
        if (type == null) {
            throw new IllegalArgumentException("DetectionType is illegal.");
        }
        final DeviceInfo2 info = getDeviceInfo(address);
        if (info == null) {
            OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.E, "unregistered address");
            return;
        }

        switch (type) {

            case BROADCAST_ACTION_UUID:
                info.actionUuidCount++;
                break;
            case BROADCAST_ACL_CONNECTED:
                info.aclConnectedCount++;
                break;
            default:
                break;
        }
        saveDeviceInfo(info);

        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.E);
    }

    /**
     * In-memory copy of one stored record; changes to its fields take effect only when it is
     * passed to saveDeviceInfo.
     */
    public static class DeviceInfo2 {

        public String address;
        public int actionUuidCount = 0;
        public int aclConnectedCount = 0;

        public DeviceInfo2(String address) {
            this.address = address;
        }

        @Override
        public String toString() {
            return "DeviceInfo{" +
                    "address='" + address + '\'' +
                    ", actionUuidCnt=" + actionUuidCount +
                    ", aclConnectedCnt=" + aclConnectedCount +
                    '}';
        }
    }

    /**
     * Synchronized so that two concurrent first calls cannot build two instances and register the
     * receiver twice.
     */
    public static synchronized OHQAppDetector getInstance(Context context) {
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.S);
        if(OHQAppDetector.instance == null) {
            OHQAppDetector.instance = new OHQAppDetector(context);
        }
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.E);
        return OHQAppDetector.instance;
    }

    // Counts UUID and ACL-connected broadcasts for registered devices, except for addresses currently suppressed.
    private final BroadcastReceiver detectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.S);
            final String action = intent.getAction();
            final BluetoothDevice device;
            // From API 33 the typed getParcelableExtra overload is used; older releases only offer
            // the untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
            } else {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            }
            // A broadcast without a device extra carries no address to count, so it is dropped.
            if (device == null) {
                 OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.E, "BluetoothDevice is null");
                return;
            }
            final String address = device.getAddress();

            // Only the two actions added to the filter are counted; anything else falls through to
            // default.
            switch (action) {
                case BluetoothDevice.ACTION_UUID: {
                    synchronized (uuidAddresses) {
                        // The contains check and the count run under the set's lock, so addAddress
                        // or removeAddress cannot change suppression for this type midway through.
                        if (!uuidAddresses.contains(address)) {
                            OhqLog.logMethodInfo("OHQAppDetector", "mDetectionReceiver:onReceive"
                                    , DebugLog.eLogKind.M, "ACTION_UUID ", address);
                            recordDetection(address, DetectionType.BROADCAST_ACTION_UUID);
                        }
                    }
                } break;
                case BluetoothDevice.ACTION_ACL_CONNECTED: {
                    synchronized (aclAddresses) {
                        if (!aclAddresses.contains(address)) {
                            OhqLog.logMethodInfo("OHQAppDetector", "mDetectionReceiver:onReceive"
                                    , DebugLog.eLogKind.M, "ACTION_ACL_CONNECTED ", address);
                            recordDetection(address, DetectionType.BROADCAST_ACL_CONNECTED);
                        }
                    }
                } break;
                default:
                    break;
            }
            OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.E);
        }
    };

    private void registerReceiver(Context context) {
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.S);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_UUID);
        // API 33 introduced the overload that takes an export flag, and RECEIVER_EXPORTED is
        // passed there. Registering on the application context ties the receiver to the
        // application rather than to the caller's component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(detectionReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(detectionReceiver, filter);
        }
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.E);
    }

    // Stores the counters as a JSON string keyed by the device address.
    private void saveDeviceInfo(DeviceInfo2 deviceInfo) {
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.S);
        OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.M, deviceInfo);
        SharedPreferences.Editor editor = prefs.edit();
        JSONObject jsonObject = new JSONObject();
        try {
            // Counters are stored as strings; JSONObject.getInt in getDeviceInfo converts them
            // back, so "3" reads as 3.
            jsonObject.put(DetectionType.BROADCAST_ACTION_UUID.name(),
                    String.valueOf(deviceInfo.actionUuidCount));
            jsonObject.put(DetectionType.BROADCAST_ACL_CONNECTED.name(),
                    String.valueOf(deviceInfo.aclConnectedCount));
        } catch (JSONException e) {
        	OhqLog.logMethodTrace("OHQAppDetector", "save", DebugLog.eLogKind.M,
	        		String.format("save End %s : %s, %s", e.getClass().getSimpleName() ,e.getCause() ,e.getMessage()));
            // On a JSON error nothing is written, and the previously stored record stays as it
            // was.
            return;
        }
        editor.putString(deviceInfo.address, jsonObject.toString());
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so an
        // immediate getDeviceInfo already sees the new values.
        editor.apply();

        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.E);
    }

    public void addDevice(String address) {
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.S);
        OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.M, "addDevice", address);
        // Only the first registration creates a zeroed record. Adding an existing address keeps
        // its counts, and a null address is ignored.
        if(address != null && !prefs.contains(address)) {
            DeviceInfo2 info = new DeviceInfo2(address);
            saveDeviceInfo(info);
            OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.E);
        }
    }

    public void resetDevice(String address){
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.S);
        OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.M, address);
        // An unregistered address stays unregistered rather than being created with zero counts.
        DeviceInfo2 info = getDeviceInfo(address);
        if(null == info){
            return;
        }
        info.actionUuidCount = 0;
        info.aclConnectedCount = 0;
        saveDeviceInfo(info);
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.E);
    }

    public DeviceInfo2 getDeviceInfo(String address) {
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.S);
        OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.M, address);
        // Returns null for an unregistered address, which lets callers tell unknown devices apart
        // from devices with zero counts.
        if(!prefs.contains(address)) {
            OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.E, "unregistered address");
            return null;
        }
        DeviceInfo2 deviceInfo =  new DeviceInfo2(address);
        try {
            JSONObject jsonObject = new JSONObject(prefs.getString(address, ""));
            deviceInfo.actionUuidCount = jsonObject.getInt(DetectionType.BROADCAST_ACTION_UUID.name());
            deviceInfo.aclConnectedCount = jsonObject.getInt(DetectionType.BROADCAST_ACL_CONNECTED.name());
        } catch (JSONException e) {
        	OhqLog.logMethodTrace("OHQAppDetector", "getDeviceInfo", DebugLog.eLogKind.M,
	        		String.format("%s : %s, %s", e.getClass().getSimpleName() ,e.getCause() ,e.getMessage()));
        }

        OhqLog.logTag("OHQAppDetector", DebugLog.eLogKind.M, deviceInfo);
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.E);
        return deviceInfo;
    }

    /**
     * Lifts suppression for one detection type so that broadcasts of that type from this address
     * are counted again. Removing an address that is not suppressed changes nothing.
     */
    public void removeAddress(final String address, final DetectionType type) {
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.S, address, ",", type);
        if (type == null) {
            throw new IllegalArgumentException("DetectionType is illegal.");
        }

        switch (type) {
            case BROADCAST_ACTION_UUID:
                synchronized (uuidAddresses) {
                    uuidAddresses.remove(address);
                }
                break;
            case BROADCAST_ACL_CONNECTED:
                synchronized (aclAddresses) {
                    aclAddresses.remove(address);
                }
                break;
            default:
                break;
        }
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.E);
    }

    /**
     * Suppresses counting of one detection type for this address until removeAddress is called.
     * Adding the same address twice is harmless because the set keeps a single copy.
     */
    public void addAddress(final String address, final DetectionType type) {
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.S, address, ",", type);
        if (type == null) {
            throw new IllegalArgumentException("DetectionType is illegal.");
        }

        switch (type) {
            case BROADCAST_ACTION_UUID:
                synchronized (uuidAddresses) {
                    uuidAddresses.add(address);
                }
                break;
            case BROADCAST_ACL_CONNECTED:
                synchronized (aclAddresses) {
                    aclAddresses.add(address);
                }
                break;
            default:
                break;
        }
        OhqLog.logTagEntry("OHQAppDetector", DebugLog.eLogKind.E);
    }
}
