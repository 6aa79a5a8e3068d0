/*
 * Reads basal-temperature readings (tableIndex 1281 and 1282) and menstruation-start records
 * (61442) from a cursor, then turns them into per-day draw data for the temperature graph.
 * requestData resets the ready and canceled flags and requests those three indices. loadFromCursor
 * then fills dataList with one basal reading per day in ascending order, and subDataList with
 * menstruation start days. Callers pass the graph's GraphTemperatureItem list to
 * plotBasalTemperature and plotGraph. That list must be non-empty and is scanned as if ordered by
 * end time; both methods write values and DrawItems into per-day DataSets up to 44 days past the
 * last item, and as side effects set basalTemperature and periodDayCount.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data;

import android.database.Cursor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTemperatureItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;

public class GraphDataTemperature extends GraphData {
    /*
     * Logcat
     */
    private static final String logTag = DebugLog.describeClass(GraphDataTemperature.class);

    /**
     * Holds the last basal temperature written by plotBasalTemperature, after any offsetY
     * conversion, unless overwritten through setBasalTemperature.
     */
    private float basalTemperature = 0;
    /**
     * Stays -1 until plotPeriodData finds at least one menstruation start within range; after that
     * it is the number of days from the last start to the end of the plotted range.
     */
    private int periodDayCount = -1;

    /**
     * Constructor.
     *
     * @param params Graph parameters.
     */
    public GraphDataTemperature(GraphParams params) {
        super(params);
    }

    /**
     * データから自分自身をロード.
     */
    @Override
    public void loadFromCursor(final Cursor cursor) {
        // The cursor is closed here even when readTemperatureData returns early on error or
        // cancel, so this object owns the cursor it is given.
        readTemperatureData(cursor);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Builds dataList and subDataList from scratch, and sets ready only if at least one usable
     * record of either kind was read.
     */
    private void readTemperatureData(final Cursor cursor) {
        condition = null;

        if (cursor == null) {
            DebugLog.logDebugLogcat(logTag, "getDataFromCursorForTemperature() cursor = null");
            // A null or empty cursor is reported through notifyError and returns without setting
            // ready.
            notifyError(3019);
            return;
        }

        int vitalCount = cursor.getCount();
        if (vitalCount < 1) {
            DebugLog.logDebugLogcat(logTag, "getDataFromCursorForTemperature() cursor.count < 1");
            notifyError(3019);
            return;
        }

        // New lists on each load, so reloading never mixes in rows from an earlier cursor.
        dataList = new ArrayList<GraphDataContainer>();
        subDataList = new ArrayList<GraphDataContainer>();
        if ((dataList == null) || (subDataList == null)) {
            DebugLog.logDebugLogcat(logTag, "getDataFromCursorForTemperature() GraphDataContainer new() = null");
            return;
        }

        // Drops a menstruation row only when its day equals the previously kept one, so only
        // back-to-back duplicates in cursor order are removed.
        long lastMenstruationDateUtc = 0;
        // Counts both kinds of record, so a cursor with only menstruation rows still ends with
        // ready set.
        int validCount = 0;
        ArrayList<GraphDataContainer> basalContainers = new ArrayList<GraphDataContainer>();
        for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
            // A cancel stops the read midway and returns without setting ready.
            if (canceled) {
                DebugLog.logErrorMessage(logTag, "getDataFromCursorForTemperature() Cancel");
                return;
            }

            GraphDataContainer container = new GraphDataContainer();

            // インデックス
            container.tableIndex = parseIndexId(cursor.getString(cursor.getColumnIndexOrThrow(columns[9])));

            // 測定値
            container.value = cursor.getLong(cursor.getColumnIndex(columns[6]));

            // unit
            container.unit = cursor.getInt(cursor.getColumnIndex(columns[8]));

            // 精度
            container.precision = cursor.getInt(cursor.getColumnIndex(columns[7]));

            // 開始時刻
            long epochTime = cursor.getLong(cursor.getColumnIndex(columns[3]));
            container.epochTime = epochTime;
            // epochTime holds its time of day in its last six decimal digits; truncateToDay zeroes
            // them (for example 12345678123456 becomes 12345678000000) before TimeUtil turns the
            // result into a GMT day value, so every record of one day gets the same dateUtc.
            container.dateUtc = TimeUtil.getUnixTimeWithLongAndZone(truncateToDay(epochTime), "GMT");

            if (container.tableIndex == 61442) {
                // 生理期
                if (lastMenstruationDateUtc != container.dateUtc) {
                    subDataList.add(container);
                    lastMenstruationDateUtc = container.dateUtc;
                    validCount++;
                }
            } else if ((container.tableIndex == 1281)
                    || (container.tableIndex == 1282)) {
                // 基礎体温データ
                if (container.value > 0) { // データが未登録でない場合のみ追加
                    // Rows with value 0 or less count as unregistered and are ignored.
                    basalContainers.add(container);
                    validCount++;
                }
            }
        }

        if (basalContainers.size() > 0) {
            // Sorted by the full epochTime; Arrays.sort on objects is stable, so equal times keep
            // their cursor order.
            GraphDataContainer[] sortedContainers = basalContainers.toArray(
                    new GraphDataContainer[basalContainers.size()]);

            // ソート
            Arrays.sort(sortedContainers, new Comparator<GraphDataContainer>() {
                @Override
                public int compare(GraphDataContainer object1, GraphDataContainer object2) {
                    return compareByDateUtc(object1, object2);
                }

                private int compareByDateUtc(GraphDataContainer object1, GraphDataContainer object2) {
                    if (object1.epochTime == object2.epochTime) {
                        return 0;
                    }
                    return ((object1.epochTime > object2.epochTime) ? 1 : -1);
                }
            });

            GraphDataContainer selectedContainer = null;
            long lastDate = -1;

            for (GraphDataContainer container : sortedContainers) {
                // Dropping the last six digits gives a per-day key, so readings at different times
                // on one day compare equal.
                long calcDate = container.epochTime / 1000000L; // 同日か判断する値算出

                if (selectedContainer == null) {
                    selectedContainer = container;
                } else {
                    // Keeps one reading per day: the earliest 1282 reading if the day has any,
                    // otherwise the earliest 1281. For example, readings 1281, 1282, 1281 on one
                    // day keep the 1282 reading, because once a 1282 reading is selected nothing
                    // replaces it.
                    if (lastDate == calcDate) {
                        // 同日
                        if ((selectedContainer.tableIndex == 1281)
                                && (container.tableIndex == 1282)) {
                            // 1282 のデータを優先する
                            selectedContainer = container;
                        }
                    } else {
                        // 別の日
                        dataList.add(selectedContainer);
                        selectedContainer = container;
                    }
                }

                lastDate = calcDate;
            }

            // Flushes the last day's pick, because the loop adds a day only when the next day
            // begins.
            if (selectedContainer != null) {
                dataList.add(selectedContainer);
            }
        }

        if (validCount == 0) {
            DebugLog.logErrorMessage(logTag, "getDataFromCursorForTemperature() vitalData count = 0.");
            notifyError(3019);
        } else {
            ready = true;
        }
    }

    /**
     * Reqeust data.
     */
    @Override
    public void requestData() {
        // Clearing both flags before the request means a cancel from an earlier load does not stop
        // the next one.
        ready = false;
        canceled = false;

        int[] tableIndices = new int[] {
            1281,
            1282,
            61442,
        };
        requestDataFromServer(tableIndices, 0, false);
    }

    /**
     * 指定日の基礎体温を取得する.
     *
     * @return float 基礎体温
     */
    public float getBasalTemperatureAt(long dateUtc) {
        // -1 means no basal reading exists for that day.
        float ret = -1;
        for (GraphDataContainer container : (ArrayList<GraphDataContainer>) dataList) {
            // The early break relies on dataList being in ascending date order, as
            // readTemperatureData builds it.
            if (container.dateUtc < dateUtc) {
                continue;
            } else if (container.dateUtc > dateUtc) {
                break;
            } else {
                ret = ConvertDataUtil.toFloatValue((int) container.value, container.unit);
                // When graphParams.offsetY is 1, the value passes through
                // UnitConvertUtil.convertCelsiusFromFahrenheit2 before it is returned.
                if (graphParams.offsetY == 1) {
                    ret = UnitConvertUtil.convertCelsiusFromFahrenheit2(ret);
                }
            }
        }
        return ret;
    }

    /**
     * 生理開始日から起算した日数を取得する.
     *
     * @param dateUtc 対象日付（UTC）.
     * @return int 日数
     */
    public int getMenstruationDayAt(long dateUtc) {
        // Finds the latest start on or before dateUtc, which assumes subDataList is ascending; the
        // loop stops at the first later start.
        long startDateUtc = -1;
        for (GraphDataContainer container : (ArrayList<GraphDataContainer>) subDataList) {
            if (container.dateUtc <= dateUtc) {
                startDateUtc = container.dateUtc;
            } else {
                break;
            }
        }

        if (startDateUtc != -1) {
            // The start day itself counts as day 1: a date two days after the start gives
            // daysBetween 2 and returns 3.
            return daysBetween(dateUtc, startDateUtc) + 1;
        } else {
            // 生理開始日データなし
            return -1;
        }
    }

    /**
     * 最後の生理開始日から最終日までの日数を取得する.
     *
     * @return int 日数
     */
    public int getPeriodDayCount() {
        return periodDayCount;
    }

    /**
     * 基礎体温日情報を描画コンポーネントに登録する.
     *
     * @param graphData グラフデータリスト
     */
    public void plotBasalTemperature(ArrayList<GraphTemperatureItem> graphData) {
        // Sets each measured day's DataSet minimum to that day's temperature. It must run before
        // relayBasalTempData, which only looks up existing DataSets and so depends on the ones
        // created here.
        long tomorrowDateUtc = getTomorrowDate(graphData);

        float basalTemperature = 0;
        for (GraphDataContainer container : (ArrayList<GraphDataContainer>) dataList) {
            // Readings after the range end are skipped but the loop continues; earlier readings
            // with no matching item are logged and skipped below.
            if (container.dateUtc > tomorrowDateUtc) {
                continue;
            }

            // Creates the day's DataSet if it is missing, so later passes can find it.
            GraphTemperatureItem.DataSet currDataSet = findDataSetByDateUtc2(graphData, container.dateUtc, true);
            if (currDataSet == null) {
                DebugLog.logErrorMessage(logTag, "getPlotDataBasalTemperature() currDataSet is null! currDateUtc="
                        + container.dateUtc);
                continue;
            }

            basalTemperature = ConvertDataUtil.toFloatValue((int) container.value, container.unit);
            if (graphParams.offsetY == 1) {
                basalTemperature = UnitConvertUtil.convertCelsiusFromFahrenheit2(basalTemperature);
            }
            currDataSet.setMinimum(basalTemperature);
            this.basalTemperature = basalTemperature;
        }

        // 欠損日補間
        relayBasalTempData(graphData, tomorrowDateUtc);
    }

    /**
     * 生理期・周期情報を描画コンポーネントに登録する.
     *
     * @param graphData グラフデータリスト
     */
    public void plotGraph(ArrayList<GraphTemperatureItem> graphData) {
        long tomorrowDateUtc = getTomorrowDate(graphData);

        // Both passes share the same end date; plotPeriodData also sets periodDayCount as a side
        // effect.
        plotMenstruationData(graphData, tomorrowDateUtc);
        plotPeriodData(graphData, tomorrowDateUtc);
    }

    /**
     * 描画対象の最終日（最終項目の44日後）を取得する.
     *
     * @param graphData data dataset
     * @return long 最終日
     */
    private long getTomorrowDate(ArrayList<GraphTemperatureItem> graphData) {
        // Throws IndexOutOfBoundsException on an empty list, so callers must pass at least one
        // item.
        GraphTemperatureItem lastItem = graphData.get(graphData.size() - 1);
        long lastDateUtc = lastItem.getEndTime();

        // If the last item ends at time E, the plotted range ends at E plus 44 days in
        // milliseconds.
        return addDays(lastDateUtc, 44);
    }

    /**
     * @param periodDayCount
     *            日数
     */
    public void setPeriodDayCount(int periodDayCount) {
        this.periodDayCount = periodDayCount;
    }

    public void setBasalTemperature(float basalTemperature) {
        this.basalTemperature = basalTemperature;
    }

    public float getBasalTemperature() {
        return basalTemperature;
    }

    private long addDays(long dateUtc, int amount) {
        return dateUtc + (TimeUnit.DAYS.toMillis(1) * amount);
    }

    private long truncateToDay(long dateUtc) {
        // Integer division drops the last six digits, for example 987654321 becomes 987000000.
        long tZnoneDate = dateUtc / 1000000L; // 時分秒を捨てる
        return tZnoneDate * 1000000L;
    }

    private int daysBetween(long dateUtc1, long dateUtc2) {
        final long dayMillis = TimeUnit.DAYS.toMillis(1);
        // Integer division truncates toward zero, so a gap shorter than a full day counts as 0
        // days.
        return (int) ((dateUtc1 - dateUtc2) / dayMillis);
    }

    private GraphTemperatureItem.DataSet findDataSet(final ArrayList<GraphTemperatureItem> graphData, long dateUtc) {
        // Looks up without creating, so it returns null for a day that has no DataSet yet.
        return findDataSetByDateUtc2(graphData, dateUtc, false);
    }

    /**
     * 日付に対応するデータセットを取得する.
     *
     * @param graphData グラフデータリスト
     * @param dateUtc 参照日付
     * @param createIfNotFound 見つからない場合に新しいデータセットを作成して返すかどうか
     * @return データセット
     */
    private GraphTemperatureItem.DataSet findDataSetByDateUtc2(final ArrayList<GraphTemperatureItem> graphData,
            long dateUtc, boolean createIfNotFound) {
        // The DataSet index is the day offset inside the found item: a date three days after the
        // item's end time gives index 3.
        GraphTemperatureItem foundItem = findItemByDateUtc(graphData, dateUtc);
        if (foundItem != null) {
            int index = daysBetween(dateUtc, foundItem.getEndTime());
            GraphTemperatureItem.DataSet dataSet = foundItem.getDataSet(index);
            if (dataSet == null && createIfNotFound) {
                dataSet = new GraphTemperatureItem.DataSet();
                foundItem.putDataSet(index, dataSet);
            }
            return dataSet;
        }

        DebugLog.logErrorMessage(logTag, "findDataSetByDateUtc() item not found! dateUtc=" + dateUtc);
        return null;
    }

    /**
     * 日付に対応するグラフ項目を取得する.
     *
     * @param graphData グラフデータリスト
     * @param dateUtc 参照日付
     * @return グラフ項目
     */
    private GraphTemperatureItem findItemByDateUtc(final ArrayList<GraphTemperatureItem> graphData, long dateUtc) {
        // 最終項目から46日以上過ぎた場合はnullを返す.
        if (dateUtc > addDays(graphData.get(graphData.size() - 1).getEndTime(), 46)) {
            return null;
        }

        // Scanning from the newest item returns the last item whose end time is at or before
        // dateUtc; a date before every item's end time gives null.
        ListIterator<GraphTemperatureItem> iterator = graphData.listIterator(graphData.size());
        while (iterator.hasPrevious()) {
            GraphTemperatureItem temperatureItem = iterator.previous();
            if (dateUtc >= temperatureItem.getEndTime()) {
                return temperatureItem;
            }
        }
        return null;
    }

    private int indexOfItem(final ArrayList<GraphTemperatureItem> graphData, long dateUtc) {
        int index = -1;
        GraphTemperatureItem item = findItemByDateUtc(graphData, dateUtc);
        if (item != null) {
            index = graphData.indexOf(item);
        }
        return index;
    }

    /**
     * Links each measured day to the previous measured day in range, so the renderer can draw a
     * line across gaps, and fills the first day of every item that lies between them.
     */
    private void relayBasalTempData(final ArrayList<GraphTemperatureItem> graphData, long lastDateUtc) {
        // 0 means no earlier measured day yet.
        long prevDateUtc = 0; // 前回計測日
        for (GraphDataContainer container : (ArrayList<GraphDataContainer>) dataList) {
            if (container.dateUtc > lastDateUtc) {
                continue;
            }

            GraphTemperatureItem.DataSet currDataSet = findDataSet(graphData, container.dateUtc);
            if (currDataSet == null) {
                DebugLog.logErrorMessage(logTag, "setRelayDataBasalTemp() currDataSet is null! currDateUtc="
                        + container.dateUtc);
                // Skipping here does not update prevDateUtc, so the next reading links back to the
                // last day that had a DataSet.
                continue;
            }

            if (prevDateUtc != 0) {
                int currIndex = indexOfItem(graphData, container.dateUtc);
                int prevIndex = indexOfItem(graphData, prevDateUtc);
                if (prevIndex >= 0 && currIndex >= 0) {
                    GraphTemperatureItem.DataSet prevDataSet = findDataSet(graphData, prevDateUtc);
                    if (prevDataSet == null) {
                        DebugLog.logErrorMessage(logTag, "setRelayDataBasalTemp() prevDataSet is null! prevDateUtc="
                                + prevDateUtc);
                        continue;
                    }

                    // 前回計測日から今回計測日までの日数
                    int dateDiff = daysBetween(container.dateUtc, prevDateUtc);
                    // The previous day stores the next value and the gap in days; the current day
                    // stores the previous value and the same gap. For example, 36.5 on day 0 and
                    // 36.9 on day 4 give the day-0 DataSet total 36.9 and count 4.
                    prevDataSet.setTotal(currDataSet.getMinimum());
                    prevDataSet.setCount(dateDiff);
                    currDataSet.setMaximum(prevDataSet.getMinimum());
                    currDataSet.setMaxCount(dateDiff);

                    // Items lying strictly between the two measured days get a filled entry on the
                    // day at each item's end time.
                    if ((currIndex - prevIndex) > 1) {
                        // 間の項目のデータを補完する
                        for (int i = prevIndex + 1; i < currIndex; i++) {
                            GraphTemperatureItem item = graphData.get(i);
                            long relayDateUtc = item.getEndTime();

                            GraphTemperatureItem.DataSet relayDataSet = findDataSetByDateUtc2(graphData, relayDateUtc,
                                    true);
                            if (relayDataSet == null) {
                                DebugLog.logErrorMessage(logTag,
                                        "setRelayDataBasalTemp() relayDataSet is null! relayDateUtc=" + relayDateUtc);
                                continue;
                            }

                            int prevToRelay = daysBetween(relayDateUtc, prevDateUtc);
                            int relayToCurr = daysBetween(container.dateUtc, relayDateUtc);
                            // The filled value starts from the previous minimum and adds the
                            // previous DataSet's getAverage, read after setTotal and setCount
                            // above, once per day from the previous measurement.
                            float relayValue = prevDataSet.getMinimum() + prevDataSet.getAverage() * prevToRelay;
                            relayDataSet.setMinimum(relayValue);
                            relayDataSet.setEnabled(true);
                            relayDataSet.setMaximum(prevDataSet.getMinimum());
                            relayDataSet.setMaxCount(prevToRelay);
                            relayDataSet.setTotal(currDataSet.getMinimum());
                            relayDataSet.setCount(relayToCurr);
                        }
                    }

                } else {
                    DebugLog.logErrorMessage(logTag, "setRelayDataBasalTemp() pageIndex is invalid! prevDateUtc="
                            + prevDateUtc + " currDateUtc=" + container.dateUtc);
                }
            }
            // Updated only after a successful link, or when this is the first reading in range.
            prevDateUtc = container.dateUtc;
        }
    }

    /**
     * 生理期情報更新処理.
     *
     * @param graphData グラフデータ
     * @param lastDateUtc 最終日
     */
    private void plotMenstruationData(final ArrayList<GraphTemperatureItem> graphData, long lastDateUtc) {
        // The four-day lead-in is drawn only before the first start within range.
        boolean onceFlg = true;
        for (GraphDataContainer container : (ArrayList<GraphDataContainer>) subDataList) {
            if (container.dateUtc > lastDateUtc) {
                continue;
            }

            // True only when a start falls exactly on the range end.
            boolean currIsLastDataFlag = (container.dateUtc == lastDateUtc);
            GraphTemperatureItem.DataSet currDataSet = findDataSetByDateUtc2(graphData, container.dateUtc, true);
            if (currDataSet == null) {
                DebugLog.logErrorMessage(logTag, "getPlotDataMenstruation() currDataSet is null! currDateUtc="
                        + container.dateUtc);
                continue;
            }

            if (onceFlg) {
                // 最初の生理開始日の前4日分
                for (int i = 1; i <= 4; i++) {
                    // DrawItem(2, 4 - i) numbers the lead-in days from 0, four days before the
                    // start, up to 3, the day before it.
                    long dateUtc = addDays(container.dateUtc, (i * -1));
                    GraphTemperatureItem.DataSet dataSet = findDataSetByDateUtc2(graphData, dateUtc, true);
                    if (dataSet == null) {
                        DebugLog.logErrorMessage(logTag, "getPlotDataMenstruation() dataSet is null! dateUtc="
                                + dateUtc);
                    } else {
                        dataSet.addItem(new GraphTemperatureItem.DrawItem(2, 4 - i));
                    }
                }
                onceFlg = false;
            }

            // 生理開始日の前日から翌日まで
            for (int i = 0; i < 3; ++i) {
                // Offsets -1, 0 and +1 around the start day get DrawItem(6, i) with i equal to 0,
                // 1 and 2.
                long dateUtc = addDays(container.dateUtc, i - 1);
                GraphTemperatureItem.DataSet dataSet = findDataSetByDateUtc2(graphData, dateUtc, true);
                if (dataSet == null) {
                    DebugLog.logErrorMessage(logTag, "getPlotDataMenstruation() dataSet is null! dateUtc="
                            + dateUtc);
                } else {
                    dataSet.addItem(new GraphTemperatureItem.DrawItem(6, i));
                }
            }
            currDataSet.addItem(new GraphTemperatureItem.DrawItem(7));
            currDataSet.addItem(new GraphTemperatureItem.DrawItem(5, (currIsLastDataFlag ? 1 : 0)));

            // The day is truncated from epochTime and formatted in GMT, so the label shows the
            // record's own day whatever the device time zone.
            Date mensesDate = TimeUtil.getCalendarDateWithLongAndZone(truncateToDay(container.epochTime), "GMT")
                    .getTime();
            DateFormat dateFormat = new SimpleDateFormat(
                    IxdadexConnectApplication.getInstance().getString(
                            R.string.IDMR_TEXT_GRAPH_TITLE_SHORT_GRAPH_UI_MONTH_E_DAY),
                    Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String mensesDateStr = dateFormat.format(mensesDate);
            currDataSet.addItem(new GraphTemperatureItem.DrawItem(8, mensesDateStr));
        }
    }

    /**
     * 周期情報更新処理.
     *
     * @param graphData グラフデータリスト
     * @param lastDateUtc 最終日
     */
    private void plotPeriodData(final ArrayList<GraphTemperatureItem> graphData, long lastDateUtc) {
        // 0 means no earlier start yet.
        long prevDateUtc = 0; // 前回計測日
        for (GraphDataContainer container : (ArrayList<GraphDataContainer>) subDataList) {
            if (container.dateUtc > lastDateUtc) {
                continue;
            }

            if (prevDateUtc != 0) {
                // 前回計測日から今回計測日までの日数
                int dateDiff = daysBetween(container.dateUtc, prevDateUtc);
                // The cycle length is written at the midpoint: starts 28 days apart give days 1
                // through 27 a DrawItem(1), and day 14 also gets the label "28".
                int dateDiffHalf = dateDiff / 2;

                // Only the days strictly between two starts are filled, so starts one day apart
                // add nothing.
                for (int i = 1; i < dateDiff; i++) {
                    long dateUtc = addDays(prevDateUtc, i);
                    GraphTemperatureItem.DataSet dataSet = findDataSetByDateUtc2(graphData, dateUtc, true);
                    if (dataSet == null) {
                        DebugLog.logErrorMessage(logTag, "getPlotDataPeriod() dataSet is null! dateUtc="
                                + dateUtc);
                    } else {
                        dataSet.addItem(new GraphTemperatureItem.DrawItem(1));
                        if (i == dateDiffHalf) { // ちょうど半分のところに日数を書き込む
                            String periodDayStr = "";
                            // Lengths above 999 show a fixed resource string instead of the
                            // number.
                            if (dateDiff <= 999) {
                                periodDayStr = String.valueOf(dateDiff);
                            } else {
                                periodDayStr = IxdadexConnectApplication.getInstance().getString(R.string.IDMR_TEXT_FROM_SERVICE_GRAPH_OVER_999);
                            }
                            dataSet.addItem(new GraphTemperatureItem.DrawItem(4, periodDayStr));
                        }
                    }
                }
            }

            prevDateUtc = container.dateUtc;
        }

        if (prevDateUtc != 0) {
            // 前回計測日から最終日までの日数
            periodDayCount = daysBetween(lastDateUtc, prevDateUtc);
            int drawIndex = 0;
            // Marks the days after the last start; only the final chDayCount days are numbered.
            int chDayCount = Math.min(periodDayCount, 4);

            // 最後の chDayCount 日分のみ番号付きで描画する
            for (int i = 1; i <= periodDayCount; i++) {
                long dateUtc = addDays(prevDateUtc, i);
                GraphTemperatureItem.DataSet dataSet = findDataSetByDateUtc2(graphData, dateUtc, true);
                if (dataSet == null) {
                    DebugLog.logErrorMessage(logTag, "getPlotDataPeriod() dataSet is null! dateUtc=" + dateUtc);
                } else {
                    // With periodDayCount 10, days 1 to 6 get DrawItem(1) and days 7 to 10 get
                    // DrawItem(3) with indices 0 to 3. With periodDayCount 2, both days are
                    // numbered 0 and 1.
                    if ((periodDayCount - i) >= chDayCount) {
                        dataSet.addItem(new GraphTemperatureItem.DrawItem(1));
                    } else {
                        dataSet.addItem(new GraphTemperatureItem.DrawItem(3, drawIndex));
                        ++drawIndex;
                    }
                }
            }
        }
    }
}
