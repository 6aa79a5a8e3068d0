package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;


import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameTestData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.DeepLinkStartActivity;

/** Job 20: the graph link on the dashboard opens the blood pressure graph of the week with the stored readings. */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
        IndexNameTestData.install(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    @Test
    public void weekGraphPlotsTwoStoredReadings() throws Exception {
        // Both within the shown week (the week that holds now).
        StoredBloodPressure.store(app, 1, 131, 85, 70);
        StoredBloodPressure.store(app, 0, 128, 82, 64);

        // The in-app link to the week graph of index 1, as DeepLinkStartActivity hands it to the dashboard.
        String scheme = shadowOf(app.getPackageManager()).getIntentFiltersForActivity(
                new ComponentName(app, DeepLinkStartActivity.class)).get(0).getDataScheme(0);
        Intent link = new Intent(app, DashboardActivity.class).putExtra("flow_id", 90)
                .setData(Uri.parse(scheme + "://graph?index=1&period=1"));
        Robolectric.buildActivity(DashboardActivity.class, link).setup();
        FreshProcess.settle();
        Intent graph = shadowOf(app).getNextStartedActivity();
        while (graph != null && !GraphActivity.class.getName().equals(graph.getComponent().getClassName())) {
            graph = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(graph);

        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class, graph).setup().get();
        FreshProcess.settle();
        Field shown = GraphActivity.class.getDeclaredField("mGraphView");
        shown.setAccessible(true);
        GraphData plotted = ((GraphView) shown.get(activity)).getGraphData();
        assertTrue(plotted.ready);
        // Newest first: one high/low bar (systolic over diastolic) per reading, and the pulse line.
        assertEquals(2, plotted.subDataList.size());
        assertEquals(128, ((GraphDataContainer) plotted.subDataList.get(0)).highValue);
        assertEquals(82, ((GraphDataContainer) plotted.subDataList.get(0)).lowValue);
        assertEquals(131, ((GraphDataContainer) plotted.subDataList.get(1)).highValue);
        assertEquals(85, ((GraphDataContainer) plotted.subDataList.get(1)).lowValue);
        assertEquals(2, plotted.dataList.size());
    }
}
