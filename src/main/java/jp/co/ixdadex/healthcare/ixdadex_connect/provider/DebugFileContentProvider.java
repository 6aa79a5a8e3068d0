/*
 * Hands out a zipped error log to other apps as a read-only file descriptor. openFile ignores the
 * URI, accepts only mode "r", and opens error_log.zip in the app's external cache directory. The
 * other provider methods return only null or 0.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * デバッグ情報提供用Providerクラス
 */
public class DebugFileContentProvider extends ContentProvider {
    /** ログ出力用タグ */
    private static final String logTag = DebugLog.describeClass(DebugFileContentProvider.class);

    @Override
    public boolean onCreate() {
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

        // Any mode other than exactly "r" is rejected before the file is looked up.
        if (!"r".equals(mode)) {
            // Log
            DebugLog.logErrorMessage(logTag, "openFile() mode is not 'read'.");
            throw new FileNotFoundException("Bad mode for " + uri + ": " + mode);
        }

        // The path is fixed, so every URI maps to the same zip, and that file must already have
        // been written there. A missing file is reported as FileNotFoundException.
        File file = new File(getContext().getExternalCacheDir(), "error_log.zip");
        if(!file.exists()){
            DebugLog.logErrorMessage(logTag, "openFile() debug log file is nothing.");
            throw new FileNotFoundException("File doesn't exist.");
        }

        // The caller receives this descriptor and is responsible for closing it.
        return ParcelFileDescriptor.open(
               file, ParcelFileDescriptor.MODE_READ_ONLY);
    }


}
