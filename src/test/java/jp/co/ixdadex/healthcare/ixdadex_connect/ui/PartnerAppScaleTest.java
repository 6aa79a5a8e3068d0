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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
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
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.CooperateAppService;
import standin.ble.BodyCompositionScaleStandIn;

/**
 * With the body-composition scale paired, Google Fit in the Others tab's Connected apps passes the device
 * check and opens its switch; switched on, its terms ask Google to sign the user in for Fit, and the scale's weights
 * transferred afterwards are exported to Google Fit.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerAppScaleTest extends BloodPressureTransferTestBase {

    @Test
    public void googleFitOpensItsSwitchWithTheScalePaired() throws Exception {
        // Automatic time is switched on, as on a phone.
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        // Unpacks the shipped memory-map archive into files/config/Device, where the scale's data
        // transfer looks for it.
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        BodyCompositionScaleStandIn scale = new BodyCompositionScaleStandIn("00:5F:BF:12:35:03", "WS-1_005FBF123503", "WS-1", "SN0103");
        MainController controller = controller();
        // The same 513 is passed again to startEquipmentDataTransfer, together with the serial
        // returned here.
        String serial = register(controller, scale, 513);
        // The shipped partner list (Google Fit and Partner), stored as its download stores it.
        ShippedConfig.installCooperateApps(app, new String(Files.readAllBytes(Paths.get(ShippedConfig.copy(app, "cooperateAppList.xml"))),
                StandardCharsets.UTF_8));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.agreeOnTheHomeTab(app, dashboard);
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.CONNECTAPPS);
        // Each call takes one started activity off the queue, so the empty loop drains them all. A
        // later nextStarted then finds only what the Google Fit row opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the partner list
        }

        ListView list = dashboard.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are made from the adapter with no recycled view, so titles of rows off screen
            // are read too.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.iconbar_title);
            if (title != null && "Google Fit".equals(title.getText().toString())) {
                list.setSelection(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // After setSelection and an idle pass, row i is on screen. Its view sits at i
                // minus the first visible position among the list's children.
                list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.iconbar_text).performClick();
            }
        }
        Intent opened = FreshProcess.nextStarted(app, 100);
        assertNotNull("Google Fit opened nothing", opened);
        assertEquals(CooperateAppSwitchActivity.class.getName(), opened.getComponent().getClassName());
        // The BundleID extra carries the partner app's package name.
        assertEquals("com.google.android.apps.fitness", opened.getStringExtra("BundleID"));
        CooperateAppSwitchActivity switchScreen = Robolectric.buildActivity(CooperateAppSwitchActivity.class, opened).setup().get();
        Switch toggle = switchScreen.findViewById(R.id.cooperate_sw);
        TextView row = switchScreen.findViewById(R.id.cooperate_item);
        assertTrue(toggle.isShown() && toggle.getText().length() > 0 && row.isShown() && row.getHeight() > 0);
        assertEquals("Open the app", row.getText().toString());
        // Without Google Fit, the row opens its store page; with it, the row opens the app.
        row.performClick();
        // No launcher activity is known for the package yet, so the row falls back to the store
        // page.
        assertEquals("market://details?id=com.google.android.apps.fitness", shadowOf(app).getNextStartedActivity().getDataString());
        android.content.pm.ResolveInfo fit = new android.content.pm.ResolveInfo();
        fit.activityInfo = new android.content.pm.ActivityInfo();
        fit.activityInfo.packageName = "com.google.android.apps.fitness";
        fit.activityInfo.name = "com.google.android.apps.fitness.Main";
        // Registering a launcher entry for the package makes the package manager resolve it, so
        // the second click starts that activity instead of the store.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(fit.activityInfo.packageName), fit);
        row.performClick();
        assertEquals(fit.activityInfo.name, shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Not linked yet: the switch opens Google Fit's terms; agreeing and the confirmation's OK ask Google to sign
        // the user in with the Fit weight permissions.
        toggle.performClick();
        CooperateAppTermActivity terms = Robolectric.buildActivity(CooperateAppTermActivity.class, FreshProcess.nextStarted(app, 50)).setup().get();
        Button agree = terms.findViewById(R.id.button_1);
        // Drains activities the terms screen started for a result, so signIn below can only be the
        // sign-in request.
        while (shadowOf(terms).getNextStartedActivityForResult() != null) {
            // the screens started before the terms
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = null;
        // Two rounds: the first is cancelled and must leave the terms screen open with no flag
        // stored. The second keeps signIn for the successful result below.
        for (int attempt = 0; attempt < 2; attempt++) {
            assertTrue(agree.isShown() && agree.isEnabled() && !agree.getText().toString().isEmpty());
            agree.performClick();
            assertEquals("Sign in to Google next to link with Google Fit.",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            signIn = shadowOf(terms).getNextStartedActivityForResult();
            assertEquals(SignInHubActivity.class.getName(), signIn.intent.getComponent().getClassName());
            assertEquals(1001, signIn.requestCode);
            // The agree button stays disabled while the sign-in request is out, which keeps a
            // second request from starting.
            assertFalse(agree.isEnabled());
            if (attempt == 0) { // the user backs out of Google's sign-in: nothing is linked, the terms can be agreed again
                shadowOf(terms).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
                FreshProcess.settle();
                assertFalse(terms.isFinishing());
                assertNull(Utility.getContentsFlag(app, "com.google.android.apps.fitness"));
            }
        }
        // The user signs in and grants Fit's weight access: Google's sign-in keeps the account so (zbn) and answers OK.
        zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa("1", null, "user@example.com", null, null, null, null,
                4102444800L, "1", new HashSet<>(Arrays.asList(new Scope(DataType.TYPE_WEIGHT.getWriteScope()), new Scope(DataType.TYPE_WEIGHT.getReadScope())))));
        // The result is delivered only after the account was stored with both weight scopes, so
        // the terms screen finds the access granted.
        shadowOf(terms).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        FreshProcess.settle();
        assertTrue(terms.isFinishing());
        // Success finishes the terms and stores the app's flag as TRUE, where the cancelled round
        // left it null.
        assertEquals(Boolean.TRUE, Utility.getContentsFlag(app, "com.google.android.apps.fitness"));

        // Two weights the scale took are transferred; the export service the journal starts sends both to Google Fit.
        GregorianCalendar first = new GregorianCalendar(2026, 11, 14, 7, 10, 0), second = new GregorianCalendar(2026, 11, 15, 7, 5, 0);
        // Months in GregorianCalendar count from zero, and the times are taken in the default time
        // zone. These exact millisecond values are matched against the exported points below.
        scale.add(first, 62.4, 21.3).add(second, 62.1, 21.0);
        // Both the start call and the completion callback's ResultInfo must report 0 before the
        // test looks for the export.
        assertEquals(0, controller.startEquipmentDataTransfer(513, serial, 1, 30, null));
        assertEquals(0, ((ResultInfo) next("completeEquipmentDataTransfer")[1]).getResultCode());
        Intent export = null;
        // Polls started services until the export service appears or FreshProcess.WAIT_MS passes.
        // Other services are skipped, and when none is queued it sleeps 20 ms.
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; export == null && FreshProcess.now() < end; ) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(20);
            } else if (CooperateAppService.class.getName().equals(started.getComponent().getClassName())) {
                export = started;
            }
        }
        assertNotNull("no export started", export);
        // Runs the export service's intent handling on this thread, so its writes are done once
        // the main looper idles.
        Robolectric.buildIntentService(CooperateAppService.class, export).create().handleIntent();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> exported = new ArrayList<>();
        for (DataPoint point : HistoryClient.allPoints()) {
            long time = point.getTimestamp(TimeUnit.MILLISECONDS);
            // Only points at the two transfer times count, so other points in HistoryClient do not
            // affect the result.
            if (time == first.getTimeInMillis() || time == second.getTimeInMillis()) {
                exported.add(time + "=" + point.getValue(Field.FIELD_WEIGHT).asFloat());
            }
        }
        // Both timestamps have the same number of digits, so sorting the strings puts the earlier
        // weight first, as the expected list does.
        Collections.sort(exported);
        assertEquals(Arrays.asList(first.getTimeInMillis() + "=62.4", second.getTimeInMillis() + "=62.1"), exported);
    }
}
