/*
 * Checks two link decisions made by WebViewUtil. checkLinkType compares a link's path with the
 * directory of the page being shown. isWhiteListUrl2 compares a URL with the sites listed in the
 * configuration database. The second test writes a site row straight into the installed config
 * database, then clears the config cache so the next lookup rereads it. Install, insert and clear
 * must run in that order.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which links of a help or terms page stay in the app's WebView (UNDER_URL) and which go to the
 * browser (OTHER).
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewUtilTest {

    @Test
    public void linkIntoOtherDirectoriesIsNotUnderThePage() {
        Uri page = Uri.parse("http://127.0.0.1:18080/help/JP/index.html");

        // The page sits in help/JP/, so a file in a subdirectory below it counts as under the
        // page.
        assertEquals(WebViewUtil.TYPE_LINK.UNDER_URL,
                WebViewUtil.checkLinkType(Uri.parse("http://127.0.0.1:18080/help/JP/bp/model.html"), page));
        // The same directory names in another order are another place on the site.
        assertEquals(WebViewUtil.TYPE_LINK.OTHER,
                WebViewUtil.checkLinkType(Uri.parse("http://127.0.0.1:18080/JP/help/model.html"), page));
    }

    @Test
    public void allowedSiteWithoutPathDoesNotAllowAnotherHostBeginningLikeIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShippedConfig.newProcess(app);
        ShippedConfig.install(app, 1, true);
        // The database is opened read-write on the file that install created. Try-with-resources
        // closes it before the config is reread.
        try (SQLiteDatabase config = SQLiteDatabase.openDatabase(app.getDatabasePath("OGSC_CONFIG.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            ContentValues site = new ContentValues();
            site.put("WHITE_LIST_URL", "https://example.com");
            config.insert("REGIONCOMMON_WHITELIST", null, site);
        }
        // Without clearing the cached config, the lookup could answer from what was loaded before
        // the row was added.
        ConfigManager.getInstance().clearConfigMemory();

        assertTrue(WebViewUtil.isWhiteListUrl2("https://example.com/help/index.html"));
        // The listed entry has no path, so a plain prefix match on the text would accept this
        // longer host. The expected answer is that it does not.
        assertFalse(WebViewUtil.isWhiteListUrl2("https://example.com.evil.test/"));
    }
}
