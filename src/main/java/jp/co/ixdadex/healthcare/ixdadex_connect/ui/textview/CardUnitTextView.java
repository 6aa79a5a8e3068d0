/*
 * Styles card unit text by passing a Medium and a Regular weight, plus the card_unit vertical and
 * land sizes, to UIUtil.applyFontStyleForText. The base class reruns this on every setText.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * カード単位表示に使用するフォントスタイル・サイズを反映させるTextView。
 */
public class CardUnitTextView extends NextOCBaseTextView {

    public CardUnitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyleForText(this, UIUtil.Weight.Medium, UIUtil.Weight.Regular,
                R.dimen.card_unit_size_vertical, R.dimen.card_unit_size_land);
    }
}
