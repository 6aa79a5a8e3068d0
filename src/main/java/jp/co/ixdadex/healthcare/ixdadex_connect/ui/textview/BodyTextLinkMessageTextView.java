/*
 * Shows link-style message text. It takes Body2 sizing from the parent, a blue text color, top and
 * horizontally centered gravity, and padding from the description-text margin resources. Both
 * hooks rerun on every setText, so color, gravity and padding are restored each time the text
 * changes.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class BodyTextLinkMessageTextView extends Body2TextView {

    public BodyTextLinkMessageTextView(Context context){
        super(context);
    }
    public BodyTextLinkMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTextStyle() {
        super.applyTextStyle();

        setTextColor(Utility.getColorValue(R.color.Blue_80));
    }

    @Override
    protected void applyLayout() {
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // getDimension returns a float pixel value, and the int cast truncates it; for example,
        // 12.8 becomes 12.
        int verticalPadding = (int)getResources().getDimension(R.dimen.fragment_contents_description_text_margin_vertical);
        int horizontalPadding = (int)getResources().getDimension(R.dimen.fragment_contents_description_text_margin_horizontal);
        // The horizontal value is used for both left and right, and the vertical value for both
        // top and bottom.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }
}
