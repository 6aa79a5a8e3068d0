/*
 * Uses the Body2 style unchanged for warning messages, with only the XML-inflation constructor.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 注意喚起に使用するフォントスタイル・サイズを反映させるTextView。
 */
public class WarningMessageTextView extends Body2TextView {
    public WarningMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
