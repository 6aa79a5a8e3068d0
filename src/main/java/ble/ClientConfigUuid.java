package ble;

import java.util.UUID;

/**
 * Client Characteristic Configuration descriptor, written to turn notifications or indications on.
 */
public final class ClientConfigUuid {
    private ClientConfigUuid() {
    }

    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
