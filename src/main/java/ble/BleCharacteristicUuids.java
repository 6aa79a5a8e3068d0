/*
 * Defines the characteristic UUIDs as constants. sig places a 16-bit Bluetooth SIG assigned number
 * into the Bluetooth base UUID, and vendor places a small index into a fixed prefix. Some
 * constants are second names for another constant's UUID object, so equals and == both match
 * either name.
 */
package ble;

import java.util.UUID;

/**
 * Characteristic UUIDs of the BLE layer (Bluetooth SIG assigned numbers).
 */
public final class BleCharacteristicUuids {
    private BleCharacteristicUuids() {
    }

    /**
     * This is written out in full rather than built with sig, but it is the same string
     * sig(0x2A2B) would produce.
     */
    public static final UUID CURRENT_TIME = UUID.fromString("00002a2b-0000-1000-8000-00805f9b34fb");
    /** New Alert, the notify-only characteristic of the alert notification service. */
    public static final UUID CANS_CHARACTERISTIC = UUID.fromString("00002a46-0000-1000-8000-00805f9b34fb");

    private static UUID sig(int number) {
        // Pads the number to four lowercase hex digits, so sig(0x2A19) gives
        // 00002a19-0000-1000-8000-00805f9b34fb. Only numbers up to 0xFFFF fit that four-digit
        // group.
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", number));
    }

    /** Placeholders for the vendor characteristics, whose values the code does not give (see BleUuids). */
    private static UUID vendor(int number) {
        // Adds 0x100 to the index and pads the sum to twelve hex digits, so vendor(0x01) gives
        // 5ec00000-0000-4000-8000-000000000101 and vendor(0x14) ends in 000000000114.
        return UUID.fromString(String.format("5ec00000-0000-4000-8000-%012x", 0x100 + number));
    }

    // Bluetooth SIG characteristics
    public static final UUID deviceName = sig(0x2A00);
    public static final UUID BATTERY_LEVEL = sig(0x2A19);
    public static final UUID BLOOD_PRESSURE_MEASUREMENT = sig(0x2A35);
    public static final UUID BLOOD_PRESSURE_FEATURE = sig(0x2A49);
    public static final UUID GLUCOSE_MEASUREMENT = sig(0x2A18);
    public static final UUID GLUCOSE_MEASUREMENT_CONTEXT = sig(0x2A34);
    public static final UUID GLUCOSE_FEATURE = sig(0x2A51);
    public static final UUID RECORD_ACCESS_CONTROL_POINT = sig(0x2A52);
    /** PLX spot-check measurement, the record app.ohq.parser.LongRecord reads. */
    public static final UUID PLX_MEASUREMENT = sig(0x2A5E);
    public static final UUID PLX_FEATURE = sig(0x2A60);

    // Device Information service, in the order OHQBleWlpDevice reads them
    public static final UUID SYSTEM_ID = sig(0x2A23);
    public static final UUID SERIAL_NUMBER_STRING = sig(0x2A25);
    /**
     * HEX_INFO and FIRST_TEXT_INFO hold the very same UUID instances as SYSTEM_ID and
     * SERIAL_NUMBER_STRING.
     */
    public static final UUID HEX_INFO = SYSTEM_ID;
    public static final UUID FIRST_TEXT_INFO = SERIAL_NUMBER_STRING;
    public static final UUID SECOND_TEXT_INFO = sig(0x2A26);
    public static final UUID THIRD_TEXT_INFO = sig(0x2A28);
    public static final UUID SKIPPED_INFO_1 = sig(0x2A29);
    public static final UUID SKIPPED_INFO_2 = sig(0x2A24);
    public static final UUID SKIPPED_INFO_3 = sig(0x2A27);
    public static final UUID SKIPPED_INFO_4 = sig(0x2A2A);
    public static final UUID SKIPPED_INFO_5 = sig(0x2A50);

    // Vendor characteristics
    public static final UUID SYSTEM_COM = vendor(0x01);
    public static final UUID COM_IN_1 = vendor(0x02);
    public static final UUID COM_IN_2 = vendor(0x03);
    public static final UUID COM_IN_3 = vendor(0x04);
    public static final UUID COM_IN_4 = vendor(0x05);
    public static final UUID COM_OUT_1 = vendor(0x06);
    public static final UUID COM_OUT_2 = vendor(0x07);
    public static final UUID COM_OUT_3 = vendor(0x08);
    public static final UUID COM_OUT_4 = vendor(0x09);
    public static final UUID COM_IN_HIGH_RELIABILITY = vendor(0x0A);
    public static final UUID COM_OUT_HIGH_RELIABILITY = vendor(0x0B);
    public static final UUID STREAMING = vendor(0x0C);
    public static final UUID STREAMING_HIGH_RELIABILITY = vendor(0x0D);
    public static final UUID PAIRING_CHARACTERISTIC = vendor(0x0E);
    public static final UUID GLS_EX_REQUEST = vendor(0x0F);
    public static final UUID GLS_EX_RESPONSE = vendor(0x10);
    public static final UUID GLS_EX_DATE_TIME = vendor(0x11);
    /**
     * The _ALT constants come from the vendor range, so they never equal
     * RECORD_ACCESS_CONTROL_POINT, PLX_MEASUREMENT or PLX_FEATURE.
     */
    public static final UUID RECORD_ACCESS_CONTROL_POINT_ALT = vendor(0x12);
    public static final UUID PLX_MEASUREMENT_ALT = vendor(0x13);
    public static final UUID PLX_FEATURE_ALT = vendor(0x14);
}
