/*
 * Serves one exported CSV file to other apps as a read-only file descriptor. Only openFile does
 * real work: it ignores which URI was asked for, checks the mode, and opens the file that
 * ExportDataSettingActivity.exportFile points to. query, getType, insert, delete and update return
 * only null or 0.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.ExportDataSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * CSVファイル提供用Providerクラス
 */
public class CsvFileContentProvider extends ContentProvider {
    /** ログ出力用タグ */
    private static final String logTag = DebugLog.describeClass(CsvFileContentProvider.class);

    @Override
    public boolean onCreate() {
        // Returning true lets the provider start. It keeps no state, so there is nothing to set up
        // here.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Log
        DebugLog.logVerboseLogcat(logTag, "query() start uri=" + uri);

        return null;
    }

    @Override
    public String getType(Uri uri) {
        // 使用しない
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // 使用しない
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // 使用しない
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // 使用しない
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Log
        DebugLog.logVerboseLogcat(logTag, "openFile() start uri=" + uri);

        // Only the exact mode string "r" passes. "w", "rw" and "rwt" are refused with
        // FileNotFoundException before any file is touched.
        if (!"r".equals(mode)) {
            // Log
            DebugLog.logErrorMessage(logTag, "openFile() mode is not 'read'.");
            throw new FileNotFoundException("Bad mode for " + uri + ": " + mode);
        }

        // The file comes from a static field, so the export must have set it before a client opens
        // the URI. Every URI gets this same file.
        File file = ExportDataSettingActivity.exportFile;
        if(!file.exists()){
            DebugLog.logErrorMessage(logTag, "openFile() csv file is nothing.");
            throw new FileNotFoundException("File doesn't exist.");
        }

        // The caller receives this read-only descriptor and is responsible for closing it.
        return ParcelFileDescriptor.open(
                file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

}
