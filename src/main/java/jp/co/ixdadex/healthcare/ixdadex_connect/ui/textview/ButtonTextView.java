/*
 * Styles button labels in regular weight with the button size resources. Because the base class
 * reruns the hook on every setText, changing the label reapplies the style.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

public class ButtonTextView extends NextOCBaseTextView {

    public ButtonTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle(){
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.button_font_size_vertical,
                R.dimen.button_font_size_land);
    }
}
