package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.datatransfer.DividerItemDecorator;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * On the dashboard the data-sync menu opens the transfer dialog, which lists the two paired monitors; tapping
 * each row transfers that monitor's readings, both rows say "Completed" below a thin divider, and the home panel
 * shows the latest reading; a further transfer while the panel shows a reading brings the newer one to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTransferTest extends BloodPressureTransferTestBase {

    @Test
    public void tappingEachMonitorsRowTransfersItsReadings() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:62", "BP-1_005FBF123462", "BP-1", "SN0009");
        MainController controller = controller();
        register(controller, monitor);
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1)
                .add(new GregorianCalendar(2026, 11, 14, 19, 5, 0), 121, 79, 71, 1);
        BloodPressureMonitorStandIn second = new BloodPressureMonitorStandIn("00:5F:BF:12:34:63", "BP-1_005FBF123463", "BP-1", "SN0010");
        monitor.stopAdvertising(); // the first monitor is quiet while the second pairs
        register(controller, second);
        monitor.advertise();
        second.add(new GregorianCalendar(2026, 11, 14, 21, 40, 0), 135, 88, 70, 1);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        MenuItem sync = toolbar.getMenu().findItem(R.id.action_menu_data_sync);
        assertTrue(sync.isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_menu_data_sync, 0);
        FreshProcess.settle();

        Dialog dialog = FreshProcess.shownDialog(R.id.recycler_view_2);
        RecyclerView rows = dialog.findViewById(R.id.recycler_view_2);
        assertEquals(2, rows.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(0, ((ResultInfo) next("completeEquipmentDataTransfer")[1]).getResultCode());
            settle();
        }
        FreshProcess.settleUntil(() -> dashboard.findViewById(R.id.time_text_2) != null // the panel, refreshed on the app's thread
                && "135".equals(((TextView) dashboard.findViewById(R.id.time_text_2)).getText().toString()));

        assertEquals(Arrays.asList("128/82/66", "121/79/71", "135/88/70"), stored());
        // the line drawn between the rows ends above the letters of the second row's status (baseline less text size)
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        Field divider = DividerItemDecorator.class.getDeclaredField("divider");
        divider.setAccessible(true);
        TextView status = rows.getChildAt(1).findViewById(R.id.primaryText);
        assertEquals("Completed", ((TextView) rows.getChildAt(0).findViewById(R.id.primaryText)).getText().toString());
        assertEquals("Completed", status.getText().toString());
        Rect letters = new Rect(0, status.getBaseline() - (int) status.getTextSize(), status.getWidth(), status.getBaseline());
        rows.offsetDescendantRectToMyCoords(status, letters);
        assertTrue(((Drawable) divider.get(rows.getItemDecorationAt(0))).getBounds().bottom <= letters.top);
        assertEquals("135", ((TextView) dashboard.findViewById(R.id.time_text_2)).getText().toString());
        assertEquals("2026/12/14", ((TextView) dashboard.findViewById(R.id.parts_header).findViewById(R.id.dateText)).getText().toString());

        // a second transfer while the panel shows that reading: the panel follows to the newer one, with the dialog
        // open and after it closes, and the new process's dashboard shows it too (before: the panel kept 135)
        second.add(new GregorianCalendar(2026, 11, 15, 7, 10, 0), 147, 96, 72, 1);
        rows.getChildAt(1).performClick();
        assertEquals(0, ((ResultInfo) next("completeEquipmentDataTransfer")[1]).getResultCode());
        settle();
        FreshProcess.settleUntil(() -> "147".equals(systolic(dashboard)));
        assertEquals("147", systolic(dashboard));
        dialog.findViewById(R.id.image_view).performClick();
        FreshProcess.settle();
        assertEquals("147", systolic(dashboard));
        FreshProcess.restart();
        DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settleUntil(() -> "147".equals(systolic(again)));
        assertEquals("147", systolic(again));
    }

    /**
     * A paired monitor the app may no longer talk to (its communication flag cleared, as the removal of its last
     * user clears it) tapped in the transfer dialog: the home tab asks to register it again, and its OK opens the
     * registration of that monitor, by its equipment id and serial.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the home tab's tutorial drawn
    public void aMonitorToRegisterAgainOpensItsOwnRegistration() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:64", "BP-1_005FBF123464", "BP-1", "SN0011");
        String serial = register(controller(), monitor);
        assertEquals(0, DataTransferManager.setCommunicationFlag2(app, 257, serial, 1));
        // the terms, privacy policy and consent agreed, as the first run records them (ShippedConfig stands for a first run done)
        assertEquals(0, VitalDataManager.getInstance(app).setConfigValue("Application_ToU", "1.0"));
        assertEquals(0, VitalDataManager.getInstance(app).setConfigValue("Privacy_Policy", "1.0"));
        assertEquals(0, VitalDataManager.getInstance(app).setConfigValue("termsOfUse", "1.0"));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        FreshProcess.skipTutorials(); // the home tab's tutorials, shown once
        ((Toolbar) dashboard.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_menu_data_sync, 0);
        FreshProcess.settle();
        Dialog dialog = FreshProcess.shownDialog(R.id.recycler_view_2);
        ((RecyclerView) dialog.findViewById(R.id.recycler_view_2)).getChildAt(0).performClick();
        FreshProcess.settle();
        dialog.findViewById(R.id.image_view).performClick();
        Dialog ask = FreshProcess.shownDialog(R.id.body);
        assertEquals(app.getString(R.string.STRING_GLOBAL_BLUETOOTH_REREGISTRATION), ((TextView) ask.findViewById(R.id.body)).getText().toString());
        org.robolectric.Shadows.shadowOf(app).clearNextStartedActivities();
        ((android.app.AlertDialog) ask).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        Intent registration = FreshProcess.nextStarted(app, 50);
        assertEquals(257, registration.getIntExtra("device_id", -1));
        assertEquals(serial, registration.getStringExtra("setting_equipment_serial_id"));
    }

    /** The next test in this sandbox starts as a new process: its setUp starts WorkManager and the controller. */
    @After
    public void tearDown() throws Exception {
        FreshProcess.awaitAppThreads();
        ShippedConfig.endProcess();
    }

    /** The home panel's systolic figure, or null before the panel is drawn. */
    private static String systolic(DashboardActivity dashboard) {
        TextView text = dashboard.findViewById(R.id.time_text_2);
        return text == null ? null : text.getText().toString();
    }
}
