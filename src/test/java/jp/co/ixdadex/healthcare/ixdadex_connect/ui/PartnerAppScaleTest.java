package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import standin.ble.BodyCompositionScaleStandIn;

/**
 * Job 30: with the body-composition scale paired, Google Fit in the partner list (reached from the Others tab's
 * partner apps through the partner's group code) passes the device check and opens its switch, whose terms ask
 * Google to sign the user in for Fit.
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
        View toggle = Robolectric.buildActivity(CooperateAppSwitchActivity.class, opened).setup().get().findViewById(R.id.cooperate_sw);
        assertTrue(toggle.isShown());

        // Not linked yet: the switch opens Google Fit's terms; agreeing and the confirmation's OK ask Google to sign
        // the user in with the Fit weight permissions (Google's sign-in is not rebuilt: its screen opening ends here).
        toggle.performClick();
        CooperateAppTermActivity terms = Robolectric.buildActivity(CooperateAppTermActivity.class, FreshProcess.nextStarted(app, 50)).setup().get();
        Button agree = terms.findViewById(R.id.button_1);
        while (shadowOf(terms).getNextStartedActivityForResult() != null) {
            // the screens started before the terms
        }
        for (int attempt = 0; attempt < 2; attempt++) {
            assertTrue(agree.isShown() && agree.isEnabled() && !agree.getText().toString().isEmpty());
            agree.performClick();
            assertEquals("Sign in to Google next to link with Google Fit.",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(terms).getNextStartedActivityForResult();
            assertEquals(SignInHubActivity.class.getName(), signIn.intent.getComponent().getClassName());
            assertEquals(1001, signIn.requestCode);
            assertFalse(agree.isEnabled());
            if (attempt == 0) { // the user backs out of Google's sign-in: nothing is linked, the terms can be agreed again
                shadowOf(terms).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
                FreshProcess.settle();
                assertFalse(terms.isFinishing());
                assertNull(Utility.getContentsFlag(app, "com.google.android.apps.fitness"));
            }
        }
    }
}
