/*
 * Styles text shown alongside description images in regular weight with the desc_image vertical
 * and land size resources. This is applied at construction and reapplied by the base class on each
 * setText.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * 補足画像に合わせたスタイルを反映させるTextView
 */
public class DescriptionImageTextView extends NextOCBaseTextView {

    public DescriptionImageTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        super.applyTextStyle();
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.desc_image_font_size_vertical,
                R.dimen.desc_image_font_size_land);
    }
}
