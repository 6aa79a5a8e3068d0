/*
 * A panel that shows one value and its unit below a shared header. initViews inflates the layout
 * into this view. Each getter override then gives the base class one view from that binding: the
 * header icons, the date and title texts, the two header containers, and the value and unit texts.
 * PanelStepsView reuses the same binding to add a column graph.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DashboardPanelSingleValueBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class PanelSingleValueView extends DefaultPanelView
{
	private static final String TAG = DebugLog.makeLogTag( PanelSingleValueView.class );
	
	/**
	 * Set only in initViews. Every getter reads through it, so none of them may be called before
	 * initViews has run.
	 */
	protected DashboardPanelSingleValueBinding binding;

	public PanelSingleValueView(Context context)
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
		// attachToParent is true, so the layout's root becomes a child of this panel and no
		// separate addView call is needed.
		binding = DashboardPanelSingleValueBinding.inflate(LayoutInflater.from(context), this, true);
	}

	@Override
	protected ImageView getIndexIconView()
	{
		return binding.header.firstIcon;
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
	protected TextView getFirstValueView()
	{
		return binding.valueText;
	}

	@Override
	protected TextView getFirstUnitView()
	{
		return binding.unitText;
	}
}
