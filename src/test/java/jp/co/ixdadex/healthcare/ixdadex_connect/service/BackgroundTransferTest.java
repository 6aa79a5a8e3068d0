package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * Job 9: under the shipped device list the monitor transfers in the background (bgBle, its intervals under targetOS):
 * its registration turns the background transfer on at the list's first interval, and the monitor's settings (the
 * dashboard's device tab, its row) show it on, with the list's intervals to pick from; the one the user picks goes
 * into the settings sent to the monitor. (When the interval has passed, the transfer itself: DeviceEventReceiverTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
public class BackgroundTransferTest extends BloodPressureTransferTestBase {

    @Test
    public void theMonitorsSettingsShowItsBackgroundTransferAndTakeAnotherInterval() throws Exception {
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:62", "BP-1_005FBF123462", "BP-1", "SN0009");
        register(controller(), monitor);

        DeviceSettingActivity settings = openDeviceSettings("Blood pressure monitor");
        assertEquals("Blood pressure monitor", settings.getSupportActionBar().getTitle().toString());
        Switch background = settings.findViewById(R.id.btn_switch);
        assertTrue(background.isShown() && background.isChecked());
        assertEquals("Transfer readings in the background", background.getText().toString());
        background.performClick(); // off: no interval to pick
        assertFalse(settings.findViewById(R.id.retry_timer).isShown());
        background.performClick();
        settings.findViewById(R.id.retry_timer).performClick();
        AlertDialog intervals = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, intervals.getListView().getCount()); // 15, 30 and 60 minutes
        assertEquals(0, intervals.getListView().getCheckedItemPosition()); // the first, from the registration
        shadowOf(intervals).clickOnItem(1);

        assertEquals("1800", sentSetting(settings, 10)); // the interval, in seconds
    }
}
