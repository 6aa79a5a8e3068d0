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
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.EcgMeasureFragment;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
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

/** Job 23: recording with the portable BLE ECG (the OHQ ECG library's recording screen). */
@RunWith(RobolectricTestRunner.class)
public class PortableEcgRecordingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
        EcgDeviceConfig.register(app, "OHQ-ECG1");
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        FreshProcess.restart();
    }

    private PortableEcgRecordingActivity open() {
        Intent intent = new Intent(app, PortableEcgRecordingActivity.class)
                .putExtra("ecg_select_device_id", 1281)
                .putExtra("ecg_recording_serialId", "EC1-0001")
                .putExtra("ecg_recording_userId", 1);
        PortableEcgRecordingActivity activity = Robolectric.buildActivity(PortableEcgRecordingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Job 23: the recording screen's guide page scans for the paired portable ECG, connects to it, starts its
     * recording and shows the measurement page, which takes the samples the device streams; the screen then
     * stops the stream and asks the device for the recording, where the path stops (see below).
     */
    @Test
    public void theScreenRecordsThroughThePortableEcg() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PortableEcgStandIn ecg = new PortableEcgStandIn("00:5F:BF:12:36:01", "ECG_005FBF123601", "OHQ-ECG1", "EC1-0001");
        int[] samples = new int[64];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = 1023 + (i % 8 == 3 ? 400 : 0);
        }
        ecg.record(72, samples);
        // paired: the app knows its address under the serial, and it holds the key the app registers (the
        // library's default); the shipped config names no portable ECG whose definition would let the app pair it
        app.getSharedPreferences("OGSC_EC1-0001", 0).edit().putString("bdaddr", ecg.address).putInt("profile", 0).commit();
        ecg.registeredKey = new byte[16];

        // the BLE library as the app's start initialises it once the scan permission is granted (its session
        // events, which start the background transfers, are not followed here)
        OGSCManager.initialize(app, (SessionCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionCallback.class}, (proxy, method, args) -> null));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        PortableEcgRecordingActivity activity = open();
        // the guide page scans; the user switches the device on
        ecg.advertise();
        for (int i = 0; i < 200 && EcgEventNotifier.getInstance().errorInfo == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // it was connected, started, streamed and stopped by the screen's own commands
        assertArrayEquals(new byte[]{8, 48, 1, 0, 0, 0, 0, 57}, ecg.taskCommands.get(0));
        assertArrayEquals(new byte[]{8, 48, 2, 0, 0, 0, 0, 58}, ecg.taskCommands.get(1));
        // the measurement page took every sample the device streamed
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.KardiaContainer);
        EcgMeasureFragment page = (EcgMeasureFragment) host.getChildFragmentManager().getFragments().get(0);
        assertEquals(samples.length, page.sampleIndex);
        // the recording is then read from the device's memory, whose definition (Memory_Map/OHQ-ECG1) the
        // shipped config lacks: the library refuses and the screen shows the error
        assertEquals(0x0C, EcgEventNotifier.getInstance().errorInfo.getCode());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The BLE ECG's first recording (heart rate 72 from user 1) is stored for the device, and its
     * result screen follows.
     */
    @Test
    public void firstRecordingIsStoredAndItsResultShown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PortableEcgRecordingActivity activity = open();

        Bundle user = new Bundle();
        EcgDeviceConfig.put(user, 4114, 72);
        EcgEventNotifier.getInstance().notifyResultRecording(EcgDeviceConfig.recording(user, 1, true), new OgscResumeInfo(1));
        for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(EcgMeasurementInfoForIxdadexActivity.class.getName(), result.getComponent().getClassName());
        Condition condition = new Condition(1);
        DeviceInfo device = new DeviceInfo();
        device.setEquipmentId(1281);
        device.setSerialId("EC1-0001");
        device.setUserId(1);
        device.setIndexList(new int[]{4114});
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        condition.setDeviceList(devices);
        ArrayList<VitalData> rows = VitalDataManager.getInstance(app).getVitalDataList(condition);
        assertEquals(1, rows.size());
        assertEquals(72, rows.get(0).getMeasurement());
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
