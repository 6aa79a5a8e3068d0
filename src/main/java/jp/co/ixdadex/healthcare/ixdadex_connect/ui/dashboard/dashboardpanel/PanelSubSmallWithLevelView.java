/*
 * A small panel like PanelSubSmall that also reports a level container and a level indicator. It
 * inflates the same small layout in its own initViews without calling super. Every view getter
 * that PanelSubSmall defines is overridden here, so all of its views, including those used by the
 * inherited setSecondPointVisibility, come from this class's binding.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DashboardPanelSubSmallBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLevelView;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class PanelSubSmallWithLevelView extends PanelSubSmall
{
    private static final String TAG = DebugLog.makeLogTag(PanelSubSmallWithLevelView.class);
    /**
     * This field has the same name as PanelSubSmall's binding and hides it. Code in this class
     * reads this field, while code written in PanelSubSmall reads the parent's field directly.
     */
    protected DashboardPanelSubSmallBinding binding;

    public PanelSubSmallWithLevelView(Context context)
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
        // Does not call super.initViews, so the layout is inflated and attached only once, by this
        // call.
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
    protected LinearLayout getLevelContainer()
    {
        return binding.linearLayout;
    }

    @Override
    protected PanelLevelView getLevelIndicator()
    {
        return binding.levelView;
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
