/*
 * Turns stored measurement values into display floats. Integer readings with a power-of-ten
 * exponent become real values, and values are converted between numeric unit codes for weight,
 * height, distance, temperature, pressure and the 24577/24593/24611 family. convertValue2
 * dispatches on fromUnit to convertWeightValue, convertByUnitCode or inline cases. Weight values
 * are split into pairs by toWeightPair and UnitConvertUtil, and results are rounded with
 * DataUtil.roundFloat. Pairs of unit codes that no branch matches give 0, except where
 * convertValue2 passes the source through. Many public methods are plain aliases that forward to
 * these.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.util.SparseArray;

import java.math.BigDecimal;
import java.math.RoundingMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputHeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.InputWeightData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;

/**
 * 単位換算・小数点処理ユーティリティクラス
 */
public class ConvertDataUtil {
    // デバッグ用
    private static final String logTag = DebugLog.describeClass(ConvertDataUtil.class);
    /**
     * Passed to new BigDecimal(double). Ten is exactly representable, so positive exponents scale
     * by exact powers of ten.
     */
    private static float base = 10;

    /**
     * 整数値を浮動小数点数に変換
     *
     * @param baseValue
     * @param exponent
     * @return float
     */
    public static float convertLongToFloat(long baseValue, int exponent) {

        BigDecimal bdexp;
        if (exponent < 0) {
            // Because "0.1" is built from a string, it is an exact decimal, so negative exponents
            // scale without binary error until the final floatValue. For example, 1234 with
            // exponent -2 is exactly 12.34 before conversion.
            bdexp = new BigDecimal("0.1").pow(-exponent);
        } else {
            bdexp = new BigDecimal(base).pow(exponent);
        }

        if (null != bdexp) {
            BigDecimal bd = new BigDecimal(baseValue).multiply(bdexp);

            if (null != bd) {
                float value = bd.floatValue();

                // floatValue yields an infinity when the product is beyond float's finite range,
                // and the raw baseValue is then returned unscaled. For example, 1 with exponent 39
                // is 1e39, which is above Float.MAX_VALUE, so the result is 1.0f.
                if ((Float.NEGATIVE_INFINITY < value) && (Float.POSITIVE_INFINITY > value)) {
                    return value;
                }
            }
        }

        return baseValue;
    }

    /** Same as convertLongToFloat (callers' names for it). */
    public static float toRealValue(long baseValue, int exponent) {
        return convertLongToFloat(baseValue, exponent);
    }

    public static float toValue(long baseValue, int exponent) {
        return convertLongToFloat(baseValue, exponent);
    }

    public static float toDecimalValue(long baseValue, int exponent) {
        return convertLongToFloat(baseValue, exponent);
    }

    /** Same as toWeightPair (callers' name for it). */
    public static float[] toParts(float value, int unitCode) {
        return toWeightPair(value, unitCode);
    }

    /**
     * 整数値を小数点のある整数値に変換
     *
     * @param baseValue
     * @param exponent
     * @return Double
     */
    public static double convertLongToDouble(long baseValue, int exponent) {

        // The factor is built by repeated multiplication or division in double. For negative
        // exponents it carries binary rounding, unlike the exact BigDecimal factor in
        // convertLongToFloat.
        double ret = 1.0d;

        if (exponent < 0) {
            for (int i = 0; i < -exponent; i++) {
                ret = ret / 10;
            }
        } else {
            for (int i = 0; i < exponent; i++) {
                ret = ret * 10;
            }
        }

        // For example, 1234 with exponent -2 gives about 12.34, as a double with no overflow
        // fallback.
        return baseValue * ret;
    }

