package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

import standin.CloudServerStandIn;

/** Job 26: an account created on the cloud screens and signed in with, against the cloud stand-in. */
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

    @Test
    public void accountCreatedOnTheScreenThenSignedInWith() throws Exception {
        Activity create = Robolectric.buildActivity(CloudCreateAccountActivity.class).setup().get();
        type(create, R.id.fragment_cloud_signup_user_name_input, "hanako01");
        type(create, R.id.fragment_cloud_signup_mail_address_input, "hanako@example.com");
        type(create, R.id.fragment_cloud_signup_confirm_mail_address_input, "hanako@example.com");
        type(create, R.id.fragment_cloud_signup_password_input, "Passw0rd1");
        type(create, R.id.fragment_cloud_signup_confirm_password_input, "Passw0rd1");
        create.findViewById(R.id.cloud_create_bt).performClick();
        moveOn(create);
        assertEquals("hanako01", cloud.storedProfile("hanako@example.com").getString("loginName"));
        String tokenOfTheNewAccount = SettingManager.getInstance().getCloudSetting2(app).getAuthKey();
        // The set-up step the first sync moves on from (to 3, when the regular sync is accepted).
        assertEquals(2, SettingManager.getInstance().getCloudSetting2(app).getStatus());

        Activity signIn = Robolectric.buildActivity(CloudSignInActivity.class).setup().get();
        type(signIn, R.id.email, "hanako01");
        type(signIn, R.id.password, "Passw0rd1");
        signIn.findViewById(R.id.signInButton).performClick();
        moveOn(signIn);
        // The screen's sign-in got the account a session of its own from the server.
        assertEquals("hanako01", SettingManager.getInstance().getCloudSetting2(app).getLoginName());
        String token = SettingManager.getInstance().getCloudSetting2(app).getAuthKey();
        assertFalse(token.isEmpty());
        assertNotEquals(tokenOfTheNewAccount, token);
    }
}
