/*
 * Handles two kinds of broadcast for the data-transfer reminder. Boot, package-replace and
 * time-zone events re-arm the reminder alarms through TransferReminderAlarmManager. The
 * "transfer_reminder_expiration" alarm tells the StateMachine's common controller, posts a
 * high-priority reminder notification and may schedule a follow-up alarm. The tap target depends
 * on the OS version. On Android 12 (S) and later, NotificationReceiver.getLaunchIntent2 decides
 * the screen when the notification is posted. Earlier versions send the tap as a
 * "transfer_notification_tap" broadcast, so NotificationReceiver decides at tap time. Every
 * exception is logged and swallowed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.TransferReminderAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class TransferReminderReceiver extends BroadcastReceiver {

    private static final String logTag = DebugLog.describeClass(TransferReminderReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // Null intents and null or empty actions are ignored after a verbose log line.
            if (intent == null) {
                DebugLog.logVerboseLogcat(logTag, "onReceive() intent is null.");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                DebugLog.logVerboseLogcat(logTag, "onReceive() action is empty.");
                return;
            }
            DebugLog.logVerboseLogcat(logTag, "onReceive() action = " + action);

            // AlarmManager alarms do not survive a reboot, and a time-zone change moves wall-clock
            // times, so these events all re-arm the reminders through resettingAlarm2.
            if (TextUtils.equals(action, Intent.ACTION_BOOT_COMPLETED) ||
                    TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED) ||
                    TextUtils.equals(action, Intent.ACTION_TIMEZONE_CHANGED) ||
                    TextUtils.equals(action, Intent.ACTION_MY_PACKAGE_REPLACED)) {
                // Reset the alarm
                TransferReminderAlarmManager alarmMng = TransferReminderAlarmManager.getInstance(context);
                alarmMng.resettingAlarm2();
            } else if(TextUtils.equals(action, "transfer_reminder_expiration")){
                // notify only when notifications are enabled
                boolean result = BaseActivity.isNotificationEnable(null);
                // When notifications are disabled, nothing is posted and the controller is not
                // told, but the follow-up alarm step below still runs.
                if (result) {
                    //For Notification Channel
                    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Returning here also skips the follow-up alarm.
                    if (notificationManager == null) {
                        DebugLog.logErrorMessage(logTag, "onReceive() notificationManager is null.");
                        return;
                    }
                    // collect req code from intent
                    int notificationId = intent.getIntExtra("transfer_reminder_req_code", -1);
                    // The request code doubles as the notification id under a fixed tag, so each
                    // code has one slot and a repeat replaces the earlier notification. A missing
                    // code returns early and also skips the follow-up alarm.
                    if(notificationId == -1) {
                        DebugLog.logWarning(logTag, "onReceive() parameter is Illegal.");
                        return;
                    }
                    //Create a notification when a certain time arrives for data transfer reminding

                    StateMachine.getInstance(context).getCommonController().onTransferReminderExpired();

                    // Obtain a PeddingIntent for notification
                    PendingIntent pi;
                    // Execute the path of notification click according to the OS version.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // setPendingIntent When a notification is clicked
                        pi = PendingIntent.getActivity(context,
                                1, NotificationReceiver.getLaunchIntent2(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        // Refrect to receiver when a notification is clicked.
                        Intent notifyIntent = new Intent(context, NotificationReceiver.class);
                        // Every reminder uses PendingIntent request code 1 with
                        // FLAG_UPDATE_CURRENT, so all posted reminders share one PendingIntent and
                        // the latest extras win.
                        notifyIntent.setAction("transfer_notification_tap");

                        // setPendingIntent When a notification is clicked
                        pi = PendingIntent.getBroadcast(context,
                                1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    // The large-icon bitmap is decoded on each alarm.
                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.information_kv);

                    //For Notification Generation
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "IxdadexConnect_ImportantNotice");
                    // The short text and the expanded BigTextStyle text use the same string, so
                    // the expanded view shows the full text that may be truncated when collapsed.
                    builder.setContentTitle(context.getString(R.string.AMWEL001_REMINDER_TITLE));
                    builder.setContentText(context.getString(R.string.IDMS202_TITLE));
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.IDMS202_TITLE)));
                    builder.setWhen(System.currentTimeMillis());
                    builder.setSmallIcon(R.drawable.status_ic).setLargeIcon(largeIcon).build();
                    builder.setLargeIcon(largeIcon);
                    builder.setAutoCancel(true);
                    // Priority applies on versions without notification channels. From Android 8
                    // onward, the channel's IMPORTANCE_HIGH governs instead.
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                    builder.setContentIntent(pi);
                    builder.setCategory(NotificationCompat.CATEGORY_ALARM);

                    CharSequence channelName = context.getString(R.string.transfer_notify_channel_name);
                    String description = context.getString(R.string.transfer_notify_description);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // The channel id must match the one given to the Builder. Re-creating an
                    // existing channel updates its name and description, but the user's importance
                    // setting is kept.
                    NotificationChannel channel = new NotificationChannel("IxdadexConnect_ImportantNotice", channelName, importance);
                    channel.setDescription(description);
                    notificationManager.createNotificationChannel(channel);
                    notificationManager.notify("notification_tag_data_transfer", notificationId, builder.build());

                }

                //Reset later alarm if needed
                boolean laterFlag = intent.getBooleanExtra("transfer_reminder_set_second", false);
                // The follow-up runs whether or not a notification was posted.
                if(laterFlag){
                    // collect equipment id
                    int equipmentId = intent.getIntExtra("transfer_reminder_equipment_id", -1);
                    // collect serial id
                    String serialId = intent.getStringExtra("transfer_reminder_serial_id");

                    // Without a valid equipment id and serial id, no follow-up alarm is set.
                    if(equipmentId == -1 || TextUtils.isEmpty(serialId)){
                        return;
                    }
                    TransferReminderAlarmManager alarmMng = TransferReminderAlarmManager.getInstance(context);
                    alarmMng.setAlarm2(equipmentId, serialId, null);
                }
            }
        } catch (Exception e) {
            // Any failure, including in alarm or notification calls, is only logged.
            DebugLog.logErrorMessage(logTag, "onReceive() : " + e.getMessage());
        }
    }
}
