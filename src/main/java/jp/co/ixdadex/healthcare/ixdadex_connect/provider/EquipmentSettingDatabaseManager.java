/*
 * Reads and writes DEVICE_INFO rows, keyed by equipment id, serial id, user id and data id,
 * through one shared instance that holds one database handle and the first Context it was given.
 * Readers build SQL from conditions or fixed filters. They either return open cursors, which the
 * caller closes, or copy rows into EquipmentSettingData through readSettingData. Writers pass
 * entries to saveEquipmentSettingsProcess, which splits them by mode into updates of existing rows
 * and inserts of new ones, then runs insertEquipmentSettings before updateEquipmentSettings. These
 * steps return 0, 2, 700 or 701, and most callers turn failures into exceptions through
 * throwForResultCode.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.DataBackupController;
import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.VitalDataItemInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.EquipmentWeightTargetDetailSettingView;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * This class is processed to connect to the database 'equipment 'of internal
 * application.
 *
 */
public class EquipmentSettingDatabaseManager extends DatabaseManagerBase {
    /**
     * Tag passed to every DebugLog call in this class.
     */
    private static final String logTag12 = DebugLog.makeLogTag(EquipmentSettingDatabaseManager.class);

    /**
     * The single shared instance, created on the first getInstance call and kept from then on.
     * Every caller shares its database handle and the Context stored by the constructor.
     */
    private static EquipmentSettingDatabaseManager instance = null;

    /**
     * Private, so instances come only from getInstance. The open helper is created here but no
     * database is opened yet. The read and write methods open it on demand through openDatabase or
     * getDatabaseOrThrow2. lastResultCode starts from the application_result_code integer
     * resource.
     */
    private EquipmentSettingDatabaseManager(Context context) {
        openHelper = new EquipmentSettingDatabaseOpenHelper(context);
        this.context = context;
        lastResultCode = context.getResources().getInteger(R.integer.application_result_code);
    }

    /**
     * This method is processed to get mInstance of an existing object of
     * EquipmentDatabaseManager.
     *
     * @param context Application Context
     * @return Existing mInstance of EquipmentDatabaseManager
     */
    public static synchronized EquipmentSettingDatabaseManager getInstance(Context context) {
        // Only the first call builds the instance, so the Context given then is the one kept and
        // contexts passed on later calls are ignored. The method is synchronized so two threads
        // cannot both see null and create two instances.
        if (instance == null) {
            // The SQLCipher native library is loaded before the first instance is built, because
            // the net.zetetic SQLiteDatabase used by this class depends on it.
            System.loadLibrary("sqlcipher");
            instance = new EquipmentSettingDatabaseManager(context);
            DebugLog.logDb(logTag12, "new create EquipmentSettingDatabaseManager Instance");
        }
        return instance;
    }

