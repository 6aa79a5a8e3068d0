/*
 * Styles Title1 text in medium weight with the title1 vertical and land size resources. Its only
 * constructor is protected.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * Title1のスタイルを反映させるTextView。
 */
public class Title1TextView extends NextOCBaseTextView {
    protected Title1TextView() {
        super(null);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Medium,
                R.dimen.title1_font_size_vertical, R.dimen.title1_font_size_land);
    }
}
