/*
 * Picks the tick spacing for graph axes from fixed ladders of round step sizes. Most lookups go
 * through findNearest, which snaps a rough step to the closest table entry. The rough step is the
 * range divided by about six, or by a divisor the caller passes. getInterval picks the decimal or
 * whole-number path, and then a table, from the data kind, paraMajorMinor and unit. getTickStep
 * and getFineTickStep instead walk a hard-coded ladder and take the first step that splits the
 * range into fewer than count + 1 parts. Every member is static and the private tables are only
 * read, so no state carries between calls.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * グラフのX軸/Y軸目盛設定用クラス
 */
abstract class AxisIntervals {

    /*************************************************************************************************
     * クラス変数
     *************************************************************************************************/
    private static final String TAG = DebugLog.describeClass(AxisIntervals.class);

    // 単位のmajor, minor 刻み
    private static final double intervals[] = { 1, 2, 3, 5, 10, 15, 20, 25, 30, 50, 100, 150, 200, 250, 300, 500, 1000, 1500, 2000,
            3000, 5000, 10000, 15000, 20000, 25000, 30000, 50000, 100000, 150000, 200000, 250000, 500000, 1000000, 1500000,
            2000000, 5000000 };

    /**
     * Step table for data kind 29 in getIntervalForUnits.
     */
    private static final double timeIntervals[] = { 10, 15, 20, 30, 60, 120, 180, 240, 300, 600, 900, 1200, 1440 };

    /**
     * The only table read by getScaleInterval.
     */
    private static final double scaleIntervals[] = { 1, 2, 5, 10, 15, 20, 25, 40, 50, 100, 150, 200, 250, 300 };

    /**
     * Step table for data kind 32 in getIntervalForUnits.
     */
    private static final double intervalsForTenTenth[] = { 1, 2, 5, 10, 15, 20, 25 };

    // 小数点0.1の刻み
    private static final double decimalsOneTenth[] = { 0.1, 0.2, 0.5, 1, 1.5, 2, 2.5, 3, 5, 10, 15, 20, 25, 30, 50, 100, 150, 200,
            250, 300, 500, 1000, 1500, 2000, 3000, 5000, 10000, 15000, 20000 };

    // 0.5刻み
    private static final double decimalsHalfTenth[] = { 0.5, 1, 1.5, 2, 2.5, 3, 4, 5, 10, 15, 20, 24 };

    /**
     * Shared by data kinds 26 and 31 in getLeftIntervalForDecimals.
     */
    private static final double decimalsBPTenth[] = { 0.1, 0.2, 0.5, 1, 1.5, 2, 2.5, 3, 4, 5, 10, 15, 20, 25, 30, 40, 50, 100 };

    /**
     * Replaces the default decimal table only for data kind 17 when paraMajorMinor is 1 and unit
     * is 0.
     */
    private static final double intervalsForKgHeight[] = { 0.1, 0.2, 0.25, 0.5, 1, 1.5, 2, 2.5, 3, 4, 5 };

    /**
     * Used for data kind 18 only when unit is 3, so that decimal path then has no step below 10.
     */
    private static final double intervalsForUnit[] = { 10, 20, 30, 50, 100, 150, 200, 250, 300, 500, 1000, 1500, 2000, 3000, 5000,
            10000, 15000, 20000 };

    /**
     * Minor-tick table for getMinorInterval; the trailing comma in the initializer is legal Java
     * and adds no entry.
     */
    private static final double intervalsForUnit_minor[] = { 0.01, 0.02, 0.05, 0.10, 0.20, 0.25, 0.50, 1, 2, 2.5, 5, 10, 15,
            20, 25, 50, 100, 150, 200, 250, 500, 1000, 1500, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 150000, 200000,
            250000, 500000, 1000000, 1500000, 2000000, 5000000, };

    /*************************************************************************************************
     * メソッド
     *************************************************************************************************/

