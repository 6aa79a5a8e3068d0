/*
 * A checked text view given the Body1 regular style once, at construction. It does not extend the
 * base class, so the style is not reapplied on setText and is applied even in the layout editor
 * preview.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

public class NextOCCheckedTextView extends AppCompatCheckedTextView {

    public NextOCCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultStyle();

    }

    private void applyDefaultStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.body1_font_size_vertical,
                R.dimen.body1_font_size_land);
    }

}
