/*
 * Label for a target value, styled like the day-of-week label but with a fixed red text color.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.NextOCBaseTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

public class TargetTextView extends NextOCBaseTextView {

    public TargetTextView(Context context) {
        super(context);
    }

    /**
     * Sets the color first, then applies the shared font style with the day-of-week size and line
     * spacing resources.
     */
    @Override
    protected void applyTextStyle() {
        setTextColor(0xFFC93C3C);
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular, R.dimen.er_day_for_week_text_size, R.dimen.er_day_for_week_text_line_space);
    }
}
