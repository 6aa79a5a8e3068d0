package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.SettingDisplayPanelData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.DeviceDisplayInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.PanelInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SettingDisplayPanelAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The stored dashboard panels are listed for customising, and a new order is stored. */
@RunWith(RobolectricTestRunner.class)
public class SettingDisplayPanelActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        if (!WorkManager.isInitialized()) { // the manifest's startup provider does this on a device
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        MainController.getInstance(app); // made before the config write, which reports progress through it
        ShippedConfig.install(app, 1, true);
    }

    @After
    public void tearDown() {
        ConfigManager.getInstance().clearConfigMemory();
        FreshProcess.restart();
    }

    private static PanelInfo panel(int position, int indexCode) {
        DeviceDisplayInfo display = new DeviceDisplayInfo();
        display.setIndexCodes(new int[] {indexCode});
        ArrayList<DeviceDisplayInfo> displays = new ArrayList<>();
        displays.add(display);
        return new PanelInfo(position, 0, 0, 0, 0, 0L, "", displays);
    }

    /** Waits for the screen's model, which loads and saves on its own thread. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; !done.getAsBoolean() && FreshProcess.now() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<Integer> storedPanelIds(Application app) {
        FreshProcess.restart(); // read back what was written
        List<Integer> ids = new ArrayList<>();
        for (PanelInfo p : SettingManager.getInstance().getPanelSetting(app).getPanelInfoList()) {
            ids.add(p.getPanelId());
        }
        return ids;
    }

    @Test
    public void storedPanelsAreListedAndANewOrderIsStored() throws Exception {
        ArrayList<PanelInfo> panels = new ArrayList<>();
        panels.add(panel(0, 259)); // two blood pressure panels (a panel moves only among its own device's panels)
        panels.add(panel(1, 260));
        SettingManager.getInstance().savePanelInfoList(app, panels);
        FreshProcess.restart();

        ActivityController<SettingDisplayPanelActivity> controller = Robolectric.buildActivity(
                SettingDisplayPanelActivity.class, new Intent(app, SettingDisplayPanelActivity.class)).setup();
        SettingDisplayPanelActivity activity = controller.get();
        RecyclerView list = activity.findViewById(2131363556);
        SettingDisplayPanelAdapter adapter = (SettingDisplayPanelAdapter) list.getAdapter();
        await(() -> adapter.getNonFooterItems().size() == 3);

        assertTrue(list.getChildCount() > 0); // the rows are laid out, not only held by the adapter
        // The panel header, then the panels in their stored order.
        List<SettingDisplayPanelData> items = adapter.getNonFooterItems();
        assertEquals(259, items.get(1).getPanelInfo().getPanelId());
        assertEquals(260, items.get(2).getPanelInfo().getPanelId());

        adapter.moveItem(3, 2); // rows: divider, header, 259, 260, divider, footer
        activity.customActionBarButtonClickEvent();
        await(activity::isFinishing);

        assertEquals(List.of(260, 259), storedPanelIds(app));
    }
}
