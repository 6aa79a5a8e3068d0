/*
 * Reads a flag byte, a 16-bit length at bytes 1-2 and a seven-byte DeviceInfo2 at bytes 3-9, then
 * optional parts for flag bits 0, 1 and 3, in that order. Each part is length-checked before it is
 * read, so a short array gives null, and absent parts stay null or -1. readLength gets the length
 * alone, without parsing the rest.
 */
package app.ohq.parser;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * A flag byte, a length and a seven-byte block, followed by optional
 * fields whose presence is given by the flag bits.
 */
public class ExtendedRecordB {
    public ControlFlags flags = null;
    public int length = -1;
    public DeviceInfo2 info = null;
    public int optionalWord = -1;
    public OHQStpUtilities.SFloat block = null;
    public int lowNibble = -1, highNibble = -1;
    public WideFlags extra = null;

    /**
     * Returns -1 for null or for fewer than three bytes; otherwise it reads the same bytes 1-2
     * that parse stores in length.
     */
    public static int readLength(byte[] data) {
        if (data == null) return -1;
        if (data.length < 3) return -1;
        return OHQStpUtilities.readUInt16Raw(Arrays.copyOfRange(data, 1, 3),
                OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
    }

    public static ExtendedRecordB parse(byte[] data) {
        if (data == null) return null;
        ExtendedRecordB result = new ExtendedRecordB();
        byte header[];
        int offset = 0;

        if (data.length < offset + 1) return null;
        header = Arrays.copyOfRange(data, offset, offset + 1);
        result.flags = new ControlFlags(OHQStpUtilities.readUInt8Raw(header[0]));
        offset += 1;

        byte[] value;
        if (data.length < offset + 2) return null;
        value = Arrays.copyOfRange(data, offset, offset + 2);
        result.length = OHQStpUtilities.readUInt16Raw(value, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        offset += 2;

        if (data.length < offset + 7) return null;
        value = Arrays.copyOfRange(data, offset, offset + 7);
        result.info = DeviceInfo2.parse(value);
        offset += 7;

        // Example: flags 0x0B (bits 0, 1 and 3) require 10 + 2 + 3 + 2 = 17 bytes. Bit2 and bit4
        // are never tested.
        if (result.flags.bit0 != 0) {
            if (data.length < offset + 2) return null;
            value = Arrays.copyOfRange(data, offset, offset + 2);
            result.optionalWord = OHQStpUtilities.readUInt16(value, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
            offset += 2;
        }

        if (result.flags.bit1 != 0) {
            if (data.length < offset + 2) return null;
            value = Arrays.copyOfRange(data, offset, offset + 2);
            result.block = OHQStpUtilities.readSFloat(value, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
            offset += 2;

            if (data.length < offset + 1) return null;
            // The byte is sign-extended when it is masked, but the masks keep only its own bits:
            // 0xF3 gives lowNibble 3 and highNibble 15.
            byte flags = data[offset];
            result.lowNibble = flags & 0x0f;
            result.highNibble = (flags & 0xf0) >> 4;
            offset += 1;
        }

        if (result.flags.bit3 != 0) {
            if (data.length < offset + 2) return null;
            value = Arrays.copyOfRange(data, offset, offset + 2);
            // offset is left unchanged after this last part.
            result.extra = new WideFlags(OHQStpUtilities.readUInt16(value, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN));
        }

        return result;
    }
}
