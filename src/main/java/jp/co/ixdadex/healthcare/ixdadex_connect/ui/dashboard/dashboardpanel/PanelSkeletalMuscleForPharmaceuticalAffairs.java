/*
 * A sub-part panel variant that shows only the first value. After the parent's setup it hides both
 * dividers. The second and third value and unit getters return null, and the third-point and
 * third-unit setters do nothing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.widget.TextView;

public class PanelSkeletalMuscleForPharmaceuticalAffairs extends PanelSubPartView {
    public PanelSkeletalMuscleForPharmaceuticalAffairs(Context context) {
        super(context);
    }

    @Override
    protected void initViews(Context context)
    {
        super.initViews(context);
        binding.dividerSecond.setVisibility(GONE);
        binding.dividerFirst.setVisibility(GONE);
    }

    @Override
    protected TextView getSecondValueView() {
        return null;
    }

    @Override
    protected TextView getSecondUnitView() {
        return null;
    }

    @Override
    protected TextView getThirdValueView() {
        return null;
    }

    @Override
    protected TextView getThirdUnitView() {
        return null;
    }

    /**
     * Left empty instead of calling super, so the parent never copies a third value's visibility
     * onto dividerFirst and that divider stays GONE.
     */
    @Override
    public void setThirdPoint(String second) {
    }


    @Override
    public void setThirdUnit(String second)
    {

    }

}
