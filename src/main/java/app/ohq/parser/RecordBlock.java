/*
 * Parses exactly fifteen bytes at fixed offsets: a ModeFlags byte, a 16-bit length at 1-2, a
 * DeviceInfo2 at 3-9, a 16-bit count at 10-11, an SFloat at 12-13 and two nibbles from byte 14.
 * Null or any other length gives null.
 */
package app.ohq.parser;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * Fixed 15-byte record.
 */
public class RecordBlock {
    public ModeFlags header = null;
    public int length = -1;
    public DeviceInfo2 info = null;
    public int count = -1;
    public OHQStpUtilities.SFloat checksum = null;
    public int flagsLow = -1;
    public int flagsHigh = -1;

    public static RecordBlock parse(byte[] data) {
        if (data == null) return null;
        if (data.length != 15) return null;
        RecordBlock result = new RecordBlock();

        result.header = new ModeFlags(OHQStpUtilities.readUInt8Raw(data[0]));
        result.length = OHQStpUtilities.readUInt16Raw(Arrays.copyOfRange(data, 1, 3),
                OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        result.info = DeviceInfo2.parse(Arrays.copyOfRange(data, 3, 10));
        result.count = OHQStpUtilities.readUInt16(Arrays.copyOfRange(data, 10, 12),
                OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        result.checksum = OHQStpUtilities.readSFloat(Arrays.copyOfRange(data, 12, 14),
                OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);

        byte flags = data[14];

        // Masking after sign extension keeps only the byte's own bits: 0xA5 gives flagsLow 5 and
        // flagsHigh 10.
        result.flagsLow = flags & 0x0f;
        result.flagsHigh = (flags & 0xf0) >> 4;

        return result;
    }
}
