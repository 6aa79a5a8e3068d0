/*
 * A PanelView variant that supplies no child views. Every view and layout accessor returns null,
 * and initViews and setGraphData do nothing. Only getPanelKey and getDefaultText return values:
 * getPanelKey returns this class's DebugLog description, and getDefaultText returns PanelUtils
 * placeholder text for the inherited indexCode.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLevelView;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;

/**
 * The Default panel view.
 * Returns null for all view accessors.
 */
public class DefaultPanelView extends PanelView {

    /**
     * This string is both the log tag and the value returned by getPanelKey.
     */
    private final String logTag = DebugLog.describeClass(DefaultPanelView.class);

    public DefaultPanelView(Context context) {
        super(context);
    }

    @Override
    protected LinearLayout getFirstValueLayout() {
        return null;
    }

    @Override
    protected TextView getManualInputView() {
        return null;
    }

    @Override
    protected LinearLayout getWeekdayLayout() {
        return null;
    }

    @Override
    protected LinearLayout getGraphContainer() {
        return null;
    }

    @Override
    protected void setGraphData(DashboardPanelDispInfo panelDispInfo) {
        // No graph for default panel
    }

    @Override
    protected ImageView getModeIconView() {
        return null;
    }

    @Override
    protected ImageView getColorIconView() {
        return null;
    }

    @Override
    protected LinearLayout getLevelContainer() {
        return null;
    }

    @Override
    protected PanelLevelView getLevelIndicator() {
        return null;
    }

    @Override
    protected TextView getFirstPointView() {
        return null;
    }

    @Override
    protected TextView getThirdPointView() {
        return null;
    }

    @Override
    protected TextView getSecondPointView() {
        return null;
    }

    @Override
    protected TextView getSecondValueView() {
        return null;
    }

    @Override
    protected TextView getSecondUnitView() {
        return null;
    }

    /**
     * The key is the same for every instance of this class, because it comes from the class
     * description and not from any instance data.
     */
    @Override
    protected String getPanelKey() {
        return logTag;
    }

    @Override
    protected TextView getDateView() {
        return null;
    }

    /**
     * indexCode is inherited from PanelView. The placeholder therefore depends on the index the
     * panel was set up for.
     */
    @Override
    protected String getDefaultText() {
        return PanelUtils.getPlaceholderText(indexCode);
    }

    @Override
    protected TextView getFirstValueView() {
        return null;
    }

    @Override
    protected TextView getFirstUnitView() {
        return null;
    }

    @Override
    protected TextView getThirdValueView() {
        return null;
    }

    @Override
    protected ImageView getHealthConnectIconView() {
        return null;
    }

    @Override
    protected TextView getThirdUnitView() {
        return null;
    }

    @Override
    protected ImageView getBadgeView() {
        return null;
    }

    @Override
    protected ImageView getIndexIconView() {
        return null;
    }

    @Override
    protected LinearLayout getUnitLayout() {
        return null;
    }

    @Override
    protected TextView getIndexNameView() {
        return null;
    }

    @Override
    protected void initViews(Context context) {
        // No views to initialize
    }
}
