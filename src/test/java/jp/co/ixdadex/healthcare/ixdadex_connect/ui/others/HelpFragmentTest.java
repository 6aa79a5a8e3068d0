/*
 * Opens the dashboard with the app already started and shows HelpFragment over it. It then builds
 * a devices help item, clicks the view its HelpAction creates, and checks that the next activity
 * started is the device FAQ list. FreshProcess.settle runs after the dashboard starts and after
 * the help is shown, before each next step.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SelectDeviceFaqListActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /** The devices row tapped in the help shown over the dashboard opens the next screen of its flow. */
    @Test
    public void devicesRowOpensTheNextScreen() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        HelpFragment help = new HelpFragment();
        help.show(dashboard.getSupportFragmentManager(), "help");
        FreshProcess.settle();
        // HelpItem and HelpAction are inner classes, so they are created through the help
        // instance. Title and label set the fields the action is built from.
        HelpFragment.HelpItem item = help.new HelpItem();
        item.title = "FAQ_DEVICES";
        item.label = "MID_DEVICE_HELP";
        // Clears earlier starts, such as any the dashboard made, so nextStarted returns the one
        // the click causes.
        org.robolectric.Shadows.shadowOf(app).clearNextStartedActivities();
        help.new HelpAction(item).createView().performClick();
        Intent next = FreshProcess.nextStarted(app, 30);
        assertEquals(SelectDeviceFaqListActivity.class.getName(), next.getComponent().getClassName());
    }
}
