package jp.co.ixdadex.healthcare.ixdadex_connect.setting;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.service.AmplitudeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BrazeManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.ReminderAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for Reminder handling.
 */
public class ReminderManager {
    /**
     * Debug Log.
     */
    private static final String LOG_TAG = DebugLog.getLogTag(ReminderManager.class);

    /**
     * Reminder Instance
     */
    private static ReminderManager instance = null;

    /**
     * Private construnctor
     */
    private ReminderManager() {
        //No-op
    }

    /**
     * get ReminderManager Instance.
     * @return ReminderManager
     */
    public static ReminderManager getInstance() {
        // The instance is created on the first call and reused after that, so every caller shares
        // one ReminderManager.
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    /**
     * get label text.
     * @param type label type
     * @param labelUserWord label number
     * @return label text
     */
    public static String getLabelText(int type, int labelUserWord) {
        // Only type 0 resolves labelUserWord through DataUtil. Every other type gives an empty
        // string.
        if (type == 0) {
            return DataUtil.getLabelText(labelUserWord);
        } else {
            return "";
        }
    }

    /**
     * parse reminders from json string.
     * @param jsonReminders json string
     * @return list of reminders
     */
    public synchronized static ArrayList parseReminders(String jsonReminders) {
        ArrayList listReminders = new ArrayList<ReminderItem>();

        // Null or empty input returns null, not an empty list, so callers must handle both null
        // and empty results.
        if (jsonReminders == null || jsonReminders.isEmpty()) {
            return null;
        }

        // A JSONException ends the loop. Reminders parsed before the bad entry are still returned,
        // and the rest are dropped.
        try {
            JSONArray array = new JSONArray(jsonReminders);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                ReminderItem item = new ReminderItem();
                JSONObject rem = (JSONObject) array.get(i);
                item.setSeq(rem.getInt("seq"));
                item.setType(rem.getInt("label"));
                item.setHour(rem.getInt("hour"));
                item.setMinute(rem.getInt("minute"));
                item.setMessage(rem.getString("message"));
                item.setEnabled(rem.getBoolean("enabled"));
                JSONObject repeat_map = rem.getJSONObject("repeat");
                // A LinkedHashMap keeps the repeat days in the order the JSON object yields its
                // keys.
                LinkedHashMap map = new LinkedHashMap<String, Boolean>();
                Iterator<String> it = repeat_map.keys();
                while (it.hasNext()) {
                    String repeat_day = it.next();
                    map.put(repeat_day, repeat_map.getBoolean(repeat_day));
                }
                item.setRepeat(map);
                // An entry without enabled_trans_mon is read as true, so stored JSON that lacks
                // the key still loads.
                if (rem.has("enabled_trans_mon")) {
                    item.setEnabledTransMon(rem.getBoolean("enabled_trans_mon"));
                } else {
                    item.setEnabledTransMon(true);
                }
                listReminders.add(item);
            }

        } catch (JSONException e) {
            DebugLog.error(LOG_TAG, "Reminder json parse error " + e.getMessage());
        }

        return listReminders;
    }

    /**
     * convert from list of reminders to json string
     * @param reminders list of reminders
     * @return json string
     */
    public synchronized static String toJson(ArrayList reminders) {
        // The key names must match those in parseReminders, so the string written here reads back
        // into the same fields.
        JSONArray array = new JSONArray();
        try {
            for (Iterator it = reminders.iterator(); it.hasNext(); ) {
                ReminderItem r = (ReminderItem) it.next();
                JSONObject rem = new JSONObject();
                rem.put("seq", r.getSeq());
                rem.put("label", r.getType());
                rem.put("hour", r.getHour());
                rem.put("minute", r.getMinute());
                rem.put("message", r.getMessage());
                rem.put("enabled", r.isEnabled());
                rem.put("repeat", new JSONObject(r.getRepeat()));
                rem.put("enabled_trans_mon", r.isEnabledTransMon());
                array.put(rem);
            }
        } catch (JSONException e) {
            DebugLog.error(LOG_TAG, "Reminder json parse error " + e.getMessage());
        }

        DebugLog.debug(LOG_TAG, "Reminder json : " + array.toString());

        return array.toString();
    }