    /**
     * テーブルから指定値に最も近い刻みを検索
     * @param[in]   table 刻みテーブル
     * @param[in]   value 対象値
     * @return  double 刻み
     */
    private static double findNearest(double[] table, double value) {
        // Starts as value, so an empty table returns the input unchanged.
        double candidate = value;
        // Relies on the table being ascending: it stops at the first entry above value and weighs
        // only that entry against the one before it.
        for (int index = 0; index < table.length; index++) {
            candidate = table[index];
            if (value < candidate) {
                if (index != 0) {
                    double lower = table[index - 1];
                    // Ties go to the larger entry. With intervals, 4 is 1 away from both 3 and 5
                    // and yields 5, while 2.4 yields 2. A value below the first entry returns the
                    // first entry.
                    if (Math.abs(candidate - value) > Math.abs(value - lower)) {
                        return lower;
                    }
                }
                return candidate;
            }
        }
        // Reached when no entry exceeds value, which includes infinite or NaN input, so the
        // largest entry is returned.
        return candidate;
    }

    /**
     * 細かい刻み間隔取得
     * @param[in]   range 幅
     * @return  double 刻み
     */
    public static double getMinorInterval(double range) {
        // Aims for about six minor divisions: range 30 gives 5, which is an exact entry and is
        // returned as is.
        return findNearest(intervalsForUnit_minor, range / 6.0);
    }

    /**
     * 軸の最大値と最小値から刻み間隔を取得
     * @param[in]   max 最大値
     * @param[in]   min 最小値
     * @return  double 刻み
     */
    static double getInterval(double max, double min, int dataKind, int paraMajorMinor, int unit) {
        double range = max - min;

        // Kind 5 always takes the whole-number path, even when GraphDefs marks it as decimal.
        if (GraphDefs.getDataValIsDecimal(dataKind, paraMajorMinor) && dataKind != 5) {
            return getLeftIntervalForDecimals(range, dataKind, paraMajorMinor, unit);
        } else {
            return getIntervalForUnits(range, dataKind);
        }
    }

    /**
     * 目盛数に収まる刻み間隔を取得
     * @param[in]    range 幅
     * @param[in]    count 目盛数
     * @return  double 刻み
     */
    static double getTickStep(double range, int count) {
        // Returns the first step for which range / step is below count + 1. Range 45 with count 5
        // gives limit 6: 45/5 = 9 fails, 45/10 = 4.5 passes, so the result is 10. Ranges under
        // 0.1, including zero and negatives, give 0.1, and anything past the 20000 check gives
        // 50000.
        double limit = count + 1;
        if (range < 0.1)
            return 0.1;
        if (range / 0.2 < limit)
            return 0.2;
        if (range / 0.5 < limit)
            return 0.5;
        if (range / 1.0 < limit)
            return 1.0;
        if (range / 2.0 < limit)
            return 2.0;
        if (range / 4.0 < limit)
            return 4.0;
        if (range / 5.0 < limit)
            return 5.0;
        if (range / 10.0 < limit)
            return 10.0;
        if (range / 20.0 < limit)
            return 20.0;
        if (range / 30.0 < limit)
            return 30.0;
        if (range / 50.0 < limit)
            return 50.0;
        if (range / 100.0 < limit)
            return 100.0;
        if (range / 200.0 < limit)
            return 200.0;
        if (range / 300.0 < limit)
            return 300.0;
        if (range / 500.0 < limit)
            return 500.0;
        if (range / 1000.0 < limit)
            return 1000.0;
        if (range / 2000.0 < limit)
            return 2000.0;
        if (range / 3000.0 < limit)
            return 3000.0;
        if (range / 4000.0 < limit)
            return 4000.0;
        if (range / 5000.0 < limit)
            return 5000.0;
        if (range / 7500.0 < limit)
            return 7500.0;
        if (range / 10000.0 < limit)
            return 10000.0;
        if (range / 20000.0 < limit)
            return 20000.0;
        return 50000.0;
    }

