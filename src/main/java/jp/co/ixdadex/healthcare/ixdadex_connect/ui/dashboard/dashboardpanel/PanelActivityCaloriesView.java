package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.ColumnMiniGraph;

/**
 * The Panel activity calories view.
 * Shows the latest value and a bar graph of the last 7 values.
 */
public class PanelActivityCaloriesView extends PanelSingleValueView {

    private ColumnMiniGraph graph;   // Bar graph for weekly calorie data

    /**
     * Instantiates a new Panel activity calories view.
     *
     * @param context the application context
     */
    public PanelActivityCaloriesView(Context context) {
        super(context);
    }

    @Override
    protected LinearLayout getWeekdayLayout() {
        return binding.miniGraph.getRoot();
    }

    @Override
    protected LinearLayout getGraphContainer() {
        return binding.graphLayout;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        binding.graphLayout.setVisibility(View.VISIBLE);

        graph = new ColumnMiniGraph(context);
        // The graph is inserted at position 0 of the graph container.
        addRowView(graph, 0);
    }

    @Override
    protected void setGraphData(DashboardPanelDispInfo panelDispInfo) {
        // The list is copied, so the padding below never alters panelDispInfo's list. The weekday
        // labels use the unpadded size.
        List<Integer> data = new ArrayList<>(panelDispInfo.getValueList());
        int dataSize = data.size();
        updateDaysOfWeek((dataSize > 0), panelDispInfo);
        // Pad the front with hidden values up to 7 days
        if (dataSize < 7) {
            // For example, 3 values become [-1, -1, -1, -1, a, b, c]. The -1 passed to setData
            // marks these slots. Lists of 7 or more are passed unchanged.
            for (int i = 0; i < (7 - dataSize); i++) {
                data.add(0, -1);
            }
        }

        graph.setData(data, -1);
        graph.invalidate();
    }

}
