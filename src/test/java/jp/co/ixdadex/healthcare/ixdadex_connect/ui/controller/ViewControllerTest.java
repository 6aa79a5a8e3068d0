/*
 * Walks the first run's screen order through ViewController without starting the screens
 * themselves. A blank started activity is the caller for every request. Each check hands
 * getMoveToActivity2's answer to openScreen, then reads which activity class the shadow
 * application recorded as started. Before each test the shipped config is installed in a new
 * process; after it, ConfigManager's in-memory config is cleared so the next test loads its own.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AppTermOfUseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AppTutorialActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DevicePossessionActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PrivacyPolicyActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.RegistAppLocationActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.UserConsentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first run's screens, in the order the app's navigation table leads through them: each
 * screen asks ViewController for the next one with its own id, the flow id (1) and its slot.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;
    private final ViewController views = new ViewController();

    @Before
    public void freshInstallWithAreaList() throws Exception {
        ShippedConfig.newProcess(app);
        ShippedConfig.install(app, 1, false);
        // The caller must exist before next() runs, since both ViewController calls take it.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void dropCachedConfig() {
        ConfigManager.getInstance().clearConfigMemory();
    }

    /** Asks for the next screen as the screen with this id does, opens it, returns what started. */
    private String next(int screenId, int flowId, int slot) {
        views.openScreen(screen, views.getMoveToActivity2(screen, screenId, flowId, slot));
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // that its own request caused.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunLeadsFromTutorialThroughConsentToDevices() {
        // Screen 1 asks with flow 0 and the rest of the walk with flow 1; screen 20 asks with slot
        // 3 where the others use slot 2.
        assertEquals(AppTutorialActivity.class.getName(), next(1, 0, 2));
        assertEquals(RegistAppLocationActivity.class.getName(), next(2, 1, 2));
        assertEquals(AppTermOfUseActivity.class.getName(), next(3, 1, 2));
        assertEquals(PrivacyPolicyActivity.class.getName(), next(4, 1, 2));
        assertEquals(UserConsentActivity.class.getName(), next(20, 1, 3));
        assertEquals(DevicePossessionActivity.class.getName(), next(184, 1, 2));
    }

    @Test
    public void backFromTheTermsGoesToTheTutorialOrForAUrlSchemeStartToTheAreaChoice() {
        // Screen 4 reaches the privacy policy with slot 2, the tutorial with slot 3 and the area
        // list with slot 4, so the slot alone picks the branch.
        assertEquals(AppTutorialActivity.class.getName(), next(4, 1, 3));
        assertEquals(RegistAppLocationActivity.class.getName(), next(4, 1, 4));
    }
}
