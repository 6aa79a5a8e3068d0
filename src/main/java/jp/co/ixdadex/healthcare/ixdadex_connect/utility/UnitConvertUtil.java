package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.text.TextUtils;

import java.math.BigDecimal;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.HeightInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputHeightData;

/**
 * Utility for unit conversion
 */
public class UnitConvertUtil
{
    // TAG
    private static final String TAG = DebugLog.describeClass(UnitConvertUtil.class);


    /**
     * Added before the int cast in toRoundedScaledInt, turning truncation into half-up rounding
     * for positive values. It is public and mutable, so changing it affects every caller.
     */
    public static float roundingBias = 0.5f;

    // Decimal places for units other than 8208 / 8224
    private static int unitCodeDefault = 1;

    private static int unitCodeAlt     = 1;

    // Decimal places for unit 8208
    private static int unitCodeA = 0;
    // Decimal places for unit 8224
    private static int unitCodeB = 2;

    // max lb value
    private static float maxLbValue = 330.0f;

    /************** Height conversion section *************/

    /**
     *  Convert feet / inches / quarter inches into cm without applying the height limits.
     *
     *  @param value - Height value [feet, inches, quarter inches]
     *
     *  @return Height value (in cm unit) If succeed; 0.0 in case of error
     */
    public static float convertCmUncorrected(int[] value) {
        float retData = 0.0f;
        // Argument error judgment
        if (value == null || value.length < 3) {
            DebugLog.logWarning(TAG, "convertCmNotCorrect() param error.");
            return retData;
        }

        int hang = 0;
        int response = 0;
        int position = 0;
        hang = 12 * 4;
        response = 4;
        // 48 quarter inches per foot and 4 per inch, e.g. [5, 11, 2] gives 286.
        position = value[0] * hang + value[1] * response + value[2];

        // Quarter inches -> cm x 10
        position = roundCentimeters(position);

        // cm x 10 back to cm, e.g. 1815 gives 181.5.
        retData = (float) ((position) * 0.1);
        return retData;
    }

    /**
     *  Convert feet / inches into cm and apply the height limits of the cm unit.
     *
     *  @param value - Height value [feet, inches, ...]
     *
     *  @return Height value [cm] If succeed; 0.0 in case of error
     */
    public static float convertCmFromActivityTracker(int[] value) {
        // Only feet and inches are used; value[2] is ignored although the length check requires
        // it. Example: 5 ft 11 in is 71 in, giving 180.34 cm before clamping.
        float retData = 0.0f;
        // Argument error judgment
        if (value == null || value.length < 3) {
            DebugLog.logWarning(TAG, "convertCmActivityTracker() param error.");
            return retData;
        }

        // Conversion processing  [feet] x 12 + [inches] -> cm
        retData = roundToHundredths(value[0] * 12 + value[1]);

        /////////maximumHeight/defaultHeight decision/////////
        float processHeightF = retData;
        // 4098: cm unit
        HeightInputInfo heightInputInfo = (HeightInputInfo) ConfigManager.getInstance().getRegionalConfig()
                .getUserInputRestrictInfo().getHeightRestrictArray().get(4098);
        float heightInputInfoDefaultHeight = getDefaultHeightLimit(heightInputInfo);
        float heightInputInfoMaximumHeight = getLowerHeightLimit(heightInputInfo);

        // getDefaultHeightLimit is the upper bound here and getLowerHeightLimit the lower one.
        // Without the cm config both are -1, so the result is -1.0.
        processHeightF = Math.max(heightInputInfoMaximumHeight, Math.min(heightInputInfoDefaultHeight, processHeightF));

        retData = processHeightF;
        return retData;
    }

    /**
     *  True if the unit code is in the range 0x6000 - 0x6FFF
     */
    public static boolean isGroup5(int heightUnit) {
        return 24576 <= heightUnit && 28672 > heightUnit;
    }
    /**
     *  True if the unit code is in the range 0x1000 - 0x1FFF
     */
    public static boolean isGroup1(int weightUnit) {
        return 4096 <= weightUnit && 8192 > weightUnit;
    }
    /**
     *  True if the unit code is in the range 0x5000 - 0x5FFF
     */
    public static boolean isGroup4(int heightUnit) {
        return 20480 <= heightUnit && 24576 > heightUnit;
    }
    /**
     *  True if the unit code is in the range 0x3000 - 0x3FFF
     */
    public static boolean isGroup3(int bodyTempUnit) {
        return 12288 <= bodyTempUnit && 16384 > bodyTempUnit;
    }
    /**
     *  True if the unit code is in the range 0x2000 - 0x2FFF
     */
    public static boolean isGroup2(int weightUnit) {
        return 8192 <= weightUnit && 12288 > weightUnit;
    }

