package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;

/**
 * Dialog for resetting an old reminder .<br>
 * <br>
 */
public class OldReminderResetDialog extends Dialog {
    private Button resetButton;

    /**
     * constructor
     * @param context
     */
    public OldReminderResetDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(2131558622);
        // The button is looked up after the content is set, so setResetClickListener works
        // straight after construction.
        this.resetButton = this.findViewById(R.id.button_ok);
    }

    /**
     * Set onClick listener for ok button.
     * @param resetClickListener
     */
    public void setResetClickListener(View.OnClickListener resetClickListener) {
        // The listener replaces any previous one and does not dismiss the dialog itself.
        this.resetButton.setOnClickListener(resetClickListener);
    }
}
