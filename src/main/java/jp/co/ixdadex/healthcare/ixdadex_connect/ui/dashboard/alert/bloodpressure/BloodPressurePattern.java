/*
 * Defines pattern ids as public static final Strings, each built once when the class initialises
 * by passing a set of detect result codes to DataPattern.createPatternId2, and toDetectKey, which
 * appends a fixed suffix to such an id. Codes 6 to 9 are the numbers the four handlers below put
 * into MeasureDataDetect: 6 from BodyMotionHandlers, 7 from CuffHandlers, 8 from WristHandler and
 * 9 from SpotArmHandler. Many code sets are declared under several names; code 0 alone, for
 * example, is WITHIN_NORMAL, IN_ALL_DATETIME, pattern0 and pattern0Alt. Every call passes its
 * codes in ascending order, and each set holds at most one of 10, 11 and 12.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.bloodpressure;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;

/**
 * Blood-pressure condition constants for the alert engine.
 */
public class BloodPressurePattern {

    /**
     * Code 3 on its own. It heads the WITHIN_AWAKE_HEAVY_PRESSURE_IN_* family, and it comes
     * second, after 0, in the WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_* family. No set in this class
     * joins 3 with 4 or 5.
     */
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE = DataPattern.createPatternId2(3);
    /**
     * Code 4, the same single argument as ARRHYTHMIA1. Apart from the 4, 5 pair, every set here
     * that holds 4 also holds 0. No set puts 4 with codes 6 to 12 alone.
     */
    public static final String WITHIN_HEAVY_PRESSURE = DataPattern.createPatternId2(4);
    /**
     * Code 5, the same single argument as ARRHYTHMIA2. As with 4, every set that adds codes to 5
     * starts with 0; those sets form the WITHIN_NORMAL_AROUND_HYPERTENSION_* family.
     */
    public static final String WITHIN_AROUND_HYPERTENSION = DataPattern.createPatternId2(5);
    /**
     * Code 0 alone, the argument also behind IN_ALL_DATETIME, pattern0 and pattern0Alt. Because
     * arguments are ascending, 0 is the first code of every set that has it, and every
     * WITHIN_NORMAL_* constant starts with it.
     */
    public static final String WITHIN_NORMAL = DataPattern.createPatternId2(0);
    /**
     * Codes 4 and 5 together, the same arguments as ARRHYTHMIA3. It is the only set in this class
     * that holds both.
     */
    public static final String WITHIN_AMBIGUOUS_BLOOD_PRESSURE = DataPattern.createPatternId2(4, 5);

    /**
     * Single codes 6 to 12, one constant each. By argument, IN_MORNING equals BODY_MOTION and
     * pattern6, IN_DAY equals CUFF and pattern7, IN_EVENING equals WRIST and pattern8, and
     * IN_SLEEPING equals SPOT_ARM and pattern9. These four therefore carry the codes
     * BodyMotionHandlers, CuffHandlers, WristHandler and SpotArmHandler report.
     */
    public static final String IN_MORNING = DataPattern.createPatternId2(6);
    public static final String IN_DAY = DataPattern.createPatternId2(7);
    public static final String IN_EVENING = DataPattern.createPatternId2(8);
    public static final String IN_SLEEPING = DataPattern.createPatternId2(9);
    /**
     * Codes 10, 11 and 12 here take the same arguments as pattern10, pattern11 and pattern12. In
     * every set that holds one of them it is the last and largest code, and no set holds two. So
     * the families below come in threes (GOTOBED, AWAKE, OTHER_DATETIME) that differ only in that
     * last code.
     */
    public static final String IN_GOTOBED = DataPattern.createPatternId2(10);
    public static final String IN_AWAKE = DataPattern.createPatternId2(11);
    public static final String IN_OTHER_DATETIME = DataPattern.createPatternId2(12);
    /**
     * Code 0 again, the same argument as WITHIN_NORMAL, so the two names come from identical
     * calls.
     */
    public static final String IN_ALL_DATETIME = DataPattern.createPatternId2(0);

    /**
     * Code 6 with 10, 11 or 12, the same pairs as pattern6And10 to pattern6And12. The blocks that
     * follow pair 7, then 9, then 8 with the same three codes. Declaration order is therefore 6,
     * 7, 9, 8, while the arguments inside each call stay ascending.
     */
    public static final String IN_MORNING_GOTOBED = DataPattern.createPatternId2(6, 10);
    public static final String IN_MORNING_AWAKE = DataPattern.createPatternId2(6, 11);
    public static final String IN_MORNING_OTHER_DATETIME = DataPattern.createPatternId2(6, 12);

    /**
     * Code 7 with 10, 11 or 12, the same pairs as pattern7And10 to pattern7And12.
     */
    public static final String IN_DAY_GOTOBED = DataPattern.createPatternId2(7, 10);
    public static final String IN_DAY_AWAKE = DataPattern.createPatternId2(7, 11);
    public static final String IN_DAY_OTHER_DATETIME = DataPattern.createPatternId2(7, 12);

    /**
     * Code 9, the value SpotArmHandler reports, with 10, 11 or 12. These are the same pairs as
     * pattern9And10 to pattern9And12.
     */
    public static final String IN_SLEEPING_GOTOBED = DataPattern.createPatternId2(9, 10);
    public static final String IN_SLEEPING_AWAKE = DataPattern.createPatternId2(9, 11);
    public static final String IN_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(9, 12);

    /**
     * Code 8, the value WristHandler reports, with 10, 11 or 12. These are the same pairs as
     * pattern8And10 to pattern8And12.
     */
    public static final String IN_EVENING_GOTOBED = DataPattern.createPatternId2(8, 10);
    public static final String IN_EVENING_AWAKE = DataPattern.createPatternId2(8, 11);
    public static final String IN_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(8, 12);

    /**
     * Pairs drawn from codes 6 to 9. In declaration order they take the same arguments as
     * MULTI_DETECT_3 (6, 7), MULTI_DETECT_5 (6, 9), MULTI_DETECT_4 (6, 8), MULTI_DETECT_6 (7, 8)
     * and MULTI_DETECT_7 (7, 9). They also match pattern6And7, pattern6And9, pattern6And8,
     * pattern7And8 and pattern7And9.
     */
    public static final String IN_MORNING_DAY = DataPattern.createPatternId2(6, 7);
    public static final String IN_MORNING_SLEEPING = DataPattern.createPatternId2(6, 9);
    public static final String IN_MORNING_EVENING = DataPattern.createPatternId2(6, 8);
    public static final String IN_DAY_EVENING = DataPattern.createPatternId2(7, 8);
    public static final String IN_DAY_SLEEPING = DataPattern.createPatternId2(7, 9);

