/*
 * Styles H2 headings with the MediumRegular weight and the h2 vertical and land size resources.
 * The base class reapplies this on construction and on every setText.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * H2のスタイルを反映させるTextView
 */
public class H2TextView extends NextOCBaseTextView {

    public H2TextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle(){
        UIUtil.applyFontStyle(this, UIUtil.Weight.MediumRegular,
                R.dimen.h2_font_size_vertical,
                R.dimen.h2_font_size_land);
    }
}
