/*
 * Defines and upgrades the schema of the SQLCipher database OGSC_VITAL.db, which is at version 6.
 * Table layouts are kept as SQL string constants. Each per-device vital table is built by
 * appending a shared column list to a name derived from a device type, and an index on the same
 * table is created right after it. onCreate makes only the user profile and ECG sync log tables;
 * the other create methods are package-private, so they can be called from elsewhere in the
 * package. onUpgrade picks one migration step from the stored version, and each step checks
 * existing tables through DatabaseMaintenance before changing them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * onCreate and onUpgrade override hooks of EncryptedDbHelper and receive the SQLCipher
 * SQLiteDatabase, not the Android framework class; only SQLiteException comes from the framework
 * package.
 */
public class VitalDatabaseOpenHelper extends EncryptedDbHelper {
    /**
     * Package-private, unlike the other statements. Its unique key is the same five device and
     * time columns that key the vital tables, and DATA_VALUE is text here rather than integer.
     */
    static final String SQL_ECG_FILE_JOURNAL = "CREATE TABLE IF NOT EXISTS ECG_FILE_JOURNAL(_id integer primary key autoincrement,INDEX_ID integer not null,DEVICE_ID integer not null,DEVICE_SERIAL_ID text not null,DEVICE_USER_ID integer not null,START_DATE_UTC integer not null,SEQUENCE_NUMBER integer not null,END_DATE_UTC integer not null,TRANSFER_START_DATE integer not null,START_DATE_LOCAL integer not null,END_DATE_LOCAL integer not null,TIMEZONE_ID text not null,DATA_VALUE text not null,EXPONENT integer not null,UNIT_ID integer not null,UPDATE_DATE_UTC integer not null,unique(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,SEQUENCE_NUMBER));";
    /**
     * The unique key includes IDENTIFIER, so rewriting identifiers in migrateUserProfileIdentifier
     * can collide with rows that already carry the new value.
     */
    private static final String SQL_USER_PROFILE = "create table if not exists USER_PROFILE_LOG(_id integer primary key autoincrement,PROFILE_TYPE text not null,DATA_VALUE integer not null,EXPONENT integer not null,UNIT_ID integer not null,IDENTIFIER text not null,UPDATE_DATE_UTC integer not null,SYNC_FLAG integer not null,DELETE_FLAG integer not null,unique(PROFILE_TYPE,IDENTIFIER,UPDATE_DATE_UTC))";
    /**
     * The unique key includes SYNC_DIRECTION, so one entry can exist for each direction of the
     * same identifier, UUID and start time. OBJECT_ID and ERROR_INFO may be null.
     */
    private static final String SQL_ECG_FILE_SYNC_LOG = "CREATE TABLE IF NOT EXISTS ECG_FILE_SYNC_LOG(_id integer not null primary key autoincrement,LOG_DATE_UTC integer not null,IDENTIFIER text not null,UUID text not null,START_DATE_UTC integer not null,OBJECT_ID text,SYNC_DIRECTION text not null,SYNC_STATUS text not null,ERROR_INFO text,SYNC_FLAG integer not null,DELETE_FLAG integer not null,UPDATE_COUNT integer not null,unique(IDENTIFIER,UUID,START_DATE_UTC,SYNC_DIRECTION));";
    /**
     * INDEX_ID comes before the five vital key columns in the unique constraint. The cloud upload
     * and download ids may stay null until they are known.
     */
    private static final String SQL_CLOUD_FILE_SYNC_TABLE = "CREATE TABLE IF NOT EXISTS CLOUD_FILE_SYNC(INDEX_ID integer not null,DEVICE_ID integer not null,DEVICE_SERIAL_ID text not null,DEVICE_USER_ID integer not null,START_DATE_UTC integer not null,SEQUENCE_NUMBER integer not null,_id integer not null primary key autoincrement,START_DATE_LOCAL integer not null,CLOUD_UPLOAD_ID text ,CLOUD_DOWNLOAD_ID text ,CLOUD_SYNC_STATUS integer not null,UPDATE_DATE_UTC integer not null,ADDITIONAL_INFO text ,unique(INDEX_ID,DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,SEQUENCE_NUMBER));";
    /**
     * Leads with START_DATE_LOCAL, so it serves lookups by local start time; it needs
     * CLOUD_FILE_SYNC to exist first.
     */
    private static final String SQL_CLOUD_FILESYNC_INDEX = "CREATE INDEX IF NOT EXISTS index_FileSync ON CLOUD_FILE_SYNC(START_DATE_LOCAL,INDEX_ID,DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,SEQUENCE_NUMBER);";
    /**
     * Has no _id column, so rows are addressed by SQLite's implicit rowid. Its unique key matches
     * the five key columns of the vital tables.
     */
    private static final String SQL_B2B_VITAL_INFO = "CREATE TABLE IF NOT EXISTS B2B_VITAL_INFO(DEVICE_ID integer not null,DEVICE_SERIAL_ID text not null,DEVICE_USER_ID integer not null,START_DATE_UTC integer not null,SEQUENCE_NUMBER integer not null,GROUP_CODE text not null,GROUP_ACCOUNT text not null,unique(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,SEQUENCE_NUMBER));";
    /**
     * Starts with "(" so it can be appended directly after a table name. VITAL_,
     * UNPROCESSED_VITAL_ and CONTINUOUS_VITAL tables all use it. The RESERVE columns have
     * defaults, so inserts may omit them, and markVitalRowsDeleted filters on RESERVE_1.
     */
    private static final String SQL_CREATE_VITAL_TABLE = "(DEVICE_ID integer not null,DEVICE_SERIAL_ID text not null,DEVICE_USER_ID integer not null,START_DATE_UTC integer not null,SEQUENCE_NUMBER integer not null,DEVICE_TYPE text not null,_id integer not null primary key autoincrement,END_DATE_UTC integer not null,TRANSFER_START_DATE integer not null,START_DATE_LOCAL integer not null,END_DATE_LOCAL integer not null,TIMEZONE_ID text not null,DATA_VALUE integer not null,EXPONENT integer not null,UNIT_ID integer not null,SYNC_FLAG integer not null,UPDATE_DATE_UTC integer not null,LINKAGE_FLAG blob not null,DELETE_FLAG integer not null,RESERVE_1 text default '' not null,RESERVE_2 integer default 0 not null,RESERVE_3 integer default 0 not null,unique(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,SEQUENCE_NUMBER));";
    /**
     * Same layout as the plain vital table plus a non-null DATA_TEXT column, so every insert must
     * supply text.
     */
    private static final String SQL_CREATE_TEXT_VITAL_TABLE = "(DEVICE_ID integer not null,DEVICE_SERIAL_ID text not null,DEVICE_USER_ID integer not null,START_DATE_UTC integer not null,SEQUENCE_NUMBER integer not null,DEVICE_TYPE text not null,_id integer not null primary key autoincrement,END_DATE_UTC integer not null,TRANSFER_START_DATE integer not null,START_DATE_LOCAL integer not null,END_DATE_LOCAL integer not null,TIMEZONE_ID text not null,DATA_VALUE integer not null,DATA_TEXT text not null,EXPONENT integer not null,UNIT_ID integer not null,SYNC_FLAG integer not null,UPDATE_DATE_UTC integer not null,LINKAGE_FLAG blob not null,DELETE_FLAG integer not null,RESERVE_1 text default '' not null,RESERVE_2 integer default 0 not null,RESERVE_3 integer default 0 not null,unique(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,SEQUENCE_NUMBER));";
    /**
     * Alias, so PPW_PPI tables get exactly the text-table columns.
     */
    private static final String SQL_CREATE_PPW_PPI_VITAL_TABLE = SQL_CREATE_TEXT_VITAL_TABLE;
    /**
     * ACTUAL_START_DATE_UTC joins the unique key, which lets one START_DATE_UTC hold several rows
     * that differ only in actual start. DATA_VALUE is nullable here, while META_DATA_VALUES and
     * DATA_PERIOD are required.
     */
    private static final String SQL_CREATE_TIME_DIV_VITAL_TABLE = "(DEVICE_ID integer not null,DEVICE_SERIAL_ID text not null,DEVICE_USER_ID integer not null,START_DATE_UTC integer not null,ACTUAL_START_DATE_UTC integer not null,SEQUENCE_NUMBER integer not null,DEVICE_TYPE text not null,_id integer not null primary key autoincrement,END_DATE_UTC integer not null,TRANSFER_START_DATE integer not null,START_DATE_LOCAL integer not null,END_DATE_LOCAL integer not null,TIMEZONE_ID text not null,DATA_PERIOD integer not null,DATA_VALUE integer,META_DATA_VALUES text not null,EXPONENT integer not null,UNIT_ID integer not null,SYNC_FLAG integer not null,UPDATE_DATE_UTC integer not null,LINKAGE_FLAG blob not null,DELETE_FLAG integer not null,RESERVE_1 text default '' not null,RESERVE_2 integer default 0 not null,RESERVE_3 integer default 0 not null,unique(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_UTC,ACTUAL_START_DATE_UTC,SEQUENCE_NUMBER));";
    /**
     * Format pattern for the table name: device type 5 gives VITAL_5_TIMEDIV.
     */
    private static final String TIME_DIV_INDEX_VITAL_TABLE_PREFIX = "VITAL_%d_TIMEDIV";
    /**
     * Column suffix shared by every per-device index statement. It keys on START_DATE_LOCAL, not
     * START_DATE_UTC as the unique constraints do.
     */
    private static final String CREATE_INDEX = "(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,START_DATE_LOCAL,SEQUENCE_NUMBER);";
    private static final String logTag = DebugLog.describeClass(VitalDatabaseOpenHelper.class);

