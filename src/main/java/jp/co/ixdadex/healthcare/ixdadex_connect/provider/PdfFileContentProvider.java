/*
 * Serves files from the ECG record directory to other apps as read-only file descriptors. Only
 * openFile does any work. query, insert, update and delete return null or 0 and change nothing,
 * and getType returns null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.evdabex.ecg.record.RecordEkgConstants;

import java.io.File;
import java.io.FileNotFoundException;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class PdfFileContentProvider extends ContentProvider {

    private static final String logTag = DebugLog.describeClass(PdfFileContentProvider.class);

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        DebugLog.logVerboseLogcat(logTag, "openFile() start uri=" + uri);

        // Only the exact mode "r" is accepted. "rw", "w" or even "rt" throws FileNotFoundException
        // before any file is looked at.
        if (!"r".equals(mode)) {
            DebugLog.logErrorMessage(logTag, "openFile() mode is not 'read'.");
            throw new FileNotFoundException("Bad mode for " + uri + ": " + mode);
        }

        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Only the file name of the URI is used; the file is looked up in the ECG directory.
            File tmpFile = new File(uri.toString());
            // For example, a URI ending in ".../reports/a.pdf" is resolved as "a.pdf" directly
            // inside the ECG directory. Because folder parts are dropped, files in subdirectories
            // cannot be reached.
            File file = new File(RecordEkgConstants.defaultEcgDir().getPath(), tmpFile.getName());
            if (!file.exists()) {
                DebugLog.logErrorMessage(logTag, "openFile() debug log file is nothing.");
                throw new FileNotFoundException("File doesn't exist.");
            }
            DebugLog.logVerboseLogcat(logTag, "openFile() File : " + file.getName());
            // MODE_READ_ONLY matches the mode check above. The caller owns the returned descriptor
            // and has to close it.
            parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "openFile() Exception : " + e.getMessage());
            // Failures are logged and then rethrown unchanged, so a missing file reaches the
            // caller as FileNotFoundException.
            throw e;
        }
        return parcelFileDescriptor;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        DebugLog.logVerboseLogcat(logTag, "query() start uri=" + uri);
        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
