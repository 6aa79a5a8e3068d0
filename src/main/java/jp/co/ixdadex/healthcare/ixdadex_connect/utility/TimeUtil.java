package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Class for time
 */
public class TimeUtil {

    //  TAG
    private static final String TAG = DebugLog.describeClass(TimeUtil.class);

    /**
     * Set to 00 hours 00 minutes 00 seconds
     * @param calendar Calendar
     */
    public static void resetToStartOfDay(Calendar calendar) {
        // HOUR_OF_DAY is set, not cleared. A cleared hour would be recomputed from the HOUR and
        // AM_PM fields, which still hold the old time. The cleared minute, second and millisecond
        // fields resolve to 0.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
    }

    /**
     * Instance of Instant to DateTime (long) type
     * @param instant Instant
     * @return DateTime (long)
     */
    public static long toDateTimeLong(Instant instant) {

        // The zone's offset at that instant is used, including daylight saving. In a zone
        // at UTC+9, the instant 1970-01-01T00:00:00Z becomes 19700101090000.
        ZonedDateTime dateTime = instant.atOffset(ZoneId.systemDefault()
                        .getRules().getOffset(instant))
                        .toZonedDateTime();

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

        // The 14 digits fit in a long. Fields run from largest to smallest, so numeric order
        // matches time order for four-digit years.
        return Long.parseLong(formatter.format(dateTime));
    }

    /**
     * Obtain a Calendar instance with long type time.
     * Use the default of system for the time zone setting.
     * @param longValue Time to acquire
     * @return If succeed, Calendar will be returned. Return null in case of failure.
     */
    public static Calendar getCalendarDate(Long longValue) {
        return getCalendarDateWithLongAndZone(longValue, null);
    }

    /**
     * Obtain a Calendar instance with long type time. Specify the time zone and use the date
     * included in longValue. If you specify a nonexistent time zone, the system default will be used.
     * @param longValue Time to acquire
     * @param timeZoneId Time zone ID
     * @return If succeed, Calendar will be returned. Return null in case of failure.
     */
    public static Calendar getCalendarDateWithLongAndZone(Long longValue, String timeZoneId) {
        // Exception judgment of input value
        if (longValue == null || longValue < 0) {
            DebugLog.logErrorMessage(TAG, "getCalendarDateWithLong() longValue Error");
            return null;
        } else { // longValue OK
            // Only 14-digit values pass, e.g. 20240131235959. A year below 1000 gives fewer digits
            // and is rejected.
            String strValue = longValue.toString();

            // yyyyMMddhhmmss format
            if (strValue.length() != 14) {
                DebugLog.logDebugLogcat(TAG, "getCalendarDateWithLong() longValue Format Error");
                return null;
            }

            Calendar calendar;
            // Null or empty selects the default zone. An unrecognized ID makes
            // TimeZone.getTimeZone return GMT.
            if(timeZoneId == null || timeZoneId.isEmpty()) {
                // Obtain a Calendar instance (time zone of system default)
                calendar = Calendar.getInstance(TimeZone.getDefault());
            } else {
                // Obtain a Calendar instance (specified time zone)
                calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
            }
            // Setting of year, month, day, hour, minute and second
            int year = Integer.parseInt(strValue.substring(0, 4));
            int month = Integer.parseInt(strValue.substring(4, 6));
            int day = Integer.parseInt(strValue.substring(6, 8));
            int hour = Integer.parseInt(strValue.substring(8, 10));
            int minute = Integer.parseInt(strValue.substring(10, 12));
            int second = Integer.parseInt(strValue.substring(12, 14));

            // Month is from 0
            calendar.set(year, month - 1, day, hour, minute, second);

            // Milliseconds keep the value from getInstance(). The lenient default Calendar rolls
            // fields over, e.g. month 13 becomes January of the next year.
            return calendar;
        }
    }

    /**
     * Obtain a Calendar instance with time on time zone specification
     * @param timeInMillis Unix time
     * @param strTimeZone Time zone ID
     * @return If success, Calendar instance. Return null in case of failure.
     */
    public static Calendar getCalendarWithUnixTime2(long timeInMillis, String strTimeZone) {
        // Exception judgment of input value
        if (0 > timeInMillis) {
            DebugLog.logErrorMessage(TAG, "getCalendarWithUnixTime() longValue Error");
            return null;
        }

        // Zero, the epoch, is accepted; only negative times return null.
        Calendar calendar;
        if ((strTimeZone != null) && (!strTimeZone.isEmpty())) {
            // Time zone corresponding to string exists
            TimeZone timeZone = TimeZone.getTimeZone(strTimeZone);

            // Obtain a Calendar instance (specified time zone)
            calendar = Calendar.getInstance(timeZone);
        } else {
            // Time zone not specified
            calendar = Calendar.getInstance(TimeZone.getDefault());
        }

        // The fields are recomputed in the chosen zone; the instant itself does not depend on the
        // zone.
        calendar.setTimeInMillis(timeInMillis);

        return calendar;
    }