    /**
     * Constructor.
     *@param context the context
     */
    public VitalDatabaseOpenHelper(final Context context) {
        // Version 6 lines up with onUpgrade, whose steps cover stored versions 1 to 5.
        super(context, "OGSC_VITAL.db", null, 6);
    }

    /**
     * Called by onCreate and by createUserProfileTableIfMissing. IF NOT EXISTS makes a repeat call
     * change nothing.
     */
    void createUserProfileTable2(final SQLiteDatabase db) {
        DebugLog.logDb(logTag, "createUserProfileTable() ", SQL_USER_PROFILE);
        db.execSQL(SQL_USER_PROFILE);
    }

    /**
     * Unlike its siblings it logs nothing and is not called from this class.
     */
    void createEcgFileJournalTable(final SQLiteDatabase db) {
        db.execSQL(SQL_ECG_FILE_JOURNAL);
    }

    void createEcgFileSyncLogTable2(final SQLiteDatabase db){
        DebugLog.logDb(logTag, "createEcgFileSyncLogTable() ", SQL_ECG_FILE_SYNC_LOG);
        db.execSQL(SQL_ECG_FILE_SYNC_LOG);
    }

    /**
     * The table must be created before its index, because CREATE INDEX fails on a table that does
     * not exist.
     */
    void createFileSyncTable2(final SQLiteDatabase db){

        DebugLog.logVerboseLogcat(logTag, "createFileSyncTable() start");
        DebugLog.logDb(logTag , "createFileSyncTable()", SQL_CLOUD_FILE_SYNC_TABLE);
        db.execSQL(SQL_CLOUD_FILE_SYNC_TABLE);
        DebugLog.logDb(logTag , "createFileSyncTable()", SQL_CLOUD_FILESYNC_INDEX);
        db.execSQL(SQL_CLOUD_FILESYNC_INDEX);
        DebugLog.logVerboseLogcat(logTag, "createFileSyncTable() end");

    }

