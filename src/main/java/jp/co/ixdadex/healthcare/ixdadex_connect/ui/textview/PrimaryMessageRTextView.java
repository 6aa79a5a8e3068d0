/*
 * Uses the Title3R regular style unchanged for primary messages.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

public class PrimaryMessageRTextView extends Title3RTextView {

    public PrimaryMessageRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
