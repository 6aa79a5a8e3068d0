/*
 * Styles unit labels by applying the inherited spinner style first and then a second light-weight
 * call with the body_data_unit size resources.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * 単位のスタイルを反映させるTextView
 */
public class BodyDataUnitTextView extends BodyDataSpinnerTextView {

    public BodyDataUnitTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle(){
        // The parent style is applied first and this call afterwards. Where both calls set the
        // same property, the unit values are the ones left in effect.
        super.applyTextStyle();
        UIUtil.applyFontStyle(this, UIUtil.Weight.Light,
                R.dimen.body_data_unit_font_size_vertical,
                R.dimen.body_data_unit_font_size_land);
    }
}