    /**
     * 小数を扱うデータ種別の刻み間隔を取得
     */
    private static double getLeftIntervalForDecimals(double range, int dataKind, int paraMajorMinor, int unit) {
        // Defaults for kinds whose case leaves them alone: the 0.1-based table and about six
        // divisions.
        double[] table = decimalsOneTenth;
        int divisor = 6;
        switch (dataKind) {
        case 17:
            if (paraMajorMinor == 1 && unit == 0) {
                table = intervalsForKgHeight;
            }
            break;

        case 18:
            if (unit == 3)
                table = intervalsForUnit;
            break;

        case 30:
            // Kind 30 keeps the default table but aims for about five divisions.
            divisor = 5;
            break;

        case 28:
            table = decimalsHalfTenth;
            break;

        case 31:
            table = decimalsBPTenth;
            break;

        case 26:
            table = decimalsBPTenth;
            break;

        default:
            DebugLog.v(TAG, "getLeftIntervalForDecimals() dataKind: default case");
            break;
        }
        // Example for kind 28: range 30 gives 5.0, an exact entry. Range 300 gives 50, which is
        // past the table's end, so 24 is chosen; 300/24 truncates to 12 and enters the widening
        // loop.
        double interval = findNearest(table, range / divisor);
        // 目盛数が10を超える場合は10以下に収まる刻みまで広げる
        if ((int) (range / interval) >= 10) {
            // Entries not above the current interval are skipped. The first larger entry that
            // gives at most 10 whole divisions is returned; otherwise interval moves up to it, so
            // the largest entry tried is kept when none fits. In the kind 28 example no entry
            // exceeds 24, so 24 is returned.
            for (int index = 0; index < table.length; index++) {
                double step = table[index];
                if (!(interval >= step)) {
                    if ((int) (range / step) <= 10) {
                        return step;
                    }
                    interval = step;
                }
            }
        }
        return interval;
    }

    /**
     * 整数を扱うデータ種別の刻み間隔を取得
     */
    private static double getIntervalForUnits(double range, int dataKind) {
        double[] table;
        switch (dataKind) {
        case 29:
            table = timeIntervals;
            break;

        case 32:
            table = intervalsForTenTenth;
            break;

        default:
            table = intervals;
            break;
        }
        // Rounds range / 6 up before snapping: range 100 gives 17, which lies between 15 and 20 in
        // intervals and is nearer 15.
        return findNearest(table, Math.ceil(range / 6));
    }

    /**
     * 刻み間隔取得
     * @param[in]    range 幅
     * @param[in]    divisor 分割数
     * @return 刻みdouble
     */
    static double getScaleInterval(double range, float divisor) {
        // A zero divisor gives an infinite or NaN quotient, which findNearest maps to the last
        // entry, 300.
        return findNearest(scaleIntervals, range / divisor);
    }

    /**
     * 目盛数に収まる刻み間隔を取得（細かい刻み）
     * @param[in]    range 幅
     * @param[in]    count 目盛数
     * @return  double 刻み
     */
    static double getFineTickStep(double range, int count) {
        // Same first-fit rule as getTickStep over a different ladder: it drops 4 and adds 40, 75,
        // 150, 250 and 1500. Range 400 with count 5 gives 100 in getTickStep but 75 here, since
        // 400/75 is about 5.33, below 6.
        double limit = count + 1;
        if (range < 0.1)
            return 0.1;
        if (range / 0.2 < limit)
            return 0.2;
        if (range / 0.5 < limit)
            return 0.5;
        if (range / 1.0 < limit)
            return 1.0;
        if (range / 2.0 < limit)
            return 2.0;
        if (range / 5.0 < limit)
            return 5.0;
        if (range / 10.0 < limit)
            return 10.0;
        if (range / 20.0 < limit)
            return 20.0;
        if (range / 30.0 < limit)
            return 30.0;
        if (range / 40.0 < limit)
            return 40.0;
        if (range / 50.0 < limit)
            return 50.0;
        if (range / 75.0 < limit)
            return 75.0;
        if (range / 100.0 < limit)
            return 100.0;
        if (range / 150.0 < limit)
            return 150.0;
        if (range / 200.0 < limit)
            return 200.0;
        if (range / 250.0 < limit)
            return 250.0;
        if (range / 300.0 < limit)
            return 300.0;
        if (range / 500.0 < limit)
            return 500.0;
        if (range / 1000.0 < limit)
            return 1000.0;
        if (range / 1500.0 < limit)
            return 1500.0;
        if (range / 2000.0 < limit)
            return 2000.0;
        if (range / 3000.0 < limit)
            return 3000.0;
        if (range / 4000.0 < limit)
            return 4000.0;
        if (range / 5000.0 < limit)
            return 5000.0;
        if (range / 7500.0 < limit)
            return 7500.0;
        if (range / 10000.0 < limit)
            return 10000.0;
        if (range / 20000.0 < limit)
            return 20000.0;
        return 50000.0;
    }
}// END CLASS
