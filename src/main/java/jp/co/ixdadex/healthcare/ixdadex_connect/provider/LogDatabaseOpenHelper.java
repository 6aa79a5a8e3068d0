/*
 * Opens the encrypted SQLCipher log database "OGSC_LOG.db" at schema version 3 and keeps two
 * tables in it: DATA_LOG for transferred device data and TERMS_AGREE_HISTORY_LOG for terms
 * agreements. A new database gets both tables from onCreate. An older database gets one step from
 * onUpgrade, chosen by its stored version: version 1 gains the terms table, and version 2 has its
 * Cloud_ToU rows reset to DELETE_FLAG 0. The table builders are package-private so that both paths
 * use the same statements.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class LogDatabaseOpenHelper extends EncryptedDbHelper {
    /*
     * ログで使用するタグメッセージ用
     */
    private static final String logTag = DebugLog.describeClass(LogDatabaseOpenHelper.class);

    /**
     * Context.
     */
    Context context;

    public LogDatabaseOpenHelper(Context context) {
        // The name and version are passed to the parent helper. Version 3 is the schema level that
        // onUpgrade brings older files up to, so raising it needs a matching branch there.
        super(context, "OGSC_LOG.db", null, 3);
        this.context = context;
    }

    /**
     * Upgrades a database of version 1.
     *
     * @param database the database to upgrade.
     */
    private void upgradeFromVersion1(SQLiteDatabase database) {
        // TERMS_AGREE_HISTORY_LOG
        createTermsLogTable2(database);
    }

    /**
     * Does nothing when the table is missing, so it can run on any database. Rows with TERMS_TYPE
     * 'Cloud_ToU' get DELETE_FLAG 0 whatever value they had, and rows of other terms types are
     * left unchanged.
     */
    private void updateTermsDeleteFlag(SQLiteDatabase database) {
        if (DatabaseMaintenance.tableExists(database, "TERMS_AGREE_HISTORY_LOG")) {
            String sql = "update TERMS_AGREE_HISTORY_LOG set DELETE_FLAG=0 where TERMS_TYPE='Cloud_ToU';";
            DebugLog.logDb(logTag, "createTermsLogTable() ", sql);
            database.execSQL(sql);
        }
    }

    /**
     * _ID is declared integer primary key, which makes it SQLite's rowid alias. Inserts that leave
     * it out are given the next row id automatically.
     */
    void createLogTable2(SQLiteDatabase database) {
        // DATA_LOG
        final String TABLE_NAME = "DATA_LOG";
        final String DEVICE_ID = "DEVICE_ID";
        final String DEVICE_SERIAL_ID = "DEVICE_SERIAL_ID";
        final String DEVICE_USER_ID = "DEVICE_USER_ID";
        final String GET_DATE_UTC = "GET_DATE_UTC";
        final String _ID = "_ID";
        final String TRANSFER_START_DATE = "TRANSFER_START_DATE";
        final String DATA_LOG = "DATA_LOG";


        // INDEX
        final String INDEX_NAME = "index1";

        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("

                // Id of the device which transferred the data.
                + DEVICE_ID + " integer not null,"

                // Serial ID
                + DEVICE_SERIAL_ID + " text not null,"

                // Id of the device user.
                + DEVICE_USER_ID + " integer not null,"

                // Acquisition date of the data
                + GET_DATE_UTC + " integer not null,"

                // Log table id
                + _ID + " integer primary key not null,"

                // TRANSFER_START_DATE
                + TRANSFER_START_DATE + " integer not null,"

                // Log of the data transferred.
                + DATA_LOG + " blob not null" + ");";
        DebugLog.logDb(logTag, "createLogTable() ", sql);
        database.execSQL(sql);

        // The composite index serves lookups that filter on DEVICE_ID first and then, left to
        // right, on serial, user and acquisition date.
        sql = "CREATE INDEX " + INDEX_NAME + " ON " + TABLE_NAME + "(" + DEVICE_ID + "," + DEVICE_SERIAL_ID + "," + DEVICE_USER_ID + "," + GET_DATE_UTC + ");";
        DebugLog.logDb(logTag, "createLogTable() ", sql);
        database.execSQL(sql);
    }

    /**
     * IF NOT EXISTS lets this run both from onCreate and from the version 1 upgrade without
     * failing when the table already exists.
     */
    void createTermsLogTable2(SQLiteDatabase database) {
        final String TABLE_NAME = "TERMS_AGREE_HISTORY_LOG";
        final String _ID = "_ID";
        final String TERMS_TYPE = "TERMS_TYPE";
        final String TERMS_VERSION = "TERMS_VERSION";
        final String IDENTIFIER = "IDENTIFIER";
        final String APP_VERSION = "APP_VERSION";
        final String COUNTRY_CODE = "COUNTRY_CODE";
        final String AGREE_DATE = "AGREE_DATE";
        final String SYNC_FLAG = "SYNC_FLAG";
        final String DELETE_FLAG = "DELETE_FLAG";
        // AUTOINCREMENT stops _ID values from being reused after deletes. The unique clause at the
        // end allows one row per (terms type, identifier, agreement date), so under default
        // conflict handling SQLite rejects a second insert with the same three values.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + _ID + " integer not null primary key autoincrement,"
                // Terms type
                + TERMS_TYPE + " text not null,"
                // Terms version
                + TERMS_VERSION + " text not null,"
                // Identifier
                + IDENTIFIER + " text not null,"
                // APP version
                + APP_VERSION + " text,"
                // Country code
                + COUNTRY_CODE + " text,"
                // Agreement date
                + AGREE_DATE + " integer not null,"
                // Sync flag
                + SYNC_FLAG + " integer not null,"
                // Delete flag
                + DELETE_FLAG + " integer not null,"
                // Unique constraint
                + "unique(" + TERMS_TYPE + "," + IDENTIFIER + "," + AGREE_DATE + ")" + ");";
        DebugLog.logDb(logTag, "createTermsLogTable() ", sql);
        database.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Table Create - DeviceData - structure version1
        createLogTable2(database);
        // Table Create - Terms - structure version2
        createTermsLogTable2(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // These are separate ifs on a single oldVersion value, so at most one of them runs. A
        // version 1 database only gains the terms table, a version 2 database only has its delete
        // flags reset, and any other old version is left unchanged.
        if (1 == oldVersion) {
            upgradeFromVersion1(database);
        }
        if (2 == oldVersion) {
            updateTermsDeleteFlag(database);
        }
    }
}
