package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.zeroturnaround.zip.ZipUtil;

import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.controller.MainController;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.receiver.TransferReminderArmedTest;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivityTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DevicePairingWalk;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceUpdateSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DeviceSyncActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.PairingGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.UserSetting;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.VerticalPanelCollection;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelWeightView;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.IxdadexWebViewActivityTest;
import standin.ble.BodyCompositionScaleStandIn;

/**
 * For the shipped body-composition scale (WS-1, standard WLP): registered from the first run's device
 * question by taps (the model list's scale row, its confirmation, the scale's body data, its pairing guidance's
 * next) with the scale in pairing mode; the body data typed is the user's; its registration is not refused at the config step for want of a model definition in the config
 * database (from OS 5.1 on the definition comes from the Memory_Map folder), the sync screen stores its
 * two readings and its OK goes on to the dashboard, whose weight panel shows its name and the newer reading; the home
 * tab's weight, body-fat and small panels show their words apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IxdadexWebViewActivityTest.ShadowServiceWorkerController.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScaleRegistrationTest extends DevicePairingWalk {

    private static final long DAYS_10 = java.util.concurrent.TimeUnit.DAYS.toMillis(10);

    @Test
    public void theScaleRegisteredByTapsSyncsItsReadings() throws Exception {
        BodyCompositionScaleStandIn scale = new BodyCompositionScaleStandIn("00:5F:BF:12:34:80", "WS-1_005FBF123480", "WS-1", "SN0011");
        Calendar first = Calendar.getInstance();
        first.add(Calendar.HOUR_OF_DAY, -2);
        Calendar second = Calendar.getInstance();
        second.add(Calendar.HOUR_OF_DAY, -1);
        scale.add(first, 65.2, 21.5).add(second, 64.8, 21.0);

        // the device definitions as the config download unpacks them
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        // the model list's scale row, its confirmation: first the scale's body data, then its pairing guidance,
        // whose next, with the scale in pairing mode, registers it
        PairingGuidanceActivity guidance = bodyDataThenGuidance(confirmByTaps(scale, 513));
        guidance.findViewById(R.id.BTN_NEXT).performClick();
        scale.pairingMode = true;
        scale.advertise();
        DeviceSyncActivity sync = pairingThenSync();
        // the body data typed is the user's
        UserSetting user = SettingManager.getInstance().getUserSetting(app);
        assertEquals("19790903", user.getBirthday());
        assertEquals(1, user.getGender());
        assertEquals(164f, user.getHeightCm(), 0.01f);
        // weight and body fat, in tenths
        assertEquals(Arrays.asList("652/215", "648/210"), stored(257, 259));
        // the sync screen's OK goes on to the dashboard, whose weight panel shows the newer reading
        sync.findViewById(R.id.buttonDeviceSyncConfirm).performClick();
        DashboardActivity dashboard = open(FreshProcess.nextStarted(app, 50), DashboardActivity.class);
        FreshProcess.settleUntil(() -> { // the panels, made and filled on the app's thread
            PanelWeightView shown = DashboardActivityTest.find(dashboard.findViewById(R.id.dashboard), PanelWeightView.class);
            return shown != null && "64.80".equals(((TextView) shown.findViewById(R.id.horizontalTitleText)).getText().toString().trim());
        });
        PanelWeightView panel = DashboardActivityTest.find(dashboard.findViewById(R.id.dashboard), PanelWeightView.class);
        assertEquals("64.80", ((TextView) panel.findViewById(R.id.horizontalTitleText)).getText().toString().trim());
        assertEquals("Weight", ((TextView) panel.findViewById(R.id.titleText)).getText().toString()); // the panel's name
        // the home tab's panels (weight, body fat, the small ones) show their words apart
        VerticalPanelCollection panels = DashboardActivityTest.find(dashboard.findViewById(R.id.dashboard), VerticalPanelCollection.class);
        AppStart.screenshot(panels, new File("target/scale-panels-home.png"));
        AppStart.assertApart(panels);
    }

    /** The next case starts in a new process (DevicePairingWalkTest). */
    @After
    public void tearDown() throws Exception {
        settle();
        FreshProcess.awaitAppThreads();
        ShippedConfig.endProcess();
    }

    /**
     * For the scale: registered by taps, its reminder is armed 10 days on; its settings (the devices
     * tab, its row) show the reminder's switch on (it stood in the background-transfer block the page hides for the
     * scale); switched off and taken by the scale, its next transfer arms none.
     */
    @Test
    public void theScalesReminderSwitchedOffIsNotArmedByItsNextTransfer() throws Exception {
        ZipUtil.unpack(new File(ShippedConfig.copy(app, "Device/Memory_Map.zip")), new File(app.getFilesDir(), "config/Device"));
        BodyCompositionScaleStandIn scale = new BodyCompositionScaleStandIn("00:5F:BF:12:34:81", "WS-1_005FBF123481", "WS-1", "SN0012");
        bodyDataThenGuidance(confirmByTaps(scale, 513)).findViewById(R.id.BTN_NEXT).performClick();
        scale.pairingMode = true;
        scale.advertise();
        long before = System.currentTimeMillis();
        pairingThenSync();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(TransferReminderArmedTest.armedBetween(alarms.getScheduledAlarms(), before + DAYS_10, System.currentTimeMillis() + DAYS_10));
        scale.pairingMode = false;
        DeviceSettingActivity settings = openDeviceSettings("Body composition scale");
        Switch reminder = settings.findViewById(R.id.rem_notification_2);
        assertTrue(reminder.isShown() && reminder.getHeight() > 0 && reminder.isChecked());
        reminder.performClick();
        settings.getOnBackPressedDispatcher().onBackPressed();
        DeviceUpdateSettingActivity update = open(FreshProcess.nextStarted(app, 50), DeviceUpdateSettingActivity.class);
        FreshProcess.settle();
        scale.advertise(); // the scale connects to take the settings
        for (int i = 0; i < 600 && update.findViewById(R.id.decide_button) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        settle();
        scale.add(Calendar.getInstance(), 64.6, 21.1);
        MainController controller = controller();
        assertEquals(0, controller.startEquipmentDataTransfer(513, ((EquipmentSettingData) Utility.getRegisteredEquipmentList(app).get(0)).getDeviceSerialId(), 1, 30, null));
        next("completeEquipmentDataTransfer");
        settle();
        assertEquals(Arrays.asList("646/211"), stored(257, 259));
        assertTrue(alarms.getScheduledAlarms().stream().noneMatch(a -> shadowOf(a.operation).getSavedIntent().getBooleanExtra("transfer_reminder_set_second", false)));
    }
}
