/*
 * Deprecated view that styles measured values in regular weight with the sub_value vertical and
 * land size resources. Its only constructor is protected.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * 測定数値に使用するフォントスタイル・サイズを反映させるTextView。
 */
@Deprecated
public class SubValueTextView extends NextOCBaseTextView {
    protected SubValueTextView() {
        super(null);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.sub_value_font_size_vertical, R.dimen.sub_value_font_size_land);
    }
}
