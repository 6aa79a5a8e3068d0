package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimatedImageDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CloudRegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.DeepLinkStartActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DialogSeeds;

import standin.CloudServerStandIn;

/** The cloud account managed from the personal-info tab of the dashboard's Others menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // animated images decode as on a device
public class CloudAccountSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServerStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudRegionalConfig.startedApp(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Taps the personal-info row titled with the given string and opens the screen it starts. */
    private Activity tapProfileRow(DashboardActivity dashboard, int title) throws Exception {
        ListView list = dashboard.findViewById(R.id.user_profile_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.text);
            if (text != null && app.getString(title).equals(text.getText().toString())) {
                list.performItemClick(row, i, i);
                Intent next = FreshProcess.nextStarted(app, 50);
                return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                        .setup().get();
            }
        }
        throw new AssertionError("no row " + app.getString(title));
    }

    /** The text button the screen put on its action bar. */
    private static void tapActionBarButton(Activity screen) {
        View bar = ((androidx.appcompat.app.AppCompatActivity) screen).getSupportActionBar().getCustomView();
        while (bar instanceof ViewGroup) {
            bar = ((ViewGroup) bar).getChildAt(0);
        }
        bar.performClick();
    }

    /** Opens the next screen of that class the app starts (others it starts on the way are left behind). */
    private <T extends Activity> T started(Class<T> type) throws Exception {
        for (Intent next = FreshProcess.nextStarted(app, 200); next != null; next = FreshProcess.nextStarted(app, 200)) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, next).setup().get();
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** The app's link to that host tapped (in a mail): the link's screen hands it to the dashboard, which opens its screen. */
    private <T extends Activity> T openLink(String host, Class<T> type) throws Exception {
        String scheme = shadowOf(app.getPackageManager()).getIntentFiltersForActivity(
                new ComponentName(app, DeepLinkStartActivity.class)).get(0).getDataScheme(0);
        Robolectric.buildActivity(DeepLinkStartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://" + host))).setup();
        Intent forwarded = FreshProcess.nextStarted(app, 200);
        while (forwarded != null && forwarded.getData() == null) { // the screens started before, left behind
            forwarded = FreshProcess.nextStarted(app, 200);
        }
        assertEquals(DashboardActivity.class.getName(), forwarded.getComponent().getClassName());
        Robolectric.buildActivity(DashboardActivity.class, forwarded).setup();
        return started(type);
    }

    /** Taps the button, which shows a word. */
    private static void tap(Activity screen, int id) {
        Button button = screen.findViewById(id);
        assertTrue(button.isShown() && button.getText().length() > 0);
        button.performClick();
    }

    /** No verification dialog shows. */
    private void noVerifyDialog() {
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView body = shown.findViewById(R.id.body);
            assertTrue(!shown.isShowing() || body == null
                    || !app.getString(R.string.dialog_email_verification_message).equals(body.getText().toString()));
        }
    }

    private static void waitUntilFinished(Activity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void userNameChangedThenAccountDeletedFromThePersonalInfoTab() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.CLOUD);
        // An account created on the cloud screens, as CloudAccountScreensTest does.
        dashboard.findViewById(R.id.button_create_account).performClick();
        Intent next = FreshProcess.nextStarted(app, 50);
        Activity create = Robolectric.buildActivity(CloudCreateAccountActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_user_name_input)).setText("hanako01");
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_mail_address_input)).setText("hanako@example.com");
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_confirm_mail_address_input)).setText("hanako@example.com");
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_password_input)).setText("Passw0rd1");
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_confirm_password_input)).setText("Passw0rd1");
        create.findViewById(R.id.cloud_create_bt).performClick();
        // Its first sync, on a working Wi-Fi network, sets the account up (the app's links wait for that).
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        CloudSyncFirstActivity first = started(CloudSyncFirstActivity.class);
        FreshProcess.settleUntil(() -> first.findViewById(R.id.th_b__NL_complete_button_ok).isShown());
        tap(first, R.id.th_b__NL_complete_button_ok);
        FreshProcess.settle();

        dashboard.getOnBackPressedDispatcher().onBackPressed();
        FreshProcess.settle();
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.USERPROFILE);
        Activity rename = tapProfileRow(dashboard, R.string.DETAIL_ACCOUNT_SETTING);
        ((EditText) rename.findViewById(R.id.user_name_view)).setText("hanako02");
        tapActionBarButton(rename);
        waitUntilFinished(rename);
        assertEquals("hanako02", cloud.storedProfile("hanako@example.com").getString("loginName"));
        assertEquals("hanako02", SettingManager.getInstance().getCloudSetting2(app).getLoginName());

        // The e-mail row: a mistyped confirmation is refused with a message; once it is put right, OK is taken
        // and the cloud mails the new address a verification code.
        Activity change = tapProfileRow(dashboard, R.string.DETAIL_EMAIL);
        // The current address under its label, above the new address and its confirmation, each field with its hint.
        assertEquals("Current address: hanako@example.com", ((TextView) change.findViewById(R.id.address_textview)).getText().toString());
        assertEquals("Mail address again", ((EditText) change.findViewById(R.id.cloud_input_confirm_address_edittext)).getHint().toString());
        ((EditText) change.findViewById(R.id.cloud_input_new_address_edittext)).setText("hanako@example.net");
        ((EditText) change.findViewById(R.id.cloud_input_confirm_address_edittext)).setText("hanako@example.org");
        tapActionBarButton(change);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cloud.outbox().stream().noneMatch(m -> m.startsWith("MAIL:hanako@example.net:")));
        ((EditText) change.findViewById(R.id.cloud_input_confirm_address_edittext)).setText("hanako@example.net");
        tapActionBarButton(change);
        waitUntilFinished(change);
        assertTrue(cloud.outbox().stream().anyMatch(m -> m.startsWith("MAIL:hanako@example.net:verify:")));
        // The mail-sent notice: the new address, its picture moving.
        EmailVerificationSendDoneActivity sent = started(EmailVerificationSendDoneActivity.class);
        assertTrue(((TextView) sent.findViewById(R.id.mailinfView)).getText().toString().contains("hanako@example.net"));
        assertTrue(((AnimatedImageDrawable) ((ImageView) sent.findViewById(R.id.imageView)).getDrawable()).isRunning());
        tap(sent, R.id.okButton);
        assertEquals(DashboardActivity.class.getName(), FreshProcess.nextStarted(app, 50).getComponent().getClassName());

        // The mail's link to the resend screen: it shows the new address, where its send mails the code again.
        EmailVerificationResendActivity resend = openLink("incompleteregistration", EmailVerificationResendActivity.class);
        assertEquals("hanako@example.net", ((TextView) resend.findViewById(R.id.textEmail)).getText().toString());
        assertTrue(((Button) resend.findViewById(R.id.changeAddressButton)).getText().length() > 0);
        tap(resend, R.id.sendEmailButton);
        started(EmailVerificationSendDoneActivity.class);
        assertEquals(2, cloud.outbox().stream().filter(m -> m.startsWith("MAIL:hanako@example.net:verify:")).count());
        while (FreshProcess.nextStarted(app, 20) != null) {
            // the screens started so far are left behind
        }
        // Back on the dashboard, the app's terms and then the user consent (its first item) are agreed.
        Intent asked = CloudAccountScreensTest.agreeOnTheHomeTab(app, Robolectric.buildActivity(DashboardActivity.class).setup().get());
        UserConsentActivity consent = Robolectric.buildActivity(UserConsentActivity.class, asked).setup().get();
        ((RecyclerView) consent.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.consent_list_checkBox).performClick();
        tap(consent, R.id.agrre_bt);
        assertTrue(consent.isFinishing());
        // The system ends the app and the user opens it from its icon: the dashboard asks to verify the address and
        // mails it again (the session is back: it once was not, and the mail was not sent).
        dashboard = CloudAccountScreensTest.reopenedFromTheIcon(app);
        android.app.AlertDialog verify = (android.app.AlertDialog) FreshProcess.shownDialog(R.id.body);
        assertEquals(app.getString(R.string.dialog_email_verification_message), ((TextView) verify.findViewById(R.id.body)).getText().toString());
        FreshProcess.settleUntil(() -> cloud.outbox().stream().filter(m -> m.startsWith("MAIL:hanako@example.net:verify:")).count() == 3);
        java.util.List<String> mails = cloud.outbox();
        assertEquals(3, mails.stream().filter(m -> m.startsWith("MAIL:hanako@example.net:verify:")).count());
        verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK closes it to the home tab, and within EMailVerificationAlarmManager's days neither it nor a mail comes
        // again, after a process end too (each OK once brought it back with one more mail).
        FreshProcess.settle();
        noVerifyDialog();
        assertEquals(R.id.tabHome, ((com.google.android.material.bottomnavigation.BottomNavigationView) dashboard.findViewById(R.id.bottomNav)).getSelectedItemId());
        CloudAccountScreensTest.reopenedFromTheIcon(app);
        noVerifyDialog();
        assertEquals(3, cloud.outbox().stream().filter(m -> m.startsWith("MAIL:hanako@example.net:verify:")).count());
        // Its code followed: the same link now says the address is verified, and its OK closes the screen.
        assertTrue(cloud.clickEmailLink(mails.get(mails.size() - 1).substring("MAIL:hanako@example.net:verify:".length())));
        resend = openLink("incompleteregistration", EmailVerificationResendActivity.class);
        android.app.AlertDialog verified = (android.app.AlertDialog) FreshProcess.shownDialog(R.id.body);
        assertEquals(app.getString(DialogSeeds.CloudVerifiedEmailResendError.getMessageResId()),
                ((TextView) verified.findViewById(R.id.body)).getText().toString());
        verified.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(resend.isFinishing());
        while (FreshProcess.nextStarted(app, 20) != null) {
            // the screens started so far are left behind
        }
        // The app ended again, its next open from the icon neither asks to verify the address again nor mails it (it
        // once did both).
        dashboard = CloudAccountScreensTest.reopenedFromTheIcon(app);
        noVerifyDialog();
        assertEquals(3, cloud.outbox().stream().filter(m -> m.startsWith("MAIL:hanako@example.net:verify:")).count());
        // The delete row: agreed, confirmed twice; the server drops the account (now under hanako@example.net) and the app
        // its session.
        assertTrue(cloud.storedProfile("hanako02").getBoolean("emailAddressVerified"));
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.USERPROFILE);
        Activity delete = tapProfileRow(dashboard, R.string.DETAIL_DISCONNECT_PATHWAY);
        delete.findViewById(R.id.agree_delete_checkbox).performClick();
        delete.findViewById(R.id.delete_btn).performClick();
        for (int confirmation = 0; confirmation < 2; confirmation++) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; cloud.storedProfile("hanako02") != null
                && FreshProcess.now() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        FreshProcess.settle();
        assertNull(cloud.storedProfile("hanako02"));
        assertEquals("", SettingManager.getInstance().getCloudSetting2(app).getAuthKey());
    }
}
