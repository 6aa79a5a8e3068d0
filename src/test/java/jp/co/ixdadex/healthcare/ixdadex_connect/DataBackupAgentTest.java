package jp.co.ixdadex.healthcare.ixdadex_connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataOutputFactory;

/** Job 41: Android backup takes the measurement databases and the setting files. */
@RunWith(RobolectricTestRunner.class)
public class DataBackupAgentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FreshProcess.restart();
    }

    @Test
    public void backupHoldsTheDatabasesAndSettingsThatExist() throws Exception {
        File databases = app.getDatabasePath("OGSC_VITAL.db").getParentFile();
        databases.mkdirs();
        for (String name : new String[]{"OGSC_VITAL.db", "OGSC_INFO.db"}) {
            try (FileOutputStream out = new FileOutputStream(new File(databases, name))) {
                out.write(("content of " + name).getBytes("UTF-8"));
            }
        }
        app.getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit().putInt("key_gender", 1).commit();

        DataBackupAgent agent = BackupAgentController.of(new DataBackupAgent()).create().get();
        BackupDataOutput data = BackupDataOutputFactory.newInstance();
        File state = new File(app.getCacheDir(), "backup.state");
        try (ParcelFileDescriptor newState = ParcelFileDescriptor.open(state,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE)) {
            agent.onBackup(null, data, newState);
        }

        Set<String> keys = new HashSet<>();
        for (BackupDataEntity entity : shadowOf(data).getEntities()) {
            keys.add(entity.key());
        }
        assertTrue(keys.toString(), keys.contains("OGSC_VITAL.db:../databases/OGSC_VITAL.db"));
        assertTrue(keys.toString(), keys.contains("OGSC_INFO.db:../databases/OGSC_INFO.db"));
        assertTrue(keys.toString(), keys.contains("prefs:user_setting"));
        // No journal database was written, so there is nothing to back up under its key.
        assertFalse(keys.toString(), keys.contains("OGSC_JOURNAL.db:../databases/OGSC_JOURNAL.db"));
    }
}
