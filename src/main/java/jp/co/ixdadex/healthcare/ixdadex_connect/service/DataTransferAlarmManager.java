package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.InternalTimerReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * The type DataTransferAlarmManager.
 *
 * <pre>
 * Keeps the pending one-shot alarms in memory and, when an alarm is due,
 * sends a broadcast to InternalTimerReceiver.
 *
 *   Alarm ids: 0 = wait scan, 1 = pending connect, 2 and 3 = background.
 * </pre>
 */
public class DataTransferAlarmManager
{
    private static final String logTag = DebugLog.describeClass(DataTransferAlarmManager.class);

    private static DataTransferAlarmManager instance = null;

    // Keys of the alarms that are currently pending.
    private static ArrayList alarms;

    // Per key, the token of the most recently started thread, as {key, token} pairs.
    private static final ArrayList owners = new ArrayList();

    /**
     * Pending keys live only in memory, so when the process ends, all pending alarms are lost
     * without firing. Both static fields are set by the private constructor and exist once
     * getInstance has run.
     */
    private static Object lock;

    private DataTransferAlarmManager() {

        lock  = new Object();
        alarms = new ArrayList();
    }

    /**
     * Gets instance.
     *
     * @return Instance
     */
    public static synchronized DataTransferAlarmManager getInstance() {
        if (instance == null) {
            instance = new DataTransferAlarmManager();
        }
        return instance;
    }

    private static Object[] findOwner(DataTransferAlarmKey alarmKey) {
        for (Object ob : owners) {
            Object[] entry = (Object[]) ob;
            if (alarmKey.equals(entry[0])) {
                return entry;
            }
        }
        return null;
    }
    /**
     * Cancel an alarm by removing its key from the pending alarms.
     * @param context is application context.
     * @param alarmKey is the key of the alarm to cancel.
     */
    public void cancelAlarm2(Context context, DataTransferAlarmKey alarmKey) {
        DebugLog.logVerboseLogcat(logTag, "cancelAlarm() start. alarmKey = " + alarmKey);

        // Removing the key is the whole cancel. The sleeping thread checks for the key on waking
        // and skips the broadcast if it is gone.
        synchronized (lock) {
            //Delete alarmkey key used for cancel from alarms id array variable.
            if (alarms.remove(alarmKey)) {
                DebugLog.logTransfer(logTag, "cancelAlarm() cancel alarm");
            }
        }
    }

    /**
     * Cancel all alarms.
     *
     * @param context is application context.
     */
    public void cancelAllAlarms(Context context) {
        synchronized (lock) {
            //Delete all keys from alarms id array variable.
            alarms.clear();
        }
    }

    /**
     * Clear all Background Timers.
     * @param context is context.
     *
     */
    public void clearAllBackgroundTimer2( Context context) {

        // Drops every background alarm (ids 2 and 3) and keeps the rest. The list is replaced
        // rather than edited while iterating.
        synchronized ( lock ) {
            ArrayList fourTimers = new ArrayList();
            for(Object ob : alarms){
                DataTransferAlarmKey timer = (DataTransferAlarmKey)ob;
                if(timer.getAlarmId() != 3 && timer.getAlarmId() != 2) {
                    fourTimers.add(timer);
                }else{
                    DebugLog.logTransfer(logTag, "clearAllBackgroundTimer() cancel alarm");
                }
            }
            alarms = fourTimers;
        }
    }

    /**
     * Clear the Background Timers of the specified equipment.
     * @param context is context.
     * @param equipment_id is Equipment ID.
     *
     */
    public void clearEquipmentBackgroundTimer2( Context context, int equipment_id ) {
        synchronized ( lock ) {
            ArrayList threeTimers = new ArrayList();
            for(Object ob : alarms){
                DataTransferAlarmKey timer = (DataTransferAlarmKey)ob;
                // Keeps a timer unless it is a background alarm for this equipment.
                if((timer.getAlarmId() != 3 && timer.getAlarmId() != 2) || timer.getEquipmentId() != equipment_id) {
                    threeTimers.add(timer);
                }else{
                    DebugLog.logTransfer(logTag, "clearEquipmentBackgroundTimer() cancel alarm");
                }
            }
            alarms = threeTimers;
        }
    }

