package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;


import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.service.BloodPressureTransferTestBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import standin.ble.BloodPressureMonitorStandIn;
import standin.ble.SigDeviceStandIn;

/**
 * Test walk: a blood-pressure monitor with two readings, registered from the first
 * run's device question by taps (DeviceRegistrationWalkTest) on to the dashboard.
 */
public abstract class DevicePairingWalk extends BloodPressureTransferTestBase {

    @Before
    public void firstRunBeforeTheConsent() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.AUTO_TIME, 1);
        ShippedConfig.install(app, 1, false);
        ShippedConfig.installDeviceGuides(app, 1);
    }

    protected <T extends Activity> T open(Intent intent, Class<T> expected) {
        return start(intent, expected).get();
    }

    protected <T extends Activity> ActivityController<T> start(Intent intent, Class<T> expected) {
        assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(expected, intent).setup();
        shown = started;
        return started;
    }

    /** The screen the walk opened last, until the user leaves it. */
    private ActivityController<?> shown;

    /** The user leaves the screen the walk opened last for the next: covered by it, it is paused and stopped, as on a device. */
    protected void leave() {
        if (shown != null) {
            shown.pause().stop();
            shown = null;
        }
    }

    /**
     * The pairing screen and the sync screen it opens as it finishes; the system ends the pairing screen once it
     * finishes (as it opens the sync screen, or as it gives up), and it stops taking the device library's events.
     */
    protected DeviceSyncActivity pairingThenSync() throws Exception {
        leave(); // the screen whose tap opens the pairing screen
        ActivityController<DevicePairingActivity> pairing = start(FreshProcess.nextStarted(app, 50), DevicePairingActivity.class);
        // while it waits for the device, its message tells the user what to do, in the window
        readsDown(pairing.get(), R.id.equipment_title_device_pairing, R.id.AnimationImage, R.id.MessageText);
        android.widget.TextView waiting = pairing.get().findViewById(R.id.MessageText);
        assertEquals(app.getString(R.string.EquipmentReg_Msg_RegisterWaiting), waiting.getText().toString());
        assertTrue(waiting.getBottom() <= pairing.get().getWindow().getDecorView().getHeight());
        if (pairingPicture != null) {
            jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.screenshot(pairing.get().getWindow().getDecorView(), pairingPicture);
            pairingPicture = null;
        }
        // the registration goes on as the looper's clock moves (with the clock standing, it never ended): the wait moves it
        Intent next = FreshProcess.nextStarted(app, (int) (FreshProcess.WAIT_MS / 100));
        assertTrue("the pairing screen ends as it opens the sync screen", pairing.get().isFinishing());
        if (next == null) { // it gave up: the registration's result, and the transfer's last steps the app logged
            throw new AssertionError("the pairing screen finished with result " + shadowOf(pairing.get()).getResultCode()
                    + " and no next screen; registration " + pairing.get().mResultInfo + transferLog());
        }
        // its picture and message stand under its header, on screen
        readsDown(pairing.get(), R.id.equipment_title_device_pairing, R.id.AnimationImage, R.id.MessageText);
        pairingMessage = ((android.widget.TextView) pairing.get().findViewById(R.id.MessageText)).getText().toString();
        pairing.pause().stop().destroy();
        return open(next, DeviceSyncActivity.class);
    }

    /** The last lines of the transfer's steps in the app's debug log (DebugLog writes it in the app's files). */
    private String transferLog() throws Exception {
        Thread.sleep(500); // the log's own thread writes the last entries
        java.util.List<String> steps = new java.util.ArrayList<>();
        java.io.File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("ogsc_debug_"));
        for (java.io.File log : logs == null ? new java.io.File[0] : logs) {
            for (String line : java.nio.file.Files.readAllLines(log.toPath())) {
                if (line.contains("[TRANSFER]") && line.contains("State")) {
                    steps.add(line);
                }
            }
        }
        return "\n" + String.join("\n", steps.subList(Math.max(0, steps.size() - 12), steps.size()));
    }

    /** Where pairingThenSync draws the next pairing screen while it waits (once), or null. */
    protected java.io.File pairingPicture;

    /** What the last pairing screen's message read as it finished. */
    protected String pairingMessage;

    /**
     * A device of the given model (equipment id) registered from the first run's device question by taps: its
     * row in the model list, its confirmation's OK, its pairing guidance's next, with the device then put into
     * pairing mode, its pairing screen and the sync screen. Returns the sync screen.
     */
    protected DeviceSyncActivity pairByTaps(SigDeviceStandIn device, int equipmentId) throws Exception {
        PairingGuidanceActivity guidance = guidanceByTaps(device, equipmentId);
        android.widget.Button next = guidance.findViewById(R.id.BTN_NEXT);
        assertTrue("the guidance shows its next button", next != null && next.isShown());
        next.performClick();
        leave();
        // the user puts the device into pairing mode: the pairing screen registers it, the sync screen follows
        device.pairingMode = true;
        device.advertise();
        return pairingThenSync();
    }

    /** The pairing guidance of a model (equipment id) reached from the first run's device question by taps. */
    protected PairingGuidanceActivity guidanceByTaps(SigDeviceStandIn device, int equipmentId) throws Exception {
        PairingGuidanceActivity guidance = open(confirmByTaps(device, equipmentId), PairingGuidanceActivity.class);
        FreshProcess.settle();
        return guidance;
    }

    /**
     * A scale's body data, from the screen its confirmation opens (given), by taps: the birthday, picked,
     * the gender (female) and the height, a mistake first, out of range, refused, then 164 cm. Returns the
     * pairing guidance that follows.
     */
    protected PairingGuidanceActivity bodyDataThenGuidance(Intent confirmed) throws Exception {
        InputMainActivity input = open(confirmed, InputMainActivity.class);
        settleUntilShown(input, R.id.HeaderText);
        readsDown(input, R.id.HeaderText, R.id.enterBirthday, R.id.information_input_next); // title, date, Next
        input.findViewById(R.id.enterBirthday).performClick();
        CustomDatePickerDialog picker = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(1979, 8, 3);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        input.findViewById(R.id.information_input_next).performClick();
        FreshProcess.settle();
        readsDown(input, R.id.title_textView, R.id.first_user_layout, R.id.second_user_layout, R.id.InputNextButton);
        // its Skip, in the bar, reads on the bar's colour (the theme's primary)
        android.widget.TextView skip = input.findViewById(R.id.title);
        android.util.TypedValue bar = new android.util.TypedValue();
        input.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, bar, true);
        assertTrue(skip.isShown() && androidx.core.graphics.ColorUtils.calculateContrast(skip.getCurrentTextColor(), bar.data) >= 3);
        input.findViewById(R.id.first_user_layout).performClick();
        input.findViewById(R.id.InputNextButton).performClick();
        FreshProcess.settle();
        android.widget.TextView header = input.findViewById(R.id.input_layout_title);
        assertTrue(header.isShown() && header.getHeight() > 0);
        assertEquals(app.getString(R.string.input_height_activity_07f8), header.getText().toString()); // the step's header names it
        // it reads title, field, Next
        android.view.View field = input.findViewById(R.id.edittext_height), next = input.findViewById(R.id.input_button_next);
        assertTrue(header.getBottom() <= field.getTop() && field.getBottom() <= next.getTop());
        ((EditText) input.findViewById(R.id.edittext_height)).setText("300");
        input.findViewById(R.id.input_button_next).performClick();
        FreshProcess.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) input.findViewById(R.id.edittext_height)).setText("164");
        input.findViewById(R.id.input_button_next).performClick();
        leave();
        PairingGuidanceActivity guidance = open(FreshProcess.nextStarted(app, 50), PairingGuidanceActivity.class);
        FreshProcess.settle();
        return guidance;
    }

    /** Waits, as settleUntil does, until the screen shows the view of that id with a size (a step the app shows when ready). */
    protected static void settleUntilShown(Activity screen, int id) throws InterruptedException {
        FreshProcess.settleUntil(() -> screen.findViewById(id) != null && screen.findViewById(id).isShown() && screen.findViewById(id).getHeight() > 0);
    }

    /** The views, each shown, stand one below the other on the screen in the order given. */
    protected static void readsDown(Activity screen, int... ids) {
        int bottom = Integer.MIN_VALUE;
        for (int id : ids) {
            android.view.View view = screen.findViewById(id);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            assertTrue(screen.getResources().getResourceEntryName(id), view.isShown() && view.getHeight() > 0 && at[1] >= bottom);
            bottom = at[1] + view.getHeight();
        }
    }

    /** What the confirmation's OK of a model (equipment id) starts, from the first run's device question by taps. */
    protected Intent confirmByTaps(SigDeviceStandIn device, int equipmentId) throws Exception {
        device.category(equipmentId >> 8, equipmentId);
        controller().initializeOgscManagerLibrary(null);
        next("completeInitialize");
        settle();
        SelectDeviceActivity list = DeviceRegistrationWalkTest.walkToModelList(app);
        android.widget.ListAdapter models = ((android.widget.ListView) list.findViewById(R.id.modelList)).getAdapter();
        int row = -1;
        for (int i = 0; i < models.getCount(); i++) {
            Object model = models.getItem(i);
            if (model != null && ((jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.SelectDeviceItem) model).deviceId == equipmentId) {
                row = i;
            }
        }
        return DeviceRegistrationWalkTest.confirm(app, list, row);
    }

    /** The monitor the walk pairs. */
    protected BloodPressureMonitorStandIn monitor;

    /** The monitor (two readings) paired from the first run's device question by taps, on to its body data's height step. */
    protected InputMainActivity heightStep() throws Exception {
        monitor = new BloodPressureMonitorStandIn("00:5F:BF:12:34:61", "BP-1_005FBF123461", "BP-1", "SN0008");
        Calendar first = Calendar.getInstance();
        first.add(Calendar.HOUR_OF_DAY, -2);
        Calendar second = Calendar.getInstance();
        second.add(Calendar.HOUR_OF_DAY, -1);
        monitor.add(first, 128, 82, 66, 1).add(second, 121, 79, 70, 1);
        monitor.category(0, 0x0101); // the blood pressure category the device list gives BP-1
        // the splash screen initialises the device library at the app's start
        controller().initializeOgscManagerLibrary(null);
        next("completeInitialize");
        settle();

        Intent next = DeviceRegistrationWalkTest.walkToPairingGuidance(app);
        open(next, PairingGuidanceActivity.class);
        // the guidance scans for the model; the user then puts the monitor into pairing mode
        FreshProcess.settle();
        monitor.pairingMode = true;
        monitor.advertise();

        // paired: the body data (none for this model) and the pairing screen, which takes the
        // device's user and waits for the readings
        // the model's body data: its height; a mistake first, out of the model's range, is refused
        Intent bodyData = FreshProcess.nextStarted(app, 600);
        leave();
        InputMainActivity input = open(bodyData, InputMainActivity.class);
        settleUntilShown(input, R.id.input_layout_title); // the height step's header
        return input;
    }

    protected Intent pairToTheDashboard() throws Exception {
        InputMainActivity input = heightStep();
        EditText height = input.findViewById(R.id.edittext_height);
        android.widget.TextView header = input.findViewById(R.id.input_layout_title);
        assertTrue(header.isShown() && header.getHeight() > 0);
        assertEquals(app.getString(R.string.input_height_activity_07f8), header.getText().toString()); // the step's header names it
        android.widget.Spinner units = input.findViewById(R.id.input_unit_spinner_height);
        assertEquals("cm", units.getAdapter().getItem(0).toString());
        assertEquals("ft/in", units.getAdapter().getItem(1).toString());
        assertTrue(height.isShown() && !input.findViewById(R.id.edittext_height1).isShown()); // in cm one field, no inch field
        height.setText("300");
        input.findViewById(R.id.input_button_next).performClick();
        FreshProcess.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // the refusal names the limits of a height (the area's, 90 to 220 cm)
        String refusal = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.body)).getText().toString();
        assertTrue(refusal, refusal.contains("90.0") && refusal.contains("220.0"));
        ShadowDialog.getLatestDialog().dismiss();
        height.setText("176");
        input.findViewById(R.id.input_button_next).performClick();
        DeviceSyncActivity sync = pairingThenSync();
        assertEquals(Arrays.asList("128/82/66", "121/79/70"), stored());
        // and the height typed is kept in the user's body data
        assertEquals(176f, SettingManager.getInstance().getUserSetting(app).getHeightCm(), 0.01f);

        sync.findViewById(R.id.buttonDeviceSyncConfirm).performClick();
        Intent next = FreshProcess.nextStarted(app, 50);
        assertNotNull("the sync screen did not move on", next);
        return next;
    }
}
