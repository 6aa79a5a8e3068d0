/*
 * Builds the recycler view's page items for the graph and draws each page's grid labels. The mode
 * index in graphParams.endIndex selects the time scale. initPage2 aligns a fixed start date and
 * the time manager's max date to the mode's boundary, makes one GraphRecyclerItem per page (hour
 * or day ranges, months or years) and hands the list to the recycler screen. When a page is bound,
 * drawPage2 clears its canvas, plots the item, then layers the lower gradation, the labels and the
 * upper gradation. The shared paints from GraphDraw are reconfigured on every label pass, so label
 * drawing depends on drawLabels having set them first.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * Draws the graph pages shown in a recycler view.
 */
public class GraphDrawRecycler extends GraphDraw {

    /** The Constant TAG. */
    private static final String TAG = DebugLog.describeClass(GraphDrawRecycler.class);
    /**
     * Last scroll offset given to setPageOffset; updatePageOffset pushes it into the plot page
     * again, so it survives a plot page being set later.
     */
    private int scrollOffset = 0;

    /**
     * The Constructor.
     *
     * @param params IN:graph parameters
     * @param data IN:graph data
     * @param handler IN:the handler
     */
    GraphDrawRecycler(GraphParams params, GraphData data, Handler handler) {
        super(params, data, handler);
    }

    /**
     * Make recycler items for Day or Week mode
     *
     * @param timeMode IN:the time scale mode
     * @param start IN: the start display date
     * @param end IN: the end display date
     * @return the adapter items
     */
    private ArrayList makeTimeItems(int timeMode, Calendar start, Calendar end) {

        // イベント(startCalendar)のUnixTimeを取得
        long startUnixTime = TimeUtil.getUnixTimeWithCalendar2(start);
        // イベント(endCalendar)のUnixTimeを取得
        long unixTime = TimeUtil.getUnixTimeWithCalendar2(end);

        // 外側(rowIndex)はtimeMode毎の横描画要素数から取得する
        int numOfColumn =GraphUtil.getPlotCount(timeMode);

        // The row count is found by stepping back from the end in whole intervals, so the items
        // stay aligned to the end time rather than to the start.
        int numOfRow = 0;
        // Only modes 0 and 1 give a non-zero interval, and makePlotItemList2 only calls this
        // method for those two modes.
        long incrementUnix = getIntervalMillis(timeMode);
        // Step back from the end time until the start time is reached
        while (unixTime > startUnixTime) {
            unixTime -= incrementUnix;
            numOfRow++;
        }
        // One more row for the interval that holds the end itself. With start 0 and end 2*inc, the
        // loop counts 2 and stops at 0, giving 3 items at 0, inc and 2*inc.
        numOfRow++;

        // unixTime now sits at or just before the start, so when the end is not a whole number of
        // intervals past the start, the first item begins before the start.
        ArrayList itemList = new ArrayList<GraphRecyclerItem>();
        for (int n = 0; n < numOfRow; n++) {
            GraphRecyclerItem item = new GraphRecyclerItem();
            item.setTimestamp(unixTime);
            // Every time item gets the same column count, the mode's plot count, which drawLabels
            // later divides the page width by.
            item.setDataType(numOfColumn);
            itemList.add(item);
            unixTime += incrementUnix;
        }

        return itemList;
    }

    /**
     * Makes one item per calendar month, from the start month through the end month, and stores
     * that month's real day count as its column count.
     */
    private ArrayList makeMonthItems(Calendar startCalendar, Calendar endCalendar) {

        ArrayList itemList = new ArrayList<GraphRecyclerItem>();

        // startCalendar is advanced in place, so the caller's calendar ends one month past
        // endCalendar. The start must not be after the end, so that the list holds at least one
        // item for the last-item step below.
        while (startCalendar.compareTo(endCalendar) <= 0) {
            GraphRecyclerItem item = new GraphRecyclerItem();
            item.setTimestamp(TimeUtil.getUnixTimeWithCalendar2(startCalendar));

            item.setValid(1);
            // getActualMaximum gives 28 to 31 for the month being visited, so each page has one
            // column per day.
            int num = startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            item.setDataType(num);
            itemList.add(item);

            startCalendar.add(Calendar.MONTH, 1);
        }

        // The last month always spans 31 columns
        GraphRecyclerItem item = (GraphRecyclerItem) itemList.get(itemList.size() - 1);
        // With 31 columns a 30-day final month runs one column into the next month, and
        // drawMonthDayLabels then draws that month's name at the extra column.
        item.setDataType(31);

        return itemList;
    }

