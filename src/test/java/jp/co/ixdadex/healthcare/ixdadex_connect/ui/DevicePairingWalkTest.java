package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelWeightView;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ble.BodyCompositionScaleStandIn;

/**
 * A blood-pressure monitor in pairing mode registered from the first run's device
 * question by taps: its pairing guidance pairs it, its body data step takes the height (an
 * out-of-range height first is refused), the sync screen stores its readings and its OK goes on
 * to the dashboard, whose home tab's two-page tutorial turns its page by its next arrow. Its devices tab's add button opens the search for another device, whose button, with no
 * device found, goes on to the model list; the tab menu's add item opens the search too, its FAQ item the FAQ,
 * whose row, named in words, opens all the questions. The add button's search, with a body-composition scale then put into pairing
 * mode, shows it with its register button, which registers it after its body data (the birthday and gender it asks
 * for; the height is kept from the monitor's). The scale also held two weights taken while its clock was not set,
 * each stored: the home tab's weight panel, its graph's ⋮ Export (the dated weighing alone, every column named),
 * its measurement list, whose two tabs then show, the second
 * listing those two; each row shows its reading's time (or "--:--") apart from its value. The first of those, tapped,
 * shows its details titled with the scale's category, with its transfer's date and time, whose date row
 * opens the edit of its date: a day three back, saved and confirmed, moves it to the dated tab under that day with its
 * values. Back home, the weight panel's body fat opens its graph, whose ⋮ Measurements lists each reading with
 * its date, time and body fat in %, the one without a time on the second tab, which tapped opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicePairingWalkTest extends DevicePairingWalk {

    @Test
    public void aMonitorPairedFromTheDeviceQuestionSyncsAndTheSyncScreenMovesOnToTheDashboard() throws Exception {
        pairingPicture = new File("target/device_pairing.png");
        ActivityController<DashboardActivity> shown = start(pairToTheDashboard(), DashboardActivity.class);
        DashboardActivity dashboard = shown.get();
        Intent next;
        while ((next = FreshProcess.nextStarted(app, 50)) != null) {
            assertNull("the system's permission screen only", next.getComponent());
        }
        // the home tab's two-page tutorial: its next arrow, shown with its picture, turns the page, whose back arrow shows
        androidx.viewpager2.widget.ViewPager2 pages = FreshProcess.shownDialog(R.id.vp_body).findViewById(R.id.vp_body);
        View arrow = pages.findViewById(R.id.btnRightTutorial);
        assertTrue(arrow.isShown() && arrow.getWidth() > 0 && arrow.getHeight() > 0);
        arrow.performClick();
        FreshProcess.settle();
        assertEquals(1, pages.getCurrentItem());
        arrow = ((androidx.recyclerview.widget.RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnLeftTutorial);
        assertTrue(arrow.isShown() && arrow.getWidth() > 0 && arrow.getHeight() > 0);
        // the device tab's add button, shown with its word, opens the search for another device
        dashboard.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        FreshProcess.skipTutorials(); // the tutorials, shown once: each skip shows the next
        Button add = dashboard.findViewById(R.id.button);
        assertTrue(add.isShown() && add.getHeight() > 0);
        assertEquals(app.getString(R.string.device_sync_regist), add.getText().toString());
        add.performClick();
        // the search finds no device in pairing mode: its button goes on to the model list
        ActivityController<ScanPairingDeviceSelectActivity> search = start(FreshProcess.nextStarted(app, 50), ScanPairingDeviceSelectActivity.class);
        shown.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Button choose = search.get().findViewById(R.id.m_manual_connect_button);
        assertTrue(choose.isShown() && choose.getHeight() > 0);
        assertEquals(app.getString(R.string.scan_pairing_choose_model), choose.getText().toString());
        choose.performClick();
        // the model list, which goes on as in the first run (DeviceRegistrationWalkTest, OtherDeviceRegistrationTest)
        ActivityController<SelectDeviceActivity> list = start(FreshProcess.nextStarted(app, 50), SelectDeviceActivity.class);
        search.pause().stop();
        assertTrue(list.get().findViewById(R.id.modelList).isShown());
        list.pause().stop();
        shown.start().resume(); // back on the dashboard
        // the tab's menu: its add item opens the search too, its FAQ item the devices' FAQ
        MaterialToolbar bar = devicesToolbar(dashboard.getWindow().getDecorView());
        shadowOf(app).clearNextStartedActivities(); // screens the walk above left unfollowed
        bar.getMenu().performIdentifierAction(R.id.menu_item_08b8, 0); // in the overflow, beside the tab's own add button
        start(FreshProcess.nextStarted(app, 50), ScanPairingDeviceSelectActivity.class).pause().stop();
        MenuItem faq = bar.getMenu().findItem(R.id.menu_item_08bb);
        assertTrue(faq.isVisible());
        assertEquals(app.getString(R.string.faq), faq.getTitle().toString());
        bar.getMenu().performIdentifierAction(R.id.menu_item_08bb, 0);
        FaqActivity faqs = open(FreshProcess.nextStarted(app, 50), FaqActivity.class);
        ListView questions = faqs.findViewById(R.id.helpList);
        // its one row, all the questions, named by its text, opens them
        TextView everyQuestion = questions.getChildAt(0).findViewById(R.id.labelText);
        assertTrue(everyQuestion.isShown() && everyQuestion.getHeight() > 0);
        assertEquals("All questions", everyQuestion.getText().toString());
        shadowOf(questions).performItemClick(0);
        open(FreshProcess.nextStarted(app, 50), FaqAllActivity.class);
        // the add button's search again, with a body-composition scale put into pairing mode meanwhile: the one device
        // found is shown with its register button, which registers it (body data, pairing screen, sync screen)
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        BodyCompositionScaleStandIn scale = new BodyCompositionScaleStandIn("00:5F:BF:12:34:80", "WS-1_005FBF123480", "WS-1", "SN0011");
        Calendar weighed = Calendar.getInstance();
        weighed.add(Calendar.HOUR_OF_DAY, -1);
        Calendar dayBefore = (Calendar) weighed.clone(), twoBefore = (Calendar) weighed.clone(), monthBefore = (Calendar) weighed.clone();
        dayBefore.add(Calendar.DAY_OF_MONTH, -1);
        twoBefore.add(Calendar.DAY_OF_MONTH, -2);
        monthBefore.add(Calendar.MONTH, -1);
        scale.add(monthBefore, 63.0, 20.0).add(twoBefore, 66.4, 22.0).add(dayBefore, 64.0, 21.0).add(weighed, 65.2, 21.5).add(null, 63.7, 20.9).add(null, 62.1, 20.4); // the last two taken while its clock was not set
        scale.category(2, 513);
        scale.pairingMode = true;
        shadowOf(app).clearNextStartedActivities(); // screens the walk above left unfollowed
        add.performClick();
        search = start(FreshProcess.nextStarted(app, 50), ScanPairingDeviceSelectActivity.class);
        shown.pause().stop();
        FreshProcess.settle(); // the search's scan starts
        scale.advertise();
        FreshProcess.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Button register = search.get().findViewById(R.id.m_single_register_button);
        FreshProcess.settleUntil(register::isShown); // the scan's find reaches the screen from the app's threads
        assertTrue(register.isShown());
        assertEquals(app.getString(R.string.scan_pairing_register_found), register.getText().toString());
        java.util.Date registered = new java.util.Date();
        register.performClick();
        // the scale's body data: the birthday, picked, and the gender
        InputMainActivity input = open(FreshProcess.nextStarted(app, 50), InputMainActivity.class);
        search.pause().stop();
        settleUntilShown(input, R.id.HeaderText);
        TextView header = input.findViewById(R.id.HeaderText);
        assertTrue("the birthday step shows", header != null && header.isShown() && header.getHeight() > 0);
        assertEquals(app.getString(R.string.input_birthday_activity_07f7), header.getText().toString()); // the step's header names it
        input.findViewById(R.id.enterBirthday).performClick();
        CustomDatePickerDialog picker = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(1985, 3, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1985/04/12", ((TextView) input.findViewById(R.id.enterBirthday)).getText().toString());
        input.findViewById(R.id.information_input_next).performClick();
        FreshProcess.settle();
        View male = input.findViewById(R.id.second_user_layout);
        assertTrue(male.isShown() && male.getHeight() > 0);
        assertEquals(app.getString(R.string.input_gender_activity_07f4), ((TextView) input.findViewById(R.id.title_textView)).getText().toString());
        assertEquals(app.getString(R.string.IDMR_TEXT_SEX_MALE), ((TextView) input.findViewById(R.id.second_user_textView)).getText().toString());
        male.performClick();
        input.findViewById(R.id.InputNextButton).performClick();
        DeviceSyncActivity sync = pairingThenSync();
        assertEquals(app.getString(R.string.ScreenSynchronizingMachineMessage), pairingMessage); // "Receiving data from the device…"
        assertEquals(513, sync.getIntent().getIntExtra("equipmentId", -1));
        assertNotNull(Utility.getRegisteredEquipment(Utility.getDeviceTypeName(513)));
        assertEquals(Arrays.asList("637/209", "621/204", "630/200", "664/220", "640/210", "652/215"), stored(257, 259)); // those without a time first
        UserSetting user = SettingManager.getInstance().getUserSetting(app);
        assertEquals("19850412", user.getBirthday());
        assertEquals(0, user.getGender());
        // The sync screen's OK, the home tab's weight panel, its graph's ⋮ Measurements: the reading without a
        // time make the list's two tabs, side by side with their words; the second lists those readings alone
        sync.findViewById(R.id.buttonDeviceSyncConfirm).performClick();
        ActivityController<DashboardActivity> home = start(FreshProcess.nextStarted(app, 50), DashboardActivity.class);
        FreshProcess.settle();
        home.get().findViewById(R.id.tabHome).performClick(); // it opens on the devices tab
        View panels = home.get().findViewById(R.id.dashboard);
        FreshProcess.settleUntil(() -> DashboardActivityTest.find(panels, PanelWeightView.class) != null);
        DashboardActivityTest.find(panels, PanelWeightView.class).performClick();
        ActivityController<GraphActivity> graph = start(FreshProcess.nextStarted(app, 50), GraphActivity.class);
        home.pause().stop(); // a screen covered stops taking the controller's results
        FreshProcess.settle();
        // Its Week and Month tabs each draw the three days' weighings, 66.4, 64.0 and 65.2 kg, at
        // their heights on the plot (the newest alone before: the rows reached the graph newest first), the Month tab's
        // page before it the weighing a month before, 63.0 kg, and the Year tab both months' means, 65.2 and 63.0 kg (the
        // shown month's rows alone were read before); Month reads the average as 65.20 kg (6520.00 kg, with no point on
        // the plot, before). The three days lie in one month from the 3rd, 01:00 on.
        View graphWindow = graph.get().getWindow().getDecorView();
        for (int tab = 1; tab <= 3; tab++) {
            DashboardActivityTest.find(graphWindow, jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewTabs.class).getChildAt(tab).performClick();
            FreshProcess.settle();
            FreshProcess.settleUntil(() -> graph.get().findViewById(R.id.graph_progress_pb).getVisibility() != View.VISIBLE);
            StringBuilder average = new StringBuilder();
            GraphActivityTest.drawnTexts(graphWindow, average, "GraphPanelView");
            assertTrue(average.toString(), tab != 2 || average.toString().contains("|20||65.||kg|")); // the week's and year's depend on the date
            jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext axis = graph.get().mGraphView.getCurrentScreen().getDrawContext();
            java.util.Set<Integer> points = new java.util.TreeSet<>(), ats = new java.util.TreeSet<>();
            pointRows(graphWindow, points);
            for (float kg : tab == 3 ? new float[]{65.2f, 63.0f} : tab == 2 ? new float[]{66.4f, 64.0f, 65.2f, 63.0f} : new float[]{66.4f, 64.0f, 65.2f}) {
                ats.add(Math.round(axis.viewHeight - axis.bottomMargin - (kg - (float) axis.startValue) * (float) axis.pixelsPerUnit / (float) axis.valueRange));
            }
            assertTrue(tab + ": " + points + " for " + ats, ats.stream().allMatch(at -> points.stream().anyMatch(y -> Math.abs(y - at) <= 3))
                    && points.stream().allMatch(y -> ats.stream().anyMatch(at -> Math.abs(y - at) <= 3)));
        }
        // Its ⋮ Export of the default months mails the dated weighing alone (one without a time threw
        // in formatDate), every column named (five were not)
        String csv = GraphActivityTest.mailedCsv(app, GraphActivityTest.openExport(app, graph.get()));
        assertTrue(csv, csv.contains("65.2") && !csv.contains("63.7") && !csv.contains("62.1"));
        for (String column : csv.substring(0, csv.indexOf('\n')).split(",")) {
            assertTrue(csv, column.matches("\uFEFF?\"[^\"(]+(\\(.*\\))?\"\\s*"));
        }
        assertTrue(shadowOf(graph.get()).clickMenuItem(R.id.menu_item_graph_select));
        Intent listed = FreshProcess.nextStarted(app, 50);
        graph.pause().stop();
        ActivityController<MeasuredDataListActivity> listShown = start(listed, MeasuredDataListActivity.class);
        MeasuredDataListActivity measurements = listShown.get();
        ListView rows = measurements.findViewById(R.id.listViewMeasuredDataList);
        FreshProcess.settleUntil(() -> !measurements.getSupportFragmentManager().getFragments().isEmpty()); // the rows read
        View window = measurements.getWindow().getDecorView();
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(window, new File("target/measured-data-tabs.png"));
        // each row shows its reading's time apart from its value (it showed the day header's date against the value)
        java.text.SimpleDateFormat hhmm = new java.text.SimpleDateFormat("HH:mm");
        assertEquals(hhmm.format(weighed.getTime()), timeApart(rows, "65.20 kg"));
        TextView undated = measurements.findViewById(R.id.tab_month);
        assertEquals(app.getString(R.string.dm_time_unknown_reading_or_setting_not_time), undated.getText().toString());
        assertEquals("side by side", measurements.findViewById(R.id.tab_date).getTop(), undated.getTop());
        undated.performClick();
        FreshProcess.settle();
        String undatedRows = EcgRecordingActivityTest.texts(rows);
        assertTrue(undatedRows, undatedRows.contains("63.7") && undatedRows.contains("62.1") && !undatedRows.contains("65.2"));
        assertEquals("--:--", timeApart(rows, "63.70 kg"));
        // that reading tapped: its details are titled with the scale's category; its date row, which a reading
        // without a time lets be tapped, opens the edit of its date and time
        rowOf(rows, "63.70 kg").findViewById(2131361817).performClick();
        Intent tapped = FreshProcess.nextStarted(app, 50);
        leave();
        ActivityController<MeasuredDataActivity> detailsShown = start(tapped, MeasuredDataActivity.class);
        MeasuredDataActivity details = detailsShown.get();
        FreshProcess.settle();
        assertEquals(app.getString(R.string.device_category_name_03), String.valueOf(details.getSupportActionBar().getTitle()));
        ListView items = details.findViewById(2131363171);
        FreshProcess.settleUntil(() -> items.getChildCount() > 3); // the rows read
        int date = 0;
        while (!("\n" + EcgRecordingActivityTest.texts(items.getChildAt(date))).contains("\n" + app.getString(R.string.title_0866) + "\n")) {
            date++;
        }
        assertTrue("the date row can be tapped", items.getAdapter().isEnabled(date) && items.getChildAt(date).getHeight() > 0);
        // Its transfer's Date and Time rows tell when it was taken in (they told 1970/01/01 and "1970/01/01HH:mm")
        String all = EcgRecordingActivityTest.texts(items);
        java.util.regex.Matcher time = java.util.regex.Pattern.compile("\n" + app.getString(R.string.title_09ea) + "\n(\\d\\d:\\d\\d)\n").matcher(all);
        assertTrue(all, all.contains("\n" + app.getString(R.string.title_09e9) + "\n" + jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil.toDisplayDate(new java.util.Date()) + "\n") && time.find());
        assertTrue(time.group(1), time.group(1).compareTo(hhmm.format(registered)) >= 0 && time.group(1).compareTo(hhmm.format(new java.util.Date())) <= 0);
        FreshProcess.wallClock(); // the phone's clock, which the edit's picker bounds the day by, reads today
        items.performItemClick(items.getChildAt(date), date, 0);
        Intent edit = FreshProcess.nextStarted(app, 50);
        leave();
        ActivityController<MeasuredDataEditActivity> editing = start(edit, MeasuredDataEditActivity.class);
        assertTrue("its date picker", ShadowDialog.getLatestDialog() instanceof CustomDatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        // A day of the user's own, three days back, saved and confirmed: the weighing moves to that day
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        CustomDatePickerDialog onDay = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
        onDay.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        onDay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) editing.get().getSupportActionBar().getCustomView()).getChildAt(0).performClick(); // Save
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editing.get().isFinishing());
        assertEquals("it keeps its values", Arrays.asList("621/204", "630/200", "637/209", "664/220", "640/210", "652/215"), stored(257, 259));
        editing.pause().stop().destroy();
        detailsShown.resume();
        detailsShown.get().getOnBackPressedDispatcher().onBackPressed();
        detailsShown.pause().stop().destroy();
        listShown.resume();
        measurements.findViewById(R.id.tab_date).performClick();
        FreshProcess.settleUntil(() -> listed(rows).contains("63.70 kg"));
        String dated = listed(rows);
        int onDayListed = dated.indexOf(jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DateUtil.toDisplayDate(day.getTime()) + "\n");
        assertTrue(dated, onDayListed >= 0 && dated.indexOf("63.70 kg") > onDayListed);

        // Back home, the weight panel's body fat, its graph's ⋮ Measurements: each row shows its
        // date, time and body fat in % (the list closed the app as it opened: its rows' layout was empty), the reading
        // without a time on the second tab, which tapped opens its details
        listShown.pause().stop().destroy();
        graph.destroy();
        home.start().resume();
        FreshProcess.settleUntil(() -> DashboardActivityTest.find(panels, jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelSubBodyFat.class) != null);
        DashboardActivityTest.find(panels, jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelSubBodyFat.class).performClick();
        ActivityController<GraphActivity> fatGraph = start(FreshProcess.nextStarted(app, 50), GraphActivity.class);
        home.pause().stop();
        FreshProcess.settle();
        assertTrue(shadowOf(fatGraph.get()).clickMenuItem(R.id.menu_item_graph_select));
        Intent fatListed = FreshProcess.nextStarted(app, 50);
        leave();
        MeasuredDataListActivity fat = open(fatListed, MeasuredDataListActivity.class);
        ListView fatRows = fat.findViewById(R.id.listViewMeasuredDataList);
        FreshProcess.settleUntil(() -> fatRows.getChildCount() >= 4);
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(fatRows.getChildAt(0), new File("target/body-fat-list.png"));
        String newest = EcgRecordingActivityTest.texts(fatRows.getChildAt(0).findViewById(2131361817));
        assertTrue(newest, newest.startsWith(new java.text.SimpleDateFormat("MM/dd\n HH:mm\n").format(weighed.getTime()) + "21.5 %\n"));
        fat.findViewById(R.id.tab_month).performClick();
        FreshProcess.settle();
        View untimed = fatRows.getChildAt(0).findViewById(2131361817);
        assertTrue(listed(fatRows), fatRows.getChildCount() == 1 && EcgRecordingActivityTest.texts(untimed).startsWith("--\n--:--\n20.4 %\n"));
        untimed.performClick();
        Intent fatTapped = FreshProcess.nextStarted(app, 50);
        leave();
        ListView fatItems = open(fatTapped, MeasuredDataActivity.class).findViewById(2131363171);
        FreshProcess.settleUntil(() -> fatItems.getChildCount() > 3);
        String fatDetails = EcgRecordingActivityTest.texts(fatItems);
        assertTrue(fatDetails, fatDetails.contains("20.4") && !fatDetails.contains("21.5"));
    }

    /** The texts of every row of the list, shown or not. */
    private static String listed(ListView rows) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            texts.append(EcgRecordingActivityTest.texts(rows.getAdapter().getView(i, null, rows)));
        }
        return texts.toString();
    }

    /**
     * In the US area: the monitor's height step opens in feet and inches, the inch field named; a
     * height above the area's range is refused with that range, 5 ft 11 in is taken and kept.
     */
    @Test
    public void inTheUsAreaTheHeightStepTakesFeetAndInches() throws Exception {
        ShippedConfig.install(app, 2, false);
        InputMainActivity input = heightStep();
        TextView feet = input.findViewById(R.id.edittext_height), inches = input.findViewById(R.id.edittext_height1);
        TextView unit = input.findViewById(R.id.right_unit_label_height);
        assertTrue(inches.isShown() && unit.isShown() && unit.getWidth() > 0);
        assertEquals("5 3 in", feet.getText() + " " + inches.getText() + " " + unit.getText());
        feet.setText("7");
        inches.setText("5");
        input.findViewById(R.id.input_button_next).performClick();
        FreshProcess.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        String refusal = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString();
        assertTrue(refusal, refusal.contains("3ft 0in") && refusal.contains("7ft 2in"));
        ShadowDialog.getLatestDialog().dismiss();
        feet.setText("5");
        inches.setText("11");
        input.findViewById(R.id.input_button_next).performClick();
        pairingThenSync();
        // the registration keeps it with its unit, which the app's converter takes to cm (as the transfer does)
        UserSetting user = SettingManager.getInstance().getUserSetting(app);
        assertEquals(180.5f, jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil.convertHeight(user.getHeightCm(), user.getHeightUnit(), 4098), 0.01f);
    }

    /** The next case starts in a new process (BackgroundTransferTest). */
    @After
    public void tearDown() throws Exception {
        settle();
        FreshProcess.awaitAppThreads();
        jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferAlarmManager.getInstance().cancelAllAlarms(app);
        ShippedConfig.endProcess();
    }

    /** The list's row that shows that value. */
    private static View rowOf(ListView rows, String value) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(R.id.step1);
            if (shown != null && value.contentEquals(shown.getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(value + " not listed: " + EcgRecordingActivityTest.texts(rows));
    }

    /** The rows of the pixels the graph's pages paint in the line graphs' point colour. */
    static void pointRows(View view, java.util.Set<Integer> rows) {
        if (view instanceof jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage && view.getWidth() > 0) {
            android.graphics.Bitmap page = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            view.draw(new android.graphics.Canvas(page));
            for (int y = 0; y < page.getHeight(); y++) {
                for (int x = 0; x < page.getWidth(); x++) {
                    if (page.getPixel(x, y) == 0xff001d32) {
                        rows.add(y);
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pointRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /** The time of the list's row of that value, which lies apart from the value. */
    private static String timeApart(ListView rows, String value) {
        View row = rowOf(rows, value);
        TextView time = row.findViewById(R.id.dateText);
        assertTrue(time.getText() + " against " + value, time.getRight() < row.findViewById(R.id.step1).getLeft());
        return time.getText().toString();
    }

    /** The toolbar of the shown tab that holds the devices tab's add item. */
    private static MaterialToolbar devicesToolbar(View view) {
        if (view instanceof MaterialToolbar && view.isShown() && ((MaterialToolbar) view).getMenu().findItem(R.id.menu_item_08b8) != null) {
            return (MaterialToolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MaterialToolbar found = devicesToolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
