package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.IndexNameTestData;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;

/** Job 16: the dashboard opens on its home tab, which shows the panel dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FreshProcess.wallClock();
        if (!WorkManager.isInitialized()) { // the manifest's startup provider does this on a device
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1");
        MainController.getInstance(app).initialize(false);
        ShippedConfig.install(app, 1, true);
        IndexNameTestData.install(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    @Test
    public void opensOnHomeTabWithItsDashboard() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        BottomNavigationView tabs = activity.findViewById(R.id.bottomNav);
        assertEquals(R.id.tabHome, tabs.getSelectedItemId());
        View dashboard = activity.findViewById(R.id.dashboard);
        assertTrue(dashboard != null && dashboard.isShown());
    }
}
