/*
 * Uses the Title3M medium style unchanged for primary messages.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

public class PrimaryMessageMTextView extends Title3MTextView {

    public PrimaryMessageMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
