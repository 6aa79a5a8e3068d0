package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device registration, first run: the model list's back button (the walk to it by taps is
 * DeviceRegistrationWalkTest).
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
