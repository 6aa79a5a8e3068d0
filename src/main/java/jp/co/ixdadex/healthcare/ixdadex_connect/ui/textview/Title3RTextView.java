/*
 * Styles Title3R text in regular weight with the title3_r vertical and land size resources.
 * PrimaryMessageRTextView inherits it unchanged.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * Title3Rを反映させるTextView。
 */
public class Title3RTextView extends NextOCBaseTextView {

    public Title3RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.title3_r_font_size_vertical, R.dimen.title3_r_font_size_land);
    }
}
