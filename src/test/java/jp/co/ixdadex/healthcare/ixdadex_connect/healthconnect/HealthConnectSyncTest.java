package jp.co.ixdadex.healthcare.ixdadex_connect.healthconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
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
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.AllDataWritingForHealthConnectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.CooperateAppSwitchForHealthConnectActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ManualInputActivity;
import standin.HealthConnectStandIn;

/** Job 29: stored readings go to the Health Connect host; steps come back from it. */
// Run in name order: a test run after the stopped-host one found the journal manager held up by it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class HealthConnectSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final HealthConnectStandIn host = new HealthConnectStandIn();

    @Before
    public void setUp() throws Exception {
        FreshProcess.wallClock();
        ShippedConfig.newProcess(app);
        Configuration now = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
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
        grant("android.permission.health.WRITE_BLOOD_PRESSURE", "android.permission.health.READ_STEPS");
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
    private void grant(String... permissions) {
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
        SettingManager.getInstance().updateManualInputDeviceMaker(app, 1);
        ManualInputActivity activity = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_manual_input_list);
        ListAdapter adapter = list.getAdapter();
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

    /** Waits for the work under this tag to end (the write and read workers wait on the host's answers). */
    private WorkInfo finished(String tag) throws Exception {
        while (true) {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
            if (!infos.isEmpty() && infos.get(0).getState() != WorkInfo.State.RUNNING) {
                return infos.get(0);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private List<JournalForHealthConnectData> pending() {
        return HealthConnectJournalDataManager.getInstance(app).getJournalDataByIndex(-1, 0, 1000, false);
    }

    @Test(timeout = 60000)
    public void newReadingIsWrittenToHealthConnect() throws Exception {
        // The linking screen records Health Connect as a linked app once its permissions are granted.
        Utility.updateRegisterState(app, "com.google.android.apps.healthdata", true);
        enterReading("128", "82", "64");

        assertEquals(WorkInfo.State.SUCCEEDED, finished("write_immediately_worker_tag").getState());

        List<Record> records = host.records();
        assertEquals(records.toString(), 1, records.size());
        BloodPressureRecord bp = (BloodPressureRecord) records.get(0);
        assertEquals(128.0, bp.getSystolic().getInMillimetersOfMercury(), 0.01);
        assertEquals(82.0, bp.getDiastolic().getInMillimetersOfMercury(), 0.01);
        assertTrue(pending().isEmpty());
    }

    // The screen's loading animation is an animated GIF: only native graphics decode it as animated.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test(timeout = 60000)
    public void allStoredReadingsAreWrittenFromTheAllDataScreen() throws Exception {
        enterReading("128", "82", "64");
        // The linking screen records Health Connect as a linked app once its permissions are granted.
        Utility.updateRegisterState(app, "com.google.android.apps.healthdata", true);

        Robolectric.buildActivity(AllDataWritingForHealthConnectActivity.class).setup();
        assertEquals(WorkInfo.State.SUCCEEDED, finished("all_data_writing_worker_tag").getState());
        // The worker ends once it has handed the records over; the host keeps them when its answer comes back.
        while (host.records().isEmpty()) {
            Thread.sleep(20);
        }

        List<Record> records = host.records();
        assertEquals(records.toString(), 1, records.size());
        assertEquals(128.0, ((BloodPressureRecord) records.get(0)).getSystolic().getInMillimetersOfMercury(), 0.01);
    }

    @Test(timeout = 60000)
    public void writeToAStoppedHostLeavesTheReadingPending() throws Exception {
        journalHolds(enterReading("128", "82", "64"));
        host.stop();

        HealthConnectManager.getInstance(app).writeImmediatelyForGoogleHealthConnect(app);
        WorkInfo write = finished("write_immediately_worker_tag");

        assertTrue(host.records().isEmpty());
        assertEquals(1, pending().size());
        // The dead host's error is none of those insertData hands to onFail: the write ends failed, the reading waits.
        assertEquals(WorkInfo.State.FAILED, write.getState());
    }

    @Test(timeout = 60000)
    public void stepsHeldByHealthConnectAreReadIntoTheApp() throws Exception {
        // a walk today, ended by now, whatever the time of day
        Instant now = Instant.now();
        Instant today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant();
        Instant walked = now.minus(2, ChronoUnit.HOURS).isAfter(today) ? now.minus(2, ChronoUnit.HOURS) : today;
        Instant ended = walked.plus(30, ChronoUnit.MINUTES).isBefore(now) ? walked.plus(30, ChronoUnit.MINUTES) : now;
        StepsRecord steps = new StepsRecord.Builder(new Metadata.Builder().build(), walked, ended, 1234).build();
        app.getSystemService(android.health.connect.HealthConnectManager.class).insertRecords(Collections.singletonList(steps),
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

        List<VitalData> stored = HealthConnectJournalDataManager.getInstance(app).getJournalDataByRange(513, 0L,
                System.currentTimeMillis() + 600_000L, false, false);
        long total = 0;
        for (VitalData day : stored) {
            total += day.getMeasurement();
        }
        assertEquals(stored.toString(), 1234, total);
    }
}
