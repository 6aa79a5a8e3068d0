package app.ohq.parser;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * Holds the text that OHQStpUtilities produces from the raw bytes.
 */
public class TextRecord {
    public String text = null;

    /**
     * Null input returns null and toHex is never called. Any other array, including an empty one, is
     * passed to toHex as it is.
     */
    public static TextRecord parse(byte[] data) {
        if (data == null) return null;
        TextRecord result = new TextRecord();
        result.text = OHQStpUtilities.toHex(data);
        return result;
    }
}
