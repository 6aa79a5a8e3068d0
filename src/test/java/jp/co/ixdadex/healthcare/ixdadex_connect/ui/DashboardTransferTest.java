package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * Job 8: on the dashboard the data-sync menu opens the transfer dialog, which lists the paired monitor; tapping its
 * row transfers the monitor's readings, and the home panel shows the latest.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTransferTest extends BloodPressureTransferTestBase {

    @Test
    public void tappingTheMonitorsRowTransfersItsReadings() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:62", "BP-1_005FBF123462", "BP-1", "SN0009");
        MainController controller = controller();
        register(controller, monitor);
        monitor.add(new GregorianCalendar(2026, 11, 14, 7, 30, 0), 128, 82, 66, 1)
                .add(new GregorianCalendar(2026, 11, 14, 19, 5, 0), 121, 79, 71, 1);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        MenuItem sync = toolbar.getMenu().findItem(R.id.action_menu_data_sync);
        assertTrue(sync.isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_menu_data_sync, 0);
        FreshProcess.settle();

        Dialog dialog = FreshProcess.shownDialog(R.id.recycler_view_2);
        RecyclerView rows = dialog.findViewById(R.id.recycler_view_2);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        Object[] transferred = next("completeEquipmentDataTransfer");
        assertEquals(0, ((ResultInfo) transferred[1]).getResultCode());
        settle();
        FreshProcess.settleUntil(() -> dashboard.findViewById(R.id.time_text_2) != null // the panel, refreshed on the app's thread
                && "121".equals(((TextView) dashboard.findViewById(R.id.time_text_2)).getText().toString()));

        assertEquals(Arrays.asList("128/82/66", "121/79/71"), stored());
        assertEquals("121", ((TextView) dashboard.findViewById(R.id.time_text_2)).getText().toString());
        assertEquals("2026/12/14", ((TextView) dashboard.findViewById(R.id.parts_header).findViewById(R.id.dateText)).getText().toString());
    }
}
