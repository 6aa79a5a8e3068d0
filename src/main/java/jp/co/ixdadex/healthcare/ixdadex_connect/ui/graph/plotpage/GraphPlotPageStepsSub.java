package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import android.util.SparseArray;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataSteps;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlotPath;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * @class GraphPlotPageStepsSub
 * @brief handle SubPoint
 */
public class GraphPlotPageStepsSub extends GraphPlotPageBase {

    private final static String TAG = DebugLog.getTag(GraphPlotPageStepsSub.class);
    /**
     * Day count of the period being drawn. plotPage2 sets it before drawing, and every
     * GraphPlotPath gets it, including the ghost line.
     */
    private int stepValue = 0;

    /**
     * Constructor
     *
     * @param graphDrawContext [in] draw context
     */
    public GraphPlotPageStepsSub(final GraphDrawContext graphDrawContext) {
        super(graphDrawContext);
    }

     /**
     * getDateLabel
     * get date label
     *
     * @param timeMng  [in] GraphTimeMng
     * @param peakIndex          [in] peak index
     *
     * @return label
     */
    private String getDateLabel2(GraphTimeMng timeMng, int peakIndex) {

        // Label for the period at peakIndex. Mode 0 gives the start date, mode 1 the start date to
        // start+6 days, mode 2 the month name and mode 3 the year. Any other mode gives "".
        Calendar from = timeMng.getPeriodCalendar(peakIndex, 0);
        String   label = "";

        switch (timeMng.params.endIndex) {
            case 0:
                label = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.IDS_DU_GRAPH_DATE_DASHBOARD_FORMAT), Locale.getDefault()).format(TimeUtil.getDateWithCalendar2(from));

                break;

