package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import jp.co.ixdadex.healthcare.ecgcommunicationlibrary.api.view.ecgView.EcgView;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.CloudRegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EcgDeviceConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.CloudServerApiController;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.EventListener;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.CloudEventReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.DataTransferWorker;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.DeepLinkStartActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.cloud.CloudSyncFragment;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelEcgView;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.CloudServerStandIn;
import standin.ServerStandIns;

/**
 * Install A agrees to the terms on the screen its home tab's notice opens (flow 5), types its height on
 * Others > User profile > Height (400 cm refused, 165 then 172 stored), creates an account from Others > Cloud and
 * syncs. A second install signs in and syncs: it knows A's agreement, and, opened again from its icon, its profile
 * shows 172 cm, with A's height history (165 too) stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncProfileSecondInstallTest extends CloudSyncWalk {

    /**
     * Waits in this test use FreshProcess.settle or settleUntil rather than fixed sleeps, because
     * the sync runs on app threads and reaches the main looper later.
     */
    @Test
    public void secondInstallGetsTheTermsAndProfileOfTheFirst() throws Exception {
        // The controller needs the shipped config before any screen is built, so this comes first.
        ShippedConfig.initializeController(app); // as the splash screen does
        Application application = (Application) app;
        // Granting notifications and exact alarms up front keeps the cloud screens from opening
        // permission prompts that would block the walk.
        Shadows.shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // the cloud screens ask for it
        // Flow 5 is the flow the home tab's notice opens the terms screen with.
        org.robolectric.android.controller.ActivityController<AppTermOfUseActivity> opened = Robolectric.buildActivity(
                AppTermOfUseActivity.class, new Intent(app, AppTermOfUseActivity.class).putExtra("flow_id", 5)).create();
        // The WebView's successful page-load callbacks are fired between create and start. The
        // activity is then driven through its lifecycle step by step instead of setup(), so the
        // page counts as loaded before the screen is shown.
        Shadows.shadowOf((WebView) opened.get().findViewById(R.id.app_privacy_policy_webView)).performSuccessfulPageLoadClientCallbacks();
        opened.start().postCreate(null).resume().visible();
        FreshProcess.settle();
        opened.get().findViewById(R.id.agree_button).performClick();
        // The agreed version is read back from the local store. It is kept so the second install
        // can be compared against it.
        String agreed = VitalDataManager.getInstance(app).getAgreedVersion("Application_ToU");
        assertTrue(agreed != null && opened.get().isFinishing());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        CloudAccountScreensTest.tapOthersRow(application, dashboard, DrawerMenuItems.USERPROFILE);
        ListView profile = dashboard.findViewById(R.id.user_profile_list);
        // The heights are entered in this order on purpose. 400 is tried first and must be
        // refused. 165 and then 172 are accepted, which leaves 172 as the current value and 165 in
        // the history.
        for (String cm : new String[] {"400", "165", "172"}) {
            // The Height row is found by its title text, not by its position, so a change in row
            // order does not break the walk.
            for (int i = 0; i < profile.getAdapter().getCount(); i++) {
                TextView title = profile.getAdapter().getView(i, null, profile).findViewById(R.id.text);
                if (title != null && app.getString(R.string.DETAIL_HEIGHT).equals(title.getText().toString())) {
                    profile.performItemClick(title, i, i);
                }
            }
            InputHeightActivity height = Robolectric.buildActivity(InputHeightActivity.class,
                    FreshProcess.nextStarted(application, 50)).setup().get();
            ((EditText) height.findViewById(R.id.edittext_height)).setText(cm);
            // The Done control is the action bar's custom title view, not a menu item.
            height.getSupportActionBar().getCustomView().findViewById(R.id.title).performClick(); // Done
            FreshProcess.settle();
            // Only an accepted height brings up a dialog, and its positive button must be pressed
            // before the screen finishes. For 400 no dialog is pressed.
            if (!cm.equals("400")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                FreshProcess.settle();
            }
            // The screen should be finishing for 165 and 172 and still open for 400. The value
            // itself is the assertion message, so a failure names the height.
            assertEquals(cm, !cm.equals("400"), height.isFinishing());
        }
        CloudAccountScreensTest.tapOthersRow(application, dashboard, DrawerMenuItems.CLOUD);
        dashboard.findViewById(R.id.button_create_account).performClick();
        // The create-account screen is read from the intent the dashboard started, not built
        // directly.
        Activity create = Robolectric.buildActivity(CloudCreateAccountActivity.class, FreshProcess.nextStarted(application, 50)).setup().get();
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_user_name_input)).setText("jiro01");
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_mail_address_input)).setText("jiro@example.com");
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_confirm_mail_address_input)).setText("jiro@example.com");
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_password_input)).setText("Passw0rd1");
        create.findViewById(R.id.cloud_create_bt).performClick();
        // syncFirstAndRegular waits through any agreement screen for the first-sync screen, taps
        // its OK button, then waits for the app threads.
        syncFirstAndRegular();
        FreshProcess.settleUntil(() -> cloud.storedLogs("jiro01").toString().contains("Application_ToU")); // A's sync sent it

        CloudRegionalConfig.secondInstall(app);
        CloudSignInActivity signIn = Robolectric.buildActivity(CloudSignInActivity.class,
                new Intent(app, CloudSignInActivity.class).putExtra("flow_id", 7)).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText("jiro01");
        ((EditText) signIn.findViewById(R.id.password)).setText("Passw0rd1");
        signIn.findViewById(R.id.signInButton).performClick();
        syncFirstAndRegular();
        // The agreement arrives through the sync, so this waits for it. The assertion after it
        // then fails cleanly on a timeout instead of racing.
        FreshProcess.settleUntil(() -> agreed.equals(VitalDataManager.getInstance(app).getAgreedVersion("Application_ToU")));
        assertEquals(agreed, VitalDataManager.getInstance(app).getAgreedVersion("Application_ToU"));
        // Reopening from the icon makes the profile list read what the sync stored, not a view
        // built earlier in the test.
        dashboard = CloudAccountScreensTest.reopenedFromTheIcon(application);
        CloudAccountScreensTest.tapOthersRow(application, dashboard, DrawerMenuItems.USERPROFILE);
        // The height history check that follows looks for 1650, the value the store holds for the
        // 165 cm that install A entered.
        assertTrue(PersonalInfoActivityTest.rowValue(dashboard.findViewById(R.id.user_profile_list), R.string.DETAIL_HEIGHT).startsWith("172"));
        // A's height history, 165 among it, beside the entry this install made of the height it got.
        assertTrue(VitalDataManager.getInstance(app).getVitalDataList("User_Profile_Height").stream().anyMatch(h -> h.getDataValue() == 1650));
    }
}
