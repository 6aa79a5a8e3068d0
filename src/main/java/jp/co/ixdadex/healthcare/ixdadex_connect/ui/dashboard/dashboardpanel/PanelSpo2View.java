/*
 * A dashboard panel with a header, a primary and a secondary value with units, and a single-line
 * mini graph. initViews inflates the layout and inserts a SingleLineMiniGraph as row 0. The getter
 * overrides map the header icons, the mode icon, the date, the manual-input text and the value and
 * unit texts onto the binding. setGraphData copies the index list, updates the weekday row, pads
 * the list to seven points and redraws the graph.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DashboardPanelSpo2Binding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.SingleLineMiniGraph;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class PanelSpo2View extends DefaultPanelView
{
	private static final String TAG = DebugLog.makeLogTag(PanelSpo2View.class);

	protected DashboardPanelSpo2Binding binding;
	/**
	 * Created in initViews, inserted as row 0, and fed new points each time setGraphData runs.
	 */
	private SingleLineMiniGraph miniGraph;

	public PanelSpo2View(Context context)
	{
		super(context);
	}

	@Override
	protected String getPanelKey()
	{
		return TAG;
	}

	@Override
	protected void initViews(Context context)
	{
		binding = DashboardPanelSpo2Binding.inflate(LayoutInflater.from(context), this, true);
		miniGraph = new SingleLineMiniGraph(context);
		addRowView(miniGraph, 0);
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
	protected ImageView getIndexIconView()
	{
		return binding.header.firstIcon;
	}

	@Override
	protected ImageView getModeIconView()
	{
		return binding.header.fourthIcon;
	}

	@Override
	protected ImageView getColorIconView()
	{
		return binding.icon;
	}

	@Override
	protected TextView getDateView()
	{
		return binding.header.dateText;
	}

	@Override
	protected TextView getIndexNameView()
	{
		return binding.header.titleText;
	}

	@Override
	protected ImageView getBadgeView()
	{
		return binding.header.secondIcon;
	}

	@Override
	protected LinearLayout getFirstValueLayout()
	{
		return binding.header.leftContainer;
	}

	@Override
	protected LinearLayout getUnitLayout()
	{
		return binding.header.rightContainer;
	}

	@Override
	protected TextView getManualInputView()
	{
		return binding.header.secondDateText;
	}

	@Override
	protected TextView getFirstValueView()
	{
		return binding.valueText;
	}
	@Override
	protected TextView getFirstUnitView()
	{
		return binding.primaryUnitText;
	}

	@Override
	protected TextView getSecondValueView()
	{
		return binding.subtitleText;
	}

	@Override
	protected TextView getSecondUnitView()
	{
		return binding.secondaryUnitText;
	}

	@Override
	protected void setGraphData(DashboardPanelDispInfo dispInfo)
	{
		// Copies the list, so the padding below never changes the list that dispInfo holds.
		List<Float> valueList = new ArrayList<>(dispInfo.getIndexList());
		int valueSize = valueList.size();

		// Uses the size before padding, so the weekday row is told whether any real values exist
		// at all.
		updateDaysOfWeek(valueSize > 0, dispInfo);

		// Pads at the front with -1 up to seven entries, which moves the real values to the
		// right-hand end. For example, three values a, b, c become -1, -1, -1, -1, a, b, c. Lists
		// of seven or more values are left unchanged.
		if (valueSize < 7)
		{
			for (int i = 0; i < 7 - valueSize; i++)
			{
				valueList.add(0, -1f);
			}
		}

		// Passes the padded list with the fixed arguments -1, -1 and 100f. invalidate then
		// requests a redraw with the new data.
		miniGraph.setDataWithRange(valueList, -1, -1, 100f);
		miniGraph.invalidate();
	}
}
