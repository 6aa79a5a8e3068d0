/*
 * Schedules exact wake-up broadcasts to AlarmReceiver for each stored reminder over a seven-day
 * window, and cancels them again. setAllAlarms walks the reminder list into setAlarmOneWeek, which
 * calls addAlarm2 once per day offset. When transfer monitoring is enabled, addAlarm2 may also set
 * a second alarm 15 minutes later for type 1 reminders. Cancelling works because PendingIntent
 * matching ignores extras: createPendingIntentForDay rebuilds only the component, action and
 * request code. The request code is made from the reminder seq and the target weekday. resetAlarms
 * runs the cancel pass before the set pass.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.AlarmReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewBaseActivity;

/**
 * [機能説明概要]
 *  リマインダアラーム管理クラス.
 */
public class ReminderAlarmManager {

    private static final String logTag = DebugLog.describeClass(ReminderAlarmManager.class);

    /**
     * Created lazily by getInstance; the class keeps no per-instance state, so the single instance
     * only groups the methods.
     */
    private static ReminderAlarmManager instance = null;
    private ReminderAlarmManager() {
    }

    public static ReminderAlarmManager getInstance() {
        if (instance == null) instance = new ReminderAlarmManager();
        return instance;
    }

    /**
     * 次回アラームをセット
     *
     * @param reserveDate 次回アラームの時刻を生成するための基準日
     */
    public void addAlarm2(final Context context, final ReminderItem reminderItem, final int pollDays, final Calendar reserveDate) {

        // reserveDate is only a reference for the "already past" checks; the alarm day itself is
        // taken from the device clock below.
        Calendar now = reserveDate;
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        // Target day is the current date plus pollDays, e.g. pollDays 3 on a Monday gives
        // Thursday.
        Calendar timerCalendar = Calendar.getInstance(TimeZone.getDefault());
        timerCalendar.add(Calendar.DAY_OF_MONTH, pollDays);

        boolean skip = false;

        // Returning here skips both the main and the +15 minute alarm for this day.
        if (!Utility.isReminderOnToday(timerCalendar, reminderItem)) {
            DebugLog.logVerboseLogcat(logTag, "addAlarm() this reminder is not exist setting day of the week. reminder seq is " + reminderItem.getSeq());
            return;
        }

        // Only day offset 0 can already be past. With reference 09:30, a 09:30 reminder is skipped
        // because the minutes are equal, and 09:31 is kept. skip suppresses only the main alarm;
        // the +15 minute block below still runs.
        if (pollDays == 0) {
            if (reminderItem.getHour() < hour) {
                DebugLog.logVerboseLogcat(logTag, "addAlarm() this reminder is over time. reminder seq is " + reminderItem.getSeq());
                skip = true;
            } else if (reminderItem.getHour() == hour) {
                if (reminderItem.getMinute() <= minute) {
                    DebugLog.logVerboseLogcat(logTag, "addAlarm() this reminder is over time. reminder seq is " + reminderItem.getSeq());
                    skip = true;
                }
            }
        }

        // Seconds are zeroed, but the millisecond field is left as read from the clock.
        timerCalendar.set(Calendar.HOUR_OF_DAY, reminderItem.getHour());
        timerCalendar.set(Calendar.MINUTE, reminderItem.getMinute());
        timerCalendar.set(Calendar.SECOND, 0);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if(!skip) {
            // The weekday goes into the request code, so the seven offsets give seven separate
            // PendingIntents. Setting the same seq and weekday again replaces the earlier one
            // through FLAG_UPDATE_CURRENT.
            int triggerDayOfWeek = timerCalendar.get(Calendar.DAY_OF_WEEK);
            PendingIntent pendingIntent = createAlarmIntent(context, reminderItem, triggerDayOfWeek);

            try {
                // On platforms that restrict exact alarms, setExact throws SecurityException when
                // the permission is missing. The settings flag below is then not written.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timerCalendar.getTimeInMillis(), pendingIntent);

                SettingManager settingManager = SettingManager.getInstance();
                // Records in app settings that an exact alarm has been scheduled, and writes only
                // when the flag is still false.
                boolean isEnabled = settingManager.getAppSettingData(context).isExactAlarmSet();
                if (!isEnabled) {
                    settingManager.setExactAlarmSet(context, true);
                }
                DebugLog.logVerboseLogcat(logTag, "addAlarm() setExact() completed.");

            } catch (SecurityException e) {
                // The failure is only logged; execution continues into the +15 minute block.
                DebugLog.logErrorMessage(logTag, "addAlarm() SecurityException : " + e.toString());
            }
        }

        //15分追加タイマーの更新
        if(ConfigManager.getInstance().getRegionalConfig().isNotificationEnabled("transfer_monitoring")
                && reminderItem.getType() == 1 && reminderItem.isEnabledTransMon()){

            // Cloned so timerCalendar keeps the main time. The addition can roll into the next
            // day, e.g. 23:50 becomes 00:05, and then the same-day check below does not apply.
            Calendar tmpTimerCalendar = (Calendar) timerCalendar.clone();
            tmpTimerCalendar.add(Calendar.MINUTE, 15);

            hour = tmpTimerCalendar.get(Calendar.HOUR_OF_DAY);
            minute = tmpTimerCalendar.get(Calendar.MINUTE);

            // Hour and minute are compared with the reference only when the +15 minute time falls
            // on the reference day. Returning here
            // ends the method, and the main alarm above has already been handled.
            if (pollDays == 0 && tmpTimerCalendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                // Example: reference 10:10 and reminder 10:00 skip the main alarm, but the
                // follow-up time 10:15 passes this check and is still set.
                if (hour < now.get(Calendar.HOUR_OF_DAY)) {
                    DebugLog.logVerboseLogcat(logTag, "addAlarm() this reminder is over time. reminder seq is " + reminderItem.getSeq());
                    return;
                } else {
                    if (hour == now.get(Calendar.HOUR_OF_DAY)) {
                        if (minute <= now.get(Calendar.MINUTE)) {
                            DebugLog.logVerboseLogcat(logTag, "addAlarm() this reminder is over time. reminder seq is " + reminderItem.getSeq());
                            return;
                        }
                    }
                }
            }

            //データ生成
            ReminderItem reminderItemForTimer15Minutes = new ReminderItem();

            // The parent seq is passed on, so the follow-up's key extra identifies the original
            // reminder.
            int pendingIntentReminderSeq = reminderItem.getSeq();
            // The type is set to 0x5a instead of the parent's type, and this value is sent as the
            // label extra.
            reminderItemForTimer15Minutes.setType( 0x5a);
            reminderItemForTimer15Minutes.setMessage(context.getResources().getString( R.string.String_Check_the_measurement) );
            // Example: seq 5 on offset 2 gives child seq 1007. With a Wednesday trigger (weekday
            // 4), its request code is 10074. cancelAlarm rebuilds the same child seqs.
            reminderItemForTimer15Minutes.setSeq(pendingIntentReminderSeq + 1000 + pollDays);
            reminderItemForTimer15Minutes.setHour(reminderItem.getHour());
            reminderItemForTimer15Minutes.setMinute(reminderItem.getMinute());
            reminderItemForTimer15Minutes.setRepeat(reminderItem.getRepeat());
            reminderItemForTimer15Minutes.setEnabled(reminderItem.isEnabled());
            reminderItemForTimer15Minutes.setEnabledTransMon(reminderItem.isEnabledTransMon());

            // Taken from the +15 minute time, so it can be the day after the main alarm's weekday.
            int triggerDayOfWeek = tmpTimerCalendar.get(Calendar.DAY_OF_WEEK);

            PendingIntent pendingIntent = createPendingIntent2(context, reminderItemForTimer15Minutes, triggerDayOfWeek, pendingIntentReminderSeq);

            try{
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, tmpTimerCalendar.getTimeInMillis(), pendingIntent);

                SettingManager settingManager = SettingManager.getInstance();
                boolean isEnabled = settingManager.getAppSettingData(context).isExactAlarmSet();
                if(!isEnabled){
                    settingManager.setExactAlarmSet(context, true);
                }
                DebugLog.logVerboseLogcat(logTag, "addAlarm() +15minutes setExact() completed.");

            } catch(SecurityException e){
                DebugLog.logErrorMessage(logTag, "addAlarm() SecurityException : " + e.getMessage());
            }



        }
    }

    /**
     * リマインダ情報からPendingIntentを生成する
     */
    private PendingIntent createAlarmIntent(
            final Context context,
            final ReminderItem reminderItem,
            final int dayOfWeek) {

        // A negative parent seq tells createPendingIntent2 to use the item's own seq as the key
        // extra.
        return createPendingIntent2(context, reminderItem, dayOfWeek, -1);
    }

    /**
     * リマインダ情報からPendingIntentを生成する
     */
    private PendingIntent createPendingIntent2(
            final Context context,
            final ReminderItem reminderItem,
            final int dayOfWeek,
            final int parentReminderSeq) {

        String alarmAction = getAlarmAction(context);

        Intent intent = new Intent(context, AlarmReceiver.class);

        // Sent as a string extra and also used in the URL lookup.
        int appId = getAppId(reminderItem);
        DebugLog.logVerboseLogcat(logTag, "createPendingIntent() setAppId: " + appId);

        // reminder labelを設定
        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_LABEL, reminderItem.getType());
        // Only a negative value means "no parent"; a parent seq of 0 is still used as the key.
        if(0 <= parentReminderSeq){
            intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_KEY, parentReminderSeq);
        }else {
            intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_KEY, reminderItem.getSeq());
        }
        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_APPLICATIONID, String.valueOf(appId));
        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_TITLE, Utility.getReminderTitle(context,reminderItem.getLabel()));
        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_MESSAGE, reminderItem.getMessage());
        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_URL, ReminderManager.getLabelText(reminderItem.getType(), appId));
        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_HOUR, reminderItem.getHour());
        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_MINUTE, reminderItem.getMinute());

        // The cancel intent in createPendingIntentForDay uses this same action, so the two can
        // match.
        intent.setAction(alarmAction);

        PendingIntent pendingIntent = null;

        // Android 12 and later require an explicit mutability flag. FLAG_UPDATE_CURRENT replaces
        // the extras of an existing PendingIntent that has the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, makeRequestCode(reminderItem.getSeq(), dayOfWeek), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, makeRequestCode(reminderItem.getSeq(), dayOfWeek), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * 取り消し用のPendingIntentを生成する（アクションとリクエストコードのみ一致させる）
     */
    private PendingIntent createPendingIntentForDay(final Context context, final ReminderItem reminderItem, final int day) {
        // Turns the day offset into a weekday the same way addAlarm2 does, so offset 0 today
        // matches the alarm set with pollDays 0.
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        today.add(Calendar.DATE, day);
        int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);

        // No extras are added; Intent matching ignores them, so this matches the scheduled
        // broadcast with the same request code.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(getAlarmAction(context));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, makeRequestCode(reminderItem.getSeq(), dayOfWeek), intent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getBroadcast(context, makeRequestCode(reminderItem.getSeq(), dayOfWeek), intent, 0);
    }

    /**
     * Returns 1 only when b() is 0 and Utility.hasSpAppSettings() is true; otherwise it returns -1. The result is
     * sent as a string extra and passed to ReminderManager.e.
     */
    private int getAppId(final ReminderItem reminderItem) {
        final boolean isEnabled = Utility.hasSpAppSettings();
        // Type 1 and follow-up (0x5a) items always get -1 here; only type 0 can get 1.
        if (reminderItem.getType() == 0 && isEnabled) {
            return 1;
        }
        return -1;
    }

    private int makeRequestCode(int reminderSeq, int dayOfWeek) {
        // For a non-negative seq this equals seq × 10 + weekday, e.g. seq 12 and weekday 3 give
        // 123. Weekdays are single digits 1–7, so different pairs give different codes. A seq
        // above 214748364 makes parseInt throw NumberFormatException.
        String req = String.valueOf(reminderSeq) + String.valueOf(dayOfWeek);

        return Integer.parseInt(req);
    }


    /**
     * リマインダアラームのアクションを取得する
     *
     * @return リマインダアラームのアクション
     */
    public String getAlarmAction(final Context context) {
        // Prefixed with the package name; the set and cancel paths both build it here.
        return context.getPackageName() + ".ACTION_REMINDER_ALARM";
    }

    /**
     * アラームをリセットする.
     * @param context 呼び出し元情報
     */
    public void resetAlarms(final Context context) {
        // Only reminders returned by ReminderManager at this moment are cancelled before every
        // alarm is set again.
        cancelAllAlarms(context);
        setAllAlarms(context);
    }

    public void setAlarmOneWeek(final Context context, final ReminderItem reminderItem) {

        // A disabled reminder gets no new alarms, but nothing already scheduled is cancelled here.
        if(!reminderItem.isEnabled()) {
            DebugLog.logVerboseLogcat(logTag, "setAlarm1Week() this reminder is enable false. remind seq is " + reminderItem.getSeq());
            return;
        }

        // One shared reference time, so only offset 0 is compared with the current time.
        Calendar now = Calendar.getInstance(TimeZone.getDefault());

        // Offsets 0–6 cover each weekday once, matching the seven request codes per reminder.
        for(int index = 0; index < 7; index++) {
            addAlarm2(context, reminderItem, index, now);
        }
    }

    /**
     * リマインダに設定した全てのアラームをセットする
     */
    public void setAllAlarms(final Context context) {

        final ArrayList<ReminderItem> items = ReminderManager.getInstance().getReminders(context);
        // A null list means there is nothing to schedule.
        if (items == null) return;

        for (final ReminderItem item : items) {
            setAlarmOneWeek(context, item);
        }
    }


    /**
     * Cancel all of historical alarms of this application.
     */
    public void cancelAllAlarms(final Context context) {

        final ArrayList<ReminderItem> items = ReminderManager.getInstance().getReminders(context);
        // A null list means there is nothing to cancel.
        if (items == null) return;

        for (final ReminderItem item : items) {
            cancelAlarm(context, item);
        }
    }

    /**
     * Cancel all alarms of the given reminder.
     */
    public void cancelAlarm(final Context context, final ReminderItem reminderItem) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        ReminderItem tmpReminderItem;

        // 当日から7日後までの8日分のアラームを取り消す
        for (int index = 0; index <= 7; index++) {
            // The loop runs to 7, so offsets 0 and 7 fall on the same weekday and that request
            // code is cancelled twice.
            alarmManager.cancel(createPendingIntentForDay(context, reminderItem, index));

            // Only type 1 reminders can have follow-up alarms. For seq 5 this tries child seqs
            // 1005–1012 on all seven weekdays each.
            if(reminderItem.getType() == 1){
                tmpReminderItem = new ReminderItem();
                // The child sequence must match the one built in addAlarm2 (seq + 1000 + day
                // offset). Its day of week depends on when it was set, so every day is tried.
                tmpReminderItem.setSeq(reminderItem.getSeq() + 1000 + index);
                for (int dayOffset = 0; dayOffset < 7; dayOffset++) {
                    alarmManager.cancel(createPendingIntentForDay(context, tmpReminderItem, dayOffset));
                }
            }

        }
    }
}
