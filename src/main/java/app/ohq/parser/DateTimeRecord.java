/*
 * Converts between a LocalDateTime and a ten-byte date/time block. parse reads the little-endian
 * year and the month to second bytes, and falls back to a fixed value when they form no valid
 * date. toBytes writes the same offsets and adds day of week and two zero bytes.
 */
package app.ohq.parser;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OHQStpUtilities;

/**
 * This class contains date/time of measurement
 */

/*
    date_time (10 bytes, little endian)
    {
        year            : uint16,
        month           : uint8,
        day             : uint8,
        hour            : uint8,
        minute          : uint8,
        second          : uint8,
        day_of_week     : uint8,
        reserved        : uint8(length=2)
    }
 */
public class DateTimeRecord {
    /**
     * Year 1, January 1, midnight. parse stores it when LocalDateTime.of rejects the fields, so a
     * parsed record never holds a null dateTime.
     */
    private static final LocalDateTime defaultDateTime = LocalDateTime.of(1,1, 1, 0, 0, 0);

    public LocalDateTime dateTime = null;

    public static DateTimeRecord parse(byte[] data) {
        if (data == null) return null;
        if (data.length != 10) return null;
        DateTimeRecord result = new DateTimeRecord();
        // Offset of the month byte, since the year fills bytes 0-1; bytes 7-9 are never read.
        int noffs = 2;
        int year = OHQStpUtilities.readUInt16Raw(Arrays.copyOfRange(data, 0, 2),
                OHQStpUtilities.OHQStpByteOrder.LITTLE_ENDIAN);
        int month = OHQStpUtilities.readUInt8Raw(data[noffs+0]);
        int day = OHQStpUtilities.readUInt8Raw(data[noffs+1]);
        int hour = OHQStpUtilities.readUInt8Raw(data[noffs+2]);
        int minute = OHQStpUtilities.readUInt8Raw(data[noffs+3]);
        int second = OHQStpUtilities.readUInt8Raw(data[noffs+4]);

        try {
            // Throws for values such as month 13 or hour 24, which sends control to the fallback.
            result.dateTime = LocalDateTime.of(year, month, day, hour, minute, second);
        } catch (DateTimeException e) { result.dateTime = defaultDateTime; }

        return result;
    }

    /**
     * The year is split low byte first, so 300 gives 44 then 1. getDayOfWeek().getValue() runs
     * from 1 for Monday to 7 for Sunday. Nanoseconds are not written.
     */
    public static byte[] toBytes(LocalDateTime dt) {
        if (dt == null) return null;
        int year = dt.getYear();
        return new byte[] {
                (byte)(year % 256), (byte)(year / 256),
                (byte)dt.getMonthValue(), (byte)dt.getDayOfMonth(),
                (byte)dt.getHour(), (byte)dt.getMinute(), (byte)dt.getSecond(),
                (byte)dt.getDayOfWeek().getValue(), 0, 0
        };
    }
}
