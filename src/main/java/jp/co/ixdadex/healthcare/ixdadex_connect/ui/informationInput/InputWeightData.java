/*
 * Holds one body weight entered on an input screen in three forms at once: kilograms, pounds and a
 * stones-and-pounds pair, plus the unit code that decides which form is read. loadDefaults picks
 * the unit from an app setting or the regional restriction config and seeds the weight. setWeight,
 * applyWeight and setWeightText convert a single value into all three forms, so setUnit only has
 * to switch which form currentValue returns. minValue and maxValue read per-unit limits from a map
 * that only loadDefaults fills, so loadDefaults must run first. The static helpers round values
 * for display and pack or unpack stones and pounds as a float whose two fraction digits are the
 * pounds, e.g. 11 st 7 lb as 11.07.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import android.util.SparseArray;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.UserInputRestrictInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.WeightInputInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;

public class InputWeightData
{
    /**
     * applyWeight fills kgValue, lbValue and stonePounds together, and setWeightText clears them
     * together, so they describe the same weight; stonePounds is {stones, pounds}.
     */
    public float kgValue = 0.0f;
    public float lbValue = 0.0f;
    public float[] stonePounds = {0.0f, 0.0f};

    /**
     * Unit code that selects the form read by currentValue: 8195 reads kgValue, 8208 reads lbValue
     * and 8224 reads stonePounds.
     */
    public int unit;

    /**
     * Maps unit codes to WeightInputInfo limits and is set only in loadDefaults; minValue and
     * maxValue dereference it without a null check.
     */
    private SparseArray unitInfos;

    public void loadDefaults()
    {
        UserInputRestrictInfo restrict = ConfigManager.getInstance().getRegionalConfig().getUserInputRestrictInfo();

        unit = DataUtil.getAppSettingValue(2);
        // -1 means the setting is absent, so the unit falls back to the value from
        // getRestrictCount.
        if (unit == -1)
        {
            unit = restrict.getRestrictCount();
        }

        unitInfos = restrict.getRestrictMap();
        float weight = 0.0f;

        // The starting weight comes from the map entry for the chosen unit when there is one,
        // otherwise from DataUtil's default for that unit.
        if ((unitInfos != null) && (unitInfos.get(unit) != null))
        {
            WeightInputInfo conf = (WeightInputInfo)unitInfos.get(unit);
            weight = conf.getWeight();
        }
        else
        {
            weight = DataUtil.getDefaultUnitValue(unit);
        }

        // setWeight fills all three forms from this single value.
        setWeight(weight, unit);
    }

    public void setUnit(int unit)
    {
        // No conversion is done here because every form is already filled; changing the unit only
        // changes which stored form is read.
        this.unit = unit;
    }

    public float currentValue()
    {
        float f = -1f;
        switch (unit)
        {
        case 8195:
            f = kgValue;
            break;
        case 8208:
            f = lbValue;
            break;
        case 8224:
            // The pair is packed for reading, e.g. {11, 7} gives 11.07; an unknown unit logs and
            // returns -1.
            f = fromStonePounds(stonePounds);
            break;
        default:
            DebugLog.logDebugLogcat(" weight unit error");
            break;
        }
        return f;
    }

    public float minValue()
    {
        float f = -1f;
        WeightInputInfo conf;

        // the stone-pound unit uses the limits of unit 8208
        int key = unit;
        if (unit == 8224)
        {
            key = 8208;
        }
        // minValue returns the entry's getBodyFat value. For 8224 the pound figure is split by
        // splitStonePoundsFromLb and packed by fromStonePounds. With no entry the result stays -1.
        conf = (WeightInputInfo)unitInfos.get(key);

        if (conf != null)
        {
            if (unit == 8224)
            {
                f = fromStonePounds(UnitConvertUtil.splitStonePoundsFromLb(conf.getBodyFat()));
            }
            else
            {
                f = conf.getBodyFat();
            }
        }

        return f;
    }

    public float maxValue()
    {
        float f = -1f;
        WeightInputInfo conf;

        // the stone-pound unit uses the limits of unit 8208
        int key = unit;
        if (unit == 8224)
        {
            key = 8208;
        }
        // Mirrors minValue but reads getMuscleMass. For 8224 the pound figure is converted the
        // same way, and with no entry the result is -1.
        conf = (WeightInputInfo)unitInfos.get(key);

        if (conf != null)
        {
            if (unit == 8224)
            {
                f = fromStonePounds(UnitConvertUtil.splitStonePoundsFromLb(conf.getMuscleMass()));
            }
            else
            {
                f = conf.getMuscleMass();
            }
        }

        return f;
    }

    public int getUnit()
    {
        return unit;
    }

    public static String formatWeight(float value, int unit)
    {
     // The value 999.99f is rounded with RoundingMode#DOWN so that it does not carry over,
     // any other value is rounded with RoundingMode#HALF_UP.
        String f = Float.toString(value);

        // The BigDecimal is built from the decimal string, so rounding acts on the printed digits:
        // 62.35f gives "62.4" for 8195 and 62.5f gives "63" for 8208. 999.99f gives "999.9" and
        // "999" instead of "1000.0" and "1000".
        switch (unit)
        {
        case 8195:
            if (value == 999.99f)
            {
                f = new BigDecimal(f).setScale(1, RoundingMode.DOWN).toString();
            }
            else
            {
                f = new BigDecimal(f).setScale(1, RoundingMode.HALF_UP).toString();
            }
            break;
        case 8208:
            if (value == 999.99f)
            {
                f = new BigDecimal(f).setScale(0, RoundingMode.DOWN).toString();
            }
            else
            {
                f = new BigDecimal(f).setScale(0, RoundingMode.HALF_UP).toString();
            }
            break;
        case 8224:
            // returned unchanged
            break;
        // An unknown unit gives the string "-1.0".
        default:
            DebugLog.logDebugLogcat(" weight unit error");
            f = Float.toString(-1f);
            break;
        }

        return f;
    }

    public static Float parseWeight(float value, int unit)
    {
     // The value 999.99f is rounded with RoundingMode#DOWN so that it does not carry over,
     // any other value is rounded with RoundingMode#HALF_UP.
        Float f = Float.valueOf(Float.toString(value));

        // Uses the same rounding as formatWeight but returns a number, e.g. 62.35f becomes the
        // float nearest 62.4. An unknown unit gives -1.
        switch (unit)
        {
        case 8195:
            if (value == 999.99f)
            {
                f = new BigDecimal(Float.toString(f)).setScale(1, RoundingMode.DOWN).floatValue();
            }
            else
            {
                f = new BigDecimal(Float.toString(f)).setScale(1, RoundingMode.HALF_UP).floatValue();
            }
            break;
        case 8208:
            if (value == 999.99f)
            {
                f = new BigDecimal(Float.toString(f)).setScale(0, RoundingMode.DOWN).floatValue();
            }
            else
            {
                f = new BigDecimal(Float.toString(f)).setScale(0, RoundingMode.HALF_UP).floatValue();
            }
            break;
        case 8224:
            // returned unchanged
            break;
        default:
            DebugLog.logDebugLogcat(" weight unit error");
            f = -1f;
            break;
        }

        return f;
    }

    public static float fromStonePounds(float[] stonePounds)
    {
        StringBuffer sb = new StringBuffer();
        float ret = 0.0f;
        // Both parts are first rounded to whole numbers with carry. {10, 13.6} becomes {11, 0} and
        // packs to "11.00", which is 11.0.
        int[] values = toStonePounds(stonePounds);

        // An all-zero pair skips packing and returns 0.0.
        if (Arrays.equals(values, new int[] {0, 0}) == false)
        {
            sb.append(values[0]).append('.');
            // Pounds below 10 get a leading zero, so 7 lb packs as ".07"; ".7" would read back as
            // 70.
            if (values[1] < 10) {sb.append('0');}
            sb.append(values[1]);
            ret = Float.parseFloat(sb.toString());
        }

        return ret;
    }

    public static int[] toStonePounds(float[] stonePounds)
    {
        int[] ret = new int[]{0,0};
        if (Arrays.equals(stonePounds, new float[] {0.0f, 0.0f}) == false)
        {
            // new BigDecimal(float) takes the float's exact binary value, which is then rounded
            // half-up to a whole number, e.g. 6.5f gives 7.
            BigDecimal bdPart0 = new BigDecimal(stonePounds[0]);
            bdPart0 = bdPart0.setScale(0, RoundingMode.HALF_UP);
            int part0 = bdPart0.intValue();
            BigDecimal bdPart1 = new BigDecimal(stonePounds[1]);
            bdPart1 = bdPart1.setScale(0, RoundingMode.HALF_UP);
            int part1 = bdPart1.intValue();

            // 14 pounds carry over into one stone
            if (part1 >= 14)
            {
                // For example, 20 pounds adds one stone and leaves 6 pounds.
                part0 += part1/14;
                part1 = part1%14;
            }
            ret = new int[]{part0, part1};
        }
        return ret;
    }

    /**
     * Reverses the packing by reading the digits of Float.toString: 11.07f prints "11.07" and
     * gives {11, 7}.
     */
    public static float[] splitIntegerFraction(float value)
    {
        StringBuffer sb = new StringBuffer(Float.toString(value));
        float[] stonePound = new float[] {0.0f, 0.0f};

        boolean isFunction = false;

        for (int i = 0; i < sb.length(); i++)
        {
            char c = sb.charAt(i);
            if (c == '.')
            {
                stonePound[0] = Float.valueOf(sb.substring(0,i));
                isFunction = true;
            }
            else if (isFunction)
            {
                // Float.toString drops a trailing zero, so a packed 10 lb prints as "11.1". A
                // fraction of "1" therefore means 10 pounds, while "01" means 1.
                if (Integer.parseInt(sb.substring(i)) == 1)
                {
                    if (sb.substring(i).equals("01")) {stonePound[1] = 1f;}
                    else if (sb.substring(i).equals("1")) {stonePound[1] = 10f;}
                    break;
                }
                // Any other fraction is read as its digits, e.g. "13" gives 13. The loop stops at
                // the first character after the point.
                stonePound[1] = Float.valueOf(sb.substring(i));
                break;
            }
        }
        return stonePound;
    }

    /**
     * Rounds a kg weight half-up to the 0.1 kg step the weight settings keep.
     */
    public static float normalizeWeight(float value)
    {
        return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Turns decimal stones into the packed stones-and-pounds form of fromStonePounds: 11.5 st
     * gives {11, 7} and so 11.07.
     */
    public static float normalizeStone(float stone)
    {
        float stones = (float) Math.floor(stone);
        // The fraction times 14 goes through toStonePounds rounding. 11.99 gives {11, 13.86},
        // which rounds to 14 and carries to 12.0.
        return fromStonePounds(new float[] {stones, (stone - stones) * 14f});
    }

    public void setWeight(float weight, int unit)
    {
        // false is the isConverted flag, which only the pound conversion in applyWeight receives.
        applyWeight(weight, unit, false);
    }

    public void applyWeight(float weight, int unit, boolean isConverted)
    {
        // The unit is stored first; the weight argument is read in that unit for every conversion.
        this.unit = unit;

        this.kgValue = ConvertDataUtil.convertWeight(weight, unit, 8195);
        // The 8224 conversion result is split with splitIntegerFraction, so it is read as packed
        // stones.pounds.
        this.stonePounds = splitIntegerFraction(ConvertDataUtil.convertWeight(weight, unit, 8224));
        // Only the pound value uses convertWeightValue, which also receives isConverted.
        this.lbValue = ConvertDataUtil.convertWeightValue(weight, unit, 8208, isConverted);
    }

    public void setWeightText(String weightText)
    {
        // Empty text or text starting with '.' clears all three forms and leaves unit unchanged; a
        // null text throws.
        if (weightText.length() == 0 || weightText.startsWith("."))
        {
            kgValue = 0.0f;
            lbValue = 0.0f;
            stonePounds = new float[] {0.0f, 0.0f};
        }
        else
        {
            float value;
            // parseFloat throws NumberFormatException for text such as "-", and it is not caught
            // here. roundFloat gets (2, 2) for 8224 and (3, 2) for every other unit.
            if (unit == 8224)
            {
                value = Float.parseFloat(weightText);
                value = DataUtil.roundFloat(value, 2, 2);
            }
            else
            {
                value = Float.parseFloat(weightText);
                value = DataUtil.roundFloat(value, 3, 2);
            }

            // The current unit is used, so a unit change must go through setUnit before the text
            // is set.
            setWeight(value, unit);
        }
    }
}
