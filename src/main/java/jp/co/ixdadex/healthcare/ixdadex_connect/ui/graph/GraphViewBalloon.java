/*
 * Shows a detail balloon and a vertical focus line over a graph after a long press, and moves them
 * with the finger while it stays inside the plot area. Touch events drive a small state machine.
 * ACTION_DOWN posts a delayed runnable. That runnable builds a graph-specific GraphBalloon, works
 * out the touched slot and time, and draws into an off-screen bitmap that onDraw copies to the
 * screen. initLayout must run first so that the bitmap and touchable area exist. setDrawParams
 * supplies the offset, base time and grid width that the position maths reads. While no balloon is
 * shown, each event is also handed to onTouchOverlay.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloon;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloon1Sleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloonBar;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloonBloodGlucose;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloonBloodGlucoseForDay;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloonBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloonBodyParts;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloonSleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloonSpO2;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloonStepsSub;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloonTemperature;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon.GraphBalloonWeight;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataBloodGlucose;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPage1Sleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * The long-press timer, the position fields and the off-screen bitmap are shared between the
 * UI-thread touch handlers and the posted runnable. Both run on the view's handler, so they do not
 * overlap.
 */
public abstract class GraphViewBalloon extends View {

    /**
     * Supplies the draw context for a new balloon, a flag that makes the long press give up when
     * true, and the selection data for the single-sleep view.
     */
    interface BalloonDataSource {
        GraphDrawContext getDrawContext();
        boolean isAvailable();
        Graph1SleepInfo getSleepInfo();
    }

    private final String logTag = DebugLog.describeClass(GraphViewBalloon.class);

