package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.evdabex.ecg.record.RecordEkgConstants;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view.EcgBaseView;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;

/** Job 24: a recording of the vendor SDK's ECG device is listed and opens in its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class EcgMeasurementInfoListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        FreshProcess.restart();
    }

    /**
     * The ECG of the given kind is registered with one recording (heart rate 72, the given
     * determination), stored through the app's own parse and save: parseVitalData, then saveVitalData.
     */
    private void record(String ecgKind, int result) throws Exception {
        record(ecgKind, 0x1012, result, true);
    }

    /**
     * As {@link #record(String, int)}, with the result under the given index; an undated recording (the device's clock
     * unset) carries no start and end date.
     */
    private void record(String ecgKind, int resultIndex, int result, boolean dated) throws Exception {
        int id = EcgDeviceConfig.register(app, ecgKind);
        Bundle user = new Bundle();
        EcgDeviceConfig.put(user, resultIndex, result);
        EcgDeviceConfig.put(user, 0x102F, 72);
        store(id, EcgDeviceConfig.recording(user, 1, dated), null);
    }

    /** Parses and saves the recording, its uuid row (4116) holding uuid if given, as the app stores it. */
    private void store(int id, Bundle recording, String uuid) throws Exception {
        VitalDataManager manager = VitalDataManager.getInstance(app);
        ArrayList<VitalParseData> rows = manager.parseVitalData(id, recording);
        assertNotNull(rows);
        for (VitalParseData row : rows) {
            if (uuid != null && row.getIndexId() == 4116) {
                row.setUserName(uuid);
            }
        }
        assertEquals(0, manager.saveVitalData(id, rows));
        // The splash screen starts the controller before the list opens.
        ShippedConfig.initializeController(app);
        settle();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private EcgMeasurementInfoActivity openDetail() throws Exception {
        return openDetail(EcgMeasurementInfoActivity.class);
    }

    /** Opens the list, taps its only row and opens the detail screen the list starts (asserted to be {@code screen}). */
    private <T extends EcgMeasurementInfoActivity> T openDetail(Class<T> screen) throws Exception {
        if (opened != null) { // the user went back out of the detail and the list opened before
            opened[1].pause().stop().destroy();
            opened[0].destroy();
        }
        ActivityController<EcgMeasurementInfoListActivity> listScreen = Robolectric.buildActivity(EcgMeasurementInfoListActivity.class).setup();
        EcgMeasurementInfoListActivity list = listScreen.get();
        RecyclerView view = list.findViewById(R.id.recyclerView);
        // The list is read and parsed on worker threads.
        for (int i = 0; i < 600 && view.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, view.getAdapter().getItemCount());
        view.measure(0, 0);
        view.layout(0, 0, 1000, 2000);
        view.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), detail.getComponent().getClassName());
        listScreen.pause().stop(); // under the detail screen, as the system leaves it (no longer listening)
        ActivityController<T> detailScreen = Robolectric.buildActivity(screen, detail).setup().windowFocusChanged(true);
        opened = new ActivityController<?>[] {listScreen, detailScreen};
        return detailScreen.get();
    }

    /** The list and detail screens openDetail opened last. */
    private ActivityController<?>[] opened;

    @Test
    public void storedRecordingIsListedAndOpensInItsDetail() throws Exception {
        record("ACK-ECG", 200);
        EcgMeasurementInfoActivity info = openDetail();
        View root = info.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The heart rate, the result label and the date are laid out on the screen (a block once pushed them off it).
        for (int id : new int[] {R.id.ecg_classification_hr_value, R.id.ecg_classification_result_text1, R.id.ecg_date_text}) {
            int[] at = new int[2];
            info.findViewById(id).getLocationInWindow(at);
            assertTrue(info.findViewById(id).getHeight() > 0 && at[1] + info.findViewById(id).getHeight() <= 1920);
        }
        assertEquals("72", ((TextView) info.findViewById(R.id.ecg_classification_hr_value)).getText().toString());
    }

    /** Taps the detail's memo row, writes {@code text} on the memo screen it starts, and hands its result back. */
    private static void writeMemo(EcgMeasurementInfoActivity info, int memoRow, String text) throws Exception {
        info.findViewById(memoRow).performClick();
        Intent request = shadowOf(info).getNextStartedActivity();
        assertEquals(EcgMemoActivity.class.getName(), request.getComponent().getClassName());
        EcgMemoActivity memo = Robolectric.buildActivity(EcgMemoActivity.class, request).setup().get();
        ((EditText) memo.findViewById(R.id.memo)).setText(text);
        memo.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(info).receiveResult(request, shadowOf(memo).getResultCode(), shadowOf(memo).getResultIntent());
        settle();
    }

    /** A memo written on its screen is saved with the record and shown when the record is opened again from the list. */
    @Test
    public void memoIsSavedAndShownAfterReopening() throws Exception {
        record("ACK-ECG", 200);
        writeMemo(openDetail(), R.id.ecg_pre_detail_memo, "after stairs");

        EcgMeasurementInfoActivity reopened = openDetail();
        assertEquals("after stairs", ((TextView) reopened.findViewById(R.id.ecg_detail_memo_value_text)).getText().toString());
        assertEquals("72", ((TextView) reopened.findViewById(R.id.ecg_classification_hr_value)).getText().toString());
        // The recording's determination (200) is kept by the save.
        assertEquals(app.getString(R.string.ecg_util_0367),
                ((TextView) reopened.findViewById(R.id.ecg_classification_result_text1)).getText().toString());
    }

    /**
     * Job 24: two symptoms ticked on the symptom screen the detail's symptom row opens are saved with the record and
     * listed again when it is opened again from the list (they were read back from a field nothing set).
     */
    @Test
    public void chosenSymptomsAreKeptOnReopening() throws Exception {
        record("ACK-ECG", 200);
        EcgMeasurementInfoActivity info = openDetail();
        info.findViewById(R.id.ecg_pre_detail_symptom).performClick();
        Intent request = shadowOf(info).getNextStartedActivity();
        assertEquals(EcgSymptomsSelectActivity.class.getName(), request.getComponent().getClassName());
        EcgSymptomsSelectActivity symptoms = Robolectric.buildActivity(EcgSymptomsSelectActivity.class, request).setup().get();
        ViewGroup rows = symptoms.findViewById(R.id.container);
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        symptoms.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(info).receiveResult(request, shadowOf(symptoms).getResultCode(), shadowOf(symptoms).getResultIntent());
        settle();

        EcgMeasurementInfoActivity reopened = openDetail();
        ListView listed = reopened.findViewById(R.id.ecg_post_detail_symptom_list_view);
        assertEquals(2, listed.getAdapter().getCount());
    }

    /**
     * Job 24: on a portable ECG recording, two symptoms and a posture chosen on the selection screens its rows open
     * are saved and shown again when it is opened again from the list (the posture screen threw on its rows).
     */
    @Test
    public void portableSymptomsAndPostureAreKeptOnReopening() throws Exception {
        record("OHQ-ECG1", 13);
        EcgMeasurementInfoForIxdadexActivity info = openDetail(EcgMeasurementInfoForIxdadexActivity.class);
        choose(info, R.id.symptoms_layout, 0, 1);
        String posture = choose(info, R.id.posture_row, 1);

        EcgMeasurementInfoForIxdadexActivity reopened = openDetail(EcgMeasurementInfoForIxdadexActivity.class);
        assertEquals(2, reopened.symptomItems.size());
        assertEquals(posture, ((TextView) reopened.findViewById(R.id.posture_value)).getText().toString());
    }

    /** Taps the detail's row, taps the given rows on the selection screen it starts, goes back; returns the last row's label. */
    private static String choose(EcgMeasurementInfoActivity info, int row, int... options) throws Exception {
        info.findViewById(row).performClick();
        Intent request = shadowOf(info).getNextStartedActivity();
        assertEquals(EcgStatusSelectActivity.class.getName(), request.getComponent().getClassName());
        EcgStatusSelectActivity select = Robolectric.buildActivity(EcgStatusSelectActivity.class, request).setup().get();
        ViewGroup rows = select.findViewById(R.id.container);
        String label = null;
        for (int option : options) {
            rows.getChildAt(option).performClick();
            label = ((TextView) rows.getChildAt(option).findViewById(R.id.label)).getText().toString();
        }
        // The system's back key (this screen overrides onBackPressed to hand its choice back).
        select.onBackPressed();
        shadowOf(info).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        settle();
        return label;
    }

    /** A recording of the portable BLE ECG opens in the portable ECG's own detail screen, which shows its result (13). */
    @Test
    public void portableEcgRecordingOpensInItsOwnDetail() throws Exception {
        record("OHQ-ECG1", 13);
        EcgMeasurementInfoForIxdadexActivity info = openDetail(EcgMeasurementInfoForIxdadexActivity.class);
        assertEquals(app.getString(R.string.ecg_measurement_info_for_ixdadex_activit_036a),
                ((TextView) info.findViewById(R.id.label_text)).getText().toString());
    }

    /**
     * Job 24: a portable ECG recording (its uuid row holding its uuid, as the cloud's records carry one) gets its
     * wave file ecg-<uuid>.oer, written from its stored rows when its detail screen opens; the detail screen and
     * the wave chart it opens draw the recorded wave.
     */
    @Test
    public void portableRecordingsWaveFileIsWrittenAndOpensInTheChart() throws Exception {
        recordPortableWave();
        EcgMeasurementInfoForIxdadexActivity info = openDetail(EcgMeasurementInfoForIxdadexActivity.class);
        assertTrue(new File(RecordEkgConstants.defaultEcgDir(), "ecg-5f0c1d2e.oer").exists());
        assertWave(info.findViewById(R.id.ecg_wave_view));

        info.findViewById(R.id.retry_button).performClick();
        Intent chartRequest = shadowOf(info).getNextStartedActivity();
        assertEquals(EcgMeasurementChartActivity.class.getName(), chartRequest.getComponent().getClassName());
        EcgMeasurementChartActivity chart = Robolectric.buildActivity(EcgMeasurementChartActivity.class, chartRequest).setup().get();
        chart.onWindowFocusChanged(true);
        assertWave(chart.findViewById(R.id.ecg_detail_view));
    }

    /** The portable ECG (with its wave display setting, 11000006) and a recording of it with its wave and uuid. */
    private void recordPortableWave() throws Exception {
        int id = EcgDeviceConfig.register(app, "OHQ-ECG1", new String[] {"11000006", "1"});
        Bundle user = new Bundle();
        for (int index : new int[] {4116, 4145, 4146, 4125, 4144, 4143, 4114, 4118, 4120, 4121, 4122, 4148}) {
            EcgDeviceConfig.put(user, index, 1);
        }
        EcgDeviceConfig.put(user, 4113, 0).putLongArray("measurements", new long[] {0, 120, 240, -60});
        store(id, EcgDeviceConfig.recording(user, 7, true), "5f0c1d2e");
    }

    /**
     * Job 25: the report of a portable ECG recording, exported for the viewer from the report screen (as the list
     * hands it the record), is written from its wave file and rows and holds its date and the memo written for it.
     */
    @Test
    public void portableRecordingsReportHoldsItsDateAndMemo() throws Exception {
        recordPortableWave();
        EcgMeasurementInfoForIxdadexActivity info = openDetail(EcgMeasurementInfoForIxdadexActivity.class);
        writeMemo(info, R.id.memo_view, "after stairs");
        // pdfbox-android reads its glyph lists from the app's assets, where a device has the AAR's assets merged.
        app.getAssets().addAssetPath(new File("target/aar-files/pdfbox-android-2.0.27.0.aar").getAbsolutePath());

        ArrayList<Object> selected = new ArrayList<>();
        selected.add(info.getIntent().getSerializableExtra("ecg_data_model"));
        Intent request = new Intent(app, EcgMeasurementReportExportActivity.class)
                .putExtra("ecg_select_data", selected).putExtra("ecg_output_mode", 2);
        EcgMeasurementReportExportActivity export = Robolectric.buildActivity(EcgMeasurementReportExportActivity.class, request).setup().get();
        // a PDF viewer is installed
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.ViewerActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        export.findViewById(R.id.btn_export).performClick();
        // The report is written on a worker thread, then handed to the PDF viewer by a content URI it may read.
        Intent view = null;
        for (int i = 0; i < 300 && view == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            view = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        }
        assertNotNull(view);
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(view.getData());
                PDDocument report = PDDocument.load(in)) {
            String text = new PDFTextStripper().getText(report).replaceAll("\\s+", " ");
            assertTrue(text, text.contains("2026/12/15"));
            assertTrue(text, text.contains("after stairs"));
        }
    }

    /** The view draws the recorded samples (gain 1), padded to the file's 3750. */
    private static void assertWave(View view) {
        float[] samples = ((EcgBaseView) view).samples;
        assertEquals(3750, samples.length);
        assertArrayEquals(new float[] {0, 120, 240, -60, 0}, Arrays.copyOf(samples, 5), 0);
    }
}
