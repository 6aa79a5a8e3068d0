package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.InternalTimerReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DevicePairingWalk;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * Job 9: under the shipped device list the monitor transfers in the background (bgBle, its intervals under targetOS):
 * its registration turns the background transfer on at the list's first interval, and the monitor's settings (the
 * dashboard's device tab, its row) show it on, with the list's intervals to pick from; the one the user picks goes
 * into the settings sent to the monitor. A monitor paired by taps (the app sets its clock) that then takes new
 * readings is collected when its timer fires and its timer is set again; fired again with nothing new (its advertised
 * newest record number is the one stored), it is not connected. (After a restart of the phone:
 * DeviceEventReceiverTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTransferTest extends DevicePairingWalk {

    @Test
    public void aMonitorPairedByTapsIsCollectedByItsTimerWhenItHoldsNewReadingsAndNotConnectedWhenItHoldsNone() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:62", "BP-1_005FBF123462", "BP-1", "SN0009");
        monitor.add(minutesAgo(60), 124, 79, 68, 1);
        pairByTaps(monitor, 257);
        assertNotNull("the pairing set the monitor's clock", monitor.clock);
        List<String> serial = timers(); // the registration set it
        assertEquals(1, serial.size());

        // new readings: the timer's scan finds the monitor, its readings are stored and the timer set again
        monitor.add(minutesAgo(30), 139, 88, 73, 1).add(minutesAgo(10), 151, 96, 81, 1).advertise();
        monitor.clock = null;
        fire(serial.get(0));
        assertEquals(Arrays.asList("124/79/68", "139/88/73", "151/96/81"), stored());
        assertEquals(serial, timers());
        assertNotNull("connected: the app set its clock again", monitor.clock);

        // nothing new: the timer's scan lets it by, unconnected, and the timer is not set again
        monitor.clock = null;
        fire(serial.get(0));
        assertEquals(null, monitor.clock);
        assertEquals(Arrays.asList(), timers());
        assertEquals(3, stored().size());

        // the monitor's settings (the dashboard's device tab, its row) show the background transfer on, with the
        // list's intervals to pick from; the one the user picks goes into the settings sent to the monitor
        DeviceSettingActivity settings = openDeviceSettings("Blood pressure monitor");
        assertEquals("Blood pressure monitor", settings.getSupportActionBar().getTitle().toString());
        Switch background = settings.findViewById(R.id.btn_switch);
        assertTrue(background.isShown() && background.isChecked());
        assertEquals("Transfer readings in the background", background.getText().toString());
        background.performClick(); // off: no interval to pick
        assertFalse(settings.findViewById(R.id.retry_timer).isShown());
        background.performClick();
        settings.findViewById(R.id.retry_timer).performClick();
        AlertDialog intervals = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, intervals.getListView().getCount()); // 15, 30 and 60 minutes
        assertEquals(0, intervals.getListView().getCheckedItemPosition()); // the first, from the registration
        shadowOf(intervals).clickOnItem(1);
        assertEquals("1800", sentSetting(settings, 10)); // the interval, in seconds
    }

    /**
     * Fires the monitor's background timer as the alarm's thread does when it is due (startOneShotAlarm3), then
     * runs the clock, with as much real time, until the timer is set again or 20 s have passed.
     */
    private void fire(String serial) throws Exception {
        DataTransferAlarmManager.getInstance().cancelAlarm2(app, new DataTransferAlarmKey(3, 257, serial)); // off the list
        app.sendBroadcast(new Intent(app, InternalTimerReceiver.class).setAction("ACTION_ALARM_SYNC_BG").setType(serial)
                .putExtra("equipment_id", 257).putExtra("serial_id", serial));
        for (int i = 0; i < 200 && timers().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static Calendar minutesAgo(int minutes) {
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.MINUTE, -minutes);
        return taken;
    }

    /** The serials of the background timers set (DataTransferAlarmManager's keys of id 3), in the order set. */
    @SuppressWarnings("unchecked")
    private static List<String> timers() throws ReflectiveOperationException {
        Field alarms = DataTransferAlarmManager.class.getDeclaredField("alarms");
        alarms.setAccessible(true);
        List<String> serials = new ArrayList<>();
        for (DataTransferAlarmKey key : new ArrayList<DataTransferAlarmKey>((List<DataTransferAlarmKey>) alarms.get(null))) {
            if (key.getAlarmId() == 3) {
                serials.add(key.getSerialId());
            }
        }
        return serials;
    }
}
