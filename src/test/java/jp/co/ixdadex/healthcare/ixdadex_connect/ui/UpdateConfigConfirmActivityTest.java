package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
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
 * App settings, area change (flow 30): the confirmation screen rebuilds the config database and
 * downloads the newly chosen area's config from the config server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateConfigConfirmActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIns servers;

    @Before
    public void japanConfigAndServers() throws Exception {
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

    /** The user has picked area 2 (US) and confirms the download on the flow-30 screen. */
    private UpdateConfigConfirmActivity confirmAreaChange() throws InterruptedException {
        SettingManager.getInstance().updateResidentArea2(app, 2);
        Intent intent = new Intent(app, UpdateConfigConfirmActivity.class).putExtra("flow_id", 30);
        UpdateConfigConfirmActivity screen = Robolectric.buildActivity(UpdateConfigConfirmActivity.class, intent).setup().get();
        screen.findViewById(R.id.setting_update_update_yes_btn).performClick();
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; FreshProcess.now() < end && !screen.isFinishing() && screen.findViewById(R.id.setting_update_update_yes_btn).isEnabled() == false; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return screen;
    }

    @Test
    public void changingTheAreaDownloadsThatAreasConfig() throws Exception {
        UpdateConfigConfirmActivity screen = confirmAreaChange();

        assertTrue(servers.config.served().contains("/conf/updateInfo_US.json"));
        assertTrue(servers.config.served().contains("/regionalInfo_US.xml"));
        // The rebuilt database holds the US regional config and the update info it came from.
        RegionalConfig regional = ConfigManager.getInstance().getRegionalConfig();
        assertEquals("support@localhost", regional.getSupportMailAddress());
        assertEquals("msg0020752", regional.getLetterBodyName());
        assertEquals(19, ConfigManager.getInstance().getUpdateInfo().getUpdateList().size()); // 9 files (the web root among them) and 10 device guides
        // The index names (the list screens' titles and the panel settings' rows) come with it.
        assertEquals(37, ConfigManager.getInstance().getIndexNameListConfig().getIndexNames().size());
        assertEquals(4, ConfigManager.getInstance().getCooperateAppConfig().getAppInfoList().size()); // the partner list: Google Fit, Partner, Ovu Plan, Cycle Log
        assertTrue(screen.isFinishing());

        // App settings' "Download settings now" opens the screen again: it offers the full download, the sum of the
        // area's files' sizes in its update info, in KB rounded up.
        long bytes = 0;
        Matcher size = Pattern.compile("<size>(\\d+)</size>").matcher(new String(Files.readAllBytes(Paths.get("src/main/assets/config/conf/updateInfo_US.json"))));
        while (size.find()) {
            bytes += Long.parseLong(size.group(1));
        }
        Intent again = new Intent(app, UpdateConfigConfirmActivity.class).putExtra("flow_id", 30);
        UpdateConfigConfirmActivity offer = Robolectric.buildActivity(UpdateConfigConfirmActivity.class, again).setup().get();
        assertEquals("Download size: Max " + (bytes + 1023) / 1024 + "KB", ((TextView) offer.findViewById(R.id.setting_textView_value4)).getText().toString());
    }
}
