/*
 * Deprecated view that styles latest values in regular weight with the latest_value size
 * resources. Its only constructor is protected.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;

/**
 * 最新値に使用するフォントスタイル・サイズを反映させるTextView。
 */
@Deprecated
public class LatestValueTextView extends NextOCBaseTextView {
    protected LatestValueTextView() {
        super(null);
    }

    @Override
    protected void applyTextStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Regular,
                R.dimen.latest_value_vertical, R.dimen.latest_value_land);
    }
}
