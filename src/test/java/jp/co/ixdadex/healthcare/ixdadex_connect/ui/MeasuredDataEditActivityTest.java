/*
 * Tests moving a stored blood-pressure reading on MeasuredDataEditActivity. setUp installs the
 * shipped config, restarts the process, starts the controller, stores the registered time zone for
 * the equipment, and saves one reading of three rows (128, 82, 64) dated yesterday at 10:30.
 * record builds the IndexDataInfo the edit screen receives for that reading. stored reads every
 * reading back grouped by local start minute and collects each minute's time zone into zones. The
 * tests change the time or date in the picker the screen opens with, press the action-bar button
 * and check where the values ended up.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.IndexDataInfo;

/** A stored blood pressure reading moved to another time (reached from the dashboard, its refusal and delete: MeasuredDataListActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class MeasuredDataEditActivityTest {

    /** The shipped config's blood pressure monitor (0x0101). */
    private static final int EQUIPMENT = 257;
    private static final String SERIAL = "SERIAL01";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The local start time as a yyyyMMddHHmmss number, ending in 103000 for 10:30:00.
     */
    private long takenLocal;
    /**
     * The same instant as epoch milliseconds.
     */
    private long takenUtc;
    /**
     * Filled only as a side effect of stored(), keeping the zone of the last row seen per minute,
     * so stored() must run before this map is read.
     */
    private final Map<Long, String> zones = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Robolectric runs no providers, so androidx.startup does not start WorkManager; MainController enqueues work.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        }
        FreshProcess.wallClock();
        ShippedConfig.install(app, 1, true);
        FreshProcess.restart();
        // The splash screen starts the controller before any list or edit screen opens.
        ShippedConfig.initializeController(app);
        // Registering BP-1 stores the phone's time zone (RegistDeviceConfirmActivity), which an edit stamps on the reading.
        BaseActivity.saveTimeZoneAndInDaylightTime(EQUIPMENT);
        // Idles the main looper twenty times with 50 ms sleeps, giving the controller's background
        // work about one second (20 × 50 ms) to post back and finish.
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Calendar taken = Calendar.getInstance();
        taken.add(Calendar.DAY_OF_MONTH, -1);
        // Seconds and milliseconds are zeroed so that takenLocal / 100 gives an exact minute key
        // for stored().
        taken.set(Calendar.HOUR_OF_DAY, 10);
        taken.set(Calendar.MINUTE, 30);
        taken.set(Calendar.SECOND, 0);
        taken.set(Calendar.MILLISECOND, 0);
        takenUtc = taken.getTimeInMillis();
        takenLocal = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(taken.getTime()));
        long[] values = {128, 82, 64};
        ArrayList<VitalParseData> rows = new ArrayList<>();
        // The three rows form one reading, and type i + 1 becomes the index id the assertions
        // read: 1 gives 128, 2 gives 82 and 3 gives 64.
        for (int i = 0; i < 3; i++) {
            VitalParseData d = new VitalParseData();
            d.setUserNo(EQUIPMENT);
            d.setEquipmentModel(SERIAL);
            d.setCategory(1);
            d.setEquipmentType(i + 1);
            d.setStartNumber(takenLocal);
            d.setEndNumber(takenLocal);
            d.setStartDateTime(takenUtc);
            d.setEndDateTime(takenUtc);
            d.setMeasureDateTime(takenUtc);
            d.setUpdateTime(takenUtc);
            d.setMeasureCount(values[i]);
            d.setTimeDiv(i == 2 ? 61600 : 20496);
            d.setTimeZone(taken.getTimeZone().getID());
            d.setNote("BP-1");
            rows.add(d);
        }
        // The edit tests depend on this reading being in the store, and a return of 0 is what the
        // test takes as a successful save.
        assertEquals(0, VitalDataManager.getInstance(app).saveVitalDataList(rows));
    }

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /** Stored values by index id, keyed by local start time (minutes precision). */
    private Map<Long, Map<Integer, Long>> stored() {
        Condition condition = new Condition(1);
        DeviceInfo device = new DeviceInfo();
        device.setEquipmentId(-1);
        device.setSerialId(null);
        device.setUserId(-1);
        device.setIndexList(new int[]{1, 2, 3});
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        condition.setDeviceList(devices);
        Map<Long, Map<Integer, Long>> byTime = new HashMap<>();
        for (VitalData data : VitalDataManager.getInstance(app).getVitalDataList(condition)) {
            // Dropping the last two digits turns yyyyMMddHHmmss into yyyyMMddHHmm, so a value
            // ending in 103000 becomes one ending in 1030.
            long minute = data.getStartDateLocal() / 100;
            byTime.computeIfAbsent(minute, k -> new HashMap<>()).put(data.getIndexId(), data.getMeasurement());
            zones.put(minute, data.getTimeZone());
        }
        return byTime;
    }

    private IndexDataInfo record() {
        IndexDataInfo info = new IndexDataInfo();
        // The fields carry the reading as the edit screen reads it: count holds the equipment id,
        // name the serial, label the time zone id, timeFirst the UTC start and timeFrom the local
        // start.
        info.setCount(EQUIPMENT);
        info.setName(SERIAL);
        info.setLevel(1);
        info.setDataFlag(0);
        info.setLabel(Calendar.getInstance().getTimeZone().getID());
        info.setTimeFirst(takenUtc);
        info.setTimeFrom(takenLocal);
        info.setLongValues(new long[]{128, 82, 64});
        // The undated test changes the index to 1 and blanks the label, so these two fields decide
        // which case the screen shows.
        info.setIndex(0);
        return info;
    }

    @Test
    public void newTimeMovesTheWholeReading() {
        // With this record and position 1 the screen opens on a time picker, while the undated
        // test passes position 0 and gets a date picker.
        Intent intent = new Intent(app, MeasuredDataEditActivity.class)
                .putExtra("measured_info", record())
                .putExtra("position", 1);
        MeasuredDataEditActivity activity = Robolectric.buildActivity(MeasuredDataEditActivity.class, intent).setup().get();

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the time picker opens at once", picker);
        TimePicker time = picker.findViewById(R.id.timePicker);
        time.setHour(9);
        time.setMinute(15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The action-bar button saves the edit, after which the screen finishes with RESULT_OK.
        activity.customActionBarButtonClickEvent();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("dialog: " + (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()), activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Map<Long, Map<Integer, Long>> byTime = stored();
        // No key at the old minute shows that the reading was moved, not copied.
        assertFalse("old time still listed", byTime.containsKey(takenLocal / 100));
        // The new key keeps the date and replaces the time: dividing by 1000000 drops HHmmss,
        // multiplying by 10000 makes room for HHmm, and adding 915 sets 09:15, so a value ending
        // in 103000 gives one ending in 0915.
        Map<Integer, Long> moved = byTime.get(takenLocal / 1000000 * 10000 + 915);
        assertNotNull(byTime.toString(), moved);
        assertEquals(Long.valueOf(128), moved.get(1));
        assertEquals(Long.valueOf(82), moved.get(2));
        assertEquals(Long.valueOf(64), moved.get(3));
    }

    /** An undated reading given the date two days back (and its confirm dialog's OK) takes the time zone that registering stored. */
    @Test
    public void undatedReadingGivenADateKeepsTheStoredTimeZone() {
        IndexDataInfo undated = record();
        // Index 1 and an empty label mark the reading as undated, and the screen then opens a date
        // picker.
        undated.setIndex(1);
        undated.setLabel("");
        Intent intent = new Intent(app, MeasuredDataEditActivity.class)
                .putExtra("measured_info", undated)
                .putExtra("position", 0);
        MeasuredDataEditActivity activity = Robolectric.buildActivity(MeasuredDataEditActivity.class, intent).setup().get();
        CustomDatePickerDialog picker = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Two days back keeps the new date in the past and different from the stored yesterday.
        day.add(Calendar.DAY_OF_MONTH, -2);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.customActionBarButtonClickEvent();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Save raises a second dialog asking for confirmation, which must be a new dialog that is
        // showing, not the picker.
        assertTrue(confirm != picker && confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse("old time still listed", stored().containsKey(takenLocal / 100));
        // Every stored row carries the phone's current zone id, the one
        // saveTimeZoneAndInDaylightTime stored in setUp, so the set collapses to that single
        // value.
        assertEquals(java.util.Collections.singleton(Calendar.getInstance().getTimeZone().getID()), new java.util.HashSet<>(zones.values()));
    }
}
