/*
 * Reads a flag byte and a 16-bit little-endian value, then steps through optional fields in the
 * order of bits 7, 0, 1, 2, 3, 4 and 6. The order fixes the offsets, so every set bit tested
 * before bit1 moves where second is read. A short array gives null, and bit5 is never tested.
 */
package app.ohq.parser;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

public class FlagRecord2 {
    public ExtendedFlags9 flags = null;
    public int first = -1;
    /**
     * Stays -1 when flag bit1 is clear.
     */
    public int second = -1;

    public static FlagRecord2 parse(byte[] data) {
        if (data == null) return null;
        FlagRecord2 result = new FlagRecord2();
        int offset = 0;

        if (data.length < offset + 1) return null;
        result.flags = new ExtendedFlags9(OHQStpUtilities.readUInt8Raw(data[offset]));
        offset += 1;

        if (data.length < offset + 2) return null;
        result.first = OHQStpUtilities.readUInt16Raw(Arrays.copyOfRange(data, offset, offset + 2), OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        offset += 2;

        // Optional fields are only length-checked and skipped, except the one under bit1.
        if (result.flags.bit7 != 0) {
            if (data.length < offset + 1) return null;
            offset += 1;
        }

        if (result.flags.bit0 != 0) {
            if (data.length < offset + 1) return null;
            offset += 1;
            if (data.length < offset + 2) return null;
            offset += 2;
        }

        // Example: flags 0x83 (bits 7, 0 and 1) put second at offset 3 + 1 + 3 = 7, so at least 8
        // bytes are needed.
        if (result.flags.bit1 != 0) {
            if (data.length < offset + 1) return null;
            result.second = OHQStpUtilities.readUInt8(data[offset]);
            offset += 1;
        }

        if (result.flags.bit2 != 0) {
            if (data.length < offset + 1) return null;
            offset += 1;
        }

        if (result.flags.bit3 != 0) {
            if (data.length < offset + 2) return null;
            offset += 1;
            if (data.length < offset + 2) return null;
            offset += 2;
        }

        if (result.flags.bit4 != 0) {
            if (data.length < offset + 1) return null;
            offset += 1;
            if (data.length < offset + 2) return null;
            offset += 2;
        }

        if (result.flags.bit6 != 0) {
            if (data.length < offset + 2) return null;
            offset += 2;
        }

        return result;
    }
}
