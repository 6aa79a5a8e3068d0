/*
 * General text field that does all its setup in setupStyle and leaves setupInput empty, so the
 * input type comes from XML or the defaults. Styling sets a regular font, text color, cursor color
 * and background tint, plus a cursor drawable from Android Q.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class OGSCEditView extends OGSCBaseEditView {

    public OGSCEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupStyle() {
        UIUtil.setFontStyle2(this, UIUtil.Weight.Regular, R.dimen.common_edittext_text_size, R.dimen.common_edittext_text_size);
        this.setTextColor(Utility.getColorValue(R.color.color_not_entered_text));
        try {
            // A failure here is printed, and the background tint and cursor drawable below are
            // still applied.
            EditTextTint.setCursorColor(this, ContextCompat.getColor(this.getContext(), R.color.color_text_box_cursor));
        } catch (EditTextTint.EditTextTintError e) {
            e.printStackTrace();
        }
        this.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.color_not_entered_text)));
        // Gated because setTextCursorDrawable requires API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextCursorDrawable(R.drawable.cursor);
        }
    }
}