            case 1:
            {
                DateFormat dateFormat = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.IDS_DU_GRAPH_DATE_DASHBOARD_FORMAT), Locale.getDefault());

                label = dateFormat.format(TimeUtil.getDateWithCalendar2(from));    // start date of week
                // Formatted after the start date, since add() moves this calendar to the week's
                // last day.
                from.add(Calendar.DATE, 6);  // end date of week
                label += "-" + dateFormat.format(TimeUtil.getDateWithCalendar2(from));

                break;
            }
            case 2:
                label = new SimpleDateFormat("MMM", Locale.getDefault()).format(TimeUtil.getDateWithCalendar2(from));
                break;

            case 3:
                label = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.IDS_DU_GRAPH_DATE_DASHBOARD_FORMAT_YYYY), Locale.getDefault()).
                        format(TimeUtil.getDateWithCalendar2(from));
                break;

            default:
                DebugLog.logVerboseLogcat(TAG, "getDateLabel() timeMng.mGraphParams.mTimeMode: default case");
                break;
        }
        return label;
    }
    /**
     * buildPoints
     * plot points for a Graph page
     *
     * @param graphViewPage           [in] GraphViewPage
     * @param peakIndex               [in] peak index
     * @param timeMng  [in] timeMng
     * @param color         [in] color
     * @param offsetY         [in] offsetY
     * @param isGhost         [in] isGhost
     * @return SparseArray
     */
    private SparseArray buildStepPoints(GraphViewPage graphViewPage, int peakIndex, GraphTimeMng timeMng, int color, int offsetY, boolean isGhost) {
        // Builds one point per day of the period, keyed 0 to n-1. Each point is read from
        // statisticsA after that day's value is added, so it carries the running statistics.
        // Returns an empty array when no day had plot data.
        SparseArray pointArray = new SparseArray();
        int numberOfDaysInPeriod;
        int numberOfPlotsInPeriod = 0;
        // reset statistics
        graphViewPage.statisticsA.reset();

        // Get number of days / months / years for current period.
        if ( timeMng.params.endIndex == 2) {
            // Time mode 2 uses the day count of the month at peakIndex.
            numberOfDaysInPeriod = timeMng.getMaxDayOfMonth(peakIndex);
        } else {
            numberOfDaysInPeriod = timeMng.getDaysInPeriod(peakIndex);
        }


        int  numberOfPlotPoints = 0;
        // Get plot data for each day/month/year
        for (int dayIndex = 0; dayIndex < numberOfDaysInPeriod; dayIndex++) {
            if (dayIndex < numberOfDaysInPeriod) {
                Calendar plotTime   = timeMng.getPeriodCalendar(peakIndex, dayIndex);

                long [] units = GraphUtil.getTimeRangePerPlot2(plotTime, timeMng.params.endIndex);

                // if plot time is exceeds maximum time, break loop
                if (units[0] > timeMng.getMaxMillis()) {
                    // A day starting after getMaxMillis() ends the loop, so a period can give
                    // fewer points than days.
                    break;
                }

                // Fill plot data for each day/month/year
                if (((GraphDataSteps)drawContext.graphData).fillPlotData(plotData, units[0], units[1]) > 0) {
                    // get plot count
                    numberOfPlotsInPeriod++;
                    // Only positive values enter the statistics. A day whose value is zero still
                    // counts as plotted.
                    if (plotData.scale > 0) {
                        graphViewPage.statisticsA.addValue(plotData.scale);
                    }
                }


                // Get plot point
                pointArray.put(numberOfPlotPoints, graphViewPage.statisticsA.getSumValue(color, offsetY));

            } else {
                // add dummy plot to set plots to X axis
                pointArray.put(numberOfPlotPoints, graphViewPage.statisticsA.getSumValue(color, offsetY));
            }
            numberOfPlotPoints++;

        }

        // No plotted day clears all points, so nothing is drawn. If days were plotted but none had
        // a positive value, a single 0.0 is added so the statistics are not empty.
        if (numberOfPlotsInPeriod == 0) {
            pointArray.clear();
        } else {
            if(graphViewPage.statisticsA.getCount() == 0L) {
                // add a zero value when no value was added
                graphViewPage.statisticsA.addValue(0.0);
            }
        }
        return pointArray;
    }

    /**
     * drawPoints
     * plot points for a Graph page
     *
     * @param graphViewPage           [in] GraphViewPage
     * @param peakIndex               [in] peak index of the current period
     * @param color                   [in] color
     * @param timeMng  [in] timeMng
     */
    private void drawStepPath(GraphViewPage graphViewPage, int peakIndex, int color, GraphTimeMng timeMng) {
        int offSetY = drawContext.params.offsetY;
        // The previous period is drawn first, as a labelled ghost line, and only when canAdvance
        // holds for its start. Both calls reset and refill statisticsA, so it ends up holding the
        // current period's values, or reset when that period had no points.
        int previousPeakIndex = peakIndex - 1;
        // previous period, drawn as a ghost line
        if (timeMng.canAdvance(timeMng.getPeriodCalendar(previousPeakIndex, 0))) {
            SparseArray pointArray = buildStepPoints(graphViewPage, previousPeakIndex, timeMng, color, offSetY, true);

            if (pointArray.size() > 0) {
                // draw line
                GraphPlotPath graphPlotPath = new GraphPlotPath(drawContext, color, stepValue);

                String label = getDateLabel2(timeMng, previousPeakIndex);
                graphPlotPath.drawGhostLine(graphViewPage.getCanvas(), pointArray, label);
            }
        }

        // current period
        SparseArray pointArray = buildStepPoints(graphViewPage, peakIndex, timeMng, color, offSetY, false);

        if (pointArray.size() > 0) {
            // draw line
            GraphPlotPath graphPlotPath = new GraphPlotPath(drawContext, color, stepValue);
            graphPlotPath.drawLine(graphViewPage.getCanvas(), pointArray);
        } else {
            // reset statistics
            graphViewPage.statisticsA.reset();
        }
    }

    /**
     * plotPage
     *
     * @param graphViewPage [in] GraphViewPage
     * @param position [in] position
     * @param color [in] color
     * @param timeMng  [in] GraphTimeMng
     */
    @Override
    public void plotPage2(GraphViewPage graphViewPage, int position, int color, GraphTimeMng timeMng) {
        // check argment
        if (drawContext == null) {
            // Here the third parameter is a color, not an offset; the offset comes from
            // drawContext.params.offsetY. Logs and returns when the context, graph data, page,
            // time manager or plotData is null.
            DebugLog.logErrorMessage(TAG, "plotPage() Param error! mGraphDrawContext = null");
            return;
        }
        if (drawContext.graphData == null) {
            DebugLog.logErrorMessage(TAG, "plotPage() Param error! mGraphDrawContext.mGraphData = null");
            return;
        }
        if (graphViewPage == null) {
            DebugLog.logErrorMessage(TAG, "plotPage() Param error! graphViewPage = null");
            return;
        }
        if (timeMng == null) {
            DebugLog.logErrorMessage(TAG, "plotPage() Param error! timeMng = null");
            return;
        }
        if (plotData == null) {
            DebugLog.logErrorMessage(TAG, "plotPage() Param error! mPlotDataContainer = null");
            return;
        }
        // Taken from the current position before drawing, so the ghost line of the previous period
        // uses the current period's day count too.
        stepValue = timeMng.getDaysInPeriod(position);
        // draw plot
        drawStepPath(graphViewPage, position, color, timeMng);
    }

    /**
     * plotItem
     *
     * @param graphViewPage     [in] GraphViewPage
     * @param graphRecyclerItem [in] GraphRecyclerItem
     * @param position          [in] peak index
     */
    @Override
    public void plotItem(GraphViewPage graphViewPage, GraphRecyclerItem graphRecyclerItem, int position) {
        // Unused
    }
}
