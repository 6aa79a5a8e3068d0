package ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.PriorityQueue.Priority;

import ble.statemachine.StateMachine3;

/**
 * BleManager's connect queue on Robolectric's Bluetooth shadows: one connect at a time, HIGH
 * before LOW, no duplicates, and at most bleConnectionLimit connected devices.
 */
@RunWith(RobolectricTestRunner.class)
public class BleManagerQueueTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> connects = new ArrayList<>();
    private BleManager manager;

    private BleDevice device(int n) {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return BleDevice.getInstance(adapter.getRemoteDevice("00:11:22:33:44:0" + n), "dev" + n, -50, app);
    }

    private void add(BleDevice device, Priority priority) throws Exception {
        manager.addDevice(device, priority, () -> connects.add(device.getAddress().substring(16)));
        flush();
    }

    /** Waits until the manager's state machine has handled everything posted so far. */
    private void flush() throws Exception {
        machine().issueEventSync("FLUSH");
    }

    private StateMachine3 machine() throws Exception {
        Field field = BleManager.class.getDeclaredField("stateMachine");
        field.setAccessible(true);
        return (StateMachine3) field.get(manager);
    }

    private static android.os.Looper looper(StateMachine3 machine) throws Exception {
        Field field = StateMachine3.class.getDeclaredField("handler");
        field.setAccessible(true);
        return ((android.os.Handler) field.get(machine)).getLooper();
    }

    @Test
    public void queueStartsOneConnectAtATimeByPriorityUpToTheLimit() throws Exception {
        // A fresh manager, whatever an earlier test in this JVM left behind.
        Field instance = BleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        manager = BleManager.getOrCreateInstance(app);
        BleDevice[] d = new BleDevice[6];
        for (int i = 1; i < d.length; i++) {
            d[i] = device(i);
        }
        flush();
        // The server starts 1 to 2 s after Bluetooth is on; queued devices wait for it.
        add(d[1], Priority.LOW);
        assertEquals(List.of(), connects);
        StateMachine3 machine = machine();
        for (int i = 0; i < 50 && connects.isEmpty(); i++) {
            shadowOf(looper(machine)).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            flush();
        }
        assertEquals(List.of("1"), connects);

        add(d[2], Priority.LOW);
        add(d[3], Priority.HIGH);
        add(d[2], Priority.HIGH);
        assertEquals(List.of("1"), connects);

        manager.transitDevice(d[1]);
        flush();
        assertEquals(List.of("1", "3"), connects);
        manager.removeDevice(d[3]);
        flush();
        assertEquals(List.of("1", "3", "2"), connects);
        manager.transitDevice(d[2]);
        add(d[4], Priority.LOW);
        manager.transitDevice(d[4]);
        flush();
        assertEquals(List.of("1", "3", "2", "4"), connects);

        // d1, d2 and d4 are connected: the limit of 3 holds d5 back until one leaves.
        add(d[5], Priority.HIGH);
        assertEquals(List.of("1", "3", "2", "4"), connects);
        manager.removeDevice(d[1]);
        flush();
        assertEquals(List.of("1", "3", "2", "4", "5"), connects);
    }
}
