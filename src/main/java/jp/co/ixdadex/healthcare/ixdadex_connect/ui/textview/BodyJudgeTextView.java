/*
 * Styles judgment text in regular weight. The card_body vertical size resource is passed for both
 * size arguments, so no separate land resource is involved, and the base class reapplies this on
 * every setText.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * 判定に使用するフォントスタイル・サイズを反映させるTextView。
 */
public class BodyJudgeTextView extends NextOCBaseTextView {
    public BodyJudgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.card_body_size_vertical, R.dimen.card_body_size_vertical);
    }
}