    void createB2bVitalInfoTable(final SQLiteDatabase db) {
        DebugLog.logDb(logTag, "createB2bTable() sql = ", SQL_B2B_VITAL_INFO);
        db.execSQL(SQL_B2B_VITAL_INFO);
    }

    /**
     * For device type 5 this builds VITAL_5 and index_5. createIndexDataTableText2 targets the
     * same VITAL_ name, and with IF NOT EXISTS whichever runs first fixes the columns while the
     * other becomes a no-op.
     */
    void createIndexDataTable2(final SQLiteDatabase db, final int deviceType) {
        final String TABLE_NAME = "VITAL_" + deviceType;
        final String INDEX_NAME = "index_" + deviceType;
        //Creating the vital table for the given device type.
        final String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + SQL_CREATE_VITAL_TABLE;
        DebugLog.logDb(logTag, "createIndexDataTable() sql = ", SQL);
        db.execSQL(SQL);

        //Creating Index for the above created table.
        final String SQL_INDEX = "CREATE INDEX IF NOT EXISTS " + INDEX_NAME + " ON " + TABLE_NAME + CREATE_INDEX;
        DebugLog.logDb(logTag, "createIndexDataTable() sql = ", SQL_INDEX);
        db.execSQL(SQL_INDEX);
    }

