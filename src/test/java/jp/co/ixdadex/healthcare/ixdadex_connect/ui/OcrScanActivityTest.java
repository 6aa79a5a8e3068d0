package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The shipped camera-entry monitor (OC-1, communication standard OCR) registered from its confirmation
 * screen gets the app's OCR serial; the dashboard's + menu's camera row shows the OCR how-to guide, whose OK
 * opens the scan screen for that monitor. The recognition is native and absent (README), and this machine's
 * camera has no stream to read, so the screen stops at its own no-camera message.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrScanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePlusButtonOfARegisteredCameraMonitorOpensTheScanScreen() throws Exception {
        ShippedConfig.newProcess(app);
        ShippedConfig.startedApp(app);
        ShippedConfig.installDeviceGuides(app, 1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        RegistDeviceConfirmActivity confirm = Robolectric.buildActivity(RegistDeviceConfirmActivity.class,
                new Intent(app, RegistDeviceConfirmActivity.class).putExtra("flow_id", 20).putExtra("device_id", 258)).setup().get();
        confirm.findViewById(R.id.button_ok).performClick();
        assertEquals(DeviceSyncActivity.class.getName(), FreshProcess.nextStarted(app, 100).getComponent().getClassName());
        assertEquals("OCR", ((EquipmentSettingData) Utility.getOcrEquipmentSettingList().get(0)).getDeviceSerialId());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        shadowOf(app).clearNextStartedActivities();
        dashboard.findViewById(R.id.main_fab_button).performClick();
        FreshProcess.settle();
        // The menu (manual entry, which the area offers, and the camera): its camera row.
        ViewGroup rows = FreshProcess.shownDialog(R.id.main_fab_container).findViewById(R.id.main_fab_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.fab_label)).getText().toString().equals(app.getString(R.string.s1538))) {
                rows.getChildAt(i).findViewById(R.id.fab_button).performClick();
            }
        }
        FreshProcess.settle();
        AlertDialog guide = (AlertDialog) FreshProcess.shownDialog(R.id.check_box);
        assertTrue(guide.isShowing());
        assertTrue(guide.findViewById(R.id.check_box).isShown());
        shadowOf(app).checkActivities(true); // as on a phone: a screen the manifest lacks ends the app
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent scan = FreshProcess.nextStarted(app, 20);
        assertEquals(OcrScanActivity2.class.getName(), scan.getComponent().getClassName());

        OcrScanActivity2 screen = Robolectric.buildActivity(OcrScanActivity2.class, scan).setup().get();
        AlertDialog noCamera = (AlertDialog) FreshProcess.shownDialog(R.id.body);
        assertTrue(noCamera != guide && noCamera.isShowing());
        assertEquals(app.getString(R.string.STRING_SCAN_NO_CAMERA_MESSAGE), ((TextView) noCamera.findViewById(R.id.body)).getText().toString());
        // its OK is readable on the dialog's white
        Button ok = noCamera.getButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ok.isShown() && ok.getText().length() > 0);
        assertTrue(ColorUtils.calculateContrast(ok.getCurrentTextColor() | 0xFF000000, Color.WHITE) >= 3);
        noCamera.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FreshProcess.settle();
        assertTrue(screen.isFinishing());
    }

    /**
     * From the devices tab: OC-1 registered by taps from the tab's add button (search, its model
     * list, its confirmation) gets its panel, which shows its newest reading, also in a new process; its row on the
     * tab opens its settings, whose "Remove this device" takes it off the tab.
     */
    @Test
    public void aCameraMonitorRegisteredFromTheDevicesTabShowsItsReadingAndItsRowRemovesIt() throws Exception {
        ShippedConfig.newProcess(app);
        ShippedConfig.startedApp(app);
        ShippedConfig.installDeviceGuides(app, 1);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        dashboard.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        FreshProcess.skipTutorials(); // the tab's tutorials, shown once
        shadowOf(app).clearNextStartedActivities();
        dashboard.findViewById(R.id.button).performClick();
        ScanPairingDeviceSelectActivity search = Robolectric.buildActivity(ScanPairingDeviceSelectActivity.class, FreshProcess.nextStarted(app, 50)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        search.findViewById(R.id.m_manual_connect_button).performClick(); // nothing in pairing mode: on to the model list
        ListView models = Robolectric.buildActivity(SelectDeviceActivity.class, FreshProcess.nextStarted(app, 50)).setup().get().findViewById(R.id.modelList);
        for (int i = 0; i < models.getAdapter().getCount(); i++) {
            if (models.getAdapter().getItem(i) != null && ((SelectDeviceItem) models.getAdapter().getItem(i)).deviceId == 0x0102) {
                shadowOf(models).performItemClick(i);
            }
        }
        Robolectric.buildActivity(RegistDeviceConfirmActivity.class, FreshProcess.nextStarted(app, 50)).setup().get().findViewById(R.id.button_ok).performClick();
        assertEquals(DeviceSyncActivity.class.getName(), FreshProcess.nextStarted(app, 100).getComponent().getClassName());
        // two readings as its camera entry stores them, the newer 143/94/71
        Calendar taken = Calendar.getInstance();
        taken.set(Calendar.SECOND, 0);
        taken.set(Calendar.MILLISECOND, 0);
        taken.add(Calendar.HOUR_OF_DAY, -3);
        StoredBloodPressure.storeRows(app, 0x0102, "OCR", taken, 126, 83, 66);
        taken.add(Calendar.HOUR_OF_DAY, 2);
        StoredBloodPressure.storeRows(app, 0x0102, "OCR", taken, 143, 94, 71);

        FreshProcess.settle();
        FreshProcess.restart();
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settleUntil(() -> again.findViewById(R.id.time_text_2) != null
                && "143".equals(((TextView) again.findViewById(R.id.time_text_2)).getText().toString()));
        assertEquals("143", ((TextView) again.findViewById(R.id.time_text_2)).getText().toString());
        again.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        shadowOf(app).clearNextStartedActivities();
        DeviceSettingWalkTest.row(again.findViewById(R.id.device_layout), "Blood pressure monitor (camera entry)").performClick();
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, FreshProcess.nextStarted(app, 50)).setup().get();
        FreshProcess.settle();
        assertEquals("Remove this device", ((TextView) settings.findViewById(R.id.label_2)).getText().toString());
        settings.findViewById(R.id.label_2).performClick();
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FreshProcess.settleUntil(() -> Utility.getOcrEquipmentSettingList().isEmpty());
        assertTrue(Utility.getOcrEquipmentSettingList().isEmpty());
        FreshProcess.settle();
        assertTrue(settings.isFinishing());
        // a new process's devices tab lists no device
        FreshProcess.restart();
        DashboardActivity after = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        after.findViewById(R.id.tabDevices).performClick();
        ViewGroup rows = after.findViewById(R.id.device_layout);
        FreshProcess.settleUntil(() -> rows.getChildCount() > 1);
        assertEquals(2, rows.getChildCount()); // the location notice and the closing item
        assertEquals(null, rows.getChildAt(1).findViewById(R.id.titleTextView));
    }
}
