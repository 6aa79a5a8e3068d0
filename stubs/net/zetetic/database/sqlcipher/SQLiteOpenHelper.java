/*
 * Stand-in for net.zetetic:sqlcipher-android's SQLiteOpenHelper (SQLCipher; its native code does not load on the
 * JVM). Compiled over the AAR's class. It opens the named database file through android.database.sqlite.SQLiteOpenHelper
 * (run for real by Robolectric) and hands onCreate/onUpgrade/onDowngrade/onOpen to the subclass with the stand-in
 * SQLiteDatabase. The hook's preKey/postKey run when each connection is configured. The password is kept but not
 * applied: plain SQLite does not encrypt.
 */
package net.zetetic.database.sqlcipher;

import android.content.Context;

import net.zetetic.database.DatabaseErrorHandler;

public abstract class SQLiteOpenHelper {

    private final String name;
    private final Helper helper;
    private SQLiteDatabase wrapped;

    /**
     * password, factory, minimumSupportedVersion and errorHandler are not used here. SQLCipher
     * keys the file with the password, and like Android's open helper it rebuilds a database older
     * than minimumSupportedVersion and passes corruption to errorHandler. In this stub neither
     * happens, and the file is plain SQLite.
     */
    public SQLiteOpenHelper(Context context, String name, String password, SQLiteDatabase.CursorFactory factory,
                            int version, int minimumSupportedVersion, DatabaseErrorHandler errorHandler,
                            SQLiteDatabaseHook databaseHook, boolean enableWriteAheadLogging) {
        this.name = name;
        this.helper = new Helper(context, name, version, databaseHook);
        this.helper.setWriteAheadLoggingEnabled(enableWriteAheadLogging);
    }

    public String getDatabaseName() {
        return name;
    }

    public SQLiteDatabase getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase() {
        return wrap(helper.getReadableDatabase());
    }

    public synchronized void close() {
        helper.close();
        wrapped = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new android.database.sqlite.SQLiteException("Can't downgrade database from version "
                + oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || wrapped.db != db) {
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }

    private final class Helper extends android.database.sqlite.SQLiteOpenHelper {
        private final SQLiteDatabaseHook hook;

        Helper(Context context, String name, int version, SQLiteDatabaseHook hook) {
            super(context, name, null, version);
            this.hook = hook;
        }

        @Override
        public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
            if (hook != null) {
                SQLiteConnection connection = new SQLiteConnection(db);
                hook.preKey(connection);
                hook.postKey(connection);
            }
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onCreate(wrap(db));
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onOpen(wrap(db));
        }
    }
}