    /**
     * Sets that start with 6, 7. The first, (6, 7, 8), has the same arguments as MULTI_DETECT_1
     * and pattern6And7And8. The next four add 9 or one of 10 to 12. The six after those put 10, 11
     * or 12 after 6, 7, 9 or after 6, 7, 8.
     */
    public static final String IN_MORNING_DAY_EVENING = DataPattern.createPatternId2(6, 7, 8);
    public static final String IN_MORNING_DAY_SLEEPING = DataPattern.createPatternId2(6, 7, 9);
    public static final String IN_MORNING_DAY_GOTOBED = DataPattern.createPatternId2(6, 7, 10);
    public static final String IN_MORNING_DAY_AWAKE = DataPattern.createPatternId2(6, 7, 11);
    public static final String IN_MORNING_DAY_OTHER_DATETIME = DataPattern.createPatternId2(6, 7, 12);
    /**
     * Four-code sets with the same arguments as pattern6And7And9And10 to pattern6And7And9And12.
     * The three lines after them match pattern6And7And8And10 to pattern6And7And8And12.
     */
    public static final String IN_MORNING_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(6, 7, 9, 10);
    public static final String IN_MORNING_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(6, 7, 9, 11);
    public static final String IN_MORNING_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(6, 7, 9, 12);
    public static final String IN_MORNING_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(6, 7, 8, 10);
    public static final String IN_MORNING_DAY_EVENING_AWAKE = DataPattern.createPatternId2(6, 7, 8, 11);
    public static final String IN_MORNING_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(6, 7, 8, 12);

    /**
     * Codes 6 and 9 with one of 10 to 12, matching pattern6And9And10 to pattern6And9And12.
     */
    public static final String IN_MORNING_SLEEPING_GOTOBED = DataPattern.createPatternId2(6, 9, 10);
    public static final String IN_MORNING_SLEEPING_AWAKE = DataPattern.createPatternId2(6, 9, 11);
    public static final String IN_MORNING_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(6, 9, 12);

    /**
     * Codes 6 and 8 with one of 10 to 12, matching pattern6And8And10 to pattern6And8And12.
     */
    public static final String IN_MORNING_EVENING_GOTOBED = DataPattern.createPatternId2(6, 8, 10);
    public static final String IN_MORNING_EVENING_AWAKE = DataPattern.createPatternId2(6, 8, 11);
    public static final String IN_MORNING_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(6, 8, 12);

    /**
     * Codes 7 and 9 with one of 10 to 12, matching pattern7And9And10 to pattern7And9And12.
     */
    public static final String IN_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(7, 9, 10);
    public static final String IN_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(7, 9, 11);
    public static final String IN_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(7, 9, 12);

    /**
     * Codes 7 and 8 with one of 10 to 12, matching pattern7And8And10 to pattern7And8And12.
     */
    public static final String IN_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(7, 8, 10);
    public static final String IN_DAY_EVENING_AWAKE = DataPattern.createPatternId2(7, 8, 11);
    public static final String IN_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(7, 8, 12);

