/*
 * Builds its own titleless Dialog from a custom layout with two buttons and three message texts,
 * drawn in a typeface loaded from assets. Both buttons dismiss the dialog and clear the showing
 * flag on AppNotificationController. The positive button then calls the optional listener from
 * setPositiveListener. The settings button opens this app's details page in system settings.
 * onCreateDialog resolves the activity before bindViews, which needs it for the assets.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;

public class LocationPermissionSettingGuidanceDialog extends DialogFragment {

    public static final String TAG = "LocationPermissionSettingGuidanceDialog";
    private Button positiveButton;
    private Button settingsButton;

    private View.OnClickListener positiveListener = null;
    /**
     * Set in onCreateDialog from getActivity() or the fallback. bindViews and the settings handler
     * read it.
     */
    private Activity activity;

    /**
     * Needs activity to be set first, because the typeface is loaded from its assets. The font is
     * loaded again on each call.
     */
    private void bindViews(Dialog dialog) {
        positiveButton = dialog.findViewById(R.id.positive);
        settingsButton = dialog.findViewById(R.id.blt_permission_settings);

        TextView textView1 = dialog.findViewById(R.id.message_text_first);
        TextView textView2 = dialog.findViewById(R.id.message_text_second);
        TextView textView3 = dialog.findViewById(R.id.message_text_third);

        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
        textView1.setTypeface(typeFace);
        textView2.setTypeface(typeFace);
        textView3.setTypeface(typeFace);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        // Falls back to DashboardActivity.sInstance when the fragment has no activity yet.
        if (activity == null) {
            activity = DashboardActivity.sInstance;
        }
        // Uses the same style id that BaseAlertDialog.getTheme returns.
        final Dialog dialog = new Dialog(activity, 2132017662);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131558619);

        bindViews(dialog);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed and the flag cleared before the listener runs. The
                // listener receives the clicked button view.
                dialog.dismiss();
                AppNotificationController.getInstance().setDialogShowing(false);
                // Skipped when setPositiveListener has not been called, e.g. after the dialog
                // is recreated by the system.
                if (positiveListener != null) {
                    positiveListener.onClick(view);
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppNotificationController.getInstance().setDialogShowing(false);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds the same "package:" uri form that BackgroundRestrictionDialog builds by
                // string concatenation.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                // Started through the fragment rather than through the stored activity.
                startActivity(intent);
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
    }

    /**
     * Can be called before or after the dialog is built, since the click handler reads the field
     * only at click time.
     */
    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

}
