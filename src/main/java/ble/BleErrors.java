package ble;

/**
 * Status codes of the BLE layer and the device libraries above it, as StatusInfo.getCode()
 * reports them. Where BleDevice creates a status itself the value is the code it uses (0 success,
 * 1 Bluetooth unsupported, 2 Bluetooth off, 6 disconnected, 9 connect timeout, 12 event cannot be
 * called); the code gives no value for the others, so they are distinct codes of this class.
 */
public final class BleErrors {
    private BleErrors() {
    }

    public static final long BLE_ERROR_KIND_SUCCESS = 0;
    public static final long btUnsupportedError = 1;
    public static final long BLE_HARDWARE_UNMOUNTED = btUnsupportedError;
    public static final long btOffError = 2;
    public static final long BLUETOOTH_DISABLED = btOffError;
    public static final long UNEXPECTED_DISCONNECT = 6;
    public static final long CONNECTION_LOST = 9;
    public static final long BLE_LIBRARY_IS_BUSY = 12;

    public static final long LINK_LOSS = 0x100;
    public static final long ABORTED = 0x101;
    /**
     * A link the device ended after a finished session: StatusInfo.isZeroCode reads only the low 32
     * bits, so these count as success (the device information is then stored) while telling the case.
     */
    public static final long DISCONNECT_AFTER_SETTING = 0x100000000L;
    public static final long DISCONNECTED_AFTER_SUCCESS = 0x200000000L;
    /** Read by EcgManager as a scan that ended normally: the status of a scan ended by stopScan (BleManager hands 14). */
    public static final long BLE_ERROR_NOT_READY = 14;
    public static final long BLE_LOCATION_SETTING_DISABLED = 0x105;
    public static final long SCAN_ALREADY_STARTED = 0x106;
    public static final long NOT_CALL_INIT_MANAGER = 0x107;
    public static final long OPERATION_CANCELED = 0x108;
    /** The status BleManager hands a scan's listener when stopScan ends that scan (BleScanObject.stop). */
    public static final long STOP_SCAN_WITHOUT_SCAN = 14;
    public static final long STOP_SCAN_BY_CONNECT = 0x10A;
    public static final long MULTI_MSD_ERROR = 0x10B;
    public static final long NO_MSD_ERROR = 0x10C;
    public static final long NON_SUPPORT_ANDROID_VER = 0x10D;
    public static final long currentSysCommand = 0x10E;
    public static final long previousSysCommand = 0x10F;
    public static final long nextSysCommand = 0x110;
    public static final long status100 = 0x111;
    public static final long status101 = 0x112;
    public static final long status101Alt = 0x113;
    public static final long status108 = 0x114;
    public static final long status600 = 0x115;
    public static final long status601 = 0x116;
    public static final long wlExBlockList = 0x117;
}
