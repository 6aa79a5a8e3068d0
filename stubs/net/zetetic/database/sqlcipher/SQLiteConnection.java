/*
 * Stand-in for net.zetetic:sqlcipher-android's SQLiteConnection (SQLCipher; its native code does not load on the
 * JVM). Compiled over the AAR's class. The app only sees it in SQLiteDatabaseHook.preKey/postKey, where it runs
 * cipher PRAGMAs through executeRaw; here they go to the plain android.database.sqlite database, which ignores
 * PRAGMAs it does not know.
 */
package net.zetetic.database.sqlcipher;

import android.database.Cursor;
import android.os.CancellationSignal;

public final class SQLiteConnection {

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteConnection(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void executeRaw(String sql, Object[] bindArgs, CancellationSignal cancellationSignal) {
        String[] args = null;
        if (bindArgs != null) {
            args = new String[bindArgs.length];
            for (int i = 0; i < bindArgs.length; i++) {
                args[i] = bindArgs[i] == null ? null : String.valueOf(bindArgs[i]);
            }
        }
        // rawQuery rather than execSQL: a PRAGMA may answer with a row, which execSQL refuses.
        try (Cursor cursor = db.rawQuery(sql, args, cancellationSignal)) {
            cursor.moveToFirst();
        }
    }
}
