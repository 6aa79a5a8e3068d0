package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.BackgroundTransferConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * Job 9: with background transfer on in the device list (bgBle, and an interval under targetOS),
 * registering a monitor arms its background timer; when the interval has passed (one minute: the
 * app's timer is a thread that sleeps it), the alarm (InternalTimerReceiver, ACTION_ALARM_SYNC_BG)
 * has the transfer worker scan for the monitor and fetch its new reading with no screen asking for
 * it. The background scan takes only a monitor whose advertising asks for a transfer: this one's
 * clock is lost.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTransferTest extends BloodPressureTransferTestBase {

    @Test
    public void aReadingArrivesWhenTheBackgroundIntervalHasPassed() throws Exception {
        BackgroundTransferConfig.install(app, 1);
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:62", "BP-1_005FBF123462", "BP-1", "SN0009");
        MainController controller = controller();
        register(controller, monitor);
        // its batteries changed: the clock lost, as its advertising tells the background scan
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 131, 84, 70, 1).timeNotSet = true;
        monitor.advertise();

        for (int i = 0; i < 3000 && stored().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(Collections.singletonList("131/84/70"), stored());
    }
}
