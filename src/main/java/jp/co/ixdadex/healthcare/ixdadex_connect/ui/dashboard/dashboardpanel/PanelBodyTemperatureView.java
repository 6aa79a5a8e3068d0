package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.SingleLineMiniGraph;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Body temperature panel. It uses the single-value layout plus a line mini graph, whose container
 * is made visible here.
 */
public class PanelBodyTemperatureView extends PanelSingleValueView {

    private static final String TAG = DebugLog.describeClass(PanelBodyTemperatureView.class);

    // Graph
    private SingleLineMiniGraph graph;

    public PanelBodyTemperatureView(Context context) {
        super(context);
    }

    // ========== [Member View Getter] ==========
    @Override
    protected LinearLayout getWeekdayLayout() {
        return binding.miniGraph.getRoot();
    }

    @Override
    protected LinearLayout getGraphContainer() {
        return binding.graphLayout;
    }
    // ==========================================

    // ========== [Initialization & Life Cycle Methods] ==========
    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        binding.graphLayout.setVisibility(VISIBLE);

        graph = new SingleLineMiniGraph(context);

        // Add padding in graph
        int paddingValue = Utility.getPixelDimension(context, R.dimen.margin_size_10);
        // The graph is added with margin_size_10 converted to pixels as its padding.
        addRowView(graph, paddingValue);
    }
    // ===========================================================

    /**
     * Set graph data
     * Implementation depends on each class
     * @param info PanelDispInfo
     */
    @Override
    protected void setGraphData(DashboardPanelDispInfo info) {
        // Get data to display in the graph - the latest 7 records
        List<Float> chartValue = new ArrayList<>(info.getIndexList());

        int size = chartValue.size();

        // Set text for days of week under x-axis
        updateDaysOfWeek(size > 0, info);

        // Front padding keeps the real values at the right end. For example, 5 values get 2
        // leading -1 entries. Lists of 7 or more are not trimmed.
        if (size < 7) {
            for (int i = 0; i < 7 - size; i++) {
                // Add -1 to chart's value (no data)
                chartValue.add(0, (float) -1);
            }
        }

        // -1 is passed as the target, the same value used for the padded no-data slots.
        graph.setDataWithTarget(chartValue, -1f);

        // Force the chart to redraw
        graph.invalidate();
    }
}
