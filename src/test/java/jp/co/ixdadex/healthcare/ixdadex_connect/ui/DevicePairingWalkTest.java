package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;

import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

/**
 * Jobs 5 and 6: a blood-pressure monitor in pairing mode registered from the first run's device
 * question by taps: its pairing guidance pairs it, its body data step takes the height (an
 * out-of-range height first is refused), the sync screen stores its readings and its OK goes on
 * to the dashboard, whose device tab's add button opens the search for another device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicePairingWalkTest extends DevicePairingWalk {

    @Test
    public void aMonitorPairedFromTheDeviceQuestionSyncsAndTheSyncScreenMovesOnToTheDashboard() throws Exception {
        DashboardActivity dashboard = open(pairToTheDashboard(), DashboardActivity.class);
        Intent next;
        while ((next = FreshProcess.nextStarted(app, 50)) != null) {
            assertNull("the system's permission screen only", next.getComponent());
        }
        // the device tab's add button, shown with its word, opens the search for another device
        dashboard.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.skip).performClick(); // the tab's tutorial, shown once
        Button add = dashboard.findViewById(R.id.button);
        assertTrue(add.isShown());
        assertEquals(app.getString(R.string.device_sync_regist), add.getText().toString());
        add.performClick();
        open(FreshProcess.nextStarted(app, 50), ScanPairingDeviceSelectActivity.class);
    }
}
