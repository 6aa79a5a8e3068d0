/*
 * Deprecated view that styles body-part and value text in regular weight with the body_part_value
 * size resources. Its only constructor is protected, so instances come only from subclasses or
 * same-package code.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * 部位・数値に使用するフォントスタイル・サイズを反映させるTextView。
 */
@Deprecated
public class BodyPartValueTextView extends NextOCBaseTextView {
    protected BodyPartValueTextView() {
        super(null);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.body_part_value_vertical, R.dimen.body_part_value_land);
    }
}
