/*
 * Builds the nested Bundles that PdfReportCreator.createPdf reads, runs it into a temporary folder
 * and checks the outcome it reports to a PdfListener. createReport puts the record under the given
 * key in a user bundle and adds a dataset with a value and an exponent under a fixed key. It then
 * calls createPdf with one user and one id and blocks on a latch until the listener reports
 * success or an error. The tests then read the PDF text with PDFTextStripper, or check the error
 * code and the folder contents.
 */
package ecg.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ecg.PdfErrorInfo;
import ecg.PdfListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PdfReportCreatorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> saved = new ArrayList<>();
    private final List<Long> errors = new ArrayList<>();
    /**
     * Either callback counts this down once, so each test waits for the single outcome of its one
     * createPdf call.
     */
    private final CountDownLatch outcome = new CountDownLatch(1);
    private final PdfListener listener = new PdfListener() {
        @Override public void savePdfSuccess(String[] filePathList) {
            for (String path : filePathList) saved.add(path);
            outcome.countDown();
        }
        @Override public void savePdfError(String riInfo, PdfErrorInfo pdfErrorInfo) {
            errors.add(pdfErrorInfo.getCode());
            outcome.countDown();
        }
    };

    @Before
    public void addPdfboxAssets() throws Exception {
        // On a device the AAR's assets (pdfbox-android's CMaps) are merged into the app's assets;
        // here the AAR Maven copied to target/aar-files is added as an asset path instead.
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(
                new File("target/aar-files/pdfbox-android-2.0.27.0.aar").getAbsolutePath());
    }

    private static Bundle value(String key, String text) {
        Bundle b = new Bundle();
        b.putString(key, text);
        return b;
    }

    private String createReport(Bundle record, String recordKey) throws Exception {
        Bundle user = new Bundle();
        user.putBundle(recordKey, record);
        Bundle rate = value("data", "2500");
        rate.putInt("exponent", -1);
        Bundle dataset = new Bundle();
        dataset.putBundle("11000006", rate);
        Bundle intent = new Bundle();
        intent.putBundle("0", dataset);
        Context context = RuntimeEnvironment.getApplication();
        // A fresh subfolder for each call, so the error test can count the files written into it.
        String dest = tmp.newFolder().getPath();
        // The three arrays line up by index: one user, the id "7" and one intent bundle. The id
        // becomes the prefix of the saved file name.
        PdfReportCreator.getInstance().createPdf(context, "ipaexg.ttf", new Bundle[]{user}, "Hanako", new String[]{"7"},
                new Bundle[]{intent}, dest, listener);
        // Fails the test if no callback arrives within FreshProcess.WAIT_MS.
        assertTrue(outcome.await(FreshProcess.WAIT_MS, TimeUnit.MILLISECONDS));
        return dest;
    }

    private static String text(String path) throws Exception {
        try (PDDocument doc = PDDocument.load(new File(path))) {
            // Runs of whitespace, line breaks included, collapse to one space, so text that wraps
            // across lines can still be found with contains.
            return new PDFTextStripper().getText(doc).replaceAll("\\s+", " ");
        }
    }

    @Test
    public void reportHoldsTheRecordDateAndComment() throws Exception {
        Bundle record = new Bundle();
        // The 14-digit startDate reappears unchanged in the file name, while the report prints it
        // formatted with a weekday.
        record.putString("startDate", "20240312093000");
        // The comment text is read from the "text" entry of the bundle under 1084.
        record.putBundle("1084", value("text", "Palpitations"));
        Bundle wave = new Bundle();
        wave.putLongArray("measurements", new long[]{1200, 1350, 900, 1100});
        wave.putInt("exponent", -3);
        record.putBundle("1011", wave);

        createReport(record, "2");

        // errors is the failure message, so any reported error code shows in the test output.
        assertEquals(errors.toString(), 1, saved.size());
        // The file name joins the id, "ecg" and startDate.
        assertTrue(saved.get(0).endsWith("7-ecg-20240312093000.pdf"));
        String text = text(saved.get(0));
        assertTrue(text, text.contains("2024/03/12 (Tue) 09:30"));
        assertTrue(text, text.contains("Palpitations"));
        assertTrue(text, text.contains("Hanako"));
    }

    @Test
    public void longCommentIsCutTo25CharactersAndTheSuffix() throws Exception {
        Bundle record = new Bundle();
        record.putString("startDate", "20240101000000");
        record.putBundle("1084", value("text", "Chest tightness after the stairs"));

        createReport(record, "1");

        String text = text(saved.get(0));
        // The comment has 32 characters. The first 25, "Chest tightness after the", are kept and
        // "..." is appended.
        assertTrue(text, text.contains("Chest tightness after the..."));
        // No part of the cut word remains.
        assertFalse(text, text.contains("stairs"));
    }

    @Test
    public void userWithoutRecordReportsError258AndWritesNothing() throws Exception {
        // The user bundle has nothing under key "9", so createPdf finds no record.
        String dest = createReport(new Bundle(), "9");

        assertEquals(1, errors.size());
        assertEquals(258L, (long) errors.get(0));
        // The destination folder stays empty, so no partial PDF is left behind.
        assertEquals(0, new File(dest).list().length);
    }
}
