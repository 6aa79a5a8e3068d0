package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.thermometer.ThermometerReceiver;
import jp.co.ixdadex.healthcare.ixdadex_connect.AppStart;
import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.EquipmentSettingData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel.PanelBodyTemperatureView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.informationInput.MicrophonePermissionView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeActivityTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeDeviceAdvertiseGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.scheme.UrlSchemeThermometerTransferGuidanceActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * The sound-transfer thermometer (TM-1, standard SONIC) registered as the first device from the first run's
 * device question (the consent agreed, "Yes") through the model list, its confirmation and the input screens (the
 * microphone step, then the registration), and its transfer opened the dashboard's way through the guidance. The transfer records the microphone;
 * the tone decoder is a native library that does not load here, so nothing is decoded and the
 * transfer ends on the code's timeout: its error dialog, the microphone released, and closing
 * hands result 103 on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThermometerTransferActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() throws InterruptedException {
        return FreshProcess.nextStarted(app, 100);
    }

    /** The app started, the microphone silent (counting its reads), the thermometer registered the app's way. */
    private AtomicInteger registerThermometer() throws Exception {
        ShippedConfig.newProcess(app);
        ShippedConfig.startedApp(app);
        ShippedConfig.installDeviceGuides(app, 1);
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                reads.incrementAndGet();
                return sizeInShorts; // silence
            }
        });

        // The thermometer as the first device, from the first run's consent and "Yes" to the device question: the
        // model list's thermometer row, and the registration confirmation's OK, which opens the input screens.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        SelectDeviceActivity select = DeviceRegistrationWalkTest.walkToModelList(app);
        ListView models = select.findViewById(R.id.modelList);
        int row = -1;
        for (int i = 0; i < models.getAdapter().getCount(); i++) {
            SelectDeviceItem model = (SelectDeviceItem) models.getAdapter().getItem(i);
            if (model != null && "Thermometer".equals(model.name)) {
                row = i;
            }
        }
        InputMainActivity input = Robolectric.buildActivity(InputMainActivity.class, DeviceRegistrationWalkTest.confirm(app, select, row)).setup().get();
        assertTrue(input.getSupportFragmentManager().getFragments().get(0) instanceof MicrophonePermissionView);
        input.findViewById(R.id.confirmButton).performClick();
        assertEquals(DeviceSyncActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(Integer.valueOf(1025), Utility.getRegisteredDeviceIdOfType6());
        return reads;
    }

    /**
     * The dashboard's way to the transfer: its + button's thermometer row opens the guidance, whose button opens the
     * transfer, which asks for the microphone. Returns the transfer screen.
     */
    private ThermometerTransferActivity openTransfer() throws Exception {
        ThermometerTransferActivity transfer = startTransfer();
        assertEquals(203, shadowOf(transfer).getLastRequestedPermission().requestCode);
        return transfer;
    }

    /** The dashboard's + button, its thermometer row and the guidance's Start: the transfer screen. */
    private ThermometerTransferActivity startTransfer() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        shadowOf(app).clearNextStartedActivities();
        dashboard.findViewById(R.id.main_fab_button).performClick();
        FreshProcess.settle();
        // The menu (the thermometer, and manual entry, which the area offers), drawn: the thermometer's row.
        android.app.Dialog menu = FreshProcess.shownDialog(R.id.main_fab_container);
        AppStart.screenshot(menu.getWindow().getDecorView(), new File("target/fab_menu.png"));
        ViewGroup rows = menu.findViewById(R.id.main_fab_container);
        assertEquals(2, rows.getChildCount());
        int[] at = new int[2];
        View plus = menu.findViewById(R.id.main_fab_button); // turned -45 degrees while open: its unturned frame
        ((View) plus.getParent()).getLocationInWindow(at);
        int right = at[0] + plus.getRight();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // each row's round button right under the + button's, its label ending a gap before it
            View button = rows.getChildAt(i).findViewById(R.id.fab_button);
            button.getLocationInWindow(at);
            assertEquals(right, at[0] + button.getWidth());
            assertTrue(rows.getChildAt(i).findViewById(R.id.fab_label).getRight() < button.getLeft());
            if (app.getString(R.string.talkback_sonic_description).contentEquals(rows.getChildAt(i).getContentDescription())) {
                // the row names the registered thermometer by its model group
                TextView label = rows.getChildAt(i).findViewById(R.id.fab_label);
                assertEquals(app.getString(R.string.s2963, app.getString(R.string.s4180, "TM-1")), label.getText().toString());
                rows.getChildAt(i).findViewById(R.id.fab_button).performClick();
            }
        }
        Intent opened = nextStarted();
        assertEquals(ThermometerTransferGuidanceActivity.class.getName(), opened.getComponent().getClassName());
        ThermometerTransferGuidanceActivity guidance = Robolectric.buildActivity(ThermometerTransferGuidanceActivity.class, opened).setup().get();
        guidance.findViewById(R.id.btn).performClick();
        return Robolectric.buildActivity(ThermometerTransferActivity.class, nextStarted()).setup().get();
    }

    /** The transfer screen opened: it asks for the microphone, and the user allows it. */
    private ThermometerTransferActivity allowMicrophone(ThermometerTransferActivity transfer) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        transfer.onRequestPermissionsResult(203, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(app).clearNextStartedActivities(); // the system's permission screen, answered above
        return transfer;
    }

    @Test
    public void aRegisteredSoundThermometerRecordsAndEndsOnTheTimeoutWithoutAReading() throws Exception {
        AtomicInteger reads = registerThermometer();
        allowMicrophone(openTransfer());

        // The recorder reads a block at each position notification of its AudioRecord, which the platform posts
        // from native code (Robolectric's AudioRecord shadow answers reads but posts none): post them as it does.
        AudioRecord record = ReflectionHelpers.getField(ReflectionHelpers.getField(ThermometerReceiver.getInstance(), "recorder"), "audioRecord");
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());
        for (int i = 0; i < 3; i++) {
            ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
                    ClassParameter.from(Object.class, new WeakReference<>(record)), ClassParameter.from(int.class, 3),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
        }
        for (long end = FreshProcess.now() + FreshProcess.WAIT_MS; reads.get() < 3 && FreshProcess.now() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(3, reads.get());

        // No reading is decoded: the configured transfer timeout (2 minutes) ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        AlertDialog error = (AlertDialog) FreshProcess.shownDialog(R.id.confirm_btn);
        assertTrue(error.isShowing());
        // it says what happened, above its Close and Help
        assertEquals(app.getString(R.string.system_error_code_6092_0cd7), ((android.widget.TextView) error.findViewById(R.id.message)).getText().toString());
        assertTrue(error.findViewById(R.id.message).isShown());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
        error.findViewById(R.id.confirm_btn).performClick();
        Intent after = nextStarted();
        assertNotNull(after);
        assertEquals(103, after.getIntExtra("thermometer_transfer_result", -1));
    }

    /**
     * A partner's transfer call with the thermometer's serial: the app's URL-scheme guidance shows the mode text, its
     * Next opens the transfer, which ends on its timeout (103), and the partner is answered -420 with the serial.
     */
    @Test
    public void aPartnersTransferCallOfTheThermometerRecordsAndAnswersTheTimeout() throws Exception {
        registerThermometer();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String serial = ((EquipmentSettingData) Utility.getRegisteredEquipmentSettings(app).get(0)).getDeviceSerialId();
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(UrlSchemeActivityTest.scheme(app)
                + "://transfer?returnUrl=" + Uri.encode("partner://back") + "&appName=Partner&serialId=" + serial))).setup();

        Intent opened = nextStarted();
        assertEquals(UrlSchemeThermometerTransferGuidanceActivity.class.getName(), opened.getComponent().getClassName());
        UrlSchemeThermometerTransferGuidanceActivity guidance =
                Robolectric.buildActivity(UrlSchemeThermometerTransferGuidanceActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.IDS_DL_TEXT_NOTIFY_MEASUREMENT_VALUES_AUTO),
                ((TextView) guidance.findViewById(R.id.instruction_text_view)).getText().toString());
        guidance.findViewById(R.id.next_button).performClick();
        ThermometerTransferActivity transfer = Robolectric.buildActivity(ThermometerTransferActivity.class, nextStarted()).setup().get();
        allowMicrophone(transfer);
        AudioRecord record = ReflectionHelpers.getField(ReflectionHelpers.getField(ThermometerReceiver.getInstance(), "recorder"), "audioRecord");
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
        FreshProcess.shownDialog(R.id.confirm_btn).findViewById(R.id.confirm_btn).performClick();
        Intent back = nextStarted();
        assertEquals(UrlSchemeActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(UrlSchemeActivity.class, back).setup();
        assertEquals("partner://back?result=-420&serialId=" + serial, nextStarted().getDataString());
    }

    /**
     * With only this thermometer registered, a partner's transferMC call finds no basal thermometer: the
     * app says it cannot find the device (4025), and its OK answers the partner -308.
     */
    @Test
    public void aPartnersTransferMcCallFindsNoBasalThermometer() throws Exception {
        registerThermometer();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(UrlSchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(UrlSchemeActivityTest.scheme(app)
                + "://transferMC?returnUrl=" + Uri.encode("partner://back") + "&appName=Ovu%20Plan"))).setup();
        UrlSchemeDeviceAdvertiseGuidanceActivity guidance =
                Robolectric.buildActivity(UrlSchemeDeviceAdvertiseGuidanceActivity.class, nextStarted()).setup().get();
        assertEquals(4025, guidance.mSystemErrorCode);
        AlertDialog told = (AlertDialog) FreshProcess.shownDialog(R.id.body);
        assertEquals(app.getString(R.string.STRING_CAN_NOT_SEARCH_TARGET_DEVICE), ((TextView) told.findViewById(R.id.body)).getText().toString());
        android.widget.Button ok = told.getButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(ok.isShown() && ok.getText().length() > 0);
        ok.performClick();
        Robolectric.buildActivity(UrlSchemeActivity.class, nextStarted()).setup();
        assertEquals("partner://back?result=-308&serialId=null", nextStarted().getDataString());
    }

    /**
     * With no reading the thermometer's panel stands empty on the open dashboard; the thermometer removed from
     * the devices tab (its row, its settings' remove entry, "Remove pairing"), the panel leaves once Home is tapped.
     */
    @Test
    public void aRemovedThermometersEmptyPanelLeavesTheOpenDashboard() throws Exception {
        registerThermometer();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent(app, DashboardActivity.class)).setup().get();
        android.view.View home = dashboard.findViewById(R.id.dashboard);
        FreshProcess.settleUntil(() -> DashboardActivityTest.find(home, PanelBodyTemperatureView.class) != null);
        assertEquals("-.-", ((TextView) DashboardActivityTest.find(home, PanelBodyTemperatureView.class).findViewById(R.id.value_text)).getText().toString());
        dashboard.findViewById(R.id.tabDevices).performClick();
        FreshProcess.settle();
        FreshProcess.skipTutorials();
        shadowOf(app).clearNextStartedActivities();
        DeviceSettingWalkTest.row(dashboard.findViewById(R.id.device_layout), "Thermometer").performClick();
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, nextStarted()).setup().get();
        settings.findViewById(R.id.label_2).performClick();
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Remove pairing", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        int panels = SettingManager.getInstance().getPanelSetting(app).getPanelInfoList().size();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FreshProcess.settleUntil(() -> Utility.getRegisteredEquipmentList(app).isEmpty()
                && SettingManager.getInstance().getPanelSetting(app).getPanelInfoList().size() < panels); // its panel deleted
        dashboard.findViewById(R.id.tabHome).performClick();
        FreshProcess.settleUntil(() -> DashboardActivityTest.find(home, PanelBodyTemperatureView.class) == null);
        assertEquals(null, DashboardActivityTest.find(home, PanelBodyTemperatureView.class));
    }

    /**
     * With the microphone denied at the transfer's request, the transfer goes back to the dashboard, which tells the
     * user that the microphone is not allowed (MICROPHONE_OFF, system error 6129). Refused for good (no rationale
     * left), the second Start asks no more: it offers the phone's settings for the app.
     */
    @Test
    public void withTheMicrophoneDeniedTheDashboardSaysSo() throws Exception {
        registerThermometer();
        ThermometerTransferActivity transfer = openTransfer();
        shadowOf(app).clearNextStartedActivities(); // the system's permission screen, answered here
        transfer.onRequestPermissionsResult(203, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        Intent back = nextStarted();
        assertEquals(603, back.getIntExtra("thermometer_transfer_result", -1));
        Robolectric.buildActivity(DashboardActivity.class, back).setup();
        FreshProcess.skipTutorials();
        TextView told = FreshProcess.shownDialog(R.id.body).findViewById(R.id.body);
        assertEquals(app.getString(R.string.system_error_code_6129_0cca), told.getText().toString());
        assertTrue(told.getText().toString(), told.getText().toString().contains("microphone"));

        shadowOf(app).clearNextStartedActivities();
        ThermometerTransferActivity again = startTransfer();
        assertEquals(null, shadowOf(again).getLastRequestedPermission());
        AlertDialog settings = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.STRING_MICROPHONE_PERMISSION_DENIED_MSG), ((TextView) settings.findViewById(R.id.body)).getText().toString());
        assertEquals("Open settings", settings.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent opened = nextStarted();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
    }

    /**
     * A record the tone decoder hands to the parser (its native callback, putNextInternal; serialized as the decoder
     * writes it: byte order, model 1 as TM-1's config names it, sequence, date and time, four temperatures in
     * 0.01 °C) is stored as the thermometer's four values, and the screen goes on with the transfer's result 0 to the
     * dashboard, whose body temperature panel shows the reading (index 4866) under its name and icon; the panel
     * setting button's list names its row.
     */
    @Test
    public void aReadingTheDecoderHandsOnIsStored() throws Exception {
        registerThermometer();
        allowMicrophone(openTransfer());

        ByteBuffer record = ByteBuffer.allocate(1 + 11 + 4 * 9);
        record.put((byte) 0).putShort((short) 1).putShort((short) 7).putShort((short) 2026)
                .put((byte) 12).put((byte) 14).put((byte) 7).put((byte) 30).put((byte) 0);
        int[][] temps = {{3679, 4867}, {3701, 4868}, {3688, 4865}, {3694, 4866}};
        for (int[] temp : temps) {
            record.putInt(temp[0]).putShort((short) 12288).put((byte) -2).putShort((short) temp[1]);
        }
        Object parser = ReflectionHelpers.getField(ThermometerReceiver.getInstance(), "parser");
        ReflectionHelpers.callInstanceMethod(parser, "putNextInternal", ClassParameter.from(byte[].class, record.array()));

        Intent after = nextStarted();
        assertNotNull(after);
        assertEquals(0, after.getIntExtra("thermometer_transfer_result", -1));
        Condition condition = new Condition(1);
        DeviceInfo device = new DeviceInfo();
        device.setEquipmentId(-1);
        device.setUserId(-1);
        device.setIndexList(new int[] {4865, 4866, 4867, 4868});
        condition.setDeviceList(new ArrayList<>(Collections.singletonList(device)));
        List<String> stored = new ArrayList<>();
        for (VitalData data : VitalDataManager.getInstance(app).getVitalDataList(condition)) {
            stored.add(data.getIndexId() + "=" + data.getMeasurement());
        }
        Collections.sort(stored);
        assertEquals("[4865=3688, 4866=3694, 4867=3679, 4868=3701]", stored.toString());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, after).setup().get();
        FreshProcess.settleUntil(() -> { // the panels, made and filled on the app's thread
            PanelBodyTemperatureView shown = DashboardActivityTest.find(dashboard.findViewById(R.id.dashboard), PanelBodyTemperatureView.class);
            return shown != null && "36.9".equals(((TextView) shown.findViewById(R.id.value_text)).getText().toString());
        });
        PanelBodyTemperatureView panel = DashboardActivityTest.find(dashboard.findViewById(R.id.dashboard), PanelBodyTemperatureView.class);
        assertEquals("36.9", ((TextView) panel.findViewById(R.id.value_text)).getText().toString());
        assertEquals("°C", ((TextView) panel.findViewById(R.id.unitText)).getText().toString()); // the value's unit beside it
        DashboardPanelSettingTest.showsNameAndIcon(panel, "Body temperature");
        List<String> rows = DashboardPanelSettingTest.settingRows(app, dashboard);
        assertTrue(rows.toString(), rows.contains("Body temperature"));
    }
}
