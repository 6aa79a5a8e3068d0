package jp.co.ixdadex.healthcare.ixdadex_connect.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferAlarmKey;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferAlarmManager;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * With two monitors of one model: when their background timers fire (each registration set one), the one on is
 * transferred and its timer set again while the other is off; the other, once on, is transferred and its timer set
 * again too.
 */
@RunWith(RobolectricTestRunner.class)
public class InternalTimerReceiverTest extends BloodPressureTransferTestBase {

    @Test
    public void eachMonitorsTimerTransfersTheOneOnAndTheOtherOnceItIsOn() throws Exception {
        BloodPressureMonitorStandIn first = new BloodPressureMonitorStandIn("00:5F:BF:12:34:64", "BP-1_005FBF123464", "BP-1", "SN0011");
        BloodPressureMonitorStandIn second = new BloodPressureMonitorStandIn("00:5F:BF:12:34:65", "BP-1_005FBF123465", "BP-1", "SN0012");
        MainController controller = controller();
        String one = register(controller, first);
        first.stopAdvertising(); // off (or out of reach) from here on
        String two = register(controller, second);
        assertEquals(Arrays.asList(one, two), timers());
        // new readings, which the monitors advertise (clock not set, as in DeviceEventReceiverTest)
        first.add(new GregorianCalendar(2026, 11, 14, 21, 40, 0), 152, 97, 83, 1).timeNotSet = true;
        second.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 133, 86, 71, 1)
                .add(new GregorianCalendar(2026, 11, 14, 19, 5, 0), 117, 73, 59, 1).timeNotSet = true;
        second.advertise();

        fireTimers(); // the first's key, then the second's
        waitFor(() -> timers().contains(two) && !stored().isEmpty());
        assertEquals(Arrays.asList("133/86/71", "117/73/59"), stored());

        first.advertise(); // on: the scan its key started finds it
        waitFor(() -> timers().size() == 2);
        assertEquals(Arrays.asList(two, one), timers());
        assertEquals(Arrays.asList("133/86/71", "117/73/59", "152/97/83"), stored());
    }

    /** The serials of the background timers set (DataTransferAlarmManager's keys of id 3), in the order set. */
    @SuppressWarnings("unchecked")
    private static List<String> timers() {
        try {
            Field alarms = DataTransferAlarmManager.class.getDeclaredField("alarms");
            alarms.setAccessible(true);
            List<String> serials = new ArrayList<>();
            for (DataTransferAlarmKey key : new ArrayList<DataTransferAlarmKey>((List<DataTransferAlarmKey>) alarms.get(null))) {
                if (key.getAlarmId() == 3) {
                    serials.add(key.getSerialId());
                }
            }
            return serials;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Fires the timers set, in the order set, as the alarm's thread does when one is due (startOneShotAlarm3). */
    private void fireTimers() {
        for (String serial : timers()) {
            DataTransferAlarmManager.getInstance().cancelAlarm2(app, new DataTransferAlarmKey(3, 257, serial)); // off the list
            app.sendBroadcast(new Intent(app, InternalTimerReceiver.class).setAction("ACTION_ALARM_SYNC_BG").setType(serial)
                    .putExtra("equipment_id", 257).putExtra("serial_id", serial));
        }
    }

    /** Runs the clock and gives the app's threads as much real time, until the condition holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
