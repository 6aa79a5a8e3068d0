package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivityTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceAdvertiseGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ServerStandIns;

/**
 * A fresh install's first run (its config downloaded from the config stand-in, FirstRunWalkTest) on
 * through the device question, by taps: "Yes" to the model list (the area chosen before stays), the model help
 * page, a model, and its confirmation's OK on to the pairing guidance of that model, which shows the model's
 * page from the downloaded guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
public class DeviceRegistrationWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIns servers;

    @Before
    public void freshInstall() throws Exception {
        ShippedConfig.newProcess(app);
        FreshProcess.wallClock();
        Settings.System.putString(app.getContentResolver(), Settings.System.AUTO_TIME, "1");
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        servers = ServerStandIns.start(new File("src/main/assets/config"),
                app.getString(R.string.api_0e65), app.getString(R.string.api_key_005a), "app", "key");
    }

    @After
    public void stopServers() {
        servers.stop();
        ConfigManager.getInstance().clearConfigMemory();
    }

    /** From the consent (as the privacy policy opens it, on a config installed) through the device question to the model list and its help page. */
    static SelectDeviceActivity walkToModelList(Application app) throws Exception {
        return fromConsent(app, Robolectric.buildActivity(UserConsentActivity.class,
                new Intent(app, UserConsentActivity.class).putExtra("flow_id", 1)).setup().get());
    }

    /** From the consent screen, its box ticked and agreed, through the device question to the model list and its help page. */
    static SelectDeviceActivity fromConsent(Application app, UserConsentActivity consent) throws Exception {
        int area = SettingManager.getInstance().getAppManageSetting(app).getResidentAreaId();
        RecyclerView items = consent.findViewById(R.id.recyclerView);
        items.getChildAt(0).findViewById(R.id.consent_list_checkBox).performClick();
        consent.findViewById(R.id.agrre_bt).performClick();

        Intent next = FreshProcess.nextStarted(app, 50);
        assertEquals(DevicePossessionActivity.class.getName(), next.getComponent().getClassName());
        DevicePossessionActivity question = Robolectric.buildActivity(DevicePossessionActivity.class, next).setup().get();
        // the area chosen in the first run stays
        assertEquals(area, SettingManager.getInstance().getAppManageSetting(app).getResidentAreaId());
        assertEquals("Yes", ((Button) question.findViewById(R.id.positive_button)).getText().toString());
        question.findViewById(R.id.positive_button).performClick();

        next = FreshProcess.nextStarted(app, 50);
        assertEquals(SelectDeviceActivity.class.getName(), next.getComponent().getClassName());
        SelectDeviceActivity list = Robolectric.buildActivity(SelectDeviceActivity.class, next).setup().get();
        Button helpButton = list.findViewById(R.id.selectDevice_help);
        assertTrue(helpButton.isShown() && helpButton.getHeight() > 0 && helpButton.getText().length() > 0); // below the list, with its word
        helpButton.performClick();
        next = FreshProcess.nextStarted(app, 50);
        assertEquals(DeviceTypeHelpActivity.class.getName(), next.getComponent().getClassName());
        DeviceTypeHelpActivity help = Robolectric.buildActivity(DeviceTypeHelpActivity.class, next).setup().get();
        WebView page = findWebView(help.getWindow().getDecorView());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/help/en_us/model.html"));
        // (Robolectric's WebView measures 0x0: the page gets its frame's space, the screen's)
        android.view.View frame = (android.view.View) page.getParent();
        assertTrue(frame.getWidth() + "x" + frame.getHeight(), frame.getWidth() > 0 && frame.getHeight() > 200);
        return list;
    }

    /** From the consent through the model list's first model to its confirmation's OK. */
    static Intent walkToPairingGuidance(Application app) throws Exception {
        return confirm(app, walkToModelList(app), 0);
    }

    /** Taps the model list's row and its confirmation's OK; returns what that starts. */
    static Intent confirm(Application app, SelectDeviceActivity list, int row) throws Exception {
        ListView models = list.findViewById(R.id.modelList);
        shadowOf(models).performItemClick(row);
        Intent next = FreshProcess.nextStarted(app, 50);
        assertEquals(RegistDeviceConfirmActivity.class.getName(), next.getComponent().getClassName());
        RegistDeviceConfirmActivity confirm = Robolectric.buildActivity(RegistDeviceConfirmActivity.class, next).setup().get();
        // the confirmation shows the model's top page, named for the model, over its OK
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        WebView top = findWebView(confirm.getWindow().getDecorView());
        assertTrue(shadowOf(top).getLastLoadedUrl(), shadowOf(top).getLastLoadedUrl().matches("file:///.*/TopScreen/DevTop_.*\\.html\\?devicename=.*"));
        // (Robolectric's WebView measures itself 0x0 whatever it is given: the page's frame is the space it gets)
        android.view.View frame = (android.view.View) top.getParent();
        assertTrue(frame.getWidth() + "x" + frame.getHeight(), frame.getWidth() > 0 && frame.getHeight() > 0);
        confirm.findViewById(R.id.button_ok).performClick();
        return FreshProcess.nextStarted(app, 50);
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the pairing guidance started: it shows the model's first page from its downloaded guide. */
    private PairingGuidanceActivity showsItsPage(Intent guidance, String guideFolder) throws Exception {
        assertNotNull("no screen after the registration confirmation", guidance);
        assertEquals(PairingGuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        PairingGuidanceActivity screen = Robolectric.buildActivity(PairingGuidanceActivity.class, guidance).setup().get();
        FreshProcess.settle();
        String page = shadowOf(findWebView(screen.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(page, page != null && page.matches("file:///.*/config/Device/" + guideFolder + "/Guide/Advertise/Advertise_.*\\.html.*"));
        return screen;
    }

    /**
     * The pulse oximeter is a model row of its own, whose confirmation leads to its pairing guidance, its page and
     * its next button; the first row, the blood-pressure monitor, leads to its easy pairing; the list's last row is
     * the other-devices entry, whose list takes a tap on a model to that model's confirmation.
     */
    @Test
    public void yesOnTheDeviceQuestionLeadsThroughTheModelListToThePairingGuidance() throws Exception {
        // a fresh install's first run from the launcher, its config downloaded, to the consent
        SelectDeviceActivity list = fromConsent(app, FirstRunWalkTest.walkToConsent(app));
        ListView models = list.findViewById(R.id.modelList);
        int oximeter = -1;
        for (int i = 0; i < models.getAdapter().getCount(); i++) {
            SelectDeviceItem model = (SelectDeviceItem) models.getAdapter().getItem(i);
            if (model != null && model.deviceId == 1537) {
                oximeter = i;
            }
        }
        Intent guidance = confirm(app, list, oximeter);
        assertEquals(1537, guidance.getIntExtra("device_id", -1));
        Button next = showsItsPage(guidance, "PO/1").findViewById(R.id.BTN_NEXT);
        assertTrue("the guidance shows its next button", next != null && next.isShown());

        guidance = confirm(app, list, 0);
        assertEquals(257, guidance.getIntExtra("device_id", -1));
        assertTrue(guidance.getBooleanExtra("easy_pairing_flag", false));
        showsItsPage(guidance, "BP/1");

        shadowOf(models).performItemClick(models.getAdapter().getCount() - 1);
        Intent others = FreshProcess.nextStarted(app, 50);
        assertEquals(SelectOtherDeviceActivity.class.getName(), others.getComponent().getClassName());
        SelectOtherDeviceActivity otherList = Robolectric.buildActivity(SelectOtherDeviceActivity.class, others).setup().get();
        shadowOf((ListView) otherList.findViewById(R.id.scroll_list_view)).performItemClick(0);
        others = FreshProcess.nextStarted(app, 50);
        assertEquals(RegistDeviceConfirmActivity.class.getName(), others.getComponent().getClassName());
    }

    /** The pulse oximeter's guidance, left for the home screen and opened again, shows its one page, not a second over it. */
    @Test
    public void guidanceOpenedAgainFromTheHomeScreenShowsOnePage() throws Exception {
        SelectDeviceActivity list = fromConsent(app, FirstRunWalkTest.walkToConsent(app));
        ListView models = list.findViewById(R.id.modelList);
        int oximeter = -1;
        for (int i = 0; i < models.getAdapter().getCount(); i++) {
            SelectDeviceItem model = (SelectDeviceItem) models.getAdapter().getItem(i);
            if (model != null && model.deviceId == 1537) {
                oximeter = i;
            }
        }
        ActivityController<PairingGuidanceActivity> guidance =
                Robolectric.buildActivity(PairingGuidanceActivity.class, confirm(app, list, oximeter)).setup();
        FreshProcess.settle();
        ViewGroup container = guidance.get().findViewById(com.evdabex.alivecorkitlite.R.id.container);
        assertEquals(1, container.getChildCount());

        guidance.pause().stop().restart().start().resume();
        FreshProcess.settle();
        assertEquals(1, container.getChildCount());
    }

    /**
     * A first run that answers "Yes" and registers the sound thermometer (TM-1) by its screens ends on the
     * dashboard for good: the next start opens the dashboard, and a partner's transferMC call is served (no basal
     * thermometer: 4025, then -308) with the area kept.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the sync screen's GIF decodes as an animation
    public void aFirstRunThatRegistersTheSoundThermometerStaysEnded() throws Exception {
        SelectDeviceActivity list = fromConsent(app, FirstRunWalkTest.walkToConsent(app));
        ListView models = list.findViewById(R.id.modelList);
        int row = -1;
        for (int i = 0; i < models.getAdapter().getCount(); i++) {
            SelectDeviceItem model = (SelectDeviceItem) models.getAdapter().getItem(i);
            if (model != null && "Thermometer".equals(model.name)) {
                row = i;
            }
        }
        InputMainActivity input = Robolectric.buildActivity(InputMainActivity.class, confirm(app, list, row)).setup().get();
        input.findViewById(R.id.confirmButton).performClick(); // the microphone step's Next registers it
        DeviceSyncActivity sync = Robolectric.buildActivity(DeviceSyncActivity.class, FreshProcess.nextStarted(app, 100)).setup().get();
        FreshProcess.skipTutorials();
        Button ok = sync.findViewById(R.id.buttonDeviceSyncConfirm);
        assertTrue(ok.isShown() && ok.isEnabled() && ok.getText().length() > 0);
        ok.performClick();
        assertEquals(DashboardActivity.class.getName(), FreshProcess.nextStarted(app, 100).getComponent().getClassName());

        shadowOf(app).clearNextStartedActivities();
        ShippedConfig.newProcess(app);
        ((IxdadexConnectApplication) app).onCreate();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(DashboardActivity.class.getName(), FirstRunWalkTest.nextStarted(app).getComponent().getClassName());

        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(UrlSchemeActivityTest.scheme(app)
                + "://transferMC?returnUrl=" + Uri.encode("partner://back") + "&appName=Ovu%20Plan"))).setup();
        UrlSchemeDeviceAdvertiseGuidanceActivity guidance =
                Robolectric.buildActivity(UrlSchemeDeviceAdvertiseGuidanceActivity.class, FreshProcess.nextStarted(app, 100)).setup().get();
        assertEquals(4025, guidance.mSystemErrorCode);
        ((AlertDialog) FreshProcess.shownDialog(R.id.body)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Robolectric.buildActivity(UrlSchemeActivity.class, FreshProcess.nextStarted(app, 100)).setup();
        assertEquals("partner://back?result=-308&serialId=null", FreshProcess.nextStarted(app, 100).getDataString());
        assertEquals(1, SettingManager.getInstance().getAppManageSetting(app).getResidentAreaId());
    }
}
