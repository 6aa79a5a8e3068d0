/*
 * Styles text for description images at the smaller desc_image_s size, in regular weight with
 * separate vertical and land resources. The base class reapplies this on every setText.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

public class DescriptionImageTextViewS extends NextOCBaseTextView {

    public DescriptionImageTextViewS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        super.applyTextStyle();
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.desc_image_font_size_s_vertical, R.dimen.desc_image_font_size_s_land);
    }
}
