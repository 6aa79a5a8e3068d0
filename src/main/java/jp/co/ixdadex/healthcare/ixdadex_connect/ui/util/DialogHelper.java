/*
 * Builds the app's alert, choice, progress and tutorial dialogs as static factories, each
 * returning a ready dialog to its caller. Most factories read title, message and button texts from
 * a DialogSeeds entry and put the message into the body TextView of one inflated layout, while a
 * few place text in the standard AlertDialog message area or use custom layouts with their own
 * buttons. A family of generic builders (createSeedsDialog, createGenericDialog,
 * createGenericDialogFromSeeds, the private createOkDialog) sits under many later short factories,
 * which only pick texts and cancel flags before delegating. Some dialogs save "do not show again"
 * choices through SettingManager from a dismiss listener, so the save happens however the dialog
 * closes. The factories return dialogs without showing them, except createTabTutorialDialog, which
 * shows its own.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.OldReminderResetDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.ReminderIntroductionDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tutorial.TabTutorial;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.tutorial.TabTutorialViewPager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.CommunicationSituationUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TrackingUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Has only static methods and no fields, so each call inflates fresh views and creates a new
 * dialog; the caller decides when to show it and holds the only reference to it.
 */
public class DialogHelper {
    /**
     * Confirmation for leaving device settings without saving: title, message and both button
     * labels come from the seed, and each button runs the matching caller listener and then closes
     * the dialog, as AlertDialog buttons do. The back key cancels it, because the builder is
     * cancelable, but a tap outside does not, because the flag is cleared on the created dialog. A
     * null listener leaves that button closing the dialog with no other effect.
     */
    public static AlertDialog createCloseDeviceSettingDialog(Context context,
                                                             DialogInterface.OnClickListener positiveClickListener,
                                                             DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed2 = DialogSeeds.CloseDeviceSettingWithoutUpdate;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogSeed2.getTitleResId());
        builder.setMessage(dialogSeed2.getMessageResId());
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed2.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Single-button notice for a duplicate OCR reading. The seed message goes into the body
     * TextView of the inflated layout instead of the AlertDialog message area, so it takes that
     * layout's text styling. The button has no listener and only closes the dialog, and both the
     * back key and an outside tap cancel it as well.
     */
    public static AlertDialog createOcrVitalDataDuplicateErrorDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.OcrVitalDataDuplicateErr;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root view gets its layout parameters only when
        // setView attaches it inside the dialog.
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Confirmation for leaving user information without saving, built the same way as the
     * device-setting one from its own seed: titled, two listener buttons, cancelable by the back
     * key only.
     */
    public static AlertDialog createCloseUserInformationDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.CloseUserInformationWithoutUpdate;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogSeed.getTitleResId());
        builder.setMessage(dialogSeed.getMessageResId());
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Notice for an OCR value out of range. Unlike the duplicate notice, neither the back key nor
     * an outside tap closes it, so the user must press its single button, which carries no
     * listener.
     */
    public static AlertDialog createOcrVitalDataRangeErrorDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.OcrVitalDataRangeErr;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Confirmation for leaving vital data without saving; it has no title, shows the seed message
     * in the standard message area and wires both buttons to the caller. Back cancels it, an
     * outside tap does not.
     */
    public static AlertDialog createCloseVitalDataDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed2 = DialogSeeds.CloseVitalDataWithoutUpdate;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogSeed2.getMessageResId());
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed2.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Notice for OCR readings whose two blood pressure values came in reversed order; same
     * non-cancelable single-button form as the range error, so only its button closes it.
     */
    public static AlertDialog createOcrVitalDataSysDiaReverseErrorDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.OcrVitalDataSysDiaReverseErr;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shown after a cloud account is created: the body holds the seed message and the one button
     * runs the caller's listener before closing. Both cancel paths are off, so that listener runs
     * on every normal close.
     */
    public static AlertDialog createCloudAccountCompleteDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        DialogSeeds dialogSeeds = DialogSeeds.CloudCreateAccountComplete;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeeds.getMessageResId());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Asks before opening content in the default browser. The positive button runs the caller's
     * listener; the negative one has none and just closes. Back and outside taps also close it
     * without calling the listener.
     */
    public static AlertDialog createOpenInBrowserDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.OpenWithDefaultBrowser;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed.getMessageResId());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    /**
     * Cloud-available notice whose message is the seed string formatted with param, so a
     * placeholder in that resource receives the caller's text. The dismiss listener is attached
     * only when given and then runs after the button, the back key or an outside tap, since all
     * three close the dialog.
     */
    public static AlertDialog createCloudAvailableDialog(Context context, String param, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed = DialogSeeds.CloudAvailable;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(context.getString(dialogSeed.getMessageResId(), param));
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Plain item list under the seed title; tapping a row passes its index to clickListener and
     * closes the dialog, because setItems lists dismiss on click. Back cancels it, an outside tap
     * does not.
     */
    public static AlertDialog createEcgReportOutputDialog(Context context, String[] items, DialogInterface.OnClickListener clickListener) {
        DialogSeeds dialogSeeds = DialogSeeds.EcgReportOutput;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogSeeds.getTitleResId());
        builder.setItems(items, clickListener);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Cloud-not-available notice: like the available one, with the same formatted message and
     * optional dismiss listener, plus a negative button that only closes.
     */
    public static AlertDialog createCloudNotAvailableDialog(Context context, String param, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed = DialogSeeds.CloudNotAvailable;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(context.getString(dialogSeed.getMessageResId(), param));
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), null);
        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Progress dialog with no buttons. It is not cancelable in any way, so the code that shows it
     * must dismiss it.
     */
    public static AlertDialog createProgressDialog(Context context) {
        View rootView = LayoutInflater.from(context).inflate(2131558618, null);

        // The bar is looked up by its id in the inflated layout; its range of 0 to 10000 lets a
        // caller set fine steps, for example 2500 for a quarter.
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.remind_progress);
        progressBar.setMax(10000);
        progressBar.setProgress(0);

        AlertDialog.Builder progressBuilder = new AlertDialog.Builder(context);
        progressBuilder.setView(rootView);
        progressBuilder.setCancelable(false);

        AlertDialog progressDialog = progressBuilder.create();
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }

    /**
     * Prompt about the cloud secret question. The positive button opens the secret question screen
     * through Utility with the given activity; the negative button is added only when a listener
     * is supplied, so without one the dialog has a single button. Cancel flags stay at the builder
     * defaults.
     */
    public static AlertDialog createCloudSecretQuestionDialog(final Activity activity, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogSeeds dialogSeed = DialogSeeds.CloudSecretQuestion;
        View rootView = activity.getLayoutInflater().inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Utility.startCloudSecretQuestionActivity(activity);
            }
        });
        if (negativeClickListener != null) {
            builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        }
        return builder.create();
    }

    /**
     * Creates the reminder introduction dialog and allows closing it with the back key or an
     * outside tap.
     */
    public static ReminderIntroductionDialog createReminderIntroductionDialog(Context context) {
        ReminderIntroductionDialog dialog = new ReminderIntroductionDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Error after an email resend fails: single button running the caller's listener, and no
     * cancel path, so the listener runs on each normal close.
     */
    public static AlertDialog createCloudVerifiedEmailResendErrorDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.CloudVerifiedEmailResendError;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed.getMessageResId());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Creates the old-reminder reset dialog with both cancel paths off, so it closes only through
     * its own controls.
     */
    public static OldReminderResetDialog createOldReminderResetDialog(Context context) {
        OldReminderResetDialog dialog = new OldReminderResetDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Notice that content was stopped. The seed message is formatted with String.format using
     * param, the title comes from the seed, and the one button only closes. The dismiss listener
     * is set without a null check, and since the dialog is not cancelable it runs after the button
     * press.
     */
    public static AlertDialog createContentsStopDialog(Context context, String param, DialogInterface.OnDismissListener onDismiss) {
        DialogSeeds dialogSeed = DialogSeeds.ContentsStopDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(String.format(context.getString(dialogSeed.getMessageResId()), param));
        builder.setView(rootView);
        builder.setTitle(dialogSeed.getTitleResId());
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), null);
        builder.setOnDismissListener(onDismiss);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Confirmation before removing a paired device: body text from the seed, two listener buttons,
     * back cancels, outside taps do not.
     */
    public static AlertDialog createRemovePairedDeviceDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed2 = DialogSeeds.RemovePairedDeviceConfirmation;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed2.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * CSV export error with one closing button; back and outside taps also close it.
     */
    public static AlertDialog createCsvOutErrorDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.CsvOutErr;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Asks whether to register a device again, with param formatted into the seed message. A
     * negative button is present in both branches. The cancel listener is attached only when given
     * and runs on the back key or an outside tap, not when a button is pressed.
     */
    public static AlertDialog createReregistrationDeviceDialog(
            Context context,
            String param,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener,
            DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed = DialogSeeds.ReregistrationDevice;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(context.getString(dialogSeed.getMessageResId(), param));
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        if (negativeClickListener != null) {
            builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        } else {
            builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), null);
        }
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Notice that there is no vital data; one closing button, cancelable both ways.
     */
    public static AlertDialog createVitalDataZeroDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.VitalDataZero;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Re-registration notice for an OCR device: one button running the caller's listener; back and
     * outside taps also close it without calling the listener.
     */
    public static AlertDialog createReregistrationOcrDeviceDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed = DialogSeeds.ReregistrationOcrDevice;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Account deletion step with one button running the caller's listener; neither back nor
     * outside taps close it.
     */
    public static AlertDialog createDeleteAccountDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.DeleteAccount3;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed.getMessageResId());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Review request built from a second layout holding a body text and an image. The image
     * resource is fixed here, the title and two listener buttons come from the seed, and both
     * cancel paths are off, so the user must pick one of the two buttons.
     */
    public static AlertDialog createReviewInduceDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.ReviewInduce;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558615, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        ImageView image = (ImageView) rootView.findViewById(R.id.img);
        image.setImageResource(2131232006);
        builder.setTitle(dialogSeed2.getTitleResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed2.getNegativeButtonResId(), negativeClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }



    /**
     * Base builder for any seed: message in the standard message area, title only when the seed's
     * title id is zero or more, so a seed with a negative id gets none. The negative button is
     * added only for a non-null listener. Both cancel paths are on.
     */
    public static AlertDialog createSeedsDialog(Context context,
                                                DialogSeeds dialogSeeds,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (dialogSeeds.getTitleResId() >= 0) {
            builder.setTitle(dialogSeeds.getTitleResId());
        }
        builder.setMessage(dialogSeeds.getMessageResId());
        builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), positiveListener);

        if (negativeListener != null) {
            builder.setNegativeButton(dialogSeeds.getNegativeButtonResId(), negativeListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /** The dialog of the seeds (see createSeedsDialog). */
    public static AlertDialog createDialog(Context context,
                                           DialogSeeds dialogSeeds,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        return createSeedsDialog(context, dialogSeeds, positiveListener, negativeListener);
    }

    /** As createDialog, cancelable by back and by an outside tap only when cancelable is true. */
    public static AlertDialog createDialog(Context context,
                                           DialogSeeds dialogSeeds,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener,
                                           boolean cancelable) {
        AlertDialog dialog = createSeedsDialog(context, dialogSeeds, positiveListener, negativeListener);
        // Overrides the true values set by createSeedsDialog, so passing false leaves the buttons
        // as the only way to close it.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Save confirmation for an OCR reading. The body is plain text built here: the seed message, a
     * blank line, then three lines of label, value and unit. For paramBp1 "120", paramBp2 "80" and
     * paramPulse "65" the lines read "label1 120 unit", "label2 80 unit", "label3 65 unit2", the
     * first two sharing one unit resource. The negative button only closes; back cancels; the
     * dismiss listener, when given, runs after any close.
     */
    public static AlertDialog createOcrVitalSaveConfirmationDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnDismissListener onDismiss, String paramBp1, String paramBp2, String paramPulse) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed = DialogSeeds.OcrVitalSaveConfirmation;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);

        Resources res = context.getResources();
        StringBuilder sb = new StringBuilder();

        sb.append(res.getString(dialogSeed.getMessageResId())).append("\n\n");
        sb.append(res.getString(2131952185)).append(" ");
        sb.append(paramBp1).append(" ").append(res.getString(2131952395)).append("\n");
        sb.append(res.getString(2131952186)).append(" ");
        sb.append(paramBp2).append(" ").append(res.getString(2131952395)).append("\n");
        sb.append(res.getString(2131952187)).append(" ");
        // The last line has no trailing newline, so the body ends without an empty line.
        sb.append(paramPulse).append(" ").append(res.getString(2131952402));

        bodyTextView.setText(sb.toString());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), null);
        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Account deletion message where the body is the caller's text param and the seed gives only
     * the button label; the button runs the listener and there is no cancel path.
     */
    public static AlertDialog createDeleteAccountMessageDialog(Context context, String param, DialogInterface.OnClickListener positiveClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.DeleteAccount4;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(param);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Cloud sign-in alert: seed message, one listener button, not cancelable.
     */
    public static AlertDialog createCloudSignInAlertDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.CloudSignInAlert;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed.getMessageResId());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Forced account deletion prompt with two listener buttons; both cancel paths are off, so one
     * of the buttons must be pressed.
     */
    public static AlertDialog createDeleteAccountForceDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.DeleteAccountForce;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed.getMessageResId());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Single-choice list of device types with checkedItem pre-selected (-1 selects none). Tapping
     * a row calls clickListener with its index but does not close the dialog, so the listener must
     * dismiss it when a choice is final. Back cancels it.
     */
    public static AlertDialog createSelectDeviceTypeDialog(Context context, CharSequence[] items, int checkedItem, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(DialogSeeds.SelectDeviceType.getTitleResId());
        builder.setSingleChoiceItems(items, checkedItem, clickListener);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Confirmation before deleting vital data: body text, two listener buttons, back cancels,
     * outside taps do not.
     */
    public static AlertDialog createDeleteVitalDataDialog(Context context,
                                                          DialogInterface.OnClickListener positiveClickListener,
                                                          DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed2 = DialogSeeds.DeleteVitalDataConfirmation;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed2.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Single-choice dialog for one ECG setting, picked by paramType as the existing comment lists.
     * Types 1 and 2 also inflate the body layout and put a detail line above the choices; type 2
     * uses the portable seed and text when EcgUtil.isPortableEcg(modelId) is true. Type 0 is a
     * plain titled list. Any other paramType returns null, so callers must check the result.
     */
    public static AlertDialog createEcgChoiceSingleDialog(Activity activity,
                                                          int modelId,
                                                          String[] items,
                                                          int checkedItem,
                                                          int paramType,
                                                          DialogInterface.OnClickListener clickListener) {
        View rootView = null;
        DialogSeeds dialogSeeds = null;

        String detailTitle = null;

        // paramType: 0 = record duration, 1 = frequency, 2 = filter type
        switch (paramType) {
            case 0 :
                dialogSeeds = DialogSeeds.ChoiceSingleByEcgRecordDurationArray;
                break;
            case 1 :
                dialogSeeds = DialogSeeds.ChoiceSingleByEcgFrequencyArray;
                rootView = activity.getLayoutInflater().inflate(2131558605, null);
                detailTitle = activity.getString(2131954344);
                break;
            case 2 :
                if (EcgUtil.isPortableEcg(modelId)) {
                    dialogSeeds = DialogSeeds.ChoiceSingleByPortableEcgFilterTypeArray;
                    rootView = activity.getLayoutInflater().inflate(2131558605, null);
                    detailTitle = activity.getString(2131954556);
                } else {
                    dialogSeeds = DialogSeeds.ChoiceSingleByEcgFilterTypeArray;
                    rootView = activity.getLayoutInflater().inflate(2131558605, null);
                    detailTitle = activity.getString(2131954283);
                }
                break;
            default :
                dialogSeeds = null;
                break;
        }

        if (dialogSeeds != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(dialogSeeds.getTitleResId());
            dialogBuilder.setSingleChoiceItems(items, checkedItem, clickListener);
            if (rootView != null) {
                dialogBuilder.setView(rootView);
            }
            // detailTitle is set only in branches that also inflate rootView, so rootView is never
            // null here.
            if (detailTitle != null) {
                TextView detailTitleView = (TextView) rootView.findViewById(R.id.body);
                detailTitleView.setText(detailTitle);
            }
            AlertDialog dialog;
            dialog = dialogBuilder.create();
            // Rows do not close the dialog by themselves, so clickListener must dismiss it; back
            // still cancels it.
            dialog.setCanceledOnTouchOutside(false);
            return  dialog;
        }

        return null;
    }

    /**
     * Overwrite confirmation for an OCR device. deviceId is used as a string resource name in this
     * package; getIdentifier returns 0 when no such string exists, and then the seed's own message
     * is used. A null deviceId skips the lookup and takes the same fallback. The seed title and
     * the chosen message are joined into one styled body, and the dialog has two listener buttons,
     * back-cancelable only.
     */
    public static AlertDialog createOcrDeviceOverwriteDialog(Context context,
                                                             String deviceId,
                                                             DialogInterface.OnClickListener positiveClickListener,
                                                             DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.OcrDeviceOverWrite;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int messageResId = 0;
        if (null != deviceId) {
            messageResId = context.getResources().getIdentifier(deviceId, "string", context.getPackageName());
        }
        Spannable msgSpan;
        if (0 != messageResId) {
            msgSpan = buildTitleBodyFromResourceIds(context, dialogSeed.getTitleResId(), messageResId);
        } else {
            msgSpan = buildTitleBodyFromResourceIds(context, dialogSeed.getTitleResId(), dialogSeed.getMessageResId());
        }
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(msgSpan);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Titled single-choice list for an interval; checkedItem is pre-selected and rows do not close
     * the dialog, so the listener closes it when needed.
     */
    public static AlertDialog createIntervalChoiceDialog(Context context, String[] items, int checkedItem, DialogInterface.OnClickListener clickListener) {
        DialogSeeds dialogSeed = DialogSeeds.ChoiceSingleByIntervalArray;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogSeed.getTitleResId());
        builder.setSingleChoiceItems(items, checkedItem, clickListener);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Resolves both ids with getText, which keeps any styling in the string resources, then lets
     * buildStyledTitleBody join them. Both ids must name existing resources, or Resources throws.
     */
    public static Spannable buildTitleBodyFromResourceIds(final Context context, int titleResId, int messageResId) {
        return buildStyledTitleBody(context, context.getResources().getText(titleResId), context.getResources().getText(messageResId));
    }

    /**
     * Single-choice list whose rows come from the item's array resource, with the starting row
     * given by item.getSelectedIndex(activity). Rows do not close the dialog; back cancels it.
     */
    public static AlertDialog createAppSettingChoiceDialog(Activity activity, AppSettingItems item, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(item.getTitleResId());
        builder.setSingleChoiceItems(item.getArrayResId(), item.getSelectedIndex(activity), clickListener);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Like buildTitleBodyFromResourceIds, but the body is text the caller has already built, for
     * example a formatted message.
     */
    public static Spannable buildTitleBodyFromResourceTitle(final Context context, int titleResId, final CharSequence body) {
        return buildStyledTitleBody(context, context.getResources().getText(titleResId), body);
    }

    /**
     * Overwrite confirmation for a Sonic device: same resource lookup by deviceId and fallback to
     * the seed message as the OCR variant, with its own seed supplying title and buttons.
     */
    public static AlertDialog createSonicDeviceOverwriteDialog(Context context, String deviceId, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.SonicDeviceOverWrite;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        int messageResId = 0;
        if (null != deviceId) {
            messageResId = context.getResources().getIdentifier(deviceId, "string", context.getPackageName());
        }
        Spannable msgSpan;
        if (0 != messageResId) {
            msgSpan = buildTitleBodyFromResourceIds(context, dialogSeed.getTitleResId(), messageResId);
        } else {
            msgSpan = buildTitleBodyFromResourceIds(context, dialogSeed.getTitleResId(), dialogSeed.getMessageResId());
        }

        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(msgSpan);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Joins title and message with a blank line and styles each part with its own text appearance
     * style. For title "Info" and message "Saved", the title span covers indices 0 to 4, "\n\n"
     * fills 4 to 6, and the message span covers 6 to 11. SPAN_EXCLUSIVE_EXCLUSIVE keeps a span
     * from growing over text later inserted at its edges.
     */
    public static Spannable buildStyledTitleBody(final Context context, final CharSequence title, final CharSequence message) {
        TextAppearanceSpan titleSpan = new TextAppearanceSpan(context, 2132017675);
        TextAppearanceSpan messageSpan = new TextAppearanceSpan(context, 2132017674);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        int start = spannable.length();
        spannable.append(title);
        spannable.setSpan(titleSpan, start, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append("\n\n");
        start = spannable.length();
        spannable.append(message);
        spannable.setSpan(messageSpan, start, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * SpO2 transfer notice that fills the caller's rootView, which must contain views with the
     * title and body ids. A view can have only one parent, so the same rootView cannot go into a
     * second dialog while the first holds it. One closing button, not cancelable.
     */
    public static AlertDialog createSpo2TransferCompleteDialog(Context context, View rootView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.Spo2TransferComplete;
        TextView dialogTitleTextView = (TextView) rootView.findViewById(R.id.title);
        TextView dialogBodyTextView = (TextView) rootView.findViewById(R.id.body);
        dialogTitleTextView.setText(dialogSeed2.getTitleResId());
        dialogBodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Notice about duplicate readings, with message and one listener button; back cancels, outside
     * taps do not.
     */
    public static AlertDialog createDuplicate10VitalDataDialog(
            Context context,
            DialogInterface.OnClickListener positiveClickListener) {
        DialogSeeds dialogSeed2 = DialogSeeds.Duplicate10VitalData;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogSeed2.getMessageResId());

        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * One-button dialog for any seed, with the message in the body layout; the button runs the
     * caller's listener and there is no cancel path.
     */
    public static AlertDialog createSeedsViewDialog(Context context,
                                                    DialogSeeds seeds,
                                                    DialogInterface.OnClickListener positiveClickListener) {
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(seeds.getMessageResId());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);
        builder.setPositiveButton(seeds.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Duplicate reading notice with one button that runs overwriteListener; back cancels without
     * calling it.
     */
    public static AlertDialog createDuplicateVitalDataDialog(Context context,DialogInterface.OnClickListener overwriteListener,DialogInterface.OnClickListener discardListener){
        DialogSeeds dialogSeed2 = DialogSeeds.DuplicateVitalData;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogSeed2.getMessageResId());
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(),overwriteListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Full-screen tutorial: a ViewPager2 of TabTutorialViewPager pages with a TabLayout indicator,
     * not closable by the back key. The adapter's previous and next callbacks move the pager one
     * page with animation and scroll the indicator to match. The skip button dismisses the dialog,
     * records one "shown" flag and calls the close callback when given.
     */
    public static Dialog createTabTutorialDialog(Context context, ArrayList tutorials, final TabTutorialViewPager.TabTutorialCallbackClose tutorialCallbackClose) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().setBackgroundDrawableResource(2131099697);
        dialog.setContentView(2131558624);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // 높이, 너비 set하기
        if (window != null){
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        final ViewPager2 viewPager = (ViewPager2) dialog.findViewById(R.id.vp_body);
        final TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tab_indicator);
        viewPager.setAdapter(new TabTutorialViewPager(context, tutorials, new TabTutorialViewPager.TabTutorialCallBack() {
            @Override
            public void onPrevious() {
                // The guard keeps the first page from moving back to index -1.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                        tabLayout.setScrollPosition(viewPager.getCurrentItem() - 1, 0f, true);
                }
            }

            @Override
            public void onNext() {
                if (viewPager.getCurrentItem() < tutorials.size()) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        tabLayout.setScrollPosition(viewPager.getCurrentItem() + 1, 0f, true);
                }
            }
        }));
        // TabLayoutMediator creates one tab per adapter page; with a single page no indicator tabs
        // are attached. The configure lambda leaves each tab without text or icon.
        if (tutorials.size()>=2){
            new TabLayoutMediator(tabLayout, viewPager, true, (tab, position) -> {
            }).attach();
        }

        ImageView skip = (ImageView) dialog.findViewById(R.id.skip);
        // Raises the skip view above its siblings in the parent so the pager does not cover it.
        skip.bringToFront();
        skip.setOnClickListener(v -> {
                    dialog.dismiss();
                    // The checks stop at the first match in this order, so a list that has both
                    // home and contents pages marks only the home tutorial as shown.
                    if (tutorials.contains(TabTutorial.TabTutorialHome1)) {
                        SettingManager.getInstance().setTabTutorialHomeShown(context, true);
                    } else if (tutorials.contains(TabTutorial.TabTutorialContents1)) {
                        SettingManager.getInstance().setTabTutorialContentsShown(context, true);
                    } else if (tutorials.contains(TabTutorial.TabTutorialContentsLibrary)) {
                        SettingManager.getInstance().setTabTutorialContentsLibraryShown(context, true);
                    } else if (tutorials.contains(TabTutorial.TabTutorialDevices)) {
                        SettingManager.getInstance().setTabTutorialDevicesShown(context, true);
                    }
                    if (tutorialCallbackClose != null) {
                        tutorialCallbackClose.onClose();
                    }
                });
        // Returned already visible, unlike the other factories here.
        dialog.show();

        return dialog;
    }

    /**
     * System error dialog: the caller's message in the body and the system-error seed's labels,
     * through createMessageDialog.
     */
    public static AlertDialog createSystemErrorDialog(final Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener, String message) {
        return createMessageDialog(context, positiveClickListener, negativeClickListener, message,DialogSeeds.DynamicMessageSystemError);
    }

    /**
     * Thermometer notice built from a custom layout under a given theme. Its confirm button is
     * part of the layout, not an AlertDialog button, so the lambda calls positiveClickListener
     * with BUTTON_POSITIVE and then dismisses explicitly; the listener is called without a null
     * check, so callers must pass one. The dismiss listener is set on the builder, and neither
     * back nor outside taps close it.
     */
    public static AlertDialog createThermometerDetectedAnotherDeviceDialog(final Context context,
            DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnDismissListener dialogDismissListener) {
        DialogSeeds dialogSeeds = DialogSeeds.ThermometerDetectedAnotherDevice;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 2132017662);
        View rootView = LayoutInflater.from(context).inflate(2131558631, null);
        builder.setView(rootView);
        builder.setOnDismissListener(dialogDismissListener);

        TextView dialogTitleTextView = (TextView) rootView.findViewById(R.id.title);
        TextView dialogBodyTextView = (TextView) rootView.findViewById(R.id.body);
        Button mButton = (Button) rootView.findViewById(R.id.confirm_btn);

        // Title, body and button are made visible here, so the result does not depend on their
        // visibility in the layout file.
        dialogBodyTextView.setVisibility(View.VISIBLE);
        dialogBodyTextView.setText(context.getString(dialogSeeds.getMessageResId()));
        dialogTitleTextView.setVisibility(View.VISIBLE);
        dialogTitleTextView.setText(context.getString(dialogSeeds.getTitleResId()));
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        mButton.setVisibility(View.VISIBLE);
        mButton.setText(dialogSeeds.getPositiveButtonResId());
        mButton.setOnClickListener(v -> {
            positiveClickListener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
            alertDialog.dismiss();
        });

        return alertDialog;
    }

    /**
     * Message dialog whose body is the caller's text. With no negative listener it has one button
     * that shows the seed's negative label yet runs positiveClickListener; otherwise both labels
     * and listeners are used. The builder's cancelable flag is replaced by setCancelable(false) on
     * the created dialog, so neither back nor outside taps close it.
     */
    public static AlertDialog createMessageDialog(
            final Context context,
            final DialogInterface.OnClickListener positiveClickListener,
            final DialogInterface.OnClickListener negativeClickListener,
            final String message,
            final DialogSeeds seeds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(message);
        builder.setView(rootView);

        if(negativeClickListener==null) {
            builder.setPositiveButton(seeds.getNegativeButtonResId(), positiveClickListener);
        }
        else {
            builder.setPositiveButton(seeds.getPositiveButtonResId(), positiveClickListener);
            builder.setNegativeButton(seeds.getNegativeButtonResId(), negativeClickListener);
        }
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Thermometer transfer notice that fills the body view of the caller's rootView; one closing
     * button, not cancelable. The rootView must not already be inside another dialog.
     */
    public static AlertDialog createThermometerTransferCompleteDialog(Context context, View rootView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeeds = DialogSeeds.ThermometerTransferComplete;
        TextView dialogBodyTextView = (TextView) rootView.findViewById(R.id.body);
        dialogBodyTextView.setText(dialogSeeds.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Overwrite confirmation for an ECG device, with the same deviceId resource lookup and seed
     * fallback as the OCR variant.
     */
    public static AlertDialog createEcgDeviceOverwriteDialog(Context context,
                                                             String deviceId,
                                                             DialogInterface.OnClickListener positiveClickListener,
                                                             DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.EcgDeviceOverWrite;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        int messageResId = 0;
        if (null != deviceId) {
            messageResId = context.getResources().getIdentifier(deviceId, "string", context.getPackageName());
        }
        Spannable msgSpan;
        if (0 != messageResId) {
            msgSpan = buildTitleBodyFromResourceIds(context, dialogSeed.getTitleResId(), messageResId);
        } else {
            msgSpan = buildTitleBodyFromResourceIds(context, dialogSeed.getTitleResId(), dialogSeed.getMessageResId());
        }

        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(msgSpan);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Two-button choice from a custom layout under a theme, with both labels taken from fixed
     * string resources. Each button calls one of the caller's listeners and then dismisses the
     * dialog explicitly, since layout buttons do not close it themselves; neither listener is
     * null-checked. Both cancel paths are off.
     */
    public static AlertDialog createTwoChoiceDialog(Context context,
                                                             DialogInterface.OnClickListener positiveClickListener,
                                                             DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 2132017662);
        final Button mButton1;
        final Button mButton2;
        View rootView = LayoutInflater.from(context).inflate(2131558626, null);
        builder.setView(rootView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        mButton1 = (Button) rootView.findViewById(R.id.confirm_btn);
        mButton2 = (Button) rootView.findViewById(R.id.cancel_btn);

        mButton1.setText(2131954027);
        mButton2.setText(2131952956);

        mButton1.setOnClickListener(v -> {
            negativeClickListener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
            alertDialog.dismiss();
        });

        mButton2.setOnClickListener(v -> {
            positiveClickListener.onClick(alertDialog, AlertDialog.BUTTON_NEGATIVE);
            alertDialog.dismiss();
        });
        return alertDialog;
    }

    /**
     * Forced update notice: body is the caller's spannable, one button runs the listener, and
     * there is no cancel path, so the button is the only way out.
     */
    public static AlertDialog createVersionUpForceDialog(
            final Context context,
            final Spannable spannable,
            final DialogInterface.OnClickListener positiveClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds seeds = DialogSeeds.VersionUpForce;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(spannable);
        builder.setView(rootView);
        builder.setPositiveButton(seeds.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Notice with a check box. The button only dismisses; the dismiss listener saves the hidden
     * flag when the box is checked and then runs the callback, so both happen however the dialog
     * closes, including a dismiss() from code. Neither back nor outside taps close it.
     */
    public static AlertDialog createCheckboxConfirmDialog(Context context, String message, DialogSeeds seeds, AppNotificationController.SubsequenceCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 2132017662);

        View rootView = LayoutInflater.from(context).inflate(2131558632, null);

        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(message);

        builder.setView(rootView);

        final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.check_box);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                   @Override
                   public void onDismiss(DialogInterface dialog) {
                       if (checkBox.isChecked()) {
                           SettingManager.getInstance().setAppNotificationDialogHidden(context.getApplicationContext());
                       }
                       if (callback != null) {
                           callback.call();
                       }
                   }
               }
        );
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        final Button mButton1  = (Button) rootView.findViewById(R.id.confirm_btn);
        mButton1.setText(seeds.getPositiveButtonResId());
        mButton1.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        return alertDialog;
    }

    /**
     * Notice about a reading with a future time: message and one button running overwriteListener;
     * back cancels without calling it.
     */
    public static AlertDialog createFutureTimeVitalDataDialog(
            Context context,
            DialogInterface.OnClickListener overwriteListener,
            DialogInterface.OnClickListener discardListener) {
        DialogSeeds dialogSeed2 = DialogSeeds.FutureTimeVitalData;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogSeed2.getMessageResId());
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(),overwriteListener);

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Basal thermometer prompt with a check box and two layout buttons. Each button runs its
     * listener and then dismisses, and the dismiss listener then stores the hidden flag as true if
     * the box is checked; an unchecked box leaves the stored flag unchanged. The back key also
     * closes it and still triggers the flag write.
     */
    public static AlertDialog createZeroNaviBasalThermoDialog(
            Context context,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener) {

        final DialogSeeds dialogSeed2 = DialogSeeds.ZeroNaviBasalThermo;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 2132017662);
        final Button mButton1;
        final Button mButton2;
        View rootView = LayoutInflater.from(context).inflate(2131558633, null);
        builder.setView(rootView);

        final CheckBox checkBox = (CheckBox) rootView.findViewById(2131362230);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (checkBox.isChecked()) {
                    SettingManager.getInstance().setZeroNaviBasalThermoHidden(context.getApplicationContext(), true);
                }
            }
        });
        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        mButton1 = (Button) rootView.findViewById(R.id.confirm_btn);
        mButton2 = (Button) rootView.findViewById(R.id.cancel_btn);

        mButton1.setText(dialogSeed2.getPositiveButtonResId());
        mButton2.setText(dialogSeed2.getNegativeButtonResId());

        mButton1.setOnClickListener(v -> {
            positiveClickListener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
            alertDialog.dismiss();
        });

        mButton2.setOnClickListener(v -> {
            negativeClickListener.onClick(alertDialog, AlertDialog.BUTTON_NEGATIVE);
            alertDialog.dismiss();
        });
        return alertDialog;
    }

    /**
     * First group code error: one closing button, cancelable by back and outside taps.
     */
    public static AlertDialog createGroupCodeError1Dialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.GroupCodeErr1;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    /**
     * Warning about updating settings without a network. The negative button appears only with a
     * listener. The cancel listener is set on the created dialog and runs on back or outside taps,
     * not on button presses.
     */
    public static AlertDialog createUpdateConfigNetworkWarningDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed = DialogSeeds.UpdateConfigNetworkWarning;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        if (negativeClickListener != null) {
            builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        return dialog;
    }

    /**
     * Second group code error, same single-button cancelable form with its own seed.
     */
    public static AlertDialog createGroupCodeError2Dialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.GroupCodeErr2;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Confirmation before updating information settings: two listener buttons, back cancels,
     * outside taps do not.
     */
    public static AlertDialog createUpdateInformationSettingDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed2 = DialogSeeds.UpdateInformationSettingConfirmation;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);

        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed2.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Third group code error, same single-button cancelable form with its own seed.
     */
    public static AlertDialog createGroupCodeError3Dialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.GroupCodeErr3;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Out-of-range notice caused by another change: one listener button, with a dismiss listener
     * that runs after the button or the back key; outside taps do not close it.
     */
    public static AlertDialog createUpdateInformationOutOfRangeByOtherDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnDismissListener onDismiss) {
        DialogSeeds dialogSeed2 = DialogSeeds.UpdateInformationOutOfRangeDeviceSettingByOther;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setOnDismissListener(onDismiss);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Titled two-button dialog for any seed from a custom layout under a theme. The second button
     * is shown only when the seed has a negative label (not -1) and a listener is given; otherwise
     * it is hidden with GONE. Both layout buttons call their listener and then dismiss. Back and
     * outside taps close it without calling any listener.
     */
    public static AlertDialog createSeedsTwoButtonDialog(Context mContext,
                                                         DialogSeeds mDialogSeeds,
                                                         DialogInterface.OnClickListener positiveClickListener,
                                                         DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 2132017662);
        final Button mButton1;
        final Button mButton2;
        View rootView = LayoutInflater.from(mContext).inflate(2131558628, null);
        ((TextView) rootView.findViewById(R.id.title)).setText(mDialogSeeds.getTitleResId());
        ((TextView) rootView.findViewById(R.id.body)).setText(mDialogSeeds.getMessageResId());
        builder.setView(rootView);

        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        mButton1 = (Button) rootView.findViewById(R.id.confirm_btn);
        mButton2 = (Button) rootView.findViewById(R.id.cancel_btn);

        mButton1.setText(mContext.getResources().getString(mDialogSeeds.getPositiveButtonResId()));


        mButton1.setOnClickListener(v -> {
            positiveClickListener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
            alertDialog.dismiss();
        });

        if (mDialogSeeds.getNegativeButtonResId() != -1 && negativeClickListener != null) {
            mButton2.setVisibility(View.VISIBLE);
            mButton2.setText(mContext.getResources().getString(mDialogSeeds.getNegativeButtonResId()));
            mButton2.setOnClickListener(v -> {
                negativeClickListener.onClick(alertDialog, AlertDialog.BUTTON_NEGATIVE);
                alertDialog.dismiss();
            });
        } else {
            mButton2.setVisibility(View.GONE);
        }

        return alertDialog;
    }

    /**
     * Out-of-range notice for a device setting: one listener button, back-cancelable only.
     */
    public static AlertDialog createUpdateInformationOutOfRangeDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener onDismiss) {
        DialogSeeds dialogSeed2 = DialogSeeds.UpdateInformationOutOfRangeDeviceSetting;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Health Connect prompt from a custom layout: title, body and two button labels from the
     * GoogleHealthConnectConnection seed. Each button calls its listener and then dismisses;
     * neither listener is null-checked. Back or an outside tap closes it without calling either
     * listener.
     */
    public static AlertDialog createGoogleHealthConnectDialog(Context mContext,
                                                              DialogInterface.OnClickListener positiveClickListener,
                                                              DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 2132017662);
        final Button mButton1;
        final Button mButton2;
        View rootView = LayoutInflater.from(mContext).inflate(2131558620, null);
        ((TextView) rootView.findViewById(R.id.title)).setText(DialogSeeds.GoogleHealthConnectConnection.getTitleResId());
        ((TextView) rootView.findViewById(R.id.body)).setText(DialogSeeds.GoogleHealthConnectConnection.getMessageResId());
        builder.setView(rootView);

        builder.setCancelable(true);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        mButton1 = (Button) rootView.findViewById(R.id.confirm_btn);
        mButton2 = (Button) rootView.findViewById(R.id.cancel_btn);
        mButton1.setText(DialogSeeds.GoogleHealthConnectConnection.getPositiveButtonResId());
        mButton2.setText(DialogSeeds.GoogleHealthConnectConnection.getNegativeButtonResId());

        mButton1.setOnClickListener(v -> {
            positiveClickListener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
            alertDialog.dismiss();
        });

        mButton2.setOnClickListener(v -> {
            negativeClickListener.onClick(alertDialog, AlertDialog.BUTTON_NEGATIVE);
            alertDialog.dismiss();
        });

        return alertDialog;
    }

    /**
     * Same custom one-button form as the thermometer notice, filled from the URL-scheme
     * thermometer seed; the button calls the listener and dismisses, and the dialog is not
     * cancelable.
     */
    public static AlertDialog createUrlSchemeThermometerDialog(final Context context,
                                                               DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnDismissListener dialogDismissListener) {
        DialogSeeds dialogSeeds = DialogSeeds.UrlSchemeThermometerDetectedAnotherDevice;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 2132017662);
        View rootView = LayoutInflater.from(context).inflate(2131558631, null);
        builder.setView(rootView);
        builder.setOnDismissListener(dialogDismissListener);

        TextView dialogTitleTextView = (TextView) rootView.findViewById(R.id.title);
        TextView dialogBodyTextView = (TextView) rootView.findViewById(R.id.body);
        Button mButton = (Button) rootView.findViewById(R.id.confirm_btn);

        dialogBodyTextView.setVisibility(View.VISIBLE);
        dialogBodyTextView.setText(context.getString(dialogSeeds.getMessageResId()));
        dialogTitleTextView.setVisibility(View.VISIBLE);
        dialogTitleTextView.setText(context.getString(dialogSeeds.getTitleResId()));
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        mButton.setVisibility(View.VISIBLE);
        mButton.setText(dialogSeeds.getPositiveButtonResId());
        mButton.setOnClickListener(v -> {
            positiveClickListener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
            alertDialog.dismiss();
        });

        return alertDialog;
    }

    /**
     * Confirmation before hiding a device: two listener buttons, back cancels, outside taps do
     * not.
     */
    public static AlertDialog createHideDeviceConfirmationDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed2 = DialogSeeds.HideDeviceConfirmation;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed2.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Prompt about using the device: two listener buttons and an optional dismiss listener that
     * runs after any close; back cancels, outside taps do not.
     */
    public static AlertDialog createUseIxdadexDeviceDialog(
            Context mContext,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener,
            final DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        DialogSeeds dialogSeed2 = DialogSeeds.UseIxdadexDevice;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed2.getNegativeButtonResId(), negativeClickListener);
        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Titled dialog with an image from imageId and layout buttons. The second button follows the
     * same rule as createSeedsTwoButtonDialog: shown only with a negative label other than -1 and
     * a listener. Neither back nor outside taps close it, so the buttons are the only way out.
     */
    public static AlertDialog createSeedsImageDialog(Context context,
                                                     DialogSeeds dialogSeeds,
                                                     int imageId,
                                                     DialogInterface.OnClickListener positiveClickListener,
                                                     DialogInterface.OnClickListener negativeClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, 2132017662);
        View rootView = LayoutInflater.from(context).inflate(2131558627, null);

        TextView titleTextView = (TextView) rootView.findViewById(R.id.title);
        titleTextView.setText(dialogSeeds.getTitleResId());
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeeds.getMessageResId());
        ImageView image = (ImageView) rootView.findViewById(R.id.img);
        image.setImageResource(imageId);
        builder.setView(rootView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        final Button mButton1 = (Button) rootView.findViewById(R.id.confirm_btn);
        final Button mButton2 = (Button) rootView.findViewById(R.id.cancel_btn);

        mButton1.setText(dialogSeeds.getPositiveButtonResId());

        mButton1.setOnClickListener(v -> {
            positiveClickListener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
            alertDialog.dismiss();
        });

        if (dialogSeeds.getNegativeButtonResId() != -1 && negativeClickListener != null) {
            mButton2.setVisibility(View.VISIBLE);
            mButton2.setText(dialogSeeds.getNegativeButtonResId());
            mButton2.setOnClickListener(v -> {
                negativeClickListener.onClick(alertDialog, AlertDialog.BUTTON_NEGATIVE);
                alertDialog.dismiss();
            });
        } else {
            mButton2.setVisibility(View.GONE);
        }

        return alertDialog;
    }
    /**
     * Notice for a user without a device. The seed for OCR-only setups replaces the default one
     * when Utility.isOcrDeviceOnly() is true. Title and message are joined into one styled body,
     * with two listener buttons, back-cancelable only.
     */
    public static AlertDialog createUserDoNotHaveDeviceDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.UserDoNotHaveDevice;

        if (Utility.isOcrDeviceOnly()) {
            dialogSeed = DialogSeeds.UserDoNotHaveOcrDevice;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Spannable msgSpan = buildTitleBodyFromResourceIds(context, dialogSeed.getTitleResId(), dialogSeed.getMessageResId());
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(msgSpan);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Dialog with an image and one layout button whose click goes straight to the caller's View
     * listener. Nothing here dismisses the dialog and it is not cancelable, so that listener must
     * close it.
     */
    public static AlertDialog createImageButtonDialog(Context context, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(2131558617, null);

        builder.setView(rootView);
        Button btn = (Button) rootView.findViewById(R.id.confirm_btn);
        btn.setOnClickListener(listener);
        ImageView img = (ImageView) rootView.findViewById(R.id.img);
        img.setImageResource(2131231458);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
    /**
     * User-id overwrite confirmation. The heading resource and a tracking type are picked by case:
     * own user gives type 3; another user on one of the four listed models gives type 1; any other
     * model, including an unknown one where the lookup returns null, gives type 2. For example,
     * onSelfUser false with model "putao" gives type 1. The heading and the seed message form the
     * styled body.
     */
    public static AlertDialog createUserIdOverwriteDialog(Context context, boolean onSelfUser, int equipmentId, int groupId,
                                                          DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int messageResId = 0;
        DialogSeeds dialogSeed;
        Spannable msgSpan;
        int trackingType;
        String model = Utility.findDeviceModel(equipmentId);

        if (onSelfUser) {
            dialogSeed = DialogSeeds.UserIdOverWriteSelfConfirmation;
            messageResId = 2131952699;
            trackingType = 3;
        } else {
            boolean oldChip = TextUtils.equals(model, "cc2541")
                                || TextUtils.equals(model, "caomei")
                                || TextUtils.equals(model, "putao")
                                || TextUtils.equals(model, "caomei2");

            if (oldChip) {
                //oldChip select user id
                dialogSeed = DialogSeeds.UserIdOverWriteOtherConfirmation;
                messageResId = 2131952698;
                trackingType = 1;
            } else {
                //newChip select user id
                dialogSeed = DialogSeeds.UserIdOverWriteNewChip;
                messageResId = 2131953380;
                trackingType = 2;
            }
        }
        msgSpan = buildTitleBodyFromResourceIds(context, messageResId, dialogSeed.getMessageResId());
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(msgSpan);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        //Analytics tracking
        TrackingUtility.sendDeviceEventWithFirstPrefix(context, "View %sRegist Device Select User ID Dialog", equipmentId, trackingType, groupId);
        return dialog;
    }
    /**
     * Confirmation whose body and both labels are fixed string resources. The positive button only
     * closes, while the negative button runs clickListener. The dialog's setCancelable(false)
     * after create replaces the builder's true, so neither back nor outside taps close it.
     */
    public static AlertDialog createConfirmWithNegativeDialog(Context context, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(context.getResources().getString(2131954910));

        builder.setView(rootView);
        builder.setPositiveButton(2131953669, null);
        builder.setNegativeButton(2131954027, clickListener);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }
    /**
     * Notice that Wi-Fi is off, with the seed title and message joined into a styled body. The
     * positive button runs the listener, the negative one only closes, and there is no cancel
     * path.
     */
    public static AlertDialog createCloudWifiOffDialog(
            final Context context,
            final Spannable spannable,
            final DialogInterface.OnClickListener positiveClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds seeds = DialogSeeds.CloudWifiIsOff;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(buildTitleBodyFromResourceIds(context, seeds.getTitleResId(), seeds.getMessageResId()));
        builder.setView(rootView);
        builder.setPositiveButton(seeds.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(seeds.getNegativeButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Value-out-of-range notice. The seed message is formatted with lowerLimitVal and
     * upperLimitVal as its first and second arguments, then placed under the styled seed title.
     * One listener button; back cancels, outside taps do not.
     */
    public static AlertDialog createInputValueOutOfRangeDialog(
            Context mContext,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener,
            String lowerLimitVal,
            String upperLimitVal) {

        DialogSeeds dialogSeeds = DialogSeeds.InputValueOutOfRange;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        Spannable messageValue = buildTitleBodyFromResourceTitle(mContext, dialogSeeds.getTitleResId(), mContext.getResources().getString(dialogSeeds.getMessageResId(),lowerLimitVal, upperLimitVal));

        View rootView = LayoutInflater.from(mContext).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(messageValue);
        builder.setView(rootView);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), positiveClickListener);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    /**
     * Password reset mail notice: heading from titleId over the caller's spannable, centred in the
     * body, with one listener button and no cancel path.
     */
    public static AlertDialog createPasswordResetMailDialog(
            final Context context,
            final int titleId,
            final Spannable spannable,
            final DialogInterface.OnClickListener positiveClickListener
    ){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds seeds = DialogSeeds.PasswordResetSendMmail;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setGravity(Gravity.CENTER);
        bodyTextView.setText(buildTitleBodyFromResourceTitle(context, titleId, spannable));
        builder.setView(rootView);
        builder.setPositiveButton(seeds.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Coarse location notice with one listener button; neither back nor outside taps close it.
     */
    public static AlertDialog createCoarseLocationNoticeDialog(
                Context context,
                DialogInterface.OnClickListener positiveClickListener) {
        DialogSeeds dialogSeeds = DialogSeeds.AccessCoarseLocationNotice;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeeds.getMessageResId());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * SMS resend notice: centred seed message, one listener button, not cancelable.
     */
    public static AlertDialog createCloudSmsResendDialog(
            Context context,
            DialogInterface.OnClickListener positiveClickListener
    ){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds seeds = DialogSeeds.CloudSMSReSend;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(seeds.getMessageResId());
        bodyTextView.setGravity(Gravity.CENTER);
        builder.setView(rootView);
        builder.setPositiveButton(seeds.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Location permission prompt. Android 12 (API 31, S) and later use one seed, older versions
     * another. The positive button opens this app's details page in system settings through a
     * "package:" URI; the negative button runs the caller's listener. Back cancels it, outside
     * taps do not.
     */
    public static AlertDialog createLocationPermissionDialog(
            Activity activity,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListenter
    ){
        DialogSeeds dialogSeeds;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dialogSeeds = DialogSeeds.LocationPermissionError;
        } else {
            dialogSeeds = DialogSeeds.LocationPermissionErrorAndroid11OrLower;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View rootView = LayoutInflater.from(activity).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeeds.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // [Setting] - [Apps and notifications] - [App info]
                        String url = "package:" + activity.getPackageName();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                });
        builder.setNegativeButton(dialogSeeds.getNegativeButtonResId(), negativeClickListenter);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * SMS send confirmation: seed title over the caller's spannable, centred, two listener
     * buttons, not cancelable.
     */
    public static AlertDialog createCloudSmsSendDialog(
            Context context,
            final Spannable spannable,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener
    ){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds seeds = DialogSeeds.CloudSMSSend;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setGravity(Gravity.CENTER);
        bodyTextView.setText(buildTitleBodyFromResourceTitle(context, seeds.getTitleResId(),spannable));
        builder.setView(rootView);
        builder.setPositiveButton(seeds.getPositiveButtonResId(), positiveClickListener );
        builder.setNegativeButton(seeds.getNegativeButtonResId(), negativeClickListener );

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Location settings prompt with a body built here, where StyleSpan bolds only the title range
     * from 0 to title.length(). The positive button dismisses and then opens the system location
     * settings; the negative button only closes. The dismiss listener, when given, runs after
     * either, and the dialog is cancelable both ways.
     */
    public static AlertDialog createMoveLocationSettingDialog(
            Context context,
            DialogInterface.OnDismissListener onDismissListener
    ){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds seeds = DialogSeeds.MoveLocationSetting;

        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String title = context.getString(seeds.getTitleResId());
        String message = context.getString(seeds.getMessageResId());
        spannable.append(title);
        spannable.append("\n\n");
        spannable.append(message);

        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Bold
        bodyTextView.setText(spannable);

        builder.setView(rootView);
        builder.setPositiveButton(seeds.getPositiveButtonResId(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                });
        builder.setNegativeButton(seeds.getNegativeButtonResId(), null);

        if(onDismissListener != null) {
            builder.setOnDismissListener(onDismissListener);
        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Notice for hiding the microphone permission: one listener button, no cancel path.
     */
    public static AlertDialog createHideMicrophonePermissionDialog(
            Context context,
            DialogInterface.OnClickListener positiveClickListener
    ){
        DialogSeeds dialogSeeds = DialogSeeds.HideMicrophonePermissionDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(context.getString(dialogSeeds.getMessageResId()));
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), positiveClickListener);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Base builder for free text. The title and each button are added only when their text is
     * non-empty; TextUtils.isEmpty is true for null and for "", so a missing label drops its
     * button even if a listener was passed. The message goes in the body layout, and isCancelable
     * sets both cancel paths.
     */
    public static AlertDialog createGenericDialog(
            Context context,
            CharSequence title,
            CharSequence msg,
            String positiveButtonTitle, DialogInterface.OnClickListener positiveClickListener,
            String negativeButtonTitle, DialogInterface.OnClickListener negativeClickListener,
            boolean isCancelable ){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if(!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(msg);
        builder.setView(rootView);

        if(!TextUtils.isEmpty(positiveButtonTitle)){
            builder.setPositiveButton(positiveButtonTitle, positiveClickListener);
        }

        if(!TextUtils.isEmpty(negativeButtonTitle)){
            builder.setNegativeButton(negativeButtonTitle, negativeClickListener);
        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);

        return dialog;
    }

    /** カメラ利用許可なしダイアログの生成
     */
    public static AlertDialog createNoCameraPermissionDialog(Context context,
                                                             DialogInterface.OnClickListener positiveClickListener,
                                                             DialogInterface.OnDismissListener onDismissListener) {
        // Camera permission notice: the positive button runs the caller's listener, the negative
        // only closes, and the optional dismiss listener runs after any close. Cancelable both
        // ways.
        DialogSeeds dialogSeed = DialogSeeds.NoCameraPermission;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), null);
        if (onDismissListener != null) {
            builder.setOnDismissListener(onDismissListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Turns the seed into texts for createGenericDialog, mapping each id of -1 to null so that
     * part is left out. The message id has no such check and must name an existing string.
     */
    public static AlertDialog createGenericDialogFromSeeds(
            Context context,
            DialogSeeds seeds,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener,
            boolean isCancelable ){

        CharSequence title = seeds.getTitleResId() != -1 ? context.getString(seeds.getTitleResId()) : null;
        CharSequence msg = context.getString(seeds.getMessageResId());
        String positiveButtonTitle = seeds.getPositiveButtonResId() != -1 ? context.getString(seeds.getPositiveButtonResId()) : null;
        String negativeButtonTitle = seeds.getNegativeButtonResId() != -1 ? context.getString(seeds.getNegativeButtonResId()) : null;
        return createGenericDialog(context, title, msg, positiveButtonTitle, positiveClickListener, negativeButtonTitle, negativeClickListener, isCancelable);
    }

    /**
     * Normal update prompt: body from the caller's spannable and a check box shown with the
     * caller's text. The check box's click listener is writeFlag, so the caller saves the choice
     * on each tap rather than on dismiss. Two listener buttons; not cancelable.
     */
    public static AlertDialog createVersionUpNormalDialog(
            Context context,
            final Spannable spannable,
            final Spannable spannableCheckBox,
            final DialogInterface.OnClickListener positiveClickListener,
            final DialogInterface.OnClickListener negativeClickListenter,
            final View.OnClickListener writeFlag) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds seeds = DialogSeeds.VersionUpNormal;

        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(spannable);

        CheckBox checkBox = (CheckBox) rootView.findViewById(2131362505);
        checkBox.setText(spannableCheckBox);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setOnClickListener(writeFlag);

        builder.setView(rootView);
        builder.setPositiveButton(seeds.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(seeds.getNegativeButtonResId(), negativeClickListenter);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Connection failure notice whose body is the given string vmsTermsUrl. A closing negative
     * button is added only when a positive listener is given, and the dismiss listener is
     * optional. Back cancels, outside taps do not.
     */
    public static AlertDialog createAppConnectionFailureDialog(
            Context context,
            String vmsTermsUrl,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnDismissListener onDismissListener) {

        DialogSeeds dialogSeed2 = DialogSeeds.AppConnectionFailure;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);

        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);

        bodyTextView.setText(vmsTermsUrl);

        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        if (positiveClickListener != null) {
            builder.setNegativeButton(dialogSeed2.getNegativeButtonResId(), null);
        }
        if (onDismissListener != null) {
            builder.setOnDismissListener(onDismissListener);

        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * メール連携時に未連携アプリ向けのダイアログを表示
     * @param activity 利用元アクティビティ
     * @return アラートダイアログインスタンス
     */
    public static AlertDialog createNotExistMailAppDialog(Context activity,
                                                          DialogInterface.OnClickListener positiveClickListener,
                                                          DialogInterface.OnClickListener negativeClickListener) {
        // Styled title and message from the seed, with a single positive button running the
        // caller's listener; back cancels, outside taps do not.
        DialogSeeds dialogSeed = DialogSeeds.NotExistMailApp;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        Spannable msgSpan = buildTitleBodyFromResourceIds(activity,
                dialogSeed.getTitleResId(), dialogSeed.getMessageResId());
        View rootView = LayoutInflater.from(activity).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(msgSpan);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Auto-connect notice with the caller's spannable as body and one listener button; neither
     * back nor outside taps close it.
     */
    public static AlertDialog createCooperateAutoConnectDialog(
            Context context,
            final Spannable spannable,
            final DialogInterface.OnClickListener positiveClickListener
    ) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds seeds = DialogSeeds.CooperateAutoConnect;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(spannable);
        builder.setView(rootView);
        builder.setPositiveButton(seeds.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Camera-not-found error in two modes. Without a retry listener it has one closing button with
     * the seed's positive label and is cancelable by an outside tap. With one, the positive slot
     * shows the seed's negative label and runs the retry, the negative slot shows the positive
     * label and only closes, and outside taps are off. The back key cancels it in both modes.
     */
    public static AlertDialog createCameraNotFoundErrorDialog(
            Context context,
            DialogInterface.OnDismissListener onDismiss,
            DialogInterface.OnClickListener retryListenter) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeeds = DialogSeeds.CameraNotFoundErr;

        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeeds.getMessageResId());
        builder.setView(rootView);

        boolean cancelable;
        if (retryListenter == null) {
            builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), null);
            cancelable = true;
        } else {
            builder.setPositiveButton(dialogSeeds.getNegativeButtonResId(), retryListenter);
            builder.setNegativeButton(dialogSeeds.getPositiveButtonResId(), null);
            cancelable = false;
        }


        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);

        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Empty vital data notice with one closing button and no cancel path.
     */
    public static AlertDialog createB2bEmptyVitalDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed2 = DialogSeeds.B2bEmptyVital;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeed2.getMessageResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), null);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Notice that readings lack a time. The ECG seed is used only when
     * EcgUtil.isEcgCategory(category) is true and domainId equals 16; every other case uses the
     * general seed. Title, message and one listener button; not cancelable.
     */
    public static AlertDialog createNotTimeDateDialog(Context context, int category, int domainId, DialogInterface.OnClickListener positiveClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed = null;

        if (EcgUtil.isEcgCategory(category) && domainId == 16) {
            dialogSeed = DialogSeeds.NotTimeEcgDateExist;
        } else {
            dialogSeed = DialogSeeds.NotTimeDateExist;
        }

        builder.setTitle(dialogSeed.getTitleResId());
        builder.setMessage(dialogSeed.getMessageResId());
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Bluetooth communication error built from a layout with a body and a check box, with two
     * listener buttons. The dismiss listener runs after a button, back or outside tap; it saves
     * the hidden flag only when the box is checked, and it calls
     * CommunicationSituationUtility.reset() on each dismissal.
     */
    public static AlertDialog createBleCommunicationErrorDialog(
            Context mContext,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener) {

        final DialogSeeds dialogSeed2 = DialogSeeds.BleCommunicationError;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(2131558461, null);

        final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.check_box);

        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(mContext.getString(dialogSeed2.getMessageResId()));
        builder.setView(rootView);

        builder.setPositiveButton(
                dialogSeed2.getPositiveButtonResId(),
                positiveClickListener);
        builder.setNegativeButton(
                dialogSeed2.getNegativeButtonResId(),
                negativeClickListener);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (checkBox.isChecked()) {
                    SettingManager.getInstance().setBleCommunicationErrorHidden(mContext.getApplicationContext());
                }
                CommunicationSituationUtility.reset();
            }
        });
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * Notice that the list of readings without time is empty: message and one listener button,
     * neither back nor outside taps close it.
     */
    public static AlertDialog createNotTimeDateListEmptyDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed = DialogSeeds.NotTimeDateListCountZero;

        builder.setMessage(dialogSeed.getMessageResId());
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Overwrite confirmation for a BLE device, with the same deviceId resource lookup and seed
     * fallback as the OCR variant.
     */
    public static AlertDialog createBleDeviceOverwriteDialog(Context context, String deviceId, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        DialogSeeds dialogSeed = DialogSeeds.BleDeviceOverWrite;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        int messageResId = 0;
        if (null != deviceId) {
            messageResId = context.getResources().getIdentifier(deviceId, "string", context.getPackageName());
        }
        Spannable msgSpan;
        if (0 != messageResId) {
            msgSpan = buildTitleBodyFromResourceIds(context, dialogSeed.getTitleResId(), messageResId);
        } else {
            msgSpan = buildTitleBodyFromResourceIds(context, dialogSeed.getTitleResId(), dialogSeed.getMessageResId());
        }

        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(msgSpan);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Update confirmation whose message is a fixed string resource, while the seed gives only the
     * two button labels; back cancels, outside taps do not.
     */
    public static AlertDialog createNotTimeDateUpdateConfirmDialog(
            Context context,
            DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeed = DialogSeeds.NotTimeDateUpdateConfirm;

        builder.setMessage(2131954155);
        builder.setPositiveButton(dialogSeed.getPositiveButtonResId(), positiveClickListener);
        builder.setNegativeButton(dialogSeed.getNegativeButtonResId(), negativeClickListener);

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Confirmation for any seed with styled title and message. The negative button is added only
     * when the seed has a negative label other than -1; a null listener there leaves it just
     * closing. Back cancels, outside taps do not.
     */
    public static AlertDialog createSeedsConfirmDialog(Context context,
                                                       DialogSeeds dialogSeed2,
                                                       DialogInterface.OnClickListener positiveClickListener,
                                                       DialogInterface.OnClickListener negativeClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        Spannable ds = buildTitleBodyFromResourceIds(context, dialogSeed2.getTitleResId(), dialogSeed2.getMessageResId());
        bodyTextView.setText(ds);
        builder.setView(rootView);

        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        if (dialogSeed2.getNegativeButtonResId() != -1) {
            builder.setNegativeButton(dialogSeed2.getNegativeButtonResId(), negativeClickListener);
        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Terms notice: title from the seed, message from a fixed string resource, one listener button
     * and no cancel path.
     */
    public static AlertDialog createAppTremDialog(
            Context context,
            DialogInterface.OnClickListener positiveClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds seeds = DialogSeeds.AppTrem;
        builder.setTitle(seeds.getTitleResId());
        ConfigManager.getInstance().getRegionalConfig();
        String tremMsg = context.getString(2131954767);
        builder.setMessage(tremMsg);
        builder.setPositiveButton(seeds.getPositiveButtonResId(), positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Camera error with the same two modes as the camera-not-found dialog: a single closing
     * button, or a retry button in the positive slot with a close button beside it, and outside
     * taps enabled only in the single-button mode.
     */
    public static AlertDialog createCameraErrorDialog(Context context,
                                                      DialogInterface.OnDismissListener onDismiss,
                                                      DialogInterface.OnClickListener retryListenter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeeds = DialogSeeds.CameraErr;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeeds.getMessageResId());
        builder.setView(rootView);

        boolean cancelable;
        if (retryListenter == null) {
            builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), null);
            cancelable = true;
        } else {
            builder.setPositiveButton(dialogSeeds.getNegativeButtonResId(), retryListenter);
            builder.setNegativeButton(dialogSeeds.getPositiveButtonResId(), null);
            cancelable = false;
        }

        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);

        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * OCR 측정시 지침 표시
     *
     * @param activity : 액티비티
     * @return AlertDialog
     */
    public static AlertDialog createOcrHowToScanDialog(final Activity activity) {
        // How-to-scan guide with a title, seed message, a check box and an OK button that only
        // closes. The dismiss listener stores the box state whether checked or not, so unchecking
        // on a later showing clears the hidden flag, and then marks the guide as no longer showing
        // through Utility. Not cancelable.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogSeeds dialogSeeds = DialogSeeds.OcrHowToScan;

        View rootView = activity.getLayoutInflater().inflate(2131558739, null);
        final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.check_box);

        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeeds.getMessageResId());

        builder.setTitle(dialogSeeds.getTitleResId());
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), null);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SettingManager.getInstance().setOcrHowToScanHidden(activity.getApplicationContext(), checkBox.isChecked());
                Utility.setOcrHowToScanShowing(activity, false);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Exact alarm permission prompt without title or negative button. The positive button opens
     * the system page for scheduling exact alarms for this package, an action Android provides
     * from API 31. Not cancelable.
     */
    public static AlertDialog createExactAlarmPermissionDialog(final Activity activity) {
        DialogSeeds dialogSeeds = DialogSeeds.CanScheduleExactAlarms;
        return createGenericDialog(activity,
                null,
                activity.getString(dialogSeeds.getMessageResId()),
                activity.getString(dialogSeeds.getPositiveButtonResId()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                                Uri.parse("package:" + activity.getPackageName())
                        );
                        activity.startActivity(intent);
                    }
                },
                null,
                null,
                false);
    }

    /**
     * OCR overheat error with the same two modes as the camera errors: one closing button when
     * retryListenter is null, otherwise a retry button and a close button with outside taps off.
     */
    public static AlertDialog createOcrOverHeatErrorDialog(Context context,
                                                           DialogInterface.OnDismissListener onDismiss,
                                                           DialogInterface.OnClickListener retryListenter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeeds = DialogSeeds.OcrOverHeatErr;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeeds.getMessageResId());
        builder.setView(rootView);

        boolean cancelable;
        if (retryListenter == null) {
            builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), null);
            cancelable = true;
        } else {
            builder.setPositiveButton(dialogSeeds.getNegativeButtonResId(), retryListenter);
            builder.setNegativeButton(dialogSeeds.getPositiveButtonResId(), null);
            cancelable = false;
        }

        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);

        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * Notice that time settings changed: styled seed title and message, one listener button,
     * back-cancelable only.
     */
    public static AlertDialog createChangedTimeConfigDialog(Context context, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {

        DialogSeeds dialogSeed2 = DialogSeeds.NoticeChangedTimeConfig;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Spannable msgSpan = buildTitleBodyFromResourceIds(context, dialogSeed2.getTitleResId(), dialogSeed2.getMessageResId());
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(msgSpan);
        builder.setView(rootView);
        builder.setPositiveButton(dialogSeed2.getPositiveButtonResId(), positiveClickListener);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * OCR scan timeout with the same two modes: one closing button without a retry listener,
     * otherwise retry and close buttons with outside taps off.
     */
    public static AlertDialog createOcrScanTimeoutDialog(Context context,
                                                         DialogInterface.OnDismissListener onDismiss,
                                                         DialogInterface.OnClickListener retryListenter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogSeeds dialogSeeds = DialogSeeds.OcrScanTimeout;
        View rootView = LayoutInflater.from(context).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(dialogSeeds.getMessageResId());
        builder.setView(rootView);

        boolean cancelable;
        if (retryListenter == null) {
            builder.setPositiveButton(dialogSeeds.getPositiveButtonResId(), null);
            cancelable = true;
        } else {
            builder.setPositiveButton(dialogSeeds.getNegativeButtonResId(), retryListenter);
            builder.setNegativeButton(dialogSeeds.getPositiveButtonResId(), null);
            cancelable = false;
        }

        if (onDismiss != null) {
            builder.setOnDismissListener(onDismiss);
        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /** 情報ダイアログ: the caller's message with an OK button (and a cancel button when a negative listener is given). */
    public static AlertDialog createInformationDialog(Context context,
                                                      DialogInterface.OnClickListener positiveClickListener,
                                                      DialogInterface.OnClickListener negativeClickListener,
                                                      String message) {
        // Passes false for cancelable, so only its buttons close it.
        return createOkDialog(context, null, message, positiveClickListener, negativeClickListener != null, negativeClickListener, false);
    }

    /** The shared body dialog with an OK button, and a cancel button when withCancel is true. */
    private static AlertDialog createOkDialog(Context context, CharSequence title, CharSequence message,
                                              DialogInterface.OnClickListener positiveClickListener, boolean withCancel,
                                              DialogInterface.OnClickListener negativeClickListener, boolean isCancelable) {
        // Uses the global OK and Cancel strings; a null cancel label makes createGenericDialog
        // leave that button out, which is how withCancel false drops it even when a negative
        // listener is passed.
        return createGenericDialog(context, title, message, context.getString(R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT), positiveClickListener,
                withCancel ? context.getString(R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT) : null, negativeClickListener, isCancelable);
    }

    /** 自動日時設定のお願い */
    public static AlertDialog createAutoTimeDialog(Context context,
                                                   DialogInterface.OnClickListener positiveClickListener,
                                                   DialogInterface.OnClickListener negativeClickListener,
                                                   String message) {
        return createInformationDialog(context, positiveClickListener, negativeClickListener, message);
    }

    /** タイムゾーン変更のお知らせ */
    public static AlertDialog createTimeZoneDialog(Context context,
                                                   DialogInterface.OnClickListener positiveClickListener,
                                                   DialogInterface.OnClickListener negativeClickListener) {
        // Time zone notice with title and message resources; the Cancel button appears only with a
        // negative listener, and back and outside taps close it.
        return createOkDialog(context, context.getString(R.string.dialog_time_zone_title), context.getString(R.string.dialog_time_zone_message),
                positiveClickListener, negativeClickListener != null, negativeClickListener, true);
    }

    /** 体組成±６％到達のお知らせ: the first button turns both alerts on, the second off; the listeners close the dialog. */
    public static AlertDialog createBodyCompositionAlertDialog(Context context,
                                                               View.OnClickListener enableClickListener,
                                                               View.OnClickListener disableClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 2132017662);
        // Reuses the titled image layout, hiding the image view with GONE, and shows the second
        // layout button explicitly. Both cancel paths are off, so only the two View listeners
        // close it.
        View rootView = LayoutInflater.from(context).inflate(2131558627, null);
        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.dialog_body_composition_alert_title);
        ((TextView) rootView.findViewById(R.id.body)).setText(R.string.dialog_body_composition_alert_message);
        rootView.findViewById(R.id.img).setVisibility(View.GONE);
        builder.setView(rootView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        Button mButton1 = (Button) rootView.findViewById(R.id.confirm_btn);
        Button mButton2 = (Button) rootView.findViewById(R.id.cancel_btn);
        mButton1.setText(R.string.dialog_body_composition_alert_enable);
        mButton2.setText(R.string.dialog_body_composition_alert_disable);
        mButton2.setVisibility(View.VISIBLE);
        mButton1.setOnClickListener(enableClickListener);
        mButton2.setOnClickListener(disableClickListener);
        return alertDialog;
    }

    /** 体温計ゼロ点校正の誘導 */
    public static AlertDialog createZeroCalibrationThermoDialog(Context context,
                                                                DialogInterface.OnClickListener positiveClickListener,
                                                                DialogInterface.OnClickListener negativeClickListener) {
        // Zero calibration prompt with both button labels from resources and no title; not
        // cancelable, so one of its two buttons closes it.
        return createGenericDialog(context, null, context.getString(R.string.dialog_zero_calibration_thermo_message),
                context.getString(R.string.dialog_zero_calibration_thermo_later), positiveClickListener,
                context.getString(R.string.dialog_zero_calibration_thermo_start), negativeClickListener, false);
    }

    /** クラウドからサインアウトされたお知らせ */
    public static AlertDialog createCloudSignOutDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        // Cloud sign-out notice with only an OK button; cancelable by back and outside taps.
        return createOkDialog(context, null, context.getString(R.string.dialog_cloud_sign_out_message), positiveClickListener, false, null, true);
    }

    /** 補正されたデータのお知らせ (equipment id of the panel, data type of the corrected data) */
    public static AlertDialog createCorrectedDataDialog(Context context, int equipmentId, int dataType,
                                                        DialogInterface.OnClickListener positiveClickListener) {
        // A null display name is replaced with "", because String formatting would otherwise print
        // the word "null" into the message. The dialog has only OK and is not cancelable.
        String name = DataUtil.getDeviceDisplayName(equipmentId);
        return createOkDialog(context, context.getString(R.string.dialog_corrected_data_title),
                context.getString(R.string.dialog_corrected_data_message, name == null ? "" : name), positiveClickListener, false, null, false);
    }

    /** Bluetooth通信不調: the positive button opens the inquiry mail. */
    public static AlertDialog createBleAlertDialog(Context context,
                                                   DialogInterface.OnClickListener positiveClickListener,
                                                   DialogInterface.OnClickListener negativeClickListener) {
        // Bluetooth trouble dialog with the contact button and Cancel, both wired to caller
        // listeners; cancelable both ways.
        return createGenericDialog(context, null, context.getString(R.string.STRING_ERROR_BLUETOOTH_COMMUNICATION),
                context.getString(R.string.dialog_contact_us_button), positiveClickListener,
                context.getString(R.string.STRING_GLOBAL_DYNAMIC_CANCEL_TEXT), negativeClickListener, true);
    }

    /** ホーム画面の更新確認 */
    public static AlertDialog createRefreshDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        // withCancel is true with a null listener, so Cancel only closes; cancelable both ways.
        return createOkDialog(context, null, context.getString(R.string.dialog_refresh_message), positiveClickListener, true, null, true);
    }

    /** カメラ測定のチュートリアル */
    public static AlertDialog createCameraTutorialDialog(final Activity activity) {
        // The OCR how-to guide (its "do not show again" is what the camera entry reads); OK goes on to the scan.
        AlertDialog dialog = createOcrHowToScanDialog(activity);
        // Replaces the positive button on the created dialog before it is shown; the dismiss
        // listener from createOcrHowToScanDialog stays, so the check box state is still saved
        // after OK starts the scan.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(DialogSeeds.OcrHowToScan.getPositiveButtonResId()),
                (d, which) -> Utility.startOcrScanActivity(activity, false));
        return dialog;
    }

    /** Bluetoothオフ */
    public static AlertDialog createBluetoothOffDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        // Bluetooth-off notice with a title resource, the seed message and one seed button; no
        // negative button, cancelable both ways.
        DialogSeeds dialogSeeds = DialogSeeds.UrlSchemeBluetoothOff;
        return createGenericDialog(context, context.getString(R.string.bluetooth_off_dialog_title),
                context.getString(dialogSeeds.getMessageResId()),
                context.getString(dialogSeeds.getPositiveButtonResId()), positiveClickListener, null, null, true);
    }

    /** The string resource formatted with one argument, as a spannable body. */
    public static Spannable getFormattedMessage(Context context, int messageResId, String param) {
        // Wraps the formatted text in a SpannableStringBuilder so it can go to factories that take
        // a Spannable.
        return new SpannableStringBuilder(formatMessage(context, messageResId, param));
    }

    /** The string resource formatted with one argument. */
    public static String formatMessage(Context context, int messageResId, String param) {
        // Formats the resource with param; a resource without a placeholder returns its text
        // unchanged, since extra format arguments are ignored.
        return context.getString(messageResId, param);
    }

    /** 確認ダイアログ: title, message, OK and cancel. */
    public static AlertDialog createConfirmDialog(Context context, int titleResId, CharSequence message,
                                                  DialogInterface.OnClickListener positiveClickListener) {
        // Cancel has no listener and only closes; back and outside taps also close it.
        return createOkDialog(context, context.getString(titleResId), message, positiveClickListener, true, null, true);
    }

    /** A builder with the message in the shared body layout and the title. */
    public static AlertDialog.Builder createBuilder(Activity activity, String message, String title) {
        // Returns a builder without buttons, so the caller adds them or passes it to
        // createOkDialog below; an empty or null title is left out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        View rootView = LayoutInflater.from(activity).inflate(2131558605, null);
        TextView bodyTextView = (TextView) rootView.findViewById(R.id.body);
        bodyTextView.setText(message);
        builder.setView(rootView);
        return builder;
    }

    /** The builder's dialog with a single OK button. */
    public static AlertDialog createOkDialog(Activity activity, AlertDialog.Builder builder,
                                             DialogInterface.OnClickListener positiveClickListener) {
        // Adds OK to the given builder, so the builder is changed by the call; the dialog is not
        // cancelable.
        builder.setPositiveButton(R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT, positiveClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** クラウド利用規約改定のお知らせ */
    public static AlertDialog createCloudTermsNoticeDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        // Cloud terms notice: seed title and button, message from a fixed resource, no negative
        // button, not cancelable.
        DialogSeeds dialogSeeds = DialogSeeds.CloudTrem;
        return createGenericDialog(context, context.getString(dialogSeeds.getTitleResId()),
                context.getString(R.string.dialog_cloud_terms_notice_message),
                context.getString(dialogSeeds.getPositiveButtonResId()), positiveClickListener, null, null, false);
    }

    /** 機器の再登録 */
    public static AlertDialog createReRegisterDialog(Context context, String deviceName,
                                                     DialogInterface.OnClickListener positiveClickListener,
                                                     DialogInterface.OnClickListener negativeClickListener,
                                                     DialogInterface.OnCancelListener onCancelListener) {
        // Delegates to createReregistrationDeviceDialog, with deviceName filling the message
        // placeholder.
        return createReregistrationDeviceDialog(context, deviceName, positiveClickListener, negativeClickListener, onCancelListener);
    }

    /** 心電図データの削除確認 */
    public static AlertDialog createDeleteConfirmDialog(Context context,
                                                        DialogInterface.OnClickListener positiveClickListener,
                                                        DialogInterface.OnClickListener negativeClickListener) {
        // Built through createGenericDialogFromSeeds, so ids of -1 drop their part, and it is
        // cancelable both ways, unlike createDeleteVitalDataDialog, which ignores outside taps.
        return createGenericDialogFromSeeds(context, DialogSeeds.DeleteVitalDataConfirmation,
                positiveClickListener, negativeClickListener, true);
    }

    public static AlertDialog createDeleteDialog(Context context,
                                                 DialogInterface.OnClickListener positiveClickListener,
                                                 DialogInterface.OnClickListener negativeClickListener) {
        // Delegates to createDeleteConfirmDialog with the same listeners.
        return createDeleteConfirmDialog(context, positiveClickListener, negativeClickListener);
    }

    /** 機器の登録解除確認 */
    public static AlertDialog createDeleteDeviceDialog(Context context,
                                                       DialogInterface.OnClickListener positiveClickListener,
                                                       DialogInterface.OnClickListener negativeClickListener) {
        // Delegates to createRemovePairedDeviceDialog with the same listeners.
        return createRemovePairedDeviceDialog(context, positiveClickListener, negativeClickListener);
    }

    /** Bluetooth利用に要る権限のお願い */
    public static AlertDialog createBlePermissionDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        // Permission request with only OK; not cancelable.
        return createOkDialog(context, null, context.getString(R.string.dialog_ble_permission_message), positiveClickListener, false, null, false);
    }

    /** クラウド未設定 */
    public static AlertDialog createCloudNotSetupDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        // Cloud-not-set-up notice with only OK; cancelable both ways.
        return createOkDialog(context, null, context.getString(R.string.dialog_cloud_not_setup_message), positiveClickListener, false, null, true);
    }

    public static AlertDialog createCloudSetupDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        // Delegates to createCloudNotSetupDialog.
        return createCloudNotSetupDialog(context, positiveClickListener);
    }

    /** クラウドアカウント未設定 */
    public static AlertDialog createCloudAccountSetupDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        // Cloud-account notice with only OK; cancelable both ways.
        return createOkDialog(context, null, context.getString(R.string.dialog_cloud_account_not_setup_message), positiveClickListener, false, null, true);
    }

    /** A single-choice list without title; the listener closes it. */
    public static AlertDialog createSingleChoiceDialog(Context context, String[] items, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // -1 starts the list with no row selected.
        builder.setSingleChoiceItems(items, -1, clickListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static AlertDialog createSingleChoiceDialog(Context context, String[] items, int checkedItem, DialogInterface.OnClickListener clickListener) {
        // Goes through createIntervalChoiceDialog, so it carries that seed's title.
        return createIntervalChoiceDialog(context, items, checkedItem, clickListener);
    }

    public static AlertDialog createSingleChoiceDialog(Activity activity, AppSettingItems item, DialogInterface.OnClickListener clickListener) {
        // Delegates to createAppSettingChoiceDialog.
        return createAppSettingChoiceDialog(activity, item, clickListener);
    }

    public static AlertDialog createSingleChoiceByEcgSettingArray(Activity activity, int modelId, String[] items, int checkedItem,
                                                                  int paramType, DialogInterface.OnClickListener clickListener) {
        // Returns null for an unknown paramType, as createEcgChoiceSingleDialog does.
        return createEcgChoiceSingleDialog(activity, modelId, items, checkedItem, paramType, clickListener);
    }

    /** 保存エラー */
    public static AlertDialog createSaveErrorDialog(Context context, DialogInterface.OnClickListener positiveClickListener,
                                                    DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog dialog = createOkDialog(context, null, context.getString(R.string.dialog_save_error_message), positiveClickListener, false, null, false);
        // Set on the created dialog, so it runs after OK closes it; the dialog is not cancelable.
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /** 非対応端末 */
    public static AlertDialog createUnsupportedDeviceDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        // OK has no listener and only closes, after which the dismiss listener runs.
        AlertDialog dialog = createOkDialog(context, null, context.getString(R.string.dialog_unsupported_device_message), null, false, null, false);
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /** カメラ測定が利用できない */
    public static AlertDialog createOcrNotAvailableDialog(Context context, DialogInterface.OnDismissListener onDismissListener,
                                                          DialogInterface.OnClickListener positiveClickListener) {
        AlertDialog dialog = createOkDialog(context, null, context.getString(R.string.dialog_ocr_not_available_message), positiveClickListener, false, null, false);
        // The dismiss listener runs after OK's listener, since the button calls its listener
        // before closing.
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /** 登録済み機器の上書き確認 (product name of the device) */
    public static AlertDialog createDeviceOverWriteDialog(Context context, String deviceName,
                                                          DialogInterface.OnClickListener positiveClickListener,
                                                          DialogInterface.OnClickListener negativeClickListener) {
        // Overwrite confirmation by device name: the message is a fixed resource formatted with
        // the name, with null replaced by "", while the BLE overwrite seed gives title and
        // buttons. Cancelable both ways.
        DialogSeeds dialogSeeds = DialogSeeds.BleDeviceOverWrite;
        return createGenericDialog(context, context.getString(dialogSeeds.getTitleResId()),
                context.getString(R.string.dialog_device_overwrite_message, deviceName == null ? "" : deviceName),
                context.getString(dialogSeeds.getPositiveButtonResId()), positiveClickListener,
                context.getString(dialogSeeds.getNegativeButtonResId()), negativeClickListener, true);
    }

    public static AlertDialog createRegisteredDeviceOverWriteDialog(Context context, String deviceName,
                                                                    DialogInterface.OnClickListener positiveClickListener,
                                                                    DialogInterface.OnClickListener negativeClickListener) {
        // Delegates to createDeviceOverWriteDialog.
        return createDeviceOverWriteDialog(context, deviceName, positiveClickListener, negativeClickListener);
    }

    /** 同じ種類の機器を登録済みの注意 */
    public static AlertDialog createDuplicateCautionDialog(Context context, String displayName,
                                                           DialogInterface.OnClickListener positiveClickListener,
                                                           DialogInterface.OnClickListener negativeClickListener) {
        // Caution with OK and Cancel, Cancel running the caller's listener; null display names
        // become "", and the dialog is cancelable both ways.
        return createOkDialog(context, null, context.getString(R.string.dialog_duplicate_caution_message, displayName == null ? "" : displayName),
                positiveClickListener, true, negativeClickListener, true);
    }

    /** 起動できない時のお問い合わせ: the caller sets the positive button's action; the negative button runs the listener. */
    public static AlertDialog createContactUsDialog(Context context, DialogInterface.OnClickListener negativeClickListener) {
        // Not cancelable, so the contact or close button must be pressed.
        return createGenericDialog(context, null, context.getString(R.string.dialog_contact_us_message),
                context.getString(R.string.dialog_contact_us_button), null,
                context.getString(R.string.dialog_close_button), negativeClickListener, false);
    }

    /** 目標体重の範囲外 (current weight, target weight) */
    public static AlertDialog createRangeDialog(Context context,
                                                DialogInterface.OnClickListener positiveClickListener,
                                                DialogInterface.OnClickListener negativeClickListener,
                                                String currentWeight, String targetWeight) {
        // Formats the range message with currentWeight as the first argument and targetWeight as
        // the second, then shows it through createInformationDialog.
        return createInformationDialog(context, positiveClickListener, negativeClickListener,
                context.getString(R.string.dialog_target_weight_range_message, currentWeight, targetWeight));
    }

    public static AlertDialog createRangeErrorDialog(Context context,
                                                     DialogInterface.OnClickListener positiveClickListener,
                                                     DialogInterface.OnClickListener negativeClickListener,
                                                     String firstValue, String secondValue) {
        // Passes firstValue and secondValue through in the same order to createRangeDialog.
        return createRangeDialog(context, positiveClickListener, negativeClickListener, firstValue, secondValue);
    }

    /** アプリ更新: same form as the normal version-up dialog. */
    public static AlertDialog createUpdateDialog(Activity activity, Spannable spannable, Spannable spannableCheckBox,
                                                 DialogInterface.OnClickListener positiveClickListener,
                                                 DialogInterface.OnClickListener negativeClickListener,
                                                 View.OnClickListener writeFlag) {
        // Delegates to createVersionUpNormalDialog with the activity as context.
        return createVersionUpNormalDialog(activity, spannable, spannableCheckBox, positiveClickListener, negativeClickListener, writeFlag);
    }

    /** A message dialog without seeds: same as createInformationDialog. */
    public static AlertDialog createMessageDialog(Context context,
                                                  DialogInterface.OnClickListener positiveClickListener,
                                                  DialogInterface.OnClickListener negativeClickListener,
                                                  String message) {
        // Unlike the seeds overload of this name, buttons use the global OK and Cancel strings
        // through createInformationDialog.
        return createInformationDialog(context, positiveClickListener, negativeClickListener, message);
    }
}
