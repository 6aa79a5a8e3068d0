/*
 * Handles broadcasts for scheduled reminders and for system events. Boot, package replacement and
 * time, timezone or date changes only reset the alarms, on the receiving thread. Every other
 * broadcast is treated as a reminder alarm: work moves to a single background thread under
 * goAsync, and the extras become a deep-link intent. An alarm whose label extra is 90 goes through
 * device checks and may be shown in-app instead; otherwise a notification is posted on the
 * medication channel. Ordinary reminders then schedule their next occurrence.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.evdabex.alivecorkitlite.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.FirebaseAnalyticsManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.ReminderAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.AppNotificationController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Receive periodical alerts.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /** transfer monitoring reminder param string. */
    public static final String REMINDER_KIND = "reminder_kind";
    /** transfer monitoring reminder flag string. */
    public static final String TRANSFER_MONITORING = "transfer_monitoring";

    private static final String TAG = DebugLog.describeClass(AlarmReceiver.class);

    /**
     * Tasks from this receiver instance run one at a time on a background thread, and onReceive
     * returns before they finish; the broadcast is kept open (goAsync) until they have.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();


    /**
     * Call to setNextReminder(Context,int)
     * @param $this $this
     * @param context context
     * @param seqNo   seqNo
     */
    static void setNextReminderFor(AlarmReceiver $this, Context context, int seqNo) {
        // Forwards to the private setNextReminder; the anonymous task in onReceive calls it with
        // AlarmReceiver.this.
        $this.setNextReminder(context,seqNo);
    }

    /**
     * set vibrator vibrate info.
     * @param $this the AlarmReceiver
     * @param vibrator the Vibrator
     */
    static void setVibratorVibrateFor(AlarmReceiver $this, Vibrator vibrator) {
        $this.setVibratorVibrate(vibrator);
    }

    /**
     * Gets tag.
     * @return tag
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Looks up the stored ReminderItem for the given number and registers it again with
     * ReminderAlarmManager, passing the constant 7 and the current local time. If no item is
     * stored, nothing is scheduled and that reminder chain stops here.
     */
    private void setNextReminder(Context context, int seqNo){
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        ReminderItem item =  ReminderManager.getInstance().getReminder(context, seqNo);
        if(item==null){
            DebugLog.logErrorMessage(TAG, "setNextReminder() item is null");
            return;
        }
        ReminderAlarmManager.getInstance().addAlarm2(context, item, 7, calendar);
    }

    /**
     * Timings alternate off and on, starting with off: wait 100 ms, vibrate 500 ms, pause 100 ms,
     * vibrate 1000 ms, 1700 ms in all. The -1 repeat index plays the waveform once.
     */
    private void setVibratorVibrate(Vibrator vibrator) {
        long[] patterns = {100, 500, 100, 1000};
        vibrator.vibrate(VibrationEffect.createWaveform(patterns, -1));
    }

    @Override
    public void onReceive(Context context, Intent receiveIntent) {
        // This catch covers only the receiving thread. Exceptions thrown later inside the
        // background task are not caught here; a null action, by contrast, throws on this thread
        // and is logged and reported below.
        try {
            String action = receiveIntent.getAction();
            DebugLog.logVerboseLogcat(TAG, "onReceive() getAction = " + action);

            // These system actions carry no reminder extras, so they skip the notification path
            // and only trigger resetAlarms in the else branch.
            if (!action.equals("android.intent.action.BOOT_COMPLETED") &&
                    !action.equals("android.intent.action.PACKAGE_REPLACED") &&
                    !action.equals("android.intent.action.TIME_SET") &&
                    !action.equals("android.intent.action.TIMEZONE_CHANGED") &&
                    !action.equals("android.intent.action.DATE_CHANGED")
                    ) {
                // goAsync keeps the broadcast alive after onReceive returns, until
                // pendingResult.finish is called.
                final PendingResult pendingResult = goAsync();
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs first in the task, so extras are read and the notification built
                        // only after it returns; because it runs on the executor, any wait stays
                        // off the main thread.
                        StateMachine.getInstance(context).getCommonController().waitDashboardCreating2();
                        // getInt returns 0 when the extra is absent. This label picks the path at
                        // the check for 90 below, while mKey identifies the reminder for
                        // rescheduling and serves as the notification ID.
                        int seqNo = receiveIntent.getExtras().getInt(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_LABEL);
                        String mApplicationId = receiveIntent.getExtras().getString(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_APPLICATIONID);
                        String mTitle = receiveIntent.getExtras().getString(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_TITLE);
                        String mMessage = receiveIntent.getExtras().getString(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_MESSAGE);
                        String mUrl = receiveIntent.getExtras().getString(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_URL);
                        int mKey = receiveIntent.getExtras().getInt(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_KEY);
                        try {
                            // A null or non-numeric ID throws NumberFormatException, and the URL
                            // from the extras is kept. For an ID of 1 or more, a non-empty stored
                            // URL for that app replaces it; for example, ID "3" with a stored URL
                            // uses the stored one, and ID "0" keeps the extra.
                            int appId = Integer.parseInt(mApplicationId);
                            if (appId >= 1) {
                                String spUrl = DataUtil.getSpAppSettingValue(appId);
                                if (!TextUtils.isEmpty(spUrl)) {
                                    mUrl = spUrl;
                                }
                            }
                        } catch (NumberFormatException e) {
                            DebugLog.logErrorMessage(TAG, "NumberFormatException() : " + e.getMessage());
                        }
                        DebugLog.logVerboseLogcat(TAG, "onReceive() mApplicationId = " + mApplicationId);
                        DebugLog.logVerboseLogcat(TAG, "onReceive() mTitle = " + mTitle);
                        DebugLog.logVerboseLogcat(TAG, "onReceive() mMessage = " + mMessage);
                        DebugLog.logVerboseLogcat(TAG, "onReceive() mUrl = " + mUrl);

                        // Deep link that the notification opens; the app ID and the final URL go
                        // into its query string.
                        Uri uri = Uri.parse("omronconnect://startup?returnUrl=webApp://" + mApplicationId + "&webAppUrl=" + mUrl);
                        Intent app_intent = new Intent(Intent.ACTION_VIEW, uri);
                        DebugLog.logVerboseLogcat(TAG, "uri" + uri.getScheme() + " :" + uri.getHost() + uri.getQuery());
                        // NEW_TASK is required to start an activity from a receiver's context, and
                        // CLEAR_TOP brings an existing instance of the target forward instead of
                        // stacking a new one.
                        app_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Only reminders with other labels reschedule themselves; the
                        // transfer-monitoring path clears this flag.
                        boolean reminderFlag = true;
                        if (seqNo == 90) {
                            reminderFlag = false;
                            // When the regional configuration disables this notification kind, the
                            // task ends with no notification and no rescheduling.
                            if (!ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled(TRANSFER_MONITORING)) {
                                return;
                            }
                            // Only continue when a matching equipment is registered.
                            boolean found = false;
                            // The first enabled, supported device decides the outcome, because
                            // each branch inside the match either returns or breaks; later entries
                            // are not examined.
                            final List<EquipmentSettingData> dataList = Utility.getAllEquipmentSettingDataList2(context);
                            for (EquipmentSettingData data : dataList) {
                                if (data.isEnabled() && Utility.isSupportedDevice(data.getDeviceType(), data.getDeviceSerialId())) {
                                    // When hasRecentVitalData(195) is true, the reminder is
                                    // dropped without any notification.
                                    if (Utility.hasRecentVitalData(195)) {
                                        return;
                                    }
                                    int hour  = receiveIntent.getExtras().getInt(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_HOUR);
                                    int minute  = receiveIntent.getExtras().getInt(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_MINUTE);

                                    // The same key, hour and minute go both to the in-app
                                    // notification controller and, as extras, onto the deep-link
                                    // intent.
                                    Bundle mParam = new Bundle();
                                    mParam.putInt("seqNo",mKey);
                                    mParam.putInt("hour",hour);
                                    mParam.putInt("minute",minute);

                                    AppNotificationController controller = AppNotificationController.getInstance();
                                    // Set before the foreground check, so the in-app notification
                                    // is registered on both of the paths that follow.
                                    controller.setNotificationWithBundle(
                                            AppNotificationController.ID.REMINDER_TRANS_MONITOR,
                                            true,
                                            mParam
                                    );
                                    app_intent.putExtra(REMINDER_KIND, TRANSFER_MONITORING);
                                    app_intent.putExtra("seqNo", mKey);
                                    app_intent.putExtra("hour", hour);
                                    app_intent.putExtra("minute", minute);

                                    BaseActivity activity = IxdadexConnectApplication.getCurrentActivity();
                                    IxdadexConnectApplication.AppStatus status = IxdadexConnectApplication.getAppStatus();
                                    // While the dashboard's home tab is showing in the foreground,
                                    // notifications are shown inside the app and the system
                                    // notification is skipped.
                                    if (activity instanceof DashboardActivity &&
                                            activity.isHomeTab(activity.getSupportFragmentManager().findFragmentById(R.id.container)) &&
                                            status == IxdadexConnectApplication.AppStatus.FOREGROUND) {
                                        controller.dispNotifications(activity);
                                        return;
                                    }
                                    found = true;
                                    break;
                                }
                            }
                            // With no enabled, supported device, nothing is posted.
                            if (!found) {
                                return;
                            }
                        }

                        // Even with notifications disabled, ordinary reminders still schedule
                        // their next occurrence, so the chain keeps running.
                        if (!NotificationUtil.isNotificationEnabled(context)) {
                            DebugLog.logWarning(TAG, "onReceive() Notification disable.");
                            if (reminderFlag) {
                                setNextReminderFor(AlarmReceiver.this, context, mKey);
                            }
                            return;
                        }
                        // Vibrate and play a sound when the channel's ringtone is enabled.
                        boolean needToPlaySound = NotificationUtil.isNotificationRingtoneEnable(context, "IxdadexConnect_Medication");
                        // Sound and vibration are triggered directly here, before the notification
                        // is posted.
                        if (needToPlaySound) {
                            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) {
                                setVibratorVibrateFor(AlarmReceiver.this, v);
                            }
                            Uri defaultAlarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            RingtoneManager.getRingtone(context, defaultAlarm).play();
                        }
                        PendingIntent activity = null;
                        // From API 31 a PendingIntent must declare its mutability, hence
                        // FLAG_IMMUTABLE; older versions pass 0. The request code is the received
                        // intent's hashCode, so distinct received intents normally get separate
                        // PendingIntents.
                        if (Build.VERSION.SDK_INT >= 31) {
                            activity = PendingIntent.getActivity(context, receiveIntent.hashCode(), app_intent, PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            activity = PendingIntent.getActivity(context, receiveIntent.hashCode(), app_intent, 0);
                        }
                        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.health_care_icon);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "IxdadexConnect_Medication");
                        builder.setWhen(System.currentTimeMillis());
                        builder.setSmallIcon(R.drawable.medication_notification_ic).setLargeIcon(largeIcon).build();
                        builder.setLargeIcon(largeIcon);
                        builder.setContentTitle(mTitle);
                        builder.setContentText(mMessage);
                        builder.setCategory("alarm");

                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Without the service the task ends here, and the next reminder is not
                        // scheduled.
                        if (mNotificationManager == null) {
                            DebugLog.logErrorMessage(TAG, "onReceive() notificationManager is null.");
                            return;
                        }
                        // The value 2 is NotificationCompat.PRIORITY_MAX, which matters on
                        // versions without notification channels; on newer ones the channel
                        // importance applies.
                        builder.setPriority(2);
                        builder.setContentIntent(activity);
                        builder.setAutoCancel(true);

                        // Changes specific to Android OS 8
                        NotificationChannel channel = new NotificationChannel("IxdadexConnect_Medication",
                                context.getString(R.string.com_omronhealthcare_android_ohq_service_notification_channel_title_medication_notification),
                                NotificationManager.IMPORTANCE_HIGH);

                        channel.setDescription(context.getString(R.string.com_omronhealthcare_android_ohq_service_notification_channel_description_medication_notification));
                        // Creating the channel again on each alarm is allowed; for an existing ID
                        // the system keeps the user's settings, such as importance.
                        mNotificationManager.createNotificationChannel(channel);
                        // The tag together with mKey identifies the notification, so a later alarm
                        // with the same key replaces one still on screen.
                        mNotificationManager.notify("notification_tag_reminder", mKey, builder.build());

                        // Scheduled only after posting, so the next alarm follows this
                        // notification.
                        if (reminderFlag) {
                            setNextReminderFor(AlarmReceiver.this, context, mKey);
                        }

                        return;
                    }
                });
                // Queued behind the notification task on the same single thread, so finish runs
                // only after that task ends, including through any early return.
                mExecutor.execute(pendingResult::finish);
            } else {
                DebugLog.logVerboseLogcat(TAG, "onReceive() action = " + action);
                ReminderAlarmManager.getInstance().resetAlarms(context);
            }
        } catch (RuntimeException e) {
            DebugLog.logErrorMessage(TAG, "onReceive() RuntimeException : " + e.getMessage());
            FirebaseAnalyticsManager.getInstance(context).sendBroadcastReceivedError(1, e, this);
        }
    }

}
