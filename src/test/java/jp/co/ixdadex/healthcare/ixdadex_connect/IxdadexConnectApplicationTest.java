package jp.co.ixdadex.healthcare.ixdadex_connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.AppManageSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ContactUsSplashActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.StoredBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.AlertDialogActivity;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Process start: the Application named in the manifest sets itself up, runs its one-shot
 * migrations until each is marked done, and tracks the foreground state.
 */
@RunWith(RobolectricTestRunner.class)
public class IxdadexConnectApplicationTest {

    private final IxdadexConnectApplication app = (IxdadexConnectApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        ShippedConfig.newProcess(app);
    }

    @Test
    public void startRunsTheMigrationsAndMarksThemDone() {
        assertSame(app, IxdadexConnectApplication.getInstance());
        assertSame(app, IxdadexConnectApplication.getAppContext());

        AppManageSetting setting = SettingManager.getInstance().getAppManageSetting(app);
        assertTrue("contents panel saved", setting.isPrivateMode());
        assertTrue("OCR sync flag patch", setting.isTablet());
        assertTrue("error feedback panel patch", setting.isInstalled());
        assertTrue("BLE transmission number migration", setting.isTutorialShown());
        assertTrue("mass-index sync reset", setting.isMigratedResetFlagSyncMassIndex());
        assertTrue("portable ECG data patch", setting.isCompletedPatchForUpdatePortableEcgFlag2());
        assertTrue("alert default settings", setting.isCompletedUpdateAlertDefaultSetting());
        assertTrue("activity tracker data patch", setting.isCompletedPatchForActivityTracker());
        assertTrue("cloud preliminary patch (CLAIMS527)", setting.isAgreed());
        assertTrue("cloud preliminary patch for all data (CLAIMS527 all)", setting.isCompletedPatchForUpdateCloudPreliminaryAllFlag());
        assertTrue("cloud preliminary patch (CLAIMS537)", setting.isUseMetric());
    }

    /**
     * The app started again on stored data runs no one-shot step a second time: a reading the cloud already has stays
     * synced (the mass-index sync reset, run again, flagged every reading for upload again).
     */
    @Test
    public void secondStartLeavesASyncedReadingSynced() throws Exception {
        StoredBloodPressure.storeRows(app, 10000, "0000000000000000", Calendar.getInstance(), 128, 82, 66);
        VitalDataManager vitals = VitalDataManager.getInstance(app);
        assertEquals(0, vitals.markSynced(vitals.getUnsyncedVitalDataList()));

        ShippedConfig.newProcess(app);
        app.onCreate();

        assertTrue(VitalDataManager.getInstance(app).getUnsyncedVitalDataList().isEmpty());
    }

    @Test
    public void foregroundFollowsStartedActivitiesExceptTheAlertDialog() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(IxdadexConnectApplication.isInForeground());

        // The alert dialog screen is not counted, so it cannot keep the app in the foreground.
        app.onActivityStarted(Robolectric.buildActivity(AlertDialogActivity.class).get());
        screen.stop();
        assertFalse(IxdadexConnectApplication.isInForeground());
    }

    /** Leaving the app from the contact-us splash screen puts it in the background. */
    @Test
    public void leavingFromTheContactUsSplashPutsTheAppInTheBackground() {
        ContactUsSplashActivity splash = Robolectric.buildActivity(ContactUsSplashActivity.class).get();
        app.onActivityStarted(splash);
        assertTrue(IxdadexConnectApplication.isInForeground());
        app.onActivityStopped(splash);
        assertFalse(IxdadexConnectApplication.isInForeground());
    }
}
