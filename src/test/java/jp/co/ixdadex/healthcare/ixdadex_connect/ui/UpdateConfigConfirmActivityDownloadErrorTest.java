package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerStandIns;

/**
 * First run, the config download after the area choice: when the config server cannot be reached,
 * or answers without the files, the screen shows its error dialog and offers the download again.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateConfigConfirmActivityDownloadErrorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropCachedConfig() {
        ConfigManager.getInstance().clearConfigMemory();
    }

    /** Taps "update" and runs the clock until the screen reports an error; returns its code. */
    private int download(UpdateConfigConfirmActivity screen) throws InterruptedException {
        screen.mSystemErrorCode = -1;
        screen.findViewById(R.id.setting_update_update_yes_btn).performClick();
        for (int i = 0; i < 200 && screen.mSystemErrorCode == -1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertTrue(screen.findViewById(R.id.setting_update_update_yes_btn).isEnabled());
        return screen.mSystemErrorCode;
    }

    @Test
    public void unreachableServerAndMissingFilesShowTheErrorDialog() throws Exception {
        ShippedConfig.newProcess(app);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        ShippedConfig.install(app, 1, false);
        // The splash screen has started the controller.
        ShippedConfig.initializeController(app);
        Intent intent = new Intent(app, UpdateConfigConfirmActivity.class).putExtra("flow_id", 0);
        UpdateConfigConfirmActivity screen = Robolectric.buildActivity(UpdateConfigConfirmActivity.class, intent).setup().get();

        // No config server.
        assertEquals(1005, download(screen));

        // A config server that has none of the files.
        File empty = new File(app.getCacheDir(), "empty");
        empty.mkdirs();
        ServerStandIns servers = ServerStandIns.start(empty,
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
        try {
            assertEquals(1007, download(screen));
        } finally {
            servers.stop();
        }
        assertFalse(screen.isFinishing());
    }

    /**
     * From the launcher, on the first run (splash screen, the tutorial's button, the area list): choosing an area while
     * no config server answers shows the download error on the area list (the failed size request was reported as a
     * success the list ignores, so it showed "loading" until its 15-minute timeout, whose OK ends the app).
     */
    @Test
    public void areaWithNoConfigServerShowsTheErrorDialog() throws Exception {
        ShippedConfig.newProcess(app);
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1");
        ShippedConfig.install(app, 1, false);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = FreshProcess.nextStarted(app, 300);
        AppTutorialActivity tutorial = Robolectric.buildActivity(AppTutorialActivity.class, next).setup().get();
        tutorial.findViewById(2131363163).performClick();
        next = FreshProcess.nextStarted(app, 300);
        RegistAppLocationActivity areas = Robolectric.buildActivity(RegistAppLocationActivity.class, next).setup().get();

        areas.mSystemErrorCode = -1;
        shadowOf((ListView) areas.findViewById(R.id.regist_locate_listview)).performItemClick(3); // JP
        for (int i = 0; i < 200 && areas.mSystemErrorCode == -1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1005, areas.mSystemErrorCode);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Its OK leaves the list open for another choice.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(areas.isFinishing());
    }
}
