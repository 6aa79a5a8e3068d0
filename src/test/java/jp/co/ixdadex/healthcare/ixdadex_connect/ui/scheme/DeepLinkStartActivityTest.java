package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;


import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.iab.InAppBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In-app deep links (the screen scheme of the manifest) are handed on to the dashboard, once the
 * first run is done.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkStartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        ShippedConfig.newProcess(app);
    }

    @After
    public void dropCachedConfig() {
        ConfigManager.getInstance().clearConfigMemory();
    }

    private String scheme() {
        return shadowOf(app.getPackageManager())
                .getIntentFiltersForActivity(new ComponentName(app, DeepLinkStartActivity.class))
                .get(0).getDataScheme(0);
    }

    private Activity open(String uri) {
        return Robolectric.buildActivity(DeepLinkStartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                .setup().get();
    }

    private Intent nextStarted() throws InterruptedException {
        return FreshProcess.nextStarted(app, 200);
    }

    @Test
    public void linkIsForwardedToTheDashboard() throws Exception {
        ShippedConfig.install(app, 1, true);
        String link = scheme() + "://graph";

        Activity activity = open(link);

        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getDataString());
        assertEquals(90, next.getIntExtra("flow_id", -1));
        assertTrue(activity.isFinishing());
    }

    /** The screen of this class among those the app starts next (the dashboard of this test's app also asks for the terms), or null. */
    private Intent started(Class<? extends Activity> screen) throws InterruptedException {
        for (Intent next = FreshProcess.nextStarted(app, 50); next != null; next = FreshProcess.nextStarted(app, 50)) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * A web-view link to a page the shipped white list allows (the config server's help page, then its privacy
     * policy) opens the in-app browser, which shows that page; one to another host opens nothing.
     */
    @Test
    public void webViewLinkOpensAnAllowedPageInTheInAppBrowser() throws Exception {
        ShippedConfig.startedApp(app);
        jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure.store(app, 2, 128, 82, 64); // a reading for the panels
        for (String page : new String[] {"http://127.0.0.1:18080/help/en_us/model.html", "http://127.0.0.1:18080/privacy/JP/en-us.html"}) {
            open(scheme() + "://webview?targetUrl=" + Uri.encode(page));
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, started(DashboardActivity.class)).setup().get();
            Intent browser = started(InAppBrowserActivity.class);
            FreshProcess.settle(); // its panels' data: the second link's dashboard gets the first one's answers too
            assertEquals(-1, dashboard.mSystemErrorCode); // not error 2011, whose OK ends the app
            assertNotNull(browser);

            InAppBrowserActivity screen = Robolectric.buildActivity(InAppBrowserActivity.class, browser).setup().get();
            WebView web = screen.findViewById(R.id.webview_main);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a frame: the page's view is laid out
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
            assertTrue("the page's view shows", web.isShown() && web.getMeasuredHeight() > 0 && web.getMeasuredWidth() > 0); // the emulated WebView keeps no layout bounds

            // A link followed on the page (the view's history: the page, the link): Back returns to the page, then closes the browser.
            shadowOf(web).pushEntryToHistory(page);
            shadowOf(web).pushEntryToHistory(page + "#more");
            screen.getOnBackPressedDispatcher().onBackPressed();
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            assertFalse(screen.isFinishing());
            screen.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(screen.isFinishing());
        }

        open(scheme() + "://webview?targetUrl=" + Uri.encode("http://elsewhere.example/"));
        Robolectric.buildActivity(DashboardActivity.class, started(DashboardActivity.class)).setup();
        assertNull(started(InAppBrowserActivity.class));
    }

    @Test
    public void linksThatCannotBeTakenAreDropped() throws Exception {
        // First run not done yet.
        assertTrue(open(scheme() + "://graph").isFinishing());
        assertNull(nextStarted());

        ShippedConfig.install(app, 1, true);
        // Opaque, and longer than 1024 characters.
        assertTrue(open(scheme() + ":graph").isFinishing());
        StringBuilder longLink = new StringBuilder(scheme() + "://webview?u=");
        while (longLink.length() <= 1024) {
            longLink.append("aaaaaaaaaa");
        }
        assertTrue(open(longLink.toString()).isFinishing());
        assertNull(nextStarted());
    }

    /** The in-app browser asked for a page the white list refuses shows a blank page; "open with" then finds no app, and the browser stays. */
    @Test
    public void openWithOnTheBlankPageKeepsTheBrowserOpen() throws Exception {
        ShippedConfig.startedApp(app);
        shadowOf(app).checkActivities(true); // as on a phone: no app opens about:blank
        InAppBrowserActivity screen = Robolectric.buildActivity(InAppBrowserActivity.class,
                new Intent(app, InAppBrowserActivity.class).putExtra("start_url", "http://elsewhere.example/")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", ((WebView) screen.findViewById(R.id.webview_main)).getUrl());

        screen.findViewById(R.id.layout_webview_open_with).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }
}
