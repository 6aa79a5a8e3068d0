/*
 * Shows the latest basal body temperature as text, with a line graph of up to seven points.
 * initViews makes the graph layout visible and adds a SingleLineMiniGraph as row 0. setFirstPoint
 * chooses the text to show. setGraphData computes a vertical range around the threshold, pads the
 * data to seven points and passes it to the graph.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.SingleLineMiniGraph;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * The Panel basal body temperature view.
 * Shows the latest temperature value and a line graph of the last 7 values.
 */
public class PanelBasalBodyTemperatureView extends PanelSingleValueView {
    private static final String logTag32 = DebugLog.describeClass(PanelBasalBodyTemperatureView.class);

    /**
     * Created in initViews. setGraphData uses it, so initViews must run before any data is set.
     */
    private SingleLineMiniGraph graph;

    /**
     * Instantiates a new Panel body temperature view.
     *
     * @param context the application content
     */
    public PanelBasalBodyTemperatureView(Context context) {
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

        graph = new SingleLineMiniGraph(context);
        addRowView(graph, 0);
    }

    @Override
    protected void setFirstPoint(DashboardPanelDispInfo panelDispInfo) {
        // The caption is preferred and the unit name is the fallback. Either one counts only if it
        // is non-empty and contains no '-'. For example, a caption of "-.-" with a unit name of
        // "36.52" shows "36.52". If neither qualifies, "-.-" stays.
        String value = "-.-";
        if (panelDispInfo != null) {
            String temp = panelDispInfo.getCaption();
            String unit = panelDispInfo.getUnitName();
            if (temp != null && !temp.isEmpty() && !temp.contains("-")) {
                value = temp;
            } else if (unit != null && !unit.isEmpty() && !unit.contains("-")) {
                value = unit;
            }
        }
        setValueOrDefault(getFirstValueView(), value);
    }

    @Override
    protected void setGraphData(DashboardPanelDispInfo panelDispInfo) {
        List<Float> data = new ArrayList<>(panelDispInfo.getIndexList());
        float threshold = panelDispInfo.getThreshold();
        float minValue = Float.MAX_VALUE;
        float maxValue = Float.MIN_VALUE;

        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            float val = (float) iterator.next();
            // Values of -1.0 or below count as missing and are excluded from the minimum and
            // maximum.
            if (val > -1.0F) {
                if (val > maxValue)
                    maxValue = val;
                if (val < minValue)
                    minValue = val;
            }
        }


        // Keep the range symmetric around the threshold, at least 0.5 each way
        if (threshold != -1.0F) {
            // With threshold 36.7, min 36.3 and max 36.9, flucs is about 0.4, so the range becomes
            // 36.2 to 37.2. With min 35.9, flucs is 0.8, so the range becomes 35.9 to 37.5.
            float flucs = Math.max(Math.abs(threshold - minValue), Math.abs(maxValue - threshold));
            if (flucs > 0.5) {
                minValue = threshold - flucs;
                maxValue = threshold + flucs;
            } else {
                maxValue = threshold + 0.5F;
                minValue = threshold - 0.5F;
            }
        }

        int dataSize = data.size();
        updateDaysOfWeek((dataSize > 0), panelDispInfo);
        // Missing slots are filled with -1.0 at the front, so the real values keep their order at
        // the end. Lists of seven or more values pass unchanged.
        if (dataSize < 7) {
            for (int i = 0; i < (7 - dataSize); i++) {
                data.add(0, -1.0F);
            }
        }
        // -1.0F is passed as the marker for padded or missing points.
        graph.setDataWithRange(data, -1.0F, minValue, maxValue);
        graph.invalidate();
    }
}
