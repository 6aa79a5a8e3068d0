/*
 * Styles selection items in light weight with the body_data size resources, and the base class
 * reapplies this on every setText. BodyDataUnitTextView extends this class and applies its own
 * unit sizes after this style.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * 選択項目のスタイルを反映させるTextView
 */
public class BodyDataSpinnerTextView extends NextOCBaseTextView {

    public BodyDataSpinnerTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle(){
        UIUtil.applyFontStyle(this, UIUtil.Weight.Light,
                R.dimen.body_data_font_size_vertical,
                R.dimen.body_data_font_size_land);
    }
}