    /**
     * Obtain time at start time of day
     * @param time Unix time in milliseconds
     * @return Time at start time of day (default time zone) obtained from the input value
     */
    public static long getDayStartMillis(long time) {
        // This is the offset at that instant, including daylight saving. Example at UTC+9: time 0
        // gives timeWithOffset 32,400,000, so the result is -32,400,000, which is local midnight
        // of 1970-01-01.
        long offset = TimeZone.getDefault().getOffset(time);
        // Java's % keeps the sign of the dividend, so time + offset is expected to be
        // non-negative.
        long timeWithOffset = (time + offset);
        // One day in milliseconds
        long replacedTime = time - timeWithOffset % 86400000L;
        return replacedTime;
    }

    /**
     * Obtain a Date instance with Calendar
     * @param calendar Calendar
     * @return If success, Date instance. Return null in case of failure
     */
    public static Date getDateWithCalendar2(Calendar calendar) {
        // Exception judgment of input value
        if (calendar == null) {
            DebugLog.logErrorMessage(TAG, "getDateWithCalendar() InputData Error");
            return null;
        }

        return calendar.getTime();
    }

    /**
     * Obtain a Calendar instance with time of long type of representative time set to a string.
     * @param longString time
     * @param timeZoneId Time zone ID
     * @return If success, Calendar instance. Return null in case of failure (time other than long type)
     */
    public static Calendar getCalendarWithLongStringAndZone(String longString, String timeZoneId) {
        if (longString == null || longString.isEmpty()) {
            DebugLog.logErrorMessage(TAG, "getDateWithLongValueAndTimeZone() parameter error");
            return null; // parameter error
        }

        try {
            // Long.valueOf accepts a leading sign. The callee rejects negative values and anything
            // that is not 14 digits.
            Long longValue = Long.valueOf(longString);
            return getCalendarDateWithLongAndZone(longValue, timeZoneId);
        } catch (NumberFormatException exception) {
            DebugLog.logErrorMessage(TAG, "getDateWithLongValueAndTimeZone() String parameter cannot parse Long.");
            return null;
        }
    }

    /**
     * Acquire current time.
     * @return long type date (yyyyMMddHHmmss)
     */
    public static long getCurrentTimeAsLong() {
        // The current time is formatted in the default time zone, e.g. 20240131235959.
        long time = 0;

        // Current time
        Date currentTime = new Date(System.currentTimeMillis());
        // Display format
        SimpleDateFormat formatter
                = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // Convert to long type
        time = Long.parseLong(formatter.format(currentTime));

        return time;
    }

    /**
     * Calculate the time difference (unit is [seconds]) between a Unix time and a long type time
     * @param startMillis Unix time in milliseconds (comparison source)
     * @param endMillis long type time yyyyMMddHHmmss (comparison target)
     * @return Time difference
     */
    public static long getSecondsBetween(long startMillis, long endMillis) {
        // Integer division drops the start's milliseconds, e.g. 1,700,000,000,999 becomes
        // 1,700,000,000.
        long elapsedSecondsFromStart = startMillis / 1000;
        // endMillis is read as yyyyMMddHHmmss in the default zone. If it is not 14 digits the end
        // counts as 0, so the result is the negated start seconds.
        long elapsedSecondsFromEnd = getUnixTimeWithCalendar2(getCalendarDate(endMillis))/1000;
        long resultSecond = elapsedSecondsFromEnd - elapsedSecondsFromStart;
        return resultSecond;
    }

    /**
     * Convert and acquire Calendar to long type time
     * @param calendar Calendar
     * @return long type time
     */
    public static long getLongTimeWithCalendar(Calendar calendar) {
        // long type (yyyyMMddhhmmss)
        long value;

        // Obtain time data
        Date tmpDate = TimeUtil.getDateWithCalendar2(calendar);
        // yyyyMMddhhmmss format
        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // The value is formatted in the default zone and the calendar's own zone is ignored.
        // calendar must be non-null, because formatting a null Date throws.
        value = Long.parseLong(simpleDateFormat.format(tmpDate));

        return value;
    }

    /**
     * Convert Calendar to long type time targeting the time zone
     * @param calendar Calendar
     * @param timeZoneId Time zone ID
     * @return long type time
     */
    public static long getLongTimeWithCalendarAndZone(Calendar calendar, String timeZoneId) {

        // Obtain time data
        Date tmpDate = TimeUtil.getDateWithCalendar2(calendar);

        // yyyyMMddhhmmss format
        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        // An unrecognized ID yields GMT; the calendar's own zone is ignored.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        simpleDateFormat.setTimeZone(timeZone);

        return Long.parseLong(simpleDateFormat.format(tmpDate));
    }

