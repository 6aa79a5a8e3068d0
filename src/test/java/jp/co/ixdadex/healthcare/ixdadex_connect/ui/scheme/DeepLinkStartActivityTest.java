package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;


import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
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

    /** A web-view link to a page the shipped white list allows opens it in the in-app browser; one to another host opens nothing. */
    @Test
    public void webViewLinkOpensAnAllowedPageInTheInAppBrowser() throws Exception {
        ShippedConfig.startedApp(app);
        String page = "http://127.0.0.1:18080/help/en_us/model.html";

        open(scheme() + "://webview?targetUrl=" + Uri.encode(page));
        Robolectric.buildActivity(DashboardActivity.class, started(DashboardActivity.class)).setup();
        Intent browser = started(InAppBrowserActivity.class);

        assertNotNull(browser);
        assertEquals(page, browser.getStringExtra("start_url"));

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
}