    /**
     *  Convert feet / inches / quarter inches into cm and apply the height limits of the cm unit.
     *
     *  @param value - Height value [feet, inches, quarter inches]
     *
     *  @return Height value (in cm unit) If succeed; 0.0 in case of error
     */
    public static float convertCmFromSplit(int[] value) {
        float retData = 0.0f;
        // Argument error judgment
        if (value == null || value.length < 3) {
            DebugLog.logWarning(TAG, "convertCm() param error.");
            return retData;
        }

        // Total quarter inches
        int position = value[0] * 48 + value[1] * 4 + value[2];

        position = roundCentimeters(position);

        // Example: [5, 11, 2] is 286 quarter inches, 1815 as cm x 10, so 181.5 cm before clamping.
        retData = (float) ((position) * 0.1);

        /////////maximumHeight/defaultHeight decision/////////
        // 4098: cm unit
        HeightInputInfo heightInputInfo = (HeightInputInfo) ConfigManager.getInstance().getRegionalConfig()
                .getUserInputRestrictInfo().getHeightRestrictArray().get(4098);
        float heightInputInfoDefaultHeight = getDefaultHeightLimit(heightInputInfo);
        float heightInputInfoMaximumHeight = getLowerHeightLimit(heightInputInfo);

        // Clamped the same way as convertCmFromActivityTracker; a missing cm config gives -1.0.
        retData = Math.max(heightInputInfoMaximumHeight, Math.min(heightInputInfoDefaultHeight, retData));

        return retData;
    }

    /**
     *  Convert cm to inches.
     *
     *  @param value - CM unit value.
     */
    public  static float convertInchToCm(float value) {
        if (value <= 0.0f) {
            // Non-positive input returns -1.0, unlike the 0.0 returned by the other converters.
            return -1.0f;
        }

        float answer = 0.0f;

        // 1 inch = 2.54 cm
        answer = value * 100 / 254.0f;
        // Divides by 2.54: 254.0 gives 100.0.
        return answer;
    }

    /**
     *  Convert inches to cm.
     *
     *  @param value - inch unit value.
     */
    public  static float convertCmToInch(float value) {
        if (value <= 0.0f) {
            return -1.0f;
        }

        float answer = 0.0f;

        // 1 inch = 2.54 cm
        answer = value * 254 / 100.0f;
        // Multiplies by 2.54: 100.0 gives 254.0.
        return answer;
    }

    /**
     *  Convert a height in feet into cm.
     *
     *  @param value - Height value (feet)
     *
     *  @return Height value (cm) If succeed; 0.0 in case of error
     */
    public static float convertCmFromHeight(float value) {
        float retData = 0.0f;
        // Argument error decision
        if(value <= 0) {
            DebugLog.logWarning(TAG, "convertCm() param error.");
            return retData;
        }

        // Feet -> quarter inches
        int pos = Math.round(value * 48f);
        pos = roundCentimeters(pos);
        retData = (float)(pos * 0.1);

        return retData;
    }

    /**
     *  Convert quarter inches into cm x 10, rounded to 0.5 steps.
     *
     *  @param pos - Quarter inches
     *
     *  @return cm x 10
     */
    private static int roundCentimeters(int pos) {

        int retData = 0;

        // 1 inch = 2.54 cm, rounded in 0.05 cm steps
        if(pos > 0) {
            // pos x 1.27 counts half-centimetres. Adding 0.5 rounds half-up, and multiplying by 5
            // gives cm x 10 in 0.5 cm steps. Example: 286 gives 363.22, so 363 x 5 = 1815.
            // Non-positive input gives 0.
            retData = (int)((pos * 254.0f + 100f) / 200f) * 5;
        }

        return retData;
    }

    /**
     *  Convert cm x 10 into quarter inches (at least 160).
     *
     *  @param value - cm x 10
     *
     *  @return Quarter inches
     */
    private static int convertQuarterInches(float value) {
        // One quarter inch is 6.35 in cm x 10, so this divides by 127/20, and the 63 rounds
        // half-up. Example: 1815 gives 36363 / 127 = 286.
        int quarterInches = (int)((value * 20.0f + 63.0f) / 127.0f);
        // Results below 160 quarter inches (3 ft 4 in) are raised to 160.
        if (quarterInches < 160) {
            return 160;
        }
        return quarterInches;
    }

    /** Convert inches into cm, truncated to the second decimal place
     *  @param value - Inches
     *  @return rd cm value
     **/
    public static float roundToHundredths(float value) {
        float rd = 0.0f;

        // 1inch = 2.54cm
        rd = (int)(value * 100.0f * 254.0f / 100.0f) / 100.0f;
        return rd;
    }

