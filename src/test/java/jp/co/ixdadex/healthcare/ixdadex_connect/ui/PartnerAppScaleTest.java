package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import standin.ble.BodyCompositionScaleStandIn;

/**
 * Job 30: with the body-composition scale paired, Google Fit in the partner list (reached from the Others tab's
 * partner apps through the partner's group code) passes the device check and opens its switch.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerAppScaleTest extends BloodPressureTransferTestBase {

    @Test
    public void googleFitOpensItsSwitchWithTheScalePaired() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        register(controller(), new BodyCompositionScaleStandIn("00:5F:BF:12:35:03", "WS-1_005FBF123503", "WS-1", "SN0103"), 513);
        // The shipped partner list (Google Fit and Partner), stored as its download stores it.
        ShippedConfig.installCooperateApps(app, new String(Files.readAllBytes(Paths.get(ShippedConfig.copy(app, "cooperateAppList.xml"))),
                StandardCharsets.UTF_8));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.agreeOnTheHomeTab(app, dashboard);
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.CONNECTAPPS);
        Intent next = shadowOf(InputGroupCodeActivityTest.codeEntered(dashboard, "GRP-0001")).getNextStartedActivity();
        GroupCodeStartActivateActivity start = Robolectric.buildActivity(GroupCodeStartActivateActivity.class, next).setup().get();
        start.findViewById(R.id.navi_page_next_button).performClick();
        CooperateAppActivity partners = Robolectric.buildActivity(CooperateAppActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        FreshProcess.settle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the partner list
        }

        ListView list = partners.findViewById(R.id.cooperate_app_list);
        for (int i = 0; i < list.getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.iconbar_title);
            if (title != null && "Google Fit".equals(title.getText().toString())) {
                list.setSelection(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.iconbar_text).performClick();
            }
        }
        Intent opened = FreshProcess.nextStarted(app, 100);
        assertNotNull("Google Fit opened nothing", opened);
        assertEquals(CooperateAppSwitchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.google.android.apps.fitness", opened.getStringExtra("BundleID"));
        assertTrue(Robolectric.buildActivity(CooperateAppSwitchActivity.class, opened).setup().get().findViewById(R.id.cooperate_sw).isShown());
    }
}
