/*
 * Registers the app's three database files and nine named shared-preference files with the Android
 * backup framework, and runs each backup and restore pass while holding a static lock. onCreate
 * must add the helpers before the framework calls onBackup or onRestore, because BackupAgentHelper
 * hands each pass to the helpers registered under their keys. The lock is public, so other code
 * can take the same monitor to keep out of a running pass.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * データバックアップ機能で使用するクラス<br>
 *  BackupAgentHelperのサブクラス<br>
 *
 */
public class DataBackupAgent extends BackupAgentHelper {

    /** ログ管理用タグ */
    private static final String logTag = DebugLog.getTag(DataBackupAgent.class);
    /** backup/restoreを排他制御するためのロックオブジェクト */
    public static final Object[] lock = new Object[0];

    @Override
    public void onCreate() {
        super.onCreate();
        // FileBackupHelper resolves paths against the app's files directory, so ../databases
        // reaches the sibling databases directory. The first argument is the key the data is
        // stored under, and restore matches data to helpers by that key, so renaming a key leaves
        // earlier backups unmatched.
        addHelper("OGSC_VITAL.db",
                        new FileBackupHelper(this, "../databases/OGSC_VITAL.db"));
        addHelper("OGSC_INFO.db",
                        new FileBackupHelper(this, "../databases/OGSC_INFO.db"));
        addHelper("OGSC_JOURNAL.db",
                        new FileBackupHelper(this, "../databases/OGSC_JOURNAL.db"));
        // One helper covers all nine names, and each name is a whole SharedPreferences file rather
        // than a key inside one.
        addHelper("prefs",
                        new SharedPreferencesBackupHelper(this,
                        "user_setting",
                        "app_setting",
                        "panel_setting",
                        "share_setting",
                        "app_manage_setting",
                        "cloud_setting",
                        "graph_setting",
                        "key_serialDate_ActivityTracker",
                        "setting_values"));
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState)
            throws IOException {
        // The lock is held for the entire pass, so any other holder of the same monitor waits
        // until copying is done.
        synchronized (lock) {
            DebugLog.debug(logTag, new String[] {"onBackup() execute"});

            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)
            throws IOException {
        // This line is logged before waiting on the lock, so the version code is recorded even
        // while a backup still holds it.
        DebugLog.debug(logTag, new String[] {"onRestore() appVersionCode = " + appVersionCode});

        synchronized (lock) {
            DebugLog.debug(logTag, new String[] {"onRestore() execute"});

            super.onRestore(data, appVersionCode, newState);
        }
    }
}
