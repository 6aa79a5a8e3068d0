package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlotLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * @class   GraphPlotPageSpO2
 * @brief   handle SpO2
 */
public class GraphPlotPageSpO2 extends GraphPlotPageLine {

    /**
     * Line page that draws only the line: underlay, labels and background are overridden to draw
     * nothing.
     */
    private final static String TAG = DebugLog.getTag(GraphPlotPageSpO2.class);

    /**
     * Constructor
     *
     * @param graphDrawContext [in] draw context
     */
    public GraphPlotPageSpO2(final GraphDrawContext graphDrawContext) {
        super(graphDrawContext);
    }

    /**
     * draw underlay for a Graph.
     * @brief This is empty routine, so that do nothing here.
     *
     * @param canvas [in] target canvas
     * @param anchorView  [in] view to draw on
     * @param grobj The drawing context of graph
     */
    @Override
    public void drawUnderlay(Canvas canvas,
                             View anchorView,
                             GraphDrawContext grobj) {
        //do nothing
        return;
    }
    /**
     * @brief This is empty routine, so that do nothing here.
     *
     * @param canvas
     * @param p
     * @param grobj
     */
    @Override
    public void drawLabels(Canvas canvas, TextPaint p, GraphDrawContext grobj) {
        // Nothing to do here
    }
    /**
     * @brief This is empty routine, so that do nothing here.
     *
     * @param canvas
     * @param grobj
     */
    @Override
    public void drawBackground(Canvas canvas, GraphDrawContext grobj) {
        //do nothing
        return;
    }

    /**
     * plotPage
     *
     * @param graphViewPage [in] GraphViewPage
     * @param position      [in] position
     * @param offsetY       [in] offset Y
     * @param timeMng       [in] GraphTimeMng
     */
    @Override
    public void plotPage2(GraphViewPage graphViewPage, int position, int offsetY, GraphTimeMng timeMng ) {
        // Delegates to GraphPlotPageLine unchanged.
        super.plotPage2(graphViewPage,position,offsetY, timeMng);
    }

    /**
     * plotItem
     *
     * @param graphViewPage     [in] GraphViewPage
     * @param graphRecyclerItem [in] GraphRecyclerItem
     * @param position     [in] peak index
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
        GraphData graphData = drawContext.graphData;
        if (graphData == null) {
            DebugLog.logDebugLogcat(TAG, "plotPage() mGraphDrawContext.mGraphData = null");
            return;
        }

        // Line
        GraphDataSetLine dataSetLine = graphData.getDataSetLine2(graphRecyclerItem, drawContext.params);

        // line
        if (dataSetLine.getDataCount() > 0) {
            // Only a data set with at least one point is drawn. The line style comes from the
            // item's data type.
            GraphPlotLine graphPlotLine = new GraphPlotLine(drawContext, graphRecyclerItem.getDataType());
            graphPlotLine.drawLine(graphViewPage.getCanvas(), position, dataSetLine);
        }

        return;
    }
}
