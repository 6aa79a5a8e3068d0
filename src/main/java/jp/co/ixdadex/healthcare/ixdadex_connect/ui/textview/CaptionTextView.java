/*
 * Styles caption text in regular weight with the caption vertical and land size resources. The
 * base class applies this at construction and again on each setText.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * Captionのスタイルを反映させるTextView
 */
public class CaptionTextView extends NextOCBaseTextView {
    public CaptionTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle(){
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.caption_font_size_vertical,
                R.dimen.caption_font_size_land);
    }
}
