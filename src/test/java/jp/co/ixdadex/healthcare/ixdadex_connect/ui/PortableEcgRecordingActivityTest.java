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

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.EcgMeasureFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;

/** Job 23: recording with the portable BLE ECG (the OHQ ECG library's recording screen). */
@RunWith(RobolectricTestRunner.class)
public class PortableEcgRecordingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        WorkManager.initialize(app, new Configuration.Builder().build());
        // The controller reads the config database when it is made; insertConfig would make it
        // inside its own write transaction (the database is then locked), so it is made first.
        MainController.getInstance(app);
        ShippedConfig.install(app, 1, true);
        EcgDeviceConfig.install(app, "OHQ-ECG1");
        Bundle setting = new Bundle();
        setting.putString("data", "1");
        setting.putInt("exponent", 0);
        setting.putInt("unit", 0);
        Bundle settings = new Bundle();
        settings.putBundle("0", setting);
        Bundle users = new Bundle();
        users.putBundle("1", settings);
        assertEquals(0, VitalDataManager.getInstance(app).registerEquipment(1281, "EC1-0001", users));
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
