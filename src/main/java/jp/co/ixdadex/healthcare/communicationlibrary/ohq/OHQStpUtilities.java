/*
 * Static helpers that turn BLE byte arrays into lowercase hex text or integers, and split a 16-bit
 * value into an SFloat mantissa and exponent. The integer readers take an explicit byte order. The
 * 8- and 16-bit readers come in two forms: readUInt8 and readUInt16 extend the top byte's sign,
 * while the Raw variants and readUInt32 never go negative.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

public abstract class OHQStpUtilities {
    public enum OHQStpByteOrder {
        LITTLE_ENDIAN,
        BIG_ENDIAN,
    }

    /**
     * Masks to 0..255 and left-pads to two characters: byte -1 gives "ff", byte 10 gives "0a".
     */
    public static String toHexByte(byte value) {
        StringBuilder sb = new StringBuilder();
        String hexString = Integer.toHexString(value & 0xff);
        if (hexString.length() == 1) {
            sb.append("0");
        }
        sb.append(hexString);
        return sb.toString();
    }

    /**
     * Formats the same way as toHexString. A null input returns null, and an empty array returns
     * "".
     */
    public static String toHex(byte[] byteValues){
        if (byteValues == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteValues.length; i++) {
            String hexString = Integer.toHexString(byteValues[i] & 0xff);
            if (hexString.length() == 1) {
                sb.append("0");
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Builds the string byte by byte through toHexByte; output matches toHex.
     */
    public static String toHexString(byte[] byteValues){
        if (byteValues == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte byteValue : byteValues) {
            sb.append(toHexByte(byteValue));
        }
        return sb.toString();
    }

    // Sign-extends from the most significant byte
    private static int readUnsigned(byte[] byteValue, final int length, final OHQStpByteOrder endian) {
        int result = 0;
        if (byteValue.length < length) {
            throw new IllegalArgumentException("byte length is illegal");
        }
        if (endian == OHQStpByteOrder.LITTLE_ENDIAN) {
            // In little-endian order the most significant byte is the last one read. Starting the
            // result at -1 makes it negative: {0xFF,0xFF} gives -1, while {0x34,0x12} gives
            // 0x1234.
            if ((byteValue[length -1]) < 0) {
                result = -1;
            }
            for (int i = length -1; i >= 0; i--) {
                result = (result << 8) + (byteValue[i] & 0xff);
            }
            return result;
        }
        // In big-endian order the first byte is the most significant, so its sign decides the
        // starting value.
        if ((byteValue[0]) < 0) {
            result = -1;
        }
        for (int i = 0; i < length; i++) {
            result = (result << 8) + (byteValue[i] & 0xff);
        }
        return result;
    }

    /**
     * Builds the value without sign extension, so {0xFF,0xFF} gives 65535. Only the first length
     * bytes are read, and a shorter array throws.
     */
    private static int readUnsignedRaw(byte[] byteValue, final int length, final OHQStpByteOrder endian) {
        int result = 0;
        if (byteValue.length < length) {
            throw new IllegalArgumentException("byte length is illegal");
        }
        if (endian == OHQStpByteOrder.LITTLE_ENDIAN) {
            for (int i = length -1; i >= 0; i--) {
                result = (result << 8) + (byteValue[i] & 0xff);
            }
            return result;
        }

        for (int i = 0; i < length; i++) {
            result = (result << 8) + (byteValue[i] & 0xff);
        }
        return result;
    }

    /**
     * Uses a long so all 32 bits stay unsigned: {0x78,0x56,0x34,0x12} little-endian gives
     * 0x12345678. An array shorter than 4 bytes throws ArrayIndexOutOfBoundsException.
     */
    public static long readUInt32(byte[] byteValue, final OHQStpByteOrder endian) {
        long result = 0;
        int i;
        if (endian == OHQStpByteOrder.LITTLE_ENDIAN) {
            for (i = 3; i >= 0; i--) {
                result = (result << 8) + (byteValue[i] & 0xff);
            }
            return result;
        }
        for (i = 0; i < 4; i++) {
            result = (result << 8) + (byteValue[i] & 0xff);
        }
        return result;
    }

    /**
     * Sign-extended, so byte 0xFF returns -1; readUInt8Raw returns 255 for the same byte.
     */
    public static int readUInt8(byte value) {
        return readUnsigned(new byte[] { value }, 1, OHQStpByteOrder.LITTLE_ENDIAN);
    }

    public static int readUInt8Raw(byte value) {
        return readUnsignedRaw(new byte[] { value }, 1, OHQStpByteOrder.LITTLE_ENDIAN);
    }

    public static int readUInt16(byte[] byteValue, final OHQStpByteOrder endian) {
        return readUnsigned(byteValue, 2, endian);
    }

    public static int readUInt16Raw(byte[] byteValue, final OHQStpByteOrder endian) {
        return readUnsignedRaw(byteValue, 2, endian);
    }

    /**
     * The masks below drop any sign extension from readUInt16, so only the 16 raw bits matter.
     */
    public static SFloat readSFloat(byte[] byteValue, final OHQStpByteOrder endian) {
        int val = readUInt16(byteValue, endian);

        // The low 12 bits hold the mantissa and the high 4 bits hold the exponent; each field is
        // two's complement.
        int mantissa = val & 0xFFF;
        int exponent = (val >> 12) & 0xF;

        // Example: raw value 0xF07B has exponent nibble 0xF, which becomes -(16-15) = -1.
        if ((exponent & 0x08) != 0) {
            exponent = -(0x10 - exponent);
        }
        // For the same 0xF07B, the mantissa field 0x07B has bit 11 clear, so it stays 123. A field
        // of 0xFFF would become -1.
        if ((mantissa & 0x800) != 0) {
            mantissa = -(0x1000 - mantissa);
        }

        return new SFloat(mantissa, exponent);
    }

    /**
     * Holds the decoded fields only; no scaling is applied to produce a value.
     */
    public static class SFloat {
        public long mantissa;
        public int exponent;

        public SFloat(final long mantissa, final int exponent) {
            this.mantissa = mantissa;
            this.exponent = exponent;
        }
    }
}
