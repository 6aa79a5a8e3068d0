package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelSpo2View;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.TutorialDialogFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ble.PulseOximeterStandIn;

/**
 * A pulse oximeter registered from the first run's device question by taps (its row in the
 * model list, its confirmation, its pairing guidance's next, its pairing screen, the sync screen, whose OK opens the
 * dashboard); the SpO2 measurement screen (the dashboard's + button's SpO2 row opens it) transfers the two readings
 * the device took, and the dashboard it moves on to shows the newer on its SpO2 panel, then its "Transfer completed"
 * notice, whose "don't show again" keeps it away; after a restart, that dashboard's SpO2 panel opens the graph, which
 * plots the readings and reads their averages; its ⋮ Measurements lists them, each row with its date, time,
 * SpO2 and pulse, and a row tapped opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpO2TransferActivityTest extends DevicePairingWalk {

    @Test
    public void theMeasurementScreenTransfersTheOximetersReadings() throws Exception {
        PulseOximeterStandIn oximeter = new PulseOximeterStandIn("00:5F:BF:12:34:70", "PO-1_005FBF123470", "PO-1", "SN0010");
        DeviceSyncActivity sync = pairByTaps(oximeter, 1537);
        oximeter.pairingMode = false;
        oximeter.advertise();
        settle();
        oximeter.add(today(1), 97, 64).add(today(2), 95, 70);

        // the sync screen's OK goes on to the dashboard; its home tutorial skipped, the + button's shows, and is closed
        sync.findViewById(R.id.buttonDeviceSyncConfirm).performClick();
        DashboardActivity home = open(FreshProcess.nextStarted(app, 50), DashboardActivity.class);
        FreshProcess.settle();
        FreshProcess.skipTutorials();
        FreshProcess.settleUntil(home::isShowingTutorial);
        Fragment tutorial = home.getSupportFragmentManager().findFragmentByTag(TutorialDialogFragment.TAG);
        tutorial.requireView().findViewById(R.id.close_button).performClick();
        FreshProcess.settle();
        Intent result = measure(home);
        assertEquals(Arrays.asList("97/64", "95/70"), stored(1537, 1538));

        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, result).setup().get();
        FreshProcess.settleUntil(() -> { // the panels, made and filled on the app's thread
            PanelSpo2View shown = DashboardActivityTest.find(dashboard.findViewById(R.id.dashboard), PanelSpo2View.class);
            return shown != null && "95".contentEquals(((TextView) shown.findViewById(R.id.spo2ValueText)).getText().toString().trim());
        });
        PanelSpo2View panel = DashboardActivityTest.find(dashboard.findViewById(R.id.dashboard), PanelSpo2View.class);
        assertEquals("95", ((TextView) panel.findViewById(R.id.spo2ValueText)).getText().toString().trim());
        assertEquals("70", ((TextView) panel.findViewById(R.id.spo2SecondaryValueText)).getText().toString().trim());
        assertEquals("%", ((TextView) panel.findViewById(R.id.spo2UnitText)).getText().toString());
        assertEquals("bpm", ((TextView) panel.findViewById(R.id.spo2SecondaryUnitText)).getText().toString());
        // the header, the values with their units, the mini graph and its days each show, apart from one another
        assertFalse(((TextView) ((ViewGroup) panel.findViewById(R.id.miniGraph)).getChildAt(6)).getText().toString().isEmpty());
        int[] parts = {R.id.incHeader, R.id.spo2ValueText, R.id.spo2UnitText, R.id.spo2SecondaryValueText, R.id.spo2SecondaryUnitText, R.id.miniGraphLayout, R.id.miniGraph};
        for (int i = 0; i < parts.length; i++) {
            android.graphics.Rect part = box(panel.findViewById(parts[i]));
            assertTrue(app.getResources().getResourceEntryName(parts[i]) + " " + part, part.width() > 0 && part.height() > 0);
            for (int j = 0; j < i; j++) {
                assertFalse(app.getResources().getResourceEntryName(parts[i]) + " on " + app.getResources().getResourceEntryName(parts[j]),
                        android.graphics.Rect.intersects(part, box(panel.findViewById(parts[j]))));
            }
        }

        // The tutorials closed before, the "Transfer completed" notice shows; its "don't show again"
        // ticked, a later reading transferred in a new process is told by a toast alone
        AlertDialog done = (AlertDialog) FreshProcess.shownDialog(R.id.dialogCheckbox);
        assertEquals(app.getString(R.string.STRING_DEVICE_SETTING_TITLE_COMPLETE_IMPORT_SPO), ((TextView) done.findViewById(R.id.title)).getText().toString());
        CheckBox box = done.findViewById(R.id.dialogCheckbox);
        assertEquals("Don't show this again", box.getText().toString());
        box.performClick();
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Its settings (the devices tab, its row) switch its reminder off; the update ends as
        // "Update completed" with the switch stored off (the oximeter's transfer armed it on), and the transfer in the
        // new process arms none
        DeviceSettingActivity settings = openDeviceSettings("Pulse oximeter");
        android.widget.Switch reminder = settings.findViewById(R.id.rem_notification_2);
        assertTrue(reminder.isShown() && reminder.isChecked());
        reminder.performClick();
        settings.getOnBackPressedDispatcher().onBackPressed();
        DeviceUpdateSettingActivity update = open(FreshProcess.nextStarted(app, 50), DeviceUpdateSettingActivity.class);
        FreshProcess.settle();
        oximeter.advertise(); // the oximeter connects to take the settings
        for (int i = 0; i < 600 && update.mResultInfo == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(0, update.mResultInfo.getResultCode());
        assertFalse(jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility.isTransferReminderEnabled(app, 1537,
                ((jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData) jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility.getRegisteredEquipmentList(app).get(0)).getDeviceSerialId()));
        FreshProcess.restart();
        oximeter.add(today(3), 91, 112);
        DashboardActivity again = open(new Intent(app, DashboardActivity.class), DashboardActivity.class);
        FreshProcess.settle();
        DashboardActivity last = Robolectric.buildActivity(DashboardActivity.class, measure(again)).setup().get();
        FreshProcess.settleUntil(() -> app.getString(R.string.notification_toast_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.notification_toast_message), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown.isShowing() && shown.findViewById(R.id.dialogCheckbox) != null));
        assertTrue(shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .noneMatch(a -> shadowOf(a.operation).getSavedIntent().getBooleanExtra("transfer_reminder_set_second", false)));

        // Its SpO2 panel opens the graph on the month, which draws today's point at the three readings'
        // mean, 94 %, and reads their averages, 94 % and 82 bpm (no point and "-" before)
        android.view.View panels = last.findViewById(R.id.dashboard);
        FreshProcess.settleUntil(() -> DashboardActivityTest.find(panels, PanelSpo2View.class) != null);
        DashboardActivityTest.find(panels, PanelSpo2View.class).performClick();
        GraphActivity graph = open(FreshProcess.nextStarted(app, 50), GraphActivity.class);
        FreshProcess.settleUntil(() -> graph.findViewById(R.id.graph_progress_pb).getVisibility() != android.view.View.VISIBLE);
        StringBuilder averages = new StringBuilder();
        GraphActivityTest.drawnTexts(graph.getWindow().getDecorView(), averages, "GraphPanelView");
        assertTrue(averages.toString(), averages.toString().contains("|82||bpm|") && averages.toString().contains("|94||%|"));
        jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext axis = graph.mGraphView.getCurrentScreen().getDrawContext();
        java.util.Set<Integer> points = new java.util.TreeSet<>();
        DevicePairingWalkTest.pointRows(graph.getWindow().getDecorView(), points);
        int at = Math.round(axis.viewHeight - axis.bottomMargin - (94f - (float) axis.startValue) * (float) axis.pixelsPerUnit / (float) axis.valueRange);
        assertTrue(points + " for " + at, !points.isEmpty() && points.stream().allMatch(y -> Math.abs(y - at) <= 3));

        // Its ⋮ Measurements lists the three readings, each row with its date, time, SpO2 % and pulse
        // (the list closed the app as it opened: its rows' layout was empty); the newest, tapped, opens its details
        assertTrue(shadowOf(graph).clickMenuItem(R.id.menu_item_graph_select));
        Intent listed = FreshProcess.nextStarted(app, 50);
        leave();
        MeasuredDataListActivity list = open(listed, MeasuredDataListActivity.class);
        android.widget.ListView rows = list.findViewById(R.id.listViewMeasuredDataList);
        FreshProcess.settleUntil(() -> rows.getChildCount() >= 3);
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(list.getWindow().getDecorView(), new java.io.File("target/spo2-list.png"));
        // Over the rows (shown apart, above), a heading names their columns: SpO2 in %, pulse in bpm
        assertEquals("SpO2\n%\nPulse\nbpm\n", EcgRecordingActivityTest.texts(list.findViewById(R.id.list_container)));
        String day = new java.text.SimpleDateFormat("MM/dd").format(new java.util.Date());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(EcgRecordingActivityTest.texts(rows.getChildAt(i).findViewById(2131361817))).append('|');
        }
        assertEquals(day + "\n00:03\n91\n112\n|" + day + "\n00:02\n95\n70\n|" + day + "\n00:01\n97\n64\n|", shown.toString());
        rows.getChildAt(0).findViewById(2131361817).performClick();
        Intent tapped = FreshProcess.nextStarted(app, 50);
        leave();
        android.widget.ListView items = open(tapped, MeasuredDataActivity.class).findViewById(2131363171);
        FreshProcess.settleUntil(() -> items.getChildCount() > 3);
        String details = EcgRecordingActivityTest.texts(items);
        assertTrue(details, details.contains("00:03") && details.contains("\n91") && details.contains("\n112") && !details.contains("\n97"));
    }

    /** Today at 00:mm, a time the graph's month holds. */
    private static GregorianCalendar today(int minute) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return new GregorianCalendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH), now.get(java.util.Calendar.DAY_OF_MONTH), 0, minute, 0);
    }

    /**
     * The dashboard's + button's SpO2 row opens the measurement screen, which transfers the oximeter's readings and
     * moves on (route 170/77: the dashboard) with the transfer's result, 0: the dashboard's intent.
     */
    private Intent measure(DashboardActivity home) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.main_fab_button).performClick();
        FreshProcess.settle();
        ViewGroup rows = FreshProcess.shownDialog(R.id.main_fab_container).findViewById(R.id.main_fab_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (app.getString(R.string.s2424).contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.fab_label)).getText())) {
                rows.getChildAt(i).findViewById(R.id.fab_button).performClick();
            }
        }
        Intent opened = FreshProcess.nextStarted(app, 50);
        // the walk's pairing guidance, never ended here, hears the oximeter advertise again and opens its next screen
        while (opened != null && opened.getIntExtra("flow_id", 0) == 25) {
            opened = FreshProcess.nextStarted(app, 50);
        }
        SpO2TransferActivity screen = open(opened, SpO2TransferActivity.class);
        Object[] transferred = next("completeEquipmentDataTransfer");
        while ((int) transferred[2] != 1537) { // an earlier all-device pull's result, with nothing registered then
            transferred = next("completeEquipmentDataTransfer");
        }
        assertEquals(0, ((ResultInfo) transferred[1]).getResultCode());
        Intent result = null;
        for (int i = 0; i < 50 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            result = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(DashboardActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("spo2_transfer_result", -1));
        return result;
    }

    private static android.graphics.Rect box(android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }
}
