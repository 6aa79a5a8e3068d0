package ble;

import java.util.UUID;

/**
 * Characteristic UUIDs of the BLE layer (Bluetooth SIG assigned numbers).
 */
public final class BleCharacteristicUuids {
    private BleCharacteristicUuids() {
    }

    public static final UUID CURRENT_TIME = UUID.fromString("00002a2b-0000-1000-8000-00805f9b34fb");
    /** New Alert, the notify-only characteristic of the alert notification service. */
    public static final UUID CANS_CHARACTERISTIC = UUID.fromString("00002a46-0000-1000-8000-00805f9b34fb");
}
