package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurrogatePairContainInputFilterTest {

    /** With a limit of 5, "abc" typed into an empty field is kept and "abcdefg" is cut to "abcde". */
    @Test
    public void inputIsKeptUpToTheLimit() {
        SurrogatePairContainInputFilter filter = new SurrogatePairContainInputFilter(5);
        assertNull(filter.filter("abc", 0, 3, new SpannedString(""), 0, 0));
        assertEquals("abcde", filter.filter("abcdefg", 0, 7, new SpannedString(""), 0, 0).toString());
    }
}
