/*
 * Checks that PanelAutoSizeTextView lowers its text size when it is measured at an exact width
 * narrower than its text, with Robolectric building and measuring the view.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PanelAutoSizeTextViewTest {

    /** A value wider than its panel's width is shrunk to fit once measured. */
    @Test
    public void textWiderThanTheWidthShrinks() {
        PanelAutoSizeTextView view = new PanelAutoSizeTextView(RuntimeEnvironment.getApplication(), null);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f);
        view.setText("128");
        view.setResizeFlg(true);
        // The text "128" is measured at the starting 40 px size. Half of that width becomes the
        // exact width below, so the text cannot fit without shrinking.
        int wide = (int) view.measureTextWidth(40f);
        view.measure(View.MeasureSpec.makeMeasureSpec(wide / 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(wide + " " + view.getTextSize(), wide > 0 && view.getTextSize() < 40f);
    }
}
