package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import standin.ble.BloodPressureMonitorStandIn;
import standin.ble.BodyCompositionScaleStandIn;

/**
 * A partner's transferAll call, with a blood-pressure monitor and a scale paired and on, each holding new
 * readings: the progress screen transfers them, then lists each device's row with its result and its number among
 * the devices of its model, and its Close answers the partner. Called again and again, it never throws while it
 * lays out its list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlSchemeTransferAllTest extends BloodPressureTransferTestBase {

    @Test
    public void transferAllListsEachDevicesResultAndItsCloseAnswersThePartner() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:62", "BP-1_005FBF123462", "BP-1", "SN0009");
        register(controller(), monitor);
        monitor.stopAdvertising(); // quiet while the scale pairs
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        BodyCompositionScaleStandIn scale = new BodyCompositionScaleStandIn("00:5F:BF:12:35:04", "WS-1_005FBF123504", "WS-1", "SN0104");
        register(controller(), scale, 513);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MINUTE, -30);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, -20);
        monitor.add(first, 138, 88, 71, 1).add(later, 117, 76, 63, 1);
        scale.add(later, 62.4, 21.3);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        String call = UrlSchemeActivityTest.scheme(app) + "://transferAll?returnUrl=" + Uri.encode("partner://back") + "&appName=Partner";
        for (int calls = 1; calls <= 5; calls++) { // the partner calls again (no new readings): the same rows, and no call throws
            Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call))).setup();
            Intent next = FreshProcess.nextStarted(app, 200);
            assertEquals(UrlSchemeAllDeviceDataTransProgressActivity.class.getName(), next.getComponent().getClassName());
            UrlSchemeAllDeviceDataTransProgressActivity progress = Robolectric.buildActivity(UrlSchemeAllDeviceDataTransProgressActivity.class, next).setup().get();
            monitor.advertise();
            scale.advertise();
            Button close = progress.findViewById(R.id.stop_button);
            // the transfer runs on its alarms and the app's threads: the looper's clock and real time go on together
            for (int i = 0; i < 600 && !"Close".contentEquals(close.getText()); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            FreshProcess.settle();
            assertEquals("Transfer finished", ((TextView) progress.findViewById(R.id.status_text_view)).getText().toString());
            ListView rows = progress.findViewById(R.id.listview1);
            List<String> shown = new ArrayList<>();
            for (int row = 0; row < rows.getChildCount(); row++) {
                View view = rows.getChildAt(row);
                shown.add(((TextView) view.findViewById(R.id.deviceName)).getText() + " " + ((TextView) view.findViewById(R.id.percent)).getText()
                        + ": " + ((TextView) view.findViewById(R.id.deviceInfo)).getText());
            }
            Collections.sort(shown);
            assertEquals(Arrays.asList("138/88/71", "117/76/63"), stored());
            assertEquals(Arrays.asList("624/213"), stored(257, 259));
            assertEquals(Arrays.asList("Blood pressure monitor Device 1: Transfer complete", "Body composition scale Device 1: Transfer complete"), shown);
            if (calls == 1) {
                AppStart.assertDrawnApart(progress.getWindow().getDecorView(), new File("target/transfer-all.png"));
            }

            AppStart.touch(close);
            Robolectric.buildActivity(UrlSchemeActivity.class, FreshProcess.nextStarted(app, 50)).setup();
            String answer = FreshProcess.nextStarted(app, 50).getDataString();
            assertTrue(answer, answer.startsWith("partner://back?result=0"));
            monitor.stopAdvertising();
            scale.stopAdvertising();
        }
    }

    /** The next test in this sandbox starts as a new process: its setUp starts WorkManager and the controller. */
    @After
    public void tearDown() throws Exception {
        FreshProcess.awaitAppThreads();
        ShippedConfig.endProcess();
    }

    /** The progress screen closed (here with no device paired) leaves no blink task of its list on the main looper. */
    @Test
    public void closedProgressScreenLeavesNoBlinkTask() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        String call = UrlSchemeActivityTest.scheme(app) + "://transferAll?returnUrl=" + Uri.encode("partner://back") + "&appName=Partner";
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call))).setup();
        Intent next = FreshProcess.nextStarted(app, 200);
        assertEquals(UrlSchemeAllDeviceDataTransProgressActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(UrlSchemeAllDeviceDataTransProgressActivity.class, next).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StringBuilder queued = new StringBuilder();
        Looper.getMainLooper().dump(line -> queued.append(line).append('\n'), "");
        assertTrue(queued.toString(), queued.indexOf("UrlSchemeTransferDeviceListAdapter") < 0);
    }
}