    /**
     * float値にするメソッド
     *
     * @param strValue
     * @param exponent
     * @return
     */
    public static float parseScaledFloat(String strValue, int exponent) {

        // Keeps at most three fractional digits. For example, "123456" with exponent -5 has
        // endIndex 1 and becomes substring(0, 4) = "1234" with exponent -3, so the result is
        // 1.234: the extra digits are cut off, not rounded.
        int fractionalDigit = 3;

        int endIndex = exponent + strValue.length();

        if (-exponent > fractionalDigit) {
            // This branch only runs when exponent < -3, so endIndex + 3 is always below the
            // string's length and the substring only drops trailing characters. Math.max keeps the
            // end at 0 or more.
            strValue = strValue.substring(0, Math.max(0, endIndex + fractionalDigit));
            if (!strValue.matches(".*\\d.*")) {
                // When the cut leaves no digit, for example "-5" with exponent -6, which leaves
                // "", the value is treated as zero.
                strValue = "0";
            }
            exponent = -fractionalDigit;
        }

        // A string with a decimal point is parsed as a double, multiplied by 10^-exponent and
        // rounded to a whole mantissa with exponent 0. For example, "1.25" with exponent -1 gives
        // Math.round(12.5) = 13, so the result is 13.0.
        if (exponent <= 0 && strValue.contains(".")) {
            double beatTemp = Double.parseDouble(strValue);
            double scale = 1.0d;
            for (int i = 0; i < -exponent; i++) {
                scale = scale * 10;
            }
            strValue = String.valueOf(Math.round(beatTemp * scale));

            exponent = 0;
        }

        // Integer.parseInt needs an int-range integer string at this point. With a positive
        // exponent the decimal-point branch above is skipped, so the string must already be an
        // integer.
        return convertLongToFloat(Integer.parseInt(strValue), exponent);
    }

    /**
     * Scales in the same exact way as convertLongToFloat but has no infinity fallback, so
     * toScaledFloat returns an infinity where convertLongToFloat would return the unscaled
     * baseValue.
     */
    private static BigDecimal convertLong(long value, int expnt) {
        BigDecimal bd;

        if (expnt < 0) {
            bd = new BigDecimal("0.1").pow(-expnt).multiply(new BigDecimal(value));
        } else if (expnt > 0) {
            bd = new BigDecimal("10").pow(expnt).multiply(new BigDecimal(value));
        } else {
            bd = new BigDecimal(value);
        }
        return bd;
    }

    public static float toScaledFloat(long baseValue, int exponent) {
        return convertLong(baseValue, exponent).floatValue();
    }

