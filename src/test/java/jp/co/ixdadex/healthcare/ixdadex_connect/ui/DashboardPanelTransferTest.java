package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.health.connect.aidl.IHealthConnectService;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.StepsRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.time.Instant;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectSyncTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelStepsView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelWeightView;
import standin.HealthConnectStandIn;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import standin.ble.BloodPressureMonitorStandIn;
import standin.ble.BodyCompositionScaleStandIn;
import standin.ble.PulseOximeterStandIn;

/**
 * A paired monitor's transferred reading stands on the one blood pressure panel the app made for it at
 * registration, drawn on the home tab with its systolic, diastolic and pulse.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardPanelTransferTest extends BloodPressureTransferTestBase {

    private static String text(ViewGroup panels, int id) {
        return ((TextView) panels.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void aTransferredReadingShowsOnTheHomePanel() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:61", "BP-1_005FBF123461", "BP-1", "SN0008");
        MainController controller = controller();
        String serial = register(controller, monitor);
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1);
        assertEquals(0, controller.startEquipmentDataTransfer(257, serial, 1, 30, null));
        next("completeEquipmentDataTransfer");
        settle();

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();

        ViewGroup panels = dashboard.findViewById(R.id.layout);
        FreshProcess.settleUntil(() -> panels.findViewById(R.id.time_text_2) != null && "128".equals(text(panels, R.id.time_text_2))); // on the app's threads
        assertEquals(1, panels.getChildCount()); // one row: no separate diastolic or pulse panel
        assertTrue(panels.findViewById(R.id.time_text_2).isShown() && panels.getHeight() > 0);
        assertEquals("128", text(panels, R.id.time_text_2));
        assertEquals("82", text(panels, R.id.title_text_2));
        assertEquals("66", text(panels, R.id.value_text));
    }

    /**
     * With a monitor paired and Health Connect linked from the Others tab, READ_STEPS allowed in Health
     * Connect and steps held there, the user pulls the home tab down: the monitor transfers, the steps are read and the
     * home tab's steps panel shows today's steps over its graph and weekday row. A second pull, after a new reading
     * and more steps, stores that reading, shows the new total and stops the spinner.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test(timeout = 2 * FreshProcess.WAIT_MS)
    public void aPullOnTheHomeTabReadsTheStepsOfHealthConnect() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        HealthConnectStandIn host = new HealthConnectStandIn();
        ShadowServiceManager.addBinderService(HealthConnectStandIn.SERVICE, IHealthConnectService.class, host);
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:61", "BP-1_005FBF123461", "BP-1", "SN0008");
        register(controller(), monitor);
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1);
        // another app's walks in Health Connect: today's (ended by now) and two days before
        Instant now = Instant.now();
        Instant today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant();
        Instant walked = now.minus(2, ChronoUnit.HOURS).isAfter(today) ? now.minus(2, ChronoUnit.HOURS) : today;
        List<android.health.connect.datatypes.Record> walks = new ArrayList<>();
        walks.add(new StepsRecord.Builder(new Metadata.Builder().build(), walked, walked.plus(1, ChronoUnit.MINUTES).isBefore(now)
                ? walked.plus(1, ChronoUnit.MINUTES) : now, 6412).build());
        for (int day = 1; day <= 2; day++) {
            Instant start = today.minus(day, ChronoUnit.DAYS).plus(10, ChronoUnit.HOURS);
            walks.add(new StepsRecord.Builder(new Metadata.Builder().build(), start, start.plus(1, ChronoUnit.HOURS), 3000 * day).build());
        }
        app.getSystemService(android.health.connect.HealthConnectManager.class).insertRecords(walks, Runnable::run, r -> { });
        FreshProcess.settleUntil(() -> host.records().size() == 3);
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.agreeOnTheHomeTab(app, dashboard);
        // Others, App settings, Health Connect, connect; Health Connect's screen: allow, and READ_STEPS in its settings
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.APPSETTING);
        ListView settings = dashboard.findViewById(R.id.app_setting_list);
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            TextView title = settings.getAdapter().getView(i, null, settings).findViewById(R.id.app_settings_title);
            if (title != null && app.getString(R.string.FEME03020_LINK_HEALTH_CONNECT).equals(title.getText().toString())) {
                settings.performItemClick(title, i, settings.getAdapter().getItemId(i));
            }
        }
        org.robolectric.android.controller.ActivityController<CooperateAppSwitchForHealthConnectActivity> linking = Robolectric.buildActivity(
                CooperateAppSwitchForHealthConnectActivity.class, FreshProcess.nextStarted(app, 50)).setup();
        CooperateAppSwitchForHealthConnectActivity link = linking.get();
        FreshProcess.settle();
        AppStart.assertDrawnApart(link.getWindow().getDecorView(), new File("target/hc-link.png"));
        AppStart.touch(link.findViewById(R.id.connect_status_txt)); // the user taps "Connect"
        Intent asking = shadowOf(app).getNextStartedActivity();
        assertTrue("the tap on Connect asked for no permissions",
                asking != null && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asking.getAction()));
        Intent screen = shadowOf(link).getNextStartedActivityForResult().intent;
        linking.pause(); // Health Connect's screen on top
        String[] asked = screen.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        HealthConnectSyncTest.grant(app, asked);
        HealthConnectSyncTest.grant(app, "android.permission.health.READ_STEPS");
        int[] answers = new int[asked.length];
        java.util.Arrays.fill(answers, android.content.pm.PackageManager.PERMISSION_GRANTED);
        shadowOf(link).receiveResult(screen, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers));
        linking.resume(); // back on the link screen, which records what is allowed
        FreshProcess.settle();
        Intent done = FreshProcess.nextStarted(app, 50);
        assertEquals(CompleteCooperateHealthConnectActivity.class.getName(), done.getComponent().getClassName());
        link.finish();
        dashboard.getOnBackPressedDispatcher().onBackPressed(); // the app settings close
        dashboard.findViewById(R.id.tabHome).performClick();
        FreshProcess.settle();

        SwipeRefreshLayout pull = dashboard.findViewById(R.id.swipe_refresh);
        pullDown(pull);
        // the monitor's transfer runs on the transfer's alarms, as in DashboardTransferTest
        assertEquals(0, ((jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo) next("completeEquipmentDataTransfer")[1]).getResultCode());
        settle();
        FreshProcess.settleUntil(() -> steps(dashboard) != null && "6,412".equals(steps(dashboard).getText().toString()));
        FreshProcess.settle();
        AppStart.screenshot(dashboard.getWindow().getDecorView(), new File("target/hc-steps-home.png"));
        TextView value = steps(dashboard);
        assertEquals("6,412", value.getText().toString());
        assertEquals(java.util.Arrays.asList("128/82/66"), stored());
        View panel = (View) value.getTag();
        ViewGroup graph = panel.findViewById(R.id.miniGraphLayout);
        View days = panel.findViewById(R.id.miniGraph);
        assertTrue(graph.getChildAt(0).getHeight() > 0 && days.getHeight() > 0 && !pull.isRefreshing());
        android.graphics.Rect in = new android.graphics.Rect(0, 0, days.getWidth(), days.getHeight());
        ((ViewGroup) panel).offsetDescendantRectToMyCoords(days, in);
        assertTrue("weekday row outside its panel", in.bottom <= panel.getHeight());

        // a second pull, after a new reading on the monitor and another walk of 1,000 steps right after the first
        monitor.add(new GregorianCalendar(2026, 11, 14, 19, 30, 0), 131, 84, 70, 1);
        Instant more = walked.plus(1, ChronoUnit.MINUTES);
        app.getSystemService(android.health.connect.HealthConnectManager.class).insertRecords(java.util.Collections.singletonList(
                new StepsRecord.Builder(new Metadata.Builder().build(), more, more.plus(1, ChronoUnit.MINUTES).isBefore(Instant.now())
                        ? more.plus(1, ChronoUnit.MINUTES) : Instant.now(), 1000).build()), Runnable::run, r -> { });
        pullDown(pull);
        assertEquals(0, ((jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo) next("completeEquipmentDataTransfer")[1]).getResultCode());
        FreshProcess.settleUntil(() -> steps(dashboard) != null && "7,412".equals(steps(dashboard).getText().toString()) && !pull.isRefreshing());
        assertEquals(java.util.Arrays.asList("128/82/66", "131/84/70"), stored());
        assertEquals("7,412", steps(dashboard).getText().toString());
        assertFalse(pull.isRefreshing());

        // CI 142: the steps panel unticked in the panel settings, a third pull: its steps read, which replaces the
        // last, leaves the panel as the user set it (the last read's deleted record read as a failed read deleted it)
        CheckBox tick = DashboardPanelSettingTest.settingTick(app, dashboard, "Steps");
        AppStart.touch(tick);
        DashboardPanelSettingTest.done(dashboard, tick);
        FreshProcess.settleUntil(() -> steps(dashboard) == null);
        pullDown(pull);
        assertEquals(0, ((jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo) next("completeEquipmentDataTransfer")[1]).getResultCode());
        FreshProcess.settleUntil(() -> !pull.isRefreshing());
        FreshProcess.awaitAppThreads();
        tick = DashboardPanelSettingTest.settingTick(app, dashboard, "Steps");
        assertTrue("the steps panel left the panel settings or came back ticked", tick != null && !tick.isChecked());
    }

    /** The pull: a finger down on the home tab, dragged down and lifted. */
    private static void pullDown(SwipeRefreshLayout pull) throws Exception {
        long at = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 1000; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(at, at + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(at, at + 1040, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(pull.isRefreshing());
        // the layout tells its listener when the spinner's view animation ends, which Robolectric doesn't run: as it would
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    /**
     * A user whose only devices are the two ECG monitors (registered as the ECG tests register them; their
     * recordings come through the recording screens, their communication flag is off) pulls the home tab down: no
     * transfer starts, the spinner stops, and ⋮ → Transfer data opens the transfer dialog with its rows after it.
     */
    @Test(timeout = 2 * FreshProcess.WAIT_MS)
    public void aPullWithOnlyEcgMonitorsEnds() throws Exception {
        EcgDeviceConfig.register(app, "ACK-ECG", "EC1-0001");
        EcgDeviceConfig.register(app, "OHQ-ECG1", "EC1-0002");
        controller().initializeOgscManagerLibrary(null); // as the splash screen does
        next("completeInitialize");
        settle();
        DashboardActivity dashboard = homeTab();
        assertFalse("the spinner still turns", spinning(pull(dashboard)));
        assertTrue(transferDialog(dashboard).getChildCount() > 0);
    }

    /**
     * With the paired monitor switched off, the user pulls the home tab down: the transfer scans for the
     * monitor as long as its config says (30 s) and ends as the first commit ends a scan that finds nothing; the
     * spinner stops. The user switches the monitor on and taps its row in the transfer dialog (⋮ → Transfer data):
     * its reading comes in.
     */
    @Test(timeout = 2 * FreshProcess.WAIT_MS)
    public void aPullWithTheMonitorSwitchedOffEnds() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:64", "BP-1_005FBF123464", "BP-1", "SN0011");
        register(controller(), monitor);
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1);
        monitor.stopAdvertising();
        DashboardActivity dashboard = homeTab();
        assertFalse("the spinner still turns", spinning(pull(dashboard)));
        // the scan's end with nothing found, as StateWaitScan.onScanTimeout2 reports it
        assertEquals(1000, ((jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo) next("completeEquipmentDataTransfer")[1]).getResultCode());
        settle();
        monitor.advertise();
        transferDialog(dashboard).getChildAt(0).performClick();
        assertEquals(0, ((jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo) next("completeEquipmentDataTransfer")[1]).getResultCode());
        assertEquals(java.util.Arrays.asList("128/82/66"), stored());
    }

    /**
     * Two monitors of one model paired in the same user slot, both on with readings; the user pulls the
     * home tab down. The first's readings are stored, the second's request is dropped (one model and user at a time)
     * and the dashboard hears it as result 1; the spinner stops (it turned for good). With Bluetooth then
     * switched off, a pull's transfers are refused before they start: the dashboard hears 601 and the spinner stops.
     */
    @Test(timeout = 2 * FreshProcess.WAIT_MS)
    public void aPullWithTwoMonitorsOfOneModelEnds() throws Exception {
        BloodPressureMonitorStandIn first = new BloodPressureMonitorStandIn("00:5F:BF:12:34:65", "BP-1_005FBF123465", "BP-1", "SN0012");
        BloodPressureMonitorStandIn second = new BloodPressureMonitorStandIn("00:5F:BF:12:34:66", "BP-1_005FBF123466", "BP-1", "SN0013");
        MainController controller = controller();
        String firstSerial = register(controller, first);
        first.stopAdvertising(); // quiet while the second pairs, as in DashboardTransferTest
        String secondSerial = register(controller, second);
        first.advertise();
        first.add(new GregorianCalendar(2026, 11, 15, 6, 45, 0), 126, 80, 64, 1)
                .add(new GregorianCalendar(2026, 11, 15, 20, 10, 0), 142, 90, 77, 1);
        second.add(new GregorianCalendar(2026, 11, 15, 7, 20, 0), 118, 74, 61, 1);
        DashboardActivity dashboard = homeTab();
        SwipeRefreshLayout pull = pull(dashboard);
        assertEquals(java.util.Map.of(firstSerial, 0, secondSerial, 1), results());
        assertFalse("the spinner still turns", spinning(pull));
        assertEquals(java.util.Arrays.asList("126/80/64", "142/90/77"), stored());

        // Bluetooth switched off: the adapter, and the event the BLE layer's receiver makes of the system's broadcast
        // (the layer is static and listens on the first test's application: as setUp reaches it)
        shadowOf(((android.bluetooth.BluetoothManager) app.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
        java.lang.reflect.Field machine = ble.BleManager.class.getDeclaredField("stateMachine");
        machine.setAccessible(true);
        ((ble.statemachine.StateMachine3) machine.get(ble.BleManager.getOrCreateInstance(app))).issueEventSync("EVT_BLUETOOTH_OFF");
        FreshProcess.settle();
        pull = pull(dashboard);
        assertEquals(java.util.Map.of(firstSerial, 601, secondSerial, 601), results());
        assertFalse("the spinner still turns", spinning(pull));
    }

    /**
     * A monitor and a scale paired and on with new readings, a pulse oximeter paired and then out of
     * reach; the user pulls the home tab down. The spinner stops and the home tab leaves edit mode, the two readings
     * stored and shown on their panels (the oximeter's transfer, whose end the dashboard takes no further, kept it on).
     */
    @Test(timeout = 2 * FreshProcess.WAIT_MS)
    public void aPullWithTheOximeterOutOfReachEnds() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:67", "BP-1_005FBF123467", "BP-1", "SN0014");
        MainController controller = controller();
        String monitorSerial = register(controller, monitor);
        monitor.stopAdvertising(); // quiet while the others pair, as in UrlSchemeTransferAllTest
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        BodyCompositionScaleStandIn scale = new BodyCompositionScaleStandIn("00:5F:BF:12:35:06", "WS-1_005FBF123506", "WS-1", "SN0106");
        String scaleSerial = register(controller, scale, 513);
        scale.stopAdvertising();
        PulseOximeterStandIn oximeter = new PulseOximeterStandIn("00:5F:BF:12:34:71", "PO-1_005FBF123471", "PO-1", "SN0015");
        register(controller, oximeter, 1537);
        oximeter.stopAdvertising(); // out of reach
        Calendar weighed = Calendar.getInstance();
        weighed.add(Calendar.MINUTE, -20);
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1).advertise();
        scale.add(weighed, 62.4, 21.3).advertise();
        DashboardActivity dashboard = homeTab();
        SwipeRefreshLayout pull = pull(dashboard);
        assertEquals(java.util.Map.of(monitorSerial, 0, scaleSerial, 0), results());
        assertFalse("the spinner still turns", spinning(pull));
        assertEquals(java.util.Arrays.asList("128/82/66"), stored());
        assertEquals(java.util.Arrays.asList("624/213"), stored(257, 259));
        View panels = dashboard.findViewById(R.id.dashboard);
        FreshProcess.settleUntil(() -> DashboardActivityTest.find(panels, PanelWeightView.class) != null
                && "62.40".equals(((TextView) DashboardActivityTest.find(panels, PanelWeightView.class).findViewById(R.id.horizontalTitleText)).getText().toString().trim()));
        assertEquals("128", text(dashboard.findViewById(R.id.layout), R.id.time_text_2));
        assertEquals("62.40", ((TextView) DashboardActivityTest.find(panels, PanelWeightView.class).findViewById(R.id.horizontalTitleText)).getText().toString().trim());
    }

    /** The result codes of a pull's two transfers, by serial id, as the controller dispatched them to the screens. */
    private java.util.Map<String, Integer> results() throws InterruptedException {
        java.util.Map<String, Integer> results = new java.util.HashMap<>();
        for (int i = 0; i < 2; i++) {
            Object[] done = next("completeEquipmentDataTransfer");
            results.put((String) done[3], ((jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo) done[1]).getResultCode());
        }
        return results;
    }

    /** The dashboard opened as the launcher leaves it, the terms agreed to: its home tab. */
    private DashboardActivity homeTab() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.agreeOnTheHomeTab(app, dashboard);
        dashboard.findViewById(R.id.tabHome).performClick();
        FreshProcess.settle();
        return dashboard;
    }

    /** The pull on the dashboard's home tab. */
    private static SwipeRefreshLayout pull(DashboardActivity dashboard) throws Exception {
        SwipeRefreshLayout pull = dashboard.findViewById(R.id.swipe_refresh);
        pullDown(pull);
        return pull;
    }

    /**
     * Whether the spinner still turns after the transfers' clock (their scan timers are alarms) ran a second a step,
     * with real time for their threads, until it stopped: at most 150 s.
     */
    private static boolean spinning(SwipeRefreshLayout pull) throws InterruptedException {
        for (int i = 0; i < 150 && pull.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        return pull.isRefreshing();
    }

    /** ⋮ → Transfer data on the home tab: the transfer dialog's rows. */
    private static ViewGroup transferDialog(DashboardActivity dashboard) throws Exception {
        androidx.appcompat.widget.Toolbar toolbar = dashboard.findViewById(R.id.top_bar).findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_menu_data_sync, 0);
        ViewGroup rows = FreshProcess.shownDialog(R.id.recycler_view_2).findViewById(R.id.recycler_view_2);
        FreshProcess.settle();
        return rows;
    }

    /** The next test in this sandbox starts as a new process: its setUp starts WorkManager and the controller. */
    @After
    public void tearDown() throws Exception {
        FreshProcess.awaitAppThreads(); // a transfer's late callback ends in this test, not in the next one
        ShippedConfig.endProcess();
    }

    /** The home tab's steps panel's figure (its tag: the panel), or null before the panel is drawn. */
    private static TextView steps(DashboardActivity dashboard) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(dashboard.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof PanelStepsView) {
                TextView value = view.findViewById(R.id.value_text);
                value.setTag(view);
                return value;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }
}
