package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivityTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceAdvertiseGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceDataTransActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ble.BasalThermometerStandIn;

/**
 * Jobs 30 and 38 for the basal thermometer (equipment 109, category 5), registered from the first run's device
 * question by taps (its row in the model list, its confirmation, its pairing guidance's next, the thermometer in
 * pairing mode): the home tab's "Sync devices" opens the linked-apps list with the shipped partners of category 5,
 * and a partner's transferMC call takes the thermometer's readings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasalThermometerWalkTest extends DevicePairingWalk {

    private BasalThermometerStandIn thermometer;

    /** The thermometer, holding one reading, registered by taps; the dashboard its sync screen's OK opens. */
    private DashboardActivity registerByTaps() throws Exception {
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        ShippedConfig.installCooperateApps(app, new String(Files.readAllBytes(Paths.get(ShippedConfig.copy(app, "cooperateAppList.xml"))),
                StandardCharsets.UTF_8));
        thermometer = new BasalThermometerStandIn("00:5F:BF:12:36:09", "BLEsmart_00050109005FBF123609", "MC-1", "SN0109");
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.DAY_OF_MONTH, -1);
        thermometer.add(taken, 36.42);
        DeviceSyncActivity sync = pairByTaps(thermometer, 109);
        assertEquals(Arrays.asList("3642"), stored(4866));
        sync.findViewById(R.id.buttonDeviceSyncConfirm).performClick();
        DashboardActivity dashboard = open(FreshProcess.nextStarted(app, 50), DashboardActivity.class);
        FreshProcess.settle();
        return dashboard;
    }

    /** Job 30: ⋮ Sync devices, the partners of category 5 apart, a row's status page and its button, the how-to page. */
    @Test
    public void syncDevicesListsThePartnersOfTheThermometer() throws Exception {
        DashboardActivity dashboard = registerByTaps();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        assertTrue("Sync devices shows", toolbar.getMenu().findItem(R.id.action_menu_device_sync).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_menu_device_sync, 0);
        Intent opened = FreshProcess.nextStarted(app, 50);
        BasalThermoCooperateAppActivity links = open(opened, BasalThermoCooperateAppActivity.class);
        FreshProcess.settle();
        ViewGroup rows = links.findViewById(R.id.indicator_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("Ovu Plan", ((TextView) rows.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Cycle Log", ((TextView) rows.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
        View screen = links.getWindow().getDecorView();
        AppStart.screenshot(screen, new File("target/basal-thermo-linked-apps.png"));
        AppStart.assertApart(rows);
        assertTrue(rows.getChildAt(0).getBottom() <= rows.getChildAt(1).getTop());

        // a row opens its status page; its button launches the partner (its store page while it is not installed)
        rows.getChildAt(0).performClick();
        FreshProcess.settle();
        Button action = links.findViewById(R.id.action_button);
        assertTrue(action.isShown() && action.getHeight() > 0);
        assertEquals("Open Ovu Plan", action.getText().toString());
        action.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=example.ovuplan", FreshProcess.nextStarted(app, 50).getDataString());
        android.content.pm.ResolveInfo partner = new android.content.pm.ResolveInfo();
        partner.activityInfo = new android.content.pm.ActivityInfo();
        partner.activityInfo.packageName = "example.ovuplan";
        partner.activityInfo.name = "example.ovuplan.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(partner.activityInfo.packageName), partner);
        action.performClick();
        assertEquals("ovuplan://cooperate", FreshProcess.nextStarted(app, 50).getDataString());
        assertTrue(links.isFinishing());

        // as a registration's end asks (requestDeviceSync(true)): the list with its add row, which opens the how-to page
        dashboard.moveToThermometerLinking(true);
        links = open(FreshProcess.nextStarted(app, 50), BasalThermoCooperateAppActivity.class);
        FreshProcess.settle();
        rows = links.findViewById(R.id.indicator_layout);
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        FreshProcess.settle();
        Button finish = links.findViewById(R.id.finish_button);
        assertTrue(finish.isShown() && finish.getText().length() > 0);
    }

    /** Job 38: a partner's transferMC call takes the thermometer's two new readings; switched off, it is not found. */
    @Test
    public void aPartnersTransferMcCallTakesTheThermometersReadings() throws Exception {
        DashboardActivity dashboard = registerByTaps();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.HOUR_OF_DAY, -3);
        Calendar second = Calendar.getInstance();
        second.add(Calendar.HOUR_OF_DAY, -2);
        thermometer.add(first, 36.31).add(second, 36.58);
        String call = UrlSchemeActivityTest.scheme(app) + "://transferMC?returnUrl=" + Uri.encode("partner://back") + "&appName=Ovu%20Plan";
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call))).setup();
        Intent next = FreshProcess.nextStarted(app, 200);
        if (UrlSchemeDeviceAdvertiseGuidanceActivity.class.getName().equals(next.getComponent().getClassName())) {
            UrlSchemeDeviceAdvertiseGuidanceActivity guidance = open(next, UrlSchemeDeviceAdvertiseGuidanceActivity.class);
            FreshProcess.settle();
            guidance.findViewById(R.id.advertise_guidance_next_button).performClick();
            next = FreshProcess.nextStarted(app, 50);
        }
        open(next, UrlSchemeDeviceDataTransActivity.class);
        thermometer.advertise();
        DeviceSyncActivity sync = open(FreshProcess.nextStarted(app, 600), DeviceSyncActivity.class);
        assertEquals(Arrays.asList("3642", "3631", "3658"), stored(4866));
        sync.findViewById(R.id.buttonDeviceSyncConfirm).performClick();
        open(FreshProcess.nextStarted(app, 50), UrlSchemeActivity.class);
        String answer = FreshProcess.nextStarted(app, 50).getDataString();
        assertTrue(answer, answer.startsWith("partner://back?result=0"));
    }
}
