package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.StateMachine;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelBloodPressureView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.DeepLinkStartActivity;
import standin.ServerStandIns;

/** The blood pressure list shows each stored reading once, systolic over diastolic. */
@RunWith(RobolectricTestRunner.class)
public class MeasuredDataListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIns servers;

    @Before
    public void setUp() throws Exception {
        // A new process: the last test's screens, never closed, are no listeners of this test's controller.
        ShippedConfig.newProcess(app);
        // Robolectric runs no providers, so androidx.startup does not start WorkManager; MainController enqueues work.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        FreshProcess.wallClock();
    }

    /** An app whose first run is behind (ShippedConfig), started. */
    private void startedApp() throws Exception {
        ShippedConfig.startedApp(app);
        FreshProcess.restart();
        // The splash screen starts the controller before any list screen opens.
        ShippedConfig.initializeController(app);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        if (servers != null) {
            servers.stop();
        }
        FreshProcess.awaitAppThreads(); // the next test's process starts in this JVM: this one's threads end first
        FreshProcess.restart();
    }

    /** Yesterday 07:05 (128/82/64) and 21:05 (141/93/70) of that device. */
    private void storeTwoReadings(int equipment, String serial) {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -1);
        first.set(Calendar.HOUR_OF_DAY, 7);
        first.set(Calendar.MINUTE, 5);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        StoredBloodPressure.storeRows(app, equipment, serial, first, 128, 82, 64);
        Calendar second = (Calendar) first.clone();
        second.set(Calendar.HOUR_OF_DAY, 21);
        StoredBloodPressure.storeRows(app, equipment, serial, second, 141, 93, 70);
        // Their dashboard panel, as the app's manual-entry save builds it.
        StateMachine.getInstance(app).getCommonController().addPanelInfoSync2(app, equipment, serial, 1);
    }

    /** The not-deleted blood pressure rows (systolic, diastolic, pulse) of every device. */
    private ArrayList<VitalData> storedRows() {
        Condition all = new Condition(1);
        DeviceInfo device = new DeviceInfo();
        device.setIndexList(new int[]{1, 2, 3});
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        all.setDeviceList(devices);
        return VitalDataManager.getInstance(app).getVitalDataList(all);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Idles until the activity's list view holds at least `rows` rows. */
    private static ListView waitForRows(Activity activity, int listId, int rows) throws InterruptedException {
        ListView list = null;
        for (int i = 0; i < 600; i++) { // as much real time as looper time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            list = activity.findViewById(listId);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() >= rows) {
                break;
            }
        }
        assertNotNull(list);
        assertNotNull("no rows listed", list.getAdapter());
        return list;
    }

    /** Taps the row the list shows at that position where the user taps it: its tap area, drawn with the reading's values in it. */
    private static void tapRow(ListView rows, int position, String value) {
        View item = rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(2131361817);
        StringBuilder texts = new StringBuilder();
        collectTexts(item, texts);
        assertTrue(texts.toString(), texts.toString().contains(value));
        assertTrue(item.getWidth() + "x" + item.getHeight(), item.isShown() && item.getWidth() > 0 && item.getHeight() > 0);
        assertEquals("the row fills the list's width", rows.getWidth(), item.getWidth()); // rows once shrank to their texts
        TextView time = item.findViewById(R.id.date_text_line1); // the row's time, in its column
        assertTrue(time.getText() + " " + time.getWidth(), time.isShown() && time.getWidth() > 0 && time.getText().length() > 0);
        item.performClick();
    }

    private static String shown(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collectTexts(list.getAdapter().getView(i, null, list), texts);
        }
        return texts.toString();
    }

    /**
     * Details and delete: a tapped manual-entry reading (its device is in no config list) opens its
     * details, whose delete removes the whole reading.
     */
    @Test
    public void tappedReadingOpensItsDetailsWhoseDeleteRemovesIt() throws Exception {
        startedApp();
        storeTwoReadings(10000, "0000000000000000");
        ListView rows = waitForRows(openFromDashboard(), R.id.listViewMeasuredDataList, 2);

        // Newest first: row 1 is the 07:05 reading.
        tapRow(rows, 1, "128");
        MeasuredDataActivity detail = next(MeasuredDataActivity.class, FreshProcess.nextStarted(app, 30));
        ListView items = waitForRows(detail, 2131363171, 3);
        String details = shown(items);
        // The tapped reading's time, device and values, not the other reading's.
        assertTrue(details, details.contains("07:05") && details.contains("OGSC"));
        assertTrue(details, details.contains("128") && details.contains("82") && details.contains("64"));
        assertFalse(details, details.contains("21:05") || details.contains("141"));
        // A manual entry's time cannot be edited: its time row is no tap target.
        assertFalse(items.getAdapter().isEnabled(timeRow(items, "07:05")));

        // The row before the last of the screen's own rows deletes the reading, after a confirmation; it is on the
        // screen, as the note rows with no note take no height (their empty lines once pushed it off).
        FreshProcess.settle();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).findViewById(R.id.dlg_meas_note) != null) {
                assertEquals("a note row without a note", 0, items.getChildAt(i).getHeight());
            }
        }
        int delete = items.getAdapter().getCount() - items.getFooterViewsCount() - 2;
        View deleteRow = items.getChildAt(delete - items.getFirstVisiblePosition());
        assertTrue("the delete row is off the screen", deleteRow != null && deleteRow.getBottom() <= items.getHeight());
        items.performItemClick(deleteRow, delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 600 && !detail.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        assertTrue(detail.isFinishing());
        assertEquals(1, shadowOf(detail).getResultCode());
        StringBuilder left = new StringBuilder();
        for (VitalData data : storedRows()) {
            left.append(data.getMeasurement()).append(' ');
        }
        assertEquals("only the other reading is left", "141 93 70", sortedValues(left.toString()));
    }

    /** The screen the user is on; the next one opened pauses it, as the system does. */
    private ActivityController<? extends Activity> shown;

    /** Opens the started screen (the one the user's tap asked for) over the one shown, which pauses. */
    private <T extends Activity> T next(Class<T> type, Intent started) {
        assertNotNull("nothing started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        if (shown != null) {
            shown.pause();
        }
        shown = Robolectric.buildActivity(type, started).setup();
        return type.cast(shown.get());
    }

    /** The week graph through the dashboard's in-app graph link (flow 90), then its measurement menu (flow 8). */
    private MeasuredDataListActivity openFromDashboard() throws Exception {
        String scheme = shadowOf(app.getPackageManager()).getIntentFiltersForActivity(
                new ComponentName(app, DeepLinkStartActivity.class)).get(0).getDataScheme(0);
        next(DashboardActivity.class, new Intent(app, DashboardActivity.class).putExtra("flow_id", 90)
                .setData(Uri.parse(scheme + "://graph?index=1&period=1")));
        Intent graph = FreshProcess.nextStarted(app, 30);
        while (graph != null && !GraphActivity.class.getName().equals(graph.getComponent().getClassName())) {
            graph = FreshProcess.nextStarted(app, 30);
        }
        GraphActivity activity = next(GraphActivity.class, graph);
        FreshProcess.settle();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_graph_select));
        return next(MeasuredDataListActivity.class, FreshProcess.nextStarted(app, 30));
    }

    /** From the dashboard: the graph's measurement menu lists both readings, a tapped one's details, and its value row. */
    @Test
    public void graphMenuListsReadingsAndAValueRowListsThatValue() throws Exception {
        startedApp();
        StoredBloodPressure.store(app, 2, 141, 93, 70);
        StoredBloodPressure.store(app, 1, 128, 82, 64);
        ListView rows = waitForRows(openFromDashboard(), R.id.listViewMeasuredDataList, 2);
        String listed = shown(rows);
        assertTrue(listed, listed.contains("141") && listed.contains("93") && listed.contains("128") && listed.contains("82"));
        // the list's "How to use" opens its how-to page
        android.view.MenuItem howTo = shadowOf(shown.get()).getOptionsMenu().findItem(R.id.linkTutorial);
        assertTrue(howTo.isVisible());
        assertEquals("How to use", howTo.getTitle().toString());
        shadowOf(shown.get()).clickMenuItem(R.id.linkTutorial);
        FreshProcess.settle();
        DashboardActivityTest.readTutorialAndClose((BaseActivity) shown.get(), "MeasuredDataListTutorial", "How to use");
        assertEquals("each reading is one row", listed.indexOf("128"), listed.lastIndexOf("128"));

        // Newest first: row 0 is the 128/82 reading.
        tapRow(rows, 0, "128");
        MeasuredDataActivity detail = next(MeasuredDataActivity.class, FreshProcess.nextStarted(app, 30));
        ListView items = waitForRows(detail, 2131363171, 3);
        FreshProcess.settle();
        // The rows' labels (index names) and the date with no placeholder after it.
        String details = shown(items);
        assertTrue(details, details.contains("Systolic/Diastolic|") && details.contains("|Pulse|") && !details.contains("--"));
        int systolic = 0;
        while (!rowText(items, systolic).contains("128")) {
            systolic++;
        }
        items.performItemClick(items.getAdapter().getView(systolic, null, items), systolic, 0);
        MeasuredDataDetailListActivity values = next(MeasuredDataDetailListActivity.class, FreshProcess.nextStarted(app, 30));
        // The tapped reading's stored values at its time, not the other reading's.
        String values2 = shown(waitForRows(values, R.id.listview, 1));
        // the reading's date above its values
        TextView date = values.findViewById(R.id.list_datatime_text);
        int[] dateAt = new int[2], listAt = new int[2];
        date.getLocationOnScreen(dateAt);
        values.findViewById(R.id.listview).getLocationOnScreen(listAt);
        assertTrue(date.isShown() && date.getText().length() > 0 && dateAt[1] + date.getHeight() <= listAt[1]);
        assertTrue(values2, values2.contains("82") && !values2.contains("93"));
    }

    /**
     * From the dashboard: a camera-entry reading's details show its values; its time row (the rows the details
     * let be tapped: OCR serial) opens its edit, where a time later today is refused and an earlier one moves the
     * reading with its values and its time zone.
     */
    @Test
    public void detailsTimeRowOfACameraReadingMovesItsTimeAndRefusesALaterOne() throws Exception {
        startedApp();
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.MINUTE, -2);
        taken.set(Calendar.SECOND, 0);
        taken.set(Calendar.MILLISECOND, 0);
        // The camera-entry monitor OC-1 (0x0102) registered from its confirmation screen gets the serial "OCR".
        ShippedConfig.installDeviceGuides(app, 1);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Robolectric.buildActivity(RegistDeviceConfirmActivity.class, new Intent(app, RegistDeviceConfirmActivity.class)
                .putExtra("flow_id", 20).putExtra("device_id", 0x0102)).setup().get().findViewById(R.id.button_ok).performClick();
        assertEquals(DeviceSyncActivity.class.getName(), FreshProcess.nextStarted(app, 100).getComponent().getClassName());
        // A reading as its camera entry stores it; the dashboard's blood pressure panel is the manual entry's.
        StoredBloodPressure.storeRows(app, 0x0102, "OCR", taken, 128, 82, 64);
        StateMachine.getInstance(app).getCommonController().addPanelInfoSync2(app, 10000, "0000000000000000", 1);
        ListView rows = waitForRows(openFromDashboard(), R.id.listViewMeasuredDataList, 1);
        ActivityController<? extends Activity> list = shown;
        tapRow(rows, 0, "128");
        MeasuredDataActivity detail = next(MeasuredDataActivity.class, FreshProcess.nextStarted(app, 30));
        ActivityController<? extends Activity> details = shown;
        ListView items = waitForRows(detail, 2131363171, 3);
        FreshProcess.settle();
        String shownValues = shown(items);
        assertTrue(shownValues, shownValues.contains("128") && shownValues.contains("82") && shownValues.contains("64"));
        int time = timeRow(items, new java.text.SimpleDateFormat("HH:mm").format(taken.getTime()));
        assertTrue("the time row can be tapped", items.getAdapter().isEnabled(time));
        items.performItemClick(items.getAdapter().getView(time, null, items), time, 0);
        MeasuredDataEditActivity edit = next(MeasuredDataEditActivity.class, FreshProcess.nextStarted(app, 30));

        setTime(edit, 23, 59); // later today: refused
        assertFalse(edit.isFinishing());
        assertEquals(app.getString(R.string.STRING_ERROR_FUTURE_TIME), text(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        // Earlier in its hour: HH:00 (HH:01 for a reading taken at HH:00).
        int hour = taken.get(Calendar.HOUR_OF_DAY);
        int minute = taken.get(Calendar.MINUTE) == 0 ? 1 : 0;
        setTime(edit, hour, minute);
        assertTrue(edit.isFinishing());
        StringBuilder values = new StringBuilder();
        for (VitalData row : storedRows()) {
            assertEquals(hour * 100 + minute, row.getStartDateLocal() / 100 % 10000);
            assertEquals("the reading keeps its time zone", taken.getTimeZone().getID(), row.getTimeZone());
            values.append(row.getMeasurement()).append(' ');
        }
        assertEquals("the reading keeps its values", "128 82 64", sortedValues(values.toString()));
        // Back on the details, back again to the list, which reads the readings again: the reading at its new time.
        shown.pause().stop().destroy();
        details.resume();
        detail.getOnBackPressedDispatcher().onBackPressed();
        details.pause().stop().destroy();
        list.resume();
        String moved = String.format("%02d:%02d", hour, minute);
        for (int i = 0; i < 600 && !shown(rows).contains(moved); i++) { // as much real time as looper time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(shown(rows), shown(rows).contains(moved));
    }

    /** The row of the details list that shows the time of day of the reading. */
    private static int timeRow(ListView items, String hhmm) {
        int time = 0;
        while (!rowText(items, time).contains(hhmm)) {
            time++;
        }
        return time;
    }

    private static String text(android.app.Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString().replace("|", "").replace(dialog.getContext().getString(R.string.STRING_GLOBAL_DYNAMIC_OK_TEXT), "");
    }

    /** The edit screen's time row, its picker set to that time, then save. */
    private static void setTime(MeasuredDataEditActivity edit, int hour, int minute) {
        ListView list = edit.findViewById(R.id.tableList);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker clock = picker.findViewById(R.id.timePicker);
        clock.setHour(hour);
        clock.setMinute(minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Save, a word on the action bar.
        TextView save = (TextView) ((ViewGroup) edit.getSupportActionBar().getCustomView()).getChildAt(0);
        assertEquals(edit.getString(R.string.dm_save), save.getText().toString());
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(ListView list, int row) {
        StringBuilder text = new StringBuilder();
        collectTexts(list.getAdapter().getView(row, null, list), text);
        return text.toString();
    }

    private static String sortedValues(String values) {
        String[] parts = values.trim().split(" ");
        java.util.Arrays.sort(parts, (a, b) -> Long.compare(Long.parseLong(b), Long.parseLong(a)));
        return String.join(" ", parts);
    }

    /**
     * For a user with no reading yet (no measurement table stands): the dashboard's blood pressure panel, its
     * graph's ⋮ Measurements tells that there is no data (it once showed a bare title); the user types two readings on
     * the + (a pulse of 181 refused, then 64; the second dated a day earlier), and the same list shows both with its
     * units; after ten more, a day apart (more rows than fit), the units stay on the screen, also at the last row.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the list drawn with its texts
    public void userWithoutReadingsIsToldThereIsNoDataThenSeesTheTypedReadings() throws Exception {
        // A fresh install's first run (FirstRunWalkTest), with no device at hand: the dashboard with the manual entry's panel.
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1");
        servers = ServerStandIns.start(new File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
        UserConsentActivity consent = FirstRunWalkTest.walkToConsent(app);
        ((RecyclerView) consent.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.consent_list_checkBox).performClick();
        consent.findViewById(R.id.agrre_bt).performClick();
        FirstRunWalkTest.open(FirstRunWalkTest.nextStarted(app), DevicePossessionActivity.class).findViewById(R.id.negative_button).performClick();
        Intent home = FirstRunWalkTest.nextStarted(app);
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, home).setup();
        shown = dashboard;
        MeasuredDataListActivity list = openFromPanel(dashboard);
        // the graph behind may show its own dialog first: wait for the list's
        FreshProcess.settleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() instanceof MeasuredDataListActivity);
        assertNotNull("no message, no rows", ShadowDialog.getLatestDialog());
        assertEquals("the list tells it", list, ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        assertEquals("There is no data to show.", text(ShadowDialog.getLatestDialog()));
        // the list's no-data bubble stays hidden (the code shows it for level readings only): no blank view in its place
        assertFalse("a blank no-data view shown", list.findViewById(R.id.noDataView).isShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());

        ManualInputActivity manual = plus(dashboard);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // maker: other
        save(manual, "128", "82", "181");
        assertFalse("a pulse of 181 is refused", manual.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        save(manual, "128", "82", "64");
        assertTrue(manual.isFinishing());
        enterDaysBefore(dashboard, 1, "141", "93", "70");

        list = openFromPanel(dashboard);
        ListView rows = waitForRows(list, R.id.listViewMeasuredDataList, 2);
        String listed = shown(rows);
        assertTrue(listed, listed.contains("128") && listed.contains("82") && listed.contains("141") && listed.contains("93"));
        FreshProcess.settle();
        // the list's units part on the screen (a blank view once pushed it off the window's bottom)
        unitsShown(list);

        // ten more readings, a day apart: more rows than fit; the units stay on the screen, also at the last row
        for (int days = 2; days <= 11; days++) {
            enterDaysBefore(dashboard, days, "13" + (days % 10), "85", "66");
        }
        list = openFromPanel(dashboard);
        rows = waitForRows(list, R.id.listViewMeasuredDataList, 12);
        FreshProcess.settle();
        assertTrue("all rows fit: nothing to scroll", rows.getLastVisiblePosition() < rows.getCount() - 1);
        unitsShown(list);
        rows.setSelection(rows.getCount() - 1);
        FreshProcess.settle();
        View last = rows.getChildAt(rows.getChildCount() - 1);
        assertTrue("the last row " + last.getBottom() + " in a list " + rows.getHeight() + " high",
                rows.getLastVisiblePosition() == rows.getCount() - 1 && last.getHeight() > 0 && last.getBottom() <= rows.getHeight());
        // each row's date and time apart from its values, all readable
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(list.getWindow().getDecorView(), new File("target/measured-data-list.png"));
        unitsShown(list);
    }

    /** The list's units labels, each shown with a height inside the window. */
    private static void unitsShown(Activity list) {
        View window = list.getWindow().getDecorView();
        for (String unit : new String[]{"mmHg", "bpm"}) {
            ArrayList<View> found = new ArrayList<>();
            window.findViewsWithText(found, unit, View.FIND_VIEWS_WITH_TEXT);
            assertFalse(unit + " not on the list", found.isEmpty());
            View label = found.get(0);
            int[] at = new int[2];
            label.getLocationInWindow(at);
            assertTrue(unit + " " + label.getWidth() + "x" + label.getHeight() + " at " + at[1],
                    label.isShown() && label.getHeight() > 0 && at[1] + label.getHeight() <= window.getHeight());
        }
    }

    /** The dashboard's blood pressure panel tapped, then its graph's ⋮ Measurements: the list it opens. */
    private MeasuredDataListActivity openFromPanel(ActivityController<DashboardActivity> dashboard) throws Exception {
        backTo(dashboard);
        View home = dashboard.get().findViewById(R.id.dashboard);
        FreshProcess.settleUntil(() -> DashboardActivityTest.find(home, PanelBloodPressureView.class) != null); // made on the app's thread
        DashboardActivityTest.find(home, PanelBloodPressureView.class).performClick();
        GraphActivity graph = next(GraphActivity.class, FreshProcess.nextStarted(app, 30));
        graphScreen = shown;
        FreshProcess.settle();
        assertTrue(shadowOf(graph).clickMenuItem(R.id.menu_item_graph_select));
        return next(MeasuredDataListActivity.class, FreshProcess.nextStarted(app, 30));
    }

    private ActivityController<? extends Activity> graphScreen;

    /** The screens over the dashboard closed (the list, the graph under it), as Back closes them; the dashboard shown. */
    private void backTo(ActivityController<DashboardActivity> dashboard) throws Exception {
        if (shown != dashboard) {
            shown.pause().stop().destroy();
            if (graphScreen != null) {
                graphScreen.stop().destroy();
                graphScreen = null;
            }
            dashboard.resume();
            shown = dashboard;
        }
        FreshProcess.settle();
        shadowOf(app).clearNextStartedActivities();
    }

    /** The dashboard's + tapped: the manual entry screen it opens. */
    private ManualInputActivity plus(ActivityController<DashboardActivity> dashboard) throws Exception {
        backTo(dashboard);
        dashboard.get().findViewById(R.id.main_fab_button).performClick();
        return next(ManualInputActivity.class, FreshProcess.nextStarted(app, 20));
    }

    /** The dashboard's +, the entry's date set that many days back, the values typed and saved. */
    private void enterDaysBefore(ActivityController<DashboardActivity> dashboard, int days, String... values) throws Exception {
        ManualInputActivity manual = plus(dashboard);
        ListView fields = manual.findViewById(R.id.lv_manual_input_list);
        fields.performItemClick(fields.getAdapter().getView(0, null, fields), 0, 0); // its date
        shadowOf(Looper.getMainLooper()).idle();
        CustomDatePickerDialog picker = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(manual, values);
        assertTrue(manual.isFinishing());
    }

    /** Systolic, diastolic and pulse typed on the manual entry screen, then its save. */
    private static void save(ManualInputActivity manual, String... values) throws InterruptedException {
        ListView fields = manual.findViewById(R.id.lv_manual_input_list);
        for (int i = 0; i < values.length; i++) {
            ((TextView) fields.getAdapter().getView(i + 2, null, fields).findViewById(R.id.manual_input_list_edit_label)).setText(values[i]);
        }
        FreshProcess.wallClock();
        manual.findViewById(R.id.btn_save).performClick();
        FreshProcess.settle();
    }
}
