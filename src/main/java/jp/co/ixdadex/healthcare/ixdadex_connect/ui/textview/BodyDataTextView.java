/*
 * Styles data values in medium weight with the body_data_value size resources, and gives the view
 * the neutral button background through applyLayout.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * BodyDataのスタイルを反映させるTextView
 */
public class BodyDataTextView extends NextOCBaseTextView {

    public BodyDataTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle(){
        UIUtil.applyFontStyle(this, UIUtil.Weight.Medium,
                R.dimen.body_data_value_font_size_vertical,
                R.dimen.body_data_value_font_size_land);
    }

    /**
     * This runs on every setText as well as at construction. Any background set elsewhere is
     * therefore replaced with bg_button_neutral the next time the text changes.
     */
    @Override
    protected void applyLayout() {
        setBackgroundResource(R.drawable.bg_button_neutral);
    }
}
