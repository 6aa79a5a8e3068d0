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
 * The cloud walks' set-up (each walk runs in its own test class, so in a JVM of its own: the walks leave state in
 * the app's statics that a next walk in the same JVM trips over): a started app on the shipped config against the
 * cloud stand-in, the main controller's completion events heard, and the steps the walks share.
 */
abstract class CloudSyncWalk {

    final Context app = RuntimeEnvironment.getApplication();
    final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    CloudServerStandIn cloud;
    MainController controller;

    /**
     * WorkManager as a new process has it, not started yet (a test before, or the pairing walk's set-up, starts it), and
     * no transfer worker: the next one starts afresh on this process's context, as after DataTransferWorker.onStopped.
     */
    static void dropWorkManager() throws Exception {
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field worker = DataTransferWorker.class.getDeclaredField("context");
        worker.setAccessible(true);
        worker.set(null, null);
    }

    /** The device on a working Wi-Fi network (else the first-sync screen first asks whether to sync without one). */
    static void onWifi(Context app) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    /**
     * Signs in on the sign-in screen (as CloudTopActivity opens it), the device allowing exact alarms and on a working
     * Wi-Fi network (else the screens first ask for those); returns the OK button of the first-sync screen it opens,
     * waited for until it shows (the first sync done) or FreshProcess.WAIT_MS has passed.
     */
    static View firstSyncAfterSignIn(Context app, String login, String password) throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        CloudSignInActivity signIn = Robolectric.buildActivity(CloudSignInActivity.class,
                new Intent(app, CloudSignInActivity.class).putExtra("flow_id", 7)).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText(login);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.signInButton).performClick();
        Intent next = null;
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; next == null && FreshProcess.now() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = Shadows.shadowOf(signIn).getNextStartedActivity();
        }
        assertEquals(CloudSyncFirstActivity.class.getName(), next.getComponent().getClassName());
        onWifi(app);
        View ok = Robolectric.buildActivity(CloudSyncFirstActivity.class, next).setup().get()
                .findViewById(R.id.th_b__NL_complete_button_ok);
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; ok.getVisibility() != View.VISIBLE && FreshProcess.now() < end; Thread.sleep(50)) {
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
    void listen() {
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

    void await(String name) throws Exception {
        long end = FreshProcess.now() + FreshProcess.WAIT_MS;
        while (FreshProcess.now() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Object[] e = events.poll(50, TimeUnit.MILLISECONDS);
            if (e != null && e[0].equals(name)) {
                assertEquals(name, 0, ((ResultInfo) ((Object[]) e[1])[0]).getResultCode());
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * Waits for the first-sync screen (passing by any agreement screen the app opens meanwhile) and, on Wi-Fi, for
     * that sync to finish; taps its "Use the cloud" and waits for the regular sync that follows.
     */
    void syncFirstAndRegular() throws Exception {
        Intent next = null;
        for (int i = 0; i < 20 && (next == null || !next.getComponent().getClassName().equals(CloudSyncFirstActivity.class.getName())); i++) {
            next = FreshProcess.nextStarted((Application) app, 50);
        }
        assertEquals(CloudSyncFirstActivity.class.getName(), next.getComponent().getClassName());
        onWifi(app);
        View ok = Robolectric.buildActivity(CloudSyncFirstActivity.class, next).setup().get()
                .findViewById(R.id.th_b__NL_complete_button_ok);
        FreshProcess.settleUntil(() -> ok.isShown());
        ok.performClick();
        FreshProcess.awaitAppThreads();
    }
}
