package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivityTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceAdvertiseGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceDataTransActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelBodyTemperatureView;

/**
 * With the basal thermometer registered by taps, a partner's transferMC call with its returnUrl takes the
 * thermometer's two new readings and answers the partner; with the thermometer switched off, the partner hears that
 * it was not found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasalThermometerTransferMcTest extends BasalThermometerWalk {

    /** A partner's transferMC call takes the thermometer's two new readings; switched off, it is not found. */
    @Test
    public void aPartnersTransferMcCallTakesTheThermometersReadings() throws Exception {
        org.robolectric.android.controller.ActivityController<DashboardActivity> dashboard = registerByTaps();
        dashboard.pause().stop(); // behind the partner's screens
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.HOUR_OF_DAY, -3);
        Calendar second = Calendar.getInstance();
        second.add(Calendar.HOUR_OF_DAY, -2);
        thermometer.add(first, 36.31).add(second, 36.58);
        String serial = ((jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData)
                jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility.getRegisteredEquipmentList(app).get(0)).getDeviceSerialId();
        assertEquals("partner://back?result=0&serialId=" + serial + "&numberOfData=2", transferMc(true));
        assertEquals(Arrays.asList("3642", "3631", "3658"), stored(4866));
        // back in the app, the home tab's thermometer panel shows the newest (36.58, to a tenth), under its name
        dashboard.restart().resume();
        FreshProcess.settleUntil(() -> {
            PanelBodyTemperatureView shown = DashboardActivityTest.find(dashboard.get().findViewById(R.id.dashboard), PanelBodyTemperatureView.class);
            return shown != null && "36.6".equals(((TextView) shown.findViewById(R.id.value_text)).getText().toString());
        });
        PanelBodyTemperatureView panel = DashboardActivityTest.find(dashboard.get().findViewById(R.id.dashboard), PanelBodyTemperatureView.class);
        assertEquals("36.6", ((TextView) panel.findViewById(R.id.value_text)).getText().toString());
        DashboardPanelSettingTest.showsNameAndIcon(panel, "Body temperature");
        dashboard.pause().stop();

        // switched off: the scan finds no thermometer, and the partner hears so
        thermometer.stopAdvertising();
        assertEquals("partner://back?result=-401&serialId=null", transferMc(false));
    }

    /** A partner's transferMC call with its returnUrl, through the screens it opens; returns the answer the partner gets. */
    private String transferMc(boolean switchedOn) throws Exception {
        FreshProcess.settle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started before the call
        }
        String call = UrlSchemeActivityTest.scheme(app) + "://transferMC?returnUrl=" + Uri.encode("partner://back") + "&appName=Ovu%20Plan";
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call))).setup();
        Intent next = nextScreen(200);
        if (UrlSchemeDeviceAdvertiseGuidanceActivity.class.getName().equals(next.getComponent().getClassName())) {
            UrlSchemeDeviceAdvertiseGuidanceActivity guidance = open(next, UrlSchemeDeviceAdvertiseGuidanceActivity.class);
            FreshProcess.settle();
            guidance.findViewById(R.id.advertise_guidance_next_button).performClick();
            next = nextScreen(50);
        }
        UrlSchemeDeviceDataTransActivity trans = open(next, UrlSchemeDeviceDataTransActivity.class);
        if (switchedOn) {
            thermometer.pairingMode = true; // the user holds its button, as the guidance asks
            thermometer.advertise();
        }
        next = nextScreen(700);
        if (next == null) { // not found when the scan's time is up (error 3032): the error's OK answers the partner
            assertEquals(3032, trans.mSystemErrorCode);
            assertTrue("the error shows", trans.mSystemErrorDialog != null && trans.mSystemErrorDialog.isShowing());
            trans.mSystemErrorDialog.findViewById(android.R.id.button1).performClick();
            next = nextScreen(50);
        } else if (DeviceSyncActivity.class.getName().equals(next.getComponent().getClassName())) {
            open(next, DeviceSyncActivity.class); // answers the partner after its return time
            next = nextScreen(50);
        }
        open(next, UrlSchemeActivity.class);
        return nextScreen(50).getDataString();
    }
}