    /**
     * unitcodeに基づくデータの変換
     *
     * @param source
     * @param fromUnit
     * @param toUnit
     * @return
     */
    public static float convertByUnitCode(float source, int fromUnit, int toUnit) {
        // Each of the three codes maps to itself unchanged or to the other two through
        // UnitConvertUtil; the 24593 routes pass through multiplyByHundredThousand or
        // divideByHundredThousand first. An unknown fromUnit or toUnit leaves ret at 0.
        float ret = 0;
        switch (fromUnit) {
            case 24577:
                if (toUnit == 24577) {
                    ret = source;
                } else if (toUnit == 24593) {
                    ret = UnitConvertUtil.convertMmolPerLiter(source);
                } else if (toUnit == 24611) {
                    ret = UnitConvertUtil.convertMgdl2(source);
                }
                break;
            case 24593:
                if (toUnit == 24593) {
                    ret = source;
                } else if (toUnit == 24577) {
                    ret = UnitConvertUtil.multiplyByHundredThousand(source);
                } else if (toUnit == 24611) {
                    ret = UnitConvertUtil.convertMgdl2(
                            UnitConvertUtil.multiplyByHundredThousand(source));
                }

                break;
            case 24611:
                if (toUnit == 24611) {
                    ret = source;
                } else if (toUnit == 24593) {
                    ret = UnitConvertUtil.convertMmolPerLiter(
                            UnitConvertUtil.divideByHundredThousand(source));
                } else if (toUnit == 24577) {
                    ret = UnitConvertUtil.divideByHundredThousand(source);
                }
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * 取得されたデータからターゲットのResultInfoを選出
     */
    public static ResultInfo selectResultInfo(SparseArray<ResultInfo> listToExtract) {

        // Copies the first entry, in SparseArray index order (ascending key), whose result code is
        // not 1, or entry 0 when every code is 1. The array must hold at least one entry. The
        // returned ResultInfo is a new object, so setting fields on it does not touch the array's
        // entries.
        ResultInfo preResultInfo = new ResultInfo(listToExtract.valueAt(0).getResultCode(), listToExtract.valueAt(0).getDetail());
        int size = listToExtract.size();
        for (int i = 0; i < size; i++) {
            if (listToExtract.valueAt(i).getResultCode() != 1) {
                preResultInfo.setResultCode(listToExtract.valueAt(i).getResultCode());
                preResultInfo.setDetail(listToExtract.valueAt(i).getDetail());
                return preResultInfo;
            }
        }
        return preResultInfo;
    }


    /**
     * Pairs not listed, such as 4144 to 4160, and any unknown fromUnit leave ret at 0, since the
     * switch has no default.
     */
    public static float convertHeight(float source, int fromUnit, int toUnit) {
        float ret = 0;
        switch (fromUnit) {
            case 4098:
                if (toUnit == 4098) {
                    ret = source;
                } else if (toUnit == 4144) {
                    ret = UnitConvertUtil.convertInchToCm(source);
                } else if (toUnit == 4160) {
                    ret = DataUtil.roundFloat(UnitConvertUtil.convertFeetInch2(source), 1, 2);
                }
                break;
            case 4144:
                if (toUnit == 4144) {
                    ret = source;
                } else if (toUnit == 4098) {
                    ret = UnitConvertUtil.convertCmToInch(source);
                }
                break;
            case 4160:
                if (toUnit == 4160) {
                    ret = source;
                } else if (toUnit == 4098) {
                    // The 4160 value is split by InputHeightData.toFeetInches into a two-part int
                    // array before convertCmFromSplit combines it into one value.
                    ret = DataUtil.roundFloat(UnitConvertUtil.convertCmFromSplit(
                            InputHeightData.toFeetInches(source)), 3, 1);
                }
                break;
        }
        return ret;
    }

    /**
     * 身長変換（補正式を使用しない）
     *
     * @param source
     * @param fromUnit
     * @param toUnit
     * @return
     */
    public static float convertHeightToUnit(float source, int fromUnit, int toUnit) {
        // Only toUnit 4098 gives a result; every other target, including 4144 to 4144, returns 0.
        float ret = 0;
        switch (fromUnit) {
            case 4098:
                if (toUnit == 4098) {
                    ret = source;
                }
                break;
            case 4144:
                if (toUnit == 4098) {
                    ret = UnitConvertUtil.convertCmToInch(source);
                }
                break;
            case 4160:
                if (toUnit == 4098) {

                    // Uses convertCmUncorrected, where convertHeight uses convertCmFromSplit; the
                    // two methods differ only at this step.
                    ret = DataUtil.roundFloat(UnitConvertUtil.convertCmUncorrected(
                            InputHeightData.toFeetInches(source)), 3, 1);
                }
                break;
        }
        return ret;
    }


    public static float convertWeight(float source, int fromUnit, int toUnit) {

        // isBodyFatPercent is fixed to false. The flag only reaches convertLbUsingLimit, in the
        // 8195 to 8208 branch.
        return convertWeightValue(source, fromUnit, toUnit, false);
    }

    /**
     * 体重変換
     *
     * @param source
     * @param fromUnit
     * @param toUnit
     * @param isBodyFatPercent
     * @return
     */
    public static float convertWeightValue(float source, int fromUnit, int toUnit, boolean isBodyFatPercent) {
        float ret = 0;

        // Any fromUnit other than the three weight codes, or an unlisted toUnit, leaves ret at 0.
        switch (fromUnit) {
            case 8195:
                if (toUnit == 8195) {
                    ret = source;
                } else if (toUnit == 8208) {
                    ret = DataUtil.roundFloat(UnitConvertUtil.convertLbUsingLimit(source, isBodyFatPercent), 3, 2);
                } else if (toUnit == 8224) {
                    ret = DataUtil.roundFloat(
                            InputWeightData.fromStonePounds(UnitConvertUtil.convertToStonePounds(source)), 2, 2);
                    if (Float.compare(ret, 99.99f) == 0) {
                        ret = 99.13f;
                    }
                }
                break;
            case 8208:
                if (toUnit == 8208) {
                    ret = source;
                } else if (toUnit == 8195) {
                    ret = DataUtil.roundFloat(UnitConvertUtil.convertLbToKg(source), 3, 2);
                } else if (toUnit == 8224) {
                    float[] stonePounds
                            = UnitConvertUtil.splitStonePoundsFromLb(source);
                    // 整数部はストーン小数部はポンド
                    ret = DataUtil.roundFloat(
                            InputWeightData.fromStonePounds(stonePounds), 2, 2);
                    if (Float.compare(ret, 99.99f) == 0) {
                        ret = 99.13f;
                    }
                }
                break;
            case 8224:
                if (toUnit == 8224) {
                    ret = source;
                } else if (toUnit == 8195) {
                    // The 8224 value is first split by splitIntegerFraction into its integer and
                    // fractional parts, which the stone-pound converters then take as a pair.
                    ret = DataUtil.roundFloat(UnitConvertUtil.convertStonePoundsToKg(
                            InputWeightData.splitIntegerFraction(source)), 3, 2);

                } else if (toUnit == 8208) {
                    ret = DataUtil.roundFloat(UnitConvertUtil.convertStonePoundsToLb(
                            InputWeightData.splitIntegerFraction(source)), 3, 2);
                }

                break;
        }
        return ret;
    }

    /**
     * 体重の小数部を分割
     *
     * @param value
     * @param unitCode
     * @return
     */
    public static float[] toWeightPair(float value, int unitCode) {

        // The default case returns this zero pair unrounded; every known code has both parts
        // rounded below.
        float[] weight = {0.0f, 0.0f};
        switch (unitCode) {
            case 8195:
                weight = UnitConvertUtil.convertToStonePounds(value);
                break;
            case 8208:
                weight = UnitConvertUtil.splitStonePoundsFromLb(value);
                break;
            case 8224:
                // An 8224 value goes through the same split as an 8208 value fourteen times
                // larger. For example, 1.5 is split as 21.0.
                value = value * 14;
                weight = UnitConvertUtil.splitStonePoundsFromLb(value);
                break;
            default:
                return weight;
        }
        weight[0] = DataUtil.roundFloat(weight[0], 3, 2);
        weight[1] = DataUtil.roundFloat(weight[1], 3, 2);
        return weight;
    }

    public static float convertValue2(float source, int fromUnit, int toUnit, int subUnit) {
        float ret = 0;

        // Unlike convertWeight, which gives 0 for an unknown target, the distance cases 4099 and
        // 4112 return the source unchanged when toUnit is not listed. An unknown fromUnit is
        // logged and also passed through.
        switch (fromUnit) {
            case 8195:
            case 8208:
            case 8224:
                ret = convertWeight(source, fromUnit, toUnit);
                break;
            case 4099:
                ret = source;
                switch (toUnit) {
                    case 4099:
                        ret = source;
                        break;
                    case 4112:
                        ret = UnitConvertUtil.convertMileFromKm2(source);
                        break;
                }
                break;
            case 4112:
                ret = source;
                switch (toUnit) {
                    case 4099:
                        ret = UnitConvertUtil.convertKmFromMile(source);
                        break;
                    case 4112:
                        ret = source;
                        break;
                }
                break;
            case 24577:
            case 24611:
            case 24593:
                ret = convertByUnitCode(source, fromUnit, toUnit);
                break;
            //Thermo対応
            case 12288:

                if (toUnit == 12288) {
                    ret = source;

                } else if (toUnit == 12304) {
                    // For 12288, any toUnit other than 12288 or 12304 leaves ret at 0.
                    if (subUnit == 4866) {
                        ret = UnitConvertUtil.convertFahrenheitFromCelsius(source);
                    }else {
                        ret = UnitConvertUtil.convertCelsiusFromFahrenheit2(source);
                    }


                }
                break;

            // 血圧
            case 20483:

                // 20483 is returned unchanged whatever toUnit and subUnit are.
                ret = source;

                break;

            case 20496:

                if (toUnit == 20483) {

                    if (subUnit == 1) {
                        // The (int) cast truncates the source before conversion, so 16.9 is
                        // converted as 16.
                        ret = UnitConvertUtil.convertKpa2((int) source);
                    } else if (subUnit == 2) {
                        ret = UnitConvertUtil.convertKpa2((int) source);
                    } else if (subUnit == 16) {
                        ret = UnitConvertUtil.convertKpa2((int) source);
                    } else {
                        ret = source;
                    }

                } else {
                    ret = source;
                }

                break;

            default:
                DebugLog.logVerboseLogcat(logTag, "convertValue() fromUnit: default case");
                ret = source;
        }

        return ret;
    }

    /**
     * Splits the value with toWeightPair, then recombines it as first + second / 14, with the
     * division rounded HALF_UP to 7 places. For example, the pair {1, 7} gives 1.5. A second part
     * of zero or less is dropped, and an unknown unit code gives 0.
     */
    public static float mergeWeightPair(float value, int unitCode) {
        float[] weights = toWeightPair(value, unitCode);
        // BigDecimal.valueOf(float) widens to double first, so a part such as 0.1f enters as
        // 0.10000000149011612, not 0.1.
        BigDecimal bd1 = BigDecimal.valueOf(weights[0]);
        BigDecimal bd2 = BigDecimal.valueOf(weights[1]);
        BigDecimal bd3;

        if (bd2.compareTo(BigDecimal.valueOf(0)) > 0) {
            bd3 = bd2.divide(BigDecimal.valueOf(14), 7, RoundingMode.HALF_UP);
            bd3 = bd1.add(bd3);
        } else {
            bd3 = bd1;
        }

        return bd3.floatValue();
    }

    /**
     * float値を10のpower乗をして返す
     *
     * @param data ターゲットデータ
     * @param power べき乗数
     * @return 演算後データ
     */
    public static float scaleByPowerOfTen(float data, int power) {
        // The product is computed in double before the cast. For example, 1.5f with power 2 gives
        // 150.0f, and a negative power divides.
        return (float) (data * Math.pow(10, power));
    }

    /** Same as convertValue2 (callers' name for it). */
    public static float convertValue(float source, int fromUnit, int toUnit, int subUnit) {
        return convertValue2(source, fromUnit, toUnit, subUnit);
    }

    /** The value in the unit of the display setting (unitKind); the data type picks the sub unit. */
    public static float convertForDisplay(float value, int unitCode, int unitKind, int dataType) {
        return convertValue2(value, unitCode, unitKind, dataType);
    }

    /** Same as toWeightPair (callers' name for it). */
    public static float[] splitValue(float value, int unitCode) {
        return toWeightPair(value, unitCode);
    }

    /** Same as convertWeightValue (callers' name for it). */
    public static float convertWeightUnit(float source, int fromUnit, int toUnit, boolean isBodyFatPercent) {
        return convertWeightValue(source, fromUnit, toUnit, isBodyFatPercent);
    }

    public static float convertWeightValueForRegion(float source, int fromUnit, int toUnit, boolean isBodyFatPercent) {
        return convertWeightValue(source, fromUnit, toUnit, isBodyFatPercent);
    }

    /** A weight in the given unit as stones and pounds (the packed 8224 value). */
    public static float convertWeightValue(float source, int fromUnit) {
        // Fixes isBodyFatPercent to false. A source already in 8224 is returned unchanged.
        return convertWeightValue(source, fromUnit, 8224, false);
    }

    /** A stored integer value with its exponent as a real value. */
    public static float normalizeValue(long baseValue, int exponent) {
        return convertLongToFloat(baseValue, exponent);
    }

    /** A stored integer value with its exponent as a real value. */
    public static float toFloatValue(int baseValue, int exponent) {
        return convertLongToFloat(baseValue, exponent);
    }

    /** An integer scaled by 10^decimalPlaces (a reading's exponent) as a real value: 1234 with -2 gives 12.34. */
    public static float convertToDecimal(int value, int decimalPlaces) {
        return convertLongToFloat(value, decimalPlaces);
    }

    /** A weight in the given unit in kilograms. */
    public static float convertWeightToKg(long value, int unit) {
        // The long value is widened to float for convertWeight, which can lose precision above
        // 2^24.
        return convertWeight(value, unit, 8195);
    }

    /** A height in the given unit as {feet, inches}. */
    public static float[] convertHeightToFeetInch(float value, int heightUnit) {
        // Converts to 4160 with convertHeight, then splits the result into an int pair. A fromUnit
        // with no route to 4160, such as 4144, reaches toFeetInches as 0.
        int[] feetInches = InputHeightData.toFeetInches(convertHeight(value, heightUnit, 4160));
        return new float[]{feetInches[0], feetInches[1]};
    }
}
