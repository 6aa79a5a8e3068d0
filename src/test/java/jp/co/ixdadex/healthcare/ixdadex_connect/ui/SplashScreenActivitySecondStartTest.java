package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.time.Duration;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIns;

/**
 * Launch after the first run: the splash screen checks the stored config, starts the controller
 * and opens the dashboard. (A class of its own: after this start, a fresh-install start in the
 * same JVM keeps state it should not.)
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivitySecondStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIns servers;

    @Before
    public void startServers() throws Exception {
        ShippedConfig.newProcess(app);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        servers = ServerStandIns.start(new File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
    }

    @After
    public void stopServers() {
        servers.stop();
        ConfigManager.getInstance().clearConfigMemory();
    }

    @Test
    public void secondStartOpensTheDashboard() throws Exception {
        // The first run is behind: the area's config is stored and the set-up marked done.
        ShippedConfig.install(app, 1, true);

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }

        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("flow_id", -1));
    }
}
