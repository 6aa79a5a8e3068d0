package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.BackgroundTransferConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * Job 10: a reading far above the user's usual week, fetched by the background transfer, is posted as
 * the monitor's transfer notification carrying the high blood pressure alert.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalDataStateTest extends BloodPressureTransferTestBase {

    @Test
    public void backgroundReadingAboveTheUsualWeekIsNotifiedWithTheHighAlert() throws Exception {
        BackgroundTransferConfig.install(app, 1);
        StoredBloodPressure.storeUsualWeek(app);
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:63", "BP-1_005FBF123463", "BP-1", "SN0010");
        MainController controller = controller();
        register(controller, monitor);
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.MINUTE, -5);
        monitor.add(taken, 160, 100, 70, 1).timeNotSet = true;
        monitor.advertise();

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
    }
}
