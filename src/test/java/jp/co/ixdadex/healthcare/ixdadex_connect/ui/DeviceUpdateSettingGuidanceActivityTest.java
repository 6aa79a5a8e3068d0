/*
 * Checks that the screen shown while changed settings are sent to a device keeps a single
 * settings-guidance fragment when it is recreated, and finishes when the device reports its
 * disconnect. The setup installs the started app's shipped config, writes one Setting page into
 * the monitor's guide folder under the app's files directory, and installs the device guides. The
 * test then picks an equipment id whose guidance config has setup guidance JSON. It opens the
 * screen for that equipment and counts DeviceSettingGuidanceView fragments before and after
 * recreate.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.SparseArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.PairingGuidanceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.guidance.DeviceSettingGuidanceView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.RegisteredEquipmentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The guidance shown while changed settings are sent to a device, for a device whose guides hold a settings page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateSettingGuidanceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
        // The monitor's guide archive as downloaded, with a settings page besides the shipped ones.
        File page = new File(app.getFilesDir(), "config/Device/BP/1/Guide/Setting/Setting_EN_US_001_000_00001.html");
        // Files.write does not create missing directories, so the Guide/Setting folder must exist
        // first.
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><body>Keep the monitor near the phone.</body></html>".getBytes(StandardCharsets.UTF_8));
        ShippedConfig.installDeviceGuides(app, 1);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /** Turned while shown, the screen keeps the one guidance page; the device's disconnect after the update still closes it. */
    @Test
    public void recreatedScreenShowsOneGuidanceAndClosesOnDisconnect() throws Exception {
        SparseArray<?> guides = ConfigManager.getInstance().getPairingGuidanceConfigs();
        // Stays -1 if no guide has setup guidance. If several do, the loop keeps the last matching
        // key.
        int equipmentId = -1;
        for (int i = 0; i < guides.size(); i++) {
            if (((PairingGuidanceConfig) guides.valueAt(i)).getSetupGuidanceJson() != null) {
                equipmentId = guides.keyAt(i);
            }
        }
        RegisteredEquipmentInfo equipment = new RegisteredEquipmentInfo();
        equipment.setEquipmentId(equipmentId);
        // This serial must match the one passed to notifyEquipmentConnectState below, or the
        // disconnect is for another device.
        equipment.setSerialId("SN0001");
        ActivityController<DeviceUpdateSettingGuidanceActivity> screen = Robolectric.buildActivity(DeviceUpdateSettingGuidanceActivity.class,
                new Intent(app, DeviceUpdateSettingGuidanceActivity.class).putExtra("setting_equipment_info", equipment)
                        .putParcelableArrayListExtra("setting_updata_list", new ArrayList<>())).setup();
        FreshProcess.settle();
        assertEquals(1, guidanceViews(screen.get()));

        // Recreate tears the activity down and builds it again with its saved fragment state. The
        // count must stay at one rather than grow to two.
        screen.recreate();
        FreshProcess.settle();
        assertEquals(1, guidanceViews(screen.get()));
        screen.get().notifyEquipmentConnectState(0, "SN0001", 0, 2, null, 0);
        // This is asserted straight after the call, with no settle in between.
        assertTrue(screen.get().isFinishing());
    }

    /**
     * Counts only DeviceSettingGuidanceView instances among the fragment manager's current
     * fragments. Other fragment types are ignored, and the result is 0 when none are attached.
     */
    private static int guidanceViews(DeviceUpdateSettingGuidanceActivity screen) {
        int count = 0;
        for (Object fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeviceSettingGuidanceView) {
                count++;
            }
        }
        return count;
    }
}
