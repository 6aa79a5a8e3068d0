/*
 * Drives the export flow end to end under Robolectric. The flow goes from the blood pressure
 * graph's confirmation screen to the export screen, then to a send intent whose attached URI is
 * read back through CsvFileContentProvider. openExport installs the shipped config, starts the
 * controller, registers a blood pressure monitor, optionally stores one reading, and registers a
 * fake mail app. Each test then pumps the main looper until a result appears. FreshProcess.restart
 * after each test resets the process state the flow leaves behind.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.time.Duration;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ExportDataConfirmActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ExportDataSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;

/** The export screen writes the stored readings to a CSV that the mail app reads through the provider. */
@RunWith(RobolectricTestRunner.class)
public class CsvFileContentProviderTest {

    /**
     * Expected authority of the attached URI; the provider is also registered under it when a test
     * sets it up directly.
     */
    private static final String AUTHORITY = "jp.co.ixdadex.healthcare.ixdadex_connect.csvcontentprovider";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /**
     * Copies the stream in 4 KB chunks and decodes only at the end, so a multibyte UTF-8 character
     * split across two reads is still decoded correctly.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The export screen opened through its confirmation from the blood pressure graph, the BP monitor registered, mmHg shown. */
    private ExportDataSettingActivity openExport(boolean withReading) throws Exception {
        FreshProcess.wallClock();
        // Robolectric runs no providers, so androidx.startup does not start WorkManager; MainController enqueues work.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        ShippedConfig.install(app, 1, true);
        // The splash screen starts the controller before the export screen opens.
        ShippedConfig.initializeController(app);
        // Gives the controller's startup about one second (20 passes of idle plus 50 ms) to post
        // its results to the main thread before registration uses it.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The blood pressure monitor registered, as the registration screen stores it.
        android.os.Bundle item = new android.os.Bundle();
        item.putString("data", "1");
        item.putInt("unit", 0);
        item.putInt("exponent", 0);
        item.putInt("userId", 1);
        android.os.Bundle user = new android.os.Bundle();
        user.putBundle("0", item);
        android.os.Bundle settings = new android.os.Bundle();
        settings.putBundle("1", user);
        // A return of 0 is expected; any other value fails here, before the screens are opened.
        assertEquals(0, VitalDataManager.getInstance(app).registerEquipmentSettings(0x0101, "BP-1", settings));
        if (withReading) {
            // These three values are the ones the CSV row is later expected to contain, as
            // "128","82","64".
            StoredBloodPressure.store(app, 0, 128, 82, 64);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/*");
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        // Robolectric's package manager knows no app for ACTION_SEND, so this fake mail app gives
        // the export something to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, mailApp);

        IndexDataInfo panel = new IndexDataInfo();
        panel.setIntValues(new int[]{1});
        panel.setEquipmentId(10000);
        // The graph's export menu (flow 8) opens the confirmation; its Allow opens the export screen.
        ExportDataConfirmActivity confirm = Robolectric.buildActivity(ExportDataConfirmActivity.class,
                new Intent(app, ExportDataConfirmActivity.class).putExtra("panel_info", panel).putExtra("flow_id", 8)).setup().get();
        // Allow is expected to start the export screen; its intent is reused unchanged so the
        // screen gets the extras that confirmation passed on.
        confirm.findViewById(R.id.allow_button).performClick();
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ExportDataSettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ExportDataSettingActivity.class, next).setup().get();
    }

    @Test
    public void exportedCsvIsServedToTheMailApp() throws Exception {
        ExportDataSettingActivity activity = openExport(true);

        activity.findViewById(R.id.output).performClick();
        Intent mail = null;
        // Polls for up to 100 rounds of 50 ms idle plus 20 ms sleep (about 7 seconds), stopping at
        // the first activity started.
        for (int i = 0; i < 100 && mail == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            mail = shadowOf(app).getNextStartedActivity();
        }

        // If no activity started, mail is still null and the test fails here.
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTHORITY, attached.getAuthority());
        // Reading through the content resolver makes the provider serve the file, rather than the
        // test reading it from disk.
        String csv = read(app.getContentResolver().openInputStream(attached));
        assertTrue(csv, csv.contains("\"128\",\"82\",\"64\""));
        assertTrue(csv, csv.contains("\"Systolic(") && csv.contains("\"Pulse(")); // the columns' index names, then units
        // The second column holds the reading's time zone, and its header says so (it once said "Comment").
        assertEquals(csv, "\"Time zone\"", csv.substring(0, csv.indexOf('\n')).split(",")[1]);
        // Field 1 of the first data row must be the device's default time zone ID, in quotes.
        assertEquals(csv, "\"" + java.util.TimeZone.getDefault().getID() + "\"", csv.split("\n")[1].split(",")[1]);
        // Every column of the header is named (the index-name list once named none of the flags, counts and mode).
        for (String column : csv.substring(0, csv.indexOf('\n')).split(",")) {
            // Allows a byte order mark before the first column and trailing whitespace such as a
            // carriage return; for example "Systolic(mmHg)" passes, while an empty or unquoted
            // name fails.
            assertTrue(csv, column.matches("\uFEFF?\"[^\"(]+(\\(.*\\))?\"\\s*"));
        }
    }

    @Test
    public void periodWithoutReadingsShowsTheNoDataDialogAndStartsNoMail() throws Exception {
        ExportDataSettingActivity activity = openExport(false);

        activity.findViewById(R.id.output).performClick();
        // Polls for up to 40 rounds (about 3 seconds) until a dialog appears.
        for (int i = 0; i < 40 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // Null here means the export started no activity, so no mail was sent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onlyReadingIsAllowed() throws Exception {
        // Sets the static file the provider serves directly, skipping the export screen.
        ExportDataSettingActivity.exportFile = new java.io.File(app.getExternalCacheDir(), "x.csv");
        java.nio.file.Files.write(ExportDataSettingActivity.exportFile.toPath(), "a,b\n".getBytes("UTF-8"));
        Robolectric.setupContentProvider(CsvFileContentProvider.class, AUTHORITY);
        Uri uri = Uri.parse("content://" + AUTHORITY + "/x.csv");

        // The whole file comes back unchanged through the provider.
        assertEquals("a,b\n", read(app.getContentResolver().openInputStream(uri)));
        try {
            // Opening for writing is expected to throw FileNotFoundException; reaching fail means
            // a write stream was granted.
            app.getContentResolver().openOutputStream(uri);
            fail("opened for writing");
        } catch (FileNotFoundException expected) {
            // "w" is refused.
        }
    }
}
