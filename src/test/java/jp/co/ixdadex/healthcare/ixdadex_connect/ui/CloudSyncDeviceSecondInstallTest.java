/*
 * Checks that a blood pressure monitor paired on one install, and its readings, reach the cloud
 * and come back to a second install of the same account. The test first runs the device pairing
 * walk on install A and signs in to an account created directly in the cloud. It then polls until
 * the cloud holds both readings. Next it switches the app to a second install and signs in again.
 * Finally it opens the dashboard and checks the home tab's blood pressure panel and the Devices
 * tab.
 */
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
 * Install A pairs a blood pressure monitor by taps (DevicePairingWalk: 128/82/66 and 121/79/70
 * transferred), signs in with an account made elsewhere: the first sync sends the readings and the monitor's settings.
 * Install B of the same account signs in: its first sync brings back the monitor (Devices tab) and its readings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncDeviceSecondInstallTest extends CloudSyncWalk {

    @Test
    @Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
    public void withAMonitorPairedTheFirstSyncGoesThroughAndInstallBGetsItBack() throws Exception {
        dropWorkManager(); // the walk's set-up starts its own
        // An empty anonymous subclass lets this test create the pairing walk and call its steps in
        // order. These are set-up, first run up to the consent, then pairing through to the
        // dashboard, which leaves the two readings on install A.
        DevicePairingWalk walk = new DevicePairingWalk() { };
        walk.setUp();
        walk.firstRunBeforeTheConsent();
        walk.pairToTheDashboard();
        // The account exists only in the cloud, so the sign-in below is the first time this
        // install sees it.
        cloud.signUp(new JSONObject().put("loginName", "jiro02").put("emailAddress", "jiro@example.com")
                .put("password", "Passw0rd2")); // an account made elsewhere
        // Signs in as that account and requires the view returned by the first sync to be shown.
        assertEquals(View.VISIBLE, firstSyncAfterSignIn(app, "jiro02", "Passw0rd2").getVisibility());
        // Polls until the cloud's stored measures for the account contain "121", the second
        // reading, or until WAIT_MS has passed. Each pass idles the main looper, then sleeps 50
        // ms. On a timeout the loop just ends and the assertion below fails.
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; !cloud.storedMeasures("jiro02").toString().contains("\"121\"")
                && FreshProcess.now() < end; Thread.sleep(50)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle(); // the regular sync that follows sends the readings
        }
        String sent = cloud.storedMeasures("jiro02").toString();
        // Both systolic values must be present; the stored text is the failure message, so a
        // partial upload shows what arrived.
        assertTrue(sent, sent.contains("\"128\"") && sent.contains("\"121\""));

        // Puts the app into the second-install state, so the next sign-in's first sync has to
        // rebuild the monitor and readings from the cloud alone.
        CloudRegionalConfig.secondInstall(app);
        assertEquals(View.VISIBLE, firstSyncAfterSignIn(app, "jiro02", "Passw0rd2").getVisibility());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        // Waits for both panel views: one must exist and the other must read "79", the diastolic
        // value of the later reading. Checking the view first avoids a null cast while the home
        // tab is still building.
        FreshProcess.settleUntil(() -> dashboard.findViewById(R.id.time_text_2) != null // the panels are built on the home tab's thread
                && "79".equals(((TextView) dashboard.findViewById(R.id.title_text_2)).getText().toString().trim()));
        ViewGroup panels = dashboard.findViewById(R.id.layout); // the home tab's blood pressure panel: the latest reading
        // The panel shows the later reading, 121/79, rather than the first one, 128/82.
        assertEquals("121", ((TextView) panels.findViewById(R.id.time_text_2)).getText().toString().trim());
        assertEquals("79", ((TextView) panels.findViewById(R.id.title_text_2)).getText().toString().trim());
        dashboard.findViewById(R.id.tabDevices).performClick();
        // Settles after the tab switch so that the tutorials exist to skip and the device list is
        // built.
        FreshProcess.settle();
        FreshProcess.skipTutorials(); // the tab's tutorials, shown once
        // The monitor's row on install B's Devices tab can only come from the cloud's copy of
        // install A's settings.
        assertTrue(DeviceSettingWalkTest.row(dashboard.findViewById(R.id.device_layout), "Blood pressure monitor").isShown());
    }
}
