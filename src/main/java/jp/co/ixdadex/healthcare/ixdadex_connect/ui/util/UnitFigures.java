/*
 * Describes each kind of displayed figure as a constant holding a String.format pattern, a
 * data-type code, a unit flag, and two string resource ids for the unit name and description, with
 * -1 meaning none. Every lookup scans the constants in declaration order and returns the first
 * that fits, so where several constants share a code or a flag the earlier one wins.
 * getUnitFigure2 first tries an exact code and flag pair and otherwise falls back to a flag-only
 * search. findUnitFigure treats -1 as a wildcard and chooses between the two visceral-fat
 * constants by equipment. UnitFiguresEx and VitalDataEx read these values to build display text.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The constructor takes the flag as its third argument, before the two resource ids, so every
 * constant reads format, code, flag, name id, description id.
 */
public enum UnitFigures {
    /**
     * MMHG_MAX_FIGURE and MMHG_MIN_FIGURE share flag 0x5010 and differ only by code, 1 against 2,
     * so a flag-only lookup for 0x5010 returns MMHG_MAX_FIGURE because it is declared first.
     */
    MMHG_MAX_FIGURE("%1$,3.0f", 1,  0x5010, 2131952395, 2131954514),
    KPA_MAX_FIGURE("%.1f", 1,  0x5003, 2131952396, 2131954548),
    MMHG_MIN_FIGURE("%1$,3.0f", 2,  0x5010, 2131952395, 2131954514),
    KPA_MIN_FIGURE("%.1f", 2,  0x5003, 2131952396, 2131954548),
    /**
     * The "%1$,3.0f" format rounds to a whole number with grouping separators and pads to at least
     * three characters, so 72.4 prints as " 72" and 12345.6 as "12,346" in a locale that groups
     * with commas.
     */
    BPM_FIGURE("%1$,3.0f", 3,  0xF0A0, 2131952402, 2131954515),
    /**
     * A flag of -1 cannot be searched on its own, because findUnitFigure refuses a flag of -1 with
     * no code, so constants like this one are reached only through their code.
     */
    ATTITUDE_FIGURE("%.0f", 4,  -1, -1, -1),
    ROOM_TEMPERATURE_FIGURE("%.0f", 5, -1, 2131952410, 2131954527),
    ARRHYTHMIA_FLAG_FIGURE("%.0f", 6,  -1, -1, -1),
    BODY_MOTION_FLAG_FIGURE("%.0f", 7,  -1, -1, -1),
    POSTURE_GUIDE("%.0f", 20,  -1, -1, -1),
    KEEP_UP_CHECK_FIGURE("%.0f", 8,  -1, -1, -1),
    PULSE_QUIET_CHECK_FIGURE("%.0f", 9,  -1, -1, -1),
    CONTINUOUS_MEASUREMENT_COUNT_FIGURE("%1$,3.0f", 10,  -1, 2131952408, 2131952408),
    ARTIFACT_COUNT_FIGURE("%1$,3.0f", 11,  -1, 2131952408, 2131952408),
    IRREGULAR_PULSE_COUNT_FIGURE("%1$,3.0f", 0x25, -1, 2131954062, 2131954062),
    MEASUREMENT_MODE_FIGURE("%.0f", 0x26,  -1, -1, -1),
    NOCTURNAL_ERROR_CODE_FIGURE("%.0f", 0x29,  -1, -1, -1),
    NNOCTURNAL_ERROR_CODE_DISPLAY_FIGURE("%.0f", 0x2D,  -1, -1, -1),
    // ▲血圧データの登録に使用

