/*
 * Runs the export of data for cooperating apps through CooperateAppService, either right away or
 * after an exact alarm whose delay grows with each failure. exportErrorRetry2 picks the next delay
 * from the table and counts the attempt. restartExport cancels any scheduled export, starts one
 * immediately and resets the count. Both take the same lock, so a retry and a restart cannot
 * interleave.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class CooperateAppAlarmManager {
    private static final String logTag = DebugLog.describeClass(CooperateAppAlarmManager.class);

    /**
     * Delays in milliseconds, indexed by the number of retries already scheduled.
     */
    private static final long[] retryDelays = {
        1 * 60 * 1000L, //  1 min
        2 * 60 * 1000L, //  2 min
        4 * 60 * 1000L, //  4 min
        8 * 60 * 1000L, //  8 min
        16 * 60 * 1000L, // 16 min
        32 * 60 * 1000L, // 32 min
        60 * 60 * 1000L  // 60 min
    };

    /**
     * Number of retry alarms scheduled since the last restart; it also serves as the index into
     * retryDelays.
     */
    private int retryCount;
    private final Object lock; // lock for synchronized.

    private static CooperateAppAlarmManager instance = null;

    /**
     * Generates intent to export data for cooperate app.
     * @return Intent for cooperate app export.
     */
    private Intent createExportIntent(Context context) {
        Intent intent = new Intent(context, CooperateAppService.class);
        intent.putExtra("requestType", 10);
        return intent;
    }

    /**
     * Generates PendingIntent to export data for cooperate app.
     * @return PendingIntent for cooperate app export.
     */
    private PendingIntent createExportPendingIntent(Context context) {
        Intent intent = createExportIntent(context);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, and Android 12 and
            // later also require an explicit mutability flag.
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Cancel export alarm.
     */
    private void cancelExportAlarm(Context context) {
        // A newly built PendingIntent for the same service intent is enough to cancel the alarm
        // set earlier, since AlarmManager matches alarms by Intent equality and ignores extras.
        PendingIntent pendingIntent = createExportPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Constructor.
     */
    private CooperateAppAlarmManager() {
        this.retryCount = 0;
        this.lock = new Object();
    }

    /**
     * Gets under a singleton object.
     */
    public static synchronized CooperateAppAlarmManager getInstance() {
        if(instance == null) {
            instance = new CooperateAppAlarmManager();
        }
        return instance;
    }

    /**
     * Start export alarm.
     */
    private void startExportAlarm2(Context context, long triggerDelay) {
        PendingIntent pendingIntent = createExportPendingIntent(context);
        long triggerTime = SystemClock.elapsedRealtime() + triggerDelay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // ELAPSED_REALTIME does not wake the device, so the export starts at or after
            // triggerTime, once the device is awake.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, triggerTime, pendingIntent);
            SettingManager settingManager = SettingManager.getInstance();
            if(!settingManager.getAppSettingData(context).isExactAlarmSet()) {
                settingManager.setExactAlarmSet(context, true);
            }
            DebugLog.logVerboseLogcat(logTag, "startExportAlarm() setExact() completed.");
        } catch(SecurityException e) {
            // When exact alarms are not allowed, the failure is only logged, and exportErrorRetry2
            // still advances retryCount.
            DebugLog.logErrorMessage(logTag, "startExportAlarm() SecurityException : " + e.getMessage());
        }
    }

    /**
     * Retry to start export data for cooperate app.
     * Use exponential backoff.
     */
    public void exportErrorRetry2(Context context) {
        synchronized (lock){
            // The first failure waits 1 minute, the third 4 minutes and the seventh 60 minutes;
            // after 7 retries, further failures only log until restartExport resets the count.
            if(this.retryCount < retryDelays.length) {
                startExportAlarm2(context, retryDelays[this.retryCount]);
                this.retryCount++;
            } else {
                DebugLog.logErrorMessage(logTag, "exportErrorRetry() Max retry count.");
            }
        }
    }

    /**
     * Cancel to export. And restart export data for cooperate app.
     */
    public void restartExport(Context context) {
        synchronized (lock) {
            // Cancelling first keeps a pending retry alarm from running a second export after the
            // immediate one.
            cancelExportAlarm(context);
            context.startService(createExportIntent(context));
            this.retryCount = 0;
        }
    }
}
