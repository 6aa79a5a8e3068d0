/*
 * Maps raw codes to their group code and keeps small code sets with membership checks. codeMap is
 * an anonymous HashMap subclass filled in its instance initializer. It is not wrapped, so it stays
 * mutable, and INDEX_MAP refers to the same instance. Each is* method wraps its Integer array in a
 * list view and scans it linearly.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Index code lookup table and code sets.
 */
public class IndexCode {

    /** Maps each code to its index code. */
    public static final Map codeMap = new HashMap() {
        {
            // Keys and values are boxed Integers in a raw map; get returns null for any code that
            // is not listed.
            put(0x0001, 1);
            put(0x0002, 1);
            put(0x0003, 1);
            // Codes either map to themselves or to a shared group code, e.g. get(0x0123) returns
            // 0x0101 and get(0x0117) returns 0x0105.
            put(0x0101, 0x0101);
            put(0x0123, 0x0101);
            put(0x0103, 0x0103);
            put(0x0104, 0x0104);
            put(0x0106, 0x0106);
            put(0x0124, 0x0106);
            put(0x0107, 0x0107);
            put(0x0108, 0x0108);
            put(0x0105, 0x0105);
            put(0x0113, 0x0105);
            put(0x0115, 0x0105);
            put(0x0117, 0x0105);
            put(0x0119, 0x0119);
            put(0x011B, 0x0119);
            put(0x011D, 0x0119);
            put(0x011F, 0x0119);
            put(0x012E, 0x012E);
            put(0x012F, 0x012F);
            put(0x0131, 0x0131);
            put(0x0201, 0x0201);
            put(0x0202, 0x0202);
            put(0x0204, 0x0204);
            put(0x0206, 0x0206);
            put(0x0221, 0x0221);
            put(0x0222, 0x0222);
            put(0x0224, 0x0224);
            put(0x0240, 0x0240);
            put(0x0243, 0x0243);
            put(0x0404, 0x0404);
            put(0x0405, 0x0405);
            put(0x0406, 0x0406);
            put(0x0501, 0x0501);
            put(0x0502, 0x0501);
            // 0xF002 falls outside the 0x05xx range of its neighbours but still resolves to the
            // 0x0501 group.
            put(0xF002, 0x0501);
            put(0x0601, 0x0601);
            put(0x0602, 0x0601);
            put(0x0901, 0x0901);
            put(0x1013, 0x1013);
            put(0x102F, 0x1013);
            put(0x1302, 0x1302);
        }
    };

    /**
     * These are exactly the two keys that codeMap sends to 0x0106.
     */
    public static final Integer[] extendedCodes = new Integer[]{
            0x0106, 0x0124
    };

    public static final int[] knownCodes = new int[]{
            0x0001, 0x0002, 0x0003, 0x0004, 0x0006, 0x0007, 0x0008, 0x0023, 0x0033
    };

    // The code map and the extended code set under the names callers use.
    public static final Map INDEX_MAP = codeMap;
    /**
     * This is the same array instance as extendedCodes, so a change made through either name shows
     * in both isExtended and this field.
     */
    public static final Integer[] ECG_WAVE_MI_MS_INDEXES = extendedCodes;

    public static final int[] PANEL_INDEX_CODES = new int[]{
            0x0001, 0x0002, 0x0003
    };

    public static final Integer[] basicCodes = new Integer[]{
            0x0001, 0x0002, 0x0003
    };

    public static final Integer[] storageCodes = new Integer[]{
            0x0101, 0x0110, 0x0123
    };

    public static final Integer[] alertCodes = new Integer[]{
            0x0126, 0x0127, 0x0128, 0x0129
    };

    public static final Integer[] singleCodeList = new Integer[]{
            0x0103
    };

    /** Whether the code is in {@link #basicCodes}. */
    public static boolean isBasic(int code) {
        // The int argument is autoboxed and matched by equals, e.g. isBasic(0x0002) is true and
        // isBasic(0x0004) is false, although 0x0004 is in knownCodes.
        return Arrays.asList(basicCodes).contains(code);
    }

    /** Whether the code is in {@link #extendedCodes}. */
    public static final boolean isExtended(int code) {
        // For example, isExtended(0x0124) returns true and isExtended(0x0123) returns false.
        return Arrays.asList(extendedCodes).contains(code);
    }

    /** Whether the code is in {@link #singleCodeList}. */
    public static boolean isSingle(int code) {
        return Arrays.asList(singleCodeList).contains(code);
    }

    /** Whether the code is in {@link #storageCodes}. */
    public static boolean isStorage(int code) {
        return Arrays.asList(storageCodes).contains(code);
    }
}
