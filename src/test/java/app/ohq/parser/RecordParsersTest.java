/*
 * Exercises the static parse methods of several record classes with hand-built byte arrays,
 * checking both the decoded fields and the rejection of input with the wrong length. Every input
 * is built with bytes(), so values above 0x7F can be written as plain hex literals. The tests
 * share nothing except that helper, and DateTimeRecord.toBytes is checked both in a round trip and
 * against an exact byte layout.
 */
package app.ohq.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDateTime;

import org.junit.Test;

/**
 * Decoding rules of the OHQ record parsers: little-endian fields, unsigned bytes, optional
 * fields gated by flag bits, and null for records of the wrong length.
 */
public class RecordParsersTest {

    /**
     * Keeps only the low eight bits of each int, so 0xFF becomes the byte -1 and 0x80 becomes
     * -128. The parsers must read them back as unsigned for the assertions below to hold.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void deviceInfoReadsLittleEndianIdAndUnsignedBytes() {
        // The id 0x1234 comes out only if 0x34, 0x12 is read low byte first. The bytes 0x80 and
        // 0xFF must come back as 128 and 255, not as negative values.
        DeviceInfo2 info = DeviceInfo2.parse(bytes(0x34, 0x12, 0x80, 0xFF, 1, 2, 3));
        assertEquals(0x1234, info.id);
        assertEquals(128, info.type);
        assertEquals(255, info.level);
        // The checksum is the last of the seven bytes, here 3.
        assertEquals(3, info.checksum);
        // One byte short of seven, so parse returns null instead of throwing.
        assertNull(DeviceInfo2.parse(bytes(1, 2, 3, 4, 5, 6)));
    }

    @Test
    public void dateTimeRoundTripsAndFallsBackOnInvalidFields() {
        LocalDateTime time = LocalDateTime.of(2024, 2, 29, 23, 59, 58);
        // toBytes followed by parse gives back the same value, including a leap day and the last
        // seconds of a day.
        assertEquals(time, DateTimeRecord.parse(DateTimeRecord.toBytes(time)).dateTime);
        // A month byte of 13 is out of range, so parse returns the fixed fallback value instead of
        // null or an exception.
        assertEquals(LocalDateTime.of(1, 1, 1, 0, 0, 0),
                DateTimeRecord.parse(bytes(0xE8, 0x07, 13, 1, 0, 0, 0, 1, 0, 0)).dateTime);
        // Nine zero bytes are one fewer than the ten that toBytes writes, so parse returns null.
        assertNull(DateTimeRecord.parse(new byte[9]));
    }

    @Test
    public void longRecordReadsOnlyTheFieldsItsFlagsAnnounce() {
        // flags 0x06: bit1 (2-byte value) and bit2 (24-bit value); bit0 and bit3 absent.
        LongRecord record = LongRecord.parse(bytes(0x06, 0x72, 0xF0, 0x05, 0x00, 0x00, 0x02, 0xFF, 0xFF, 0xFF));
        // The two bytes 0x72, 0xF0 give mantissa 114 (0x072, the low 12 bits) and exponent -1 (the
        // high nibble 0xF read as a signed 4-bit value).
        assertEquals(114, record.first.mantissa);
        assertEquals(-1, record.first.exponent);
        // Flag bit0 is clear, so header stays null.
        assertNull(record.header);
        assertEquals(0x0200, record.extra.value);
        // bit9 is 1 because bit 9 of 0x0200 is set.
        assertEquals(1, record.extra.bit9);
        // Three 0xFF bytes come back as the positive long 0xFFFFFF, so the 24-bit value is read
        // unsigned.
        assertEquals(0xFFFFFFL, record.longValue);
        // Flag bit3 is clear, so last stays null.
        assertNull(record.last);
        // The 24-bit field is announced but cut short.
        assertNull(LongRecord.parse(bytes(0x04, 0, 0, 0, 0, 1, 2)));
    }

    @Test
    public void flagRecordSkipsFieldsInWireOrder() {
        // flags 0x82: bit7 field (1 byte) is skipped before the bit1 field is read.
        FlagRecord2 record = FlagRecord2.parse(bytes(0x82, 0x10, 0x00, 0x55, 0x7F));
        assertEquals(0x10, record.first);
        // second is the final byte, 0x7F, so the parser stepped over the skipped bit7 byte before
        // reading it.
        assertEquals(0x7F, record.second);
        // Without the last byte, the field that bit1 announces is missing, so parse returns null.
        assertNull(FlagRecord2.parse(bytes(0x82, 0x10, 0x00, 0x55)));
    }

    @Test
    public void recordBlockSplitsTheLastByteIntoNibbles() {
        // From these 15 bytes: length is 15 from the second byte, count is 0x0102 from 0x02, 0x01
        // read low byte first, and the final byte 0xA3 splits into low nibble 3 and high nibble
        // 10.
        RecordBlock block = RecordBlock.parse(bytes(0x01, 0x0F, 0x00, 1, 0, 2, 3, 4, 5, 6, 0x02, 0x01, 0, 0, 0xA3));
        assertEquals(15, block.length);
        assertEquals(0x0102, block.count);
        assertEquals(3, block.flagsLow);
        assertEquals(10, block.flagsHigh);
        // info is a nested DeviceInfo2 parsed from the seven bytes that start at the fourth byte;
        // their leading 1, 0 give id 1.
        assertEquals(1, block.info.id);
        // Fourteen bytes is one fewer than the block needs, so parse returns null.
        assertNull(RecordBlock.parse(new byte[14]));
    }

    @Test
    public void extendedRecordNeedsTheNibbleByteOfItsBit1Group() {
        // Flags 0x02 set bit1, whose group ends with the nibble byte 0x5A. The second byte gives
        // length 10.
        byte[] withNibble = bytes(0x02, 10, 0, 1, 0, 0, 0, 0, 0, 0, 0x01, 0x00, 0x5A);
        ExtendedRecordB record = ExtendedRecordB.parse(withNibble);
        assertEquals(10, record.length);
        assertEquals(1, record.block.mantissa);
        // 0x5A splits into low nibble 0xA and high nibble 0x5.
        assertEquals(0xA, record.lowNibble);
        assertEquals(0x5, record.highNibble);
        byte[] withoutNibble = new byte[withNibble.length - 1];
        System.arraycopy(withNibble, 0, withoutNibble, 0, withoutNibble.length);
        // Without the nibble byte the whole parse fails, yet readLength needs only the header and
        // still returns 10 from the shortened array.
        assertNull(ExtendedRecordB.parse(withoutNibble));
        assertEquals(10, ExtendedRecordB.readLength(withoutNibble));
    }

    @Test
    public void textRecordHoldsTheHexOfItsBytes() {
        // Each byte becomes two lowercase hex digits with the leading zero kept, so 0x00 gives
        // "00".
        assertEquals("00ab7f", TextRecord.parse(bytes(0x00, 0xAB, 0x7F)).text);
        // Fixes the exact ten bytes that toBytes writes, the same length that parse accepts above.
        assertArrayEquals(bytes(0xE8, 0x07, 1, 2, 3, 4, 5, 2, 0, 0),
                DateTimeRecord.toBytes(LocalDateTime.of(2024, 1, 2, 3, 4, 5)));
    }
}
