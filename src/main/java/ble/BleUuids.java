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

    private static UUID sig(int number) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", number));
    }

    /**
     * The code gives no value for the vendor services below; these are placeholders, distinct from
     * each other and from every SIG number (the BLE stand-in in stubs/ advertises the same ones).
     */
    private static UUID vendor(int number) {
        return UUID.fromString(String.format("5ec00000-0000-4000-8000-%012x", number));
    }

    // Bluetooth SIG services
    public static final UUID serviceUuid = sig(0x1800);
    public static final UUID CURRENT_TIME_SERVICE = CTS_SERVICE;
    public static final UUID DEVICE_INFORMATION_SERVICE = sig(0x180A);
    public static final UUID DIS_SERVICE = DEVICE_INFORMATION_SERVICE;
    public static final UUID GLUCOSE_SERVICE = sig(0x1808);
    public static final UUID GLS_SERVICE = GLUCOSE_SERVICE;
    public static final UUID BATTERY_SERVICE = sig(0x180F);
    public static final UUID BAS_SERVICE = BATTERY_SERVICE;
    public static final UUID BLOOD_PRESSURE_SERVICE = sig(0x1810);
    public static final UUID BLS_SERVICE = BLOOD_PRESSURE_SERVICE;
    public static final UUID PLX_SERVICE = sig(0x1822);
    public static final UUID PLXS_SERVICE = PLX_SERVICE;

    // Vendor services: the WL (OGSC) service is the one the app scans by
    public static final UUID WL_SERVICE = ORIGINAL_SERVICE_UUID;
    public static final UUID WL_SERVICE_SECONDARY = SUBSTITUTE_SERVICE_UUID;
    public static final UUID SERVICE_1 = vendor(0x01);
    public static final UUID SERVICE_2 = vendor(0x02);
    public static final UUID GLS_EX_SERVICE = vendor(0x03);
    public static final UUID PLX_SERVICE_ALT = vendor(0x04);
    public static final UUID PLXS_SERVICE_ALT = PLX_SERVICE_ALT;

    // Advertised services that tell OGSCManager which device kind it meets (parseScanFilter)
    public static final UUID APPLIANCE_TYPE0_FIRST_SERVICE = WL_SERVICE;
    public static final UUID APPLIANCE_TYPE0_SECOND_SERVICE = WL_SERVICE_SECONDARY;
    public static final UUID APPLIANCE_TYPE0_THIRD_SERVICE = vendor(0x05);
    public static final UUID APPLIANCE_TYPE0_FOURTH_SERVICE = vendor(0x06);
    public static final UUID APPLIANCE_TYPE0_FIFTH_SERVICE = vendor(0x07);
    public static final UUID APPLIANCE_TYPE1_SERVICE = GLUCOSE_SERVICE;
    public static final UUID APPLIANCE_TYPE5_FIRST_SERVICE = PLX_SERVICE;
    public static final UUID APPLIANCE_TYPE5_SECOND_SERVICE = PLX_SERVICE_ALT;
    public static final UUID APPLIANCE_TYPE6_SERVICE = GLS_EX_SERVICE;

    // The services OhqBleManager's scanner filters on
    public static final UUID FIRST_SCAN_SERVICE_UUID = APPLIANCE_TYPE0_FIRST_SERVICE;
    public static final UUID SECOND_SCAN_SERVICE_UUID = APPLIANCE_TYPE0_SECOND_SERVICE;
    public static final UUID THIRD_SCAN_SERVICE_UUID = APPLIANCE_TYPE0_THIRD_SERVICE;
    public static final UUID FOURTH_SCAN_SERVICE_UUID = APPLIANCE_TYPE0_FOURTH_SERVICE;
    public static final UUID FIFTH_SCAN_SERVICE_UUID = APPLIANCE_TYPE0_FIFTH_SERVICE;
    public static final UUID SIXTH_SCAN_SERVICE_UUID = APPLIANCE_TYPE1_SERVICE;
    public static final UUID SEVENTH_SCAN_SERVICE_UUID = APPLIANCE_TYPE5_FIRST_SERVICE;
    public static final UUID EIGHTH_SCAN_SERVICE_UUID = APPLIANCE_TYPE5_SECOND_SERVICE;
}
