/*
 * Styles the card's measured body-part label. It joins three string resources in left, arm, right
 * order with no separators, then passes that string, a Medium and a Regular weight, and the
 * vertical size resource for both size arguments to UIUtil.applyFontStyleForString. The base class
 * reruns this on every setText.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * カード測定部位表示に使用するフォントスタイル・サイズを反映させるTextView。
 */
public class CardBodyPartTextView extends NextOCBaseTextView {
    public CardBodyPartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyleForString(this,
                getResources().getString(R.string.IDMH_CARD_BP_PART_left)
                + getResources().getString(R.string.IDMH_CARD_BP_PART_Arm)
                + getResources().getString(R.string.IDMH_CARD_BP_PART_right),
                UIUtil.Weight.Medium, UIUtil.Weight.Regular,
                R.dimen.card_body_part_size_vertical, R.dimen.card_body_part_size_vertical);
    }
}
