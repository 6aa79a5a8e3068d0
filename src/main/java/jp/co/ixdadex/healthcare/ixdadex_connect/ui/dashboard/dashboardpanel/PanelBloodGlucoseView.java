package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * The Panel blood glucose view.
 * Hides the graph and shows the second value view.
 */
public class PanelBloodGlucoseView extends PanelSingleValueView {
    private static final String logTag33 = DebugLog.describeClass(PanelBloodGlucoseView.class);

    /**
     * Instantiates a new Panel blood glucose view.
     *
     * @param context the application content
     */
    public PanelBloodGlucoseView(Context context) {
        super(context);
    }

    @Override
    protected TextView getSecondValueView() {
        return binding.noteText;
    }

    /**
     * No graph is shown for this panel. Instead, the second value text is made visible, and
     * getSecondValueView returns that text view.
     */
    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        binding.graphLayout.setVisibility(View.GONE);
        binding.noteText.setVisibility(View.VISIBLE);
    }
}
