package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

/**
 * Job 30: with the basal thermometer registered by taps, the home tab's ⋮ "Sync devices" opens the linked-apps list
 * with the shipped partners of category 5 apart; a row opens its status page, whose button opens the partner's terms
 * while it is not linked; the list a registration's end opens has the add row, which opens the how-to page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasalThermometerWalkTest extends BasalThermometerWalk {

    /** Job 30: ⋮ Sync devices, the partners of category 5 apart, a row's status page and its button, the how-to page. */
    @Test
    public void syncDevicesListsThePartnersOfTheThermometer() throws Exception {
        DashboardActivity dashboard = registerByTaps().get();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        assertTrue("Sync devices shows", toolbar.getMenu().findItem(R.id.action_menu_device_sync).isVisible());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the dashboard started before (its first run's body data)
        }
        toolbar.getMenu().performIdentifierAction(R.id.action_menu_device_sync, 0);
        Intent opened = nextScreen(50);
        BasalThermoCooperateAppActivity links = open(opened, BasalThermoCooperateAppActivity.class);
        FreshProcess.settle();
        ViewGroup rows = links.findViewById(R.id.indicator_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("Ovu Plan", ((TextView) rows.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Cycle Log", ((TextView) rows.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
        View screen = links.getWindow().getDecorView();
        AppStart.screenshot(screen, new File("target/basal-thermo-linked-apps.png"));
        AppStart.assertApart(rows);
        assertTrue(rows.getChildAt(0).getBottom() <= rows.getChildAt(1).getTop());

        // a row opens its status page; its button, while the partner is not linked, opens the partner's terms
        rows.getChildAt(0).performClick();
        FreshProcess.settle();
        Button action = links.findViewById(R.id.action_button);
        assertTrue(action.isShown() && action.getHeight() > 0);
        AppStart.assertApart((ViewGroup) links.findViewById(R.id.diff));
        assertEquals("Link with Ovu Plan", action.getText().toString());
        action.performClick();
        Intent terms = nextScreen(50);
        assertEquals(CooperateAppTermActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("example.ovuplan", terms.getStringExtra("BundleID"));
        assertEquals("http://127.0.0.1:18080/terms/US/en-us.html", terms.getStringExtra("TERMURL"));
        links.getOnBackPressedDispatcher().onBackPressed(); // back to the list
        FreshProcess.settle();
        links.findViewById(R.id.indicator_layout);

        // as a registration's end asks (requestDeviceSync(true)): the list with its add row, which opens the how-to page
        dashboard.moveToThermometerLinking(true);
        links = open(nextScreen(50), BasalThermoCooperateAppActivity.class);
        FreshProcess.settle();
        rows = links.findViewById(R.id.indicator_layout);
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        FreshProcess.settle();
        Button finish = links.findViewById(R.id.finish_button);
        assertTrue(finish.isShown() && finish.getText().length() > 0);
    }

}
