package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.SystemErrorCode;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CloudRegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;

import standin.CloudServerStandIn;

/** From the dashboard's cloud menu, an account created on the cloud screens and one made elsewhere signed in, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServerStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudRegionalConfig.startedApp(app);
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
        long end = FreshProcess.now() + FreshProcess.WAIT_MS;
        while (FreshProcess.now() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null || screen.isFinishing()) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the screen did not move on");
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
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
     * The home tab of a user who has not agreed to the app's privacy policy or terms yet opens their screens: each
     * page loads as a browser loads it, its agree button is tapped, and the answer goes back to the dashboard.
     * Returns the next screen the dashboard starts after them, or null.
     */
    public static Intent agreeOnTheHomeTab(Application app, DashboardActivity dashboard) throws Exception {
        Intent next;
        while ((next = FreshProcess.nextStarted(app, 50)) != null) {
            boolean terms = AppTermOfUseActivity.class.getName().equals(next.getComponent().getClassName());
            Class<? extends Activity> type = terms ? AppTermOfUseActivity.class : PrivacyPolicyActivity.class;
            if (!type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            org.robolectric.android.controller.ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, next).create();
            Activity screen = opened.get();
            shadowOf((android.webkit.WebView) screen.findViewById(terms ? R.id.app_privacy_policy_webView : R.id.webview))
                    .performSuccessfulPageLoadClientCallbacks();
            opened.start().postCreate(null).resume().visible();
            FreshProcess.settle();
            View agree = screen.findViewById(terms ? R.id.agree_button : R.id.btn_okay);
            assertTrue(agree.isShown());
            agree.performClick();
            FreshProcess.settle();
            assertTrue(screen.isFinishing());
            shadowOf(dashboard).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            FreshProcess.settle();
        }
        return null;
    }

    /**
     * The system ends the app (its threads done, its objects dropped) and the user opens it again from its icon: the
     * Application starts anew and the splash screen, on what the app stored, opens the dashboard, which is returned.
     */
    static DashboardActivity reopenedFromTheIcon(Application app) throws Exception {
        FreshProcess.awaitAppThreads();
        CloudRegionalConfig.newProcess(app);
        ((IxdadexConnectApplication) app).onCreate();
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = FreshProcess.nextStarted(app, 300);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        FreshProcess.settle();
        return dashboard;
    }

    /** The dashboard's Others tab tapped, then its menu row of the given item. */
    public static void tapOthersRow(Application app, DashboardActivity dashboard, DrawerMenuItems item) throws Exception {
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
        TextView title = create.findViewById(R.id.title);
        assertTrue(title.isShown());
        assertEquals("Create account", title.getText().toString());
        // An e-mail account's password is not confirmed (checkPasswordInput): no confirmation field is shown.
        View confirmPassword = create.findViewById(R.id.fragment_cloud_signup_confirm_password_input);
        assertTrue(confirmPassword == null || !confirmPassword.isShown());
        type(create, R.id.fragment_cloud_signup_user_name_input, "hanako01");
        type(create, R.id.fragment_cloud_signup_mail_address_input, "hanako@example.com");
        type(create, R.id.fragment_cloud_signup_confirm_mail_address_input, "hanako@example.org");
        type(create, R.id.fragment_cloud_signup_password_input, "Passw0rd1");
        Button createButton = create.findViewById(R.id.cloud_create_bt);
        assertTrue(createButton.getGlobalVisibleRect(new Rect())); // in sight without scrolling
        // A mistyped confirmation is refused on the screen: nothing is sent.
        createButton.performClick();
        FreshProcess.settle();
        assertNull(cloud.storedProfile("hanako@example.com"));
        assertFalse(create.isFinishing());

        type(create, R.id.fragment_cloud_signup_confirm_mail_address_input, "hanako@example.com");
        // A password shorter than the cloud's rule (4 to 50 characters) is refused on the screen with its length message.
        type(create, R.id.fragment_cloud_signup_password_input, "abc");
        createButton.performClick();
        FreshProcess.settle();
        assertEquals("Password must be 4 to 50 characters long.",
                ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
        assertNull(cloud.storedProfile("hanako@example.com"));

        type(create, R.id.fragment_cloud_signup_password_input, "Passw0rd1");
        createButton.performClick();
        moveOn(create);
        assertEquals("hanako01", cloud.storedProfile("hanako@example.com").getString("loginName"));
        // The set-up step the first sync moves on from (to 3, when the regular sync is accepted).
        assertEquals(2, SettingManager.getInstance().getCloudSetting2(app).getStatus());
        assertFalse(SettingManager.getInstance().getCloudSetting2(app).getAuthKey().isEmpty());
    }

    @Test
    public void signedInFromTheCloudMenuWithAnAccountMadeElsewhere() throws Exception {
        cloud.signUp(new JSONObject().put("loginName", "taro01").put("emailAddress", "taro@example.com")
                .put("password", "Passw0rd1"));
        DashboardActivity dashboard = openCloudMenu(app);
        Activity signIn = tapOnCloudStart(dashboard, R.id.button_sign_in);
        assertTrue(signIn instanceof CloudSignInActivity);
        type(signIn, R.id.email, "taro01");
        type(signIn, R.id.password, "Wr0ngPass9");
        signIn.findViewById(R.id.signInButton).performClick();
        // A wrong password is refused with the sign-in error's message; the app holds no token.
        AlertDialog refused = null;
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; (refused == null || refused.findViewById(R.id.body) == null)
                && FreshProcess.now() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            refused = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals(SystemErrorCode.getErrorMessage(signIn, 5022, null),
                ((TextView) refused.findViewById(R.id.body)).getText().toString());
        assertTrue(SettingManager.getInstance().getCloudSetting2(app).getAuthKey().isEmpty());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Forgot password: title, message, the mail field, note and Send, top to bottom; Send waits for an address,
        // and the cloud mails the account's address a reset.
        Button forgot = signIn.findViewById(R.id.forgotPassword);
        assertTrue(forgot.isShown());
        forgot.performClick();
        Activity reset = Robolectric.buildActivity(CloudResetPasswordActivity.class, FreshProcess.nextStarted(app, 50)).setup().get();
        FreshProcess.settle();
        View[] column = {reset.findViewById(R.id.reset_title), reset.findViewById(R.id.reset_message),
                reset.findViewById(R.id.email_text), reset.findViewById(R.id.reset_message_note), reset.findViewById(R.id.btn_reset_password)};
        for (int i = 0; i < column.length; i++) {
            assertTrue(column[i].isShown() && column[i].getHeight() > 0);
            assertTrue(i == 0 || top(column[i - 1]) < top(column[i]));
        }
        assertEquals(app.getString(R.string.cloud_hint_mail), ((EditText) column[2]).getHint().toString());
        assertFalse(reset.findViewById(R.id.phone_text).isShown());
        Button send = (Button) column[4];
        assertFalse(send.isEnabled());
        type(reset, R.id.email_text, "taro@example.com");
        assertTrue(send.isEnabled());
        send.performClick();
        FreshProcess.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.body) != null
                && ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.body)).getText().toString().contains("taro@example.com"));
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sent.isShowing());
        assertTrue(cloud.outbox().stream().anyMatch(m -> m.startsWith("MAIL:taro@example.com:reset:")));
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        moveOn(reset);

        type(signIn, R.id.password, "Passw0rd1");
        signIn.findViewById(R.id.signInButton).performClick();
        assertEquals(CloudSyncFirstActivity.class.getName(), moveOn(signIn).getComponent().getClassName());
        assertFalse(SettingManager.getInstance().getCloudSetting2(app).getAuthKey().isEmpty());
        assertEquals("taro01", SettingManager.getInstance().getCloudSetting2(app).getLoginName());
    }
}
