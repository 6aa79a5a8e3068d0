package jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The digit limits the body data screens put on typed height and weight values.
 */
@RunWith(RobolectricTestRunner.class)
public class InputNumberFilterTest {

    /** Types text at the end of what the field holds; "" means the key press is refused. */
    private static String type(InputNumberFilter filter, String held, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannableString(held), held.length(), held.length()).toString();
    }

    @Test
    public void heightTakesThreeIntegerDigitsAndOneDecimal() {
        InputNumberFilter filter = new InputNumberFilter(3, 1);
        assertEquals("5", type(filter, "170.", "5"));
        assertEquals(".", type(filter, "170", "."));
        assertEquals("", type(filter, "170", "0"));
        assertEquals("", type(filter, "170.5", "5"));
        assertEquals("", type(filter, "", "."));
    }

    @Test
    public void integerOnlyFieldRefusesDotAndExtraDigits() {
        InputNumberFilter filter = new InputNumberFilter(2);
        assertEquals("9", type(filter, "1", "9"));
        assertEquals("", type(filter, "19", "9"));
        assertEquals("", type(filter, "1", "."));
    }

    @Test
    public void editInsideTheHeldTextIsCheckedAsTheWholeResult() {
        InputNumberFilter filter = new InputNumberFilter(3, 1);
        // Replacing "7" of "170" by "77" would give "1770": four integer digits.
        assertEquals("", filter.filter("77", 0, 2, new SpannableString("170"), 1, 2).toString());
        assertEquals("8", filter.filter("8", 0, 1, new SpannableString("170"), 1, 2).toString());
    }
}
