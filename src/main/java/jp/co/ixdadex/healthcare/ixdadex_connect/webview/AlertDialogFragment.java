/*
 * Builds the reminder alert for AlertDialogActivity, whose class it casts getActivity() to. Each
 * time the dialog is created, it takes the next ReminderItem from the activity's same-time queue:
 * the item's hour gives the title and its label gives the message. OK closes the activity without
 * showing the remaining reminders and may start SplashScreenActivity with a URL for that reminder.
 * Back lets the activity show a new fragment for the next queued item.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * アラームダイアログを表示するためダイアログクラス
 */
public class AlertDialogFragment extends DialogFragment{

	private static final String TAG = DebugLog.describeClass(AlertDialogFragment.class);

	/**
	 * リマインダーダイアログを作成する
	 * @return ダイアログ/作成失敗の場合：null
	 */
	private Dialog createReminderDialog() {

		final AlertDialogActivity activity = ((AlertDialogActivity) getActivity());
		// pushReminderItem removes the head of the activity's queue, so each dialog created
		// consumes one queued reminder.
		final ReminderItem item = activity.pushReminderItem();
		// A null item means the activity holds no queue, and the null dialog is passed up to
		// onCreateDialog.
		if (item == null) {
			DebugLog.logErrorMessage(TAG, "createReminderDialog() ReminderItem is null.");
			return(null);
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setPositiveButton(R.string.string_OK,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String logTag = "ReminderNotificationDialogFragment";
					DebugLog.logVerboseLogcat(logTag, "onClick() OK button pressed");
					final Intent intent = new Intent();

					FirebaseAnalyticsManager analyticsManager = FirebaseAnalyticsManager.getInstance(IxdadexConnectApplication.getContext());
					analyticsManager.sendNotificationLaunchEvent("reminder");

					// The application number arrives in the intent extras as a string and is
					// parsed here. With the item's hour, it selects the URL returned by
					// ReminderManager.getLabelText.
					int appNo = Integer.parseInt(getActivity().getIntent().getExtras().getString(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_APPLICATIONID));
					String url = ReminderManager.getLabelText(item.getHour(), appNo);

					DebugLog.logVerboseLogcat(TAG, "onCreateDialog() AppNo = " + appNo);
					DebugLog.logVerboseLogcat(TAG, "onCreateDialog() url = " + url);

					// ダイアログの終了
					((AlertDialogActivity) getActivity()).onClose(true);

					// フォアグランド動作時
					IxdadexConnectApplication.AppStatus status = IxdadexConnectApplication.getAppStatus();
					// Only a foreground app with no URL stops here, after the dialog has closed.
					// In every other case the splash screen is started, even when the URL is
					// empty.
					if (status == IxdadexConnectApplication.AppStatus.FOREGROUND) {
						DebugLog.logVerboseLogcat(TAG, "sAppStatus is Foreground");
						if (TextUtils.isEmpty(url)) {
							DebugLog.logVerboseLogcat(TAG, "ReminderNotificationDialogFragment onCreateDialog() foreground and url is empty");
							return;
						}
					}
					// SplashScreenActivityを起動する
					intent.setClass(getActivity(), SplashScreenActivity.class);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setAction(Intent.ACTION_MAIN);
					int flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.setFlags(flags);

					// アプリ番号の設定
					if (!TextUtils.isEmpty(url)) {
						// The application number is attached only when a URL was found, while the
						// URL extra is always set.
						intent.putExtra(IxdadexWebViewBaseActivity.EXTRA_APP_NO, appNo);
					}
					intent.putExtra(IxdadexWebViewBaseActivity.EXTRA_APP_URL, url);
					startActivity(intent);
				}
			});

		// Back calls onClose(false), which shows a new fragment for the next same-time reminder
		// while the queue is non-empty and otherwise finishes the activity.
		dialogBuilder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				AlertDialogActivity activity = (AlertDialogActivity) getActivity();
				activity.onClose(false);
				dialog.dismiss();
			}

		});
		// The title is the unit label Utility derives from the item's hour, and the message is the
		// item's own label.
		AlertDialog dialog = dialogBuilder.setTitle(Utility.getUnitLabel(getActivity().getApplicationContext(), item.getHour())).
				setMessage(item.getLabel()).
				create();
		// Touches outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		return(dialog);
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// The intent's application id, title and message are read here only for logging. The
		// dialog's content comes from the queued ReminderItem.
		final String mApplicationId = getActivity().getIntent().getExtras().getString(
				IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_APPLICATIONID);
		final String mTitle = getActivity().getIntent().getExtras().getString(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_TITLE);
		final String mMessage = getActivity().getIntent().getExtras().getString(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_MESSAGE);

		DebugLog.logVerboseLogcat(TAG, "onCreateDialog() mApplicationId = " + mApplicationId);
		DebugLog.logVerboseLogcat(TAG, "onCreateDialog() mTitle = " + mTitle);
		DebugLog.logVerboseLogcat(TAG, "onCreateDialog() mMessage = " + mMessage);

		Dialog dialog;
		dialog = createReminderDialog();

		if (null == dialog) {
			DebugLog.logErrorMessage(TAG, "onCreateDialog() ReminderDialog is null");
			return(null);
		} else {
			dialog.setCanceledOnTouchOutside(false);
			return(dialog);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
