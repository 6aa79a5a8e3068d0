/*
 * Schedules one pending cloud-sync retry at a time as an exact alarm. The alarm broadcasts to
 * CloudEventReceiver after a delay picked from a table of intervals. Callers choose the delay by
 * setting an index into the table, where peekNextTimeIndex gives the following step without
 * changing state, and then call startOneShotAlarm2. The stored PendingIntent marks an outstanding
 * alarm until cancelOneShotAlarm or clearPendingIntent resets it, and all access to the index and
 * the PendingIntent goes through one lock.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.CloudEventReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class CloudRetryAlarmManager {
    private static final String logTag = DebugLog.describeClass(CloudRetryAlarmManager.class);
    private static CloudRetryAlarmManager instance = null;

    /**
     * Delays in seconds, doubling from one minute and ending at one hour; index 0 is the shortest.
     */
    private final int[] retryIntervals = { 60, 120, 240, 480, 960, 1920, 3600 };
    private int timeIndex;
    private PendingIntent pendingIntent;

    private Object lock;


    /**
     * Constructor.
     */
    private CloudRetryAlarmManager() {
        // A fresh instance starts at the last index, so the first alarm waits 3600 seconds unless
        // setTimeIndex is called first.
        timeIndex = getMaxTimeIndex();
        pendingIntent = null;
        lock = new Object();
    }

    /**
     * Gets the singleton object.
     */
    public static synchronized CloudRetryAlarmManager getInstance() {
        if(instance == null) {
            instance = new CloudRetryAlarmManager();
        }
        return instance;
    }

    /**
     * Gets the singleton object.
     * Does not create in case of not created.
     */
    public static synchronized CloudRetryAlarmManager peekInstance() {
        return instance;
    }

    /**
     * Cancel oneshot alarm.
     */
    public void cancelOneShotAlarm(Context context) {
        synchronized (lock) {
            if(pendingIntent != null) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Cancels the alarm with the same PendingIntent it was set with, and the field is
                // then nulled so a new alarm may be started.
                alarmManager.cancel(pendingIntent);
                pendingIntent = null;
            }
        }
    }

    /**
     * Clears pending intent.
     */
    public void clearPendingIntent() {
        synchronized (lock) {
            // Forgets the alarm without asking AlarmManager to cancel it, which lets the next
            // startOneShotAlarm2 schedule again.
            pendingIntent = null;
        }
    }

    /**
     * Returns the maximum index of retry time.
     */
    public int getMaxTimeIndex() {
        return retryIntervals.length - 1;
    }

    /**
     * Index of the shortest retry time.
     */
    public int getShortRetryInterval() {
        return 0;
    }

    /**
     * Returns the next index of retry time.
     * If it is the last one, it will return the maximum value.
     */
    public int peekNextTimeIndex() {
        synchronized (lock) {
            int index = timeIndex;
            // Stops at the last index, so 5 gives 6 and 6 gives 6; the stored index itself is not
            // changed.
            if(index < getMaxTimeIndex()) {
                index++;
            }
            return index;
        }
    }

    /**
     * Sets the index of time retry.
     */
    public void setTimeIndex(final int index) {
        synchronized (lock) {
            // There is no range check, and startOneShotAlarm2 indexes retryIntervals with this
            // value, so it must be between 0 and getMaxTimeIndex.
            timeIndex = index;
        }
    }

    /**
     * Starts oneshot alarm.
     */
    public void startOneShotAlarm2(Context context) {
        if(SettingManager.getInstance().getCloudSettingData(context).getStatus() != 3) {
            return;
        }

        if(ViewController.isSignedIn()) {
            /* It do nothing during URL scheme activation */
            DebugLog.logDebugLogcat(logTag, "startOneShotAlarm() Do nothing during URL scheme activation");
            return;
        }

        synchronized (lock) {
            // A non-null PendingIntent means an alarm is already scheduled, so a second one is
            // never stacked.
            if(pendingIntent != null) {
                /* Does nothing if there is a running timer. */
                DebugLog.logDebugLogcat(logTag, "startOneShotAlarm() Does nothing if there is a running timer");
                return;
            }

            DebugLog.logVerboseLogcat(logTag, "startOneShotAlarm() start. timeIndex:" + timeIndex);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Seconds become milliseconds on the elapsed-realtime clock, which keeps counting
            // during sleep; index 2 gives now + 240000 ms.
            long triggerTime = SystemClock.elapsedRealtime() + retryIntervals[timeIndex] * 1000;
            Intent intent = new Intent(context, CloudEventReceiver.class);
            intent.setAction("ACTION_CLOUD_SYNC_RETRY");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 and later require an explicit mutability flag, and FLAG_ONE_SHOT lets
                // the PendingIntent be sent only once.
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_ONE_SHOT);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            try {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, triggerTime, pendingIntent);
                SettingManager settingManager = SettingManager.getInstance();
                // The setting is written only when it is not already set.
                if(!settingManager.getAppSettingData(context).isExactAlarmSet()) {
                    settingManager.setExactAlarmSet(context, true);
                }
                DebugLog.logVerboseLogcat(logTag, "startOneShotAlarm() setExact() completed.");
            } catch (SecurityException e) {
                DebugLog.logErrorMessage(logTag, "startOneShotAlarm() SecurityException : " + e.getMessage());
            }
        }
    }
}
