/*
 * Reads a variable-length record: one header byte, three two-byte SFloat values, then optional
 * parts in a fixed order selected by header bits 1 to 4. An offset walks the array and each part
 * is length-checked before it is read, so a short array yields null rather than a partial record.
 * Parts whose bit is clear stay null or -1, and bytes past the last part are ignored.
 */
package app.ohq.parser;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * A header byte and three values, followed by optional fields
 * whose presence is given by the header bits.
 */
public class ExtendedRecord {
    public HeaderFlags header = null;
    public OHQStpUtilities.SFloat firstWord = null;
    public OHQStpUtilities.SFloat secondWord = null;
    public OHQStpUtilities.SFloat thirdWord = null;
    public DeviceInfo2 extraBlock = null;
    public OHQStpUtilities.SFloat fourthWord = null;
    /**
     * Stays -1 unless header bit3 is set.
     */
    public int index = -1;
    public StatusFlags optional = null;

    public static ExtendedRecord parse(byte[] data) {
        if (data == null) return null;
        ExtendedRecord result = new ExtendedRecord();
        byte header[];
        int offset = 0;

        if (data.length < 1) return null;
        header = Arrays.copyOfRange(data, offset, offset + 1);
        int headerByte = OHQStpUtilities.readUInt8Raw(header[0]);
        result.header = new HeaderFlags(headerByte);
        offset += 1;

        byte[] value;
        if (data.length < offset + 2) return null;
        value = Arrays.copyOfRange(data, offset, offset + 2);
        result.firstWord = OHQStpUtilities.readSFloat(value, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        offset += 2;

        if (data.length < offset + 2) return null;
        value = Arrays.copyOfRange(data, offset, offset + 2);
        result.secondWord = OHQStpUtilities.readSFloat(value, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        offset += 2;

        if (data.length < offset + 2) return null;
        value = Arrays.copyOfRange(data, offset, offset + 2);
        result.thirdWord = OHQStpUtilities.readSFloat(value, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        offset += 2;

        // Header bit0 is never tested here. Example: header 0x0A (bits 1 and 3) needs 15 bytes:
        // seven fixed bytes, this block at offsets 7-13, and the index at offset 14.
        if (result.header.bit1 == 1) {
            if (data.length < offset + 7) return null;
            value = Arrays.copyOfRange(data, offset, offset + 7);
            // Given exactly seven bytes, DeviceInfo2.parse does not return null here.
            result.extraBlock = DeviceInfo2.parse(value);
            offset += 7;
        }

        if (result.header.bit2 == 1) {
            if (data.length < offset + 2) return null;
            value = Arrays.copyOfRange(data, offset, offset + 2);
            result.fourthWord = OHQStpUtilities.readSFloat(value, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
            offset += 2;
        }

        if (result.header.bit3 == 1) {
            if (data.length < offset + 1) return null;
            result.index = OHQStpUtilities.readUInt8Raw(data[offset]);
            offset += 1;
        }

        // Two bytes must be present, only the first one is read.
        if (result.header.bit4 == 1) {
            if (data.length < offset + 2) return null;
            value = Arrays.copyOfRange(data, offset, offset + 2);
            int optionalInt = OHQStpUtilities.readUInt8Raw(value[0]);
            // StatusFlags splits this byte into bits 0, 1, 2 and 5 and a two-bit mode from bits
            // 3-4; offset is not advanced after this last part.
            result.optional = new StatusFlags(optionalInt);
        }

        return result;
    }
}
