/*
 * Tells Android's BackupManager, using the application context, that app data changed, so the
 * system schedules a backup; each call builds a new BackupManager.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect;

import android.app.backup.BackupManager;
import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Notifies Android BackupManager that the app data has changed.
 */
public class DataBackupController {
    private static final String TAG = DebugLog.describeClass(DataBackupController.class);

    public static void requestBackup() {
        Context context = IxdadexConnectApplication.getContext();
        BackupManager backupManager = new BackupManager(context);
        backupManager.dataChanged();
    }
}