    /**
     * For device type 5 the table is PPW_PPI_VITAL_5 with the text layout, indexed under index_5.
     */
    void createIndexDataTablePpwPpi2(final SQLiteDatabase db, final int deviceType) {
   	 	DebugLog.logVerboseLogcat(logTag, "createIndexDataTablePpwPpi() start");
   	 	final String TABLE_NAME = "PPW_PPI_VITAL_" + deviceType;
   	 	final String INDEX_NAME = "index_" + deviceType;
   		// Creating the PPW_PPI table for the given device type.
    	final String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + SQL_CREATE_PPW_PPI_VITAL_TABLE;
    	DebugLog.logDb(logTag, "createIndexDataTablePpwPpi()", SQL);
    	db.execSQL(SQL);
        // Creating Index for the above created table.
        final String SQL_INDEX = "CREATE INDEX IF NOT EXISTS " + INDEX_NAME + " ON " + TABLE_NAME + CREATE_INDEX;
    	DebugLog.logDb(logTag, "createIndexDataTablePpwPpi()", SQL_INDEX);
    	db.execSQL(SQL_INDEX);
    	DebugLog.logVerboseLogcat(logTag, "createIndexDataTablePpwPpi() end");
    }

    /**
     * Writes the same VITAL_ name as createIndexDataTable2 but with the DATA_TEXT column, so the
     * first call for a device type decides which layout exists.
     */
    void createIndexDataTableText2(final SQLiteDatabase db, final int deviceType) {
   	 	DebugLog.logVerboseLogcat(logTag, "createIndexDataTableText() start");
   	 	final String TABLE_NAME = "VITAL_" + deviceType;
   	 	final String INDEX_NAME = "index_" + deviceType;
   		// Creating the vital table with text data for the given device type.
    	final String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + SQL_CREATE_TEXT_VITAL_TABLE;
    	DebugLog.logDb(logTag, "createIndexDataTableText()", SQL);
    	db.execSQL(SQL);
        //Creating Index for the above created table.
        final String SQL_INDEX = "CREATE INDEX IF NOT EXISTS " + INDEX_NAME + " ON " + TABLE_NAME + CREATE_INDEX;
    	DebugLog.logDb(logTag, "createIndexDataTableText()", SQL_INDEX);
    	db.execSQL(SQL_INDEX);
    	DebugLog.logVerboseLogcat(logTag, "createIndexDataTableText() end");
    }

