package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ble.BleManager;
import ble.statemachine.StateMachine3;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.EventListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingWalkTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceUpdateSettingActivity;
import standin.ble.BloodPressureMonitorStandIn;
import standin.ble.SigDeviceStandIn;

/**
 * Test harness of the transfer jobs: the app's controller and transfer worker on WorkManager, the shipped
 * config, and a blood-pressure monitor stand-in paired the way the pairing screens pair it.
 */
public abstract class BloodPressureTransferTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final BlockingQueue<Object[]> events = new ArrayBlockingQueue<>(100);
    private boolean initialized;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // as in OgscStpDeviceTest: the static BLE layer restarts its connection server
        Field field = BleManager.class.getDeclaredField("stateMachine");
        field.setAccessible(true);
        StateMachine3 machine = (StateMachine3) field.get(BleManager.getOrCreateInstance(app));
        if (machine != null) {
            machine.issueEventSync("EVT_BLUETOOTH_OFF");
            machine.issueEventSync("EVT_BLUETOOTH_ON");
        }
        // the library's one-time initialisation is static too: let this process's controller make it
        Field ogsc = OGSCManager.class.getDeclaredField("context");
        ogsc.setAccessible(true);
        ogsc.set(null, null);
        // the transfer's scan and connection timers are AlarmManager alarms: let them go off as the clock runs
        ShadowAlarmManager.setAutoSchedule(true);
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        // the controller stands before the config is stored, as on a device (the splash screen creates it)
        MainController.getInstance(app);
        ShippedConfig.install(app, 1, true);
    }

    /**
     * Runs the clock until the worker has stopped itself: with no transfer running, each finished
     * step asks it to leave the foreground, which ends its handler (onStopped). A step started
     * before that would lose its timers with it.
     */
    protected void settle() throws Exception {
        Field worker = DataTransferWorker.class.getDeclaredField("context");
        worker.setAccessible(true);
        for (int i = 0; i < 100 && worker.get(null) != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    protected Object[] next(String method) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Object[] e = events.poll(100, TimeUnit.MILLISECONDS); // as much real time as looper time
            if (e != null && e[0].equals(method)) {
                return e;
            }
        }
        throw new AssertionError("no " + method);
    }

    /** The controller's events, as a screen receives them. */
    protected MainController controller() {
        MainController controller = MainController.getInstance(app);
        controller.registerEventListener((EventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{EventListener.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
                    }
                    Object[] e = new Object[(args == null ? 0 : args.length) + 1];
                    e[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, e, 1, args.length);
                    }
                    events.offer(e);
                    return null;
                }));
        return controller;
    }

    /** Pairs the monitor as the pairing screens do: registration, then the first user slot (RegistUserIdView). */
    protected String register(MainController controller, BloodPressureMonitorStandIn monitor) throws Exception {
        return register(controller, monitor, 257);
    }

    /** Pairs a device of the given equipment id (0xCCNN: category CC) the same way. */
    protected String register(MainController controller, SigDeviceStandIn monitor, int equipmentId) throws Exception {
        monitor.category(equipmentId >> 8, equipmentId);
        monitor.pairingMode = true;
        monitor.advertise();
        if (!initialized) { // once a process, as the splash screen does
            controller.initializeOgscManagerLibrary(null);
            next("completeInitialize");
            settle();
            initialized = true;
        }
        assertEquals(0, controller.startEquipmentRegistration(equipmentId, new Bundle()));
        Object[] users = next("notifyEquipmentUserSelection");
        controller.selectEquipmentUser(1, "Taro", ((UserState) ((ArrayList<?>) users[3]).get(0)).getCode());
        Object[] registered = next("completeEquipmentRegistration");
        assertEquals(0, ((ResultInfo) registered[1]).getResultCode());
        monitor.pairingMode = false;
        monitor.advertise();
        settle();
        return (String) registered[3];
    }

    /**
     * Opens the dashboard, its device tab and the named device's row there; returns the device settings screen
     * it opens.
     */
    protected DeviceSettingActivity openDeviceSettings(String name) throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        dashboard.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        FreshProcess.skipTutorials(); // the tab's tutorials, shown once
        DeviceSettingWalkTest.row(dashboard.findViewById(R.id.device_layout), name).performClick();
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, FreshProcess.nextStarted(app, 50)).setup().get();
        FreshProcess.settle();
        return settings;
    }

    /** Back from the device settings: the value of the setting in the changes it hands on to be sent to the device. */
    protected String sentSetting(DeviceSettingActivity settings, int settingId) throws Exception {
        settings.getOnBackPressedDispatcher().onBackPressed();
        Intent update = FreshProcess.nextStarted(app, 50);
        assertEquals(DeviceUpdateSettingActivity.class.getName(), update.getComponent().getClassName());
        String sent = null;
        for (Object data : update.getParcelableArrayListExtra("setting_updata_list")) {
            if (((EquipmentSettingData) data).getSettingFlag() == settingId) {
                sent = ((EquipmentSettingData) data).getSettingValue();
            }
        }
        return sent;
    }

    /** Blood-pressure readings stored, oldest first, as "systolic/diastolic/pulse" (index ids 1, 2, 3). */
    protected List<String> stored() {
        return stored(1, 2, 3);
    }

    /** Readings stored, oldest first (then by sequence number), as their values of the given index ids joined by '/'. */
    protected List<String> stored(int... indexIds) {
        Condition condition = new Condition(1);
        DeviceInfo device = new DeviceInfo();
        device.setEquipmentId(-1);
        device.setUserId(-1);
        device.setIndexList(indexIds);
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        condition.setDeviceList(devices);
        condition.setSearchType(0); // as the measurement list asks: the readings without a time too
        Map<List<Long>, Map<Integer, Long>> byStart = new TreeMap<>(java.util.Comparator.<List<Long>, Long>comparing(k -> k.get(0)).thenComparing(k -> k.get(1)));
        for (VitalData data : VitalDataManager.getInstance(app).getVitalDataList(condition)) {
            byStart.computeIfAbsent(List.of(data.getStartDate(), (long) data.getSeqNum()), k -> new HashMap<>()).put(data.getIndexId(), data.getMeasurement());
        }
        List<String> readings = new ArrayList<>();
        for (Map<Integer, Long> r : byStart.values()) {
            StringJoiner reading = new StringJoiner("/");
            for (int id : indexIds) {
                reading.add(String.valueOf(r.get(id)));
            }
            readings.add(reading.toString());
        }
        return readings;
    }
}
