package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.WebViewGradientCustom;
import standin.ble.PulseOximeterStandIn;

/**
 * The other devices, to the end: the first run's model list's last row opens them, a model's row its
 * registration confirmation, which shows the model's page over its OK; the OK opens the model's pairing guidance,
 * whose next opens the pairing screen, which registers the device put into pairing mode only once it shows (sync
 * screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherDeviceRegistrationTest extends DevicePairingWalk {

    @Test
    public void anOtherDeviceChosenFromItsListIsRegistered() throws Exception {
        controller().initializeOgscManagerLibrary(null);
        next("completeInitialize");
        settle();
        ListView models = DeviceRegistrationWalkTest.walkToModelList(app).findViewById(R.id.modelList);
        shadowOf(models).performItemClick(models.getAdapter().getCount() - 1);
        Intent opened = FreshProcess.nextStarted(app, 50);
        SelectOtherDeviceActivity others = open(new Intent(opened), SelectOtherDeviceActivity.class);
        Button help = others.findViewById(R.id.bt_back);
        assertTrue(help.isShown() && help.getHeight() > 0);
        assertEquals(app.getString(R.string.MID_DEVICE_HELP), help.getText().toString()); // it opens the device help
        help.performClick();
        assertEquals(DeviceTypeHelpActivity.class.getName(), FreshProcess.nextStarted(app, 50).getComponent().getClassName());
        // the system back in the first run goes back to the model list, not on to the dashboard
        others.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(others.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        others = open(opened, SelectOtherDeviceActivity.class);
        ListView rows = others.findViewById(R.id.scroll_list_view);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) != null && ((SelectDeviceItem) rows.getAdapter().getItem(i)).deviceId == 1537) {
                shadowOf(rows).performItemClick(i);
            }
        }
        leave();
        RegistDeviceConfirmActivity confirm = open(FreshProcess.nextStarted(app, 50), RegistDeviceConfirmActivity.class);
        WebView page = ((WebViewGradientCustom) confirm.findViewById(R.id.webview_gradient)).getWebView();
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/TopScreen/DevTop_"));
        // (Robolectric's WebView measures 0x0 whatever it gets: the page's share is its frame less the fade strip under it)
        View frame = (View) page.getParent();
        assertTrue("the page gets the screen's space", frame.getHeight() - confirm.findViewById(R.id.gradient_webview).getHeight() > 100);
        confirm.findViewById(R.id.button_ok).performClick();
        leave();
        // its guidance's next, its pairing screen, and only then the oximeter put into pairing mode: the pairing
        // screen registers it
        PairingGuidanceActivity guidance = open(FreshProcess.nextStarted(app, 50), PairingGuidanceActivity.class);
        FreshProcess.settle();
        guidance.findViewById(R.id.BTN_NEXT).performClick();
        leave();
        open(FreshProcess.nextStarted(app, 50), DevicePairingActivity.class);
        PulseOximeterStandIn oximeter = new PulseOximeterStandIn("00:5F:BF:12:34:70", "PO-1_005FBF123470", "PO-1", "SN0010");
        oximeter.category(6, 1537);
        oximeter.pairingMode = true;
        oximeter.advertise();
        DeviceSyncActivity sync = open(FreshProcess.nextStarted(app, 600), DeviceSyncActivity.class);
        assertEquals(1537, sync.getIntent().getIntExtra("equipmentId", -1));
        assertNotNull(Utility.getRegisteredEquipment(Utility.getDeviceTypeName(1537)));
    }
}
