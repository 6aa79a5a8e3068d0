/*
 * Writes one info line through DebugLog and waits for the debug file to appear, with content, in
 * the app's internal files directory. It then exports and checks that the copy in the external
 * files directory matches byte for byte. The test polls for the file rather than assume the write
 * has finished when logInfo returns.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;

/** The debug files the dashboard's "output file" item exports to the app's external files. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void exportCopiesTheWrittenDebugLog() throws Exception {
        // Marks external storage as mounted so the export has a destination directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
        DebugLog.logInfo("export check");
        // A one-element array lets the lambda below store the listing it found, since locals
        // captured by a lambda must be effectively final.
        File[][] logs = new File[1][];
        FreshProcess.settleUntil(() -> {
            logs[0] = app.getFilesDir().listFiles((dir, name) -> name.startsWith("ogsc_debug_"));
            // Done only when exactly one matching file exists and it is non-empty, so the later
            // byte comparison reads a written log.
            return logs[0] != null && logs[0].length == 1 && logs[0][0].length() > 0;
        });
        assertEquals(1, logs[0].length);

        DebugLog.exportDebugFiles();

        // The exported copy keeps the source file's name.
        File copy = new File(app.getExternalFilesDir(null), logs[0][0].getName());
        assertArrayEquals(Files.readAllBytes(logs[0][0].toPath()), Files.readAllBytes(copy.toPath()));
    }
}
