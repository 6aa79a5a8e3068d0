/*
 * Uses the Body1 style unchanged for secondary messages.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

public class SecondaryMessageTextView extends Body1TextView {

    public SecondaryMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
