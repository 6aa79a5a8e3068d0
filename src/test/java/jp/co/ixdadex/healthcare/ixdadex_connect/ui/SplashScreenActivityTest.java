package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import java.io.File;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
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
 * Launch: the splash screen sets up the config database, loads the resident areas from the
 * shipped file and leads a fresh install into the first run.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIns servers;

    @Before
    public void startServers() throws Exception {
        ShippedConfig.newProcess(app);
        servers = ServerStandIns.start(new File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
    }

    @After
    public void stopServers() {
        servers.stop();
        ConfigManager.getInstance().clearConfigMemory();
    }

    private Intent launch() throws InterruptedException {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return FreshProcess.nextStarted(app, 300);
    }

    @Test
    public void freshInstallLoadsTheAreasAndStartsTheFirstRun() throws Exception {
        Intent next = launch();

        assertNotNull(next);
        assertEquals(AppTutorialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JP", ConfigManager.getInstance().getResidentAreaInfo(1).getAreaCode());
    }
}
