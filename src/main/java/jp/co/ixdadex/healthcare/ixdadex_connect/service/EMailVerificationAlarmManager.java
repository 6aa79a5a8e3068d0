package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.EMailVerificationAlarmReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Alarm manager for e-mail address verification.
 */
public class EMailVerificationAlarmManager {

    /** Log tag. */
    private static final String logTag = DebugLog.describeClass(EMailVerificationAlarmManager.class);

    /** Singleton. */
    private static EMailVerificationAlarmManager instance = null;

    /** The number of delayed days. */
    public static int firstDelayDays = 1;

    /** The number of repeat days. */
    public static int repeatDays = 7;

    /** For singleton. */
    public static EMailVerificationAlarmManager getInstance() {
        // Created lazily on first use. No locking is done here.
        if (instance == null) {
            instance = new EMailVerificationAlarmManager();
        }
        return instance;
    }

    /**
     * Get PendingIntent for setting alarm.
     * @param requestCode request code of the alarm
     * @return PendingIntent broadcast to the alarm receiver
     */
    private PendingIntent getPendingIntent(int requestCode) {

        Context app = IxdadexConnectApplication.getContext();
        Intent intent = new Intent(app, EMailVerificationAlarmReceiver.class);
        // Alarms are cancelled by rebuilding an equal PendingIntent, which means the same action,
        // receiver and request code. Changing the action leaves earlier alarms that cancelAlarms()
        // cannot reach.
        intent.setAction("ACTION_EMAIL_VERIFICATION");
        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added there.
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(app, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(app, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * Schedule an alarm the given number of days from now.
     */
    private void scheduleAlarm(int requestCode, int delayDays) {
        Calendar now = Calendar.getInstance();
        setAlarm(requestCode, now, delayDays);
    }

    /**
     * Set a alarm.
     */
    private void setAlarm(int requestCode, Calendar calendar, int delayDays) {

        Context app = IxdadexConnectApplication.getContext();

        // A delay of 0 or less fires 3 seconds after the given time. For example, 10:00:00 with
        // delay 0 gives 10:00:03.
        if (delayDays > 0) {
            calendar.add(Calendar.DAY_OF_MONTH, delayDays);
        } else {
            calendar.add(Calendar.SECOND, 3);
        }

        // If specified date is past, the alarm is sounded immediately.
        Calendar now = Calendar.getInstance();
        // A past time is retried from now with delay 0, which means about 3 seconds ahead. That
        // retry target is later than a fresh now, so the recursion ends.
        if (now.after(calendar)) {
            setAlarm(requestCode, now, 0);
            return;
        }

        PendingIntent pendingIntent = getPendingIntent(requestCode);
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        try {
            // The alarm-set flag is written only after setExact() returns. A SecurityException
            // leaves both the alarm and the flag unset.
            manager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    pendingIntent);
            SettingManager setting = SettingManager.getInstance();
            if (!setting.getAccountInformation(app).isEmailVerificationAlarmSet()) {
                setting.setEmailVerificationAlarmSet(app, true);
            }

            DebugLog.logVerboseLogcat(logTag, "setAlarm() setExact() completed.");
        } catch (SecurityException e) {
            DebugLog.logErrorMessage(logTag, "setAlarm() SecurityException : " + e.getMessage());
        }
    }

    /**
     * Cancel alarms.
     */
    public void cancelAlarms() {

        Context app = IxdadexConnectApplication.getContext();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(EMailVerificationAlarmReceiver.alarmTypeOne));
        alarmManager.cancel(getPendingIntent(EMailVerificationAlarmReceiver.alarmTypeTwo));
    }

    /**
     * Re-set alarms.
     */
    public void resetAlarms(boolean lastTimeIsNull) {

        SettingManager setting = SettingManager.getInstance();
        long lastTick         = setting.getEmailVerificationLastTime();
        long currentTick     = setting.getEmailVerificationFutureTime();

        long oldFuture = setting.getEmailVerificationFutureTime(); // old future timestamp
        // Both request codes are cancelled first, so only the alarm chosen below remains.
        cancelAlarms();

        // A stored future time takes priority over the last time. If that future time has already
        // passed, the alarm fires in about 3 seconds.
        if (oldFuture > 0) {
            // restore alarm from old timer info.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(oldFuture);
            setAlarm(EMailVerificationAlarmReceiver.alarmTypeTwo, calendar, 0);

        } else if (lastTick > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastTick);
            // Fires firstDelayDays after the last time. For example, a last time of Monday 09:00
            // with 1 day gives Tuesday 09:00.
            setAlarm(EMailVerificationAlarmReceiver.alarmTypeOne, calendar, firstDelayDays);
        } else if (lastTimeIsNull) {
            startVerification();
        }
    }

    /**
     * schedule next alarm.
     */
    public void scheduleNextReminder() {

        cancelAlarms();

        SettingManager setting = SettingManager.getInstance();
        long lastTick = setting.getEmailVerificationLastTime();

        // A last time of 0 resolves to a date in 1970. It always falls in the past, so the
        // repeatDays branch below is taken.
        Calendar lastDate = Calendar.getInstance();
        lastDate.setTimeInMillis(lastTick);
        lastDate.add(Calendar.DAY_OF_MONTH, firstDelayDays);

        Calendar now = Calendar.getInstance();

        // If specified date is not in the future, the alarm is set repeatDays from now.
        if (!now.before(lastDate)) {
            // now is mutated in place. With repeatDays 7, a reminder due Tuesday 09:00 but handled
            // Wednesday 12:00 moves to the next Wednesday at 12:00.
            lastDate = now;
            lastDate.add(Calendar.DAY_OF_MONTH, repeatDays);
        }

        // store current alarm timer.
        setting.setEmailVerificationFutureTime(lastDate.getTimeInMillis());
        // The stored future time has no 3-second offset, but the alarm itself fires 3 seconds
        // after it.
        setAlarm(EMailVerificationAlarmReceiver.alarmTypeTwo, lastDate, 0);
    }

    /**
     * E-mail address verification start.
     * Set the current time to the last time.
     * Clear the future time.
     * Set the alarm.
     */
    public void startVerification() {

        Context app = IxdadexConnectApplication.getContext();
        Calendar calendar = Calendar.getInstance();
        // The last time is updated and the future time cleared even when no alarm is set below.
        SettingManager.getInstance().setEmailVerificationLastTime(calendar.getTimeInMillis()); // last time.
        SettingManager.getInstance().setEmailVerificationFutureTime(0); // future(clear)

        // When verification is not needed, no alarm is set. Alarms set earlier are not cancelled
        // here.
        if (Utility.isNeedEmailVerification2(app)) {
            // set the alarm for reminder.
            scheduleAlarm(EMailVerificationAlarmReceiver.alarmTypeOne, firstDelayDays);
        }
    }

    /**
     * Postponing reminder.
     * Store the future time repeatDays from now and set the alarm for it.
     */
    public void postponeVerification() {

        // For example, with repeatDays 7, postponing on Monday 10:00 stores and schedules next
        // Monday at 10:00, and the alarm fires at 10:00:03.
        cancelAlarms();
        Calendar futureCalendar = Calendar.getInstance();
        futureCalendar.add(Calendar.DAY_OF_MONTH, repeatDays);
        SettingManager.getInstance().setEmailVerificationFutureTime(futureCalendar.getTimeInMillis());
        setAlarm(EMailVerificationAlarmReceiver.alarmTypeTwo, futureCalendar, 0);
    }
}