    /**
     *  Convert cm into the feet / inches height value of the input screen.
     *
     *  @param value - Height (cm)
     *
     *  @return Converted height value limited by the height limits of unit 4160
     */
    public static float convertFeetInch2(float value) {
        // Argument error decision
        if(0 >= value) {
            DebugLog.logWarning(TAG, "convertFeetInch() param error." );
            return 0.0f;
        }

        // Height (quarter inches)
        int inchValue = convertQuarterInches(value * 10);

        // Example: 286 quarter inches gives 5 ft with 46 left over, i.e. 11 in and 2 quarters, so
        // [5, 11, 2].
        int steps = inchValue / 48;
        int separationStage = 48 * steps;
        int inchValueAfter = inchValue - separationStage;
        int fraction = 4;
        int inch = inchValueAfter / fraction;
        // inchValue % 4 equals inchValueAfter % 4 because 48 is a multiple of 4.
        int fractionBase = inchValue % fraction;
        int[] results = {steps, inch, fractionBase};

        float processHeightF = InputHeightData.toFloatValue(results);

        /////////maximumHeight/defaultHeight decision/////////
        HeightInputInfo heightInputInfo = (HeightInputInfo) ConfigManager.getInstance().getRegionalConfig()
                .getUserInputRestrictInfo().getHeightRestrictArray().get(4160);
        // Clamped by the 4160 config; a missing config gives -1.0.
        float heightInputInfoDefaultHeight = getDefaultHeightLimit(heightInputInfo);
        float heightInputInfoMaximumHeight = getLowerHeightLimit(heightInputInfo);

        processHeightF = Math.max(heightInputInfoMaximumHeight, Math.min(heightInputInfoDefaultHeight, processHeightF));

        return processHeightF;
    }

    /**
     *  Convert cm into feet / inches (integer)
     *
     *  @param value - Height value (cm)
     *
     *  @return Converted [feet, inches]
     */
    public static int[] convertToFeetInchArray(float value) {
        int[] retData = {0, 0};
        // Argument error decision
        if (0 >= value) {
            return retData;
        }

        int result[] = new int[3];
        // Height (quarter inches)
        float d = convertQuarterInches(value * 10);

        // Foot inches [feet]
        int s = (int)(d / 48);
        retData[0] = s;

        // Foot inches [inch]
        int i = Math.round((d - s * 48) / 4.0f);
        if (i == 12) {
            retData[0] = s + 1;
            i = 0;
        }
        // Inches are rounded half-up from the quarters left over; e.g. 285 gives 5 ft and 11.25
        // in, so 11.
        retData[1] = i;

        result[0] = retData[0];
        result[1] = retData[1];
        result[2] = 0;

        float heightValue = InputHeightData.toFloatValue(result);

        /////////maximumHeight/defaultHeight decision/////////
        HeightInputInfo heightInputInfo = (HeightInputInfo) ConfigManager.getInstance().getRegionalConfig()
                .getUserInputRestrictInfo().getHeightRestrictArray().get(4160);
        float heightInputInfoDefaultHeight = getDefaultHeightLimit(heightInputInfo);
        float heightInputInfoMaximumHeight = getLowerHeightLimit(heightInputInfo);

        float processHeightF = Math.max(heightInputInfoMaximumHeight, Math.min(heightInputInfoDefaultHeight, heightValue));

        // Only a clamped value is split again by toFeetInches; otherwise the rounded feet and
        // inches are returned.
        if (processHeightF != heightValue) {
            result = InputHeightData.toFeetInches(processHeightF);
            retData[0] = result[0];
            retData[1] = result[1];

        }

        return retData;
    }

    /**
     *  Convert a feet.inches value (e.g. 5.11) into inches
     *
     *  @return Inches
     */
    public static int convertFeetToInchCode(float value) {
        // The two digits after the point are inches: 5.11 gives 71, and 5.5 reads as 50 inches,
        // giving 110.
        int axisFeet = (int)value;
        int axisInc2 = (int)(value * 100) - (axisFeet * 100);

        return (axisFeet * 12) + axisInc2;
    }
    /************** Weight conversion section *************/

    /**
     *  Convert kg units into lb units, limited to the maximum lb value.
     *
     *  @param value - kg value
     *
     * @return Result of lb unit conversion
     */
    public static float convertLb(float value) {
        return convertLbUsingLimit(value, false);
    }

    /** Same as convertLb(value): kg to lb. */
    public static float convertLb2(float value) {
        return convertLb(value);
    }


