package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.zeroturnaround.zip.ZipUtil;

import app.ui.EcgMeasureFragment;
import jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view.EcgBaseView;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import lanvonix.EcgEventNotifier;
import standin.ble.PortableEcgStandIn;
import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelEcgView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ecg.EcgDeviceSelectFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.SymptomInputGuidfeDialogFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.TutorialDialogFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.EcgMiniGraph;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

/** Recording with the portable BLE ECG (the OHQ ECG library's recording screen). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Its permission test is PortableEcgRecordingPermissionTest: the transfer worker's static state keeps the app of
// the test that started it (each class runs in its own JVM, each DevicePairingWalk class holds one test).
public class PortableEcgRecordingActivityTest extends DevicePairingWalk {

    /** The serial the app registers the device under, its product index: its address and model. */
    private static final String SERIAL = "005fbf1236014f48512d45434731";

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
        FreshProcess.restart();
    }

    /**
     * The portable ECG registered by taps (the model list's portable ECG row, its confirmation, its pairing
     * guidance's next, the pairing screen), then the dashboard's + button, its ECG row and the cloud appeal's "later";
     * the recording screen's guide page, drawn filling the screen, scans for it, connects to it, starts its recording
     * and shows the measurement page, which takes the samples the device streams; the screen then stops the stream and
     * reads the recording from the device's memory by its shipped definition (Memory_Map/OHQ-ECG1): it is stored and its
     * result screen shows its heart rate (72) and the recorded wave, which its "Show waveform" button opens in the chart
     * (the wave file is written from the record's rows, the wave among them); its Done shows the symptom input guide
     * the first time. Back on the recording screen a second recording (47, possible AFib, another wave) is stored; the
     * back key opens the dashboard, whose ECG panel shows it
     * under its name and icon (the panel setting button's list names its row) and, tapped, the list of both; the
     * latest, tapped, shows its own wave, in its chart too, and ticked in the list's export it is mailed as its
     * report (its date, 47 bpm); its "Save this ECG" opens the home tab, drawn with today's ECG dot. After a process
     * restart a third recording's Done completes it.
     */
    @Test
    public void theScreenRecordsThroughThePortableEcg() throws Exception {
        // the device definitions as the config download unpacks them (ShippedConfig.install does not)
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        PortableEcgStandIn ecg = new PortableEcgStandIn("00:5F:BF:12:36:01", "ECG_005FBF123601", "OHQ-ECG1", "EC1-0001");
        int[] samples = new int[320]; // 2.6 s of drawing on the measurement page
        for (int i = 0; i < samples.length; i++) {
            samples[i] = 1023 + (i % 8 == 3 ? 400 : 0);
        }
        ecg.record(72, samples).analysis = 16; // possible AFib and irregular rhythm
        // registered from the first run's device question by taps, with the device in pairing mode
        pairByTaps(ecg, 1282);
        ecg.pairingMode = false;
        settle();

        // the dashboard's + button, the menu's ECG row: with no cloud ECG account the cloud appeal opens, the user
        // skips it ("later"), and with the one ECG registered its recording screen follows
        CloudServiceAppealActivity appeal = EcgRecordingActivityTest.openEcgFromDashboard(app);
        EcgRecordingActivityTest.click(appeal.getSupportActionBar().getCustomView(), app.getString(R.string.app_02_00_001402));
        Intent recording = FreshProcess.nextStarted(app, 100);
        assertEquals(PortableEcgRecordingActivity.class.getName(), recording.getComponent().getClassName());
        PortableEcgRecordingActivity activity = Robolectric.buildActivity(PortableEcgRecordingActivity.class, recording).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // its first guide page fills the window under the app bar, its parts apart and readable (it was a 48 px strip,
        // the back arrow, its sentence and the help row on one spot)
        View guide = activity.getWindow().getDecorView();
        AppStart.assertDrawnApart(guide, new File("target/portable-ecg-guide.png"));
        View kardia = guide.findViewById(R.id.KardiaContainer);
        int[] pageAt = new int[2];
        kardia.getLocationInWindow(pageAt);
        assertEquals("the page ends at the window's bottom", guide.getHeight(), pageAt[1] + kardia.getHeight());
        // its ⋮ button (top right) opens the sheet, its rows with their words (the device row only with two ECGs);
        // Cancel closes it and the page scans again
        AppStart.touch(guide.findViewById(R.id.helpButton));
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; !(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog) && FreshProcess.now() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        AppStart.assertDrawnApart(sheet.getWindow().getDecorView(), new File("target/portable-ecg-menu.png"));
        assertEquals("Settings", ((TextView) sheet.findViewById(R.id.setting)).getText().toString());
        assertFalse(sheet.findViewById(R.id.ecgDevice).isShown());
        AppStart.touch(sheet.findViewById(R.id.cancel));
        assertFalse(sheet.isShowing());
        // the guide page scans; the user switches the device on; the measurement page, once it counts down,
        // shows its wave area with the countdown, its status and its wave strip (it was blank, a bare view
        // taking the page)
        ecg.advertise();
        boolean drawn = false;
        for (long until = FreshProcess.now() + FreshProcess.WAIT_MS; FreshProcess.now() < until && EcgEventNotifier.getInstance().errorInfo == null
                && shadowOf(activity).peekNextStartedActivity() == null; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<Fragment> pages = activity.getSupportFragmentManager().findFragmentById(R.id.KardiaContainer).getChildFragmentManager().getFragments();
            Fragment shown = pages.isEmpty() ? null : pages.get(0);
            if (!drawn && shown instanceof EcgMeasureFragment && ((EcgMeasureFragment) shown).started) {
                // it counts down and draws the samples as they come (8 ms each, from 250 ms into the countdown);
                // once it has drawn them all, before it shows its end, the page is drawn
                EcgMeasureFragment counting = (EcgMeasureFragment) shown;
                for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; counting.sampleIndex < samples.length && FreshProcess.now() < end; ) {
                    if (counting.sampleExecutor == null) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    } else {
                        Thread.sleep(10);
                    }
                }
                assertFalse(counting.resultWebView.isShown());
                AppStart.assertDrawnApart(guide, new File("target/portable-ecg-measuring.png"));
                TextView status = counting.statusText.isShown() ? counting.statusText : counting.hintText;
                for (TextView shownText : new TextView[] {counting.countText, status}) {
                    assertTrue(shownText.isShown() && shownText.getText().length() > 0);
                }
                assertTrue(counting.frameImage.isShown() && counting.waveView.isShown() && counting.waveView.getHeight() > 0);
                drawn = true;
            }
        }
        assertTrue(drawn);

        // it was connected, started, streamed and stopped by the screen's own commands
        assertNull(EcgEventNotifier.getInstance().errorInfo);
        assertArrayEquals(new byte[]{8, 48, 1, 0, 0, 0, 0, 57}, ecg.taskCommands.get(0));
        assertArrayEquals(new byte[]{8, 48, 2, 0, 0, 0, 0, 58}, ecg.taskCommands.get(1));
        // the measurement page took every sample the device streamed
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.KardiaContainer);
        EcgMeasureFragment page = (EcgMeasureFragment) host.getChildFragmentManager().getFragments().get(0);
        assertEquals(samples.length, page.sampleIndex);
        // the recording read from the device's memory is stored for the device (heart rate 72)
        Condition condition = new Condition(1);
        DeviceInfo device = new DeviceInfo();
        device.setEquipmentId(1282);
        device.setSerialId(SERIAL);
        device.setUserId(1);
        device.setIndexList(new int[]{0x102F});
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        condition.setDeviceList(devices);
        ArrayList<VitalData> rows = VitalDataManager.getInstance(app).getVitalDataList(condition);
        assertEquals(1, rows.size());
        assertEquals(72, rows.get(0).getMeasurement());
        // and its result screen follows, showing the heart rate and both findings (as the list and the panel word them)
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(EcgMeasurementInfoForIxdadexActivity.class.getName(), result.getComponent().getClassName());
        EcgMeasurementInfoForIxdadexActivity info = Robolectric.buildActivity(EcgMeasurementInfoForIxdadexActivity.class, result).setup().get();
        assertEquals("72", ((TextView) info.findViewById(R.id.gir_value_text)).getText().toString());
        assertEquals("Possible AFib", ((TextView) info.findViewById(R.id.label_text)).getText().toString());
        assertEquals("Irregular rhythm", ((TextView) info.findViewById(R.id.primary_info_text)).getText().toString());
        // its Done bar fades in under the words (it lay over them, with no background): scrolled to its end in the
        // window, the last button ends above the bar, and laid out as tall as its words, all are apart and readable
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View done = info.findViewById(R.id.setting_button);
        ScrollView scroll = (ScrollView) ((ViewGroup) done.getParent()).getChildAt(0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        int[] lastAt = new int[2], doneAt = new int[2];
        info.findViewById(R.id.save_button).getLocationInWindow(lastAt);
        done.getLocationInWindow(doneAt);
        lastAt[1] += info.findViewById(R.id.save_button).getHeight();
        assertTrue("Save ends at " + lastAt[1] + ", the Done bar starts at " + doneAt[1], done.isShown() && lastAt[1] <= doneAt[1]);
        View whole = info.getWindow().getDecorView();
        whole.measure(View.MeasureSpec.makeMeasureSpec(whole.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        whole.layout(0, 0, whole.getMeasuredWidth(), whole.getMeasuredHeight());
        AppStart.assertDrawnApart(whole, new File("target/portable-ecg-result.png"));
        // with its rows (labelled as in EcgMeasurementInfoListActivityTest) and its Save button, which carries its word
        View root = info.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int shown : new int[] {R.id.symptoms_layout, R.id.intensity_view, R.id.posture_row, R.id.position_row, R.id.memo_view, R.id.save_button}) {
            assertTrue(info.findViewById(shown).isShown() && info.findViewById(shown).getWidth() > 0 && info.findViewById(shown).getHeight() > 0);
        }
        assertEquals("Save this ECG", ((TextView) info.findViewById(R.id.save_button)).getText().toString());
        // the wave the device kept with the recording (read from its memory) is drawn on the screen's strip, and the
        // button with its word opens it in the chart
        float[] wave = new float[3750];
        for (int i = 0; i < samples.length; i++) {
            wave[i] = samples[i];
        }
        info.onWindowFocusChanged(true); // the screen's window gains focus once shown
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View strip = info.findViewById(R.id.ecg_wave_view);
        assertTrue(strip.getWidth() > 0 && strip.getHeight() > 0);
        assertArrayEquals(wave, ((EcgBaseView) strip).samples, 0);
        TextView waveButton = info.findViewById(R.id.retry_button);
        assertEquals("Show waveform", waveButton.getText().toString());
        waveButton.performClick();
        Intent chartRequest = shadowOf(info).getNextStartedActivity();
        assertEquals(EcgMeasurementChartActivity.class.getName(), chartRequest.getComponent().getClassName());
        ActivityController<EcgMeasurementChartActivity> chartScreen = Robolectric.buildActivity(EcgMeasurementChartActivity.class, chartRequest).setup();
        chartScreen.get().onWindowFocusChanged(true);
        assertArrayEquals(wave, ((EcgBaseView) chartScreen.get().findViewById(R.id.ecg_detail_view)).samples, 0);
        chartScreen.get().getOnBackPressedDispatcher().onBackPressed();
        chartScreen.pause().stop().destroy(); // finished: its label's layout listener lays it out again on each frame

        // meanwhile the screen stores the device's settings the library hands back, with the time zone it sets
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; FreshProcess.now() < end && Utility.getEquipmentSettingDataSpecify2(app, 1282, SERIAL, 12) == null; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(Utility.getEquipmentSettingDataSpecify2(app, 1282, SERIAL, 12));
        // its Done bar, tapped once the reveal has let taps through, counts the device as viewed and, with nothing
        // noted, shows the symptom input guide instead of completing (it threw: the viewed list was never read back)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        EcgMeasurementInfoListActivityTest.layOut(info);
        AppStart.touch(done);
        android.app.Dialog symptomGuide = FreshProcess.shownDialog(R.id.ok_button);
        TextView guideWords = (TextView) ((ViewGroup) symptomGuide.findViewById(R.id.ok_button).getParent()).getChildAt(0);
        assertEquals("Tap Symptoms to note any symptoms you had during this recording.", guideWords.getText().toString());
        AppStart.assertDrawnApart(symptomGuide.getWindow().getDecorView(), new File("target/portable-ecg-symptom-guide.png"));
        assertEquals("1282", SettingManager.getInstance().getSettingInfo(app).getViewedEquipmentList());
        assertTrue(info.getSupportFragmentManager().getFragments().get(0) instanceof SymptomInputGuidfeDialogFragment && !info.isFinishing());
        AppStart.touch(symptomGuide.findViewById(R.id.ok_button));
        assertFalse(symptomGuide.isShowing());
        // the user goes back from the result screen to the recording screen, which restarts the recording page, and
        // records again with the device switched on again, which finds a low heart rate and possible AFib (8) this
        // time: it is started, stored quietly beside the first
        info.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(activity).receiveResult(result, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        int[] second = new int[64];
        float[] secondWave = new float[3750];
        for (int i = 0; i < second.length; i++) {
            second[i] = 1023 + (i % 8 == 5 ? -300 : 0);
            secondWave[i] = second[i];
        }
        ecg.record(47, second).analysis = 8;
        ecg.advertise();
        // stored on the app's threads, which a loaded machine slows many times over: the wait is in real time
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; FreshProcess.now() < end && EcgEventNotifier.getInstance().errorInfo == null
                && VitalDataManager.getInstance(app).getVitalDataList(condition).size() < 2; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNull(EcgEventNotifier.getInstance().errorInfo);
        assertArrayEquals(new byte[]{8, 48, 1, 0, 0, 0, 0, 57}, ecg.taskCommands.get(2));
        rows = VitalDataManager.getInstance(app).getVitalDataList(condition);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).getMeasurement() == 47 || rows.get(1).getMeasurement() == 47);

        // the user presses back on the recording screen, which opens the dashboard: its ECG panel shows the latest
        // recording, its heart rate (47) once the panel's data has been read, and its two findings (EcgUtil.resultCodeMap)
        activity.onBackPressed(); // the back key
        Intent back = FreshProcess.nextStarted(app, 100);
        assertEquals(DashboardActivity.class.getName(), back.getComponent().getClassName());
        DashboardActivity after = Robolectric.buildActivity(DashboardActivity.class, back).setup().get();
        PanelEcgView panel = EcgMeasurementInfoListActivityTest.ecgPanel(after);
        assertNotNull("the dashboard shows the ECG panel", panel);
        for (int i = 0; i < 100 && !"47".contentEquals(((TextView) panel.findViewById(R.id.title_text)).getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("47", ((TextView) panel.findViewById(R.id.title_text)).getText().toString().trim());
        assertEquals("Low heart rate", ((TextView) panel.findViewById(R.id.dashboard_panel_ecg_content_text1)).getText().toString());
        assertEquals("Possible AFib", ((TextView) panel.findViewById(R.id.dashboard_panel_ecg_content_text2)).getText().toString());
        DashboardPanelSettingTest.showsNameAndIcon(panel, "ECG");
        List<String> panelRows = DashboardPanelSettingTest.settingRows(app, after);
        assertTrue(panelRows.toString(), panelRows.contains("ECG"));

        // the panel, tapped, opens the ECG list, which shows both
        panel.performClick();
        Intent listRequest = FreshProcess.nextStarted(app, 30);
        assertEquals(EcgMeasurementInfoListActivity.class.getName(), listRequest.getComponent().getClassName());
        EcgMeasurementInfoListActivity list = Robolectric.buildActivity(EcgMeasurementInfoListActivity.class, listRequest).setup().get();
        RecyclerView listed = list.findViewById(R.id.recyclerView);
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; listed.getAdapter() == null && FreshProcess.now() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, listed.getAdapter().getItemCount());
        // the latest (47), tapped, opens with its own wave (its own wave file), which its chart shows
        listed.measure(0, 0);
        listed.layout(0, 0, 1080, 1920);
        listed.getChildAt(0).findViewById(R.id.item_layout).performClick();
        EcgMeasurementInfoForIxdadexActivity latest = Robolectric.buildActivity(EcgMeasurementInfoForIxdadexActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        assertEquals("47", ((TextView) latest.findViewById(R.id.gir_value_text)).getText().toString());
        EcgMeasurementInfoListActivityTest.layOut(latest);
        assertArrayEquals(secondWave, ((EcgBaseView) latest.findViewById(R.id.ecg_wave_view)).samples, 0);
        latest.findViewById(R.id.retry_button).performClick();
        chartScreen = Robolectric.buildActivity(EcgMeasurementChartActivity.class, shadowOf(latest).getNextStartedActivity()).setup();
        chartScreen.get().onWindowFocusChanged(true);
        assertArrayEquals(secondWave, ((EcgBaseView) chartScreen.get().findViewById(R.id.ecg_detail_view)).samples, 0);
        chartScreen.pause().stop().destroy();
        // Ticked in the list's export, it is mailed as its report
        String report = EcgMeasurementInfoListActivityTest.mailReports(app, list, 0);
        assertTrue(report, report.contains(new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date())) && report.contains("47 bpm")
                && report.contains("Possible AFib") && !report.contains("Normal"));

        // its "Save this ECG" keeps it and opens the home tab, which is drawn (it threw while the ECG panel's mini
        // graph was handed the stored rows, and the panel's height for two findings was no dimension) with both
        // findings' lines inside the ECG panel: the last of its seven days, today, holds a dot in the colour of
        // today's newest result (EcgUtil.colorMap: possible AFib), the first none
        latest.findViewById(R.id.save_button).performClick();
        Intent home = FreshProcess.nextStarted(app, 100);
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        after = Robolectric.buildActivity(DashboardActivity.class, home).setup().get();
        FreshProcess.settle();
        panel = EcgMeasurementInfoListActivityTest.ecgPanel(after);
        EcgMeasurementInfoListActivityTest.layOut(after);
        AppStart.screenshot(after.getWindow().getDecorView(), new File("target/portable-ecg-home.png"));
        View lastLine = panel.findViewById(R.id.dashboard_panel_ecg_content_text2);
        int[] panelAt = new int[2], lineAt = new int[2];
        panel.getLocationInWindow(panelAt);
        lastLine.getLocationInWindow(lineAt);
        assertTrue(lastLine.isShown() && lastLine.getHeight() > 0 && lineAt[1] + lastLine.getHeight() <= panelAt[1] + panel.getHeight());
        EcgMiniGraph graph = DashboardActivityTest.find(after.findViewById(R.id.dashboard), EcgMiniGraph.class);
        Bitmap dots = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(dots));
        assertEquals(app.getColor(R.color.ecg_util_2_0117), dots.getPixel(graph.getWidth() * 13 / 14, graph.getHeight() / 2));
        assertEquals(0, dots.getPixel(graph.getWidth() / 14, graph.getHeight() / 2));

        // the dashboard's info item opens the tutorial, whose page and close button are laid out; the close button
        // closes it (a bare frame once took all its room)
        shadowOf(after).clickMenuItem(R.id.action_info);
        shadowOf(Looper.getMainLooper()).idle();
        TutorialDialogFragment tutorial = (TutorialDialogFragment) after.getSupportFragmentManager().findFragmentByTag(TutorialDialogFragment.TAG);
        View window = tutorial.requireView(); // in its dialog's window, 90 % of the screen wide
        window.measure(View.MeasureSpec.makeMeasureSpec(972, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        View tutorialPage = window.findViewById(R.id.tutorial_webview);
        View close = window.findViewById(R.id.close_button);
        // (Robolectric's WebView keeps no bounds: its measured size is the one its frame gives it)
        assertTrue(tutorialPage.getMeasuredWidth() > 0 && tutorialPage.getMeasuredHeight() > 0 && close.getWidth() > 0 && close.getHeight() > 0);
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(after.isShowingTutorial());

        // Settings: the recording screen's ⋮ → Settings shows the config's ECG rows in its order, with their
        // words and values (it showed its title only); the filter row's dialog picks Original, the frequency row's 60 Hz;
        // back sends them to the ECG, which takes them, and they are kept under their setting ids
        appeal = EcgRecordingActivityTest.openEcgFromDashboard(app);
        EcgRecordingActivityTest.click(appeal.getSupportActionBar().getCustomView(), app.getString(R.string.app_02_00_001402));
        DeviceSettingActivity settings = settingsFromTheMenu(Robolectric.buildActivity(PortableEcgRecordingActivity.class, FreshProcess.nextStarted(app, 100)).setup().get());
        assertEquals("Filter\nEnhanced\nFrequency\n50 Hz\n", EcgRecordingActivityTest.texts(settings.findViewById(R.id.entry)));
        AppStart.touch(settings.findViewById(R.id.linear_ecg_setting));
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        AppStart.touch(settings.findViewById(R.id.linear_ecg_rate));
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("Filter\nOriginal\nFrequency\n60 Hz\n", EcgRecordingActivityTest.texts(settings.findViewById(R.id.entry)));
        settings.getOnBackPressedDispatcher().onBackPressed();
        DeviceUpdateSettingActivity update = open(FreshProcess.nextStarted(app, 100), DeviceUpdateSettingActivity.class);
        ecg.pairingMode = true; // its Bluetooth button, as the screen asks
        ecg.advertise();
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; update.findViewById(R.id.decide_button) == null && FreshProcess.now() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("0", Utility.getEquipmentSettingDataSpecify2(app, 1282, SERIAL, 285212673).getSettingValue());
        assertEquals("60", Utility.getEquipmentSettingDataSpecify2(app, 1282, SERIAL, 285212674).getSettingValue());
        update.findViewById(R.id.decide_button).performClick();
        ecg.pairingMode = false;
        assertEquals(PortableEcgRecordingActivity.class.getName(), FreshProcess.nextStarted(app, 100).getComponent().getClassName());
        while (FreshProcess.nextStarted(app, 50) != null) { // the easy pairing the pairing-mode advert offers (InputMain): not taken
        }

        // the process ends; reopened, the user records again from the dashboard's + button: the result screen's Done
        // reads the device back as viewed and completes the measurement, which opens the dashboard; its settings, from
        // the ⋮ menu again, show the choices, and the recording is stored with the chosen filter (Original, 0)
        FreshProcess.restart();
        appeal = EcgRecordingActivityTest.openEcgFromDashboard(app);
        EcgRecordingActivityTest.click(appeal.getSupportActionBar().getCustomView(), app.getString(R.string.app_02_00_001402));
        settings = settingsFromTheMenu(Robolectric.buildActivity(PortableEcgRecordingActivity.class, FreshProcess.nextStarted(app, 100)).setup().get());
        assertEquals("Filter\nOriginal\nFrequency\n60 Hz\n", EcgRecordingActivityTest.texts(settings.findViewById(R.id.entry)));
        settings.getOnBackPressedDispatcher().onBackPressed();
        ecg.record(63, second).analysis = 16;
        ecg.advertise();
        Intent third = FreshProcess.nextStarted(app, (int) (FreshProcess.WAIT_MS / 100));
        assertEquals(EcgMeasurementInfoForIxdadexActivity.class.getName(), third.getComponent().getClassName());
        assertEquals(0, ((jp.co.ixdadex.healthcare.ixdadex_connect.model.EcgData) third.getSerializableExtra("ecg_data_model")).getWaveformType());
        EcgMeasurementInfoForIxdadexActivity thirdInfo = Robolectric.buildActivity(EcgMeasurementInfoForIxdadexActivity.class, third).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        EcgMeasurementInfoListActivityTest.layOut(thirdInfo);
        AppStart.touch(thirdInfo.findViewById(R.id.setting_button));
        assertEquals(DashboardActivity.class.getName(), FreshProcess.nextStarted(app, 100).getComponent().getClassName());
        assertTrue(thirdInfo.isFinishing());

        // A vendor ECG registered too, the ECG row's device dialog leads to this ECG's recording screen, whose
        // ⋮ → "Select a device" opens the dialog in that screen's wrap-content window: drawn, both rows show whole,
        // apart and inside the window, and so does Close (it was a 90 px column, Close 0 px high)
        jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig.register(app, "ACK-ECG", "EC1-0009");
        appeal = EcgRecordingActivityTest.openEcgFromDashboard(app);
        EcgRecordingActivityTest.click(appeal.getSupportActionBar().getCustomView(), app.getString(R.string.app_02_00_001402));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView choices = ((androidx.fragment.app.DialogFragment) appeal.getSupportFragmentManager().findFragmentByTag(EcgDeviceSelectFragment.TAG)).getDialog().findViewById(2131363201);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (EcgRecordingActivityTest.texts(choices.getChildAt(i)).contains(SERIAL)) {
                AppStart.touch(choices.getChildAt(i));
            }
        }
        PortableEcgRecordingActivity again = Robolectric.buildActivity(PortableEcgRecordingActivity.class, FreshProcess.nextStarted(app, 100)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.touch(again.findViewById(R.id.helpButton));
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; !(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog) && FreshProcess.now() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        AppStart.touch(ShadowDialog.getLatestDialog().findViewById(R.id.ecgDevice));
        android.app.Dialog chooser = ((androidx.fragment.app.DialogFragment) again.getSupportFragmentManager().findFragmentByTag(EcgDeviceSelectFragment.TAG)).getDialog();
        View dialogWindow = chooser.getWindow().getDecorView();
        AppStart.assertDrawnApart(dialogWindow, new File("target/portable-ecg-device-dialog.png"));
        RecyclerView ecgRows = chooser.findViewById(2131363201);
        View closeButton = chooser.findViewById(2131362977);
        assertEquals(2, ecgRows.getChildCount());
        assertTrue(dialogWindow.getWidth() + "x" + dialogWindow.getHeight() + ", Close " + closeButton.getWidth() + "x" + closeButton.getHeight(),
                closeButton.isShown() && closeButton.getHeight() > 0 && ecgRows.getBottom() <= closeButton.getTop() && ecgRows.getChildAt(1).getBottom() <= ecgRows.getHeight());
    }

    /** The recording screen's ⋮ button, then its sheet's Settings: the device's settings screen it opens. */
    private DeviceSettingActivity settingsFromTheMenu(PortableEcgRecordingActivity recording) throws Exception {
        AppStart.touch(recording.findViewById(R.id.helpButton));
        FreshProcess.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        AppStart.touch(ShadowDialog.getLatestDialog().findViewById(R.id.setting));
        DeviceSettingActivity settings = open(FreshProcess.nextStarted(app, 100), DeviceSettingActivity.class);
        FreshProcess.settle();
        return settings;
    }
}
