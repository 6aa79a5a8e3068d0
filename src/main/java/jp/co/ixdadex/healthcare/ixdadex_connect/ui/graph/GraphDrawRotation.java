/*
 * Draws the time-axis labels and schedules off-screen page rendering for the rotation graph
 * screen. drawPage clears a page canvas and passes plotting to plotPage on the calling thread.
 * postDrawPage queues the gradations, the labels and a refresh of the rotation screen on the
 * handler's thread. drawInitialPage draws only the labels and then posts an invalidate. drawLabels
 * sizes the shared paints from GraphDraw.scale, picks a base date from timeMng and dispatches on
 * graphParams.endIndex to the day (0), week (1), month (2) or year (3) layout, and each layout
 * shifts a cloned calendar by the page direction before drawing two label rows below the plot.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

public class GraphDrawRotation extends GraphDraw {

    private static final String logTag = DebugLog.describeClass(GraphDrawRotation.class);

    GraphDrawRotation(GraphParams gParams, GraphData gData, Handler handler) {
        super(gParams, gData, handler);
    }

    /**
     * Static entry used by the runnable posted in postDrawPage; it only forwards to drawLabels on
     * the given drawer.
     */
    static void drawRotationPage(GraphDrawRotation graphDraw, Canvas canvas, int direction,
            GraphTimeMng timeMng) {
        graphDraw.drawLabels(canvas, direction, timeMng);
    }

    /**
     * Returns without drawing when the canvas or time manager is missing. The paints set up below
     * are fields of GraphDraw, so every call reconfigures them before any layout uses them.
     */
    private void drawLabels(Canvas canvas, int direction, GraphTimeMng timeMng) {
        if ((canvas == null) || (timeMng == null)) {
            return;
        }

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        final int HEADER_H = drawContext.bottomMargin;

        // plotCount is the width of one slot, not a count: the canvas width minus a 20 px inset,
        // divided by the slot count for the period. If getPlotCount returned 24 for a 740 px
        // canvas, that gives 720 / 24 = 30 px per slot, and left = 20 + 15 = 35, the centre of the
        // first slot.
        float plotCount = (float) canvasWidth - 20f;

        plotCount = plotCount / GraphUtil.getPlotCount(graphParams.endIndex);
        int left = (int) (20f + (plotCount / 2f));

        float _scale = GraphDraw.scale;

        // Sizes are scaled and rounded; with scale 2.0 the value size is 20, the measure size 24,
        // and the row interval (int) 24.5 * 2 = 48.
        int SIZE_LABEL_VALUE = (int) (10f * _scale + 0.5f);
        int SIZE_LABEL_MEASURE = (int) (12f * _scale + 0.5f);
        int SIZE_LABEL_MEASURE_Y_INTERVAL = (int) ((12 * _scale) + 0.5f) * 2;
        // TOP is the baseline of the first label row: bottomMargin up from the canvas bottom, then
        // one interval down. The second row sits interval / 2 below it.
        int TOP = canvasHeight - HEADER_H + SIZE_LABEL_MEASURE_Y_INTERVAL;

        // Setup paint
        measurePaint.setTextSize(SIZE_LABEL_MEASURE);
        measurePaint.setTextAlign(Align.CENTER);
        measurePaint.setColor(Color.BLACK);
        // Paint.ascent() is negative, so adding top / 2 later lifts the small dots by half the
        // text ascent, towards the middle of the numbers beside them.
        int top = (int) measurePaint.ascent();

        valuePaint.setTextSize((float) SIZE_LABEL_VALUE);
        valuePaint.setTextAlign(Align.LEFT);
        valuePaint.setColor(Color.BLACK);

        unitPaint.setTextSize((float) SIZE_LABEL_VALUE);
        unitPaint.setTextAlign(Align.RIGHT);
        unitPaint.setColor(Color.BLACK);

        labelPaint.setTextSize(SIZE_LABEL_MEASURE);
        labelPaint.setTextAlign(Align.RIGHT);
        labelPaint.setColor(Color.BLACK);

        // Find the proper start date
        Calendar startDate = null;
        // The week layout starts from the week's first day and every other layout starts from the
        // cursor. The clone lets the layout helpers move the date without changing the calendars
        // held by timeMng.
        if (timeMng.params.endIndex == 1) {
            startDate = (Calendar) timeMng.getWeekStart().clone();
        } else {
            startDate = (Calendar) timeMng.getCursor().clone();
        }

        switch (timeMng.params.endIndex) {
            case 0: {
                drawDayLabels(canvas, direction, plotCount, left, TOP, SIZE_LABEL_MEASURE_Y_INTERVAL, top, startDate);
            }
            break;
            case 1: {
                drawWeekLabels(canvas, direction, plotCount, left, TOP, SIZE_LABEL_MEASURE_Y_INTERVAL, SIZE_LABEL_VALUE, SIZE_LABEL_MEASURE, startDate);
            }
            break;
            case 2: {
                drawMonthLabels(canvas, direction, plotCount, left, TOP, SIZE_LABEL_MEASURE_Y_INTERVAL, top, startDate);
            }
            break;
            case 3: {
                drawYearLabels(canvas, direction, plotCount, left, TOP, SIZE_LABEL_MEASURE_Y_INTERVAL, startDate);
            }
            break;
            // Any other endIndex draws seven placeholder columns, with one mark in each label row.
            default: {
                for (int i = 0; i < 7; i++) {
                    String str = "?";
                    float x = (int) (i * plotCount) + left;
                    float y = TOP;

                    canvas.drawText(str, x, y, measurePaint);
                    canvas.drawText("??", x, y + SIZE_LABEL_MEASURE_Y_INTERVAL / 2, measurePaint);
                }
            }
            break;
        }
    }

    /**
     * Moves the date by direction days for -2 to 2; any other direction leaves it unchanged. The
     * date text is drawn once, then 24 hour columns follow: hours divisible by 3 (0, 3, ..., 21)
     * get a number on the second row and the other 16 hours a dot.
     */
    private void drawDayLabels(Canvas canvas, int direction, float plotCount, int left, int TOP,
            int SIZE_LABEL_MEASURE_Y_INTERVAL, int top, Calendar startDate) {
        switch (direction) {
            case 2: {
                startDate.add(Calendar.DAY_OF_MONTH, 2);
            }
            break;
            case 1: {
                startDate.add(Calendar.DAY_OF_MONTH, 1);
            }
            break;
            case -1: {
                startDate.add(Calendar.DAY_OF_MONTH, -1);
            }
            break;
            case -2: {
                startDate.add(Calendar.DAY_OF_MONTH, -2);
            }
            default: {
            }
            break;
        }

        DateFormat df = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.format_date_03), Locale.getDefault());
        Date date = TimeUtil.getDateWithCalendar2(startDate);
        String dateStr = df.format(date);

        for (int i = 0; i < 24; i++) {
            if ((i == 0) && (dateStr != null)) {
                // left - plotCount / 2 is the left edge of the first slot; in the 30 px example,
                // 35 - 15 = 20, where the left-aligned date starts.
                float xx = left - (int) (plotCount * 0.5f);
                canvas.drawText(dateStr, xx, TOP, valuePaint);
            }

            if (i % 3 == 0) {

                String str = String.valueOf((i));
                float x = (int) ((i * plotCount)) + left;
                float y = TOP + SIZE_LABEL_MEASURE_Y_INTERVAL / 2;

                canvas.drawText(str, x, y, measurePaint);

            } else {
                // The radius is 1 px scaled plus 0.5 and then truncated, so scale 2.0 gives 2.5
                // and a radius of 2. A new default Paint fills the dot in black.
                float radius = 1f * GraphDraw.scale + 0.5f;
                float x = (int) (i * plotCount) + left;
                float y = TOP + SIZE_LABEL_MEASURE_Y_INTERVAL / 2 + (top / 2);
                Paint paint = new Paint();
                canvas.drawCircle((int) x, (int) y, (int) radius, paint);
            }

        }
    }

    /**
     * Shifts by direction months for -2 to 2, then draws one column per day of that month. Every
     * seventh day gets a number, aligned to the week start in graphParams.offsetX, and the other
     * days get dots.
     */
    private void drawMonthLabels(Canvas canvas, int direction, float plotCount, int left, int TOP,
            int SIZE_LABEL_MEASURE_Y_INTERVAL, int top, Calendar startDate) {
        switch (direction) {
            case 2: {
                startDate.add(Calendar.MONTH, 2);
            }
            break;
            case 1: {
                startDate.add(Calendar.MONTH, 1);
            }
            break;
            case -1: {
                startDate.add(Calendar.MONTH, -1);
            }
            break;
            case -2: {
                startDate.add(Calendar.MONTH, -2);
            }
            default: {
            }
            break;
        }

        // A fresh calendar set to day 1 of the shifted month gives the weekday on which that month
        // begins.
        Calendar gcalendar = Calendar.getInstance();
        gcalendar.set(startDate.get(Calendar.YEAR), (startDate.get(Calendar.MONTH)), 1);

        int firstDay = gcalendar.get(Calendar.DAY_OF_WEEK);
        int noOfDays = 0;


        int startDay = 0;

        // Position of the first numbered day, depending on the week start setting
        if (graphParams.offsetX == 0) {
            // With offsetX 0, startDay is the date of the month's first Sunday: a month that
            // begins on a Wednesday gives 4 + 1 = 5, so days 5, 12, 19 and 26 are numbered.
            switch (firstDay) {
                case Calendar.SUNDAY:
                    startDay = 1;
                    break;
                case Calendar.MONDAY:
                    startDay = 6+1;
                    break;
                case Calendar.TUESDAY:
                    startDay = 5+1;
                    break;
                case Calendar.WEDNESDAY:
                    startDay = 4+1;
                    break;
                case Calendar.THURSDAY:
                    startDay = 3+1;
                    break;
                case Calendar.FRIDAY:
                    startDay = 2+1;
                    break;
                case Calendar.SATURDAY:
                    startDay = 1+1;
                    break;
            }
        } else if (graphParams.offsetX == 1) {
            // With offsetX 1, startDay is the date of the first Monday; for example, a month that
            // begins on a Sunday gives 2. Any other offsetX leaves startDay at 0, and the test
            // below then numbers days 7, 14, 21 and 28.
            switch (firstDay) {
                case Calendar.MONDAY:
                    startDay = 0+1;
                    break;
                case Calendar.TUESDAY:
                    startDay = 6+1;
                    break;
                case Calendar.WEDNESDAY:
                    startDay = 5+1;
                    break;
                case Calendar.THURSDAY:
                    startDay = 4+1;
                    break;
                case Calendar.FRIDAY:
                    startDay = 3+1;
                    break;
                case Calendar.SATURDAY:
                    startDay = 2+1;
                    break;
                case Calendar.SUNDAY:
                    startDay = 1+1;
                    break;
            }
        }

        // MMM formats the month abbreviation in the default locale.
        DateFormat df = new SimpleDateFormat("MMM", Locale.getDefault());
        Date date = TimeUtil.getDateWithCalendar2(startDate);
        String dateStr = df.format(date);

        // The column count is the month's actual length, from 28 to 31.
        noOfDays = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 0; i < noOfDays; i++) {
            if ((i == 0) && (dateStr != null)) {
                float xx = left - (int) (plotCount * 0.5f);
                canvas.drawText(dateStr, xx, TOP, valuePaint);
            }

            // Columns before startDay give a remainder between -6 and -1 and so never match; from
            // startDay on, every seventh column is numbered.
            if ((i - (startDay - 1)) % 7 == 0) {
                int day = i + 1;

                String str = String.valueOf(day);

                float x;
                // When the numbered day is the last day, it is drawn right-aligned with labelPaint
                // at the slot's right edge, half a slot further on, so the text ends inside the
                // last slot. For example, day 31 is drawn this way when the first Sunday is the
                // 3rd.
                if (day == noOfDays) {
                    x = (int) ((i * plotCount)) + left + (int) (plotCount / 2f);
                    canvas.drawText(str, x, TOP + SIZE_LABEL_MEASURE_Y_INTERVAL / 2, labelPaint);
                } else {
                    x = (int) ((i * plotCount)) + left;
                    canvas.drawText(str, x, TOP + SIZE_LABEL_MEASURE_Y_INTERVAL / 2, measurePaint);
                }


            } else {
                float radius = 1f * GraphDraw.scale + 0.5f;
                float x = (int) (i * plotCount) + left;
                float y = TOP + SIZE_LABEL_MEASURE_Y_INTERVAL / 2 + (top / 2);
                Paint paint = new Paint();

                canvas.drawCircle((int) x, (int) y, (int) radius, paint);
            }
        }
    }

    /**
     * Shifts by 7 or 14 days per page step, then draws seven columns and advances the calendar by
     * one day after the first. Each column shows the weekday abbreviation at the value size on the
     * top row and the day of the month at the measure size below. measurePaint is set back to the
     * measure size after each column.
     */
    private void drawWeekLabels(Canvas canvas, int direction, float plotCount, int left, int TOP,
            int SIZE_LABEL_MEASURE_Y_INTERVAL, int SIZE_LABEL_VALUE, int SIZE_LABEL_MEASURE,
            Calendar startDate) {
        switch (direction) {
            case 2: {
                startDate.add(Calendar.DAY_OF_MONTH, 14);
            }
            break;
            case 1: {
                startDate.add(Calendar.DAY_OF_MONTH, 7);
            }
            break;
            case -1: {
                startDate.add(Calendar.DAY_OF_MONTH, -7);
            }
            break;
            case -2: {
                startDate.add(Calendar.DAY_OF_MONTH, -14);
            }
            default: {
            }
            break;
        }

        for (int i = 0; i < 7; i++) {
            if (i > 0) {
                startDate.add(Calendar.DAY_OF_MONTH, 1);
            }
            DateFormat df = new SimpleDateFormat("EEE", Locale.getDefault());
            Date date = TimeUtil.getDateWithCalendar2(startDate);
            String day = df.format(date);

            df = new SimpleDateFormat("d", Locale.getDefault());
            String daystr = df.format(date);
            measurePaint.setTextSize(SIZE_LABEL_VALUE);
            canvas.drawText(day, (int) (i * plotCount) + left, TOP, measurePaint);
            measurePaint.setTextSize(SIZE_LABEL_MEASURE);
            canvas.drawText(daystr, (int) (i * plotCount) + left, TOP + SIZE_LABEL_MEASURE_Y_INTERVAL / 2, measurePaint);
        }
    }

    /**
     * Any direction value is added as whole years here, not only -2 to 2. The year text uses a
     * pattern from string resources and is skipped when it formats empty; the 12 columns are
     * numbered 1 to 12.
     */
    private void drawYearLabels(Canvas canvas, int direction, float plotCount, int left, int TOP,
            int SIZE_LABEL_MEASURE_Y_INTERVAL, Calendar startDate) {
        startDate.add(Calendar.YEAR, direction);

        DateFormat df = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.format_date_09), Locale.getDefault());
        Date date = TimeUtil.getDateWithCalendar2(startDate);
        String dateStr = df.format(date);

        float xx;

        if (!TextUtils.isEmpty(dateStr)) {
            xx = left - (int) (plotCount * 0.5f);
            canvas.drawText(dateStr, xx, TOP, valuePaint);
        }

        for (int i = 0; i < 12; i++) {

            int num = (i + 1);
            String str = String.valueOf(num);

            xx = (int) ((i * plotCount)) + left;
            canvas.drawText(str, xx, (TOP + SIZE_LABEL_MEASURE_Y_INTERVAL / 2), measurePaint);
        }
    }

    /**
     * Draws only labels, with no plotted data, onto the page canvas on the calling thread. It then
     * posts to the handler a lookup of the page view by viewNo and an invalidate. A missing page
     * or time manager is logged and nothing is drawn.
     */
    void drawInitialPage(GraphViewPage graphViewPage, int direction, GraphTimeMng timeMng) {
        if (graphViewPage == null) {
            DebugLog.logErrorMessage(logTag, "drawInitialPage() Param error. graphViewPage = null");
            return;
        }
        if (timeMng == null) {
            DebugLog.logErrorMessage(logTag, "drawInitialPage() Param error. timeMng = null");
            return;
        }

        // viewNo is copied into a final local so the posted runnable captures only the number.
        final int viewNo = graphViewPage.viewNo;

        Canvas canvas = graphViewPage.getCanvas();
        clearCanvas(canvas); // for redrawn

        // Labels are skipped when GraphUtil reports the view hidden for this start/end index pair.
        if (GraphUtil.isViewScreenHidden(graphParams.startIndex, graphParams.endIndex) == false) {
            // Labels
            drawLabels(graphViewPage.getCanvas(), direction, timeMng);
        }

        if (handler != null) {
            // The post is made while the handler's monitor is held; the runnable itself runs later
            // on the handler's thread, outside that lock.
            synchronized (handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GraphViewScreenRotation gvsp = graphParams.graphView
                                .getRotationScreen();
                        View pageView = null;
                        if (gvsp != null) {
                            pageView = gvsp.findPageByViewNo(viewNo);
                        }
                        if (pageView != null) {
                            pageView.invalidate();
                        }
                    }
                });
            }
        }

    }

    /**
     * Runs on the calling thread and is synchronized with postDrawPage on this drawer. The canvas
     * is cleared for pages with a non-zero direction and for every page in week view. A
     * direction-0 page outside week view is not cleared here before plotPage2 draws on it. Without
     * a plotPage, only the clearing happens.
     */
    synchronized void drawPage(GraphViewPage graphViewPage, int direction, GraphTimeMng timeMng) {
        if (graphViewPage == null) {
            DebugLog.logErrorMessage(logTag, "drawPage() Param error. graphViewPage = null");
            return;
        }
        if (timeMng == null) {
            DebugLog.logErrorMessage(logTag, "drawPage() Param error. timeMng = null");
            return;
        }

        if ((graphViewPage.getDirection() != 0) || (timeMng.params.endIndex == 1)) {
            clearCanvas(graphViewPage.getCanvas()); // for redrawn
        }

        if (plotPage != null) {
            plotPage.plotPage2(graphViewPage, direction, graphParams.startIndex, timeMng);
        }
    }

    /**
     * Only the posting is synchronized; the runnable runs later on the handler's thread. It draws
     * the lower gradation, then the labels, then the upper gradation, so the labels lie between
     * the two layers. It then refreshes the rotation screen's panel and starts a fade-in for
     * direction 0. Nothing happens when there is no handler.
     */
    synchronized void postDrawPage(final GraphViewPage graphViewPage, final int direction, final GraphTimeMng timeMng) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (GraphUtil.isViewScreenHidden(graphParams.startIndex, graphParams.endIndex) == false) {
                        drawGradationLower(graphViewPage.getCanvas(), graphViewPage);

                        // Labels
                        drawRotationPage(GraphDrawRotation.this, graphViewPage.getCanvas(), direction, timeMng);

                        drawGradationUpper2(graphViewPage.getCanvas(), graphViewPage);
                    }

                    GraphView graph = graphParams.graphView;
                    if (graph != null) {
                        GraphViewScreenRotation graphRotation = graph.getRotationScreen();
                        if (graphRotation != null) {
                            graphRotation.refreshPanelPage();

                            if (direction == 0) {
                                graphRotation.startFadeIn();
                            }
                        }
                    }
                }
            });
        }
    }

}
