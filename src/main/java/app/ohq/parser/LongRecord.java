/*
 * Reads a flag byte and two SFloat values, then up to four optional parts chosen by flag bits 0-3
 * in that order: a seven-byte DeviceInfo2, a 16-bit value wrapped in ValueWithFlag, a 24-bit value
 * and a final SFloat. The offset advances past each part after a length check, so a short array
 * gives null. Flag bit4 is decoded but never tested.
 */
package app.ohq.parser;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * A flag byte and two values, followed by optional fields
 * whose presence is given by the flag bits.
 */
public class LongRecord {
    public Flags5 flags = null;
    public OHQStpUtilities.SFloat first = null;
    public OHQStpUtilities.SFloat second = null;
    public DeviceInfo2 header = null;
    public ValueWithFlag extra = null;
    /**
     * Stays 0 when flag bit2 is clear, so a value read as zero and an absent value look the same.
     */
    public long longValue = 0;
    public OHQStpUtilities.SFloat last = null;

    public static LongRecord parse(byte[] data) {
        if (data == null) return null;
        LongRecord result = new LongRecord();
        byte []bytes;
        int offset = 0;

        if (data.length < offset + 1) return null;
        bytes = Arrays.copyOfRange(data, offset, offset + 1);
        int flags = OHQStpUtilities.readUInt8Raw(bytes[0]);
        result.flags = new Flags5(flags);
        offset += 1;

        if (data.length < offset + 2) return null;
        bytes = Arrays.copyOfRange(data, offset, offset + 2);
        result.first = OHQStpUtilities.readSFloat(bytes, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        offset += 2;

        if (data.length < offset + 2) return null;
        bytes = Arrays.copyOfRange(data, offset, offset + 2);
        result.second = OHQStpUtilities.readSFloat(bytes, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        offset += 2;

        // Example: flags 0x0F need 5 + 7 + 2 + 3 + 2 = 19 bytes, while flags 0x00 need only 5.
        if (result.flags.bit0 == 1) {
            if (data.length < offset + 7) return null;
            bytes = Arrays.copyOfRange(data, offset, offset + 7);
            result.header = DeviceInfo2.parse(bytes);
            offset += 7;
        }

        if (result.flags.bit1 == 1) {
            if (data.length < offset + 2) return null;
            bytes = Arrays.copyOfRange(data, offset, offset + 2);
            int maxi = OHQStpUtilities.readUInt16Raw(bytes, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
            // ValueWithFlag keeps the raw value together with its bit 9.
            result.extra = new ValueWithFlag(maxi);
            offset += 2;
        }

        // 24-bit value, padded to four bytes.
        if (result.flags.bit2 == 1) {
            if (data.length < offset + 3) return null;
            byte[] aux = new byte[4];
            // Read little-endian, bytes 01 02 03 00 give 0x030201 = 197121; with the fourth byte
            // zero, the result cannot exceed 16777215.
            System.arraycopy(data, offset, aux, 0, 3);
            aux[3] = 0;
            result.longValue = OHQStpUtilities.readUInt32(aux, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
            offset += 3;
        }

        if (result.flags.bit3 == 1) {
            if (data.length < offset + 2) return null;
            bytes = Arrays.copyOfRange(data, offset, offset + 2);
            result.last = OHQStpUtilities.readSFloat(bytes, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
            offset += 2;
        }

        return result;
    }
}
