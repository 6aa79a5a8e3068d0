/*
 * Reads a byte-order marker from the first byte of an array, then lets the supplied Parser read
 * the remaining bytes. It returns that same object.
 */
package app.serial;

import filelog.FileLogger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class Deserializer {
    public static <T extends Parser> T deserialize(byte[] data, T object) {
        // Null input and a failed parse both give null, so a caller cannot tell which happened.
        if(data == null) return null;

        try {
            ByteBuffer bb = ByteBuffer.wrap(data);

            // the first byte selects the byte order: 0 means big endian,
            // anything else little endian.
            if (bb.get() == 0) {
                bb.order(ByteOrder.BIG_ENDIAN);
            } else {
                bb.order(ByteOrder.LITTLE_ENDIAN);
            }

            object.parse(bb);

            return object;
        } catch (BufferUnderflowException e) {
            FileLogger.errorWithThrowable("Deserializer", "Deserialize error", e);
            return null;
        }
    }

    public interface Parser {
        ByteBuffer parse(ByteBuffer bb);
    }
}
