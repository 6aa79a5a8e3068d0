/*
 * Styles Title3M text in medium weight, passing the title3_m vertical size resource for both size
 * arguments. It also has a context-only constructor for creating the view in code, and
 * PrimaryMessageMTextView extends it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * Title3Mを反映させるTextView。
 */
public class Title3MTextView extends NextOCBaseTextView {

    public Title3MTextView(Context context){
        super(context);
    }

    public Title3MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Medium,
                R.dimen.title3_m_font_size_vertical, R.dimen.title3_m_font_size_vertical);
    }
}
