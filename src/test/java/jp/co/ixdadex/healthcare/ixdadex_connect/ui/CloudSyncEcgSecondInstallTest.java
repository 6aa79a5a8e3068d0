/*
 * Stores two ECG recordings on install A through the app's own parse and save, then creates and
 * verifies an account and signs in. After install A's regular sync has uploaded both recordings,
 * the test switches to a second install and signs in again. Install B's dashboard must then show
 * the newer recording's heart rate. Its list must show both recordings at their recorded times,
 * and the newer recording's detail must show its heart rate and the uploaded wave samples. The
 * test also checks that the report export screen offers the account's email address.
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
 * Two portable ECG recordings (heart rates 72, then 47), stored by the app's parse and save on one
 * install, go up with the sync after sign-in; on a second install of the account the sync after sign-in brings them
 * back: the dashboard's ECG panel shows the newer one's heart rate and opens the list, which lists both under the dates
 * A recorded them (before: each dated in 2612, the yyyyMMddHHmmss digits read as ms, and the panel "-"), and
 * the newer one's detail shows its heart rate.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncEcgSecondInstallTest extends CloudSyncWalk {

    @Test
    public void ecgRecordingComesBackToASecondInstall() throws Exception {
        // Sets up the controller before any device or panel is registered against it.
        ShippedConfig.initializeController(app); // as the splash screen does
        EcgDeviceConfig.register(app, "OHQ-ECG1", new String[] {"11000006", "1"});
        // Adds the ECG panel under the same device number, 1282, that parse and save use below.
        MainController.getInstance(app).addEcgPanel(app, 1282, "EC1-0001", 1);
        Bundle user = new Bundle();
        for (int index : new int[] {4116, 4145, 4146, 4125, 4144, 4114, 4115, 4118, 4120, 4121, 4122, 4148}) { // the shipped memory map's
            EcgDeviceConfig.put(user, index, 1);
        }
        // This value is the one that later appears as the heart rate: 72 here, 47 for the second
        // recording.
        EcgDeviceConfig.put(user, 0x102F, 72);
        // These four samples are checked against the detail screen's wave at the end, so the wave
        // must survive upload and download unchanged.
        EcgDeviceConfig.put(user, 4113, 0).putLongArray("measurements", new long[] {0, 120, 240, -60});
        VitalDataManager manager = VitalDataManager.getInstance(app);
        // The recording goes through parseVitalData and then saveVitalData, and the save must
        // return 0.
        assertEquals(0, manager.saveVitalData(1282, manager.parseVitalData(1282, EcgDeviceConfig.recording(user, 7, true))));
        EcgDeviceConfig.put(user, 0x102F, 47); // a second recording (47), a day later
        Bundle second = EcgDeviceConfig.recording(user, 8, true);
        user.putString("startDate", "20261216071500");
        user.putString("endDate", "20261216071530");
        assertEquals(0, manager.saveVitalData(1282, manager.parseVitalData(1282, second)));
        // Creates the account through the controller. The wait below blocks until the completion
        // callback arrives.
        assertEquals(0, controller.createAccountWithEmailAddress("taro02", "taro@example.com", "Passw0rd2", null, null, null, null));
        await("completeCreateAccountWithEmailAddress");
        // Takes the newest mail in the outbox and strips its "MAIL:<address>:verify:" prefix, so
        // that only the link part is passed to clickEmailLink.
        String verify = cloud.outbox().get(cloud.outbox().size() - 1); // the user follows the verification mail's link
        assertTrue(cloud.clickEmailLink(verify.substring("MAIL:taro@example.com:verify:".length())));
        // Pass 1 signs in on install A. Pass 2 first waits for A's uploads, then signs in as
        // install B.
        for (int install = 1; install <= 2; install++) {
            if (install == 2) {
                // Polls until the cloud holds "47", the second recording, so both recordings are
                // uploaded before the switch. Each pass idles the main looper and sleeps 50 ms,
                // and the loop gives up after WAIT_MS.
                for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; !cloud.storedMeasures("taro02").toString().contains("\"47\"")
                        && FreshProcess.now() < end; Thread.sleep(50)) {
                    Shadows.shadowOf(Looper.getMainLooper()).idle(); // A's regular sync sends its recordings
                }
                CloudRegionalConfig.secondInstall(app);
            }
            // The message names the pass, so a failure shows which install's first sync went
            // wrong.
            assertEquals("install " + install, View.VISIBLE, firstSyncAfterSignIn(app, "taro02", "Passw0rd2").getVisibility());
            // Waits for the app's own threads to finish before the next pass or the dashboard, so
            // the sync's writes are complete.
            FreshProcess.awaitAppThreads();
        }
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        PanelEcgView panel = EcgMeasurementInfoListActivityTest.ecgPanel(dashboard);
        TextView rate = panel.findViewById(R.id.title_text);
        // The panel's text is filled in asynchronously. This waits until it reads "47", and the
        // next line asserts it, with a message in case the wait ran out.
        FreshProcess.settleUntil(() -> "47".contentEquals(rate.getText()));
        assertEquals("the newest recording's heart rate", "47", rate.getText().toString());
        panel.performClick();
        EcgMeasurementInfoListActivity list = Robolectric.buildActivity(EcgMeasurementInfoListActivity.class,
                FreshProcess.nextStarted((Application) app, 30)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        FreshProcess.settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // Exactly two rows are expected, one for each recording made on install A; a missing
        // adapter counts as 0.
        assertEquals("A's recordings are listed", 2, rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView makes it create its row views; without this,
        // getChildAt would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        java.text.SimpleDateFormat recorded = new java.text.SimpleDateFormat("yyyyMMddHHmmss"); // as A recorded them, in UTC
        recorded.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String[] dates = {"20261216071500", "20261215063000"}; // the newer first
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            // The expected text is each recorded UTC time formatted in the default time zone. Row
            // 0 must match the newer time and row 1 the older.
            assertEquals(new java.text.SimpleDateFormat("d h:mm a").format(recorded.parse(dates[i])), ((TextView) row.findViewById(R.id.day_text)).getText()
                    + " " + ((TextView) row.findViewById(R.id.time_text)).getText());
        }
        // Clicking the first row, the newer recording, opens its detail screen, found through the
        // list's next started intent.
        rows.getChildAt(0).findViewById(R.id.item_layout).performClick();
        EcgMeasurementInfoForIxdadexActivity info = Robolectric.buildActivity(EcgMeasurementInfoForIxdadexActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        assertEquals("47", ((TextView) info.findViewById(R.id.gir_value_text)).getText().toString()); // the newer first
        EcgView wave = info.findViewById(R.id.ecg_wave_view); // A's wave, downloaded by B's sync
        assertEquals(View.VISIBLE, wave.getVisibility());
        // The first four wave samples must equal the measurements array given before the first
        // save.
        assertEquals("[0.0, 120.0, 240.0, -60.0]", java.util.Arrays.toString(java.util.Arrays.copyOf(wave.samples, 4)));
        // B's dashboard drawn (its ECG panel's mini graph, mended on its own branch)
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.screenshot(dashboard.getWindow().getDecorView(), new java.io.File("target/ecg-second-install-dashboard.png"));
        // Each call removes one started intent. Draining them leaves only intents started from
        // here on for the report-screen lookup.
        while (Shadows.shadowOf((Application) app).getNextStartedActivity() != null) {
            // the screens the dashboard started (its terms) are left behind
        }
        // The list's export by mail: the report screen offers the account's address beside the phone, under a
        // heading saying where the report goes
        EcgMeasurementReportExportActivity export = EcgMeasurementInfoListActivityTest.reportScreen((Application) app, list, 0, 1);
        EcgMeasurementInfoListActivityTest.layOut(export);
        assertEquals("Send to", ((TextView) export.findViewById(R.id.where_to_send_text)).getText().toString());
        assertEquals("taro@example.com", ((TextView) export.findViewById(R.id.radio_transmit_oc)).getText().toString());
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(export.getWindow().getDecorView(), new java.io.File("target/ecg-export-to-account.png"));
    }
}