    /**
     *  Convert kg units into lb units.
     *
     *  @param value   Weight
     *  @param isRound True to skip the maximum lb value limit
     *
     * @return Result of lb unit conversion
     */
    public static float convertLbUsingLimit(float value, boolean isRound) {
        float retData = 0.0f;
        // Argument error judgment
        if(value <= 0) {
            DebugLog.logWarning(TAG, "convertLb() param error.");
            return retData;
        }

        // value x 100 is in 1/100 kg and the result comes back in 1/10 lb; e.g. 70 kg gives 154.4
        // lb.
        retData = (float)(convertTenthLb(value * 100f) * 0.1);

        // Values above 330 lb are capped unless isRound is true.
        if(UnitConvertUtil.maxLbValue < retData) {
            if (!isRound) {
                retData = UnitConvertUtil.maxLbValue;
            }
        }

        return retData;
    }

    /**
     *  Convert 1/100 kg into 1/10 lb (even values).
     *
     *  @param value - 1/100 kg value
     *
     *  @return 1/10 lb value
     */
    private static int convertTenthLb(float value) {
        // Multiplying by 22046 / 200000 counts 0.2 lb steps, the 100000 rounds half-up, and x 2
        // returns tenths, so results are always even. Example: 7000 gives 772 x 2 = 1544.
        return (int)(((long)(value * 22046.0f) + 100000L) / 200000L) * 2;
    }

    /**
     *  Convert kg units into stone units.
     *
     *  @param value - kg value
     *
     *  @return Result of stone unit conversion
     */
    public static float convertStone(float value) {
        float retData = 0.0f;
        // Argument error judgment
        if(value <= 0) {
            DebugLog.logWarning(TAG, "convertSt() param error.");
            return retData;
        }

        // [1/10 lb] / 140 = [st]
        float answer = convertTenthLb(value * 100f) / 140.0f;
        // 14 lb is 140 tenths. For example, 70 kg gives 1544 / 140, which rounds half-up at two
        // places to 11.03 st.
        retData = new BigDecimal(answer).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        return retData;
    }

    /**
     *  Convert kg units into stone / lb units.
     *
     *  @param value - Weight in kg
     *
     *  @return Result of conversion [st, lb]
     */
    public static float[] convertToStonePounds(float value) {
        float[] tw  = {0.0f, 0.0f};
        // Argument error decision
        if(value <= 0) {
            DebugLog.logWarning(TAG, "convertSt() param error.");
            return tw;
        }

        int[] stonePounds = splitStonePounds(value * 100.0f);
        tw[0] = stonePounds[0];                          // [st]
        // Example: 70 kg gives [11, 0.4], i.e. 11 st 0.4 lb.
        tw[1] = (float)(stonePounds[1] * 0.1);           // [lb]

        return tw;
    }

    /**
     *  Split a lb value into stone and lb.
     *
     *  @param value - Weight value (lb unit)
     *
     *  @return Converted value [st, lb]
     */
    public static float[] splitStonePoundsFromLb(float value) {
        float[] tw  = {0.0f, 0.0f};
        // Argument error decision
        if(value <= 0) {
            // Invalid value
            return tw;
        }

        // The cast applies to value before dividing; e.g. 154.4 gives 11 st and about 0.4 lb,
        // subject to float error.
        tw[0] = (int) value / 14;        // [st]
        tw[1] = value - tw[0] * 14;      // [lb]

        return tw;
    }

    /**
     * Split 1/100 kg into stone and 1/10 lb
     *
     * @param value 1/100 kg value
     *
     * @return [st, 1/10 lb]
     */
    private static int[] splitStonePounds(float value) {
        int[] tw  = {0, 0};

        int result   = convertTenthLb(value);                             // [1/10 lb]
        // Integer division and remainder by 140, e.g. 1544 gives [11, 4].
        tw[0] = result / 140;                                           // st
        tw[1] = result % 140;                                           // 1/10 lb

        return tw;
    }

    /**
     *  Convert lb units into kg units (rounded).
     *
     *  @param value - lb value
     *
     *  @return kg value
     */
    public static float convertKgFromLb(float value) {
        return convertKgFromLbUsingTruncate(value, false);
    }

    /** Same as convertKgFromLb(value): lb to kg. */
    public static float convertLbToKg(float value) {
        return convertKgFromLb(value);
    }


