/*
 * Tests that each row of the help menu in FaqAllActivity starts the right screen with the right
 * extras, and that this screen opens properly. Before each test, setUp installs the shipped config
 * and builds the menu. tap clicks one row, runs the main looper and returns the intent the click
 * started, or null if it started none. The scan help's page is checked by showsShippedPage, which
 * other tests can call too.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;


import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

import org.junit.Before;
import org.junit.Test;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Help menu: its rows route to the help screens of the flow they start. */
@RunWith(RobolectricTestRunner.class)
public class FaqAllActivityTest {

    private FaqAllActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Robolectric's settings start empty, so the automatic time setting is filled in before
        // the activity is built.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.AUTO_TIME, "1");
        // The process state is reset before the shipped config is installed, and both happen
        // before the screen is created.
        ShippedConfig.newProcess(RuntimeEnvironment.getApplication());
        ShippedConfig.install(RuntimeEnvironment.getApplication(), 1, true);
        activity = Robolectric.buildActivity(FaqAllActivity.class).setup().get();
        // This is the menu's ListView, looked up by its raw resource id.
        list = activity.findViewById(2131363171);
    }

    private Intent tap(int row) {
        // getChildAt needs the row to be laid out, which setup() has done. The row index serves as
        // both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        // The click may post its startActivity, so the looper runs before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        // This returns null when no screen started, which titleRowOpensNothing relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void faqRowOpensTheDeviceFaqListInTheFaqFlow() {
        Intent next = tap(1);

        assertEquals(SelectDeviceFaqListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(68, next.getIntExtra("flow_id", -1));
        assertEquals(1, next.getIntExtra("help_menu", -1));
        // The device FAQ list opens (its layout holds the container the window insets go to).
        SelectDeviceFaqListActivity faq = Robolectric.buildActivity(SelectDeviceFaqListActivity.class, next).setup().get();
        assertTrue(faq.findViewById(R.id.device_list).isShown());
    }

    @Test
    public void howToScanRowOpensTheScanHelpInItsOwnFlow() throws Exception {
        Intent next = tap(2);

        assertEquals(DeviceHowToScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(73, next.getIntExtra("flow_id", -1));
        // The scan help opens on the page the app ships (a missing one left it blank).
        DeviceHowToScanActivity help = Robolectric.buildActivity(DeviceHowToScanActivity.class, next).setup().get();
        assertEquals("How to scan", help.getSupportActionBar().getTitle().toString());
        showsShippedPage(help.findViewById(R.id.webview), "How to scan");
    }

    /** The WebView shows a page that ships in the app's assets, headed by the heading. */
    public static void showsShippedPage(WebView view, String heading) throws Exception {
        assertTrue(view.isShown());
        String page = shadowOf(view).getLastLoadedUrl();
        // The null check runs first, so startsWith cannot throw. The address is used as the
        // failure message.
        assertTrue(page, page != null && page.startsWith("file:///android_asset/"));
        try (InputStream shipped = view.getContext().getAssets().open(Uri.parse(page).getPath().substring("/android_asset/".length()))) {
            // The heading must appear exactly as an h1 element, with the same case and spacing.
            assertTrue(page, new String(shipped.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + heading + "</h1>"));
        }
    }

    @Test
    public void titleRowOpensNothing() {
        assertNull(tap(0));
    }
}
