/*
 * Drives NotificationUtil's post-transfer and blood-pressure notifications, and
 * NotificationReceiver's tap handling. It reads the results back from the shadow
 * NotificationManager and the shadow application. Each notification is found by tag and id through
 * awaitNotification, which polls because posting happens off the test thread. The fourth argument
 * of createNotificationAfterTransfer2 picks the kind: 0 gives the transfer notice on the
 * data-transfer tag with id 103, and 1 gives the low-battery notice with id 102. Tests post to one
 * manager and write settings, so tearDown restarts process state after each.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.NotificationSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.NotificationReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;

/** The notification posted after a transfer, its channel, and where a tap on it leads. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every test and by awaitNotification. Its shadow records what was posted, by tag
     * and id.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void tearDown() {
        // Restarts process state after each test, so stored settings such as the weight-gain time
        // do not carry into the next.
        FreshProcess.restart();
    }

    /** The notification is built on a thread of its own; waits for it. */
    private Notification awaitNotification(String tag, int id) throws InterruptedException {
        // Polls until FreshProcess.WAIT_MS has passed. Each pass first runs the main looper's
        // queued work, then looks the notification up by tag and id.
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; FreshProcess.now() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(nm).getNotification(tag, id);
            if (n != null) {
                return n;
            }
            // Gives the building thread 50 ms before the next look.
            Thread.sleep(50);
        }
        // The message names the tag and id that never arrived, so a failure shows which kind was
        // missing.
        throw new AssertionError("no notification " + tag + "/" + id);
    }

    @Test
    public void transferNotificationUsesItsChannelAndOpensTheSplashScreen() throws Exception {
        NotificationUtil.createNotificationAfterTransfer2(app, "BP-1", 0, null, null,
                NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT);

        // A default transfer alert is posted under the data-transfer tag with id 103.
        Notification n = awaitNotification("notification_tag_data_transfer", 103);
        assertEquals("IxdadexConnect_AutoDataTransfer", n.getChannelId());
        NotificationChannel channel = nm.getNotificationChannel("IxdadexConnect_AutoDataTransfer");
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The text is the auto-transfer format string with the device name filled in.
        assertEquals(String.format(app.getString(R.string.IDS_LBL_PDT_FMT_AUTO), "BP-1"),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap must open an activity directly, not send a broadcast.
        ShadowPendingIntent tap = shadowOf(n.contentIntent);
        assertTrue(tap.isActivityIntent());
        Intent opened = tap.getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void weightGainAlertAddsItsLineAndStartsTheQuietPeriod() throws Exception {
        NotificationUtil.createNotificationAfterTransfer2(app, "WS-1", 0, null, null,
                NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_WEIGHT_GAIN);

        Notification n = awaitNotification("notification_tag_data_transfer", 103);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .endsWith("\n" + app.getString(R.string.IDS_LBL_BIG_DID_YOU_GAIN)));
        HashMap<?, ?> lastNotified = SettingManager.getInstance().getPushNoticeTimeMap(app);
        // The stored weight_gain time lies after now. It therefore marks the end of a quiet
        // period, not the moment the alert was sent.
        assertTrue((Long) lastNotified.get("weight_gain") > System.currentTimeMillis());
    }

    @Test
    public void lowBatteryHasItsOwnChannelAndId() throws Exception {
        // A fourth argument of 1 gives the low-battery notice instead of the transfer notice.
        NotificationUtil.createNotificationAfterTransfer2(app, "BP-1", 1, null, null,
                NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT);

        Notification n = awaitNotification("notification_tag_near_low_battery", 102);
        assertEquals("IxdadexConnect_NearLowBattery", n.getChannelId());
        assertEquals(String.format(app.getString(R.string.IDS_LBL_PDT_DEVICE_IS_LOW_BATTERY), "BP-1"),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aLaterMeasurementErrorLeavesTheBloodPressureTapOnItsOwnMonitor() throws Exception {
        // Loads the started-app config so that equipment 257 can be looked up below.
        ShippedConfig.startedApp(app);
        NotificationUtil.createBloodPressureNotification2(app, ConfigManager.getInstance().getEquipmentConfig()
                .findEquipmentInfo(257), StoredBloodPressure.store(app, 0, 120, 80, 65));
        // The blood-pressure notification is kept so its tap intent can be read after a later
        // notification is posted.
        Notification bp = awaitNotification("notification_tag_data_transfer", 101);
        // a region that offers the measurement error alert: a monitor's error is notified
        NotificationSettingInfo detectionError = new NotificationSettingInfo();
        detectionError.setKey("bp_detection_error");
        detectionError.setEnabled(true);
        // Adds an enabled bp_detection_error entry to the in-memory regional config, so the error
        // from equipment 258 below gets notified.
        ConfigManager.getInstance().getRegionalConfig().getNotificationSettingInfos().add(detectionError);

        // Kind 2 with error E1 from equipment 258 posts again on the data-transfer tag, id 103,
        // separately from id 101.
        NotificationUtil.createNotificationAfterTransfer2(app, "OC-1", 2, "E1", 258,
                NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_DEFAULT);
        awaitNotification("notification_tag_data_transfer", 103);

        // The earlier blood-pressure tap still carries equipment 257, so the later notification
        // has not overwritten that pending intent's extras.
        assertEquals(257, shadowOf(bp.contentIntent).getSavedIntent().getIntExtra("transfer_equipment_id", -1));
    }

    @Test
    public void tapBroadcastHandsTheTransferExtrasToTheSplashScreen() {
        Intent tap = new Intent(app, NotificationReceiver.class).setAction("transfer_notification_tap");
        tap.putExtra("transfer_equipment_id", 257);
        tap.putExtra("transfer_alert_type", NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH.ordinal());

        // The receiver is called directly, so no broadcast dispatch is involved.
        new NotificationReceiver().onReceive(app, tap);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(257, started.getIntExtra("transfer_equipment_id", -1));
        // The default -2 matches no ordinal, so a missing extra fails the check.
        assertEquals(NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH.ordinal(),
                started.getIntExtra("transfer_alert_type", -2));
        // Only the two task flags are masked, so other flags the receiver adds do not matter. Both
        // must be set for the splash screen to start in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
