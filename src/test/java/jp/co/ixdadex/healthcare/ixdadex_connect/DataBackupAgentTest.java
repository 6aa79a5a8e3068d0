/*
 * Checks that the backup agent names the measurement database and the two preference files the app
 * really writes. The test first writes a reading, a manual-input setting and a birth date through
 * the app's own managers, so each backup target exists on disk. It then creates the agent through
 * Robolectric and reads the private fields of its helpers by reflection. After each test,
 * FreshProcess.restart clears the listed singletons so the next test does not reuse this test's
 * context.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.backup.BackupHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;

import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalParseData;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;

/**
 * Android backup covers the files the app keeps its data in. The framework's file copying is
 * native and does nothing on the JVM, so the test checks what the agent hands to it: each backed-up
 * path is a file the app itself has written.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBackupAgentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    /**
     * Looks only at fields declared on the object's own class, because getDeclaredField does not
     * search superclasses. It throws NoSuchFieldException if the framework renames the field.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void backupNamesTheMeasurementDatabaseAndTheSettingFilesTheAppWrites() throws Exception {
        VitalParseData reading = new VitalParseData();
        reading.setUserNo(10000);
        reading.setEquipmentModel("0000000000000000");
        reading.setCategory(1);
        reading.setEquipmentType(1);
        reading.setStartNumber(20250301083000L);
        reading.setMeasureCount(128);
        ArrayList<VitalParseData> rows = new ArrayList<>();
        rows.add(reading);
        // The stored row makes sure the database file is on disk for the exists check further
        // down.
        assertEquals(0, VitalDataManager.getInstance(app).saveVitalDataList(rows));
        SettingManager.getInstance().updateManualInputDeviceMaker(app, 1);
        // The birth date entered on the body-data screen is kept in the value file.
        SettingManager.getInstance().saveBirthDate(app, "19800101");

        // create() runs the agent's onCreate, which registers its helpers on the dispatcher.
        DataBackupAgent agent = BackupAgentController.of(new DataBackupAgent()).create().get();
        @SuppressWarnings("unchecked")
        Map<String, BackupHelper> helpers = (Map<String, BackupHelper>) field(agent.getDispatcher(), "mHelpers");

        FileBackupHelper vital = (FileBackupHelper) helpers.get("OGSC_VITAL.db");
        File filesDir = (File) field(vital, "mFilesDir");
        String[] files = (String[]) field(vital, "mFiles");
        assertEquals(1, files.length);
        // Comparing canonical files resolves any ".." segments in the name that the helper keeps
        // relative to its files directory.
        assertEquals(app.getDatabasePath("OGSC_VITAL.db").getCanonicalFile(), new File(filesDir, files[0]).getCanonicalFile());
        assertTrue(new File(filesDir, files[0]).exists());

        // Each preference file name is matched with a check that the app wrote a key to that file.
        List<String> prefs = Arrays.asList((String[]) field((SharedPreferencesBackupHelper) helpers.get("prefs"), "mPrefGroups"));
        assertTrue(prefs.toString(), prefs.contains("app_manage_setting"));
        assertTrue(app.getSharedPreferences("app_manage_setting", 0).contains("key_manual_input_device_maker"));
        assertTrue(prefs.toString(), prefs.contains("setting_values"));
        assertTrue(app.getSharedPreferences("setting_values", 0).contains("birthDate"));
    }
}
