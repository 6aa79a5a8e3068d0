package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DashboardPanelSingleValueBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Panel showing one value and its unit. The index icon, date, name, badge and layouts come from
 * the included panelHeader; the colour icon, value and unit come from the panel body.
 */
public class PanelSingleValueView extends DefaultPanelView
{
	private static final String TAG = DebugLog.makeLogTag( PanelSingleValueView.class );
	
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
		// Inflated with attachToRoot true, so the layout becomes this view's child. Every getter
		// below reads this binding.
		binding = DashboardPanelSingleValueBinding.inflate(LayoutInflater.from(context), this, true);
	}

	@Override
	protected ImageView getIndexIconView()
	{
		return binding.panelHeader.indexIcon;
	}

	@Override
	protected ImageView getColorIconView()
	{
		return binding.colorIcon;
	}

	@Override
	protected TextView getDateView()
	{
		return binding.panelHeader.dateText;
	}

	@Override
	protected TextView getIndexNameView()
	{
		return binding.panelHeader.indexNameText;
	}

	@Override
	protected ImageView getBadgeView()
	{
		return binding.panelHeader.badgeIcon;
	}

	@Override
	protected LinearLayout getFirstValueLayout()
	{
		return binding.panelHeader.firstValueLayout;
	}

	@Override
	protected LinearLayout getUnitLayout()
	{
		return binding.panelHeader.unitLayout;
	}

	@Override
	protected TextView getFirstValueView()
	{
		return binding.firstValueText;
	}

	@Override
	protected TextView getFirstUnitView()
	{
		return binding.firstUnitText;
	}
}
