package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

/**
 * Jobs 5 and 6: a blood-pressure monitor in pairing mode registered from the first run's device
 * question by taps: its pairing guidance pairs it, its body data step takes the height (an
 * out-of-range height first is refused), the sync screen stores its readings and its OK goes on
 * to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicePairingWalkTest extends DevicePairingWalk {

    @Test
    public void aMonitorPairedFromTheDeviceQuestionSyncsAndTheSyncScreenMovesOnToTheDashboard() throws Exception {
        assertEquals(DashboardActivity.class.getName(), pairToTheDashboard().getComponent().getClassName());
    }
}
