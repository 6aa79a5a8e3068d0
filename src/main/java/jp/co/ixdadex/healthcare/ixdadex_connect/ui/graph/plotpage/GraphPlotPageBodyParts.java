/*
 * Plots one body-parts item. In graph mode 0, which is derived from the time index, it draws a
 * single line from the context's generic line dataset. In any other mode it draws up to three
 * lines, A, B and C, from a body-parts dataset, each with its own style index. plotItem first
 * checks the enabled flag and each required reference, logging and returning on any null, and only
 * then chooses a branch.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataBodyParts;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetBodyPartsSub;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlotLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Class for drawing graph for BodyParts.
 *
 */
public  class GraphPlotPageBodyParts extends GraphPlotPageLineWithClass {

    private static final String logTag52 = DebugLog.describeClass(GraphPlotPageBodyParts.class);

    /**
     * Instantiates a new graph plot page body parts.
     *
     * @param graphDrawContext the graph draw context
     */
    public GraphPlotPageBodyParts(GraphDrawContext graphDrawContext) {
        super(graphDrawContext);
    }

    /**
     * Draw single line.
     *
     * @param graphViewPage the graph view page
     * @param pageItem the page item
     * @param timeIndex the time index
     */
    private void drawSingleLine(GraphViewPage graphViewPage, GraphRecyclerItem pageItem, int timeIndex) {
        GraphDataSetLine dataSetLine = drawContext.graphData.getDataSetLine2(pageItem, drawContext.params);
        // Nothing is drawn when the dataset has no points.
        if (dataSetLine.getDataCount() > 0) {
            new GraphPlotLine(drawContext, pageItem.getDataType()).drawLine(graphViewPage.getCanvas(), timeIndex, dataSetLine);
        }
    }

    /**
     * Draw body parts lines.
     *
     * @param graphViewPage the graph view page
     * @param pageItem the page item
     * @param timeIndex the time index
     */
    private void drawBodyPartsLines(GraphViewPage graphViewPage, GraphRecyclerItem pageItem, int timeIndex) {

        // graphData must be a GraphDataBodyParts in this mode; otherwise the cast throws.
        GraphDataSetBodyPartsSub bodyPartsDataset = ((GraphDataBodyParts)drawContext.graphData).createDataSet(pageItem, drawContext.params);
        // One plotter is reused for all three lines, which differ only in the style index (0, 1 or
        // 2) passed to drawLineForUser.
        GraphPlotLine graphPlotLine = new GraphPlotLine(drawContext, pageItem.getDataType());

        GraphDataSetLine dataSetLine;
        dataSetLine = bodyPartsDataset.getLineA();
        // Each line is drawn only when it has data, so an empty part leaves the other lines
        // unaffected.
        if (dataSetLine.getDataCount() > 0) {
            graphPlotLine.drawLineForUser(graphViewPage.getCanvas(), timeIndex, dataSetLine, 0);
        }
        dataSetLine = bodyPartsDataset.getLineB();
        if (dataSetLine.getDataCount() > 0) {
            graphPlotLine.drawLineForUser(graphViewPage.getCanvas(), timeIndex, dataSetLine, 1);
        }
        dataSetLine = bodyPartsDataset.getLineC();
        if (dataSetLine.getDataCount() > 0) {
            graphPlotLine.drawLineForUser(graphViewPage.getCanvas(), timeIndex, dataSetLine, 2);
        }
    }

    /**
     * To plot the page
     * @param graphViewPage GraphViewPage
     * @param pageItem GraphRecyclerItem
     * @param timeIndex int
     */
    @Override
    public void plotItem(final GraphViewPage graphViewPage, final GraphRecyclerItem pageItem, final int timeIndex) {
        // A disabled page draws nothing.
        if (enabled == false) {
            return;
        }

        if (graphViewPage == null) {
            DebugLog.logDebugLogcat(logTag52, "plotPage() Param error! graphViewPage = null");
            return;
        }
        if (pageItem == null) {
            DebugLog.logErrorMessage(logTag52, "plotPage() Param error! pageItem = null");
            return;
        }

        if (drawContext == null) {
            DebugLog.logDebugLogcat(logTag52, "plotPage() mGraphDrawContext = null");
            return;
        }
        if (drawContext.graphData == null) {
            DebugLog.logDebugLogcat(logTag52, "plotPage() mGraphDrawContext.mGraphData = null");
            return;
        }

        // Mode 0 takes the single-line path; every other mode splits the item into the three part
        // lines.
        int graphMode = GraphUtil.getGraphMode(timeIndex);
        if (graphMode == 0) {
            drawSingleLine(graphViewPage, pageItem, timeIndex);
        } else {
            drawBodyPartsLines(graphViewPage, pageItem, timeIndex);
        }
    }
}
