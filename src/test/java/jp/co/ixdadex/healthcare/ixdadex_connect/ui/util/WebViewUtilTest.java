package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which links of a help or terms page stay in the app's WebView (UNDER_URL) and which go to the
 * browser (OTHER).
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewUtilTest {

    @Test
    public void linkIntoOtherDirectoriesIsNotUnderThePage() {
        Uri page = Uri.parse("http://127.0.0.1:18080/help/JP/index.html");

        assertEquals(WebViewUtil.TYPE_LINK.UNDER_URL,
                WebViewUtil.checkLinkType(Uri.parse("http://127.0.0.1:18080/help/JP/bp/model.html"), page));
        // The same directory names in another order are another place on the site.
        assertEquals(WebViewUtil.TYPE_LINK.OTHER,
                WebViewUtil.checkLinkType(Uri.parse("http://127.0.0.1:18080/JP/help/model.html"), page));
    }
}
