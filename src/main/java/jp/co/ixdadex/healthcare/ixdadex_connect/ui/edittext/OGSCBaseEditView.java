/*
 * Base EditText whose constructor calls the setupStyle hook and then setupInput. Overrides run
 * during construction, so they must not depend on subclass fields.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OGSCBaseEditView extends AppCompatEditText {

    public OGSCBaseEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupStyle();
        setupInput();
    }

    protected void setupStyle() {}
    protected void setupInput() {}
}
