/*
 * Drives BleDevice on Robolectric's Bluetooth shadows and records each connection-state change in
 * the shared reports list as "old>new:code". connectingDevice enables the adapter, creates the
 * manager and a device, installs the listener and starts a connect, then waits for the first
 * report. Each test then either cancels the connect or injects a GATT disconnect through the
 * device's private state machine. The last test races device creation against
 * BleManager.updateConfig on two threads and fails if either thread is still blocked after the
 * bounded joins.
 */
package ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ble.statemachine.StateMachine3;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import result.ResultFactory;

/**
 * Connection states a BleDevice reports to its connection listener, and the reason it gives when
 * it falls back to idle; a device created while the BLE config is updated.
 */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The listener thread writes this list and the test thread reads it, so every access goes
     * through its monitor. awaitReports waits on it until the listener calls notifyAll.
     */
    private final List<String> reports = new ArrayList<>();

    private BleDevice connectingDevice(String address) throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleManager.getOrCreateInstance(app);
        BleDevice device = BleDevice.getInstance(adapter.getRemoteDevice(address), "dev", -40, app);
        device.setConnectionListener((oldState, newState, event, status) -> {
            synchronized (reports) {
                // The code is masked to 32 bits, so a negative int is shown as its unsigned value.
                // A null status adds no code suffix.
                reports.add(oldState + ">" + newState + (status == null ? "" : ":" + (status.getCode() & 0xFFFFFFFFL)));
                reports.notifyAll();
            }
        });
        // connectWithServices must accept the request at once with code 0. The 16>32 report
        // arrives asynchronously, which is why the helper waits for one report.
        assertEquals(0, device.connectWithServices(0, -1, null).getCode());
        awaitReports(1);
        return device;
    }

    private void awaitReports(int count) throws InterruptedException {
        synchronized (reports) {
            // Waits at most FreshProcess.WAIT_MS in 100 ms slices. On timeout it returns without
            // failing and leaves a short list for the following assertions to catch.
            long end = FreshProcess.now() + FreshProcess.WAIT_MS;
            while (reports.size() < count && FreshProcess.now() < end) {
                reports.wait(100);
            }
        }
    }

    /**
     * Reads BleDevice's private stateMachine field by reflection, so a test can inject events that
     * the Bluetooth shadows do not produce.
     */
    private static StateMachine3 machine(BleDevice device) throws Exception {
        Field field = BleDevice.class.getDeclaredField("stateMachine");
        field.setAccessible(true);
        return (StateMachine3) field.get(device);
    }

    @Test
    public void cancelWhileWaitingForTheConnectionSlotFallsBackToIdleWithTheReason() throws Exception {
        BleDevice device = connectingDevice("00:11:22:33:55:01");
        StatusInfo reason = ResultFactory.create(9, "timeout");

        // The cancel is accepted with code 0. Its reason code 9 reappears in the final 64>16
        // report.
        assertEquals(0, device.connectCancel(reason).getCode());
        awaitReports(3);
        // The connect passes from 16 through 32 to 64, and the cancel drops it back to 16 with the
        // caller's reason. The earlier steps report code 0.
        assertEquals(List.of("16>32:0", "32>64:0", "64>16:9"), reports);
        assertEquals(16, device.getDeviceState());
    }

    @Test
    public void linkLossTwentyFiveToThirtyFiveSecondsAfterConnectingIsReportedAsCode37() throws Exception {
        BleDevice early = connectingDevice("00:11:22:33:55:02");
        // gattConnectedTime is static, so setting it moves the reference point for the disconnect
        // handled next. 10 s ago is outside the 25 to 35 s window, so the report carries 6.
        BleDevice.gattConnectedTime = System.currentTimeMillis() - 10_000;
        machine(early).issueEventSync("EVT_GATT_DISCONNECTED", ResultFactory.create(0));
        awaitReports(2);
        assertEquals("32>16:6", reports.get(1));

        // Cleared so the second device's reports start again at index 0 and its disconnect report
        // is again at index 1.
        reports.clear();
        BleDevice late = connectingDevice("00:11:22:33:55:03");
        // 30 s falls inside the window, so the same disconnect is reported with 37 instead.
        BleDevice.gattConnectedTime = System.currentTimeMillis() - 30_000;
        machine(late).issueEventSync("EVT_GATT_DISCONNECTED", ResultFactory.create(0));
        awaitReports(2);
        assertEquals("32>16:37", reports.get(1));
    }

    /**
     * A device created on its first sighting enters IDLE holding BleDevice's lock and takes BleManager's there, while a
     * registration starting its scan (BleManager.updateConfig) holds BleManager's lock and sets the device defaults: both
     * go on (before, they waited for each other for good, and the registration's scan never found its device).
     */
    @Test
    public void aDeviceFirstSeenWhileTheConfigIsUpdatedIsCreated() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BleManager.getOrCreateInstance(app);
        Thread sighting = new Thread(() -> BleDevice.getInstance(adapter.getRemoteDevice("00:11:22:33:55:04"), "dev", -40, app));
        Thread scanStart = new Thread(() -> {
            synchronized (BleManager.class) { // as updateConfig holds it
                sighting.start();
                // Spins until the sighting thread is blocked on a monitor this thread owns, that
                // is, until it waits for BleManager.class. The loop also ends if that thread
                // finishes first.
                while (sighting.isAlive() && ManagementFactory.getThreadMXBean().getThreadInfo(sighting.getId()).getLockOwnerId() != Thread.currentThread().getId()) {
                    Thread.yield(); // until the new device waits for it, in IDLE
                }
                Bundle config = new Bundle();
                config.putInt("bleScanMode", 1);
                // Called while the other thread is parked inside device creation, so the two
                // threads hold the two locks in opposite order.
                BleManager.updateConfig(config);
            }
        });
        // Daemon threads do not keep the JVM alive if they stay blocked.
        sighting.setDaemon(true);
        scanStart.setDaemon(true);
        scanStart.start();
        // The joins are bounded, so a deadlock fails the assertion below instead of hanging the
        // run.
        scanStart.join(30_000);
        sighting.join(30_000);
        assertFalse("deadlocked", scanStart.isAlive() || sighting.isAlive());
    }
}
