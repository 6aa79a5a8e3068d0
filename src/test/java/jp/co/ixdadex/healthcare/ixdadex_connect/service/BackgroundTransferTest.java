package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Switch;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.InternalTimerReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DevicePairingWalk;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputMainActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PairingGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ScanPairingDeviceSelectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * Under the shipped device list the monitor transfers in the background (bgBle, its intervals under targetOS):
 * its registration turns the background transfer on at the list's first interval, and the monitor's settings (the
 * dashboard's device tab, its row) show it on, with the list's intervals to pick from; the one the user picks goes
 * into the settings sent to the monitor. A monitor paired by taps (the app sets its clock) that then takes new
 * readings is collected when its timer fires and its timer is set again; fired again with nothing new (its advertised
 * newest record number is the one stored), it is not connected. A second monitor of the model, added from the devices
 * tab's search, is collected at its own timer the same way. (After a restart of the phone:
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

    @Test
    public void aSecondMonitorAddedFromTheDevicesTabsSearchIsCollectedByItsTimer() throws Exception {
        // monitor A through the first run's screens; B added by taps: devices tab, its add button, the search, B's
        // register button, then the screens the app opens, the pairing and the sync screen
        DashboardActivity dashboard = open(pairToTheDashboard(), DashboardActivity.class);
        while (FreshProcess.nextStarted(app, 50) != null) {
            // the system's permission screens
        }
        monitor.stopAdvertising(); // A is idle
        dashboard.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        FreshProcess.skipTutorials();
        dashboard.findViewById(R.id.button).performClick();
        leave();
        ActivityController<ScanPairingDeviceSelectActivity> search = start(FreshProcess.nextStarted(app, 50), ScanPairingDeviceSelectActivity.class);
        BloodPressureMonitorStandIn second = new BloodPressureMonitorStandIn("00:5F:BF:12:34:63", "BP-1_005FBF123463", "BP-1", "SN0010");
        second.add(minutesAgo(50), 116, 73, 62, 1).category(0, 0x0101); // as the device list gives BP-1
        second.pairingMode = true;
        FreshProcess.settle(); // the search's scan starts
        second.advertise();
        FreshProcess.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Button register = search.get().findViewById(R.id.m_single_register_button);
        FreshProcess.settleUntil(register::isShown);
        assertEquals(app.getString(R.string.scan_pairing_register_found), register.getText().toString());
        assertTrue(register.isShown());
        register.performClick();
        Intent next = FreshProcess.nextStarted(app, 600);
        leave(); // the search
        if (next != null && PairingGuidanceActivity.class.getName().equals(next.getComponent().getClassName())) {
            // the app's easy pairing connected B as the tap set it: the guidance's page says so and goes on by itself
            open(next, PairingGuidanceActivity.class);
            next = FreshProcess.nextStarted(app, 50);
            leave();
        }
        open(next, InputMainActivity.class); // the body data A's pairing took: no step
        pairingThenSync();
        assertEquals(Arrays.asList("128/82/66", "121/79/70", "116/73/62"), stored());
        second.pairingMode = false;
        List<String> serial = timers(); // B's alone: adding it cleared the model's others
        assertEquals(1, serial.size());

        // new readings on B: its timer's scan finds it, they are stored and its timer is set again
        second.add(minutesAgo(20), 109, 66, 59, 1).add(minutesAgo(5), 143, 92, 77, 1).advertise();
        second.clock = null;
        fire(serial.get(0));
        assertEquals(Arrays.asList("128/82/66", "121/79/70", "116/73/62", "109/66/59", "143/92/77"), stored());
        assertEquals(serial, timers());
        assertNotNull("connected: the app set its clock again", second.clock);
    }

    @After
    public void tearDown() throws Exception {
        settle(); // the transfer worker stops itself as its last step ends, its handler and log threads with it
        FreshProcess.awaitAppThreads(); // the next case starts in a new process
        DataTransferAlarmManager.getInstance().cancelAllAlarms(app); // its timers end with it: none fires into the next
        ShippedConfig.endProcess();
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
