/*
 * Splits exactly seven bytes into six fields: a 16-bit little-endian value from bytes 0-1, then
 * one field each from bytes 2 to 6. Null or any other length gives null, never a partly filled
 * object. ExtendedRecord, ExtendedRecordB, LongRecord and RecordBlock each pass it a seven-byte
 * slice.
 */
package app.ohq.parser;

import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * Seven-byte block: a little-endian 16-bit value followed by five unsigned bytes.
 */
public class DeviceInfo2 {
    public int id = -1;
    public int type = -1;
    public int level = -1;
    public int status = -1;
    public int count = -1;
    public int checksum = -1;

    public static DeviceInfo2 parse(byte[] data) {
        if (data == null) return null;
        if (data.length != 7) return null;
        DeviceInfo2 result = new DeviceInfo2();
        result.id = OHQStpUtilities.readUInt16Raw(Arrays.copyOfRange(data, 0, 2),
                OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        result.type = OHQStpUtilities.readUInt8Raw(data[2]);
        result.level = OHQStpUtilities.readUInt8Raw(data[3]);
        result.status = OHQStpUtilities.readUInt8Raw(data[4]);
        result.count = OHQStpUtilities.readUInt8Raw(data[5]);
        result.checksum = OHQStpUtilities.readUInt8Raw(data[6]);
        return result;
    }
}
