package common;

/**
 * Keys of the device-information bundle that OHQBleWlpDevice fills from the Device Information
 * service and that its callers request (the WLP device id under the service name, the firmware
 * data for updates). Each key names the characteristic of the same name in
 * ble.BleCharacteristicUuids.
 */
public final class DeviceInfoKey {
    private DeviceInfoKey() {
    }

    public static final String FIRST_TEXT_INFO = "FIRST_TEXT_INFO";
    public static final String SECOND_TEXT_INFO = "SECOND_TEXT_INFO";
    public static final String THIRD_TEXT_INFO = "THIRD_TEXT_INFO";
    public static final String HEX_INFO = "HEX_INFO";
}
