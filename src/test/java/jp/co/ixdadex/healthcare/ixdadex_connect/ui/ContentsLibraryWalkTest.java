package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.ContentsInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JSInterfaceHandler;

/** After the first run (its config downloaded from the config stand-in), the dashboard's Contents tab shows the shipped web app, whose panel opens it in the in-app browser (where the page reads the last 7 days' readings), and opens the contents library, whose Health Connect row opens Health Connect access, whose "Manage apps" opens the partner apps, and whose card, with its picture, opens the app's introduction page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tab tutorial's animated GIF is decoded
@org.robolectric.annotation.Config(shadows = ContentsLibraryWalkTest.ShadowLoadingWebView.class)
public class ContentsLibraryWalkTest {

    /** The emulated device's WebView loads nothing: a page load here starts on the next turn of the main loop, as a loaded page tells its client. */
    @org.robolectric.annotation.Implements(WebView.class)
    public static class ShadowLoadingWebView extends org.robolectric.shadows.ShadowWebView {
        @org.robolectric.annotation.RealObject private WebView view;

        @org.robolectric.annotation.Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            android.webkit.WebViewClient client = getWebViewClient();
            if (client != null) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> client.onPageStarted(view, url, null));
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private standin.ServerStandIns servers;

    @Before
    public void setUp() throws Exception {
        // A fresh install, whose first run downloads the config (the content's pages with it) from the config stand-in.
        ShippedConfig.newProcess(app);
        FreshProcess.wallClock();
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.AUTO_TIME, "1");
        servers = standin.ServerStandIns.start(new java.io.File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
    }

    @After
    public void tearDown() throws InterruptedException {
        servers.stop();
        FreshProcess.awaitAppThreads();
        FreshProcess.restart();
    }

    /** A finger put down on the view and lifted. */
    private static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The view, shown with a size, wholly inside the activity's window. */
    private static View inWindow(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        assertTrue(activity.getResources().getResourceEntryName(id) + " " + view.getWidth() + "x" + view.getHeight() + " at " + at[1],
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[1] + view.getHeight() <= window.getHeight());
        return view;
    }

    /** The page's getVitalDataForLast7Days call answered: the readings as systolic/diastolic/pulse, or the result code when refused. */
    private static String vitals(JSInterfaceHandler bridge, IxdadexWebViewActivity browser, int category) throws Exception {
        assertTrue(bridge.nativeBridgeCall("getVitalDataForLast7Days", "{\"jsResultCallback\":\"onVitals" + category
                + "\",\"functionParams\":{\"Category\":" + category + "}}"));
        FreshProcess.settleUntil(() -> String.valueOf(shadowOf(browser.mainWebView).getLastLoadedUrl()).startsWith("javascript:onVitals" + category));
        String url = shadowOf(browser.mainWebView).getLastLoadedUrl();
        org.json.JSONObject answer = new org.json.JSONObject(url.substring(url.indexOf("('") + 2, url.lastIndexOf("')")));
        if (answer.getInt("resultCode") != 0) {
            return String.valueOf(answer.getInt("resultCode"));
        }
        java.util.List<String> readings = new java.util.ArrayList<>();
        org.json.JSONArray list = answer.getJSONObject("vitalData").getJSONArray("0");
        for (int i = 0; i < list.length(); i++) {
            org.json.JSONObject indexes = list.getJSONObject(i).getJSONObject("bodyIndexList");
            readings.add(indexes.getJSONArray("1").getLong(0) + "/" + indexes.getJSONArray("2").getLong(0) + "/" + indexes.getJSONArray("3").getLong(0));
        }
        return readings.toString();
    }

    /** The personal-info row with that title tapped, the value typed on the screen it opens, its bar's OK tapped and the change confirmed; the dashboard, covered meanwhile, comes back. */
    private void enterOnProfileRow(org.robolectric.android.controller.ActivityController<DashboardActivity> shown, int title, int field, String value) throws Exception {
        DashboardActivity dashboard = shown.get();
        android.widget.ListView list = dashboard.findViewById(R.id.user_profile_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.text);
            if (text != null && app.getString(title).equals(text.getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        Intent next = FreshProcess.nextStarted(app, 50);
        shown.pause().stop();
        android.app.Activity input = Robolectric.buildActivity((Class<? extends android.app.Activity>) Class.forName(
                next.getComponent().getClassName()), next).setup().get();
        FreshProcess.settle();
        ((android.widget.EditText) input.findViewById(field)).setText(value);
        View ok = ((androidx.appcompat.app.AppCompatActivity) input).getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertTrue(ok.isShown());
        ok.performClick();
        FreshProcess.settle();
        assertEquals("Save the change?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        FreshProcess.settle();
        assertTrue(input.isFinishing());
        shown.restart().resume();
        FreshProcess.settle();
    }

    @Test
    public void contentsTabOpensTheShippedWebAppAndItsIntroduction() throws Exception {
        // The first run (area JP), with no device at hand, ends on the dashboard.
        UserConsentActivity consent = FirstRunWalkTest.walkToConsent(app);
        ((androidx.recyclerview.widget.RecyclerView) consent.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.consent_list_checkBox).performClick();
        consent.findViewById(R.id.agrre_bt).performClick();
        FirstRunWalkTest.open(FirstRunWalkTest.nextStarted(app), DevicePossessionActivity.class).findViewById(R.id.negative_button).performClick();
        Intent home = FirstRunWalkTest.nextStarted(app);
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        StoredBloodPressure.store(app, 1, 120, 80, 65); // the shipped web app is for users who measure blood pressure (trigger index 1): a reading, and the app builds its panel
        StoredBloodPressure.store(app, 0, 131, 85, 72);
        org.robolectric.android.controller.ActivityController<DashboardActivity> shown = Robolectric.buildActivity(DashboardActivity.class, home).setup();
        DashboardActivity dashboard = shown.get();
        FreshProcess.settle();
        // The user's weight and stride, typed on the personal-info tab's rows.
        CloudAccountScreensTest.tapOthersRow(app, dashboard, jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems.USERPROFILE);
        enterOnProfileRow(shown, R.string.STR_WEIGHT, R.id.weight_input, "66.4");
        enterOnProfileRow(shown, R.string.STEPS_STRIDE, R.id.pedometer_input_edittext, "72");
        // The tab's list shows what the user stored.
        android.widget.ListView personal = dashboard.findViewById(R.id.user_profile_list);
        assertEquals("66.40 kg", PersonalInfoActivityTest.rowValue(personal, R.string.STR_WEIGHT));
        assertEquals("72 cm", PersonalInfoActivityTest.rowValue(personal, R.string.STEPS_STRIDE));
        dashboard.getOnBackPressedDispatcher().onBackPressed();
        FreshProcess.settle();
        dashboard.findViewById(R.id.tabContents).performClick();
        FreshProcess.settle();
        // The app turns the web app on for its blood pressure panel: the tab holds its panel and one add button, under
        // its bar across the screen.
        ViewGroup panels = dashboard.findViewById(R.id.contents_container);
        assertEquals(1, panels.getChildCount());
        ViewGroup tab = (ViewGroup) panels.getParent();
        assertEquals(tab.getWidth(), tab.findViewById(R.id.dashboard_toolbar).getWidth());
        assertTrue(tab.findViewById(R.id.contents_fav_add_view).isShown() && !tab.findViewById(R.id.contents_fav_add_view_button).isShown());
        WebView panel = (WebView) ((ViewGroup) ((ViewGroup) panels.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/webapp/walkdiary/panel.html", shadowOf(panel).getLastLoadedUrl());
        tap(panel); // the panel opens the web app in the in-app browser
        Intent browse = FreshProcess.nextStarted(app, 50);
        assertEquals(IxdadexWebViewActivity.class.getName(), browse.getComponent().getClassName());
        IxdadexWebViewActivity browser = Robolectric.buildActivity(IxdadexWebViewActivity.class, browse).setup().get();
        FreshProcess.settle();
        assertTrue(shadowOf(browser.mainWebView).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/webapp/walkdiary/index.html"));
        // The web app's config allows the bridge (jsAccess default="Allow"): the page's calls are answered.
        JSInterfaceHandler bridge = (JSInterfaceHandler) shadowOf(browser.mainWebView).getJavascriptInterface("JSInterface");
        assertTrue(bridge.nativeBridgeCall("getAppInfo", "{\"jsResultCallback\":\"onInfo\"}"));
        FreshProcess.settle();
        FreshProcess.settleUntil(() -> String.valueOf(shadowOf(browser.mainWebView).getLastLoadedUrl()).startsWith("javascript:onInfo("));
        String answer = shadowOf(browser.mainWebView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onInfo(") && !answer.contains("access_denied"));
        // The app's language joined with the user's resident area (it once read Locale_null).
        assertTrue(answer, answer.contains("\"locale\":\"en_JP\""));
        // The page asks for the last 7 days' readings (Category 0): both readings, newest first; a category the app does
        // not serve (1) is refused with -1.
        assertEquals("[131/85/72, 120/80/65]", vitals(bridge, browser, 0));
        assertEquals("-1", vitals(bridge, browser, 1));
        // The page asks for the user's profile: the weight (66.4 kg) and stride (72 cm) the user typed.
        assertTrue(bridge.nativeBridgeCall("getUserProfile", "{\"jsResultCallback\":\"onProfile\"}"));
        FreshProcess.settleUntil(() -> String.valueOf(shadowOf(browser.mainWebView).getLastLoadedUrl()).startsWith("javascript:onProfile"));
        String url = shadowOf(browser.mainWebView).getLastLoadedUrl();
        org.json.JSONObject profile = new org.json.JSONObject(url.substring(url.indexOf("('") + 2, url.lastIndexOf("')")));
        assertEquals("[6640,8195,-2]", profile.getJSONArray("weight").toString());
        assertEquals("[72,4098,0]", profile.getJSONArray("stride").toString());
        shadowOf(app).clearNextStartedActivities();
        assertTrue(bridge.nativeBridgeCall("openBrowser", "{\"functionParams\":{\"url\":\"http://127.0.0.1:18080/webapp/walkdiary/about.html\"}}"));
        Intent page = FreshProcess.nextStarted(app, 50);
        assertEquals("http://127.0.0.1:18080/webapp/walkdiary/about.html", page.getDataString());
        shadowOf(app).clearNextStartedActivities();

        View add = dashboard.findViewById(R.id.contents_fav_add_view);
        assertTrue(add.isShown());
        add.performClick();
        Intent next = FreshProcess.nextStarted(app, 50);
        assertEquals(ContentsLibraryActivity.class.getName(), next.getComponent().getClassName());
        ContentsLibraryActivity library = Robolectric.buildActivity(ContentsLibraryActivity.class, next).setup().get();
        FreshProcess.settle();
        ViewGroup cards = library.findViewById(R.id.contentszones);
        View card = cards.getChildAt(0);
        TextView title = card.findViewById(R.id.txt_item_title);
        assertEquals("Pressure diary", title.getText().toString());
        assertTrue(title.isShown() && title.getHeight() > 0); // laid out on the card, not pushed below it
        // The card's picture: top.png of the content's downloaded pages.
        android.graphics.drawable.Drawable picture = ((android.widget.ImageView) card.findViewById(R.id.image_contents)).getDrawable();
        assertTrue("no picture on the card", picture != null && picture.getIntrinsicWidth() > 0 && picture.getIntrinsicHeight() > 0);
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.screenshot(library.getWindow().getDecorView(), new java.io.File("target/contents-library.png"));
        // Under the cards: the Health Connect section (the config lists ranges), whose row opens Health Connect access,
        // and "Manage apps", which opens the partner apps; each seen whole in the window.
        assertEquals("Health Connect", ((TextView) inWindow(library, R.id.health_connect_title)).getText().toString());
        assertTrue(inWindow(library, R.id.img_sync).isShown());
        org.robolectric.shadows.ShadowServiceManager.addBinderService(standin.HealthConnectStandIn.SERVICE,
                android.health.connect.aidl.IHealthConnectService.class, new standin.HealthConnectStandIn()); // the phone has Health Connect
        tap(inWindow(library, R.id.view_contents_sync_settings));
        Intent access = FreshProcess.nextStarted(app, 50);
        assertEquals(CooperateAppSwitchForHealthConnectActivity.class.getName(), access.getComponent().getClassName());
        Button connect = Robolectric.buildActivity(CooperateAppSwitchForHealthConnectActivity.class, access).setup().get().findViewById(R.id.connect_button);
        assertTrue(connect.isShown() && "Send data to Health Connect".equals(connect.getText().toString()));
        Button manage = (Button) inWindow(library, R.id.btn_delete);
        assertEquals("Manage apps", manage.getText().toString());
        tap(manage);
        Intent partners = FreshProcess.nextStarted(app, 50);
        assertEquals(CooperateAppActivity.class.getName(), partners.getComponent().getClassName());
        assertEquals("Partner apps", Robolectric.buildActivity(CooperateAppActivity.class, partners).setup().get().getSupportActionBar().getTitle().toString());
        tap(card);
        Intent intro = FreshProcess.nextStarted(app, 50);
        assertEquals(ContentsIntroductionActivity.class.getName(), intro.getComponent().getClassName());
        ContentsIntroductionActivity introduction = Robolectric.buildActivity(ContentsIntroductionActivity.class, intro).setup().get();
        FreshProcess.settle();
        String detail = shadowOf((WebView) introduction.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(detail, detail.matches("file://.*/config/Common/WebRoot/contents/walkdiary/detail\\.html\\?.*"));
        // The page is there, and tells what the content is.
        java.io.File detailFile = new java.io.File(detail.substring("file://".length(), detail.indexOf('?')));
        assertTrue(detailFile.getPath(), detailFile.getPath().startsWith(app.getFilesDir().getPath()) && detailFile.isFile());
        assertTrue(new String(java.nio.file.Files.readAllBytes(detailFile.toPath()), java.nio.charset.StandardCharsets.UTF_8).contains("keeps a diary of your blood pressure"));
        Button stop = introduction.findViewById(R.id.btn_delete_cooperation);
        assertEquals(app.getString(R.string.IDS_DM_DETAIL_TAP_BUTTON_TITLE_STOP_COOPERATION), stop.getText().toString());
        assertTrue(stop.isShown() && stop.isEnabled());
        stop.performClick(); // the web app is turned off, and the stop dialog tells so
        FreshProcess.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Linking with Pressure diary has stopped.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString());
        ContentsInfo walkDiary = (ContentsInfo) SettingManager.getInstance().getContentsSetting(app).getContentsList().get(0);
        assertEquals("walkdiary", walkDiary.getContentsId());
        assertFalse(walkDiary.isShow());
    }
}
