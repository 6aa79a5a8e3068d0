/*
 * Starts IxdadexWebViewActivity under Robolectric with a content URL. It exercises the activity
 * through its JavaScript bridge object, its WebViewClient, and methods the bridge calls. setUp
 * turns on automatic time, installs the shipped config as a fresh process, builds the activity and
 * fetches the bridge registered as JSInterface. Every test therefore starts from a page already
 * asked to load. Answers to the page are read as the last URL the shadow WebView loaded: a
 * javascript: call to the callback named in the request. Answers come through the main looper or
 * another thread, so tests idle the looper, some in a polling loop, before reading.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;


import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.function.NotificationFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Web apps: the in-app web view loads the URL it is given and its JavaScript bridge answers the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
public class IxdadexWebViewActivityTest {

    /** The emulated device has no WebView provider behind ServiceWorkerController: one that keeps the settings it is given. */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        /**
         * Replaces the platform lookup so the activity's service worker setup gets a controller
         * whose settings remember what was set.
         */
        @Implementation
        protected static ServiceWorkerController getInstance() {
            return new ServiceWorkerController() {
                // One settings object per controller, so a value set through one
                // getServiceWorkerWebSettings call is read back by the next.
                private final ServiceWorkerWebSettings settings = new ServiceWorkerWebSettings() {
                    private int cacheMode;
                    private boolean content, file, block;
                    @Override public void setCacheMode(int mode) { cacheMode = mode; }
                    @Override public int getCacheMode() { return cacheMode; }
                    @Override public void setAllowContentAccess(boolean allow) { content = allow; }
                    @Override public boolean getAllowContentAccess() { return content; }
                    @Override public void setAllowFileAccess(boolean allow) { file = allow; }
                    @Override public boolean getAllowFileAccess() { return file; }
                    @Override public void setBlockNetworkLoads(boolean flag) { block = flag; }
                    @Override public boolean getBlockNetworkLoads() { return block; }
                };
                @Override public ServiceWorkerWebSettings getServiceWorkerWebSettings() { return settings; }
                @Override public void setServiceWorkerClient(ServiceWorkerClient client) { }
            };
        }
    }

    /**
     * The URL handed to the activity. Links on the same host are expected to stay in the WebView.
     */
    private static final String URL = "https://contents.example/app.html";

    private final Context context = RuntimeEnvironment.getApplication();
    private IxdadexWebViewActivity activity;
    private ShadowWebView webView;
    /**
     * The object the activity registered under JSInterface, the name the page's scripts call.
     */
    private JSInterfaceHandler bridge;

    @Before
    public void setUp() throws Exception {
        // Automatic time is switched on before the activity is built, so setup runs with that
        // system setting already in place.
        Settings.System.putString(context.getContentResolver(), Settings.System.AUTO_TIME, "1");
        ShippedConfig.newProcess(context);
        ShippedConfig.install(context, 1, true);
        Intent start = new Intent(context, IxdadexWebViewActivity.class).putExtra("webview_app_url", URL);
        // setup() takes the activity through create, start and resume, so the page load has been
        // requested before any test runs.
        activity = Robolectric.buildActivity(IxdadexWebViewActivity.class, start).setup().get();
        webView = shadowOf(activity.mainWebView);
        bridge = (JSInterfaceHandler) webView.getJavascriptInterface("JSInterface");
    }

    @Test
    public void loadsItsUrlAndClosesOnThePagesCall() {
        assertEquals(URL, webView.getLastLoadedUrl());

        // A true return means the bridge handled the call; closing must also finish the activity.
        assertTrue(bridge.nativeBridgeCall("closeWebView", "{}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void functionNotGrantedToThePageAnswersAccessDenied() {
        // The start intent carries no app id, and getAppInfo is refused: the call returns false
        // and the answer still goes to the callback.
        assertFalse(bridge.nativeBridgeCall("getAppInfo", "{\"jsResultCallback\":\"onInfo\"}"));
        // Runs the queued answer so its javascript: URL is loaded before the check.
        ShadowLooper.idleMainLooper();

        // The callback named in jsResultCallback receives a JSON string with authorization set to
        // access_denied.
        assertEquals("javascript:onInfo('{\"authorization\":\"access_denied\"}')", webView.getLastLoadedUrl());
    }

    @Test
    public void addressBookCanBeAskedAgainAfterTheUserDeniedContacts() throws Exception {
        // Unlike setUp's intent, this one carries app id 1, and with it the address-book request
        // is accepted.
        Intent start = new Intent(context, IxdadexWebViewActivity.class).putExtra("webview_app_id", 1).putExtra("webview_app_url", URL);
        IxdadexWebViewActivity bpManager = Robolectric.buildActivity(IxdadexWebViewActivity.class, start).setup().get();
        org.json.JSONObject request = new org.json.JSONObject("{\"jsResultCallback\":\"onMail\"}");
        assertTrue(bpManager.getEmailFromAddressBook(request));

        // Answers request code 202 for READ_CONTACTS with -1, which is
        // PackageManager.PERMISSION_DENIED.
        bpManager.onRequestPermissionsResult(202, new String[] {"android.permission.READ_CONTACTS"}, new int[] {-1});

        // After a denial the same request is still accepted, so the user can be asked again.
        assertTrue(bpManager.getEmailFromAddressBook(request));
    }

    @Test
    public void answerWithAnApostropheReachesThePageAsItsJson() throws Exception {
        // The apostrophe would end the single-quoted script argument if it were passed through
        // unescaped.
        bridge.outputDataNative(new org.json.JSONObject().put("title", "Mom's walk"), "onTitle");
        ShadowLooper.idleMainLooper();

        // The script string holds the JSON text with its quote escaped, so the call runs and the page reads the title.
        assertEquals("javascript:onTitle('{\"title\":\"Mom\\'s walk\"}')", webView.getLastLoadedUrl());
    }

    /** A link the page follows, as the WebView hands it to the client. */
    private static WebResourceRequest link(String url) {
        // A main-frame GET with a user gesture, no redirect and no headers, as the client gets for
        // a tapped link.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
    }

    @Test
    public void linkToAnotherSiteLeavesTheWebViewAndOwnPagesStay() {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/today.html"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser that resolves the view intent, so starting it succeeds on the
        // emulated package manager.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(browse, browser);
        WebViewClient client = webView.getWebViewClient();

        // Same host as URL: false means the WebView loads the page itself.
        assertFalse(client.shouldOverrideUrlLoading(activity.mainWebView, link("https://contents.example/next.html")));
        // Another host: true means the client took the link and started the browser.
        assertTrue(client.shouldOverrideUrlLoading(activity.mainWebView, link("https://news.example/today.html")));
        // The started intent carries the link's URI.
        assertEquals(browse.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void iconOnAnotherServerIsNotSentTheAppsAccount() throws Exception {
        // Another server on this machine, which asks for an account as the config server does.
        List<String> accounts = new CopyOnWriteArrayList<>();
        // Bound to a second loopback address on port 0, so the system picks a free port for it.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 0), 0);
        other.createContext("/", exchange -> {
            // Records any Authorization header, so the test can check that none was sent.
            if (exchange.getRequestHeaders().containsKey("Authorization")) {
                accounts.add(exchange.getRequestHeaders().getFirst("Authorization"));
            }
            // Every request gets a 401 with a Digest challenge, so a client holding credentials
            // would retry with them.
            exchange.getResponseHeaders().set("WWW-Authenticate", "Digest realm=\"icons\", nonce=\"1\", qop=\"auth\", algorithm=MD5");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        other.start();
        try {
            String icon = "http://127.0.0.2:" + other.getAddress().getPort() + "/icons/app.png";
            // createShortcut accepts the request at once and fetches the icon afterwards, which is
            // why the loop below waits for the callback.
            assertTrue(activity.createShortcut(new org.json.JSONObject().put("jsResultCallback", "onShortcut")
                    .put("functionParams", new org.json.JSONObject().put("title", "App").put("url", URL).put("imageUrl", icon))));
            // Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper each
            // time until the onShortcut answer is loaded.
            for (int i = 0; i < 200 && !String.valueOf(webView.getLastLoadedUrl()).startsWith("javascript:onShortcut"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            // The icon fetch that ended in 401 answers resultCode -1.
            assertEquals("javascript:onShortcut('{\"resultCode\":-1}')", webView.getLastLoadedUrl());
            // No Authorization header reached the server.
            assertEquals(List.of(), accounts);
        } finally {
            // Stops the server with no delay, even when an assertion failed.
            other.stop(0);
        }
    }

    @Test
    public void reminderTimeWithoutAColonIsRejected() throws Exception {
        org.json.JSONObject params = new org.json.JSONObject().put("title", "Walk").put("message", "Time to walk")
                .put("url", URL).put("applicationId", 1).put("firstTime", "08:00").put("secondTime", "").put("thirdTime", "");
        org.json.JSONObject request = new org.json.JSONObject().put("jsResultCallback", "onSet").put("functionParams", params);
        // A request with firstTime 08:00 and empty second and third times parses.
        assertNotNull(NotificationFunction.jsonParse(request));

        // params is the same object held inside request, so changing it changes the request parsed
        // next.
        params.put("firstTime", "0800");
        // With only firstTime changed to 0800, the parse returns null.
        assertNull(NotificationFunction.jsonParse(request));
    }

    @Test
    public void firedReminderKeepsItsBroadcastOpenUntilTheNotificationIsPosted() throws Exception {
        String action = "jp.co.ixdadex.healthcare.ixdadex_connect.ACTION_REMINDER_ALARM";
        AlarmReceiver receiver = new AlarmReceiver();
        // Registered at runtime and not exported, so only broadcasts from within the app reach it.
        context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        // setPackage limits delivery to this app. The extras carry key 7, title, message and URL.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_KEY, 7)
                .putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_TITLE, "Walk")
                .putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_MESSAGE, "Time to walk")
                .putExtra(IxdadexWebViewBaseActivity.DATA_ALARM_PARAM_URL, URL));
        // Runs the broadcast delivery on the main looper.
        ShadowLooper.idleMainLooper();

        // The process is kept for the broadcast until the task has posted the reminder.
        assertTrue(shadowOf(receiver).wentAsync());
        // The PendingResult the receiver took with goAsync. Its future completes once finish is
        // called.
        BroadcastReceiver.PendingResult result = shadowOf(receiver).getOriginalPendingResult();
        // Waits up to 10 seconds for finish; a timeout throws and fails the test.
        shadowOf(result).getFuture().get(10, TimeUnit.SECONDS);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The key 7 became the notification id under the reminder tag.
        assertNotNull(shadowOf(notifications).getNotification("notification_tag_reminder", 7));
    }
}
