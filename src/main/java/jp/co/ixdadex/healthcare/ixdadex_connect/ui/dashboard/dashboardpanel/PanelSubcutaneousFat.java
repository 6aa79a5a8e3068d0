/*
 * A sub-part panel variant that shows only the first value. After the parent's setup it hides both
 * dividers, its second and third value and unit getters return null, and the third-point and
 * third-unit setters are no-ops. When the panel is locked, the first unit text is also hidden.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;

public class PanelSubcutaneousFat extends PanelSubPartView
{
    public PanelSubcutaneousFat(Context context)
    {
        super(context);
    }

    @Override
    protected void initViews(Context context)
    {
        super.initViews(context);
        this.binding.dividerSecond.setVisibility(GONE);
        this.binding.dividerFirst.setVisibility(GONE);
    }

    @Override
    protected TextView getSecondValueView()
    {
        return null;
    }

    @Override
    protected TextView getSecondUnitView()
    {
        return null;
    }

    @Override
    protected TextView getThirdValueView()
    {
        return null;
    }

    @Override
    protected TextView getThirdUnitView()
    {
        return null;
    }

    /**
     * Left empty instead of calling super, so dividerFirst is never synced to a third value and
     * stays GONE.
     */
    @Override
    public void setThirdPoint(String second)
    {

    }


    @Override
    public void setThirdUnit(String second)
    {

    }

    @Override
    public void bind(DashboardPanelDispInfo paramDashboardPanelDispInfo)
    {
        super.bind(paramDashboardPanelDispInfo);
        // Runs after super.bind, so locked data leaves the first unit INVISIBLE whatever the
        // parent set on it.
        this.binding.unitTextFirst.setVisibility(paramDashboardPanelDispInfo.isLocked() ? INVISIBLE : VISIBLE);
    }
}
