package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device registration, first run: "I have a device" leads to the model list, which lists the
 * models of the shipped device list that have a device guide; picking one goes on with it.
 */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void pickingAModelLeadsToTheRegistrationConfirmation() {
        // The screen the device-possession "yes" opens in the first run (its id 5, flow 1, slot 2).
        Activity possession = Robolectric.buildActivity(Activity.class).setup().get();
        ViewController views = new ViewController();
        views.openScreen(possession, views.getMoveToActivity2(possession, 5, 1, 2));
        Intent list = shadowOf(app).getNextStartedActivity().putExtra("flow_id", 1);

        SelectDeviceActivity screen = Robolectric.buildActivity(SelectDeviceActivity.class, list).setup().get();
        ListView models = screen.findViewById(R.id.modelList);
        assertEquals(6, models.getAdapter().getCount() - models.getFooterViewsCount());
        shadowOf(models).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistDeviceConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(257, next.getIntExtra("device_id", -1));
        assertFalse(Robolectric.buildActivity(RegistDeviceConfirmActivity.class, next).setup().get().isFinishing());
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
}
