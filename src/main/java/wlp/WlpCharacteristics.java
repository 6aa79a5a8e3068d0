package wlp;

/**
 * Keys of the WLP device details that OGSCWlpDevice asks for (getDeviceDetails) when the device
 * supports firmware update: the firmware-update control and data characteristics.
 */
public final class WlpCharacteristics {
    private WlpCharacteristics() {
    }

    public static final String FIRMWARE_UPDATE_CONTROL = "FIRMWARE_UPDATE_CONTROL";
    public static final String FIRMWARE_UPDATE_DATA = "FIRMWARE_UPDATE_DATA";
}
