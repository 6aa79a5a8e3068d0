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
 * With the basal thermometer registered by taps, the home tab's ⋮ "Sync devices" opens the linked-apps list
 * with the shipped partners of category 5 apart; a row opens its status page, whose button opens the partner's terms
 * while it is not linked; the list a registration's end opens has the add row, which opens the how-to page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasalThermometerWalkTest extends BasalThermometerWalk {

    /** ⋮ Sync devices, the partners of category 5 apart, a row's status page and its button, the how-to page. */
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

        // a row opens its status page, which covers the list; its button, while the partner is not linked, opens the
        // partner's terms
        AppStart.touch(rows.getChildAt(0));
        FreshProcess.settle();
        coversTheList(links, rows.getChildAt(1), "target/basal-thermo-status.png");
        Button action = links.findViewById(R.id.action_button);
        assertEquals("Link with Ovu Plan", action.getText().toString());
        AppStart.touch(action);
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
        AppStart.touch(rows.getChildAt(2));
        FreshProcess.settle();
        coversTheList(links, rows.getChildAt(1), "target/basal-thermo-how-to.png");
        Button finish = links.findViewById(R.id.finish_button);
        for (int picture : new int[] {R.id.imageView1, R.id.image_view2, R.id.image_view3}) { // its three pictures, Finish under them
            View shown = links.findViewById(picture);
            assertTrue(shown.isShown() && shown.getHeight() > 1 && shown.getBottom() <= finish.getTop());
        }
        AppStart.touch(finish);
        assertTrue(links.isFinishing());
    }

    /**
     * The page on top covers the list: the window drawn with the list hidden is the window as drawn, the page drawn
     * apart over the whole window, and a tap where a row of the list lies opens nothing.
     */
    private static void coversTheList(BasalThermoCooperateAppActivity links, View row, String png) throws Exception {
        View screen = links.getWindow().getDecorView();
        View list = links.getSupportFragmentManager().getFragments().get(0).getView();
        int pages = links.getSupportFragmentManager().getFragments().size();
        android.graphics.Bitmap seen = AppStart.screenshot(screen, new File(png));
        list.setVisibility(View.INVISIBLE);
        try {
            assertTrue("the list shows through", seen.sameAs(AppStart.screenshot(screen, new File(png))));
            AppStart.assertDrawnApart(screen, new File(png));
        } finally {
            list.setVisibility(View.VISIBLE);
        }
        AppStart.touch(row);
        FreshProcess.settle();
        assertEquals(pages, links.getSupportFragmentManager().getFragments().size());
    }

}
