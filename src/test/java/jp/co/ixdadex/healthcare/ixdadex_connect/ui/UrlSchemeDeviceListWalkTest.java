package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;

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
     * Once the first run has paired the monitor, a partner app's devicesetting call
     * lists the monitor; its row's settings button opens the device settings. The partner's transfer call for
     * the monitor shows its transfer guidance, whose Next starts the monitor's transfer. The dashboard behind takes
     * the list's data answer as none of its panels' (it showed error 2011, whose OK ends the app), and the transfer's
     * end, which it hears first, no longer stops the answer on its way to the partner's screen.
     */
    @Test
    public void thePartnersDeviceListAndTransferCallsReachTheMonitor() throws Exception {
        Intent home = pairToTheDashboard();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.android.controller.ActivityController<DashboardActivity> behind = start(home, DashboardActivity.class);
        DashboardActivity dashboard = behind.get();
        FreshProcess.settle();
        behind.pause().stop(); // behind the partner's screens
        String call = UrlSchemeActivityTest.scheme(app) + "://devicesetting?returnUrl=" + Uri.encode("partner://back") + "&appName=Partner";
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call))).setup();
        UrlSchemeDeviceListActivity list = open(FreshProcess.nextStarted(app, 200), UrlSchemeDeviceListActivity.class);
        FreshProcess.settle();
        assertEquals(-1, dashboard.mSystemErrorCode); // the list's answer is no panel's of the dashboard behind: no error 2011

        DeviceSettingWalkTest.row(list.findViewById(R.id.list), "Blood pressure monitor").findViewById(R.id.settings_button).performClick();
        DeviceSettingActivity settings = open(FreshProcess.nextStarted(app, 50), DeviceSettingActivity.class);
        EquipmentSettingData paired = (EquipmentSettingData) Utility.getRegisteredEquipmentList(app).get(0);
        assertEquals("Blood pressure monitor", settings.getSupportActionBar().getTitle());

        call = UrlSchemeActivityTest.scheme(app) + "://transfer?returnUrl=" + Uri.encode("partner://back")
                + "&appName=Partner&serialId=" + paired.getDeviceSerialId();
        Intent transfer = null;
        // First with a typo in the partner's user list, then with a lone user the monitor is not paired for (it is for
        // user 1): the transfer screen refuses each and the partner gets -305.
        for (String users : new String[] {"&userIdList=" + Uri.encode("1,,2"), "&userIdList=2", ""}) {
            Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call + users))).setup();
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
            transfer = FreshProcess.nextStarted(app, 50);
            assertEquals(UrlSchemeDeviceDataTransActivity.class.getName(), transfer.getComponent().getClassName());
            assertEquals(paired.getDeviceSerialId(), transfer.getStringExtra("serialId"));
            if (!users.isEmpty()) {
                Robolectric.buildActivity(UrlSchemeDeviceDataTransActivity.class, transfer).create(); // finished in onCreate
                open(FreshProcess.nextStarted(app, 50), UrlSchemeActivity.class);
                assertEquals("partner://back?result=-305&serialId=" + paired.getDeviceSerialId(), FreshProcess.nextStarted(app, 50).getDataString());
            }
        }

        // Two new readings on the monitor, sent as it advertises: the transfer screen takes them, the sync screen
        // follows, and its OK answers the partner with the number of readings taken.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MINUTE, -30);
        Calendar second = Calendar.getInstance();
        second.add(Calendar.MINUTE, -20);
        monitor.add(first, 135, 88, 71, 1).add(second, 117, 76, 68, 1);
        UrlSchemeDeviceDataTransActivity trans = open(transfer, UrlSchemeDeviceDataTransActivity.class);
        monitor.advertise();
        DeviceSyncActivity sync = open(FreshProcess.nextStarted(app, 600), DeviceSyncActivity.class);
        // the transfer screen read that it is connected to the monitor, its picture and message under its header
        assertEquals("Connected to Blood pressure monitor.", ((android.widget.TextView) trans.findViewById(R.id.MessageText)).getText().toString());
        readsDown(trans, R.id.equipment_title_device_pairing, R.id.AnimationImage, R.id.MessageText);
        assertEquals("Receiving data from the device for the app that asked…",
                ((android.widget.TextView) sync.findViewById(R.id.textViewSending)).getText().toString());
        assertEquals(Arrays.asList("128/82/66", "121/79/70", "135/88/71", "117/76/68"), stored());
        sync.findViewById(R.id.buttonDeviceSyncConfirm).performClick();
        open(FreshProcess.nextStarted(app, 50), UrlSchemeActivity.class);
        assertEquals("partner://back?result=0&serialId=" + paired.getDeviceSerialId() + "&numberOfData=2",
                FreshProcess.nextStarted(app, 50).getDataString());
    }
}
