/*
 * Checks that TransferReminderAlarmManager.setAlarm2 arms the transfer reminder relative to the
 * given transfer time, and that TransferReminderReceiver posts the notice. Instead of advancing
 * the clock, the tests pass the scheduled alarm's saved intent straight to onReceive. The posted
 * notification is then found by the tag "notification_tag_data_transfer" and a request code
 * rebuilt from the transfer time. A transfer 11 days back makes the first notice post after the
 * main looper runs, leaving only the 13-day alarm. An expiry intent without a request code does
 * nothing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.TransferReminderAlarmManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;

/** The "please transfer" reminder is armed 10 and 13 days after a transfer and posted when due. */
@RunWith(RobolectricTestRunner.class)
public class TransferReminderReceiverTest {

    /**
     * 86,400,000 ms, so 10 * DAY is 864,000,000 ms.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /** The request code the manager derives from the transfer time (MMddHHmmss). */
    private static int requestCode(long transferredAt) {
        // Formats in the JVM's default time zone, so the result matches the manager's code only
        // under the same zone. The largest value, 1231235959, stays below Integer.MAX_VALUE. A
        // leading zero month is simply dropped by parseInt.
        return Integer.parseInt(new SimpleDateFormat("MMddHHmmss").format(transferredAt));
    }

    @Test
    public void reminderIsArmedTenDaysAfterTransferAndPostedWhenItFires() {
        // One day back, the 10-day point is still 9 days ahead, so the alarm stays pending.
        long transferredAt = System.currentTimeMillis() - DAY;
        TransferReminderAlarmManager.getInstance(app).setAlarm2(257, "SERIAL01", transferredAt);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger is exact, with no rounding: transferredAt plus 864,000,000 ms.
        assertEquals(transferredAt + 10 * DAY, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(fired.getBooleanExtra("transfer_reminder_set_second", false));

        // The saved intent is delivered by hand, since the shadow clock is never run ten days
        // forward.
        new TransferReminderReceiver().onReceive(app, fired);

        Notification n = shadowOf(nm).getNotification("notification_tag_data_transfer", requestCode(transferredAt));
        assertNotNull(n);
        assertEquals("IxdadexConnect_ImportantNotice", n.getChannelId());
        assertEquals("It has been a while since your last transfer. Transfer the new readings from your device.",
                n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                nm.getNotificationChannel("IxdadexConnect_ImportantNotice").getImportance());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void overdueFirstNoticeIsPostedAtOnceAndTheSecondArmedAtThirteenDays() {
        // Eleven days back, the 10-day point has passed but the 13-day point is still 2 days
        // ahead.
        long transferredAt = System.currentTimeMillis() - 11 * DAY;
        TransferReminderAlarmManager.getInstance(app).setAlarm2(257, "SERIAL01", transferredAt);
        // The notification is checked only after the main looper has run its queued tasks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(nm).getNotification("notification_tag_data_transfer", requestCode(transferredAt)));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one alarm is left, the 13-day one, with no 10-day alarm beside it.
        assertEquals(1, scheduled.size());
        assertEquals(transferredAt + 13 * DAY, scheduled.get(0).getTriggerAtMs());
    }

    @Test
    public void expiryWithoutRequestCodePostsNothing() {
        // This intent carries only the action, with no extras.
        Intent fired = new Intent(app, TransferReminderReceiver.class).setAction("transfer_reminder_expiration");

        new TransferReminderReceiver().onReceive(app, fired);

        assertEquals(0, shadowOf(nm).size());
        assertNull(alarms.getNextScheduledAlarm());
    }
}
