package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * After a restart of the phone: the boot broadcast restarts the background transfer of every
 * registered device (DataTransferWorker ACTION_START_BG_ALL_TRANSFER); a device whose interval (the shipped
 * device list's first, 15 minutes) has passed since its last transfer is transferred at once, without waiting
 * for its timer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventReceiverTest extends BloodPressureTransferTestBase {

    @Test
    public void afterBootADeviceDueForTransferIsTransferredAtOnce() throws Exception {
        // the phone's clock, which the app reads both through the clock Robolectric runs and through java.util
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:63", "BP-1_005FBF123463", "BP-1", "SN0010");
        register(controller(), monitor);
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 126, 80, 64, 1).timeNotSet = true;
        monitor.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        for (int i = 0; i < 600 && stored().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(Collections.singletonList("126/80/64"), stored());
    }
}
