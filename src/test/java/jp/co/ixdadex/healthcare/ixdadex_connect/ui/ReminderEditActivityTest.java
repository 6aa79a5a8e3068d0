package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 33: a reminder made on the edit screen is stored, and its alarms are set at its time. */
@RunWith(RobolectricTestRunner.class)
public class ReminderEditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void shippedConfig() throws Exception {
        if (!WorkManager.isInitialized()) { // the manifest's startup provider does this on a device
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        MainController.getInstance(app); // made before the config write, which reports progress through it
        ShippedConfig.install(app, 1, true);
    }

    @After
    public void tearDown() {
        ConfigManager.getInstance().clearConfigMemory();
        FreshProcess.restart();
    }

    private static List<ReminderItem> stored(Context context) {
        FreshProcess.restart(); // read back what was written, not a cache
        return ReminderManager.getInstance().getReminders(context);
    }

    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    public void newReminderIsStoredAndItsAlarmsAreSetAtItsTime() {
        ReminderEditActivity activity = Robolectric.buildActivity(ReminderEditActivity.class,
                new Intent(app, ReminderEditActivity.class)).setup().get();
        Calendar now = Calendar.getInstance();
        activity.customActionBarButtonClickEvent();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        List<ReminderItem> reminders = stored(app);
        assertEquals(1, reminders.size());
        ReminderItem item = reminders.get(0);
        assertEquals(1, item.getSeq());
        assertEquals(now.get(Calendar.HOUR_OF_DAY), item.getHour());
        assertEquals(now.get(Calendar.MINUTE), item.getMinute());
        assertEquals(1, item.getType()); // the second type is the default
        assertTrue(ReminderManager.getInstance().hasEnabledReminder(app));

        // Every day of the week repeats; today's time has passed, so the next six days are armed.
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(6, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            Calendar when = at(alarm.getTriggerAtMs());
            assertEquals(item.getHour(), when.get(Calendar.HOUR_OF_DAY));
            assertEquals(item.getMinute(), when.get(Calendar.MINUTE));
        }
    }

    private static ReminderItem reminder(int hour, int minute, boolean everyDay) {
        ReminderItem item = new ReminderItem();
        item.setType(0);
        item.setHour(hour);
        item.setMinute(minute);
        item.setMessage("m");
        LinkedHashMap<String, Boolean> days = new LinkedHashMap<>();
        for (String day : ReminderItem.getWeekdayNames()) {
            days.put(day, everyDay);
        }
        item.setRepeat(days);
        return item;
    }

    @Test
    public void editedTimeIsStoredAndTheAlarmsMove() {
        ReminderManager.getInstance().insertReminder(app, reminder(7, 5, true));
        ReminderItem edited = reminder(21, 40, true);
        edited.setSeq(1);
        ReminderManager.getInstance().updateReminder(app, edited);

        ReminderItem item = stored(app).get(0);
        assertEquals(21, item.getHour());
        assertEquals(40, item.getMinute());
        Calendar when = at(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(21, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(40, when.get(Calendar.MINUTE));
    }

    @Test
    public void reminderOnNoWeekdaySetsNoAlarm() {
        ReminderManager.getInstance().insertReminder(app, reminder(7, 5, false));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void disablingCancelsTheAlarmsAndDeletingRenumbers() {
        ReminderManager.getInstance().insertReminder(app, reminder(7, 5, true));
        ReminderManager.getInstance().insertReminder(app, reminder(8, 5, true));
        assertTrue(ReminderManager.getInstance().setReminderEnabled(app, 1, false));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(8, at(alarm.getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
        }
        assertFalse(ReminderManager.getInstance().setReminderEnabled(app, 9, false));

        ReminderManager.getInstance().deleteReminder(app, 1);
        ArrayList<ReminderItem> left = (ArrayList<ReminderItem>) (ArrayList<?>) stored(app);
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).getSeq());
        assertEquals(8, left.get(0).getHour());
    }
}
