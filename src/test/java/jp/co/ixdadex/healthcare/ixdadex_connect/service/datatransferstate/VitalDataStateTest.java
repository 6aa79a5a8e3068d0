package jp.co.ixdadex.healthcare.ixdadex_connect.service.datatransferstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivityTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UserConsentActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.AlertPanelLayout;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.NotificationUtil;
import standin.ble.BloodPressureMonitorStandIn;

/**
 * A fortnight of usual readings and then one far above them, fetched by the background transfer (after a
 * restart of the phone, the interval passed), are posted as one transfer notification of the monitor carrying the
 * high blood pressure alert; its tap opens the home tab with the alert's dialog, and the home tab's alert panel, tapped
 * after the dialog is closed, shows it again.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalDataStateTest extends BloodPressureTransferTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundReadingsAreNotifiedOnceWithTheHighAlertOfTheNewest() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1"); // as on a device
        // the first run's consent screen, agreed: it records the terms, the privacy policy and the consent
        UserConsentActivity consent = Robolectric.buildActivity(UserConsentActivity.class, new Intent(app, UserConsentActivity.class).putExtra("flow_id", 1)).setup().get();
        ((RecyclerView) consent.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.consent_list_checkBox).performClick();
        consent.findViewById(R.id.agrre_bt).performClick();
        shadowOf(app).clearNextStartedActivities();
        BloodPressureMonitorStandIn monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:63", "BP-1_005FBF123463", "BP-1", "SN0010");
        MainController controller = controller();
        register(controller, monitor);
        for (int day = 13; day >= 1; day--) { // the usual fortnight, on the monitor too
            Calendar taken = Calendar.getInstance();
            taken.add(Calendar.DATE, -day);
            monitor.add(taken, 120, 80, 65, 1);
        }
        Calendar usual = Calendar.getInstance();
        usual.add(Calendar.MINUTE, -10);
        monitor.add(usual, 122, 78, 66, 1);
        Calendar high = Calendar.getInstance();
        high.add(Calendar.MINUTE, -5);
        monitor.add(high, 160, 100, 70, 1).timeNotSet = true;
        monitor.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        for (int i = 0; i < 3000 && (n = shadowOf(nm).getNotification("notification_tag_data_transfer", 101)) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull("no transfer notification", n);
        assertEquals(String.format(app.getString(R.string.IDS_LBL_PDT_FMT_AUTO), "Blood pressure monitor") + "\n"
                        + app.getString(R.string.IDS_LBL_ALRET_HIGH_AVG_BLOOD_PRESSURE),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationUtil.AlertNotifyType.ALERT_NOTIFY_TYPE_BLOOD_PRESSURE_HIGH.ordinal(),
                tap.getIntExtra("transfer_alert_type", -1));

        // the tap: the splash screen opens the home tab, which shows the alert's dialog, drawn once with its parts apart
        Robolectric.buildActivity(SplashScreenActivity.class, tap).setup();
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, FreshProcess.nextStarted(app, 300)).setup().get();
        FreshProcess.settle();
        FreshProcess.skipTutorials(); // the home tab's, shown once
        Dialog dialog = FreshProcess.shownDialog(R.id.title_text_4);
        assertEquals("Blood pressure up", ((TextView) dialog.findViewById(R.id.title_text_4)).getText().toString());
        AppStart.screenshot(dialog.getWindow().getDecorView(), new File("target/bp-alert-dialog.png"));
        AppStart.assertApart(dialog.getWindow().getDecorView());
        dialog.findViewById(R.id.button_third).performClick(); // Close
        // the home tab's alert panel, tapped, shows it again
        AlertPanelLayout[] alerts = new AlertPanelLayout[1];
        FreshProcess.settleUntil(() -> !dialog.isShowing() && (alerts[0] = DashboardActivityTest.find(home.findViewById(R.id.dashboard), AlertPanelLayout.class)) != null
                && alerts[0].getChildCount() > 0);
        alerts[0].getChildAt(0).performClick();
        assertEquals("Blood pressure up", ((TextView) FreshProcess.shownDialog(R.id.title_text_4).findViewById(R.id.title_text_4)).getText().toString());
    }
}
