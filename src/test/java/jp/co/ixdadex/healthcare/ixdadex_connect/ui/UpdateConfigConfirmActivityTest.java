package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import java.io.File;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIns;

/**
 * "Download now" in the app settings (flow 30): the confirmation screen fetches the update info of
 * the user's area from the config server and the files it names; after an area change it is the
 * new area's config that comes down.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateConfigConfirmActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIns servers;

    @Before
    public void setUpAppAndServers() throws Exception {
        ShippedConfig.newProcess(app);
        ShippedConfig.install(app, 1, true);
        servers = ServerStandIns.start(new File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
    }

    @After
    public void stopServers() {
        servers.stop();
        ConfigManager.getInstance().clearConfigMemory();
    }

    /** Opens the confirmation as the settings do, says yes, and waits until the screen closes. */
    private Activity downloadNow() throws InterruptedException {
        Intent intent = new Intent(app, UpdateConfigConfirmActivity.class).putExtra("flow_id", 30);
        Activity activity = Robolectric.buildActivity(UpdateConfigConfirmActivity.class, intent).setup().get();
        activity.findViewById(R.id.setting_update_update_yes_btn).performClick();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void downloadNowFetchesTheAreasConfig() throws Exception {
        Activity activity = downloadNow();

        List<String> served = servers.config.served();
        assertTrue(served.toString(), served.contains("/conf/updateInfo_JP.json"));
        assertTrue(served.toString(), served.contains("/regionalInfo_JP.xml"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterAnAreaChangeTheNewAreasConfigIsFetched() throws Exception {
        SettingManager.getInstance().saveResidentArea(app, 2);
        ConfigManager.getInstance().clearConfigMemory();

        downloadNow();

        List<String> served = servers.config.served();
        assertTrue(served.toString(), served.contains("/conf/updateInfo_US.json"));
        assertTrue(served.toString(), served.contains("/regionalInfo_US.xml"));
    }
}
