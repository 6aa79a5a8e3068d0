/*
 * Styles footnote text such as notes and alerts in regular weight with the footnote vertical and
 * land size resources. AttentionWordTextView inherits this style unchanged.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * Footnoteのスタイルを反映させるTextView
 * <p> 注釈、アラートなど
 */
public class FootnoteTextView extends NextOCBaseTextView {

    public FootnoteTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle(){
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.footnote_font_size_vertical,
                R.dimen.footnote_font_size_land);
    }
}
