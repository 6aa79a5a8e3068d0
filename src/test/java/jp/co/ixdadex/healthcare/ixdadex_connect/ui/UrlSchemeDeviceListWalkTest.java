package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivityTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceAdvertiseGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceDataTransActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlSchemeDeviceListWalkTest extends DevicePairingWalk {

    /**
     * Job 38 on jobs 7 and 8: once the first run has paired the monitor, a partner app's devicesetting call
     * lists the monitor; its row's settings button opens the device settings. The partner's transfer call for
     * the monitor shows its transfer guidance, whose Next starts the monitor's transfer.
     */
    @Test
    public void thePartnersDeviceListAndTransferCallsReachTheMonitor() throws Exception {
        pairToTheDashboard();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String call = UrlSchemeActivityTest.scheme(app) + "://devicesetting?returnUrl=" + Uri.encode("partner://back") + "&appName=Partner";
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call))).setup();
        UrlSchemeDeviceListActivity list = open(FreshProcess.nextStarted(app, 200), UrlSchemeDeviceListActivity.class);
        FreshProcess.settle();

        DeviceSettingWalkTest.row(list.findViewById(R.id.list), "Blood pressure monitor").findViewById(R.id.settings_button).performClick();
        DeviceSettingActivity settings = open(FreshProcess.nextStarted(app, 50), DeviceSettingActivity.class);
        EquipmentSettingData paired = (EquipmentSettingData) Utility.getRegisteredEquipmentList(app).get(0);
        assertEquals("Blood pressure monitor", settings.getSupportActionBar().getTitle());

        call = UrlSchemeActivityTest.scheme(app) + "://transfer?returnUrl=" + Uri.encode("partner://back")
                + "&appName=Partner&serialId=" + paired.getDeviceSerialId();
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call))).setup();
        UrlSchemeDeviceAdvertiseGuidanceActivity guidance = open(FreshProcess.nextStarted(app, 200), UrlSchemeDeviceAdvertiseGuidanceActivity.class);
        FreshProcess.settle();

        WebView page = guidance.findViewById(R.id.advertise_guidanc_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/Guide/Transfer/")); // the monitor's transfer guide
        assertTrue(page.isShown() && page.getMeasuredHeight() > 0); // the emulated WebView keeps no layout bounds: its measure tells
        assertTrue(guidance.findViewById(R.id.advertise_guidance_no_remind_check_box).isShown());
        Button next = guidance.findViewById(R.id.advertise_guidance_next_button);
        assertEquals(app.getString(R.string.next), next.getText().toString());
        assertTrue(next.isShown() && next.getHeight() > 0);
        next.performClick();
        Intent transfer = FreshProcess.nextStarted(app, 50);
        assertEquals(UrlSchemeDeviceDataTransActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals(paired.getDeviceSerialId(), transfer.getStringExtra("serialId"));
    }
}
