package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.ixdadex.healthcare.ixdadex_connect.ui.PersonalInfoActivityTest.top;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.AppTutorialSlidingView;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.ServerStandIns;

/**
 * First run: from the launcher through the area choice, the config download, the terms and the
 * privacy policy and the consent to the question whether a device is at hand, each step by the
 * screen's own button; "No" there ends the first run on the dashboard, where the next start opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
public class FirstRunWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIns servers;

    @Before
    public void startServers() throws Exception {
        ShippedConfig.newProcess(app);
        // A device always has the automatic date setting; Robolectric's settings start empty.
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1");
        servers = ServerStandIns.start(new File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
    }

    @After
    public void stopServers() {
        servers.stop();
        ConfigManager.getInstance().clearConfigMemory();
    }

    /** Runs the main looper (in real time, for the servers) until the app starts one of its screens. */
    static Intent nextStarted(Application app) throws InterruptedException {
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; FreshProcess.now() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            // The system's permission screen is none of the app's: the walk goes on without it.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertNotNull("no screen after the one before " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Opens a screen whose page shows in a web view that loads pages as a browser does, and waits until it has loaded: the
     * view shows before the screen's check of the page's address has answered, and loads the page after it.
     */
    private static <T extends Activity> T openWithPage(Intent intent, Class<T> expected, int webViewId) throws InterruptedException {
        assertNotNull("no screen after the one before " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(expected, intent).create();
        WebView web = screen.get().findViewById(webViewId);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        screen.start().postCreate(null).resume().visible();
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; (shadowOf(web).getLastLoadedUrl() == null || web.getVisibility() != View.VISIBLE) && FreshProcess.now() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return screen.get();
    }

    /** The page fills the screen above its Agree and Disagree, which stand on the screen below it (they once stood above it). */
    private static void pageAboveButtons(Activity screen, int page, int agree, int disagree) {
        shadowOf(Looper.getMainLooper()).idle();
        View web = screen.findViewById(page), yes = screen.findViewById(agree), no = screen.findViewById(disagree);
        View decor = screen.getWindow().getDecorView();
        // the emulated WebView keeps no layout bounds: its measure tells its size; the buttons' tops are in the same parent
        assertTrue(web.isShown() && web.getMeasuredWidth() > 0 && web.getMeasuredHeight() > 0 && yes.isShown() && no.isShown());
        assertTrue(web.getMeasuredHeight() <= yes.getTop() && yes.getTop() < no.getTop() && top(no) + no.getHeight() <= top(decor) + decor.getHeight());
    }

    /** The titles and texts of the tutorial's pages that show, once the slide between them (300 ms) is over. */
    private static List<String> shownPages(AppTutorialActivity tutorial) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup container = tutorial.findViewById(R.id.slide_container);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AppTutorialSlidingView) {
                ViewGroup pages = (ViewGroup) container.getChildAt(i);
                for (int page = 0; page < pages.getChildCount(); page++) {
                    if (pages.getChildAt(page).isShown() && pages.getChildAt(page).getWidth() > 0) {
                        shown.add(((TextView) pages.getChildAt(page).findViewById(R.id.titleTextView)).getText().toString());
                        shown.add(((TextView) pages.getChildAt(page).findViewById(R.id.text2)).getText().toString()); // the title's text below it
                        // both read (4.5:1) on the picture behind them
                        View block = pages.getChildAt(page).findViewById(R.id.layout);
                        int behind = ((android.graphics.drawable.BitmapDrawable) block.getBackground()).getBitmap().getPixel(0, 0);
                        for (int id : new int[] {R.id.titleTextView, R.id.text2}) {
                            int text = androidx.core.graphics.ColorUtils.compositeColors(((TextView) block.findViewById(id)).getCurrentTextColor(), behind);
                            assertTrue(String.format("#%08x on #%08x", text, behind), androidx.core.graphics.ColorUtils.calculateContrast(text, behind) >= 4.5);
                        }
                    }
                }
            }
        }
        return shown;
    }

    /**
     * A fresh install's first run from the launcher to the consent, by the screens' buttons: the splash screen
     * downloads the area list from the config stand-in, the tutorial's start, JP, the update's Yes (the area's
     * config downloaded), the terms' agree and the privacy policy's OK. Returns the consent screen.
     */
    static UserConsentActivity walkToConsent(Application app) throws InterruptedException {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        AppTutorialActivity tutorial = open(nextStarted(app), AppTutorialActivity.class);
        // Its pages one at a time: the first, the second after 10 s on its own, the third on a swipe to the left.
        assertEquals(List.of(app.getString(R.string.tutorial_3_title_txt), "Your monitors send their readings to this app, so your records stay in one place."), shownPages(tutorial));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("Connect your devices", "Pair a monitor once, then transfer each new reading with a tap."), shownPages(tutorial));
        long t = SystemClock.uptimeMillis();
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            tutorial.dispatchTouchEvent(MotionEvent.obtain(t, t, touch[0], touch[1], 200, 0));
        }
        assertEquals(List.of("Record your health every day", "See how your readings change over days, weeks and months in the graphs."), shownPages(tutorial));
        tutorial.findViewById(2131363163).performClick();

        RegistAppLocationActivity location = open(nextStarted(app), RegistAppLocationActivity.class);
        ListView areas = location.findViewById(R.id.regist_locate_listview);
        shadowOf(areas).performItemClick(3); // the first area of the list: JP

        UpdateConfigConfirmActivity update = open(nextStarted(app), UpdateConfigConfirmActivity.class);
        // the download's size: the sum of the files' sizes in the area's shipped update info, in KB rounded up
        long bytes = 0;
        try {
            java.util.regex.Matcher size = java.util.regex.Pattern.compile("<size>(\\d+)</size>").matcher(
                    new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/config/conf/updateInfo_JP.json"))));
            while (size.find()) {
                bytes += Long.parseLong(size.group(1));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        assertEquals(app.getString(2131954159, (bytes + 1023) / 1024 + app.getString(2131954169)),
                ((TextView) update.findViewById(R.id.setting_textView_value4)).getText().toString());
        // The heading and the size read first, the buttons below them (Later once stood above the heading).
        shadowOf(Looper.getMainLooper()).idle();
        View heading = update.findViewById(R.id.title_left_textview), yes = update.findViewById(R.id.setting_update_update_yes_btn);
        View later = update.findViewById(R.id.setting_update_update_no_btn), size = update.findViewById(R.id.setting_textView_value4);
        assertTrue(heading.isShown() && heading.getHeight() > 0 && yes.isShown() && later.isShown());
        assertTrue(top(heading) < top(size) && top(size) < top(yes) && top(size) < top(later));
        update.findViewById(R.id.setting_update_update_yes_btn).performClick();

        AppTermOfUseActivity terms = openWithPage(nextStarted(app), AppTermOfUseActivity.class, R.id.app_privacy_policy_webView);
        assertTrue(terms.findViewById(R.id.agree_button).isEnabled());
        pageAboveButtons(terms, R.id.app_privacy_policy_webView, R.id.agree_button, R.id.disagree_button);
        terms.findViewById(R.id.agree_button).performClick();

        PrivacyPolicyActivity privacy = openWithPage(nextStarted(app), PrivacyPolicyActivity.class, R.id.webview);
        assertTrue(privacy.findViewById(R.id.btn_okay).isEnabled());
        pageAboveButtons(privacy, R.id.webview, R.id.btn_okay, R.id.btn_cancel);
        privacy.findViewById(R.id.btn_okay).performClick();

        return open(nextStarted(app), UserConsentActivity.class);
    }

    @Test
    public void firstRunWalksFromTheTutorialThroughTheConfigDownloadTermsAndConsentAndNoDeviceToTheDashboard() throws Exception {
        UserConsentActivity consent = walkToConsent(app);
        RecyclerView items = consent.findViewById(R.id.recyclerView);
        items.getChildAt(0).findViewById(R.id.consent_list_checkBox).performClick();
        assertTrue(consent.findViewById(R.id.agrre_bt).isEnabled());
        assertEquals("Agree", ((Button) consent.findViewById(R.id.agrre_bt)).getText().toString());
        assertEquals("Disagree", ((Button) consent.findViewById(R.id.disagrre_bt)).getText().toString());
        assertTrue(servers.config.served().contains("/regionalInfo_JP.xml"));
        consent.findViewById(R.id.agrre_bt).performClick();

        DevicePossessionActivity possession = open(nextStarted(app), DevicePossessionActivity.class);
        // The consent is logged under its type with the regional consent version.
        assertEquals("1.0", VitalDataManager.getInstance(app).getTermsAgreeVersion("termsOfUse"));

        // No device at hand: the area offers manual input, so the first run ends on the dashboard.
        assertEquals("No", ((Button) possession.findViewById(R.id.negative_button)).getText().toString());
        possession.findViewById(R.id.negative_button).performClick();
        open(nextStarted(app), DashboardActivity.class);

        // The next start of the app (a new process) opens the dashboard, not the first run again.
        shadowOf(app).clearNextStartedActivities();
        ShippedConfig.newProcess(app);
        ((IxdadexConnectApplication) app).onCreate();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(DashboardActivity.class.getName(), nextStarted(app).getComponent().getClassName());
    }

    /** A tutorial swipe whose touch the system cancels still turns the page, and the next swipe turns it back. */
    @Test
    public void aSwipeAfterACancelledOneStillTurnsTheTutorialPage() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        AppTutorialActivity tutorial = open(nextStarted(app), AppTutorialActivity.class);
        long t = SystemClock.uptimeMillis();
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_CANCEL, 50},
                {MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_UP, 250}}) {
            tutorial.dispatchTouchEvent(MotionEvent.obtain(t, t, touch[0], touch[1], 200, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(app.getString(R.string.tutorial_3_title_txt), shownPages(tutorial).get(0));
    }
}
