/*
 * Styles card date text in regular weight, passing the card_date_body vertical size resource for
 * both size arguments. The base class reapplies this on construction and on every setText.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * カード日付表示に使用するフォントスタイル・サイズを反映させるTextView。
 */
public class CardDateTextView extends NextOCBaseTextView {
    public CardDateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.card_date_body_size_vertical, R.dimen.card_date_body_size_vertical);
    }
}
