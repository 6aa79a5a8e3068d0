/*
 * Styles card titles in medium weight with the card_title vertical and land size resources. The
 * base class reapplies this on every setText.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * カードタイトル表示に使用するフォントスタイル・サイズを反映させるTextView。
 */
public class CardTitleTextView extends NextOCBaseTextView {
    public CardTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Medium,
                R.dimen.card_title_vertical, R.dimen.card_title_land);
    }
}
