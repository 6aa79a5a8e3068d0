/*
 * Shows a platform AlertDialog that offers to open the app's details page in system settings or to
 * continue through ChainListener. When a FAQ url is configured it also offers an in-app help
 * screen. The checkbox in the inflated layout is read when the positive or negative button is
 * pressed and kept in checkboxChecked, which the dismiss listener passes to DismissListener. Back
 * presses and outside touches do not close it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class BackgroundRestrictionDialog extends AlertDialog {

    public static final String TAG = DebugLog.makeTag(BackgroundRestrictionDialog.class);
    private Activity activity;
    private String helpUrl = null;

    /**
     * Stays false when the dialog closes through the neutral button or from code, because only the
     * positive and negative handlers copy the checkbox state.
     */
    private boolean checkboxChecked = false;

    public interface DismissListener {
        void onDismissed(DialogInterface dialog, boolean checked);
    }

    public interface ChainListener {
        void onComplete();
    }

    public BackgroundRestrictionDialog(Activity activity, ChainListener chainListener, DismissListener dismissListener) {
        super(activity);
        this.activity = activity;
        setTitle(2131954185);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);

        View view = layoutInflater.inflate(2131558456, null);
        setView(view);

        // Captured by the button listeners below, which read its state at click time.
        CheckBox checkBox = view.findViewById(R.id.checkBox);

        setButton(BUTTON_POSITIVE, activity.getString(2131954049), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Copied here because the platform AlertDialog dismisses after this handler
                // returns, so onDismiss then reports the state current at the click.
                checkboxChecked = checkBox.isChecked();
                openSetting2(BackgroundRestrictionDialog.this.activity);
            }
        });

        setButton(BUTTON_NEGATIVE, activity.getString(2131954027), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkboxChecked = checkBox.isChecked();
                // ChainListener is called only from the negative button. The positive path opens
                // settings instead.
                if (chainListener != null) {
                    chainListener.onComplete();
                }
            }
        });

        // Only the text before the first comma is kept as the url, e.g. "u,7" gives "u". When the
        // value is null or empty, no neutral button is added and helpUrl stays null.
        String helpUrlAndId = ConfigManager.getInstance().getRegionCommonConfig().getErrorFaqUrl(2014);
        if (!TextUtils.isEmpty(helpUrlAndId)) {
            helpUrl = helpUrlAndId.split(",")[0];
            setButton(BUTTON_NEUTRAL, activity.getString(2131952695), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveToFaq3(BackgroundRestrictionDialog.this.activity);
                }
            });
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Receives the checkbox state captured at the last positive or negative click, or
                // false if neither was pressed.
                if (dismissListener!= null) {
                    dismissListener.onDismissed(dialog, checkboxChecked);
                }
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * FAQ画面に遷移
     */
    private void moveToFaq3(Activity activity) {
        // Logs a warning and returns when no activity is given.
        if (activity == null) {
            DebugLog.warn(TAG, "moveToFaq() activity is null.");
            return;
        }
        Intent faqHelpIntent = new Intent();
        // The help url plus two numeric extras travel in the intent that
        // ViewController.openScreenWithIntent opens.
        faqHelpIntent.putExtra("help_url", helpUrl);
        faqHelpIntent.putExtra("flow_id", 21);
        faqHelpIntent.putExtra("help_from_id", 3);
        (new ViewController()).openScreenWithIntent(activity, 58, faqHelpIntent);
    }

    /**
     * 本アプリの設定画面を開く
     */
    private void openSetting2(Activity activity) {
        if (activity == null) {
            DebugLog.warn(TAG, "openSetting() activity is null.");
            return;
        }
        final String appPackagePrefix = "package:";
        String packageName = activity.getPackageName();
        // Produces a uri such as "package:com.example.app", which
        // ACTION_APPLICATION_DETAILS_SETTINGS uses to open this app's page.
        String packageURI = appPackagePrefix + packageName;
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packageURI)));
    }
}
