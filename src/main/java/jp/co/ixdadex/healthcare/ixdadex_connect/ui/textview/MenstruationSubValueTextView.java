/*
 * Styles period and cycle values, choosing the size for each text inside setText instead of in
 * applyTextStyle.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.util.TypedValue;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * 期間・周期表示に使用するフォントスタイル・サイズを反映させるTextView。
 */
public class MenstruationSubValueTextView extends NextOCBaseTextView {
    protected MenstruationSubValueTextView() {
        super(null);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // 3文字を超える場合は専用のサイズにする
        if (text != null && text.length() > 3) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.menstruation_sub_value_font_over_size_vertical));
        } else {
            UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                    R.dimen.sub_value_font_size_vertical, R.dimen.sub_value_font_size_land);
        }

        super.setText(text, type);
    }
}