    /**
     * Makes one item per calendar year, each with 12 columns, which drawYearLabels numbers 1 to
     * 12.
     */
    private ArrayList makeYearItems(Calendar startCalendar, Calendar endCalendar) {

        ArrayList itemList = new ArrayList<GraphRecyclerItem>();

        while (startCalendar.compareTo(endCalendar) <= 0) {
            GraphRecyclerItem item = new GraphRecyclerItem();
            item.setTimestamp(TimeUtil.getUnixTimeWithCalendar2(startCalendar));
            item.setValid(0);
            item.setDataType(12);
            itemList.add(item);

            // Like makeMonthItems, this moves the caller's start calendar forward in place.
            startCalendar.add(Calendar.YEAR, 1);
        }

        return itemList;
    }

    /**
     * Common wrapper method to draw grid labels
     *
     * @param page the canvas on which a graph is plotted
     * @param item the page item whose labels are drawn
     */
    private void drawLabels (final Canvas page, final GraphRecyclerItem item) {

        // Nothing can be drawn without a canvas and an item, so the page is left untouched.
        if ((page == null) || (item == null)) {
            return;
        }

        // 論理キャンバスのサイズ
        int pageWidth  = page.getWidth();   // 横はディスプレイサイズにより変化
        int pageHeight = page.getHeight();

        // Grid area information
        int gridHeight      = this.drawContext.bottomMargin;

        // The item's data type is its column count, set by the make*Items methods and by
        // makeCurrentItemList.
        int numOfData = item.getDataType();

        // 表示データ点数から一度に表示できるデータ点の数を計算
        float gridWidthCurrent;
        if (numOfData > 0) {
            // A 20 px strip is kept out of the column width. For example, a 740 px page with 24
            // columns gives columns 30 px wide.
            gridWidthCurrent = (pageWidth - 20.0f) / numOfData;
        } else {
            // With no columns, the plot page's scale stands in for the width; it is 0 when there
            // is no plot page.
            gridWidthCurrent = getPageWidth();
        }

        int originXForLabels;
        if (GraphUtil.isUnitZeroCase(graphParams.startIndex, graphParams.endIndex)) {
            // In the unit-zero case the labels sit on the grid lines, starting 20 px in.
            originXForLabels = (int) 20.0f;
        } else {
            // Include half of width for each unit
            originXForLabels = (int) (gridWidthCurrent / 2.0f + 20.0f);
        }

        // Setup text size and alignment
        int textSizeNormal = (int) (GraphDraw.scale * 12.0f + 0.5f);
        // Sizes are scaled by density and rounded by adding 0.5 before truncating. At scale 2 this
        // gives 24 for normal and padding, and 20 for small text.
        int textSizeSmall = (int) (10.0f * GraphDraw.scale + 0.5f);
        int textPadding    = (int) (GraphDraw.scale * 12.0f + 0.5f);

        // Two paddings below the grid's top edge make the first label row, and the second row is
        // one more padding down. For example, height 500, bottomMargin 100 and padding 24 give
        // rows at 448 and 472.
        int labelBaseY = pageHeight - gridHeight + textPadding*2;

        this.measurePaint.setTextSize(textSizeNormal);
        this.measurePaint.setTextAlign(Paint.Align.CENTER);
        this.measurePaint.setColor(Color.BLACK);
        // ascent is negative, so adding half of it in the draw methods raises the separator dots
        // to about mid-height of the number row.
        int ascent = (int) this.measurePaint.ascent();

        // draw date label
        this.valuePaint.setTextSize(textSizeSmall);
        // valuePaint is left-aligned so the date and month names start at the left edge of their
        // column.
        this.valuePaint.setTextAlign(Paint.Align.LEFT);
        this.valuePaint.setColor(Color.BLACK);

        // draw time label
        this.unitPaint.setTextSize(textSizeSmall);
        this.unitPaint.setTextAlign(Paint.Align.RIGHT);
        this.unitPaint.setColor(Color.BLACK);

        // draw essential date label
        this.labelPaint.setTextSize(textSizeNormal);
        // labelPaint is right-aligned; drawMonthDayLabels uses it for month-end day numbers so the
        // number ends at the column's right edge.
        this.labelPaint.setTextAlign(Paint.Align.RIGHT);
        this.labelPaint.setColor(Color.BLACK);

        int endIndex = graphParams.endIndex;

        // Mode 0 chooses hour or day labels by the same unit-zero test that chose the origin, so
        // hour ticks fall on grid lines and day ticks at column centres. Unknown modes fall back
        // to month-day labels.
        switch(endIndex) {
            case 0:
                if (GraphUtil.isUnitZeroCase(graphParams.startIndex, endIndex)) {
                    drawHourLabels(page, gridWidthCurrent, originXForLabels, labelBaseY, textPadding, ascent, item);
                } else {
                    drawDayLabels(page, gridWidthCurrent, originXForLabels, labelBaseY, textPadding, ascent, item);
                }
                break;
            case 1:
                drawWeekdayLabels(page, gridWidthCurrent, originXForLabels, labelBaseY, textPadding, textSizeSmall, textSizeNormal, item);

                break;
            case 2:
                drawMonthDayLabels(page, gridWidthCurrent, originXForLabels, labelBaseY, textPadding, ascent, item);
                break;
            case 3:
                drawYearLabels(page, gridWidthCurrent, originXForLabels, labelBaseY, textPadding, item);
                break;
            default:
                drawMonthDayLabels(page, gridWidthCurrent, originXForLabels, labelBaseY, textPadding, ascent, item);
        }
    }

