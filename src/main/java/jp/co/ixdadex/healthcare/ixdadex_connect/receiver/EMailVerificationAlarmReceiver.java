/*
 * Keeps the e-mail verification reminder working. Boot, package-replace and clock-change
 * broadcasts cause the reminder alarms to be reset through EMailVerificationAlarmManager while
 * verification is still needed. The alarm's own "ACTION_EMAIL_VERIFICATION" broadcast records an
 * in-app caution and posts a notification that opens the app through a fixed URI. Both paths first
 * ask Utility.isNeedEmailVerification2, so nothing happens once verification is done.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.EMailVerificationAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppCautionController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationHelper;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Receives alerts and notifies the needed.
 */
public class EMailVerificationAlarmReceiver extends BroadcastReceiver {

    private static final String emailVerificationLogTag
            = DebugLog.describeClass(EMailVerificationAlarmReceiver.class);

    public static int alarmTypeOne = 1;
    public static int alarmTypeTwo = 2;

    /**
     * Called when the Receiver is received.
     * @param context Context
     * @param intent Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        DebugLog.logVerboseLogcat(emailVerificationLogTag, "received:" + action);

        // A reboot, app update or change of time, zone or date can leave scheduled alarms missing
        // or at the wrong time, so all of these lead to the same reset.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals(Intent.ACTION_PACKAGE_REPLACED)
                || action.equals(Intent.ACTION_TIME_CHANGED)
                || action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                || action.equals(Intent.ACTION_DATE_CHANGED)) {
            if (Utility.isNeedEmailVerification2(context) == true) {
                // 再設定指定
                EMailVerificationAlarmManager.getInstance().resetAlarms(false);
            }
        }
        else if (action.equals("ACTION_EMAIL_VERIFICATION")) {
            // The alarm can fire after the user has already verified, so the check is repeated
            // here and the caution and notification are skipped in that case.
            if (Utility.isNeedEmailVerification2(context) == false) {
                return;
            }
            AppCautionController.getInstance().addCaution(AppCautionController.ID.EMAIL_VERIFICATION);

            Uri uriData = Uri.parse("omronconnect://startup");
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriData);

            // Intentのフラグの注入:new task + clear task
            urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pDeleteIntent;
            // From Android 12 (API 31) a PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is passed there; older versions get no flags. The request code comes
            // from the received intent's hashCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pDeleteIntent = PendingIntent.getActivity(context, intent.hashCode(), urlIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                pDeleteIntent = PendingIntent.getActivity(context, intent.hashCode(), urlIntent, 0);
            }

            NotificationHelper notificationHelper = new NotificationHelper(context, true);
            String message = context.getString(R.string.IDS_BA_PUSH_SUCCESS_REGIST_VERIFY_INFORMATION);
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.bigText(message);
            Notification.Builder builder = notificationHelper.buildNotification(
                    "IxdadexConnect_ImportantNotice", null, message,
                    message);
            builder = builder.setContentIntent(pDeleteIntent).setAutoCancel(true)
                    .setStyle(bigTextStyle);

            // The same tag and ID are used every time, so a new reminder replaces any earlier one
            // that is still shown instead of adding another.
            int notificationId = 10;
            notificationHelper.getNotificationManager().notify(
                    "notification_email_verification", notificationId, builder.build());

        }
    }
}
