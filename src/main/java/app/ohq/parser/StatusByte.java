/*
 * Wraps exactly one byte as the value readUInt8Raw returns for it. Null or any other length gives
 * null.
 */
package app.ohq.parser;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * Holds a single unsigned byte value.
 */
public class StatusByte {
    public int value = -1;

    public static StatusByte parse(byte[] data) {
        if (data == null) return null;
        if (data.length != 1) return null;
        StatusByte result = new StatusByte();
        result.value = OHQStpUtilities.readUInt8Raw(data[0]);
        return result;
    }
}
