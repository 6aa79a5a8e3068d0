/*
 * Extends the single-value panel with a column mini graph, a weekday row and a target label.
 * setGraphData pads the day values to seven and reads the step-target settings. It then feeds the
 * graph and, after the next global layout pass, draws a text label at the height of the target
 * line. drawTargetLabel reads the target back from the graph, so the label always reflects what
 * setGraphData last set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.ColumnMiniGraph;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class PanelStepsView extends PanelSingleValueView
{
    private ColumnMiniGraph columnGraph;

    public PanelStepsView(Context context)
    {
        super(context);
    }

    @Override
    protected void initViews(Context context)
    {
        super.initViews(context);
        // Makes the inherited layout's graph area visible before the column graph is inserted as
        // row 0.
        binding.graphLayout.setVisibility(VISIBLE);
        columnGraph = new ColumnMiniGraph(context);
        addRowView(columnGraph, 0);
    }

    @Override
    protected LinearLayout getWeekdayLayout()
    {
        return binding.miniGraph.getRoot();
    }

    @Override
    protected LinearLayout getGraphContainer()
    {
        return binding.graphLayout;
    }

    @Override
    protected ImageView getHealthConnectIconView()
    {
        return binding.header.thirdIcon;
    }

    @Override
    protected void setGraphData(DashboardPanelDispInfo dispInfo)
    {
        List<Integer> valueList = new ArrayList<>(dispInfo.getValueList());
        int valueSize = valueList.size();
        updateDaysOfWeek(valueSize > 0, dispInfo);

        // Uses the same front padding as the line-graph panel. With five values, two -1 entries go
        // in front, giving seven.
        if (valueSize < 7)
        {
            for (int i = 0; i < 7 - valueSize; i++)
            {
                valueList.add(0, -1);
            }
        }
        int targetValue = -1;
        // The target stays -1 unless the on/off setting is exactly 1. Only then is the Target_Step
        // setting cast to int and passed to the graph.
        long realTarget = (long) Utility.getSettingValue("Target_Step_OnOff");
        if (realTarget == 1)
        {
            targetValue = (int) Utility.getSettingValue("Target_Step");
        }
        columnGraph.setData(valueList, targetValue);
        columnGraph.invalidate();
        // Old target labels are cleared right away, and cleared again inside the listener just
        // before the new label is drawn.
        removeTargetTextViews();

        columnGraph.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Unregisters first, so each listener fires only once. Every setGraphData call
                // adds a fresh listener.
                columnGraph.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                removeTargetTextViews();
                drawTargetLabel();
            }
        });
    }

    private void drawTargetLabel()
    {
        int targetValue = (int) columnGraph.getTarget();
        // -1 is the value setGraphData passes when the target is off, so no label is added in that
        // case.
        if (targetValue != -1)
        {
            String pattern = GraphDefs.getFormatStr(0x0f, 0);
            DecimalFormat decimal = new DecimalFormat(pattern);
            String label = decimal.format(targetValue);

            float widthPixel = columnGraph.getTargetLineWidth();
            float y = columnGraph.valueToY(targetValue);
            // Shifts the label up by half the line width. For a line at y 200 with width 6, tvY is
            // 197.
            int tvY = (int) (y - widthPixel / 2);
            addTargetTextView(label, LinearLayout.LayoutParams.WRAP_CONTENT, tvY);
        }
    }
}
