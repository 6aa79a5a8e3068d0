package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ble.BleManager;
import ble.statemachine.StateMachine3;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet1;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constant.OGSCEquipmentParameterSet2;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleManager;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqSession;
import app.callback.RecordCallback;
import app.callback.SessionCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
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
    /**
     * Every callback sends its events here, and the capacity is 100. offer drops an event when the
     * queue is full rather than blocking the library's thread. JUnit builds a new instance per
     * test, so each test starts with an empty queue.
     */
    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(100);

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // The BLE layer is static and outlives a test, while Robolectric drops the timers left on its
        // threads: switch its Bluetooth state off and on, so it starts its connection server again.
        BleManager manager = BleManager.getOrCreateInstance(app);
        try {
            // stateMachine is private, so reflection reads it; a null machine means there is
            // nothing yet to restart.
            Field field = BleManager.class.getDeclaredField("stateMachine");
            field.setAccessible(true);
            StateMachine3 machine = (StateMachine3) field.get(manager);
            if (machine != null) {
                machine.issueEventSync("EVT_BLUETOOTH_OFF");
                machine.issueEventSync("EVT_BLUETOOTH_ON");
            }
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at setup.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the next event, or fails naming what was awaited. Each of at most 300 rounds
     * advances the paused looper clock by 100 ms and then polls for 50 ms of real time. It gives
     * up after 30 s of looper time and at least 15 s of real waiting.
     */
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

    /** Scans for the name and connects with the profile, as the transfer worker does for a transfer (mode 0). */
    private OGSCDeviceOperations connect(String name, int profile) throws InterruptedException {
        // Both the bond and the remove-bond pattern are PATTERN_1.
        return connect(name, profile, OGSCEquipmentParameterSet1.PATTERN_1, OGSCEquipmentParameterSet2.PATTERN_1);
    }

    /**
     * Lets a test choose the bond and remove-bond patterns that the connection passes to
     * sendCommandData.
     */
    private OGSCDeviceOperations connect(String name, int profile, OGSCEquipmentParameterSet1 bond, OGSCEquipmentParameterSet2 removeBond)
            throws InterruptedException {
        // Only callbacks that carry a session are queued; the others are dropped.
        PacketListener scan = (session, rssi, record, status) -> {
            if (session != null) {
                events.offer(session);
            }
        };
        OhqBleManager.getInstance(app).startScan(null, new String[]{name}, 0, scan);
        // The first queued event must be the session, since the queue starts empty and nothing
        // else offers to it before this point.
        OhqSession session = (OhqSession) next("scan result");
        // Scanning stops after the first hit, so later sessions do not enter the queue among the
        // state events.
        OhqBleManager.getInstance(app).stopScan(scan);

        OGSCDeviceOperations device = OGSCDeviceCreator.createDevice(profile, session);
        // sendCommandData must accept the request with code 0. The state listener then queues each
        // change as "state:<new state>:<code>", and the second callback ignores what it gets.
        assertEquals(0, device.sendCommandData(0, new byte[16], 30, (oldState, newState, event, info) -> events.offer("state:" + newState + ":" + info.getCode()),
                info -> { }, bond, removeBond).getCode());
        // Every event before state 3 with code 0 is discarded. A connection that never reaches it
        // ends in next's AssertionError.
        while (!"state:3:0".equals(next("connection"))) {
            // connecting
        }
        return device;
    }

    /** Connects and reads, in the transfer worker's order: product index, device setting, vital data of user 1. */
    private List<Bundle> transfer(String name, int profile, String productIndex) throws Exception {
        OGSCDeviceOperations device = connect(name, profile);
        // The product index arrives as "index:<index>" and must be the very next event.
        assertEquals(0, device.setNotification((index, info) -> events.offer("index:" + index)).getCode());
        assertEquals("index:" + productIndex, next("product index"));
        // The settings bundle is queued only to show that it arrived; its content is not checked.
        assertEquals(0, device.sendList(null, (bundle, info) -> events.offer(bundle)).getCode());
        next("device settings");
        List<Bundle> records = new ArrayList<>();
        // held opens when the first record's callback starts; readEnded is opened by the test to
        // let that callback go on.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch readEnded = new CountDownLatch(1);
        // The records callback keeps only each bundle's sub-bundle "1". The end callback queues
        // "done:<code>" and returns 0.
        assertEquals(0, device.startSession(new ArrayList<>(Arrays.asList(0, 1)), new Bundle(), (bundle, info) -> {
            if (records.isEmpty()) { // the caller's callbacks run on the device's worker thread: hold it at the first record
                held.countDown();
                try {
                    readEnded.await(FreshProcess.WAIT_MS, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            records.add(bundle.getBundle("1"));
        }, (bundle, time, pairing, info) -> { events.offer("done:" + info.getCode()); return 0; }).getCode());
        // the other records, posted while it is held, run after the read has ended and the device cleared its callbacks
        for (int i = 0; i < 300 && (held.getCount() > 0 || vitalDataCallback(device) != null); i++) {
            // At most 300 rounds of 100 ms looper time plus a 20 ms sleep, until the worker is
            // held and the device has cleared its vital-data callback.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // If the device still holds the callback after the wait, the read had not ended while the
        // first record was held.
        assertNull("the read ended", vitalDataCallback(device));
        // The worker is released only now, so the remaining records are delivered after the device
        // has cleared its callback.
        readEnded.countDown();
        // The next event must be the end with code 0; a state change arriving first fails here.
        assertEquals("done:0", next("end of the transfer"));
        return records;
    }

    /**
     * Reads the private vitalDataCallback of the OgscStpDevice behind the interface; the test
     * takes null as the device having let go of the caller's callback.
     */
    private static Object vitalDataCallback(OGSCDeviceOperations device) throws ReflectiveOperationException {
        Field field = OgscStpDevice.class.getDeclaredField("vitalDataCallback");
        field.setAccessible(true);
        return field.get(device);
    }

    @Test
    public void thePairingScanFindsAMonitorInPairingModeByItsCategory() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:58", "BP-1_005FBF123458", "BP-1", "SN0004");
        // Category 1 with id 0x0101, which is 257, and the pairing flag both come back in the
        // record string checked below.
        monitor.category(1, 0x0101);
        monitor.pairingMode = true;
        monitor.advertise();
        // The category scan starts only after onConnected has queued "initialized" and next has
        // taken it.
        OGSCManager.initialize(app, new SessionCallback() {
            @Override
            public void onConnected(Context ctx, Bundle bundle) {
                events.offer("initialized");
            }

            @Override
            public void onMessage(String key, Bundle bundle) {
            }

            @Override
            public void onStatus(int status) {
            }
        });
        next("initialization");

        // The filter asks for category 1 with id -1; the monitor's id 257 still comes through, as
        // the expected record shows.
        assertEquals(0, OGSCManager.startScanWithCategoryID(Arrays.asList(new OGSCManager.CategoryFilter(1, -1)), 0, 0, new RecordCallback() {
            @Override
            public void onRecord(OGSCDeviceOperations operations, int category, int id, Bundle bundle) {
                // Each record is queued as "category/id/bdAddress/pairingMode".
                events.offer(category + "/" + id + "/" + bundle.getString("bdAddress") + "/" + bundle.getBoolean("pairingMode"));
            }

            @Override
            public void onRecordsDone(StatusInfo info) {
            }
        }).getCode());

        assertEquals("1/257/00:5F:BF:12:34:58/true", next("the monitor"));
    }

    @Test
    public void bloodPressureMonitorsReadingsArrive() throws Exception {
        // Each add takes a time, three values and a user number. GregorianCalendar months count
        // from 0, so month 11 is December and the first reading's startDate is "20261214073000".
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:56", "BP-1_005FBF123456", "BP-1", "SN0001")
                .add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1)
                .add(new GregorianCalendar(2026, 11, 15, 8, 5, 0), 121, 79, 71, 1)
                .add(new GregorianCalendar(2026, 11, 15, 8, 9, 0), 142, 91, 75, 2);
        monitor.advertise();

        List<Bundle> records = transfer("BP-1", 2, "563412feffbf5f00");

        // Three readings were added, but the third has user 2, so the two of user 1 come back, in
        // the order they were added.
        assertEquals("user 2's reading is not asked for", 2, records.size());
        assertEquals("20261214073000", records.get(0).getString("startDate"));
        // Keys "0001" to "0003" hold the three values in the order add takes them: 128, 82, 66.
        assertEquals(128, records.get(0).getBundle("0001").getLong("measurement"));
        assertEquals(82, records.get(0).getBundle("0002").getLong("measurement"));
        assertEquals(66, records.get(0).getBundle("0003").getLong("measurement"));
        assertEquals("20261215080500", records.get(1).getString("startDate"));
        assertEquals(121, records.get(1).getBundle("0001").getLong("measurement"));
        assertNotNull("the app set the monitor's clock", monitor.clock);
    }

    @Test
    public void aLinkLostBeforeTheReadingsEndsTheConnectionWithTheDisconnectError() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:57", "BP-1_005FBF123457", "BP-1", "SN0003")
                .add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1);
        monitor.advertise();
        // The test stops after connecting, so the link drops before any read that a transfer would
        // start.
        connect("BP-1", 2);

        monitor.disconnect();

        Object last;
        // Events before the first state 1 are skipped, and then that event's code is checked.
        do {
            last = next("disconnection");
        } while (!((String) last).startsWith("state:1:"));
        assertEquals("state:1:13", last); // "NotGetBatteryLevel": lost before the battery level was read
    }

    @Test
    public void theConnectionBondsWhereItsPatternAsksAndDropsTheBondAfterwardsWhereAsked() throws Exception {
        BloodPressureMonitorStandIn bonding = new BloodPressureMonitorStandIn("00:5F:BF:12:34:5B", "BP-1_005FBF12345B", "BP-1", "SN0009");
        bonding.advertise();
        // No bond exists before connecting, so a bonded state afterwards can only come from this
        // connection.
        assertEquals(BluetoothDevice.BOND_NONE, bondState(bonding.address));
        // Bond pattern PATTERN_1 paired with remove-bond pattern PATTERN_2, the combination under
        // test.
        connect("BP-1", 2, OGSCEquipmentParameterSet1.PATTERN_1, OGSCEquipmentParameterSet2.PATTERN_2);
        assertEquals(BluetoothDevice.BOND_BONDED, bondState(bonding.address));
        bonding.disconnect();
        // Waits for the first state 1 event before checking the bond.
        while (!((String) next("disconnection")).startsWith("state:1:")) {
            // disconnecting
        }
        assertEquals("the remove-bond flag drops the bond once the link is down", BluetoothDevice.BOND_NONE, bondState(bonding.address));
    }

    /**
     * Reads the bond state that the default adapter keeps for the device at that address.
     */
    private static int bondState(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getBondState();
    }

    @Test
    public void aSettingPushedToTheMonitorSetsItsClock() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:59", "BP-1_005FBF123459", "BP-1", "SN0005");
        monitor.advertise();
        OGSCDeviceOperations device = connect("BP-1", 2);

        // startTransfer is given null and an empty bundle; its result callback queues
        // "set:<flag>:<code>".
        assertEquals(0, device.startTransfer(null, new Bundle(), (bundle, flag, info) -> events.offer("set:" + flag + ":" + info.getCode())).getCode());

        assertEquals("set:true:0", next("the setting result"));
        assertNotNull(monitor.clock);
    }

    @Test
    public void pulseOximetersStoredReadingsArriveAndAreDeleted() throws Exception {
        // Each stored reading has a time and two values, which come back under "0601" and "0602".
        PulseOximeterStandIn oximeter = new PulseOximeterStandIn("00:5F:BF:65:43:21", "PO-1_005FBF654321", "PO-1", "SN0002")
                .add(new GregorianCalendar(2026, 11, 14, 21, 0, 0), 97, 64)
                .add(new GregorianCalendar(2026, 11, 15, 6, 45, 0), 95, 72);
        oximeter.advertise();

        List<Bundle> records = transfer("PO-1", 5, "214365feffbf5f00");

        // the live measurement first, then the stored ones (status "from storage"), which are deleted after
        assertEquals(3, records.size());
        // Two stored readings give three records. The first, with "0604" at 0, is the live one.
        // The stored ones follow in the order added, with "0604" at 512.
        assertEquals(0, records.get(0).getBundle("0604").getLong("measurement"));
        assertEquals("20261214210000", records.get(1).getString("startDate"));
        assertEquals(97, records.get(1).getBundle("0601").getLong("measurement"));
        assertEquals(64, records.get(1).getBundle("0602").getLong("measurement"));
        assertEquals(512, records.get(1).getBundle("0604").getLong("measurement"));
        assertEquals(95, records.get(2).getBundle("0601").getLong("measurement"));
        assertEquals(0, oximeter.storedCount());
    }

    @Test
    public void anOximeterWhoseRecordAccessFailsEndsTheReadWithError18() throws Exception {
        PulseOximeterStandIn oximeter = new PulseOximeterStandIn("00:5F:BF:65:43:22", "PO-1_005FBF654322", "PO-1", "SN0006")
                .add(new GregorianCalendar(2026, 11, 14, 21, 0, 0), 97, 64);
        oximeter.recordAccessFails = true;
        oximeter.advertise();
        OGSCDeviceOperations device = connect("PO-1", 5);
        // Product index and settings are awaited but not checked, so that the read starts in the
        // transfer worker's order.
        device.setNotification((index, info) -> events.offer("index:" + index));
        next("product index");
        device.sendList(null, (bundle, info) -> events.offer("settings"));
        next("device settings");

        // Records are ignored here; only the end of the read or the link going down is awaited.
        device.startSession(new ArrayList<>(Arrays.asList(0, 1)), new Bundle(), (bundle, info) -> { },
                (bundle, time, pairing, info) -> { events.offer("done:" + info.getCode()); return 0; });

        // the library drops the link and reports "GetPulseOxiMeterMeasurementFailed" (18)
        Object e;
        // Stops at the first "done:" or state 1 event. The expected event is state 1 with code 18,
        // so a done event arriving first fails the test.
        do {
            e = next("the end of the read");
        } while (!((String) e).startsWith("done:") && !((String) e).startsWith("state:1:"));
        assertEquals("state:1:18", e);
    }
}