    //▼体組成データの登録に使用
    KG_FIGURE("%.2f", 0x101,  0x2003, 2131952390, 2131954541),
    /**
     * Flag 0x2003 is shared with KG_FIGURE, which is declared first, so a flag-only lookup for
     * 0x2003 formats with two decimals ("%.2f") even for this one-decimal figure.
     */
    KG_SKELETAL_MUSCLE_MASS_FIGURE("%.1f",0x126, 0x2003, 2131952390, 2131954541),
    KG_BODY_FAT_MASS_FIGURE("%.1f",0x127, 0x2003, 2131952390, 2131954541),
    LB_FIGURE("%.1f", 0x101,  0x2010, 2131952391, 2131954549),
    ST_FIGURE("%.0f", 0x101,  0x2020, 2131952392, 2131954550),
    KG_FAT_FREE_MASS_FIGURE("%.1f", 0x12E,  0x2003, 2131952390, 2131954541),
    LB_FAT_FREE_MASS_FIGURE("%.1f", 0x12E,  0x2010, 2131952391, 2131954549),
    KG_BONE_MASS_FIGURE("%.1f", 0x131,  0x2003, 2131952390, 2131954541),
    LB_BONE_MASS_FIGURE("%.1f", 0x131,  0x2010, 2131952391, 2131954549),

    BODY_FAT_PER_FIGURE("%.1f", 0x103,  0xF090, 2131952404, 2131952404),
    BODY_WATER_FIGURE("%.1f", 0x12F,  0xF090, 2131952404, 2131952404),
    ATHLETE_MEASUREMENT_MODEL_FIGURE("%.0f", 0x12D,  -1, -1, -1),

    VISCERAL_FAT_FIGURE("%1$,3.0f", 0x108,  -1, 2131952403, 2131954542),
    /**
     * Both visceral-fat constants carry code 0x108; findUnitFigure returns this one when
     * Utility.isSupportedEquipment accepts the equipment id and VISCERAL_FAT_FIGURE otherwise,
     * whichever of the two matched.
     */
    VISCERAL_FAT_FIGURE_702T("%1$,3.1f", 0x108,  -1, 2131952403, 2131954542),
    RATE_SKELETAL_MUSCLE_FIGURE("%.1f", 0x105,  0xF090, 2131952404, 2131952404),
    RATE_SKELETAL_MUSCLE_BOTH_ARMS_FIGURE("%.1f", 0x113,  0xF090, 2131952404, 2131952404),
    RATE_SKELETAL_MUSCLE_BODY_TRUNK_FIGURE("%.1f", 0x115,  0xF090, 2131952404, 2131952404),
    RATE_SKELETAL_MUSCLE_BOTH_LEGS_FIGURE("%.1f", 0x117,  0xF090, 2131952404, 2131952404),
    RATE_SUBCUTANEOUS_FAT_FIGURE("%.1f", 0x119,  0xF090, 2131952404, 2131952404),
    RATE_SUBCUTANEOUS_FAT_BOTH_ARMS_FIGURE("%.1f", 0x11B,  0xF090, 2131952404, 2131952404),
    RATE_SUBCUTANEOUS_FAT_BODY_TRUNK_FIGURE("%.1f", 0x11D,  0xF090, 2131952404, 2131952404),
    RATE_SUBCUTANEOUS_FAT_BOTH_LEGS_FIGURE("%.1f", 0x11F,  0xF090, 2131952404, 2131952404),

