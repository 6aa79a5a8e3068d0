/*
 * Text view for day-of-week labels, styled with regular weight and a fixed size and line spacing
 * taken from dimension resources.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview.NextOCBaseTextView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

public class DayOfWeekTextView extends NextOCBaseTextView {
    public DayOfWeekTextView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }


    /**
     * Shares its size and spacing resources with the target label in this package.
     */
    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular, R.dimen.er_day_for_week_text_size, R.dimen.er_day_for_week_text_line_space);
    }
}