    /**
     * For device type 5 this creates UNPROCESSED_VITAL_5 with the plain vital layout.
     */
    void createIndexDataUnProcessedTable2(final SQLiteDatabase db, final int deviceType) {
        final String TABLE_NAME = "UNPROCESSED_VITAL_" + deviceType;
        final String INDEX_NAME = "index_" + deviceType;

        final String SQL_TABLE_DEFINITIONS = SQL_CREATE_VITAL_TABLE;
        final String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + SQL_TABLE_DEFINITIONS;
        DebugLog.logDb(logTag, "createIndexDataUnProcessedTable() sql = ", SQL);
        db.execSQL(SQL);
        final String SQL_INDEX = "CREATE INDEX IF NOT EXISTS " + INDEX_NAME + " ON " + TABLE_NAME + CREATE_INDEX;
        DebugLog.logDb(logTag, "createIndexDataUnProcessedTable() sql = ", SQL_INDEX);
        db.execSQL(SQL_INDEX);
    }


    /**
     * The name is formatted twice from the same pattern, so table and index target match, e.g.
     * VITAL_5_TIMEDIV. The index omits ACTUAL_START_DATE_UTC even though the unique key includes
     * it.
     */
    void createIndexDataTimeDivTable2(final SQLiteDatabase db, final int deviceType) {
        final String SQL_TABLE_DEFINITIONS = SQL_CREATE_TIME_DIV_VITAL_TABLE;
        final String SQL = "CREATE TABLE IF NOT EXISTS " + String.format(TIME_DIV_INDEX_VITAL_TABLE_PREFIX, deviceType) + SQL_TABLE_DEFINITIONS;
        DebugLog.logDb(logTag, "createIndexDataTimeDivTable() sql = ", SQL);
        db.execSQL(SQL);
        final String SQL_INDEX = "CREATE INDEX IF NOT EXISTS " + "index_" + deviceType + " ON "
                + String.format(TIME_DIV_INDEX_VITAL_TABLE_PREFIX, deviceType) + CREATE_INDEX;

        DebugLog.logDb(logTag, "createIndexDataTimeDivTable() sql = ", SQL_INDEX);
        db.execSQL(SQL_INDEX);
    }

    void createIndexDataTableContinuous2(final SQLiteDatabase db, final int deviceType) {
        DebugLog.logVerboseLogcat(logTag, "createIndexDataTableContinuous() start");

        // No separator before the number: device type 5 yields CONTINUOUS_VITAL5.
        final String TABLE_NAME = "CONTINUOUS_VITAL" + deviceType;
        final String INDEX_NAME = "index_" + deviceType;

        final String SQL_CREATE_CONTINUOUS_VITAL_TABLE = SQL_CREATE_VITAL_TABLE;
        final String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + SQL_CREATE_CONTINUOUS_VITAL_TABLE;
        DebugLog.logDb(logTag, "createIndexDataTableContinuous()", SQL);
        db.execSQL(SQL);

        final String SQL_INDEX = "CREATE INDEX IF NOT EXISTS " + INDEX_NAME + " ON " + TABLE_NAME + CREATE_INDEX;
        DebugLog.logDb(logTag, "createIndexDataTableContinuous()", SQL_INDEX);
        db.execSQL(SQL_INDEX);

        DebugLog.logVerboseLogcat(logTag, "createIndexDataTableContinuous() end");
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createUserProfileTable2(db);
        createEcgFileSyncLogTable2(db);
    }

    private void updateDeviceType(final SQLiteDatabase db) {
        // Proceeds only when DatabaseMaintenance reports the device-type 61442 table, so a
        // database without it upgrades with no change.
        final boolean configTable = DatabaseMaintenance.tableExists(db, "VITAL_61442");
        if (configTable) {
            // If the update throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the change back before the exception leaves onUpgrade.
            db.beginTransaction();
            try {
                // Has no WHERE clause, so every row in the table gets the new DEVICE_TYPE.
                final String SQL_UPDATE_TABLE = "update VITAL_61442 set DEVICE_TYPE = \"OGSC\"";
                db.execSQL(SQL_UPDATE_TABLE);
                db.setTransactionSuccessful();
                DebugLog.logDb(logTag, "updatedb2() Upgrading config database successful.");
            } finally {
                db.endTransaction();
            }
        }

    }

