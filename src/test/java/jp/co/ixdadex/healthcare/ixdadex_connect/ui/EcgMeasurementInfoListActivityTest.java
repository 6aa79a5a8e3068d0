package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.evdabex.ecg.record.RecordEkgConstants;

import com.tom_roush.pdfbox.contentstream.PDFStreamEngine;
import com.tom_roush.pdfbox.contentstream.operator.Operator;
import com.tom_roush.pdfbox.contentstream.operator.state.Concatenate;
import com.tom_roush.pdfbox.contentstream.operator.state.Restore;
import com.tom_roush.pdfbox.contentstream.operator.state.Save;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.PDFTextStripperByArea;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view.EcgBaseView;
import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelEcgView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelSingleValueView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.FullScreenIndicatorFragment;

/** A recording of the vendor SDK's ECG device is listed and opens in its detail screen. */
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
        return openDetail(screen, 1, 0);
    }

    /** As {@link #openDetail(Class)}, on a list of {@code count} rows, tapping the given row. */
    private <T extends EcgMeasurementInfoActivity> T openDetail(Class<T> screen, int count, int row) throws Exception {
        return openDetail(screen, null, count, row);
    }

    /** As {@link #openDetail(Class, int, int)}, on the list the given intent starts. */
    private <T extends EcgMeasurementInfoActivity> T openDetail(Class<T> screen, Intent start, int count, int row) throws Exception {
        EcgMeasurementInfoListActivity list = openList(start, count);
        RecyclerView view = list.findViewById(R.id.recyclerView);
        view.getChildAt(row).findViewById(R.id.item_layout).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), detail.getComponent().getClassName());
        opened[0].pause().stop(); // under the detail screen, as the system leaves it (no longer listening)
        ActivityController<T> detailScreen = Robolectric.buildActivity(screen, detail).setup().windowFocusChanged(true);
        opened = new ActivityController<?>[] {opened[0], detailScreen};
        return detailScreen.get();
    }

    /** Opens the list (the screens opened before closed, as the user went back out of them) and waits for its rows. */
    private EcgMeasurementInfoListActivity openList(int count) throws Exception {
        return openList(null, count);
    }

    /** As {@link #openList(int)}, started by the given intent. */
    private EcgMeasurementInfoListActivity openList(Intent start, int count) throws Exception {
        if (opened != null) {
            if (opened.length > 1) {
                opened[1].pause().stop().destroy();
            }
            opened[0].destroy();
        }
        ActivityController<EcgMeasurementInfoListActivity> listScreen = Robolectric.buildActivity(EcgMeasurementInfoListActivity.class, start).setup();
        opened = new ActivityController<?>[] {listScreen};
        RecyclerView view = listScreen.get().findViewById(R.id.recyclerView);
        // The list is read and parsed on worker threads.
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; (view.getAdapter() == null || view.getAdapter().getItemCount() < count) && FreshProcess.now() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, view.getAdapter().getItemCount());
        view.measure(0, 0);
        view.layout(0, 0, 1000, 2000);
        return listScreen.get();
    }

    /** The dashboard's ECG panel, once its home tab has built its panels (on its own thread) and shows them. */
    static PanelEcgView ecgPanel(DashboardActivity dashboard) throws InterruptedException {
        jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.OgscDashboard home = dashboard.findViewById(R.id.dashboard);
        FreshProcess.settleUntil(() -> home.isReady() && DashboardActivityTest.find(home, PanelEcgView.class) != null);
        return DashboardActivityTest.find(home, PanelEcgView.class);
    }

    /** The view's bounds in its window. */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The list and detail screens openDetail opened last. */
    private ActivityController<?>[] opened;

    /**
     * From the dashboard: the portable ECG registered with a recording, then the vendor ECG with a newer one (72,
     * determination 201), each with the panels its registration adds (MainController.addEcgPanel, as
     * RegistDeviceConfirmActivity calls it; the vendor ECG joins the portable's ECG panel); the dashboard's ECG panel
     * shows the newer recording, and tapped it opens the list, whose first row opens its detail. (Before: a bare "-.-"
     * panel and no ECG panel, the device list naming the vendor ECG's index 0x1301, the thermometer's; then the joined
     * panel asked for the portable's recordings only and showed "-.-".)
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void storedRecordingIsListedAndOpensInItsDetail() throws Exception {
        // the portable ECG registered first, its recording (heart rate 1) older than the vendor ECG's
        recordPortableWave(EcgDeviceConfig.register(app, "OHQ-ECG1"), 7, "5f0c1d2e", "20261214071500");
        MainController.getInstance(app).addEcgPanel(app, 1282, "EC1-0001", 1);
        record("ACK-ECG", 0x1013, 201, true);
        MainController.getInstance(app).addEcgPanel(app, 1281, "EC1-0001", 1);
        settle();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        PanelEcgView panel = ecgPanel(dashboard);
        assertNull("no bare panel", DashboardActivityTest.find(dashboard.findViewById(R.id.dashboard), PanelSingleValueView.class));
        TextView rate = panel.findViewById(R.id.title_text);
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; !"72".contentEquals(rate.getText()) && FreshProcess.now() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("72", rate.getText().toString());
        // Its texts (the header's date, the rate, its unit, the result, the weekdays) each show within the panel's
        // height, none over another (all were drawn at its top left corner).
        View screen = dashboard.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        AppStart.screenshot(screen, new File("target/ecg-panel-home.png")); // drawn (its mini graph threw, handed the stored rows)
        List<Rect> shown = new ArrayList<>();
        for (int id : new int[] {R.id.dateText, R.id.title_text, R.id.unitText, R.id.dashboard_panel_ecg_content_text0, R.id.mini_graph_days_of_week}) {
            Rect text = bounds(panel.findViewById(id));
            assertTrue(text + " in " + bounds(panel), !text.isEmpty() && bounds(panel).contains(text));
            for (Rect other : shown) {
                assertFalse(text + " over " + other, Rect.intersects(text, other));
            }
            shown.add(text);
        }
        panel.performClick();
        Intent list = FreshProcess.nextStarted(app, 30);
        assertEquals(EcgMeasurementInfoListActivity.class.getName(), list.getComponent().getClassName());
        EcgMeasurementInfoActivity info = openDetail(EcgMeasurementInfoActivity.class, list, 2, 0); // the newer first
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
        // Under it the recording's own date and time, not the blood-pressure time's "--/---- --:--" (no reading with it).
        AppStart.screenshot(root, new File("target/ecg-vendor-detail.png"));
        TextView date = info.findViewById(R.id.ecg_date_text);
        assertTrue(date.isShown() && date.getHeight() > 0);
        assertEquals("2026/12/15 06:30", date.getText().toString());
        TextView bpTime = info.findViewById(R.id.ecg_time_text);
        assertEquals("--/---- --:--", bpTime.getText().toString());
        assertFalse("blood-pressure time shown", bpTime.isShown() && bpTime.getHeight() > 0);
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
     * The detail's symptom, intensity and memo rows show their labels; two symptoms ticked on the symptom
     * screen the detail's symptom row opens (Lightheadedness, Palpitations) and a free entry's words are saved with the
     * record and listed again, by those words, when it is opened again from the list (they were read back from a field
     * nothing set); on the intensity screen its row opens, "Level 3" then "Level 2" leaves only "Level 2" chosen; the
     * result's text shows once (the landscape panel's is gone in portrait); a tap on the shown symptoms opens the
     * symptom screen again, and the changed choice is shown and kept.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the pickers drawn with their texts
    public void chosenSymptomsAreKeptOnReopening() throws Exception {
        record("ACK-ECG", 200);
        EcgMeasurementInfoActivity info = openDetail();
        layOut(info);
        int[] rows0 = {R.id.ecg_pre_detail_symptom, R.id.ecg_pre_detail_intensity, R.id.ecg_pre_detail_memo};
        int[] labels = {R.string.ecg_symptoms, R.string.ecg_util_0ab5, R.string.ecg_measurement_memo_input};
        for (int i = 0; i < rows0.length; i++) {
            View row = info.findViewById(rows0[i]);
            assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
            assertEquals(app.getString(labels[i]) + "\n\n", EcgRecordingActivityTest.texts(row));
        }
        info.findViewById(R.id.ecg_pre_detail_intensity).performClick();
        Intent levels = shadowOf(info).getNextStartedActivity();
        assertEquals(EcgIntensitySelectActivity.class.getName(), levels.getComponent().getClassName());
        EcgIntensitySelectActivity intensity = Robolectric.buildActivity(EcgIntensitySelectActivity.class, levels).setup().get();
        intensity.findViewById(R.id.option3_container).performClick();
        intensity.findViewById(R.id.option2_container).performClick();
        assertTrue(((CompoundButton) intensity.findViewById(R.id.option2)).isChecked());
        assertFalse(((CompoundButton) intensity.findViewById(R.id.option3)).isChecked());
        intensity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(info).receiveResult(levels, shadowOf(intensity).getResultCode(), shadowOf(intensity).getResultIntent());
        settle();
        writeMemo(info, R.id.ecg_pre_detail_memo, "after stairs");
        layOut(info);
        AppStart.touch(info.findViewById(R.id.ecg_pre_detail_symptom));
        Intent request = shadowOf(info).getNextStartedActivity();
        assertEquals(EcgSymptomsSelectActivity.class.getName(), request.getComponent().getClassName());
        EcgSymptomsSelectActivity symptoms = Robolectric.buildActivity(EcgSymptomsSelectActivity.class, request).setup().get();
        layOut(symptoms);
        ViewGroup rows = symptoms.findViewById(R.id.container);
        String ticked = "";
        for (int row : new int[] {0, 2}) { // Lightheadedness, Palpitations
            AppStart.touch(rows.getChildAt(row));
            ticked += ((TextView) rows.getChildAt(row).findViewById(R.id.symptom_item_name)).getText() + "\n";
        }
        assertEquals(app.getString(R.string.lightheadedness) + "\n" + app.getString(R.string.palpitation) + "\n", ticked);
        // Free entry (the last row), its words typed in the field it enables
        AppStart.touch(rows.getChildAt(6).findViewById(R.id.symptom_item_name));
        EditText words = rows.getChildAt(6).findViewById(R.id.comment_input);
        assertTrue(words.isShown() && words.isEnabled());
        words.setText("numb left hand");
        // "No symptoms", the 7 symptoms and the note show one under another, three ticked (a bare "No symptoms" view
        // once took the window).
        assertEquals(7, rows.getChildCount());
        assertTrue(symptoms.findViewById(R.id.symptom_none).isShown());
        assertEquals(app.getString(R.string.no_symptoms), ((TextView) symptoms.findViewById(R.id.symptom_none_name)).getText().toString());
        symptoms.getWindow().getDecorView().jumpDrawablesToCurrentState(); // the ticks' animations run to their end
        AppStart.assertDrawnApart(symptoms.getWindow().getDecorView(), new File("target/ecg-symptoms-select.png"));
        symptoms.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(info).receiveResult(request, shadowOf(symptoms).getResultCode(), shadowOf(symptoms).getResultIntent());
        settle();

        EcgMeasurementInfoActivity reopened = openDetail();
        layOut(reopened);
        ListView listed = reopened.findViewById(R.id.ecg_post_detail_symptom_list_view);
        assertEquals(3, listed.getAdapter().getCount());
        // The detail names the ticked symptoms (it once named them by another screen's words: Palpitations, Throbbing),
        // and the free entry by its words (once by "Free entry").
        assertEquals(ticked + "numb left hand\n", EcgRecordingActivityTest.texts(listed));
        // The result's text and Learn more show once: the portrait panel holds them, the landscape panel holds its own, gone.
        TextView result = reopened.findViewById(R.id.ecg_result_stage1_text);
        assertTrue(result.isShown() && result.getHeight() > 0 && result.length() > 0);
        for (int id : new int[] {R.id.ecg_result_stage2_text, R.id.ecg_result_stage2_text_more}) {
            assertFalse(reopened.findViewById(id).isShown());
        }
        // All three show (a list inside the scrolling screen once showed only its first row).
        assertEquals(3, listed.getChildCount());
        for (int i = 0; i < 3; i++) {
            View symptom = listed.getChildAt(i);
            assertTrue(symptom.isShown() && symptom.getHeight() > 0 && symptom.getBottom() <= listed.getHeight());
        }
        // Level 2 and the memo lie in their rows' holders, below the rows' labels and the date (they once stood above it).
        int[][] values = {{R.id.ecg_detail_intensity_value_text, R.id.ecg_post_detail_intensity_view, R.id.ecg_pre_detail_intensity},
                {R.id.ecg_detail_memo_value_text, R.id.ecg_post_detail_memo_view, R.id.ecg_pre_detail_memo}};
        assertEquals(app.getString(EcgUtil.INTENSITY_RESOURCES[2][1]),
                ((TextView) reopened.findViewById(values[0][0])).getText().toString());
        assertEquals("after stairs", ((TextView) reopened.findViewById(values[1][0])).getText().toString());
        int[] date = new int[2];
        reopened.findViewById(R.id.ecg_date_text).getLocationInWindow(date);
        for (int[] value : values) {
            View text = reopened.findViewById(value[0]);
            View holder = reopened.findViewById(value[1]);
            int[] at = new int[2];
            int[] in = new int[2];
            int[] row = new int[2];
            text.getLocationInWindow(at);
            holder.getLocationInWindow(in);
            reopened.findViewById(value[2]).getLocationInWindow(row);
            assertTrue(text.isShown() && text.getWidth() > 0 && text.getHeight() > 0);
            assertTrue(at[1] >= in[1] && at[1] + text.getHeight() <= in[1] + holder.getHeight());
            assertTrue(in[1] > row[1] && row[1] > date[1]);
        }
        // A tap on the shown symptoms (their row is off once they are set) opens the picker with them ticked and the
        // words in place (the tap once reached nothing); the new choice shows, also when opened again.
        AppStart.touch(listed);
        request = shadowOf(reopened).getNextStartedActivity();
        assertNotNull(request);
        symptoms = Robolectric.buildActivity(EcgSymptomsSelectActivity.class, request).setup().get();
        layOut(symptoms);
        rows = symptoms.findViewById(R.id.container);
        for (int row = 0; row < 7; row++) {
            assertEquals(row == 0 || row == 2 || row == 6, ((CheckBox) rows.getChildAt(row).findViewById(R.id.checkbox)).isChecked());
        }
        words = rows.getChildAt(6).findViewById(R.id.comment_input);
        assertEquals("numb left hand", words.getText().toString());
        AppStart.touch(rows.getChildAt(0)); // Lightheadedness off
        words.setText("numb both hands");
        symptoms.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(reopened).receiveResult(request, shadowOf(symptoms).getResultCode(), shadowOf(symptoms).getResultIntent());
        opened[1].windowFocusChanged(true); // the detail in front again redraws its rows
        settle();
        layOut(reopened);
        String chosen = app.getString(R.string.palpitation) + "\nnumb both hands\n";
        assertEquals(chosen, EcgRecordingActivityTest.texts(listed));
        reopened = openDetail();
        layOut(reopened);
        assertEquals(chosen, EcgRecordingActivityTest.texts(reopened.findViewById(R.id.ecg_post_detail_symptom_list_view)));
    }

    /**
     * A portable ECG recording's detail shows its rows (symptoms, situation, posture, position, memo) with
     * their labels, and its Save and Delete buttons with their words; two symptoms and a posture chosen on the
     * selection screens its rows open and a memo written on the memo screen (which refuses an emoji) are saved and
     * shown again when it is opened again from the list; Save there leads to the dashboard.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the pickers drawn with their texts
    public void portableSymptomsAndPostureAreKeptOnReopening() throws Exception {
        record("OHQ-ECG1", 13);
        EcgMeasurementInfoForIxdadexActivity info = openDetail(EcgMeasurementInfoForIxdadexActivity.class);
        layOut(info);
        int[] rows = {R.id.symptoms_layout, R.id.intensity_view, R.id.posture_row, R.id.position_row, R.id.memo_view};
        int[] labels = {R.string.ecg_symptoms, R.string.ECG_measure_situation_title, R.string.ECG_posture_title,
                R.string.ECG_measure_position_title, R.string.ecg_measurement_memo_input};
        for (int i = 0; i < rows.length; i++) {
            View row = info.findViewById(rows[i]);
            assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
            assertEquals(app.getString(labels[i]) + "\n", EcgRecordingActivityTest.texts(row));
        }
        assertEquals(app.getString(R.string.save_this_ekg), ((TextView) info.findViewById(R.id.save_button)).getText().toString());
        assertEquals(app.getString(R.string.STRING_COMMON_DELETE_LABEL), ((TextView) info.findViewById(R.id.delete_button)).getText().toString());
        String symptoms = choose(info, R.id.symptoms_layout, 0, 1);
        String posture = choose(info, R.id.posture_row, 1);
        info.findViewById(R.id.memo_view).performClick();
        Intent request = shadowOf(info).getNextStartedActivity();
        EcgMemoActivity memo = Robolectric.buildActivity(EcgMemoActivity.class, request).setup().get();
        EditText text = memo.findViewById(R.id.memo);
        text.append("ok\uD83D\uDE00");
        assertEquals("", text.getText().toString()); // refused as a whole
        text.append("after stairs");
        memo.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(info).receiveResult(request, shadowOf(memo).getResultCode(), shadowOf(memo).getResultIntent());
        settle();

        EcgMeasurementInfoForIxdadexActivity reopened = openDetail(EcgMeasurementInfoForIxdadexActivity.class);
        layOut(reopened);
        assertEquals(2, reopened.symptomItems.size());
        assertEquals(symptoms + "\n", EcgRecordingActivityTest.texts(reopened.findViewById(R.id.symptom_list)));
        assertEquals(posture, ((TextView) reopened.findViewById(R.id.posture_value)).getText().toString());
        assertEquals("after stairs", ((TextView) reopened.findViewById(R.id.memo_data)).getText().toString());
        for (int shown : new int[] {R.id.symptom_list, R.id.posture_value, R.id.memo_data}) {
            assertTrue(reopened.findViewById(shown).isShown() && reopened.findViewById(shown).getHeight() > 0);
        }
        reopened.findViewById(R.id.save_button).performClick();
        assertEquals(DashboardActivity.class.getName(), FreshProcess.nextStarted(app, 20).getComponent().getClassName());
    }

    /** Lays the screen out on a 1080 x 1920 display. */
    static void layOut(android.app.Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * The list's toolbar offers its filter and help. Three portable ECG recordings (results 13, 1 and the
     * combined 16, of 13 and 15): the filter dialog refuses Apply while no result is ticked (all results unticked), its
     * Apply with all results ticked keeps all three (the combined result was hidden), and with all results but 13 and
     * 15 ticked leaves the recording of result 1 listed; Help opens the ECG questions.
     */
    @Test
    public void filterListsTheTickedResultsAndHelpOpensTheQuestions() throws Exception {
        int id = EcgDeviceConfig.register(app, "OHQ-ECG1");
        for (int[] recording : new int[][] {{1, 13}, {2, 1}, {3, 16}}) {
            Bundle user = new Bundle();
            EcgDeviceConfig.put(user, 0x1012, recording[1]);
            EcgDeviceConfig.put(user, 0x102F, 72);
            Bundle stored = EcgDeviceConfig.recording(user, recording[0], true);
            user.putString("startDate", "2026121" + (4 + recording[0]) + "063000");
            store(id, stored, null);
        }
        EcgMeasurementInfoListActivity list = openList(3);
        android.app.AlertDialog filter = openFilter(list);
        View allResults = filter.findViewById(R.id.allCheckArea1);
        assertTrue(allResults.getHeight() > 0);
        assertEquals(app.getString(R.string.ecg_filter_all_results), ((TextView) filter.findViewById(R.id.allCheckBox1)).getText().toString());
        allResults.performClick();
        assertFalse(filter.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        allResults.performClick();
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        filter = openFilter(list);
        ViewGroup results = filter.findViewById(R.id.determination_list);
        // the portable ECG's results in EcgUtil.ecgDeviceTable's order: 0, 13, 15, 7, 1, 18
        View result13 = results.getChildAt(1);
        assertEquals(app.getString(R.string.ecg_measurement_info_for_ixdadex_activit_036a),
                ((TextView) result13.findViewById(R.id.filter_label)).getText().toString());
        assertTrue(result13.getHeight() > 0);
        result13.performClick();
        assertFalse(((CheckBox) result13.findViewById(R.id.filter_checkbox)).isChecked());
        results.getChildAt(2).performClick(); // 15
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, rows.getAdapter().getItemCount());

        EcgRecordingActivityTest.click(list.findViewById(R.id.toolbar), app.getString(R.string.help_title_caps));
        assertEquals(FaqActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Results 13 and 15 filtered out of the three recordings of the filter test, then the list reaches its end while
     * records read after the shown ones (as when it showed its first record before the rest were read) wait: they load
     * under the same filter, one row (all three once showed).
     */
    @Test
    public void recordsLoadedAtTheEndKeepTheFilter() throws Exception {
        int id = EcgDeviceConfig.register(app, "OHQ-ECG1");
        for (int[] recording : new int[][] {{1, 13}, {2, 1}, {3, 16}}) {
            Bundle user = new Bundle();
            EcgDeviceConfig.put(user, 0x1012, recording[1]);
            EcgDeviceConfig.put(user, 0x102F, 72);
            store(id, EcgDeviceConfig.recording(user, recording[0], true), null);
        }
        EcgMeasurementInfoListActivity list = openList(3);
        android.app.AlertDialog filter = openFilter(list);
        ViewGroup results = filter.findViewById(R.id.determination_list);
        results.getChildAt(1).performClick(); // 13
        results.getChildAt(2).performClick(); // 15
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        Field shown = EcgMeasurementInfoListActivity.class.getDeclaredField("dataItems");
        shown.setAccessible(true);
        shown.set(list, new ArrayList<>(((List<?>) shown.get(list)).subList(0, 1)));
        Field more = EcgMeasurementInfoListActivity.class.getDeclaredField("hasMoreData");
        more.setAccessible(true);
        more.set(list, true);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        Field scroll = EcgMeasurementInfoListActivity.class.getDeclaredField("scrollListener");
        scroll.setAccessible(true);
        ((RecyclerView.OnScrollListener) scroll.get(list)).onScrolled(rows, 0, 0); // the list's end reached
        settle();
        assertEquals(3, ((List<?>) shown.get(list)).size()); // loaded
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /**
     * Two vendor ECG recordings, one single-lead and one six-lead: the filter dialog's single-lead box unticked, then
     * Cancel; the dialog opened again shows it ticked, and its Apply lists both (the cancelled lead choice stayed and
     * hid the single-lead one).
     */
    @Test
    public void cancelledLeadChoiceIsDropped() throws Exception {
        int id = EcgDeviceConfig.register(app, "ACK-ECG");
        for (int[] recording : new int[][] {{1, 1}, {2, 6}}) {
            Bundle user = new Bundle();
            EcgDeviceConfig.put(user, 0x1012, 200);
            EcgDeviceConfig.put(user, 0x102F, 72);
            EcgDeviceConfig.put(user, 0x1018, recording[1]); // lead configuration
            store(id, EcgDeviceConfig.recording(user, recording[0], true), null);
        }
        EcgMeasurementInfoListActivity list = openList(2);
        android.app.AlertDialog filter = openFilter(list);
        filter.findViewById(R.id.text1).performClick(); // single lead
        assertFalse(((CheckBox) filter.findViewById(R.id.checkBox1)).isChecked());
        filter.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        filter = openFilter(list);
        assertTrue(((CheckBox) filter.findViewById(R.id.checkBox1)).isChecked());
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Taps the list's Filter (its icon once applied) and lays out the dialog it shows. */
    private static android.app.AlertDialog openFilter(EcgMeasurementInfoListActivity list) throws Exception {
        View item = list.findViewById(R.id.action_filter);
        assertTrue(item.isShown() && item.getWidth() > 0);
        item.performClick();
        android.app.AlertDialog filter = (android.app.AlertDialog) FreshProcess.shownDialog(R.id.determination_list);
        View content = filter.getWindow().getDecorView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return filter;
    }

    /** Taps the detail's row, taps the given rows on the selection screen it starts, goes back; returns their labels, one a line. */
    private static String choose(EcgMeasurementInfoActivity info, int row, int... options) throws Exception {
        layOut(info);
        AppStart.touch(info.findViewById(row));
        Intent request = shadowOf(info).getNextStartedActivity();
        assertEquals(EcgStatusSelectActivity.class.getName(), request.getComponent().getClassName());
        EcgStatusSelectActivity select = Robolectric.buildActivity(EcgStatusSelectActivity.class, request).setup().get();
        layOut(select);
        ViewGroup rows = select.findViewById(R.id.container);
        String label = null;
        for (int option : options) {
            AppStart.touch(rows.getChildAt(option));
            label = (label == null ? "" : label + "\n") + ((TextView) rows.getChildAt(option).findViewById(R.id.label)).getText();
        }
        // Its description and every option show one under another, the chosen ticked (the rows once lay side by side,
        // the first row's divider taking the window).
        select.getWindow().getDecorView().jumpDrawablesToCurrentState(); // the ticks' animations run to their end
        AppStart.assertDrawnApart(select.getWindow().getDecorView(), new File("target/ecg-status-select-" + request.getSerializableExtra("ecg_status_select_display_type") + ".png"));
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
     * A portable ECG recording (its uuid row holding its uuid, as the cloud's records carry one) gets its
     * wave file ecg-<uuid>.oer, written from its stored rows when its detail screen opens; the detail screen and
     * the wave chart it opens draw the recorded wave, the chart on the screen's height. The sensitivity chosen in the
     * chart's list (40 mm/mV) is kept with the recording: the chart opened again from the list shows it.
     */
    @Test
    public void portableRecordingsWaveFileIsWrittenAndOpensInTheChart() throws Exception {
        recordPortableWave();
        EcgMeasurementInfoForIxdadexActivity info = openDetail(EcgMeasurementInfoForIxdadexActivity.class);
        assertTrue(new File(RecordEkgConstants.defaultEcgDir(), "ecg-5f0c1d2e.oer").exists());
        assertWave(info.findViewById(R.id.ecg_wave_view));

        ActivityController<EcgMeasurementChartActivity> chartScreen = openChart(info);
        EcgMeasurementChartActivity chart = chartScreen.get();
        View drawn = chart.findViewById(R.id.ecg_detail_view);
        assertTrue(drawn.isShown() && drawn.getWidth() > 1080 && drawn.getHeight() > 0);
        assertWave(drawn);
        chart.findViewById(R.id.measurement_chart_sensitivity).performClick();
        ListView sensitivities = chart.findViewById(R.id.measurement_chart_sensitivity_list);
        layOut(chart);
        sensitivities.performItemClick(sensitivities.getChildAt(2), 2, 2);
        assertEquals(View.INVISIBLE, sensitivities.getVisibility());
        chart.getOnBackPressedDispatcher().onBackPressed();
        chartScreen.pause().stop().destroy(); // finished: its label's layout listener lays it out again on each frame
        Intent request = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(request, shadowOf(chart).getResultCode(), shadowOf(chart).getResultIntent());
        settle();

        EcgMeasurementChartActivity again = openChart(openDetail(EcgMeasurementInfoForIxdadexActivity.class)).get();
        again.findViewById(R.id.measurement_chart_sensitivity).performClick();
        layOut(again);
        ListView rows = again.findViewById(R.id.measurement_chart_sensitivity_list);
        assertTrue(((CheckBox) rows.getChildAt(2).findViewById(R.id.list_checkbox)).isChecked());
        assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.list_checkbox)).isChecked());
    }

    /** Taps the detail's wave button and opens the chart it starts, focused and laid out. */
    private ActivityController<EcgMeasurementChartActivity> openChart(EcgMeasurementInfoForIxdadexActivity info) {
        info.findViewById(R.id.retry_button).performClick();
        Intent chartRequest = shadowOf(info).peekNextStartedActivity();
        assertEquals(EcgMeasurementChartActivity.class.getName(), chartRequest.getComponent().getClassName());
        ActivityController<EcgMeasurementChartActivity> chart = Robolectric.buildActivity(EcgMeasurementChartActivity.class, chartRequest).setup();
        chart.get().onWindowFocusChanged(true);
        layOut(chart.get());
        return chart;
    }

    /** The portable ECG (with its wave display setting, 11000006) and a recording of it with its wave and uuid. */
    private void recordPortableWave() throws Exception {
        recordPortableWave(EcgDeviceConfig.register(app, "OHQ-ECG1", new String[] {"11000006", "1"}), 7, "5f0c1d2e", null);
    }

    /** A recording of the registered portable ECG with its wave and uuid, dated as EcgDeviceConfig dates it or at start. */
    private void recordPortableWave(int id, int sequenceNo, String uuid, String start) throws Exception {
        Bundle user = new Bundle();
        for (int index : new int[] {4116, 4145, 4146, 4125, 4144, 4143, 4114, 4118, 4120, 4121, 4122, 4148}) {
            EcgDeviceConfig.put(user, index, 1);
        }
        EcgDeviceConfig.put(user, 4113, 0).putLongArray("measurements", new long[] {0, 120, 240, -60});
        Bundle recording = EcgDeviceConfig.recording(user, sequenceNo, true);
        if (start != null) {
            user.putString("startDate", start);
            user.putString("endDate", start);
        }
        store(id, recording, uuid);
    }

    /**
     * Two portable ECG recordings (for the first, two symptoms, a situation, a posture and a position
     * chosen on their selection screens and a memo written) are exported by mail from the list: its
     * toolbar's export item, the chooser's mail choice (the first), both rows ticked (Next stays disabled before),
     * Next, the report screen's export button, the mail confirmation page's Send, and a password for the attachment
     * (one of three characters is refused); the mail app gets an AES zip, opened with that password, of both
     * reports, written from their wave files and rows: each holds its date, the first its memo and a mark beside
     * each word the user chose.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the pickers drawn with their texts
    public void portableRecordingsReportHoldsItsDateAndMemo() throws Exception {
        int id = EcgDeviceConfig.register(app, "OHQ-ECG1", new String[] {"11000006", "1"});
        recordPortableWave(id, 7, "5f0c1d2e", null);
        recordPortableWave(id, 8, "5f0c1d2f", "20261216071500");
        EcgMeasurementInfoForIxdadexActivity first = openDetail(EcgMeasurementInfoForIxdadexActivity.class, 2, 0);
        String[] chosen = (choose(first, R.id.symptoms_layout, 2, 6) + "\n" + choose(first, R.id.intensity_view, 3) + "\n"
                + choose(first, R.id.posture_row, 1) + "\n" + choose(first, R.id.position_row, 2)).split("\n");
        writeMemo(first, R.id.memo_view, "after stairs");
        String text = mailReports(app, openList(2), 0, 1);
        assertTrue(text, text.contains("2026/12/15") && text.contains("2026/12/16"));
        assertTrue(text, text.contains("after stairs"));
        Arrays.sort(chosen);
        assertEquals(5, chosen.length);
        assertTrue(text, text.contains(" marked: " + String.join("; ", chosen) + "|"));
    }

    /**
     * The report screen re-created (turned, say) while the reports are written for the mail opens again,
     * without the busy indicator that nothing would take down; the mail still goes. (Before: the indicator could not
     * be re-created and the app closed.)
     */
    @Test
    public void reportScreenTurnedWhileWritingOpensAgain() throws Exception {
        recordPortableWave();
        EcgMeasurementReportExportActivity export = reportScreen(app, openList(1), 0);
        export.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layOut(export);
        export.findViewById(R.id.view_0585).performClick();
        android.app.AlertDialog password = (android.app.AlertDialog) FreshProcess.shownDialog(R.id.add_edit_dialog_edit_text);
        ((EditText) password.findViewById(R.id.add_edit_dialog_edit_text)).setText("ab12cd");
        password.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(export.getSupportFragmentManager().findFragmentByTag(FullScreenIndicatorFragment.TAG));
        export.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.message) != null);
        }
        Intent[] mail = new Intent[1];
        FreshProcess.settleUntil(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            mail[0] = started != null && Intent.ACTION_SEND_MULTIPLE.equals(started.getAction()) ? started : mail[0];
            return mail[0] != null;
        });
        assertNotNull(mail[0]);
    }

    /**
     * From the list: its toolbar's export item, the chooser's mail choice (the first), the given rows ticked
     * (Next stays disabled before), Next, the report screen's export button, the mail confirmation page's Send, and
     * a password for the attachment (one of three characters is refused); the mail app gets an AES zip, opened with
     * that password, of one report a row: their texts, each followed by " marked: " and the words beside its marks
     * (see {@link #markedWords}) and '|'.
     */
    static String mailReports(Application app, EcgMeasurementInfoListActivity list, int... ticked) throws Exception {
        EcgMeasurementReportExportActivity export = reportScreen(app, list, ticked);
        export.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layOut(export);
        TextView sendButton = export.findViewById(R.id.view_0585), cancel = export.findViewById(R.id.view_0587);
        assertTrue(sendButton.isShown() && sendButton.getHeight() > 0 && cancel.isShown() && cancel.getHeight() > 0);
        assertEquals(app.getString(R.string.ecg_export_mail_send), sendButton.getText().toString());
        sendButton.performClick();
        android.app.AlertDialog password = (android.app.AlertDialog) FreshProcess.shownDialog(R.id.add_edit_dialog_edit_text);
        EditText field = password.findViewById(R.id.add_edit_dialog_edit_text);
        field.setText("ab1");
        assertFalse(password.findViewById(R.id.btn_positive).isEnabled());
        field.setText("ab12cd");
        password.findViewById(R.id.btn_positive).performClick();
        // The reports are written on a worker thread, then zipped and handed to the mail app by a content URI.
        Intent mail = null;
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; mail == null && FreshProcess.now() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            mail = started != null && Intent.ACTION_SEND_MULTIPLE.equals(started.getAction()) ? started : null;
        }
        assertNotNull(mail);
        assertEquals("application/zip", mail.getType());
        ArrayList<android.net.Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        File zip = new File(app.getCacheDir(), "report.zip");
        try (InputStream in = app.getContentResolver().openInputStream(attached.get(0))) {
            java.nio.file.Files.copy(in, zip.toPath());
        }
        net.lingala.zip4j.ZipFile reports = new net.lingala.zip4j.ZipFile(zip, "ab12cd".toCharArray());
        assertEquals(ticked.length, reports.getFileHeaders().size());
        StringBuilder text = new StringBuilder();
        for (net.lingala.zip4j.model.FileHeader entry : reports.getFileHeaders()) {
            try (InputStream in = reports.getInputStream(entry); PDDocument report = PDDocument.load(in)) {
                text.append(new PDFTextStripper().getText(report).replaceAll("\\s+", " "))
                        .append(" marked: ").append(markedWords(report.getPage(0))).append('|');
            }
        }
        return text.toString();
    }

    /** The report screen, reached from the list as {@link #mailReports} reaches it. */
    static EcgMeasurementReportExportActivity reportScreen(Application app, EcgMeasurementInfoListActivity list, int... ticked) throws Exception {
        // pdfbox-android reads its glyph lists from the app's assets, where a device has the AAR's assets merged.
        app.getAssets().addAssetPath(new File("target/aar-files/pdfbox-android-2.0.27.0.aar").getAbsolutePath());
        // a mail app is installed
        ComponentName mailer = new ComponentName("com.example.mail", "com.example.mail.ComposeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailer);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("application/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailer, send);

        EcgRecordingActivityTest.click(list.findViewById(R.id.toolbar), app.getString(R.string.MW_ECG_HISTORY_EXPORT));
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        chooser.getListView().performItemClick(chooser.getListView().getChildAt(0), 0, 0);
        layOut(list);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        View next = list.findViewById(R.id.confirm_button);
        assertTrue(next.isShown() && !next.isEnabled());
        assertEquals(app.getString(R.string.next), ((TextView) next).getText().toString());
        for (int i : ticked) {
            View row = rows.getChildAt(i).findViewById(R.id.item_layout);
            assertTrue(row.isShown() && row.getHeight() > 0);
            row.performClick();
            assertTrue(((CheckBox) row.findViewById(R.id.item_check)).isChecked());
        }
        next.performClick();
        Intent request = FreshProcess.nextStarted(app, 20);
        assertEquals(EcgMeasurementReportExportActivity.class.getName(), request.getComponent().getClassName());

        return Robolectric.buildActivity(EcgMeasurementReportExportActivity.class, request).setup().get();
    }

    /**
     * The words the report's marks (its small images, each drawn over an option's number cell) stand beside: the text
     * on the mark's line right of its cell, up to the next option's number; sorted, joined by "; ".
     */
    private static String markedWords(PDPage page) throws java.io.IOException {
        PDFTextStripperByArea beside = new PDFTextStripperByArea();
        beside.setSortByPosition(true);
        beside.setSuppressDuplicateOverlappingText(false); // two marks on one line share its text
        new PDFStreamEngine() {
            {
                addOperator(new Concatenate());
                addOperator(new Save());
                addOperator(new Restore());
            }

            @Override
            protected void processOperator(Operator operator, List<COSBase> operands) throws java.io.IOException {
                Matrix at = getGraphicsState().getCurrentTransformationMatrix();
                if (operator.getName().equals("Do") && at.getScaleY() < 12) {
                    float top = page.getMediaBox().getHeight() - at.getTranslateY() - at.getScaleY();
                    beside.addRegion("" + beside.getRegions().size(), new android.graphics.RectF(
                            at.getTranslateX() + at.getScaleX(), top, page.getMediaBox().getWidth(), top + at.getScaleY()));
                }
                super.processOperator(operator, operands);
            }
        }.processPage(page);
        beside.extractRegions(page);
        List<String> words = new ArrayList<>();
        for (String region : beside.getRegions()) {
            words.add(beside.getTextForRegion(region).trim().split("\\s+\\d+\\.")[0]);
        }
        java.util.Collections.sort(words);
        return String.join("; ", words);
    }

    /** The view draws the recorded samples (gain 1), padded to the file's 3750. */
    private static void assertWave(View view) {
        float[] samples = ((EcgBaseView) view).samples;
        assertEquals(3750, samples.length);
        assertArrayEquals(new float[] {0, 120, 240, -60, 0}, Arrays.copyOf(samples, 5), 0);
    }
}
