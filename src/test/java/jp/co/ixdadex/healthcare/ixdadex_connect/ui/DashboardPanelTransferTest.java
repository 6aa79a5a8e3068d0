package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * Job 16: a paired monitor's transferred reading stands on the one blood pressure panel the app made for it at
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
        assertEquals(1, panels.getChildCount()); // one row: no separate diastolic or pulse panel
        assertTrue(panels.findViewById(R.id.time_text_2).isShown() && panels.getHeight() > 0);
        assertEquals("128", text(panels, R.id.time_text_2));
        assertEquals("82", text(panels, R.id.title_text_2));
        assertEquals("66", text(panels, R.id.value_text));
    }
}