    private void markVitalRowsDeleted(final SQLiteDatabase db){
        // Table names come from DatabaseMaintenance. A null result is logged and the step ends
        // without touching any table.
        final ArrayList<String> vitalTables = DatabaseMaintenance.getVitalTableNames(db);

        if(null == vitalTables) {
            DebugLog.logErrorMessage(logTag, "updatedb3() vital table is null");
            return;
        }

        // A SQLiteException on one table ends the loop, so later tables stay unchanged while
        // earlier updates remain. The error is logged, not rethrown.
        try {
            for (final String tableName : vitalTables) {
                     // Only rows whose RESERVE_1 holds "1" are flagged; the rows are kept, with
                     // DELETE_FLAG set to 1 instead of being removed.
                     db.execSQL("update " +  tableName +
                                " set DELETE_FLAG = 1 where RESERVE_1 = \"1\"");
            }
            DebugLog.logDb(logTag, "updatedb3() Upgrading config database successful.");
        } catch (final SQLiteException e) {
            DebugLog.logErrorMessage(logTag, "updatedb3() SQLiteException = " + e.getMessage());
        }
    }

    private void createUserProfileTableIfMissing(final SQLiteDatabase db) {
        // Checked first so the create, and its log entry, only run when the table is absent.
        final boolean userProfile = DatabaseMaintenance.tableExists(db, "USER_PROFILE_LOG");
        if (!userProfile) {
            createUserProfileTable2(db);
        }
    }

    /**
     * Runs only when USER_PROFILE_LOG exists. Rows with the identifier from getOrCreateInstallId2
     * are given the one from getOrCreateInstallId, and the values are spliced into the SQL between
     * single quotes. Then SYNC_FLAG is set to 0 on every row, migrated or not. If a rewritten row
     * would match an existing row's type, identifier and update date, the unique constraint makes
     * the update throw.
     */
    private void migrateUserProfileIdentifier(final SQLiteDatabase db) {
        final boolean userProfile = DatabaseMaintenance.tableExists(db, "USER_PROFILE_LOG");
        if (userProfile) {
            //Replacing the identifier of the stored profiles with the installation id.
            db.execSQL("update USER_PROFILE_LOG set IDENTIFIER='" + Utility.getOrCreateInstallId(SettingManager.getInstance())
                    + "' where IDENTIFIER='" + Utility.getOrCreateInstallId2() + "';");
            //Resetting SYNC_FLAG on all profile rows.
            db.execSQL("update USER_PROFILE_LOG set SYNC_FLAG=" + "0;");

        }
    }

    private void createEcgFileSyncLogTableIfMissing(final SQLiteDatabase db) {
        // The local variable is named userProfile but tests ECG_FILE_SYNC_LOG.
        final boolean userProfile = DatabaseMaintenance.tableExists(db, "ECG_FILE_SYNC_LOG");
        if (!userProfile) {
            createEcgFileSyncLogTable2(db);
        }
    }

    /**
     * Each branch tests oldVersion for equality, so a single upgrade runs only the step for the
     * stored version, and newVersion is never read. For example, a database stored at version 3
     * only gains USER_PROFILE_LOG.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // Version 1 step: sets DEVICE_TYPE on the 61442 table inside a transaction.
        if (oldVersion == 1) {
            updateDeviceType(db);
        }

        // Version 2 step: flags reserved-marked rows in every vital table as deleted.
        if(oldVersion == 2){
            markVitalRowsDeleted(db);
        }

        // Version 3 step: adds the user profile table when it is absent.
        if(oldVersion == 3){
            createUserProfileTableIfMissing(db);
        }

        // Version 4 step: moves profile identifiers to the install id and sets SYNC_FLAG to 0 on
        // all profile rows.
        if(oldVersion == 4){
            migrateUserProfileIdentifier(db);
        }

        // Version 5 step: adds the ECG file sync log table when it is absent.
        if(oldVersion == 5){
            createEcgFileSyncLogTableIfMissing(db);
        }

    }

}
