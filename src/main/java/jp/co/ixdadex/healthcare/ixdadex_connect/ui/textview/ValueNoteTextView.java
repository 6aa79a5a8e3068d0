/*
 * Styles notes under values by passing a Medium and a Regular weight, plus the value_note vertical
 * and land sizes, to UIUtil.applyFontStyleForText. The base class reruns this on every setText.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * 数値下のメッセージに使用するフォントスタイル・サイズを反映させるTextView。
 */
public class ValueNoteTextView extends NextOCBaseTextView {

    public ValueNoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyleForText(this, UIUtil.Weight.Medium, UIUtil.Weight.Regular,
                R.dimen.value_note_font_size_vertical, R.dimen.value_note_font_size_land);
    }
}
