package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Table checks shared by the database helpers, the column lists their readers look up by name, and the
 * recovery of the vital table registry from the tables that stand in OGSC_VITAL.db.
 */
class DatabaseMaintenance {

    private static final String logTag = DebugLog.describeClass(DatabaseMaintenance.class);

    /** Columns of a GET_VITAL_DATA_TMP row, in the order its readers index them (positions 0 to 18). */
    // Join clause appended after each union member's where clause, with {TABLE_NAME} standing for
    // the member's alias. The union members read one table each, so nothing is joined.
    static final String TABLE_JOIN_CONDITION = "";

    static final String[] VITAL_DATA_COLUMNS = {
            "INDEX_ID", "DEVICE_ID", "DEVICE_SERIAL_ID", "DEVICE_USER_ID", "START_DATE_UTC", "END_DATE_UTC",
            "START_DATE_LOCAL", "END_DATE_LOCAL", "DATA_VALUE", "EXPONENT", "UNIT_ID", "TIMEZONE_ID",
            "SEQUENCE_NUMBER", "UPDATE_DATE_UTC", "TRANSFER_START_DATE", "DELETE_FLAG", "ERROR_NUM", "RESERVE_2",
            "RESERVE_3"
    };

    /** Columns of a time-div table that the inner join with GET_VITAL_DATA_TMP selects. */
    static final String[] JOIN_SELECT_COLUMNS = {
            "DEVICE_ID", "DEVICE_SERIAL_ID", "DEVICE_USER_ID", "START_DATE_UTC", "ACTUAL_START_DATE_UTC",
            "SEQUENCE_NUMBER", "END_DATE_UTC", "START_DATE_LOCAL", "END_DATE_LOCAL", "TIMEZONE_ID", "DATA_PERIOD",
            "DATA_VALUE", "META_DATA_VALUES", "EXPONENT", "UNIT_ID"
    };

    /**
     * Columns of a joined time-div row; the reader takes the device id at 0, serial at 2, user at 3, start at 4,
     * actual start at 5, end at 10 and sequence number at 15.
     */
    static final String[] TIME_DIV_COLUMNS = {
            "DEVICE_ID", "INDEX_ID", "DEVICE_SERIAL_ID", "DEVICE_USER_ID", "START_DATE_UTC", "ACTUAL_START_DATE_UTC",
            "DATA_PERIOD", "DATA_VALUE", "META_DATA_VALUES", "TIMEZONE_ID", "END_DATE_UTC", "START_DATE_LOCAL",
            "END_DATE_LOCAL", "EXPONENT", "UNIT_ID", "SEQUENCE_NUMBER"
    };

    private static DatabaseMaintenance instance;

    private final Context context;

    private DatabaseMaintenance(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static synchronized DatabaseMaintenance getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseMaintenance(context);
        }
        return instance;
    }

    /**
     * Whether a table of that name stands in the database.
     */
    static boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?",
                new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Names of the per-index vital tables (VITAL_n, VITAL_n_TIMEDIV), or null when the lookup fails.
     */
    static ArrayList<String> getVitalTableNames(SQLiteDatabase db) {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select name from sqlite_master where type='table' and name like ? escape '\\'",
                    new String[]{"VITAL\\_%"});
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name.matches("VITAL_\\d+(_TIMEDIV)?")) {
                    names.add(name);
                }
            }
        } catch (SQLException e) {
            DebugLog.logErrorMessage(logTag, "getVitalTableNames() SQLException = " + e.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }

    /**
     * Fills the process-wide table registry from the tables found in OGSC_VITAL.db, so that queries reach
     * the tables made in earlier runs of the app.
     */
    void checkAndRecover() {
        VitalDatabaseOpenHelper helper = new VitalDatabaseOpenHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            registerTables(db);
        } finally {
            helper.close();
        }
    }

    static void registerTables(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table'", null);
        VitalTableRegistry registry = VitalTableRegistry.getInstance();
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name.matches("VITAL_\\d+")) {
                    registry.addTable(1, Integer.parseInt(name.substring(6)), name);
                } else if (name.matches("VITAL_\\d+_TIMEDIV")) {
                    registry.addTable(2, Integer.parseInt(name.substring(6, name.length() - 8)), name);
                } else if (name.matches("UNPROCESSED_VITAL_\\d+")) {
                    registry.addTable(5, Integer.parseInt(name.substring(18)), name);
                } else if (name.matches("PPW_PPI_VITAL_\\d+")) {
                    registry.addTable(6, Integer.parseInt(name.substring(14)), name);
                } else if (name.matches("CONTINUOUS_VITAL\\d+")) {
                    registry.addTable(7, Integer.parseInt(name.substring(16)), name);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
