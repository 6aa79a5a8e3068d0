/*
 * A small panel with a color icon, a title, and a first and second value with units, all taken
 * from one inflated binding. The getter overrides give the base class these views.
 * setSecondPointVisibility shows or removes the second value and unit together.
 * PanelSubSmallWithLevelView builds on it and adds a level container and indicator.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DashboardPanelSubSmallBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class PanelSubSmall extends DefaultPanelView
{
    private static final String TAG = DebugLog.makeLogTag(PanelSubSmall.class);

    /**
     * Assigned in initViews. All six getters read from it.
     */
    protected DashboardPanelSubSmallBinding binding;

    public PanelSubSmall(Context context)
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
        binding = DashboardPanelSubSmallBinding.inflate(LayoutInflater.from(context), this, true);
    }

    @Override
    protected ImageView getColorIconView()
    {
        return binding.imageView;
    }

    @Override
    protected TextView getIndexNameView()
    {
        return binding.titleText;
    }

    @Override
    protected void setSecondPointVisibility(boolean showDetail)
    {
        // Uses GONE rather than INVISIBLE, so a hidden second value frees its space and the first
        // value can take the row.
        int visibility = showDetail ? VISIBLE : GONE;
        View secondValueView = getSecondValueView();
        // Each view is null-checked because the getters can be overridden to return null. The two
        // views are handled independently.
        if (secondValueView != null)
        {
            secondValueView.setVisibility(visibility);
        }
        View secondUnitView = getSecondUnitView();
        if (secondUnitView != null)
        {
            secondUnitView.setVisibility(visibility);
        }
    }

    @Override
    protected TextView getFirstValueView()
    {
        return binding.textValueFirst;
    }

    @Override
    protected TextView getFirstUnitView()
    {
        return binding.unitTextFirst;
    }

    @Override
    protected TextView getSecondValueView()
    {
        return binding.textValueSecond;
    }

    @Override
    protected TextView getSecondUnitView()
    {
        return binding.unitTextSecond;
    }
}
