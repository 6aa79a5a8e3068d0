/*
 * Wraps one platform GATT descriptor, keeps a back reference to the BleCharacteristic that created
 * it, and holds a locally set value guarded by the instance monitor. The UUID-based tag built in
 * the constructor labels its log lines, and each accessor except getValue logs the descriptor UUID
 * before returning.
 */
package ble;

import android.bluetooth.BluetoothGattDescriptor;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public class BleDescriptor {

    private final BluetoothGattDescriptor descriptor;
    private final BleCharacteristic characteristic;
    private final String tag;
    private byte[] value = null;

    protected BleDescriptor(BluetoothGattDescriptor descriptor, BleCharacteristic characteristic) {
        BleLog.logStart("BLEDescriptor", DebugLog.eLogKind.S);
        String logUuid = (descriptor == null) ? "null" : String.valueOf(descriptor.getUuid());
        BleLog.logEntry("BLEDescriptor", "constructor", DebugLog.eLogKind.M, logUuid);
        tag = "BLEDescriptor(" + logUuid + ")";
        this.descriptor = descriptor;
        this.characteristic = characteristic;
        BleLog.logStart("BLEDescriptor", DebugLog.eLogKind.E);
    }
    
    public BleCharacteristic getCharacteristic() {
        BleLog.logStart(tag, DebugLog.eLogKind.SE, this.descriptor.getUuid());
        return this.characteristic;
    }

    /**
     * Protected, so only this package and subclasses reach the platform object.
     */
    protected BluetoothGattDescriptor getDescriptor() {
        BleLog.logStart(tag, DebugLog.eLogKind.SE, this.descriptor.getUuid());
        return this.descriptor;
    }

    public String getUuidString() {
        BleLog.logStart(tag, DebugLog.eLogKind.SE, this.descriptor.getUuid());
        return this.descriptor.getUuid().toString();
    }

    public synchronized byte[] getValue() {
        BleLog.logSimple(tag, DebugLog.eLogKind.SE, "value=[", DataConvert.hexEncode(value), "]");
        return this.value;
    }

    public synchronized byte[] setValue(byte[] value) {
        BleLog.logStart(tag, DebugLog.eLogKind.S);
        // The field gets one copy of the argument and the caller gets a second, separate copy, so
        // neither the caller's array nor the returned one shares storage with the field.
        this.value = (value != null) ? value.clone() : null;
        BleLog.logStart(tag, DebugLog.eLogKind.M, "value=[", DataConvert.hexEncode(this.value), "]");
        BleLog.logStart(tag, DebugLog.eLogKind.E);
        return (value != null) ? value.clone() : null;
    }
}