    /**
     * @param context is application context.
     * @param alarmKey is the key of the alarm to look up.
     * @return Is alarm 
     */
    public boolean isAlarm2(Context context, DataTransferAlarmKey alarmKey) {
        boolean isAlarm;
        synchronized (lock) {
            isAlarm = alarms.contains(alarmKey);
        }
        DebugLog.logVerboseLogcat(logTag, "isAlarm() end. Timer issuance status = " + isAlarm);
        return isAlarm;
    }

    /**
     * Start a one-shot alarm on a new thread.
     * Send broadcast to alarm due time.
     * @param context is application context.
     * @param alarmKey is alarm instance key set at this time.
     * @param intervalSec is alarm interval in seconds.
     */
    public void startOneShotAlarm3(final Context context, final DataTransferAlarmKey alarmKey, final int intervalSec) {
        // Check parameters.
        DebugLog.logVerboseLogcat(logTag, "startOneShotAlarm() start. alarmKey = " + alarmKey + " interval[sec] = " + intervalSec);
        // Only ids 0 to 3 are accepted. Others are logged and ignored.
        if (alarmKey.getAlarmId() < 0 || 3 < alarmKey.getAlarmId()) {
            DebugLog.logErrorMessage(logTag, "startOneShotAlarm() invalid alarm id");
            return;
        }

        // A key that is already pending is not started again, so the first due time stands.
        synchronized (DataTransferAlarmManager.lock) {
            //Confirm that the key to alarms id array exists.
            if (!alarms.contains(alarmKey)) {
                //Register a key used for alarm issuance in the alarms.
                alarms.add(alarmKey);
                Object[] stale = findOwner(alarmKey);
                if (stale != null) {
                    owners.remove(stale);
                }
                final Object token = new Object();
                owners.add(new Object[]{alarmKey, token});

                //Request timer.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // intervalSec must be at most 2147483 for the millisecond product to
                            // fit in an int. An interrupt wakes the thread early, and the alarm
                            // still fires if its key is pending.
                            Thread.sleep(intervalSec * 1000);
                        } catch (InterruptedException ie) {
                            DebugLog.logErrorMessage(logTag, "startOneShotAlarm() Exception = " + ie.getMessage());
                        }

                        // Check and remove happen under one lock, so a concurrent cancel either
                        // suppresses the broadcast or finds the key already gone. Only the thread
                        // started last for a key may fire it.
                        synchronized (DataTransferAlarmManager.lock) {
                            Object[] owner = findOwner(alarmKey);
                            if (owner == null || owner[1] != token) {
                                DebugLog.logTransfer(logTag, "startOneShotAlarm() Alarm is canceled");
                                return;
                            }
                            owners.remove(owner);
                            // Confirm that the alarm ID (key to alarm) exists.
                            if(!alarms.contains(alarmKey)){
                                DebugLog.logTransfer(logTag, "startOneShotAlarm() Alarm is canceled");
                                return;
                            }
                            // Delete alarm ID (key for alarm) from array.
                            alarms.remove(alarmKey);
                        }
                        // Notify the internal timer receiver.
                        Intent intent = new Intent(context, InternalTimerReceiver.class);
                        intent.setAction(alarmKey.getAction());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The serial id is used as the intent type and added as an extra only when
                        // present. equipment_id is always sent.
                        intent.setType(alarmKey.getSerialId());
                        intent.putExtra("equipment_id", alarmKey.getEquipmentId());

                        if (alarmKey.getSerialId() != null) {
                            intent.putExtra("serial_id", alarmKey.getSerialId());
                        }

                        context.sendBroadcast(intent);
                    }
                }).start();
            }
        }
    }
}
