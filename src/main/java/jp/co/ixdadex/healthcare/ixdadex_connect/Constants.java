/*
 * Gathers static code lists, timing values and keys that the rest of the app reads directly. The
 * UPPER_CASE fields near the end point to the same array and list instances as the earlier fields
 * rather than copying them. For that reason, writing an element through either name changes what
 * both names return.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect;

import java.util.Arrays;
import java.util.List;

/**
 * Shared constant values and code lists.
 */
public class Constants {

    public static final int[] typeCodesA = new int[]{
            0x0001, 0x0002, 0x0003
    };

    public static String[] deviceNames = new String[]{
            "caomei2", "putao", "putaoPF2", "NXPI", "Sirius"
    };

    public static final int[] intervals = new int[]{
            1, 2, 3, 5, 8
    };

    public static final int[] thresholds = new int[]{
            0, 99, 100
    };

    public static final List vitalNames = Arrays.asList(new String[]{
            "VITAL_1", "VITAL_2", "VITAL_3"
    });

    /**
     * This is a raw list of boxed Integers from Arrays.asList. contains(int) autoboxes and
     * compares by equals, and add or remove throws because the list is fixed-size.
     */
    public static final List dataCodes = Arrays.asList(
            0x1002, 0x1012, 0x1013, 0x1014, 0x1015, 0x1016, 0x1017, 0x1018, 0x1019, 0x101A,
            0x101B, 0x101C, 0x101D, 0x102F, 0x1034, 0x1081, 0x1082, 0x1083, 0x1084, 0x1085,
            0x1086, 0x1087, 0x1088, 0x1089, 0x108A
    );

    public static String vitalSyncKey = "b_sync_vital";

    public static String dataKey = "b_16";

    /**
     * This list and secondaryCodes overlap on 0x1082, 0x1084, 0x1088 and 0x108A, so a code can
     * match both lists.
     */
    public static final List primaryCodes = Arrays.asList(
            0x1013, 0x1014, 0x1015, 0x101B, 0x101C, 0x1082, 0x1084, 0x108A, 0x1088
    );

    public static final List secondaryCodes = Arrays.asList(
            0x1081, 0x1082, 0x1083, 0x1084, 0x1085, 0x1087, 0x108A, 0x1088, 0x1089, 0x1086
    );

    public static final List singleCode = Arrays.asList(new Integer[]{0x1014});

    /**
     * The entries are not sorted, so indexOf returns a position in this declared order.
     */
    public static final List categoryCodes = Arrays.asList(new Integer[]{
            0, 16, 1, 2, 19, 5, 6, 4, 9
    });

    public static final int[] typeFlagsA = new int[]{
            0x0101, 0x0112, 0x0123
    };

    public static final int[] typeFlagsB = new int[]{
            0x0101, 0x0110, 0x0112, 0x0122, 0x0123, 0x0124, 0x0125
    };

    /** Runtime Bluetooth permissions. */
    public static final String[] bluetoothPermissions = new String[]{
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"
    };

    public static String triggerAction = "data_transfer_trigger";

    /**
     * These three states are distinct non-final ints and hold the same values as the final
     * HMS_STATUS constants below.
     */
    public static int stateIdle = 0;

    public static int stateBusy = 1;

    public static int stateDone = 2;

    public static final Long longTimeout = 2000L;

    public static final Long delay1000 = 1000L;

    public static final Long delay500 = 500L;

    public static final Long retryInterval = 300L;

    public static final Long pollInterval = 300L;

    public static final Long timeoutValue = 4600L;

    /**
     * Each of these codes is also in secondaryCodes and in dataCodes.
     */
    public static final List fallbackCodes = Arrays.asList(new Integer[]{
            0x1081, 0x1084, 0x1088, 0x1089, 0x108A
    });

    // The same lists and values under the names callers use.
    public static final String[] BLE_PERMISSIONS = bluetoothPermissions;
    /**
     * All four permission names share one array instance, so an element written through any of
     * them is seen through all of them.
     */
    public static final String[] BLE_SCAN_PERMISSIONS = bluetoothPermissions;
    public static final String[] BLUETOOTH_PERMISSIONS = bluetoothPermissions;
    public static final String[] PERMISSIONS_API_31 = bluetoothPermissions;
    public static final List ECG_DATA_INDEX_LIST = dataCodes;
    public static final List blePrimaryIndices = primaryCodes;
    public static final List USER_INPUT_INDEX = secondaryCodes;
    public static final int[] CORRECTED_DATA_TYPES = typeCodesA;
    public static final int[] SERVICE_INDEX_IDS = typeCodesA;
    public static final int[] MEASURE_ERROR_CODES = thresholds;
    public static final int HMS_STATUS_UNSET = 0;
    public static final int HMS_STATUS_ON = 1;
    public static final int HMS_STATUS_OFF = 2;
}
