package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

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
import standin.ServerStandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlSchemeDeviceListWalkTest extends DevicePairingWalk {

    /**
     * Job 38 on job 7: once the first run has paired the monitor, a partner app's devicesetting call
     * (after the config update it asks for) lists the monitor; its row's settings button opens the
     * device settings.
     */
    @Test
    public void thePartnersDeviceListRowOpensTheDeviceSettings() throws Exception {
        pairToTheDashboard();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String call = UrlSchemeActivityTest.scheme(app) + "://devicesetting?returnUrl=" + Uri.encode("partner://back") + "&appName=Partner";
        ServerStandIns servers = ServerStandIns.start(new File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
        UrlSchemeActivity partner;
        Intent confirm;
        UpdateConfigConfirmActivity update;
        try {
            partner = Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call))).setup().get();
            // the call asks for the config update first
            confirm = FreshProcess.nextStarted(app, 200);
            update = open(confirm, UpdateConfigConfirmActivity.class);
            update.findViewById(R.id.setting_update_update_yes_btn).performClick();
            for (int i = 0; i < 600 && !update.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        } finally {
            servers.stop();
        }
        shadowOf(partner).receiveResult(confirm, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        UrlSchemeDeviceListActivity list = open(FreshProcess.nextStarted(app, 200), UrlSchemeDeviceListActivity.class);
        FreshProcess.settle();

        DeviceSettingWalkTest.row(list.findViewById(R.id.list), "Blood pressure monitor").findViewById(R.id.settings_button).performClick();
        DeviceSettingActivity settings = open(FreshProcess.nextStarted(app, 50), DeviceSettingActivity.class);
        EquipmentSettingData paired = (EquipmentSettingData) Utility.getRegisteredEquipmentList(app).get(0);
        assertEquals(paired.getDeviceSerialId(), settings.getSupportActionBar().getTitle());
    }
}
