/*
 * Styles Title2 text in medium weight with the title2 vertical and land size resources.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

public class Title2TextView extends NextOCBaseTextView {

    protected Title2TextView() {
        super(null);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Medium,
                R.dimen.title2_font_size_vertical, R.dimen.title2_font_size_land);
    }
}
