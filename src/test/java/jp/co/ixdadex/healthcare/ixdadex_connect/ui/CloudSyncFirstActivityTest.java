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
 * Job 28: after sign-in on CloudSignInActivity, CloudSyncFirstActivity runs the first sync and then the regular
 * one; a reading stored on the device reaches the cloud stand-in. Job 39: the deep link cloudsync opens the sync
 * screen, whose failed sync is retried by the retry alarm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncFirstActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private CloudServerStandIn cloud;
    private MainController controller;

    /**
     * WorkManager as a new process has it, not started yet (a test before, or the pairing walk's set-up, starts it), and
     * no transfer worker: the next one starts afresh on this process's context, as after DataTransferWorker.onStopped.
     */
    private static void dropWorkManager() throws Exception {
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field worker = DataTransferWorker.class.getDeclaredField("context");
        worker.setAccessible(true);
        worker.set(null, null);
    }

    /**
     * Signs in on the sign-in screen (as CloudTopActivity opens it), the device allowing exact alarms and on a working
     * Wi-Fi network (else the screens first ask for those); returns the OK button of the first-sync screen it opens,
     * waited for until it shows (the first sync done) or a minute has passed.
     */
    private static View firstSyncAfterSignIn(Context app, String login, String password) throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        CloudSignInActivity signIn = Robolectric.buildActivity(CloudSignInActivity.class,
                new Intent(app, CloudSignInActivity.class).putExtra("flow_id", 7)).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText(login);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.signInButton).performClick();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = Shadows.shadowOf(signIn).getNextStartedActivity();
        }
        assertEquals(CloudSyncFirstActivity.class.getName(), next.getComponent().getClassName());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        View ok = Robolectric.buildActivity(CloudSyncFirstActivity.class, next).setup().get()
                .findViewById(R.id.th_b__NL_complete_button_ok);
        for (long end = System.currentTimeMillis() + 60000; ok.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return ok;
    }

    @Before
    public void setUp() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        FreshProcess.wallClock();
        cloud = ServerStandIns.startCloud("app", "key");
        CloudRegionalConfig.newProcess(app); // each test a new process: no retry sync nor cloud request of a test before
        CloudEventReceiver.setRunningSyncId(-1);
        Field requests = CloudServerApiController.class.getDeclaredField("futures");
        requests.setAccessible(true);
        ((java.util.Map<?, ?>) requests.get(null)).clear();
        dropWorkManager();
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        controller = MainController.getInstance(app);
        ShippedConfig.install(app, 1, true);
        listen();
    }

    /** The main controller's completion events, as a screen hears them, put in events. */
    private void listen() {
        controller.registerEventListener((EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EventListener.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("complete")) {
                        events.add(new Object[] {method.getName(), args});
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                }));
    }

    @After
    public void tearDown() throws Exception {
        FreshProcess.awaitAppThreads(); // the process ends: no sync of this test goes on into the next
        cloud.stop();
    }

    private void await(String name) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Object[] e = events.poll(50, TimeUnit.MILLISECONDS);
            if (e != null && e[0].equals(name)) {
                assertEquals(name, 0, ((ResultInfo) ((Object[]) e[1])[0]).getResultCode());
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void firstSyncFromTheScreenUploadsTheStoredReading() throws Exception {
        // As the splash screen does once the config is in place.
        ShippedConfig.initializeController(app);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        StoredBloodPressure.store(app, 2, 128, 82, 64);
        assertEquals(0, controller.createAccountWithEmailAddress("hanako01", "hanako@example.com", "Passw0rd1",
                null, null, null, null));
        await("completeCreateAccountWithEmailAddress");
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
        for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = Shadows.shadowOf(signIn).getNextStartedActivity();
        }
        assertEquals(CloudSyncFirstActivity.class.getName(), next.getComponent().getClassName());

        // The device is on a working Wi-Fi network (else the screen first asks whether to sync without one).
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        CloudSyncFirstActivity screen = Robolectric.buildActivity(CloudSyncFirstActivity.class, next).setup().get();
        View ok = screen.findViewById(R.id.th_b__NL_complete_button_ok); // shown when the first sync is done
        long end = System.currentTimeMillis() + 60000;
        while ((ok.getVisibility() != View.VISIBLE || !cloud.storedMeasures("hanako01").toString().contains("\"128\""))
                && System.currentTimeMillis() < end) { // the regular sync that follows the first sends the reading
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
        for (end = System.currentTimeMillis() + 60000; retry == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if ("ACTION_CLOUD_SYNC_RETRY".equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    retry = alarm;
                }
            }
        }
        assertTrue(cloud.storedMeasures("hanako01").toString(), !cloud.storedMeasures("hanako01").toString().contains("131"));
        cloud.start(ServerStandIns.CLOUD_PORT);
        retry.operation.send();
        for (end = System.currentTimeMillis() + 60000; !cloud.storedMeasures("hanako01").toString().contains("\"131\"")
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cloud.storedMeasures("hanako01").toString().contains("\"131\""));
        for (end = System.currentTimeMillis() + 20000; cloud.storedLogs("hanako01").isEmpty()
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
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
        for (end = System.currentTimeMillis() + 60000; !cloud.storedMeasures("hanako01").toString().contains("\"136\"")
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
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
        for (end = System.currentTimeMillis() + 30000; !cloud.storedMeasures("hanako01").toString().contains("\"133\"")
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cloud.storedMeasures("hanako01").toString().contains("\"133\""));
    }

    /**
     * Waits for the first-sync screen (passing by any agreement screen the app opens meanwhile) and, on Wi-Fi, for
     * that sync to finish; taps its "Use the cloud" and waits for the regular sync that follows.
     */
    private void syncFirstAndRegular() throws Exception {
        Intent next = null;
        for (int i = 0; i < 20 && (next == null || !next.getComponent().getClassName().equals(CloudSyncFirstActivity.class.getName())); i++) {
            next = FreshProcess.nextStarted((Application) app, 50);
        }
        assertEquals(CloudSyncFirstActivity.class.getName(), next.getComponent().getClassName());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        View ok = Robolectric.buildActivity(CloudSyncFirstActivity.class, next).setup().get()
                .findViewById(R.id.th_b__NL_complete_button_ok);
        FreshProcess.settleUntil(() -> ok.isShown());
        ok.performClick();
        FreshProcess.awaitAppThreads();
    }

    /**
     * Job 28: install A agrees to the terms on the screen its home tab's notice opens (flow 5), types its height on
     * Others > User profile > Height (400 cm refused, 165 then 172 stored), creates an account from Others > Cloud and
     * syncs. A second install signs in and syncs: it knows A's agreement, and, opened again from its icon, its profile
     * shows 172 cm, with A's height history (165 too) stored.
     */
    @Test
    public void secondInstallGetsTheTermsAndProfileOfTheFirst() throws Exception {
        ShippedConfig.initializeController(app); // as the splash screen does
        Application application = (Application) app;
        Shadows.shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // the cloud screens ask for it
        org.robolectric.android.controller.ActivityController<AppTermOfUseActivity> opened = Robolectric.buildActivity(
                AppTermOfUseActivity.class, new Intent(app, AppTermOfUseActivity.class).putExtra("flow_id", 5)).create();
        Shadows.shadowOf((WebView) opened.get().findViewById(R.id.app_privacy_policy_webView)).performSuccessfulPageLoadClientCallbacks();
        opened.start().postCreate(null).resume().visible();
        FreshProcess.settle();
        opened.get().findViewById(R.id.agree_button).performClick();
        String agreed = VitalDataManager.getInstance(app).getAgreedVersion("Application_ToU");
        assertTrue(agreed != null && opened.get().isFinishing());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        CloudAccountScreensTest.tapOthersRow(application, dashboard, DrawerMenuItems.USERPROFILE);
        ListView profile = dashboard.findViewById(R.id.user_profile_list);
        for (String cm : new String[] {"400", "165", "172"}) {
            for (int i = 0; i < profile.getAdapter().getCount(); i++) {
                TextView title = profile.getAdapter().getView(i, null, profile).findViewById(R.id.text);
                if (title != null && app.getString(R.string.DETAIL_HEIGHT).equals(title.getText().toString())) {
                    profile.performItemClick(title, i, i);
                }
            }
            InputHeightActivity height = Robolectric.buildActivity(InputHeightActivity.class,
                    FreshProcess.nextStarted(application, 50)).setup().get();
            ((EditText) height.findViewById(R.id.edittext_height)).setText(cm);
            height.getSupportActionBar().getCustomView().findViewById(R.id.title).performClick(); // Done
            FreshProcess.settle();
            if (!cm.equals("400")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                FreshProcess.settle();
            }
            assertEquals(cm, !cm.equals("400"), height.isFinishing());
        }
        CloudAccountScreensTest.tapOthersRow(application, dashboard, DrawerMenuItems.CLOUD);
        dashboard.findViewById(R.id.button_create_account).performClick();
        Activity create = Robolectric.buildActivity(CloudCreateAccountActivity.class, FreshProcess.nextStarted(application, 50)).setup().get();
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_user_name_input)).setText("jiro01");
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_mail_address_input)).setText("jiro@example.com");
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_confirm_mail_address_input)).setText("jiro@example.com");
        ((EditText) create.findViewById(R.id.fragment_cloud_signup_password_input)).setText("Passw0rd1");
        create.findViewById(R.id.cloud_create_bt).performClick();
        syncFirstAndRegular();

        CloudRegionalConfig.secondInstall(app);
        CloudSignInActivity signIn = Robolectric.buildActivity(CloudSignInActivity.class,
                new Intent(app, CloudSignInActivity.class).putExtra("flow_id", 7)).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText("jiro01");
        ((EditText) signIn.findViewById(R.id.password)).setText("Passw0rd1");
        signIn.findViewById(R.id.signInButton).performClick();
        syncFirstAndRegular();
        assertEquals(agreed, VitalDataManager.getInstance(app).getAgreedVersion("Application_ToU"));
        dashboard = CloudAccountScreensTest.reopenedFromTheIcon(application);
        CloudAccountScreensTest.tapOthersRow(application, dashboard, DrawerMenuItems.USERPROFILE);
        assertTrue(PersonalInfoActivityTest.rowValue(dashboard.findViewById(R.id.user_profile_list), R.string.DETAIL_HEIGHT).startsWith("172"));
        // A's height history, 165 among it, beside the entry this install made of the height it got.
        assertTrue(VitalDataManager.getInstance(app).getVitalDataList("User_Profile_Height").stream().anyMatch(h -> h.getDataValue() == 1650));
    }

    /**
     * Jobs 24, 28: two portable ECG recordings (heart rates 72, then 47), stored by the app's parse and save on one
     * install, go up with the sync after sign-in; on a second install of the account the sync after sign-in brings them
     * back: the dashboard's ECG panel opens the list, which lists both, and the newer one's detail shows its heart rate.
     */
    @Test
    public void ecgRecordingComesBackToASecondInstall() throws Exception {
        ShippedConfig.initializeController(app); // as the splash screen does
        EcgDeviceConfig.register(app, "OHQ-ECG1", new String[] {"11000006", "1"});
        MainController.getInstance(app).addEcgPanel(app, 1282, "EC1-0001", 1);
        Bundle user = new Bundle();
        for (int index : new int[] {4116, 4145, 4146, 4125, 4144, 4114, 4118, 4120, 4121, 4122, 4148}) {
            EcgDeviceConfig.put(user, index, 1);
        }
        EcgDeviceConfig.put(user, 0x102F, 72);
        EcgDeviceConfig.put(user, 4113, 0).putLongArray("measurements", new long[] {0, 120, 240, -60});
        VitalDataManager manager = VitalDataManager.getInstance(app);
        assertEquals(0, manager.saveVitalData(1282, manager.parseVitalData(1282, EcgDeviceConfig.recording(user, 7, true))));
        EcgDeviceConfig.put(user, 0x102F, 47); // a second recording (47), a day later
        Bundle second = EcgDeviceConfig.recording(user, 8, true);
        user.putString("startDate", "20261216071500");
        assertEquals(0, manager.saveVitalData(1282, manager.parseVitalData(1282, second)));
        assertEquals(0, controller.createAccountWithEmailAddress("taro02", "taro@example.com", "Passw0rd2", null, null, null, null));
        await("completeCreateAccountWithEmailAddress");
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        for (int install = 1; install <= 2; install++) {
            if (install == 2) {
                CloudRegionalConfig.secondInstall(app);
            }
            CloudSignInActivity signIn = Robolectric.buildActivity(CloudSignInActivity.class,
                    new Intent(app, CloudSignInActivity.class).putExtra("flow_id", 7)).setup().get();
            ((EditText) signIn.findViewById(R.id.email)).setText("taro02");
            ((EditText) signIn.findViewById(R.id.password)).setText("Passw0rd2");
            signIn.findViewById(R.id.signInButton).performClick();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                next = Shadows.shadowOf(signIn).getNextStartedActivity();
            }
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            Shadows.shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
            CloudSyncFirstActivity screen = Robolectric.buildActivity(CloudSyncFirstActivity.class, next).setup().get();
            View ok = screen.findViewById(R.id.th_b__NL_complete_button_ok);
            FreshProcess.settleUntil(() -> ok.getVisibility() == View.VISIBLE);
            assertEquals("install " + install, View.VISIBLE, ok.getVisibility());
            FreshProcess.awaitAppThreads();
        }
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        DashboardActivityTest.find(dashboard.findViewById(R.id.dashboard), PanelEcgView.class).performClick();
        EcgMeasurementInfoListActivity list = Robolectric.buildActivity(EcgMeasurementInfoListActivity.class,
                FreshProcess.nextStarted((Application) app, 30)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        FreshProcess.settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertEquals("A's recordings are listed", 2, rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.item_layout).performClick();
        EcgMeasurementInfoForIxdadexActivity info = Robolectric.buildActivity(EcgMeasurementInfoForIxdadexActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        assertEquals("47", ((TextView) info.findViewById(R.id.gir_value_text)).getText().toString()); // the newer first
        EcgView wave = info.findViewById(R.id.ecg_wave_view); // A's wave, downloaded by B's sync
        assertEquals(View.VISIBLE, wave.getVisibility());
        assertEquals("[0.0, 120.0, 240.0, -60.0]", java.util.Arrays.toString(java.util.Arrays.copyOf(wave.samples, 4)));
    }

    /**
     * Jobs 26, 28: install A pairs a blood pressure monitor by taps (DevicePairingWalk: 128/82/66 and 121/79/70
     * transferred), creates an account and signs in: the first sync sends the readings and the monitor's settings.
     * Install B of the same account signs in: its first sync brings back the monitor (Devices tab) and its readings.
     */
    @Test
    @Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
    public void withAMonitorPairedTheFirstSyncGoesThroughAndInstallBGetsItBack() throws Exception {
        dropWorkManager(); // the walk's set-up starts its own
        DevicePairingWalk walk = new DevicePairingWalk() { };
        walk.setUp();
        walk.firstRunBeforeTheConsent();
        walk.pairToTheDashboard();
        assertEquals(0, controller.createAccountWithEmailAddress("jiro02", "jiro@example.com", "Passw0rd2",
                null, null, null, null));
        await("completeCreateAccountWithEmailAddress");
        assertEquals(View.VISIBLE, firstSyncAfterSignIn(app, "jiro02", "Passw0rd2").getVisibility());
        for (long end = System.currentTimeMillis() + 60000; !cloud.storedMeasures("jiro02").toString().contains("\"121\"")
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle(); // the regular sync that follows sends the readings
        }
        String sent = cloud.storedMeasures("jiro02").toString();
        assertTrue(sent, sent.contains("\"128\"") && sent.contains("\"121\""));

        CloudRegionalConfig.secondInstall(app);
        assertEquals(View.VISIBLE, firstSyncAfterSignIn(app, "jiro02", "Passw0rd2").getVisibility());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        ViewGroup panels = dashboard.findViewById(R.id.layout); // the home tab's blood pressure panel: the latest reading
        assertEquals("121", ((TextView) panels.findViewById(R.id.time_text_2)).getText().toString().trim());
        assertEquals("79", ((TextView) panels.findViewById(R.id.title_text_2)).getText().toString().trim());
        dashboard.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        FreshProcess.skipTutorials(); // the tab's tutorials, shown once
        assertTrue(DeviceSettingWalkTest.row(dashboard.findViewById(R.id.device_layout), "Blood pressure monitor").isShown());
    }
}
