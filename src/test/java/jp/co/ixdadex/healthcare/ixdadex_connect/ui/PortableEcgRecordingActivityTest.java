package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zeroturnaround.zip.ZipUtil;

import app.ui.EcgMeasureFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import lanvonix.EcgEventNotifier;
import app.callback.SessionCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OGSCManager;
import standin.ble.PortableEcgStandIn;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/** Job 23: recording with the portable BLE ECG (the OHQ ECG library's recording screen). */
@RunWith(RobolectricTestRunner.class)
public class PortableEcgRecordingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The serial the device reports, its product index: its address and model. */
    private static final String SERIAL = "005fbf1236014f48512d45434731";

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
        EcgDeviceConfig.register(app, "OHQ-ECG1", SERIAL);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        FreshProcess.restart();
    }

    private PortableEcgRecordingActivity open() {
        Intent intent = new Intent(app, PortableEcgRecordingActivity.class)
                .putExtra("ecg_select_device_id", 1282)
                .putExtra("ecg_recording_serialId", SERIAL)
                .putExtra("ecg_recording_userId", 1);
        PortableEcgRecordingActivity activity = Robolectric.buildActivity(PortableEcgRecordingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Job 23: the recording screen's guide page scans for the paired portable ECG, connects to it, starts its
     * recording and shows the measurement page, which takes the samples the device streams; the screen then
     * stops the stream and reads the recording from the device's memory by its shipped definition
     * (Memory_Map/OHQ-ECG1): it is stored and its result screen shows its heart rate.
     */
    @Test
    public void theScreenRecordsThroughThePortableEcg() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the device definitions as the config download unpacks them
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        PortableEcgStandIn ecg = new PortableEcgStandIn("00:5F:BF:12:36:01", "ECG_005FBF123601", "OHQ-ECG1", "EC1-0001");
        int[] samples = new int[64];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = 1023 + (i % 8 == 3 ? 400 : 0);
        }
        ecg.record(72, samples);
        // paired: the app knows its address under the serial, and it holds the key the app registers (the
        // library's default)
        app.getSharedPreferences("OGSC_" + SERIAL, 0).edit().putString("bdaddr", ecg.address).putInt("profile", 0).commit();
        ecg.registeredKey = new byte[16];

        // the BLE library as the app's start initialises it once the scan permission is granted (its session
        // events, which start the background transfers, are not followed here), ready once it calls onConnected on
        // its own thread
        CountDownLatch connected = new CountDownLatch(1);
        OGSCManager.initialize(app, (SessionCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onConnected")) {
                        connected.countDown();
                    }
                    return null;
                }));
        assertTrue(connected.await(20, TimeUnit.SECONDS));

        // the screen the dashboard's ECG button opens: the user skips the cloud account, and with the one ECG
        // registered its recording screen follows
        CloudServiceAppealActivity appeal = Robolectric.buildActivity(CloudServiceAppealActivity.class,
                new Intent(app, CloudServiceAppealActivity.class).putExtra("flow_id", 98)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EcgRecordingActivityTest.click(appeal.getSupportActionBar().getCustomView(), app.getString(R.string.app_02_00_001402));
        Intent recording = shadowOf(app).getNextStartedActivity();
        assertEquals(PortableEcgRecordingActivity.class.getName(), recording.getComponent().getClassName());
        PortableEcgRecordingActivity activity = Robolectric.buildActivity(PortableEcgRecordingActivity.class, recording).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the guide page scans; the user switches the device on
        ecg.advertise();
        for (int i = 0; i < 600 && EcgEventNotifier.getInstance().errorInfo == null
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // it was connected, started, streamed and stopped by the screen's own commands
        assertNull(EcgEventNotifier.getInstance().errorInfo);
        assertArrayEquals(new byte[]{8, 48, 1, 0, 0, 0, 0, 57}, ecg.taskCommands.get(0));
        assertArrayEquals(new byte[]{8, 48, 2, 0, 0, 0, 0, 58}, ecg.taskCommands.get(1));
        // the measurement page took every sample the device streamed
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.KardiaContainer);
        EcgMeasureFragment page = (EcgMeasureFragment) host.getChildFragmentManager().getFragments().get(0);
        assertEquals(samples.length, page.sampleIndex);
        // the recording read from the device's memory is stored for the device (heart rate 72)
        Condition condition = new Condition(1);
        DeviceInfo device = new DeviceInfo();
        device.setEquipmentId(1282);
        device.setSerialId(SERIAL);
        device.setUserId(1);
        device.setIndexList(new int[]{0x102F});
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        condition.setDeviceList(devices);
        ArrayList<VitalData> rows = VitalDataManager.getInstance(app).getVitalDataList(condition);
        assertEquals(1, rows.size());
        assertEquals(72, rows.get(0).getMeasurement());
        // and its result screen follows, showing the heart rate
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(EcgMeasurementInfoForIxdadexActivity.class.getName(), result.getComponent().getClassName());
        EcgMeasurementInfoForIxdadexActivity info = Robolectric.buildActivity(EcgMeasurementInfoForIxdadexActivity.class, result).setup().get();
        assertEquals("72", ((TextView) info.findViewById(R.id.gir_value_text)).getText().toString());

        // meanwhile the screen stores the device's settings the library hands back, with the time zone it sets
        for (int i = 0; i < 600 && Utility.getEquipmentSettingDataSpecify2(app, 1282, SERIAL, 12) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(Utility.getEquipmentSettingDataSpecify2(app, 1282, SERIAL, 12));
        // the user goes back from the result screen to the recording screen, which restarts the recording page, and
        // records again with the device switched on again: it is started, stored quietly and listed beside the first
        info.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(activity).receiveResult(result, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ecg.record(47, samples);
        ecg.advertise();
        for (int i = 0; i < 600 && EcgEventNotifier.getInstance().errorInfo == null
                && VitalDataManager.getInstance(app).getVitalDataList(condition).size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNull(EcgEventNotifier.getInstance().errorInfo);
        assertArrayEquals(new byte[]{8, 48, 1, 0, 0, 0, 0, 57}, ecg.taskCommands.get(2));
        rows = VitalDataManager.getInstance(app).getVitalDataList(condition);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).getMeasurement() == 47 || rows.get(1).getMeasurement() == 47);
        // the ECG list shows both
        EcgMeasurementInfoListActivity list = Robolectric.buildActivity(EcgMeasurementInfoListActivity.class).setup().get();
        RecyclerView listed = list.findViewById(R.id.recyclerView);
        for (int i = 0; i < 600 && listed.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, listed.getAdapter().getItemCount());
    }

    /** Without the scan permission the notice asking for it comes first and no recording screen loads. */
    @Test
    public void withoutScanPermissionTheNoticeComesFirst() {
        PortableEcgRecordingActivity activity = open();
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertNotNull(notice);
        assertEquals(BleScanNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.KardiaContainer));
    }
}
