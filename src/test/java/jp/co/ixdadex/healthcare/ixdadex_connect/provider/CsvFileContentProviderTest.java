package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ExportDataSettingActivity;

/** Job 21: the CSV provider serves the exported file to the mail app for reading only. */
@RunWith(RobolectricTestRunner.class)
public class CsvFileContentProviderTest {

    private static final String AUTHORITY = "jp.co.ixdadex.healthcare.ixdadex_connect.csvcontentprovider";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void onlyReadingIsAllowed() throws Exception {
        ExportDataSettingActivity.exportFile = new java.io.File(app.getExternalCacheDir(), "x.csv");
        java.nio.file.Files.write(ExportDataSettingActivity.exportFile.toPath(), "a,b\n".getBytes("UTF-8"));
        Robolectric.setupContentProvider(CsvFileContentProvider.class, AUTHORITY);
        Uri uri = Uri.parse("content://" + AUTHORITY + "/x.csv");

        assertEquals("a,b\n", read(app.getContentResolver().openInputStream(uri)));
        try {
            app.getContentResolver().openOutputStream(uri);
            fail("opened for writing");
        } catch (FileNotFoundException expected) {
            // "w" is refused.
        }
    }
}
