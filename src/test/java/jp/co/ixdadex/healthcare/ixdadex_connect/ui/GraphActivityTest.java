package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import android.widget.TextView;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelBloodPressureView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.TargetValueSettingItems;

/** A tap on the dashboard's panel opens the blood pressure graph of the week with the stored readings and its how-to. */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    @Test
    public void weekGraphPlotsTwoStoredReadings() throws Exception {
        // Both within the shown week (the week that holds now).
        StoredBloodPressure.store(app, 1, 131, 85, 70);
        StoredBloodPressure.store(app, 0, 128, 82, 64);

        // The user taps the dashboard's blood pressure panel.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        tapPanel(dashboard);
        Intent graph = FreshProcess.nextStarted(app, 30);
        assertNotNull(graph);
        assertEquals(GraphActivity.class.getName(), graph.getComponent().getClassName());

        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class, graph).setup().get();
        FreshProcess.settle();
        GraphData plotted = graphView(activity).getGraphData();
        assertTrue(plotted.ready);
        // The Y axis (the region's graph setting for mmHg) spans the readings, so their bars are drawn.
        float[] axis = graphView(activity).getDrawPoint();
        assertTrue(java.util.Arrays.toString(axis), axis[1] <= 82 && axis[0] >= 131);
        // Newest first: one high/low bar (systolic over diastolic) per reading, and the pulse line.
        assertEquals(2, plotted.subDataList.size());
        assertEquals(128, ((GraphDataContainer) plotted.subDataList.get(0)).highValue);
        assertEquals(82, ((GraphDataContainer) plotted.subDataList.get(0)).lowValue);
        assertEquals(131, ((GraphDataContainer) plotted.subDataList.get(1)).highValue);
        assertEquals(85, ((GraphDataContainer) plotted.subDataList.get(1)).lowValue);
        assertEquals(2, plotted.dataList.size());
        // The pages draw the pulse line against its own axis: (70 + 64) / 2 lies on the page.
        jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext axis2 = graphView(activity).getCurrentScreen().getDrawContext();
        float pulseY = axis2.viewHeight - axis2.bottomMargin - (67 - (float) axis2.rangeMin) * (float) axis2.pixelsPerUnit / (float) axis2.rangeMax;
        assertTrue(pulseY + " of " + axis2.viewHeight, pulseY > 0 && pulseY < axis2.viewHeight);
        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Measurements", menu.findItem(R.id.menu_item_graph_select).getTitle().toString());
        assertEquals("Export", menu.findItem(R.id.menu_item_export).getTitle().toString());
        // its "How to read the graph" opens the graph's how-to page
        assertTrue(menu.findItem(R.id.menu_item_view_screen).isVisible());
        assertEquals("How to read the graph", menu.findItem(R.id.menu_item_view_screen).getTitle().toString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_view_screen));
        FreshProcess.settle();
        DashboardActivityTest.readTutorialAndClose(activity, "GraphTutorial", "How to read the graph");
        // The panel over the graph shows the week's pulse average, (70 + 64) / 2.
        StringBuilder panels = new StringBuilder();
        drawnTexts(activity.getWindow().getDecorView(), panels, "GraphPanelView");
        assertTrue(panels.toString(), panels.toString().contains("|67|"));
    }

    /** Once the graph is shown, a drag moves its pages. */
    @Test
    public void shownGraphMovesWhenDragged() throws Exception {
        StoredBloodPressure.store(app, 1, 131, 85, 70);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        tapPanel(dashboard);
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class, FreshProcess.nextStarted(app, 30)).setup().get();
        FreshProcess.settle();
        graphView(activity);
        androidx.recyclerview.widget.RecyclerView pages = DashboardActivityTest.find(
                activity.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        int before = pages.computeHorizontalScrollOffset();
        long t = android.os.SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int x = 120; x <= 400; x += 20) {
            pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x, android.view.MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 420, android.view.MotionEvent.ACTION_UP, 400, 50, 0));
        FreshProcess.settle();
        assertTrue(before + " -> " + pages.computeHorizontalScrollOffset(), pages.computeHorizontalScrollOffset() != before);
    }

    /** The shown graph refreshed and the screen stopped before the refresh's posted redraw runs: no crash. */
    @Test
    public void graphStoppedBeforeItsRefreshRedrawsCloses() throws Exception {
        StoredBloodPressure.store(app, 1, 131, 85, 70);
        ActivityController<GraphActivity> graph = openGraph(Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup());
        graphView(graph.get()).getCurrentScreen().refresh();
        graph.pause().stop();
        FreshProcess.settle();
        graph.destroy();
    }

    /** Sunday, picked as the first day of the week in the app settings, starts the graph's week. */
    @Test
    public void weekGraphStartsOnTheFirstDayPickedInAppSettings() throws Exception {
        StoredBloodPressure.store(app, 0, 128, 82, 64);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.tapOthersRow(app, dashboard, jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems.APPSETTING);
        android.widget.ListView list = dashboard.findViewById(R.id.app_setting_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems.FIRST_DAY.getId()) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            }
        }
        android.app.AlertDialog days = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sunday", days.getListView().getAdapter().getItem(0).toString());
        shadowOf(days).clickOnItem(0);
        assertEquals(1, SettingManager.getInstance().getAppSetting(app).getFirstDayOfWeek());
        dashboard.findViewById(R.id.tabHome).performClick();
        FreshProcess.settle();

        tapPanel(dashboard);
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, FreshProcess.nextStarted(app, 30)).setup().get();
        FreshProcess.settle();
        java.util.Calendar start = graphView(graph).getTimeMng().getWeekStart();
        assertEquals(java.util.Calendar.SUNDAY, start.get(java.util.Calendar.DAY_OF_WEEK));
        long daysIn = (System.currentTimeMillis() - start.getTimeInMillis()) / 86_400_000L; // the week that holds now
        assertTrue(start.getTime() + " to now", daysIn >= 0 && daysIn < 7);
    }

    /**
     * From the dashboard: panel, graph, ⋮ Export, Allow; the start month's dialog (drawn, its Cancel and OK
     * readable) set to this month and the end month's kept: the mail app gets this month's reading, not last month's.
     */
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the dialogs drawn
    @Test
    public void exportOfThePickedMonthsFromTheGraph() throws Exception {
        java.util.Calendar now = java.util.Calendar.getInstance();
        StoredBloodPressure.store(app, 24 * now.get(java.util.Calendar.DAY_OF_MONTH) + 1, 131, 85, 70); // last month
        StoredBloodPressure.store(app, 0, 128, 82, 64);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        tapPanel(dashboard);
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, FreshProcess.nextStarted(app, 30)).setup().get();
        FreshProcess.settle();
        ExportDataSettingActivity export = openExport(app, graph);
        int[] rows = {R.id.start_date_Layout, R.id.end_date_Layout};
        for (int i = 0; i < rows.length; i++) {
            jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.touch(export.findViewById(rows[i]));
            CustomDatePickerDialog month = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
            jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(month.getWindow().getDecorView(), new java.io.File("target/export-date-" + i + ".png"));
            month.getDatePicker().updateDate(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), 1);
            jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.touch(month.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        }
        assertEquals(((TextView) export.findViewById(R.id.end_date)).getText(), ((TextView) export.findViewById(R.id.start_date)).getText());
        String csv = mailedCsv(app, export);
        assertTrue(csv, csv.contains("\"128\",\"82\",\"64\"") && !csv.contains("\"131\""));
    }

    /** The graph's ⋮ Export and the confirmation's Allow, a mail app installed: the export screen. */
    static ExportDataSettingActivity openExport(Application app, GraphActivity graph) throws Exception {
        android.content.pm.ResolveInfo mailApp = new android.content.pm.ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/*"), mailApp);
        assertTrue(shadowOf(graph).clickMenuItem(R.id.menu_item_export));
        ExportDataConfirmActivity confirm = Robolectric.buildActivity(ExportDataConfirmActivity.class, FreshProcess.nextStarted(app, 30)).setup().get();
        confirm.findViewById(R.id.allow_button).performClick();
        ExportDataSettingActivity export = Robolectric.buildActivity(ExportDataSettingActivity.class, FreshProcess.nextStarted(app, 30)).setup().get();
        FreshProcess.settle();
        return export;
    }

    /** The export screen's "Export as CSV" tapped: the CSV the mail app is handed. */
    static String mailedCsv(Application app, ExportDataSettingActivity export) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        export.findViewById(R.id.output).performClick();
        Intent mail = FreshProcess.nextStarted(app, 100);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        return new java.util.Scanner(app.getContentResolver().openInputStream(
                (android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)), "UTF-8").useDelimiter("\\A").next();
    }

    /** The texts the graph's views of the given class (its panels, its canvas) draw, each between bars. */
    static void drawnTexts(View view, StringBuilder texts, String drawing) {
        if (view.getClass().getSimpleName().equals(drawing) && view.getWidth() > 0) {
            view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                    texts.append('|').append(text).append('|');
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawnTexts(((ViewGroup) view).getChildAt(i), texts, drawing);
            }
        }
    }

    /**
     * With two monitors registered, the graph's settings menu opens its screen (drawn: the devices' note whole,
     * the targets' hint as dark as that note), where a Y axis with its minimum
     * over its maximum is refused; the widest axis, with the first monitor ticked, is saved and drawn, and after a
     * restart the screen still shows the first monitor ticked and the second not.
     */
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the settings drawn
    @org.robolectric.annotation.Config(qualifiers = "h800dp") // a taller screen, which shows them whole
    @Test
    public void yAxisMinimumOverMaximumIsRefusedAndAGoodOneDrawn() throws Exception {
        // Two registered blood pressure monitors (0x0101), as their pairing stores them: input type and model.
        Bundle users = monitorUsers();
        assertEquals(0, jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager.getInstance(app).registerEquipment(0x0101, "SERIAL01", users));
        assertEquals(0, jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager.getInstance(app).registerEquipment(0x0101, "SERIAL02", users));
        StoredBloodPressure.store(app, 0, 128, 82, 64);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup();
        FreshProcess.settle();
        tapPanel(dashboard.get());
        dashboard.pause();
        ActivityController<GraphActivity> graph = Robolectric.buildActivity(GraphActivity.class, FreshProcess.nextStarted(app, 30)).setup();
        FreshProcess.settle();
        float[] before = graphView(graph.get()).getDrawPoint();
        assertTrue(shadowOf(graph.get()).clickMenuItem(R.id.menu_item_settings));
        Intent open = FreshProcess.nextStarted(app, 30);
        assertEquals(GraphSettingActivity.class.getName(), open.getComponent().getClassName());
        graph.pause();
        GraphSettingActivity settings = Robolectric.buildActivity(GraphSettingActivity.class, open).setup().get();
        FreshProcess.settle();
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(settings.getWindow().getDecorView(), new java.io.File("target/graph-settings.png"));
        android.widget.ListView devices = settings.findViewById(R.id.list_equipments); // both monitors' rows shown whole
        assertEquals(2, devices.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(devices.getChildAt(i).getBottom() + " in " + devices.getHeight(), devices.getChildAt(i).isShown()
                    && devices.getChildAt(i).getHeight() > 0 && devices.getChildAt(i).getBottom() <= devices.getHeight());
        }
        TextView note = settings.findViewById(R.id.graph_setting_select_equipments); // beside "Devices (Blood pressure)", whole in its row
        assertEquals("Choose the devices whose Blood pressure data the graph shows.", note.getText().toString());
        assertTrue(note.getLayout().getHeight() + " in " + note.getHeight(), note.getLayout().getHeight() <= note.getHeight());
        android.widget.ListView goals = settings.findViewById(R.id.graph_active_target);
        TextView hint = goals.getChildAt(goals.getChildCount() - 1).findViewById(R.id.text); // the targets' hint, under them
        assertEquals("Set your targets.", hint.getText().toString());
        int grey = androidx.core.graphics.ColorUtils.compositeColors(note.getCurrentTextColor(), android.graphics.Color.WHITE);
        assertTrue("the hint as dark as the note, in the theme's grey for such words", androidx.core.graphics.ColorUtils.calculateContrast(
                hint.getCurrentTextColor(), android.graphics.Color.WHITE) >= androidx.core.graphics.ColorUtils.calculateContrast(grey, android.graphics.Color.WHITE));
        for (int id : new int[] {R.id.graph_setting_switch_term, R.id.graph_switch_active_target}) { // hidden, or a word
            TextView sw = settings.findViewById(id);
            assertTrue(!sw.isShown() || sw.getText().length() > 0);
        }

        pick(settings, R.id.layout_graph_setting_vertical_axis_max, 0); // the lowest maximum
        pick(settings, R.id.layout_graph_setting_vertical_axis_min, -1); // the highest minimum
        settings.getOnBackPressedDispatcher().onBackPressed();
        assertFalse("a minimum over the maximum is refused", settings.isFinishing());
        assertEquals(app.getString(R.string.str_item_range_incorrect), text(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        pick(settings, R.id.layout_graph_setting_vertical_axis_max, -1); // the highest maximum
        pick(settings, R.id.layout_graph_setting_vertical_axis_min, 0); // the lowest minimum
        assertTrue(text(devices), text(devices).contains("Blood pressure monitor"));
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        float max = shownValue(settings, R.id.text_data_max_graph); // 280 mmHg
        float min = shownValue(settings, R.id.text_data_min_graph);
        settings.getOnBackPressedDispatcher().onBackPressed();
        assertTrue("saved", settings.isFinishing());
        graph.resume();
        FreshProcess.settle();
        float[] axis = graphView(graph.get()).getDrawPoint();
        assertEquals(min, axis[1], 0.01);
        // The top grid line is the last whole step (50 mmHg) under the maximum: 250, over the default scale's.
        assertTrue(java.util.Arrays.toString(axis) + " " + java.util.Arrays.toString(before), axis[0] <= max && axis[0] > max - 50 && axis[0] > before[0]);

        ShippedConfig.newProcess(app); // the app's process ends and starts again
        ShippedConfig.initializeController(app);
        graph = openGraph(Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup());
        assertTrue(shadowOf(graph.get()).clickMenuItem(R.id.menu_item_settings));
        settings = Robolectric.buildActivity(GraphSettingActivity.class, FreshProcess.nextStarted(app, 30)).setup().get();
        FreshProcess.settle();
        devices = settings.findViewById(R.id.list_equipments);
        assertEquals(2, devices.getCount());
        assertTrue("first monitor still ticked", devices.isItemChecked(0)); // before the GraphInfo change: neither
        assertFalse("second monitor still unticked", devices.isItemChecked(1));
    }

    /**
     * With two monitors: the panel's second tap asks which monitors the graph shows (both shown whole, ticked);
     * the second unticked and Save: the graph opens with the first one's reading, the panel opens the graph
     * directly after, also after a restart, its settings keeping the choice (the notice crashed, and came back after
     * its Save before).
     */
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the notice drawn
    @Test
    public void twoMonitorsPickedOnTheNoticeAreDrawnAndTheNoticeDoesNotComeBack() throws Exception {
        Bundle users = monitorUsers();
        java.util.Calendar taken = java.util.Calendar.getInstance();
        taken.add(java.util.Calendar.HOUR_OF_DAY, -1);
        for (String serial : new String[] {"SERIAL01", "SERIAL02"}) {
            assertEquals(0, jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager.getInstance(app).registerEquipment(0x0101, serial, users));
            StoredBloodPressure.storeRows(app, 0x0101, serial, taken, serial.endsWith("1") ? 128 : 150, serial.endsWith("1") ? 82 : 95, 64);
        }
        StoredBloodPressure.store(app, 2, 120, 80, 60); // the panel
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup();
        openedByPanel(dashboard, GraphActivity.class).get().getOnBackPressedDispatcher().onBackPressed(); // the first tap
        dashboard.resume();
        GraphSettingNoticeActivity notice = openedByPanel(dashboard, GraphSettingNoticeActivity.class).get();
        android.widget.ListView monitors = notice.findViewById(R.id.graph_setting_equipment_listview);
        FreshProcess.settleUntil(() -> monitors.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = monitors.getChildAt(i);
            assertTrue(text(monitors), row.isShown() && row.getHeight() > 0 && row.getBottom() <= monitors.getHeight() && monitors.isItemChecked(i));
        }
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(notice.getWindow().getDecorView(), new java.io.File("target/graph-setting-notice.png"));
        monitors.performItemClick(monitors.getChildAt(1), 1, 1);
        TextView save = (TextView) ((ViewGroup) notice.getSupportActionBar().getCustomView()).getChildAt(0);
        assertEquals("Save", save.getText().toString());
        save.performClick();
        assertTrue(notice.isFinishing());
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, FreshProcess.nextStarted(app, 30)).setup().get();
        FreshProcess.settle();
        GraphData plotted = graphView(graph).getGraphData();
        assertTrue(plotted.subDataList.stream().anyMatch(bar -> ((GraphDataContainer) bar).highValue == 128)); // the first's
        for (int restart = 0; restart < 2; restart++) {
            if (restart == 1) { // the app's process ends and starts again
                ShippedConfig.newProcess(app);
                ShippedConfig.initializeController(app);
            }
            graph = openedByPanel(Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup(), GraphActivity.class).get();
        }
        assertTrue(shadowOf(graph).clickMenuItem(R.id.menu_item_settings)); // the choice kept
        GraphSettingActivity settings = Robolectric.buildActivity(GraphSettingActivity.class, FreshProcess.nextStarted(app, 30)).setup().get();
        FreshProcess.settle();
        android.widget.ListView devices = settings.findViewById(R.id.list_equipments);
        assertTrue(text(devices), devices.isItemChecked(0) && !devices.isItemChecked(1));
    }

    /**
     * Without a device: after a reading typed on the dashboard's + (manual entry), the graph's settings list no
     * devices and show every target row; a diastolic target over the systolic one is refused, then 140/90 and the
     * highest axis maximum are saved with Back and drawn, also after the app restarts.
     */
    @Test
    public void userWithoutADeviceSetsTargetsAndAxisOnTheGraphSettings() throws Exception {
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup();
        FreshProcess.settle();
        shadowOf(app).clearNextStartedActivities();
        dashboard.get().findViewById(R.id.main_fab_button).performClick();
        ManualInputActivity manual = Robolectric.buildActivity(ManualInputActivity.class, FreshProcess.nextStarted(app, 20)).setup().get();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick(); // maker: other
        android.widget.ListView fields = manual.findViewById(R.id.lv_manual_input_list);
        String[] typed = {"128", "82", "64"};
        for (int i = 0; i < typed.length; i++) {
            ((TextView) fields.getAdapter().getView(i + 2, null, fields).findViewById(R.id.manual_input_list_edit_label)).setText(typed[i]);
        }
        FreshProcess.wallClock();
        manual.findViewById(R.id.btn_save).performClick();
        FreshProcess.settle();
        assertTrue(manual.isFinishing());

        ActivityController<GraphActivity> graph = openGraph(dashboard);
        float[] before = graphView(graph.get()).getDrawPoint();
        assertTrue(shadowOf(graph.get()).clickMenuItem(R.id.menu_item_settings));
        Intent open = FreshProcess.nextStarted(app, 30);
        graph.pause();
        GraphSettingActivity settings = Robolectric.buildActivity(GraphSettingActivity.class, open).setup().get();
        FreshProcess.settle();
        assertFalse("no device list", settings.findViewById(R.id.layout_graph_setting_equipments).isShown());
        android.widget.ListView targets = settings.findViewById(R.id.graph_active_target);
        // Each row is laid out in the list: headings, systolic and diastolic, the nighttime ones, the description.
        assertEquals(7, targets.getChildCount());
        target(targets, TargetValueSettingItems.TARGET_BP_SETTING_DIA_VALUE, "max");
        pick(settings, R.id.layout_graph_setting_vertical_axis_max, -1);
        settings.getOnBackPressedDispatcher().onBackPressed();
        assertFalse("a diastolic target over the systolic one is refused", settings.isFinishing());
        assertEquals(app.getString(R.string.IDMSG_ERROR_SYSTEM), text(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        target(targets, TargetValueSettingItems.TARGET_BP_SETTING_SYS_VALUE, "140");
        target(targets, TargetValueSettingItems.TARGET_BP_SETTING_DIA_VALUE, "90");
        assertTrue(text(targets), text(targets).contains("Systolic (mmHg)|140 mmHg|Diastolic (mmHg)| 90 mmHg|"));
        settings.getOnBackPressedDispatcher().onBackPressed();
        assertTrue("saved", settings.isFinishing());
        graph.resume();
        FreshProcess.settle();
        for (GraphActivity shown : new GraphActivity[] {graph.get(), null}) {
            if (shown == null) { // the app's process ends and starts again
                ShippedConfig.newProcess(app);
                ShippedConfig.initializeController(app);
                shown = openGraph(Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup()).get();
            }
            float[] axis = graphView(shown).getDrawPoint();
            assertTrue(java.util.Arrays.toString(axis) + " " + java.util.Arrays.toString(before), axis[0] > before[0]);
            StringBuilder labels = new StringBuilder();
            drawnTexts(shown.getWindow().getDecorView(), labels, "GraphCanvasView");
            assertTrue(labels.toString(), labels.toString().contains("|140|") && labels.toString().contains("|90|"));
        }
    }

    /** The dashboard's blood pressure panel tapped: the graph it opens. */
    private ActivityController<GraphActivity> openGraph(ActivityController<DashboardActivity> dashboard) throws Exception {
        FreshProcess.settle();
        tapPanel(dashboard.get());
        dashboard.pause();
        ActivityController<GraphActivity> graph = Robolectric.buildActivity(GraphActivity.class, FreshProcess.nextStarted(app, 30)).setup();
        FreshProcess.settle();
        return graph;
    }

    /** The dashboard's blood pressure panel tapped: the screen it opens, which must be the given one. */
    private <T extends android.app.Activity> ActivityController<T> openedByPanel(ActivityController<DashboardActivity> dashboard, Class<T> expected) throws Exception {
        FreshProcess.settle();
        tapPanel(dashboard.get());
        dashboard.pause();
        Intent open = FreshProcess.nextStarted(app, 30);
        assertEquals(expected.getName(), open.getComponent().getClassName());
        ActivityController<T> shown = Robolectric.buildActivity(expected, open).setup();
        FreshProcess.settle();
        return shown;
    }

    /** The dashboard's blood pressure panel tapped, once the app's thread has made it. */
    private static void tapPanel(DashboardActivity dashboard) throws Exception {
        View home = dashboard.findViewById(R.id.dashboard);
        FreshProcess.settleUntil(() -> DashboardActivityTest.find(home, PanelBloodPressureView.class) != null);
        DashboardActivityTest.find(home, PanelBloodPressureView.class).performClick();
    }

    /** The graph's view, once the data it reads on the app's threads is drawn: its progress bar hidden. */
    private static GraphView graphView(GraphActivity graph) throws Exception {
        FreshProcess.settleUntil(() -> graph.findViewById(R.id.graph_progress_pb).getVisibility() != View.VISIBLE);
        return graph.mGraphView;
    }

    /** Taps the shown target row, picks the value (or "max") on its picker and taps OK. */
    private static void target(android.widget.ListView list, TargetValueSettingItems item, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.NumberPicker picker = dialog.findViewById(R.id.dialog_numberpicker);
        picker.setValue("max".equals(value) ? picker.getMaxValue() : java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static float shownValue(android.app.Activity screen, int id) {
        return Float.parseFloat(((TextView) screen.findViewById(id)).getText().toString().split(" ")[0]);
    }

    /** A blood pressure monitor's (0x0101) user bundle, as its pairing stores it: input type and model. */
    private static Bundle monitorUsers() {
        Bundle user = new Bundle();
        user.putBundle("0", setting("1"));
        user.putBundle("4", setting("BP-1"));
        Bundle users = new Bundle();
        users.putBundle("1", user);
        return users;
    }

    private static Bundle setting(String data) {
        Bundle setting = new Bundle();
        setting.putString("data", data);
        setting.putInt("exponent", 0);
        setting.putInt("unit", 0);
        return setting;
    }

    private static String text(View view) {
        StringBuilder texts = new StringBuilder();
        android.widget.ListView list = (android.widget.ListView) view;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts.toString();
    }

    private static String text(android.app.Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString().replace("|", "");
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && !(view instanceof android.widget.Button)) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the row, picks the picker's first (0) or last (-1) value and taps OK. */
    private static void pick(android.app.Activity screen, int row, int which) {
        screen.findViewById(row).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.NumberPicker picker = dialog.findViewById(R.id.dialog_numberpicker);
        picker.setValue(which < 0 ? picker.getMaxValue() : picker.getMinValue());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
