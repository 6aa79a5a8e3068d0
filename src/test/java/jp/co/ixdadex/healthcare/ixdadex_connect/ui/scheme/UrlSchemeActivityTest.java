package jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;


import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceCategoryActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudServiceAppealActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DataMigrationCompletedForOhcActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Calls from partner apps through the app's URL schemes (the schemes are read from the manifest):
 * hosts are routed to their screens, results go back to returnUrl, which every call but
 * openContents and the reminder scheme must carry.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlSchemeActivityTest {

    private static final String BACK = "partner://back";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        ShippedConfig.newProcess(app);
        // Notifications allowed, so the call is not held for the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void clearParams() {
        UrlSchemeParam.returnUrl = null;
        ConfigManager.getInstance().clearConfigMemory();
    }

    /** The app's URL scheme for partner calls, as the manifest declares it. */
    public static String scheme(Application app) {
        for (IntentFilter filter : shadowOf(app.getPackageManager())
                .getIntentFiltersForActivity(new ComponentName(app, UrlSchemeActivity.class))) {
            for (int i = 0; i < filter.countDataSchemes(); i++) {
                if (!filter.getDataScheme(i).endsWith("-reminder")) {
                    return filter.getDataScheme(i);
                }
            }
        }
        throw new AssertionError("no URL scheme in the manifest");
    }

    private String call(String host, String query) {
        return scheme(app) + "://" + host + (query.isEmpty() ? "" : "?" + query);
    }

    private static String back() {
        return "returnUrl=" + Uri.encode(BACK);
    }

    private Activity open(String uri) {
        return Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                .setup().get();
    }

    /** The next activity started, waiting for the app's background initialization. */
    private Intent nextStarted() throws InterruptedException {
        return FreshProcess.nextStarted(app, 200);
    }

    @Test
    public void deviceRegistrationOnAFreshInstallStartsTheFirstRunWithTheCallersReturnUrl() throws Exception {
        open(call("deviceregist", back() + "&appName=Partner"));

        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BACK, next.getStringExtra("returnUrl"));
        assertTrue(next.getBooleanExtra("is_urlscheme", false));
    }

    /** The startup call on a running, set-up app is answered on its returnUrl: 2, the app is set up. */
    @Test
    public void startupOnARunningSetUpAppAnswersTheCaller() throws Exception {
        ShippedConfig.startedApp(app);
        open(call("startup", back() + "&appName=Partner"));

        Intent answer = nextStarted();
        assertNotNull(answer);
        assertEquals(BACK + "?result=2", answer.getDataString());
    }

    /**
     * The devicesetting call opens the partner's device list (on an app whose stored update info has nothing left
     * to download, no config update screen comes first); leaving it answers the caller (1: closed by the user).
     */
    @Test
    public void deviceSettingShowsTheDeviceListAndAnswersWhenClosed() throws Exception {
        ShippedConfig.startedApp(app);
        ShippedConfig.installDeviceGuides(app, 1);
        open(call("devicesetting", back() + "&appName=Partner"));
        Intent list = nextStarted();
        assertEquals(UrlSchemeDeviceListActivity.class.getName(), list.getComponent().getClassName());
        UrlSchemeDeviceListActivity devices = Robolectric.buildActivity(UrlSchemeDeviceListActivity.class, list).setup().get();
        FreshProcess.settle();
        assertEquals("Partner", devices.getSupportActionBar().getTitle());

        devices.getOnBackPressedDispatcher().onBackPressed();
        Intent back = nextStarted();
        assertEquals(UrlSchemeActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(UrlSchemeActivity.class, back).setup();
        Intent answer = nextStarted();
        assertEquals(BACK + "?result=1", answer.getDataString());
    }

    /** The cloudsetting call on an app without a cloud account opens the cloud service screen; back answers the caller (1). */
    @Test
    public void cloudSettingOpensTheCloudServiceAndAnswersWhenClosed() throws Exception {
        ShippedConfig.startedApp(app);
        open(call("cloudsetting", back() + "&appName=Partner"));
        Intent cloud = nextStarted();
        assertEquals(CloudServiceAppealActivity.class.getName(), cloud.getComponent().getClassName());
        CloudServiceAppealActivity appeal = Robolectric.buildActivity(CloudServiceAppealActivity.class, cloud).setup().get();
        FreshProcess.settle();

        appeal.getOnBackPressedDispatcher().onBackPressed();
        Intent back = nextStarted();
        assertEquals(UrlSchemeActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(UrlSchemeActivity.class, back).setup();
        Intent answer = nextStarted();
        assertEquals(BACK + "?result=1", answer.getDataString());
    }

    /**
     * deviceregist on a set-up app opens the categories of the user's resident area (area 1 has several);
     * the first one tapped opens its device list; back on either list answers the caller (1). With a category the area
     * lacks (a mistake), the caller gets -302.
     */
    @Test
    public void deviceRegistOpensTheAreasCategoriesAndAnswersAnUnknownCategory() throws Exception {
        ShippedConfig.startedApp(app);
        open(call("deviceregist", back() + "&appName=Partner"));
        Intent regist = nextStarted();
        assertEquals(UrlSchemeDeviceRegistActivity.class.getName(), regist.getComponent().getClassName());
        Robolectric.buildActivity(UrlSchemeDeviceRegistActivity.class, regist).setup();
        Intent next = nextStarted();
        assertEquals(SelectDeviceCategoryActivity.class.getName(), next.getComponent().getClassName());
        SelectDeviceCategoryActivity categories = Robolectric.buildActivity(SelectDeviceCategoryActivity.class, next).setup().get();
        FreshProcess.settle();
        ListView list = categories.findViewById(R.id.scroll_list_view);
        assertTrue(list.getAdapter().getCount() > 1);
        TextView first = list.getChildAt(0).findViewById(R.id.device_category_list_item_title);
        assertEquals("Blood pressure monitor", first.getText().toString());
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        Intent devices = nextStarted();
        assertEquals(SelectDeviceActivity.class.getName(), devices.getComponent().getClassName());
        // back on its device list: the partner hears 1 (closed by the user, nothing registered)
        Robolectric.buildActivity(SelectDeviceActivity.class, devices).setup().get().getOnBackPressedDispatcher().onBackPressed();
        Robolectric.buildActivity(UrlSchemeActivity.class, nextStarted()).setup();
        assertEquals(BACK + "?result=1", nextStarted().getDataString());

        // called again, the user goes back on the category list: the partner hears 1 too
        open(call("deviceregist", back() + "&appName=Partner"));
        Robolectric.buildActivity(UrlSchemeDeviceRegistActivity.class, nextStarted()).setup();
        Robolectric.buildActivity(SelectDeviceCategoryActivity.class, nextStarted()).setup().get().getOnBackPressedDispatcher().onBackPressed();
        Robolectric.buildActivity(UrlSchemeActivity.class, nextStarted()).setup();
        assertEquals(BACK + "?result=1", nextStarted().getDataString());

        open(call("deviceregist", back() + "&appName=Partner&category=99"));
        regist = nextStarted();
        Robolectric.buildActivity(UrlSchemeDeviceRegistActivity.class, regist).setup();
        Intent select = nextStarted();
        assertEquals(UrlSchemeSelectDeviceListActivity.class.getName(), select.getComponent().getClassName());
        // finished in onCreate, as Android then goes on to onDestroy and never resumes it
        Robolectric.buildActivity(UrlSchemeSelectDeviceListActivity.class, select).create();
        Intent back = nextStarted();
        assertEquals(UrlSchemeActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(UrlSchemeActivity.class, back).setup();
        assertEquals(BACK + "?result=-302", nextStarted().getDataString());
    }

    @Test
    public void deviceRegistWithACategoryThatIsNoNumberAnswersTheCaller() throws Exception {
        ShippedConfig.startedApp(app);
        open(call("deviceregist", back() + "&appName=Partner&category=bp"));
        Robolectric.buildActivity(UrlSchemeDeviceRegistActivity.class, nextStarted()).setup();
        Intent back = nextStarted();
        assertEquals(UrlSchemeActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(UrlSchemeActivity.class, back).setup();
        assertEquals(BACK + "?result=-302", nextStarted().getDataString());
    }

    /**
     * The cooperationsetting call opens the partner-app list under the caller's name; its menu lists How to use
     * once, which opens the tutorial on its page; back answers the caller (1).
     */
    @Test
    public void cooperationSettingListsThePartnerAppsAndItsHowToUseOpensTheTutorial() throws Exception {
        ShippedConfig.startedApp(app);
        ShippedConfig.installCooperateApps(app, new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get(ShippedConfig.copy(app, "cooperateAppList.xml"))), java.nio.charset.StandardCharsets.UTF_8));
        open(call("cooperationsetting", back() + "&appName=Partner"));
        Intent next = nextStarted();
        assertEquals(UrlSchemeCooperateAppActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<UrlSchemeCooperateAppActivity> screen =
                Robolectric.buildActivity(UrlSchemeCooperateAppActivity.class, next).setup();
        UrlSchemeCooperateAppActivity partners = screen.get();
        FreshProcess.settle();
        assertEquals("Partner", partners.getSupportActionBar().getTitle());
        // headings read their words with no settings button (+); the group code row links the partner (it called us,
        // so it is installed) with its code GRP-0001; back on the list, it is under Connected apps
        ListView list = partners.findViewById(R.id.content_list);
        assertEquals("[Apps not connected, Google Fit +, Ovu Plan +, Cycle Log +, , Enter a group code]", rows(list));
        android.content.pm.PackageInfo partner = new android.content.pm.PackageInfo();
        partner.packageName = "example.partner";
        partner.applicationInfo = new android.content.pm.ApplicationInfo();
        partner.applicationInfo.packageName = partner.packageName;
        shadowOf(app.getPackageManager()).installPackage(partner);
        list.getChildAt(3).performClick();
        Activity input = Robolectric.buildActivity(jp.co.ixdadex.healthcare.ixdadex_connect.ui.InputGroupCodeActivity.class, nextStarted()).setup().get();
        ((TextView) input.findViewById(R.id.input_field)).setText("GRP-0001");
        input.findViewById(R.id.confirmButton).performClick();
        Robolectric.buildActivity(jp.co.ixdadex.healthcare.ixdadex_connect.ui.GroupCodeStartActivateActivity.class, nextStarted())
                .setup().get().findViewById(R.id.navi_page_next_button).performClick();
        nextStarted(); // the app list the user leaves with back
        screen.pause().resume();
        FreshProcess.settle();
        assertEquals("[Connected apps, Partner, , Apps not connected, Google Fit +, Ovu Plan +, Cycle Log +, , Enter a group code]", rows(list));

        android.view.Menu menu = new android.widget.PopupMenu(partners, partners.findViewById(R.id.content_list)).getMenu(); // the ⋮ menu
        partners.onCreateOptionsMenu(menu);
        partners.onPrepareOptionsMenu(menu);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shown.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        assertEquals("[How to use]", shown.toString());
        shadowOf(partners).clickMenuItem(R.id.menu_tutorial);
        FreshProcess.settle();
        assertTrue(partners.isShowingTutorial());
        jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivityTest.readTutorialAndClose(partners, "LinkedAppTutorial", "How to use");

        partners.getOnBackPressedDispatcher().onBackPressed();
        Robolectric.buildActivity(UrlSchemeActivity.class, nextStarted()).setup();
        assertEquals(BACK + "?result=1", nextStarted().getDataString());
    }

    /** Each row of the list as shown: its text, + where a settings button shows. */
    private static String rows(ListView list) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            android.view.View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.txtContentTitle) != null ? row.findViewById(R.id.txtContentTitle)
                    : row instanceof android.view.ViewGroup && ((android.view.ViewGroup) row).getChildAt(0) instanceof TextView
                    ? (TextView) ((android.view.ViewGroup) row).getChildAt(0) : null;
            assertTrue(row.isShown() && row.getHeight() > 0 && (text == null || text.getHeight() > 0));
            android.view.View settings = row.findViewById(R.id.btnContentSettings);
            rows.add((text == null ? "" : text.getText().toString()) + (settings != null && settings.isShown() ? " +" : ""));
        }
        return rows.toString();
    }

    @Test
    public void webReturnUrlIsRefusedWithoutAnswer() throws Exception {
        Activity activity = open(call("transfer", "returnUrl=" + Uri.encode("https://example.invalid/x")));
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void webAppReturnUrlWithoutAnAppNumberIsRefusedWithoutAnswer() throws Exception {
        Activity activity = open(call("openContents", "returnUrl=" + Uri.encode("webApp://home")));
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void callsWithoutReturnUrlOrOver1024CharactersAreRefused() throws Exception {
        // No returnUrl (-102): nothing to answer to, the call is dropped.
        assertTrue(open(call("transfer", "appName=Partner")).isFinishing());
        assertNull(nextStarted());

        // Longer than 1024 characters: answered with -101 on its returnUrl.
        StringBuilder pad = new StringBuilder();
        while (pad.length() < 1024) {
            pad.append("0123456789");
        }
        assertTrue(open(call("transfer", back() + "&appName=" + pad)).isFinishing());
        Intent answer = nextStarted();
        assertNotNull(answer);
        assertEquals(BACK + "?result=-101", answer.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's animated GIF is decoded
    public void successorAppsShutdownCallStopsTheAppAndShowsTheMigrationDone() throws Exception {
        ShippedConfig.install(app, 1, true);
        open(call("application_shutdown_for_ohc", back() + "&appName=Successor"));

        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(DataMigrationCompletedForOhcActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SettingManager.getInstance().getMigrationFlag(app));
        // The screen names the app the data went to.
        DataMigrationCompletedForOhcActivity done = Robolectric.buildActivity(DataMigrationCompletedForOhcActivity.class, next).setup().get();
        assertEquals("Successor", done.getSupportActionBar().getTitle());
    }
}