    /**
     * Screen density factor, so the constants below are in density-independent units scaled to
     * pixels.
     */
    private static final float scale = GraphDefs.density;
    private static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);

    /**
     * Largest horizontal drift, in pixels, allowed before a pending long press is cancelled; with
     * a density of 3 it is 8.4 px.
     */
    private static final float TOUCH_SLOP = 2.8f * scale;
    /**
     * Inset on both sides of the touchable area for the single-sleep grid; it shrinks the usable
     * width and shifts the first cell to the right.
     */
    private static final float LEFT_MARGIN = 12.0f * scale;

    /**
     * The bitmap is 20 px wider than the view, and view x maps to bitmap x + 20; see
     * createOffBitmap and onDraw.
     */
    private Canvas offCanvas = null;
    private Bitmap offBitmap = null;

    /**
     * 0 idle, 1 long press pending, 2 balloon shown and following the finger, 3 balloon cleared
     * because the finger left the area, kept until the finger lifts.
     */
    private int balloonState = 0;
    private GraphParams graphParams = null;
    protected volatile GraphTimeMng graphTimeMng = null;

    private int viewWidth = 0;
    private int viewHeight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;

    /**
     * Plot rectangle in view coordinates, set by initLayout; touches outside it never start a
     * balloon, and touches that leave it cancel or hide one.
     */
    private RectF touchableArea = null;
    private float downX = 0.0f;
    private float moveX = 0.0f;

    /**
     * Last drawn slot (or, for the per-day view, last drawn time), so that moves redraw only when
     * the selection changes.
     */
    private int lastIndex = 0;
    private long lastBalloonTime = 0;
    /**
     * baseTime, xGridWidth and dataOffset come from setDrawParams. For the single-sleep view,
     * prepare1SleepBalloon2 overwrites the first two, and they keep those values until
     * setDrawParams is called again.
     */
    private long baseTime = 0;
    private float xGridWidth = 0.0f;
    private int dataOffset = 0;
    private int balloonIndex = 0;
    private long balloonTime = 0;
    private float balloonX = 0.0f;
    private GraphDataContainer dataContainer = null;
    /**
     * Maps a five-minute cell index to a sleep state value; only cells present in the map get a
     * balloon.
     */
    private SparseIntArray sleepPositions = null;
    private GraphBalloon graphBalloon = null;
    private GraphViewFocusLine focusLine = null;
    private BalloonDataSource dataSource = null;

    /**
     * Receives every event that arrives while isBalloonShown is false, including the final up or
     * cancel, because the state is reset to 0 before this is checked.
     */
    public abstract boolean onTouchOverlay(MotionEvent event);

    public GraphViewBalloon(Context context, GraphParams graphParams, GraphTimeMng graphTimeMng,
                            GraphViewFocusLine focusLine, BalloonDataSource dataSource) {
        super(context);
        this.graphParams = graphParams;
        this.graphTimeMng = graphTimeMng;
        this.focusLine = focusLine;
        this.dataSource = dataSource;
        this.touchableArea = new RectF();
    }

    /**
     * Fires 300 ms after a down that stayed in place. It runs only if the state is still 1. Any
     * failed guard or setup step sets the state back to 0, so a failed long press leaves nothing
     * drawn.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (getBalloonState() != 1) {
                DebugLog.logWarning(logTag, "run() return - State error. (" + getBalloonState() + ")");
                return;
            }
            if (graphParams == null) {
                DebugLog.logErrorMessage(logTag, "run() return - mGraphParams is null.");
                setBalloonState(0);
                return;
            }
            // The long press is dropped when the params flag visible or loading is set, or when
            // the data source reports true from isAvailable.
            if (graphParams.visible) {
                DebugLog.logVerboseLogcat(logTag, "run() return - Vital is not ready.");
                setBalloonState(0);
                return;
            }
            if (graphParams.loading) {
                setBalloonState(0);
                return;
            }
            if (isDataSourceAvailable() == true) {
                setBalloonState(0);
                return;
            }

            // startIndex selects the graph kind and endIndex the interval; together they choose
            // the balloon class, the maths branch and the draw routine.
            int currentGraph = graphParams.startIndex;
            int prevInterval = graphParams.endIndex;

            if (initDrawBalloon2(currentGraph, prevInterval) != true) {
                setBalloonState(0);
                return;
            }

            // 1 Sleep check
            if (GraphUtil.isViewScreenHidden(currentGraph, prevInterval)) {
                if (prepare1SleepBalloon2() != true) {
                    setBalloonState(0);
                    return;
                }
            }
            // The sleep preparation above must come before calcDrawParams, because it replaces
            // xGridWidth and baseTime with the values of the sleep grid.
            setBalloonState(2);
            updateFocusLine(moveX, currentGraph);
            calcDrawParams(moveX, currentGraph, prevInterval);
            // Seeds the change-detection field from the first position, so the first move over the
            // same slot does not redraw.
            if (GraphUtil.isDefaultViewCase(currentGraph, prevInterval)) {
                lastBalloonTime = balloonTime;
            } else {
                lastIndex = balloonIndex;
            }
            drawBalloon(currentGraph, prevInterval);
        }
    };

    /**
     * Checks the same two GraphUtil predicates, in the same order, as createGraphBalloon. Because
     * of that, the casts in the draw routines match the balloon class that was built, as long as
     * startIndex and endIndex do not change while the balloon is up.
     */
    private void drawBalloon(int currentGraph, int prevInterval) {
        if (GraphUtil.isDefaultViewCase(currentGraph, prevInterval)) {
            drawBalloonBloodGlucoseForDay2();
        }
        else if (GraphUtil.isViewScreenHidden(currentGraph, prevInterval)) {
            drawBalloon1Sleep2();
        }
        else {
            drawBalloonDefault2();
        }
    }

    /**
     * Draws only when balloonIndex has an entry in sleepPositions. An index of -1 (touch left of
     * the first cell) or a cell with no state leaves the cleared canvas empty.
     */
    private void drawBalloon1Sleep2() {
        if (offCanvas == null) {
            DebugLog.logErrorMessage(logTag, "drawBalloon1Sleep() mOffCanvas is null.");
            return;
        }

        // Clears with CLEAR mode so the old balloon disappears; invalidate then makes onDraw copy
        // the empty or new content.
        offCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (sleepPositions != null) {
            int target = sleepPositions.get(balloonIndex, -1);
            if (target != -1) {
                if (graphBalloon != null) {
                    // Adds 20 to convert view x into bitmap x; the left 20 px of the bitmap lie
                    // off-screen.
                    final float gridLeftX = balloonX + 20.0f;
                    ((GraphBalloon1Sleep) graphBalloon).drawBalloon3(offCanvas, gridLeftX, balloonTime, target);
                }
            }
        }
        invalidate();
    }

    private void drawBalloonBloodGlucoseForDay2() {
        if (offCanvas == null) {
            DebugLog.logErrorMessage(logTag, "drawBalloonBloodGlucoseForDay() mOffCanvas is null.");
            return;
        }

        offCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (dataContainer != null) {
            // The bounds are strict, so a balloon whose x falls exactly on an edge, or outside it,
            // is not drawn; a null container from the last lookup also draws nothing.
            if (balloonX > getTouchableLeft() && balloonX < getTouchableRight()) {
                if (graphBalloon != null) {
                    final float gridLeftX = balloonX + 20.0f;
                    ((GraphBalloonBloodGlucoseForDay) graphBalloon).drawBalloon4(offCanvas, gridLeftX,
                            dataContainer);
                }
            }
        }
        invalidate();
    }

    private void drawBalloonDefault2() {
        if (offCanvas == null) {
            DebugLog.logErrorMessage(logTag, "drawBalloonDefault() mOffCanvas is null.");
            return;
        }

        offCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (balloonX > getTouchableLeft() && balloonX < getTouchableRight()) {
            if (graphBalloon != null) {
                final float gridLeftX = balloonX + 20.0f;
                graphBalloon.drawBalloon2(offCanvas, gridLeftX, balloonTime, graphTimeMng);
            }
        }
        invalidate();
    }

    /**
     * Draws a vertical line from the view bottom up to a fixed top; graph kind 26 starts lower, 34
     * units from the top instead of 12.
     */
    private void updateFocusLine(float x, int graph) {
        if (focusLine != null) {
            float top = 12.0f * scale;
            if (graph == 26) {
                top = 34.0f * scale;
            }
            focusLine.drawLine(x, viewHeight, x, top);
        }
    }

    /**
     * The per-day view and the hidden-screen (single sleep) view take precedence over the graph
     * kind. Otherwise the kind picks the class, and any kind not listed returns null, which makes
     * initDrawBalloon2 fail and cancels the long press.
     */
    private GraphBalloon createGraphBalloon(int currentGraph,
                                            int prevInterval, GraphDrawContext graphDrawContext) {
        GraphBalloon balloon = null;
        if (GraphUtil.isDefaultViewCase(currentGraph, prevInterval)) {
            balloon = new GraphBalloonBloodGlucoseForDay(graphDrawContext);
        }
        else if (GraphUtil.isViewScreenHidden(currentGraph, prevInterval)) {
            balloon = new GraphBalloon1Sleep(graphDrawContext);
        }
        else {
            switch (currentGraph) {
                case 0:
                case 1:
                    balloon = new GraphBalloonBloodPressure(graphDrawContext);
                    break;
                case 3:
                case 33:
                case 35:
                    balloon = new GraphBalloonWeight(graphDrawContext);
                    break;
                case 4:
                case 5:
                case 10:
                case 11:
                case 12:
                case 30:
                case 31:
                case 34:
                    balloon = new GraphBalloon(graphDrawContext);
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    balloon = new GraphBalloonBodyParts(graphDrawContext);
                    break;
                case 13:
                case 14:
                    balloon = new GraphBalloonBloodGlucose(graphDrawContext);
                    break;
                case 16:
                case 18:
                    balloon = new GraphBalloonStepsSub(graphDrawContext);
                    break;
                case 26:
                    balloon = new GraphBalloonTemperature(graphDrawContext);
                    break;
                case 32:
                    balloon = new GraphBalloonSpO2(graphDrawContext);
                    break;
                case 28:
                    balloon = new GraphBalloonSleep(graphDrawContext);
                    break;
                case 15:
                case 17:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 29:
                    balloon = new GraphBalloonBar(graphDrawContext);
                    break;
                default:
                    DebugLog.logVerboseLogcat(logTag, "getGraphBalloon() dataKind: default case");
                    break;
            }
        }

        return balloon;
    }

    /**
     * Rebuilds the balloon on every long press. The old one is released first, so one balloon is
     * held at a time. Returns false without a draw context, a matching balloon class or the
     * off-screen canvas.
     */
    private boolean initDrawBalloon2(int currentGraph, int prevInterval) {
        GraphDrawContext graphDrawContext = getGraphDrawContext();
        if (graphDrawContext == null) {
            DebugLog.logErrorMessage(logTag, "initDrawBalloon() graphDrawContext is null.");
            return false;
        }

        graphDrawContext.leftMargin = marginTop;
        graphDrawContext.rightMargin = marginBottom;

        // mGraphBalloon initialize
        if (graphBalloon != null) {
            graphBalloon.release();
            graphBalloon = null;
        }

        // updateLayout needs offCanvas, so initLayout must have created the bitmap before any long
        // press can succeed.
        graphBalloon = createGraphBalloon(currentGraph, prevInterval, graphDrawContext);
        if (graphBalloon != null) {
            // mGraphBalloon initialize
            if (offCanvas != null) {
                graphBalloon.updateLayout(offCanvas);
            } else {
                DebugLog.logErrorMessage(logTag, "initDrawBalloon() mOffCanvas is null.");
                return false;
            }
        } else {
            // display error
            DebugLog.logErrorMessage(logTag, "initDrawBalloon() mGraphBalloon is null.");
            return false;
        }
        return true;
    }

    private boolean isDataSourceAvailable() {
        boolean value = false;

        if (dataSource != null) {
            value = dataSource.isAvailable();
        }
        return value;
    }

    /**
     * Rebuilds the sleep grid for the selected night. It sets xGridWidth, baseTime and
     * sleepPositions, and returns false on any invalid input so the long press is dropped.
     */
    private boolean prepare1SleepBalloon2() {
        // Clear previous sleep positions
        if (sleepPositions != null) {
            sleepPositions.clear();
            sleepPositions = null;
        }

        Graph1SleepInfo graph1SleepInfo = getGraph1SleepInfo();
        if (graph1SleepInfo == null) {
            DebugLog.logErrorMessage(logTag, "prepare1SleepBalloon() graph1SleepInfo is null.");
            return false;
        }

        // Requires both times to be set, and startTime to be strictly before sleepStartTime; for
        // example, 22:00 to 23:30 passes, and equal times fail.
        if (graph1SleepInfo.startTime == 0 || graph1SleepInfo.sleepStartTime == 0
                || graph1SleepInfo.startTime >= graph1SleepInfo.sleepStartTime) {
            DebugLog.logErrorMessage(logTag, "prepare1SleepBalloon() Time range error. from:"
                    + graph1SleepInfo.startTime + " to:" + graph1SleepInfo.sleepStartTime);
            return false;
        }

        // Number of five-minute cells across the grid for this night's total minutes; zero would
        // divide by zero below.
        int maxCount = GraphPlotPage1Sleep.getMaxCount(graph1SleepInfo.totalMinutes);
        if (maxCount == 0) {
            DebugLog.logErrorMessage(logTag, "prepare1SleepBalloon() error! maxCount=0");
            return false;
        }

        if (touchableArea == null) {
            DebugLog.logErrorMessage(logTag, "prepare1SleepBalloon() mTouchableArea is null.");
            return false;
        }

        // Example: an area 900 px wide with a margin of 24 px and 120 cells gives (900 - 48) / 120
        // = 7.1 px per cell.
        xGridWidth = (touchableArea.width() - (LEFT_MARGIN * 2)) / maxCount;
        if (xGridWidth == 0.0f) {
            DebugLog.logErrorMessage(logTag, "prepare1SleepBalloon() error! xGridWidth=0");
            return false;
        }

        GraphData graphData = getGraphData();
        if (graphData != null && graphData.extraDataList != null) {
            GraphDataContainer container = (GraphDataContainer) graphData.extraDataList.get(graph1SleepInfo.selectedIndex);
            if (container == null) {
                DebugLog.logErrorMessage(logTag, "prepare1SleepBalloon() container is null.");
                return false;
            }

            long fallSleepTime = 0;
            // The fall-asleep time is used only when it lies inside the shown range, snapped to
            // five minutes; otherwise 0 is passed.
            if (container.fallAsleepTime >= graph1SleepInfo.startTime
                    && container.fallAsleepTime <= graph1SleepInfo.sleepStartTime) {
                fallSleepTime = container.fallAsleepTime;
                fallSleepTime = GraphPlotPage1Sleep.alignToFiveMinutes(fallSleepTime);
            }

            // Centres the used cells in the grid by integer halving; for example, 120 cells and a
            // maxValue of 100 give 10 empty cells on the left.
            int divLeft = (maxCount - graph1SleepInfo.maxValue) / 2;

            sleepPositions = GraphPlotPage1Sleep.buildStateArray(
                    maxCount, graph1SleepInfo.endTime, fallSleepTime,
                    container.dataList, graph1SleepInfo.maxValue, divLeft);

            // The first cell starts divLeft five-minute steps before endTime; with divLeft 10 that
            // is 50 minutes earlier, converted to GMT unix time as baseTime.
            long startTime = TimeUtil.addFieldToLong(graph1SleepInfo.endTime,
                    (divLeft * -5), Calendar.MINUTE);
            baseTime = TimeUtil.getUnixTimeWithLongAndZone(startTime, "GMT");
        } else {
            DebugLog.logErrorMessage(logTag, "prepare1SleepBalloon() graphData or mDataContainer3 is null.");
            return false;
        }
        return true;
    }

    private boolean isInTouchableArea(float x, float y) {
        boolean result = false;
        if (touchableArea != null) {
            result = touchableArea.contains(x, y);
        }
        return result;
    }

    private float getTouchableLeft() {
        float value = 0.0f;
        if (touchableArea != null) {
            value = touchableArea.left;
        }
        return value;
    }

    private float getTouchableRight() {
        float value = 0.0f;
        if (touchableArea != null) {
            value = touchableArea.right;
        }
        return value;
    }

    private int getBalloonState() {
        return balloonState;
    }

    private Graph1SleepInfo getGraph1SleepInfo() {
        Graph1SleepInfo result = null;
        if (dataSource != null) {
            result = dataSource.getSleepInfo();
        }
        return result;
    }

    private GraphData getGraphData() {
        GraphData graphData = null;
        GraphView mGraphView;
        if (graphParams != null && (mGraphView = graphParams.graphView) != null) {
            graphData = mGraphView.getGraphData();
        } else {
            DebugLog.logErrorMessage(logTag,
                    "getGraphData() mGraphParams or mGraphParams.mGraphView is null.");
        }
        return graphData;
    }

    private GraphDrawContext getGraphDrawContext() {
        GraphDrawContext result = null;
        if (dataSource != null) {
            result = dataSource.getDrawContext();
        }
        return result;
    }

    /**
     * Kind 26 is checked first, so temperature uses its own daily maths even in the per-day or
     * sleep cases. Each branch sets balloonX and the time or index that the draw routines and
     * change detection read.
     */
    private void calcDrawParams(float x, int currentGraph, int prevInterval) {
        if (currentGraph == 26) {
            calcDrawParamTemperature2(x);
        }
        else if (GraphUtil.isDefaultViewCase(currentGraph, prevInterval)) {
            calcDrawParamBloodGlucoseForDay2(x);
        }
        else if (GraphUtil.isViewScreenHidden(currentGraph, prevInterval)) {
            calcDrawParam1Sleep2(x);
        }
        else {
            calcDrawParamDefault2(x, prevInterval);
        }
    }

    /**
     * A touch left of the first cell gives index -1. balloonX is the left edge of the cell, not
     * its centre; for example, left 60, width 7.1 and x 100 give index 5 and balloonX 95.5.
     */
    private void calcDrawParam1Sleep2(float x) {
        balloonIndex = -1;
        long time = 0;
        float left = 0.0f;

        if (xGridWidth != 0.0f) {
            left = getTouchableLeft() + LEFT_MARGIN;
            float pos = x - left;
            if (pos >= 0.0f) {
                balloonIndex = (int) (pos / xGridWidth);
            }
            // for time.
            time = baseTime + TimeUnit.MINUTES.toMillis(balloonIndex * 5);

            // Each cell is five minutes after baseTime, so index 5 is baseTime + 25 min.
            balloonTime = time;
            balloonX = (balloonIndex * xGridWidth) + left;
        } else {
            DebugLog.logErrorMessage(logTag, "calcDrawParam1Sleep() Param error. xGridWidth=0");
        }
    }

    /**
     * Finds the hour cell under the finger and the exact time at the finger inside it, then snaps
     * to the nearest measurement returned by the glucose data. dataContainer and balloonTime are
     * reset first, so a failed lookup leaves nothing to draw.
     */
    private void calcDrawParamBloodGlucoseForDay2(float x) {
        long time = 0;
        dataContainer = null;
        balloonTime = 0;
        int hour = 0;

        float pos = x - getTouchableLeft();
        // The offset's magnitude is added, so a scrolled graph maps the finger to the cell under
        // it in unscrolled coordinates.
        pos += Math.abs(dataOffset);
        if (pos != 0.0f) {
            if (xGridWidth != 0.0f) {
                hour = (int) (pos / xGridWidth);
            } else {
                DebugLog.logErrorMessage(logTag,
                        "calcDrawParamBloodGlucoseForDay() Param error. xGridWidth=0");
                return;
            }
        }

        Calendar calendar = TimeUtil.getCalendarWithUnixTime2(baseTime, "GMT");
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        time = TimeUtil.getUnixTimeWithCalendar2(calendar);

        // calc x of grid(for draw) from hour(Hour unit).
        final float tmpPos = (int) (pos - (hour * xGridWidth));
        // Example: x 190, left 40, offset 0, width 60 give pos 150 and hour 2. tmpPos is 30, so
        // the cell starts at x 160, and the touch time is 2.5 h after baseTime.
        final float tmpLeft = x - tmpPos;
        long touchTime = xToTime(tmpLeft, time, x, xGridWidth);

        GraphData graphData = getGraphData();
        if (graphData != null) {
            // Casts the graph data to the blood glucose type, so this branch needs that data class
            // whenever the per-day view is active.
            GraphDataContainer container = ((GraphDataBloodGlucose) graphData).getBalloonPlotDataForDay(touchTime);
            dataContainer = container;
            if (container == null) {
                return;
            }

            balloonTime = container.measuredTime;
            // Places the balloon at the measurement time; a reading 2 h 15 min after baseTime in
            // the cell above gives 160 + 60 × 0.25 = 175.
            balloonX = timeToX(tmpLeft, time, balloonTime, xGridWidth);
        } else {
            DebugLog.logErrorMessage(logTag, "calcDrawParamBloodGlucoseForDay() graphData is null.");

        }
    }

    /**
     * Chooses the slot whose centre is nearest the left, and adds that many interval units (from
     * GraphUtil.getCalendarField) to baseTime in GMT. balloonX becomes the slot centre in view
     * coordinates.
     */
    private void calcDrawParamDefault2(float x, int prevInterval) {
        float pos = x - getTouchableLeft();
        pos += Math.abs(dataOffset);

        balloonIndex = 0;
        if (pos != 0.0f) {
            if (xGridWidth != 0.0f) {
                // Example: x 190, left 40, offset -60, width 50 give pos 210, and 4.2 - 0.5
                // truncates to slot 3; values below half a cell truncate toward zero to slot 0.
                balloonIndex = (int) ((pos / xGridWidth) - 0.5f);
            } else {
                DebugLog.logErrorMessage(logTag, "calcDrawParamDefault() Param error. xGridWidth=0");
                return;
            }
        }

        Calendar calendar = TimeUtil.getCalendarWithUnixTime2(baseTime, "GMT");
        int field = GraphUtil.getCalendarField(prevInterval);
        calendar.add(field, balloonIndex);
        balloonTime = TimeUtil.getUnixTimeWithCalendar2(calendar);

        // calc x of grid(for draw) from index.
        final float tmpPos = (int) (pos - (balloonIndex * xGridWidth) - (xGridWidth / 2));
        // Continuing the example, tmpPos is (int)(210 - 150 - 25) = 35, so balloonX is 155, the
        // centre of slot 3 once the 60 px scroll is removed.
        balloonX = x - tmpPos;
    }

    private void setBalloonState(int state) {
        if (state != balloonState) {
            balloonState = state;
        }
    }

    /**
     * Daily slots with rounding. The offset is added signed here, not as a magnitude as in the
     * other branches.
     */
    private void calcDrawParamTemperature2(float x) {
        float pos = x - getTouchableLeft();
        pos += dataOffset;
        
        balloonIndex = 0;
        if (pos != 0.0f) {
            if (xGridWidth != 0.0f) {
                // Example: x 190, left 40, offset 0, width 50 give pos 150, and round(3 - 1) gives
                // day 2. balloonX is then 190 - (int)(150 - 100 - 25) = 165.
                balloonIndex = Math.round((pos / xGridWidth) - 1.0f);
            } else {
                DebugLog.logErrorMessage(logTag, "calcDrawParamTemperature() Param error. xGridWidth=0");
                return;
            }
        }

        Calendar calendar = TimeUtil.getCalendarWithUnixTime2(baseTime, "GMT");
        calendar.add(Calendar.DATE, balloonIndex);
        balloonTime = TimeUtil.getUnixTimeWithCalendar2(calendar);

        // calc x of grid(for draw) from index.
        final float tmpPos = (int) (pos - (balloonIndex * xGridWidth) - (xGridWidth / 2));
        balloonX = x - tmpPos;
    }

    /**
     * Maps a time to x at one grid width per hour from startX; this is the inverse of xToTime.
     */
    private float timeToX(float startX, long startTime, long time, float gridWidth) {
        long timeRange = time - startTime;
        float timeValue = (float) timeRange / ONE_HOUR_MILLIS;
        float offsetX = gridWidth * timeValue;
        return (startX + offsetX);
    }

    /**
     * Maps x to a time at one hour per grid width; half a cell of 60 px (30 px) gives 30 minutes.
     */
    private long xToTime(float startX, long startTime, float x, float gridWidth) {
        float deltaX = x - startX;
        float timeValue = deltaX / gridWidth;
        long timeRange = (long) (ONE_HOUR_MILLIS * timeValue);
        long time = startTime + timeRange;
        return time;
    }

    /**
     * Does nothing, not even invalidate, when the bitmap was never created.
     */
    private void clearBalloon2() {
        if (offCanvas == null) {
            DebugLog.logErrorMessage(logTag, "clearBalloon() mOffCanvas is null.");
            return;
        }
        offCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    private void clearFocusLine() {
        if (focusLine != null) {
            focusLine.clearCanvas();
        }
    }

    private void clearAll() {
        clearBalloon2();
        clearFocusLine();
    }

    /**
     * Creates the bitmap only once: later calls return 0 and keep the existing bitmap, whatever
     * size is asked for. The extra 20 px let a balloon drawn at gridLeftX extend left of the
     * visible area.
     */
    private int createOffBitmap(int width, int height) {
        if (offBitmap != null) {
            return 0;
        }

        offBitmap = Bitmap.createBitmap(width + 20, height, Bitmap.Config.ARGB_8888);
        if (offBitmap != null) {
            offCanvas = new Canvas(offBitmap);
        } else {
            DebugLog.logErrorMessage(logTag, "createBitmap() mOffBmp is null.");
            return -1;
        }
        return 0;
    }

    /**
     * Cancels a pending long press and frees the balloon and the bitmap. With touchableArea null,
     * later downs never start a new balloon.
     */
    public void release() {
        if (getBalloonState() == 1) {
            removeCallbacks(longPressRunnable);
        }
        dataContainer = null;
        if (sleepPositions != null) {
            sleepPositions.clear();
            sleepPositions = null;
        }
        if (graphBalloon != null) {
            graphBalloon.release();
            graphBalloon = null;
        }
        if (offBitmap != null) {
            offBitmap.recycle();
            offBitmap = null;
        }
        offCanvas = null;
        graphParams = null;
        graphTimeMng = null;
        focusLine = null;
        dataSource = null;
        touchableArea = null;
    }

    /**
     * Returns 0 on success and -1 if the bitmap cannot be made; the touchable area is set only on
     * success.
     */
    public int initLayout(int width, int height, int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        viewWidth = width;
        viewHeight = height;
        marginTop = topMargin;
        marginBottom = bottomMargin;
        
        int result = createOffBitmap(width, height);
        if (result == 0) {
            // Example: 1000×600 with margins left 40, top 20, right 30, bottom 50 give the area
            // (40, 20)–(970, 550).
            touchableArea = new RectF(leftMargin, topMargin, width - rightMargin, height - bottomMargin);
        }
        return result;
    }

    /**
     * State 3 also counts as shown, so the overlay keeps getting no events until the finger lifts,
     * even after the balloon is cleared.
     */
    public boolean isBalloonShown() {
        return ((getBalloonState() == 2) || (getBalloonState() == 3));
    }

    /**
     * Only an idle view inside the area starts a long press; a down during any other state is
     * ignored.
     */
    public void onActionDown(MotionEvent event) {
        if (getBalloonState() == 0) {
            if (isInTouchableArea(event.getX(), event.getY())) {
                downX = moveX = event.getX();
                postDelayed(longPressRunnable, 300L);
                setBalloonState(1);
            }
        }
    }

    /**
     * Only horizontal drift is checked against the slop; in state 1 any vertical movement inside
     * the area keeps the long press.
     */
    public void onActionMove(MotionEvent event) {
        if (getBalloonState() == 1) {
            if (isInTouchableArea(event.getX(), event.getY())) {
                float diff = Math.abs(event.getX() - downX);
                if (diff > TOUCH_SLOP) {
                    removeCallbacks(longPressRunnable);
                    setBalloonState(0);
                }
                else {
                    moveX = event.getX();
                }
            } else {
                removeCallbacks(longPressRunnable);
                setBalloonState(0);
            }
        } else if (getBalloonState() == 2) {
            // Redraws only when the selection changes: time for the per-day view, slot index for
            // the others. The focus line follows every move.
            if (isInTouchableArea(event.getX(), event.getY())) {
                final GraphParams mGraphParams = this.graphParams;
                if (mGraphParams == null) {
                    DebugLog.logErrorMessage(logTag, "onActionMoveEvent() mGraphParams is null.");
                    return;
                }

                int currentGraph = mGraphParams.startIndex;
                int prevInterval =  mGraphParams.endIndex;
                moveX = event.getX();

                updateFocusLine(moveX, currentGraph);
                calcDrawParams(moveX, currentGraph, prevInterval);

                // Redraw only when the selected position changes
                if (GraphUtil.isDefaultViewCase(currentGraph, prevInterval)) {
                    if (balloonTime != lastBalloonTime) {
                        lastBalloonTime = balloonTime;
                        drawBalloon(currentGraph, prevInterval);
                    }
                } else {
                    if (balloonIndex != lastIndex) {
                        lastIndex = balloonIndex;
                        drawBalloon(currentGraph, prevInterval);
                    }
                }
            } else {
                // Leaving the area hides everything and moves to state 3, so later moves are
                // ignored until the finger lifts.
                clearAll();
                setBalloonState(3);
            }
        }
    }

    /**
     * Also handles ACTION_CANCEL. Every path ends in state 0, and onTouchEvent then forwards this
     * event to onTouchOverlay.
     */
    public void onActionUp(MotionEvent event) {
        if (getBalloonState() == 1) {
            removeCallbacks(longPressRunnable);
        } else if (getBalloonState() == 2) {
            clearAll();
            // Moves the up event back to the down x, so the overlay sees the lift where the press
            // began rather than where the drag ended.
            event.setLocation(downX, event.getY());
        } else if (getBalloonState() == 3) {
            event.setLocation(downX, event.getY());
        }
        setBalloonState(0);
    }

    /**
     * Must be called with the current scroll offset, base time and grid width before a long press,
     * since every non-sleep branch reads them.
     */
    public void setDrawParams(int dataOffset, long baseTime, float xGridWidth) {
        this.dataOffset = dataOffset;
        this.baseTime = baseTime;
        this.xGridWidth = xGridWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (offBitmap != null) {
            // Copies the bitmap from x 20 onward into the whole view, undoing the +20 shift used
            // when drawing the balloon.
            Rect contentRect = new Rect(20, 0, viewWidth + 20, viewHeight);
            Rect displayRect = new Rect(0, 0, viewWidth, viewHeight);
            canvas.drawBitmap(offBitmap, contentRect, displayRect, null);
        }
    }

    /**
     * Uses getAction without masking, so pointer-indexed actions fall into the default branch and
     * are only logged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp(event);
                break;
            default:
                DebugLog.logVerboseLogcat(logTag, "onTouchEvent() event.getAction(): default case");
                break;
        }

        if (!isBalloonShown()) {
            onTouchOverlay(event);
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

}