    /**
     * This method is processed to get information of the LAST Written Devices.
     *
     * @param deviceType deviceType
     * @param deviceId   deviceId
     * @param userId     value matched against the device data id
     * @return data value
     */
    public Integer getDbEquipmentValue(int deviceType,
                                        String deviceId, int userId) {
        Cursor cursor = null;

        // This checks the inherited database field directly instead of opening the database, so it
        // returns null until some other method has opened it.
        if (database == null) {
            DebugLog.logDb(logTag12, "getDBEquipmentInfo() mDb is null.");
            return null;
        }

        // The three values fill the placeholders in order: deviceType for DEVICE_ID, deviceId for
        // DEVICE_SERIAL_ID and userId for DEVICE_DATA_ID. The query has no DEVICE_USER_ID filter,
        // so rows of every user can match.
        final String[] strDbArg = {String.valueOf(deviceType), deviceId,
                String.valueOf(userId)};

        try {
            cursor = database.rawQuery(
                    "select DEVICE_INFO.DATA_VALUE from DEVICE_INFO where DEVICE_INFO.DEVICE_ID=? and DEVICE_INFO.DEVICE_SERIAL_ID=? and DEVICE_INFO.DEVICE_DATA_ID=?;",
                    strDbArg);

            // When several rows match, only the first one the cursor yields is read. The query has
            // no order by, so this code does not fix which row that is. DATA_VALUE is read as an
            // int.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag12, "getDBEquipmentInfo() "
                    + e.getMessage());
            // A query error returns null, the same value as no matching row, so callers cannot
            // tell the two apart. Exceptions other than SQLiteException propagate.
            return null;
        } finally {
            // The cursor is closed on every path, including the return inside the try, because
            // finally runs after the return value has been computed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * This method is processed to get information of the LAST Written Devices Collected
     * items
     *
     * @return DeviceInfo Object Array
     */
    public EquipmentSettingData[] getDevmodelRegdateList2() {
        EquipmentSettingData[] card;

        // Unlike getDevmodelRegdateAndPrefectureList2, this does not open the database, so it
        // needs the database field to have been opened earlier. Rows are limited to DEVICE_DATA_ID
        // 0, 4 and 28. They are sorted so the rows of one device, serial id and user come
        // together, with the highest data id first and then the highest value.
        Cursor cursor = database
                .rawQuery("select DEVICE_ID,DEVICE_DATA_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,DATA_VALUE,_ID,UPDATE_DATE_UTC from DEVICE_INFO where (DEVICE_DATA_ID=0 or DEVICE_DATA_ID=4 or DEVICE_DATA_ID=28) order by DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,DEVICE_DATA_ID desc,DATA_VALUE desc"
                        , null);

        try {
            // An empty result returns null rather than an empty array, the same value the error
            // path returns.
            if (cursor.getCount() == 0) {
                DebugLog.logInfo(logTag12,
                        "getDevmodelRegdateList() return is null");
                return null;
            } else {
                // The cursor starts before the first row, so it is moved there once and then
                // advanced at the end of each pass. The loop runs exactly getCount times, so it
                // never reads past the last row.
                cursor.moveToFirst();
                /* get all rows from cursor */
                int counter = cursor.getCount();

                card = new EquipmentSettingData[counter];
                for (int i = 0; i < counter; i++) {

                    card[i] = new EquipmentSettingData();

                    card[i].setDeviceType(cursor.getInt(0));
                    // DEVICE_DATA_ID is stored in the setting flag field, the field
                    // insertEquipmentSettings writes back to that column.
                    card[i].setSettingFlag(cursor.getInt(1));
                    card[i].setDeviceSerialId(cursor.getString(2));
                    card[i].setUserId(cursor.getInt(3));
                    card[i].setSettingValue(cursor.getString(4));
                    // The row _ID is kept in the delete flag field, the field
                    // updateEquipmentSettings binds to its _ID placeholder.
                    card[i].setDeleteFlag(cursor.getInt(5));
                    card[i].setUpdateDateUtc(cursor.getLong(6));
                    cursor.moveToNext();
                }
                return card;
            }
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag12,
                    "getDevmodelRegdateList() " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DebugLog.logInfo(logTag12, "getDevmodelRegdateList() return is null");
        return null;
    }

    /**
     * This method to acquire the information for registered device.
     * This method is processed to get information of the LAST Written Devices Collected
     * items
     *
     * @return DeviceInfo Object Array
     */
    public EquipmentSettingData[] getDevmodelRegdateAndPrefectureList2() {
        // Opens the database first and returns null if that fails. Apart from also selecting
        // DEVICE_DATA_ID 16, the query, row order and copying into the array are the same as in
        // getDevmodelRegdateList2.
        if (openDatabase(0) != 0) {
            DebugLog.logErrorMessage(logTag12,
                    "getRegisteredEquipment() get database is failed");
            return null;
        }

        EquipmentSettingData[] card;

        Cursor cursor = database
                .rawQuery("select DEVICE_ID,DEVICE_DATA_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,DATA_VALUE,_ID,UPDATE_DATE_UTC from DEVICE_INFO where (DEVICE_DATA_ID=0 or DEVICE_DATA_ID=4 or DEVICE_DATA_ID=28 or DEVICE_DATA_ID=16) order by DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,DEVICE_DATA_ID desc,DATA_VALUE desc"
                        , null);

        try {
            if (cursor.getCount() == 0) {
                DebugLog.logInfo(logTag12,
                        "getDevmodelRegdateAndPrefectureList() return is null");
                return null;
            } else {
                cursor.moveToFirst();
                /* get all rows from cursor */
                int counter = cursor.getCount();

                card = new EquipmentSettingData[counter];
                for (int i = 0; i < counter; i++) {

                    card[i] = new EquipmentSettingData();

                    card[i].setDeviceType(cursor.getInt(0));
                    card[i].setSettingFlag(cursor.getInt(1));
                    card[i].setDeviceSerialId(cursor.getString(2));
                    card[i].setUserId(cursor.getInt(3));
                    card[i].setSettingValue(cursor.getString(4));
                    card[i].setDeleteFlag(cursor.getInt(5));
                    card[i].setUpdateDateUtc(cursor.getLong(6));
                    cursor.moveToNext();
                }
                return card;
            }
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag12,
                    "getDevmodelRegdateList() " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DebugLog.logInfo(logTag12, "getDevmodelRegdateList() return is null");
        return null;
    }

    /**
     * This method is processed to get the records whose device id is -1.
     *
     * @return EquipmentSettingData list, or null on failure
     */
    ArrayList<EquipmentSettingData> getEquipmentDataForErrDataCheck() {
        // A nonzero openDatabase result is treated as failure and returns null, and so does a
        // query error. No matching rows give an empty list, so null and empty mean different
        // things here.
        if (openDatabase(0) != 0) {
            DebugLog.logErrorMessage(logTag12, "getEquipmentDataForErrDataCheck() get database is failed");
            return null;
        }

        // Selects the eight columns in the order readSettingData reads them, limited to rows whose
        // DEVICE_ID is -1.
        StringBuilder sientence = new StringBuilder()
                .append("select DEVICE_INFO.DEVICE_ID,DEVICE_INFO.DEVICE_SERIAL_ID,DEVICE_INFO.DEVICE_USER_ID,DEVICE_INFO.DEVICE_DATA_ID,DEVICE_INFO.DATA_VALUE,DEVICE_INFO.EXPONENT,DEVICE_INFO.UNIT_ID,DEVICE_INFO.UPDATE_DATE_UTC from DEVICE_INFO")
                .append(" where ").append("DEVICE_ID").append(" = -1").append(";");

        ArrayList<EquipmentSettingData> settings = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sientence.toString(), null);
            // moveToNext from the starting position visits each row once and returns false on an
            // empty cursor, so no separate count check is needed.
            while (cursor.moveToNext()) {
                settings.add(readSettingData(cursor));
            }
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag12, "getEquipmentDataForErrDataCheck() " + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return settings;
    }

    /**
     * Check if there is a Panel Data Written at the time with
     * incoming Data Values
     *
     * @param deviceType deviceType
     * @param deviceId   deviceId
     * @param userId     userId
     * @return was panel written info
     */
    boolean hasPanelInfoData2(int deviceType, String deviceId, int userId) {
        // Returns false in one case only: the query runs and finds no DEVICE_DATA_ID 0 row for
        // this type, serial id and user. A null or empty deviceId, a failed open and a query error
        // all return true, the same as a found row.
        if ((deviceId == null) || deviceId.isEmpty()) {
            // incorrect parameter
            return true;
        }

        if (openDatabase(0) != 0) {
            // Can not read the data -> Update data
            return true;
        }

        // The serial id is written into the SQL as a string literal, with each single quote
        // doubled so that it stays inside the literal. For example O'R is written as 'O''R'.
        // Locale.US keeps %d from producing locale-specific digits.
        final String strSqlWhere = String.format(Locale.US,
                "select DATA_VALUE from DEVICE_INFO where DEVICE_DATA_ID=0 and DEVICE_ID=%d and DEVICE_SERIAL_ID='%s' and DEVICE_USER_ID=%d;"
                , deviceType, deviceId.replace("'", "''"), userId);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(strSqlWhere, null);
            // Only the row count matters here; DATA_VALUE is never read.
            if (cursor.getCount() > 0) {
                // data exists
                return true;
            }
        } catch (SQLiteException e) {
            DebugLog.logDebugLogcat(logTag12, "hasPanelInfoData() " + e.getMessage());
            e.printStackTrace();
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * This method is processed to get information of the LAST Written
     * Weight items
     *
     * @param con condition of getting Data information
     * @return cursor Oldest data was equipment setting
     */
    public Cursor getOldestEquipmentSetting2(EquipmentSettingCondition con) {
        // Returns an open cursor that the caller must close, or throws. A null condition gives
        // IllegalArgumentException, and a query error is logged and rethrown.
        Cursor cursor = null;

        if (con == null) {
            DebugLog.logErrorMessage(logTag12, "getOldestEquipmentSetting() parameter error");
            throw new IllegalArgumentException();
        }

        getDatabaseOrThrow2(openHelper, 0);

        // buildDataIdConditions always returns at least one entry, an empty string when no data
        // ids are given. So the loop below runs at least once, and the returned cursor is not null
        // unless an exception is thrown.
        ArrayList<String> dataValueCondition = buildDataIdConditions(con.getDataIdArray());
        String deviceCondition = buildDeviceConditions(con.getDeviceType(), con.getDeviceSerialId(), con.getUserId());

        // execute every query with value condition
        for (String valueCondition : dataValueCondition) {
            // Each data id condition gets its own query, built from scratch on each pass. The
            // device condition is the same in all of them.
            StringBuilder sientence = new StringBuilder();
            // With a non-empty column list, only those columns are selected, each prefixed with
            // DEVICE_INFO. Otherwise the fixed eight-column list that readSettingData expects is
            // selected.
            if ((con.getColumns() != null) && (con.getColumns().size() > 0)) {
                sientence
                        .append("select ");
                for (int i = 0; i < con.getColumns().size(); i++) {
                    sientence.append("DEVICE_INFO.").append(con.getColumns().get(i));
                    // Adds a comma after every column except the last. For columns DATA_VALUE and
                    // UPDATE_DATE_UTC the result is select
                    // DEVICE_INFO.DATA_VALUE,DEVICE_INFO.UPDATE_DATE_UTC from DEVICE_INFO. With
                    // one column, no comma is added.
                    if ((con.getColumns().size() != 1) && (i < con.getColumns().size() - 1)) {
                        sientence.append(",");
                    }
                }
                sientence.append(" from ").append("DEVICE_INFO");
            } else {
                sientence
                        .append("select DEVICE_INFO.DEVICE_ID,DEVICE_INFO.DEVICE_SERIAL_ID,DEVICE_INFO.DEVICE_USER_ID,DEVICE_INFO.DEVICE_DATA_ID,DEVICE_INFO.DATA_VALUE,DEVICE_INFO.EXPONENT,DEVICE_INFO.UNIT_ID,DEVICE_INFO.UPDATE_DATE_UTC from DEVICE_INFO");
            }

            // A where clause is added only if at least one of the two conditions is non-empty, and
            // the word and joins them only when both are present. For example,
            // DEVICE_INFO.DEVICE_ID=5 and DEVICE_INFO.DEVICE_DATA_ID=4 give where
            // DEVICE_INFO.DEVICE_ID=5 and DEVICE_INFO.DEVICE_DATA_ID=4.
            if ((!valueCondition.isEmpty()) || (!deviceCondition.isEmpty())) {
                sientence
                        .append(" where ");
                sientence.append(deviceCondition);
                if ((!valueCondition.isEmpty()) && (!deviceCondition.isEmpty())) {
                    sientence.append(" and ");
                }

                sientence.append(valueCondition);
            }

            // Sorting is added only when a sort column is set and the sort order is not -1. Order
            // 0 sorts ascending and any other value sorts descending. The sort applies inside each
            // query, not across the merged result.
            if (!TextUtils.isEmpty(con.getSortColumn()) && con.getSortOrder() != -1) {
                sientence
                        .append(" order by ")
                        .append("DEVICE_INFO.")
                        .append(con.getSortColumn())
                        .append(con.getSortOrder() == 0 ? " asc" : " desc");
            }
            // The limit applies to each query separately. With three data ids and a limit of 1,
            // the merged cursor can hold up to three rows.
            if (con.getLimit() > 0) {
                sientence
                        .append(" limit ")
                        .append(con.getLimit());
            }
            sientence.append(";");
            try {
                Cursor queried = database.rawQuery(sientence.toString(), null);
                // The first query's cursor is used as it is. Each later one is wrapped with the
                // cursor so far in a MergeCursor, so rows come out grouped by data id in the order
                // of the condition list.
                cursor = (cursor == null) ? queried : new MergeCursor(new Cursor[]{cursor, queried});
            } catch (SQLiteException e) {
                DebugLog.logErrorMessage(logTag12, "getOldestEquipmentSetting() " + e.getMessage());
                e.printStackTrace();
                throw e;
            }
        }

        return cursor;
    }

    /**
     * This method is processed to get the registered equipment.
     *
     * @return cursor of registered equipment, or null on failure
     */
    public Cursor getRegisteredEquipment() {
        // Returns an open cursor that the caller must close, or null if the database cannot be
        // opened or the query fails.
        if (openDatabase(0) != 0) {
            DebugLog.logErrorMessage(logTag12, "getRegisteredEquipment() get database is failed");
            return null;
        }

        try {
            // Selects every DEVICE_DATA_ID 0 row, oldest UPDATE_DATE_UTC first. The five columns
            // are not in the order readSettingData reads, so this cursor is not meant for that
            // method.
            return database.rawQuery(
                    "select DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,DATA_VALUE,UPDATE_DATE_UTC from DEVICE_INFO a where DEVICE_DATA_ID=0 order by UPDATE_DATE_UTC asc;",
                    null);
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag12, "getRegisteredEquipment() " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This method is processed to get information of the SYNC_FLAG is not set items
     *
     * @return EquipmentSettingData Object Array
     */
    ArrayList<EquipmentSettingData> getEquipmentSettingForCloud2() {
        // Unlike the methods that return null, a query error here is logged and rethrown. No
        // matching rows give an empty list.
        getDatabaseOrThrow2(openHelper, 0);

        ArrayList<EquipmentSettingData> settings = new ArrayList<>();
        StringBuilder sientence = new StringBuilder();

        // Data ids listed in the region common config are left out of the result even when their
        // SYNC_FLAG is 0.
        int[] notUpdateDataValueArray = ConfigManager.getInstance().getRegionCommonConfig().getNotUpdateDataIds();

        sientence
                .append("select DEVICE_INFO.DEVICE_ID,DEVICE_INFO.DEVICE_SERIAL_ID,DEVICE_INFO.DEVICE_USER_ID,DEVICE_INFO.DEVICE_DATA_ID,DEVICE_INFO.DATA_VALUE,DEVICE_INFO.EXPONENT,DEVICE_INFO.UNIT_ID,DEVICE_INFO.UPDATE_DATE_UTC from DEVICE_INFO");

        sientence.append(" where ")
                .append("DEVICE_INFO.SYNC_FLAG=0");

        // Data values that do not update cloud data
        for (int notUpdateDataValue : notUpdateDataValueArray) {
            // Each excluded id adds one inequality test. With ids 9 and 12 the clause becomes
            // where DEVICE_INFO.SYNC_FLAG=0 and DEVICE_INFO.DEVICE_DATA_ID<>9 and
            // DEVICE_INFO.DEVICE_DATA_ID<>12. An empty array leaves only the SYNC_FLAG test.
            sientence.append(" and ")
                    .append(
                            String.format(Locale.US, "DEVICE_INFO.DEVICE_DATA_ID<>%d", notUpdateDataValue));
        }

        // Rows come out grouped by serial id, and within each serial id oldest first.
        sientence.append(" order by DEVICE_SERIAL_ID asc")
                .append(",")
                .append("UPDATE_DATE_UTC asc");
        sientence.append(";");

        DebugLog.logVerboseLogcat(logTag12, "getEquipmentSettingForCloud() rawQuery: " + sientence.toString());

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sientence.toString(), null);
            while (cursor.moveToNext()) {
                // readSettingData fills the sync flag from the equipment config, because the
                // stored SYNC_FLAG column is not selected.
                settings.add(readSettingData(cursor));
            }
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag12, "getEquipmentSettingForCloud() " + e.getMessage());
            e.printStackTrace();
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // there are no sync data
        if (settings.isEmpty()) {
            DebugLog.logDebugLogcat(logTag12, "getEquipmentSettingForCloud() there is no sync data");
        }

        return settings;
    }

    /**
     * This method is processed to get information of the SYNC_FLAG items
     *
     * @param con condition of getting Data information
     * @return get data was equipment setting
     */
    public ArrayList<EquipmentSettingData> getEquipmentSetting5(
            EquipmentSettingCondition con) {
        // Uses the same condition and sort building as getOldestEquipmentSetting2, but always
        // selects the eight readSettingData columns, has no limit, and copies rows into a list
        // instead of returning a cursor.
        ArrayList<EquipmentSettingData> settings = new ArrayList<>();

        if (con == null) {
            DebugLog.logErrorMessage(logTag12, "getEquipmentSetting() parameter error");
            throw new IllegalArgumentException();
        }

        getDatabaseOrThrow2(openHelper, 0);

        // Each SparseArray key becomes its own condition containing DEVICE_DATA_ID equal to that
        // key, and keys are unique. So no row is matched by two passes, and this loop adds no
        // duplicates to the list.
        ArrayList<String> dataValueCondition = buildDataIdConditions(con.getDataIdArray());
        String deviceCondition = buildDeviceConditions(con.getDeviceType(), con.getDeviceSerialId(), con.getUserId());

        for (String valueCondition : dataValueCondition) {
            StringBuilder sientence = new StringBuilder();

            sientence
                    .append("select DEVICE_INFO.DEVICE_ID,DEVICE_INFO.DEVICE_SERIAL_ID,DEVICE_INFO.DEVICE_USER_ID,DEVICE_INFO.DEVICE_DATA_ID,DEVICE_INFO.DATA_VALUE,DEVICE_INFO.EXPONENT,DEVICE_INFO.UNIT_ID,DEVICE_INFO.UPDATE_DATE_UTC from DEVICE_INFO");

            if ((!valueCondition.isEmpty()) || (!deviceCondition.isEmpty())) {
                sientence
                        .append(" where ");
                sientence.append(deviceCondition);
                if ((!valueCondition.isEmpty()) && (!deviceCondition.isEmpty())) {
                    sientence.append(" and ");
                }

                sientence.append(valueCondition);
            }

            // The sort order holds only within one pass. The list as a whole is grouped by data id
            // in the SparseArray key order, which is ascending.
            if (!TextUtils.isEmpty(con.getSortColumn()) && con.getSortOrder() != -1) {
                sientence
                        .append(" order by ")
                        .append("DEVICE_INFO.")
                        .append(con.getSortColumn())
                        .append(con.getSortOrder() == 0 ? " asc" : " desc");
            }
            sientence.append(";");

            Cursor cursor = null;
            try {
                // Each pass opens and closes its own cursor. A query error stops the loop and is
                // rethrown, and the rows gathered by earlier passes are dropped.
                cursor = database.rawQuery(sientence.toString(), null);
                while (cursor.moveToNext()) {
                    settings.add(readSettingData(cursor));
                }
            } catch (SQLiteException e) {
                DebugLog.logErrorMessage(logTag12, "getEquipmentSetting() " + e.getMessage());
                e.printStackTrace();
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // there are no matching data
        if (settings.isEmpty()) {
            DebugLog.logWarning(logTag12, "getEquipmentSetting() there is no data that was conditions");
        }
        // An empty list, not null, is returned when nothing matches.
        return settings;
    }

    /**
     * This method is processed to save the parsed Bundle data to an
     * equipment information table.
     *
     * @param deviceType device type as integer
     * @param deviceId   device serial id as String
     * @param src        data as Bundle instance
     * @param mode       SQLite connection mode
     * @return sync flag values of the enabled settings
     */
    ArrayList<Integer> saveEquipmentSetting2(
            int deviceType, String deviceId, Bundle src, int mode) {
        // rc is checked in the finally block below to decide whether the transaction is committed.
        int rc;

        // A negative device type, a null or empty serial id, and a null or empty Bundle are
        // rejected with IllegalArgumentException before the database is fetched.
        if ((deviceType < 0) || (deviceId == null) || deviceId.isEmpty() || (src == null) || src.isEmpty()) {
            DebugLog.logErrorMessage(logTag12, "saveEquipmentSetting() parameter error");
            throw new IllegalArgumentException();
        }

        getDatabaseOrThrow2(openHelper, 1);

        // The reader is given the equipment type before initialize. A nonzero initialize result is
        // treated as invalid Bundle data.
        LibraryBundleReader bundleReader = new LibraryBundleReader();
        bundleReader.setEquipmentType(deviceType);
        if (bundleReader.initialize(src) != 0) {
            DebugLog.logErrorMessage(logTag12, "saveEquipmentSetting() invalid Bundle data");
            throw new IllegalArgumentException();
        }

        // The config entry for the device type supplies the additional info and sync flag that are
        // copied onto every parsed entry. Without one, the whole save is refused.
        EquipmentSettingData config = getConfigSettingForDevice(deviceType);
        if (config == null) {
            DebugLog.logErrorMessage(logTag12, "saveEquipmentSetting() data is not exist config");
            throw new IllegalArgumentException();
        }


        // One timestamp is taken for the whole Bundle, so every entry saved from it gets the same
        // UPDATE_DATE_UTC.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        ArrayList<EquipmentSettingData> enabledSettings = new ArrayList<>();
        // get value from library Bundle
        while ((bundleReader.hasNext())) {
            // All entries are parsed before the transaction starts, so a parse failure throws
            // before anything is written.
            EquipmentSettingData setting = bundleReader.parseNext(deviceType, deviceId);
            if (setting == null) {
                DebugLog.logErrorMessage(logTag12, "saveEquipmentSetting() failed to parse");
                throw new IllegalArgumentException();
            }
            setting.setUpdateDateUtc(currentTime);
            // The type and serial id from the arguments replace whatever parseNext filled in.
            setting.setDeviceType(deviceType);
            setting.setDeviceSerialId(deviceId);
            setting.setAdditionalInfo(config.getAdditionalInfo());
            setting.setSyncFlag(config.getSyncFlag());
            enabledSettings.add(setting);
        }

        // This transaction wraps both the clearing of duplicate registrations and the main save,
        // so they are committed together or not at all.
        database.beginTransaction();
        // rc starts nonzero. If an exception escapes before any save has returned 0, the finally
        // block does not mark the transaction successful, and it is rolled back.
        rc = 1000;
        try {
            for (EquipmentSettingData settingItem : enabledSettings) {
                if (settingItem.isEnabled()) {
                    // delete duplicate registered device
                    final int deviceIndex = DataUtil.getEquipmentValue(settingItem.getDeviceType());
                    if (deviceIndex == 1
                            || deviceIndex == 2
                            || deviceIndex == 3
                            || deviceIndex == 5
                            || deviceIndex == 7) {
                        String restrictdeDeviceType = Utility.getEquipmentModelName(settingItem.getDeviceType());
                        // search duplicate registration data
                        EquipmentSettingData dupDeviceSetting = null;
                        if (restrictdeDeviceType != null) {
                            // A setting found under this model name is treated as an earlier
                            // registration of the restricted type.
                            dupDeviceSetting = Utility.findSettingDataByName(restrictdeDeviceType);
                        }
                        if (dupDeviceSetting != null) {
                            String logStr = "saveEquipmentSetting() duplicateDevice "
                                    + " equipmentId = " + deviceType
                                    + ", restrictedDeviceType = " + restrictdeDeviceType;
                            DebugLog.logDebugLogcat(logTag12, logStr);
                            ArrayList<EquipmentSettingData> dupSettings = new ArrayList<EquipmentSettingData>();

                            // The earlier registration is written back with DEVICE_DATA_ID 0 and
                            // value 0, through the same save step and mode as the new data.
                            dupDeviceSetting.setSettingFlag(0);
                            dupDeviceSetting.setSettingValue(String.valueOf(0));
                            dupSettings.add(dupDeviceSetting);

                            rc = saveEquipmentSettingsProcess(database, dupSettings, mode);
                            if (rc != 0) {
                                // rollback
                                DebugLog.logErrorMessage(logTag12, "saveEquipmentSetting() failed to delete database");
                                // throwForResultCode always throws, so a failed step leaves rc
                                // nonzero and the finally block rolls the whole transaction back.
                                throwForResultCode(rc);
                            }
                        }
                    }
                }
            }
            // The whole parsed list is saved, including entries whose isEnabled is false. Only the
            // duplicate check and the returned list look at isEnabled.
            rc = saveEquipmentSettingsProcess(database, enabledSettings, mode);
            if (rc != 0) {
                // rollback
                DebugLog.logErrorMessage(logTag12, "saveEquipmentSetting() failed to save database");
                throwForResultCode(rc);
            }
        } finally {
            if (rc == 0) {
                // only commit if it was success
                database.setTransactionSuccessful();
            }
            // endTransaction runs on every path. Without setTransactionSuccessful it rolls back,
            // so an exception also undoes the clearing of duplicates.
            database.endTransaction();
        }

        // Holds one value per enabled entry, each the sync flag copied from the config, so all the
        // values are equal. For example, three parsed entries of which two are enabled, with
        // config sync flag 30, give 30 and 30.
        ArrayList<Integer> oriData = new ArrayList<>();
        for (EquipmentSettingData settingItem : enabledSettings) {
            if (settingItem.isEnabled()) {
                oriData.add(Integer.valueOf(settingItem.getSyncFlag()));
            }
        }

        // request data to back up
        DataBackupController.requestBackup();

        return oriData;
    }

    /**
     * This method is processed to save the parsed EquipmentSettingData list to an
     * equipment information table.
     *
     * @param dataList device type and value
     * @return sync flag values of the enabled settings
     */
    ArrayList<Integer> saveEquipmentSettingList(ArrayList<EquipmentSettingData> dataList) {
        int rc;

        getDatabaseOrThrow2(openHelper, 1);

        if (dataList == null) {
            DebugLog.logErrorMessage(logTag12, "saveEquipmentSetting() data is not exist config");
            throw new IllegalArgumentException();
        }

        // Unlike saveEquipmentSetting2, this neither stamps the update time nor fills config
        // values. The entries are saved as given, in mode 1, with no outer transaction.
        rc = saveEquipmentSettingsProcess(database, dataList, 1);
        if (rc != 0) {
            // rollback
            DebugLog.logErrorMessage(logTag12, "saveEquipmentSetting() failed to save database");
            // Any nonzero code becomes an exception here, so the list below is built only after a
            // successful save.
            throwForResultCode(rc);
        }

        // Returns the sync flag of each enabled entry, taken from the entries exactly as they were
        // passed in.
        ArrayList<Integer> oriData = new ArrayList<>();
        for (EquipmentSettingData settingItem : dataList) {
            if (settingItem.isEnabled()) {
                oriData.add(Integer.valueOf(settingItem.getSyncFlag()));
            }
        }

        // request data to back up
        DataBackupController.requestBackup();
        return oriData;
    }

    /**
     * This method is processed to save the parsed EquipmentSettingData illegal record to an
     * equipment information table.
     *
     * @param records EquipmentSettings array of illegal record
     * @return SQLite connection resultCode
     */
    public int saveEquipmentSettingIllegalRecord2(ArrayList<EquipmentSettingData> records) {
        int rc;

        getDatabaseOrThrow2(openHelper, 1);
        if (records == null) {
            DebugLog.logErrorMessage(logTag12, "saveEquipmentSettingIllegalRecord() data is not exist config");
            throw new IllegalArgumentException();
        }

        // Saved in mode 0: existing rows are always overwritten, and new rows are inserted with
        // SYNC_FLAG 0, or 1 for OCR entries when region option is off.
        rc = saveEquipmentSettingsProcess(database, records, 0);
        if (rc != 0) {
            // rollback
            DebugLog.logErrorMessage(logTag12, "saveEquipmentSettingIllegalRecord() failed to save database");
            throwForResultCode(rc);
        }

        // request data to back up
        DataBackupController.requestBackup();
        DebugLog.logDb(logTag12, "saveEquipmentSettingIllegalRecord() Return ResultCode = " + rc);
        // Any nonzero code has already been thrown, so the value returned here is always 0.
        return rc;
    }

    /**
     * This method is processed to save the given settings to an equipment information table
     * after filling their update time and config values.
     *
     * @param src EquipmentSettingData list
     * @return SQLite connection resultCode
     */
    int saveEquipmentSettingProcess2(ArrayList<EquipmentSettingData> src) {
        EquipmentSettingData config;

        // This method reports failures as return codes instead of throwing. It returns 2 for a
        // null or empty list or a device type without config, the openDatabase code if opening
        // fails, and otherwise the code from saveEquipmentSettingsProcess.
        if ((src == null) || (src.isEmpty())) {
            DebugLog.logErrorMessage(logTag12, "updateEquipmentSetting() parameter error");
            return 2;
        }

        int rc = openDatabase(1);
        if (rc != 0) {
            // attempt to open database failed
            DebugLog.logErrorMessage(logTag12, "saveEquipmentSettingProcess() get database is failed");
            return rc;
        }

        // All entries get the same timestamp.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // check all entries for equipments
        for (int i = 0; i < src.size(); i++) {
            // save update time
            src.get(i).setUpdateDateUtc(currentTime);
            // Entries are changed in place as the loop goes. If a later entry has no config, the
            // earlier ones keep their new time, additional info and sync flag even though 2 is
            // returned and nothing is saved.
            config = getConfigSettingForDevice(src.get(i).getDeviceType());
            if (config == null) {
                DebugLog.logErrorMessage(logTag12, "saveEquipmentSettingProcess() data is not exist config");
                return 2;
            }
            src.get(i).setAdditionalInfo(config.getAdditionalInfo());
            src.get(i).setSyncFlag(config.getSyncFlag());
        }
        // Mode 2 only updates: existing rows are overwritten whatever their stored time. Any entry
        // without a row makes the result 2 and skips all the updates as well.
        rc = saveEquipmentSettingsProcess(database, src, 2);
        if (rc == 0) {
            // request data to back up
            DataBackupController.requestBackup();
        }
        DebugLog.logDb(logTag12, "saveEquipmentSettingProcess() return ResultCode = " + rc);
        return rc;
    }

    /**
     * step to save parsed EquipmentSettingData: records that already exist are updated,
     * the others are inserted
     *
     * @param dbInstance EquipmentDatabaseManager singleton instance of SqliteDatabase
     * @param src        EquipmentSettingData array
     * @param mode       save mode
     * @return resultCode
     */
    private int saveEquipmentSettingsProcess(
            SQLiteDatabase dbInstance, ArrayList<EquipmentSettingData> src, int mode) {
        // Each entry is looked up by type, serial id, user id and data id, then queued for update
        // or insert by mode. Modes 0 and 2 update every existing row, while modes 1 and 3 update
        // one only if its stored time is not newer. Modes 0 and 1 insert new rows; in modes 2 and
        // 3 a new row makes the result 2. Inserts run before updates, and each step runs only
        // while the result is still 0.
        ArrayList<EquipmentSettingData> updateDatas = new ArrayList<>();
        ArrayList<EquipmentSettingData> insertDatas = new ArrayList<>();
        int result = 0;
        boolean isUpEnableSettingValue = false;
        for (EquipmentSettingData equipmentSetting : src) {
            // Reset for each entry so that one entry's decision does not carry into the next.
            isUpEnableSettingValue = false;
            // In modes 1 and 3 a DEVICE_DATA_ID 1 value is not taken from the caller. An existing
            // row keeps its stored value, and a new row is written with "0". This applies to
            // equipment in Utility.isUserIndexRangeA and to equipment whose category is not in
            // Constants.categoryCodes.
            if (((mode == 1) || (mode == 3)) && (equipmentSetting.getSettingFlag() == 1)) {
                int equipmentId = equipmentSetting.getDeviceType();
                if (Utility.isUserIndexRangeA(equipmentId)) {
                    isUpEnableSettingValue = true;
                } else {
                    // find the category of the equipment
                    int categoryId = -1;
                    // An equipment id missing from the config list keeps category -1. It is then
                    // judged by whether -1 is in Constants.categoryCodes.
                    ArrayList<EquipmentInfo> equipmentList =
                            ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
                    for (EquipmentInfo info : equipmentList) {
                        if (equipmentId == info.getEquipmentId()) {
                            categoryId = info.getCategoryId();
                            break;
                        }
                    }
                    isUpEnableSettingValue = !Constants.categoryCodes.contains(categoryId);
                }
            }
            /*********** STEP #0: Query EquipmentSetting **************/
            final String[] strDbArgs = {
                    String.valueOf(equipmentSetting.getDeviceType()),
                    equipmentSetting.getDeviceSerialId(),
                    String.valueOf(equipmentSetting.getUserId()),
                    String.valueOf(equipmentSetting.getSettingFlag())};

            Cursor cursor = null;
            try {
                // Only the first matching row is used, and the update targets that row's _ID.
                cursor = dbInstance.rawQuery(
                        "select DEVICE_INFO._ID,DEVICE_INFO.UPDATE_DATE_UTC,DEVICE_INFO.DATA_VALUE from DEVICE_INFO where DEVICE_INFO.DEVICE_ID=? and DEVICE_INFO.DEVICE_SERIAL_ID=? and DEVICE_INFO.DEVICE_USER_ID=? and DEVICE_INFO.DEVICE_DATA_ID=?;",
                        strDbArgs);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int id = cursor.getInt(0);
                    long updateDate = cursor.getLong(1);
                    String dataValue = cursor.getString(2);
                    // When the value is not taken from the caller, the stored value replaces it
                    // before the entry is queued, so the update writes the same value back.
                    if (isUpEnableSettingValue) {
                        equipmentSetting.setSettingValue(dataValue);
                    }

                    /*********** STEP #1 : Equipment data exists on local **************/
                    if ((mode == 0) || (mode == 2)) {
                        // The row's _ID travels in the delete flag field to
                        // updateEquipmentSettings, which binds it in the where clause.
                        equipmentSetting.setDeleteFlag(id);
                        updateDatas.add(equipmentSetting);
                    } else {
                        // update only if the local record is not newer
                        if (updateDate <= equipmentSetting.getUpdateDateUtc()) {
                            // In modes 1 and 3, an entry older than the stored row is dropped and
                            // is neither updated nor inserted. Equal times still update.
                            equipmentSetting.setDeleteFlag(id);
                            updateDatas.add(equipmentSetting);
                        }
                    }

                    // For DEVICE_DATA_ID 4115 in modes 1 and 3, the stored and incoming times and
                    // values are compared only to log and to mark changes. This does not change
                    // what is queued. Both values are parsed as long.
                    if (((mode == 1) || (mode == 3))
                            && (equipmentSetting.getSettingFlag() == 4115)) {
                        if ((updateDate < equipmentSetting.getUpdateDateUtc()) && (Long.parseLong(dataValue) < Long.parseLong(equipmentSetting
                                .getSettingValue()))) {
                            DebugLog.logDb(logTag12 + "Sync Database Changed Increment:new data in Cloud");
                        } else if ((updateDate > equipmentSetting.getUpdateDateUtc()) && (Long.parseLong(dataValue) > Long.parseLong(equipmentSetting.getSettingValue()))) {
                            DebugLog.logDb(logTag12 + "Sync Database Changed Increment:new data in App");
                        } else if ((updateDate == equipmentSetting.getUpdateDateUtc()) && (Long.parseLong(dataValue) == Long.parseLong(equipmentSetting.getSettingValue()))) {
                            DebugLog.logDb(logTag12 + "Sync Database Changed Increment:Same data");
                        } else {
                            DebugLog.logDb(logTag12 + "Sync Database Changed Increment:Same data ->app   value[" +
                                    Long.parseLong(dataValue) + "] updateTime [" + updateDate + "]");
                            DebugLog.logDb(logTag12 + "Sync Database Changed Increment:Same data ->cloud value[" +
                                    Long.parseLong(equipmentSetting.getSettingValue()) + "] updateTime [" + equipmentSetting.getUpdateDateUtc() + "]");
                            // Reached when none of the three cases hold. For example, a stored
                            // time of 100 with value 5 and an incoming time of 200 with value 3:
                            // the incoming row is newer but smaller, so no case matches and the
                            // settings are marked as changed.
                            SettingManager.getInstance().markDataChanged(context);
                        }
                    }
                } else {
                    /*********** STEP #2: New entry **************/
                    if (equipmentSetting.getSettingFlag() != 4133) {
                        if (isUpEnableSettingValue) {
                            equipmentSetting.setSettingValue(String.valueOf(0));
                        }
                        // Entries with DEVICE_DATA_ID 4133 are never inserted; they can only
                        // update an existing row.
                        insertDatas.add(equipmentSetting);
                    }
                }
            } catch (SQLiteException e) {
                DebugLog.logErrorMessage(logTag12, "saveEquipmentSettingProcess() " + e.getMessage());
                e.printStackTrace();
                // A lookup error does not stop the loop. But the result of 700 blocks both the
                // insert and the update steps below, so nothing from this batch is written.
                result = 700;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } // for

        DebugLog.logVerboseLogcat(logTag12, "saveEquipmentSettingProcess() insertDatas.size() = "
                + insertDatas.size());

        if ((insertDatas.size() > 0) && (result == 0)) {
            // New rows are allowed only in modes 0 and 1. In modes 2 and 3, any new entry makes
            // the result 2, which also skips the updates.
            if ((mode == 0) || (mode == 1)) {
                result = insertEquipmentSettings(dbInstance, insertDatas, mode);
                // Graph items are enabled after the insert attempt whatever its result. They are
                // taken from the whole src list, and the first entry's device type picks the
                // equipment.
                enableGraphItemsForEquipment(src);
            } else {
                DebugLog.logVerboseLogcat(logTag12, "saveEquipmentSettingProcess() update " +
                        "data is not exist");
                result = 2;
            }
        }

        DebugLog.logVerboseLogcat(logTag12, "saveEquipmentSettingProcess() updateDatas.size() = "
                + updateDatas.size());

        // Updates run only when the lookups and any insert returned 0.
        if ((updateDatas.size() > 0) && (result == 0)) {
            result = updateEquipmentSettings(dbInstance, updateDatas, mode);
        }

        DebugLog.logInfo(logTag12, "saveEquipmentSettingProcess() return ResultCode = " + result);
        return result;
    }

    /**
     * This method is processed to save Equipment information to an
     * equipment information table.
     *
     * @param dbInstance EquipmentDatabaseManager singleton instance of
     *                   SqliteDatabase
     * @param src        EquipmentSettingData Object Array
     * @param mode       SQLite connection mode
     * @return SQLite connection resultCode
     */
    private int insertEquipmentSettings(SQLiteDatabase dbInstance,
                                        ArrayList<EquipmentSettingData> src, int mode) {
        int resultCode = 0;
        String strSql = "insert into DEVICE_INFO(DEVICE_ID,DEVICE_SERIAL_ID,DEVICE_USER_ID,DEVICE_DATA_ID,DATA_VALUE,EXPONENT,UNIT_ID,SYNC_FLAG,UPDATE_DATE_UTC,DELETE_FLAG) values(?,?,?,?,?,?,?,?,?,?);";
        // The statement is compiled once and rebound for each row. The transaction commits only if
        // every insert succeeds; otherwise endTransaction rolls back all rows of this call.
        SQLiteStatement statement = dbInstance.compileStatement(strSql);

        dbInstance.beginTransaction();
        try {
            for (EquipmentSettingData equipmentSetting : src) {
                // DEVICE_DATA_ID comes from the setting flag and DATA_VALUE from the setting
                // value.
                statement.bindLong(1, equipmentSetting.getDeviceType());
                statement.bindString(2, equipmentSetting.getDeviceSerialId());
                statement.bindLong(3, equipmentSetting.getUserId());
                statement.bindLong(4, equipmentSetting.getSettingFlag());
                statement.bindString(5, equipmentSetting.getSettingValue());

                statement.bindLong(6, equipmentSetting.getExponent());
                statement.bindLong(7, equipmentSetting.getUnitId());

                String modelName = equipmentSetting.getDeviceSerialId();
                // SYNC_FLAG is 1 in every mode other than 0. In mode 0 it is 0, except for serial
                // id OCR, which gets 1 unless region option is on. clearSyncFlag2 applies the same
                // OCR rule to the whole table.
                if (mode != 0) {
                    statement.bindLong(8, 1);
                } else {
                    if (TextUtils.equals(modelName, "OCR")) {
                        if (Utility.isRegionOption()) {
                            statement.bindLong(8, 0);
                        } else {
                            statement.bindLong(8, 1);
                        }
                    } else {
                        statement.bindLong(8, 0);
                    }
                }
                statement.bindLong(9, equipmentSetting.getUpdateDateUtc());
                // New rows always start with DELETE_FLAG 0.
                statement.bindLong(10, 0);
                // executeInsert returns -1 when a row is not inserted. The loop stops at the first
                // such row, and the transaction is not committed.
                if (statement.executeInsert() == -1) {
                    DebugLog.logErrorMessage(logTag12, "insertEquipmentSetting() insert is failed");
                    resultCode = 700;
                    break;
                }
            }
            if (resultCode == 0) {
                dbInstance.setTransactionSuccessful();
            }
        } catch (SQLiteFullException sqlFull) {
            // The full-disk and disk I/O catches come before SQLException because both are
            // subclasses of it; in the other order those errors would reach the 700 branch. They
            // give 701, other SQL errors give 700, and an IllegalArgumentException, such as one
            // from binding a null string, gives 2.
            DebugLog.logErrorMessage(logTag12, "insertEquipmentSetting() " + sqlFull.getMessage());
            sqlFull.printStackTrace();
            resultCode = 701;
        } catch (SQLiteDiskIOException sqlDiskIO) {
            DebugLog.logErrorMessage(logTag12, "insertEquipmentSetting() " + sqlDiskIO.getMessage());
            sqlDiskIO.printStackTrace();
            resultCode = 701;
        } catch (SQLException sqlException) {
            DebugLog.logErrorMessage(logTag12, "insertEquipmentSetting() " + sqlException.getMessage());
            sqlException.printStackTrace();
            resultCode = 700;
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag12, "insertEquipmentSetting() " + e.getMessage());
            e.printStackTrace();
            resultCode = 2;
        } finally { // force transaction end for every case
            dbInstance.endTransaction();
            if (statement != null) { // and close opened statement
                statement.close();
            }
        }
        DebugLog.logInfo(logTag12, "insertEquipmentSetting() return ResultCode = " + resultCode);
        return resultCode;
    }

    /**
     * This method is processed to save Equipment information to an
     * equipment information table.
     *
     * @param dbInstance EquipmentDatabaseManager singleton instance of SqliteDatabase
     * @param src        EquipmentSettingData Object Array
     * @param mode       SQLite connection mode
     * @return SQLite connection resultCode
     */
    private int updateEquipmentSettings(SQLiteDatabase dbInstance, ArrayList<EquipmentSettingData> src,
                                        int mode) {
        // In mode 3, only the update time is written and SYNC_FLAG is set to 1. Other modes also
        // write the value, exponent, unit and a computed SYNC_FLAG.
        int resultCode = 0;
        boolean updateWeight = false;

        String sql = null;
        if (3 == mode) {
            sql = "update DEVICE_INFO set UPDATE_DATE_UTC=?,SYNC_FLAG=1 where DEVICE_INFO._ID=?";
        } else {
            sql = "update DEVICE_INFO set DATA_VALUE=?,EXPONENT=?,UNIT_ID=?,SYNC_FLAG=?,UPDATE_DATE_UTC=? where DEVICE_INFO._ID=?";
        }

        SQLiteStatement statement = dbInstance.compileStatement(sql);

        // All updates of one call share this transaction and commit together.
        dbInstance.beginTransaction();

        try {
            for (EquipmentSettingData equipmentSetting : src) {
                // Placeholders are numbered as they are bound, so one loop serves both statements.
                // Mode 3 binds the time at 1 and the _ID at 2. Other modes bind six values, with
                // the time at 5 and the _ID at 6.
                int bindCount = 1;

                if (mode != 3) {
                    // In modes other than 3, an entry with a null value is skipped and its row is
                    // left unchanged.
                    if (equipmentSetting.getSettingValue() == null) {
                        continue;
                    }
                    statement.bindString(bindCount++, equipmentSetting.getSettingValue());
                    statement.bindLong(bindCount++, equipmentSetting.getExponent());
                    statement.bindLong(bindCount++, equipmentSetting.getUnitId());


                // Mode 1 always marks the row with SYNC_FLAG 1. Other modes use the same OCR rule
                // as insertEquipmentSettings.
                if (1 == mode) {
                    // reset syncFlag data
                    statement.bindLong(bindCount++, 1);

                } else {
                    if (TextUtils.equals(equipmentSetting.getDeviceSerialId(), "OCR")) {
                        if (Utility.isRegionOption()) {
                            // region mode
                            statement.bindLong(bindCount++, 0);
                        } else {
                            statement.bindLong(bindCount++, 1);
                        }
                    } else {
                        statement.bindLong(bindCount++, 0);
                    }
                 }
                }
                statement.bindLong(bindCount++, equipmentSetting.getUpdateDateUtc());
                // The delete flag field carries the row _ID set by saveEquipmentSettingsProcess.
                statement.bindLong(bindCount++, equipmentSetting.getDeleteFlag());

                // executeUpdateDelete returns the number of rows changed. A result of -1 stops the
                // loop with 700; a count of 0 is not treated as an error.
                if (statement.executeUpdateDelete() == -1) {
                    DebugLog.logErrorMessage(logTag12,
                            "updateEquipmentSetting() update is failed");
                    resultCode = 700;
                    break;
                } else {

                    /*
                     * update user weight setting when the weight value
                     * has been set on the weight target setting view.
                     */
                    if ((equipmentSetting.getSettingFlag() == 4104)
                            && (EquipmentWeightTargetDetailSettingView.savedWeightText != null)) {
                        // Notes that a 4104 row was updated while the weight target view holds a
                        // saved weight text. The user setting is changed only after the loop ends
                        // without error.
                        updateWeight = true;
                    }
                }
            }

            if (resultCode == 0) {
                dbInstance.setTransactionSuccessful();

                // Runs after the transaction is marked successful and before endTransaction.
                if (updateWeight) {
                    // update Weight setting
                    DebugLog.logDebugLogcat(logTag12,
                            "updateEquipmentSetting() "
                                    + "updateWeight = "
                                    + EquipmentWeightTargetDetailSettingView.savedWeightText);
                    DebugLog.logDebugLogcat(logTag12,
                            "updateEquipmentSetting() "
                                    + "updateWeightExponent = "
                                    + EquipmentWeightTargetDetailSettingView.savedFlag);
                    DebugLog.logDebugLogcat(logTag12,
                            "updateEquipmentSetting() " + "updateUnit = "
                                    + EquipmentWeightTargetDetailSettingView.savedUnit);
                    SettingManager settingManager = SettingManager.getInstance();
                    float currentWeight = settingManager.getUserSetting(context).getWeight();
                    float updateWeightFloat = Float
                            .parseFloat(EquipmentWeightTargetDetailSettingView.savedWeightText);
                    DebugLog.logDebugLogcat(logTag12,
                            "updateEquipmentSetting() " + "currentWeight = " + currentWeight);
                    DebugLog.logDebugLogcat(logTag12, "updateEquipmentSetting() " + "updateWeightFloat = "
                            + updateWeightFloat);
                    // The user weight is replaced only if the saved value differs from the current
                    // one and is not negative. For example, a current 60.0 and a saved text of
                    // 62.5 save 62.5 with the saved unit and reset the target weight and exponent
                    // to -1; a saved 60.0 changes nothing.
                    if ((currentWeight != updateWeightFloat) && (updateWeightFloat >= 0)) {
                        DebugLog.logDebugLogcat(logTag12,
                                "updateEquipmentSetting() " + "User Setting Weight update!! ");
                        // save weight setting

                        settingManager.saveWeight(context, updateWeightFloat,
                                EquipmentWeightTargetDetailSettingView.savedUnit);
                        // save Weight Unit setting
                        settingManager.saveWeightUnit(context,
                                EquipmentWeightTargetDetailSettingView.savedUnit);

                        // clear target weight setting
                        settingManager.saveTargetWeight(context, -1.0F);
                        settingManager.saveTargetExponent(context, -1);
                    }

                    // The saved text and unit are cleared whether or not the weight changed, so
                    // the same view value is applied at most once. savedFlag is only logged and is
                    // not cleared.
                    EquipmentWeightTargetDetailSettingView.savedWeightText = null;
                    EquipmentWeightTargetDetailSettingView.savedUnit = -1;
                }
            }
        } catch (SQLiteFullException sqlFull) {
            DebugLog.logErrorMessage(logTag12, "updateEquipmentSetting() " + sqlFull.getMessage());
            sqlFull.printStackTrace();
            resultCode = 701;
        } catch (SQLiteDiskIOException sqlDiskIO) {
            DebugLog.logErrorMessage(logTag12, "updateEquipmentSetting() " + sqlDiskIO.getMessage());
            sqlDiskIO.printStackTrace();
            resultCode = 701;
        } catch (SQLException sqlException) {
            DebugLog.logErrorMessage(logTag12, "updateEquipmentSetting() " + sqlException.getMessage());
            sqlException.printStackTrace();
            resultCode = 700;
        } catch (IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag12, "updateEquipmentSetting() " + e.getMessage());
            e.printStackTrace();
            // The error mapping matches insertEquipmentSettings, except that an
            // IllegalArgumentException gives 700 here instead of 2.
            resultCode = 700;
        } finally {
            // force transaction end for every case
            dbInstance.endTransaction();
            if (statement != null) {
                // and close opened statement
                statement.close();
            }
        }

        DebugLog.logInfo(logTag12, "updateEquipmentSetting() return ResultCode = "
                + resultCode);
        return resultCode;
    }

    /**
     * update the graph setting of every graph item of the registered equipment
     *
     * @param src Registered EquipmentSettingData array
     */
    private void enableGraphItemsForEquipment(ArrayList<EquipmentSettingData> src) {
        // Only the device type of the first entry is used, so src must be non-empty and is treated
        // as one device. Only the first config entry with that id is handled. For each sub item
        // that Utility.isTargetModelType accepts and GraphUtil.normalizeDataKind maps to an id
        // other than -1, setGraphEnabled is called with true.
        ArrayList<EquipmentInfo> equipmentList = ConfigManager.getInstance().getEquipmentConfig().getEquipmentInfoList();
        int equipmentId = src.get(0).getDeviceType();

        for (EquipmentInfo info : equipmentList) {
            if (equipmentId == info.getEquipmentId()) {
                ArrayList<VitalDataItemInfo> items = info.getSubItems();
                for (VitalDataItemInfo item : items ) {
                  if (Utility.isTargetModelType(item.getItemValue())) {
                      int dataId = GraphUtil.normalizeDataKind((item.getItemValue()));
                      if (dataId != -1) {
                          SettingManager.getInstance().setGraphEnabled(context, dataId, true);
                      }
                  }
                }
                break;
            }
        }
    }

    /**
     * This method is processed to get data parsing.
     *
     * @param cursor desired cursor
     * @return EquipmentSettingData Object
     */
    private EquipmentSettingData readSettingData(Cursor cursor) {
        // Reads columns by position, so each query passing its cursor here selects DEVICE_ID,
        // DEVICE_SERIAL_ID, DEVICE_USER_ID, DEVICE_DATA_ID, DATA_VALUE, EXPONENT, UNIT_ID and
        // UPDATE_DATE_UTC in that order. The cursor must already be on a row; it is not moved.
        EquipmentSettingData card;

        card = new EquipmentSettingData();
        card.setDeviceType(cursor.getInt(0));
        card.setDeviceSerialId(cursor.getString(1));
        card.setUserId(cursor.getInt(2));
        card.setSettingFlag(cursor.getInt(3));
        card.setSettingValue(cursor.getString(4));
        card.setUnitId(cursor.getInt(5));
        card.setDataId(cursor.getInt(6));
        card.setUpdateDateUtc(cursor.getLong(7));

        // fill sync flag from the equipment config
        EquipmentSettingData config = getConfigSettingForDevice(card.getDeviceType());
        // When the device type has no config entry, the sync flag and category keep the defaults
        // of a new EquipmentSettingData.
        if (config != null) {
            card.setSyncFlag(config.getSyncFlag());
            card.setDeviceCategory(config.getDeviceCategoryId());
        }

        return card;
    }

    /**
     * get config information for device
     *
     * @param equipmentId equipment Id ( which is also deviceType type in card data)
     * @return EquipmentSettingData whose additional info and sync flag are filled from config
     */
    private EquipmentSettingData getConfigSettingForDevice(int equipmentId) {
        // Returns null when the config, its equipment list or a matching id is missing, and
        // callers treat null as no config.
        EquipmentInfo equipmentFiltered = null;
        EquipmentConfig equipmentConfig = ConfigManager.getInstance().getEquipmentConfig();

        if (equipmentConfig == null) {
            DebugLog.logErrorMessage(logTag12, "getConfigEquipmentSettingFromDeviceId() failed to get equipment config");
            return null;
        }
        ArrayList<EquipmentInfo> equipmentList = equipmentConfig.getEquipmentInfoList();

        if ((equipmentList == null) || equipmentList.isEmpty()) {
            DebugLog.logErrorMessage(logTag12, "getConfigEquipmentSettingFromDeviceId() failed to get equipment info list");
            return null;
        }

        // Linear search; if ids repeat, the first entry wins.
        for (EquipmentInfo info : equipmentList) {
            if (equipmentId == info.getEquipmentId()) {
                // get equipment config data match to input equipment id
                equipmentFiltered = info;
                break;
            }
        }

        if (equipmentFiltered == null) {
            DebugLog.logErrorMessage(logTag12,
                    "getConfigEquipmentSettingFromDeviceId() failed to get equipment info. "
                            + "equipment id = " + equipmentId);
            return null;
        } else {
            // fill additional info and sync flag and return in EquipmentSettingData type
            EquipmentSettingData config = new EquipmentSettingData();
            // Only three fields are filled: additional info from the model image name, the sync
            // flag from the entry's getTimeout, and the category.
            config.setAdditionalInfo(equipmentFiltered.getModelImageName());
            config.setSyncFlag(equipmentFiltered.getTimeout());
            config.setDeviceCategory(equipmentFiltered.getCategoryId());
            return config;
        }
    }

    /**
     * 渡されたデータ ID ごとに SQL の条件文を作成する。
     * データ ID が渡されなかった場合は、空文字列だけを持つ ArrayList を返す。
     */
    private ArrayList<String> buildDataIdConditions(SparseArray<String> nonExsistingDataIdArray) {
        ArrayList<String> resultArray = new ArrayList<>();
        // For example, an array with key 4 mapped to null and key 16 mapped to 1 gives two
        // conditions: DEVICE_INFO.DEVICE_DATA_ID=4, and DEVICE_INFO.DEVICE_DATA_ID=16 and
        // DEVICE_INFO.DATA_VALUE='1'. A null value means only the data id is matched.
        if ((nonExsistingDataIdArray != null) && (nonExsistingDataIdArray.size() > 0)) {
            for (int i = 0; i < nonExsistingDataIdArray.size(); i++) {
                String keyStr;
                // keyAt walks the keys in ascending order, which fixes the order of the queries
                // built from this list.
                int dataId = nonExsistingDataIdArray.keyAt(i);
                StringBuilder sientence = new StringBuilder();
                keyStr = String.format(
                        Locale.US, "DEVICE_INFO.DEVICE_DATA_ID=%d", dataId);
                sientence.append(keyStr);

                String value = nonExsistingDataIdArray.get(dataId);
                if (value != null) {
                    // Single quotes in the value are doubled so that it stays one SQL string
                    // literal.
                    keyStr = String.format(
                            Locale.US, "DEVICE_INFO.DATA_VALUE='%s'", value.replace("'", "''"));
                    sientence.append(" and ").append(keyStr);
                }
                resultArray.add(sientence.toString());
            }
        } else {
            // no data id condition
            resultArray.add("");
        }

        return resultArray;
    }

    /**
     * 渡されたデータに応じて、部分的な SQL の条件文を作成する。
     */
    private String buildDeviceConditions(
            int deviceType, String deviceSerialId, int userId) {
        StringBuilder sientence = new StringBuilder();

        // Conditions nest: the serial id is used only with a device type other than -1, and the
        // user id only with a non-empty serial id. For example, 5, AB, 2 gives
        // DEVICE_INFO.DEVICE_ID=5 and DEVICE_INFO.DEVICE_SERIAL_ID='AB' and
        // DEVICE_INFO.DEVICE_USER_ID=2. 5, null, 2 gives only DEVICE_INFO.DEVICE_ID=5, and a type
        // of -1 gives an empty string.
        if (-1 != deviceType) {
            String keyStr;
            keyStr = String.format(
                    Locale.US, "DEVICE_INFO.DEVICE_ID=%d", deviceType);
            sientence.append(keyStr);
            // Device Serial Id ID condition
            if ((deviceSerialId != null) && !deviceSerialId.isEmpty()) {
                keyStr = String.format(Locale.US, "DEVICE_INFO.DEVICE_SERIAL_ID='%s'",
                        deviceSerialId.replace("'", "''"));
                sientence.append(" and ").append(keyStr);
                // User_ID condition
                if (-1 != userId) {
                    keyStr = String.format(
                            Locale.US, "DEVICE_INFO.DEVICE_USER_ID=%d", userId);
                    sientence.append(" and ").append(keyStr);
                }
            }
        }

        return sientence.toString();
    }

    /**
     * Throws the exception matching the given result code.
     *
     * @param resultCode result code of a failed save
     */
    private void throwForResultCode(int resultCode) {
        // Always throws, so callers use it only after a nonzero code. 2 maps to
        // IllegalArgumentException, 701 to SQLiteDiskIOException, and every other code, 700
        // included, to SQLiteException.
        if (2 == resultCode) {
            throw new IllegalArgumentException();
        }
        if (701 == resultCode) {
            throw new SQLiteDiskIOException();
        }
        throw new SQLiteException();
    }

    /**
     * Change the sync flag of OCR devices
     * @param enableSync true: enable sync
     * @return integer value with result code
     */
    int updateOcrSyncFlag2(boolean enableSync) {
        // Returns the open failure code, or 0 after the update. SQL errors are logged and
        // rethrown, and endTransaction then rolls the update back.
        int rc = openDatabase(1);
        if (rc != 0) {
            DebugLog.logErrorMessage(logTag12, "updateOcrSyncFlag() get database is failed");
            return rc;
        }

        database.beginTransaction();
        // Every row with serial id OCR gets SYNC_FLAG 1 when enableSync is true and 0 otherwise,
        // whatever its device, user or data id.
        String strSql = "UPDATE DEVICE_INFO SET SYNC_FLAG = " + ((enableSync) ? 1 : 0)
                + " WHERE DEVICE_SERIAL_ID = \"OCR\";";

        try {
            database.execSQL(strSql);
            database.setTransactionSuccessful();

        } catch (SQLiteException|IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag12, "updateOcrSyncFlag() " + e.getMessage());
            throw e;
        } finally { // force transaction end for every case
            database.endTransaction();
        }

        return rc;
    }

    /**
     * Clear all Sync Flags in the Equipment Info DB
     * @return integer value with result code
     */
    int clearSyncFlag2() {
        // Returns the open failure code, or 0 after both updates. Errors are logged and rethrown.
        int rc = openDatabase(1);
        if (rc != 0) {
            DebugLog.logVerboseLogcat(logTag12, "clearSyncFlag() get database is failed");
            return rc;
        }

        try {
            database.beginTransaction();
            // Both updates run in one transaction, so if the OCR update fails the clearing of all
            // flags is rolled back as well.
            String strSql = "UPDATE DEVICE_INFO SET SYNC_FLAG = 0;";

            database.execSQL(strSql);
            DebugLog.logVerboseLogcat(logTag12, "clearSyncFlag() update all device sync Flag.");

            // When region option is off, OCR rows end with SYNC_FLAG 1, the same value
            // insertEquipmentSettings gives OCR rows in mode 0.
            if (!Utility.isRegionOption()) {
                strSql = "UPDATE DEVICE_INFO SET SYNC_FLAG = 1 WHERE DEVICE_SERIAL_ID = \"OCR\";";

                database.execSQL(strSql);
                DebugLog.logVerboseLogcat(logTag12, "clearSyncFlag() update OCR device sync Flag.");
            }

            database.setTransactionSuccessful();

        } catch (SQLiteException|IllegalArgumentException e) {
            DebugLog.logVerboseLogcat(logTag12, "clearSyncFlag() SQLiteException  " + e.getMessage());
            throw e;
        } finally { // force transaction end for every case
            database.endTransaction();
        }

        DebugLog.logDb(logTag12, "clearSyncFlag() Return ResultCode = " + rc);
        return rc;
    }

    /**
     * Deletes every setting row of each given device user (equipment id, serial id and user id).
     * @return 0, or the open failure / 700 on an SQL error
     */
    int deleteEquipmentSettings2(ArrayList<EquipmentSettingData> settings) {
        int rc = openDatabase(1);
        if (rc != 0) {
            return rc;
        }
        // All deletes share one transaction. A failing delete returns 700 before
        // setTransactionSuccessful, so endTransaction undoes the earlier deletes of the call.
        database.beginTransaction();
        try {
            for (EquipmentSettingData setting : settings) {
                // Removes the rows of every data id for the given equipment id, serial id and user
                // id.
                database.delete("DEVICE_INFO", "DEVICE_ID=? and DEVICE_SERIAL_ID=? and DEVICE_USER_ID=?",
                        new String[]{String.valueOf(setting.getEquipmentId()), setting.getSerialId(), String.valueOf(setting.getUserId())});
            }
            database.setTransactionSuccessful();
            // An empty list commits nothing and returns 0.
            return 0;
        } catch (SQLiteException e) {
            DebugLog.logErrorMessage(logTag12, "deleteEquipmentSettings() " + e.getMessage());
            return 700;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Disable the background data transfer setting
     * @return int SqliteDatabase value
     */
    int disableBackgroundTransfer() {
        // Returns the open failure code, or 0 after the update. Errors are logged and rethrown,
        // and the update is rolled back.
        int rc = openDatabase(1);
        if (rc != 0) {
            DebugLog.logErrorMessage(logTag12, "disableBackGroundTransfer() get database is failed");
            return rc;
        }

        database.beginTransaction();
        // Sets DATA_VALUE to 0 on every row whose DEVICE_DATA_ID matches 9, across all devices and
        // users.
        String strSql = "UPDATE DEVICE_INFO SET DATA_VALUE = 0 WHERE DEVICE_DATA_ID = \"9\";";

        try {
            database.execSQL(strSql);
            database.setTransactionSuccessful();

        } catch (SQLiteException|IllegalArgumentException e) {
            DebugLog.logErrorMessage(logTag12, "disableBackGroundTransfer() " + e.getMessage());
            throw e;
        } finally { // force transaction end for every case
            database.endTransaction();
        }

        return rc;
    }

    // Under the name DataUtil uses.
    public Cursor getRegisteredEquipmentCursor() { return getRegisteredEquipment(); }
    /**
     * Gives the same result and throws the same exceptions as getEquipmentSetting5.
     */
    public ArrayList<EquipmentSettingData> getEquipmentSettingList(EquipmentSettingCondition con) { return getEquipmentSetting5(con); }
}
