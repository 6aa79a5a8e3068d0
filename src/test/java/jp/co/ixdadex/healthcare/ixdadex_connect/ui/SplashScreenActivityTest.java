package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;


import java.io.File;
import java.time.Duration;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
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
import org.robolectric.shadows.ShadowAlertDialog;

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
        // A device always has the automatic date setting; Robolectric's settings start empty.
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1");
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

    /**
     * The app set up in JP starts on an empty config database (OGSC_CONFIG.db with no table, as a start that
     * ended while making it leaves it): the process drops it, and the splash screen offers to restore the area's
     * config, whose Yes downloads it from the config server and opens the dashboard.
     */
    @Test
    public void startOnAnEmptyConfigDatabaseRestoresTheConfig() throws Exception {
        ShippedConfig.install(app, 1, true);
        File db = app.getDatabasePath("OGSC_CONFIG.db");
        db.delete();
        SQLiteDatabase.openOrCreateDatabase(db, null).close();
        ShippedConfig.newProcess(app);
        ((IxdadexConnectApplication) app).onCreate();

        UpdateConfigConfirmActivity restore = FirstRunWalkTest.open(launch(), UpdateConfigConfirmActivity.class);
        // Back is no way past the restore: the screen stays, and it offers no No.
        restore.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(restore.isFinishing());
        assertFalse(restore.findViewById(R.id.setting_update_update_no_btn).isShown());
        assertFalse(restore.findViewById(R.id.setting_update_confirm_notice_tv).isShown());

        // The config server goes away: the download fails (1005), its OK leaves Retry and the line to contact us.
        servers.stop();
        restore.mSystemErrorCode = -1;
        restore.findViewById(R.id.setting_update_update_yes_btn).performClick();
        for (int i = 0; i < 200 && restore.mSystemErrorCode == -1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1005, restore.mSystemErrorCode);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView contact = restore.findViewById(R.id.setting_update_confirm_notice_tv);
        assertEquals("If the download keeps failing, contact us", contact.getText().toString());
        assertTrue(contact.isShown() && contact.getWidth() > 0);
        contact.performClick();
        FirstRunWalkTest.open(FirstRunWalkTest.nextStarted(app), ContactUsActivity.class);

        servers = ServerStandIns.start(new File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
        assertEquals("Retry", ((Button) restore.findViewById(R.id.setting_update_update_yes_btn)).getText().toString());
        restore.findViewById(R.id.setting_update_update_yes_btn).performClick();

        FirstRunWalkTest.open(FirstRunWalkTest.nextStarted(app), DashboardActivity.class);
        assertTrue(servers.config.served().contains("/regionalInfo_JP.xml"));
    }
}
