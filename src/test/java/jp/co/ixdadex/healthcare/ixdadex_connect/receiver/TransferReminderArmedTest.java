package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * A transfer from a paired monitor (whose reminder is on from its registration) arms the "please transfer"
 * reminder 10 days on, and a restart of the phone arms it again; the monitor's settings (the dashboard's device tab,
 * its row) show the reminder on, and the user's tap turns it off in the settings sent to the monitor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
public class TransferReminderArmedTest extends BloodPressureTransferTestBase {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Test
    public void aTransferArmsTheReminderAndABootArmsItAgain() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:63", "BP-1_005FBF123463", "BP-1", "SN0010");
        MainController controller = controller();
        String serial = register(controller, monitor);
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.setAutoSchedule(false); // keep the 10-day alarm pending: the clock is not run that far

        long before = System.currentTimeMillis();
        assertEquals(0, controller.startEquipmentDataTransfer(257, serial, 1, 30, null));
        next("completeEquipmentDataTransfer");
        settle();
        long after = System.currentTimeMillis();

        assertTrue(armedBetween(alarms.getScheduledAlarms(), before + 10 * DAY, after + 10 * DAY));
        alarms.getScheduledAlarms().forEach(a -> ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation));

        new TransferReminderReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertTrue(armedBetween(alarms.getScheduledAlarms(), before + 10 * DAY, after + 10 * DAY));

        DeviceSettingActivity settings = openDeviceSettings("Blood pressure monitor");
        Switch reminder = settings.findViewById(R.id.rem_notification_2);
        assertTrue(reminder.isShown() && reminder.isChecked());
        assertEquals("Remind me to transfer readings", reminder.getText().toString());
        reminder.performClick();
        assertEquals("0", sentSetting(settings, 268443662)); // the reminder, off
    }

    public static boolean armedBetween(List<ShadowAlarmManager.ScheduledAlarm> scheduled, long from, long to) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            if (alarm.getTriggerAtMs() >= from - 60000 && alarm.getTriggerAtMs() <= to + 60000
                    && shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("transfer_reminder_set_second", false)) {
                return true;
            }
        }
        return false;
    }
}
