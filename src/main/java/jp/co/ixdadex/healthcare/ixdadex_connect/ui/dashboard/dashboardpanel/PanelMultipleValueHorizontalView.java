/*
 * Dashboard panel that inflates DashboardPanelMultipleValueHorizontalBinding and only maps its
 * header and content views onto the DefaultPanelView getters. All display logic comes from the
 * base class. bind adds nothing to the base binding, and no graph is created.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DashboardPanelMultipleValueHorizontalBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class PanelMultipleValueHorizontalView extends DefaultPanelView {

    private static final String TAG = DebugLog.describeClass(PanelMultipleValueHorizontalView.class);
    /**
     * Assigned in initViews, and every getter reads it.
     */
    protected DashboardPanelMultipleValueHorizontalBinding binding;

    public PanelMultipleValueHorizontalView(Context context) {
        super(context);
    }

    // ========== [Member View Getter] ==========
    @Override
    protected LinearLayout getFirstValueLayout() {
        return binding.header.leftContainer;
    }

    @Override
    protected ImageView getColorIconView() {
        return binding.icon;
    }

    @Override
    protected TextView getSecondValueView() {
        // The second value goes into subtitleText and its unit into secondaryUnitText.
        return binding.subtitleText;
    }

    @Override
    protected TextView getSecondUnitView() {
        return binding.secondaryUnitText;
    }

    @Override
    protected String getPanelKey() {
        return TAG;
    }

    @Override
    protected TextView getDateView() {
        return binding.header.dateText;
    }

    @Override
    protected TextView getFirstValueView() {
        // The first value uses the content titleText, a different view from the header titleText
        // returned by getIndexNameView.
        return binding.titleText;
    }

    @Override
    protected TextView getFirstUnitView() {
        return binding.primaryUnitText;
    }

    @Override
    protected ImageView getBadgeView() {
        return binding.header.secondIcon;
    }

    @Override
    protected ImageView getIndexIconView() {
        return binding.header.firstIcon;
    }

    @Override
    protected LinearLayout getUnitLayout() {
        return binding.header.rightContainer;
    }

    @Override
    protected TextView getIndexNameView() {
        return binding.header.titleText;
    }
    // ==========================================

    // ========== [Initialization & Life Cycle Methods] ==========
    @Override
    public void bind(DashboardPanelDispInfo info) {
        // Overrides without adding behaviour, so the result is the same as the inherited bind.
        super.bind(info);
    }

    @Override
    protected void initViews(Context context) {
        // Inflated attached to this panel. Unlike PanelEcgView, no graph row is added afterwards.
        binding = DashboardPanelMultipleValueHorizontalBinding.inflate(LayoutInflater.from(context), this, true);
    }
    // ===========================================================
}