    /**
     * update reminder state
     */
    private void updateReminderState(Context context) {
        // Events are sent only when the enabled state flips, so repeated calls with no change send
        // nothing. Callers write the list first, because hasEnabledReminder reads the stored list.
        boolean current = SettingManager.getInstance().getAppManageSetting(context).isReminderSet();
        boolean active = hasEnabledReminder(context);
        if (current != active) {
            SettingManager.getInstance().updateReminder2(context, active);
            if(active) {
                AmplitudeManager.getInstance(context).sendSetReminderEvent();
                BrazeManager.getInstance(context).sendEvent("Set Reminder");
            } else {
                AmplitudeManager.getInstance(context).sendResetReminderEvent();
                BrazeManager.getInstance(context).sendEvent("Reset Reminder");
            }
        }
    }

    /**
     * get reminder item.
     * @param context context
     * @param seq reminder seq number
     * @return reminder item
     */
    public ReminderItem getReminder(Context context, int seq) {
        ArrayList reminders = getReminders(context);
        ReminderItem reminderItem = null;

        if (reminders == null) return null;

        // The loop does not stop at the first match, so if seqs are duplicated the last match is
        // returned.
        for (ReminderItem item : (ArrayList<ReminderItem>) reminders) {
            if (item.getSeq() == seq) {
                reminderItem = item;
            }
        }

        return reminderItem;
    }

    /**
     * get list of reminders.
     * @param context context
     * @return list of reminders
     */
    public ArrayList getReminders(Context context) {
        ArrayList result = SettingManager.getInstance().getAppManageSetting(context).getReminderList();
        // Null means no list is stored. An empty list is passed through as it is.
        if (result == null) {
            return null;
        }

        return result;
    }

    /**
     * get sorted reminder list.
     * @param context context
     * @return reminders
     */
    @SuppressWarnings("unchecked")
    public ArrayList getSortedReminders(Context context) {
        ArrayList reminders = getReminders(context);
        if (reminders != null && reminders.size() > 0) {
            // The list is sorted in place by hour, then minute, earliest first.
            Collections.sort(reminders, new ReminderTimeComparator());
        }

        return reminders;
    }

    /**
     * insert reminder.
     * @param context context
     * @param item reminder item
     * @return true:success/false:failure
     */
    public boolean insertReminder(Context context, ReminderItem item) {
        ArrayList<ReminderItem> listItem = getReminders(context);

        if (item == null) {
            DebugLog.error(LOG_TAG, "insert() item is null");
            return false;
        }

        if (listItem == null) {
            // create a new list of reminders
            listItem = new ArrayList<ReminderItem>();
        }

        // The new seq is the last item's seq plus one, or 1 for an empty list. This relies on seqs
        // rising to the end of the list, which deleteReminder's renumbering keeps true. Example:
        // 1,2,3 gives 4.
        int seq = 1;
        if (listItem.size() > 0) {
            seq = listItem.get(listItem.size() - 1).getSeq() + 1;
        }

        //set seq number
        item.setSeq(seq);
        //reminder enabled is true by default
        item.setEnabled(true);

        // The list is written before updateReminderState runs, so the new item, always enabled, is
        // counted.
        listItem.add(item);

        SettingManager.getInstance().setReminder(context, listItem);

        // set alarm manager
        ReminderAlarmManager.getInstance().setAlarmOneWeek(context, item);

        updateReminderState(context);

        return true;
    }

    /**
     * sub method for updateReminderState method
     * @return true:already enables reminder, false: all disabled reminder
     */
    public boolean hasEnabledReminder(Context context) {
        ArrayList<ReminderItem> items = getReminders(context);
        boolean result = false;

        // No stored list counts as no enabled reminder.
        if (items == null) return false;

        for (ReminderItem item : items) {
            if (item.isEnabled()) result = true;
        }
        return result;
    }

    /**
     * delete the reminder.
     * @param context context
     * @param seq reminder seq
     * @return true:success/false:failure
     */
    public boolean deleteReminder(Context context, int seq) {
        ArrayList items = getReminders(context);
        // Only a missing list returns false. A seq that matches nothing still renumbers, rewrites
        // the list and returns true.
        if (items == null) return false;

        //delete from current list
        for (int index = 0; index < items.size(); index++) {
            ReminderItem item = (ReminderItem)items.get(index);
            if (item.getSeq() == seq) {
                items.remove(index);
            }
        }

        // rearrange seq number
        for (int i = 0; i < items.size(); i++) {
            ReminderItem item = (ReminderItem)items.get(i);
            // Renumbering to 1..n keeps seqs dense. Deleting 2 from 1,2,3 leaves 1,3, which
            // becomes 1,2. Because later seqs shift, every alarm is cancelled before the write and
            // all are set again after it.
            item.setSeq(i + 1);
        }

        //delete from alarm manager
        ReminderAlarmManager.getInstance().cancelAllAlarms(context);

        //write to Preference
        SettingManager.getInstance().setReminder(context, items);
        //update Reminder State
        updateReminderState(context);

        // set Alarm again
        ReminderAlarmManager.getInstance().setAllAlarms(context);

        return true;
    }

