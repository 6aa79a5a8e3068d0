package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Job 14: the shipped camera-entry monitor (OC-1, communication standard OCR) registered from its confirmation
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
}
