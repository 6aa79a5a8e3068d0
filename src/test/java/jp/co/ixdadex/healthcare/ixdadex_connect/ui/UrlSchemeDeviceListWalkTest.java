package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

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
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceListActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlSchemeDeviceListWalkTest extends DevicePairingWalk {

    /**
     * Job 38 on job 7: once the first run has paired the monitor, a partner app's devicesetting call
     * lists the monitor; its row's settings button opens the device settings.
     */
    @Test
    public void thePartnersDeviceListRowOpensTheDeviceSettings() throws Exception {
        pairToTheDashboard();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String call = UrlSchemeActivityTest.scheme(app) + "://devicesetting?returnUrl=" + Uri.encode("partner://back") + "&appName=Partner";
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call))).setup();
        UrlSchemeDeviceListActivity list = open(FreshProcess.nextStarted(app, 200), UrlSchemeDeviceListActivity.class);
        FreshProcess.settle();

        DeviceSettingWalkTest.row(list.findViewById(R.id.list), "Blood pressure monitor").findViewById(R.id.settings_button).performClick();
        DeviceSettingActivity settings = open(FreshProcess.nextStarted(app, 50), DeviceSettingActivity.class);
        EquipmentSettingData paired = (EquipmentSettingData) Utility.getRegisteredEquipmentList(app).get(0);
        assertEquals(paired.getDeviceSerialId(), settings.getSupportActionBar().getTitle());
    }
}