    /**
     * enable or disable the reminder.
     * @param context context
     * @param seq seq number
     * @param enabledRemainder true/false
     * @return true:success/false:failure
     */
    public boolean setReminderEnabled(Context context, int seq, boolean enabledRemainder) {
        ArrayList<ReminderItem> items = getReminders(context);
        // A missing or empty list returns false without touching any alarm.
        if (items == null || items.size() == 0) return false;

        ReminderItem findItem = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSeq() == seq) {
                items.get(i).setEnabled(enabledRemainder);
                findItem = items.get(i);
            }
        }

        // An unknown seq returns false before anything is written.
        if (findItem == null) {
            DebugLog.error(LOG_TAG, "setEnabled() item is null");
            return false;
        }

        //delete from alarm manager
        ReminderAlarmManager.getInstance().cancelAlarm(context, findItem);

        //write to Preference
        SettingManager.getInstance().setReminder(context, items);
        //update Reminder State
        updateReminderState(context);

        // The item's alarm was cancelled above. Disabling therefore leaves no alarm, and enabling
        // sets exactly one new alarm.
        if (findItem.isEnabled()) {
            // set AlarmManager
            ReminderAlarmManager.getInstance().setAlarmOneWeek(context, findItem);
        }

        return true;
    }

    /**
     * update the reminder item.
     * @param context context
     * @param item ReminderItem
     * @return true:success/false:failure
     */
    public boolean updateReminder(Context context, ReminderItem item) {
        ArrayList<ReminderItem> items = getReminders(context);
        if (items == null || items.size() == 0) return false;

        for (int i = 0; i < items.size(); i++) {
            // The matching entry keeps its seq and takes its other fields from item. It is always
            // re-enabled, whatever item.isEnabled() says.
            if (items.get(i).getSeq() == item.getSeq()) {
                items.get(i).setType(item.getType());
                items.get(i).setMessage(item.getMessage());
                items.get(i).setHour(item.getHour());
                items.get(i).setMinute(item.getMinute());
                items.get(i).setRepeat(item.getRepeat());
                items.get(i).setEnabled(true);
                items.get(i).setEnabledTransMon(item.isEnabledTransMon());
            }
        }

        //delete from alarm manager
        ReminderAlarmManager.getInstance().cancelAllAlarms(context);

        //write to Preference
        SettingManager.getInstance().setReminder(context, items);
        //update Reminder State
        updateReminderState(context);

        // set Alarm again
        ReminderAlarmManager.getInstance().setAllAlarms(context);

        // Returns true even when no stored seq matches. All alarms are still cancelled and set
        // again.
        return true;
    }

    /**
     * Reminder time Comparator
     */
    @SuppressWarnings("rawtypes")
    private static class ReminderTimeComparator implements Comparator, Serializable {

        /**
         * compare method
         * @param r1 ReminderItem 1
         * @param r2 ReminderItem 2
         * @return compare int
         */
        private int compareItems(ReminderItem r1, ReminderItem r2) {
            // An earlier hour sorts first. Within the same hour, the earlier minute sorts first.
            if (r1.getHour() < r2.getHour()) {
                return -1;
            } else if (r1.getHour() == r2.getHour()) {
                if (r1.getMinute() < r2.getMinute()) return -1;
                if (r1.getMinute() == r2.getMinute()) return 0;
            }
            return 1;
        }

        @Override
        public int compare(Object object1, Object object2) {
            // Every element being sorted must be a ReminderItem, or the cast throws.
            return compareItems((ReminderItem)object1,
                                (ReminderItem)object2);
        }
    }

    // The reminder list operations under the names callers use.
    public boolean addReminder(Context context, ReminderItem item) { return insertReminder(context, item); }
    public ReminderItem getReminderItem(Context context, int seq) { return getReminder(context, seq); }
    public ArrayList getReminderItems(Context context) { return getReminders(context); }
    public boolean isReminderEnabled(Context context) { return hasEnabledReminder(context); }
    public boolean updateReminderItem(Context context, ReminderItem item) { return updateReminder(context, item); }
}
