/*
 * Numeric field for body measurements; the base constructor runs setupStyle and then setupInput.
 * Styling sets a medium font, a not-entered text color and a cursor color. Input setup
 * right-aligns the text, sets a width of 4 ems, accepts decimal numbers and tints the underline.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class EditTextBodyData extends OGSCBaseEditView {

    public EditTextBodyData(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupStyle() {
        UIUtil.applyFontStyle(this, UIUtil.Weight.Medium, R.dimen.common_inputview_text_size, R.dimen.common_inputview_text_height);
        this.setTextColor(Utility.getColorValue(R.color.color_not_entered_text));
        try {
            // If tinting the cursor fails, the error is only printed and the rest of the styling
            // still applies.
            EditTextTint.setCursorColor(this, ContextCompat.getColor(this.getContext(), R.color.color_text_box_cursor));
        } catch (EditTextTint.EditTextTintError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupInput() {
        this.setGravity(Gravity.END);
        this.setEms(4);
        // Accepts digits and a decimal point; no sign flag is set.
        this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.color_not_entered_text)));
        // setTextCursorDrawable exists only from API 29 (Q), so older devices keep the cursor
        // color set in setupStyle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextCursorDrawable(R.drawable.cursor);
        }
    }
}
