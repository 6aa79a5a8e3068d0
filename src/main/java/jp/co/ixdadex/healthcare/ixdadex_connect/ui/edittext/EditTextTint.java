package jp.co.ixdadex.healthcare.ixdadex_connect.ui.edittext;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

/**
 * Tints the text cursor of an EditText. A failure is reported as EditTextTintError, which the
 * input views only log.
 */
public final class EditTextTint {

    private EditTextTint() {
    }

    public static void setCursorColor(EditText editText, int color) throws EditTextTintError {
        try {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                cursor = cursor.mutate();
                cursor.setTint(color);
                editText.setTextCursorDrawable(cursor);
            }
        } catch (RuntimeException e) {
            throw new EditTextTintError("Unable to tint the cursor", e);
        }
    }

    public static class EditTextTintError extends Exception {
        public EditTextTintError(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
