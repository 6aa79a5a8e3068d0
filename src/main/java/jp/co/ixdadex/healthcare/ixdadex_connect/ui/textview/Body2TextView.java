/*
 * Applies the Body2 regular-weight style through the base-class hook, which runs on construction
 * and on every setText. It also has a context-only constructor for creating the view in code,
 * which BodyTextLinkMessageTextView chains to. Several message views inherit this style unchanged.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * Body2のスタイルを反映させるTextView
 */
public class Body2TextView extends NextOCBaseTextView {

    public Body2TextView(Context context){
        super(context);
    }

    public Body2TextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle(){
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.body2_font_size_vertical,
                R.dimen.body2_font_size_land);
    }
}
