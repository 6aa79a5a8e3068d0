package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSettingWalkTest extends DevicePairingWalk {

    /**
     * Job 7: the dashboard's device tab lists the paired monitor; its row opens the device settings,
     * whose delete entry, confirmed, removes the monitor.
     */
    @Test
    public void theDeviceTabsRowOpensTheSettingsWhoseDeleteEntryRemovesTheDevice() throws Exception {
        DashboardActivity dashboard = open(pairToTheDashboard(), DashboardActivity.class);
        FreshProcess.settle();
        dashboard.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.skip).performClick(); // the tab's tutorial, shown once
        row(dashboard.findViewById(R.id.device_layout), "Blood pressure monitor").performClick();
        DeviceSettingActivity settings = open(FreshProcess.nextStarted(app, 50), DeviceSettingActivity.class);
        FreshProcess.settle();

        settings.findViewById(R.id.label_2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next("completeEquipmentRemove");
        assertEquals(0, Utility.getRegisteredEquipmentList(app).size());
    }

    /** The shown row of the list whose title is the given name. */
    static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (title != null && title.isShown() && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
