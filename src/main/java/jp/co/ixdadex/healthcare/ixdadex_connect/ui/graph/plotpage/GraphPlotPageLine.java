package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlotLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Class for drawing graph for Line.
 *
 */
public  class GraphPlotPageLine extends 	GraphPlotTargetValuePageBase {

    private static final String logTag50 = DebugLog.describeClass(GraphPlotPageLine.class);

    /**
     * Instantiates a new graph plot page line.
     * @param graphDrawContext the graph draw context
     */
    public GraphPlotPageLine(GraphDrawContext graphDrawContext) {
        super(graphDrawContext);
    }

    /**
     * Plot the page.
     *
     * @param graphViewPage the graph view page
     * @param viewType the view type
     * @param timeIndex the time index
     * @param graphTimeMng the graph time mng
     */
    @Override
    public void plotPage2(GraphViewPage graphViewPage, int viewType, int timeIndex, GraphTimeMng graphTimeMng) {
    }

    /**
     * Plot the page item.
     * @param graphViewPage GraphViewPage
     * @param pageItem GraphRecyclerItem
     * @param timeIndex int
     */
    @Override
    public void plotItem(final GraphViewPage graphViewPage, final GraphRecyclerItem pageItem, final int timeIndex) {
        // Guards return quietly so a disabled or half-built page draws nothing.
        if (enabled == false) {
            return;
        }

        if (graphViewPage == null) {
            DebugLog.logDebugLogcat(logTag50, "plotPage() Param error! graphViewPage = null");
            return;
        }
        if (pageItem == null) {
            DebugLog.logErrorMessage(logTag50, "plotPage() Param error! pageItem = null");
            return;
        }

        if (drawContext == null) {
            DebugLog.logDebugLogcat(logTag50, "plotPage() mGraphDrawContext = null");
            return;
        }
        if (drawContext.graphData == null) {
            DebugLog.logDebugLogcat(logTag50, "plotPage() mGraphDrawContext.mGraphData = null");
            return;
        }
        // The item's data type is passed to GraphPlotLine; an empty dataset draws nothing and
        // creates no plotter.
        GraphDataSetLine dataSetLine = drawContext.graphData.getDataSetLine2(pageItem, drawContext.params);
        if (dataSetLine.getDataCount() > 0) {
            new GraphPlotLine(drawContext, pageItem.getDataType()).drawLine(graphViewPage.getCanvas(), timeIndex, dataSetLine);
        }
    }
}
