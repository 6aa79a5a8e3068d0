package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * Job 10: two readings, a usual one and then one far above the user's usual week, fetched by the background
 * transfer (after a restart of the phone, the interval passed), are posted as one transfer notification of the
 * monitor carrying the high blood pressure alert, whose tap hands that alert on to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalDataStateTest extends BloodPressureTransferTestBase {

    @Test
    public void backgroundReadingsAreNotifiedOnceWithTheHighAlertOfTheNewest() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        StoredBloodPressure.storeUsualWeek(app);
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:63", "BP-1_005FBF123463", "BP-1", "SN0010");
        MainController controller = controller();
        register(controller, monitor);
        Calendar usual = Calendar.getInstance();
        usual.add(Calendar.MINUTE, -10);
        monitor.add(usual, 122, 78, 66, 1);
        Calendar high = Calendar.getInstance();
        high.add(Calendar.MINUTE, -5);
        monitor.add(high, 160, 100, 70, 1).timeNotSet = true;
        monitor.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        for (int i = 0; i < 3000 && (n = shadowOf(nm).getNotification("notification_tag_data_transfer", 101)) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull("no transfer notification", n);
        assertEquals(String.format(app.getString(R.string.IDS_LBL_PDT_FMT_AUTO), "Blood pressure monitor") + "\n"
                        + app.getString(R.string.IDS_LBL_ALRET_HIGH_AVG_BLOOD_PRESSURE),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH.ordinal(),
                tap.getIntExtra("transfer_alert_type", -1));
    }
}