    /**
     * Labels a day page: the formatted date once at the left, then every third column with its
     * index number and the other columns with a small dot.
     */
    private void drawDayLabels(final Canvas page, float gridWidthCurrent , int originXForLabels, int labelBaseY, int textPadding, int charactoristicAscent,  GraphRecyclerItem item) {
        String strTodayDate = null;

        Calendar calendar = TimeUtil.getCalendarWithUnixTime2(item.getTimestamp(), "GMT");
        Date date = TimeUtil.getDateWithCalendar2(calendar);
        // The formatter is set to GMT to match the GMT calendar built from the item's timestamp,
        // so the shown date does not shift with the device zone.
        DateFormat dateFormat = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.OMR_INPUT_SELECTDAY_DATE_FORMAT_03), Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        strTodayDate = dateFormat.format(date);

        int hourUnit = item.getDataType();

        for (int i = 0; i < hourUnit; i++) {

            // Draw date only at the first point
            if (((i == 0) && (strTodayDate != null))) {
                // draw the text of date
                page.drawText(strTodayDate,
                        originXForLabels - (int) (gridWidthCurrent * 0.5),
                        labelBaseY,
                        this.valuePaint
                );
            }

            // Numbers appear at 0, 3, 6 and so on; the columns between get a dot of about one
            // scaled pixel.
            if ((i % 3) == 0) {
                page.drawText(String.valueOf(i),
                        originXForLabels + (int) (i * gridWidthCurrent),
                        (labelBaseY + textPadding),
                        this.measurePaint
                );
            } else {
                int radiusAdjust = (int)(1.0f*GraphDraw.scale + 0.5f);
                page.drawCircle(originXForLabels + (int) (i * gridWidthCurrent),
                        labelBaseY + textPadding + charactoristicAscent/2,
                        radiusAdjust,
                        new Paint()
                );
            }
        }
    }

    /**
     * Labels an hour page on grid lines. It draws one tick more than there are columns, so the
     * page's closing boundary is labelled too.
     */
    private void drawHourLabels(final Canvas page, float gridWidthCurrent , int originXForLabels, int labelBaseY, int textPadding, int charactoristicAscent, GraphRecyclerItem item) {
        String strTodayDate = null;

        Calendar calendar = TimeUtil.getCalendarWithUnixTime2(item.getTimestamp(), "GMT");
        Date date = TimeUtil.getDateWithCalendar2(calendar);
        DateFormat dateFormat = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.OMR_INPUT_SELECTDAY_DATE_FORMAT_03), Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        strTodayDate = dateFormat.format(date);

        // With 24 columns this loops 25 times, and i % 24 turns the last tick into "0" for the
        // next day's midnight.
        int dataType = item.getDataType()+1;

        for (int i = 0; i < dataType; i++) {
            // Draw date only at the first point
            if (((i == 0) && (strTodayDate != null))) {
                // draw the text of date
                page.drawText(strTodayDate,
                        originXForLabels,
                        labelBaseY,
                        this.valuePaint
                );
            }

            // The tick is numbered when its hour of day is a multiple of three, so the numbering
            // restarts with 0 after the hour wraps at 24.
            if ((i % 24 % 3) == 0) {
                page.drawText(String.valueOf(i%24),
                        originXForLabels + (int) (i * gridWidthCurrent),
                        (labelBaseY + textPadding),
                        this.measurePaint
                );
            } else {
                int radiusAdjust = (int)(1.0f*GraphDraw.scale + 0.5f);
                page.drawCircle(originXForLabels + (int) (i * gridWidthCurrent),
                        labelBaseY + textPadding + charactoristicAscent/2,
                        radiusAdjust,
                        new Paint()
                );
            }
        }
    }

    /**
     * Labels a month page by walking a GMT calendar one day per column from the item's start date,
     * so a column past the month's end shows the next month's dates.
     */
    private void drawMonthDayLabels(final Canvas page, float gridWidthCurrent , int originXForLabels, int labelBaseY, int textPadding, int charactoristicAscent, GraphRecyclerItem item) {

        Calendar calendar = TimeUtil.getCalendarWithUnixTime2(item.getTimestamp(), "GMT");

        int standByWeekDay = 1; // SunDay

        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so offsetX 1 moves the numbered weekday
        // to Monday.
        if (drawContext.params.offsetX == 1) {
            standByWeekDay = 2;
        }

        int dataType = item.getDataType();

        for (int i = 0; i < dataType; i++) {

            // x is the column centre; the origin already holds half a column width when the unit
            // is not zero.
            float x = originXForLabels + (int) (i * gridWidthCurrent);

            int day = calendar.get(Calendar.DATE);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

            // First day of month, draw label
            if (day == 1) {
                Date date = TimeUtil.getDateWithCalendar2(calendar);
                DateFormat simpleDateFormat = new SimpleDateFormat("MMM", Locale.getDefault());
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                String str = simpleDateFormat.format(date);

                // The month name is shifted back half a column and is left-aligned, so it starts
                // at the column's left edge.
                page.drawText(str,
                        x - (int)(gridWidthCurrent / 2.0f),
                        labelBaseY,
                        this.valuePaint
                );
            }

            // Only one weekday per week is numbered; every other day gets a dot.
            if (weekDay == standByWeekDay) {
                //End day of month, draw label
                if (day == calendar.getActualMaximum(java.util.Calendar.DATE)) {
                    // A numbered day that is also the month's last day is right-aligned against
                    // the column's right edge, so it does not run past the end of the month.
                    page.drawText(String.valueOf(day),
                            x + (int) (gridWidthCurrent / 2.0f),
                            (labelBaseY + textPadding),
                            this.labelPaint
                    );
                } else {
                    page.drawText(String.valueOf(day),
                            x,
                            (labelBaseY + textPadding),
                            this.measurePaint
                    );
                }
            } else {
                int radiusAdjust = (int)(1.0f*GraphDraw.scale + 0.5f);
                page.drawCircle((int) x,
                        labelBaseY + textPadding + charactoristicAscent/2,
                        radiusAdjust,
                        new Paint()
                );
            }
            // Advancing after drawing keeps column i equal to the start date plus i days.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Labels a week page with two rows per column: the short weekday name in small text above the
     * day of month in normal text, both centred on the column.
     */
    private void drawWeekdayLabels(final Canvas page, float gridWidthCurrent , int originXForLabels, int labelBaseY, int textPadding, int textSizeSmall, int textSizeNormal, GraphRecyclerItem item) {
        Calendar calendar = TimeUtil.getCalendarWithUnixTime2(item.getTimestamp(), "GMT");
        TimeZone timeZone = TimeZone.getTimeZone("GMT");

        int dataType = item.getDataType();

        for (int i = 0; i < dataType; i++) {
            // Column 0 uses the item's own date; each later column moves the calendar one day on.
            if (i > 0) {
                calendar.add(Calendar.DATE, 1);
            }

            Date date = TimeUtil.getDateWithCalendar2(calendar);
            DateFormat simpleDateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
            simpleDateFormat.setTimeZone(timeZone);
            String weekDayStr = simpleDateFormat.format(date);

            simpleDateFormat = new SimpleDateFormat("d", Locale.getDefault());
            simpleDateFormat.setTimeZone(timeZone);
            String dateStr = simpleDateFormat.format(date);

            // measurePaint's size is switched per row, so after this method it is left at the
            // normal size.
            this.measurePaint.setTextSize(textSizeSmall);

                page.drawText(weekDayStr,
                        originXForLabels + (int) (i * gridWidthCurrent),
                        labelBaseY,
                        this.measurePaint
                );

            // draw the text of range unit
            this.measurePaint.setTextSize(textSizeNormal);
                page.drawText(dateStr,
                        originXForLabels + (int) (i * gridWidthCurrent),
                        labelBaseY + textPadding,
                        this.measurePaint
                );
        }
    }

    /**
     * Labels a year page: the formatted year at the left, then the numbers 1 up to the column
     * count.
     */
    private void drawYearLabels(final Canvas page, float gridWidthCurrent , int originXForLabels, int labelBaseY, int textPadding,  GraphRecyclerItem item) {

        String strTodayDate = null;

        Calendar calendar = TimeUtil.getCalendarWithUnixTime2(item.getTimestamp(), "GMT");
        Date date = TimeUtil.getDateWithCalendar2(calendar);
        DateFormat dateFormat = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.OMR_YEAR_LABEL), Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        strTodayDate = dateFormat.format(date);

        // The year is drawn only when the resource pattern formats to a non-empty string.
        if (!TextUtils.isEmpty(strTodayDate)) {
            page.drawText(strTodayDate,
                    originXForLabels - (int) (gridWidthCurrent * 0.5),
                    labelBaseY,
                    this.valuePaint
            );
        }

        int dataType = item.getDataType();

        for (int i = 0; i < dataType; i++) {

            page.drawText(String.valueOf(i+1),
                    originXForLabels + (int) (i * gridWidthCurrent),
                    (labelBaseY + textPadding),
                    this.measurePaint
            );

        }
    }

    /**
     * Returns a new GMT calendar set to the start of the period that holds the given date in the
     * current mode; the input calendar is not changed.
     */
    private Calendar alignCalendar(Calendar calendar, GraphParams mParams) {
        // The new calendar starts as today at the start of day, so a mode outside 0 to 3 returns
        // today.
        Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        TimeUtil.resetToStartOfDay(calendar2);
        switch(mParams.endIndex) {
            case 0:
                calendar2.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                break;
            case 1: {
                calendar2.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                // This maps Sunday to 0 through Saturday to 6.
                int mMonDayOfWeek = (calendar2.get(Calendar.DAY_OF_WEEK)) - 1;
                if (mParams.offsetX == 1) {
                    // With a Monday start, Sunday goes back 6 days and any other day goes back (d
                    // - 1). For example, Wednesday (3) goes back 2 to Monday.
                    if (mMonDayOfWeek == 0) {
                        calendar2.add(Calendar.DATE, -6);
                    } else {
                        calendar2.add(Calendar.DATE, (mMonDayOfWeek - 1) * (-1));
                    }
                } else {
                    // With a Sunday start the calendar goes back d days, so Wednesday (3) goes
                    // back 3 to Sunday.
                    calendar2.add(Calendar.DATE, mMonDayOfWeek * (-1));
                }
            }
            break;

            case 2:
                // 日付は1日とする
                calendar2.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
                break;
            case 3:
                // The date as the first day of the year
                calendar2.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1);
                break;
        }
        // mPlot用のCalendarデータを作成する
        return calendar2;
    }

    /**
     * Gives one page's span in milliseconds: plot-count hours in mode 0 and plot-count days in
     * mode 1. For example, a plot count of 24 in mode 0 gives 86,400,000. Other modes give 0.
     */
    private long getIntervalMillis(int timeMode) {
        int numOfItems = GraphUtil.getPlotCount(timeMode);

        long incrementMillis = 0;
        switch(timeMode) {
            case 0:
                incrementMillis = TimeUnit.HOURS.toMillis(numOfItems);
                break;
            case 1:
                incrementMillis = TimeUnit.DAYS.toMillis(numOfItems);
                break;
        }

        return incrementMillis;
    }

    private ArrayList makePlotItemList2() {
        //日付配列変換用のCalendarを用意する
        Calendar startCalendar = alignCalendar(TimeUtil.getCalendarDate(20101101000000L), graphParams);
        // Both ends go through the same alignment, so the first and last pages start on the mode's
        // period boundary.
        Calendar endCalendar = alignCalendar(drawContext.timeMng.getMaxDate(), graphParams);

        // Stays null for an unknown mode, and initPage2 stops on null.
        ArrayList adapterItemList = null;
        switch (graphParams.endIndex) {
            case 0:
            case 1:
                adapterItemList = makeTimeItems(graphParams.endIndex, startCalendar, endCalendar);
                break;
            case 2:
                adapterItemList = makeMonthItems(startCalendar, endCalendar);
                break;
            case 3:
                adapterItemList = makeYearItems(startCalendar, endCalendar);
                break;
            default:
                DebugLog.logVerboseLogcat(TAG, "makePlotItemList() mGraphParams.mTimeMode: default case");
                break;
        }
        return adapterItemList;
    }

    /**
     * Synchronized so that draws of separate pages do not interleave on the shared paints and plot
     * page.
     */
    synchronized void drawPage2(GraphViewPage graphViewPage, GraphRecyclerItem pageItem) {

        if (graphViewPage == null) {
            DebugLog.logErrorMessage(TAG, "drawPage() Param error. graphViewPage = null");
            return; // Do nothing.
        }
        if (pageItem == null) {
            DebugLog.logErrorMessage(TAG, "drawPage() Param error. pageItem = null");
            return; // Do nothing.
        }

        // The canvas is cleared before anything else, since a recycled page still holds the
        // previous item's drawing.
        clearCanvas(graphViewPage.getCanvas());

        if (plotPage != null) {
            plotPage.plotItem(graphViewPage, pageItem, graphParams.startIndex);
        }
        // Drawing order sets the layers: the plot first, the lower gradation over it, the labels
        // above that, and the upper gradation last, on top of all.
        drawGradationLower(graphViewPage.getCanvas(), graphViewPage);

        drawLabels(graphViewPage.getCanvas(), pageItem);

        drawGradationUpper2(graphViewPage.getCanvas(), graphViewPage);
    }

    /**
     * Returns the plot page's scale, or 0 when there is no plot page; drawLabels uses it as the
     * column width when an item has no columns.
     */
    public float getPageWidth() {
        float width = 0;

        if (plotPage != null) {
            width = plotPage.getScale();
        }

        return width;
    }

    public void initPage2() {
        if (graphParams.graphView == null) {
            DebugLog.logErrorMessage(TAG, "initPage() Param error! mGraphParams.mGraphView = null");
            return;
        }

        // The list is built before any state changes, so a null list leaves the page untouched.
        ArrayList<GraphRecyclerItem> itemList = makePlotItemList2();
        if (itemList == null) {
            DebugLog.logErrorMessage(TAG, "initPage() itemList is null.");
            return;
        }

        // Loading is set before the recycler screen is checked, so an early return below leaves
        // the plot page enabled without a new list.
        setPageLoading(true);

        GraphViewScreenRecycler viewScreenRecycler = graphParams.graphView.getRecyclerScreen();
        if (viewScreenRecycler == null) {
            DebugLog.logErrorMessage(TAG, "initPage() Param error! viewScreenRecycler = null");
            return;
        }

        // The recycler screen now holds the new items, and each page it binds is drawn later
        // through drawPage2.
        viewScreenRecycler.swapItemList2(itemList);

        return;
    }

    /**
     * Stores the offset first so that updatePageOffset can apply it now and reapply it later.
     */
    public void setPageOffset(int offset) {
        scrollOffset = offset;
        updatePageOffset();
    }

    public void updatePageOffset() {
        if (plotPage != null) {
            // The stored scroll offset is passed on through setScale.
            plotPage.setScale(scrollOffset);
        }
    }

    /**
     * Builds a one-item list for the time manager's current period, aligned like the full list,
     * with the mode's plot count as its column count.
     */
    public ArrayList makeCurrentItemList() {
        int intervalSecond = GraphUtil.getPlotCount(graphParams.endIndex);

        Calendar startCalendar = this.alignCalendar(drawContext.timeMng.getPeriodStart(), graphParams);
        ArrayList itemList = new ArrayList();

        GraphRecyclerItem item = new GraphRecyclerItem();
        // Valid is 0 here, as for year items; only month items set it to 1.
        item.setValid(0);

        item.setTimestamp(TimeUtil.getUnixTimeWithCalendar2(startCalendar));

        item.setDataType(intervalSecond);
        itemList.add(item);

        return itemList;
    }

    /**
     * The loading flag is passed straight to the plot page's enabled state, so nothing changes
     * when there is no plot page.
     */
    public void setPageLoading(boolean loading) {
        if (plotPage != null) {
            plotPage.setEnabled(loading);
        }

    }
}
