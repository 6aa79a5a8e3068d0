/*
 * Wraps one platform GATT characteristic together with its owning service, a list of BleDescriptor
 * wrappers built once in the constructor, and a locally held value. The constructor walks the
 * platform descriptors, skips null entries and passes this object to each wrapper as its parent,
 * so a characteristic and its descriptors reach each other both ways. getValue and setValue share
 * the instance monitor, and the UUID-based tag built in the constructor labels the instance's log
 * lines.
 */
package ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public class BleCharacteristic {
    private final BluetoothGattCharacteristic characteristic;
    /**
     * Raw list of BleDescriptor, filled only in the constructor and not changed afterwards.
     */
    private final ArrayList descriptors;
    private final BleService service;
    private final String logTag;
    private byte[] value = null;

    protected BleCharacteristic(BluetoothGattCharacteristic characteristic, BleService service) {
        BleLog.logStart("BLECharacteristic", DebugLog.eLogKind.S);

        // A null characteristic still yields an object, tagged "BLECharacteristic(null)", with an
        // empty descriptor list.
        String logUuid = (characteristic == null) ? "null" : String.valueOf(characteristic.getUuid());
        BleLog.logEntry("BLECharacteristic", "constructor", DebugLog.eLogKind.M, logUuid);
        logTag = "BLECharacteristic(" + logUuid + ")";
        this.characteristic = characteristic;
        this.service = service;
        descriptors = new ArrayList();

        if (characteristic != null) {
            for (BluetoothGattDescriptor gattDescriptor : characteristic.getDescriptors()) {
                if (gattDescriptor == null) {
                    BleLog.logNote("BLECharacteristic", "constructor", DebugLog.eLogKind.M, "descriptor is null.");
                    continue;
                }
                descriptors.add(new BleDescriptor(gattDescriptor, this));
            }
        }
        BleLog.logSimple("BLECharacteristic", DebugLog.eLogKind.M, "descriptor's num = " , descriptors.size());

        BleLog.logStart("BLECharacteristic", DebugLog.eLogKind.E);
    }

    // Returns every descriptor when no UUIDs are given.
    public BleDescriptor[] getDescriptorsByUuid(UUID[] uuids) {
        BleLog.logStart(logTag, DebugLog.eLogKind.S);
        ArrayList target;
        if (uuids != null && uuids.length != 0) {
            target = new ArrayList();
            // Matching runs per requested UUID, in the order given, on case-insensitive string
            // forms. A UUID listed twice returns its descriptors twice, and {B, A} returns B's
            // descriptors before A's.
            for (UUID uuid : uuids) {
                Iterator it = descriptors.iterator();
                while (it.hasNext()) {
                    BleDescriptor descriptor = (BleDescriptor) it.next();
                    if (uuid.toString().equalsIgnoreCase(descriptor.getUuidString())) {
                        target.add(descriptor);
                    }
                }
            }
        } else {
            target = descriptors;
        }
        // In the no-UUID case the internal list itself is converted, but toArray builds a new
        // array, so callers cannot change the list through the result.
        BleDescriptor[] result = (BleDescriptor[]) target.toArray(new BleDescriptor[0]);
        BleLog.logStart(logTag, DebugLog.eLogKind.E);
        return result;
    }

    public BleService getService() {
        BleLog.logStart(logTag, DebugLog.eLogKind.SE);
        return this.service;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        BleLog.logStart(logTag, DebugLog.eLogKind.SE);
        return this.characteristic;
    }

    public int getProperties() {
        BleLog.logStart(logTag, DebugLog.eLogKind.S);
        int result = characteristic.getProperties();
        BleLog.logStart(logTag, DebugLog.eLogKind.M, characteristic.getUuid(), "property:0x", Integer.toHexString(result));

        BleLog.logStart(logTag, DebugLog.eLogKind.E);
        return result;
    }

    public String getUuidString() {
        BleLog.logStart(logTag, DebugLog.eLogKind.SE);
        return this.characteristic.getUuid().toString();
    }

    public synchronized byte[] getValue() {
        BleLog.logSimple(logTag, DebugLog.eLogKind.SE, "value=[", DataConvert.hexEncode(this.value), "]");
        return this.value;
    }

    public synchronized byte[] setValue(byte[] value) {
        BleLog.logStart(logTag, DebugLog.eLogKind.S);
        // Stores a copy, so later edits to the caller's array leave the held value unchanged; null
        // clears the value. The stored array itself is returned.
        this.value = (value != null) ? value.clone() : null;
        BleLog.logStart(logTag, DebugLog.eLogKind.M, "value=[", DataConvert.hexEncode(this.value), "]");

        BleLog.logStart(logTag, DebugLog.eLogKind.E);
        return this.value;
    }
}
