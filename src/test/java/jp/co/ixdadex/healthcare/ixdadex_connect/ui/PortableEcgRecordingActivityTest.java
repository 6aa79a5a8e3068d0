package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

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

import androidx.work.impl.WorkManagerImpl;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.EcgMeasureFragment;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import lanvonix.EcgEventNotifier;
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

    @Test
    public void recordingScreenOfTheBleEcgOpens() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PortableEcgRecordingActivity activity = open();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.KardiaContainer) instanceof EcgMeasureFragment);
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
