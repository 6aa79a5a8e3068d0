/*
 * A composite panel with a title, a first value, three point texts, and four level indicators: one
 * in the first level container and three in the second row. initViews inflates the layout and
 * fills the fixed body labels and the unit label. It then hides the level areas until data
 * arrives. bind records the lock state in hideDetails before delegating. updateLevel and
 * updateDetailVisibility read that flag to choose the indicator style and to hide the point texts.
 * setLvValues and updateLevel both change the visibility of the second row and its indicators, so
 * the result depends on which of them runs last.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Optional;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DashboardPanelSubPartBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.PanelLevelView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class PanelSubPartView extends DefaultPanelView
{
    private static final String TAG = DebugLog.makeLogTag(PanelSubPartView.class);

    protected DashboardPanelSubPartBinding binding;
    /**
     * Mirrors isLocked() of the most recently bound data. It selects setType3 over setType4 for
     * the three row indicators and hides the detail texts.
     */
    private boolean hideDetails = false;

    public PanelSubPartView(Context context)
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
        binding = DashboardPanelSubPartBinding.inflate(LayoutInflater.from(context), this, true);
        binding.linearLayoutSecond.setVisibility(VISIBLE);

        // Each body label gets a string resource passed through PanelUtils.formatPanelName.
        binding.bodyTextFirst.setText(PanelUtils.formatPanelName(getResources().getString(R.string.IDS_BSI_BODY_FAT_WIRELESS)));
        binding.bodyTextSecond.setText(PanelUtils.formatPanelName(getResources().getString(R.string.IDS_BSI_BODY_FAT)));
        binding.bodyTextThird.setText(PanelUtils.formatPanelName(getResources().getString(R.string.IDS_BSI_BODY_FAT_WIRED)));

        // The unit for the second row comes from the UnitFigures entry found by this fixed flag,
        // and its name resource is shown in unitTextSecond.
        UnitFigures unitFigure = UnitFigures.findUnitFigureByFlag(61584);
        binding.unitTextSecond.setText(unitFigure.getNameResId());

        // INVISIBLE rather than GONE, so these views keep their space until later calls show them.
        binding.linearLayoutFirst.setVisibility(INVISIBLE);
        binding.levelViewSecond.setVisibility(INVISIBLE);
        binding.levelViewThird.setVisibility(INVISIBLE);
        binding.levelViewFourth.setVisibility(INVISIBLE);
    }

    @Override
    public void onDimensionsChanged(int width, int height)
    {
        ViewGroup.LayoutParams layoutParams = binding.frameLayout.getLayoutParams();
        // A height of exactly 3 selects the full-size comment area dimension. Every other height,
        // including 1 and 2, gets the mid-size one. width is not used.
        if (height == 3)
        {
            layoutParams.height = Utility.getPixelDimension(getContext(), R.dimen.dashboard_full_sub_part_comment_area_height);
        }
        else
        {
            layoutParams.height = Utility.getPixelDimension(getContext(), R.dimen.dashboard_mid_sub_part_comment_area_height);
        }
        // The params object is reassigned and then requestLayout is called, so the new height
        // takes effect on the next layout pass.
        binding.frameLayout.setLayoutParams(layoutParams);
        binding.frameLayout.invalidate();
        binding.frameLayout.requestLayout();
    }

    @Override
    protected ImageView getColorIconView()
    {
        return binding.imageView;
    }

    @Override
    protected LinearLayout getLevelContainer()
    {
        return binding.linearLayoutFirst;
    }

    @Override
    protected PanelLevelView getLevelIndicator()
    {
        return binding.levelViewFirst;
    }

    @Override
    protected TextView getFirstPointView()
    {
        return binding.textValueFirst;
    }

    @Override
    protected TextView getThirdPointView()
    {
        return binding.textValueThird;
    }

    @Override
    protected TextView getSecondPointView()
    {
        return binding.textValueSecond;
    }

    @Override
    protected TextView getIndexNameView()
    {
        return binding.titleText;
    }

    @Override
    protected TextView getFirstValueView()
    {
        return binding.textViewFirst;
    }

    @Override
    protected TextView getFirstUnitView()
    {
        return binding.unitTextFirst;
    }

    @Override
    protected TextView getSecondValueView()
    {
        return binding.textValueFourth;
    }

    @Override
    protected TextView getSecondUnitView()
    {
        return binding.unitTextThird;
    }

    @Override
    protected TextView getThirdValueView()
    {
        return binding.textValueFifth;
    }

    @Override
    protected TextView getThirdUnitView()
    {
        return binding.unitTextFourth;
    }

    @Override
    public void updateLevel(int cuffChecked, int targetLevel, boolean isBodyFatDetailChecked, boolean isSkeletalMuscleLevelChecked)
    {
        // The first indicator's style depends only on the skeletal-muscle flag. targetLevel is
        // passed through unchanged.
        if (isSkeletalMuscleLevelChecked)
        {
            binding.levelViewFirst.setType2(targetLevel);
        }
        else
        {
            binding.levelViewFirst.setType1(targetLevel);
        }

        // A locked panel draws the three row indicators with type 3, and an unlocked panel with
        // type 4.
        if (hideDetails)
        {
            binding.levelViewSecond.setType3(targetLevel);
            binding.levelViewThird.setType3(targetLevel);
            binding.levelViewFourth.setType3(targetLevel);
        }
        else
        {
            binding.levelViewSecond.setType4(targetLevel);
            binding.levelViewThird.setType4(targetLevel);
            binding.levelViewFourth.setType4(targetLevel);
        }
        // With body-fat detail checked and a positive cuffChecked, the first container is hidden
        // and the second row is shown. Its indicators start hidden so that setLvValues can reveal
        // them one by one. If detail is unchecked but cuffChecked is positive, visibility is left
        // as it was.
        if (isBodyFatDetailChecked && cuffChecked > 0)
        {
            binding.linearLayoutFirst.setVisibility(INVISIBLE);
            binding.linearLayoutSecond.setVisibility(VISIBLE);
            binding.levelViewSecond.setVisibility(INVISIBLE);
            binding.levelViewThird.setVisibility(INVISIBLE);
            binding.levelViewFourth.setVisibility(INVISIBLE);
        }
        else
        {
            // A cuffChecked of zero or less removes the second row entirely with GONE, whatever
            // the detail flag is.
            if (cuffChecked <= 0)
            {
                binding.linearLayoutSecond.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setLvValues(ArrayList<Long> valueList)
    {
        // Acts only on a non-null list of exactly four entries. Index 0 is ignored here, and
        // indices 1 to 3 feed the three row indicators in order. Any other size leaves the views
        // untouched.
        if (valueList != null && valueList.size() == 4)
        {
            binding.linearLayoutSecond.setVisibility(VISIBLE);

            setLevelView(binding.levelViewSecond, valueList.get(1));
            setLevelView(binding.levelViewThird, valueList.get(2));
            setLevelView(binding.levelViewFourth, valueList.get(3));
        }
    }

    private void setLevelView(PanelLevelView levelView, long level)
    {
        // A positive level is shown as is. Integer.MIN_VALUE, widened to long, is shown as level
        // 0. Zero and every other negative value hide the view and set level -1. For example, [x,
        // 3, Integer.MIN_VALUE, 0] shows 3, shows 0, and hides the last indicator.
        if (level > 0)
        {
            levelView.setVisibility(VISIBLE);
            levelView.setLevel(level);
        }
        else if (level == Integer.MIN_VALUE)
        {
            levelView.setVisibility(VISIBLE);
            levelView.setLevel(0);
        }
        else
        {
            levelView.setVisibility(INVISIBLE);
            levelView.setLevel(-1L);
        }
    }

    @Override
    public void setAlphaValue(float[] alpha)
    {
        super.setAlphaValue(alpha);

        // Index 4 is read only when the array has at least five entries. That one value fades all
        // three row indicators and the second unit label.
        if (alpha.length > 4)
        {
            binding.levelViewSecond.setAlpha(alpha[4]);
            binding.levelViewThird.setAlpha(alpha[4]);
            binding.levelViewFourth.setAlpha(alpha[4]);

            binding.unitTextSecond.setAlpha(alpha[4]);
        }
    }

    @Override
    public void bind(DashboardPanelDispInfo data)
    {
        // Set before super.bind, so any override reached during binding already sees the new lock
        // state.
        hideDetails = data.isLocked();
        super.bind(data);
        // Runs after super.bind, so its visibility is what remains on these four views once
        // binding finishes.
        updateDetailVisibility();
    }

    @Override
    public void setThirdPoint(String second)
    {
        super.setThirdPoint(second);
        // getThirdValueView may be null in subclasses. When it is not, dividerFirst copies its
        // visibility, so the divider appears only next to a shown third value.
        Optional.ofNullable(getThirdValueView())
                .ifPresent(thirdValue -> {
                    syncLabelVisibility(thirdValue);});
    }
    private void syncLabelVisibility(TextView thirdValue)
    {
        binding.dividerFirst.setVisibility(thirdValue.getVisibility());
    }
    private void updateDetailVisibility()
    {
        // Uses INVISIBLE rather than GONE, so a locked panel keeps the same layout and only blanks
        // the detail texts.
        int visibility = hideDetails ? INVISIBLE : VISIBLE;
        binding.textValueFirst.setVisibility(visibility);
        binding.textValueSecond.setVisibility(visibility);
        binding.textValueThird.setVisibility(visibility);
        binding.unitTextSecond.setVisibility(visibility);
    }
}
