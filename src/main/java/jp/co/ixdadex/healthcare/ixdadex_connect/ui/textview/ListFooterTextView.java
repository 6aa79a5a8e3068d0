/*
 * Styles list footer text in regular weight, reusing the footnote vertical and land size
 * resources. Its only constructor is protected.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * リストフッターで使用するフォントスタイル・サイズを反映させるTextView。
 */
public class ListFooterTextView extends NextOCBaseTextView {
    protected ListFooterTextView() {
        super(null);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.footnote_font_size_vertical, R.dimen.footnote_font_size_land);
    }
}
