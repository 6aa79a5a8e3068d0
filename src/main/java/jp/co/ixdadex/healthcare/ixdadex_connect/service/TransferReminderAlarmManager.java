package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.TransferReminderReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedules the 10-day and 13-day transfer reminders for each equipment, keyed by equipment ID and
 * serial ID. The request code of each reserved alarm is kept as a JSON array in the settings so
 * the alarm can be cancelled later.
 */
public class TransferReminderAlarmManager {
    private static final String logTag = DebugLog.describeClass(TransferReminderAlarmManager.class);
    private Context context;
    /**
     * Shared instance handed out by getInstance. The public constructor still allows separate
     * instances, each with its own context.
     */
    private static TransferReminderAlarmManager instance = null;


    public TransferReminderAlarmManager(Context context){
        this.context = context;
    }


    /**
     * Gets has JSON array of transfer reminder data.
     * @return return Json array of transfer reminder data.<br>
     *                  null:JSONString is null(transfer reminder data is empty).<br>
     *                  null except above : JSONArray has transfer reminder data.<br>
     */
    private JSONArray getAllTransferReminderData2() {
        // Stays null both when nothing is stored and when the stored string fails to parse, so
        // callers cannot tell the two apart.
        JSONArray jsonArray = null;
        String transferReminderJson = SettingManager.getInstance().getTransferReminderData(context);
        if(transferReminderJson != null) {
            try {
                jsonArray = new JSONArray(transferReminderJson);
            }
            catch(JSONException e) {
                DebugLog.logErrorMessage(logTag, "getAllTransferReminderData() JSONException : " + e.getMessage());
            }
            catch(Exception e) {
                DebugLog.logErrorMessage(logTag, "getAllTransferReminderData() Exception : " + e.getMessage());
            }
        }
        return jsonArray;
    }

    /**
     * get class instance
     * @param context
     * @return TransferReminderAlarmManager instance
     */
    public static TransferReminderAlarmManager getInstance(Context context) {
        // Not synchronized. The context passed on the first call is kept for every later caller,
        // and contexts passed afterwards are ignored.
        if (instance == null) {
            instance = new TransferReminderAlarmManager(context);
        }
        return instance;
    }

