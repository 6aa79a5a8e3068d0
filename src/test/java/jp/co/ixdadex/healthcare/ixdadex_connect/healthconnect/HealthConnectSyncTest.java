package jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.health.connect.aidl.IHealthConnectService;
import android.health.connect.datatypes.BloodPressureRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.Record;
import android.health.connect.datatypes.StepsRecord;
import android.os.Looper;
import android.os.OutcomeReceiver;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

import jp.co.ixdadex.healthcare.ixdadex_connect.FreshProcess;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ShippedConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.Condition;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.VitalData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.HealthConnectJournalDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.JournalForHealthConnectData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AllDataWritingForHealthConnectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CloudAccountScreensTest;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CompleteCooperateHealthConnectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppSwitchForHealthConnectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CustomDatePickerDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter.DrawerMenuItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ManualInputActivity;
import standin.HealthConnectStandIn;

/** Stored readings go to the Health Connect host; steps come back from it. */
// Run in name order: a test run after the stopped-host one found the journal manager held up by it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class HealthConnectSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The host's answer comes back before its call returns (on a device, a slow IPC): the client's suspend calls then
     * end without suspending and return their result instead of resuming the app's continuation.
     */
    private final HealthConnectStandIn host = new HealthConnectStandIn() {
        @Override
        public void insertRecords(android.content.AttributionSource source, android.health.connect.aidl.RecordsParcel parcel,
                                  android.health.connect.aidl.IInsertRecordsResponseCallback callback) throws android.os.RemoteException {
            super.insertRecords(source, parcel, callback);
            answered();
        }

        @Override
        public void aggregateRecords(android.content.AttributionSource source, android.health.connect.aidl.AggregateDataRequestParcel request,
                                     android.health.connect.aidl.IAggregateRecordsResponseCallback callback) throws android.os.RemoteException {
            super.aggregateRecords(source, request, callback);
            answered();
        }

        private void answered() throws android.os.RemoteException {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new android.os.RemoteException(e.toString());
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        FreshProcess.wallClock();
        ShippedConfig.newProcess(app);
        // Workers on threads of their own, as on a device: a worker that hangs leaves the test's waits to fail.
        Configuration now = new Configuration.Builder().setExecutor(java.util.concurrent.Executors.newCachedThreadPool())
                .setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, now, new WorkManagerTaskExecutor(now.getTaskExecutor()), true));
        ShippedConfig.install(app, 1, true);
        // The regional config's Health Connect write ranges (regionCommonInfo.xml, rangeForGoogleHelthConnect/ghcIndex).
        try (SQLiteDatabase config = SQLiteDatabase.openDatabase(app.getDatabasePath("OGSC_CONFIG.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            ContentValues range = new ContentValues();
            range.put("INDEX_ID", 1);
            range.put("WRITE_MIN", 20);
            range.put("WRITE_MAX", 200);
            config.insert("REGIONCOMMON_RANGE_FOR_GOOGLE_HEALTH_CONNECT", null, range);
        }
        ConfigManager.getInstance().clearConfigMemory();
        // The splash screen starts the controller before any other screen opens.
        ShippedConfig.initializeController(app);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ShadowServiceManager.addBinderService(HealthConnectStandIn.SERVICE, IHealthConnectService.class, host);
    }

    @After
    public void tearDown() throws Exception {
        FreshProcess.awaitAppThreads(); // the next test's process starts in this JVM: this one's threads end first
        FreshProcess.restart();
        // The Health Connect singletons keep the last test's client and journal database.
        for (Class<?> type : new Class<?>[] {HealthConnectManager.class, HealthConnectJournalDataManager.class,
                HealthConnectJournalDatabaseManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The user allows these in Health Connect's permission screen: the package's requested permissions read as granted. */
    public static void grant(Application app, String... permissions) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.requestedPermissionsFlags == null) {
            info.requestedPermissionsFlags = new int[info.requestedPermissions.length];
        }
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (Arrays.asList(permissions).contains(info.requestedPermissions[i])) {
                info.requestedPermissionsFlags[i] |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }
    }

    /** A blood pressure reading typed on the manual entry screen; returns its stored systolic row. */
    private VitalData enterReading(String sys, String dia, String pulse) {
        return enterReading(sys, dia, pulse, false);
    }

    /**
     * The same, dated the day before on the screen's date row when asked: a manual reading's key is its minute, so two
     * readings typed in one minute are one reading to the app and to Health Connect.
     */
    private VitalData enterReading(String sys, String dia, String pulse, boolean dayBefore) {
        SettingManager.getInstance().updateManualInputDeviceMaker(app, 1);
        ManualInputActivity activity = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_manual_input_list);
        ListAdapter adapter = list.getAdapter();
        if (dayBefore) {
            list.performItemClick(adapter.getView(0, null, list), 0, adapter.getItemId(0));
            CustomDatePickerDialog picker = (CustomDatePickerDialog) ShadowDialog.getLatestDialog();
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.add(java.util.Calendar.DAY_OF_MONTH, -1);
            picker.getDatePicker().updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
                    day.get(java.util.Calendar.DAY_OF_MONTH));
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the dialog hands its button's tap on through the main looper
        }
        String[] values = {sys, dia, pulse};
        for (int i = 0; i < values.length; i++) {
            ((EditText) adapter.getView(i + 2, null, list).findViewById(R.id.manual_input_list_edit_label)).setText(values[i]);
        }
        FreshProcess.wallClock(); // at or past the real time the screen's calendar took (a future time is refused)
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Condition condition = new Condition(1);
        DeviceInfo device = new DeviceInfo();
        device.setEquipmentId(-1);
        device.setUserId(-1);
        device.setIndexList(new int[]{1});
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        condition.setDeviceList(devices);
        return VitalDataManager.getInstance(app).getVitalDataList(condition).get(0);
    }

    /** The Health Connect journal holds the reading as not yet written (journal condition 0). */
    private void journalHolds(VitalData reading) {
        JournalForHealthConnectData entry = new JournalForHealthConnectData();
        entry.setDeviceId(reading.getEquipmentId());
        entry.setDeviceSerialId(reading.getSerialId());
        entry.setDeviceUserId(reading.getUserId());
        entry.setStartDateUtc(reading.getStartDate());
        entry.setSequenceNumber(reading.getSeqNum());
        entry.setIndexId(1);
        entry.setBundleId("com.google.android.apps.healthdata");
        entry.setTimezoneId(reading.getTimezoneId());
        entry.setUpdateDateUtc(System.currentTimeMillis());
        assertEquals(0, HealthConnectJournalDatabaseManager.getInstance(app).saveJournalData(
                new ArrayList<>(Collections.singletonList(entry)), 0));
    }

    /** Waits (at most as settleUntil does) for the work under this tag to end (the write and read workers wait on the host's answers). */
    private WorkInfo finished(String tag) throws Exception {
        FreshProcess.settleUntil(() -> {
            try {
                List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
                return !infos.isEmpty() && infos.get(0).getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get().get(0);
    }

    private List<JournalForHealthConnectData> pending() {
        return HealthConnectJournalDataManager.getInstance(app).getJournalDataByIndex(-1, 0, 1000, false);
    }

    /**
     * From the Others tab: app settings, Health Connect, connect; the user first denies Health Connect's
     * permissions (nothing is linked), then allows them; the linked screen writes the reading stored before, and a
     * reading typed after linking is written at once.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the writing screen's loading animation is an animated GIF
    @Test(timeout = 2 * FreshProcess.WAIT_MS)
    public void linkedFromTheOthersTabStoredAndNewReadingsReachHealthConnect() throws Exception {
        enterReading("128", "82", "64", true);
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.AUTO_TIME, "1"); // as on a device
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        FreshProcess.settle();
        CloudAccountScreensTest.agreeOnTheHomeTab(app, dashboard);
        CloudAccountScreensTest.tapOthersRow(app, dashboard, DrawerMenuItems.APPSETTING);
        ListView settings = dashboard.findViewById(R.id.app_setting_list);
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            TextView title = settings.getAdapter().getView(i, null, settings).findViewById(R.id.app_settings_title);
            if (title != null && app.getString(R.string.FEME03020_LINK_HEALTH_CONNECT).equals(title.getText().toString())) {
                settings.performItemClick(title, i, settings.getAdapter().getItemId(i));
            }
        }
        CooperateAppSwitchForHealthConnectActivity link = Robolectric.buildActivity(CooperateAppSwitchForHealthConnectActivity.class,
                FreshProcess.nextStarted(app, 50)).setup().get();
        FreshProcess.settle();
        TextView status = link.findViewById(R.id.connect_status_txt);
        assertEquals(app.getString(R.string.common__button_connect), status.getText().toString());

        String[] asked = null;
        for (boolean allowed : new boolean[] {false, true}) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the area takes taps again after one
            jp.co.ixdadex.healthcare.ixdadex_connect.AppStart.touch(status); // a tap on "Connect": Health Connect's permission screen opens
            assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
            Intent screen = shadowOf(link).getNextStartedActivityForResult().intent;
            asked = screen.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (allowed) {
                grant(app, asked);
            }
            int[] answers = new int[asked.length];
            Arrays.fill(answers, allowed ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
            shadowOf(link).receiveResult(screen, android.app.Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answers));
            FreshProcess.settle();
            if (!allowed) { // denied: the screen stays unlinked
                assertEquals(app.getString(R.string.common__button_connect), status.getText().toString());
                assertNull(shadowOf(app).getNextStartedActivity());
            }
        }
        assertTrue(Arrays.asList(asked).contains("android.permission.health.WRITE_BLOOD_PRESSURE"));
        CompleteCooperateHealthConnectActivity done = Robolectric.buildActivity(CompleteCooperateHealthConnectActivity.class,
                FreshProcess.nextStarted(app, 50)).setup().get();
        TextView ok = done.findViewById(2131362154);
        assertEquals("OK", ok.getText().toString());
        assertTrue(ok.isShown() && ok.getHeight() > 0);
        ok.performClick();
        link = Robolectric.buildActivity(CooperateAppSwitchForHealthConnectActivity.class, FreshProcess.nextStarted(app, 50)).setup().get();
        FreshProcess.settle();
        assertTrue(link.findViewById(R.id.details_data_block).isShown());
        String disconnect = ((TextView) link.findViewById(R.id.connect_status_txt)).getText().toString();
        assertTrue(((TextView) link.findViewById(R.id.connect_status_txt_revoke)).getText().toString().contains("Tap " + disconnect + " "));

        link.findViewById(R.id.connect_button).performClick(); // write the stored readings: asked first
        ((android.app.AlertDialog) FreshProcess.shownDialog(R.id.body)).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AllDataWritingForHealthConnectActivity writing = Robolectric.buildActivity(AllDataWritingForHealthConnectActivity.class,
                FreshProcess.nextStarted(app, 50)).setup().get();
        assertEquals(WorkInfo.State.SUCCEEDED, finished("all_data_writing_worker_tag").getState());
        FreshProcess.settle();
        assertEquals(app.getString(R.string.obsl_google_health_connect_label_writing_all_data_progress_all, 100),
                ((TextView) writing.findViewById(R.id.percentText)).getText().toString());
        android.widget.ProgressBar bar = writing.findViewById(R.id.allDataProgressBar);
        assertTrue(!bar.isIndeterminate() && bar.getProgress() == bar.getMax() && bar.getWidth() > 0);
        assertEquals(Arrays.asList("128/82", "64 bpm"), written());

        enterReading("121", "79", "70"); // typed after linking: written at once
        assertEquals(WorkInfo.State.SUCCEEDED, finished("write_immediately_worker_tag").getState());
        assertEquals(Arrays.asList("121/79", "128/82", "64 bpm", "70 bpm"), written());
        assertTrue(pending().isEmpty());
    }

    /** The records Health Connect holds: blood pressures as systolic/diastolic, heart rates as their beats per minute. */
    private List<String> written() {
        List<String> out = new ArrayList<>();
        for (Record record : host.records()) {
            if (record instanceof BloodPressureRecord) {
                BloodPressureRecord bp = (BloodPressureRecord) record;
                out.add(Math.round(bp.getSystolic().getInMillimetersOfMercury()) + "/" + Math.round(bp.getDiastolic().getInMillimetersOfMercury()));
            } else {
                out.add(((android.health.connect.datatypes.HeartRateRecord) record).getSamples().get(0).getBeatsPerMinute() + " bpm");
            }
        }
        Collections.sort(out);
        return out;
    }

    /** The stored reading cannot be kept in the journal (the disk is full): the writing screen says so, and OK goes back to the link screen. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test(timeout = 2 * FreshProcess.WAIT_MS)
    public void journalThatCannotBeSavedIsReportedOnTheWritingScreen() throws Exception {
        enterReading("128", "82", "64");
        grant(app, "android.permission.health.WRITE_BLOOD_PRESSURE");
        java.util.HashMap<String, Boolean> share = new java.util.HashMap<>();
        share.put("com.google.android.apps.healthdata", true);
        SettingManager.getInstance().updateShareSettingList2(app, share);
        assertTrue(pending().isEmpty()); // opens the journal
        try (SQLiteDatabase journal = SQLiteDatabase.openDatabase(app.getDatabasePath("OGSC_HEALTH_CONNECT_JOURNAL.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            journal.execSQL("CREATE TRIGGER full BEFORE INSERT ON JOURNAL_DATA_FOR_HEALTH_CONNECT BEGIN SELECT RAISE(ABORT, 'database or disk is full'); END;");
        }

        Robolectric.buildActivity(AllDataWritingForHealthConnectActivity.class).setup();
        FreshProcess.shownDialog(R.id.body).findViewById(android.R.id.button1).performClick();

        assertEquals(CooperateAppSwitchForHealthConnectActivity.class.getName(),
                FreshProcess.nextStarted(app, 50).getComponent().getClassName());
    }

    @Test(timeout = FreshProcess.WAIT_MS)
    public void writeToAStoppedHostLeavesTheReadingPending() throws Exception {
        grant(app, "android.permission.health.WRITE_BLOOD_PRESSURE", "android.permission.health.READ_STEPS");
        journalHolds(enterReading("128", "82", "64"));
        host.stop();

        HealthConnectManager.getInstance(app).writeImmediatelyForGoogleHealthConnect(app);
        WorkInfo write = finished("write_immediately_worker_tag");

        assertTrue(host.records().isEmpty());
        assertEquals(1, pending().size());
        // The dead host's error is none of those insertData hands to onFail: the write ends failed, the reading waits.
        assertEquals(WorkInfo.State.FAILED, write.getState());
    }

    @Test(timeout = FreshProcess.WAIT_MS)
    public void stepsHeldByHealthConnectAreReadIntoTheApp() throws Exception {
        grant(app, "android.permission.health.WRITE_BLOOD_PRESSURE", "android.permission.health.READ_STEPS");
        // a walk today, ended by now, whatever the time of day, and walks at noon two and six days before
        Instant now = Instant.now();
        java.time.LocalDate date = java.time.LocalDate.now();
        Instant today = date.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant();
        Instant walked = now.minus(2, ChronoUnit.HOURS).isAfter(today) ? now.minus(2, ChronoUnit.HOURS) : today;
        Instant ended = walked.plus(30, ChronoUnit.MINUTES).isBefore(now) ? walked.plus(30, ChronoUnit.MINUTES) : now;
        List<Record> walks = new ArrayList<>();
        walks.add(new StepsRecord.Builder(new Metadata.Builder().build(), walked, ended, 1234).build());
        java.util.Map<java.time.LocalDate, Long> expected = new java.util.TreeMap<>();
        expected.put(date, 1234L);
        for (int daysBefore : new int[] {2, 6}) {
            Instant noon = date.minusDays(daysBefore).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant();
            walks.add(new StepsRecord.Builder(new Metadata.Builder().build(), noon, noon.plus(30, ChronoUnit.MINUTES), 1000 * daysBefore).build());
            expected.put(date.minusDays(daysBefore), 1000L * daysBefore);
        }
        app.getSystemService(android.health.connect.HealthConnectManager.class).insertRecords(walks,
                Runnable::run, new OutcomeReceiver<android.health.connect.InsertRecordsResponse, android.health.connect.HealthConnectException>() {
                    @Override
                    public void onResult(android.health.connect.InsertRecordsResponse response) {
                    }
                });
        while (host.records().isEmpty()) {
            Thread.sleep(10);
        }
        // The linking screen reads the granted permissions and records since when each is granted.
        Robolectric.buildActivity(CooperateAppSwitchForHealthConnectActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Data input = new Data.Builder().putBoolean("key_time_slicer", false).putBoolean("key_need_equipment_vital_data_flag", false).build();
        OneTimeWorkRequest read = new OneTimeWorkRequest.Builder(HealthConnectManager.SyncHealthConnectReadStepsWorker.class).setInputData(input)
                .addTag("read_immediately_worker_tag").build();
        HealthConnectManager.getInstance(app).readStepsImmediately(WorkManager.getInstance(app), read);
        finished("read_immediately_worker_tag");

        // every day of the read's window, oldest first (false, false reads only the newest day, as the home panel does)
        List<VitalData> stored = HealthConnectJournalDataManager.getInstance(app).getJournalDataByRange(513, 0L,
                System.currentTimeMillis() + 600_000L, true, true);
        java.util.Map<java.time.LocalDate, Long> days = new java.util.TreeMap<>();
        for (VitalData day : stored) {
            if (day.getMeasurement() != 0) { // the window's days without steps are held as 0
                days.merge(Instant.ofEpochMilli(day.getStartDate()).atZone(java.time.ZoneId.systemDefault()).toLocalDate(),
                        (long) day.getMeasurement(), Long::sum);
            }
        }
        assertEquals(expected, days);
    }
}