    BIOLOGICAL_AGE_FIGURE("%1$,3.0f", 0x107,  0xF080, 2131952409, 2131954544),
    BASAL_METABOLISM_FIGURE("%1$,3.0f", 0x104,  0x4003, 2131952411, 2131954543),
    BMI_FIGURE("%.1f", 0x106,  -1, -1, -1),
    BLE_BMI_FIGURE("%.1f", 0x124, -1, -1, -1),
    VISCERAL_FAT_CHECK_FIGURE("%.0f", 0x109,  -1, -1, -1),
    // 体タイプに使用 start
    BODY_WATER_LEVEL_FIGURE("%.0f", 0x130, -1, -1, -1),  // 体タイプ 体水分量参照用
    BONE_MASS_LEVEL_FIGURE("%.0f", 0x132, -1, -1, -1),   // 体タイプ 骨量参照用
    RATE_SKELETAL_MUSCLE_CHECK_FIGURE("%.0f", 0x10A, -1, -1, -1),  // 骨格筋率チェック用
    RATE_SKELETAL_MUSCLE_BOTH_ARMS_CHECK_FIGURE("%.0f", 0x114, -1, -1, -1),  // 上下部骨格筋率(左右腕)チェック用
    RATE_SKELETAL_MUSCLE_BODY_TRUNK_CHECK_FIGURE("%.0f", 0x116, -1, -1, -1),  // 上下部骨格筋率(体幹部)チェック用
    RATE_SKELETAL_MUSCLE_BOTH_LEGS_CHECK_FIGURE("%.0f", 0x118, -1, -1, -1),  // 上下部骨格筋率(左右脚)チェック用
    RATE_SUBCUTANEOUS_FAT_CHECK_FIGURE("%.0f", 0x11A, -1, -1, -1),  // 皮下脂肪率チェック用
    RATE_SUBCUTANEOUS_FAT_BOTH_ARMS_CHECK_FIGURE("%.0f", 0x11C, -1, -1, -1),  // 上下部皮下脂肪率(左右腕)チェック用
    RATE_SUBCUTANEOUS_FAT_BODY_TRUNK_CHECK_FIGURE("%.0f", 0x11E, -1, -1, -1),  // 上下部皮下脂肪率(体幹部)チェック用
    RATE_SUBCUTANEOUS_FAT_BOTH_LEGS_CHECK_FIGURE("%.0f", 0x120, -1, -1, -1),  // 上下部皮下脂肪率(左右脚)チェック用
    // 体タイプに使用 end
    IMPEDANCE_FIGURE("%.0f", 0x10B,  -1, -1, -1),
    WEIGHT_FFM_FIGURE("%.0f", 0x10C,  -1, -1, -1),
    AVERAGE_WEIGHT_FIGURE("%.0f", 0x10D,  -1, -1, -1),
    AVERAGE_WEIGHT_FFM_FIGURE("%.0f", 0x10E,  -1, -1, -1),
    // ▲体組成データの登録に使用

    // ▼血糖データの登録に使用
    MMOLL_FIGURE("%.1f", 0x901,  0x6011, 2131952398, 2131954530),
    MGDL_FIGURE("%.0f", 0x901,  0x6001, 2131952397, 2131954531),
    MEAL_FIGURE("%.0f", 0x902,  -1, -1, -1),
    TYPE_FIGURE("%.0f", 0x903,  -1, -1, -1),
    SAMPLE_LOCATION_FIGURE("%.0f", 0x904,  -1, -1, -1),
    HIGH_LOW_DETECTION_FIGURE("%.0f", 0x905,  -1, -1, -1),
    // ▲血糖データの登録に使用

    STEPS_FIGURE("%1$,3.0f", 0x201,  0xF060, 2131952420, 2131954546),
    TIGHTLY_STEPS("%1$,3.0f", 0x202,  0xF060, 2131952420, 2131954546),
    STAIR_UP_STEPS("%1$,3.0f", 0x206,  0xF060, 2131952420, 2131954546),
    BRISK_STEPS("%1$,3.0f", 0x204,  0xF060, 2131952420, 2131954546),

    KCAL_WALKING("%1$,3.0f", 0x221,  0x4003, 2131952411, 2131954543),
    KCAL_ACTIVITY("%1$,3.0f", 0x222,  0x4003, 2131952411, 2131954543),

    KCAL_FAT_BURNED("%.1f", 0x243,  0x2000, 2131952439, 2131954545),
    KCAL_ALLDAY("%1$,3.0f", 0x224,  0x4003, 2131952411, 2131954543),

    KM_FIGURE("%.1f", 0x003,  0x1003, 2131952388, 2131954547),
    /**
     * KM_DISTANCE and MILE_FIGURE share code 0x240, so a code-only lookup returns KM_DISTANCE,
     * which is declared first, and only the flag, 0x1003 or 0x1010, reaches MILE_FIGURE.
     */
    KM_DISTANCE("%.1f", 0x240,  0x1003, 2131952388, 2131954547),

