/*
 * Gives attention-message text the footnote style by inheriting FootnoteTextView unchanged, and
 * offers only the constructor used for XML inflation.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * サブメッセージ（注意喚起）で使用するフォントスタイル・サイズを反映させるTextView。
 */
public class AttentionWordTextView extends FootnoteTextView {
    public AttentionWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
