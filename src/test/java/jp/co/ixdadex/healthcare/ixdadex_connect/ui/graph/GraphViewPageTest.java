/*
 * Checks that GraphViewPage.setViewWidth fixes the page's laid-out width inside a wider parent,
 * and that no horizontal scaling is used to reach it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphViewPageTest {

    /** A page given a width of 300 px in its 1000 px frame is laid out 300 px wide, unscaled. */
    @Test
    public void viewWidthSizesThePage() {
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        GraphViewPage page = new GraphViewPage(RuntimeEnvironment.getApplication());
        // FrameLayout gives a child added this way MATCH_PARENT by default, so without
        // setViewWidth taking effect the page would be 1000 px wide.
        frame.addView(page);
        page.setViewWidth(300);
        frame.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1000, 500);
        assertEquals(300, page.getWidth());
        assertEquals(1f, page.getScaleX(), 0f);
    }
}
