/*
 * A DialogFragment that shows the symptom input guide with a single OK button. It cannot be
 * cancelled by the back key or a touch outside, so OK is the only way to close it. OK reports
 * BUTTON_POSITIVE to the listener given at construction, if there is one, and then dismisses.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class SymptomInputGuidfeDialogFragment extends DialogFragment {
    public static final String logTag = DebugLog.makeLogTag(SymptomInputGuidfeDialogFragment.class);
    /**
     * Listener for this instance; null when the system has recreated the fragment.
     */
    private DialogInterface.OnClickListener confirmListener;

    /**
     * Used when the system recreates the fragment. The listener is then null, and OK only
     * dismisses.
     */
    public SymptomInputGuidfeDialogFragment() {
        super();
    }

    public SymptomInputGuidfeDialogFragment(DialogInterface.OnClickListener listener) {
        super();
        confirmListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.symptom_guide_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Cancellation is turned off at both the fragment and the dialog level.
        setCancelable(false);

        Button okButton = (Button) dialog.findViewById(R.id.ok_button);
        okButton.setText(R.string.common_btn_ok);
        // Calls the listener before dismissing, so it still sees the dialog open.
        okButton.setOnClickListener((view) -> {
            if (confirmListener != null) {
                confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
            dialog.dismiss();
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Returns without resizing if the dialog has no window.
        if (dialog.getWindow() == null) {
            return;
        }
        // Makes the dialog 90% of the screen width; for example, 1080 px gives 972 px.
        int width = (int) ((double) (getResources().getDisplayMetrics().widthPixels) * 0.9);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * False before the dialog has been created and after it is gone, because getDialog() then
     * returns null.
     */
    public boolean isDialogShowing() {
        Dialog dialog = getDialog();
        return (dialog != null && dialog.isShowing());
    }

    /** Callers' name for isDialogShowing. */
    public boolean isShowing() {
        return isDialogShowing();
    }
}
