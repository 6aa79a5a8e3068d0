/*
 * Shows a title-less confirmation dialog whose message, picture and width depend on whether
 * cautionType is 41 or any other value. onCreateDialog builds the dialog from a layout and sizes
 * its window from the display's real size. It wires the confirm button to onConfirmClicked, which
 * saves the checkbox choice through SettingManager and then calls forward into the host activity.
 * For types other than 41, a one-shot layout listener compares the dialog's height with
 * requiredHeight and tightens the image and checkbox spacing, so setRequiredHeight should be
 * called before the dialog is laid out.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudServiceAppealActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.EcgMeasurementInfoActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;

public class EcgRotationCautionTutorialFragment extends DialogFragment {
    public static final String TAG = EcgRotationCautionTutorialFragment.class.getSimpleName();
    /**
     * Host activity, captured in onCreateDialog with DashboardActivity.sInstance as the fallback
     * when getActivity() is null; it serves both for resources and for the forward calls on
     * confirm.
     */
    private Activity activity;
    private TextView messageText;
    private ImageView imageView;
    private CheckBox checkBox;
    private Button button;
    /**
     * Selects every branch in this class: 41 takes one path and any other value takes the other.
     */
    private int cautionType;
    /**
     * Pixel threshold read by the layout listener; stays 0 unless setRequiredHeight is called.
     */
    private int requiredHeight;

    public EcgRotationCautionTutorialFragment(int cautionType) {
        this.cautionType = cautionType;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only type 41 with a DashboardActivity host clears that activity's showing flag; other
        // cases cancel with no extra action.
        if (cautionType == 41 && activity instanceof DashboardActivity) {
            ((DashboardActivity)activity).setRotationCautionShowing(false);
        }
    }

    private void onConfirmClicked(View view) {
        // A checked box stores a hide flag, and which setting receives it depends on the type.
        if (checkBox.isChecked()) {
            if (cautionType == 41) {
                SettingManager.getInstance().setEcgRotationCautionHidden(activity, true);
            } else {
                SettingManager.getInstance().setEcgMeasurementRotationCautionHidden(activity, true);
            }
        }
        // Type 41 moves on to ECG only when the host is a DashboardActivity or
        // CloudServiceAppealActivity, and does nothing for any other host; every other type casts
        // the host to EcgMeasurementInfoActivity, so that activity must be the host.
        if (cautionType == 41) {
            if (activity instanceof DashboardActivity) {
                ((DashboardActivity) activity).moveToEcg();
            } else if (activity instanceof CloudServiceAppealActivity) {
                ((CloudServiceAppealActivity) activity).moveToEcg();
            }
        } else {
            ((EcgMeasurementInfoActivity) activity).completeMeasurement();
        }
    }

    /**
     * Stores the height in pixels that the dialog must reach before the compact image spacing is
     * applied.
     */
    public void setRequiredHeight(int height) {
        this.requiredHeight = height;
    }

    /**
     * Scales by screen density; for example, 16dp at density 2.0 gives 32px.
     */
    private float dpToPx(float dp) {
        return dp * this.getResources().getDisplayMetrics().density;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        activity = this.getActivity();
        if (activity == null) {
            this.activity = DashboardActivity.sInstance;
        }

        // Margin kept on each side of the dialog, so it is subtracted twice from the window size.
        int marginPx = (int) dpToPx(16);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_rotation_caution_tutorial);
        dialog.getWindow().setBackgroundDrawable(activity.getDrawable(R.drawable.bg_alert));

        WindowManager windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getRealSize reports the full display size, including areas taken by system bars.
        display.getRealSize(size);
        // Type 41 uses the display width (1080px at density 3.0 gives 1080 - 2*48 = 984px); other
        // types use the display height in the same way.
        if (cautionType == 41) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(
                        size.x - (marginPx * 2),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(
                        size.y - (marginPx * 2),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        messageText = dialog.findViewById(R.id.message_text);
        if (cautionType == 41) {
            messageText.setText(R.string.str_303_tutorial_hold_correct_pose_1);
        } else {
            messageText.setText(R.string.str_303_tutorial_hold_correct_pose_2);
        }

        imageView = dialog.findViewById(R.id.image_view);
        if (cautionType == 41) {
            imageView.setImageDrawable(activity.getDrawable(R.drawable.img_303_tutorial_hold_correct_pose_1));
        } else {
            imageView.setImageDrawable(activity.getDrawable(R.drawable.img_303_tutorial_hold_correct_pose_2));
        }

        checkBox = dialog.findViewById(R.id.check_box);

        button = dialog.findViewById(R.id.button_rotation_caution_tutorial_confirm);
        button.setOnClickListener(v -> onConfirmClicked(v));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so back does not close the dialog;
                // all other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        if (cautionType != 41) {
            // Based on the height of the dialog, the view will adjust its height accordingly
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The two heights are compared in dp; when the window is at least
                    // requiredHeight tall, the image gets an 8dp top margin and a 65dp height, and
                    // the checkbox gets a 6dp top margin.
                    if (EcgUtil.pxToDp(activity, getDialog().getWindow().getDecorView().getHeight()) >= EcgUtil.pxToDp(activity, requiredHeight)) {
                        // add top margin to image view
                        ViewGroup.MarginLayoutParams imageViewParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                        imageViewParams.topMargin = (int) EcgUtil.dpToPx(activity, 8.0F);
                        imageView.setLayoutParams(imageViewParams);

                        // add top margin to check box
                        ViewGroup.MarginLayoutParams checkBoxParams = (ViewGroup.MarginLayoutParams) checkBox.getLayoutParams();
                        checkBoxParams.topMargin = (int) EcgUtil.dpToPx(activity, 6.0F);
                        checkBox.setLayoutParams(checkBoxParams);

                        // change image view height to 65dp
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = (int) EcgUtil.dpToPx(activity, 65.0F);
                        imageView.setLayoutParams(params);
                    }

                    // Removed after the first pass whether or not the margins changed, so the
                    // setLayoutParams calls above cannot trigger the adjustment again.
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is built here; the dialog's content comes from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
