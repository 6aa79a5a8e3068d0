/*
 * Robolectric tests of the notice list screen. setUp gets WorkManager ready, creates
 * MainController and then installs the shipped config. tearDown clears the config held in memory.
 * One test stores a notice file with one open and one expired item, builds the activity, lets the
 * main looper run, gathers every text under the list and checks that only the open title appears
 * while the empty text stays hidden. The other test stores nothing and expects an empty list, a
 * visible empty text and a hidden hint.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.StoredNotices;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notices stored from the notice file are listed while open; expired ones are not. */
@RunWith(RobolectricTestRunner.class)
public class NoticeInfoListActivityTest {

    /**
     * Robolectric's application, used as the context for config, files and activity intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // WorkManager refuses a second initialize, so this runs only when nothing has done it yet.
        // The Runnable::run executor runs queued work at once on the calling thread, so that work
        // is done before the test continues.
        if (!WorkManager.isInitialized()) { // the manifest's startup provider does this on a device
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        MainController.getInstance(app); // made before the config write, which reports progress through it
        ShippedConfig.install(app, 1, true);
    }

    @After
    public void tearDown() {
        // Drops the config ConfigManager's singleton holds in memory, so it does not carry over
        // into the next test.
        ConfigManager.getInstance().clearConfigMemory();
    }

    /**
     * Builds one notice item in the server's XML form. Only the id, title and end date vary. The
     * end date decides whether the notice still counts as open when the list is built.
     */
    private static String item(int id, String title, String end) {
        return "<item><id>" + id + "</id><open_date>2020-01-01T00:00:00+0000</open_date><end_date>" + end
                + "</end_date><os>2</os><title>" + title + "</title><update_date>2020-01-01T00:00:00+0000</update_date>"
                + "<warning_flg>0</warning_flg><content>Body</content><dialog_flg>0</dialog_flg><link_url>https://example.invalid/n</link_url></item>";
    }

    /** The notice file as the config server serves it, stored as ConfigManager's notice task stores it. */
    private void storeNotices() throws Exception {
        // The file goes in the app's cache directory, and its path is what gets passed to the
        // store call.
        File file = new File(app.getCacheDir(), "notice.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><notice>"
                + item(1, "Open notice", "2099-01-01T00:00:00+0000")
                + item(2, "Expired notice", "2021-01-01T00:00:00+0000") + "</notice>").getBytes(StandardCharsets.UTF_8));
        StoredNotices.store(app, file.getPath(), Utility.getLocaleCode());
    }

    /**
     * Collects, depth first, the text of every TextView under view, including view itself. The
     * assertions then see every row's text however the list nests its views.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void storedOpenNoticesAreListed() throws Exception {
        storeNotices();
        NoticeInfoListActivity activity = Robolectric.buildActivity(NoticeInfoListActivity.class,
                new Intent(app, NoticeInfoListActivity.class)).setup().get();
        // Runs the tasks posted to the main looper during setup, so the list is filled before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = new ArrayList<>();
        texts(activity.findViewById(R.id.notice_info_list), shown);
        // The collected texts serve as the failure message, so a failure shows what was listed
        // instead.
        assertTrue(shown.toString(), shown.contains("Open notice"));
        assertTrue(shown.toString(), !shown.contains("Expired notice"));
        assertEquals(View.GONE, activity.findViewById(R.id.listview_empty_text).getVisibility());
    }

    @Test
    public void withNothingToShowTheEmptyGuideIsShown() {
        NoticeInfoListActivity activity = Robolectric.buildActivity(NoticeInfoListActivity.class,
                new Intent(app, NoticeInfoListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing was stored in this test, so the list has no rows.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.notice_info_list)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listview_empty_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listview_empty_hint).getVisibility());
    }
}
