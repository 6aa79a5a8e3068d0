package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ble.PulseOximeterStandIn;

/**
 * Jobs 5 and 6: a blood-pressure monitor in pairing mode registered from the first run's device
 * question by taps: its pairing guidance pairs it, its body data step takes the height (an
 * out-of-range height first is refused), the sync screen stores its readings and its OK goes on
 * to the dashboard. Its devices tab's add button opens the search for another device, whose button, with no
 * device found, goes on to the model list; the tab menu's add item opens the search too, its FAQ item the FAQ,
 * whose row opens all the questions. The add button's search, with a pulse oximeter then put into pairing mode, shows
 * it with its register button, which registers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicePairingWalkTest extends DevicePairingWalk {

    @Test
    public void aMonitorPairedFromTheDeviceQuestionSyncsAndTheSyncScreenMovesOnToTheDashboard() throws Exception {
        ActivityController<DashboardActivity> shown = start(pairToTheDashboard(), DashboardActivity.class);
        DashboardActivity dashboard = shown.get();
        Intent next;
        while ((next = FreshProcess.nextStarted(app, 50)) != null) {
            assertNull("the system's permission screen only", next.getComponent());
        }
        // the device tab's add button, shown with its word, opens the search for another device
        dashboard.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        FreshProcess.skipTutorials(); // the tutorials, shown once: each skip shows the next
        Button add = dashboard.findViewById(R.id.button);
        assertTrue(add.isShown());
        assertEquals(app.getString(R.string.device_sync_regist), add.getText().toString());
        add.performClick();
        // the search finds no device in pairing mode: its button goes on to the model list
        ActivityController<ScanPairingDeviceSelectActivity> search = start(FreshProcess.nextStarted(app, 50), ScanPairingDeviceSelectActivity.class);
        shown.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Button choose = search.get().findViewById(R.id.m_manual_connect_button);
        assertTrue(choose.isShown() && choose.getHeight() > 0);
        assertEquals(app.getString(R.string.scan_pairing_choose_model), choose.getText().toString());
        choose.performClick();
        // the model list, which goes on as in the first run (DeviceRegistrationWalkTest, OtherDeviceRegistrationTest)
        ActivityController<SelectDeviceActivity> list = start(FreshProcess.nextStarted(app, 50), SelectDeviceActivity.class);
        search.pause().stop();
        assertTrue(list.get().findViewById(R.id.modelList).isShown());
        list.pause().stop();
        shown.start().resume(); // back on the dashboard
        // the tab's menu: its add item opens the search too, its FAQ item the devices' FAQ
        MaterialToolbar bar = devicesToolbar(dashboard.getWindow().getDecorView());
        shadowOf(app).clearNextStartedActivities(); // screens the walk above left unfollowed
        bar.findViewById(R.id.menu_item_08b8).performClick();
        start(FreshProcess.nextStarted(app, 50), ScanPairingDeviceSelectActivity.class).pause().stop();
        MenuItem faq = bar.getMenu().findItem(R.id.menu_item_08bb);
        assertTrue(faq.isVisible());
        assertEquals(app.getString(R.string.faq), faq.getTitle().toString());
        bar.getMenu().performIdentifierAction(R.id.menu_item_08bb, 0);
        FaqActivity faqs = open(FreshProcess.nextStarted(app, 50), FaqActivity.class);
        ListView questions = faqs.findViewById(R.id.helpList);
        // its one row, all the questions, named by its text, opens them
        assertEquals(app.getString(R.string.msg0020906), ((TextView) questions.getChildAt(0).findViewById(R.id.labelText)).getText().toString());
        shadowOf(questions).performItemClick(0);
        open(FreshProcess.nextStarted(app, 50), FaqAllActivity.class);
        // the add button's search again, with a pulse oximeter put into pairing mode meanwhile: the one device found
        // is shown with its register button, which registers it (body data, pairing screen, sync screen)
        PulseOximeterStandIn oximeter = new PulseOximeterStandIn("00:5F:BF:12:34:70", "PO-1_005FBF123470", "PO-1", "SN0010");
        oximeter.category(6, 1537);
        oximeter.pairingMode = true;
        shadowOf(app).clearNextStartedActivities(); // screens the walk above left unfollowed
        add.performClick();
        search = start(FreshProcess.nextStarted(app, 50), ScanPairingDeviceSelectActivity.class);
        shown.pause().stop();
        FreshProcess.settle(); // the search's scan starts
        oximeter.advertise();
        FreshProcess.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Button register = search.get().findViewById(R.id.m_single_register_button);
        assertTrue(register.isShown());
        assertEquals(app.getString(R.string.scan_pairing_register_found), register.getText().toString());
        register.performClick();
        open(FreshProcess.nextStarted(app, 50), InputMainActivity.class);
        search.pause().stop();
        open(FreshProcess.nextStarted(app, 50), DevicePairingActivity.class);
        DeviceSyncActivity sync = open(FreshProcess.nextStarted(app, 600), DeviceSyncActivity.class);
        assertEquals(1537, sync.getIntent().getIntExtra("equipmentId", -1));
        assertNotNull(Utility.getRegisteredEquipment(Utility.getDeviceTypeName(1537)));
    }

    /** The toolbar of the shown tab that holds the devices tab's add item. */
    private static MaterialToolbar devicesToolbar(View view) {
        if (view instanceof MaterialToolbar && view.isShown() && ((MaterialToolbar) view).getMenu().findItem(R.id.menu_item_08b8) != null) {
            return (MaterialToolbar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MaterialToolbar found = devicesToolbar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
