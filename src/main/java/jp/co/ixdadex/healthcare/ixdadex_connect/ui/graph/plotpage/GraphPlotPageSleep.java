package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataSleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetHighLow;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetPoint;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlotBar;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * @class GraphPlotPageSleep
 * @brief handle Sleep
 */
public class GraphPlotPageSleep extends GraphPlotPageBase {

    private final static String TAG = DebugLog.getTag(GraphPlotPageSleep.class);

    /**
     * Data type of the item being plotted. plotItem sets it before each draw, and both bar helpers
     * pass it to GraphPlotBar.
     */
    private int itemKind = 0;

    /**
     * Constructor
     *
     * @param graphDrawContext [in] draw context
     */
    public GraphPlotPageSleep(final GraphDrawContext graphDrawContext) {
        super(graphDrawContext);
    }

    /**
     * Plot Point
     * draw points for a Graph page
     *
     * @param graphViewPage      [in] GraphViewPage
     * @param peakIndex          [in] peak index
     * @param dataSetPoint  [in] DataSet Point
     */
    private void drawBarPoints(GraphViewPage graphViewPage, int peakIndex, GraphDataSetPoint dataSetPoint) {
        // plot only when there is data
        if (dataSetPoint.getDataCount() > 0) {

            // A new GraphPlotBar is made per call, so it always uses the itemKind of the current
            // item.
            GraphPlotBar graphPlotBar = new GraphPlotBar(drawContext, itemKind);
            graphPlotBar.drawPoints(graphViewPage.getCanvas(), peakIndex, dataSetPoint);
        }
    }
    /**
     * Plot HighLow
     * draw high-low bars for a Graph page
     *
     * @param graphViewPage      [in] GraphViewPage
     * @param peakIndex          [in] peak index
     * @param dataSetHighLow  [in] DataSet HighLow
     */
    private void drawBarHighLow(GraphViewPage graphViewPage, int peakIndex, GraphDataSetHighLow dataSetHighLow) {
        // plot only when there is data
        if (dataSetHighLow.getCount() > 0) {

            GraphPlotBar graphPlotBar = new GraphPlotBar(drawContext,itemKind);
            graphPlotBar.drawHighLow(graphViewPage.getCanvas(), peakIndex, dataSetHighLow);
        }
    }

    /**
     * plotPage
     *
     * @param graphViewPage [in] GraphViewPage
     * @param position [in] position
     * @param offsetY [in] offset Y
     * @param timeMng  [in] GraphTimeMng
     */
    @Override
    public void plotPage2(GraphViewPage graphViewPage, int position, int offsetY, GraphTimeMng timeMng) {
        // Nothing to do here
    }

    /**
     * plotItem
     * @param graphViewPage [in] GraphViewPage
     * @param graphRecyclerItem [in] GraphRecyclerItem
     * @param position [in] peak index
     */
    @Override
    public void plotItem(GraphViewPage graphViewPage, GraphRecyclerItem graphRecyclerItem, int position) {
        // Returns without drawing when the page is disabled or when the page, item, draw context
        // or graph data is null.
        if (!enabled) {
            // do nothing, it is disabled
            return;
        }
        // check argument
        if (graphViewPage == null) {
            DebugLog.logDebugLogcat(TAG, "plotPage() Param error! graphViewPage = null");
            return;
        }
        if (graphRecyclerItem == null) {
            DebugLog.logErrorMessage(TAG, "plotPage() Param error! pageItem = null");
            return;
        }
        if (drawContext == null) {
            DebugLog.logDebugLogcat(TAG, "plotPage() mGraphDrawContext = null");
            return;
        }
        if (drawContext.graphData == null) {
            DebugLog.logDebugLogcat(TAG, "plotPage() mGraphDrawContext.mGraphData = null");
            return;
        }

        // Must be set before either draw helper runs, since both read it.
        itemKind = graphRecyclerItem.getDataType();

        // Position 28 plots sleeping time as high-low bars, and any other position plots points.
        // Both branches cast graphData to GraphDataSleep.
        if (position == 28) {
            // Bar
            GraphDataSetHighLow dataSetHighLow = ((GraphDataSleep)drawContext.graphData).createDataSetSleepingTime(graphRecyclerItem,  drawContext.params);
            drawBarHighLow(graphViewPage, position, dataSetHighLow);
        } else {
            // Bar
            GraphDataSetPoint dataSetPoint = ((GraphDataSleep)drawContext.graphData).createDataSetPoint(graphRecyclerItem,  drawContext.params);
            drawBarPoints(graphViewPage, position, dataSetPoint);
        }
    }
}
