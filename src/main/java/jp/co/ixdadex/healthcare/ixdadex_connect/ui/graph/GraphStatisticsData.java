/*
 * Accumulates a series of measurements and turns their average, sum and last value into display
 * numbers for a data kind and unit. Values enter through one of four add methods, and each of them
 * updates sum, count and average with its own rounding rule. Display getters first scale the
 * average or sum by decimalPlaces through ConvertDataUtil, then apply a unit conversion chosen by
 * data kind. Call setDecimalPlaces after reset, because reset puts it back to 0.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;

public class GraphStatisticsData {
    private static final String TAG = DebugLog.describeClass( GraphStatisticsData.class );

    private Double sum = 0.0d;

    private Double secondSum = 0.0d;

    private long count = 0;

    private Double average = 0.0d;

    private Double secondAverage = 0.0d;

    private Double last = 0.0d;

    private int decimalPlaces = 0;

    private int precision = 0;

    private int unit = 0;

    private long duration = 0;

    private int totalCount = 0;

    /**
     * Holds every added value as a Double, except those from addRoundedValue; getValues hands out
     * this list itself.
     */
    private final ArrayList values = new ArrayList();

    public void addValue(double value) {
        values.add(Double.valueOf(value));

        this.last = Double.valueOf(value);

        this.sum += value;
        this.count++;

        if (this.count > 0) {
            this.average = this.sum / this.count;
        }
    }

    public void addLongValue(long value) {
        values.add(Double.valueOf(value));

        this.last = Double.valueOf(value);

        this.sum += value;
        this.count++;

        if (this.count > 0) {
            // Integer mean rounded half up through tenths: sum 7 and count 2 give 70/2=35, then
            // 40, then 4; sum 5 and count 3 give 16, then 21, then 2. The sum is truncated to a
            // long first.
            this.average = (double) (((this.sum.longValue() * 10 / this.count) + 5) / 10);
        }
    }

    public void addRoundedValue(long value) {
        // Unlike the other add methods, nothing is appended to values here, so getValues does not
        // list these entries.
        this.last = Double.valueOf(value);

        this.sum += value;
        this.count++;

        if (this.count > 0) {
            long roundValue = ((this.sum.longValue() * 10 / this.count) + 5) / 10;
            // A negative decimalPlaces also rounds the mean to a multiple of
            // 10^(-decimalPlaces-1): with -3, roundDigit is 100, so 1234 becomes (1234+50)/100*100
            // = 1200; with -1, roundDigit stays 1 and the mean is unchanged.
            if (this.decimalPlaces < 0) {
                int roundDigit = 1;
                for (int d = 0; d < (-this.decimalPlaces - 1); d++) {
                   roundDigit *= 10;
                }
                roundValue = ((roundValue + (roundDigit / 2)) / roundDigit) * roundDigit;
            }

            this.average = (double)roundValue;
        }
    }

    public void addWithSecondary(long value, long secondValue, int count) {
        values.add(Double.valueOf(value));

        this.last = Double.valueOf(value);

        this.sum += value;
        this.secondSum += secondValue;
        this.count++;

        // totalCount sums the count argument of each call, apart from count, which grows by one
        // per call.
        this.totalCount += count;

        if (this.count > 0) {
            this.average = (double) (((this.sum.longValue() * 10 / this.count) + 5) / 10);

            // The secondary mean is updated only while secondSum is positive; otherwise it keeps
            // its previous value, which starts at 0.
            if (this.secondSum > 0) {
                // Dividing by 10.0 keeps one decimal: secondSum 5 and count 3 give 50/3=16, then
                // 21, then 2.1.
                this.secondAverage = (((this.secondSum.longValue() * 10 / this.count) + 5)) / 10.0d;
            }
        }
    }

    /**
     * Clears totals and values and returns decimalPlaces to 0, while precision, unit and duration
     * keep their values.
     */
    public void reset() {
        this.sum = 0.0d;
        this.secondSum = 0.0d;
        this.count = 0;
        this.average = 0.0d;
        this.secondAverage = 0.0d;

        this.last = 0.0d;
        this.decimalPlaces = 0;

        this.totalCount = 0;
        values.clear();
    }

    public long getCount() {
        return this.count;
    }

    public Double getLastValue() {
        return this.last;
    }

    public float[] getDisplayValues(int dataKind, int unit) {
        float value = 0.0f;

        // With decimalPlaces set, the average is cut to an int before ConvertDataUtil scales it,
        // so any fraction left by addValue is dropped.
        if (this.decimalPlaces != 0) {
            value = ConvertDataUtil.convertToDecimal(this.average.intValue(), this.decimalPlaces);
        } else {
            value = this.average.floatValue();
        }

        float minValue = 0.0f;
        float[] values = {value, minValue};

        if ((dataKind == 0) || (dataKind == 1)) {
            if (unit == 1) {
                values[0] = UnitConvertUtil.convertKpa2((int)value);
            }
        } else if ((dataKind == 3) || (dataKind == 33) || (dataKind == 35)) {
            if (unit == 1) {
                values[0] = UnitConvertUtil.convertLb2(value);
            } else if (unit == 2) {
                // Replaces the whole array with the stone-and-pounds result instead of writing
                // index 0.
                values = UnitConvertUtil.convertToStonePounds(value);
            }
        } else if (GraphUtil.isDataKindOfSteps2(dataKind)) {
            if (dataKind == 17) {
                if (unit == 1) {
                    value = (float)GraphUtil.roundDecimal(value, 1);
                    value = UnitConvertUtil.convertMileFromKm2(value);
                }
                values[0] = (float)GraphUtil.roundDecimal(value, 1);
            } else if (dataKind == 23) {
                values[0] = (float)GraphUtil.roundDecimal(value, 1);
            } else {
                values[0] = (float)GraphUtil.roundDecimal(value, 0);
            }
        } else if (dataKind == 29) {
            values[0] = (float)GraphUtil.roundDecimal(value, 0);
        } else if (dataKind == 28) {
            // split minutes into hours and minutes
            int dispH = (int)(value / 60.0f);
            // For 135 minutes, dispH is 2 and dispM is 15, so the result is {2, 15}.
            double dispM = GraphUtil.roundDecimal(value - (dispH * 60), 0);

            values[0] = dispH;
            values[1] = (float)dispM;
        } else if (dataKind == 31) {
            if (unit == 1) {
                values[0] = UnitConvertUtil.convertFahrenheitFromCelsius(value);
            }
        }

        return values;
    }

    /**
     * Works like getDisplayValues but takes any average and returns one number; unit 2 for kinds
     * 3, 33 and 35 uses convertStone here instead of a stone-and-pounds pair.
     */
    public float convertValue(int dataKind, int unit, Double average) {
        float value = 0.0f;

        if (this.decimalPlaces != 0) {
            value = ConvertDataUtil.convertToDecimal(average.intValue(), this.decimalPlaces);
        } else {
            value = average.floatValue();
        }

        float result = value;

        if (( dataKind == 3 )
                || (dataKind == 33)
                || (dataKind == 35)) {
            if (unit == 1) {
                result = UnitConvertUtil.convertLb2(value);
            } else if (unit == 2) {
                result = UnitConvertUtil.convertStone(value);
            }
        } else if (dataKind == 17) {
            if (unit == 1) {
                result = UnitConvertUtil.convertMileFromKm2(value);
            }
        } else if (dataKind == 31) {
            if (unit == 1) {
                result = UnitConvertUtil.convertFahrenheitFromCelsius(value);
            }
        } else if ((dataKind == 0) || (dataKind == 1)) {
            if (unit == 1) {
                result = UnitConvertUtil.convertKpa2((int)value);
            }
        }

        return result;
    }

    public float getDisplayValue(int dataKind, int unit) {
        return convertValue(dataKind, unit, this.average);
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public ArrayList getValues() {
        return this.values;
    }

    public float getSecondAverage() {
        if (this.secondAverage > 0) {
            // intValue drops the tenth kept by addWithSecondary, so 2.1 is scaled as 2; a zero or
            // negative mean returns 0.
            return ConvertDataUtil.convertToDecimal(this.secondAverage.intValue(), this.precision);
        } else {
            return 0.0f;
        }
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * Sum of all added values scaled by decimalPlaces; only kinds 17 and 18 get a unit conversion,
     * from kilometres to miles when unit is 1.
     */
    public float getSumValue(int dataKind, int unit) {
        float sumValue = 0.0f;

        if (this.decimalPlaces != 0) {
            sumValue = ConvertDataUtil.convertToDecimal(this.sum.intValue(), this.decimalPlaces);
        } else {
            sumValue = this.sum.floatValue();
        }

        if (dataKind == 17 || dataKind == 18) {
            if (unit == 1) {
                sumValue = UnitConvertUtil.convertMileFromKm2(sumValue);
            }
        }

        return sumValue;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}
