/*
 * Schedules up to three exact wake-up alarms from one JsonParseData, one for each "HH:mm" time in
 * its first, second and third slots. Each alarm sends a broadcast to AlarmReceiver carrying the
 * data's application id, title, message and URL. setAlarm stores the context in the singleton and
 * walks the slots in order. An empty slot cancels that slot's alarm instead of setting one. Each
 * time resolves to its next occurrence, today or tomorrow. The first failing slot stops the walk
 * and returns -1.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class WebViewAlarmManager {
    private static final String TAG = DebugLog.describeClass(WebViewAlarmManager.class);

    /**
     * Each setAlarm call sets this context, and setAlarmInternal reads it, so setAlarm must run
     * first. The singleton keeps the last context passed.
     */
    private Context mContext = null;
    private static final int MAX_CNT = 3;
    private static WebViewAlarmManager sInstance = null;

    /**
     * Method to get Instance
     *
     * @param : None
     * @return : WebViewAlarmManager
     */
    public static synchronized WebViewAlarmManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewAlarmManager();
        }
        return sInstance;
    }

    /**
     * Example at 14:30: "09:15" and "14:30" are not in the future, so they move to tomorrow, while
     * "14:31" stays today. Seconds are set to 0, but milliseconds are kept from the current time.
     * Adding one to the last day of a month rolls over through Calendar's default lenient
     * handling. A string without ':' or with non-digits throws an exception instead of returning
     * null.
     */
    private Calendar getCalendarTime(String time) {

        // current time
        long currentLongDayTime = System.currentTimeMillis();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(currentLongDayTime);

        Calendar calendarForCurrentTime = Calendar.getInstance();
        int currentYear = calendarForCurrentTime.get(Calendar.YEAR);
        int currentMonth = calendarForCurrentTime.get(Calendar.MONTH);
        int currentDay = calendarForCurrentTime.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendarForCurrentTime.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendarForCurrentTime.get(Calendar.MINUTE);

        // time to set ("HH:mm")
        String[] settingTime = time.split(":");
        int settingHour = Integer.parseInt(settingTime[0]);
        int settingMinute = Integer.parseInt(settingTime[1]);

        // Parameter Check
        if (settingHour < 0 || 24 < settingHour || settingMinute < 0 || 60 < settingMinute) {
            // Out-of-range values make setAlarmInternal return -1.
            return null;
        }

        Boolean settingDay = false;
        if (settingHour < currentHour) {
            settingDay = true;
        } else if (settingHour == currentHour && settingMinute <= currentMinute) {
            settingDay = true;
        }
        if (settingDay ) {
            date.set(currentYear,currentMonth,currentDay + 1, settingHour, settingMinute, 0);
        } else {
            date.set(currentYear,currentMonth,currentDay, settingHour, settingMinute, 0);
        }

        return date;
    }

    private int setAlarmInternal(String time, JsonParseData jsonParseData, int cnt) {
        final Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.setAction(IxdadexWebViewBaseActivity.ACTION_WEBVIEW_ALARM);

        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_APPLICATIONID, String.valueOf(jsonParseData.mApplicationId));
        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_TITLE, jsonParseData.mTitle);
        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_MESSAGE, jsonParseData.mMessage);
        intent.putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_URL, jsonParseData.mUrl);
        // The request code is the application id and is the same for all three slots. A different
        // type per slot keeps their PendingIntents separate, so FLAG_UPDATE_CURRENT only replaces
        // the extras of the same slot.
        intent.setType(String.valueOf(cnt)); // to make unique id

        DebugLog.logVerboseLogcat(TAG, "setAlarmInternal() jsonParseData.mMessage =  " + jsonParseData.mMessage);
        DebugLog.logVerboseLogcat(TAG, "setAlarmInternal() jsonParseData.mApplicationId =  " + jsonParseData.mApplicationId);

        PendingIntent pendingIntent;
        // From API 31, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        if( Build.VERSION.SDK_INT >= 31 ){
            pendingIntent = PendingIntent.getBroadcast(mContext, jsonParseData.mApplicationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(mContext, jsonParseData.mApplicationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        DebugLog.logVerboseLogcat(TAG, "setAlarmInternal() Alarm Setting cnt = " + cnt);
        DebugLog.logVerboseLogcat(TAG, "setAlarmInternal() Alarm Setting time = " + time);

        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // if settings are empty, cancel timer.
        if (time == null || time.isEmpty()) {
            manager.cancel(pendingIntent);
            DebugLog.logWarning(TAG, "setAlarmInternal() Alarm Setting cancel  ");
            return 0;
        }

        Calendar calendar = getCalendarTime(time);
        if (calendar == null) {
            //setting time error.
            DebugLog.logWarning(TAG, "setAlarmInternal() return -1.");
            return -1;
        }

        long firstTime = calendar.getTimeInMillis();
        int rtc = AlarmManager.RTC_WAKEUP;

        try {
            // The alarm fires once, not repeating, at the wall-clock time and wakes the device. A
            // SecurityException, thrown when exact alarms are not permitted, turns into -1.
            manager.setExact(rtc, firstTime, pendingIntent);
        } catch (SecurityException e) {
            DebugLog.logErrorMessage(TAG, "setAlarmInternal() SecurityException : " + e.getMessage());
            return -1;
        }

        DebugLog.logVerboseLogcat(TAG, "setAlarmInternal() Alarm Setting ");
        return 0;
    }
    public int setAlarm(Context context, final JsonParseData jsonParseData) {
        mContext = context;
        String[] setTime = {jsonParseData.mFirstTime, jsonParseData.mSecondTime, jsonParseData.mThirdTime};
        // Slots are processed 1 to 3. A failure at slot 2 leaves slot 1 scheduled and slot 3
        // untouched.
        for(int cnt = 1; cnt <= MAX_CNT; cnt++) {
            int setResult = setAlarmInternal(setTime[cnt - 1], jsonParseData, cnt);
            if (setResult != 0) {
                DebugLog.logVerboseLogcat(TAG, "setAlarm() return -1 ");
                return -1;
            }
        }
        return 0;
    }
}
