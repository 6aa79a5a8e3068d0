/*
 * Decodes all bytes as UTF-8. Malformed sequences become U+FFFD, an empty array gives an empty
 * string, and null gives null.
 */
package app.ohq.parser;

import java.nio.charset.StandardCharsets;

/**
 * This class is designed to process strings
 */
public class Utf8Record {
    public String text = null;

    public static Utf8Record parse(byte[] data) {
        if (data == null) return null;
        Utf8Record result = new Utf8Record();
        result.text = new String(data, StandardCharsets.UTF_8);
        return result;
    }
}
