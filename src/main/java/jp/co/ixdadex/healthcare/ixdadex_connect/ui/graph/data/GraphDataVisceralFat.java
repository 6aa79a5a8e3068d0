/*
 * Reduces visceral-fat records into GraphStatisticsData by overriding GraphData's four aggregation
 * hooks. The hooks keep records as they are, or average them per hour, per day or per month. Each
 * hook skips records outside the start and end range, in a way that depends on the list order that
 * intervalForChart signals. Each scales values to the exponent chosen from
 * GraphData.hasDecimalData. Values are rounded to the nearest whole unit at every averaging level.
 * Bucket edges come from nextDayBoundary, nextMonthBoundary and isPastBoundary in GraphData.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphDataVisceralFat extends GraphData {
    /*
     * Logcat
     */
    private static final String logTag = DebugLog.describeClass(GraphDataVisceralFat.class);

    /**
     * Constructor.
     *
     * @param params Graph parameters.
     */
    public GraphDataVisceralFat(GraphParams params) {
        super(params);
    }

    /**
     * aggregateByData
     */
    @Override
    protected GraphStatisticsData aggregateByData2(final ArrayList dataContainerList,
            final long startDateUtc, final long endDateUtc, final DataContainerFilter filter, int intervalForChart) {

        // A null list yields an empty result rather than an error.
        GraphStatisticsData statisticsData = new GraphStatisticsData();
        if (dataContainerList == null) {
            DebugLog.logErrorMessage(logTag, "aggregateByData() dataContainerList is null.");
            return statisticsData;
        }

        // Exponent
        final int exponent = GraphData.hasDecimalData() ? -1 : 0;
        // Every value added below is expressed in this exponent, -1 when decimal data is in use
        // and 0 otherwise.
        statisticsData.setDecimalPlaces(exponent);

        for (GraphDataContainer srcData : (ArrayList<GraphDataContainer>) dataContainerList) {
            // Filter (intervalForChart == 0: 昇順, それ以外: 降順)
            if (srcData.dateUtc < startDateUtc) {
                // For an ascending list (intervalForChart 0), records before the start are skipped
                // and the first record at or after the end stops the loop. A descending list
                // reverses both.
                if (intervalForChart == 0) {
                    continue;
                } else {
                    break;
                }
            } else if (srcData.dateUtc >= endDateUtc) {
                if (intervalForChart != 0) {
                    continue;
                } else {
                    break;
                }
            } else if (filter != null) {
                if (filter.shouldSkip(srcData)) {
                    continue;
                }
            }

            // 値変換
            if (srcData.unit == exponent) {
                // A record already in the target unit is added as is; any other unit is multiplied
                // by 10, so a value of 5 becomes 50.
                statisticsData.addLongValue(srcData.value);
            } else {
                statisticsData.addLongValue(srcData.value * 10);
            }
        }
        return statisticsData;
    }

    /**
     * aggregateByHour
     */
    @Override
    protected GraphStatisticsData aggregateByHour2(final ArrayList dataContainerList,
            final long startDateUtc, final long endDateUtc, final DataContainerFilter filter, int intervalForChart) {

        GraphStatisticsData statisticsData = new GraphStatisticsData();
        if (dataContainerList == null) {
            DebugLog.logErrorMessage(logTag, "aggregateByHour() dataContainerList is null.");
            return statisticsData;
        }

        // Exponent
        final int exponent = GraphData.hasDecimalData() ? -1 : 0;
        statisticsData.setDecimalPlaces(exponent);

        // Time unit
        final long hourMillis = TimeUnit.HOURS.toMillis(1);

        // -1 means no bucket yet; the first accepted record sets the first boundary.
        long nextHourUtc = -1;
        long totalValue = 0;
        int totalCount = 0;

        for (GraphDataContainer srcData : (ArrayList<GraphDataContainer>) dataContainerList) {
            // Filter (intervalForChart == 0: 昇順, それ以外: 降順)
            if (srcData.dateUtc < startDateUtc) {
                if (intervalForChart == 0) {
                    continue;
                } else {
                    break;
                }
            } else if (srcData.dateUtc >= endDateUtc) {
                if (intervalForChart != 0) {
                    continue;
                } else {
                    break;
                }
            } else if (filter != null) {
                if (filter.shouldSkip(srcData)) {
                    continue;
                }
            }

            if (nextHourUtc == -1) {
                nextHourUtc = nextDayBoundary(srcData.dateUtc, startDateUtc, endDateUtc, hourMillis, intervalForChart);
            }

            // A record past the boundary closes the current hour before it is added to the next
            // one.
            if (isPastBoundary(srcData.dateUtc, nextHourUtc, intervalForChart)) {
                // An hour whose values sum to zero is closed without adding a value.
                if (totalValue != 0) {
                    // 平均
                    totalValue = (totalValue * 10 / totalCount + 5) / 10;
                    // Multiplying by 10 and adding 5 rounds half up: a total of 7 over 2 records
                    // gives (70 / 2 + 5) / 10 = 4.
                    statisticsData.addLongValue(totalValue);
                }

                // The next boundary is taken from the current record and the boundary just passed.
                nextHourUtc = nextDayBoundary(srcData.dateUtc, nextHourUtc, nextHourUtc, hourMillis, intervalForChart);
                totalValue = 0;
                totalCount = 0;
            }

            // 値変換
            if (srcData.unit == exponent) {
                totalValue += srcData.value;
            } else {
                totalValue += srcData.value * 10;
            }

            totalCount++;
        }

        // The last open hour is added here, because the loop only closes an hour when a later
        // record crosses it.
        if (totalCount > 0) {
            // 平均
            totalValue = (totalValue * 10 / totalCount + 5) / 10;
            statisticsData.addLongValue(totalValue);
        }
        return statisticsData;
    }

    /**
     * aggregateByDay
     */
    @Override
    protected GraphStatisticsData aggregateByDay2(final ArrayList dataContainerList,
            final long startDateUtc, final long endDateUtc, final DataContainerFilter filter, int intervalForChart) {

        GraphStatisticsData statisticsData = new GraphStatisticsData();
        if (dataContainerList == null) {
            DebugLog.logErrorMessage(logTag, "aggregateByDay() dataContainerList is null.");
            return statisticsData;
        }

        // Exponent
        final int exponent = GraphData.hasDecimalData() ? -1 : 0;
        statisticsData.setDecimalPlaces(exponent);

        // Time unit
        final long hourMillis = TimeUnit.HOURS.toMillis(1);
        final long dayMillis = TimeUnit.DAYS.toMillis(1);

        // Aggregate values
        long nextHourUtc = -1;
        long nextDayUtc = -1;
        long totalDayValue = 0;
        int dayCount = 0;
        long totalHourValue = 0;
        int hourCount = 0;

        for (GraphDataContainer srcData : (ArrayList<GraphDataContainer>) dataContainerList) {
            // Filter (intervalForChart == 0: 昇順, それ以外: 降順)
            if (srcData.dateUtc < startDateUtc) {
                if (intervalForChart == 0) {
                    continue;
                } else {
                    break;
                }
            } else if (srcData.dateUtc >= endDateUtc) {
                if (intervalForChart != 0) {
                    continue;
                } else {
                    break;
                }
            } else if (filter != null) {
                if (filter.shouldSkip(srcData)) {
                    continue;
                }
            }

            // The hour and day boundaries both start from the first accepted record.
            if (nextHourUtc == -1) {
                nextHourUtc = nextDayBoundary(srcData.dateUtc, startDateUtc, endDateUtc, hourMillis, intervalForChart);
                nextDayUtc = nextDayBoundary(srcData.dateUtc, startDateUtc, endDateUtc, dayMillis, intervalForChart);
            }

            if (isPastBoundary(srcData.dateUtc, nextHourUtc, intervalForChart)) {
                // With no records in the hour, the expression returns the total unchanged.
                if (hourCount > 0) {
                    // 1時間の平均
                    totalHourValue = (totalHourValue * 10 / hourCount + 5) / 10;
                } else {
                    // 0が一つの場合 平均しない
                    totalHourValue = (totalHourValue * 10 + 5) / 10;
                }
                // dayCount counts hour averages in the current day, not days, so the day value is
                // a mean of hourly means.
                totalDayValue += totalHourValue;
                ++dayCount;

                // The day edge is checked only when an hour edge is crossed, so a day closes on
                // the same record that closes its last hour.
                if (isPastBoundary(srcData.dateUtc, nextDayUtc, intervalForChart)) {
                    // 1日の平均
                    totalDayValue = (totalDayValue * 10 / dayCount + 5) / 10;

                    // For example, hourly averages of 60, 62 and 61 give (1830 / 3 + 5) / 10 = 61.
                    statisticsData.addLongValue(totalDayValue);

                    nextDayUtc = nextDayBoundary(srcData.dateUtc, nextDayUtc, nextDayUtc, dayMillis, intervalForChart);
                    totalDayValue = 0;
                    dayCount = 0;
                }

                nextHourUtc = nextDayBoundary(srcData.dateUtc, nextHourUtc, nextHourUtc, hourMillis, intervalForChart);
                totalHourValue = 0;
                hourCount = 0;
            }

            // 値変換
            if (srcData.unit == exponent) {
                totalHourValue += srcData.value;
            } else {
                totalHourValue += srcData.value * 10;
            }

            ++hourCount;
        }

        // The last hour is folded in here; dayCount + 1 includes that hour, which the loop never
        // counted.
        if (hourCount > 0) {
            // 1時間の平均
            totalHourValue = (totalHourValue * 10 / hourCount + 5) / 10;
            totalDayValue += totalHourValue;

            // 1日の平均
            totalDayValue = (totalDayValue * 10 / (dayCount + 1) + 5) / 10;
            statisticsData.addLongValue(totalDayValue);
        }

        return statisticsData;
    }

    /**
     * aggregateByMonth
     */
    @Override
    protected GraphStatisticsData aggregateByMonth2(final ArrayList dataContainerList,
            final long startDateUtc, final long endDateUtc, final DataContainerFilter filter, int intervalForChart) {

        GraphStatisticsData statisticsData = new GraphStatisticsData();
        if (dataContainerList == null) {
            DebugLog.logErrorMessage(logTag, "aggregateByMonth() dataContainerList is null.");
            return statisticsData;
        }

        // Exponent
        final int exponent = GraphData.hasDecimalData() ? -1 : 0;
        statisticsData.setDecimalPlaces(exponent);

        // Time unit
        final long hourMillis = TimeUnit.HOURS.toMillis(1);
        final long dayMillis = TimeUnit.DAYS.toMillis(1);

        // Aggregate values
        long nextHourUtc = -1;
        long nextDayUtc = -1;
        long nextMonthUtc = -1;
        long totalMonthValue = 0;
        int monthCount = 0;
        long totalDayValue = 0;
        int dayCount = 0;
        long totalHourValue = 0;
        int hourCount = 0;

        for (GraphDataContainer srcData : (ArrayList<GraphDataContainer>) dataContainerList) {
            // Filter (intervalForChart == 0: 昇順, それ以外: 降順)
            if (srcData.dateUtc < startDateUtc) {
                if (intervalForChart == 0) {
                    continue;
                } else {
                    break;
                }
            } else if (srcData.dateUtc >= endDateUtc) {
                if (intervalForChart != 0) {
                    continue;
                } else {
                    break;
                }
            } else if (filter != null) {
                if (filter.shouldSkip(srcData)) {
                    continue;
                }
            }

            if (nextHourUtc == -1) {
                nextHourUtc = nextDayBoundary(srcData.dateUtc, startDateUtc, endDateUtc, hourMillis, intervalForChart);
                nextDayUtc = nextDayBoundary(srcData.dateUtc, startDateUtc, endDateUtc, dayMillis, intervalForChart);
                // The month edge comes from nextMonthBoundary rather than a fixed millisecond
                // step.
                nextMonthUtc = nextMonthBoundary(srcData.dateUtc, startDateUtc, endDateUtc, intervalForChart);
            }

            if (isPastBoundary(srcData.dateUtc, nextHourUtc, intervalForChart)) {
                if (hourCount > 0) {
                    // 1時間の平均
                    totalHourValue = (totalHourValue * 10 / hourCount + 5) / 10;
                } else {
                    // 0が一つの場合 平均しない
                    totalHourValue = (totalHourValue * 10 + 5) / 10;
                }
                totalDayValue += totalHourValue;
                ++dayCount;

                if (isPastBoundary(srcData.dateUtc, nextDayUtc, intervalForChart)) {
                    // 1日の平均
                    totalDayValue = (totalDayValue * 10 / dayCount + 5) / 10;
                    totalMonthValue += totalDayValue;
                    // monthCount counts day averages, so the month value is a mean of daily means.
                    ++monthCount;

                    // Checked only after a day closes, so months close on day edges.
                    if (isPastBoundary(srcData.dateUtc, nextMonthUtc, intervalForChart)) {
                        // 1ヶ月の平均
                        totalMonthValue = (totalMonthValue * 10 / monthCount + 5) / 10;
                        statisticsData.addLongValue(totalMonthValue);

                        nextMonthUtc = nextMonthBoundary(srcData.dateUtc, nextMonthUtc, nextMonthUtc, intervalForChart);
                        totalMonthValue = 0;
                        monthCount = 0;
                    }

                    nextDayUtc = nextDayBoundary(srcData.dateUtc, nextDayUtc, nextDayUtc, dayMillis, intervalForChart);
                    totalDayValue = 0;
                    dayCount = 0;
                }

                nextHourUtc = nextDayBoundary(srcData.dateUtc, nextHourUtc, nextHourUtc, hourMillis, intervalForChart);
                totalHourValue = 0;
                hourCount = 0;
            }

            // 値変換
            if (srcData.unit == exponent) {
                totalHourValue += srcData.value;
            } else {
                totalHourValue += srcData.value * 10;
            }

            ++hourCount;
        }

        // Flushes the open hour, day and month in that order; each + 1 counts the bucket that was
        // still open when the loop ended.
        if (hourCount > 0) {
            // 1時間の平均
            totalHourValue = (totalHourValue * 10 / hourCount + 5) / 10;
            totalDayValue += totalHourValue;

            // 1日の平均
            totalDayValue = (totalDayValue * 10 / (dayCount + 1) + 5) / 10;
            totalMonthValue += totalDayValue;

            // 1ヶ月の平均
            totalMonthValue = (totalMonthValue * 10 / (monthCount + 1) + 5) / 10;
            statisticsData.addLongValue(totalMonthValue);
        }

        return statisticsData;
    }
}