    /**
     * Add seconds to time expressed in long type.
     * @param longDatetime time data
     * @param seconds Seconds that you want to add
     * @return long type time after seconds added
     */
    public static long addSecondsToLong(Long longDatetime, int seconds) {
        return addFieldToLong(longDatetime, seconds, Calendar.SECOND);
    }

    /**
     * Calculate Calendar.FIELD for time to long type
     * @param longDatetime time data
     * @param value Value added to time data. If you want to subtract, give a minus value
     * @param field Calendar.FIELD type such as seconds and minutes you want to add
     * @return long type time after value added
     */
    public static long addFieldToLong(Long longDatetime, int value, int field) {
        // Obtain time converted from original time data to Calendar format
        Calendar calendar = getCalendarDate(longDatetime);

        // 0 marks failure, since no valid 14-digit value is 0. calendar.add below normalizes
        // rollovers, e.g. 20231231235959 plus one second gives 20240101000000.
        if (calendar == null) {
            DebugLog.logErrorMessage(TAG, "getTimeAtOriginalTimeFormatWithLong() date is null");
            return 0;
        }

        // Calculate time
        calendar.add(field, value);

        // Convert Calendar information from which time is obtained to long type and acquire it as a result
        return TimeUtil.getLongTimeWithCalendar(calendar);
    }

    /**
     * Get string in time format.
     * @param date Time
     * @param formatType Time format
     * @param defaultString Blank text
     * @return String in time format (defaultString if date is null)
     */
    public static String formatDate(Date date, String formatType, String defaultString) {
        String serialTime;
        if (date == null) {
            // If date is null
            DebugLog.logErrorMessage(TAG, "getTimeEmptySetting() date is null.");
            serialTime = defaultString;
        } else {
            // If date is set
            // Display format
            SimpleDateFormat formatter = new SimpleDateFormat(formatType, Locale.getDefault());
            serialTime = formatter.format(date);
        }
        return serialTime;
    }

    /**
     * Get string in time format with time zone.
     * @param date Time
     * @param formatType Time format
     * @param timeZoneId Time zone ID
     * @return String in time format (blank character string if there is an error)
     */
    public static String formatDateWithZone(Date date, String formatType, String timeZoneId) {
        String serialTime;
        if (date == null) {
            // If date is null
            DebugLog.logErrorMessage(TAG, "getTimeEmptySetting() date is null.");
            serialTime = "";
        } else if (formatType == null || formatType.isEmpty()) {
            DebugLog.logErrorMessage(TAG, "getTimeEmptySetting() format is null or Empty.");
            serialTime = "";
        } else {
            // If date is set
            // Display format
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
            // A null or empty zone formats in the default zone. The pattern uses the default
            // locale.
            if (timeZoneId == null || timeZoneId.isEmpty()) {
                simpleDateFormat.setTimeZone(TimeZone.getDefault());
            } else {
                // Set the time zone of result
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
                simpleDateFormat.setTimeZone(timeZone);
            }

            serialTime = simpleDateFormat.format(date);
        }
        return serialTime;
    }

    /**
     * Retrieve the date and time.
     *
     * @param source The date and time. It must be in the format "yyyyMMddTHHmmss".
     * @return The time elapsed since 00:00:00 coordinated universal time (UTC),
     *         January 1, 1970. (< 0: error)
     */
    public static long parseCompactDateTime(String source) {

        long value = -1;
        try {
            // Locale.US keeps the digits ASCII. The literal 'T' must appear, e.g. 20240131T235959.
            // The text is parsed in the default zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over.
            simpleDateFormat.setLenient(false);
            Date date = simpleDateFormat.parse(source);
            value = TimeUtil.getUnixTimeWithDate2(date);
        } catch (ParseException e) {
            DebugLog.logErrorMessage(TAG, "getTimeForyyyyMMddTHHmmss() ParseException = " + e.getMessage());
        }

        // -1 marks a parse failure.
        return value;
    }

    /**
     * Acquire the Unix time that is defined in ISO/IEC 9945-1 from the Calendar object and return it.
     * @param calendar Calendar object indicating a Unix time
     * @return Unix time. Unit is milliseconds. It is handled in the same way as Java. It returns 0 if it fails to acquire it.
     */
    public static long getUnixTimeWithCalendar2(Calendar calendar) {
        long time = 0;

        // Exception judgment of input value
        if (null == calendar) {
            DebugLog.logErrorMessage(TAG, "getUnixTimeWithCalendar() return 0");
            return time;
        }

        time = calendar.getTimeInMillis();
        // This truncates to whole seconds, e.g. 1,234,567 becomes 1,234,000. For negative times %
        // is negative, so the value moves toward zero.
        time -= (time % 1000);

        return time;
    }

