package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import listeners.PacketListener;
import standin.ble.BloodPressureMonitorStandIn;
import standin.ble.PulseOximeterStandIn;

/**
 * Standard-profile devices on the air (the BLE stand-ins) are found by the scan and connected, and
 * their stored readings come out of the library as the values they were given, in the order the
 * transfer worker asks for them: product index, device setting, vital data.
 */
@RunWith(RobolectricTestRunner.class)
public class OgscStpDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(100);

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    private Object next(String what) throws InterruptedException {
        // The BLE layer posts to the main looper and times its steps on the (paused) clock: run both.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Object e = events.poll(50, TimeUnit.MILLISECONDS);
            if (e != null) {
                return e;
            }
        }
        throw new AssertionError("no " + what);
    }

    /** Scans for the name, connects with the profile, and reads the vital data of user 1. */
    private List<Bundle> transfer(String name, int profile, String productIndex) throws InterruptedException {
        PacketListener scan = (session, rssi, record, status) -> {
            if (session != null) {
                events.offer(session);
            }
        };
        OhqBleManager.getInstance(app).startScan(null, new String[]{name}, 0, scan);
        OhqSession session = (OhqSession) next("scan result");
        OhqBleManager.getInstance(app).stopScan(scan);

        OGSCDeviceOperations device = OGSCDeviceCreator.createDevice(profile, session);
        assertEquals(0, device.sendCommandData(1, new byte[16], 30000, (oldState, newState, event, info) -> events.offer("state:" + newState),
                info -> { }, OGSCEquipmentParameterSet1.PATTERN_1, OGSCEquipmentParameterSet2.PATTERN_1).getCode());
        while (!"state:3".equals(next("connection"))) {
            // connecting
        }
        assertEquals(0, device.setNotification((index, info) -> events.offer("index:" + index)).getCode());
        assertEquals("index:" + productIndex, next("product index"));
        assertEquals(0, device.sendList(null, (bundle, info) -> events.offer(bundle)).getCode());
        next("device settings");
        List<Bundle> records = new ArrayList<>();
        assertEquals(0, device.startSession(new ArrayList<>(Arrays.asList(0, 1)), new Bundle(), (bundle, info) -> records.add(bundle.getBundle("1")),
                (bundle, time, pairing, info) -> { events.offer("done:" + info.getCode()); return 0; }).getCode());
        assertEquals("done:0", next("end of the transfer"));
        return records;
    }

    @Test
    public void bloodPressureMonitorsReadingsArrive() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:56", "BP-1_005FBF123456", "BP-1", "SN0001")
                .add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1)
                .add(new GregorianCalendar(2026, 11, 15, 8, 5, 0), 121, 79, 71, 1);
        monitor.advertise();

        List<Bundle> records = transfer("BP-1", 2, "563412feffbf5f00");

        assertEquals(2, records.size());
        assertEquals("20261214073000", records.get(0).getString("startDate"));
        assertEquals(128, records.get(0).getBundle("0001").getLong("measurement"));
        assertEquals(82, records.get(0).getBundle("0002").getLong("measurement"));
        assertEquals(66, records.get(0).getBundle("0003").getLong("measurement"));
        assertEquals("20261215080500", records.get(1).getString("startDate"));
        assertEquals(121, records.get(1).getBundle("0001").getLong("measurement"));
        assertNotNull("the app set the monitor's clock", monitor.clock);
    }

    @Test
    public void pulseOximetersStoredReadingsArriveAndAreDeleted() throws Exception {
        PulseOximeterStandIn oximeter = new PulseOximeterStandIn("00:5F:BF:65:43:21", "PO-1_005FBF654321", "PO-1", "SN0002")
                .add(new GregorianCalendar(2026, 11, 14, 21, 0, 0), 97, 64)
                .add(new GregorianCalendar(2026, 11, 15, 6, 45, 0), 95, 72);
        oximeter.advertise();

        List<Bundle> records = transfer("PO-1", 5, "214365feffbf5f00");

        // the live measurement first, then the stored ones (status "from storage"), which are deleted after
        assertEquals(3, records.size());
        assertEquals(0, records.get(0).getBundle("0604").getLong("measurement"));
        assertEquals("20261214210000", records.get(1).getString("startDate"));
        assertEquals(97, records.get(1).getBundle("0601").getLong("measurement"));
        assertEquals(64, records.get(1).getBundle("0602").getLong("measurement"));
        assertEquals(512, records.get(1).getBundle("0604").getLong("measurement"));
        assertEquals(95, records.get(2).getBundle("0601").getLong("measurement"));
        assertEquals(0, oximeter.storedCount());
    }
}