    /**
     *  Convert lb units into kg units.
     *
     *  @param value - lb value
     *  @param isTruncate True to truncate instead of rounding
     *
     *  @return kg value
     */
    public static float convertKgFromLbUsingTruncate(float value, boolean isTruncate) {
        if (0 >= value) {
            return 0.0f;
        }

        // lb x 10 x 453592 / 100000 gives 1/100 kg, and adding half the divisor rounds half-up.
        // Example: 154.4 lb gives 7003.96, so 70.03 kg.
        float scaled = value * 10.0f * 453592.0f;
        if (!isTruncate) {
            scaled = scaled + 50000.0f;
        }
        return BigDecimal.valueOf((int)(scaled / 100000.0f) / 100.0f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     *  Convert stone / lb into kg unit.
     *
     *  @return kg value
     */
    public static float convertStonePoundsToKg(float[] stoneLb) {
        return convertStonePoundsToKgUsingLimit(stoneLb, false);
    }

    /**
     *  Convert stone / lb into kg unit.
     *
     *  @return kg value
     */
    public static float convertStonePoundsToKgUsingLimit(float[] stoneLb, boolean isRound) {
        float retData = 0.0f;

        if(stoneLb == null || stoneLb.length < 2) {
            return retData;
        }
        if(stoneLb[0] < 0 || stoneLb[1] < 0) {
            return retData;
        }

        float value = stoneLb[0] * 14;
        value += stoneLb[1];

        // isRound is passed as isTruncate, so true truncates.
        retData = UnitConvertUtil.convertKgFromLbUsingTruncate(value, isRound);

        return retData;
    }

    /**
     *  Convert stone / lb into lb unit.
     *
     *  @return lb value
     */
    public static float convertStonePoundsToLb(float[] stoneLb) {
        if(stoneLb == null || stoneLb.length < 2) {
            return 0.0f;
        }
        if(stoneLb[0] < 0 || stoneLb[1] < 0) {
            return 0.0f;
        }

        // 14 lb per stone, e.g. [11, 0.4] gives 154.4.
        return stoneLb[0] * 14 + stoneLb[1];
    }

    /************* Blood pressure conversion section ************/

    /**
     *  Convert kPa unit into mmHg unit.
     *
     *  @param value - BP value (kPa unit)
     *
     *  @return BP value (mmHg unit) If succeed; 0 in case of error
     */
    public static int convertMmHg(float value) {
        int retData = 0;
        // Argument error decision
        if(0 > value) {
            DebugLog.logWarning(TAG, "convertMmHg() param error.");
            return retData;
        }


        // 1 mmHg is 133.322 Pa; e.g. 16.0 kPa is 120.01, rounded to 120. Zero is accepted.
        retData = Math.round(UnitConvertUtil.convertKpa(value));

        return retData;
    }

    /**
     *  kPa decimal -> mmHg decimal
     *
     *  @param value - kPa unit value
     *
     *  @return Converted mmHg
     */
    private static float convertKpa(float value) {
        final int BASE_1_1000  = 1000;
        final float BASE_2_133322 = 133.322f;

        return value * BASE_1_1000 / BASE_2_133322;
    }

    /**
     *  kPa unit[char] -> kPa[float]
     *
     *  @param value - kPa unit value
     *
     *  @return Decimal value in kPa unit
     */
    public static float convertKpa2(int value) {
        float retData = 0.0f;
        // Argument error decision.
        if(value < 0) {
            DebugLog.logWarning(TAG, "convertKpa() param error.");
            return retData;
        }
        // Example: 120 becomes 160, which is returned as 16.0.
        int convertValue = decodeKpaRaw(value);
        retData = (float)(convertValue * 0.1);
        return retData;
    }

    /**
     * Restore internal value
     *
     * @param value Internal value
     *
     * @return Internal converted kPa* 10 unit value
     */
    private static int decodeKpaRaw(int value) {
        final int unitShift = 7;
        final int RSHIFT_1 = 3;
        final int LSHIFT_RESOLUT_KPA = 19;
        final long OFFSET_1 = 5461L;
        final long BURDEN_RESOLUT_KPA = 32768;

        // Inputs must stay below 2^24, because the shift happens in int before widening to long.
        long bResult = (value << unitShift) * OFFSET_1;

        // Round up when the highest dropped bit is set
        if ((bResult >> RSHIFT_1 & BURDEN_RESOLUT_KPA) == BURDEN_RESOLUT_KPA) {
            // Bit 18 of bResult is the highest bit dropped by >> 19, so this rounds half-up.
            // Example: 120 gives 83,880,960; its remainder 519,168 exceeds 262,144, so the result
            // is 159 + 1 = 160.
            return (int)((bResult >> LSHIFT_RESOLUT_KPA) + 1L);
        }

        return (int)(bResult >> LSHIFT_RESOLUT_KPA);
    }


    /**
     *  Give a blood pressure value in mmHg in the given unit code: 20483 is kPa, any other code
     *  keeps mmHg.
     *
     *  @param value    - BP value (mmHg unit)
     *  @param unitCode - Unit code
     *
     *  @return BP value in the unit
     */
    public static float convertValue(float value, int unitCode) {
        if (unitCode == 20483) {
            return convertKpa2((int) value);
        }
        return value;
    }

    /************** Other conversion sections *************/

    /**
     *  Convert miles into km (0.1 km precision).
     *
     *  @param value - Distance (mile)
     *
     *  @return Distance (km) If succeed; 0.0 in case of error
     */
    public static float convertKmFromMile(float value) {
        if (0 >= value) {
            DebugLog.logWarning(TAG, "convertKmFromMile() param error.");
            return 0.0f;
        }

        // The input is truncated to tenths, then divided by 0.62137 and rounded; 1.0 mile gives
        // 16.09, so 1.6 km.
        return (long) Math.round((long)(value * 10.0f) * 100000.0f / 62137.0f) / 10.0f;
    }

    /**
     *  Convert km into miles (truncated to 0.1 mile).
     *
     *  @param value - Distance (km)
     *
     *  @return Distance (mile) If succeed; 0.0 in case of error
     */
    public static float convertMileFromKm(float value) {
        if (0 >= value) {
            DebugLog.logWarning(TAG, "convertMileFromKm() param error.");
            return 0.0f;
        }

        // The input is truncated to tenths and the result is floored; 10 km gives 62.137, so 6.2
        // miles.
        return (long) Math.floor((long)(value * 10.0f) * 62137.0f / 100000.0f) / 10.0f;
    }

    /** Same as convertMileFromKm(value). */
    public static float convertMileFromKm2(float value) {
        return convertMileFromKm(value);
    }


    /**
     *  Convert Celsius into Fahrenheit, rounded to the second decimal place.
     *
     *  @param value - Temperature (Celsius)
     *
     *  @return Temperature (Fahrenheit) If succeed; 0.0 in case of error
     */
    public static float convertFahrenheitTwoDecimals(float value) {
        // 0 °C and below return 0.0 instead of a converted value.
        if (0 >= value) {
            DebugLog.logWarning(TAG, "convertCelsiusFromFahrenheit() param error.");
            return 0.0f;
        }

        // Works in thousandths: 32005 is the 32 °F offset plus 5 for half-up rounding at the
        // hundredths. Example: 36.5 gives 65700 + 32005 = 97705, so 97.70.
        return ((long)(value * 1000.0f) * 9L / 5L + 32005L) / 10L / 100.0f;
    }

    /** Same as convertFahrenheitTwoDecimals(value): Celsius to Fahrenheit, two decimals. */
    public static float convertCelsiusFromFahrenheit2(float value) {
        return convertFahrenheitTwoDecimals(value);
    }


    /**
     *  Convert Celsius into Fahrenheit, rounded to the first decimal place.
     *
     *  @param value - Temperature (Celsius)
     *
     *  @return Temperature (Fahrenheit) If succeed; 0.0 in case of error
     */
    public static float convertFahrenheitOneDecimal(float value) {
        if (0 >= value) {
            DebugLog.logWarning(TAG, "convertCelsiusFromFahrenheit() param error.");
            return 0.0f;
        }

        // Same scheme with 50 for rounding at tenths: 36.5 gives 97750, so 97.7.
        return ((long)(value * 1000.0f) * 9L / 5L + 32050L) / 100L / 10.0f;
    }

    /** Same as convertFahrenheitOneDecimal(value): Celsius to Fahrenheit, one decimal. */
    public static float convertFahrenheitFromCelsius(float value) {
        return convertFahrenheitOneDecimal(value);
    }


    public static float divideByHundredThousand(float value) {
        return value / 100000.0f;
    }

    public static float multiplyByHundredThousand(float value) {
        return value * 100000.0f;
    }

    /**
     *  Convert mmol unit into mgdl unit.
     *
     *  @param value - Blood glucose level (mmol unit)
     *
     *  @return Blood glucose level (mgdl unit) If succeed; 0.0 in case of error
     */
    public static float convertMgdl2(float value) {
        // Example: 5.5 mmol gives 99.09, rounded half-up to 99.
        float retData = 0.0f;
        // Argument error decision
        if(0 >= value) {
            DebugLog.logWarning(TAG, "convertMgdl() param error.");
            return retData;
        }

        // Conversion processing
        float difference = mmolToMgdlRaw(value);

        // This section performs rounding processing
        retData = new BigDecimal(difference).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();

        return retData;
    }

    /**
     * Blood glucose level (mmol unit) -> mgdl
     *
     * @param value Blood glucose level(mmol unit)
     *
     * @return Blood glucose level (mgdl unit)
     */
    private static float mmolToMgdlRaw(float value) {
        final float MG_MOLE_WEIGHT = 18.01559f;
        return value * MG_MOLE_WEIGHT;
    }

    /**
     *  Convert mgdl unit into mmol unit.
     *
     *  @param value - Blood glucose level (mg/dl unit)
     *
     *  @return Blood glucose level (mmol unit) If succeed; 0.0 in case of error
     */
    public static float convertMmolPerLiter(float value) {
        // Example: 100 mg/dl gives 5.55, rounded half-up to 5.6.
        float retData = 0.0f;
        // Argument error judgment
        if(0 >= value) {
            DebugLog.logWarning(TAG, "convertMmol() param error.");
            return retData;
        }

        // Conversion processing
        float calcyFloat = mgdlToMmol(value);

        // Rounding to the first decimal place
        retData = new BigDecimal(calcyFloat).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        return retData;
    }

    /**
     * Blood glucose level (mgdl unit) -> mmol
     *
     * @param value Blood glucose level (mgdl unit)
     *
     * @return Blood glucose level (mmol unit)
     */
    private static float mgdlToMmol(float value) {
        final float MG_MOLE_WEIGHT = 18.01559f;
        return value / MG_MOLE_WEIGHT;
    }

    /**
     * Scaled up and rounded
     *
     * @param value Target value.
     * @param base Scale.
     *
     * @return Roundup value
     */
    public static int roundToScaledInt(float value, int base) {
        // Conversion processing
        BigDecimal calcyFloat = new BigDecimal(String.valueOf(value));

        // This section performs rounding processing
        calcyFloat = calcyFloat.setScale(Math.abs(base), BigDecimal.ROUND_HALF_UP).scaleByPowerOfTen(Math.abs(base));

        // String.valueOf keeps the float's short decimal text, so 1.25f with base 1 gives 1.3 and
        // then 13. A negative base acts like its absolute value. intValue wraps on overflow.
        int retData = calcyFloat.intValue();

        return retData;
    }

    /**
     * Round floating point numbers down to the specified decimal decimal places.
     *
     * @param data Target value.
     * @param decimal position
     *
     * @return Rounded down value
     */
    public static double floorToDecimals(double data, double decimal){
        double rate = Math.pow(10, decimal);
        // Floors toward negative infinity, e.g. 1.239 with 2 gives 1.23 and -1.231 gives -1.24.
        return Math.floor(data * rate) / rate;
    }

    /**Obtain BMI *
     * @param weightValue -> weight value *
     * @param inchValue -> Height value *
     * @return BMI value
     **/
    public static long computeBmi(long weightValue, long inchValue){
        // Height (m) x Height (m)
        long heightSquared = inchValue * inchValue;
        // inchValue must be non-zero or the division throws. The last step rounds the final digit
        // half-up, e.g. temp 228571 gives 22857.
        long temp = (weightValue * 1000000) / heightSquared;

        //Perform rounding to the second decimal place.
        return (temp + 5) / 10;
    }

    /**
     * Split the digits of a value into the first digit and the remaining digits.
     *
     * @param value Value to split
     * @return [first digit, remaining digits, 0]
     */
    public static int[] splitDigitsToArray(int value)
    {
        // Integer.toString(value) Radix notation
        StringBuffer strBuf = new StringBuffer(Integer.toString(value));

        // Example: 511 gives [5, 11, 0] and a single digit d gives [d, 0, 0]. A negative value
        // makes parseInt throw on the lone '-'.
        boolean firstDigitSet = false;
        int[] out = new int[3];

        for (int index = 0; index < strBuf.length(); index++)
        {
            if(strBuf.charAt(index) != '.')
            {
                if (firstDigitSet)
                {
                    if (Integer.parseInt(strBuf.substring(index)) == 1)
                    {
                        String str = strBuf.substring(index);
                        if (TextUtils.equals(str, "0"))
                        {
                            out[1] = 1;
                        } else if (TextUtils.equals(str, "10"))
                        {
                            out[1] = 10;
                        } else
                        {
                            out[1] = 1;
                        }
                    } else
                    {
                        out[1] = Integer.parseInt(strBuf.substring(index));
                    }
                    out[2] = 0;
                    return out;
                }
                out[0] = Integer.parseInt(strBuf.substring(index, index + 1));
                firstDigitSet = true;
            }
        }
        return out;
    }

    /**
     * Upper height limit of the input info.
     *
     * @return Upper height limit, or -1.0 if no input info is given
     */

    public static float getDefaultHeightLimit(HeightInputInfo configInfo) {
        // -1.0 without config, which makes the callers' clamps return -1.0.
        float retData   = -1.0f;
        if(null != configInfo) {
            retData = configInfo.getDefaultHeight();
        }
        return retData;
    }

    /**
     * Lower height limit of the input info.
     *
     * @return Lower height limit, or -1.0 if no input info is given
     */
    public static float getLowerHeightLimit(HeightInputInfo configInfo) {
        float retData   = -1.0f;
        if(null != configInfo) {
            retData = configInfo.getMaximumHeight();
        }
        return retData;
    }

    /**
     *  Round a value using the decimal places of the given unit.
     *
     *  @param data Conversion target data.
     *  @param unit Unit code
     *
     *  @return Conversion data
     */
    public static double roundForDisplay(double data, int unit) {
        return roundToDecimals(data, getDisplayDecimalPlaces(unit));
    }

    /**
     *  Round a value using one more decimal place than the given unit's display.
     *
     *  @param data Conversion target data.
     *  @param unit Unit code
     *
     *  @return Conversion data
     */
    public static double roundForDetail(double data, int unit) {
        return roundToDecimals(data, getDetailDecimalPlaces(unit));
    }

    /**
     *  Round to the given number of decimal places.
     *
     *  @param data Conversion target data.
     *  @param decimal Decimal position
     *
     *  @return Conversion data
     */
    public static double roundToDecimals(double data, int decimal){
        double rate = Math.pow(10, decimal);
        // Math.round rounds halves toward positive infinity; e.g. 2.36 with 1 gives 2.4.
        return Math.round(data * rate)/rate;
    }

    /**
     *  Decimal places used for the given unit code.
     */
    public static int getDisplayDecimalPlaces(int unit) {
        // 8208 uses 0 places, 8224 uses 2, and all other units use 1; getDetailDecimalPlaces is
        // always one more.
        if (unit != 8208) {
            if (unit != 8224) {
                return unitCodeDefault;
            }
            return unitCodeB;
        }
        return unitCodeA;
    }

    /**
     *  Decimal places (one more than displayed) used for the given unit code.
     */
    public static int getDetailDecimalPlaces(int unit) {
        if (unit != 8208) {
            if (unit != 8224) {
                return 2;
            }
            return 3;
        }
        return 1;
    }

    /**
     * Convert a height value into an integer value of 0.45 times its length.
     *
     * @param decimalFare    Height value (cm for unit 4098, feet.inches otherwise)
     * @param roundUnit Unit code
     *
     * @return Conversion value, or -1 in case of error
     **/
    public static int toRoundedScaledInt(float decimalFare, int roundUnit) {
        int calcyInt = -1;
        // Non-positive heights or unit codes return -1. Example: 170 cm with unit 4098 gives 76.5
        // + 0.5, so 77; 5.11 with another unit is 71 inches, giving 32.
        if (!(decimalFare <= 0) && (roundUnit > 0)) {
            float calcyFloat;
            // 4098: cm unit, other units are given as feet.inches
            if (roundUnit != 4098) {
                calcyFloat = convertFeetToInchCode(decimalFare);
            } else {
                calcyFloat = decimalFare;
            }

            // It must be rounded before casting to Integer type.
            calcyInt = (int)(calcyFloat * 45.0f * Math.pow(10, -2) + roundingBias);
        }

        return calcyInt;
    }

    // Callers' names for the conversions above.

    public static float mmHgToKpa(int value) {
        return convertKpa2(value);
    }

    public static int scaleToInt(float value, int base) {
        return roundToScaledInt(value, base);
    }

    public static int convertToUnitValue(float value, int base) {
        return roundToScaledInt(value, base);
    }

    public static float convertCmToFeetInch(float value) {
        return convertFeetInch2(value);
    }

    /** A height in the "ft.in" form to cm. */
    public static float convertFeetInchToCm(float value) {
        return convertCmFromSplit(InputHeightData.toFeetInches(value));
    }

    public static float convertFeetInchToCm(int[] value) {
        return convertCmUncorrected(value);
    }

    public static float convertFeetInchToCmRounded(int[] value) {
        return convertCmFromSplit(value);
    }

    public static float convertFeetInchToInch(float value) {
        return convertFeetToInchCode(value);
    }

    /** A weight in lb to stones. */
    public static float convertLbToSt(float value) {
        return value / 14.0f;
    }

    /** A stride in inches to the "ft.in" form. */
    public static float convertStrideToFeetInch(float value) {
        int inches = Math.round(value);
        return InputHeightData.toFloatValue(new int[]{inches / 12, inches % 12, 0});
    }

    /** km (4099) to miles (4112). */
    public static float convert4099To4112(float value) {
        return convertMileFromKm2(value);
    }

    /** Miles (4112) to km (4099). */
    public static float convert4112To4099(float value) {
        return convertKmFromMile(value);
    }
}
