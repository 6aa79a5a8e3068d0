/*
 * Tests manual blood-pressure entry under Robolectric. setUp fixes the wall clock, makes
 * WorkManager run work on the enqueuing thread and starts the app from the shipped config.
 * enterAndSave opens the entry screen directly, types systolic, diastolic and pulse into adapter
 * rows 2 to 4 and taps save, while openFromDashboard reaches the same screen through the
 * dashboard's + button. Stored readings are queried back through VitalDataManager, and each
 * refusal test checks that an alert dialog appears, the screen stays open and nothing is stored.
 * tearDown waits for app threads before restarting the process.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

/** A blood pressure reading typed on the manual entry screen is stored as three rows. */
@RunWith(RobolectricTestRunner.class)
public class ManualInputActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FreshProcess.wallClock();
        // Robolectric runs no providers, so androidx.startup does not start WorkManager; MainController enqueues work.
        if (!WorkManager.isInitialized()) {
            // Runnable::run makes enqueued work run synchronously on the thread that enqueues it.
            // The isInitialized guard matters because WorkManager can only be initialised once per
            // JVM.
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        ShippedConfig.startedApp(app);
    }

    @After
    public void tearDown() throws InterruptedException {
        FreshProcess.awaitAppThreads(); // the next test's process starts in this JVM: this one's threads end first
        FreshProcess.restart();
    }

    /** Opens the screen with the maker already chosen (mode 1), types the three values and taps save. */
    private ManualInputActivity enterAndSave(String sys, String dia, String pulse) {
        SettingManager.getInstance().updateManualInputDeviceMaker(app, 1);
        ManualInputActivity activity = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_manual_input_list);
        ListAdapter adapter = list.getAdapter();
        String[] values = {sys, dia, pulse};
        for (int i = 0; i < values.length; i++) {
            // Two rows come before the values, and row 0 is the date row, so value i sits in
            // adapter row i + 2: systolic in row 2, diastolic in row 3 and pulse in row 4.
            EditText field = adapter.getView(i + 2, null, list).findViewById(R.id.manual_input_list_edit_label);
            field.setText(values[i]);
        }
        Button save = activity.findViewById(R.id.btn_save);
        assertTrue("save is enabled once all three values are filled", save.isEnabled());
        FreshProcess.wallClock(); // at or past the real time the screen's calendar took (a future time is refused)
        save.performClick();
        // Idling the main looper lets the save's dialog or finish take effect before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Stored value per index id (1 systolic, 2 diastolic, 3 pulse). */
    private Map<Integer, Long> storedValues() {
        // A later row with the same index id overwrites an earlier one, so this map only suits
        // tests that store at most one reading.
        Map<Integer, Long> values = new HashMap<>();
        for (VitalData data : storedReadings()) {
            values.put(data.getIndexId(), data.getMeasurement());
        }
        return values;
    }

    private java.util.List<VitalData> storedReadings() {
        // The query's single device has equipment id -1, no serial, user id -1 and index ids 1, 2
        // and 3, the same condition MeasuredDataEditActivityTest builds.
        Condition condition = new Condition(1);
        DeviceInfo device = new DeviceInfo();
        device.setEquipmentId(-1);
        device.setSerialId(null);
        device.setUserId(-1);
        device.setIndexList(new int[]{1, 2, 3});
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        condition.setDeviceList(devices);
        return VitalDataManager.getInstance(app).getVitalDataList(condition);
    }

    /**
     * The dashboard's + button: with manual entry the only input type (the region offers it, no other input device
     * is registered), the button starts the manual entry screen itself.
     */
    private ManualInputActivity openFromDashboard() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup().get();
        FreshProcess.settle();
        // Starts recorded during dashboard setup are cleared, so the next started intent is the
        // one the + button causes.
        shadowOf(app).clearNextStartedActivities();
        dashboard.findViewById(R.id.main_fab_button).performClick();
        Intent started = FreshProcess.nextStarted(app, 20);
        assertEquals(ManualInputActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ManualInputActivity.class, started).setup().get();
    }

    /**
     * From the dashboard: the maker asked first ("other"), the date row's dialog (drawn, its Cancel and OK
     * readable) set to yesterday, then a typed reading is stored on that day and the screen closes.
     */
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the dialog drawn
    @Test
    public void readingTypedAfterThePlusButtonIsStoredAndTheMakerKept() throws Exception {
        ManualInputActivity activity = openFromDashboard();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_manual_input_list);
        android.view.View dateRow = list.getChildAt(0);
        // getChildAt(0) returns a child only once the list has laid out its rows, and the click
        // below targets that drawn child.
        assertTrue(dateRow.isShown() && dateRow.getHeight() > 0);
        list.performItemClick(dateRow, 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        CustomDatePickerDialog date = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.assertDrawnApart(date.getWindow().getDecorView(), new java.io.File("target/manual-input-date.png"));
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Yesterday is picked because a future time is refused, and today could not show that the
        // picked day was the one stored.
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        date.getDatePicker().updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.touch(date.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        String[] values = {"128", "82", "64"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) list.getAdapter().getView(i + 2, null, list).findViewById(R.id.manual_input_list_edit_label)).setText(values[i]);
        }
        // The clock is refreshed again just before save, as in enterAndSave.
        FreshProcess.wallClock();
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Any alert dialog's message goes into the failure text, so a refused save shows why.
        assertTrue("dialog: " + (ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), activity.isFinishing());
        Map<Integer, Long> stored = storedValues();
        assertEquals(stored.toString(), Long.valueOf(128), stored.get(1));
        assertEquals(Long.valueOf(82), stored.get(2));
        assertEquals(Long.valueOf(64), stored.get(3));
        java.util.Calendar storedDay = java.util.Calendar.getInstance();
        storedDay.setTimeInMillis(storedReadings().get(0).getStartDate());
        // Compares the day of year of the picked day with that of the stored start date, both in
        // the default time zone.
        assertEquals(day.get(java.util.Calendar.DAY_OF_YEAR), storedDay.get(java.util.Calendar.DAY_OF_YEAR));
        // The process is restarted before the mode is read, so the value comes from a fresh start.
        FreshProcess.restart();
        assertEquals(2, SettingManager.getInstance().getAppManageSetting(app).getMode());
    }

    @Test
    public void systolicNotAboveDiastolicIsRefused() {
        // Equal systolic and diastolic (80 and 80) is refused, so systolic must be strictly
        // greater.
        ManualInputActivity activity = enterAndSave("80", "80", "64");

        assertFalse(activity.isFinishing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(storedValues().isEmpty());
    }

    @Test
    public void valueOutsideTheRangeIsRefused() {
        // Pulse is accepted from 40 to 180 only.
        ManualInputActivity activity = enterAndSave("128", "82", "181");

        assertFalse(activity.isFinishing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(storedValues().isEmpty());
    }
}
