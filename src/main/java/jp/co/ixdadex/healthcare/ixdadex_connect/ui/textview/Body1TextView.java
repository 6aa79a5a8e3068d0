/*
 * Applies the Body1 regular-weight style with the body1 vertical and land size resources. The base
 * class runs this hook on construction and again after every setText, so the style is reapplied on
 * each text change. SecondaryMessageTextView inherits this style unchanged.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * Body1のスタイルを反映させるTextView
 */
public class Body1TextView extends NextOCBaseTextView {

    public Body1TextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle(){
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.body1_font_size_vertical,
                R.dimen.body1_font_size_land);
    }
}
