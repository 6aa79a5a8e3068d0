package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIns;

/**
 * Launch after the first run: the splash screen checks the stored config, starts the controller
 * and opens the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivitySecondStartTest {

    /**
     * This Robolectric application supplies content settings, database and cache paths, string
     * resources and the queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIns servers;

    @Before
    public void startServers() throws Exception {
        ShippedConfig.newProcess(app);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        // The servers serve files from the assets config folder, using two string resources and
        // the literals "app" and "key" as credentials.
        servers = ServerStandIns.start(new File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
    }

    @After
    public void stopServers() {
        servers.stop();
        // Without clearing the config memory, the next test could read config cached from this
        // one.
        ConfigManager.getInstance().clearConfigMemory();
    }

    @Test
    public void secondStartOpensTheDashboard() throws Exception {
        // The first run is behind: the area's config is stored and the set-up marked done.
        ShippedConfig.install(app, 1, true);

        // setup() only creates and resumes the splash screen, and its move on happens
        // asynchronously, which is why the loop below polls.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = null;
        // Each round advances the main looper 100 ms and sleeps 50 ms of real time for background
        // threads. The loop stops at the first started activity or after 300 rounds, leaving next
        // null.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }

        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // flow_id defaults to -1 here, so the 0 must have been put by the splash screen.
        assertEquals(0, next.getIntExtra("flow_id", -1));
    }

    /**
     * The app updated over a release whose config database was at version 35: the start upgrades the stored
     * config to the current version and opens the dashboard on it.
     */
    @Test
    public void startOnAConfigDatabaseOfVersion35UpgradesItAndOpensTheDashboard() throws Exception {
        // The tables and columns below are removed from this freshly installed database.
        ShippedConfig.install(app, 1, true);
        // Version 35's schema: the tables and columns that steps 36 to 47 add are not there yet.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("OGSC_CONFIG.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        for (String table : new String[] {"EQUIPMENT_MEASUREMENT_ERROR", "REGIONAL_NOTIFICATION_CONFIG",
                "REGIONAL_NOTIFICATION_FAQ", "REGIONCOMMON_RANGE_FOR_GOOGLE_HEALTH_CONNECT", "COOPERATEAPP_SCHEMES",
                "REGIONAL_INPUT_HT_INFO", "REGIONCOMMON_AFIB_HELP_URL", "REGIONCOMMON_DEVICE", "REGIONAL_USERCONSENT_LINK_URL"}) {
            // The nine dropped tables are ones the later upgrade steps create again.
            db.execSQL("drop table " + table);
        }
        for (String column : new String[] {"REGIONAL_SP_APPLICATION_CONFIG.CONTENT_SERVICE_START_DATE",
                "REGIONAL_SP_APPLICATION_CONFIG.CONTENT_SERVICE_END_DATE", "REGIONAL_SP_APPLICATION_CONFIG.JS_ACCESS_DEFAULT",
                "REGIONAL_SP_APPLICATION_CONFIG.JS_ACCESS_ITEMS", "REGIONAL_GENERIC_WEB_PANEL_CONFIG.CONTENT_SERVICE_START_DATE",
                "REGIONAL_GENERIC_WEB_PANEL_CONFIG.CONTENT_SERVICE_END_DATE", "REGIONCOMMON_ECG.SYMPTOMS_ORDER_8010T",
                "REGIONCOMMON_ECG.SITUATION_ORDER_8010T", "REGIONCOMMON_ECG.POSTURE_ORDER_8010T",
                "REGIONCOMMON_ECG.POSITIONS_ORDER_8010T", "EQUIPMENT_LANGUAGE.DEVICE_SCAN_ERROR_HELP_URL",
                "RESIDENTAREACATEGORY_INFO.SCAN_RETENTION", "REGIONAL_CONFIG.DSP_SHARING_URL",
                "REGIONAL_CONFIG.USERCONSENT_VERSION_THIS_APP_MSG_ID", "EQUIPMENT_INFO.LEVEL_GRAPH_INDEX",
                "EQUIPMENT_INFO.AFIB_DEVICE_TYPE", "EQUIPMENT_INFO.HAS_PPW_DATA", "EQUIPMENT_INFO.HAS_PPI_DATA",
                "EQUIPMENT_INFO.BLE_API_VERSION", "EQUIPMENT_WEBLINK_FOR_ACK.KARDIA_MOBILE_SINGLELEAD_URL",
                "EQUIPMENT_SETTINGORDER.ATHLETE_MEASUREMENT_MODE_ORDER", "EQUIPMENT_USERINPUTINFO.IS_ATHLETE_MEASUREMENT_MODE"}) {
            // The column names have the form TABLE.COLUMN. The dot is escaped because split takes
            // a regex, and an unescaped dot would split on every character.
            String[] part = column.split("\\.");
            db.execSQL("alter table " + part[0] + " drop column " + part[1]);
        }
        // This writes the SQLite user_version. The upgrade is expected to run from 35, and the
        // assertion below expects 47 afterwards.
        db.setVersion(35);
        // The handle is closed before the application starts again, so the app opens the file
        // itself.
        db.close();
        // The application's start-up code runs once more, this time against the altered database.
        ShippedConfig.newProcess(app);
        ((IxdadexConnectApplication) app).onCreate();

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = FreshProcess.nextStarted(app, 300);

        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // Area code JP for resident area 1 shows that the upgraded config can still be read.
        assertEquals("JP", ConfigManager.getInstance().getResidentAreaInfo(1).getAreaCode());
        db = SQLiteDatabase.openDatabase(app.getDatabasePath("OGSC_CONFIG.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(47, db.getVersion());
        db.close();
    }

    /**
     * The config server raises its update info's cache clear version and serves a new notice; the next start
     * of the set-up app downloads it, the dashboard's notice bar shows, and its tap lists the notice.
     */
    @Test
    public void startAfterTheServerRaisedItsVersionDownloadsTheNewNoticeWhichIsListed() throws Exception {
        ShippedConfig.install(app, 1, true);
        // The served tree is a copy under the cache folder, so the edits below leave the assets
        // untouched.
        File served = new File(app.getCacheDir(), "served");
        Path from = new File("src/main/assets/config").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk visits each directory before its contents, so createDirectories runs
            // before any file is copied into it. The cast lets a for-each loop read the stream,
            // and try-with-resources closes it.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = served.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path info = served.toPath().resolve("conf/updateInfo_JP.json");
        // This inserts CacheClearVer 2 right after the Dltime element. If the text had no
        // </Dltime>, the file would be written back unchanged.
        Files.write(info, new String(Files.readAllBytes(info), StandardCharsets.UTF_8)
                .replace("</Dltime>", "</Dltime>\n  <CacheClearVer>2</CacheClearVer>").getBytes(StandardCharsets.UTF_8));
        // This replaces the JP en-us notice list with one item open from 2020 to 2099, whose title
        // the list check looks for later.
        Files.write(served.toPath().resolve("notice/JP/en-us.xml"), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><noticeList><item><id>7</id>"
                + "<open_date>2020-01-01T00:00:00+0000</open_date><end_date>2099-01-01T00:00:00+0000</end_date><os>2</os>"
                + "<title>Maintenance on Sunday</title><update_date>2020-01-01T00:00:00+0000</update_date><warning_flg>0</warning_flg>"
                + "<content>Body</content><dialog_flg>1</dialog_flg><link_url>https://example.invalid/n</link_url></item></noticeList>")
                .getBytes(StandardCharsets.UTF_8));
        // The first server is stopped before one is started over the edited copy. The field then
        // holds the new server for @After.
        servers.stop();
        servers = ServerStandIns.start(served, app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = FreshProcess.nextStarted(app, 300);
        assertNotNull(next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The download continues after the dashboard is started, so this polls up to 300 rounds
        // until Utility reports an active notice.
        for (int i = 0; i < 300 && Utility.getActiveNoticeMessages(false).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The message shows every path that was served, in case the notice file was never
        // requested.
        assertTrue(servers.config.served().toString(), servers.config.served().contains("/notice/JP/en-us.xml"));

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // The check tests for null first, because the notice layout may not be present until the
        // dashboard has laid out.
        FreshProcess.settleUntil(() -> dashboard.findViewById(R.id.notice_layout) != null && dashboard.findViewById(R.id.notice_layout).isShown());
        View bar = dashboard.findViewById(R.id.notice_layout);
        assertTrue("the notice bar shows", bar.isShown());
        bar.performClick();
        Intent list = FreshProcess.nextStarted(app, 30);
        assertEquals(NoticeInfoListActivity.class.getName(), list.getComponent().getClassName());
        NoticeInfoListActivity notices = Robolectric.buildActivity(NoticeInfoListActivity.class, list).setup().get();
        // Idling for 500 ms gives the rows and the bar a laid-out size before they are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a frame: the rows are laid out
        // the bar's title reads on the colour the screen gives the bar
        View barView = notices.findViewById(androidx.appcompat.R.id.action_bar_container);
        // The bar's background is drawn into a bitmap of the bar's size, and pixel (2, 2) is
        // sampled as the bar's colour. createBitmap throws if the bar has zero width or height.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(barView.getWidth(), barView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        barView.getBackground().draw(new android.graphics.Canvas(drawn));
        TextView barTitle = find(barView, app.getString(R.string.nav_menu_caution));
        // The title must be shown and reach a contrast ratio of at least 3:1 against the sampled
        // colour.
        assertTrue(barTitle.isShown() && ColorUtils.calculateContrast(barTitle.getCurrentTextColor(), drawn.getPixel(2, 2)) >= 3);
        assertEquals(drawn.getPixel(2, 2), notices.getWindow().getStatusBarColor()); // and the status bar above it, the same
        TextView title = find(notices.findViewById(R.id.notice_info_list), "Maintenance on Sunday");
        assertNotNull("the notice is listed", title);
        // The title's parent is taken as its row. The row's width must equal the list's width,
        // which means it spans the full list.
        View row = (View) title.getParent();
        assertTrue("its row is drawn, one under the other", title.isShown() && row.getHeight() > 0 && row.getWidth() == notices.findViewById(R.id.notice_info_list).getWidth());
    }

    /**
     * This searches the view tree depth-first, children in index order, and returns the first
     * TextView whose text has exactly these characters, or null if none does.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
