package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.health.connect.aidl.IHealthConnectService;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectSyncTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect.HealthConnectUtility;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import standin.HealthConnectStandIn;

/** The Health Connect linking screen and the dialogs on its way: without the Health Connect host, connecting asks for no permissions. */
@RunWith(RobolectricTestRunner.class)
public class CooperateAppSwitchForHealthConnectActivityTest {

    private final android.app.Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(context);
    }

    @After
    public void tearDown() throws Exception {
        FreshProcess.restart();
        // The linked screen made the process's Health Connect manager, on this test's app.
        java.lang.reflect.Field manager = HealthConnectManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void connectWithoutHealthConnectRequestsNothing() {
        CooperateAppSwitchForHealthConnectActivity activity =
                Robolectric.buildActivity(CooperateAppSwitchForHealthConnectActivity.class).setup().get();

        activity.findViewById(R.id.connect_button).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Without the Health Connect host, after a tap on the status area's Connect the back key still closes the screen. */
    @Test
    public void backClosesTheScreenAfterConnectWithoutHealthConnect() {
        CooperateAppSwitchForHealthConnectActivity activity =
                Robolectric.buildActivity(CooperateAppSwitchForHealthConnectActivity.class).setup().get();
        activity.findViewById(R.id.connect_state_layout).performClick();
        ShadowLooper.idleMainLooper();

        activity.getOnBackPressedDispatcher().onBackPressed();
        org.junit.Assert.assertTrue(activity.isFinishing());
    }

    /**
     * From the Others tab, App settings, "Link with Health Connect": on a phone without Health Connect a dialog
     * says so above its OK; with Health Connect installed and the app allowed in it, the row opens the linked screen,
     * whose Disconnect asks first, in words, and its OK opens Health Connect's settings.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the dialogs drawn
    @Test
    public void linkWithoutHealthConnectAndDisconnectSayWhatTheyDo() throws Exception {
        shadowOf(context).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS); // allowed at an earlier start
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.agreeOnTheHomeTab(context, dashboard);
        CloudAccountScreensTest.tapOthersRow(context, dashboard, DrawerMenuItems.APPSETTING);
        ListView settings = dashboard.findViewById(R.id.app_setting_list);
        tapLinkRow(settings);
        Dialog missing = FreshProcess.shownDialog(R.id.title);
        AppStart.assertDrawnApart(missing.getWindow().getDecorView(), new File("target/hc-missing.png"));
        assertEquals("Health Connect not available|The app cannot reach Health Connect. Check that it is installed and up to date.|OK",
                words(missing, R.id.title, R.id.body, R.id.confirm_btn));
        assertFalse(missing.findViewById(R.id.cancel_btn).isShown());
        AppStart.touch(missing.findViewById(R.id.confirm_btn));
        assertFalse(missing.isShowing());

        // Health Connect installed, and the app allowed in it: the row opens the screen, which reads the app linked
        ShadowServiceManager.addBinderService(HealthConnectStandIn.SERVICE, IHealthConnectService.class, new HealthConnectStandIn());
        HealthConnectSyncTest.grant(context, (String[]) HealthConnectUtility.getRequestPermissionSet2().toArray(new String[0]));
        tapLinkRow(settings);
        CooperateAppSwitchForHealthConnectActivity link = Robolectric.buildActivity(CooperateAppSwitchForHealthConnectActivity.class,
                FreshProcess.nextStarted(context, 50)).setup().get();
        FreshProcess.settle();
        assertEquals("Disconnect", ((TextView) link.findViewById(R.id.connect_status_txt)).getText().toString());
        AppStart.touch(link.findViewById(R.id.connect_status_txt));
        Dialog asked = FreshProcess.shownDialog(R.id.title);
        AppStart.assertDrawnApart(asked.getWindow().getDecorView(), new File("target/hc-disconnect.png"));
        assertEquals("Health Connect|Stop sharing your readings with Health Connect? Its settings open next, where you can remove"
                + " this app's access.|OK|Cancel", words(asked, R.id.title, R.id.body, R.id.confirm_btn, R.id.cancel_btn));
        AppStart.touch(asked.findViewById(R.id.confirm_btn));
        assertEquals("android.health.connect.action.HEALTH_HOME_SETTINGS", FreshProcess.nextStarted(context, 20).getAction());
    }

    private void tapLinkRow(ListView settings) throws InterruptedException {
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            TextView title = settings.getAdapter().getView(i, null, settings).findViewById(R.id.text);
            if (title != null && context.getString(R.string.FEME03020_LINK_HEALTH_CONNECT).equals(title.getText().toString())) {
                settings.performItemClick(title, i, settings.getAdapter().getItemId(i));
            }
        }
        FreshProcess.settle();
    }

    private static String words(Dialog dialog, int... ids) {
        StringBuilder words = new StringBuilder();
        for (int id : ids) {
            words.append(words.length() > 0 ? "|" : "").append(((TextView) dialog.findViewById(id)).getText());
        }
        return words.toString();
    }
}