    // ▼体動データの登録に使用
    TIME_SLEEP_START("%d", 0x401,  0x0000, -1, -1),
    /**
     * The "%d" constants need an integral argument; String.format throws
     * IllegalFormatConversionException when given a float or double.
     */
    TIME_SLEEP_ONSET("%d", 0x402,  0x0000, -1, -1),
    TIME_SLEEP_WAKEUP("%d", 0x403,  0x0000, -1, -1),
    TIME_SLEEPING("%d", 0x404,  0xF030, 2131952453, 2131952453),
    TIME_SLEEPING_EFFICIENCY("%.1f", 0x405,  0xF090, 2131952404, 2131952404),
    TIME_SLEEP_AROUSAL("%d", 0x406,  0xF040, 2131952454, 2131952454),
    // ▲体動データの登録に使用

    // ▼基礎体温に使用 note: BASALTEMP
    TEMPERATURE_BASAL("%.2f", 0x501,  0x3000, 2131952410, 2131954527),
    FAHRENHEIT_TEMPERATURE_BASAL("%.2f", 0x501,  0x3010, 2131952416, 2131954551),
    // ▲基礎体温に使用 BASALTEMP

    // ▼体温計に使用 note: THERMOMETER
    THERMOMETER_TEMPERATURE("%.1f", 0x1302,  0x3000, 2131952410, 2131954527),
    FAHRENHEIT_THERMOMETER_TEMPERATURE("%.1f", 0x1302,  0x3010, 2131952416, 2131954551),
    THERMOMETER_MEASUREMENT_MODE_PREDICTED("%.0f", 0x1305,  -1, -1, -1),
    THERMOMETER_MEASUREMENT_MODE_MEASURED("%.0f", 0x1306,  -1, -1, -1),
    // ▲体温計に使用 note: THERMOMETER

    MENSTRUATION_RECORD("%.0f",  0xF002, -1, -1, -1),

    MILE_FIGURE("%.1f", 0x240,  0x1010, 2131952389, 2131954552),
    KCAL_DAY("%1$,3.0f", 0x220,  0x4003, 2131952411, 2131954543),
    KCAL_FIGURE("%1$,3.0f", 0x003,  0x4003, 2131952411, 2131954543),
    /**
     * Flag 0x0000 is also carried by the TIME_SLEEP constants declared earlier, so a flag-only
     * lookup for 0 returns TIME_SLEEP_START and never this constant.
     */
    EVENT_RECORD("%d",  0xF001, 0x0000,-1, -1),

    MMHG_MEAN_ARTERIAL_PRESSURE_FIGURE("%1$,3.0f", 0x10,  0x5010, 2131952395, 2131954514),
    KPA_MEAN_ARTERIAL_PRESSURE_FIGURE("%.1f", 0x10,  0x5003, 2131952396, 2131954548),

    AFIB_DETECT_FIGURE("%.1f", 0x23,  -1, -1, -1),

    // ▼AFIB test 不整脈
    DISORDERED_PULSE_RATE("%.1f", 0x33,  -1, -1, -1),
    AFIB_MODE_FIGURE("%.1f", 0x27,  -1, -1, -1),
    // ▲AFIB test 不整脈

    // ▼心電図不整脈
    ECG_BPM_FIGURE("%1$,3.0f", 0x102F,  0xF0A0, 2131952402, 2131954515),
    // ▲心電図不整脈

    // ▼血中酸素
    SPO2_OXYGEN_SATURATION("%.0f", 0x601,  0xF090, 2131952404, 2131952404),
    SPO2_PULSE_RATE("%.0f", 0x602,  0xF0A0, 2131952402, 2131954515),
    // ▲血中酸素


