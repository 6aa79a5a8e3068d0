/*
 * A title-less dialog that introduces reminders. Its close icon only dismisses it, and the action
 * button does whatever listener the caller installs.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class ReminderIntroductionDialog extends Dialog {
    private Button actionButton;

    public ReminderIntroductionDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.reminder_introduction_dialog);


        this.actionButton = (Button) findViewById(R.id.action_button);
        ((ImageView) findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the close icon briefly so a double tap does not dismiss twice.
                Utility.disableViewTemporarily(v);
                ReminderIntroductionDialog.this.dismiss();
            }
        });
    }

    /**
     * Call after construction. The action button has no handler until then, and it does not
     * dismiss the dialog by itself.
     */
    public void setActionListener(View.OnClickListener listener) {
        this.actionButton.setOnClickListener(listener);
    }
}
