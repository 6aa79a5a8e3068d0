package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataSteps;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetPoint;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlotBar;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * @class GraphPlotPageSteps
 * @brief handle Steps
 */
public class GraphPlotPageSteps extends GraphPlotTargetValuePageBase {

    /**
     * plotPage2 draws nothing for steps, so all drawing happens per item in plotItem.
     */
    private final static String TAG = DebugLog.getTag(GraphPlotPageSteps.class);

    /**
     * Constructor
     *
     * @param graphDrawContext [in] draw context
     */
    public GraphPlotPageSteps(final GraphDrawContext graphDrawContext) {
        super(graphDrawContext);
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
     * draw Steps graph
     *
     * @param graphViewPage [in] GraphViewPage
     * @param graphRecyclerItem [in] GraphRecyclerItem
     * @param position [in] peak index
     */
    @Override
    public void plotItem(GraphViewPage graphViewPage, GraphRecyclerItem graphRecyclerItem, int position) {
        // Returns without drawing when the page is disabled or when the page, item, draw context
        // or graph data is null.
        if (! enabled) {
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
        // graphData is cast to GraphDataSteps below, so this page needs steps data in the draw
        // context.
        GraphData graphData = drawContext.graphData;
        if (graphData == null) {
            DebugLog.logDebugLogcat(TAG, "plotPage() mGraphDrawContext.mGraphData = null");
            return;
        }

        // Point
        GraphDataSetPoint dataSetPoint = ((GraphDataSteps)graphData).getDataSetPoints(graphRecyclerItem, drawContext.params);

        // bar
        if (dataSetPoint.getDataCount() > 0) {
            // Bars are drawn only for a non-empty set, styled by the item's data type.
            GraphPlotBar graphPlotBar = new GraphPlotBar(drawContext, graphRecyclerItem.getDataType());
            graphPlotBar.drawPoints(graphViewPage.getCanvas(), position, dataSetPoint);
        }

        return;
    }
}