    /**
     * Set transfer reminder alarm<br>
     * <br>
     * 1.If not found transfer date from DB, do nothing and return.<br>
     * 2.If 13 days or more have passed since the transfer date, send the second notice now.<br>
     * 3.If 10 days or more have passed since the transfer date, send the first notice now and reserve the second notice 13 days after the transfer date.<br>
     * 4.Otherwise reserve the first notice 10 days after the transfer date.<br>
     *
     * @param equipmentId
     * @param serialId
     * @param lastDate Date of last transfer (time stamp) <br>
     * == null:The last transfer date is taken from the equipment settings. <br>
     */
    public void setAlarm2(int equipmentId, String serialId, Long lastDate) {
        // Equipment ID 0 or an empty serial ID sets nothing and leaves any existing alarm in
        // place, since the cancel below is not reached.
        if(equipmentId == 0 || TextUtils.isEmpty(serialId)) {
            DebugLog.logVerboseLogcat(logTag, "setAlarm() parameter Error");
            return;
        }

        // Temporarily stopping alert to the same equipment.
        cancelAlarm3(equipmentId, serialId);

        // get last dete of equipment.
        Calendar lastTransferredDate = null;
        if (lastDate == null) {
            // get last transfer date, settingFlag==11
            ArrayList<EquipmentSettingData> equipmentSettings = Utility.getEquipmentData5(context, equipmentId, serialId);
            // The first setting with flag 11 gives the last transfer time in epoch milliseconds.
            // If there is none, the method returns without setting an alarm, and the earlier alarm
            // stays cancelled.
            for(EquipmentSettingData data : equipmentSettings) {
                if(data.getSettingFlag() == 11) {
                    lastTransferredDate = Calendar.getInstance();
                    lastTransferredDate.setTimeInMillis(Long.parseLong(data.getSettingValue()));
                    break;
                }
            }
        }
        else {
            lastTransferredDate = Calendar.getInstance();
            lastTransferredDate.setTimeInMillis(lastDate.longValue());
        }
        if(lastTransferredDate == null) {
            DebugLog.logErrorMessage(logTag, "setAlarm() Get last transferred data unsuccessful.");
            return;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
        DebugLog.logVerboseLogcat(logTag, "LastDate : " + sdf.format(lastTransferredDate.getTimeInMillis()));

        // Notification date and time calculation.
        Calendar firstFireTime = Calendar.getInstance();
        // Copies the millis rather than the Calendar so that adding days leaves
        // lastTransferredDate unchanged for the request code below.
        firstFireTime.setTimeInMillis(lastTransferredDate.getTimeInMillis());
        // add 10 days. 
        firstFireTime.add(Calendar.DAY_OF_MONTH, 10);
        Calendar secondFireTime = Calendar.getInstance();
        secondFireTime.setTimeInMillis(lastTransferredDate.getTimeInMillis());
        // add 13 days. 
        secondFireTime.add(Calendar.DAY_OF_MONTH, 13);
        // A fire time earlier than now marks its period as started. The second time is three days
        // after the first, so isSecondPeriod true implies isFirstPeriod true.
        long now = Calendar.getInstance().getTimeInMillis();

        // Check whether it is first period
        boolean isFirstPeriod = firstFireTime.getTimeInMillis() - now < 0;
        // Check whether it is second period
        boolean isSecondPeriod = secondFireTime.getTimeInMillis() - now < 0;

        // set pending intent.
        Intent intent = new Intent(context, TransferReminderReceiver.class);
        // cancelAlarm3 rebuilds the action and the receiver component. Extras are not part of
        // PendingIntent matching, so the intent there needs only these and the request code.
        intent.setAction("transfer_reminder_expiration");
        // The format is Month Day Hour Minutes Seconds
        SimpleDateFormat requestformat = new SimpleDateFormat("MMddHHmmss");
        // The request code is derived from the last transfer date.
        String requestCodeStr = requestformat.format(lastTransferredDate.getTimeInMillis());
        // The request code is the last transfer time formatted as MMddHHmmss. For example, 5 March
        // 14:07:09 gives "0305140709", i.e. 305140709. The largest possible value, 1231235959,
        // fits in an int. The same string is stored so cancelAlarm3 can rebuild the PendingIntent.
        intent.putExtra("transfer_reminder_req_code", Integer.valueOf(requestCodeStr));
        // Both notices are overdue. The second notice is broadcast now, and the method returns
        // before any alarm is reserved or any request code is saved, so a later cancel finds
        // nothing for this equipment.
        if(isSecondPeriod) {
            // if transferred time is 13days or more before.
            DebugLog.logVerboseLogcat(logTag, "setAlarm() : Now Second notify.");
            context.sendBroadcast(intent);
            return;
        }
        long triggerMillis = 0;
        // The first notice is overdue. It is broadcast now, and an alarm for the second notice is
        // reserved using the same intent, which carries no equipment extras.
        if(isFirstPeriod) {
            // if transferred time is 10days or more before.
            DebugLog.logVerboseLogcat(logTag, "setAlarm() : Now First notify.");
            context.sendBroadcast(intent);
            // set alarm on second period time.
            triggerMillis = secondFireTime.getTimeInMillis();
            DebugLog.logVerboseLogcat(logTag, "setAlarm() : Second reserve.");
        }
        else {
            // set alarm on first period time.
            intent.putExtra("transfer_reminder_set_second", true);
            intent.putExtra("transfer_reminder_equipment_id", equipmentId);
            intent.putExtra("transfer_reminder_serial_id", serialId);
            triggerMillis = firstFireTime.getTimeInMillis();
            DebugLog.logVerboseLogcat(logTag, "setAlarm() : First reserve.");
        }
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent;
        // From API level 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // added. cancelAlarm3 uses the same flags.
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getBroadcast(context, Integer.valueOf(requestCodeStr).intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, Integer.valueOf(requestCodeStr).intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        try {
            // On recent Android versions setExact throws SecurityException when the app may not
            // schedule exact alarms. In that case the enabled setting is not switched on, but the
            // request code below is still saved.
            am.setExact(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
            // If it was off state, enabled state of transfer reminder vas changed ON.
            SettingManager sm = SettingManager.getInstance();
            if(!sm.getSettingData(context).isTransferReminderEnabled()) {
                sm.setTransferReminderEnabled(context, true);
            }
            DebugLog.logVerboseLogcat(logTag, "setAlarm() setExact() completed.");
        }catch (SecurityException e) {
            DebugLog.logErrorMessage(logTag, "setAlarm() SecurityException : " + e.getMessage());
        }

        // Save the stored request code.
        // In case of cancellation, in order to obtain the same request code when leaving to set the same device.
        saveTransferReminderData2(equipmentId, serialId, requestCodeStr);
    }

    /**
     * cancel transfer reminder notice<br>
     * <br>
     * 1.Get the request code of the stored alarm.<br>
     * 2.If not found, return.<br>
     * 3.Cancel the alarm and delete its stored data.<br>
     *
     * @param equipmentId
     * @param serialId
     */
    public void cancelAlarm3(int equipmentId, String serialId) {
        // Same parameter rule as setAlarm2.
        if(equipmentId == 0 || TextUtils.isEmpty(serialId)) {
            DebugLog.logVerboseLogcat(logTag, "cancelAlarm() parameter Error");
            return;
        }

        // Get the request code to use set to alarm.
        int requestCode = getTransferReminderRequestCode(equipmentId, serialId);
        // -1 means there is no stored entry or the stored code is unreadable. Stored codes are
        // never negative, so -1 cannot clash with a real code.
        if(requestCode == -1) {
            DebugLog.logVerboseLogcat(logTag, "cancelAlarm() Not found alarm.");
            return;
        }

        // Canceling alarm
        Intent intent = new Intent(context, TransferReminderReceiver.class);
        intent.setAction("transfer_reminder_expiration");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Cancels with the stored code even if the alarm has already fired. The stored entry is
        // removed either way.
        am.cancel(pendingIntent);

        // Deleting an alarm
        clearSpecifyTransferReminderData2(equipmentId, serialId);
    }

    /**
     * reset transfer reminder alarm settings from device list<br>
     * <br>
     * Reset the alarm transfer reminder of the device of the device list.<br>
     */
    public void resettingAlarm2() {
        // Gets deviceSetting list.
        // every registered device: the loop keeps those whose own reminder flag is on
        ArrayList<EquipmentSettingData> equipmentList = Utility.getRegisteredEquipmentSettings(context);
        DebugLog.logVerboseLogcat(logTag,"resettingAlarm() activityTrackerList : " + equipmentList);
        // Resettings alarm
        for(EquipmentSettingData data : equipmentList) {
            // Every enabled equipment is rescheduled from its stored transfer date. Equipment
            // already past 10 or 13 days therefore gets its notice broadcast again on each reset.
            int equipmentId = data.getDeviceType();
            String serialId = data.getDeviceSerialId();
            // check flag on
            if(Utility.isEquipmentFlagEnabled(context, equipmentId, serialId)) {
                // Transfer date acquired from the DB, that set in the internal procedure.
                setAlarm2(equipmentId, serialId, null);
            }
        }
    }

    /**
     * Get the stored request code
     *
     * @param equipmentId
     * @param serialId
     *
     * @return request code, -1 if not found
     *
     */
    public int getTransferReminderRequestCode(int equipmentId, String serialId) {
        int requestCode = -1;
        JSONObject equipmentObj = getSpecifyTransferReminderData2(equipmentId, serialId);
        if(equipmentObj != null) {
            try {
                // The code is saved as a string. JSONObject.getInt converts a numeric string, so
                // this reads it back as an int.
                requestCode = equipmentObj.getInt("request_code_key");
            } catch (JSONException e) {
                DebugLog.logErrorMessage(logTag, "getTransferReminderRequestCode JSONException : " + e.getMessage());
            } catch (Exception e) {
                DebugLog.logErrorMessage(logTag, "getTransferReminderRequestCode Exception : " + e.getMessage());
            }
        }
        return requestCode;
    }

    /**
     * Get the stored data of the specified equipment<br>
     *
     * @param equipmentId
     * @param serialId
     * @return JSONObject Object of specified equipment id, serial id.<br>
     *         if not found target.return null.
     */
    public JSONObject getSpecifyTransferReminderData2(int equipmentId, String serialId) {
        JSONArray equipmentArray = getAllTransferReminderData2();
        if(equipmentArray == null) {
            DebugLog.logVerboseLogcat(logTag, "getSpecifyTransferReminderData() : Data is empty.");
            return null;
        }

        JSONObject returnObj = null;
        // A malformed entry is logged and skipped, and the search continues with the next one.
        for (int i = 0; i < equipmentArray.length(); i++) {
            try {
                // get JSON one by one from JSON array.
                JSONObject jsonObj = equipmentArray.getJSONObject(i);
                int targetEquipmentId = jsonObj.getInt("equipment_id_key");
                String targetSerialId = jsonObj.getString("serial_id_key");
                // if data matched in equipment id and serial id, return it.

                if(equipmentId == targetEquipmentId && TextUtils.equals(serialId, targetSerialId)) {
                    returnObj = jsonObj;
                    break;
                }
            } catch (JSONException e) {
                DebugLog.logErrorMessage(logTag, "getSpecifyTransferReminderData() JSONException : " + e.getMessage());
            } catch (Exception e) {
                DebugLog.logErrorMessage(logTag, "getSpecifyTransferReminderData() Exception : " + e.getMessage());
            }
        }

        return returnObj;
    }

    /**
     * Save equipment tranfer date setting by JSON.
     * @param equipmentId
     * @param serialId
     * @param requestCodeStr
     */
    public void saveTransferReminderData2(int equipmentId, String serialId, String requestCodeStr) {
        // Appends without removing an existing entry for the same equipment. setAlarm2 calls
        // cancelAlarm3 first, which clears that entry, keeping one entry per equipment on that
        // path.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("equipment_id_key", equipmentId);
            jsonObj.put("serial_id_key", serialId);
            jsonObj.put("request_code_key", requestCodeStr);

            JSONArray equipmentArray = getAllTransferReminderData2();
            // Null covers both empty storage and unparseable storage. In the latter case the old
            // contents are replaced by an array holding only this entry.
            if(equipmentArray == null) {
                equipmentArray = new JSONArray();
            }
            equipmentArray.put(jsonObj);

            // Saves to SettingShared.
            SettingManager.getInstance().setTransferReminderData(context, equipmentArray.toString());
        }
        catch (JSONException e) {
            DebugLog.logErrorMessage(logTag, "saveTransferReminderData() JSONException : " + e.getMessage());
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "saveTransferReminderData() : " + e.getMessage());
        }
    }

    /**
     * Clear specify equipment tranfer date setting by JSON.<br>
     * @param equipmentId
     * @param serialId
     */
    public void clearSpecifyTransferReminderData2(int equipmentId, String serialId) {
        JSONArray allEquipmentArray = getAllTransferReminderData2();
        if(allEquipmentArray == null) {
            DebugLog.logVerboseLogcat(logTag, "clearTransferReminderData() : Data is already empty.");
            return;
        }

        for (int i = 0; i < allEquipmentArray.length(); i++) {
            try {
                JSONObject jsonObj = allEquipmentArray.getJSONObject(i);
                int deleteEquipmentId = jsonObj.getInt("equipment_id_key");
                String deleteSerialId = jsonObj.getString("serial_id_key");
                if(equipmentId == deleteEquipmentId && TextUtils.equals(serialId, deleteSerialId)) {
                    // Removes only the first match and writes the whole array back at once, so
                    // later duplicates stay.
                    allEquipmentArray.remove(i);
                    // Saves to SettingShared.
                    SettingManager.getInstance().setTransferReminderData(context, allEquipmentArray.toString());
                    DebugLog.logVerboseLogcat(logTag, "clearSpecifyTransferReminderData() clear complete.");
                    return;
                }
            }
            catch (JSONException e) {
                DebugLog.logErrorMessage(logTag, "clearSpecifyTransferReminderData() JSONException : " + e.getMessage());
            } catch (Exception e) {
                DebugLog.logErrorMessage(logTag, "clearSpecifyTransferReminderData() Exception : " + e.getMessage());
            }
        }
    }
}
