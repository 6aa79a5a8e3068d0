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
 * After sign-in on CloudSignInActivity, CloudSyncFirstActivity runs the first sync and then the regular
 * one; a reading stored on the device reaches the cloud stand-in. The deep link cloudsync opens the sync
 * screen, whose failed sync is retried by the retry alarm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncFirstActivityTest extends CloudSyncWalk {

    @Test
    public void firstSyncFromTheScreenUploadsTheStoredReading() throws Exception {
        // As the splash screen does once the config is in place.
        ShippedConfig.initializeController(app);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        StoredBloodPressure.store(app, 2, 128, 82, 64);
        cloud.signUp(new JSONObject().put("loginName", "hanako01").put("emailAddress", "hanako@example.com")
                .put("password", "Passw0rd1"));
        // Signed in on the sign-in screen (an account made elsewhere), which opens the first-sync screen; the
        // device allows exact alarms (else the screen first asks for that permission).
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        CloudSignInActivity signIn = Robolectric.buildActivity(CloudSignInActivity.class,
                new Intent(app, CloudSignInActivity.class).putExtra("flow_id", 7)).setup().get(); // as CloudTopActivity opens it
        ((EditText) signIn.findViewById(R.id.email)).setText("hanako01");
        ((EditText) signIn.findViewById(R.id.password)).setText("Passw0rd1");
        signIn.findViewById(R.id.signInButton).performClick();
        await("completeSignInCloudWithLoginName");
        Intent next = null; // the screen hears of the sign-in on the cloud thread, maybe after this test does
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; next == null && FreshProcess.now() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = Shadows.shadowOf(signIn).getNextStartedActivity();
        }
        assertEquals(CloudSyncFirstActivity.class.getName(), next.getComponent().getClassName());

        // The device is on a working Wi-Fi network (else the screen first asks whether to sync without one).
        onWifi(app);
        CloudSyncFirstActivity screen = Robolectric.buildActivity(CloudSyncFirstActivity.class, next).setup().get();
        View ok = screen.findViewById(R.id.th_b__NL_complete_button_ok); // shown when the first sync is done
        long end = FreshProcess.now() + FreshProcess.WAIT_MS;
        while ((ok.getVisibility() != View.VISIBLE || !cloud.storedMeasures("hanako01").toString().contains("\"128\""))
                && FreshProcess.now() < end) { // the regular sync that follows the first sends the reading
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        JSONObject sent = cloud.storedMeasures("hanako01").getJSONArray("0").getJSONObject(0)
                .getJSONArray("deviceSerialIDList").getJSONObject(0).getJSONArray("measureList").getJSONObject(0)
                .getJSONObject("bodyIndexList");
        assertEquals("128", sent.getJSONArray("1").getString(0));
        assertEquals(View.VISIBLE, ok.getVisibility());
        // The set-up is finished: the regular sync is accepted from now on.
        assertEquals(3, SettingManager.getInstance().getCloudSetting2(app).getStatus());
        // Signed in: the deep link <scheme>://cloudsync, which the dashboard takes, opens the sync screen. A reading
        // stored since goes up from its sync button: the cloud is down then, the failed sync sets the retry alarm,
        // and the alarm, fired with the cloud back, sends the reading and the logs that wait (the terms agreement,
        // as the first run's privacy-policy screen records it; ShippedConfig stands for a first run done).
        assertEquals(0, VitalDataManager.getInstance(app).setConfigValue("Application_ToU", "1.0"));
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        FreshProcess.awaitAppThreads(); // the regular sync, on its way after the reading, ends first
        StoredBloodPressure.store(app, 1, 131, 85, 70);
        cloud.stop();
        String scheme = Shadows.shadowOf(app.getPackageManager()).getIntentFiltersForActivity(
                new ComponentName(app, DeepLinkStartActivity.class)).get(0).getDataScheme(0);
        Robolectric.buildActivity(DeepLinkStartActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://cloudsync"))).setup();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                FreshProcess.nextStarted((Application) app, 50)).setup().get();
        FreshProcess.settle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CloudSyncFragment);
        dashboard.findViewById(R.id.cloud_sync_button).performClick();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = null;
        for (end = FreshProcess.now() + FreshProcess.WAIT_MS; retry == null && FreshProcess.now() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if ("ACTION_CLOUD_SYNC_RETRY".equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    retry = alarm;
                }
            }
        }
        assertTrue(cloud.storedMeasures("hanako01").toString(), !cloud.storedMeasures("hanako01").toString().contains("\"131\""));
        cloud.start(ServerStandIns.CLOUD_PORT);
        retry.operation.send();
        for (end = FreshProcess.now() + FreshProcess.WAIT_MS; !cloud.storedMeasures("hanako01").toString().contains("\"131\"")
                && FreshProcess.now() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cloud.storedMeasures("hanako01").toString().contains("\"131\""));
        for (end = FreshProcess.now() + FreshProcess.WAIT_MS; cloud.storedLogs("hanako01").isEmpty()
                && FreshProcess.now() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cloud.storedLogs("hanako01").toString(), cloud.storedLogs("hanako01").stream().anyMatch(log ->
                "Application_ToU".equals(log.optString("logType")) && "0".equals(log.optString("logCategory"))));
        String agreed = cloud.storedProfile("hanako01").getString("ogsc_agree_to_app_term_of_use_2");
        assertTrue(agreed, agreed.contains("1.0"));
        // "Sync now" again: the sync reads back the agreement history the last one sent, goes through and sends it
        // unchanged.
        StoredBloodPressure.store(app, 0, 136, 86, 71);
        dashboard.findViewById(R.id.cloud_sync_button).performClick();
        for (end = FreshProcess.now() + FreshProcess.WAIT_MS; !cloud.storedMeasures("hanako01").toString().contains("\"136\"")
                && FreshProcess.now() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cloud.storedMeasures("hanako01").toString().contains("\"136\""));
        assertEquals(agreed, cloud.storedProfile("hanako01").getString("ogsc_agree_to_app_term_of_use_2"));
        // A reading taken, then the system ends the app and the user opens it from its icon: on the dashboard,
        // Others, User profile, its Cloud sync row and "Sync now" send the reading.
        dashboard = CloudAccountScreensTest.reopenedFromTheIcon((Application) app);
        StoredBloodPressure.store(app, 3, 133, 84, 71);
        CloudAccountScreensTest.tapOthersRow((Application) app, dashboard, DrawerMenuItems.USERPROFILE);
        ListView profile = dashboard.findViewById(R.id.user_profile_list);
        for (int i = 0; i < profile.getAdapter().getCount(); i++) {
            TextView title = profile.getAdapter().getView(i, null, profile).findViewById(R.id.text);
            if (title != null && app.getString(R.string.DETAIL_CLOUD_SYNC_LABEL).equals(title.getText().toString())) {
                profile.performItemClick(title, i, i);
            }
        }
        FreshProcess.settle();
        Button syncNow = dashboard.findViewById(R.id.cloud_sync_button);
        assertTrue(syncNow.isShown() && syncNow.getText().length() > 0);
        syncNow.performClick();
        for (end = FreshProcess.now() + FreshProcess.WAIT_MS; !cloud.storedMeasures("hanako01").toString().contains("\"133\"")
                && FreshProcess.now() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cloud.storedMeasures("hanako01").toString().contains("\"133\""));
    }
}
