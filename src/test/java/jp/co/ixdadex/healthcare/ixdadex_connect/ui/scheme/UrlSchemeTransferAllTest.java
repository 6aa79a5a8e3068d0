package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * Job 38: a partner's transferAll call, with a monitor paired that holds two new readings: the progress screen
 * transfers them, then shows the monitor's row with its result under the header, and its Close answers the partner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlSchemeTransferAllTest extends BloodPressureTransferTestBase {

    @Test
    public void transferAllShowsEachDevicesResultAndItsCloseAnswersThePartner() throws Exception {
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:62", "BP-1_005FBF123462", "BP-1", "SN0009");
        register(controller(), monitor);
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MINUTE, -30);
        Calendar second = Calendar.getInstance();
        second.add(Calendar.MINUTE, -20);
        monitor.add(first, 138, 88, 71, 1).add(second, 117, 76, 63, 1);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        String call = UrlSchemeActivityTest.scheme(app) + "://transferAll?returnUrl=" + Uri.encode("partner://back") + "&appName=Partner";
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(call))).setup();
        Intent next = FreshProcess.nextStarted(app, 200);
        assertEquals(UrlSchemeAllDeviceDataTransProgressActivity.class.getName(), next.getComponent().getClassName());
        UrlSchemeAllDeviceDataTransProgressActivity progress = Robolectric.buildActivity(UrlSchemeAllDeviceDataTransProgressActivity.class, next).setup().get();
        monitor.advertise();
        Button close = progress.findViewById(R.id.stop_button);
        // the transfer runs on its alarms and the app's threads: the looper's clock and real time go on together
        for (int i = 0; i < 600 && !"Close".contentEquals(close.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        FreshProcess.settle();
        assertEquals(Arrays.asList("138/88/71", "117/76/63"), stored());
        assertEquals("Transfer finished", ((TextView) progress.findViewById(R.id.status_text_view)).getText().toString());
        ListView rows = progress.findViewById(R.id.listview1);
        assertEquals(1, rows.getChildCount());
        assertEquals("Transfer complete", ((TextView) rows.getChildAt(0).findViewById(R.id.deviceInfo)).getText().toString());
        AppStart.assertDrawnApart(progress.getWindow().getDecorView(), new File("target/transfer-all.png"));

        AppStart.touch(close);
        UrlSchemeActivity back = Robolectric.buildActivity(UrlSchemeActivity.class, FreshProcess.nextStarted(app, 50)).setup().get();
        String answer = FreshProcess.nextStarted(app, 50).getDataString();
        assertTrue(answer, answer.startsWith("partner://back?result=0"));
    }
}
