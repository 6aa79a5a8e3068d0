package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CloudRegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;

import standin.CloudServerStandIn;

/** Job 26: an account created on the cloud screens, from the dashboard's cloud menu, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServerStandIn cloud;

    @Before
    public void setUp() throws Exception {
        FreshProcess.wallClock();
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        cloud = new CloudServerStandIn("standinapp", "standinkey");
        cloud.start(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(CloudServerStandIn.clientSocketFactory());
        MainController controller = MainController.getInstance(app);
        CloudRegionalConfig.install(app, cloud.baseUrl(), "standinapp", "standinkey");
        // As the splash screen does once the config is in place.
        ShippedConfig.initializeController(app);
        shadowOf(Looper.getMainLooper()).idle();
        // A device's settings as the screens read them: exact alarms allowed, automatic time on.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.AUTO_TIME, "1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Runs the main looper until the screen moves on (the cloud answer arrives on a worker thread): the next
     * screen it starts, or null when it only closes.
     */
    private static Intent moveOn(Activity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null || screen.isFinishing()) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the screen did not move on");
    }

    /** The dashboard's Others tab, its cloud row tapped: the cloud start screen, shown in the dashboard. */
    static DashboardActivity openCloudMenu(Application app) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        FreshProcess.settle();
        agreeOnTheHomeTab(app, dashboard);
        tapOthersRow(app, dashboard, DrawerMenuItems.CLOUD);
        return dashboard;
    }

    /**
     * The agreements the home tab asks of a user who has not agreed yet, each on its own screen by its agree
     * button (the terms, then the privacy policy and the consent); each answer goes back to the dashboard.
     */
    static void agreeOnTheHomeTab(Application app, DashboardActivity dashboard) throws Exception {
        for (Intent next = FreshProcess.nextStarted(app, 20); next != null; next = FreshProcess.nextStarted(app, 20)) {
            String screen = next.getComponent().getClassName();
            org.robolectric.android.controller.ActivityController<? extends Activity> opened =
                    Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen), next).create();
            Activity agreement = opened.get();
            if (agreement instanceof UserConsentActivity) {
                opened.start().postCreate(null).resume().visible();
                FreshProcess.settle();
                androidx.recyclerview.widget.RecyclerView items = agreement.findViewById(R.id.recyclerView);
                items.getChildAt(0).findViewById(R.id.consent_list_checkBox).performClick();
                agreement.findViewById(R.id.agrre_bt).performClick();
            } else {
                // The page of the terms or policy loads as a browser loads it.
                android.webkit.WebView page = agreement.findViewById(agreement instanceof AppTermOfUseActivity
                        ? R.id.app_privacy_policy_webView : R.id.webview);
                shadowOf(page).performSuccessfulPageLoadClientCallbacks();
                opened.start().postCreate(null).resume().visible();
                FreshProcess.settle();
                View agree = agreement.findViewById(agreement instanceof AppTermOfUseActivity ? R.id.agree_button : R.id.btn_okay);
                assertTrue(agree.isShown());
                agree.performClick();
            }
            FreshProcess.settle();
            assertTrue(screen, agreement.isFinishing());
            shadowOf(dashboard).receiveResult(next, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
            FreshProcess.settle();
        }
    }

    /** The dashboard's Others tab tapped, then its menu row of the given item. */
    static void tapOthersRow(Application app, DashboardActivity dashboard, DrawerMenuItems item) throws Exception {
        dashboard.findViewById(R.id.tabOthers).performClick();
        FreshProcess.settle();
        ListView menu = dashboard.findViewById(R.id.list_view);
        String title = app.getString(item.getTitleResId());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (title.equals(((TextView) row.findViewById(R.id.tab_others_title)).getText().toString())) {
                menu.performItemClick(row, i, i);
            }
        }
        FreshProcess.settle();
    }

    /** Taps the button of the dashboard's cloud start screen and opens the screen it starts. */
    private Activity tapOnCloudStart(DashboardActivity dashboard, int button) throws Exception {
        Button tapped = dashboard.findViewById(button);
        assertTrue(tapped.isShown());
        assertFalse(tapped.getText().toString().isEmpty());
        tapped.performClick();
        Intent next = FreshProcess.nextStarted(app, 50);
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    @Test
    public void accountCreatedFromTheCloudMenu() throws Exception {
        DashboardActivity dashboard = openCloudMenu(app);
        Activity create = tapOnCloudStart(dashboard, R.id.button_create_account);
        assertTrue(create instanceof CloudCreateAccountActivity);
        type(create, R.id.fragment_cloud_signup_user_name_input, "hanako01");
        type(create, R.id.fragment_cloud_signup_mail_address_input, "hanako@example.com");
        type(create, R.id.fragment_cloud_signup_confirm_mail_address_input, "hanako@example.org");
        type(create, R.id.fragment_cloud_signup_password_input, "Passw0rd1");
        type(create, R.id.fragment_cloud_signup_confirm_password_input, "Passw0rd1");
        Button createButton = create.findViewById(R.id.cloud_create_bt);
        assertTrue(createButton.getGlobalVisibleRect(new Rect())); // in sight without scrolling
        // A mistyped confirmation is refused on the screen: nothing is sent.
        createButton.performClick();
        FreshProcess.settle();
        assertNull(cloud.storedProfile("hanako@example.com"));
        assertFalse(create.isFinishing());

        type(create, R.id.fragment_cloud_signup_confirm_mail_address_input, "hanako@example.com");
        createButton.performClick();
        moveOn(create);
        assertEquals("hanako01", cloud.storedProfile("hanako@example.com").getString("loginName"));
        // The set-up step the first sync moves on from (to 3, when the regular sync is accepted).
        assertEquals(2, SettingManager.getInstance().getCloudSetting2(app).getStatus());
        assertFalse(SettingManager.getInstance().getCloudSetting2(app).getAuthKey().isEmpty());
    }
}
