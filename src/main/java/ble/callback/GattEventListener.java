/*
 * Declares the callbacks a listener receives for GATT events on a Bluetooth LE connection:
 * connection state and MTU changes, characteristic and descriptor reads and writes, characteristic
 * changes, descriptor values with their PDU, notification changes, received values and RSSI
 * readings. Most methods carry an int status; onCharacteristicChanged, onValueReceived and
 * onRssiRead carry none.
 */
package ble.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface GattEventListener {

    void onConnectionStateChange(BluetoothGatt gatt, BluetoothDevice device, int status ,int newState);

    void onMtuChanged(int mtuSize, int status);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status);

    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status);

    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic);

    void onDescriptorValue(BluetoothGattDescriptor descriptor, int status, byte[] pdu);

    void onCharacteristicNotify(BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] switchOffBuffer, int status);

    void onValueReceived(BluetoothGattCharacteristic chara, byte[] value);

    void onRssiRead(int rssi);
}
