package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ReminderManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** A reminder added from the reminder list (others tab, app settings) is stored, listed, its alarms are set at its time and ring. */
@RunWith(RobolectricTestRunner.class)
public class ReminderEditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void shippedConfig() throws Exception {
        ShippedConfig.startedApp(app);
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

    /** Taps the row of the list that the predicate names, as the user sees it on screen. */
    private static void tapRow(ListView list, java.util.function.IntPredicate row) throws Exception {
        FreshProcess.settle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row.test(i)) {
                View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                assertTrue(shown.getHeight() > 0);
                list.performItemClick(shown, i, list.getAdapter().getItemId(i));
                FreshProcess.settle();
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    /** Taps a view the screen shows with a size. */
    private static void tap(View view) {
        assertTrue(view.isShown() && view.getHeight() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the reminder list that shows the given layout's word. */
    private static View reminderRow(ListView list, int textRes) throws Exception {
        FreshProcess.settle();
        String word = list.getContext().getString(textRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof TextView
                    && word.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
                assertTrue(row.getHeight() > 0);
                return row;
            }
        }
        throw new AssertionError("no row " + word);
    }

    /**
     * From the dashboard's others tab: app settings, reminder, the add row (first refused with the exact-alarm
     * notice until the user allows exact alarms), then the edit screen's save button in the action bar. The message
     * and Repeat dialogs are drawn, their Cancel and OK readable.
     */
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the dialogs drawn
    @Test
    public void newReminderIsStoredAndItsAlarmsAreSetAtItsTime() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup();
        FreshProcess.settle();
        dashboard.get().findViewById(R.id.tabOthers).performClick();
        tapRow(dashboard.get().findViewById(R.id.list_view), i -> DrawerMenuItems.getDefaultItems().get(i) == DrawerMenuItems.APPSETTING);
        ListView settings = dashboard.get().findViewById(R.id.app_setting_list);
        tapRow(settings, i -> settings.getAdapter().getItemId(i) == AppSettingItems.REMINDER.getId());
        ListView list = dashboard.get().findViewById(R.id.reminderListView);

        // Exact alarms not allowed yet: the add row shows the notice, whose button opens the system setting.
        reminderRow(list, R.string.reminder_add).performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        TextView body = notice.findViewById(R.id.body);
        assertEquals(app.getString(DialogSeeds.CanScheduleExactAlarms.getMessageResId()), body.getText().toString());
        assertTrue(body.isShown());
        assertFalse(notice.findViewById(R.id.check_box_5).isShown());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(app).getNextStartedActivity().getAction());

        ShadowAlarmManager.setCanScheduleExactAlarms(true); // the user allows them there and comes back
        Calendar now = Calendar.getInstance(); // a new reminder takes the clock's time as its screen opens
        reminderRow(list, R.string.reminder_add).performClick();
        ReminderEditActivity activity = Robolectric.buildActivity(ReminderEditActivity.class,
                FreshProcess.nextStarted(app, 20)).setup().get();
        String time = String.format(java.util.Locale.getDefault(), "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        if (!time.equals(((TextView) activity.findViewById(R.id.time_text_3)).getText().toString())) {
            now = Calendar.getInstance(); // the minute turned as the screen opened
            time = String.format(java.util.Locale.getDefault(), "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        }
        TextView monitor = activity.findViewById(R.id.monitor_switch); // hidden with its row, or a switch with a word
        assertTrue(!monitor.isShown() || monitor.getText().length() > 0);

        // Each row holds what it shows: Measurement is ticked in place of Data transfer, a message is entered, and
        // unticking every repeat day is refused (OK greys out), so Cancel keeps every day.
        tap(activity.findViewById(R.id.type_row0));
        assertTrue(((RadioButton) activity.findViewById(R.id.type_radio0)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.type_radio1)).isChecked());
        tap(activity.findViewById(R.id.message_row));
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) message.findViewById(R.id.edit_text)).setText(" Morning check ");
        AppStart.assertDrawnApart(message.getWindow().getDecorView(), new java.io.File("target/reminder-message.png"));
        AppStart.touch(message.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Morning check", ((TextView) activity.findViewById(R.id.message_text_2)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the rows take taps again
        TextView repeat = activity.findViewById(R.id.repeat_text);
        assertEquals("Every day", repeat.getText().toString());
        tap(activity.findViewById(R.id.repeat_row));
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        AppStart.assertDrawnApart(days.getWindow().getDecorView(), new java.io.File("target/reminder-repeat.png"));
        for (int i = 0; i < ReminderItem.getWeekdayNames().length; i++) {
            shadowOf(days).clickOnItem(i);
        }
        assertFalse(days.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        AppStart.touch(days.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("Every day", repeat.getText().toString());
        ((ViewGroup) activity.getSupportActionBar().getCustomView()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Back on the list, the new reminder's line shows its time.
        dashboard.pause().resume();
        FreshProcess.settle();
        ViewGroup lines = (ViewGroup) list.getChildAt(1);
        assertEquals(1, lines.getChildCount());
        assertTrue(((TextView) ((ViewGroup) lines.getChildAt(0)).getChildAt(0)).getText().toString().startsWith(time));

        List<ReminderItem> reminders = stored(app);
        assertEquals(1, reminders.size());
        ReminderItem item = reminders.get(0);
        assertEquals(1, item.getSeq());
        assertEquals(now.get(Calendar.HOUR_OF_DAY), item.getHour());
        assertEquals(now.get(Calendar.MINUTE), item.getMinute());
        assertEquals(0, item.getType()); // Measurement
        assertEquals("Morning check", item.getLabel());
        assertTrue(ReminderManager.getInstance().hasEnabledReminder(app));

        // Every day of the week repeats; today's time has passed, so the next six days are armed.
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(6, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            Calendar when = at(alarm.getTriggerAtMs());
            assertEquals(item.getHour(), when.get(Calendar.HOUR_OF_DAY));
            assertEquals(item.getMinute(), when.get(Calendar.MINUTE));
        }

        // Its time comes: the alarm rings (the device's default notification sound) and posts the reminder.
        alarms.fireAlarm(set.get(0));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // (The home tab also keeps a news notification with the count of unread notices.)
        List<String> channels = new java.util.ArrayList<>();
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; !channels.contains("IxdadexConnect_Medication") && FreshProcess.now() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            channels.clear();
            for (android.app.Notification posted : notifications.getAllNotifications()) {
                channels.add(posted.getChannelId());
            }
        }
        assertEquals(1, java.util.Collections.frequency(channels, "IxdadexConnect_Medication"));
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
