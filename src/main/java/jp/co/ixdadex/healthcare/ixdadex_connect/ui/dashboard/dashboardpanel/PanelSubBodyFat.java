/*
 * A sub-part panel variant without the second row. linearLayoutSecond is set to GONE after the
 * parent has made it visible. When alpha[0] is present, it also fades linearLayoutFirst, applied
 * after the parent's own alpha handling.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;

public class PanelSubBodyFat extends PanelSubPartView
{
    public PanelSubBodyFat(Context context)
    {
        super(context);

    }

    @Override
    protected void initViews(Context context)
    {
        super.initViews(context);
        binding.linearLayoutSecond.setVisibility(GONE);
    }

    @Override
    public void setAlphaValue(float[] alpha)
    {
        super.setAlphaValue(alpha);

        if (alpha.length > 0)
        {
            binding.linearLayoutFirst.setAlpha(alpha[0]);
        }
    }
}
