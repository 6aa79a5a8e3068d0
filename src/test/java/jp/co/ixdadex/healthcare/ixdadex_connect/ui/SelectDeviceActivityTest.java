package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.RegisterEquipmentModal;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Device registration, first run: the model list's back button (the walk to it by taps is
 * DeviceRegistrationWalkTest), and the registration sheet of a monitor found nearby.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectDeviceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void shippedConfigWithDeviceGuides() throws Exception {
        ShippedConfig.newProcess(app);
        ShippedConfig.install(app, 1, false);
        ShippedConfig.installDeviceGuides(app, 1);
    }

    @After
    public void dropCachedConfig() {
        ConfigManager.getInstance().clearConfigMemory();
    }

    /**
     * Back from the model list in the first run: with no device registered it goes on to the
     * dashboard (task cleared); once one is registered, it just closes.
     */
    @Test
    public void backGoesOnToTheDashboardUntilADeviceIsRegistered() throws Exception {
        for (boolean registered : new boolean[] {false, true}) {
            if (registered) {
                EcgDeviceConfig.register(app, "ACK-ECG");
            }
            SelectDeviceActivity screen = Robolectric.buildActivity(SelectDeviceActivity.class,
                    new Intent(app, SelectDeviceActivity.class).putExtra("flow_id", 1)).setup().get();
            screen.getOnBackPressedDispatcher().onBackPressed();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(registered, screen.isFinishing());
            assertEquals(registered ? null : DashboardActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
    }

    /**
     * The registration sheet of a monitor found nearby, which the model list of category 1 builds for a scan's
     * find (SelectDeviceActivity.notifyEquipmentScanForEasyPairing; the shipped config lists the monitor under category
     * 0, so no tap reaches that list): its picture, name and buttons show with their words; Close closes it.
     */
    @Test
    public void aMonitorFoundShowsInTheRegistrationSheet() throws Exception {
        SelectDeviceActivity list = Robolectric.buildActivity(SelectDeviceActivity.class, new Intent(app, SelectDeviceActivity.class)
                .putExtra("flow_id", 1).putExtra("category_id", 1)).setup().get();
        // the scan's find of a monitor (category 1) not in pairing mode, as the controller hands it to the list; its
        // model id is the one the loaded device list holds (EquipmentInfo.getMaxValue, which the loading leaves 0)
        list.notifyEquipmentScanForEasyPairing(new ResultInfo(0, null), "BP-1_005FBF123463", 1, 0, false, -50);
        FreshProcess.settle();
        RegisterEquipmentModal sheet = (RegisterEquipmentModal) ShadowDialog.getLatestDialog();
        TextView name = sheet.findViewById(R.id.device_name);
        assertEquals("Blood pressure monitor", name.getText().toString());
        AppStart.assertDrawnApart(sheet.getWindow().getDecorView(), new File("target/registration-sheet.png"));
        for (int id : new int[] {R.id.modal_title, R.id.left_bottom_button, R.id.right_bottom_button}) {
            TextView shown = sheet.findViewById(id);
            assertTrue(shown.isShown() && shown.getHeight() > 0 && shown.getText().length() > 0);
        }
        AppStart.touch(sheet.findViewById(R.id.modal_close));
        assertFalse(sheet.isShowing());
    }
}
