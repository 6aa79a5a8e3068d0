package ble;

import java.util.UUID;

/**
 * Service UUIDs of the BLE layer. CTS and the alert notification service are Bluetooth SIG
 * services.
 */
public final class BleUuids {
    private BleUuids() {
    }

    public static final UUID CTS_SERVICE = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");
    public static final UUID CANS_SERVICE = UUID.fromString("00001811-0000-1000-8000-00805f9b34fb");
    /** The vendor service the app scans its devices by (DataTransferService). */
    public static final UUID ORIGINAL_SERVICE_UUID = UUID.fromString("ecbe3980-c9a2-11e1-b1bd-0002a5d5c51b");
    /**
     * Service some devices expose in place of ORIGINAL_SERVICE_UUID. The code gives no value for
     * it; this one is a placeholder that matches no other service here.
     */
    public static final UUID SUBSTITUTE_SERVICE_UUID = UUID.fromString("ecbe3980-c9a2-11e1-b1bd-0002a5d5c51c");
}
