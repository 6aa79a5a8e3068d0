/*
 * Shows a fragment-hosted dialog that puts a caller-supplied battery text into its title, with a
 * confirm button and a do-not-show checkbox. onCreateDialog builds a plain Dialog from a layout,
 * binds the views and wires the confirm button, and onStart then widens the window. On confirm, a
 * checked box turns the controller's setting on, a fragment found under TAG is dismissed and
 * removed, and the optional callback runs.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.NearLowBatteryController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;

/**
 * dialog for Near Low Battery .<br>
 * <br>
 */
public class NearLowBatteryDialog extends DialogFragment {

    public static final String TAG = "NearLowBatteryDialog";

    BaseActivity.DialogCallback callback;
    private Activity activity;
    private CheckBox doNotShowCheckBox;
    private Button confirmButton;
    /**
     * Both values are fixed at construction and read when the dialog is built and confirmed.
     */
    private final String batteryText;
    private final NearLowBatteryController controller;

    /**
     * Construction
     *
     * @param activity Activity
     * @param batteryText batteryText
     * @param controller NearLowBatteryController
     * @param callback    callback
     */
    public NearLowBatteryDialog(Activity activity, String batteryText,
                                NearLowBatteryController controller, BaseActivity.DialogCallback callback) {
        // The activity may be null; onCreateDialog then falls back to DashboardActivity.sInstance.
        this.activity = activity;
        this.batteryText = batteryText;
        this.controller = controller;
        this.callback = callback;

    }

    /**
     * Binds view
     * @param view Dialog
     */
    private void bindViews(@NonNull Dialog view) {
        this.confirmButton = view.findViewById(R.id.confirmButton);
        this.doNotShowCheckBox = view.findViewById(R.id.doNotShow);
        // batteryText fills the format placeholder of the title resource. getResources works here
        // because bindViews runs from onCreateDialog, while the fragment is attached.
        String text = String.format(getResources().getString(2131952973), batteryText);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        titleTextView.setText(text);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The fallback is written back into the field, so the BaseActivity casts in the confirm
        // handler use the same activity.
        if (this.activity == null) {
            this.activity = DashboardActivity.sInstance;
        }
        Dialog dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(1);
        dialog.setContentView(2131558893);
        // Must follow setContentView, since the views are found in the dialog's content. It must
        // also precede the listener setup, which needs confirmButton.
        this.bindViews(dialog);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitTransaction")
            @Override
            public void onClick(View v) {
                // Only a checked box changes the setting, always to true. An unchecked box leaves
                // it as it was.
                if (doNotShowCheckBox.isChecked()) {
                    controller.setSettingEnabled(true);
                }

                FragmentTransaction transaction = ((BaseActivity) activity).getSupportFragmentManager().beginTransaction();
                // A fragment is found only if this dialog was added under TAG. Otherwise nothing
                // is dismissed here and only the callback runs.
                Fragment previousDialog = ((BaseActivity) activity).getSupportFragmentManager().findFragmentByTag(TAG);
                if (previousDialog != null) {
                    NearLowBatteryDialog dialog = (NearLowBatteryDialog) previousDialog;
                    dialog.dismiss();
                    transaction.remove(previousDialog).commit();
                }

                // The callback is optional, and it runs after the dismiss and remove steps.
                if (callback != null) {
                    callback.call();
                }


            }
        });
        return dialog;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Returns early when the dialog or its window does not exist yet, leaving the default
        // width.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        // The width is 90% of the screen width in pixels, truncated; for example, 1080 px gives
        // 972 px. The height keeps its current value.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = width;
        dialog.getWindow().setAttributes(layoutParams);
    }
}
