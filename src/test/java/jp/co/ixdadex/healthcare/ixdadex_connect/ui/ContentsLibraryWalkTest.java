package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;

/** Job 32: the dashboard's Contents tab opens the contents library, whose web app opens in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tab tutorial's animated GIF is decoded
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
public class ContentsLibraryWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    @Test
    public void contentsTabOpensTheShippedWebApp() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        dashboard.findViewById(R.id.tabContents).performClick();
        FreshProcess.settle();
        View add = dashboard.findViewById(R.id.contents_fav_add_view_button);
        assertTrue(add.isShown());
        add.performClick();
        Intent next = FreshProcess.nextStarted(app, 50);
        assertEquals(ContentsLibraryActivity.class.getName(), next.getComponent().getClassName());
    }
}

