/*
 * Helpers for the graph screens that turn a data kind into its unit, graph mode, icon, view type
 * and feature flags, and turn a time mode into a plot step, plot count, calendar field or per-plot
 * time range. Time modes 0 to 3 step by an hour, a day, a day and a calendar month per plot, and
 * hold 24, 7, 31 and 12 plots. Time values move between Calendar objects and UTC millis through
 * TimeUtil. Unit choices come from the GraphUnitSettings singleton. Every method is static, and
 * the class keeps no mutable state of its own beyond the public graphDataKinds array.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;

public class GraphUtil {
    private static final String TAG = DebugLog.describeClass(GraphUtil.class);

    /**
     * The kinds accepted by isInGraphDataKinds. The array is public and mutable, so any writer
     * changes that check for all callers.
     */
    public static final int[] graphDataKinds = new int[]{
            3, 4
    };

    // Packs the date and time fields into a single yyyyMMddHHmmss number.
    public static long encodeDateTime(int year, int month, int day, int hour, int minute, int second) {
        // Each field takes two decimal digits, so for months, days and times in their normal
        // ranges a larger encoded number is always a later moment, and ranges built from these
        // numbers can be compared directly.
        return (((((((((((long) year) * 100) + ((long) month)) * 100) + ((long) day)) * 100) + ((long) hour)) * 100) + ((long) minute)) * 100) + ((long) second);
    }

    /**
     * Returns -1 below the range, 1 above it and 0 within it. Values equal to a bound count as
     * within. For unitId 1, both bounds are first passed through UnitConvertUtil, so value must be in
     * the same unit as those bounds.
     */
    public static int compareToGraphRange(float value, int unitId) {
        float celsiusMax = 42.0f;
        float celsiusMin = 32.0f;
        if (unitId == 1) {
            celsiusMax = UnitConvertUtil.convertCelsiusFromFahrenheit2(42.0f);
            celsiusMin = UnitConvertUtil.convertCelsiusFromFahrenheit2(32.0f);
        }
        if (((double) value) < ((double) celsiusMin)) {
            return -1;
        }
        return ((double) value) > ((double) celsiusMax) ? 1 : 0;
    }

    public static double roundDecimal(double value, int scale) {
        // Rounding mode 4 is ROUND_HALF_UP. For example, 1.25 with scale = 1 gives 1.3.
        return BigDecimal.valueOf(value).setScale(scale, 4).doubleValue();
    }

    /**
     * Fixed step between plots: an hour for mode 0 and a day for modes 1 and 2. Mode 3 and unknown
     * modes give 0, because a month has no fixed length; callers treat 0 as "no fixed step".
     */
    public static long plotIntervalMillis(int timeMode) {
        if (timeMode == 0) {
            return TimeUnit.HOURS.toMillis(1);
        }
        if (timeMode != 1 && timeMode != 2) {
            return 0;
        }
        return TimeUnit.DAYS.toMillis(1);
    }

    public static int getViewScreenType(int dataKind, int subMode) {
        if (isViewScreenHidden(dataKind, subMode)) {
            return 0;
        }
        if (dataKind == 16 || dataKind == 18) {
            return 0;
        }
        if (dataKind != 26) {
            DebugLog.logVerboseLogcat(TAG, "viewScreenTypeOf() dataKind: default case");
            return 1;
        }
        return 2;
    }

    /**
     * Moves the date by amount window lengths: days for mode 0, weeks for mode 1, months for mode
     * 2 and years for mode 3, using Calendar's DAY_OF_MONTH, MONTH and YEAR fields. Any other mode
     * leaves the date as it is. The passed calendar is overwritten and left on the result.
     */
    public static Date addTimeAmount(Calendar calendar, Date date, int timeMode, int amount) {
        calendar.setTime(date);
        if (timeMode != 0 && timeMode != 1) {
            if (timeMode == 2) {
                calendar.add(2, amount);
            } else if (timeMode == 3) {
                calendar.add(1, amount);
            }
        } else if (timeMode == 0) {
            calendar.add(5, amount);
        } else {
            calendar.add(5, amount * 7);
        }
        return calendar.getTime();
    }

    /**
     * Moves a UTC time by amount plots. Modes other than 3 add fixed millis, so an unknown mode
     * returns baseUtc unchanged because its step is 0.
     */
    public static long shiftTime(long baseUtc, int amount, int timeMode) {
        if (timeMode != 3) {
            return baseUtc + (plotIntervalMillis(timeMode) * ((long) amount));
        }
        // Mode 3 plots are calendar months of differing length, so the shift goes through a GMT
        // calendar with Calendar.MONTH instead of a fixed step.
        Calendar calendar = TimeUtil.getCalendarWithUnixTime2(baseUtc, "GMT");
        calendar.add(2, amount);
        return TimeUtil.getUnixTimeWithCalendar2(calendar);
    }

    public static int calcPlotDistance(Calendar startCalendar, Calendar endCalendar, int timeMode) {
        int i = 0;
        if (timeMode != 3) {
            return calcPlotDistanceUtc(TimeUtil.getUnixTimeWithCalendar2(startCalendar), TimeUtil.getUnixTimeWithCalendar2(endCalendar), timeMode);
        }
        // Clones keep the caller's calendars unchanged while the loop advances one of them.
        Calendar current = (Calendar) startCalendar.clone();
        Calendar endCopy = (Calendar) endCalendar.clone();
        // Counts month steps until the start is no longer before the end, so a partial month
        // counts as a whole one. For example, starting on the 15th and ending on the 1st two
        // months later gives 2. A start at or after the end gives 0.
        while (current.before(endCopy)) {
            current.add(2, 1);
            i++;
        }
        return i;
    }

    public static int calcPlotDistanceUtc(long baseUtc, long targetUtc, int timeMode) {
        if (timeMode != 3) {
            long plotIntervalMillis = plotIntervalMillis(timeMode);
            // The check also stops a division by zero for unknown modes. Integer division
            // truncates toward zero, so with mode 0 a gap of 1.5 hours gives 1 and a gap of minus
            // 1.5 hours gives -1.
            if (plotIntervalMillis > 0) {
                return (int) ((targetUtc - baseUtc) / plotIntervalMillis);
            }
            return 0;
        } else {
            DebugLog.logErrorMessage(TAG, "calcDistanceUtc() [Year] not supported.");
            return 0;
        }
    }

    /**
     * Calendar field stepped per plot: HOUR_OF_DAY for mode 0, DAY_OF_MONTH for modes 1 and 2,
     * MONTH for mode 3, and DAY_OF_MONTH for unknown modes.
     */
    public static int getCalendarField(int timeMode) {
        if (timeMode == 0) {
            return 11;
        }
        if (timeMode == 1 || timeMode == 2) {
            return 5;
        }
        if (timeMode == 3) {
            return 2;
        }
        DebugLog.logVerboseLogcat(TAG, "calendarFieldPerPlot() timeMode: default case");
        return 5;
    }

    /**
     * Only kinds 33 and 35 are converted, and only for unit 1 or 2. Every other combination
     * returns the value unchanged.
     */
    public static float convertGraphValue(float value, int dataKind, int unitId) {
        if (dataKind == 33 || dataKind == 35) {
            if (unitId == 1) {
                return UnitConvertUtil.convertLbUsingLimit(value, true);
            }
            if (unitId == 2) {
                return UnitConvertUtil.convertStone(value);
            }
        }
        return value;
    }

    public static long diffMillisTruncated(long utc1, long utc2) {
        Calendar calendar = TimeUtil.getCalendarDateWithLongAndZone(utc1, "GMT");
        // Clearing MILLISECOND on both sides makes the difference a whole number of seconds. For
        // example, 2,001 ms and 1,999 ms become 2,000 and 1,000, which differ by 1,000 rather than
        // 2.
        calendar.clear(14);
        long timeInMillis = calendar.getTimeInMillis();
        Calendar calendar2 = TimeUtil.getCalendarDateWithLongAndZone(utc2, "GMT");
        calendar2.clear(14);
        return timeInMillis - calendar2.getTimeInMillis();
    }

    /**
     * Because both sides are cut to whole seconds first, the division is exact.
     */
    public static int diffSeconds(long utc1, long utc2) {
        return (int) (diffMillisTruncated(utc1, utc2) / TimeUnit.SECONDS.toMillis(1));
    }

    public static Calendar copyWithZone(Calendar calendar, String tz) {
        Calendar copy;

        // A null or empty zone ID falls back to the device default. An unknown ID gives GMT, as
        // TimeZone.getTimeZone does.
        if (tz == null || tz.isEmpty()) {
            copy = Calendar.getInstance(TimeZone.getDefault());
        } else {
            copy = Calendar.getInstance(TimeZone.getTimeZone(tz));
        }

        // Copies the wall-clock fields and not the instant, so the same displayed time is read in
        // the new zone and the underlying millis change.
        copy.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12),
                calendar.get(13));
        // Calendar.getInstance starts at the current time, so its milliseconds must be zeroed or
        // they would leak into the copy.
        copy.set(14, 0);
        return copy;
    }

    /**
     * Unknown modes fall back to 31 plots, the same count as mode 2.
     */
    public static int getPlotCount(int timeMode) {
        if (timeMode == 0) {
            return 24;
        }
        if (timeMode == 1) {
            return 7;
        }
        if (timeMode == 2) {
            return 31;
        }
        if (timeMode == 3) {
            return 12;
        }
        DebugLog.logVerboseLogcat(TAG, "calendarFieldPerPlot() timeMode: default case");
        return 31;
    }

    /**
     * Kind 0 gives the pulse icon, kind 1 the diastolic icon, and every other kind the systolic
     * icon.
     */
    public static int getSwitchIconId2(int dataKind) {
        if (dataKind != 0) {
            if (dataKind != 1) {
                DebugLog.logVerboseLogcat(TAG, "getSwitchIconId() dataKind: default case");
                return R.drawable.ic_systolic;
            }
            return R.drawable.ic_diastolic;
        }
        return R.drawable.ic_pulse;
    }

    /**
     * Returns the encoded start and end of the plot the calendar points at, end exclusive. The end
     * is the start of the next hour, day or month. The passed calendar is advanced by that unit,
     * so callers can walk plots by calling this repeatedly. Unknown modes return {0, 0} and leave
     * the calendar as it is.
     */
    public static long[] getTimeRangePerPlot2(Calendar calendar, int timeMode) {
        long[] range = new long[2];
        range[0] = 0;
        range[1] = 0;
        if (timeMode == 0) {
            // Calendar.MONTH is zero-based, hence the +1 to match encodeDateTime's month field.
            range[0] = encodeDateTime(calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(11), 0, 0);
            // add carries over, so an hour-23 plot ends at hour 0 of the next day, and the encoded
            // end stays greater than the start.
            calendar.add(11, 1);
            range[1] = encodeDateTime(calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(11), 0, 0);
        } else if (timeMode != 1 && timeMode != 2) {
            if (timeMode == 3) {
                range[0] = encodeDateTime(calendar.get(1), calendar.get(2) + 1, 1, 0, 0, 0);
                calendar.add(2, 1);
                range[1] = encodeDateTime(calendar.get(1), calendar.get(2) + 1, 1, 0, 0, 0);
            } else {
                DebugLog.logVerboseLogcat(TAG, "getTimeRangePerPlot() mode: default case");
            }
        } else {
            range[0] = encodeDateTime(calendar.get(1), calendar.get(2) + 1, calendar.get(5), 0, 0, 0);
            calendar.add(5, 1);
            range[1] = encodeDateTime(calendar.get(1), calendar.get(2) + 1, calendar.get(5), 0, 0, 0);
        }
        return range;
    }

    /**
     * Returns 0 when the settings singleton is missing or the kind has no unit setting. Kinds 3,
     * 33 and 35 share the weight unit.
     */
    public static int getUnitId2(int dataKind) {
        GraphUnitSettings settings = GraphUnitSettings.getInstance();
        if (settings == null) {
            return 0;
        }
        // Kinds 0 and 1 both read the blood pressure unit.
        if (dataKind != 0) {
            if (dataKind != 1) {
                if (dataKind == 3) {
                    return settings.getWeightUnit();
                }
                if (dataKind == 13 || dataKind == 14) {
                    return settings.getBloodGlucoseUnit();
                }
                if (dataKind == 17 || dataKind == 18) {
                    return settings.getDistanceUnit();
                }
                if (dataKind == 26 || dataKind == 31) {
                    return settings.getTemperatureUnit();
                }
                if (dataKind == 33 || dataKind == 35) {
                    return settings.getWeightUnit();
                }
                DebugLog.logVerboseLogcat(TAG, "getUnitId() dataKind: default case");
                return 0;
            }
            return settings.getBloodPressureUnit();
        }
        return settings.getBloodPressureUnit();
    }

    /**
     * Mode 1 goes only to kinds 1, 7, 9, 14, 16 and 18; all other kinds get mode 0.
     */
    public static int getGraphMode(int dataKind) {
        if (dataKind == 1 || dataKind == 7 || dataKind == 9 || dataKind == 14 || dataKind == 16 || dataKind == 18) {
            return 1;
        }
        DebugLog.logVerboseLogcat(TAG, "graphModeOf() dataKind: default case");
        return 0;
    }

    // Maps related data kinds onto one representative kind; -1 when the kind is not supported.
    public static int normalizeDataKind(int dataKind) {
        if (dataKind == 1 || dataKind == 2 || dataKind == 3) {
            return 1;
        }
        if (dataKind == 302 || dataKind == 303 || dataKind == 513 || dataKind == 514
                || dataKind == 545 || dataKind == 546) {
            return dataKind;
        }

        // Kinds 1281, 1282 and 61442 collapse to 1281, just as 1 to 3 collapse to 1. The other
        // listed kinds stand for themselves.
        if (dataKind == 1281 || dataKind == 1282 || dataKind == 61442) {
            return 1281;
        }
        if (dataKind == 1537 || dataKind == 1538) {
            return dataKind;
        }
        if (dataKind == 259 || dataKind == 260 || dataKind == 261 || dataKind == 262 || dataKind == 263
                || dataKind == 264) {
            return dataKind;
        }
        if (dataKind == 1028 || dataKind == 1029 || dataKind == 1030) {
            return dataKind;
        }
        if (dataKind == 257 || dataKind == 281 || dataKind == 292 || dataKind == 305) {
            return dataKind;
        }
        if (dataKind == 516 || dataKind == 518 || dataKind == 548 || dataKind == 576 || dataKind == 579) {
            return dataKind;
        }
        if (dataKind == 2305 || dataKind == 4866) {
            return dataKind;
        }
        return -1;
    }

    /**
     * Kind 26 is the one graph without period tabs, so its time mode is fixed.
     */
    public static boolean isFixedTimeMode(int dataKind) {
        return dataKind == 26;
    }

    public static boolean isSpecialDataKind(int dataKind) {
        return dataKind == 28 || dataKind == 29;
    }

    /**
     * Linear search of graphDataKinds; with no match the result is false.
     */
    public static boolean isInGraphDataKinds(int dataKind) {
        for (int i : graphDataKinds) {
            if (i == dataKind) {
                return true;
            }
        }
        return false;
    }

    /**
     * Valid only when an avatar URL is set and the age is not the -1 marker.
     */
    public static boolean isUserSettingValid(Context context) {
        UserSetting setting = SettingManager.getInstance().getUserSetting(context);
        return !setting.getAvatarUrl().isEmpty() && setting.getAge() != -1;
    }

    /**
     * Only kinds 28 and 29 in sub-mode 4 hide the view screen, and getViewScreenType then returns
     * 0.
     */
    public static boolean isViewScreenHidden(int dataKind, int subMode) {
        return (dataKind == 28 || dataKind == 29) && subMode == 4;
    }

    /**
     * True only for kinds 13 and 14 in sub-mode 0. isDefaultViewCase returns exactly the same
     * result.
     */
    public static boolean isUnitZeroCase(int dataKind, int subMode) {
        return (dataKind == 13 || dataKind == 14) && subMode == 0;
    }

    public static boolean isDefaultViewCase(int dataKind, int subMode) {
        return isUnitZeroCase(dataKind, subMode);
    }

    /**
     * Only kinds 33 and 35 use decimal Y grid lines; they are also the kinds convertGraphValue
     * converts.
     */
    public static boolean isDataKindOfDecimalYGrid2(int dataKind) {
        if (dataKind == 33 || dataKind == 35) {
            return true;
        }
        DebugLog.logVerboseLogcat(TAG, "isDataKindOfDecimalYGrid() dataKind: default case");
        return false;
    }

    /**
     * Kinds 0, 6 and 8 depend on whether GraphActivity has a sub vital, so the answer can change
     * at run time. Kinds 1, 7, 9 and 13 to 18 always switch.
     */
    public static boolean isDataKindOfGraphSwitch2(int dataKind) {
        if (dataKind == 0) {
            return GraphActivity.isSubVitalExist();
        }

        if (dataKind != 1) {

            if (dataKind != 6 && dataKind != 8) {
                if (dataKind == 7 || dataKind == 9) {
                    return true;
                }
                // Kinds 13 to 18 fall through to the shared true return below.
                if (dataKind != 13 && dataKind != 14 && dataKind != 15 && dataKind != 16 && dataKind != 17 && dataKind != 18) {
                    DebugLog.logVerboseLogcat(TAG, "isDataKindOfGraphSwitch() dataKind: default case");
                    return false;
                }
            } else {
                return GraphActivity.isSubVitalExist();
            }
        }

        return true;
    }

    public static boolean isDataKindOfSteps2(int dataKind) {
        switch (dataKind) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return true;
            default:
                DebugLog.logVerboseLogcat(TAG, "isDataKindOfSteps() dataKind: default case");
                return false;
        }
    }

    /**
     * Covers the step kinds 15 to 21 and 23, so 22, 24 and 25 count as steps in isDataKindOfSteps2
     * but are not time-divided here.
     */
    public static boolean isDataKindOfTimeDiv2(int dataKind) {
        if (dataKind != 15 && dataKind != 16 && dataKind != 17 && dataKind != 18 && dataKind != 19
                && dataKind != 20
                && dataKind != 21 && dataKind != 23) {
            DebugLog.logVerboseLogcat(TAG, "isDataKindOfTimeDiv() dataKind: default case");
            return false;
        }
        return true;
    }

    /**
     * Whether the graph offers detail editing (the graph tutorial's bit 1). No rule in the tree
     * names these kinds; this rests on the kinds whose graph switches between detail views.
     */
    public static boolean isDetailEditKind(int dataKind) {
        return isDataKindOfGraphSwitch2(dataKind);
    }

    /** The graph mode reported to analytics: same as getGraphMode. */
    public static int getGraphModeFa(int dataKind) {
        return getGraphMode(dataKind);
    }

    /** The guidance id graph settings are kept under: the representative kind, -1 when none. */
    public static int getSettingGuidanceId(int guidanceId) {
        return normalizeDataKind(guidanceId);
    }
}
