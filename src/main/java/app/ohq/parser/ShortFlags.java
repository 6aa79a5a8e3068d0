/*
 * Reads exactly two bytes as a little-endian 16-bit value and stores bits 0-10 as 0/1 fields. Bits
 * 11-15 are dropped, and null or any other length gives null.
 */
package app.ohq.parser;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * Bits 0-10 of a two-byte little-endian flag field.
 */
public class ShortFlags {
    /**
     * These fields stay -1 only on objects not built by parse, which sets all eleven to 0 or 1.
     */
    public int bit0 = -1;
    public int bit1 = -1;
    public int bit2 = -1;
    public int bit3 = -1;
    public int bit4 = -1;
    public int bit5 = -1;
    public int bit6 = -1;
    public int bit7 = -1;
    public int bit8 = -1;
    public int bit9 = -1;
    public int bit10 = -1;

    public static ShortFlags parse(byte[] data) {
        if (data == null) return null;
        if (data.length != 2) return null;
        ShortFlags result = new ShortFlags();

        // A value of 0x0405 sets bit0, bit2 and bit10 and leaves the other eight fields at 0.
        int value = OHQStpUtilities.readUInt16Raw(data, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        result.bit0 = 1 & value >> 0;
        result.bit1 = 1 & value >> 1;
        result.bit2 = 1 & value >> 2;
        result.bit3 = 1 & value >> 3;
        result.bit4 = 1 & value >> 4;
        result.bit5 = 1 & value >> 5;
        result.bit6 = 1 & value >> 6;
        result.bit7 = 1 & value >> 7;
        result.bit8 = 1 & value >> 8;
        result.bit9 = 1 & value >> 9;
        result.bit10 = 1 & value >> 10;

        return result;
    }

}
