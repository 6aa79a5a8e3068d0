package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;

/**
 * The test hook TestCommandService (started with a command in its extras, as a test harness starts it)
 * copies the app's data out to the app's external files and reports in the "complete" file there.
 */
@RunWith(RobolectricTestRunner.class)
public class TestCommandServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The command registers with MainController, whose start enqueues the transfer worker.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /** Starts the service with these extras and returns what it wrote to the "complete" file once it has. */
    private String run(String... extras) throws Exception {
        Intent intent = new Intent(app, TestCommandService.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        TestCommandService service = Robolectric.buildService(TestCommandService.class, intent).create().startCommand(0, 1).get();
        // The command runs on the service's worker thread, which stops the service when done.
        long end = FreshProcess.now() + FreshProcess.WAIT_MS;
        while (!Shadows.shadowOf(service).isStoppedBySelf() && FreshProcess.now() < end) {
            Thread.sleep(50);
        }
        return new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), "complete").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void exportCopiesTheMeasurementDatabaseOut() throws Exception {
        StoredBloodPressure.storeRows(app, 10000, "0000000000000000", Calendar.getInstance(), 128, 82, 64);

        assertEquals("", run("cmd", "export", "dir", "backup"));
        File copy = new File(app.getExternalFilesDir("backup"), "OGSC_VITAL.db");
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("OGSC_VITAL.db").toPath()), Files.readAllBytes(copy.toPath()));
    }

    /** An exported folder brought back: the value file (the birth date among its values) is among the settings restored. */
    @Test
    public void importRestoresTheSettingValueFile() throws Exception {
        String values = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n    <string name=\"birthDate\">19800101</string>\n</map>\n";
        Files.write(new File(app.getExternalFilesDir("backup"), "setting_values.xml").toPath(), values.getBytes(StandardCharsets.UTF_8));
        // A device's data folder always has its preference folder.
        File prefs = new File(app.getFilesDir().getParentFile(), "shared_prefs");
        prefs.mkdirs();

        assertEquals("", run("cmd", "import", "dir", "backup"));
        assertEquals(values, new String(Files.readAllBytes(new File(prefs, "setting_values.xml").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFolderOutsideTheAppsExternalFilesIsRefused() throws Exception {
        String result = run("cmd", "export", "dir", "../elsewhere");
        assertTrue(result, result.startsWith("<CMD_EXPORT> invalid dir."));
        assertFalse(new File(app.getExternalFilesDir(null).getParentFile(), "elsewhere").exists());
    }
}
