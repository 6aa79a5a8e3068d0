/*
 * Turns exactly two bytes into a BitFlags6 from their little-endian 16-bit value. Only bits 0-5
 * are kept, and null or any other length gives null.
 */
package app.ohq.parser;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * Two-byte little-endian flag field.
 */
public class FlagsRecord {
    public BitFlags6 flags = null;

    public static FlagsRecord parse(byte[] data) {
        if (data == null) return null;
        if (data.length != 2) return null;
        FlagsRecord result = new FlagsRecord();
        result.flags = new BitFlags6(OHQStpUtilities.readUInt16(data, OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN));
        return result;
    }
}
