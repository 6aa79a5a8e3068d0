package ble.callback;

import ble.BleCharacteristic;

/**
 * Transforms data for a characteristic.
 */
public interface ByteTransform {
    /**
     * Gets the characteristic with the data, so output can differ per characteristic.
     */
    byte[] transform(BleCharacteristic characteristic, byte[] data);
}
