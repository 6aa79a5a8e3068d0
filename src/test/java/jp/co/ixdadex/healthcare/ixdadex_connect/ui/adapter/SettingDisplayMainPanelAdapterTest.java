/*
 * Checks that a RecyclerView already showing SettingDisplayMainPanelAdapter follows item lists
 * that shrink and then grow. The list sits in a started activity, and each setItems call is
 * followed by a full measure and layout pass, so the child count shows the rows the adapter bound.
 * Each count is the panel count plus two rows, the divider and the footer.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.SettingDisplayPanelData;

/** The main panel setting list's adapter in a shown list. */
@RunWith(RobolectricTestRunner.class)
public class SettingDisplayMainPanelAdapterTest {

    private static ArrayList<SettingDisplayPanelData> panels(String... titles) {
        ArrayList<SettingDisplayPanelData> list = new ArrayList<>();
        for (String title : titles) {
            list.add(new SettingDisplayPanelData(title, SettingDisplayPanelData.Type.ITEM_MAIN_PANEL_INFO));
        }
        return list;
    }

    private static void layOut(RecyclerView view) {
        // Measure must run before layout; exact specs of 1080 by 1920 make the pass independent of
        // the activity window's size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A shown list given fewer panels, then more, lays out the divider, the new panels and the footer (it once threw). */
    @Test
    public void shownListTakesFewerThenMorePanels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        SettingDisplayMainPanelAdapter adapter = new SettingDisplayMainPanelAdapter();
        view.setAdapter(adapter);
        activity.setContentView(view);
        adapter.setItems(panels("a", "b", "c"));
        layOut(view);
        // Three panels give 3 + 2 = 5 children.
        assertEquals(5, view.getChildCount());
        adapter.setItems(panels("d"));
        layOut(view);
        // One panel after three gives 1 + 2 = 3, so the rows for the dropped panels are gone.
        assertEquals(3, view.getChildCount());
        adapter.setItems(panels("e", "f", "g", "h"));
        layOut(view);
        // Four panels after one give 4 + 2 = 6, more rows than either earlier pass laid out.
        assertEquals(6, view.getChildCount());
    }
}
