/*
 * Uses the Body2 style unchanged for snippet messages, with only the XML-inflation constructor.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * スニペットメッセージで使用するフォントスタイル・サイズを反映させるTextView。
 */
public class SnippetTextView extends Body2TextView {

    public SnippetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
