/*
 * Dashboard panel for menstruation data. It inflates its own layout and hands header and content
 * views to DefaultPanelView through the getters, and it builds no graph of its own. bind runs the
 * base binding first, then calls setMenstruationInitPanel with a flag that is true when the value
 * text or the secondary text contains a hyphen.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DashboardPanelMenstruationBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class PanelMenstruationView extends DefaultPanelView {
    private static final String TAG = DebugLog.describeClass(PanelMenstruationView.class);
    /**
     * Set only by initViews; every getter dereferences it.
     */
    protected DashboardPanelMenstruationBinding binding;

    public PanelMenstruationView(Context context) {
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
        return binding.valueText;
    }

    @Override
    protected TextView getSecondUnitView() {
        return binding.primaryUnitText;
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
        // The first value goes into judgeText.
        return binding.judgeText;
    }

    @Override
    protected TextView getFirstUnitView() {
        // The first unit uses secondaryUnitText, while getSecondUnitView returns primaryUnitText.
        // Keep this pairing in mind when editing the layout.
        return binding.secondaryUnitText;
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
        super.bind(info);

        // Both strings are dereferenced without a null check, so DashboardPanelDispInfo must
        // supply non-null text for both.
        String lastData = info.getValueText();
        String dateInfo = info.getSecondaryText();

        // A "-" in either value means there is no data
        boolean isNotExisted = lastData.contains("-") || dateInfo.contains("-");

        // Uses contains, not equals: a hyphen anywhere in either string, as in "-" or "12-3", sets
        // the flag.
        setMenstruationInitPanel(isNotExisted);

    }

    @Override
    protected void initViews(Context context) {
        binding = DashboardPanelMenstruationBinding.inflate(LayoutInflater.from(context), this, true);
    }
    // ===========================================================
}