    THERMOMETER_TEMPERATURE_TYPE("%.0f", 0x1307,  -1, -1, -1),
    ;

    private static final String logTag = DebugLog.describeClass(UnitFigures.class);


    private String format;
    private int code;
    private int nameResId;
    private int descResId;
    private int flag;

    UnitFigures(String format, int code,int flag, int name, int desc) {
        this.format = format;
        this.code = code;
        this.flag = flag;
        this.nameResId = name;
        this.descResId = desc;
    }

    /**
     * find UnitFigures by {@code code} and {@code flag}, falling back to a lookup by {@code flag} only.
     *
     * @param code  key code.
     * @param flag key flag.
     * @return found UnitFigures
     */
    public static UnitFigures getUnitFigure2(final int code, final int flag) {
        // A code and a flag both at -1 are refused with null. A single -1 is allowed, and the
        // exact pass can then match a constant whose flag is -1, such as ROOM_TEMPERATURE_FIGURE
        // for code 5.
        if (code == -1 && flag == -1) {
            DebugLog.logErrorMessage(logTag, "getUnitFigure() Invalid param.");
            return null;
        }
        // Unlike findUnitFigure, this pass reads -1 literally rather than as a wildcard and makes
        // no visceral-fat substitution, so (0x108, -1) returns VISCERAL_FAT_FIGURE for any
        // equipment.
        for (UnitFigures value: values()) {
            if (value.code == code && value.flag == flag) {
                return value;
            }
        }
        // With no exact pair the code is dropped and the first constant with the flag is returned:
        // (0x999, 0x2010) gives LB_FIGURE, while a flag of -1 ends in null here.
        return findUnitFigureByFlag(flag);
    }

    /**
     * find UnitFigures by {@code code} and {@code flag}; -1 matches any value.
     *
     * @param equipmentId device id.
     * @param code  code.
     * @param flag  flag
     * @return found UnitFigures
     */
    public static UnitFigures findUnitFigure(final int equipmentId, final int code, final int flag) {
        // At least one key must be given, since with both at -1 every constant would pass the
        // filters.
        if (code == -1 && flag == -1) {
            DebugLog.logErrorMessage(logTag, "getUnitFigure() Invalid param.");
            return null;
        }

        // Constants are checked in declaration order and the first that passes both filters is
        // returned, so a code-only search for 0x101 returns KG_FIGURE rather than LB_FIGURE or
        // ST_FIGURE.
        for (UnitFigures value: values()) {
            if (code != -1 && code != value.code) {
                continue;
            }
            if (flag != -1 && flag != value.flag) {
                continue;
            }

            // The substitution applies to whichever 0x108 constant passed first, so a code-only
            // search for 0x108 depends on the equipment, not on declaration order.
            if (value.code == 264) { //264 = 0x108 VISCERAL
                if (Utility.isSupportedEquipment(equipmentId)) {
                    return VISCERAL_FAT_FIGURE_702T;
                } else {
                    return VISCERAL_FAT_FIGURE;
                }
            }
            return value;
        }

        return null;
    }

    /** Callers' name for getUnitFigure2: the figure of a data type (code) in a unit (flag). */
    public static UnitFigures findUnitFigureForType(final int code, final int flag) {
        return getUnitFigure2(code, flag);
    }

    /**
     * Searches by code alone with the flag as a wildcard; a code of -1 yields null.
     */
    public static UnitFigures findUnitFigureByCode(final int equipmentId, final int code) {
        return findUnitFigure(equipmentId, code, -1);
    }

    /**
     * Passes -1 as the equipment id, which only the visceral-fat branch reads; those constants
     * have flag -1, so this path never reaches that branch.
     */
    public static UnitFigures findUnitFigureByFlag(final int flag) {
        return findUnitFigure(-1, -1, flag);
    }

    public String getFormat() {
        return format;
    }

    public int getCode() {
        return code;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getDescResId() {
        return descResId;
    }
    public int getFlag() {
        return flag;
    }
}
