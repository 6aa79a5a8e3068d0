/*
 * Flag bits 0 and 1 decide whether bytes 2-3 hold a 16-bit value and whether the next three bytes
 * hold a 24-bit one; the other decoded bits are not used here. A length check comes before each
 * read, so a short array returns null.
 */
package app.ohq.parser;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * A two-byte flag field followed by an optional 16-bit value
 * and an optional 24-bit value.
 */
public class VariableRecord {
    public ControlFlags5 flags = null;
    /**
     * Stays 0 both when bit0 is clear and when the value read is zero.
     */
    public int value = 0;
    public long longValue = 0;

    public static VariableRecord parse(byte[] data) {
        if (data == null) return null;
        VariableRecord result = new VariableRecord();
        byte []bytes;
        int offset = 0;

        if (data.length < offset + 2) return null;
        int flags = OHQStpUtilities.readUInt16Raw(data, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        result.flags = new ControlFlags5(flags);
        offset += 2;

        if (result.flags.bit0 == 1) {
            if (data.length < offset + 2) return null;
            bytes = Arrays.copyOfRange(data, offset, offset + 2);
            result.value = OHQStpUtilities.readUInt16Raw(bytes, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
            offset += 2;
        }

        // 24-bit value, padded to four bytes.
        if (result.flags.bit1 == 1) {
            // Example: flags 0x0003 need 7 bytes, with this value at bytes 4-6; with flags 0x0002
            // it sits at bytes 2-4.
            if (data.length < offset + 3) return null;
            byte[] aux = new byte[4];
            System.arraycopy(data, offset, aux, 0, 3);
            aux[3] = 0;
            result.longValue = OHQStpUtilities.readUInt32(aux, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
            offset += 3;
        }

        return result;
    }
}