    /**
     * WITHIN_NORMAL_IN_* sets put 0 first, followed by codes from 6 to 12 combined as in the IN_*
     * constants. Declaration order does not follow the arguments: (0, 6) sits further down, among
     * the three-code MORNING sets. Look an entry up by its name, not its position.
     */
    public static final String WITHIN_NORMAL_IN_DAY = DataPattern.createPatternId2(0, 7);
    public static final String WITHIN_NORMAL_IN_EVENING = DataPattern.createPatternId2(0, 8);
    public static final String WITHIN_NORMAL_IN_SLEEPING = DataPattern.createPatternId2(0, 9);
    /**
     * (0, 10), the same arguments as pattern0And10. The AWAKE and OTHER_DATETIME lines after it
     * match pattern0And11 and pattern0And12.
     */
    public static final String WITHIN_NORMAL_IN_GOTOBED = DataPattern.createPatternId2(0, 10);
    public static final String WITHIN_NORMAL_IN_AWAKE = DataPattern.createPatternId2(0, 11);
    public static final String WITHIN_NORMAL_IN_OTHER_DATETIME = DataPattern.createPatternId2(0, 12);
    /**
     * (0, 6, 7), the same arguments as pattern0And6And7. The next two, (0, 6, 8) and (0, 6, 9),
     * also match pattern0And6And8 and afibPattern16, and pattern0And6And9 and afibPattern20.
     */
    public static final String WITHIN_NORMAL_IN_MORNING_DAY = DataPattern.createPatternId2(0, 6, 7);
    public static final String WITHIN_NORMAL_IN_MORNING_EVENING = DataPattern.createPatternId2(0, 6, 8);
    public static final String WITHIN_NORMAL_IN_MORNING_SLEEPING = DataPattern.createPatternId2(0, 6, 9);
    /**
     * (0, 6), the same arguments as pattern0And6 and afibPattern01.
     */
    public static final String WITHIN_NORMAL_IN_MORNING = DataPattern.createPatternId2(0, 6);
    /**
     * Codes 0 and 6 with 10, 11 or 12, matching pattern0And6And10 to pattern0And6And12.
     */
    public static final String WITHIN_NORMAL_IN_MORNING_GOTOBED = DataPattern.createPatternId2(0, 6, 10);
    public static final String WITHIN_NORMAL_IN_MORNING_AWAKE = DataPattern.createPatternId2(0, 6, 11);
    public static final String WITHIN_NORMAL_IN_MORNING_OTHER_DATETIME = DataPattern.createPatternId2(0, 6, 12);
    /**
     * (0, 6, 7, 8), the same arguments as pattern0And6And7And8 and afibPattern32. The next line,
     * (0, 6, 7, 9), matches pattern0And6And7And9 and afibPattern36.
     */
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_EVENING = DataPattern.createPatternId2(0, 6, 7, 8);
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_SLEEPING = DataPattern.createPatternId2(0, 6, 7, 9);
    /**
     * Codes 0, 6, 7 with one of 10 to 12. These match pattern0And6And7And10 to
     * pattern0And6And7And12, and afibPattern13 to afibPattern15 in the same order.
     */
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_GOTOBED = DataPattern.createPatternId2(0, 6, 7, 10);
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_AWAKE = DataPattern.createPatternId2(0, 6, 7, 11);
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_OTHER_DATETIME = DataPattern.createPatternId2(0, 6, 7, 12);
    /**
     * Five-code sets, the longest in this family: 0, 6, 7, then 8 or 9, then one of 10 to 12.
     * These six match pattern0And6And7And8And10 to pattern0And6And7And9And12, and afibPattern33 to
     * afibPattern35 plus afibPattern37 to afibPattern39.
     */
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(0, 6, 7, 8, 10);
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_EVENING_AWAKE = DataPattern.createPatternId2(0, 6, 7, 8, 11);
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 6, 7, 8, 12);
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 6, 7, 9, 10);
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 6, 7, 9, 11);
    public static final String WITHIN_NORMAL_IN_MORNING_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 6, 7, 9, 12);
    /**
     * (0, 7, 8) and (0, 7, 9), the same arguments as pattern0And7And8 and afibPattern24, and as
     * pattern0And7And9 and afibPattern28.
     */
    public static final String WITHIN_NORMAL_IN_DAY_EVENING = DataPattern.createPatternId2(0, 7, 8);
    public static final String WITHIN_NORMAL_IN_DAY_SLEEPING = DataPattern.createPatternId2(0, 7, 9);
    /**
     * By argument these three repeat WITHIN_NORMAL_IN_GOTOBED, WITHIN_NORMAL_IN_AWAKE and
     * WITHIN_NORMAL_IN_OTHER_DATETIME, just as IN_ALL_DATETIME repeats WITHIN_NORMAL.
     */
    public static final String IN_ALL_DATETIME_GOTOBED = DataPattern.createPatternId2(0, 10);
    public static final String IN_ALL_DATETIME_AWAKE = DataPattern.createPatternId2(0, 11);
    public static final String IN_ALL_DATETIME_OTHER_DATETIME = DataPattern.createPatternId2(0, 12);
    /**
     * Codes 0 and 7 with one of 10 to 12. These match pattern0And7And10 to pattern0And7And12 and
     * afibPattern02 to afibPattern04.
     */
    public static final String WITHIN_NORMAL_IN_DAY_GOTOBED = DataPattern.createPatternId2(0, 7, 10);
    public static final String WITHIN_NORMAL_IN_DAY_AWAKE = DataPattern.createPatternId2(0, 7, 11);
    public static final String WITHIN_NORMAL_IN_DAY_OTHER_DATETIME = DataPattern.createPatternId2(0, 7, 12);
    /**
     * Codes 0, 7, 8 with one of 10 to 12. These match pattern0And7And8And10 to
     * pattern0And7And8And12 and afibPattern25 to afibPattern27.
     */
    public static final String WITHIN_NORMAL_IN_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(0, 7, 8, 10);
    public static final String WITHIN_NORMAL_IN_DAY_EVENING_AWAKE = DataPattern.createPatternId2(0, 7, 8, 11);
    public static final String WITHIN_NORMAL_IN_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 7, 8, 12);
    /**
     * Codes 0, 7, 9 with one of 10 to 12. These match pattern0And7And9And10 to
     * pattern0And7And9And12 and afibPattern29 to afibPattern31.
     */
    public static final String WITHIN_NORMAL_IN_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 7, 9, 10);
    public static final String WITHIN_NORMAL_IN_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 7, 9, 11);
    public static final String WITHIN_NORMAL_IN_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 7, 9, 12);
    /**
     * Codes 0 and 8 with one of 10 to 12. These match pattern0And8And10 to pattern0And8And12 and
     * afibPattern06 to afibPattern08.
     */
    public static final String WITHIN_NORMAL_IN_EVENING_GOTOBED = DataPattern.createPatternId2(0, 8, 10);
    public static final String WITHIN_NORMAL_IN_EVENING_AWAKE = DataPattern.createPatternId2(0, 8, 11);
    public static final String WITHIN_NORMAL_IN_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 8, 12);
    /**
     * Codes 0 and 9 with one of 10 to 12. These match pattern0And9And10 to pattern0And9And12 and
     * afibPattern10 to afibPattern12.
     */
    public static final String WITHIN_NORMAL_IN_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 9, 10);
    public static final String WITHIN_NORMAL_IN_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 9, 11);
    public static final String WITHIN_NORMAL_IN_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 9, 12);

    /**
     * WITHIN_AWAKE_HEAVY_PRESSURE_IN_* sets put 3 first, then one to four codes from 6 to 12, with
     * at most one of 10 to 12. The first seven pair 3 with each single code and match pattern3And6
     * to pattern3And12.
     */
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING = DataPattern.createPatternId2(3, 6);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY = DataPattern.createPatternId2(3, 7);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_EVENING = DataPattern.createPatternId2(3, 8);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_SLEEPING = DataPattern.createPatternId2(3, 9);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_GOTOBED = DataPattern.createPatternId2(3, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_AWAKE = DataPattern.createPatternId2(3, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_OTHER_DATETIME = DataPattern.createPatternId2(3, 12);
    /**
     * (3, 6, 7), the same arguments as pattern3And6And7. The next two, (3, 6, 8) and (3, 6, 9),
     * match pattern3And6And8 and pattern3And6And9.
     */
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY = DataPattern.createPatternId2(3, 6, 7);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_EVENING = DataPattern.createPatternId2(3, 6, 8);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_SLEEPING = DataPattern.createPatternId2(3, 6, 9);
    /**
     * Codes 3 and 6 with one of 10 to 12, matching pattern3And6And10 to pattern3And6And12.
     */
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_GOTOBED = DataPattern.createPatternId2(3, 6, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_AWAKE = DataPattern.createPatternId2(3, 6, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_OTHER_DATETIME = DataPattern.createPatternId2(3, 6, 12);
    /**
     * (3, 6, 7, 8) and (3, 6, 7, 9), the same arguments as pattern3And6And7And8 and
     * pattern3And6And7And9. The three lines after them put 10, 11 or 12 after 3, 6, 7.
     */
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING = DataPattern.createPatternId2(3, 6, 7, 8);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING = DataPattern.createPatternId2(3, 6, 7, 9);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_GOTOBED = DataPattern.createPatternId2(3, 6, 7, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_AWAKE = DataPattern.createPatternId2(3, 6, 7, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_OTHER_DATETIME = DataPattern.createPatternId2(3, 6, 7, 12);
    /**
     * Codes 3, 6, 8 with one of 10 to 12, matching pattern3And6And8And10 to pattern3And6And8And12.
     * The next three do the same for 3, 6, 9.
     */
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_EVENING_GOTOBED = DataPattern.createPatternId2(3, 6, 8, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_EVENING_AWAKE = DataPattern.createPatternId2(3, 6, 8, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(3, 6, 8, 12);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_SLEEPING_GOTOBED = DataPattern.createPatternId2(3, 6, 9, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_SLEEPING_AWAKE = DataPattern.createPatternId2(3, 6, 9, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(3, 6, 9, 12);
    /**
     * Five-code sets, the longest in this family. These six match pattern3And6And7And8And10 to
     * pattern3And6And7And9And12.
     */
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(3, 6, 7, 8, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING_AWAKE = DataPattern.createPatternId2(3, 6, 7, 8, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(3, 6, 7, 8, 12);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(3, 6, 7, 9, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(3, 6, 7, 9, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(3, 6, 7, 9, 12);
    /**
     * (3, 7, 8) and (3, 7, 9), then 3 and 7 with each of 10 to 12. These match pattern3And7And8,
     * pattern3And7And9 and pattern3And7And10 to pattern3And7And12.
     */
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_EVENING = DataPattern.createPatternId2(3, 7, 8);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_SLEEPING = DataPattern.createPatternId2(3, 7, 9);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_GOTOBED = DataPattern.createPatternId2(3, 7, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_AWAKE = DataPattern.createPatternId2(3, 7, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_OTHER_DATETIME = DataPattern.createPatternId2(3, 7, 12);
    /**
     * Codes 3, 7 and 8 or 9, each with one of 10 to 12. These match pattern3And7And8And10 to
     * pattern3And7And9And12.
     */
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(3, 7, 8, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_EVENING_AWAKE = DataPattern.createPatternId2(3, 7, 8, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(3, 7, 8, 12);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(3, 7, 9, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(3, 7, 9, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(3, 7, 9, 12);
    /**
     * Codes 3 and 8, then 3 and 9, each with one of 10 to 12. These match pattern3And8And10 to
     * pattern3And9And12.
     */
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_EVENING_GOTOBED = DataPattern.createPatternId2(3, 8, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_EVENING_AWAKE = DataPattern.createPatternId2(3, 8, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(3, 8, 12);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_SLEEPING_GOTOBED = DataPattern.createPatternId2(3, 9, 10);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_SLEEPING_AWAKE = DataPattern.createPatternId2(3, 9, 11);
    public static final String WITHIN_AWAKE_HEAVY_PRESSURE_IN_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(3, 9, 12);

    /**
     * WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_* sets put 0 and 3 first, then up to four codes from 6 to
     * 12, so a set can hold six codes. No patternN constant holds 0 and 3 together. This (0, 3)
     * has the same arguments as afibPattern40.
     */
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE = DataPattern.createPatternId2(0, 3);
    /**
     * Codes 0 and 3 with one of 6 to 9, the same arguments as afibPattern41 to afibPattern44 in
     * that order.
     */
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING = DataPattern.createPatternId2(0, 3, 6);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY = DataPattern.createPatternId2(0, 3, 7);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_EVENING = DataPattern.createPatternId2(0, 3, 8);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_SLEEPING = DataPattern.createPatternId2(0, 3, 9);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_GOTOBED = DataPattern.createPatternId2(0, 3, 10);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_AWAKE = DataPattern.createPatternId2(0, 3, 11);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_OTHER_DATETIME = DataPattern.createPatternId2(0, 3, 12);
    /**
     * (0, 3, 6, 7), (0, 3, 6, 8) and (0, 3, 6, 9), the same arguments as afibPattern45 to
     * afibPattern47.
     */
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY = DataPattern.createPatternId2(0, 3, 6, 7);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_EVENING = DataPattern.createPatternId2(0, 3, 6, 8);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_SLEEPING = DataPattern.createPatternId2(0, 3, 6, 9);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_GOTOBED = DataPattern.createPatternId2(0, 3, 6, 10);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_AWAKE = DataPattern.createPatternId2(0, 3, 6, 11);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_OTHER_DATETIME = DataPattern.createPatternId2(0, 3, 6, 12);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING = DataPattern.createPatternId2(0, 3, 6, 7, 8);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING = DataPattern.createPatternId2(0, 3, 6, 7, 9);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_GOTOBED = DataPattern.createPatternId2(0, 3, 6, 7, 10);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_AWAKE = DataPattern.createPatternId2(0, 3, 6, 7, 11);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_OTHER_DATETIME = DataPattern.createPatternId2(0, 3, 6, 7, 12);
    /**
     * Six codes, the longest argument lists in this class. The HEAVY_PRESSURE and
     * AROUND_HYPERTENSION families below have lines of the same length.
     */
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(0, 3, 6, 7, 8, 10);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING_AWAKE = DataPattern.createPatternId2(0, 3, 6, 7, 8, 11);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 3, 6, 7, 8, 12);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 3, 6, 7, 9, 10);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 3, 6, 7, 9, 11);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 3, 6, 7, 9, 12);
    /**
     * (0, 3, 7, 8) and (0, 3, 7, 9), the argument lists of afibPattern48 and afibPattern49.
     */
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_EVENING = DataPattern.createPatternId2(0, 3, 7, 8);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_SLEEPING = DataPattern.createPatternId2(0, 3, 7, 9);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_GOTOBED = DataPattern.createPatternId2(0, 3, 7, 10);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_AWAKE = DataPattern.createPatternId2(0, 3, 7, 11);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_OTHER_DATETIME = DataPattern.createPatternId2(0, 3, 7, 12);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(0, 3, 7, 8, 10);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_EVENING_AWAKE = DataPattern.createPatternId2(0, 3, 7, 8, 11);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 3, 7, 8, 12);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 3, 7, 9, 10);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 3, 7, 9, 11);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 3, 7, 9, 12);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_EVENING_GOTOBED = DataPattern.createPatternId2(0, 3, 8, 10);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_EVENING_AWAKE = DataPattern.createPatternId2(0, 3, 8, 11);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 3, 8, 12);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 3, 9, 10);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 3, 9, 11);
    public static final String WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_IN_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 3, 9, 12);

    /**
     * WITHIN_NORMAL_HEAVY_PRESSURE_* sets put 0 and 4 first. The suffixes follow in the same order
     * as in the WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_* family, where 3 stands in place of 4. No
     * patternN or afibPattern constant carries 4, so these ids have no second name there.
     */
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE = DataPattern.createPatternId2(0, 4);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING = DataPattern.createPatternId2(0, 4, 6);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY = DataPattern.createPatternId2(0, 4, 7);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_EVENING = DataPattern.createPatternId2(0, 4, 8);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_SLEEPING = DataPattern.createPatternId2(0, 4, 9);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_GOTOBED = DataPattern.createPatternId2(0, 4, 10);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_AWAKE = DataPattern.createPatternId2(0, 4, 11);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_OTHER_DATETIME = DataPattern.createPatternId2(0, 4, 12);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY = DataPattern.createPatternId2(0, 4, 6, 7);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_EVENING = DataPattern.createPatternId2(0, 4, 6, 8);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_SLEEPING = DataPattern.createPatternId2(0, 4, 6, 9);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_GOTOBED = DataPattern.createPatternId2(0, 4, 6, 10);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_AWAKE = DataPattern.createPatternId2(0, 4, 6, 11);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_OTHER_DATETIME = DataPattern.createPatternId2(0, 4, 6, 12);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING = DataPattern.createPatternId2(0, 4, 6, 7, 8);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING = DataPattern.createPatternId2(0, 4, 6, 7, 9);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_GOTOBED = DataPattern.createPatternId2(0, 4, 6, 7, 10);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_AWAKE = DataPattern.createPatternId2(0, 4, 6, 7, 11);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_OTHER_DATETIME = DataPattern.createPatternId2(0, 4, 6, 7, 12);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(0, 4, 6, 7, 8, 10);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING_AWAKE = DataPattern.createPatternId2(0, 4, 6, 7, 8, 11);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 4, 6, 7, 8, 12);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 4, 6, 7, 9, 10);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 4, 6, 7, 9, 11);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_MORNING_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 4, 6, 7, 9, 12);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_EVENING = DataPattern.createPatternId2(0, 4, 7, 8);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_SLEEPING = DataPattern.createPatternId2(0, 4, 7, 9);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_GOTOBED = DataPattern.createPatternId2(0, 4, 7, 10);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_AWAKE = DataPattern.createPatternId2(0, 4, 7, 11);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_OTHER_DATETIME = DataPattern.createPatternId2(0, 4, 7, 12);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(0, 4, 7, 8, 10);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_EVENING_AWAKE = DataPattern.createPatternId2(0, 4, 7, 8, 11);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 4, 7, 8, 12);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 4, 7, 9, 10);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 4, 7, 9, 11);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 4, 7, 9, 12);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_EVENING_GOTOBED = DataPattern.createPatternId2(0, 4, 8, 10);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_EVENING_AWAKE = DataPattern.createPatternId2(0, 4, 8, 11);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 4, 8, 12);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 4, 9, 10);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 4, 9, 11);
    public static final String WITHIN_NORMAL_HEAVY_PRESSURE_IN_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 4, 9, 12);

    /**
     * WITHIN_NORMAL_AROUND_HYPERTENSION_* sets put 0 and 5 first, with the same suffixes in the
     * same order as the two families above. An entry's position in one family therefore locates
     * its counterpart in the others, for example (0, 3, 6, 10), (0, 4, 6, 10) and (0, 5, 6, 10).
     */
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION = DataPattern.createPatternId2(0, 5);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING = DataPattern.createPatternId2(0, 5, 6);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY = DataPattern.createPatternId2(0, 5, 7);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_EVENING = DataPattern.createPatternId2(0, 5, 8);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_SLEEPING = DataPattern.createPatternId2(0, 5, 9);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_GOTOBED = DataPattern.createPatternId2(0, 5, 10);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_AWAKE = DataPattern.createPatternId2(0, 5, 11);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_OTHER_DATETIME = DataPattern.createPatternId2(0, 5, 12);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY = DataPattern.createPatternId2(0, 5, 6, 7);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_EVENING = DataPattern.createPatternId2(0, 5, 6, 8);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_SLEEPING = DataPattern.createPatternId2(0, 5, 6, 9);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_GOTOBED = DataPattern.createPatternId2(0, 5, 6, 10);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_AWAKE = DataPattern.createPatternId2(0, 5, 6, 11);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_OTHER_DATETIME = DataPattern.createPatternId2(0, 5, 6, 12);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_EVENING = DataPattern.createPatternId2(0, 5, 6, 7, 8);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_SLEEPING = DataPattern.createPatternId2(0, 5, 6, 7, 9);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_GOTOBED = DataPattern.createPatternId2(0, 5, 6, 7, 10);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_AWAKE = DataPattern.createPatternId2(0, 5, 6, 7, 11);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_OTHER_DATETIME = DataPattern.createPatternId2(0, 5, 6, 7, 12);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(0, 5, 6, 7, 8, 10);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_EVENING_AWAKE = DataPattern.createPatternId2(0, 5, 6, 7, 8, 11);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 5, 6, 7, 8, 12);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 5, 6, 7, 9, 10);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 5, 6, 7, 9, 11);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_MORNING_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 5, 6, 7, 9, 12);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_EVENING = DataPattern.createPatternId2(0, 5, 7, 8);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_SLEEPING = DataPattern.createPatternId2(0, 5, 7, 9);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_GOTOBED = DataPattern.createPatternId2(0, 5, 7, 10);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_AWAKE = DataPattern.createPatternId2(0, 5, 7, 11);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_OTHER_DATETIME = DataPattern.createPatternId2(0, 5, 7, 12);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_EVENING_GOTOBED = DataPattern.createPatternId2(0, 5, 7, 8, 10);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_EVENING_AWAKE = DataPattern.createPatternId2(0, 5, 7, 8, 11);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 5, 7, 8, 12);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 5, 7, 9, 10);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 5, 7, 9, 11);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_DAY_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 5, 7, 9, 12);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_EVENING_GOTOBED = DataPattern.createPatternId2(0, 5, 8, 10);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_EVENING_AWAKE = DataPattern.createPatternId2(0, 5, 8, 11);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_EVENING_OTHER_DATETIME = DataPattern.createPatternId2(0, 5, 8, 12);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_SLEEPING_GOTOBED = DataPattern.createPatternId2(0, 5, 9, 10);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_SLEEPING_AWAKE = DataPattern.createPatternId2(0, 5, 9, 11);
    public static final String WITHIN_NORMAL_AROUND_HYPERTENSION_IN_SLEEPING_OTHER_DATETIME = DataPattern.createPatternId2(0, 5, 9, 12);


    /**
     * Pattern ids under the names the alert factories use. Each name lists the detect result codes
     * of DataPattern.getPatternId in ascending order (0 AFIB, 3 arrhythmia, 4 and 5 arrhythmia in
     * the dialog chain, 6 body motion, 7 cuff, 8 wrist, 9 spot arm, 10 high, 11 low and 12 changed
     * blood pressure change rate), so pattern0And6And10 is the id of codes 0, 6 and 10.
     */
    public static final String pattern0 = DataPattern.createPatternId2(0);
    /**
     * pattern3 shares its argument with WITHIN_AWAKE_HEAVY_PRESSURE, and pattern6 to pattern12
     * share theirs with IN_MORNING to IN_OTHER_DATETIME. The patternN names use only codes 0, 3
     * and 6 to 12, never 4 or 5.
     */
    public static final String pattern3 = DataPattern.createPatternId2(3);
    public static final String pattern6 = DataPattern.createPatternId2(6);
    public static final String pattern7 = DataPattern.createPatternId2(7);
    public static final String pattern8 = DataPattern.createPatternId2(8);
    public static final String pattern9 = DataPattern.createPatternId2(9);
    public static final String pattern10 = DataPattern.createPatternId2(10);
    public static final String pattern11 = DataPattern.createPatternId2(11);
    public static final String pattern12 = DataPattern.createPatternId2(12);
    /**
     * Pairs: 0, then 3, with each of 6 to 12. After those come 6 or 7 with each higher code, and 8
     * or 9 with each of 10 to 12.
     */
    public static final String pattern0And6 = DataPattern.createPatternId2(0, 6);
    public static final String pattern0And7 = DataPattern.createPatternId2(0, 7);
    public static final String pattern0And8 = DataPattern.createPatternId2(0, 8);
    public static final String pattern0And9 = DataPattern.createPatternId2(0, 9);
    public static final String pattern0And10 = DataPattern.createPatternId2(0, 10);
    public static final String pattern0And11 = DataPattern.createPatternId2(0, 11);
    public static final String pattern0And12 = DataPattern.createPatternId2(0, 12);
    public static final String pattern3And6 = DataPattern.createPatternId2(3, 6);
    public static final String pattern3And7 = DataPattern.createPatternId2(3, 7);
    public static final String pattern3And8 = DataPattern.createPatternId2(3, 8);
    public static final String pattern3And9 = DataPattern.createPatternId2(3, 9);
    public static final String pattern3And10 = DataPattern.createPatternId2(3, 10);
    public static final String pattern3And11 = DataPattern.createPatternId2(3, 11);
    public static final String pattern3And12 = DataPattern.createPatternId2(3, 12);
    public static final String pattern6And7 = DataPattern.createPatternId2(6, 7);
    public static final String pattern6And8 = DataPattern.createPatternId2(6, 8);
    public static final String pattern6And9 = DataPattern.createPatternId2(6, 9);
    public static final String pattern6And10 = DataPattern.createPatternId2(6, 10);
    public static final String pattern6And11 = DataPattern.createPatternId2(6, 11);
    public static final String pattern6And12 = DataPattern.createPatternId2(6, 12);
    public static final String pattern7And8 = DataPattern.createPatternId2(7, 8);
    public static final String pattern7And9 = DataPattern.createPatternId2(7, 9);
    public static final String pattern7And10 = DataPattern.createPatternId2(7, 10);
    public static final String pattern7And11 = DataPattern.createPatternId2(7, 11);
    public static final String pattern7And12 = DataPattern.createPatternId2(7, 12);
    public static final String pattern8And10 = DataPattern.createPatternId2(8, 10);
    public static final String pattern8And11 = DataPattern.createPatternId2(8, 11);
    public static final String pattern8And12 = DataPattern.createPatternId2(8, 12);
    public static final String pattern9And10 = DataPattern.createPatternId2(9, 10);
    public static final String pattern9And11 = DataPattern.createPatternId2(9, 11);
    public static final String pattern9And12 = DataPattern.createPatternId2(9, 12);
    /**
     * Triples starting with 0 or 3. Either code is followed by 6-7, 6-8, 6-9, 7-8 or 7-9, or by
     * one of 6 to 9 and one of 10 to 12.
     */
    public static final String pattern0And6And7 = DataPattern.createPatternId2(0, 6, 7);
    public static final String pattern0And6And8 = DataPattern.createPatternId2(0, 6, 8);
    public static final String pattern0And6And9 = DataPattern.createPatternId2(0, 6, 9);
    public static final String pattern0And6And10 = DataPattern.createPatternId2(0, 6, 10);
    public static final String pattern0And6And11 = DataPattern.createPatternId2(0, 6, 11);
    public static final String pattern0And6And12 = DataPattern.createPatternId2(0, 6, 12);
    public static final String pattern0And7And8 = DataPattern.createPatternId2(0, 7, 8);
    public static final String pattern0And7And9 = DataPattern.createPatternId2(0, 7, 9);
    public static final String pattern0And7And10 = DataPattern.createPatternId2(0, 7, 10);
    public static final String pattern0And7And11 = DataPattern.createPatternId2(0, 7, 11);
    public static final String pattern0And7And12 = DataPattern.createPatternId2(0, 7, 12);
    public static final String pattern0And8And10 = DataPattern.createPatternId2(0, 8, 10);
    public static final String pattern0And8And11 = DataPattern.createPatternId2(0, 8, 11);
    public static final String pattern0And8And12 = DataPattern.createPatternId2(0, 8, 12);
    public static final String pattern0And9And10 = DataPattern.createPatternId2(0, 9, 10);
    public static final String pattern0And9And11 = DataPattern.createPatternId2(0, 9, 11);
    public static final String pattern0And9And12 = DataPattern.createPatternId2(0, 9, 12);
    public static final String pattern3And6And7 = DataPattern.createPatternId2(3, 6, 7);
    public static final String pattern3And6And8 = DataPattern.createPatternId2(3, 6, 8);
    public static final String pattern3And6And9 = DataPattern.createPatternId2(3, 6, 9);
    public static final String pattern3And6And10 = DataPattern.createPatternId2(3, 6, 10);
    public static final String pattern3And6And11 = DataPattern.createPatternId2(3, 6, 11);
    public static final String pattern3And6And12 = DataPattern.createPatternId2(3, 6, 12);
    public static final String pattern3And7And8 = DataPattern.createPatternId2(3, 7, 8);
    public static final String pattern3And7And9 = DataPattern.createPatternId2(3, 7, 9);
    public static final String pattern3And7And10 = DataPattern.createPatternId2(3, 7, 10);
    public static final String pattern3And7And11 = DataPattern.createPatternId2(3, 7, 11);
    public static final String pattern3And7And12 = DataPattern.createPatternId2(3, 7, 12);
    public static final String pattern3And8And10 = DataPattern.createPatternId2(3, 8, 10);
    public static final String pattern3And8And11 = DataPattern.createPatternId2(3, 8, 11);
    public static final String pattern3And8And12 = DataPattern.createPatternId2(3, 8, 12);
    public static final String pattern3And9And10 = DataPattern.createPatternId2(3, 9, 10);
    public static final String pattern3And9And11 = DataPattern.createPatternId2(3, 9, 11);
    public static final String pattern3And9And12 = DataPattern.createPatternId2(3, 9, 12);
    /**
     * Triples without 0 or 3: (6, 7, 8), (6, 7, 9), then each of 6-7, 6-8, 6-9, 7-8 and 7-9 with
     * one of 10 to 12.
     */
    public static final String pattern6And7And8 = DataPattern.createPatternId2(6, 7, 8);
    public static final String pattern6And7And9 = DataPattern.createPatternId2(6, 7, 9);
    public static final String pattern6And7And10 = DataPattern.createPatternId2(6, 7, 10);
    public static final String pattern6And7And11 = DataPattern.createPatternId2(6, 7, 11);
    public static final String pattern6And7And12 = DataPattern.createPatternId2(6, 7, 12);
    public static final String pattern6And8And10 = DataPattern.createPatternId2(6, 8, 10);
    public static final String pattern6And8And11 = DataPattern.createPatternId2(6, 8, 11);
    public static final String pattern6And8And12 = DataPattern.createPatternId2(6, 8, 12);
    public static final String pattern6And9And10 = DataPattern.createPatternId2(6, 9, 10);
    public static final String pattern6And9And11 = DataPattern.createPatternId2(6, 9, 11);
    public static final String pattern6And9And12 = DataPattern.createPatternId2(6, 9, 12);
    public static final String pattern7And8And10 = DataPattern.createPatternId2(7, 8, 10);
    public static final String pattern7And8And11 = DataPattern.createPatternId2(7, 8, 11);
    public static final String pattern7And8And12 = DataPattern.createPatternId2(7, 8, 12);
    public static final String pattern7And9And10 = DataPattern.createPatternId2(7, 9, 10);
    public static final String pattern7And9And11 = DataPattern.createPatternId2(7, 9, 11);
    public static final String pattern7And9And12 = DataPattern.createPatternId2(7, 9, 12);
    /**
     * Four-code sets. With 0: 0, 6, 7 plus 8, 9 or one of 10 to 12, and 0, 7 plus 8 or 9 and one
     * of 10 to 12. With 3: the same forms, plus 3, 6 with 8 or 9 and one of 10 to 12. Last come 6,
     * 7, 8 and 6, 7, 9 with one of 10 to 12.
     */
    public static final String pattern0And6And7And8 = DataPattern.createPatternId2(0, 6, 7, 8);
    public static final String pattern0And6And7And9 = DataPattern.createPatternId2(0, 6, 7, 9);
    public static final String pattern0And6And7And10 = DataPattern.createPatternId2(0, 6, 7, 10);
    public static final String pattern0And6And7And11 = DataPattern.createPatternId2(0, 6, 7, 11);
    public static final String pattern0And6And7And12 = DataPattern.createPatternId2(0, 6, 7, 12);
    public static final String pattern0And7And8And10 = DataPattern.createPatternId2(0, 7, 8, 10);
    public static final String pattern0And7And8And11 = DataPattern.createPatternId2(0, 7, 8, 11);
    public static final String pattern0And7And8And12 = DataPattern.createPatternId2(0, 7, 8, 12);
    public static final String pattern0And7And9And10 = DataPattern.createPatternId2(0, 7, 9, 10);
    public static final String pattern0And7And9And11 = DataPattern.createPatternId2(0, 7, 9, 11);
    public static final String pattern0And7And9And12 = DataPattern.createPatternId2(0, 7, 9, 12);
    public static final String pattern3And6And7And8 = DataPattern.createPatternId2(3, 6, 7, 8);
    public static final String pattern3And6And7And9 = DataPattern.createPatternId2(3, 6, 7, 9);
    public static final String pattern3And6And7And10 = DataPattern.createPatternId2(3, 6, 7, 10);
    public static final String pattern3And6And7And11 = DataPattern.createPatternId2(3, 6, 7, 11);
    public static final String pattern3And6And7And12 = DataPattern.createPatternId2(3, 6, 7, 12);
    public static final String pattern3And6And8And10 = DataPattern.createPatternId2(3, 6, 8, 10);
    public static final String pattern3And6And8And11 = DataPattern.createPatternId2(3, 6, 8, 11);
    public static final String pattern3And6And8And12 = DataPattern.createPatternId2(3, 6, 8, 12);
    public static final String pattern3And6And9And10 = DataPattern.createPatternId2(3, 6, 9, 10);
    public static final String pattern3And6And9And11 = DataPattern.createPatternId2(3, 6, 9, 11);
    public static final String pattern3And6And9And12 = DataPattern.createPatternId2(3, 6, 9, 12);
    public static final String pattern3And7And8And10 = DataPattern.createPatternId2(3, 7, 8, 10);
    public static final String pattern3And7And8And11 = DataPattern.createPatternId2(3, 7, 8, 11);
    public static final String pattern3And7And8And12 = DataPattern.createPatternId2(3, 7, 8, 12);
    public static final String pattern3And7And9And10 = DataPattern.createPatternId2(3, 7, 9, 10);
    public static final String pattern3And7And9And11 = DataPattern.createPatternId2(3, 7, 9, 11);
    public static final String pattern3And7And9And12 = DataPattern.createPatternId2(3, 7, 9, 12);
    public static final String pattern6And7And8And10 = DataPattern.createPatternId2(6, 7, 8, 10);
    public static final String pattern6And7And8And11 = DataPattern.createPatternId2(6, 7, 8, 11);
    public static final String pattern6And7And8And12 = DataPattern.createPatternId2(6, 7, 8, 12);
    public static final String pattern6And7And9And10 = DataPattern.createPatternId2(6, 7, 9, 10);
    public static final String pattern6And7And9And11 = DataPattern.createPatternId2(6, 7, 9, 11);
    public static final String pattern6And7And9And12 = DataPattern.createPatternId2(6, 7, 9, 12);
    /**
     * Five-code sets, the longest patternN ids: 0 or 3, then 6, 7, then 8 or 9, then one of 10 to
     * 12.
     */
    public static final String pattern0And6And7And8And10 = DataPattern.createPatternId2(0, 6, 7, 8, 10);
    public static final String pattern0And6And7And8And11 = DataPattern.createPatternId2(0, 6, 7, 8, 11);
    public static final String pattern0And6And7And8And12 = DataPattern.createPatternId2(0, 6, 7, 8, 12);
    public static final String pattern0And6And7And9And10 = DataPattern.createPatternId2(0, 6, 7, 9, 10);
    public static final String pattern0And6And7And9And11 = DataPattern.createPatternId2(0, 6, 7, 9, 11);
    public static final String pattern0And6And7And9And12 = DataPattern.createPatternId2(0, 6, 7, 9, 12);
    public static final String pattern3And6And7And8And10 = DataPattern.createPatternId2(3, 6, 7, 8, 10);
    public static final String pattern3And6And7And8And11 = DataPattern.createPatternId2(3, 6, 7, 8, 11);
    public static final String pattern3And6And7And8And12 = DataPattern.createPatternId2(3, 6, 7, 8, 12);
    public static final String pattern3And6And7And9And10 = DataPattern.createPatternId2(3, 6, 7, 9, 10);
    public static final String pattern3And6And7And9And11 = DataPattern.createPatternId2(3, 6, 7, 9, 11);
    public static final String pattern3And6And7And9And12 = DataPattern.createPatternId2(3, 6, 7, 9, 12);
    /** AFIB alone; the same id as pattern0. */
    public static final String pattern0Alt = pattern0;

    /** Single detect results of the dialog chain (Arrhythmia1Handlers 4, Arrhythmia2Handlers 5, 6 to 9). */
    public static final String ARRHYTHMIA1 = DataPattern.createPatternId2(4);
    /**
     * Code 5, the same argument as WITHIN_AROUND_HYPERTENSION.
     */
    public static final String ARRHYTHMIA2 = DataPattern.createPatternId2(5);
    /** Both arrhythmia results together. */
    public static final String ARRHYTHMIA3 = DataPattern.createPatternId2(4, 5);
    /**
     * Code 6, the value BodyMotionHandlers.buildResult passes to MeasureDataDetect. It is the same
     * argument as IN_MORNING and pattern6.
     */
    public static final String BODY_MOTION = DataPattern.createPatternId2(6);
    /**
     * Code 7, the value CuffHandlers.buildResult passes to MeasureDataDetect. It is the same
     * argument as IN_DAY and pattern7.
     */
    public static final String CUFF = DataPattern.createPatternId2(7);
    /**
     * Code 8, the value WristHandler.buildResult passes to MeasureDataDetect. It is the same
     * argument as IN_EVENING and pattern8.
     */
    public static final String WRIST = DataPattern.createPatternId2(8);
    /**
     * Code 9, the value SpotArmHandler.buildResult passes to MeasureDataDetect. It is the same
     * argument as IN_SLEEPING and pattern9.
     */
    public static final String SPOT_ARM = DataPattern.createPatternId2(9);

    /**
     * Two or more of body motion, cuff, wrist and spot arm. With the "9," suffixes the dialog
     * factory adds and its own 8, 9 entry, these cover every such combination.
     */
    public static final String MULTI_DETECT_1 = DataPattern.createPatternId2(6, 7, 8);
    /**
     * (6, 7, 8, 9), all four handler codes. It is the only set in this class holding both 8 and 9,
     * and no IN_* or patternN name shares its arguments. MULTI_DETECT_1 above takes the same
     * arguments as IN_MORNING_DAY_EVENING.
     */
    public static final String MULTI_DETECT_2 = DataPattern.createPatternId2(6, 7, 8, 9);
    /**
     * MULTI_DETECT_3 to MULTI_DETECT_7 take the same arguments as IN_MORNING_DAY,
     * IN_MORNING_EVENING, IN_MORNING_SLEEPING, IN_DAY_EVENING and IN_DAY_SLEEPING, in that order.
     */
    public static final String MULTI_DETECT_3 = DataPattern.createPatternId2(6, 7);
    public static final String MULTI_DETECT_4 = DataPattern.createPatternId2(6, 8);
    public static final String MULTI_DETECT_5 = DataPattern.createPatternId2(6, 9);
    public static final String MULTI_DETECT_6 = DataPattern.createPatternId2(7, 8);
    public static final String MULTI_DETECT_7 = DataPattern.createPatternId2(7, 9);

    /**
     * The other AFIB patterns (code 0) the notification factory registers: AFIB with body motion,
     * cuff, wrist or spot arm and with a change rate (10 to 12), then AFIB with arrhythmia (3).
     */
    public static final String afibPattern01 = DataPattern.createPatternId2(0, 6);
    /**
     * afibPattern02 to afibPattern04 are 0 and 7 with one of 10 to 12. afibPattern01 above, (0,
     * 6), has the same arguments as WITHIN_NORMAL_IN_MORNING and pattern0And6.
     */
    public static final String afibPattern02 = DataPattern.createPatternId2(0, 7, 10);
    public static final String afibPattern03 = DataPattern.createPatternId2(0, 7, 11);
    public static final String afibPattern04 = DataPattern.createPatternId2(0, 7, 12);
    /**
     * Codes 0 and 8, first alone and then with 10, 11 or 12. These match WITHIN_NORMAL_IN_EVENING,
     * pattern0And8 and pattern0And8And10 to pattern0And8And12.
     */
    public static final String afibPattern05 = DataPattern.createPatternId2(0, 8);
    public static final String afibPattern06 = DataPattern.createPatternId2(0, 8, 10);
    public static final String afibPattern07 = DataPattern.createPatternId2(0, 8, 11);
    public static final String afibPattern08 = DataPattern.createPatternId2(0, 8, 12);
    /**
     * Codes 0 and 9, first alone and then with 10, 11 or 12. These match
     * WITHIN_NORMAL_IN_SLEEPING, pattern0And9 and pattern0And9And10 to pattern0And9And12.
     */
    public static final String afibPattern09 = DataPattern.createPatternId2(0, 9);
    public static final String afibPattern10 = DataPattern.createPatternId2(0, 9, 10);
    public static final String afibPattern11 = DataPattern.createPatternId2(0, 9, 11);
    public static final String afibPattern12 = DataPattern.createPatternId2(0, 9, 12);
    /**
     * Codes 0, 6, 7 with one of 10 to 12. The lines after switch to 0, 6, 8 (afibPattern16 to
     * afibPattern19) and then 0, 6, 9 (afibPattern20 to afibPattern23), each first alone and then
     * with 10, 11 or 12.
     */
    public static final String afibPattern13 = DataPattern.createPatternId2(0, 6, 7, 10);
    public static final String afibPattern14 = DataPattern.createPatternId2(0, 6, 7, 11);
    public static final String afibPattern15 = DataPattern.createPatternId2(0, 6, 7, 12);
    public static final String afibPattern16 = DataPattern.createPatternId2(0, 6, 8);
    public static final String afibPattern17 = DataPattern.createPatternId2(0, 6, 8, 10);
    public static final String afibPattern18 = DataPattern.createPatternId2(0, 6, 8, 11);
    public static final String afibPattern19 = DataPattern.createPatternId2(0, 6, 8, 12);
    public static final String afibPattern20 = DataPattern.createPatternId2(0, 6, 9);
    public static final String afibPattern21 = DataPattern.createPatternId2(0, 6, 9, 10);
    public static final String afibPattern22 = DataPattern.createPatternId2(0, 6, 9, 11);
    public static final String afibPattern23 = DataPattern.createPatternId2(0, 6, 9, 12);
    /**
     * Codes 0, 7, 8 and then 0, 7, 9, each first alone and then with 10, 11 or 12, up to
     * afibPattern31.
     */
    public static final String afibPattern24 = DataPattern.createPatternId2(0, 7, 8);
    public static final String afibPattern25 = DataPattern.createPatternId2(0, 7, 8, 10);
    public static final String afibPattern26 = DataPattern.createPatternId2(0, 7, 8, 11);
    public static final String afibPattern27 = DataPattern.createPatternId2(0, 7, 8, 12);
    public static final String afibPattern28 = DataPattern.createPatternId2(0, 7, 9);
    public static final String afibPattern29 = DataPattern.createPatternId2(0, 7, 9, 10);
    public static final String afibPattern30 = DataPattern.createPatternId2(0, 7, 9, 11);
    public static final String afibPattern31 = DataPattern.createPatternId2(0, 7, 9, 12);
    /**
     * Codes 0, 6, 7 with 8 or 9, first alone and then with one of 10 to 12. These are the longest
     * AFIB sets, up to five codes.
     */
    public static final String afibPattern32 = DataPattern.createPatternId2(0, 6, 7, 8);
    public static final String afibPattern33 = DataPattern.createPatternId2(0, 6, 7, 8, 10);
    public static final String afibPattern34 = DataPattern.createPatternId2(0, 6, 7, 8, 11);
    public static final String afibPattern35 = DataPattern.createPatternId2(0, 6, 7, 8, 12);
    public static final String afibPattern36 = DataPattern.createPatternId2(0, 6, 7, 9);
    public static final String afibPattern37 = DataPattern.createPatternId2(0, 6, 7, 9, 10);
    public static final String afibPattern38 = DataPattern.createPatternId2(0, 6, 7, 9, 11);
    public static final String afibPattern39 = DataPattern.createPatternId2(0, 6, 7, 9, 12);
    /**
     * AFIB with code 3: (0, 3), then 0, 3 with one of 6 to 9, then with 6-7, 6-8, 6-9, 7-8 or 7-9.
     * None of these carries 10, 11 or 12, and each has the same arguments as a
     * WITHIN_NORMAL_AWAKE_HEAVY_PRESSURE_* constant.
     */
    public static final String afibPattern40 = DataPattern.createPatternId2(0, 3);
    public static final String afibPattern41 = DataPattern.createPatternId2(0, 3, 6);
    public static final String afibPattern42 = DataPattern.createPatternId2(0, 3, 7);
    public static final String afibPattern43 = DataPattern.createPatternId2(0, 3, 8);
    public static final String afibPattern44 = DataPattern.createPatternId2(0, 3, 9);
    public static final String afibPattern45 = DataPattern.createPatternId2(0, 3, 6, 7);
    public static final String afibPattern46 = DataPattern.createPatternId2(0, 3, 6, 8);
    public static final String afibPattern47 = DataPattern.createPatternId2(0, 3, 6, 9);
    public static final String afibPattern48 = DataPattern.createPatternId2(0, 3, 7, 8);
    public static final String afibPattern49 = DataPattern.createPatternId2(0, 3, 7, 9);

    /**
     * Returns keyId followed by the literal suffix NDetectInNData, with its trailing comma. Java
     * string concatenation turns a null keyId into the text null, so this never returns null or
     * throws. Each call appends the suffix once, so passing in a key that already has it yields
     * the suffix twice.
     */
    public static String toDetectKey(String keyId) {
        return keyId + "NDetectInNData,";
    }

}
