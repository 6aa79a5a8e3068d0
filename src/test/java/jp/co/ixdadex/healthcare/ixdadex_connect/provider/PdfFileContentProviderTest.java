/*
 * Checks that PdfFileContentProvider serves ECG PDF reports for reading only, and only when they
 * sit in the ECG folder. Each test writes small report files into that folder through report() and
 * opens them by a content URI built from AUTHORITY. FreshProcess.restart runs after each test.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.evdabex.ecg.record.RecordEkgConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;

/** The ECG PDF report is handed to a viewer or mail app through PdfFileContentProvider. */
@RunWith(RobolectricTestRunner.class)
public class PdfFileContentProviderTest {

    /**
     * Holds the scheme and a trailing slash, so a file name appended to it forms the full URI.
     */
    private static final String AUTHORITY = "content://jp.co.ixdadex.healthcare.ixdadex_connect.pdfcontentprovider/";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /**
     * Creates the ECG folder if it does not exist, then writes a short file starting with a PDF
     * header under the given name.
     */
    private File report(String name) throws Exception {
        File dir = RecordEkgConstants.defaultEcgDir();
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), "%PDF-1.4 report".getBytes("US-ASCII"));
        return file;
    }

    @Test
    public void servesReportFromEcgFolderForReading() throws Exception {
        File file = report("EC-1-ecg-1234.pdf");
        // Read through the descriptor's stream: closing the ParcelFileDescriptor itself needs
        // java.io opened to Robolectric, which the surefire argLine does not do.
        ParcelFileDescriptor pfd = app.getContentResolver().openFileDescriptor(Uri.parse(AUTHORITY + file.getName()), "r");
        try (InputStream in = new FileInputStream(pfd.getFileDescriptor())) {
            // The buffer is sized to the file, so the byte comparison covers the whole report.
            byte[] read = new byte[(int) file.length()];
            in.read(read);
            assertArrayEquals(Files.readAllBytes(file.toPath()), read);
        }
    }

    /** Only the URI's last segment names the file, and only inside the ECG folder. */
    @Test
    public void pathOutsideEcgFolderIsNotServed() throws Exception {
        // Written in the app's files folder, outside the ECG folder the provider serves from.
        File outside = new File(app.getFilesDir(), "secret.pdf");
        Files.write(outside.toPath(), new byte[]{1});
        // The %2F keeps the slash inside a single encoded segment, so the decoded last segment is
        // ../secret.pdf; the test expects FileNotFoundException rather than the file.
        assertThrows(FileNotFoundException.class, () -> app.getContentResolver()
                .openFileDescriptor(Uri.parse(AUTHORITY + "..%2Fsecret.pdf"), "r"));
    }

    @Test
    public void refusesWriteModesAndMissingReports() throws Exception {
        File file = report("EC-1-ecg-5678.pdf");
        // A write mode is refused even though this report exists.
        assertThrows(FileNotFoundException.class, () -> app.getContentResolver()
                .openFileDescriptor(Uri.parse(AUTHORITY + file.getName()), "rw"));
        // A name with no matching report in the ECG folder is refused even in read mode.
        assertThrows(FileNotFoundException.class, () -> app.getContentResolver()
                .openFileDescriptor(Uri.parse(AUTHORITY + "none.pdf"), "r"));
    }
}