    /**
     * Acquire the Unix time that is defined in ISO/IEC 9945-1 from the Date object and return it.
     * @param date Date object indicating Unix time
     * @return Unix time. Unit is milliseconds. It is handled in the same way as Java. It returns 0 if it fails to acquire it.
     */
    public static long getUnixTimeWithDate2(Date date) {
        long time = 0;

        // Exception judgment of input value
        if (null == date) {
            DebugLog.logErrorMessage(TAG, "getUnixTimeWithDate() Date Error");
            return time;
        }

        time = date.getTime();
        // Same truncation to whole seconds as getUnixTimeWithCalendar2.
        time -= (time % 1000);

        return time;
    }

    /**
     * Calculate Unix time on time zone specification from long type time.
     * @param longDatetime long type serial time
     * @param strTimeZone Time zone ID
     * @return Unix time. Unit is milliseconds. It is handled in the same way as Java. It returns 0 if it fails to acquire it.
     */
    public static long getUnixTimeWithLongAndZone(Long longDatetime, String strTimeZone) {
        // Exception judgment of input value
        if (longDatetime == null || 0 > longDatetime) {
            // 0 is returned both for failures and for the epoch itself.
            DebugLog.logErrorMessage(TAG, "getUnixTimeWithLongWithTimeZone() parameter error");
            return 0; // parameter error
        }
        Calendar calendar = getCalendarDateWithLongAndZone(longDatetime, strTimeZone);

        // Null here means the value was not 14 digits.
        if (calendar == null) {
            DebugLog.logErrorMessage(TAG, "getUnixTimeWithLongWithTimeZone() date is null");
            return 0;
        }

        return getUnixTimeWithCalendar2(calendar);
    }

    /**
     * Calculate the number of elapsed days from time (date)
     * @param longDatetime Unix time in milliseconds
     * @return elapsedDays Number of elapsed days (the same day counts as 1)
     */
    public static int getDaysElapsed(long longDatetime) {
        // Acquire the start time of day of [today]
        Calendar calendar = Calendar.getInstance();
        TimeUtil.resetToStartOfDay(calendar);
        // Today's local midnight in the default zone.
        final long endTimeOfDay = calendar.getTimeInMillis();
        // Time difference (millisecond unit)
        final long diffTime = endTimeOfDay - TimeUtil.getDayStartMillis(longDatetime);
        // Millisecond unit = Milliseconds x sec x min x hours
        final long oneDayMilliseconds = TimeUnit.DAYS.toMillis(1);
        // Days elapsed
        int elapsedDays = (int)(diffTime / oneDayMilliseconds) + 1;

        // The same day gives 1 and the previous day gives 2; later days give 0 or less.
        return elapsedDays;
    }

    // Callers' names for the methods above.

    /** Calendar of a long type time (yyyyMMddHHmmss) in the default time zone. */
    public static Calendar parseCalendar(long longDatetime) {
        return getCalendarDate(longDatetime);
    }

    public static Date toDate(Calendar calendar) {
        return getDateWithCalendar2(calendar);
    }

    public static long toTimeMillis(Calendar calendar) {
        return getUnixTimeWithCalendar2(calendar);
    }

    /** Calendar of a Unix time in the time zone with the given id. */
    public static Calendar createCalendar(long timeInMillis, String timeZoneId) {
        return getCalendarWithUnixTime2(timeInMillis, timeZoneId);
    }

    /** Calendar of a Unix time in a time zone given by its offset from UTC in milliseconds. */
    public static Calendar getCalendar(long timeInMillis, int timeZoneOffset) {
        if (0 > timeInMillis) {
            DebugLog.logErrorMessage(TAG, "getCalendar() longValue Error");
            return null;
        }
        Calendar calendar = Calendar.getInstance(new SimpleTimeZone(timeZoneOffset, ""));
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

    public static long getNowMillis() {
        return System.currentTimeMillis();
    }

    /** Calendar at the start (00:00:00) of the day of a Unix time, in the default time zone. */
    public static Calendar getTodayStart(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        resetToStartOfDay(calendar);
        return calendar;
    }

    /** Current time as long type time (yyyyMMddHHmmss). */
    public static long getCurrentDateTime() {
        return getCurrentTimeAsLong();
    }

    /** Unix time of a long type time (yyyyMMddHHmmss) in the time zone with the given id. */
    public static long toEpochMillis(long longDatetime, String timeZoneId) {
        return getUnixTimeWithLongAndZone(longDatetime, timeZoneId);
    }

    public static long convertTimeZone(long longDatetime, String timeZoneId) {
        return getUnixTimeWithLongAndZone(longDatetime, timeZoneId);
    }

    /** Adds minutes to a long type time (yyyyMMddHHmmss). */
    public static long addMinutes(long longDatetime, int minutes) {
        return addFieldToLong(longDatetime, minutes, Calendar.MINUTE);
    }
}
